/*
 * Runs the main screen of an application form. It shows the taxpayer's number, name and
 * application date, three section entries with a completion label each, and a submit button.
 * Section data lives in public static collections: createViewImpl resets them, onResume turns them
 * into the status labels each time it runs, and onDestroy sets them to null. Startup is one chain:
 * initYesNoOptions calls loadDictionaries, whose asynchronous callback stores three code tables
 * and then calls handleIntentExtras. That method either reloads a submitted application (edit
 * mode) or runs the TysljkUtils check that sets checkPassed. On submit, buildParams and
 * buildSubmitXml turn the collections into PDF parameters and an XML document, converting display
 * names to codes through the loaded tables, and pass both to ZgsfzmsqbPdfFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.zgsfzmsqb;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZgsfzmsqbFragment_main extends BaseFragment {
    // 基本信息
    @ViewInject(R.id.tv_nsrsbh)
    private TextView tvNsrsbh;
    @ViewInject(R.id.tv_nsrmc)
    private TextView tvNsrmc;
    @ViewInject(R.id.tv_sqrq)
    private TextView tvSqrq;

    /**
     * The text of this label and of sqkjssjmxgxxStatus is also state: the submit handler compares
     * it with "未完成" to decide whether a section is filled in. Every path that changes section data
     * must leave these labels current, as onResume and the reload path do.
     */
    @ViewInject(R.id.zgsfzmsqb_nsrjbxx)
    private TextView nsrjbxxStatus;// 纳税人基本信息
    @ViewInject(R.id.main_ll_nsrjbxx)
    private LinearLayout llNsrjbxx;

    @ViewInject(R.id.zgsfzmsqb_sqkjssjmxgxx)
    private TextView sqkjssjmxgxxStatus;// 申请开具税收居民相关信息明细信息
    @ViewInject(R.id.main_ll_sqkjssjmxgxx)
    private LinearLayout llSqkjssjmxgxx;

    @ViewInject(R.id.zgsfzmsqb_fzjghzhbxx)
    private TextView fzjghzhbxxStatus;// 分支机构及合伙企业信息
    @ViewInject(R.id.main_ll_fzjghzhbxx)
    private LinearLayout llFzjghzhbxx;

    @ViewInject(R.id.zgsfzmsqb_btn_submit)
    private Button btnSubmit;// 提交

    /**
     * Read once when the fragment object is created. The displayed taxpayer number and name, the
     * XML header fields and the TysljkUtils check all take their values from this object.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();// 登记信息
    /**
     * Generated once per fragment instance and reused as lcslid, as sxid, in the ".zip" file name
     * in the XML and as the "sxid" bundle entry, so all of them agree within one submission.
     * Reloading a submitted application uses the intent's sxid only for the query and leaves this
     * field as generated.
     */
    private String sxid = PbUtils.generateId();// 事项ID
    String zgswjmc = "";// 主管税务机关名称
    String zgswjDm = "";// 主管税务机关代码

    public static boolean isQy = false;

    /**
     * Starts true and takes the TysljkUtils result only on the new-application path. When the edit
     * path or missing extras skip that check, it does not block submitting.
     */
    private boolean checkPassed = true;

    // ============================纳税人基本信息===============================================
    public static Map<String, Object> mapNsrjbxxLr = new HashMap<>();
    // =================================申请开具税收居民相关信息明细=========================================
    public static List<Map<String, Object>> listSqkhssjmxgxx = new ArrayList<>();
    // ==================================分支机构及合伙企业信息===================================================
    public static Map<String, Object> mapFzjghzhbxx = new HashMap<>();

    /**
     * resume时 刷新完成状态
     */
    @Override
    public void onResume() {
        // Each resume rebuilds the three status labels from the static collections, so data stored
        // in them while another screen was in front shows up on return. A null detail list leaves
        // its label unchanged, while a null map marks its section incomplete.
        super.onResume();
        // ============纳税人基本信息===================================
        if (mapNsrjbxxLr != null && mapNsrjbxxLr.size() > 0) {
            nsrjbxxStatus.setText("已完成");
            nsrjbxxStatus.setTextColor(getResources().getColor(R.color.T5));
        } else {
            nsrjbxxStatus.setText("未完成");
            nsrjbxxStatus.setTextColor(getResources().getColor(R.color.T1));
        }
        // ===========申请开具税收居民相关信息明细===========================================
        if (listSqkhssjmxgxx != null) {
            // b starts true, and any failing field in any row sets it to false, so an empty list
            // counts as complete. A row passes only if NXSXDMC and NXSXDTK are non-blank after
            // spaces are removed and both amounts parse to a number greater than zero. Example:
            // the default row from createViewImpl has NSXZDSRJE "0.00", which parses to 0.0 and
            // fails "> 0", so the section shows 未完成.
            boolean b = true;
            for (int i = 0, length = listSqkhssjmxgxx.size(); i < length; i++) {
                Map<String, Object> map = listSqkhssjmxgxx.get(i);
                if (map.get(ZgsfzmsqbCode.NXSXDMC) == null) {
                    b = false;
                }
                if (map.get(ZgsfzmsqbCode.NXSXDMC) != null) {
                    String yportCountry = map.get(ZgsfzmsqbCode.NXSXDMC).toString().replace(" ", "");
                    if (yportCountry.equals("")) {
                        b = false;
                    }
                }
                if (map.get(ZgsfzmsqbCode.NXSXDTK) == null) {
                    b = false;
                }
                if (map.get(ZgsfzmsqbCode.NXSXDTK) != null) {
                    String yportTypes = map.get(ZgsfzmsqbCode.NXSXDTK).toString().replace(" ", "");
                    if (yportTypes.equals("")) {
                        b = false;
                    }
                }
                if (map.get(ZgsfzmsqbCode.NSXZDSRJE) == null) {
                    b = false;
                }
                if (map.get(ZgsfzmsqbCode.NSXZDSRJE) != null) {
                    String gzrqDM = map.get(ZgsfzmsqbCode.NSXZDSRJE).toString().replace(" ", "");
                    // Spaces are removed before parsing, so "1 000" is read as 1000. Text that is
                    // still not a number makes Double.valueOf throw NumberFormatException, and
                    // "NaN" parses but fails the "> 0" test.
                    if (gzrqDM.equals("") || !(Double.valueOf(gzrqDM) > 0)) {
                        b = false;
                    }
                }
                if (map.get(ZgsfzmsqbCode.YJJMSJE) == null) {
                    b = false;
                }
                if (map.get(ZgsfzmsqbCode.YJJMSJE) != null) {
                    String wdbl = map.get(ZgsfzmsqbCode.YJJMSJE).toString().replace(" ", "");

                    if (wdbl.equals("") || !(Double.valueOf(wdbl) > 0)) {
                        b = false;
                    }
                }
            }
            if (b) {
                sqkjssjmxgxxStatus.setText("已完成");
                sqkjssjmxgxxStatus.setTextColor(getResources().getColor(R.color.T5));
            } else {
                sqkjssjmxgxxStatus.setText("未完成");
                sqkjssjmxgxxStatus.setTextColor(getResources().getColor(R.color.T1));
            }
        }
        // ===============分支机构及合伙企业信息===================================
        if (mapFzjghzhbxx != null && mapFzjghzhbxx.size() > 0) {
            fzjghzhbxxStatus.setText("已完成");
            fzjghzhbxxStatus.setTextColor(getResources().getColor(R.color.T5));
        } else {
            fzjghzhbxxStatus.setText("未完成");
            fzjghzhbxxStatus.setTextColor(getResources().getColor(R.color.T1));
        }
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_zgsfzmsqb_mian, container, false);
        // ViewUtils.inject fills the @ViewInject fields from v. It must run before
        // setClickListeners and the setText calls below, because they use those fields.
        ViewUtils.inject(this, v);
        setTitle("中国税收居民身份证明");
        // 设置点击事件
        setClickListeners();
        // These collections are static, so they outlive fragment instances, and onDestroy sets
        // them to null. Each new view replaces them with empty ones so that no earlier
        // application's data, and no null, is carried over.
        listSqkhssjmxgxx = new ArrayList<>();
        mapFzjghzhbxx = new HashMap<>();
        mapNsrjbxxLr = new HashMap<>();
        zgswjmc = nsrdjxx.getZgswjmc();
        zgswjDm = nsrdjxx.getZgswjDm();
        if (GlobalVar.isZrr()) {
            isQy = false;
        } else {
            isQy = true;
        }
        // sfdata must be recreated before initYesNoOptions adds to it, because an earlier
        // instance's onDestroy leaves it null. The three table lists stay empty until the
        // loadDictionaries callback replaces them.
        sfdata = new ArrayList<Map<String, Object>>();
        gjhdqdata = new ArrayList<>();
        xdmcdata = new ArrayList<>();
        xdtkdata = new ArrayList<>();
        // =================基本信息==================================
        tvNsrsbh.setText(nsrdjxx.getNsrsbh());
        tvNsrmc.setText(nsrdjxx.getNsrmc());
        tvSqrq.setText(DateUtils.getCurrentDate());
        // ===========申请开具税收居民相关信息明细===========================================
        Map<String, Object> map = new HashMap<>();
        map.put(ZgsfzmsqbCode.YJJMSJE, "0.00");
        map.put(ZgsfzmsqbCode.NSXZDSRJE, "0.00");
        map.put(ZgsfzmsqbCode.ZGSWJMC, zgswjmc);
        map.put(ZgsfzmsqbCode.IS_LOADED, false);
        listSqkhssjmxgxx.add(map);

        // Starts the loading chain: initYesNoOptions fills sfdata and then calls loadDictionaries,
        // whose callback continues with handleIntentExtras.
        initYesNoOptions();
        setupHelpButton();
        return v;
    }

    private void setupHelpButton() {
        // Reuses the host activity's mMy image view as a help icon. Tapping it opens YwsmFragment
        // with a fixed GNID argument.
        ImageView mMy = mActivity.getmMy();
        mMy.setVisibility(View.VISIBLE);
        mMy.setImageResource(R.drawable.wen_hao);
        mMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle ywsmbundle = new Bundle();
                ywsmbundle.putString("GNID", "2083");
                ZgsfzmsqbFragment_main.this.nextFragment(new YwsmFragment(), ywsmbundle);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the static collections. They stay null until the next createViewImpl recreates
        // them, so any code that reads them in between must handle null.
        super.onDestroy();
        mapNsrjbxxLr = null;
        listSqkhssjmxgxx = null;
        mapFzjghzhbxx = null;
        sfdata = null;
        gjhdqdata = null;
        xdmcdata = null;
        xdtkdata = null;
    }

    /**
     * 初始化是否选项
     */
    private void initYesNoOptions() {
        // Each option pairs a code with a display text. The same list converts "是"/"否" to a code
        // in buildSubmitXml and converts a loaded code back to text in loadSubmittedData.
        Map<String, Object> mapY = new HashMap<String, Object>();
        mapY.put("code", "Y");
        mapY.put("text", "是");
        Map<String, Object> mapN = new HashMap<String, Object>();
        mapN.put("code", "N");
        mapN.put("text", "否");
        sfdata.add(mapY);
        sfdata.add(mapN);
        loadDictionaries();
    }

    /**
     * 初始化各个控件的点击事件
     */
    private void setClickListeners() {
        llNsrjbxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The section screens are separate activities started without extras and without a
                // result request, so nothing comes back through the intent. onResume re-reads the
                // static collections when this fragment shows again.
                Intent intent = new Intent(getActivity(), ZgsfzmsqbActivity_Nsrjbxx.class);
                ZgsfzmsqbFragment_main.this.getActivity().startActivity(intent);
            }
        });

        llSqkjssjmxgxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), ZgsfzmsqbActivity_sqssjmkxxmx.class);
                ZgsfzmsqbFragment_main.this.getActivity().startActivity(intent);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The checks run in this order and stop at the first failure with a toast; the
                // branch section is not checked. The two section tests compare label text, so they
                // rely on onResume or the reload path having set it.
                if (!checkPassed) {
                    toast("校验未通过!");
                    return;
                }
                if (nsrjbxxStatus.getText().toString().replace(" ", "").equals("未完成")) {
                    toast("请录入纳税人基本信息!");
                    return;
                }
                if (sqkjssjmxgxxStatus.getText().toString().replace(" ", "").equals("未完成")) {
                    toast("请录入申请开具税收居民相关信息!");
                    return;
                }
                Bundle bundle = new Bundle();
                // The cast holds because buildParams returns a HashMap, which is Serializable. The
                // PDF fragment receives the PDF parameters, the submission XML, the item id and
                // the displayed application date.
                bundle.putSerializable("ysqpdf", (Serializable) buildParams());
                bundle.putString("ysqxml", buildSubmitXml());
                bundle.putString("sxid", sxid);
                bundle.putString("sqrq", tvSqrq.getText().toString());
                nextFragment(new ZgsfzmsqbPdfFragment(), bundle);
            }
        });
        llFzjghzhbxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), ZgsfzmsqbFragment_fzjghzhb.class);
                ZgsfzmsqbFragment_main.this.getActivity().startActivity(intent);
            }
        });

        // A retry from the activity reruns loadDictionaries, and a successful load then calls
        // handleIntentExtras again. A failed load can therefore continue without recreating the
        // view.
        mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {
            @Override
            public void onRetry() {
                loadDictionaries();
            }
        });

    }

    /***
     * 拼接提交xml
     *
     * @return
     */
    private String buildSubmitXml() {
        // The flag must be stored as a Boolean, as loadSubmittedData does. A missing flag counts
        // as false and gives "否". That text is later looked up in sfdata, whose entries pair
        // "是"/"否" with "Y"/"N".
        boolean b = mapNsrjbxxLr.get(ZgsfzmsqbCode.DSSJMSFZMYSYTSYQ) != null ? (boolean) mapNsrjbxxLr.get(ZgsfzmsqbCode.DSSJMSFZMYSYTSYQ) : false;
        String tsyq = b ? "是" : "否";
        // The document is built by string concatenation in a fixed element order. Values in the
        // outer elements are appended as they are; only values inside the escaped request part go
        // through requestText.
        String xml = "";
        // header
        xml += "<DzswjYspSxVO>";
        xml += "<xgrq>" + DateUtils.getCurrentDate() + "</xgrq>";
        xml += "<lrrDm>" + PbUtils.getUserCode() + "</lrrDm>";
        xml += "<yshryDm>" + "</yshryDm>";
        xml += "<dzbzdszlDm>" + "BDA0510009" + "</dzbzdszlDm>";
        xml += "<xtbm>" + "DZSWJAPP" + "</xtbm>";
        xml += "<ywyDm>" + "A05" + "</ywyDm>";
        // Reuses the displayed application date, with every "/" turned into "-". A date shown with
        // dashes passes through unchanged.
        xml += "<lrrq>" + tvSqrq.getText().toString().replaceAll("/", "-") + "</lrrq>";
        xml += "<yshsj>" + "</yshsj>";
        xml += "<djxh>" + nsrdjxx.getDjxh() + "</djxh>";
        xml += "<sxblztDm>" + "</sxblztDm>";
        xml += "<ysbtghzzlDm>" + "</ysbtghzzlDm>";
        xml += "<zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>";
        xml += "<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>";
        xml += "<lcslid>" + sxid + "</lcslid>";
        // This code and the one in lcswsxDm are the same codes that runTysljkCheck passes to
        // TysljkUtils.check.
        xml += "<slswsxDm>" + "SLSXA051005001" + "</slswsxDm>";// 受理事项代码
        xml += "<sqlsh>" + "</sqlsh>";
        xml += "<filename>" + sxid + ".zip</filename>";
        xml += "<sxbt>" + "中国税收居民身份证明" + "</sxbt>";// 事项标题
        xml += "<slyj>" + "</slyj>";
        xml += "<spjg>" + "</spjg>";
        xml += "<xgrDm>" + "</xgrDm>";
        xml += "<cxbz>" + "</cxbz>";
        xml += "<lcswsxDm>" + "LCSXA051005001" + "</lcswsxDm>";
        xml += "<xzqhszDm>" + nsrdjxx.getScjydzxzqhszDm() + "</xzqhszDm>";
        xml += "<zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm>";
        xml += "<sjgsdq>" + nsrdjxx.getSjgsdq() + "</sjgsdq>";
        xml += "<xybz>" + "</xybz>";
        xml += "<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>";
        xml += "<sxid>" + sxid + "</sxid>";
        xml += "<scsxid>" + "</scsxid>";
        xml += "<url>" + "</url>";
        xml += "<yhid></yhid>";
        // wsbjqx
        xml += "<wsbjqx>" + "</wsbjqx>";
        xml += "</DzswjYspSxVO>";

        // gridHeader
        xml += "<DzswjYspSxNsrtzfsxxGrid>";
        xml += "<DzswjYspSxNsrtzfsxxlb>";
        xml += "<xgrq>" + "</xgrq>";
        xml += "<xgrDm>" + "</xgrDm>";
        xml += "<lrrDm>" + "</lrrDm>";
        xml += "<lrrq>" + "</lrrq>";
        xml += "<tzhm></tzhm>";
        xml += "<tzfsDm></tzfsDm>";
        xml += "<sxid>" + "</sxid>";
        xml += "<uuid>" + "</uuid>";
        xml += "<sjgsdq>" + "</sjgsdq>";
        xml += "<yxbz>" + "</yxbz>";
        xml += "</DzswjYspSxNsrtzfsxxlb>";
        xml += "</DzswjYspSxNsrtzfsxxGrid>";

        // gridBody
        xml += "<DzswjYspQtxxVO>";
        // gridBodyRequest
        xml += "<request>";
        // From here to the closing taxML tag, the inner request document is written already
        // escaped ("&lt;" for "<"), so the whole document travels as the text content of the outer
        // request element. Any new tag added in this part must use the same escaped form.
        xml += "&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;" + "&lt;taxML xsi:type=\"HXZGZM00013Request\" bbh=\"\" xmlbh=\"\" xmlmc=\"\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_ZM_00013_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" &gt;";
        // djxh
        xml += "&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;";
        xml += "&lt;ZMZgssjmsfzmxxVO&gt;";
        xml += "&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;";// 登记序号
        xml += "&lt;sqrlbDm&gt;" + 1 + "&lt;/sqrlbDm&gt;";// 申请人类别代码
        xml += "&lt;zcdz&gt;"
                + requestText(mapNsrjbxxLr.get(ZgsfzmsqbCode.ZCDZ)) + "&lt;/zcdz&gt;";
        xml += "&lt;" + "sjgljgszd&gt;"
                + requestText(mapNsrjbxxLr.get(ZgsfzmsqbCode.SJGLJGSZD)) + "&lt;/sjgljgszd&gt;";
        xml += "&lt;qylxdh&gt;"
                + requestText(mapNsrjbxxLr.get(ZgsfzmsqbCode.QYLXDH)) + "&lt;/qylxdh&gt;";
        // The stored GJHDQSZ text has its spaces removed and is looked up in gjhdqdata. A missing
        // value is looked up as "".
        xml += "&lt;gjhdqszDm&gt;"
                + YsqjmUtils.getCodeByText(gjhdqdata, mapNsrjbxxLr.get(ZgsfzmsqbCode.GJHDQSZ) == null ? "" : mapNsrjbxxLr.get(ZgsfzmsqbCode.GJHDQSZ).toString().replace(" ", "")) + "&lt;/gjhdqszDm&gt;";
        xml += "&lt;nsnd1&gt;"
                + requestText(mapNsrjbxxLr.get(ZgsfzmsqbCode.NSND)) + "&lt;/nsnd1&gt;";
        xml += "&lt;sqrhdlr&gt;"
                + requestText(mapNsrjbxxLr.get(ZgsfzmsqbCode.SQRHDLR)) + "&lt;/sqrhdlr&gt;";
        xml += "&lt;ywxm&gt;"
                + requestText(mapNsrjbxxLr.get(ZgsfzmsqbCode.YWXM)) + "&lt;/ywxm&gt;";
        xml += "&lt;dssjmsfzmysytsyq&gt;" + YsqjmUtils.getCodeByText(sfdata, tsyq) + "&lt;/dssjmsfzmysytsyq&gt;";
        xml += "&lt;sqnd&gt;"
                + requestText(mapNsrjbxxLr.get(ZgsfzmsqbCode.SQND)) + "&lt;/sqnd&gt;";
        xml += "&lt;dfnsrmczw1&gt;"
                + requestText(mapNsrjbxxLr.get(ZgsfzmsqbCode.DFNSRMCZW)) + "&lt;/dfnsrmczw1&gt;";
        xml += "&lt;dydfnsrsbh&gt;"
                + requestText(mapNsrjbxxLr.get(ZgsfzmsqbCode.DYDFNSRSBH)) + "&lt;/dydfnsrsbh&gt;";
        xml += "&lt;yjsjgljgrddjmqypzwh&gt;"
                + requestText(mapNsrjbxxLr.get(ZgsfzmsqbCode.PZWH)) + "&lt;/yjsjgljgrddjmqypzwh&gt;";
        xml += "&lt;txdz&gt;"
                + requestText(mapNsrjbxxLr.get(ZgsfzmsqbCode.TXDZ)) + "&lt;/txdz&gt;";
        xml += "&lt;/ZMZgssjmsfzmxxVO&gt;";
        // xdxxGrid
        xml += "&lt;xdxxGrid&gt;";
        // Emits one xdxxGridlb element per detail row, in list order. An empty list leaves
        // xdxxGrid empty.
        xml += buildGridXml();
        xml += "&lt;/xdxxGrid&gt;";

        // ZMZgsszmsfzmFzjghzhbxxVO
        xml += "&lt;ZMZgsszmsfzmFzjghzhbxxVO&gt;";
        xml += "&lt;jnfzjgmc1&gt;" + requestText(mapFzjghzhbxx.get(ZgsfzmsqbCode.JNFZJGMC)) + "&lt;/jnfzjgmc1&gt;";
        xml += "&lt;jnfzjgszd&gt;" + requestText(mapFzjghzhbxx.get(ZgsfzmsqbCode.JNFZJGSZD)) + "&lt;/jnfzjgszd&gt;";
        xml += "&lt;jwfzjgmc1&gt;" + requestText(mapFzjghzhbxx.get(ZgsfzmsqbCode.JWFZJGMC)) + "&lt;/jwfzjgmc1&gt;";
        // Follows the same pattern as gjhdqszDm: the stored name, with spaces removed, is looked
        // up in gjhdqdata. The hhqyszgjdqDm element below works the same way.
        xml += "&lt;jwfzjgszgjdqDm&gt;" + YsqjmUtils.getCodeByText(gjhdqdata, mapFzjghzhbxx.get(ZgsfzmsqbCode.JWFZJGSZGJDQ) == null ? "" : mapFzjghzhbxx.get(ZgsfzmsqbCode.JWFZJGSZGJDQ).toString().replace(" ", "")) + "&lt;/jwfzjgszgjdqDm&gt;";
        xml += "&lt;hhqymc&gt;" + requestText(mapFzjghzhbxx.get(ZgsfzmsqbCode.HHQYMC)) + "&lt;/hhqymc&gt;";
        xml += "&lt;hhqynsrsbh&gt;" + requestText(mapFzjghzhbxx.get(ZgsfzmsqbCode.HHQYNSRSBH)) + "&lt;/hhqynsrsbh&gt;";
        // Always written as an empty element; no stored value feeds it.
        xml += "&lt;hhqydjxh/&gt;";
        xml += "&lt;hhqyszgjdqDm&gt;" + YsqjmUtils.getCodeByText(gjhdqdata, mapFzjghzhbxx.get(ZgsfzmsqbCode.HHQYSZGJDQ) == null ? "" : mapFzjghzhbxx.get(ZgsfzmsqbCode.HHQYSZGJDQ).toString().replace(" ", "")) + "&lt;/hhqyszgjdqDm&gt;";
        xml += "&lt;hhqyszd&gt;" + requestText(mapFzjghzhbxx.get(ZgsfzmsqbCode.HHQYSZD)) + "&lt;/hhqyszd&gt;";
        xml += "&lt;/ZMZgsszmsfzmFzjghzhbxxVO&gt;";

        // nsrywmc
        xml += "&lt;nsrywmc&gt;"
                + requestText(mapNsrjbxxLr.get(ZgsfzmsqbCode.NSRYWMC)) + "&lt;/nsrywmc&gt;";

        xml += "&lt;/taxML&gt;";
        xml += "</request>";
        xml += "<xlhId>" + "HWSEALDEMO**" + "</xlhId>";
        xml += "</DzswjYspQtxxVO>";
        return xml;
    }

    /**
     * 将值转义为request内嵌报文中的文本（内层报文转义后再整体转义一次）
     */
    private static String requestText(Object value) {
        if (value == null) {
            return "";
        }
        // Values end up inside an XML document that is itself carried as escaped text, so they are
        // escaped twice. For example "A&B" becomes "A&amp;B" and then "A&amp;amp;B", and "<"
        // becomes "&lt;" and then "&amp;lt;". In each pass "&" must be replaced first, or the "&"
        // just added by "&lt;" would be escaped again. A null value gives an empty element.
        String text = value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * 构建表格（grid）的XML
     *
     * @return
     */
    private String buildGridXml() {
        // ALLgridbody collects the rows, and gridHead is reset for each row and holds one escaped
        // xdxxGridlb element. NXSXDMC and NXSXDTK go through xdmcdata and xdtkdata without spaces
        // removed, while the two amounts go through requestText. For example, two rows produce two
        // consecutive xdxxGridlb elements.
        String ALLgridbody = "";
        String gridHead = "";
        for (int i = 0; i < listSqkhssjmxgxx.size(); i++) {
            gridHead = "";
            gridHead += "&lt;xdxxGridlb&gt;";
            gridHead += "&lt;nxsxdmc1&gt;"
                    + YsqjmUtils.getCodeByText(xdmcdata, (
                    listSqkhssjmxgxx.get(i).get(ZgsfzmsqbCode.NXSXDMC) == null ? "" : listSqkhssjmxgxx.get(i).get(ZgsfzmsqbCode.NXSXDMC)
                            .toString())) + "&lt;/nxsxdmc1&gt;";
            gridHead += "&lt;nxsxdtk&gt;"
                    + YsqjmUtils.getCodeByText(xdtkdata, (
                    listSqkhssjmxgxx.get(i).get(ZgsfzmsqbCode.NXSXDTK) == null ? "" : listSqkhssjmxgxx.get(i).get(ZgsfzmsqbCode.NXSXDTK)
                            .toString())) + "&lt;/nxsxdtk&gt;";
            gridHead += "&lt;nsxzdsrje&gt;"
                    + requestText(listSqkhssjmxgxx.get(i).get(ZgsfzmsqbCode.NSXZDSRJE)) + "&lt;/nsxzdsrje&gt;";

            gridHead += "&lt;yjjmsje&gt;"
                    + requestText(listSqkhssjmxgxx.get(i).get(ZgsfzmsqbCode.YJJMSJE)) + "&lt;/yjjmsje&gt;";
            gridHead += "&lt;/xdxxGridlb&gt;";
            ALLgridbody += gridHead;
        }
        return ALLgridbody;
    }

    /***
     * 加载已提交的数据
     *
     * @param sxid
     */
    private void loadSubmittedData(String sxid) {
        // The progress dialog is dismissed in onSuccess. The query body wraps the given sxid in an
        // sxid element.
        AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
        Map<String, String> params = new HashMap<>();
        params.put("s", "<sxid>" + sxid + "</sxid>");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                AnimDialogHelper.dismiss();
                // The response is serialized to JSON and parsed back into maps before the casts
                // below. A missing DzswjYspXmlsjbVO throws NullPointerException at the next get; a
                // missing yspzXmlsj only skips the section updates.
                Map<String, Object> dataMap = JSONUtils.jsonToMap(JSONUtils.toJson((Map<String, Object>) data));
                Map<String, Object> DzswjYspXmlsjbVO = (Map<String, Object>) dataMap.get("DzswjYspXmlsjbVO");
                Map<String, Object> reportData = (Map<String, Object>) DzswjYspXmlsjbVO.get("yspzXmlsj");
                // Keeps the first ten characters of xgrq as the application date. A null or
                // shorter value throws here, before any section is filled.
                tvSqrq.setText(((String) DzswjYspXmlsjbVO.get("xgrq")).substring(0, 10));
                if (reportData != null) {
                    // 纳税人英文名称
                    mapNsrjbxxLr.put(ZgsfzmsqbCode.NSRYWMC, reportData.get("nsrywmc") == null ? "" : reportData.get("nsrywmc"));

                    Map<String, Object> ZMZgssjmsfzmxxVO = (Map<String, Object>) reportData.get("ZMZgssjmsfzmxxVO");
                    if (ZMZgssjmsfzmxxVO != null) {

                        // A missing flag defaults to "否" before the sfdata lookup. The stored
                        // value is true only when the lookup returns exactly "是".
                        String tsyq1 = ZMZgssjmsfzmxxVO.get("dssjmsfzmysytsyq") == null ? "否" : ZMZgssjmsfzmxxVO.get("dssjmsfzmysytsyq").toString();
                        String tsyq = YsqjmUtils.getNameByCode(sfdata, tsyq1);
                        boolean b = tsyq.equals("是") ? true : false;
                        // Stores the loaded dssjmsfzmysytsyq as a Boolean.
                        mapNsrjbxxLr.put(ZgsfzmsqbCode.DSSJMSFZMYSYTSYQ, b);

                        mapNsrjbxxLr.put(ZgsfzmsqbCode.SQRHDLR, ZMZgssjmsfzmxxVO.get("sqrhdlr") == null ? "" : ZMZgssjmsfzmxxVO.get("sqrhdlr"));
                        mapNsrjbxxLr.put(ZgsfzmsqbCode.SQND, ZMZgssjmsfzmxxVO.get("sqnd") == null ? "" : ZMZgssjmsfzmxxVO.get("sqnd"));
                        mapNsrjbxxLr.put(ZgsfzmsqbCode.TXDZ, ZMZgssjmsfzmxxVO.get("txdz") == null ? "" : ZMZgssjmsfzmxxVO.get("txdz"));
                        mapNsrjbxxLr.put(ZgsfzmsqbCode.QYLXDH, ZMZgssjmsfzmxxVO.get("qylxdh") == null ? "" : ZMZgssjmsfzmxxVO.get("qylxdh"));
                        mapNsrjbxxLr.put(ZgsfzmsqbCode.GJHDQSZ, YsqjmUtils.getNameByCode(gjhdqdata, ZMZgssjmsfzmxxVO.get("gjhdqszDm") == null ? "" : ZMZgssjmsfzmxxVO.get("gjhdqszDm").toString()));
                        mapNsrjbxxLr.put(ZgsfzmsqbCode.YWXM, ZMZgssjmsfzmxxVO.get("ywxm") == null ? "" : ZMZgssjmsfzmxxVO.get("ywxm"));
                        mapNsrjbxxLr.put(ZgsfzmsqbCode.DFNSRMCZW, ZMZgssjmsfzmxxVO.get("dfnsrmczw1") == null ? "" : ZMZgssjmsfzmxxVO.get("dfnsrmczw1"));
                        mapNsrjbxxLr.put(ZgsfzmsqbCode.DYDFNSRSBH, ZMZgssjmsfzmxxVO.get("dydfnsrsbh") == null ? "" : ZMZgssjmsfzmxxVO.get("dydfnsrsbh"));
                        mapNsrjbxxLr.put(ZgsfzmsqbCode.ZCDZ, ZMZgssjmsfzmxxVO.get("zcdz") == null ? "" : ZMZgssjmsfzmxxVO.get("zcdz"));
                        mapNsrjbxxLr.put(ZgsfzmsqbCode.PZWH, ZMZgssjmsfzmxxVO.get("yjsjgljgrddjmqypzwh") == null ? "" : ZMZgssjmsfzmxxVO.get("yjsjgljgrddjmqypzwh"));
                        mapNsrjbxxLr.put(ZgsfzmsqbCode.SJGLJGSZD, ZMZgssjmsfzmxxVO.get("sjgljgszd") == null ? "" : ZMZgssjmsfzmxxVO.get("sjgljgszd"));
                        mapNsrjbxxLr.put(ZgsfzmsqbCode.NSND, ZMZgssjmsfzmxxVO.get("nsnd1") == null ? "" : ZMZgssjmsfzmxxVO.get("nsnd1"));

                    }
                    // 分支机构及合伙企业信息
                    Map<String, Object> ZMZgsszmsfzmFzjghzhbxxVO = (Map<String, Object>) reportData.get("ZMZgsszmsfzmFzjghzhbxxVO");
                    if (ZMZgsszmsfzmFzjghzhbxxVO != null) {
                        mapFzjghzhbxx.put(ZgsfzmsqbCode.JNFZJGSZD, ZMZgsszmsfzmFzjghzhbxxVO.get("jnfzjgszd") == null ? "" : ZMZgsszmsfzmFzjghzhbxxVO.get("jnfzjgszd"));
                        mapFzjghzhbxx.put(ZgsfzmsqbCode.JNFZJGMC, ZMZgsszmsfzmFzjghzhbxxVO.get("jnfzjgmc1") == null ? "" : ZMZgsszmsfzmFzjghzhbxxVO.get("jnfzjgmc1"));
                        mapFzjghzhbxx.put(ZgsfzmsqbCode.JWFZJGMC, ZMZgsszmsfzmFzjghzhbxxVO.get("jwfzjgmc1") == null ? "" : ZMZgsszmsfzmFzjghzhbxxVO.get("jwfzjgmc1"));
                        mapFzjghzhbxx.put(ZgsfzmsqbCode.JWFZJGSZGJDQ, YsqjmUtils.getNameByCode(gjhdqdata, ZMZgsszmsfzmFzjghzhbxxVO.get("jwfzjgszgjdqDm") == null ? "" : ZMZgsszmsfzmFzjghzhbxxVO.get("jwfzjgszgjdqDm").toString()));
                        mapFzjghzhbxx.put(ZgsfzmsqbCode.HHQYNSRSBH, ZMZgsszmsfzmFzjghzhbxxVO.get("hhqynsrsbh") == null ? "" : ZMZgsszmsfzmFzjghzhbxxVO.get("hhqynsrsbh"));
                        mapFzjghzhbxx.put(ZgsfzmsqbCode.HHQYMC, ZMZgsszmsfzmFzjghzhbxxVO.get("hhqymc") == null ? "" : ZMZgsszmsfzmFzjghzhbxxVO.get("hhqymc"));
                        mapFzjghzhbxx.put(ZgsfzmsqbCode.HHQYSZD, ZMZgsszmsfzmFzjghzhbxxVO.get("hhqyszd") == null ? "" : ZMZgsszmsfzmFzjghzhbxxVO.get("hhqyszd"));
                        mapFzjghzhbxx.put(ZgsfzmsqbCode.HHQYSZGJDQ, YsqjmUtils.getNameByCode(gjhdqdata, ZMZgsszmsfzmFzjghzhbxxVO.get("hhqyszgjdqDm") == null ? "" : ZMZgsszmsfzmFzjghzhbxxVO.get("hhqyszgjdqDm").toString()));
                    }
                    Map<String, Object> xdxxGridMap = (Map<String, Object>) reportData.get("xdxxGrid");
                    if (xdxxGridMap != null) {
                        List<Map<String, Object>> xdxxGridlblist = JSONUtils.getList(xdxxGridMap, "xdxxGridlb");
                        if (xdxxGridlblist != null) {
                            // A present grid replaces the list and drops the placeholder row from
                            // createViewImpl; if xdxxGrid or xdxxGridlb is missing, the
                            // placeholder stays. Each server row map is reused as is, gains the
                            // internal keys, and gets IS_LOADED true.
                            listSqkhssjmxgxx = new ArrayList<>();
                            for (int i = 0, length = xdxxGridlblist.size(); i < length; i++) {
                                Map<String, Object> m = xdxxGridlblist.get(i);
                                m.put(ZgsfzmsqbCode.NXSXDMC, YsqjmUtils.getNameByCode(xdmcdata, xdxxGridlblist.get(i).get("nxsxdmc1") == null ? "" : xdxxGridlblist.get(i).get("nxsxdmc1").toString()));
                                m.put(ZgsfzmsqbCode.NXSXDTK, YsqjmUtils.getNameByCode(xdtkdata, xdxxGridlblist.get(i).get("nxsxdtk") == null ? "" : xdxxGridlblist.get(i).get("nxsxdtk").toString()));
                                m.put(ZgsfzmsqbCode.NSXZDSRJE, xdxxGridlblist.get(i).get("nsxzdsrje") == null ? "" : xdxxGridlblist.get(i).get("nsxzdsrje"));
                                m.put(ZgsfzmsqbCode.YJJMSJE, xdxxGridlblist.get(i).get("yjjmsje") == null ? "" : xdxxGridlblist.get(i).get("yjjmsje"));
                                m.put(ZgsfzmsqbCode.IS_LOADED, true);
                                listSqkhssjmxgxx.add(m);

                            }

                        }
                    }
                    // All three labels are set to 已完成 whenever yspzXmlsj is present, whatever the
                    // loaded values are. The next onResume rebuilds them from the collections.
                    nsrjbxxStatus.setText("已完成");
                    nsrjbxxStatus.setTextColor(getResources().getColor(R.color.T5));
                    sqkjssjmxgxxStatus.setText("已完成");
                    sqkjssjmxgxxStatus.setTextColor(getResources().getColor(R.color.T5));
                    fzjghzhbxxStatus.setText("已完成");
                    fzjghzhbxxStatus.setTextColor(getResources().getColor(R.color.T5));

                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error,
                                String errorMessage) {
                super.onError(error, errorMessage);
                loadDataError();
            }
        });
    }

    /**
     * 通用受理接口校验
     */
    private void runTysljkCheck() {
        // The result arrives in the listener, which stores it in checkPassed, the first thing the
        // submit handler tests, and then dismisses the dialog.
        AnimDialogHelper.alertProgressMessage(mActivity);
        if (nsrdjxx != null) {
            TysljkUtils.check(getActivity(), nsrdjxx.getDjxh(), "LCSXA051005001", "SLSXA051005001", new TysljkUtils.onJkResultListener() {

                @Override
                public void onResult(boolean flag) {
                    checkPassed = flag;
                    AnimDialogHelper.dismiss();
                }
            });
        }
    }

    /** ================================选项及码表数据================================================ */
    public static List<Map<String, Object>> sfdata = new ArrayList<Map<String, Object>>();
    /**
     * Tables filled by loadDictionaries; sfdata is the local yes/no list. Until the callback runs,
     * these are the empty lists from createViewImpl, so any lookup through them in that window
     * works against empty lists.
     */
    public static List<Map<String, Object>> gjhdqdata = new ArrayList<>();
    public static List<Map<String, Object>> xdmcdata = new ArrayList<>();
    public static List<Map<String, Object>> xdtkdata = new ArrayList<>();

    private void loadDictionaries() {
        // The callback reads the results by position, so the order of names here decides which
        // list goes into gjhdqdata (0), xdmcdata (1) and xdtkdata (2). Reordering or adding names
        // here needs the same change in the callback.
        List<String> dms = new ArrayList<String>();
        dms.add("dm_gy_gjhdq");
        dms.add("dm_gy_ssxd ");
        dms.add("dm_yh_syssxdtk ");
        YtdUtils.loadCodeTables(dms, mActivity, new YtdUtils.listener() {
            @Override
            public void onLoaded(ArrayList<Map<String, Object>> datas) {
                // A null result calls loadDataError and ends the chain. handleIntentExtras does
                // not run, so neither the reload nor the check happens until a retry succeeds.
                if (datas == null) {
                    loadDataError();
                } else {
                    gjhdqdata = (List<Map<String, Object>>) datas.get(0).get("data");
                    xdmcdata = (List<Map<String, Object>>) datas.get(1).get("data");
                    xdtkdata = (List<Map<String, Object>>) datas.get(2).get("data");
                    handleIntentExtras();
                }

            }
        });
    }

    private void handleIntentExtras() {
        // Without extras nothing runs, and checkPassed stays true. A title equal to "中国税收居民身份证明"
        // after spaces are removed selects edit mode: the button reads "修改" and the stored
        // application is loaded by sxid, using "" when sxid is absent. Any other title runs the
        // TysljkUtils check instead.
        if (mActivity.getIntent().getExtras() != null) {
            Bundle bundle = mActivity.getIntent().getExtras();
            String title = bundle.getString("title") == null ? "" : bundle.getString("title");
            String sxid = bundle.getString("sxid") == null ? "" : bundle.getString("sxid");
            if (title.replace(" ", "").equals("中国税收居民身份证明")) {
                btnSubmit.setText("修改");
                loadSubmittedData(sxid);
            } else {
                runTysljkCheck();
            }
        }
    }

    /**
     * 组装pdf相关信息
     *
     * @return
     */
    private Map<String, Object> buildParams() {
        // Builds the PDF data from display texts, not codes. The form map holds the taxpayer
        // fields, the flag as "是"/"否" and the branch fields, each stored as "" when null. Its keys
        // do not always match the ZgsfzmsqbCode names; for example, NSRYWMC goes to "nsrywxm".
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> form = new HashMap<>();

        form.put("nsrmc", tvNsrmc.getText().toString());
        form.put("nsrsbh", tvNsrsbh.getText().toString());
        form.put("sqrq", tvSqrq.getText().toString());
        form.put("nsrywxm", mapNsrjbxxLr.get(ZgsfzmsqbCode.NSRYWMC) == null ? "" : mapNsrjbxxLr.get(ZgsfzmsqbCode.NSRYWMC));
        boolean b = mapNsrjbxxLr.get(ZgsfzmsqbCode.DSSJMSFZMYSYTSYQ) != null ? (boolean) mapNsrjbxxLr.get(ZgsfzmsqbCode.DSSJMSFZMYSYTSYQ) : false;
        String tsyq = b ? "是" : "否";
        form.put("tsyq", tsyq);
        form.put("sqrhdlr", mapNsrjbxxLr.get(ZgsfzmsqbCode.SQRHDLR) == null ? "" : mapNsrjbxxLr.get(ZgsfzmsqbCode.SQRHDLR));
        form.put("sqnd", mapNsrjbxxLr.get(ZgsfzmsqbCode.SQND) == null ? "" : mapNsrjbxxLr.get(ZgsfzmsqbCode.SQND));
        form.put("txdz", mapNsrjbxxLr.get(ZgsfzmsqbCode.TXDZ) == null ? "" : mapNsrjbxxLr.get(ZgsfzmsqbCode.TXDZ));
        form.put("lxdh", mapNsrjbxxLr.get(ZgsfzmsqbCode.QYLXDH) == null ? "" : mapNsrjbxxLr.get(ZgsfzmsqbCode.QYLXDH));
        form.put("dydfgjdq", mapNsrjbxxLr.get(ZgsfzmsqbCode.GJHDQSZ) == null ? "" : mapNsrjbxxLr.get(ZgsfzmsqbCode.GJHDQSZ));
        form.put("dfnsrmcyw", mapNsrjbxxLr.get(ZgsfzmsqbCode.YWXM) == null ? "" : mapNsrjbxxLr.get(ZgsfzmsqbCode.YWXM));
        form.put("dfnsrmczw", mapNsrjbxxLr.get(ZgsfzmsqbCode.DFNSRMCZW) == null ? "" : mapNsrjbxxLr.get(ZgsfzmsqbCode.DFNSRMCZW));
        form.put("dydfnsrsbh", mapNsrjbxxLr.get(ZgsfzmsqbCode.DYDFNSRSBH) == null ? "" : mapNsrjbxxLr.get(ZgsfzmsqbCode.DYDFNSRSBH));
        form.put("zcdz", mapNsrjbxxLr.get(ZgsfzmsqbCode.ZCDZ) == null ? "" : mapNsrjbxxLr.get(ZgsfzmsqbCode.ZCDZ));
        form.put("pzwh", mapNsrjbxxLr.get(ZgsfzmsqbCode.PZWH) == null ? "" : mapNsrjbxxLr.get(ZgsfzmsqbCode.PZWH));
        form.put("sjgljgszd", mapNsrjbxxLr.get(ZgsfzmsqbCode.SJGLJGSZD) == null ? "" : mapNsrjbxxLr.get(ZgsfzmsqbCode.SJGLJGSZD));
        form.put("nsnd", mapNsrjbxxLr.get(ZgsfzmsqbCode.NSND) == null ? "" : mapNsrjbxxLr.get(ZgsfzmsqbCode.NSND));
        form.put("jnfzjgmc", mapFzjghzhbxx.get(ZgsfzmsqbCode.JNFZJGMC) == null ? "" : mapFzjghzhbxx.get(ZgsfzmsqbCode.JNFZJGMC));
        form.put("jnfzjgszd", mapFzjghzhbxx.get(ZgsfzmsqbCode.JNFZJGSZD) == null ? "" : mapFzjghzhbxx.get(ZgsfzmsqbCode.JNFZJGSZD));
        form.put("jwfzjgmc", mapFzjghzhbxx.get(ZgsfzmsqbCode.JWFZJGMC) == null ? "" : mapFzjghzhbxx.get(ZgsfzmsqbCode.JWFZJGMC));
        form.put("jwfzjgszgj", mapFzjghzhbxx.get(ZgsfzmsqbCode.JWFZJGSZGJDQ) == null ? "" : mapFzjghzhbxx.get(ZgsfzmsqbCode.JWFZJGSZGJDQ));
        form.put("hhqynsrsbh", mapFzjghzhbxx.get(ZgsfzmsqbCode.HHQYNSRSBH) == null ? "" : mapFzjghzhbxx.get(ZgsfzmsqbCode.HHQYNSRSBH));
        form.put("hhqymc", mapFzjghzhbxx.get(ZgsfzmsqbCode.HHQYMC) == null ? "" : mapFzjghzhbxx.get(ZgsfzmsqbCode.HHQYMC));
        form.put("hhqyszgj", mapFzjghzhbxx.get(ZgsfzmsqbCode.HHQYSZGJDQ) == null ? "" : mapFzjghzhbxx.get(ZgsfzmsqbCode.HHQYSZGJDQ));
        form.put("hhqyszd", mapFzjghzhbxx.get(ZgsfzmsqbCode.HHQYSZD) == null ? "" : mapFzjghzhbxx.get(ZgsfzmsqbCode.HHQYSZD));

        // Each detail row gets keys with its 1-based position appended and is wrapped as
        // {"gridlb": row}. For example, the second row yields "nsxxdmc2", "nxsxdtk2", "nxsxdsrje2"
        // and "yjjmje2".
        List<Map<String, Object>> grid = new ArrayList<>();
        for (int i = 0; i < listSqkhssjmxgxx.size(); i++) {
            int j = i + 1;
            Map<String, Object> map = new HashMap<>();
            map.put("nsxxdmc" + j, listSqkhssjmxgxx.get(i).get(ZgsfzmsqbCode.NXSXDMC) == null ? "" : listSqkhssjmxgxx.get(i).get(ZgsfzmsqbCode.NXSXDMC).toString());
            map.put("nxsxdtk" + j, listSqkhssjmxgxx.get(i).get(ZgsfzmsqbCode.NXSXDTK) == null ? "" : listSqkhssjmxgxx.get(i).get(ZgsfzmsqbCode.NXSXDTK).toString());
            map.put("nxsxdsrje" + j, listSqkhssjmxgxx.get(i).get(ZgsfzmsqbCode.NSXZDSRJE) == null ? "" : listSqkhssjmxgxx.get(i).get(ZgsfzmsqbCode.NSXZDSRJE).toString());
            map.put("yjjmje" + j, listSqkhssjmxgxx.get(i).get(ZgsfzmsqbCode.YJJMSJE) == null ? "" : listSqkhssjmxgxx.get(i).get(ZgsfzmsqbCode.YJJMSJE).toString());
            Map<String, Object> mapgridlb = new HashMap<>();
            mapgridlb.put("gridlb", map);
            grid.add(mapgridlb);
        }
        params.put("form", form);
        params.put("grid", grid);

        // XmlUtils.mapToXml turns the form and grid into the params string. The returned map pairs
        // that string with a fixed formId, and the submit handler puts it under "ysqpdf".
        Map<String, Object> ysqpdf = new HashMap<>();
        ysqpdf.put("formId", "051005001");
        ysqpdf.put("params", XmlUtils.mapToXml(params));

        return ysqpdf;
    }
}
