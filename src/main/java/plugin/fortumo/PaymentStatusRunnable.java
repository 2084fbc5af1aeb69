package plugin.fortumo;

/**
 * Delivers a pending response to native code once the payment UI has finished.
 */
class PaymentStatusRunnable implements Runnable {

    final PaymentPrefsListener listener;
    final PaymentResponse response;

    PaymentStatusRunnable(PaymentPrefsListener listener, PaymentResponse response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        // Code 0 tells native code the payment UI has finished.
        listener.loader.OnStatusChangeCallback(response, 0);
    }
}
