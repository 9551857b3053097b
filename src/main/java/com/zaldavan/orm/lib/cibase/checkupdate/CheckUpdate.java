/*
 * Drives one update check for the app and its H5 bundle. Builder.build keeps a single static
 * CheckUpdate, and startCheck chooses between checking H5 first and querying the app version.
 * CheckHttp, CheckApp and CheckH5 report back through listeners that move a numeric status forward
 * and pass it to the caller's OnStatusChangeLinstener. Status runs from -1 (never started) through
 * 0 (version request), 1–2 (APK download) and 3–6 (H5 download and update) to 7 (finished), and
 * only -1 or 7 lets a new run begin. Dialogs open as UpdateActivity while the app is in front;
 * otherwise they wait in pendingDialog until an "action.activity.show" broadcast arrives.
 */
package com.zaldavan.orm.lib.cibase.checkupdate;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zaldavan.orm.base.http.NetworkUtil;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.ui.dialog.ChooseDialog;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.cibase.checkupdate.model.DialogInfo;
import com.zaldavan.orm.lib.cibase.utils.ORM;
import com.zaldavan.orm.lib.cibase.utils.OrmUtil;
import com.zaldavan.orm.lib.cibase.utils.UIUtils;
import com.zaldavan.orm.lib.cibase.utils.UmengUtil;

import java.util.UUID;

/**
 * 检测更新现场
 */
public class CheckUpdate {
    // 检测流程ID
    private String taskId = UUID.randomUUID().toString();
    // 状态
    int status = -1;

    /**
     * Built on the first 1001 reply and reused after that; button 1 exits the app.
     */
    private DialogInfo forceDialog = null;
    // 强制更新  稍后更新 弹窗
    private DialogInfo h5InstallDialog = null;
    // 未安装市场时的提示框
    private DialogInfo marketDialog = null;

    /**
     * Holds only the latest dialog asked for while the app was in the background, so a later
     * request overwrites an earlier one; showReceiver replays it and then clears it.
     */
    private DialogInfo pendingDialog = null;// activity没有显示时需要show的dialog
    /**
     * Set once the constructor registers showReceiver and reset by finishCheck after
     * unregistering, so release skips a receiver that finishCheck already removed.
     */
    private boolean receiverRegistered = false;

    /**
     * Builder.build replaces this when it reuses an idle instance, so the listener and flags
     * always come from the latest Builder.
     */
    Builder builder;

    /**
     * Builder.build calls this only when no static instance exists; it builds the H5 install
     * dialog up front if asked and registers showReceiver on builder.context.
     */
    public CheckUpdate(Builder builder) {
        this.builder = builder;
        if(builder.installH5Dialog) {
            // 是否显示安装h5 对话框,是就先创建出来
            h5InstallDialog = createDialog(ResUtils.getRes(builder.context).getString
                            ("cw_check_app_install_h5_dialog"), ResUtils.getRes(builder.context)
                            .getString
                            ("cw_check_app_install_h5_dialog_next"), ResUtils.getRes
                            (builder.context).getString("cw_check_app_install_h5_dialog_now"),
                    new ChooseDialog.OnChooseDialogListener() {
                        @Override
                        public boolean onChooseDialog(ChooseDialog dialog, int which) {
                            // Button 1 exits the app; returning false lets UpdateActivity dismiss
                            // the dialog and close.
                            if (which == 1) {
                                ORM.getInstance().exitApp();
                            }
                            return false;
                        }
                    });
        }

        // 注册广播接收器
        IntentFilter filter = new IntentFilter("action.activity.show");
        // Stays registered for the whole run; finishCheck or release unregisters it on the same
        // context.
        builder.context.registerReceiver(showReceiver, filter);
        receiverRegistered = true ;
    }

