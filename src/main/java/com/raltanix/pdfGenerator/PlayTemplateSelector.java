/*
 * Builds a scene2d table where the user types an opposing play call, adds it with a button, and
 * sees each added call as a deletable label in a strip that scrolls sideways. The list selected
 * and the strip's children are kept in step: addActorToGroup appends to both, an item's deletion
 * removes from both, and transitionSelectedSide clears both after switching side. Subclasses react
 * through the two abstract hooks, run after an Add click and after a deletion. The strip starts
 * with the config's play calls for the default side.
 */
package com.raltanix.pdfGenerator;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.autoComplete.AutoCompletionTextFieldUtils;
import com.raltanix.autoComplete.IOObjectTextField;
import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.ItemLabel;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.DescriptiveScenarioKey;
import com.raltanix.schematic.KeyBump;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.Step;
import com.raltanix.tutorial.TutorialStepSupplier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public abstract class PlayTemplateSelector extends Table implements TutorialStepSupplier {

    /**
     * Shared key handed to the scenario manager in the constructor, and to the text field in
     * transitionSelectedSide after its signatures are cleared.
     */
    DescriptiveScenarioKey conduit = new DescriptiveScenarioKey();
    Collection<KeyBump> listConduit = new HashSet<>();

    DirID currentSide;
    final IOObjectTextField playCallSelector;
    final HorizontalGroup horizontalGroup = new HorizontalGroup();
    /**
     * One entry per label in horizontalGroup, in the order added; the Add handler compares against
     * these with equals to reject a repeat selection.
     */
    final List<Collection<KeyBump>> selected = new ArrayList<>();

    public PlayTemplateSelector(float scrollpaneWidth, PDFConfig config, DirID defaultSide) {

        this.currentSide = defaultSide;

        final Label playCallLabel = ActorCreator.Label("Select Opposing Playcall:", ActorCreator.Font.Regular_Bold,
                " Type in the opposing play call you would like to be drawn");

        playCallSelector = new IOObjectTextField("Type a playcall", currentSide, Personnel.class, Play.class, Formation.class);

        DescriptiveScenarioKey currentScenarioKey = Global.manager.getScenarioManager().getCurrentScenarioKey(conduit);

        AutoCompletionTextFieldUtils.setPlayCallTextFieldWithScenario(currentSide, currentScenarioKey, playCallSelector);

        final TextButton addButton = ActorCreator.TextButton("Add", ActorCreator.Font.Regular_Bold);

        addButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                 Collection<KeyBump> selectedKeyBumps = playCallSelector.getSelectedKeyBumps(new HashSet <KeyBump>());

                 // Empty and repeated selections are ignored; tokens are cleared only on a real
                 // add, so a rejected repeat stays visible in the field.
                 if (!selectedKeyBumps.isEmpty() && !selected.contains(selectedKeyBumps)) {
                     playCallSelector.clearSelectedTokens();
                     addActorToGroup(selectedKeyBumps);
                 }

                // Runs on every click, including clicks that added nothing.
                addPlayCallListener();
            }
        });

        for (Collection<KeyBump> s : config.getPlayCalls(currentSide)) {
            addActorToGroup(s);
        }

        ScrollPane scrollPane = new ScrollPane(horizontalGroup);
        // Only vertical scrolling is disabled, so a long row of plays scrolls horizontally inside
        // the fixed 40-unit height.
        scrollPane.setScrollingDisabled(false, true);

        int initialPadding = 20;
        int scrollPaneHeight = 40;

        float availableWidth = scrollpaneWidth -  addButton.getWidth() - playCallLabel.getWidth() - 5 * initialPadding;

        add(playCallLabel).left().padRight(initialPadding);
        add(playCallSelector).growX().padRight(initialPadding);
        add(addButton).left().row();
        // colspan(getColumns()) stretches the strip across the label, field and button cells of
        // the row above; padding is 10 on top, 30 on each side and 0 below.
        add(GraphicsUtils.getDividedBox(scrollPane, Settings.DEFAULT_BACKGROUND_COLOR)).height(scrollPaneHeight).growX().colspan(getColumns()).center().pad(10, 30, 0, 30);
    }

    /**
     * Adds with no empty or repeat check, so config entries go in as given; each label gets its
     * own wrapper Table so deletion removes exactly that wrapper.
     */
    protected void addActorToGroup(final Collection<KeyBump> newPlay) {
        selected.add(newPlay);

        final Table toAppend = new Table();

        toAppend.add(new ItemLabel<Collection<KeyBump>>(newPlay, 200f) {
            @Override
            public void deletionListener() {
                horizontalGroup.removeActor(toAppend);
                horizontalGroup.pack();

                selected.remove(newPlay);
                deletePlayCallListener();
            }

            @Override
            protected String getInfoString() {
                String s = "";

                // Names are joined with a trailing space; a bump whose name lookup throws is
                // logged and left out of the text.
                for (KeyBump bump : newPlay) {
                    try {
                        s += AutoCompletionTextFieldUtils.getDirectionalName(bump.getDirection(), bump.getUuid()) + " ";
                    } catch (IODoesNotExistException e) {
                        MentalRep.log(e);
                    }
                }

                return s;
            }
        });

        horizontalGroup.addActor(toAppend.pad(5));
    }

    public List<Collection<KeyBump>> getSelectedScenarios() {
        return selected;
    }

    public IOObjectTextField getPlayCallSelector() {
        return playCallSelector;
    }

    public DirID getSide() {
        return currentSide;
    }

    public DescriptiveScenarioKey getConduit() {
        return conduit;
    }

    public abstract void addPlayCallListener();
    public abstract void deletePlayCallListener();

    @Override
    public List<Step> getTutorialSteps() {

        List<Step> ret = new ArrayList<Step>();

        ret.add(new Step("Multiple Playcall Selection",
                "Select multiple playcalls that will be displayed against the singled playcall selected in the previous step." +
                        " The sides of the playcalls must be the opposite of the selected side above.\n\n" +
                        "Type the playcall into the text field than click the Add button." +
                        " Repeat this process to add subsequent playcalls.",
                Alert.TableAlert(this, 5, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom));

        return ret;
    }

    /**
     * The side is set before the field is told of the change, and the strip and list are cleared
     * together so they stay matched; deletePlayCallListener is not called here.
     */
    public void transitionSelectedSide(DirID cDir) {
        setSide(cDir);

        conduit.clearAllSignatures();
        playCallSelector.transitionSelectedSide(cDir, conduit);

        horizontalGroup.clear();
        selected.clear();
    }

    public void setSide(DirID dirID) {
        this.currentSide = dirID;
    }
}
