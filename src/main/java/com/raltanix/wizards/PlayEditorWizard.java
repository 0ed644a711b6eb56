/*
 * Opening dialog of the play editor that offers template-scheme wizards, or a plain from-scratch
 * build, for the editor's current play. The constructor hands GUI construction to a Task. initGUI
 * reads the play's direction, type, side and name into labels and a disabled text field, then
 * shows the dialog on the coach stage. getPlayTypeButtons picks which scheme buttons appear from
 * the play's side and type. addPlayTypeButtonListener sends each click either to a scheme dialog,
 * which receives this wizard so it can show it again, or to the buildFromScratch processor.
 */
package com.raltanix.wizards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.Task;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.play.PlayType;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.tutorial.TutorialButton;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Dialog2;

public class PlayEditorWizard extends Dialog2 {

    /**
     * Help text for the info button at the top of the dialog.
     */
    public final static String MASTER_DESCRIPTION = "The Play Editor Wizard will help you build a play by giving options for building a play based on a template scheme.  You can either select one of those template schemes, or you can build the play from scratch without any help from the wizard. Selecting a template scheme will open the selected scheme wizard.";

    private Label welcomeLbl;
    private Label descriptionLbl;
    private TutorialButton info = new TutorialButton();
    private TutorialSequencer tutorial = new TutorialSequencer();
    private Table playTypeTable;
    private Table playDirTable;
    private Table nameTable; 
    private Table descriptionLblTbl;
    private PlayEditor2 editor;
    private TextField name; 
    private Label nameLbl;
    private Label playDirectionValueLbl;
    private Label playTypeValueLbl;
    private Label playDirectionLbl;
    private Label playTypeLbl;
    private TextButton scratchButton;

    public PlayEditorWizard(PlayEditor2 editor) {
        super("Play Editor Wizard", ActorCreator.windowStyle);
        this.editor = editor;
        // The GUI is built inside the action of an anonymous Task rather than directly in the
        // constructor.
        new Task() {
            @Override
            public void action() {
                initGUI();
            }
        };
    }

    public void initGUI() {
    	playDirectionValueLbl = ActorCreator.Label(editor.getPlay().getPlayDirection().toString(), Font.Regular);
    	playTypeValueLbl = ActorCreator.Label(editor.getPlay().getPlayType().toString(), Font.Regular);
    	nameLbl = ActorCreator.Label("Name:", Font.Regular_Bold);
    	playDirectionLbl = ActorCreator.Label("Direction:", Font.Regular_Bold);
    	playTypeLbl = ActorCreator.Label("Type:", Font.Regular_Bold);
    	welcomeLbl = ActorCreator.Label("Welcome to the " + editor.getPlay().getSide() + " PlayEditor", Font.Large_Bold);
    	descriptionLbl = ActorCreator.Label("This wizard offers assistance for building a play. Chose how to build your play by selecting one of the buttons.", Font.Regular);
        
    	playDirTable = new Table();
    	playTypeTable = new Table();
    	nameTable = new Table();
    	descriptionLblTbl = new Table();
    	// The field shows the value of getHumanName and is disabled at once, so it only displays
    	// the name.
    	name = ActorCreator.TextField(editor.getPlay().getHumanName(), Font.Regular, "nameLbl_" + String.valueOf(getClass()) + "_TF");
    	name.setDisabled(true);
        scratchButton = ActorCreator.TextButton("Build Play From Scratch", Font.Regular_Bold);
        
        // Player selection on CoachBucket is switched off here; nothing in this class turns it
        // back on.
        CoachBucket.setPlayerSelectable(false);
        // The close button gets the same from-scratch processor that the scratch button ends with.
        Helper.addCloseButton(this, buildFromScratch());
        
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGB565);
        pixmap.setColor(Color.CLEAR);
        pixmap.fill();

        info.setMessage(MASTER_DESCRIPTION);
        
        getContentTable().add(info).top().left().row();
        getContentTable().add(welcomeLbl).colspan(2).center().top().row();
        getContentTable().add(descriptionLbl).colspan(2).center().top().row();
                        
        Table centerTable = new Table();
        playTypeTable.add(playTypeLbl, playTypeValueLbl);
        playDirTable.add(playDirectionLbl, playDirectionValueLbl);
        nameTable.add(nameLbl);
        nameTable.add(name).width(Graphics.getViewportWidth() * .1f);
        centerTable.add(playTypeTable, playDirTable, nameTable);
        getContentTable().add(centerTable).colspan(2).center().top().row();

