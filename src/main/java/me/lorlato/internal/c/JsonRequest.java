package me.lorlato.internal.c;

import java.util.ArrayList;

import org.json.JSONObject;

import me.lorlato.internal.b.JsonParser;

/**
 * JSON request. Only these three Content-Type values, matched exactly, are accepted.
 */
public class JsonRequest extends CheckedRequest {

    /**
     * Null until deliver parses a response without error, and stays null if parsing fails.
     */
    public JSONObject json;

    public JsonRequest(String method, String uri) {
        super(method, uri);

        // Exact matches only, so "application/json; charset=utf-8" is rejected.
        ArrayList<String> contentTypes = new ArrayList<String>();
        contentTypes.add("application/json");
        contentTypes.add("text/json");
        contentTypes.add("text/javascript");

        setExpectedContentTypes(contentTypes);
    }

    @Override
    public void setCallback(final HttpRequest.Callback callback) {
        // A null callback passes through unchanged. Otherwise the wrapper hands on the parsed JSON
        // instead of the raw bytes. Errors reach the original callback only if it implements
        // ErrorCallback; otherwise they are dropped.
        super.setCallback(
                callback == null ? callback : new ErrorCallback() {
                    @Override
                    public void onError(HttpRequest request, Exception error) {
                        if (callback instanceof ErrorCallback) {
                            ((ErrorCallback) callback).onError(request, error);
                        }
                    }

                    @Override
                    public void onResult(HttpRequest request, Object result) {
                        callback.onResult(request, getJson());
                    }
                }
        );
    }

    @Override
    protected void deliver() {
        // getError() runs the status and Content-Type checks first, so a rejected response is never
        // parsed. A parse failure becomes the error, and the callback then sees it.
        if (getError() == null) {
            try {
                parseResponse();
            } catch (Exception ex) {
                // getError returns this from now on, because CheckedRequest computes an error only
                // while none is set.
                setError(ex);
            }
        }
        super.deliver();
    }

    // Parses the response body as JSON.
    protected void parseResponse() throws Exception {
        // Runs on the delivering thread, just before the callback.
        json = JsonParser.parse(getResponseBody());
    }

    public JSONObject getJson() {
        return json;
    }
}
