/*
 * Starts each download on a new thread and returns its HttpHandler at once, so the caller can stop
 * it or swap its callback while it runs.
 */
package util.downloads;

import java.io.File;

public class FinalHttp {

	/**
	 * 在后台线程下载 url 到 target
	 * 
	 * @param resume 为 true 且文件已存在时断点续传
	 */
	public HttpHandler<File> download(final String url, final String target, final boolean resume, AjaxCallBack<File> callBack) {
		// Created before the thread starts, so the returned handle and the running download are
		// the same object.
		final HttpHandler<File> handler = new HttpHandler<File>(callBack);
		new Thread() {
			@Override
			public void run() {
				handler.download(url, target, resume);
			}
		}.start();
		return handler;
	}
}
