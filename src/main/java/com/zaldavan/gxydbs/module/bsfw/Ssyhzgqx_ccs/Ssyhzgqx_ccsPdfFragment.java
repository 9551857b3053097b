package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import com.zaldavan.gxydbs.module.bsfw.common.YsqPdfFragment;

/**
 * 税收优惠资格取消（车船税）申请表的 PDF 预览（参数 ysqpdf，D1004）和保存（参数 ysqxml），保存后可上传附列资料：
 * 步骤同各申请共用的申请表页。
 */
public class Ssyhzgqx_ccsPdfFragment extends YsqPdfFragment {
}
