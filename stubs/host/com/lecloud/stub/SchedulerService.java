package com.lecloud.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.ArrayList;

/**
 * Stand-in for the live scheduling service behind CDE and the live CDN it points at.
 * GET /gslb?stream_id=..&scheme=rtmp|hls answers the node list of that stream: a usable stream
 * gets one node, rtmp://live.gslb.cdn.example/live/ID (a listener on 127.0.0.1:1935 accepts the
 * player's connection) or, for scheme hls, http://live.gslb.cdn.example/live/ID.m3u8, each with
 * the query ?stream_id=ID&path=NODE (the node's path, which the player moves to the front); an
 * unknown or unusable stream gets ercode 404 and no node. GET /live/ID.m3u8 is the stream's live
 * playlist: 10-second segments numbered by the clock, no end mark.
 */
public final class SchedulerService {

    public static final String CDN_HOST = "live.gslb.cdn.example";
    static final int RTMP_PORT = 1935;
    private static final List<String> STREAMS_ASKED = new CopyOnWriteArrayList<>();
    private static ServerSocket rtmp;

    private SchedulerService() {
    }

    public static void register(HttpServer server) {
        server.createContext("/gslb", SchedulerService::nodes);
        server.createContext("/live/", SchedulerService::playlist);
        startRtmpListener();
    }

    /** The scheduling address the live auth answer gives for a stream. */
    static String gslbUrl(String streamId) {
        return "http://" + CDN_HOST + "/gslb?stream_id=" + streamId;
    }

    /** Stream ids the scheduler was asked for, in order. */
    public static List<String> streamsAsked() {
        return new ArrayList<>(STREAMS_ASKED);
    }

    private static boolean usable(String streamId) {
        JsonObject live = PlayData.liveOfStream(streamId);
        JsonObject stream = PlayData.stream(streamId);
        return live != null && "playing".equals(PlayData.str(live, "status", ""))
                && stream.has("on") && stream.get("on").getAsBoolean();
    }

    private static void nodes(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange.getRequestURI().getRawQuery());
        String id = params.get("stream_id");
        STREAMS_ASKED.add(String.valueOf(id));
        JsonObject out = new JsonObject();
        out.addProperty("curtime", System.currentTimeMillis() / 1000);
        JsonArray list = new JsonArray();
        out.add("nodelist", list);
        if (id == null || !usable(id)) {
            out.addProperty("ercode", 404);
            out.addProperty("errinfo", "no usable stream " + id);
        } else {
            out.addProperty("ercode", 0);
            out.addProperty("errinfo", "ok");
            JsonObject node = new JsonObject();
            node.addProperty("location", ("hls".equals(params.get("scheme"))
                    ? "http://" + CDN_HOST + "/live/" + id + ".m3u8"
                    : "rtmp://" + CDN_HOST + "/live/" + id) + "?stream_id=" + id + "&path=" + CDN_HOST);
            list.add(node);
        }
        StubServer.sendJson(exchange, 200, out.toString());
    }

    private static void playlist(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/live/".length());
        String id = name.endsWith(".m3u8") ? name.substring(0, name.length() - 5) : name;
        if (!usable(id)) {
            StubServer.send(exchange, 404, "text/plain", ("no live stream " + id).getBytes(StandardCharsets.UTF_8));
            return;
        }
        long sequence = System.currentTimeMillis() / 10000;
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n");
        m3u8.append("#EXT-X-MEDIA-SEQUENCE:").append(sequence).append('\n');
        for (long i = sequence; i < sequence + 3; i++) {
            m3u8.append("#EXTINF:10.0,\n").append(id).append('_').append(i).append(".ts\n");
        }
        StubServer.send(exchange, 200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Accepts (and closes) connections on the RTMP port, as far as the player's connect goes. */
    private static synchronized void startRtmpListener() {
        if (rtmp != null) {
            return;
        }
        try {
            rtmp = new ServerSocket();
            rtmp.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), RTMP_PORT));
        } catch (IOException e) {
            System.err.println("SchedulerService: RTMP port " + RTMP_PORT + " not available: " + e);
            return;
        }
        Thread t = new Thread(() -> {
            while (!rtmp.isClosed()) {
                // A real RTMP server answers the client's handshake after the TCP connect; this
                // listener sends nothing and closes each accepted socket at once, so a player gets
                // no further than the connection itself.
                try (Socket s = rtmp.accept()) {
                    s.getOutputStream().flush();
                } catch (IOException e) {
                    // closed or a client gone: go on while open
                }
            }
        }, "stub-rtmp");
        t.setDaemon(true);
        t.start();
    }
}
