/*
 * Adds plain getters over PaymentEvent's final fields. The values are fixed when the constructor
 * reads the broadcast's Bundle, so each getter returns the same value on every call, null for a
 * string extra the broadcast lacked.
 */
package plugin.fortumo;

import android.os.Bundle;

/**
 * A payment status broadcast's values, read by native code through S3ELoader's
 * payment_response_* calls.
 */
class PaymentResponse
        extends PaymentEvent {

    PaymentResponse(Bundle extras) {
        super(extras);
    }

    /**
     * 0 when the broadcast carried no billing status.
     */
    int getBillingStatus() {
        return billingStatus;
    }

    String getCreditAmount() {
        return creditAmount;
    }

    String getCreditName() {
        return creditName;
    }

    String getMessageId() {
        return messageId;
    }

    String getPriceAmount() {
        return priceAmount;
    }

    String getPriceCurrency() {
        return priceCurrency;
    }

    String getProductName() {
        return productName;
    }

    String getPaymentCode() {
        return paymentCode;
    }

    String getServiceId() {
        return serviceId;
    }

    String getUserId() {
        return userId;
    }

    String getSku() {
        return sku;
    }
}
