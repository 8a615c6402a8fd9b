package com.selverio.covers.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

    /**
     * Returns the largest power of two that keeps both decoded sides at least the requested size.
     * For example, 4000x3000 to 500x500 gives 4, decoding at 1000x750.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始图片宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 按新的宽高缩放图片
     */
    private static Bitmap scaleBitmap(Bitmap mBitmap, int newWidth, int newHeight) {
        // createScaledBitmap may return the same object when the size already matches. Only a
        // different source is recycled, and callers must not use mBitmap afterwards.
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(mBitmap, newWidth, newHeight, false);
        if (mBitmap != scaleBitmap) {
            mBitmap.recycle();
        }
        return scaleBitmap;
    }

    /**
     * 从资源文件中加载适当尺寸的图片
     */
    public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // 计算缩放比
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);

        // The result is stretched to exactly reqWidth x reqHeight, so the aspect ratio is not
        // kept. A resource that does not decode gives null.
        return bitmap == null ? null : scaleBitmap(bitmap, reqWidth, reqHeight);
    }

    /**
     * Load a scaled down version into memory
     */
    public static Bitmap decodeSampledFile(String pathName, int reqWidth, int reqHeight) {
        // 不加载到内存中获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // 计算缩放比
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // 不要忘记设置为false
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);

        // A missing or undecodable file gives null.
        return bitmap == null ? null : BitmapUtil.compressBitmap(scaleBitmap(bitmap, reqWidth,reqHeight),100);
    }
}
