package com.lecloud.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/**
 * Stands in for the video file server that download addresses point at. It serves the files that
 * GpcService hands out, one per video and definition of stubs/data/play.json:
 * {@code GET /download/VU_VTYPE.mp4}, {@link #LENGTH} bytes of pseudo-random content seeded by
 * the name, whole (200) or from a byte range ({@code Range: bytes=N-} or {@code bytes=N-M}, 206
 * with Content-Range; a start at or past the end gets 416). It sends {@link #CHUNK} bytes every
 * {@link #PAUSE_MS} ms (about 400 KB/s) so a download can be seen in progress, stopped and
 * resumed. Any other name gets 404.
 */
public final class DownloadService {

    public static final int LENGTH = 300 * 1024;
    static final int CHUNK = 8 * 1024;
    static final int PAUSE_MS = 20;

    private static volatile String lastRange;

    private DownloadService() {
    }

    public static void register(HttpServer server) {
        server.createContext("/download/", DownloadService::handle);
    }

    /** The address GpcService gives for downloading one definition (vtype) of video vu. */
    public static String address(String vu, String vtype) {
        return "http://download.example/download/" + fileName(vu, vtype);
    }

    /** The file's name: VU_VTYPE.mp4. */
    private static String fileName(String vu, String vtype) {
        return vu + "_" + vtype + ".mp4";
    }

    /** The file served for one definition of a video (for comparing what a download wrote). */
    public static byte[] content(String vu, String vtype) {
        return content(fileName(vu, vtype));
    }

    private static byte[] content(String name) {
        byte[] bytes = new byte[LENGTH];
        new Random(name.hashCode()).nextBytes(bytes);
        return bytes;
    }

    /** Whether the name is VU_VTYPE.mp4 of a video and definition in the data. */
    private static boolean known(String name) {
        for (JsonElement v : PlayData.get().getAsJsonArray("videos")) {
            JsonObject video = v.getAsJsonObject();
            for (JsonElement m : video.getAsJsonArray("media")) {
                if (name.equals(fileName(PlayData.str(video, "vu", ""), PlayData.str(m.getAsJsonObject(), "vtype", "")))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The Range header of the last file request, or null if it had none. */
    public static String lastRange() {
        return lastRange;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring("/download/".length());
            if (!known(name) || !"GET".equals(exchange.getRequestMethod())) {
                StubServer.send(exchange, 404, "text/plain", "no such file".getBytes());
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            lastRange = range;
            long start = 0;
            long end = LENGTH - 1;
            int status = 200;
            if (range != null && range.startsWith("bytes=")) {
                String[] parts = range.substring(6).split("-", 2);
                start = Long.parseLong(parts[0].trim());
                if (parts.length > 1 && !parts[1].trim().isEmpty()) {
                    end = Math.min(end, Long.parseLong(parts[1].trim()));
                }
                if (start >= LENGTH || start > end) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + LENGTH);
                    StubServer.send(exchange, 416, "text/plain", new byte[0]);
                    return;
                }
                status = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + LENGTH);
            }
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
            byte[] content = content(name);
            exchange.sendResponseHeaders(status, end - start + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                for (long at = start; at <= end; at += CHUNK) {
                    int n = (int) Math.min(CHUNK, end - at + 1);
                    out.write(content, (int) at, n);
                    out.flush();
                    Thread.sleep(PAUSE_MS);
                }
            }
        } catch (IOException | InterruptedException | RuntimeException ex) {
            // the client went away (a stopped download) or sent a bad range
        } finally {
            exchange.close();
        }
    }
}
