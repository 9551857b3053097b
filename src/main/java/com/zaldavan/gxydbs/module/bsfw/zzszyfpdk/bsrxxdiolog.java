/*
 * Shows a dialog listing registered tax handlers, one row per map in the supplied list, and
 * reports which row the user picks. The adapter reads each map with a key set chosen by the app
 * code prefix, masks the phone and ID number when they have the expected length, and may append a
 * role suffix to the name. A row click either calls the caller's OnListener with the row position
 * or, for app codes starting with 10007, first requires the "sfyrd" flag to be "Y" and otherwise
 * offers to open SmxxcjForNxActivity. The dialog is dismissed after every row click.
 */
package com.zaldavan.gxydbs.module.bsfw.zzszyfpdk;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.root.smbs.SmxxcjForNxActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

/**
 * All wiring happens inside the constructor, so no setup calls are needed after construction.
 */
public class bsrxxdiolog extends BaseDialog implements View.OnClickListener {
    LinearLayout bottomLayout;
    TextView cancelView;
    /**
     * The same list object is handed to the adapter, so click positions index the rows and this
     * list identically.
     */
    List<Map<String, Object>> items;
    /**
     * Called on row selection; it must be non-null because the click handler calls it without a
     * check.
     */
    OnListener listener;
    ListView listView;
    TextView titleView;

    /**
     * Caches the three row TextViews in the row's tag so recycled rows skip findViewById.
     */
    private class MyViewhodler {
        TextView idView;
        TextView nameView;
        TextView phoneView;

        private MyViewhodler() {
        }
    }

    /**
     * Reads rows from its own reference, which is the dialog's list.
     */
    private class adapter extends BaseAdapter {
        private List<Map<String, Object>> items;

        public adapter(List<Map<String, Object>> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids only stay tied to rows while the list is not
            // reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewhodler myViewhodler;
            // A null convertView means a fresh row must be inflated; otherwise the holder stored
            // in the tag at inflation is reused.
            if (convertView == null) {
                myViewhodler = new MyViewhodler();
                convertView = View.inflate(bsrxxdiolog.this.mContext, R.layout.list_item_bsrxx1, null);
                myViewhodler.nameView = (TextView) convertView.findViewById(R.id.tv_bsrxm);
                myViewhodler.idView = (TextView) convertView.findViewById(R.id.tv_sfzjhm);
                myViewhodler.phoneView = (TextView) convertView.findViewById(R.id.tv_sjhm);
                convertView.setTag(myViewhodler);
                // Scales the newly inflated row's dimensions for the screen; recycled rows were
                // scaled when first inflated.
                AutoUtils.auto(convertView);
            } else {
                myViewhodler = (MyViewhodler) convertView.getTag();
            }
            // Phone and ID numbers are shown with their middle digits masked
            if (AppSettings.getAppCode().startsWith("10006") || AppSettings.getAppCode().startsWith("10004")) {
                // For app codes starting with 10006 or 10004, the phone comes from "ydhm1" and the
                // name from "bsrxm"; the other branch uses "lxdh" and "yhxm".
                String string = (String) ((Map) this.items.get(position)).get("ydhm1");
                // Null or wrongly sized values are shown as they are, without masking.
                if (string == null || string.length() != 11) {
                    myViewhodler.phoneView.setText(string);
                } else {
                    // The prefix expression equals substring(0, 3), so "13812345678" becomes "138"
                    // + "****" + "5678".
                    myViewhodler.phoneView.setText(string.substring(0, string.length() - string.substring(3).length()) + "****" + string.substring(7));
                }
                string = (String) ((Map) this.items.get(position)).get("sfzjhm");
                if (string == null || string.length() != 18) {
                    myViewhodler.idView.setText(string);
                } else {
                    // Keeps the first 6 and last 4 characters around eight asterisks, so the
                    // length stays 18: "123456789012345678" becomes "123456********5678".
                    myViewhodler.idView.setText(string.substring(0, 6) + "********" + string.substring(14, string.length()));
                }
                if (AppSettings.getAppCode().startsWith("10008")) {
                    // The role suffix follows rylx: "01" legal person, "02" finance head, "03" and
                    // "07" tax handler. Anything else, including a missing rylx (which
                    // concatenates to "null"), gets authorised tax handler.
                    if (("" + ((Map) this.items.get(position)).get("rylx")).equals("01")) {
                        myViewhodler.nameView.setText(((String) ((Map) this.items.get(position)).get("bsrxm")) + "(法人)");
                    } else if (("" + ((Map) this.items.get(position)).get("rylx")).equals("02")) {
                        myViewhodler.nameView.setText(((String) ((Map) this.items.get(position)).get("bsrxm")) + "(财务负责人)");
                    } else if (("" + ((Map) this.items.get(position)).get("rylx")).equals("03")) {
                        myViewhodler.nameView.setText(((String) ((Map) this.items.get(position)).get("bsrxm")) + "(办税人)");
                    } else if (("" + ((Map) this.items.get(position)).get("rylx")).equals("07")) {
                        myViewhodler.nameView.setText(((String) ((Map) this.items.get(position)).get("bsrxm")) + "(办税人)");
                    } else {
                        myViewhodler.nameView.setText(((String) ((Map) this.items.get(position)).get("bsrxm")) + "(授权办税人)");
                    }
                } else {
                    // Concatenating with "" turns a missing name into the text "null" rather than
                    // an empty view.
                    myViewhodler.nameView.setText("" + ((String) ((Map) this.items.get(position)).get("bsrxm")));
                }
            } else {
                String string = (String) ((Map) this.items.get(position)).get("lxdh");
                if (string == null || string.length() != 11) {
                    myViewhodler.phoneView.setText(string);
                } else {
                    myViewhodler.phoneView.setText(string.substring(0, string.length() - string.substring(3).length()) + "****" + string.substring(7));
                }
                string = (String) ((Map) this.items.get(position)).get("sfzjhm");
                if (string == null || string.length() != 18) {
                    myViewhodler.idView.setText(string);
                } else {
                    myViewhodler.idView.setText(string.substring(0, 6) + "********" + string.substring(14, string.length()));
                }
                // Applies the same rylx suffix rules to the "yhxm" name.
                if (AppSettings.getAppCode().startsWith("10008")) {
                    if (("" + ((Map) this.items.get(position)).get("rylx")).equals("01")) {
                        myViewhodler.nameView.setText(((String) ((Map) this.items.get(position)).get("yhxm")) + "(法人)");
                    } else if (("" + ((Map) this.items.get(position)).get("rylx")).equals("02")) {
                        myViewhodler.nameView.setText(((String) ((Map) this.items.get(position)).get("yhxm")) + "(财务负责人)");
                    } else if (("" + ((Map) this.items.get(position)).get("rylx")).equals("03")) {
                        myViewhodler.nameView.setText(((String) ((Map) this.items.get(position)).get("yhxm")) + "(办税人)");
                    } else if (("" + ((Map) this.items.get(position)).get("rylx")).equals("07")) {
                        myViewhodler.nameView.setText(((String) ((Map) this.items.get(position)).get("yhxm")) + "(办税人)");
                    } else {
                        myViewhodler.nameView.setText(((String) ((Map) this.items.get(position)).get("yhxm")) + "(授权办税人)");
                    }
                } else {
                    myViewhodler.nameView.setText("" + ((String) ((Map) this.items.get(position)).get("yhxm")));
                }
            }
            return convertView;
        }
    }

