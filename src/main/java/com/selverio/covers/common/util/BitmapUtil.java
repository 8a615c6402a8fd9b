/*
 * Converts drawables to ARGB_8888 bitmaps and resizes bitmaps to exact dimensions; zoomBitmap and
 * scaleBitmap give the same result.
 */
package com.selverio.covers.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapUtil {

    /**
     * 按 Drawable 的固有尺寸画成 Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable must report a positive intrinsic size, because createBitmap rejects a zero
        // or negative width or height.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 缩放到 width × height
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return scaleBitmap(bitmap, width, height);
    }

    /**
     * 缩放到正好 width × height
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // The aspect ratio is not kept, and filtering is on, so scaled output is smoothed.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
