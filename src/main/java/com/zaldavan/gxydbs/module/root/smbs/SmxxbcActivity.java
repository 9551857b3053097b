/*
 * Collects the supplementary real-name details (address, phones, email, education, occupation,
 * agent flag, remark), checks an SMS code, runs a face check and submits everything together with
 * the ID-card data held in CjsfzxxFragment's static fields. The form values live in public static
 * fields. Text watchers keep them updated, and onCreate and onResume write them back into the
 * views, so they survive trips to the face screens; onDestroy clears most of them. The submit
 * button calls verifySmsCode. On success, validateInputs runs, then the flow either calls
 * submitSmcjInfo directly when flag is set, or starts a face step chosen by the app-code prefix.
 * Under "10006" that step is FaceLivenessExpActivity, and onResume then calls
 * compareFaceWithIdCard. Otherwise it is startAlipayFaceAuth, and onResume then calls
 * queryAlipayResult. Both paths end in submitSmcjInfo, whose InsertSmcjHandler may chain
 * submitBsrInfo.
 */
package com.zaldavan.gxydbs.module.root.smbs;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.BitmapUtils;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.FaceUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb.ZyDialog;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorSwitchButton;
import com.zaldavan.gxydbs.module.root.Config;
import com.zaldavan.gxydbs.module.root.ExampleApplication;
import com.zaldavan.gxydbs.module.root.FaceLivenessExpActivity;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.custom.CommonProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SmxxbcActivity extends BaseActivity {
    /**
     * Registration number taken from GlobalVar in InsertSmcjHandler when the save succeeds, then
     * placed into the XML row built by submitBsrInfo.
     */
    public static String djxh = "";
    public static String bz = "";
    /**
     * Occupation code set by the ZyDialog choice. Once the occupation table loads, it is also used
     * to look up the matching display text for zy.
     */
    public static String zydm ="";
    public static String dqjzd = "";
    public static String lxdh = "";
    public static String ydhm = "";
    public static String dzyx = "";
    public static String xl = "";
    public static String zy = "";
    /**
     * Education code. The xlView watcher derives it by matching the shown text against XL, and the
     * XL load callback reverses it back to text.
     */
    public static String xldm = "";
    /**
     * Ethnicity code. submitSmcjInfo fills it by matching the ID card's ethnicity against MZ, and
     * it keeps its old value when nothing matches.
     */
    public static String mzdm = "";
    /**
     * Code tables whose entries are maps with "code" and "text" keys. XL is replaced on each load,
     * while MZ and ZY are appended to with addAll. All three are static, and onDestroy does not
     * clear them.
     */
    public static List<Map<String, Object>> MZ = new ArrayList<>();
    public static List<Map<String, Object>> XL = new ArrayList<>();
    public static List<Map<String, Object>> ZY = new ArrayList<>();
    /**
     * Mirrors the agent switch. submitSmcjInfo sends it as dljgbz "Y" or "N".
     */
    public static Boolean sfdljg = false;
    /**
     * When true, a verified SMS code leads straight to submitSmcjInfo and the face step is
     * skipped. onDestroy resets it.
     */
    public static Boolean flag = false;
    public static Boolean flag2 = false;
    /**
     * Marks a face step as started so that the next onResume handles its result. Code sets it in
     * verifySmsCode (prefix "10006") or after a certifyId arrives, and clears it before acting so
     * the result is handled once.
     */
    public static Boolean flag1 = false;

    @ViewInject(R.id.ed_xl)
    private TextView xlView;
    @ViewInject(R.id.ed_zy)
    private TextView xzView;

    @ViewInject(R.id.ed_lxdh)
    private EditText ed_lxdh;
    @ViewInject(R.id.ed_ydhm)
    private EditText ed_ydhm;
    @ViewInject(R.id.ed_dzyx)
    private EditText ed_dzyx;
    @ViewInject(R.id.ed_dqjzd)
    private EditText ed_dqjzd;
    @ViewInject(R.id.ed_bz)
    private EditText ed_bz;
    @ViewInject(R.id.cb_sfdljg)
    private ColorSwitchButton sb_sfdljg;
    @ViewInject(R.id.et_phone_code)
    private EditText et_phone_code;
    /**
     * Looked up by hand rather than injected. Its label also acts as the state of the countdown,
     * because only the label "获取验证码" allows a new request.
     */
    private Button tv_phone_code;

    // 人员身份
    private String rysfDm;
    /**
     * The yzmId returned by requestSmsCode, sent back in verifySmsCode. It stays empty until a
     * code has been requested.
     */
    String sessionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_smxxbc);
        // Injection must run before initViews, because initViews attaches listeners to the
        // injected views.
        ViewUtils.inject(this);
        this.initViews();
        // May be null. submitBsrInfo maps it to a role code and falls back to a default when it is
        // empty.
        rysfDm = getIntent().getStringExtra("rysfDm");
        tv_phone_code = findViewById(R.id.tv_phone_codes);
        tv_phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While the countdown shows seconds, the label differs and clicks do nothing,
                // which allows at most one request per 60-second window.
                if (("" + tv_phone_code.getText()).equals("获取验证码")) {
                    if (ed_ydhm.getText().toString().isEmpty()) {
                        toast("移动号码不能为空");
                    } else if (!Validator.isValidPhone(ed_ydhm.getText().toString())) {
                        toast("移动号码格式不正确");
                    } else {
                        requestSmsCode();
                    }
                }
            }
        });
        // Restores values kept in static fields from earlier visits. Each setText fires the
        // matching watcher, which writes the same value back.
        if (!TextUtils.isEmpty(dqjzd)) {
            ed_dqjzd.setText(dqjzd);
        }

        if (!TextUtils.isEmpty(lxdh)) {
            ed_lxdh.setText(lxdh);
        }
        if (!TextUtils.isEmpty(ydhm)) {
            ed_ydhm.setText(ydhm);
        }
        if (!TextUtils.isEmpty(dzyx)) {
            ed_dzyx.setText(dzyx);
        }
        if (!TextUtils.isEmpty(bz)) {
            ed_bz.setText(bz);
        }
        if (sfdljg == true) {
            sb_sfdljg.setChecked(true);
        } else {
            sb_sfdljg.setChecked(false);
        }
    }


    /**
     * Attaches the watchers, then loads three code tables asynchronously. The results arrive
     * through callbacks in any order, so each callback resolves only its own table.
     */
    private void initViews() {
        changeTitle("实名信息补充");
        // Every watcher in this method copies the view's text into its static twin after each
        // edit, so onResume can restore the form.
        ed_dqjzd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                dqjzd = editable.toString();
            }
        });
        ed_lxdh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                lxdh = editable.toString();
            }
        });
        ed_ydhm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field never overwrites ydhm, so after the field is cleared ydhm keeps
                // the last non-empty number.
                if (!editable.toString().isEmpty()) {
                    ydhm = editable.toString();
                }
            }
        });
        ed_dzyx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                dzyx = editable.toString();
            }
        });
        ed_bz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                bz = editable.toString();
            }
        });
        xlView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Derives xldm by exact text match against XL. With several matches the last one
                // wins, and with no match, or with XL not yet loaded, xldm keeps its previous
                // value. Example: if XL holds {code "A", text "T"} and the view shows "T", then
                // xldm becomes "A".
                if (!editable.toString().isEmpty()) {
                    xl = editable.toString();
                    if (XL != null) {
                        if (XL.size() > 0) {
                            for (int i = 0; i < XL.size(); i++) {
                                if (XL.get(i).get("text").equals(editable.toString())) {
                                    xldm = XL.get(i).get("code").toString();
                                }
                            }
                        }
                    }
                }
            }
        });
        sb_sfdljg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sfdljg = true;
                } else {
                    sfdljg = false;
                }
            }
        });
        // Blocking progress dialog. Only the occupation-table callback below dismisses it.
        AnimDialogHelper.alertProgressMessage(mContext);


        // Loads education codes whose xybz is "Y" and replaces XL with them. When xldm was
        // restored, it finds the matching text and shows it in xlView.
        DMUtils.queryDmByCodes(mContext, "dm_xg_whcd", "xybz", Arrays.asList("Y"), new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object res) {
                XL = (List<Map<String, Object>>) res;
                if (!TextUtils.isEmpty(xldm)) {
                    if (XL != null) {
                        if (XL.size() > 0) {
                            for (int x = 0; x < XL.size(); x++) {
                                if (XL.get(x).get("code").equals(xldm.toString())) {
                                    xl = XL.get(x).get("text").toString();
                                    xlView.setText(xl);
                                }
                            }
                        }
                    }
                }

            }
        });
        // Appends the occupation codes to ZY, dismisses the progress dialog, and turns a restored
        // zydm back into its display text.
        DMUtils.loadCodeTables(mContext, new String[]{"dm_gy_zy"}, new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object res) {
                AnimDialogHelper.dismiss();
                Map dd = (Map) res;
                ZY.addAll(DMUtils.getCodeList(dd, "dm_gy_zy"));
                if (!TextUtils.isEmpty(zydm)) {
                    if (ZY != null) {
                        if (ZY.size() > 0) {
                            for (int x = 0; x < ZY.size(); x++) {
                                if (ZY.get(x).get("code").equals(zydm.toString())) {
                                    zy = ZY.get(x).get("text").toString();
                                    xzView.setText(zy);
                                }
                            }
                        }
                    }
                }
            }
        });

        // Ethnicity codes, used only by submitSmcjInfo to resolve mzdm.
        DMUtils.loadCodeTables(mContext, new String[]{"dm_xg_mz"}, new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object res) {
                Map dd = (Map) res;
                MZ.addAll(DMUtils.getCodeList(dd, "dm_xg_mz"));
            }
        });

    }

    @OnClick({R.id.btn_sure, R.id.ll_is_agree_xieyi, R.id.ed_zy, R.id.ed_xl})
    public void onbtnClick(View v) {
        switch (v.getId()) {
            // Checks that the mobile number is present and well-formed and that a code was typed.
            // The "null" comparison covers a text of null being concatenated into a string.
            // Everything after this point is driven by verifySmsCode.
            case R.id.btn_sure:
                if (TextUtils.isEmpty(ed_ydhm.getText().toString())) {
                    toast("移动号码不能为空");
                    return;
                } else if (!Validator.isValidPhone(ed_ydhm.getText().toString())) {
                    toast("手机号格式不正确");
                    return;
                } else if (("" + et_phone_code.getText()).equals("") || ("" + et_phone_code.getText()).equals("null")) {
                    toast("请输入验证码");
                    return;
                }
                verifySmsCode("" + et_phone_code.getText());
                break;
            case R.id.ed_xl:
                // The picker is passed xlView. The xlView watcher then derives xl and xldm from
                // whatever text appears, so no code lookup happens here.
                if (XL.size() > 0) {
                    PbUtils.showPickerDialog(mContext, "学历", xlView, XL);
                } else {
                    toast("学历没有数据");
                }
                break;
            case R.id.ed_zy:
                // The dialog returns the name and code of the chosen occupation. An empty name is
                // ignored, so the previous choice stands.
                ZyDialog chooseDialog = new ZyDialog(mContext, new ZyDialog.OngetSwjgListener() {
                    @Override
                    public void a(final String zyi, final String zid) {
                        if (!TextUtils.isEmpty(zyi)) {
                            zy = zyi;
                            xzView.setText(zyi);
                            zydm = zid;
                        }
                    }
                });
                chooseDialog.show();
                break;
            case R.id.ll_is_agree_xieyi:
                // Shows a notice listing the conditions for the face-certification path.
                AnimDialogHelper.alertConfirmMessage(mContext, "1.只支持证件类型为身份证的认证；\n2.手机中必须安装支付宝APP\n3.支付宝必须登录，并且登录支付宝账号的身份证号要与采集实名的身份证号一致；\n4.登录的支付宝账号要已经过支付宝的实名认证；\n5.支付宝账号的拥有者需要年满18周岁。");
                break;
        }

    }

    /**
     * Clears the shared ExampleApplication.livenessList before adding Eye, Mouth and
     * HeadLeftOrRight, so repeated runs do not pile up entries. It then pushes the list into the
     * SDK config before the liveness activity starts.
     */
    private void configureLivenessTypes() {
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        ExampleApplication.livenessList.clear();
        ExampleApplication.livenessList.add(LivenessTypeEnum.Eye);
        ExampleApplication.livenessList.add(LivenessTypeEnum.Mouth);
        ExampleApplication.livenessList.add(LivenessTypeEnum.HeadLeftOrRight);

        config.setLivenessTypeList(ExampleApplication.livenessList);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }


    /**
     * Sends the live image in img_base64 and the ID-card photo, both in base64, to service D1111.
     * A score strictly above 80 leads to submitSmcjInfo, so 80.0 fails and 80.5 passes.
     */
    private void compareFaceWithIdCard() {
        // 活体照片与身份证头像进行人像比对
        Map param = new HashMap();
        param.put("live_image", img_base64);
        // onResume checks that CjsfzxxFragment.bitmap is not null before calling this method.
        param.put("idcard_image", BitmapUtils.bitmapToBase64(CjsfzxxFragment.bitmap));
        AnimDialogHelper.alertProgressMessage(mContext);

        RemoteServiceInvoker.invoke("D1111", param, new ServiceResponseHandler(mContext) {

            @Override
            public void onSuccess(Object rtnMap) {
                AnimDialogHelper.dismiss();
                // 解析返回后台的人像比对信息
                Map smResult = (Map) ((Map) rtnMap).get("result");
                if (smResult != null) {
                    double sm_score = Double.valueOf(smResult.get("score").toString());
                    if (sm_score > 80) {

                        submitSmcjInfo();
                    } else {
                        SmxxbcActivity.this.toast("人像比对不通过，请再次尝试识别或到税务机关前台办理");
                    }
                } else {
                    // With no result map, the method shows error_msg when one is present and
                    // otherwise stays silent.
                    if (((Map) rtnMap).get("error_msg") != null) {
                        SmxxbcActivity.this.toast(((Map) rtnMap).get("error_msg").toString());
                    }
                }
            }
        });
    }


    /**
     * Builds the smcjxxVO map from this screen's static fields and CjsfzxxFragment's static
     * fields. It wraps that map with an empty zgzsxxGrid, converts the whole to XML and sends it
     * through D6666. InsertSmcjHandler handles the reply.
     */
    private void submitSmcjInfo() {
        // Shows the save dialog at 99 percent. InsertSmcjHandler raises it to 100 percent before
        // closing it.
        showSaveProgress();

        // Only "男" gives "1". Any other value, including an empty one, gives "2".
        String sexCode = CjsfzxxFragment.xb.equals("男") ? "1" : "2";

        if (MZ != null) {
            if (MZ.size() > 0) {
                for (int i = 0; i < MZ.size(); i++) {
                    // Appends "族" to the ethnicity read from the card before matching. For
                    // example, mz "汉" matches an entry with text "汉族".
                    if (MZ.get(i).get("text").equals(CjsfzxxFragment.mz + "族")) {
                        mzdm = MZ.get(i).get("code").toString();
                    }
                }
            }
        }

        String sfdlbz = sfdljg ? "Y" : "N";
        // Rewrites the shared static expiryDate in place, so both this method and later reads see
        // "9999-12-31" instead of "长期".
        if ("长期".equals(CjsfzxxFragment.expiryDate)) {
            CjsfzxxFragment.expiryDate = "9999-12-31";
        }
        Map<String, Object> commercialData = new HashMap<>();
        Map smcjxxVO = new HashMap();
        Map zgzsxxList = new HashMap();
        // 采集信息
        smcjxxVO.put("bsrxm", CjsfzxxFragment.xm);
        smcjxxVO.put("sfzjlxDm", "201");
        smcjxxVO.put("sfzjhm", CjsfzxxFragment.sfzh);
        smcjxxVO.put("dz", CjsfzxxFragment.dz);
        smcjxxVO.put("dqzzd", dqjzd);
        smcjxxVO.put("lxdh", lxdh);
        smcjxxVO.put("ydhm1", ydhm);
        smcjxxVO.put("ydhm2", "");
        smcjxxVO.put("ydhm3", "");
        smcjxxVO.put("dzyx", dzyx);
        smcjxxVO.put("xbDm", sexCode);
        smcjxxVO.put("mzDm", mzdm);
        smcjxxVO.put("gjDm", "156");
        // Values shorter than 9 characters are treated as compact yyyyMMdd and split with dashes,
        // so "19900102" becomes "1990-01-02". Longer values, such as "1990-01-02", pass through
        // unchanged.
        if (CjsfzxxFragment.csrq.length() < 9) {
            String csrq = CjsfzxxFragment.csrq.substring(0, 4) + "-"
                    + CjsfzxxFragment.csrq.substring(4, 6) + "-"
                    + CjsfzxxFragment.csrq.substring(6, 8);
            smcjxxVO.put("csrq", csrq);
        } else {
            smcjxxVO.put("csrq", CjsfzxxFragment.csrq);
        }
        smcjxxVO.put("fjjg", CjsfzxxFragment.fzjg);
        if (CjsfzxxFragment.signDate.length() < 9) {
            String yxqq = CjsfzxxFragment.signDate.substring(0, 4) + "-"
                    + CjsfzxxFragment.signDate.substring(4, 6) + "-"
                    + CjsfzxxFragment.signDate.substring(6, 8);
            smcjxxVO.put("yxqq", yxqq);
        } else {
            smcjxxVO.put("yxqq", CjsfzxxFragment.signDate);
        }
        // Short expiry values that still contain "长期" become "9999-12-31". Other short values are
        // reformatted like the dates above.
        if (CjsfzxxFragment.expiryDate.length() < 9) {
            if (CjsfzxxFragment.expiryDate.contains("长期")) {
                CjsfzxxFragment.expiryDate = "9999-12-31";
                smcjxxVO.put("yxqz", CjsfzxxFragment.expiryDate);
            } else {
                String yxqz1 = CjsfzxxFragment.expiryDate.substring(0, 4) + "-"
                        + CjsfzxxFragment.expiryDate.substring(4, 6) + "-"
                        + CjsfzxxFragment.expiryDate.substring(6, 8);
                smcjxxVO.put("yxqz", yxqz1);
            }
        } else {
            smcjxxVO.put("yxqz", CjsfzxxFragment.expiryDate);
        }
        smcjxxVO.put("xlDm", xldm);
        smcjxxVO.put("zyDm", zydm);
        smcjxxVO.put("dljgbz", sfdlbz);
        // zjznr carries the ID-card photo, ccznr the captured face in img_base64, and zjzmznr and
        // zjfmznr the front and back of the card.
        smcjxxVO.put("zjznr", BitmapUtils.bitmapToBase64(CjsfzxxFragment.bitmap));
        smcjxxVO.put("ccznr", img_base64);
        smcjxxVO.put("zjzmznr", BitmapUtils.bitmapToBase64(CjsfzxxFragment.sfzzmbitmap));
        smcjxxVO.put("zjfmznr", BitmapUtils.bitmapToBase64(CjsfzxxFragment.sfzfmbitmap));
        smcjxxVO.put("bz", bz);
        // xtbm depends on the app-code prefix. Any prefix other than "10006" or "10004" leaves the
        // key out.
        if (AppSettings.getAppCode().startsWith("10006")) {
            smcjxxVO.put("xtbm", "LNSWYDBSAND");
        } else if (AppSettings.getAppCode().startsWith("10004")) {
            smcjxxVO.put("xtbm", "XZSWYDBSAND");
        }
        zgzsxxList.put("zgzsxxVO", "");
        commercialData.put("smcjxxVO", smcjxxVO);
        commercialData.put("zgzsxxGrid", zgzsxxList);


        Map<String, Object> prarmMap = new HashMap<String, Object>();
        // The service receives the XML payload under "s", and tranId selects the operation.
        prarmMap.put("s", XmlUtils.mapToXml(commercialData));
        prarmMap.put("tranId", "DNSW.ZJSMBS.SMCJ.INSERTSMCJXXBYAPP");
        RemoteServiceInvoker.invoke("D6666", prarmMap, new InsertSmcjHandler());

    }

    /**
     * Inner class, so it can reach the dialog, the toasts, djxh and submitBsrInfo. A cgbz of "Y"
     * finishes the screen, except in the case that chains the binding call.
     */
    class InsertSmcjHandler extends ServiceResponseHandler {

        protected InsertSmcjHandler() {
            super(SmxxbcActivity.this.mContext);
        }

        @Override
        public void onSuccess(Object res) {
            // Progress must read 100 for dismissSaveProgress to close the dialog.
            commonProgressDialog.setProgress(100);
            dismissSaveProgress();
            Map result = (Map) res;
            // After a successful save, a user who is logged out or logged in as zrr finishes at
            // once. Other users with a djxh go to submitBsrInfo, except under prefix "10004". When
            // getNsrdjxx is null, nothing further happens.
            if ("Y".equals(result.get("cgbz").toString())) {
                if (!GlobalVar.getInstance().isLogin()) {
                    toast("保存成功！");
                    EventBus.getDefault().post(new FinishActivity(true));
                    SmxxbcActivity.this.finish();
                } else {
                    if (GlobalVar.isZrr()) {
                        toast("保存成功！");
                        EventBus.getDefault().post(new FinishActivity(true));
                        SmxxbcActivity.this.finish();
                    } else {
                        if (GlobalVar.getInstance().getNsrdjxx() != null) {
                            djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
                            if (!TextUtils.isEmpty(djxh)) {
                                if (!AppSettings.getAppCode().startsWith("10004")) {
                                    submitBsrInfo();
                                } else {
                                    toast("保存成功！");
                                    EventBus.getDefault().post(new FinishActivity(true));
                                    SmxxbcActivity.this.finish();
                                }
                            } else {
                                toast("保存成功！");
                                EventBus.getDefault().post(new FinishActivity(true));
                                SmxxbcActivity.this.finish();
                            }
                        }
                    }
                }
            } else {
                SmxxbcActivity.this.toast("人像比对不通过，请前往大厅采集！");
            }
        }

        /**
         * Clears both dialogs and sets the progress dialog to null, so the next showSaveProgress
         * creates a new one.
         */
        @Override
        public void onError(RemoteServiceInvokeError error, String desc) {
            AnimDialogHelper.dismiss();
            if (commonProgressDialog != null) {
                commonProgressDialog.setProgress(0);
                commonProgressDialog.dismiss();
                commonProgressDialog = null;
            }
            SmxxbcActivity.this.toast("保存失败，请检查网络状态");
        }
    }


    /**
     * 绑定企业办税人员的实名信息
     */
    final void submitBsrInfo() {
        // Builds a single insert row (opType I) that links the ID number to djxh with the mapped
        // role code. Validity runs from today to 9999-12-31.
        Map<String, Object> prarmMap = new HashMap<String, Object>();
        String S_vo = "";
        String rysCode = "";
        // The role codes differ by app-code prefix. Under "10004": fddbr→01, cwfzr→02, bsr→03,
        // gpr→07, empty→03. Otherwise: 50, 30, 10, 9, with 10 for empty. An unrecognised non-empty
        // value leaves rysCode empty.
        if (AppSettings.getAppCode().startsWith("10004")) {
            if (!TextUtils.isEmpty(rysfDm)) {
                if (rysfDm.equals("fddbr")) {
                    rysCode = "01";
                } else if (rysfDm.equals("cwfzr")) {
                    rysCode = "02";
                } else if (rysfDm.equals("bsr")) {
                    rysCode = "03";
                } else if (rysfDm.equals("gpr")) {
                    rysCode = "07";
                }
            } else {
                rysCode = "03";
            }
            S_vo = "<qybsryxxGrid><qybsryxxVO><opType>I</opType>"
                    + "<djxh>" + djxh + "</djxh>"
                    + "<sfzjhm>" + CjsfzxxFragment.sfzh + "</sfzjhm>"
                    + "<sfzjlxDm>201</sfzjlxDm>"
                    + "<yxqq>" + DateUtils.getCurrentDate() + "</yxqq>"
                    + "<yxqz>9999-12-31</yxqz>"
                    + "<cysh/>"
                    + "<rysfDm>" + rysCode + "</rysfDm>"
                    + "<xtbm>XZSWYDBSAND</xtbm>"
                    + "</qybsryxxVO></qybsryxxGrid>";
        } else {
            if (!TextUtils.isEmpty(rysfDm)) {
                if (rysfDm.equals("fddbr")) {
                    rysCode = "50";
                } else if (rysfDm.equals("cwfzr")) {
                    rysCode = "30";
                } else if (rysfDm.equals("bsr")) {
                    rysCode = "10";
                } else if (rysfDm.equals("gpr")) {
                    rysCode = "9";
                }
            } else {
                rysCode = "10";
            }
            S_vo = "<qybsryxxGrid><qybsryxxVO><opType>I</opType>"
                    + "<djxh>" + djxh + "</djxh>"
                    + "<sfzjhm>" + CjsfzxxFragment.sfzh + "</sfzjhm>"
                    + "<sfzjlxDm>201</sfzjlxDm>"
                    + "<yxqq>" + DateUtils.getCurrentDate() + "</yxqq>"
                    + "<yxqz>9999-12-31</yxqz>"
                    + "<cysh/>"
                    + "<rysfDm>" + rysCode + "</rysfDm>"
                    + "<xtbm>LNSWYDBSAND</xtbm>"
                    + "</qybsryxxVO></qybsryxxGrid>";
        }

        prarmMap.put("s", S_vo);
        prarmMap.put("tranId", "DNSW.ZJSMBS.SMCJ.HANDLEQYBSRXX");
        RemoteServiceInvoker.invoke("D6666",
                prarmMap, new ServiceResponseHandler(mContext) {

                    @Override
                    public void onSuccess(Object res) {
                        Map rtnMap = (Map) res;
                        // A cgbz of "Y" finishes the screen. Any other value shows returnmessage
                        // in a dialog whose button only dismisses it.
                        if (rtnMap.get("cgbz").equals("Y")) {
                            toast("保存成功！");
                            EventBus.getDefault().post(new FinishActivity(true));
                            finish();
                        } else {
                            AnimDialogHelper.alertConfirmMessage(mContext,
                                    (String) rtnMap.get("returnmessage"),
                                    new AnimAlertDialog.OnAnimDialogClickListener() {

                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            AnimDialogHelper.dismiss();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(RemoteServiceInvokeError error, String desc) {
                        super.onError(error, desc);
                    }
                });
    }

    /**
     * Base64 face image. queryAlipayResult fills it from the certification result. Under prefix
     * "10006", onResume compares only when it is non-empty.
     */
    public static String img_base64 = "";

    /**
     * 支付宝人脸初始化入口，成功后打开支付宝提供的认证地址
     */
    private void startAlipayFaceAuth() {
        AnimDialogHelper.alertProgressMessage(mContext);

        Map paramMap = new HashMap();
        // The request body carries the name and ID number from the card, a generated order id and
        // a return address that uses the app's own scheme.
        String s = "<certname>" + CjsfzxxFragment.xm + "</certname>"
                + "<certno>" + CjsfzxxFragment.sfzh + "</certno>"
                + "<orderid>" + PbUtils.generateOrderId() + "</orderid>" +
                "<returnUrl>exampletaxapp://smrz.example/faceReturn?&#38;</returnUrl>";
        paramMap.put("s", s);
        paramMap.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYFACE");
        RemoteServiceInvoker.invoke("D6666", paramMap, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object rtnMap) {
                AnimDialogHelper.dismiss();
                Map map = (Map) rtnMap;
                if (map == null) {
                    AnimDialogHelper.alertErrorMessage(SmxxbcActivity.this, "支付宝实名初始化失败");
                    return;
                }
                // The two keys are handled independently. certifyUrl is opened through FaceUtils.
                // certifyId is stored in biz_no and sets flag1, so the onResume after the user
                // returns polls the result once.
                if (map.containsKey("certifyUrl") || map.containsKey("certifyId")) {
                    // 用h5打开支付宝提供的地址
                    if (map.containsKey("certifyUrl")) {
                        if (map.get("certifyUrl") != null) {
                            String certifyUrl = map.get("certifyUrl").toString();
                            FaceUtils faceUtils = FaceUtils.getInstance();
                            faceUtils.openCertifyWithContext(certifyUrl, SmxxbcActivity.this);
                        }
                    }
                    if (map.containsKey("certifyId")) {
                        if (map.get("certifyId") != null) {
                            biz_no = map.get("certifyId").toString();
                            if (!TextUtils.isEmpty(biz_no)) {
                                flag1 = true;
                            }
                        }
                    }
                } else {
                    AnimDialogHelper.alertErrorMessage(SmxxbcActivity.this, "支付宝实名初始化失败");
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String desc) {
                toast("支付宝实名初始化失败");
                super.onError(error, desc);
            }
        });

    }

    /**
     * Runs in order and reports only the first failure. The mobile number is required. The contact
     * phone is optional but must be a valid mobile or fixed-line number, and the email is optional
     * but must be valid.
     */
    private Boolean validateInputs() {
        if (ed_ydhm.getText().toString().isEmpty()) {
            toast("移动号码不能为空");
            return false;
        }
        if (!ed_lxdh.getText().toString().isEmpty() && !Validator.isValidPhone(ed_lxdh.getText().toString()) &&
                !Validator.isValidFixedPhone(ed_lxdh.getText().toString())) {
            toast("联系电话格式不正确");
            return false;
        }
        if (!Validator.isValidPhone(ed_ydhm.getText().toString())) {
            toast("移动号码格式不正确");
            return false;
        }
        if (!ed_dzyx.getText().toString().isEmpty() && !Validator.isValidEmail(ed_dzyx.getText().toString())) {
            toast("电子邮箱格式不正确");
            return false;
        }
        return true;
    }


    /**
     * The certifyId from startAlipayFaceAuth, sent by queryAlipayResult. onDestroy clears it.
     */
    public static String biz_no = "";

    /**
     * Restores every field from its static value, since the screen may be returning from a face
     * activity. It then acts on a pending face result according to the app-code prefix.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The fields start as "" rather than null, so these checks pass and an empty value clears
        // the view.
        if (dqjzd != null) {
            ed_dqjzd.setText(dqjzd);
        }

        if (lxdh != null) {
            ed_lxdh.setText(lxdh);
        }
        if (ydhm != null) {
            ed_ydhm.setText(ydhm);
        }
        if (dzyx != null) {
            ed_dzyx.setText(dzyx);
        }
        if (xl != null) {
            xlView.setText(xl);
        }
        if (bz != null) {
            ed_bz.setText(bz);
        }
        if (zy != null) {
            xzView.setText(zy);
        }
        if (sfdljg == true) {
            sb_sfdljg.setChecked(true);
        } else {
            sb_sfdljg.setChecked(false);
        }

        // Under prefix "10006", a pending flag1 plus a non-empty img_base64 triggers the
        // comparison. flag1 is consumed first. A missing ID-card bitmap stops the flow with an
        // error dialog.
        if (AppSettings.getAppCode().startsWith("10006")) {
            try {
                if (!img_base64.isEmpty()) {
                    if (flag1) {
                        flag1 = false;
                        if (CjsfzxxFragment.bitmap == null) {
                            AnimDialogHelper.alertErrorMessage(this, "身份证头像获取失败！");
                            return;
                        }
                        compareFaceWithIdCard();
                    }
                }
            } catch (Exception e) {

            }

        } else if (!TextUtils.isEmpty(biz_no)) {
            // Under other prefixes, a stored biz_no plus a pending flag1 triggers one poll of the
            // certification result.
            if (flag1) {
                flag1 = false;
                queryAlipayResult();
            }
        }


    }

    /**
     * 查询支付宝认证结果，取得头像后提交实名信息
     */
    private void queryAlipayResult() {
        AnimDialogHelper.alertProgressMessage(mContext, "认证结果查询中...");

        Map paramMap = new HashMap();
        String s = "<certifyId>" + biz_no + "</certifyId>";
        paramMap.put("s", s);
        paramMap.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYQUERY");
        RemoteServiceInvoker.invoke("D6666", paramMap, new ServiceResponseHandler(mContext) {

            @Override
            public void onSuccess(Object rtnMap) {
                AnimDialogHelper.dismiss();
                Map map = (Map) rtnMap;
                // 返回码 与 返回描述
                String returnCode = (String) map.get("returnCode");
                String returnMessage = (String) map.get("returnMessage");
                if (returnCode != null && returnMessage != null) {
                    // Only returnCode "10000" together with returnMessage "Success" counts as
                    // passed. materialInfo is a JSON string, and the face image is read from
                    // facial_picture_front.FEATURE_FACE. When either nested map is missing, no
                    // message appears.
                    if (returnCode.equals("10000") && returnMessage.equals("Success")) {
                        Map<String, Object> map1 = JSONUtils.jsonToMap((String) map.get("materialInfo"));
                        if (map1 != null) {
                            Map map2 = (Map) map1.get("facial_picture_front");
                            if (map2 != null) {
                                img_base64 = (String) map2.get("FEATURE_FACE");
                                if (!TextUtils.isEmpty(img_base64)) { // 提交实名信息
                                    submitSmcjInfo();
                                } else {
                                    AnimDialogHelper.alertConfirmMessage(SmxxbcActivity.this, "获取头像信息失败", new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            AnimDialogHelper.dismiss();
                                        }
                                    });
                                }

                            }
                        }
                    } else {
                        AnimDialogHelper.alertErrorMessage(SmxxbcActivity.this, "认证失败,请重新认证");
                    }
                } else {
                    AnimDialogHelper.alertErrorMessage(SmxxbcActivity.this, "认证失败,请重新认证");
                }

            }

            @Override
            public void onError(RemoteServiceInvokeError error, String desc) {
                super.onError(error, desc);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static form state so the next visit starts blank. The code tables, mzdm,
        // flag1, flag2 and sessionId are left as they are.
        biz_no = "";
        dqjzd = "";
        lxdh = "";
        ydhm = "";
        dzyx = "";
        zy = "";
        sfdljg = false;
        bz = "";
        xl = "";
        xldm = "";
        zydm = "";
        djxh = "";
        flag = false;
        img_base64 = "";
    }

    /**
     * Package-visible so the handler classes in this package can drive it. A null value means no
     * save dialog is showing.
     */
    CommonProgressDialog commonProgressDialog = null;

    /**
     * The null guard stops repeated calls from stacking dialogs. The dialog cannot be cancelled
     * and sits at 99 until a response arrives.
     */
    private void showSaveProgress() {
        if (commonProgressDialog == null) {
            commonProgressDialog = new CommonProgressDialog(this);
            commonProgressDialog.setProgressStyle(1);
            commonProgressDialog.setMessage("保存中...");
            commonProgressDialog.setCancelable(false);
            commonProgressDialog.show();
            commonProgressDialog.setProgress(99);
        }
    }

    /**
     * Closes the dialog only at 100 percent, so every caller sets that value first.
     */
    final void dismissSaveProgress() {
        if (commonProgressDialog.getProgress() == 100) {
            if (commonProgressDialog != null) {
                commonProgressDialog.setProgress(0);
                commonProgressDialog.dismiss();
                commonProgressDialog = null;
            }
        }
    }


    /**
     * Sixty seconds in one-second ticks. The label shows the whole seconds left, so 59500 ms shows
     * "59". Once the label returns to "获取验证码", requests are allowed again.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            long s = millisUntilFinished / 1000;
            if (s < 1) {
                tv_phone_code.setText("获取验证码");
            } else {
                tv_phone_code.setText(s + "秒后可重发");
            }
        }

        @Override
        public void onFinish() {
            tv_phone_code.setText("获取验证码");
        }
    };

    /**
     * The number was validated by the click handler before this call. A returnCode of "0" stores
     * yzmId as sessionId and starts the countdown. Any other code resets the label and shows a
     * toast.
     */
    private void requestSmsCode() {
        AnimDialogHelper.alertProgressMessage(this, "获取验证码...");
        Map paramMap = new HashMap();
        String s = "<sjhm>" + ed_ydhm.getText() + "</sjhm><mbbm>NSRDXDLYZM</mbbm><jsonParam></jsonParam><isYzm>Y</isYzm><kzcs></kzcs>";
        paramMap.put("s", s);
        paramMap.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");
        RemoteServiceInvoker.invoke("D6666", paramMap, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object rtnMap) {
                AnimDialogHelper.dismiss();
                Map param = (Map) rtnMap;
                String k = (String) param.get("returnCode");
                if (k.equals("0")) {
                    sessionId = (String) param.get("yzmId");
                    countDownTimer.start();
                } else {
                    tv_phone_code.setText("获取验证码");
                    PbUtils.showToast(mContext, "验证码发送失败");
                }
            }
        });
    }

    /**
     * Sends the stored sessionId with the typed code. A yzjgDm of "00" passes; otherwise the
     * service's yzjgMs text is shown.
     */
    private void verifySmsCode(String yzm) {
        Map paramMap = new HashMap();
        // 验证码为用户输入，拼入报文前转义
        String s = "<yzmbsID>" + sessionId + "</yzmbsID><yzm>" + TextUtils.htmlEncode(yzm) + "</yzm>";
        paramMap.put("s", s);
        paramMap.put("tranId", "DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM");
        RemoteServiceInvoker.invoke("D6666", paramMap, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object rtnMap) {
                Map param = (Map) rtnMap;
                String k = (String) param.get("yzjgDm");
                if (k.equals("00")) {
                    if (validateInputs()) {
                        if (flag) {
                            try {
                                submitSmcjInfo();
                            } catch (Exception e) {
                            }
                        } else {
                            // flag1 is set before the liveness activity starts, so the onResume
                            // after it returns compares the captured face. The SDK is initialised
                            // with the license, then given the liveness actions.
                            if (AppSettings.getAppCode().startsWith("10006")) {
                                flag1 = true;
                                FaceSDKManager.getInstance().initialize(SmxxbcActivity.this, Config.FACE_LICENSE_ID, Config.FACE_LICENSE_FILE_NAME);
                                configureLivenessTypes();
                                nextActivity(FaceLivenessExpActivity.class);
                            } else {
                                startAlipayFaceAuth();
                            }
                        }
                    }
                } else {
                    toast((String) param.get("yzjgMs"));
                }
            }
        });
    }
}
