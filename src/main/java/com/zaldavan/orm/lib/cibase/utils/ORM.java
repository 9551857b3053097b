/*
 * Keeps the Application that init receives in one eagerly created instance and reads everything
 * else from it: the package name, a default preference through PreferCIUtils, and the
 * ActivityManager used to end the app. Every method except init and getApplication dereferences
 * that application, so init must run first.
 */
package com.zaldavan.orm.lib.cibase.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.zaldavan.orm.base.prefer.PreferCIUtils;

/**
 * The framework's hold on the app: the Application that init was given, and leaving the app.
 */
public class ORM {
    private static final ORM instance = new ORM();
    private Application application;

    public static ORM getInstance() {
        return instance;
    }

    /** Called once from the app's start, before any other framework call. */
    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    /** The package that the framework's broadcast and service actions are named after. */
    public String getPackageName2() {
        return application.getPackageName();
    }

    /** True when the app runs its H5 pages from its assets, so no update check is made. */
    public boolean isAssetHtml5() {
        // A missing value also fails the "1" comparison, so the result is false then.
        return "1".equals(PreferCIUtils.getInstance(application).getDefaultValueByKey("defaultAssetHtml5"));
    }

    /** Closes every task of the app. */
    public void exitApp() {
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            // getAppTasks lists only this app's tasks; finishAndRemoveTask finishes their
            // activities and drops them from recents.
            task.finishAndRemoveTask();
        }
    }
}
