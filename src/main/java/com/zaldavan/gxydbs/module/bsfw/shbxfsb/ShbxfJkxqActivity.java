package com.zaldavan.gxydbs.module.bsfw.shbxfsb;

import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfJkxqActivity;

/** 社会保险费缴款详情：与税款的缴款详情同一页面，明细取欠费金额(qfje)与滞纳金(znjje)。 */
public class ShbxfJkxqActivity extends SkjnJsfJkxqActivity {
}
