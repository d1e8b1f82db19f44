/*
 * Dumps the logcat buffer to a file on external storage from a background thread, then shows the
 * file path in a toast. One lazily created instance keeps the Handler, bound to the thread that
 * first calls getInstance, and the first Context passed in. LogFetchThread and LogPathToast read
 * these, and each fetchLog call starts a new thread.
 */
package com.braroto.sdk.log;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import java.io.File;

public class FetchLogLoader {
	
	private static FetchLogLoader instance;
	
	Handler handler;
	
	Context context;
	
	static String logPath;
	
	/**
	 * -d dumps the current buffer and exits, and -f writes it to the named file; initLogPath
	 * replaces this default when storage is mounted.
	 */
	String logcatCommand = "logcat -d -f /sdcard/Lecloud.log";

	private FetchLogLoader(Context context) {
		this.handler = new Handler();
		this.context = context;
		initLogPath();
	}
	
	public static FetchLogLoader getInstance(Context context) {
		if (instance == null) {
			instance = new FetchLogLoader(context);
		}
		return instance;
	}
	
	private void initLogPath() {
		// When external storage isn't mounted, logPath stays unset and the command keeps its
		// default target.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File extDir = Environment.getExternalStorageDirectory(); 
			logPath = extDir.getPath() + "/Lecloud.log";
			logcatCommand = "logcat -d -f " + logPath;
		}
	}
	
	public void fetchLog() {
		new LogFetchThread(this).start();
	}
}
