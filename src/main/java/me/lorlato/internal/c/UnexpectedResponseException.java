package me.lorlato.internal.c;

/**
 * The error a request reports for a response it did not expect, such as a wrong status code or
 * Content-Type.
 */
public class UnexpectedResponseException extends Exception {

    /**
     * The message names the expected values and the value received.
     */
    public UnexpectedResponseException(String message) {
        super(message);
    }
}
