/*
 * Manages the formation editor's on-field player figures and turns the user's drags into stored
 * alignments. Working-side figures in playersMap react to clicks and drags, while figures for the
 * opposite side in templateMap are always disabled. During a drag the player stops redrawing his
 * own figure and a snap line is shown. On release an Alignment is built, either snapped to the
 * nearest mark within a yard or tied to the ball, and pushed through setAlignment into the
 * formation, and the player is then reselected so the tool kit refills.
 * generatePreExistingLocations must run first, because locking, coloring, labels and selection all
 * work from the keys of playersMap.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.NumberSystem;
import com.raltanix.graphics.UIObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.PlayerPersonnelAlignmentException;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Builds and tracks the formation editor's player figures: one UIObject per working-side player,
 * keyed by position, plus greyed template figures for the opposing side. It keeps the selection and
 * fills the editor's tool kit from the selected alignment, turns a dragged figure into a new
 * alignment (snapped to the nearest gap, technique or field mark while snapping is on), and holds
 * the per-player locks and auto-set flags.
 */
public class FormationEditorHelper {

	/**
	 * Most eligible receivers a formation may have.
	 */
	public static final int MAX_ELIGIBLE = 5;
	/**
	 * Center text of an eligible figure.
	 */
	private static final String ELIGIBLE_MARK = "E";
	/**
	 * Indices of the flags returned by isAutoSet.
	 */
	private static final int AUTO_DESCRIPTION = 0, AUTO_DEPTH = 1;

	/**
	 * Positions of the edited formation's players, the player references an alignment can use.
	 */
	public final ArrayList2<Loc> alignments = new ArrayList2<>();

	/**
	 * Editor whose formation, working side and tool kit widgets this helper reads and fills. Every
	 * tool kit update goes through it.
	 */
	private final FormationEditor editor;
	/**
	 * Working-side figures keyed by player position. The map is rebuilt by
	 * generatePreExistingLocations, and its keys drive locking, coloring, labels and eligibility
	 * counting.
	 */
	private final HashMap2<Loc, UIObject> playersMap = new HashMap2<>();
	/**
	 * Opposite-side figures keyed by position. They are never draggable and are filled only while
	 * the template collection is non-empty.
	 */
	private final HashMap2<Loc, UIObject> templateMap = new HashMap2<>();
	/**
	 * Per-position flag pairs indexed by AUTO_DESCRIPTION and AUTO_DEPTH. Entries survive figure
	 * rebuilds and are created on a first build or lazily by getFlags; isAuto reads a missing
	 * entry as false.
	 */
	private final HashMap2<Loc, boolean[]> autoSet = new HashMap2<>();
	/**
	 * Locked by the user or removed from the formation.
	 */
	private final Set<Loc> locked = new HashSet<>();
	/**
	 * Players of the working side that come from an alternate formation; recomputed, never edited.
	 */
	private final Set<Loc> alternate = new HashSet<>();
	/**
	 * Marks a dropped figure may snap to, filled by setSnapToAlignments. While this is empty, no
	 * drop snaps even with snapping on.
	 */
	private final ArrayList2<Loc> snapTargets = new ArrayList2<>();
	/**
	 * Non-null copy of the last template collection. Whether it is empty decides if template
	 * figures exist.
	 */
	private Collection<KeyBump> template = new ArrayList2<>();
	/**
	 * Either a figure from playersMap or null. removeFigures resets it because the old figures are
	 * discarded.
	 */
	private UIObject selected;
	/**
	 * False until set. While false, findSnapTarget returns null, so every drop aligns to the ball.
	 */
	private boolean snapToAlignment;

	/**
	 * Only stores the editor. No figures exist until generateLocations or
	 * generatePreExistingLocations runs.
	 */
	public FormationEditorHelper(FormationEditor editor) {
		this.editor = editor;
	}

	/**
	 * Depth of a field y off the side's line of scrimmage in yards, the inverse of how an
	 * Alignment places its losDepth.
	 */
	public static float getLosDepth(DirID side, float y) {
		// Offense and defense each measure from their own line-of-scrimmage y, so the same field y
		// gives different depths for each side.
		float los = side.isOffense() ? Global.ball.getLOSOffenseY() : Global.ball.getLOSDefenseY();
		// Example: with the line at y 100 and a yard length of 10, a y of 130 gives 3 yards and a
		// y of 80 gives -2.
		return (y - los) / Global.field.getYardLength();
	}

	//
	// Figures
	//

