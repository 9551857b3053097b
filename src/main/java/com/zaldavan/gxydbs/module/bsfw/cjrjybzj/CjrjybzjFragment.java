/*
 * Runs an Android form for a fund declaration. It loads period, rate and parameter data from
 * remote services, recomputes the payable amount and the balance as the user types, and on submit
 * validates the form and opens a preview fragment that carries the XML to save. Startup runs from
 * createViewImpl: system parameters are requested, and the server date sets the period. The init
 * reply for that period then requests the employment ratio, the social average wage and the
 * reduction types. Text watchers form a chain: gross wages and staff count feed the average wage,
 * the average feeds the payable, and the payable, exemption and paid inputs feed the balance in
 * bqybtfeText. The double fields these watchers share only give correct figures once the remote
 * replies have filled them, and each reply refreshes the chain by re-setting a field's text.
 */
package com.zaldavan.gxydbs.module.bsfw.cjrjybzj;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.google.gson.jpush.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 残疾人就业保障金
 */
public class CjrjybzjFragment extends BaseFragment {
    /**
     * Fields marked ViewInject are filled by ViewUtils.inject in createViewImpl, so they are null
     * before that call; every method below that touches a view must run after it.
     */
    @ViewInject(R.id.et_cjrsb_txdz)
    private EditText txdzInput;
    @ViewInject(R.id.et_cjrsb_lxdh)
    private EditText lxdhInput;
    @ViewInject(R.id.iv_cjr_fb)
    private ImageView fbImage;
    @ViewInject(R.id.btn_sbb_cjrbzj)
    Button submitButton;
    /**
     * Both flags come from GlobalVar system parameters in initFromIntent. A value of "N" in
     * xndsbFlag makes selectPeriodFromServer refuse a period starting next calendar year or later.
     * A value of "N" in yqsbFlag makes loadDeclarationInit run the overdue check.
     */
    private String xndsbFlag;
    private String yqsbFlag;
    /**
     * Set in initFromIntent only when the intent has extras; its skxxList holds the allocation
     * rows read by submit validation and by buildSkxxXml.
     */
    CjrjybzjActivity activity;
    /**
     * Selects the range shape passed to DateUtils.getPeriodRange and the month offset in
     * updatePeriodRange; the four period tabs set 0 to 3, and applyRegionSettings sets 2 for app
     * codes starting with "10007".
     */
    private int periodType;
    @ViewInject(R.id.ll_sfsb_sblx)
    private LinearLayout sblxLayout;
    @ViewInject(R.id.tv_sfsb_skqq)
    TextView skqqText;
    @ViewInject(R.id.tv_sfsb_skqz)
    TextView skqzText;
    @ViewInject(R.id.tv_sfsb_sbrq)
    private TextView sbrqText;
    @ViewInject(R.id.ll_sfsb_Month)
    LinearLayout monthLayout;
    @ViewInject(R.id.tv_sfsb_Month)
    TextView monthText;
    @ViewInject(R.id.ll_sfsb_season)
    LinearLayout seasonLayout;
    @ViewInject(R.id.tv_sfsb_season)
    TextView seasonText;
    @ViewInject(R.id.ll_sfsb_year)
    LinearLayout yearLayout;
    @ViewInject(R.id.tv_sfsb_year)
    TextView yearText;
    @ViewInject(R.id.ll_sfsb_other)
    LinearLayout otherLayout;
    @ViewInject(R.id.tv_sfsb_other)
    TextView otherText;
    @ViewInject(R.id.et_cjrsb_zzzggzze)
    EditText grossWageInput;
    @ViewInject(R.id.et_cjrsb_zzgrs)
    EditText staffCountInput;
    @ViewInject(R.id.tv_cjrsb_bl)
    private TextView ratioText;
    @ViewInject(R.id.et_cjrsb_jyrs)
    EditText employedCountInput;
    @ViewInject(R.id.tv_cjrsb_pjgz)
    TextView avgWageText;
    @ViewInject(R.id.tv_cjrsb_bqynfe)
    TextView payableText;
    @ViewInject(R.id.tv_cjrsb_jmxz)
    TextView reductionTypeText;
    @ViewInject(R.id.et_cjrsb_bqjmfe)
    EditText exemptionInput;
    @ViewInject(R.id.et_cjrsb_bqyjfe)
    private EditText paidInput;
    @ViewInject(R.id.tv_cjrsb_bqybtfe)
    TextView bqybtfeText;
    /**
     * Raw server date from fetchServerTime, kept so setPeriodType can rebuild the period range
     * when a tab is tapped later.
     */
    private String serverDate = "";
    /**
     * Captured once, when the fragment is constructed; its getters supply the registration number,
     * tax office and region codes to every request and to both XML builders.
     */
    Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Each entry holds a "code" and a "text" key; loadReductionTypes refills it and the
     * reduction-type picker shows it.
     */
    List<Map<String, Object>> reductionTypes = new ArrayList<Map<String, Object>>();
    /**
     * Becomes true when checkRelatedRegistration gets flag "Y"; on submit it decides whether a
     * positive balance first prompts for the allocation form.
     */
    private boolean hasRelatedRegistration = false;
    /**
     * Name/code pairs filled in initFromIntent and handed, as Serializable, to the allocation
     * fragment together with the balance.
     */
    private Map<String, String> zsxmMap = new HashMap<String, String>();
    private Map<String, String> zspmMap = new HashMap<String, String>();
    // 工作时间月份数
    double workMonthFactor = 1;
    /**
     * Per-staff gross divided by workMonthFactor, times 12. With 600000 gross, 10 staff and 6
     * months: 60000 / 6 * 12 = 120000.
     */
    double annualizedWage = 0;
    /**
     * Filled from "je" in the loadEmploymentRatio reply and 0 until then. Times wageLimitMultiple
     * it forms the cap on the average wage used for the payable.
     */
    double socialAvgWage = 0;
    /**
     * Full-precision ratio from "yapcjrjybl"; ratioText shows the same value rounded to four
     * decimals.
     */
    double employmentRatio = 0;
    /**
     * Multiplier applied to annualizedWage before it is shown as the average; the second system
     * parameter in loadSystemParams replaces the default of 1.
     */
    double baseFactor = 1;
    double pendingValue = 0;
    /**
     * Cap multiplier for the social average wage, default 2, replaced by the integer parsed from
     * the first system parameter.
     */
    int wageLimitMultiple = 2;
    // 软键盘收起时是否校验在职职工平均工资上限
    private boolean recalcFromGross = false;
    // 一般申报信息
    private String rdpzUuid = "";
    private String sbqxCode = "";
    private String jkqxCode = "";
    private String nsqxCode = "";
    private String nsqxCodeCopy = "";
    /**
     * Code of the period chosen by the tabs ("06", "08", "09", "10"); loadDeclarationInit compares
     * it with nsqxDm from the server, and a mismatch disables submit.
     */
    private String periodCode = "06";

    /**
     * Builds the view in a fixed order: inflate, inject views, then region settings, the parameter
     * request and the intent setup, and only then the input listeners. For app codes starting with
     * "10007", the period start loses its right-hand drawable and gets no click handler, so the
     * yearly range from applyRegionSettings stays fixed. Other apps let a tap on it open the date
     * picker.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cjrbzjsb, null);
        ViewUtils.inject(this, view);
        this.sblxLayout.setVisibility(View.GONE);
        applyRegionSettings();
        loadSystemParams();
        initFromIntent();
        // bindInputListeners declares ParseException; if one escapes, it is only printed and the
        // view is still returned, with whichever listeners were bound before the failure.
        try {
            bindInputListeners();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (AppSettings.getAppCode().startsWith("10007")) {
            Drawable nav_right = null;
            this.skqqText.setCompoundDrawables(null, null, nav_right, null);
        } else {
            bindReductionClick();
        }
        return view;
    }

    /**
     * Matches the year tab (type 2, code "10") for app codes starting with "10007". The reduction
     * types are fetched 500 ms later through postDelayed on reductionTypeText, so the request runs
     * on the UI thread after the view is posted.
     */
    private void applyRegionSettings() {
        if (AppSettings.getAppCode().startsWith("10007")) {
            this.periodType = 2;
            this.periodCode = "10";
            reductionTypeText.postDelayed(new Runnable() {
                public void run() {
                    loadReductionTypes();
                }
            }, 500);
        }
    }

    /**
     * Does nothing when the intent has no extras: the activity stays null, the flags stay unset
     * and no period is loaded.
     */
    private void initFromIntent() {
        if (this.mActivity.getIntent().getExtras() != null) {
            this.setTitle(this.mActivity.getIntent().getExtras().getString("title"));
            this.activity = (CjrjybzjActivity) this.getActivity();
            zsxmMap.put("zsxmMc", "残疾人就业保障金");
            zsxmMap.put("zsxmDm", "30218");
            zspmMap.put("zspmMc", "残疾人就业保障金");
            zspmMap.put("zspmDm", "302180100");
            xndsbFlag = GlobalVar.getInstance().getXtcs().getXNDSB();
            yqsbFlag = GlobalVar.getInstance().getXtcs().getYQSB();
            // Two independent server-time requests: fetchServerTime sets the period and loads init
            // data, while checkLoginAndDate fills the declaration date and checks the login.
            fetchServerTime();
            checkLoginAndDate();
            // Prefills the address and phone inputs from the registration data; the user can edit
            // them, and the edited text goes into both XML builders.
            this.txdzInput.setText(taxpayerInfo.getScjydz());
            this.lxdhInput.setText(taxpayerInfo.getScjydlxdh());
        }
    }

