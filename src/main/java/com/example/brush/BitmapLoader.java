/*
 * Decodes an image from a content Uri in two passes, first its bounds to choose a power-of-two
 * sample size and then its pixels, and finally scales it down with filtering to fit the screen
 * while keeping its aspect ratio.
 */
package com.example.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the image at a Uri, scaled down to fit the screen.
 */
public class BitmapLoader {

    public static Bitmap loadBitmap(Context context, Uri uri) throws IOException {
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        // Bounds-only pass: it returns no bitmap but fills outWidth and outHeight.
        decode(context, uri, options);
        // Halving while the image stays at least twice the screen keeps large photos small in memory.
        while (options.outWidth / (options.inSampleSize * 2) >= screen.widthPixels
                && options.outHeight / (options.inSampleSize * 2) >= screen.heightPixels) {
            // Screen 1080x1920, image 3000x4000: halves of 1500 and 2000 pass, then 750 fails, so
            // the sample size ends at 2.
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(context, uri, options);
        // Null means the data could not be decoded as an image.
        if (bitmap == null) {
            throw new IOException("Not an image: " + uri);
        }
        // From that 1500x2000 decode: min(0.72, 0.96) = 0.72, giving 1080x1440; a scale of 1 or
        // more returns the decode unscaled.
        float scale = Math.min((float) screen.widthPixels / bitmap.getWidth(),
                (float) screen.heightPixels / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        // Math.max keeps each side at least 1 pixel for very thin images.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Each pass opens a new stream, since the bounds pass has consumed the first one.
     */
    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        if (uri == null) {
            throw new FileNotFoundException("No image given");
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
