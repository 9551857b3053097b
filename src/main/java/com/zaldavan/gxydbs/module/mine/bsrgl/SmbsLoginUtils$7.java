package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.SmbsUtils;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.Config;
import com.zaldavan.gxydbs.module.root.FaceLivenessExpActivity;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;

import java.util.Map;

class SmbsLoginUtils$7 extends ServiceResponseHandler
{

    public void onSuccess(Object obj)
    {
        AnimDialogHelper.dismiss();
        obj = (Map)obj;
        if ("Y".equals(((Map) (obj)).get("sfsmcj").toString()))
        {
            obj = (Map)((Map) (obj)).get("smcjxxVO");
            if (((Map) (obj)).containsKey("zjznr") && ((Map) (obj)).get("zjznr") != null)
            {
                SmbsLoginUtils.idCardImageBase64 = ((Map) (obj)).get("zjznr").toString();
                if (SmbsLoginUtils.idCardImageBase64 == null || TextUtils.isEmpty(SmbsLoginUtils.idCardImageBase64))
                {
                    AnimDialogHelper.alertErrorMessage(SmbsLoginUtils.appContext, "\u60A8\u7F3A\u5C11\u8BC1\u4EF6\u7167,\u8BF7\u8054\u7CFB\u5BA2\u670D", new AnimAlertDialog.OnAnimDialogClickListener() {

                        public void onClick(AnimAlertDialog animalertdialog)
                        {
                            AnimDialogHelper.dismiss();
                        }

                    });
                    return;
                }
            }
            SmbsUtils.saveIdCardImage(SmbsLoginUtils.idCardImageBase64, sfzjhm);
            SmbsLoginUtils.realNameStarted = Boolean.valueOf(true);
            FaceSDKManager.getInstance().initialize(SmbsLoginUtils.appContext, Config.faceLicenseId, Config.faceLicenseFile);
            utils.configureFaceLiveness();
            ((BaseActivity)SmbsLoginUtils.appContext).nextActivity(FaceLivenessExpActivity.class);
            return;
        } else
        {
            AnimDialogHelper.alertConfirmMessage(SmbsLoginUtils.appContext, "\u8BE5\u8BC1\u4EF6\u672A\u5B9E\u540D\u91C7\u96C6\uFF0C\u8BF7\u5148\u8FDB\u884C\u91C7\u96C6\u64CD\u4F5C\uFF0C\u8C22\u8C22", new AnimAlertDialog.OnAnimDialogClickListener() {

                public void onClick(AnimAlertDialog animalertdialog)
                {
                    AnimDialogHelper.dismiss();
                    Intent intent = new Intent(SmbsLoginUtils.appContext, CjsmxxActivity.class);
                    SmbsLoginUtils.appContext.startActivity(intent);
                }

            });
            return;
        }
    }

    String sfzjhm;
    SmbsLoginUtils utils;

    protected SmbsLoginUtils$7()
    {
        super(null);
    }
}
