package com.raltanix.buckets;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.bearing.DirID;
import com.raltanix.explorer.Explorer;
import com.raltanix.global.Global;
import com.raltanix.graphics.Localization;
import com.raltanix.graphics.ZoneDiagram;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.listenerPool.Listener;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.Editor;
import com.raltanix.modeScreens.Header;
import com.raltanix.modeScreens.ModeScreen;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.ActivePlayer;
import com.raltanix.practiceplan.GamePlan;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.tables.HeaderHomeButton;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static state of the coach's screens. Built once per sign-in, it lays the screen out on the stage:
 * the window fills the stage behind everything, the header sits on top, and the Explorer side
 * panel (whose tint layer darkens the window) fills the space below the header. Dialogs go on the
 * stage above that layout. It also holds the current mode screen, the selection state, the zone
 * diagrams and the text listeners.
 */
public class CoachBucket {

	public static Skin baseSkin;
	public static Skin iconsSkin;
	/**
	 * The home button of the last header built; Header sets it.
	 */
	public static HeaderHomeButton dropMenu;
	public static final ArrayList2<ControlLocation> runLocList = new ArrayList2<>();
	public static Localization localizer = new Localization();
	/**
	 * Volatile so a read on another thread sees the latest selection.
	 */
	public static volatile ActivePlayer currentActPlayer;
	public static boolean multiSelect;
	public static boolean commands = true;
	public static DirID side;

	private static Stage stage;
	private static volatile ModeScreen mode;
	private static Stack screen;
	private static Container<Table> windowHolder;
	private static Cell<Header> headerCell;
	private static Header header;
	private static Explorer explorer;
	/**
	 * Replaced by each new bucket.
	 */
	private static DrawController drawController = new DrawController();
	private static PlayEditor2 playEditor;
	private static GamePlan currentGamePlan;
	private static volatile boolean displayTackleDialog;
	private static boolean tinted;
	private static boolean playerSelectable = true;
	private static final Set<DirID> multiPlayerSelectable = EnumSet.noneOf(DirID.class);
	private static final Set<DirID> multiPlayersSelectionLocks = EnumSet.noneOf(DirID.class);
	private static final ZoneDiagram[] NO_ZONE_DIAGRAMS = new ZoneDiagram[0];
	/**
	 * Volatile so the render thread reads the latest array reference. It is never null, and an
	 * empty array means none.
	 */
	private static volatile ZoneDiagram[] zoneDiagrams = NO_ZONE_DIAGRAMS;
	/**
	 * Copy-on-write lets hideAllDialogs remove entries while it walks the list.
	 */
	private static final List<Dialog2> activeDialogs = new CopyOnWriteArrayList<>();
	private static final ArrayList2<Listener<? extends Object>> textListeners = new ArrayList2<>();

	/**
	 * Resets the screen state for a new session and puts the layout on the stage. The skins must be
	 * set before the Explorer is built, since it reads baseSkin.
	 */
	public CoachBucket(Skin baseSkin, Skin iconsSkin, Stage stage) {
		// The constructor writes only static state. Each new bucket replaces the previous
		// session's state, and its layout replaces the previous one on the stage.
		CoachBucket.baseSkin = baseSkin;
		CoachBucket.iconsSkin = iconsSkin;
		CoachBucket.stage = stage;
		drawController = new DrawController();
		localizer = new Localization();
		runLocList.clear();
		currentActPlayer = null;
		playEditor = null;
		header = null;
		activeDialogs.clear();
		zoneDiagrams = NO_ZONE_DIAGRAMS;

		// Takes the previous session's layout off its stage so two layouts never stack.
		if (Utils.nonNull(screen)) {
			screen.remove();
		}
		windowHolder = new Container<>();
		windowHolder.fill();
		// The holder takes no touches itself; only the window inside it does.
		windowHolder.setTouchable(Touchable.childrenOnly);

		explorer = new Explorer(new Table());
		// Runs after the Explorer exists so its tint layer starts clear; called earlier, it would
		// only set the flag.
		setTinted(false);

		Table overlay = new Table();
		overlay.top();
		// The header row starts empty until setHeader fills it.
		headerCell = overlay.add((Header) null).growX();
		overlay.row();
		overlay.add(explorer).grow();

		// A Stack draws its children in order, so the window lies behind the header and Explorer.
		screen = new Stack(windowHolder, overlay);
		screen.setFillParent(true);
		screen.setTouchable(Touchable.childrenOnly);
		stage.addActor(screen);
		// Kept behind every other actor, so dialogs shown later draw above it.
		screen.toBack();
	}

