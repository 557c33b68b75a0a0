/*
 * Hosts the native emulator. The static block loads the native library with the class. onCreate
 * records this instance, points NIFJni at private folders and the rom name, sets up the
 * main-thread handler and inflates the layout that holds NIFSurface. The lifecycle methods pause,
 * resume and stop the emulation in step with the activity. Static helpers let other threads show a
 * toast or a progress dialog through the latest instance by posting to the UI thread, and mute or
 * restore the system sound stream.
 */
package com.evlatix.knights;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

import com.evlatix.nativeif.NIFJni;
import com.evlatix.nativeif.NIFSurface;

/**
 * 游戏界面：引擎的画面 NIFSurface 加上屏幕手柄，引擎随界面暂停、继续和停止
 */
public class KnightsMain extends BaseActivity {

	static {
		// Runs once when the class is initialised, so the library is loaded before onCreate runs.
		System.loadLibrary("knights");
	}

	// 游戏原始画面 384x224，NIFSurface 构造时读取
	public static int mScreenHolderSizeX = 384;
	public static int mScreenHolderSizeY = 224;
	/**
	 * Set in onCreate to a fixed first entry followed by the rom name.
	 */
	public static String[] args;
	/**
	 * Static and replaced by each onCreate, so it refers to the surface of the latest instance.
	 */
	public static NIFSurface surfaceView;
	/**
	 * Bound to the main looper, so a message sent from any thread is handled on the UI thread.
	 */
	public static Handler handler;

	/**
	 * Latest created instance. The static helpers below use it, so none of them may run before the
	 * first onCreate.
	 */
	private static KnightsMain instance;
	/**
	 * Created by showProgressBar; setProgressBar and hideProgressBar use it, so they need
	 * showProgressBar to have been called first.
	 */
	private static ProgressDialog progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// All of these NIFJni values are set before setContentView inflates the layout with
		// NIFSurface.
		NIFJni.rom = "knights";
		NIFJni.rompath = folder("roms");
		NIFJni.datapath = folder("data");
		NIFJni.statespath = folder("states");
		NIFJni.cheatpath = folder("cheats");
		args = new String[] { "mame", NIFJni.rom };

		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// 1: 游戏结束
				if (msg.what == 1) {
					NIFJni.emustop();
					finish();
				}
			}
		};

		setContentView(R.layout.emulator);
		surfaceView = (NIFSurface) findViewById(R.id.NIFSurface);
	}

	/**
	 * Creates the folder under the app's private files directory when it is missing, and returns
	 * its absolute path. mkdirs returns false for a folder that already exists, and that result is
	 * ignored.
	 */
	private String folder(String name) {
		File dir = new File(getFilesDir(), name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause follow the activity, so the emulation runs only while the screen is in
		// front.
		NIFJni.resumeemu();
	}

	@Override
	protected void onPause() {
		super.onPause();
		NIFJni.pauseemu();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NIFJni.emustop();
	}

	/**
	 * runOnUiThread runs the toast at once when called on the UI thread and posts it from any
	 * other thread, so native or worker code can call this.
	 */
	public static void setErrorMessage(final String pMessage) {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(instance, pMessage, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void showProgressBar(final String pMessage, final int pMax) {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				// Builds a new horizontal, non-cancelable dialog on each call, with a range of 0
				// to pMax for setProgressBar.
				progressBar = new ProgressDialog(instance);
				progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressBar.setCancelable(false);
				progressBar.setMessage(pMessage);
				progressBar.setMax(pMax);
				progressBar.show();
			}
		});
	}

	/**
	 * Runnables posted to the UI thread run in order, so a call made right after showProgressBar
	 * from the same thread sees the new dialog.
	 */
	public static void setProgressBar(final String pMessage, final int pProgress) {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				progressBar.setMessage(pMessage);
				progressBar.setProgress(pProgress);
			}
		});
	}

	public static void hideProgressBar() {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				progressBar.dismiss();
			}
		});
	}

	public static void muteSystemSound() {
		// The current system-stream volume is saved in GameApplication before the volume is set to
		// 0. Each call overwrites the saved value, so restoreSystemSound puts back the level seen
		// by the latest mute.
		AudioManager audio = (AudioManager) instance.getSystemService(Context.AUDIO_SERVICE);
		GameApplication.getInstance().system_volume = audio.getStreamVolume(AudioManager.STREAM_SYSTEM);
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
	}

	public static void restoreSystemSound() {
		AudioManager audio = (AudioManager) instance.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM, GameApplication.getInstance().system_volume, 0);
	}
}
