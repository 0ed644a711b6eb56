package com.raltanix.schematic;

import com.raltanix.ioUtils.IOObject;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Motion_DynamicPath;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * <p>
 * Used as a common delegate pattern for intelligent schemes to connect with an
 * IOObjectMap. Translates between Play, Formation, and DynamicPath legacy
 * geometries.
 * 
 *
 */
public class SchemeHolder
	implements SchemeReferencer, Serializable {

	
	private static final long serialVersionUID = 1893717708781257141l;

	/***
	 * Current active representation of the play data.
	 */
	private Schematic<PlaybookInfo> scheme;
	
	/**The object this scheme belongs to and is converted from*/
	private final IOObject parent;
	
	public SchemeHolder(IOObject parent) {
		this.parent = parent;
	}

	/**
	 * The converted scheme is built lazily from the parent on first access and then cached. If the
	 * parent is none of the three types, the result stays null and the next call tries to convert
	 * again.
	 */
	@Override
	public Schematic<PlaybookInfo> getScheme() {
		if (isConversionNeeded()) {
			if (parent instanceof Formation) {
				scheme = LegacyConverter.convertFormation((Formation) parent);
			} else if (parent instanceof Play) {
				scheme = LegacyConverter.convertPlay((Play) parent);
			} else if (parent instanceof Motion_DynamicPath) {
				scheme = LegacyConverter.convertMotion((Motion_DynamicPath) parent);
			}
		}
		return scheme;
	}
	
	/**
	 * This is true until a scheme has been converted or set, and it becomes true again if
	 * setScheme is given null.
	 */
	public boolean isConversionNeeded() {
		return Utils.isNull(scheme);
	}

	@Override
	public UUID getSchemeUUID() {
		return parent.getUID();
	}

	@Override
	public void setScheme(Schematic<PlaybookInfo> scheme) {
		this.scheme = scheme;
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
	}

	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.defaultWriteObject();
	}

	/**
	 * The hash includes the lazily filled scheme, so it changes after the first getScheme or
	 * setScheme call.
	 */
	@Override
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(scheme);
		builder.append(parent);
		return builder.toHashCode();
	}

}
