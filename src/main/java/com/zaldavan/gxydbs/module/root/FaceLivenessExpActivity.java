/*
 * Launches the system camera once. On a successful capture it encodes the returned bitmap to
 * Base64 and stores it in the static image fields of four other classes, then finishes in every
 * case. The pages those fields belong to read them after this one returns. A cancelled or empty
 * capture leaves the fields as they were.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.BitmapUtils;
import com.zaldavan.gxydbs.module.ggfw.jdsldl.JdsldlActivity;
import com.zaldavan.gxydbs.module.ggfw.smdl.SmDlActivity;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;
import com.zaldavan.gxydbs.module.root.smbs.SmxxbcActivity;

/**
 * 人脸采集：拍下现场人像，Base64 存入 SmbsLoginUtils.liveImageBase64 与 SmxxbcActivity.img_base64（扫码页 SmDlActivity、
 * JdsldlActivity 的 img_base64 同），由返回的页面做人像比对。
 */
public class FaceLivenessExpActivity extends BaseActivity {

    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeTitle("人脸识别");
        // A recreated activity does not relaunch the camera, so a rotation does not open a second
        // capture.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null
                && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            SmbsLoginUtils.liveImageBase64 = SmxxbcActivity.img_base64 = BitmapUtils.bitmapToBase64((Bitmap) data.getExtras().get("data"));
            SmDlActivity.img_base64 = JdsldlActivity.img_base64 = SmbsLoginUtils.liveImageBase64;
        }
        finish();
    }
}
