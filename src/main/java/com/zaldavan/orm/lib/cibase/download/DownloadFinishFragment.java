/*
 * The manager tab for downloads whose status is -3.
 */
package com.zaldavan.orm.lib.cibase.download;

import com.zaldavan.orm.base.dl.DownloadInfo;

/** The finished downloads. */
public class DownloadFinishFragment extends DownloadProgress {
    @Override
    protected boolean shows(DownloadInfo info) {
        return info.status == -3;
    }
}
