/*
 * Builds a table with a "Players:" label, a caller-supplied autocomplete field and a scrollable
 * group of removable item rows. Each item in selectableItems, and each token the user later
 * selects in the field, is added to the selected set and shown as an ItemLabel row. Deleting a row
 * removes it from both the group and the set, then calls deletePlayCallListener. The set and the
 * group are shared by the constructor, the field listener and the row callbacks. masterEditWindow
 * picks a vertical list that scrolls vertically, or a horizontal one that scrolls horizontally.
 */
package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.autoComplete.AutoCompletionTextField;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.Token;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.ItemLabel;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.Step;
import com.raltanix.tutorial.TutorialStepSupplier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Table for selecting positional filters for pdf export.
 * 
 * A PlayerSelector adds a tooltip to itself.
 */
public abstract class PlayerSelector<T> extends Table implements TutorialStepSupplier{
    /**
     * The set of players selected by the user.
     */
    private Set<T> selected;
    
    /**
     * The selected players are added to this group, so they can be deleted.
     */
    private WidgetGroup group;
    
    //////////////////////////////////////   CONSTRUCTORS    //////////////////////////////////////
    
    public PlayerSelector(float width, boolean masterEditWindow, final AutoCompletionTextField<T> selectField, Set<T> selectableItems){
        // Must exist before the listener or the initial items call addActorToGroup, which writes
        // to it.
        selected= new HashSet<>();
        if (masterEditWindow){
            group= new VerticalGroup();
        }else{
            group= new HorizontalGroup();
        }
        // Clears this table's children and cell defaults before the rows below are added.
        reset();
        Label playerLabel= ActorCreator.Label("Players: ", ActorCreator.Font.Regular_Bold);
        selectField.addImmediateListener(new AutoCompletionTextFieldListener(AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.SELECTION) {
            @Override
            public void action(boolean userSelectMade) {
                // Acts only when the notification reports a user selection; other notifications
                // are ignored.
                if (userSelectMade){
                    ArrayList<Token<T>> selectedTokens= new ArrayList<>();
                    for (Token<T> token: selectField.getSelectedTokens(selectedTokens)){
                        T user= token.getValue();
                        // Skips values already in the set, so picking the same item twice still
                        // shows one row.
                        if (!selected.contains(user)){
                            addActorToGroup(user);
                        }
                    }
                    selectField.clearSelectedTokens();
                    // Runs once per selection event, even when every selected token was already
                    // present and no row was added.
                    addSelectionListener();
                }
            }
        });
        ScrollPane pane= new ScrollPane(group);
        // The set starts empty here and selectableItems is a Set, so each initial item yields
        // exactly one row.
        for (T selectableItem: selectableItems){
            addActorToGroup(selectableItem);
        }

        if (masterEditWindow){
            // Arguments are (x, y): the vertical list scrolls only vertically and the horizontal
            // list only horizontally.
            pane.setScrollingDisabled(true, false);
            
        } else{
            pane.setScrollingDisabled(false, true);
        }
        Table playerLabelPlusTAF= new Table();
        playerLabelPlusTAF.add(playerLabel).left();
        // Field width is half the given width, with a left pad of one sixteenth; for width 800
        // that is 400 wide with a 50 pad.
        playerLabelPlusTAF.add(selectField).left().padLeft(width/16).width(width*1/2).row();
        this.add(playerLabelPlusTAF).left().row();
        // The pane box is fixed at 40 high, grows horizontally across all current columns, and is
        // padded 10 on top and 30 on each side.
        this.add(GraphicsUtils.getDividedBox(pane, Settings.DEFAULT_BACKGROUND_COLOR)).height(40).growX().colspan(this.getColumns()).center().pad(10, 30, 0, 30);
        addListener(ActorCreator.TextTooltip("Select players that will be receiving this document. The sheets will be labeled with the players names.", ActorCreator.Font.Regular));
        // Makes the table itself receive pointer events, which the tooltip listener added on this
        // table relies on.
        this.setTouchable(Touchable.enabled);
    }
    
    //////////////////////////////////////   GETTERS/SETTERS    //////////////////////////////////////

    public WidgetGroup getGroup() {
        return group;
    }

    public Set<T> getSelected() {
        // Returns the live set, not a copy, so rows added or deleted later show up in it.
        return selected;
    }
    
    //////////////////////////////////////   PRIVATE METHODS    //////////////////////////////////////

    private void addActorToGroup(T toAdd){
        // The item enters the set before its row exists; the row's callbacks capture toAdd to undo
        // this on deletion.
        selected.add(toAdd);
        final Table toAppend= new Table();
        toAppend.add(new ItemLabel<T>(toAdd, 200f){
            @Override
            public void deletionListener() {
                // Removes the row, repacks the group so the gap closes, drops the item from the
                // set, then notifies the subclass.
                group.removeActor(toAppend);
                group.pack();
                selected.remove(toAdd);
                deletePlayCallListener();
            }

            @Override
            protected String getInfoString() {
                // The row text comes from the item's toString.
                return toAdd.toString();
            }
        });
        // pad returns toAppend itself, so the padded row is what goes into the group.
        group.addActor(toAppend.pad(5));
    }
    
    /**
     * Triggers when the user makes a selection.
     */
    public abstract void addSelectionListener();
    
    public abstract void deletePlayCallListener();
    
    /**
     * Get tutorial info associated with this table
     */
    @Override
    public List<Step> getTutorialSteps(){
        // Builds a new list on each call with one step that highlights this table and is aligned
        // to the right.
        List<Step> tutorialSteps= new ArrayList<>();
        
        tutorialSteps.add(new Step(   "Player Name Labeling", 
                "This option allows you to provide accountability to each page by labeling each page with the player's name. You may type in an individual player's name(s) or the name of a position group(s).",
                Alert.TableAlert(this, 5f, Settings.DEFAULT_BACKGROUND_COLOR),
                Align.right
        ));
        
        return tutorialSteps;
    }
}
