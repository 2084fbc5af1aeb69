package me.lorlato.internal.c;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * JSON request. Only these three Content-Type values, matched exactly, are accepted.
 */
public class e extends me.lorlato.internal.c.c {

    public JSONObject o;

    public e(String method, String uri) {
        super(method, uri);

        ArrayList<String> contentTypes = new ArrayList<String>();
        contentTypes.add("application/json");
        contentTypes.add("text/json");
        contentTypes.add("text/javascript");

        a(contentTypes);
    }

    @Override
    public void a(final d.a callback) {
        // A null callback passes through unchanged. Otherwise the wrapper hands on the parsed JSON
        // instead of the raw bytes. Errors reach the original callback only if it implements c.a;
        // otherwise they are dropped.
        super.a(
                callback == null ? callback : new me.lorlato.internal.c.c.a() {
                    @Override
                    public void a(d request, Exception error) {
                        if (callback instanceof me.lorlato.internal.c.c.a) {
                            me.lorlato.internal.c.c.a callbackWithError = (me.lorlato.internal.c.c.a) callback;
                            callbackWithError.a(request, error);
                        }
                    }

                    @Override
                    public void a(d request, Object result) {
                        callback.a(request, i());
                    }
                }
        );
    }

    @Override
    protected void g() {
        // a() runs the status and Content-Type checks first, so a rejected response is never
        // parsed. A parse failure becomes the error, and the callback then sees it.
        if (a() == null) {
            try {
                h();
            } catch (Exception ex) {
                a(ex);
            }
        }
        super.g();
    }

    // Parses the response body as JSON.
    protected void h() throws Exception {
        o = me.lorlato.internal.b.b.a(e());
    }

    public JSONObject i() {
        return o;
    }
}
