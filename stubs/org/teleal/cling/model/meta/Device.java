/*
 * Stand-in for Cling 1.0 (org.teleal.cling), which no registry serves: only the members this
 * project calls. A device as the registry holds it, known by its identity.
 */
package org.teleal.cling.model.meta;

public abstract class Device<DI> {
	private final DI identity;

	protected Device(DI identity) {
		this.identity = identity;
	}

	public DI getIdentity() {
		return identity;
	}
}
