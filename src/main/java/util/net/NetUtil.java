/*
 * Tells whether the active network, as reported by ConnectivityManager, is Wi-Fi.
 */
package util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	/**
	 * 当前使用的网络是否为 Wi-Fi
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives false, and so does any network type other than Wi-Fi, mobile
		// included.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
