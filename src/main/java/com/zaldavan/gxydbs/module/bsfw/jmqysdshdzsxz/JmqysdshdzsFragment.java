/*
 * Drives a form for a resident enterprise income tax return under assessed collection. On creation
 * it asks a remote service for the taxpayer's filing cycle, sets the tax period, then loads that
 * period's base data for the return. The loaded collection-method code (402, 403 or 404) decides
 * which block of rows is shown and which recalculation runs. Text watchers on the editable rows
 * recompute the derived rows through recalcByIncome or recalcByCost, and the isUpdating flag keeps
 * programmatic writes from starting further recalculation. The create button checks the rows and
 * the attachment data held in static fields of JmqysdshdzsActivity, then hands a PDF parameter map
 * and a submission XML string to JmqysdshdzsPdfFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqysdshdzsxz;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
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
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.fcjyxxcj.SwitchButton;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.CgwgqyBean;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgxxUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 居民企业所得税（核定征收）申报
 */
public class JmqysdshdzsFragment extends BaseFragment {
    /**
     * Month tab container. Clicking it gives it the rounded highlight, resets the year tab to
     * transparent and switches the form out of annual mode.
     */
    @ViewInject(R.id.ll_sfsb_Month)
    private LinearLayout llSfsbMonth;
    /**
     * Month tab label, recoloured together with tvSfsbYear whenever either tab is clicked.
     */
    @ViewInject(R.id.tv_sfsb_Month)
    private TextView tvSfsbMonth;
    /**
     * Year tab container. Clicking it highlights it with colour B1 and turns on annual mode.
     */
    @ViewInject(R.id.ll_sfsb_year)
    private LinearLayout llSfsbYear;
    /**
     * Year tab label, recoloured together with tvSfsbMonth whenever either tab is clicked.
     */
    @ViewInject(R.id.tv_sfsb_year)
    private TextView tvSfsbYear;
    // 所得税期起止时间
    @ViewInject(R.id.tv_sfsb_skqq)
    private TextView tvSfsbSkqq;
    /**
     * End of the tax period. Only applyPeriod, pickPeriodStart and the year-tab click write it,
     * always together with tvSfsbSkqq. Its text goes out as skssqz in the data query, the PDF map
     * and the submission XML.
     */
    @ViewInject(R.id.tv_sfsb_skqz)
    private TextView tvSfsbSkqz;
    // 数据的申报日期
    @ViewInject(R.id.tv_sfsb_sbrq)
    private TextView tvSfsbSbrq;

    /**
     * Block shown outside annual mode. applyFormData toggles it against llNdsb after every
     * successful load.
     */
    @ViewInject(R.id.ll_ydsb)
    AutoLinearLayout llYdsb;
    /**
     * Block shown in annual mode. Its visibility is set only inside applyFormData, so it changes
     * after the reload that a tab click starts, not at the click itself.
     */
    @ViewInject(R.id.ll_ndsb)
    AutoLinearLayout llNdsb;
    /**
     * Row block for the cost-based method. applyFormData makes it visible for code 404 and hides
     * it for 402 and 403.
     */
    @ViewInject(R.id.ll_cbfyzehdyssdl)
    AutoLinearLayout llCbfyzehdyssdl;
    /**
     * Block holding the assessed tax amount. It is visible for code 402 and hidden for 403 and
     * 404.
     */
    @ViewInject(R.id.ll_hdynssde)
    AutoLinearLayout llHdynssde;
    /**
     * Row block for the income-based method. It is visible for code 403 and hidden for 402 and
     * 404.
     */
    @ViewInject(R.id.ll_srzehdyssdl)
    AutoLinearLayout llSrzehdyssdl;
    /**
     * Small-enterprise flag text, set to "是" or "否" from the loaded sfxwqybz. Outside annual mode,
     * calcExemptTax and the create checks compare it to "是". The submission XML sends it as Y or
     * N.
     */
    @ViewInject(R.id.tv_xxwxqy)
    TextView tvXxwxqy;
    /**
     * Closing headcount. Outside annual mode it must be non-zero before a report is created. The
     * XML sends it as qmcyrs only in that mode and sends 0.00 in annual mode.
     */
    @ViewInject(R.id.et_qmcyrs)
    EditText etQmcyrs;
    /**
     * Industry name, filled asynchronously from the taxpayer's industry code. Only the annual PDF
     * parameters read it.
     */
    @ViewInject(R.id.tv_sshymx)
    TextView tvSshymx;
    /**
     * Switch for the restricted-industry question. In annual mode, being checked is one of the
     * three conditions under which calcExemptTax returns the 15% reduction. The XML sends it as 1
     * or 0 in every mode.
     */
    @ViewInject(R.id.sb_sfjz)
    SwitchButton sbSfjz;
    /**
     * Total assets. Annual mode requires it to be non-zero. calcExemptTax compares its parsed text
     * against 1000. Its watcher refills an emptied field with "0".
     */
    @ViewInject(R.id.et_zcze)
    EditText etZcze;
    /**
     * Headcount used in annual mode. calcExemptTax compares its parsed text against 80. It is
     * required to be non-zero in annual mode and is refilled with "0" when emptied.
     */
    @ViewInject(R.id.et_cyrs)
    EditText etCyrs;
    //10行成本费用总额
    @ViewInject(R.id.et_cbfyze)
    EditText etCbfyze;
    //11行
    @ViewInject(R.id.tv_swjghdyssdl)
    TextView tvSwjghdyssdl;
    //12行
    @ViewInject(R.id.tv_ynssde)
    TextView tvYnssde;
    //13行
    @ViewInject(R.id.tv_sl)
    TextView tvSl;
    //14行
    @ViewInject(R.id.tv_ynsdse)
    TextView tvYnsdse;
    //15行
    @ViewInject(R.id.et_xxwlqyjmqysds)
    EditText etXxwlqyjmqysds;
    //16行
    @ViewInject(R.id.tv_sjyjnsde)
    TextView tvSjyjnsde;
    //17行
    @ViewInject(R.id.tv_bqybtse)
    TextView tvBqybtse;

    //17行
    @ViewInject(R.id.tv_swjghdynssde)
    TextView tvSwjghdynssde;

    // 纳税人基本信息
    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    /*
0=月度, 1=季度
 */
    private int periodType = 0;

    //  文字描述字段
    String calcMethodText;
    // 征收方式
    String zsfsCode;
    /**
     * Starts false, so the first load after the cycle query is always monthly or quarterly. It is
     * flipped only by the two tab clicks. It decides the query's sfyjdndsbDm flag, the visible
     * block, the exemption test, which headcount fields are validated and which fields the outputs
     * carry.
     */
    private Boolean isYearMode = false;
    /**
     * Raised around every batch of programmatic setText calls, in resetForm, both recalc methods
     * and the two row-15 watchers. Every text watcher returns early while it is true. The switch
     * listener skips only its unchecked-path recalculation. Without it, resetForm's writes to the
     * input rows would each rerun a recalculation against half-reset values.
     */
    private Boolean isUpdating = false;

    //1行
    @ViewInject(R.id.et_srze)
    EditText etSrze;
    //2行
    @ViewInject(R.id.et_bzssr)
    EditText etBzssr;

