/*
 * Exercises S3ELoader's payment bridge inside a Main activity built by Robolectric, where the
 * Fortumo library is stubbed and bills nothing until a test calls completePayment or
 * finishPaymentUi. NativeGame records every callback as one text line, so assertions compare the
 * whole ordered list. makePayment is expected to start the payment UI for a result. Status then
 * arrives as a broadcast, and the end of the UI as a shared preference flag set to true. Work
 * posted to the main looper runs only when a test idles it.
 */
package plugin.fortumo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.fortumo.android.Fortumo;
import com.zaldaren.bubble_birds2_free.noads.Main;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class S3ELoaderTest {

    /** The native game's side: each callback as a line of what it read. */
    static class NativeGame extends S3ELoader {
        final List<String> calls = new ArrayList<String>();

        @Override
        public void OnStatusChangeCallback(Object resp, int code) {
            // Reads the response back through the bridge's getters as "status <billing status>
            // <product> <price> <message id> <code>"; the tests expect code -1 while the payment
            // UI is open and 0 once it has finished.
            calls.add("status " + payment_response_getBillingStatus(resp) + " " + payment_response_getProductName(resp)
                    + " " + payment_response_getPriceAmount(resp) + " " + payment_response_getMessageId(resp) + " " + code);
        }

        @Override
        public void OnFindServiceCallback(Object resp, int id) {
            calls.add("service " + service_response_getServiceId(resp) + " " + service_response_getServiceStatus(resp) + " " + id);
        }

        @Override
        public void OnFindPaymentCallback(int status, int id) {
            calls.add("payment " + status + " " + id);
        }
    }

    Main main;
    NativeGame game;

    @Before
    public void startMain() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        game = new NativeGame();
    }

    /**
     * The price is fixed at "1.99", which is why every status line carries it; empty or null
     * values are passed through as given so tests can probe the bridge's checks.
     */
    Object request(String serviceId, String appSecret, boolean consumable, String productName) {
        Object request = game.payment_request_create();
        game.payment_request_setService(request, serviceId, appSecret);
        game.payment_request_setConsumable(request, consumable);
        game.payment_request_setPriceAmount(request, "1.99");
        game.payment_request_setProductName(request, productName);
        return request;
    }

    /**
     * Makes the standard payment (svc, non-consumable sword), expects makePayment to accept it
     * with 0 and start the UI under request code 234567, and returns that intent for the stub
     * calls.
     */
    Intent pay() {
        assertEquals(0, game.makePayment(request("svc", "secret", false, "sword")));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(234567, started.requestCode);
        return started.intent;
    }

    /**
     * Writes the UI flag directly and commits it before the looper is idled, so main-thread
     * reactions see the stored value.
     */
    void uiFinished(boolean finished) {
        main.getSharedPreferences("com.fortumo.android.PREFS", Context.MODE_PRIVATE).edit()
                .putBoolean("plugin.fortumo.UI_STATE_CHANGE", finished).commit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Imitates the status broadcast with only status and message id extras, then idles the looper
     * so the receiver runs before returning.
     */
    void broadcast(int status, String messageId) {
        main.sendBroadcast(new Intent("com.fortumo.android.PAYMENT_STATUS_CHANGED")
                .putExtra("com.fortumo.android.extra.BILLING_STATUS", status)
                .putExtra("com.fortumo.android.extra.MESSAGE_ID", messageId), "plugin.fortumo.PAYMENT_BROADCAST_PERMISSION");
        shadowOf(Looper.getMainLooper()).idle();
    }

    void await(int calls) throws InterruptedException {
        // Up to 200 turns of 25 ms, about 5 s, idling the looper each turn; on timeout it returns
        // quietly and the caller's assertion fails.
        for (int i = 0; i < 200 && game.calls.size() < calls; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    int receivers() {
        return shadowOf(main.getApplication()).getRegisteredReceivers().size();
    }

    @Test
    public void initRegistersOnceAndTerminateUndoesIt() {
        // Main's setup has already registered one receiver; a second init adds none, terminate
        // returns 0 and removes it, and init then registers again.
        assertEquals(1, receivers());
        game.init();
        assertEquals(1, receivers());
        assertEquals(0, game.terminate());
        assertEquals(0, receivers());
        game.init();
        assertEquals(1, receivers());
    }

    @Test
    public void paymentStartsTheUiAndRefusesAnotherUntilItFinishes() throws Exception {
        Intent started = pay();
        assertEquals("plugin.fortumo.UI_STATE_CHANGE", started.getStringExtra("com.fortumo.android.extra.UI_FINISH_KEY"));
        assertEquals("sword", started.getStringExtra("com.fortumo.android.extra.PRODUCT_NAME"));
        SharedPreferences preferences = main.getSharedPreferences("com.fortumo.android.PREFS", Context.MODE_PRIVATE);
        // The default given is true, so reading false shows the bridge wrote false under the key
        // it handed the UI.
        assertFalse(preferences.getBoolean("plugin.fortumo.UI_STATE_CHANGE", true));
        // A second request, even consumable with no product name, is refused with -1 while the
        // first UI is open.
        assertEquals(-1, game.makePayment(request("svc", "secret", true, null)));
        Fortumo.finishPaymentUi(main, started);
        int result = -1;
        for (int i = 0; i < 200 && result != 0; i++) {
            Thread.sleep(25);
            result = game.makePayment(request("svc", "secret", true, null));
        }
        assertEquals(0, result);
    }

    @Test(expected = IllegalArgumentException.class)
    public void nonConsumablePaymentNeedsAProductName() {
        game.makePayment(request("svc", "secret", false, ""));
    }

    @Test
    public void statusReachesNativeCodeAndAgainWhenTheUiFinishes() {
        Intent started = pay();
        long messageId = Fortumo.completePayment(main, started, Fortumo.MESSAGE_STATUS_BILLED);
        shadowOf(Looper.getMainLooper()).idle();
        Fortumo.finishPaymentUi(main, started);
        shadowOf(Looper.getMainLooper()).idle();
        Fortumo.completePayment(main, started, Fortumo.MESSAGE_STATUS_BILLED);
        shadowOf(Looper.getMainLooper()).idle();
        // Trace with a first message id of 1: the billed broadcast while the UI is open gives
        // "status 2 sword 1.99 1 -1", finishing the UI delivers it again with code 0, and the
        // second completePayment stores id 2, delivered at once with 0.
        assertEquals("[status 2 sword 1.99 " + messageId + " -1, status 2 sword 1.99 " + messageId + " 0, status 2 sword 1.99 "
                + (messageId + 1) + " 0]", game.calls.toString());
    }

    @Test
    public void finishedUiDeliversNothingForAChangedStatusOrABadMessageId() {
        long messageId = Fortumo.completePayment(main, pay(), Fortumo.MESSAGE_STATUS_BILLED);
        String[] messageIds = { String.valueOf(messageId), null, "abc" };
        for (int i = 0; i < messageIds.length; i++) {
            uiFinished(false);
            // The first case keeps a valid id but broadcasts status 3 against the billed 2 stored
            // for it; the others give no id and a non-numeric one.
            broadcast(i == 0 ? 3 : Fortumo.MESSAGE_STATUS_BILLED, messageIds[i]);
            game.calls.clear();
            uiFinished(true);
            assertEquals(messageIds[i], "[]", game.calls.toString());
        }
    }

    @Test
    public void findServiceAnswersWithTheCallersId() throws Exception {
        Object request = game.service_request_create();
        game.service_request_setService(request, "svc", "secret");
        game.service_request_setTimeout(request, 500);
        game.findService(request, 7);
        await(1);
        // Available only while Robolectric shows a connected network, as the lookup stub checks; 7
        // is the id passed to findService.
        assertEquals("[service svc " + Fortumo.SERVICE_STATUS_AVAILABLE + " 7]", game.calls.toString());
        game.service_request_setService(request, "svc", "");
        try {
            game.findService(request, 8);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void findPaymentAnswersUnpaidUntilAPaymentIsRecorded() throws Exception {
        game.findPayment(request("svc", "secret", false, "sword"), 9);
        await(1);
        // No billing message exists yet for svc and sword, so not sent is expected; after a billed
        // one is stored, the same lookup gives 2.
        assertEquals("[payment " + Fortumo.MESSAGE_STATUS_NOT_SENT + " 9]", game.calls.toString());
        Fortumo.completePayment(main, pay(), Fortumo.MESSAGE_STATUS_BILLED);
        shadowOf(Looper.getMainLooper()).idle();
        game.calls.clear();
        game.findPayment(request("svc", "secret", false, "sword"), 10);
        await(1);
        assertEquals("[payment 2 10]", game.calls.toString());
        // Empty product name, empty service id and null app secret each throw, even with the
        // request marked consumable.
        for (String[] empty : new String[][] { { "svc", "secret", "" }, { "", "secret", "sword" }, { "svc", null, "sword" } }) {
            try {
                game.findPayment(request(empty[0], empty[1], true, empty[2]), 11);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void loggingIsSwitchedInTheLibrary() {
        game.setLoggingEnabled(false);
        pay();
        game.setLoggingEnabled(true);
        game.makePayment(request("svc", "secret", true, null));
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Fortumo")) {
            lines.add(item.msg);
        }
        assertEquals("[Another payment request was ignored]", lines.toString());
    }
}
