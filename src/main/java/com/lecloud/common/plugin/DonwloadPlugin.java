/*
 * Declares operations to start a video download, check completion, resolve a file path and set
 * rate text.
 */
package com.lecloud.common.plugin;

public interface DonwloadPlugin {
    void downloadVideo(String businessFlag, String videoUnique, String videoAttr);

    boolean isDownloadCompleted(String videoAttr);

    String getDownloadFilePath(String id);

    void setDownloadRateText(String path);
}
