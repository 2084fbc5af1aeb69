/*
 * Robolectric tests that drive ZaldarenFlurry and DownloadsTrackingTools inside a started Main
 * activity and check what they emit. The analytics tests compare, in order, the messages captured
 * under the "FlurryAgent" log tag, so they hold only while the agent logs one line per call. The
 * install-report tests point the report URL at a local HTTP server and compare the method and raw
 * query it receives.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zaldaren.bubble_birds2_free.noads.Main;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    Main main;
    /**
     * JUnit makes a new test object for every test method, so each test starts with a fresh
     * instance and no event carried over.
     */
    ZaldarenFlurry flurry = new ZaldarenFlurry();

    @Before
    public void startMain() {
        // setup() runs the activity through its start-up lifecycle; the log is cleared afterwards
        // so start-up messages do not appear in the expected lists.
        main = Robolectric.buildActivity(Main.class).setup().get();
        ShadowLog.clear();
    }

    /**
     * Message text only, in the order it was logged.
     */
    static List<String> logged(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void sessionAndSettingsReachTheAgent() {
        flurry.zaldarenFlurryStartSession("KEY");
        flurry.zaldarenFlurrySetContinueSessionMillis(30000);
        flurry.zaldarenFlurrySetReportLocation(true);
        flurry.zaldarenFlurrySetUseHTTPS(false);
        flurry.zaldarenFlurrySetLoggingState(true);
        flurry.zaldarenFlurryLogUncaughtExceptions(false);
        flurry.zaldarenFlurryEndSession();
        assertEquals(Arrays.asList("onStartSession Main KEY", "setContinueSessionMillis 30000", "setReportLocation true",
                "setUseHttps false", "setLogEnabled true", "setCaptureUncaughtExceptions false", "onEndSession Main"),
                logged("FlurryAgent"));
    }

    @Test
    public void eventIsSentOnceAfterCreateWithItsLastParamValues() {
        // Parameters, the timed flag and a send before any createEvent produce no log line;
        // "level" is later logged as not timed, so the earlier flag did not carry over.
        flurry.zaldarenFlurryAddEventParam("ignored", "1");
        flurry.zaldarenFlurrySetIsEventTimed(true);
        flurry.zaldarenFlurrySendEvent();
        flurry.zaldarenFlurryCreateEvent("level");
        flurry.zaldarenFlurrySendEvent();
        // A second send of the same event logs nothing, which is why "level" appears once.
        flurry.zaldarenFlurrySendEvent();
        flurry.zaldarenFlurryCreateEvent("boss");
        flurry.zaldarenFlurryAddEventParam("hp", "1");
        // A repeated key replaces its value, giving {hp=2}.
        flurry.zaldarenFlurryAddEventParam("hp", "2");
        flurry.zaldarenFlurrySetIsEventTimed(true);
        flurry.zaldarenFlurrySendEvent();
        flurry.zaldarenFlurryEndTimedEvent("boss");
        assertEquals(Arrays.asList("logEvent level false", "logEvent boss {hp=2} true", "endTimedEvent boss"),
                logged("FlurryAgent"));
    }

    @Test
    public void errorsPageViewsAndUserReachTheAgent() {
        flurry.zaldarenFlurryLogError("E1", "boom", "Game");
        flurry.zaldarenFlurryLogPageView();
        flurry.zaldarenFlurrySetUserID("u7");
        flurry.zaldarenFlurrySetUserAge(30);
        // true is logged as gender 1 and false as 0.
        flurry.zaldarenFlurrySetGender(true);
        flurry.zaldarenFlurrySetGender(false);
        assertEquals(Arrays.asList("onError E1 boom Game", "onPageView", "setUserId u7", "setAge 30", "setGender 1",
                "setGender 0"), logged("FlurryAgent"));
    }

    /** Sends a report to a server on this machine and returns the query it received. */
    String report(String deviceId, String androidId, String mac) throws Exception {
        // Hands the query from the server's handler thread to the test thread.
        final LinkedBlockingQueue<String> queries = new LinkedBlockingQueue<String>();
        // Port 0 lets the system choose a free port, read back from getAddress() below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/installs", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // -1 means a response with no body; the query is queued after the reply is sent.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                queries.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery());
            }
        });
        server.start();
        try {
            // Ends in "?" because the report appends its parameters right after it: the expected
            // raw query starts with "appid".
            DownloadsTrackingTools.s_ReportUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/installs?";
            shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
            Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
            WifiInfo wifi = ShadowWifiInfo.newInstance();
            shadowOf(wifi).setMacAddress(mac);
            shadowOf((WifiManager) main.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
            new DownloadsTrackingTools().DTT_sendReport("app1");
            // Waits up to 10 seconds; null comes back if no request arrived, and the assertion
            // then fails.
            return queries.poll(10, TimeUnit.SECONDS);
        } finally {
            // In finally so the server stops even when the report throws.
            server.stop(0);
        }
    }

    @Test
    public void installReportSendsAppAndDeviceIdentifiers() throws Exception {
        // Parameters arrive in this fixed order, with the MAC address's colons encoded as %3A.
        assertEquals("GET appid=app1&device_id=dev1&android_id=and1&mac_address=aa%3Abb%3Acc",
                report("dev1", "and1", "aa:bb:cc"));
    }

    @Test
    public void installReportDropsMissingIdentifiers() throws Exception {
        // Null identifiers are left out of the query, not sent empty.
        assertEquals("GET appid=app1", report(null, null, null));
        // DTT_writeString logs its text under the "DTT" tag.
        new DownloadsTrackingTools().DTT_writeString("hello");
        assertEquals(Arrays.asList("hello"), logged("DTT"));
    }
}
