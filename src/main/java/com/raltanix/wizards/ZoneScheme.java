/*
 * Builds a wizard dialog that turns a chosen set of offensive players and a few settings into zone
 * blocking assignments for the working play. The constructor lays out the player picker, the zone,
 * run direction and second level select boxes, and the buttons. The picker callback keeps
 * selectedPlayersMap matched to the checked players. Choosing a second level option swaps in a
 * man-reference or ID-system creator, and either may gate Finish. Finish builds the assignment
 * map, which also sets the center and side lists that getIndex reads, and passes it with a
 * finalizer to an OverwriteWarning.
 */
package com.raltanix.wizards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.Blocking;
import com.raltanix.assignment.Run;
import com.raltanix.assignment.Transfer;
import com.raltanix.bearing.Conx;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.SubModeType;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.MessageBox;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.toolBox.AssignmentToolBox;
import com.raltanix.toolBox.ToolBoxEditor;
import com.raltanix.tutorial.TutorialButton;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.QuickSort;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;

public class ZoneScheme extends PlayEditorWizardDialog
{
	/**
	 * Used as the group name for the base dialog and again for the OverwriteWarning created on
	 * Finish.
	 */
	public static final String GROUP_NAME = "Zone Scheme";
	public static final String SECOND_LEVEL_ASSIGNMENT = "Select what type of second level scheme you would like to use";
	public static final String RUN_DIRECTION_DESCRIPTION = "This sets the run direction of the play";
	/**
	 * Index 1, "Outside", is the value every zone check compares against, ignoring case; any other
	 * selection is treated as the inside scheme.
	 */
	private static final String ZONES[] = new String[] { "Inside", "Outside" };
	/**
	 * setupSecondaryTable matches on indexes 1 and 2, so the order matters; index 0, "None",
	 * installs no second level creator.
	 */
	private static final String SECOND_LEVEL_OPTIONS[] = new String[] { "None", "Player Reference", "ID System" };
	
	/**
	 * Set by setupSecondaryTable and null for "None" or before any choice is made; in that case
	 * linemen get only the zone block.
	 */
	private AssignmentCreator<Blocking> assignmentCreator;
	/**
	 * Filled by splitRightLeftList each time the map is built, and read by getIndex.
	 */
	private ActivePlayer centerPlayer;
	private Table playerTable = new Table();
	private Table secondaryAssignmentCreatorTable = new Table();
	private ArrayList2<ActivePlayer> selectedPlayers = new ArrayList2<>();
	/**
	 * Both lists are cleared and refilled on each map build, and the center player is in neither
	 * of them.
	 */
	private ArrayList2<ActivePlayer> playersToTheRight = new ArrayList2<>(), playersToTheLeft = new ArrayList2<>();
	/**
	 * Holds one entry per checked player; the value is true when that player's position type is
	 * OL.
	 */
	private HashMap2<ActivePlayer, Boolean> selectedPlayersMap = new HashMap2<>();
	public final UUID ASSIGNMENT_ID = Global.getUID();
	
