/*
 * Static helpers for debug logging under the knights tag, and for reading and writing values in
 * the app's default SharedPreferences. The preferences are looked up again from the given context
 * on every call.
 */
package com.evlatix.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * 日志与设置：设置都存放在默认的 SharedPreferences 中
 */
public class Utility {

	/**
	 * Keys of boolean settings read with getSettingValue.
	 */
	public static final String SETTINGKEY_PICTURE = "picture";
	public static final String SETTINGKEY_BONUS = "bonus";

	public static void log(String message) {
		Log.d("knights", message);
	}

	public static String dumpPrefs(Context context) {
		return "prefs: " + prefs(context).getAll();
	}

	public static boolean getSettingValue(Context context, String key) {
		// A key that was never written reads as false.
		return prefs(context).getBoolean(key, false);
	}

	public static void setSoundSettingValue(Context context, String key, int value) {
		// commit writes synchronously before returning. The value is an int, not a boolean like
		// the other settings.
		prefs(context).edit().putInt(key, value).commit();
	}

	// 关卡 n 开放后记为 "stage" + n = true，可用 getSettingValue 读回
	public static void openStage(Context context, int stage) {
		prefs(context).edit().putBoolean("stage" + stage, true).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
