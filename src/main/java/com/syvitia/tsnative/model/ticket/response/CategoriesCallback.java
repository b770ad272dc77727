/*
 * Receives a list of ticket Category entries, or a thrown exception on failure, each with an
 * IGGException.
 */
package com.syvitia.tsnative.model.ticket.response;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.model.ticket.bean.Category;

import java.util.ArrayList;

public interface CategoriesCallback {
    void onResponse(IGGException error, ArrayList<Category> categories);
    void onFailure(IGGException error, Exception exception);
}
