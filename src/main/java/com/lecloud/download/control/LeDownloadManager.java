/*
 * Tracks video download records in a singleton that holds a list of LeDownloadInfo entries, one
 * handler per download URL and a list of observers. addDownload and resumeDownload build a handler
 * through com.a.a.d.f with a ManagerCallBack bound to one record. The callbacks update that
 * record's states, hand it to mDb and notify every registered observer, so the list, mDb and the
 * observers move together. Several lookups reload mDownloadInfoList from mDb before reading it,
 * and each reload reassigns the list object. retryDownload resumes a failed record up to
 * DOWNLOAD_MAX_RETRY times; after that it cancels the record, deletes its file and starts it again
 * through DownloadCenter.
 */
package com.lecloud.download.control;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.a.a.b.b.f;
import com.a.a.b.c.a;
import com.a.a.b.c.e;
import com.a.a.b.c.k;
import com.a.a.c.b;
import com.a.a.d.a.d;
import com.a.a.d.c;
import com.lecloud.common.base.util.LeLog;
import com.lecloud.common.base.util.LeLog.LeLogMode;
import com.lecloud.download.exception.HttpException;
import com.lecloud.download.info.LeDownloadInfo;
import com.lecloud.download.observer.LeDownloadObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeDownloadManager {

    /**
     * Limit checked in retryDownload: with counts 0, 1 and 2 the record is resumed and its count
     * becomes 1, 2 and 3; at 3 it goes to repeatDownload instead.
     */
    private final int DOWNLOAD_MAX_RETRY = 3;
    private final String TAG = "LeDownloadManager";

    /**
     * 数据库名字
     */
    private final String DB_NAME = "LecloudDownload.db";
    /**
     * Static but assigned in the constructor, so the context from the first getInstance call is
     * the one ManagerCallBack uses for Toasts and DownloadCenter lookups.
     */
    static Context mContext;
    /**
     * Shared with ManagerCallBack, which calls mDb.a on it directly after each callback.
     */
    e mDb;
    /**
     * Reassigned rather than refilled on every reload from mDb, so callers holding the list from
     * an earlier call keep the old list object.
     */
    private List<LeDownloadInfo> mDownloadInfoList;
    /**
     * Keyed by download URL; a second download with the same URL replaces the earlier handler
     * here.
     */
    private Map<String, c<File>> mDownloadHandlerMap = new HashMap<String, c<File>>();
    /**
     * Default 3; passed to utils.c before a handler is built in addDownload and resumeDownload.
     */
    private int mMaxDownloadThread = 3;
    private static LeDownloadManager sInstance;


    /**
     * Notified in list order; registerDownloadObserver keeps an observer from being added twice.
     */
    List<LeDownloadObserver> mObservers = new ArrayList<LeDownloadObserver>();


    private LeDownloadManager(Context context) {
        // Runs before mDb is opened and the stored list is read, and hands f.a this manager's
        // converter for the state type.
        f.a(com.a.a.d.e.class, new HttpHandlerStateConverter(this));
        this.mContext = context;
        mDb = e.a(mContext, DB_NAME);
        // If this read throws, the list stays null and the next check gives an empty list.
        findDownloadListFromDB(true);
        if (mDownloadInfoList == null) {
            mDownloadInfoList = new ArrayList<LeDownloadInfo>();
        }
    }

    /**
     * @param context
     * @return single instance of LeDownloadManager
     */
    public static synchronized LeDownloadManager getInstance(Context context) {
        // Synchronized so concurrent first calls create one instance; contexts passed on later
        // calls are ignored.
        if (sInstance == null) {
            sInstance = new LeDownloadManager(context);
        }
        return sInstance;
    }


    public List<LeDownloadInfo> getDownloadInfoList() {
        // Rereads from mDb on each call and returns the live list, not a copy; if the read fails,
        // the previous list is returned.
        findDownloadListFromDB(true);
        return mDownloadInfoList;
    }

    public int getDownloadInfoSize() {
        // Returns 0 while the list is still null.
        if (mDownloadInfoList != null)
            return mDownloadInfoList.size();
        else return 0;
    }

    public List<LeDownloadObserver> getDownloadObserver() {
        return mObservers;
    }

    private void findDownloadListFromDB(boolean isSqliteToDownloadList) {

        // Every call in this class passes true, so the reload always runs; a failed read is logged
        // and leaves mDownloadInfoList as it was.
        if (mDownloadInfoList == null || getDownloadInfoSize() == 0 || isSqliteToDownloadList) {
            try {
                mDownloadInfoList = mDb.b(k.a(LeDownloadInfo.class));
            } catch (b e) {
                com.a.a.f.c.a(e.getMessage(), e);
            }
        }
    }

    public int getMaxDownloadThread() {
        return mMaxDownloadThread;
    }

    public void setMaxDownloadThread(int mMaxDownloadThread) {
        this.mMaxDownloadThread = mMaxDownloadThread;
    }

    public void registerDownloadObserver(LeDownloadObserver observer) {
        // contains uses equals, so registering the same observer again has no effect.
        if (!mObservers.contains(observer))
            mObservers.add(observer);
    }

    public void unregisterDownloadObserver(LeDownloadObserver observer) {
        if (mObservers != null)
            mObservers.remove(observer);
    }

    /**
     * 当你去下载一个已经存在了的文件，并不需要真正去下载这个文件，但是你需要更新数据库，并且要去调用对应加上下载成功
     */
    public void exsitDownloadFileUpdateDB(String businessFlag, String videoId,String videoURL,String downloadPath,String videoName,long length){
        // Builds a record that is already finished: progress equals length and both states are
        // success. No handler is created for it, and autoResume and autoRename are off.
        LeDownloadInfo leDownloadInfo = new LeDownloadInfo();
        leDownloadInfo.setUu(businessFlag);
        leDownloadInfo.setVu(videoId);
        leDownloadInfo.setDownloadUrl(videoURL);
        leDownloadInfo.setAutoRename(false);
        leDownloadInfo.setAutoResume(false);
        leDownloadInfo.setFileName(videoName);
        leDownloadInfo.setFileSavePath(downloadPath);
        leDownloadInfo.setFileLength(length);
        leDownloadInfo.setProgress(length);
        leDownloadInfo.setState(com.a.a.d.e.SUCCESS);
        leDownloadInfo.setDownloadState(LeDownloadObserver.DOWLOAD_STATE_SUCCESS);//下载完成状态

        // Nothing checks for an existing entry with the same vu, so a second call for one video
        // adds a second entry.
        if (mDownloadInfoList == null) {
            mDownloadInfoList = new ArrayList<LeDownloadInfo>();
        }
        // A failure in mDb.b is only printed; the record is still appended and observers still get
        // onDownloadSuccess.
        try {
            mDb.b(leDownloadInfo);
        } catch (b e) {
            e.printStackTrace();
        }
        mDownloadInfoList.add(leDownloadInfo);

        if (mObservers != null) {
            for (LeDownloadObserver observer : mObservers) {
                observer.onDownloadSuccess(leDownloadInfo);
            }
        }

    }



    public void addDownload(String businessFlag, String videoId, String url, String fileSavePath, String videoName) {
        // This overload takes fileSavePath before videoName and forwards them in the other order,
        // with autoResume on and autoRename off; the created record is not returned.
        addDownload(businessFlag, videoId, url, videoName, fileSavePath, true, false);
    }

    public LeDownloadInfo addDownload(String businessFlag, String videoId, String url, String videoName, String fileSavePath, boolean autoResume, boolean autoRename) {
        // The handler is created first so that its state can be copied onto the record. The record
        // is then marked waiting, handed to mDb.b and appended, and finally returned so the caller
        // can later stop, resume or cancel it.
        LeDownloadInfo leDownloadInfo = new LeDownloadInfo();
        leDownloadInfo.setUu(businessFlag);
        leDownloadInfo.setVu(videoId);
        leDownloadInfo.setDownloadUrl(url);
        leDownloadInfo.setAutoRename(autoRename);
        leDownloadInfo.setAutoResume(autoResume);
        leDownloadInfo.setFileName(videoName);
        leDownloadInfo.setFileSavePath(fileSavePath);

        com.a.a.d.f utils = new com.a.a.d.f();
        utils.c(mMaxDownloadThread);
        // The ManagerCallBack holds this same record, so later callbacks change the object this
        // method returns.
        c<File> handler = utils.a(url, fileSavePath, autoResume, autoRename, new ManagerCallBack(LeDownloadManager.this, leDownloadInfo));
        // Stored by URL so stop, cancel and the callbacks (through getDownloadHandler) reach this
        // handler.
        mDownloadHandlerMap.put(url, handler);
        leDownloadInfo.setState(handler.a());
        leDownloadInfo.setDownloadState(LeDownloadObserver.DOWLOAD_STATE_WAITING);//初始下载状态
        if (mDownloadInfoList == null) {
            mDownloadInfoList = new ArrayList<LeDownloadInfo>();
        }
        // If mDb.b throws, the failure is only printed and the record is still appended.
        try {
            mDb.b(leDownloadInfo);
        } catch (b e) {
            e.printStackTrace();
        }
        mDownloadInfoList.add(leDownloadInfo);
        return leDownloadInfo;
    }

    public void resumeDownload(LeDownloadInfo leDownloadInfo) {
        // Builds a fresh handler from the record's stored URL, path and flags, replacing any
        // handler kept under that URL, and resets the download state to waiting; no observer is
        // notified here.
        com.a.a.d.f utils = new com.a.a.d.f();
        utils.c(mMaxDownloadThread);
        c<File> handler = utils.a(leDownloadInfo.getDownloadUrl(), leDownloadInfo.getFileSavePath(), leDownloadInfo.isAutoResume(),
                leDownloadInfo.isAutoRename(), new ManagerCallBack(LeDownloadManager.this, leDownloadInfo));
        mDownloadHandlerMap.put(leDownloadInfo.getDownloadUrl(), handler);
        leDownloadInfo.setState(handler.a());
        leDownloadInfo.setDownloadState(LeDownloadObserver.DOWLOAD_STATE_WAITING);
        // Hands the record to mDb.a and puts it back in the list if it is missing.
        updateDownloadData(leDownloadInfo);
    }

    public void resumeAllDownload() {

    }


    public void stopDownload(LeDownloadInfo leDownloadInfo) {
        // With no stored handler, or when handler.e() returns true, the state is set to CANCELLED
        // directly; otherwise handler.b() is called and the state field is left alone. In both
        // cases the download state becomes stop, the record is saved and observers get
        // onDownloadStop.
        c<File> httpHandler = mDownloadHandlerMap.get(leDownloadInfo.getDownloadUrl());
        if (httpHandler == null || httpHandler.e()) {
            leDownloadInfo.setState(com.a.a.d.e.CANCELLED);
        } else {
            httpHandler.b();
        }
        leDownloadInfo.setDownloadState(LeDownloadObserver.DOWLOAD_STATE_STOP);//暂停状态
        updateDownloadData(leDownloadInfo);
        if (mObservers != null) {
            for (LeDownloadObserver observer : mObservers) {
                observer.onDownloadStop(leDownloadInfo);
            }
        }
    }

    public void stopAllDownload() {
        // Stops each unfinished record the way stopDownload does, but writes the whole list in one
        // mDb.a call at the end instead of once per record. Expects mDownloadInfoList to be
        // non-null.
        for (LeDownloadInfo leDownloadInfo : mDownloadInfoList) {

            if (leDownloadInfo.getDownloadState() == LeDownloadObserver.DOWLOAD_STATE_SUCCESS) {//下载完成的视频
                continue;
            }
            c<File> httpHandler = mDownloadHandlerMap.get(leDownloadInfo.getDownloadUrl());
            if (httpHandler == null || httpHandler.e()) {
                leDownloadInfo.setState(com.a.a.d.e.CANCELLED);
            } else {
                httpHandler.b();
            }
            leDownloadInfo.setDownloadState(LeDownloadObserver.DOWLOAD_STATE_STOP);
            if (mObservers != null) {
                for (LeDownloadObserver observer : mObservers) {
                    observer.onDownloadStop(leDownloadInfo);
                }
            }
        }
        // Runs after all observers have been told, so they see the new states before the list is
        // written.
        try {
            mDb.a(mDownloadInfoList);
        } catch (b e) {
            e.printStackTrace();
        }
    }

    // 取消全部的下载
    public void canelAllDownload(){

    }

    /**
     * 取消对应的视频下载
     *
     * @param leDownloadInfo
     * @param isDeleteFile
     */
    public void cancelDownload(LeDownloadInfo leDownloadInfo, boolean isDeleteFile) {
        // Order: stop the handler, call mDb.c, delete the file if asked, drop the record from the
        // list, then notify observers. If mDb.c throws, the file is kept, but the record is still
        // removed from the list and observers still get onDownloadCancel.
        c<File> httpHandler = mDownloadHandlerMap.get(leDownloadInfo.getDownloadUrl());
        if (httpHandler != null && !httpHandler.e()) {
            httpHandler.b();
        }
        try {
            mDb.c(leDownloadInfo);
            if (isDeleteFile)
                deleteFile(leDownloadInfo);
        } catch (b e) {
            e.printStackTrace();
        }
        mDownloadInfoList.remove(leDownloadInfo);

        if (mObservers != null) {
            for (LeDownloadObserver observer : mObservers) {
                observer.onDownloadCancel(leDownloadInfo);
            }
        }
    }

    private void deleteFile(LeDownloadInfo info) {
        // Does nothing when no file exists at the record's path.
        File file = new File(info.getFileSavePath());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 根据vu返回对应的下载的数据
     *
     * @param vu
     * @return
     */
    public LeDownloadInfo findDownloadInfo(final String vu) {
        // Reloads from mDb, then returns the first entry whose vu equals the argument, or null.
        // Every stored entry needs a non-null vu, because getVu().equals is called on it.
        findDownloadListFromDB(true);
        if (mDownloadInfoList == null) {
            mDownloadInfoList = new ArrayList<LeDownloadInfo>();
        }
        for (LeDownloadInfo info : mDownloadInfoList) {
            if (info != null && info.getVu().equals(vu)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 判断这个用于下载的视频是否下载完成
     *
     * @param vu
     * @return
     */
    public boolean isDownloadCompleted(final String vu) {
        // Same reload and scan as findDownloadInfo, but only an entry in the success download
        // state counts; a waiting, stopped or failed entry for the same vu gives false.
        findDownloadListFromDB(true);
        if (mDownloadInfoList == null) {
            mDownloadInfoList = new ArrayList<LeDownloadInfo>();
        }
        for (LeDownloadInfo info : mDownloadInfoList) {
            if (info != null && info.getVu().equals(vu) && info.getDownloadState() == LeDownloadObserver.DOWLOAD_STATE_SUCCESS) {
                return true;
            }
        }
        return false;
    }


    /**
     * 判断是是否已经下载了
     *
     * @param vu
     * @return
     */
    public boolean isExsitDownloadTask(final String vu) {
        // Goes through findDownloadInfo, so it reloads the list and is true for a record in any
        // state.
        return (findDownloadInfo(vu) != null)?true:false;
    }






    /**
     * 当下时间发现还是下载异常，就会直接采取新的链接去下载
     *
     * @param leDownloadInfo
     */
    private void repeatDownload(final LeDownloadInfo leDownloadInfo) {
        // Cancelling with isDeleteFile true removes the partial file and the record before the new
        // download starts; DownloadCenter gets an empty first argument, then uu and vu.
        cancelDownload(leDownloadInfo, true);
        DownloadCenter.getInstances(mContext).downloadVideo("", leDownloadInfo.getUu(), leDownloadInfo.getVu());
    }

    /**
     * 重新启动下载
     *
     * @param leDownloadInfo
     */
    public void retryDownload(final LeDownloadInfo leDownloadInfo) {
        // The existence check reloads the list by vu before the count is compared. A record no
        // longer listed, or with a count of 3 or more, is restarted from scratch. Example: count 2
        // resumes and becomes 3, and the next call goes to repeatDownload.
        if (isExsitDownloadTask(leDownloadInfo.getVu()) && leDownloadInfo.getRetryCount() < DOWNLOAD_MAX_RETRY) {
            LeLog.d(TAG, "retryDownload < DOWNLOAD_MAX_RETRY ,so resumeDownload");
            leDownloadInfo.setRetryCount(leDownloadInfo.getRetryCount() + 1);
            // The raised count goes to mDb.a here and again inside resumeDownload.
            updateDownloadData(leDownloadInfo);
            resumeDownload(leDownloadInfo);
        } else {
            LeLog.w(TAG, "retry Download restart");
            repeatDownload(leDownloadInfo);
        }
    }


    public void backupDownloadInfoList() {
        // Writes the whole in-memory list in one mDb.a call, as stopAllDownload does.
        try {
            mDb.a(mDownloadInfoList);
        } catch (b e) {
            e.printStackTrace();
        }
    }



    public c<File> getDownloadHandler(LeDownloadInfo info) {
        // Returns the handler stored for the record's URL, or creates and stores one when none
        // exists. Unlike addDownload and resumeDownload, this path does not call utils.c with
        // mMaxDownloadThread. Every ManagerCallBack callback calls it to refresh the record's
        // state.
        c<File> httpHandler = null;
        httpHandler = mDownloadHandlerMap.get(info.getDownloadUrl());
        if (httpHandler == null) {
            com.a.a.d.f utils = new com.a.a.d.f();
            httpHandler = utils.a(info.getDownloadUrl(), info.getFileSavePath(), info.isAutoResume(), info.isAutoRename(), new ManagerCallBack(LeDownloadManager.this, info));
            mDownloadHandlerMap.put(info.getDownloadUrl(), httpHandler);
        }
        return httpHandler;
    }




    private synchronized void updateDownloadData(LeDownloadInfo info) {
        // Synchronized on the manager. After mDb.a, the equal list entry is replaced at its index,
        // or the record is appended when none matches, so the record is in the list after any save
        // made here.
        try {
            mDb.a(info);
        } catch (b e) {
            com.a.a.f.c.a(e.getMessage(), e);
        }
        if (mDownloadInfoList.contains(info)) {
            int index = mDownloadInfoList.indexOf(info);
            mDownloadInfoList.set(index, info);
        } else {
            mDownloadInfoList.add(info);
        }
    }

    public void renameDownloadFile(LeDownloadInfo leDownloadInfo) {
        // Drops the last extension from the path, for example /x/movie.mp4.tmp becomes
        // /x/movie.mp4. This runs only for an existing regular file, and the record's path is
        // changed before renameTo is called. The path must contain a dot, or substring(0, -1)
        // throws.
        File file = new File(leDownloadInfo.getFileSavePath());
        if (file.isFile() && file.exists()) {
            String oldPath = leDownloadInfo.getFileSavePath();
            String newPath = oldPath.substring(0, oldPath.lastIndexOf("."));
            File newFile = new File(newPath);
            leDownloadInfo.setFileSavePath(newPath);
            file.renameTo(newFile);
        }
    }

    /**
     * Passed to f.a in the constructor for the state type; it maps each state to an INTEGER column
     * and back.
     */
    static class HttpHandlerStateConverter implements com.a.a.b.b.e<com.a.a.d.e> {

        final LeDownloadManager manager;

        HttpHandlerStateConverter(LeDownloadManager m) {
            manager = m;
        }

        @Override
        public a getColumnDbType() {
            return a.INTEGER;
        }

        /**
         * Passes the column's int to com.a.a.d.e.a to get the state.
         */
        @Override
        public com.a.a.d.e getFieldValue(Cursor cursor, int index) {
            return com.a.a.d.e.a(cursor.getInt(index));
        }

        @Override
        public com.a.a.d.e getFieldValue(String fieldStringValue) {
            // Null text gives null; any other text must match a constant name, or valueOf throws.
            if (fieldStringValue == null) return null;
            return com.a.a.d.e.valueOf(fieldStringValue);
        }

        /**
         * Stores whatever fieldValue.a() returns; a null state throws here.
         */
        @Override
        public Object fieldValue2ColumnValue(com.a.a.d.e fieldValue) {
            return fieldValue.a();
        }

    }

    /**
     * 不仅仅是管理下载列表，其实就是真正下载触发进度更新
     *
     */
    public static class ManagerCallBack extends d<File> {

        /**
         * Bound to one record and the manager. Each override refreshes the record's state from the
         * URL's handler, hands the record to manager.mDb.a and notifies manager.mObservers; all
         * but onCancelled also set the download state.
         */
        final LeDownloadManager manager;
        private LeDownloadInfo downloadInfo;
        /**
         * Set only by the private four-argument constructor; when it is set, onLoading notifies it
         * before the shared observers.
         */
        private LeDownloadObserver observer;

        ManagerCallBack(LeDownloadManager manager, LeDownloadInfo downloadInfo) {
            this.manager = manager;
            this.downloadInfo = downloadInfo;
        }

        private ManagerCallBack(LeDownloadManager manager, LeDownloadInfo downloadInfo, d<File> callback, LeDownloadObserver observer) {
            this.manager = manager;
            this.downloadInfo = downloadInfo;
            this.observer = observer;
        }

        /**
         * Toasts only when DownloadCenter's isShosMsg() returns true, then marks the record
         * downloading and fires onDownloadStart.
         */
        @Override
        public void onStart() {
            if (DownloadCenter.getInstances(manager.mContext).isShosMsg()) {
                Toast.makeText(manager.mContext, downloadInfo.getFileName() + "开始下载", Toast.LENGTH_SHORT).show();
            }
            c handler = manager.getDownloadHandler(downloadInfo);
            if (handler != null) {
                downloadInfo.setState(handler.a());
            }
            downloadInfo.setDownloadState(LeDownloadObserver.DOWLOAD_STATE_DOWNLOADING);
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

        /**
         * Leaves the download state unchanged, and observers get onDownloadStop rather than
         * onDownloadCancel.
         */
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
            // total and current are stored as file length and progress on every call, and the
            // record is handed to mDb.a each time, so there is one write per progress callback.
            c handler = manager.getDownloadHandler(downloadInfo);
            if (handler != null) {
                downloadInfo.setState(handler.a());
            }
            downloadInfo.setDownloadState(LeDownloadObserver.DOWLOAD_STATE_DOWNLOADING);//下载中状态
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            try {
                manager.mDb.a(downloadInfo);
            } catch (b e) {
                com.a.a.f.c.a(e.getMessage(), e);
            }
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
        public void onSuccess(com.a.a.d.k<File> responseInfo) {
            c handler = manager.getDownloadHandler(downloadInfo);
            if (handler != null) {
                downloadInfo.setState(handler.a());
            }
            downloadInfo.setDownloadState(LeDownloadObserver.DOWLOAD_STATE_SUCCESS);//下载完成状态
            // Renamed before the save below, so mDb.a receives the path without its last
            // extension.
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
            // The log line guards against a null error and record.
            LeLog.e(LeLogMode.KLogConsoleFile, "LeDownloadManager",
                    "已经获取到下载地址了，但是下载地址访问失败。网络访问错误原因:" + (error == null ? null : error.getExceptionCode())
                            + ";msg:" + msg + ";vu:" + (downloadInfo == null ? null : downloadInfo.getVu())
                            + "；下载地址是：" + (downloadInfo == null ? null : downloadInfo.getDownloadUrl()));
            c handler = manager.getDownloadHandler(downloadInfo);
            if (handler != null) {
                downloadInfo.setState(handler.a());
            }
            // Both branches set the failed download state, so a 416 code ends in the same state as
            // any other code.
            if (error.getExceptionCode() == 416) {
                downloadInfo.setDownloadState(LeDownloadObserver.DOWLOAD_STATE_FAILED);//下载异常状态，需要重新下载
            } else {
                downloadInfo.setDownloadState(LeDownloadObserver.DOWLOAD_STATE_FAILED);
            }
            try {
                manager.mDb.a(downloadInfo);
            } catch (b e) {
                LeLog.w("LeDownloadManager", "数据库保存失败：" + e.getMessage());
            }
            // Observers receive the error itself; no retry is started here.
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
}
