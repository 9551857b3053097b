/*
 * Shows a person's outstanding payment items in a two-tab checklist and hands the selected ones to
 * SkjnPayActivity. The server time is fetched first, and that triggers the remote query. The
 * response is parsed into NsrwqjxxInfo items, their codes are translated through a dictionary
 * call, and the items are grouped by yzpzxh into one row map each in datas. refreshList then
 * copies the rows for the active tab into datasZs, which backs the adapter. Taps keep
 * checkedFlags, the four id lists, selectedList and the running totals in step by position in
 * datasZs. The tab handlers and onActivityResult reset all of that state before they refilter.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog.OnAnimDialogClickListener;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.DmDictRootBean;
import com.zaldavan.gxydbs.base.model.DmTableData;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.shbxfsb.entities.Nsrwqjxx;
import com.zaldavan.gxydbs.module.bsfw.shbxfsb.entities.Nsrwqjxx.NsrwqjxxInfo;
import com.zaldavan.gxydbs.module.bsfw.shbxfsb.entities.SerialaizableMap;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnPayActivity;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnSxActivity;
import com.zaldavan.gxydbs.module.bsfw.skjn.entities.SkjnComparator;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.DMUtils.InitData;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.ChoiceViewNoneCheckAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the click listener for the confirm button and the action-bar text, which
 * bindClickListeners wires to this activity.
 */
public class LhjyryshbxcxjnActivity extends BaseActivity implements OnClickListener {
    /**
     * Intent extra key. A non-empty value makes buildDatas keep only the group whose yzpzxh equals
     * it, and goToPay forwards the value as "pzxh" when gnmkId is present.
     */
    public static final String INPUT_PARAM = "yzpzxh_param";
    @ViewInject(R.id.lv_jkmx)
    private ListView listView;

    @ViewInject(R.id.tv_money_total)
    private TextView totalText;

    @ViewInject(R.id.btn_comfirm)
    private Button confirmButton;

    @ViewInject(R.id.ll_dnxx)
    private LinearLayout dnLayout;

    /**
     * Filled by loadDictionary from the dictionary response; buildDatas reads its value list to
     * translate codes.
     */
    protected DmDictRootBean dictRootBean; // 字典

    @ViewInject(R.id.ll_wnxx)
    private LinearLayout wnLayout;

    @ViewInject(R.id.tv_dnxx)
    private TextView dnText;

    @ViewInject(R.id.tv_wnxx)
    private TextView wnText;

    private SimpleAdapter adapter;

    /**
     * Written by checkOverdue and confirmOverdueCheck. It ends true as soon as one examined
     * deadline is earlier than the server time.
     */
    boolean isNotPay;

    private String djxh;

    private Nsrdjxx nsrdjxx;

    /**
     * Flat item list parsed from the response; it feeds the overdue check, the dictionary request
     * and the grouping in buildBaseMap.
     */
    private List<Nsrwqjxx.NsrwqjxxInfo> infoList;

    /**
     * Rebuilt from selectedList on every row tap and sent to the pay screen as the
     * "yzpzmxxhGridlb" extra.
     */
    private SerialaizableMap serialMap; // 序列化的欠税信息

    private String title;
    private String serverTime; // 服务器时间

    private String swjgDm; // 税务机关代码

    /**
     * Stays 0 until the server-time callback runs. Every deadline test compares against this
     * value, not the device clock.
     */
    private long serverTimeMillis; // 服务器时间

    private String appCode;

    /**
     * Stays null until initFilterButton runs.
     */
    private ImageView filterButton;

    private String gnmkId; // 功能模块代码

    /**
     * datas holds every grouped row, sorted by SkjnComparator. datasZs holds only the rows on the
     * active tab or filter and backs the adapter, so list positions index datasZs.
     */
    List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> datasZs = new ArrayList<Map<String, Object>>();
    /**
     * Groups keyed by yzpzxh; buildBaseMap adds items into it and buildDatas turns each entry into
     * one row map.
     */
    Map<String, Nsrwqjxx> nsrwqjxxBaseMap = new HashMap<String, Nsrwqjxx>();

    /**
     * Includes late fees and is only displayed; goToPay sends totalTax instead.
     */
    private double totalAmount = 0.0; // 总欠税金额

    /**
     * Parallel lists that the row tap handler appends to and removes from by value. They are
     * passed to SkjnPayActivity as string array extras.
     */
    ArrayList<String> yzpzxhs = new ArrayList<>();
    ArrayList<String> zsuuids = new ArrayList<>();
    ArrayList<String> yzpzmxxhs = new ArrayList<>();
    ArrayList<String> kkjeList = new ArrayList<>();

    ArrayList<Nsrwqjxx> nsrwqjxxList = new ArrayList<Nsrwqjxx>();

    private Handler handler = new Handler();
    private double totalLateFee = 0.00;// 总滞纳金

    private double totalTax = 0.00;// 总税费

    private List<Nsrwqjxx> selectedList = new ArrayList<Nsrwqjxx>();

    private List<Long> serverTimes = new ArrayList<Long>();
    /**
     * checkedFlags is indexed by position in datasZs but refilled with one false per row of datas,
     * so it is at least as long as the visible list. enabledFlags is rebuilt with one entry per
     * row of datasZs.
     */
    private List<Boolean> checkedFlags = new ArrayList<Boolean>();
    private List<Boolean> enabledFlags = new ArrayList<Boolean>();

    /**
     * Filter options handed to SkjnSxActivity, one map per distinct translated zsxmDm text.
     */
    private List<Map<String, Object>> zsxmList = new ArrayList<Map<String, Object>>(); // 过滤栏数据

    /**
     * 1 selects the tab of rows whose ssqq year equals the current year; 2 selects the tab of all
     * other rows.
     */
    private int tabIndex = 1;

    private User user = GlobalVar.getInstance().getUser_2();

    boolean isFlag = false;

