/*
 * Lets the user pick how to pay the selected vouchers and forwards them to the matching payment
 * screen. The amount extra jfje is shown and passed on. The two-entry list starts with its first
 * entry checked. paynow copies the incoming Intent, so every voucher extra travels unchanged to
 * the next screen.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.bsfw.clfjyjk.ClfjyNewPayActivity;
import com.zaldavan.gxydbs.module.bsfw.sbfsb.SbfsbFkjnPayThirdProtocalActivity;
import com.zaldavan.gxydbs.widget.adapter.ChoiceViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缴款：列表选中的凭证(yzpzxhList 等)与缴款金额(jfje)，选三方协议缴款或网上缴款(银联、支付宝、微信)，
 * 凭证信息随之传给所选的缴款页面。
 */
public class SkjnPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_menuone_sbjk_pay);
        changeTitle("缴款");
        final String jfje = getIntent().getStringExtra("jfje");
        ((TextView) findViewById(R.id.zfjetv)).setText("缴款金额：" + NumberUtils.format(jfje) + "元");
        List<Map<String, Object>> ways = new ArrayList<Map<String, Object>>();
        // The order of ways decides routing. Position 0 opens the tripartite agreement screen and
        // any other position opens online payment, so inserting or reordering entries changes
        // which screen a choice opens.
        ways.add(way(R.drawable.san_fang_xie_yi, "三方协议缴款", "从已签三方协议的银行账户扣款"));
        ways.add(way(R.drawable.yin_lian_zhi_fu, "网上缴款", "银联、支付宝、微信支付"));
        final ListView wayList = (ListView) findViewById(R.id.fkfslv);
        wayList.setAdapter(new ChoiceViewAdapter(this, ways, R.layout.list_item_m1_sbjk_pay,
                new String[]{"icon", "way", "waysm"}, new int[]{R.id.icon, R.id.way, R.id.waysm}));
        // Preselecting row 0 keeps getCheckedItemPosition from returning -1 when paynow is tapped
        // untouched. A -1 would fall into the online payment branch.
        wayList.setItemChecked(0, true);
        findViewById(R.id.paynow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getIntent());
                if (wayList.getCheckedItemPosition() == 0) {
                    intent.setClass(SkjnPayActivity.this, SbfsbFkjnPayThirdProtocalActivity.class);
                    intent.putExtra("zfje", jfje);
                } else {
                    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
                    intent.setClass(SkjnPayActivity.this, ClfjyNewPayActivity.class);
                    intent.putExtra("title", "网上缴款");
                    // Without a logged-in taxpayer, djxh and nsrsbh are passed on as null instead
                    // of failing here.
                    intent.putExtra("djxh", nsrdjxx == null ? null : nsrdjxx.getDjxh());
                    intent.putExtra("nsrsbh", nsrdjxx == null ? null : nsrdjxx.getNsrsbh());
                }
                startActivity(intent);
            }
        });
    }

    /**
     * The keys must match the from array given to ChoiceViewAdapter: icon, way and waysm.
     */
    private static Map<String, Object> way(int icon, String name, String note) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("icon", icon);
        item.put("way", name);
        item.put("waysm", note);
        return item;
    }
}
