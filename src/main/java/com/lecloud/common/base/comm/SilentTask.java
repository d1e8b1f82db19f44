/*
 * A base task that applies its thread priority, marks itself RUNNING and calls runInBackground
 * unless it was cancelled first. Any Exception thrown by the work is logged and swallowed, so it
 * never reaches the executing thread. Subclasses supply only runInBackground. The status is never
 * set to FINISHED here.
 */
package com.lecloud.common.base.comm;

import android.os.Process;

import com.lecloud.common.base.util.LeLog;
import com.lecloud.common.base.util.LeLog.LeLogMode;

public abstract class SilentTask implements ITask {

    private static final String TAG = "SilentTask";
    protected volatile boolean mCanceled = false;
    protected int mStatus = Status.PENDING;
    protected volatile int mThreadPriority;

    public SilentTask() {
        mThreadPriority = Process.THREAD_PRIORITY_BACKGROUND;
    }

    @Override
    public void run() {
        // The priority defaults to THREAD_PRIORITY_BACKGROUND. setThreadPriority therefore only
        // affects runs that start after it is called.
        Process.setThreadPriority(mThreadPriority);
        mStatus = Status.RUNNING;
        // Cancelling before run skips the work entirely. Cancelling during the work only sets the
        // flag, which runInBackground has to poll through isCanceled.
        if (!mCanceled) {
            try {
                runInBackground();
            } catch (Exception e) {
                // catch所有的异常
                LeLog.e(LeLogMode.KLogConsoleOnly,TAG, "捕获掉执行过程的中所有异常", e);
            }
        }
    }

    public abstract void runInBackground();

    @Override
    public int getStatus() {
        return mStatus;
    }

    @Override
    public boolean isCanceled() {
        return mCanceled;
    }

    @Override
    public final void cancel() {
        mCanceled = true;
    }

    @Override
    public void setThreadPriority(int threadPriority) {
        mThreadPriority = threadPriority;
    }
}
