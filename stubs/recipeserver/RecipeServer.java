// Stand-in for the recipe API server the app reads its recipes, categories and images from: the
// five URLs of Constant (/api/latest, /api/categories, /api/category, /api/search, /api/recipe) and
// /upload/<file>. Plain HTTP on the loopback address; the data set (recipe-server/recipes.sql and the
// images in recipe-server/upload/) is loaded into an in-memory H2 database, and every answer is a
// query on it. The app's `filter` is given SQL on the recipe row `n` and goes into the WHERE clause as
// it comes; every other value is a bound parameter. The api_key is accepted as given.
// It reads the request line itself rather than through com.sun.net.httpserver: the app sends its
// filter with literal spaces, which the host's HTTP client passes on as they are, and that server
// cuts the request target at the first space.
package recipeserver;

import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.RunScript;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class RecipeServer {
    private static final String POSTS = "SELECT n.recipe_id, n.recipe_title, n.recipe_image, n.video_url, n.content_type,"
            + " n.recipe_description, n.recipe_time, c.category_name, n.total_views, n.featured"
            + " FROM recipe n JOIN category c ON c.cid = n.cat_id";
    private static final String NEWEST_PAGE = " ORDER BY n.recipe_id DESC LIMIT ? OFFSET ?";

    private static ServerSocket server;
    private static Connection keepAlive;
    private static JdbcDataSource data;
    private static volatile boolean empty;

    /** Starts the server on the port (0 = a free one) and returns the port it listens on. */
    public static synchronized int start(int port) {
        if (server != null) {
            return server.getLocalPort();
        }
        try {
            data = new JdbcDataSource();
            data.setURL("jdbc:h2:mem:recipeserver");
            // The in-memory database lives as long as one connection to it is open.
            keepAlive = data.getConnection();
            try (InputStream in = RecipeServer.class.getResourceAsStream("/recipe-server/recipes.sql")) {
                RunScript.execute(keepAlive, new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException | SQLException e) {
            throw new IllegalStateException("recipe server did not start", e);
        }
        ServerSocket listening = server;
        Thread acceptor = new Thread(() -> accept(listening), "recipe-server");
        acceptor.setDaemon(true);
        acceptor.start();
        return server.getLocalPort();
    }

    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        try {
            server.close();
            keepAlive.close();
        } catch (IOException | SQLException e) {
            e.printStackTrace();
        }
        server = null;
    }

    /** When true, every list answers with no rows. */
    public static void setEmpty(boolean value) {
        empty = value;
    }

    private static void accept(ServerSocket listening) {
        while (!listening.isClosed()) {
            try {
                Socket client = listening.accept();
                Thread worker = new Thread(() -> serve(client), "recipe-server-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket client) {
        try (Socket socket = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            String header = requestLine;
            while (header != null && !header.isEmpty()) {
                header = in.readLine();
            }
            if (requestLine == null || requestLine.indexOf(' ') == requestLine.lastIndexOf(' ')) {
                return;
            }
            // The target runs from the first space to the last one, spaces in the query included.
            String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(' '));
            int query = target.indexOf('?');
            String path = query < 0 ? target : target.substring(0, query);
            Map<String, String> params = params(query < 0 ? "" : target.substring(query + 1));
            answer(socket.getOutputStream(), path, params);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void answer(OutputStream out, String path, Map<String, String> p) throws IOException {
        try {
            switch (path) {
                case "/api/latest":
                    json(out, list("posts", POSTS + where(null, p.get("filter")) + NEWEST_PAGE,
                            count(p), offset(p)));
                    return;
                case "/api/categories":
                    json(out, list("categories", "SELECT c.cid, c.category_name, c.category_image,"
                            + " COUNT(n.recipe_id) AS recipes_count FROM category c LEFT JOIN recipe n ON n.cat_id = c.cid"
                            + " GROUP BY c.cid, c.category_name, c.category_image ORDER BY c.cid"));
                    return;
                case "/api/category":
                    json(out, list("posts", POSTS + where("n.cat_id = ?", p.get("filter")) + NEWEST_PAGE,
                            Integer.parseInt(p.get("id")), count(p), offset(p)));
                    return;
                case "/api/search":
                    json(out, list("posts", POSTS + " WHERE LOCATE(LOWER(?), LOWER(n.recipe_title)) > 0"
                            + NEWEST_PAGE, p.get("search"), count(p), offset(p)));
                    return;
                case "/api/recipe":
                    String post = one(POSTS + " WHERE n.recipe_id = ?", Integer.parseInt(p.get("id")));
                    if (post == null) {
                        error(out, 404, "no recipe " + p.get("id"));
                    } else {
                        json(out, "{\"post\":" + post + "}");
                    }
                    return;
                default:
                    image(out, path);
            }
        } catch (NumberFormatException e) {
            error(out, 400, e.toString());
        } catch (SQLException e) {
            error(out, 500, e.getMessage());
        }
    }

    /** The WHERE clause: the bound condition, if any, and the given filter as it comes. */
    private static String where(String condition, String filter) {
        String given = filter == null ? null : "(" + filter + ")";
        if (condition == null) {
            return given == null ? "" : " WHERE " + given;
        }
        return " WHERE " + condition + (given == null ? "" : " AND " + given);
    }

    private static int count(Map<String, String> p) {
        return Integer.parseInt(p.get("count"));
    }

    /** The rows before the requested page; page 1 when the request names none. */
    private static int offset(Map<String, String> p) {
        return (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * count(p);
    }

    private static void image(OutputStream out, String path) throws IOException {
        String name = path.startsWith("/upload/") ? path.substring("/upload/".length()) : "";
        InputStream in = name.matches("[\\w-]+\\.png")
                ? RecipeServer.class.getResourceAsStream("/recipe-server/upload/" + name) : null;
        if (in == null) {
            error(out, 404, "not found: " + path);
            return;
        }
        try (InputStream image = in) {
            send(out, 200, "image/png", image.readAllBytes());
        }
    }

    private static String list(String key, String sql, Object... args) throws SQLException {
        try (Connection c = data.getConnection(); PreparedStatement st = prepare(c, sql, args);
             ResultSet rows = st.executeQuery()) {
            StringBuilder json = new StringBuilder("{").append(quote(key)).append(":[");
            while (!empty && rows.next()) {
                if (json.charAt(json.length() - 1) != '[') {
                    json.append(',');
                }
                json.append(object(rows));
            }
            return json.append("]}").toString();
        }
    }

    private static String one(String sql, Object... args) throws SQLException {
        try (Connection c = data.getConnection(); PreparedStatement st = prepare(c, sql, args);
             ResultSet rows = st.executeQuery()) {
            return rows.next() ? object(rows) : null;
        }
    }

    private static PreparedStatement prepare(Connection c, String sql, Object... args) throws SQLException {
        PreparedStatement st = c.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            st.setObject(i + 1, args[i]);
        }
        return st;
    }

    /** The current row as a JSON object: lower-case column labels as keys, every value a string. */
    private static String object(ResultSet row) throws SQLException {
        ResultSetMetaData meta = row.getMetaData();
        StringBuilder json = new StringBuilder("{");
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            if (i > 1) {
                json.append(',');
            }
            json.append(quote(meta.getColumnLabel(i).toLowerCase())).append(':').append(quote(row.getString(i)));
        }
        return json.append('}').toString();
    }

    private static String quote(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder json = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                json.append('\\').append(ch);
            } else if (ch < 0x20) {
                json.append(String.format("\\u%04x", (int) ch));
            } else {
                json.append(ch);
            }
        }
        return json.append('"').toString();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void json(OutputStream out, String body) throws IOException {
        send(out, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void error(OutputStream out, int status, String message) throws IOException {
        send(out, status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(OutputStream out, int status, String type, byte[] body) throws IOException {
        String reason = status == 200 ? "OK" : status == 404 ? "Not Found" : status == 400 ? "Bad Request" : "Internal Server Error";
        String head = "HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
