package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.FaceUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.root.LoginActivity;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;

class SmbsLoginUtils$16 extends CallbackWithBooleanHandler
{

    public void onResult(boolean flag)
    {
        if (!flag)
        {
            utils.navigateAfterLogin(context);
            return;
        }
        if (!PbUtils.isLoggedIn())
        {
            AnimDialogHelper.dismiss();
            ((BaseActivity)context).nextActivity(LoginActivity.class);
            return;
        }
        if (GlobalVar.isZrr())
        {
            SmbsLoginUtils.sfzjhm = GlobalVar.getInstance().getUser_2().getZjhm();
            SmbsLoginUtils.bsrxm = GlobalVar.getInstance().getUser_2().getYhxm();
            SmbsLoginUtils.zgswjDm = "";
            SmbsLoginUtils.nsrsbh = "";
        } else
        {
            SmbsLoginUtils.zgswjDm = GlobalVar.getInstance().getNsrdjxx().getZgswjDm();
            SmbsLoginUtils.nsrsbh = GlobalVar.getInstance().getNsrdjxx().getNsrsbh();
        }
        AnimDialogHelper.alertProgressMessage(context);
        SmbsLoginUtils.invokeCheckBsrLogin(utils, new CallbackWithBooleanHandler() {

            public void onResult(boolean flag1)
            {
                if (!flag1)
                {
                    Intent intent = new Intent(context, SmbsrActivity.class);
                    intent.putExtra("xzbsr", "1");
                    ((BaseActivity)context).startActivityForResult(intent, 3);
                    AnimDialogHelper.dismiss();
                    return;
                } else
                {
                    SmbsLoginUtils.invokeQueryZmrzStatus(utils, new CallbackWithBooleanHandler() {

                        public void onResult(boolean flag2)
                        {
                            if (flag2)
                            {
                                HandlerThread handlerthread = new HandlerThread("SmbsLsHandler");
                                handlerthread.start();
                                (new Handler(handlerthread.getLooper(), utils.new SmbsLsHandler())).sendEmptyMessage(1);
                                utils.navigateAfterLogin(context);
                                AnimDialogHelper.dismiss();
                                return;
                            } else
                            {
                                utils.requestCertifyUrl(new CallbackWithBooleanHandler() {

                                    public void onResult(boolean flag3)
                                    {
                                        if (!flag3)
                                        {
                                            PbUtils.showToast(context, "\u5B9E\u540D\u8BA4\u8BC1\u521D\u59CB\u5316\u5931\u8D25!");
                                            AnimDialogHelper.dismiss();
                                            return;
                                        } else
                                        {
                                            SmbsLoginUtils.faceVerified = true;
                                            DateUtils.getServerTime(context, new ServerTimeListener() {

                                                public void onServerTime(String s)
                                                {
                                                    SmbsLoginUtils.faceCheckTime = Long.parseLong(s);
                                                }

                                            });
                                            FaceUtils.getInstance().startCertify(SmbsLoginUtils.certifyUrl, context);
                                            return;
                                        }
                                    }

                                });
                                return;
                            }
                        }

                    });
                    return;
                }
            }

        });
    }

    Context context;
    SmbsLoginUtils utils;
}