	/**
	 * Builds a figure for every player of the personnel (all players of the formation when it is
	 * null) with the alignments they already have. Locks and auto-set flags are kept, so a rebuild
	 * (undo, camera flip) does not lose them.
	 */
	public void generatePreExistingLocations(Formation formation, Personnel personnel) {
		// Old figures and the selection go first, so no stale figures or listeners stay on the
		// stage.
		removeFigures();
		// One NumberSystem is shared by every figure built in this pass.
		NumberSystem numbers = new NumberSystem();
		// With personnel, only the positions it maps get figures; otherwise every player position
		// of the formation does.
		Collection<Loc> positions = Utils.nonNull(personnel) ? personnel.getMap().keySet() : formation.getPositionsofPlayers();
		for (Loc loc : positions) {
			ActivePlayer player = Global.manager.postSnapMng.getPlayer(loc);
			// A position with no live player in the post-snap manager gets no figure.
			if (Utils.isNull(player)) {
				continue;
			}
			playersMap.put(loc, createFigure(player, numbers, true));
			// Flags from an earlier build are kept. Only new positions get defaults derived from
			// their current alignment.
			if (!autoSet.containsKey(loc)) {
				autoSet.put(loc, defaultFlags(player.getAlignment()));
			}
		}
		// alignments lists every player position of the formation, including ones skipped above
		// for lacking a player.
		alignments.clear();
		alignments.addAll(formation.getPositionsofPlayers());
		// This must follow the build above, since it locks and colors figures by the keys of
		// playersMap.
		lockAlternateFormationAlignments();
		updateNamesAndEligiblity();
	}

	/**
	 * For a new formation: builds the figures and aligns every player to the ball where he stands,
	 * storing those alignments as the formation's defaults.
	 */
	public void generateLocations(Formation formation, Personnel personnel) {
		// Builds the figures and flags first; the loop below then replaces each player's
		// alignment.
		generatePreExistingLocations(formation, personnel);
		for (Map.Entry<Loc, UIObject> entry : playersMap.entrySet()) {
			ActivePlayer player = entry.getValue().getActivePlayer();
			// The alignment comes from the figure's current field position relative to the ball,
			// so the player stays where he stands.
			Alignment alignment = createAlignment(entry.getValue(), Loc.Ball);
			// The formation is remapped before the figure gets the alignment, so both hold the
			// same object.
			formation.reMapPlayer(alignment);
			entry.getValue().setAlignment(alignment);
			// Flags are recomputed from the new alignment. createAlignment has already used the
			// old auto-depth flag to decide whether losDepth is kept.
			autoSet.put(entry.getKey(), defaultFlags(alignment));
			// Builds a PlaybookInfo from the player's own and stores it as the formation's default
			// for that position under this personnel.
			PlaybookInfo info = SaveSpecificationModel.createTypeSpecificPlaybookInfo(formation, player.getPlaybookInfo());
			formation.setDefaultMappedValue(personnel, info.getPosition(), info);
		}
		alignments.clear();
		alignments.addAll(formation.getPositionsofPlayers());
		// The players only count as part of the formation once their defaults are stored.
		lockAlternateFormationAlignments();
		updateNamesAndEligiblity();
	}

	/**
	 * Greyed, untouchable figures for the aligned players of the side opposite the working side.
	 */
	public void createTemplateFigures() {
		// Old template figures are removed before the rebuild, so repeated calls never stack
		// figures.
		clearTemplate();
		NumberSystem numbers = new NumberSystem();
		// Players of the side opposite the working side. Null or unaligned players get no figure.
		for (ActivePlayer player : Global.manager.postSnapMng.getPlayers(editor.getWorkingSide().getOpposite(), new ArrayList2<ActivePlayer>())) {
			if (Utils.nonNull(player) && player.isAligned()) {
				templateMap.put(player.getPosition(), createFigure(player, numbers, false));
			}
		}
		// Gives the new template figures their greyed color.
		resetColors();
	}

	/**
	 * Keeps the template formations and shows their figures; an empty template removes them.
	 */
	public void setTemplate(Collection<KeyBump> template) {
		// The collection is copied, so later changes by the caller have no effect here; null
		// counts as empty.
		this.template = Utils.isNull(template) ? new ArrayList2<KeyBump>() : new ArrayList2<KeyBump>(template);
		if (this.template.isEmpty()) {
			clearTemplate();
		} else {
			createTemplateFigures();
		}
	}

	public void clearTemplate() {
		for (UIObject figure : templateMap.values()) {
			figure.remove();
		}
		templateMap.clear();
	}