    //3行
    @ViewInject(R.id.tv_mssr)
    TextView tvMssr;
    //4行
    @ViewInject(R.id.et_gzlxsrmzqysds)
    EditText etGzlxsrmzqysds;
    //5行
    @ViewInject(R.id.et_mzqysds5)
    EditText etMzqysds5;
    //6行
    @ViewInject(R.id.et_mzqysds6)
    EditText etMzqysds6;
    //7行
    @ViewInject(R.id.et_mzqysds7)
    EditText etMzqysds7;
    //8行
    @ViewInject(R.id.et_mzqysds8)
    EditText etMzqysds8;
    //9行
    @ViewInject(R.id.et_mzqysds9)
    EditText etMzqysds9;
    //10行
    @ViewInject(R.id.tv_yssre)
    TextView tvYssre;
    //11行
    @ViewInject(R.id.tv_yssdl)
    TextView tvYssdl;
    //12行
    @ViewInject(R.id.tv_ynssde12)
    TextView tvYnssde12;
    //13行
    @ViewInject(R.id.tv_sl13)
    TextView tvSl13;
    //14行
    @ViewInject(R.id.tv_ynsdse14)
    TextView tvYnsdse14;
    //15行
    @ViewInject(R.id.et_jmqysdse)
    EditText etJmqysdse;
    //16行
    @ViewInject(R.id.tv_sjyjsdse)
    TextView tvSjyjsdse;
    //17行
    @ViewInject(R.id.tv_bqybtse17)
    TextView tvBqybtse17;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout without attaching it. ViewUtils.inject then fills every @ViewInject
        // field and wires initClick, and it must run before initData, which touches those fields
        // at once.
        View contentView = inflater.inflate(R.layout.fragment_jmqysdshdzs, null, true);
        ViewUtils.inject(this, contentView);
        initData();
        return contentView;
    }

    private void initData() {
        // Shown only on screen. buildPdfParams and buildPdfXml read the current date again at
        // build time.
        tvSfsbSbrq.setText(DateUtils.getCurrentDate());
        // Resolves the taxpayer's industry code to its name asynchronously. The callback writes
        // tvSshymx whenever it returns, independent of the cycle and data queries.
        DMUtils.getNameByCode(mActivity, "dm_gy_hy", "hy_dm", nsrdjxx.getHyDm(), new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object result) {
                tvSshymx.setText(result.toString());
            }
        });
        // Watchers are attached before any data arrives. resetForm raises isUpdating, so the
        // values a load writes into input rows do not set them off.
        bindListeners();
        // Starts the load chain. The cycle query sets periodType, calls applyPeriod and then
        // queryReturnData, whose success handler fills the form.
        queryTaxPeriodType();
        // Row 15 of both methods can be typed by the user only when the app code starts with
        // 10004. Otherwise the field stays disabled and shows whatever calcExemptTax produced.
        if (AppSettings.getAppCode().startsWith("10004")){
            etJmqysdse.setEnabled(true);
            etXxwlqyjmqysds.setEnabled(true);
        }else{
            etJmqysdse.setEnabled(false);
            etXxwlqyjmqysds.setEnabled(false);
        }
    }

    /**
     * One handler for the two period tabs, the attachment icon, the create button and the
     * period-start label.
     */
    @OnClick({R.id.ll_sfsb_Month, R.id.ll_sfsb_year, R.id.iv_fbzs, R.id.btn_create, R.id.tv_sfsb_skqq})
    public void initClick(View view) {
        switch (view.getId()) {
            case R.id.ll_sfsb_Month:
                // Month tab: the highlight swaps, annual mode is cleared, and the period is
                // recomputed from today with the current periodType before the data is reloaded.
                Drawable drawable = mActivity.getResources().getDrawable(R.drawable.radius_bg_left);
                llSfsbMonth.setBackgroundDrawable(drawable);
                tvSfsbMonth.setTextColor(getResources().getColor(R.color.T6));
                llSfsbYear.setBackgroundColor(getResources().getColor(R.color.transparent));
                tvSfsbYear.setTextColor(getResources().getColor(R.color.T2));
                isYearMode = false;
                // periodType comes from the cycle query, so a click before that query answers uses
                // the initial monthly value 0.
                applyPeriod(DateUtils.getCurrentDate());
                queryReturnData();
                break;
            case R.id.ll_sfsb_year:
                llSfsbYear.setBackgroundColor(getResources().getColor(R.color.B1));
                tvSfsbYear.setTextColor(getResources().getColor(R.color.T6));
                llSfsbMonth.setBackgroundColor(getResources().getColor(R.color.transparent));
                tvSfsbMonth.setTextColor(getResources().getColor(R.color.T2));
                isYearMode = true;
                // The annual range steps back from today with addToDate(…, 2, -1) and asks
                // getPeriodRange for range kind 2. pickPeriodStart uses the same kind in annual
                // mode. This path ignores periodType.
                String[] s = DateUtils.getPeriodRange(DateUtils.addToDate(DateUtils.getCurrentDate(), 2, -1), 2);
                tvSfsbSkqq.setText(s[0]);
                tvSfsbSkqz.setText(s[1]);
                // A successful reload runs resetForm, so rows typed before switching tabs are
                // discarded.
                queryReturnData();
                break;
            case R.id.tv_sfsb_skqq:
                // Tapping the start label does not let the user choose a date. pickPeriodStart
                // recomputes the range from server time and reloads.
                pickPeriodStart();
                break;
            case R.id.iv_fbzs:
                // Opens the attachment form. Its input ends up in static fields of
                // JmqysdshdzsActivity, which the create branch checks below.
                nextFragment(new JmqycgwgqyxxbgbFragment());
                break;
            case R.id.btn_create:
                // Checks run in a fixed order and stop at the first failure with a toast.
                // Headcount and asset checks compare formatNumber output with "0.00", so blank,
                // zero or unparsable text all count as missing. For example, "0" becomes "0.00"
                // and fails, while "0.001" rounds up to "0.01" and passes.
                if (isYearMode) {
                    if (formatNumber(etZcze.getText().toString()).equals("0.00")) {
                        toast("请填写资产总额");
                        return;
                    }
                    if (formatNumber(etCyrs.getText().toString()).equals("0.00")) {
                        toast("请填写从业人数");
                        return;
                    }
                } else {
                    if (formatNumber(etQmcyrs.getText().toString()).equals("0.00")) {
                        toast("请填写期末从业人数");
                        return;
                    }
                }
                // zsfsCode is only set by applyFormData, so nothing is built until a return has
                // loaded. Code 402 has no checks of its own.
                if (zsfsCode == null) {
                    return;
                }
                switch (zsfsCode) {
                    // Row 1 must be non-zero, but rows 2, 4 to 9 and 15 are only tested with
                    // TextUtils.isEmpty, so an explicit 0 in them passes.
                    case "403":
                        if (formatNumber(etSrze.getText().toString()).equals("0.00")) {
                            toast("请填写第一行收入总额");
                            return;
                        }
                        if (TextUtils.isEmpty(etBzssr.getText().toString())) {
                            toast("请填写第二行不征税收入");
                            return;
                        }
                        if (TextUtils.isEmpty(etGzlxsrmzqysds.getText().toString())) {
                            toast("请填写第四行国债利息收入免征企业所得税");
                            return;
                        }
                        if (TextUtils.isEmpty(etMzqysds5.getText().toString())) {
                            toast("请填写第五行符合条件的居民企业之间的股息、红利等权益性投资收益免征企业所得税");
                            return;
                        }

                        if (TextUtils.isEmpty(etMzqysds6.getText().toString())) {
                            toast("请填写第六行通过沪港通投资且连续持有H股满12个月取得的股息红利所得免征企业所得税");
                            return;
                        }
                        if (TextUtils.isEmpty(etMzqysds7.getText().toString())) {
                            toast("请填写第七行通过深港通投资且连续持有H股满12个月取得的股息红利所得免征企业所得税");
                            return;
                        }
                        if (TextUtils.isEmpty(etMzqysds8.getText().toString())) {
                            toast("请填写第八行通过深港通投资且连续持有H股满12个月取得的股息红利所得免征企业所得税");
                            return;
                        }
                        if (TextUtils.isEmpty(etMzqysds9.getText().toString())) {
                            toast("请填写第九行取得的地方政府债券利息收入免征企业所得税");
                            return;
                        }
                        if (TextUtils.isEmpty(etJmqysdse.getText().toString())) {
                            toast("请填写第十五行符合条件的小型微利企业减免企业所得税");
                            return;
                        }
                        // Under app code 10004 the user types row 15 directly. When the same
                        // conditions calcExemptTax tests are met, row 15 must be at least row 12 ×
                        // 0.15. For example, with row 12 at 1000.00 the minimum is 1000.00 × 0.15,
                        // so 149.99 is rejected.
                        if (AppSettings.getAppCode().startsWith("10004")) {
                            if (isYearMode) {
                                if (Double.valueOf(etZcze.getText().toString()) <= 1000 && Double.valueOf(etCyrs.getText().toString()) <= 80 && sbSfjz.isChecked()) {
                                    Double ynsdse = NumberUtils.multiply(tvYnssde12.getText().toString(), 0.15);
                                    if (Double.valueOf(formatNumber(etJmqysdse.getText().toString())) < ynsdse) {
                                        toast("西藏地区当满足条件时，第15行需要填写大于等于" + ynsdse + "的金额");
                                        return;
                                    }
                                }
                            } else {
                                // Outside annual mode the condition is the flag text "是" plus row
                                // 12 at or below 1,000,000. Here the rounded row-12 text is
                                // tested, while calcExemptTax tests the unrounded amount.
                                if (tvXxwxqy.getText().toString().equals("是") && Double.valueOf(tvYnssde12.getText().toString()) <= 1000000) {
                                    Double ynsdse = NumberUtils.multiply(tvYnssde12.getText().toString(), 0.15);
                                    if (Double.valueOf(formatNumber(etJmqysdse.getText().toString())) < ynsdse) {
                                        toast("西藏地区当满足条件时，第15行需要填写大于等于" + ynsdse + "的金额");
                                        return;
                                    }
                                }
                            }
                        }
                        // Row 17 must be strictly positive, so a zero or refund result blocks
                        // creation. For example, row 14 of 250.00, row 15 of 150.00 and 100.00
                        // prepaid in row 16 give 0.00 and stop here.
                        if (Double.valueOf(tvBqybtse17.getText().toString()) <= 0) {
                            toast("应补退税额小于等于0元");
                            return;
                        }
                        break;
                    case "404":
                        // The cost-based branch needs a non-zero cost total and a non-empty row
                        // 15. It then applies the same 10004 minimum and positive row-17 rules as
                        // code 403, reading the cost-based views.
                        if (formatNumber(etCbfyze.getText().toString()).equals("0.00")) {
                            toast("请填写成本费用总额");
                            return;
                        }
                        if (TextUtils.isEmpty(etXxwlqyjmqysds.getText().toString())) {
                            toast("请填写第十五行符合条件的小型微利企业减免企业所得税");
                            return;
                        }
                        if (AppSettings.getAppCode().startsWith("10004")) {
                            if (isYearMode) {
                                if (Double.valueOf(etZcze.getText().toString()) <= 1000 && Double.valueOf(etCyrs.getText().toString()) <= 80 && sbSfjz.isChecked()) {
                                    Double ynsdse = NumberUtils.multiply(tvYnssde.getText().toString(), 0.15);
                                    if (Double.valueOf(formatNumber(etXxwlqyjmqysds.getText().toString())) < ynsdse) {
                                        toast("西藏地区当满足条件时，第15行需要填写大于等于" + ynsdse + "的金额");
                                        return;
                                    }
                                }
                            } else {
                                if (tvXxwxqy.getText().toString().equals("是") && Double.valueOf(tvYnssde.getText().toString()) <= 1000000) {
                                    Double ynsdse = NumberUtils.multiply(tvYnssde.getText().toString(), 0.15);
                                    if (Double.valueOf(formatNumber(etXxwlqyjmqysds.getText().toString())) < ynsdse) {
                                        toast("西藏地区当满足条件时，第15行需要填写大于等于" + ynsdse + "的金额");
                                        return;
                                    }
                                }
                            }
                        }
                        if (Double.valueOf(tvBqybtse.getText().toString()) <= 0) {
                            toast("应补退税额小于等于0元");
                            return;
                        }
                        break;
                }
                // The six attachment fields are checked for every method, including 402, after the
                // row checks. Without them no report is created.
                if (TextUtils.isEmpty(JmqysdshdzsActivity.wgqymc_china)){
                    toast("附表-外国企业名称(中文)不能为空");
                    return;
                }
                if (TextUtils.isEmpty(JmqysdshdzsActivity.szgnssbh)){
                    toast("附表-所在国纳税识别号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(JmqysdshdzsActivity.cld_china)){
                    toast("附表-成立地(中文)不能为空");
                    return;
                }
                if (TextUtils.isEmpty(JmqysdshdzsActivity.cld_english)){
                    toast("附表-成立地(英文)不能为空");
                    return;
                }
                if (TextUtils.isEmpty(JmqysdshdzsActivity.zyywlx)){
                    toast("附表-主营业务类型不能为空");
                    return;
                }
                if (TextUtils.isEmpty(JmqysdshdzsActivity.bbrcgbl)){
                    toast("附表-报告人持股比例不能为空");
                    return;
                }
                // Both outputs are built at click time from the current view texts. The cast holds
                // because buildPdfParams returns a HashMap.
                Bundle extra = new Bundle();
                extra.putSerializable("sbbpdf", (Serializable) buildPdfParams());
                extra.putString("sbbxml", buildPdfXml());
                nextFragment(new JmqysdshdzsPdfFragment(), extra);
                break;
        }
    }

    private void bindListeners() {
        // Turning the switch on asks for confirmation. Confirming recalculates with it on.
        // Cancelling turns it back off, which re-enters this listener with isChecked false and
        // recalculates. Turning it off directly recalculates unless isUpdating is raised, as it is
        // during resetForm.
        sbSfjz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AnimDialogHelper.alertConfirmCancelMessage(mActivity, "本指标若选择“是”，表明您单位从事的行业为国家限制的行业或禁止的行业。对于符合条件的小型微利企业，本指标选择“是”将不能享受小微企业优惠政策，请再确认您选择的项目！    确定  取消”\n" +
                                    "点确定后，“减：符合条件的小型微利企业减免企业所得税 ”为0 点取消后，则该选项还是为“否”",
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                    recalcCurrent();
                                }
                            }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    sbSfjz.setChecked(false);
                                    AnimDialogHelper.dismiss();
                                }
                            });
                } else if (!isUpdating) {
                    recalcCurrent();
                }
            }
        });
        // An emptied assets field is refilled with "0" and the watcher returns. The refill fires
        // this watcher again, and that second pass recalculates. The empty check comes before the
        // isUpdating guard, so it applies during programmatic writes too.
        etZcze.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (editable.toString().equals("")) {
                    etZcze.setText("0");
                    return;
                }
                if (isUpdating) {
                    return;
                }
                recalcCurrent();
            }
        });
        // Same refill-then-recalculate behaviour as the assets watcher, for the annual headcount.
        etCyrs.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (editable.toString().equals("")) {
                    etCyrs.setText("0");
                    return;
                }
                if (isUpdating) {
                    return;
                }
                recalcCurrent();
            }
        });
        // Editing the cost total reruns the cost-based rows. There is no empty refill here,
        // because formatNumber turns blank text into 0.00 inside recalcByCost.
        etCbfyze.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (isUpdating) {
                    return;
                }
                recalcByCost();
            }
        });
        // A hand-typed row 15, possible only under app code 10004, replaces the computed
        // reduction. Rows 12 and 14 are recomputed as in recalcByCost, then row 17 subtracts the
        // typed value instead of calcExemptTax's result. Row 15 itself is not rewritten.
        etXxwlqyjmqysds.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (isUpdating) {
                    return;
                }
                // 核定的应纳税所得额(第12行)=10行/(1-11行)*11行
                Double hdynssdl = Double.valueOf(formatNumber(etCbfyze.getText().toString()));
                // The rate comes from the view's tag, the raw fraction applyFormData stored, not
                // from the percent text shown.
                Double swjghdyssdl = Double.valueOf(tvSwjghdyssdl.getTag().toString());
                Double r9 = hdynssdl / (1 - swjghdyssdl) * swjghdyssdl;
                // 应纳所得税额(第14行)=12行*0.25
                Double r15 = Double.valueOf(formatNumber(r9)) * 0.25;
                Double r16 = Double.valueOf(formatNumber(etXxwlqyjmqysds.getText().toString()));
                Double r32 = Double.valueOf(tvSjyjnsde.getText().toString());
                // 本期应补（退）(第17行)=14行-15行-16行
                Double r33 = Double.valueOf(formatNumber(r15)) - Double.valueOf(formatNumber(r16)) - r32;
                isUpdating = true;
                tvYnssde.setText(formatNumber(r9));
                tvYnsdse.setText(formatNumber(r15));
                tvBqybtse.setText(formatNumber(r33));
                isUpdating = false;
            }
        });

        // Income-based counterpart of the row-15 watcher above. Rows 3, 10, 12 and 14 are
        // recomputed as in recalcByIncome, and row 17 uses the typed row 15, which is left as
        // typed.
        etJmqysdse.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (isUpdating) {
                    return;
                }
                Double reserve1 = Double.valueOf(formatNumber(etSrze.getText().toString()));
                Double reserve2 = Double.valueOf(formatNumber(etBzssr.getText().toString()));
                Double reserve4 = Double.valueOf(formatNumber(etGzlxsrmzqysds.getText().toString()))
                        + Double.valueOf(formatNumber(etMzqysds5.getText().toString()))
                        + Double.valueOf(formatNumber(etMzqysds8.getText().toString()))
                        + Double.valueOf(formatNumber(etMzqysds9.getText().toString()));
                // 10 应纳税所得额=1-2-3
                Double reserve10 = reserve1 - reserve2 - reserve4;
                Double yssdl = Double.valueOf(tvYssdl.getTag().toString());
                // 核定的应纳税所得额=　10 * 11
                Double reserve12 = reserve10 * yssdl;
                //应纳所得税额=12*25%
                Double reserve14 = Double.valueOf(formatNumber(reserve12)) * 0.25;
                //小型微利企业减免企业所得税
                Double reserve15 = Double.valueOf(formatNumber(etJmqysdse.getText().toString()));
                // 本期应补（退）企业所得税税额(第17行)=14-15-16
                Double reserve16 = Double.valueOf(tvSjyjsdse.getText().toString());
                Double reserve17 = Double.valueOf(formatNumber(reserve14)) - Double.valueOf(formatNumber(reserve15)) - reserve16;

                // Only display views are written here, but the flag is still raised so the batch
                // matches the other writers.
                isUpdating = true;
                tvMssr.setText(formatNumber(reserve4));
                tvYssre.setText(formatNumber(reserve10));
                tvYnssde12.setText(formatNumber(reserve12));
                tvYnsdse14.setText(formatNumber(reserve14));
                tvBqybtse17.setText(formatNumber(reserve17));
                isUpdating = false;
            }
        });
        // Edits to rows 1, 2, 4, 5, 8 and 9 each rerun recalcByIncome. The other 403 input rows
        // are read only when the outputs are built.
        etSrze.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (isUpdating) {
                    return;
                }
                recalcByIncome();
            }
        });
        etBzssr.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (isUpdating) {
                    return;
                }
                recalcByIncome();
            }
        });
        etGzlxsrmzqysds.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (isUpdating) {
                    return;
                }
                recalcByIncome();
            }
        });
        etMzqysds5.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (isUpdating) {
                    return;
                }
                recalcByIncome();
            }
        });
        etMzqysds8.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (isUpdating) {
                    return;
                }
                recalcByIncome();
            }
        });
        etMzqysds9.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (isUpdating) {
                    return;
                }
                recalcByIncome();
            }
        });
    }

    /**
     * Returns the small-enterprise reduction for row 15, either 15% of the given row-12 amount or
     * 0. Annual mode requires assets ≤ 1000, headcount ≤ 80 and the switch on. Other modes require
     * the flag "是" and the amount ≤ 1,000,000. The amount arrives unrounded, so 100 gives 15.0
     * when the flag is "是", and 1,000,000.004 gives 0.
     */
    private Double calcExemptTax(Double r14) {
        if (isYearMode) {
            if (Double.valueOf(etZcze.getText().toString()) <= 1000 && Double.valueOf(etCyrs.getText().toString()) <= 80 && sbSfjz.isChecked()) {
                return Double.valueOf(r14 * (0.15));
            } else {
                return Double.valueOf(0);
            }
        } else {
            if (tvXxwxqy.getText().toString().equals("是") && r14 <= 1000000) {
                return Double.valueOf(r14 * (0.15));
            } else {
                return Double.valueOf(0);
            }
        }
    }

    /**
     * Cost-based rows. Row 12 is cost / (1 − rate) × rate. Row 14 is 25% of row 12 rounded up to
     * cents. Row 15 comes from calcExemptTax. Row 17 is row 14 − row 15 − row 16. Example: cost
     * 900 and rate 0.1 give row 12 of 100.00 and row 14 of 25.00. When the reduction applies, row
     * 15 is 15.00, and with 5.00 prepaid row 17 is 5.00.
     */
    private void recalcByCost() {
        Double cost = Double.valueOf(formatNumber(etCbfyze.getText().toString()));
        Double taxRate = Double.valueOf(tvSwjghdyssdl.getTag().toString());
        // 核定的应纳税所得额(第12行)=10行/(1-11行)*11行
        Double r9 = cost / (1 - taxRate) * taxRate;
        // 应纳所得税额(第14行)=12行*0.25
        Double r15 = Double.valueOf(formatNumber(r9)) * 0.25;
        // 小型微利企业减免企业所得税，满足条件时为第12行的15%
        Double r16 = calcExemptTax(r9);
        // Row 16, the prepaid amount, is parsed from the text applyFormData copied from sqyjje,
        // without passing through formatNumber.
        Double r32 = Double.valueOf(tvSjyjnsde.getText().toString());
        // 本期应补（退）(第17行)=14行-15行-16行
        Double r33 = Double.valueOf(formatNumber(r15)) - Double.valueOf(formatNumber(r16)) - r32;

        // The batch is guarded because etXxwlqyjmqysds is an input row with its own watcher, which
        // would otherwise recompute row 17 from the value just written.
        isUpdating = true;
        tvYnssde.setText(formatNumber(r9));
        tvYnsdse.setText(formatNumber(r15));
        etXxwlqyjmqysds.setText(formatNumber(r16));
        tvBqybtse.setText(formatNumber(r33));
        isUpdating = false;
    }

    /**
     * Income-based rows. Row 3 sums rows 4, 5, 8 and 9. Row 10 is row 1 − row 2 − row 3. Row 12 is
     * row 10 × the rate from tvYssdl's tag. Row 14 is 25% of row 12 rounded up. Row 15 is
     * calcExemptTax applied to unrounded row 12. Row 17 subtracts rows 15 and 16 from row 14.
     * Example: income 10000, nothing exempt and rate 0.1 give 1000.00, 250.00 and a 150.00
     * reduction, so with nothing prepaid row 17 is 100.00.
     */
    private void recalcByIncome() {
        Double reserve1 = Double.valueOf(formatNumber(etSrze.getText().toString()));
        Double reserve2 = Double.valueOf(formatNumber(etBzssr.getText().toString()));
        // 第3行：免税收入
        Double reserve4 = Double.valueOf(formatNumber(etGzlxsrmzqysds.getText().toString()))
                + Double.valueOf(formatNumber(etMzqysds5.getText().toString()))
                + Double.valueOf(formatNumber(etMzqysds8.getText().toString()))
                + Double.valueOf(formatNumber(etMzqysds9.getText().toString()));
        // 10 应纳税所得额=1-2-3
        Double reserve10 = reserve1 - reserve2 - reserve4;
        Double yssdl = Double.valueOf(tvYssdl.getTag().toString());
        // 核定的应纳税所得额=　10 * 11
        Double reserve12 = reserve10 * yssdl;
        //应纳所得税额=12*25%
        Double reserve14 = Double.valueOf(formatNumber(reserve12)) * 0.25;
        // 小型微利企业减免企业所得税，满足条件时为第12行的15%
        Double reserve15 = calcExemptTax(reserve12);
        // 本期应补（退）企业所得税税额(第17行)=14-15-16
        Double reserve16 = Double.valueOf(tvSjyjsdse.getText().toString());
        Double reserve17 = Double.valueOf(formatNumber(reserve14)) - Double.valueOf(formatNumber(reserve15)) - reserve16;
        // The guard matters because etJmqysdse is an input row whose watcher would recompute row
        // 17 from the value just written.
        isUpdating = true;
        tvMssr.setText(formatNumber(reserve4));
        tvYssre.setText(formatNumber(reserve10));
        tvYnssde12.setText(formatNumber(reserve12));
        tvYnsdse14.setText(formatNumber(reserve14));
        etJmqysdse.setText(formatNumber(reserve15));
        tvBqybtse17.setText(formatNumber(reserve17));
        isUpdating = false;
    }

    /**
     * Sends the taxpayer id, the two period labels and an annual flag as a hand-built XML string
     * to service D6666 under a fixed transaction id. The period labels must already be set when
     * this is called. On success the sbQysdshdzsyjdndsbqtxxVO node goes to applyFormData.
     */
    private void queryReturnData() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        String param = "<sbjmqysdshdzsyjdsbjcsjcxVO>" +
                "<djxh>" + nsrdjxx.getDjxh() + "</djxh>" +
                "<skssqq>" + tvSfsbSkqq.getText().toString() + "</skssqq>" +
                "<skssqz>" + tvSfsbSkqz.getText().toString() + "</skssqz>" +
                "<sbsxDm1>" + "11" + "</sbsxDm1>" +
                "<yzpzzlDm>BDA0611038</yzpzzlDm>" +
                "<sfyjdndsbDm>" + (isYearMode ? "1" : "0") + "</sfyjdndsbDm>" +
                "</sbjmqysdshdzsyjdsbjcsjcxVO>";
        Map<String, Object> pars = new HashMap<>();
        pars.put("s", param);
        pars.put("tranId", "SWZJ.HXZG.SB.JMQYHDZSQYSDSSBSQJKJHQQCS2018");
        RemoteServiceInvoker.invoke("D6666", pars, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object result) {
                AnimDialogHelper.dismiss();
                // A null result only dismisses the progress dialog, and the form keeps what it
                // showed.
                Map map = (Map) result;
                if (map != null) {
                    Map m12 = (Map) (map.get("sbQysdshdzsyjdndsbqtxxVO"));
                    applyFormData(m12);
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String res) {
                AnimDialogHelper.dismiss();
                // The shown text is the part after the last colon with its final character
                // dropped. For example, a message ending in ":应纳税所得额未申报X" yields that phrase,
                // which is then replaced by "上期未申报". An empty body shows nothing.
                if (!TextUtils.isEmpty(res)) {
                    String errorMsg;
                    Map map = JSONUtils.jsonToMap(res);
                    Map result = (Map) map.get("result");
                    Map resultError = (Map) result.get("error");
                    String message = resultError.get("message").toString();
                    String[] str1 = message.split(":");
                    // 错误信息
                    errorMsg = str1[str1.length - 1];
                    String str2 = errorMsg.substring(0, errorMsg.length() - 1);
                    if (str2.equals("应纳税所得额未申报")) {
                        str2 = "上期未申报";
                    }
                    AnimDialogHelper.alertErrorMessage(mActivity, str2);
                }
            }
        });
    }

    /**
     * Asks the tax-type record service for this taxpayer under item code 10104 and reads nsqxDm of
     * the first record. Code 06 sets periodType 0 and code 08 sets 1, and each then sets the
     * period and loads the return. Any other code only dismisses the progress dialog and loads
     * nothing.
     */
    private void queryTaxPeriodType() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        // 查询税费种认定信息
        String param = " <djxh>" + nsrdjxx.getDjxh() + "</djxh><zsxmDm>10104</zsxmDm>";
        Map<String, Object> pars = new HashMap<>();
        pars.put("s", param);
        pars.put("tranId", "SWZJ.HXZG.RD.CXSFZRDXX");
        RemoteServiceInvoker.invoke("D6666", pars, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object result) {
                Map map = (Map) result;
                if (map != null) {
                    Map sfzrdxxGrid = (Map) (map.get("sfzrdxxGrid"));
                    if (sfzrdxxGrid != null) {
                        List ll = JSONUtils.getList(sfzrdxxGrid, "sfzrdxxGridlb");
                        // Only the first record of sfzrdxxGridlb is consulted, whatever the list
                        // holds after it.
                        String nsqxDm = (String) ((Map) ll.get(0)).get("nsqxDm");
                        if (nsqxDm.equals("06")) {
                            periodType = 0; //0=月度
                            applyPeriod(DateUtils.getCurrentDate());
                            queryReturnData();
                        } else if (nsqxDm.equals("08")) {
                            periodType = 1; //1=季度
                            applyPeriod(DateUtils.getCurrentDate());
                            queryReturnData();
                        } else {
                            AnimDialogHelper.dismiss();
                        }

                    } else {
                        // Both missing-record branches show the same message and leave the
                        // progress dialog replaced by that error.
                        AnimDialogHelper.alertErrorMessage(mActivity, "没有税费种认定信息");
                    }
                } else {
                    AnimDialogHelper.alertErrorMessage(mActivity, "没有税费种认定信息");
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String res) {
                super.onError(error, res);
            }
        });
    }

    /**
     * Steps the base date back with addToDate(…, 2, -1) and asks getPeriodRange for a range of
     * kind periodType, which the field comment gives as 0 monthly and 1 quarterly. The start and
     * end go into the two period labels.
     */
    private void applyPeriod(String baseDate) {
        String days[] = DateUtils.getPeriodRange(DateUtils.addToDate(baseDate, 2, -1), periodType);
        tvSfsbSkqq.setText(days[0]);
        tvSfsbSkqz.setText(days[1]);
    }

    /**
     * Fetches server time and computes the range for that time without the step back used by the
     * tab clicks. It uses kind 2 in annual mode and periodType otherwise. It always reloads
     * afterwards, so the form is reset on success.
     */
    private void pickPeriodStart() {
        DateUtils.getServerTime(mActivity, null, new ServerTimeListener() {
            @Override
            public void onServerTime(String currentTime) {
                if (isYearMode) {
                    String days[] = DateUtils.getPeriodRange(currentTime, 2);
                    tvSfsbSkqq.setText(days[0]);
                    tvSfsbSkqz.setText(days[1]);
                } else {
                    String days[] = DateUtils.getPeriodRange(currentTime, periodType);
                    tvSfsbSkqq.setText(days[0]);
                    tvSfsbSkqz.setText(days[1]);
                }
                queryReturnData();
            }
        });
    }

    /**
     * 根据征收方式切换字段可见性，回显报表数据
     */
    private void applyFormData(Map map) {
        // resetForm runs first, so values from an earlier period or method never survive a load.
        // zsfsCode then comes from zsfsDm and drives visibility, the rate and the prepaid row. No
        // recalculation runs here, so derived rows stay 0.00 until an input row is edited.
        resetForm();
        zsfsCode = (String) map.get("zsfsDm");
        switch (zsfsCode) {
            case "402": // 核定应纳所得税额
                calcMethodText = "核定应纳所得税额";
                llHdynssde.setVisibility(View.VISIBLE);
                llCbfyzehdyssdl.setVisibility(View.GONE);
                llSrzehdyssdl.setVisibility(View.GONE);
                String swjghdynssdeStr = FwjgxxUtils.getInstance().toText(map.get("nhdsdse"));
                tvSwjghdynssde.setText(formatNumber(swjghdynssdeStr));
                break;
            case "403": // 按收入总额核定应税所得率
                calcMethodText = "按收入总额核定应税所得率";
                llHdynssde.setVisibility(View.GONE);
                llCbfyzehdyssdl.setVisibility(View.GONE);
                llSrzehdyssdl.setVisibility(View.VISIBLE);
                // yssdl is shown multiplied by 100 with a percent sign. The raw fraction is kept
                // in the view's tag, because recalcByIncome, the row-15 watcher and
                // buildTaxDetailXml all read the tag rather than this text.
                tvYssdl.setText(NumberUtils.format(NumberUtils.multiply(NumberUtils.toDouble((Object) FwjgxxUtils.getInstance().toText(map.get("yssdl")))
                        , 100)) + "%");
                tvYssdl.setTag(NumberUtils.toDouble((Object) FwjgxxUtils.getInstance().toText(map.get("yssdl"))));
                String srzesyjze = FwjgxxUtils.getInstance().toText(map.get("sqyjje"));
                tvSjyjsdse.setText(srzesyjze);
                break;
            case "404": // 按成本费用总额核定应税所得率
                calcMethodText = "按成本费用总额核定应税所得率";
                llHdynssde.setVisibility(View.GONE);
                llCbfyzehdyssdl.setVisibility(View.VISIBLE);
                llSrzehdyssdl.setVisibility(View.GONE);
                // Same split as code 403 for the cost-based rate: percent text for display and raw
                // fraction in the tag for recalcByCost and the XML.
                tvSwjghdyssdl.setText(NumberUtils.format(NumberUtils.multiply(NumberUtils.toDouble((Object) FwjgxxUtils.getInstance().toText(map.get("yssdl")))
                        , 100)) + "%");
                tvSwjghdyssdl.setTag(NumberUtils.toDouble((Object) FwjgxxUtils.getInstance().toText(map.get("yssdl"))));
                String cbzesyjze = FwjgxxUtils.getInstance().toText(map.get("sqyjje"));
                tvSjyjnsde.setText(cbzesyjze);
                break;
        }
        // 切换年度/月(季)度申报布局
        if (isYearMode) {
            llNdsb.setVisibility(View.VISIBLE);
            llYdsb.setVisibility(View.GONE);
        } else {
            llNdsb.setVisibility(View.GONE);
            llYdsb.setVisibility(View.VISIBLE);
        }
        // Only the value "1" shows "是". Any other value, including an empty one, shows "否" and so
        // fails the monthly exemption test.
        String sfxwqybz = FwjgxxUtils.getInstance().toText(map.get("sfxwqybz"));
        if (sfxwqybz.equals("1")) { // 是小微企业
            tvXxwxqy.setText("是");
        } else { // 不是小微企业
            tvXxwxqy.setText("否");
        }
    }

    /**
     * Zeros every row and the top fields with isUpdating raised, so no watcher recalculates and
     * unchecking the switch shows no dialog. The rate tags are not touched, so they keep their
     * previous values until applyFormData sets new ones.
     */
    private void resetForm() {
        isUpdating = true;
        // 顶层字段
        tvXxwxqy.setText("");
        etQmcyrs.setText("0");
        sbSfjz.setChecked(false);
        etZcze.setText("0.00");
        etCyrs.setText("0");
        //表单重置
        etCbfyze.setText("0.00");
        tvSwjghdyssdl.setText("0.00%");
        tvYnssde.setText("0.00");
        tvYnsdse.setText("0.00");
        etXxwlqyjmqysds.setText("0.00");
        tvSjyjnsde.setText("0.00");
        tvBqybtse.setText("0.00");
        tvSwjghdynssde.setText("0.00");
        etSrze.setText("0.00");
        etBzssr.setText("0.00");
        tvMssr.setText("0.00");
        etGzlxsrmzqysds.setText("0.00");
        etMzqysds5.setText("0.00");
        etMzqysds6.setText("0.00");
        etMzqysds7.setText("0.00");
        etMzqysds8.setText("0.00");
        etMzqysds9.setText("0.00");
        tvYssre.setText("0.00");
        tvYssdl.setText("0.00%");
        tvYnssde12.setText("0.00");
        tvYnsdse14.setText("0.00");
        etJmqysdse.setText("0.00");
        tvSjyjsdse.setText("0.00");
        tvBqybtse17.setText("0.00");
        isUpdating = false;
    }

    /**
     * 生成PDF展示所需的参数
     */
    private Map<String, Object> buildPdfParams() {
        // Collects the header data, the headcount and asset fields for the current mode, and the
        // active method's rows under keys form1 to form17. The result is wrapped as {form: map},
        // turned into XML with XmlUtils.mapToXml, and returned with a fixed template id. Code 402
        // fills only form17, 404 fills form10 to form17, and 403 fills all seventeen.
        Map<String, Object> pdfParams = new HashMap<>();

        pdfParams.put("sblx", "正常申报"); // 申报类型

        pdfParams.put("sbrq", DateUtils.getCurrentDate()); // 申报日期
        // Taxpayer id and name come from GlobalVar at call time. The other taxpayer fields use the
        // nsrdjxx captured when the fragment was created.
        pdfParams.put("nsrsbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh()); // 纳税人识别号
        pdfParams.put("nsrmc", GlobalVar.getInstance().getNsrdjxx().getNsrmc()); // 纳税人名称
        pdfParams.put("skssqq", tvSfsbSkqq.getText().toString()); // 税款所属期起
        pdfParams.put("skssqz", tvSfsbSkqz.getText().toString()); // 税款所属期止

        pdfParams.put("sfydndsb", isYearMode ? "是" : "否"); // 是否年度申报

        // Label that applyFormData sets for each of the three known method codes.
        pdfParams.put("hdzsfs", calcMethodText);

        if (isYearMode) {
            pdfParams.put("sshy", tvSshymx.getText().toString());
            pdfParams.put("cyrs", etCyrs.getText().toString());
            pdfParams.put("xzjzhy", sbSfjz.isChecked() ? "是" : "否");
            pdfParams.put("zcze", etZcze.getText().toString());
        } else {
            pdfParams.put("xxwlqy", tvXxwxqy.getText().toString());
            pdfParams.put("qmcyrs", etQmcyrs.getText().toString());
        }


        // Values are copied as the view texts stand, so percent rows carry the "%" text, not the
        // raw rate.
        switch (zsfsCode) {
            case "402":
                pdfParams.put("form17", tvSwjghdynssde.getText().toString());
                break;
            case "403":
                pdfParams.put("form1", etSrze.getText().toString());
                pdfParams.put("form2", etBzssr.getText().toString());
                pdfParams.put("form3", tvMssr.getText().toString());
                pdfParams.put("form4", etGzlxsrmzqysds.getText().toString());
                pdfParams.put("form5", etMzqysds5.getText().toString());
                pdfParams.put("form6", etMzqysds6.getText().toString());
                pdfParams.put("form7", etMzqysds7.getText().toString());
                pdfParams.put("form8", etMzqysds8.getText().toString());
                pdfParams.put("form9", etMzqysds9.getText().toString());
                pdfParams.put("form10", tvYssre.getText().toString());
                pdfParams.put("form11", tvYssdl.getText().toString());
                pdfParams.put("form12", tvYnssde12.getText().toString());
                pdfParams.put("form13", tvSl13.getText().toString());
                pdfParams.put("form14", tvYnsdse14.getText().toString());
                pdfParams.put("form15", etJmqysdse.getText().toString());
                pdfParams.put("form16", tvSjyjsdse.getText().toString());
                pdfParams.put("form17", tvBqybtse17.getText().toString());
                break;
            case "404":
                pdfParams.put("form10", etCbfyze.getText().toString());
                pdfParams.put("form11", tvSwjghdyssdl.getText().toString());
                pdfParams.put("form12", tvYnssde.getText().toString());
                pdfParams.put("form13", tvSl.getText().toString());
                pdfParams.put("form14", tvYnsdse.getText().toString());
                pdfParams.put("form15", etXxwlqyjmqysds.getText().toString());
                pdfParams.put("form16", tvSjyjnsde.getText().toString());
                pdfParams.put("form17", tvBqybtse.getText().toString());

                break;
        }

        pdfParams.put("fddbr", nsrdjxx.getFddbrxm()); // 法定代表人(负责人)

        pdfParams.put("qzrq", DateUtils.getCurrentDate());  // 签章日期
        pdfParams.put("tbrq", DateUtils.getCurrentDate());  // 填报日期

        pdfParams.put("sfdlsb", "否"); //是否代理申报
        pdfParams.put("zgswjg", nsrdjxx.getZgswjmc()); //主管区县税务机关

        Map<String, Object> xmlNodes = new HashMap<>();
        xmlNodes.put("form", pdfParams);

        Map<String, Object> pdfObj = new HashMap<String, Object>();
        pdfObj.put("formId", "QYSDSHDZS20181127001");
        pdfObj.put("params", XmlUtils.mapToXml(xmlNodes));

        return pdfObj;
    }

    /**
     * Builds the submission XML by string concatenation in five pieces. Three grids carry only
     * empty id elements, the fourth piece is the main form plus the attachment report, and a
     * trailer carries the taxpayer record id. For methods other than 403 the income rows are sent
     * as 0.00, and in each mode the other mode's headcount and asset fields are sent as 0.00.
     */
    private String buildPdfXml() {
        // The attachment report comes from static fields of JmqysdshdzsActivity plus the four
        // detail grids. Each grid builder returns an empty string for an empty list, which leaves
        // its grid element empty.
        String sbmxb = " <jmqycgwgqyxxbgbGrid>" +
                "<jmqycgwgqyxxbgbGridlb>" +
                "<bgrxxForm>" +
                "<qymc>" + JmqysdshdzsActivity.qymc + "</qymc>" +
                "<nssbh>" + JmqysdshdzsActivity.nsrsbh + "</nssbh>" +
                "</bgrxxForm>" +
                "<btzwgqyxxForm>" +
                "<wgqyzwmc>" + JmqysdshdzsActivity.wgqymc_china + "</wgqyzwmc>" +
                "<wgqyzwcld>" + JmqysdshdzsActivity.cld_china + "</wgqyzwcld>" +
                "<wgqywwmc>" + JmqysdshdzsActivity.wgqymc_english + "</wgqywwmc>" +
                "<wgqywwcld>" + JmqysdshdzsActivity.cld_english + "</wgqywwcld>" +
                "<szgnssbh>" + JmqysdshdzsActivity.szgnssbh + "</szgnssbh>" +
                "<zyywlx>" + JmqysdshdzsActivity.zyywlx + "</zyywlx>" +
                "<bgrcgbl>" + JmqysdshdzsActivity.bbrcgbl + "</bgrcgbl>" +
                "</btzwgqyxxForm>" +
                "<ybjqgfdqtgdGrid>" +
                buildShareholderXml() +
                "</ybjqgfdqtgdGrid>" +
                "<zgjmgrdrwgqygghdsqkGrid>" +
                buildEmployeeXml() +
                "</zgjmgrdrwgqygghdsqkGrid>" +
                "<bgrsgwgqygfqkGrid>" +
                buildAcquisitionXml() +
                "</bgrsgwgqygfqkGrid>" +
                "<bgrczwgqygfqkGrid>" +
                buildDisposalXml() +
                "</bgrczwgqygfqkGrid>" +
                "</jmqycgwgqyxxbgbGridlb>" +
                "</jmqycgwgqyxxbgbGrid>";
        // Three grids holding only empty uuid elements, placed before the main form.
        String p1 = "<sbxxGrid><sbxxGridlb><rdpzuuid/></sbxxGridlb></sbxxGrid>";
        String p2 = "<jmxxGrid><jmxxGridlb><yhpzuuid/></jmxxGridlb></jmxxGrid>";
        String p3 = "<yjxxGrid><yjxxGridlb><yjskuuid/></yjxxGridlb></yjxxGrid>";
        // sfsyxxwlqy turns the flag text "是" into Y and anything else into N, and gjxzhjzhy sends
        // the switch as 1 or 0. buildTaxDetailXml appends the method-specific totals inside the
        // same form element.
        String p4 = "<qysdshdzsSbbdxxVO  xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\">\n" +
                "<qysdshdzsyjdndsb>" +
                "<nsrxxFrom>" +
                "<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>" +
                "<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>" +
                "<skssqq>" + tvSfsbSkqq.getText().toString() + "</skssqq>" +
                "<skssqz>" + tvSfsbSkqz.getText().toString() + "</skssqz>" +
                "<sbsxDm1>" + "11" + "</sbsxDm1>" +
                "<zsfsDm>" + zsfsCode + "</zsfsDm>" +
                "<sbrq1>" + DateUtils.getCurrentDate() + "</sbrq1>" +
                "<sfyjdndsbDm>" + (isYearMode ? "1" : "0") + "</sfyjdndsbDm>" +
                "</nsrxxFrom>" +
                "<qysdsyddhndnssbbblFrom>" +  // 主表
                "<yjdndsbbj>" + (isYearMode ? "1" : "0") + "</yjdndsbbj>" +
                "<zsfsDm>" + zsfsCode + "</zsfsDm>" +
                "<qycyrsQnpjrs>" + (isYearMode ? etCyrs.getText().toString() : "0.00") + "</qycyrsQnpjrs>" +
                "<sfsyxxwlqy>" + (tvXxwxqy.getText().toString().equals("是") ? "Y" : "N") + "</sfsyxxwlqy>" +
                "<srzeLj>" + (zsfsCode.equals("403") ? etSrze.getText().toString() : "0.00") + "</srzeLj>" +
                "<gzlxsrLj>" + (zsfsCode.equals("403") ? etGzlxsrmzqysds.getText().toString() : "0.00") + "</gzlxsrLj>" +
                "<fddbr>" + nsrdjxx.getFddbrxm() + "</fddbr>" +
                "<dlsbzjjg></dlsbzjjg>" +
                "<uuid></uuid>" +
                "<pzxh></pzxh>" +
                "<qmcyrs>" + (isYearMode ? "0.00" : etQmcyrs.getText().toString()) + "</qmcyrs>" +
                "<dfzfzqlxsrLj>" + (zsfsCode.equals("403") ? etMzqysds9.getText().toString() : "0.00") + "</dfzfzqlxsrLj>" +
                "<kjzg></kjzg>" +
                "<zczeQnpjs>" + (isYearMode ? etZcze.getText().toString() : "0.00") + "</zczeQnpjs>" +
                "<mssrLj>" + (zsfsCode.equals("403") ? tvMssr.getText().toString() : "0.00") + "</mssrLj>" +
                "<bzssrLj>" + (zsfsCode.equals("403") ? etBzssr.getText().toString() : "0.00") + "</bzssrLj>" +
                "<jbr></jbr>" +
                "<sbuuid></sbuuid>" +
                "<fddbrqzrq></fddbrqzrq>" +
                "<kjzgtbrq></kjzgtbrq>" +
                "<slr></slr>" +
                "<lrrq></lrrq>" +
                "<jmqyzjgxhlqysyLj>" + (zsfsCode.equals("403") ? etMzqysds5.getText().toString() : "0.00") + "</jmqyzjgxhlqysyLj>" +
                "<jbrzyzjhm></jbrzyzjhm>" +
                "<slrq></slrq>" +
                "<hyDm>" + nsrdjxx.getHyDm() + "</hyDm>" +
                "<gjxzhjzhy>" + (sbSfjz.isChecked() ? "1" : "0") + "</gjxzhjzhy>" +
                "<sl1>0.25</sl1>" +
                "<dlsbrq></dlsbrq>" +
                "<zgswjgmc>" + nsrdjxx.getZgswjmc() + "</zgswjgmc>" +
                "<sgttzgxhlsdmzqysdsLj>" + (zsfsCode.equals("403") ? etMzqysds7.getText().toString() : "0.00") + "</sgttzgxhlsdmzqysdsLj>" +
                "<zqjjzqddsymzqysdsLj>" + (zsfsCode.equals("403") ? etMzqysds8.getText().toString() : "0.00") + "</zqjjzqddsymzqysdsLj>" +
                "<hgttzgxhlsdmzqysdsLj>" + (zsfsCode.equals("403") ? etMzqysds6.getText().toString() : "0.00") + "</hgttzgxhlsdmzqysdsLj>" +
                buildTaxDetailXml() +
                "</qysdsyddhndnssbbblFrom>" +
                "                </qysdshdzsyjdndsb>\n" +
                sbmxb +
                "            </qysdshdzsSbbdxxVO>\n";

        // Trailer carrying the taxpayer record id, with all other elements empty.
        String p5 = "<sbSBbcTjqtxxVO>" +
                "<djxh>" + nsrdjxx.getDjxh() + "</djxh>" +
                "<zxbztzsuuid/>" +
                "<qzdbz/>" +
                "<scenceCs/>" +
                "<hyDm/>" +
                "<xzqhszDm/>" +
                "<jdxzDm/>" +
                "<zgswskfjDm/>" +
                "<sfyczb/>" +
                "</sbSBbcTjqtxxVO>";
        // The pieces are joined in a fixed order: the three id grids, the main form with the
        // report, then the trailer.
        return p1 + p2 + p3 + p4 + p5;
    }

    /**
     * Totals block. For 402 the assessed tax fills both ynsdseLj and ybtsdseLj, and every other
     * total is 0.00. For 403 and 404 each element takes the matching row view, and swjghdyssdl
     * takes the raw rate from the tag. Any other code returns null.
     */
    private String buildTaxDetailXml() {
        String yssds;
        switch (zsfsCode) {
            case "402":
                yssds = "<yssrehcbfyzeLj>0.00</yssrehcbfyzeLj>" +
                        "<yyjsdseLj>0.00</yyjsdseLj>" +
                        "<ynsdseLj>" + tvSwjghdynssde.getText().toString() + "</ynsdseLj>" +
                        "<ynssdeLj>0.00</ynssdeLj>" +
                        "<fhtjxxwlqyjmsdseLj>0.00</fhtjxxwlqyjmsdseLj>" +
                        "<swjghdyssdl>0.00</swjghdyssdl>" +
                        "<ybtsdseLj>" + tvSwjghdynssde.getText().toString() + "</ybtsdseLj>";
                return yssds;
            case "403":
                yssds = "<yssrehcbfyzeLj>" + tvYssre.getText().toString() + "</yssrehcbfyzeLj>" +
                        "<yyjsdseLj>" + tvSjyjsdse.getText().toString() + "</yyjsdseLj>" +
                        "<ynsdseLj>" + tvYnsdse14.getText().toString() + "</ynsdseLj>" +
                        "<ynssdeLj>" + tvYnssde12.getText().toString() + "</ynssdeLj>" +
                        "<fhtjxxwlqyjmsdseLj>" + etJmqysdse.getText().toString() + "</fhtjxxwlqyjmsdseLj>" +
                        "<swjghdyssdl>" + tvYssdl.getTag().toString() + "</swjghdyssdl>" +
                        "<ybtsdseLj>" + tvBqybtse17.getText().toString() + "</ybtsdseLj>";
                return yssds;
            case "404":
                yssds = "<yssrehcbfyzeLj>" + etCbfyze.getText().toString() + "</yssrehcbfyzeLj>" +
                        "<yyjsdseLj>" + tvSjyjnsde.getText().toString() + "</yyjsdseLj>" +
                        "<ynsdseLj>" + tvYnsdse.getText().toString() + "</ynsdseLj>" +
                        "<fhtjxxwlqyjmsdseLj>" + etXxwlqyjmqysds.getText().toString() + "</fhtjxxwlqyjmsdseLj>" +
                        "<ynssdeLj>" + tvYnssde.getText().toString() + "</ynssdeLj>" +
                        "<swjghdyssdl>" + tvSwjghdyssdl.getTag().toString() + "</swjghdyssdl>" +
                        "<ybtsdseLj>" + tvBqybtse.getText().toString() + "</ybtsdseLj>";
                return yssds;
        }
        return null;
    }

    /**
     * 表一：股东明细
     */
    private String buildShareholderXml() {
        // Writes one ybjqgfdqtgdGridlb element per GdmxBean in gdmxList, in list order. Names and
        // places pass through escapeXmlText, the share type goes through toEquityTypeCode, and
        // slashes in the date become hyphens. An empty list gives an empty string.
        StringBuffer stringBuffer = new StringBuffer();
        List gdms = JmqysdshdzsActivity.gdmxList;
        if (gdms.size() > 0) {
            for (int i = 0; i < gdms.size(); i++) {
                stringBuffer.append("<ybjqgfdqtgdGridlb>");
                stringBuffer.append("<cggdzwmc>" + escapeXmlText(((CgwgqyBean.GdmxBean) gdms.get(i)).getCggdzwmc()) + "</cggdzwmc>");
                stringBuffer.append("<cggdwwmc>" + escapeXmlText(((CgwgqyBean.GdmxBean) gdms.get(i)).getCggdwwmc()) + "</cggdwwmc>");
                stringBuffer.append("<jzdhcldzw>" + escapeXmlText(((CgwgqyBean.GdmxBean) gdms.get(i)).getJzdhcldzw()) + "</jzdhcldzw>");
                stringBuffer.append("<jzdhcldww>" + escapeXmlText(((CgwgqyBean.GdmxBean) gdms.get(i)).getJzdhcldww()) + "</jzdhcldww>");
                stringBuffer.append("<cglx>" + toEquityTypeCode(((CgwgqyBean.GdmxBean) gdms.get(i)).getCglx()) + "</cglx>");
                stringBuffer.append("<cgbl>" + ((CgwgqyBean.GdmxBean) gdms.get(i)).getCgbl() + "</cgbl>");
                stringBuffer.append("<qyfeqsrq>" + ((CgwgqyBean.GdmxBean) gdms.get(i)).getQyfeqsrq().replaceAll("/", "-") + "</qyfeqsrq>");
                stringBuffer.append("</ybjqgfdqtgdGridlb>");
            }
            return stringBuffer.toString();
        }else{
            return "";
        }
    }

    /**
     * 表二：中国居民个人担任外国企业高管情况
     */
    private String buildEmployeeXml() {
        // Writes one zgjmgrdrwgqygghdsqkGridlb element per JmmxBean in jmmxList. Name, place and
        // position are escaped, the document type and number are copied as they are, and slashes
        // in both tenure dates become hyphens.
        StringBuffer stringBuffer = new StringBuffer();
        List<CgwgqyBean.JmmxBean> gdms = JmqysdshdzsActivity.jmmxList;
        if (gdms.size() > 0) {
            for (CgwgqyBean.JmmxBean bean : gdms) {
                stringBuffer.append("<zgjmgrdrwgqygghdsqkGridlb>");
                stringBuffer.append("<zgmjgrxm>" + escapeXmlText(bean.getZgmjgrxm()) + "</zgmjgrxm>");
                stringBuffer.append("<zgjnczd>" + escapeXmlText(bean.getZgjnczd()) + "</zgjnczd>");
                stringBuffer.append("<sfzjlx>" + bean.getSfzjlx() + "</sfzjlx>");
                stringBuffer.append("<sfzjhm>" + bean.getSfzjhm() + "</sfzjhm>");
                stringBuffer.append("<zw>" + escapeXmlText(bean.getZw()) + "</zw>");
                stringBuffer.append("<rzrqq>" + bean.getRzrqq().replaceAll("/", "-") + "</rzrqq>");
                stringBuffer.append("<rzrqz>" + bean.getRzrqz().replaceAll("/", "-") + "</rzrqz>");
                stringBuffer.append("</zgjmgrdrwgqygghdsqkGridlb>");
            }
        }else{
            return "";
        }
        return stringBuffer.toString();

    }

    /**
     * String.valueOf turns null into the text "null" before TextUtils.htmlEncode runs. Characters
     * such as & and < in a name are written as entities.
     */
    private String escapeXmlText(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     *
     * 表三：报告人收购外国企业股份情况
     *
     */
    private String buildAcquisitionXml() {
        // Writes one bgrsgwgqygfqkGridlb element per acquisition record. The share type goes
        // through toEquityTypeCode, slashes in the trade date become hyphens, and method and share
        // amounts are copied unchanged.
        StringBuffer stringBuffer = new StringBuffer();
        List<CgwgqyBean.SgwgqymxBean> sgwgqygfmxList = JmqysdshdzsActivity.sgwgqygfmxList;
        if (sgwgqygfmxList.size() > 0) {
            for (CgwgqyBean.SgwgqymxBean bean : sgwgqygfmxList) {
                stringBuffer.append("<bgrsgwgqygfqkGridlb>");
                stringBuffer.append("<bsggflx>" + toEquityTypeCode(bean.getBsggflx()) + "</bsggflx>");
                stringBuffer.append("<jyrq>" + bean.getJyrq().replaceAll("/","-") + "</jyrq>");
                stringBuffer.append("<sgfs>" + bean.getSgfs() + "</sgfs>");
                stringBuffer.append("<sgqbgrzwgqycgfe>" + bean.getSgqbgrzwgqycgfe() + "</sgqbgrzwgqycgfe>");
                stringBuffer.append("<sghbgrzwgqycgfe>" + bean.getSghbgrzwgqycgfe() + "</sghbgrzwgqycgfe>");
                stringBuffer.append("</bgrsgwgqygfqkGridlb>");
            }
        }else{
            return "";
        }

        return stringBuffer.toString();
    }

    /**
     *
     * 表四：报告人处置外国企业股份情况
     *
     */
    private String buildDisposalXml() {
        // Writes one bgrczwgqygfqkGridlb element per disposal record, with the same rules as the
        // acquisition grid: coded share type, hyphenated date, other values copied unchanged.
        StringBuffer stringBuffer = new StringBuffer();
        List<CgwgqyBean.CzwgqymxBean> czwgqygfmxList = JmqysdshdzsActivity.czwgqygfmxList;
        if (czwgqygfmxList.size() > 0) {
            for (CgwgqyBean.CzwgqymxBean bean : czwgqygfmxList) {
                stringBuffer.append("<bgrczwgqygfqkGridlb>");
                stringBuffer.append("<bczgflx>" + toEquityTypeCode(bean.getBczgflx()) + "</bczgflx>");
                stringBuffer.append("<czrq>" + bean.getCzrq().replaceAll("/","-") + "</czrq>");
                stringBuffer.append("<czfs>" + bean.getCzfs() + "</czfs>");
                stringBuffer.append("<czqbgrzwgqycgfe>" + bean.getCzqbgrzwgqycgfe() + "</czqbgrzwgqycgfe>");
                stringBuffer.append("<czhbgrzwgqycgfe>" + bean.getCzhbgrzwgqycgfe() + "</czhbgrzwgqycgfe>");
                stringBuffer.append("</bgrczwgqygfqkGridlb>");
            }
        }else{
            return "";
        }
        return stringBuffer.toString();
    }

    /**
     * The text "有表决权股份" maps to "1", any other non-empty text maps to "2", and empty text maps to
     * an empty string.
     */
    private String toEquityTypeCode(String equityType) {
        String equityTypeCode;
        if (!equityType.isEmpty()) {
            if (equityType.equals("有表决权股份")) {
                equityTypeCode = "1";
            } else {
                equityTypeCode = "2";
            }
        } else {
            equityTypeCode = "";
        }
        return equityTypeCode;
    }

    /**
     * Dispatches by method: 403 goes to recalcByIncome and 404 to recalcByCost, while 402 and
     * other codes do nothing. The switch, assets and headcount listeners call this because those
     * inputs matter only to calcExemptTax.
     */
    private void recalcCurrent() {
        if (zsfsCode.equals("403")) {
            recalcByIncome();
        } else if (zsfsCode.equals("404")) {
            recalcByCost();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, the activity's view with id my is hidden.
        if (!hidden) {
            ImageView imageView = (ImageView) mActivity.findViewById(R.id.my);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * 格式化数值为两位小数，进一；空值或无法解析时返回 "0.00"
     */
    public static String formatNumber(Object number) {
        // Parses the value's toString as a BigDecimal and sets two decimals, rounding away from
        // zero. So 12.341 becomes 12.35, −1.001 becomes −1.01 and "5" becomes 5.00. Empty input,
        // null and anything that fails to parse all end as "0.00", through either the isEmpty
        // check or the catch.
        try {
            if (StringUtils.isEmpty(number)) {
                return "0.00";
            }
            BigDecimal bg = new BigDecimal(number.toString());
            return bg.setScale(2, RoundingMode.UP) + "";
        } catch (Exception e) {
            return "0.00";
        }
    }
}
