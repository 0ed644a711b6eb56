/*
 * Keeps an in-memory map from UUID to IOObject and fills entries through Global.ion.load, logging
 * load failures instead of throwing them. The map is transient, so every entry point calls
 * createCache first, and an instance read back from serialization starts with an empty map.
 */
package com.raltanix.ioUtils;

import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;
import java.util.logging.Level;

public class Cache implements Serializable
{

    private static final long serialVersionUID = 1;
    public static long serialVersionUID_Public = 1;

    private transient HashMap<UUID,IOObject> cache;

    public Cache()
    {
        createCache();
    }
    public Cache(Cache othercache)
    {
        createCache();
        // The source cache may also be a deserialized instance whose map is null, so its map is
        // created before putAll reads it.
        othercache.createCache();
        cache.putAll(othercache.cache);
    }
    
    private void createCache()
    {
        if(cache == null)
        cache = new HashMap<UUID,IOObject>();
    }
    
    
    public <T> T getActual(Class<T> type, UUID subPlayUID)
    {
        return (T) get(subPlayUID);
    }
    public void add(UUID id)
    {
        createCache();
        IOObject object = null;
        try
        {
            object = Global.ion.load(id);
        }
        catch (Exception e)
        {
            MentalRep.log(Level.SEVERE, "An exception was thrown", e);
        }
        // If load threw, null is stored under id.
        cache.put(id,object);
    }
    public void remove(UUID id)
    {
        createCache();
        cache.remove(id);
    }
    public IOObject get(UUID uid)
    {
        createCache();
        // On a miss the object is loaded and returned but not stored, so each later get for that
        // id loads it again.
        IOObject object = cache.get(uid);
        
        if(object == null)
        { try { 
            object = Global.ion.load(uid);
          } catch (Exception e) 
          {
              MentalRep.log(Level.SEVERE, "An exception was thrown", e);
          }
        }
        
        return object;
    }
}
