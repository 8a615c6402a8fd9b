// Stand-in for xUtils 2 (com.lidroid.xutils), written from the app's calls.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.HttpTasks;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * Real HTTP over HttpURLConnection: send() reads a text answer, download() saves to a file.
 */
public class HttpUtils {

    private final int timeoutMs;
    private long cacheExpiry;

    public HttpUtils(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void configCurrentHttpCacheExpiry(long expiry) {
        this.cacheExpiry = expiry;
    }

    public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                    RequestCallBack<String> callback) {
        return HttpTasks.send(method, url, params, timeoutMs, cacheExpiry > 0, callback);
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        return HttpTasks.download(url, new File(target), timeoutMs, callback);
    }
}
