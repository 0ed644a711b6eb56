/*
 * Shows popups through static helpers that reuse one shared GenericPopUpDialog and one full-screen
 * wrapper Table. Each popup runs prepWork to clear and size the dialog's popup table, then fills
 * it, then runs postWork to center the dialog in the wrapper and bring it to the front of
 * CoachBucket's stage. Because this state is shared, showing one popup replaces the contents of
 * any popup built before it.
 */
package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.assignment.Assignment;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.dialogs.GenericPopUpDialog;
import com.raltanix.dialogs.LegaceyExceptionDialog;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.ioUtils.IOLoadingException;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.practiceplan.GamePlanEditor;
import com.raltanix.practiceplan.PracticePlan;
import com.raltanix.preSnap.Personnel;

import java.io.IOException;

public class SimplePopUp {
    
    /**
     * Created when the class loads, so CoachBucket's skin and stage must exist before this class
     * is first used.
     */
    private static GenericPopUpDialog genericMenuDialog = new GenericPopUpDialog("", CoachBucket.baseSkin, CoachBucket.getStage());
    
    private static Table table = new Table();
    
    private static void prepWork() {//do this each time at the beginning
        //add the table
        
        table.clear();
        // clear drops the children, and reset also drops cell and row defaults, so no layout from
        // an earlier popup carries over.
        table.reset();
        table.setFillParent(true);
        
        
        //reset the dialog so it can be used another time
        genericMenuDialog.getPopUpTable().clear();
        // The popup table is sized from the dialog's current size before any content is added.
        genericMenuDialog.getPopUpTable().setWidth(genericMenuDialog.getWidth());
        genericMenuDialog.getPopUpTable().setHeight(genericMenuDialog.getHeight());
        
    }
    
    private static void postWork() {//do this each time at the end
        if (genericMenuDialog!=null) {
            table.clear();
            // The wrapper fills its parent and centers the dialog. toFront places it above the
            // other actors on the stage.
            table.add(genericMenuDialog).center();
            CoachBucket.getStage().addActor(table);
            table.toFront();
        }
        
    }
    
    private static void addTable(Table table) {
        genericMenuDialog.add(table);
    }
    
    public static void practicePlanEditor(PracticePlan plan) {
        // Opens a GamePlanEditor directly, outside the shared dialog and its prepWork and postWork
        // steps.
        new GamePlanEditor(plan);
        
    }
    
    public static void passEditor(Assignment assignment) {
        prepWork();
        O.e("PASS EDITOR NOT CREATED YET");
        postWork();
        
    }
    
    public static void optionEditor(Assignment assignment) {
        prepWork();
        O.e("OPTION EDITOR NOT CREATED YET");
        postWork();
        
    }
    
    public static void decisionEditor(Assignment assignment) {
        prepWork();
        O.e("DECISION EDITOR NOT CREATED YET");
        postWork();
        
    }
    
    public static void personnelEditor(Personnel personnel) {
    }
    
    /**
     * If filling fails, the error is shown and logged, but postWork still runs, so the dialog
     * appears with whatever the popup table holds.
     */
    public static void settingsEditor() {
        prepWork();
        try {
            //settings panel
            MenuDialogModifiers.setSettingsPopUp(genericMenuDialog.getPopUpTable(), CoachBucket.baseSkin, genericMenuDialog);
        }
        catch (IOLoadingException | IOException | IODoesNotExistException e) {
            new LegaceyExceptionDialog(e).show(CoachBucket.getStage());
            MentalRep.log(e);
        }
        postWork();
    }
    
    /**
     * Follows the same order as settingsEditor, with the game-plan loader filling the popup table.
     */
    public static void loadGamePlanEditor() {
        prepWork();
        try {
            MenuDialogModifiers.setGamePlanLoadPopUp(genericMenuDialog.getPopUpTable(), CoachBucket.baseSkin, genericMenuDialog);
        }
        catch (IOLoadingException | IOException | IODoesNotExistException e) {
            new LegaceyExceptionDialog(e).show(CoachBucket.getStage());
            MentalRep.log(e);
        }
        postWork();
    }
    
}
