/*
 * An IPFilter built from an address and a prefix size that calls formatSelf on construction. It is
 * compared and hashed by both values and shown as the address with an optional slash suffix.
 */
package com.raltanix.securitySettings;

import com.raltanix.sharedCore.security.IPFilter;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class IPParameter extends IPFilter implements SeurityParameter {
	
	private static final long serialVersionUID = 3634999297861855239L;

	public IPParameter(String ipAddress, int networkPrefixSize) {
		this.setFullIPAddress(ipAddress);
		this.setNetworkPrefixSize(networkPrefixSize);
		// Runs after both setters, so it sees the address and the prefix size together.
		formatSelf();
	}
	
	public String toString() {
		// The suffix is the stored prefix size times 8, so a size of 3 prints "/24"; a size of 0
		// or less prints the address alone.
		return this.getFullIPAddress() + (this.getNetworkPrefixSize() > 0
				? "/" + this.getNetworkPrefixSize() * 8 : "");
	}
	
	@Override
	public boolean equals(Object o) {
		return (o instanceof IPParameter) &&
				Utils.equals(IPParameter.class.cast(o).getFullIPAddress(), this.getFullIPAddress()) &&
					Utils.equals(IPParameter.class.cast(o).getNetworkPrefixSize(), this.getNetworkPrefixSize());
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal parameters hash alike.
		return new HashCodeBuilder().append(this.getFullIPAddress()).append(this.getNetworkPrefixSize()).hashCode();
	}
}
