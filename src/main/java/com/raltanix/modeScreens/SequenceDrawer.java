/*
 * Draws the pre-snap motion paths of a MotionSequence and puts the players who run them back where
 * they started. setSequence must be called before setup. setup builds one Card per motion
 * position, skipping excluded locations; each card holds a hidden path drawer and the player's
 * starting point. redefinePath then re-anchors each drawer at the player's runtime location, fills
 * it from the motion's point path, and re-captures the starting point that reset later restores
 * through resetPlayerAlignment. tearDown disposes every card's drawer and empties the map.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.Loc;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.ModeType;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.PathDrawer;
import com.raltanix.graphics.UIObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.motions.MotionException;
import com.raltanix.motions.MotionSequence;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.preSnap.Motion;
import com.raltanix.preSnap.Personnel;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.UUID;

public class SequenceDrawer {
	/**
	 * Shared by every instance; cleared when the user ticks the checkbox in the path error dialog,
	 * which stops that dialog for all drawers.
	 */
	private static boolean showDialog = true;
	private MotionSequence sequence;
	/**
	 * Scratch points handed to getStartPoint and getEndPoint in setup and populateDrawer; they are
	 * reused on every call, so their contents must not be kept.
	 */
	private transient PlayerPoint setup_Temp1 = new PlayerPoint();
	private transient PlayerPoint populateDrawer_Temp1 = new PlayerPoint();

	/**
	 * One card per motion position, keyed by the motion's position rather than its runtime
	 * location; a later motion with the same position replaces the earlier card.
	 */
	private HashMap2<Loc, Card> map = new HashMap2<Loc,Card>();
	private ArrayList2<ArrayList2<UUID>> sequenceConduit = new ArrayList2<ArrayList2<UUID>>();

	/**
	 * Positions whose path error dialog is currently open; an entry is removed when its dialog
	 * closes, so the same error is not stacked while the dialog is up.
	 */
	private ArrayList2<Loc> shownExceptionDialogs = new ArrayList2<>();
	
	/**
	 * Needs setSequence first, since a null sequence fails at the loop. Cards are created with the
	 * drawer off and no path, and redefinePath fills them. Excluded locations get no card, and any
	 * card already mapped for them is left untouched.
	 */
	public void setup(Loc... exclude){
		// erase old sequence conduit
		sequenceConduit.clear();
		
		/* setup drawers for sequence elements */
		for (ArrayList2<Motion> list : sequence.getSequence()) {

			for (Motion motion : list) {
				Personnel personnel = Global.load(motion.getPersonnelUUID());
				Loc motionLoc = motion.getPosition().toRuntimePosition(personnel);
								
				// skip excluded positions
				if(Utils.equals(motionLoc, exclude) == false){
					Card card = new Card();
					card.motion = motion;
					// The player is dereferenced below without a null check, so each non-excluded
					// location needs a post-snap player.
					ActivePlayer player = Global.manager.postSnapMng.getPlayer(motionLoc);
					

										
					/* ensure existing players are cleaned up */
					Card oldCard = map.remove(motion.getPosition());
				
					// Releases the drawer and marker of the card being replaced, since only the
					// new card stays reachable through the map.
					if(Utils.nonNull( oldCard )){
						oldCard.killDrawer();
					}
					
					/* add new path drawer */
					card.pathDrawer = new PathDrawer(player.getSide(), 
							new PlayerPoint( card.motion.getStartPoint(setup_Temp1) ), 
							PathDrawer.PERSNAP_PATH_MODE );
					card.pathDrawer.setOn(false);
					card.pathDrawer.setLineColor(Settings.DEFAULT_PRESNAP_COLOR);
					
					/* save initial location */
					card.intialLocation = new PlayerPoint( player.getPosition().getLocation(new PlayerPoint()) );
					
					// save current motion card in map
					map.put(motion.getPosition(), card);
				}// end if
			}// end motion loop
		}/* end loop */
	}
	

	/**
	 * Kills the snap sequence, halts the scenario's snap receiver and makes it messagable again,
	 * then moves each card's player back to the location captured at the last setup or
	 * redefinePath.
	 */
	public void reset(){
		
		// set position to the base formation
		Global.ball.killSnapSequence();
		Loc loc = Global.manager.getScenarioManager().getSnapReceiver();
		Global.manager.postSnapMng.getPlayer(loc).getStateMachine().StopMovePlayerCommand();
		Global.manager.postSnapMng.getPlayer(loc).getStateMachine().setMessagable(true);
		for(Card card : map.values()){
			resetPlayerAlignment(card);
		}
	}
	
	
	/**
	 * Afterwards the map is empty, so reset and redefinePath do nothing until setup runs again.
	 */
	public void tearDown(){
		for(Card o : map.values() ){
			o.killDrawer();
		}
		
		map.clear();
	}
	
	
	/**
	 * For each card, removes the old error marker, moves the drawer origin to the player's current
	 * runtime location and regenerates the path. The player's current location then becomes the
	 * point that reset returns to.
	 */
	public void redefinePath(){
		
		for(Card o : map.values() ){
			if(Utils.nonNull(o.ui)) o.ui.remove();
			
			Loc playerLoc = o.motion.getPosition().toRuntimePosition(o.motion.getPersonnelUUID());

			// define drawing origin
			o.pathDrawer.setOrigin(playerLoc.getLocation(new PlayerPoint()));
			
			// populate path if able
			this.populateDrawer(o);
			
			/* capture check-point location */
			o.intialLocation = Global.manager.postSnapMng.getPlayer(playerLoc).getLocation(new PlayerPoint());
		}
	}
	
	
	
	/**
	 * On a failed path nothing is drawn and the method returns early; a MotionException is not
	 * logged. In the play and motion editors, the failure is marked with a translucent yellow
	 * circle at the motion's end point and, unless suppressed, with one dialog per position.
	 */
	@SuppressWarnings("unchecked")
	private void populateDrawer(final Card o){
		if(o.pathDrawer != null){

			ArrayList2<PlayerPoint> path;
			try{
				path = o.motion.getPointPath( new ArrayList2<>() );
			}catch(Exception e){
				if( ( e instanceof MotionException) == false){
					MentalRep.log(e);
				}
				
				if(Utils.equals(CoachBucket.getMode().getType(), ModeType.PLAY_EDITOR, 
						ModeType.MOTION_EDITOR)){
					createUIObject(o, o.motion.getEndPoint(populateDrawer_Temp1));
					o.ui.setColor(Helper.getTransparentColor(Color.YELLOW, 0.7f));
					
					final Loc l = o.motion.getPosition();
					boolean show = showDialog;
					// Both the static opt-out and the per-position open-dialog record must allow
					// it; the record keeps repeated redraws from stacking dialogs for the same
					// player.
					if(shownExceptionDialogs.contains(l)== false & show){
						shownExceptionDialogs.add(l);

						Dialog2 d = new Dialog2("Path Generation Error"){
							@Override
							protected void result(Object object){
								shownExceptionDialogs.remove(l);
							}
						};
						d.text("The end location of " + Global.manager.getPlayer(l) + "'s motion path is not in an " +
								"acceptable location, consequently the path cannot be drawn. Please change the end location " +
								"of the path or try changing the formation.");
						
						d.button("Ok");
						
						d.getContentTable().add().row();
						
						final CheckBox b = ActorCreator.CheckBox("Stop showing me this.", ActorCreator.Font.Regular);
						b.addListener( new ChangeListener(){
							@Override
							public void changed (ChangeEvent event, Actor actor) {
								showDialog = b.isChecked() == false;
							}
						} );
						d.getContentTable().add(b);

						d.show(Global.ui);
		
						/* position dialog below mid level */
						d.setPosition( d.getX() , Math.round((d.getStage().getHeight() - d.getHeight()) * 0.4f ));
					}
					
				}
				
				return;
			}
			
			/* Try to draw path */
			try{
				// The drawer is on only while points are added; the finally block turns it off
				// even if addToPath throws.
				o.pathDrawer.setOn(true);
				o.pathDrawer.clear();
				for(PlayerPoint v : path){
					o.pathDrawer.addToPath(v);
				}
				
				o.pathDrawer.setOn(false);
			}finally{
				o.pathDrawer.setOn(false);
			}
			
		}
	}

	
	/**
	 * The circle marker is created once per card and reused afterwards; its colours start clear,
	 * so the caller sets the visible tint.
	 */
	private void createUIObject(Card o, PlayerPoint position){
		if(Utils.isNull( o.ui )){
			o.ui = new UIObject( UIObject.CIRCLE );
		}
		
		o.ui.setPosition(position);
		o.ui.setDrawText(false);
		o.ui.setTouchable(Touchable.disabled);
		o.ui.setBaseColor(Color.CLEAR);
		o.ui.setColor(Color.CLEAR);
	}
	
	/**
	 * Finds the post-snap player, then the active player at that player's own position, and
	 * restores it to the captured initial location. The physics body is moved to the matching
	 * graphic coordinates and its linear and angular velocities are zeroed, so the simulation does
	 * not carry old motion past the reset.
	 */
	private void resetPlayerAlignment(Card card){
		Loc motionLoc = card.motion.getPosition().toRuntimePosition(card.motion.getPersonnelUUID());
		Player player = Global.manager.postSnapMng.getPlayer(motionLoc);	
		ActivePlayer obj = Global.manager.postSnapMng.getPlayer(player.getPosition());
		
		obj.getStateMachine().postForceMovementReset();
		obj.getStateMachine().setLineupSteeringTarget( card.intialLocation );
		obj.setLocation(card.intialLocation, true);
		
		Vector2 fieldLoc = Global.graphics.fieldToGraphic(card.intialLocation, new Vector2());
		obj.getBody().setTransform(fieldLoc.x, fieldLoc.y, 0.0f);
		obj.getBody().setLinearVelocity(0f, 0f);
		obj.getBody().setAngularVelocity(0f);

	}
	
	
	public MotionSequence getSequence() {
		return sequence;
	}

	public void setSequence(MotionSequence sequence) {
		this.sequence = sequence;
	}

	/**
	 * Holds what one motion position needs: its motion, its path drawer, an optional error marker,
	 * and where its player stood when last captured.
	 */
	private class Card{
		public PlayerPoint intialLocation;
		public Motion motion;
		public PathDrawer pathDrawer;
		public UIObject ui;
		
		/**
		 * setup assigns pathDrawer before a card enters the map, so every mapped card has one.
		 */
		public void killDrawer(){
			if(Utils.nonNull(ui)){ 
				ui.remove();
			}
			pathDrawer.clear();
			pathDrawer.setOn(false);
			pathDrawer.setVisibleAndOff(false );
			pathDrawer.dispose();
		}
	}
	
}
