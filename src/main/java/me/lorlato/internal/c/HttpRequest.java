package me.lorlato.internal.c;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.http.Header;
import org.apache.http.ProtocolVersion;
import org.apache.http.RequestLine;
import org.apache.http.message.BasicHeader;

/**
 * An HTTP request, which is similar to a HttpURLConnection, but with the ability to use a callback instead of just
 * blocking.
 */
public class HttpRequest implements Runnable {

    /**
     * Receives the request and its result on the thread that created the request.
     */
    public static interface Callback {
        public void onResult(HttpRequest request, Object result);
    }

    /**
     * The method is stored in upper case. The URI is kept as given and parsed only when the
     * request runs.
     */
    protected final SimpleRequestLine requestLine;
    protected final List<Header> headers;
    /**
     * Closed by the request after it has been fully written.
     */
    protected InputStream body;

    /**
     * Connect and read timeouts in milliseconds, 10 seconds each.
     */
    protected int connectTimeout = 10 * 1000;
    /**
     * Zero would mean no timeout for HttpURLConnection.
     */
    protected int readTimeout = 10 * 1000;
    /**
     * -1 selects chunked streaming. Zero or more is sent as a fixed length.
     */
    protected int fixedLength = -1;

    protected Exception error;

    /**
     * If this callback is provided, this callback will be posted to the thread that created this request and run there
     * when this request has completed.
     */
    protected Callback callback;

    /**
     * The response body bytes.
     */
    protected byte[] responseBody;

    /**
     * The response code is 0 until a valid response code is read from the server.
     */
    int responseCode;

    /**
     * The response headers. Each map is keyed by header name, and has a List of the header values, in case a header is
     * returned twice.
     */
    Map<String, List<String>> responseHeaders;

    /**
     * If this field is set before running, the response body will be streamed to this output stream instead of being
     * written to an internal {@link java.io.ByteArrayOutputStream}. This output stream will be closed after the request
     * has completed.
     *
     * This overrides {@link #responseBody}, which will always be null when this stream is used.
     */
    protected OutputStream responseOutput;

    /**
     * The Future of this task; when it has been cancelled, no result is delivered.
     */
    Future<?> future;

    /**
     * Created on the constructing thread. That thread needs a Looper, and completion callbacks are
     * posted back to it.
     */
    private final Handler handler = new Handler();

    /**
     * Volatile, so a thread that only reads the state sees the latest value.
     */
    protected volatile State state = State.READY;

    public HttpRequest(String method, String uri) {
        requestLine = new SimpleRequestLine(method, uri);
        headers = new LinkedList<Header>();
        responseOutput = null;
    }

    /**
     * Set a callback to be run when this request has completed.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public RequestLine getRequestLine() {
        return requestLine;
    }

    public String getUri() {
        return requestLine.getUri();
    }

    /**
     * Add a header to the request.
     *
     * @param name  The name of the header
     * @param value The value of the header
     */
    public void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    /**
     * If this argument is set, it will stream the request body using a fixed length. To use chunked mode, set the value
     * to -1.
     */
    public void setFixedLength(int length) {
        // A fixed length must equal the number of bytes the body stream yields, or writing the
        // body fails.
        fixedLength = length;
    }

    /**
     * Set the request body to stream.
     */
    public void setBody(InputStream stream) {
        body = stream;
    }

