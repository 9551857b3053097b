/*
 * Shows the real-name authentication screen: two collapsible notice texts (collection rules and
 * the user agreement), a consent checkbox and a submit button. onCreate inflates the layout,
 * injects the annotated views, keeps the optional yhm/yhid/mm extras only when GlobalVar holds no
 * user_2, fills the texts, then wires the listeners. Submitting with the box checked clears
 * isClose, finishes this screen and opens SmrzActivity, forwarding the saved extras in one branch.
 * Static flags on SmrzFragment (isSM, isQX, token, yhid) are shared with that screen, and
 * onDestroy reads them to decide whether leaving without submitting sends a request to cancel
 * authorization.
 */
package com.zaldavan.gxydbs.module.root.smbs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.tyqx.smrz.SmrzActivity;
import com.zaldavan.gxydbs.module.root.tyqx.smrz.SmrzFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class ZcsyxyActivity extends BaseActivity {

    @ViewInject(R.id.iv_zcsyxz) private ImageView zcsyxyArrow;      //注册使用协议展开箭头
    @ViewInject(R.id.iv_smcjxz) private ImageView smcjArrow;        //实名采集须知展开箭头
    @ViewInject(R.id.tv_smcjxz) private TextView smcjText;          //实名采集说明
    @ViewInject(R.id.tv_zcsyxz) private TextView zcsyxyText;        //注册使用协议
    @ViewInject(R.id.cb_smcj) private CheckBox smcjCheckBox;        //实名采集CheckBox
    @ViewInject(R.id.bt_submit) private Button submitButton;

    /**
     * Start as empty strings, so they stay non-null when no extras are read; the submit listener
     * may forward them to SmrzActivity.
     */
    String yhm = "";
    String yhid1 = "";
    String mm = "";
    /**
     * Stays true until the checked submit path clears it; onDestroy only cancels authorization
     * while it is true, so backing out cancels but proceeding does not.
     */
    public boolean isClose = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_zcsyxy);
        // Runs after the layout is inflated and before fillNoticeTexts and initListeners, which
        // dereference the injected view fields.
        ViewUtils.inject(this);
        changeTitle("实名认证");
        // Extras are read only when there is no user_2 and the intent carries a bundle; otherwise
        // the three fields keep their empty defaults.
        if(GlobalVar.getInstance().getUser_2() == null && getIntent().getExtras() != null){
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("yhm")) {
                this.yhm = bundle.getString("yhm");
            }
            if (bundle.containsKey("yhid")) {
                this.yhid1 = bundle.getString("yhid");
            }
            if (bundle.containsKey("mm")) {
                this.mm = bundle.getString("mm");
            }
        }
        // Fills both notice texts.
        fillNoticeTexts();
        initListeners();
	}

    /* 填充实名采集须知和用户协议文本 */
    private void  fillNoticeTexts(){
        // Rules are separated by newline characters so the TextView shows each numbered rule on
        // its own line.
        String smcj = "1、移动端实名认证目前只支持二代身份证，其它证件请前往办税大厅进行采集。" +
                "\n2、手机中必须安装支付宝APP。" +
                "\n3、使用的支付宝账号身份认证类型必须是“已实名”状态。" +
                "\n4、支付宝必须登录状态，且登录账号的身份证号与待采集实名的身份证号一致。";
        smcjText.setText(smcj);

        //拼凑纳税人使用协议
        String zcsyxy = "电子税务局用户协议" + "\n";
        String s1 = "一、电子税务局，按照本协议的规定，及其不定期发放的相关操作指引，对纳税人免费提供基于互联网以及移动网的电子税务局相关服务。" +
                "为获得电子税务局相关服务，您应当了解本协议全部内容，认可、同意本协议的全部条款并按照页面上的提示完成全部的注册程序。";
        // Each section is appended with a trailing newline except the last one, so the agreement
        // text does not end with a blank line.
        zcsyxy = zcsyxy + s1 + "\n";

        String s2 = "二、本协议适用于国家税务总局省级电子税务局建设的“电子税务局”网站（以下简称“本网站”)，并包括且不限于其提供的其它渠道应用服务。" +
                "若您在注册过程中点击“同意”按钮，即表示您完全接受《电子税务局用户协议》以及本网站公示的各项规则、规范。如果您不同意，请勿使用本网站。";
        zcsyxy = zcsyxy + s2 + "\n";

        String s3 = "三、国家税务总局有权根据实际需要修改、增加或删除本协议部分内容，并以网站公示的方式进行公告。" +
                "变更后的协议在网站公布后，立即自动生效。您在变更信息发布之后继续使用本网站，即表示您同意且接受该变更。";
        zcsyxy = zcsyxy + s3 + "\n";

        String s4 = "四、用户注册、实名认证成功后，本网站将为您提供基于日常办税使用的基础业务。您有权在电子税务局局端为您开通、并同意向您提供服务的基础上使用相关办税服务。";
        zcsyxy = zcsyxy + s4 + "\n";

        String s5 = "五、用户账号密码由用户负责保管，您在使用本网站服务过程中，须对自己使用服务的行为及上传的资料真实性及合法性承担全部责任，" +
                "请勿故意或者过失损害其他使用者的各类合法权益，请勿利用本网站以其他任何方式直接或者间接地从事违反中华人民共和国法律、国际公约以及社会公序良俗的行为。";
        zcsyxy = zcsyxy + s5 + "\n";

        String s6 = "六、您提交、上传或发布的信息将仅对税务人员可见。国家税务总局及下属各级机关依法管理用户相关信息及用户办税相关信息，" +
                "并在法律规定范围内承担用户的涉税信息、商业秘密及个人隐私等保密义务。" + "\n" +
                "需要得知的是，若您存在税收违法行为，及其他按法律规定应以公开、披露的信息，不在我们的保密范围内。";
        zcsyxy = zcsyxy + s6 + "\n";

        String s7 = "七、用户在本网站提交、上传或发布的信息，以本网站服务器端接收到的信息为准。若对服务器端存储的数据产生异议，由您承担举证责任。" +
                "电子税务局局端保障用户提交、上传或发布的资料独立保存，不受篡改。" + "\n" +
                "若提交错误资料或对显示的数据有异议，您应于损害发生前，第一时间联系12366服务热线或主管税务机关处理。否则因此造成的损害，将由您自行承担责任。";
        zcsyxy = zcsyxy + s7 + "\n";

        String s8 = "八、本网站中查询、显示的数据若与金税三期核心征管系统及其辅助系统中存在差异，以金税三期核心征管系统及其辅助系统中存储的数据为准。";
        zcsyxy = zcsyxy + s8 + "\n";

        String s9 = "九、本网站上生成的，一切加载有电子签名或电子印章的PDF文书，效力相当于纸质文书。" + "\n" +
                "若您仍需要纸质或其他模式的文书，请至主管税务机关另行提出申请。";
        zcsyxy = zcsyxy + s9 + "\n";

        String s10 = "十、如发生下列任何一种情形，电子税务局局端有权随时中断或中止向用户提供本协议下的服务而无需对用户或任何第三方承担任何责任：" + "\n" +
                "(一)您提供的个人资料不真实；" + "\n" +
                "(二)您违反法律法规、国家政策或本协议中规定的使用规则；" + "\n" +
                "(三)您违反相关税收管理规定中的其他情形。";
        zcsyxy = zcsyxy + s10 + "\n";

        String s11 = "十一、电子税务局局端保留在适当时间不经通知而进行以下行为的权利：" + "\n" +
                "(一)基于合理原因，修改、中止或终止本网站或其任何部分的运行或访问；" + "\n" +
                "(二)修改或变更本网站适用协议或协议条款；" + "\n" +
                "(三)在进行定期或非定期维护、错误纠正或其他变更所必须时，中断本网站或本网站任何部分的运行。";
        zcsyxy = zcsyxy + s11 + "\n";

        String s12 = "十二、您同意，若违反本协议，电子税务局局端可以自行决定且无需提前通知，对您在本网站上的权益采取限制措施。";
        zcsyxy = zcsyxy + s12 + "\n";

        String s13 = "十三、所有与用户访问或使用本网站有关的事项，包括所有争议，将受中华人民共和国法律管辖。";
        zcsyxy = zcsyxy + s13 + "\n";

        String s14 = "十四、您同意，因您使用本网站而就本协议产生的争议，双方应立即秉承善意尝试解决争议。" +
                "若双方未能在合理时间内解决争议，任何一方可将争议提交调解，同时双方也有权寻求适用法律下提供的任何权利或救济。";
        zcsyxy = zcsyxy + s14;

        zcsyxyText.setText(zcsyxy);
    }

    /* 设置展开/收起、勾选和提交的监听 */
    private void initListeners() {
        zcsyxyArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the expanded state as a string, "0" for collapsed and "1" for
                // expanded; it must be set before the first click, because calling toString on a
                // null tag throws. From "0", a click shows the text, stores "1" and loads the
                // downward-arrow drawable.
                if (zcsyxyText.getTag().toString().equals("0")) {
                    zcsyxyText.setVisibility(View.VISIBLE);
                    zcsyxyText.setTag("1");
                    Glide.with(mContext).load(R.drawable.xiang_xia_zhan_kai).into(zcsyxyArrow);
                } else {
                    zcsyxyText.setVisibility(View.GONE);
                    zcsyxyText.setTag("0");
                    Glide.with(mContext).load(R.drawable.xiang_shang_shou_qi).into(zcsyxyArrow);
                }
            }
        });

        smcjArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle scheme as the agreement arrow, with its own tag, so the two sections
                // expand and collapse independently.
                if (smcjText.getTag().toString().equals("0")) {
                    smcjText.setVisibility(View.VISIBLE);
                    smcjText.setTag("1");
                    Glide.with(mContext).load(R.drawable.xiang_xia_zhan_kai).into(smcjArrow);
                } else {
                    smcjText.setVisibility(View.GONE);
                    smcjText.setTag("0");
                    Glide.with(mContext).load(R.drawable.xiang_shang_shou_qi).into(smcjArrow);
                }
            }
        });

        smcjCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the label color follows the check state (T7 when checked, T2 when not); the
                // submit listener reads isChecked itself rather than relying on this color.
                if(isChecked)
                {
                    smcjCheckBox.setTextColor(getResources().getColor(R.color.T7));
                }
                else {
                    smcjCheckBox.setTextColor(getResources().getColor(R.color.T2));
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (smcjCheckBox.isChecked()) {
                    // Cleared before finish so that onDestroy, which runs after this, skips the
                    // cancellation request when the user moves on.
                    isClose = false;
                    ZcsyxyActivity.this.finish();
                    // Three cases: with a user_2, plain start; without one and with
                    // SmrzFragment.yhid empty, a bundle carrying the extras received in onCreate;
                    // otherwise a plain start. For example, with no user_2 and yhid "",
                    // SmrzActivity receives yhid1, yhm and mm under the keys yhid, yhm and mm.
                    if(GlobalVar.getInstance().getUser_2() != null)
                        ZcsyxyActivity.this.nextActivity(SmrzActivity.class);
                    else if("".equals(SmrzFragment.yhid))
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("yhid", yhid1);
                        bundle.putString("yhm", yhm);
                        bundle.putString("mm", mm);
                        nextActivity(SmrzActivity.class, false, bundle);
                    }
                    else
                        ZcsyxyActivity.this.nextActivity(SmrzActivity.class);
                }
                else
                {
                    // Unchecked submit leaves isClose true and the screen open, so the user can
                    // still accept or back out.
                    toast("请先阅读须知后选择接受,再点击确定");
                }
            }
        });
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancellation needs both static flags set and no checked submit; isSM is reset afterward,
		// so a later instance of this screen does not send the request again.
		if(SmrzFragment.isSM && SmrzFragment.isQX && isClose == true) {
		    //取消授权
            cancelAuthorization();
            SmrzFragment.isSM = false;
            }
	}

    /* 通知服务端取消实名认证授权 */
    private void cancelAuthorization() {
        // The progress dialog opens before the request and is dismissed in onSuccess.
        AnimDialogHelper.alertProgressMessage(mContext);
        Map<String, String> params = new HashMap<String, String>();
        // The shared token from SmrzFragment is wrapped in token tags and sent under the key "s",
        // alongside the transaction id under "tranId".
        params.put("s", "<token>" + SmrzFragment.token + "</token>");
        params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXQXSMRZ");

        // The response handler is built with mContext; onSuccess casts the returned object to a
        // map, and onError shows a network-error toast.
        RemoteServiceInvoker.invoke(true, "D6666", params, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object object) {
                AnimDialogHelper.dismiss();
                Map<String, Object> result = (Map<String, Object>) object;
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String message) {
                toast("网络异常");
            }
        });
    }
}
