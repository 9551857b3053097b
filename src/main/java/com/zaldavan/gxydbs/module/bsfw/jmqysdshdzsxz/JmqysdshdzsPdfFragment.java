/*
 * Fills in the hooks of CjrbzjPDfFragment for this form. The preview map is taken from the
 * arguments as it stands, saving sends its own transaction id, and the success text is built from
 * ybtse inside the SBSaveReturnVO map of the response.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqysdshdzsxz;

import com.zaldavan.gxydbs.module.bsfw.cjrjybzj.CjrbzjPDfFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 居民企业所得税（核定征收）申报表：预览（参数 sbbpdf：formId 与 params）并提交申报（参数 sbbxml），
 * 步骤同残疾人就业保障金申报表。
 */
public class JmqysdshdzsPdfFragment extends CjrbzjPDfFragment {

    @Override
    protected Map pdfParams() {
        return (Map) getArguments().getSerializable("sbbpdf");
    }

    @Override
    protected String pdfName() {
        return "jmqysdshdzs.pdf";
    }

    @Override
    protected Map<String, Object> saveParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.HXZG.SB.BCJMQYHDZSQYSDSSBNEW");
        params.put("s", getArguments().getString("sbbxml"));
        return params;
    }

    @Override
    protected String savedMessage(Map data) {
        return "申报成功，本期应补（退）税额" + ((Map) data.get("SBSaveReturnVO")).get("ybtse") + "元";
    }
}
