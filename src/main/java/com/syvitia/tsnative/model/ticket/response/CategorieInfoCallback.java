/*
 * Receives one CategoryInfo, or a thrown exception on failure; both methods also carry an
 * IGGException.
 */
package com.syvitia.tsnative.model.ticket.response;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.model.ticket.bean.CategoryInfo;

public interface CategorieInfoCallback {
    void onResponse(IGGException error, CategoryInfo categoryInfo);
    void onFailure(IGGException error, Exception exception);
}
