package com.lecloud.download.control;

import android.widget.Toast;

import com.a.a.c.b;
import com.a.a.d.a.d;
import com.a.a.d.c;
import com.a.a.d.k;
import com.lecloud.common.base.util.LeLog;
import com.lecloud.common.base.util.LeLog.LeLogMode;
import com.lecloud.download.exception.HttpException;
import com.lecloud.download.info.LeDownloadInfo;
import com.lecloud.download.observer.LeDownloadObserver;

import java.io.File;

/**
 * 不仅仅是管理下载列表，其实就是真正下载触发进度更新
 *
 */
public class LeDownloadManager$ManagerCallBack extends d<File> {

    /**
     * Each download entry gets one callback; every event updates that same LeDownloadInfo and
     * writes it through manager.mDb.
     */
    final LeDownloadManager manager;
    private LeDownloadInfo downloadInfo;
    /**
     * Set only by the private constructor; the package constructor leaves it null, so the extra
     * notify in onLoading is skipped.
     */
    private LeDownloadObserver observer;

    LeDownloadManager$ManagerCallBack(LeDownloadManager manager, LeDownloadInfo downloadInfo) {
        this.manager = manager;
        this.downloadInfo = downloadInfo;
    }

    private LeDownloadManager$ManagerCallBack(LeDownloadManager manager, LeDownloadInfo downloadInfo, d<File> callback, LeDownloadObserver observer) {
        this.manager = manager;
        this.downloadInfo = downloadInfo;
        this.observer = observer;
    }

    @Override
    public void onStart() {
        // Toasts only when DownloadCenter's isShosMsg is true.
        if (DownloadCenter.getInstances(manager.mContext).isShosMsg()) {
            Toast.makeText(manager.mContext, downloadInfo.getFileName() + "开始下载", Toast.LENGTH_SHORT).show();
        }
        c handler = manager.getDownloadHandler(downloadInfo);
        if (handler != null) {
            downloadInfo.setState(handler.a());
        }
        downloadInfo.setDownloadState(1);
        try {
            manager.mDb.a(downloadInfo);
        } catch (b e) {
            com.a.a.f.c.a(e.getMessage(), e);
        }
        if (manager.mObservers != null) {
            for (LeDownloadObserver observer : manager.mObservers) {
                observer.onDownloadStart(downloadInfo);
            }
        }
    }

    @Override
    public void onCancelled() {
        com.a.a.d.c handler = manager.getDownloadHandler(downloadInfo);
        if (handler != null) {
            downloadInfo.setState(handler.a());
        }
        try {
            manager.mDb.a(downloadInfo);
        } catch (b e) {
            com.a.a.f.c.a(e.getMessage(), e);
        }
        if (manager.mObservers != null) {
            for (LeDownloadObserver observer : manager.mObservers) {
                observer.onDownloadStop(downloadInfo);
            }
        }
    }


    // 不停的循环调用
    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        // Called repeatedly during the download; each tick writes the row, so the last reported
        // total and progress survive a reload.
        c handler = manager.getDownloadHandler(downloadInfo);
        if (handler != null) {
            downloadInfo.setState(handler.a());
        }
        downloadInfo.setDownloadState(1);//下载中状态
        downloadInfo.setFileLength(total);
        downloadInfo.setProgress(current);
        try {
            manager.mDb.a(downloadInfo);
        } catch (b e) {
            com.a.a.f.c.a(e.getMessage(), e);
        }
        // This observer is notified in addition to, not instead of, the registered list.
        if (observer != null) {
            observer.onDownloadProgress(downloadInfo);
        }
        if (manager.mObservers != null) {
            for (LeDownloadObserver observer : manager.mObservers) {
                observer.onDownloadProgress(downloadInfo);
            }
        }
    }

    // 只用于下载函数的回调接口
    @Override
    public void onSuccess(k<File> responseInfo) {
        c handler = manager.getDownloadHandler(downloadInfo);
        if (handler != null) {
            downloadInfo.setState(handler.a());
        }
        // Marked complete before the rename so the row written below holds both state 3 and the
        // renamed path.
        downloadInfo.setDownloadState(3);//下载完成状态
        manager.renameDownloadFile(downloadInfo);

        try {
            manager.mDb.a(downloadInfo);
        } catch (b e) {
            com.a.a.f.c.a(e.getMessage(), e);
        }
        if (manager.mObservers != null) {
            for (LeDownloadObserver observer : manager.mObservers) {
                observer.onDownloadSuccess(downloadInfo);
            }
        }
        if (DownloadCenter.getInstances(manager.mContext).isShosMsg()) {
            Toast.makeText(manager.mContext, downloadInfo.getFileName() + "下载完成", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onFailure(HttpException error, String msg) {
        // The log line tolerates a null error or downloadInfo; the steps below rely on both being
        // present.
        LeLog.e(LeLogMode.KLogConsoleFile, "LeDownloadManager",
                "已经获取到下载地址了，但是下载地址访问失败。网络访问错误原因:" + (error == null ? null : error.getExceptionCode())
                        + ";msg:" + msg + ";vu:" + (downloadInfo == null ? null : downloadInfo.getVu())
                        + "；下载地址是：" + (downloadInfo == null ? null : downloadInfo.getDownloadUrl()));
        c handler = manager.getDownloadHandler(downloadInfo);
        if (handler != null) {
            downloadInfo.setState(handler.a());
        }
        if (error.getExceptionCode() == 416) {
            downloadInfo.setDownloadState(4);//下载异常状态，需要重新下载
        } else {
            downloadInfo.setDownloadState(4);
        }
        try {
            manager.mDb.a(downloadInfo);
        } catch (b e) {
            LeLog.w("LeDownloadManager", "数据库保存失败：" + e.getMessage());
        }
        if (manager.mObservers != null) {
            for (LeDownloadObserver observer : manager.mObservers) {
                observer.onDownloadFailed(downloadInfo, error);
            }
        }
        if (DownloadCenter.getInstances(manager.mContext).isShosMsg()) {
            Toast.makeText(manager.mContext, downloadInfo.getFileName() + "下载失败", Toast.LENGTH_SHORT).show();
        }
    }
}
