/*
 * A dialog that lists taxpayer records, each held as a map, in a ListView. Tapping a row passes
 * that row's map to the OnListener and closes the dialog. The cancel text closes the dialog
 * without calling the listener. The bt text goes both to BaseDialog and to the tv_bt label, and
 * the header row ll_bt is hidden.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

/**
 * 纳税人选择弹出框
 */
public class ZrrglXzDjxhDialog extends BaseDialog {
    LinearLayout ll_bt;
    TextView tv_bt;
    TextView tv_qx;
    ListView lv_zzslb;
    OnListener listener;

    /**
     * The list passed in by the caller. The adapter reads the same reference, so row positions
     * match this list.
     */
    List<Map<String, Object>> items;

    public ZrrglXzDjxhDialog(Context context, String bt, List<Map<String, Object>> items,
                             OnListener listener) {
        super(context, bt);
        this.listener = listener;
        this.items = items;

        // Must run before the findViewById calls below, because every view is looked up inside
        // this layout.
        setContentLayout(R.layout.fragment_nsrxxlb);// 调用父类

        ll_bt = (LinearLayout) findViewById(R.id.ll_bt);
        ll_bt.setVisibility(View.GONE);
        lv_zzslb = (ListView) findViewById(R.id.lv_zzslb);
        lv_zzslb.setAdapter(new adapter(this.items));
        tv_bt = (TextView) findViewById(R.id.tv_bt);
        tv_bt.setText(bt);
        tv_qx = (TextView) findViewById(R.id.tv_qx);
        tv_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnListener {
        /**
         * Receives the tapped row's map exactly as it sits in the list. The dialog is dismissed
         * right after this call.
         */
        void onSelected(Map<String, Object> item);
    }

    /**
     * Each row is one list element. getItemId returns the position itself.
     */
    private class adapter extends BaseAdapter {
        private List<Map<String, Object>> items;

        public adapter(List<Map<String, Object>> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MyViewhodler mViewhodler;

            // A row view is inflated only when none is offered for reuse. Its holder is kept in
            // the view's tag, and AutoUtils.auto scales each new view once. Reused views take
            // their holder back from the tag.
            if (convertView == null) {
                mViewhodler = new MyViewhodler();
                convertView = View.inflate(mContext, R.layout.item_dialog_zrrgl, null);
                mViewhodler.tv_dialog_djxh = (TextView) convertView.findViewById(R.id.item_dialog_djxh);
                mViewhodler.tv_dialog_nsrmc = (TextView) convertView.findViewById(R.id.item_dialog_nsrmc);
                mViewhodler.tv_dialog_nsrsbh = (TextView) convertView.findViewById(R.id.item_dialog_nsrsbh);

                convertView.setTag(mViewhodler);
                AutoUtils.auto(convertView);
            } else {
                mViewhodler = (MyViewhodler) convertView.getTag();
            }
            // The click listener is set again on every bind, so a reused view reports its current
            // position instead of the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSelected(items.get(position));
                    dismiss();
                }
            });
            // Each value must be a String or null, because any other type fails the cast. Rows
            // read the keys djxh, nsrmc and nsrsbh.
            mViewhodler.tv_dialog_djxh.setText((String) (items.get(position).get("djxh")));
            mViewhodler.tv_dialog_nsrmc.setText((String) (items.get(position).get("nsrmc")));
            mViewhodler.tv_dialog_nsrsbh.setText((String) (items.get(position).get("nsrsbh")));


            return convertView;
        }
    }

    /**
     * Caches a row's three TextViews so getView does not search for them again on each bind.
     */
    private class MyViewhodler {

        TextView tv_dialog_djxh;
        TextView tv_dialog_nsrmc;
        TextView tv_dialog_nsrsbh;


    }
}
