/*
 * Bridges the Lua runtime to the Fortumo Android payment library. invoke hands Lua a table of four
 * functions. makePayment builds a payment intent from a Lua table, registers one broadcast
 * receiver and one preferences listener the first time it runs, stores the call's listener, clears
 * any pending event and starts the payment activity. notifyPaymentStatus keeps the latest event in
 * pendingEvent and sends it to Lua through the dispatcher only once the UI has finished.
 * findService and findPayment check their arguments and start lookups whose results reach a
 * registry reference to the Lua listener later; releaseListeners undoes the registrations so the
 * next makePayment makes them again.
 */
package plugin.fortumo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.fortumo.android.Fortumo;
import com.fortumo.android.PaymentRequestBuilder;
import com.fortumo.android.ec;
import com.fortumo.android.ez;
import com.fortumo.android.fc;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

/**
 * The plug-in's entry point for the Lua engine: invoke returns the table of its Lua functions,
 * init, makePayment, findService and findPayment.
 */
public class LuaLoader implements JavaFunction {
    /**
     * Passed both to enablePaymentBroadcast and to registerReceiver as the permission a sender
     * must hold, so broadcasts from senders without it never reach the receiver.
     */
    private static final String PERMISSION = "plugin.fortumo.PAYMENT_BROADCAST_PERMISSION";
    /**
     * Preference key for the UI-finished flag: makePayment writes false under it before launching
     * the UI and hands the same key to the intent as UI_FINISH_KEY.
     */
    private static final String PREFERENCES_UI_STATE = "plugin.fortumo.UI_STATE_CHANGE";

    /**
     * Fetched once when the loader is built; every preference, receiver and activity call below
     * goes through this instance.
     */
    final Activity activity = CoronaEnvironment.getCoronaActivity();
    /**
     * The latest payment event, kept so that LuaPrefsListener can send it again once the UI has
     * finished.
     */
    volatile PaymentEvent pendingEvent;
    /** The listener of the payment in flight; called once. */
    int completeListenerRef = CoronaLua.REFNIL;
    /** The listener given to init; called for every later event. */
    int statusListenerRef = CoronaLua.REFNIL;

    private PaymentReceiver receiver;
    private LuaPrefsListener prefsListener;

    @Override
    public int invoke(LuaState L) {
        // Each pushJavaFunction leaves the function on top and the table at -2, so setField(-2,
        // name) pops the function into the table; returning 1 gives Lua that table.
        L.newTable();
        L.pushJavaFunction(new JavaFunction() {
            public int invoke(LuaState L) {
                // init(listener) keeps a registry reference to argument 1 for events after the
                // one-shot listener.
                statusListenerRef = ref(L, 1);
                return 0;
            }
        });
        L.setField(-2, "init");
        L.pushJavaFunction(new JavaFunction() {
            public int invoke(LuaState L) {
                return makePayment(L);
            }
        });
        L.setField(-2, "makePayment");
        L.pushJavaFunction(new JavaFunction() {
            public int invoke(LuaState L) {
                return findService(L);
            }
        });
        L.setField(-2, "findService");
        L.pushJavaFunction(new JavaFunction() {
            public int invoke(LuaState L) {
                return findPayment(L);
            }
        });
        L.setField(-2, "findPayment");
        return 1;
    }

    /**
     * pushValue copies the argument to the top because L.ref pops the top value; the original
     * argument stays where it was, and the returned key finds it in the registry.
     */
    private static int ref(LuaState L, int index) {
        L.pushValue(index);
        return L.ref(LuaState.REGISTRYINDEX);
    }

    /**
     * Reads a key from the table at stack index 1 and pops the result again, so the stack ends as
     * it started.
     */
    private static String field(LuaState L, String key) {
        L.getField(1, key);
        String value = L.toString(-1);
        L.pop(1);
        return value;
    }

    /**
     * The preferences file that holds the UI-finished flag under PREFERENCES_UI_STATE.
     */
    private SharedPreferences preferences() {
        return activity.getSharedPreferences("com.fortumo.android.PREFS", Context.MODE_PRIVATE);
    }

