/*
 * Receives a commit-evaluation result as a string list, or a thrown exception on failure, each
 * alongside an IGGException.
 */
package com.syvitia.tsnative.model.faq.response;

import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;

public interface CommitEvaluationCallback {
    void onResponse(IGGException error, ArrayList<String> result);
    void onFailure(IGGException error, Exception exception);
}
