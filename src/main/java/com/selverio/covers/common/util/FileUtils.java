/*
 * File helpers for the editor: sizing, deleting and listing folders, copying files, saving
 * bitmaps, and downloading resource images and fonts under CoverMaster folders in getCacheDir().
 * The two download methods go through NetRequest and report back only by posting messages to the
 * caller's Handler, so that handler must handle codes 1001, 1002, 1003 and -1001. They also change
 * the passed-in views from their callbacks.
 */
package com.selverio.covers.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selverio.covers.common.widge.RoundProgressBar;
import com.selverio.covers.module.tabmodule.editcover.AddWord_Activity;
import com.selverio.covers.module.tabmodule.editcover.entity.ResourcesEntity;
import com.selverio.covers.net.NetRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class FileUtils {

    /**
     * 文件夹大小（KB），不存在时为0
     */
    public static long getFolderSizeKb(File folder) {
        // Integer division truncates: 1023 bytes gives 0 and 2047 bytes gives 1.
        return getSize(folder) / 1024;
    }

    /**
     * Sums file lengths depth-first; a missing path is neither a file nor listable, so it counts
     * as 0.
     */
    private static long getSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * 删除文件或整个文件夹
     */
    public static void deleteRecursively(File file) {
        // Children go first because File.delete does not remove a non-empty directory; the boolean
        // results of delete are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * 文件夹中文件的路径，按文件名排序；文件夹不存在时为空
     */
    public static ArrayList<String> listFilePaths(File folder) {
        ArrayList<String> paths = new ArrayList<String>();
        // listFiles returns null for a missing folder or a plain file, which leaves the list
        // empty.
        File[] files = folder.listFiles();
        if (files != null) {
            // File sorts by pathname, so within one folder this is name order; subfolders are
            // skipped below.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    public static boolean isPathExists(String path) {
        return new File(path).exists();
    }

    /**
     * 复制文件，目标已存在且不覆盖时不复制
     */
    public static boolean copyFile(String from, String to, boolean overwrite) {
        File target = new File(to);
        // Returns false without touching the target when it exists and overwrite is false.
        if (target.exists() && !overwrite) {
            return false;
        }
        target.getParentFile().mkdirs();
        // try-with-resources closes both streams even when copying fails; a missing source also
        // lands in the catch and returns false.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies 8 KB at a time until read reports end of stream with -1.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 保存图片，.png为PNG，其他为JPEG
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // Only a .png suffix, in any case, selects PNG: cover.PNG is saved as PNG, while
        // cover.webp or a path with no suffix is saved as JPEG. PNG ignores quality.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            // Returns compress's own result; the stream is closed after compress finishes.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 编辑界面第index步的图片，所有步骤在同一个临时文件夹中
     */
    public static File getTempImageFile(Context context, int index) {
        // Delegates to the image selector library's FileUtils and passes the step index through
        // unchanged.
        return me.nereo.multi_image_selector.utils.FileUtils.createTmpFile(context, index);
    }

    /**
     * 下载封面资源图片到 CoverMaster/Resource/<materiaid><扩展名>，成功发送1001，失败发送-1001
     */
    public static HttpHandler<File> downloadResourceImage(Context context, String url, final Handler handler,
                                                          final ImageView stateImg, final String materiaid) {
        // The file name is materiaid plus the url's text from its last dot: materiaid 12 with url
        // .../a/b.png gives CoverMaster/Resource/12.png in the cache dir.
        final File target = new File(context.getCacheDir(), "CoverMaster/Resource/" + materiaid + url.substring(url.lastIndexOf(".")));
        return NetRequest.getInstance().download(url, target.getAbsolutePath(), true, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Message 1001 carries a new ResourcesEntity holding the id and the local file
                // path, not the url.
                ResourcesEntity entity = new ResourcesEntity();
                entity.materiaid = materiaid;
                entity.downurl = target.getAbsolutePath();
                handler.sendMessage(handler.obtainMessage(1001, entity));
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Removes any partial file so nothing is left at the target path, then shows
                // stateImg again and posts -1001 with no payload.
                target.delete();
                stateImg.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(-1001);
            }
        });
    }

    /**
     * 下载字体到 CoverMaster/Font/<filename>，预览图到 CoverMaster/DownFontCache/<previewName>；
     * 成功后发送1003（已下载字体名，不含扩展名）和1002（字体路径），失败发送-1001
     */
    public static HttpHandler<File> downloadFont(AddWord_Activity activity, final String filename, final Handler handler,
                                                 final RoundProgressBar progressBar, String previewName) {
        // Scans every entity and keeps the last one whose filename matches, so with duplicates the
        // later entry wins; its showurl and downurl feed the two downloads.
        ResourcesEntity source = null;
        for (ResourcesEntity entity : activity.resourceEntities) {
            if (filename.equals(entity.filename)) {
                source = entity;
            }
        }
        File cache = activity.getCacheDir();
        // The preview download runs alongside the font download with empty callbacks, so its
        // result never reaches the handler and the font download does not wait for it.
        NetRequest.getInstance().download(source.showurl, new File(cache, "CoverMaster/DownFontCache/" + previewName).getAbsolutePath(),
                true, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
        // The font file keeps the given filename, extension included.
        final File target = new File(cache, "CoverMaster/Font/" + filename);
        return NetRequest.getInstance().download(source.downurl, target.getAbsolutePath(), true, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // total is 0 or less when the size is unknown, and skipping then avoids dividing
                // by zero; 300 of 1200 bytes sets 25.
                if (total > 0) {
                    progressBar.setProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                progressBar.setVisibility(View.GONE);
                ResourcesEntity font = new ResourcesEntity();
                // Strips the extension for message 1003, so kai.ttf gives kai; filename must
                // contain a dot.
                font.filename = filename.substring(0, filename.lastIndexOf("."));
                font.downurl = target.getAbsolutePath();
                // 1003 is sent before 1002, so the handler sees the downloaded font's name before
                // the path message.
                handler.sendMessage(handler.obtainMessage(1003, font));
                Message apply = handler.obtainMessage(1002, target.getAbsolutePath());
                handler.sendMessage(apply);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Deletes any partial font file and hides the progress ring; the preview download
                // is left as it is.
                target.delete();
                progressBar.setVisibility(View.GONE);
                handler.sendEmptyMessage(-1001);
            }
        });
    }
}
