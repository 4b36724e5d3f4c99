/*
 * Answers FCM send requests on loopback and keeps each POST body in memory for received().
 */
package fcm.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for FCM's HTTP v1 send endpoint (POST v1/projects/{project}/messages:send), which cannot
 * be reached here. It listens on loopback, answers each POST with 200 and a small JSON body, and
 * keeps every request body in memory so that a run can show what was sent. Point
 * fcm.sender.FcmServiceFactory.baseUrl (or the system property "fcm.baseUrl") at {@link #url()}.
 */
public final class FcmReceiver {

    private final List<String> received = new ArrayList<>();
    private HttpServer server;

    /** Starts on the given port; 0 picks a free one. */
    public synchronized FcmReceiver start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Every POST gets 200 with no check of the auth header or the message JSON, where FCM
            // rejects bad ones.
            int status = "POST".equals(exchange.getRequestMethod()) ? 200 : 405;
            String answer;
            synchronized (this) {
                if (status == 200) received.add(body);
                answer = "{\"name\":\"messages/" + received.size() + "\"}";
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        return this;
    }

    /** The base URL to hand to FcmServiceFactory, ending in a slash. */
    public synchronized String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The request bodies received so far, oldest first. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }
}
