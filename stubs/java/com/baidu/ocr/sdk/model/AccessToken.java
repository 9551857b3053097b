// Stand-in for the Baidu OCR SDK's access token (com.baidu.ocr.sdk.model), which no registry
// serves. Written from the app's calls.
package com.baidu.ocr.sdk.model;

public class AccessToken {

    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
