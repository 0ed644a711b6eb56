package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.AutoCompletionTextFieldUtils;
import com.raltanix.autoComplete.IOObjectTextField;
import com.raltanix.bearing.DirID;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Abstract table that collects opposing play calls as rows of SelectedLabel; subclasses decide
 * what happens on next through processTransition.
 */
public abstract class PlayScenarioSelector extends Table{
    private TextButton cancelButton;
    
    private TextButton nextButton;
    /**
     * The current selected field in the top right corner, determines whether the
     * opponent will use the defensive or offensive filter.
     */
    private DirID selectedSide= DirID.Offense;
    
    private Dialog2 parent;
    
    private float width;
    private float height;
    
    ArrayList2< SelectedLabel > labels;
    
    /**
     * Contains the Table to transition to when next is clicked.
     */
    Table transitionTable;
    
    /**
     * Contains the SelectedLabel rows the user fills with opposing play calls.
     */
    private VerticalGroup userVerticalGroup;
    
    /**
     * Builds the selector: a save/load row for template sheets, the side selection,
     * the list of opposing play calls and the next/cancel buttons.
     * @param parentDialog dialog that hosts this table
     * @param aTransitionTable table shown when next is clicked
     * @param width width of the content
     * @param height height of the opposing play call list
     */
    public PlayScenarioSelector(Dialog2 parentDialog, Table aTransitionTable, float width, float height){
        parent= parentDialog;
        this.width= width;
        this.height= height;
        labels= new ArrayList2<>();
        transitionTable= aTransitionTable;
        // userVerticalGroup is still null here because field initializers have not assigned it, so
        // this branch always runs in the constructor.
        if (Utils.isNull(userVerticalGroup)){
            userVerticalGroup = new VerticalGroup();
            userVerticalGroup.space(7);
        }
        // reset clears this Table's cells before the rows below are added.
        reset();
        
        Table black= new Table();
        Table separator= new Table();
        black.setBackground(Helper.getDrawble(Color.BLACK));
        separator.setBackground(Helper.getDrawble(Color.BLACK));
        
        // Attaches Table for save/load of template sheets
        Table saveLoadTable= createSaveLoadTable();
        // Attaches "Use Current ... Play Call" Label with dropbox
        Table setSelectTable= createCurrentPlayCallTable();
        // Attaches "Opposing Playcall Set" Label with its list
        Table opposingPlayCallTable= createOpposingPlayCallsTable();
        
        // Attaches next/cancel buttons
        Table transitionTable= this.createTransitionTable();
        // Row order is save/load, side selection, opposing list, separator, buttons; the last row
        // spans every column so the buttons stay centered.
        add(saveLoadTable).width(width).right().padTop(10).padRight(30).row();
        add(setSelectTable).pad(20).center().row();
        add(opposingPlayCallTable).width(width).height(height).row();
        // Black separator line
        add(separator).growX().height(3).pad(10).row();
        add(transitionTable).colspan(getColumns()).center();
    }

    private Table createOpposingPlayCallsTable() {
        Table opposingPlayCallTable= new Table();
        Label opposingPlayCallLabel= ActorCreator.Label("Opposing Playcall Set", ActorCreator.Font.Regular_Bold);
        // Every SelectedLabel registers itself in labels, so after construction the list always
        // holds at least one empty row of the side opposite to selectedSide.
        this.userVerticalGroup.addActor(new SelectedLabel(null, selectedSide.getOpposite()));
        ScrollPane pane= new ScrollPane(userVerticalGroup);
        opposingPlayCallTable.add(opposingPlayCallLabel).center().row();
        opposingPlayCallTable.add(pane).width(width).height(height).row();
        
        return opposingPlayCallTable;
    }
    
