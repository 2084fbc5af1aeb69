/*
 * Reacts when the shared-preference flag plugin.fortumo.UI_STATE_CHANGE turns true by checking the
 * loader's pending payment event against the record stored for its message id. If the record's f()
 * value equals the event's billing status, the event goes to LuaLoader.notifyPaymentStatus with
 * true as the last argument. The helper from cd.a supplies the SQLiteDatabase and is closed with
 * b() in a finally block, so it is released whether or not the lookup throws.
 */
package plugin.fortumo;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.fortumo.android.cd;
import com.fortumo.android.dt;
import com.fortumo.android.lib.model.aa;

class LuaPrefsListener
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    final LuaLoader loader;
    final CoronaRuntimeTaskDispatcher dispatcher;

    LuaPrefsListener(LuaLoader loader, CoronaRuntimeTaskDispatcher dispatcher) {
        this.loader = loader;
        this.dispatcher = dispatcher;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Runs only when this key changed and its new value is true, so resetting the flag to
        // false triggers nothing.
        if (key.equals("plugin.fortumo.UI_STATE_CHANGE")
                && preferences.getBoolean("plugin.fortumo.UI_STATE_CHANGE", false)) {

            PaymentEvent event = loader.pendingEvent;
            if (event != null) {
                try {
                    // A null or non-numeric id makes Long.valueOf throw NumberFormatException,
                    // which the outer catch ignores; ids of zero or below are skipped as well.
                    long messageId = Long.valueOf(event.messageId);
                    if (messageId > 0) {
                        cd dataHelper = cd.a(loader.activity.getApplicationContext());
                        SQLiteDatabase db = dataHelper.a();
                        try {
                            aa billingMessage = aa.a(db, messageId);
                            if (billingMessage != null) {
                                // Notifies only on a match: if the stored record holds a different
                                // status than the event, nothing is sent.
                                if (billingMessage.f() == event.billingStatus) {
                                    LuaLoader.notifyPaymentStatus(loader, dispatcher, event, true);
                                }
                            }
                        } catch (Exception e) {
                            dt.b("registerPreferencesListener", e);
                        } finally {
                            dataHelper.b();
                        }
                    }
                } catch (NumberFormatException e) {
                    //ignore
                }
            }
        }
    }
}
