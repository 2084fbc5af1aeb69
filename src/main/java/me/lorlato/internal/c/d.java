package me.lorlato.internal.c;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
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
public class d implements Runnable {

    /**
     * Receives the request and its result on the thread that created the request.
     */
    public static interface a {
        public void a(d request, Object result);
    }

    protected final b f;
    protected final List<Header> g;
    protected InputStream i;

    /**
     * Connect and read timeouts in milliseconds, 10 seconds each.
     */
    protected int d_2 = 10 * 1000;
    protected int e = 10 * 1000;
    /**
     * -1 selects chunked streaming. Zero or more is sent as a fixed length.
     */
    protected int h = -1;

    protected Exception n;

    /**
     * If this callback is provided, this callback will be posted to the thread that created this request and run there
     * when this request has completed.
     */
    protected a c_2;

    /**
     * The response body bytes.
     */
    protected byte[] m;

    /**
     * The response code is 0 until a valid response code is read from the server.
     */
    int k;

    /**
     * The response headers. Each map is keyed by header name, and has a List of the header values, in case a header is
     * returned twice.
     */
    Map<String, List<String>> j;

    /**
     * If this field is set before running, the response body will be streamed to this output stream instead of being
     * written to an internal {@link java.io.ByteArrayOutputStream}. This output stream will be closed after the request
     * has completed.
     *
     * This overrides {@link #m}, which will always be null when this stream is used.
     */
    protected OutputStream l;

    /**
     * The Future of this task; when it has been cancelled, no result is delivered.
     */
    Future<?> b_3;

    /**
     * Created on the constructing thread. That thread needs a Looper, and completion callbacks are
     * posted back to it.
     */
    private final Handler o = new Handler();

    protected volatile c a = c.READY;

    public d(String method, String uri) {
        f = new b(method, uri);
        g = new LinkedList<Header>();
        l = null;
    }

    /**
     * Set a callback to be run when this request has completed.
     */
    public void a(a callback) {
        this.c_2 = callback;
    }

    public RequestLine b() {
        return f;
    }

    public String c() {
        return f.getUri();
    }

    /**
     * Add a header to the request.
     *
     * @param name  The name of the header
     * @param value The value of the header
     */
    public void a(String name, String value) {
        g.add(new BasicHeader(name, value));
    }

    /**
     * If this argument is set, it will stream the request body using a fixed length. To use chunked mode, set the value
     * to -1.
     */
    public void a(int length) {
        h = length;
    }

    /**
     * Set the request body to stream.
     */
    public void a(InputStream stream) {
        i = stream;
    }

    /**
     * Retrieve the value of an HTTP response header. Returns null when that header does not exist.
     */
    public String a(String name) {
        // Tries the exact name, then the lowercase form. Repeated values are joined with ";".
        if (j != null) {
            if (j.containsKey(name)) {
                return TextUtils.join(";", j.get(name));
            } else if (j.containsKey(name.toLowerCase())) {
                return TextUtils.join(";", j.get(name.toLowerCase()));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public int d() {
        return k;
    }

    public byte[] e() {
        return m;
    }

    public Exception a() {
        return n;
    }

    /**
     * WARNING: Prefer not to use this method; instead let the error be set during the request.
     */
    public void a(Exception ex) {
        n = ex;
    }

    @Override
    public void run() {

        // A request runs only once. A second run throws, whether the first is still running or
        // finished.
        if (a != c.READY) {
            switch (a) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }

        a = c.RUNNING;

        try {
            h();
        } catch (IOException ex) {
            // An error set earlier through a(Exception) takes precedence over the I/O failure.
            if (n == null) {
                n = ex;
            }
        }

        // Reached on success and on I/O failure, so a callback is delivered unless the task was
        // cancelled.
        f();
    }

    private void h() throws IOException {
        URL url = new URL(f.getUri());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setConnectTimeout(d_2);
        connection.setReadTimeout(e);

        if (i != null) {
            connection.setDoOutput(true);
            if (h >= 0) {
                connection.setFixedLengthStreamingMode(h);
            } else {
                // A chunk length of 0 lets HttpURLConnection use its default chunk size.
                connection.setChunkedStreamingMode(0);
            }
        }

        IOException deferredException = null;

        try {
            long beforeConnect = SystemClock.elapsedRealtime();

            connection.setRequestMethod(f.getMethod());

            // Headers must be added before the body is written, because writing opens the
            // connection.
            for (Header header : g) {
                connection.addRequestProperty(header.getName(), header.getValue());
            }

            if (i != null) {
                a(connection, i);
                i.close();
            }

            if (l == null) {
                ByteArrayOutputStream responseStream = new ByteArrayOutputStream();
                a(connection, responseStream);
                m = responseStream.toByteArray();
                responseStream.close();
            } else {
                try {
                    a(connection, l);
                } finally {
                    l.close();
                }
            }

            // Read after the body has been consumed. It stays 0 if an exception was thrown
            // earlier.
            k = connection.getResponseCode();

            j = connection.getHeaderFields();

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

    private void a(HttpURLConnection connection, InputStream inputStream) throws IOException {
        OutputStream output = connection.getOutputStream();
        byte[] buffer = new byte[1024];

        int bytesRead = 0;

        while ((bytesRead = inputStream.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }

        output.close();
    }

    private void a(HttpURLConnection connection, OutputStream outputStream) throws IOException {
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

            input.close();
        }
    }

    protected void f() {
        // A cancelled task delivers nothing and never reaches FINISHED.
        if (b_3 != null && b_3.isCancelled()) {
            return;
        }

        a = c.FINISHED;

        // Delivers immediately if already on the creating thread, otherwise posts there.
        if (o.getLooper().equals(Looper.myLooper())) {
            g();
        } else {
            o.post(new Runnable() {
                @Override
                public void run() {
                    g();
                }
            });
        }
    }

    protected void g() {
        if (c_2 != null) {
            // Passes the raw body bytes, which are null when the body was streamed to l.
            c_2.a(this, e());
        }
    }

    public enum c {
        READY, RUNNING, FINISHED
    }

    private static class b implements RequestLine {

        static final ProtocolVersion a = new ProtocolVersion("HTTP", 1, 1);

        private String b;
        private String c;
        private ProtocolVersion d;

        public b(String method, String uri) {
            this(method, uri, a);
        }

        public b(String method, String uri, ProtocolVersion version) {
            a(method);
            b(uri);
            a(version);
        }

        @Override
        public String getMethod() {
            return b;
        }

        public void a(String method) {
            // Stored in upper case, so "get" becomes "GET".
            this.b = method.toUpperCase();
        }

        public String getUri() {
            return c;
        }

        public void b(String uri) {
            this.c = uri;
        }

        @Override
        public ProtocolVersion getProtocolVersion() {
            return d;
        }

        public void a(ProtocolVersion version) {
            this.d = version;
        }

        public String toString() {
            return b + " " + c + " " + d;
        }
    }
}
