package me.lorlato.internal.c;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Request that turns an unexpected status code or Content-Type into an error. The error reaches
 * callbacks that implement c.a.
 */
public class c extends d {

    private int[] o;
    private ArrayList<String> p;

    public c(String method, String uri) {
        super(method, uri);
    }

    public void a(ArrayList<String> expectedContentTypes) {
        this.p = expectedContentTypes;
    }

    @Override
    public void a(final d.a callback) {

        // replace the callback that we store with our own callback
        // that delegates to the callback defined by the implementing class
        if (callback != null && callback instanceof me.lorlato.internal.c.c.a) {
            super.a(new d.a() {
                @Override
                public void a(d request, Object result) {
                    // Checked at delivery time, so errors set after the response arrives are still
                    // reported.
                    Exception error = me.lorlato.internal.c.c.this.a();
                    if (error != null) {
                        me.lorlato.internal.c.c.a callbackWithError = (me.lorlato.internal.c.c.a) callback;
                        callbackWithError.a(request, error);
                    } else {
                        callback.a(request, result);
                    }
                }
            });
        } else {
            super.a(callback);
        }
    }

    @Override
    public Exception a() {

        // the error must be "calculated" at the last possible moment
        // otherwise subclasses can't report errors after the request
        // has completed, but before a callback method has been called
        if (n == null) {
            int responseCode = d();
            String contentType = a("Content-Type");

            if (o != null && !a(o, responseCode)) {
                n = new me.lorlato.internal.c.b("Expected status code " + Arrays.toString(o) + ", got " + responseCode);
            } else if (p != null && !p.contains(contentType)) {
                n = new me.lorlato.internal.c.b("Expected Content-Type " + Arrays.toString(p.toArray()) + ", got " + contentType);
            }
        }

        return super.a();
    }

    protected static boolean a(int[] expected, int actual) {
        for (int expectedCode : expected) {
            if (actual == expectedCode) {
                return true;
            }
        }
        return false;
    }

    public static interface a extends d.a {
        public void a(d request, Exception error);
    }
}
