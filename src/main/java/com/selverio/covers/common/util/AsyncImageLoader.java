/*
 * Loads bitmaps from file paths: a live cached bitmap is returned at once; otherwise loadBitmap
 * returns null, decodes on a new thread and hands the result to the listener through a Handler.
 * Cache entries are soft references, so the system may clear them and the file is then decoded
 * again.
 */
package com.selverio.covers.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader {

    private Context context;
    private Map<String, SoftReference<Bitmap>> bitmapCache;

    public AsyncImageLoader(Context _context) {
        bitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
        context = _context;
    }

    public Bitmap loadBitmap(final String path,
                             final OnImageLoadedListener listener) {
        if (bitmapCache.containsKey(path)) {
            SoftReference<Bitmap> softRef = bitmapCache.get(path);
            Bitmap bitmap = softRef.get();

            if (bitmap != null) {
                return bitmap;
            }
        }

        // The no-argument Handler binds to the calling thread's Looper, so loadBitmap must run on
        // a Looper thread such as the main thread, where the listener is then called.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                listener.onImageLoaded((Bitmap) msg.obj, path);
            }
        };

        Thread thread = new Thread() {
            public void run() {
                Bitmap bitmap = decodeBitmapFile(path);
                bitmapCache.put(path, new SoftReference<Bitmap>(bitmap));
                Message msg = handler.obtainMessage(0, bitmap);
                handler.sendMessage(msg);
            }
        };
        thread.start();
        return null;
    }

    public static Bitmap decodeBitmapFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Each dimension is halved: a 2000x1000 image decodes to 1000x500, a quarter of the
        // pixels.
        options.inSampleSize = 2;
        return BitmapFactory.decodeFile(path, options);
    }

    public interface OnImageLoadedListener {
        void onImageLoaded(Bitmap bitmap, String path);
    }
}
