/*
 * Holds one static UpdateManager and a shared progress dialog for downloading and installing an
 * app package. getInstance first drops any existing instance through destroyInstance, then builds
 * a new UpdateManagerHigh and calls its Init hook, so each call returns a fresh object.
 * startDownLoad records the package name and URL, shows the spinner dialog, and then calls
 * downAppFile. installNewApk opens the package saved under savePath on external storage with the
 * system installer, starting it from the application context.
 */
package com.evlatix.hall;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evlatix.knights.R;

import java.io.File;

public class UpdateManager {
	protected static final String TAG = "UpdateManager";
	public static final int UPDATE_MANAGER_NETWORK_ERROR = 701;
	private static UpdateManager mUpdateManager = null;
	
	public Context mContext;
	public Context mApplicationContext;
	private String downPath = "http://updates.example/ivy/";
	public String appName = "Ivy_Share.apk";
	public String savePath = "/Download/";
	private static ProgressDialog mDownLoadProgressDialog = null;

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the manager.
	 * Only UPDATE_MANAGER_NETWORK_ERROR is acted on, as a toast on mContext.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case UPDATE_MANAGER_NETWORK_ERROR:
				Toast.makeText(mContext, R.string.network_available_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	public UpdateManager(Context context) {
		this.mContext = context;
		// The application context is kept for installNewApk, which starts the installer with
		// FLAG_ACTIVITY_NEW_TASK.
		this.mApplicationContext = context.getApplicationContext();
	}

	protected void Init() {
	}

	public static UpdateManager getInstance(Context context){
		// Any earlier instance is discarded first, and this also dismisses its dialog.
		if(mUpdateManager != null)
			destroyInstance();
		
		if(mUpdateManager == null)
			mUpdateManager = new UpdateManagerHigh(context);

		mUpdateManager.Init();
		return mUpdateManager;
	}

	public static void destroyInstance(){
		if(mUpdateManager != null){
	    	// The dialog is static, so it outlives the instance that showed it and must be
	    	// dismissed and dropped here.
	    	if (mDownLoadProgressDialog != null) {
	    		mDownLoadProgressDialog.dismiss();
	    		mDownLoadProgressDialog = null;
	    	}
			if(mUpdateManager != null)
				mUpdateManager = null;
		}
	}

	private void showDownLoadProgress(int progressTitle)
	{
		// The dialog is reused until destroyInstance drops it, so it keeps this manager's Context.
		if (mDownLoadProgressDialog == null) {
			// The dialog is built once with the first manager's Context and reused after that;
			// only the title and buttons are reset on each call.
			mDownLoadProgressDialog = new ProgressDialog(mContext);
		}

		mDownLoadProgressDialog.setTitle(mContext.getString(progressTitle));
		mDownLoadProgressDialog.setCancelable(true);
		mDownLoadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		mDownLoadProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(R.string.cancel), new DialogInterface.OnClickListener(){			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelDownLoad();
    			mDownLoadProgressDialog.dismiss();
			}
    	});   


		mDownLoadProgressDialog.show();  
	}

	public void startDownLoad(String app, String url){
		appName = app;
		downPath = url;
		showDownLoadProgress(R.string.downloading);
		downAppFile(downPath);	
	}
	
	public void cancelDownLoad(){
    	mDownLoadProgressDialog.dismiss();
	}
	
	/**
	 * 下载apk
	 * @param url
	 */
	public void downAppFile(final String url) {

	}

	/**
	 * 安装新的apk
	 */
	protected void installNewApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The path is the external storage root plus savePath plus appName, giving
		// <root>/Download/Ivy_Share.apk with the defaults, and the app argument of startDownLoad
		// replaces the file name.
		intent.setDataAndType(Uri.fromFile(new File(Environment
				.getExternalStorageDirectory()		
				+ savePath
				, appName)), "application/vnd.android.package-archive");
		mApplicationContext.startActivity(intent);
	}
	
}
