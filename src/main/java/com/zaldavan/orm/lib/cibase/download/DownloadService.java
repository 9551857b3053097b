/*
 * Handles one intent action per onStartCommand: create, start, pause or delete one download by id,
 * set how many run at once, or start, pause or delete every stored download. Each action rereads
 * the record from DownloadResolver by id, changes its status, writes it back and broadcasts it
 * within this package. FileDownloader's callbacks arrive on the main thread and update the same
 * records. Status values here are 1 started, 3 receiving data, -3 complete, -2 paused and -1
 * failed, with 0 on the copy broadcast for a deleted download.
 */
package com.zaldavan.orm.lib.cibase.download;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.zaldavan.orm.base.dl.DownloadInfo;
import com.zaldavan.orm.open.filedownloader.FileDownloader;

import java.io.File;

/**
 * Carries out DownloadManager's actions: keeps the downloads in DownloadResolver, runs them with FileDownloader
 * into the app's "download" files folder, and broadcasts each change (DOWNLOADCHANGE, extra "info").
 */
public class DownloadService extends Service implements FileDownloader.Listener {
    private DownloadResolver resolver;

    @Override
    public void onCreate() {
        super.onCreate();
        // This resolver shares one database with every other resolver of the app.
        resolver = new DownloadResolver(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent leaves action null, which matches no named action, so the loop at the end
        // changes nothing.
        String action = intent == null ? null : intent.getAction();
        DownloadInfo given = intent == null ? null : (DownloadInfo) intent.getSerializableExtra("info");
        if (DownloadManager.CREATE.equals(action)) {
            create(given);
        } else if (DownloadManager.START.equals(action)) {
            // The stored record, not the status in the extra, is acted on; an id that is not
            // stored gives null, which start, pause and delete ignore.
            start(resolver.queryById(given.downloadId));
        } else if (DownloadManager.PAUSE.equals(action)) {
            pause(resolver.queryById(given.downloadId));
        } else if (DownloadManager.DELETE.equals(action) || DownloadManager.DELTETFILE.equals(action)) {
            // DELTETFILE also removes the file; DELETE keeps it.
            delete(resolver.queryById(given.downloadId), DownloadManager.DELTETFILE.equals(action));
        } else if (DownloadManager.CHANGE_DOWNLOAD_SIZE.equals(action)) {
            // Defaults to 3 when the extra is missing.
            FileDownloader.getImpl().setDownloadingCount(intent.getIntExtra("downloadingCount", 3));
        } else {
            for (DownloadInfo info : resolver.queryAll()) {
                // STARTALL skips completed downloads; the other actions for all downloads apply to
                // every row.
                if (DownloadManager.STARTALL.equals(action) && info.status != -3) start(info);
                else if (DownloadManager.PAUSEALL.equals(action)) pause(info);
                else if (DownloadManager.DELETEALL.equals(action)) delete(info, false);
                else if (DownloadManager.DELETEDELETEFILE.equals(action)) delete(info, true);
            }
        }
        // START_NOT_STICKY: after being killed, the service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A url already kept is not added again; it is started unless complete. */
    private void create(DownloadInfo info) {
        // Matched by url, so creating the same url again gives the stored record, which is
        // broadcast and then started unless it is complete.
        DownloadInfo kept = resolver.queryDownloadInfoByUrl(info.url);
        if (kept == null) {
            String name = Uri.parse(info.url).getLastPathSegment();
            resolver.insert(info);
            // The path needs the downloadId, which exists only after insert; id 7 and a url ending
            // in a.zip give download/7_a.zip. The update in start stores the path.
            info.localPath = new File(getExternalFilesDir("download"), info.downloadId + "_" + name).getPath();
            kept = info;
        }
        // Sent for new and already stored urls alike.
        sendBroadcast(new Intent(DownloadManager.CALLBACK_CAREATE).putExtra("info", kept).setPackage(getPackageName()));
        if (kept.status != -3) start(kept);
    }

    private void start(DownloadInfo info) {
        if (info == null) return;
        info.status = 1;
        changed(info);
        // The status is stored and broadcast before the download runs.
        FileDownloader.getImpl().start(info.downloadId, info.url, info.localPath, this);
    }

    private void pause(DownloadInfo info) {
        // A completed download is not paused, so it keeps -3.
        if (info == null || info.status == -3) return;
        FileDownloader.getImpl().pause(info.downloadId);
        info.status = -2;
        changed(info);
    }

    private void delete(DownloadInfo info, boolean withFile) {
        if (info == null) return;
        // Any running task is stopped before the row and the file go.
        FileDownloader.getImpl().pause(info.downloadId);
        resolver.delete(info.downloadId);
        if (withFile && info.localPath != null) new File(info.localPath).delete();
        // Only the broadcast copy gets 0, since the row is already gone.
        info.status = 0;
        sendBroadcast(new Intent(DownloadManager.DOWNLOADCHANGE).putExtra("info", info).setPackage(getPackageName()));
    }

    private void changed(DownloadInfo info) {
        resolver.update(info);
        sendBroadcast(new Intent(DownloadManager.DOWNLOADCHANGE).putExtra("info", info).setPackage(getPackageName()));
    }

    @Override
    public void progress(int id, long soFar, long total) {
        DownloadInfo info = resolver.queryById(id);
        // A progress call posted before a pause can still arrive; skipping paused rows keeps the
        // pause from being overwritten.
        if (info == null || info.status == -2) return;
        info.status = 3;
        info.soFar = soFar;
        info.fileSize = total;
        changed(info);
    }

    @Override
    public void completed(int id, long total) {
        DownloadInfo info = resolver.queryById(id);
        if (info == null) return;
        // soFar and fileSize both become the byte count written.
        info.status = -3;
        info.soFar = total;
        info.fileSize = total;
        changed(info);
    }

    @Override
    public void paused(int id) {
    }

    @Override
    public void error(int id, Throwable e) {
        DownloadInfo info = resolver.queryById(id);
        // As in progress, a late error does not replace a pause.
        if (info == null || info.status == -2) return;
        info.status = -1;
        changed(info);
    }
}
