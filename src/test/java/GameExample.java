/*
 * Starts the manifest's launcher activity under Robolectric, runs it through setup, pause and
 * stop, and then calls Java entry points in the order native game code would, printing each result
 * instead of asserting it. Reward grabs go through reflection, moment saving and analytics go
 * through public calls, and an install report goes to an HTTP server bound on loopback. The
 * payment section builds a request through the loader's accessors and lets NativePayments print
 * what comes back. Each step whose result is posted to the main looper is followed by settle(), so
 * its printout appears before the next step runs.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fortumo.android.Fortumo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zaldaren.bbjni.JNIActivity;
import com.zaldaren.bubble_birds2_free.noads.Main;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import me.lorlato.sdk.Kiip;
import me.lorlato.sdk.Poptart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import plugin.fortumo.S3ELoader;

/**
 * Launches the game's activity, takes it through start and stop, then plays the native game's
 * part: it calls the Java side as the engine's native code would, and prints what comes back.
 * Run with: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /** The native side of the payment extension: prints what reaches its callbacks. */
    static class NativePayments extends S3ELoader {
        /**
         * The engine passes 0 in code once the payment UI has finished and any other value while
         * it is still open; billing status, product name and message id are read back from the
         * opaque response through the loader's accessors.
         */
        @Override
        public void OnStatusChangeCallback(Object resp, int code) {
            System.out.println("payment status " + payment_response_getBillingStatus(resp) + " for "
                    + payment_response_getProductName(resp) + ", message " + payment_response_getMessageId(resp)
                    + (code == 0 ? ", payment UI finished" : ", payment UI still open"));
        }

        /**
         * The request id printed here is the one passed to findService, so several lookups can be
         * told apart.
         */
        @Override
        public void OnFindServiceCallback(Object resp, int id) {
            System.out.println("service " + service_response_getServiceId(resp) + " has status "
                    + service_response_getServiceStatus(resp) + " (request " + id + ")");
        }

        /**
         * Unlike the other two callbacks, the status arrives as a plain int and there is no
         * response object to read.
         */
        @Override
        public void OnFindPaymentCallback(int status, int id) {
            System.out.println("non-consumable payment status " + status + " (request " + id + ")");
        }
    }

    /**
     * Idles the main looper 40 times, 25 ms apart, for about one second in all; work posted from
     * background threads within that window runs here, and anything posted later is missed.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Prints rather than asserts, so a run passes unless a call throws or the payment UI intent is
     * absent.
     */
    @Test
    public void play() throws Exception {
        // Launched as the launcher does: through the manifest's launcher activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the launch intent's component, so this follows whatever the
        // manifest declares; setup() runs create, start and resume, and the cast below then
        // requires that class to be Main.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        Main main = (Main) controller.get();
        System.out.println("Main started, rewards session active: " + Kiip.getInstance().isSessionActive());
        controller.pause().stop();
        // Printed before and after stop to show that the rewards session follows the activity's
        // start and stop.
        System.out.println("Main stopped, rewards session active: " + Kiip.getInstance().isSessionActive());

        // Rewards: the stand-in hands content and poptarts in only on calls like these.
        Kiip.getInstance().giveContent("bar", 3, "Bars", null);
        Kiip.getInstance().giveContent("coins", 50, "Coins", null);
        // Both grab methods are declared on JNIActivity and are not reachable from the default
        // package, so they are looked up reflectively and opened with setAccessible before
        // invoking them on Main.
        Method grabBars = JNIActivity.class.getDeclaredMethod("grabBars");
        Method grabCoins = JNIActivity.class.getDeclaredMethod("grabCoins");
        grabBars.setAccessible(true);
        grabCoins.setAccessible(true);
        // Grabbing resets the count, as RewardsTest checks, so the second grabBars prints 0 after
        // the first has returned the 3 bars.
        System.out.println("grabBars " + grabBars.invoke(main) + ", grabCoins " + grabCoins.invoke(main)
                + ", grabBars again " + grabBars.invoke(main));
        Kiip.getInstance().handOutPoptart(new Poptart("You earned a reward!"));
        // The poptart handed out above is shown as a toast posted to the main looper, so the toast
        // text is only read after settle().
        main.saveMoment("level_3_complete");
        settle();
        System.out.println("poptart shown: " + ShadowToast.getTextOfLatestToast());

        // Analytics: the stand-in agent writes each call to the log.
        ZaldarenFlurry flurry = new ZaldarenFlurry();
        // Session start, event build with one parameter, send, gender and session end are called
        // in the order a game would use them; the loop below prints the log entries in the order
        // they were written.
        flurry.zaldarenFlurryStartSession("EXAMPLE_KEY");
        flurry.zaldarenFlurryCreateEvent("level_complete");
        flurry.zaldarenFlurryAddEventParam("level", "3");
        flurry.zaldarenFlurrySendEvent();
        flurry.zaldarenFlurrySetGender(true);
        flurry.zaldarenFlurryEndSession();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            System.out.println("analytics agent: " + item.msg);
        }

        // Install report, sent to a server on this machine.
        final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();
        // Port 0 lets the system pick a free port on loopback, and a backlog of 0 asks for the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // A length of -1 sends a 200 with no body; the method and URI are queued only
                // after the exchange is closed.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            }
        });
        server.start();
        // The report URL is a static field, so pointing it at this server's port stays in effect
        // for the rest of the JVM.
        DownloadsTrackingTools.s_ReportUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/installs?";
        new DownloadsTrackingTools().DTT_sendReport("example_app");
        // poll gives up after ten seconds and prints null, so a report that never arrives does not
        // hang the run.
        System.out.println("report server received: " + received.poll(10, TimeUnit.SECONDS));
        server.stop(0);

        // Payment extension: the billing stand-in records a paid payment only on a call like
        // Fortumo.completePayment, and ends its payment UI only on Fortumo.finishPaymentUi.
        NativePayments payments = new NativePayments();
        // The request is given service id, secret, product, price and consumable flag before
        // makePayment, which reads them from the request object.
        Object request = payments.payment_request_create();
        payments.payment_request_setService(request, "example_service", "example_secret");
        payments.payment_request_setConsumable(request, false);
        payments.payment_request_setProductName(request, "golden_bird");
        payments.payment_request_setPriceAmount(request, "0.99");
        // The second makePayment runs while the first payment UI is still open, so the two printed
        // results show how an overlapping payment is answered.
        System.out.println("makePayment " + payments.makePayment(request) + ", again while open "
                + payments.makePayment(request));
        // The payment UI is the activity started for result by makePayment; the shadow returns and
        // removes that entry, so it is read once only.
        Intent paymentUi = shadowOf(main).getNextStartedActivityForResult().intent;
        Fortumo.completePayment(main, paymentUi, Fortumo.MESSAGE_STATUS_BILLED);
        settle();
        Fortumo.finishPaymentUi(main, paymentUi);
        settle();
        Object service = payments.service_request_create();
        payments.service_request_setService(service, "example_service", "example_secret");
        // findService uses request id 1 and findPayment reuses the payment request with id 2; the
        // single settle() that follows delivers both callbacks.
        payments.findService(service, 1);
        payments.findPayment(request, 2);
        settle();
    }
}