	/**
	 * Rebuilds every figure, keeping the selection; a null template leaves no template figures.
	 */
	public void reDrawPlayers(Formation formation, Collection<KeyBump> template) {
		// The selection is saved as a position because the rebuild discards the selected figure.
		Loc selection = getSelectedPosition();
		// Personnel is read from the scenario for the formation's side, so only the players it
		// maps are drawn.
		generatePreExistingLocations(formation, Global.manager.getScenarioManager().getPersonnel(formation.getSide()));
		setTemplate(template);
		if (Utils.nonNull(selection)) {
			// Reselecting refills the tool kit. If the position no longer has a figure, the
			// selection is cleared instead.
			setSelected(selection);
		}
	}

	/**
	 * Removes every figure and forgets the selection, locks and flags.
	 */
	public void clear() {
		// Unlike generatePreExistingLocations, this also forgets the flags and locks.
		removeFigures();
		clearTemplate();
		alignments.clear();
		autoSet.clear();
		locked.clear();
		alternate.clear();
		hideSnapLine();
	}

	/**
	 * Links each figure to the player now at its position again, e.g. after the scenario changed.
	 */
	public void remapPlayers() {
		// Each position's current player is given back the existing figure, so a player object now
		// at that position drives it.
		remap(playersMap);
		remap(templateMap);
	}

	/**
	 * After a scenario change: relinks and moves the figures, recomputes which players come from
	 * alternate formations and refreshes the template figures and labels.
	 */
	public void scenarioPlayerUpdate() {
		remapPlayers();
		for (UIObject figure : playersMap.values()) {
			// Visibility follows the global draw-players switch as it stands at this update.
			figure.setVisible(MentalRep.DRAW_PLAYERS);
		}
		// Personnel is read again here, so which players count as alternate may change.
		lockAlternateFormationAlignments();
		if (!template.isEmpty()) {
			createTemplateFigures();
		}
		// A null alignment moves everything without touching the tool kit distances.
		refreshLocations(null);
		updateNamesAndEligiblity();
	}

	/**
	 * Moves every player and figure to its alignment; when the given alignment is the selected
	 * player's, the tool kit distances follow too.
	 */
	public void refreshLocations(Alignment alignment) {
		moveToAlignments(playersMap);
		moveToAlignments(templateMap);
		// The tool kit is refreshed only when the changed alignment belongs to the selected
		// player, so editing another player leaves the shown distances alone.
		if (Utils.nonNull(alignment) && Utils.nonNull(selected) && Utils.equals(alignment.getRuntimePositon(), getSelectedPosition())) {
			setToolKitDistances(alignment);
		}
	}

	public void updateActivePlayerLocation(Alignment alignment) {
		if (Utils.isNull(alignment)) {
			return;
		}
		ActivePlayer player = Global.manager.postSnapMng.getPlayer(alignment.getRuntimePositon());
		if (Utils.nonNull(player)) {
			player.setLocation(alignment.getLocation(true, new PlayerPoint()), true);
		}
	}

	public HashMap2<Loc, UIObject> getPlayersMap() {
		return playersMap;
	}

	/**
	 * Where the editor shows the position: its figure when there is one, else the field.
	 */
	public PlayerPoint getInternalLocation(Loc loc) {
		// A working figure takes precedence over a template figure at the same position.
		UIObject figure = playersMap.containsKey(loc) ? playersMap.get(loc) : templateMap.get(loc);
		if (Utils.nonNull(figure)) {
			// The figure's position is used, not the player's stored location, so a figure
			// mid-drag reports where it is shown.
			return new PlayerPoint(figure.getFeildPosition(new Vector2()));
		}
		// With no figure at all, the position is resolved on the field itself.
		return loc.getLocation(new PlayerPoint());
	}

	/**
	 * Lets the players' positions cheat toward their targets (the default) or keeps them exactly on
	 * their alignments.
	 */
	public void setCheatLocationMovement(boolean cheat) {
		// Applies to every player of both sides, not only those with figures.
		for (ActivePlayer player : Global.manager.postSnapMng.getAllPlayers()) {
			player.setCheatLocation(cheat);
		}
	}

	//
	// Alignments
	//

