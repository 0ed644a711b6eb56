/*
 * Produces the steering acceleration for a player running a route or assignment without the ball.
 * Each frame it asks the current Run for a target point while holding the formation write lock. If
 * the run gives no point, it uses the player's assignment target instead. It then shifts that
 * point by a depth offset and passes it to an inner Seek, and scales the Seek's output for
 * offensive linemen. Arrival and run type come from the Run, which setRun can replace.
 */
package com.raltanix.pilot;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.steer.behaviors.Seek;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentGenException;
import com.raltanix.assignment.Run;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Type;
import com.raltanix.controller.FormationManager;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import net.dermetfan.utils.math.MathUtils;

public class RunNoBallSteering extends SteeringBehavior<Vector2>{
    private boolean hasArrived = false;
    private Seek<Vector2> seek;
    private ActivePlayer player;
    private Run run;
    /**
     * Distance over which getDecelCoef scales speed down; it starts at six times the default
     * arrival distance and setdecelerationDistance replaces it.
     */
    private float decelDist;
    //this is to go beyond the landmark (y+ = for left and right landmarks this is to go forward up the field)
    private float depthAdjuster;
    private ArrayList2<PlayerPoint> tempPath;
    private PlayerPoint nextLocation;
    private PlayerPoint oldLocation;
    /**
     * Scratch points that getTargetPos and getLocation write into, so the per-frame queries fill
     * fields rather than new points; getDecelMax reuses Temp1 twice in one call.
     */
    private PlayerPoint isWithInDistPPt = new PlayerPoint(), getAccelPlayPt = new PlayerPoint(), getDecelMax_Temp1 = new PlayerPoint(), getDecelMax_Temp2 = new PlayerPoint(), getDecelMax_Temp3 = new PlayerPoint();
    
    public RunNoBallSteering(Steerable<Vector2> steerable, ActivePlayer player, Run run) {
            super(steerable);
            isWithInDistPPt = new PlayerPoint();
            seek = new Seek(steerable);
            this.player = player;
            this.decelDist = Settings.Default_Run_Assignment_Arrived_Feet * 6;
            this.run = run;
            // Seeding the target from the owner's position keeps nextLocation non-null for
            // isWithInDist and getDecelMax.
            nextLocation = new PlayerPoint(owner.getPosition());
            oldLocation = new PlayerPoint();
    }

