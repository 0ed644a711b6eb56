/*
 * Leaf node of the rep tree that stores only rep IDs and fetches the records through its file
 * system when needed. Whenever its path can change, through updatePath or setParent, it rewrites
 * the file location of every record it holds to the new path, so the records and the node stay in
 * step.
 */
package com.raltanix.realRep;

import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class RealRepFile extends RealRepFileHandler {
    /**
     * Only IDs are stored. Because this is a Set, adding the same rep twice keeps one entry.
     */
    private Set<Integer> realRepDataList = new HashSet<Integer>();
    
    public RealRepFile(RealRepFileSystem fileSystem, String name, RealRepFileHandler parent) {
	super(fileSystem, name, parent);
	
    }

    @Override
    public boolean isDirectory() {
	return false;
    }

    @Override
    public RealRepFileHandler clone() {
	RealRepFile copy = new RealRepFile(getFileSystem(), name(), RealRepFileHandler.class.cast(parent()));
	// The copy holds the IDs that copyRealRep returns, not this file's own IDs.
	copy.realRepDataList.addAll(getRealRepSetCopy());	
	return copy;
    }

    public <T extends Collection<Integer>> T getRealReps(T realRepIds) {
	realRepIds.addAll(realRepDataList);
	return realRepIds;
    }

    public void addRealRepData(RealRepData realRepData) {

	// A record is accepted only when its file location equals this path exactly; a child path or a
	// prefix is rejected.
	if(Utils.notEquals(path(), realRepData.getFileLoc())) {
	    throw new IllegalArgumentException(
		"The parent path and child RealRepDataPath do not match. The path is suppose to start with "+path() +" but the path of the RealRepData specified is "+realRepData.getFileLoc()
	    );
	}
	this.realRepDataList.add(realRepData.getRepID());
    }

    /**
     * Makes a copy of every rep in this file and returns a Set of the repIds of the copies.
     */
    public Set<Integer> getRealRepSetCopy() {
	Set<Integer> copy = new HashSet<Integer>();
	for (Integer integer : realRepDataList) {
	    RealRepData realRepServerCopy = getFileSystem().getRealRepData(integer);
	    // IDs whose lookup yields null are left out of the copy.
	    if(Utils.nonNull(realRepServerCopy)) {
		realRepServerCopy = getFileSystem().copyRealRep(realRepServerCopy);
		copy.add(realRepServerCopy.getRepID());
	    }
	}
	
	return copy;
    }

    public void updateRepFileLocation() {
	String path = this.path();
	for(Integer repIds: realRepDataList) {
	    RealRepData realRepData = getFileSystem().getRealRepData(repIds);
	    realRepData.setFileLoc(path);
	}
    }
    
    @Override
    public void updatePath() {
	super.updatePath();
	updateRepFileLocation();
    }

    @Override
    public void setParent(RealRepFileHandler parent) {
	super.setParent(parent);
	updateRepFileLocation();
    }
}
