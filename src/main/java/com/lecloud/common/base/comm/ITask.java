/*
 * A Runnable job that can be cancelled, reports a Status code and accepts a thread priority.
 */
package com.lecloud.common.base.comm;

public interface ITask extends Runnable {

	int getStatus();

    void cancel();
    
    boolean isCanceled();
    
    void setThreadPriority(int threadPriority);

    @Override
    void run();

    /**
     * Task所处的状态
     */
    public static interface Status {
        // pending等待执行
        int PENDING = 1;
        // 执行中
        int RUNNING = 2;
        // 结束
        int FINISHED = 3;
    }
}
