package com.fortumo.android;

/**
 * Stand-in for the payment library's release: status broadcasts stop until they are enabled again.
 */
public class a {

    public static void a() {
        Fortumo.broadcastPermission = null;
    }
}
