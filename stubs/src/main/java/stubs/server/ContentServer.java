/*
 * Stand-in for the content server that both apps call (the TV app under https://xbly.dorvetra.com/ and the
 * *.example hosts, the older app under http://tv.example/zxott/ and its sibling hosts). It runs in the JVM of
 * the tests and the launcher: a raw proxy front on 127.0.0.1 relays CONNECT to an HTTPS listener (keystore
 * named by javax.net.ssl.trustStore, made by keytool at build) and plain absolute-URI requests to an HTTP
 * listener; both dispatch on Host and path in Answers, which computes every answer from catalogue.json and
 * the state below. The JVM's proxy settings point the apps' own URLs here.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ContentServer {
    private static ContentServer running;

    private final Answers answers = new Answers();
    private final List<String> requests = new ArrayList<>();
    private volatile boolean failing;
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket front;

    /** Starts the stand-in once per class loader and points the JVM's proxy settings at it. */
    public static synchronized ContentServer start() {
        if (running == null) {
            try {
                running = new ContentServer();
            } catch (Exception e) {
                throw new IllegalStateException("content server stand-in did not start", e);
            }
        }
        String port = String.valueOf(running.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "localhost|127.*");
        return running;
    }

    private ContentServer() throws Exception {
        String store = System.getProperty("javax.net.ssl.trustStore");
        if (store == null) throw new IllegalStateException("javax.net.ssl.trustStore must name stubs/<bdir>/stub.p12");
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        InetAddress lo = InetAddress.getLoopbackAddress();
        // Started from a daemon thread so that the listeners' own threads are daemons and never hold the JVM.
        http = onDaemon(() -> {
            HttpServer s = HttpServer.create(new InetSocketAddress(lo, 0), 50);
            s.createContext("/", handler("http"));
            s.setExecutor(Executors.newCachedThreadPool(ContentServer::daemon));
            s.start();
            return s;
        });
        https = onDaemon(() -> {
            HttpsServer s = HttpsServer.create(new InetSocketAddress(lo, 0), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(tls));
            s.createContext("/", handler("https"));
            s.setExecutor(Executors.newCachedThreadPool(ContentServer::daemon));
            s.start();
            return s;
        });
        front = new ServerSocket(0, 50, lo);
        daemon(() -> {
            while (true) {
                try {
                    Socket c = front.accept();
                    daemon(() -> relay(c)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
    }

    /** The proxy port the JVM settings name. */
    public int port() {
        return front.getLocalPort();
    }

    // ---- test-only controls ----

    /** While true every request answers HTTP 500. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    /** Plays the phone that scanned the login QR of this token, as the first catalogue user (10000002, not VIP). */
    public void confirmLogin(String token) {
        answers.confirmLogin(token, null);
    }

    /** Plays the phone of the catalogue user suberId scanning the login QR of this token. */
    public void confirmLogin(String token, String suberId) {
        answers.confirmLogin(token, suberId);
    }

    /** checkUser answers resultCode 59 for this token from now on. */
    public void expireToken(String token) {
        answers.expireToken(token);
    }

    /** The token of the latest login QR or checkUser request, null before any. */
    public String lastLoginToken() {
        return answers.lastToken();
    }

    /** Marks an order paid: a VIP plan makes its user VIP, a series or book becomes bought. */
    public void markPaid(String orderNo) {
        answers.markPaid(orderNo);
    }

    /** The number of the latest order made by any order endpoint, null before any. */
    public String lastOrderNo() {
        return answers.lastOrderNo();
    }

    /** Each request so far as "METHOD host path?query body". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Forgets sessions, login tokens, orders, paid marks, purchases, the request log and failing. */
    public void reset() {
        failing = false;
        answers.reset();
        synchronized (requests) {
            requests.clear();
        }
    }

    // ---- listeners ----

    private HttpHandler handler(String scheme) {
        return ex -> {
            try {
                serve(ex, scheme);
            } catch (RuntimeException e) {
                e.printStackTrace();
                ex.sendResponseHeaders(500, -1);
            } finally {
                ex.close();
            }
        };
    }

    private void serve(HttpExchange ex, String scheme) throws IOException {
        URI uri = ex.getRequestURI();
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = uri.getHost();
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        // An origin-form path starting with "//" (the Egret loader URL) parses as an authority: put it back.
        String path = uri.getScheme() == null && uri.getRawAuthority() != null ? "//" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8);
        synchronized (requests) {
            requests.add(ex.getRequestMethod() + " " + host + " " + path
                    + (uri.getQuery() == null ? "" : "?" + uri.getQuery()) + (body.length == 0 ? "" : " " + text));
        }
        if (failing) {
            ex.sendResponseHeaders(500, -1);
            return;
        }
        Answers.Req req = new Answers.Req(ex.getRequestMethod(), scheme, host, path, uri.getRawQuery(), text,
                ex.getRequestHeaders().getFirst("Cookie"), ex.getRequestHeaders().getFirst("sid"));
        Answers.Reply a = answers.answer(req);
        ex.getResponseHeaders().set("Content-Type", a.type);
        if (a.cookie != null) ex.getResponseHeaders().add("Set-Cookie", a.cookie);
        ex.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
        if (a.body.length > 0) ex.getResponseBody().write(a.body);
    }

    /** The proxy front: CONNECT goes to the HTTPS listener, a plain absolute-URI request to the HTTP one. */
    private void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b, crlf = 0;
            while (crlf < 4 && (b = in.read()) != -1) {
                head.write(b);
                crlf = b == '\r' || b == '\n' ? crlf + 1 : 0;
            }
            boolean connect = head.toString(StandardCharsets.ISO_8859_1.name()).startsWith("CONNECT ");
            try (Socket up = new Socket(InetAddress.getLoopbackAddress(),
                    (connect ? https.getAddress() : http.getAddress()).getPort())) {
                if (connect) {
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    up.getOutputStream().write(head.toByteArray());
                }
                Thread back = daemon(() -> pipe(up, c));
                back.start();
                pipe(c, up);
                back.join();
            }
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
        }
        try {
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "content-server");
        t.setDaemon(true);
        return t;
    }

    private static <T> T onDaemon(Callable<T> c) throws Exception {
        FutureTask<T> task = new FutureTask<>(c);
        daemon(task).start();
        return task.get();
    }
}