    /**
     * When the SFYXJK setting is "N", the only flow is a blocking dialog that finishes the
     * activity. No server time is fetched and no confirm or row listeners are bound, although the
     * adapter and tab listeners are still set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_menuone_skjn_jsf_new);
        ViewUtils.inject(this);

        // Falls back to the default caption when the intent carries no title or an empty one.
        title = this.getIntent().getStringExtra("title");
        if (title != null && !TextUtils.isEmpty(title)) {
            changeTitle(title);
        } else {
            changeTitle("税款缴纳");
        }
        if (getIntent() != null) {
            gnmkId = getIntent().getExtras().getString("gnmkId");
        }
        appCode = AppSettings.getAppCode();

        // Compared with equals on the returned value, so the SFYXJK setting must be non-null here.
        if (GlobalVar.getInstance().getXtcs().getSFYXJK().equals("N")) {
            AnimDialogHelper.alertConfirmMessage(
                    this, "抱歉！税款核算期间无法缴款，给您带来不便，请谅解！",
                    new OnAnimDialogClickListener() {

                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            finish();
                        }
                    }).setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Returning false leaves the key event unconsumed. Any key, including back,
                    // closes the activity along with the dialog.
                    finish();
                    return false;
                }
            });
        } else {
            // Starts the load chain. The list can only be built once serverTimeMillis is known,
            // because row enabling and red marking depend on it.
            fetchServerTime();

            bindClickListeners();
            bindListItemClickListener();
        }

        // The four keys fill the four text views of each row from the datasZs maps that buildDatas
        // produces.
        adapter = new ChoiceViewNoneCheckAdapter(this, datasZs,
                R.layout.list_item_m1_sbjk_jsf_new_other, new String[]{
                "yzpzzl", "qsje", "znje", "jkqx"},
                new int[]{R.id.tv_yzpzzl, R.id.tv_qsje, R.id.tv_znje,
                        R.id.tv_jkqx}) {
            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {

                View view = super.getView(position, convertView, parent);
                TextView yzpzzlText = (TextView) view
                        .findViewById(R.id.tv_yzpzzl);
                TextView nsjeTitle = (TextView) view
                        .findViewById(R.id.tv_nsje_title);
                TextView qsjeText = (TextView) view.findViewById(R.id.tv_qsje);
                TextView znjeTitle = (TextView) view
                        .findViewById(R.id.tv_znje_title);
                TextView znjeText = (TextView) view.findViewById(R.id.tv_znje);
                TextView jkqxTitle = (TextView) view
                        .findViewById(R.id.tv_jkqx_title);
                TextView jkqxText = (TextView) view.findViewById(R.id.tv_jkqx);
                CheckBox cbBtn = (CheckBox) view.findViewById(R.id.cb_btn);

                // The checkbox state is set from checkedFlags each time, because recycled row
                // views would otherwise keep another row's check.
                if (!checkedFlags.get(position)) {
                    cbBtn.setChecked(false);
                } else {
                    cbBtn.setChecked(true);
                }

                Nsrwqjxx nsrwqjxx = (Nsrwqjxx) datasZs.get(position).get(
                        "Nsrwqjxx");

                // Overdue rows are painted red only for app codes starting with "10004". For
                // example, a deadline whose millis are below serverTimeMillis turns all seven
                // labels red.
                if (AppSettings.getAppCode().startsWith("10004")) {
                    if (nsrwqjxx != null) {
                        Date pzrq = DateUtils.parseDate(nsrwqjxx.getJkqx());
                        long time = pzrq.getTime();
                        if (serverTimeMillis > time) {
                            yzpzzlText.setTextColor(getResources().getColor(
                                    R.color.red));
                            nsjeTitle.setTextColor(getResources().getColor(
                                    R.color.red));
                            qsjeText.setTextColor(getResources().getColor(
                                    R.color.red));
                            znjeTitle.setTextColor(getResources().getColor(
                                    R.color.red));
                            znjeText.setTextColor(getResources().getColor(
                                    R.color.red));
                            jkqxTitle.setTextColor(getResources().getColor(
                                    R.color.red));
                            jkqxText.setTextColor(getResources().getColor(
                                    R.color.red));
                        } else {
                            yzpzzlText.setTextColor(getResources().getColor(
                                    R.color.T2));
                            nsjeTitle.setTextColor(getResources().getColor(
                                    R.color.T2));
                            qsjeText.setTextColor(getResources().getColor(
                                    R.color.T3));
                            znjeTitle.setTextColor(getResources().getColor(
                                    R.color.T2));
                            znjeText.setTextColor(getResources().getColor(
                                    R.color.T3));
                            jkqxTitle.setTextColor(getResources().getColor(
                                    R.color.T2));
                            jkqxText.setTextColor(getResources().getColor(
                                    R.color.T3));
                        }
                    }
                }

                TextView jkxqButton = (TextView) view
                        .findViewById(R.id.tv_jkxq_button);
                // Sends the whole visible list wrapped in a RequestMapBean, plus this row's
                // position, so the detail screen can pick the row itself.
                jkxqButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestMapBean bean = new RequestMapBean();
                        bean.setParam(datasZs);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("nsrwqjxx", bean);
                        bundle.putInt("index", position);
                        nextActivity(ShbxfJkxqActivity.class, false,
                                bundle);

                    }
                });

                // Looks up the same tv_yzpzzl view as yzpzzlText and makes its text scrollable.
                TextView nsjeText = (TextView) view
                        .findViewById(R.id.tv_yzpzzl);
                nsjeText.setMovementMethod(ScrollingMovementMethod
                        .getInstance()); // 设置可滚动

                return view;
            }

        };


        listView.setAdapter(adapter);

        // Switching tabs changes which rows the positions refer to. All selections, id lists and
        // totals are therefore cleared before refiltering, and checkedFlags is reset to all false.
        dnText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                totalAmount = 0.0; // 总欠税金额
                totalTax = 0.00;// 总税费
                totalLateFee = 0.00;// 总滞纳金
                totalText.setText("合计：0.00元");
                kkjeList.clear();
                yzpzxhs.clear();
                zsuuids.clear();
                yzpzmxxhs.clear();
                selectedList.clear();
                nsrwqjxxList.clear();

                checkedFlags.clear();
                for (int i = 0; i < datas.size(); i++) {
                    checkedFlags.add(false);
                }

                tabIndex = 1;

                wnLayout.setBackgroundColor(getResources().getColor(
                        R.color.transparent));
                dnLayout.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.radius_bg_left));
                dnText.setTextColor(getResources()
                        .getColor(R.color.T6));
                wnText.setTextColor(getResources()
                        .getColor(R.color.T2));

                datasZs.clear();

                // Keeps rows whose ssqq starts with the same four characters as
                // DateUtils.getCurrentDate(). A row whose first four characters differ lands on
                // the other tab.
                for (int i = 0; i < datas.size(); i++) {
                    String ssqq = datas.get(i).get("ssqq") + "";
                    ssqq = ssqq.substring(0, 4);
                    String dqDate = DateUtils.getCurrentDate();
                    dqDate = dqDate.substring(0, 4);
                    if (ssqq.equals(dqDate)) {
                        datasZs.add(datas.get(i));
                    }
                }
                // Builds one flag per visible row: false when serverTimeMillis is past the row's
                // deadline, true otherwise. Only the "10004" branch of the tap handler reads these
                // flags.
                enabledFlags.clear();
                for (int i = 0; i < datasZs.size(); i++) {
                    Nsrwqjxx nsrwqjxx = (Nsrwqjxx) datasZs.get(i).get(
                            "Nsrwqjxx");

                    Date jkqx = DateUtils.parseDate(nsrwqjxx.getJkqx());
                    long time = jkqx.getTime();
                    if (serverTimeMillis > time) {
                        enabledFlags.add(false);
                    } else {
                        enabledFlags.add(true);
                    }
                }

                adapter.notifyDataSetChanged();


            }

        });

        // Mirror of the first tab's handler. It keeps rows whose ssqq year differs from the
        // current year and sets tabIndex to 2.
        wnText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                totalAmount = 0.0; // 总欠税金额
                totalTax = 0.00;// 总税费
                totalLateFee = 0.00;// 总滞纳金
                totalText.setText("合计：0.00元");
                kkjeList.clear();
                yzpzxhs.clear();
                zsuuids.clear();
                yzpzmxxhs.clear();
                selectedList.clear();
                nsrwqjxxList.clear();

                tabIndex = 2;

                checkedFlags.clear();
                for (int i = 0; i < datas.size(); i++) {
                    checkedFlags.add(false);
                }

                dnLayout.setBackgroundColor(getResources().getColor(
                        R.color.transparent));
                wnLayout.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.radius_bg_right));
                wnText.setTextColor(getResources()
                        .getColor(R.color.T6));
                dnText.setTextColor(getResources()
                        .getColor(R.color.T2));

                datasZs.clear();

                for (int i = 0; i < datas.size(); i++) {
                    String ssqq = datas.get(i).get("ssqq") + "";
                    ssqq = ssqq.substring(0, 4);
                    String dqDate = DateUtils.getCurrentDate();
                    dqDate = dqDate.substring(0, 4);
                    if (!ssqq.equals(dqDate)) {
                        datasZs.add(datas.get(i));
                    }
                }

                enabledFlags.clear();
                for (int i = 0; i < datasZs.size(); i++) {
                    Nsrwqjxx nsrwqjxx = (Nsrwqjxx) datasZs.get(i).get(
                            "Nsrwqjxx");

                    Date jkqx = DateUtils.parseDate(nsrwqjxx.getJkqx());
                    long time = jkqx.getTime();
                    if (serverTimeMillis > time) {
                        enabledFlags.add(false);
                    } else {
                        enabledFlags.add(true);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

    }

    // 连接登录服务器取服务器时间
    private void fetchServerTime() {

        // The callback stores the parsed server time and only then calls queryArrears, so the
        // query always runs with serverTimeMillis set.
        ServerTimeListener serverTimeListener = new ServerTimeListener() {
            @Override
            public void onServerTime(String strServerTime) {
                serverTime = strServerTime;
                Date date = DateUtils.parseDate(serverTime);
                serverTimeMillis = date.getTime();
                queryArrears();
            }
        };
        DateUtils.getServerTime(mContext, serverTimeListener);
    }

    /**
     * Returns without a request or dialog when there is no Nsrdjxx or its djxh is empty. A request
     * is sent only when GlobalVar.isZrr() is true.
     */
    private void queryArrears() {

        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

        if (nsrdjxx != null) {
            djxh = nsrdjxx.getDjxh();
        } else {
            return;
        }

        if (!TextUtils.isEmpty(djxh)) {

            if (GlobalVar.isZrr()) {
                // The query body is an XML fragment with the djxh and the configured "dicttable"
                // value; the second argument is the transaction id.
                sendQueryRequest("<djxh>" + djxh + "</djxh><zgswskfjDm>"
                        + AppSettings.getValue("dicttable") + "</zgswskfjDm>",
                        "SWZJ.HXZG.ZS.SBFQUERYQSXX"); // 个体
            }
        }
    }

