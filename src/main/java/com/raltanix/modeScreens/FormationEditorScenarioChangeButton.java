/*
 * Scenario change button for the formation editor. Both sides accept Personnel, Formation and Play
 * entries. When a new play call arrives, createQualifiedScenarioKey makes sure the working side's
 * list contains the edited formation and its personnel. The key is then handed to the scenario
 * arbiter, and a Task refreshes the editor helper's players, selection, names and descriptive
 * text. Each click on the button also goes through a checked tutorial sequencer, which decides
 * whether the tutorial steps run.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.graphics.MenuList;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.RuntimeSetupException;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.CheckedTutorialSequencer;
import com.raltanix.tutorial.Step;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FormationEditorScenarioChangeButton extends EditorScenarioChangeButton {

    private static final String TUTORIAL_ID = "FORMATION_EDITOR_SCENARIO_CHANGE_MENU_V0";
    /**
     * One shared array is returned for both the own side and the other side, so callers receive
     * the same instance.
     */
    private static final Class<?>[] acceptedClass = new Class<?>[]{Personnel.class, Formation.class, Play.class};

    private FormationEditor formationEditor;
    private CheckedTutorialSequencer checkedTutorialSequencer;

    public FormationEditorScenarioChangeButton(FormationEditor formationEditor){
        this.formationEditor = formationEditor;
        // Each change event on the button goes through runTutorial; whether any steps actually run
        // is decided by the sequencer.
        addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                runTutorial();
            }
        });
    }

    @Override
    public SaveSpecificationActorCreator getSaveSpecificationActorCreator() {
        return formationEditor.getSaveSpecificationActorCreator();
    }

    @Override
    public Class<?>[] getOwnAcceptedClasses() {
        return acceptedClass;
    }

    @Override
    public Class<?>[] getOtherSideAcceptedClasses() {
        return acceptedClass;
    }

    @Override
    public DirID getWorkingSide() {
        return formationEditor.getWorkingSide();
    }

    @Override
    public boolean isEditorSet() {
        return Utils.nonNull(formationEditor);
    }



    @Override
    public void playcallChangeEvent(List<KeyBump> offensePlayCall, List<KeyBump> defensePlayCall) {
        // Building the key may add entries to the working side's list passed in by the caller.
        ScenarioKey<PlaybookInfo> key = createQualifiedScenarioKey(offensePlayCall, defensePlayCall);
        try {
            Global.manager.getScenarioArbiter().setScenarioWithKey(key);
        } catch (RuntimeSetupException runtimeSetupException) {
            // A setup failure is only logged; the actors are updated below either way.
            MentalRep.log(runtimeSetupException);
        }
        updateActorsWithScenario();
    }

    public ScenarioKey<PlaybookInfo> createQualifiedScenarioKey(List<KeyBump> offensePlayCall, List<KeyBump> defensePlayCall) {
        // key refers to one of the caller's lists, so additions below change that list and reach
        // createWithKeyBumps.
        List<KeyBump> key = getWorkingSide().isOffense() ? offensePlayCall : defensePlayCall;
        Formation formation = formationEditor.getFormation();
        boolean find = false;
        boolean small = formation.getAlignedPlayersCount() < 11;
        // The whole list is scanned; find becomes true if any entry matches the formation's legacy
        // UUID.
        for(KeyBump keyBump : key) {
            if (keyBump.uuidEquals(formation.getLegacyUUID())) {
                find = true;
            }
        }
        // Runs only when the formation is absent, and then the personnel is also added. With 11
        // aligned, [G] becomes [P, F, G]; with fewer, it becomes [P, G, F]. If the formation is
        // already present, nothing is added, not even the personnel.
        if (!find) {
            KeyBump keyBump = new KeyBump(formation.getLegacyUUID());
            if (small) {
                key.add(keyBump);
            } else {
                key.add(0,keyBump);
            }
            key.add(0, new KeyBump(formation.getPersonnelHolder().getPersonnel()));
        }



        // Both original lists are passed, the working one now carrying any added entries.
        return ScenarioKey.createWithKeyBumps(getWorkingSide(), offensePlayCall, defensePlayCall);
    }

    public void updateActorsWithScenario() {
        new Task() {
            @Override
            public void action() {
                formationEditor.getFormationEditorHelper().scenarioPlayerUpdate();
                // Passing null clears the helper's player selection after the players are updated.
                formationEditor.getFormationEditorHelper().setSelected(null);
                formationEditor.getFormationEditorHelper().updateNamesAndEligiblity();
                formationEditor.setDescriptive(null);
            }
        };
    }

    @Override
    public Personnel getWorkingPersonnel() {
        return formationEditor.getFormation().getPersonnelActual();
    }



    /**
     * Steps are created in one order but queued as intro, play call menu, default, mirror, then
     * the "ss" step.
     */
    private List<Step> getFullTutorialSteps() {
        List<Step> fullList = new ArrayList<>();
        Step introStep = getIntroStep();
        Step mirrorStep = getMirrorStep("formation");
        Step ssStep = getSSStep("formation");
        Step defaultStep = getDefaultStep("formation", "alignment");


        Step calledPlaysMenuStep = new Step("Selecting the Scenario", "Right here is where you can change the playcall of the current scenario. After you have typed in the playcall the player's figures below will automatically move to the new alignments. \n\nWhen editing an offensive formation you may change the offensive playcall only.\n\nWhen editing a defensive formation you can change both playcalls.\n\nThe playcall must contain the formation that you are currently working on. If you specify multiple formations in the play call, the players that have multiple alignments will align to the last formation in the play call.", Alert.TableAlert(new Supplier2<Table>() {
            @Override
            public Table get() {
                return getPlayCallTable();
            }
        }, 3, Settings.DEFAULT_BACKGROUND_COLOR), Align.left);
        // The step is tied to the menu list from getMenuList, and its processor opens this
        // button's menu by calling show().
        calledPlaysMenuStep.syncWithMenu(new Supplier2<MenuList<?>>() {
            @Override
            public MenuList<?> get() {
                return getMenuList();
            }
        }, new Processor() {
            @Override
            public void process() {
                show();
            }
        });

        fullList.add(introStep);
        fullList.add(calledPlaysMenuStep);
        fullList.add(defaultStep);
        fullList.add(mirrorStep);
        fullList.add(ssStep);


        return fullList;
    }

    @Override
    public TutorialSequencer runTutorial() {
        // A new sequencer replaces the stored one on every call; getTutorial returns the most
        // recent one, or null before the first call.
        checkedTutorialSequencer = new CheckedTutorialSequencer(new Supplier2<String>() {
            @Override
            public String get() {
                return TUTORIAL_ID;
            }
        });
        // Steps are added and started only when the sequencer reports it can run.
        if(checkedTutorialSequencer.isRunnable()) {
            checkedTutorialSequencer.addAll(getFullTutorialSteps());
            checkedTutorialSequencer.runTutorial();
        }
        return checkedTutorialSequencer;
    }

    @Override
    public TutorialSequencer getTutorial() {
        return checkedTutorialSequencer;
    }

    @Override
    public void lockWorkingScheme() {
        //NotImplemented
    }


}
