// Stand-in for the Zhima open platform SDK's error (com.antgroup.zmxy.openplatform.api), which no
// registry serves. Written from the app's calls.
package com.antgroup.zmxy.openplatform.api;

public class ZhimaApiException extends Exception {

    public ZhimaApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
