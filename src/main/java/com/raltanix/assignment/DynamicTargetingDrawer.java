/*
 * Draws one defender's dynamic gap responsibilities from the player's point. Each gap is drawn
 * either as a contain marker or as a dashed arrow. draw refills REPS from the targeting info on
 * each call and resolves each gap to a point in the scratch points TEMP1 and TEMP2. A location
 * whose FID is END gets a contain drawn through the AssignmentDrawer; any other location gets a
 * dashed line with an arrowhead. A free hitter also gets an arrow to the end of the line on the
 * ball side, pushed two yard lengths further out. The scratch points are reused, so one instance
 * should not run two draws at once.
 */
package com.raltanix.assignment;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.graphics.AssignmentShapeRenderer;
import com.raltanix.graphics.Helper;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

public class DynamicTargetingDrawer {

	private final DynamicGapTargetingInfo INFO;
	private final ArrayList2<Loc> REPS;
	private final PlayerPoint TEMP1;
	private final PlayerPoint TEMP2;
	
	public DynamicTargetingDrawer(DynamicGapTargetingInfo info) {
		this.INFO = info;
		this.REPS = new ArrayList2<>();
		this.TEMP1 = new PlayerPoint();
		this.TEMP2 = new PlayerPoint();
	}
	
	/**
	 * A single responsibility is drawn whatever isDualGap returns. With two or more, only a
	 * dual-gap info draws, and then only the first two, each into its own scratch point. An empty
	 * list, or several with a non-dual info, draws no gap lines.
	 */
	public void draw(AssignmentShapeRenderer renderer, AssignmentDrawer ad, PlayerPoint source) {
		REPS.clear();
		INFO.getResponsiblities(REPS);
		
		if(REPS.size() == 1) {
			Loc d = REPS.get(0);
			DynamicGapTargetingInfo.safeGetGapLocation(REPS.get(0), TEMP1);
			if(Utils.equals(d.getFID(), FID.END)) {
				//end line
				drawContain(renderer, ad, source, TEMP1, d.getDirection());
			} else {
				drawLine(renderer, ad, source, TEMP1);
			}
		} else {
			if(INFO.isDualGap() && REPS.size() > 1) {
				Loc first = REPS.get(0);
				DynamicGapTargetingInfo.safeGetGapLocation(first, TEMP1);
				if(Utils.equals(first.getFID(), FID.END)) {
					//end line
					drawContain(renderer, ad, source, TEMP1, first.getDirection());
				} else {
					drawLine(renderer, ad, source, TEMP1);
				}
				Loc second = REPS.get(1);
				DynamicGapTargetingInfo.safeGetGapLocation(second, TEMP2);
				if(Utils.equals(second.getFID(), FID.END)) {
					//end line
					drawContain(renderer, ad, source, TEMP2, second.getDirection());
				} else {
					drawLine(renderer, ad, source, TEMP2);
				}
			}
		}
		// This runs after the gap drawing, so reusing TEMP1 here cannot disturb lines already
		// drawn.
		if(INFO.isFreeHitter()) {
			getFreeHitter(source, TEMP1);
			drawFreeHitterLine(renderer, ad, source, TEMP1 );
		}
	}
	
	/**
	 * Takes the ball direction as seen from the source and writes the end-of-line location on that
	 * side into out, which is also returned.
	 */
	private PlayerPoint getFreeHitter(PlayerPoint source, PlayerPoint out ) {
		DirID direction = Location.getDirToBall(source);
		Loc endLoc = Location.convertFIDtoLoc(FID.END, Location.getDirection(direction));
		endLoc.getLocation(out);
		return out;
	}

	private void drawFreeHitterLine(ShapeRenderer renderer, AssignmentDrawer ad, PlayerPoint source, PlayerPoint to ) {
		float addition = (Global.field.getYardLength() *2); 
		// Adds two yard lengths when getDirToBall reports Right for the point and subtracts them
		// otherwise. With a yard length of 1, an x of 20 becomes 22 or 18. This changes the
		// caller's point.
		to.x += Utils.equals(Location.getDirToBall(to), DirID.Right) ? addition : (addition * -1.0f); 
		Helper.drawDashedLine(renderer,AssignmentDrawer.DASH_LENGTH, AssignmentDrawer.DIST_BETWEEN_DASH, source, to, .11f, ad.getColor(),ad.getAlpha());
		Helper.drawArrow(source, to, renderer, ad.getColor(), ad.getAlpha());
	}
	
	private void drawLine(ShapeRenderer renderer, AssignmentDrawer ad, PlayerPoint source, PlayerPoint to ) {
		Helper.drawDashedLine(renderer,AssignmentDrawer.DASH_LENGTH, AssignmentDrawer.DIST_BETWEEN_DASH, source, to, .11f, ad.getColor(),ad.getAlpha());
		Helper.drawArrow(source, to, renderer, ad.getColor(), ad.getAlpha());
	}
	
	private void drawContain(ShapeRenderer renderer, AssignmentDrawer ad, PlayerPoint source, PlayerPoint to, DirID d) {
		ad.drawContain(renderer, source, to, d, true);
	}

}
