// Stand-in for the maker's base library (com.base), written from the app's calls.
package com.base.view.util;

public class UrlUtil {

    /** Trims the address and gives one without a scheme the http:// prefix. */
    public static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        return url.isEmpty() || url.contains("://") ? url : "http://" + url;
    }
}
