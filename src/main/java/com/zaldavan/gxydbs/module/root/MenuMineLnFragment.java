/*
 * Builds the Mine tab. The view is inflated once and its controls are kept in fields. onResume
 * redraws them from the current login state, so coming back from the login screen shows the name.
 * Clicks go through one onClick switch. The static openWddb and openWdysq helpers let other
 * screens open the same pages behind the same login check, through openLoggedIn.
 */
package com.zaldavan.gxydbs.module.root;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.mine.bsrgl.BsrglActivity;
import com.zaldavan.gxydbs.module.mine.setting.MineSettingActivity;
import com.zaldavan.gxydbs.module.mine.wddb.WddbActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;

/**
 * 我的：登录者名称或登录按钮，我的待办、我的申请、设置与（单位纳税人的）办税人管理入口。
 */
public class MenuMineLnFragment extends BaseFragment implements View.OnClickListener {

    private TextView nameText;
    private View loginButton;
    /**
     * Hidden in onResume only when a natural person is logged in; logged-out users still see it
     * and are sent to login when they tap it.
     */
    private View bsrglEntry;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_mine, container, false);
        nameText = (TextView) view.findViewById(R.id.tv_mine_name);
        loginButton = view.findViewById(R.id.btn_mine_login);
        loginButton.setOnClickListener(this);
        view.findViewById(R.id.tv_mine_wddb).setOnClickListener(this);
        view.findViewById(R.id.tv_mine_wdysq).setOnClickListener(this);
        view.findViewById(R.id.tv_mine_setting).setOnClickListener(this);
        bsrglEntry = view.findViewById(R.id.tv_mine_bsrgl);
        bsrglEntry.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean loggedIn = PbUtils.isLoggedIn();
        nameText.setText(loggedIn ? MenuIndexFragment.loginName() : "");
        nameText.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        loginButton.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        bsrglEntry.setVisibility(loggedIn && GlobalVar.isZrr() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mine_wddb:
                openWddb(mActivity);
                break;
            case R.id.tv_mine_wdysq:
                openWdysq(mActivity);
                break;
            case R.id.tv_mine_setting:
                mActivity.nextActivity(MineSettingActivity.class);
                break;
            case R.id.tv_mine_bsrgl:
                // Login is checked again at click time, since the state may have changed after
                // onResume ran.
                mActivity.nextActivity(PbUtils.isLoggedIn() ? BsrglActivity.class : LoginActivity.class);
                break;
            // Among the views this fragment registers, only the login button reaches this branch.
            default:
                mActivity.nextActivity(LoginActivity.class);
                break;
        }
    }

    /** 我的待办要查登录纳税人的数据，未登录时先去登录 */
    public static void openWddb(Activity activity) {
        openLoggedIn(activity, new Intent(activity, WddbActivity.class).putExtra("title", "我的待办"));
    }

    /** 我的申请是登录纳税人已保存的申请，未登录时先去登录 */
    public static void openWdysq(Activity activity) {
        // FragmentByActivity receives the fragment class name in the url extra.
        openLoggedIn(activity, new Intent(activity, FragmentByActivity.class).putExtra("title", "我的申请")
                .putExtra("url", WdysqFragment.class.getName()));
    }

    /**
     * The prepared intent is used only when logged in; otherwise it is dropped and the login
     * screen opens instead, so after logging in the user has to start the page again.
     */
    private static void openLoggedIn(Activity activity, Intent intent) {
        activity.startActivity(PbUtils.isLoggedIn() ? intent : new Intent(activity, LoginActivity.class));
    }
}
