/*
 * Lists the reduction items being entered, one row per map in items, each titled with its 1-based
 * number. Each row has a nested list from YhjmxmTwoAdapter, which receives the row's map, its
 * position, thirteen field titles and a matching list of type codes. Deletion is not done here:
 * the row's delete button reports the item, its position and the code 2 to the FragmentStatuHd
 * handler, then refreshes the list.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsjmba;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.tools.MyListview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YhjmxmAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is held, not copied, so changes the handler makes to it show up on the
	 * next notifyDataSetChanged.
	 */
	private List<Map<String, Object>> items;
	private FragmentStatuHd statusHandler;
	public YhjmxmAdapter(Context context,List<Map<String, Object>> items,FragmentStatuHd fragmentStatuHd) {
		super();
		this.context = context;
		this.items = items;
		this.statusHandler = fragmentStatuHd;
	}
	
 

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
 
	@Override
	public View getView(final int position, View covenrtView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates and caches the holder only for a new view; recycled views reuse their tagged
		// holder.
		if(covenrtView == null) {
			covenrtView = LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_show, null);
			viewHolder = new ViewHolder(covenrtView);
			covenrtView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) covenrtView.getTag();
		}
		
		//设置删除监听
		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				statusHandler.handleStatus(items.get(position),position,2);
				notifyDataSetChanged();
			}
		});
		//设置标题
		viewHolder.zsxxText.setText("优惠减免项目" + (position + 1));
		

		// A new nested adapter and new title/type lists are built on every bind, so nested rows
		// always reflect the current map at this position.
		YhjmxmTwoAdapter adapter1 = new YhjmxmTwoAdapter(context,items.get(position),position, getItemTitles(), getItemTypes(), statusHandler);
		viewHolder.twoList.setAdapter(adapter1);

		return covenrtView;
	}




	/**
	 * Titles and getItemTypes are matched by index, thirteen each, so adding or removing a title
	 * needs the same change in the type list.
	 */
	private List<String> getItemTitles() {
		List<String> itemTiles = new ArrayList<>();
		itemTiles.add("境内履职地址");
		itemTiles.add("减免税备案事项：");
		itemTiles.add("有效期起：");
		itemTiles.add("有效期止：");
		itemTiles.add("减免性质名称：");
		itemTiles.add("减免性质大类：");
		itemTiles.add("减免性质小类：");
		itemTiles.add("减免征类型：");
		itemTiles.add("减免类型：");
		itemTiles.add("减征税率：");
		itemTiles.add("减征额度：");
		itemTiles.add("减征幅度：");
		itemTiles.add("资产原值：");
		return itemTiles;
	}

	private List<Integer> getItemTypes() {
		List<Integer> itemTypes = new ArrayList<>();
		itemTypes.add(2);
		itemTypes.add(3);
		itemTypes.add(3);
		itemTypes.add(4);
		itemTypes.add(3);
		itemTypes.add(1);
		itemTypes.add(1);
		itemTypes.add(3);
		itemTypes.add(3);
		itemTypes.add(2);
		itemTypes.add(2);
		itemTypes.add(2);
		itemTypes.add(1);
		return itemTypes;
	}

	class ViewHolder{
		private LinearLayout deleteButton; 
		private TextView zsxxText;
		private LinearLayout collapseLayout;
		private MyListview twoList;
		public ViewHolder(View view) {
 			deleteButton = (LinearLayout) view.findViewById(R.id.delete);
			zsxxText = (TextView) view.findViewById(R.id.tv_zsxx);
			twoList = (MyListview) view.findViewById(R.id.item_jntzzzk_two);
			collapseLayout = (LinearLayout) view.findViewById(R.id.xiang_shang_shou_qi_ll);
		}
	}
}
