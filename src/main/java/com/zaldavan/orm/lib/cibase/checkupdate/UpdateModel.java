/*
 * Copies the reply's data object into public fields, with no validation.
 */
package com.zaldavan.orm.lib.cibase.checkupdate;

import org.json.JSONObject;

/**
 * The update service's answer: the latest app version and where to get it, and the latest H5 package.
 * forceType 1: the update is forced. urlType 0: url is an APK to download, 1: a page opened in the app, 2: opened
 * outside the app; a url that is not http(s) goes to the app market.
 */
public class UpdateModel {
    public int versionCode;
    public String versionName;
    public String content;
    public String url;
    public int forceType;
    public int urlType;
    public int h5Version;
    public String h5Url;

    public UpdateModel(JSONObject data) {
        // A missing number reads as 0, so a reply without versionCode never looks newer to
        // CheckApp.
        versionCode = data.optInt("versionCode");
        versionName = data.optString("versionName");
        content = data.optString("content");
        // A missing string reads as "", which StringUtils.isNull treats as no url.
        url = data.optString("url");
        forceType = data.optInt("forceType");
        urlType = data.optInt("urlType");
        h5Version = data.optInt("h5Version");
        h5Url = data.optString("h5Url");
    }
}
