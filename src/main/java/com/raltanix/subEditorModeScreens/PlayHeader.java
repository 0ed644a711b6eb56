/*
 * Builds the play editor's header bar in one of two layouts and supplies matching tutorial steps.
 * initGUI checks whether the editor already holds a play. If not, it lays out the creation
 * controls: side, personnel/formation, play direction, play type, name and a Create button. If so,
 * it shows the name field beside the undo, move, filter, scheme-editing and scenario controls.
 * getTutorialSteps makes the same check and returns steps pointing at those tables and buttons, so
 * initGUI must have run for the current mode before the steps are built.
 */
package com.raltanix.subEditorModeScreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.raltanix.autoComplete.IOObjectTextField;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.Helper;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.play.PlayType;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.toolBox.IntialToolBox;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.Step;
import com.raltanix.tutorial.TutorialHelper;
import com.raltanix.utils.Utils;

import java.util.List;

public class PlayHeader extends AbstractSchemeEditorHeader<IntialToolBox>  {

    /**
     * Given both Personnel and Formation classes, so one field takes the personnel and
     * formation(s) picked when a play is created.
     */
    private IOObjectTextField creationPersonnelFormationTextField;
    private SelectBox<PlayType> playTypeSelectBox;
    private Label persFormLabel, playTypeLabel;
    
    /**
     * Assigned only in initGUI; the pre-creation tutorial steps highlight these tables, so they
     * are null until initGUI has run.
     */
    private Table sideTable, persFormTable, playDirTable, playTypeTable, nameTable;
    
    /**
     * Set only in the creation branch of initGUI, so it stays null while an existing play is
     * edited; the pre-creation Create step points at it.
     */
    private TextButton createButton; //Used in tutorials

    public PlayHeader(PlayEditor2 playEditor)  {
        super(playEditor);
        
        creationPersonnelFormationTextField = new IOObjectTextField("Please specify a formation(s)", null ,  Personnel.class , Formation.class  );
        
        playTypeSelectBox = ActorCreator.SelectBox(ActorCreator.Font.Regular, "playTypeSel_SB");
        
        persFormLabel = ActorCreator.Label("Formation" , ActorCreator.Font.Regular_Bold);
        playTypeLabel = ActorCreator.Label( "Play Type:" , ActorCreator.Font.Regular_Bold);
        
        // The inherited Create button starts deactivated via Helper.deactivate.
        Helper.deactivate(this.getCreateButton(), true);
    }
    
    @Override
    public void initGUI()  {
       
        // A fresh set of tables is made on every call, so steps built afterwards point at the
        // latest layout; createTable stays local because no tutorial step refers to it.
        sideTable = new Table();
        persFormTable = new Table();
        playDirTable = new Table();
        playTypeTable = new Table();
        nameTable = new Table();
        Table createTable = new Table();
        
        // The order of the addActor calls below is the order the controls appear in getParms().
        if (getPlayEditor().isPlaySet() == false) { //Creating Play
            
            sideTable.add(getSideLabel(), getSideSelectBox());
            getParms().addActor(sideTable);          
            
            // Replaces the constructor's "Formation" text with a trailing colon to match the other
            // labels.
            persFormLabel.setText("Formation:");
            persFormTable.add(persFormLabel);
            // The formation field takes 20% of the viewport width and the name field below 10%, so
            // both scale with the screen; the edit branch instead uses a fixed 500.
            persFormTable.add(creationPersonnelFormationTextField).width(Graphics.getViewportWidth()*0.2f);
            getParms().addActor(persFormTable);
            
            playDirTable.add(getPlayDirectionLabel(), getPlayDirectionSelectBox());
            getParms().addActor(playDirTable);
            
            playTypeTable.add(playTypeLabel, playTypeSelectBox);
            getParms().addActor(playTypeTable);
            
            nameTable.add(getNameLabel());
            nameTable.add(getNameTextField()).width(Graphics.getViewportWidth()*0.1f);
            getParms().addActor(nameTable);
            
            createButton = getCreateButton();
            createButton.setText("Create");
            createTable.add(createButton);
            getParms().addActor(createTable);
            
            getParms().addActor(getCreationValidationMessageLabel());
            
            setInfoButton(getInfoButton());
            
        } else { //Play exists
    
            // Only the name label and field go in the edit layout's table; the other controls are
            // added straight to getParms().
            nameTable.add(getNameLabel()).padRight(10);
            nameTable.add(getNameTextField()).width(500);
            
            setInfoButton(getInfoButton());

            getParms().addActor(getPlayEditor().getUndoActor());
            
            getParms().addActor(nameTable);
                
            // The move button is optional and is added only when present; the post-creation
            // tutorial makes the same check before adding its step.
            if (Utils.nonNull(getMoveButton())) {
                getParms().addActor(getMoveButton());
            }
            
            // resetGUI(10) rebuilds the filter button pair, and its result is what gets added to
            // the row.
            getParms().addActor(getPlayEditor().getFilterButtonPair().resetGUI(10));
            getParms().addActor(this.getEditOtherSchemesButton());
            getParms().addActor(this.getScenarioChangeButton());
            // Set after being added so the last control in the row fills out to the screen width.
            this.getScenarioChangeButton().setFillToScreenWidth(true);
            
            // Left-aligns the row and turns wrapping off, so the edit controls stay on one line
            // instead of wrapping.
            getParms().rowAlign(Align.left);
            getParms().wrap(false);
        }
        // Tinted only while a play is being created; every initGUI call resets the tint to match
        // the current mode.
        CoachBucket.setTinted(getPlayEditor().isPlaySet() == false);
    }//End initGUI
    
