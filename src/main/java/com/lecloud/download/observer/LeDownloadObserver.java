package com.lecloud.download.observer;

import com.lecloud.download.exception.HttpException;
import com.lecloud.download.info.LeDownloadInfo;

/**
 * 下载通知的监听器.
 */
public interface LeDownloadObserver
{

    /** 正在等待. **/
    int DOWLOAD_STATE_WAITING = 0;
    
    /** 正在下载. **/
    int DOWLOAD_STATE_DOWNLOADING = 1;
    
    /** 停止下载. **/
    int DOWLOAD_STATE_STOP = 2;
    
    /** 下载成功. **/
    int DOWLOAD_STATE_SUCCESS = 3;
    
    /** 下载失败. **/
    int DOWLOAD_STATE_FAILED = 4;
    
    /**
     * 当下载开始的时候回调
     */
    void onDownloadStart(LeDownloadInfo info);
    
    /**
     * 当下载进度发生改变的时候回调<br>
     * 
     * @param info 下载事件的参数 <br>
     */
    void onDownloadProgress(LeDownloadInfo info);
    
    /**
     * 当下载暂停的时候回调<br>
     * 
     * @param info 下载事件的参数 <br>
     */
    void onDownloadStop(LeDownloadInfo info);
    
    /**
     * 当下载完成的时候回调<br>
     * 
     * @param info 下载事件的参数 <br>
     */
    void onDownloadSuccess(LeDownloadInfo info);
    
    /**
     * 当下载失败的时候回调<br>
     * 
     * @param info 下载事件的参数 <br>
     */
    void onDownloadFailed(LeDownloadInfo info, HttpException httpError);
    
    /**
     * 当下载被取消的时候回调<br>
     * 
     * @param info 下载事件的参数 <br>
     */
    void onDownloadCancel(LeDownloadInfo info);
    
    /**
     * Free-form message from the download layer, with no LeDownloadInfo attached.
     */
    void onDownloadMsg(String msg);

    /**
     * Failure while requesting the download URL for videoId, so there is no LeDownloadInfo to
     * pass. msg and result are plain strings.
     */
    void onRequestDownloadUrlFailed(String msg, String videoId, String result);
}
