package com.velritor.xingpan.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 *		功能说明：		SD 卡文件
 */
public class FileUtils {

	/**
	 * 
	 *		函数说明：		把输入流写到 SD 卡 path 目录下的 fileName
	 *		@param path       相对 SD 卡根目录的目录，如 "/ixingyan/"
	 *		@param fileName
	 *		@param input
	 *		@return           写好的文件
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		OutputStream output = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = input.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
			output.flush();
		} finally {
			output.close();
			input.close();
		}
		return file;
	}
}
