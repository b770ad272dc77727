/*
 * Lists the message kinds a screen can subscribe to.
 */
package com.syvitia.tsnative.ext.message;

/**
 * The kinds of messages a screen can subscribe to.
 */
public enum IGGMessageType {
    SUPPORT
}
