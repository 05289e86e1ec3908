/*
 * Stand-in for Cling 1.0 (org.teleal.cling), which no registry serves: only the members this
 * project calls. AndroidUpnpService is what the UPnP service's binder offers its clients.
 */
package org.teleal.cling.android;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public interface AndroidUpnpService {
	Registry getRegistry();

	ControlPoint getControlPoint();
}
