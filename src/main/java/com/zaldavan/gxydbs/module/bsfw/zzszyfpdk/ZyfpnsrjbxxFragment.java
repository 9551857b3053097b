/*
 * Overrides only jbxxmap(), returning GrbdczzszyfpdkFragment's static jbxxmap, so every instance
 * works on that single shared map.
 */
package com.zaldavan.gxydbs.module.bsfw.zzszyfpdk;

import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.FpnsrjbxxFragment;

import java.util.Map;

/** 专用发票代开的出租方、承租方纳税人信息：编辑 GrbdczzszyfpdkFragment.jbxxmap，含承租方地址与银行信息 */
public class ZyfpnsrjbxxFragment extends FpnsrjbxxFragment {

    @Override
    protected Map<String, Object> jbxxmap() {
        return GrbdczzszyfpdkFragment.jbxxmap;
    }
}
