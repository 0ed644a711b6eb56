/*
 * Holds a 2D position and exposes it to gdx-ai as a Location, returning it converted through
 * Global.graphics.graphToFeild. Orientation is fixed at 0, and setOrientation ignores its
 * argument.
 */
package com.raltanix.userUtils;

import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.raltanix.global.Global;

public class UIPoint implements Location<Vector2> {

    Vector2 location = new Vector2();
    Vector2 simLocation = new Vector2();

    public void setPosition(Vector2 location){
        this.location.x = location.x;
        this.location.y = location.y;
    }

    public void setPosition(Vector3 location){
        this.location.x = location.x;
        this.location.y = location.y;
    }

    public Vector2 getSimulationPosition(){
        simLocation.set(location.x, location.y);
        return Global.graphics.graphToFeild(simLocation, false);
    }

    public Vector2 getRawPosition(){
        // Returns the buffer filled by the last getPosition or getSimulationPosition call, not the
        // stored location.
        return simLocation;
    }

    @Override
    public void setOrientation(float orientation){

    }

    @Override
    public float getOrientation(){
        return 0;
    }

    @Override
    public Vector2 getPosition(){
        simLocation.set(location.x, location.y);
        return Global.graphics.graphToFeild(simLocation, false);
    }

    @Override
    public float vectorToAngle(Vector2 vector){
        // Angle 0 points along +y; for (1, 0), atan2(-1, 0) gives -pi/2, and angleToVector(-pi/2)
        // gives (1, 0) back.
        return (float)Math.atan2(-vector.x, (double)vector.y);
    }

    @Override
    public Vector2 angleToVector(Vector2 outVector, float angle){
        double radians = (double)angle;
        outVector.x = -((float)Math.sin(radians));
        outVector.y = (float)Math.cos(radians);
        return outVector;
    }

    @Override
    public Location<Vector2> newLocation(){
        return null;
    }
}
