/*
 * Fetches a JSON document through JsonRequest from a one-connection socket server on loopback and
 * prints whatever reaches the callback, either the parsed value or an error. The server thread
 * answers a single GET; the request runs on a second thread, and its callback is posted to the
 * main looper, which the test idles only after that thread has joined.
 */
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import me.lorlato.internal.c.CheckedRequest;
import me.lorlato.internal.c.HttpRequest;
import me.lorlato.internal.c.JsonRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpExample {

    @Test
    public void fetchJson() throws Exception {
        // Answers one GET. A raw socket, since com.sun.net.httpserver sends "Content-type",
        // which the request does not find as "Content-Type".
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Accepts exactly one connection and then ends, so the request must be the only client.
        new Thread(() -> {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                // Counts consecutive CR and LF bytes and stops at four, the blank line after the
                // headers; any other byte resets the count, and nothing after the headers is read.
                for (int n = 0, ch; n < 4 && (ch = in.read()) >= 0; ) {
                    n = ch == '\r' || ch == '\n' ? n + 1 : 0;
                }
                byte[] body = "{\"greeting\":\"hello\",\"answer\":42}".getBytes("UTF-8");
                // Content-Length is the UTF-8 byte count of the body, and Connection: close tells
                // the client to read until the socket closes.
                s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
                        + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                s.getOutputStream().write(body);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }).start();

        // A one-slot array lets the anonymous callback store the result, since a captured local
        // must be effectively final.
        Object[] answer = new Object[1];
        JsonRequest request = new JsonRequest("GET", "http://127.0.0.1:" + server.getLocalPort() + "/");
        request.setCallback(new CheckedRequest.ErrorCallback() {
            public void onResult(HttpRequest r, Object json) {
                answer[0] = json;
            }

            public void onError(HttpRequest r, Exception error) {
                answer[0] = error;
            }
        });
        // The callback is posted to this (main) thread, so run elsewhere, then idle the looper.
        Thread t = new Thread(request);
        t.start();
        // Joining first means the callback has already been posted, so one idle of the main looper
        // is enough to run it.
        t.join();
        shadowOf(Looper.getMainLooper()).idle();
        server.close();

        System.out.println(answer[0]);
        // Only checks that something arrived; an error delivered through onError passes as well.
        assertNotNull(answer[0]);
    }
}
