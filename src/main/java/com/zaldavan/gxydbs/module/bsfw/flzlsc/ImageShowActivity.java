/*
 * Shows one image file whose path comes from the launching Intent, decoded on the main thread.
 */
package com.zaldavan.gxydbs.module.bsfw.flzlsc;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/** 查看附列资料中的图片（extra img_path） */
public class ImageShowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_image_show);
        changeTitle("查看图片");
        ImageView imageView = (ImageView) findViewById(R.id.iv_image_show);
        // decodeFile returns null for a missing or unreadable file, which leaves the view empty.
        // No sampling options are passed, so the image is decoded at full size.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("img_path")));
    }
}