	/**
	 * An alignment of the figure's player to the reference at the figure's field position, in the
	 * formation's style. Its depth follows the line of scrimmage only while auto depth is on for
	 * the player; its name, eligibility and description carry over from the current alignment.
	 */
	public Alignment createAlignment(UIObject figure, Loc reference) {
		ActivePlayer player = figure.getActivePlayer();
		Loc position = player.getPosition();
		PlayerPoint at = new PlayerPoint(figure.getFeildPosition(new Vector2()));
		Formation formation = editor.getFormation();
		// Without a formation the style defaults to Right.
		DirID style = Utils.nonNull(formation) ? formation.getStyle() : DirID.Right;
		// Depth from the line of scrimmage is always computed here and is removed just below when
		// auto depth is off.
		Alignment alignment = new Alignment(position, reference, at, getLosDepth(position.getSide(), at.y), formation, style, null);
		// With auto depth off, losDepth is null, so the alignment takes its depth from its
		// reference instead.
		if (!isAuto(position, AUTO_DEPTH)) {
			alignment.setLosDepth(null);
		}
		// Copying after construction means the name, eligibility, box permission and description
		// survive every drag.
		carryOver(player.getAlignment(), alignment);
		return alignment;
	}

	/**
	 * Gives the player the alignment and moves him onto it.
	 *
	 * @throws PlayerPersonnelAlignmentException when the players would reference each other; then
	 *                                           nothing changes
	 */
	public void setAlignment(Alignment alignment) throws PlayerPersonnelAlignmentException {
		Loc position = alignment.getRuntimePositon();
		Formation formation = editor.getFormation();
		// With a formation, the alignment goes through reMapPlayer, which can throw before any
		// figure changes. Without one, the player is given it directly.
		if (Utils.nonNull(formation)) {
			formation.reMapPlayer(alignment);
		} else {
			Global.manager.postSnapMng.getPlayer(position).setAlignment(alignment);
		}
		// Auto description regenerates the text after mapping, so a dragged player's description
		// follows his new spot.
		if (isAuto(position, AUTO_DESCRIPTION)) {
			alignment.setDescription(alignment.generateDescription(true));
		}
		// A template or missing position has no working figure; only the player is moved.
		UIObject figure = playersMap.get(position);
		if (Utils.nonNull(figure)) {
			figure.setAlignment(alignment);
		}
		updateActivePlayerLocation(alignment);
		// Only the selected player's alignment is pushed into the tool kit widgets.
		if (Utils.nonNull(figure) && figure == selected) {
			editor.setAlignment(alignment);
			editor.setDescriptive(alignment);
		}
		// Marks a change after every alignment update that gets this far.
		Manager.updateChangeTime();
	}

	public void setDescription(Loc position, String description) {
		Alignment alignment = getAlignment(position);
		if (Utils.nonNull(alignment)) {
			alignment.setDescription(description);
		}
	}

	public void setAutoSetDescription(Loc position, boolean auto) {
		// getFlags creates default flags when none exist, so this never writes to a missing entry.
		getFlags(position)[AUTO_DESCRIPTION] = auto;
	}

	/**
	 * With auto depth the player's depth is measured from the line of scrimmage, so he keeps it
	 * when the ball moves; without it the depth is relative to his reference.
	 */
	public void setAutoSetY(Loc position, boolean auto) throws PlayerPersonnelAlignmentException {
		getFlags(position)[AUTO_DEPTH] = auto;
		ActivePlayer player = Global.manager.postSnapMng.getPlayer(position);
		Alignment alignment = Utils.isNull(player) ? null : player.getAlignment();
		if (Utils.isNull(alignment)) {
			return;
		}
		// Turning auto depth on records the player's current depth from the line, for example 3
		// yards; turning it off stores null.
		alignment.setLosDepth(auto ? Float.valueOf(getLosDepth(player.getSide(), player.getLocation(new PlayerPoint()).y)) : null);
		// Reapplying through setAlignment refreshes the figure, the player's location and the tool
		// kit, and it may throw.
		setAlignment(alignment);
	}

	/**
	 * Returns {auto description, auto depth} for the position, or null when it has no figure yet.
	 */
	public boolean[] isAutoSet(Loc position) {
		// Returns the stored array itself, so a caller writing into it changes the flags.
		return autoSet.get(position);
	}

	public void setEligibility(Loc position, boolean eligible) {
		Alignment alignment = getAlignment(position);
		if (Utils.nonNull(alignment)) {
			alignment.setEligible(eligible);
		}
	}

	/**
	 * True while the players other than the selected one leave room for another eligible receiver.
	 */
	public boolean eligibilityCheck() {
		// Example: four other eligible players give 4 < 5, so true; five give false. The selected
		// figure is left out so it does not count against its own toggle.
		int eligible = 0;
		for (UIObject figure : playersMap.values()) {
			Alignment alignment = figure.getActivePlayer().getAlignment();
			if (figure != selected && Utils.nonNull(alignment) && alignment.isEligible()) {
				eligible++;
			}
		}
		return eligible < MAX_ELIGIBLE;
	}

	//
	// Selection
	//

