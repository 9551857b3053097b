/*
 * Runs each download on a fixed pool of worker threads and keeps its Future under the caller's id
 * in tasks. Every listener call is posted through a Handler on the main looper, so listeners run
 * on the main thread. Pausing cancels the Future with interruption; the copy loop sees the
 * interrupt after a write and reports paused instead of completed. The pool is made on the first
 * start, resized by setDownloadingCount and dropped by unBindService.
 */
package com.zaldavan.orm.open.filedownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Downloads urls into files on worker threads and tells a listener, on the main thread, of progress, completion,
 * pause and error. A task is known by the id its caller gives it.
 */
public class FileDownloader {
    /**
     * Made on the first getImpl; that method is synchronized, so threads get one instance.
     */
    private static FileDownloader impl;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, Future<?>> tasks = new ConcurrentHashMap<>();
    private ExecutorService workers;
    /**
     * Size given to the pool when it is made.
     */
    private int downloadingCount = 3;

    public static void init(Context context) {
        // The context is not used; this only makes the instance.
        getImpl();
    }

    public static synchronized FileDownloader getImpl() {
        if (impl == null) {
            impl = new FileDownloader();
        }
        return impl;
    }

    public synchronized void start(final int id, final String url, final String path, final Listener listener) {
        if (workers == null) {
            workers = Executors.newFixedThreadPool(downloadingCount);
        }
        // A second start with the same id replaces the stored Future in tasks.
        tasks.put(id, workers.submit(new Runnable() {
            @Override
            public void run() {
                download(id, url, path, listener);
            }
        }));
    }

    private void download(final int id, String url, String path, final Listener listener) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 is reported through error.
            if (conn.getResponseCode() != 200) throw new java.io.IOException("HTTP " + conn.getResponseCode());
            // -1 when the server sends no length; it is passed on as total unchanged.
            final long total = conn.getContentLengthLong();
            File file = new File(path);
            file.getParentFile().mkdirs();
            long soFar = 0;
            // The file is opened without append, so each start writes it from the beginning.
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    soFar += n;
                    // Checked after the write, so the interrupted chunk is in the file and in
                    // soFar but gets no progress call.
                    if (Thread.currentThread().isInterrupted()) break;
                    final long done = soFar;
                    // done is a final copy, since soFar keeps changing while the posted call
                    // waits.
                    post(new Runnable() { public void run() { listener.progress(id, done, total); } });
                }
            }
            if (Thread.currentThread().isInterrupted()) {
                post(new Runnable() { public void run() { listener.paused(id); } });
                return;
            }
            final long size = soFar;
            post(new Runnable() { public void run() { listener.completed(id, size); } });
        } catch (final Exception e) {
            post(new Runnable() { public void run() { listener.error(id, e); } });
        } finally {
            // Removed whatever the outcome, so a pause after the end finds nothing to cancel.
            tasks.remove(id);
        }
    }

    private void post(Runnable r) {
        main.post(r);
    }

    public void pause(int id) {
        // Because the task is removed first, a second pause of the same id does nothing.
        Future<?> task = tasks.remove(id);
        if (task != null) task.cancel(true);
    }

    public void pauseAll() {
        // The ConcurrentHashMap key view allows pause to remove entries during the loop.
        for (Integer id : tasks.keySet()) pause(id);
    }

    /** How many downloads run at once; the running worker threads follow it at once. */
    public synchronized void setDownloadingCount(int count) {
        downloadingCount = count;
        if (workers != null) {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) workers;
            // setMaximumPoolSize rejects a value below the core size, so the maximum is raised
            // first when growing and the core is lowered first when shrinking. Growing 3 to 5:
            // maximum 5, core 5. Shrinking 3 to 2: core 2, maximum 2.
            if (count > pool.getMaximumPoolSize()) pool.setMaximumPoolSize(count);
            pool.setCorePoolSize(count);
            pool.setMaximumPoolSize(count);
        }
    }

    /** Stops the worker threads; the next start makes new ones. */
    public synchronized void unBindService() {
        // shutdownNow interrupts running downloads, which then report paused, or error if the
        // interrupt makes an operation throw.
        if (workers != null) workers.shutdownNow();
        workers = null;
    }

    public interface Listener {
        void progress(int id, long soFar, long total);

        void completed(int id, long total);

        void paused(int id);

        void error(int id, Throwable e);
    }
}
