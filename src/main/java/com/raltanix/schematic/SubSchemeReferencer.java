/*
 * Declares UUID-based scheme access plus one process-wide pending scheme UUID.
 */
package com.raltanix.schematic;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public interface SubSchemeReferencer{
	
	/**
	 * Shared by all implementations; null means no switch is pending, and
	 * SchemeUtils.globalSchemeReferenceSwitcher reads it.
	 */
	public static final AtomicReference<UUID> newSchemeReference = new AtomicReference<>(null);
	
	public abstract UUID getSchemeUUID();
	
	public abstract void setScheme(UUID scheme, boolean force);
}
