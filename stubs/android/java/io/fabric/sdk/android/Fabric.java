// Stand-in for Fabric's io.fabric.sdk.android.Fabric (fabric, served by no registry reachable here): only
// the members com.raltanix.android calls.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The process's Fabric with its kits; with() makes the first one given the one in use, as in the
 * library.
 */
public class Fabric {

	private static Fabric singleton;

	private final Context context;
	private final List<Kit> kits;
	private final boolean debuggable;

	private Fabric(Context context, List<Kit> kits, boolean debuggable) {
		this.context = context;
		this.kits = kits;
		this.debuggable = debuggable;
	}

	/**
	 * Starts no kit; the library's with() initializes each kit it is given.
	 */
	public static synchronized Fabric with(Fabric fabric) {
		if (singleton == null) {
			singleton = fabric;
		}
		return singleton;
	}

	public static class Builder {

		private final Context context;
		private List<Kit> kits = Collections.emptyList();
		private boolean debuggable;

		public Builder(Context context) {
			this.context = context.getApplicationContext();
		}

		public Builder kits(Kit... kits) {
			this.kits = Arrays.asList(kits);
			return this;
		}

		public Builder debuggable(boolean debuggable) {
			this.debuggable = debuggable;
			return this;
		}

		public Fabric build() {
			return new Fabric(context, kits, debuggable);
		}
	}
}
