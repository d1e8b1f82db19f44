/*
 * Logs each request as host and raw query before any check, then answers from PlayData, checking
 * an unknown id first, then the key, then the status, so an unregistered key for an ended live
 * gets E06102; clear also resets primaryDown.
 */
package com.lecloud.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the live auth service (GET /live/auth?liveId=..|streamId=..&platform&playType&key).
 * A known live (or the live owning a known stream id) that is playing gets its streams with
 * their state (1 usable, 0 not), when key is an app registered for the live's customer. Else an
 * unknown id gets E06100 (a code the SDK has no branch for), a key not registered for the live's
 * customer (an empty one too) E06102, a live not yet started E06104, an ended one E06103, a full
 * one E06101. A live marked "encoded" is answered as
 * {"value": Base64 of the answer}. While primaryDown is set, requests that name the service's
 * host (liveauth.example) get 403, so the client moves on to its fallback addresses.
 */
public final class LiveAuthService {

    public static final String PRIMARY_HOST = "liveauth.example";
    /** Host header and query of every request, in order. */
    private static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    private static volatile boolean primaryDown;

    private LiveAuthService() {
    }

    public static void register(HttpServer server) {
        server.createContext("/live/auth", LiveAuthService::handle);
    }

    public static void setPrimaryDown(boolean down) {
        primaryDown = down;
    }

    public static List<String> requests() {
        return new ArrayList<>(REQUESTS);
    }

    public static void clear() {
        REQUESTS.clear();
        primaryDown = false;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        // Drops a trailing port, so liveauth.example:8080 still matches PRIMARY_HOST.
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String query = exchange.getRequestURI().getRawQuery();
        REQUESTS.add(host + " " + query);
        if (primaryDown && PRIMARY_HOST.equals(host)) {
            StubServer.sendJson(exchange, 403, "{\"errMsg\":\"service host unavailable\"}");
            return;
        }
        Map<String, String> params = StubServer.params(query);
        JsonObject answer = answer(params.get("liveId"), params.get("streamId"), params.get("key"));
        JsonObject live = live(params.get("liveId"), params.get("streamId"));
        // Error answers of an encoded live are wrapped too, since this checks only the live and
        // not the answer.
        if (live != null && live.has("encoded") && live.get("encoded").getAsBoolean()) {
            JsonObject wrapped = new JsonObject();
            wrapped.addProperty("value", Base64.getEncoder().encodeToString(answer.toString().getBytes(StandardCharsets.UTF_8)));
            answer = wrapped;
        }
        StubServer.sendJson(exchange, 200, answer.toString());
    }

    private static JsonObject live(String liveId, String streamId) {
        if (liveId != null && !liveId.isEmpty()) {
            return PlayData.find("lives", "liveId", liveId);
        }
        return streamId == null || streamId.isEmpty() ? null : PlayData.liveOfStream(streamId);
    }

    private static JsonObject answer(String liveId, String streamId, String key) {
        JsonObject out = new JsonObject();
        JsonArray streams = new JsonArray();
        out.add("streams", streams);
        String asked = liveId != null && !liveId.isEmpty() ? "live " + liveId : "stream " + streamId;
        JsonObject live = live(liveId, streamId);
        if (live == null) {
            return error(out, "E06100", "no such " + asked);
        }
        String customerId = PlayData.str(live, "customerId", "");
        if (!PlayData.registered(key, customerId)) {
            return error(out, "E06102", "app key '" + key + "' is not registered for customer " + customerId);
        }
        out.addProperty("title", PlayData.str(live, "title", ""));
        out.addProperty("customerId", customerId);
        out.addProperty("abTimeShift", PlayData.num(live, "timeShift", 0));
        switch (PlayData.str(live, "status", "")) {
            case "playing":
                break;
            case "notStarted":
                return error(out, "E06104", asked + " has not started");
            case "ended":
                return error(out, "E06103", asked + " has ended");
            case "full":
                return error(out, "E06101", asked + " is full");
            default:
                throw new IllegalStateException("status of " + asked + " in the data: " + live.get("status"));
        }
        for (JsonElement e : live.getAsJsonArray("streams")) {
            JsonObject s = e.getAsJsonObject();
            String id = PlayData.str(s, "streamId", "");
            // a stream id asks for that stream alone
            if (liveId == null || liveId.isEmpty()) {
                if (!id.equals(streamId)) {
                    continue;
                }
            }
            JsonObject stream = new JsonObject();
            stream.addProperty("rateType", PlayData.str(s, "rateType", id));
            stream.addProperty("rateName", PlayData.str(s, "rateName", ""));
            stream.addProperty("streamUrl", SchedulerService.gslbUrl(id));
            stream.addProperty("streamState", s.has("on") && s.get("on").getAsBoolean() ? 1 : 0);
            streams.add(stream);
        }
        return out;
    }

    private static JsonObject error(JsonObject out, String code, String message) {
        out.addProperty("errCode", code);
        out.addProperty("errMsg", message);
        return out;
    }
}