    /**
     * Plain String.compareTo. For year strings of equal length, lexicographic order matches
     * numeric order, so a result of zero or below means the second year is the same as or later
     * than the first.
     */
    private int compareYearMonth(String year, String month) {
        return year.compareTo(month);
    }

    /**
     * Counts the months from d1 to d2, both inclusive. c1 is pinned to day 1 and c2 to day 2, so
     * c1 on the first of the end month is still before c2 and that month is counted: months 01 to
     * 03 of one year give 3, and equal months give 1. If d2 is before d1 the loop never runs and
     * the result is 0. The list is used only for its size.
     */
    static int countMonthsBetween(String d1, String d2) throws ParseException {
        ArrayList<String> yearList = new ArrayList<String>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(sdf.parse(d1));
        c1.set(c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), 1);
        c2.setTime(sdf.parse(d2));
        c2.set(c2.get(Calendar.YEAR), c2.get(Calendar.MONTH), 2);
        while (c1.before(c2)) {
            yearList.add(sdf.format(c1.getTime()));
            c1.add(Calendar.MONTH, 1);
        }
        return yearList.size();
    }

    /**
     * Asks whether the taxpayer has a related registration for the period now shown, sending the
     * registration number, a fixed category code and both period bounds. Called from
     * updatePeriodRange, so it runs on every period change.
     */
    private void checkRelatedRegistration() {
        String request = " <djxh>" + taxpayerInfo.getDjxh() + "</djxh>\n"
                + "         <lbDm>000000000029</lbDm>\n"
                + "          <yxqq>" + skqqText.getText() + "</yxqq>\n"
                + "         <yxqz>" + skqzText.getText() + "</yxqz>";
        Map param = new HashMap();
        param.put("s", request);
        param.put("tranId", (Object) "SWZJ.HXZG.DJ.QUERYDJHGLGLBYDJXHS");
        RemoteServiceInvoker.invoke("D6666", param, new ServiceResponseHandler(mActivity) {
            public void onSuccess(Object response) {
                // On flag "Y", the allocation-form icon appears and submit will prompt for that
                // form when the balance is positive.
                if (response != null) {
                    Map result = JSONUtils.jsonToMap(JSONUtils.toJson((Map) response));
                    if (result.get("flag").equals("Y")) {
                        fbImage.setVisibility(View.VISIBLE);
                        hasRelatedRegistration = true;
                    }
                }
            }
        });
    }

    /**
     * Requests the ratio and the social average wage for the year taken from the first four
     * characters of the period end, and for the taxpayer's tax office, registration type and
     * region.
     */
    private void loadEmploymentRatio() {
        int year = Integer.valueOf(skqzText.getText().toString().substring(0, 4));
        Map param = new HashMap();
        param.put("UtilType", "getCbjpjgzjjybl");
        param.put("swjgDm", taxpayerInfo.getZgswjDm());
        param.put("year", year + "");
        param.put("djzclxDm", taxpayerInfo.getDjzclxDm());
        param.put("xzqhszDm", taxpayerInfo.getZcdzxzqhszDm());
        RemoteServiceInvoker.invoke("D1076", param, new ServiceResponseHandler(mActivity) {
            public void onSuccess(Object response) {
                if (response != null) {
                    Map resultmap1 = JSONUtils.jsonToMap(JSONUtils.toJson((Map) response));
                    Map map = (Map) resultmap1.get("value");
                    // ratioText shows four decimals (0.015 becomes "0.0150"), and that rounded
                    // text is what both XML builders send. The payable uses the unrounded
                    // employmentRatio.
                    double percent = Double.valueOf(map.get("yapcjrjybl") + "");
                    ratioText.setText(String.format("%.4f", percent));
                    employmentRatio = Double.valueOf(map.get("yapcjrjybl").toString());
                    socialAvgWage = Double.valueOf(map.get("je").toString());
                    // Re-setting the average fires its watcher, which recomputes the payable and
                    // the balance with the new ratio and social average wage.
                    avgWageText.setText(avgWageText.getText().toString());
                }
            }

            // After the base handler runs, the alert only informs the user; ratio and social
            // average keep their previous values, which are 0 before the first success.
            public void onError(RemoteServiceInvokeError error, String message) {
                super.onError(error, message);
                AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", "获取残保金平均工资及就业比例失败", new AnimAlertDialog.OnAnimDialogClickListener() {
                    public void onClick(AnimAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Requests two system parameters by code in one query. For the first, the text after the last
     * ":" and before the next "," is parsed as an int: a value shaped like "x:3,y" gives 3. The
     * second is parsed whole as the base factor. If the data list is empty, the defaults of 2 and
     * 1 stay.
     */
    private void loadSystemParams() {
        String param = "{\"value\":[{\"dname\":\"cs_gy_xtcs\",\"param\":[{\"csbm\":[\"A0000001061001490\",\"A0000001061001441\"]}],\"operation\":\"=\"}]}";
        RemoteServiceInvoker.invoke("D1055", JSONUtils.jsonToMap(param), new ServiceResponseHandler(mActivity) {
            public void onSuccess(Object response) {
                Map resultMap = JSONUtils.jsonToMap(JSONUtils.toJson((Map) response));
                ArrayList arr = (ArrayList) resultMap.get("value");
                List list = (List) ((Map) arr.get(0)).get("data");
                if (list.size() > 0) {
                    for (Object object : list) {
                        Map map = (Map) object;
                        if (WdsbUtils.toStr(map.get("csbm")).equals("A0000001061001490")) {
                            String cspz = map.get("csz").toString();
                            String strs[] = cspz.split(":");
                            String mutpil = strs[strs.length - 1].split(",")[0];
                            wageLimitMultiple = Integer.valueOf(mutpil);
                        }
                        if (WdsbUtils.toStr(map.get("csbm")).equals("A0000001061001441")) {
                            String rate = map.get("csz").toString();
                            baseFactor = Double.valueOf(rate);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the reduction types for the range of the current date (type 0), not for the period
     * chosen on screen.
     */
    private void loadReductionTypes() {
        String[] monthrangeTwo = DateUtils.getPeriodRange(DateUtils.getCurrentDate(), 0);
        String request = "<djxh>" + taxpayerInfo.getDjxh() + "</djxh>\n" +
                "  <zsxmDm>30218</zsxmDm>\n" +
                "  <zspmDm/>\n" +
                "  <zszmDm/>\n" +
                "  <skssqq>" + monthrangeTwo[0] + "</skssqq>\n" +
                "  <skssqz>" + monthrangeTwo[1] + "</skssqz>\n" +
                "  <jmzlxDm/>\n" +
                "  <ssjmxzDmRes/>\n" +
                "  <swjgDm>" + taxpayerInfo.getZgswskfjDm() + "</swjgDm>";
        Map params = new HashMap();
        params.put("s", request);
        params.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUERYSSJMXZLIST");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            public void onSuccess(Object response) {
                if (response != null) {
                    // Clearing first keeps repeated calls, one per init success, from piling up
                    // duplicate options. Only items with a non-null code become options.
                    reductionTypes.clear();
                    Map resultMap = JSONUtils.jsonToMap(JSONUtils.toJson((Map) response));
                    Map listMap = (Map) resultMap.get("ssjmxzxxVO1List");
                    new ArrayList();
                    List items = JSONUtils.getList(listMap, "ssjmxzxxVO1lb");

                    for (int i = 0; i < items.size(); i++) {
                        Map item = (Map) items.get(i);
                        Map option = new HashMap();
                        if (item.get("ssjmxzDm") != null) {
                            option.put("code", item.get("ssjmxzDm"));
                            option.put("text", item.get("ssjmxzmc"));
                            reductionTypes.add(option);
                        }
                    }
                }
                // Re-setting the gross text to itself fires the gross watcher, which rebuilds the
                // average, payable and balance. This runs even when the reply is null, but only
                // when the gross parses above 0.
                if (!grossWageInput.getText().toString().equals(".") && Double.valueOf(WdsbUtils.toDecimal(grossWageInput.getText())) > 0) {
                    grossWageInput.setText(grossWageInput.getText().toString());
                }
            }
        });
    }

    /**
     * Only delegates; hiding or showing the fragment triggers no reload.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * The server date is written to the period start with "/" turned into "-", but
     * updatePeriodRange then overwrites both bounds with the computed range before the init
     * request is built from them.
     */
    private void fetchServerTime() {
        DateUtils.getServerTime(mActivity, new ServerTimeListener() {
            public void onServerTime(String serverDateStr) {
                serverDate = serverDateStr;
                skqqText.setText(serverDate.replaceAll("/", "-"));
                updatePeriodRange(serverDate);
                loadDeclarationInit(skqqText.getText().toString(), skqzText.getText().toString());
            }
        });
    }

    /**
     * Wires the recomputation chain. Each touch listener returns false, so the touch still reaches
     * the EditText and focus and typing work as normal. The listeners only record whether the last
     * touched field was gross or staff, which decides if the wage cap warning runs.
     */
    private void bindInputListeners() throws ParseException {
        grossWageInput.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                recalcFromGross = true;
                return false;
            }
        });

        staffCountInput.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                recalcFromGross = true;
                return false;
            }
        });

        employedCountInput.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                recalcFromGross = false;
                return false;
            }
        });
        exemptionInput.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                recalcFromGross = false;
                return false;
            }
        });
        paidInput.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                recalcFromGross = false;
                return false;
            }
        });
        txdzInput.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                recalcFromGross = false;
                return false;
            }
        });
        lxdhInput.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                recalcFromGross = false;
                return false;
            }
        });
        // When the keyboard closes after a gross or staff edit, the annualized wage is rebuilt
        // without baseFactor and checked against the cap. An empty gross counts as 0, and a staff
        // count of "0" is treated as 1 to avoid dividing by zero.
        SoftKeyBoardListener.setListener(this.getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            public void keyBoardHide(int height) {
                if (recalcFromGross) {
                    double grossTotal = 0;
                    if (!grossWageInput.getText().toString().isEmpty() && !grossWageInput.getText().toString().equals(".")) {
                        grossTotal = Double.valueOf(grossWageInput.getText().toString());
                    }

                    if (!staffCountInput.getText().toString().isEmpty()) {
                        double staffCount = staffCountInput.getText().toString().equals("0") ? 1 : Double.valueOf(staffCountInput.getText().toString());
                        double perStaff = grossTotal / staffCount;
                        annualizedWage = perStaff / workMonthFactor * 12;

                        // The warning only informs; the cap itself is applied by Math.min in the
                        // payable watcher. The figure shown is the social average prorated to the
                        // period: 60000 over 6 months shows 30000.00, and with multiple 2 any
                        // annualized wage above 120000 triggers it.
                        if (annualizedWage > socialAvgWage * wageLimitMultiple) {
                            double periodAvgWage = socialAvgWage / 12 * workMonthFactor;
                            AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", ("在职职工平均工资大于社会平均工资:") + String.format("%.2f", periodAvgWage) + ("的") + wageLimitMultiple + ("倍,本期税额以社会平均工资的") + wageLimitMultiple + ("倍进行计算! "), new AnimAlertDialog.OnAnimDialogClickListener() {
                                public void onClick(AnimAlertDialog dialog) {
                                    recalcFromGross = false;
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                }

            }

            public void keyBoardShow(int height) {
            }
        });
        // Rebuilds the average from gross and staff when gross is neither empty nor ".". With
        // 600000 gross, 10 staff, 12 months and base factor 1: 60000 / 12 * 12 = 60000, shown as
        // "60000.00". Each of the two setText calls fires the average watcher, so the payable and
        // balance are recomputed twice.
        grossWageInput.addTextChangedListener(new MyTextWatcher() {
            public void afterTextChanged(Editable editable) {
                if (!(TextUtils.isEmpty(grossWageInput.getText().toString())) && !grossWageInput.getText().toString().equals(".")) {
                    if (!(TextUtils.isEmpty(staffCountInput.getText().toString()))) {

                        double grossWage
                                = Double.valueOf(grossWageInput.getText().toString() + "") / Double.valueOf(staffCountInput.getText().toString());


                        annualizedWage = grossWage / workMonthFactor * 12;
                        avgWageText.setText(String.format("%.2f", annualizedWage * baseFactor));
                        avgWageText.setText(NumberUtils.format(avgWageText.getText().toString()));
                    } else {
                        // Any staff count or gross that cannot be used shows "0.00", which in turn
                        // drives the payable and balance to 0.00.
                        avgWageText.setText("0.00");
                    }
                } else {
                    avgWageText.setText("0.00");
                }
            }
        });
        // Caps the staff count at 16 characters.
        staffCountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        // Same computation as the gross watcher. When gross is empty or ".", however, the average
        // is left as it is rather than reset.
        staffCountInput.addTextChangedListener(new MyTextWatcher() {
            public void afterTextChanged(Editable editable) {
                if (!(TextUtils.isEmpty(grossWageInput.getText().toString())) && !grossWageInput.getText().toString().equals(".")) {
                    if (!(TextUtils.isEmpty(staffCountInput.getText().toString()))) {
                        double grossWage
                                = Double.valueOf(grossWageInput.getText().toString() + "") / Double.valueOf(staffCountInput.getText().toString());
                        annualizedWage = grossWage / workMonthFactor * 12;
                        avgWageText.setText(String.format("%.2f", annualizedWage * baseFactor));
                        avgWageText.setText(NumberUtils.format(avgWageText.getText().toString()));
                    } else {
                        avgWageText.setText("0.00");
                    }
                }
            }
        });
        // Shared by the employed-count input and the average watcher, so a change in either
        // recomputes the payable the same way. It sets only payableText; the balance follows
        // through the payable watcher.
        final MyTextWatcher payableWatcher = new MyTextWatcher() {
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(avgWageText.getText().toString())) {
                    return;
                }
                // 在职职工平均工资
                double gjCzgw = Double.valueOf(avgWageText.getText().toString());
                // Rounds the average to one decimal before use: 60000.04 becomes 60000.0 and
                // 60000.05 becomes 60000.1.
                gjCzgw = Math.round(gjCzgw * 10);
                gjCzgw = gjCzgw / 10;
                if (!(TextUtils.isEmpty(employedCountInput.getText().toString()))) {
                    if (!(TextUtils.isEmpty(staffCountInput.getText().toString()))) {

                        // The payable is computed only when the shortfall of employed disabled
                        // persons (staff * ratio - employed) times the average is positive. A zero
                        // or negative result, or an empty count, resets both payable and balance
                        // to 0.00.
                        if (Double.valueOf((Double.valueOf(staffCountInput.getText().toString()) * employmentRatio
                                - Double.valueOf(employedCountInput.getText().toString())) * gjCzgw) > 0) {
                            double bqynfe;
                            // Payable is the shortfall times the average wage, capped at
                            // wageLimitMultiple times socialAvgWage, for workMonthFactor months of
                            // the year. With 100 staff, ratio 0.015, 1 employed, average 120000.0
                            // (cap 318000) and 1 month: 0.5 * 120000.0 * 1 / 12 = 5000.00.
                            bqynfe = (Double.valueOf(staffCountInput.getText().toString()) * employmentRatio
                                    - Double.valueOf(employedCountInput.getText().toString()))
                                    * Math.min(gjCzgw, socialAvgWage * wageLimitMultiple) * workMonthFactor / 12;
                            payableText.setText(String.format("%.2f", bqynfe));
                            payableText.setText(NumberUtils.format(payableText.getText().toString()));

                        } else {
                            payableText.setText("0.00");
                            bqybtfeText.setText("0.00");
                        }
                    } else {
                        payableText.setText("0.00");
                        bqybtfeText.setText("0.00");
                    }
                } else {
                    payableText.setText("0.00");
                    bqybtfeText.setText("0.00");
                }
            }
        };
        // Typing the employed count recomputes the payable directly; the balance follows only if
        // the payable text actually changes.
        employedCountInput.addTextChangedListener(payableWatcher);
        // Average-wage changes (from the staff count or the gross wages) recompute the payable amount
        // as employedCountInput does, then refresh the balance.
        avgWageText.addTextChangedListener(new MyTextWatcher() {
            public void afterTextChanged(Editable editable) {
                payableWatcher.afterTextChanged(editable);
                recalculateTaxPayable();
            }
        });
        // Rechecks the exemption whenever the payable changes. If the exemption now exceeds the
        // payable, an alert appears, and its button resets the exemption to "0" and recomputes the
        // balance. When the exemption is exactly ".", neither branch runs, because the else
        // belongs to the inner if.
        payableText.addTextChangedListener(new MyTextWatcher() {
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(payableText.getText().toString())) {
                    return;
                }

                if (!(TextUtils.isEmpty(exemptionInput.getText().toString()))) {
                    if (!(exemptionInput.getText().toString()).equals("."))
                        if ((Double.valueOf(payableText.getText().toString())
                                < Double.valueOf(exemptionInput.getText().toString()))) {
                            AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", "减免税额大于应纳税额，请修改！",
                                    new AnimAlertDialog.OnAnimDialogClickListener() {
                                        public void onClick(AnimAlertDialog dialog) {

                                            exemptionInput.setText("0");
                                            recalculateTaxPayable();
                                            dialog.dismiss();
                                        }
                                    });

                        } else {
                            recalculateTaxPayable();
                        }
                } else {
                    recalculateTaxPayable();
                }

            }
        });
        // Empty exemption recomputes the balance at once; a non-empty value other than "." is
        // first checked against the payable, with the same alert and reset as in the payable
        // watcher.
        exemptionInput.addTextChangedListener(new MyTextWatcher() {
            public void afterTextChanged(Editable editable) {

                if (TextUtils.isEmpty(payableText.getText().toString())) {
                    return;
                }

                if (TextUtils.isEmpty(exemptionInput.getText().toString())) {
                    recalculateTaxPayable();
                }
                if (!(TextUtils.isEmpty(exemptionInput.getText().toString()))) {
                    if (!(exemptionInput.getText().toString()).equals("."))
                        if ((Double.valueOf(payableText.getText().toString())
                                < Double.valueOf(exemptionInput.getText().toString()))) {
                            AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", "减免税额大于应纳税额，请修改！",
                                    new AnimAlertDialog.OnAnimDialogClickListener() {
                                        public void onClick(AnimAlertDialog dialog) {
                                            exemptionInput.setText("0");
                                            recalculateTaxPayable();
                                            dialog.dismiss();
                                        }
                                    });

                        } else {
                            recalculateTaxPayable();
                        }
                }
            }
        });
        // Checks the paid amount against payable minus exemption, where an empty or "." exemption
        // counts as 0. With payable 5000, exemption 1000 and paid 4500: 4000 < 4500, so the alert
        // resets paid to "0.00".
        paidInput.addTextChangedListener(new MyTextWatcher() {
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(payableText.getText().toString())) {
                    return;
                }

                if (TextUtils.isEmpty(paidInput.getText().toString())) {
                    recalculateTaxPayable();
                }
                if (!(TextUtils.isEmpty(paidInput.getText().toString()))) {
                    if (!(paidInput.getText().toString()).equals("."))
                        if ((Double.valueOf(payableText.getText().toString()))
                                - Double.valueOf(!(TextUtils.isEmpty(exemptionInput.getText().toString())) ? ((exemptionInput.getText().toString()).equals(".") ?
                                0 : Double.valueOf(exemptionInput.getText().toString()))
                                : 0) < (Double.valueOf(paidInput.getText().toString()))) {
                            AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", "已缴税额大于应纳税额-减免税额，请修改！",
                                    new AnimAlertDialog.OnAnimDialogClickListener() {
                                        public void onClick(AnimAlertDialog dialog) {
                                            paidInput.setText("0.00");
                                            recalculateTaxPayable();
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            recalculateTaxPayable();
                        }
                }


            }
        });
        // Fires whenever the period end is set, including from updatePeriodRange and the date
        // picker, and turns the month span into workMonthFactor.
        skqzText.addTextChangedListener(new MyTextWatcher() {

            public void afterTextChanged(Editable editable) {
                try {
                    int months = countMonthsBetween(skqqText.getText().toString().substring(0, 7), skqzText.getText().toString().substring(0, 7));
                    // A span of 12 months or more refreshes the average from the current
                    // annualizedWage, sets the factor to 12 and returns. The gross recomputation
                    // and the cap warning below are skipped in that case.
                    if (months > 11) {
                        avgWageText.setText(String.format("%.2f", annualizedWage * baseFactor));
                        avgWageText.setText(NumberUtils.format(avgWageText.getText().toString()));
                        workMonthFactor = 12;
                        return;
                    }
                    // 工作时间月份数
                    workMonthFactor = months;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // With the new month factor, the average is rebuilt from gross and staff: the same
                // 600000 gross and 10 staff over 6 months now give 120000.
                if (!(TextUtils.isEmpty(staffCountInput.getText().toString()))) {
                    if (!(TextUtils.isEmpty(grossWageInput.getText().toString())) && !grossWageInput.getText().toString().equals(".")) {
                        double grossWage = Double.valueOf(grossWageInput.getText().toString() + "") / Double.valueOf(staffCountInput.getText().toString());
                        annualizedWage = grossWage / workMonthFactor * 12;
                        avgWageText.setText(String.format("%.2f", annualizedWage * baseFactor));
                        avgWageText.setText(NumberUtils.format(avgWageText.getText().toString()));
                    } else {
                        avgWageText.setText("0.00");
                    }
                }
                // Repeats the keyboard-hide cap check, so a period change after a gross or staff
                // edit warns with the new month factor.
                if (recalcFromGross) {
                    double grossTotal = 0;
                    if (!TextUtils.isEmpty(grossWageInput.getText().toString())
                            && !grossWageInput.getText().toString().equals(".")) {
                        grossTotal = Double.valueOf(grossWageInput.getText().toString());
                    }

                    if (TextUtils.isEmpty(staffCountInput.getText().toString())) {
                        return;
                    }

                    double staffCount = staffCountInput.getText().toString().equals("0") ? 1 : Double.valueOf(staffCountInput.getText().toString());
                    double perStaff = grossTotal / staffCount;
                    perStaff = perStaff / workMonthFactor;
                    annualizedWage = perStaff * 12;
                    if (annualizedWage > socialAvgWage
                            * wageLimitMultiple) {
                        double periodAvgWage = socialAvgWage / 12 * workMonthFactor;
                        AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", ("在职职工平均工资大于社会平均工资:") + String.format("%.2f", periodAvgWage) + ("的") + wageLimitMultiple + ("倍,本期税额以社会平均工资的") + wageLimitMultiple + ("倍进行计算! "), new AnimAlertDialog.OnAnimDialogClickListener() {
                            public void onClick(AnimAlertDialog dialog) {
                                recalcFromGross = false;
                                dialog.dismiss();
                            }
                        });

                    }
                }


            }
        });
    }

    /**
     * Balance = payable − exemption − paid, where an empty or "." field counts as 0. With payable
     * 5000.00, exemption 1000 and paid 0, the balance shows 4000.00. An exemption above a positive
     * payable is reported with a toast and reset to "0.00".
     */
    final void recalculateTaxPayable() {
        double yianpaiNumb = 0;
        if (!(TextUtils.isEmpty(payableText.getText().toString())) && !(payableText.getText().toString()).equals(".")) {
            yianpaiNumb = Double.valueOf(payableText.getText().toString());
        }
        double rateNumb = 0;
        if (!(TextUtils.isEmpty(exemptionInput.getText().toString())) && !(exemptionInput.getText().toString()).equals(".")) {
            rateNumb = Double.valueOf(exemptionInput.getText().toString());
        }
        if (yianpaiNumb > 0 && rateNumb > yianpaiNumb) {
            toast("减免税额不能大于应纳税额");
            exemptionInput.setText("0.00");
        }

        double jianmianNumb = yianpaiNumb - rateNumb;
        double paiduijunNumb = 0;
        if (!(TextUtils.isEmpty(paidInput.getText().toString())) && !(paidInput.getText().toString()).equals(".")) {
            paiduijunNumb = Double.valueOf(paidInput.getText().toString());
        }
        double bqybtfeNumb = jianmianNumb - paiduijunNumb;


        bqybtfeText.setText(NumberUtils.format(String.format("%.2f", bqybtfeNumb)));
    }

    // 获取服务器当前日期并校验登录状态
    private void checkLoginAndDate() {
        // The server date goes into sbrqText unchanged, and both XML builders use it as
        // declaration and acceptance date. When not logged in, the alert's button finishes the
        // activity.
        DateUtils.getServerTime(mActivity, new ServerTimeListener() {
            public void onServerTime(String dateTime) {
                sbrqText.setText(dateTime);
                if (!GlobalVar.getInstance().isLogin()) {
                    alert("请重新登陆.", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            mActivity.finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Despite its name, binds the period-start tap to the date picker; createViewImpl skips it for
     * app codes starting with "10007".
     */
    private void bindReductionClick() {
        skqqText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectPeriodFromServer();
            }
        });
    }

    /**
     * ViewUtils.inject binds these ids to this method, so a new clickable id has to be added to
     * the annotation as well as to the switch.
     */
    @OnClick({R.id.iv_cjr_fb, R.id.ll_sfsb_other, R.id.ll_sfsb_year, R.id.ll_sfsb_Month, R.id.ll_sfsb_season, R.id.btn_sbb_cjrbzj, R.id.tv_cjrsb_jmxz})
    public void initClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sbb_cjrbzj:
                // validateInputs returns true when it finds a problem and has already shown a
                // toast. With allocation rows present, the rows are validated and the full preview
                // opens. Without them, a positive balance together with a related registration
                // asks whether to fill the allocation form: confirm opens it with the balance, and
                // cancel submits the brief version.
                if (!validateInputs()) {
                    // 先判断子表有没有数据，然后再判断是否填写
                    if (activity.skxxList.size() > 0) {
                        if (!validateSkxxList(activity.skxxList)) {
                            openPreviewFull();
                        }
                    } else {
                        if (!bqybtfeText.getText().toString().isEmpty()) {
                            double bqybtfeNumb = Double.valueOf(bqybtfeText.getText().toString());
                            if (hasRelatedRegistration) {
                                if (bqybtfeNumb > 0) {
                                    AnimDialogHelper.alertConfirmCancelMessage(mActivity,
                                            "油气田企业税款分配表未填写，请确认是否需要填写。",
                                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                                public void onClick(AnimAlertDialog dialog) {
                                                    dialog.dismiss();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("fpqybtfe", bqybtfeText.getText().toString());
                                                    bundle.putSerializable("zsxm", (Serializable) zsxmMap);
                                                    bundle.putSerializable("zspm", (Serializable) zspmMap);
                                                    nextFragment(new YqtqyskfpbFragment(), bundle);
                                                }
                                            }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                                public void onClick(AnimAlertDialog dialog) {
                                                    dialog.dismiss();
                                                    openPreviewBrief();
                                                }
                                            })
                                            .setConfirmText("前往填写")
                                            .setCancelText("提交申报");
                                } else {
                                    openPreviewBrief();
                                }
                            } else {
                                openPreviewBrief();
                            }
                        }
                    }
                }
                break;
            // The allocation form opens only for a positive balance; a zero or negative balance
            // shows an alert instead.
            case R.id.iv_cjr_fb:
                if (!bqybtfeText.getText().toString().isEmpty()) {
                    double bqybtfeNumb = Double.valueOf(bqybtfeText.getText().toString());
                    if (bqybtfeNumb > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("fpqybtfe", bqybtfeText.getText().toString());
                        bundle.putSerializable("zsxm", (Serializable) zsxmMap);
                        bundle.putSerializable("zspm", (Serializable) zspmMap);
                        nextFragment(new YqtqyskfpbFragment(), bundle);
                    } else {
                        AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", "本期应补退税额合计为0.00，不允许填写油气田税企业款分配表",
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    public void onClick(AnimAlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
                break;
            // Each tab highlights itself, resets the other three, then calls setPeriodType and
            // sets periodCode. The init request is sent inside setPeriodType, so its reply sees
            // the new periodCode only if that callback runs after this handler returns.
            case R.id.ll_sfsb_Month:
                Drawable nav_up = this.mActivity.getResources().getDrawable(R.drawable.radius_bg_left);
                monthLayout.setBackgroundDrawable(nav_up);

                monthText.setTextColor(getResources().getColor(R.color.T6));
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                seasonText.setTextColor(getResources().getColor(R.color.T2));
                yearText.setTextColor(getResources().getColor(R.color.T2));
                otherText.setTextColor(getResources().getColor(R.color.T2));

                setPeriodType(0);
                periodCode = "06";
                break;
            case R.id.ll_sfsb_season:
                // Season and year use the B1 background colour, while month and other use the left
                // and right rounded drawables, matching their places at the two ends of the tab
                // row.
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.B1));
                seasonText.setTextColor(getResources().getColor(R.color.T6));
                monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                monthText.setTextColor(getResources().getColor(R.color.T2));
                yearText.setTextColor(getResources().getColor(R.color.T2));
                otherText.setTextColor(getResources().getColor(R.color.T2));
                setPeriodType(1);
                periodCode = "08";
                break;
            case R.id.ll_sfsb_other:
                Drawable nav_other = this.mActivity.getResources().getDrawable(R.drawable.radius_bg_right);
                otherLayout.setBackgroundDrawable(nav_other);
                otherText.setTextColor(getResources().getColor(R.color.T6));
                monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                monthText.setTextColor(getResources().getColor(R.color.T2));
                seasonText.setTextColor(getResources().getColor(R.color.T2));
                yearText.setTextColor(getResources().getColor(R.color.T2));

                setPeriodType(3);
                periodCode = "09";
                break;
            case R.id.ll_sfsb_year:
                yearLayout.setBackgroundColor(getResources().getColor(R.color.B1));
                yearText.setTextColor(getResources().getColor(R.color.T6));
                monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                monthText.setTextColor(getResources().getColor(R.color.T2));
                seasonText.setTextColor(getResources().getColor(R.color.T2));
                otherText.setTextColor(getResources().getColor(R.color.T2));
                setPeriodType(2);
                periodCode = "10";
                break;
            // Shows reductionTypes in a picker bound to reductionTypeText. The save XML sends the
            // view's tag as the reduction code (empty when no tag is set), and the PDF XML sends
            // its text.
            case R.id.tv_cjrsb_jmxz:
                PbUtils.showPickerDialog(mActivity, "减免性质", reductionTypeText, reductionTypes);
                break;
        }
    }

    /**
     * Returns true on the first problem, after a toast. Required fields and the upper limit of 1
     * on fpbl are checked on the last row only. The fpbl values of all rows, with empty counting
     * as 0, must then sum to 1 within 1e-6: 0.3 plus 0.7 passes, and 0.3 plus 0.6 fails.
     */
    private boolean validateSkxxList(List<Map<String, Object>> skxxList) {
        if (activity.skxxList.size() > 0) {
            Map<String, Object> data = skxxList.get(activity.skxxList.size() - 1);
            if (data.get("ssqxDm").toString().equals("")) {
                toast("所属区县项未填写，请填写");
                return true;
            }
            if (data.get("skrkgkDm").toString().equals("")) {
                toast("税款入库国库项未填写，请填写");
                return true;
            }
            if (data.get("ysfpblDm").toString().equals("")) {
                toast("预算分配比例项未填写，请填写");
                return true;
            }
            if (data.get("zsxmDm").toString().equals("")) {
                toast("征收项目项未填写，请填写");
                return true;
            }
            if (data.get("zspmDm").toString().equals("")) {
                toast("征收品目项未填写，请填写");
                return true;
            }
            if (data.get("fpqybtse").toString().equals("")) {
                toast("分配前应补退税额项未填写，请填写");
                return true;
            }
            if (data.get("fphybtse").equals("")) {
                toast("分配后应补退税额项未填写，请填写");
                return true;
            }
            if (!(data.get("fpbl") == null) && !data.get("fpbl").toString().isEmpty()) {
                if (Double.valueOf(data.get("fpbl").toString()) > 1) {
                    toast("分配比例不能大于1");
                    return true;
                }
            }
            double bl = 0;
            for (int i = 0; i < activity.skxxList.size(); i++) {
                Map<String, Object> data2 = activity.skxxList.get(i);
                bl += data2.get("fpbl").toString().equals("") ? 0 : Double.valueOf(data2.get("fpbl").toString());
            }
            // 浮点累加存在误差，按容差比较
            if (Math.abs(bl - 1) > 1e-6) {
                toast("分配比例不等于1");
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the type, rebuilds the range from the saved server date, then reloads the init data
     * for the new bounds.
     */
    private void setPeriodType(int type) {
        this.periodType = type;
        updatePeriodRange(this.serverDate);
        loadDeclarationInit(skqqText.getText().toString(), skqzText.getText().toString());
    }

    /**
     * The offset is -1 for type 0, -3 for 1, -12 for 2 and -6 for 3. The saved date is shifted by
     * that offset through DateUtils.addToDate, and getPeriodRange gives the range containing the
     * shifted date. Setting both bounds fires the period-end watcher, and then the
     * related-registration check runs.
     */
    private void updatePeriodRange(String serverDateStr) {
        int monthOffset = periodType != 0 ? (periodType == 1 ? -3 : (periodType == 2 ? -12 : (periodType == 3 ? -6 : -1))) : -1;
        String shiftedDate = DateUtils.addToDate(serverDateStr, 2, monthOffset);
        String[] range = DateUtils.getPeriodRange(shiftedDate, periodType);
        skqqText.setText(range[0]);
        skqzText.setText(range[1]);
        checkRelatedRegistration();
    }

    /**
     * Sets the range of the picked date first, then decides whether to load it. The year limit
     * uses the device clock plus one year, not the server date. When xndsbFlag is null, the new
     * range stays on screen but no init data is loaded.
     */
    private void selectPeriodFromServer() {
        DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
            public void onServerTime(String serverDate) {
                String[] range = DateUtils.getPeriodRange(serverDate, periodType);
                skqqText.setText(range[0]);
                skqzText.setText(range[1]);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(System.currentTimeMillis()));
                calendar.add(Calendar.YEAR, 1);
                Date nextYearDate = calendar.getTime();
                String nextYear = new SimpleDateFormat("yyyy").format(nextYearDate);
                if (xndsbFlag != null) {
                    if (xndsbFlag.equals("N")) {
                        if (!skqqText.getText().toString().isEmpty()) {
                            String skqqYear = skqqText.getText().toString().substring(0, 4);
                            // The start year is next year or later: the alert's button disables
                            // submit, and no init request is sent for that period.
                            if (compareYearMonth(nextYear, skqqYear) <= 0) {
                                AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", "不允许选择下年度申报属期",
                                        new AnimAlertDialog.OnAnimDialogClickListener() {
                                            public void onClick(AnimAlertDialog dialog) {
                                                submitButton.setEnabled(false);
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                loadDeclarationInit(skqqText.getText().toString(), skqzText.getText().toString());
                            }
                        }
                    } else {
                        loadDeclarationInit(skqqText.getText().toString(), skqzText.getText().toString());
                    }
                }

            }
        });
    }

    /**
     * Builds the request from the text views rather than from the two parameters. On success it
     * enables submit, starts the ratio and reduction-type requests, and takes the first grid row
     * as the init data.
     */
    private void loadDeclarationInit(String skqq, String skqz) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        String initRequest = "<sbNsrxxVO><djxh>" + taxpayerInfo.getDjxh() + "</djxh><skssqq>" + skqqText.getText() + "</skssqq><skssqz>"
                + skqzText.getText() + "</skssqz><sbsxDm1>11</sbsxDm1><yzpzzlDm/><sbuuid/></sbNsrxxVO>";
        Map params = new HashMap();
        params.put("s", initRequest);
        params.put("tranId", "SWZJ.HXZG.SB.CJRJYBZJINIT");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            public void onSuccess(Object response) {
                if (response != null) {
                    AnimDialogHelper.dismiss();
                    submitButton.setEnabled(true);
                    loadEmploymentRatio();
                    loadReductionTypes();

                    Map sbxxVoList = (Map) ((Map) response).get("sbxxVoList");
                    List grid = JSONUtils.getList(sbxxVoList, "sbxxGridlb");
                    double yjse = Double.valueOf(((Map) grid.get(0)).get("yjse").toString());
                    // Writing the already-paid amount fires the paid watcher, which checks it
                    // against the payable and refreshes the balance.
                    paidInput.setText(String.format("%.2f", yjse));
                    rdpzUuid = ((Map) grid.get(0)).get("rdpzuuid").toString();
                    sbqxCode = ((Map) grid.get(0)).get("sbqxDm").toString();
                    jkqxCode = ((Map) grid.get(0)).get("jkqxDm").toString();
                    nsqxCode = ((Map) grid.get(0)).get("nsqxDm").toString();
                    nsqxCodeCopy = ((Map) grid.get(0)).get("nsqxDm").toString();
                    if (nsqxCode != null) {
                        // A nsqxDm that differs from the chosen tab's code means no matching
                        // assessment for the period; the alert's button disables submit. A match
                        // runs the overdue check when yqsbFlag is "N".
                        if (nsqxCode.equals(periodCode)) {
                            if (yqsbFlag.equals("N")) {
                                checkDeclarationOverdue();
                            }
                        } else {
                            AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", "当前纳税人申报属期内不存在有符合条件的税（费）种认定信息，请通过税（费）种认定功能进行查阅！", new AnimAlertDialog.OnAnimDialogClickListener() {
                                public void onClick(AnimAlertDialog dialog) {
                                    submitButton.setEnabled(false);
                                    dialog.dismiss();
                                }
                            });
                        }
                    } else {
                        submitButton.setEnabled(false);
                    }
                }
            }

            // The error text is parsed as JSON, and result.error.message is shown when present,
            // with submit disabled on dismiss. Any parse or cast failure is only printed, leaving
            // just the base handler's handling.
            @SuppressWarnings("unchecked")
            public void onError(RemoteServiceInvokeError error, String message) {
                super.onError(error, message);
                try {
                    Map map = (new Gson()).fromJson(message, new HashMap().getClass());
                    Map res = (Map) map.get("result");
                    if (res != null) {
                        Map errorMap = (Map) res.get("error");
                        final String mes = (String) errorMap.get("message");
                        AnimDialogHelper.alertErrorMessage(mActivity, mes,
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    public void onClick(AnimAlertDialog dialog) {
                                        submitButton.setEnabled(false);
                                        dialog.dismiss();
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });
    }

    /**
     * Looks up undeclared overdue periods for the current bounds. Each row carrying the same
     * project and item codes set in initFromIntent raises its own alert, and every alert disables
     * submit when dismissed.
     */
    private void checkDeclarationOverdue() {
        String yqsbRequest = "<SBYqwsbxxQueryVO><djxh>" + taxpayerInfo.getDjxh() + "</djxh>"
                + "<skssqq>" + skqqText.getText() + "</skssqq><skssqz>" + skqzText.getText() + "</skssqz>" + "</SBYqwsbxxQueryVO>";
        Map params = new HashMap();
        params.put("s", yqsbRequest);
        params.put("tranId", "SWZJ.HXZG.SB.YQWSBXXCX");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            public void onSuccess(Object response) {
                if (response != null) {
                    Map resultMap = JSONUtils.jsonToMap(JSONUtils.toJson((Map) response));
                    if (resultMap.get("SBYqwsbxxGrid") != null) {
                        Map gridMap = (Map) resultMap.get("SBYqwsbxxGrid");
                        new ArrayList();
                        List rows = JSONUtils.getList(gridMap, "SBYqwsbxxGridlb");

                        for (int i = 0; i < rows.size(); i++) {
                            Map row = (Map) rows.get(i);
                            if (row.get("zsxmDm").equals("30218") && row.get("zspmDm").equals("302180100")) {
                                AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", "您已超过申报期限，请前往办税服务厅申报，" +
                                                "未申报征收项目：残疾人就业保障金，征收品目：残疾人就业保障金",
                                        new AnimAlertDialog.OnAnimDialogClickListener() {
                                            public void onClick(AnimAlertDialog dialog) {
                                                submitButton.setEnabled(false);
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Used when allocation rows exist: the save XML includes them through buildSkxxXml. Any
     * exception is printed and no preview opens.
     */
    private void openPreviewFull() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("cjrpdf", buildPdfXml());
            bundle.putString("formid", "061019010");
            bundle.putString("sxbt", "残疾人就业保障金缴费申报表");
            bundle.putString("sqrq", sbrqText.getText().toString());
            bundle.putString("savecjrxx", buildSaveXmlFull());
            this.nextFragment(new CjrbzjPDfFragment(), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same bundle as openPreviewFull except that the save XML carries an empty allocation grid.
     */
    private void openPreviewBrief() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("cjrpdf", buildPdfXml());
            bundle.putString("formid", "061019010");
            bundle.putString("sxbt", "残疾人就业保障金缴费申报表");
            bundle.putString("sqrq", sbrqText.getText().toString());
            bundle.putString("savecjrxx", buildSaveXmlBrief());
            this.nextFragment(new CjrbzjPDfFragment(), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the XML for the printable form. User-typed inputs pass through xmlText, but taxpayer
     * fields and computed text views are inserted as they are. In the reduction text, each "<"
     * becomes the full-width "《".
     */
    private String buildPdfXml() throws ParseException {
        String jmlx = WdsbUtils.toStr(reductionTypeText.getText().toString()).isEmpty() ? "" : reductionTypeText.getText().toString().replaceAll("<", "《");
        StringBuffer buffer = new StringBuffer();
        buffer.append("<form>");
        buffer.append("<yrdwmc>" + taxpayerInfo.getNsrmc() + "</yrdwmc>");
        buffer.append("<nsrsbh>" + taxpayerInfo.getNsrsbh() + "</nsrsbh>");
        buffer.append("<txdz>" + xmlText(txdzInput.getText()) + "</txdz>");
        buffer.append("<lxdh>" + xmlText(lxdhInput.getText()) + "</lxdh>");
        buffer.append("<ssqq>" + skqqText.getText() + "</ssqq>");
        buffer.append("<ssqz>" + skqzText.getText() + "</ssqz>");
        buffer.append("<gzze>" + xmlText(grossWageInput.getText()) + "</gzze>");
        buffer.append("<zgrs>" + xmlText(staffCountInput.getText()) + "</zgrs>");
        buffer.append("<bl>" + ratioText.getText() + "</bl>");
        buffer.append("<jyrs>" + xmlText(employedCountInput.getText()) + "</jyrs>");
        buffer.append("<pjgz>" + avgWageText.getText() + "</pjgz>");
        buffer.append("<ynfe>" + payableText.getText() + "</ynfe>");
        buffer.append("<jmfe>" + xmlText(exemptionInput.getText()) + "</jmfe>");
        buffer.append("<yjfe>" + xmlText(paidInput.getText()) + "</yjfe>");
        buffer.append("<ybtfe>" + bqybtfeText.getText() + "</ybtfe>");
        buffer.append("<jmlx>" + jmlx + "</jmlx>");
        // The declaration and acceptance dates both take the server date shown in sbrqText.
        buffer.append("<sbrq>"  +sbrqText.getText() + "</sbrq>");// 申报日期
        buffer.append("<slrq>" + sbrqText.getText() + "</slrq>");//受理日期
        buffer.append("</form>");
        return buffer.toString();
    }

    /**
     * Builds the save request in four sections, in order: taxpayer header, computed declaration
     * row, allocation grid and a block of empty tags. Element order and the empty placeholder tags
     * are sent verbatim, and buildSaveXmlBrief repeats every part except the grid contents, so a
     * change here has to be mirrored there.
     */
    private String buildSaveXmlFull() {
        String jmlx = reductionTypeText.getTag() == null ? "" : reductionTypeText.getTag().toString();
        StringBuilder xmlBuilder = new StringBuilder();
        String hardString = "<gdslxDm/><nsrsbh>" + taxpayerInfo.getNsrsbh() + "</nsrsbh><nsrmc>"
                + taxpayerInfo.getNsrmc() + "</nsrmc><djzclxDm>" + taxpayerInfo.getDjzclxDm()
                + "</djzclxDm><nsrztDm>" + taxpayerInfo.getNsrztDm() + "</nsrztDm><hyDm>"
                + taxpayerInfo.getHyDm() + "</hyDm><jdxzDm/><gdghlxDm/><djjgDm>"
                + taxpayerInfo.getDjjgDm() + "</djjgDm><djrq/><hsfsDm/><zzjglxDm/><kjzdzzDm/><zfjglxDm/><whsyjsfjfxxdjbz/><zzsjylb/><yhsjnfsDm/><zsxmcxbzDm/><zzsqylxDm/><gjhdqszDm/><ygznsrlxDm/><djxh>"
                + taxpayerInfo.getDjxh() + "</djxh><hsbj/><zclxlb/>"
                + "<yzpzzlDm>BDA0610857</yzpzzlDm><sksxDm/><sbrq1>" + sbrqText.getText()
                + "</sbrq1><tbrq1/><skssqq>" + skqqText.getText() + "</skssqq><skssqz>"
                + skqzText.getText() + "</skssqz><scenceCs/><cgsScenceCs/><trNodeSet/><xmlStr/>"
                + "<swryDm/><swjgDm>" + taxpayerInfo.getZgswjDm() + "</swjgDm><slr>" + PbUtils.getUserCode()
                + "</slr><sjgsdq/><sbfsDm/><wjnrbj/><pzxh/><scenceCs_Forjs/><yshwlwbz/>"
                + "<ysfwbz/><sbsxDm1>11</sbsxDm1><sybh/><skcllxDm/><nsrzgDm/><xtbm/>"
                + "<cwbbzlDm/><bbbsqDm/><bszlDm/><bszlmc/><bb/><tjbs/>"
                + "<sfxcj/><ljwz/><clsbdh/><clwszmhm/><ybtse/><fqbajmBz/><fpyyjed/><ssglyDm/><zgswskfjDm/><lrrDm/><xgrDm/>"
                + "<sbuuid/><zfbz1/><zfrq1/><bz/><zfrDm/><gzlxDm1/><slrq/><slrDm/>"
                + "<slswjgDm/><bsrxm/><dljbrzyzjhm/><cwfzrxm/><fddbrxm/><bsrlxdh/><dlrmc/><jbrxm/><jbrlxdh/>"
                + "<swdlrdz/><swdlrlxdh/><lrrq/><xgrq/><fjmqybz/><zfjglbForQysds/><xm/><zyDm/><zjzlDm/><zjhm/><lxdh/><sfyzs/><sfmyn/><jzdz/>"
                + "<hjdz/><zgswjgmc/><zgswjmc/><txdz/><nrsndwsqk/><zrrBz/><dwlsgxDm/><gsdjxh/>"
                + "<dkdjIsJks>N</dkdjIsJks><sbuuidNew/><jzzybrBz/><sphm/>"
                + "<scjydz>" + taxpayerInfo.getScjydz() + "</scjydz>"
                + "<scjydlxdh>" + taxpayerInfo.getScjydlxdh() + "</scjydlxdh>" + "<sfpdcfsbjkBz/><kyslrq/>";
        xmlBuilder.append("<sbNsrxxVO>").append(hardString).append("</sbNsrxxVO>");

        // The declaration row pairs each on-screen figure with its element: payable, gross, staff,
        // ratio text, employed count, average, exemption, paid and balance. The init-reply codes
        // and the reduction code taken from the tag go in alongside them.
        hardString = "<xgrDm/><slrDm>" + PbUtils.getUserCode() + "</slrDm><nsrmc>"
                + taxpayerInfo.getNsrmc() + "</nsrmc><nsrsbh>"
                + taxpayerInfo.getNsrsbh() + "</nsrsbh><skssqq>" + skqqText.getText() + "</skssqq><jmxzDm/>"
                + "<bqynse>" + payableText.getText() + "</bqynse><snzzzggzze>" + xmlText(grossWageInput.getText()) + "</snzzzggzze><sbrq>"
                + sbrqText.getText() + "</sbrq><djxh>" + taxpayerInfo.getDjxh() + "</djxh><sbuuid/><sjtbSj/><bqybtse>" + bqybtfeText.getText() + "</bqybtse>"
                + "<snsjapcjrjyrs>" + xmlText(employedCountInput.getText()) + "</snsjapcjrjyrs>" + "<zcdlxdh>"
                + xmlText(lxdhInput.getText()) + "</zcdlxdh><pzxh/><lrrDm>" + PbUtils.getUserCode()
                + "</lrrDm><slrq>" + sbrqText.getText() + "</slrq><jbr/>" + "<bqjmse>" + xmlText(exemptionInput.getText()) + "</bqjmse>"
                + "<skssqz>" + skqzText.getText() + "</skssqz><uuid/><sjgsdq/>" + "<snzzzgnpjgz>" + avgWageText.getText() + "</snzzzgnpjgz>" + "<yapcjrjybl>"
                + ratioText.getText() + "</yapcjrjybl><snzzzgrs>" + xmlText(staffCountInput.getText()) + "</snzzzgrs><slswjgDm>" + taxpayerInfo.getZgswskfjDm() + "</slswjgDm><bqyjse1>" + xmlText(paidInput.getText()) + "</bqyjse1>"
                + "<scjydz>" + taxpayerInfo.getScjydz() + "</scjydz><rdpzuuid>" + rdpzUuid + "</rdpzuuid><sbqxDm>"
                + sbqxCode + "</sbqxDm><jkqxDm>" + jkqxCode + "</jkqxDm><nsqxDm>" + nsqxCode + "</nsqxDm><ssjmxzDm>" + jmlx
                + "</ssjmxzDm>" + "<xzqhsf/><xzqhds/><xzqhqx/><jdxzDm/>";
        xmlBuilder.append("<cjrvoList><cjrvoListlb>").append(hardString).append("</cjrvoListlb></cjrvoList>");

        // buildSkxxXml yields one yqtfpList element per allocation row, or nothing when there is
        // exactly one row.
        xmlBuilder.append("<yqtfbvo>" + "<yqtfpGrid>" + buildSkxxXml() + "</yqtfpGrid>" + "</yqtfbvo>");


        hardString = "<djxh/><zxbztzsuuid/><qzdbz/><scenceCs/>"
                + "<hyDm/><xzqhszDm/><jdxzDm/><zgswskfjDm/>";
        xmlBuilder.append("<sbsbbcTjqtxxVO>").append(hardString).append("</sbsbbcTjqtxxVO>");

        return xmlBuilder.toString();
    }

    /**
     * Identical to buildSaveXmlFull except for the empty yqtfpGrid, used when no allocation rows
     * were entered or the user chose to submit without them.
     */
    private String buildSaveXmlBrief() {
        String jmlx = reductionTypeText.getTag() == null ? "" : reductionTypeText.getTag().toString();
        StringBuilder xmlBuilder = new StringBuilder();
        String hardString = "<gdslxDm/><nsrsbh>" + taxpayerInfo.getNsrsbh() + "</nsrsbh><nsrmc>"
                + taxpayerInfo.getNsrmc() + "</nsrmc><djzclxDm>" + taxpayerInfo.getDjzclxDm()
                + "</djzclxDm><nsrztDm>" + taxpayerInfo.getNsrztDm() + "</nsrztDm><hyDm>"
                + taxpayerInfo.getHyDm() + "</hyDm><jdxzDm/><gdghlxDm/><djjgDm>"
                + taxpayerInfo.getDjjgDm() + "</djjgDm><djrq/><hsfsDm/><zzjglxDm/><kjzdzzDm/><zfjglxDm/><whsyjsfjfxxdjbz/><zzsjylb/><yhsjnfsDm/><zsxmcxbzDm/><zzsqylxDm/><gjhdqszDm/><ygznsrlxDm/><djxh>"
                + taxpayerInfo.getDjxh() + "</djxh><hsbj/><zclxlb/>"
                + "<yzpzzlDm>BDA0610857</yzpzzlDm><sksxDm/><sbrq1>" + sbrqText.getText()
                + "</sbrq1><tbrq1/><skssqq>" + skqqText.getText() + "</skssqq><skssqz>"
                + skqzText.getText() + "</skssqz><scenceCs/><cgsScenceCs/><trNodeSet/><xmlStr/>"
                + "<swryDm/><swjgDm>" + taxpayerInfo.getZgswjDm() + "</swjgDm><slr>" + PbUtils.getUserCode()
                + "</slr><sjgsdq/><sbfsDm/><wjnrbj/><pzxh/><scenceCs_Forjs/><yshwlwbz/>"
                + "<ysfwbz/><sbsxDm1>11</sbsxDm1><sybh/><skcllxDm/><nsrzgDm/><xtbm/>"
                + "<cwbbzlDm/><bbbsqDm/><bszlDm/><bszlmc/><bb/><tjbs/>"
                + "<sfxcj/><ljwz/><clsbdh/><clwszmhm/><ybtse/><fqbajmBz/><fpyyjed/><ssglyDm/><zgswskfjDm/><lrrDm/><xgrDm/>"
                + "<sbuuid/><zfbz1/><zfrq1/><bz/><zfrDm/><gzlxDm1/><slrq/><slrDm/>"
                + "<slswjgDm/><bsrxm/><dljbrzyzjhm/><cwfzrxm/><fddbrxm/><bsrlxdh/><dlrmc/><jbrxm/><jbrlxdh/>"
                + "<swdlrdz/><swdlrlxdh/><lrrq/><xgrq/><fjmqybz/><zfjglbForQysds/><xm/><zyDm/><zjzlDm/><zjhm/><lxdh/><sfyzs/><sfmyn/><jzdz/>"
                + "<hjdz/><zgswjgmc/><zgswjmc/><txdz/><nrsndwsqk/><zrrBz/><dwlsgxDm/><gsdjxh/>"
                + "<dkdjIsJks>N</dkdjIsJks><sbuuidNew/><jzzybrBz/><sphm/>"
                + "<scjydz>" + taxpayerInfo.getScjydz() + "</scjydz>"
                + "<scjydlxdh>" + taxpayerInfo.getScjydlxdh() + "</scjydlxdh>" + "<sfpdcfsbjkBz/><kyslrq/>";
        xmlBuilder.append("<sbNsrxxVO>").append(hardString).append("</sbNsrxxVO>");

        hardString = "<xgrDm/><slrDm>" + PbUtils.getUserCode() + "</slrDm><nsrmc>"
                + taxpayerInfo.getNsrmc() + "</nsrmc><nsrsbh>"
                + taxpayerInfo.getNsrsbh() + "</nsrsbh><skssqq>" + skqqText.getText() + "</skssqq><jmxzDm/>"
                + "<bqynse>" + payableText.getText() + "</bqynse><snzzzggzze>" + xmlText(grossWageInput.getText()) + "</snzzzggzze><sbrq>"
                + sbrqText.getText() + "</sbrq><djxh>" + taxpayerInfo.getDjxh() + "</djxh><sbuuid/><sjtbSj/><bqybtse>" + bqybtfeText.getText() + "</bqybtse>"
                + "<snsjapcjrjyrs>" + xmlText(employedCountInput.getText()) + "</snsjapcjrjyrs>" + "<zcdlxdh>" + xmlText(lxdhInput.getText()) + "</zcdlxdh><pzxh/><lrrDm>" + PbUtils.getUserCode()
                + "</lrrDm><slrq>" + sbrqText.getText() + "</slrq><jbr/>" + "<bqjmse>" + xmlText(exemptionInput.getText()) + "</bqjmse>"
                + "<skssqz>" + skqzText.getText() + "</skssqz><uuid/><sjgsdq/>" + "<snzzzgnpjgz>" + avgWageText.getText() + "</snzzzgnpjgz>" + "<yapcjrjybl>"
                + ratioText.getText() + "</yapcjrjybl><snzzzgrs>" + xmlText(staffCountInput.getText()) + "</snzzzgrs><slswjgDm>" + taxpayerInfo.getZgswskfjDm() + "</slswjgDm><bqyjse1>" + xmlText(paidInput.getText()) + "</bqyjse1>"
                + "<scjydz>" + taxpayerInfo.getScjydz() + "</scjydz><rdpzuuid>" + rdpzUuid + "</rdpzuuid><sbqxDm>"
                + sbqxCode + "</sbqxDm><jkqxDm>" + jkqxCode + "</jkqxDm><nsqxDm>" + nsqxCode + "</nsqxDm><ssjmxzDm>" + jmlx
                + "</ssjmxzDm>" + "<xzqhsf/><xzqhds/><xzqhqx/><jdxzDm/>";
        xmlBuilder.append("<cjrvoList><cjrvoListlb>").append(hardString).append("</cjrvoListlb></cjrvoList>");

        xmlBuilder.append("<yqtfbvo>" + "<yqtfpGrid>" + "</yqtfpGrid>" + "</yqtfbvo>");

        hardString = "<djxh/><zxbztzsuuid/><qzdbz/><scenceCs/>"
                + "<hyDm/><xzqhszDm/><jdxzDm/><zgswskfjDm/>";


        xmlBuilder.append("<sbsbbcTjqtxxVO>").append(hardString).append("</sbsbbcTjqtxxVO>");
        return xmlBuilder.toString();
    }

    /**
     * TextUtils.htmlEncode escapes <, >, &, and both quote marks, so typed text cannot break the
     * XML structure; null becomes an empty string.
     */
    private static String xmlText(CharSequence value) {
        return value == null ? "" : TextUtils.htmlEncode(value.toString());
    }

    /**
     * Emits nothing when the list holds exactly one row, and one element per row otherwise. Values
     * are concatenated unescaped, so a missing key is written as the text "null".
     */
    private String buildSkxxXml() {
        String fpxml = "";
        if (activity.skxxList.size() != 1) {
            for (int i = 0; i < activity.skxxList.size(); i++) {
                Map<String, Object> data = activity.skxxList.get(i);
                fpxml += "<yqtfpList><sbuuid/><pzxh/><skgkDm>" + data.get("skrkgkDm") + "</skgkDm><yskmDm/>"
                        + "<ysfpblDm>" + data.get("ysfpblDm") + "</ysfpblDm><zszmDm/><ybtse>" + data.get("fphybtse") + "</ybtse>"
                        + "<xzqhszDm>" + data.get("ssqxDm") + "</xzqhszDm><zsxmDm>" + data.get("zsxmDm") + "</zsxmDm>"
                        + "<zspmDm>" + data.get("zspmDm") + "</zspmDm><fpbl>" + data.get("fpbl") + "</fpbl></yqtfpList>";
            }
        }
        return fpxml;
    }

    /**
     * Returns true at the first failed check, after a toast, so the order below is the order in
     * which problems are reported. An exemption that parses to non-zero requires a reduction type,
     * the exemption may not exceed the payable, and paid may not exceed payable minus exemption:
     * payable 5000, exemption 1000 and paid 4001 fails.
     */
    private boolean validateInputs() {
        if (grossWageInput.getText().toString().isEmpty()) {
            toast("在职职工工资总额项未填写，请填写");
            return true;
        }
        if (staffCountInput.getText().toString().isEmpty()) {
            toast("在职职工人数项未填写，请填写");
            return true;
        }
        if (ratioText.getText().toString().isEmpty()) {
            toast("应安排残疾人就业比例项未填写，请填写");
            return true;
        }
        if (employedCountInput.getText().toString().isEmpty()) {
            toast("实际安排残疾人就业人数项未填写，请填写");
            return true;
        }
        if (payableText.getText().toString().isEmpty()) {
            toast("本期应纳费额项未填写，请填写");
            return true;
        }
        if (bqybtfeText.getText().toString().isEmpty()) {
            toast("本期应补(退)费额项未填写，请填写");
            return true;
        }
        if (txdzInput.getText().toString().isEmpty()) {
            toast("通讯地址项未填写，请填写");
            return true;
        }
        if (lxdhInput.getText().toString().isEmpty()) {
            toast("联系电话项未填写，请填写");
            return true;
        }
        if (!(exemptionInput.getText().toString().isEmpty() || (exemptionInput.getText().toString()).equals(".")) && Double.valueOf(exemptionInput.getText().toString()) != 0) {
            if (reductionTypeText.getText().toString().isEmpty()) {
                toast("请选择减免性质");
                return true;
            }
        }
        if (!(exemptionInput.getText().toString().isEmpty())) {
            if (!(payableText.getText().toString().isEmpty())) {
                if (!(exemptionInput.getText().toString().equals(".") || payableText.getText().toString().equals("."))) {
                    if (Double.valueOf(exemptionInput.getText().toString())
                            > Double.valueOf(payableText.getText().toString())) {
                        toast("减免额大于应纳税额，请修改");
                        return true;
                    }
                }
            }
        }
        // The paid limit is checked only when an exemption has been typed; with the exemption
        // empty, the paid watcher's alert is the only check against the payable.
        if (!(exemptionInput.getText().toString().isEmpty())) {
            if (!((payableText.getText().toString().isEmpty()) || (paidInput.getText().toString().isEmpty()))) {
                if (!((payableText.getText().toString()).equals(".") || (paidInput.getText().toString()).equals(".") || (exemptionInput.getText().toString()).equals("."))) {
                    double exemptionNumb = Double.valueOf(exemptionInput.getText().toString());
                    double payblength = Double.valueOf(payableText.getText().toString());
                    double paidlength = Double.valueOf(paidInput.getText().toString());
                    if (paidlength > (payblength - exemptionNumb)) {
                        toast("已缴税额大于应纳税额-减免税额，请修改");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * No-op adapter, so the anonymous watchers above override only afterTextChanged.
     */
    class MyTextWatcher implements TextWatcher {//输入框变化监听，可以重写三个变化

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    }

    /**
     * Limits an amount to two decimals and sixteen integer digits. It clears a lone ".", and when
     * more than two digits follow the point it deletes the one at point + 3: "12.345" becomes
     * "12.34". A point at index 0 skips both trims.
     */
    class DoubleTextWatcher implements TextWatcher {//输入框变化监听，可以重写三个变化

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String temp = s.toString().trim();
            //删除非法字符，这里为"."字符
            if (".".equals(temp)) {
                s.clear();
            }
            //删除小数点后多于两位的数字

            int split_position = temp.indexOf(".");
            if (split_position > 0) {
                int post_length = temp.length() - split_position - 1;
                // 非法修改结果，将多余数字删除
                if (post_length > 2 ) {
                    // Removes one character per change, which matches typing that adds one
                    // character at a time; pasting several extra digits at once leaves more than
                    // two.
                    s.delete(split_position+3, split_position +4);
                }
            }
            //整数部分超过16位时删除多余的数字
            if (split_position > 0) {
                // With seventeen digits before the point, the digit just before it is removed,
                // bringing the integer part back to sixteen.
                if (split_position > 16) {
                    s.delete(split_position - 1, split_position);
                }
            }
        }
    }

}
