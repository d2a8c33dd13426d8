/*
 * File helpers that create directories and copy a stream into a file, reporting a failed copy
 * through SdkLogger.
 */
package cn.uc.gamesdk.util2;

import cn.uc.gamesdk.log.SdkLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	private final static String LOG_TAG = "FileUtil";

	public static boolean mkdirs(String path) {
		File dir = new File(path);
		// True when the directory already exists or was just created; false if the path is a plain
		// file or creation fails.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * 将输入流保存为文件
	 * 
	 * @param closeInput 保存后是否关闭输入流
	 * @return 保存的文件，失败时为null
	 */
	public static File saveStreamToFile(InputStream in, String path, boolean closeInput) {
		File file = new File(path);
		FileOutputStream out = null;
		try {
			mkdirs(file.getParent());
			out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			return file;
		} catch (IOException e) {
			SdkLogger.error(LOG_TAG, "saveStreamToFile", "保存文件失败:" + path);
			return null;
		} finally {
			IoUtils.closeQuietly(out);
			if (closeInput) {
				IoUtils.closeQuietly(in);
			}
		}
	}
}