	//
	// Stage, header and window
	//

	/**
	 * Before the bucket is built this is the global UI stage.
	 */
	public static Stage getStage() {
		return Utils.nonNull(stage) ? stage : Global.ui;
	}

	/**
	 * Moves the screen layout onto the given stage.
	 */
	public static void setStage(Stage newStage) {
		// With a null stage the layout stays where it is, and getStage then falls back to
		// Global.ui. Moving to the stage it is already on is skipped.
		if (Utils.nonNull(screen) && Utils.nonNull(newStage) && newStage != screen.getStage()) {
			screen.remove();
			newStage.addActor(screen);
			screen.toBack();
		}
		stage = newStage;
	}

	public static Header getHeader() {
		return header;
	}

	/**
	 * Shows the header across the top of the stage, replacing the previous one.
	 */
	public static void setHeader(Header newHeader) {
		header = newHeader;
		if (Utils.nonNull(headerCell)) {
			// A null header empties the top row.
			headerCell.setActor(newHeader);
		}
	}

	/**
	 * Shows the window over the whole stage behind the header; windows pad their content below the
	 * header and right of the Explorer bar.
	 */
	public static void setWindow(Table newWindow) {
		if (Utils.nonNull(windowHolder)) {
			// Before the bucket is built there is no holder, and this does nothing.
			windowHolder.setActor(newWindow);
		}
	}

	/**
	 * Shows the window with no header above it.
	 */
	public static void setWindowNoHeader(Table newWindow) {
		setHeader(null);
		setWindow(newWindow);
	}

	/**
	 * Fades the whole screen layout in over the given number of seconds.
	 */
	public static void animateScreenEntrance(int seconds) {
		if (Utils.nonNull(screen)) {
			// Stops an earlier fade, and the alpha is reset so the fade always starts fully
			// transparent.
			screen.clearActions();
			screen.getColor().a = 0f;
			screen.addAction(Actions.fadeIn(seconds));
		}
	}

	//
	// Mode screen and editors
	//

	public static ModeScreen getMode() {
		return mode;
	}

	public static void setMode(ModeScreen newMode) {
		mode = newMode;
	}

	public static Explorer getExplorer() {
		return explorer;
	}

	public static DrawController getDrawController() {
		return drawController;
	}

	public static PlayEditor2 getPlayEditor() {
		return playEditor;
	}

	public static void setPlayEditor(PlayEditor2 editor) {
		playEditor = editor;
	}

	/**
	 * The object the current editor works on, or null outside the editors.
	 */
	public static IOObject getWorkingIOObj() {
		// Read once, since the volatile mode may change between the instanceof test and the cast.
		ModeScreen current = mode;
		if (current instanceof Editor) {
			return ((Editor<?>) current).getWorkingItem();
		}
		if (current instanceof PlayEditor2) {
			return ((PlayEditor2) current).getWorkingObject();
		}
		return null;
	}

	/**
	 * Refreshes the Explorer's menu after the item was saved, created or duplicated.
	 */
	public static void refreshMenu(IOObject item) {
		if (Utils.nonNull(explorer)) {
			explorer.refresh(item);
		}
	}

	public static GamePlan getCurrentGamePlan() {
		return currentGamePlan;
	}

	public static void setCurrentGamePlan(GamePlan gamePlan) {
		currentGamePlan = gamePlan;
	}

	//
	// Dialogs and tinting
	//

	/**
	 * Shows the dialog on the coach's stage and tracks it until it is removed.
	 */
	public static void showDialog(Dialog2 dialog) {
		// Tracked before it is shown, so a removal during show still finds it.
		activeDialogs.add(dialog);
		dialog.show(getStage());
	}

	/**
	 * With hideOthers the dialogs already shown are hidden first, so this one is shown alone.
	 */
	public static void showDialog(Dialog2 dialog, boolean hideOthers) {
		if (hideOthers) {
			hideAllDialogs();
		}
		showDialog(dialog);
	}

	/**
	 * Called by Dialog2.remove.
	 */
	public static void removeActiveDialog(Dialog2 dialog) {
		activeDialogs.remove(dialog);
	}

	public static void hideAllDialogs() {
		// The loop walks a snapshot, so removing here is allowed and each dialog is visited once.
		// A later removeActiveDialog for the same dialog finds nothing and changes nothing.
		for (Dialog2 dialog : activeDialogs) {
			activeDialogs.remove(dialog);
			dialog.hide();
		}
	}

