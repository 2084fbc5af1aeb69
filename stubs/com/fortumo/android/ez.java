package com.fortumo.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the payment library's service lookup: no billing server is asked. Off the caller's
 * thread, it answers the service as available when the device has a connected network, and as
 * unavailable when not.
 */
public class ez {

    public static void a(final Context context, final fc request, final fe callback) {
        new Thread() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                fd result = new fd();
                result.b = request.b;
                result.c = network != null && network.isConnected()
                        ? Fortumo.SERVICE_STATUS_AVAILABLE : Fortumo.SERVICE_STATUS_UNAVAILABLE;
                callback.a(result);
            }
        }.start();
    }
}
