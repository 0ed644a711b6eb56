package com.raltanix.modeScreens;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.global.Global;
import com.raltanix.global.ManagerUtils;
import com.raltanix.ioUtils.Copy;
import com.raltanix.motions.MotionSchematic;
import com.raltanix.play.Play;
import com.raltanix.player.ActivePlayer;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.DefaultScenarioKey;
import com.raltanix.schematic.Helper;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.MotionInfo;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.PolymorphicFeedbackMap;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.ScenarioKeyUtils;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.List;

/**
 * Model behind the save specification controls of a scenario scheme editor.
 */
public class SaveSpecificationModel
{
    
    private ScenarioSchemeEditor editor;

    private List<ActivePlayer> tempPlayers;

    /**
     * Holds the editor and a list reused to collect active players, so each read overwrites
     * earlier results.
     */
    public SaveSpecificationModel (ScenarioSchemeEditor Editor)
    {
        Utils.requireNonNull(Editor);
        
        editor = Editor;
        tempPlayers = new ArrayList2<ActivePlayer>();
    }

    /**
     * Returns this model's editor's working schematic
     *
     * @return
     */
    public Schematic<PlaybookInfo> getWorkingScheme ()
    {
        return editor.getWorkingScheme();
    }


    /**
     * This Replaces the default alignments and assignments in the schematic that you are working on with
     * the schematics in your arbiter. 
     */
    public void setCurrentPlayInfoAsDefault() {
        
        // Defaults are stored under the personnel the scenario manager reports for the scheme's
        // side.
        Personnel personnel = Global.manager.getScenarioManager().getPersonnel(getWorkingScheme().getSide());
        
        PolymorphicFeedbackMap<PlaybookInfo> typeSpecificMap = getWorkingScheme().getPolymorphicMap();
                
        // The default entry at each player's converted position is cleared before the new type
        // specific info is stored.
        for (ActivePlayer activePlayer : getWorkingScheme().getActivePlayers(tempPlayers)) {
            
            Loc position = convertPosition(getWorkingScheme(), activePlayer.getPosition());
            
            typeSpecificMap.getDefaultInstance().remove(position);
            
            PlaybookInfo playbookInfo = createTypeSpecificPlaybookInfo(getWorkingScheme(),
                    activePlayer.getPlaybookInfo());
            
            getWorkingScheme().setDefaultMappedValue(personnel, activePlayer.getPosition(), playbookInfo);
            
        }
    }
    
    /**
     * This deletes the current saved alignments and assignments for the current scenario.
     */
    public void deleteScenarioSpecificData(ScenarioKey<PlaybookInfo> key) {
        
        // Personnels are added to the key before removal, so the removed instance matches how
        // instances are keyed.
        ScenarioKeyUtils.appendPersonnels(key);
        
        PolymorphicFeedbackMap<PlaybookInfo> typeSpecificMap = getWorkingScheme().getPolymorphicMap();
        
        typeSpecificMap.removeInstance(key);
        
    }

    /**
     * This clears all the alignments and assignments except for the ones saved for the given key.
     */
    public void clearAllOtherScenarioSpecificData(ScenarioKey<PlaybookInfo> key) {
        
        PolymorphicFeedbackMap<PlaybookInfo> typeSpecificMap = getWorkingScheme().getPolymorphicMap();
        
        // The key's data is deep cloned before all instances are cleared, so the kept copy
        // outlives clearInstances.
        HashMap2<Loc, PlaybookInfo> map = Copy.deepClone(typeSpecificMap.getInstance(key));
        
        getWorkingScheme().getActivePlayers(tempPlayers);
        
        typeSpecificMap.clearInstances();
        
        // If the key had no instance nothing is added back, leaving no scenario specific data at
        // all.
        if (Utils.nonNull(map)) {
            
            typeSpecificMap.addInstance(key, map);
        
        }
        
    }
    
    /**
     * Gets whether the working schematic is a play object.
     * @return
     */
    public boolean isPlay() {
        return getWorkingScheme() instanceof Play;
    }
    
    /**
     * Converts the position to match the current personnel.
     * @param Schematic
     * @param position
     * @return
     */
    public static Loc convertPosition(final Schematic<?> Schematic, Loc position)
    {
      // Convert these to a personnel position
      DirID Side = Schematic.getSide();

      // Positions map from the schematic's own personnel to the one currently chosen for its side.
      Personnel Target = Global.manager.getScenarioManager().getPersonnel(Side);

      return Helper.convertAndValidatePosition(position, Target, Schematic.getPersonnelHolder().getPersonnelActual());
    }
    