    private Table createCurrentPlayCallTable() {
        Table setSelectTable= new Table();
        Label setSelectPrefix= ActorCreator.Label("Use Current ", ActorCreator.Font.Regular);
        // The strings "Offensive" and "Defensive" here must match the literals checked in
        // changeCurrentSelectedOption, otherwise selecting them changes nothing.
        SelectBox<String> setSelect= ActorCreator.SelectBox(ActorCreator.Font.Regular, "PlaySide");
        String[] data = { "Offensive", "Defensive"};
        setSelect.setItems(data);
        // Sets offensive as first option by default.
        setSelect.setSelected("Offensive");
        // DirID needs to be defaulted to offense to correspond to SelectBox
        changeCurrentSelectedOption("Offensive");
        setSelect.addListener(new ChangeListener(){
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                String selected = setSelect.getSelected();
                boolean change = changeCurrentSelectedOption(selected);
                // Rows are rebuilt only when the side actually flipped, because existing rows were
                // built for the old opposite side and would filter the wrong plays.
                if (change){
                    userVerticalGroup.clear();
                    // labels must be cleared along with the group, since each new SelectedLabel
                    // adds itself to labels and stale rows would otherwise still feed
                    // processSelectedScenarios.
                    getLabels().clear();
                    userVerticalGroup.addActor(new SelectedLabel(null, selectedSide.getOpposite()));
                }
            }
        });
        Label setSelectSuffix = ActorCreator.Label(" Play Call", ActorCreator.Font.Regular);
        setSelectTable.add(setSelectPrefix);
        setSelectTable.add(setSelect);
        setSelectTable.add(setSelectSuffix);
        
