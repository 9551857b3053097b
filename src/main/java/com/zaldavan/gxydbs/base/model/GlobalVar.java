/*
 * As the Application object it stores itself in instance when constructed, so getInstance and
 * getContext serve any code that runs afterwards. Login state lives in fields set one at a time;
 * setUser and setBsrxx each rebuild the agent details, which setExtras mirrors into a fresh
 * jbrMap. clearUserData resets all of it, including the static zrr flag.
 */
package com.zaldavan.gxydbs.base.model;

import android.app.Application;
import android.content.Context;

import com.zaldavan.gxydbs.module.bsfw.yjhf.MyPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用实例与登录状态：登录用户、纳税人登记信息、办税人、经办人信息、系统参数、登录标志。
 */
public class GlobalVar extends Application {
    private static GlobalVar instance;
    /** 皮肤与主题色设置，应用创建时打开 */
    public static MyPreference mPreference;
    /**
     * Static, so it is shared rather than per instance; setZrr is an instance method that still
     * writes this shared field.
     */
    private static boolean zrr;

    private User user;
    private Nsrdjxx nsrdjxx;
    private Bsrxx bsrxx;
    private Extras extras;
    /**
     * Starts as an empty AppXtcs rather than null, and clearUserData leaves it as it is.
     */
    private AppXtcs xtcs = new AppXtcs();
    /** 经办人信息（jbrmc、jbrsfzjhm、lxdh），随 setExtras 更新 */
    public Map<String, Object> jbrMap = new HashMap<String, Object>();
    private boolean login;

    public GlobalVar() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPreference = new MyPreference(this);
    }

    public static GlobalVar getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /** 是否自然人登录 */
    public static boolean isZrr() {
        return zrr;
    }

    public void setZrr(boolean zrr) {
        GlobalVar.zrr = zrr;
    }

    /**
     * 登录用户。（名称带 _2：Application 继承的 Context 已有 getUser()，返回 UserHandle。）
     */
    public User getUser_2() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        fillExtras();
    }

    public Nsrdjxx getNsrdjxx() {
        return nsrdjxx;
    }

    public void setNsrdjxx(Nsrdjxx nsrdjxx) {
        this.nsrdjxx = nsrdjxx;
    }

    public Bsrxx getBsrxx() {
        return bsrxx;
    }

    public void setBsrxx(Bsrxx bsrxx) {
        this.bsrxx = bsrxx;
        fillExtras();
    }

    /** 经办人：单位登录时选定的办税人，否则登录的本人 */
    private void fillExtras() {
        // Example: with a Bsrxx set, its bsrxm and sfzjhm are used and lxdh stays null even if the
        // user has one; with neither set, an empty Extras is stored, so jbrMap holds the three
        // keys with null values.
        Extras agent = new Extras();
        if (bsrxx != null) {
            agent.setJbrmc(bsrxx.getBsrxm());
            agent.setJbrsfzjhm(bsrxx.getSfzjhm());
        } else if (user != null) {
            agent.setJbrmc(user.getYhxm());
            agent.setJbrsfzjhm(user.getSfzjhm());
            agent.setLxdh(user.getLxdh());
        }
        setExtras(agent);
    }

    public Extras getExtras() {
        return extras;
    }

    public void setExtras(Extras extras) {
        this.extras = extras;
        // A new map each time, so anyone still holding the old jbrMap keeps the old values.
        jbrMap = new HashMap<String, Object>();
        if (extras != null) {
            jbrMap.put("jbrmc", extras.getJbrmc());
            jbrMap.put("jbrsfzjhm", extras.getJbrsfzjhm());
            jbrMap.put("lxdh", extras.getLxdh());
        }
    }

    public AppXtcs getXtcs() {
        return xtcs;
    }

    public void setXtcs(AppXtcs xtcs) {
        this.xtcs = xtcs;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    /** 退出登录：清除用户、纳税人、办税人、经办人信息与登录标志；清除后返回 true */
    public boolean clearUserData() {
        user = null;
        nsrdjxx = null;
        bsrxx = null;
        // setExtras(null) leaves jbrMap empty, not null.
        setExtras(null);
        login = false;
        zrr = false;
        return true;
    }
}
