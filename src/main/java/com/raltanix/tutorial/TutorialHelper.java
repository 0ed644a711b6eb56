/*
 * Static factories that build Steps with fixed help text for the categorization, file, sharing and
 * save-location stages, inserting the caller's item name into the text. The alert and order pass
 * through unchanged, and each factory sets its own title. The welcome step instead wraps a plain
 * message in a table.
 */
package com.raltanix.tutorial;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;

public class TutorialHelper {
    public static Step createCategorizationStep(String itemName, Alert alert, int order){
        String stepTxt = "Go here to categorize this "+itemName+". This will assist you in the organization of your " +
                "playbook as well as help you and your players find items faster.";
        return new Step("Categorization", stepTxt, alert, order);
    }

    public static Step createFileStep(String itemName, Alert alert, int order){
        String stepTxt = "Go here to organize the "+itemName+" with in the file system. You can move it to" +
                " a new playbook or folder.";
        return new Step("Files", stepTxt, alert, order);
    }

    public static Step createShareStep(String itemName, Alert alert, int order){
        String stepTxt = "This is where you can choose which position groups on your team may see and access this "
                + itemName+".";
        return new Step("Sharing", stepTxt, alert, order);
    }

    /**
     * The item name appears twice in the text, once for the question and once in the save
     * instruction.
     */
    public static Step createFileLocationDialog(String itemName, Alert alert, int order){
        String stepTxt = "This dialog is asking you where you would like to save the "+itemName+". " +
                "Feel free to navigate through the file system by clicking on the folders and playbooks displayed. " +
                "Once you have chosen a destination that you would like to save the "+itemName+" click " +
                "the button at the bottom of the dialog window.";
        return new Step("Save Location", stepTxt, alert, order);
    }

    /**
     * The message label wraps and aligns left inside a cell 30% of the viewport wide, so a
     * 1000-unit viewport gives a 300-unit text column. The step's own width comes from
     * Step.getTipWidth, not from that cell.
     */
    public static Step createWelcomeStep(String title, String msg){
        Table t = new Table();
        Label start = ActorCreator.Label(msg, ActorCreator.Font.Regular);
        start.setWrap(true);
        start.setAlignment(Align.left);
        t.add(start).width(Graphics.getViewportWidth()*0.3f);
        return new Step(title, t, Step.getTipWidth());
    }
}
