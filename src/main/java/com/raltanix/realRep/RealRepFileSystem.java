/*
 * Builds the rep folder tree from a collection of records and serves the records by ID. Each
 * record's file location is normalized to start under HOME_DIRECTORY. The nodes along that path
 * are found or created in a flat map keyed by path, and the record's ID goes into the leaf file.
 * Records are held through soft references, so the garbage collector may drop them, and
 * getRealRepData then reloads them from the server.
 */
package com.raltanix.realRep;

import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class RealRepFileSystem {
    public static final String DEFAULT_FILE = "Default";
    /**
     * Fixed when the class loads: "test" under unit tests, otherwise the current identity's team
     * ID.
     */
    public static final String HOME_DIRECTORY = MentalRep.IS_UNIT_TEST? "test":Global.ion.getIdentity().getTeamId() ;
    /**
     * Keys are slash-joined name prefixes built by createPath, while addFile and removeFile key by
     * the node's path() as it is at the time of the call.
     */
    private Map<String, RealRepFileHandler> files;
    private Map<Integer, SoftReference<RealRepData>> realRepRefernceMap;

    
    public RealRepFileSystem(Collection<RealRepData> repCollection) {
	files = new HashMap<String, RealRepFileHandler>();
	this.realRepRefernceMap = new HashMap<Integer, SoftReference<RealRepData>>();
	build(realRepRefernceMap,repCollection);		
    }
    
    private void build(Map<Integer, SoftReference<RealRepData>> repMap,Collection<RealRepData> repCollection) {
	for(RealRepData realRep: repCollection) {
	   	    
	    SoftReference<RealRepData> repRef = new SoftReference<RealRepData>(realRep);
	    repMap.put(realRep.getRepID(), repRef);
	    boolean addPersonId =false;
	    String path = realRep.getFileLoc();
	    // A blank location goes to HOME_DIRECTORY/Default, and any other location that fails a
	    // plain string-prefix test for HOME_DIRECTORY gets that prefix added. Either rewrite makes
	    // the file get reported to moveListener.
	    if(StringUtils.isBlank(path)) {
		addPersonId = true;
		path = HOME_DIRECTORY+RealRepFileHandler.FILE_SEPARATOR+DEFAULT_FILE;
	    }else if (!path.startsWith(HOME_DIRECTORY)) {
		addPersonId = true;
		path = HOME_DIRECTORY+RealRepFileHandler.FILE_SEPARATOR+path;
	    }
	    // The normalized location is written back before the tree walk, so the later
	    // addRealRepData check compares against it.
	    realRep.setFileLoc(path);
	    
	    RealRepFile file = (startRecusiveBuilder(realRep.getFileLoc(),files));
	    if(addPersonId) {
		moveListener(file);
	    }
	    file.addRealRepData(realRep);
		    
	}
	
    }
    
    public RealRepData getRealRepData(Integer repId) {
	SoftReference<RealRepData> dataRef = realRepRefernceMap.get(repId);	
	RealRepData data = dataRef.get();
	
	// A cleared reference triggers a fresh load from the server, which replaces the map entry.
	if(Utils.isNull(data)) {
	    realRepRefernceMap.remove(repId);
	    data = getRealRepFromServer(repId);	    
	    dataRef = new SoftReference<RealRepData>(data);
	    realRepRefernceMap.put(repId, dataRef);
	}
	return data;
    }
    
    private RealRepFile startRecusiveBuilder(String path, Map<String, RealRepFileHandler> files) {
	String[] names = path.split(RealRepFileHandler.FILE_SEPARATOR);
	return recusiveBuilder(0, names, files,null);
    }
    
    private RealRepFile recusiveBuilder(int level, String[] names, Map<String, RealRepFileHandler> files, RealRepFileHandler parent) {
	// The lookup key is the prefix of names up to this level. For example, level 1 of [h, a, b] is
	// "h/a".
	String path = createPath(level,names);
	RealRepFileHandler parentFile = files.get(path);
	if(Utils.isNull(parentFile)) {
	    String name  = getName(level,names);	    
	    // Only the last name becomes a file; each earlier missing name becomes a folder, and the
	    // walk continues under it.
	    if(isFile(level, names)) {		
		RealRepFile realRepFile = new RealRepFile(this, name, parent);
		files.put(path, realRepFile);
		return realRepFile;
	    }else {
		RealRepFolder realRepFolder = new RealRepFolder(this, name, parent);
		parentFile = realRepFolder;
		files.put(path, realRepFolder);	
	    }
	    
	}else if(parentFile instanceof RealRepFile) {	   
		return RealRepFile.class.cast(parentFile);	    	
	}else if(isFile(level, names)) {
	    names = Arrays.copyOf(names, names.length + 1);
	    names[names.length - 1] = DEFAULT_FILE;
	}
	level++;
	return recusiveBuilder(level,names,files,parentFile);
    }
    
    private String getName(int level, String[] names) {
	return names[level];
    }
    
    private boolean isFile(int level, String[] names) {
	return names.length-1 == level;
    }
    
    private String createPath(int level, String[] names) {
	String path = "";
	for(int index = 0; index<= level;index ++) {
	    
	    path = path+names[index];
	    if(index != level)
		path = path+RealRepFileHandler.FILE_SEPARATOR;
	}
	
	return path;
    }
    public RealRepFileHandler getFile(String path) {
	return files.get(path);
    }
    
    public void addFile(RealRepFileHandler realRepFile) {
	files.put(realRepFile.path(),realRepFile);
    }
    
    public void removeFile(RealRepFileHandler realRepFile) {
	files.remove(realRepFile.path());
    }
    
    public Map<String, RealRepFileHandler> getFiles(Map<String, RealRepFileHandler> fileCopy) {
	fileCopy.putAll(files);
	return fileCopy;
    }
    
    public <T extends Collection<RealRepFileHandler> > T getFiles(T collection) {
	collection.addAll(files.values());
	return collection;
    }
    
    public int size(){
	return files.size();
    }
      
    public abstract RealRepData copyRealRep(RealRepData dataToBeCopied);
    
    public abstract void deletionListener(RealRepFileHandler deleted);
    public abstract void moveListener(RealRepFileHandler moved);
    
    public abstract RealRepData getRealRepFromServer(Integer data);
}
