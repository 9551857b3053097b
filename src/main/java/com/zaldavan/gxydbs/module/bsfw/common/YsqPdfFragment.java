/*
 * PDF step of an application: renders the filled form through the D1004 service, saves the
 * application on submit, then offers to upload attachments. When opened from the
 * saved-applications list it does neither. Instead it reads the saved application and opens the
 * fill-in screen that FORMS registers for its acceptance code. loadContent chooses the path from
 * the arguments; save and reopen each make one remote call and act in their success handlers.
 */
package com.zaldavan.gxydbs.module.bsfw.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请表的 PDF 页：预览填写页交来的申请表（参数 ysqpdf 为 {formId, params}，或为表单 XML 文本、formid 为表号），
 * 提交时保存申请（ysqxml 或 saveysqxx），保存后可上传附列资料。
 * 从我的申请打开（参数 wdysq_sxid、wdysq_ywmc）时，按所存申请的受理事项代码打开其填写页续办（参数 sxid）。
 */
public class YsqPdfFragment extends PdfBaseFragment {

    private static final String BSFW = "com.zaldavan.gxydbs.module.bsfw.";
    /** 受理税务事项代码 -> 填写页类名(Fragment 由 FragmentByActivity 承载) */
    static final Map<String, String> FORMS = new HashMap<String, String>();

    static {
        FORMS.put("SLSXA071008003", BSFW + "hsqjjsdjts.HsqjjsdjtsFragment");
        FORMS.put("SLSXA071008006", BSFW + "wstsfsq.WstsfsqFragment");
        FORMS.put("SLSXA071008004", BSFW + "rkjmtssq.RkjmtssqFragment_main");
        FORMS.put("SLSXA011005001", BSFW + "zxswdjsq.ZxswdjsqFragment_main");
        FORMS.put("SLSXA051005001", BSFW + "zgsfzmsqb.ZgsfzmsqbFragment_main");
        FORMS.put("SLSXA011022001", BSFW + "wbnsrjydbydj.MenuTwoWbnsrjydbydjFragment");
        FORMS.put("SLSXA011032001", BSFW + "qysdshznszfjgxxba.QysdshznszfjgxxbaActivity");
        FORMS.put("SLSXA131001007", BSFW + "fjmqyxzyzyjgcshzjnqysdssq.fjmqyxzyzyjgcshzjnqysdssqActivity");
        // This key equals CkzhzhConfig.getSlswsxDm, so saved deposit-account change applications
        // reopen in that activity.
        FORMS.put("SLSXA011009001", BSFW + "ckzhzhbg.MenuBSFW_CkzhzhbgActivity");
    }

    @Override
    protected void loadContent() {
        Bundle args = getArguments();
        if (args.containsKey("wdysq_sxid")) {
            // On this path the submit bar is hidden and no PDF is requested.
            submitLayout.setVisibility(View.GONE);
            reopen(args.getString("wdysq_sxid"), args.getString("wdysq_ywmc"));
            return;
        }
        Map<String, Object> pdf = new HashMap<String, Object>();
        // A map argument is copied as the request as it stands. Any other value is taken as text
        // and sent as params, with formid as the formId.
        if (args.getSerializable("ysqpdf") instanceof Map) {
            pdf.putAll((Map<String, Object>) args.getSerializable("ysqpdf"));
        } else {
            pdf.put("formId", args.getString("formid"));
            pdf.put("params", args.getString("ysqpdf"));
        }
        final String sxid = args.getString("sxid");
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        RemoteServiceInvoker.invoke("D1004", pdf, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object o) {
                AnimDialogHelper.dismiss();
                // The sxid argument gives the PDF file its name.
                PbUtils.showPdf(o, 1, sxid + ".pdf", mActivity, pdfView);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
    }

    private void save() {
        Bundle args = getArguments();
        // The button is disabled during the request so a second tap can't save twice. Only the
        // error handler enables it again, so after a success it stays disabled.
        submitButton.setEnabled(false);
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        // saveysqxx is sent when present, even if ysqxml is also given.
        params.put("s", args.containsKey("saveysqxx") ? args.getString("saveysqxx") : args.getString("ysqxml"));
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object o) {
                // This is set before the dialog, so it holds whichever answer the user chooses.
                WdysqFragment.isUpdata = "1";
                final Map<String, Object> sx = (Map<String, Object>) ((Map) o).get("DzswjYspSxVO");
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？",
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                dialog.dismiss();
                                // The identifiers come from the DzswjYspSxVO of the save response;
                                // the application date comes from this screen's sqrq argument.
                                Map<String, Object> info = new HashMap<String, Object>();
                                info.put("sxbt", sx.get("sxbt"));
                                info.put("sxid", sx.get("sxid"));
                                info.put("slswsx_dm", sx.get("slswsxDm"));
                                info.put("lcswsx_dm", sx.get("lcswsxDm"));
                                info.put("dzbzdszlDm", sx.get("dzbzdszlDm"));
                                info.put("sftjysq", true);
                                info.put("sqrq", getArguments().getString("sqrq"));
                                WdysqFlzlUpActivity.open(mActivity, true, info);
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                dialog.dismiss();
                                // Declining closes the whole activity instead of returning to the
                                // form.
                                mActivity.finish();
                            }
                        });
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                super.onError(error, detail);
                submitButton.setEnabled(true);
            }
        });
    }

    /** 读出所存申请的受理事项代码，打开其填写页续办 */
    private void reopen(final String sxid, final String title) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        params.put("s", "<sxid>" + sxid + "</sxid>");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object o) {
                Map<String, Object> saved = (Map<String, Object>) ((Map) o).get("DzswjYspXmlsjbVO");
                Class<?> form;
                try {
                    // If the acceptance code is missing from FORMS, FORMS.get returns null and
                    // Class.forName throws; a class that can't be loaded also throws. Both cases
                    // land in the catch and only show a message.
                    form = Class.forName(FORMS.get(PbUtils.getString((Map) saved.get("DzswjYspSxVO"), "slswsxDm")));
                } catch (Exception e) {
                    toast("该申请暂不能查看");
                    return;
                }
                Bundle bundle = new Bundle();
                // The fill-in screen receives the saved sxid and the title passed in from the
                // list.
                bundle.putString("sxid", sxid);
                bundle.putString("title", title);
                // Activities open directly. Fragment classes open inside FragmentByActivity, which
                // receives the class name under url.
                if (Activity.class.isAssignableFrom(form)) {
                    mActivity.nextActivity(form, true, bundle);
                } else {
                    bundle.putString("url", form.getName());
                    mActivity.nextActivity(FragmentByActivity.class, true, bundle);
                }
            }
        });
    }
}
