package com.ixsavo.upnp;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.registry.DefaultRegistryListener;
import org.teleal.cling.registry.Registry;

/**
 * Keeps the address of the last player found on the network; SetupActivity waits on found from
 * another thread.
 */
public class FindIP extends DefaultRegistryListener {
	public static volatile boolean found = false;
	/**
	 * ip is written before the volatile found, so a thread that reads found as true also sees ip.
	 */
	public static String ip;

	@Override
	public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
		deviceAdded(device);
	}

	public void deviceAdded(Device device) {
		// Only a remote device has a description URL, and its host is the player's address.
		if (device instanceof RemoteDevice) {
			// A later device overwrites ip.
			ip = ((RemoteDevice) device).getIdentity().getDescriptorURL().getHost();
			found = true;
		}
	}
}
