/*
 * Receives the result of an asynchronous request: the full response body, or the exception.
 */
package com.syvitia.tsnative.common.net;

public interface IGGBaseHttpCallback {

    void onResponse(byte[] content);

    void onFailure(Exception e);
}
