/*
 * Provides a toolbox panel for editing a handoff Transfer: the giver's run path drawn on the
 * field, the recipient, the handoff location and a pitch flag. The constructor either builds a new
 * Transfer from an empty drawn path plus the current recipient and location choices and passes it
 * to the AssignmentAcceptor, or loads an existing Transfer into the widgets. The widget listeners
 * and the PathDrawer update listener write each change straight into the shared transAssignment.
 * reset tears down the drawer, filters and tutorial and, while isValidHandoff is set, creates a
 * Task whose action runs handoffPositionCheck, which can warn about an unusual recipient.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.Run;
import com.raltanix.assignment.Transfer;
import com.raltanix.bearing.Type;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.SubModeType;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.PathDrawer;
import com.raltanix.graphics.UpdateListener;
import com.raltanix.mentalrep.Task;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.play.PlayUtils;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.preSnap.Personnel;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.scenarioView.AssingmentDrawerFilter;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.Comparator;
import java.util.concurrent.atomic.AtomicBoolean;

public class HandoffAssignmentEditor extends ToolBoxEditor
{
	public static final String HANDOFF_LOCATION_DESCRIPTION = "The orientation of the selected player where the hand off will take place.";
	public static final String RECIPIENT_DESCRIPTION = "The position of the player who is receiving the handoff.";
			
	public final String MASTER_DESCRIPTION = "The Handoff Assignment Editor allows you to make an assignment where the player will hand the ball off to another player. You have the ability to build a path that the giver will"
										    +"run before hand off the ball. You may also specify the orientation with respect to the player will the hand off will occur. \n"
										    +"\nTo make sure that the hand off happens seamlessly make sure that the receiver of the hand off has a has a path that passes through the red hand off box."
										    +"\n\nInstructions:"
										    +"\n1) Select the receipt that will be receiving the handoff."
										    +"\n2) Select the orientation of the handoff."
										    +"\n3) Click anywhere on the field to begin constructing the handoff path."
										    +"\n- Make sure the hand off box overlaps the receipt's run path.";
	
	/**
	 * Shared across instances; reset reads it and then sets it back to true, so a false value
	 * skips the recipient check for one reset only.
	 */
	public static boolean isValidHandoff = true;
	
	private PlayEditor2 editor; 
	private Table base; 
	private Transfer  transAssignment;
	private AssignmentToolBox toolBox;
	
	private ActivePlayer activePlayer; 
	private AssignmentAcceptor assignmentSetter;
	
	private CheckBox snapTo;
	private TextButton clear;
	private Label recipLbl; 
	private Label locLbl;
	private SelectBox<Transfer.HandoffLocation> location;
	private CheckBox isPitch;
	private PathDrawer drawer;
	private SelectBox<ActivePlayer> recipient;
	private UpdateListener listener; 
	private Run runAssignment;
	private TutorialSequencer tutorial;
	
	public HandoffAssignmentEditor(final PlayEditor2 editor,AssignmentToolBox toolBox,Transfer transAssignment,Table base,AssignmentAcceptor assignmentSetter)
	{
		super(base,editor,SubModeType.Hand_Off_Editor);
		toolBox.setInfoText(MASTER_DESCRIPTION);
		
		// These filters stay in effect until reset calls AssignmentDrawer.revertFilters, so
		// setting and reverting must stay paired.
		AssignmentDrawer.setFilters(true, Utils.nonNull(assignmentSetter.getParentAssignment()), AssingmentDrawerFilter.getSide(editor.getWorkingSide()), AssingmentDrawerFilter.RUNS,AssingmentDrawerFilter.SPECIFIC);
		this.editor = editor;
		this.base = base;
		this.transAssignment = transAssignment;
		this.toolBox = toolBox;
		
		this.activePlayer = CoachBucket.getCurrentActPlayer();
		this.assignmentSetter = assignmentSetter;
		
		// The panel is rebuilt from scratch on each construction, so rows from an earlier editor
		// do not pile up in base.
		this.base.clear();
		this.snapTo = ActorCreator.CheckBox("Snap To Field Landmarks", ActorCreator.Font.Regular);
		this.clear  = ActorCreator.TextButton("Clear",ActorCreator.Font.Regular_Bold);
		clear.addListener(ActorCreator.TextTooltip("Erases the path",ActorCreator.Font.Regular));
		
		this.recipLbl = ActorCreator.Label("Recipient", ActorCreator.Font.Regular_Bold);
		this.locLbl = ActorCreator.Label("Handoff Location", ActorCreator.Font.Regular_Bold);
		
		this.location = GraphicsUtils.createSelectBox(Transfer.HandoffLocation.values());
		location.addListener(ActorCreator.TextTooltip(HANDOFF_LOCATION_DESCRIPTION, ActorCreator.Font.Regular));
		this.isPitch = ActorCreator.CheckBox("Set As Pitch", ActorCreator.Font.Regular,"Sets this hand off assignment as pitch");

		// The drawn path starts at the acting player's current location, in handoff mode.
		this.drawer = new PathDrawer(this.editor.getPlay().getSide(), activePlayer.getLocation(new PlayerPoint()),PathDrawer.HANDOFF_MODE);
		final Personnel personnelActual = Global.manager.getScenarioManager().getWorkingScheme().getPersonnelHolder().getPersonnelActual();
		// Recipient candidates are the keys of the working side's rules map, minus the acting
		// player removed below, so a player cannot hand off to itself.
		final ArrayList2<ActivePlayer> list = new ArrayList2<ActivePlayer>(PlayUtils.getRulesMap(editor.getWorkingSide(),new HashMap2<>()).keySet());
		
		list.removeIf(new Predicate2<ActivePlayer>()
		{
			@Override
			public boolean test(ActivePlayer player)
			{
				return player.equals(CoachBucket.currentActPlayer);
			}	
		});
		
		//sort the list by position 
		list.simpleSort(new Comparator<ActivePlayer>() 
		{
			// Ranks types for sorting: B 4, WR 3, TE 2, QB 1, any other type 0.
			private int getValue(Type type)
			{
				int value = 0;
					
				switch(type)
				{
					case B: 
						value = 4;
						break;
					
					case TE:
						value = 2;
						break;
						
					case WR:
						value = 3;
						break;
						
					case QB:
						value = 1;
						break;
						
					default:
						break;
				}
				
				return value;
			}
			
			@Override
			public int compare(ActivePlayer player1, ActivePlayer player2) 
			{
				int p1 = this.getValue(player1.getType());
				int p2 = this.getValue(player2.getType());
				
				// p2 - p1 orders by rank, highest first. For B against TE, p1 = 4 and p2 = 2, so
				// the result is -2 and the B sorts first. On a tie, the player index is compared
				// the same way, so index 5 comes before index 3.
				int value = p2 - p1;
				
				if(value == 0)
				{
					value = player2.getPosition().getPlayerIndex() - player1.getPosition().getPlayerIndex(); 
				}
				
				return value;
			}
		});
			
		recipient = GraphicsUtils.createSelectBox(list);
		recipient.addListener(ActorCreator.TextTooltip(RECIPIENT_DESCRIPTION, ActorCreator.Font.Regular));
		
		// A null transfer means a new assignment. The drawer's path is reset first, so the new
		// Transfer starts from the drawer's fresh run. The acceptor receives the same object that
		// the listeners below keep editing.
		if(this.transAssignment == null)
		{		
			AssignmentToolBox.updateGlobalPlayerSelection(editor);
			
			this.drawer.setRunAssignment(editor.getPlay().getUID(),null, activePlayer,assignmentSetter.getOrigin());
			this.transAssignment = new Transfer(this.drawer.getRunAssignment(),recipient.getSelected().getPosition().toRuntimePosition(personnelActual),location.getSelected(),Global.manager.getScenarioManager().getWorkPlay().getUID());
			this.assignmentSetter.accept(this.transAssignment);
		}
		else
		{
			// The widget listeners are attached further down, so these setSelected and setChecked
			// calls do not write back into the transfer. That is also why the drawer's pitch state
			// is set directly.
			this.location.setSelected(transAssignment.getHandoffLocation());
			this.recipient.setSelected(this.transAssignment.getHandoffRecipient());
			this.isPitch.setChecked(this.transAssignment.isPitch());
			this.drawer.setPitch(this.transAssignment.isPitch());
		}
		
		AssingmentDrawerFilter.setNoDrawAssignment(this.transAssignment);
		
		if(Utils.nonNull(this.assignmentSetter.getOrigin()))
		{
			this.drawer.setOrigin(assignmentSetter.getOrigin());
		}
		
		// Loads the transfer's stored path into the drawer. For a new transfer this replaces the
		// null path used above with the run now held by the Transfer.
		this.drawer.setRunAssignment(editor.getPlay().getUID(),this.transAssignment.getPath(),activePlayer,assignmentSetter.getOrigin());
		this.drawer.setHandoffLocation(this.transAssignment.getHandoffLocation());
		
		this.editor.setFeildListened(false);
		
		this.listener = new UpdateListener()
		{
			@Override
			public void update(int type)
			{
				// Each drawer update rebuilds a GENERAL run from the drawn points and stores it as
				// the transfer's path. The snap settings are then reapplied from the checkbox, and
				// the acting player is kept selected.
				HandoffAssignmentEditor.this.transAssignment.setPath(HandoffAssignmentEditor.this.drawer.constructRun(editor.getPlay().getUID(),Run.RunType.GENERAL,activePlayer));	
				HandoffAssignmentEditor.this.drawer.setDrawSnapLine(snapTo.isChecked());
				HandoffAssignmentEditor.this.drawer.setSnapXY(snapTo.isChecked(),false);
				HandoffAssignmentEditor.this.drawer.setDisabled(false);
				
				editor.getHelper().setDisableAllTemplatePlayers(true);
				Global.ion.setLockedResourceChanged();
				Global.setUser(CoachBucket.getCurrentActPlayer().getPosition());
				editor.setSelected(CoachBucket.getCurrentActPlayer());
				Manager.updateChangeTime();
			}
		};	
	
		this.drawer.addUpdateListener(listener);
		
		clear.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y) 
			{
				// Only the drawn path is erased here. The transfer's path is replaced when the
				// drawer next fires its update listener.
				drawer.clear();
				Global.ion.setLockedResourceChanged();
			}	
		});
		
		this.isPitch.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor) 
			{
				HandoffAssignmentEditor.this.drawer.setPitch(isPitch.isChecked());
				HandoffAssignmentEditor.this.transAssignment.setPitch(isPitch.isChecked());
				Global.ion.setLockedResourceChanged();
			}
		});
		
		this.snapTo.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor) 
			{
				HandoffAssignmentEditor.this.drawer.setDrawSnapLine(snapTo.isChecked());
				HandoffAssignmentEditor.this.drawer.setSnapXY(snapTo.isChecked(),false);
			}
		});
		
		this.recipient.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor) 
			{
				HandoffAssignmentEditor.this.transAssignment.setHandoffRecipient(recipient.getSelected().getPosition());	
				Global.ion.setLockedResourceChanged();
			}
		});
		
		this.location.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor) 
			{
				HandoffAssignmentEditor.this.transAssignment.setHandoffLocation(location.getSelected());
				HandoffAssignmentEditor.this.drawer.setHandoffLocation(location.getSelected());
				Global.ion.setLockedResourceChanged(); 
			}
		});
	
		Table table = new Table(); 
		Table table1 = new Table();
		//recipient
		table.add(recipLbl).left().fill().expand().row();
		// Insets the select box by 10% of the toolbox's maximum width on each side. The location
		// box below uses the same layout.
		table.add(recipient).padLeft(ToolBox.maxWidth * .1f).padRight(ToolBox.maxWidth * .10f).fill().expand().row();
		base.add(table).left().fill().expand().row();
		
		//hand off location
		table1.add(locLbl).left().fill().expand().row();
		table1.add(location).padLeft(ToolBox.maxWidth * .1f).padRight(ToolBox.maxWidth * .10f).fill().expand().row();
		base.add(table1).left().fill().expand().row();
		base.add(isPitch).left().fill().expand().row();
		base.add(snapTo).left().fill().expand().row();
		base.add(clear).left().fill().expand().row();
		
		this.editor.setDescriptive(this.transAssignment);
		
		this.tutorial = new TutorialSequencer(toolBox);
		// The first two steps highlight the recipient and location tables, and the third points at
		// the field. reset terminates this sequence.
		this.tutorial.add("Select the receipt that will be receiving the handoff.", Alert.TableAlert(table, -1, Settings.DEFAULT_BACKGROUND_COLOR),Align.left)
					 .add("Select the orientation of the handoff.", Alert.TableAlert(table1, -1, Settings.DEFAULT_BACKGROUND_COLOR),Align.left)
					 .add("Click anywhere on the field to begin constructing the handoff path.\n- Make sure the red handoff box overlaps the receipant's run path.", Alert.FieldAlert(-1), Align.left);
		
		editor.getHelper().setDisableAllTemplatePlayers(true);
		Global.setUser(CoachBucket.getCurrentActPlayer().getPosition());
		editor.setSelected(CoachBucket.getCurrentActPlayer());
		
		// The snap line follows the checkbox state read here, before snapTo is forced unchecked.
		this.drawer.setDrawSnapLine(snapTo.isChecked());
		this.snapTo.setChecked(false);
	}

	/**
	 * Shows a warning only when the transfer's actor is non-null, the transfer is still among that
	 * actor's assignments, and the recipient's type is not B, WR or TE. checkPlayer holds the
	 * recipient from before the dialog opens.
	 */
	public void handoffPositionCheck()
	{
		final ActivePlayer checkPlayer = this.transAssignment.getHandoffRecipient();
		Player actor = this.transAssignment.getActor();
		
		if(Utils.isNull(actor)){ return; }
		ActivePlayer player = actor.toActivePlayer(); 
		
		// An AtomicBoolean lets the anonymous consumer set a flag that the enclosing method reads
		// afterwards.
		final AtomicBoolean contains = new AtomicBoolean(false);
		
		player.getAssignment().findAndDo(new Predicate2<Assignment>()
		{
			@Override
			public boolean test(Assignment assignment) 
			{ 
				return assignment.equals(HandoffAssignmentEditor.this.transAssignment); 
			}
		},new Consumer2<Assignment>()
		{
			@Override
			public void accept(Assignment assignment)
			{
				contains.set(true);
			}		
		});
		
		if(!contains.get()) 
		{
			return; 
		}
		
		final Dialog2 dialog;
		
		if(!Utils.equals(checkPlayer.getType(), Type.B,Type.WR,Type.TE))
		{
			dialog = new Dialog2("Warning")
			{
				@Override
				protected void result(Object object) 
				{
					boolean result = (Boolean) object;
					
					if(!result)
					{			
						// Cancel restores the recipient captured before the dialog opened, undoing
						// any choice made in the embedded select box. Accept, or Enter, keeps the
						// new choice.
						HandoffAssignmentEditor.this.transAssignment.setHandoffRecipient(checkPlayer.getPosition());
					}
				}
			};
			
			Helper.addCloseButton(dialog);
			dialog.text("You have selected a player to receive the handoff who does not usually carry the ball. Reselect the recipient below or click 'Cancel' to continue.",Align.center);
			// Adding the recipient select box to the dialog detaches it from its panel table,
			// because a scene2d actor has only one parent. Its change listener still updates the
			// transfer.
			dialog.getContentTable().add(this.recipient);
			dialog.button("Accept",true);
			dialog.button("Cancel",false);
			dialog.setCloseOnEscape();
			dialog.key(Input.Keys.ENTER, true);
			dialog.setCloseOnScreenClick();
			CoachBucket.showDialog(dialog);
		}	
	}
	
	@Override
	public void reset()
	{
		this.tutorial.terminate();
		AssignmentDrawer.revertFilters();
		this.drawer.dispose();
		this.drawer.removeUpdateListener(this.listener);
		this.drawer.clear();
		this.drawer.setOn(false);
		editor.getHelper().setDisableAllTemplatePlayers(false);
		
		editor.getHelper().setDisableAllWorkingPlayers(false);
		
		if(isValidHandoff)
		{
			new Task()
			{
				@Override
				public void action() 
				{
					handoffPositionCheck();
				}
			};
		}
		
		isValidHandoff = true;
	}
}
