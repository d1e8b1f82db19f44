/*
 * Shows the log file path in a long toast, run on the loader's handler thread once logcat
 * finishes.
 */
package com.braroto.sdk.log;

import android.widget.Toast;

class LogPathToast implements Runnable{

	
	final LogFetchThread task;
	
	LogPathToast(LogFetchThread task) {
		this.task = task;
	}
	
	
	public void run() {
		Toast.makeText(task.loader.context, "写入路径：" + FetchLogLoader.logPath, Toast.LENGTH_LONG).show();
	}
}
