/*
 * Shows a server-rendered preview of the filing and submits it. When the view is created, it fixes
 * the item id, login code and date, then sends the form and payment rows to service D1004 as XML
 * and displays the returned PDF. Tapping submit sends XML from getSaveParams to D6666. On success,
 * a dialog either opens the attachment upload screen with the item's details or finishes the
 * activity. All filing data lives on the parent activity, so the earlier fragments must have
 * filled jbxxForm and zfkxxxList before this view is created.
 */
package com.zaldavan.gxydbs.module.bsfw.jnjghgrfbgczyhlwhtkxzfqkba;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JnjghgrfbgczyhlwhtkxzfqkbaPdfFragment extends BaseFragment {

    @ViewInject(R.id.ll_pdf)
    private LinearLayout pdfLayout;
    @ViewInject(R.id.btn_submit)
    private Button submitButton;
    // 生成的pdf文件的名字
    private String pdfFileName;
    // 纳税人登记信息
    private Nsrdjxx mNsrxx;
    // 当前登录用户的id
    private String currentLoginName;
    // 申请事项id
    private String sxid = "";
    // 当前时间
    private String date = "";
    /**
     * Set by a cast in createViewImpl, so this fragment must be hosted by
     * JnjghgrfbgczyhlwhtkxzfqkbaActivity or view creation throws ClassCastException.
     */
    private JnjghgrfbgczyhlwhtkxzfqkbaActivity mParent;

    @Override
    public View createViewImpl(LayoutInflater layoutInflater,
                               ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl, viewGroup, false);
        ViewUtils.inject(this, rootView);
        mParent = (JnjghgrfbgczyhlwhtkxzfqkbaActivity) getActivity();
        mNsrxx = GlobalVar.getInstance().getNsrdjxx();
        setTitle("境内机构和个人发包工程作业或劳务合同款项支付情况备案");
        sxid = mParent.effectSxid;
        date = mParent.netDate;
        // An empty or null id gets a new one. The new id stays local to this fragment and is not
        // written back to the activity's effectSxid.
        if (TextUtils.isEmpty(sxid)) {
            sxid = PbUtils.generateId();
        }
        currentLoginName = PbUtils.getUserCode();
        submitButton.setText("提交申请表");
        // Runs last because it needs sxid, date and mNsrxx already set.
        generatePdf();
        return rootView;
    }

    // 生成pdf
    private void generatePdf() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        //生成的pdf文件命名规则：申请事项id+.pdf
        pdfFileName = sxid + ".pdf";
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> root = new HashMap<String, Object>();
        // 基本信息表的数据
        mParent.jbxxForm.put("nian",date.substring(0,4));
        mParent.jbxxForm.put("yue",date.substring(5,7));
        mParent.jbxxForm.put("ri",date.substring(8,10));
        mParent.jbxxForm.put(JnjghgrfbgczyhlwhtkxzfqkbaActivity.FBFMC, mNsrxx.getNsrmc());
        mParent.jbxxForm.put(JnjghgrfbgczyhlwhtkxzfqkbaActivity.FBFNSRSBH, mNsrxx.getNsrsbh());
        // 支付款项的数据
        List<Object> grid = new ArrayList<Object>();
        //从activity的zfkxxxList中取出数据
        int num=1;
        // Keys get a running suffix starting at 1: the first row gives zfrq1, zfbz1, skrmc1 and
        // kxxzmc1, and the second gives zfrq2 and so on. Each row is wrapped in a one-entry map
        // under "gridlb".
        for (Map map : mParent.zfkxxxList) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("zfrq"+num, map.get(JnjghgrfbgczyhlwhtkxzfqkbaActivity.ZFRQ));
            // Joins the amount with the currency name, so an amount of 100 and a name of X show as
            // "100(X)". The save request sends the currency code instead.
            data.put("zfbz"+num, String.valueOf(map.get(JnjghgrfbgczyhlwhtkxzfqkbaActivity.ZFJE))+"("+map.get(JnjghgrfbgczyhlwhtkxzfqkbaActivity.ZFBZ_MC)+")");
            data.put("skrmc"+num, map.get(JnjghgrfbgczyhlwhtkxzfqkbaActivity.SKRMC));
            data.put("kxxzmc"+num, map.get(JnjghgrfbgczyhlwhtkxzfqkbaActivity.KXXZMC));
            Map<String,Object> gridlb = new HashMap<>();
            gridlb.put("gridlb",data);
            grid.add(gridlb);
            num++;
        }

        // 所有的数据
        root.put("form", mParent.jbxxForm);
        root.put("grid", grid);


        // The whole form and grid tree goes as one XML string under "params", with a fixed form
        // id.
        params.put("params", XmlUtils.mapToXml(root));
        params.put("formId", "061012004");

        RemoteServiceInvoker.invoke("D1004", params,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(Object o) {
                        // 生成本地pdf文件
                        PbUtils.showPdf(o, 1, pdfFileName, mActivity,
                                pdfLayout);
                        // Closes the progress dialog opened at the start of generatePdf, only
                        // after the PDF has been placed in pdfLayout.
                        AnimDialogHelper.dismiss();
                    }

                    @Override
                    public void onError(RemoteServiceInvokeError error,
                                       String err) {
                        // Error handling is left entirely to the base handler.
                        super.onError(error, err);
                    }
                });
    }

    // 点击事件
    @OnClick({R.id.btn_submit})
    public void onClick(View view) {
        // Each tap sends a new save request; the button is not disabled meanwhile.
        saveApplication();
    }

    // 保存申请表接口
    private void saveApplication() {
        AnimDialogHelper.alertProgressMessage(mActivity, "保存中");

        Map<String, Object> data = new HashMap<String, Object>();
        // The save service takes a transaction id plus the two-element XML body under "s".
        data.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        data.put("s", getSaveParams());
        RemoteServiceInvoker.invoke("D6666", data,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(Object o) {
                        // 保存申请表成功，调用wdysq_flzl_up模块，进行附列资料上传
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity,
                                "保存成功，是否上传附列资料？",
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(
                                            AnimAlertDialog dialog) {
                                        // 包含本次申请事项信息的Map
                                        SerializableMap ysqMap = new SerializableMap();
                                        Map<String, Object> sxDataMap = new HashMap<String, Object>();
                                        sxDataMap.put("sxbt", "境内机构和个人发包工程作业或劳务合同款项支付情况备案");
                                        sxDataMap.put("sxid", sxid);
                                        sxDataMap.put("slswsx_dm", mParent.slswsx_dm);
                                        sxDataMap.put("lcswsx_dm", mParent.lcswsx_dm);
                                        sxDataMap.put("dzbzdszlDm", mParent.DZBZDS_DM);
                                        // Carries the same sxid, item codes and application date
                                        // as the saved request, so the upload screen refers to the
                                        // same item.
                                        sxDataMap.put("sftjysq", true);
                                        sxDataMap.put("sqrq", date);
                                        ysqMap.setMap(sxDataMap);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("ysqMap", ysqMap);
                                        mActivity.nextActivity(
                                                WdysqFlzlUpActivity.class,
                                                true, bundle);
                                    }
                                },
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(
                                            AnimAlertDialog dialog) {
                                        mActivity.finish();
                                    }
                                });
                    }

                    @Override
                    public void onError(RemoteServiceInvokeError error,
                                       String err) {
                        super.onError(error, err);
                    }
                });
    }

    // 保存申请表需要的参数
    public String getSaveParams() {
        // Builds two sibling elements with no common root. DzswjYspSxVO is plain XML.
        // DzswjYspQtxxVO has request text that holds a whole taxML document escaped with &lt; and
        // &gt;. Empty elements are still written.
        StringBuilder str = new StringBuilder();
        /*******************************************************
         * DzswjYspSxVO部分代码
         ******************************************************/
        str.append("<DzswjYspSxVO>").append("\n");
        str.append("<xgrq></xgrq>").append("\n");
        str.append("<lrrDm>").append(currentLoginName).append("</lrrDm>")
                .append("\n");
        str.append("<yshryDm></yshryDm>").append("\n");
        str.append("<dzbzdszlDm>").append(mParent.DZBZDS_DM)
                .append("</dzbzdszlDm>")
                .append("\n");
        str.append("<xtbm>").append("DZSWJAPP").append("</xtbm>").append("\n");
        str.append("<ywyDm>").append("A06").append("</ywyDm>").append("\n");
        str.append("<lrrq>").append(date).append("</lrrq>").append("\n");
        str.append("<yshsj></yshsj>").append("\n");
        // 登记序号
        str.append("<djxh>").append(mNsrxx.getDjxh()).append("</djxh>")
                .append("\n");
        str.append("<sxblztDm></sxblztDm>").append("\n");
        str.append("<ysbtghzzlDm></ysbtghzzlDm>").append("\n");
        str.append("<zgswskfjDm>").append(mNsrxx.getZgswskfjDm())
                .append("</zgswskfjDm>").append("\n");
        // Encoded once here because this value sits directly in the outer XML, not inside the
        // escaped request text.
        str.append("<nsrmc>").append(TextUtils.htmlEncode(String.valueOf(mNsrxx.getNsrmc()))).append("</nsrmc>")
                .append("\n");
        str.append("<lcslid>").append(sxid).append("</lcslid>").append("\n");
        // 受理税务事项代码
        str.append("<slswsxDm>").append(mParent.slswsx_dm).append("</slswsxDm>")
                .append("\n");
        str.append("<sqlsh></sqlsh>").append("\n");
        // 设置上传文件的文件名
        str.append("<filename>").append(sxid).append(".zip").append("</filename>").append("\n");
        str.append("<sxbt>").append("境内机构和个人发包工程作业或劳务合同款项支付情况备案").append("</sxbt>")
                .append("\n");
        str.append("<slyj></slyj>").append("\n");
        str.append("<spjg></spjg>").append("\n");
        str.append("<xgrDm></xgrDm>").append("\n");
        str.append("<cxbz></cxbz>").append("\n");
        // 流程税务事项代码
        str.append("<lcswsxDm>").append(mParent.lcswsx_dm).append("</lcswsxDm>")
                .append("\n");
        str.append("<xzqhszDm></xzqhszDm>").append("\n");
        str.append("<zgswjDm>").append(mNsrxx.getZgswjDm()).append("</zgswjDm>")
                .append("\n");
        str.append("<sjgsdq>").append(mNsrxx.getSjgsdq()).append("</sjgsdq>")
                .append("\n");
        str.append("<xybz></xybz>").append("\n");
        str.append("<nsrsbh>").append(mNsrxx.getNsrsbh()).append("</nsrsbh>")
                .append("\n");
        str.append("<sxid>").append(sxid).append("</sxid>").append("\n");
        str.append("<scsxid></scsxid>").append("\n");
        str.append("<url/>").append("\n");
        str.append("<yhid></yhid>").append("\n");
        str.append("<wsbjqx></wsbjqx>").append("\n");
        str.append("</DzswjYspSxVO>").append("\n");
        /*******************************************************
         * DzswjYspQtxxVO部分代码
         ******************************************************/
        str.append("<DzswjYspQtxxVO>").append("\n");
        str.append("<request>");
        // Inner markup is written pre-escaped, so after the outer XML is parsed the request text
        // reads as a literal XML document.
        str.append("&lt;?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?&gt;").append("\n");
        str.append("&lt;taxML xsi:type=\"HXZGSB00159Request\" xmlmc=\"境内机构和个人发包工程作业或劳务合同款项支付情况备案\" xmlbh=\"hxzgfp00159request\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;").append("\n");
        // The same element is opened twice here and closed twice at the end; the two pairs must
        // stay matched.
        str.append("&lt;Jnjghgrfbgczyhlwhtkxzfqkb&gt;").append("\n");
        str.append("&lt;Jnjghgrfbgczyhlwhtkxzfqkb&gt;").append("\n");
        str.append("&lt;jbxxForm&gt;").append("\n");
        // The taxpayer number is appended without encoding, unlike the text fields below.
        str.append("&lt;fbfnsrsbh&gt;").append(mNsrxx.getNsrsbh()).append("&lt;/fbfnsrsbh&gt;").append("\n");
        // Read with a plain get, so a missing key is sent as the text "null".
        str.append("&lt;ybgbbh&gt;").append(encodeRequestValue(mParent.jbxxForm.get("ybgbbh"))).append("&lt;/ybgbbh&gt;").append("\n");
        str.append("&lt;fbfmc&gt;").append(encodeRequestValue(mNsrxx.getNsrmc())).append("&lt;/fbfmc&gt;").append("\n");
        str.append("&lt;cbsmc&gt;").append(encodeRequestValue(PbUtils.getString(mParent.jbxxForm, "cbsmc"))).append("&lt;/cbsmc&gt;").append("\n");
        str.append("&lt;cbsnsrsbh&gt;").append(encodeRequestValue(PbUtils.getString(mParent.jbxxForm, "cbsnsrsbh"))).append("&lt;/cbsnsrsbh&gt;").append("\n");
        str.append("&lt;nsrjbr&gt;").append(encodeRequestValue(mParent.jbxxForm.get("nsrjbr"))).append("&lt;/nsrjbr&gt;").append("\n");
        str.append("&lt;lxdh&gt;").append(encodeRequestValue(mParent.jbxxForm.get("lxdh"))).append("&lt;/lxdh&gt;").append("\n");
        str.append("&lt;fkpzfs&gt;").append(encodeRequestValue(mParent.jbxxForm.get("fkpzfs"))).append("&lt;/fkpzfs&gt;").append("\n");
        // "是" is sent as "0" and any other value as "1".
        str.append("&lt;sfjfkpzfyjqbbswjgbaBz&gt;").append(mParent.jbxxForm.get("sfjfkpzfyjqbbswjgbaBz").equals("是")?"0":"1").append("&lt;/sfjfkpzfyjqbbswjgbaBz&gt;").append("\n");
        //这里的字段后面多了个1
        str.append("&lt;bgrq1&gt;").append(mParent.netDate).append("&lt;/bgrq1&gt;").append("\n");
        str.append("&lt;/jbxxForm&gt;").append("\n");
        str.append("&lt;zfkxxxGrid&gt;").append("\n");
        // Adds one row element per payment in list order; an empty list leaves the grid element
        // empty.
        str.append( buidxml());
        str.append("&lt;/zfkxxxGrid&gt;").append("\n");
        str.append("&lt;/Jnjghgrfbgczyhlwhtkxzfqkb&gt;").append("\n");
        str.append("&lt;/Jnjghgrfbgczyhlwhtkxzfqkb&gt;").append("\n");
        str.append("&lt;/taxML&gt;");
        /*******************************************************
         * DzswjYspQtxxVO部分代码结束
         ******************************************************/
        str.append("</request></DzswjYspQtxxVO>");
        return str.toString();
    }

    //生成付款情况的xml格式文件
    private String buidxml() {
        StringBuffer xmlbuffer = new StringBuffer();
        for (Map map : mParent.zfkxxxList) {
            String zfrq = encodeRequestValue(map.get(JnjghgrfbgczyhlwhtkxzfqkbaActivity.ZFRQ));
            String zfje = encodeRequestValue(map.get(JnjghgrfbgczyhlwhtkxzfqkbaActivity.ZFJE));
            // The currency value comes from the "htbz" key, the code, not the ZFBZ_MC name shown
            // in the preview.
            String htbz = encodeRequestValue(map.get(JnjghgrfbgczyhlwhtkxzfqkbaActivity.ZFBZ_DM));
            String skrmc = encodeRequestValue(map.get(JnjghgrfbgczyhlwhtkxzfqkbaActivity.SKRMC));

            // Unlike the preview grid, these element names carry no row suffix; each row is its
            // own zfkxxxGridlbVO element.
            xmlbuffer.append("&lt;zfkxxxGridlbVO&gt;" + "\n"
                    + "&lt;zfrq&gt;" + zfrq + "&lt;/zfrq&gt;" + "\n"
                    + "&lt;zfje&gt;" + zfje + "&lt;/zfje&gt;" + "\n"
                    + "&lt;htbz&gt;" + htbz + "&lt;/htbz&gt;" + "\n"
                    + "&lt;skrmc&gt;" + skrmc + "&lt;/skrmc&gt;" + "\n"
                    + "&lt;kxxzmc&gt;" + encodeRequestValue(map.get(JnjghgrfbgczyhlwhtkxzfqkbaActivity.KXXZMC)) + "&lt;/kxxzmc&gt;" + "\n"
                    + "&lt;/zfkxxxGridlbVO&gt;" + "\n");
        }
        return xmlbuffer.toString();
    }

    // 请求报文嵌套在request元素的文本中，取值需按内层和外层各编码一次
    private static String encodeRequestValue(Object value) {
        // For example, "&" becomes "&amp;amp;": the outer decode leaves "&amp;" and the inner one
        // "&". A null value is sent as the text "null".
        return TextUtils.htmlEncode(TextUtils.htmlEncode(String.valueOf(value)));
    }

}