    public IOObjectTextField getCreationPersonnelFormationTextField()  {
        return creationPersonnelFormationTextField;
    }
    
    public SelectBox<PlayType> getPlayTypeSelectBox()  {
        return playTypeSelectBox;
    }
    
    public Label getPersFormLabel()  {
        return persFormLabel;
    }
    
    public Label getPlayTypeLabel()  {
        return playTypeLabel;
    }
    
    //===========================================================
    //================= Tutorial Steps ==========================
    //===========================================================
    
    private List<Step> getPostCreationTutorialSteps() {
        List<Step> steps = new ArrayList2<>();
        
        List<Step> undoActorSteps = getPlayEditor().getUndoActor().getTutorialSteps();
            // get(0) assumes the undo actor returns at least one step. When that first step opens
            // it hides any open name-field menu; only the menu is null-checked here.
            undoActorSteps.get(0).addOnOpen(new Processor() {
                public void process() {
                    if (Utils.nonNull(getNameTextField().getMenu())) {
                        getNameTextField().getMenu().hideAll();
                    }
                }
            });
        steps.addAll(undoActorSteps);
        // Step order follows the edit layout left to right: undo, name, optional move, filters,
        // then scheme and scenario buttons.
        steps.addAll(getNameTextField().getTutorialSteps());
        
        if (Utils.nonNull(getMoveButton())) {
            Step moveButtonStep = TutorialHelper.createFileStep("play", Alert.ButtonAlert(getMoveButton() , 3), Align.bottom);
            moveButtonStep.addOnOpen(new Processor() {
                public void process() {
                    // The text field and its menu are both null-checked here, as in the undo step
                    // above.
                    if (Utils.nonNull(getNameTextField()) && Utils.nonNull(getNameTextField().getMenu())) {
                        getNameTextField().getMenu().hideAll();
                    }
                }
            });
            
            steps.add(moveButtonStep);
        }

        // Each button step below uses the same 3 and Align.bottom as the move button step.
        Step categorizeStep = TutorialHelper.createCategorizationStep("play", Alert.ButtonAlert(getPlayEditor().getFilterButtonPair().getCategoryButton()  , 3) , Align.bottom);
        steps.add(categorizeStep);       
        
        Step viewLevelStep = TutorialHelper.createShareStep("play", Alert.ButtonAlert(getPlayEditor().getFilterButtonPair().getViewLevelButton(), 3), Align.bottom);
        viewLevelStep.addOnOpen(new Processor() {
            public void process() {
                
                if (Utils.nonNull(getNameTextField()) && Utils.nonNull(getNameTextField().getMenu())) {
                    getNameTextField().getMenu().hideAll();
                }
                
            }
        });       
        steps.add(viewLevelStep);
        
        steps.addAll(getEditOtherSchemesButton().getTutorialSteps());
        
        steps.addAll(getScenarioChangeButton().getTutorialSteps());
        
        return steps;
    }
    
    /**
     * Each step alerts on one creation table in layout order, so these steps only work after
     * initGUI has built the creation branch.
     */
    private List<Step> getPreCreationTutorialSteps() {
        List<Step> steps = new ArrayList2<>();
        
        Step sideSelectStep = new Step("Select a Side" , "First select the side of the ball that this newly created play will be for.", Alert.TableAlert(this.sideTable , 3 , Color.WHITE) , Align.bottom);
        steps.add(sideSelectStep);
        
        Step persFormStep = new Step("Select a Personnel and Formation(s)" , "Next select the personnel and formation(s) you would like to work with while you build your play.", Alert.TableAlert(this.persFormTable , 3 , Color.WHITE) , Align.bottom);
        steps.add(persFormStep);
        
        Step playDirStep = new Step("Play Direction" , "Please choose a play direction.\n\nLater on in the assignment editors, you will have an option to set assignment direction to be \"Play Side\" and it will reference this parameter.", Alert.TableAlert(this.playDirTable , 3 , Color.WHITE) , Align.bottom);
        steps.add(playDirStep);
        
        Step playTypeStep = new Step("Select a Play Type" , "Select the play type of the play you are about to create." ,  Alert.TableAlert(this.playTypeTable , 3 , Color.WHITE) , Align.bottom);
        steps.add(playTypeStep);
        
        Step nameSelectStep = new Step("Select a Name" , "Select a default name for the play, this is the name that will appear in the file system as the file name. After you have created the play you can change the name as well as give it multiple names that correspond to play directions." , Alert.TableAlert(this.nameTable , 3 , Color.WHITE) , Align.bottom);
        steps.add(nameSelectStep);
        
        // The Create button alert is given -1 where the table alerts are given 3.
        Step createStep = new Step("Create" , "Once you have specified the parameters you would like, click this button to make a new play." , Alert.ButtonAlert(this.createButton , -1) , Align.bottom);
        steps.add(createStep);
        
        return steps;
    }
    
    @Override
    public List<Step> getTutorialSteps() {
        // Checked on every call, so the returned steps always match the layout for the editor's
        // current play state.
        if (getPlayEditor().isPlaySet() == true) {
            //Play has been created
            return getPostCreationTutorialSteps();
        } else {
            return getPreCreationTutorialSteps();
        }
    }
}
