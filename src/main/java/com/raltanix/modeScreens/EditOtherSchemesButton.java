/*
 * Builds a pop-up menu whenever this button is changed. The menu lists each other schematic in the
 * current offensive scenario's signature, followed by a "New Play" entry and a "Duplicate" entry
 * for the play open in the owning editor. Each entry's action runs inside the loading screen's
 * wrapper. A schematic entry loads its object, opens it in a fresh formation or play editor on the
 * same scenario key, then locks that resource. The class also supplies one tutorial step that
 * points at the button.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.autoComplete.AutoCompletionTextFieldUtils;
import com.raltanix.bearing.DirID;
import com.raltanix.book.Des;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.global.Global;
import com.raltanix.graphics.MenuItem;
import com.raltanix.graphics.MenuList;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.schematic.DefaultScenarioKey;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.Schematic;
import com.raltanix.subEditorModeScreens.PlayHeader;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.Step;
import com.raltanix.tutorial.TutorialStepSupplier;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class EditOtherSchemesButton extends ImageTextButton implements TutorialStepSupplier {

    /**
     * The owning editor. Its play is left out of the list, its working side seeds a new play, and
     * its play is the one duplicated.
     */
    private PlayEditor2 playEditor;

    public EditOtherSchemesButton(final PlayEditor2 playEditor) {
        super("edit","Edit");

        this.playEditor = playEditor;
        // The menu is rebuilt on each change event, so it reflects the scenario and cached
        // categories at click time.
        addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                List<MenuItem> menuItems = new ArrayList<>();
                // Item actions capture this key, so an opened editor gets the scenario key that
                // was current when the menu was built, not when the item is clicked.
                DefaultScenarioKey scenarioKey = Global.manager.getScenarioManager().getCurrentScenarioKey(new DefaultScenarioKey(DirID.Offense));

                List<KeyBump> sig = scenarioKey.getFullSignature(new ArrayList2<>());
                ArrayList2<String> catagories = new ArrayList2<>();

                for(final KeyBump objectKey: sig){
                    final IOObjectMap map = Global.ion.getPart(objectKey.getUuid());
                    // Skips bumps with no loaded part, the play being edited, and anything that is
                    // not a Schematic.
                    if (Utils.nonNull(map) && Utils.notEquals(objectKey.getUuid(), playEditor.getPlay().getUID()) && map.isType(Schematic.class)) {

                        // Any schematic that is not a Play is labelled "Formation" here.
                        final String objectType = map.isType(Play.class) ? "Play" : "Formation";
                            String catagoriesString = "";
                            // The category buffer is shared across iterations, so it is cleared
                            // first to keep one item's categories out of the next label.
                            catagories.clear();

                            // Categories are appended to the label only when at least one is
                            // cached; otherwise the label ends with whitespace and an empty
                            // string.
                            if (!Global.ion.getFilterManager().getCachedCatagories(map.getObjectIDActual(), catagories).isEmpty()) {
                                catagoriesString = Des.listItems("and", catagories);
                            }
                            MenuItem addMI = new MenuItem("Edit " + Des.convertToSide(map.getSideActual()) + " " + objectType + " - " + AutoCompletionTextFieldUtils.getDirectionalName(objectKey.getDirection(),objectKey.getUuid()) + "     " + catagoriesString) {
                                @Override
                                public void action() {
                                    MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
                                        @Override
                                        public void process() {

                                            try {
                                                // Formations are loaded by object id through
                                                // Global.load, while plays are loaded by the bump's
                                                // uuid. If editor creation yields null, the method
                                                // returns early and the lock below is skipped.
                                                if(map.isType(Formation.class)){
                                                    Formation formation = (Formation) Global.load(map.getObjectIDActual());
                                                    FormationEditor editor = FormationEditor.createEditor(formation);
                                                    if(Utils.isNull(editor)){
                                                        return;
                                                    }
                                                    editor.openScenario(formation,scenarioKey);
                                                }
                                                else if(map.isType(Play.class)){
                                                    // This local shadows the playEditor constructor
                                                    // parameter; only the newly created editor is used
                                                    // in this branch.
                                                    Play play = Global.ion.load(Play.class,objectKey.getUuid());
                                                    PlayEditor2 playEditor = PlayEditor2.createPlayEditor(play);
                                                    if(Utils.isNull(playEditor)){
                                                        return;
                                                    }
                                                    playEditor.openScenario(play,scenarioKey);
                                                }

                                                // The lock is taken only after the editor has opened
                                                // the scenario without throwing.
                                                Global.ion.getSaveResourceManager().setLockedResource(objectKey.getUuid());
                                            } catch (Exception e) {

                                                // On any failure, the menu item's own title is
                                                // replaced with this error text and the exception is
                                                // logged.
                                                String msg = "Error Loading " + Des.convertToSide(map.getSideActual()) + " "+objectType;
                                                setTitle(msg);
                                                MentalRep.log(e);
                                            }
                                        }
                                    });
                                }
                            };
                            menuItems.add(addMI);
                    }
                }

                MenuItem createNew, duplicate;

                createNew = new MenuItem("New Play"){
                    @Override
                    public void action() {

                        MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
                            @Override
                            public void process() {

                                try
                                {
                                    // Passing null asks for an editor on a new, unsaved play.
                                    PlayEditor2 playEditor = PlayEditor2.createPlayEditor(null);
                                    if(Utils.isNull(playEditor)){
                                        return;
                                    }

                                    PlayHeader playHeader = (PlayHeader)playEditor.getSchemeHeader();
                                    // Defaults the new play's side to the working side of the
                                    // editor that owns this button. The outer field is reached
                                    // through EditOtherSchemesButton.this because the local
                                    // variable shadows it.
                                    playHeader.getSideSelectBox().setSelected(EditOtherSchemesButton.this.playEditor.getWorkingSide());
                                    playHeader.getPlayTypeSelectBox().setSelected(playHeader.getPlayTypeSelectBox().getSelected());

                                    // Uses the partial signature for the working side, so the
                                    // prefilled formations come from the current scenario on that
                                    // side.
                                    List<KeyBump> sig = Global.manager.getScenarioArbiter().getCurrentScenarioKey(
                                            new ScenarioKey<PlaybookInfo>(EditOtherSchemesButton.this.playEditor.getWorkingSide())
                                    ).getPartialSignature(EditOtherSchemesButton.this.playEditor.getWorkingSide(),new ArrayList2<KeyBump>());

                                    // keep only the formation bumps
                                    ((ArrayList2)sig).removeIf(new Predicate2<KeyBump>() {
                                        @Override
                                        public boolean test(KeyBump kb) {
                                            return !kb.isType(Formation.class);
                                        }
                                    });

                                    // Prefills the personnel/formation text field of the new
                                    // play's header with the remaining formation bumps.
                                    AutoCompletionTextFieldUtils.setWithKeyBumps(sig,playHeader.getCreationPersonnelFormationTextField());
                                }
                                catch(Exception e){
                                    MentalRep.log(e);
                                    // On failure, the error is logged and a DesktopWelcomeScreen
                                    // is constructed.
                                    new DesktopWelcomeScreen();
                                }
                            }
                        });
                    }
                };

                // The label uses the play's human name as it was when the menu was built.
                duplicate = new MenuItem("Duplicate " + playEditor.getPlay().getHumanName()){
                    @Override
                    public void action() {

                        MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
                            @Override
                            public void process() {


                                try
                                {
                                    // Duplicates the play held by the owning editor, then opens
                                    // the copy.
                                    Play copy = DropDownMenuItems.duplicateProceedure(playEditor.getPlay());
                                    DropDownMenuItems.openItem(copy);
                                }
                                catch(Exception e){
                                    MentalRep.log(e);
                                    new DesktopWelcomeScreen();
                                }
                            }
                        });
                    }
                };

                menuItems.add(createNew);
                menuItems.add(duplicate);

                // The two fixed entries are added after the schematic entries, so they always sit
                // at the end of the list, which is shown anchored to this button.
                new MenuList<MenuItem>(Utils.listToArray(MenuItem.class,menuItems)).show(EditOtherSchemesButton.this);
            }
        });
    }

    @Override
    public List<Step> getTutorialSteps() {
        List<Step> steps = new ArrayList<>();
        // A single step, highlighted through ButtonAlert on this button and aligned to its bottom.
        steps.add(new Step("Edit other Schemes","Click this button to select a formation or play in the current scenario to edit.",Alert.ButtonAlert(this,3),Align.bottom));
        return steps;
    }
}
