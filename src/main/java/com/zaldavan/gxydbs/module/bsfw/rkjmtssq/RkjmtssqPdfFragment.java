package com.zaldavan.gxydbs.module.bsfw.rkjmtssq;

import com.zaldavan.gxydbs.module.bsfw.common.YsqPdfFragment;

/** 入库减免退税申请的 PDF 页：预览、保存申请、上传附列资料（见 YsqPdfFragment） */
public class RkjmtssqPdfFragment extends YsqPdfFragment {
}
