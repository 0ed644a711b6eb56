package com.raltanix.modeScreens;

import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.RuntimeSetupException;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.Schematic;

/**
 * Opens the scenario of a schematic for a given scenario key.
 *
 * @param <T>
 */
public interface ScenarioOpener<T extends Schematic<PlaybookInfo>>
{
  /**
   * Opens the given schematic at the scenario named by key; setup failures are thrown as
   * RuntimeSetupException.
   */
  public void openScenario (T schematic, ScenarioKey<PlaybookInfo> key) throws RuntimeSetupException;
}
