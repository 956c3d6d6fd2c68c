/*
 * Small working replacement for the app's backend server (the appserver and kgcompany services),
 * which can't be had here: the JDK's HTTP server with Gson, answering from a JSON data file
 * {"users": [...], "projects": [...]} such as sample-data.json beside this file.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BackendServer {

    private static final Gson gson = new Gson();

    /** Serves the data file on the loopback at port (0: any free one); returns the started server. */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        Map<String, List<Map<String, Object>>> data;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // A user is found by name and password; the response holds the stored fields as they are.
        server.createContext("/appserver/user/queryUserByUserName",
                exchange -> answer(exchange, data.get("users"), "userName", "user_name", "password", "password"));
        server.createContext("/kgcompany/project/queryProjectInfoByCompany",
                exchange -> answer(exchange, data.get("projects"), "company", "company"));
        server.start();
        return server;
    }

    /** Answers the rows whose fields equal the request's: pairs of (row field, request field). */
    private static void answer(HttpExchange exchange, List<Map<String, Object>> rows, String... pairs) throws IOException {
        Map<String, Object> request;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            request = gson.fromJson(reader, new TypeToken<Map<String, Object>>() { }.getType());
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            boolean matches = request != null;
            for (int i = 0; matches && i < pairs.length; i += 2) {
                matches = String.valueOf(row.get(pairs[i])).equals(String.valueOf(request.get(pairs[i + 1])));
            }
            if (matches) {
                found.add(row);
            }
        }
        byte[] body = gson.toJson(found).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
