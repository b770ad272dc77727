/*
 * Receives the app event commit outcome: a bare reply signal or the failure cause.
 */
package com.syvitia.tsnative.model.appevent.response;

public interface CommitAppEventCallback {

    void onResponse();

    void onFailure(Exception e);
}
