package me.lorlato.sdk;

import android.app.Application;

/**
 * Stand-in for the rewards service's client: no service is reached. No reward content or poptart
 * comes unless a test's own call hands one in (giveContent, handOutPoptart, failNextMoment).
 */
public class Kiip {

    public interface OnContentListener {
        void onContent(Kiip kiip, String content, int quantity, String name, String data);
    }

    public interface Callback {
        void onFinished(Kiip kiip, Poptart poptart);

        void onFailed(Kiip kiip, Exception exception);
    }

    private static Kiip instance;

    private OnContentListener onContentListener;
    private boolean sessionActive;
    private Poptart nextPoptart;
    private Exception nextFailure;

    private Kiip() {
    }

    public static Kiip init(Application application, String appKey, String appSecret) {
        return new Kiip();
    }

    public static void setInstance(Kiip kiip) {
        instance = kiip;
    }

    public static Kiip getInstance() {
        return instance;
    }

    public void setOnContentListener(OnContentListener listener) {
        onContentListener = listener;
    }

    public void startSession(Callback callback) {
        sessionActive = true;
        finish(callback, null);
    }

    public void endSession(Callback callback) {
        sessionActive = false;
        finish(callback, null);
    }

    public boolean isSessionActive() {
        return sessionActive;
    }

    /**
     * Answers with the poptart or failure a test handed in, once; with neither, with no poptart.
     */
    public void saveMoment(String momentId, Callback callback) {
        Exception failure = nextFailure;
        Poptart poptart = nextPoptart;
        nextFailure = null;
        nextPoptart = null;
        if (failure != null) {
            callback.onFailed(this, failure);
        } else {
            finish(callback, poptart);
        }
    }

    private void finish(Callback callback, Poptart poptart) {
        if (callback != null) {
            callback.onFinished(this, poptart);
        }
    }

    /** A test's call: the next saved moment answers with this poptart. */
    public void handOutPoptart(Poptart poptart) {
        nextPoptart = poptart;
    }

    /** A test's call: the next saved moment fails with this exception. */
    public void failNextMoment(Exception failure) {
        nextFailure = failure;
    }

    /** A test's call: reward content arrives at the content listener. */
    public void giveContent(String content, int quantity, String name, String data) {
        if (onContentListener != null) {
            onContentListener.onContent(this, content, quantity, name, data);
        }
    }
}
