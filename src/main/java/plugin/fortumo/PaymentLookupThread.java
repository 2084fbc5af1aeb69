package plugin.fortumo;

import com.fortumo.android.Fortumo;
import com.ideaworks3d.marmalade.LoaderActivity;

/**
 * Queries a non-consumable product's status off the UI thread, then delivers it to native code on
 * the UI thread with the caller's id.
 */
class PaymentLookupThread
        extends Thread {
    final S3ELoader loader;
    final String serviceId;
    final String appSecret;
    final String productName;
    final int requestId;

    PaymentLookupThread(S3ELoader loader, String serviceId, String appSecret, String productName, int requestId) {
        this.loader = loader;
        this.serviceId = serviceId;
        this.appSecret = appSecret;
        this.productName = productName;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // The lookup runs on this thread, off the UI thread; status is final so the Runnable below
        // can capture it.
        final int status = Fortumo.getNonConsumablePaymentStatus(LoaderActivity.m_Activity, productName, serviceId, appSecret);
        // The result reaches native code through the UI thread, and requestId lets the caller
        // match it to its own findPayment call.
        LoaderActivity.m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.OnFindPaymentCallback(status, requestId);
            }
        });
    }
}
