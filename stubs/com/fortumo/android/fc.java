package com.fortumo.android;

/**
 * Stand-in for the payment library's service lookup request: service id, app secret and timeout
 * in milliseconds.
 */
public class fc {

    public String b;
    public String c;
    public int d;

    public fc(String serviceId, String appSecret, int timeout) {
        b = serviceId;
        c = appSecret;
        d = timeout;
    }
}
