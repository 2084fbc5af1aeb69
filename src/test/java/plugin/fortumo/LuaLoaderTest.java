/*
 * Loads the Lua payment plug-in into a new LuaState for each test, with Main as the Corona
 * activity, and calls its functions from Java. Listeners record each table they receive as a
 * string, and payments are driven through completePayment, finishPaymentUi and raw status
 * broadcasts. The tests check that the complete listener fires once and only after the payment UI
 * has finished, that a status listener from init sees later changes, that the broadcast receiver
 * is released when no listener remains, and that lookups and empty arguments behave as expected.
 */
package plugin.fortumo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ansca.corona.CoronaEnvironment;
import com.fortumo.android.Fortumo;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.zaldaren.bubble_birds2_free.noads.Main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {

    /** A Lua listener: keeps each table it is called with. */
    static class Listener implements JavaFunction {
        /**
         * Tables in the order the listener was called, each in the string form the LuaState gives
         * it.
         */
        final List<String> tables = new ArrayList<String>();

        /**
         * Reads the table from argument 1 and returns 0, so nothing is passed back to Lua.
         */
        public int invoke(LuaState L) {
            tables.add(L.toString(1));
            return 0;
        }
    }

    Main main;
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh LuaState and fresh
     * listeners.
     */
    LuaState L = new LuaState();
    Listener complete = new Listener();
    Listener status = new Listener();

    @Before
    public void loadPlugin() throws Exception {
        main = Robolectric.buildActivity(Main.class).setup().get();
        CoronaEnvironment.setCoronaActivity(main);
        // call and pay read functions from stack slot 1, where the module loaded here is expected
        // to stay.
        L.require("plugin.fortumo");
    }

    /** Calls the plug-in's function with strings and listeners. */
    void call(String function, Object... arguments) {
        // Each argument must be a JavaFunction or a String, since anything else fails the cast;
        // call discards all results, so the module stays at slot 1.
        L.getField(1, function);
        for (Object argument : arguments) {
            if (argument instanceof JavaFunction) {
                L.pushJavaFunction((JavaFunction) argument);
            } else {
                L.pushString((String) argument);
            }
        }
        L.call(arguments.length, 0);
    }

    Intent pay(String productName) {
        L.getField(1, "makePayment");
        L.newTable();
        // Pairs of field name and value, set into the table that is on top of the stack.
        String[] fields = { "serviceId", "svc", "appSecret", "secret", "productName", productName };
        for (int i = 0; i < fields.length; i += 2) {
            L.pushString(fields[i + 1]);
            L.setField(-2, fields[i]);
        }
        L.pushBoolean(false);
        L.setField(-2, "consumable");
        L.pushJavaFunction(complete);
        L.call(2, 0);
        // The payment UI makePayment started for result, which completePayment and finishPaymentUi
        // then act on.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /**
     * Waits up to 200 rounds of 25 ms, about five seconds, and returns quietly on timeout, leaving
     * the following assertions to fail.
     */
    void await(Listener listener) throws InterruptedException {
        for (int i = 0; i < 200 && listener.tables.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void paymentCallsTheCompleteListenerOnceThenTheStatusListener() {
        // init registers the status listener, which keeps the broadcast receiver registered after
        // the complete listener is done.
        call("init", status);
        Intent started = pay("sword");
        long messageId = Fortumo.completePayment(main, started, Fortumo.MESSAGE_STATUS_BILLED);
        shadowOf(Looper.getMainLooper()).idle();
        // The payment is billed, but the complete listener has not been called because the payment
        // UI is still open.
        assertEquals(0, complete.tables.size());
        Fortumo.finishPaymentUi(main, started);
        // completePayment's message id returns in the table alongside the product and service.
        assertEquals("[{billingStatus=2, messageId=" + messageId + ", productName=sword, serviceId=svc}]",
                complete.tables.toString());
        Fortumo.completePayment(main, started, Fortumo.MESSAGE_STATUS_BILLED);
        shadowOf(Looper.getMainLooper()).idle();
        // A second billing after the UI has finished does not call the complete listener again; it
        // goes to the status listener instead.
        assertEquals(1, complete.tables.size());
        assertEquals(1, status.tables.size());
        // The receiver stays registered, because the status listener still needs it.
        assertEquals(1, shadowOf(main.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void lastListenerGoneReleasesTheReceiver() {
        // Without init, the complete listener is the only one, so once it has been called no
        // listener remains.
        Intent started = pay("sword");
        Fortumo.finishPaymentUi(main, started);
        Fortumo.completePayment(main, started, Fortumo.MESSAGE_STATUS_BILLED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, complete.tables.size());
        assertEquals(0, shadowOf(main.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void finishedUiResendsOnlyWhileTheStoredStatusMatches() {
        Intent started = pay("sword");
        long messageId = Fortumo.completePayment(main, started, Fortumo.MESSAGE_STATUS_BILLED);
        // A status-3 broadcast for the same message id, sent with the plug-in's permission,
        // replaces the stored status, so finishing the UI no longer matches it and resends
        // nothing.
        main.sendBroadcast(new Intent("com.fortumo.android.PAYMENT_STATUS_CHANGED")
                .putExtra("com.fortumo.android.extra.BILLING_STATUS", 3)
                .putExtra("com.fortumo.android.extra.MESSAGE_ID", String.valueOf(messageId)),
                "plugin.fortumo.PAYMENT_BROADCAST_PERMISSION");
        shadowOf(Looper.getMainLooper()).idle();
        Fortumo.finishPaymentUi(main, started);
        assertEquals(0, complete.tables.size());
    }

    @Test
    public void findServiceCallsTheListenerWithTheResult() throws Exception {
        Listener listener = new Listener();
        call("findService", "svc", "secret", listener);
        await(listener);
        // The table carries the service's status and its id.
        assertEquals("[{status=" + Fortumo.SERVICE_STATUS_AVAILABLE + ", serviceId=svc}]", listener.tables.toString());
    }

    @Test
    public void findPaymentCallsTheListenerWithTheStatus() throws Exception {
        Listener listener = new Listener();
        call("findPayment", "sword", "svc", "secret", listener);
        await(listener);
        assertEquals(1, listener.tables.size());
        // A product that was never paid reports the not-sent status.
        assertTrue(listener.tables.get(0).startsWith("{billingStatus=" + Fortumo.MESSAGE_STATUS_NOT_SENT + ","));
    }

    @Test
    public void emptyArgumentsAreRefused() {
        // An empty secret, an empty product name and a null secret are each refused with
        // IllegalArgumentException; copyOfRange drops the function name so only the arguments are
        // passed.
        Object[][] calls = { { "findService", "svc", "", new Listener() },
                { "findPayment", "", "svc", "secret", new Listener() }, { "findPayment", "sword", "svc", null, new Listener() } };
        for (Object[] refused : calls) {
            try {
                call((String) refused[0], Arrays.copyOfRange(refused, 1, refused.length));
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            // makePayment refuses an empty product name in the same way.
            pay("");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
