package com.ansca.corona;

import android.app.Activity;

/**
 * Stand-in for the Lua engine's environment: the activity the engine runs in, which the host sets.
 */
public class CoronaEnvironment {

    private static Activity coronaActivity;

    public static Activity getCoronaActivity() {
        return coronaActivity;
    }

    public static void setCoronaActivity(Activity activity) {
        coronaActivity = activity;
    }
}
