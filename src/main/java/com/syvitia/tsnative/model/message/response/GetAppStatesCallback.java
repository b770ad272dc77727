/*
 * Receives the decoded State from the ping request, or the exception from transport or parsing.
 */
package com.syvitia.tsnative.model.message.response;

import com.syvitia.tsnative.model.message.bean.State;

public interface GetAppStatesCallback {
    void onResponse(State state);
    void onFailure(Exception e);
}
