/*
 * Each constant holds the IOObject classes it covers. requireType uses isContainedType to reject
 * any class it does not accept.
 */
package com.raltanix.ioUtils;

import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.utils.Utils;

public enum DefaultStructureLevel
{
     FORMATION(Formation.class)
    ,PLAY(Play.class)
    ,BOTH(Formation.class,Play.class)
    ,NONE;
    
    private Class<? extends IOObject> types[];

    private DefaultStructureLevel(Class<? extends IOObject> ...types)
    {
        this.types = types;
     
    }
    public boolean isContainedType(Class<? extends IOObject> type)
    {
        return Utils.equals(type, getTypes());
    }

    public void requireType(Class<? extends IOObject> type) throws InvalidTypeException
    {
        // The thrown exception carries no message.
        if(!isContainedType(type))
            throw new InvalidTypeException();
    }

    public Class<? extends IOObject>[] getTypes()
    {
        return types;
    }
    
    

      
}
