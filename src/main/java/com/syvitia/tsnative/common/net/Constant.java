/*
 * Groups HTTP header names and content-type values as string constants for the network code.
 */
package com.syvitia.tsnative.common.net;

public class Constant {

    public interface ContentTypeValues {
        String MULTIPART_FORM_DATA = "multipart/form-data";
        String JSON_DATA = "application/json";
    }

    public interface HeadKey {
        String HEAD_CONTENT_TYPE_KEY = "Content-Type";
    }
}
