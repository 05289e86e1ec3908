/*
 * Stand-in for Cling 1.0 (org.teleal.cling), which no registry serves: only the members this
 * project calls. A remote device's identity holds the URL of its description.
 */
package org.teleal.cling.model.meta;

import java.net.URL;

public class RemoteDeviceIdentity {
	private final URL descriptorURL;

	public RemoteDeviceIdentity(URL descriptorURL) {
		this.descriptorURL = descriptorURL;
	}

	public URL getDescriptorURL() {
		return descriptorURL;
	}
}
