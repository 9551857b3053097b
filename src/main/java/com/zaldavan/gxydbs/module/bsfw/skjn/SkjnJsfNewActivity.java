/*
 * Shows a taxpayer's unpaid tax records as a selectable list and sends the selected ones to the
 * payment screen. Loading starts once the server time arrives. It then queries the records by
 * registration number and translates their codes through four dictionary tables. Details are
 * grouped by yzpzxh into one row each, and rows are split into current-year and earlier-year tabs.
 * Tab clicks, the filter screen's result and item clicks rebuild datasZs, the selection flags in
 * maplist2 and the overdue flags in enableList, and keep the parallel selection lists and running
 * totals in step. The confirm button applies the selection and overdue rules, then opens the
 * payment activity and finishes.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.DmDictRootBean;
import com.zaldavan.gxydbs.base.model.DmTableData;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.entities.Nsrwqjxx;
import com.zaldavan.gxydbs.module.bsfw.skjn.entities.SerialaizableMap;
import com.zaldavan.gxydbs.module.bsfw.skjn.entities.SkjnComparator;
import com.zaldavan.gxydbs.utils.DMUtils;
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

public class SkjnJsfNewActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra holding a yzpzxh. When it is non-null and non-empty, bindRecords keeps only the
	 * group with that yzpzxh, and startPayActivity forwards it as pzxh.
	 */
	public static final String INPUT_PARAM = "yzpzxh_param";
	@ViewInject(R.id.lv_jkmx)
	private ListView jkmxListView;
	@ViewInject(R.id.tv_money_total)
	private TextView totalMoneyView;
	@ViewInject(R.id.btn_comfirm)
	private Button confirmButton;
	@ViewInject(R.id.ll_dnxx)
	private LinearLayout dnLayout;
	protected DmDictRootBean dictRootBean;

	@ViewInject(R.id.ll_wnxx)
	private LinearLayout wnLayout;
	@ViewInject(R.id.tv_dnxx)
	private TextView dnTabView;
	@ViewInject(R.id.tv_wnxx)
	private TextView wnTabView;

	private SimpleAdapter adapter;
	/**
	 * Every grouped record as a display map, one per yzpzxh, sorted by SkjnComparator in
	 * buildListData. It is the source that every tab switch and filter selects from.
	 */
	List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
	/**
	 * The rows the adapter shows, a subset of datas chosen by tab or filter. maplist2 and
	 * enableList are read by position in this list, so every rebuild of it is followed by a
	 * rebuild of enableList.
	 */
	List<Map<String, Object>> datasZs = new ArrayList<Map<String, Object>>();
	/**
	 * Groups keyed by yzpzxh, filled by groupRecords; bindRecords turns each entry into one row of
	 * datas.
	 */
	Map<String, Nsrwqjxx> nsrwqjxxBaseMap = new HashMap<String, Nsrwqjxx>();
	/**
	 * Sum of ybtse plus late fee over the selected rows, shown in totalMoneyView. Example:
	 * selecting rows of 100 + 5 and 40 + 0 gives 145.
	 */
	private double totalAmount = 0;
	/**
	 * yzpzxhs, zsuuids, yzpzmxxhs and kkjeList are parallel. Each selection appends one entry to
	 * each, each deselection removes one equal value from each, and all four are cleared whenever
	 * the shown rows change.
	 */
	ArrayList<String> yzpzxhs = new ArrayList<String>();
	ArrayList<String> zsuuids = new ArrayList<String>();
	ArrayList<String> yzpzmxxhs = new ArrayList<String>();
	ArrayList<String> kkjeList = new ArrayList<String>();
	/**
	 * Copy of selectedList rebuilt after every item click and wrapped in serializableMap for the
	 * payment screen.
	 */
	ArrayList<Nsrwqjxx> nsrwqjxxList = new ArrayList<Nsrwqjxx>();
	private Handler handler = new Handler();
	private double countZnj = 0;// 存储总滞纳金额
	private double countSbje = 0;// 存储总申报金额
	private ArrayList<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
	/**
	 * Selected records in click order; confirmOverduePayment checks their deadlines before paying.
	 */
	private List<Nsrwqjxx> selectedList = new ArrayList<Nsrwqjxx>();

	private String djxh, gnmkId;
	private Nsrdjxx nsrdjxx;
	/**
	 * Parsed server details; translateCodes rewrites their code fields into dictionary text in
	 * place, and groupRecords reads this field.
	 */
	private List<Nsrwqjxx.NsrwqjxxInfo> infoList;
	private List<Long> timeList = new ArrayList<Long>();
	/**
	 * Selection flag per list position, read by the adapter to set each checkbox. It is rebuilt as
	 * one false per row of datas whenever the shown rows change.
	 */
	private List<Boolean> maplist2 = new ArrayList<Boolean>();
	/**
	 * Per shown row, false when its deadline lies before the server time. Only the 10004
	 * item-click path consults it to refuse selection.
	 */
	private List<Boolean> enableList = new ArrayList<Boolean>();
	/**
	 * Filter options handed to SkjnSxActivity: one map per distinct zsxm text, with code holding
	 * the index of the row it came from.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private ImageView my;
	// 1：当年标签，2：往年标签
	private int currentTab = 1;
	private SerialaizableMap serializableMap;
	private String appCode;

	private String title;
	private String swjgDm;
	private String serverTime;
	/**
	 * Set by checkOverdue and confirmOverduePayment; true once any checked deadline lies before
	 * the server time.
	 */
	boolean isNotPay;
	boolean isFlag = false;

	/**
	 * Server time in milliseconds. It stays 0 until fetchServerTime's callback runs, and the data
	 * load only starts from that callback, so overdue comparisons on loaded rows always see it
	 * set.
	 */
	private long dateTime;

	/**
	 * Builds the screen. When the system setting SFYXJK is "N", payment is closed: a dialog
	 * finishes the activity on its button or on any key, and no load or item and confirm binding
	 * happens. Otherwise the server-time fetch starts the load and the listeners are bound. The
	 * adapter and both tab listeners are set up in either case.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_menuone_skjn_jsf_new);
		ViewUtils.inject(this);
		// A null or empty title extra falls back to the default screen title.
		title = getIntent().getStringExtra("title");
		if (title != null && !TextUtils.isEmpty(title)) {
			changeTitle(title);
		} else {
			changeTitle("税款缴纳");
		}

		if (getIntent() != null) {
			// gnmkId is only forwarded to the payment screen later, and only when it is non-empty
			// and not the text "null".
			gnmkId = getIntent().getExtras().getString("gnmkId");
		}
		this.appCode = AppSettings.getAppCode();
		if (GlobalVar.getInstance().getXtcs().getSFYXJK().equals("N")) {
			AnimDialogHelper.alertConfirmMessage(SkjnJsfNewActivity.this,
					"抱歉！税款核算期间无法缴款，给您带来不便，请谅解！",
					new AnimAlertDialog.OnAnimDialogClickListener() {

						@Override
						public void onClick(AnimAlertDialog dialog) {
							finish();

						}
					}).setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					finish();
					return false;
				}
			});

		} else {
			fetchServerTime();
			bindTabButtons();
			bindListItemClick();
		}

		// The adapter renders datasZs. Checkbox state comes from maplist2 rather than from the
		// adapter itself, so every change to a flag must be followed by notifyDataSetChanged.
		adapter = new ChoiceViewNoneCheckAdapter(this, datasZs,
				R.layout.list_item_m1_sbjk_jsf_new_other, new String[] {
						"yzpzzl", "qsje", "znje", "jkqx" }, new int[] {
						R.id.tv_yzpzzl, R.id.tv_qsje, R.id.tv_znje,
						R.id.tv_jkqx }) {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				TextView yzpzzl = (TextView) v.findViewById(R.id.tv_yzpzzl);
				TextView nsjeTitle = (TextView) v
						.findViewById(R.id.tv_nsje_title);
				TextView qsje = (TextView) v.findViewById(R.id.tv_qsje);
				TextView znjeTitle = (TextView) v
						.findViewById(R.id.tv_znje_title);
				TextView znje = (TextView) v.findViewById(R.id.tv_znje);
				TextView jkqxTitle = (TextView) v
						.findViewById(R.id.tv_jkqx_title);
				TextView jkqx = (TextView) v.findViewById(R.id.tv_jkqx);
				CheckBox cb = (CheckBox) v.findViewById(R.id.cb_btn);

				// Flags are indexed by position in datasZs, not by record, which is why every
				// change of the shown rows resets them to false.
				if (!maplist2.get(position)) {
					cb.setChecked(false);
				} else {
					cb.setChecked(true);
				}

				// The row map's Nsrwqjxx entry is the grouped record from bindRecords, whose jkqx
				// is already the earliest deadline of its details.
				Nsrwqjxx nsrwqjxx = (Nsrwqjxx) datasZs.get(position).get(
						"Nsrwqjxx");
				// Only apps whose code starts with 10004 colour rows by deadline; in other apps
				// the layout's colours are left untouched.
				if (AppSettings.getAppCode().startsWith("10004")) {
					if (nsrwqjxx != null) {
						String jkqxText = nsrwqjxx.getJkqx();

						long myDate = DateUtils.parseDate(jkqxText).getTime();

						// 已过缴款期限的记录显示为红色
						if (dateTime > myDate) {
							yzpzzl.setTextColor(getResources().getColor(
									R.color.red));
							nsjeTitle.setTextColor(getResources().getColor(
									R.color.red));
							qsje.setTextColor(getResources().getColor(
									R.color.red));
							znjeTitle.setTextColor(getResources().getColor(
									R.color.red));
							znje.setTextColor(getResources().getColor(
									R.color.red));
							jkqxTitle.setTextColor(getResources().getColor(
									R.color.red));
							jkqx.setTextColor(getResources().getColor(
									R.color.red));
						} else {
							yzpzzl.setTextColor(getResources().getColor(
									R.color.T2));
							nsjeTitle.setTextColor(getResources().getColor(
									R.color.T2));
							qsje.setTextColor(getResources().getColor(
									R.color.T3));
							znjeTitle.setTextColor(getResources().getColor(
									R.color.T2));
							znje.setTextColor(getResources().getColor(
									R.color.T3));
							jkqxTitle.setTextColor(getResources().getColor(
									R.color.T2));
							jkqx.setTextColor(getResources().getColor(
									R.color.T3));

						}

					}

				}

				// The detail button has its own listener, so tapping it opens the detail screen
				// without toggling the row's selection.
				TextView jkxq = (TextView) v.findViewById(R.id.tv_jkxq_button);
				jkxq.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The detail screen receives the whole shown list plus the tapped
						// position, not just the one row.
						RequestMapBean bean = new RequestMapBean();
						bean.setParam(datasZs);
						Bundle bundle = new Bundle();
						bundle.putSerializable("nsrwqjxx", bean);
						bundle.putInt("index", position);
						nextActivity(SkjnJsfJkxqActivity.class, false, bundle);
					}
				});

				TextView moreCons = (TextView) v
						.findViewById(R.id.tv_yzpzzl);
				// Lets a long yzpzzl text scroll inside its view instead of being cut off.
				moreCons.setMovementMethod(ScrollingMovementMethod
						.getInstance());
				return v;
			}
		};
		jkmxListView.setAdapter(adapter);
		// 当年信息标签点击事件
		dnTabView.setOnClickListener(new View.OnClickListener() {
			// Switches to the current-year tab. It first clears every selection list and total so
			// no selection refers to a row that may disappear. Then it keeps rows whose ssqq
			// starts with the current year: with ssqq laid out like yyyy-MM-dd, the first four
			// characters are compared with the first four of DateUtils.getCurrentDate().
			@Override
			public void onClick(View v) {
				totalAmount = 0;
				countSbje = 0;
				countZnj = 0;
				totalMoneyView.setText("合计：" + "0.00" + "元");
				kkjeList.clear();
				yzpzxhs.clear();
				zsuuids.clear();
				yzpzmxxhs.clear();
				selectedList.clear();
				nsrwqjxxList.clear();
				maplist2.clear();
				// One false per row of datas, which covers every position datasZs can have because
				// datasZs is drawn from datas.
				for (int i = 0; i < datas.size(); i++) {
					maplist2.add(false);
				}
				currentTab = 1;
				wnLayout.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				dnLayout.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.radius_bg_left));
				dnTabView.setTextColor(getResources().getColor(R.color.T6));
				wnTabView.setTextColor(getResources().getColor(R.color.T2));
				datasZs.clear();
				for (int i = 0; i < datas.size(); i++) {
					if ((datas.get(i).get("ssqq") + "").substring(0, 4).equals(
							DateUtils.getCurrentDate().substring(0, 4))) {
						datasZs.add(datas.get(i));
					}
				}
				enableList.clear();
				// 判断是否逾期
				for (int i = 0; i < datasZs.size(); i++) {
					String str = ((Nsrwqjxx) datasZs.get(i).get("Nsrwqjxx"))
							.getJkqx();
					long str1 = DateUtils.parseDate(str).getTime();
					// A row is disabled only when the server time is strictly past its deadline; a
					// deadline equal to the server time still counts as payable.
					if (dateTime > str1) {
						enableList.add(false);
					} else {
						enableList.add(true);
					}
				}
				adapter.notifyDataSetChanged();
			}

		});

		// 往年信息标签点击事件
		wnTabView.setOnClickListener(new View.OnClickListener() {

			// Mirror of the current-year tab: the same reset, then keeps rows whose ssqq year
			// differs from the current year.
			@Override
			public void onClick(View v) {
				totalAmount = 0;
				countSbje = 0;
				countZnj = 0;
				totalMoneyView.setText("合计：" + "0.00" + "元");
				kkjeList.clear();
				yzpzxhs.clear();
				zsuuids.clear();
				yzpzmxxhs.clear();
				selectedList.clear();
				nsrwqjxxList.clear();
				currentTab = 2;
				maplist2.clear();
				for (int i = 0; i < datas.size(); i++) {
					maplist2.add(false);
				}
				dnLayout.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				wnLayout.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.radius_bg_right));
				wnTabView.setTextColor(getResources().getColor(R.color.T6));
				dnTabView.setTextColor(getResources().getColor(R.color.T2));
				datasZs.clear();
				for (int i = 0; i < datas.size(); i++) {
					if (!(datas.get(i).get("ssqq") + "").substring(0, 4)
							.equals(DateUtils.getCurrentDate().substring(0, 4))) {
						datasZs.add(datas.get(i));
					}
				}

				enableList.clear();
				// 判断是否逾期

				for (int i = 0; i < datasZs.size(); i++) {
					String str = ((Nsrwqjxx) datasZs.get(i).get("Nsrwqjxx"))
							.getJkqx();
					long str1 = DateUtils.parseDate(str).getTime();

					if (dateTime > str1) {
						enableList.add(false);
					} else {
						enableList.add(true);
					}
				}

				adapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * 获取服务器时间后查询欠税信息
	 */
	private void fetchServerTime() {
		// The fetch is asynchronous. dateTime is set before queryTaxByDjxh because every later
		// overdue check compares against it.
		DateUtils.getServerTime(mContext, new ServerTimeListener() {

			@Override
			public void onServerTime(String time) {
				serverTime = time;
				dateTime = DateUtils.parseDate(serverTime).getTime();
				queryTaxByDjxh();

			}
		});
	}

	/**
	 * 按登记序号查询欠税信息
	 */
	private void queryTaxByDjxh() {
		// Individuals (GlobalVar.isZrr) and other taxpayers use different transaction ids with the
		// same djxh payload. Without registration info or with an empty djxh nothing is requested
		// and the list stays empty.
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		if (nsrdjxx != null) {

			djxh = nsrdjxx.getDjxh();
			if (!TextUtils.isEmpty(djxh)) {
				if (GlobalVar.isZrr()) {
					String xmlParam159 = "<djxh>" + djxh + "</djxh>";
					queryTax(xmlParam159, "DZSWJ.ZHGLXT.SBJS.QUERYZRRQSXXBYDJXH");
				} else {
					String xmlParam158 = "<djxh>" + djxh + "</djxh>";
					queryTax(xmlParam158, "SWZJ.HXZG.ZS.CXNSRWQJQSFXX");
				}
			}
		}
	}

	private void queryTax(String xmlParam, String transId) {
		// Opens a progress dialog that searchSuccess later dismisses. The request map carries the
		// XML fragment under s and the transaction id under tranId.
		AnimDialogHelper.alertProgressMessage(SkjnJsfNewActivity.this);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("s", xmlParam);
		map.put("tranId", transId);
		requestTaxInfo(map);
	}

	/**
	 * 列表项点击：选择或取消选择缴款信息
	 */
	private void bindListItemClick() {
		// Toggles a row's selection. In 10004 apps only rows with enableList true respond.
		// Elsewhere overdue rows can be selected, and the deadline is checked at confirm time
		// instead.
		jkmxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View conView,
					int position, long arg3) {
				Nsrwqjxx nsrwqjxx = (Nsrwqjxx) datasZs.get(position).get(
						"Nsrwqjxx");
				if (AppSettings.getAppCode().startsWith("10004")) {
					if (enableList.get(position)) {

						// The deselect path undoes exactly what the select path added. Example: a
						// row with ybtse 100 and late fee 5 raises totalAmount by 105 and
						// countSbje by 100 on select, and lowers both by the same amounts on
						// deselect.
						if (maplist2.get(position)) {
							maplist2.set(position, false);// 取消选择
							selectedList.remove(nsrwqjxx);// 移除
							yzpzxhs.remove(nsrwqjxx.getYzpzxh());// 移除
							yzpzmxxhs.remove(nsrwqjxx.getYzpzmxxh());
							zsuuids.remove(nsrwqjxx.getZsuuid());
							// kkjeList.remove with a String argument drops the first equal entry,
							// so with several equal amounts any one of them may be the one
							// removed.
							kkjeList.remove(nsrwqjxx.getCountYbtse() + "");
							totalAmount -= nsrwqjxx.getCountYbtse();
							totalAmount -= nsrwqjxx.getCountZnj();
							showTotal(NumberUtils.format(Double.valueOf(totalAmount)));
							countSbje -= nsrwqjxx.getCountYbtse();
							countZnj -= nsrwqjxx.getCountZnj();
						} else {
							maplist2.set(position, true);
							// swjgDm holds the tax office code of the most recently selected row
							// and is passed to the payment screen.
							swjgDm = nsrwqjxx.getSkssswjgDm();
							selectedList.add(nsrwqjxx);// 加入
							yzpzxhs.add(nsrwqjxx.getYzpzxh());// 加入
							yzpzmxxhs.add(nsrwqjxx.getYzpzmxxh());
							zsuuids.add(nsrwqjxx.getZsuuid());
							kkjeList.add(nsrwqjxx.getCountYbtse() + "");
							totalAmount += nsrwqjxx.getCountYbtse();
							totalAmount += nsrwqjxx.getCountZnj();
							showTotal(NumberUtils.format(Double.valueOf(totalAmount)));
							countSbje += nsrwqjxx.getCountYbtse();
							countZnj += nsrwqjxx.getCountZnj();
						}
					}

				} else {
					if (maplist2.get(position)) {
						maplist2.set(position, false);// 取消选择
						selectedList.remove(nsrwqjxx);// 移除
						yzpzxhs.remove(nsrwqjxx.getYzpzxh());// 移除
						yzpzmxxhs.remove(nsrwqjxx.getYzpzmxxh());
						zsuuids.remove(nsrwqjxx.getZsuuid());
						kkjeList.remove(nsrwqjxx.getCountYbtse() + "");
						totalAmount -= nsrwqjxx.getCountYbtse();
						totalAmount -= nsrwqjxx.getCountZnj();
						showTotal(NumberUtils.format(Double.valueOf(totalAmount)));
						countSbje -= nsrwqjxx.getCountYbtse();
						countZnj -= nsrwqjxx.getCountZnj();
					} else {
						maplist2.set(position, true);
						swjgDm = nsrwqjxx.getSkssswjgDm();
						selectedList.add(nsrwqjxx);// 加入
						yzpzxhs.add(nsrwqjxx.getYzpzxh());// 加入
						yzpzmxxhs.add(nsrwqjxx.getYzpzmxxh());
						zsuuids.add(nsrwqjxx.getZsuuid());
						kkjeList.add(nsrwqjxx.getCountYbtse() + "");
						totalAmount += nsrwqjxx.getCountYbtse();
						totalAmount += nsrwqjxx.getCountZnj();
						showTotal(NumberUtils.format(Double.valueOf(totalAmount)));
						countSbje += nsrwqjxx.getCountYbtse();
						countZnj += nsrwqjxx.getCountZnj();
					}
				}
				adapter.notifyDataSetChanged();
				// After every toggle, nsrwqjxxList and a new serializableMap mirror selectedList,
				// so the payment screen always gets the current selection.
				nsrwqjxxList.clear();
				nsrwqjxxList.addAll(selectedList);
				serializableMap = new SerialaizableMap();
				serializableMap.setNsrwqjxxArrayList(nsrwqjxxList);
			}
		});
	}

	/**
	 * 显示合计金额
	 */
	private void showTotal(String amount) {
		// The amount passes through both NumberUtils.format overloads, string first and then the
		// result as an Object, before the label is built.
		totalMoneyView.setText("合计：" + NumberUtils.format((Object) NumberUtils.format(amount)) + "元");
	}

	/**
	 * 绑定确认按钮及标题栏右侧按钮
	 */
	private void bindTabButtons() {
		// onClick acts only on R.id.btn_comfirm; any other view id reaches its default branch.
		confirmButton.setOnClickListener(this);
		mActionBarRightTxt.setOnClickListener(this);
	}

	/**
	 * Runs once per load, after bindRecords fills datas. It sorts datas, builds the filter
	 * options, appends the selection flags, picks the first tab to show and its overdue flags,
	 * then refreshes the list.
	 */
	private void buildListData() {// 遍历实体类，解析成Map集合
		Collections.sort(datas, new SkjnComparator());
		RequestMapBean bean = new RequestMapBean();
		bean.setParam(datas);
		List<Map<String, Object>> param = bean.getParam();

		data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < param.size(); i++) {
			// With an index extra, every pass reads that same row of param; without it, row i is
			// read.
			int index = getIntent().getIntExtra("index", i);
			List<Nsrwqjxx.NsrwqjxxInfo> list = (List<Nsrwqjxx.NsrwqjxxInfo>) param
					.get(index).get("nsrwqjxxGrid");
			for (int j = 0; j < list.size(); j++) {
				Nsrwqjxx.NsrwqjxxInfo nsrwqjxxInfo = list.get(j);
				Map<String, Object> map = new HashMap<String, Object>();
				// Example: if rows 0 and 1 both hold a detail whose zsxm text is T, data gets two
				// entries with text T and codes 0 and 1. The loop below keeps the first.
				map.put("code", "" + i);
				map.put("text", nsrwqjxxInfo.getZsxmDm());
				data.add(map);
			}

		}
		// Duplicate texts are removed only when there are more than two entries, so two entries
		// with the same text both stay. Walking j downward keeps the lower indices valid while
		// removing.
		if (data.size() > 2) {
			for (int i = 0; i < data.size(); i++) {
				for (int j = data.size() - 1; j > i; j--) {
					if (data.get(i).get("text").equals(data.get(j).get("text"))) {
						data.remove(j);
					}
				}
			}
		}
		// Appends rather than clears, relying on maplist2 being empty on the first load.
		for (int i = 0; i < datas.size(); i++) {
			maplist2.add(false);
		}
		for (int i = 0; i < datas.size(); i++) {
			if ((datas.get(i).get("ssqq") + "").substring(0, 4).equals(
					DateUtils.getCurrentDate().substring(0, 4))) {
				datasZs.add(datas.get(i));
			}
		}

		// With no current-year rows, earlier-year rows are shown instead. The tab switches and the
		// filter icon appears only when there are at least two such rows, so with a single
		// earlier-year row currentTab stays 1 and no filter is offered.
		if (datasZs.size() < 1) {
			for (int i = 0; i < datas.size(); i++) {
				if (!(datas.get(i).get("ssqq") + "").substring(0, 4).equals(
						DateUtils.getCurrentDate().substring(0, 4))) {
					datasZs.add(datas.get(i));
				}
			}
			if (datasZs.size() > 1) {
				dnLayout.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				wnLayout.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.radius_bg_right));
				wnTabView.setTextColor(getResources().getColor(R.color.T6));
				dnTabView.setTextColor(getResources().getColor(R.color.T2));
				currentTab = 2;
				bindFilterButton();
			}
		} else {
			bindFilterButton();
		}

		enableList.clear();
		// 判断是否逾期
		for (int i = 0; i < datasZs.size(); i++) {
			String zssbrq = null;
			zssbrq = ((Nsrwqjxx) datasZs.get(i).get("Nsrwqjxx")).getJkqx();
			long str1 = DateUtils.parseDate(zssbrq).getTime();
			if (dateTime > str1) {
				enableList.add(false);
			} else {
				enableList.add(true);
			}
		}
		// An empty shown list gets a message whose button only closes the dialog; the activity
		// stays open.
		if (datasZs.size() < 1) {

			AnimDialogHelper.alertConfirmMessage(SkjnJsfNewActivity.this,
					"暂无应缴纳税款信息",
					new AnimAlertDialog.OnAnimDialogClickListener() {

						@Override
						public void onClick(AnimAlertDialog dialog) {
							AnimDialogHelper.dismiss();
						}
					});
		}
		adapter.notifyDataSetChanged();
	}

	private void requestTaxInfo(Map<String, Object> paramsMap) {
		// Calls service D6666 with the transaction map. Failures are passed to errorHandler, which
		// was created with the activity on the main thread, so the error dialog is raised there.
		RemoteServiceInvoker.invoke("D6666", paramsMap,
				new ServiceResponseHandler(SkjnJsfNewActivity.this) {
					@Override
					public void onSuccess(Object result) {
						// 当为非自然人且税源信息为null时，提示无缴款信息
						if (!GlobalVar.isZrr()
								&& ((Map) result).get("nsrwqjxxGrid") == null) {
							showNoJkInfoDialog();
						} else {
							searchSuccess((Map<String, Object>) result);
						}

					}

					@Override
					public void onError(RemoteServiceInvokeError error,
							String errMsg) {
						errorHandler.obtainMessage(0, error.getErrorMessage()).sendToTarget();
					}
				});
	}

	/**
	 * Shows the error text carried in msg.obj for messages with what 0; other message codes are
	 * ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String errMsg = (String) msg.obj;
				AnimDialogHelper.alertErrorMessage(SkjnJsfNewActivity.this,
						errMsg);
			}
		}
	};

	/**
	 * Dismisses the progress dialog first so every outcome closes it. An error key becomes a
	 * toast. Otherwise the grid and its list key are chosen by taxpayer type, and a missing grid
	 * leaves the list empty.
	 */
	protected void searchSuccess(Map<String, Object> rtJson) {
		AnimDialogHelper.dismiss();
		if (rtJson.containsKey("error")) {
			toast((String) rtJson.get("error"));
		} else {
			if (GlobalVar.isZrr()) {
				Map<String, Object> mapYZPZLB = (Map<String, Object>) rtJson
						.get("ZrrWqjQsxxGrid");
				if (mapYZPZLB != null) {
					dispatchList(mapYZPZLB, "ZrrWqjQsxxGridlb");
				}
			} else {
				Map<String, Object> mapYZPZLB = (Map<String, Object>) rtJson
						.get("nsrwqjxxGrid");
				if (mapYZPZLB != null) {
					dispatchList(mapYZPZLB, "nsrwqjxxGridlb");
				}
			}
		}
	}

	private void dispatchList(Map<String, Object> dataMap, String key) {
		// The server sends the record list either as an array or, for a single record, as one
		// object. Both are turned into a JSON array for parseInfoList. Only a java.util.ArrayList
		// value takes the direct path.
		String jsonResult = JSONUtils.toJson(dataMap.get(key));
		if (dataMap.get(key).getClass().getName().equals("java.util.ArrayList")) {
			parseInfoList(jsonResult);
		} else {
			Map<String, Object> map = (Map<String, Object>) dataMap.get(key);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			list.add(map);
			parseInfoList(JSONUtils.toJson(list));
		}
	}

	/**
	 * 没有缴款信息时弹出提示，确认后关闭页面
	 */
	private void showNoJkInfoDialog() {
		// Finishes the activity once the user confirms the message.
		AnimDialogHelper.alertErrorMessage(SkjnJsfNewActivity.this,
				getString(R.string.skjn_non_jk_info_tip),
				new AnimAlertDialog.OnAnimDialogClickListener() {

					@Override
					public void onClick(AnimAlertDialog dialog) {
						finish();
					}
				});
	}

	/**
	 * Sets isNotPay when any detail's jkqx is before the server time, and then shows a warning
	 * with its first 12 characters in red. It returns normally either way, so parseInfoList goes
	 * on to load the list.
	 */
	private void checkOverdue() {
		for (Nsrwqjxx.NsrwqjxxInfo info : infoList) {
			long str1 = DateUtils.parseDate(info.getJkqx()).getTime();
			if (dateTime > str1) {
				isNotPay = true;
				break;
			} else {
				isNotPay = false;
			}
		}

		if (isNotPay) {
			String str = "您存在逾期未缴纳税款信息，请您前往主管税务机关进行处理！";
			SpannableString ss = new SpannableString(str);// 定义需要高亮突出的字符串Spannable
			ss.setSpan(new ForegroundColorSpan(getResources()
					.getColor(R.color.red)), 0, 12,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 前12个字设为红色
			AnimDialogHelper.alertColorErrorMessage(this, ss);
			return;
		}

	}

	/**
	 * 解析欠税信息列表
	 *
	 * @param jsonObj
	 *            json
	 */
	private void parseInfoList(String jsonObj) {
		if (jsonObj != null) {
			// Keeps the parsed list in the infoList field; bindRecords later groups from that
			// field.
			infoList = JSONUtils.parseList(jsonObj, Nsrwqjxx.NsrwqjxxInfo.class);
			if (infoList != null) {
				// Only 10004 apps warn about overdue details before the list is built.
				if (AppSettings.getAppCode().startsWith("10004")) {
					checkOverdue();
				}
				loadDictionaries(infoList);
			}
		}
	}

	/**
	 * 查询征收项目、征收品目、申报方式、电子报表种类的字典数据
	 *
	 * @param infoList
	 *            欠税信息列表
	 */
	private void loadDictionaries(List<Nsrwqjxx.NsrwqjxxInfo> infoList) {
		// An empty list sends no dictionary request, so no rows are built and the list stays as it
		// was.
		if (infoList != null && infoList.size() > 0) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			Map<String, Object> map2 = new HashMap<String, Object>();
			Map<String, Object> map3 = new HashMap<String, Object>();
			Map<String, Object> map4 = new HashMap<String, Object>();
			List<Object> segment1 = new ArrayList<Object>();
			List<Object> segment2 = new ArrayList<Object>();
			List<Object> segment3 = new ArrayList<Object>();
			List<Object> segment4 = new ArrayList<Object>();

			// Each of the four requests carries one column's codes from every detail, duplicates
			// included, in infoList order.
			for (int i = 0, size = infoList.size(); i < size; i++) {
				Nsrwqjxx.NsrwqjxxInfo info = infoList.get(i);
				segment1.add(info.getZsxmDm());
				segment2.add(info.getZspmDm());
				segment3.add(info.getSbfsDm());
				segment4.add(info.getYzpzzlDm());
			}

			map1.put("zsxm_dm", segment1);
			map2.put("zspm_dm", segment2);
			map3.put("sbfs_dm", segment3);
			map4.put("dzbzdszl_dm", segment4);

			List<Map<String, Object>> queryList = new ArrayList<Map<String, Object>>();
			queryList.add(map1);
			RequestMapBean map1Bean = new RequestMapBean();
			map1Bean.setParam(queryList);

			List<Map<String, Object>> queryList2 = new ArrayList<Map<String, Object>>();
			queryList2.add(map2);
			RequestMapBean map2Bean = new RequestMapBean();
			map2Bean.setParam(queryList2);

			List<Map<String, Object>> queryList3 = new ArrayList<Map<String, Object>>();
			queryList3.add(map3);
			RequestMapBean map3Bean = new RequestMapBean();
			map3Bean.setParam(queryList3);

			List<Map<String, Object>> queryList4 = new ArrayList<Map<String, Object>>();
			queryList4.add(map4);
			RequestMapBean map4Bean = new RequestMapBean();
			map4Bean.setParam(queryList4);

			List<RequestMapBean> paramBeans = new ArrayList<RequestMapBean>();
			// Each bean names the dictionary table it queries. translateCodes joins a code with
			// this name to match results back to their column.
			map1Bean.setDname("dm_gy_zsxm");
			map2Bean.setDname("dm_gy_zspm");
			map3Bean.setDname("dm_gy_sbfs");
			map4Bean.setDname("dm_gy_dzbzdszl");
			paramBeans.add(map1Bean);
			paramBeans.add(map2Bean);
			paramBeans.add(map3Bean);
			paramBeans.add(map4Bean);

			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("value", paramBeans);

			// Loading is asynchronous. bindRecords runs only if the callback gets a non-empty
			// result that parses into a DmDictRootBean.
			DMUtils.loadDictionary(this, paramMap, new DMUtils.InitData() {
				@Override
				public void onDataLoaded(Object rtJson) {
					Map<String, Object> rt = (Map<String, Object>) rtJson;
					if (rt != null && rt.size() > 0) {
						String result = JSONUtils.toJson(rtJson);
						dictRootBean = JSONUtils.fromJson(result,
								DmDictRootBean.class);
						if (dictRootBean != null) {
							bindRecords(infoList);
						}
					}
				}
			});
		}
	}

	/**
	 * 渲染列表
	 *
	 * @param infoList
	 *            欠税信息列表
	 */
	private void bindRecords(List<Nsrwqjxx.NsrwqjxxInfo> infoList) {
		// Codes are translated before grouping, so grouped rows and later filters compare text
		// such as zsxm names, not codes.
		translateCodes(infoList, dictRootBean.getValue());
		groupRecords(this.infoList);

		// datas is rebuilt from nsrwqjxxBaseMap, whose HashMap key order is unspecified;
		// buildListData sorts it afterwards.
		datas.clear();
		// 遍历显示字典信息
		Set<String> set = nsrwqjxxBaseMap.keySet();
		// Reused for each group and cleared first, so each minimum covers only that group's
		// details.
		List<Long> list1 = new ArrayList<Long>();
		Object[] arr = set.toArray();
		for (int i = 0; i < arr.length; i++) {
			list1.clear();
			Nsrwqjxx nsrwqjxx = nsrwqjxxBaseMap.get(arr[i] + "");
			for (Nsrwqjxx.NsrwqjxxInfo nsrwqjxx2 : nsrwqjxx
					.getNsrwqjxxGridlb()) {
				long zssbrq = DateUtils.parseDate(nsrwqjxx2.getJkqx()).getTime();
				list1.add(zssbrq);
			}
			// The row's deadline is the earliest jkqx among its details, and the overdue checks
			// read it from the record. groupRecords always gives a group at least one detail, so
			// Collections.min never sees an empty list.
			long minSbrq = Collections.min(list1);
			// formatMillis turns the minimum back into a string that the overdue checks parse
			// again with DateUtils.parseDate.
			String jkqxString = DateUtils.formatMillis(minSbrq);
			nsrwqjxx.setJkqx(jkqxString);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("yzpzzl", nsrwqjxx.getYzpzzl());
			map.put("sbfs", nsrwqjxx.getSbfs());
			map.put("ssqq", nsrwqjxx.getSsqq());
			map.put("ssqz", nsrwqjxx.getSsqz());
			map.put("skssqq", nsrwqjxx.getSkssqq());
			map.put("skssqz", nsrwqjxx.getSkssqz());
			// qsje and znje are display strings formatted twice; the raw numbers stay on the
			// Nsrwqjxx record for the selection totals.
			map.put("qsje", NumberUtils.format((Object) NumberUtils.format(nsrwqjxx.getCountYbtse() + "")));
			map.put("znje", NumberUtils.format((Object) NumberUtils.format(nsrwqjxx.getCountZnj() + "")));
			map.put("jkqx", jkqxString);
			map.put("yzpzmxxh", nsrwqjxx.getYzpzmxxh());
			map.put("zsuuid", nsrwqjxx.getZsuuid());
			map.put("nssbrq", nsrwqjxx.getNssbrq());
			map.put("Nsrwqjxx", nsrwqjxx);
			map.put("nsrwqjxxGrid", nsrwqjxx.getNsrwqjxxGridlb());
			map.put("yzpzxh", nsrwqjxx.getYzpzxh());
			map.put("skssswjgDm", nsrwqjxx.getSkssswjgDm());
			// Keeps every group when the INPUT_PARAM extra is missing or empty; otherwise only the
			// group whose yzpzxh equals it.
			if (nsrwqjxx.getYzpzxh().equals(getIntent().getStringExtra(INPUT_PARAM))
					|| getIntent().getStringExtra(INPUT_PARAM) == null
					|| getIntent().getStringExtra(INPUT_PARAM).equals("")) {
				datas.add(map);
			}

		}
		// Only 10006 apps run the deferral prompt, and it runs before buildListData picks the rows
		// to show.
		if (AppSettings.getAppCode().startsWith("10006")) {
			StartToNetwork();
		}
		buildListData();
	}

	/**
	 * For each row of the named declaration form whose nssbrq falls in the year checked below but
	 * outside its first three months, shows one prompt when one of its details carries the
	 * individual income tax item.
	 */
	private void StartToNetwork() {
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				Map<String, Object> m = datas.get(i);
				if ((m.get("yzpzzl") + "").equals("《定期定额纳税申报表》")) {
					// Reads characters 0–4 as the year and 5–7 as the month, so nssbrq must be
					// laid out like yyyy-MM-dd.
					String year = m.get("nssbrq").toString().substring(0, 4); // 申报日期的年份

					String month = m.get("nssbrq").toString().substring(5, 7); // 申报日期的月份

					// 2020年1至3月以外的数据弹窗询问原因
					if (year.equals("2020") && (!month.equals("01") && !month.equals("02")
							&& !month.equals("03"))) {
						List<Nsrwqjxx.NsrwqjxxInfo> list = (List<Nsrwqjxx.NsrwqjxxInfo>) m
								.get("nsrwqjxxGrid");
						if (list != null && list.size() > 0) {
							for (int k = 0; k < list.size(); k++) {
								Nsrwqjxx.NsrwqjxxInfo nsrwqjxx = list.get(k);
								// Matches the translated text, which works because translateCodes
								// already replaced the code.
								if (nsrwqjxx.getZsxmDm().equals("个人所得税")) { // 判断是否是个人所得税
									AnimDialogHelper.alertConfirmCancelMessage(
											SkjnJsfNewActivity.this,
											"根据有关政策规定，纳税人可将当期应纳的个人所得税，延迟到2021年1月征期内一并缴纳；如果确定享受该政策，请选择“享受该政策”；如果确实需要缴税，请选择“我要缴税",
											new AnimAlertDialog.OnAnimDialogClickListener() { // 弹窗

												@Override
												public void onClick(AnimAlertDialog dialog) {
													AnimDialogHelper.dismiss();
													// Confirming the deferral drops that detail from the
													// list stored under nsrwqjxxGrid for this row.
													list.remove(nsrwqjxx);// 移除

												}
											}, new AnimAlertDialog.OnAnimDialogClickListener() {

												@Override
												public void onClick(AnimAlertDialog dialog) {
													AnimDialogHelper.dismiss();
													showPaymentReasonDialog();// 弹窗
													// 展示的原因选择
												}

											}).setConfirmText("享受该政策")
													.setCancelText("我要缴款");
									// Only the first matching detail of a row triggers a prompt.
									break;
								}
							}

						}
					}
				}
			}
		}
	}

	/**
	 * 缴费原因选择
	 */
	private void showPaymentReasonDialog() {
		// Offers the reasons from R.array.jfyy with the first one preselected; the OK button
		// closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.dot_orange);
		builder.setTitle("缴税原因选项：");

		// 显示单选的原因列表
		builder.setSingleChoiceItems(R.array.jfyy, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = getResources().getStringArray(
								R.array.jfyy)[which];
					}
				});
		// 添加一个按钮
		builder.setPositiveButton(" 确定 ", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// 创建对话框
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * 代码翻译
	 */
	private void translateCodes(List<Nsrwqjxx.NsrwqjxxInfo> infoList,
			List<DmDictRootBean.DmResponseResult> dictRecordList) {
		for (Nsrwqjxx.NsrwqjxxInfo info : infoList) {
			// Each field becomes a code_table key. For example, code A in the zsxm column gives
			// A_dm_gy_zsxm, which matches only an item with code A from the dm_gy_zsxm result.
			String sbfsInfo = info.getSbfsDm() + "_dm_gy_sbfs";
			String yzpzzlInfo = info.getYzpzzlDm() + "_dm_gy_dzbzdszl";
			String zsxmInfo = info.getZsxmDm() + "_dm_gy_zsxm";
			String zspmInfo = info.getZspmDm() + "_dm_gy_zspm";

			// Every detail scans every item of every table. A code with no matching item keeps its
			// code value.
			for (DmDictRootBean.DmResponseResult dmResult : dictRecordList) {
				for (DmTableData item : dmResult.getData()) {
					String dictCode = item.getCode() + "_" + dmResult.getDname();
					if (sbfsInfo.equals(dictCode)) {
						info.setSbfsDm(item.getText());
					}
					if (yzpzzlInfo.equals(dictCode)) {
						info.setYzpzzlDm(item.getText());
					}
					if (zsxmInfo.equals(dictCode)) {
						info.setZsxmDm(item.getText());
					}
					if (zspmInfo.equals(dictCode)) {
						info.setZspmDm(item.getText());
					}
				}
			}
		}

	}

	/**
	 * 按应征凭证序号将NsrwqjxxInfo归并到对应的Nsrwqjxx中
	 */
	private void groupRecords(List<Nsrwqjxx.NsrwqjxxInfo> infoList) {
		// Groups details by yzpzxh. A known key appends to its group's list, and a new key starts
		// a one-element list. In both cases fillRecord rewrites the group and puts it back in
		// nsrwqjxxBaseMap.
		for (Nsrwqjxx.NsrwqjxxInfo info : infoList) {
			Nsrwqjxx nsrwqjxx = nsrwqjxxBaseMap.get(info.getYzpzxh());
			if (nsrwqjxx != null) {
				List<Nsrwqjxx.NsrwqjxxInfo> infoList2 = nsrwqjxx
						.getNsrwqjxxGridlb();
				// A group whose list is missing or empty gets a fresh list holding just this
				// detail.
				if (infoList2 == null || infoList2.size() <= 0) {
					infoList2 = new ArrayList<Nsrwqjxx.NsrwqjxxInfo>();
					infoList2.add(info);
				} else {
					infoList2.add(info);
				}
				fillRecord(info, nsrwqjxx, infoList2);
			} else {
				nsrwqjxx = new Nsrwqjxx();
				List<Nsrwqjxx.NsrwqjxxInfo> infoList2 = new ArrayList<Nsrwqjxx.NsrwqjxxInfo>();
				infoList2.add(info);
				fillRecord(info, nsrwqjxx, infoList2);
			}
		}
	}

	/**
	 * 封装数据
	 *
	 * @param info
	 *            NsrwqjxxInfo
	 * @param nsrwqjxx
	 *            Nsrwqjxx
	 * @param infoList
	 *            List<NsrwqjxxInfo>
	 */
	private void fillRecord(Nsrwqjxx.NsrwqjxxInfo info, Nsrwqjxx nsrwqjxx,
			List<Nsrwqjxx.NsrwqjxxInfo> infoList) {
		// Stores the list reference itself, so later appends in groupRecords to the list obtained
		// from this record land in the same list.
		nsrwqjxx.setNsrwqjxxGridlb(infoList);
		nsrwqjxx.setYzpzxh(info.getYzpzxh());
		// yjse, the dates and the codes come from this one detail. The formatted dates are parsed
		// again later by the overdue checks.
		nsrwqjxx.setYjse(Double
				.parseDouble(NumberUtils.format(info.getYbtse() + "")));
		nsrwqjxx.setSbfs(info.getSbfsDm());
		nsrwqjxx.setSsqq(DateUtils.formatDate((Object) info.getSkssqq()));
		nsrwqjxx.setSsqz(DateUtils.formatDate((Object) info.getSkssqz()));
		nsrwqjxx.setYzpzzl(info.getYzpzzlDm());
		nsrwqjxx.setJkqx(DateUtils.formatDate((Object) info.getJkqx()));
		nsrwqjxx.setYzpzmxxh(info.getYzpzmxxh());
		nsrwqjxx.setZsuuid(info.getZsuuid());
		nsrwqjxx.setSkssswjgDm(info.getSkssswjgDm());
		nsrwqjxx.setNssbrq(DateUtils.formatDate((Object) info.getNssbrq()));
		// 增加滞纳金（滞纳金金额）
		nsrwqjxx.setZnjLrExt(Double.parseDouble(NumberUtils.format(info.getZnjLrExt()
				+ "")));
		// Records are keyed by yzpzxh, so every NsrwqjxxInfo with the same yzpzxh lands in one
		// Nsrwqjxx. Each call rewrites all fields, so the scalar fields end up holding the values
		// of the last info processed for that key; bindRecords then sets jkqx to the earliest.
		nsrwqjxxBaseMap.put(info.getYzpzxh(), nsrwqjxx);
	}

	/**
	 * Handles the confirm button and refuses with a toast when no flag in maplist2 is set. 10004
	 * apps pay directly, because overdue rows could not be selected there. Other apps read
	 * CGJKQXSFYXJK: "N" runs the overdue check, "Y" or null pays directly, and any other value
	 * does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_comfirm:
			int tag = 1;// 1代表没有选中项，2代表有选中项
			for (int m = 0; m < maplist2.size(); m++) {
				if (maplist2.get(m)) {
					tag = 2;
				}
			}
			if (tag == 1) {
				this.toast("请选择要缴税费的欠税信息");
				return;
			}
			if (AppSettings.getAppCode().startsWith("10004")) {
				startPayActivity(yzpzxhs, zsuuids, yzpzmxxhs, kkjeList);

			} else {
				String zt = GlobalVar.getInstance().getXtcs().getCGJKQXSFYXJK();
				if (zt != null) {
					if (zt.equals("N")) {
						confirmOverduePayment();
					} else if (zt.equals("Y")) {
						startPayActivity(yzpzxhs, zsuuids, yzpzmxxhs, kkjeList);
					}
				} else {
					startPayActivity(yzpzxhs, zsuuids, yzpzmxxhs, kkjeList);
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Blocks payment with an error when any selected row's earliest deadline is before the server
	 * time; otherwise opens the payment screen.
	 */
	private void confirmOverduePayment() {
		for (Nsrwqjxx nsrwqjxx : selectedList) {
			long str1 = DateUtils.parseDate(nsrwqjxx.getJkqx()).getTime();

			if (dateTime > str1) {
				isNotPay = true;
				break;
			} else {
				isNotPay = false;
			}
		}

		if (isNotPay) {
			AnimDialogHelper.alertErrorMessage(SkjnJsfNewActivity.this,
					getString(R.string.skjn_error_msg_tip));
			return;
		}
		startPayActivity(yzpzxhs, zsuuids, yzpzmxxhs, kkjeList);
	}

	/**
	 * 转入缴费页面
	 */
	private void startPayActivity(ArrayList<String> yzpzxhs,
			ArrayList<String> zsuuids, ArrayList<String> yzpzmxxhs,
			ArrayList<String> kkjeList) {
		// jfje is countSbje, the sum of the selected ybtse without late fees, unlike the displayed
		// total, which includes them.
		Intent intent = new Intent(this, SkjnPayActivity.class);
		intent.putExtra("jfje", NumberUtils.format(Double.valueOf(countSbje)));
		intent.putStringArrayListExtra("yzpzxhList", yzpzxhs);// 传递参数
		intent.putStringArrayListExtra("zsuuidList", zsuuids);
		intent.putStringArrayListExtra("yzpzmxxhList", yzpzmxxhs);
		intent.putStringArrayListExtra("kkjeList", kkjeList);
		intent.putExtra("yzpzmxxhGridlb", serializableMap);

		intent.putExtra("swjgDm", swjgDm);
		// gnmkId and the INPUT_PARAM yzpzxh are forwarded together, and only when gnmkId is
		// non-empty and not the text "null".
		if (gnmkId != null && !gnmkId.equals("null") && !gnmkId.equals("")) {
			intent.putExtra("gnmkId", gnmkId);
			intent.putExtra("pzxh", getIntent().getStringExtra(INPUT_PARAM));
		}
		startActivity(intent);
		// Finishing here means leaving the payment screen does not return to this list.
		finish();

	}

	/**
	 * Shows the filter icon and opens SkjnSxActivity with the zsxm options in data; the choice
	 * comes back through onActivityResult.
	 */
	private void bindFilterButton() {
		my = (ImageView) findViewById(R.id.my);
		my.setVisibility(View.VISIBLE);

		my.setImageResource(R.drawable.shai_xuan);
		my.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SkjnJsfNewActivity.this,
						SkjnSxActivity.class);
				intent.putExtra("zsxm", (Serializable) data);
				startActivityForResult(intent, 1000);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Acts on resultCode 1000 with data, whatever the request code. Every such result resets
		// the selection and total before filtering.
		if (resultCode == 1000 && data != null) {
			this.maplist2.clear();
			this.totalAmount = 0;
			this.countSbje = 0;
			this.countZnj = 0;
			showTotal("0.00");
			this.kkjeList.clear();
			this.yzpzxhs.clear();
			this.zsuuids.clear();
			this.yzpzmxxhs.clear();
			this.selectedList.clear();
			this.nsrwqjxxList.clear();

			for (int i = 0; i < datas.size(); i++) {
				maplist2.add(false);
			}
			// fusj carries the zsxm and sksq choices, with 全部 meaning no choice, plus the ssqq and
			// ssqz bounds used when a period is chosen.
			Bundle bundle = data.getExtras();
			Map<String, Object> fusj = (Map<String, Object>) bundle
					.get("fusj");
			if (((fusj.get("zsxm") + "").equals("全部"))
					&& ((fusj.get("sksq") + "").equals("全部"))) {// 征收项目和税款时期均为全部

				// With no filter chosen, the rows of the current tab are shown again, as in the
				// tab click handlers.
				if (currentTab == 1) {

					wnLayout.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					dnLayout.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.radius_bg_left));

					dnTabView.setTextColor(getResources().getColor(R.color.T6));
					wnTabView.setTextColor(getResources().getColor(R.color.T2));

					datasZs.clear();

					for (int i = 0; i < datas.size(); i++) {
						if ((datas.get(i).get("ssqq") + "").substring(
								0,
								4).equals(
								DateUtils.getCurrentDate().substring(
										0, 4))) {
							datasZs.add(datas.get(i));
						}
					}
					enableList.clear();
					// 判断是否逾期
					for (int i = 0; i < datasZs.size(); i++) {
						String str = ((Nsrwqjxx) datasZs.get(i).get(
								"Nsrwqjxx")).getJkqx();
						long str1 = DateUtils.parseDate(str)
								.getTime();
						if (dateTime > str1) {
							enableList.add(false);
						} else {
							enableList.add(true);
						}

					}

					adapter.notifyDataSetChanged();
				} else {

					dnLayout.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					wnLayout.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.radius_bg_right));

					wnTabView.setTextColor(getResources().getColor(R.color.T6));
					dnTabView.setTextColor(getResources().getColor(R.color.T2));

					datasZs.clear();
					for (int i = 0; i < datas.size(); i++) {
						if (!(datas.get(i).get("ssqq") + "").substring(
								0,
								4).equals(
								DateUtils.getCurrentDate().substring(
										0, 4))) {
							datasZs.add(datas.get(i));
						}
					}

					enableList.clear();
					// 判断是否逾期

					for (int i = 0; i < datasZs.size(); i++) {
						String str = ((Nsrwqjxx) datasZs.get(i).get(
								"Nsrwqjxx")).getJkqx();
						long str1 = DateUtils.parseDate(str)
								.getTime();
						if (dateTime > str1) {
							enableList.add(false);
						} else {
							enableList.add(true);
						}

					}

					adapter.notifyDataSetChanged();
				}

			} else if (!(fusj.get("zsxm") + "").equals("全部")
					&& !(fusj.get("sksq") + "").equals("全部")) {// 征收项目和税款时期均已选择

				datasZs.clear();
				// The tab follows the year of the filter's ssqq: the current year selects the
				// current-year tab, and any other year selects the earlier-year tab. Rows in this
				// branch are not limited to that tab's year.
				if ((fusj.get("ssqq") + "").substring(0,
						4).equals(
						DateUtils.getCurrentDate().substring(0,
								4))) {
					wnLayout.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					dnLayout.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.radius_bg_left));

					dnTabView.setTextColor(getResources().getColor(R.color.T6));
					wnTabView.setTextColor(getResources().getColor(R.color.T2));

					currentTab = 1;
				} else {
					dnLayout.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					wnLayout.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.radius_bg_right));

					wnTabView.setTextColor(getResources().getColor(R.color.T6));
					dnTabView.setTextColor(getResources().getColor(R.color.T2));
					currentTab = 2;
				}

				RequestMapBean bean = new RequestMapBean();
				bean.setParam(datas);
				List<Map<String, Object>> param = bean.getParam();
				if (param.size() > 0) {
					for (int i = 0; i < param.size(); i++) {
						// 税款所属期 keeps rows whose ssqq and ssqz pass the two DateUtils.isBefore
						// tests against the filter's bounds. Any other sksq value compares the
						// year-month of nssbrq instead.
						if ((fusj.get("sksq") + "").equals("税款所属期")) {// 税款所属期

							boolean f1 = !DateUtils.isBefore(datas.get(i)
									.get("ssqq")
									+ "", fusj
									.get("ssqq")
									+ "");
							boolean f2 = !DateUtils.isBefore(fusj.get("ssqz")
									+ "", datas.get(i).get(
									"ssqz")
									+ "");
							if (f1 && f2) {
								// As in buildListData, an index extra makes every pass read that
								// one row of param.
								int index = getIntent().getIntExtra(
										"index", i);
								List<Nsrwqjxx.NsrwqjxxInfo> list = (List<Nsrwqjxx.NsrwqjxxInfo>) param
										.get(index).get("nsrwqjxxGrid");
								for (int j = 0; j < list.size(); j++) {
									Nsrwqjxx.NsrwqjxxInfo nsrwqjxxInfo = list
											.get(j);
									if (nsrwqjxxInfo
											.getZsxmDm()
											.equals(
													fusj.get("zsxm")
															+ "")) {
										// A row is added once per detail with the chosen zsxm, so
										// it can appear more than once; the loop after this
										// removes the repeats.
										datasZs.add(datas.get(i));
									}
								}
							}
						} else {
							// Example: a filter ssqq of the form yyyy-MM-dd gives its yyyy-MM
							// prefix, and a row matches when its nssbrq starts with the same
							// yyyy-MM.
							String yjk = (fusj.get("ssqq") + "")
									.substring(
											0,
											7);
							String dnyf = (datas
									.get(i)
									.get(
											"nssbrq")
									+ "")
									.substring(
											0,
											7);
							if (yjk.equals(dnyf)) {
								int index = getIntent().getIntExtra(
										"index", i);
								List<Nsrwqjxx.NsrwqjxxInfo> list = (List<Nsrwqjxx.NsrwqjxxInfo>) param
										.get(index).get("nsrwqjxxGrid");
								for (int j = 0; j < list.size(); j++) {
									Nsrwqjxx.NsrwqjxxInfo nsrwqjxxInfo = list
											.get(j);
									if (nsrwqjxxInfo
											.getZsxmDm()
											.equals(
													fusj.get("zsxm")
															+ "")) {
										datasZs.add(datas.get(i));
									}
								}
							}
						}
					}
				}
				// The while body runs exactly once because of the break. For each i, later rows
				// with the same yzpzxh are removed from the end backwards, so rows A, A, B become
				// A, B.
				while (datasZs.size() > 1) {// 遍历结果是每个税种都有一条信息,所以去掉重复的
					for (int i = 0; i < datasZs.size(); i++) {
						for (int j = datasZs.size() - 1; j > i; j--) {
							if ((datasZs.get(i).get("yzpzxh") + "")
									.equals(datasZs.get(j).get("yzpzxh")
											+ "")) {
								datasZs.remove(j);
							}
						}
					}
					break;
				}

				enableList.clear();
				// 判断是否逾期
				for (int i = 0; i < datasZs.size(); i++) {
					String str = ((Nsrwqjxx) datasZs.get(i).get(
							"Nsrwqjxx")).getJkqx();
					long str1 = DateUtils.parseDate(str).getTime();
					if (dateTime > str1) {
						enableList.add(false);
					} else {
						enableList.add(true);
					}

				}
				adapter.notifyDataSetChanged();
			} else if (!(fusj.get("zsxm") + "").equals("全部")) {// 仅选择了征收项目

				// Only zsxm chosen: keeps rows of the current tab that have a detail with that
				// zsxm. The tab itself does not change.
				datasZs.clear();
				RequestMapBean bean = new RequestMapBean();
				bean.setParam(datas);
				List<Map<String, Object>> param = bean.getParam();
				if (param.size() > 0) {
					for (int i = 0; i < param.size(); i++) {
						int index = getIntent().getIntExtra("index",
								i);
						List<Nsrwqjxx.NsrwqjxxInfo> list = (List<Nsrwqjxx.NsrwqjxxInfo>) param
								.get(index).get(
										"nsrwqjxxGrid");
						for (int j = 0; j < list.size(); j++) {
							Nsrwqjxx.NsrwqjxxInfo nsrwqjxxInfo = list
									.get(j);
							if (nsrwqjxxInfo.getZsxmDm().equals(
									fusj.get("zsxm") + "")) {
								if (currentTab == 1) {
									if ((datas.get(i).get("ssqq") + "")
											.substring(
													0,
													4)
											.equals(
													DateUtils
															.getCurrentDate()
															.substring(
																	0,
																	4))) {
										datasZs.add(datas.get(i));
									}
								} else {
									if (!(datas.get(i)
											.get("ssqq")
											+ "")
											.substring(
													0,
													4)
											.equals(
													DateUtils
															.getCurrentDate()
															.substring(
																	0,
																	4))) {
										datasZs.add(datas.get(i));
									}
								}
							}
						}
					}
				}

				// Removes the per-detail repeats by yzpzxh in a single pass, as in the combined
				// filter.
				while (datasZs.size() > 1) {// 遍历结果是每个税种都有一条信息,所以去掉重复的
					for (int i = 0; i < datasZs.size(); i++) {
						for (int j = datasZs.size() - 1; j > i; j--) {
							if ((datasZs.get(i).get("yzpzxh") + "")
									.equals(datasZs.get(j).get("yzpzxh")
											+ "")) {
								datasZs.remove(j);
							}
						}
					}
					break;
				}

				enableList.clear();
				// 判断是否逾期
				for (int i = 0; i < datasZs.size(); i++) {
					String str = ((Nsrwqjxx) datasZs.get(i).get(
							"Nsrwqjxx")).getJkqx();
					long str1 = DateUtils.parseDate(str).getTime();
					if (dateTime > str1) {
						enableList.add(false);
					} else {
						enableList.add(true);
					}

				}

				adapter.notifyDataSetChanged();

			} else if (!(fusj.get("sksq") + "").equals("全部")) {// 仅选择了税款时期

				// Only the period chosen: the tab follows the filter's ssqq year, and rows are
				// kept by the same period or year-month tests as the combined filter but without a
				// zsxm check, so no repeats arise.
				if ((fusj.get("sksq") + "").equals("税款所属期")) {
					datasZs.clear();

					if ((fusj.get("ssqq") + "").substring(0,
							4).equals(
							DateUtils.getCurrentDate().substring(
									0, 4))) {
						wnLayout.setBackgroundColor(getResources().getColor(
								R.color.transparent));
						dnLayout.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.radius_bg_left));

						dnTabView.setTextColor(getResources().getColor(
								R.color.T6));
						wnTabView.setTextColor(getResources().getColor(
								R.color.T2));

						currentTab = 1;
					} else {
						dnLayout.setBackgroundColor(getResources().getColor(
								R.color.transparent));
						wnLayout.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.radius_bg_right));

						wnTabView.setTextColor(getResources().getColor(
								R.color.T6));
						dnTabView.setTextColor(getResources().getColor(
								R.color.T2));
						currentTab = 2;
					}
					for (int i = 0; i < datas.size(); i++) {
						boolean f1 = !DateUtils.isBefore(
								datas.get(i).get("ssqq") + "",
								fusj.get("ssqq") + "");
						boolean f2 = !DateUtils.isBefore(
								fusj.get("ssqz") + "",
								datas.get(i).get("ssqz") + "");
						if (f1 && f2) {
							datasZs.add(datas.get(i));
						}
					}

					enableList.clear();
					// 判断是否逾期

					for (int i = 0; i < datasZs.size(); i++) {
						String str = ((Nsrwqjxx) datasZs.get(i).get(
								"Nsrwqjxx")).getJkqx();
						long str1 = DateUtils.parseDate(str).getTime();
						if (dateTime > str1) {
							enableList.add(false);
						} else {
							enableList.add(true);
						}

					}

					adapter.notifyDataSetChanged();
				} else {

					if ((fusj.get("ssqq") + "").substring(0,
							4).equals(
							DateUtils.getCurrentDate().substring(
									0, 4))) {
						wnLayout.setBackgroundColor(getResources().getColor(
								R.color.transparent));
						dnLayout.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.radius_bg_left));

						dnTabView.setTextColor(getResources().getColor(
								R.color.T6));
						wnTabView.setTextColor(getResources().getColor(
								R.color.T2));

						currentTab = 1;
					} else {
						dnLayout.setBackgroundColor(getResources().getColor(
								R.color.transparent));
						wnLayout.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.radius_bg_right));

						wnTabView.setTextColor(getResources().getColor(
								R.color.T6));
						dnTabView.setTextColor(getResources().getColor(
								R.color.T2));
						currentTab = 2;
					}
					datasZs.clear();
					for (int i = 0; i < datas.size(); i++) {
						String yjk = (fusj.get("ssqq") + "")
								.substring(0, 7);
						String dnyf = (datas.get(i).get(
								"nssbrq")
								+ "")
								.substring(0, 7);
						if (yjk.equals(dnyf)) {
							datasZs.add(datas.get(i));
						}
					}

					enableList.clear();
					// 判断是否逾期
					for (int i = 0; i < datasZs.size(); i++) {
						String str = ((Nsrwqjxx) datasZs.get(i).get(
								"Nsrwqjxx")).getJkqx();
						long str1 = DateUtils.parseDate(str).getTime();
						if (dateTime > str1) {
							enableList.add(false);
						} else {
							enableList.add(true);
						}

					}
					adapter.notifyDataSetChanged();
				}
			}
		}

	}
}
