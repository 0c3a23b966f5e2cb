package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

import android.content.Context;
import android.net.ConnectivityManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 本机 IPv4 地址获取工具。
 */
public class IpAddressHelper {
	
	@SuppressWarnings("unused")
	private ConnectivityManager connectivityManager;
	private Context context;
	
	public IpAddressHelper(Context context) {
		this.context = context;
		this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
    
	/**
	 * 遍历网卡地址，返回首个非回环的 IPv4。
	 */
	public static String getLocalIpAddress() {
		// Returns the first non-loopback IPv4 in interface order, or null when none exists. The
		// setting dalbemex.ap.address, when set, is this phone's hotspot address and is returned
		// instead (runs and tests point it at this machine).
		String result = System.getProperty("dalbemex.ap.address");
		if (result != null) {
			return result;
		}
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();en.hasMoreElements();) {

				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();enumIpAddr.hasMoreElements();) {

					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()&& inetAddress instanceof Inet4Address) {
						result = inetAddress.getHostAddress().toString();
						return result;
					}
				}
			}
		} catch (Exception ex) {
			// Only a SocketException yields the fixed fallback address. Any other exception leaves
			// the result null.
			if (ex instanceof SocketException) {
				result = "192.168.43.3";
			}
		}
		return result;
	}
}
