/*
 * Stand-in for the store's server, for tests and local runs only: a small HTTP server on 127.0.0.1
 * that answers the app's POST /mobile/customer/<name>.do calls (multipart form fields or a JSON
 * body) through Store, every GET upload/... image with placeholder.png, and
 * /mobile/customer/pay_page.do with a stand-in billing page that never charges anything.
 * Run alone: java com.beltetra.nstar.stub.StoreServer [port]
 */
package com.beltetra.nstar.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.MultipartStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StoreServer {

    public static final int DEFAULT_PORT = 18080;

    private static final Pattern ENDPOINT = Pattern.compile("^mobile/customer/(\\w+)\\.do$");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final byte[] placeholder;

    private StoreServer(HttpServer server, ExecutorService executor, Store store, byte[] placeholder) {
        this.server = server;
        this.executor = executor;
        this.store = store;
        this.placeholder = placeholder;
    }

    /** Starts a server with fresh seeded data on 127.0.0.1:port (0: any free port). */
    public static StoreServer start(int port) throws IOException {
        Store store = new Store(JsonParser.parseString(new String(readData("store-data.json"), StandardCharsets.UTF_8)).getAsJsonObject());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        final StoreServer storeServer = new StoreServer(server, executor, store, readData("placeholder.png"));
        server.createContext("/", storeServer::handle);
        server.setExecutor(executor);
        server.start();
        return storeServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for ApiParameter.host, with its trailing slash. */
    public String getHost() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StoreServer storeServer = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println(storeServer.getHost());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            // the app joins host and paths with a "/" of its own too ("host" + "/upload/..."): drop the extra ones
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = readAll(exchange.getRequestBody());
            Matcher endpoint = ENDPOINT.matcher(path);
            if (path.startsWith("upload/") && method.equals("GET")) {
                send(exchange, 200, "image/png", placeholder);
            } else if (path.equals("mobile/customer/pay_page.do")) {
                send(exchange, 200, "text/html; charset=UTF-8", payPage(readForm(exchange, body)).getBytes(StandardCharsets.UTF_8));
            } else if (endpoint.matches() && method.equals("POST")) {
                JsonElement json = null;
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.toLowerCase().contains("json")) {
                    try {
                        json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    } catch (JsonParseException e) {
                        json = null;
                    }
                }
                JsonElement answer = store.answer(endpoint.group(1), readForm(exchange, body), json);
                if (answer == null) {
                    send(exchange, 404, "text/plain; charset=UTF-8", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 404, "text/plain; charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The body's multipart/form-data or urlencoded fields, as UTF-8 text. */
    private static Map<String, String> readForm(HttpExchange exchange, byte[] body) throws IOException {
        Map<String, String> form = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null) return form;
        Matcher boundary = BOUNDARY.matcher(type);
        if (type.toLowerCase().startsWith("multipart/form-data") && boundary.find()) {
            MultipartStream multipart = new MultipartStream(new ByteArrayInputStream(body), boundary.group(1).getBytes(StandardCharsets.ISO_8859_1), 4096, null);
            multipart.setHeaderEncoding("UTF-8");
            boolean next = multipart.skipPreamble();
            while (next) {
                Matcher name = NAME.matcher(multipart.readHeaders());
                ByteArrayOutputStream value = new ByteArrayOutputStream();
                multipart.readBodyData(value);
                if (name.find()) form.put(name.group(1), new String(value.toByteArray(), StandardCharsets.UTF_8));
                next = multipart.readBoundary();
            }
        } else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            putEncoded(form, new String(body, StandardCharsets.ISO_8859_1));
        }
        return form;
    }

    private static void putEncoded(Map<String, String> form, String encoded) throws IOException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** The stand-in for the card/bank payment page (SettleFragment.goNicePay): shows the order, charges nothing, answers unpaid. */
    private static String payPage(Map<String, String> form) {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>결제 (대체 페이지)</title></head>\n<body>\n")
                .append("<!-- Stand-in for the store server's payment page: no payment service is called. -->\n")
                .append("<p id=\"notice\"><b>결제 대행 서비스 대체 페이지: 결제되지 않았습니다 (unpaid).</b><br>")
                .append("This is a stand-in billing page: it always answers unpaid and charges nothing.</p>\n<table>\n");
        String[][] rows = {{"goodsName", "상품명"}, {"price", "결제 금액"}, {"qty", "수량"}, {"userId", "아이디"}, {"payMethod", "결제 수단"}};
        for (String[] row : rows) {
            html.append("<tr><th>").append(row[1]).append("</th><td id=\"").append(row[0]).append("\">")
                    .append(escape(form.get(row[0]))).append("</td></tr>\n");
        }
        html.append("<tr><th>결제 결과</th><td id=\"result\">unpaid</td></tr>\n</table>\n</body></html>\n");
        return html.toString();
    }

    private static String escape(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** A data file of this package, from the class path. */
    static byte[] readData(String name) throws IOException {
        InputStream in = StoreServer.class.getResourceAsStream(name);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
