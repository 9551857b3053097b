/*
 * Captures one photo with the system camera and saves it for the caller. The camera's thumbnail
 * bitmap is written as a JPEG under the savepath directory, and its location is returned as a JSON
 * string. Any missing or failed step ends the page with RESULT_CANCELED.
 */
package com.zaldavan.gxydbs.module.root.smbs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zaldavan.gxydbs.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 静默活体检测：拍下现场人像，存为 savepath 下的图片，以 "result" 返回
 * {"result":1,"imagepath":目录,"imagelive01":文件名}。
 */
public class MPLiveSilentDetectActivity extends BaseActivity {

    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeTitle("活体检测");
        // Skipped after recreation, so a restored page waits for the pending camera result instead
        // of opening the camera again.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE || resultCode != RESULT_OK || data == null
                || data.getExtras() == null || !(data.getExtras().get("data") instanceof Bitmap)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        File dir = new File(getIntent().getStringExtra("savepath"));
        dir.mkdirs();
        // The millisecond timestamp keeps repeated captures in the same directory from overwriting
        // each other.
        String name = "live_" + System.currentTimeMillis() + ".jpg";
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            JSONObject result = new JSONObject();
            result.put("result", 1);
            // imagepath holds the directory and imagelive01 only the file name, so the caller
            // joins the two.
            result.put("imagepath", dir.getPath());
            result.put("imagelive01", name);
            setResult(RESULT_OK, new Intent().putExtra("result", result.toString()));
        } catch (IOException | JSONException e) {
            // A write failure or a JSON failure both cancel; finish below runs in every outcome.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
