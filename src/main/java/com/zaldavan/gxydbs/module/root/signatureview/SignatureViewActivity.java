/*
 * Lets the user draw a signature with a finger and uploads it as a PNG. onCreate builds the layout
 * in code: the drawing pad takes all the height the two buttons leave, "重写" clears the pad and
 * "提交" calls submit. submit refuses an empty pad, renders the pad view into a bitmap and
 * Base64-encodes the PNG. It sends the image with the pzxh extra as both the id and the file name
 * stem. The page closes only after the service reports success.
 */
package com.zaldavan.gxydbs.module.root.signatureview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 签名：扫码得到的凭证（extra "pzxh"）由纳税人手写签名，签名图片（PNG）以文件上传服务 D10607 提交，编号为 pzxh。
 */
public class SignatureViewActivity extends BaseActivity {

    private SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeTitle("签名");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        signatureView = new SignatureView(this);
        // Height 0 with weight 1 makes the pad stretch over whatever vertical space the buttons do
        // not use.
        layout.addView(signatureView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(button("重写", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clear();
            }
        }));
        layout.addView(button("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        }));
        ((ViewGroup) findViewById(R.id.ContentView)).addView(layout);
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void submit() {
        if (!signatureView.signed) {
            toast("请先签名");
            return;
        }
        // The bitmap matches the view's current size. draw paints the white background as well as
        // the strokes, so the PNG is opaque black on white.
        Bitmap bitmap = Bitmap.createBitmap(signatureView.getWidth(), signatureView.getHeight(), Bitmap.Config.ARGB_8888);
        signatureView.draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String pzxh = getIntent().getStringExtra("pzxh");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", pzxh);
        params.put("fileName", pzxh + ".png");
        // NO_WRAP keeps the Base64 text on one line with no inserted line breaks.
        params.put("file", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        // The progress dialog is dismissed in onSuccess, before the toast and finish.
        AnimDialogHelper.alertProgressMessage(this);
        RemoteServiceInvoker.invoke("D10607", params, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object data) {
                AnimDialogHelper.dismiss();
                toast("签名已提交");
                finish();
            }
        });
    }

    /** 手写板：记下手指划过的轨迹并画出 */
    static class SignatureView extends View {
        /**
         * Holds every stroke since the last clear; strokes are never removed one at a time.
         */
        private final Path path = new Path();
        /**
         * Read by submit. It becomes true on the first touch event that is not a down and goes
         * back to false only in clear.
         */
        boolean signed;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignatureView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // Paint.setStrokeWidth takes pixels, so the line is 6 pixels wide whatever the screen
            // density.
            paint.setStrokeWidth(6);
        }

        void clear() {
            path.reset();
            signed = false;
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A down event starts a new stroke without drawing. Every other action, including up
            // and cancel, extends the line to the touch point, so even a simple tap marks the pad
            // as signed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
                signed = true;
            }
            invalidate();
            // Returning true claims the gesture, which is needed to keep receiving the move and up
            // events that follow the down.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}
