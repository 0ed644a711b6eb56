/*
 * Builds and tracks the on-screen objects for every player in the play editor. resetPlayers stores
 * the playbook and asks the post-snap manager for each side's players. It creates one UIObject per
 * player, with working-side players in playersMap and the other side in templateMap, and then
 * rebuilds the DiagramSetter over both. Listeners on each UIObject drive selection, cursor changes
 * and the assignment and right-click menus. Disable changes are recorded in disabledMap, and each
 * one calls resetColors, which recolours every player from that map, the editor's own disabled
 * check and the assignment colour. resetPlayers must run before setSelected, because setSelected
 * uses diagramer.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.DiagramSetter;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.MenuItem;
import com.raltanix.graphics.MenuList;
import com.raltanix.graphics.NumberSystem;
import com.raltanix.graphics.UIObject;
import com.raltanix.itemSelectionGUI.AssignmentSelectionMenu;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.RuntimeState;
import com.raltanix.preSnap.PersonnelMappingException;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.toolBox.PlayToolBoxHeader;
import com.raltanix.utils.Utils;

import java.util.Map;
import java.util.UUID;

public class PlayEditorHelper {
	/**
	 * play is set by resetPlayers before any UI object is built, because createUIObject compares
	 * each player's side with play.getSide().
	 */
	private Schematic<PlaybookInfo> play, template;
	private DirID side;

	/**
	 * Scratch list reused by the setDisable* methods. Each call clears it first, and it may be
	 * replaced by the list returned from getActivePlayers.
	 */
	private ArrayList2<ActivePlayer> setDisable_temp = new ArrayList2<ActivePlayer>();
	/**
	 * currentSelection is the object last picked through setSelected. prevSelection holds the
	 * value currentSelection had just before that.
	 */
	private UIObject currentSelection, prevSelection;
	PlayEditor2 editor;
	public PlayEditorHelper(PlayEditor2 editor) {
		this.editor = editor;
		playersMap = new HashMap2<ActivePlayer, UIObject>();
		disabledMap = new HashMap2<ActivePlayer, UIObject>();
		templateMap = new HashMap2<ActivePlayer, UIObject>();
		// The overridden defaultValueCreator builds an AssignmentSelectionMenu bound to the given
		// player and this editor whenever HashMap2 asks for a default value.
		assignmentMenuMap = new HashMap2<ActivePlayer, AssignmentSelectionMenu>() {
			@Override
			public AssignmentSelectionMenu defaultValueCreator(Object o) {
				return new AssignmentSelectionMenu((ActivePlayer) o, editor);
			}

		};

		// The cursor manager gets single-finger defaults, and setToDefault applies them right
		// away.
		cursorManager = new PlayEditorCursorManager(editor);
		cursorManager.setDefaultCursorType(CursorType.SingleFinger, null, CursorType.SingleFinger, null);
		cursorManager.setToDefault();
	}

	/**
	 * The face direction at which the edited line of scrimmage is set 
	 */
	public DirID getSide() {
		// Read from the editor on every call, so it reflects the editor's current working side
		// rather than a value stored here.
		return editor.getWorkingSide();
	}


	/**
	 * Stays null until the first resetPlayers, and each reset replaces it. setSelected
	 * dereferences it without a check.
	 */
	DiagramSetter diagramer;
	/**
	 * playersMap holds working-side objects and templateMap holds other-side objects. disabledMap
	 * holds the players currently disabled through setDisabled(UIObject, boolean).
	 */
	private HashMap2<ActivePlayer, UIObject> playersMap, disabledMap, templateMap;
	private HashMap2<ActivePlayer, AssignmentSelectionMenu> assignmentMenuMap;
	private PlayEditorCursorManager cursorManager;

	private void setPlayers(DirID side, Map<ActivePlayer, UIObject> map) {
		// A single NumberSystem is shared by every UIObject created for this side.
		NumberSystem ns = new NumberSystem();
		ArrayList2<ActivePlayer> list = Global.manager.postSnapMng.getPlayers(side, new ArrayList2<ActivePlayer>());
		for (ActivePlayer p : list) {
			map.put(p, createUIObject(p, ns));
		}
	}

	/**
	 * reset players with given playbook
	 */
	public void resetPlayers(Schematic<PlaybookInfo> s) {
		play = s;

		HashMap2<ActivePlayer, UIObject> currentMap;
		for (DirID d : DirID.SIDES) {
			// For example, if the working side is offense, offensive players go into playersMap
			// and defensive players go into templateMap.
			currentMap = d.equals(getSide()) ? playersMap : templateMap;
			// Old actors and diagrams for this side are removed before the new objects are
			// created, so earlier objects do not stay on screen.
			clearWorking(d, currentMap);
			setPlayers(d, currentMap);
		}

		// Clears the previous diagrams before the new DiagramSetter replaces the old one.
		if (diagramer != null)
			diagramer.clearAll();
		diagramer = new DiagramSetter(playersMap.values(), templateMap.values());
		diagramer.drawSide(null, true);
	}

	private UIObject createUIObject(final ActivePlayer player, NumberSystem ns) {
		UIObject ret = new UIObject(player.getPosition(), ns);
		// Links the player to its object. Every other method here reaches the object through
		// p.getUiObject().
		player.setUiObject(ret);

		final UIObject img = ret;
		img.setDraggable(false);
		img.setAutoSetColor(false);
		img.setVisible(MentalRep.DRAW_PLAYERS);

		// Only players on the play's own side get a right-click menu.
		if (player.getPosition().getSide().equals(play.getSide())) {
			img.setRightClickMenu(new Supplier2<MenuList<MenuItem>>() {
				@Override
				public MenuList<MenuItem> get() {
					// Opening the menu also makes this player the current player and refreshes the
					// editor's selectors and description.
					CoachBucket.setCurrentActPlayer(player);
					editor.refreshSelectors();
					editor.setDescriptive(player);

					MenuList<MenuItem> ret = new MenuList<MenuItem>();

					MenuItem itemAA = new MenuItem("Add Assignment");
					itemAA.setSubMenu(PlayToolBoxHeader.getAddAssignmentMenu(editor));

					// Only offensive players get a motion item. Its label is "Edit Motion" when
					// the play already contains motion for the current user, and "Add Motion"
					// otherwise.
					MenuItem omAppend = player.getSide().isOffense() ? new MenuItem(editor.getPlay().containsMotion(Global.getUser()) ? "Edit Motion" : "Add Motion") : null;
					if (omAppend != null)
						omAppend.setSubMenu(PlayToolBoxHeader.getMotionMenu(editor));

					ret.addItem(itemAA);
					if (Utils.nonNull(omAppend))
						ret.addItem(omAppend);

					return ret;
				}
			});
		}

		final UIObject fimg = img;
		img.addListener(new DragListener() {
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// Each listener returns early for a disabled object, so disabled players neither
				// change the cursor nor react to input.
				if(fimg.isDisabled())
					return;
					
				CursorUtils.setCursor(cursorManager.getDownCursorType(player));
			}
		});

		img.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if(fimg.isDisabled())
					return false;
				// Selection needs at least one of the two locks to be off and the player to be on
				// the play's side. Returning true claims the touch so that touchUp is delivered.
				// Returning false lets the event pass on.
				if ((!CoachBucket.isMultiplePlayersSelectionLocked(player.getSide()) | !CoachBucket.isPlayerSelectionLocked()) && player.getSide().equals(play.getSide())) {
					setSelected(player.getPosition());
					editor.setBookChange(true);
					CoachBucket.setCurrentActPlayer(player);
					editor.refreshSelectors();
					editor.setDescriptive(player);
					// The left button opens the player's assignment menu. Right-click is served by
					// the menu supplier set above.
					if (button == Input.Buttons.LEFT) {
						fimg.showMenu(assignmentMenuMap.get(player).getMenu());
					}
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if(fimg.isDisabled())
					return;
					
				// Calls the ClickListener base so its click tracking still runs before the cursor
				// switches back to the hover type.
				super.touchUp(event, x, y, pointer, button);
				CursorUtils.setCursor(cursorManager.getOverCursorType(player));
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				if(fimg.isDisabled())
					return;
				
				CursorUtils.setCursor(cursorManager.getOverCursorType(player));
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				if(fimg.isDisabled())
					return;
					
				CursorUtils.setCursor(CursorType.Normal);
			}
		});

		return ret;
	}

	public AssignmentSelectionMenu getAssignmentSelectionMenu(ActivePlayer p) {
		return assignmentMenuMap.get(p);
	}

	public void setAssigmentMenuVisable(ActivePlayer p, boolean b) {
		p.getUiObject().showMenu(assignmentMenuMap.get(p).getMenu());
	}




	/**
	 * Enables/disables players in this mode as determined by the given scheme.
	 */
	public void updatePlayersInScheme(Schematic<PlaybookInfo> s) throws PersonnelMappingException {
		for (ActivePlayer p : playersMap.keySet()) {
			// A working-side player is disabled when the scheme does not contain its position
			// under the scenario personnel for the scheme's side. A PersonnelMappingException from
			// containPlayer propagates to the caller.
			boolean b = !s.containPlayer(Global.manager.getScenarioManager().getPersonnel(s.getSide()), p.getPosition());
			setDisabled(p.getPosition(), b);
		}
	}

	public void resetColors() {
		resetPlayersColors();
		if (Utils.nonNull(diagramer))
			diagramer.resetColors();
	}

	public void resetText() {
		// Clears the left, right and center text of every player on both sides.
		for (ActivePlayer p : Global.manager.postSnapMng.getAllPlayers()) {
			UIObject uiObject = p.getUiObject();
			uiObject.setLeftText("");
			uiObject.setRightText("");
			uiObject.setCenterText("");
		}
	}

	public void setPlayersSelect(DirID d, boolean b) {
		for (ActivePlayer p : Global.manager.postSnapMng.getAllPlayers()) {
			// A null side selects or deselects players on every side.
			if (d != null && !Utils.equals(d, p.getSide()))
				continue;
			p.getUiObject().setSelected(b);
		}
	}

	private void resetPlayersColors() {
		Color color;

		for (ActivePlayer p : Global.manager.postSnapMng.getAllPlayers()) {
			UIObject pObj = p.getUiObject();
			if (Utils.isNull(pObj))
				continue;
			// The disabled colour is reset before it is read on the next line.
			pObj.resetDisabledColor();
			// A player in disabledMap, or one the editor reports as disabled, gets the disabled
			// colour. Otherwise it gets the assignment colour when it has playbook info, or else
			// the offensive or defensive default.
			if (disabledMap.containsKey(p) || editor.isPlayerDisabled(p)) {
				pObj.setColor(pObj.getDisabledColor());
			} else {
				color = Utils.nonNull(p.getPlaybookInfo()) ? p.getPlaybookInfo().getAssignmentColor() : p.getSide().isOffense() ? Settings.offensive_Player_Color : Settings.defensive_Player_Color;

				// Deactivates the object for players off the working side, or when the player is
				// not ACTIVE and the editor reports it as disabled.
				Helper.deactivate(pObj,
						(Utils.notEquals(p.getRuntimeState(), RuntimeState.ACTIVE) && editor.isPlayerDisabled(p))
						|| Utils.notEquals(p.getSide(), getSide()));

				pObj.setColor(color);
			}

			// Font colours are restored to the defaults on every pass.
			pObj.getMainTextLabel().getStyle().fontColor = ActorCreator.font_Player_Main.getColor();
			pObj.getCenterTextLabel().getStyle().fontColor = ActorCreator.font_Player_Top.getColor();
		}
	}

	public void setDisableAllWorkingPlayers(boolean b) {

		setDisable_temp.clear();

		Schematic<PlaybookInfo> implicitPlay = editor.getPlay();
		// With a play, only the play's active players are affected. Without one, every
		// working-side player is affected. Nulls are removed before use.
		if (Utils.nonNull(implicitPlay))
			setDisable_temp = implicitPlay.getActivePlayers(setDisable_temp);
		else
			setDisable_temp = Global.manager.postSnapMng.getPlayers(getSide(), setDisable_temp);
		setDisable_temp.removeNulls();
		setDisable(setDisable_temp, b);

		if (Utils.nonNull(implicitPlay)) {
			// players of the working side that are not part of the play stay disabled
			setDisable_temp.clear();
			// Example: with 11 working-side players and 9 in the play, the other 2 are forced to
			// disabled even when b is false.
			Global.manager.postSnapMng.getPlayers(getSide(), setDisable_temp);
			ArrayList2<ActivePlayer> activePlayers = implicitPlay.getActivePlayers(new ArrayList2<ActivePlayer>());
			setDisable_temp.removeAll(activePlayers);
			setDisable(setDisable_temp, true);
		}
	}

	public void setDisableAllTemplatePlayers(boolean b) {
		setDisable_temp.clear();
		// Template players are those of the editor's opposite side.
		DirID oppSide = editor.getOppsitSide();
		setDisable(Global.manager.postSnapMng.getPlayers(oppSide, setDisable_temp), b);
	}

	private void setDisable(ArrayList2<ActivePlayer> setDisable_temp, boolean b) {
		setDisable_temp.forEach(new Consumer2<ActivePlayer>() {
			@Override
			public void accept(ActivePlayer p) {
			}
		});

		for (ActivePlayer p : setDisable_temp) {
			// Players without a UI object are skipped. Players the editor disables stay disabled
			// even when b is false.
			if (Utils.nonNull(p.getUiObject())) {
				UIObject uiObj = p.getUiObject();

				uiObj.setDisabled(b || editor.isPlayerDisabled(p));

				// Looks the object up again by position, so that disabledMap, touchability and
				// colours are updated too.
				setDisabled(p.getPosition(), b || editor.isPlayerDisabled(p));
			}
		}
	}

	protected void setDisabled(Loc l, boolean b) {
		setDisabled(getUIObject(l), b);
	}

	protected void setTouchable(Loc l, boolean b) {
		UIObject o = getUIObject(l);
		if (!b) {
			o.setTouchable(Touchable.disabled);
		} else
			o.setTouchable(Touchable.enabled);
	}

	protected UIObject getUIObject(Loc p) {
		if (Utils.nonNull(p)) {
			// A null location gives null. Otherwise the post-snap manager is expected to return a
			// player for the location.
			return Global.manager.postSnapMng.getPlayer(p).getUiObject();
		}
		return null;
	}

	private void setDisabled(UIObject o, boolean b) {
		if (b) {
			// Disabled objects are made untouchable and enabled ones touchable. Because
			// resetColors runs on every call, disabling n players recolours all players n times.
			disabledMap.put(o.getActivePlayer(), o);
			o.setTouchable(Touchable.disabled);
		} else {
			disabledMap.remove(o.getActivePlayer());
			o.setTouchable(Touchable.enabled);
		}

		o.setDisabled(b);
		resetColors();
	}

	protected void setSelected(Loc p) {
		// unSelect clears every working-side selection and colour first, and then the old
		// currentSelection moves into prevSelection.
		unSelect();
		setPrevSelection(currentSelection);
		UIObject o = getUIObject(p);
		if (o != null) {
			o.setSelected(true);
			o.setColor(Settings.selected_Player_Color);
			currentSelection = o;
			CoachBucket.setCurrentActPlayer(o.getActivePlayer());
			// Requires diagramer, so resetPlayers must have run at least once.
			diagramer.setSelected(o);
		} else
			resetColors();
	}

	public ActivePlayer getCurrentSelection() {
		UIObject selection = currentSelection;
		if (selection == null)
			return null;
		return selection.getActivePlayer();
	}

	protected void unSelect() {
		CoachBucket.setCurrentActPlayer(null);
		editor.setDescriptive(null);
		resetColors();
		// Only working-side objects are deselected.
		for (UIObject o : playersMap.values())
			o.setSelected(false);
	}

	protected void clearWorking(DirID side, HashMap2<ActivePlayer, UIObject> map) {
		// Removes each object before emptying the map. The side's diagrams are cleared only once
		// both a play and a diagramer exist.
		map.forEachValue(new Consumer2<UIObject>() {
			@Override
			public void accept(UIObject o) {
				o.remove();
			}
		});
		map.clear();

		if (Utils.nonNull(play) && Utils.nonNull(diagramer))
			diagramer.clearSide(side);
	}

	protected void clearTemplate() {
		templateMap.forEachValue(new Consumer2<UIObject>() {
			@Override
			public void accept(UIObject o) {
				o.remove();
			}
		});
		templateMap.clear();
		if (template != null && Utils.nonNull(diagramer))
			diagramer.clearSide(template.getSide());
	}

	protected void clear() {
		// Uses the same working/template split as resetPlayers.
		for (DirID d : DirID.SIDES)
			clearWorking(d, (d.equals(getSide())) ? playersMap : templateMap);

		if (diagramer != null)
			diagramer.clearAll();
	}

	public synchronized UIObject getPrevSelection() {
		return prevSelection;
	}

	public synchronized void setPrevSelection(UIObject prevSelection) {
		this.prevSelection = prevSelection;
	}

	public PlayEditorCursorManager getCursorManager() {
		return cursorManager;
	}

	public void scenarioPlayerUpdate() {
		for (ActivePlayer ap : Global.manager.postSnapMng.getAllPlayers(new ArrayList2<ActivePlayer>())) {
			try {

				if (Utils.isNull(ap))
					continue;

				// A player ends up disabled when it is unassigned, on the other side, or assigned
				// from a scheme whose UUID differs from the locked resource.
				boolean is_disabled_smt_to_do_with_assignment = !ap.isAssigned();

				// players of the other side keep their disabled state
				boolean is_side_different = Utils.notEquals(ap.getSide(), editor.getWorkingSide());
				is_disabled_smt_to_do_with_assignment |= is_side_different;

				// the playbook of this assignement needs to correspond to
				// the currently locked scenario
				if (!is_disabled_smt_to_do_with_assignment) {
					// Example: if the assignment's scheme UUID is A and the locked resource is B,
					// the player is disabled. If both are A, it stays enabled.
					final UUID resourceUUID_for_live = ap.getAssignment().getSchemeUUID();
					final UUID locked = Global.ion.getSaveResourceManager().getLockedResourceUUID();
					final boolean different_scheme = Utils.notEquals(resourceUUID_for_live, locked);
					is_disabled_smt_to_do_with_assignment |= different_scheme;
				}

				UIObject uiObj = ap.getUiObject();

				if (Utils.nonNull(uiObj)) {
					if (!is_side_different) {
						uiObj.setDisabled(is_disabled_smt_to_do_with_assignment);
					}
					// Every player with an object is made visible, whatever its disabled state.
					uiObj.setVisible(true);
				}
			} catch (Exception e) {
				MentalRep.log(e);
			}
		}
		// Colours are recomputed once, after all states are set.
		resetColors();
	}

}
