/*
 * Stand-in for Cling 1.0 (org.teleal.cling), which no registry serves: only the members this
 * project calls. A registry listener is told of each remote device the registry adds.
 */
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.RemoteDevice;

public abstract class DefaultRegistryListener {
	/**
	 * Abstract here; Cling gives it an empty body.
	 */
	public abstract void remoteDeviceAdded(Registry registry, RemoteDevice device);
}
