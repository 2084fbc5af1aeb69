/*
 * Each setter only stores an extra under the library's prefix; build copies the bundle, so setters
 * called afterwards leave an already built request unchanged.
 */
package com.fortumo.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the payment library's request builder: the built request becomes the intent that
 * starts the payment UI, its values as extras. Requests are consumable unless set otherwise.
 */
public class PaymentRequestBuilder {

    private final Bundle extras = new Bundle();

    public PaymentRequestBuilder() {
        setConsumable(true);
    }

    public void setService(String serviceId, String appSecret) {
        extras.putString(Fortumo.EXTRA + "SERVICE_ID", serviceId);
        extras.putString(Fortumo.EXTRA + "APP_SECRET", appSecret);
    }

    /** Product type 0 is consumable, 1 non-consumable. */
    public void setConsumable(boolean consumable) {
        extras.putInt(Fortumo.EXTRA + "PRODUCT_TYPE", consumable ? 0 : 1);
    }

    public void setCreditsMultiplier(double multiplier) {
        extras.putDouble(Fortumo.EXTRA + "CREDITS_MULTIPLIER", multiplier);
    }

    public void setDisplayString(String displayString) {
        extras.putString(Fortumo.EXTRA + "DISPLAY_STRING", displayString);
    }

    public void setIcon(int icon) {
        extras.putInt(Fortumo.EXTRA + "ICON", icon);
    }

    public void setPriceAmount(String amount) {
        extras.putString(Fortumo.EXTRA + "PRICE_AMOUNT", amount);
    }

    public void setPriceCurrency(String currency) {
        extras.putString(Fortumo.EXTRA + "PRICE_CURRENCY", currency);
    }

    public void setProductName(String productName) {
        extras.putString(Fortumo.EXTRA + "PRODUCT_NAME", productName);
    }

    public BuiltRequest build() {
        return new BuiltRequest(new Bundle(extras));
    }

    public static class BuiltRequest {

        private final Bundle extras;

        BuiltRequest(Bundle extras) {
            this.extras = extras;
        }

        public Intent toIntent(Context context) {
            return new Intent("com.fortumo.android.PAYMENT").setPackage(context.getPackageName()).putExtras(extras);
        }
    }
}
