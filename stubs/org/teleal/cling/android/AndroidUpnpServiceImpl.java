/*
 * Stand-in for Cling 1.0 (org.teleal.cling), which no registry serves: only the members this
 * project calls. The Android service that holds the registry and the control point, and hands
 * them to clients through its binder.
 */
package org.teleal.cling.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public class AndroidUpnpServiceImpl extends Service {
	protected Registry registry;
	protected ControlPoint controlPoint;
	protected IBinder binder = new UpnpBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		AndroidUpnpServiceConfiguration configuration =
				createConfiguration((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
		registry = new Registry();
		controlPoint = new ControlPoint(configuration, registry);
	}

	protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager) {
		return new AndroidUpnpServiceConfiguration(wifiManager);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	protected class UpnpBinder extends Binder implements AndroidUpnpService {
		public Registry getRegistry() {
			return registry;
		}

		public ControlPoint getControlPoint() {
			return controlPoint;
		}
	}
}
