/*
 * Builds the Play Editor's guided tutorial and picks its content from the editor's mode and from
 * whether a play exists yet. The constructor gives the base sequencer a supplier that derives a
 * tutorial id from those same two checks, and getSteps repeats them, so the id and the step list
 * match. Each time runTutorial is called and the sequencer reports it runnable, the steps are
 * rebuilt from the current editor state. Some steps come from the scheme header and the toolbox
 * header, and a closing Rep Set prompt is added when a play exists. Several steps share
 * selectedPlayer: checkPlayerSelection sets it when those steps open, and their highlight and menu
 * suppliers read it.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.Loc;
import com.raltanix.enums.ModeType;
import com.raltanix.graphics.MenuList;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.toolBox.AssignmentToolBox;
import com.raltanix.toolBox.ToolBox;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.CheckedTutorialSequencer;
import com.raltanix.tutorial.Step;
import com.raltanix.tutorial.TutorialHelper;
import com.raltanix.tutorial.VideoTutorialButtonUtils;
import com.raltanix.utils.Utils;

import java.util.List;

public class PlayEditorTutorial extends CheckedTutorialSequencer {
	/**
	 * Tutorial ids returned by the constructor's supplier. getSteps also looks up the pre-creation
	 * id in the run checker to decide whether the welcome step includes the long description.
	 */
	private static final String POST_ID_SYSTEM_EDITOR_ID = "POST_ID_SYSTEM_EDITOR_V0";
	private static final String PRE_CREATION_PLAY_EDITOR_ID = "PRE_CREATION_PLAY_EDITOR_V0";
	private static final String POST_CREATION_PLAY_EDITOR_ID = "POST_CREATION_PLAY_EDITOR_V0";
	private static final String POST_MOTION_EDITOR_ID = "POST_MOTION_EDITOR_V0";
	private static final String UNKOWN_EDITOR_ID = "UNKOWN_EDITOR";

	/**
	 * Closing sentences of the welcome step. They follow the long description when it is shown and
	 * stand alone when it is not.
	 */
	private static final String PRE_CREATION_PLAY_END = "Let's walk through a quick tutorial to learn how to quickly create a Play!";
	private static final String POST_CREATION_PLAY_END = "Let's walk through a quick tutorial to learn how to quickly edit a Play!";

	private static final String MASTER_DESCRIPTION_EDIT_PLAY = "Welcome to The Play Editor, "
			+ "this is where you can create and edit plays."
			+ " A play is a set of 1 - 11 players with a collection of assignments they "
			+ "will perform post-snap. You may have multiple plays in a single playcall.\n\n"
			+ "MentalRep is unlike other computer playbook software because you do not draw static lines to create plays."
			+ " Within this editor you will teach MentalRep your play by creating assignments for the players in the play. "
			+ "An assignment is an action that the player will perform after the ball is snapped. "
			+ "Examples of assignments are: targeting a particular gap, blocking a zone or making a read and many more. "
			+ "To save you time MentalRep is built with football-common-sense, thus the assignments will dynamically change depending on "
			+ "the scenario so you don't " + "have to redraw the play for every front and scenario. "
			+ "Keep in mind as you work, all edits are saved automatically.";

	private PlayEditor2 playEditor;

	/**
	 * Null until checkPlayerSelection runs from the opening of the toolkit or assignments step.
	 * Until then, the suppliers that read it return null.
	 */
	private ActivePlayer selectedPlayer;

	public PlayEditorTutorial(PlayEditor2 playEditor) {
		// The supplier uses the constructor parameter because this.playEditor cannot be referenced
		// before super returns. For example, PLAY_EDITOR with no play yields the pre-creation id,
		// MOTION_EDITOR yields the motion id and any other mode yields the unknown id.
		super(new Supplier2<String>() {
			@Override
			public String get() {
				switch (ModeType.valueOf(playEditor.getModeType())) {
				case PLAY_EDITOR:
					return Utils.isNull(playEditor.getPlay()) ? PRE_CREATION_PLAY_EDITOR_ID
							: POST_CREATION_PLAY_EDITOR_ID;
				case MOTION_EDITOR:
					return POST_MOTION_EDITOR_ID;
				default:
					return UNKOWN_EDITOR_ID;
				}
			}
		});
		this.playEditor = playEditor;
	}

	/**
	 * Same branching as the id supplier. Motion mode and unrecognised modes both produce an empty
	 * list.
	 */
	private List<Step> getSteps() {
		switch (ModeType.valueOf(playEditor.getModeType())) {
		case PLAY_EDITOR:
			// When true, the welcome step for either play state is built with the full description
			// prepended.
			boolean run = getTutoralRunChecker().isRun(PRE_CREATION_PLAY_EDITOR_ID);
			return Utils.isNull(playEditor.getPlay()) ? getPrePlaySteps(run) : getPostPlaySteps(run);
		case MOTION_EDITOR:
			return getMotionSteps();
		default:
			return new ArrayList2<>();
		}
	}

	/**
	 * A play has not been created yet, so only the welcome step and the scheme header's own steps
	 * are shown.
	 */
	private List<Step> getPrePlaySteps(boolean showDescription) {
		List<Step> list = new ArrayList2<>();
		list.add(getFirstStep(showDescription, PRE_CREATION_PLAY_END));
		list.addAll(playEditor.getSchemeHeader().getTutorialSteps());
		return list;
	}

	/**
	 * Order matters here. The user is asked to select a player before the toolkit and assignment
	 * steps, which highlight tables that belong to a selected player.
	 */
	private List<Step> getPostPlaySteps(boolean showDescription) {
		List<Step> list = new ArrayList2<>();
		list.add(getFirstStep(showDescription, POST_CREATION_PLAY_END));
		list.addAll(playEditor.getSchemeHeader().getTutorialSteps());
		list.add(new Step("Select a Player", "Before we learn about adding assignments to a player "
				+ "please click on a player on the field.",
				Alert.PlayerAlert(playEditor.getWorkingSide(), -1.0F), Align.bottom));
		// The highlight is resolved through a supplier because the assignment menu depends on
		// selectedPlayer, which is only known once the step opens.
		Step step = new Step("Player Toolkit", "Now that you have selected a player you can access the tool kit. You may use the tool kit "
				+ "to give assignments to the player and access the assignment settings.\n\n"
				+ "Use the arrows in the toolkit to scroll through the assignment options.",
				Alert.TableAlert(new Supplier2<Table>() {
					@Override
					public Table get() {
						if (Utils.isNull(selectedPlayer))
							return null;
						return playEditor.getHelper().getAssignmentSelectionMenu(selectedPlayer).getBaseTable();
					}
				}, 3.0F, Settings.DEFAULT_BACKGROUND_COLOR), Align.right);

		// Guarantees a player is selected when this step opens, even if the user skipped the
		// previous step. Without it, the supplier above would return null.
		step.addOnOpen(new Processor() {
			@Override
			public void process() {
				checkPlayerSelection();
			}
		});

		// The menu supplier returns null while no player is selected. The second processor clicks
		// the selected player again and relies on the open handler having set selectedPlayer.
		step.syncWithMenu(new Supplier2<MenuList<?>>() {
			@Override
			public MenuList<?> get() {
				if (Utils.isNull(selectedPlayer)) {
					return null;
				} else {
					return playEditor.getHelper().getAssignmentSelectionMenu(selectedPlayer).getMenu();
				}
			}
		}, new Processor() {
			@Override
			public void process() {
				selectedPlayer.getUiObject().fireClickEvent(0);
			}
		});
		list.add(step);

		// Taken from whichever toolbox is current when the list is built.
		list.addAll(playEditor.getToolBox().getCurrentToolBox().getToolBoxHeader().getTutorialSteps());

		Step assignmentsStep = new Step("Assignments",
				"These are your player's assignments. Every player in a play has at least one assignment. "
						+ "The first assignment in the list is the player's base assignment. "
						+ "The player will perform the base assignment when they have completed all the other assignments in the assignment list.\n\n"
						+ "To add an assignment click the plus icon in the header.",
				Alert.TableAlert(new Supplier2<Table>() {
					@Override
					public Table get() {
						ToolBox currentToolBox = playEditor.getToolBox().getCurrentToolBox();
						// Highlights only the assignment list when the current toolbox is an
						// AssignmentToolBox, otherwise the whole toolbox table.
						return currentToolBox instanceof AssignmentToolBox
								? ((AssignmentToolBox) currentToolBox).getAssignmentListBase()
								: currentToolBox;
					}
				}, 3.0F, Color.WHITE), Align.left);
		// Runs the selection check again because the user may have deselected a player, or picked
		// the centre, since the toolkit step.
		assignmentsStep.addOnOpen(new Processor() {
			@Override
			public void process() {
				checkPlayerSelection();
			}
		});
		list.add(assignmentsStep);

		list.add(new Step("Start, Stop and Restart the Simulator",
				"Over here you can stop, start and restart a play simulation.",
				Alert.TableAlert(playEditor.getStopStartRestartTable(), 3.0F,
						Settings.DEFAULT_BAR_COLOR),
				Align.top));
		// Fetched once and shared by the five run-setting steps that follow.
		RunSettingsTable runSettingsTbl = playEditor.getRunSettingsTbl();
		list.add(new Step("Active Players",
				"This is where you can select which players are active during the "
						+ "simulation. The unselected players will move at scout team tempo.",
				Alert.TableAlert(runSettingsTbl.getActivityTable(), 3.0F, Settings.DEFAULT_BAR_COLOR),
				Align.top));

		list.add(new Step("Simulation Speed",
				"This is where you set the speed of the simulation. "
						+ "Sliding the slider to the right will increase the speed "
						+ "and sliding it to the left will decrease the speed. \n\n"
						+ "If you click on the label \"Speed\" it will reset the simulation speed to it's default level.",
				Alert.TableAlert(runSettingsTbl.getSpeed(), 3.0F, Color.CLEAR),
				Align.top));

		list.add(new Step("Ball location",
				"You can change the location of the ball here. "
						+ "You may do so by setting the Yard line the ball is on. "
						+ "Then setting the horizontal location of the ball.",
				Alert.TableAlert(runSettingsTbl.getBallLocationTable(), 3.0F,
						Settings.DEFAULT_BAR_COLOR),
				Align.top));

		list.add(new Step("Camera",
				"To re-center the camera on the selected player or the ball press this button.\n\n"
						+ "You can change the camera target by dragging your mouse on empty parts of the field.",
				Alert.ButtonAlert(runSettingsTbl.getRecenter(), 3.0F),
				Align.top));

		list.add(new Step("Assignment Visibility",
				"This will open a window that will enable you to select which "
						+ "players and assignments are visible. For example you may want to display "
						+ "7v7 or only box players, this is where you can customize those view settings.",
				Alert.createAlert(runSettingsTbl.getViewButton(), 3.0F),
				Align.top));

		list.add(new Step("Assignment Description",
				"This is your assignment description Tool Box. MentalRep will "
						+ "automatically generate a textual description for most assignments that "
						+ "your players can read.\n\nYou may also type your own description for an "
						+ "assignment, by clicking on the small gear icon to the left of the text.",
				Alert.TableAlert(playEditor.getTextTable(), 3.0F,
						Settings.DEFAULT_BACKGROUND_COLOR),
				Align.top));

		return list;
	}

	// Selects the current player, or a random non-center player if none (or the center) is selected
	private void checkPlayerSelection() {
		// Keeps the user's own selection unless it is missing or is the centre.
		selectedPlayer = playEditor.getHelper().getCurrentSelection();
		if (Utils.isNull(selectedPlayer) || Utils.equals(selectedPlayer.getPosition(), Loc.C)) {
			ArrayList2<ActivePlayer> activePlayers = playEditor.getPlay().getActivePlayers(new ArrayList2<ActivePlayer>());
			// The centre is removed before the random pick, so the fallback never lands on the
			// centre.
			activePlayers.removeIf(new Predicate2<ActivePlayer>() {
				@Override
				public boolean test(ActivePlayer player) {
					return Utils.equals(player.getPosition(), Loc.C);
				}
			});
			selectedPlayer = Utils.getRandomItem(activePlayers);
		}
		// Fires a click on the chosen player's UI object so the editor selects it the same way a
		// user click would.
		selectedPlayer.getUiObject().fireClickEvent(0);
	}

	/**
	 * No motion-editor steps are defined, so that mode gets an empty list from getSteps.
	 */
	private List<Step> getMotionSteps() {
		return new ArrayList2<>();
	}

	/**
	 * For example, with showDescription true the body is the long description, a blank line, then
	 * endText. With false, it is endText alone.
	 */
	private Step getFirstStep(boolean showDescription, String endText) {
		Step step = TutorialHelper.createWelcomeStep("Play Editor",
				showDescription ? MASTER_DESCRIPTION_EDIT_PLAY + "\n\n" + endText : endText);
		VideoTutorialButtonUtils.addVideoTutorilalButtonToTutorial(null, step, this);
		return step;
	}

	/**
	 * Adds the Rep Set prompt only when a play exists. Accepting it opens the Rep Set editor
	 * through RepSetEditor.createEditor(null).
	 */
	private void addFinalStep() {
		if (!Utils.isNull(playEditor.getPlay())) {
			setNextTutorialStep("Learn about Rep Sets",
					"Thank you for completing the Play Editor tutorial, "
							+ "lets learn about how to build playbook tests and "
							+ "homework assignments known as Rep Sets. "
							+ "Would you be interested in learning how to create a Rep Set?",
					"Show me the Rep Set Editor", "Show me Later", new Runnable() {
						@Override
						public void run() {
							RepSetEditor.createEditor(null);
						}
					});
		}
	}

	@Override
	public void runTutorial() {
		// Rebuilds the step list only when the sequencer reports it runnable. super.runTutorial is
		// called either way, so a non-runnable call leaves the existing steps in place.
		if (isRunnable()) {
			clearSteps();
			addAll(getSteps());
			addFinalStep();
		}
		super.runTutorial();
	}

}
