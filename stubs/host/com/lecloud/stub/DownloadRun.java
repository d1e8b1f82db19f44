package com.lecloud.stub;

import android.content.Context;

import com.lecloud.download.control.DownloadCenter;
import com.lecloud.download.control.LeDownloadManager;
import com.lecloud.download.exception.HttpException;
import com.lecloud.download.info.LeDownloadInfo;
import com.lecloud.download.observer.LeDownloadObserver;

import java.io.File;

/**
 * The start's download mode, as an app calls the SDK: DownloadCenter.downloadVideo for a
 * user and video the GPC stand-in knows, printing what a LeDownloadObserver hears; past half way
 * it stops the download and resumes it, then lists the manager's entries when it has ended.
 *
 * <pre>
 * download USER_UNIQUE VIDEO_UNIQUE USER_KEY
 * </pre>
 */
final class DownloadRun {

    private DownloadRun() {
    }

    static void run(Context context, String[] args) throws Exception {
        DownloadCenter center = DownloadCenter.getInstances(context);
        center.setUserKey(args[3]);
        LeDownloadManager manager = LeDownloadManager.getInstance(context);
        boolean[] state = new boolean[3]; // ended, stopped once, should stop
        LeDownloadInfo[] current = new LeDownloadInfo[1];
        manager.registerDownloadObserver(new LeDownloadObserver() {
            public void onDownloadStart(LeDownloadInfo info) {
                System.out.println("start " + info.getFileName() + " from " + info.getDownloadUrl());
            }

            public void onDownloadProgress(LeDownloadInfo info) {
                System.out.println("progress " + info.getProgress() + "/" + info.getFileLength());
                current[0] = info;
                state[2] = !state[1] && info.getProgress() * 2 > info.getFileLength();
            }

            public void onDownloadStop(LeDownloadInfo info) {
                System.out.println("stop at " + new File(info.getFileSavePath()).length() + " bytes");
            }

            public void onDownloadSuccess(LeDownloadInfo info) {
                System.out.println("success: " + info.getFileSavePath());
                state[0] = true;
            }

            public void onDownloadFailed(LeDownloadInfo info, HttpException error) {
                System.out.println("failed: " + error.getExceptionCode() + " " + error.getMessage());
                state[0] = true;
            }

            public void onDownloadCancel(LeDownloadInfo info) {
                System.out.println("cancel " + info.getVu());
            }

            public void onDownloadMsg(String msg) {
                System.out.println("message: " + msg);
                state[0] = true;
            }

            public void onRequestDownloadUrlFailed(String msg, String videoId, String result) {
                System.out.println("download address of " + videoId + " refused: " + msg);
                state[0] = true;
            }
        });
        center.downloadVideo("", args[1], args[2]);
        for (int waited = 0; !state[0] && waited < 30000; waited += 100) {
            HostLauncher.Run.settle(100);
            if (state[2]) {
                state[1] = true;
                state[2] = false;
                manager.stopDownload(current[0]);
                System.out.println("resume");
                manager.resumeDownload(current[0]);
            }
        }
        for (LeDownloadInfo info : manager.getDownloadInfoList()) {
            System.out.println("listed: " + info);
        }
    }
}
