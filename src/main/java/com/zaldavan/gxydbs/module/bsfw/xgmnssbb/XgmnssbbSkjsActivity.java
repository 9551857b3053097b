/*
 * Holds one static VO; XgmnssbbActivity.preview replaces it with its own qtxx, and until then it
 * reads dqdeBz "N".
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.SbZzsxgmnsrqtxxVO;

/**
 * 小规模纳税人增值税申报的税款计算：其他信息（是否定期定额户），由 XgmnssbbActivity 载入后填入，
 * 预览页提交成功后据此决定去向。税款由 XgmnssbbActivity 计算，本类只持有该信息。
 */
public class XgmnssbbSkjsActivity {
    public static SbZzsxgmnsrqtxxVO zssQtxx = new SbZzsxgmnsrqtxxVO();
}
