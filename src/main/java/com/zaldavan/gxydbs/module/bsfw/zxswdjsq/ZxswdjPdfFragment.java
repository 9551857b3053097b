package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

import com.zaldavan.gxydbs.module.bsfw.common.YsqPdfFragment;

/** 注销税务登记申请的 PDF 页：预览、保存申请、上传附列资料（见 YsqPdfFragment） */
public class ZxswdjPdfFragment extends YsqPdfFragment {
}
