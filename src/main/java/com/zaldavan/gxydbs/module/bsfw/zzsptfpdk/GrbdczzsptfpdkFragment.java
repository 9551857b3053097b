/*
 * Collects a handler's identity, an accepting tax office, lessor and lessee details and goods
 * rows, checks them, and sends everything as one XML save request to the D6666 remote service,
 * then opens YtdhzcxFragment with the saved record. Lessor and lessee details live in the public
 * static jbxxmap and goods rows in the static LwhwxxFragment.lwhwxx, so the sub-pages this
 * fragment opens can reach them; onHiddenChanged re-reads them when the fragment is shown again.
 * The role in dlrType decides which sections are visible, which fields are required and which
 * identity goes into the request. A non-empty sxid from ZzsptfpdkActivity reopens a saved
 * declaration: loadYtdDetail refills the shared state, and the save goes out with czlx 02 instead
 * of 01.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zaldavan.gxydbs.module.bsfw.ytdhzcx.YtdhzcxFragment;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>描述：个人不动产出租增值税普通发票代开（申报）</p>
 */
public class GrbdczzsptfpdkFragment extends BaseFragment {
    /**
     * Public and static, so it is read without an instance; resetState passes it to setTitle each
     * time the view is created.
     */
    public static String ZZSPTFPTITLE = "增值税普通发票代开";// 页面总标题
    // 单位类型 判断自然人 业务办理人 纳税人
    int dlrType;
    /**
     * Code of the accepting tax office, set by the office dialog or by loadYtdDetail; it is sent
     * as zgswjDm and slswjgDm, and as the issuing office code for dlrType 0 and 1.
     */
    String swjgDm;
    /**
     * Escaped goods-row XML; buildGoodsXml resets it to empty before appending, so rows from an
     * earlier submit attempt never pile up.
     */
    String hlmxXml;
    /**
     * Stays null until the DateUtils callback fires; submitDeclaration will not build a request
     * while it is null, because it supplies the sqrq value.
     */
    String serverTime;
    /**
     * Rebuilt on every tap of the office area and kept in a field so the selection callback can
     * dismiss it.
     */
    SlswjgDiolog swjgDialog;
    /**
     * Identity values for the outer DzswjYtdSxVO record; submitDeclaration chooses them by dlrType
     * just before building the body, and nothing else writes them.
     */
    String nsrsbh;
    String nsrmc;
    String djxh;
    String xzqhDm;
    String jdxzDm;
    String zgswskfjDm;
    @ViewInject(R.id.v_zxm)
    private View zxmView;
    @ViewInject(R.id.v_1)
    private View section1View;
    @ViewInject(R.id.v_2)
    private View section2View;
    @ViewInject(R.id.tv_slswjg)
    private TextView slswjgText;// 税务机关
    @ViewInject(R.id.tv_nsrwc)
    private TextView nsrwcText;// 办税人信息完成状态(出租方纳税人信息)
    @ViewInject(R.id.tv_hwxxwc)
    private TextView hwxxwcText;// 办税人信息完成状态(劳务或应税劳务、服务信息)
    @ViewInject(R.id.et_sfzhm)
    private EditText sfzhmEdit;
    @ViewInject(R.id.et_xm)
    private EditText nameEdit;
    /**
     * Read once when the fragment object is constructed; a null value here puts the fragment into
     * dlrType 0 in initRoleView.
     */
    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();// 纳税人登记信息
    User user = GlobalVar.getInstance().getUser_2();// 登陆用户信息 user
    /**
     * Set only after a successful save, so a failed or interrupted submit can be tried again,
     * while a tap after success only shows a toast.
     */
    Boolean submitted = false;
    List<Zzs_lwhwxxsj> lwhwxxList = LwhwxxFragment.lwhwxx;
    @ViewInject(R.id.ll_czfnsrxx)
    private LinearLayout czfnsrxxLayout;// 出租方纳税人信息布局
    @ViewInject(R.id.ll_lwhwxx)
    private LinearLayout lwhwxxLayout;// 劳务或应税劳务、服务信息布局
    @ViewInject(R.id.ll_xyb)
    private LinearLayout xybLayout;// 协议办理布局
    @ViewInject(R.id.btn_submit)
    private Button submitButton;// 提交按钮
    // 证件名称List
    private List<String> sfzjlxNames = new ArrayList<String>();
    // 证件代码List
    private List<CxdmBean> sfzjlxCodes = new ArrayList<CxdmBean>();
    // 证件List<Map>
    List<Map<String, Object>> sfzjlxData = new ArrayList<Map<String, Object>>();
    // 保存业务表id
    private String initialSxid = ZzsptfpdkActivity.sxid;
    /**
     * Working copy used in requests; both sxid fields take the activity's static value at
     * construction time, so the activity must set it before creating this fragment.
     */
    private String sxid = ZzsptfpdkActivity.sxid;
    // 信息集合map
    public static Map<String, Object> jbxxmap;
    /**
     * Operation type written unescaped into czlx: 01 for a new declaration, switched to 02 by
     * loadExistingState when a saved sxid is reopened.
     */
    private String czlx = "01";
    /**
     * These public static flags are reset to false in resetState; within this class nothing reads
     * them afterwards.
     */
    public static Boolean getnsrxx = false;
    public static Boolean nsrwc = false;
    public static Boolean hwxxwc = false;
    /**
     * Path of the last office choice, passed to each new SlswjgDiolog; every selection callback
     * clears it and, for a non-empty choice, refills it with codes[1], names[1] and names[2].
     */
    List<String> swjgSelection = new ArrayList<String>();// 税务机关选择路径信息list
    /**
     * Become true when a reopened declaration's sub-page is entered, so onHiddenChanged recomputes
     * that section's status instead of keeping the 已完成 preset by loadExistingState.
     */
    Boolean czfnsrEditing = false;
    Boolean lwhwxxEditing = false;
    /**
     * Guards against showing a second office dialog; only the dialog's dismiss listener clears it.
     */
    Boolean swjgDialogShowing = false;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始控件
        View v = inflater.inflate(R.layout.fragment_grbdczzsptfpdk, null);
        ViewUtils.inject(this, v);
        init();
        return v;
    }

    /**
     * While hidden, the activity's isBack flag is false; when shown again it is true and the two
     * completion labels are refreshed from the shared state. For a reopened declaration a section
     * is refreshed only if its sub-page was entered; otherwise the preset 已完成 stays.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            ZzsptfpdkActivity.isBack = false;
        } else {
            ZzsptfpdkActivity.isBack = true;
            if (initialSxid == "" || czfnsrEditing) {
                if (isFormComplete()) {
                    nsrwcText.setText("已完成");
                    nsrwcText.setTextColor(getResources().getColor(R.color.T5));
                } else {
                    nsrwcText.setText("未完成");
                    nsrwcText.setTextColor(getResources().getColor(R.color.T1));
                }
            }
            // Every row needs a name and an amount: the label turns 未完成 at the first row missing
            // either and the loop stops, and reads 已完成 only after all rows pass. A null list skips
            // the check, and an empty list leaves the label unchanged.
            if ((initialSxid == "" || lwhwxxEditing) && LwhwxxFragment.lwhwxx != null) {
                for (int i = 0; i < LwhwxxFragment.lwhwxx.size(); i++) {
                    if (LwhwxxFragment.lwhwxx.get(i).getHwlwmc().equals("") || LwhwxxFragment.lwhwxx.get(i).getAmount().equals("")) {
                        hwxxwcText.setText("未完成");
                        hwxxwcText.setTextColor(getResources().getColor(R.color.T1));
                        break;
                    } else {
                        hwxxwcText.setText("已完成");
                        hwxxwcText.setTextColor(getResources().getColor(R.color.T5));
                    }
                }
            }
        }
        super.onHiddenChanged(hidden);
    }

    // 验证必填字段是否填写
    private Boolean isFormComplete() {
        // For dlrType 2 the region (czfxzqh) and street (czfssjdxz) codes are not required,
        // matching the submit checks, which ask for them only from types 0 and 1.
        if (dlrType != 0 && dlrType != 1) {
            if (isFieldFilled("czfnsrsbh") && isFieldFilled("czfnsrmc") && isFieldFilled("czfdz")
                    && isFieldFilled("czflxdh") && isFieldFilled("ccfnsrmc")) {
                return true;
            }
            return false;
        } else {
            if (isFieldFilled("czfnsrsbh") && isFieldFilled("czfnsrmc") && isFieldFilled("czfdz")
                    && isFieldFilled("czflxdh") && isFieldFilled("czfxzqh") && isFieldFilled("czfssjdxz")
                    && isFieldFilled("ccfnsrmc")) {
                return true;
            }
            return false;
        }
    }

    // 验证字段是否填写
    private Boolean isFieldFilled(String fieldName) {
        // A missing key casts to null, which nullToEmpty turns into "", so absent, null, "null"
        // and "true" values all count as unfilled. jbxxmap must already exist, which initJbxxMap
        // ensures during init.
        if (nullToEmpty((String) jbxxmap.get(fieldName)).equals("")) {
            return false;
        }
        return true;
    }

    /**
     * The order matters: loadExistingState starts the detail request before initJbxxMap and
     * resetState recreate jbxxmap and LwhwxxFragment.lwhwxx, and its callback writes into the new
     * objects, so it relies on the response arriving after init returns.
     */
    private void init() {
        loadExistingState();
        initRoleView();
        fetchServerTime();
        initJbxxMap();
        resetState();
        setRetryListener();
        loadDictionaries();
    }

    // 初始化已有业务状态
    private void loadExistingState() {
        // A non-empty sxid means a saved declaration is reopened: it is submitted as czlx 02, its
        // stored data is fetched, and both sections are marked complete at once since their data
        // comes from the server.
        if (initialSxid != "") {
            czlx = "02";
            loadYtdDetail();
            nsrwcText.setText("已完成");
            nsrwcText.setTextColor(getResources().getColor(R.color.T5));
            hwxxwcText.setText("已完成");
            hwxxwcText.setTextColor(getResources().getColor(R.color.T5));
        }
    }

    // 发票代开界面刷新加载
    private void setRetryListener() {
        // The activity's retry action reloads only the dictionaries and the server time; the
        // detail of a reopened declaration is not requested again.
        mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {
            @Override
            public void onRetry() {
                loadDictionaries();
                fetchServerTime();
            }
        });
    }

    /**
     * Two separate requests for the dm_gy_sfzjlx code table: one returns parallel name and code
     * lists, the other the full rows as maps. All three fields are reassigned from the callback
     * result maps, and the lessor-page tap passes whatever they hold at that moment.
     */
    private void loadDictionaries() {
        // 证件类型
        YtdUtils.loadCodeNames(mActivity, sfzjlxNames, sfzjlxCodes, "dm_gy_sfzjlx",
                new YtdUtils.newlistener() {
                    @Override
                    public void onResult(Map<String, Object> map) {
                        sfzjlxNames = (List<String>) map.get("nr");
                        sfzjlxCodes = (List<CxdmBean>) map.get("dn");
                    }
                });
        // 在线获取代码表
        YtdUtils.loadCodeTable(mActivity, "dm_gy_sfzjlx",
                new YtdUtils.newlistener() {
                    @Override
                    public void onResult(Map<String, Object> map) {
                        // An empty row list counts as a load failure: loadDataError is called and
                        // sfzjlxData keeps its previous value.
                        if (((List<Map<String, Object>>) map.get("listmap")).size() == 0) {
                            loadDataError();// 数据加载错误时
                        } else {
                            sfzjlxData = (List<Map<String, Object>>) map.get("listmap");// 证件类型
                        }
                    }
                });
    }

    /**
     * Clears the static state so nothing from a previous declaration carries over: flags off,
     * fromType 1 for a new entry and an empty goods list. For a reopened declaration the
     * loadYtdDetail callback later replaces the list and sets fromType 2.
     */
    private void resetState() {
        setTitle(ZZSPTFPTITLE);
        getnsrxx = false;
        // 选择从哪个界面跳转到劳务或应税劳务、服务信息界面
        LwhwxxFragment.fromType = 1;
        // 清空上一次劳务信息
        LwhwxxFragment.lwhwxx = new ArrayList<Zzs_lwhwxxsj>();
        nsrwc = false;
        hwxxwc = false;
    }

    /**
     * One handler for the five tappable areas, switching on the view id.
     */
    @OnClick({R.id.btn_submit, R.id.btn_xyb, R.id.ll_czfnsrxx, R.id.ll_lwhwxx,R.id.ll_swjg})
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_xyb:
            // 协议办理按钮
            confirmAgent(sfzhmEdit.getText().toString());
            break;
        // Entering the lessor and lessee page of a reopened declaration marks that section as
        // edited. The certificate tables travel in a HashMap cast to Serializable, so every list
        // put in it must itself be serializable for the bundle to be stored.
        case R.id.ll_czfnsrxx:// 进入个人纳税人信息
            if (initialSxid != "") {
                czfnsrEditing = true;
            }
            Bundle bundle = new Bundle();
            Map<String, Object> datalist = new HashMap<String, Object>();
            // 传递参数(证件的名字、代码)
            datalist.put("czfsfzjlx", sfzjlxNames);
            datalist.put("czfsfzjlxdn", sfzjlxCodes);
            // 传递证件详细信息
            datalist.put("sfzjlxdata", sfzjlxData);

            bundle.putSerializable("list",
                    (Serializable) datalist);
            nextFragment(new FpnsrjbxxFragment(), bundle);
            break;
        // No data travels in a bundle here; on return this fragment reads the rows back from the
        // static LwhwxxFragment.lwhwxx list.
        case R.id.ll_lwhwxx:
            if (initialSxid != "") {
                lwhwxxEditing = true;
            }
            nextFragment(new LwhwxxFragment());
            break;
        case R.id.ll_swjg:// 选择受理机关弹窗按钮
            swjgDialog = new SlswjgDiolog( mActivity, swjgSelection,
                new SlswjgDiolog.OngetSwjgListener() {
                    @Override
                    public void onGetSwjg(String swjgmc, String swjgdm) {
                        // The dialog reports slash-separated name and code paths. For names
                        // "A/B/C" and codes "a/b" the label shows A, swjgDm becomes a, czfxzqhmc C
                        // and czfxzqh b, and the saved path is b, B, C. A non-empty choice needs
                        // at least three names and two codes, or the array access throws.
                        swjgSelection.clear();
                        // An empty name blanks the label, the office code and both region values,
                        // and the dialog stays open.
                        if (swjgmc.equals("")) {
                            slswjgText.setText(swjgmc);// 税务所名称
                            swjgDm = swjgdm;// 税务所代码
                            jbxxmap.put("czfxzqhmc", swjgmc);
                            jbxxmap.put("czfxzqh", swjgdm);
                        } else {
                            String[] names = swjgmc.split("/");
                            String[] codes = swjgdm.split("/");
                            slswjgText.setText(names[0]);// 税务所名称
                            swjgDm = codes[0];// 税务所代码
                            jbxxmap.put("czfxzqhmc", names[2]);
                            jbxxmap.put("czfxzqh", codes[1]);
                            // 保存选择路径
                            swjgSelection.add(codes[1]);
                            swjgSelection.add(names[1]);
                            swjgSelection.add(names[2]);
                            swjgDialog.dismiss();
                        }
                    }
                }, 4);
            // A dismiss from any cause frees the guard checked below.
            swjgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    swjgDialogShowing = false;
                }
            });
            if (swjgDialogShowing) {
                toast("请不要重复点击");
                return;
            } else {
                swjgDialogShowing = true;
                swjgDialog.show();
            }
            break;
        // Checks run in order, and the first failure shows its toast and returns, so one tap gives
        // at most one message. Several checks call equals on raw map values and so depend on
        // initJbxxMap's empty-string defaults or on values the detail loader stored through
        // nullToEmpty.
        case R.id.btn_submit:
            // 提交按钮
            if (submitted) {
                toast("已经申报，不重复申报");
                return;
            }
            if (slswjgText.getText().toString().equals("")) {
                toast("经办人受理税务机关没有填写");
                return;
            } else if (!Validator.isValidIdNumber(sfzhmEdit.getText().toString())) {
                toast(Validator.errorMessage);
                return;
            } else if (nameEdit.getText().toString().equals("")) {
                toast("经办人姓名没有填写");
                return;
            } else if (nsrwcText.getText().equals("未完成")) {
                toast("出租方、承租方纳税人信息需要查看");
                return;
            } else if (hwxxwcText.getText().equals("未完成")) {
                toast("劳务或应税劳务、服务信息需要查看");
                return;
            } else if (((String) jbxxmap.get("czfnsrsbh")).equals("")) {
                toast("出租方纳税人识别号没有填写");
                return;
            } else if (nullToEmpty((String) jbxxmap.get("czfnsrmc")).equals("")) {
                toast("出租方纳税人名称没有填写");
                return;
            } else if (((String) jbxxmap.get("czfdz")).equals("")) {
                toast("出租方地址没有填写");
                return;
            } else if (((String) jbxxmap.get("czflxdh")).equals("")) {
                toast("出租房联系电话没有填写");
                return;
            } else if ((dlrType == 0 || dlrType == 1)
                    && ((String) jbxxmap.get("czfxzqh")).equals("")) {
                toast("出租方行政区划没有填写");
                return;
            } else if ((dlrType == 0 || dlrType == 1)
                    && ((String) jbxxmap.get("czfssjdxz")).equals("")) {
                toast("出租方所属街道乡镇没有填写");
                return;
            } else if (!((String) jbxxmap.get("zlyfq")).equals("")
                    && ((String) jbxxmap.get("zlyfz")).equals("")) {
                // Rental months must be given both or not at all: a start without an end stops
                // here, an end without a start stops at the next check.
                toast("请填写租赁月份止");
                return;
            } else if (!((String) jbxxmap.get("zlyfz")).equals("")
                    && ((String) jbxxmap.get("zlyfq")).equals("")) {
                toast("请填写租赁月份起");
                return;
            } else if (((String) jbxxmap.get("ccfnsrmc")).equals("")) {
                toast("出租方纳税人名称没有填写");
                return;
            } else if (LwhwxxFragment.lwhwxx == null) {
                toast("请先填写劳务货物信息");
                return;
            } else {
                // Rows are checked one at a time, name before amount, so the first incomplete row
                // decides the message; an empty list goes straight on to submission.
                for (int i = 0; i < LwhwxxFragment.lwhwxx.size(); i++) {
                    if (LwhwxxFragment.lwhwxx.get(i).getHwlwmc()
                            .equals("")) {
                        toast("货物（劳务）名称没有填写");
                        return;
                    } else if (LwhwxxFragment.lwhwxx.get(i).getAmount()
                            .equals("")) {
                        toast("金额没有填写");
                        return;
                    }
                }
                // hlmxXml must be rebuilt first, because submitDeclaration splices that field into
                // the request body.
                prepareGoods();// 准备货物数据
                submitDeclaration();
            }
        break;
        default:
        break;
        }
    }

    // 当前指证信息集合
    private void initJbxxMap() {
        // Replacing the static map with every key set to "" gives the later checks a non-null
        // String for each field. Lessor fields use the czf prefix, lessee fields ccf, handler
        // fields jbr, and the rental months are zlyfq and zlyfz.
        jbxxmap = new HashMap<String, Object>();
        jbxxmap.put("jbrnsrsbh", "");
        jbxxmap.put("jbrnsrmc", "");
        jbxxmap.put("jbrdjxh", "");
        jbxxmap.put("czfsfzjlx", "");
        jbxxmap.put("czfsfzjlxdm", "");
        jbxxmap.put("czfnsrsbh", "");
        jbxxmap.put("czfnsrmc", "");
        jbxxmap.put("czfdjxh", "");
        jbxxmap.put("czfdz", "");
        jbxxmap.put("czflxdh", "");
        jbxxmap.put("czfxzqh", "");
        jbxxmap.put("czfxzqhmc", "");
        jbxxmap.put("czfssjdxz", "");
        jbxxmap.put("czfssjdxzmc", "");
        jbxxmap.put("czfzgsws", "");
        jbxxmap.put("zlyfq", "");
        jbxxmap.put("zlyfz", "");
        jbxxmap.put("ccfnsrsbh", "");
        jbxxmap.put("ccfnsrmc", "");
        jbxxmap.put("ccflxdh", "");
    }

    // 初始化用户角色的View展示
    private void initRoleView() {
        // dlrType is 0 when no taxpayer registration is loaded, 1 when GlobalVar reports a natural
        // person and 2 otherwise. Type 0 and a new type 1 start with the lower sections and the
        // submit button hidden until confirmAgent reveals them. Type 1 prefills handler ID and
        // name from the logged-in user; type 2 prefills them from GlobalVar extras and skips the
        // agreement step.
        if (nsrdjxx == null) {
            dlrType = 0;
            section1View.setVisibility(View.GONE);
            section2View.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            czfnsrxxLayout.setVisibility(View.GONE);
            lwhwxxLayout.setVisibility(View.GONE);
            zxmView.setVisibility(View.GONE);
        } else {
            if (GlobalVar.getInstance().isZrr()) {
                dlrType = 1;
                if (initialSxid == "") {
                    section1View.setVisibility(View.GONE);
                    section2View.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    czfnsrxxLayout.setVisibility(View.GONE);
                    lwhwxxLayout.setVisibility(View.GONE);
                    zxmView.setVisibility(View.GONE);
                    sfzhmEdit.setText(user.getZjhm());
                    nameEdit.setText(user.getNsrmc());
                } else {
                    // A reopened declaration for a natural person skips the agreement step and
                    // keeps the remaining sections visible.
                    xybLayout.setVisibility(View.GONE);
                }
            } else {
                dlrType = 2;
                // 隐藏协议办理部分
                xybLayout.setVisibility(View.GONE);
                // 登陆者是办税人
                sfzhmEdit.setText(
                        GlobalVar.getInstance().getExtras().getJbrsfzjhm());
                nameEdit.setText(GlobalVar.getInstance().getExtras().getJbrmc());
            }
        }
    }

    // 同意协议办理
    private void confirmAgent(String idNum) {
        // The three presence checks come before the ID format check, which validates the idNum
        // argument; the click handler reads it from the same edit box. On success the hidden
        // sections appear and the ID number is copied into jbxxmap as czfnsrsbh, the lessor
        // taxpayer number.
        if (slswjgText.getText().toString().equals("")) {
            toast("请填写受理税务机关");
        } else if (sfzhmEdit.getText().toString().equals("")) {
            toast("请填写经办人身份证件号码");
        } else if (nameEdit.getText().toString().equals("")) {
            toast("请填写经办人姓名");
        } else {
            if (Validator.isValidIdNumber(idNum)) {
                xybLayout.setVisibility(View.GONE);
                section2View.setVisibility(View.VISIBLE);
                czfnsrxxLayout.setVisibility(View.VISIBLE);
                lwhwxxLayout.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                zxmView.setVisibility(View.VISIBLE);
                jbxxmap.put("czfnsrsbh", sfzhmEdit.getText().toString());// 经办人纳税人识别号
            } else {
                toast(Validator.errorMessage);
                return;
            }
        }
    }

    // 准备货物数据
    private void prepareGoods() {
        buildGoodsXml();
    }

    // 组装劳务或应税劳务XML
    private void buildGoodsXml() {
        // Each row becomes one escaped fpdkZzsptfpHlmxGridlb element, since it lands inside the
        // request text. sjgsdq carries the total row count in every row, so three rows each get 3.
        // je is the amount divided by 1.05 and formatted by NumberUtils, and se is
        // YtdUtils.computeTax of that value; an amount of 105 gives a je of about 100. Amounts
        // must parse as doubles, or Double.valueOf throws NumberFormatException.
        String sjgsdq;
        hlmxXml = "";
        List<Zzs_lwhwxxsj> list = LwhwxxFragment.lwhwxx;
        // 货物或劳务
        for (int i = 0; i < list.size(); i++) {
            int num = list.size();
            sjgsdq = String.valueOf(num);
            // 添加模型
            hlmxXml += "&lt;fpdkZzsptfpHlmxGridlb&gt;&lt;sjgsdq&gt;"
                    + sjgsdq + "&lt;/sjgsdq&gt;&lt;hlsl&gt;"
                    + escapeNestedXml(list.get(i).getHlsl())
                    + "&lt;/hlsl&gt;&lt;se&gt;"
                    + YtdUtils.computeTax(
                            NumberUtils
                                    .format(Double.valueOf(list.get(i).getAmount())
                                            / 1.05))
                    + "&lt;/se&gt;&lt;dwslDm&gt;&lt;/dwslDm&gt;&lt;zzsfpuuid&gt;&lt;/zzsfpuuid&gt;&lt;slzsl&gt;&lt;/slzsl&gt;&lt;je&gt;"
                    + NumberUtils.format(
                            Double.valueOf(list.get(i).getAmount())
                                    / 1.05)
                    + "&lt;/je&gt;&lt;hldj&gt;"
                    + escapeNestedXml(list.get(i).getHldj())
                    + "&lt;/hldj&gt;&lt;lrrDm&gt;&lt;/lrrDm&gt;&lt;hwlwmc&gt;"
                    + escapeNestedXml(list.get(i).getHwlwmc())
                    + "&lt;/hwlwmc&gt;&lt;xgrDm&gt;&lt;/xgrDm&gt;&lt;ggxh&gt;"
                    + escapeNestedXml(list.get(i).getGgxh())
                    + "&lt;/ggxh&gt;&lt;zzsfpmxuuid&gt;3&lt;/zzsfpmxuuid&gt;&lt;xse&gt;"

                    + escapeNestedXml(list.get(i).getAmount())
                    + "&lt;/xse&gt;+&lt;kce&gt;"
                    + escapeNestedXml(list.get(i).getKce())

                    + "&lt;/kce&gt;&lt;/fpdkZzsptfpHlmxGridlb&gt;";

        }
    }

    // 代开发票申报
    private void submitDeclaration() {
        // The outer-record identity depends on the role: type 0 uses the typed handler ID and name
        // with lessor codes from jbxxmap, type 1 the user's name and registration number with the
        // taxpayer number from nsrdjxx, and type 2 takes everything from nsrdjxx.
        if (dlrType == 0) {
            nsrsbh = sfzhmEdit.getText().toString();
            nsrmc = nameEdit.getText().toString();
            djxh = (String) jbxxmap.get("czfdjxh");
            xzqhDm = (String) jbxxmap.get("czfxzqh");
            jdxzDm = (String) jbxxmap.get("czfssjdxz");
            zgswskfjDm = swjgDm;
        } else if (dlrType == 1) {
            nsrsbh = nsrdjxx.getNsrsbh();
            nsrmc = user.getNsrmc();
            djxh = user.getDjxh();
            xzqhDm = (String) jbxxmap.get("czfxzqh");
            jdxzDm = (String) jbxxmap.get("czfssjdxz");
            zgswskfjDm = swjgDm;
        } else if (dlrType == 2) {
            nsrsbh = nsrdjxx.getNsrsbh();
            nsrmc = nsrdjxx.getNsrmc();
            djxh = nsrdjxx.getDjxh();
            xzqhDm = nsrdjxx.getScjydzxzqhszDm();
            jdxzDm = nsrdjxx.getJdxzDm();
            zgswskfjDm = nsrdjxx.getZgswskfjDm();
        }
        // The server time fills sqrq; without it a new fetch starts and the user must tap submit
        // again, since submitted stays false.
        if (serverTime == null) {
            toast("正在获取服务器时间，请稍后再试");
            fetchServerTime();
            return;
        }
        // PbUtils.getUserCode supplies lrrDm, which is inserted into the header without escaping,
        // as is czlx.
        String lrrDm = PbUtils.getUserCode();
        // The s value holds three records: DzswjYtdSxVO with the header, an empty
        // DzswjYtdFlzlxxGrid, and DzswjYtdQtxxVO whose request element carries a whole taxML
        // document as escaped text. Header values pass through escapeXml once, request values
        // through escapeNestedXml. lcslid gets a fresh PbUtils.generateId only when sxid is
        // non-empty. The inner zgswskfjDm is swjgDm for types 0 and 1 and jbxxmap's czfzgsws for
        // type 2, and sqrq is serverTime with each slash turned into a dash.
        Map<String, Object> body = new HashMap<String, Object>();
        // 构建数据包
        body.put("s", "<DzswjYtdSxVO><xgrq></xgrq><lrrDm>" + lrrDm + "</lrrDm>"
                + "<qsry_Dm></qsry_Dm>" + "<shr></shr>" + "<xtbm>DZSWJAPP</xtbm>"
                + "<ywyDm>01</ywyDm>" + "<lrrq></lrrq>" + "<shsj></shsj>"
                + "<djxh>" + escapeXml(djxh) + "</djxh>" + "<sxblztDm>10</sxblztDm>"
                + "<zgswskfjDm>" + escapeXml(zgswskfjDm) + "</zgswskfjDm>" + "<nsrmc>"
                + escapeXml(nsrmc) + "</nsrmc>" + "<lcslid>"
                + (sxid.equals("") ? "" : PbUtils.generateId()) + "</lcslid>"
                + "<slswsxDm>SXW021000002</slswsxDm>" + "<sqlsh></sqlsh>"
                + "<sxbt>个人不动产出租发票代开（增值税普通发票）</sxbt>" // 事项标题
                + "<slyj></slyj>" + "<spjg></spjg>" + "<xgrDm></xgrDm>"
                + "<yshryDm></yshryDm>" + "<dzbzdszlDm></dzbzdszlDm>"
                + "<cxbz>N</cxbz>" + "<lcswsxDm>LCSXW021000002</lcswsxDm>"
                + "<xzqhszDm>" + escapeXml(xzqhDm) + "</xzqhszDm>" + "<zgswjDm>"
                + escapeXml(swjgDm) + "</zgswjDm>" + "<sjgsdq></sjgsdq>" + "<xybz>Y</xybz>"
                + "<nsrsbh>" + escapeXml(nsrsbh) + "</nsrsbh>" + "<dlrsfzjhm>"
                + escapeXml(sfzhmEdit.getText().toString()) + "</dlrsfzjhm>" + "<dlrxm>"
                + escapeXml(nameEdit.getText().toString()) + "</dlrxm>" + "<sxid>" + escapeXml(sxid)
                + "</sxid>" + "<scsxid></scsxid>"
                + "<yhid></yhid>"
                + "<qx></qx>" + "<wsbjqx></wsbjqx>" + "<yybz>1</yybz>"
                + "<czlx>" + czlx + "</czlx>" + "</DzswjYtdSxVO>"
                + "<DzswjYtdFlzlxxGrid>" + "</DzswjYtdFlzlxxGrid>"
                + "<DzswjYtdQtxxVO>" // DzswjYtdQtxxVO
                + "<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;"
                + "&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;"
                + "&lt;taxML xsi:type=\"HXZGFP15155Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_FP_15155_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;"
                + "&lt;zzsptfpFpdksbdVO&gt;" + "&lt;fpdkSqVO&gt;"
                + "&lt;zgswskfjDm&gt;"
                + escapeNestedXml(dlrType == 0 || dlrType == 1 ? swjgDm
                        : jbxxmap.get("czfzgsws"))
                + "&lt;/zgswskfjDm&gt;" + "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;"
                + "&lt;kjbz&gt;Y&lt;/kjbz&gt;" + "&lt;djxh&gt;"
                + escapeNestedXml(jbxxmap.get("czfdjxh")) + "&lt;/djxh&gt;"
                + "&lt;hyDm&gt;12121&lt;/hyDm&gt;" + "&lt;jdxzDm&gt;"
                + escapeNestedXml(jbxxmap.get("czfssjdxz")) + "&lt;/jdxzDm&gt;"
                + "&lt;pzxh&gt;21212&lt;/pzxh&gt;"
                + "&lt;kpje&gt;111&lt;/kpje&gt;" + "&lt;jmyy&gt;&lt;/jmyy&gt;"
                + "&lt;kplxDm&gt;01&lt;/kplxDm&gt;"
                + "&lt;zfrq1&gt;&lt;/zfrq1&gt;" + "&lt;sqrxm&gt;"
                + escapeNestedXml(nameEdit.getText().toString()) + "&lt;/sqrxm&gt;"
                + "&lt;lcslid&gt;&lt;/lcslid&gt;"
                + "&lt;sqdhm&gt;&lt;/sqdhm&gt;" + "&lt;sqrq&gt;"
                + serverTime.replace("/", "-") + "&lt;/sqrq&gt;"
                + "&lt;dksquuid&gt;&lt;/dksquuid&gt;"
                + "&lt;dkfplbDm&gt;&lt;/dkfplbDm&gt;"
                + "&lt;lrrDm&gt;&lt;/lrrDm&gt;" + "&lt;slswjgDm&gt;" + escapeNestedXml(swjgDm)
                + "&lt;/slswjgDm&gt;" + "&lt;xzqhszDm&gt;" + escapeNestedXml(jbxxmap.get("czfxzqh"))
                + "&lt;/xzqhszDm&gt;" + "&lt;xgrDm&gt;&lt;/xgrDm&gt;"
                + "&lt;zfrDm&gt;&lt;/zfrDm&gt;" + "&lt;jmsbz&gt;N&lt;/jmsbz&gt;"
                + "&lt;ybsfe&gt;&lt;/ybsfe&gt;"
                + "&lt;dksqje&gt;&lt;/dksqje&gt;"
                + "&lt;sqdhm&gt;2222&lt;/sqdhm&gt;" + "&lt;zrrbz&gt;N&lt;/zrrbz&gt;"
                + "&lt;zfbz1&gt;N&lt;/zfbz1&gt;"
                + "&lt;slrq&gt;20150202&lt;/slrq&gt;"
                + "&lt;slrDm&gt;2222&lt;/slrDm&gt;"
                + "&lt;jmslxDm&gt;&lt;/jmslxDm&gt;" + "&lt;fybh&gt;&lt;/fybh&gt;"
                + "&lt;fplxDm&gt;01&lt;/fplxDm&gt;"
                + "&lt;zjsrsfft&gt;&lt;/zjsrsfft&gt;" + "&lt;qxq&gt;"
                + escapeNestedXml(jbxxmap.get("zlyfq")) + "&lt;/qxq&gt;" +
                "&lt;qxz&gt;" + escapeNestedXml(jbxxmap.get("zlyfz")) + "&lt;/qxz&gt;" +
                "&lt;sfzczf&gt;&lt;/sfzczf&gt;" + "&lt;htbh&gt;&lt;/htbh&gt;"
                + "&lt;fcjycjxxuuid&gt;3333&lt;/fcjycjxxuuid&gt;"
                + "&lt;/fpdkSqVO&gt;" + "&lt;fpdkSfmxGrid&gt;"
                + "&lt;fpdkSfmxGridlb&gt;"
                + "&lt;sjgsdq&gt;aaaaaaaaaaa&lt;/sjgsdq&gt;"
                + "&lt;jsfyj&gt;3333&lt;/jsfyj&gt;"
                + "&lt;skssqz&gt;20150101&lt;/skssqz&gt;" + "&lt;hyDm&gt;3&lt;/hyDm&gt;" +
                "&lt;zszspmDm&gt;3&lt;/zszspmDm&gt;" + "&lt;zfrq1&gt;3&lt;/zfrq1&gt;"
                + "&lt;gldksquuid&gt;3&lt;/gldksquuid&gt;"
                + "&lt;zszszmDm&gt;&lt;/zszszmDm&gt;"
                + "&lt;zszsxmDm&gt;&lt;/zszsxmDm&gt;"
                + "&lt;jmsfe&gt;&lt;/jmsfe&gt;" + "&lt;yjsfe&gt;&lt;/yjsfe&gt;"
                + "&lt;zszmDm&gt;&lt;/zszmDm&gt;"
                + "&lt;jmspjguuid&gt;&lt;/jmspjguuid&gt;"
                + "&lt;zsxmDm&gt;&lt;/zsxmDm&gt;"
                + "&lt;dkfplbDm&gt;aa&lt;/dkfplbDm&gt;"
                + "&lt;dksquuid&gt;&lt;/dksquuid&gt;"
                + "&lt;sfmxuuid&gt;&lt;/sfmxuuid&gt;"
                + "&lt;lrrDm&gt;&lt;/lrrDm&gt;" + "&lt;sskcs&gt;&lt;/sskcs&gt;"
                + "&lt;xgrDm&gt;&lt;/xgrDm&gt;" + "&lt;zfrDm&gt;&lt;/zfrDm&gt;"
                + "&lt;ybsfe&gt;&lt;/ybsfe&gt;" + "&lt;ynsfe&gt;&lt;/ynsfe&gt;"
                + "&lt;yxkcje&gt;&lt;/yxkcje&gt;" + "&lt;srze&gt;&lt;/srze&gt;"
                + "&lt;zspmDm&gt;&lt;/zspmDm&gt;"
                + "&lt;zfbz1&gt;&lt;/zfbz1&gt;" + "&lt;sfl&gt;&lt;/sfl&gt;"
                + "&lt;skssqq&gt;&lt;/skssqq&gt;"
                + "&lt;jyxmDm&gt;&lt;/jyxmDm&gt;"
                + "&lt;nsqnyjse&gt;&lt;/nsqnyjse&gt;"
                + "&lt;sqdhm&gt;&lt;/sqdhm&gt;" + "&lt;tddjDm&gt;&lt;/tddjDm&gt;"
                + "&lt;zjsrsfft&gt;&lt;/zjsrsfft&gt;" + "&lt;qxq&gt;&lt;/qxq&gt;"
                + "&lt;qxz&gt;&lt;/qxz&gt;" + "&lt;bz&gt;&lt;/bz&gt;"
                + "&lt;sfzczf&gt;&lt;/sfzczf&gt;" + "&lt;jmje&gt;&lt;/jmje&gt;"
                + "&lt;/fpdkSfmxGridlb&gt;" + "&lt;/fpdkSfmxGrid&gt;"
                + "&lt;fpdkYsyskmxGrid&gt;" + "&lt;fpdkYsyskmxGridlb&gt;"
                + "&lt;wspzzg&gt;3&lt;/wspzzg&gt;"
                + "&lt;wspzzlDm&gt;3&lt;/wspzzlDm&gt;"
                + "&lt;sjgsdq&gt;3&lt;/sjgsdq&gt;"
                + "&lt;skssqz&gt;3&lt;/skssqz&gt;"
                + "&lt;hyDm&gt;3&lt;/hyDm&gt;" +
                "&lt;zfrq1&gt;3&lt;/zfrq1&gt;" +
                "&lt;gldksquuid&gt;3&lt;/gldksquuid&gt;"
                + "&lt;bckcse&gt;3&lt;/bckcse&gt;"
                + "&lt;zsxmDm&gt;3&lt;/zsxmDm&gt;"
                + "&lt;dkfplbDm&gt;3&lt;/dkfplbDm&gt;"
                + "&lt;dksquuid&gt;3&lt;/dksquuid&gt;" + "&lt;spuuid&gt;3&lt;/spuuid&gt;"
                + "&lt;sfmxuuid&gt;3&lt;/sfmxuuid&gt;" + "&lt;sksx&gt;3&lt;/sksx&gt;"
                + "&lt;pmse&gt;3&lt;/pmse&gt;"
                + "&lt;lrrDm&gt;3&lt;/lrrDm&gt;"
                + "&lt;zspmDm&gt;3&lt;/zspmDm&gt;" +
                "&lt;xgrDm&gt;3&lt;/xgrDm&gt;"
                + "&lt;zfrDm&gt;3&lt;/zfrDm&gt;"
                + "&lt;ysyskmxuuid&gt;3&lt;/ysyskmxuuid&gt;"
                + "&lt;skssqq&gt;3&lt;/skssqq&gt;"
                + "&lt;zfbz1&gt;3&lt;/zfbz1&gt;" +
                "&lt;wspzhm&gt;3&lt;/wspzhm&gt;"
                + "&lt;/fpdkYsyskmxGridlb&gt;" + "&lt;/fpdkYsyskmxGrid&gt;"
                + "&lt;fpnsrRelationVO&gt;" + "&lt;djxh&gt;"
                + escapeNestedXml(jbxxmap.get("czfdjxh")) +
                "&lt;/djxh&gt;" + "&lt;nsrsbh&gt;3&lt;/nsrsbh&gt;"
                + "&lt;nsrmc&gt;3&lt;/nsrmc&gt;"
                + "&lt;zrrbz&gt;3&lt;/zrrbz&gt;"
                + "&lt;dz&gt;3&lt;/dz&gt;"
                + "&lt;lxdh&gt;3&lt;/lxdh&gt;"
                + "&lt;scjydzxzqhszDm&gt;&lt;/scjydzxzqhszDm&gt;"
                + "&lt;jdxzDm&gt;&lt;/jdxzDm&gt;"
                + "&lt;zgswskfjDm&gt;&lt;/zgswskfjDm&gt;"
                + "&lt;kplxDm&gt;2&lt;/kplxDm&gt;"
                + "&lt;bsfwtbz&gt;a&lt;/bsfwtbz&gt;"
                + "&lt;jsbz&gt;2&lt;/jsbz&gt;" +
                "&lt;djzclxDm&gt;2&lt;/djzclxDm&gt;"
                + "&lt;yhzh&gt;2&lt;/yhzh&gt;"
                + "&lt;yhyywdmc&gt;2&lt;/yhyywdmc&gt;"
                + "&lt;bz&gt;2&lt;/bz&gt;"
                + "&lt;/fpnsrRelationVO&gt;" + "&lt;fpdkZzsptfpVO&gt;"
                + "&lt;zzsfpuuid&gt;2&lt;/zzsfpuuid&gt;"
                + "&lt;dksquuid&gt;2&lt;/dksquuid&gt;"
                + "&lt;xhfsfzjzlDm&gt;" + escapeNestedXml(jbxxmap.get("czfsfzjlxdm"))
                + "&lt;/xhfsfzjzlDm&gt;" + "&lt;xhfsfzjhm&gt;"
                + escapeNestedXml(sfzhmEdit.getText().toString()) +
                "&lt;/xhfsfzjhm&gt;" + "&lt;xhfdjxh&gt;" + escapeNestedXml(jbxxmap.get("czfdjxh"))
                + "&lt;/xhfdjxh&gt;" + "&lt;xhfnsrsbh&gt;"
                + escapeNestedXml(jbxxmap.get("czfnsrsbh")) + "&lt;/xhfnsrsbh&gt;"
                + "&lt;xhfnsrmc&gt;" + escapeNestedXml(jbxxmap.get("czfnsrmc")) + "&lt;/xhfnsrmc&gt;"
                + "&lt;xhfkhyhDm&gt;&lt;/xhfkhyhDm&gt;" + "&lt;xhfyhyywdmc&gt;&lt;/xhfyhyywdmc&gt;" + "&lt;xhfyhzh&gt;&lt;/xhfyhzh&gt;"
                + "&lt;xhflxdh&gt;" + escapeNestedXml(jbxxmap.get("czflxdh")) + "&lt;/xhflxdh&gt;" +
                "&lt;xhfdz&gt;" + escapeNestedXml(jbxxmap.get("czfdz")) + "&lt;/xhfdz&gt;"
                + "&lt;lzfpdm&gt;3&lt;/lzfpdm&gt;" +
                "&lt;lzfphm&gt;3&lt;/lzfphm&gt;"
                + "&lt;ghfdjxh&gt;&lt;/ghfdjxh&gt;" +
                "&lt;ghfnsrsbh&gt;" + escapeNestedXml(jbxxmap.get("ccfnsrsbh")) + "&lt;/ghfnsrsbh&gt;"
                + "&lt;ghfnsrmc&gt;" + escapeNestedXml(jbxxmap.get("ccfnsrmc")) + "&lt;/ghfnsrmc&gt;"
                + "&lt;ghfsfzjzlDm&gt;&lt;/ghfsfzjzlDm&gt;"
                + "&lt;ghfsfzjhm&gt;&lt;/ghfsfzjhm&gt;"
                + "&lt;ghfkhyhDm&gt;&lt;/ghfkhyhDm&gt;"
                + "&lt;ghfyhyywdmc&gt;&lt;/ghfyhyywdmc&gt;"
                + "&lt;ghfyhzh&gt;&lt;/ghfyhzh&gt;"
                + "&lt;ghfdz&gt;&lt;/ghfdz&gt;"
                + "&lt;ghflxdh&gt;" + escapeNestedXml(jbxxmap.get("ccflxdh")) + "&lt;/ghflxdh&gt;"
                + "&lt;lrrDm&gt;&lt;/lrrDm&gt;"
                + "&lt;xgrDm&gt;&lt;/xgrDm&gt;"
                + "&lt;bz&gt;&lt;/bz&gt;"
                + "&lt;sflrhyxx&gt;&lt;/sflrhyxx&gt;"
                + "&lt;/fpdkZzsptfpVO&gt;" + "&lt;fpdkZzsptfpHlmxGrid&gt;"
                + // 货物数据
                hlmxXml + "&lt;/fpdkZzsptfpHlmxGrid&gt;" + "&lt;fpdkHwyszzsfpysxxVO&gt;"
                + "&lt;sjgsdq&gt;3&lt;/sjgsdq&gt;"
                + "&lt;jshj&gt;3&lt;/jshj&gt;"
                + "&lt;cbdw&gt;3&lt;/cbdw&gt;"
                + "&lt;ddd&gt;3&lt;/ddd&gt;"
                + "&lt;hwysfpuuid&gt;3&lt;/hwysfpuuid&gt;"
                + "&lt;bz&gt;3&lt;/bz&gt;"
                + "&lt;jyd&gt;3&lt;/jyd&gt;"
                + "&lt;lrrDm&gt;3&lt;/lrrDm&gt;"
                + "&lt;jehj&gt;3&lt;/jehj&gt;"
                + "&lt;hwysfpysxxuuid&gt;3&lt;/hwysfpysxxuuid&gt;"
                + "&lt;yshwxx&gt;3&lt;/yshwxx&gt;"
                + "&lt;xgrDm&gt;3&lt;/xgrDm&gt;"
                + "&lt;qyd&gt;3&lt;/qyd&gt;"
                + "&lt;ccdwhj&gt;3&lt;/ccdwhj&gt;"
                + "&lt;fhrnsrsbh&gt;3&lt;/fhrnsrsbh&gt;"
                + "&lt;fhrmc&gt;3&lt;/fhrmc&gt;"
                + "&lt;shrnsrsbh&gt;3&lt;/shrnsrsbh&gt;"
                + "&lt;shrmc&gt;3&lt;/shrmc&gt;"
                + "&lt;/fpdkHwyszzsfpysxxVO&gt;" + "&lt;fpdkHwyszzsfpclmxGrid&gt;"
                + "&lt;fpdkHwyszzsfpclmxGridlb&gt;"
                + "&lt;sjgsdq&gt;3&lt;/sjgsdq&gt;"
                + "&lt;cllxDm&gt;3&lt;/cllxDm&gt;"
                + "&lt;dksqclmxuuid&gt;3&lt;/dksqclmxuuid&gt;"
                + "&lt;clpzhm&gt;3&lt;/clpzhm&gt;"
                + "&lt;cldw&gt;3&lt;/cldw&gt;"
                + "&lt;hwysfpuuid&gt;3&lt;/hwysfpuuid&gt;"
                + "&lt;lrrDm&gt;3&lt;/lrrDm&gt;"
                + "&lt;xgrDm&gt;3&lt;/xgrDm&gt;"
                + "&lt;/fpdkHwyszzsfpclmxGridlb&gt;" + "&lt;/fpdkHwyszzsfpclmxGrid&gt;" + "&lt;/zzsptfpFpdksbdVO&gt;"
                + "&lt;/taxML&gt;</request>" + "</DzswjYtdQtxxVO>");
        // tranId selects the save operation on the D6666 service; loadYtdDetail calls the same
        // service with a different tranId.
        body.put("tranId", "DZSWJ.ZHGLXT.ZXBS.SAVEYTDXX");
        // Both callbacks below dismiss this progress dialog before doing anything else.
        AnimDialogHelper.alertProgressMessage(mActivity, "提交中");
        RemoteServiceInvoker.invoke("D6666",
                body,
            new ServiceResponseHandler(mActivity) {
                @Override
                public void onSuccess(Object t) {
                    // The saved record is reached by turning the result into JSON and back into a
                    // map, then converted to DzswjYtdSxxxlb through a second JSON round trip. The
                    // summary page receives it with isFromYtdSave set, and submitted is set only
                    // after that navigation call.
                    AnimDialogHelper.dismiss();
                    DzswjYtdSxxxlb ytdobj = JSONUtils.fromJson(JSONUtils.toJson((Map) JSONUtils
                            .jsonToMap(JSONUtils.toJson((Map) t)).get("dzswjYtdSxVO")),
                            DzswjYtdSxxxlb.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("ytdobj", ytdobj);
                    bundle.putBoolean("isFromYtdSave", true);// 判断是否是从代开成功界面跳转过来的
                    nextFragment(new YtdhzcxFragment(),
                            bundle, false, false);
                    submitted=true;
                }

                @Override
                public void onError(RemoteServiceInvokeError error,
                        String responseStr) {
                    // Closes the progress dialog before the base handler's own error handling
                    // runs.
                    AnimDialogHelper.dismiss();
                    super.onError(error, responseStr);
                }
            });
    }

    /**
     * Asynchronous: the field is set only when the listener fires, so a caller can't read
     * serverTime right after calling this. It runs from init, from the retry listener and again
     * when a submit finds the time missing.
     */
    private void fetchServerTime() {
        DateUtils.getServerTime(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String serverTime) {
                GrbdczzsptfpdkFragment.this.serverTime = serverTime;
            }
        });
    }

    /**
     * Fetches a saved declaration by sxid and pours it back into the shared state a new entry
     * would fill: the handler edits, swjgDm, jbxxmap and LwhwxxFragment.lwhwxx. sxid goes into the
     * request unescaped.
     */
    private void loadYtdDetail() {
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("s", "<sxid>" + sxid + "</sxid>");
        request.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETYTDMXBYSXID");
        AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
        RemoteServiceInvoker.invoke("D6666",
                request,
            new ServiceResponseHandler(mActivity) {
                @Override
                public void onSuccess(Object t) {
                    AnimDialogHelper.dismiss();
                    // The response must contain dzswjYtdSxVO at the top and the taxML body under
                    // DzswjYtdQtxxVO.response.zzsptfpFpdksbdVO, with fpdkSqVO, fpdkZzsptfpVO and
                    // the goods grid beneath it; each level is cast and read without a null check.
                    Map<String, Object> data = JSONUtils
                            .jsonToMap(JSONUtils.toJson((Map) t));
                    Map<String, Object> ytdMap = (Map<String, Object>) data
                            .get("dzswjYtdSxVO");
                    Map<String, Object> response = (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) data
                            .get("DzswjYtdQtxxVO")).get("response"))
                            .get("zzsptfpFpdksbdVO");
                    Map<String, Object> fpdkSqVO = (Map<String, Object>) response
                            .get("fpdkSqVO");
                    Map<String, Object> fpdkZzsptfpVO = (Map<String, Object>) response
                            .get("fpdkZzsptfpVO");
                    // JSONUtils.getList pulls the row maps out of the grid map under the
                    // fpdkZzsptfpHlmxGridlb key.
                    List<Map<String, Object>> hlmxGridlb = JSONUtils.getList(
                            (Map<String, Object>) response
                                    .get("fpdkZzsptfpHlmxGrid"),
                            "fpdkZzsptfpHlmxGridlb");
                    sfzhmEdit.setText(nullToEmpty((String) ytdMap
                            .get("dlrsfzjhm")));
                    nameEdit.setText(nullToEmpty((String) ytdMap
                            .get("dlrxm")));
                    // The office name arrives later from a dm_gy_swjg lookup keyed by swj_dm
                    // column swjg_dm; until that callback fires the label keeps its previous text.
                    swjgDm = nullToEmpty((String) fpdkSqVO
                            .get("slswjgDm"));
                    YtdUtils.lookupCodeName(mActivity,
                            "dm_gy_swjg", swjgDm,
                        "swjg_dm", new YtdUtils.newlistener() {
                            @Override
                            public void onResult(Map<String, Object> map) {
                                slswjgText.setText((String)map.get("nr"));
                            }
                        });
                    // 出租方纳税人信息
                    jbxxmap.put("czfsfzjlxdm",
                            nullToEmpty((String) fpdkZzsptfpVO
                                    .get("xhfsfzjzlDm")));
                    // The certificate type name is looked up in sfzjlxCodes as it stands when this
                    // response arrives, so it depends on the dictionary request having finished by
                    // then.
                    jbxxmap.put("czfsfzjlx",
                            YtdUtils.getNameByCode(nullToEmpty((String) fpdkZzsptfpVO
                                    .get("xhfsfzjzlDm")), sfzjlxCodes));
                    // Stored without nullToEmpty, so this value may be null; both isFieldFilled
                    // and the submit check pass it through nullToEmpty before comparing.
                    jbxxmap.put("czfnsrmc",
                            (String) fpdkZzsptfpVO
                                    .get("xhfnsrmc"));
                    jbxxmap.put("czfnsrsbh",
                            nullToEmpty((String) fpdkZzsptfpVO
                                    .get("xhfnsrsbh")));
                    jbxxmap.put("czfdz",
                            nullToEmpty((String) fpdkZzsptfpVO
                                    .get("xhfdz")));
                    jbxxmap.put("czflxdh",
                            nullToEmpty((String) fpdkZzsptfpVO
                                    .get("xhflxdh")));
                    // Month values come back dash-separated and are stored with each dash turned
                    // into a slash.
                    jbxxmap.put("zlyfq",
                            nullToEmpty((String) fpdkSqVO
                                    .get("qxq")).replace("-", "/"));
                    jbxxmap.put("zlyfz",
                            nullToEmpty((String) fpdkSqVO
                                    .get("qxz")).replace("-", "/"));
                    jbxxmap.put("czfxzqh",
                            nullToEmpty((String) fpdkSqVO
                                    .get("xzqhszDm")));
                    // Region and street names are filled by asynchronous lookups, so jbxxmap can
                    // briefly hold a code without its name.
                    YtdUtils.lookupCodeName(mActivity,
                            "dm_gy_xzqh",
                            nullToEmpty((String) fpdkSqVO
                                    .get("xzqhszDm")),
                        "xzqhsz_dm", new YtdUtils.newlistener() {
                            @Override
                            public void onResult(Map<String, Object> map) {
                                jbxxmap.put("czfxzqhmc",
                                        (String)map.get("nr"));
                            }
                        });
                    jbxxmap.put("czfssjdxz",
                            nullToEmpty((String) fpdkSqVO
                                    .get("jdxzDm")));
                    YtdUtils.lookupCodeName(mActivity,
                            "dm_gy_jdxz",
                            nullToEmpty((String) fpdkSqVO
                                    .get("jdxzDm")),
                        "jdxz_dm", new YtdUtils.newlistener() {
                            @Override
                            public void onResult(Map<String, Object> map) {
                                jbxxmap.put("czfssjdxzmc",
                                        (String)map.get("nr"));
                            }
                        });
                    // 承租方 纳税人信息
                    jbxxmap.put("ccfnsrsbh",
                            nullToEmpty((String) fpdkZzsptfpVO
                                    .get("ghfnsrsbh")));
                    jbxxmap.put("ccfnsrmc",
                            nullToEmpty((String) fpdkZzsptfpVO
                                    .get("ghfnsrmc")));
                    jbxxmap.put("ccflxdh",
                            nullToEmpty((String) fpdkZzsptfpVO
                                    .get("ghflxdh")));
                    // 货物劳务信息
                    LwhwxxFragment.lwhwxx = new ArrayList<Zzs_lwhwxxsj>();
                    // The goods list is rebuilt from the grid rows; xse fills both the sales field
                    // and the amount that the completion and submit checks read, and the amount
                    // copy skips nullToEmpty.
                    for (int i = 0; i < hlmxGridlb.size(); i++) {
                        Zzs_lwhwxxsj jb = new Zzs_lwhwxxsj("", "", "1", "", "", "",
                                "", "", "");
                        jb.setHwlwmc(nullToEmpty((String) hlmxGridlb.get(i)
                                .get("hwlwmc")));
                        jb.setGgxh(nullToEmpty((String) hlmxGridlb.get(i)
                                .get("ggxh")));
                        jb.setHlsl(nullToEmpty((String) hlmxGridlb.get(i)
                                .get("hlsl")));
                        jb.setHldj(nullToEmpty((String) hlmxGridlb.get(i)
                                .get("hldj")));
                        jb.setXse(nullToEmpty((String) hlmxGridlb.get(i)
                                .get("xse")));
                        // 可抵金额
                        jb.setKce(nullToEmpty((String) hlmxGridlb.get(i)
                                .get("kce")));
                        // 金额
                        jb.setAmount((String) hlmxGridlb.get(i)
                                .get("xse"));
                        LwhwxxFragment.lwhwxx.add(jb);
                    }
                    // 选择从哪个界面跳转到劳务或应税劳务、服务信息界面
                    LwhwxxFragment.fromType = 2;
                }

                @Override
                public void onError(RemoteServiceInvokeError error,
                        String responseStr) {
                    AnimDialogHelper.dismiss();
                    super.onError(error, responseStr);
                }
            });
    }

    /**
     * Treats null and the exact strings "null" and "true" as blank: nullToEmpty("null") and
     * nullToEmpty("true") give "", while nullToEmpty("A") gives "A". The comparison is
     * case-sensitive, so "NULL" is kept as is.
     */
    private String nullToEmpty(String element) {
        return element == null || element.equals("null") ||element.equals("true") ? "" : element;
    }

    /**
     * The ampersand is replaced first so the entities added afterwards are not escaped again:
     * "<a&b>" becomes "&lt;a&amp;b&gt;". String.valueOf turns a null value into the text "null"
     * before escaping.
     */
    private String escapeXml(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    // 嵌套在request元素中的XML需要两层转义
    private String escapeNestedXml(Object value) {
        // The request element carries a whole XML document written as escaped text, so its values
        // are escaped twice: "A&B" becomes "A&amp;B" and then "A&amp;amp;B". Parsing the outer
        // document gives back "A&amp;B", and parsing the inner one gives "A&B".
        return escapeXml(escapeXml(value));
    }
}