    /**
     * 开始检测
     */
    public void startCheck() {
        // Without checkFirst the app version is queried straight away and H5 is only reached
        // later, through onCheckH5.
        if (builder.checkFirst) {
            // 是否需要先检测H5版本
            String updateType = PreferCIUtils.getInstance(builder.context).getDefaultValueByKey("defaultCheckUpdateType");
            // A stored type other than "0" checks H5 in auto mode and skips the app request. An
            // empty or "0" value checks H5 in non-auto mode and goes on to the app request only
            // when that check returns false.
            if (!StringUtils.isNull(updateType) && !updateType.equals("0")) {
                // 默认更新类型不为0时直接检测H5
                checkH5App(true);
            } else {
                // 如果获取不到就检测是否需要稍后更新app和h5
                boolean isDisplay = checkH5App(false);
                if (!isDisplay) {
                    // h5版本没有要更新的 直接弹出判断app更新
                    checkNetwork();
                }
            }
        } else {
            // 这里检测app版本 然后判定h5请求
            checkNetwork();
        }
    }

    /**
     * 检测网络
     */
    private void checkNetwork() {
        // 判断网络环境是否可用
        NetworkUtil.getNetworkInfo(builder.context);
        // With no connection, failure type -1 is reported and status is left as it was.
        if (!NetworkUtil.getIS_CONNECTED()) {
            notifyFailure(-1, 0, "");
            return;
        }

        // Keeps a second version request from starting while a run sits anywhere between status 0
        // and 6.
        if(status==-1 ||status==7)
        requestVersion();
    }

    // 获得当前状态码
    public int getStatus() {
        return status;
    }

    // 更新状态码 ,发送消息告诉用户
    private void updateStatus(int status, String str) {
        // Status changes go through here or through updateProgress, so the listener sees the same
        // value getStatus returns.
        this.status = status;
        if (builder.statusListener != null) {
            builder.statusListener.onStatusChange(this.status, str);
        }
    }

    /**
     * type names the failing stage: -1 for network, 1 for APK and 3 for H5. Clearing
     * Builder.instance makes the next build create a new CheckUpdate instead of reusing this one.
     */
    private void notifyFailure(int type, int whatError, String str) {
        if (builder.statusListener != null)
            builder.statusListener.onError(type, whatError, str);

        Builder.instance = null;
    }

    private void finishCheck() {
        // Status 7 marks the run as done, so checkNetwork and Builder.build accept a new run.
        status=7;
        if (builder.statusListener != null){
            builder.statusListener.onFinish();
        }

        // Unregistering can throw if the receiver is already gone; the error is only logged, and
        // the flag is reset either way.
        try {
            // 最后要反注册广播接收器
            if (builder.context != null){
                builder.context.unregisterReceiver(showReceiver);
            }
        }catch (Exception e){
            logger.e(e);
        }finally {
            receiverRegistered = false ;
        }

        Builder.instance = null;
    }

    /**
     * Sets status the way updateStatus does but sends onProgress with the percentage; the download
     * callbacks call both methods.
     */
    private void updateProgress(int status, String str, int progress) {
        this.status = status;
        if (builder.statusListener != null) {
            builder.statusListener.onProgress(this.status, str, progress);
        }
    }


    /**
     * Http请求 请求到版本数据
     */
    private void requestVersion() {
        CheckApp.reset();
        // Status 0 marks the version request as under way.
        updateStatus(
                0,
                ResUtils.getRes(builder.context).getString(
                        "cw_check_app_start_check"));

        // The reply decides the path. Success hands the UpdateModel to downloadApk, data code 1001
        // builds the force-update dialog, and any other code shows a toast and ends the check.
        new CheckHttp(builder.context, taskId, new CheckHttp.OnHttpListener() {

            @Override
            public void onSuccess(UpdateModel model) {
                // Http请求成功，收到成功数据
                downloadApk(model);// 下载Apk
            }

            @Override
            public void onFailure(String data_code, String str) {
                // Http请求 接到错误数据，收到失败数据
                if ("1001".equals(data_code)) {
                    reportUmeng("版本检测HTTP请求成功，状态1001", "1", "");
                    if (forceDialog == null) {
                        forceDialog = createDialog(str, "", builder.context.getResources().getString
                                        (R.string.aa_orm_exit),
                                new ChooseDialog.OnChooseDialogListener() {

                                    @Override
                                    public boolean onChooseDialog(ChooseDialog dialog, int which) {
                                        if (which == 1) {
                                            ORM.getInstance().exitApp();
                                        }
                                        return false;
                                    }
                                });
                    }
                    // 先检测h5升级时才显示
                    if(builder.checkFirst) {
                        // Without checkFirst the 1001 dialog is built but not shown, and the run
                        // neither finishes nor fails at this point.
                        showDialog(forceDialog);
                    }
                } else {
                    // Falls back to the cw_caf_update_error text when the server message is empty.
                    if(!StringUtils.isNull(str))
                    RLToast.showRLToast(builder.context, str);
                    else
                        RLToast.showRLToast(builder.context, ResUtils.getRes(builder.context)
                                .getString
                                ("cw_caf_update_error"));
                    finishCheck();

                }

            }
        });

    }

