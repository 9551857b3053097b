/*
 * Declares the download operations that callers use without seeing an implementation. Tasks are
 * created from a url with a title, a picture, a resource id, a file and handle type, group details
 * and a tag. They are then started, paused or deleted by their integer id, or all at once. Other
 * calls look up tasks by url or by resource ids, open the manager page, and return two action
 * strings.
 */
package com.zaldavan.orm.base.dl;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/** The download framework's calls. */
public interface IDownload {
    void create(String url, String title, String picurl, String resID, int fileType, int handleType, String groupId,
            String groupName, String groupPicId, String tag);

    /**
     * Takes the same arguments as the first create, plus any number of extra strings.
     */
    void create(String url, String title, String picurl, String resID, int fileType, int handleType, String groupId,
            String groupName, String groupPicId, String tag, String... params);

    void start(int downID);

    void startAll();

    void pause(int downID);

    void pauseAll();

    void delete(int downID);

    void deleteAll();

    /**
     * deleteFile and deleteAllFile take the same ids as delete and deleteAll.
     */
    void deleteFile(int downID);

    void deleteAllFile();

    void stopAll(Context context);

    boolean isExist(Context context, String url);

    /**
     * For a list of resource ids this answers with a String, while the single-url form answers
     * with a boolean.
     */
    String isExist(Context context, List<String> resIDs);

    DownloadInfo queryDownloadInfobyUrl(Context context, String url);

    String queryDownloadItem(Context context, String url);

    void openDownloadManager(Activity activity, int tabType, String title);

    String getAction_CALLBACK_CAREATE();

    String getAction_DOWNLOADCHANGE();

    void setDownloadingCount(int downloadingCount);
}
