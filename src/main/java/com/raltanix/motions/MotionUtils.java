package com.raltanix.motions;

import com.badlogic.gdx.math.MathUtils;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.controller.FormationController;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;

/**
 * Helpers shared by the motion paths and their editor tables.
 */
public class MotionUtils {

	/**
	 * How far, in yards, getFreeLocation looks around the start point.
	 */
	private static final int FREE_LOCATION_SEARCH_YARDS = 20;

	private MotionUtils() {
	}

	/**
	 * A new motion path of the given kind for the player at loc; an alignment motion starts with
	 * no alternate formation, so it uses the formation of the player's current alignment.
	 */
	public static MotionPath createMotionPath(MotionPathType type, Schematic<PlaybookInfo> scheme, Loc loc) {
		switch (type) {
		case Hand_Drawn:
			return new DrawnMotionPath(scheme, loc);
		case Landmark:
			return new LandmarkMotionPath(scheme, loc);
		case Alignment:
			return new AlignmentMotionPath(scheme, loc, null);
		default:
			throw new IllegalArgumentException("No motion path exists for the type " + type);
		}
	}

	/**
	 * The field x of the player standing on loc.
	 */
	public static float getPlayerX(Loc loc) {
		// A fresh PlayerPoint is filled on each call, so no shared point is overwritten.
		return Global.manager.getPlayerLocation(loc, new PlayerPoint()).x;
	}

	/**
	 * True when the point lies where the formation lets a player stand.
	 */
	public static boolean isAllowedBounds(FormationController controller, PlayerPoint point) {
		return controller.isAllowed(point);
	}

	/**
	 * True when no player but the one on mover stands on the point.
	 */
	public static boolean isAllowedPlayers(FormationController controller, PlayerPoint point, Loc mover) {
		return !controller.isObstructed(point, mover);
	}

	/**
	 * The closest point to start, searched ring by ring one yard apart, where the side's formation
	 * allows a player and no player stands (the one at start included). Start itself is returned
	 * when no such point lies within the search distance.
	 */
	public static PlayerPoint getFreeLocation(DirID side, PlayerPoint start) {
		FormationController controller = Global.manager.getFormationManager(side);
		// Ring radii are whole yards converted to field units.
		float yard = Global.field.getYardLength();
		PlayerPoint candidate = new PlayerPoint();
		// At most 8 × (1 + 2 + … + 20) = 1680 candidates are tried before giving up.
		for (int ring = 1; ring <= FREE_LOCATION_SEARCH_YARDS; ring++) {
			// Eight points on the first ring, sixteen on the second, so they stay about a yard apart.
			int points = 8 * ring;
			for (int i = 0; i < points; i++) {
				// On ring 3, 24 points on a circle of about 18.8 yards lie about 0.79 yards apart;
				// i = 0 lies along +x from start.
				float angle = MathUtils.PI2 * i / points;
				candidate.set(start.x + MathUtils.cos(angle) * ring * yard, start.y + MathUtils.sin(angle) * ring * yard);
				if (controller.isAllowed(candidate) && !controller.isObstructed(candidate)) {
					// The same candidate object is reused through the search and is not touched
					// again after it is returned.
					return candidate;
				}
			}
		}
		// A copy, so the caller can move the result without moving start.
		return new PlayerPoint(start.x, start.y);
	}
}
