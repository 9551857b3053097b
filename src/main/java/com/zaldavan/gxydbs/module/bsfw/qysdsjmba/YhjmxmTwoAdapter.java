/*
 * Lists the fields of one relief item map as title/value rows and writes edits straight into that
 * map. The row count follows titles, so types must be at least as long, and each row index doubles
 * as the item key. Editing and choosing both work on the caller's map object, so changes appear in
 * the item without copying back.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsjmba;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.List;
import java.util.Map;

/**
 * The fields of one relief item, one row each: titles.get(i) and the item's value under key "i".
 * Type 1 only shows the value, type 2 is typed in, types 3 and 4 are chosen: a tap reports field i
 * to the handler with status 1.
 */
public class YhjmxmTwoAdapter extends BaseAdapter {
	private final Context context;
	private final Map<String, Object> item;
	private final List<String> titles;
	private final List<Integer> types;
	private final FragmentStatuHd statusHandler;

	public YhjmxmTwoAdapter(Context context, Map<String, Object> item, int position, List<String> titles,
			List<Integer> types, FragmentStatuHd statusHandler) {
		this.context = context;
		this.item = item;
		this.titles = titles;
		this.types = types;
		this.statusHandler = statusHandler;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return item.get("" + position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated for every call and convertView is not reused, so each row
		// carries exactly one watcher or click listener.
		View row = LayoutInflater.from(context).inflate(R.layout.item_yhjmxm_two, parent, false);
		((TextView) row.findViewById(R.id.tv_yhjmxm_title)).setText(titles.get(position));
		TextView shown = (TextView) row.findViewById(R.id.tv_yhjmxm_value);
		TextView typed = (TextView) row.findViewById(R.id.et_yhjmxm_value);
		// Type 2 hides the plain text view and shows the editable one; every other type does the
		// reverse.
		int type = types.get(position);
		(type == 2 ? shown : typed).setVisibility(View.GONE);
		TextView value = type == 2 ? typed : shown;
		// A missing key shows as an empty string rather than the text "null".
		value.setText(item.get("" + position) == null ? "" : item.get("" + position).toString());
		if (type == 2) {
			value.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Each change is trimmed and stored at once, so the item always holds the
					// latest text without a separate save step.
					item.put("" + position, s.toString().trim());
				}
			});
		} else if (type != 1) {
			value.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					statusHandler.handleStatus(item, position, 1);
				}
			});
		}
		return row;
	}
}
