package com.lecloud.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the activity (multi-camera action live) service that MultLivePlayCenter calls on
 * api.example: getActivityInfoForPlayer (cameras of an activity, only for an app key registered
 * for the activity's customer; else errCode 403 and no camera), getPlayerConfigeration
 * (watermark settings), getOnlineUserCount (viewer count, growing by the activity's step on each
 * query) and reportActivity (reports are recorded, see {@link #reports()}). It answers from
 * stubs/data/activities.json and serves the camera previews and watermark as small placeholder
 * PNGs under /rtmp/actionlive/.
 */
public final class ActivityService {

    static final String DATA = "stubs/data/activities.json";
    static final String BASE = "http://api.example/rtmp/actionlive/";

    private static final List<Map<String, String>> REPORTS = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, Integer> QUERIES = new ConcurrentHashMap<>();

    private ActivityService() {
    }

    public static void register(HttpServer server) {
        server.createContext("/rtmp/getActivityInfoForPlayer", ex -> answer(ex, activityInfo(query(ex))));
        server.createContext("/rtmp/getPlayerConfigeration", ex -> answer(ex, playerConfig(query(ex))));
        server.createContext("/rtmp/getOnlineUserCount", ex -> answer(ex, onlineCount(query(ex))));
        server.createContext("/rtmp/reportActivity", ActivityService::report);
        server.createContext("/rtmp/actionlive/", ActivityService::image);
    }

    /** The reports received so far, each with its form fields. */
    public static List<Map<String, String>> reports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        return StubServer.params(ex.getRequestURI().getRawQuery());
    }

    private static void answer(HttpExchange ex, JsonObject json) throws IOException {
        StubServer.sendJson(ex, json == null ? 400 : 200, json == null ? "{}" : json.toString());
    }

    /** The activities of the data file, read on every call. */
    private static JsonObject activities() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("activities");
    }

    /** The activity's data, or null when the data file does not list it. */
    static JsonObject activity(String id) throws IOException {
        JsonElement one = id == null ? null : activities().get(id);
        return one == null ? null : one.getAsJsonObject();
    }

    /** The preview names of every camera the data file lists. */
    private static Set<String> previews() throws IOException {
        Set<String> names = new HashSet<>();
        for (Map.Entry<String, JsonElement> act : activities().entrySet()) {
            for (JsonElement live : act.getValue().getAsJsonObject().getAsJsonArray("lives")) {
                names.add(live.getAsJsonObject().get("preview").getAsString());
            }
        }
        return names;
    }

    private static JsonObject activityInfo(Map<String, String> q) throws IOException {
        String id = q.get("activityId");
        if (id == null || !"v4".equals(q.get("ver"))) {
            return null;
        }
        JsonObject act = activity(id);
        JsonObject out = new JsonObject();
        out.addProperty("activityId", id);
        if (act == null) {
            out.addProperty("errCode", "404");
            out.addProperty("errMsg", "activity " + id + " not found");
            return out;
        }
        String customerId = act.get("customerId").getAsString();
        if (!PlayData.registered(q.get("key"), customerId)) {
            out.addProperty("errCode", "403");
            out.addProperty("errMsg", "app key '" + q.get("key") + "' is not registered for customer " + customerId);
            return out;
        }
        out.add("activityName", act.get("activityName"));
        out.add("ark", act.get("ark"));
        JsonArray lives = new JsonArray();
        for (JsonElement e : act.getAsJsonArray("lives")) {
            JsonObject live = e.getAsJsonObject();
            String preview = live.get("preview").getAsString();
            JsonObject info = new JsonObject();
            info.add("liveId", live.get("liveId"));
            info.add("machine", live.get("machine"));
            info.addProperty("previewStreamId", preview);
            // a camera with no preview gets an address the stand-in does not serve: no signal
            info.addProperty("previewStreamPlayUrl", BASE + "preview/" + (preview.isEmpty() ? "none" : preview) + ".png");
            info.add("status", live.get("status"));
            lives.add(info);
        }
        out.add("liveInfos", lives);
        return out;
    }

    private static JsonObject playerConfig(Map<String, String> q) throws IOException {
        String id = q.get("activityId");
        JsonObject act = activity(id);
        if (act == null) {
            JsonObject off = new JsonObject();
            off.addProperty("watermarkStatus", "0");
            return id == null ? null : off;
        }
        JsonObject config = act.getAsJsonObject("watermark").deepCopy();
        config.addProperty("watermarkUrl", BASE + "watermark/" + id + ".png");
        return config;
    }

    private static JsonObject onlineCount(Map<String, String> q) throws IOException {
        String id = q.get("id");
        JsonObject act = activity(id);
        if (act == null) {
            return null;
        }
        int n = QUERIES.merge(id, 1, Integer::sum) - 1;
        JsonObject out = new JsonObject();
        out.addProperty("count", String.valueOf(act.get("viewers").getAsInt() + n * act.get("step").getAsInt()));
        return out;
    }

    private static void report(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            StubServer.sendJson(ex, 405, "{}");
            return;
        }
        Map<String, String> form = StubServer.params(StubServer.body(ex));
        form.putAll(query(ex));
        boolean known = activity(form.get("activityId")) != null;
        REPORTS.add(form);
        StubServer.sendJson(ex, 200, known ? "{\"code\":0,\"msg\":\"ok\"}"
                : "{\"code\":404,\"msg\":\"activity not found\"}");
    }

    /** preview/NAME.png for a camera the data lists, watermark/ID.png for a known activity. */
    private static void image(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/rtmp/actionlive/".length());
        String name = path.endsWith(".png") ? path.substring(path.indexOf('/') + 1, path.length() - 4) : "";
        boolean served = false;
        if (path.startsWith("watermark/")) {
            served = activity(name) != null;
        } else if (path.startsWith("preview/")) {
            served = !name.isEmpty() && previews().contains(name);
        }
        if (!served) {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        StubServer.send(ex, 200, "image/png", png(path.startsWith("watermark/") ? 40 : 32, 24,
                new Color(name.hashCode() | 0xFF000000, true)));
    }

    static byte[] png(int w, int h, Color color) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