    /**
     * 下载Apk数据
     *
     * @param model
     */
    private void downloadApk(final UpdateModel model) {
        // CheckApp reports start, progress, completion, errors or a hand-off to the H5 check. On
        // completion, the prefix of data_url picks how the update is applied.
        new CheckApp(this, builder.context, model, taskId,
                new CheckApp.OnCheckAppListener() {
                    @Override
                    public void onStart() {
                        updateStatus(
                                1,
                                ResUtils.getRes(builder.context).getString(
                                        "cw_check_app_download_apk"));
                    }

                    @Override
                    public void onProgress(int progress) {
                        // The percentage, for example 42, is passed as the format argument to the
                        // resource string, and status 1 goes out both as a status change and as
                        // progress.
                        String str = String.format(
                                ResUtils.getRes(builder.context).getString(
                                        "cw_check_app_download_apk"), progress);

                        updateStatus(1, str);
                        updateProgress(1, str, progress);
                    }

                    @Override
                    public void onComplete(String data_url) {
                        // download complete
                        updateStatus(2,
                                ResUtils.getRes(builder.context).getString(
                                        "cw_check_app_download_apk_complete"));
                        // 判断下载下来的地址是否是普通的Url地址
                        if (data_url.startsWith("file://")) {
                            // 这是下载下来的地址，执行相关的更新程序
                            // 需要根据apkUrl是否需要强制更新
                            UpdatePermissionActivity.listener = new ChooseDialog.OnChooseDialogListener() {

                                @Override
                                public boolean onChooseDialog(ChooseDialog dialog, int which) {
                                    // Button 0 is routed to onError(1, null): a forced update
                                    // exits the app, and an optional one reports failure type 1.
                                    if (which == 0) {
                                        onError(1, null);
                                    }
                                    return false;
                                }
                            };
                            // A local file is installed through UpdatePermissionActivity, which
                            // gets forceType and the file path as extras; its listener is set
                            // through the static field before the start.
                            Intent intent = new Intent(builder.context,
                                    UpdatePermissionActivity.class);
                            intent.putExtra("forceType", model.forceType);
                            intent.putExtra("filePath", data_url);
                            builder.context.startActivity(intent);
                        } else if (data_url.startsWith("http://")
                                || data_url.startsWith("https://")) {
                            // urlType 2 opens the link outside the app and exits right after when
                            // forceType is 1; any other urlType opens the page inside the app.
                            if (model.urlType == 2) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                        .parse(data_url));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                builder.context.startActivity(intent);
                                if (model.forceType == 1) {
                                    ORM.getInstance().exitApp();
                                }
                            } else {
                                // 在应用内打开页面
                                OrmUtil.jumpPage(builder.context, data_url);
                            }
                        } else {// 通过应用市场更新
                            // Anything that is neither a file nor an http(s) link is treated as a
                            // market link.
                            openMarket(data_url);
                        }
                    }

                    @Override
                    public void onError(int data_code, String str) {
                        // Code 2 carries a URL in str to open. Code 1 exits on a forced update,
                        // and every other case, including code 1 when the update is not forced,
                        // reports failure type 1.
                        if (data_code == 2) {
                            openUrl(str);
                        } else if (data_code == 1) {
                            if (model.forceType == 1) {
                                ORM.getInstance().exitApp();
                            } else {
                                notifyFailure(1, data_code,
                                        ResUtils.getRes(builder.context)
                                                .getString("cw_check_app_download_apk_complete"));
                            }
                        } else {
                            notifyFailure(1, data_code,
                                    ResUtils.getRes(builder.context).getString(
                                            "cw_check_app_download_apk_complete"));
                        }
                    }

                    @Override
                    public void onCheckH5() {
                        // Hands the same model to the H5 update, so H5 follows the app step.
                        runH5Update(model);
                    }
                });
    }

    /**
     * 打开市场
     *
     * @param str
     */
    private void openMarket(String str) {
        // The app exits only after the market activity starts; if no activity handles the URI, the
        // catch shows marketDialog instead.
        try {
            Uri uri = Uri.parse(str);
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(uri);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.context.startActivity(it);
            ORM.getInstance().exitApp();
        } catch (ActivityNotFoundException e) {
            logger.e("===未安装市场===");
            if (marketDialog == null) {
                marketDialog = createDialog(
                        ResUtils.getRes(builder.context).getString(
                                "cw_error_market"),
                        "",
                        ResUtils.getRes(builder.context).getString(
                                "aa_orm_confirm"),
                        new ChooseDialog.OnChooseDialogListener() {

                            @Override
                            public boolean onChooseDialog(ChooseDialog dialog, int which) {
                                if (which == 1) {
                                    ORM.getInstance().exitApp();
                                }
                                return false;
                            }
                        });
            }
            showDialog(marketDialog);
        }
    }

    /**
     * 打开一个网址
     *
     * @param str
     */
    private void openUrl(final String str) {
        // Posting to the main looper runs the start on the UI thread whatever thread the callback
        // came on; any exception is only logged, and the app then stays open.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse(str);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    builder.context.startActivity(intent);
                    ORM.getInstance().exitApp();
                } catch (Exception e) {
                    logger.e(e);
                }
            }
        });
    }



    /**
     * 执行H5更新
     *
     * @param model
     */
    private void runH5Update(UpdateModel model) {
        // Starts the H5 update for the model from the app check; progress comes back through
        // h5Listener.
        new CheckH5(builder.context, model, taskId,
                h5Listener).start();
    }
    /**
     * 检测h5更新
     */
    public boolean checkH5App(boolean isAuto) {
        // Runs CheckH5 without a model and returns its check result; startCheck goes on to the app
        // request only when this returns false.
        return new CheckH5(builder.context, null, taskId, h5Listener).check(isAuto);
    }

    /**
     * Shared by both CheckH5 paths. It maps H5 stages to status 3 (download), 4 (downloaded), 5
     * (updating) and 6 (done), and failures to type 3.
     */
    private CheckH5.OnCheckH5AppListener h5Listener = new CheckH5.OnCheckH5AppListener() {

        @Override
        public void onUpdate() {// 更新h5
            updateStatus(5,
                    ResUtils.getRes(builder.context).getString("cw_check_app_update_h5"));

        }

        @Override
        public void onError(int data_code, String str) {
            notifyFailure(3, data_code, str);
        }

        @Override
        public void onStart() {// 开始下载h5
            updateStatus(3,
                    ResUtils.getRes(builder.context).getString("cw_check_app_download_h5"));
        }

        @Override
        public void onProgress(int data_progress) {// 下载h5进度
            String str = String.format(
                    ResUtils.getRes(builder.context).getString("cw_check_app_download_h5"),
                    data_progress);
            updateStatus(3, str);
            updateProgress(3, str, data_progress);
        }

        @Override
        public void onFinish() {// 更新完成
            // Status 6 is sent before finishCheck overwrites it with 7.
            updateStatus(6,
                    ResUtils.getRes(builder.context).getString("cw_check_app_start_check_complete"));

            // 关闭
            finishCheck();
        }

        @Override
        public void onComplete(String h5_url) {// h5下载完成
            updateStatus(
                    4,
                    ResUtils.getRes(builder.context).getString(
                            "cw_check_app_download_h5_complete"));
            // With installH5Dialog the prebuilt dialog is shown; otherwise CheckH5 runs again in
            // non-auto mode.
            if (builder.installH5Dialog) {// 强制安装
                showDialog(h5InstallDialog);
            } else {// 静默更新
                checkH5App(false);
            }
        }
    };

    /**
     * 显示dialog
     */
    public void showDialog(DialogInfo info) {
        // Checks whether this app's package is in front. If it is, the dialog opens as a new-task
        // UpdateActivity, with DialogInfo sent as a Serializable extra and the listener handed
        // over through UpdateActivity's static field.
        if (UIUtils.isApplicationShowing(ORM.getInstance().getApplication().getPackageName(),builder.context)) {
            Intent intent = new Intent(builder.context, UpdateActivity.class);
            UpdateActivity.listener = info.dialogListener;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("dialog_extar",info);
            builder.context.startActivity(intent);
        } else {
            // While in the background the dialog waits for showReceiver.
            pendingDialog = info;
        }
    }

    /**
     * 创建一个弹窗
     */
    private DialogInfo createDialog(String content,String tip,String confirm,ChooseDialog.OnChooseDialogListener listener) {
        // The DialogInfo constructor takes confirm before tip, the reverse of this method's
        // parameter order.
        DialogInfo dialogInfo = new DialogInfo(content,confirm,tip,listener);
        return dialogInfo;
    }

    /**
     * 友盟上报
     */
    private void reportUmeng(String actionDetail, String target1, String target2) {
        UmengUtil.report(builder.context, taskId, actionDetail,
                target1, target2);
    }
    /**
     * 当前activity注册消息接收器接收
     */
    private BroadcastReceiver showReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.activity.show".equals(intent.getAction())) {
                // Shows the dialog that showDialog parked and clears it, so a broadcast replays it
                // at most once.
                if(pendingDialog !=null) {
                    showDialog(pendingDialog);
                    pendingDialog = null;
                }
            }

        }
    };


    /**
     * 更改状态消息器
     */
    public interface OnStatusChangeLinstener {
        /**
         * onFinish ends a run, onError carries the failing stage type, and onStatusChange and
         * onProgress carry the status codes above.
         */
        void onFinish();
        void onError(int type, int whatError, String str);
        void onStatusChange(int status, String str);
        void onProgress(int type, String str, int value);
    }


    /**
     * builder建造
     */
    public static class Builder {
        boolean silentMode = false;// 静默升级
        boolean installH5Dialog = false;// 是否显示安装H5对话框
        boolean checkFirst = false;// 是否先检测h5升级
        OnStatusChangeLinstener statusListener = null;// 监听状态改变
        Context context;
        /**
         * One CheckUpdate at a time; finishCheck and notifyFailure clear it so a later build
         * starts over.
         */
        private static CheckUpdate instance ;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 静默升级
         */
        public Builder setSilentMode(boolean enable) {
            this.silentMode = enable;
            return this;
        }

        /**
         * 是否显示安装H5对话框
         */
        public Builder setInstallH5Dialog(boolean enable) {
            this.installH5Dialog = enable;
            return this;
        }

        /**
         * 是否先检测h5升级
         */
        public Builder setCheckFirst(boolean enable) {
            this.checkFirst = enable;
            return this;
        }

        /**
         * 状态监测者
         */
        public Builder setStatusListener(OnStatusChangeLinstener statusListener) {
            this.statusListener = statusListener;
            return this;
        }

        /**
         * 构造校验版本
         */
        public CheckUpdate build() {
            if(instance ==null)
            instance = new CheckUpdate(this);
            // When the app runs H5 from assets, no check is made and onFinish is sent at once.
            if(ORM.getInstance().isAssetHtml5()){
                statusListener.onFinish();
                return instance;
            }
            // A run in progress is left alone, though with checkFirst the caller still gets
            // onFinish. An idle instance (status -1 or 7) takes this Builder's settings and starts
            // a new run.
            if(instance.getStatus() !=7 && instance.getStatus()!=-1){
                if(checkFirst) {
                    statusListener.onFinish();
                }
            }else{
                instance.builder = this ;
                instance.startCheck();
            }
            return instance;
        }
    }

    /**
     * Unregisters showReceiver if it is still registered, for callers that drop the check before
     * finishCheck runs.
     */
    public void release() {
        if (receiverRegistered){
            try {
                // 最后要反注册广播接收器
                if(builder!= null && builder.context !=null)
                    builder.context.unregisterReceiver(showReceiver);
            }catch (Exception e){
                logger.e(e);
            }
        }
    }
}
