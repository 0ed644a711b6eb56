package com.raltanix.netUtils;

import com.raltanix.ioUtils.IOObject;

import java.io.Serializable;

/**
 * Unchecked, so it needs no throws clause; serializing it also writes obj, which fails unless
 * obj's runtime class is Serializable.
 */
public class VersionException extends RuntimeException implements Serializable
{
    //Intance Variables and Constructor
    //==========================================================================
    private static final long serialVersionUID = 1L;
    private String name;
    private Class<?> type; 
    private IOObject obj;
    private boolean isViewable;
    
    public VersionException(String nameTemp, Class<?> typeTemp, 
            IOObject objTemp, boolean isViewableTemp)
    {
        setName(nameTemp);
        setType(typeTemp);
        setObj(objTemp);
        setViewable(isViewableTemp);
    }
    
    //==========================================================================
    /**
     * @return the name
     */
    public String getName() 
    {
        return name;
    }
    
    /**
     * @param name the name to set
     */
    public void setName(String name) 
    {
        this.name = name;
    }
    
    /**
     * @return the type
     */
    public Class<?> getType() 
    {
        return type;
    }
    
    /**
     * @param type the type to set
     */
    public void setType(Class<?> type) 
    {
        this.type = type;
    }
    
    /**
     * @return the obj
     */
    public IOObject getObj() 
    {
        return obj;
    }
    
    /**
     * @param obj the obj to set
     */
    public void setObj(IOObject obj) 
    {
        this.obj = obj;
    }

    /**
     * @return the isViewable
     */
    public boolean isViewable() 
    {
        return isViewable;
    }

    /**
     * @param isViewable the isViewable to set
     */
    public void setViewable(boolean isViewable) 
    {
        this.isViewable = isViewable;
    }
}
