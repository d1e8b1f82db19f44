/*
 * Plain data holder for one download, read and written through getters and setters by the manager,
 * its database and its observers. Identity rests on the private id alone. The class itself never
 * assigns the id, and only equals, hashCode and toString read it.
 */
package com.lecloud.download.info;

import com.a.a.d.e;

/**
 * One download entry: what LeDownloadManager stores in its database table and hands to observers.
 * uu and vu name the video (addDownload stores its businessFlag as uu), downloadUrl and
 * fileSavePath say where from and to (the path loses its temporary extension when the download
 * completes), fileLength and progress are bytes, state is the handler's state, downloadState is
 * 0 initial, 1 downloading, 2 paused, 3 complete, 4 failed, and retryCount counts retryDownload
 * calls. The id is the database row's, set when the entry is first saved: two entries are equal
 * when they are the same saved row, which is how the manager finds an entry it reloaded.
 */
public class LeDownloadInfo {

    /**
     * 0 means not yet saved.
     */
    private long id;
    private String uu;
    private String vu;
    private String downloadUrl;
    private String fileName;
    private String fileSavePath;
    private boolean autoResume;
    private boolean autoRename;
    private long fileLength;
    private long progress;
    private e state;
    private int downloadState;
    private int retryCount;

    public LeDownloadInfo() {
    }

    public String getUu() {
        return uu;
    }

    public void setUu(String uu) {
        this.uu = uu;
    }

    public String getVu() {
        return vu;
    }

    public void setVu(String vu) {
        this.vu = vu;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public e getState() {
        return state;
    }

    public void setState(e state) {
        this.state = state;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /** Same object, or both saved (id not 0) as the same row. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LeDownloadInfo)) {
            return false;
        }
        LeDownloadInfo that = (LeDownloadInfo) o;
        // Two unsaved entries (id 0) are never equal, even with the same vu, so an entry built for
        // a new download matches nothing but itself until it is saved; instanceof also admits
        // subclasses.
        return id != 0 && id == that.id;
    }

    @Override
    public int hashCode() {
        // The usual long hash, which agrees with equals because equal entries share an id; e.g. id
        // 0x100000001 folds to 0, and all unsaved entries hash to 0. The hash changes when the id
        // is set, so an entry put in a hash set before saving is not found there afterwards.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        // For logs: covers id, vu, state, progress as done/total bytes and path, leaving out uu
        // and the download URL.
        return "LeDownloadInfo{id=" + id + ", vu=" + vu + ", downloadState=" + downloadState + ", progress="
                + progress + "/" + fileLength + ", path=" + fileSavePath + "}";
    }
}
