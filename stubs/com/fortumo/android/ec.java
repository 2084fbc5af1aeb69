package com.fortumo.android;

import android.content.SharedPreferences;

/**
 * Stand-in for the payment library's preference saver.
 */
public class ec {

    public static void a(SharedPreferences.Editor editor) {
        editor.commit();
    }
}
