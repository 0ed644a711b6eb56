/*
 * Moves each player between pre-snap and post-snap states based on the snap state machine, checked
 * once per update. Pre-snap, LINEUP and PRESNAPMOVEMENT swap depending on whether the player is
 * lined up or lining up. POSTSNAP or FORCED_POSTSNAP sends either of them to POSTSNAPACTION_1.
 * Defensive players then move on to POSTSNAPACTION_2 or POSTSNAPACTION_3 after random delays.
 * Every post-snap state returns to LINEUP when the snap machine is back in PRESNAP.
 */
package com.raltanix.pilot;

import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.math.MathUtils;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.global.Manager;

public enum PlayerState implements State<PlayerFSM>{

	
	LINEUP /*pre snap*/ () {
		@Override
    	public void update(PlayerFSM player) {
			
    		if (player.snapFSM.stateMachine.getCurrentState() == SnapFSMState.PRESNAP && player.isLinedup()){			
				player.stateMachine.changeState(PRESNAPMOVEMENT);	
			}else if (player.snapFSM.stateMachine.getCurrentState() == SnapFSMState.POSTSNAP | player.snapFSM.stateMachine.getCurrentState() == SnapFSMState.FORCED_POSTSNAP){
				player.stateMachine.changeState(POSTSNAPACTION_1);
			}
    	}
	
	},

	PRESNAPMOVEMENT /*pre snap*/ () {
		@Override
    	public void update(PlayerFSM player) {
    		if (player.snapFSM.stateMachine.getCurrentState() == SnapFSMState.PRESNAP && player.isLiningUp()){	
				player.stateMachine.changeState(LINEUP);
			}else if (player.snapFSM.stateMachine.getCurrentState() == SnapFSMState.POSTSNAP | player.snapFSM.stateMachine.getCurrentState() == SnapFSMState.FORCED_POSTSNAP){
				player.stateMachine.changeState(POSTSNAPACTION_1);
			}
    	}
	
	},
	
	POSTSNAPACTION_1 /*post snap*/ () {
		@Override
    	public void update(PlayerFSM player) {
			
			// Shrinks the delay windows as game speed rises; for example, a player speed of 0.25
			// gives 0.75, so the first window is 900 to 1350 snap-time units.
			float invSpeedModifier = 1f - Manager.getPlayerSpeed();
			
    		if (player.snapFSM.stateMachine.getCurrentState() == SnapFSMState.PRESNAP){	
				player.stateMachine.changeState(LINEUP);
			}else if (player.snapFSM.stateMachine.getCurrentState() == SnapFSMState.POSTSNAP && player.isBallPastLOS() &&  player.getSide() == DirID.Defense
					&& Manager.getSnapTime() > MathUtils.randomTriangular(1200 * invSpeedModifier, 1800 * invSpeedModifier)){
				player.stateMachine.changeState(POSTSNAPACTION_2);
			}else if (player.snapFSM.stateMachine.getCurrentState() == SnapFSMState.POSTSNAP && player.isFinalMove() &&  player.getSide() == DirID.Defense
					&& Manager.getSnapTime() > MathUtils.randomTriangular(1500 * invSpeedModifier, 2000 * invSpeedModifier)){
				player.stateMachine.changeState(POSTSNAPACTION_3);
			}
    	}
	},
	
	/**
	 * Unlike POSTSNAPACTION_1, this state switches to POSTSNAPACTION_2 as soon as the ball is past
	 * the line, with no extra delay.
	 */
	POSTSNAPACTION_3 /*post snap*/ () {
		@Override
    	public void update(PlayerFSM player) {
			
    		if (player.snapFSM.stateMachine.getCurrentState() == SnapFSMState.PRESNAP){	
				player.stateMachine.changeState(LINEUP);
			}else if (player.snapFSM.stateMachine.getCurrentState() == SnapFSMState.POSTSNAP && player.isBallPastLOS() &&  player.getSide() == DirID.Defense){
				player.stateMachine.changeState(POSTSNAPACTION_2);
			}
    	}
	
	},
	/**
	 * Stays here until the snap machine returns to PRESNAP.
	 */
	POSTSNAPACTION_2 /*post snap*/ () {
		@Override
    	public void update(PlayerFSM player) {
			
    		if (player.snapFSM.stateMachine.getCurrentState() == SnapFSMState.PRESNAP){	
				player.stateMachine.changeState(LINEUP);
			}
    	}
	},
 ;

	@Override
	public void enter(PlayerFSM player) {
		// Runs for every state and hands the new state to the player as its behavior.
		player.setBehavior(this);
		player.setChangeTarget(true);
		
		if (this == PlayerState.LINEUP){
			player.setReduceSpeed(0.0f);
			player.setMovementState(0);
		}
		
		if (this == PlayerState.PRESNAPMOVEMENT){
			player.takeTheBall();
			player.createClock(2000);
		}
		
		if (this == PlayerState.POSTSNAPACTION_1 && player.getSide() == DirID.Defense) {
			player.createClock(1100); //defense reaction clock
		}
	
		// Clears the speed reduction on entry to any state.
		player.setReduceSpeed(0.0f);
	}
	
	@Override
	public void exit(PlayerFSM player) {
		player.setChangeTarget(false);
		player.setMessagable(true);
		
		if (this == PlayerState.LINEUP){
			player.clearLineup();
		}
		
		if (this == PlayerState.PRESNAPMOVEMENT){
			player.disposeClock();
			player.setReduceSpeed(0.0f);//plays have gone live
			// Only QB1 is stopped when pre-snap movement ends.
			if (player.getPosition() == Loc.QB1){
				player.StopMovePlayerCommand();
			}
		}
		
		if (this == PlayerState.POSTSNAPACTION_1 && player.getSide() == DirID.Defense) {
			player.disposeClock();
		}
		
		player.setReduceSpeed(0.0f);
		
	}

	
	@Override
	public boolean onMessage(PlayerFSM player, Telegram telegram) {
		// No telegrams are handled; every message is reported as not consumed.
		return false;
	}
	
}
