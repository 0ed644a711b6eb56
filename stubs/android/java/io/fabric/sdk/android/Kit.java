// Stand-in for Fabric's io.fabric.sdk.android.Kit (fabric, served by no registry reachable here): the type
// com.raltanix.android passes to Fabric.Builder.kits.
package io.fabric.sdk.android;

/** A component Fabric starts, such as Crashlytics. */
public abstract class Kit {
}
