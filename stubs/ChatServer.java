/*
 * Stand-in for the chat app's backend, which can't be had here. It is not the real service and
 * makes no AI replies: it answers the two endpoints the app calls (POST /chat and
 * POST /updateSingleStatus) with a reply built from the request, and prints each request.
 * JDK only: java stubs/ChatServer.java [port]   (default port 8080)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatServer {
    // one "key": value pair of a flat JSON object (string, true, false, null or number)
    private static final Pattern PAIR =
            Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-\\w.+]+)");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/chat", exchange -> {
            Map<String, String> body = read(exchange);
            send(exchange, "{\"reply\":\"" + escape(reply(body)) + "\"}");
        });
        server.createContext("/updateSingleStatus", exchange -> {
            Map<String, String> body = read(exchange);
            send(exchange, "{\"appleID\":\"" + escape(body.getOrDefault("appleID", "")) + "\",\"isSingle\":"
                    + Boolean.parseBoolean(body.get("isSingle")) + "}");
        });
        server.start();
        System.out.println("ChatServer stand-in on http://127.0.0.1:" + port + "/");
    }

    static String reply(Map<String, String> body) {
        String name = body.getOrDefault("nickname", "");
        String text = body.getOrDefault("userMessage", "");
        switch (body.getOrDefault("language", "zh-Hans")) {
            case "en": return "Hi " + name + ", you said \"" + text + "\". Tell me more!";
            case "zh-Hant": return name + "，你說「" + text + "」，再多說一點吧！";
            default: return name + "，你说「" + text + "」，再多说一点吧！";
        }
    }

    private static Map<String, String> read(HttpExchange exchange) throws IOException {
        String json = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + json);
        Map<String, String> map = new LinkedHashMap<>();
        Matcher m = PAIR.matcher(json);
        while (m.find()) map.put(unescape(m.group(1)), m.group(3) != null ? unescape(m.group(3)) : m.group(2));
        return map;
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 == s.length()) {
                out.append(c);
                continue;
            }
            char e = s.charAt(++i);
            if (e == 'u' && i + 4 < s.length()) {
                out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                out.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
            }
        }
        return out.toString();
    }
}
