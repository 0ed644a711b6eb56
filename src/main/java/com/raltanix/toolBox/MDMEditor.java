/*
 * Builds the tool box panel that edits an MDM blocking assignment's list of possible target
 * players. The constructor reuses the given assignment or creates a new MDM, then shows its
 * possibilities as selectable labels in a scroll pane. The TemplatePlayerClickCreator's action
 * adds a template player as a possibility, and selecting a label opens a TemplatePlayerCreator for
 * that player below the list. A notification text shares a stacked cell with that creator and
 * shows while no possibility is focused. reset restores the field touch, drawing filters and click
 * creator that the constructor changed.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Blocking;
import com.raltanix.assignment.BlockingGeneral;
import com.raltanix.assignment.MDM;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.SubModeType;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.SelectionLabel;
import com.raltanix.graphics.ShapeDrawer;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.scenarioView.AssingmentDrawerFilter;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

public class MDMEditor extends ToolBoxEditor {

	private ScrollPane scrollPane;
	private ShapeDrawer selectedLine;
	/**
	 * Panel for the currently focused possibility; a new one replaces it on each focus, and the
	 * old one is removed and its diagrammer reset first.
	 */
	private TemplatePlayerCreator templatePlayerCreator;
	private VerticalGroup templatePlayersList;
	private Table templatePlayerTable;
	private Label notificationMessage;
	private MDM assignment;
	/**
	 * Kept so reset can terminate it.
	 */
	private TemplatePlayerClickCreator templatePlayerClickCreator;

	public MDMEditor(PlayEditor2 editor, BlockingGeneral assignment, Table table, AssignmentToolBox assignmentToolBox,
			AssignmentAcceptor assignmentSetter) {
		super(table, editor, SubModeType.MDM_Editor);

		// Narrows drawing by the working side plus the BLOCKING and RUNS filters; reset reverts
		// this.
		AssignmentDrawer.setFilters(true, Utils.nonNull(assignmentSetter.getParentAssignment()), AssingmentDrawerFilter
				.getSide(editor.getWorkingSide()), AssingmentDrawerFilter.BLOCKING, AssingmentDrawerFilter.RUNS);
		table.clear();

		templatePlayersList = new VerticalGroup();
		templatePlayersList.space(10.f);
		createScrollPane();
		Label label = ActorCreator.Label("Targets", ActorCreator.Font.Regular_Bold);
		templatePlayerTable = new Table();
		notificationMessage = ActorCreator.Label("Select a few defensive players to add to this assignment's "
				+ "list of target possibilities.", ActorCreator.Font.Regular);
		notificationMessage.setWrap(true);
		notificationMessage.setAlignment(Align.left);

		// reuse the given assignment, or create a new one and select it in the tool box
		if (Utils.nonNull(assignment)) this.assignment = MDM.class.cast(assignment);
		else {
			// A passed-in BlockingGeneral must be an MDM or the cast throws ClassCastException. A
			// new MDM starts as a Run block, goes to the acceptor, and the tool box is refreshed
			// for the current player before the last entry of its list is selected.
			this.assignment = new MDM(Blocking.Block_Type_Code.Run, Global.manager.getScenarioManager().getWorkPlay()
					.getUID());
			assignmentSetter.accept(this.assignment);
			assignmentToolBox.update(CoachBucket.currentActPlayer, true);
			assignmentToolBox.getAssignmentList().setSelected(assignmentToolBox.getAssignmentList().size() - 1, true);
		}
		templatePlayerClickCreator = createTemplatePlayerClickCreator();

		// giving this whole thing a border
		Table bufferTable = GraphicsUtils.getDividedBox(scrollPane, Settings.DEFAULT_BACKGROUND_COLOR);
		table.add(label).expandX().growX().row();
		table.add(bufferTable).growX().height(300).row();
		// The creator table and the notification share one stacked cell; the notification's
		// visibility decides which of them the user sees.
		table.stack(templatePlayerTable, notificationMessage).expandX().growX().row();
		templatePlayerTable.debug();

		// The list must be filled before intializeSelection, which looks up labels among the
		// list's children.
		populateTemplatePlayersList(this.assignment);
		intializeSelection();
		// Field touch stays off while this editor is open; reset turns it back on.
		Global.graphics.setFieldTouchable(false);
	}

	/**
	 * Clears the current creator and shows the notification, then, if there are possibilities,
	 * focuses the first one, deselects the other labels and selects its label. With no
	 * possibilities the notification stays and no creator is shown.
	 */
	private void intializeSelection() {
		ArrayList2<TemplatePlayer> possiblities = assignment.getPossiblities(new ArrayList2<TemplatePlayer>());
		removeTemplatePlayerCreator();
		notificationMessage.setVisible(true);
		if (!possiblities.isEmpty()) {
			TemplatePlayer templatePlayer = possiblities.get(0);
			focusOnPlayer(templatePlayer);
			SelectionLabel<TemplatePlayer> label = getSelectedLabel(templatePlayer);
			setOtherLablesSelected(false, templatePlayer);
			notificationMessage.setVisible(false);
			if (Utils.isNull(label)) return;
			label.setSelected(true);
		}
	}

	private TemplatePlayerClickCreator createTemplatePlayerClickCreator() {
		return new TemplatePlayerClickCreator(Global.manager.getScenarioManager().getWorkPlay()) {
			@Override
			public void action(TemplatePlayer templatePlayer, ActivePlayer activePlayer) {
				// Acts only when both players are given; the list is rebuilt before the label
				// lookup because the rebuild replaces every label actor.
				if (Utils.nonNull(activePlayer) && Utils.nonNull(templatePlayer)) {
					MDMEditor.this.assignment.addPossiblity(templatePlayer);
					populateTemplatePlayersList(MDMEditor.this.assignment);
					SelectionLabel<TemplatePlayer> label = getSelectedLabel(templatePlayer);
					setOtherLablesSelected(false, templatePlayer);
					focusOnPlayer(templatePlayer);
					notificationMessage.setVisible(false);

					if (Utils.isNull(label)) return;
					label.setSelected(true);
				}
			}
		};
	}

	private TemplatePlayerCreator createTemplatePlayerCreator(TemplatePlayer templatePlayer) {
		return new TemplatePlayerCreator("Direction of The Defender", "Position of The Defender",
				"Order of The Defender", DirID.Offense, DirID.Defense, templatePlayer);
	}

	private void createScrollPane() {
		scrollPane = new ScrollPane(templatePlayersList, CoachBucket.baseSkin);
		scrollPane.setScrollbarsOnTop(false);
		scrollPane.setForceScroll(false, true);
		scrollPane.setSmoothScrolling(true);
		scrollPane.setVariableSizeKnobs(true);
		scrollPane.setFadeScrollBars(false);
		// Takes scroll focus while the pointer is over the pane and drops it on exit only if it
		// still holds it, so wheel scrolling reaches the list without clearing another actor's
		// focus.
		scrollPane.addListener(new ClickListener() {
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				if (!Utils.equals(Global.ui.getScrollFocus(), scrollPane)) Global.ui.setScrollFocus(scrollPane);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				if (Utils.equals(Global.ui.getScrollFocus(), scrollPane)) Global.ui.setScrollFocus(null);
			}
		});
	}

	/**
	 * Rebuilds one label per possibility in the order getPossiblities returns them; earlier label
	 * actors are discarded.
	 */
	private void populateTemplatePlayersList(MDM assignment) {
		templatePlayersList.clearChildren();
		for (TemplatePlayer templatePlayer : assignment.getPossiblities(new ArrayList2<TemplatePlayer>())) {
			SelectionLabel<TemplatePlayer> label = createSelectionLable(templatePlayer);
			templatePlayersList.addActor(label);
		}
	}

	private SelectionLabel<TemplatePlayer> createSelectionLable(TemplatePlayer templatePlayer) {
		return new SelectionLabel<TemplatePlayer>(templatePlayer, 400f) {
			@Override
			public void selectionListener(boolean isSelected, TemplatePlayer item) {
				// Deselect events are ignored; a selection deselects the other labels and focuses
				// this item's creator.
				if (!isSelected) return;
				setOtherLablesSelected(false, item);
				focusOnPlayer(item);
			}

			// Removes the item from the MDM and its label from the list, then focuses the first
			// remaining possibility, or shows the notification when none remain.
			@Override
			public void deletionListener() {
				MDMEditor.this.assignment.removePossiblity(getItem());
				remove();
				intializeSelection();
			}

			@Override
			protected String getInfoString() {
				return getItem().toString();
			}
		};
	}

	/**
	 * Linear search by item equality; returns null when no label holds the player, and callers
	 * check for that before selecting.
	 */
	private SelectionLabel<TemplatePlayer> getSelectedLabel(TemplatePlayer templatePlayer) {
		for (Actor actor : templatePlayersList.getChildren()) {
			if (actor instanceof SelectionLabel) {
				@SuppressWarnings("unchecked")
				SelectionLabel<TemplatePlayer> selectionLabel = SelectionLabel.class.cast(actor);
				if (Utils.equals(selectionLabel.getItem(), templatePlayer)) return selectionLabel;
			}
		}
		return null;
	}

	/**
	 * Applies isSelected to every label whose item differs from except; callers pass false to
	 * leave just one label selected.
	 */
	private void setOtherLablesSelected(boolean isSelected, TemplatePlayer except) {
		for (Actor actor : templatePlayersList.getChildren()) {
			if (actor instanceof SelectionLabel) {
				@SuppressWarnings("unchecked")
				SelectionLabel<TemplatePlayer> selectionLabel = SelectionLabel.class.cast(actor);
				if (Utils.notEquals(selectionLabel.getItem(), except)) selectionLabel.setSelected(isSelected);
			}
		}
	}

	private void removeTemplatePlayerCreator() {
		if (Utils.nonNull(templatePlayerCreator)) {
			templatePlayerCreator.remove();
			templatePlayerCreator.resetDiagrammer();
		}
	}

	/**
	 * Swaps the creator panel to the given player; resetting the table first keeps a single
	 * creator in it.
	 */
	public void focusOnPlayer(TemplatePlayer player) {
		if (Utils.nonNull(templatePlayerCreator)) removeTemplatePlayerCreator();
		templatePlayerCreator = createTemplatePlayerCreator(player);
		templatePlayerTable.reset(); // just to clear
		templatePlayerTable.add(templatePlayerCreator).expandX();
	}

	@Override
	public void reset() {
		// Undoes the constructor's changes: field touch back on, the creator's diagrammer reset,
		// the click creator terminated and the filters reverted.
		Global.graphics.setFieldTouchable(true);
		if (Utils.nonNull(templatePlayerCreator)) templatePlayerCreator.resetDiagrammer();
		if (Utils.nonNull(templatePlayerClickCreator)) templatePlayerClickCreator.terminate();
		AssignmentDrawer.revertFilters();
	}
}
