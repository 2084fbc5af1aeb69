package com.fortumo.android;

/**
 * Stand-in for the payment library's service lookup callback.
 */
public interface fe {

    void a(fd result);
}
