package com.fortumo.android;

import android.util.Log;

/**
 * Stand-in for the payment library's error logger: writes the error under the tag "Fortumo".
 */
public class dt {

    public static void b(String where, Exception error) {
        Log.e("Fortumo", where, error);
    }
}
