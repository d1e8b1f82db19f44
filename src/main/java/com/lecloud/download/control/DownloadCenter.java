package com.lecloud.download.control;

import android.content.Context;

import com.lecloud.download.observer.LeDownloadObserver;

/**
 * Entry point for downloading a video by its user and video unique: asks for the video's download
 * address, then adds the download to {@link LeDownloadManager}. A refused or failed address goes
 * to the manager's observers' onRequestDownloadUrlFailed.
 */
public class DownloadCenter {

    private static DownloadCenter sInstance;

    private final Context mContext;
    private boolean mShowMsg = true;

    private DownloadCenter(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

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

    public void downloadVideo(String businessFlag, String uu, String vu) {
        // TODO(issue 7): the download address comes from GPC (issue 4), not on main yet.
        notifyUrlFailed("download address not available", vu, "");
    }

    private void notifyUrlFailed(String msg, String vu, String result) {
        LeDownloadManager manager = LeDownloadManager.getInstance(mContext);
        for (LeDownloadObserver observer : manager.getDownloadObserver()) {
            observer.onRequestDownloadUrlFailed(msg, vu, result);
        }
    }
}
