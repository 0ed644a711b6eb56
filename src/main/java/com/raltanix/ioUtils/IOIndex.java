/*
 * Builds an index entry holding a file's path, its name and a type label. The label is the parent
 * folder's name. For a folder named recovery, in any case, the file is loaded instead, and the
 * loaded object's class gives both the label and classType.
 */
package com.raltanix.ioUtils;

import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.logging.Level;

public class IOIndex
{
    public final Path path;
    public final String file;
    public String type;
    public Class<?> classType;
    
    public IOIndex(File file)
    {
        this.path = file.toPath();
        this.file = file.getName();
        
        String folder = file.getParentFile().getName();

        if(folder.equalsIgnoreCase("recovery"))
        {
            try
            {
                IOObject iOObject = Global.ion.getIOManager().load(path);
                this.type = iOObject.getClass().getSimpleName();
                this.classType = iOObject.getClass();
            }
            catch (IOException | IOLoadingException e)
            {
                MentalRep.log(Level.SEVERE, "An exception was thrown", e);
                // A failed load leaves classType null, as the plain-folder branch does.
                this.type = "NO_CLASS";        
            }
            
        }
        else
            this.type = folder;
            
    }
}