    /**
     * Receives the clicked row position; this dialog always passes an empty string as the second
     * argument.
     */
    public interface OnListener {
        void onSelect(int i, String str);
    }

    /**
     * The header view tv_bt is filled below with a count message.
     */
    public bsrxxdiolog(final Context context, String title, List<Map<String, Object>> items, OnListener listener) {
        super(context, title);
        this.listener = listener;
        this.items = items;
        setContentLayout(R.layout.fragment_bsrxx);
        this.bottomLayout = (LinearLayout) findViewById(R.id.ll_bt);
        // 8 is View.GONE, so the bottom button row takes no space.
        this.bottomLayout.setVisibility(8);
        this.listView = (ListView) findViewById(R.id.lv_zzslb);
        this.listView.setAdapter(new adapter(this.items));
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Selection is gated on real-name verification only for app codes starting with
                // 10007.
                if (AppSettings.getAppCode().startsWith("10007")) {
                    // A missing "sfyrd" is treated like "N". Any value other than "Y" or "N"
                    // produces neither a selection nor a prompt.
                    if (bsrxxdiolog.this.items.get(position).get("sfyrd") != null) {
                        if (bsrxxdiolog.this.items.get(position).get("sfyrd").equals("Y")) {
                            bsrxxdiolog.this.listener.onSelect(position, "");
                        } else if (bsrxxdiolog.this.items.get(position).get("sfyrd").equals("N")) {
                            // Confirming closes the alert and opens the real-name collection
                            // screen; the listener is not called.
                            AnimDialogHelper.alertConfirmMessage(context, "您未进行实名认证，请先进行实名采集后再登录系统,点击确定按钮立即前往采集页面操作。", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                    context.startActivity(new Intent(context, SmxxcjForNxActivity.class));
                                }
                            });
                        }
                    } else {
                        AnimDialogHelper.alertConfirmMessage(context, "您未进行实名认证，请先进行实名采集后再登录系统，点击确定按钮立即前往采集页面操作", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                                context.startActivity(new Intent(context, SmxxcjForNxActivity.class));
                            }
                        });
                    }
                } else {
                    bsrxxdiolog.this.listener.onSelect(position, "");
                }
                // This runs after every branch, so the list closes even when the verification
                // prompt is shown instead of a selection.
                bsrxxdiolog.this.dismiss();
            }
        });
        this.titleView = (TextView) findViewById(R.id.tv_bt);
        // The header reports how many rows were supplied; for example, 3 items gives
        // "共有3位实名办税人，请选择1位".
        this.titleView.setText("共有" + items.size() + "位实名办税人，请选择1位");
        this.cancelView = (TextView) findViewById(R.id.tv_qx);
        // Cancel closes the dialog without notifying the listener.
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsrxxdiolog.this.dismiss();
            }
        });
    }

    /**
     * Required by View.OnClickListener but does nothing; the cancel view uses its own anonymous
     * listener.
     */
    @Override
    public void onClick(View v) {
    }
}
