/*
 * Defines what each sub-editor screen of the play editor must provide: typed access to its header,
 * toolbox and toolbox header, and get/set of the object being edited. It also declares GUI setup,
 * scenario selection, callbacks for resource, player and editor changes, and termination. H is
 * tied to the same toolbox type T, and the Disableable parent adds enabling and disabling.
 */
package com.raltanix.subEditorModeScreens;

import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.modeScreens.PlayEditorChangeEventType;
import com.raltanix.player.ActivePlayer;
import com.raltanix.toolBox.AbstractToolBoxHeader;
import com.raltanix.toolBox.ToolBox;

import java.util.List;

public interface SubEditorScreen  <I  ,  T extends ToolBox ,  H extends AbstractPlayEditorHeader<T> ,  S extends AbstractToolBoxHeader  >  extends Disableable  {

    public H getEditorHeader();
       
    public T getToolBox();
       
    public S getToolboxHeader();
   
    public I getWorkingObject();
   
    public void setWorkingObject(I object) ;
   
    public void initGUI()  ;
      
    public void setScenario();
   
    public void setDefualtScenario();

    public void resourceChange(IOObject file);
   
    public void resourceSaved(IOObject file);
    
    public void playerChange(List<ActivePlayer>  removedPlayers);
    
    public boolean isPlayerDisabled(ActivePlayer player);
    
    public void terminate();

    public void update(PlayEditorChangeEventType type);
 
}
