/*
 * A singleton created when the class loads. startFaceVerify passes the Activity, a URL and a
 * callback to ServiceFactory.a().a, and forwards the map that the callback's a method receives,
 * unchanged, to the caller's OnListener.
 */
package com.zaldavan.gxydbs.base.utils;

import android.app.Activity;
import android.content.Context;

import com.zmxy.android.phone.sdk.ServiceFactory;
import com.zmxy.android.phone.sdk.interfaces.ICallback;

import java.util.Map;

public class SdkFaceUtils {
    private static final SdkFaceUtils INSTANCE = new SdkFaceUtils();

    public static SdkFaceUtils getInstance() {
        return INSTANCE;
    }


    private SdkFaceUtils() {
    }

    /**
     * context is cast to Activity, so any other Context throws ClassCastException. The listener is
     * raw-typed, so onResult receives the Map.
     */
    public void startFaceVerify(Context context, String url, final OnListener listener) {

        ServiceFactory.a().a((Activity) context, url, new ICallback() {
            @Override
            public void a(Map<String, String> map) {
                listener.onResult(map);

            }
        });
    }

    public interface OnListener<T> {
        void onResult(T result);
    }
}
