/*
 * Multi-select dialog that shows one block per record of dataList. Each block has a checkbox, a
 * heading made of the dialog title and a 1-based number, and an inner list pairing each label in
 * titles with the record's value under the key at the same index in keys. The outer adapter and
 * the confirm button share checkedStates, a map from row position to Boolean: getCount fills it
 * with false, and the checkboxes toggle it. Confirming dismisses the dialog, walks dataList in
 * order, collects the checked records and hands them to the callback.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorDiologTextView;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyChooseDialog extends BaseDialog {
	private TextView titleView;
	private ScrollListView listView;
	private ColorDiologTextView sureButton;
	private String title="";
	/**
	 * Keyed by row position rather than by record, so a state stays tied to the record only while
	 * dataList keeps its order; values are read back with a Boolean cast.
	 */
	private Map<Integer, Object> checkedStates = new HashMap<Integer, Object>();
	public interface CallBackMap {
		void onSelected(List<Map<String, Object>> data);
	}
	public KeyChooseDialog(final Context context, String title, final List<String> keys, final List<String> titles, 
			final List<Map<String, Object>> dataList, final CallBackMap callback) {
		super(context);
		setContentLayout(R.layout.fragment_choosedialog);
		titleView = (TextView) findViewById(R.id.tv_jgmc);
		this.title=title;
		// The ll_bt section of the shared layout is hidden in this dialog.
		LinearLayout bt=(LinearLayout)findViewById(R.id.ll_bt);
		bt.setVisibility(View.GONE);

		listView= (ScrollListView) findViewById(R.id.lv_zzslb);
		sureButton = (ColorDiologTextView) findViewById(R.id.tv_sure);
		titleView.setText(title);
		listView.setAdapter(new MyAdapter(context, keys, titles, dataList));
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				KeyChooseDialog.this.dismiss();
				// Reads checkedStates for every index, relying on getCount having filled each
				// position; the selected records keep dataList order.
				for (int i = 0; i < dataList.size(); i++) {
					if ((Boolean) checkedStates.get(i)) {
						selectedItems.add(dataList.get(i));
					}
				}
				callback.onSelected(selectedItems);
			}
		});
	}
	
	/**
	 * Filled only by the confirm listener and passed to the callback as this same list instance.
	 */
	private List<Map<String, Object>> selectedItems = new ArrayList<Map<String, Object>>();
	class MyAdapter extends BaseAdapter{
		Context context;
		List<Map<String, Object>> dataList;
		List<String> keys;
		List<String> titles;
		public MyAdapter(Context c,List<String> keys,List<String> titles,List<Map<String, Object>> dataList){
			context=c;
			this.dataList=dataList;
			this.keys=keys;
			this.titles=titles;
		}
		@Override
		public int getCount() {
			// Every count query first sets any position without an entry to false, so getView and
			// the sure button always find an entry.
			initCheckedStates();
			return dataList.size();
		}
		/**
		 * Adds false only for positions not yet present, so checks made earlier survive later
		 * count queries.
		 */
		public void initCheckedStates() {
			if (dataList.size() > 0) {
				for (int i = 0; i < dataList.size(); i++) {
					if (!checkedStates.containsKey(i)) {
						checkedStates.put(i, false);
					}
				}
			}
		}
		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position,View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = null;
			if(convertView == null){
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.fragment_choosedialog_listview, null);
				holder.innerList=(ScrollListView)view.findViewById(R.id.fragmentlistview);
				holder.checkBox=(CheckBox)view.findViewById(R.id.cb_choose);
				holder.titleView=(TextView)view.findViewById(R.id.tv_xyjjgxx_title);
				view.setTag(holder);
			}else{
				view=convertView;
				holder=(ViewHolder) view.getTag();
			}
			final ViewHolder holderRef=holder;
			// Set on every bind, not only at inflation, because a recycled row must toggle the
			// state of the position it now shows; the listener captures that position.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Flips the stored state and mirrors it onto the box, so the map stays what
					// the confirm button reads.
					if((Boolean) checkedStates.get(position)){

						checkedStates.put(position, false);
						holderRef.checkBox.setChecked(false);
					}else{
						checkedStates.put(position, true);
						holderRef.checkBox.setChecked(true);
					}
				}
			});
			// Example: title "A" at position 0 gives "A(1)".
			holder.titleView.setText(title+"("+(position+1)+")");
			// A new inner adapter on each bind; the arguments pass titles as the labels and keys
			// as the lookup keys.
			ItemAdapter adapter=new ItemAdapter(context, titles, keys, dataList.get(position));
			holder.innerList.setAdapter(adapter);
			// Restores this position's state, since a recycled row still shows the box of the row
			// it showed before.
			holder.checkBox.setChecked((Boolean) checkedStates.get(position));
			return view;
		}
		class ViewHolder{
			CheckBox checkBox;
			ScrollListView innerList;
			TextView titleView;
		}
		
	}
	class ItemAdapter extends BaseAdapter{
		Context context;
		List<String> items;
		Map<String, Object> valueMap;
		List<String> keys;
		public ItemAdapter(Context c,List<String> items,List<String> keys,Map<String, Object> valueListMap){
			this.context=c;
			this.items=items;
			this.valueMap=valueListMap;
			this.keys=keys;
		}
		@Override
		public int getCount() {
			// Row count follows titles, so keys needs at least as many entries as titles.
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolders holder=null;
			View view=null;
			if(convertView==null){
				holder=new ViewHolders();
				view=LayoutInflater.from(context).inflate(R.layout.item_keychoose_dialog, null);
				holder.titleView=(TextView)view.findViewById(R.id.tv_ch_title);
				holder.valueView=(TextView)view.findViewById(R.id.tv_ch_value);
				view.setTag(holder);
			}else{
				view=convertView;
				holder=(ViewHolders) view.getTag();
			}
			holder.titleView.setText(items.get(position));
			// Looks up the value by the key at the same index as the label; a missing key shows as
			// the text "null" through string concatenation.
			holder.valueView.setText(""+valueMap.get(keys.get(position)));
			return view;
		}
		class ViewHolders{
			TextView titleView;
			TextView valueView;
		}
		
	}
}
