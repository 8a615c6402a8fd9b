package com.selverio.covers.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Universal Image Loader downloader that picks a stream source by URI scheme. Content URIs are
 * read as contact photos.
 */
public class MultiImageLoader implements ImageDownloader {
    /**
     * The default connection timeout for image downloading
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 5 * 1000;

    /**
     * The default read timeout for image downloading
     */
    public static final int DEFAULT_READ_TIMEOUT = 20 * 1000;

    /**
     * 124 * 1024 = 126976 bytes of buffer wrap each network and file stream.
     */
    protected static final int BUFFER_SIZE = 124 * 1024;
    /**
     * Uri.encode leaves these characters unescaped, so URL separators and existing percent escapes
     * survive encoding.
     */
    protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

    /**
     * After this many redirects the last 3xx response's own body is returned.
     */
    protected static final int MAX_REDIRECT_COUNT = 5;

    private static final String ERROR_UNSUPPORTED_SCHEME = "UIL doesn't support scheme(protocol) by default [%s]. "
            + "You should implement this support yourself (BaseImageDownloader.getStreamFromOtherSource(...))";

    protected final int connectTimeout;
    protected final int readTimeout;

    protected final Context appContext;

    /**
     * @param context Application context
     */
    public MultiImageLoader(Context context) {
        // Keeps the application context, not the caller's, so an Activity passed in is not
        // retained.
        this.appContext = context.getApplicationContext();
        this.connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        this.readTimeout = DEFAULT_READ_TIMEOUT;
    }

    /**
     * @param context        Application context
     * @param connectTimeout Maximum time in millis for network connect. <b>Recommend</b> timeout is 5 seconds for
     *                       normal networks.
     * @param readTimeout    Maximum time in millis for reading data from network stream. <b>Recommend</b> timeout is 20
     *                       seconds for normal networks.
     */
    public MultiImageLoader(Context context, int connectTimeout, int readTimeout) {
        this.appContext = context.getApplicationContext();
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        // Scheme.ofUri maps the URI prefix to one of these cases. An unrecognised prefix reaches
        // the unsupported path, which throws.
        switch (Scheme.ofUri(imageUri)) {
            case HTTP:
            case HTTPS:
                return getStreamFromHttp(imageUri, extra);
            case FILE:
                return getStreamFromFile(imageUri, extra);
            case CONTENT:
                return getStreamFromContent(imageUri, extra);
            case ASSETS:
                return getStreamFromAssets(imageUri, extra);
            case DRAWABLE:
                return getStreamFromDrawable(imageUri, extra);
            case UNKNOWN:
            default:
                return getStreamFromUnsupported(imageUri, extra);
        }
    }

    /**
     * Retrieves {@link InputStream} of image by URI (image is located in the network).
     *
     * @param imageUri Image URI
     * @param extra    Auxiliary object which was passed to {@link DisplayImageOptions.Builder#extraForDownloader(Object)
     *                 DisplayImageOptions.extraForDownloader(Object)}; can be null
     * @return {@link InputStream} of image
     * @throws IOException if some I/O error occurs during network requesting or in case of 4xx and 5xx HTTP codes
     *                     in HTTP-response
     */
    protected InputStream getStreamFromHttp(String imageUri, Object extra) throws IOException {
        HttpURLConnection conn = createHttpConnection(imageUri, extra);

        int redirectCount = 0;
        // Each 3xx response is replaced by a new connection to its Location header. Five redirects
        // in a row leave redirectCount at 5 and end the loop.
        while (conn.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
            HttpURLConnection redirected = conn;
            conn = createHttpConnection(redirected.getHeaderField("Location"), extra);
            redirected.disconnect();
            redirectCount++;
        }

        InputStream imageStream;
        // For 4xx and 5xx responses getInputStream throws an IOException, which propagates to the
        // caller.
        imageStream = conn.getInputStream();
        return new BufferedInputStream(imageStream, BUFFER_SIZE);
    }

    /**
     * Create {@linkplain HttpURLConnection HTTP connection} for incoming URL
     *
     * @param url   URL to connect to
     * @param extra Auxiliary object which was passed to {@link DisplayImageOptions.Builder#extraForDownloader(Object)
     *              DisplayImageOptions.extraForDownloader(Object)}; can be null
     * @return {@linkplain HttpURLConnection Connection} for incoming URL. Connection isn't established so it still configurable.
     * @throws IOException if some I/O error occurs during network requesting or in case of 4xx and 5xx
     *                     HTTP codes in HTTP-response
     */
    protected HttpURLConnection createHttpConnection(String url, Object extra) throws IOException {
        // The whole URL is encoded, so spaces and non-ASCII characters are escaped while
        // characters such as ':' '/' '?' '&' and '%' stay as they are.
        String encodedUrl = Uri.encode(url, ALLOWED_URI_CHARS);
        // openConnection does not connect yet. The timeouts set below apply once the response code
        // is first requested.
        HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        return conn;
    }

