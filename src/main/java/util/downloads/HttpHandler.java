/*
 * Runs one HTTP download on the caller's thread, which FinalHttp makes a background thread. It
 * reports start, progress, success and failure by posting to the main looper. With resume, it asks
 * for the bytes after the existing file's length and appends them; a 200 reply instead rewrites
 * the file. stop and callback are volatile because the UI thread changes them while the download
 * thread reads them.
 */
package util.downloads;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一个下载任务，由 FinalHttp.download 创建
 */
public class HttpHandler<T> {

	/**
	 * Event kinds for post, each with its own args: LOADING takes (count, current) as Long,
	 * SUCCESS the file, and FAILURE a Throwable, an Integer code and a message.
	 */
	private static final int START = 1;
	private static final int LOADING = 2;
	private static final int SUCCESS = 3;
	private static final int FAILURE = 4;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Read when a posted event runs, not when it is posted, so setCallback also redirects events
	 * already queued.
	 */
	private volatile AjaxCallBack<T> callback;
	private volatile boolean stop;

	HttpHandler(AjaxCallBack<T> callback) {
		this.callback = callback;
	}

	/**
	 * 停止下载，已下载的部分保留，之后不再回调
	 */
	public void stop() {
		// Ends the read loop after the current chunk. Because post checks the flag when an event
		// runs, it also drops every event still queued.
		stop = true;
	}

	public boolean isStop() {
		return stop;
	}

	/**
	 * 之后的回调改由 callback 接收
	 */
	public void setCallback(AjaxCallBack<T> callback) {
		this.callback = callback;
	}

	void download(String url, String target, boolean resume) {
		File file = new File(target);
		// START is posted before the connection opens, so onStart comes first even when connecting
		// fails.
		post(START);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Example: with resume and a 1000-byte file, the request asks for bytes=1000-. Without
			// resume, or without a file, it starts at 0 and sends no Range.
			long current = resume && file.exists() ? file.length() : 0;
			if (current > 0) {
				conn.setRequestProperty("Range", "bytes=" + current + "-");
			}
			int code = conn.getResponseCode();
			// 206 means the server honoured the range. Any other code, such as 416 for a range
			// past the end, ends as a failure carrying that code and the reply message.
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				String msg = conn.getResponseMessage();
				conn.disconnect();
				post(FAILURE, new IOException(code + " " + msg), code, msg);
				return;
			}
			// 200 时服务器发来整个文件，从头写
			if (code == HttpURLConnection.HTTP_OK) {
				current = 0;
			}
			// getContentLength is the length of this reply only: 1000 bytes already saved plus 500
			// sent gives 1500. It is -1 when the server gives no length, which makes count equal
			// to current - 1.
			long count = current + conn.getContentLength();
			InputStream in = conn.getInputStream();
			// Appends after the saved part when resuming, and truncates the file otherwise.
			OutputStream out = new FileOutputStream(file, current > 0);
			try {
				byte[] buffer = new byte[8192];
				int len;
				// stop() may come while read blocks: what it then returns is not written
				while (!stop && (len = in.read(buffer)) != -1 && !stop) {
					out.write(buffer, 0, len);
					current += len;
					// Each chunk of up to 8192 bytes posts one LOADING event.
					post(LOADING, count, current);
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			// Also reached when stop ended the loop; post then drops the event, so a stopped
			// download reports nothing.
			post(SUCCESS, file);
		} catch (IOException e) {
			// IO failures, a failed connect included, report errorNo 0 and the exception's
			// message.
			post(FAILURE, e, 0, e.getMessage());
		}
	}

	/**
	 * 在主线程调用当前的 callback；已停止则不调用
	 */
	private void post(final int what, final Object... args) {
		mainHandler.post(new Runnable() {
			@Override
			@SuppressWarnings("unchecked")
			public void run() {
				// Checked on the main thread when the event runs, so events posted before stop()
				// are discarded too.
				if (stop) {
					return;
				}
				switch (what) {
				case START:
					callback.onStart();
					break;
				case LOADING:
					// The long values were boxed to Long by the varargs call.
					callback.onLoading((Long) args[0], (Long) args[1]);
					break;
				case SUCCESS:
					callback.onSuccess((T) args[0]);
					break;
				case FAILURE:
					callback.onFailure((Throwable) args[0], (Integer) args[1], (String) args[2]);
					break;
				}
			}
		});
	}
}