	/**
	 * Selects the position's figure and fills the tool kit from its alignment; a null position (or
	 * one without a figure) clears the selection and disables the tool kit.
	 */
	public void setSelected(Loc position) {
		// The old figure is deselected first, so at most one figure shows as selected.
		if (Utils.nonNull(selected)) {
			selected.setSelected(false);
		}
		selected = Utils.isNull(position) ? null : playersMap.get(position);
		if (Utils.isNull(selected)) {
			// Colors are reset so the previous selection loses its highlight before the tool kit
			// is disabled.
			resetColors();
			editor.disableToolKit(true);
			return;
		}
		selected.setSelected(true);
		resetColors();
		editor.disableToolKit(false);
		// A selected player without an alignment leaves the tool kit enabled but unfilled.
		Alignment alignment = getSelectedPlayerAlignment();
		if (Utils.nonNull(alignment)) {
			fillToolKit(alignment);
		}
	}

	public UIObject getSelected() {
		return selected;
	}

	public ActivePlayer getSelectedActivePlayer() {
		return Utils.isNull(selected) ? null : selected.getActivePlayer();
	}

	public Loc getSelectedPosition() {
		ActivePlayer player = getSelectedActivePlayer();
		return Utils.isNull(player) ? null : player.getPosition();
	}

	public Alignment getSelectedPlayerAlignment() {
		ActivePlayer player = getSelectedActivePlayer();
		return Utils.isNull(player) ? null : player.getAlignment();
	}

	//
	// Locks
	//

	/**
	 * A locked player is greyed and cannot be dragged, and his alignment is not saved.
	 */
	public void setPlayerDisable(Loc position, boolean disable) {
		if (disable) {
			locked.add(position);
		} else {
			locked.remove(position);
		}
		// applyLock goes through isDisabled, so unlocking a player from an alternate formation
		// still leaves him disabled.
		applyLock(position);
		resetColors();
	}

	public boolean isDisabled(Loc position) {
		// Either set disables a player. alternate is recomputed from the formation, while locked
		// changes only through setPlayerDisable.
		return locked.contains(position) || alternate.contains(position);
	}

	/**
	 * Locks the working players that are not part of the edited formation: they line up from an
	 * alternate formation of the play call.
	 */
	public void lockAlternateFormationAlignments() {
		// Cleared first, so players now back in the formation are unlocked.
		alternate.clear();
		Formation formation = editor.getFormation();
		// Without a formation nothing counts as alternate, but user locks are still applied below.
		if (Utils.nonNull(formation)) {
			Personnel personnel = Global.manager.getScenarioManager().getPersonnel(formation.getSide());
			for (Loc position : playersMap.keySet()) {
				// A position that the formation does not contain for the scenario personnel is
				// treated as alternate.
				if (!formation.containPlayer(personnel, position)) {
					alternate.add(position);
				}
			}
		}
		// Every figure's lock is reapplied, which covers both sets.
		for (Loc position : playersMap.keySet()) {
			applyLock(position);
		}
		resetColors();
	}

	//
	// Snapping
	//

	public void setSnapToAlignment(boolean snap) {
		this.snapToAlignment = snap;
	}

	public boolean isSnapToAlignment() {
		return snapToAlignment;
	}

	/**
	 * Sets the marks a dropped player snaps to: gaps and field marks for offense, techniques as
	 * well for defense (the same FID types the alignment box offers).
	 */
	public void setSnapToAlignments(DirID side) {
		// Cleared first. A null side leaves no targets, so no drop can snap.
		snapTargets.clear();
		if (Utils.isNull(side)) {
			return;
		}
		int[] types = side.isOffense() ? new int[] { FID.GAP, FID.FIELD_LOC } : new int[] { FID.GAP, FID.TECH, FID.FIELD_LOC };
		for (Loc loc : Loc.values()) {
			// Only marks relative to the formation or the field, with an FID of an allowed type,
			// qualify; Center is left out.
			if (Utils.equals(loc.getSide(), DirID.Formation, DirID.Field) && Utils.nonNull(loc.getFID()) && loc != Loc.Center
					&& ArrayUtils.contains(types, loc.getFID().getType())) {
				snapTargets.add(loc);
			}
		}
	}

	//
	// Colors and labels
	//

