/*
 * Side-panel tool box of the play editor that lists one player's assignments and hosts the editor
 * for whichever assignment is picked. refreshButtons builds the list from the current player: the
 * terminal (base) assignment comes first, then the others in order. A click on a row goes to
 * openAssignmentEditor, which dispatches by type to one of the open...Editor methods. Each of
 * those resets the previous editor, builds a ToolBoxEditor into assignmentTools, usually locks the
 * rest of the UI through assignmentFieldSelectionLock, and attaches any queued return state. The
 * Finish button, the Escape key or a null assignment lead back out through editorLeavingProcess.
 * The list, tables and return-state queue exist only after intialSetup runs, so construction with
 * initialize false leaves them null.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.Settings.TextManager;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentType;
import com.raltanix.assignment.BlockingGeneral;
import com.raltanix.assignment.Condition;
import com.raltanix.assignment.Decision;
import com.raltanix.assignment.DefensiveBaseAssignment;
import com.raltanix.assignment.GroupAssignment;
import com.raltanix.assignment.PassBlocking;
import com.raltanix.assignment.Run;
import com.raltanix.assignment.Targeting;
import com.raltanix.assignment.Targeting.TargetType;
import com.raltanix.assignment.Terminal;
import com.raltanix.assignment.Terminal.TerminalType;
import com.raltanix.assignment.Transfer;
import com.raltanix.assignment.Transfer.TransferType;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.SubModeType;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.MenuItem;
import com.raltanix.graphics.MenuList;
import com.raltanix.ioUtils.Copy;
import com.raltanix.itemSelectionGUI.AssignmentSelectionMenu;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.motions.MotionEditor;
import com.raltanix.motions.MotionPath;
import com.raltanix.play.PlayUtils;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.BiConsumer2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.toolBox.ChildAssignmentButton.MenuStyle;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.Step;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.tutorial.TutorialStepSupplier;
import com.raltanix.tutorial.VideoTutorialButtonUtils;
import com.raltanix.tutorial.VideoTutorialManager;
import com.raltanix.utils.FunctionStructure;
import com.raltanix.utils.Utils;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

public class AssignmentToolBox extends ToolBox implements AssignmentToolBoxInf, TutorialStepSupplier {

	/**
	 * Same wording as the label that baseAssignmentEditor places above the base-type select box.
	 */
	public static final String baseAssignmentText = "In this editor you can set the assignment that the player will perform when he has completed all other assignments.";
	/**
	 * Holds the player's terminal at index 0 followed by their other assignments; refreshButtons
	 * replaces its items wholesale.
	 */
	private SelectionList<Assignment> assignmentList;
	protected Table assignmentTools;
	private Label assignmentsLbl;
	String buttonText;
	private TextButton finishBtn;
	protected Table finishBtnTable;
	FunctionStructure returnProcessFuction;
	/**
	 * Return-state stack: addReturnState appends, setReturnState reads the last entry,
	 * popReturnState drops it, and openAssignmentEditor clears it.
	 */
	protected LinkedList<ReturnState> stateQueue;
	private Label terminalLabel;
	private SelectBox<TerminalType> terminalTypeBox;
	/**
	 * Editor currently hosted in assignmentTools; baseAssignmentEditor sets it to null, and
	 * whether it is null decides if the Finish and video buttons are shown while locking.
	 */
	protected ToolBoxEditor toolBoxEditor;
	private PlayToolBoxHeader toolBoxHeader;
	protected TutorialSequencer tutorial;
	private Button videoTutorialBtn;
	protected Table videoTutorialBtnTable;
	protected Table assignmentToolsBase;
	protected Table assignmentListBase;
	/**
	 * Working side plus Assignment.class; paste is enabled only when the clipboard carries this
	 * same signature, so assignments copied for one side cannot be pasted on the other.
	 */
	public final Object[] CLIPBOARD_SIG;
	private Consumer2<ArrayList2<UUID>> resetDefaultScenario_SenarioListener;
	/**
	 * Escape-key listener on Global.ui; at most one is kept registered, because each new one
	 * replaces the previous one.
	 */
	private InputListener escapeListener;
	/**
	 * createHeader must run before setHeader, since setHeader receives the header that
	 * createHeader assigns; the remaining base-class settings are repeated in intialSetup.
	 */
	public AssignmentToolBox(ActivePlayer player, boolean initialize, PlayEditor2 editor, Table container, ToolBox mainMenu) {
		super(editor, container, mainMenu);
		createHeader();
		setHeader(toolBoxHeader);
		
		super.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
		super.setDrawCancel(false);
		super.setDrawFinish(false);
		super.setInfoText("Please select a player to begin creating the play.");
		
		// Captured once at construction, so the signature keeps the side the editor had at that
		// moment.
		CLIPBOARD_SIG = new Object[] {editor.getWorkingSide(), Assignment.class};

		editor.setAssigmentToolBoxInf(this);
		// With initialize false none of the tables, the list or stateQueue are built here, and
		// later calls that use them will hit null fields.
		if(initialize) {
			intialSetup(editor, container, mainMenu);
		}
		this.player = player;
	}
	boolean fieldTouch = false;
	boolean returnState = false;

	/**
	 * The header's buttons call back into this tool box through an anonymous subclass that reads
	 * the list selection and reopens editors.
	 */
	protected void createHeader() {
		toolBoxHeader = new PlayToolBoxHeader(editor) {
			@Override
			public void homeEvent(Button homeBtn) {
				AssignmentToolBox.this.reset();
				// The unqualified call resolves to the header's own reset when PlayToolBoxHeader
				// declares one; otherwise it calls this tool box's reset a second time.
				reset();
				AssignmentToolBox.this.editor.setMode(null);
				AssignmentToolBox.this.goBack();
			}

			@Override
			public void removeEvent(Button locRemoveBtn) {
				AssignmentToolBox.this.removeEvent(locRemoveBtn);
			}

			@Override
			public Assignment getSelectedAssignment() {
				return assignmentList.getSelected();
			}

			// Reopens the selected assignment so its editor is rebuilt from current data; does
			// nothing when no row is selected.
			@Override
			public void refreshAssignmentEditor() {
				Assignment selectedAssignment = getSelectedAssignment();
				if(Utils.nonNull(selectedAssignment))
					openAssignmentEditor(selectedAssignment);
			}
		};
	}

	/////Header Methods

	public void removeEvent(Button button) {
		Assignment assignment = assignmentList.getSelected();
		if(Utils.isNull(assignment)) {
			createRemoveAssignmentMenu().show(button);
		} else {
			removeAssignment(assignment);
		}
	}
	
	/**
	 * The player last clicked or picked wins over Global's user: first the coach bucket's current
	 * player (the one whose assignment is open, while one is), then the editor helper's current
	 * selection. Whichever is found is stored back into Global. Global's user is kept only when
	 * both are empty; the result is null only when all three are.
	 */
	public static Loc updateGlobalPlayerSelection(PlayEditor2 editor) {
		Loc user = Global.getUser();
		if(Utils.nonNull(CoachBucket.getCurrentActPlayer()))
		{
			user = CoachBucket.getCurrentActPlayer().getPosition();
			Global.setUser(user);
		} else if(Utils.nonNull(editor.getHelper().getCurrentSelection())) {
			user = editor.getHelper().getCurrentSelection().getPosition();
			Global.setUser(user);
		}
		return user;
	}

	/**
	 * Resolves the user first; when no player can be found the menu holds a single disabled
	 * prompt. Otherwise it lists the assignments of the postSnapMng player at Global's user, each
	 * of which removes itself when clicked.
	 */
	private MenuList<MenuItem> createRemoveAssignmentMenu() {
		MenuList<MenuItem> menu = new MenuList<MenuItem>();
		if(Utils.isNull(updateGlobalPlayerSelection(editor))) {
			MenuItem error = new MenuItem("Please select a player");
			error.setDisabled(true);
			menu.addItem(error);
			return menu;
		}
		if(Global.manager.postSnapMng.getPlayer(Global.getUser()).getAssignment().getAssignments().isEmpty()) {
			MenuItem str = new MenuItem("This player does not have any assignments");
			str.setCloseMenuOnClick(true);
			menu.addItem(str);
		} else {
			for(Assignment assignment : Global.manager.postSnapMng.getPlayer(Global.getUser()).getAssignment().getAssignments()) {
				menu.addItem(new MenuItem(assignment.toString()) {

					@Override
					public void action() {
						removeAssignment(assignment);
					}

				});
			}
		}
		return menu;
	}

	/**
	 * The row is selected without its event and removed from the list UI, then removed from the
	 * play for the coach bucket's current player, with the scenario flag choosing scenario-level
	 * or play-level removal.
	 */
	private void removeAssignment(Assignment assignment) {
		assignmentList.setSelected(assignment, false);
		assignmentList.removeSelected();
		// Any removal marks the handoff state invalid, whether or not the removed assignment was a
		// handoff.
		HandoffAssignmentEditor.isValidHandoff = false;
		editor.getPlay().removeAssignment(
				CoachBucket.getCurrentActPlayer(),
				assignment,
				editor.isScenarioSpecific());
		editor.setDescriptive(CoachBucket.getCurrentActPlayer());
		// A clearing update resets the open editor and rebuilds the list from the play, so the UI
		// matches the removal.
		update(CoachBucket.getCurrentActPlayer(), true);
		Global.ion.setLockedResourceChanged();
	}
	/**
	 * Player handed to the constructor; openAssignmentEditor falls back to it when the coach
	 * bucket has no current player, and editorLeavingProcess returns to its home button.
	 */
	protected ActivePlayer player;

	/////initial setup

	private void intialSetup(PlayEditor2 editor, Table container, ToolBox mainMenu) {
		// Repeats the constructor's background, cancel, finish and info-text settings.
		super.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
		super.setDrawCancel(false);
		super.setDrawFinish(false);
		super.setInfoText("Please select a player to begin creating the play.");

		Table shotgunCBase = new Table(MentalRep.skin);
		shotgunCBase.setBackground("button-c");

		assignmentTools = new Table();
		assignmentToolsBase = new Table();
		assignmentTools.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
		assignmentToolsBase.setBackground(Helper.getBackGround(Color.BLACK));

		stateQueue = new LinkedList<ReturnState>();
		assignmentsLbl = ActorCreator.Label("Assignments", Font.Regular_Bold);

		ArrayList2<Assignment> assignmentsListArray = new ArrayList2<Assignment>();
		
		// Both button tables must exist before they are added to the layout below.
		createFinishButton();
		createTutorialVideoButton();
		
		// Starts empty; refreshButtons supplies the terminal and the assignments once a player is
		// known.
		assignmentList = new SelectionList<Assignment>(assignmentsListArray);
		assignmentList.setArrowsAdded(true);
		// Right-click menu with copy, paste, flip and remove; the null leaves out the extra list
		// item.
		assignmentList.setRightClickProcessor(
				createRightClickProcessor(CLIPBOARD_SIG,
						createPastConsumer(),
						createRemoveProcessor(),
						null));
		// Terminal and DefensiveBaseAssignment rows are kept out of removal.
		assignmentList.setRemoveFilter(
				createAssignmentListFilter());
		assignmentList.addDescription("Select the assignment you would like to edit.");
		assignmentList.setTouchable(Touchable.enabled);
		// Any exception while opening an editor is logged here rather than passed up into stage
		// input handling.
		assignmentList.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				try {
					Assignment assign = assignmentList.getSelected();
					openAssignmentEditor(
							assign);
				} catch (Exception e) {
					e.printStackTrace();
					MentalRep.log(Level.SEVERE, "An exception was thrown", e);
				}
			}

		});
		// The move is applied to the play first; refreshButtons then rebuilds the list so the rows
		// show the new order.
		assignmentList.setUpConsumer(new Consumer2<SelectionListItem<Assignment>>() {

			@Override
			public void accept(SelectionListItem<Assignment> item) {
				editor.moveAssignmentUp(item.getItem());
				refreshButtons();
			}

		});
		assignmentList.setDownConsumer(new Consumer2<SelectionListItem<Assignment>>() {

			@Override
			public void accept(SelectionListItem<Assignment> item) {
				editor.moveAssignmentDown(item.getItem());
				refreshButtons();
			}

		});
		//Assignment Types with no up arrow
		assignmentList.setUpArrowFilter(new Predicate2<Object[]>() {

			@Override
			public boolean test(Object[] values) {
				// Shown only when the Integer at values[0] is not 1 and the Assignment at
				// values[2] is not Base; values {1, 4, run} gives false.
				return ((Integer)values[0] != 1
						&& !Utils.equals(((Assignment)values[2]).getType(), AssignmentType.Base));
			}

		});
		//Assignments with no down arrow
		assignmentList.setDownArrowFilter(new Predicate2<Object[]>() {

			@Override
			public boolean test(Object[] values) {
				// Hidden when values[0] equals values[1] - 1 or the row is Base; values {3, 4,
				// run} gives false, and {2, 4, run} gives true.
				return ((Integer)values[0] != (Integer)values[1] - 1
						&& !Utils.equals(((Assignment)values[2]).getType(), AssignmentType.Base));
			}

		});

		assignmentToolsBase.add(assignmentTools).fill().expand().padTop(5);

		assignmentListBase = new Table();
		assignmentListBase.add(assignmentsLbl).expand().pad(10).align(Align.topLeft).row();
		assignmentListBase.add(assignmentList).align(Align.topLeft).minHeight(60).maxHeight(200).padLeft(5).padRight(5).expandX().growX().colspan(2);

		// Layout from top to bottom: list, spacer, divider, spacer, finish table, video table,
		// spacer, then the editor area.
		super.add(assignmentListBase).growX().row();
		super.add().expandX().growX().padTop(15).colspan(2).row();
		GraphicsUtils.addHorizontalDivide(5, this);
		super.add().expandX().growX().padTop(15).colspan(2).row();
		super.addAndSet(finishBtnTable, true);
		super.addAndSet(videoTutorialBtnTable, true);
		super.add().expandX().growX().padTop(15).colspan(2).row();
		super.addAndSet(assignmentToolsBase, true);
		super.complete();
		// The flip button stays inactive until an editor is opened for an assignment.
		Helper.deactivate(true, toolBoxHeader.getFlipButton());

	}
	/**
	 * reset runs first so the previous editor, tutorial and listeners are torn down before a new
	 * editor is built.
	 */
	public void openAssignmentEditor(Assignment assignment) {
		reset();

		if(Utils.nonNull(CoachBucket.getCurrentActPlayer())) {
			Global.setUser(CoachBucket.getCurrentActPlayer().getPosition());
			editor.setSelected(CoachBucket.getCurrentActPlayer());
		} else {
			// Without a current player the constructor's player becomes current, so Global's user
			// and the editor selection follow it.
			CoachBucket.currentActPlayer = (player);
			Global.setUser((CoachBucket.getCurrentActPlayer().getPosition()));
			editor.setSelected(CoachBucket.getCurrentActPlayer());
		}

		Helper.deactivate(false, toolBoxHeader.getFlipButton());
		assignmentToolsBase.setVisible(true);
		// Opening from the list starts a fresh chain, so no return button from an earlier nested
		// edit carries over.
		clearReturnState();
		if(assignment != null)
			switch (assignment.getType()) {
			case Block:
				if(Utils.nonNull(assignment)) {
					BlockingGeneral block = (BlockingGeneral)assignment;
					openBlockingEditor(
							block.getSchemeType(),
							block,
							new AssignmentAcceptor(null, MenuStyle.Normal, new Consumer2<Assignment>() {

								@Override
								public void accept(Assignment assignment) {
									editor.addAssignment(assignment);
								}

							}, null));
				}
				break;

			case Target:
				Targeting targeting = (Targeting)assignment;
				TargetType targetType = targeting.getTargetType();
				openPursuitEditor(
						targeting.isManAssignmentFailSafe() ? TargetType.Man : targetType,
						targeting,
						new AssignmentAcceptor(null, MenuStyle.Normal, new Consumer2<Assignment>() {

							@Override
							public void accept(Assignment assignment) {
								editor.addAssignment(assignment);
							}

						}, null));
				break;

			case Option:
				Decision decisionAssignment = (Decision)assignment;
				openDecisionEditor(
						decisionAssignment.getCondition().getConditionType(), 
						decisionAssignment,
						new AssignmentAcceptor(null, MenuStyle.Normal, new Consumer2<Assignment>() {

							@Override
							public void accept(Assignment assignment) {
								editor.addAssignment(assignment);
							}

						}, null));
				break;

			case Transfer:
				Transfer transfer = (Transfer)assignment;
				openTransferEditor(
						transfer.getTransferType(),
						transfer,
						new AssignmentAcceptor(null, MenuStyle.Normal, new Consumer2<Assignment>() {

							@Override
							public void accept(Assignment assignment) {
								editor.addAssignment(assignment);
							}

						}, null));
				break;
				
			case Run:
				openRunEditor(
						(Run)assignment,
						new AssignmentAcceptor(null, MenuStyle.Normal, new Consumer2<Assignment>() {

							@Override
							public void accept(Assignment assignment) {
								editor.addAssignment(assignment);
							}

				}, null));
				break;

			case Base:
				// The base type gets its own inline editor with no acceptor; changes are written
				// to the Terminal directly.
				baseAssignmentEditor((Terminal)assignment);
				break;

			default:
				// Any type without a case throws, so a new AssignmentType needs a branch here.
				throw new IllegalArgumentException("Assignment type " + assignment.getType() + " has not been setup yet");
			} else {
				// A null assignment leaves the editor back to the player's home button.
				editorLeavingProcess();
			}
		if(Utils.nonNull(getToolBoxHeader().getRemoveButton())) {
			// Remove is inactive when no assignment was passed in.
			Helper.deactivate(getToolBoxHeader().getRemoveButton(), Utils.isNull(assignment));
		}
	}
	
	/**
	 * Paste target is the player at Global's user: each pasted assignment is re-pointed at that
	 * player's position and actor, and group assignments get fresh IDs.
	 */
	private Consumer2<ArrayList2<Assignment>> createPastConsumer() {
		return new Consumer2<ArrayList2<Assignment>>() {

			@Override
			public void accept(ArrayList2<Assignment> variable) {
				ActivePlayer player = Global.manager.postSnapMng.getPlayer(
						Global.getUser());
				ArrayList2<Assignment> copy = new ArrayList2<Assignment>(Copy.deepClone(variable));
				for(Assignment assignment : copy) {
					assignment.setReference(player.getPosition());
					assignment.setActor(player);
					if(assignment instanceof GroupAssignment) {
						((GroupAssignment)assignment).resetAssignmentID();
					}
				}
				// The terminal is taken from the coach bucket's current player, not from the
				// player looked up above.
				Terminal terminal = (Terminal)CoachBucket.getCurrentActPlayer().getAssignment();
				// Inserts before the last existing assignment: with 3 assignments the index is 2,
				// and with none it is clamped to 0.
				int index = Math.max(0, terminal.getAssignments().size() - 1);
				terminal.addAllAssignments(copy, index);
				// update without clearing rebuilds the list but keeps any open editor.
				update(player, false);
				Global.ion.setLockedResourceChanged();
			}

		};
	}

	/////UI
	protected void createTutorialVideoButton() {
		videoTutorialBtnTable = new Table();
		videoTutorialBtn = VideoTutorialButtonUtils.createTutorilalTextButton(null);		
	}
	
	/**
	 * Waits on the video library future on the executor thread, then changes actors through
	 * Task.RunOnGraphics so scene2d is only touched on the render thread.
	 */
	protected void updatevideoTutorialBtn() {
		MentalRep.getExecutor().submit(new Runnable() {

			@Override
			public void run() {
				try { 
					// The instance answers isVideoExists and getModeKey; the loading future that
					// is awaited is static.
					VideoTutorialManager videoTutorialManager = new VideoTutorialManager();
					VideoTutorialManager.getVideoLibraryLoadingFuture().get();
					Task.RunOnGraphics(new Runnable() {

						@Override
						public void run() {
							videoTutorialBtn.clearActions();
							// With no video for the current mode, the button fades out over 0.7
							// seconds and then detaches itself.
							if(!videoTutorialManager.isVideoExists(false, editor)) {
								DevLog.printError("REMOVE " + videoTutorialManager.getModeKey(editor));
								videoTutorialBtn.addAction(Actions.sequence(Actions.fadeOut(.7f), Actions.removeActor()));
							} else if(videoTutorialBtn.getParent() != videoTutorialBtnTable 
									&& videoTutorialBtn.getActions().size == 0) {
								DevLog.printError("ADD " + videoTutorialManager.getModeKey(editor));
								videoTutorialBtnTable.add(videoTutorialBtn).growX();
								videoTutorialBtn.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(.7f)));
							} else {
								DevLog.printError("RETURN");
							}
						}

					});
				} catch (InterruptedException | ExecutionException e) {
					MentalRep.log(e);
					// On interruption or a failed load the button is taken down so it does not
					// show for a library that never loaded.
					videoTutorialBtnTable.reset();
					videoTutorialBtn.remove();
				}
			}

		});
	}
	
	/**
	 * The button is only built here; assignmentFieldSelectionLock attaches it to finishBtnTable
	 * while an editor is open and removes it otherwise.
	 */
	protected void createFinishButton() { 
		finishBtnTable = new Table();
		finishBtn = ActorCreator.TextButton("Finish Editing", Font.Regular_Bold);
		finishBtn.setColor(Settings.BUTTON_BLUE);
		finishBtn.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				editorLeavingProcess();
			}

		});
	}

	/**
	 * Returns to this player's home button, then removes the Escape listener so it cannot fire
	 * again after leaving.
	 */
	protected void editorLeavingProcess() {
		editor.getToolBox().goToAssignmentHomePlayerButton(player);
		if(Utils.nonNull(escapeListener)) {
			Global.ui.removeListener(escapeListener);
		}
	}

	private Processor createRemoveProcessor() {
		return new Processor() {

			@Override
			public void process() {
				// Captured before removeAllSelected so the loop below still has the rows to delete
				// from the play.
				ArrayList2<Assignment> list = assignmentList.getMultipleSelected();
				assignmentList.removeAllSelected();
				for(Assignment assignment : list) {
					editor.getPlay().removeAssignment(
							CoachBucket.getCurrentActPlayer(), 
							assignment,
							editor.isScenarioSpecific());
				}
				// A clearing update resets the open editor, in case it belonged to one of the
				// removed rows.
				update(CoachBucket.getCurrentActPlayer(), true);
				Global.ion.setLockedResourceChanged();
			}

		};
	}
	
	public static Predicate2<SelectionListItem<?>> createAssignmentListFilter() {
		return new Predicate2<SelectionListItem<?>>() {

			@Override
			public boolean test(SelectionListItem<?> t) {
				// True means removable; Terminal and DefensiveBaseAssignment rows answer false.
				return !(t.getItem() instanceof Terminal)
						&& !(t.getItem() instanceof DefensiveBaseAssignment);
			}

		};
	}

	/**
	 * Builds a fresh context menu on each right click at the mouse position. A null selectedItem
	 * means the click hit no row, so only Paste, a disabled Flip and fromList can appear. Copy
	 * sends every checked row's value to the clipboard with clipboardSig. Remove, which needs
	 * removeProcessor, appears only for removable rows.
	 */
	public static Consumer2<SelectionListItem<?>> createRightClickProcessor(
			Object[] clipboardSig,
			Consumer2<ArrayList2<Assignment>> pasteConsummer,
			Processor removeProcessor,
			MenuItem fromList) {
		return new Consumer2<SelectionListItem<?>>() {

			@Override
			public void accept(SelectionListItem<?> selectedItem) {
				MenuItem copy;
				MenuItem paste;
				MenuItem remove = null;
				boolean removable = false;
				
				if(Utils.nonNull(selectedItem)) {
					removable = !(selectedItem.getItem() instanceof Terminal)
							&& !(selectedItem.getItem() instanceof DefensiveBaseAssignment);
					HashMap2 bottonList = selectedItem.getList().getBottonList();
					// The clicked row is checked first so it counts toward the Copy selection
					// below.
					selectedItem.setChecked(true);
					
					copy = new MenuItem("Copy") {

						@Override
						public void action() {
							ArrayList2<Object> selection = new ArrayList2<Object>();
							bottonList.forEach(new BiConsumer2<SelectionListItem<Object>, Object>() {

								@Override
								public void accept(SelectionListItem<Object> item,
										Object value) {
									if(item.isChecked()) {
										selection.add(value);
									}
								}

							});
							MentalRep.setClipBoard(
									selection,
									clipboardSig);
						}

					};
					
					// A holder object is needed because the anonymous consumer can only capture
					// effectively final locals; Copy stays disabled only when no row is checked.
					AtomicBoolean isDisabled = new AtomicBoolean(true);
					bottonList.forEach(new BiConsumer2<SelectionListItem<Object>, Object>() {

						@Override
						public void accept(SelectionListItem<Object> item,
								Object value) {
							if(item.isChecked()) {
								isDisabled.set(false);
							}
						}

					});
					copy.setDisabled(isDisabled.get());
					
					remove = new MenuItem("Remove") {

						@Override
						public void action() {
							if(Utils.nonNull(removeProcessor)) {
								removeProcessor.process();
								Global.ion.setLockedResourceChanged();
							}
						}

					};
					remove.setDisabled(Utils.isNull(removeProcessor) || Utils.isNull(selectedItem.getList().getSelected()));
				} else {
					copy = null;
				}
				
				paste = new MenuItem("Paste") {

					@Override
					public void action() {
						// The cast is unchecked; the enable test below checks the clipboard's
						// type, signature and element class before this can run.
						pasteConsummer.accept((ArrayList2<Assignment>)MentalRep.getClipBoard());
						Global.ion.setLockedResourceChanged();
					}

				};
				
				MenuItem flipItem = new MenuItem("Flip Assignment") {

					@Override
					public void action() {
						PlayToolBoxHeader.flipAssignment(
								Assignment.class.cast(selectedItem.getList().getSelected()));
					}

				};
				
				if(Utils.nonNull(remove)) {
					remove.setDisabled(Utils.isNull(selectedItem.getList().getSelected()));
				}
				flipItem.setDisabled(Utils.isNull(selectedItem));

				if(MentalRep.isClipBoardType(ArrayList2.class)
						&& Utils.nonNull(pasteConsummer)
						&& MentalRep.isClipBoardSignatureMatch(clipboardSig)) {
					ArrayList2<Object> clipBoard = (ArrayList2<Object>)MentalRep.getClipBoard();
					// Enabled only when the clipboard contents are assignable to Assignment; an
					// IllegalStateException from that check disables Paste instead of escaping.
					try {
						paste.setDisabled(
								!clipBoard.isAssignableFrom(
										Assignment.class));
					} catch (IllegalStateException exc) {
						paste.setDisabled(true);
					}
				} else {
					paste.setDisabled(true);
				}
				
				MenuList<MenuItem> menu = new MenuList<MenuItem>();
				
				// When the selected row is the Terminal, only the fromList item is offered.
				boolean isTerminal = Utils.nonNull(selectedItem)
						&& selectedItem.getList().getSelected() instanceof Terminal;
				if(!isTerminal && Utils.nonNull(copy)) {
					menu.addItem(copy);
				}
				if(!isTerminal && Utils.nonNull(paste)) {
					menu.addItem(paste);
				}
				if(!isTerminal && Utils.nonNull(flipItem)) {
					menu.addItem(flipItem);
				}
				if(Utils.nonNull(fromList)) {
					menu.addItem(fromList);
				}
				if(!isTerminal && Utils.nonNull(remove) && removable) {
					menu.addItem(remove);
				}
				
				// Mouse coordinates are screen-space, so they are converted to stage coordinates
				// to place the menu at the cursor.
				Vector2 location = 
						CoachBucket.getStage().screenToStageCoordinates(
								new Vector2(MentalRep.getMouseX(), MentalRep.getMouseY()));
				menu.show(location.x, location.y, CoachBucket.getStage());
			}

		};
	}
	
	/**
	 * Hides the editor area at the end, so callers that open an editor make it visible again
	 * afterwards, as every open...Editor method does last.
	 */
	public void update(ActivePlayer player, boolean clear) {
		if(clear) {
			reset();
		}
		editor.setSelected(CoachBucket.getCurrentActPlayer());
		refreshButtons();
		assignmentToolsBase.setVisible(false);
	}

	/**
	 * Resolves the player from the coach bucket, or else from Global's user through postSnapMng.
	 * With neither, it fires the home button and returns. A missing terminal is created from the
	 * working scheme and stored in the player's playbook info before the list is built, so the
	 * list always begins with a terminal; assignments [Run, Block] become rows [Terminal, Run,
	 * Block].
	 */
	public void refreshButtons() {
		ActivePlayer player = CoachBucket.getCurrentActPlayer();
		
		if(Utils.isNull(player) && Utils.nonNull(Global.getUser())) {
			player = Global.manager.postSnapMng.getPlayer(
					Global.getUser());
			if(Utils.nonNull(player)) {
				editor.setSelected(player);
			}
		}
		if(Utils.isNull(player) && Utils.nonNull(getToolBoxHeader().getHomeButton())) {
			GraphicsUtils.fireClickEvent(getToolBoxHeader().getHomeButton(), 0);
			return;
		}
		Assignment terminal = player.getAssignment();
		if(Utils.isNull(terminal)) {
			terminal = PlayUtils.createTerminalAssignmet(
					editor.getWorkingScheme(),
					player.getType(), 
					false);
			player.getPlaybookInfo().setAssignment(terminal);
		}
		ArrayList2<Assignment> list;
		if(player == null || Utils.isNull(terminal)) {
			list = new ArrayList2<Assignment>();
		} else {
			list = new ArrayList2<Assignment>(terminal.getAssignments());
			list.add(0, terminal);
		}
		
		assignmentList.setItems(list);
	}

	/**
	 * Builds the base-type editor inline: the select box offers only the terminal types valid for
	 * the working side and starts at the terminal's current type. Field selection is not locked,
	 * and toolBoxEditor is set to null, so assignmentFieldSelectionLock treats this view as having
	 * no editor.
	 */
	public void baseAssignmentEditor(Terminal terminal) {
		setInfoText("The Base Assignment Editor is where you can set the last assignment that a player will perform "
				+ "once they have finished all of their other assignments. "
				+ "Most players will not perform their base assignment during a play."
				+ "Every player must have a base assignment, this is the only assignment that cannot be deleted.\n\n"
				+ "Examples of players who will use their Base Assignment are: " 
				+ "receivers who have reach the end of their routes, "
				+ "offensive linemen who cannot find a player to block and"
				+ " quarterbacks after they transfer the ball.\n\n"
				+ "Instructions:\n"
				+ "1) Choose the Base Assignment you would like the player to perform.");
		
		// Tooltip text; only the closest-man line changes with side, blocking on offense and man
		// coverage on defense.
		String description = 
				"Sets the Base Assignment of the player.\n\n"
				+ "- Stand still: Tells the Player to do nothing and stay where he is\n\n"
				+ getStringOfSide(
						editor.getWorkingSide(),
						"- Target the closest man: Tells the player to block the closest player to them.",
						"- Target the closest man: Tells the player to man cover the closest player to them.")
				+ "\n\n"
				+ "- Score: Tells the player to run to the opposite endzone\n\n"
				+ "- Mirror the QB: Tells the player to keep their current depth but match the QB's horizontal position."
				+ "\n\n"
				+ "- Find open area: Tells the player to run to an open area past the LOS.\n\n"
				+ "- Chase the ball: Tells the player to run to the player that has the ball.";
		
		editor.setSubModeType(SubModeType.Terminal_Editor.name());

		assignmentTools.clear();

		terminalLabel = ActorCreator.Label("Base Assignment Type: ", Font.Regular_Bold);

		terminalTypeBox = GraphicsUtils.createSelectBox(TerminalType.getTerminalTypeValuesOfSide(
				editor.getWorkingSide()));
		terminalTypeBox.addListener(
				ActorCreator.TextTooltip(
						description,
						Font.Regular));
		terminalTypeBox.setSelected(terminal.getTerminalType());

		Table terminalTable = new Table();
		Label label = ActorCreator.Label("In this editor you can set the assignment that the player will perform when he has completed all other assignments."
				, Font.Regular);
		label.setWrap(true);
		label.setAlignment(Align.topLeft);
		terminalTable.add(label).fill().expand().padBottom(15).row();
		terminalTable.add(terminalLabel).left().fill().expand().row();
		terminalTable.add(terminalTypeBox).padLeft(ToolBox.maxWidth * .1f).padRight(ToolBox.maxWidth * .1f).fill().expand().row();

		assignmentTools.add(terminalTable).left().fill().expand().row();

		// A new sequencer per opening; reset terminates it when the view is left.
		tutorial = new TutorialSequencer(this);
		tutorial.add("Choose the Base Assignment you would like the player to perform.", Alert.TableAlert(terminalTable, -1f, Settings.DEFAULT_BACKGROUND_COLOR), Align.left);

		terminalTypeBox.addListener(
				new ChangeListener() {

					@Override
					public void changed(ChangeEvent event, Actor actor) {
						// Writes the type into the terminal immediately, then refreshes the list
						// buttons so the row shows it, and flags the locked resource as changed.
						terminal.setTerminalType(terminalTypeBox.getSelected());
						assignmentList.refreshButtons();
						assignmentToolsBase.setVisible(true);
						Global.ion.setLockedResourceChanged();
					}

				});

		assignmentList.refreshButtons();
		assignmentToolsBase.setVisible(true);
		
		Helper.deactivate(true, toolBoxHeader.getFlipButton());
		
		editor.setDescriptive(terminal);
		toolBoxEditor = null;
	}

	private String getStringOfSide(DirID side, String offenseString, String defenseString) {
		if(side.isOffense()) {
			return offenseString;
		} else {
			return defenseString;
		}
	}
	/**
	 * Opens the motion-path editor with field selection locked; no acceptor is involved, so no
	 * return state is attached.
	 */
	public void openMotionEditor(MotionPath path) {
		reset();
		fieldTouch = true;

		toolBoxEditor = new MotionEditor(path, editor, assignmentTools);
		assignmentFieldSelectionLock(true);
		assignmentToolsBase.setVisible(true);
	}
	public void openBlockingEditor(int type, BlockingGeneral blocking, AssignmentAcceptor acceptor) {
		reset();
		// An existing blocking assignment's scheme type overrides the type passed in.
		if(blocking != null)
			type = blocking.getSchemeType();

		// Dispatch by scheme number: below 3 the general blocking editor, 3 pull, 4 scan, 5 pass
		// blocking (only for a PassBlocking), 6 MDM, 7 man-on. Other values, or 5 without a
		// PassBlocking, build no new editor.
		if(type < 3) {
			toolBoxEditor = new BlockingToolBox(
					editor,
					this,
					assignmentTools,
					type,
					blocking,
					acceptor);
			assignmentFieldSelectionLock(true);
		}
		else if(type == 3) {
			// openPullEditor runs its own reset and return-state setup before returning the editor
			// stored here.
			toolBoxEditor = openPullEditor(blocking, acceptor);
		}
		else if(type == 4) {
			toolBoxEditor = new ScanBlockingEditor(
					editor,
					blocking,
					assignmentTools,
					this,
					acceptor);
			if(blocking == null) {
				// For a new assignment the list is rebuilt and its last row, index size - 1,
				// selected; with a Terminal plus two assignments that is index 2.
				update(CoachBucket.currentActPlayer, false);
				getAssignmentList().setSelected(getAssignmentList().size() - 1, true);
			}
			assignmentFieldSelectionLock(true);
		}
		else if(type == 5 && blocking instanceof PassBlocking) {
			toolBoxEditor = new PassBlockingEditor(
					editor,
					blocking,
					assignmentTools,
					this,
					acceptor);
			if(blocking == null) {
				update(CoachBucket.currentActPlayer, false);
				getAssignmentList().setSelected(getAssignmentList().size() - 1, true);
			}
		}
		else if(type == 6) {
			toolBoxEditor = new MDMEditor(
					editor,
					blocking,
					assignmentTools,
					this,
					acceptor);
			assignmentFieldSelectionLock(true);
		} 
		else if(type == 7) {
			toolBoxEditor = new ManOnEditor(
					editor,
					blocking,
					assignmentTools,
					this,
					acceptor);
		}

		setReturnState(acceptor);
		assignmentToolsBase.setVisible(true);
	}

	/**
	 * Returns the editor typed as PullBlockingToolBox for callers that need its specific methods.
	 */
	public PullBlockingToolBox openPullEditor(BlockingGeneral blocking, AssignmentAcceptor acceptor) {
		reset();

		toolBoxEditor = new PullBlockingToolBox(
				editor, 
				blocking,
				assignmentTools,
				this,
				acceptor);

		setReturnState(acceptor);
		assignmentToolsBase.setVisible(true);
		
		return (PullBlockingToolBox)toolBoxEditor;
	}

	/**
	 * Route null means a new run; the list is then rebuilt and its last row selected, as in the
	 * other openers.
	 */
	public RunRouteAssignmentEditor openRunEditor(Run route, AssignmentAcceptor acceptor) {
		reset();
		fieldTouch = true;

		toolBoxEditor = new RunRouteAssignmentEditor(
				editor,
				this,
				route,
				assignmentTools,
				acceptor);

		if(route == null) {
			update(CoachBucket.currentActPlayer, false);
			getAssignmentList().setSelected(getAssignmentList().size() - 1, true);
		}

		assignmentFieldSelectionLock(true);
		setReturnState(acceptor);
		assignmentToolsBase.setVisible(true);
		return (RunRouteAssignmentEditor)toolBoxEditor;
	}
	/**
	 * Zone, Gap and Man each get their own editor with field selection locked; any other target
	 * type builds none.
	 */
	public void openPursuitEditor(TargetType targetType, Targeting targetingAssignment, AssignmentAcceptor acceptor) {
		reset();
		switch(targetType) {
		case Zone:
			fieldTouch = true;

			toolBoxEditor = new ZoneAssignmentEditor(
					editor,
					this,
					targetingAssignment,
					assignmentTools,
					acceptor);
			assignmentFieldSelectionLock(true);
			break;
		case Gap:
			fieldTouch = true;
			toolBoxEditor = new TargetAssignmentEditor(
					this,
					editor,
					targetingAssignment,
					assignmentTools,
					acceptor);
			assignmentFieldSelectionLock(true);
			break;
		case Man:
			toolBoxEditor = new ManAssignmentEditor(
					editor,
					this,
					targetingAssignment,
					assignmentTools,
					acceptor);

			assignmentFieldSelectionLock(true);
			break;
		default:
			break;
		}

		if(targetingAssignment == null) {
			update(CoachBucket.currentActPlayer, false);
			getAssignmentList().setSelected(getAssignmentList().size() - 1, true);
		}
		setReturnState(acceptor);
		assignmentToolsBase.setVisible(true);
	}

	/**
	 * The decision type is a Condition constant and picks one of six editors; those for PLAYER,
	 * TIME and BOXREAD also set fieldTouch.
	 */
	public void openDecisionEditor(int decisionAssignmentType, Decision<?, ?> decisionAssignment, AssignmentAcceptor acceptor) {
		reset();

		switch (decisionAssignmentType) {
		case Condition.GAP:
			toolBoxEditor = new LocationDecisionEditor(
					editor,
					this,
					decisionAssignment,
					assignmentTools,
					acceptor);
			break;
		case Condition.PLAYER:
			fieldTouch = true;
			toolBoxEditor = new PlayerDecisionEditor(
					editor,
					this,
					decisionAssignment,
					assignmentTools,
					acceptor);
			break;
		case Condition.TYPE:
			toolBoxEditor = new PlayTypeDecisionEditor(
					editor,
					this,
					decisionAssignment,
					assignmentTools,
					acceptor);
			break;
		case Condition.TIME:
			fieldTouch = true;
			toolBoxEditor = new TimeDecisionEditor(
					editor,
					this,
					decisionAssignment,
					assignmentTools,
					acceptor);
			break;
		case Condition.EXACT:
			toolBoxEditor = new ExactDecisionEditor(
					editor,
					this,
					decisionAssignment,
					assignmentTools,
					acceptor);
			break;
		case Condition.BOXREAD:
			fieldTouch = true;
			toolBoxEditor = new BoxReadDecisionEditor(
					editor,
					this,
					decisionAssignment,
					assignmentTools,
					acceptor);
			break;
		default:
			break;
		}
		if(decisionAssignment == null) {
			update(CoachBucket.currentActPlayer, false);
			getAssignmentList().setSelected(getAssignmentList().size() - 1, true);
		}
		setReturnState(acceptor);
		assignmentToolsBase.setVisible(true);
	}	

	/**
	 * Handoff and Pass each open their own editor with field selection locked; other transfer
	 * types build none.
	 */
	public void openTransferEditor(TransferType type, Transfer transferAssignment, AssignmentAcceptor acceptor) {
		reset();

		switch(type) {
		case Handoff:
			fieldTouch = true;
			toolBoxEditor = new HandoffAssignmentEditor(
					editor,
					this,
					transferAssignment,
					assignmentTools,
					acceptor);
			assignmentFieldSelectionLock(true);
			break;
		case Pass:
			fieldTouch = true;
			toolBoxEditor = new PassAssignmentEditor(
					editor,
					this,
					transferAssignment,
					assignmentTools,
					acceptor);
			assignmentFieldSelectionLock(true);
			break;
		default:
			break;
		}

		if(transferAssignment == null) {
			update(CoachBucket.currentActPlayer, false);
			getAssignmentList().setSelected(getAssignmentList().size() - 1, true);
		}
		setReturnState(acceptor);
		assignmentToolsBase.setVisible(true);
	}

	@Override
	public boolean isDisabled() {
		return isDisabled;
	}

	@Override
	public void setDisabled(boolean isDisabled) {
		this.isDisabled = isDisabled;
	}

	public void clearReturnState() {
		stateQueue.clear();
	}

	public void addReturnState(String toolBoxName, FunctionStructure function) {
		stateQueue.add(
				new ReturnState(toolBoxName,
						function));
	}

	/**
	 * A return button is added only when a state is queued and the acceptor has a parent
	 * assignment, using the most recent state's text and function. Because of short-circuiting, a
	 * null acceptor passes only while the queue is empty.
	 */
	private void setReturnState(AssignmentAcceptor acceptor) {
		if(stateQueue.peekLast() != null && Utils.nonNull(acceptor.getParentAssignment())) {
			ReturnState state = stateQueue.peekLast();
			toolBoxEditor.setReturnable(
					state.buttonText,
							state.returnProcessFuction, this);
		}
	}

	/**
	 * LinkedList.removeLast throws NoSuchElementException on an empty queue, so each pop must
	 * match an earlier addReturnState.
	 */
	public void popReturnState() {
		stateQueue.removeLast();
	}

	public ToolBoxEditor getToolBoxEditor() {
		return toolBoxEditor;
	}

	public void disposeToolBoxEditor() {
		toolBoxEditor = null;
	}

	/**
	 * Unlocking comes first; it registers a fresh Escape listener, which the last step removes, so
	 * the order leaves none registered. The open editor's reset is called, but the reference is
	 * kept.
	 */
	@Override
	public void reset() {
		assignmentFieldSelectionLock(false);
		if(Utils.nonNull(tutorial))
			tutorial.terminate();
		setInfoText("Select an assignment below to edit");
		if(toolBoxEditor != null)
			toolBoxEditor.reset();
		if(Utils.nonNull(resetDefaultScenario_SenarioListener)) {
			Global.manager.removeScenarioListener(resetDefaultScenario_SenarioListener);
		}
		if(Utils.nonNull(escapeListener)) {
			Global.ui.removeListener(escapeListener);
		}
	}
	@Override
	public void setup() {

	}
	/**
	 * A null selection leaves the tool box entirely: reset, no editor mode, then back.
	 */
	@Override
	public void refreshSelected(ActivePlayer selected) {
		if(Utils.nonNull(selected)) {
			update(selected, true);
		} else {
			reset();
			editor.setMode(null);
			goBack();
		}
	}

	public SelectionList<Assignment> getAssignmentList() {
		return assignmentList;
	}

	public Table getAssignmentToolsBase() {
		return assignmentToolsBase;
	}

	/**
	 * Each player's menu is closed inside its own try, so one failure does not keep the other
	 * menus open.
	 */
	public void closeAllAssignmentMenues() {
		try {
			for(ActivePlayer p : Global.manager.postSnapMng.getPlayers(editor.getWorkingSide(), new ArrayList2<ActivePlayer>())) {
				try {
					AssignmentSelectionMenu menu = editor.getHelper().getAssignmentSelectionMenu(p);
					if(Utils.nonNull(menu)) {
						menu.getMenu().hideAll();
					}
				} catch (Exception e) {
					MentalRep.log(e);
				}
			}
		} catch (Exception e) {
			MentalRep.log(e);
		}
	}

	/**
	 * While locking, the header's settings, group, scheme-manager, swap, color and motion buttons
	 * and the play/pause/reset controls are disabled. The flip button does the opposite. Bars
	 * switch to the warning color, and the explorer and editor header are hidden. Unlocking
	 * restores all of these.
	 */
	public void assignmentFieldSelectionLock(boolean isLocking) {
		Helper.deactivate(isLocking,
				toolBoxHeader.getSettingsButton(),
				toolBoxHeader.getGroupAssignmentButton(),
				toolBoxHeader.getSchemePlayerManagerButton(), 
				toolBoxHeader.getSwapButton(), 
				toolBoxHeader.getColorButton(), 
				toolBoxHeader.getMotionButton(), 
				editor.getPlayButton(),
				editor.getPauseButton(),
				editor.getResetButton());
		
		Helper.deactivate(!isLocking, toolBoxHeader.getFlipButton());
		
		Color overrideColor = isLocking ? Settings.DEFAULT_WARNING_COLOR : Settings.DEFAULT_BAR_COLOR;
		editor.getHeader().getBar().setBackground(Helper.getDrawble(overrideColor));
		CoachBucket.getExplorer().setVisible(!isLocking);
		editor.getHeader().setVisible(!isLocking);
		editor.getButtonBar().setOverrideColor(overrideColor);
		editor.getToolBar().setOverrideColor(overrideColor);
		editor.getButtonBar().setDisabled(isLocking);
		editor.getToolBar().setDisabled(isLocking);
		CoachBucket.getExplorer().getBar().setDisabled(isLocking);
		
		// The Finish button and an instruction notification appear only when an editor is open.
		// The message comes from TextManager, keyed by the editor's simple class name and filled
		// with the user and opposing-side strings.
		if(isLocking && Utils.nonNull(toolBoxEditor)) {
			finishBtnTable.add(finishBtn).growX();
			// Global's user must be set here, since its toString is called unconditionally.
			String userRaw = Global.getUser().toString();
			String targetRaw = editor.getWorkingSide().getOpposite().toString();
			String message = TextManager.get(toolBoxEditor.getClass().getSimpleName(), userRaw, targetRaw);
			if(Utils.nonNull(message) && isShowAssignmentInstructionNotification()) {
				toolBoxEditor.setInstructionMessage(message);
				toolBoxEditor.showInstructionNotification();
			}
		} else {
			finishBtnTable.reset();
			finishBtn.remove();
		}
		if(Utils.nonNull(toolBoxEditor)) {
			updatevideoTutorialBtn();
		} else {
			videoTutorialBtnTable.reset();
			videoTutorialBtn.remove();
		}
		// The old listener is removed before a new one is added, so only one Escape handler is
		// active after each call, whether locking or unlocking.
		if(Utils.nonNull(escapeListener)) {
			Global.ui.removeListener(escapeListener);
		}
		Global.ui.addListener(
				escapeListener = new InputListener() {

					@Override
					public boolean keyUp(InputEvent event, int keycode) {
						// Releasing Escape leaves the open editor the same way the Finish button does.
						if(Input.Keys.ESCAPE == keycode) {
							editorLeavingProcess();
						}
						return super.keyUp(event, keycode);
					}

				});
		closeAllAssignmentMenues();
	}

	@Override
	public PlayToolBoxHeader getToolBoxHeader() {
		return toolBoxHeader;
	}

	protected void setToolBoxHeader(PlayToolBoxHeader toolBoxHeader) {
		this.toolBoxHeader = toolBoxHeader;
	}

	@Override
	public List<Step> getTutorialSteps() {
		// A single step that highlights the assignment list.
		List<Step> steps = new ArrayList2<Step>();
		steps.add(
				new Step("Assignments", "These are your player's assignments. Every player in a play has at least one assignment. "
					+ "The first assignment in the list is the player's default assignment. "
					+ "The player will perform the default assignment when they have completed all the other assignments in the assignment list.\n\n"
					+ "To add an assignment click the plus icon in the header."
					, Alert.TableAlert(assignmentList, 3f, Color.WHITE), Align.left
						));
		return steps;
	}

	public Table getAssignmentListBase() {
		return assignmentListBase;
	}
	/**
	 * When false, editors still get built but the instruction notification is not shown.
	 */
	private boolean showAssignmentInstructionNotification = true;
	public boolean isShowAssignmentInstructionNotification() {
		return showAssignmentInstructionNotification;
	}
	public void setShowAssignmentInstructionNotification(
			boolean showAssignmentInstructionNotification) {
		this.showAssignmentInstructionNotification = showAssignmentInstructionNotification;
	}
}
