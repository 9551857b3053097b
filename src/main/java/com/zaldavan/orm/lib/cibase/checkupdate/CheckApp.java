/*
 * Compares the service's versionCode with the installed one. When an update applies, it prompts
 * through CheckUpdate.showDialog, or goes straight to update in silent mode. update either hands
 * the url to onComplete or downloads the APK with FileDownloader and reports its progress. A
 * declined update, or one that does not apply, continues with onCheckH5. downloadId is shared
 * across instances so that reset can pause the running download.
 */
package com.zaldavan.orm.lib.cibase.checkupdate;

import android.content.Context;

import com.zaldavan.orm.base.ui.dialog.ChooseDialog;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.lib.cibase.checkupdate.model.DialogInfo;
import com.zaldavan.orm.open.filedownloader.FileDownloader;

import java.io.File;

/**
 * The app stage of a check: when the service has a newer version, offers it (unless silent; a forced update has
 * no "later") and then downloads the APK (urlType 0) or hands the url on; otherwise goes on to the H5 stage.
 */
public class CheckApp {
    /**
     * Holds the id of the APK download in progress, or -1 when there is none.
     */
    private static int downloadId = -1;

    public CheckApp(CheckUpdate checkUpdate, final Context context, final UpdateModel model, String taskId,
            final OnCheckAppListener listener) {
        int current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // If the installed version cannot be read, 0 is used, so any positive service
            // versionCode counts as newer.
            current = 0;
        }
        // For example, service 12 with installed 12 goes to the H5 stage, while service 13
        // continues. An empty or "null" url also goes to H5.
        if (model.versionCode <= current || StringUtils.isNull(model.url)) {
            listener.onCheckH5();
            return;
        }
        if (checkUpdate.builder.silentMode) {
            // Silent mode skips the prompt and updates at once.
            update(context, model, listener);
            return;
        }
        ResUtils res = ResUtils.getRes(context);
        // When forceType is 1 the negative text is "", which ChooseDialog treats as no negative
        // button, so the only choice is to update.
        checkUpdate.showDialog(new DialogInfo(model.versionName + "\n" + model.content, res.getString("cw_ca_update"),
                model.forceType == 1 ? "" : res.getString("aa_orm_cancel"), new ChooseDialog.OnChooseDialogListener() {
                    @Override
                    public boolean onChooseDialog(ChooseDialog dialog, int which) {
                        if (which == 1) {
                            update(context, model, listener);
                        } else {
                            listener.onCheckH5();
                        }
                        // The return value is false whichever button was chosen.
                        return false;
                    }
                }));
    }

    /** Stops a download left from an earlier check. */
    public static void reset() {
        if (downloadId != -1) FileDownloader.getImpl().pause(downloadId);
        downloadId = -1;
    }

    private static void update(Context context, UpdateModel model, final OnCheckAppListener listener) {
        // Any urlType other than 0, or a url that does not start with "http", is passed to
        // onComplete unchanged for the caller to open.
        if (model.urlType != 0 || !model.url.startsWith("http")) {
            listener.onComplete(model.url);
            return;
        }
        // The APK is named after its version, so versionCode 13 is saved as update/13.apk under
        // the external cache directory.
        final File apk = new File(context.getExternalCacheDir(), "update/" + model.versionCode + ".apk");
        // The id is the url's hash; reset uses it later to pause this download.
        downloadId = model.url.hashCode();
        listener.onStart();
        FileDownloader.getImpl().start(downloadId, model.url, apk.getPath(), new FileDownloader.Listener() {
            @Override
            public void progress(int id, long soFar, long total) {
                // For example, 512000 of 2048000 bytes gives 25. Nothing is reported while total
                // is 0 or unknown.
                if (total > 0) listener.onProgress((int) (soFar * 100 / total));
            }

            @Override
            public void completed(int id, long total) {
                // The id is cleared so that a later reset does not pause a finished download.
                downloadId = -1;
                listener.onComplete("file://" + apk.getPath());
            }

            @Override
            public void paused(int id) {
            }

            @Override
            public void error(int id, Throwable e) {
                downloadId = -1;
                listener.onError(1, String.valueOf(e));
            }
        });
    }

    public interface OnCheckAppListener {
        void onStart();

        void onProgress(int progress);

        /** url: "file://" + the downloaded APK, or the url to open. */
        void onComplete(String data_url);

        /** data_code 1: the download failed; 2: str is a url to open instead. */
        void onError(int data_code, String str);

        void onCheckH5();
    }
}
