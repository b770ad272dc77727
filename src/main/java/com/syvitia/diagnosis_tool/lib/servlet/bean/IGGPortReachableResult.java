/*
 * Mutable holder that a check fills in through its setters. Domain, port and subject have setters
 * only, while finish reason, success, result and output can also be read back.
 */
package com.syvitia.diagnosis_tool.lib.servlet.bean;

/**
 * The outcome of a port reachability check. finishReason: 1 a reply was read, 2 the overall
 * timeout fired, 3 it was stopped, 4 connecting, writing or reading failed. result holds the
 * elapsed seconds of a reply; output is the step-by-step log.
 */
public class IGGPortReachableResult implements IGGIServletResult {
    private String domain;
    private int port;
    private String subject;
    /**
     * Stays 0 until it is set, which is none of the four reasons listed above.
     */
    private int finishReason;
    /**
     * False until set, so a result that was never finished reads as failed.
     */
    private boolean success;
    /**
     * Typed as Object, so readers must cast it to whatever type the check stored.
     */
    private Object result;
    private String output;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getFinishReason() {
        return finishReason;
    }

    public void setFinishReason(int finishReason) {
        this.finishReason = finishReason;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }
}
