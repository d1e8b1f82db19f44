/*
 * Builds the GET query that reports one video event to the tracker and sends it with
 * HttpURLConnection. buildUrl takes the app id from the TrackerManager singleton and the event
 * fields from VideoPlayInfo, URL-encoding each string and appending numbers as they are. send
 * issues the request and reduces the outcome to 1 or 0. Neither method retries or throws, and send
 * does blocking network I/O.
 */
package cn.com.welvinor.mvideotracker;

import android.content.Context;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Builds the IR tracking URL of one video event and sends it. */
public class TrackerRequest {

    public static final String TRACKER_URL = "http://tracker.example/vv";

    /**
     * The tracking URL for info and type ("A-0-0" for play and other events, "B-0-0" for end):
     * app id, device, video, length, custom value, action, play time and a timestamp.
     */
    public static String buildUrl(Context context, VideoPlayInfo info, String type) {
        TrackerManager manager = TrackerManager.getInstance(context);
        // Strings pass through enc, so a null field becomes an empty parameter; vlen and pt are
        // numbers and need no encoding. ts is the time the URL was built, not the time it is sent.
        return TRACKER_URL + "?uaid=" + enc(manager.getUaid())
                + "&uid=" + enc(info.getUid())
                + "&vid=" + enc(info.getVideoId())
                + "&vlen=" + info.getVideoLength()
                + "&cv=" + enc(info.getCustomVal())
                + "&ac=" + enc(info.getAction())
                + "&pt=" + info.getPlayTime()
                + "&type=" + enc(type)
                + "&ts=" + System.currentTimeMillis();
    }

    /** Sends url with a GET; 1 when the tracker answered 2xx, 0 on any failure. */
    public static int send(Context context, String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(8000);
            // getResponseCode performs the request; a timeout or connection failure throws here
            // and ends in the catch, which returns 0.
            int code = conn.getResponseCode();
            // The body is read to the end and thrown away. For 400 and above it comes from
            // getErrorStream, which can be null, hence the null check.
            try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                if (in != null) {
                    in.readAllBytes();
                }
            }
            TrackerUtil.log("IRVideo", "sent " + url + " -> " + code);
            // Only 2xx counts: an unfollowed 3xx or any 4xx/5xx returns 0, the same as an
            // exception.
            return code >= 200 && code < 300 ? 1 : 0;
        } catch (Exception e) {
            TrackerUtil.log("IRVideo", "send failed " + url + ": " + e);
            return 0;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String enc(String value) {
        try {
            // Null becomes an empty value. Java always supports UTF-8, so the catch is not
            // expected to run.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
