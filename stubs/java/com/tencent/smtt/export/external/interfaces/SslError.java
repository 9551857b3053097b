// Stand-in for Tencent X5's SslError: the certificate error a WebViewClient is told of. The app
// reads nothing of it.
package com.tencent.smtt.export.external.interfaces;

/**
 * X5's SslError also gives the error's kind, certificate and URL; this one has no methods at all.
 */
public interface SslError {
}
