/*
 * Copies the extras of one payment-status broadcast into final fields at construction, so the
 * event can be passed between the broadcast thread, the UI thread and the Lua or native side
 * without changing. A string extra the broadcast lacks reads as null; a missing billing status
 * reads as 0, Bundle.getInt's default.
 */
package plugin.fortumo;

import android.os.Bundle;

/**
 * The values of one payment status broadcast.
 */
class PaymentEvent {

    final int billingStatus;
    final String creditAmount;
    final String creditName;
    final String messageId;
    final String priceAmount;
    final String priceCurrency;
    final String productName;
    final String paymentCode;
    final String serviceId;
    final String userId;
    final String sku;

    /**
     * The Bundle must not be null: the first getInt on a null extras throws NullPointerException.
     */
    PaymentEvent(Bundle extras) {
        billingStatus = extras.getInt("com.fortumo.android.extra.BILLING_STATUS");
        creditAmount = extras.getString("com.fortumo.android.extra.CREDIT_AMOUNT");
        creditName = extras.getString("com.fortumo.android.extra.CREDIT_NAME");
        messageId = extras.getString("com.fortumo.android.extra.MESSAGE_ID");
        priceAmount = extras.getString("com.fortumo.android.extra.PRICE_AMOUNT");
        priceCurrency = extras.getString("com.fortumo.android.extra.PRICE_CURRENCY");
        productName = extras.getString("com.fortumo.android.extra.PRODUCT_NAME");
        paymentCode = extras.getString("com.fortumo.android.extra.PAYMENT_CODE");
        serviceId = extras.getString("com.fortumo.android.extra.SERVICE_ID");
        userId = extras.getString("com.fortumo.android.extra.USER_ID");
        sku = extras.getString("com.fortumo.android.extra.SKU");
    }
}
