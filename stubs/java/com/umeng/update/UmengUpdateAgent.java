// Stands in for the Umeng update SDK (the vendor's cloud update check). This machine has no update server, so
// the newest published version comes from JVM system properties: umeng.update.versionCode (its versionCode),
// umeng.update.version (its name) and umeng.update.log (its update log); none set: nothing is published.
// A check answers 2 (no Wi-Fi) off Wi-Fi; on Wi-Fi, 0 with that version and log when the published versionCode
// is above the app's own (from the PackageManager), else 1 (no update).
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	/** Answers on the main looper after returning, to the listener set by then. */
	public static void update(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		int status = 2;
		UpdateResponse response = null;
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			status = 1;
			try {
				if (Integer.getInteger("umeng.update.versionCode", 0) > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode) {
					status = 0;
					response = new UpdateResponse();
					response.version = System.getProperty("umeng.update.version");
					response.updateLog = System.getProperty("umeng.update.log");
				}
			} catch (PackageManager.NameNotFoundException e) {
				// the app's own package is always there
			}
		}
		final int answer = status;
		final UpdateResponse answerInfo = response;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(answer, answerInfo);
			}
		});
	}

	/** The app turns the vendor's own popup off and shows the dialog itself, so there is nothing to do. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + response.version)
				.setMessage(response.updateLog)
				.setPositiveButton("确定", null)
				.show();
	}
}
