// Test stand-in for the app's backend (its web API and file hosts): answers from response files, records requests.
package com.quaneza.hackhome.backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A plain HTTP server on a loopback ephemeral port that the app's HTTP clients use as their proxy
 * (http.proxyHost/http.proxyPort), so it receives every request the app makes, with absolute
 * URLs (the Host header is used when the URL is not absolute).
 *
 * Response files: a request for host H, path /a/b/N and query parameters is answered from the
 * folder ROOT/H/a/b/ with the file named N (it names no parameters) or N@k=v&k2=v2 (it names
 * parameters, all of which must equal the request's, URL-decoded); the matching file naming the
 * most parameters wins, ties go to the alphabetically first name. A path ending in "/" uses the
 * name "index" for N. Nothing matching: 404. The answer is 200 with the file's bytes and their
 * Content-Length, its Content-Type guessed from N (text/plain; charset=utf-8 when unknown), and one
 * Set-Cookie header per non-empty line of the sibling file "<file name>.cookies" if there is one.
 * A request with a Range header (one range of bytes) is answered 206 with those bytes and a
 * Content-Range header (416 when the range starts past the end).
 *
 * Every request is recorded (see Request) in the order received; requests() returns them.
 */
public class BackendServer {

    /**
     * A received request.
     */
    public static class Request {
        public final String method;
        /** The full URL, e.g. http://api.example/app_api.asp?t=x */
        public final String url;
        public final String host;
        /** Decoded path, starting with "/". */
        public final String path;
        /** Decoded query parameters (first value of each name). */
        public final Map<String, String> query;
        /** Fields of an url-encoded body, and the text fields of a multipart body. */
        public final Map<String, String> form;
        /** File fields of a multipart body: field name to file name. */
        public final Map<String, String> files;
        /** Cookies sent in the Cookie header: name to value. */
        public final Map<String, String> cookies;
        /** The Range header (e.g. "bytes=100-"), or null. */
        public final String range;

        Request(String method, String url, String host, String path, Map<String, String> query,
                Map<String, String> form, Map<String, String> files, Map<String, String> cookies, String range) {
            this.method = method;
            this.url = url;
            this.host = host;
            this.path = path;
            this.query = Collections.unmodifiableMap(query);
            this.form = Collections.unmodifiableMap(form);
            this.files = Collections.unmodifiableMap(files);
            this.cookies = Collections.unmodifiableMap(cookies);
            this.range = range;
        }

        @Override
        public String toString() {
            return method + " " + url + (form.isEmpty() ? "" : " form=" + form)
                    + (files.isEmpty() ? "" : " files=" + files) + (cookies.isEmpty() ? "" : " cookies=" + cookies)
                    + (range == null ? "" : " range=" + range);
        }
    }

    private final File root;
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private volatile int bytesPerSecond;

    public BackendServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /**
     * Starts a server answering from root and makes it the HTTP proxy of this JVM
     * (http.proxyHost=127.0.0.1, http.proxyPort=its port).
     */
    public static BackendServer start(File root) throws IOException {
        BackendServer backend = new BackendServer(root);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        return backend;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * A copy of the requests received so far, oldest first.
     */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void clearRequests() {
        requests.clear();
    }

    /**
     * Sends response bodies at most this fast from now on, as a slow network would (0: at once).
     */
    public void throttle(int bytesPerSecond) {
        this.bytesPerSecond = bytesPerSecond;
    }

    /**
     * Stops the server and removes the proxy properties if they still point at it.
     */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        if (String.valueOf(getPort()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Headers headers = exchange.getRequestHeaders();
        String host = uri.getHost();
        if (host == null) {
            host = headers.getFirst("Host");
            if (host == null) {
                host = "";
            }
            int colon = host.lastIndexOf(':');
            if (colon > 0 && host.indexOf(']') < colon) {
                host = host.substring(0, colon);
            }
        }
        host = host.toLowerCase();
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        String url = uri.isAbsolute() ? uri.toString()
                : "http://" + host + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        Map<String, String> query = parseUrlEncoded(uri.getRawQuery());

        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, String> files = new LinkedHashMap<>();
        String contentType = headers.getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            form.putAll(parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1)));
        } else if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (m.find()) {
                parseMultipart(body, m.group(1), form, files);
            }
        }
        Map<String, String> cookies = new LinkedHashMap<>();
        List<String> cookieHeaders = headers.get("Cookie");
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }
        requests.add(new Request(exchange.getRequestMethod(), url, host, path, query, form, files, cookies,
                headers.getFirst("Range")));

        File file = responseFile(host, path, query);
        if (file == null) {
            byte[] notFound = ("no response file for " + url + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(404, notFound.length);
            exchange.getResponseBody().write(notFound);
            return;
        }
        byte[] content = Files.readAllBytes(file.toPath());
        String type = URLConnection.guessContentTypeFromName(baseName(path));
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "text/plain; charset=utf-8");
        File cookieFile = new File(file.getParentFile(), file.getName() + ".cookies");
        if (cookieFile.isFile()) {
            for (String line : Files.readAllLines(cookieFile.toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    exchange.getResponseHeaders().add("Set-Cookie", line.trim());
                }
            }
        }
        int status = 200;
        int from = 0;
        int to = content.length - 1;
        Matcher range = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(headers.getFirst("Range")));
        if (range.matches() && !(range.group(1).isEmpty() && range.group(2).isEmpty())) {
            if (range.group(1).isEmpty()) {
                from = Math.max(0, content.length - Integer.parseInt(range.group(2)));
            } else {
                from = Integer.parseInt(range.group(1));
                if (!range.group(2).isEmpty()) {
                    to = Math.min(to, Integer.parseInt(range.group(2)));
                }
            }
            if (from >= content.length || from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + content.length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + content.length);
        }
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, to < from ? -1 : to - from + 1);
        OutputStream out = exchange.getResponseBody();
        for (int at = from; at <= to; ) {
            int rate = bytesPerSecond;
            int n = rate > 0 ? Math.min(to + 1 - at, Math.max(1, rate / 20)) : to + 1 - at;
            out.write(content, at, n);
            at += n;
            if (rate > 0) {
                out.flush();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * The response file for the request, by the rule in the class comment, or null.
     */
    private File responseFile(String host, String path, Map<String, String> query) {
        int slash = path.lastIndexOf('/');
        String dirPath = path.substring(0, slash + 1);
        for (String segment : dirPath.split("/")) {
            if (segment.equals("..")) {
                return null;
            }
        }
        String base = baseName(path);
        if (base.equals("..") || host.isEmpty() || host.contains("/") || host.startsWith(".")) {
            return null;
        }
        File dir = new File(new File(root, host), dirPath);
        String[] names = dir.list();
        if (names == null) {
            return null;
        }
        File best = null;
        int bestCount = -1;
        String bestName = null;
        for (String name : names) {
            if (name.endsWith(".cookies") || !new File(dir, name).isFile()) {
                continue;
            }
            int count;
            if (name.equals(base)) {
                count = 0;
            } else if (name.startsWith(base + "@")) {
                Map<String, String> named = parseUrlEncoded(name.substring(base.length() + 1));
                boolean all = true;
                for (Map.Entry<String, String> e : named.entrySet()) {
                    if (!e.getValue().equals(query.get(e.getKey()))) {
                        all = false;
                        break;
                    }
                }
                if (!all) {
                    continue;
                }
                count = named.size();
            } else {
                continue;
            }
            if (count > bestCount || (count == bestCount && name.compareTo(bestName) < 0)) {
                best = new File(dir, name);
                bestCount = count;
                bestName = name;
            }
        }
        return best;
    }

    private static String baseName(String path) {
        String base = path.substring(path.lastIndexOf('/') + 1);
        return base.isEmpty() ? "index" : base;
    }

    private static Map<String, String> parseUrlEncoded(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!map.containsKey(name)) {
                map.put(name, value);
            }
        }
        return map;
    }

    /**
     * URL-decodes as UTF-8; text that is not validly encoded is kept as it is.
     */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form,
                                       Map<String, String> files) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        Pattern namePattern = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
        Pattern fileNamePattern = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");
        int pos = s.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (s.startsWith("--", start)) {
                break;
            }
            start = s.indexOf("\r\n", start);
            if (start < 0) {
                break;
            }
            start += 2;
            int next = s.indexOf("\r\n" + delimiter, start);
            if (next < 0) {
                break;
            }
            String part = s.substring(start, next);
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd >= 0) {
                String partHeaders = utf8(part.substring(0, headerEnd));
                String disposition = null;
                for (String line : partHeaders.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-disposition:")) {
                        disposition = line.substring("content-disposition:".length());
                    }
                }
                if (disposition != null) {
                    Matcher name = namePattern.matcher(disposition);
                    Matcher fileName = fileNamePattern.matcher(disposition);
                    if (name.find()) {
                        if (fileName.find()) {
                            files.put(name.group(1), fileName.group(1));
                        } else {
                            form.put(name.group(1), utf8(part.substring(headerEnd + 4)));
                        }
                    }
                }
            }
            pos = next + 2;
        }
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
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
}
