// Stand-in for the multi image selector (me.nereo.multi_image_selector), as the app calls it.
package me.nereo.multi_image_selector.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Storage helpers: the download folder, temp image files and saving into Pictures. */
public class FileUtils {

    private FileUtils() {
    }

    public static FileUtils getInstance(Context context) {
        return new FileUtils();
    }

    /** The public download folder, ending in "/". */
    public String getDownloadDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/";
    }

    /** The temp image file of that number, in a folder of its own in the app's cache. */
    public static File createTmpFile(Context context, int index) {
        File dir = new File(context.getCacheDir(), "multi_image_selector");
        dir.mkdirs();
        return new File(dir, "IMG_" + index + ".jpg");
    }

    /** Saves the picture as a JPEG in the public Pictures folder and returns its path. */
    public static String saveToPictures(Bitmap bitmap, Context context) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "cover_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
