/*
 * Tracks which schematic view items are shown. Side and general-position names are kept in one
 * set, and field-region and player-type names in another, each stored as enum names. A config
 * starts with every name visible, or is filled from a JSON map with "assignments" and "players"
 * lists. Setters add or remove names and the queries test them. load() builds one shared local
 * config from user preferences on first use, and returns the override instead while one is set.
 */
package com.raltanix.scenarioView;

import com.raltanix.Settings.PrefUtils;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Position;
import com.raltanix.bearing.Type;
import com.raltanix.converter.GenPos;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.ActivePlayer;
import com.raltanix.schematic.Helper;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public abstract class ViewConfig implements Serializable {

	private static final long serialVersionUID = -9032816998584901478L;

	/**
	 * LOCAL is built once by load(); OVERRIDE, while non-null, is what load() hands out instead.
	 */
	protected static LocalViewConfig LOCAL;
	protected static ViewConfig OVERRIDE;

	/**
	 * Both sets hold enum name() strings rather than enum values, so lookups compare by name and
	 * insertion order is kept.
	 */
	private Set<String> assignments, players;

	protected ViewConfig() {
		super();
		// The default constructor makes every side, general position, field region and player type
		// visible.
		this.addAll();
	}

	protected ViewConfig(final String jsonModelString) {
		super();

		final HashMap2 incomingData = Utils.fromJson(HashMap2.class, jsonModelString);

		this.assignments = new LinkedHashSet<>();
		this.players = new LinkedHashSet<>();

		if (incomingData.containsKey("assignments")) {
			// The list is added as Utils.fromJson produced it, through a raw Collection cast.
			this.assignments.addAll((Collection) incomingData.get("assignments"));
		}
		if (incomingData.containsKey("players")) {
			this.players.addAll((Collection) incomingData.get("players"));
		}

		// If only one key is present, the other set stays empty and nothing in that group is
		// visible; for example {"players":[...]} hides all assignments. Only when neither key
		// exists does everything become visible.
		if (!incomingData.containsKey("assignments") && !incomingData.containsKey("players")) {
			this.addAll();
		}

	}

	/**
	 * Creates the sets if they are null, then adds to whatever they already hold; names already
	 * present are not duplicated because they are sets.
	 */
	private void addAll() {
		if (Utils.isNull(this.assignments)) {
			this.assignments = new LinkedHashSet<>();
		}
		if (Utils.isNull(this.players)) {
			this.players = new LinkedHashSet<>();
		}
		this.assignments.add(DirID.Offense.name());
		this.assignments.add(DirID.Defense.name());

		for (final GenPos genpos : GenPos.values()) {
			this.assignments.add(genpos.name());
		}

		for (final FieldRegion region : FieldRegion.values()) {
			this.players.add(region.name());
		}

		for (final Type type : Type.values()) {
			this.players.add(type.name());
		}
	}

	/**
	 * Check if the player is visible based on settings
	 * 
	 * @param player
	 * @return Boolean
	 * @see #isVisable(Enum)
	 */
	public boolean isPlayerVisable(final ActivePlayer player) {

		// The region is found from the player's pre-snap coordinates, using the formation manager
		// of the player's side.
		final FieldRegion region = Global.manager.getFormationManager(player.getSide())
				.getRegion(player.getPreSnapX(), player.getPreSnapY());

		// A player outside every region is never visible, whatever its type.
		if (Utils.isNull(region)) {
			return false;
		}

		// @formatter:off
		return 
			isVisable(player.getPosition().getType())
			|| 
			isVisable(player.getPosition().getType()) && isVisable(region);
		
		// @formatter:on
	}

	/**
	 * Check if the {@link GenPos}, {@link DirID}, {@link FieldRegion}, or {@link Type} is visible
	 */
	public boolean isVisable(final Enum<?> item) {
		// GenPos and DirID names are looked up in assignments, and FieldRegion and Type names in
		// players; any other enum, or null, gives false.
		if (item instanceof GenPos || item instanceof DirID) {
			return this.assignments.contains(item.name()); // Side assignments
		} else if (item instanceof FieldRegion || item instanceof Type) {
			return this.players.contains(item.name());
		} else {
			return false;
		}
	}

	public void setViewState(Enum<?> item, boolean isVisable) {

		// && binds tighter than ||, so this branch takes any GenPos, or a DirID that Helper.isSide
		// accepts; other DirID values match neither branch and change nothing.
		if (item instanceof GenPos || item instanceof DirID && Helper.isSide((DirID) item)) {
			if (isVisable) {
				this.assignments.add(item.name());
			} else {
				this.assignments.remove(item.name());
			}

		} else if (item instanceof FieldRegion || item instanceof Type) {
			if (isVisable) {
				this.players.add(item.name());
			} else {
				this.players.remove(item.name());
			}
		}
	}

	/**
	 * This method will remove all non given side from the view assignments...<br>
	 * Optionally saves the View Config afterwards.
	 * 
	 * @param side - The only side to set to visable
	 * @param save - Should the View Config be saved
	 * @see #save() ViewConfig.save()
	 * @see #save() LocalViewConfig.save()
	 */
	public void setSideVisable(final DirID side, final boolean save) {
		
		Helper.testSide(side);
		
		// Each general position stays visible only when its side equals the given side; for
		// example, Offense hides every defensive position.
		for (final GenPos gp : GenPos.values()) {
			this.setViewState(gp, Utils.equals(gp.getSide(), side));
		}

		// Of the two side names, only the given side stays in assignments.
		this.setViewState(DirID.Offense, Utils.equals(side, DirID.Offense)); // Offense
		this.setViewState(DirID.Defense, Utils.equals(side, DirID.Defense)); // Defense

		if (save) {
			this.save();
		}
	}

	/**
	 * Saves the current ViewConfig
	 */
	public abstract void save();

	public boolean isSideCompletelyDisabled(final DirID side) {
		Helper.testSide(side);

		// A side whose own name is hidden counts as disabled, even if some of its positions are
		// still listed.
		if (!this.assignments.contains(side.name())) {
			return true; // Side is not visable
		}

		// No visable players...
		for (final GenPos pos : GenPos.values()) {
			if (pos.getSide().equals(side)) {
				if (this.assignments.contains(pos.name())) {
					return false;
				}
			}
		}

		// No visable players for the given side
		return true;
	}

	public boolean isAssignmentsVisable(final Position position) {
		final GenPos genpos = position.getPosition().getGenPos();
		// Both the position's general-position name and its side's name must be present; hiding
		// the side hides all of its positions here.
		return this.assignments.contains(genpos.name()) && this.assignments.contains(genpos.getSide().name());
	}

	public static void override(final ViewConfig override) {
		ViewConfig.OVERRIDE = override;
	}

	public static void clearOverride() {
		ViewConfig.OVERRIDE = null;
	}

	public static ViewConfig load() {
		// Preferences are read only while LOCAL is null, so later preference changes are not
		// picked up by this method; a blank value gives the all-visible default.
		if (Utils.isNull(ViewConfig.LOCAL)) {
			final String jsonData = MentalRep.getPrefs()
					.getUserPrefItem(PrefUtils.UserPrefKey.ASSIGNMENT_VIEW_SCHEMATIC, "");

			ViewConfig.LOCAL = StringUtils.isBlank(jsonData) ? new LocalViewConfig() : new LocalViewConfig(jsonData);
		}

		return Utils.nonNull(ViewConfig.OVERRIDE) ? ViewConfig.OVERRIDE : ViewConfig.LOCAL;
	}
	
	@Override
	public int hashCode() {
		final HashCodeBuilder hcb = new HashCodeBuilder();
		
		hcb.append(this.players);
		hcb.append(this.assignments);
		// super.hashCode() is Object's identity hash, so the result depends on the instance as
		// well as on the two sets.
		hcb.append(super.hashCode());
		
		return hcb.build();
	}
	
}