	private PlayEditor2 editor;
	// primary table
	private MessageBox messageBox;
	private TextButton cancelBtn, setBtn;
	// advanced settings area
	private Table advArea;
	private TutorialButton info;
	private TextButton advBtn;
	private Table advancedTlb, advancedTlbFS;
	private SelectBox<DirID> runDirBox;
	private SelectBox<String> zoneBox;
	private SelectBox<String> secondLevel;
	private PlayEditorWizard playEditorWizard;
	
	
	/**
	 * Instantiates a new zone scheme.
	 *
	 * @param playEditor2 the play editor 2
	 */
	public ZoneScheme(PlayEditor2 playEditor2, PlayEditorWizard playEditorWizard)
	{
		super(playEditor2, SubModeType.Zone_Blocking_Scheme_Wizard, "Zone Scheme Wizard", GROUP_NAME, playEditorWizard);
		this.editor = playEditor2;
		this.playEditorWizard = playEditorWizard;
		messageBox = new MessageBox("", ActorCreator.Font.Regular, 500);
		messageBox.setTextColor(Color.RED);
		// The label is "Back" when a parent wizard exists to return to, and "Cancel" otherwise.
		cancelBtn = ActorCreator.TextButton(Utils.nonNull(this.playEditorWizard) ? "Back" : "Cancel", ActorCreator.Font.Regular_Bold, "Closes the window, no changes will occur.");
		setBtn = ActorCreator.TextButton("Finish", ActorCreator.Font.Regular_Bold, "Sets up the zone scheme.");
		Table topDivider = new Table(), bottomDivider = new Table();
		Table sideDivider = new Table();
		Table runDirRow = new Table();
		Table zoneRow = new Table();
		Table buttonRow = new Table();
		Table secondLevelRow = new Table();
		advArea = new Table();
		info = new TutorialButton();
		info.setMessage("Q: What is the difference between male spaghetti and female spaghetti? \n\n\n A: Meatballs.");
		advBtn = ActorCreator.TextButton("More Options", ActorCreator.Font.Regular_Bold, "Displays advanced options");
		advancedTlb = new Table();
		advancedTlbFS = new Table();

		topDivider.setBackground(Helper.getDrawble(Color.BLACK));
		bottomDivider.setBackground(Helper.getDrawble(Color.BLACK));
		sideDivider.setBackground(Helper.getDrawble(Color.BLACK));
		
		Label playersLabel = ActorCreator.Label("Players in the Zone Scheme:", ActorCreator.Font.Regular_Bold);
		Label paramsLabel = ActorCreator.Label("Zone Scheme Parameters:", ActorCreator.Font.Regular_Bold);		
		Label runDirLabel = ActorCreator.Label("Run Direction:", ActorCreator.Font.Regular_Bold);
		Label zoneLabel = ActorCreator.Label("Zone Scheme:", ActorCreator.Font.Regular_Bold);
		Label secondLevelLabel = ActorCreator.Label("Second Level Scheme:", ActorCreator.Font.Regular_Bold);
		
		runDirBox = ActorCreator.SelectBox(ActorCreator.Font.Regular, RUN_DIRECTION_DESCRIPTION, "Run Direction:");
		runDirBox.setItems(new DirID[] { DirID.O_PS, DirID.O_BS, DirID.Right, DirID.Left, DirID.Field, DirID.Boundary });
		// The default run direction is O_PS until the user picks another.
		runDirBox.setSelected(DirID.O_PS);
		zoneBox = ActorCreator.SelectBox(ActorCreator.Font.Regular, RUN_DIRECTION_DESCRIPTION, "Run Direction:");
		secondLevel = ActorCreator.SelectBox(ActorCreator.Font.Regular, SECOND_LEVEL_ASSIGNMENT, "Second Level");
		zoneBox.setItems(ZONES);
		secondLevel.setItems(SECOND_LEVEL_OPTIONS);
		
		// Any change of second level selection rebuilds the secondary area from scratch.
		secondLevel.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				setupSecondaryTable(secondLevel.getSelected());
				
			}
		});
		// The callback gets a checked flag in args[0] and the player in args[1]. Checking puts the
		// player into selectedPlayersMap with its OL flag, and unchecking removes it, so the map
		// follows the picker.
		super.setPlayers(11, playerTable, DirID.Offense, selectedPlayers, false, null, new Consumer2<Object[]>() {

			@Override
			public void accept(Object[] args) {
				ActivePlayer player = (ActivePlayer)args[1];
				if ((boolean)args[0]) {
					boolean isOL = Utils.equals(player.getPosition().getType(), com.raltanix.bearing.Type.OL);	
					selectedPlayersMap.put(player, isOL);
				} else
					selectedPlayersMap.remove(player);
				
			}
		}, Loc.C, Loc.RG, Loc.LG, Loc.RT, Loc.LT);
		super.getContentTable().add(playersLabel).left().padTop(10).colspan(4);
		super.getContentTable().add(info).padRight(15).colspan(1).row();
		super.getContentTable().add(playerTable).pad(5, 30, 0, 30).colspan(5).row();
		super.getContentTable().add(topDivider).expand().fill().minHeight(2).maxHeight(2).padRight(10).padLeft(10).colspan(5).row();
		super.getContentTable().add(paramsLabel).left().colspan(5).row();
		info.setVisible(false);
		zoneRow.add(zoneLabel);
		zoneRow.add(zoneBox);
		super.getContentTable().left().add(zoneRow).expand().fill();
		runDirRow.add(runDirLabel);
		runDirRow.add(runDirBox);
		super.getContentTable().left().add(runDirRow).expand().fill();
		
		secondLevelRow.add(secondLevelLabel);
		secondLevelRow.add(secondLevel);
		super.getContentTable().left().add(secondLevelRow).expand().fill().row();
		// Spanning the content table's current column count lets the secondary creator use the
		// full width.
		super.getContentTable().add(secondaryAssignmentCreatorTable).expand().fill().colspan(super.getContentTable().getColumns());
		advBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				setupAdvancedTable();
				refresh();
			}
		});

		super.getContentTable().add(advArea).colspan(5).row();
		// The bottom divider is held to at least 40% of the UI camera's viewport width, which sets
		// a minimum width for the dialog.
		super.getContentTable().add(bottomDivider).expand().fill().minHeight(5).maxHeight(5).minWidth(Global.ui.getCamera().viewportWidth * .4f).padRight(10).padLeft(10).colspan(super.getContentTable().getColumns()).row();
		super.getContentTable().add(messageBox).expand().fill().colspan(5).row();
		// Both buttons take the wider of the two widths so they come out the same size.
		buttonRow.add(cancelBtn).width(Math.max(cancelBtn.getWidth(), setBtn.getWidth())).colspan(5);
		buttonRow.add(setBtn).width(Math.max(cancelBtn.getWidth(), setBtn.getWidth())).colspan(5).row();
		super.getContentTable().add(buttonRow).expand().fill().colspan(super.getContentTable().getColumns()).row();
		
		cancelBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The dialog is removed first, and then the parent wizard, if one exists, is shown
				// again on the coach stage.
				ZoneScheme.this.remove();
				if (Utils.nonNull(playEditorWizard))
					playEditorWizard.show(CoachBucket.getStage());
			}
		});
		
		setBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {							
				ZoneScheme.this.remove();
				// The map is built at this moment, so later edits in the dialog have no effect on
				// the assignments passed to the warning.
				OverwriteWarning warning = new OverwriteWarning(editor, createAssignmentMap(), Global.manager.getScenarioManager().getWorkPlay(), GROUP_NAME, ZoneScheme.this, getFinalizer(), ZoneScheme.this.playEditorWizard);
			}
		});
		
		super.finish();
	}
	
	/**
	 * Sets up the secondary table for the selected second level scheme.
	 *
	 * @param name the selected second level option
	 */
	public void setupSecondaryTable(String name)
	{
		// Each rebuild re-enables Finish and clears the message, so choosing "None" always leaves
		// Finish usable.
		assignmentCreator = null;
		secondaryAssignmentCreatorTable.clear();
		Helper.deactivate(setBtn, false);
		messageBox.setText("");
		if (SECOND_LEVEL_OPTIONS[1].equals(name)) {
			// The anonymous creator reads the dialog's live state on each call: the current run
			// direction, the zone box, and the key view of selectedPlayersMap.
			ManSecondLevelAssignmentCreator creator = new ManSecondLevelAssignmentCreator() {
				
				@Override
				public DirID getDirection() {
					return getRunDirection();
				}
		
				@Override
				public boolean isOutSideZone() {
					return zoneBox.getSelected().equalsIgnoreCase(ZONES[1]) ? true : false;
				}
	
				@Override
				public Collection<ActivePlayer> getSelectedPlayers() {
					return selectedPlayersMap.keySet();
				}
		
			};
			
			assignmentCreator = creator;
			secondaryAssignmentCreatorTable.add(creator).fill();
		} else if (SECOND_LEVEL_OPTIONS[2].equals(name)) {
			// Finish stays disabled until the creator's validator reports that a reference exists.
			// The validator enables or disables the button and sets or clears the prompt to match.
			IDSystemAssignmentCreator creator = new IDSystemAssignmentCreator(this) {
				
				@Override
				public int getIndex(ActivePlayer player) {
					// Delegates to the dialog's getIndex, which depends on centerPlayer and the
					// side lists, so it is only meaningful after createAssignmentMap has split the
					// players.
					return ZoneScheme.this.getIndex(player);
				}

				@Override
				public void validator(boolean hasReference) {
					Helper.deactivate(setBtn, !hasReference);
					String text = hasReference ? "" : "Please select an ID System";
					messageBox.setText(text);
				}

			};
			assignmentCreator  = creator;
			secondaryAssignmentCreatorTable.add(creator).fill();
			// Starts disabled, with the prompt shown, until the validator first reports a
			// reference.
			Helper.deactivate(setBtn, true);
			messageBox.setText("Please select an ID System");
			
		}
		
		// Refreshes the dialog so it lays out again around the new secondary contents.
		super.refresh();
	}
	
	
	private void setupAdvancedTable()
	{
		
		
		// The button's checked state decides the result. Checked shows advancedTlb with the "Less
		// Options" label. Unchecked detaches both advanced tables and resets the area, which
		// collapses it.
		if (advBtn.isChecked()) {
			advBtn.setText("Less Options");
			advArea.reset();
			advArea.add(advancedTlb).row();
		} else {
			advBtn.setText("More Options");
			advancedTlb.remove();
			advancedTlbFS.remove();
			advArea.reset();
		}
		
	}
	
	/**
	 * Creates the assignment map.
	 *
	 * @return the hash map 2
	 */
	private HashMap2<Loc, ArrayList2<Assignment>> createAssignmentMap() {
		HashMap2<Loc, ArrayList2<Assignment>> assignmentMap = new HashMap2<>();
		// The lists are cleared first because splitRightLeftList only appends to them.
		playersToTheLeft.clear();playersToTheRight.clear();
		splitRightLeftList(selectedPlayersMap.keySet());
		for (Map.Entry<ActivePlayer, Boolean> entry: selectedPlayersMap.entrySet()) {
			ArrayList2<Assignment> assignments = new ArrayList2<>();
			// B players get a run, and a QB gets a handoff only when a B is also selected. All
			// other players get a zone block, plus a second level block when a creator supplies
			// one. For example, selecting C, LG, QB and one B gives C and LG a zone block each,
			// the QB a Transfer to the B, and the B a Run.
			if (entry.getKey().getPosition().getType() == com.raltanix.bearing.Type.B) 
				assignments.add(createRunAssignment(entry.getKey()));	
			else if (entry.getKey().getPosition().getType() == com.raltanix.bearing.Type.QB) {
				Transfer handoff = createHandoffAssignment(entry.getKey());
				if (Utils.nonNull(handoff))
					assignments.add(handoff);
			}
			else {
				assignments.add(createZoneBlockingAssignment(entry.getKey()));
				// The second level block is built from the working play for this player, and it is
				// null when no creator is set.
				Blocking blocking = Utils.nonNull(assignmentCreator) ? assignmentCreator.getAssignment(Global.manager.getScenarioManager().getWorkPlay(), entry.getKey()) : null;
				if (Utils.nonNull(blocking))
					assignments.add(blocking);
			} 
			// Entries are keyed by the player's position Loc, not by the player.
			assignmentMap.put(entry.getKey().getPosition(), assignments);
		}
		
		return assignmentMap;
	}

	/**
	 * Split right left list. The player nearest the ball becomes the center player.
	 *
	 * @param playerCollection the selected players
	 */
	private void splitRightLeftList(Collection<ActivePlayer> playerCollection)
	{
		ArrayList2<ActivePlayer> players = new ArrayList2<>(playerCollection);
		// Sorted by distance to Loc.Ball, as described above, so that index 0 is the nearest
		// player.
		QuickSort.sort(players, new DistanceSorter(Loc.Ball, true, true, true));
		// An empty selection leaves no center player. After the sort by distance to Loc.Ball,
		// index 0 is the nearest player, and that player goes into neither side list.
		this.centerPlayer = players.isEmpty() ? null : players.remove(0);
		for (ActivePlayer player: players) {
			// The side comes only from the player's x position, and any direction other than Right
			// puts the player in the left list.
			DirID direction = Location.getDirToBall(player.getX());
			if (Utils.equals(DirID.Right, direction))
				playersToTheRight.add(player);
			else
				playersToTheLeft.add(player);
		}
		
	}
	
	

	/**
	 * Gets the index. The center player is 0, the others count outward from the center on their side.
	 *
	 * @param player the player
	 * @return the index
	 */
	private int getIndex(ActivePlayer player)
	{
		// Compares positions rather than player objects. Since indexOf returns -1 for the list a
		// player is not in, the inner max gives the real index. For example, with the right list
		// [RG, RT], RT gives max(1, -1) + 1 = 2. A player in neither list gives max(-1, -1) + 1 =
		// 0.
		if (Utils.equals(player.getPosition(), centerPlayer.getPosition()))
			return 0;
		else return Math.max(0, Math.max(playersToTheRight.indexOf(player), playersToTheLeft.indexOf(player)) + 1);
	}

	/**
	 * Creates the run assignment.
	 *
	 * @param player the player
	 * @return the run
	 */
	private Run createRunAssignment(ActivePlayer player)
	{
		PlayerPoint startPoint = player.getLocation(new PlayerPoint());
		// A non-QB ends at FID.C converted for the run direction when the zone is Outside, and at
		// FID.A otherwise. A QB's end point is its own start point.
		PlayerPoint endPoint = player.getPosition().getType() != com.raltanix.bearing.Type.QB ? zoneBox.getSelected().equalsIgnoreCase(ZONES[1]) ? Location.convertFIDtoLoc(FID.C, Location.getDirection(getRunDirection())).getLocation(new PlayerPoint()) : Location.convertFIDtoLoc(FID.A, Location.getDirection(getRunDirection())).getLocation(new PlayerPoint()) : startPoint;
		// The connection ties the player's position to the end point under the working scheme's
		// UID.
		Conx conx = new Conx(player.getPosition(), endPoint, Global.manager.getScenarioManager().getWorkingScheme().getUID());
		return new Run(player.getSide(), Run.RunType.RUN, conx, Global.manager.getScenarioManager().getWorkPlay().getUID());
	}
	
	private Blocking createZoneBlockingAssignment(ActivePlayer player) {
		// The block type comes from the editor's play type, and the block runs in the selected run
		// direction under the working scheme's UID.
		Blocking.Block_Type_Code code = editor.getPlayType().BLOCK_TYPE;
		UUID uid = editor.getWorkingScheme().getUID();
		Blocking blocking = new Blocking(code, getRunDirection(), uid);
		// Every zone block is linked with the next one, and only the Outside scheme also marks it
		// as a reach block.
		blocking.setLinkWithNext(true);
		if (zoneBox.getSelected().equalsIgnoreCase(ZONES[1]))
			blocking.setReachBlock(true);
		return blocking;
	}

	/**
	 * Creates the handoff assignment.
	 *
	 * @param player the player
	 * @return the transfer
	 */
	private Transfer createHandoffAssignment(ActivePlayer player)
	{
		ActivePlayer handOffRecipient = getHandOffRecipient();
		
		// getHandOffRecipient returns null when no B is selected, and then no handoff is made.
		if (handOffRecipient == null)
			return null;
		// Wraps the QB's own Run, which ends at its start point, together with the recipient's
		// position and a front handoff location.
		return new Transfer(createRunAssignment(player), handOffRecipient.getPosition(), Transfer.HandoffLocation.Front, Global.manager.getScenarioManager().getWorkPlay().getUID());
	}

	/**
	 * Gets the hand off recipient.
	 *
	 * @return the hand off recipient
	 */
	private ActivePlayer getHandOffRecipient()
	{
		// Returns the first B that the map's iteration yields, so with several Bs selected, which
		// one receives the ball depends on that iteration order.
		for (Map.Entry<ActivePlayer, Boolean> entry: selectedPlayersMap.entrySet()) {
			if (entry.getKey().getPosition().getType() == com.raltanix.bearing.Type.B)
				return entry.getKey();
		}
		return null;
	}

	/**
	 * Gets the run direction.
	 *
	 * @return the run direction
	 */
	public DirID getRunDirection()
	{
		// Read again at each call, so every assignment uses the direction selected when Finish is
		// pressed.
		return runDirBox.getSelected();
	}
	
	/**
	 * Gets the finalizer.
	 *
	 * @return the finalizer
	 */
	private Processor getFinalizer()
	{
		// When run, the processor resets the toolbox editor if there is one, calls
		// Global.setUser(null), disposes the toolbox editor and sends the toolbox home. It does
		// nothing when there is no assignment toolbox.
		return new Processor() {
			public void process() {
				AssignmentToolBox assignmentToolBox = editor.getToolBox().getAssignmentToolBox();
				if (Utils.nonNull(assignmentToolBox)) {
					ToolBoxEditor toolBoxEditor = assignmentToolBox.getToolBoxEditor();
					if (Utils.nonNull(toolBoxEditor))
						toolBoxEditor.reset();
					Global.setUser(null);
					assignmentToolBox.disposeToolBoxEditor();
					editor.getToolBox().goHome();
				}

			}
		};
		
	}

}
