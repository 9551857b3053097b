/*
 * Runs an identity certification flow. A request built from bizNo and certName is turned by
 * DefaultZhimaClient into a URL, which is opened through the alipays scheme when some app resolves
 * it; otherwise a dialog offers a download page. The shared resultHandler links the background
 * runnables to this class. Message 0, sent after FaceUtilsInitRunnable stores bizNo, triggers
 * initCertify. Message 1 carries the passed flag from FaceUtilsQueryRunnable into a result dialog,
 * which also resets bizNo. Every path reads the context field, so startCertify or
 * openCertifyWithContext must have set it before initCertify or the handler's dialogs run.
 */
package com.zaldavan.gxydbs.base.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.im.android.api.JMessageClient;

import com.antgroup.zmxy.openplatform.api.DefaultZhimaClient;
import com.antgroup.zmxy.openplatform.api.ZhimaApiException;
import com.antgroup.zmxy.openplatform.api.request.ZhimaCustomerCertificationCertifyRequest;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.dialog.BaseAlertDialog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;
import com.zaldavan.gxydbs.module.mine.setting.MenuSettingService;

import java.net.URLEncoder;
import java.util.List;

public class FaceUtils {

    /**
     * Created lazily on the first getInstance call; every later caller shares the same context,
     * certName and resultHandler.
     */
    private static FaceUtils instance;

    public static FaceUtils getInstance() {
        if (instance == null) {
            instance = new FaceUtils();
        }
        return instance;
    }

    /**
     * Set only by startCertify and openCertifyWithContext. It is used for dialogs, activity
     * starts, the package query, the logout broadcast and stopping the service.
     */
    private Context context;
    private String certName = "";
    /**
     * Static and package-private so the runnables can reach it. FaceUtilsInitRunnable writes it,
     * initCertify and FaceUtilsQueryRunnable read it, and the result branch of resultHandler
     * clears it.
     */
    static String bizNo = "";

    /**
     * Package-private so FaceUtilsInitRunnable and FaceUtilsQueryRunnable read the app id, keys
     * and gateway straight from this instance.
     */
    String appId = "YOUR_ZHIMA_APP_ID";
    String privateKey = "YOUR_MERCHANT_PRIVATE_KEY";
    String publicKey = "YOUR_ZHIMA_PUBLIC_KEY";
    String gatewayUrl = "https://zmopenapi.zmxy.com.cn/sandbox.do";

