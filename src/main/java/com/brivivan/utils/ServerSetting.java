package com.brivivan.utils;

import com.android.volley.toolbox.HurlStack;

/**
 * The one setting that points every server address of the app at one host and port:
 * the system property "brivivan.server" (host:port, e.g. 127.0.0.1:8080).
 * Unset, every address stays as written.
 */
public class ServerSetting implements HurlStack.UrlRewriter {
    public static final String PROPERTY = "brivivan.server";

    public static String rewrite(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.length() == 0 || url == null || !url.trim().startsWith("http://")) {
            return url;
        }
        String address = url.trim();
        int path = address.indexOf('/', "http://".length());
        return "http://" + server + (path < 0 ? "" : address.substring(path));
    }

    @Override
    public String rewriteUrl(String originalUrl) {
        return rewrite(originalUrl);
    }
}
