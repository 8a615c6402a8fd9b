// Stand-in for xUtils 2 (com.lidroid.xutils), written from the app's calls.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The two kinds of request HttpUtils starts. */
public class HttpTasks {

    public static HttpHandler<String> send(final HttpRequest.HttpMethod method, final String url,
                                           final RequestParams params, final int timeoutMs,
                                           final boolean useCaches, RequestCallBack<String> callback) {
        HttpHandler<String> handler = new HttpHandler<String>(new HttpHandler.Task<String>() {
            public String run(HttpHandler<String> h) throws Exception {
                String query = RequestParams.encode(params.getQueryStringParams());
                HttpURLConnection conn = open(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, timeoutMs);
                conn.setUseCaches(useCaches);
                conn.setRequestMethod(method.name());
                if (method == HttpRequest.HttpMethod.POST) {
                    byte[] body = RequestParams.encode(params.getBodyParams()).getBytes("UTF-8");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copy(h, check(conn), bytes, conn.getContentLength());
                return bytes.toString("UTF-8");
            }
        }, callback);
        handler.start();
        return handler;
    }

    public static HttpHandler<File> download(final String url, final File target, final int timeoutMs,
                                             RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(new HttpHandler.Task<File>() {
            public File run(HttpHandler<File> h) throws Exception {
                HttpURLConnection conn = open(url, timeoutMs);
                InputStream in = check(conn);
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(h, in, out, conn.getContentLength());
                } finally {
                    out.close();
                }
                if (h.isCancelled()) {
                    target.delete();
                }
                return target;
            }
        }, callback);
        handler.start();
        return handler;
    }

    private static HttpURLConnection open(String url, int timeoutMs) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeoutMs);
        conn.setReadTimeout(timeoutMs);
        return conn;
    }

    private static InputStream check(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (code >= 300) {
            throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
        }
        return conn.getInputStream();
    }

    private static void copy(HttpHandler<?> h, InputStream in, OutputStream out, long total) throws IOException {
        byte[] buffer = new byte[8192];
        long current = 0;
        int n;
        try {
            while (!h.isCancelled() && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                current += n;
                h.loading(total, current);
            }
        } finally {
            in.close();
        }
    }
}
