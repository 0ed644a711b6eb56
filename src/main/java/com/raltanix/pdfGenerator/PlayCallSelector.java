/*
 * Shows a labelled autocomplete field for choosing one playcall on a side of the ball that is
 * fixed at construction and also passed to the field. The field is seeded with the configuration's
 * core offensive or defensive play. Selecting an entry calls the abstract playCallListener, and
 * getKeyBump returns the current selection wrapped as a one-element list.
 */
package com.raltanix.pdfGenerator;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.AutoCompletionTextFieldUtils;
import com.raltanix.autoComplete.IOObjectTextField;
import com.raltanix.bearing.DirID;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.DescriptiveScenarioKey;
import com.raltanix.schematic.KeyBump;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.Step;
import com.raltanix.tutorial.TutorialStepSupplier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public abstract class PlayCallSelector extends Table implements TutorialStepSupplier {

    DirID currentSide;
    DescriptiveScenarioKey conduit = new DescriptiveScenarioKey();
    Collection<KeyBump> listConduit = new HashSet<KeyBump>();
    final IOObjectTextField playCallSelector;

    public PlayCallSelector(float width, PDFConfig configuration, DirID side){

        this.currentSide = side;


        Label playLabel = ActorCreator.Label("Playcall: ", ActorCreator.Font.Regular_Bold);
        playCallSelector = new IOObjectTextField("Type a playcall", currentSide, Personnel.class, Play.class, Formation.class);
        // Offense picks the core offensive play; any other side gets the core defensive play.
        AutoCompletionTextFieldUtils.setWithKeyBumps(currentSide.equals(DirID.Offense)?configuration.getCoreOffensivePlay():configuration.getCoreDefensivePlay(), playCallSelector);
        // Fires only on selection notifications, and ignores whether the user typed the text.
        playCallSelector.addImmediateListener(new AutoCompletionTextFieldListener(AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.SELECTION) {
            @Override
            public void action(boolean textModifiedByUser) {
                playCallListener();
            }
        });
        add(playLabel).left().padRight(20);
        add(playCallSelector).left().width(width/2);
    }

    public DirID getSide() {
        return currentSide;
    }

    /**
     * Arrays.asList with a single collection argument yields a one-element list, which is copied
     * into a LinkedList so callers can add to it. For example, selected bumps {a, b} become [{a,
     * b}].
     */
    public List<Collection<KeyBump>> getKeyBump(){
        Collection<KeyBump> temp = playCallSelector.getSelectedKeyBumps(listConduit);
        return new LinkedList<>((Arrays.asList(temp)));
    }

    /**
     * Subclasses react here to each completed playcall selection.
     */
    public abstract void  playCallListener();

    /**
     * The single step highlights this whole row during the tutorial.
     */
    public List<Step> getTutorialSteps(){

        List<Step> steps = new ArrayList<>();

        steps.add(new Step(
                "Single Playcall Selection",
                "Select a single playcall that will be displayed against the multiple opposing playcalls. The side of this playcall must match the selected side above.",
                Alert.TableAlert(this, 5f, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom));

        return steps;

    }

    public IOObjectTextField getPlayCallSelector() {
        return playCallSelector;
    }
}
