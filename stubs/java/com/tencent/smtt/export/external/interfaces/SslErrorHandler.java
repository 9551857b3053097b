// Stand-in for Tencent X5's SslErrorHandler: what a WebViewClient answers a certificate error with;
// WebView hands it on to android.webkit.SslErrorHandler.
package com.tencent.smtt.export.external.interfaces;

/**
 * X5's handler also has proceed(), which loads the page despite the error; this one can only
 * cancel.
 */
public interface SslErrorHandler {

    /** Stops loading the page whose certificate failed. */
    void cancel();
}