    /**
     * Create type specific playbook information
     * 
     * @param Schematic
     * @param playerInfo
     * @return
     */
    public static PlaybookInfo createTypeSpecificPlaybookInfo(final Schematic<?> Schematic,
            PlaybookInfo playerInfo)
    {
        Utils.requireNonNull(Schematic);
        Utils.requireNonNull(playerInfo);
        
        Loc Position = convertPosition(Schematic, playerInfo.getPosition());
        
        // A copy is made so the player's own info is not changed; assignment, alignment and motion
        // are cleared and only the one for this type restored.
        PlaybookInfo Info = new PlaybookInfo(playerInfo);
        Info.setPosition(Position);
        
        // Clear loose assignment
        Info.setAssignment(null);
        
        // Clear loose alignment
        Info.setAlignment(null);
        
        // Clear loose motion
        Info.setMotion(new MotionInfo());
        
        if (Schematic instanceof Play)
        {
            // Put the assignment back in
            Info.setAssignment(playerInfo.getAssignment());
        }
        else if (Schematic instanceof Formation)
        {
            // Just keep the alignment
            Info.setAlignment(playerInfo.getAlignment());
        }
        else if (Schematic instanceof MotionSchematic)
        {
            // Just keep the motion
            Info.setMotion(playerInfo.getMotion());
        }
        else
        {
            // Only plays, formations and motion schematics are accepted; any other type throws.
            throw new IllegalArgumentException(Schematic.getClass().getSimpleName() + " is not an acceptable class");
        }

        return Info;
    }

    /**
     * This sets the current scenario that the arbiter is displaying as the default scenario. When this is set
     * the default scenario for the schematic is overwritten with a scenario that has all the same scenario 
     * keybumps as the current scenario.
     */
    public void setCurrentScenarioAsDefaultScenario()
    {
        DirID side = getWorkingScheme().getSide();

        // Get the selected schematics personnel. 
        DefaultScenarioKey selectedPersonnel =
                Global.manager.getScenarioManager().getCurrentScenarioKey(new DefaultScenarioKey(side));
        
        // If selected personnel does not have a formation, add first qualified formation 
        // to personnel or if absent, add a random formation. 
        if (Utils.isNull(ScenarioKeyUtils.getFirstQualifiedFormation
                (selectedPersonnel.getPartialSignature(side, new ArrayList2<KeyBump>())))) {
            
            // A formation is taken first from the scheme's default scenario, and only when none
            // qualifies is a random one made.
            KeyBump qualifiedFormation = ScenarioKeyUtils.getFirstQualifiedFormation
                    (getWorkingScheme().getDefaultScenario().getPartialSignature(side, new ArrayList2<KeyBump>()));
            
            KeyBump formationToAdd = Utils.isNull(qualifiedFormation) ? ManagerUtils.createRandomQualifiedFormation(side) : qualifiedFormation;
            
            selectedPersonnel.addItem(true, formationToAdd);
        } 
        
        // Then reset the scheme's default personnel with the current scenario's personnel. 
        DefaultScenarioKey defaultPersonnel = getWorkingScheme().getDefaultScenario();
        // Signatures are cleared first so no key bumps from the old default stay beside the copied
        // ones.
        defaultPersonnel.clearAllSignatures();
        defaultPersonnel.setFullSignatureWithSignature(false, selectedPersonnel);
        
    }
    
    /**
     * Saves playbook information to default data
     * @param players
     */
    public void savePlaybookInfoToDefault(Collection<ActivePlayer> players)
    {
        Personnel Personnel = Global.manager.getScenarioManager().getPersonnel(getWorkingScheme().getSide());

        for(ActivePlayer player : players)
        {
            // Get the player's info
            PlaybookInfo oldInfo = player.getPlaybookInfo();
            
            // Create a typed specific playbook info for this schematic
            PlaybookInfo pInfo = SaveSpecificationModel.createTypeSpecificPlaybookInfo(getWorkingScheme(), oldInfo);

            // Save info
            getWorkingScheme().setDefaultMappedValue(Personnel, pInfo.getPosition(), pInfo);
        }  
    }

    /**
     * Resets the arbiter scenario keys
     */
    public void resetScenario() {
        Global.manager.getScenarioArbiter().resetScenario();
    }

    /**
     * Gets the working schematic
     * @return
     */
    public Schematic<PlaybookInfo> getScematic() {
        return getWorkingScheme();
    }
    
    
    
}