	/**
	 * Darkens the window area and makes the field untouchable while set; the header stays usable.
	 * On mobile the Explorer is hidden and only the flag is kept (Dialog2 never clears it there).
	 */
	public static void setTinted(boolean tint) {
		tinted = tint;
		// The flag is kept even where the Explorer is not touched.
		if (Utils.nonNull(explorer) && !MentalRep.isMobile()) {
			explorer.setTinted(tint);
		}
	}

	public static boolean isTinted() {
		return tinted;
	}

	public static boolean isDisplayTackleDialog() {
		return displayTackleDialog;
	}

	public static void setDisplayTackleDialog(boolean display) {
		displayTackleDialog = display;
	}

	//
	// Player selection
	//

	public static ActivePlayer getCurrentActPlayer() {
		return currentActPlayer;
	}

	public static void setCurrentActPlayer(ActivePlayer player) {
		currentActPlayer = player;
	}

	/**
	 * Screens and dialogs turn player selection off while they own the field; a player selection
	 * lock holds while it is off.
	 */
	public static void setPlayerSelectable(boolean selectable) {
		playerSelectable = selectable;
	}

	public static boolean isPlayerSelectionLocked() {
		return !playerSelectable;
	}

	/**
	 * Whether several players of the side may be selected at once.
	 */
	public static void setMultiPlayerSelectable(boolean selectable, DirID sideOfBall) {
		if (selectable) {
			multiPlayerSelectable.add(sideOfBall);
		} else {
			multiPlayerSelectable.remove(sideOfBall);
		}
	}

	public static void setMultiplePlayersSelectionLock(boolean lock, DirID sideOfBall) {
		if (lock) {
			multiPlayersSelectionLocks.add(sideOfBall);
		} else {
			multiPlayersSelectionLocks.remove(sideOfBall);
		}
	}

	public static boolean isMultiplePlayersSelectionLocked(DirID sideOfBall) {
		return multiPlayersSelectionLocks.contains(sideOfBall);
	}

	//
	// Zone diagrams (drawn by MentalRep.render)
	//

	/**
	 * Never null; a cleared array is empty.
	 */
	public static ZoneDiagram[] getZoneDiagramArray() {
		return zoneDiagrams;
	}

	/**
	 * A null array clears the diagrams.
	 */
	public static void setZoneDiagramArray(ZoneDiagram[] diagrams) {
		// A null array becomes the shared empty one, so readers never see null.
		zoneDiagrams = Utils.isNull(diagrams) ? NO_ZONE_DIAGRAMS : diagrams;
	}

	public static boolean isZoneDiagramArrayEmpty() {
		return zoneDiagrams.length == 0;
	}

	public static ZoneDiagram getZoneDiagram(int index) {
		// Throws for an index outside the array, so for any index once the diagrams are cleared.
		return zoneDiagrams[index];
	}

	public static void setZoneDiagram(int index, ZoneDiagram diagram) {
		// Writes into the current array in place; unlike addZoneDiagram it makes no copy. Any
		// index throws while the array is empty.
		zoneDiagrams[index] = diagram;
	}

	/**
	 * Appends to a copy, so the render thread never sees the array change under it.
	 */
	public static synchronized void addZoneDiagram(ZoneDiagram diagram) {
		// For two diagrams the copy has length 3, and the new one goes at index 2. Synchronized so
		// two adds at once do not lose one.
		ZoneDiagram[] grown = Arrays.copyOf(zoneDiagrams, zoneDiagrams.length + 1);
		grown[grown.length - 1] = diagram;
		zoneDiagrams = grown;
	}

	public static void clearZoneDiagram() {
		zoneDiagrams = NO_ZONE_DIAGRAMS;
	}

	//
	// Text listeners: processed when the player label settings change
	//

	public static void addTextListener(Listener<? extends Object> listener) {
		// Every access to the list locks it.
		synchronized (textListeners) {
			textListeners.add(listener);
		}
	}

	public static void removeTextListener(Listener<? extends Object> listener) {
		synchronized (textListeners) {
			textListeners.remove(listener);
		}
	}

	/**
	 * Walks a copy, so a listener may add or remove listeners while it runs.
	 */
	public static void forEachTextListener(Consumer2<Listener<? extends Object>> consumer) {
		ArrayList2<Listener<? extends Object>> copy;
		synchronized (textListeners) {
			copy = new ArrayList2<>(textListeners);
		}
		// The consumer runs outside the lock, so a listener's own add or remove does not wait on
		// it.
		copy.forEach(consumer);
	}
}
