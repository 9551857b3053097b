/*
 * Handles H5 packages in two separate steps. start compares the service's h5Version with the
 * installed and pending versions in preferences, downloads a newer zip into files/h5, and records
 * it as pending only after it completes. check, called later, unpacks the pending zip into
 * files/h5/www, promotes its version to installed, and clears the pending keys whether or not the
 * unpack succeeded. The listener hears onStart, onProgress and onComplete from start, and
 * onUpdate, onError (code 2) and onFinish from check.
 */
package com.zaldavan.orm.lib.cibase.checkupdate;

import android.content.Context;

import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.open.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The H5 stage: start() downloads a newer H5 package (a zip) and keeps it pending; check() installs a pending
 * package into files/h5/www. The installed and pending versions are kept as "h5Version", "h5PendingVersion"
 * and "h5PendingPath".
 */
public class CheckH5 {
    private final Context context;
    private final UpdateModel model;
    private final OnCheckH5AppListener listener;
    private final PreferCIUtils prefs;

    public CheckH5(Context context, UpdateModel model, String taskId, OnCheckH5AppListener listener) {
        this.context = context;
        this.model = model;
        this.listener = listener;
        this.prefs = PreferCIUtils.getInstance(context);
    }

    public void start() {
        // For example, with installed 3 and pending 4, a service version 4 just finishes, while 5
        // is downloaded. A missing model or H5 url also finishes at once.
        if (model == null || StringUtils.isNull(model.h5Url) || model.h5Version <= version("h5Version")
                || model.h5Version <= version("h5PendingVersion")) {
            listener.onFinish();
            return;
        }
        // Version 5 is saved as files/h5/5.zip.
        final File zip = new File(context.getFilesDir(), "h5/" + model.h5Version + ".zip");
        listener.onStart();
        // The download id is the url's hash.
        FileDownloader.getImpl().start(model.h5Url.hashCode(), model.h5Url, zip.getPath(), new FileDownloader.Listener() {
            @Override
            public void progress(int id, long soFar, long total) {
                // Percent is computed as soFar*100/total, reported only when total is known.
                if (total > 0) listener.onProgress((int) (soFar * 100 / total));
            }

            @Override
            public void completed(int id, long total) {
                // Nothing is marked pending until the download completes, so a failed or
                // unfinished download leaves the pending keys as they were.
                prefs.putValue("h5PendingVersion", String.valueOf(model.h5Version));
                prefs.putValue("h5PendingPath", zip.getPath());
                listener.onComplete(zip.getPath());
            }

            @Override
            public void paused(int id) {
            }

            @Override
            public void error(int id, Throwable e) {
                listener.onError(1, String.valueOf(e));
            }
        });
    }

    /**
     * Installs the pending package and returns true. Without one, returns false; an automatic check then ends.
     */
    public boolean check(boolean isAuto) {
        String path = prefs.getDefaultValueByKey("h5PendingPath");
        if (StringUtils.isNull(path)) {
            // With no pending package, only an automatic check ends with onFinish; a manual check
            // just gets false.
            if (isAuto) listener.onFinish();
            return false;
        }
        // onUpdate is sent before unpacking starts.
        listener.onUpdate();
        try {
            unzip(new File(path), new File(context.getFilesDir(), "h5/www"));
            // The installed version changes only after the whole zip has unpacked.
            prefs.putValue("h5Version", prefs.getDefaultValueByKey("h5PendingVersion"));
        } catch (Exception e) {
            // A failed unpack reports code 2 and still returns true, because a pending package
            // existed. h5Version keeps its old value.
            listener.onError(2, String.valueOf(e));
            return true;
        } finally {
            // The pending keys are cleared in both cases, so a package is unpacked at most once.
            // After a failure, the next start can download that version again.
            prefs.putValue("h5PendingPath", "");
            prefs.putValue("h5PendingVersion", "");
        }
        listener.onFinish();
        return true;
    }

    private int version(String key) {
        String v = prefs.getDefaultValueByKey(key);
        // A missing or blank value counts as version 0.
        return StringUtils.isNull(v) ? 0 : Integer.parseInt(v);
    }

    private static void unzip(File zip, File dir) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buf = new byte[8192];
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File f = new File(dir, e.getName());
                // Each entry is checked by its canonical path. An entry such as "../x" resolves
                // outside dir, which throws and stops the unpack; files already written stay in
                // place.
                String root = dir.getCanonicalPath(), target = f.getCanonicalPath();
                if (!target.equals(root) && !target.startsWith(root + File.separator)) {
                    throw new Exception("Zip entry outside target folder: " + e.getName());
                }
                if (e.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // Parent folders are created, because an archive may list files without their
                // directory entries.
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
            }
        }
    }

    public interface OnCheckH5AppListener {
        void onUpdate();

        void onError(int data_code, String str);

        void onStart();

        void onProgress(int data_progress);

        void onFinish();

        void onComplete(String h5_url);
    }
}
