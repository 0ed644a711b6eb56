/*
 * Wraps one object and an IONManager, and writes the object only while it is both accessible and
 * the locked resource.
 */
package com.raltanix.netUtils;

import com.raltanix.global.IONManager;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.utils.Utils;

public class ScheduledSaveResource {

    private final IOObject objectToSave;
    private final IONManager manager;

    private boolean isSilentSave = false;

    public ScheduledSaveResource(IONManager manager, IOObject objectToSave) {
        this.objectToSave = objectToSave;
        this.manager = manager;
    }

    /**
     * Both checks must pass; isNotAccessible is asked with a null second argument.
     */
    public boolean isSaveable() {
        return !manager.NET.isNotAccessible(objectToSave.getUID(), null) &&
                Utils.equals(manager.NET.getLockedResource(), objectToSave.getUID());
    }

    /**
     * Returns false without writing when not saveable, and true after the save. The silent flag is
     * only stored here, and save() never reads it.
     */
    public boolean save() {
        if(!isSaveable())
            return false;
        manager.NET.save(objectToSave);
        DevLog.printError("Scheduled Save " + objectToSave);
        return true;
    }

    public boolean isSilentSave() { return isSilentSave;}
    public void setSilentSave(boolean in) { isSilentSave = in;}
    public IOObject getObjectToSave() { return objectToSave;}
}
