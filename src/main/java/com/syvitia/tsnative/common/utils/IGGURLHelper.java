/*
 * Joins the resolved host URL and the parameters into one query string.
 */
package com.syvitia.tsnative.common.utils;

import com.syvitia.util.ServerHost;

import java.util.Map;

/**
 * Builds a request URL on the server host in use (see ServerHost) with the parameters as its
 * query. Values are appended as they are: callers encode any that need it.
 */
public class IGGURLHelper {
    public static String getUrl(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(ServerHost.resolve(url));
        if (params != null && !params.isEmpty()) {
            // The check looks at the url as given, not at the resolved one. For "/faq" with {a=1,
            // b=2}, the result is the resolved URL plus "?a=1&b=2", in the map's own order.
            char separator = url.contains("?") ? '&' : '?';
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.append(separator).append(param.getKey()).append('=').append(param.getValue());
                separator = '&';
            }
        }
        return builder.toString();
    }
}
