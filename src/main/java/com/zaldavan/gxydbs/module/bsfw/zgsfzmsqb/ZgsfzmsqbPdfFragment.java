package com.zaldavan.gxydbs.module.bsfw.zgsfzmsqb;

import com.zaldavan.gxydbs.module.bsfw.common.YsqPdfFragment;

/** 中国税收居民身份证明申请的 PDF 页：预览、保存申请、上传附列资料（见 YsqPdfFragment） */
public class ZgsfzmsqbPdfFragment extends YsqPdfFragment {
}
