/*
 * Bottom popup offering four login choices. Tapping a choice reports its code string to the
 * listener. Every tap, including cancel, closes the popup. Callers create it with an Activity, set
 * the listener, then call show.
 */
package com.zaldavan.gxydbs.module.root;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaldavan.gxydbs.R;

/**
 * 登录方式选择：1 实名认证登录，2 短信验证码登录，3 指纹登录，4 图形验证码登录
 */
public class LoginPopWindow extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private onPoPClickListener listener;

    public interface onPoPClickListener {
        void onPopClick(String str);
    }

    public LoginPopWindow(Activity activity) {
        // The popup is full width, sized to its content height, and focusable.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_login_type, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        // A non-null background together with outside touch lets a tap outside close the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        View view = getContentView();
        view.findViewById(R.id.tv_login_smrz).setOnClickListener(this);
        view.findViewById(R.id.tv_login_dxyzm).setOnClickListener(this);
        view.findViewById(R.id.tv_login_zw).setOnClickListener(this);
        view.findViewById(R.id.tv_login_txyzm).setOnClickListener(this);
        view.findViewById(R.id.tv_login_cancel).setOnClickListener(this);
    }

    public void setOnPopClickListener(onPoPClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Shown at the bottom of the activity's decor view with no offset.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Stays null for cancel or any unmapped view, so the listener is not called in those
        // cases.
        String type = null;
        switch (v.getId()) {
            case R.id.tv_login_smrz:
                type = "1";
                break;
            case R.id.tv_login_dxyzm:
                type = "2";
                break;
            case R.id.tv_login_zw:
                type = "3";
                break;
            case R.id.tv_login_txyzm:
                type = "4";
                break;
        }
        // A missing listener is allowed; the popup still closes below.
        if (type != null && listener != null) {
            listener.onPopClick(type);
        }
        dismiss();
    }
}