	/**
	 * Locked figures take their disabled color, the selected one the selection color, the others
	 * their side color; template figures stay greyed.
	 */
	public void resetColors() {
		for (Map.Entry<Loc, UIObject> entry : playersMap.entrySet()) {
			UIObject figure = entry.getValue();
			figure.resetDisabledColor();
			// The lock wins over the selection, so a selected but disabled figure shows the
			// disabled color.
			if (isDisabled(entry.getKey())) {
				figure.setColor(figure.getDisabledColor());
			} else if (figure == selected) {
				figure.setColor(Settings.selected_Player_Color);
			} else {
				figure.setColor(figure.getBaseColor());
			}
		}
		// Template figures are always given the disabled color, whatever the selection.
		for (UIObject figure : templateMap.values()) {
			figure.resetDisabledColor();
			figure.setColor(figure.getDisabledColor());
		}
	}

	public void setPlayersColor(Loc position, Color color) {
		UIObject figure = playersMap.containsKey(position) ? playersMap.get(position) : templateMap.get(position);
		if (Utils.nonNull(figure)) {
			figure.setColor(color);
		}
	}

	/**
	 * Shows each player's name on his figure.
	 */
	public void resfreshNames() {
		for (UIObject figure : playersMap.values()) {
			figure.setMainText(figure.getActivePlayer().getHumanName());
		}
	}

	/**
	 * Shows the names and marks the eligible receivers.
	 */
	public void updateNamesAndEligiblity() {
		resfreshNames();
		for (UIObject figure : playersMap.values()) {
			ActivePlayer player = figure.getActivePlayer();
			// Only eligible offensive players get the mark; defensive figures always show empty
			// center text.
			boolean eligible = player.getSide().isOffense() && player.isEligible();
			figure.setCenterText(eligible ? ELIGIBLE_MARK : "");
			figure.setCenterTextColor(Settings.ELIGIBILITY_INDICATOR_COLOR);
		}
	}

	//
	// Private
	//

