package me.lorlato.internal.c;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Request that turns an unexpected status code or Content-Type into an error. The error reaches
 * callbacks that implement CheckedRequest.ErrorCallback.
 */
public class CheckedRequest extends HttpRequest {

    private int[] expectedStatusCodes;
    /**
     * Null disables the Content-Type check. Matching is exact, so a header with parameters, such
     * as a charset, does not match.
     */
    private ArrayList<String> expectedContentTypes;

    public CheckedRequest(String method, String uri) {
        super(method, uri);
    }

    public void setExpectedContentTypes(ArrayList<String> expectedContentTypes) {
        this.expectedContentTypes = expectedContentTypes;
    }

    @Override
    public void setCallback(final HttpRequest.Callback callback) {

        // replace the callback that we store with our own callback
        // that delegates to the callback defined by the implementing class
        if (callback != null && callback instanceof ErrorCallback) {
            super.setCallback(new HttpRequest.Callback() {
                @Override
                public void onResult(HttpRequest request, Object result) {
                    // Checked at delivery time, so errors set after the response arrives are still
                    // reported.
                    Exception error = getError();
                    if (error != null) {
                        ((ErrorCallback) callback).onError(request, error);
                    } else {
                        callback.onResult(request, result);
                    }
                }
            });
        } else {
            // Callbacks that do not implement ErrorCallback get onResult even when there is an
            // error, and must call getError themselves.
            super.setCallback(callback);
        }
    }

    @Override
    public Exception getError() {

        // the error must be "calculated" at the last possible moment
        // otherwise subclasses can't report errors after the request
        // has completed, but before a callback method has been called
        if (error == null) {
            // Stays 0 when no response code was read.
            int responseCode = getResponseCode();
            // Null when no response headers arrived, and null is not in any list set here, so it
            // fails the check.
            String contentType = getResponseHeader("Content-Type");

            if (expectedStatusCodes != null && !isExpected(expectedStatusCodes, responseCode)) {
                error = new UnexpectedResponseException("Expected status code " + Arrays.toString(expectedStatusCodes) + ", got " + responseCode);
            } else if (expectedContentTypes != null && !expectedContentTypes.contains(contentType)) {
                error = new UnexpectedResponseException("Expected Content-Type " + Arrays.toString(expectedContentTypes.toArray()) + ", got " + contentType);
            }
        }

        // Once an error is set it is returned as it is and the checks are not run again.
        return super.getError();
    }

    /**
     * An empty array accepts no status code.
     */
    protected static boolean isExpected(int[] expected, int actual) {
        for (int expectedCode : expected) {
            if (actual == expectedCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * For a request with an error, onError is called instead of onResult, never both.
     */
    public static interface ErrorCallback extends HttpRequest.Callback {
        public void onError(HttpRequest request, Exception error);
    }
}
