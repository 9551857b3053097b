/*
 * Decides whose account is being verified before the parent view is built. It then sends the
 * completed capture to SmxxqrActivity instead of the parent's follow-up page.
 */
package com.zaldavan.gxydbs.module.root.tyqx.smrz;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.module.root.smbs.CjsfzxxFragment;

/**
 * 实名认证：身份证信息（识别结果为继承的 xm、sfzh 等）与待认证的用户：宿主的 extras yhid、yhm、mm，
 * 没有时为登录的用户；注册时由注册页填入 yhm、bdsjh、mm、dzyx、zcsj。token 为扫码实名的令牌（isSM 扫码，
 * isQX 已授权）。证件齐全后到实名信息确认页。
 */
public class SmrzFragment extends CjsfzxxFragment {

    public static String yhid = "";
    public static String yhm = "";
    public static String bdsjh = "";
    public static String mm = "";
    public static String dzyx = "";
    public static String zcsj = "";
    public static String token = "";
    public static boolean isSM = false;
    public static boolean isQX = false;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle extras = getArguments();
        User user = GlobalVar.getInstance().getUser_2();
        // A "yhm" key in the host extras takes priority over the logged-in user. When neither is
        // present, the static fields keep their previous values. bdsjh is filled only from the
        // logged-in user, and mm only from the extras.
        if (extras.containsKey("yhm")) {
            yhid = extras.getString("yhid", "");
            yhm = extras.getString("yhm", "");
            mm = extras.getString("mm", "");
        } else if (user != null) {
            yhid = user.getYhid();
            yhm = user.getYhm();
            bdsjh = user.getLxdh();
        }
        // The parent resets only its own card fields, so the account fields set above survive.
        return super.createViewImpl(inflater, container, savedInstanceState);
    }

    @Override
    protected void next(Intent intent) {
        // The prepared intent and its rysfDm extra are not used here. The parent's next has
        // already updated SmxxbcActivity.djxh when djxh was given.
        startActivity(new Intent(getActivity(), SmxxqrActivity.class));
    }
}
