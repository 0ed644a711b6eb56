// Stand-in for Fabric's com.crashlytics.android.Crashlytics (crashlytics, served by no registry reachable
// here): only what com.raltanix.android uses, the kit handed to Fabric.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** The crash-reporting kit. */
public class Crashlytics extends Kit {
}
