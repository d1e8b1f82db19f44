package com.lecloud.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad play-list service and the ad media server (host ad.example), under /ad/:
 * <ul>
 * <li>{@code /ad/media?id=X}: the ad's media, the small HLS playlist stubs/data/admedia/X.m3u8
 * (its #EXTINF is the ad's length); 404 when there is none.</li>
 * <li>{@code /ad/playlist?urls=U1|U2|...}: {"states":"1,0,...","data":ADDRESS}, one state per media
 * URL, 1 where /ad/media serves it, and the address that plays the served ones in order.</li>
 * <li>{@code /ad/play?ids=X,Y}: that address, one playlist of the ads' entries in order.</li>
 * <li>{@code /ad/page?id=X}: a small page, the ads' click-through target.</li>
 * </ul>
 */
public final class AdService {
    static final String HOST = "http://ad.example";
    private static final String TYPE_M3U8 = "application/vnd.apple.mpegurl";

    private AdService() {
    }

    public static void register(HttpServer server) {
        server.createContext("/ad/", AdService::handle);
    }

    static File media(String id) {
        File dir = new File(System.getProperty("stub.admedia", "stubs/data/admedia"));
        return id == null || !id.matches("[A-Za-z0-9_-]+") ? null : new File(dir, id + ".m3u8");
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = StubServer.params(ex.getRequestURI().getRawQuery());
        switch (path) {
            case "/ad/media": {
                File f = media(q.get("id"));
                if (f == null || !f.isFile()) {
                    StubServer.send(ex, 404, "text/plain", new byte[0]);
                } else {
                    StubServer.send(ex, 200, TYPE_M3U8, Files.readAllBytes(f.toPath()));
                }
                break;
            }
            case "/ad/playlist": {
                List<String> states = new ArrayList<>();
                List<String> ids = new ArrayList<>();
                for (String url : q.getOrDefault("urls", "").split("\\|")) {
                    String id = idOf(url);
                    File f = media(id);
                    boolean served = f != null && f.isFile();
                    states.add(served ? "1" : "0");
                    if (served) {
                        ids.add(id);
                    }
                }
                String data = ids.isEmpty() ? "" : HOST + "/ad/play?ids=" + String.join(",", ids);
                StubServer.sendJson(ex, 200, "{\"states\":\"" + String.join(",", states) + "\",\"data\":\"" + data + "\"}");
                break;
            }
            case "/ad/play": {
                StringBuilder out = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
                for (String id : q.getOrDefault("ids", "").split(",")) {
                    File f = media(id);
                    if (f == null || !f.isFile()) {
                        StubServer.send(ex, 404, "text/plain", new byte[0]);
                        return;
                    }
                    for (String line : Files.readAllLines(f.toPath())) {
                        if (!line.startsWith("#EXTM3U") && !line.startsWith("#EXT-X-TARGETDURATION")
                                && !line.startsWith("#EXT-X-ENDLIST")) {
                            out.append(line).append('\n');
                        }
                    }
                }
                out.append("#EXT-X-ENDLIST\n");
                StubServer.send(ex, 200, TYPE_M3U8, out.toString().getBytes(StandardCharsets.UTF_8));
                break;
            }
            case "/ad/page":
                StubServer.send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>Ad " + q.get("id")
                        + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                break;
            default:
                StubServer.send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** The id query parameter of a media URL, or null. */
    private static String idOf(String url) {
        try {
            return StubServer.params(URI.create(url.trim()).getRawQuery()).get("id");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
