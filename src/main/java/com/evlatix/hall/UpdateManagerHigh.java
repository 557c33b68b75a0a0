/*
 * Downloads the update package with FinalHttp into savePath under external storage, as appName. On
 * success it calls cancelDownLoad and then installNewApk; on failure it calls cancelDownLoad and
 * sends UPDATE_MANAGER_NETWORK_ERROR to mHandler. Both outcomes arrive on the main thread.
 */
package com.evlatix.hall;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import util.downloads.AjaxCallBack;
import util.downloads.FinalHttp;

public class UpdateManagerHigh extends UpdateManager {

	public UpdateManagerHigh(Context context) {
		super(context);
	}

	@Override
	public void downAppFile(final String url) {
		File file = new File(Environment.getExternalStorageDirectory() + savePath, appName);
		// Creates the folders so the download can create the file. resume is false, so an earlier
		// file of that name is rewritten from the start.
		file.getParentFile().mkdirs();
		new FinalHttp().download(url, file.getAbsolutePath(), false, new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File t) {
				cancelDownLoad();
				installNewApk();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				cancelDownLoad();
				mHandler.sendEmptyMessage(UPDATE_MANAGER_NETWORK_ERROR);
			}
		});
	}
}
