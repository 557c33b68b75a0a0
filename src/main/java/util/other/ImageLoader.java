/*
 * Each execute starts its own thread. The thread reads the cache file that imageFile names for the
 * URL, or fetches the URL with NetTool.GET and saves it there first, then decodes the bytes and
 * posts the bitmap to the ImageView. Any exception is only printed, so the view keeps the default
 * image.
 */
package util.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;

import util.net.NetTool;

/**
 * 后台加载图片：先找缓存文件，没有则下载并缓存，再显示到 ImageView
 */
public class ImageLoader {

	private ImageView imageView;
	private String cacheDir;

	/**
	 * @param defaultImg 图片到达前显示的图片资源，-1 为不设置
	 * @param cacheDir 缓存目录
	 */
	public ImageLoader(ImageView imageView, int defaultImg, String cacheDir) {
		this.imageView = imageView;
		this.cacheDir = cacheDir;
		// -1 leaves the view's current image unchanged.
		if (defaultImg != -1) {
			imageView.setImageResource(defaultImg);
		}
	}

	public void execute(final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					byte[] data;
					File file = FileUtil.imageFile(url, cacheDir);
					// A cached file is used as it is; if its bytes are not an image, decoding
					// gives null and nothing is shown.
					if (file.exists()) {
						data = NetTool.read(new FileInputStream(file));
					} else {
						data = NetTool.GET(url);
						// null means an HTTP status of 400 or more; nothing is cached and the
						// default image stays.
						if (data == null) {
							return;
						}
						FileUtil.saveImage(url, cacheDir, data);
					}
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null) {
						// This runs on a worker thread, so View.post hands the update to the UI
						// thread.
						imageView.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
