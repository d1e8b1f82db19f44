/*
 * Runs one download-address request per video through a chain of callbacks. downloadVideo checks
 * for a duplicate, and requestAddress sends the GPC request. onAnswer then either re-sends with a
 * higher retry number or ends in LeDownloadManager or urlFailed. The singleton keeps the
 * application context and the user key. The key is read when each request is built, so a later
 * setUserKey affects only later requests.
 */
package com.lecloud.download.control;

import android.content.Context;
import android.util.Base64;

import com.android.volley.VolleyError;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.LeLog;
import com.lecloud.common.gpc.GpcHelper;
import com.lecloud.common.gpc.LetvSign;
import com.lecloud.download.observer.LeDownloadObserver;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Entry point for downloading a video by its user and video unique: asks GPC for the video's
 * download address the way the on-demand path asks for its play address (same signed request,
 * with playid 2 instead of 0; a 10071 answer is retried with the server's time), checks the
 * answer's isdownload flag (the one the play path keeps in GpcCallback.isDownload), then adds
 * the download to {@link LeDownloadManager} into the app's download folder as
 * VU_VTYPE.mp4.tmp (renamed VU_VTYPE.mp4 when complete). A refused or failed address goes to the
 * manager's observers' onRequestDownloadUrlFailed(message, vu, answer).
 */
public class DownloadCenter {

    private static final String TAG = "DownloadCenter";
    /** GPC's playid for a download address; the play path sends 0. */
    static final String DOWNLOAD_PLAY_ID = "&playid=2";
    /** GPC media levels, in the order a download prefers them. */
    private static final String[] LEVELS = {"super", "high", "low", "yuanhua"};
    /**
     * Allows up to three re-sends after a 10071 answer, so there are at most four requests per
     * video.
     */
    private static final int MAX_TIME_RETRY = 3;

    private static DownloadCenter sInstance;

    private final Context mContext;
    private boolean mShowMsg = true;
    private String mUserKey;

    private DownloadCenter(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The first caller's context fixes the instance; later contexts are ignored.
     */
    public static synchronized DownloadCenter getInstances(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadCenter(context);
        }
        return sInstance;
    }

    /** Whether the download's start, end and failure are toasted (true unless allowShowMsg(false)). */
    public boolean isShosMsg() {
        return mShowMsg;
    }

    public void allowShowMsg(boolean show) {
        mShowMsg = show;
    }

    /** The secret key of the user (uu) that GPC requests are signed with, as in the play Config. */
    public void setUserKey(String userKey) {
        mUserKey = userKey;
    }

    /**
     * Starts downloading video vu of user uu, unless the manager already lists it (then observers
     * get onDownloadMsg). businessFlag does not change the request (the manager's restart passes
     * an empty one).
     */
    public void downloadVideo(String businessFlag, String uu, String vu) {
        // Duplicates are detected by vu alone, so the same video under another uu is still
        // refused.
        if (LeDownloadManager.getInstance(mContext).isExsitDownloadTask(vu)) {
            for (LeDownloadObserver observer : LeDownloadManager.getInstance(mContext).getDownloadObserver()) {
                observer.onDownloadMsg(vu + " is already in the download list");
            }
            return;
        }
        requestAddress(uu, vu, 0);
    }

    private void requestAddress(final String uu, final String vu, final int retry) {
        GpcHelper.gpcRequest(mContext, mUserKey, uu, vu, null, null, DOWNLOAD_PLAY_ID, new BaseCallback<Object>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object result) {
                // The cast matches what GpcParser produces for every GPC request.
                onAnswer(uu, vu, retry, (ResultJson<JSONObject>) result);
            }

            @Override
            public void onFail(VolleyError error) {
                urlFailed("download address request failed", vu, String.valueOf(error));
            }
        }, retry);
    }

    private void onAnswer(String uu, String vu, int retry, ResultJson<JSONObject> result) {
        // A body that was not JSON arrives as a result with null data and fails here.
        JSONObject answer = result == null ? null : result.getData();
        if (answer == null) {
            urlFailed("empty download address answer", vu, "");
            return;
        }
        // A missing code reads as -1 and is treated as a refusal.
        int code = answer.optInt("code", -1);
        // The server's time is stored globally in LetvSign before re-sending, because GpcHelper
        // reads it from there for any request with retry above 0; the fourth 10071 falls through
        // to the refusal below.
        if (code == 10071 && retry < MAX_TIME_RETRY) {
            LetvSign.mServerTimestemp = answer.optString("timestamp");
            requestAddress(uu, vu, retry + 1);
            return;
        }
        JSONObject data = answer.optJSONObject("data");
        JSONObject info = data == null ? null : data.optJSONObject("video_info");
        if (code != 0 || info == null) {
            urlFailed("download address refused, code " + code + ": " + answer.optString("message"), vu, answer.toString());
            return;
        }
        if (info.optInt("isdownload") != 1) {
            urlFailed("this video may not be downloaded", vu, answer.toString());
            return;
        }
        JSONObject media = info.optJSONObject("media");
        JSONObject playUrl = null;
        // The loop stops at the first play_url found, even if its main_url is empty; lower levels
        // are then not tried.
        for (int i = 0; media != null && playUrl == null && i < LEVELS.length; i++) {
            JSONObject level = media.optJSONObject(LEVELS[i]);
            playUrl = level == null ? null : level.optJSONObject("play_url");
        }
        String mainUrl = playUrl == null ? "" : playUrl.optString("main_url");
        if (mainUrl.isEmpty()) {
            urlFailed("the answer has no download address", vu, answer.toString());
            return;
        }
        // main_url is Base64 text, and decoding it yields the download URL string.
        String url = new String(Base64.decode(mainUrl, Base64.DEFAULT), StandardCharsets.UTF_8);
        String name = info.optString("video_name", vu);
        // e.g. vu "v1" with vtype "9" gives v1_9.mp4 in the download folder; a missing vtype gives
        // v1_video.mp4.
        File file = new File(downloadDir(), vu + "_" + playUrl.optString("vtype", "video") + ".mp4");
        LeDownloadManager manager = LeDownloadManager.getInstance(mContext);
        LeLog.d(TAG, "download address of " + vu + ": " + url + " -> " + file);
        // A finished file already on disk is registered with its length instead of being fetched
        // again; otherwise the download writes to the .tmp path.
        if (file.isFile()) {
            manager.exsitDownloadFileUpdateDB(uu, vu, url, file.getPath(), name, file.length());
        } else {
            manager.addDownload(uu, vu, url, file.getPath() + ".tmp", name);
        }
    }

    private File downloadDir() {
        // Falls back to the internal files dir when external storage is unavailable; the folder is
        // not created here.
        File dir = mContext.getExternalFilesDir("download");
        return dir != null ? dir : new File(mContext.getFilesDir(), "download");
    }

    /**
     * Every observer gets the message, the vu and the raw answer or error text, which is empty
     * when there was none.
     */
    private void urlFailed(String msg, String vu, String result) {
        LeLog.w(TAG, msg + " (vu " + vu + ")");
        for (LeDownloadObserver observer : LeDownloadManager.getInstance(mContext).getDownloadObserver()) {
            observer.onRequestDownloadUrlFailed(msg, vu, result);
        }
    }
}
