/*
 * Tests the internal HTTP request classes against a raw-socket server on loopback whose reply is
 * steered by the request path and query. The server reads a request with plain or chunked body and
 * echoes the method, a request header and the body framing back in a header. deliver runs each
 * request on its own thread and checks that the result or error reaches the callback only after
 * the main looper idles, and on the main thread. The tests cover status, headers and body with
 * single use, the content-type check, JSON parsing, and bitmap downsampling.
 */
package me.lorlato.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import java.io.*;
import java.net.*;
import java.util.*;
import me.lorlato.internal.b.BitmapDecoder;
import me.lorlato.internal.c.CheckedRequest;
import me.lorlato.internal.c.HttpRequest;
import me.lorlato.internal.c.JsonRequest;
import me.lorlato.internal.c.UnexpectedResponseException;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    // Raw, as com.sun.net.httpserver sends "Content-type". "/TYPE?CODE" answers with that type and
    // status, "x-r: a" twice, an Echo of the request, and its body, or {"a":1} if it has none.
    ServerSocket server;
    /**
     * Base URL ending in "/", so appending a content type such as "text/plain" forms the path that
     * chooses the reply's type.
     */
    String url;
    /**
     * Set by the callback: the response bytes, a parsed value or an exception.
     */
    Object delivered;
    /**
     * The thread the callback ran on, compared with the main thread in deliver.
     */
    Thread deliveredOn;

    @Before
    public void up() throws IOException {
        // The backlog of 9 lets connections queue while one is being served; closing the socket in
        // down() makes accept throw, and the loop then sees isClosed and ends.
        server = new ServerSocket(0, 9, InetAddress.getByName("127.0.0.1"));
        url = "http://127.0.0.1:" + server.getLocalPort() + "/";
        new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    serve(s.getInputStream(), s.getOutputStream());
                } catch (IOException ex) {
                }
            }
        }).start();
    }

    @After
    public void down() throws IOException {
        server.close();
    }

    /**
     * Reads up to LF and drops CR, so both CRLF and bare LF endings work; at end of stream it
     * returns what it has, possibly "".
     */
    static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int ch; (ch = in.read()) >= 0 && ch != '\n'; ) {
            if (ch != '\r') sb.append((char) ch);
        }
        return sb.toString();
    }

    static void serve(InputStream in, OutputStream out) throws IOException {
        // Split into method, target and version; only the first two are used.
        String[] req = line(in).split(" ");
        Map<String, String> h = new HashMap<>();
        for (String l; !(l = line(in)).isEmpty(); ) {
            // Header names are lower-cased so lookups ignore case; a repeated header keeps its
            // last value.
            h.put(l.substring(0, l.indexOf(':')).toLowerCase(), l.substring(l.indexOf(':') + 1).trim());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String mode = h.get("transfer-encoding");
        if (mode != null) {
            // Chunked body: a hex size line, that many bytes, then the CRLF consumed by the loop's
            // update step; a zero size ends the loop, and the final line(in) consumes the blank
            // line after it.
            for (int n; (n = Integer.parseInt(line(in), 16)) > 0; line(in)) body.write(in.readNBytes(n));
            line(in);
        } else {
            // Without chunking, mode becomes the Content-Length value, or "0" when absent, and
            // that many bytes are read.
            mode = h.getOrDefault("content-length", "0");
            body.write(in.readNBytes(Integer.parseInt(mode)));
        }
        URI u = URI.create(req[1]);
        // An empty request body is answered with {"a":1}, so a plain GET still gets JSON back.
        byte[] b = body.size() > 0 ? body.toByteArray() : "{\"a\":1}".getBytes();
        // The status is the query, so "?404" answers 404; the type is the path without its slash,
        // and Echo carries method, X-A value and framing, e.g. "POST v chunked".
        out.write(("HTTP/1.1 " + (u.getQuery() == null ? "200" : u.getQuery()) + " X\r\nContent-Type: "
                + u.getPath().substring(1) + "\r\nx-r: a\r\nx-r: a\r\nEcho: " + req[0] + " " + h.get("x-a")
                + " " + mode + "\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n").getBytes());
        out.write(b);
    }

    // Runs the request on another thread; its result or error must wait for the main looper, and arrive there.
    Object deliver(HttpRequest request) throws InterruptedException {
        // Cleared first, so a value left by an earlier call cannot satisfy the assertNull below.
        delivered = null;
        request.setCallback(new CheckedRequest.ErrorCallback() {
            public void onResult(HttpRequest q, Object result) {
                delivered = result;
                deliveredOn = Thread.currentThread();
            }

            public void onError(HttpRequest q, Exception error) {
                delivered = error;
                deliveredOn = Thread.currentThread();
            }
        });
        Thread runner = new Thread(request);
        runner.start();
        runner.join();
        // Still null after the runner thread has ended, which shows the callback was posted rather
        // than run on that thread.
        assertNull(delivered);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Thread.currentThread(), deliveredOn);
        return delivered;
    }

    @Test
    public void requestDeliversStatusHeadersAndBodyOnlyOnce() throws Exception {
        // The lower-case method comes back as "POST" in Echo, and a body with no fixed length is
        // sent chunked.
        HttpRequest r = new HttpRequest("post", url + "text/plain");
        r.addHeader("X-A", "v");
        r.setBody(new ByteArrayInputStream("hi".getBytes()));
        assertEquals("hi", new String((byte[]) deliver(r)));
        assertEquals(200, r.getResponseCode());
        assertEquals("POST v chunked", r.getResponseHeader("Echo"));
        // Header lookup ignores case, and repeated values are joined with ";".
        assertEquals("a;a", r.getResponseHeader("X-R"));
        assertNull(r.getResponseHeader("Nope"));
        try {
            // A request runs once only; running it again throws IllegalStateException.
            r.run();
            fail();
        } catch (IllegalStateException ex) {
        }

        r = new HttpRequest("PUT", url + "text/plain?404");
        // A fixed length sends the body with Content-Length 3, shown in Echo as "PUT null 3", null
        // because no X-A header was added.
        r.setFixedLength(3);
        r.setBody(new ByteArrayInputStream("bad".getBytes()));
        assertEquals("bad", new String((byte[]) deliver(r)));
        // A 404 still arrives through onResult with its body, not through onError.
        assertEquals(404, r.getResponseCode());
        assertEquals("PUT null 3", r.getResponseHeader("Echo"));
    }

    @Test
    public void unexpectedContentTypeIsAnError() throws Exception {
        ArrayList<String> plain = new ArrayList<>(Arrays.asList("text/plain"));
        CheckedRequest r = new CheckedRequest("GET", url + "text/html");
        r.setExpectedContentTypes(plain);
        // The message lists the expected types and then the type the server sent.
        assertEquals("Expected Content-Type [text/plain], got text/html",
                ((UnexpectedResponseException) deliver(r)).getMessage());
        r = new CheckedRequest("GET", url + "text/plain");
        r.setExpectedContentTypes(plain);
        assertEquals("{\"a\":1}", new String((byte[]) deliver(r)));
    }

    @Test
    public void jsonRequestParsesOrReportsError() throws Exception {
        // The default body is parsed into a JSONObject.
        assertEquals(1, ((JSONObject) deliver(new JsonRequest("GET", url + "application/json"))).getInt("a"));
        JsonRequest r = new JsonRequest("POST", url + "application/json");
        // The server echoes "nope" back, which is not JSON, so the parse failure is delivered to
        // onError.
        r.setBody(new ByteArrayInputStream("nope".getBytes()));
        assertTrue(deliver(r) instanceof JSONException);
        // A JSON request refuses a text/plain reply with UnexpectedResponseException before
        // parsing.
        assertTrue(deliver(new JsonRequest("GET", url + "text/plain")) instanceof UnexpectedResponseException);
    }

    @Test
    public void decodeHalvesWhileBothSidesStayAboveAskedSize() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // 1000x800 asked for 200x150: halving gives 500x400, then 250x200, both still above the
        // asked size; one more halving would give 125x100, below it, so decoding stops at 250x200.
        Bitmap small = BitmapDecoder.decode(png.toByteArray(), 200, 150);
        assertEquals("250x200", small.getWidth() + "x" + small.getHeight());
        // With a height of 0 nothing is scaled and the full 1000x800 comes back.
        Bitmap full = BitmapDecoder.decode(png.toByteArray(), 200, 0);
        assertEquals("1000x800", full.getWidth() + "x" + full.getHeight());
    }
}