    @Override
    protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> steerOutput) {
            return (SteeringAcceleration<Vector2>) getNextAcceleration(steerOutput);
    }	

    /**
     * Updates next move for seek.
     */
    private SteeringAcceleration<?> getNextAcceleration(SteeringAcceleration<Vector2> steerOutput) {
            // The lock covers only the target queries. The finally block releases it even after a
            // logged AssignmentGenException, and in that case seek keeps its previous target.
            FormationManager.writeLock.lock();
            try{
                PlayerPoint next =getAccelPlayPt;
                next = run.getTargetPos(false, player, true, next);		
                if(next != null){
                    oldLocation.set(nextLocation);
                    nextLocation.setLocation(next);
                }else
                    player.getAssignment().getTargetPos(false, player, false, nextLocation);
                // depthAdjuster is set at the end of this method, so the offset added here comes
                // from the previous frame: zero on the first call, then the field radius for an
                // OL.
                nextLocation.y+=depthAdjuster;
                seek.setTarget(nextLocation);	
            }catch(AssignmentGenException e){
                    MentalRep.log(e);
            }finally{
                    FormationManager.writeLock.unlock();
            }
            SteeringAcceleration<Vector2> runSteer = seek.calculateSteering(steerOutput);

            // Example: if seek returns (2, 1), an OL gets (6, 3), or (-30, -15) when the pull
            // condition holds because both scalings apply; other positions keep (2, 1).
            if(player.getPosition().getType().equals(Type.OL)){
                    depthAdjuster = Global.field.getRadius();
                    //if blocking pull player along
                    if(run.getAssignmentUsed() instanceof Run && ((Run)run.getAssignmentUsed()).isPullLandMark() && isWithInDist(7) && isSpeeding())
                        runSteer.scl(-5);
                    runSteer.scl(3);
            }else{
                    depthAdjuster = 0;
            }
            return runSteer;
    }	
    
    /**
     * Each axis is compared separately against 15% of max linear speed, not the speed magnitude.
     * With a max of 20, vx 2 and vy -4 gives true because 4 exceeds 3.
     */
    public boolean isSpeeding(){
        float maxSpeed = player.getPilot().getMaxLinearSpeed(), playerSpeedX = player.getBody().getLinearVelocity().x,
                playerSpeedY = player.getBody().getLinearVelocity().y;
        float percentSpeedThreshold = .15f; //15% of full speed
        return Math.abs(playerSpeedX) > maxSpeed*percentSpeedThreshold
                |
                Math.abs(playerSpeedY) > maxSpeed*percentSpeedThreshold;
    }
    
    public Run.RunType getRunType(){
            return run.getRunType();
    }
    
    public void setdecelerationDistance(float dist){
            this.decelDist = dist;
    }

    public boolean hasArrived(){
            return run.hasArrived();
    }

    public PlayerPoint getEnd(){
            return tempPath.get(tempPath.size()-1);
    }
    
    private boolean isWithInDist(float distFeet){
        return !Location.isFurther(player.getLocation(isWithInDistPPt), nextLocation, distFeet);
    }

    public void setRun(Run run) {
            this.run = run;
    }

    /**
     * Deceleration coefficient based on the run.
     */
    private float getDecelCoef(){
        // ROUTE and PULL use the cap alone. Every other type clamps Location.distPortion between
        // the cap and 1, so a portion of 0.3 with a cap of 0.001 gives 0.3.
        if(run.getRunType().equals(Run.RunType.ROUTE) | run.getRunType().equals(Run.RunType.PULL))
            return getDecelMax();
        else if(run.getRunType().equals(Run.RunType.RUN)){
            return MathUtils.clamp(
                                                    Location.distPortion(
                                                             owner.getPosition(), nextLocation, decelDist),
                                                             getDecelMax(), 
                                                             1f);
        }else{
            return MathUtils.clamp(
                                                    Location.distPortion(
                                                             owner.getPosition(), nextLocation, decelDist),
                                                             getDecelMax(), 
                                                             1f);
        }
    }
    public Seek<Vector2> getSeek() {
            return seek;
    }
    
    /**
     * 0 means can come to a complete stop right away. 
     * 1 means keep going at max speed.
     */
    private float getDecelMax(){
        // A non-Run terminal assignment, or an AssignmentGenException, gives 1, full speed.
        Assignment terminalAssignment = run.getTerminalAssignment();
        if(terminalAssignment instanceof Run){
            try{
                float ret = 1f;
                PlayerPoint myPos = player.getLocation(getDecelMax_Temp1), targetPos =
                        ((Run)terminalAssignment).getTargetPos(true, player, false, getDecelMax_Temp2), targetPos_Next = ((Run)terminalAssignment).getTargetPos(true, player, false, getDecelMax_Temp3);
                if(Utils.isNull(nextLocation) 
                        | Utils.isNull(myPos) 
                        | Utils.isNull(targetPos) 
                        | Utils.isNull(targetPos_Next)){
                    ret = 1;
                }else{
                    // ret is theta/180, so 135 degrees gives 0.75. Anything under 0.55, such as 90
                    // giving 0.5, drops to 0.001.
                    float theta = Math.abs(
                            SteeringUtils.convertTo180(
                                    SteeringUtils.angleBetween(nextLocation, player.getLocation(getDecelMax_Temp1) , targetPos_Next)));
                    ret = Math.abs(theta/180f);
                    if(ret < 0.55f)
                        ret = 0.001f;
                }
            return ret;
            }catch(AssignmentGenException e){
                DevLog.printError("Caught "+e);
                return 1f;	
            }
        }else return 1f;
    }
}
