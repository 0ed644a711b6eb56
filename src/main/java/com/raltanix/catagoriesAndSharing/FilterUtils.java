/*
 * Opens the category and share dialogs and adapts app objects into Filterable items for them. Each
 * dialog puts a table built from the items into a Dialog2 with a width spacer, Cancel and the
 * table's own save button, then shows it on Global.ui and returns it. The toFilterable overloads
 * wrap an IOObject, IOObjectMap or User in an anonymous Filterable whose ID drives equality, so
 * wrappers of different kinds compare equal when their IDs match.
 */
package com.raltanix.catagoriesAndSharing;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.global.Global;
import com.raltanix.graphics.Graphics;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.tutor.User;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.Collection;

public class FilterUtils {


    public static Dialog2 showCategoryDialog( Collection<Filterable> filterables ){
        Dialog2 dialog = new Dialog2("");
        CategoryTable table = new CategoryTable(filterables);
        dialog.getContentTable().add(table).fill().row();
        // The empty table holds no content; its width keeps the dialog at least 30% of the
        // viewport wide, e.g. 300 on a 1000-wide viewport.
        dialog.getContentTable().add(new Table()).width(Graphics.getViewportWidth()*.3f);
        dialog.button("Cancel");
        dialog.button(table.getSaveButton());
        dialog.show(Global.ui);
        return dialog;
    }
    /**
     * Passes the single item on as an ArrayList2 to the collection overload.
     */
    public static Dialog2 showCategoryDialog( Filterable filterable ){
        return showCategoryDialog( new ArrayList2<>( filterable ));
    }

    public static Dialog2 showViewDialog( Collection<Filterable> filterables, final Runnable dialogSaveCallback  ){
        Dialog2 dialog = new Dialog2("");
        // The override runs ViewTable's explorer refresh before the caller's callback; that
        // refresh logs its own errors instead of throwing, so the callback still runs when the
        // refresh fails.
        ViewTable table = new ViewTable(filterables){
            @Override
            protected void onSave() {
                super.onSave();
                dialogSaveCallback.run();
            }
        };
        dialog.getContentTable().add(table).fill().row();
        dialog.getContentTable().add(new Table()).width(Graphics.getViewportWidth()*.3f);
        dialog.button("Cancel", false);
        dialog.button(table.getSaveButton(),true);
        dialog.show(Global.ui);
        return dialog;
    }
    public static Dialog2 showViewDialog( Filterable filterable, final Runnable dialogSaveCallback ){
        return showViewDialog( new ArrayList2<>( filterable ),dialogSaveCallback);
    }

    public static Filterable toFilterable( final IOObject item ){
        Utils.requireNonNull(item);

        // The map is looked up by UID once, when the wrapper is built; ID and hash come from its
        // schema ID, while the text and simple name still come from the IOObject.
        final IOObjectMap map = Global.ion.getPart(item.getUID());

        return new Filterable() {
            @Override
            public String getID() {
                return map.getSchemaID().toString();
            }

            @Override
            public int hashCode(){
                return map.getSchemaID().hashCode();
            }

            @Override
            public boolean equals(Object other){
                // This matches a toFilterable(IOObjectMap) wrapper over the same schema ID, and
                // both hash that schema ID, so the two count as one item in a set.
                return other instanceof Filterable && Utils.equals( getID(), ((Filterable)other).getID());
            }

            @Override
            public String toString(){
                return item.toString();
            }

            @Override
            public String getSimpleName() {
                return item.getSimpleObjectName();
            }
        };
    }

    /**
     * The ID and hashCode come from the schema ID. Equality is by ID against any Filterable.
     */
    public static Filterable toFilterable( final IOObjectMap item ){
        Utils.requireNonNull(item);

        return new Filterable() {
            @Override
            public String getID() {
                return item.getSchemaID().toString();
            }

            @Override
            public int hashCode(){
                return item.getSchemaID().hashCode();
            }

            @Override
            public boolean equals(Object other){
                return other instanceof Filterable && Utils.equals( getID(), ((Filterable)other).getID());
            }

            @Override
            public String toString(){
                return item.toString();
            }

            @Override
            public String getSimpleName() {
                return item.getObjectTypeActual().getSimpleName();
            }
        };
    }

    public static Filterable toFilterable( final User item ){
        Utils.requireNonNull(item);

        return new Filterable() {
            @Override
            public String getID() {
                // Users are keyed by email, so two User objects with the same email are treated as
                // one item.
                return item.getEmail();
            }

            @Override
            public int hashCode(){
                return item.getEmail().hashCode();
            }

            @Override
            public boolean equals(Object other){
                return other instanceof Filterable && Utils.equals( getID(), ((Filterable)other).getID());
            }

            @Override
            public String toString(){
                return item.toString();
            }

            @Override
            public String getSimpleName() {
                return "user";
            }
        };
    }

}
