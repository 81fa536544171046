// Stand-in for the game's outside servers, which can't be had here: the score server
// (POST /scores/HighwayRacing3D.php) and the ad server (/adManager/ad.php, /houseAd/nokia/ad.php).
// The game keeps its URLs; the JVM's http.proxyHost/http.proxyPort point them at this server.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    /** Rows in the score table that ScoreCanvas.getScores reads. */
    static final int TABLE_ROWS = 30;

    final Map<String, Integer> bestScores = new HashMap<>();
    HttpServer http;

    /** Starts on 127.0.0.1 at the port (0 picks a free one). */
    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/scores/", this::scores);
        http.createContext("/adManager/ad.php", exchange -> ad(exchange, "http://gamestudio.example/ads/race", "Try our new racing game"));
        http.createContext("/houseAd/nokia/ad.php", exchange -> ad(exchange, "http://gamestudio.example/ads/house", "More games from the studio"));
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Keeps each name's best score; answers the table best first, then the poster's rank. */
    void scores(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"));
        String name = form.getOrDefault("fname", "Player");
        int score;
        try {
            score = Integer.parseInt(form.getOrDefault("score", "0").trim());
        } catch (NumberFormatException e) {
            reply(exchange, 400, "bad score");
            return;
        }
        List<Map.Entry<String, Integer>> table;
        synchronized (bestScores) {
            bestScores.merge(name, score, Math::max);
            table = new ArrayList<>(bestScores.entrySet());
        }
        table.sort((a, b) -> b.getValue() - a.getValue());
        StringBuilder sb = new StringBuilder();
        int rank = 0;
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i).getKey().equals(name))
                rank = i + 1;
            if (i < TABLE_ROWS)
                sb.append(table.get(i).getKey().replace('|', ' ')).append('|').append(table.get(i).getValue()).append('|');
        }
        for (int i = table.size(); i < TABLE_ROWS; i++)
            sb.append("||");
        sb.append(rank).append('|');
        reply(exchange, 200, sb.toString());
    }

    /** One text ad, in the form AdManager parses: a link, an image with no source, a text. */
    void ad(HttpExchange exchange, String url, String text) throws IOException {
        readAll(exchange.getRequestBody());
        reply(exchange, 200, "<a href=\"" + url + "\"><img src=\"\"/><text value=\"" + text + "\"/></a>");
    }

    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in score and ad server on 127.0.0.1:" + server.port());
    }
}
