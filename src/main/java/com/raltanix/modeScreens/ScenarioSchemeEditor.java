package com.raltanix.modeScreens;

import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;

/**
 * Interface for typed schematic editors.
 */
public interface ScenarioSchemeEditor
{
  /**
   * @return
   *    the editor's current working scheme.
   */
  public Schematic<PlaybookInfo> getWorkingScheme ();


  /**
   * @return
   *    the editor's scenario change button.
   */
  public EditorScenarioChangeButton getScenarioChangeButton ();
  
  

}
