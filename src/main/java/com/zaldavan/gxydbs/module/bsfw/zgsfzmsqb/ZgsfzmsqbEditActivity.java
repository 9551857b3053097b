/*
 * Base page for one part of the residency certificate application. A subclass assigns fields,
 * keys, required and pickers, then calls open(), which copies values from target() into the views
 * and wires the clicks. Saving checks the required views, then valid(), then writes every field
 * back and finishes; a failed check leaves the map untouched.
 */
package com.zaldavan.gxydbs.module.bsfw.zgsfzmsqb;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;

import java.util.List;
import java.util.Map;

/**
 * 中国税收居民身份证明申请的一页：fields 的各视图与 keys 的各键对应，打开时显示 target() 中已填的，
 * 保存时写回（CheckBox 为 Boolean），须填的（required）为空时不保存；pickers 的视图点开从码表选。
 */
abstract class ZgsfzmsqbEditActivity extends BaseActivity implements View.OnClickListener {

    abstract Map<String, Object> target();

    int[] fields;
    String[] keys;
    int[] required = {};
    int[] pickers = {};

    abstract List<Map<String, Object>> pickerItems(int viewId);

    void open(int layout, String title) {
        inflateContentView(layout);
        changeTitle(title);
        for (int i = 0; i < fields.length; i++) {
            // target() is called on every pass and again when saving, so a subclass must return
            // the same map each time.
            Object value = target().get(keys[i]);
            View view = findViewById(fields[i]);
            // A CheckBox is ticked only for Boolean.TRUE; a null value leaves a text view showing
            // its layout default.
            if (view instanceof CheckBox) {
                ((CheckBox) view).setChecked(Boolean.TRUE.equals(value));
            } else if (value != null) {
                ((TextView) view).setText(value.toString());
            }
        }
        for (int id : pickers) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.btn_zgsfzmsqb_save).setOnClickListener(this);
    }

    boolean valid() {
        return true;
    }

    String text(int id) {
        return ((TextView) findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Only picker views and the save button get this listener, so any other id is treated as a
        // picker whose hint titles the dialog.
        if (v.getId() != R.id.btn_zgsfzmsqb_save) {
            PbUtils.showPickerDialog(this, ((TextView) v).getHint().toString(), (TextView) v, pickerItems(v.getId()));
            return;
        }
        for (int id : required) {
            if (text(id).isEmpty()) {
                toast("请填写" + ((TextView) findViewById(id)).getHint());
                return;
            }
        }
        if (!valid()) {
            return;
        }
        for (int i = 0; i < fields.length; i++) {
            View view = findViewById(fields[i]);
            // Blank optional text is stored as an empty string, replacing any earlier value under
            // that key.
            target().put(keys[i], view instanceof CheckBox ? (Object) ((CheckBox) view).isChecked() : text(fields[i]));
        }
        finish();
    }
}
