/*
 * Turns each payment-status broadcast into a PaymentEvent built from the intent extras and passes
 * it to LuaLoader.notifyPaymentStatus. The last argument is the current value of the
 * UI_STATE_CHANGE flag in the com.fortumo.android.PREFS preferences, which is false when the flag
 * is unset.
 */
package plugin.fortumo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ansca.corona.CoronaRuntimeTaskDispatcher;

class PaymentReceiver
        extends BroadcastReceiver {

    final LuaLoader loader;
    final CoronaRuntimeTaskDispatcher dispatcher;

    PaymentReceiver(LuaLoader loader, CoronaRuntimeTaskDispatcher dispatcher) {
        this.loader = loader;
        this.dispatcher = dispatcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LuaLoader.notifyPaymentStatus(loader, dispatcher, new PaymentEvent(intent.getExtras()),
                loader.activity.getSharedPreferences("com.fortumo.android.PREFS", Context.MODE_PRIVATE)
                        .getBoolean("plugin.fortumo.UI_STATE_CHANGE", false));
    }
}
