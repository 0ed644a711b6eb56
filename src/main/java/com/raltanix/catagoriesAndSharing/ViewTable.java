/*
 * Share table: a filter table over a ViewController whose texts describe groups and who may view
 * the items. Its save step refreshes the open file explorer views.
 */
package com.raltanix.catagoriesAndSharing;

import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.ModeType;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.FileExplorer;
import com.raltanix.sudoLambda.ArrayList2;

import java.util.Collection;

public class ViewTable extends AbstractFilterTable {

   public ViewTable( Filterable filterable ) {
       this( new ArrayList2<>(filterable) );
    }
    public ViewTable( Collection<Filterable> filterables ) {
        super( filterables, new ViewController());
        refreshText();
    }

    @Override
    public String getFilterName() { return "Group"; }

    @Override
    public String getMainTitle() { return "Share"; }

    @Override
    public String getDescription() {
        String name = getPluralItemName();
        return "Set the group(s) that may view " +name+ "." +
                " Players and Coaches that are not part of" +
                " the selected group(s) will be unable to view "+name+".\n\n" +
                "Type in a new value to create a new group. Then click the Add button to assign the "
                + name + " to the groups";
    }

    @Override
    public String getWarningMessage() {
        if( getController().FILTERS.isEmpty() ){
            // Example: with multiple items and no group chosen, this reads "WARNING: No groups
            // have been selected, these items will only be visible to the creators."
            return "WARNING: No groups have been selected, " + getPluralItemName() +
                    " will only be visible to the creator" + ( getController().isMultipleItems() ? "s" : "" ) + ".";
        }

        return "";
    }

    @Override
    protected void onSave(){
       // Explorer refresh errors are logged and swallowed, so onSave itself never throws.
       try {
           if (!CoachBucket.getExplorer().getBar().isClosed()) {
               CoachBucket.getExplorer().getFileSystemWidow().updateContent();
           }
           // The cast is only reached when the current mode reports FILE_EXPLORER.
           if (CoachBucket.getMode().getType() == ModeType.FILE_EXPLORER ){
               ((FileExplorer)CoachBucket.getMode()).refresh();
           }
       }catch ( Exception e ){
           MentalRep.log(e);
       }
    }

    public String getPluralItemName() {
        // Gives "these items" for several items, or "this " plus the controller's item name for
        // one.
        return getController().isMultipleItems() ? "these items" : "this " + getController().getItemName();
    }
}
