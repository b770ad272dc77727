/*
 * Receives the outcome of an asynchronous request: either the response body decoded as a string,
 * or the exception that made the request fail.
 */
package com.syvitia.tsnative.model;

public interface IGGHttpCallback {
    void onResponse(String responseJson);
    void onFailure(Exception e);
}