        Table divider = new Table();
        divider.setBackground(Helper.getDrawble(Color.BLACK));
        // The 5-unit black divider, and each row after it, spans every column counted so far.
        getContentTable().add(divider).height(5).colspan(getContentTable().getColumns()).growX().row();
        // descriptionLblTbl stays empty here; it takes a fixed width of 800 and grows to fill the
        // space above the buttons.
        getContentTable().add(descriptionLblTbl).width(800).colspan(getContentTable().getColumns()).fill().expand().center().row();
        getContentTable().add(getPlayTypeButtons()).center().colspan(getContentTable().getColumns());

        // refresh and show come after all rows are added, so the dialog is laid out with its full
        // contents on CoachBucket's stage.
        refresh();
        show(CoachBucket.getStage());
    }
        
    private TextButton addPlayTypeButtonListener(TextButton b, final String type) {
        b.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The wizard is hidden rather than removed for a scheme, since each scheme dialog
                // gets this instance and can show it again, as PowerScheme's Back button does.
                hide();
                // Matching ignores case; any other string, including the empty one given to the
                // scratch button, takes the last branch.
                if(type.equalsIgnoreCase("Zone"))
                	new ZoneScheme(editor, PlayEditorWizard.this);
                else if(type.equalsIgnoreCase("Power"))
                	new PowerScheme(editor, PlayEditorWizard.this);
                else if(type.equalsIgnoreCase("Pass"))
                	new PassProtection(editor, PlayEditorWizard.this);
                else if(type.equalsIgnoreCase("Cover"))
                	new CoverScheme(editor, PlayEditorWizard.this); 
                else if(type.equalsIgnoreCase("Target"))
                	new TargetScheme(editor, PlayEditorWizard.this); 
                else {
                	// On the scratch path the wizard is removed and the editor's move-to-directory
                	// window opens at once.
                	remove();
                	buildFromScratch().process();
                }
            }
        });
        return b;
    }

    /**
     * Each call returns a new processor; nothing runs until process is called.
     */
    public Processor buildFromScratch() {
    	return new Processor() {
			@Override
			public void process() {
				editor.showMoveToDirectoryWindow();
			}
    	};
    }

    private Table getPlayTypeButtons() {
        Table table = new Table();
        ArrayList2<TextButton> buttons = new ArrayList2<>();

        // Offense gets line schemes by play type: Run gives Zone and Power, Pass gives Pass
        // Protection, and any other type gives all three. Defense always gets Cover and Target.
        if(editor.getPlay().getSide().isOffense()) {
        	if(editor.getPlay().getPlayType().equals(PlayType.Run)){
        		buttons.add(addPlayTypeButtonListener(ActorCreator.TextButton("Build Play From Zone Scheme", Font.Regular_Bold), "Zone"));
        		buttons.add(addPlayTypeButtonListener(ActorCreator.TextButton("Build Play From Power Scheme", Font.Regular_Bold), "Power"));
        	}
        	else if(editor.getPlay().getPlayType().equals(PlayType.Pass))
        		buttons.add(addPlayTypeButtonListener(ActorCreator.TextButton("Build Play From Pass Protection Scheme", Font.Regular_Bold), "Pass"));
        	else {
        		buttons.add(addPlayTypeButtonListener( ActorCreator.TextButton("Build Play From Pass Protection Scheme", Font.Regular_Bold), "Pass"));
        		buttons.add(addPlayTypeButtonListener( ActorCreator.TextButton("Build Play From Zone Scheme", Font.Regular_Bold), "Zone"));
        		buttons.add(addPlayTypeButtonListener( ActorCreator.TextButton("Build Play From Power Scheme", Font.Regular_Bold), "Power"));
        	}
        }
        else {
    		buttons.add(addPlayTypeButtonListener( ActorCreator.TextButton("Build Play From Cover Scheme", Font.Regular_Bold), "Cover"));
    		buttons.add(addPlayTypeButtonListener( ActorCreator.TextButton("Build Play From Target Scheme", Font.Regular_Bold), "Target"));
        }
        
        // The scratch button always comes last, with one button per row, and its empty type sends
        // it to the from-scratch branch.
        buttons.add(addPlayTypeButtonListener(scratchButton, ""));
        for (TextButton b : buttons) {
            table.add(b).expand().fillX().row();
        }
        return table;
    }
}
