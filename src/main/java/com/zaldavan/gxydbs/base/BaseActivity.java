/*
 * Base screen for the app's activities. It sets a shared frame (status-bar spacer, action bar,
 * load-error and no-data panels, search bar) into which subclasses inflate their own layout, and
 * exposes that frame's views through getters. onCreate applies the saved font-size theme,
 * registers the activity for chat notification events and, when a user is logged in, starts an
 * idle timer. Every touch restarts that timer, and if 30 minutes pass with no touch the user data
 * is cleared and a login screen opens. Back presses can restore a hidden first fragment instead of
 * leaving the screen.
 */
package com.zaldavan.gxydbs.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseAlertDialog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.ExitUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.GroupChatOnlineActivity;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.MenuOneSgyzxTalkActivity;
import com.zaldavan.gxydbs.module.root.LoginActivity;
import com.zaldavan.gxydbs.module.root.MenuIndexFragment;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginActivity;
import com.zaldavan.gxydbs.utils.http.HttpClientUtils;

import java.util.List;
import java.util.TimerTask;

/***
 * activity基类
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Callback for the retry text, installed through setOnRetryListener.
     */
    public interface onRetryListener {
        /**
         * 点击重试后要执行的逻辑操作
         */
        public void onRetry();
    }

    protected Context mContext;
    protected TextView mActionBarTitle, mActionBarRightTxt;
    protected RelativeLayout mMenu, mBackLayout;
    protected String mActionBarTitleStr;
    protected ImageView mBackBtn, mMy, mHelp, mSaoyiSao, mTouxiang, mGengduo;
    protected LinearLayout mActionBar, linear_bar, mll_base_center, mRightLayout;
    private LinearLayout loadErrorLayout, noDataLayout, searchLayout, edSearchLayout;
    private TextView retryText, exitText, iconTitle, leftText,btnYdt, backText, searchHistoryText;
    protected ImageView miv_jian_tou;
    private EditText searchEditText;
    private FrameLayout autoYdtLayout;
    private ImageView ydtImage;

    /**
     * Starts false. While true, every onPause shows a warning toast, whatever caused the pause.
     */
    private boolean warnOnOverlay = false; // 显示被覆盖信息
    private PowerManager.WakeLock wakeLock;
    /**
     * Static, so one counter is shared by every BaseActivity instance. Each restart bumps it, and
     * a delayed message acts only if its what still equals the current value.
     */
    private static int timerToken;
    /**
     * Set by stopTimer so that a message already queued with the current token does nothing.
     * startIdleTimer clears it again.
     */
    private boolean timerStopped = false;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms. It is used both as the idle delay and as the wake lock's
     * auto-release timeout.
     */
    private long timeoutMillis = 30 * 60 * 1000;
    private long lastActivityTime;
    /**
     * Built during field initialisation with the no-argument constructor, so it uses the looper of
     * the thread creating the activity, and idle messages are handled on that thread.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("tag", "time=" + msg.what + "------" + timerToken);
            // Messages from earlier restarts carry an older token and fall through. For example,
            // if the token was 5 and three touches follow, it becomes 8, so the messages tagged 6
            // and 7 are ignored and only 8 can log out.
            if (msg.what == timerToken && !timerStopped) {
                stopTimer();
                logoutAndReturnToLogin();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {//重写onCreate方法
        super.onCreate(savedInstanceState);
        // setTheme must run before setContentView so the chosen text size applies to the inflated
        // views. A value of 0 picks small, 1 picks middle, and any other value, such as 2 or -1,
        // picks big.
        int fontSize = PbUtils.getFontSize(this);
        if (fontSize == 0) {
            setTheme(R.style.Default_TextSize_Small);
        } else if (fontSize == 1) {
            setTheme(R.style.Default_TextSize_Middle);
        } else {
            setTheme(R.style.Default_TextSize_Big);
        }
        // The activity is recorded in the static ExitUtils.activityList.
        ExitUtils.activityList.add(this);

        // activity_base must be set before the next two calls, which look up its views.
        // configureActionBar also assigns mContext, which onEvent and alert need.
        setContentView(R.layout.activity_base);
        adjustForStatusBar();
        configureActionBar();
        if (PbUtils.isLoggedIn()) {
            startIdleTimer();
        }
        // Registering lets JMessageClient deliver NotificationClickEvent to onEvent, and onDestroy
        // undoes it.
        JMessageClient.registerEventReceiver(this);
        JMessageClient.setNotificationMode(0);
    }

    /**
     * Restarts the idle countdown. It clears the stopped flag, swaps the wake lock for a new
     * partial one held for up to timeoutMillis, and posts a message tagged with a fresh token.
     */
    private void startIdleTimer() {
        Log.e("tag", "startTimer");
        timerStopped = false;
        // 释放上一次的wakeLock，避免重复持有
        releaseWakeLock();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getLocalClassName());
        wakeLock.acquire(timeoutMillis);
        // Earlier queued messages are not removed. Bumping the token is what makes them inert.
        timerToken++;
        timerHandler.sendEmptyMessageDelayed(timerToken, timeoutMillis);
    }

    /**
     * The already queued message stays in the handler but is ignored until startIdleTimer runs
     * again.
     */
    public void stopTimer() {
        Log.e("tag", "stopTimer");
        timerStopped = true;
        releaseWakeLock();
    }

    private void releaseWakeLock() {
        // The isHeld check skips a lock that is no longer held, such as one whose timed acquire
        // has already expired. Releasing such a lock would throw.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * 设置增高的状态栏
     */
    private void adjustForStatusBar() {
        //判断是否4.4以上系统，因为4.4版本以下无法增高
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A translucent status bar lets content draw under it. linear_bar is then sized to the
            // status bar's height so the action bar sits below it, and ydtImage gets the same top
            // margin. Below KitKat, both views stay unassigned.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            linear_bar = (LinearLayout) findViewById(R.id.ll_increase_actionbar_layout);
            int statusHeight = getStatusBarHeight();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
            linear_bar.setLayoutParams(lp);
            linear_bar.setVisibility(View.VISIBLE);
            ydtImage = (ImageView) findViewById(R.id.iv_ydt);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, statusHeight, 0, 0);
            ydtImage.setLayoutParams(layoutParams);

        }

    }

    /**
     * 获取状态栏的高度，便于设置增高的高度
     */
    public int getStatusBarHeight() {
        // Reads the internal status_bar_height dimen through reflection. Any failure is printed
        // and 0 is returned, which gives the spacer no height.
        int result = 0;
        int resourceId = 0;
        try {
            Class<?> rClass = Class.forName("com.android.internal.R$dimen");
            Object object = rClass.newInstance();
            resourceId = Integer.parseInt(rClass.getField("status_bar_height").get(object).toString());
            result = this.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (warnOnOverlay) {// 只要界面消失就弹框
            toast("您当前界面被覆盖，请确认环境是否安全");
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so notification events stop reaching this activity
        // once it is destroyed.
        JMessageClient.unRegisterEventReceiver(this);
        releaseWakeLock();
        HttpClientUtils.cancelAll();
    }

    /**
     * 如何处理通知栏点击
     *
     * @param event 点击通知栏上的通知事件，点击哪条就跳转哪条
     */
    public void onEvent(NotificationClickEvent event) {
        cn.jpush.im.android.api.model.Message msg = event.getMessage();
        String hytxt;
        // The target type's string picks the screen. "single" opens the one-to-one chat keyed by
        // the sender's user name. Any other type is cast to GroupInfo and opens the group chat.
        if (msg.getTargetType().toString().equals("single")) {
            UserInfo userInfo = (UserInfo) msg.getTargetInfo();
            hytxt = userInfo.getNickname();
            Intent intent = new Intent(mContext, MenuOneSgyzxTalkActivity.class);
            intent.putExtra("sgydm", msg.getFromUser().getUserName());
            intent.putExtra("title", hytxt);
            mContext.startActivity(intent);
        } else {
            GroupInfo groupInfo = (GroupInfo) msg.getTargetInfo();
            long groupid = groupInfo.getGroupID();
            hytxt = groupInfo.getGroupName();
            Intent intent = new Intent(mContext, GroupChatOnlineActivity.class);
            // The numeric group id is sent as a string under the key username, for example 12345
            // becomes "12345".
            intent.putExtra("username", groupid + "");
            intent.putExtra("title", hytxt);
            mContext.startActivity(intent);
        }
    }

    /**
     * 设置actionbar
     **/
    public void configureActionBar() {
        // Any exception during these lookups is swallowed, leaving the later fields null. The
        // hide/show methods below null-check before use, but the load-state and retry methods do
        // not.
        try {
            // mContext is assigned here rather than at its declaration, so it stays null until
            // this method runs.
            mContext = this;
            mActionBar = (LinearLayout) findViewById(R.id.ActionBar);
            mBackLayout = (RelativeLayout) findViewById(R.id.rl_back_layout);
            mRightLayout = (LinearLayout) findViewById(R.id.rl_right_layout);
            mMenu = (RelativeLayout) findViewById(R.id.ActionbarMenu);
            mActionBarTitle = (TextView) findViewById(R.id.title);
            mActionBarTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
            mActionBarRightTxt = (TextView) findViewById(R.id.tv_right_txt);
            mll_base_center = (LinearLayout) findViewById(R.id.ll_base_center);
            retryText = (TextView) findViewById(R.id.tv_chong_shi);
            mHelp = (ImageView) findViewById(R.id.help);
            mMy = (ImageView) findViewById(R.id.my);
            mBackBtn = (ImageView) findViewById(R.id.back);
            mSaoyiSao = (ImageView) findViewById(R.id.iv_saoyisao);
            mTouxiang = (ImageView) findViewById(R.id.iv_touxiang);
            mGengduo = (ImageView) findViewById(R.id.iv_gengduo);
            loadErrorLayout = (LinearLayout) findViewById(R.id.ll_wang_luo_jia_zai_shi_bai);
            noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
            searchLayout = (LinearLayout) findViewById(R.id.ll_search);
            edSearchLayout = (LinearLayout) findViewById(R.id.ll_ed_search);
            searchEditText = (EditText) findViewById(R.id.ed_search);
            searchHistoryText = (TextView) findViewById(R.id.tv_search_ssls);
            iconTitle = (TextView) findViewById(R.id.tv_icon_title);
            // The icon title text depends on the app-code prefix. With none of the four prefixes,
            // the layout's own text stays.
            if (AppSettings.getAppCode().startsWith("10004")) {
                iconTitle.setText("国家税务总局西藏自治区电子税务局");
            } else if (AppSettings.getAppCode().startsWith("10006")) {
                iconTitle.setText("国家税务总局辽宁省电子税务局");
            } else if (AppSettings.getAppCode().startsWith("10007")) {
                iconTitle.setText("国家税务总局宁夏回族自治区\n电子税务局");
            } else if (AppSettings.getAppCode().startsWith("10008")) {
                iconTitle.setText("国家税务总局吉林省电子税务局");
            }
            exitText = (TextView) findViewById(R.id.tv_tuichu);
            btnYdt = (TextView) findViewById(R.id.tv_btn_ydt);
            autoYdtLayout = (FrameLayout) findViewById(R.id.auto_fl_ydt);
            miv_jian_tou = (ImageView) findViewById(R.id.iv_jian_tou);
            leftText = (TextView) findViewById(R.id.txt_left);
            backText = (TextView) findViewById(R.id.tv_back_txt);
            mBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            backText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Does nothing until setOnRetryListener installs a real handler.
            retryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * 将子类的布局加载到内容区域
     *
     * @param layoutID view的资源id
     */

    public void inflateContentView(int layoutID) {
        // Needs activity_base already set by onCreate. The child layout is inflated into, and
        // attached to, the ContentView container.
        ViewGroup ViewID = (ViewGroup) findViewById(R.id.ContentView);
        getLayoutInflater().inflate(layoutID, ViewID);
    }

    public void hideActionBar() {
        if (mActionBar != null) {
            mActionBar.setVisibility(View.GONE);
        }
    }

    public void showActionBar() {
        if (mActionBar != null) {
            mActionBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing true hides the status-bar spacer and false shows it. Nothing happens below KitKat,
     * where linear_bar is never assigned.
     */
    public void hideIncreaseActionBar(boolean isGone) {// 控制linear_bar是否显示（如果为true，则隐藏linear_bar）
        if (linear_bar != null) {
            if (isGone) {
                linear_bar.setVisibility(View.GONE);
            } else {
                linear_bar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideBackBtn() {
        if (mBackBtn != null) {
            mBackBtn.setVisibility(View.GONE);
        }
    }

    public void hideBackLayout() {
        if (mBackLayout != null) {
            mBackLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 改变标题文字
     **/
    public void changeTitle(String value) {
        // mActionBarTitleStr is only updated when the title view exists.
        if (mActionBarTitle != null) {
            mActionBarTitleStr = value;
            this.mActionBarTitle.setText(mActionBarTitleStr);
        }
    }


    /**
     * Hook run at the start of every back press, before any fragment handling. It is empty by
     * default.
     */
    protected void onBackBtnClicked() {

    }

    @Override
    public void onBackPressed() {
        onBackBtnClicked();
        FragmentManager fManager = getSupportFragmentManager();
        List<Fragment> frags = fManager.getFragments();
        // With an empty back stack and a hidden first fragment, back removes every later fragment
        // and shows fragment 0 instead of leaving. For example, with [A hidden, B, C], C and then
        // B are removed and A is shown. Every other case runs the default back behaviour.
        if (fManager.getBackStackEntryCount() == 0 && frags != null && frags.size() > 0) {
            if (frags.get(0) != null && frags.get(0).isHidden()) {

                // Counts down to index 1, so fragment 0 is never removed.
                for (int i = frags.size() - 1; i > 0; i--) {
                    if (frags.get(i) != null) {
                        fManager.beginTransaction().remove(frags.get(i)).commit();
                    }
                }
                fManager.beginTransaction().show(frags.get(0)).commit();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void clearBackStack() {
        FragmentManager fManager = getSupportFragmentManager();
        // popBackStackImmediate returns false once nothing is left, which ends the loop with the
        // stack empty.
        while (fManager.popBackStackImmediate()) {

        }
    }

    public void nextActivity(Class<?> cls) {
        nextActivity(cls, false);
    }

    /**
     * leave defaults to false and the extras to an empty Bundle.
     */
    public void nextActivity(Class<?> cls, boolean leave) {
        nextActivity(cls, leave, new Bundle());
    }

    public void nextActivity(Class<?> cls, boolean leave, Bundle bd) {
        Intent i = new Intent(this, cls);
        i.putExtras(bd);
        startActivity(i);
        // With leave true, the current activity finishes right after starting the next one.
        if (leave) {
            this.finish();
        }
    }

    public void toast(String msg) {
        PbUtils.showToast(this, msg);
    }

    public void alert(String message, DialogInterface.OnClickListener... clickListeners) {
        // Uses mContext, so this needs configureActionBar to have run.
        BaseAlertDialog alertDialog = BaseAlertDialog.create(mContext, message);
        // With zero listeners, the confirm button just dismisses. One listener is bound to the
        // confirm button. Two or more add a cancel button bound to the second listener, and any
        // further ones are ignored.
        if (clickListeners == null || clickListeners.length == 0) {
            alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (clickListeners.length == 1) {
            alertDialog.setPositiveButton("确定", clickListeners[0]);
        } else {
            alertDialog.setPositiveButton("确定", clickListeners[0]);
            alertDialog.setNegativeButton("取消", clickListeners[1]);
        }
        alertDialog.show();
    }

    public RelativeLayout getmMenu() {
        return mMenu;
    }

    public LinearLayout getmRightLayout() {
        return mRightLayout;
    }

    public ImageView getmMy() {
        return mMy;
    }

    public ImageView getmBackBtn() {
        return mBackBtn;
    }

    public TextView getmBackTxt(){
        return backText;
    }

    public ImageView getmSaoyisao() {
        return mSaoyiSao;
    }

    public ImageView getmTouxiang() {
        return mTouxiang;
    }

    public ImageView getmGengduo() {
        return mGengduo;
    }

    public TextView getmActionBarRightTxt() {
        return mActionBarRightTxt;
    }

    public TextView getmActionBarTitle() {
        return mActionBarTitle;
    }

    public LinearLayout getmll_base_center() {
        return mll_base_center;
    }

    public LinearLayout getmSearchll() {
        return searchLayout;
    }

    public LinearLayout getmEdSearchll() {
        return edSearchLayout;
    }

    public EditText getmSearchEditText() {
        return searchEditText;
    }

    public TextView getmTvSearch() {
        return searchHistoryText;
    }

    public TextView getMtv_icon_title() {
        return iconTitle;
    }

    public TextView getmTuiChu() {
        return exitText;
    }

    public TextView getmBtnYdt() {
        return btnYdt;
    }

    public FrameLayout getAuto_fl_ydt() {
        return autoYdtLayout;
    }

    public ImageView getmIv_jian_tou() {
        return miv_jian_tou;
    }

    public TextView getmTxt_left() {
        return leftText;
    }

    public RelativeLayout getmBackLayout() {
        return mBackLayout;
    }

    /**
     * 加载数据失败
     */
    public void loadDataError() {
        // Shows the error panel and hides the no-data panel. loadDataNull below changes only the
        // no-data panel and leaves the error panel as it is.
        loadErrorLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
    }

    /**
     * 加载数据为空
     */
    public void loadDataNull() {
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 加载数据成功
     */
    public void loadDataSuccess() {
        loadErrorLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
    }

    /**
     * 点击重试
     * @param listener
     */
    public void setOnRetryListener(final onRetryListener listener){
        // Replaces the earlier no-op handler. After calling onRetry it hides the error panel, so a
        // retry that fails again must call loadDataError to show it.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRetry();
                loadErrorLayout.setVisibility(View.GONE);
            }
         });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch anywhere on the screen restarts the 30-minute countdown and reacquires the
        // wake lock, but only while logged in.
        if (PbUtils.isLoggedIn()) {
            startIdleTimer();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void logoutAndReturnToLogin() {
        // Nothing happens unless clearUserData reports success.
        if(GlobalVar.getInstance().clearUserData()){
            // Resets MenuIndexFragment's static list and count, then broadcasts
            // action.refresh.mine.info locally with isRefresh set to true.
            MenuIndexFragment.uiList.clear();
            MenuIndexFragment.wsbNum = 0;
            Intent intent = new Intent();
            intent.setAction("action.refresh.mine.info");
            intent.putExtra("isRefresh", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            // Only the saved login info for the current user type, chosen by isZrr, is set to an
            // empty string.
            if (GlobalVar.isZrr()) {
                PbUtils.saveZrrLoginInfo("", BaseActivity.this);
            } else {
                PbUtils.saveNsrLoginInfo("", BaseActivity.this);
            }
            //退出极光账号
            JMessageClient.logout();
            // Apps whose code starts with "100002" go to YhqxLoginActivity and all others go to
            // LoginActivity. Both paths finish this activity.
            if (AppSettings.getAppCode().startsWith("100002")) {
                nextActivity(YhqxLoginActivity.class, true);
            } else {
                nextActivity(LoginActivity.class, true);
            }
        }
    }

    /**
     * Compares the time since activity.lastActivityTime with 10 * 60 * 1000 = 600,000 ms. If the
     * gap is larger and the timer is not stopped, it stops the timer and logs out the same way the
     * handler does. For example, a gap of 700,000 ms triggers the logout and 500,000 ms does not.
     */
    private class MyTimerTask extends TimerTask {
        BaseActivity activity;

        @Override
        public void run() {
            long diff = System.currentTimeMillis() - activity.lastActivityTime;
            if (diff > 10 * 60 * 1000 && !activity.timerStopped) {
                activity.stopTimer();
                activity.logoutAndReturnToLogin();
            }
        }
    }
}
