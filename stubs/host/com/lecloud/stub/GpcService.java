package com.lecloud.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the GPC (on-demand play info) service and the VOD CDN it points at.
 * GET /gpc/?cf&ver&uu&vu&ran[&pu][&pcode]&sign&...: the sign must be the MD5 of the parameters
 * before it, sorted, as "k=v&k=v", followed by the user's key (else 10011); ran must be within
 * 300 s of the server's clock (else 10071 with the server's timestamp). An unknown user gets
 * 10010, a video the user does not own 10020, a wrong payer name or check code 10021. A good
 * request gets the video's definitions, each with its VOD address in Base64 (main_url); with
 * playid=2 (a download request) the address is the definition's file on DownloadService.
 * GET /vod/VU/VTYPE.m3u8 is that definition's playlist: 10-second segments up to the video's
 * duration, with the end mark.
 */
public final class GpcService {

    public static final String VOD_HOST = "vod.cdn.example";
    static final long TIME_WINDOW = 300;
    private static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

    private GpcService() {
    }

    public static void register(HttpServer server) {
        server.createContext("/gpc/", GpcService::gpc);
        server.createContext("/vod/", GpcService::playlist);
    }

    /** The server's clock: this machine's, plus the data's gpcClockOffsetSeconds. */
    private static long serverTime() {
        return System.currentTimeMillis() / 1000 + PlayData.num(PlayData.get(), "gpcClockOffsetSeconds", 0);
    }

    /** Query of every GPC request, in order. */
    public static List<String> requests() {
        return new ArrayList<>(REQUESTS);
    }

    public static void clear() {
        REQUESTS.clear();
    }

    private static void gpc(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        REQUESTS.add(query);
        StubServer.sendJson(exchange, 200, answer(StubServer.params(query)).toString());
    }

    static JsonObject answer(Map<String, String> params) {
        long now = serverTime();
        JsonObject user = PlayData.find("users", "uu", params.get("uu"));
        if (user == null) {
            return error(10010, "no such user " + params.get("uu"), now);
        }
        Map<String, String> signed = new TreeMap<>();
        for (String name : new String[]{"cf", "ver", "uu", "vu", "ran", "pu", "pcode"}) {
            if (params.containsKey(name)) {
                signed.put(name, params.get(name));
            }
        }
        if (!sign(signed, PlayData.str(user, "key", "")).equals(params.get("sign"))) {
            return error(10011, "signature does not match", now);
        }
        long ran;
        try {
            ran = Long.parseLong(params.get("ran"));
        } catch (RuntimeException e) {
            ran = Long.MIN_VALUE / 2;
        }
        if (Math.abs(ran - now) > TIME_WINDOW) {
            return error(10071, "timestamp out of range", now);
        }
        JsonObject video = PlayData.find("videos", "vu", params.get("vu"));
        if (video == null || !params.get("uu").equals(PlayData.str(video, "uu", null))) {
            return error(10020, "no such video " + params.get("vu") + " for user " + params.get("uu"), now);
        }
        if (video.has("checkCode") && (!PlayData.str(video, "payerName", "").equals(params.get("pu"))
                || !PlayData.str(video, "checkCode", "").equals(params.get("pcode")))) {
            return error(10021, "payer name or check code wrong", now);
        }
        JsonObject media = new JsonObject();
        for (JsonElement e : video.getAsJsonArray("media")) {
            JsonObject m = e.getAsJsonObject();
            String vtype = PlayData.str(m, "vtype", "");
            JsonObject playUrl = new JsonObject();
            playUrl.addProperty("vtype", vtype);
            String address = "http://" + VOD_HOST + "/vod/" + params.get("vu") + "/" + vtype + ".m3u8?vu="
                    + params.get("vu") + "&vtype=" + vtype;
            if ("2".equals(params.get("playid"))) { // a download address (DownloadCenter), not a play one
                address = DownloadService.address(params.get("vu"), vtype);
            }
            playUrl.addProperty("main_url", Base64.getEncoder().encodeToString(address.getBytes(StandardCharsets.UTF_8)));
            playUrl.addProperty("storePath", PlayData.str(m, "storePath", ""));
            JsonObject level = new JsonObject();
            level.addProperty("definition", PlayData.str(m, "definition", vtype));
            level.add("play_url", playUrl);
            media.add(PlayData.str(m, "level", vtype), level);
        }
        JsonObject info = new JsonObject();
        info.addProperty("video_id", PlayData.num(video, "videoId", 0));
        info.addProperty("video_name", PlayData.str(video, "name", ""));
        info.addProperty("user_id", PlayData.str(user, "customerId", ""));
        info.addProperty("video_duration", String.valueOf(PlayData.num(video, "duration", 0)));
        info.addProperty("isdownload", PlayData.num(video, "isDownload", 0));
        info.add("media", media);
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("ark", PlayData.str(video, "ark", ""));
        JsonObject data = new JsonObject();
        data.add("video_info", info);
        data.add("user_info", userInfo);
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("message", "ok");
        out.addProperty("timestamp", String.valueOf(now));
        out.add("data", data);
        return out;
    }

    private static JsonObject error(int code, String message, long now) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        out.addProperty("error", message);
        out.addProperty("timestamp", String.valueOf(now));
        return out;
    }

    static String sign(Map<String, String> sorted, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((sb + key).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void playlist(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        // /vod/VU/VTYPE.m3u8
        JsonObject video = parts.length == 4 ? PlayData.find("videos", "vu", parts[2]) : null;
        String vtype = parts.length == 4 ? parts[3].replaceFirst("\\.m3u8$", "") : "";
        if (video == null || PlayData.find(video.getAsJsonArray("media"), "vtype", vtype) == null) {
            StubServer.send(exchange, 404, "text/plain", "no such video".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int duration = PlayData.num(video, "duration", 0);
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (int start = 0, i = 0; start < duration; start += 10, i++) {
            m3u8.append("#EXTINF:").append(Math.min(10, duration - start)).append(".0,\n")
                    .append(vtype).append('_').append(i).append(".ts\n");
        }
        m3u8.append("#EXT-X-ENDLIST\n");
        StubServer.send(exchange, 200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
    }
}
