package com.raltanix.pilot;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentType;
import com.raltanix.assignment.Targeting;
import com.raltanix.bearing.Type;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.player.ActivePlayer;
import com.raltanix.utils.Utils;

/**
 * Seeks a target moved by Eyes around nearby players, with a speed factor and a burst for some
 * defensive linemen after the snap.
 */
public class SeekAvoidanceSteering extends SteeringBehavior<Vector2>{
    /**
     * Starts at 0, so the player stays still until setSpeed is called.
     */
    private float coef;
    private MRSeek seek;
    private Location<Vector2> target;
    private Eyes eyes;
    private PlayerPoint calcTarget;
    private ActivePlayer player;
    private AssignmentType type;
    /**
     * Scales x by 25 and y by 1, so the burst is almost all sideways.
     */
    private final Vector2 vectorMul = new Vector2(25,1);

    //save some processing power by only updating target periodically
    private long nextTargetCalc = 0l;

    public SeekAvoidanceSteering(Steerable<Vector2> owner, float avoidFollowerRadius, float avoidLookDepth, ActivePlayer player, boolean avoidOffensivePlayers, float avoidOffensivePlayersModifier, boolean avoidDefensivePlayers, float avoidDefensivePlayersModifier) {
        super(owner);
        seek = new MRSeek(owner);
        calcTarget = new PlayerPoint();
        this.player = player;
        eyes = new Eyes(avoidLookDepth, avoidFollowerRadius, player);
        eyes.setAvoidDefesivePlayers(avoidDefensivePlayers);
        eyes.setAvoidOffesivePlayers(avoidOffensivePlayers);
        eyes.setDefesivePlayerWeight(avoidDefensivePlayersModifier);
        eyes.setOffesivePlayerWeight(avoidOffensivePlayersModifier);
    }

    /**
     * Set's the assignment type to be used. This effects which players to
     * avoid, as well as, how fast to go.
     * 
     * @param type - the assignmentType which dictates which players to avoid and speed.
     */
    public void setAssignmentType(AssignmentType type){
        this.type = type;
        eyes.setAssingmentType(this.type);
    }

    @Override
    protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> steerOutput) {
        return getNextAcceleration(steerOutput);
    }
    
    public Eyes getEyes(){
        return eyes;
    }

    /**
     * Returns acceleration for next move.
     * 
     * @param steerOutput - where to put the acceleration
     * @return - acceleration in the steerOutput
     */
    private SteeringAcceleration<Vector2> getNextAcceleration(SteeringAcceleration<Vector2> steerOutput){
        //get the seek location to move to based on avoid obstacles
        SteeringAcceleration<Vector2> seekOutput = seek.calculateSteering(steerOutput);
        // A NaN from seek would spread through physics, so it becomes a zero vector.
        if(Float.isNaN(seekOutput.linear.x) | Float.isNaN(seekOutput.linear.y))
            seekOutput.linear.set(0, 0);
        //adjust the coef
        seekOutput.linear.scl(coef);
        //DL's not in coverage move more aggressively shortly after the snap.
        Assignment a = player.getAssignmentUsed();
        // Applies only in the first 2000 of snap time, to DL on a targeting assignment outside
        // coverage.
        if(a instanceof Targeting && !((Targeting)a).isCoverageAssignment() && Manager.getSnapTime() < 2000 && Utils.equals(player.getType(), Type.DL))
            seekOutput.linear.scl(vectorMul);
        return seekOutput;
    }	

    /**
     * Sets the speed to be used. This can effectively turn
     * player to a standstill by setting speed to 0.
     * @param coef between 0 and 1 to set speed. 1 set to max speed.
     */
    public void setSpeed(float coef){
        this.coef = coef;
    }

    public SteeringBehavior<Vector2> setTarget(Location<Vector2> target){
        this.target = target;
        //set the position on the field by using eyes.
        if(nextTargetCalc < Global.clock.getTime()){
            eyes.setTarget(this.target.getPosition());
            // calcTarget now holds whatever Eyes returns instead of the point made in the
            // constructor.
            calcTarget = eyes.getTarget();
            nextTargetCalc = Global.clock.futureTimeMilli(Settings.Recalc_Next_Move_Time);
        }
        //set the new target for seek here
        seek.setTarget(calcTarget);
        // Returns the inner seek, not this behavior.
        return seek;
    }

    public Location<Vector2> getTarget() {
        return target;
    }

    public PlayerPoint getCalCalcTarget() {
        return calcTarget;
    }
}
