// Stand-in for the Baidu OCR SDK's callback (com.baidu.ocr.sdk), which no registry serves.
// Written from the app's calls.
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {

    void onResult(T result);

    void onError(OCRError error);
}
