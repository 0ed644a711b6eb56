/*
 * Dialog for editing which groups a set of users belongs to. Each user becomes a Filterable keyed
 * by email. A customised ViewTable refuses any selection that names a position group and shows a
 * warning instead, while other selections pass through to the normal table behaviour.
 */
package com.raltanix.catagoriesAndSharing;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.Helper;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.tutor.User;
import com.raltanix.utils.Dialog2;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class UserViewLevelDialog extends Dialog2 {

    private Set<String> portionGroupNames;
    private String skipAdditionMessage = "";

    public UserViewLevelDialog( ArrayList2<User> users ){
        super( "Edit User Group" );
        users = new ArrayList2<>(users);

        List<Filterable> filterables =  new ArrayList2<>();
        for( User user : users ){ filterables.add( FilterUtils.toFilterable(user)); }

        // Holds every PositionalGroup simple name upper-cased, so a selection can be checked
        // without regard to case.
        portionGroupNames = new LinkedHashSet<>();
        for( PositionalGroup group : PositionalGroup.values() ){
            portionGroupNames.add( group.getSimpleName().toUpperCase() );
        }

        ViewTable table = new ViewTable( filterables ){
            @Override
            public void selectionAction(String filter) {
                // Upper-casing here mirrors the set, so a position group named Xyz is caught
                // whether it is typed as xyz or XYZ.
                final String FILTER = filter.toUpperCase();
                if( portionGroupNames.contains(FILTER) ) {
                    skipAdditionMessage = "You may not modify user position groups from this menu." +
                            " You may changes the user's position groups from the main screen.";
                    refreshWarningLabel();
                    // Returning before super.selectionAction leaves the table's filters untouched
                    // when a blocked name is selected.
                    return;
                }
                else{
                    // Clearing the message on an allowed selection removes a warning left by an
                    // earlier blocked one.
                    skipAdditionMessage = "";
                }

                super.selectionAction(filter);
            }

            @Override
            public String getDescription() {
                return "Modify the group(s) that the " + getPluralItemName() + " are a part of." +
                        " Players and Coaches that are part of the selected group(s) a will only be able" +
                        " to view items with in your playbook that are part of the same group(s).\n\n";
            }

            @Override
            public String getWarningMessage() {
                // The empty-selection warning takes priority over the blocked-position message;
                // once at least one group is selected, the blocked message or an empty string is
                // shown.
                if( getController().FILTERS.isEmpty() ){
                    return "WARNING: No groups have been selected, Users that are not in a group, will" +
                            " only be able to view items in your playbook that are in the \"ALL\" group," +
                            " their position group and any items they create.";
                }

                return skipAdditionMessage;
            }

        };
        getContentTable().add( table ).fill().row();
        getContentTable().add( new Table() ).width(
        Graphics.getViewportWidth()*.3f );
        Helper.addCloseButton(this);
        button(table.getSaveButton());
        button("Cancel");

    }

}
