/*
 * Supplies the speed and acceleration caps that gdx-ai steering reads for one player, loaded from
 * the PlayerAttributes reached through a Loc's general position, with MidSkill values used if that
 * lookup throws. Each of the four max getters multiplies its stored limit by (1 - redCoef), so
 * setReduction slows every limit at once while the stored values stay untouched.
 * setAttributesForUserControl overwrites the limits with Skill values once, until the constructor
 * or update reloads attributes and clears its flag. Mass lives in a Box2D MassData, which update
 * replaces with a new object.
 */
package com.raltanix.pilot;

import com.badlogic.gdx.ai.steer.Limiter;
import com.badlogic.gdx.physics.box2d.MassData;
import com.raltanix.bearing.Loc;

public class Maximus implements Limiter{
    private PlayerAttributes playerAttribute;
    
    private float zeroThresh;
    
    private float maxLinearSpeed;
    
    private float maxLinearAcceleration;
    
    private float maxAngularSpeed;
    
    private float maxAngularAcceleration;
    
    /**
     * Fraction removed from every max getter: 0 leaves limits as stored, and 0.25 turns a stored
     * speed of 8 into 6; nothing here clamps it to 0..1.
     */
    private float redCoef;
    private float curLinVel;
    private float curAngVel;
    
    /**
     * Set by setAttributesForUserControl and cleared by setAttribute, so the Skill values are
     * applied at most once per attribute load.
     */
    private boolean attributesSetForUserControl;

    private MassData massData;
    public Maximus(Loc player){ 
        // Replaced straight away by setAttribute, so this 0 only matters if that assignment is
        // removed.
        zeroThresh = 0f;
        // Must exist before setAttribute runs, because setMass writes into this object.
        massData = new MassData();
        setAttribute(player);    
    }
    
    public void update(Loc player){
        // A new MassData on every update, so a caller still holding the object from getMassData
        // keeps the old mass.
        massData = new MassData();
        setAttribute(player);
    }
    
    /**
     * Decimal amount to slow player
     * @param coef decimal between 0-1
     */
    public void setReduction(float coef){
        redCoef = coef;
    }
    
    public void resetReduction(){
        redCoef = 0;
    }    
    
    public float getReduction(){
        return redCoef;
    }    
    
    private void setAttribute(Loc loc){
        // Any exception in the lookup chain falls through to MidSkill for every value, overwriting
        // whatever was set before the failure.
        try{
            playerAttribute=loc.getGenPos().getPlayerAttributes();
            setMaxAngularAcceleration(loc.getGenPos().getPlayerAttributes().getMaxAngularAcceleration(0.1f));
            setMaxAngularSpeed(loc.getGenPos().getPlayerAttributes().getMaxAngularSpeed(0.1f));
            setMaxLinearAcceleration(loc.getGenPos().getPlayerAttributes().getMaxLinearAcceleration(0.1f));
            setMaxLinearSpeed(loc.getGenPos().getPlayerAttributes().getMaxLinearSpeed(0.1f));
            
            setZeroLinearSpeedThreshold(loc.getGenPos().getPlayerAttributes().getZeroThresh());
            setMass(loc.getGenPos().getPlayerAttributes().getMass(0.1f));
        }
        catch(Exception e){
            playerAttribute=PlayerAttributes.MidSkill;
            setMaxAngularAcceleration(PlayerAttributes.MidSkill.getMaxAngularAcceleration(0.1f));
            setMaxAngularSpeed(PlayerAttributes.MidSkill.getMaxAngularSpeed(0.1f));
            setMaxLinearAcceleration(PlayerAttributes.MidSkill.getMaxLinearAcceleration(0.1f));
            setMaxLinearSpeed(PlayerAttributes.MidSkill.getMaxLinearSpeed(0.1f));
            setZeroLinearSpeedThreshold(PlayerAttributes.MidSkill.getZeroThresh());
            setMass(PlayerAttributes.MidSkill.getMass(0.1f));
        }
        // Cleared so that a later setAttributesForUserControl call applies the Skill values over
        // the freshly loaded ones.
        attributesSetForUserControl = false;
    }
    
    public void setAttributesForUserControl(){
        if(!attributesSetForUserControl){
            // Both acceleration limits get a 10% boost over the Skill values (a Skill value of 5
            // becomes 5.5), while the speeds are used as is; the zero threshold and
            // playerAttribute keep their values from the last load.
            setMaxAngularAcceleration(PlayerAttributes.Skill.getMaxAngularAcceleration(0f) * 1.1f);
            setMaxAngularSpeed(PlayerAttributes.Skill.getMaxAngularSpeed(0f));
            setMaxLinearAcceleration(PlayerAttributes.Skill.getMaxLinearAcceleration(0f) * 1.1f);
            setMaxLinearSpeed(PlayerAttributes.Skill.getMaxLinearSpeed(0f));
            setMass(PlayerAttributes.Skill.getMass(0f));
            attributesSetForUserControl = true;
        }
    }
    
    public MassData getMassData(){
        return massData;
    }
    
    public void setMass(float mass){
        massData.mass = mass;
    }
    
    public float getMass(){
        return massData.mass;
    }
    
    @Override
    public float getZeroLinearSpeedThreshold() {
        return zeroThresh;
    }

    @Override
    public void setZeroLinearSpeedThreshold(float value) {
        this.zeroThresh = value;
    }
    
    @Override
    public float getMaxLinearSpeed() {
        // The reduction is applied on every read; for example, a stored 10 with redCoef 0.3
        // returns 7.
        return maxLinearSpeed * (1f-redCoef);
    }

    @Override
    public void setMaxLinearSpeed(float maxLinearSpeed) {
        this.maxLinearSpeed = maxLinearSpeed;
    }

    @Override
    public float getMaxLinearAcceleration() {
        return maxLinearAcceleration * (1f-redCoef);
    }

    @Override
    public void setMaxLinearAcceleration(float maxLinearAcceleration) {
        this.maxLinearAcceleration = maxLinearAcceleration;
    }

    @Override
    public float getMaxAngularSpeed() {
        return maxAngularSpeed * (1f-redCoef);
    }

    @Override
    public void setMaxAngularSpeed(float maxAngularSpeed) {
        this.maxAngularSpeed = maxAngularSpeed;
    }

    @Override
    public float getMaxAngularAcceleration() {
        return maxAngularAcceleration * (1f-redCoef);
    }

    @Override
    public void setMaxAngularAcceleration(float maxAngularAcceleration) {
        this.maxAngularAcceleration = maxAngularAcceleration;
    }
    
    @Override
    public String toString(){
        return getClass().getSimpleName()+": "+playerAttribute;
    }

    public PlayerAttributes getPlayerAttribute() {
        return playerAttribute;
    }

    public void setPlayerAttribute(PlayerAttributes playerAttribute) {
        this.playerAttribute = playerAttribute;
    }

    /**
     * Plain weighted sum with no division by the total weight, so it equals a mean only when the
     * four weights add up to 1.
     */
    private float getMean(float a, float aWeight, float b, float bWeight, float c, float cWeight, float d, float dWeight){
        return (a*aWeight) + (b*bWeight) + (c*cWeight) + (d*dWeight);
    }
    
}
