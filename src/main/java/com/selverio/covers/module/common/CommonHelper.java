/*
 * Static helpers: image loading through Universal Image Loader with or without caching, one
 * progress dialog at a time, and extra device and app fields for xUtils requests. The dialog lives
 * in static fields tied to the context that last built it, and dismiss calls from other contexts
 * do nothing. showRoundProgress links that dialog to the download handler registered for the same
 * context, so cancelling the dialog cancels the transfer. Device and common fields go in the body
 * for POST and in the query string otherwise.
 */
package com.selverio.covers.module.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.base.util.AppUtil;
import com.base.util.LogUtil;
import com.base.view.util.UrlUtil;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.selverio.covers.MyApp;
import com.selverio.covers.R;
import com.selverio.covers.common.widge.RoundProgressBar;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

@SuppressLint({"InflateParams", "SimpleDateFormat"})
public class CommonHelper {
    public static final boolean DEBUG = false;
    private static final String PLATFORM = "android";

    // showProgress and showRoundProgress share this dialog and dialogContext. A call with the same
    // context reuses the dialog, except that showRoundProgress builds its own over a plain one.
    private static Dialog dialog = null;// 等待进度条对话框

    // Compared with equals to decide whether a show call rebuilds the dialog and whether a dismiss
    // call applies.
    private static Context dialogContext = null;
    private static long dialogShowTime = 0;

    private static int progress;
    // Non-null only while the current dialog is the round one; showProgress sets it back to null.
    private static RoundProgressBar progressBar;
    private static long showTimeout = 600;

    // Keyed by Context. registerHandler replaces any earlier handler for the same context;
    // unregisterHandler drops it when the screen is destroyed.
    private static HashMap<Context, HttpHandler<File>> handlers = new HashMap<Context, HttpHandler<File>>();

    /**
     * 异步加载图片，并作缓存处理
     */
    public static void loadImage(String url, ImageView imageView) {
        // A fresh options object is built per call; the image is kept in memory and on disk under
        // the URL returned by UrlUtil.formatUrl.
        ImageLoader.getInstance().displayImage(UrlUtil.formatUrl(url), imageView,
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
    }

    /**
     * 异步加载图片，不做缓存处理
     */
    public static void loadImageWithoutCache(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(UrlUtil.formatUrl(url), imageView,
                new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).build());
    }

