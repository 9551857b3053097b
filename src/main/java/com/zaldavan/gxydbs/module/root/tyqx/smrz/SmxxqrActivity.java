/*
 * Confirms identity-card details carried over in SmrzFragment's static fields, checks that every
 * field is filled in, and then takes one of two paths. If the static flag is false, it calls
 * service D1081 to start face verification and later queries the result with biz_no. Once flag is
 * true, the next confirm tap submits the real-name record through D6666 and moves on to
 * HtsbActivity. The public static fields are shared with other classes and outlive any one
 * instance until onDestroy clears most of them.
 */
package com.zaldavan.gxydbs.module.root.tyqx.smrz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.FaceUtils;
import com.zaldavan.gxydbs.base.utils.SdkFaceUtils;
import com.zaldavan.gxydbs.module.root.smbs.FinishActivity;
import com.zaldavan.gxydbs.base.utils.SmbsUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;
import com.zaldavan.gxydbs.module.mine.setting.Anti_hijackingUtils;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.custom.CommonProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 实名信息确认页
 */
public class SmxxqrActivity extends BaseActivity {
    /**
     * Static, so these values are shared by every instance and by other classes; they keep their
     * contents between launches until onDestroy resets them.
     */
    public static String biz_no = "";//实名认证唯一标示
    public static String dqjzd = "";
    public static String lxdh = "";
    public static String ydhm = "";
    public static String zy = "";
    public static String bz = "";
    public static String xl = "";
    public static String xldm = "";
    public static String zydm = "";
    public static String mzdm = "";
    public static String img_base64="";
    /**
     * Set only from the server's "flag" in queryAuthResult; it decides whether the confirm button
     * submits the record or starts verification.
     */
    public static Boolean flag = false;
    public static Boolean flag2 = false;