    // Send query request
    private void sendQueryRequest(String yhzhxx, String operationName) {

        // Opens the progress dialog that searchSuccess dismisses once a response with a grid
        // arrives.
        AnimDialogHelper.alertProgressMessage(this);

        // The body goes under "s" and the transaction id under "tranId". sendRemoteRequest sends
        // this map unchanged.
        Map<String, Object> req_maps = new HashMap<String, Object>();
        req_maps.put("s", yhzhxx);
        req_maps.put("tranId", operationName);

        sendRemoteRequest(req_maps);
    }

    /**
     * Each tap toggles one visible row. It updates checkedFlags, selectedList, the four id lists
     * and the three totals together, so they always describe the same selection.
     */
    private void bindListItemClickListener() {

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Nsrwqjxx nsrwqjxx = (Nsrwqjxx) datasZs.get(position).get(
                        "Nsrwqjxx");
                // For app codes starting with "10004", taps on rows whose enabledFlags entry is
                // false (deadline passed) are ignored. Other codes let any row be toggled.
                if (AppSettings.getAppCode().startsWith("10004")) {
                    if (enabledFlags.get(position)) {
                        if (checkedFlags.get(position)) {
                            checkedFlags.set(position, false);
                            // List.remove(Object) drops the first equal element. Two selected rows
                            // with the same amount string therefore still leave exactly one entry
                            // in kkjeList after one is deselected.
                            selectedList.remove(nsrwqjxx);
                            yzpzxhs.remove(nsrwqjxx.getYzpzxh());
                            yzpzmxxhs.remove(nsrwqjxx.getYzpzmxxh());
                            zsuuids.remove(nsrwqjxx.getZsuuid());
                            kkjeList.remove(String.valueOf(nsrwqjxx
                                    .getCountYbtse()));
                            // Example: a row with countYbtse 100.00 and countZnj 5.00 lowers
                            // totalAmount by 105.00, totalTax by 100.00 and totalLateFee by 5.00.
                            // Selecting it again raises them by the same amounts.
                            totalAmount = totalAmount - nsrwqjxx.getCountYbtse()
                                    - nsrwqjxx.getCountZnj();
                            showTotal(NumberUtils.format(Double.valueOf(totalAmount)));
                            totalTax -= nsrwqjxx.getCountYbtse();
                            totalLateFee -= nsrwqjxx.getCountZnj();
                        } else {
                            checkedFlags.set(position, true);
                            // Overwritten on every selection and left unchanged on deselection, so
                            // the pay screen receives the swjgDm of the last row selected.
                            swjgDm = nsrwqjxx.getSkssswjgDm();
                            selectedList.add(nsrwqjxx);
                            yzpzxhs.add(nsrwqjxx.getYzpzxh());
                            yzpzmxxhs.add(nsrwqjxx.getYzpzmxxh());
                            zsuuids.add(nsrwqjxx.getZsuuid());
                            kkjeList.add(String.valueOf(nsrwqjxx
                                    .getCountYbtse()));
                            totalAmount = totalAmount + nsrwqjxx.getCountYbtse()
                                    + nsrwqjxx.getCountZnj();
                            showTotal(NumberUtils.format(Double.valueOf(totalAmount)));
                            totalTax += nsrwqjxx.getCountYbtse();
                            totalLateFee += nsrwqjxx.getCountZnj();
                        }
                    }
                } else {
                    if (checkedFlags.get(position)) {
                        checkedFlags.set(position, false);
                        selectedList.remove(nsrwqjxx);
                        yzpzxhs.remove(nsrwqjxx.getYzpzxh());
                        yzpzmxxhs.remove(nsrwqjxx.getYzpzmxxh());
                        zsuuids.remove(nsrwqjxx.getZsuuid());
                        kkjeList.remove(String.valueOf(nsrwqjxx
                                .getCountYbtse()));
                        totalAmount = totalAmount - nsrwqjxx.getCountYbtse()
                                - nsrwqjxx.getCountZnj();
                        showTotal(NumberUtils.format(Double.valueOf(totalAmount)));
                        totalTax -= nsrwqjxx.getCountYbtse();
                        totalLateFee -= nsrwqjxx.getCountZnj();
                    } else {
                        checkedFlags.set(position, true);
                        swjgDm = nsrwqjxx.getSkssswjgDm();
                        selectedList.add(nsrwqjxx);
                        yzpzxhs.add(nsrwqjxx.getYzpzxh());
                        yzpzmxxhs.add(nsrwqjxx.getYzpzmxxh());
                        zsuuids.add(nsrwqjxx.getZsuuid());
                        kkjeList
                                .add(String.valueOf(nsrwqjxx.getCountYbtse()));
                        totalAmount = totalAmount + nsrwqjxx.getCountYbtse()
                                + nsrwqjxx.getCountZnj();
                        showTotal(NumberUtils.format(Double.valueOf(totalAmount)));
                        totalTax += nsrwqjxx.getCountYbtse();
                        totalLateFee += nsrwqjxx.getCountZnj();
                    }
                }

                // After either branch the serialised selection is rebuilt from selectedList, so
                // the extra passed by goToPay matches the current checks.
                adapter.notifyDataSetChanged();
                nsrwqjxxList.clear();
                nsrwqjxxList.addAll(selectedList);
                serialMap = new SerialaizableMap();
                serialMap.setNsrwqjxxArrayList(nsrwqjxxList);

            }
        });
    }

    /**
     * Callers pass either a number already formatted by NumberUtils or "0.00". The value goes
     * through NumberUtils.format twice before it is shown with the prefix and unit.
     */
    private void showTotal(String total) {
        totalText.setText("合计：" + NumberUtils.format((Object) NumberUtils.format(total))
                + "元");
    }

    /**
     * Both views route to onClick, which acts only on the confirm button id.
     */
    private void bindClickListeners() {
        confirmButton.setOnClickListener(this);
        mActionBarRightTxt.setOnClickListener(this);
    }

    // 加载列表
    private void refreshList() {

        // Sorting happens before filtering, so both tabs and the filter results keep the
        // comparator's order.
        Collections.sort(datas, new SkjnComparator());

        RequestMapBean bean = new RequestMapBean();
        bean.setParam(datas);
        List<Map<String, Object>> maps = bean.getParam();
        zsxmList = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < maps.size(); i++) {
            // Reads the item grid of the row at the intent's "index" extra, or of row i when the
            // extra is absent. Each item adds a filter option whose code is the row index and
            // whose text is its translated zsxmDm.
            List<Nsrwqjxx.NsrwqjxxInfo> xxlbList = (List<Nsrwqjxx.NsrwqjxxInfo>) maps
                    .get(getIntent().getIntExtra("index", i)).get(
                            "nsrwqjxxGrid");

            for (int j = 0; j < xxlbList.size(); j++) {
                Map map = new HashMap<String, Object>();
                map.put("code", i + "");
                map.put("text", xxlbList.get(j).getZsxmDm());
                zsxmList.add(map);
            }
        }
        // Removes later entries whose text repeats an earlier one, so options A, B, A become A, B.
        // The pass runs only when there are more than two entries.
        if (zsxmList.size() > 2) {
            for (int i = 0; i < zsxmList.size(); i++) {
                for (int j = zsxmList.size() - 1; j > i; j--) {
                    if (zsxmList.get(i).get("text")
                            .equals(zsxmList.get(j).get("text"))) {
                        zsxmList.remove(j);
                    }
                }
            }
        }

        // Appends one unchecked flag per row of datas.
        for (int i = 0; i < datas.size(); i++) {
            checkedFlags.add(false);
        }

        // The first display prefers the current-year tab.
        for (int i = 0; i < datas.size(); i++) {
            String ssqq = datas.get(i).get("ssqq") + "";
            ssqq = ssqq.substring(0, 4);
            String dqDate = DateUtils.getCurrentDate();
            dqDate = dqDate.substring(0, 4);
            if (ssqq.equals(dqDate)) {
                datasZs.add(datas.get(i));
            }
        }

        // 所属期为当期没有数据,查询其他的所属期,并切换到其他所属期展示界面
        if (datasZs.size() < 1) {
            for (int i = 0; i < datas.size(); i++) {
                String ssqq = datas.get(i).get("ssqq") + "";
                ssqq = ssqq.substring(0, 4);
                String dqDate = DateUtils.getCurrentDate();
                dqDate = dqDate.substring(0, 4);
                if (!ssqq.equals(dqDate)) {
                    datasZs.add(datas.get(i));
                }
            }
            // Switches the tab styling and tabIndex to the other tab only when more than one row
            // was found there. A single row is still listed, but tabIndex stays 1.
            if (datasZs.size() > 1) {
                // 默认选中其他所属期选项卡
                dnLayout.setBackgroundColor(getResources().getColor(
                        R.color.transparent));
                wnLayout.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.radius_bg_right));
                wnText.setTextColor(getResources()
                        .getColor(R.color.T6));
                dnText.setTextColor(getResources()
                        .getColor(R.color.T2));
                tabIndex = 2;
                initFilterButton();
            }
        } else {
            initFilterButton();
        }

        // Deadline flags are computed after datasZs is final, so they line up with adapter
        // positions.
        enabledFlags.clear();
        for (int i = 0; i < datasZs.size(); i++) {
            Nsrwqjxx nsrwqjxx = (Nsrwqjxx) datasZs.get(i).get("Nsrwqjxx");
            String jkqx = nsrwqjxx.getJkqx(); // 缴款期限
            Date pzrq = DateUtils.parseDate(jkqx);
            long time = pzrq.getTime();
            if (serverTimeMillis > time) {
                enabledFlags.add(false);
            } else {
                enabledFlags.add(true);
            }
        }
        // With no row on either tab, a message dialog is shown over the empty list.
        if (datasZs.size() < 1) {
            AnimDialogHelper.alertConfirmMessage(LhjyryshbxcxjnActivity.this,
                    "暂无应缴纳税款信息", new OnAnimDialogClickListener() {

                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            // 响应确定监听事件
                            AnimDialogHelper.dismiss();
                        }
                    });
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the request under the "D6666" service code. Success and failure are both delivered to
     * the handler below.
     */
    private void sendRemoteRequest(Map<String, Object> req_maps) {
        // 调用远程接口
        RemoteServiceInvoker.invoke("D6666", req_maps,
                new ServiceResponseHandler(this) {

                    @Override
                    public void onSuccess(Object responseMap) {
                        Map<String, Object> map = (Map<String, Object>) responseMap;
                        // A response without "ZSSbfQsxxGrid" shows the no-items dialog, and
                        // confirming it closes the activity.
                        if (map.get("ZSSbfQsxxGrid") == null) {
                            showNoJkInfo();
                        } else {
                            searchSuccess(map);
                        }
                    }

                    @Override
                    public void onError(RemoteServiceInvokeError error,
                                         String errorMsg) {
                        // Errors are posted to errorHandler with what 0, which shows the message
                        // in an error dialog.
                        errorHandler.obtainMessage(0, error.getErrorMessage()).sendToTarget();
                    }
                });

    }

    /**
     * The response field can be a list or a single map. A single map is wrapped in a one-element
     * list, so parseInfoList always receives a JSON array.
     */
    private void handleListField(Map<String, Object> map, String tag) {
        String xxb = JSONUtils.toJson(map.get(tag));
        // 判断是数组还是Map
        String className = map.get(tag).getClass().getName();
        if (className.equals("java.util.ArrayList")) {
            parseInfoList(xxb);
        } else {
            Map<String, Object> def = (Map<String, Object>) map.get(tag);
            List<Map<String, Object>> dateList = new ArrayList<Map<String, Object>>();
            dateList.add(def);
            parseInfoList(JSONUtils.toJson(dateList));
        }
    }

    /**
     * Handles only message code 0, whose obj is the error text to show; other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler errorHandler = new Handler() {
        public void handleMessage(Message paramMessage) {
            super.handleMessage(paramMessage);
            switch (paramMessage.what) {
                case 0:
                    String msg = (String) paramMessage.obj;
                    AnimDialogHelper.alertErrorMessage(
                            LhjyryshbxcxjnActivity.this, msg);
                    return;

            }
        }
    };

    /**
     * The progress dialog is closed first. A response with an "error" key is only toasted and
     * builds no list. Both isZrr branches read the same grid field.
     */
    @SuppressWarnings("unchecked")
    protected void searchSuccess(Map<String, Object> map) {

        AnimDialogHelper.dismiss();
        if (map.containsKey("error")) {
            // 弹出错误详细信息
            String error = (String) map.get("error");

            toast(error);
        } else {
            if (GlobalVar.isZrr()) {
                Map<String, Object> ZSSbfQsxxGrid = (Map<String, Object>) map
                        .get("ZSSbfQsxxGrid");
                if (ZSSbfQsxxGrid != null) {
                    handleListField(ZSSbfQsxxGrid, "ZSSbfQsxxGridlb");
                }
            } else {
                Map<String, Object> ZSSbfQsxxGrid = (Map<String, Object>) map
                        .get("ZSSbfQsxxGrid");
                if (ZSSbfQsxxGrid != null) {
                    handleListField(ZSSbfQsxxGrid, "ZSSbfQsxxGridlb");
                }
            }
        }
    }

    /**
     * Closing this dialog finishes the activity, because there is nothing to list.
     */
    private void showNoJkInfo() {
        AnimDialogHelper.alertErrorMessage(LhjyryshbxcxjnActivity.this,
                getString(R.string.skjn_non_jk_info_tip),
                new OnAnimDialogClickListener() {

                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        finish();
                    }
                });
    }

    /**
     * Stops at the first item past its deadline, so isNotPay ends true if any item is overdue and
     * false otherwise. With an empty infoList the flag keeps its earlier value.
     */
    private void checkOverdue() {

        for (Nsrwqjxx.NsrwqjxxInfo info : infoList) {
            Date pzrq = DateUtils.parseDate(info.getJkqx());
            long time = pzrq.getTime();
            if (serverTimeMillis > time) {
                isNotPay = true;
                break;
            } else {
                isNotPay = false;
            }
        }
        if (isNotPay) {
            // The span colours the first twelve characters of the message red.
            SpannableString msp = new SpannableString(
                    "您存在逾期未缴纳税款信息，请您前往主管税务机关进行处理！");
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(
                    R.color.red)), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AnimDialogHelper.alertColorErrorMessage(LhjyryshbxcxjnActivity.this,
                    msp);
        }
    }

    /**
     * The overdue warning does not stop loading; the list is still built after it for "10004"
     * codes.
     */
    private void parseInfoList(String str) {

        if (str != null) {
            infoList = JSONUtils.parseList(str, Nsrwqjxx.NsrwqjxxInfo.class);

            if (infoList != null) {

                // 逾期缴款判断
                if (AppSettings.getAppCode().startsWith("10004")) {
                    checkOverdue();
                }

                loadDictionary(infoList);
            }
        }

    }

    // 加载字典表
    private void loadDictionary(final List<NsrwqjxxInfo> infos) {
        // Sends two dictionary requests in one call: the zsxm codes with dname dm_gy_zsxm and the
        // zspm codes with dname dm_gy_zspm. An empty or null list sends nothing, so no rows
        // appear.
        if (infos != null && infos.size() > 0) {
            Map<String, Object> cskzMap1 = new HashMap<String, Object>();
            Map<String, Object> cskzMap2 = new HashMap<String, Object>();
            List<String> zsxmList = new ArrayList<String>();
            List<String> zspmList = new ArrayList<String>();
            for (int i = 0; i < infos.size(); i++) {
                NsrwqjxxInfo info = infos.get(i);
                zsxmList.add(info.getZsxmDm());
                zspmList.add(info.getZspmDm());
            }
            cskzMap1.put("zsxm_dm", zsxmList);
            cskzMap2.put("zspm_dm", zspmList);
            List<Map<String, Object>> maps1 = new ArrayList<Map<String, Object>>();
            maps1.add(cskzMap1);
            RequestMapBean bean = new RequestMapBean();
            bean.setParam(maps1);
            List<Map<String, Object>> maps2 = new ArrayList<Map<String, Object>>();
            maps2.add(cskzMap2);
            RequestMapBean bean2 = new RequestMapBean();
            bean2.setParam(maps2);
            List<RequestMapBean> values = new ArrayList<RequestMapBean>();
            bean.setDname("dm_gy_zsxm");
            bean2.setDname("dm_gy_zspm");
            values.add(bean);
            values.add(bean2);
            Map<String, Object> value = new HashMap<String, Object>();
            value.put("value", values);
            DMUtils.loadDictionary(this, value, new InitData() {

                @SuppressWarnings("unchecked")
                public void onDataLoaded(Object object) {
                    // The result map is turned into DmDictRootBean by a JSON round trip.
                    // buildDatas runs only when the map is non-empty and the conversion succeeds.
                    Map<String, Object> result = (Map<String, Object>) object;
                    if (result != null && result.size() > 0) {
                        String value = JSONUtils.toJson(object);
                        dictRootBean = JSONUtils.fromJson(value,
                                DmDictRootBean.class); // 转换成bean
                        if (dictRootBean != null) {
                            buildDatas(infos);
                        }

                    }
                }
            });

        }
    }

    // 将数据转换成列表的数据:合并、翻译字典等
    private void buildDatas(List<NsrwqjxxInfo> infos) {
        // translateCodes changes the items in place. buildBaseMap then reads infoList, which is
        // the same list that loadDictionary passed in here.
        translateCodes(infos, dictRootBean.getValue()); // 翻译代码
        buildBaseMap(infoList); // 建立一个转化后的Nsrwqjxx的基本的Map
        datas.clear();
        Set<String> keySet = nsrwqjxxBaseMap.keySet();
        List<Long> times = new ArrayList<Long>();
        // HashMap key order is arbitrary; refreshList sorts datas afterwards.
        Object[] yzpzxhSet = keySet.toArray();
        for (int i = 0; i < yzpzxhSet.length; i++) {
            // The time list is reused for each group, so it is cleared before each group's
            // deadlines are collected.
            times.clear();
            Nsrwqjxx nsrwqjxx = nsrwqjxxBaseMap.get(yzpzxhSet[i].toString());
            List<NsrwqjxxInfo> gridlb = nsrwqjxx.getNsrwqjxxGridlb();

            for (NsrwqjxxInfo info : gridlb) {
                long time = DateUtils.parseDate(info.getJkqx()).getTime();
                times.add(time);
            }
            // A group's row shows its earliest item deadline. With items due at t1 and t2 where t1
            // is smaller, jkqx becomes formatMillis(t1).
            long minTime = Collections.min(times);
            String jkqx = DateUtils.formatMillis(minTime);

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ssqq", nsrwqjxx.getSsqq());
            map.put("ssqz", nsrwqjxx.getSsqz());
            map.put("skssqq", nsrwqjxx.getSkssqq());
            map.put("skssqz", nsrwqjxx.getSkssqz());
            map.put("qsje",
                    NumberUtils.format((Object) NumberUtils.format(String.valueOf(nsrwqjxx
                            .getCountYbtse()))));
            map.put("znje",
                    NumberUtils.format((Object) NumberUtils.format(String.valueOf(nsrwqjxx
                            .getCountZnj()))));
            map.put("jkqx", jkqx);
            map.put("yzpzmxxh", nsrwqjxx.getYzpzmxxh());
            map.put("zsuuid", nsrwqjxx.getZsuuid());
            // The group object is kept under "Nsrwqjxx" because the tap handler, the deadline
            // checks and the detail screen all read it back from the row map.
            map.put("Nsrwqjxx", nsrwqjxx);
            map.put("nsrwqjxxGrid", nsrwqjxx.getNsrwqjxxGridlb());
            map.put("yzpzxh", nsrwqjxx.getYzpzxh());
            // Keeps every group when INPUT_PARAM is missing or empty. Otherwise only the group
            // with the matching yzpzxh is kept.
            if (nsrwqjxx.getYzpzxh().equals(
                    this.getIntent().getStringExtra(INPUT_PARAM))
                    || this.getIntent().getStringExtra(INPUT_PARAM) == null
                    || this.getIntent().getStringExtra(INPUT_PARAM)
                    .equals("")) {
                datas.add(map);
            }

        }
        refreshList();
    }

    // Translate codes to dictionary text.
    private void translateCodes(List<Nsrwqjxx.NsrwqjxxInfo> infos,
                                List<DmDictRootBean.DmResponseResult> dicts) {

        // Builds keys of the form code_dname and compares them with every entry of every
        // dictionary table. An item with zsxmDm "X" matches a dm_gy_zsxm entry with code "X" and
        // takes that entry's text.
        for (Nsrwqjxx.NsrwqjxxInfo nsrwqjxx : infos) {
            String zsxm = nsrwqjxx.getZsxmDm() + "_dm_gy_zsxm";
            String zspm = nsrwqjxx.getZspmDm() + "_dm_gy_zspm";
            for (DmDictRootBean.DmResponseResult dictTable : dicts) {
                List<DmTableData> dictDatas = dictTable.getData();

                for (DmTableData dictData : dictDatas) {

                    String key = dictData.getCode() + "_"
                            + dictTable.getDname();

                    if (zsxm.equals(key)) {
                        nsrwqjxx.setZsxmDm(dictData.getText());
                    }
                    if (zspm.equals(key)) {
                        nsrwqjxx.setZspmDm(dictData.getText());
                    }

                }
            }

        }

    }

    // 建立一个转化后的Nsrwqjxx的基本的Map
    private void buildBaseMap(List<NsrwqjxxInfo> infos) {
        // Groups items by yzpzxh: the first item of a yzpzxh creates a new Nsrwqjxx, and later
        // ones are appended to its grid.
        for (NsrwqjxxInfo info : infos) {
            Nsrwqjxx obj = nsrwqjxxBaseMap.get(info.getYzpzxh());
            if (obj != null) {
                List<NsrwqjxxInfo> nsrwqjxxGridlb = obj.getNsrwqjxxGridlb();
                // An existing group whose grid is null or empty gets a fresh one-item list, which
                // fillNsrwqjxx sets on the object.
                if (nsrwqjxxGridlb != null && nsrwqjxxGridlb.size() > 0) {
                    nsrwqjxxGridlb.add(info);
                } else {
                    nsrwqjxxGridlb = new ArrayList<NsrwqjxxInfo>();
                    nsrwqjxxGridlb.add(info);
                }
                // The group's scalar fields are rewritten from each item added, so a group with
                // several items keeps the dates, ids and amounts of its last item.
                fillNsrwqjxx(info, obj, nsrwqjxxGridlb);
            } else {
                Nsrwqjxx nsrwqjxx = new Nsrwqjxx();
                List<NsrwqjxxInfo> nsrwqjxxGridlb = new ArrayList<NsrwqjxxInfo>();
                nsrwqjxxGridlb.add(info);
                fillNsrwqjxx(info, nsrwqjxx, nsrwqjxxGridlb);
            }
        }
    }

    /**
     * Stores the grid on the object, copies the item's fields and puts the object into
     * nsrwqjxxBaseMap under the item's yzpzxh.
     */
    private void fillNsrwqjxx(NsrwqjxxInfo info, Nsrwqjxx obj,
                              List<NsrwqjxxInfo> nsrwqjxxGridlb) {
        obj.setNsrwqjxxGridlb(nsrwqjxxGridlb);
        obj.setYzpzxh(info.getYzpzxh());
        // Amounts pass through NumberUtils.format and back to double before they are stored.
        obj.setYjse(Double.parseDouble(NumberUtils.format(String.valueOf(info
                .getQfje()))));
        obj.setSsqq(DateUtils.formatDate((Object) info.getSkssqq()));
        obj.setSsqz(DateUtils.formatDate((Object) info.getSkssqz()));
        obj.setJkqx(DateUtils.formatDate((Object) info.getJkqx()));
        obj.setYzpzmxxh(info.getYzpzmxxh());
        obj.setZsuuid(info.getZsuuid());
        obj.setZnjLrExt(Double.parseDouble(NumberUtils.format(String.valueOf(info
                .getZnjje()))));
        nsrwqjxxBaseMap.put(info.getYzpzxh(), obj);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_comfirm: {

                // flag becomes 2 as soon as any row is checked. With no checked row, only a toast
                // is shown.
                int flag = 1;
                for (int i = 0; i < checkedFlags.size(); i++) {
                    if (checkedFlags.get(i) == true) {
                        flag = 2;
                    }
                }
                if (flag == 1) {
                    toast("请选择要缴税费的欠税信息");
                    return;
                }

                // 逾期处理
                if (AppSettings.getAppCode().startsWith("10004")) {
                    // "10004" codes go straight to payment, because overdue rows cannot be
                    // selected under that code.
                    goToPay(yzpzxhs, zsuuids, yzpzmxxhs, kkjeList);
                } else {
                    // 参数配置
                    String cgjkqxsfyxjk = GlobalVar.getInstance().getXtcs()
                            .getCGJKQXSFYXJK();
                    // "N" checks the selection for overdue items before paying. "Y" or a missing
                    // setting pays directly, and any other value does nothing.
                    if (cgjkqxsfyxjk != null) {
                        if (cgjkqxsfyxjk.equals("N")) {
                            confirmOverdueCheck();
                        } else if (cgjkqxsfyxjk.equals("Y")) {
                            goToPay(yzpzxhs, zsuuids, yzpzmxxhs, kkjeList);
                        }
                    } else {
                        goToPay(yzpzxhs, zsuuids, yzpzmxxhs, kkjeList);
                    }
                }
            }
        }
    }

    private void confirmOverdueCheck() {

        // Same scan as checkOverdue, but only over the selected groups.
        for (Nsrwqjxx nsrwqjxx : selectedList) {
            Date pzrq = DateUtils.parseDate(nsrwqjxx.getJkqx());
            long time = pzrq.getTime();
            if (serverTimeMillis > time) {
                isNotPay = true;
                break;
            } else {
                isNotPay = false;
            }
        }
        if (isNotPay) {
            AnimDialogHelper.alertErrorMessage(LhjyryshbxcxjnActivity.this,
                    getString(R.string.skjn_error_msg_tip));
        } else {
            goToPay(yzpzxhs, zsuuids, yzpzmxxhs, kkjeList);
        }

    }

    /**
     * jfje is totalTax, which excludes late fees. The activity finishes after starting the pay
     * screen, so going back does not return to this list.
     */
    private void goToPay(ArrayList<String> yzpzxhs, ArrayList<String> zsuuids,
                         ArrayList<String> yzpzmxxhs, ArrayList<String> kkjeList) {
        Intent intent = new Intent(LhjyryshbxcxjnActivity.this,
                SkjnPayActivity.class);
        intent.putExtra("jfje", NumberUtils.format(Double.valueOf(totalTax)));

        intent.putStringArrayListExtra("yzpzxhList", yzpzxhs);
        intent.putStringArrayListExtra("zsuuidList", zsuuids);
        intent.putStringArrayListExtra("yzpzmxxhList", yzpzmxxhs);
        intent.putStringArrayListExtra("kkjeList", kkjeList);
        intent.putExtra("yzpzmxxhGridlb", serialMap);
        intent.putExtra("swjgDm", swjgDm);
        // The literal string "null" is treated like a missing gnmkId, and then no gnmkId or pzxh
        // extras are added.
        if (gnmkId != null && !gnmkId.equals("null") && !gnmkId.equals("")) {
            intent.putExtra("gnmkId", gnmkId);
            intent.putExtra("pzxh", getIntent().getStringExtra(INPUT_PARAM));
        }
        startActivity(intent);
        finish();
    }

    // 过滤功能
    private void initFilterButton() {

        // 隐藏过滤的图标
        filterButton = (ImageView) this.findViewById(R.id.my);
        // The filter icon is hidden as soon as it is found, although its image and click listener
        // are still set up.
        filterButton.setVisibility(View.GONE);

        // Initialize filter button
        filterButton.setImageResource(R.drawable.shai_xuan);
        // Opens the filter screen with the option list; its reply arrives in onActivityResult.
        filterButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Load filter activity
                Intent intent = new Intent(LhjyryshbxcxjnActivity.this, SkjnSxActivity.class);

                // Pass parameters
                intent.putExtra("zsxm", (Serializable) zsxmList);
                // 开始请求
                startActivityForResult(intent, 1000);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the result code is 1000 and data is present. The request code is not
        // checked.
        if (resultCode == 1000) {

            if (data == null) {
                return;
            }

            // A filter result replaces the visible rows, so selections, id lists and totals are
            // cleared first, as the tab handlers do.
            checkedFlags.clear();
            totalAmount = 0.0; // 总欠税金额
            totalTax = 0.00;// 总税费
            totalLateFee = 0.00;// 总滞纳金

            showTotal("0.00");
            kkjeList.clear();
            yzpzxhs.clear();
            zsuuids.clear();
            yzpzmxxhs.clear();
            selectedList.clear();
            nsrwqjxxList.clear();

            for (int i = 0; i < datas.size(); i++) {
                checkedFlags.add(false);
            }
            Map<String, Object> map = (Map<String, Object>) data.getExtras()
                    .get("fusj");
            // Both filters set to "全部" only re-apply the current tab's year split; tabIndex is
            // unchanged.
            if (("" + map.get("zsxm")).equals("全部") && ("" + map.get("sksq")).equals("全部")) {
                //1.征收项目全部  所属期全部:切换选项卡
                if (tabIndex == 1) {
                    wnLayout.setBackgroundColor(getResources().getColor(
                            R.color.transparent));
                    dnLayout.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.radius_bg_left));
                    dnText.setTextColor(getResources()
                            .getColor(R.color.T6));
                    wnText.setTextColor(getResources()
                            .getColor(R.color.T2));
                    datasZs.clear();
                    for (int i = 0; i < datas.size(); i++) {
                        String ssqq = datas.get(i).get("ssqq") + "";
                        ssqq = ssqq.substring(0, 4);
                        String dqDate = DateUtils.getCurrentDate();
                        dqDate = dqDate.substring(0, 4);
                        if (ssqq.equals(dqDate)) {
                            datasZs.add(datas.get(i));
                        }
                    }
                    enabledFlags.clear();
                    for (int i = 0; i < datasZs.size(); i++) {
                        Nsrwqjxx nsrwqjxx = (Nsrwqjxx) datasZs.get(i).get(
                                "Nsrwqjxx");

                        Date jkqx = DateUtils.parseDate(nsrwqjxx.getJkqx());
                        long time = jkqx.getTime();
                        if (serverTimeMillis > time) {
                            enabledFlags.add(false);
                        } else {
                            enabledFlags.add(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    dnLayout.setBackgroundColor(getResources().getColor(
                            R.color.transparent));
                    wnLayout.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.radius_bg_right));
                    wnText.setTextColor(getResources()
                            .getColor(R.color.T6));
                    dnText.setTextColor(getResources()
                            .getColor(R.color.T2));
                    datasZs.clear();
                    for (int i = 0; i < datas.size(); i++) {
                        String ssqq = datas.get(i).get("ssqq") + "";
                        ssqq = ssqq.substring(0, 4);
                        String dqDate = DateUtils.getCurrentDate();
                        dqDate = dqDate.substring(0, 4);
                        if (!ssqq.equals(dqDate)) {
                            datasZs.add(datas.get(i));
                        }
                    }
                    enabledFlags.clear();
                    for (int i = 0; i < datasZs.size(); i++) {
                        Nsrwqjxx nsrwqjxx = (Nsrwqjxx) datasZs.get(i).get(
                                "Nsrwqjxx");

                        Date jkqx = DateUtils.parseDate(nsrwqjxx.getJkqx());
                        long time = jkqx.getTime();
                        if (serverTimeMillis > time) {
                            enabledFlags.add(false);
                        } else {
                            enabledFlags.add(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if (!("" + map.get("zsxm")).equals("全部") && !("" + map.get("sksq")).equals("全部")) {
                //2.征收项目和所属期都选中:查询数据,切换到指定的选项卡,显示数据
                datasZs.clear();
                // The tab follows the year of the chosen ssqq: the current year selects tab 1 and
                // any other year selects tab 2.
                if (("" + map.get("ssqq")).substring(0, 4).equals(DateUtils.getCurrentDate().substring(0, 4))) {
                    wnLayout.setBackgroundColor(getResources().getColor(
                            R.color.transparent));
                    dnLayout.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.radius_bg_left));
                    dnText.setTextColor(getResources()
                            .getColor(R.color.T6));
                    wnText.setTextColor(getResources()
                            .getColor(R.color.T2));
                    tabIndex = 1;
                } else {
                    dnLayout.setBackgroundColor(getResources().getColor(
                            R.color.transparent));
                    wnLayout.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.radius_bg_right));
                    wnText.setTextColor(getResources()
                            .getColor(R.color.T6));
                    dnText.setTextColor(getResources()
                            .getColor(R.color.T2));
                    tabIndex = 2;
                }

                RequestMapBean bean = new RequestMapBean();
                bean.setParam(datas);
                List<Map<String, Object>> xxdata = bean.getParam();
                if (xxdata.size() > 0) {
                    for (int i = 0; i < xxdata.size(); i++) {
                        // When sksq is "税款所属期", a row matches if its ssqq is not before the chosen
                        // ssqq and the chosen ssqz is not before its ssqz. Otherwise a row matches
                        // if its nssbrq starts with the first seven characters of the chosen ssqq.
                        if (("" + map.get("sksq")).equals("税款所属期")) {
                            boolean gd1 = !DateUtils.isBefore("" + datas.get(i).get("ssqq"), "" + map.get("ssqq"));
                            boolean gd2 = !DateUtils.isBefore("" + map.get("ssqz"), "" + datas.get(i).get("ssqz"));
                            if (gd1 && gd2) {
                                List<Nsrwqjxx.NsrwqjxxInfo> xxlbList = (List<Nsrwqjxx.NsrwqjxxInfo>) xxdata
                                        .get(getIntent().getIntExtra("index", i)).get(
                                                "nsrwqjxxGrid");
                                for (int j = 0; j < xxlbList.size(); j++) {
                                    // Filter values are compared with the translated zsxmDm text,
                                    // the same text the options were built from.
                                    if (xxlbList.get(j).getZsxmDm().equals("" + map.get("zsxm"))) {
                                        datasZs.add(datas.get(i));
                                    }
                                }
                            }
                        } else {
                            if (("" + datas.get(i).get("nssbrq")).startsWith(("" + map.get("ssqq")).substring(0, 7))) {
                                List<Nsrwqjxx.NsrwqjxxInfo> xxlbList = (List<Nsrwqjxx.NsrwqjxxInfo>) xxdata
                                        .get(getIntent().getIntExtra("index", i)).get(
                                                "nsrwqjxxGrid");
                                for (int j = 0; j < xxlbList.size(); j++) {
                                    if (xxlbList.get(j).getZsxmDm().equals("" + map.get("zsxm"))) {
                                        datasZs.add(datas.get(i));
                                    }
                                }
                            }
                        }
                    }
                }

                // A row with several matching items is added once per match, so later copies with
                // the same yzpzxh are removed, keeping the first.
                for (int i = 0; i < datasZs.size(); i++) {
                    for (int j = datasZs.size() - 1; j > i; j--) {
                        if (("" + datasZs.get(i).get("yzpzxh")).
                                equals("" + datasZs.get(j).get("yzpzxh"))) {
                            datasZs.remove(j);
                        }
                    }
                }

                enabledFlags.clear();
                for (int i = 0; i < datasZs.size(); i++) {
                    Nsrwqjxx nsrwqjxx = (Nsrwqjxx) datasZs.get(i).get(
                            "Nsrwqjxx");

                    Date jkqx = DateUtils.parseDate(nsrwqjxx.getJkqx());
                    long time = jkqx.getTime();
                    if (serverTimeMillis > time) {
                        enabledFlags.add(false);
                    } else {
                        enabledFlags.add(true);
                    }
                }
                adapter.notifyDataSetChanged();
            } else if (!("" + map.get("zsxm")).equals("全部") && ("" + map.get("sksq")).equals("全部")) {
                //3.所属期全部,按征收项目精确查询
                datasZs.clear();
                RequestMapBean bean = new RequestMapBean();
                bean.setParam(datas);
                List<Map<String, Object>> xxlb = bean.getParam();
                if (xxlb.size() > 0) {
                    for (int i = 0; i < xxlb.size(); i++) {
                        List<Nsrwqjxx.NsrwqjxxInfo> xxlbList = (List<Nsrwqjxx.NsrwqjxxInfo>) xxlb
                                .get(getIntent().getIntExtra("index", i)).get(
                                        "nsrwqjxxGrid");
                        for (int j = 0; j < xxlbList.size(); j++) {
                            if (xxlbList.get(j).getZsxmDm().equals("" + map.get("zsxm"))) {
                                if (tabIndex == 1) {
                                    if (("" + datas.get(i).get("ssqq")).substring(0, 4).
                                            equals(DateUtils.getCurrentDate().substring(0, 4))) {
                                        datasZs.add(datas.get(i));
                                    }
                                } else {
                                    if (!("" + datas.get(i).get("ssqq")).substring(0, 4).
                                            equals(DateUtils.getCurrentDate().substring(0, 4))) {
                                        datasZs.add(datas.get(i));
                                    }
                                }

                            }
                        }
                    }
                }
                // Removes duplicates with the same keep-first rule as the two-filter case.
                if (datasZs.size() > 1) {
                    for (int i = 0; i < datasZs.size(); i++) {
                        for (int j = datasZs.size() - 1; j > i; j--) {
                            if (("" + datasZs.get(i).get("yzpzxh")).
                                    equals("" + datasZs.get(j).get("yzpzxh"))) {
                                datasZs.remove(j);
                            }
                        }
                    }
                }
                enabledFlags.clear();
                for (int i = 0; i < datasZs.size(); i++) {
                    Nsrwqjxx nsrwqjxx = (Nsrwqjxx) datasZs.get(i).get(
                            "Nsrwqjxx");

                    Date jkqx = DateUtils.parseDate(nsrwqjxx.getJkqx());
                    long time = jkqx.getTime();
                    if (serverTimeMillis > time) {
                        enabledFlags.add(false);
                    } else {
                        enabledFlags.add(true);
                    }
                }
                adapter.notifyDataSetChanged();
            } else if (!("" + map.get("sksq")).equals("全部") && ("" + map.get("zsxm")).equals("全部")) {
                //4.征收项目全部,按所属期精确查询
                if (("" + map.get("sksq")).equals("税款所属期")) {
                    datasZs.clear();
                    if (("" + map.get("ssqq")).substring(0, 4).equals(DateUtils.getCurrentDate().substring(0, 4))) {
                        wnLayout.setBackgroundColor(getResources().getColor(
                                R.color.transparent));
                        dnLayout.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.radius_bg_left));
                        dnText.setTextColor(getResources()
                                .getColor(R.color.T6));
                        wnText.setTextColor(getResources()
                                .getColor(R.color.T2));
                        tabIndex = 1;
                    } else {
                        dnLayout.setBackgroundColor(getResources().getColor(
                                R.color.transparent));
                        wnLayout.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.radius_bg_right));
                        wnText.setTextColor(getResources()
                                .getColor(R.color.T6));
                        dnText.setTextColor(getResources()
                                .getColor(R.color.T2));
                        tabIndex = 2;
                    }
                    for (int i = 0; i < datas.size(); i++) {
                        boolean gd1 = !DateUtils.isBefore("" + datas.get(i).get("ssqq"), "" + map.get("ssqq"));
                        boolean gd2 = !DateUtils.isBefore("" + map.get("ssqz"), "" + datas.get(i).get("ssqz"));
                        if (gd1 && gd2) {
                            datasZs.add(datas.get(i));
                        }
                    }
                    enabledFlags.clear();
                    for (int i = 0; i < datasZs.size(); i++) {
                        Nsrwqjxx nsrwqjxx = (Nsrwqjxx) datasZs.get(i).get(
                                "Nsrwqjxx");

                        Date jkqx = DateUtils.parseDate(nsrwqjxx.getJkqx());
                        long time = jkqx.getTime();
                        if (serverTimeMillis > time) {
                            enabledFlags.add(false);
                        } else {
                            enabledFlags.add(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (("" + map.get("ssqq")).substring(0, 4).equals(DateUtils.getCurrentDate().substring(0, 4))) {
                        wnLayout.setBackgroundColor(getResources().getColor(
                                R.color.transparent));
                        dnLayout.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.radius_bg_left));
                        dnText.setTextColor(getResources()
                                .getColor(R.color.T6));
                        wnText.setTextColor(getResources()
                                .getColor(R.color.T2));
                        tabIndex = 1;
                    } else {
                        dnLayout.setBackgroundColor(getResources().getColor(
                                R.color.transparent));
                        wnLayout.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.radius_bg_right));
                        wnText.setTextColor(getResources()
                                .getColor(R.color.T6));
                        dnText.setTextColor(getResources()
                                .getColor(R.color.T2));
                        tabIndex = 2;
                    }
                    // Keeps rows whose nssbrq starts with the first seven characters of the chosen
                    // ssqq.
                    datasZs.clear();
                    for (int i = 0; i < datas.size(); i++) {
                        if (("" + datas.get(i).get("nssbrq")).startsWith(("" + map.get("ssqq")).substring(0, 7))) {
                            datasZs.add(datas.get(i));
                        }
                    }
                    enabledFlags.clear();
                    for (int i = 0; i < datasZs.size(); i++) {
                        Nsrwqjxx nsrwqjxx = (Nsrwqjxx) datasZs.get(i).get(
                                "Nsrwqjxx");

                        Date jkqx = DateUtils.parseDate(nsrwqjxx.getJkqx());
                        long time = jkqx.getTime();
                        if (serverTimeMillis > time) {
                            enabledFlags.add(false);
                        } else {
                            enabledFlags.add(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
