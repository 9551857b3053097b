// Stand-in for the QR code scanner screen (com.qrcode.MipcaActivityCapture), which no registry
// serves. Written from the app's calls: it returns the scanned text in the "result" extra. No
// camera can be had here, so the text is what the screen is handed: a "result" extra, else the
// text on the clipboard. With neither it returns RESULT_CANCELED.
package com.qrcode;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class MipcaActivityCapture extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = getIntent().getStringExtra("result");
        if (TextUtils.isEmpty(result)) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                result = clip.getItemAt(0).getText().toString();
            }
        }
        if (TextUtils.isEmpty(result)) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra("result", result);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
