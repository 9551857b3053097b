/*
 * Decodes an image from a content URI in two passes, one reading only its bounds and one with a
 * power-of-two sample size. It then scales the result to fit the requested box, and any read
 * failure gives null.
 */
package com.zaldavan.gxydbs.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image at a reduced size, for thumbnails.
 */
public class ImageCompress {

    public static class CompressOptions {
        public Uri uri;
        public int maxWidth;
        public int maxHeight;
    }

    /**
     * Decodes options.uri so that the bitmap fits in maxWidth x maxHeight, keeping its aspect
     * ratio; returns null when the image cannot be read.
     */
    public Bitmap compressFromUri(Context context, CompressOptions options) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(context, options.uri, bounds);
            // Non-positive bounds mean the stream held no decodable image.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            // Halves the decoded size while it stays above the box, then scales the rest.
            BitmapFactory.Options sampled = new BitmapFactory.Options();
            sampled.inSampleSize = 1;
            // Doubles the sample while both halved sides still cover the box: 4000x3000 for a
            // 500x500 box goes 1, 2, 4 and stops, since 8 would give 500x375.
            while (bounds.outWidth / (sampled.inSampleSize * 2) >= options.maxWidth
                    && bounds.outHeight / (sampled.inSampleSize * 2) >= options.maxHeight) {
                sampled.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(context, options.uri, sampled);
            if (bitmap == null) {
                return null;
            }
            // The smaller ratio fits both sides: the 1000x750 decode gives min(0.5, 0.667) = 0.5,
            // so the result is 500x375.
            float scale = Math.min((float) options.maxWidth / bitmap.getWidth(), (float) options.maxHeight / bitmap.getHeight());
            // A bitmap already inside the box is returned as decoded and is never enlarged.
            if (scale >= 1) {
                return bitmap;
            }
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        // Each pass opens a new stream because the bounds pass consumes the first; the finally
        // closes it even when decoding throws.
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
