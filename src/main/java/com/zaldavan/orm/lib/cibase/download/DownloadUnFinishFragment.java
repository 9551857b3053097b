/*
 * Overrides DownloadProgress's filter and tap: every status but -3 is listed, a tap on -2 or -1
 * sends start through a new DownloadManager, and any other status sends pause.
 */
package com.zaldavan.orm.lib.cibase.download;

import com.zaldavan.orm.base.dl.DownloadInfo;

/** The downloads not finished; a tap pauses a running one and resumes a paused or failed one. */
public class DownloadUnFinishFragment extends DownloadProgress {
    @Override
    protected boolean shows(DownloadInfo info) {
        return info.status != -3;
    }

    @Override
    protected void onItemClick(DownloadInfo info) {
        if (info.status == -2 || info.status == -1) new DownloadManager().start(info.downloadId);
        else new DownloadManager().pause(info.downloadId);
    }
}