    /**
     * These view fields stay null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.ed_xm)
    private EditText etName;
    @ViewInject(R.id.ed_xb)
    private EditText etGender;
    @ViewInject(R.id.ed_mz)
    private EditText etEthnicity;
    @ViewInject(R.id.ed_csrq)
    private EditText etBirthDate;
    @ViewInject(R.id.ed_zz)
    private EditText etAddress;
    @ViewInject(R.id.ed_sfzh)
    private EditText etIdNumber;
    @ViewInject(R.id.ed_qfjg)
    private EditText etIssuingAuthority;
    @ViewInject(R.id.ed_yxqx)
    private EditText etValidity;
	@ViewInject(R.id.tv_drzyh)
    private TextView tvLoginUser;

	// 保存进度
    CommonProgressDialog commonProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_smxxqr);
        // Injection must follow inflateContentView, because the annotated ids are looked up in the
        // inflated layout; initTitle and the field filling below both depend on it.
        ViewUtils.inject(this);
        initTitle();
        // Each card field is copied only when SmrzFragment holds a non-empty value, so a missing
        // value leaves its box empty and validateInput will reject it.
        if (!TextUtils.isEmpty(SmrzFragment.csrq)) {
            etBirthDate.setText(SmrzFragment.csrq);
        }
        if (!TextUtils.isEmpty(SmrzFragment.xm)) {
            etName.setText(SmrzFragment.xm);
        }
        if (!TextUtils.isEmpty(SmrzFragment.xb)) {
            etGender.setText(SmrzFragment.xb);
        }
        if (!TextUtils.isEmpty(SmrzFragment.mz)) {
            etEthnicity.setText(SmrzFragment.mz);
        }
        if (!TextUtils.isEmpty(SmrzFragment.dz)) {
            etAddress.setText(SmrzFragment.dz);
        }
        if (!TextUtils.isEmpty(SmrzFragment.sfzh)) {
            etIdNumber.setText(SmrzFragment.sfzh);
        }
        if (!TextUtils.isEmpty(SmrzFragment.fzjg)) {
            etIssuingAuthority.setText(SmrzFragment.fzjg);
        }
        if (!TextUtils.isEmpty(SmrzFragment.signDate)) {
            // The validity box joins the start and end dates with "至". It is filled only when
            // signDate is non-empty, and expiryDate is appended as it stands.
            etValidity.setText(SmrzFragment.signDate+"至"+SmrzFragment.expiryDate);
        }
    }

    // 初始化标题标题信息
    private void initTitle() {
        changeTitle("实名认证");
        // Reads tvLoginUser, so this method must run after view injection.
        tvLoginUser.setText("待认证用户:"+SmrzFragment.yhm);
    }

    /**
     * 确认
     *
     * @param v
     */
    @OnClick(R.id.btn_sure)
    public void onbtnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // Validation runs first on both paths, so neither a submit nor a verification
                // start happens while any box is empty.
                if (!validateInput()) {
                    return;
                }
                if (flag) {//已经实名认证成功直接去办税
                    try {
                        submitRealNameInfo();//提交实名认证信息
                    } catch (Exception e) {

                    }
                } else {//去蚂蚁认证
                    startRealNameAuth();
                }
                break;
        }
    }

    /**
     * 实名认证
     */
    private void startRealNameAuth() {
        AnimDialogHelper.alertProgressMessage(mContext);
        // The check is switched off before the verification screen is launched. It is switched
        // back on in onError below and at the start of queryAuthResult.
        Anti_hijackingUtils.getInstance().setCheckEnabled(false);
        Map<String, Object> req = new HashMap<>();
        req.put("SmbsType", "initZmrzUrl");
        req.put("sfzjxm", etName.getText().toString());
        req.put("sfzjhm", etIdNumber.getText().toString());
        // Tells the server where verification should return; the value is passed through
        // unchanged.
        req.put("bakUrl", "appscheme://callback.example/tyqxfaceReturn?&#38;");
        // SmbsLoginUtils adds its own keys to the same request map before the call is made.
        SmbsLoginUtils.addFaceBizCode(mContext,req);
        RemoteServiceInvoker.invoke(true, "D1081", req,
                new ServiceResponseHandler(mContext) {
                    @Override
                    public void onSuccess(Object data) {
                        AnimDialogHelper.dismiss();
                        Map result = (Map) data;
                        if (result.containsKey("zmrz_url") && result.get("zmrz_url") != null) {
                            String url = result.get("zmrz_url").toString();
                            // Only apps whose code starts with this prefix use the SDK path, whose
                            // callback runs queryAuthResult. The other branch opens the URL
                            // through FaceUtils, and no result query is wired to it here.
                            if (AppSettings.getAppCode().startsWith("10000")) {
                                SdkFaceUtils.getInstance().startFaceVerify(mContext,url, new SdkFaceUtils.OnListener() {
                                    @Override
                                    public void onResult(Object object) {
                                        queryAuthResult();
                                    }
                                });
                            } else {
                                FaceUtils.getInstance().openCertifyWithContext(url, mContext);
                            }
                        }
                        // biz_no is stored in the same onSuccess, after the launch call, and
                        // queryAuthResult sends whatever value it holds when it runs.
                        if (result.containsKey("biz_no") && result.get("biz_no") != null) {
                            biz_no = result.get("biz_no").toString();
                        }
                    }
                    @Override
                    public void onError(RemoteServiceInvokeError error,
                                  String errorMsg) {
                        // Restores the check that was disabled before the call, so a failed start
                        // does not leave it off.
                        Anti_hijackingUtils.getInstance().setCheckEnabled(true);
                        toast("芝麻认证初始化失败");
                        super.onError(error, errorMsg);
                    }
                });
    }

    /**
     * 判断提交信息
     *
     * @return
     */
    private Boolean validateInput() {
        // Fields are checked in screen order, and only the first empty one is reported. For
        // example, with both name and gender empty, only "姓名不能为空" is shown.
        if (etName.getText().toString().isEmpty()) {
            toast("姓名不能为空");
            return false;
        }
        if (etGender.getText().toString().isEmpty()) {
            toast("性别不能为空");
            return false;
        }
        if (etEthnicity.getText().toString().isEmpty()) {
            toast("名族不能为空");
            return false;
        }
        if (etBirthDate.getText().toString().isEmpty()) {
            toast("出生日期不能为空");
            return false;
        }
        if (etAddress.getText().toString().isEmpty()) {
            toast("住址不能为空");
            return false;
        }
        if (etIdNumber.getText().toString().isEmpty()) {
            toast("公民身份号码不能为空");
            return false;
        }
        if (etIssuingAuthority.getText().toString().isEmpty()) {
            toast("签发机关不能为空");
            return false;
        }
        if (etValidity.getText().toString().isEmpty()) {
            toast("有效期限不能为空");
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 查询蚂蚁认证结果
     */
    private void queryAuthResult() {
        AnimDialogHelper.alertProgressMessage(mContext);
        // Re-enables the check that startRealNameAuth turned off, once control is back from
        // verification.
        Anti_hijackingUtils.getInstance().setCheckEnabled(true);
        Map<String, Object> req = new HashMap<>();
        req.put("SmbsType", "queryRzjg");
        req.put("biz_no", biz_no);
        RemoteServiceInvoker.invoke(true, "D1081", req,
                new ServiceResponseHandler(mContext) {
                    @Override
                    public void onSuccess(Object data) {
                        AnimDialogHelper.dismiss();
                        Map result = (Map) data;
                        // The photo string is kept in the static img_base64; nothing in this class
                        // reads it afterwards.
                        if (result.containsKey("img_base64") && result.get("img_base64") != null) {
                            img_base64 = result.get("img_base64").toString();
                        }
                        if (result.containsKey("flag") && result.get("flag") != null) {
                            // The server value is cast to Boolean, so a success response is
                            // expected to carry a Boolean under "flag". A true result does not
                            // submit anything by itself; the user's next confirm tap takes the
                            // submit path.
                            flag = (Boolean) result.get("flag");
                            if (flag) {
                                try {
                                    SmbsUtils.queryStatus(new CallbackWithBooleanHandler() {
                                        @Override
                                        public void onResult(boolean result) {
                                        }
                                    });
                                } catch (Exception e) {
                                }
                            } else {
                                // On a failed check the user chooses between retrying, which
                                // restarts verification with a new D1081 call, and giving up.
                                // Giving up posts a FinishActivity event to EventBus subscribers
                                // and closes this screen.
                                AnimDialogHelper.alertConfirmCancelMessage(mContext, "认证失败，是否继续认证？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        AnimDialogHelper.dismiss();
                                        startRealNameAuth();
                                    }
                                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        AnimDialogHelper.dismiss();
                                        EventBus.getDefault().post(new FinishActivity(true));
                                        finish();
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * 提交实名信息
     */
    private void submitRealNameInfo() {
        // The dialog is shown at 99 before the request goes out. The success handler raises it to
        // 100, which is the value dismissSaveProgress waits for.
        showSaveProgress();
        String xb = "1";
        // Any text other than "男", including an empty value, maps to "2". For example, "女" gives
        // xb = "2".
        if (("男").equals(etGender.getText() + "")) {
            xb = "1";
        } else {
            xb = "2";
        }
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> requestP = new HashMap<>();
        Map<String, Object> requestP2 = new HashMap<>();
        Map<String, Object> dto = new HashMap<>();
        dto.put("uuid", "");
        dto.put("sfzzj", "1");//直接为1
        dto.put("sfzzjxm", etName.getText().toString());//身份证件姓名
        dto.put("sfzzjzlDm", "201");//身份证件种类代码
        dto.put("sfzjhm", etIdNumber.getText().toString());//身份证件号码
        dto.put("xb", xb);//性别
        dto.put("csrq", etBirthDate.getText().toString());//出生日期
        dto.put("dz", etAddress.getText().toString());//地址
        dto.put("rztgbz", "Y");//认证通过标志
        dto.put("rzfs", "");//认证方式
        dto.put("rzsj", "");//认证时间
        dto.put("rzr", "");//认证人
        dto.put("rzwjdz", "");//认证文件存放地址
        dto.put("zjqxx", "");
        dto.put("gjDm", "156");
        dto.put("yhid", SmrzFragment.yhid);
        Map<String, Object> islezzyh = new HashMap<>();
        islezzyh.put("uuid", "");
        islezzyh.put("yhid", SmrzFragment.yhid);
        islezzyh.put("yhm", SmrzFragment.yhm);
        islezzyh.put("bdsjh", SmrzFragment.bdsjh);
        islezzyh.put("mm", SmrzFragment.mm);
        islezzyh.put("dzyx", SmrzFragment.dzyx);
        islezzyh.put("zcsj", SmrzFragment.zcsj);
        // The request nests as follows: requestP holds the user map under "yhzcxx" and a wrapper
        // under "yhrzzzxxlb", and the wrapper holds dto under "yhrzzzxx". The whole tree is
        // serialised as one string.
        requestP.put("yhzcxx", islezzyh);//用户表信息
        requestP2.put("yhrzzzxx",dto);//实名认证表信息
        requestP.put("yhrzzzxxlb", requestP2);//实名认证表信息外套
        // XmlUtils.mapToXml turns the nested maps into the single string sent under key "s".
        map.put("s", XmlUtils.mapToXml(requestP));
        map.put("tranId", "DZSWJ_ZYYWQXGL_QDQXSMRZ");
        RemoteServiceInvoker.invoke(true, "D6666", map,
                new ServiceResponseHandler(mContext) {
                    @Override
                    public void onSuccess(Object data) {
                        // Setting 100 before dismissSaveProgress is what lets its ==100 test pass.
                        // On the success path the flow is 99, then 100, then dismissed and
                        // cleared.
                        commonProgressDialog.setProgress(100);
                        dismissSaveProgress();
                        Map result = (Map) data;
                        String code = result.get("code").toString();
                        // Only code "1" counts as success; any other code shows the server's
                        // "message" text.
                        if ("1".equals(code)) {
                            try {
                                // The cached user is marked as passed only when one exists, and
                                // then a local broadcast asks in-process receivers of
                                // "action.refresh.mine.info" to refresh.
                                if (GlobalVar.getInstance().getUser_2() != null) {
                                    GlobalVar.getInstance().getUser_2().setRztgbz("Y");
                                }
                                Intent intent = new Intent();
                                intent.setAction("action.refresh.mine.info");
                                intent.putExtra("isRefresh", true);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            } catch (Exception e) {
                            }
                            // The notice is fired and the two SmrzFragment flags are cleared at
                            // once, without waiting for its reply, and then the screen moves on.
                            if (SmrzFragment.isSM) {//跳转前通知服务端
                                notifyCancelAuth();
                                SmrzFragment.isSM=false;
                                SmrzFragment.isQX=false;
                            }
                            nextActivity(HtsbActivity.class, true);
                        } else {
                            toast("" + result.get("message").toString());
                        }
                    }
                    @Override
                    public void onError(RemoteServiceInvokeError error,
                                  String errorMsg) {
                        AnimDialogHelper.dismiss();
                        if (commonProgressDialog != null) {// 保存失败则隐藏进度弹框
                            // Progress goes back to 0 and the reference is cleared, so the next
                            // showSaveProgress call creates a new dialog.
                            commonProgressDialog.setProgress(0);
                            commonProgressDialog.dismiss();
                            commonProgressDialog = null;
                        }
                        toast("保存失败，请检查网络状态");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared statics so the next launch starts unverified. SmrzFragment.dzyx is
        // cleared here too, although it belongs to the other class.
        biz_no = "";
        dqjzd = "";
        lxdh = "";
        ydhm = "";
        SmrzFragment.dzyx = "";
        zy = "";
        bz = "";
        xl = "";
        xldm = "";
        zydm = "";
        flag = false;
    }

    /**
     * 展示保存进度
     */
    private void showSaveProgress() {
        // A second call while the dialog exists does nothing, so repeated saves never stack
        // dialogs.
        if (commonProgressDialog == null) {
            commonProgressDialog = new CommonProgressDialog(this);
            // The progress is fixed rather than measured: it jumps to 99 and stays there until the
            // response arrives.
            commonProgressDialog.setProgressStyle(1);
            commonProgressDialog.setMessage("保存中...");
            commonProgressDialog.setCancelable(false);
            commonProgressDialog.show();
            commonProgressDialog.setProgress(99);//模拟进度
        }
    }

    /**
     * 隐藏保存进度
     */
    private void dismissSaveProgress() {
        // Dismisses only when the progress has reached 100, which the success handler sets just
        // before calling this method.
        if (commonProgressDialog.getProgress() == 100) {// 保存成功则隐藏进度弹框
            if (commonProgressDialog != null) {
                commonProgressDialog.setProgress(0);
                commonProgressDialog.dismiss();
                commonProgressDialog = null;
            }
        }
    }
    /**
     * 通知取消授权
     */
    private void notifyCancelAuth() {
        Map<String, Object> map = new HashMap<>();
        // The token is wrapped in a <token> element by string concatenation, with no escaping of
        // its contents.
        map.put("s", "<token>"+ SmrzFragment.token+"</token>");
        map.put("tranId", "DZSWJ_ZYYWQXGL_QDQXQDXXTS");
        RemoteServiceInvoker.invoke(true, "D6666", map, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object data) {
                Map result = (Map) data;
                String code = result.get("code").toString();
                // Both branches are empty, so the result code does not change anything; only a
                // transport error produces a message.
                if ("1".equals(code)) {
                } else {
                }
            }
            @Override
            public void onError(RemoteServiceInvokeError error, String errorMsg) {
                toast("网络异常");
            }
        });
    }
}