        return setSelectTable;
    }
    
    private Table createTransitionTable() {
        Table testTable = new Table();
        this.nextButton = ActorCreator.TextButton("next", ActorCreator.Font.Regular_Bold);
        this.nextButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // processTransition runs before the table switch so the subclass can read the
                // labels while they still reflect the user's input.
                processTransition();
                Utils.transitionDialogTable(parent, transitionTable);
            }
        });
        
        this.cancelButton = ActorCreator.TextButton("cancel", ActorCreator.Font.Regular_Bold);
        cancelButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                parent.hide();
            }
        });
        // Each button takes half the width minus 10, so with pad 5 on both sides the pair fills
        // roughly the full width; with width 600 each button is 290 wide.
        testTable.add(nextButton).width(width / 2-10).left().pad(5);
        testTable.add(cancelButton).width(width / 2-10).pad(5);
        
        return testTable;
        
    }

    private Table createSaveLoadTable() {
        Table resultTable = new Table();
        final TextField sheetName = ActorCreator.TextField("Name of Template Sheet", ActorCreator.Font.Regular, "Textfield to name your template sheets", "Template Sheet namer");
        final TextButton saveButton = ActorCreator.TextButton("Save", ActorCreator.Font.Regular_Bold);
        TextButton loadButton = ActorCreator.TextButton("Load", ActorCreator.Font.Regular_Bold);
        
        resultTable.add(sheetName).left().width(width/3);
        resultTable.add(saveButton).left().padRight(10);
        resultTable.add(loadButton);
        return resultTable;
    }

    /**
     * Returns true only when selectedSide actually changes; any string other than the two known
     * options leaves the side untouched and returns false.
     */
    private boolean changeCurrentSelectedOption(String selection) {
        boolean offensive = selection.equals("Offensive");
        boolean changed= false;
        if (offensive){
            if (!selectedSide.equals(DirID.Offense)){
                selectedSide = DirID.Offense;
                changed= true;
            }
            
        }else if (selection.equals("Defensive")){
            if (!selectedSide.equals(DirID.Defense)){
                selectedSide= DirID.Defense;
                changed= true;
            }
        }
        return changed;
        
    }
    
    /**
     * Processes all of the SelectedLabels and adds their infos into a Set<Collection<KeyBump>> to be returned.
     */
    public Set< Collection< KeyBump>> processSelectedScenarios(){
        // A HashSet drops rows whose collections compare equal, so duplicate play calls are
        // returned once; rows with null info, such as the trailing empty row, are skipped.
        Set< Collection< KeyBump >> returnSet= new HashSet<>();
        for (SelectedLabel label : labels){
            Collection< KeyBump> keyBumps= label.getInfo();
            if (Utils.nonNull(keyBumps)){
                returnSet.add(keyBumps);
            }
        }
        return returnSet;
    }

    /**
     * Changes text on the next Button based on the labels list indicating whether
     * to SKIP or to go to the next form (if a selection was made).
     */
    private void refreshNextButtonText() {
        // One remaining label means only the empty trailing row is left, so nothing was chosen and
        // the button reads Skip.
        nextButton.setText(labels.size()==1? "Skip" : "Next");
    }

    protected ArrayList2< SelectedLabel > getLabels() {
        return labels;
    }

    public abstract void processTransition();

    protected VerticalGroup getUserVerticalGroup() {
        return userVerticalGroup;
    }

    /**
     * Represents an individual row in the scrollpane. Each row has a TAF and closebutton. When 
     * the TAF is edited or selected for the first time, a new SelectedLabel will be added
     * immediately below the current one.
     */
    private class SelectedLabel extends Table{
        
        private boolean edited= false;
        ArrayList2<KeyBump> returnableItems = new ArrayList2<>();
        DirID side;
        private IOObjectTextField valTF;
        ScenarioKey<PlaybookInfo> scenarioKey;
        private ImageButton delButton;
        
        /**
         * May be NULL.
         */
        private Collection<KeyBump> info;
        
        public SelectedLabel(Collection<KeyBump> keyBumps, DirID aSide){
            setBackground(Helper.getDrawble(Color.LIGHT_GRAY));
            side= aSide;
            valTF= new IOObjectTextField("", side, Personnel.class, Formation.class, Play.class);
            scenarioKey = new ScenarioKey<>(side);
            
            // For keeping track of its list
            labels.add(this);
            if (Utils.nonNull(keyBumps)){
                info= keyBumps;
                AutoCompletionTextFieldUtils.setWithKeyBumps(keyBumps, valTF);
            } else{
                info= null;
            }
            
            valTF.addImmediateListener(new AutoCompletionTextFieldListener(AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.SELECTION){
                ArrayList2<KeyBump> selectedItems= new ArrayList2<>();
                @Override
                public void action(boolean madeParserSelection) {
                    // Only the first selection in a row appends a new empty row below, so the list
                    // always ends with one blank row to type into.
                    if (!edited){
                        getUserVerticalGroup().addActor(new SelectedLabel(null, selectedSide.getOpposite()));
                        edited= true;
                    }
                    // The selected key bumps are stored in scenarioKey for this row's side and
                    // then read back as the row's info, which is what processSelectedScenarios
                    // collects.
                    scenarioKey.setPartialSignature(side, 
                            valTF.getSelectedKeyBumps(selectedItems));
                    info= scenarioKey.getPartialSignature(side, returnableItems);
                }
            });

            delButton= GraphicsUtils.createImageButton("closeButton", 15, 15);
            delButton.setColor(Color.RED);
            delButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Removing the row from both the group and labels keeps the two in step; pack
                    // re-lays out the group so no gap remains.
                    getUserVerticalGroup().removeActor(SelectedLabel.this);
                    getUserVerticalGroup().pack();
                    getLabels().remove(SelectedLabel.this);
                    if (!edited){
                        getUserVerticalGroup().addActor(new SelectedLabel(null, selectedSide.getOpposite()));
                    }
                    refreshNextButtonText();
                }
            });
            
            // Adds all the sub-Actors
            this.add(valTF).padLeft(5).width(width-delButton.getWidth()-10);
            this.add(delButton).padRight(5);
        }
        
        public Collection<KeyBump> getInfo() {
            return info;
        }
    }
}
