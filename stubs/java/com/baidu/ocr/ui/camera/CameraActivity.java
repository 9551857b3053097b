// Stand-in for the Baidu OCR SDK's camera screen (com.baidu.ocr.ui.camera), which no registry
// serves. Written from the app's calls: it is handed "outputFilePath" and "contentType". No camera
// can be had here, so the photo is the file already standing at outputFilePath: when it is there
// the screen returns RESULT_OK with "contentType", otherwise RESULT_CANCELED.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String outputFilePath = getIntent().getStringExtra("outputFilePath");
        if (outputFilePath != null && new File(outputFilePath).length() > 0) {
            Intent data = new Intent();
            data.putExtra("contentType", getIntent().getStringExtra("contentType"));
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
