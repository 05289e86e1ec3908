/*
 * Stand-in for Cling 1.0 (org.teleal.cling), which no registry serves: only the members this
 * project calls. The registry holds the devices found and tells its listeners of each one added.
 */
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Registry {
	private final List<Device> devices = new CopyOnWriteArrayList<Device>();
	private final List<DefaultRegistryListener> listeners = new CopyOnWriteArrayList<DefaultRegistryListener>();

	public Collection<Device> getDevices() {
		return Collections.unmodifiableList(devices);
	}

	public void addListener(DefaultRegistryListener listener) {
		listeners.add(listener);
	}

	public void removeListener(DefaultRegistryListener listener) {
		listeners.remove(listener);
	}

	public void addDevice(RemoteDevice device) {
		devices.add(device);
		for (DefaultRegistryListener listener : listeners) {
			listener.remoteDeviceAdded(this, device);
		}
	}
}
