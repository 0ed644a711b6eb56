/*
 * A reusable panel where the user picks values of type T through an autocompletion field and
 * builds a removable list of them. Each selection adds every selected token's value to a set,
 * unless already present, and shows it as a row with a delete button. The Next button reads "Skip"
 * while the set is empty and "Next" otherwise. Subclasses decide what Cancel and Next do. The set,
 * the row group and the button text are kept in step by the selection listener and each row's
 * delete button.
 */
package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.autoComplete.AutoCompletionTextField;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.Token;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class CompletionTextFieldSelectorTable<T> extends Table {


    private Dialog2 parent;
    private TextButton cancelButton;
    private TextButton nextButton;

    /**
     * Holds the chosen values; because it is a HashSet, duplicates are decided by T's equals and
     * hashCode.
     */
    private Set<T> selected = new HashSet<T>();

    private float width;
    private float height;

    private VerticalGroup userVerticalGroup;


    /**
     * The given dialog is hidden by Next when no transition is present. The width and height set
     * the layout sizes, and select supplies the values.
     */
    public CompletionTextFieldSelectorTable(float width, float height, Dialog2 d, AutoCompletionTextField<T> select){

        parent = d;
        this.width = width;
        this.height = height;

        if(Utils.isNull(userVerticalGroup)){
            userVerticalGroup = new VerticalGroup();
            // Rows in the list are spaced 7 apart.
            userVerticalGroup.space(7);
        }

        // Table.reset clears the table's cells and layout defaults before this constructor adds
        // its own rows.
        reset();

        Table userTable = new Table();

        Label userLabel = ActorCreator.Label("Label the print out with player names.", Font.Regular_Bold);
        userLabel.setAlignment(Align.center);
        userLabel.setWrap(true);

        select.addImmediateListener(new AutoCompletionTextFieldListener(AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.SELECTION){

            @Override
            public void action(boolean passedIfSelectionWasMade) {

                // Only real selections are processed. Selected tokens are cleared afterwards, so
                // the field is empty and ready for the next pick.
                if(passedIfSelectionWasMade){

                    for (Token<T> token : select.getSelectedTokens(new ArrayList<Token<T>>())) {

                        T playerPos = token.getValue();

                        // A value already in the set is skipped, so each value gets one row.
                        if (!CompletionTextFieldSelectorTable.this.selected.contains(playerPos)) {
                            CompletionTextFieldSelectorTable.this.selected.add(playerPos);
                            CompletionTextFieldSelectorTable.this.userVerticalGroup.addActor(new SelectedLabel(playerPos, CompletionTextFieldSelectorTable.this));
                            CompletionTextFieldSelectorTable.this.refreshNextButtonText();
                        }

                    }
                    select.clearSelectedTokens();

                }

            }
        });

        cancelButton = ActorCreator.TextButton("Cancel", Font.Regular_Bold);
        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                cancelAction();
            }
        });

        nextButton = ActorCreator.TextButton("Skip", Font.Regular_Bold);
        nextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // With a transition, chooseAction runs; otherwise the owning dialog is simply
                // hidden. Listeners added through setNextClickListener fire on the same click as
                // well.
                if(isTransitionPresent()) {
                    chooseAction();
                }else{
                    parent.hide();
                }
            }
        });

        userTable.add(userLabel).growX().pad(10).center().row();
        userTable.add(select).growX().center().pad(10);

        Table scrollSeparator = new Table();
        Table buttonsSeparator = new Table();

        scrollSeparator.setBackground(Helper.getDrawble(Color.BLACK));
        buttonsSeparator.setBackground(Helper.getDrawble(Color.BLACK));

        Table buttons = new Table();

        // Each button gets half the width less 10; for a width of 600 that is 290.
        buttons.add(nextButton).width((width/2)-10).left().pad(5);
        buttons.add(cancelButton).width((width/2)-10).pad(5);

        add(userTable).center().width(width).padTop(20).row();

        add(scrollSeparator).growX().height(3).pad(10).row();

        // The scroll area takes what is left of the height after the label, the field and 40 of
        // padding. For example, height 500 with a 30-high label and a 40-high field gives 500 - 20
        // - 30 - 40 - 20 = 390.
        add(new ScrollPane(getUserVerticalGroup())).width(width).height(height - 20 - userLabel.getHeight() - select.getHeight() - 20).row();
        add(buttonsSeparator).growX().height(3).pad(10).row();

        add(buttons).colspan(getColumns()).center();

        super.setWidth(width);
        super.setHeight(height);

    }

    /**
     * Called after every add and remove so the label matches whether anything is selected.
     */
    private void refreshNextButtonText(){
        nextButton.setText(selected.isEmpty() ? "Skip" : "Next");
    }

    protected VerticalGroup getUserVerticalGroup(){
        return userVerticalGroup;
    }



    /**
     * The listener is added next to the built-in Next handler and does not replace it.
     */
    public void setNextClickListener(ClickListener li){
        nextButton.addListener(li);
    }
    public void setCloseClickListener(ClickListener li){
        cancelButton.addListener(li);
    }

    /**
     * Returns the live set itself, which is why a row's delete button can remove a value through
     * it.
     */
    public Set<T> getSelectedPlayerPositions(){
        return selected;
    }

    protected abstract boolean isTransitionPresent();

    public abstract void cancelAction();
    public abstract void chooseAction();


    /**
     * A single selected value shown as a gray row with a red delete button. Deleting removes both
     * the row and the value from the set.
     */
    private class SelectedLabel extends Table{

        private T info;
        private Label valLabel;
        private ImageButton delButton;

        public SelectedLabel(T playerPos, CompletionTextFieldSelectorTable parent){

            info = playerPos;

            setBackground(Helper.getDrawble(Color.LIGHT_GRAY));

            valLabel = ActorCreator.Label(playerPos.toString(), Font.Regular);
            delButton = GraphicsUtils.createImageButton("closeButton", 15, 15);
            delButton.setColor(Color.RED);
            delButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {

                    parent.getUserVerticalGroup().removeActor(SelectedLabel.this);
                    // Repacking lets the list shrink after a row is removed.
                    parent.getUserVerticalGroup().pack();

                    parent.getSelectedPlayerPositions().remove(SelectedLabel.this.info);
                    refreshNextButtonText();
                }
            });

            // The label fills the row width minus the button and 10 of padding; for a width of 600
            // and a 15-wide button that is 575.
            add(valLabel).padLeft(5).width(CompletionTextFieldSelectorTable.this.width - delButton.getWidth() - 10);

            add(delButton).padRight(5);

        }

    }

}
