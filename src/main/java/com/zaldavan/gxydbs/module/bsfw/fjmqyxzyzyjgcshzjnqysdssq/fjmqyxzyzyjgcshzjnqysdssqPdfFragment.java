package com.zaldavan.gxydbs.module.bsfw.fjmqyxzyzyjgcshzjnqysdssq;

import com.zaldavan.gxydbs.module.bsfw.common.YsqPdfFragment;

/** 非居民企业选择由主要机构场所汇总缴纳企业所得税申请的 PDF 页：预览、保存申请、上传附列资料（见 YsqPdfFragment） */
public class fjmqyxzyzyjgcshzjnqysdssqPdfFragment extends YsqPdfFragment {
}
