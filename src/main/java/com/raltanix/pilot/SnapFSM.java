/*
 * Holds one player's snap state machine, which starts in PRESNAP and refreshes the player's
 * contact mask when constructed and on each state entry. update must be called every frame to
 * advance it, and the states read the forcePostSnap flag.
 */
package com.raltanix.pilot;

import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.StateMachine;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.ai.msg.Telegraph;
import com.raltanix.player.ActivePlayer;

/**
 * Controls snap behavior.
 */
public class SnapFSM implements Telegraph{
    public StateMachine<SnapFSM, SnapFSMState> stateMachine;
    private ActivePlayer player;
    //set if will be forced to snap.
    private boolean forcePostSnap = false;

    public SnapFSM(ActivePlayer player){
        this.player = player;
        stateMachine = new DefaultStateMachine<SnapFSM, SnapFSMState>(this,
                SnapFSMState.PRESNAP);
        updateFicture();
    }

    public void update(){
        stateMachine.update();
    }

    public boolean isForcePostSnap() {
        return forcePostSnap;
    }

    public void setForcePostSnap(boolean forcePostSnap) {
        this.forcePostSnap = forcePostSnap;
    }

    public ActivePlayer getPlayer(){
        return player;
    }

    public void updateFicture(){
        getPlayer().setContactMask();
    }

    /**
     * Returning false leaves every telegram unconsumed.
     */
    @Override
    public boolean handleMessage(Telegram msg) {
        return false;
    }
}
