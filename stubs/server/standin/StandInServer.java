/*
 * Stand-in for the app's own server and for the YouTube Data API's search, neither of which can be
 * had here. The tests and the start run it on 127.0.0.1 and point the app's server settings at it.
 *
 * Its data is the folder it is given: images/<category>/<file> are the categories and their images,
 * videos.json the videos attached to images, catalogue.json the videos that the search finds.
 *   GET  /categories          the categories, with each image's attached videos
 *   GET  /images/...          an image file
 *   POST /youtubes            attaches a video to an image (kept in memory, status "pending")
 *   GET  /youtube/v3/search   q, maxResults, pageToken: the catalogue's videos whose title or
 *                             description holds q, ignoring case. A page holds at most 4 items,
 *                             fewer than maxResults may ask, so that the small catalogue has pages.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Unlike the YouTube Data API search, which ranks results by relevance and pages them with opaque
 * tokens, this server keeps the catalogue's order and matches q as a lowercase substring of title
 * plus description. It uses the item offset as pageToken and nextPageToken ("0", "4", "8"), and it
 * caps each page at PAGE_SIZE even when maxResults asks for up to 50. It reads only q, maxResults
 * and pageToken, ignoring the API key and all other parameters, and each item carries only a
 * medium thumbnail and no channel or publish fields.
 */
public class StandInServer {
    static final int PAGE_SIZE = 4;

    private final Path data;
    private final HttpServer server;
    private final JsonArray youtubes;
    private final JsonArray catalogue;

    public StandInServer(Path data, int port) throws IOException {
        this.data = data.toAbsolutePath().normalize();
        this.youtubes = read("videos.json");
        this.catalogue = read("catalogue.json");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/categories", exchange -> send(exchange, 200, categories()));
        server.createContext("/youtubes", this::attach);
        server.createContext("/images/", this::image);
        server.createContext("/youtube/v3/search", this::search);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private JsonArray read(String name) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(data.resolve(name)), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonArray();
        }
    }

    private synchronized JsonArray categories() {
        JsonArray categories = new JsonArray();
        for (File folder : sorted(data.resolve("images").toFile())) {
            JsonArray images = new JsonArray();
            for (File file : sorted(folder)) {
                String imageId = imageId(file);
                JsonObject image = new JsonObject();
                image.addProperty("imageId", imageId);
                image.addProperty("imageUrl", "images/" + folder.getName() + "/" + file.getName());
                image.addProperty("imageCategory", folder.getName());
                JsonArray attached = new JsonArray();
                for (JsonElement youtube : youtubes) {
                    if (imageId.equals(youtube.getAsJsonObject().get("imageId").getAsString())) {
                        attached.add(youtube);
                    }
                }
                image.add("youtubes", attached);
                images.add(image);
            }
            JsonObject category = new JsonObject();
            category.addProperty("categoryName", folder.getName());
            category.addProperty("imageCount", images.size());
            category.add("images", images);
            categories.add(category);
        }
        return categories;
    }

    private boolean hasImage(String imageId) {
        for (File folder : sorted(data.resolve("images").toFile())) {
            for (File file : sorted(folder)) {
                if (imageId(file).equals(imageId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String imageId(File file) {
        return file.getName().replaceFirst("\\.[^.]*$", "");
    }

    private static List<File> sorted(File folder) {
        File[] files = folder.listFiles();
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    private void attach(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, null);
            return;
        }
        JsonObject youtube;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            youtube = new JsonParser().parse(reader).getAsJsonObject();
        }
        JsonElement imageId = youtube.get("imageId");
        synchronized (this) {
            if (imageId == null || !hasImage(imageId.getAsString())) {
                send(exchange, 404, null);
                return;
            }
            // New videos wait for approval before the app shows them.
            youtube.addProperty("status", "pending");
            youtubes.add(youtube);
        }
        send(exchange, 200, youtube);
    }

    private void image(HttpExchange exchange) throws IOException {
        Path file = data.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(data.resolve("images")) || !Files.isRegularFile(file)) {
            send(exchange, 404, null);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String q = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        int pageSize = Math.min(PAGE_SIZE, Integer.parseInt(query.getOrDefault("maxResults", "5")));
        int start = Integer.parseInt(query.getOrDefault("pageToken", "0"));
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";

        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : catalogue) {
            JsonObject video = element.getAsJsonObject();
            String text = (video.get("title").getAsString() + " " + video.get("description").getAsString());
            if (text.toLowerCase(Locale.ROOT).contains(q)) {
                found.add(video);
            }
        }

        JsonArray items = new JsonArray();
        for (JsonObject video : found.subList(Math.min(start, found.size()), Math.min(start + pageSize, found.size()))) {
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.addProperty("videoId", video.get("videoId").getAsString());
            JsonObject medium = new JsonObject();
            medium.addProperty("url", host + video.get("thumbnail").getAsString());
            JsonObject thumbnails = new JsonObject();
            thumbnails.add("medium", medium);
            JsonObject snippet = new JsonObject();
            snippet.add("title", video.get("title"));
            snippet.add("description", video.get("description"));
            snippet.add("thumbnails", thumbnails);
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#searchResult");
            item.add("id", id);
            item.add("snippet", snippet);
            items.add(item);
        }

        JsonObject result = new JsonObject();
        result.addProperty("kind", "youtube#searchListResponse");
        if (start + pageSize < found.size()) {
            // The token is an offset. With seven matches and pages of four, the first page gives
            // "4"; the second page covers items 4 to 6 and gives none, because 8 < 7 fails.
            result.addProperty("nextPageToken", String.valueOf(start + pageSize));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", found.size());
        pageInfo.addProperty("resultsPerPage", pageSize);
        result.add("pageInfo", pageInfo);
        result.add("items", items);
        send(exchange, 200, result);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, JsonElement body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
