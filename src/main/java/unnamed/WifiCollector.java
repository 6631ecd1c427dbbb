/*
 * Singleton that caches the current Wi-Fi connection's SSID, BSSID and IPv4 address in public
 * string fields. connectivityReceiver reacts to CONNECTIVITY_ACTION broadcasts that carry an
 * available active network by calling refreshWifiInfo on the singleton. refreshWifiInfo overwrites
 * the fields only while Wi-Fi is enabled; otherwise the last values remain.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class WifiCollector {
	
	private static WifiCollector instance;
	public Context context;
	/**
	 * The fields start as the text "null", not a null reference, until the first successful
	 * refresh.
	 */
	public String wifiSsid = "null";
	public String wifiBssid = "null";
	public String wifiIp = "null";
	
	private WifiCollector(Context context) {
		this.context = context.getApplicationContext();
	}
	
	public static WifiCollector getInstance(Context context) {
		if (instance == null) {
			synchronized (WifiCollector.class) {
				if (instance == null) {
					instance = new WifiCollector(context);
				}
			}
		}
		return instance;
	}
	public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivityManager != null) {
					final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
					if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
						// getInstance returns the existing singleton here, so the receiver's
						// context is used only if none exists yet.
						WifiCollector.getInstance(context).refreshWifiInfo();
					}
				}
			}
		}
	};
	public void refreshWifiInfo() {
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo connectionInfo = wifiManager.getConnectionInfo();
				if (connectionInfo != null) {
					int state = wifiManager.getWifiState();
					// When Wi-Fi is not enabled, the fields keep whatever was read last.
					if (state == WifiManager.WIFI_STATE_ENABLED) {
						// Quote characters around the SSID are stripped, so "\"Home\"" becomes
						// Home.
						wifiSsid = trimAffix(connectionInfo.getSSID(), "\"");
						wifiBssid = connectionInfo.getBSSID();
						wifiIp = intToIp(connectionInfo.getIpAddress());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private static String intToIp(int i) {
		return (new StringBuffer("")).append((i & 0xff)).append(".").append((i & 0xffff) >>> 8).append(".")
				.append((i & 0xffffff) >>> 16).append(".").append(i >>> 24).toString();
	}
	/**
	 * Removes at most one leading and one trailing affix. A null or empty src is returned
	 * unchanged, and a lone quote becomes "".
	 */
	private static String trimAffix(String src, String affix) {
		if (!TextUtils.isEmpty(src)) {
			if (src.startsWith(affix)) {
				src = src.substring(affix.length());
			}
			if (src.endsWith(affix)) {
				src = src.substring(0, src.length() - affix.length());
			}
		}
		return src;
	}	
	
}
