// Stand-in for Tencent X5's WebChromeClient: told of a page's load progress by WebView, which hands
// on to android.webkit.
package com.tencent.smtt.sdk;

/**
 * X5's WebChromeClient has further callbacks, such as onReceivedTitle and onJsAlert; this one
 * passes on only load progress.
 */
public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
