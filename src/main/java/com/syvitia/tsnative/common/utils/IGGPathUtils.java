/*
 * Replaces the file suffix at the end of a path string.
 */
package com.syvitia.tsnative.common.utils;

/**
 * File path helpers.
 */
public class IGGPathUtils {
    /** Gives path with its file suffix replaced by suffix: ("jpg", "/a/b.png") gives "/a/b.jpg". */
    public static String replaceFileSuffix(String suffix, String path) {
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // A dot counts only after the last slash. "/a.b/c" keeps all of its text and gives
        // "/a.b/c.jpg". "file", where both indexes are -1, gives "file.jpg".
        String base = dot > slash ? path.substring(0, dot) : path;
        return base + "." + suffix;
    }
}
