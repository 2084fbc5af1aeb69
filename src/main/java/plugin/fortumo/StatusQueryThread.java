/*
 * Calls Fortumo.getNonConsumablePaymentStatus on its own thread, then posts the integer result
 * with this thread object to the activity's UI thread in a NonConsumableStatusRunnable. The fields
 * keep the query values, the Lua callback reference and the dispatcher, so the code handling the
 * result can reach them through this object.
 */
package plugin.fortumo;

import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.fortumo.android.Fortumo;

class StatusQueryThread
        extends Thread {
    final LuaLoader loader;
    final String productName;
    final String serviceId;
    final String appSecret;
    final int callbackRef;
    final CoronaRuntimeTaskDispatcher dispatcher;

    StatusQueryThread(LuaLoader loader, String productName, String serviceId,
                             String appSecret, int callbackRef,
                             CoronaRuntimeTaskDispatcher dispatcher) {
        this.loader = loader;
        this.productName = productName;
        this.serviceId = serviceId;
        this.appSecret = appSecret;
        this.callbackRef = callbackRef;
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        int status = Fortumo.getNonConsumablePaymentStatus(loader.activity, productName, serviceId, appSecret);
        loader.activity.runOnUiThread(new NonConsumableStatusRunnable(this, status));
    }
}
