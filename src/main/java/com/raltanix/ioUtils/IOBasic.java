/*
 * Writes IOObjects as Java-serialized files under folders built by IOManager.cnstrPath, reads them
 * back, and deletes them. save names each file from the object's UID, a side digit, its human name
 * and the lowercase tag, so the side can be recovered from the character after the 36-character
 * UUID. USER files go into per-class and per-side folders that are created on demand, while other
 * tags write into the tag's root folder. convertDirIDToInt and convertIntToDirID translate sides
 * to and from that digit.
 */
package com.raltanix.ioUtils;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Location;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.preSnap.Formation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class IOBasic
{
	// operating system doesn't work with Object, only with files.
	
	private static final String TAG = "IO Basic: ";
    /**
     * These are the side digits written into file names; DIRID_NULL marks a missing or unmapped
     * side and converts back to null.
     */
    public final static int DIRID_O = 0;
    public final static int DIRID_D = 1;
    public final static int DIRID_F = 2;
    public final static int DIRID_NULL = 3;
    
    
	///////////////////////////////////////////////////////////////////////
	////////////////////// Input and Output Streams ///////////////////////
	///////////////////////////////////////////////////////////////////////
	
	private static ObjectOutputStream createOOS(String fileName, Path path) throws IOException
	{
		String fullTargetFilePath = path.toAbsolutePath().normalize().toString() + "/" + fileName; // string representation of the full path to output file
		FileOutputStream fos = new FileOutputStream(fullTargetFilePath);
		
		return new ObjectOutputStream(fos);
	}
	
	private static void serializer(String fileName, Path path, Object object) throws IOException
	{
        try
        {
    		String fullTargetFilePath = path.toAbsolutePath().normalize().toString() + "/" + fileName; // string representation of the full path to output file
    		FileOutputStream fos = new FileOutputStream(fullTargetFilePath);
    		ObjectOutputStream oos = new ObjectOutputStream(fos);
    		oos.writeObject(object);
    		oos.close();
    		fos.close();
        }
        
        catch(NotSerializableException e)
        {
        	// A non-serializable object is logged rather than rethrown, so save returns normally;
        	// every other IOException propagates to the caller.
        	MentalRep.log(e);
        } 
	} 
	
	///////////////////////////////////////////////////////////////////////
	///////////////////////// Saving IOObjects ///////////////////////////
	///////////////////////////////////////////////////////////////////////
	/** Get the appropriate environment path (file name)
	 * @param type check IOTag for the different types; null selects the tag's default folder
	 * @param object if not available can be null, please double check if it is for the object you're looking for
	 * @return returns a file path respective to the type's environment, or appropriate default environment
	 * @throws IOException
	 * */
	
	protected static Path getPath(IOTag tag, Class<?> type, IOObject object) throws IOException
	{	  
		Path filePath; // only file name, path is string representation of full file path
		
		// A null type ignores object, so object may be null here; with a type, object must be
		// non-null because its side is read.
		if(type == null) // default folders
			filePath = IOManager.cnstrPath(tag.getFolder());
		else
		{
		  	// Resulting layouts: a Formation with a side goes to <folder>/<type>/<side>/<parent
		  	// terminal>, any other object with a side goes to <folder>/<type>/<side>, and an
		  	// object with a null side goes to <folder>/<type>.
		  	if(object.getSide() == null)
		  		filePath = IOManager.cnstrPath(tag.getFolder(),"/" + type.getSimpleName());
		  	else if(object.getObject() instanceof Formation)
		  	{
		  		Formation Formation = (Formation) object.getObject();
		  		
		  		filePath = IOManager.cnstrPath(tag.getFolder() ,"/" + type.getSimpleName() + "/" + object.getSide().name() + "/" + Formation.getParentTerminal());	  	
		  	}
		  	else
		  		filePath = IOManager.cnstrPath(tag.getFolder() ,"/" + type.getSimpleName() + "/" + object.getSide().name());
		}
		
		return filePath;
	}

	/** If this method is used the cached object is saved or overwrites existing file
	 * @throws IOException
	 * */
	protected static void save(IOTag tag, IOObject object) throws IOException
	{

	    // For example, a Defense object with human name Play is written as <uuid>1Play.<lowercase
	    // tag>, and the digit sits at index 36, where IOFileSystem.getSide reads it.
	    String suffix = tag.toString().toLowerCase();
	    
		//create a key for file map
		//key = uid + side + human name + tag suffix
		String fileName = object.getUID().toString()+convertDirIDToInt(object.getSide())+object.getHumanName() + "." + suffix;
		Path filePath;
		
		
		//for USER only
		if(tag.equals(IOTag.USER))
		{
			// The folder comes from the runtime class of the wrapped object, not of the IOObject
			// itself, and is created before writing because the side subfolder may not exist yet.
			filePath = getPath(tag,object.getObject().getClass(),object);
			createDirectories(filePath);
		}
		else //recov
			filePath = getPath(tag,null,null);

		serializer(fileName, filePath, object);

	}
	/** @return an int version of DirID,
	 *  DIRID_NULL if null or not Offense, Defense or Field
	 * @param dirid
	 */
	public static int convertDirIDToInt(DirID dirid)
	{
	    // A null side returns 3 without segmentation; otherwise, a DirID that
	    // Location.segmentDirID reduces to Defense gives 1, for example.
	    if(dirid == null)
	        return DIRID_NULL;
	    
	    DirID FFO = Location.segmentDirID(dirid);
	    
		if(FFO == DirID.Offense)
			return DIRID_O;
		else if(FFO == DirID.Defense)
			return DIRID_D;
		else if(FFO == DirID.Field)
			return DIRID_F;
		
		return DIRID_NULL;
	}
	/**@return DirID version of the int,
	 * null if it matches none of them */
	public static DirID convertIntToDirID(int i)
	{
		// Any value other than 0, 1 or 2, including DIRID_NULL, gives null, which mirrors the null
		// case of convertDirIDToInt.
		if(i == DIRID_O)
			return DirID.Offense;
		else if(i == DIRID_D)
			return DirID.Defense;
		else if(i == DIRID_F)
			return DirID.Field;
		
		return null;
	}
	/** Creates the directory along with the parent path if it doesn't exist
	 * @param filePath
	 */
	private static void createDirectories(Path filePath)
	{
		File file = new File(filePath.toString());

		// mkdirs also creates missing parents, so on a first save both the class and the side
		// folders appear.
		if(!file.exists())
			file.mkdirs();
	}
	///////////////////////////////////////////////////////////////////////
	/////////////////////////// Loading IOObjects /////////////////////////
	///////////////////////////////////////////////////////////////////////
	
	private static ObjectInputStream createOIS(Path filePath) throws IOException
	{
		String f = filePath.toAbsolutePath().normalize().toString(); // string representation of the full path to output file
		FileInputStream fos = new FileInputStream(f);
		
		return new ObjectInputStream(fos);
	} 
	
	private static Object deserializer( Path filePath) throws IOException, ClassNotFoundException
	{
		String f = filePath.toAbsolutePath().normalize().toString(); // string representation of the full path to output file
		FileInputStream fis = new FileInputStream(f);
		ObjectInputStream ois = new ObjectInputStream(fis);
		Object o = ois.readObject();
		ois.close();
		fis.close();
		
		return o;
	} 
	
	/** Call this method when the system needs to load a file explicitly
	 * @return loads and returns the passed file and only the file
	 * @throws IOException
	 * @throws ClassNotFoundException 
	 * */	
	protected static IOObject load(Path filePath) throws IOException, ClassNotFoundException, IOLoadingException
	{
		// The cast expects the file to hold an IOObject; any other stored type raises
		// ClassCastException here.
		return (IOObject)deserializer(filePath);
	}
	
	///////////////////////////////////////////////////////////////////////
	///////////////////////////// Deleting IO ///////////////////////////// 
	///////////////////////////////////////////////////////////////////////
	
	protected static void delete(Path filePath) throws IOException
	{
	    System.out.println(TAG + "Deleted file: " + filePath.toFile().getName());
	    // Deleting a path that is already gone is not an error, and the name is printed before the
	    // attempt whether or not a file existed.
	    Files.deleteIfExists(filePath);
	}
}
