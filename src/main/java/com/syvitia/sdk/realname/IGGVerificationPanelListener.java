/*
 * Callback pair; the error carries the load failure as an IGGException.
 */
package com.syvitia.sdk.realname;

import com.syvitia.sdk.error.IGGException;

/**
 * Hears when the verification panel closes, or why it could not load.
 */
public interface IGGVerificationPanelListener {
    void onClose();

    void onError(IGGException error);
}
