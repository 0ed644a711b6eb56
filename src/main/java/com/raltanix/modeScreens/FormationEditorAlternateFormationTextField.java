/*
 * Offers an autocomplete field of other formations for one side, so they can be combined with the
 * formation being edited. populateTextField reads that side's play call from the current scenario
 * key and preselects each entry except the edited formation, as long as its part is either unknown
 * or a Formation. When the selection changes, a delayed listener rebuilds a scenario list. The
 * list holds the selected tokens, then the edited formation, then the opposite side's current play
 * call. The listener passes that list to the scenario arbiter and then refreshes the editor's
 * locked players and names.
 */
package com.raltanix.modeScreens;

import com.raltanix.Settings.Settings;
import com.raltanix.autoComplete.AutoCompletionTextFieldElement;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.IOObjectTextField;
import com.raltanix.autoComplete.Token;
import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.preSnap.Formation;
import com.raltanix.schematic.DescriptiveScenarioKey;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.RuntimeSetupException;
import com.raltanix.schematic.SchematicMetadata;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.util.List;
import java.util.UUID;

public class FormationEditorAlternateFormationTextField extends IOObjectTextField{

    /**
     * Side whose play call this field shows and rewrites; the opposite side is copied unchanged
     * whenever the scenario is rebuilt.
     */
    private DirID side;
    private FormationEditor formationEditor;

    
    public FormationEditorAlternateFormationTextField(DirID side, FormationEditor formationEditor) {
        super("Select Formation Schemes", side, Formation.class);
        this.side = side;
        this.formationEditor = formationEditor;
        // Both the listener and the filter call back into formationEditor, so the fields are
        // assigned before either is installed.
        createDelayedListener();
        setFilter();
    }

    public void populateTextField(){
        List<AutoCompletionTextFieldElement<KeyBump>> tokens = new ArrayList2<>();
        List<SchematicMetadata<PlaybookInfo>> keyBumps = new ArrayList2<>();
        DescriptiveScenarioKey key = new DescriptiveScenarioKey();
        Global.manager.getScenarioManager().getCurrentScenarioKey(key);
        // getPlayCall appends this side's metadata entries to keyBumps; an empty play call leaves
        // the field with no selection.
        key.getPlayCall(side, keyBumps);
        for( SchematicMetadata<PlaybookInfo> keyBump : keyBumps){
            IOObjectMap iObject = Global.ion.getPart(keyBump.getSystematicUUID());
            // The edited formation itself is skipped because the listener always appends it
            // separately. Entries with no part in Global.ion, or whose part is a Formation, are
            // kept. For example, in [personnel P, edited formation F, formation G], F is dropped
            // by UUID, G is kept, and P is kept only if its part is unknown.
            if (!Utils.equals(keyBump.getSystematicUUID(), formationEditor.getFormation().getUID()) && (!Utils.nonNull(iObject) || iObject.isType(Formation.class))) {
                tokens.add(super.createElement(keyBump.getSystematicUUID(), keyBump.getDirection(), keyBump.getName()));
            }
        }

        // Replaces the whole selection rather than adding to it, so repeated calls do not
        // accumulate tokens.
        super.setSelected(tokens);
    }

    private void setFilter(){
        super.setFilter(new Predicate2<IOObjectMap>() {
            @Override
            public boolean test(IOObjectMap iobject) {
                // Matches only the part whose actual id equals the UID of the formation currently
                // being edited, read at test time.
                return Utils.equals(iobject.getObjectIDActual(), formationEditor.getFormation().getUID());
            }
        });
    }

    private void createDelayedListener(){
        super.addDelayedListener(new AutoCompletionTextFieldListener(AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.SELECTION) {
            // Scratch lists reused by every notification and cleared at the start of each run.
            List<Token<AutoCompletionTextFieldElement<KeyBump>>> tempFormations = new ArrayList2<>();
            List<SchematicMetadata<PlaybookInfo>> scenario = new ArrayList2<>();

            @Override
            public void action(final boolean reFind) {
                // reFind is not consulted, so every selection notification rebuilds and re-applies
                // the scenario.
                new Task() {
                    @Override
                    public void action() {
                        tempFormations.clear();
                        scenario.clear();
                        // Every entry on this side, selected or edited, is given the edited
                        // formation's personnel.
                        UUID personnel = formationEditor.getFormation().getPersonnelUUID();
                        getSelectedTokens(tempFormations);
                        for(Token<AutoCompletionTextFieldElement<KeyBump>> token: tempFormations){
                            KeyBump keyBump = token.getValue().getElement();
                            SchematicMetadata<PlaybookInfo> metadata = new SchematicMetadata<>(keyBump.getUuid(), personnel, token.getText(), keyBump.getDirection());
                            scenario.add(metadata);
                        }
                        DescriptiveScenarioKey key = Global.manager.getScenarioManager().getCurrentScenarioKey(new DescriptiveScenarioKey());
                        // The edited formation is appended after the selected ones, so it always
                        // comes last among this side's entries.
                        SchematicMetadata<PlaybookInfo> keyBump = new SchematicMetadata<>(formationEditor.getFormation().getUID(), personnel, formationEditor.getFormation().getName(),formationEditor.getFormation().getStyle());
                        scenario.add(keyBump);
                        // Appends the opposite side's current play call, leaving that side as it
                        // was.
                        key.getPlayCall(side.getOpposite(), scenario);
                        // Entries on this side get the edited formation's personnel again after
                        // the opposite side's entries are added; entries on the opposite side keep
                        // their own.
                        for(SchematicMetadata<PlaybookInfo> metadata :  scenario){
                            if(Utils.equals(metadata.getSide(),side)){
                                metadata.setPersonnelUUID(personnel);
                            }
                        }

                        try {
                            // If setup fails the exception is only logged, and the editor
                            // refreshes below still run.
                            Global.manager.getScenarioArbiter().setupAndIntializeScenario(scenario, Settings.Offensive_Play_Call_Seqeunce_FIFO, Settings.Defensive_Play_Call_Seqeunce_FIFO);
                        } catch (RuntimeSetupException e) {
                            MentalRep.log(e);
                        }
                        formationEditor.refreshLockedPlayers();
                        formationEditor.refreshNamesAndEligiblity();
                    }
                };

            }
        });
    }

}
