/*
 * Gives the Cling Android UPnP service a configuration built from the supplied WifiManager, using
 * an anonymous subclass that overrides nothing.
 */
package com.ixsavo.upnp;

import android.net.wifi.WifiManager;

import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

public class BrowserUpnpService extends AndroidUpnpServiceImpl
{
	@Override
	protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager)
	{
		return new AndroidUpnpServiceConfiguration(wifiManager)
		{
  };
	}

}
