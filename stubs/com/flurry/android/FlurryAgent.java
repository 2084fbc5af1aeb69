/*
 * Each method only formats its name and arguments into one Log.i line; unlike the real agent, no
 * session is kept and no event is sent anywhere.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics agent: no analytics service is reached. Each call is written to the
 * Android log under the tag "FlurryAgent", with its values.
 */
public class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static void log(String call, Object... values) {
        StringBuilder line = new StringBuilder(call);
        for (Object value : values) {
            line.append(' ').append(value);
        }
        Log.i(TAG, line.toString());
    }

    public static void onStartSession(Context context, String apiKey) {
        log("onStartSession", context.getClass().getSimpleName(), apiKey);
    }

    public static void onEndSession(Context context) {
        log("onEndSession", context.getClass().getSimpleName());
    }

    public static void setContinueSessionMillis(long millis) {
        log("setContinueSessionMillis", millis);
    }

    public static void setReportLocation(boolean reportLocation) {
        log("setReportLocation", reportLocation);
    }

    public static void setUseHttps(boolean useHttps) {
        log("setUseHttps", useHttps);
    }

    public static void setLogEnabled(boolean logEnabled) {
        log("setLogEnabled", logEnabled);
    }

    public static void logEvent(String eventId, boolean timed) {
        log("logEvent", eventId, timed);
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        log("logEvent", eventId, parameters, timed);
    }

    public static void endTimedEvent(String eventId) {
        log("endTimedEvent", eventId);
    }

    public static void onError(String errorId, String message, String errorClass) {
        log("onError", errorId, message, errorClass);
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
        log("setCaptureUncaughtExceptions", capture);
    }

    public static void onPageView() {
        log("onPageView");
    }

    public static void setUserId(String userId) {
        log("setUserId", userId);
    }

    public static void setAge(int age) {
        log("setAge", age);
    }

    public static void setGender(byte gender) {
        log("setGender", gender);
    }
}
