/*
 * Runs the login screen for two kinds of account: a taxpayer unit on the first pager page and a
 * natural person on the second. App-code prefixes from AppSettings change the title, the visible
 * rows and which remote flow runs. A login usually chains several asynchronous calls: a password
 * login through LoginHelper or InternewPostGet, a lookup of the tax agents for the account, an SMS
 * code sent to the chosen agent's phone, then validateYzm and a face or real-name check through
 * SmbsLoginUtils. The steps pass data through fields and statics rather than parameters (bsrPhone,
 * djxh, the static yzmbsId and the Constants agent fields), so each value must be written before a
 * later step reads it. loginType, picked from the popup menu, decides which code rows are shown
 * and which branch the login button takes.
 */
package com.zaldavan.gxydbs.module.root;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.keyboard.KeyboardUtil;
import com.zaldavan.gxydbs.base.model.AppXtcs;
import com.zaldavan.gxydbs.base.model.Extras;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.bsrxxdiolog;
import com.zaldavan.gxydbs.module.ggfw.bszn.Base64;
import com.zaldavan.gxydbs.module.ggfw.tzgg.TzggJsxxHelper;
import com.zaldavan.gxydbs.module.ggfw.tzgg.TzggQstxHelper;
import com.zaldavan.gxydbs.module.mine.bsrgl.BsrglUtils;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;
import com.zaldavan.gxydbs.module.mine.setting.MenuSettingService;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.common.helper.LoginHelper;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.module.root.xj.DxLoginActivity;
import com.zaldavan.gxydbs.module.root.xj.ResetPwdNsrActivity;
import com.zaldavan.gxydbs.module.root.yhxy.JlYhgzActivity;
import com.zaldavan.gxydbs.module.root.yhxy.JlyszcActivity;
import com.zaldavan.gxydbs.tools.RSAUtil;
import com.zaldavan.gxydbs.utils.AESUtil;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.adapter.HomepageListViewPagerAdapter;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.zaldavan.orm.lib.cibase.utils.OrmUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements CallBackAddress, CallBackError {
    /**
     * Result value that both LoginHelper.ResponseHandler callbacks in this class compare against;
     * any other result string falls into their empty default branches and nothing further happens
     * here.
     */
    public static final String LOGIN_SUCCESS = "1";
    /**
     * 不保存登录信息
     */
    public static final String SAVE_NOTHING = "01";
    /**
     * 记住纳税人识别号
     */
    public static final String SAVE_NAME = "02";
    /**
     * 记住纳税人识别号和密码
     */
    public static final String SAVE_NAME_AND_PWD = "03";
    /**
     * Unit user-type code; callBack writes the same value "01" as a literal through
     * PbUtils.saveUserType instead of reading this constant.
     */
    public static final String YHLX_DW = "01";
    /**
     * Static, so the SMS code id outlives this instance, for example across the new LoginActivity
     * that logoutUser starts. sendSmsCode writes it when the server returns a non-empty yzmId, and
     * validateYzm sends it back together with the typed code.
     */
    private static String yzmbsId = "";
    /**
     * 自然人注册验证码开关
     */
    private String zrrVerifyEnabled;
    /**
     * Copied from the xtcs flag DWNSRWJMMYZMQYBZ in loadSystemParameters; "Y" shows the
     * forgot-password link on the unit page at start and again each time page 0 is selected.
     */
    private String dwNsrPwdEnabled;
    /**
     * DLFS value read once in restoreSavedCredentials and compared with SAVE_NOTHING, SAVE_NAME
     * and SAVE_NAME_AND_PWD; callBack reads DLFS again itself rather than this field.
     */
    private String loginMode;
    /**
     * Per-page copies of the same views. Both pages inflate viewpager_namepwd, so every id exists
     * twice: a Page1 field always comes from pageOneView (pager index 0, unit) and a Page2 field
     * from pageTwoView (index 1, natural person).
     */
    private LinearLayout nsrsbhLayoutPage2;
    private LinearLayout nsrsbhLayoutPage1;
    private LinearLayout peopleLayout;
    private LinearLayout phoneCodeLayoutPage1;
    private LinearLayout phoneCodeLayoutPage2;
    /**
     * phoneCode1 rows are the rows shown for loginType "4" and for a checked cb_isSbh, the modes
     * whose login reads codeEditPage1/2. The phoneCode rows are shown for SMS modes, and their
     * text is read through phoneCodeEditPage1/2.
     */
    private LinearLayout phoneCode1LayoutPage1;
    private LinearLayout phoneCode1LayoutPage2;
    private ImageView codeImagePage1;
    private ImageView codeImagePage2;
    private ImageView switchImage;
    private ClearEditText nameEditPage2;
    private ClearEditText pwdEditPage2;
    private ClearEditText nameEditPage1;
    private ClearEditText pwdEditPage1;
    private ClearEditText phoneCodeEditPage1;
    private ClearEditText phoneCodeEditPage2;
    private ClearEditText codeEditPage1;
    private ClearEditText codeEditPage2;
    private ClearEditText nsrsbhEdit;
    private TextView getCodeTextPage1;
    private TextView getCodeTextPage2;
    private CheckBox showPwdCheckPage1;
    private CheckBox showPwdCheckPage2;
    /**
     * SFQYSM flag; onResume applies the real-name checks only when this is "Y" and loginType is
     * "1".
     */
    private String realNameEnabled;
    /**
     * 是否提示用户修改密码
     */
    private boolean pwdChangePrompted = false;
    /**
     * Login mode set from LoginPopWindow: "1" shows no code row, "2" shows the SMS row, "3" hands
     * the fields to LoginZwjsActivity, "4" shows the captcha row. It starts as "2", so on start
     * the SMS rows are the ones shown.
     */
    private String loginType = "2";
    @ViewInject(R.id.ll_code_layout)
    private LinearLayout codeLayout;
    @ViewInject(R.id.ll_phone_layout)
    private LinearLayout phoneLayout;
    @ViewInject(R.id.ll_old_layout)
    private LinearLayout oldLayout;
    @ViewInject(R.id.et_phone_number)
    private ClearEditText phoneNumberEdit;
    /**
     * Phone number of the tax agent picked in a list dialog or found by QuerySfyjsmcj.
     * requestPhoneCode and sendSmsCode read it, so one of those lookups has to succeed before a
     * code can be sent.
     */
    String bsrPhone;
    /**
     * Set by queryNsrInfo from the first record whose nsrztDm is "03", then passed to
     * loginWithDjxh.
     */
    String djxh;
    @ViewInject(R.id.et_phone_code)
    private ClearEditText phoneCodeEdit;
    @ViewInject(R.id.tv_icon_title_ss)
    private TextView titleText;
    @ViewInject(R.id.iv_head)
    private ImageView headImage;
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.tv_tab1)
    private TextView tab1Text;
    @ViewInject(R.id.tv_tab2)
    private TextView tab2Text;
    @ViewInject(R.id.et_code)
    private ClearEditText codeEdit;
    @ViewInject(R.id.cb_remName)
    private CheckBox remNameCheck;
    @ViewInject(R.id.cb_remPwd)
    private CheckBox remPwdCheck;
    @ViewInject(R.id.cb_isSbh)
    private CheckBox isSbhCheck;
    @ViewInject(R.id.tv_regist)
    private TextView registText;
    @ViewInject(R.id.tv_forgot)
    private TextView forgotText;
    @ViewInject(R.id.tv_forgot_new)
    private TextView forgotNewText;
    @ViewInject(R.id.tv_smrz)
    private TextView smrzText;
    @ViewInject(R.id.tv_dxdl)
    private TextView dxdlText;
    @ViewInject(R.id.login_line)
    private View loginLine;

    private View pageOneView;
    private View pageTwoView;
    @ViewInject(R.id.tv_tab1_line)
    private View tab1Line;
    @ViewInject(R.id.tv_tab2_line)
    private View tab2Line;
    @ViewInject(R.id.tv_tab3_line)
    private View tab3Line;
    @ViewInject(R.id.tv_tab4_line)
    private View tab4Line;
    private List<View> pageViews;
    @ViewInject(R.id.tv_more)
    private TextView moreText;
    @ViewInject(R.id.loginbanner)
    private ImageView bannerImage;

    /**
     * Kept in a field so each selection callback can dismiss the dialog it belongs to;
     * loginWithDjxh and queryBsrByAccount each replace it with a new one.
     */
    bsrxxdiolog bsrxxdiolog;
    List<Map<String, Object>> smxxListMap = new ArrayList<>();
    /**
     * Context of pageOneView, handed to KeyboardUtil for the page 0 password field; page 1 passes
     * pageTwoView.getContext() directly.
     */
    private Context viewContext;
    private Activity activity;
    private String tempValue = "";
    private String userCode = "";
    private List<String> accountList = new ArrayList<>();
    /**
     * Sixty-second lock on the send-code button, ticking every second. Each tick and the finish
     * act on whichever page is showing at that moment, not on the page that asked for the code.
     */
    private CountDownTimer smsCountDown = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45999 ms left shows "45秒后可重发" and the last tick
            // before finish shows 0 or 1 depending on timing.
            if (viewPager.getCurrentItem() == 0) {
                getCodeTextPage1.setText((millisUntilFinished / 1000) + "秒后可重发");
                getCodeTextPage1.setEnabled(false);
            } else {
                getCodeTextPage2.setText((millisUntilFinished / 1000) + "秒后可重发");
                getCodeTextPage2.setEnabled(false);
            }
        }

        @Override
        public void onFinish() {
            // Re-enables and relabels only the button of the page showing when the timer ends.
            if (viewPager.getCurrentItem() == 0) {
                getCodeTextPage1.setEnabled(true);
                getCodeTextPage1.setText("获取验证码");
            } else {
                getCodeTextPage2.setEnabled(true);
                getCodeTextPage2.setText("获取验证码");
            }
        }
    };
    /**
     * Kept so onDestroy can unregister the receiver that onCreate registered with
     * LocalBroadcastManager.
     */
    private UpdateInforBroadcastReceiver updateReceiver;
    /**
     * Result flag of the ISSBH query in c(); any value other than "1" leads to the refusal dialog
     * and logoutUser.
     */
    String yhlxFlag = "0";
    String code11 = "6666";

    /**
     * Paired with JPushInterface.onResume below, so the push SDK sees when the screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * Runs on every return to this screen, including after the face or real-name activities
     * started through SmbsLoginUtils. Only when GlobalVar already marks the user logged in does it
     * finish the pending real-name step or close the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        if (GlobalVar.getInstance().isLogin()) {
            if ("Y".equals(realNameEnabled) && "1".equals(loginType)) {
                // A natural person needs a non-empty liveImageBase64 from the face check; without
                // it the session is cleared, so the earlier login does not stand. Exceptions from
                // either branch are swallowed.
                if (GlobalVar.getInstance().isZrr()) {
                    try {
                        if (!SmbsLoginUtils.liveImageBase64.isEmpty()) {
                            SmbsLoginUtils.getInstance().verifyFaceScoreSwitchAccount();
                        } else {
                            toast("需要通过实名认证以后才能登录");
                            SmbsLoginUtils.getInstance().clearUserSession(context);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // A unit login in real-name mode needs an agent in GlobalVar.getBsrxx();
                    // returning here also skips the faceFlagG handling below.
                    if (GlobalVar.getInstance().getBsrxx() == null) {
                        toast("需要选择实名办税人以后才能认证登录");
                        SmbsLoginUtils.getInstance().clearUserSession(context);
                        return;
                    }
                    // faceFlagG is reset before onLoginSuccess runs, so a later onResume does not
                    // run the success step a second time.
                    if (SmbsLoginUtils.faceFlagG) {
                        SmbsLoginUtils smbsLoginUtils = SmbsLoginUtils.getInstance();
                        SmbsLoginUtils.faceFlagG = false;
                        smbsLoginUtils.onLoginSuccess(context);
                    }
                }
            } else if ("3".equals(loginType)) {
                finish();
            }
        }
    }

    /**
     * The same object as this, kept so anonymous listeners and handlers can pass a Context without
     * writing LoginActivity.this.
     */
    Context context = this;

    /**
     * Undoes the JMessage and local-broadcast registrations made in onCreate; the null check
     * covers a destroy that happens before the receiver was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        JMessageClient.unRegisterEventReceiver(this);
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts an asynchronous dictionary load for one parameter code; its result lands in
        // GlobalVar xtcs later, after onCreate has returned.
        if (AppSettings.getAppCode().startsWith("10007") || AppSettings.getAppCode().startsWith("10006")) {
            loadXtcsConfig("Z0000099Z06000171");
        }
        inflateContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        // Only 10008 apps show the agreement row; its two links each open their own activity.
        if (AppSettings.getAppCode().startsWith("10008")) {
            LinearLayout zsysLayout = (LinearLayout) findViewById(R.id.ll_zsys);
            zsysLayout.setVisibility(View.VISIBLE);
            TextView fwxyText = (TextView) findViewById(R.id.tv_fwxy);
            TextView yszcText = (TextView) findViewById(R.id.tv_yszc);
            fwxyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, JlYhgzActivity.class);
                    startActivity(intent);
                }
            });
            yszcText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, JlyszcActivity.class);
                    startActivity(intent);
                }
            });

        }
        // The receiver fills nsrsbhEdit when another screen broadcasts action.refresh.yhxx.info.
        // Because it is registered through LocalBroadcastManager, only senders in this process
        // reach it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refresh.yhxx.info");
        updateReceiver = new UpdateInforBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, intentFilter);
        hideActionBar();
        getmBackLayout().setVisibility(View.GONE);
        registText.setVisibility(View.VISIBLE);
        // Title chosen by app-code prefix; any prefix not listed gets the generic title.
        String sjlb = AppSettings.getAppCode();
        if (sjlb.startsWith("10002")) {
            titleText.setText("电子税务局");
        } else if (sjlb.startsWith("10004")) {
            titleText.setText("国家税务总局" + "西藏自治区电子税务局");
        } else if (sjlb.startsWith("10007")) {
            titleText.setText("国家税务总局" + "宁夏回族自治区\n电子税务局");
        } else if (sjlb.startsWith("10006")) {
            titleText.setText("国家税务总局" + "辽宁省电子税务局");
        } else if (sjlb.startsWith("10008")) {
            titleText.setText("国家税务总局" + "吉林省电子税务局");
        } else {
            titleText.setText("电子税务局");
        }
        // Banner and SMS-login link also depend on the prefix. 10002 and 10005 set their own
        // banner, 10004 keeps the layout's banner, and every prefix other than 10002, 10004 and
        // 10005 hides the tv_dxdl link.
        if (sjlb.startsWith("10002")) {
            bannerImage.setImageResource(R.drawable.login_banner_jn);
        } else if (sjlb.startsWith("10004")) {

        } else {
            if (sjlb.startsWith("10005")) {
                bannerImage.setImageResource(R.drawable.login_banner_qh);
            } else {
                if (sjlb.startsWith("10006")) {
                    dxdlText.setVisibility(View.GONE);
                } else {
                    dxdlText.setVisibility(View.GONE);
                }
            }
        }

        // Registers for JMessage events; onDestroy unregisters it.
        JMessageClient.registerEventReceiver(this);
        // Prefixes outside 10000, 10004, 10006, 10007 and 10008 use codeLayout in place of
        // phoneLayout. Both branches then fetch a captcha image.
        if (!AppSettings.getAppCode().startsWith("10000") && !AppSettings.getAppCode().startsWith("10006") && !AppSettings.getAppCode().startsWith("10004") && !AppSettings.getAppCode().startsWith("10007") && !AppSettings.getAppCode().startsWith("10007") && !AppSettings.getAppCode().startsWith("10008")) {
            phoneLayout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
            refreshCaptcha();
        } else {
            codeLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
            refreshCaptcha();
        }
        // Must run before loadSystemParameters and restoreSavedCredentials, because
        // restoreSavedCredentials fills the per-page edit texts that initViewPager creates.
        initViewPager();
        loadSystemParameters();
        restoreSavedCredentials();
        // Focus listeners on the ClearEditText fields. Losing focus hides the soft keyboard.
        // Gaining focus on a name or code field hides the clear icon of that page's password
        // field, which the password touch handler in initViewPager turns on.
        nameEditPage2.setClearFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    closeKeyboard();
                } else {
                    pwdEditPage2.setClearIconVisible(false);
                }
            }
        });
        // nsrsbhEdit sits on page 0, so its focus hides the clear icon of the page 0 password.
        nsrsbhEdit.setClearFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    closeKeyboard();
                } else {
                    pwdEditPage1.setClearIconVisible(false);
                }
            }
        });
        nameEditPage1.setClearFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    closeKeyboard();
                } else {
                    pwdEditPage1.setClearIconVisible(false);
                }
            }
        });
        // Password fields only hide the keyboard on blur; their clear icon is turned on by the
        // touch listener set in initViewPager.
        pwdEditPage1.setClearFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    closeKeyboard();
                }
            }
        });
        pwdEditPage2.setClearFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    closeKeyboard();
                }
            }
        });
        phoneCodeEditPage1.setClearFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    closeKeyboard();
                } else {
                    pwdEditPage1.setClearIconVisible(false);
                }
            }
        });
        phoneCodeEditPage2.setClearFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    closeKeyboard();
                } else {
                    pwdEditPage2.setClearIconVisible(false);
                }
            }
        });
    }

    /**
     * Caches three switches from the xtcs system parameters into fields that click handlers read
     * later. It also sets the starting visibility of the forgot-password link (DWNSRWJMMYZMQYBZ)
     * and of the real-name link, which 10004 hides.
     */
    private void loadSystemParameters() {
        AppXtcs xtcs = GlobalVar.getInstance().getXtcs();
        zrrVerifyEnabled = xtcs.getZRRZCYZMQYBZ();
        dwNsrPwdEnabled = xtcs.getDWNSRWJMMYZMQYBZ();
        realNameEnabled = xtcs.getSFQYSM();
        if ("Y".equals(dwNsrPwdEnabled)) {
            forgotText.setVisibility(View.VISIBLE);
        } else {
            forgotText.setVisibility(View.GONE);
        }
        if (AppSettings.getAppCode().startsWith("10004")) smrzText.setVisibility(View.GONE);
    }

    /**
     * Applies the DLFS save mode. "01" erases the stored names. "02" restores the names only when
     * the remember-name flag is empty or "1", and erases the passwords. "03" always restores the
     * names, and restores the passwords when the remember-password flag is empty or "1". Any other
     * value leaves the fields empty.
     */
    private void restoreSavedCredentials() {
        loginMode = GlobalVar.getInstance().getXtcs().getDLFS();
        if (SAVE_NOTHING.equals(loginMode)) {
            PbUtils.saveNsrsbh("", this);
            PbUtils.saveUserName("", this);
            PbUtils.saveZrrUserName("", this);
        } else if (SAVE_NAME.equals(loginMode)) {
            remNameCheck.setVisibility(View.VISIBLE);
            // An empty flag means the user never chose, so it is stored as "1" and handled as
            // remember. The stored values are RSA ciphertext written by callBack, and they are
            // decrypted before display.
            if (PbUtils.getRememberName(context).isEmpty() || "1".equals(PbUtils.getRememberName(context))) {
                PbUtils.setRememberName("1", context);
                remNameCheck.setChecked(true);
                nsrsbhEdit.setText(RSAUtil.decrypt(this, PbUtils.getNsrsbh(this)));
                nameEditPage1.setText(RSAUtil.decrypt(this, PbUtils.getSavedUserName(this)));
                nameEditPage2.setText(RSAUtil.decrypt(this, PbUtils.getZrrUserName(this)));
            }
            // In name-only mode any password kept from an earlier mode is wiped, even when the
            // remember-name flag is "0" and no name was restored.
            PbUtils.saveNsrPassword("", this);
            PbUtils.saveZrrPassword("", this);
        } else if (SAVE_NAME_AND_PWD.equals(loginMode)) {
            // Same pattern as the name flag: an empty remember-password flag is stored as "1" and
            // the decrypted passwords are filled into both pages.
            if (PbUtils.getRememberPwd(context).isEmpty() || "1".equals(PbUtils.getRememberPwd(context))) {
                PbUtils.setRememberPwd("1", context);
                pwdEditPage1.setText(RSAUtil.decrypt(context, PbUtils.getSavedPassword(this)));
                pwdEditPage2.setText(RSAUtil.decrypt(context, PbUtils.getZrrPassword(this)));
            }
            nsrsbhEdit.setText(RSAUtil.decrypt(this, PbUtils.getNsrsbh(this)));
            nameEditPage1.setText(RSAUtil.decrypt(this, PbUtils.getSavedUserName(this)));
            nameEditPage2.setText(RSAUtil.decrypt(this, PbUtils.getZrrUserName(this)));
        }
    }

    /**
     * 数据加载与赋值
     */
    protected void initViewPager() {
        // Builds both pager pages from one layout and finds every per-page view through its own
        // page root. Page 0 takes nsrsbh, name and password for a unit; page 1 takes name and
        // password for a natural person. The rest wires the send-code buttons, password toggles,
        // captcha images, custom keyboard and page-change handling, and sets the starting code
        // rows for loginType.
        LayoutInflater inflater = getLayoutInflater();
        pageOneView = inflater.inflate(R.layout.viewpager_namepwd, null);
        pageTwoView = inflater.inflate(R.layout.viewpager_namepwd, null);
        viewContext = pageOneView.getContext();
        activity = this;
        // Visibility of the more-options link, the newer forgot link and the older link layout
        // depends on the prefix: 10007 and 10004 use the old layout, 10008 shows only the new
        // forgot link, and the others show both links.
        if (AppSettings.getAppCode().startsWith("10007") || AppSettings.getAppCode().startsWith("10004")) {
            moreText.setVisibility(View.VISIBLE);
            forgotNewText.setVisibility(View.GONE);
            oldLayout.setVisibility(View.VISIBLE);
        } else {
            if (AppSettings.getAppCode().startsWith("10008")) {
                moreText.setVisibility(View.GONE);
                forgotNewText.setVisibility(View.VISIBLE);
                oldLayout.setVisibility(View.GONE);
            } else {
                moreText.setVisibility(View.VISIBLE);
                forgotNewText.setVisibility(View.VISIBLE);
                oldLayout.setVisibility(View.GONE);
            }
        }
        nameEditPage2 = (ClearEditText) pageTwoView.findViewById(R.id.et_name);
        pwdEditPage2 = (ClearEditText) pageTwoView.findViewById(R.id.et_pwd);
        nameEditPage1 = (ClearEditText) pageOneView.findViewById(R.id.et_name);
        pwdEditPage1 = (ClearEditText) pageOneView.findViewById(R.id.et_pwd);
        nsrsbhEdit = (ClearEditText) pageOneView.findViewById(R.id.et_nsrsbh);
        phoneCodeEditPage1 = (ClearEditText) pageOneView.findViewById(R.id.et_phone_code);
        getCodeTextPage1 = (TextView) pageOneView.findViewById(R.id.tv_phone_code);
        phoneCodeEditPage2 = (ClearEditText) pageTwoView.findViewById(R.id.et_phone_code);
        getCodeTextPage2 = (TextView) pageTwoView.findViewById(R.id.tv_phone_code);
        showPwdCheckPage1 = (CheckBox) pageOneView.findViewById(R.id.ck_dlmm);
        showPwdCheckPage2 = (CheckBox) pageTwoView.findViewById(R.id.ck_dlmm);
        nsrsbhLayoutPage1 = (LinearLayout) pageOneView.findViewById(R.id.ll_nsrsbh);
        nsrsbhLayoutPage2 = (LinearLayout) pageTwoView.findViewById(R.id.ll_nsrsbh);
        phoneCodeLayoutPage1 = (LinearLayout) pageOneView.findViewById(R.id.ll_phone_code);
        phoneCodeLayoutPage2 = (LinearLayout) pageTwoView.findViewById(R.id.ll_phone_code);
        // For 10006 and 10008 the page 0 name field takes the taxpayer id. That is why the
        // send-code and login checks read nameEditPage1 instead of nsrsbhEdit for those prefixes.
        if (AppSettings.getAppCode().startsWith("10006") || AppSettings.getAppCode().startsWith("10008")) {
            phoneCodeLayoutPage1.setVisibility(View.GONE);
            nameEditPage1.setHint("请输入纳税人识别号或者社会信用代码");
        }
        phoneCode1LayoutPage1 = (LinearLayout) pageOneView.findViewById(R.id.ll_phone_code1);
        phoneCode1LayoutPage2 = (LinearLayout) pageTwoView.findViewById(R.id.ll_phone_code1);
        codeImagePage1 = (ImageView) pageOneView.findViewById(R.id.iv_code);
        codeImagePage2 = (ImageView) pageTwoView.findViewById(R.id.iv_code);
        codeEditPage1 = (ClearEditText) pageOneView.findViewById(R.id.et_code);
        codeEditPage2 = (ClearEditText) pageTwoView.findViewById(R.id.et_code);
        switchImage = (ImageView) pageOneView.findViewById(R.id.iv_qhzh);
        // Only 10007 shows the account-switch icon, which opens the list that k() builds after
        // each unit login.
        if (AppSettings.getAppCode().startsWith("10007")) {
            switchImage.setVisibility(View.VISIBLE);
            if (peopleLayout != null) {
                peopleLayout.setVisibility(View.GONE);
            }
        }

        if (AppSettings.getAppCode().startsWith("10006") || AppSettings.getAppCode().startsWith("10008")) {
            nsrsbhLayoutPage1.setVisibility(View.GONE);
        }
        // The person page never shows the nsrsbh row.
        nsrsbhLayoutPage2.setVisibility(View.GONE);
        // Starting rows for loginType. At this point loginType still holds its initial "2", so on
        // start the SMS branch is taken. For comparison, "4" would show the captcha rows, hide the
        // SMS rows and fetch a captcha.
        if (GlobalVar.getInstance().getXtcs().getSFQYSM().equals("Y") && "1".equals(loginType)) {
            phoneCodeLayoutPage1.setVisibility(View.GONE);
            phoneCodeLayoutPage2.setVisibility(View.GONE);
            phoneCode1LayoutPage1.setVisibility(View.GONE);
            phoneCode1LayoutPage2.setVisibility(View.GONE);
        } else if ("2".equals(loginType)) {
            phoneCodeLayoutPage1.setVisibility(View.VISIBLE);
            phoneCodeLayoutPage2.setVisibility(View.VISIBLE);
            phoneCode1LayoutPage1.setVisibility(View.GONE);
            phoneCode1LayoutPage2.setVisibility(View.GONE);
        } else if ("3".equals(loginType)) {
            phoneCodeLayoutPage1.setVisibility(View.GONE);
            phoneCodeLayoutPage2.setVisibility(View.GONE);
            phoneCode1LayoutPage1.setVisibility(View.GONE);
            phoneCode1LayoutPage2.setVisibility(View.GONE);
        } else if ("4".equals(loginType)) {
            phoneCode1LayoutPage1.setVisibility(View.VISIBLE);
            phoneCode1LayoutPage2.setVisibility(View.VISIBLE);
            phoneCodeLayoutPage1.setVisibility(View.GONE);
            phoneCodeLayoutPage2.setVisibility(View.GONE);
            refreshCaptcha();
        } else {
            phoneCodeLayoutPage1.setVisibility(View.VISIBLE);
            phoneCodeLayoutPage2.setVisibility(View.VISIBLE);
            phoneCode1LayoutPage1.setVisibility(View.GONE);
            phoneCode1LayoutPage2.setVisibility(View.GONE);
        }
        // isSbhCheck appears only for 10007 in SMS mode. A captcha is fetched up front because
        // checking the box swaps the SMS row for the captcha row.
        if (AppSettings.getAppCode().startsWith("10007")) {
            if (loginType.equals("2")) {
                isSbhCheck.setVisibility(View.VISIBLE);
                refreshCaptcha();
            }
        } else {
            isSbhCheck.setVisibility(View.GONE);
        }
        // These three injected fields sit outside the pager, so they get plain focus listeners
        // that only hide the keyboard.
        phoneNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    closeKeyboard();
                }
            }
        });
        phoneCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    closeKeyboard();
                }
            }
        });
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    closeKeyboard();
                }
            }
        });
        //发送验证码
        getCodeTextPage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page 0 send-code button does not send at once; it first runs the lookup
                // whose chain ends in requestPhoneCode. 10004 lists agents by account, 10006 and
                // 10008 log in through loginRemote, 10007 looks up the taxpayer by nsrsbh, and
                // other prefixes also use loginRemote.
                String name = nameEditPage1.getText().toString().trim();
                String nsrsbh = nsrsbhEdit.getText().toString().trim();
                // 10006 and 10008 need the id in the name field; other prefixes need nsrsbhEdit,
                // and an empty field shakes and stops.
                if (AppSettings.getAppCode().startsWith("10006") || AppSettings.getAppCode().startsWith("10008")) {
                    if (name.isEmpty()) {
                        nameEditPage1.shakePrompt();
                        return;
                    }
                } else {
                    if (nsrsbh.isEmpty()) {
                        nsrsbhEdit.shakePrompt();
                        return;
                    }
                }
                if (AppSettings.getAppCode().startsWith("10004")) {
                    // An empty name falls back to the nsrsbh as account too; for example nsrsbh
                    // "A1" with no name queries yhzcm "A1" and nsrsbh "A1".
                    if (!TextUtils.isEmpty(name)) {
                        queryBsrByAccount(nsrsbh, name);
                    } else {
                        queryBsrByAccount(nsrsbh, nsrsbh);
                    }
                } else if (AppSettings.getAppCode().startsWith("10006") || AppSettings.getAppCode().startsWith("10008")) {
                    // Appending "" to getText() turns a null Editable into the text "null", which
                    // is why that text is checked along with the empty string. The password must
                    // pass isLetterDigit, which shows its own toast, before loginRemote runs; the
                    // name 220000888888888 skips that check.
                    if (!(pwdEditPage1.getText() + "").equals("null") && !(pwdEditPage1.getText() + "").equals("")) {
                        if (name.equals("220000888888888")) {
                            loginRemote();
                        } else {
                            if (isLetterDigit(pwdEditPage1.getText() + "")) {
                                loginRemote();
                            } else {
                                return;
                            }
                        }

                    } else {
                        toast("请输入密码");
                        if (isLetterDigit(pwdEditPage1.getText() + "")) {

                        } else {
                            return;
                        }

                    }
                } else if (AppSettings.getAppCode().startsWith("10007")) {
                    // 10007 resolves the djxh first; the agent list and the SMS step follow from
                    // loginWithDjxh.
                    queryNsrInfo();
                } else {
                    loginRemote();
                }
            }
        });
        getCodeTextPage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 send-code: 10007 logs the person in through zrrLogin to learn the id
                // number, 10008 logs in directly through loginWithCode, and others look up the
                // phone for the typed id number through QuerySfyjsmcj.
                String name = nameEditPage2.getText().toString().trim();
                if (name.isEmpty()) {
                    nameEditPage2.shakePrompt();
                } else {
                    if (AppSettings.getAppCode().startsWith("10007")) {
                        // This progress dialog is closed later by QuerySfyjsmcj on success or by
                        // zrrLogin's onError.
                        AnimDialogHelper.alertProgressMessage(context, "加载中");
                        zrrLogin();
                    } else if (AppSettings.getAppCode().startsWith("10008")) {
                        // The literal "6666" goes into the yzm argument; no code typed by the user
                        // is read on this path.
                        loginWithCode(nameEditPage2.getText() + "", pwdEditPage2.getText() + "", "6666");
                    } else {
                        QuerySfyjsmcj(name);
                    }
                }
            }
        });
        showPwdCheckPage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked shows the password as plain text and switches the eye icon; unchecked
                // masks it again with PasswordTransformationMethod.
                if (showPwdCheckPage1.isChecked()) {
                    pwdEditPage1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPwdCheckPage1.setButtonDrawable(R.drawable.denglu_5);
                } else {
                    pwdEditPage1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPwdCheckPage1.setButtonDrawable(R.drawable.denglu_6);
                }
            }
        });
        showPwdCheckPage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showPwdCheckPage2.isChecked()) {
                    pwdEditPage2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPwdCheckPage2.setButtonDrawable(R.drawable.denglu_5);
                } else {
                    pwdEditPage2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPwdCheckPage2.setButtonDrawable(R.drawable.denglu_6);
                }
            }
        });
        // Tapping either captcha image fetches a new one; refreshCaptcha puts it on whichever page
        // is showing when the reply arrives.
        codeImagePage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCaptcha();
            }
        });
        codeImagePage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCaptcha();
            }
        });
        // Opens the saved-account list through switchAccount.
        switchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAccount();
            }
        });
        // Outside 10007 the system keyboard is kept away from the password fields, and a
        // KeyboardUtil keyboard is shown on touch instead.
        if (!AppSettings.getAppCode().startsWith("10007")) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                // setShowSoftInputOnFocus is looked up by name, so a platform without it only
                // prints a stack trace and the field keeps its default keyboard behaviour.
                Method method = pwdEditPage1.getClass().getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(pwdEditPage1, false);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            pwdEditPage1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A new KeyboardUtil is built on every touch event. Returning false lets the
                    // EditText still handle the touch, so focus and cursor move as usual.
                    KeyboardUtil keyboardUtil = new KeyboardUtil(activity, viewContext, pwdEditPage1);
                    keyboardUtil.showKeyboard();
                    pwdEditPage1.setClearIconVisible(true);
                    return false;
                }
            });

            try {
                Method method = pwdEditPage2.getClass().getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(pwdEditPage2, false);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            pwdEditPage2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    KeyboardUtil keyboardUtil = new KeyboardUtil(activity, pageTwoView.getContext(), pwdEditPage2);
                    keyboardUtil.showKeyboard();
                    pwdEditPage2.setClearIconVisible(true);
                    return false;
                }
            });
        }

        // Insertion order fixes the indexes used throughout: pageOneView is item 0 (unit) and
        // pageTwoView is item 1 (natural person).
        pageViews = new ArrayList<>();
        pageViews.add(pageOneView);
        pageViews.add(pageTwoView);
        HomepageListViewPagerAdapter adapter = new HomepageListViewPagerAdapter(pageViews, false);
        viewPager.setAdapter(adapter);
        // The hint of the person name field varies by prefix; for 10007 it asks for an id number
        // or a phone number.
        if (AppSettings.getAppCode().startsWith("10004")) {
            nameEditPage2.setHint("请输入注册用户名");
        } else if (AppSettings.getAppCode().startsWith("10007")) {
            nameEditPage2.setHint("请输入身份证号码/手机号码");
        } else if (AppSettings.getAppCode().startsWith("10008")) {
            nameEditPage2.setHint("请输入注册用户名");

        } else {
            nameEditPage2.setHint("请输入身份证号码");
        }
        // Swipes reach this listener as well as tab taps. It repeats the tab styling that the
        // tv_tab1 and tv_tab2 cases apply and re-applies the prefix-specific rows for the new
        // page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                if (index == 0) {
                    tab2Text.setTextColor(ContextCompat.getColor(context, R.color.T3));
                    tab1Text.setTextColor(ContextCompat.getColor(context, R.color.T12));
                    tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tab1Line.setVisibility(View.VISIBLE);
                    tab3Line.setVisibility(View.VISIBLE);
                    tab2Line.setVisibility(View.GONE);
                    tab4Line.setVisibility(View.GONE);
                    registText.setVisibility(View.VISIBLE);
                    loginLine.setVisibility(View.VISIBLE);
                    if (AppSettings.getAppCode().startsWith("10006") || AppSettings.getAppCode().startsWith("10007") || AppSettings.getAppCode().startsWith("10008")) {
                        dxdlText.setVisibility(View.GONE);
                        switchImage.setVisibility(View.VISIBLE);
                    }
                    if (AppSettings.getAppCode().startsWith("10007")) {
                        isSbhCheck.setVisibility(View.VISIBLE);
                        oldLayout.setVisibility(View.VISIBLE);
                        forgotNewText.setVisibility(View.GONE);
                    } else if (AppSettings.getAppCode().startsWith("10004")) {
                        isSbhCheck.setVisibility(View.GONE);
                        oldLayout.setVisibility(View.VISIBLE);
                        forgotNewText.setVisibility(View.GONE);
                    } else if (AppSettings.getAppCode().startsWith("10008")) {
                        // For 10008 the unit page shows the SMS rows and hides the captcha rows
                        // and the register link, whatever loginType holds.
                        phoneCode1LayoutPage1.setVisibility(View.GONE);
                        phoneCode1LayoutPage2.setVisibility(View.GONE);
                        phoneCodeLayoutPage1.setVisibility(View.VISIBLE);
                        phoneCodeLayoutPage2.setVisibility(View.VISIBLE);
                        registText.setVisibility(View.GONE);
                        loginLine.setVisibility(View.GONE);
                    } else {
                        isSbhCheck.setVisibility(View.GONE);
                        oldLayout.setVisibility(View.GONE);
                        forgotNewText.setVisibility(View.VISIBLE);
                    }
                    if ("Y".equals(dwNsrPwdEnabled)) {
                        forgotText.setVisibility(View.VISIBLE);
                    } else {
                        forgotText.setVisibility(View.GONE);
                    }
                } else {
                    // When SFQYZRRDL is "N" the person page is refused: a notice is shown, and the
                    // pager and tab styling are sent back to page 0.
                    if (GlobalVar.getInstance().getXtcs().getSFQYZRRDL().equals("N")) {
                        AnimDialogHelper.alertConfirmMessage(LoginActivity.this, "因个税系统停机，自然人功能暂不能使用", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                            }
                        });
                        viewPager.setCurrentItem(0);
                        tab2Text.setTextColor(ContextCompat.getColor(context, R.color.T3));
                        tab1Text.setTextColor(ContextCompat.getColor(context, R.color.T12));
                        tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tab1Line.setVisibility(View.VISIBLE);
                        tab3Line.setVisibility(View.VISIBLE);
                        tab2Line.setVisibility(View.GONE);
                        tab4Line.setVisibility(View.GONE);
                    } else {
                        tab1Text.setTextColor(ContextCompat.getColor(context, R.color.T3));
                        tab2Text.setTextColor(ContextCompat.getColor(context, R.color.T12));
                        tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tab1Line.setVisibility(View.GONE);
                        tab3Line.setVisibility(View.GONE);
                        tab2Line.setVisibility(View.VISIBLE);
                        tab4Line.setVisibility(View.VISIBLE);
                        if (AppSettings.getAppCode().startsWith("10006") || AppSettings.getAppCode().startsWith("10007") || AppSettings.getAppCode().startsWith("10008")) {
                            dxdlText.setVisibility(View.GONE);
                            isSbhCheck.setVisibility(View.GONE);
                        }
                        // These prefixes use the old link layout on the person page; the rest use
                        // the newer forgot link.
                        if (AppSettings.getAppCode().startsWith("10007") || AppSettings.getAppCode().startsWith("10004") || AppSettings.getAppCode().startsWith("10006") || AppSettings.getAppCode().startsWith("10008")) {
                            oldLayout.setVisibility(View.VISIBLE);
                            forgotNewText.setVisibility(View.GONE);
                        } else {
                            oldLayout.setVisibility(View.GONE);
                            forgotNewText.setVisibility(View.VISIBLE);
                        }
                        // For 10008 the register link and its divider appear only on the person
                        // page.
                        if (AppSettings.getAppCode().startsWith("10008")) {
                            registText.setVisibility(View.VISIBLE);
                            loginLine.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Asks the ISSBH service about the logged-in unit, identified by GlobalVar's djxh. A flag
     * other than "1" shows a dialog telling the user to log in again in two-factor mode, and
     * confirming it runs logoutUser. loginWithPwd calls this and carries on with its own success
     * steps without waiting for the reply.
     */
    private void c() {
        AnimDialogHelper.alertProgressMessage(this, "用户类型判断中...");
        Map map = new HashMap();
        map.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
        map.put("tranId", "SWZJ.DZSWJ.JSPT.MHQX.ISSBH");
        RemoteServiceInvoker.invoke("D6666", map, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object result) {
                AnimDialogHelper.dismiss();
                Map map = (Map) result;
                // The flag is turned into a string, so a missing key yields "null" and counts as a
                // refusal.
                yhlxFlag = map.get("flag") + "";
                if (!yhlxFlag.equals("1")) {
                    AnimDialogHelper.alertConfirmMessage(LoginActivity.this, "对不起，您不是纯社保户，不能完成登录操作，请重新使用双因子登录模式登录，谢谢", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            logoutUser();
                        }
                    });
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String msg) {
                super.onError(error, msg);
            }

        });
    }

    /**
     * Only when GlobalVar.clearUserData() returns true does this undo a login. It broadcasts a
     * refresh of the mine page, clears the saved unit password, agent details and JMessage login,
     * stops MenuSettingService, sets Constants.logoutFlag, starts a new LoginActivity and resets
     * JLLC. A false return only shows a toast.
     */
    private void logoutUser() {
        if (GlobalVar.getInstance().clearUserData()) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("action.refresh.mine.info");
            broadcastIntent.putExtra("isRefresh", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
            PbUtils.saveNsrPassword("", this);
            BsrglUtils.clearBsrxx(this);
            GlobalVar.getInstance().setBsrxx(null);
            JMessageClient.logout();
            stopService(new Intent(this, MenuSettingService.class));
            Constants.bsrSfzjhm = "";
            Constants.bsrxm = "";
            Constants.logoutFlag = "1";
            nextActivity(LoginActivity.class);
            //退出后  流程重置
            GlobalVar.getInstance().getXtcs().setJLLC("");
        } else {
            toast("退出失败");
        }
    }

    /**
     * Looks up taxpayer records by the typed nsrsbh and passes the djxh of the first record whose
     * nsrztDm is "03" to loginWithDjxh. If djxh is empty after the loop, nothing more happens and
     * no message is shown.
     */
    private void queryNsrInfo() {
        Map map = new HashMap();
        AnimDialogHelper.alertProgressMessage(this, "办税人信息获取中...");
        // The request body is XML built by concatenation, with PbUtils.getCommonXmlParams()
        // appended after the nsrsbh element.
        map.put("s", "<nsrsbh>" + nsrsbhEdit.getText().toString() + "</nsrsbh>" + PbUtils.getCommonXmlParams());
        map.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
        RemoteServiceInvoker.invoke("D6666", map, new ServiceResponseHandler(this) {


            @Override
            public void onSuccess(Object result) {
                AnimDialogHelper.dismiss();
                Map map = (Map) result;
                Map nsrxxGrid = (Map) map.get("nsrxxGrid");
                if (nsrxxGrid != null) {
                    List<Map<String, Object>> dataList = JSONUtils.getList(nsrxxGrid, "nsrxxGridlb");
                    for (Map map1 : dataList) {
                        // Prefixing with "" keeps a null value from throwing, and break keeps the
                        // first match only.
                        if (("" + map1.get("nsrztDm")).equals("03")) {
                            djxh = "" + map1.get("djxh");
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(djxh)) {
                        loginWithDjxh(djxh);
                    }
                } else {
                    toast("未查询到纳税人信息");
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String msg) {
                super.onError(error, msg);
            }

        });
    }

    /**
     * Asks UPDATEQYRYXX for the agents registered under djxh and shows them in a bsrxxdiolog.
     * Choosing one stores the agent's name, id number and phone in Constants and bsrPhone, then
     * requests an SMS code. An empty list shows nothing after the progress dialog closes.
     */
    private void loginWithDjxh(String djxh) {
        AnimDialogHelper.alertProgressMessage(this, "实名办税人获取中...");
        Map map = new HashMap();
        map.put("s", "<djxh>" + djxh + "</djxh><loginFlag>Y</loginFlag>");
        map.put("tranId", "SWZJ.DZSWJ.JSPT.QXGL.UPDATEQYRYXX");
        RemoteServiceInvoker.invoke("D6666", map, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object result) {
                AnimDialogHelper.dismiss();
                Map map = (Map) ((Map) result).get("DZSWJMHDWLM00002Response");
                if (map != null) {
                    List<Map<String, Object>> list = JSONUtils.getList(map, "DzswjNewqxQybsryVO");
                    if (list != null && list.size() > 0) {
                        bsrxxdiolog = new bsrxxdiolog(context, "办税人信息列表", list, new bsrxxdiolog.OnListener() {
                            @Override
                            public void onSelect(int i, String s) {
                                // Index i comes from the dialog and indexes the same list. These
                                // Constants values are later saved as idName and idCard once the
                                // SMS step succeeds.
                                Constants.bsrxm = WdsbUtils.toStr(list.get(i).get("yhxm"));
                                Constants.bsrSfzjhm = WdsbUtils.toStr(list.get(i).get("sfzjhm"));
                                bsrPhone = WdsbUtils.toStr(list.get(i).get("lxdh"));
                                Constants.bsrLxdh = bsrPhone;
                                requestPhoneCode();
                                bsrxxdiolog.dismiss();
                            }
                        });
                        bsrxxdiolog.show();
                    }
                } else {
                    toast("未查询到纳税人信息");
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String msg) {
                super.onError(error, msg);
            }
        });
    }

    /**
     * Fetches a captcha image as raw bytes. On failure, or when the bytes do not decode, the old
     * image stays or the image is cleared by the null bitmap; any exception thrown while starting
     * the request is only printed.
     */
    private void refreshCaptcha() {
        try {
            RemoteServiceInvoker.loadCaptcha(new BinaryHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    // The target page is chosen when the reply arrives, not when the request was
                    // made, so switching pages meanwhile moves the image to the other page.
                    Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(binaryData));
                    if (viewPager.getCurrentItem() == 0) {
                        codeImagePage1.setImageBitmap(bitmap);
                    } else {
                        codeImagePage2.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户名不少于6位时显示头像
     */
    public void checkHeadImage(int index) {
        // Index 0 reads the person page name and any other index reads the unit page name. Names
        // shorter than 6 characters leave the avatar unchanged: "abc12" (5) returns early, while
        // "abc123" sets the avatar through PbUtils.setHeadImage.
        String name;
        if (index == 0) {
            name = nameEditPage2.getText().toString().trim();
        } else {
            name = nameEditPage1.getText().toString().trim();
        }
        if (name.isEmpty() || name.length() < 6) {
            return;
        }
        PbUtils.setHeadImage(headImage, 1);
    }

    /**
     * 点击事件
     */
    @OnClick({2131303302, R.id.btn_login, R.id.tv_tab1, R.id.tv_tab2, R.id.iv_code, R.id.tv_forgot_new,
            R.id.iv_back, R.id.cb_remName, R.id.cb_remPwd, R.id.cb_isSbh, R.id.tv_forgot, 2131303560,
            R.id.tv_dxdl, 2131303016})
    public void onClick(View view) {
        // Dispatches bound views by id. The login button case validates the fields of the page
        // showing, then picks a login chain from loginType and the app prefix.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_login: {
                // Person page checks run in order: name, password, then the code row that
                // loginType shows (SMS for "2", captcha for "4"). The first empty field shakes and
                // stops the click.
                if (viewPager.getCurrentItem() == 1) {
                    String phoneCode = phoneCodeEditPage2.getText().toString().trim();
                    String code = codeEditPage2.getText().toString().trim();
                    String name = nameEditPage2.getText().toString().trim();
                    String pwd = pwdEditPage2.getText().toString().trim();
                    if (name.isEmpty()) {
                        nameEditPage2.shakePrompt();
                        return;
                    }
                    if (pwd.isEmpty()) {
                        pwdEditPage2.shakePrompt();
                        return;
                    }
                    if ("2".equals(loginType) && phoneCode.isEmpty()) {
                        phoneCodeEditPage2.shakePrompt();
                        return;
                    }
                    if ("4".equals(loginType) && code.isEmpty()) {
                        codeEditPage2.shakePrompt();
                        return;
                    }
                    // Person page dispatch: real-name mode "1" logs in directly with "6666", "2"
                    // validates the SMS code first (except prefix 100081, which logs in directly),
                    // "3" hands the fields to LoginZwjsActivity, "4" sends the captcha text, and
                    // any other mode validates an SMS code.
                    if (GlobalVar.getInstance().getXtcs().getSFQYSM().equals("Y") && "1".equals(loginType)) {
                        loginWithCode(name, pwd, "6666");
                    } else if ("2".equals(loginType)) {
                        if (AppSettings.getAppCode().startsWith("10006") || AppSettings.getAppCode().startsWith("10004") || AppSettings.getAppCode().startsWith("10007")) {
                            validateYzm("", name, pwd, phoneCode, viewPager.getCurrentItem());
                        } else if (AppSettings.getAppCode().startsWith("100081")) {
                            loginWithCode(name, pwd, "6666");

                        } else {
                            validateYzm("", name, pwd, phoneCode, viewPager.getCurrentItem());
                        }
                    } else if ("3".equals(loginType)) {
                        Intent intent = new Intent(this, LoginZwjsActivity.class);
                        intent.putExtra("nsrsbh", "");
                        intent.putExtra("name", name);
                        intent.putExtra("pwd", pwd);
                        if (viewPager.getCurrentItem() == 1) {
                            intent.putExtra("index", "1");
                        } else {
                            intent.putExtra("index", "0");
                        }
                        startActivity(intent);
                    } else if ("4".equals(loginType)) {
                        loginWithCode(name, pwd, code);
                    } else {
                        validateYzm("", name, pwd, phoneCode, viewPager.getCurrentItem());
                    }
                } else {
                    // Unit page: for 10006 and 10008 the id is read from the name field, otherwise
                    // from nsrsbhEdit; the password is always required.
                    String nsrsbh = nsrsbhEdit.getText().toString().trim();
                    String name = nameEditPage1.getText().toString().trim();
                    String pwd = pwdEditPage1.getText().toString().trim();
                    String phoneCode = phoneCodeEditPage1.getText().toString().trim();
                    String code = codeEditPage1.getText().toString().trim();
                    if (AppSettings.getAppCode().startsWith("10006") || AppSettings.getAppCode().startsWith("10008")) {
                        if (name.isEmpty()) {
                            nameEditPage1.shakePrompt();
                            return;
                        }
                    } else {
                        if (nsrsbh.isEmpty()) {
                            nsrsbhEdit.shakePrompt();
                            return;
                        }
                    }
                    if (pwd.isEmpty()) {
                        pwdEditPage1.shakePrompt();
                        return;
                    }
                    // Password strength gate; isLetterDigit shows its own toast when it fails. For
                    // 10008 the name 220000888888888 skips the gate.
                    if (AppSettings.getAppCode().startsWith("10008")) {
                        if (name.equals("220000888888888")) {
                        } else {
                            if (isLetterDigit(pwd)) {
                            } else {
                                return;
                            }
                        }

                    } else {
                        if (isLetterDigit(pwd)) {
                        } else {
                            return;
                        }
                    }
                    // With isSbhCheck checked the SMS row is hidden (see cb_isSbh), so no SMS code
                    // is asked for. Otherwise the code must be present and pass
                    // Validator.isVerifyCode.
                    if ("2".equals(loginType) && !isSbhCheck.isChecked()) {
                        if (phoneCode.isEmpty()) {
                            phoneCodeEditPage1.shakePrompt();
                            return;
                        }
                        if (!Validator.isVerifyCode(phoneCode)) {
                            toast("验证码格式输入不规范");
                            return;
                        }
                    }
                    if ("4".equals(loginType)) {
                        if (code.isEmpty()) {
                            codeEditPage1.shakePrompt();
                            return;
                        }
                        if (!Validator.isVerifyCode(code)) {
                            toast("验证码格式输入不规范");
                            return;
                        }
                    }
                    // Unit page dispatch: mode "1" with SFQYSM "Y" uses loginRemote for
                    // 10006/10008 and loginWithPwd elsewhere; "2" uses loginWithPwd with the
                    // captcha text when isSbhCheck is checked, else validateYzm; "3" opens
                    // LoginZwjsActivity; "4" logs in with the captcha text; any other mode
                    // validates an SMS code.
                    if (GlobalVar.getInstance().getXtcs().getSFQYSM().equals("Y") && "1".equals(loginType)) {
                        if (AppSettings.getAppCode().startsWith("10006") || AppSettings.getAppCode().startsWith("10008")) {
                            loginRemote();
                        } else {
                            loginWithPwd(nsrsbh, name, pwd, "6666");
                        }
                    } else if ("2".equals(loginType)) {
                        if (isSbhCheck.isChecked()) {
                            loginWithPwd(nsrsbh, name, pwd, code);
                        } else {
                            validateYzm(nsrsbh, name, pwd, phoneCode, viewPager.getCurrentItem());
                        }
                    } else if ("3".equals(loginType)) {
                        Intent intent = new Intent(this, LoginZwjsActivity.class);
                        intent.putExtra("nsrsbh", nsrsbh);
                        intent.putExtra("name", name);
                        intent.putExtra("pwd", pwd);
                        if (viewPager.getCurrentItem() == 1) {
                            intent.putExtra("index", "1");
                        } else {
                            intent.putExtra("index", "0");
                        }
                        startActivity(intent);
                    } else if ("4".equals(loginType)) {
                        if (code.equals("6666")) {
                            loginWithPwd(nsrsbh, name, pwd, "6666");
                        } else {
                            loginWithPwd(nsrsbh, name, pwd, code);
                        }
                    } else {
                        validateYzm(nsrsbh, name, pwd, phoneCode, viewPager.getCurrentItem());
                    }
                }
                break;
            }
            // Swaps the page 0 SMS row for the captcha row while checked, and swaps back when
            // unchecked.
            case R.id.cb_isSbh:
                if (isSbhCheck.isChecked()) {
                    phoneCodeLayoutPage1.setVisibility(View.GONE);
                    phoneCode1LayoutPage1.setVisibility(View.VISIBLE);
                } else {
                    phoneCodeLayoutPage1.setVisibility(View.VISIBLE);
                    phoneCode1LayoutPage1.setVisibility(View.GONE);
                }
                break;
            // Remember flags are stored as "1" or "0"; restoreSavedCredentials and callBack read
            // them to decide what to save and restore.
            case R.id.cb_remName:
                if (remNameCheck.isChecked()) {
                    PbUtils.setRememberName("1", context);
                } else {
                    PbUtils.setRememberName("0", context);
                }
                break;
            case R.id.cb_remPwd:
                if (remPwdCheck.isChecked()) {
                    PbUtils.setRememberPwd("1", context);
                } else {
                    PbUtils.setRememberPwd("0", context);
                }
                break;
            case R.id.iv_code:
                refreshCaptcha();
                break;
            // pageitem holds the other page's index: from page 1 it sends "0", from page 0 it
            // sends "1".
            case R.id.tv_dxdl:
                Bundle b = new Bundle();
                if (viewPager.getCurrentItem() == 1) {
                    b.putString("pageitem", "0");
                } else {
                    b.putString("pageitem", "1");
                }
                nextActivity(DxLoginActivity.class, true, b);
                break;
            // Unit page always opens the unit reset screen. The person page opens the 10004 screen
            // for that prefix, otherwise it needs zrrVerifyEnabled "Y" or shows a toast.
            case R.id.tv_forgot:
                if (viewPager.getCurrentItem() == 0) {
                    nextActivity(ResetPwdNsrActivity.class);
                } else {
                    if (AppSettings.getAppCode().startsWith("10004")) {
                        nextActivity(ForgetPasswordForXZActivity.class);
                    } else {
                        if ("Y".equals(zrrVerifyEnabled)) {
                            nextActivity(ValidatePasswordActivity.class);
                        } else {
                            toast("未启用自然人注册验证码验证功能，不能使用忘记密码功能！");
                        }
                    }
                }
                break;
            case R.id.tv_forgot_new:
                if (viewPager.getCurrentItem() == 0) {
                    nextActivity(ResetPwdNsrActivity.class);
                } else {
                    if (AppSettings.getAppCode().startsWith("10004")) {
                        nextActivity(ForgetPasswordForXZActivity.class);
                    } else {
                        if ("Y".equals(zrrVerifyEnabled)) {
                            nextActivity(ValidatePasswordActivity.class);
                        } else {
                            toast("未启用自然人注册验证码验证功能，不能使用忘记密码功能！");
                        }
                    }
                }
                break;
            // The window is dimmed to half alpha while the popup is open and restored to 1.0 on
            // dismiss; the click listener is attached after show.
            case R.id.tv_more:
                LoginPopWindow loginPopWindow = new LoginPopWindow(this);
                setWindowAlpha(0.5f);
                loginPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setWindowAlpha(1.0f);
                    }
                });
                loginPopWindow.show();
                loginPopWindow.setOnPopClickListener(new LoginPopWindow.onPoPClickListener() {

                    @Override
                    public void onPopClick(String str) {
                        // Only the rows of the page now showing are switched. The other page keeps
                        // the rows it had until a mode is picked again while that page is showing.
                        loginType = str;
                        if (GlobalVar.getInstance().getXtcs().getSFQYSM().equals("Y") && "1".equals(loginType)) {
                            if (viewPager.getCurrentItem() == 0) {
                                phoneCodeLayoutPage1.setVisibility(View.GONE);
                                phoneCode1LayoutPage1.setVisibility(View.GONE);
                            } else {
                                phoneCodeLayoutPage2.setVisibility(View.GONE);
                                phoneCode1LayoutPage2.setVisibility(View.GONE);
                            }
                        } else if ("2".equals(loginType)) {
                            if (viewPager.getCurrentItem() == 0) {
                                phoneCodeLayoutPage1.setVisibility(View.VISIBLE);
                                phoneCode1LayoutPage1.setVisibility(View.GONE);
                            } else {
                                phoneCodeLayoutPage2.setVisibility(View.VISIBLE);
                                phoneCode1LayoutPage2.setVisibility(View.GONE);
                            }
                        } else if ("3".equals(loginType)) {
                            if (viewPager.getCurrentItem() == 0) {
                                phoneCodeLayoutPage1.setVisibility(View.GONE);
                                phoneCode1LayoutPage1.setVisibility(View.GONE);
                            } else {
                                phoneCodeLayoutPage2.setVisibility(View.GONE);
                                phoneCode1LayoutPage2.setVisibility(View.GONE);
                            }
                        } else if ("4".equals(loginType)) {
                            if (viewPager.getCurrentItem() == 0) {
                                phoneCode1LayoutPage1.setVisibility(View.VISIBLE);
                                phoneCodeLayoutPage1.setVisibility(View.GONE);
                            } else {
                                phoneCode1LayoutPage2.setVisibility(View.VISIBLE);
                                phoneCodeLayoutPage2.setVisibility(View.GONE);
                            }
                            refreshCaptcha();
                        } else {
                            if (viewPager.getCurrentItem() == 0) {
                                phoneCodeLayoutPage1.setVisibility(View.VISIBLE);
                                phoneCode1LayoutPage1.setVisibility(View.GONE);
                            } else {
                                phoneCodeLayoutPage2.setVisibility(View.VISIBLE);
                                phoneCode1LayoutPage2.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                break;
            // requestPhoneCode needs bsrPhone from an earlier agent lookup, otherwise it only
            // shows a toast.
            case R.id.tv_phone_code:
                requestPhoneCode();
                break;
            // Register target by prefix and page: 10002 has one screen; otherwise page 0 opens
            // unit registration and page 1 opens a person registration screen that depends on the
            // prefix.
            case R.id.tv_regist:
                if (AppSettings.getAppCode().startsWith("10002")) {
                    nextActivity(JnYzmRegisterActivity.class);
                } else {
                    if (AppSettings.getAppCode().startsWith("10006") || AppSettings.getAppCode().startsWith("10007") || AppSettings.getAppCode().startsWith("10008")) {
                        if (viewPager.getCurrentItem() == 0) {
                            nextActivity(QyzcActivity.class);
                        } else {
                            nextActivity(LLSmrzRegisterActivity.class);
                        }
                    } else {
                        if (viewPager.getCurrentItem() == 0) {
                            nextActivity(QyzcActivity.class);
                        } else {
                            nextActivity(RegisterActivity.class);
                        }
                    }
                }
                break;
            case R.id.tv_smrz:
                nextActivity(CjsmxxActivity.class);
                break;
            // Same styling as a swipe to page 0; isSbhCheck shows only for 10007.
            case R.id.tv_tab1:
                viewPager.setCurrentItem(0);
                if (AppSettings.getAppCode().startsWith("10007")) {
                    isSbhCheck.setVisibility(View.VISIBLE);
                } else {
                    isSbhCheck.setVisibility(View.GONE);
                }
                tab2Text.setTextColor(ContextCompat.getColor(context, R.color.T3));
                tab1Text.setTextColor(ContextCompat.getColor(context, R.color.T12));
                tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tab1Line.setVisibility(View.VISIBLE);
                tab3Line.setVisibility(View.VISIBLE);
                tab2Line.setVisibility(View.GONE);
                tab4Line.setVisibility(View.GONE);
                break;
            // Refused when SFQYZRRDL is "N"; otherwise moves to page 1 and hides isSbhCheck.
            case R.id.tv_tab2:
                if (GlobalVar.getInstance().getXtcs().getSFQYZRRDL().equals("N")) {
                    AnimDialogHelper.alertConfirmMessage(this, "因个税系统停机，自然人功能暂不能使用", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
                } else {
                    viewPager.setCurrentItem(1);
                    isSbhCheck.setVisibility(View.GONE);
                    tab1Text.setTextColor(ContextCompat.getColor(context, R.color.T3));
                    tab2Text.setTextColor(ContextCompat.getColor(context, R.color.T12));
                    tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tab1Line.setVisibility(View.GONE);
                    tab3Line.setVisibility(View.GONE);
                    tab2Line.setVisibility(View.VISIBLE);
                    tab4Line.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    // 自然人登录
    private void zrrLogin() {
        // Logs a natural person in with the page 1 name and an AES-encrypted password, only to
        // read the id number from ZrrDlZrrxxVO and pass it to QuerySfyjsmcj, which then sends the
        // SMS code. If encryption throws, yhkl is left out of the request.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("yhzcm", nameEditPage2.getText().toString().trim());
        try {
            String astenc_yhkl = pwdEditPage2.getText().toString();
            String aes_key = GlobalVar.getInstance().getXtcs().getAES_KEY();
            String aesPwd = AESUtil.encrypt(astenc_yhkl, aes_key);
            paramMap.put("yhkl", aesPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        paramMap.put("errorCount", "0");  //错误次数
        paramMap.put("isPwdEncrypt", "");
        Map<String, Object> params = new HashMap<>();
        params.put("code", "6666");
        // The parameter map becomes the XML body through XmlUtils.mapToXml; "code" carries the
        // literal "6666".
        params.put("s", XmlUtils.mapToXml(paramMap));
        params.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.ZRRLOGIN");
        RemoteServiceInvoker.invoke("D1062", params, new ServiceResponseHandler(this) {

            @Override
            public void onSuccess(Object _result) {
                Map result = (Map) _result;
                Map ret = (Map) result.get("ZrrDlZrrxxVO");
                // Without ZrrDlZrrxxVO the code cannot be sent, so only a toast appears; an empty
                // sfzjhm stops the chain silently.
                if (ret == null) {
                    toast("获取验证码失败！");
                    return;
                }
                String sfzjhm = (String) ret.get("sfzjhm");
                if (!TextUtils.isEmpty(sfzjhm)) {
                    QuerySfyjsmcj(sfzjhm);
                }
            }


            @Override
            public void onError(RemoteServiceInvokeError error, String showError) {
                // Errors close the progress dialog opened by the page 1 send-code button and show
                // the error text.
                AnimDialogHelper.dismiss();
                PbUtils.showToast(context, error.getErrorMessage());
            }
        });

    }

    /**
     * Reads the JSON list that k() stores under yhxxList. A missing or empty value gives a toast;
     * a parsed list that is empty or null shows nothing.
     */
    private void switchAccount() {
        String yhxxListing = PbUtils.getString(this, "yhxxList");
        if (TextUtils.isEmpty(yhxxListing)) {
            toast("暂无登录记录,无法切换");
        } else {
            List<String> yhxxList = (List<String>) JSONUtils.parse(yhxxListing);
            if (yhxxList != null && yhxxList.size() > 0) {
                showAccountDialog(yhxxList);
            }
        }
    }


    /**
     * Entries have the form nsrsbh-nsrmc as written by k(). Picking one puts the part before the
     * first "-" into nsrsbhEdit, so "A1-Shop" fills "A1".
     */
    private void showAccountDialog(List<String> yhxxsList) {
        NsrYhXxDiolog nsrYhxxDiolog = new NsrYhXxDiolog(this, "纳税人信息列表", yhxxsList, new NsrYhXxDiolog.OnListener() {

            @Override
            public void onItemSelect(int position, String str) {
                nsrsbhEdit.setText(str.split("-")[0]);
            }
        });
        if (!nsrYhxxDiolog.isShowing()) {
            nsrYhxxDiolog.show();
        }
    }

    /**
     * alpha 0.5 dims the whole activity window while the popup is open; FLAG_DIM_BEHIND is added
     * on each call, and alpha 1.0 brings back full opacity.
     */
    private void setWindowAlpha(Float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /*
     * 验证验证码是否正确
     */
    private void validateYzm(String nsrsbh, String name, String pwd, String yzm,
                             int index) {
        // Sends the static yzmbsId with the typed code to VALIDATIONYZM; yzjgDm "00" is the only
        // accepted result. 10006 and 10008 then mark the user logged in, save the agent fields and
        // either finish or move on to the person login or face check. Other prefixes log in with
        // the password (page 0) or as a person (page 1), passing "6666".
        AnimDialogHelper.alertProgressMessage(this, "验证登录中...");
        Map map = new HashMap();
        map.put("s", "<yzmbsID>" + yzmbsId + "</yzmbsID><yzm>" + yzm + "</yzm>");
        map.put("tranId", "DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM");
        RemoteServiceInvoker.invoke("D6666", map, new ServiceResponseHandler(context) {
            @Override
            public void onSuccess(Object result) {
                Map map = (Map) result;
                String yzjg = map.get("yzjgDm") + "";
                if (yzjg.equals("00")) {
                    // For these prefixes the earlier steps in loginWithPwd or callBack left
                    // GlobalVar login false until this point, so a correct code is what completes
                    // the login.
                    if (AppSettings.getAppCode().startsWith("10006") || AppSettings.getAppCode().startsWith("10008")) {
                        GlobalVar.getInstance().setLogin(true);
                        PbUtils.putString("idName", Constants.bsrxm, LoginActivity.this);
                        PbUtils.putString("idCard", Constants.bsrSfzjhm, LoginActivity.this);
                        PbUtils.putString("slzt", "1", LoginActivity.this);
                        if (index == 1) {
                            if (AppSettings.getAppCode().startsWith("10008")) {
                                GlobalVar.getInstance().setLogin(true);
                                finish();
                            } else {
                                loginWithCode(name, pwd, "6666");
                            }
                        } else {
                            GlobalVar.getInstance().setZrr(false);
                            if (AppSettings.getAppCode().startsWith("10008")) {
                                AnimDialogHelper.dismiss();
                                GlobalVar.getInstance().setLogin(true);
                                afterLoginRefresh();
                                finish();
                            } else {
                                // substring(5, 10) takes the month-day part when getCurrentDate
                                // starts with yyyy-MM-dd. On the four quarter-start days, a tip
                                // flag of "1" shows a reminder whose buttons open
                                // ResetPwdNsrActivity or carry on with loginWithFaceCheck; a key
                                // press also carries on.
                                if (DateUtils.getCurrentDate().substring(5, 10).equals("01-01")
                                        || DateUtils.getCurrentDate().substring(5, 10).equals("04-01")
                                        || DateUtils.getCurrentDate().substring(5, 10).equals("07-01")
                                        || DateUtils.getCurrentDate().substring(5, 10).equals("10-01")) {
                                    pwdChangePrompted = true;
                                    if (PbUtils.getPwdTipFlag(LoginActivity.this).equals("1")) {
                                        AnimDialogHelper.alertConfirmCancelMessages(LoginActivity.this, "尊敬的纳税人您好，为了您的账户安全，请定期修改密码", new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog dialog) {
                                                nextActivity(ResetPwdNsrActivity.class);
                                                AnimDialogHelper.dismiss();

                                            }
                                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog dialog) {
                                                SmbsLoginUtils.getInstance().loginWithFaceCheck(context, loginType);
                                                AnimDialogHelper.dismiss();
                                            }
                                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                SmbsLoginUtils.getInstance().loginWithFaceCheck(context, loginType);
                                                return false;
                                            }
                                        });
                                    } else {
                                        SmbsLoginUtils.getInstance().loginWithFaceCheck(context, loginType);
                                    }
                                } else {
                                    SmbsLoginUtils.getInstance().loginWithFaceCheck(context, loginType);
                                }
                            }
                        }
                    } else {
                        // Prefixes other than 10006 and 10008 log in only after the code is
                        // accepted: unit page by password, person page as a person, both passing
                        // "6666".
                        if (index == 0) {
                            loginWithPwd(nsrsbh, name, pwd, "6666");
                        } else {
                            loginWithCode(name, pwd, "6666");
                        }
                    }
                } else {
                    // Any other yzjgDm, including a missing one read as "null", shows the
                    // wrong-or-expired code dialog and leaves the user on this screen.
                    AnimDialogHelper.alertConfirmMessage(LoginActivity.this, "您输入的验证码错误或已失效，请重新输入正确的验证码", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();

                        }
                    });
                }

            }
        });
    }

    /**
     * 按 cjryuuid 去重，返回新的list
     */
    private List<Map<String, Object>> dedupByUuid(List<Map<String, Object>> oldList) {
        // Keeps one entry per cjryuuid. Entries go into a HashMap keyed by uuid, so a later entry
        // replaces an earlier one: uuids A, B, A give two entries, the second A and B. The output
        // order follows HashMap iteration, not input order, and the input maps are changed in
        // place, since cjryuuid is removed and then put back on the entries kept.
        Map map = new HashMap<>();
        List<Map<String, Object>> newList = new ArrayList<>();
        for (int i = 0; i < oldList.size(); i++) {
            Map<String, Object> tempMap = oldList.get(i);
            String check = (String) tempMap.get("cjryuuid");
            tempMap.remove("cjryuuid");
            map.put(check, tempMap);
        }
        for (Object key : map.keySet()) {//利用map的特性（key相同，后面的值会替换掉前面的）找出不相同的内容重新放到list中
            // Entries without a cjryuuid all share the null key and are dropped here.
            if (key == null) continue;
            Map<String, Object> mapOld = (Map<String, Object>) map.get(key);
            mapOld.put("cjryuuid", key);
            newList.add(mapOld);
        }
        return newList;
    }

    /**
     * Queries real-name agents for account and nsrsbh; flag "0" means success. The deduplicated
     * smxxVO list is shown, and choosing one stores the agent's name, id number and ydhm1 phone,
     * then sends the SMS code. Any other flag shows the server message, and a missing smxxVOList
     * shows a toast.
     */
    private void queryBsrByAccount(String nsrsbh, String account) {
        AnimDialogHelper.alertProgressMessage(this, "加载中");
        Map map = new HashMap();
        map.put("s", "<yhzcm>" + account + "</yhzcm><nsrsbh>" + nsrsbh + "</nsrsbh><sf>LiaoNing</sf>");
        map.put("tranId", "SWZJ.DZSWJ.JSPT.MHQX.QUERYSMXXBYYHZCM");
        RemoteServiceInvoker.invoke("D6666", map, new ServiceResponseHandler(context) {
            @Override
            public void onSuccess(Object result) {
                AnimDialogHelper.dismiss();
                Log.e("----result", "result=" + result.toString());
                Map map = (Map) result;
                if (((String) map.get("flag")).equals("0")) {
                    Map smxxVOList = (Map) JSONUtils.jsonToMap(JSONUtils.toJson(map)).get("smxxVOList");
                    if (smxxVOList == null) {
                        toast("没有查询到基本信息");
                        return;
                    } else {
                        List<Map<String, Object>> list = JSONUtils.getList(smxxVOList, "smxxVO");
                        List<Map<String, Object>> dedupList = dedupByUuid(list);
                        bsrxxdiolog = new bsrxxdiolog(context, "办税人信息列表", dedupList, new bsrxxdiolog.OnListener() {
                            @Override
                            public void onSelect(int i, String s) {
                                Constants.bsrxm = WdsbUtils.toStr(dedupList.get(i).get("bsrxm"));
                                Constants.bsrSfzjhm = WdsbUtils.toStr(dedupList.get(i).get("sfzjhm"));
                                bsrPhone = WdsbUtils.toStr(dedupList.get(i).get("ydhm1"));
                                Constants.bsrLxdh = bsrPhone;
                                Log.e("----smxxVO", "smxxVO=" + dedupList.toString());
                                requestPhoneCode();
                                bsrxxdiolog.dismiss();
                            }
                        });
                        bsrxxdiolog.show();
                    }
                } else {
                    toast((String) map.get("message"));
                }
            }
        });
    }

    /**
     * Shared guard for every SMS path: without a phone number from an agent lookup, only a toast
     * appears.
     */
    final void requestPhoneCode() {
        if (TextUtils.isEmpty(bsrPhone)) {
            toast("办税人手机号码为空");
            return;
        }
        sendSmsCode();
    }

    //发送验证码
    private void sendSmsCode() {
        // Asks MESSAGESEND to text a code to bsrPhone with template NSRDXDLYZM. On returnCode "0"
        // the 60-second lock starts; otherwise the button of the page showing is re-enabled and a
        // failure toast is shown.
        AnimDialogHelper.alertProgressMessage(this, "获取验证码...");
        Map map = new HashMap();
        map.put("s", "<sjhm>" + bsrPhone + "</sjhm><mbbm>NSRDXDLYZM</mbbm><jsonParam></jsonParam><isYzm>Y</isYzm><kzcs></kzcs>");
        map.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");
        RemoteServiceInvoker.invoke("D6666", map, new ServiceResponseHandler(context) {
            @Override
            public void onSuccess(Object result) {
                AnimDialogHelper.dismiss();
                Map map = (Map) result;
                if (((String) map.get("returnCode")).equals("0")) {
                    if (!TextUtils.isEmpty(((String) map.get("yzmId")))) {
                        // An empty yzmId keeps the previous yzmbsId, so validateYzm would then
                        // send the id of an earlier code.
                        yzmbsId = (String) map.get("yzmId");
                    }
                    smsCountDown.start();
                } else {
                    if (viewPager.getCurrentItem() == 0) {
                        getCodeTextPage1.setEnabled(true);
                        getCodeTextPage1.setText("获取验证码");
                    } else {
                        getCodeTextPage2.setEnabled(true);
                        getCodeTextPage2.setText("获取验证码");
                    }
                    PbUtils.showToast(context, "验证码发送失败");
                }
            }
        });
    }

    /**
     * Natural-person login through LoginHelper.loginZrr with name, password and code. On result
     * "1" the next step depends on the prefix: 10007 may show a reminder first, 10008 either sends
     * an SMS code or closes, and the rest go to loginWithSmbsCheck.
     */
    private void loginWithCode(String nsrmc, String pwd, String yzm) {
        AnimDialogHelper.alertProgressMessage(context);
        LoginHelper.loginZrr(
                context, nsrmc,
                pwd,
                yzm, new LoginHelper.ResponseHandler() {
                    @Override
                    public void onLoginResult(String result) {
                        switch (result) {
                            case LOGIN_SUCCESS: {
                                if (AppSettings.getAppCode().startsWith("10007")) {
                                    // Outside the quarter-start days 10007 goes straight to
                                    // loginWithSmbsCheck. On those days, with tip flag "1" and
                                    // zrrVerifyEnabled not "Y", a reminder appears whose two
                                    // buttons both continue; a key press continues too, since
                                    // neither the 10004 nor the "Y" condition can hold in this
                                    // branch.
                                    if (!DateUtils.getCurrentDate().substring(5, 10).equals("01-01") && !DateUtils.getCurrentDate().substring(5, 10).equals("04-01") && !DateUtils.getCurrentDate().substring(5, 10).equals("07-01") && !DateUtils.getCurrentDate().substring(5, 10).equals("10-01")) {
                                        SmbsLoginUtils.getInstance().loginWithSmbsCheck(context, loginType);
                                    } else if (PbUtils.getPwdTipFlag(LoginActivity.this).equals("1")) {
                                        if ("Y".equals(zrrVerifyEnabled)) {
                                            SmbsLoginUtils.getInstance().loginWithSmbsCheck(context, loginType);
                                        } else {
                                            AnimDialogHelper.alertConfirmCancelMessages(LoginActivity.this, "尊敬的纳税人您好，为了您的账户安全，请定期修改密码", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(AnimAlertDialog dialog) {
                                                    SmbsLoginUtils.getInstance().loginWithSmbsCheck(context, loginType);
                                                    AnimDialogHelper.dismiss();
                                                }
                                            }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(AnimAlertDialog dialog) {
                                                    AnimDialogHelper.dismiss();
                                                    SmbsLoginUtils.getInstance().loginWithSmbsCheck(context, loginType);
                                                }
                                            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                @Override
                                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                    if (AppSettings.getAppCode().startsWith("10004")) {
                                                        nextActivity(ForgetPasswordForXZActivity.class);
                                                    } else {
                                                        if ("Y".equals(zrrVerifyEnabled)) {
                                                            nextActivity(ValidatePasswordActivity.class);
                                                        } else {
                                                            SmbsLoginUtils.getInstance().loginWithSmbsCheck(context, loginType);
                                                        }
                                                    }

                                                    return false;
                                                }
                                            });
                                        }
                                    } else {
                                        SmbsLoginUtils.getInstance().loginWithSmbsCheck(context, loginType);
                                    }
                                } else if (AppSettings.getAppCode().startsWith("10008")) {
                                    // 100082 sends an SMS code to the id number of getUser_2()
                                    // through QuerySfyjsmcj, and does nothing when that user is
                                    // null. Other 10008 apps close the screen right away.
                                    if (AppSettings.getAppCode().startsWith("100082")) {
                                        if (GlobalVar.getInstance().getUser_2() != null) {
                                            QuerySfyjsmcj(GlobalVar.getInstance().getUser_2().getSfzjhm());
                                        }
                                    } else {
                                        AnimDialogHelper.dismiss();
                                        finish();
                                    }
                                } else {
                                    SmbsLoginUtils.getInstance().loginWithSmbsCheck(context, loginType);
                                }
                                break;
                            }
                            // Any other result is not handled here.
                            default: {
                                break;
                            }
                        }
                    }
                });
    }

    /**
     * Unit login through LoginHelper.loginNsr. On result "1" the steps run in sequence: the 10007
     * checks c() and k(), then either the agent-and-SMS chain for 100062 or, for other prefixes,
     * saving agent fields, a first-login password reset or the face check.
     */
    private void loginWithPwd(String nsrsbh, String account, String pwd, String yzm) {
        AnimDialogHelper.alertProgressMessage(context, "登录中");
        LoginHelper.loginNsr(
                context, nsrsbh, account,
                pwd,
                yzm, new LoginHelper.ResponseHandler() {
                    @Override
                    public void onLoginResult(String result) {
                        switch (result) {
                            case LOGIN_SUCCESS: {
                                // c() only starts an asynchronous check; the steps below run
                                // without waiting for its reply.
                                if (AppSettings.getAppCode().startsWith("10007") && isSbhCheck.isChecked()) {
                                    if (!TextUtils.isEmpty(GlobalVar.getInstance().getNsrdjxx().getDjxh())) {
                                        c();
                                    }
                                }
                                // k() records the account for switchAccount; a failure only prints
                                // a stack trace, so the login goes on.
                                if (AppSettings.getAppCode().startsWith("10007")) {
                                    try {
                                        k();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // For 100062 in any mode other than "1" the login is held back:
                                // the agent list and SMS step follow, and login stays false until
                                // validateYzm accepts the code.
                                if (AppSettings.getAppCode().startsWith("100062") && !(loginType + "").equals("1")) {
                                    if (AppSettings.getAppCode().startsWith("10006")) {
                                        queryBsrByAccount(GlobalVar.getInstance().getNsrdjxx().getNsrsbh(), account);
                                        GlobalVar.getInstance().setLogin(false);
                                    } else {
                                        loginWithDjxh(GlobalVar.getInstance().getNsrdjxx().getDjxh());
                                        GlobalVar.getInstance().setLogin(false);
                                    }

                                } else {
                                    // 100082 stops here. Only the two listed accounts close the
                                    // screen; other accounts stay on it.
                                    if (AppSettings.getAppCode().startsWith("100082")) {
                                        if (account.equals("220000888888888") || account.equals("220000666688888888")) {
                                            finish();
                                        }

                                        return;
                                    }
                                    // Agent name and id number from Constants are saved with slzt
                                    // "1"; they were set by an agent list selection or stay as
                                    // they were before.
                                    PbUtils.putString("idName", Constants.bsrxm, LoginActivity.this);
                                    PbUtils.putString("idCard", Constants.bsrSfzjhm, LoginActivity.this);
                                    PbUtils.putString("slzt", "1", LoginActivity.this);
                                    // XGMRMM "Y" together with Scdl "0" on getUser_2() sends the
                                    // user to ResetPWDFirstLoginActivity instead of the face
                                    // check.
                                    if ("Y".equals(GlobalVar.getInstance().getXtcs().getXGMRMM()) && "0".equals(GlobalVar.getInstance().getUser_2().getScdl())) {
                                        nextActivity(ResetPWDFirstLoginActivity.class, true);
                                    } else {
                                        if (AppSettings.getAppCode().startsWith("10007")) {
                                            SmbsLoginUtils.getInstance().loginWithFaceCheck(context, loginType);
                                        } else {
                                            // Same quarter-start reminder as in validateYzm: only
                                            // with tip flag "1" is a dialog shown, and each way
                                            // out leads to loginWithFaceCheck or the reset screen.
                                            if (DateUtils.getCurrentDate().substring(5, 10).equals("01-01") || DateUtils.getCurrentDate().substring(5, 10).equals("04-01") || DateUtils.getCurrentDate().substring(5, 10).equals("07-01") || DateUtils.getCurrentDate().substring(5, 10).equals("10-01")) {
                                                pwdChangePrompted = true;
                                                if (PbUtils.getPwdTipFlag(LoginActivity.this).equals("1")) {
                                                    AnimDialogHelper.alertConfirmCancelMessages(LoginActivity.this, "尊敬的纳税人您好，为了您的账户安全，请定期修改密码", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                        @Override
                                                        public void onClick(AnimAlertDialog dialog) {
                                                            nextActivity(ResetPwdNsrActivity.class);
                                                            AnimDialogHelper.dismiss();
                                                        }
                                                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                                        @Override
                                                        public void onClick(AnimAlertDialog dialog) {
                                                            SmbsLoginUtils.getInstance().loginWithFaceCheck(context, loginType);
                                                            AnimDialogHelper.dismiss();
                                                        }
                                                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                        @Override
                                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                            SmbsLoginUtils.getInstance().loginWithFaceCheck(context, loginType);
                                                            return false;
                                                        }
                                                    });
                                                } else {
                                                    SmbsLoginUtils.getInstance().loginWithFaceCheck(context, loginType);
                                                }
                                            } else {
                                                SmbsLoginUtils.getInstance().loginWithFaceCheck(context, loginType);
                                            }
                                        }
                                    }

                                }
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                });
    }

    /**
     * 将当前纳税人记入登录记录
     */
    private void k() throws Exception {
        // When PbUtils.canCacheAccounts() allows it, adds "nsrsbh-nsrmc" of the current taxpayer
        // to the JSON list stored under yhxxList, with repeats removed. Because the new entry is
        // appended and delRepeat keeps first copies, an account already in the list keeps its old
        // position.
        if (PbUtils.canCacheAccounts()) {
            String bsrmc = GlobalVar.getInstance().getNsrdjxx().getNsrsbh() + "-" + GlobalVar.getInstance().getNsrdjxx().getNsrmc();
            String yhxxListing = PbUtils.getString(this, "yhxxList");
            List<String> yhxxList = (List<String>) JSONUtils.parse(yhxxListing);
            if (yhxxList == null) {
                yhxxList = new ArrayList();
                yhxxList.add(bsrmc);
            } else {
                yhxxList.add(bsrmc);
            }
            //去重
            List<String> newList = delRepeat(yhxxList);
            if (newList != null && newList.size() > 0) {
                PbUtils.putString("yhxxList", JSONUtils.toJson(newList), this);
            }

        }
    }


    /**
     * 去掉List集合中重复的单位
     */
    public static List<String> delRepeat(List<String> list) {
        // Keeps the first copy of each string in input order, using contains, so the work grows
        // with the square of the size; ["a","b","a"] gives ["a","b"].
        List<String> listTemp = new ArrayList<String>();
        for (String str : list) {
            if (!listTemp.contains(str)) {
                listTemp.add(str);
            }
        }
        return listTemp;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentR) {
        super.onActivityResult(requestCode, resultCode, intentR);
        if (requestCode == 3 && resultCode == RESULT_OK) {
            Map res = (Map) intentR.getSerializableExtra("bsrmap");
            SmbsLoginUtils.getInstance().startRealNameFace("tax://login.com/loginReturn?&#38;", context, res);
        }
    }

    /**
     * peekDecorView returns null before the window has a decor view, and then nothing is hidden;
     * any exception is swallowed, so a focus change never fails because of the keyboard.
     */
    public void closeKeyboard() {
        try {
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Looks up real-name data by id number and takes the phone from lxdh, else from ydhm1, then
     * sends the SMS code. With neither field set it returns without a message. The progress dialog
     * is closed on any successful reply.
     */
    public void QuerySfyjsmcj(String sfzjhm) {
        Map map = new HashMap();
        map.put("s", "<sfzjhm>" + sfzjhm + "</sfzjhm>");
        map.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.QUERYSMRZXX");
        RemoteServiceInvoker.invoke("D6666", map, new ServiceResponseHandler(context) {
            @Override
            public void onSuccess(Object _result) {
                AnimDialogHelper.dismiss();
                try {
                    Map result = (Map) _result;

                    if (result == null) {
                        toast("没有查询到基本信息");
                    } else {
                        if (result.containsKey("lxdh") && result.get("lxdh") != null) {
                            bsrPhone = result.get("lxdh").toString();
                        } else if (result.containsKey("ydhm1") && result.get("ydhm1") != null) {
                            bsrPhone = result.get("ydhm1").toString();
                        } else {
                            return;
                        }
                        sendSmsCode();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("未查询到该账号所绑定的手机号信息");
                    return;
                }
            }
        });
    }

    /**
     * Password rule used before unit logins; every false return shows its own toast. null or the
     * text "null" fails as too short.
     */
    public boolean isLetterDigit(String str) {
        if (str == null || str.equals("null")) {
            toast("您的密码长度小于8位");
            return false;
        } else {
            // Fewer than 8 characters fails, so "abc1234" (7) is rejected before the character
            // checks.
            if(str.length()<8){
                toast("您的密码长度小于8位");
                return false;
            }else{
                //    只允许数字+字母
                boolean isDigit = false;
                boolean isLetter = false;
                for (int i = 0; i < str.length(); i++) {
                    if (Character.isDigit(str.charAt(i))) {
                        isDigit = true;
                    }
                    if (Character.isLetter(str.charAt(i))) {
                        isLetter = true;
                    }
                }
                String regex = "^[a-zA-Z0-9]+$";
                boolean isRightful = isDigit && isLetter && str.matches(regex);
                // A password passes if it holds any listed punctuation or whitespace, or if it is
                // only ASCII letters and digits with at least one of each. "abc12345" passes
                // through isRightful, "abcdefg!" passes through the match, and "12345678" fails
                // because it has no letter and no listed symbol.
                String pattern = "[- _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(str);
                if (!m.find() && !isRightful) {
                    toast("您的密码为弱口令，请修改");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Posts the page 0 name as yhzcm and the Base64 of the password bytes as yhkl through
     * InternewPostGet. This activity is passed as both callbacks, so the reply arrives in callBack
     * or callBackError. getBytes() uses the platform default charset.
     */
    private void loginRemote() {
        AnimDialogHelper.alertProgressMessage(this);
        List keys = new ArrayList();
        keys.add("yhzcm");
        keys.add("yhkl");
        List values = new ArrayList();
        values.add(nameEditPage1.getText() + "");
        byte[] astenc = (pwdEditPage1.getText() + "").getBytes();
        String astenc_yhkl = Base64.encode(astenc);
        values.add(astenc_yhkl);
        InternewPostGet.post(this, keys, values, "D6666", "SWZJ.DZSWJ.JSPT.LOGIN.KHDYHMMM", "lsws", this, this);

    }

    @Override
    public void callBack(Map<String, Object> map, String s) {
        if ((map.get("flag") + "").equals("0")) {
            Map yhxxVO = (Map) map.get("YhxxVO");
            if (AppSettings.getAppCode().startsWith("10008")) {
                Nsrdjxx nsrdjxx = JSONUtils.fromJson(JSONUtils.toJson(map.get("SwdjbxxVO")), Nsrdjxx.class);
                User user = JSONUtils.fromJson(JSONUtils.toJson(yhxxVO), User.class);
                GlobalVar.getInstance().setUser(user);
                OrmUtil.storeKeyValue(context, "nsrdjxx_h5", JSONUtils.toJson(map.get("SwdjbxxVO")));
                OrmUtil.storeKeyValue(context, "loginType", "dwnsr");
                OrmUtil.storeKeyValue(context, "bsrmc", Constants.bsrxm);

                //登录校验纳税人状态  不满足条件不能登录
                if (GlobalVar.getInstance().getXtcs().getDLNSRZTJK() != null) {
                    // DLNSRZTJK is a comma-separated list of allowed nsrztDm codes. A code outside
                    // it is turned into a status word, shown in a dialog, and login stops. For
                    // example, with list "03,04" a status "05" gives 非正常 and a refusal, while "04"
                    // passes. A null list allows every status.
                    String dlnsrztjk = GlobalVar.getInstance().getXtcs().getDLNSRZTJK();
                    List<String> dlnsrztjkList = Arrays.asList(dlnsrztjk.split(","));
                    if (!dlnsrztjkList.contains(nsrdjxx.getNsrztDm())) {
                        String zt = "";
                        // Codes without a case of their own get the generic label 其他.
                        switch (nsrdjxx.getNsrztDm()) {
                            case "01":
                                zt = "受理";
                                break;
                            case "02":
                                zt = "筹建期";
                                break;
                            case "04":
                                zt = "停业";
                                break;
                            case "05":
                                zt = "非正常";
                                break;
                            case "06":
                                zt = "清算";
                                break;
                            case "07":
                                zt = "注销";
                                break;
                            case "08":
                                zt = "非正常户注销";
                                break;
                            case "10":
                                zt = "核销报验";
                                break;
                            case "11":
                                zt = "中断缴费";
                                break;
                            case "12":
                                zt = "恢复缴费";
                                break;
                            default:
                                zt = "其他";
                                break;
                        }
                        AnimDialogHelper.alertConfirmMessage(context, "对不起，该纳税人状态是" + zt + "状态，不能登录，如需办理业务请前往其他端处理");
                        return;
                    }
                }


                // Unit user type is saved before the DLFS handling, so it is stored even when DLFS
                // is empty.
                PbUtils.saveUserType("01", context);
                String loginMode = GlobalVar.getInstance().getXtcs().getDLFS();
                // An empty DLFS skips everything below: no taxpayer is stored in GlobalVar and no
                // agent list is fetched.
                if (!loginMode.isEmpty()) {
                    // SAVE_NOTHING wipes the id, name and password. SAVE_NAME keeps the id and
                    // name only when remember-name is "1". Any other value saves both, and the
                    // password when remember-password is "1". All stored values are RSA-encrypted.
                    if (loginMode.equals(SAVE_NOTHING)) {
                        PbUtils.saveNsrsbh("", context);
                        PbUtils.saveUserName("", context);
                        PbUtils.saveNsrPassword("", context);
                    } else if (loginMode.equals(SAVE_NAME)) {
                        if ("1".equals(PbUtils.getRememberName(context))) {
                            PbUtils.saveNsrsbh(RSAUtil.encrypt(context, nsrdjxx.getNsrsbh()), context);
                            PbUtils.saveUserName(RSAUtil.encrypt(context, nameEditPage1.getText() + ""), context);
                        } else {
                            PbUtils.saveUserName("", context);
                            PbUtils.saveNsrsbh("", context);
                        }
                        PbUtils.saveNsrPassword("", context);
                    } else {
                        PbUtils.saveUserName(RSAUtil.encrypt(context, nameEditPage1.getText() + ""), context);
                        PbUtils.saveNsrsbh(RSAUtil.encrypt(context, nsrdjxx.getNsrsbh()), context);
                        if ("1".equals(PbUtils.getRememberPwd(context))) {
                            PbUtils.saveNsrPassword(RSAUtil.encrypt(context, pwdEditPage1.getText() + ""), context);
                        } else {
                            PbUtils.saveNsrPassword("", context);
                        }
                    }
                    GlobalVar instance = GlobalVar.getInstance();
                    instance.setNsrdjxx(nsrdjxx);
                    Extras extras = new Extras();
                    instance.setExtras(extras);
                    // userCode starts as an empty string. The 220000888888888 case logs in and
                    // closes; otherwise the agent list is fetched through loginWithDjxh, and login
                    // stays false until the SMS code is accepted.
                    if (userCode.equals("220000888888888")) {
                        GlobalVar.getInstance().setLogin(true);
                        finish();
                        return;
                    } else {
                        loginWithDjxh(GlobalVar.getInstance().getNsrdjxx().getDjxh());
                        GlobalVar.getInstance().setLogin(false);
                    }

                }

            } else {
                // Other prefixes log in again through loginWithPwd with an empty nsrsbh and
                // "6666", preferring the yhzcm returned in YhxxVO over the typed name.
                if (yhxxVO != null) {
                    loginWithPwd("", yhxxVO.get("yhzcm") + "", pwdEditPage1.getText().toString().trim(), "6666");
                } else {
                    loginWithPwd("", nameEditPage1.getText() + "", pwdEditPage1.getText().toString().trim(), "6666");
                }
            }
        } else {
            // A missing msg key shows the text "null", since the value is appended to an empty
            // string.
            AnimDialogHelper.alertConfirmMessage(this, map.get("msg") + "", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    AnimDialogHelper.dismiss();
                }
            });
        }
    }

    @Override
    public void callBackError(String s, String s1) {
        AnimDialogHelper.alertConfirmMessage(this, s1, new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog dialog) {
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * 加载系统参数
     */
    private void loadXtcsConfig(String cszbm) {
        // Builds a one-entry dictionary request for table cs_gy_xtcs_dzswj and parameter code
        // cszbm. When the reply has rows for that table, the CSZ of the first row goes into the
        // xtcs setter for the prefix; for example, a first row with CSZ "Y" under 10007 sets
        // ZKZPXX to "Y".
        String req = "{\"value\":[ {\"dname\":\"cs_gy_xtcs_dzswj\",\"param\":[{\"csbm\":[\"" + cszbm + "\"]}]} ]}";
        DMUtils.loadDictionary(this, req, new DMUtils.InitData() {
            @Override
            public void onDataLoaded(Object result) {
                // The reply is turned into JSON and parsed back into a map before its value list
                // is read.
                Map toUtil = JSONUtils.jsonToMap(JSONUtils.toJson((Map) result));
                List<Map> maps = (ArrayList<Map>) toUtil.get("value");
                for (Map item : maps) {
                    String dname = item.get("dname").toString();
                    List<Map> data = (ArrayList<Map>) item.get("data");
                    if (dname.equalsIgnoreCase("cs_gy_xtcs_dzswj")) {
                        if (data != null && data.size() > 0) {
                            if (AppSettings.getAppCode().startsWith("10008")) {
                                GlobalVar.getInstance().getXtcs().setSFPJBS(data.get(0).get("CSZ") + "");
                            } else if (AppSettings.getAppCode().startsWith("10007")) {
                                GlobalVar.getInstance().getXtcs().setZKZPXX(data.get(0).get("CSZ") + "");

                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * 使用实名办税人登录，登录成功后刷新部分功能
     **/
    private void afterLoginRefresh() {
        //刷新首页个人信息
        Intent broadcastIntent = new Intent();
        // Broadcasts the refresh of the mine page, closes the progress dialog, loads notices for
        // 10002 and 10000, and checks reminders when SSTX is "Y". In this class it is called only
        // from validateYzm, for 10008 unit logins.
        broadcastIntent.setAction("action.refresh.mine.info");
        broadcastIntent.putExtra("isRefresh", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
        AnimDialogHelper.dismiss();
        String sjlb = AppSettings.getAppCode();
        if (sjlb.startsWith("10002") || sjlb.startsWith("10000")) {
            new TzggJsxxHelper(context).loadNotices();
        }
        if (GlobalVar.getInstance().getXtcs().getSSTX() != null && GlobalVar.getInstance().getXtcs().getSSTX().equals("Y")) {
            new TzggQstxHelper(context).checkReminder();
        }
    }

    /**
     * 接收账户信息变动广播，更新纳税人识别号
     */
    private class UpdateInforBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the refresh action is handled; a broadcast without the extra passes null to
            // setText, which leaves the field empty.
            if (intent.getAction().equals("action.refresh.yhxx.info")) {
                String yhxxNsrsbh = intent.getStringExtra("yhxxNsrsbh");
                nsrsbhEdit.setText(yhxxNsrsbh);
            }
        }
    }
}