    /**
     * 删除imageLoader中缓存的图片
     */
    public static void removeImageCache(String url) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        DiskCacheUtils.removeFromCache(url, imageLoader.getDiskCache());
        MemoryCacheUtils.removeFromCache(url, imageLoader.getMemoryCache());
    }

    // Builds a plain spinner dialog only when there is no dialog context yet or the caller's
    // context differs. With the same context it reuses the current dialog, even one built by
    // showRoundProgress, and just shows it without restarting any animation.
    public static void showProgress(Context context) {
        try {
            if (dialogContext == null || !dialogContext.equals(context)) {
                View view = LayoutInflater.from(context).inflate(R.layout.app_progressbar, null);
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(view);
                // Outside touches do not close it, though the back key still can, since the dialog
                // stays cancelable.
                dialog.setCanceledOnTouchOutside(false);
                dialogContext = context;
                // Lets the progressBar == null test in showRoundProgress detect that the current
                // dialog is the plain one.
                progressBar = null;
            }
            if (!dialog.isShowing()) {
                dialog.show();
                dialogShowTime = new Date().getTime();
            }
        } catch (Exception e) {
        }
    }

    // Acts only for the context that built the dialog; with a null context the equals call throws,
    // the exception is caught, and the dialog stays up.
    public static void dismissProgress(Context context) {
        try {
            if (dialog != null && dialog.isShowing() && context.equals(dialogContext)) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public static boolean isProgressShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismissProgressDialog(Context context) {
        try {
            if (dialog != null && dialog.isShowing() && context.equals(dialogContext)) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    // Shows a dialog with a circular bar that fills on a timer rather than from any download
    // callback.
    public static void showRoundProgress(final Context context) {
        try {
            // The progressBar == null check catches the case where this context's current dialog
            // came from showProgress.
            if (dialogContext == null || !dialogContext.equals(context) || progressBar == null) {
                View view = LayoutInflater.from(context).inflate(R.layout.app_newprogressbar, null);
                progressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar3);
                progressBar.setMax(100);
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(view);
                // Unlike the plain dialog, an outside touch cancels this one and so runs the
                // listener below.
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        // Looked up by the context captured when the dialog was built, so it
                        // reaches whatever handler that screen registered last.
                        HttpHandler<File> handler = handlers.get(context);
                        if (handler != null) {
                            // Only a waiting, started or loading handler is cancelled; a handler
                            // in any other state is left alone.
                            if (handler != null && (handler.getState() == HttpHandler.State.LOADING
                                    || handler.getState() == HttpHandler.State.STARTED
                                    || handler.getState() == HttpHandler.State.WAITING)) {
                                handler.cancel();
                            }
                        }
                    }
                });
                dialogContext = context;
            }
            if (!dialog.isShowing()) {
                dialog.show();
                progress = 0;
                progressBar.setProgress(progress);

                // Steps of 3 every 100 ms: the loop runs 31 times, from 0 up to 93, in about 3.1
                // seconds, and the bar then stays at 93.
                new Thread(new Runnable() {
                    public void run() {
                        while (progress <= 90) {
                            progress += 3;
                            // 更新进度
                            progressBar.setProgress(progress);
                            try {
                                // 休眠100毫秒
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }).start();
                dialogShowTime = new Date().getTime();
            }
        } catch (Exception e) {
        }
    }

    // Use the same context as showRoundProgress, because the cancel listener finds the handler by
    // that key.
    public static void registerHandler(Context context, HttpHandler<File> handler) {
        handlers.put(context, handler);
    }

    public static void unregisterHandler(Context context) {
        handlers.remove(context);
    }

    // Same check as dismissProgress; any of the three dismiss methods closes either dialog type.
    public static void dismissDialog(Context context) {
        try {
            if (dialog != null && dialog.isShowing() && context.equals(dialogContext)) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    // Fills in the default display's pixel size and build fields; for example, a 1080 by 1920
    // screen sends Resolution as "1080*1920".
    public static void addDeviceParams(Context context, RequestParams params) {
        DisplayMetrics metric = new DisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getMetrics(metric);

        if (params.getRequestWay() == HttpRequest.HttpMethod.POST) {
            params.addBodyParameter("Resolution", metric.widthPixels + "*" + metric.heightPixels);
            // ComeFrom carries the distribution channel read from the Umeng analytics config.
            params.addBodyParameter("ComeFrom", AnalyticsConfig.getChannel(context));
            params.addBodyParameter("AppSystem", android.os.Build.VERSION.RELEASE);
            params.addBodyParameter("Model", android.os.Build.MODEL);
            params.addBodyParameter("Brand", android.os.Build.BRAND);
            params.addBodyParameter("BrandName", android.os.Build.BRAND);
            params.addBodyParameter("Name", android.os.Build.BRAND);
        } else {
            // Every non-POST method, GET included, receives the same seven fields as query
            // parameters.
            params.addQueryStringParameter("Resolution", metric.widthPixels + "*" + metric.heightPixels);
            params.addQueryStringParameter("ComeFrom", AnalyticsConfig.getChannel(context));
            params.addQueryStringParameter("AppSystem", android.os.Build.VERSION.RELEASE);
            params.addQueryStringParameter("Model", android.os.Build.MODEL);
            params.addQueryStringParameter("Brand", android.os.Build.BRAND);
            params.addQueryStringParameter("BrandName", android.os.Build.BRAND);
            params.addQueryStringParameter("Name", android.os.Build.BRAND);
        }
    }

    // Seconds since the Unix epoch, with the milliseconds dropped by integer division; 1500 ms
    // gives 1.
    public static int getCurrentTimeSeconds() {
        return Integer.parseInt(String.valueOf(System.currentTimeMillis() / 1000));
    }

    // Adds the version code and platform tag, logs the URL with the full parameter list, and
    // returns the same params object for chaining; url is used only in the log.
    public static RequestParams addCommonParams(String url, RequestParams params, String appid, String apikey) {
        if (params.getRequestWay() == HttpRequest.HttpMethod.POST) {
            params.addBodyParameter("VersionCode", String.valueOf(AppUtil.getVersionCode(MyApp.instance.getApplicationContext())));
            params.addBodyParameter("System", PLATFORM);
            // Logged after the additions, so the output shows VersionCode and System along with
            // the caller's fields.
            LogUtil.log("网络请求地址：" + url + "网络请求参数：" + params.getBodyParams().toString());
        } else {
            params.addQueryStringParameter("VersionCode", String.valueOf(AppUtil.getVersionCode(MyApp.instance.getApplicationContext())));
            params.addQueryStringParameter("System", PLATFORM);
            LogUtil.log("网络请求地址：" + url + "网络请求参数：" + params.getQueryStringParams().toString());
        }
        return params;
    }

}
