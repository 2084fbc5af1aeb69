package plugin.fortumo;

import com.fortumo.android.PaymentRequestBuilder;

/**
 * A payment request that native code builds through S3ELoader's payment_request_* calls.
 */
class PaymentRequest
        extends PaymentRequestBuilder {

    final S3ELoader loader;

    /**
     * Ties the request to the loader whose payment_request_* calls build it.
     */
    public PaymentRequest(S3ELoader loader) {
        this.loader = loader;
    }
}
