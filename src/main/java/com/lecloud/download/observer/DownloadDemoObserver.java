/*
 * Implements the download callbacks by only logging each event through c.b, with a few details for
 * progress, failure and URL-request failure; it keeps no state and does not act on the download.
 */
package com.lecloud.download.observer;

import com.a.a.f.c;
import com.lecloud.download.exception.HttpException;
import com.lecloud.download.info.LeDownloadInfo;

public class DownloadDemoObserver implements LeDownloadObserver {

    public void onDownloadStart(LeDownloadInfo info) {
        c.b("onDownloadStart");
    }

    public void onDownloadProgress(LeDownloadInfo info) {
        // Logs progress and file length as two comma-separated values, e.g.
        // onDownloadProgress:512,2048.
        String progressMsg = "onDownloadProgress:" + info.getProgress() + "," + info.getFileLength();

        c.b(progressMsg);
    }

    public void onDownloadStop(LeDownloadInfo info) {
        c.b("onDownloadStop");
    }

    public void onDownloadSuccess(LeDownloadInfo info) {
        c.b("onDownloadSuccess");
    }

    public void onDownloadFailed(LeDownloadInfo info, HttpException httpError) {
        c.b("onDownloadFailed:" + httpError.getExceptionCode() + "," + httpError.getMessage());
    }

    public void onDownloadCancel(LeDownloadInfo info) {
        c.b("onDownloadCancel");
    }

    @Override
    public void onDownloadMsg(String msg) {
        c.b("onDownloadMsg:" + msg);
    }

    @Override
    public void onRequestDownloadUrlFailed(String msg, String videoId, String result) {
        // Only the result string goes into the log.
        c.b("onRequestDownloadUrlFailed:" + result);
    }

}
