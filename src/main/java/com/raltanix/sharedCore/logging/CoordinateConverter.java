/*
 * Declares no members, so implementing it adds no methods to a class.
 */
package com.raltanix.sharedCore.logging;

public interface CoordinateConverter {
	
}
