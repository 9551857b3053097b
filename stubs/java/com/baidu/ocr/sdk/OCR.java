// Stand-in for the Baidu OCR SDK's entry point (com.baidu.ocr.sdk.OCR), which no registry serves.
// Written from the app's calls. No character recognition can be had here, so the ID card
// "photo" is read as the text it holds: UTF-8 lines key=value naming the card's fields (front:
// name, gender, ethnic, birthday, address, idNumber; back: issueAuthority, signDate, expiryDate;
// dates as yyyyMMdd). Fields of the asked side that the file lacks come back empty; a file that
// can't be read or holds none of them is an error. Callbacks run on the caller's thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class OCR {

    private static final String[] FRONT_FIELDS = {"name", "gender", "ethnic", "birthday", "address", "idNumber"};
    private static final String[] BACK_FIELDS = {"issueAuthority", "signDate", "expiryDate"};

    private static OCR instance;

    private AccessToken accessToken;

    public static synchronized OCR getInstance() {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        if (TextUtils.isEmpty(ak) || TextUtils.isEmpty(sk)) {
            listener.onError(new OCRError("API key and secret key are required"));
            return;
        }
        // Any non-empty key pair gives a token here, the same one each time for the same keys. The
        // Baidu SDK fetches the token from its server and reports wrong keys through onError.
        accessToken = new AccessToken(UUID.nameUUIDFromBytes((ak + ":" + sk).getBytes(StandardCharsets.UTF_8)).toString());
        listener.onResult(accessToken);
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        if (accessToken == null) {
            listener.onError(new OCRError("no access token, call initAccessTokenWithAkSk first"));
            return;
        }
        File file = params.getImageFile();
        Properties card = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            card.load(in);
        } catch (IOException e) {
            listener.onError(new OCRError("cannot read image " + file, e));
            return;
        }
        String side = params.getIdCardSide();
        String[] fields = "back".equals(side) ? BACK_FIELDS : FRONT_FIELDS;
        Map<String, String> words = new HashMap<>();
        boolean found = false;
        for (String field : fields) {
            String value = card.getProperty(field);
            found |= value != null;
            words.put(field, value == null ? "" : value.trim());
        }
        if (!found) {
            listener.onError(new OCRError("no ID card " + side + " side found in " + file));
            return;
        }
        listener.onResult(new IDCardResult(words));
    }
}
