// Stand-in for the Baidu OCR SDK's ID card result (com.baidu.ocr.sdk.model), which no registry
// serves. Written from the app's calls: the fields read from the card, null when not found.
package com.baidu.ocr.sdk.model;

import java.util.Map;

public class IDCardResult {

    private final Map<String, String> words;

    public IDCardResult(Map<String, String> words) {
        this.words = words;
    }

    public String getName() {
        return words.get("name");
    }

    public String getIdNumber() {
        return words.get("idNumber");
    }

    public String getGender() {
        return words.get("gender");
    }

    public String getEthnic() {
        return words.get("ethnic");
    }

    public String getBirthday() {
        return words.get("birthday");
    }

    public String getAddress() {
        return words.get("address");
    }

    public String getIssueAuthority() {
        return words.get("issueAuthority");
    }

    public String getSignDate() {
        return words.get("signDate");
    }

    public String getExpiryDate() {
        return words.get("expiryDate");
    }
}
