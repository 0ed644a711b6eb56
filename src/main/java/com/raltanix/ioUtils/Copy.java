/*
 * Deep-copies objects by writing them to an in-memory object stream and reading them back. When
 * generateSchemeUUID is set and the object is an IOObject, a fresh UID is published through
 * SubSchemeReferencer.newSchemeReference while the copy is read. That UID is then assigned to the
 * copy along with version 1 and the current user as creator. An attached Scheme is re-identified
 * the same way, its keys are remapped from the old UID to the new one, and the copy is saved as a
 * recovery file. countAllAssignment tallies assignments across a Scheme's scenario instances and
 * its default instance.
 */
package com.raltanix.ioUtils;

import com.raltanix.global.Global;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.Schematic;
import com.raltanix.schematic.Scheme;
import com.raltanix.schematic.SchemeReferencer;
import com.raltanix.schematic.SubSchemeReferencer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.UUID;

public class Copy
{

    /**
     * Deep-clones an object through serialization.
     * @param object
     *            The object to be cloned
     * @return Returns clone object.
     */

    public static <T> T deepClone(T object)
    {
       return deepClone(object, true);
    }
   
    /**
     * @param generateSchemeUUID
     *            if true and the object is an IOObject, the clone gets a new UID, new scheme UIDs
     *            and is saved to recovery.
     */
    public static <T> T deepClone(T object, boolean generateSchemeUUID)
    {
        if (object == null)
            return null;

        try
        {
            boolean isIOO = object instanceof IOObject;
            
            // The UID is drawn before serialization so that the same value is seen during
            // readObject and is set on the copy afterwards.
            UUID uuid = Global.getUID();

            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(object);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            T newObject;
            try
            {
                if (generateSchemeUUID && isIOO)
                    SubSchemeReferencer.newSchemeReference.set(uuid);

                newObject = (T) in.readObject();
            }
            finally
            {
                // Cleared in finally so that a failed read does not leave the UID set for later
                // deserializations.
                SubSchemeReferencer.newSchemeReference.set(null);
            }

            byteOut.close();
            in.close();    

            if (generateSchemeUUID && isIOO)
            {
                IOObject iooObject = (IOObject) newObject;
                
                // The old UID is captured before setUID so that resetSchemeUUID can rewrite scheme
                // keys from it to the new one.
                UUID oldUID = iooObject.getUID();
                iooObject.setUID(uuid);
                iooObject.copyIOObjectParams(iooObject);
                iooObject.setVersionID(1);
                // The identity's username is parsed as a UUID, and a username not in UUID form
                // makes fromString throw IllegalArgumentException, which this method does not
                // catch.
                iooObject.setCreatorID(UUID.fromString(Global.ion.getIdentity().getUsername()));
                
                resetSchemeUUID(oldUID, iooObject);
                
                iooObject.save(IOTag.RECOV);

            }
            
            return newObject;              
        }    
        catch (IOException | ClassNotFoundException ex)
        {
            // Stream failures are rethrown unchecked, so callers handle no checked exception.
            throw new RuntimeException(ex); 
        }     
    }
    
    
    /** Returns the amount of <T extends Object> assigned to a SchemeItem, this is not the same as all the objects ever assigned in a scheme  */
    private static int countAllAssignment(Object object)
    {
        int count = 0;
        
        if (object instanceof SchemeReferencer)
        {
            Schematic<PlaybookInfo> scheme = ((SchemeReferencer) object).getScheme();
            
            if (scheme instanceof Scheme)
            {
                Scheme realScheme = (Scheme) scheme;
                HashMap2<UUID, PlaybookInfo> map;
                ArrayList2<ScenarioKey> keyList = realScheme.getAllScenarioKeys(new ArrayList2());
                
                for (ScenarioKey key : keyList)
                {
                    map = realScheme.getPolymorphicMap().getInstance(key);
                    for (PlaybookInfo item : map.values())
                        if (item.isAssignmentSet())
                        {
                            // Each assigned item counts once for itself plus once per entry in its
                            // assignment list; for example, an item with three assignments adds 4.
                            count++;
                            count = count + item.getAssignment().getAssignments().size();
                        }
                }
           
                // Items in the default instance are counted by the same rule as those under each
                // scenario key and are added to the same total.
                map = (HashMap2) realScheme.getPolymorphicMap().getDefaultInstance();
                for (PlaybookInfo item : map.values())
                    if (item.isAssignmentSet())
                    {
                        count++;
                        count = count + item.getAssignment().getAssignments().size();
                    }
            }
        }
        
        
        return count;
    }
    
    private static void resetSchemeUUID(UUID uuid, IOObject ioObject)
    {
        if (ioObject instanceof SchemeReferencer)
        {
            Schematic<PlaybookInfo> scheme = ((SchemeReferencer) ioObject).getScheme();
            
            if (scheme instanceof Scheme)
            {
                Scheme realScheme = (Scheme) scheme;             
                
                // Only a Scheme gets a new UID; any other Schematic, or an object that is not a
                // SchemeReferencer, is left unchanged.
                realScheme.resetUID();
                realScheme.setCreatorID(UUID.fromString(Global.ion.getIdentity().getUsername()));
                realScheme.setVersionID(1);
                
                // Scenario keys are rewritten from the source object's UID to the copy's UID.
                realScheme.replaceKeysUUIDs(uuid, ioObject.getUID());
            }            
        }
    }
    

}
