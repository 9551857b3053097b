/*
 * Public fields with no checks, so status may hold any int, not only the five listed.
 */
package com.zaldavan.orm.base.dl;

import java.io.Serializable;

/**
 * One download as kept by the download service. status: 1 pending, 3 in progress, -1 error, -2 paused,
 * -3 completed.
 */
public class DownloadInfo implements Serializable {
    public int downloadId;
    public String url;
    public String title;
    public String picUrl;
    public String resId;
    public int fileType;
    public int handleType;
    public String groupId;
    public String groupName;
    public String groupPicUrl;
    public String tag;
    public String extend1, extend2, extend3, extend4, extend5, extend6, extend7, extend8, extend9, extend10;
    public int status;
    /**
     * Measured against fileSize for progress, e.g. 512 of 2048 is 25%.
     */
    public long soFar;
    public long fileSize;
    public String localPath;
}
