/*
 * Dialog for moving a set of orphaned schematics onto another personnel by mapping each of their
 * positions to a position of the new one. Construction sets the application's active flag to false
 * and remove() sets it back to true, so the flag stays off while the dialog exists. A failed
 * construction restores the flag before rethrowing. The remap table built in initGUI supplies the
 * mapping and the target personnel, and confirming saves the schematics under the loading screen,
 * then re-runs the orphan check on the GL thread.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.mentalrep.Task;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.utils.Dialog2;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PersonnelOrphanRemapDialog extends Dialog2 {
	private Label message;
	private ArrayList2<IOObjectMap> orphans;
	private DirID side;
	private ArrayList2<Loc> positions;
	private PersonnelRemapTable remapTable;

	protected PersonnelOrphanRemapDialog(List<IOObjectMap> orphansIn) {
		super("Missing Personnel Warning");
		MentalRep.IS_ACTIVE.set(false);
		try {
			if (orphansIn.isEmpty()) {
				throw new IllegalArgumentException("List is empty");
			}
			this.side = orphansIn.get(0).getSide();
			// All orphans must share the first one's side; a failure or an empty list restores
			// activity and fails construction.
			PersonnelRemapTable.validateSide(side, orphansIn);
			this.orphans = new ArrayList2<IOObjectMap>(orphansIn);
			populatePositions();
		} catch (Exception e) {
			MentalRep.IS_ACTIVE.set(true);
			throw new IllegalStateException("Could not prepare orphan remap", e);
		}
	}

	private void populatePositions() {
		// The set keeps each Loc once even when schematics share positions, and the resulting list
		// follows the HashSet's iteration order.
		Set<Loc> posSet = new HashSet<Loc>();
		for (IOObjectMap orphan : orphans) {
			Schematic scheme = ((Schematic) Global.load(orphan.getObjectIDActual()));
			// Aligned and assigned players are both collected into the same set.
			scheme.getAlignedPlayers(posSet);
			scheme.getAssignedPlayers(posSet);
		}
		this.positions = new ArrayList2<Loc>(posSet);
	}

	public Dialog2 show() {
		initGUI();
		// initGUI runs on every show, and result() depends on the remap table that it creates.
		return super.show(Global.ui);
	}

	@Override
	public boolean remove() {
		// The finally block sets the active flag back to true even if removal throws.
		try {
			return super.remove();
		} finally {
			MentalRep.IS_ACTIVE.set(true);
		}
	}

	private void initGUI() {

		message = ActorCreator.Label("Map positions to alternate Personnel", ActorCreator.Font.Regular_Bold);
		message.setAlignment(Align.center);

		Table pane = new Table();

		remapTable = new PersonnelRemapTable(pane, side, positions);

		getContentTable().add(message).width(Graphics.getViewportWidth() * .4f).pad(10f).row();
		getContentTable().add(pane);
		button("Set Personnel", true);
	}

	@Override
	protected void result(Object object) {
		// Only one button exists and it yields true, so any other result leaves the orphans
		// unchanged.
		boolean setter = (boolean) object;
		if (setter) {
			// Logs the chosen personnel and each current-to-alternate position pair before saving.
			O.e("SAVE");
			O.e("NEW PERSONNEL " + remapTable.getAlternatePersonnel());
			for (Map.Entry<Loc, Loc> entry : remapTable.getCurrentToAlternateMap().entrySet()) {
				O.e("\t" + entry);
			}
			MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
				@Override
				public void process() {
					// The map and the personnel id are read from the table when the processor
					// runs, not when the button was pressed.
					PersonnelOrphanController.swapAndSave(remapTable.getCurrentToAlternateMap(), remapTable.getAlternatePersonnel().getUID(), getOrphans());
					new Task() {//push to GL thread
						@Override
						public void action() {
							PersonnelOrphanDialogWarning.checkAndShow();
						}
					};
				}
			});
		}
	}

	private ArrayList2<IOObjectMap> getOrphans() {
		return orphans;
	}

}
