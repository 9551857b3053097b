/*
 * Hosts the collection fragment and keeps per-instance maps and the buyer list, which its info
 * pages reach by casting their activity. Unlike static holders, these are discarded along with the
 * activity.
 */
package com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd;

import android.os.Bundle;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增量房交易信息采集：承载采集页 ZlfjyxxcjYtdFragment（extra sxid 时修改该预填单）及其三个信息页，
 * 并保存各信息页所填：bdcjbxxMap 不动产基本信息，fwjyxxMap 房屋交易信息，mfxxList 买方。
 */
public class ZlfjyxxcjYtdActivity extends BaseActivity {

	public String sxid;
	public Map<String, Object> bdcjbxxMap = new HashMap<String, Object>();
	public Map<String, Object> fwjyxxMap = new HashMap<String, Object>();
	public List<Map<String, Object>> mfxxList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		changeTitle("增量房交易信息采集");
		// Null when the activity was started without the extra.
		sxid = getIntent().getStringExtra("sxid");
		// Adding only on a fresh start keeps a restored fragment from being duplicated.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.contanier, new ZlfjyxxcjYtdFragment()).commit();
		}
	}
}
