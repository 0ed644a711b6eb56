/*
 * Warns about schematics tied to a personnel group that no longer exists and offers to delete or
 * remap them. checkAndShow() searches for a dead personnel on the executor, then moves back to the
 * GL thread to gather that personnel's schematics, showing the dialog only if there are any.
 * Deleting re-runs the check, so each dead personnel gets its own warning in turn. Choosing to
 * change opens the remap dialog under the loading screen.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.Comparator;
import java.util.UUID;

public class PersonnelOrphanDialogWarning extends Dialog2 {
	private Label message;
	private VerticalGroup verticalGroup;
	private ArrayList2<IOObjectMap> orphans;

	private PersonnelOrphanDialogWarning() {
		super("Missing Personnel Warning");
		orphans = new ArrayList2<IOObjectMap>();
	}

	public static void checkAndShow() {
		MentalRep.getExecutor().submit(new Runnable() {
			@Override
			public void run() {

				// The search runs on the executor because finding orphans may load schematics
				// through Global.ion.
				final UUID dead = PersonnelOrphanController.getDeadPersonnel();
				if (Utils.nonNull(dead)) {
					new Task() { // push to GL thread
						public void action() {
							PersonnelOrphanDialogWarning.checkAndShow(dead);
						}
					};
				}
			}
		});
	}

	public static void checkAndShow(UUID personnel) {
		final PersonnelOrphanDialogWarning WARN = new PersonnelOrphanDialogWarning();
		// The warning's own list is filled in place, and if it stays empty nothing is shown.
		PersonnelOrphanController.getChildren(personnel, WARN.getOrphans());
		if (WARN.getOrphans().isEmpty()) {
			return;
		}
		WARN.show();
	}

	public void show() {
		initGUI();
		CoachBucket.showDialog(this);
	}

	private void initGUI() {
		// Example: one orphan gives "The following scheme is" and "Delete Scheme", while two give
		// "schemes are" and "Delete Schemes".
		String plural = orphans.size() > 1 ? "s" : "";
		message = ActorCreator.Label("The following scheme" + plural + " " + (plural.isEmpty() ? "is" : "are")
				+ " assocated to a personnel group that no longer exists. "
				+ "In order for MentalRep to work properly, you must change their personnel or delete the scheme" + plural
				+ ".", ActorCreator.Font.Regular);
		message.setWrap(true);
		message.setAlignment(Align.left);

		verticalGroup = new VerticalGroup();
		verticalGroup.space(7f);

		// Sorting happens in place, so the same ordered list is later handed to delete or to the
		// remap dialog.
		orphans.sort(new Comparator<IOObjectMap>() {
			@Override
			public int compare(IOObjectMap o1, IOObjectMap o2) {
				int typeComp = o1.getObjectType().compareTo(o2.getObjectType());
				return typeComp == 0 ? o1.getObjectName().compareTo(o2.getObjectName()) : typeComp;
			}
		});
		for (IOObjectMap orphan : orphans) {
			Label l = ActorCreator.Label(orphan.getObjectTypeActual().getSimpleName() + " - " + orphan.getObjectName(),
					ActorCreator.Font.Regular);
			l.setAlignment(Align.left);
			verticalGroup.addActor(l);
		}

		getContentTable().add(message).width(Graphics.getViewportWidth() * .4f).pad(10f).row();
		getContentTable().add(GraphicsUtils.getDividedBox(verticalGroup, Settings.DEFAULT_BACKGROUND_COLOR)).growX();
		// The delete button yields false and the change button yields true, which result()
		// unboxes.
		button("Delete Scheme" + plural, false);
		button("Change Personnel", true);
	}

	@Override
	protected void result(Object object) {
		// The boolean cast relies on these two buttons being the only source of a result.
		boolean change = (boolean) object;
		if (change) {
			MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
				@Override
				public void process() {
					new PersonnelOrphanRemapDialog(getOrphans()).show();
				}
			});

		} else {
			PersonnelOrphanController.delete(getOrphans());
			// The check runs again after deleting so that another dead personnel, if there is one,
			// gets its own warning.
			checkAndShow();
		}
	}

	private ArrayList2<IOObjectMap> getOrphans() {
		return this.orphans;
	}
}
