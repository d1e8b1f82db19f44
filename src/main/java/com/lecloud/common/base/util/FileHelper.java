/*
 * Static Android file utilities that create world-accessible directories, resolve internal and
 * external app directories, copy files, delete recursively and write strings or bytes. Copy and
 * write create missing parent directories first. Most helpers signal failure with false or null.
 * The byte writer instead rethrows IOException unchecked through sneakyThrow.
 */
package com.lecloud.common.base.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class FileHelper {

	private static final String TAG = "FileHelper";
	
	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private FileHelper(){
	}

	/**
	 * 创建目录，并显式开启目录的读、写、执行权限。
	 * 
	 * @param dir
	 *            目标目录
	 */
	public static boolean createDir(File dir) {
		if (dir == null) {
			return false;
		} else if (!dir.exists()) {
			// Permissions are applied even if mkdirs fails, and only mkdirs decides the result;
			// the false argument grants read, execute and write to all users, not just the owner.
			boolean ret = dir.mkdirs();
			dir.setReadable(true, false);
			dir.setExecutable(true, false);
			dir.setWritable(true, false);
			return ret;
		}
		// An existing path returns true even if it is a plain file, and its permissions are left
		// unchanged.
		return true;
	}

	public static File getDirPath(Context c, String directory) {
		File dir = c.getFilesDir();
		if (dir == null) {
			return null;
		}
		return new File(dir.getAbsolutePath() + File.separator + directory);
	}

	public static File getSdPath(Context c, String directory) {
		if (c == null) {
			return null;
		}
		// Returns null when external storage is not currently available.
		return c.getExternalFilesDir(directory);
	}

	/**
	 * 文件拷贝
	 */
	public static boolean copyFile(File from, File to) {
		if (from == null || to == null) {
			return false;
		}
		// The target needs a parent; a bare name such as new File("a") makes getParentFile null
		// and throws before the try.
		if (!to.getParentFile().exists()) {
			to.getParentFile().mkdirs();
		}
		InputStream input = null;
		OutputStream output = null;
		try {
			input = new FileInputStream(from);
			// An empty source gives available() of 0, so nothing is written and false is returned.
			if (input.available() > 0) {
				output = new FileOutputStream(to);
				byte[] buffer = new byte[1024];
				int bytesRead;
				while ((bytesRead = input.read(buffer)) > 0) {
					output.write(buffer, 0, bytesRead);
				}
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			// Returning from finally on a close error overrides the earlier true, so a finished
			// copy can still report false.
			try {
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
				return false;
			}
			try {
				if (output != null) {
					output.close();
				}
			} catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * 删除文件或目录
	 */
	public static void deleteFileOrDir(File file) {
		if (file == null) {
			return;
		}
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			// Children are deleted depth-first so the directory is empty by the time its own
			// delete runs.
			if (files != null && files.length != 0) {
				for (int i = 0; i < files.length; i++) {
					deleteFileOrDir(files[i]);
				}
				file.delete();
			} else {
				file.delete();
			}
		}
	}

	/**
	 * 写入文件
	 * 
	 * @param content
	 *            文件内容
	 * @param file
	 *            文件
	 */
	public static File writeFile(String content, File file) {
		// Null or empty content returns null without touching the file, so an existing file keeps
		// its old contents.
		if (TextUtils.isEmpty(content) || file == null) {
			return null;
		}
		writeFile(content.getBytes(Charset.forName("UTF-8")), file);
		return file;
	}

	/**
	 * 写入文件
	 * 
	 * @param bytes
	 *            文件内容字节
	 * @param file
	 *            文件
	 */
	public static File writeFile(byte[] bytes, File file) {
		try {
			// A file without a parent, such as new File("a.txt"), returns null instead of writing.
			if (bytes == null || file == null || file.getParentFile() == null) {
				return null;
			}
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			try {
				bos.write(bytes);
			} finally {
				// Closing the buffered stream flushes it and also closes the underlying
				// FileOutputStream.
				bos.close();
			}
			return file;
		} catch (IOException e) {
			throw FileHelper.<RuntimeException>sneakyThrow(e);
		}
	}

	/**
	 * 判断是否有sd卡
	 */
	public static boolean hasSDCard(){
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 不声明受检异常而将其原样抛出
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// The cast to T is unchecked and erased, so a checked exception escapes without callers
		// declaring it.
		throw (T) t;
	}

}
