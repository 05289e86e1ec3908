/*
 * Stand-in for Cling 1.0 (org.teleal.cling), which no registry serves: only the members this
 * project calls. A device found on the network.
 */
package org.teleal.cling.model.meta;

public class RemoteDevice extends Device<RemoteDeviceIdentity> {
	public RemoteDevice(RemoteDeviceIdentity identity) {
		super(identity);
	}
}
