package com.letv.pp.func;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the native CDE delivery service (com.letv.pp.func.CdeHelper of the CDE SDK), with
 * the members CDEHelper calls. start() marks the service ready and sends the
 * "com.letv.pp.action.cde_ready" broadcast, as the real service does once it listens; stop() ends
 * it. The real service signs URLs (linkshell) and proxies play URLs through its local port; no
 * signing or proxying can be done here, so getLinkshellUrl* and getPlayUrl* answer from the URL
 * they are given. The port is the "port" given at getInstance (parameters "port=6990&app_id=...").
 */
public class CdeHelper {

    public static final String ACTION_CDE_READY = "com.letv.pp.action.cde_ready";
    private static final String TAG = "CdeHelper";
    private static final String VERSION = "cde-sdk-0.9.84";

    private static CdeHelper instance;

    private final Context context;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private volatile boolean ready;
    private volatile boolean stopped;

    private CdeHelper(Context context, String params) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (params != null) {
            for (String pair : params.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    this.params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
    }

    /** One service per process; a stopped one is replaced by a new one with the given parameters. */
    public static synchronized CdeHelper getInstance(Context context, String params) {
        if (instance == null || instance.stopped) {
            instance = new CdeHelper(context, params);
        }
        return instance;
    }

    /** Starts the service and announces it with the cde_ready broadcast. */
    public synchronized void start() {
        if (ready) {
            return;
        }
        stopped = false;
        ready = true;
        Log.d(TAG, "CDE started on port " + getServicePort() + " " + params);
        Intent intent = new Intent(ACTION_CDE_READY);
        intent.putExtra("port", getServicePort());
        context.sendBroadcast(intent);
    }

    public synchronized void stop() {
        ready = false;
        stopped = true;
        Log.d(TAG, "CDE stopped");
    }

    public boolean isReady() {
        return ready;
    }

    /** The port given at getInstance, or -1 when none was given. */
    public long getServicePort() {
        try {
            return Long.parseLong(params.get("port"));
        } catch (RuntimeException e) {
            return -1L;
        }
    }

    public String getServiceVersion() {
        return VERSION;
    }

    public String getLinkshellUrl(String url) {
        return url;
    }

    public String getLinkshellUrl2(String url) {
        return url;
    }

    public String getPlayUrl(String url) {
        return getPlayUrl(url, "", "");
    }

    /** The given URL with the extra query parameters (e.g. "mediatype=mp4") appended. */
    public String getPlayUrl(String url, String other, String extraParams) {
        if (!ready || TextUtils.isEmpty(url)) {
            return null;
        }
        String play = url;
        if (!TextUtils.isEmpty(extraParams)) {
            play = play + (play.indexOf('?') < 0 ? "?" : "&") + extraParams;
        }
        return play;
    }

    /** The real service ends its proxying of the URL here; this one proxies nothing. */
    public void stopPlay(String url) {
        Log.d(TAG, "stop play " + url);
    }

    public void pausePlay(String url) {
        Log.d(TAG, "pause play " + url);
    }

    public void resumePlay(String url) {
        Log.d(TAG, "resume play " + url);
    }
}
