/*
 * Checked exception for this package's HTTP code, carrying a message and an optional cause.
 */
package com.velritor.xingpan.tool;

public class HttpClientException extends Exception {

    private static final long serialVersionUID = 1L;

    HttpClientException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }

    HttpClientException(String message) {
        this(message, null);
    }

}
