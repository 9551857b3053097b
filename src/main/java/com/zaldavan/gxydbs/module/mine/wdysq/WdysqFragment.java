/*
 * Lists the logged-in taxpayer's saved applications from a remote query and sends each row to a
 * viewer page, an attachment upload or an evaluation page. loadApplications fills the shared
 * applications list, and showApplications builds an adapter over that list. The click handlers
 * read rows back from the same list by position, so the list and the adapter must stay in step.
 * The static isUpdata flag links this page with others: every load resets it to "0", opening an
 * evaluation sets it to "1", and onResume reloads only when it is "1".
 */
package com.zaldavan.gxydbs.module.mine.wdysq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs.Ssyhzgqx_ccsActivity;
import com.zaldavan.gxydbs.module.bsfw.bgswxzxk.BgswxzxkNewPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.fjmqyhzsbqysdszmsq.FjmqyhzsbqysdszmsqPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswba.FwmyxmPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.jnjghgrfbgczyhlwhtkxzfqkba.JnjghgrfbgczyhlwhtkxzfqkbaActivity;
import com.zaldavan.gxydbs.module.bsfw.bspj.LrpjActivity;
import com.zaldavan.gxydbs.module.bsfw.bspj.XspjxqActivity;
import com.zaldavan.gxydbs.module.bsfw.common.YsqPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.qysdsjmba.QysdsjmbaActivity;
import com.zaldavan.gxydbs.module.bsfw.yxswxzxk.YxswxzxkPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.zzsybnsrzxgmnsr.ZzsybnsrzxgmnsrPdfFragment;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoSimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的申请：登录纳税人已保存的申请。点一项以保存时的 PDF 页查看（参数 wdysq_sxid、wdysq_ywmc），
 * “附列资料”上传该申请的附件，“评价”对该申请办税评价（已评价的“查看评价”）。申请表页保存成功后把 isUpdata 置为 "1"，本页再显示时重新查询。
 */
public class WdysqFragment extends BaseFragment {

    /**
     * Static flag shared with other pages. "1" means the shown list is stale and the next onResume
     * must reload; any other value keeps the list as it is.
     */
    public static String isUpdata = "0";

    /** 流程税务事项代码（几种申请同用一个时，电子表证单书种类代码）-> 查看该申请的 PDF 页（或重新打开它的 Activity） */
    static final Map<String, Class<?>> PDF_PAGES = new HashMap<String, Class<?>>();

    static {
        // Keys mix process codes and form-type codes, and openPdf tries the form-type code first.
        // So a row whose dzbzdszlDm is BDA1310018 opens that page even if its process code is also
        // mapped.
        PDF_PAGES.put("LCSXA131002001", YxswxzxkPdfFragment.class);
        PDF_PAGES.put("BDA1310018", BgswxzxkNewPdfFragment.class);
        PDF_PAGES.put("LCSXA051012001", FjmqyhzsbqysdszmsqPdfFragment.class);
        PDF_PAGES.put("LCSXA011044001", ZzsybnsrzxgmnsrPdfFragment.class);
        PDF_PAGES.put("LCSXA051011001", FwmyxmPdfFragment.class);
        // Entries whose class is an Activity are started directly by openPdf; Fragment entries are
        // hosted in FragmentByActivity.
        PDF_PAGES.put("LCSXA061012004", JnjghgrfbgczyhlwhtkxzfqkbaActivity.class);
        PDF_PAGES.put("LCSXA031900251", Ssyhzgqx_ccsActivity.class);
        PDF_PAGES.put("LCSXA011009001", YsqPdfFragment.class);
        PDF_PAGES.put("BDA0310126", QysdsjmbaActivity.class);
        PDF_PAGES.put("LCSXA011032001", YsqPdfFragment.class);
        // These process codes all share the common PDF page, so they are registered in one loop.
        for (String lcswsxDm : new String[]{"LCSXA071008001", "LCSXA011005001", "LCSXA051005001", "LCSXA011022001", "LCSXA131001005"}) {
            PDF_PAGES.put(lcswsxDm, YsqPdfFragment.class);
        }
        PDF_PAGES.put("LCSXA021011016", com.zaldavan.gxydbs.module.bsfw.zzsdkfp.ZzsdkfpPdfFragment.class);
        PDF_PAGES.put("LCSXA021011001", com.zaldavan.gxydbs.module.bsfw.zzsdkzp.ZzsdkzpPdfFragment.class);
        PDF_PAGES.put("LCSXW021000242", com.zaldavan.gxydbs.module.bsfw.zjsrdkfp.ZjsrdkfpPdfFragment.class);
        PDF_PAGES.put("LCSXW021011001", com.zaldavan.gxydbs.module.bsfw.zjsrdkzp.ZjsrdkzpPdfFragment.class);
        PDF_PAGES.put("LCSXW021000002", com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.ZzsptfpdkActivity.class);
        PDF_PAGES.put("LCSXW021000001", com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.ZzszyfpdkActivity.class);
    }

