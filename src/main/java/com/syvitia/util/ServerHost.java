/*
 * Reads the system property on every call, so setting or clearing it takes effect for the next URL
 * resolved; a null URL, or an unset or empty property, returns the URL untouched.
 */
package com.syvitia.util;

/**
 * The server setting: when the system property "syvitia.server" is set (for example
 * "http://127.0.0.1:8080"), every server URL the code names is sent to that scheme and host
 * instead, keeping its path and query. Unset, URLs stay as they are.
 */
public class ServerHost {
    public static final String PROPERTY = "syvitia.server";

    public static String resolve(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
