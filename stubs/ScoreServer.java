/*
 * A stand-in for the game's score server, which can't be had: a plain HTTP server (JDK only) that
 * keeps the submitted scores in memory. Start it with `java stubs/ScoreServer.java 8080` and point
 * the game at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080; it answers the game's
 * requests for http://www.scores.example/backend/... by their path and query.
 *
 *   submitscore.asp?name=..&email=..&score=..   stores one score
 *   globalhighscore1.asp?name=..&email=..       "your rank is N~~" when that player has a score,
 *                                               then ranks 1 to 10 as "N. name score~~" ("N. -~~"
 *                                               where none stands yet), then "{" and rows + 1
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer implements HttpHandler {
  private static final int LISTED = 10;

  /** The stored scores, best first: each {name, email, score}. */
  private final List<String[]> scores = new ArrayList<String[]>();

  public static void main(String[] args) throws IOException {
    HttpServer server = start(Integer.parseInt(args[0]));
    System.out.println("score server on port " + server.getAddress().getPort());
  }

  /** Starts the server on `port` of this machine (0 picks a free one). */
  public static HttpServer start(int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", new ScoreServer());
    server.start();
    return server;
  }

  public void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
    String body;
    int status = 200;
    if (path.endsWith("/submitscore.asp")) {
      body = submit(query);
      if (body == null) {
        status = 400;
        body = "bad score";
      }
    } else if (path.endsWith("/globalhighscore1.asp")) {
      body = table(query.get("name"), query.get("email"));
    } else {
      status = 404;
      body = "not found";
    }
    byte[] bytes = body.getBytes("UTF-8");
    exchange.getResponseHeaders().set("Content-Type", "text/plain");
    exchange.sendResponseHeaders(status, bytes.length);
    OutputStream out = exchange.getResponseBody();
    out.write(bytes);
    out.close();
  }

  private synchronized String submit(Map<String, String> query) {
    int score;
    try {
      score = Integer.parseInt(query.get("score"));
    } catch (NumberFormatException e) {
      return null;
    }
    int at = 0;
    while (at < scores.size() && Integer.parseInt(scores.get(at)[2]) >= score) {
      at++;
    }
    scores.add(at, new String[] {value(query.get("name")), value(query.get("email")), String.valueOf(score)});
    return "OK";
  }

  private synchronized String table(String name, String email) {
    StringBuilder body = new StringBuilder();
    int rows = LISTED;
    for (int i = 0; i < scores.size(); i++) {
      if (scores.get(i)[0].equals(value(name)) && scores.get(i)[1].equals(value(email))) {
        body.append("your rank is ").append(i + 1).append("~~");
        rows++;
        break;
      }
    }
    for (int i = 0; i < LISTED; i++) {
      body.append(i + 1).append(". ");
      if (i < scores.size()) {
        body.append(scores.get(i)[0]).append(' ').append(scores.get(i)[2]);
      } else {
        body.append('-');
      }
      body.append("~~");
    }
    return body.append('{').append(rows + 1).toString();
  }

  private static String value(String text) {
    return text == null ? "" : text;
  }

  private static Map<String, String> parse(String rawQuery) throws UnsupportedEncodingException {
    Map<String, String> query = new HashMap<String, String>();
    if (rawQuery != null) {
      String[] pairs = rawQuery.split("&");
      for (int i = 0; i < pairs.length; i++) {
        int equals = pairs[i].indexOf('=');
        if (equals > 0) {
          query.put(pairs[i].substring(0, equals), URLDecoder.decode(pairs[i].substring(equals + 1), "UTF-8"));
        }
      }
    }
    return query;
  }
}
