/*
 * Two static, mutable, process-wide lists; nothing in this document fills or clears them, so they
 * stay empty unless other code adds rows.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 电力企业增值税销项税额和进项税额传递单的销项（dlxxdata）与进项（dljxdata）行，预览页构造该表
 * PDF 时读取；小规模纳税人申报表单不填此表，两表为空。
 */
public class XgmnssbbDlqyzzsxxsehjxseCddPage {
    public static List<Map<String, Object>> dlxxdata = new ArrayList<Map<String, Object>>();
    public static List<Map<String, Object>> dljxdata = new ArrayList<Map<String, Object>>();
}