    /**
     * The no-argument Handler binds to the looper of the thread that builds the first FaceUtils.
     * Runnables on other threads post here, so initCertify and the result dialog run on that
     * thread.
     */
    Handler resultHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    initCertify();
                    break;
                case 1:
                    // The query runnable sends "" when any step fails, so every value other than
                    // "true" shows the not-passed text.
                    String passed = (String) msg.obj;
                    BaseAlertDialog dialog = BaseAlertDialog.create(context, "true".equals(passed) ? "通过" : "不通过");
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dialog.show();
                    // 将biz_no置空
                    bizNo = "";
                    break;
            }
        }

    };

    // 发起认证请求，获取认证地址
    public void initCertify() {

        // The request receives "zmop" through c, bizNo through a and certName through b. The
        // string returned by client.a is then treated as the URL to open.
        ZhimaCustomerCertificationCertifyRequest zhimaCustomerCertificationCertifyRequest = new ZhimaCustomerCertificationCertifyRequest();
        zhimaCustomerCertificationCertifyRequest.c("zmop");
        zhimaCustomerCertificationCertifyRequest.a(bizNo);
        zhimaCustomerCertificationCertifyRequest.b(certName);
        DefaultZhimaClient client = new DefaultZhimaClient(gatewayUrl, appId, privateKey, publicKey);
        try {
            String url = client.a(zhimaCustomerCertificationCertifyRequest);
            System.out.println("开始认证url==" + url);
            // On ZhimaApiException nothing is opened and no dialog appears; the error is only
            // printed.
            openAlipayCertify(url);
        } catch (ZhimaApiException e) {
            e.printStackTrace();
            System.out.println("开始认证错误==" + e.getMessage());
        }

    }


    // 打开支付宝认证
    public void openAlipayCertify(String url) {
        if (isAlipayInstalled()) {
            Intent alipay = new Intent(Intent.ACTION_VIEW);
            // The gateway URL is encoded with the one-argument URLEncoder.encode, which uses the
            // platform default charset, and is appended as the url query parameter.
            alipay.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url)));
            context.startActivity(alipay);
        } else {
            // Only this path calls SmbsUtils.reset and release, before dismissing the progress
            // dialog and asking about the download.
            SmbsUtils.reset();
            SmbsUtils.release();

            AnimDialogHelper.dismiss();
            BaseAlertDialog dialog = BaseAlertDialog.create(context, "未检测到支付宝，是否自动下载?");
            dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface qd, int which) {
                    Intent intents = new Intent(Intent.ACTION_VIEW);
                    intents.setData(Uri.parse("https://m.alipay.com"));//这里设置跳转的链接
                    intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//加这个FLAG会在新的任务中打开,若不加会与当前应用在同一任务
                    context.startActivity(intents);
                    qd.dismiss();
                }
            });

            dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface qd, int which) {
                    qd.dismiss();
                    PbUtils.showToast(context, "认证取消!");
                }
            });
            dialog.show();
        }
    }

    /**
     * Works like openAlipayCertify, but it first stores the context, skips the SmbsUtils calls,
     * and calls logout from both dialog buttons. The listeners use the final parameter, not the
     * field.
     */
    public void openCertifyWithContext(String url, final Context context) {
        this.context = context;
        if (isAlipayInstalled()) {
            Intent alipay = new Intent(Intent.ACTION_VIEW);
            alipay.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url)));
            context.startActivity(alipay);
        } else {
            AnimDialogHelper.dismiss();
            BaseAlertDialog dialog = BaseAlertDialog.create(context, "未检测到支付宝，是否自动下载?");
            dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface qd, int which) {
                    Intent intents = new Intent(Intent.ACTION_VIEW);
                    intents.setData(Uri.parse("https://m.alipay.com"));//这里设置跳转的链接
                    intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//加这个FLAG会在新的任务中打开,若不加会与当前应用在同一任务
                    context.startActivity(intents);
                    logout();
                    qd.dismiss();
                }
            });

            dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface qd, int which) {
                    qd.dismiss();
                    logout();
                    PbUtils.showToast(context, "认证取消!");
                }
            });
            dialog.show();
        }
    }
    /**
     * Does anything only when clearUserData returns true. It then resets realNameStarted,
     * broadcasts a refresh, blanks the saved login info for either the zrr or the nsr branch, logs
     * out of JMessageClient and stops MenuSettingService.
     */
    public void logout() {
        if (GlobalVar.getInstance().clearUserData()) {
            SmbsLoginUtils.realNameStarted = false;
            //自然人登录信息清除广播
            Intent intent = new Intent();
            intent.setAction("action.refresh.mine.info");
            intent.putExtra("isRefresh", true);
            // LocalBroadcastManager delivers only to receivers registered in this process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            if (GlobalVar.getInstance().isZrr()) {
                PbUtils.saveZrrLoginInfo("", context);
            } else {
                PbUtils.saveNsrLoginInfo("", context);
            }

            // 退出极光IM
            JMessageClient.logout();

            Intent it = new Intent(context, MenuSettingService.class);
            context.stopService(it);
        }
    }

    // 判断手机是否安装支付宝
    private boolean isAlipayInstalled() {
        PackageManager manager = context.getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return null != list && list.size() > 0;
    }

    /**
     * Stores the caller's context, then opens the given URL directly, skipping initCertify.
     */
    public void startCertify(String url, Context context) {
        this.context = context;
        openAlipayCertify(url);
    }
}
