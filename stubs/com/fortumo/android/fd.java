package com.fortumo.android;

/**
 * Stand-in for the payment library's service lookup result: service id and status.
 */
public class fd {

    public String b;
    public int c;
}
