/*
 * Repositions a formation's offensive linemen so each stands one player width plus the chosen
 * split from its neighbour toward the center. setSplits collects the linemen, picks the one
 * nearest the ball as center, orders them by distance from LBound, and then places them outward on
 * both sides of the center, each relative to the neighbour already placed. The split is stored in
 * feet.
 */
package com.raltanix.modeScreens;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Type;
import com.raltanix.converter.GenPos;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Utils;

import java.util.Collections;
import java.util.List;

public class OLSplitAdjusterController {
	
	/**
	 * coef is feet per unit. Example: 18 Inches times 1/12 is 1.5 feet, and 1.5 feet in Yards is
	 * 0.5.
	 */
	public enum Unit {
		Inches(1f/12f),
		Feet(1),
		Yards(3);
		
		float coef;
		Unit(float coef) {this.coef = coef;}
		public float toFeet(float thisUnit) {return thisUnit * coef;}
		public float feetToThis(float feet) {return feet / coef;}
	}
	
	private float splitSize = 1.5f;
	
	private FormationEditor editor;
	private DistanceSorter sorter;
	
	public OLSplitAdjusterController(FormationEditor formationEditor) {
		this.editor = formationEditor;
		this.sorter = new DistanceSorter(Loc.LBound, true, true, false);
	}
	
	private void boundarySort(List<ActivePlayer> oline) {
		sorter.setup(Loc.LBound, true, true, false);
		Collections.sort(oline, sorter);
	}
	
	public void setSplits() {
		Manager.updateChangeTime();
		Global.manager.preSnapMng.getOFC().update();
		List<ActivePlayer> oline = getOLine();
		// findCenter re-sorts the list by distance from the ball, so it must run before
		// boundarySort sets the final order.
		ActivePlayer center = findCenter(oline);
		boundarySort(oline);
		int centerIndex = oline.indexOf(center);
		int i;
		// Walking outward means each anchor, at i-1 or i+1, has already been placed.
		for (i = centerIndex + 1; i < oline.size(); ++i) {
			setAlignment(oline.get(i-1), oline.get(i), 1);
		}
		for (i = centerIndex - 1; i >= 0; --i) {
			setAlignment(oline.get(i+1), oline.get(i), -1);
		}
	}
	
	/**
	 * Sets {@code player2}'s alignment relative to {@code player1} by using the splitSize and {@code sign}.
	 * @param player1 - the OL whose alignment we will use
	 * @param player2 - the OL who gets placed
	 * @param sign - -1 or 1. Which side player2 is going to be on relative to player1
	 */
	public void setAlignment(ActivePlayer player1, ActivePlayer player2, int sign) {
		PlayerPoint playerLoc = new PlayerPoint();
		// player width in feet plus the split
		float distance = Global.field.getRadius()*2f/Global.field.getFootLength() + splitSize;
		distance *= sign;
		// The target is offset from player1's alignment location sideways by the signed distance
		// and in depth by the y gap converted to feet.
		player1.getAlignment().getLocation(true, playerLoc).getXByXToPlayerFoot(distance, getDepth(player1.getY(), player2.getY()), playerLoc);
		player2.setAlignment(new Alignment(player2.getPosition(), player1.getPosition(), playerLoc,
				FormationEditorHelper.getLosDepth(DirID.Offense,player2.getY()), editor.getFormation(), DirID.Formation, null));
		
		Manager.updateChangeTime();
		Manager.setPlayerLocation(player2);
	}
	
	private float getDepth(float player1, float player2) {
		return (player1 - player2)/Global.field.getFootLength();
	}
	
	public List<ActivePlayer> getOLine() {
		ArrayList2<ActivePlayer> arr = editor.getFormation().getActivePlayers(new ArrayList2<ActivePlayer>());
		arr.removeIf(new Predicate2<ActivePlayer>() {
			
			@Override
			public boolean test(ActivePlayer t) {
				// Keeps only players whose location maps to the OL type, and drops any quarterback
				// even when he stands there.
				return Utils.notEquals(Global.manager.preSnapMng.getOffense().getType(t.getLocation(new PlayerPoint())),Type.OL) || Utils.equals(t.getPosition().getGenPos(), GenPos.QB);
			}
		});
		return arr;
	}
	
	public ActivePlayer findCenter(List<ActivePlayer> oline) {
		sorter.setup(Loc.Ball, true, true, true);
		Collections.sort(oline, sorter);
		// At least one lineman is needed, because get(0) on an empty list throws.
		return oline.get(0);
	}

	public float getSplitSize(Unit unit) {
		return unit.feetToThis(splitSize);
	}

	public void setSplitSize(float distance, Unit unit) {
		this.splitSize = unit.toFeet(distance);
	}
	
}
