/*
 * Applies gdx-ai Separation from nearby agents only while the owner is on the correct side of the
 * ball for its side; otherwise it returns the steering it was given, unchanged. The vertical part
 * of the push is scaled by the square of the capped distance to that side's line of scrimmage, so
 * agents near the line barely move in y.
 */
package com.raltanix.pilot;

import com.badlogic.gdx.ai.steer.Proximity;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.steer.behaviors.Separation;
import com.badlogic.gdx.math.Vector;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;

public class MoveOutTheWay<T extends Vector<T>> extends SteeringBehavior<T> {

    DirID side;
    Separation<T> separate;

    public MoveOutTheWay(Steerable<T> owner, Proximity<T> proximity, DirID side) {
        super(owner);
        this.side = side;
        separate = new Separation<T>(owner, proximity);

    }

    @Override
    protected SteeringAcceleration<T> calculateRealSteering(SteeringAcceleration<T> steering) {

        if (SteeringUtils.isOnCorrectSideOfBall(owner.getPosition(), side)) {
            separate.calculateSteering(steering);

            //Damp the Y component based on the distance to the line of scrimmage
            float coef;
            if (side == DirID.Defense) {

                // On defense, full y movement returns one foot from the line; half a foot away
                // gives yDist 0.5 and coef 0.25.
                float yDist = Math.min(1f, Math.abs(((Vector2) owner.getPosition()).y - Global.ball.getLOSDefenseY()) / (Global.field.getFootLength() * 1f));
                coef = (float) Math.pow(yDist, 2);
            } else {
                // On offense, the cap distance is 7.5 feet, so 3.75 feet from the line gives yDist
                // 0.5 and coef 0.25.
                float yDist = Math.min(1f, Math.abs(((Vector2) owner.getPosition()).y - Global.ball.getLOSOffenseY()) / ((Global.field.getFootLength() * 2.5f) * 3f));
                coef = (float) Math.pow(yDist, 2);
            }

            ((Vector2) steering.linear).scl(1f, coef);
        }

        return steering;
    }

}
