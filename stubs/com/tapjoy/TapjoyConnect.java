package com.tapjoy;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ads client: no ads service is reached. A connect request keeps the client it
 * makes.
 */
public class TapjoyConnect {

    private static TapjoyConnect instance;

    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
        Log.i("TapjoyConnect", "connect " + appId);
        instance = new TapjoyConnect();
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return instance;
    }
}
