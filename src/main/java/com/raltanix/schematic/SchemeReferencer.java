/*
 * Declares access to a referenced Schematic of PlaybookInfo, both as an object and by its UUID.
 */
package com.raltanix.schematic;

import java.util.UUID;

public interface SchemeReferencer {
	
	public abstract Schematic<PlaybookInfo> getScheme();
	
	public abstract void setScheme(Schematic<PlaybookInfo> scheme);
	
	public abstract UUID getSchemeUUID();
}
