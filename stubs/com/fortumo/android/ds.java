package com.fortumo.android;

import android.util.Log;

/**
 * Stand-in for the payment library's logger: writes under the tag "Fortumo" while logging is
 * enabled.
 */
public class ds {

    static boolean enabled;

    public static void a(String message) {
        if (enabled) {
            Log.i("Fortumo", message);
        }
    }

    public static void b(String message) {
        if (enabled) {
            Log.d("Fortumo", message);
        }
    }
}
