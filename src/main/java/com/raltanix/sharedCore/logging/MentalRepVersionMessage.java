/*
 * Serializable event carrying one version string, whose text form is the simple class name, a
 * colon and that version.
 */
package com.raltanix.sharedCore.logging;

public class MentalRepVersionMessage extends MurphyEvent {
  private static final long serialVersionUID = -7593813805715234057L;
  public final String VERSION;
  
  public MentalRepVersionMessage(String version) {
    VERSION = version;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ": " + VERSION;
  }
}
