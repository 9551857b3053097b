/*
 * Feeds a RecyclerView from one mixed list: getItemViewType picks heading or cell from the item's
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder writes the text and,
 * for cells, a click handler that forwards to the item's page.
 */
package com.zaldavan.gxydbs.widget.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.root.common.helper.PageForwardHelper;

import java.util.List;

/**
 * 菜单列表：String 为分组标题行，Object[] 为菜单项（[2] 名称），点击打开其页面。
 */
public class AutoRVMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<Object> items;

    public AutoRVMenuAdapter(Activity activity, List<Object> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is a String heading and 1 anything else; onCreateViewHolder relies on these two
        // values.
        return items.get(position) instanceof String ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(
                viewType == 0 ? R.layout.item_menu_heading : R.layout.item_menu_cell, parent, false);
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract; binding reads
        // itemView directly.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Object item = items.get(position);
        // Both layouts must have a TextView as their root view, or this cast fails.
        TextView text = (TextView) holder.itemView;
        if (item instanceof String) {
            text.setText((String) item);
            return;
        }
        text.setText((String) ((Object[]) item)[2]);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument is read at click time, so a changed SFQYSM value takes effect
                // without rebinding.
                PageForwardHelper.forward((BaseActivity) activity, item, "Y".equals(GlobalVar.getInstance().getXtcs().getSFQYSM()));
            }
        });
    }
}
