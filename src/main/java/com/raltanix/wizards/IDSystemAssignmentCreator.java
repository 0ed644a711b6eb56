/*
 * Lets the user either pick one existing ID system through an autocompleting field or open the
 * play editor to build a new one, and turns the pick into a run Blocking assignment for a player.
 * The field accepts one item, and each immediate change in it is passed to the validator hook.
 * getAssignment reads the selected map, while subclasses say which index a player has through
 * getIndex. The create button sets up the editor under a loading screen and hides the owning
 * dialog at the end.
 */
package com.raltanix.wizards;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.assignment.Blocking;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.IOObjectTextField;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Location;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.id.IDSystem;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.player.ActivePlayer;
import com.raltanix.schematic.DescriptiveScenarioKey;
import com.raltanix.schematic.RuntimeSetupException;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

public abstract class IDSystemAssignmentCreator extends Table implements AssignmentCreator<Blocking>
{
	/**
	 * Hidden once the ID system editor has been opened.
	 */
	private Dialog2 dialog;
	private Label textFieldLabel;
	private IOObjectTextField idSystemSelectionField;
	private TextButton createIDSystemFromScratch;

	public IDSystemAssignmentCreator(Dialog2 dialog)
	{
		this.dialog = dialog;

		this.idSystemSelectionField = new IOObjectTextField("Select an ID System to use", null, IDSystem.class);
		// With a single item allowed, isMaxed tells whether an ID system has been chosen.
		this.idSystemSelectionField.setMaxItems(1);
		this.textFieldLabel = ActorCreator.Label("Existing ID System:", ActorCreator.Font.Regular_Bold);
		this.createIDSystemFromScratch = ActorCreator.TextButton("Create a New ID System", ActorCreator.Font.Regular_Bold);

		super.add(this.textFieldLabel).padRight(20);
		super.add(this.idSystemSelectionField).width(400).padRight(40);
		super.add(this.createIDSystemFromScratch);

		this.createIDSystemFromScratch.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				openIDSystemEditior();
			}
		});

		this.idSystemSelectionField.addImmediateListener(new AutoCompletionTextFieldListener()
		{
			@Override
			public void action(boolean maxed)
			{
				// The callback's own maxed flag is not used; the field is asked directly.
				validator(idSystemSelectionField.isMaxed()); //report whether an ID system has been selected
			}
		});
	}

	@Override
	public Blocking getAssignment(Schematic<?> schematic, ActivePlayer player)
	{
		// The index is taken before the selection check, so getIndex runs even when nothing is
		// selected.
		int index = this.getIndex(player);

		IOObjectMap selectedItem = this.idSystemSelectionField.getFirstSelectedMap(IDSystem.class);

		if (Utils.nonNull(selectedItem))
		{
			DirID dir = Location.getDirToBall(player.getX());
			// Index 0 uses the schematic's creation direction; any other index blocks toward the
			// ball as seen from the player's x.
			dir = index == 0 ? schematic.getDirectional().getCreationDirection() : dir;

			Blocking blocking = new Blocking(Blocking.Block_Type_Code.Run, schematic.getUID() , index, dir, 
					Blocking.DBL_Type_Team_Code.NO_DOUBLE_TEAM, Blocking.DBL_Team_Proximity_Code.NO_DOUBLE_TEAM, schematic.getUID());
			blocking.setIDSystem(selectedItem.getObjectIDActual());

			return blocking;
		}
		// Null means no ID system is selected, so callers must be ready for it.
		return null;
	}

	/**
	 * Empty hook that subclasses override to react to the selection state.
	 */
	public void validator(boolean maxed) {} 

	/**Get should return which player index this is numerically*/
	public abstract int getIndex(ActivePlayer player);

	/**Opens the IDSystemEditor*/
	private void openIDSystemEditior()
	{
		Processor openEditor = new Processor()
		{
			@Override
			public void process()
			{
				// The current offensive scenario key is taken before the editor is built, so the
				// same scenario can be set again after the editor's structure is reset.
				DescriptiveScenarioKey key = Global.manager.getScenarioArbiter().getCurrentScenarioKey(new DescriptiveScenarioKey(DirID.Offense));

				PlayEditor2 playEditor = com.raltanix.modeScreens.PlayEditor2.createPlayEditor(Global.manager.getScenarioManager().getWorkPlay());

				// If no editor could be created, nothing else happens and the dialog stays open.
				if (Utils.isNull(playEditor)) return;

				playEditor.setShowScenarioSpecificDialog(false);
				playEditor.getHeader().removeInfoButton();
				playEditor.clearCurrentIDs();
				playEditor.setStructure();
				try 
				{
					Global.manager.getScenarioArbiter().setScenarioWithKey(key);
				} 
				catch (RuntimeSetupException e) {MentalRep.log(e);}
				playEditor.setEditorParms();
				CoachBucket.getHeader().clearParms();
				playEditor.openIDSystemEditor(null);

				// The dialog is hidden only after the ID system editor has been opened.
				dialog.hide();
			}
		};
		MentalRep.getLoadingScreen().wrapWithLoading(openEditor);
	}
}
