package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;

import java.util.Map;

class SmbsLoginUtils$15 extends CallbackWithBooleanHandler
{

    public void onResult(boolean flag)
    {
        if (!flag)
        {
            PbUtils.showToast(context, "\u5B9E\u540D\u8BA4\u8BC1\u8BF7\u6C42\u8D85\u65F6,\u8BF7\u91CD\u65B0\u8BA4\u8BC1!");
            SmbsLoginUtils.resetFaceState();
            AnimDialogHelper.dismiss();
            return;
        } else
        {
            SmbsLoginUtils.invokeQueryCertifyStatus(utils, new CallbackWithObjectHandler() {

                public void onResult(Object obj)
                {
                    obj = (Map)obj;
                    boolean flag1 = ((Boolean)((Map) (obj)).get("flag")).booleanValue();
                    SmbsLoginUtils.resetFaceState();
                    if (!flag1)
                    {
                        PbUtils.showToast(context, "\u5B9E\u540D\u8BA4\u8BC1\u5931\u8D25,\u8BF7\u8FD4\u56DE\u91CD\u65B0\u8BA4\u8BC1!");
                        AnimDialogHelper.dismiss();
                        return;
                    } else
                    {
                        final String imageBase64 = ((Map) (obj)).get("img_base64").toString();
                        SmbsLoginUtils.bizNo = "";
                        SmbsLoginUtils.invokeCheckZmrzStatus(utils, new CallbackWithBooleanHandler() {

                            public void onResult(boolean flag2)
                            {
                                Message message = new Message();
                                message.what = 0;
                                message.obj = imageBase64;
                                HandlerThread handlerthread = new HandlerThread("SmbsLsHandler");
                                handlerthread.start();
                                (new Handler(handlerthread.getLooper(), utils.new SmbsLsHandler())).sendMessage(message);
                                utils.navigateAfterLogin(context);
                                AnimDialogHelper.dismiss();
                            }

                        });
                        return;
                    }
                }

            });
            return;
        }
    }

    Context context;
    SmbsLoginUtils utils;
}
