package com.zaldavan.gxydbs.module.bsfw.smxxbl;

import com.zaldavan.gxydbs.module.root.smbs.SmxxcjForNxActivity;

/**
 * 实名信息补录：没有实名信息的人先去采集（扫码页 SmxxBlOpenListener 打开），即实名信息采集页。
 */
public class SmxxBlActivity extends SmxxcjForNxActivity {
}
