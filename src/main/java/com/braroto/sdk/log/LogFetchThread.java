/*
 * Runs the loader's logcat command off the main thread and reads the process's standard output to
 * the end, logging each line and then the joined text. Only after a normal finish does it post a
 * LogPathToast through the loader's handler.
 */
package com.braroto.sdk.log;

import com.lecloud.common.base.util.LeLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class LogFetchThread extends Thread {
	
	final FetchLogLoader loader;
	
	LogFetchThread(FetchLogLoader loader) {
		this.loader = loader;
	}
	
	public void run() {
		
		try {
			LeLog.d("fetchLog", "start fetch log....");
			String result = "";
			
			Process process = null;
			
			process = Runtime.getRuntime().exec(loader.logcatCommand);
			
			BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
			
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
	            result = result + line +"\n";
	            LeLog.d("fetchLog", "line:" + line);
	        }
			bufferedReader.close();
			// Output is read to the end before waitFor so a full output pipe can't stall the
			// process while this thread waits.
			process.waitFor();
			process.destroy();
			
			LeLog.d("fetchLog", "result:" + result);
			
			// The toast must run on the handler's thread, not on this worker thread.
			loader.handler.post(new LogPathToast(this));
			
		} catch (IOException | InterruptedException e) {
			// On failure no toast is posted, so the user sees no path.
			LeLog.d("fetchLog", "fetch log error");
			e.printStackTrace();
		}
	}
}