    private ListView listView;
    private TextView emptyText;
    /**
     * One map per application, as returned by the query. Its contents are replaced on each
     * successful load, and all click handlers index it by list position.
     */
    private final List<Map<String, Object>> applications = new ArrayList<Map<String, Object>>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wdysq, container, false);
        listView = (ListView) view.findViewById(R.id.lv_wdysq);
        emptyText = (TextView) view.findViewById(R.id.tv_wdysq_empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                openPdf(applications.get(position));
            }
        });
        loadApplications();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first load already ran in createViewImpl, so a plain resume does not query again;
        // only a flag of "1" triggers a reload.
        if ("1".equals(isUpdata)) {
            loadApplications();
        }
    }

    private void loadApplications() {
        // Reset before the request is sent, so a "1" set by another page while this query is in
        // flight survives and causes one more reload on the next resume.
        isUpdata = "0";
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.QUERYYSPSXLBBYDJXH");
        // The registration number comes from the taxpayer registration info in GlobalVar, which
        // must be loaded before this page opens.
        params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                AnimDialogHelper.dismiss();
                // Clearing and refilling keeps the same list instance the click handlers use. The
                // list then holds exactly the rows JSONUtils.getList returns for the grid's row
                // key.
                applications.clear();
                applications.addAll(JSONUtils.getList(((Map) data).get("DzswjYspSxVOGrid"), "DzswjYspSxVOGridlb"));
                showApplications();
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                AnimDialogHelper.dismiss();
                // The progress dialog is closed first; the base handler then reports the error,
                // and the previous rows stay on screen.
                super.onError(error, detail);
            }
        });
    }

    private void showApplications() {
        // A fresh adapter is built on every load, binding sxbt and xgrq to the row's two text
        // views; the empty hint shows only when no rows came back.
        emptyText.setVisibility(applications.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setAdapter(new AutoSimpleAdapter(mActivity, applications, R.layout.item_wdysq,
                new String[]{"sxbt", "xgrq"}, new int[]{R.id.tv_wdysq_sxbt, R.id.tv_wdysq_xgrq}) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Listeners are set on every bind and capture position, so a recycled row view
                // always acts on the application it currently shows.
                View row = super.getView(position, convertView, parent);
                row.findViewById(R.id.btn_wdysq_flzl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAttachments(applications.get(position));
                    }
                });
                Button evaluate = (Button) row.findViewById(R.id.btn_wdysq_pj);
                // A row counts as evaluated only when bspjbz is exactly "Y"; any other value, or
                // none, leads to LrpjActivity. The value is fixed at bind time, so it reflects the
                // last load.
                final boolean evaluated = "Y".equals(PbUtils.getString(applications.get(position), "bspjbz"));
                evaluate.setText(evaluated ? "查看评价" : "评价");
                evaluate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openEvaluation(applications.get(position), evaluated);
                    }
                });
                return row;
            }
        });
    }

    private void openPdf(Map<String, Object> application) {
        // The form-type code is looked up first and the process code only if that misses, so a
        // form-type mapping wins over a process mapping.
        Class<?> page = PDF_PAGES.get(PbUtils.getString(application, "dzbzdszlDm"));
        page = page != null ? page : PDF_PAGES.get(PbUtils.getString(application, "lcswsxDm"));
        // A row with neither code in PDF_PAGES gets only a toast.
        if (page == null) {
            toast("该申请暂不能查看");
            return;
        }
        Bundle bundle = new Bundle();
        // FragmentByActivity instantiates the class named under url; Activity targets receive it
        // as an ordinary extra.
        bundle.putString("url", page.getName());
        bundle.putString("wdysq_sxid", PbUtils.getString(application, "sxid"));
        bundle.putString("wdysq_ywmc", PbUtils.getString(application, "sxbt"));
        // Activity subclasses are started directly; every other class is handed to
        // FragmentByActivity to be created as a Fragment.
        mActivity.nextActivity(android.app.Activity.class.isAssignableFrom(page) ? page : FragmentByActivity.class, false, bundle);
    }

    /** 办税评价：未评价的申请去评价（评价后本页重新查询，显示为已评价），已评价的查看其评价 */
    private void openEvaluation(Map<String, Object> application, boolean evaluated) {
        Bundle bundle = new Bundle();
        bundle.putString("title", PbUtils.getString(application, "sxbt"));
        if (evaluated) {
            // The evaluation viewer receives the application's sxid under the key uuid.
            bundle.putString("uuid", PbUtils.getString(application, "sxid"));
            mActivity.nextActivity(XspjxqActivity.class, false, bundle);
        } else {
            bundle.putString("lcswsxDm", PbUtils.getString(application, "lcswsxDm"));
            bundle.putString("sxid", PbUtils.getString(application, "sxid"));
            // Set even if the user leaves LrpjActivity without evaluating, so returning always
            // costs one reload.
            isUpdata = "1";
            mActivity.nextActivity(LrpjActivity.class, false, bundle);
        }
    }

    private void openAttachments(Map<String, Object> application) {
        // Repacks the row under the key names passed to WdysqFlzlUpActivity.open: slswsxDm becomes
        // slswsx_dm, lcswsxDm becomes lcswsx_dm and lrrq becomes sqrq. sxbt, sxid and dzbzdszlDm
        // keep their names.
        Map<String, Object> sx = new HashMap<String, Object>();
        sx.put("sxbt", application.get("sxbt"));
        sx.put("sxid", application.get("sxid"));
        sx.put("slswsx_dm", application.get("slswsxDm"));
        sx.put("lcswsx_dm", application.get("lcswsxDm"));
        sx.put("dzbzdszlDm", application.get("dzbzdszlDm"));
        // This page always passes false for sftjysq.
        sx.put("sftjysq", false);
        sx.put("sqrq", application.get("lrrq"));
        WdysqFlzlUpActivity.open(mActivity, false, sx);
    }
}
