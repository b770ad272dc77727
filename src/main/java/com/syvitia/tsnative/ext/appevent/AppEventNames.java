package com.syvitia.tsnative.ext.appevent;

/**
 * Values are set as AppEvent names by AppEventUtil and sent unchanged.
 */
public interface AppEventNames {
    /**
     * Help click
     */
    String HELP = "tap.help";

    /**
     * Contact us click
     */
    String CONTACT_US = "tap.contact_us";

    /**
     * New ticket click
     */
    String NEW_TICKET = "tap.new_ticket";
}
