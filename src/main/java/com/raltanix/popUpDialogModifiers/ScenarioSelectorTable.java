/*
 * Builds a two-row scene2d table with labelled autocompletion fields for an offensive and a
 * defensive playcall, each prefilled from the PDF config's core plays. Picking a suggestion in
 * either field calls the matching abstract listener, so subclasses decide what a selection does.
 * getKeyBump reads one side's current selection into that side's reusable set. The table also
 * supplies a single tutorial step that points at itself.
 */
package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.AutoCompletionTextFieldUtils;
import com.raltanix.autoComplete.IOObjectTextField;
import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.pdfGenerator.PDFConfig;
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

public abstract class ScenarioSelectorTable extends Table
        implements TutorialStepSupplier {

    /**
     * Reusable key holders that are handed to calls to be filled in place; the offensive one is
     * filled during construction.
     */
    DescriptiveScenarioKey defensiveConduit = new DescriptiveScenarioKey();
    DescriptiveScenarioKey offensiveConduit = new DescriptiveScenarioKey();
    /**
     * Per-side sets that getKeyBump passes to the matching field to collect its selection; as
     * HashSets they hold no duplicate key bumps.
     */
    Collection<KeyBump> defListConduit = new HashSet<>();
    Collection<KeyBump> offListConduit = new HashSet<>();

    final IOObjectTextField offensivePlayCallSelector;
    final IOObjectTextField defensivePlayCallSelector;

    private Table offTable;
    private Table defTable;

    public abstract void offPlayCallListener();

    public abstract void defPlayCallListener();

    public ScenarioSelectorTable(float size, PDFConfig config){
        Label offLabel = ActorCreator.Label("Offensive Playcall:", ActorCreator.Font.Regular_Bold);
        // The field is tied to the offense direction and accepts personnel, play and formation
        // objects as completions.
        offensivePlayCallSelector = new IOObjectTextField("Type playcall", DirID.Offense,
                Personnel.class, Play.class, Formation.class);
        // Prefills the field with the key bumps of the config's core offensive play, so an
        // existing selection shows on open.
        AutoCompletionTextFieldUtils.setWithKeyBumps(config.getCoreOffensivePlay(), offensivePlayCallSelector);

        // Fills offensiveConduit from the global scenario manager, so Global.manager must already
        // be set up before this constructor runs.
        Global.manager.getScenarioManager().getCurrentScenarioKey(offensiveConduit);

        // SELECTION-type listener: it fires on a chosen suggestion, and the keystrokeUpdate flag
        // is ignored before forwarding to the subclass hook.
        offensivePlayCallSelector.addImmediateListener(
                new AutoCompletionTextFieldListener(AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.SELECTION) {
                    @Override
                    public void action(boolean keystrokeUpdate) {
                        offPlayCallListener();
                    }
                }
        );

        Label defLabel = ActorCreator.Label("Defensive Playcall:", ActorCreator.Font.Regular_Bold);
        defensivePlayCallSelector = new IOObjectTextField("Type playcall", DirID.Defense,
                Personnel.class, Play.class, Formation.class);
        AutoCompletionTextFieldUtils.setWithKeyBumps(config.getCoreDefensivePlay(), defensivePlayCallSelector);
        defensivePlayCallSelector.addImmediateListener(
                new AutoCompletionTextFieldListener(AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.SELECTION) {
                    @Override
                    public void action(boolean keystrokeUpdate) {
                        defPlayCallListener();
                    }
                }
        );

        // Each side gets its own inner table so its label and field share a row; growX lets the
        // field take the remaining width.
        offTable = new Table();
        offTable.add(offLabel).left();
        offTable.add(offensivePlayCallSelector).left().growX().padLeft(20).row();

        defTable = new Table();
        defTable.add(defLabel).left();
        defTable.add(defensivePlayCallSelector).left().growX().padLeft(20).row();

        // Offense row sits above defense, with a 30-pixel gap between them.
        add(offTable).left().top().growX().row();
        add(defTable).left().top().growX().padTop(30);
    }

    /**
     * A true argument reads the offensive field into offListConduit, and false reads the defensive
     * field into defListConduit.
     */
    public Collection<KeyBump> getKeyBump(boolean offense){
        if(offense){
            return offensivePlayCallSelector.getSelectedKeyBumps(offListConduit);
        } else {
            return defensivePlayCallSelector.getSelectedKeyBumps(defListConduit);
        }
    }


    @Override
    public List<Step> getTutorialSteps() {
        List<Step> list = new ArrayList<>();

        //step 4
        list.add(new Step("Playcalls",
                "Select the offensive and defensive playcall of the scenario to be displayed. At least one formation for each side must be specified",
                Alert.TableAlert(this, 5, Settings.DEFAULT_BACKGROUND_COLOR),
                Align.bottom));

        return list;
    }
}
