/*
 * Draws the path of each motion in a MotionSequence, one path drawer per player, which is found
 * from the motion's position. setSequence first terminates any earlier state, then registers a
 * snap listener so paths are hidden while a snap is in progress and shown otherwise. Drawers are
 * filled while switched on and left off, and setDraw shows or hides all of them together.
 */
package com.raltanix.toolBox;

import com.raltanix.bearing.DirID;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.PathDrawer;
import com.raltanix.motions.MotionSequence;
import com.raltanix.player.ActivePlayer;
import com.raltanix.preSnap.Motion;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.BiConsumer2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

public class MotionDiagrammer {
	
	private MotionSequence sequence;
	private DirID side;
	/**
	 * One card per player that has a motion in the current sequence.
	 */
	private HashMap2<ActivePlayer, Card> map = new HashMap2<ActivePlayer, Card>();
	private boolean isDraw;
	/**
	 * Kept so that terminate can remove the same listener that setSequence registered.
	 */
	private Consumer2<Boolean> snapListener;
	
	
	public MotionDiagrammer () {
		isDraw = true;
	}
	
	public void setSequence(MotionSequence seq) {
		terminate();
		// Each call replaces the earlier snap listener, because terminate above removed it first.
		Manager.addSnapListener(snapListener = new Consumer2<Boolean>() {

			@Override
			public void accept(Boolean snapping) {
				setDraw(!snapping);
			}
			
		});
		if(Utils.nonNull(seq)) {
			sequence = seq;
			side = seq.getSide();
			seq.forEachMotion(new Consumer2<Motion>() {
				@Override
				public void accept(Motion motion) {
					addMotion(motion);
				}
			});
		}
	}
	
	private void addMotion(Motion motion) {
		// A card pairs a motion with its path drawer, which starts at the motion's start point and
		// stays off until it is filled.
		Card card = new Card();
		card.motion = motion;
		card.pathDrawer = new PathDrawer(side, card.motion.getStartPoint(new PlayerPoint()),PathDrawer.PATH_MODE);
		card.pathDrawer.setOn(false);
		ActivePlayer key = Global.manager.postSnapMng.getPlayer(card.motion.getPosition());
		map.put(key, card);
		
		populateDrawer(card.pathDrawer, card.motion);
	}


	private void populateDrawer(PathDrawer drawer, Motion motion) {
		if(drawer != null ) {
			ArrayList2<PlayerPoint> newPath = new ArrayList2<PlayerPoint>();
			try {
				motion.getPointPath(newPath);
			}catch(Exception e) {
				return;
			}
			
			try {
				// The drawer is switched on only while it is cleared and refilled, and the finally
				// block switches it off even if adding a point throws.
				drawer.setOn(true);
				drawer.clear();
				for(PlayerPoint pt : newPath) {
					drawer.addToPath(pt);
				}
				drawer.setOn(false);
			}finally {
				drawer.setOn(false);
			}
			
		}
	}
	
	/**
	 * Shows or hides every card's path at once; the snap listener calls this with true when
	 * snapping ends.
	 */
	public void setDraw(boolean isdraw) {
		isDraw = isdraw;
		map.forEach(new BiConsumer2<ActivePlayer, MotionDiagrammer.Card>() {

			@Override
			public void accept(ActivePlayer key, Card card) {
				card.setOn(isDraw);
			}
		});
	}
	
	/**
	 * Removes the snap listener, then clears and hides every drawer in the map.
	 */
	public void terminate() {
		Manager.removeSnapListener(snapListener);
		map.forEach(new BiConsumer2<ActivePlayer, MotionDiagrammer.Card>() {

			@Override
			public void accept(ActivePlayer key, Card card) {
				card.killDrawer();
			}
		});
	}
	

	private class Card{

		public Motion motion; 
		public PathDrawer pathDrawer;

		
		public void killDrawer() {
			pathDrawer.clear();
			pathDrawer.setOn(false);
			pathDrawer.setVisibleAndOff(false);
		}
		
		
		public void setOn(boolean on) {
			pathDrawer.setVisibleAndOff(on);
		}
	}
}
