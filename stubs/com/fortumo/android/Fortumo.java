package com.fortumo.android;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

/**
 * Stand-in for the payment library: no billing service is reached and nothing is ever paid by
 * itself. Payments are kept as billing messages in the library's database; only a test's own call
 * (completePayment, finishPaymentUi) records one or ends the payment UI.
 */
public class Fortumo {

    public static final int MESSAGE_STATUS_NOT_SENT = 0;
    public static final int MESSAGE_STATUS_BILLED = 2;

    public static final int SERVICE_STATUS_UNAVAILABLE = 0;
    public static final int SERVICE_STATUS_AVAILABLE = 1;

    static final String EXTRA = "com.fortumo.android.extra.";

    /** The permission status broadcasts are sent with; none are sent until it is enabled. */
    static String broadcastPermission;

    public static void enablePaymentBroadcast(Context context, String permission) {
        broadcastPermission = permission;
    }

    public static void setLoggingEnabled(boolean enabled) {
        ds.enabled = enabled;
    }

    /**
     * The status of the latest billing message for this product and service; not sent when there
     * is none.
     */
    public static int getNonConsumablePaymentStatus(Context context, String productName, String serviceId,
            String appSecret) {
        cd helper = cd.a(context);
        try {
            Cursor cursor = helper.a().rawQuery(
                    "SELECT status FROM messages WHERE product_name = ? AND service_id = ? ORDER BY _id DESC LIMIT 1",
                    new String[] { productName, serviceId });
            try {
                return cursor.moveToFirst() ? cursor.getInt(0) : MESSAGE_STATUS_NOT_SENT;
            } finally {
                cursor.close();
            }
        } finally {
            helper.b();
        }
    }

    /**
     * A test's call, in place of the billing service: records a billing message with this status
     * for the payment request and, once broadcasts are enabled, sends the status broadcast.
     * Returns the message id.
     */
    public static long completePayment(Context context, Intent request, int status) {
        ContentValues values = new ContentValues();
        values.put("service_id", request.getStringExtra(EXTRA + "SERVICE_ID"));
        values.put("product_name", request.getStringExtra(EXTRA + "PRODUCT_NAME"));
        values.put("price_amount", request.getStringExtra(EXTRA + "PRICE_AMOUNT"));
        values.put("price_currency", request.getStringExtra(EXTRA + "PRICE_CURRENCY"));
        values.put("status", status);
        cd helper = cd.a(context);
        long messageId;
        try {
            messageId = helper.a().insert("messages", null, values);
        } finally {
            helper.b();
        }
        if (broadcastPermission != null) {
            Intent broadcast = new Intent("com.fortumo.android.PAYMENT_STATUS_CHANGED");
            broadcast.putExtra(EXTRA + "BILLING_STATUS", status);
            broadcast.putExtra(EXTRA + "MESSAGE_ID", String.valueOf(messageId));
            for (String key : new String[] { "SERVICE_ID", "PRODUCT_NAME", "PRICE_AMOUNT", "PRICE_CURRENCY" }) {
                broadcast.putExtra(EXTRA + key, request.getStringExtra(EXTRA + key));
            }
            context.sendBroadcast(broadcast, broadcastPermission);
        }
        return messageId;
    }

    /**
     * A test's call, in place of the payment UI: it has finished, so the preference key that the
     * request names is set to true.
     */
    public static void finishPaymentUi(Context context, Intent request) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences("com.fortumo.android.PREFS", Context.MODE_PRIVATE).edit();
        editor.putBoolean(request.getStringExtra(EXTRA + "UI_FINISH_KEY"), true);
        ec.a(editor);
    }
}
