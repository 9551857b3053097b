/*
 * Lists the detail rows of one voucher chosen from the payment list, with two text lines per row.
 * It reads the RequestMapBean extra nsrwqjxx and picks the row at index, or row 0 if the extra is
 * absent. It then turns each entry of that row's nsrwqjxxGrid into a map through a JSON round trip
 * and binds the results to a SimpleAdapter.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缴款详情：列表传来的行(nsrwqjxx，一个 RequestMapBean)中第 index 行的各条明细(nsrwqjxxGrid)——
 * 征收项目、品目、所属期、金额、滞纳金、缴款期限。
 */
public class SkjnJsfJkxqActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_skjn_jkxq);
        changeTitle("缴款详情");
        RequestMapBean bean = (RequestMapBean) getIntent().getSerializableExtra("nsrwqjxx");
        Map<String, Object> row = bean.getParam().get(getIntent().getIntExtra("index", 0));
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        // nsrwqjxxGrid must be a List. A missing grid throws NullPointerException, and another
        // type throws ClassCastException.
        for (Object detail : (List<?>) row.get("nsrwqjxxGrid")) {
            // 税款明细记 ybtse/znjLrExt，社保费明细记 qfje/znjje
            Map<String, Object> info = JSONUtils.jsonToMap(JSONUtils.toJson(detail));
            // The presence of the key, not its value, decides which field is used, so a tax row
            // with ybtse present never falls back to qfje.
            Object amount = info.containsKey("ybtse") ? info.get("ybtse") : info.get("qfje");
            Object lateFee = info.containsKey("znjLrExt") ? info.get("znjLrExt") : info.get("znjje");
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("xm", info.get("zsxmDm") + " " + info.get("zspmDm"));
            // Absent keys print as the text null through string concatenation.
            item.put("mx", "所属期：" + info.get("skssqq") + " 至 " + info.get("skssqz")
                    + "\n金额：" + NumberUtils.format(amount) + "元  滞纳金：" + NumberUtils.format(lateFee) + "元"
                    + "\n缴款期限：" + info.get("jkqx"));
            items.add(item);
        }
        ((ListView) findViewById(R.id.lv_jkxq)).setAdapter(new SimpleAdapter(this, items,
                android.R.layout.simple_list_item_2, new String[]{"xm", "mx"},
                new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
