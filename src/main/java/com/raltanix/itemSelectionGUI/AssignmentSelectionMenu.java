/*
 * Builds and refreshes the pop-up menu for picking the active player's assignment, and answers
 * RecentAssignmentButtonSelectionManager queries. Each time the menu is shown, updateMenu rebuilds
 * its tables from scratch. These are an optional Run/Pass side selector, a column of editor
 * buttons from the PlayEditorDelegator, and a scrollable row of AssignmentButtons. The row's
 * buttons are built from the comparator's priority list for the current Type and are reused until
 * that Type changes. Left clicks record the choice in a static map and pass the button on to the
 * delegator; right clicks close the menu.
 */
package com.raltanix.itemSelectionGUI;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.bearing.Type;
import com.raltanix.converter.GenPos;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.MenuList;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.play.PlayType;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssignmentSelectionMenu implements RecentAssignmentButtonSelectionManager{
    
    private static final String RUN = "Run";
    private static final String PASS = "Pass";
    private ActivePlayer activePlayer;
    private PlayEditorDelegator editorDelegator;
    private MenuList<?> menu;
    private Table baseTable;
    private Table leftButtonTable;
    private AbstractScrollableSelectionTable<AssignmentButton> selectionTable;
    private Label sideLable;
    private SelectBox<String> sideSelectBox;
    private List<AssignmentButton> buttonList;
    private AssignmentButtonComparator buttonComparator;
    private Type type;
    /**
     * Static, so the last choice per Type is shared by every menu instance; it is written on each
     * left click, keyed by activePlayer.getType().
     */
    private static Map<Type,AssignmentButton.AssignmentButtonType> recentTypeMap = new HashMap<>();
    
    
    public AssignmentSelectionMenu(ActivePlayer activePlayer, PlayEditor2 editor) {
    
        Utils.requireNonNull(activePlayer);
        Utils.requireNonNull(editor);
        this.activePlayer = activePlayer;
        buttonList = new ArrayList2<>();
        editorDelegator = new PlayEditorDelegator(editor,this);
        buttonComparator = new AssignmentButtonComparator(this);
        // Order matters: buttonList and buttonComparator must exist first, because the selection
        // table's constructor already runs update, which calls getButtonList and so
        // updatedButtonList.
        initGUI();
    }
    
    /**
     * Prepares the GUI components of this instance
     */
    private void initGUI(){
        menu = new MenuList<Object>(){
            @Override
            public void show(float x, float y, Stage stage) {
                // Rebuilding right before the superclass shows the menu makes it reflect the
                // current active player and side.
                updateMenu();
                super.show(x, y, stage);
            }
        };
    
        //Add the option to chose the side of the assignment
        sideLable = ActorCreator.Label("Assignment Side:", ActorCreator.Font.Regular_Bold);
        sideSelectBox = ActorCreator.SelectBox(ActorCreator.Font.Regular,"SideSelectBox");
        sideSelectBox.setItems(RUN,PASS);
        
        leftButtonTable = new Table();
        baseTable = new Table();
        createSelectionTable();
    }
    
    public void updateMenu(){
    
        //Reset
        menu.reset();
        baseTable.reset();
        leftButtonTable.reset();
        selectionTable.update();
    
        //Add the assignment side box
        Table sideAssignTable = new Table();
        // The Run/Pass selector is added only when the player's side is not offense.
        if(!activePlayer.getSide().isOffense()){
            sideAssignTable.add(sideLable).padRight(10);
            sideAssignTable.add(sideSelectBox);
            baseTable.add(sideAssignTable).left().pad(5,20,5,0).colspan(3).row();
        }
        
        //Add the editor buttons
        leftButtonTable.add(editorDelegator.createMotionButton()).row();
        leftButtonTable.add(editorDelegator.createColorButton()).row();
        leftButtonTable.add(editorDelegator.createRemoveButton());
        
        //Create the menu
        baseTable.add(leftButtonTable).pad(5,15,5,10);
        GraphicsUtils.addVerticalDivide(3,5,baseTable);
        baseTable.add(selectionTable).grow().pad(5);

        // Validating, laying out and packing sizes baseTable to its content, so its width can set
        // the menu width below.
        baseTable.validate();
        baseTable.layout();
        baseTable.pack();
        menu.add(baseTable);
    
        // Non-offense menus are 250 high instead of 180, which leaves room for the extra side
        // selector row.
        menu.setSize(baseTable.getWidth(), activePlayer.getSide().isOffense()? 180 :250);
    }
    
    /**
     * Creates the selection table of the menu
     */
    private void createSelectionTable(){
        // 400 high and 500 wide, which passes the superclass checks of width at least 10 and
        // height at least 1.
        selectionTable = new AbstractScrollableSelectionTable<AssignmentButton>(400,500){
            @Override
            public void rightClickAction(AssignmentButton button) {
                // A right click closes the whole menu, whichever button was hit.
                menu.remove();
            }

            @Override
            public void leftClickAction(AssignmentButton button) {
    
                //Set as recent assignment
                recentTypeMap.put(activePlayer.getType(),button.getAssignmentButtonType());
                
                //pass the action to the editor delegator
                editorDelegator.leftClickAction(button);
            }
    
            @Override
            public List<AssignmentButton> getButtonList(List<AssignmentButton> conduit) {

                // Rebuilds or reuses the cached buttons, then copies them into the conduit and
                // returns that same list object, as the superclass requires.
                updatedButtonList();
                conduit.addAll(buttonList);
                return conduit;
            }
        };
    
        // Setting the comparator also reorders the row through reOrderButtons.
        selectionTable.setButtonComparator(buttonComparator);
    }

    
    
    private List<AssignmentButton> updatedButtonList(){
    
        //Check if the player changed
        Type newType = activePlayer.getPosition().getGenPos().equals(GenPos.QB)? Type.QB : activePlayer.getType();
        // A player at GenPos.QB gets Type.QB's list whatever getType returns; the result is
        // compared with the Type from the previous call.
        boolean playerChanged = Utils.notEquals(this.type, newType);
        
        //Update the position
        this.type = newType;
        
        // On first use the list is empty, so buttons are built. Afterwards they are rebuilt only
        // when the Type differs from the last call; otherwise the same button objects are
        // returned.
        if(buttonList.isEmpty() || playerChanged){
    
            buttonList.clear();
            List<AssignmentButton.AssignmentButtonType> assignmentTypeList = buttonComparator.getAssignmentTypeList(type);
            for(AssignmentButton.AssignmentButtonType t : assignmentTypeList){
    
                //Create an instance of the button class using the current context
                AssignmentButton newAssignmentButton = new AssignmentButton(t){
                    @Override
                    public void leftClickAction() {
    
                    }
                    @Override
                    public void rightClickAction() {
                    }
                };
        
                buttonList.add(newAssignmentButton);
            }
        }
        
        return buttonList;
    }
    //Non-GUI Methods ------------------------------------------------------------------------------------------------//
    @Override
    public PlayType getPlayType() {
        return editorDelegator.getPlayType();
    }
    
    @Override
    public Type getPlayerType() {
        return activePlayer.getType();
    }
    
    @Override
    public AssignmentButton.AssignmentButtonType getRecentAssignmentButtonSelection() {
        AssignmentButton.AssignmentButtonType buttonType = recentTypeMap.get(this.type);
        // When no Type has been computed yet, updatedButtonList sets it and the first entry of
        // that Type's priority list is returned. Otherwise the value stored in recentTypeMap for
        // the Type is returned, which is null if nothing has been picked for it.
        return Utils.isNull(this.type) ? updatedButtonList().get(0).getAssignmentButtonType() : buttonType;
    }
    
    public MenuList<?> getMenu(){
        return menu;
    }
    
    /**
     * Sets the active player to this menu
     * @param activePlayer the active player
     */
    public void setActivePlayer(ActivePlayer activePlayer) {
        // Only the reference changes; the button list is rebuilt on the next updateMenu only if
        // this player's Type differs from the stored one.
        this.activePlayer = activePlayer;
    }
    
    public Table getBaseTable() {
        return baseTable;
    }
    
    public boolean isPassSelected(){
        // True only when the side box's selected item is the PASS string; RUN is the only other
        // item.
        return sideSelectBox.getSelected().equals(PASS);
    }
}
