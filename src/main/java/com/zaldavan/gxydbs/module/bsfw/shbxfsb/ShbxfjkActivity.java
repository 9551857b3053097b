/*
 * Loads a taxpayer's outstanding social insurance fee items, lets the user tick items and opens
 * the payment screen with the selection. Control runs from server time to the arrears query,
 * sometimes after a registration lookup. The JSON result is then parsed and its codes are
 * translated through two dictionaries. Detail rows are grouped by yzpzxh into Nsrwqjxx objects
 * that fill datas, and the shown subset datasZs has matching checkedStates and payableStates lists
 * that the adapter reads by position. Taps keep the selection lists and totals in step. Results
 * from a filter screen clear the selection and rebuild datasZs from datas.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.DmDictRootBean;
import com.zaldavan.gxydbs.base.model.DmDictRootBean.DmResponseResult;
import com.zaldavan.gxydbs.base.model.DmTableData;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.Constants;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShbxfjkActivity extends BaseActivity implements OnClickListener {
    @ViewInject(R.id.lv_jkmx)
    private ListView jkmxListView;
    @ViewInject(R.id.tv_money_total)
    private TextView moneyTotalView;
    @ViewInject(R.id.btn_comfirm)
    private Button confirmButton;
    /**
     * Set by the dictionary callback in loadDictionary; buildDatas reads its value list to
     * translate codes, so it must be set before buildDatas runs.
     */
    protected DmDictRootBean dictRootBean;
    private SimpleAdapter adapter;
    /**
     * Only assigned in the enterprise branch of queryArrears, from the cached Nsrdjxx.
     */
    private String djxh;
    private Nsrdjxx nsrdjxx;
    /**
     * Parsed detail rows from the arrears response; checkOverdue, loadDictionary and groupByYzpzxh
     * all work on this same list object.
     */
    private List<Nsrwqjxx.NsrwqjxxInfo> infoList;
    /**
     * Shared result flag of checkOverdue and checkOverdueThenPay; each loop resets it, and it
     * stays true once any checked item is past its due time.
     */
    boolean isNotPay;
    /**
     * Serializable wrapper around nsrwqjxxList; each row tap rebuilds it, and goToPay sends it as
     * the "yzpzmxxhGridlb" extra.
     */
    private SerialaizableMap selectedMap;
    private String title;
    private String serverTime;
    private String swjgDm;
    /**
     * Server time in milliseconds; every overdue test compares it with a parsed jkqx. The arrears
     * query is only started from the server-time callback, after this value is stored.
     */
    private long serverTimeMillis;
    private String appCode;
    private String menuId;
    private ImageView filterView;
    /**
     * Tax office code sent with djxh in the arrears query; taken from the intent extra or from the
     * first registration record.
     */
    private String zgswskfjDm;
    /**
     * All voucher rows built by buildDatas, after the INPUT_PARAM filter; refreshList sorts them,
     * and every filter pass in onActivityResult rebuilds datasZs from this list.
     */
    List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
    /**
     * Rows currently shown; it is the adapter's backing list, so a list position indexes datasZs,
     * checkedStates and payableStates together.
     */
    List<Map<String, Object>> datasZs = new ArrayList<Map<String, Object>>();
    /**
     * Groups detail rows by yzpzxh, one Nsrwqjxx per voucher number; buildDatas turns each entry
     * into one list row.
     */
    Map<String, Nsrwqjxx> nsrwqjxxBaseMap = new HashMap<String, Nsrwqjxx>();
    /**
     * Running sum of tax plus late fee over checked rows. For example, checking a row with tax
     * 100.00 and late fee 2.50 adds 102.50, and unchecking it subtracts the same amount.
     */
    private double totalAmount = 0.00;
    /**
     * yzpzxhs, zsuuids, yzpzmxxhs and kkjeList grow and shrink together on each tap; removal is by
     * value and drops the first equal entry.
     */
    ArrayList<String> yzpzxhs = new ArrayList<String>();
    ArrayList<String> zsuuids = new ArrayList<String>();
    ArrayList<String> yzpzmxxhs = new ArrayList<String>();
    /**
     * Holds each checked row's tax as String.valueOf of a double, e.g. 100.0 becomes "100.0",
     * which is the same string remove looks for on uncheck.
     */
    ArrayList<String> kkjeList = new ArrayList<String>();
    /**
     * Copy of selectedNsrwqjxx that backs selectedMap; filter results clear it together with the
     * selection.
     */
    ArrayList<Nsrwqjxx> nsrwqjxxList = new ArrayList<Nsrwqjxx>();
    private Handler handler = new Handler();
    /**
     * totalSurcharge sums late fees and totalTax sums tax over checked rows; only totalTax is sent
     * to payment, as jfje.
     */
    private double totalSurcharge = 0.00;
    private double totalTax = 0.00;
    /**
     * Checked Nsrwqjxx objects in tap order; checkOverdueThenPay tests their due dates before
     * payment.
     */
    private List<Nsrwqjxx> selectedNsrwqjxx = new ArrayList<Nsrwqjxx>();
    private List<Long> dueTimes = new ArrayList<Long>();
    /**
     * One flag per row telling whether it is checked; getView sets each checkbox from it, and
     * onClick looks for any true entry.
     */
    private List<Boolean> checkedStates = new ArrayList<Boolean>();
    /**
     * One flag per datasZs row, true when the server time has not passed the row's jkqx; for app
     * codes starting with 10004, taps on false rows are ignored.
     */
    private List<Boolean> payableStates = new ArrayList<Boolean>();
    /**
     * Options for the filter screen as maps with "code" (row index as text) and "text" (the
     * translated zsxm value).
     */
    private List<Map<String, Object>> zsxmFilterList = new ArrayList<Map<String, Object>>();
    /**
     * With value 1, the all/all filter and the zsxm-only filter keep rows whose ssqq year is the
     * current year; any other value keeps the other years.
     */
    private int yearFlag = 1;
    /**
     * Registration records from the lookup in queryRegistrationInfo; only the first entry's
     * zgswskfjDm is used.
     */
    protected List<Map<String, Object>> sbdjxxlb = new ArrayList<Map<String, Object>>();
    /**
     * Intent extra key for a voucher number; when it is non-empty, buildDatas keeps only that
     * voucher and goToPay forwards it as "pzxh".
     */
    public static final String INPUT_PARAM = "yzpzxh_param";
    /**
     * Forwarded to the payment screen as "bj"; an absent or empty "sfFlag" extra keeps "2".
     */
    private String sfFlag = "2";
    boolean isFlag = false;
    // what == 0 时弹出 obj 中的错误信息
    @SuppressLint("HandlerLeak")
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String errorMessage = (String) msg.obj;
                AnimDialogHelper.alertErrorMessage(ShbxfjkActivity.this, errorMessage);
            }
        }
    };

    /**
     * Reads the title, gnmkId and sfFlag extras, then either blocks payment or starts the server
     * time to arrears chain and binds the listeners. The adapter over datasZs is built in both
     * cases.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_menuone_skjn_jsf_sbf);
        ViewUtils.inject(this);
        title = getIntent().getStringExtra("title") ;
        // With no "title" extra the fixed social insurance fee title is shown.
        if (title != null && !TextUtils.isEmpty(title)){
            changeTitle(title);
        }else{
            changeTitle("社会保险费缴纳");
        }

        if (getIntent() != null) {
            // gnmkId is kept even when blank; goToPay forwards it only when it is not null, "null"
            // or empty.
            menuId = getIntent().getExtras().getString("gnmkId");
        }
        sfFlag = getIntent().getStringExtra("sfFlag") ;
        if (TextUtils.isEmpty(sfFlag)){
        	sfFlag = "2";
        }
        appCode = AppSettings.getAppCode();
        // An SFYXJK system setting of "N" shows a confirm dialog, and both its button and any key
        // press finish the activity, so no query is sent.
        if(GlobalVar.getInstance().getXtcs().getSFYXJK().equals("N")){
            AnimDialogHelper.alertConfirmMessage(this, "抱歉！税款核算期间无法缴款，给您带来不便，请谅解！", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                	finish();
                }
            }).setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Any key event, back included, closes the screen; returning false leaves the
					// key unconsumed.
					finish(); 
                    return false;
				}
            });
        }else {
	        // 获取服务器时间后查询欠缴信息
	        loadServerTime();
	        // 给页面控件绑定事件监听listener
	        bindClickListeners();
	        bindItemClick();
        }
        // Binds the yzpzzl, qsje, znje and jkqx entries of each datasZs map to the row text views.
        // getView adds the checkbox state, overdue colouring and a detail button.
        adapter = new ChoiceViewNoneCheckAdapter(this, datasZs, R.layout.list_item_m1_sbjk_jsf_new_other,
                new String[]{"yzpzzl", "qsje", "znje", "jkqx"},
                new int[]{R.id.tv_yzpzzl, R.id.tv_qsje, R.id.tv_znje, R.id.tv_jkqx}) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv_yzpzzl = (TextView) v.findViewById(R.id.tv_yzpzzl);
                TextView tv_nsje_title = (TextView) v.findViewById(R.id.tv_nsje_title);
                TextView tv_qsje = (TextView) v.findViewById(R.id.tv_qsje);
                TextView tv_znje_title = (TextView) v.findViewById(R.id.tv_znje_title);
                TextView tv_znje = (TextView) v.findViewById(R.id.tv_znje);
                TextView tv_jkqx_title = (TextView) v.findViewById(R.id.tv_jkqx_title);
                TextView tv_jkqx = (TextView) v.findViewById(R.id.tv_jkqx);
                final CheckBox cbox = (CheckBox) v.findViewById(R.id.cb_btn);
                // Recycled row views keep their old checkbox state, so it is set from
                // checkedStates on every bind.
                if (!checkedStates.get(position)) {
                    cbox.setChecked(false);
                } else {
                    cbox.setChecked(true);
                }
                Nsrwqjxx nsrwqjxx = (Nsrwqjxx) datasZs.get(position).get("Nsrwqjxx");
                // 判断是否超过截缴时点（是否逾期）
                if (AppSettings.getAppCode().startsWith("10004")) {
                    if (nsrwqjxx != null) {
                        // 截缴时点
                        long jkqxTime = DateUtils.parseDate(nsrwqjxx.getJkqx()).getTime();
                        if (serverTimeMillis > jkqxTime) {// 比较服务器时间和截缴时间
                            tv_yzpzzl.setTextColor(getResources().getColor(R.color.red));
                            tv_nsje_title.setTextColor(getResources().getColor(R.color.red));
                            tv_qsje.setTextColor(getResources().getColor(R.color.red));
                            tv_znje_title.setTextColor(getResources().getColor(R.color.red));
                            tv_znje.setTextColor(getResources().getColor(R.color.red));
                            tv_jkqx_title.setTextColor(getResources().getColor(R.color.red));
                            tv_jkqx.setTextColor(getResources().getColor(R.color.red));
                        } else {
                            tv_yzpzzl.setTextColor(getResources().getColor(R.color.T2));
                            tv_nsje_title.setTextColor(getResources().getColor(R.color.T2));
                            tv_qsje.setTextColor(getResources().getColor(R.color.T3));
                            tv_znje_title.setTextColor(getResources().getColor(R.color.T2));
                            tv_znje.setTextColor(getResources().getColor(R.color.T3));
                            tv_jkqx_title.setTextColor(getResources().getColor(R.color.T2));
                            tv_jkqx.setTextColor(getResources().getColor(R.color.T3));
                        }
                    }
                }

                TextView right = (TextView) v.findViewById(R.id.tv_jkxq_button);
                // The detail button sends the whole shown list plus this row's position, so the
                // detail screen picks the row by index.
                right.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestMapBean requestMapBean = new RequestMapBean();
                        requestMapBean.setParam(datasZs);
                        Bundle data = new Bundle();
                        data.putSerializable("nsrwqjxx", requestMapBean);
                        data.putInt("index", position);
                        nextActivity(ShbxfJkxqActivity.class, false, data);
                    }
                });
                // Lets a long yzpzzl text scroll inside its view.
                tv_yzpzzl.setMovementMethod(ScrollingMovementMethod.getInstance());
                return v;
            }
        };
        jkmxListView.setAdapter(adapter);
    }

    /**
     * Stores the server time as both text and milliseconds before queryArrears, so every later
     * due-date comparison uses the server clock and not the device clock.
     */
    private void loadServerTime() {
        DateUtils.getServerTime(mContext, new ServerTimeListener() {
            @Override
            public void onServerTime(String serverTimeString) {
                serverTime = serverTimeString;
                serverTimeMillis = DateUtils.parseDate(serverTimeString).getTime();
                // 请求服务器
                queryArrears();
            }
        });
    }

    /**
     * Looks up registration data by Constants.djxh, takes zgswskfjDm from the first record and
     * then sends the arrears query with it. With no records, nothing more is requested.
     */
    private void queryRegistrationInfo() {
        final String s = "<djxh>" + Constants.djxh + "</djxh>";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("s", s);
        map.put("tranId", "SWZJ.GSGL.DJ.SBDJXXCX");
        RemoteServiceInvoker.invoke("D6666", map, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object ob) {
                if (ob != null) {
                    // Round-trips the response through JSON to get plain maps that the JSONUtils
                    // getters can read.
                    Map<String, Object> mapResults = JSONUtils.jsonToMap(JSONUtils.toJson((Map) ob));
                    Map maplist = (Map) mapResults.get("sbdjxxGrid");
                    if (maplist == null) {
                        // Without an sbdjxxGrid only a toast is shown; the arrears list stays
                        // empty.
                        toast("暂无更多数据");
                    } else {
                        sbdjxxlb = JSONUtils.getList(maplist, "sbdjxxlb");
                        if (sbdjxxlb != null && sbdjxxlb.size() > 0) {
                            zgswskfjDm = sbdjxxlb.get(0).get("zgswskfjDm") + "";
                            if (!TextUtils.isEmpty(zgswskfjDm)) {
                                String sendString = "<djxh>" + Constants.djxh + "</djxh><zgswskfjDm>" + zgswskfjDm + "</zgswskfjDm>";
                                sendRequest(sendString, "SWZJ.HXZG.ZS.SBFQUERYQSXX");
                            }
                        }
                    }
                } else {
                    // A null response closes any open dialog and sends no further request.
                    AnimDialogHelper.dismiss();
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String response) {
                super.onError(error, response);
            }
        });
    }

    /**
     * Picks the djxh and zgswskfjDm pair for the arrears query. A natural person uses the
     * logged-in user's djxh, an enterprise with cached registration uses that record's values, and
     * any other case uses Constants.djxh. If the zgswskfjDm intent extra is missing, a
     * registration lookup runs first.
     */
    private void queryArrears() {
        if (GlobalVar.isZrr()) {
            zgswskfjDm = getIntent().getStringExtra("zgswskfjDm");//主管税务所（科/分局）代码
            if (zgswskfjDm == null) {
                //调取登记接口
                queryRegistrationInfo();
            } else {
                String sendString = "<djxh>" + GlobalVar.getInstance().getUser_2().getDjxh() + "</djxh><zgswskfjDm>" + zgswskfjDm + "</zgswskfjDm>";
                sendRequest(sendString, "SWZJ.HXZG.ZS.SBFQUERYQSXX");
            }
        } else {
            nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
            if (nsrdjxx != null) {
                djxh = nsrdjxx.getDjxh();
                String sendString = "<djxh>" + djxh + "</djxh><zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>";
                sendRequest(sendString, "SWZJ.HXZG.ZS.SBFQUERYQSXX");
            } else {
                zgswskfjDm = getIntent().getStringExtra("zgswskfjDm");//主管税务所（科/分局）代码
                if (zgswskfjDm == null) {
                    //调取登记接口
                    queryRegistrationInfo();
                } else {
                    String sendString = "<djxh>" + Constants.djxh + "</djxh><zgswskfjDm>" + zgswskfjDm + "</zgswskfjDm>";
                    sendRequest(sendString, "SWZJ.HXZG.ZS.SBFQUERYQSXX");
                }
            }
        }
    }

    private void sendRequest(String data, String tranId) {
        // The progress dialog opened here is closed in searchSuccess.
        AnimDialogHelper.alertProgressMessage(this);
        Map<String, Object> map = new HashMap<String, Object>();
        // "s" carries the XML-style parameter fragment and "tranId" names the service; requestQsxx
        // sends both.
        map.put("s", data);
        map.put("tranId", tranId);
        requestQsxx(map);
    }

    /**
     * Toggles a row between checked and unchecked and keeps the selection lists and the three
     * totals in step, then redraws. For app codes starting with 10004 only rows marked payable
     * react; for other app codes every row toggles.
     */
    private void bindItemClick() {
        jkmxListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Nsrwqjxx nsrwqjxx = (Nsrwqjxx) datasZs.get(position).get("Nsrwqjxx");
                // 只有未逾期的条目可以选择
                if (AppSettings.getAppCode().startsWith("10004")) {
                    if (payableStates.get(position)) {
                        if (checkedStates.get(position)) {
                            checkedStates.set(position, false);
                            // Unchecking reverses exactly what checking added: it removes the same
                            // four values and subtracts the same amounts, so the totals go back to
                            // their earlier values.
                            selectedNsrwqjxx.remove(nsrwqjxx);
                            yzpzxhs.remove(nsrwqjxx.getYzpzxh());
                            yzpzmxxhs.remove(nsrwqjxx.getYzpzmxxh());
                            zsuuids.remove(nsrwqjxx.getZsuuid());
                            kkjeList.remove(String.valueOf(nsrwqjxx.getCountYbtse()));
                            totalAmount = totalAmount - nsrwqjxx.getCountYbtse() - nsrwqjxx.getCountZnj();
                            showTotal(NumberUtils.format(totalAmount));
                            totalTax = totalTax - nsrwqjxx.getCountYbtse();
                            totalSurcharge = totalSurcharge - nsrwqjxx.getCountZnj();
                        } else {
                            checkedStates.set(position, true);
                            // swjgDm takes the value of the most recently checked row; unchecking
                            // leaves it as it is.
                            swjgDm = nsrwqjxx.getSkssswjgDm();
                            selectedNsrwqjxx.add(nsrwqjxx);
                            yzpzxhs.add(nsrwqjxx.getYzpzxh());
                            yzpzmxxhs.add(nsrwqjxx.getYzpzmxxh());
                            zsuuids.add(nsrwqjxx.getZsuuid());
                            kkjeList.add(String.valueOf(nsrwqjxx.getCountYbtse()));
                            totalAmount = totalAmount + nsrwqjxx.getCountYbtse() + nsrwqjxx.getCountZnj();
                            showTotal(NumberUtils.format(totalAmount));
                            totalTax = totalTax + nsrwqjxx.getCountYbtse();
                            totalSurcharge = totalSurcharge + nsrwqjxx.getCountZnj();
                        }
                    }
                } else {
                    // Same toggle as above with no overdue check; overdue items are then handled
                    // at confirm time, in onClick.
                    if (checkedStates.get(position)) {
                        checkedStates.set(position, false);
                        selectedNsrwqjxx.remove(nsrwqjxx);
                        yzpzxhs.remove(nsrwqjxx.getYzpzxh());
                        yzpzmxxhs.remove(nsrwqjxx.getYzpzmxxh());
                        zsuuids.remove(nsrwqjxx.getZsuuid());
                        kkjeList.remove(String.valueOf(nsrwqjxx.getCountYbtse()));
                        totalAmount = totalAmount - nsrwqjxx.getCountYbtse() - nsrwqjxx.getCountZnj();
                        showTotal(NumberUtils.format(totalAmount));
                        totalTax = totalTax - nsrwqjxx.getCountYbtse();
                        totalSurcharge = totalSurcharge - nsrwqjxx.getCountZnj();
                    } else {
                        checkedStates.set(position, true);
                        swjgDm = nsrwqjxx.getSkssswjgDm();
                        selectedNsrwqjxx.add(nsrwqjxx);
                        yzpzxhs.add(nsrwqjxx.getYzpzxh());
                        yzpzmxxhs.add(nsrwqjxx.getYzpzmxxh());
                        zsuuids.add(nsrwqjxx.getZsuuid());
                        kkjeList.add(String.valueOf(nsrwqjxx.getCountYbtse()));
                        totalAmount = totalAmount + nsrwqjxx.getCountYbtse() + nsrwqjxx.getCountZnj();
                        showTotal(NumberUtils.format(totalAmount));
                        totalTax = totalTax + nsrwqjxx.getCountYbtse();
                        totalSurcharge = totalSurcharge + nsrwqjxx.getCountZnj();
                    }
                }
                adapter.notifyDataSetChanged();

                // The list mirrors the selected rows, and it is cleared with them when a filter
                // result comes back. selectedMap is rebuilt from it on every tap.
                nsrwqjxxList.clear();
                nsrwqjxxList.addAll(selectedNsrwqjxx);
                selectedMap = new SerialaizableMap();
                selectedMap.setNsrwqjxxArrayList(nsrwqjxxList);
            }
        });
    }

    /**
     * Runs the text through NumberUtils.format twice, first as a string and then as an Object,
     * before adding the total label and the unit.
     */
    private void showTotal(String totalMoney) {
        moneyTotalView.setText("合计：" + NumberUtils.format((Object) NumberUtils.format(totalMoney)) + "元");
    }

    /**
     * 给页面控件添加绑定事件的监听listener
     */
    private void bindClickListeners() {
        // The activity's onClick acts only on the btn_comfirm id.
        confirmButton.setOnClickListener(this);
        this.mActionBarRightTxt.setOnClickListener(this);
    }

    /**
     * Builds the visible list after buildDatas. It sorts datas, builds the zsxm filter options,
     * resets the checked flags, and shows current-year rows, or all other rows when none are
     * current. It then marks which shown rows are payable.
     */
    private void refreshList() {
        // 排序
        Collections.sort(datas, new SkjnComparator());
        // 筛选
        RequestMapBean requestMapBean = new RequestMapBean();
        requestMapBean.setParam(datas);
        List<Map<String, Object>> lsDatas = requestMapBean.getParam(); //datas
        zsxmFilterList = new ArrayList<Map<String, Object>>();
        for (int index = 0; index < lsDatas.size(); index++) {
            // When the launching intent carries "index", every pass reads that one row's
            // nsrwqjxxGrid; without the extra, pass i reads row i.
            List listMaps = (List) (lsDatas.get(getIntent().getIntExtra("index", index)).get("nsrwqjxxGrid"));
            for (int j = 0; j < listMaps.size(); j++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("code", index + "");
                map.put("text", ((Nsrwqjxx.NsrwqjxxInfo) listMaps.get(j)).getZsxmDm());
                zsxmFilterList.add(map);
            }
        }
        // Removes entries with equal text and keeps the first occurrence; the inner loop runs
        // backwards so a removal does not shift entries still to be checked. For example, A, B, A
        // becomes A, B; the pass only runs when there are more than two entries.
        if (zsxmFilterList.size() > 2) {
            for (int i = 0; i < zsxmFilterList.size(); i++) {
                for (int j = zsxmFilterList.size() - 1; j > i; j--) {
                    if (zsxmFilterList.get(i).get("text").equals(zsxmFilterList.get(j).get("text"))) {
                        zsxmFilterList.remove(j);
                    }
                }
            }
        }

        // One false flag is added for each datas row.
        for (int i = 0; i < datas.size(); i++) {
            checkedStates.add(false);
        }
        //筛选出当前年份的数据
        for (int i = 0; i < datas.size(); i++) {
            // The year is the first four characters of ssqq compared with the first four of the
            // current date, so ssqq must have at least four characters.
            if ((datas.get(i).get("ssqq") + "").substring(0, 4).equals(DateUtils.getCurrentDate().substring(0, 4))) {
                datasZs.add(datas.get(i));
            }

        }
        // The filter button is only set up when current-year rows exist; the history fallback
        // shows no filter.
        if (datasZs.size() < 1) {
            //没有当年的数据时显示历史年份的数据
            for (int i = 0; i < datas.size(); i++) {
                if (!(datas.get(i).get("ssqq") + "").substring(0, 4).equals(DateUtils.getCurrentDate().substring(0, 4))) {
                    datasZs.add(datas.get(i));
                }
            }
        } else {
            //有当年的数据再创建筛选按钮
            initFilterButton();
        }
        //对datasZs判断是否逾期并保存
        payableStates.clear();
        // payableStates is rebuilt to match datasZs by position, because the tap handler reads it
        // with the list position.
        for (int i = 0; i < datasZs.size(); i++) {
            Nsrwqjxx nsrwqjxx = (Nsrwqjxx) datasZs.get(i).get("Nsrwqjxx");
            String jkqx = nsrwqjxx.getJkqx();
            long jkqxTime = DateUtils.parseDate(jkqx).getTime();
            if (serverTimeMillis > jkqxTime) {
                payableStates.add(false);
            } else {
                payableStates.add(true);
            }
        }
        if (datasZs.size() < 1) {
            // The empty-list dialog only dismisses itself, and the screen stays open with no rows.
            AnimDialogHelper.alertConfirmMessage(this, "暂无应缴纳税款信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    AnimDialogHelper.dismiss();
                }
            });
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * 请求社保费欠缴信息
     */
    private void requestQsxx(Map<String, Object> params) {
        // Sends the arrears query. A response without ZSSbfQsxxGrid means nothing is owed and
        // closes the screen through showNoJkInfo; otherwise the grid is parsed.
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object ob) {
                Map<String, Object> results = (Map<String, Object>) ob;
                Object object = results.get("ZSSbfQsxxGrid");
                if (object == null) {
                    // 没有欠缴的社保费金额
                    // 显示提示信息并关闭页面
                    showNoJkInfo();
                } else {
                    searchSuccess(results);
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String response) {
                super.onError(error, response);
            }
        });

    }

    /**
     * The grid entry is a list when there are several rows and a single map when there is one.
     * Both become a JSON array string, so parseInfoJson always gets a list.
     */
    private void parseResultList(Map<String, Object> results, String keyword) {
        String resultThList = JSONUtils.toJson(results.get(keyword));
        // The check compares the exact class name, so only java.util.ArrayList takes the list
        // branch; any other value is cast to Map.
        if (results.get(keyword).getClass().getName().equals("java.util.ArrayList")) {
            parseInfoJson(resultThList);
        } else {
            // 当查询结果只有一条时，将map转换为list
            Map<String, Object> map = (Map<String, Object>) results.get(keyword);
            List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
            mapList.add(map);
            resultThList = JSONUtils.toJson(mapList);
            parseInfoJson(resultThList);
        }
    }

    protected void searchSuccess(Map<String, Object> results) {
        // Closes the progress dialog from sendRequest before anything else, including the error
        // case.
        AnimDialogHelper.dismiss();
        // An "error" key in the response is shown as a toast and nothing is parsed.
        if (results.containsKey("error")) {
            String error = (String) results.get("error");
            toast(error);

        } else {
            Map<String, Object> object = (Map<String, Object>) results.get("ZSSbfQsxxGrid"); //得到社保费欠缴信息
            if (object != null) {
                String keyword = "ZSSbfQsxxGridlb";
                parseResultList(object, keyword);
            }
        }
    }

    private void showNoJkInfo() {
        // Closing the message finishes the activity, since there is nothing to pay.
        AnimDialogHelper.alertErrorMessage(ShbxfjkActivity.this, getString(R.string.skjn_non_jk_info_tip), new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog dialog) {
                finish();
            }
        });
    }

    /**
     * Stops at the first detail row past its due time and shows a warning whose first 12
     * characters are red. Loading goes on in both cases; the warning does not block anything.
     */
    private void checkOverdue() {
        // With an empty infoList the loop does not run and isNotPay keeps its earlier value.
        for (NsrwqjxxInfo info : infoList) {
            String jkqx = info.getJkqx();
            long jkqxTime = DateUtils.parseDate(jkqx).getTime();
            if (serverTimeMillis > jkqxTime) {
                isNotPay = true;
                break;
            } else {
                isNotPay = false;
            }
        }
        if (isNotPay) {
            SpannableString text = new SpannableString("您存在逾期未缴纳税款信息，请您前往主管税务机关进行处理！");
            // 前12个字标红
            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0, 12,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            AnimDialogHelper.alertColorErrorMessage(ShbxfjkActivity.this, text);
            return;
        }
    }

    /**
     * 解析查询的社会保险费欠缴信息json数据
     *
     * @param response
     */
    private void parseInfoJson(String response) {
        if (response != null) {
            infoList = JSONUtils.parseList(response, NsrwqjxxInfo.class);
            if (infoList != null) {
                // The overdue warning applies only to app codes starting with 10004; the
                // dictionary load runs for every app code.
                if (AppSettings.getAppCode().startsWith("10004")) {
                    checkOverdue();// 判断是否截缴
                }
                // 加载数据字典
                loadDictionary(infoList);

            }
        }
    }

    /**
     * Requests two dictionaries in one call: dm_gy_zsxm with every row's zsxmDm and dm_gy_zspm
     * with every row's zspmDm, duplicates kept. The callback builds the list only when a non-empty
     * result parses into dictRootBean. An empty infoList sends no request and shows no rows.
     */
    private void loadDictionary(final List<NsrwqjxxInfo> infoList) {
        if (infoList != null && infoList.size() > 0) {
            Map<String, Object> dm1 = new HashMap<String, Object>();
            Map<String, Object> dm2 = new HashMap<String, Object>();
            List<String> dm_gy_zsxn_dm = new ArrayList<String>();
            List<String> dm_gy_zspm_dm = new ArrayList<String>();
            for (int i = 0; i < infoList.size(); i++) {
                NsrwqjxxInfo info = infoList.get(i);
                dm_gy_zsxn_dm.add(info.getZsxmDm());
                dm_gy_zspm_dm.add(info.getZspmDm());
            }
            dm1.put("zsxm_dm", dm_gy_zsxn_dm);
            dm2.put("zspm_dm", dm_gy_zspm_dm);

            List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
            list1.add(dm1);
            RequestMapBean mapBean = new RequestMapBean();
            mapBean.setParam(list1);

            List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
            list2.add(dm2);
            RequestMapBean mapBean2 = new RequestMapBean();
            mapBean2.setParam(list2);

            List<RequestMapBean> list = new ArrayList<RequestMapBean>();
            mapBean.setDname("dm_gy_zsxm");
            mapBean2.setDname("dm_gy_zspm");
            list.add(mapBean);
            list.add(mapBean2);
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("value", list);
            DMUtils.loadDictionary(ShbxfjkActivity.this, paramMap, new InitData() {
                @Override
                public void onDataLoaded(Object data) {
                    Map<String, Object> paramMap = (Map<String, Object>) data;
                    // An empty or null dictionary result stops the chain here, so no rows and no
                    // empty-list prompt appear.
                    if (paramMap != null && paramMap.size() > 0) {
                        String result = JSONUtils.toJson(data);
                        dictRootBean = JSONUtils.fromJson(result, DmDictRootBean.class);

                        if (dictRootBean != null) {
                            buildDatas(infoList);
                        }
                    }
                }
            });
        }
    }

    /**
     * 拼接数据选中数据
     */
    private void buildDatas(List<NsrwqjxxInfo> infoList) {
        // 翻译代码
        translateDmCodes(infoList, dictRootBean.getValue());
        // The list passed in is the infoList field itself, through parseInfoJson and
        // loadDictionary, so grouping sees the codes already replaced by their dictionary text.
        groupByYzpzxh(ShbxfjkActivity.this.infoList);

        datas.clear();
        Set<String> fileSetKey = nsrwqjxxBaseMap.keySet();
        List<Long> itemList = new ArrayList<Long>();
        Object[] iterators = fileSetKey.toArray();
        for (int i = 0; i < iterators.length; i++) {
            // itemList is reused for each voucher; its minimum is the earliest due time of that
            // voucher's details. For details due at t1 < t2, the row shows t1 formatted.
            itemList.clear();
            Nsrwqjxx file = nsrwqjxxBaseMap.get(iterators[i].toString());
            for (NsrwqjxxInfo info : file.getNsrwqjxxGridlb()) {
                long t = DateUtils.parseDate(info.getJkqx()).getTime();
                itemList.add(t);
            }
            long time = Collections.min(itemList);
            String timeStr = DateUtils.formatMillis(time);

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ssqq", file.getSsqq());
            map.put("ssqz", file.getSsqz());
            map.put("skssqq", file.getSkssqq());
            map.put("skssqz", file.getSkssqz());
            // Both amounts pass through NumberUtils.format twice, as a string and then as an
            // Object, the same way showTotal does.
            map.put("qsje", NumberUtils.format((Object) NumberUtils.format(String.valueOf(file.getCountYbtse()))));
            map.put("znje", NumberUtils.format((Object) NumberUtils.format(String.valueOf(file.getCountZnj()))));
            map.put("jkqx", timeStr);
            map.put("yzpzmxxh", file.getYzpzmxxh());
            map.put("zsuuid", file.getZsuuid());
            // The Nsrwqjxx object itself goes into the row map; the adapter, tap handler and
            // overdue checks read it back under this key.
            map.put("Nsrwqjxx", file);
            map.put("nsrwqjxxGrid", file.getNsrwqjxxGridlb());    //社保费欠缴明细列表
            map.put("yzpzxh", file.getYzpzxh());
            //取出参数传递过来的凭证号，判断只显示传进来的凭证
            if (file.getYzpzxh().equals(getIntent().getStringExtra(INPUT_PARAM)) ||
                    getIntent().getStringExtra(INPUT_PARAM) == null || getIntent().getStringExtra(INPUT_PARAM).equals("")) {
                datas.add(map);
            }
        }

        refreshList();

    }

    /**
     * 翻译代码
     */
    private void translateDmCodes(List<NsrwqjxxInfo> infoList, List<DmResponseResult> results) {
        // Replaces each row's zsxm and zspm codes with their dictionary text in place. A key joins
        // code and dictionary name: zsxm code X becomes "X_dm_gy_zsxm" and matches an entry with
        // code X in dictionary dm_gy_zsxm. The name suffix stops a zsxm code from matching a zspm
        // entry with the same code.
        for (NsrwqjxxInfo resultInfo : infoList) {
            String zsxn_dm = resultInfo.getZsxmDm() + "_dm_gy_zsxm";
            String zspm_dm = resultInfo.getZspmDm() + "_dm_gy_zspm";
            for (DmResponseResult result : results) {
                String dname = result.getDname();
                // This local datas is the dictionary entry list and hides the field of the same
                // name inside the loop.
                List<DmTableData> datas = result.getData();
                for (DmTableData data : datas) {
                    String valuecode = data.getCode() + "_" + dname;
                    if (zsxn_dm.equals(valuecode)) {
                        resultInfo.setZsxmDm(data.getText());
                    }
                    if (zspm_dm.equals(valuecode)) {
                        resultInfo.setZspmDm(data.getText());
                    }
                }
            }
        }
    }

    /**
     * The first detail with a given yzpzxh creates its Nsrwqjxx, and later ones are appended to
     * that object's grid. Each fillNsrwqjxx call overwrites the voucher-level fields, so they come
     * from the last detail seen: for details A then B, the grid is [A, B] and zsuuid is B's.
     */
    private void groupByYzpzxh(List<NsrwqjxxInfo> infoList) {
        for (NsrwqjxxInfo resultInfo : infoList) {
            Nsrwqjxx file = nsrwqjxxBaseMap.get(resultInfo.getYzpzxh());
            if (file != null) {
                List<NsrwqjxxInfo> nsrwqjxxGridlb = file.getNsrwqjxxGridlb();
                // A stored voucher with a null or empty grid gets a new list that holds only this
                // detail.
                if (nsrwqjxxGridlb != null && nsrwqjxxGridlb.size() > 0) {
                    nsrwqjxxGridlb.add(resultInfo);
                } else {
                    nsrwqjxxGridlb = new ArrayList<NsrwqjxxInfo>();
                    nsrwqjxxGridlb.add(resultInfo);
                }
                fillNsrwqjxx(resultInfo, file, nsrwqjxxGridlb);
            } else {
                Nsrwqjxx nsrwqjxx = new Nsrwqjxx();
                List<NsrwqjxxInfo> infoList2 = new ArrayList<NsrwqjxxInfo>();
                infoList2.add(resultInfo);
                fillNsrwqjxx(resultInfo, nsrwqjxx, infoList2);
            }

        }
    }

    /**
     * Copies one detail's values onto the voucher object and stores it under the detail's yzpzxh.
     * yjse and znjLrExt are formatted as text and parsed back to double.
     */
    private void fillNsrwqjxx(NsrwqjxxInfo resultInfo, Nsrwqjxx file, List<NsrwqjxxInfo> nsrwqjxxGridlb) {
        file.setNsrwqjxxGridlb(nsrwqjxxGridlb);
        file.setYzpzxh(resultInfo.getYzpzxh());
        file.setYjse(Double.parseDouble(NumberUtils.format(String.valueOf(resultInfo.getQfje()))));
        file.setSsqq(DateUtils.formatDate((Object) resultInfo.getSkssqq()));
        file.setSsqz(DateUtils.formatDate((Object) resultInfo.getSkssqz()));
        file.setJkqx(DateUtils.formatDate((Object) resultInfo.getJkqx()));
        file.setYzpzmxxh(resultInfo.getYzpzmxxh());
        file.setZsuuid(resultInfo.getZsuuid());
        file.setZnjLrExt(Double.parseDouble(NumberUtils.format(String.valueOf(resultInfo.getZnjje()))));
        nsrwqjxxBaseMap.put(resultInfo.getYzpzxh(), file);

    }

    /**
     * Confirm requires at least one checked row. For app codes starting with 10004 it pays at
     * once, because overdue rows could not be checked. Other app codes follow the CGJKQXSFYXJK
     * setting: "N" checks the selection for overdue items, while "Y" or a missing value pays
     * directly. Any other value does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_comfirm) {
            // flag 1 means no row is checked and 2 means at least one is.
            int flag = 1;
            for (int i = 0; i < checkedStates.size(); i++) {
                if (checkedStates.get(i)) {
                    flag = 2;
                }
            }
            if (flag == 1) {
                toast("请选择要缴税费的欠税信息");
            } else {
                if (AppSettings.getAppCode().startsWith("10004")) {
                    goToPay(yzpzxhs, zsuuids, yzpzmxxhs, kkjeList);
                } else {
                    String strJKQXSFYXJK = GlobalVar.getInstance().getXtcs().getCGJKQXSFYXJK();
                    if (strJKQXSFYXJK != null) {
                        if (strJKQXSFYXJK.equals("N")) {
                            // N：选中逾期款项时不允许缴款
                            checkOverdueThenPay();
                        } else if (strJKQXSFYXJK.equals("Y")) {
                            // Y：逾期与未逾期的款项都可缴款
                            goToPay(yzpzxhs, zsuuids, yzpzmxxhs, kkjeList);
                        }
                    } else {
                        goToPay(yzpzxhs, zsuuids, yzpzmxxhs, kkjeList);
                    }
                }
            }
        }
    }

    /**
     * Blocks payment with an error message if any checked item's jkqx is before the server time;
     * otherwise it opens payment.
     */
    private void checkOverdueThenPay() {
        for (Nsrwqjxx info : selectedNsrwqjxx) {
            String jkqx = info.getJkqx();
            long jkqxTime = DateUtils.parseDate(jkqx).getTime();
            if (serverTimeMillis > jkqxTime) {
                isNotPay = true;
                break;
            } else {
                isNotPay = false;
            }
        }
        if (isNotPay) {
            AnimDialogHelper.alertErrorMessage(this, getString(R.string.skjn_error_msg_tip));
            return;
        }
        goToPay(yzpzxhs, zsuuids, yzpzmxxhs, kkjeList);
    }

    /**
     * Opens the payment screen with the checked rows' parallel lists and finishes this one. jfje
     * carries only the tax total, without late fees. selectedMap is set here because a checked row
     * only comes from a tap, and each tap rebuilds it.
     */
    private void goToPay(ArrayList<String> yzpzxhs2, ArrayList<String> zsuuids2, ArrayList<String> yzpzmxxhs2, ArrayList<String> kkjeList2) {
        Intent intent = new Intent(this, SkjnPayActivity.class);
        intent.putExtra("jfje", NumberUtils.format(totalTax));
        intent.putStringArrayListExtra("yzpzxhList", yzpzxhs2);
        intent.putStringArrayListExtra("zsuuidList", zsuuids2);
        intent.putStringArrayListExtra("yzpzmxxhList", yzpzmxxhs2);
        intent.putStringArrayListExtra("kkjeList", kkjeList2);
        intent.putExtra("yzpzmxxhGridlb", selectedMap);
        intent.putExtra("swjgDm", swjgDm);
        intent.putExtra("bj", sfFlag);
        // A menuId of null, "null" or "" sends neither gnmkId nor the pzxh voucher number.
        if (menuId != null && !menuId.equals("null") && !menuId.equals("")) {
            intent.putExtra("gnmkId", menuId);
            intent.putExtra("pzxh", getIntent().getStringExtra(INPUT_PARAM));
        }
        startActivity(intent);
        finish();
    }


    /**
     * 初始化筛选按钮
     */
    private void initFilterButton() {
        // The image view is set to GONE before its image and click handler are set. Its click
        // opens the filter screen with zsxmFilterList under request code 1000.
        filterView = (ImageView) findViewById(R.id.my);
        filterView.setVisibility(View.GONE);
        filterView.setImageResource(R.drawable.shai_xuan);
        filterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //转到筛选界面
                Intent intent = new Intent(ShbxfjkActivity.this, SkjnSxActivity.class);
                intent.putExtra("zsxm", (Serializable) zsxmFilterList);
                startActivityForResult(intent, 1000);
            }
        });
    }

    //接受筛选界面传回来的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts filter criteria under result code 1000 and resets every selection list and total
        // to zero before the shown rows are rebuilt. Criteria arrive in a "fusj" map: zsxm, sksq
        // ("全部" means no restriction), and the ssqq and ssqz bounds. Each branch ends by
        // rebuilding payableStates to match datasZs.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1000) {
            if (data != null) {
                checkedStates.clear();
                totalAmount = 0.00;
                totalTax = 0.00;
                totalSurcharge = 0.00;
                showTotal("0.00");
                kkjeList.clear();
                yzpzxhs.clear();
                zsuuids.clear();
                yzpzmxxhs.clear();
                selectedNsrwqjxx.clear();
                nsrwqjxxList.clear();
                // Checked flags are rebuilt as one false per datas row, so confirm needs a new tap
                // after filtering.
                for (int i = 0; i < datas.size(); i++) {
                    checkedStates.add(false);
                }
                Map<String, Object> map = (Map<String, Object>) data.getExtras().get("fusj");
                // "" + value turns a missing key into the text "null", which is not "全部", so a
                // missing key counts as a set criterion.
                if (("" + map.get("zsxm")).equals("全部") && ("" + map.get("sksq")).equals("全部")) {
                    if (yearFlag == 1) {
                        datasZs.clear();
                        for (int i = 0; i < datas.size(); i++) {
                            if ((datas.get(i).get("ssqq") + "").substring(0, 4).equals(DateUtils.getCurrentDate().substring(0, 4))) {
                                datasZs.add(datas.get(i));
                            }
                        }
                        //对datasZs判断是否逾期并保存
                        payableStates.clear();
                        for (int i = 0; i < datasZs.size(); i++) {
                            Nsrwqjxx nsrwqjxx = (Nsrwqjxx) datasZs.get(i).get("Nsrwqjxx");
                            String jkqx = nsrwqjxx.getJkqx();
                            long jkqxTime = DateUtils.parseDate(jkqx).getTime();
                            if (serverTimeMillis > jkqxTime) {
                                payableStates.add(false);
                            } else {
                                payableStates.add(true);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        datasZs.clear();
                        for (int i = 0; i < datas.size(); i++) {
                            if (!(datas.get(i).get("ssqq") + "").substring(0, 4).equals(DateUtils.getCurrentDate().substring(0, 4))) {
                                datasZs.add(datas.get(i));
                            }
                        }
                        //对datasZs判断是否逾期并保存
                        payableStates.clear();
                        for (int i = 0; i < datasZs.size(); i++) {
                            Nsrwqjxx nsrwqjxx = (Nsrwqjxx) datasZs.get(i).get("Nsrwqjxx");
                            String jkqx = nsrwqjxx.getJkqx();
                            long jkqxTime = DateUtils.parseDate(jkqx).getTime();
                            if (serverTimeMillis > jkqxTime) {
                                payableStates.add(false);
                            } else {
                                payableStates.add(true);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else if (!("" + map.get("zsxm")).equals("全部") && !("" + map.get("sksq")).equals("全部")) {
                    datasZs.clear();
                    RequestMapBean requestMapBean = new RequestMapBean();
                    requestMapBean.setParam(datas);
                    List<Map<String, Object>> lsDatas = requestMapBean.getParam(); //datas
                    if (lsDatas.size() > 0) {
                        for (int i = 0; i < lsDatas.size(); i++) {
                            // An sksq value other than "税款所属期" means the declaration-date test:
                            // nssbrq must start with the first seven characters of the filter's
                            // ssqq.
                            if (!("" + map.get("sksq")).equals("税款所属期")) { //申报日期
                                if (("" + datas.get(i).get("nssbrq")).startsWith(("" + map.get("ssqq")).substring(0, 7))) {
                                    List listMaps = (List) (lsDatas.get(getIntent().getIntExtra("index", i)).get("nsrwqjxxGrid"));
                                    for (int j = 0; j < listMaps.size(); j++) {
                                        if (((Nsrwqjxx.NsrwqjxxInfo) listMaps.get(j)).getZsxmDm().equals("" + map.get("zsxm"))) {
                                            // A row is added once for each matching detail, so one
                                            // voucher can appear more than once; the pass below
                                            // removes the repeats.
                                            datasZs.add(datas.get(i));
                                        }
                                    }
                                }
                            } else {//税款所属期
                                // A row passes when its ssqq is not before the filter's ssqq and
                                // its ssqz is not after the filter's ssqz, so both ends are
                                // inclusive.
                                boolean ssqq = (DateUtils.isBefore("" + datas.get(i).get("ssqq"), "" + map.get("ssqq"))) ? false : true;
                                boolean ssqz = (DateUtils.isBefore("" + map.get("ssqz"), "" + datas.get(i).get("ssqz"))) ? false : true;
                                if (ssqq && ssqz) {
                                    List listMaps = (List) (lsDatas.get(getIntent().getIntExtra("index", i)).get("nsrwqjxxGrid"));
                                    for (int j = 0; j < listMaps.size(); j++) {
                                        if (((Nsrwqjxx.NsrwqjxxInfo) listMaps.get(j)).getZsxmDm().equals("" + map.get("zsxm"))) {
                                            datasZs.add(datas.get(i));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Keeps the first row for each yzpzxh and walks backwards so removals do not
                    // skip rows still to be compared.
                    if (datasZs.size() > 1) {
                        for (int i = 0; i < datasZs.size(); i++) {
                            for (int j = datasZs.size() - 1; j > i; j--) {
                                if (("" + datasZs.get(i).get("yzpzxh")).equals("" + datasZs.get(j).get("yzpzxh"))) {//凭证相同则删除重复列表
                                    datasZs.remove(j);
                                }
                            }
                        }
                    }
                    //对datasZs判断是否逾期并保存
                    payableStates.clear();
                    for (int i = 0; i < datasZs.size(); i++) {
                        Nsrwqjxx nsrwqjxx = (Nsrwqjxx) datasZs.get(i).get("Nsrwqjxx");
                        String jkqx = nsrwqjxx.getJkqx();
                        long jkqxTime = DateUtils.parseDate(jkqx).getTime();
                        if (serverTimeMillis > jkqxTime) {
                            payableStates.add(false);
                        } else {
                            payableStates.add(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else if (!("" + map.get("zsxm")).equals("全部")) {
                    datasZs.clear();
                    RequestMapBean requestMapBean = new RequestMapBean();
                    requestMapBean.setParam(datas);
                    List<Map<String, Object>> lsDatas = requestMapBean.getParam(); //datas
                    if (lsDatas.size() > 0) {
                        for (int i = 0; i < lsDatas.size(); i++) {
                            List listMaps = (List) (lsDatas.get(getIntent().getIntExtra("index", i)).get("nsrwqjxxGrid"));
                            for (int j = 0; j < listMaps.size(); j++) {
                                if (((Nsrwqjxx.NsrwqjxxInfo) listMaps.get(j)).getZsxmDm().equals("" + map.get("zsxm"))) {
                                    if (yearFlag == 1) {
                                        if ((datas.get(i).get("ssqq") + "").substring(0, 4).equals(DateUtils.getCurrentDate().substring(0, 4))) {
                                            datasZs.add(datas.get(i));
                                        }
                                    } else {
                                        if (!(datas.get(i).get("ssqq") + "").substring(0, 4).equals(DateUtils.getCurrentDate().substring(0, 4))) {
                                            datasZs.add(datas.get(i));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (datasZs.size() > 1) {
                        for (int i = 0; i < datasZs.size(); i++) {
                            for (int j = datasZs.size() - 1; j > i; j--) {
                                if (("" + datasZs.get(i).get("yzpzxh")).equals("" + datasZs.get(j).get("yzpzxh"))) {//凭证相同则删除重复列表
                                    datasZs.remove(j);
                                }
                            }
                        }
                    }
                    //对datasZs判断是否逾期并保存
                    payableStates.clear();
                    for (int i = 0; i < datasZs.size(); i++) {
                        Nsrwqjxx nsrwqjxx = (Nsrwqjxx) datasZs.get(i).get("Nsrwqjxx");
                        String jkqx = nsrwqjxx.getJkqx();
                        long jkqxTime = DateUtils.parseDate(jkqx).getTime();
                        if (serverTimeMillis > jkqxTime) {
                            payableStates.add(false);
                        } else {
                            payableStates.add(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else if (!("" + map.get("sksq")).equals("全部")) {
                    if (("" + map.get("sksq")).equals("税款所属期")) {
                        datasZs.clear();
                        for (int i = 0; i < datas.size(); i++) {
                            boolean ssqq = (DateUtils.isBefore("" + datas.get(i).get("ssqq"), "" + map.get("ssqq"))) ? false : true;
                            boolean ssqz = (DateUtils.isBefore("" + map.get("ssqz"), "" + datas.get(i).get("ssqz"))) ? false : true;
                            if (ssqq && ssqz) {
                                datasZs.add(datas.get(i));
                            }
                        }
                        //对datasZs判断是否逾期并保存
                        payableStates.clear();
                        for (int i = 0; i < datasZs.size(); i++) {
                            Nsrwqjxx nsrwqjxx = (Nsrwqjxx) datasZs.get(i).get("Nsrwqjxx");
                            String jkqx = nsrwqjxx.getJkqx();
                            long jkqxTime = DateUtils.parseDate(jkqx).getTime();
                            if (serverTimeMillis > jkqxTime) {
                                payableStates.add(false);
                            } else {
                                payableStates.add(true);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else { //申报日期
                        datasZs.clear();
                        for (int i = 0; i < datas.size(); i++) {
                            // Declaration-date mode: a row matches when nssbrq starts with the
                            // first seven characters of the filter's ssqq.
                            if (("" + datas.get(i).get("nssbrq"))
                                    .startsWith(("" + map.get("ssqq")).substring(0, 7))) {
                                datasZs.add(datas.get(i));
                            }
                        }
                        //对datasZs判断是否逾期并保存
                        payableStates.clear();
                        for (int i = 0; i < datasZs.size(); i++) {
                            Nsrwqjxx nsrwqjxx = (Nsrwqjxx) datasZs.get(i).get("Nsrwqjxx");
                            String jkqx = nsrwqjxx.getJkqx();
                            long jkqxTime = DateUtils.parseDate(jkqx).getTime();
                            if (serverTimeMillis > jkqxTime) {
                                payableStates.add(false);
                            } else {
                                payableStates.add(true);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }


}
