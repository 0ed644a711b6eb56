/*
 * Holds a scheme by its UUID and loads the Schematic only when asked, caching it in a transient
 * field so serialization keeps just the UUID. getScheme loads through Global.load and, when that
 * UUID is unknown, searches the current offense scenario's referencers for one whose scheme
 * carries it and re-points to that referencer. Deserialization swaps a null or unknown UUID for
 * the shared static loading reference. Equality and hash rest on the UUID alone.
 */
package com.raltanix.schematic;

import com.raltanix.assignment.Assignment;
import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SchemeReferenceHolder<T extends Schematic<PlaybookInfo>>
		implements SchemeReferencer, Serializable, SubSchemeReferencer{
	
	/**
	 * Shared by every holder and null until setLoadingReference is called; the no-arg constructor
	 * and readObject both fall back to it.
	 */
	private static UUID LOADING_REFERENCE;
    
    private static final long serialVersionUID = 1L;
    
    private static ReentrantLock referneceLock = new ReentrantLock(); 
    
    private UUID schemeReference;
    
    /**
     * Null after construction from a Schematic or UUID, after deserialization and after
     * setScheme(UUID, boolean), so the next getScheme reloads it.
     */
    private transient Schematic<PlaybookInfo> scheme;
    
    /**
     * Only the UID is kept; the passed instance is not cached, so the first getScheme loads it
     * again by UUID.
     */
    public SchemeReferenceHolder(Schematic<PlaybookInfo> scheme) {
    	Utils.requireNonNull(scheme);
    	schemeReference = scheme.getUID();
    }
    
    public SchemeReferenceHolder(UUID schemeID) {
    	Utils.requireNonNull(schemeID);
    	schemeReference = schemeID;
    }
    
    @SuppressWarnings("unchecked")
	public SchemeReferenceHolder(SchemeReferenceHolder<T> holder) {
    	// The copy shares the already loaded Schematic instance instead of reloading it.
    	scheme =  holder.scheme;
    	schemeReference = holder.schemeReference;
    }
    
    /**
     * If no loading reference has been set, schemeReference is null and getScheme returns null
     * without loading.
     */
    public SchemeReferenceHolder() {
    	schemeReference = LOADING_REFERENCE;
    }

	@Override
	public Schematic<PlaybookInfo> getScheme() {
		if(Utils.isNull(scheme)&&Utils.nonNull(schemeReference)) {
			IOObject  object;
			try {
				object = Global.load(schemeReference);
			} catch (IODoesNotExistException e) {
				// The reference may point at a sub-scheme; look it up through the current scenario's referencers
				for(UUID uuid : Global.manager.getScenarioManager().getCurrentScenarioKey(new  ScenarioKey<>(DirID.Offense))
						.getFullUUIDSignature(new ArrayList<>())) {
					object = Global.load(uuid);
					if(object instanceof SchemeReferencer) {
						// On a match the holder points at the referencer object itself, and the
						// recursive call loads that object as the scheme.
						if(Utils.equals(SchemeReferencer.class.cast(object).getScheme().getUID(), schemeReference)) {
							schemeReference = object.getUID();
							return getScheme();
						}
					}
				}
				// With no matching referencer, the original not-found exception reaches the
				// caller.
				throw e;
			}
			return scheme = (Schematic<PlaybookInfo>) object;
		}
		return scheme;
	}

	@Override
	public void setScheme(Schematic<PlaybookInfo> scheme) {
		Utils.requireNonNull(scheme);
		this.scheme = scheme;
    	schemeReference = this.scheme.getUID();
	}
	
	public T getSchemeaticItem() {
		// The cast is unchecked, so a wrong element type fails with ClassCastException where the
		// caller uses the result.
		return (T)getScheme();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Runs after the default fields are restored; the transient scheme stays null until
		// getScheme is called.
		if(Utils.isNull(schemeReference)||!Global.ion.NET.exists(schemeReference))
			schemeReference = getLoadingReference();
	}
	
    @Override
    public int hashCode() {
            return new HashCodeBuilder().append(schemeReference).toHashCode();
    }

	/**
	 * reflectionEquals with testTransients false skips the transient scheme and static fields, so
	 * only schemeReference is compared, consistent with hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
	       // Returns false for any object that is not a SchemeReferenceHolder.
	       return (!(obj instanceof SchemeReferenceHolder)) ? false :  EqualsBuilder.reflectionEquals(this, obj, false);
	}

	@Override
	public UUID getSchemeUUID() {
		return schemeReference;
	}

	@Override
	public void setScheme(UUID scheme, boolean force) {
		Utils.requireNonNull(scheme);
		// With force true a UUID unknown to Global.ion.NET is rejected before any state changes;
		// with force false any non-null UUID is accepted.
		if(force&&!Global.ion.NET.exists(scheme)) throw new IODoesNotExistException();
		this.scheme = null;
    	this.schemeReference = scheme;
	}
	
	public static UUID getLoadingReference() {
		return LOADING_REFERENCE;
	}

	public static void setLoadingReference(UUID loadingReference) {
		LOADING_REFERENCE = loadingReference;
	}

	
}
