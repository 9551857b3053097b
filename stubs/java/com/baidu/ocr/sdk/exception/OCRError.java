// Stand-in for the Baidu OCR SDK's error (com.baidu.ocr.sdk.exception), which no registry serves.
// Written from the app's calls.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    public OCRError(String message) {
        super(message);
    }

    public OCRError(String message, Throwable cause) {
        super(message, cause);
    }
}
