/*
 * Opens the page for a menu entry array whose slot 0 is the function id, slot 1 the page class and
 * slot 2 the display name. forward runs three gates in a fixed order: login required, then
 * real-name taxpayer selection, then page not yet available. Each gate ends the call, and only an
 * item that passes all of them is opened, with its title and id in the extras.
 */
package com.zaldavan.gxydbs.module.root.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsrActivity;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.module.root.LoginActivity;

/**
 * 打开菜单项 {gnId, 页面类, 名称, ...} 的页面：Activity 直接打开，Fragment 由 FragmentByActivity 承载。
 */
public class PageForwardHelper {

    public static void forward(BaseActivity activity, Object item, boolean sfqysm) {
        Object[] menuItem = (Object[]) item;
        // This gate runs first, so an anonymous user is always sent to login before any other
        // check. Login state also guards the real-name check below.
        if (!PbUtils.isLoggedIn() && FunctionManager.needsLogin((String) menuItem[0])) {
            activity.nextActivity(LoginActivity.class);
            return;
        }
        // 启用实名办税时，纳税人须先选定实名办税人；结果(请求码 3)由 MainActivity 处理
        if (sfqysm && PbUtils.isLoggedIn() && !GlobalVar.isZrr() && GlobalVar.getInstance().getBsrxx() == null) {
            Intent intent = new Intent(activity, SmbsrActivity.class);
            intent.putExtra("xzbsr", "1");
            activity.startActivityForResult(intent, 3);
            return;
        }
        Class<?> page = (Class<?>) menuItem[1];
        if (page == null) {
            AnimDialogHelper.alertConfirmMessage(activity, menuItem[2] + "暂未开放");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", (String) menuItem[2]);
        bundle.putString("id", (String) menuItem[0]);
        // Activity subclasses are launched directly. Anything else is treated as a Fragment, and
        // its class name goes in "url" for FragmentByActivity to host.
        if (Activity.class.isAssignableFrom(page)) {
            activity.nextActivity(page, false, bundle);
        } else {
            bundle.putString("url", page.getName());
            activity.nextActivity(FragmentByActivity.class, false, bundle);
        }
    }
}
