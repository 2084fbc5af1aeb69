/*
 * Checks what starting Main wires up and how rewards reach the game. Setup must publish the
 * activity in the static fields of JNIActivity and LoaderActivity, create the ad client's connect
 * instance and open a rewards session that stop closes again. Rewards granted through Kiip are
 * summed by content name and read back by grab calls that reset them, and a saved moment's poptart
 * appears as a toast only once the main looper runs.
 */
package com.zaldaren.bbjni;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ideaworks3d.marmalade.LoaderActivity;
import com.tapjoy.TapjoyConnect;
import com.zaldaren.bubble_birds2_free.noads.Main;

import me.lorlato.sdk.Kiip;
import me.lorlato.sdk.Poptart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    @Test
    public void mainStartsClientsAndRewardsSessionFollowsStartAndStop() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        // Confirms that Main is the activity the manifest names for the launcher.
        assertEquals(Main.class.getName(), controller.get().getPackageManager()
                .getLaunchIntentForPackage(controller.get().getPackageName()).getComponent().getClassName());
        assertSame(controller.get(), JNIActivity.m_pActivity);
        assertSame(controller.get(), LoaderActivity.m_Activity);
        assertNotNull(TapjoyConnect.getTapjoyConnectInstance());
        assertTrue(Kiip.getInstance().isSessionActive());
        controller.pause().stop();
        assertFalse(Kiip.getInstance().isSessionActive());
    }

    @Test
    public void rewardsAddUpByNameAndGrabResets() {
        JNIActivity main = Robolectric.buildActivity(Main.class).setup().get();
        Kiip kiip = Kiip.getInstance();
        // The two "bar" grants add up to 5, and "gems" is counted by neither grab.
        kiip.giveContent("bar", 2, "Bars", null);
        kiip.giveContent("bar", 3, "Bars", null);
        kiip.giveContent("coins", 7, "Coins", null);
        kiip.giveContent("gems", 11, "Gems", null);
        assertEquals(5, main.grabBars());
        // A grab returns the running total and resets it, so the second call yields 0.
        assertEquals(0, main.grabBars());
        assertEquals(7, main.grabCoins());
        assertEquals(0, main.grabCoins());
    }

    @Test
    public void savedMomentShowsItsPoptartOnTheUiThread() throws Exception {
        final Main main = Robolectric.buildActivity(Main.class).setup().get();
        Kiip.getInstance().handOutPoptart(new Poptart("Free coins!"));
        // saveMoment is called from another thread; the toast must be posted to the main looper,
        // so it is absent until the looper is idled.
        Thread game = new Thread(new Runnable() {
            public void run() {
                main.saveMoment("level_1");
            }
        });
        game.start();
        game.join();
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Free coins!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noPoptartOrAFailedSaveShowsNothing() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Saving a moment with no poptart handed out shows nothing.
        main.saveMoment("level_1");
        Kiip.getInstance().handOutPoptart(new Poptart("Free coins!"));
        // With the next moment set to fail, the poptart handed out above is not shown either.
        Kiip.getInstance().failNextMoment(new Exception("offline"));
        main.saveMoment("level_2");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }
}
