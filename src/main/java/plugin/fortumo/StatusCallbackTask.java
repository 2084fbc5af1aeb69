/*
 * Forwards a payment response to native code through OnStatusChangeCallback. It passes 0 when the
 * plugin.fortumo.UI_STATE_CHANGE preference is true and -1 when it is false or unset; the flag is
 * read when run executes, not when the task is created.
 */
package plugin.fortumo;

import android.content.Context;

import com.ideaworks3d.marmalade.LoaderActivity;

class StatusCallbackTask implements Runnable {

    final PaymentStatusReceiver receiver;
    final PaymentResponse response;

    StatusCallbackTask(PaymentStatusReceiver receiver, PaymentResponse response) {
        this.receiver = receiver;
        this.response = response;
    }

	@Override
	public void run() {
        boolean ui = LoaderActivity.m_Activity.getSharedPreferences(
            "com.fortumo.android.PREFS", Context.MODE_PRIVATE).getBoolean(
                "plugin.fortumo.UI_STATE_CHANGE",false);
        receiver.loader.OnStatusChangeCallback(response,
            ui ? 0 : -1
        );
    }
}
