/*
 * Writes files under the external storage root. Directory creation and existence checks take paths
 * relative to that root, while createSDFile takes a full path. write2SDFromInput ties these
 * together: it builds the directory, creates the file and copies the stream into it byte by byte,
 * returning the file or null.
 */
package com.brivivan.utils;

import android.os.Environment;
import android.util.Log;

import com.brivivan.application.Mapplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	private String SDPATH;
	private int FILESIZE = 8 * 1024;

	public String getSDPATH() {
		return SDPATH;
	}

	public FileUtils() {

		// Read once per instance. Every relative path passed to createSDDir and isFileExist is
		// appended to this root by plain string concatenation.
		SDPATH = Environment.getExternalStorageDirectory().getPath();

	}

	/**
	 * 在SD卡上创建文件
	 * 
	 * @throws IOException
	 */
	public File createSDFile(String fileName) throws IOException {

		File file = new File(fileName);
		// Also returns false when the file already exists. The File is returned either way, and a
		// later FileOutputStream truncates it.
		boolean isCreat = file.createNewFile();
		if (!isCreat)
			Log.i("====创建失败===", isCreat + "");
		return file;

	}

	/**
	 * 在SD卡上创建目录
	 * 
	 * @param dirName
	 */
	public File createSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		// mkdirs returns false when the directory already exists, so a false result is not treated
		// as an error.
		boolean ischread = dir.mkdirs();

		if (ischread)
			Log.i("=====文件创建成功===", "文件夹创建成功");
		return dir;
	}

	/**
	 * 判断SD卡上的文件是否存在
	 */
	public boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public File write2SDFromInput(String path, String fileName,
			InputStream input) {
		File file = null;
		OutputStream output = null;
		// The copy runs only while this flag stays true. Clearing it elsewhere stops early; like a
		// read error, that deletes the partial file and returns null.
		Mapplication.getInstance().setStartAudio(true);
		try {
			Log.i("====文件夹路径1====", path);
			createSDDir(path);
			Log.i("====文件夹路径2.1====", createSDDir(path).getPath());
			Log.i("====文件夹路径2.2====", createSDDir(path).getAbsolutePath());
			Log.i("====文件夹路径2.3====", createSDDir(path).getCanonicalPath());
			Log.i("====文件夹路径2====", createSDDir(path).getPath() + fileName);
			// The directory path and fileName are joined without a separator, so fileName must
			// supply its own leading one, matching how isFileExist joins them.
			file = createSDFile(createSDDir(path).getPath() + fileName);
			output = new FileOutputStream(file);
			BufferedOutputStream buffOs = new BufferedOutputStream(output);
			// Both streams are buffered, so reading and writing one byte per call does not reach
			// the file or network each time.
			BufferedInputStream buffIs = new BufferedInputStream(input);
			while (Mapplication.getInstance().isStartAudio()) {
				int oneByte = buffIs.read();
				if (oneByte == -1)
					break;
				else
					buffOs.write(oneByte);
			}
			if (!Mapplication.getInstance().isStartAudio())
				throw new IOException("copy stopped before the end");
			// Closing the buffered output flushes its last bytes to the file. The finally block
			// then closes the underlying stream again on every path.
			buffOs.close();
			buffIs.close();

		} catch (Exception e) {
			e.printStackTrace();
			// 不完整的文件删掉，否则下次会被当作已下载
			if (file != null)
				file.delete();
			file = null;
		} finally {
			try {
				if (output != null)
					output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return file;
	}
}
