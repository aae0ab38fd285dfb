// Stand-in for the game server's HTTP side (the SmartFoxServer 2X BlueBox file upload) and for the
// asset host the app downloads from: a small local HTTP server (not the vendor's code).
package standin.sfs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP server on 127.0.0.1 with an ephemeral port, used by {@link GameServer}. On start it sets
 * http.proxyHost/http.proxyPort to itself, so plain-http GETs to any host arrive here as proxy
 * requests. com.sun.net.httpserver drops a "CONNECT host:port" request without an answer, so
 * https.proxyHost/https.proxyPort name a second small listener on 127.0.0.1 that answers every
 * request (the CONNECT of an https URL) with 403. All threads are daemons.
 */
final class HttpStandIn {

    static final String UPLOAD_PATH = "/BlueBox/SFS2XFileUpload";

    private final HttpServer server;
    private final ExecutorService executor;
    private final int port;
    private final ServerSocket refuser;
    private final Map<String, byte[]> served = new LinkedHashMap<String, byte[]>();
    private final Map<String, byte[]> uploaded = new LinkedHashMap<String, byte[]>();

    HttpStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-http");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    respond(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        // The server's dispatcher thread takes its daemon state from the thread that starts it.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        }, "standin-http-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        port = server.getAddress().getPort();
        refuser = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread refuserThread = new Thread(new Runnable() {
            @Override
            public void run() {
                refuseAll();
            }
        }, "standin-https-refuser");
        refuserThread.setDaemon(true);
        refuserThread.start();
        // Both proxies are JVM-wide system properties, so every plain-http URL the process opens
        // comes to this server whatever host it names, where a real network would reach that host.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(refuser.getLocalPort()));
        System.out.println("[GameServer stand-in] HTTP on 127.0.0.1:" + port + " (also the http proxy); https proxy 127.0.0.1:"
                + refuser.getLocalPort() + " answers 403");
    }

    /** Answers each connection to the https proxy port with 403 once its request head is read. */
    private void refuseAll() {
        // Every https URL fails here: its CONNECT is answered with 403 instead of opening the
        // tunnel a real HTTP proxy would open, so assets can only be served over plain http.
        byte[] answer = ("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1);
        while (true) {
            Socket socket;
            try {
                socket = refuser.accept();
            } catch (IOException e) {
                return;
            }
            try {
                socket.setSoTimeout(5000);
                InputStream in = socket.getInputStream();
                int matched = 0;
                int b;
                while (matched < 4 && (b = in.read()) != -1) {
                    matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
                }
                OutputStream out = socket.getOutputStream();
                out.write(answer);
                out.flush();
            } catch (IOException e) {
                // the client went away; nothing to answer
            } finally {
                try {
                    socket.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }

    String base() {
        return "http://127.0.0.1:" + port;
    }

    synchronized void serve(String path, byte[] body) {
        served.put(path, body == null ? new byte[0] : body.clone());
    }

    synchronized Map<String, byte[]> uploads() {
        Map<String, byte[]> copy = new LinkedHashMap<String, byte[]>();
        for (Map.Entry<String, byte[]> e : uploaded.entrySet()) {
            copy.put(e.getKey(), e.getValue().clone());
        }
        return copy;
    }

    synchronized void clear() {
        served.clear();
        uploaded.clear();
    }

    private synchronized byte[] lookup(URI uri) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (uri.getScheme() != null && uri.getHost() != null) {
            byte[] body = served.get(uri.getScheme() + "://" + uri.getHost() + path);
            if (body != null) {
                return body;
            }
            body = served.get(uri.getScheme() + "://" + uri.getRawAuthority() + path);
            if (body != null) {
                return body;
            }
        }
        byte[] body = served.get(path);
        if (body == null && uri.getRawPath() != null) {
            body = served.get(uri.getRawPath());
        }
        return body;
    }

    private void respond(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        URI uri = exchange.getRequestURI();
        byte[] requestBody = readAll(exchange.getRequestBody());
        if ("CONNECT".equals(method)) { // only "CONNECT /path" reaches a handler
            send(exchange, 403, "tunnels are not served here");
        } else if ("POST".equals(method) && UPLOAD_PATH.equals(uri.getPath())) {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            int files = storeMultipart(contentType, requestBody);
            send(exchange, files > 0 ? 200 : 400, files > 0 ? "OK" : "no file part");
        } else if ("GET".equals(method) || "HEAD".equals(method)) {
            byte[] body = lookup(uri);
            if (body == null) {
                send(exchange, 404, "not found: " + uri);
            } else if ("HEAD".equals(method)) {
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                OutputStream os = exchange.getResponseBody();
                os.write(body);
                os.close();
            }
        } else {
            send(exchange, 405, "method not allowed: " + method);
        }
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Stores every part of a multipart/form-data body under its file name (or field name); answers the count. */
    private int storeMultipart(String contentType, byte[] body) {
        String boundary = parameter(contentType, "boundary");
        if (boundary == null) {
            return 0;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int count = 0;
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int partStart = pos + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break; // closing delimiter
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, headerEnd, partStart);
            if (headersEnd >= 0 && headersEnd < next) {
                String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
                int contentStart = headersEnd + headerEnd.length;
                int contentEnd = next - 2; // CRLF before the next delimiter
                if (contentEnd < contentStart) {
                    contentEnd = contentStart;
                }
                String name = null;
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                        name = parameter(line, "filename");
                        if (name == null) {
                            name = parameter(line, "name");
                        }
                    }
                }
                if (name != null) {
                    byte[] content = new byte[contentEnd - contentStart];
                    System.arraycopy(body, contentStart, content, 0, content.length);
                    synchronized (this) {
                        uploaded.put(name, content);
                    }
                    count++;
                }
            }
            pos = next;
        }
        return count;
    }

    /** The value of name=value (quoted or not) in a header value, or null. */
    private static String parameter(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String piece : header.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = p.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
