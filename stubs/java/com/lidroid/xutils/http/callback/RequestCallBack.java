// Stand-in for xUtils 2's RequestCallBack (com.lidroid.xutils): what an upload or download reports
// back, its progress, its result or its failure.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** Progress so far: current of total bytes, sent when isUploading, else received. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
