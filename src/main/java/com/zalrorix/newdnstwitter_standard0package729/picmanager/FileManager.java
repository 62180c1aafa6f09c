/*
 * Writes, reads and deletes files kept under a cbPaper folder at the external storage root. Every
 * method builds its path as root, separator, cbPaper, separator, then the given name, so callers
 * pass names relative to that folder. saveFile runs createParentDirs before writing, and
 * deleteOutLineDownData relies on the recursive deleteDirectory to clear its news and magazine
 * subtrees.
 */
package com.zalrorix.newdnstwitter_standard0package729.picmanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileManager {

	private final String TAG = "FileManager";

	private static String NEWS_PATH;

	private static String MAGAZINE_PATH;

	private void sysout(Object str) {
		Log.e(TAG, TAG + " - " + str.toString());
	}

	private static final String File_CachePath = "cbPaper";

	public FileManager() {

	}

	/**
	 * A folder that does not exist is skipped, since deleteDirectory returns early for it.
	 */
	public static void deleteOutLineDownData() {
		NEWS_PATH = Environment.getExternalStorageDirectory()
				+ File.separator + File_CachePath + File.separator + "news";
		MAGAZINE_PATH = Environment.getExternalStorageDirectory()
				+ File.separator + File_CachePath + File.separator + "magazine";
		deleteDirectory(NEWS_PATH);
		deleteDirectory(MAGAZINE_PATH);
	}

	/**
	 * Returns the full path written to, or null when data is null or the file can't be written.
	 */
	public static String saveFile(String fileName, byte[] data) {
		String FilePath = Environment.getExternalStorageDirectory()
				+ File.separator + File_CachePath + File.separator + fileName;
		createParentDirs(FilePath);
		if (data != null) {

			try {

				File file = new File(FilePath);

				// Either branch leaves the path free or empty; FileOutputStream then creates or
				// truncates the file, so old contents never survive a successful write.
				if (!file.exists()) {
					file.createNewFile();
				} else {
					file.delete();
				}

				FileOutputStream fOut = new FileOutputStream(file);

				try {
					fOut.write(data);
				} finally {
					fOut.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				FilePath = null;
			} catch (IOException e) {
				e.printStackTrace();
				FilePath = null;
			}

		} else {
			FilePath = null;
		}

		return FilePath;
	}

	/**
	 * Returns null when the file is missing or BitmapFactory cannot decode it.
	 */
	public Bitmap loadFile(String fileName) {
		Bitmap bitmap = null;
		File file = new File(Environment.getExternalStorageDirectory()
				+ File.separator + File_CachePath + File.separator + fileName);
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.toString());
		}
		return bitmap;
	}

	/**
	 * Deletes only the direct entries of the cbPaper folder; File.delete removes a subdirectory
	 * only if it is already empty, whereas deleteDirectory recurses into it.
	 */
	public void deleteAllCacheFile() {
		File file = new File(Environment.getExternalStorageDirectory()
				+ File.separator + File_CachePath);
		if (file.exists()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				File tmp = files[i];
				if (tmp.exists()) {
					tmp.delete();
				}
			}
		}
	}

	/**
	 * Keeps the text after the last slash: "a/b/c.jpg" gives "c.jpg", and, as split drops trailing
	 * empty strings, "a/b/" gives "b"; null gives an empty string.
	 */
	public String getFileName(String path) {
		String str = "";
		if (path != null) {
			String tmp[] = path.split("/");
			str = tmp[tmp.length - 1];
		}
		return str;
	}

	public boolean isFileExist(String fileName) {
		File file = new File(Environment.getExternalStorageDirectory()
				+ File.separator + File_CachePath + File.separator + fileName);
		return file.exists();

	}

	/**
	 * Takes the text between the first and second dot: "a.jpg" gives "jpg", "a.b.jpg" gives "b".
	 */
	public String getFileType(String fileName) {
		return fileName.split("\\.")[1];
	}

	/**
	 * 以这种方式创建文件 将自动建立路径中目录
	 * 
	 * @param path
	 * @return 是否创建成功
	 */
	public static boolean createParentDirs(String path) {
		boolean isDir = false;
		if (isSdcardExist()) {
			// Cuts at the last '/': "/x/img/a.jpg" gives "/x/img".
			File file = new File(path.substring(0, path.lastIndexOf('/')));
			if (null != file) {
				if (!file.exists()) {
					file.mkdirs();
				}
				isDir = true;
			}

		}
		return isDir;
	}

	// 判断sdcard是否存在
	public static boolean isSdcardExist() {
		String status = Environment.getExternalStorageState();
		// A read-only mount reports another state, so it counts as absent here.
		return status.equals(Environment.MEDIA_MOUNTED);
	}

	public static int deleteDirectory(String fileName) {
		File file = new File(fileName);
		// 判断目录或文件是否存在
		if (!file.exists()) { // 不存在返回 0
			return 0;
		} else {
			if (file.isDirectory()) { // 判断是否为文件夹
				// Children go first because File.delete removes a directory only once it is empty.
				String childName = file.getAbsolutePath() + "/";
				int arrsize = file.list().length;
				String filenamearr[] = file.list();
				String filename = "";
				for (int i = 0; i < arrsize; i++) {
					filename = childName + filenamearr[i];
					deleteDirectory(filename);// 递归删除文件夹里面的文件
				}
				// 如果是文件夹且为空直接删除文件夹
				file.delete();
			} else {
				file.delete();
			}
		}
		return 0;
	}

}
