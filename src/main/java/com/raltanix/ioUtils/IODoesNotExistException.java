/*
 * Unchecked exception for an IOObject or folder that cannot be found. It can carry the missing
 * UUID, so that showDialog can tell the user which file failed.
 */
package com.raltanix.ioUtils;

import com.raltanix.dialogs.LegaceyExceptionDialog;
import com.raltanix.global.Global;
import com.raltanix.utils.Utils;

import java.util.UUID;

public class IODoesNotExistException extends RuntimeException
{
	
	private static final long serialVersionUID = 1;
	public static long serialVersionUID_Public = 1;
	
    private UUID missID;
    
    public IODoesNotExistException(String s)
    {
        super(s);
    }

    public IODoesNotExistException(Throwable cause)
    {
        super(cause);
    }
    public IODoesNotExistException(UUID missID)
    {
        // Only this constructor sets missID; the other constructors leave it null unless setMissID
        // is called.
        super("The IOObject " + missID + " cannot be found on the server.");
        
        this.missID = missID;
    }
    public IODoesNotExistException()
    {
    }

    public UUID getMissID()
    {
        return missID;
    }

    public void setMissID(UUID missID)
    {
        this.missID = missID;
    }

    public void showDialog()
    {
        // Uses the part's object name when Global.ion.NET returns a part for missID; otherwise the
        // message falls back to the raw UUID.
        LegaceyExceptionDialog.simpleDialog("", Utils.nonNull(Global.ion.NET.getPart(missID)) ? "MentalRep is having trouble loading the file \"" + Global.ion.NET.getPart(missID).getObjectName() + "\"." : "MentalRep is having trouble loading the file associated to " + missID + ".");
    }
    
}
