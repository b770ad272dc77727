/*
 * Immutable pair set once in the constructor; the domain is kept as given, with no check on it or
 * on the port range.
 */
package com.syvitia.diagnosis_tool.lib.servlet.bean;

/**
 * The host and port whose reachability is checked.
 */
public class IGGPortReachableConfigure {
    private final String domain;
    private final int port;

    public IGGPortReachableConfigure(String domain, int port) {
        this.domain = domain;
        this.port = port;
    }

    public String getDomain() {
        return domain;
    }

    public int getPort() {
        return port;
    }
}
