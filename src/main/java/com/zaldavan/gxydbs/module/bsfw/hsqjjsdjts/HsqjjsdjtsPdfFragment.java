package com.zaldavan.gxydbs.module.bsfw.hsqjjsdjts;

import com.zaldavan.gxydbs.module.bsfw.common.YsqPdfFragment;

/** 汇算清缴结算多缴退税申请的 PDF 页：预览、保存申请、上传附列资料（见 YsqPdfFragment） */
public class HsqjjsdjtsPdfFragment extends YsqPdfFragment {
}
