/*
 * Names seven play generation modes; the enum holds no data or behavior.
 */
package com.raltanix.play;

public enum PlayGenerationType
{
  FocusedImprovement,
  FluidImprovement,
  PracticePlan,
  Random,
  RepSet,
  Testing,
  Scouting
}