    /**
     * makePayment(request, listener): request is a table of serviceId, appSecret, productName,
     * consumable, displayString, priceAmount and priceCurrency.
     */
    int makePayment(LuaState L) {
        PaymentRequestBuilder builder = new PaymentRequestBuilder();
        builder.setService(field(L, "serviceId"), field(L, "appSecret"));
        builder.setProductName(field(L, "productName"));
        builder.setDisplayString(field(L, "displayString"));
        builder.setPriceAmount(field(L, "priceAmount"));
        builder.setPriceCurrency(field(L, "priceCurrency"));
        // consumable is set only when the table gives it, so an absent key leaves the builder's
        // own default in place; the pop keeps the stack balanced either way.
        L.getField(1, "consumable");
        if (!L.isNil(-1)) {
            builder.setConsumable(L.toBoolean(-1));
        }
        L.pop(1);
        Intent intent = builder.build().toIntent(activity);
        intent.putExtra("com.fortumo.android.extra.UI_FINISH_KEY", PREFERENCES_UI_STATE);
        // Product type 1 with a null or empty product name is rejected here, before any receiver,
        // listener or listener reference is set up, so a failed call leaves the loader's state
        // unchanged.
        if (intent.getIntExtra("com.fortumo.android.extra.PRODUCT_TYPE", 0) == 1
                && TextUtils.isEmpty(intent.getStringExtra("com.fortumo.android.extra.PRODUCT_NAME"))) {
            throw new IllegalArgumentException("Payment is non-consumable but no valid product name was specified.");
        }

        CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(L);
        // Registered once per loader; later payments reuse this receiver, and the dispatcher of
        // the first call, until releaseListeners sets the field back to null.
        if (receiver == null) {
            Fortumo.enablePaymentBroadcast(activity, PERMISSION);
            receiver = new PaymentReceiver(this, dispatcher);
            activity.registerReceiver(receiver, new IntentFilter("com.fortumo.android.PAYMENT_STATUS_CHANGED"),
                    PERMISSION, null);
        }
        if (prefsListener == null) {
            prefsListener = new LuaPrefsListener(this, dispatcher);
            preferences().registerOnSharedPreferenceChangeListener(prefsListener);
        }
        // Argument 2 becomes the one-shot listener; it is taken only after validation has passed.
        completeListenerRef = ref(L, 2);
        // Cleared so that an event kept from an earlier payment is not sent again when this
        // payment's UI finishes.
        pendingEvent = null;
        // The flag goes to false before the activity starts, so the UI's later write of the finish
        // value is a change the preferences listener sees.
        SharedPreferences.Editor editor = preferences().edit();
        editor.putBoolean(PREFERENCES_UI_STATE, false);
        ec.a(editor);
        activity.startActivityForResult(intent, 234567);
        return 0;
    }

    /**
     * findService(serviceId, appSecret, listener)
     */
    int findService(LuaState L) {
        String serviceId = L.toString(1);
        String appSecret = L.toString(2);
        // TextUtils.isEmpty is true for both null and "", so a missing or empty argument throws
        // before a listener reference is taken.
        if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(appSecret)) {
            throw new IllegalArgumentException("Unable to find service for the request. serviceId and appSecret cannot be empty.");
        }
        // The listener reference from argument 3 is made only after the check, so a rejected call
        // adds no registry entry.
        ez.a(activity, new fc(serviceId, appSecret, 2000),
                new LuaServiceCallback(this, ref(L, 3), new CoronaRuntimeTaskDispatcher(L)));
        return 0;
    }

    /**
     * findPayment(productName, serviceId, appSecret, listener)
     */
    int findPayment(LuaState L) {
        String productName = L.toString(1);
        String serviceId = L.toString(2);
        String appSecret = L.toString(3);
        if (TextUtils.isEmpty(productName) || TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(appSecret)) {
            throw new IllegalArgumentException("Unable to find payment for the request. productName, serviceId and appSecret cannot be empty.");
        }
        // The status query runs on its own thread, keeping the Lua thread free; its result comes
        // back through the dispatcher made for this LuaState.
        new StatusQueryThread(this, productName, serviceId, appSecret, ref(L, 4),
                new CoronaRuntimeTaskDispatcher(L)).start();
        return 0;
    }

    /**
     * Keeps the event as pending, and delivers it to Lua only once the payment UI has finished.
     */
    static void notifyPaymentStatus(LuaLoader loader, CoronaRuntimeTaskDispatcher dispatcher, PaymentEvent event,
            boolean uiFinished) {
        // Overwritten on every call, so only the newest event survives; when uiFinished is false
        // it waits here for the preferences listener to send it.
        loader.pendingEvent = event;
        if (uiFinished) {
            dispatcher.send(new CompletionTask(new PendingPayment(loader, event)));
        }
    }

    /**
     * Stops listening for payment status once no Lua listener is left.
     */
    void releaseListeners(LuaState L) {
        // Each registration is undone only if present and its field then nulled, so a second call
        // does nothing and the next makePayment registers afresh.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
        if (prefsListener != null) {
            preferences().unregisterOnSharedPreferenceChangeListener(prefsListener);
            prefsListener = null;
        }
    }

    /**
     * Pushes one event table; fields without a value are left out.
     */
    void pushPaymentEvent(LuaState L, int billingStatus, String creditAmount, String creditName, String messageId,
            String priceAmount, String priceCurrency, String productName, String paymentCode, String serviceId,
            String userId, String sku) {
        // Leaves exactly one table on top of the stack for the caller to pass to a listener;
        // billingStatus is always set.
        L.newTable();
        L.pushInteger(billingStatus);
        L.setField(-2, "billingStatus");
        // keys and values are parallel by index; a new field must go into both arrays at the same
        // position. Example: creditAmount "10" with every other string null yields a table of
        // billingStatus and creditAmount only.
        String[] keys = { "creditAmount", "creditName", "messageId", "priceAmount", "priceCurrency", "productName",
                "paymentCode", "serviceId", "userId", "sku" };
        String[] values = { creditAmount, creditName, messageId, priceAmount, priceCurrency, productName,
                paymentCode, serviceId, userId, sku };
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null) {
                L.pushString(values[i]);
                L.setField(-2, keys[i]);
            }
        }
    }

    /**
     * Pushes one table of a service lookup's status and service id.
     */
    static void pushServiceResult(LuaLoader loader, LuaState L, int status, String serviceId) {
        // Leaves one table, with status and serviceId, on top of the stack.
        L.newTable();
        L.pushInteger(status);
        L.setField(-2, "status");
        L.pushString(serviceId);
        L.setField(-2, "serviceId");
    }
}
