package com.raltanix.toolBox;

import com.badlogic.gdx.graphics.Color;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Blocking;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Locator;
import com.raltanix.bearing.Type;
import com.raltanix.converter.GenPos;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.UIObject;
import com.raltanix.graphics.UpdateListener;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.play.TemplatePlayerUtils;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.ArrayUtils;

/**
 * This class sets indexes on the players according to some values, draws  those numbers in the players slots 
 * and clears them when desired.
 */
public class PlayerIndexDiagrammer {

	private Locator origin;
	private DirID side, direction;
	private Schematic<?> schematic;
	private Type type;
	private ArrayList2<Player> players;
	
	private boolean considerY, eligiblity, isDraw = true;
	private int indexLT, indexRT, dirInt;
	private PlayerPoint originLoc;
	private UpdateListener updateListener;
	private DistanceSorter sorter;
	private GenPos genPos;
	private Loc[] nonColorChangePlayers = new Loc[0];
	private Supplier2<Object[]> playerSupplier;
	private long lastUpdateTime = 0;
	
	public PlayerIndexDiagrammer(Schematic<?> schematic, DirID side, DirID direction, boolean considerY) {
		Utils.requireNonNull(side);
		if (!Utils.equals(side, DirID.Offense, DirID.Defense))
			throw new IllegalArgumentException("The side can only be Offense or Defense. "+side.getSimpleName() + " was received");
		
		this.side = side;
		this.direction = direction;
		
		players = new ArrayList2<Player>();
		origin = Loc.Ball;
		this.considerY = considerY;
		originLoc = new PlayerPoint();
		this.schematic = schematic;
		
		sorter = new DistanceSorter(origin.getLocation(new PlayerPoint()), true, true, considerY);
		
		updateListener = new UpdateListener() {
			public void update(int value) {
				PlayerIndexDiagrammer.this.update();
			}
		};
		
		MentalRep.addUpdateListener(updateListener);
	}
	/**
	 * This method updates the player numbers
	 */
	private void update() {
		if (isDraw) {
			// Throttles redraws: listener callbacks arriving before Manager allows another update
			// are dropped without work.
			if (!Manager.isTimeUpdate(lastUpdateTime))
				return;
			
			lastUpdateTime = System.currentTimeMillis();
			// Both counters restart every pass so each side is numbered from 1 outward from the
			// origin.
			indexRT = 0;
			indexLT = 0;
			
			if (Utils.nonNull(playerSupplier)) {
				// Get players to process
				
				if (Utils.equals(side, DirID.Defense)) {
					players = Global.manager.postSnapMng.getDefensivePlayers(new ArrayList2<Player>());
				} else {
					players = Global.manager.postSnapMng.getOffensiveplayers(new ArrayList2<Player>());
				} 
				// Earlier numbers are wiped from every player on the side before the supplier's
				// subset is numbered, so players dropped from the subset keep no stale index.
				for (Player player:players)
					clearPlayer((ActivePlayer)player);
				
				// The supplier returns the players, their direction and optionally the man origin
				Object[] result = playerSupplier.get();
				players = (ArrayList2<Player>) result[0];
				Loc bound = getBound((DirID) result[1]);
				
				
				// With a third element, sorting happens only when the direction resolves to a
				// bound and the element equals Blocking.Man_Origin.BOX; any other value keeps the
				// supplier's order.
				if (result.length > 2) {
					if (Utils.nonNull(bound) && Utils.equals(result[2], Blocking.Man_Origin.BOX)) {
						sorter.setTarget(bound);
						players.simpleSort(sorter);	
					}
				} else {
					// With only two elements, setTarget receives whatever getBound returned,
					// including null when the direction is neither right nor left.
					sorter.setTarget(bound);
					players.simpleSort(sorter);	
				}
				
				for (Player player:players) {
					// Numbering is the 1-based position after sorting, e.g. the third player gets
					// "3"; indexOf makes this quadratic in the list size.
					setText((ActivePlayer)player, players.indexOf(player)+1, (DirID) result[1]);
				}
			}			
			// Use default path
			else {
			
				// The origin is re-read each pass because the Locator, the ball by default, moves
				// between updates.
				originLoc = origin.getLocation(originLoc);
				sorter.setTarget(originLoc);
				
				if (Utils.equals(side, DirID.Defense)) {
					players = Global.manager.postSnapMng.getDefensivePlayers(new ArrayList2<Player>());
				} else {
					players = Global.manager.postSnapMng.getOffensiveplayers(new ArrayList2<Player>());
				} 
				
				if (eligiblity) {
					TemplatePlayer.organizeEligiblityPlayerList(players, sorter, Global.manager.getScenarioManager().getWorkingScheme());
				} else {
					players.simpleSort(sorter);
				}
				
				for (Player player:players) {
					// Each player is cleared before possibly being renumbered, so players failing
					// the filters below end up blank.
					clearPlayer((ActivePlayer)player);
					if (eligiblity) {
						try {
							// With no direction set, the eligibility test is run toward right and
							// then left, and a player failing either goes through directionalSetter once.
							if (Utils.isNull(direction)) {
								if (!TemplatePlayerUtils.eligiblityTest(player.isEligible(), originLoc, player.getLocation(new PlayerPoint()), DirID.Right, new PlayerPoint())) {
									directionalSetter((ActivePlayer)player);
								} else if (!TemplatePlayerUtils.eligiblityTest(player.isEligible(), originLoc, player.getLocation(new PlayerPoint()), DirID.Left, new PlayerPoint())) {
									directionalSetter((ActivePlayer)player);
								}
								// direction was already null on this branch, so this keeps it null
								// for the later players in the loop.
								direction = null;
							} else {
								if (!TemplatePlayerUtils.eligiblityTest(player.isEligible(), originLoc, player.getLocation(new PlayerPoint()), direction, new PlayerPoint())) {
									directionalSetter((ActivePlayer)player);
								}
							}
						} catch (Exception e) {
							MentalRep.log(e);
						}
					} else {
						// Filters are checked in order genPos, then type, then none; the setters
						// keep at most one of genPos and type non-null.
						if (Utils.nonNull(genPos)) {
							if (Utils.equals(player.getPosition().getGenPos(), genPos))
								directionalSetter((ActivePlayer)player);
						} else {
							if (Utils.nonNull(type)) {
								if (Utils.equals(player.getType(), type)) {
									directionalSetter((ActivePlayer)player);
								}
							} else {
								directionalSetter((ActivePlayer)player);
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Assigns the next running index to a player; both counters persist across calls within one
	 * update pass.
	 */
	private void directionalSetter(ActivePlayer player) {
		if (Utils.nonNull(direction)) {
			// With a fixed direction, players toward that direction or at direction 0 of the
			// origin share one count, indexRT, and are labelled on that direction's side.
			if ( Location.isToDir(originLoc, player.getLocation(new PlayerPoint()),  Location.getDirection(direction)) | 
					Location.isToDir(originLoc, player.getLocation(new PlayerPoint()),  0 )
			) {
				indexRT++;
				setText(player, indexRT, direction);
			}
		} else {
			// With no direction, players at direction 1 of the origin count on the left and all
			// others on the right, each side from 1.
			if (Location.isToDir(originLoc, player.getLocation(new PlayerPoint()),  1)) {
				indexLT++;
				setText(player, indexLT, DirID.Left);
			} else {
				indexRT++;
				setText(player, indexRT, DirID.Right);
			}
		}
	}
	/**Returns the {@code Loc} that represents the bounds of the area that the supplied id represents
	 * on the field
	 * @param id Can not be null
	 * @return The bound on the field in which the player is located, will return null if the id does not
	 * resolve to the right or left direction
	 */
	public Loc getBound(DirID id) {

		// id must not be null; it is resolved against the current schematic before being compared
		// with Right and Left.
		if (Location.isSameDirection(id.convertToQualifiedDirection(schematic), DirID.Right))
			return Loc.RBound;
		
		if (Location.isSameDirection(id.convertToQualifiedDirection(schematic), DirID.Left))
			return Loc.LBound;
		
		return null;
	}
	/** @return isConsiderY The current state for the y value of players locations to be considered when
	 * measuring their distance to the Locator
	 * */
	public boolean isConsiderY() {
		return considerY;
	}
	/** Sets the considerY value
	 * @param considerY True enables the y value of players this {@code PlayerIndexDiagrammer} draws for 
	 * to be considered when measuring their distance to the originLocator. False causes the y values to be
	 * filtered, making only the players relative x coordinate relative to the origin Locator considered
	 */
	public void setConsiderY(boolean considerY) {
		this.considerY = considerY;
		// The sorter keeps its own copy of the flag, so it must be updated together with the
		// field.
		sorter.setYCounted(considerY);
	}
	/** @return the direction of the offense away from which the numbering will be calculated.*/
	public DirID getDirection() {
		return direction;
	}
	/**Sets the direction parameter 
	 * @param direction DirID.Right or DirID.Left; null causes the players numbering to be calculated
	 * by where they are to the left or right of the origin Locator
	 */
	public void setDirection(DirID direction) {
		this.direction = direction;
	}
	/** Return the origin on the field that players are being measured from to determine their index
	 * @return The origin Locator parameter
	 */
	public Locator getOrigin() {
		return origin;
	}
	/** Sets the origin parameter, which specifies where on the field players are measured from to determine
	 * their index. By default this value equals the {@code Loc.Ball}<br>
	 * Note that enabling eligibility resets it to {@code Loc.Ball}
	 * @param origin can not be null
	 */
	public void setOrigin(Locator origin) {
		// The null check is made on side, not on the origin argument.
		Utils.requireNonNull(side);
		
		this.origin = origin;
	}
	/** @return The sides whose players are being measured to determine where to place the numbers 
	 */
	public DirID getSide() {
		return side;
	}
	/** @param side The DirID of the side whose players measured to determine the player index positions.
	 * If a value that is not Offense or Defense is supplied, an {@code IllegalArgumentException} is thrown
	 */
	public void setSide(DirID side) {
		Utils.requireNonNull(side);
		
		if (!Utils.equals(side, DirID.Offense, DirID.Defense))
			throw new IllegalArgumentException("The side can only be Offense or Defense. "+side.getSimpleName() + " was received");
		
		// Players are cleared under the old side so they get the old side's default color before
		// side changes.
		for (Player player:players)
			clearPlayer((ActivePlayer)player);
		
		this.side = side;
	}
	/** @return The state of whether the players in the {@code ArrayList2<Player>} players are redrawn by
	 * {@code isDraw} */
	public boolean isDraw() {
		return isDraw;
	}
	/** Decides whether the players in the specified side of the {@code ArrayList2<Player>} players 
	 * will be drawn, meaning that if this is set to true {@code Player} slots assigned to be drawn  by 
	 * the indexes of this class
	 * @param isDraw  if set to false  all {@code Player}'s will be cleared of their indexes
	 */
	public void setDraw(boolean isDraw) {
		this.isDraw = isDraw;
		if (!isDraw) {
			for (Player player:players)
				clearPlayer((ActivePlayer)player);
		}
	}
	/** Clears the specified {@code ActivePlayer}'s indexed number
	 * @param player The {@code ActivePlayer} to be cleared
	 */
	private void clearPlayer(ActivePlayer player) {
		// Players whose position is in nonColorChangePlayers are skipped entirely, keeping both
		// their text and color.
		if (!ArrayUtils.contains(nonColorChangePlayers, player.getPosition())) {
			UIObject uiObject = player.getUiObject();
			if (Utils.nonNull(uiObject)) {
				
				if (!excludeFromTextReset(player)) {
					uiObject.setRightText("");
					uiObject.setLeftText("");
				}
				
				// Players excluded from color reset keep their color even when their text was
				// cleared.
				if (excludeFromColorReset(player))
					return;
				
				// A disabled slot goes back to its disabled color instead of the side's default
				// color.
				if (uiObject.isDisabled()) {
					uiObject.setColor(uiObject.getDisabledColor());
					
				} else if (Utils.equals(side, DirID.Offense)) {
					uiObject.setColor(Settings.DEFAULT_OFFENSIVE_PLAYER_COLOR);
				} else {
					uiObject.setColor(Settings.DEFAULT_DEFENSIVE_PLAYER_COLOR);
				}
			}
		}
	}
	/** Clears the numbers from the slot of player's and inhibits them from being set, disables all updates
	 * to the set of players this diagram manages. After {@code reset()} is called this object may never
	 * function again to draw player indexes
	 * */
	public void reset() {
		// The player list is fetched fresh because the cached list may be only the supplier's
		// subset or empty.
		if (Utils.equals(side, DirID.Defense)) {
			players = Global.manager.postSnapMng.getDefensivePlayers(new ArrayList2<Player>());
		} else {
			players = Global.manager.postSnapMng.getOffensiveplayers(new ArrayList2<Player>());
		} 
		
		if (Utils.nonNull(updateListener)) {
			// Without this removal the listener would keep calling update on this object.
			MentalRep.removeUpdateListener(updateListener);
		}
		for (Player player:players)
			clearPlayer((ActivePlayer)player);
	}
	private void setText(ActivePlayer player, int index, DirID id) {
		// A null id is left as null, and then neither label is set while the color is still
		// changed.
		if (Utils.nonNull(id)) 
			id = id.convertToQualifiedDirection(getSchematic()); // Resolve to a right or left direction for the schematic
		UIObject uiObject = player.getUiObject();
		if (Utils.nonNull(uiObject)) {
			
			if (!excludeFromTextReset(player)) {
				if (Location.isSameDirection(id, DirID.Right)) {
					uiObject.setRightText(""+index);
				} else if (Location.isSameDirection(id, DirID.Left)) {
					uiObject.setLeftText(""+index);
				} 
			}
			if (!excludeFromColorReset(player)) {
				if (Utils.equals(side, DirID.Offense)) {
					// Numbered players are tinted, gray for offense and red for defense, and
					// clearPlayer restores the defaults.
					uiObject.setColor(Color.GRAY);
				} else {
					uiObject.setColor(Color.RED);
				}
			}
		}
	}
	public void setNonColorPlayers(Loc... nonColorChangePlayers) {
		// The array is stored by reference; later changes to it by the caller affect which players
		// clearPlayer skips.
		this.nonColorChangePlayers = nonColorChangePlayers;
	}
	public GenPos getGenPos() {
		return genPos;
	}
	public void setGenPos(GenPos genPos) {
		this.genPos = genPos;
		// genPos and type are exclusive filters; setting one clears the other.
		type = null;
	}
	public Type getType() {
		return type;
	}
	public void setType(Type type) {
		this.type = type;
		genPos = null;
	}
	public boolean isEligiblity() {
		return eligiblity;
	}
	/**If set to true, the type and genPos filters are cleared and the origin is reset to {@code Loc.Ball}*/
	public void setEligiblity(boolean eligiblity) {
		this.eligiblity = eligiblity;
		if (this.eligiblity) {
			// Eligibility numbering ignores the position filters and always measures from the
			// ball.
			setType(null);
			setGenPos(null);
			origin = Loc.Ball;
		}
	}
	public Supplier2<Object[]> getPlayerSupplier() {
		return playerSupplier;
	}
	public void setPlayerSupplier(Supplier2<Object[]> playerSupplier) {
		this.playerSupplier = playerSupplier;
	}
	public Schematic<?> getSchematic() {
		return schematic;
	}
	public void setSchematic(Schematic<?> schematic) {
		this.schematic = schematic;
	}
	/**
	 * Returns false for every player; a subclass can override it to keep chosen players' colors.
	 */
	public boolean excludeFromColorReset(ActivePlayer player) {
		return  false;
	}
	/**
	 * Returns false for every player; a subclass can override it to keep chosen players' labels.
	 */
	public boolean excludeFromTextReset(ActivePlayer player) {
		return  false;
	}
}
