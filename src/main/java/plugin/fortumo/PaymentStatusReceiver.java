package plugin.fortumo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ideaworks3d.marmalade.LoaderActivity;

/**
 * Keeps each payment status broadcast as the loader's pending response and delivers it to native
 * code on the UI thread.
 */
class PaymentStatusReceiver
        extends BroadcastReceiver {

    final S3ELoader loader;

    PaymentStatusReceiver(S3ELoader loader) {
        this.loader = loader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PaymentResponse response = new PaymentResponse(intent.getExtras());
        // Stored before the UI-thread post, so the response is pending as soon as the broadcast
        // arrives; a later broadcast replaces it.
        loader.pendingResponse = response;
        LoaderActivity.m_Activity.runOnUiThread(new StatusCallbackTask(this, response));
    }
}
