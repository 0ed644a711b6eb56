/*
 * Defines the three snap states and their transitions, which each update drives from
 * Manager.isSnap and the owner's forcePostSnap flag. A set force flag sends any state to
 * FORCED_POSTSNAP. Otherwise PRESNAP and POSTSNAP follow the snap status, and FORCED_POSTSNAP
 * resolves to one of them.
 */
package com.raltanix.pilot;

import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.raltanix.global.Manager;

/**
 * The states that control the snap of a football play.
 */
public enum SnapFSMState implements State<SnapFSM>{
    PRESNAP(){

        @Override
        public void update(SnapFSM fsm) {
            if(fsm.isForcePostSnap())
                fsm.stateMachine.changeState(SnapFSMState.FORCED_POSTSNAP);
            else{
                if(Manager.isSnap())
                    fsm.stateMachine.changeState(SnapFSMState.POSTSNAP);
            }
        }
    },
    POSTSNAP(){

        @Override
        public void update(SnapFSM fsm) {
            if(fsm.isForcePostSnap())
                fsm.stateMachine.changeState(SnapFSMState.FORCED_POSTSNAP);
            else{
                if(!Manager.isSnap())
                    fsm.stateMachine.changeState(SnapFSMState.PRESNAP);
            }
        }
    },

    FORCED_POSTSNAP(){

        @Override
        public void update(SnapFSM fsm) {
            // While the flag stays set, this re-enters FORCED_POSTSNAP on every update.
            // DefaultStateMachine.changeState runs exit and enter even for the same state, so the
            // contact mask is refreshed each frame.
            if(fsm.isForcePostSnap())
                fsm.stateMachine.changeState(SnapFSMState.FORCED_POSTSNAP);
            else if(!Manager.isSnap())
                fsm.stateMachine.changeState(SnapFSMState.PRESNAP);
            else{
                fsm.stateMachine.changeState(SnapFSMState.POSTSNAP);
            }
        }
    }
    ;
    /**
     * Shared by all three states, so every change of state, re-entry included, refreshes the
     * contact mask.
     */
    @Override
    public void enter(SnapFSM fsm) {
        fsm.updateFicture();
    }

    @Override
    public void update(SnapFSM fsm) {
    }
    
    /**
     * Runs only once after leaving the current state
     * (before entering the global state)
     */
    @Override
    public void exit(SnapFSM fsm) {	
    }

    @Override
    public boolean onMessage(SnapFSM fsm, Telegram telegram) {
        return false;
    }
}
