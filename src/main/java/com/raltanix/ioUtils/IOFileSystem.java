/*
 * Builds an in-memory index of the program's data files at construction by crawling the working
 * directory, keeping files keyed by file name and folders keyed by folder name. Only files whose
 * extension matches an IOTag are indexed. Their names follow the layout written by IOBasic.save, a
 * 36-character UUID, a side digit, then the human name and extension, which the UUID, side and
 * search helpers slice apart. Lookups by UUID scan the index for a matching prefix, and remove
 * drops an entry from the index and may delete its file.
 */
package com.raltanix.ioUtils;

import com.raltanix.bearing.DirID;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.IOIndexSimularity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class IOFileSystem
{
    private final String tag = "Files: ";
    private final String TAG = "IO File System: ";

    private boolean memSaveFlag = false;
    
    /**
     * Keyed by bare file name, so when the same name appears in two folders only the first one
     * crawled is kept.
     */
    private final HashMap<String, IOIndex> files;
    /**
     * Keyed by bare folder name, so a later folder with the same name replaces the earlier path.
     */
    private final HashMap<String, Path> folders;
    
    public IOFileSystem()
    {
        files = new HashMap();
        folders = new HashMap();

        //index all the files in the working directory
        updateMap("");
    }

    public UUID getUUID(IOIndex iOIndex)
    {
        return getUUID(iOIndex.file);
    }

    public UUID getUUID(String iOIndex)
    {
        // Expects the name to start with a full UUID; a shorter name throws
        // StringIndexOutOfBoundsException and a malformed one throws IllegalArgumentException.
        return UUID.fromString(iOIndex.substring(0, 36));
    }
    
    public String getString(IOIndex iOIndex)
    {
        // Returns everything after the UUID, for example "1Play." followed by the tag extension,
        // so searches also see the side digit and extension.
        return iOIndex.file.substring(36);
    }
    
    public ArrayList2<IOIndex> getFilesOfType(Class<?> aClass)
    {
        String sNA = aClass.getSimpleName();
        
        ArrayList2<IOIndex> iOIndices = new ArrayList2<>();
       
        // Matches the exact class recorded in each index entry, so subclasses of aClass are not
        // included.
        for(IOIndex iOIndex : files.values())
            if(aClass.equals(iOIndex.classType))
            {
                iOIndices.add(iOIndex);
                
                
            }

        return iOIndices;
    }
    /**
     * A 3 or any non-digit character at index 36 maps to null, because only 0, 1 and 2 convert to
     * a side.
     */
    public com.raltanix.bearing.DirID getSide(IOIndex iOIndex)
    {
        // the side digit follows the 36 character UUID in the file name
        return IOBasic.convertIntToDirID(iOIndex.file.charAt(36) - '0');
    }
    
    public void addFile(File file)
    {
        // A name that is already indexed keeps its entry, so re-crawling never replaces an
        // existing entry.
        if(!files.containsKey(file.getName()))
            if(isCorrectType(file))
                files.put(file.getName(), new IOIndex(file));
    }

    private boolean isCorrectType(File file)
    {
        String typeString = getFileExtension(file);
        IOTag[] tagArray = IOTag.values();
        for(IOTag temp: tagArray)
            if(temp.toString().toLowerCase().equals(typeString))
                return true;
        return false;          
    }

    private String getFileExtension(File file)
    {
        String fileName = file.getName();
        try
        {
            // With no dot, lastIndexOf gives -1 and the whole name is returned, which then matches
            // only a tag whose lowercase name equals the full file name.
            return fileName.substring(fileName.lastIndexOf(".") + 1);
        }
        catch (Exception ex)
        {
            return "";
        }
    }
    public void addFolder(File file)
    {
        folders.put(file.getName(), file.toPath());
    }
    
    public ArrayList2<String> getFilesOf(String folderName)
    {
        return getFilesOf(IOManager.cnstrPath("/" +  folderName));
    }

    public ArrayList2<String> getFilesOf(Path folder)
    {
        File[] fileOfInDirectory = folder.toFile().listFiles();;

        ArrayList2<String> files = new ArrayList2();
        
        // listFiles returns null when the path is not a directory or cannot be read, which yields
        // an empty list.
        if(fileOfInDirectory != null)
        {
            for(int i = 0; i < fileOfInDirectory.length; i++)
            if(fileOfInDirectory[i].isFile())
                files.add(fileOfInDirectory[i].getName());
        }
        
        return files;       
    }

    public ArrayList2<String> getFoldersOf(String folderName)
    {
        return getFoldersOf(IOManager.cnstrPath("/" +  folderName));        
    }
    
    public ArrayList2<String> getFoldersOf(Path folder)
    {
        ArrayList2<String> Folders = new ArrayList2();
        File folder1 = folder.toFile();
        
        if(folder1 != null)
        {
            File[] fileOfInDirectory = folder1.listFiles();;            
            if(fileOfInDirectory != null)
                for(int i = 0; i < fileOfInDirectory.length; i++)
                if(fileOfInDirectory[i].isDirectory())
                    Folders.add(fileOfInDirectory[i].getName());
        }
        
        return Folders;
    }
    
    /**
     * Indexes all the files in the folder and subfolders represented by the path, skipping the top-level "recovery" folder.
     * empty string instead of null searches the whole file system
     * */
    public void updateMap(String startingPathFromTarget)
    {
        // Null is treated as the empty string, which crawls the whole working directory; only a
        // folder named recovery directly under the start is skipped.
        directoryCrawler(IOManager.cnstrPath((startingPathFromTarget == null)?"":startingPathFromTarget).toAbsolutePath().normalize().toString(), "recovery"); 
    }

    
    public ArrayList2<File> directoryCrawler(String path, String... ignoreFolders)
    {
        File root = new File( path );
        File[] filesOfInDirectory;
        
        ArrayList2<File> filesFound = new ArrayList2<>();
        filesOfInDirectory = root.listFiles();
        
        // The returned list collects every entry, files and folders alike, while only files with a
        // tag extension enter the index.
        ArrayList2<File> filesList = ((filesOfInDirectory != null) && (filesOfInDirectory.length > 0))?new ArrayList2<>(Arrays.asList(filesOfInDirectory)):null;
        
        if(filesList != null && !filesList.isEmpty())
            filesFound.addAll(filesList);

        if(filesOfInDirectory == null)
            return filesFound;

        for(File file : filesOfInDirectory)
        {
            if(file.isFile())
                addFile(file);
            else if(file.isDirectory() && (!containedInList(ignoreFolders, file.getName())))
            {
                addFolder(file);
                
                // The recursive call passes no ignore names, so a recovery folder below the first
                // level is crawled and indexed.
                ArrayList2<File> filesFound2 = directoryCrawler(file.getAbsolutePath());
                
                filesFound.addAll(filesFound2);
            }
        }
        
        return filesFound;
    }
    
 
    /** should check if the ignoring a folder only would cause problems or not */
    private boolean containedInList(String[] variableIgnoreList, String fileFolderName)
    {
        for(String temp: variableIgnoreList)
            if(fileFolderName.equals(temp))
                return true;
        
        return false;
    }

    private IOIndex getIOIndex(String fileName)
    {
        return files.get(fileName);
    }

    public boolean contains(String fileFolderName)
    {
        if(folders.containsKey(fileFolderName))
            return true;
        else return files.containsKey(fileFolderName);
    }

    public Path getPathFile(String fileName)
    {
        
        // Throws NullPointerException when fileName is not indexed, unlike getPathFolder, which
        // throws IODoesNotExistException.
        return getIOIndex(fileName).path;
    }
    public Path getPathFolder(String folderName) throws IODoesNotExistException
    {
        if (folders.containsKey(folderName))
            return folders.get(folderName);
        throw new IODoesNotExistException("The folder " + folderName + " does not exist in the program's working directory");
    }
    

    
    public boolean createFolder(Path path)
    {
        File newFolder = path.toFile();
        // mkdir creates only the last path segment and returns false if the folder exists or its
        // parent is missing; the new folder is not added to the index.
        return newFolder.mkdir();
    }    
    
    public ArrayList2<IOIndex> getPartialPrefix(String search)
    {

        ArrayList2<IOIndex> iOIndices = new ArrayList2<>();
        
        // Case-insensitive substring match on the part after the UUID; the matches are then
        // ordered by IOIndexSimularity against the search text.
        for(IOIndex temp:files.values())
            if(StringUtils.contains(getString(temp).toLowerCase(),search.toLowerCase()))
                iOIndices.add(temp);
        
        Collections.sort(iOIndices, new IOIndexSimularity(search));
            
            
        return iOIndices;
    }

    public IOIndex getFileWithUUID(String uuid) throws IODoesNotExistException
    {
        for (Entry<String, IOIndex> entry : files.entrySet())
        {
            // Returns the first entry, in HashMap order, whose name starts with the given text, so
            // a partial UUID that matches several files may return any one of them.
            if (entry.getValue().file.startsWith(uuid))
            {
                return entry.getValue();
            }
        }
        
        throw new IODoesNotExistException("The file with UUID " + uuid + " does not exist in the Map");
    }
    
    public IOIndex getFileWithUUID(UUID uuid) throws IODoesNotExistException
    {
        
        // A null UUID gives null rather than the exception thrown for an unknown UUID.
        if(uuid == null)
            return null;
        
        return getFileWithUUID(uuid.toString());
    }
    public IOIndex remove(String uuid, boolean toBeDeleted) throws IOException
    {
        IOIndex iOIndex;

        try
        {
            iOIndex = getFileWithUUID(uuid);
        }
        catch (IODoesNotExistException e)
        {
            // An unknown UUID is not an error here; null tells the caller that nothing was
            // removed.
            return null;
        }

        files.remove(iOIndex.file);

        // The file is deleted from disk when toBeDeleted is false, or when it is true and the
        // entry's type is recovery (ignoring case); otherwise only the index entry is dropped.
        if (toBeDeleted && iOIndex.type.equalsIgnoreCase("recovery"))
            IOBasic.delete(iOIndex.path);
        else if(!toBeDeleted)
            IOBasic.delete(iOIndex.path);

        return iOIndex;
    }
}
