/*
 * Stand-in for the SDK's HTTP servers (account, real name, extra ad, feedback, mail, redemption code,
 * nickname, customer system, pay orders, galaxy authorization): one small HTTP server
 * on loopback with in-memory state. Each area registers its endpoints in a class of its own.
 */
package com.ss.union.game.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** One endpoint: answers a request with the body to send back: a JSON text, or {@link Content} of another type. */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    /** An answer that isn't JSON: its content type and bytes (a page, an image). */
    public static class Content {
        final String type;
        final byte[] bytes;

        public Content(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /**
     * What the client sent: method, path, query and form parameters, raw body, headers. A multipart/form-data
     * body fills {@code form} with its plain fields and {@code files} with its file parts, by file name.
     */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        /** A parameter from the form, else from the query, else "". */
        public String param(String name) {
            String v = form.get(name);
            if (v == null) {
                v = query.get(name);
            }
            return v == null ? "" : v;
        }
    }

    private static StandInServer instance;

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();

    private StandInServer(int port) throws IOException {
        server = bind(port);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Binds the port; while another test run on this machine holds it, waits for it (up to three minutes). */
    private static HttpServer bind(int port) throws IOException {
        long deadline = System.currentTimeMillis() + 180_000;
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    /** Starts the server on the given loopback port once, and registers every area's endpoints. */
    public static synchronized StandInServer start(int port) throws IOException {
        if (instance == null) {
            instance = new StandInServer(port);
            RealNameEndpoints.register(instance);
            AccountEndpoints.register(instance);
            PayEndpoints.register(instance);
            ServicesEndpoints.register(instance);
            FeedbackEndpoints.register(instance);
            AdEndpoints.register(instance);
            GalaxyEndpoints.register(instance);
            GameOptionEndpoints.register(instance);
        }
        return instance;
    }

    /** Starts the server on the port of a server address such as the SDK's {@code lg_server_domain} setting. */
    public static StandInServer start(String domain) throws IOException {
        return start(URI.create(domain).getPort());
    }

    public void route(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The envelope the SDK parses on success. */
    public static String ok(Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("message", "success");
            json.put("data", data == null ? JSONObject.NULL : data);
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    /** Refuses a request with the application error envelope: an endpoint's check of what it was sent. */
    static class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The value, or a refusal with this code and message when it is null (nothing found for what was sent). */
    static <T> T require(T value, int code, String msg) throws Refusal {
        if (value == null) {
            throw new Refusal(code, msg);
        }
        return value;
    }

    /** The envelope the SDK parses on an application error. */
    public static String error(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("message", "error");
            json.put("error_code", code);
            json.put("error_msg", msg);
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        parse(exchange.getRequestURI().getRawQuery(), request.query);
        for (String name : exchange.getRequestHeaders().keySet()) {
            request.headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
        }
        request.body = readAll(exchange.getRequestBody());
        String type = request.headers.get("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(request.body, StandardCharsets.UTF_8), request.form);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(request, type);
        }
        Endpoint endpoint = endpoints.get(request.path);
        int status = 200;
        Object body;
        if (endpoint == null) {
            status = 404;
            body = "";
        } else {
            try {
                body = endpoint.handle(request);
            } catch (Refusal e) {
                body = error(e.code, e.getMessage());
            } catch (Exception e) {
                status = 500;
                body = String.valueOf(e);
            }
        }
        Content content = body instanceof Content ? (Content) body
                : new Content("application/json; charset=utf-8", ((String) body).getBytes(StandardCharsets.UTF_8));
        byte[] bytes = content.bytes;
        exchange.getResponseHeaders().set("Content-Type", content.type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body at its boundary into form fields and files (bytes kept exactly as sent). */
    private static void parseMultipart(Request request, String contentType) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!boundary.find()) {
            return;
        }
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        // a leading CRLF makes the first delimiter look like the others
        byte[] data = new byte[request.body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(request.body, 0, data, 2, request.body.length);
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= data.length || (data[start] == '-' && data[start + 1] == '-')) {
                return;
            }
            start += 2;
            int next = indexOf(data, delimiter, start);
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                return;
            }
            String headers = new String(data, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headerEnd + 4, next);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                request.files.put(fileName, content);
            } else if (name != null) {
                request.form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