    /**
     * Retrieves {@link InputStream} of image by URI (image is located on the local file system or SD card).
     *
     * @param imageUri Image URI
     * @param extra    Auxiliary object which was passed to {@link DisplayImageOptions.Builder#extraForDownloader(Object)
     *                 DisplayImageOptions.extraForDownloader(Object)}; can be null
     * @return {@link InputStream} of image
     * @throws IOException if some I/O error occurs reading from file system
     */
    protected InputStream getStreamFromFile(String imageUri, Object extra) throws IOException {
        // crop strips the scheme prefix and leaves a plain filesystem path for FileInputStream.
        String filePath = Scheme.FILE.crop(imageUri);
        return new BufferedInputStream(new FileInputStream(filePath), BUFFER_SIZE);
    }

    /**
     * Retrieves {@link InputStream} of image by URI (contact photo read through the content resolver).
     *
     * @param imageUri Image URI
     * @param extra    Auxiliary object which was passed to {@link DisplayImageOptions.Builder#extraForDownloader(Object)
     *                 DisplayImageOptions.extraForDownloader(Object)}; can be null
     * @return {@link InputStream} of image
     * @throws FileNotFoundException if the provided URI could not be opened
     */
    protected InputStream getStreamFromContent(String imageUri, Object extra) throws FileNotFoundException {
        // Every content URI is opened as a contact photo. openContactPhotoInputStream returns null
        // when the contact has no photo.
        return ContactsContract.Contacts.openContactPhotoInputStream(appContext.getContentResolver(), Uri.parse(imageUri));
    }

    /**
     * Retrieves {@link InputStream} of image by URI (image is located in assets of application).
     *
     * @param imageUri Image URI
     * @param extra    Auxiliary object which was passed to {@link DisplayImageOptions.Builder#extraForDownloader(Object)
     *                 DisplayImageOptions.extraForDownloader(Object)}; can be null
     * @return {@link InputStream} of image
     * @throws IOException if some I/O error occurs file reading
     */
    protected InputStream getStreamFromAssets(String imageUri, Object extra) throws IOException {
        // After the scheme prefix is removed, the path is relative to the app's assets directory.
        String filePath = Scheme.ASSETS.crop(imageUri);
        return appContext.getAssets().open(filePath);
    }

    /**
     * Retrieves {@link InputStream} of image by URI (image is located in drawable resources of application).
     *
     * @param imageUri Image URI
     * @param extra    Auxiliary object which was passed to {@link DisplayImageOptions.Builder#extraForDownloader(Object)
     *                 DisplayImageOptions.extraForDownloader(Object)}; can be null
     * @return {@link InputStream} of image
     */
    protected InputStream getStreamFromDrawable(String imageUri, Object extra) {
        // The text after the scheme prefix must be a decimal resource id, or parseInt throws
        // NumberFormatException.
        int drawableId = Integer.parseInt(Scheme.DRAWABLE.crop(imageUri));
        // The cast requires a bitmap drawable. Other drawable types throw ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) appContext.getResources().getDrawable(drawableId);
        Bitmap bitmap = drawable.getBitmap();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 is ignored. The whole image is re-encoded in
        // memory.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);

        return new ByteArrayInputStream(bos.toByteArray());
    }

    /**
     * Retrieves {@link InputStream} of image by URI from other source with unsupported scheme. Should be overriden by
     * successors to implement image downloading from special sources.<br />
     * This method is called only if image URI has unsupported scheme. Throws {@link UnsupportedOperationException} by
     * default.
     *
     * @param imageUri Image URI
     * @param extra    Auxiliary object which was passed to {@link DisplayImageOptions.Builder#extraForDownloader(Object)
     *                 DisplayImageOptions.extraForDownloader(Object)}; can be null
     * @return {@link InputStream} of image
     * @throws IOException                    if some I/O error occurs
     * @throws UnsupportedOperationException if image URI has unsupported scheme(protocol)
     */
    protected InputStream getStreamFromUnsupported(String imageUri, Object extra) throws IOException {
        throw new UnsupportedOperationException(String.format(ERROR_UNSUPPORTED_SCHEME, imageUri));
    }
}
