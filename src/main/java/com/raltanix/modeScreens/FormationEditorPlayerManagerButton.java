/*
 * Applies add and remove toggles of player positions to the formation being edited.
 * completionCallback receives a map from position to true (add) or false (remove). It computes the
 * resulting player count and the resulting set of aligned positions. When fewer than 11 would
 * remain and validation fails, the change is deferred behind an alternate-formation dialog;
 * otherwise it is applied at once. Applying a change enables or disables each player, edits the
 * formation, and moves any player whose alignment references a removed one back to the ball. It
 * then sends a new play call to the editor's scenario change button.
 */
package com.raltanix.modeScreens;

import com.raltanix.bearing.Loc;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.graphics.SchemePlayerManager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.PersonnelMappingException;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FormationEditorPlayerManagerButton extends SchemePlayerManager {
    /**
     * Positions aligned once the pending changes are applied. completionCallback sets it before
     * any removal runs, and resetReferncedPlayers reads it.
     */
    private Set<Loc> postAddRemovePlaysSet;
    private FormationEditor formationEditor;

    public FormationEditorPlayerManagerButton(float width,FormationEditor formationEditor) {
        super(width, "formation", "alignment");
        this.formationEditor = formationEditor;
        addLockedPosition(Loc.C);
    }

    @Override
    public final void completionCallback(final Map<Loc, Boolean> changeValueMap) {
        try{
            // Projected count, e.g. 9 aligned with {A:true, B:true, D:false} gives 9+1+1-1 = 10.
            int count = getPlayerDifference(changeValueMap.values());
            Formation formation = formationEditor.getFormation();
            postAddRemovePlaysSet = getPostAddRemovePlays(changeValueMap);
            // The dialog is shown only for fewer than 11 players with invalid input; the change is
            // then applied only from finishingAction.
            if (count < 11 && !FormationEditorUtils.isValidateFormationInput(formation, postAddRemovePlaysSet)) {
                CoachBucket.showDialog(new AlternateFormationSelection(formation) {
                    @Override
                    public void finishingAction() {
                        processPlayersAndScenarioChange(changeValueMap);
                    }
                });
            } else {
                processPlayersAndScenarioChange(changeValueMap);
            }
            // Runs right after the dialog is shown or the change is applied, not after
            // finishingAction.
            Global.ion.setLockedResourceChanged();
        } catch (PersonnelMappingException personnelMappingException) {
            MentalRep.log(personnelMappingException);
            Dialog2.showError("Error", "An error occurred when performing the task please try again.");
        }
    }

    /**
     * Starts from the currently aligned positions, adds keys mapped to true and removes keys
     * mapped to false. For example, aligned {X,Y} with {Y:false, Z:true} gives {X,Z}.
     */
    private Set<Loc> getPostAddRemovePlays(final Map<Loc, Boolean> changeValueMap) {
        Set<Loc> result =  new HashSet<>();
        formationEditor.getFormation().getAlignedPlayers(result);
        for(Map.Entry<Loc, Boolean> entry : changeValueMap.entrySet()) {
            if(entry.getValue()) {
                result.add(entry.getKey());
            } else {
                result.remove(entry.getKey());
            }
        }
        return result;
    }

    private void processPlayersAndScenarioChange(final Map<Loc, Boolean> changeValueMap) {
        try {
            Formation formation = formationEditor.getFormation();
            // The formation is edited first so the signatures read below reflect the added and
            // removed players.
            processAddRemove(changeValueMap);
            // signature1 is the opposite side's part of the current scenario key; signature2 is
            // the working side's part of the formation's default scenario.
            List signature1 = Global.manager.getScenarioManager().getCurrentScenarioKey(new ScenarioKey<>(formationEditor.getWorkingSide())).getPartialSignature(formationEditor.getWorkingSide().getOpposite(), new ArrayList2<>());
            List signature2 = formation.getDefaultScenario().getPartialSignature(formationEditor.getWorkingSide(), new ArrayList2<>());
            // With an offensive working side the offense gets signature2 and the defense gets
            // signature1; for a defensive side they are swapped.
            formationEditor.getScenarioChangeButton().playcallChangeEvent(formationEditor.getWorkingSide().isOffense() ? signature2 : signature1, !formationEditor.getWorkingSide().isOffense() ? signature2 : signature1);
        } catch(Exception e) {
           MentalRep.log(e);
            Dialog2.showError("Scenario Setup Error", "A problem occurred while performing that action please try again");
        }
    }

    public void processScenarioChange(Formation formation) {
        try{
            // The arbiter is set to the formation's default scenario before the alternate field is
            // repopulated, since populateTextField reads the current scenario key.
            Global.manager.getScenarioArbiter().setScenarioWithKey(formation.getDefaultScenario(), false);
            formationEditor.getAlternateFormationTextField().populateTextField();
            formationEditor.setAlternateFormationTextFieldVisable(formation.getAlignedPlayersCount() < 11);
        } catch(Exception e) {
            MentalRep.log(e);
            Dialog2.showError("Scenario Setup Error", "A problem occurred while performing that action please try again");
        }


    }

    private void processAddRemove (final Map<Loc, Boolean> changeValueMap) {
        for(Map.Entry<Loc, Boolean> entry : changeValueMap.entrySet()) {
            Boolean state = entry.getValue();
            boolean disabled = !state;
            // A location with no active player is skipped entirely, including the formation
            // update.
            ActivePlayer activePlayer = Global.manager.postSnapMng.getPlayer(entry.getKey());
            if(Utils.nonNull(activePlayer)) {
                formationEditor.setPlayerDisabled(activePlayer.getPosition(), disabled);
                if(disabled) {
                    // Players referencing this one are reset before the player is removed from the
                    // formation.
                    removePlayerFromFormationScheme(activePlayer);
                } else {
                    addPlayerToFormationScheme(activePlayer);
                }
            }
        }
    }

    public int getPlayerDifference (final Collection<Boolean> values) {
        int difference = 0;
        for(Boolean val : values) {
            difference += val ? 1 : -1;
        }
        // Returns the projected aligned count, not only the net change.
        return formationEditor.getFormation().getAlignedPlayersCount() + difference;
    }



    private void addPlayerToFormationScheme(final ActivePlayer activePlayer){
        Formation formation = formationEditor.getFormation();
        // An added player joins the formation's actual personnel and starts aligned to the ball.
        formation.addPlayer(formation.getPersonnelActual(), activePlayer.getPosition());
        setPlayerAlignmentToBall(activePlayer);
    }

    private void removePlayerFromFormationScheme(final ActivePlayer activePlayer){
        Formation formation = formationEditor.getFormation();
        resetReferncedPlayers(activePlayer);
        formation.removePlayer(formation.getPersonnelActual(), activePlayer.getPosition());
    }

    private void resetReferncedPlayers(final ActivePlayer activePlayer){
        Set<ActivePlayer> activePlayerSet = new HashSet<>();
        Set<ActivePlayer> activePlayerResult = new HashSet<>();
        // Candidates come from the post-change positions, so completionCallback must have set
        // postAddRemovePlaysSet first.
        for (Loc loc : postAddRemovePlaysSet) {
            ActivePlayer player = Global.manager.postSnapMng.getPlayer(loc);
            if (Utils.nonNull(player)) {
                activePlayerSet.add(player);
            }
        }
        FormationEditorUtils.getReferences(activePlayer, activePlayerSet, activePlayerResult);
        for (ActivePlayer player : activePlayerResult) {
            Alignment alignment = player.getAlignment();
            // Only players whose alignment belongs to this formation's scheme are moved;
            // alignments from other schemes are left alone.
            if (Utils.nonNull(alignment) && Utils.equals(alignment.getSchemeUUID(), formationEditor.getFormation().getUID())) {
                setPlayerAlignmentToBall(player);
            }
        }
    }

    
    public void setPlayerAlignmentToBall(final ActivePlayer activePlayer){
        // Builds a fresh alignment relative to Loc.Ball through the editor, replacing the player's
        // current one.
        activePlayer.setAlignment(formationEditor.createAlignment(activePlayer.getUiObject(), Loc.Ball));
    }

    @Override
    public boolean remove() {
        return super.remove();
    }

    @Override
    public void resetPlayerColors() {
        formationEditor.getFormationEditorHelper().resetColors();
    }
}
