/*
 * Shows a list of payment methods for an amount handed in by the calling screen, and once the user
 * confirms, passes the payment details on to SkjnUPPayActivity. onCreate reads the intent extras
 * in initData and builds the row maps with fillWayList. initWayList then binds those rows to the
 * list and fires a click on row 0 so the pay button starts enabled. The pay button turns the
 * checked row into a 1-based method code, and startPayActivity forwards that code with the
 * caller's identifiers before closing this screen.
 */
package com.zaldavan.gxydbs.module.bsfw.clfjyjk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnUPPayActivity;
import com.zaldavan.gxydbs.module.bsfw.skjn.entities.SerialaizableMap;
import com.zaldavan.gxydbs.widget.adapter.ChoiceViewAdapter;
import com.zaldavan.gxydbs.widget.custom.ChoiceView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClfjyNewPayActivity extends BaseActivity {
    @ViewInject(R.id.fkfslv)
    private ListView listView;
    //注意改为对应的可选支付方式
    private Object[][] payWays =
            {
                    {R.drawable.yin_lian_zhi_fu, "银联支付", "推荐银联用户使用", "银联支付", null},
                    {R.drawable.zhi_fu_bao, "支付宝", "推荐支付宝用户使用", "支付宝支付", null},
                    {R.drawable.wei_xin_zhi_fu, "微信支付", "推荐微信用户使用", "微信支付", null}
            };
    //注意改为对应的可选支付方式
    private Object[][] unionPayWays =
            {
                    {R.drawable.yin_lian_zhi_fu, "银联支付", "推荐银联用户使用", "银联支付", null}
            };
    @ViewInject(R.id.zfjetv)
    private TextView payAmountView;
    @ViewInject(R.id.paynow)
    Button payButton;
    private SimpleAdapter wayAdapter;
    private double payAmount;//记录待缴金额信息

    List<Map<String, Object>> wayItems = new ArrayList<Map<String, Object>>();

    private String registrationId;
    private String taxpayerId;
    private String taxAuthorityCode;
    private String taxAuthorityBranchCode;

    private String payUuid;

    private SerialaizableMap taxItemMap;
    /**
     * Holds the checked list position plus one, so by row order it matches UL_PAY, ZFB_PAY or
     * WX_PAY.
     */
    private int selectedWay;

    public static final int UL_PAY = 1;//银联支付
    public static final int ZFB_PAY = 2;//支付宝支付
    public static final int WX_PAY = 3;//微信支付

    ArrayList<String> yzpzxhResponseList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_menuone_sbjk_pay);
        ViewUtils.inject(this);
        initData();
        // Both branches pass payWays, so all three rows appear whatever the app code prefix is.
        if (AppSettings.getAppCode().startsWith("10006") || AppSettings.getAppCode().startsWith("10000")) {
            fillWayList(payWays);
        } else {
            fillWayList(payWays);
        }

        initWayList();
        payButton.setText("确定支付");
        setPayButtonListener();
    }

    private void initWayList() {
        wayAdapter = new ChoiceViewAdapter(this, wayItems, R.layout.list_item_m1_sbjk_pay,
                new String[]{"icon", "way", "waysm"}, new int[]{R.id.icon, R.id.way, R.id.waysm}) {
        };
        listView.setAdapter(wayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Map<String, Object> item = wayItems.get(position);
                ChoiceView v = (ChoiceView) view;
                // Choosing the WeChat row shows a notice, unchecks the row and grays out and
                // disables the button. Choosing any other row enables the button again, so the
                // button always follows the last row clicked.
                if (item.get("way").equals("微信支付")) {//去除微信支付
                    toast("此功能建设中...");
                    v.setChecked(false);
                    payButton.setBackgroundColor(getResources().getColor(R.color.gray));

                    payButton.setEnabled(false);
                } else {
                    payButton.setBackgroundColor(getResources().getColor(R.color.B1));
                    payButton.setEnabled(true);
                }
            }
        });
        // Simulates a click on row 0 with a null view so the button starts enabled. The null v is
        // never dereferenced as long as row 0 is not the WeChat row, because only that branch uses
        // v.
        listView.performItemClick(null, 0, 0);
    }

    /**
     * 设置支付按钮的点击事件
     */
    private void setPayButtonListener() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // For example, checked position 1 (the Alipay row) gives 2, which equals ZFB_PAY.
                // Each matching branch opens the same activity, and that activity tells the
                // methods apart by this code.
                selectedWay = listView.getCheckedItemPosition() + 1;

                if (selectedWay == -1) {
                    toast("请选择支付方式.");
                    return;
                } else if (selectedWay == UL_PAY) {//银联
                    startPayActivity();
                } else if (selectedWay == ZFB_PAY) {//支付宝支付
                    startPayActivity();
                } else if (selectedWay == WX_PAY) {//微信支付
                    startPayActivity();
                }
            }
        });
    }

    private void startPayActivity() {
        Intent intent = new Intent(this, SkjnUPPayActivity.class);
        intent.putStringArrayListExtra("yzpzxhList", yzpzxhResponseList);
        // The chosen method code goes out as the idex extra, alongside the caller's djxh and
        // nsrsbh under the res-prefixed keys.
        intent.putExtra("idex", selectedWay);

        intent.putExtra("resDjxh", registrationId);
        intent.putExtra("resNsrsbh", taxpayerId);
        // jklb and sxid are copied only when the incoming intent carries jklb. sxid is read with
        // getString, so it is null if that extra is absent.
        if (getIntent().getExtras().get("jklb") != null) {
            intent.putExtra("jklb", getIntent().getExtras().getString("jklb"));
            intent.putExtra("sxid", getIntent().getExtras().getString("sxid"));
        }

        startActivity(intent);
        // Finishing this activity means that pressing Back on the payment screen skips this one.
        finish();
    }

    private void initData() {
        changeTitle(getIntent().getExtras().getString("title") != null ? getIntent().getExtras().getString("title") : "存量房交易缴款");
        // jfje must be a numeric string. A missing or malformed value makes parseDouble throw, so
        // onCreate fails before the list is built.
        payAmount = Double.parseDouble(getIntent().getStringExtra("jfje"));
        payAmountView.setText(NumberUtils.format((Object) NumberUtils.format(String.valueOf(payAmount))) + "元");

        registrationId = getIntent().getStringExtra("djxh");
        taxpayerId = getIntent().getStringExtra("nsrsbh");

        yzpzxhResponseList = getIntent().getStringArrayListExtra("yzpzxhList");
        taxItemMap = (SerialaizableMap) getIntent().getSerializableExtra("yzpzmxxhGridlb");
        taxAuthorityCode = getIntent().getStringExtra("swjgDm");
        taxAuthorityBranchCode = getIntent().getStringExtra("zgswkfjDm");
        payUuid = getIntent().getStringExtra("dkuuid");
    }

    private void fillWayList(Object[][] ways) {
        // Each row of ways becomes one map: column 0 is the icon resource, column 1 is the label
        // that the click handler compares, and column 2 is the subtitle. Rows are appended in
        // order, so their order sets the method codes, and calling this twice would list every
        // method twice.
        for (int i = 0; i < ways.length; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("icon", ways[i][0]);
            item.put("way", ways[i][1]);
            item.put("waysm", ways[i][2]);
            wayItems.add(item);
        }
    }
}
