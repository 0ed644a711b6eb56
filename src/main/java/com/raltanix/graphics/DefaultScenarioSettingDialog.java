/*
 * Acts as a closable dialog that explains default scenarios for the given type name. It then lists
 * one DefaultScenarioSettingsRow for each name the schematic's nameable returns, below a title, a
 * wrapped blurb and a divider.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.schematic.Schematic;
import com.raltanix.utils.Dialog2;

import java.util.ArrayList;

public class DefaultScenarioSettingDialog extends Dialog2{
    private Schematic<?> schematic;
    private String typeName;
    private boolean showDefensiveTF;
    
    public DefaultScenarioSettingDialog(boolean showDefensiveTF , String typeName , Schematic<?> schematic){
        super("");
        // The fields are assigned before initGUI because the blurb and the rows read them.
        this.schematic = schematic;
        this.typeName = typeName;
        this.showDefensiveTF = showDefensiveTF;
        Helper.addCloseButton( this );
        initGUI();
    }

    private void initGUI( ){
         Label title = ActorCreator.Label( "Default Scenarios" , ActorCreator.Font.Regular_Bold );
         Label blurb = ActorCreator.Label( 
                  "MentalRep will automatically open the " + typeName + " in the default scenario you choose. "
                     + "This helps novice players, who may only remember a part of the play call, "
                     + "MentalRep will be able to fill in the rest for them." , ActorCreator.Font.Regular );
         // Wrapping, together with fill on the cell, lets the long blurb flow to the cell's width
         // rather than stretch the dialog.
         blurb.setWrap( true );
         
        Table content = getContentTable( );
        content.add( title ).padBottom( 15 ).row( );
        content.add( blurb ).fill( ).pad( 5 , 10 , 15 , 10 ).row( );
        GraphicsUtils.addHorizontalDivide( 1f , 5f , content );
        // Rows appear in the order getAllNames returns them; a fresh list is passed on every call.
        for ( String conceptName : schematic.getNameable( ).getAllNames( new ArrayList<>( ) ) ){
            content.add( new DefaultScenarioSettingsRow(showDefensiveTF, typeName , conceptName , schematic) ).pad( 10 , 20 , 10 , 20 ).row( );
        }
    }
}
