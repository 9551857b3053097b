/*
 * Captures and reads ID cards with the Baidu OCR SDK. startCamera opens CameraActivity, which
 * writes to fpic.jpg or bpic.jpg in the app files directory. onActivityResult maps the returned
 * request code to a card side and a file path for recognizeIdCard. recognizeIdCard shows a
 * progress dialog and sends the image to OCR. On success it copies the fields into static strings,
 * rewrites the dates and hands the caller's handler a map keyed by short codes. startCamera must
 * run before onActivityResult, because it is the only place appContext is set.
 */
package com.zaldavan.gxydbs.base.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OcrUtils {
    private static OcrUtils instance;

    /**
     * The context passed to startCamera is cast here, so it must be a BaseActivity or a
     * ClassCastException is thrown.
     */
    private BaseActivity activity;
    /**
     * Static, so it keeps the context from the latest startCamera call. It is used for the content
     * resolver, the file paths and the progress dialog.
     */
    private static Context appContext;

    public static OcrUtils getInstance() {
        if (instance == null) {
            instance = new OcrUtils();
        }
        return instance;
    }

    /**
     * "Z" or "z" selects the front file and type; any other value, null included, selects the
     * back.
     */
    public void startCamera(Context context, String not) {
        appContext = context;
        activity = (BaseActivity) context;
        Intent intent = new Intent(context, CameraActivity.class);
        if ("Z".equalsIgnoreCase(not)) {
            intent.putExtra("outputFilePath", getFrontImageFile(context).getAbsolutePath());
            intent.putExtra("contentType", "IDCardFront");
        } else {
            intent.putExtra("outputFilePath", getBackImageFile(context).getAbsolutePath());
            intent.putExtra("contentType", "IDCardBack");
        }
        // 102 is the code the camera branch of onActivityResult checks for.
        activity.startActivityForResult(intent, 102);
    }

    /**
     * Codes 201 and 202 carry a content URI that is resolved through getPathFromUri. Code 102
     * comes from startCamera and carries the contentType extra. The codes are distinct, so at most
     * one branch runs, and only on RESULT_OK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, final CallbackWithObjectHandler handler) {
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            String filePath = getPathFromUri(appContext.getContentResolver(), data.getData());
            recognizeIdCard("front", filePath, handler);
        }

        if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            String filePath = getPathFromUri(appContext.getContentResolver(), data.getData());
            recognizeIdCard("back", filePath, handler);
        }

        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String type = data.getStringExtra("contentType");
                // 拍照获取正反面身份证照片
                String fontPath = getFrontImageFile(appContext).getAbsolutePath();
                String backPath = getBackImageFile(appContext).getAbsolutePath();
                if (!TextUtils.isEmpty(type)) {
                    if ("IDCardFront".equals(type)) {
                        // Catches exceptions thrown synchronously while building or sending the
                        // request, and dismisses the progress dialog that recognizeIdCard may
                        // already have shown.
                        try {
                            recognizeIdCard("front", fontPath, handler);
                        } catch (Exception e) {
                            AnimDialogHelper.dismiss();
                        }
                    } else if ("IDCardBack".equals(type)) {
                        try {
                            recognizeIdCard("back", backPath, handler);
                        } catch (Exception e) {
                            AnimDialogHelper.dismiss();
                        }
                    }
                }
            }
        }
    }

    /**
     * The names are fixed, so each capture overwrites the previous image of the same side.
     */
    public File getFrontImageFile(Context context) {
        return new File(context.getFilesDir(), "fpic.jpg");
    }

    public File getBackImageFile(Context context) {
        return new File(context.getFilesDir(), "bpic.jpg");
    }

    /**
     * Uses the DATA column of the first row when the query returns a cursor that has that column
     * and a row. Otherwise it uses uri.getPath(). A null cursor also falls back to uri.getPath().
     * The cursor is closed in finally, even if getString throws.
     */
    public static String getPathFromUri(ContentResolver resolver, Uri data) {
        Uri uri = data;
        Cursor cursor = resolver.query(uri, null, null, null, null);
        String filePath;
        if (cursor == null) {
            filePath = uri.getPath();
        } else {
            try {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (cursor.moveToFirst() && index >= 0) {
                    filePath = cursor.getString(index);
                } else {
                    filePath = uri.getPath();
                }
            } finally {
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * Static results shared by front and back scans. Each one is overwritten only when the new
     * result has that field, so otherwise it keeps the value from an earlier recognition.
     */
    private static String name = "";
    private static String idNumber = "";
    private static String signDate = "";
    private static String expiryDate = "";
    private static String gender = "";
    private static String ethnic = "";
    private static String birthday = "";
    private static String address = "";
    private static String issueAuthority = "";

    private void recognizeIdCard(final String param, final String filepath, final CallbackWithObjectHandler handler) {
        // Dismissed again in both handleIdCardResult and onError, so every callback path closes
        // the dialog.
        AnimDialogHelper.alertProgressMessage(appContext);

        IDCardParams param2 = new IDCardParams();
        param2.setImageFile(new File(filepath));
        param2.setIdCardSide(param);
        // 设置方向检测
        param2.setDetectDirection(true);

        // 设置图像参数压缩质量0-100
        param2.setImageQuality(20);

        OCR.getInstance().recognizeIDCard(param2, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {

                handleIdCardResult(result);

            }

            // A null result only dismisses the dialog; the handler is never called.
            public void handleIdCardResult(IDCardResult result) {
                AnimDialogHelper.dismiss();

                if (result != null) {
                    if (result.getName() != null) {
                        name = result.getName().toString();
                    }
                    if (result.getIdNumber() != null) {
                        idNumber = result.getIdNumber().toString();
                    }
                    if (result.getSignDate() != null) {

                        signDate = result.getSignDate().toString();
                        // 仅格式化yyyyMMdd形式的日期
                        if (signDate.length() >= 8) {
                            signDate = signDate.substring(0, 4) + "-" + signDate.substring(4, 6) + "-" + signDate.substring(6, 8);
                        }
                    }
                    if (result.getExpiryDate() != null) {

                        expiryDate = result.getExpiryDate().toString();
                        // 仅格式化yyyyMMdd形式的日期
                        if (expiryDate.length() >= 8) {
                            expiryDate = expiryDate.substring(0, 4) + "-" + expiryDate.substring(4, 6) + "-" + expiryDate.substring(6, 8);
                        }
                    }
                    if (result.getAddress() != null) {
                        address = result.getAddress().toString();
                    }
                    if (result.getBirthday() != null) {
                        birthday = result.getBirthday().toString();
                        // 仅格式化yyyyMMdd形式的日期
                        if (birthday.length() >= 8) {
                            birthday = birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6, 8);
                        }
                    }
                    if (result.getGender() != null) {
                        gender = result.getGender().toString();
                    }
                    if (result.getEthnic() != null) {
                        ethnic = result.getEthnic().toString();
                    }
                    if (result.getIssueAuthority() != null) {
                        issueAuthority = result.getIssueAuthority().toString();
                    }


                    // The map holds the current static values, so fields missing from this scan
                    // carry the earlier scan's data.
                    Map map = new HashMap();
                    map.put("xm", name);//姓名
                    map.put("sfzh",idNumber);//身份证号
                    map.put("signDate",signDate);//签发时间
                    map.put("expiryDate",expiryDate);//有效期到
                    map.put("dz", address);//地址
                    map.put("csrq",birthday);//出生日期
                    map.put("xb", gender);//性别
                    map.put("mz", ethnic);//民族
                    map.put("fzjg", issueAuthority);//发证机关

                    handler.onResult(map);

                }
            }

            @Override
            public void onError(OCRError error) {
                // On error the caller's handler is not called, so the caller gets no notice of the
                // failure.
                AnimDialogHelper.dismiss();
            }
        });
    }

    /** onToken（可为 null）在取得令牌后运行 */
    public void initAccessToken(Context applicationContext, final Runnable onToken) {

        OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // 调用成功，返回AccessToken对象
                if (onToken != null) {
                    onToken.run();
                }
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        }, applicationContext, "YOUR_BAIDU_OCR_API_KEY", "YOUR_BAIDU_OCR_SECRET_KEY");
    }
}