    /**
     * Retrieve the value of an HTTP response header. Returns null when that header does not exist.
     */
    public String getResponseHeader(String name) {
        // Tries the exact name, then the lowercase form. Repeated values are joined with ";".
        if (responseHeaders != null) {
            if (responseHeaders.containsKey(name)) {
                return TextUtils.join(";", responseHeaders.get(name));
            } else if (responseHeaders.containsKey(name.toLowerCase())) {
                return TextUtils.join(";", responseHeaders.get(name.toLowerCase()));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    public byte[] getResponseBody() {
        return responseBody;
    }

    public Exception getError() {
        return error;
    }

    /**
     * WARNING: Prefer not to use this method; instead let the error be set during the request.
     */
    public void setError(Exception ex) {
        error = ex;
    }

    @Override
    public void run() {

        // A request runs only once. A second run throws, whether the first is still running or
        // finished.
        if (state != State.READY) {
            switch (state) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }

        state = State.RUNNING;

        try {
            perform();
        } catch (IOException ex) {
            // An error set earlier through setError takes precedence over the I/O failure.
            if (error == null) {
                error = ex;
            }
        }

        // Reached on success and on I/O failure, so a callback is delivered unless the task was
        // cancelled.
        finish();
    }

    private void perform() throws IOException {
        // A malformed URI throws MalformedURLException, which is an IOException, so run records it
        // as the error. No connection exists yet at this point.
        URL url = new URL(requestLine.getUri());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);

        // The streaming mode must be chosen before the connection opens.
        if (body != null) {
            connection.setDoOutput(true);
            if (fixedLength >= 0) {
                connection.setFixedLengthStreamingMode(fixedLength);
            } else {
                // A chunk length of 0 lets HttpURLConnection use its default chunk size.
                connection.setChunkedStreamingMode(0);
            }
        }

        IOException deferredException = null;

        try {
            connection.setRequestMethod(requestLine.getMethod());

            // Headers must be added before the body is written, because writing opens the
            // connection.
            for (Header header : headers) {
                connection.addRequestProperty(header.getName(), header.getValue());
            }

            if (body != null) {
                writeRequestBody(connection, body);
                body.close();
            }

            // Without a custom output, the whole body is buffered in memory.
            if (responseOutput == null) {
                ByteArrayOutputStream responseStream = new ByteArrayOutputStream();
                readResponseBody(connection, responseStream);
                responseBody = responseStream.toByteArray();
                responseStream.close();
            } else {
                // The custom output is closed even when reading fails.
                try {
                    readResponseBody(connection, responseOutput);
                } finally {
                    responseOutput.close();
                }
            }

            // Read after the body has been consumed. It stays 0 if an exception was thrown
            // earlier.
            responseCode = connection.getResponseCode();

            // Keys are as the server sent them. The status line appears under a null key.
            responseHeaders = connection.getHeaderFields();

        } catch (IOException ex) {
            deferredException = ex;
        } finally {
            // Always disconnects. Any I/O error is rethrown only after cleanup.
            connection.disconnect();
        }

        if (deferredException != null) {
            throw deferredException;
        }
    }

    private void writeRequestBody(HttpURLConnection connection, InputStream inputStream) throws IOException {
        OutputStream output = connection.getOutputStream();
        byte[] buffer = new byte[1024];

        int bytesRead = 0;

        while ((bytesRead = inputStream.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }

        // Closing the output completes the request body. The input stream is closed by the caller.
        output.close();
    }

    private void readResponseBody(HttpURLConnection connection, OutputStream outputStream) throws IOException {
        InputStream input;

        try {
            input = connection.getInputStream();
        } catch (IOException ex) {
            // Error statuses make getInputStream throw, so the body is read from the error stream
            // instead. If that is null, nothing is written.
            input = connection.getErrorStream();
        }

        if (input != null) {
            input = new BufferedInputStream(input);
            byte[] buffer = new byte[1024];

            int bytesRead = 0;

            while ((bytesRead = input.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            // Closing the buffered wrapper also closes the underlying stream. The output stream
            // stays open for the caller.
            input.close();
        }
    }

    protected void finish() {
        // A cancelled task delivers nothing and never reaches FINISHED.
        if (future != null && future.isCancelled()) {
            return;
        }

        // Set before delivery, so a callback that runs this request again gets the FINISHED error.
        state = State.FINISHED;

        // Delivers immediately if already on the creating thread, otherwise posts there.
        if (handler.getLooper().equals(Looper.myLooper())) {
            deliver();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver();
                }
            });
        }
    }

    protected void deliver() {
        // With no callback, nothing is delivered, and the results stay readable through the
        // getters.
        if (callback != null) {
            // Passes the raw body bytes, which are null when the body was streamed to responseOutput.
            callback.onResult(this, getResponseBody());
        }
    }

    /**
     * Only moves forward: READY to RUNNING in run, then RUNNING to FINISHED in finish, unless the
     * task was cancelled.
     */
    public enum State {
        READY, RUNNING, FINISHED
    }

    private static class SimpleRequestLine implements RequestLine {

        /**
         * Only reported by getProtocolVersion. perform does not use it.
         */
        static final ProtocolVersion HTTP_1_1 = new ProtocolVersion("HTTP", 1, 1);

        private String method;
        private String uri;
        private ProtocolVersion version;

        public SimpleRequestLine(String method, String uri) {
            this(method, uri, HTTP_1_1);
        }

        public SimpleRequestLine(String method, String uri, ProtocolVersion version) {
            setMethod(method);
            setUri(uri);
            setProtocolVersion(version);
        }

        @Override
        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            // Stored in upper case, so "get" becomes "GET".
            this.method = method.toUpperCase();
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        @Override
        public ProtocolVersion getProtocolVersion() {
            return version;
        }

        public void setProtocolVersion(ProtocolVersion version) {
            this.version = version;
        }

        /**
         * For example "GET /items HTTP/1.1".
         */
        public String toString() {
            return method + " " + uri + " " + version;
        }
    }
}