	private UIObject createFigure(final ActivePlayer player, NumberSystem numbers, boolean working) {
		// Linking the player to his figure lets the player move it; remap restores this link
		// later.
		final UIObject figure = new UIObject(player.getPosition(), numbers);
		player.setUiObject(figure);
		figure.setAutoSetColor(false);
		figure.setIsMenu(false);
		figure.setVisible(MentalRep.DRAW_PLAYERS);
		// Template figures get no listeners and return here, so they can never be selected or
		// dragged.
		if (!working) {
			figure.setDraggable(false);
			figure.setDisabled(true);
			return figure;
		}
		figure.setDraggable(true);
		figure.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				setSelected(player.getPosition());
				return true;
			}
		});
		// UIObject's own listener moves the figure; these keep the player from pulling it back
		// while it is dragged, show the snap line and turn the drop into an alignment. It keeps
		// the figure centred under the pointer, so a drag is any move after the press.
		figure.addListener(new InputListener() {
			// Per-figure flag that tells a drag apart from a plain click.
			private boolean dragged;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Reset on every press, so a later click cannot trigger a drop.
				dragged = false;
				// Claiming only the first pointer's left button means the drag and release events
				// reach this listener only for that touch.
				return pointer == 0 && button == Input.Buttons.LEFT;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				dragged = true;
				// Stops the player from redrawing the figure at his stored spot while it follows
				// the pointer; drop turns this back on.
				player.setUpdateUIObject(false);
				// The target is recomputed on every move, so the line follows the nearest mark.
				showSnapLine(figure, findSnapTarget(figure));
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// A release without movement only selects, through the click listener.
				if (dragged) {
					drop(figure, player);
				}
			}
		});
		return figure;
	}

	/**
	 * A snapped drop aligns the player to the mark at the dropped depth; otherwise he lines up
	 * statically where he was dropped, aligned to the ball.
	 */
	private void drop(UIObject figure, ActivePlayer player) {
		// The target is found again from the figure's final position.
		Loc target = findSnapTarget(figure);
		hideSnapLine();
		try {
			// Failures are caught and logged, so the player's alignment is not replaced. The
			// finally block still restores figure updates.
			setAlignment(Utils.nonNull(target) ? createSnappedAlignment(figure, target) : createAlignment(figure, Loc.Ball));
			Global.ion.setLockedResourceChanged();
		} catch (RuntimeException ex) {
			MentalRep.log(ex);
		} finally {
			// Always re-enables figure updates and redraws the figure at the player's location,
			// which moves it back if the alignment failed.
			player.setUpdateUIObject(true);
			player.updateGraphicalLocation();
		}
		// Reselecting refills the tool kit with the alignment that is now in place.
		setSelected(player.getPosition());
	}

	private Alignment createSnappedAlignment(UIObject figure, Loc target) {
		ActivePlayer player = figure.getActivePlayer();
		Loc position = player.getPosition();
		// Depth is measured from the line at the dropped y. It is also the offset's y with x at
		// zero, so the player sits directly on the mark.
		float depth = getLosDepth(position.getSide(), figure.getFeildPosition(new Vector2()).y);
		Alignment alignment = new Alignment(position, target.getFID(), new PlayerPoint(0f, depth), depth, editor.getFormation(), true, target.getDirection());
		carryOver(player.getAlignment(), alignment);
		return alignment;
	}

	/**
	 * The snap mark closest to the figure across the field, within a yard; null when snapping is
	 * off or none is that close.
	 */
	private Loc findSnapTarget(UIObject figure) {
		if (!snapToAlignment) {
			return null;
		}
		float x = figure.getFeildPosition(new Vector2()).x;
		// Starting at one yard means only marks strictly closer than a yard across can win.
		// Example: with a yard length of 10, a figure at x 52 and marks at 45, 58 and 62 gives
		// distances 7, 6 and 10, so 58 wins and 62 is excluded.
		float closest = Global.field.getYardLength();
		Loc target = null;
		PlayerPoint point = new PlayerPoint();
		for (Loc loc : snapTargets) {
			try {
				// Only the distance across counts; depth comes from the drop.
				float distance = Math.abs(loc.getLocation(point).x - x);
				if (distance < closest) {
					closest = distance;
					target = loc;
				}
			} catch (RuntimeException ex) {
				// A mark that does not exist in this formation cannot be snapped to.
			}
		}
		return target;
	}

	/**
	 * Draws (through MentalRep.render) a line from the figure across to the mark it would snap to.
	 */
	private void showSnapLine(UIObject figure, Loc target) {
		// Array shared with FormationEditor; when it is null, nothing is drawn.
		Object[] line = FormationEditor.snapToLine;
		if (Utils.isNull(line)) {
			return;
		}
		if (Utils.isNull(target)) {
			line[2] = false;
			return;
		}
		Vector2 from = figure.getFeildPosition(new Vector2());
		// Both ends use the figure's y, so the line runs straight across to the mark's x.
		Global.graphics.fieldToGraphic(from.x, from.y, (Vector2) line[0]);
		Global.graphics.fieldToGraphic(target.getLocation(new PlayerPoint()).x, from.y, (Vector2) line[1]);
		line[3] = target;
		line[2] = true;
	}

	private void hideSnapLine() {
		if (Utils.nonNull(FormationEditor.snapToLine)) {
			FormationEditor.snapToLine[2] = false;
			FormationEditor.snapToLine[3] = null;
		}
	}

	/**
	 * The change key is cleared before and after, so filling the boxes is not taken for user edits.
	 */
	private void fillToolKit(Alignment alignment) {
		editor.clearChangeKey();
		editor.setAlignment(alignment);
		editor.setAlignmentDir(alignment.getStyle());
		editor.setFIDAlignment(true, getReferenceItem(alignment));
		// Leverage applies only to a TemplatePlayer reference. Otherwise the box is hidden and its
		// direction left as it was.
		boolean eligibleReference = alignment.getReference() instanceof TemplatePlayer;
		editor.toggleLeverageBox(eligibleReference);
		if (eligibleReference) {
			editor.setLeverageDirection(alignment.getLeverageDirection());
		}
		setToolKitDistances(alignment);
		editor.getRoleName().setText(StringUtils.defaultString(alignment.getName()));
		editor.getEligibilityCheck().setChecked(alignment.isEligible());
		// A position may have no flags; the auto-set checkbox is then left untouched.
		boolean[] flags = isAutoSet(alignment.getRuntimePositon());
		if (Utils.nonNull(flags)) {
			editor.setAutoSetCheckBox(flags[AUTO_DESCRIPTION]);
		}
		editor.resfreshMenuLock();
		editor.setDescriptive(alignment);
		editor.clearChangeKey();
	}

	/**
	 * The alignment box entry for the alignment's reference: a player position, an FID, an eligible
	 * receiver index or a split type; "" (the box's empty entry) for a plain ball offset.
	 */
	private Object getReferenceItem(Alignment alignment) {
		// The entry is chosen by the alignment's location type; types 2 and 4 both give the
		// alignment's FID.
		switch (alignment.getLocType()) {
		case 1:
			Object reference = alignment.getReference();
			if (reference instanceof TemplatePlayer) {
				int index = ((TemplatePlayer) reference).getIndex();
				// An index outside 0 to 5 falls back to the empty entry.
				return index >= 0 && index < 6 ? editor.getEligibleRefPlayerAlignment(index) : "";
			}
			if (reference instanceof Loc) {
				Loc loc = (Loc) reference;
				// A player location, or one without an FID, shows as the Loc itself; any other
				// shows its FID.
				return loc.isPlayer() || Utils.isNull(loc.getFID()) ? loc : loc.getFID();
			}
			return "";
		case 2:
		case 4:
			return alignment.getFID();
		case 5:
			return alignment.getSplitDifType();
		default:
			return "";
		}
	}

	/**
	 * Puts the yards across and deep from the reference in the tool kit; a depth off the line of
	 * scrimmage is shown as it is.
	 */
	private void setToolKitDistances(Alignment alignment) {
		PlayerPoint at = alignment.getLocation(new PlayerPoint());
		PlayerPoint reference;
		try {
			// The reference point comes from getInternalLocation, so a reference figure that is
			// being dragged counts where it is shown.
			switch (alignment.getLocType()) {
			case 1:
				reference = getInternalLocation(alignment.getReference().getPosition());
				break;
			case 2:
			case 4:
				// An FID reference is turned into a Loc using the direction of the alignment's
				// style.
				reference = getInternalLocation(Location.convertFIDtoLoc(alignment.getFID(), Location.getDirection(alignment.getStyle())));
				break;
			default:
				reference = Loc.Ball.getLocation(new PlayerPoint());
			}
		} catch (RuntimeException ex) {
			reference = Loc.Ball.getLocation(new PlayerPoint());
		}
		float yard = Global.field.getYardLength();
		// Example: with a reference at y 100, the player at y 130, a yard length of 10 and a null
		// losDepth, the depth shown is 3; a stored losDepth is shown instead when present.
		float depth = Utils.nonNull(alignment.getLosDepth()) ? alignment.getLosDepth() : (at.y - reference.y) / yard;
		// The distance across is absolute, so left and right of the reference both show positive
		// yards.
		editor.setXY(Math.abs(at.x - reference.x) / yard, depth);
	}

	/**
	 * A null source leaves the new alignment's own values unchanged.
	 */
	private void carryOver(Alignment from, Alignment to) {
		if (Utils.isNull(from)) {
			return;
		}
		to.setHumanName(from.getName());
		to.setEligible(from.isEligible());
		to.setAllowedInBox(from.isAllowedInBox());
		// The stored description text is copied, not a generated one.
		to.setDescription(from.getDescriptionActual());
	}

	private boolean[] defaultFlags(Alignment alignment) {
		// Example: a blank description gives auto description true, and a non-null losDepth gives
		// auto depth true; a null alignment gives {true, false}.
		return new boolean[] { Utils.isNull(alignment) || StringUtils.isBlank(alignment.getDescriptionActual()),
				Utils.nonNull(alignment) && Utils.nonNull(alignment.getLosDepth()) };
	}

	private boolean[] getFlags(Loc position) {
		if (!autoSet.containsKey(position)) {
			autoSet.put(position, defaultFlags(getAlignment(position)));
		}
		return autoSet.get(position);
	}

	private boolean isAuto(Loc position, int flag) {
		// Missing flags count as false, so a position that was never flagged neither
		// auto-describes nor keeps its line depth.
		boolean[] flags = autoSet.get(position);
		return Utils.nonNull(flags) && flags[flag];
	}

	private Alignment getAlignment(Loc position) {
		ActivePlayer player = Utils.isNull(position) ? null : Global.manager.postSnapMng.getPlayer(position);
		return Utils.isNull(player) ? null : player.getAlignment();
	}

	private void applyLock(Loc position) {
		UIObject figure = playersMap.get(position);
		if (Utils.nonNull(figure)) {
			boolean disable = isDisabled(position);
			// A disabled figure also loses dragging; re-enabling makes it draggable again.
			figure.setDisabled(disable);
			figure.setDraggable(!disable);
		}
	}

	private void removeFigures() {
		for (UIObject figure : playersMap.values()) {
			figure.remove();
		}
		playersMap.clear();
		// The selection is dropped along with the figures it could point at.
		selected = null;
	}

	private void remap(HashMap2<Loc, UIObject> figures) {
		for (Map.Entry<Loc, UIObject> entry : figures.entrySet()) {
			ActivePlayer player = Global.manager.postSnapMng.getPlayer(entry.getKey());
			if (Utils.nonNull(player)) {
				player.setUiObject(entry.getValue());
			}
		}
	}

	private void moveToAlignments(HashMap2<Loc, UIObject> figures) {
		for (UIObject figure : figures.values()) {
			ActivePlayer player = figure.getActivePlayer();
			// Unaligned players keep their current location.
			if (Utils.nonNull(player) && player.isAligned()) {
				player.setLocationToAlginment();
			}
		}
	}
}
