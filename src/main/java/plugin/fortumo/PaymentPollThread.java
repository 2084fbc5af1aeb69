/*
 * Polls the Fortumo preferences every 100 ms until the UI-finished flag reads true, then clears
 * the loader's disabled flag so another payment may start.
 */
package plugin.fortumo;

import android.content.Context;
import android.content.SharedPreferences;

import com.ideaworks3d.marmalade.LoaderActivity;

/**
 * Waits until the payment UI reports it has finished, then lets the next payment start.
 */
class PaymentPollThread
        extends Thread {
    final S3ELoader loader;

    PaymentPollThread(S3ELoader loader) {
        this.loader = loader;
        // A daemon thread, so a poll that never ends does not keep the process alive.
        setDaemon(true);
    }

    @Override
    public void run() {
        SharedPreferences preferences = LoaderActivity.m_Activity.getSharedPreferences(
                "com.fortumo.android.PREFS", Context.MODE_PRIVATE);
        // A missing key reads as false and keeps the loop waiting.
        while (!preferences.getBoolean("plugin.fortumo.UI_STATE_CHANGE", false)) {
            try {
                sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends the wait without re-enabling the loader.
                return;
            }
        }
        loader.disabled = false;
    }
}
