/*
 * File helpers for external storage state, a URL-keyed image cache and sorted directory listings.
 * saveImage and ImageLoader both name cache files through imageFile, so a saved image is found
 * again by its URL.
 */
package util.other;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtil {

	/**
	 * SD卡是否已挂载
	 */
	public static boolean isMountedSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 把图片存到 dir 下，文件名由 url 得出（见 imageFile）
	 */
	public static void saveImage(String url, String dir, byte[] data) throws IOException {
		File file = imageFile(url, dir);
		// Creates the cache folder on the first save; an existing file of that name is
		// overwritten.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * url 对应的缓存文件：url 中不能做文件名的字符换成 _
	 */
	static File imageFile(String url, String dir) {
		return new File(dir, url.replaceAll("[^\\w.-]", "_"));
	}

	/**
	 * 列出目录下的文件和文件夹，按名称排序
	 */
	public static List<File> execPath(String path) {
		File[] files = new File(path).listFiles();
		// listFiles gives null for a missing path, a non-directory or an I/O error, and that
		// yields an empty list. The normal result, from Arrays.asList, is fixed-size.
		if (files == null) {
			return new ArrayList<File>();
		}
		// File.compareTo compares pathnames lexicographically, so folders and files are mixed
		// together by name.
		Arrays.sort(files);
		return Arrays.asList(files);
	}
}
