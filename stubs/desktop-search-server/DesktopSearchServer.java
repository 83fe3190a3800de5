/*
 * Stand-in for the desktop search program's local server, which this machine has not got. It
 * indexes the files of one folder and answers the query the desktop engine's plug-in sends:
 *
 *   GET /search&s=<token>?q=<query>&format=xml&num=<count>&start=<first>
 *
 * with XML results (category, title, url = the file's path, snippet with the matched words marked
 * by <b>, time). The query holds keywords (all must occur, in a file's name or text), filetype:<ext>
 * (files of that extension) and category:<email|chat|web|file>; a file's category is the name of its
 * top folder (email, chat, web), else "file". A wrong token is refused.
 *
 * Usage: java DesktopSearchServer.java <folder to index> <file to write the search_url into>
 * It listens on a free port of the loopback address and writes its search_url,
 * http://<address>:<port>/search&s=<token>?q=, into the file, where the "reg" stand-in reads it.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DesktopSearchServer {

    private static final List<String> CATEGORIES = List.of("email", "chat", "web");
    private static final Pattern TITLE = Pattern.compile("(?is)<title>(.*?)</title>");
    private static final Pattern SUBJECT = Pattern.compile("(?m)^Subject:\\s*(.*)$");

    /** one indexed file */
    record Document(String path, String extension, String category, String title, String text, long time) {
    }

    private final List<Document> documents = new ArrayList<>();
    private final String token;

    DesktopSearchServer(Path folder, String token) throws IOException {
        this.token = token;
        try (Stream<Path> walk = Files.walk(folder)) {
            for (Path file : walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                String relative = folder.relativize(file).toString().replace('\\', '/');
                String top = relative.contains("/") ? relative.substring(0, relative.indexOf('/')) : "";
                String name = file.getFileName().toString();
                byte[] bytes = Files.readAllBytes(file);
                boolean binary = new String(bytes, StandardCharsets.ISO_8859_1).indexOf('\0') >= 0;
                String content = binary ? "" : new String(bytes, StandardCharsets.UTF_8);
                Matcher title = (name.endsWith(".html") ? TITLE : SUBJECT).matcher(content);
                documents.add(new Document(file.toAbsolutePath().toString(),
                        name.substring(name.lastIndexOf('.') + 1).toLowerCase(),
                        CATEGORIES.contains(top) ? top : "file",
                        title.find() ? title.group(1).trim() : name,
                        content.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim(),
                        Files.getLastModifiedTime(file).toMillis()));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        byte[] random = new byte[8];
        new SecureRandom().nextBytes(random);
        StringBuilder token = new StringBuilder();
        for (byte b : random) {
            token.append(String.format("%02x", b));
        }
        DesktopSearchServer index = new DesktopSearchServer(Paths.get(args[0]), token.toString());
        InetAddress address = InetAddress.getLoopbackAddress();
        HttpServer server = HttpServer.create(new InetSocketAddress(address, 0), 0);
        server.createContext("/", index::handle);
        server.start();
        Files.writeString(Paths.get(args[1]), "http://" + address.getHostAddress() + ":"
                + server.getAddress().getPort() + "/search&s=" + token + "?q=");
        System.out.println("Desktop search server stand-in: " + index.documents.size() + " files of " + args[0]
                + " on port " + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> parameters = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            String[] pair = parameter.split("=", 2);
            parameters.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        if (!exchange.getRequestURI().getPath().equals("/search&s=" + token)) {
            reply(exchange, 403, "text/plain", "Invalid request: wrong path or security token");
        } else if (!"xml".equals(parameters.get("format"))) {
            reply(exchange, 400, "text/plain", "Only format=xml is answered");
        } else {
            reply(exchange, 200, "text/xml", search(parameters.getOrDefault("q", ""),
                    Integer.parseInt(parameters.getOrDefault("num", "10")),
                    Integer.parseInt(parameters.getOrDefault("start", "0"))));
        }
    }

    /** the XML answer to a query: the matching files in the order of their paths, one batch of them */
    String search(String query, int count, int start) {
        List<String> fileTypes = new ArrayList<>();
        List<String> categories = new ArrayList<>();
        List<Pattern> keywords = new ArrayList<>();
        for (String term : query.trim().split("\\s+")) {
            if (term.startsWith("filetype:")) {
                fileTypes.add(term.substring(9).toLowerCase());
            } else if (term.startsWith("category:")) {
                categories.add(term.substring(9).toLowerCase());
            } else if (!term.isEmpty()) {
                keywords.add(Pattern.compile("(?i)\\b" + Pattern.quote(term) + "\\b"));
            }
        }
        List<Document> found = new ArrayList<>();
        for (Document document : documents) {
            String searched = document.title() + " " + Paths.get(document.path()).getFileName() + " " + document.text();
            if ((fileTypes.isEmpty() || document.category().equals("file") && fileTypes.contains(document.extension()))
                    && (categories.isEmpty() || categories.contains(document.category()))
                    && keywords.stream().allMatch(keyword -> keyword.matcher(searched).find())) {
                found.add(document);
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<results count=\""
                + found.size() + "\">\n");
        for (Document document : found.subList(Math.min(start, found.size()), Math.min(start + count, found.size()))) {
            xml.append("<result>\n<category>").append(document.category()).append("</category>\n<title>")
                    .append(escape(mark(document.title(), keywords))).append("</title>\n<url>")
                    .append(escape(document.path())).append("</url>\n<snippet>")
                    .append(escape(mark(snippet(document.text(), keywords), keywords))).append("</snippet>\n<time>")
                    .append(document.time()).append("</time>\n</result>\n");
        }
        return xml.append("</results>\n").toString();
    }

    /** the part of a text from a little before its first matched keyword */
    private static String snippet(String text, List<Pattern> keywords) {
        int first = keywords.stream().map(keyword -> keyword.matcher(text))
                .mapToInt(matcher -> matcher.find() ? matcher.start() : text.length()).min().orElse(0);
        int start = first >= text.length() ? 0 : Math.max(0, first - 40);
        return text.substring(start, Math.min(text.length(), start + 160));
    }

    /** marks the matched keywords of a text with <b> */
    private static String mark(String text, List<Pattern> keywords) {
        for (Pattern keyword : keywords) {
            text = keyword.matcher(text).replaceAll(match -> "<b>" + Matcher.quoteReplacement(match.group()) + "</b>");
        }
        return text;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }
}
