/*
 * Base for the app's activities: each one registers itself with GameApplication when created, and
 * gets one progress dialog that is built on first use and shown or hidden with showProgress and
 * dismiss.
 */
package com.evlatix.knights;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * 所有界面的基类：登记到 GameApplication，并提供进度框
 */
public class BaseActivity extends Activity {
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameApplication.getInstance().addActivity(this);
	}

	public void showProgress() {
		// Built once and reused, so repeated calls show the same dialog instead of stacking new
		// ones.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("请稍候...");
		}
		progressDialog.show();
	}

	public void dismiss() {
		// Does nothing when showProgress was never called or the dialog is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
