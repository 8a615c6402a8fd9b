// Stand-in for xUtils 2 (com.lidroid.xutils), written from the app's calls.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A request's method with its form body (POST) or query string (GET) parameters. */
public class RequestParams {

    private final HttpRequest.HttpMethod method;
    private final List<Map.Entry<String, String>> bodyParams = new ArrayList<Map.Entry<String, String>>();
    private final List<Map.Entry<String, String>> queryParams = new ArrayList<Map.Entry<String, String>>();

    public RequestParams(HttpRequest.HttpMethod method) {
        this.method = method;
    }

    public HttpRequest.HttpMethod getRequestWay() {
        return method;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new AbstractMap.SimpleEntry<String, String>(name, value));
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new AbstractMap.SimpleEntry<String, String>(name, value));
    }

    public List<Map.Entry<String, String>> getBodyParams() {
        return bodyParams;
    }

    public List<Map.Entry<String, String>> getQueryStringParams() {
        return queryParams;
    }

    static String encode(List<Map.Entry<String, String>> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> p : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
