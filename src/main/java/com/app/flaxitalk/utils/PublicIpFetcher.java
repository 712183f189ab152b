package com.app.flaxitalk.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The address this device is reached at on its network.
 */
public class PublicIpFetcher {

	/**
	 * @param useIPv4 true for an IPv4 address, false for IPv6
	 * @return the first non-loopback address of that family, or "" when there is none
	 */
	public static String fetch(boolean useIPv4) {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					if (addr.isLoopbackAddress()) {
						continue;
					}
					String text = addr.getHostAddress();
					boolean isIPv4 = text.indexOf(':') < 0;
					if (useIPv4 == isIPv4) {
						int zone = text.indexOf('%');
						return zone < 0 ? text : text.substring(0, zone);
					}
				}
			}
		} catch (Exception e) {
			Logger.error("PublicIpFetcher", "No network address", e);
		}
		return "";
	}
}
