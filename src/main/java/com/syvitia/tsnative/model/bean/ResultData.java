/*
 * Wraps a server reply: a status, a payload of type T and an optional error. Callers choose T for
 * each request.
 */
package com.syvitia.tsnative.model.bean;

/**
 * The envelope of every support server reply: the HTTP status, the content and the error (code 0
 * when there is none).
 */
public class ResultData<T> {
    private int status;
    private T data;
    private Error error;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public Error getError() {
        return error;
    }

    /**
     * The error part of a reply: a numeric code and a message.
     */
    public static class Error {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
