/*
 * Single callback, called once per request with an error object and a nullable verified flag.
 */
package com.syvitia.sdk.realname;

import com.syvitia.sdk.error.IGGException;

/**
 * Gets the real-name state: whether the player is verified, or null with the error.
 */
public interface IGGVerificationStateListener {
    void onResult(IGGException error, Boolean verified);
}
