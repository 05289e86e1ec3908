/*
 * Stand-in for Cling 1.0 (org.teleal.cling), which no registry serves: only the members this
 * project calls. The configuration says where ControlPoint.search sends its M-SEARCH: the system
 * properties ssdp.host and ssdp.port, by default 127.0.0.1 and 1900. Cling finds its network
 * interfaces through the WifiManager; this stand-in searches at that one address instead.
 */
package org.teleal.cling.android;

import android.net.wifi.WifiManager;

public class AndroidUpnpServiceConfiguration {
	private final String ssdpHost;
	private final int ssdpPort;

	public AndroidUpnpServiceConfiguration(WifiManager wifiManager) {
		ssdpHost = System.getProperty("ssdp.host", "127.0.0.1");
		ssdpPort = Integer.getInteger("ssdp.port", 1900);
	}

	public String getSsdpHost() {
		return ssdpHost;
	}

	public int getSsdpPort() {
		return ssdpPort;
	}
}
