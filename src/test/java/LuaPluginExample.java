import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ansca.corona.CoronaEnvironment;
import com.fortumo.android.Fortumo;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.zaldaren.bubble_birds2_free.noads.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Loads the payment plug-in through the stand-in Lua engine as the engine would, calls its
 * functions with Java listeners, and prints the tables they receive.
 * Run with: mvn -q test -Dtest=LuaPluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class LuaPluginExample {

    /**
     * Prints only the first argument and returns no results to Lua.
     */
    static JavaFunction listener(final String name) {
        return new JavaFunction() {
            public int invoke(LuaState L) {
                System.out.println(name + " listener got " + L.toString(1));
                return 0;
            }
        };
    }

    /**
     * Sleeps and drains the main looper 40 times, about 1 second, so the listeners' posted work
     * runs.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void run() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Set before require, so the activity is already in place when the plug-in loads.
        CoronaEnvironment.setCoronaActivity(main);
        LuaState L = new LuaState();
        // The module table ends up at stack index 1, and each call below fetches its function from
        // there.
        L.require("plugin.fortumo");

        // makePayment({serviceId=..., appSecret=..., productName=..., consumable=false}, listener)
        L.getField(1, "makePayment");
        // Each setField(-2) stores the value just pushed into the table beneath it and pops that
        // value.
        L.newTable();
        L.pushString("example_service");
        L.setField(-2, "serviceId");
        L.pushString("example_secret");
        L.setField(-2, "appSecret");
        L.pushString("golden_bird");
        L.setField(-2, "productName");
        L.pushBoolean(false);
        L.setField(-2, "consumable");
        L.pushJavaFunction(listener("makePayment"));
        // Two arguments, the table and the listener, and no results; this pops the function and
        // its arguments, leaving the module at index 1.
        L.call(2, 0);
        // The billing stand-in records a paid payment only on this call, and ends its payment UI
        // only on finishPaymentUi.
        Intent paymentUi = shadowOf(main).getNextStartedActivityForResult().intent;
        Fortumo.completePayment(main, paymentUi, Fortumo.MESSAGE_STATUS_BILLED);
        settle();
        Fortumo.finishPaymentUi(main, paymentUi);

        // findService(serviceId, appSecret, listener)
        L.getField(1, "findService");
        L.pushString("example_service");
        L.pushString("example_secret");
        L.pushJavaFunction(listener("findService"));
        // Three arguments and no results.
        L.call(3, 0);

        // findPayment(productName, serviceId, appSecret, listener)
        L.getField(1, "findPayment");
        L.pushString("golden_bird");
        L.pushString("example_service");
        L.pushString("example_secret");
        L.pushJavaFunction(listener("findPayment"));
        // Four arguments and no results.
        L.call(4, 0);
        // Runs the pending main-looper work, so the listeners print before the test ends.
        settle();
    }
}
