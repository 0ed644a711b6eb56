/*
 * Adapts EditorScenarioChangeButton to PlayEditor2. It takes the working side, the save
 * specification actor creator and the personnel from the editor, and accepts Personnel and
 * Schematic objects for both sides. When the playcall changes, it builds a scenario key from both
 * sides' key bumps and gives it to the scenario arbiter. It then builds a Task that refreshes
 * player objects and clears the selection and description.
 */
package com.raltanix.modeScreens;

import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.id.IDSystem;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.RuntimeSetupException;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.ScenarioKeyUtils;
import com.raltanix.schematic.Schematic;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Utils;

import java.util.List;

public class PlayEditorScenarioChangeButton 
extends EditorScenarioChangeButton{

	public final static Class<?>[] OWN_SIDE_ACCEPTED_CLASSES = 
			new Class<?>[]{Personnel.class,Schematic.class};
	public final static Class<?>[] OTHER_SIDE_ACCEPTED_CLASSES = 
			new Class<?>[]{Personnel.class, Schematic.class};
	

	private PlayEditor2 playEditor;


	public PlayEditorScenarioChangeButton(PlayEditor2 playEditor2) {
		super();
		this.playEditor = playEditor2;
	}



	@Override
	public SaveSpecificationActorCreator getSaveSpecificationActorCreator() {
		return this.playEditor.getSaveSpecificationActorCreator();
	}

	@Override
	public DirID getWorkingSide() {
		return this.playEditor.getWorkingSide();
	}

	@Override
	public Class<?>[] getOwnAcceptedClasses() {
		return PlayEditorScenarioChangeButton.OWN_SIDE_ACCEPTED_CLASSES;
	}

	@Override
	public Class<?>[] getOtherSideAcceptedClasses() {
		return PlayEditorScenarioChangeButton.OTHER_SIDE_ACCEPTED_CLASSES;
	}

	@Override
	public boolean isEditorSet() {
		return Utils.nonNull(this.playEditor);
	}

	@Override
	public Personnel getWorkingPersonnel() {
		// The working personnel is the actual personnel of the editor's current play.
		return this.playEditor.getPlay().getPersonnelActual();
	}


	/** no tutorial is implemented for the play editor */
	@Override
	public TutorialSequencer runTutorial() {
		return null;
	}

	/** no tutorial is implemented for the play editor */
	@Override
	public TutorialSequencer getTutorial() {
		return null;
	}



	@Override
	public void lockWorkingScheme() {
		// DOES NOTHING
	}



	@Override
	public void playcallChangeEvent(List<KeyBump> ownBumps, List<KeyBump> oppBumps){
		// If building or setting the key fails, the error is logged and the actors are updated
		// anyway.
		try {
			ScenarioKey<PlaybookInfo> key = this.createQualifiedScenarioKey(ownBumps, oppBumps);
			Global.manager.getScenarioArbiter().setScenarioWithKey(key);
		} catch (RuntimeSetupException e) {
			MentalRep.log(e);
		}

		this.updateActorsWithScenario();
	}




	public ScenarioKey<PlaybookInfo> createQualifiedScenarioKey(
			List<KeyBump> ownBumps,
			List<KeyBump> oppBumps) throws RuntimeSetupException{

		List<KeyBump> ownSideBumps;
		// ownSideBumps refers to one of the two given lists, so anything added to it below is part
		// of the key returned at the end.
		if(this.getWorkingSide().isOffense()){
			ownSideBumps = ownBumps;
		}else{
			ownSideBumps = oppBumps;
		}
		Schematic<PlaybookInfo> workingObject = this.playEditor.getWorkingScheme();
		if(Utils.isNull(workingObject)){
			// without a working scheme, an ID system still gets a qualified key
			if(this.playEditor.getWorkingObject() instanceof IDSystem){
				ScenarioKey<PlaybookInfo> key =
						ScenarioKey.createWithKeyBumps(this.getWorkingSide(), ownBumps, oppBumps);
				ScenarioKeyUtils.getQualifiedScenarioKey(key, key);
				return key;
			}
			throw new RuntimeSetupException("The working scenario has not been set");
		}

		int working_side_assigned_players_count = workingObject.getAssignedPlayersCount();

		// check if editing a new scenario
		boolean findUUID = false;
		// Looks for the working scheme's legacy UUID among the own-side bumps. When it is found,
		// both lists are left unchanged.
		for(KeyBump key : ownSideBumps){
			if(key.uuidEquals(workingObject.getLegacyUUID())){
				findUUID = true;
			}
		}

		// We are creating a new scheme
		if(!findUUID){
			KeyBump uuidBump = new KeyBump(workingObject.getLegacyUUID());
			// Example: with 9 assigned players the UUID bump goes at the end. With 11 it goes at
			// the front.
			boolean addToEndOfList = working_side_assigned_players_count<11;
			if(addToEndOfList)
				ownSideBumps.add(uuidBump);
			else
				ownSideBumps.add(0, uuidBump);
			
			// The personnel bump is always inserted at index 0, ahead of any UUID bump placed at
			// the front.
			ownSideBumps.add(0, new KeyBump(workingObject.getPersonnelHolder().getPersonnel()));

		}

		return ScenarioKey.createWithKeyBumps(this.getWorkingSide(), ownBumps, oppBumps);
	}



	/** pressent the playbook info in the ui actors*/
	public void updateActorsWithScenario() {
		// The Task's action refreshes player states and colours, then clears the selection and the
		// editor's description.
		new Task() {

			@Override
			public void action() {
				PlayEditorScenarioChangeButton.this.playEditor.getHelper().scenarioPlayerUpdate();
				PlayEditorScenarioChangeButton.this.playEditor.getHelper().setSelected(null);
				PlayEditorScenarioChangeButton.this.playEditor.setDescriptive(null);
			}
		};

	}

}
