/*
 * Contract shared by the geo and IP filters so SecurityConfig can route them by type.
 */
package com.raltanix.sharedCore.security;

public interface SecurityFilter {
	public enum SecurityFilterType {
		GEO, IP
	}

	public void formatSelf() ;
	public boolean isValid() ;
	public SecurityFilterType getType() ;
}
