package com.zaldavan.gxydbs.module.bsfw.wbnsrjydbydj;

import com.zaldavan.gxydbs.module.bsfw.common.YsqPdfFragment;

/** 外埠纳税人经营地报验登记、误收退税（费）申请的 PDF 页：预览、保存申请、上传附列资料（见 YsqPdfFragment） */
public class MenuTwoWbnsrjydbydjPdfFragment extends YsqPdfFragment {
}
