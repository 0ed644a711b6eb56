package com.raltanix.realRep;

import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups rep IDs by a category from getCatagory; the list is kept by reference and re-sorted
 * lazily.
 */
public abstract class RealRepFileGroup<T> {
    private Map<T, List<Integer>> map = new HashMap<>();
    private int hash = 0;
    private List<RealRepData> listOfRealReps;
    
    public RealRepFileGroup(List<RealRepData> listOfRealReps){
	this.listOfRealReps = listOfRealReps;
	hash = listOfRealReps.hashCode();
    }
    
    private void sort(List<RealRepData> listOfRealReps){
	for(RealRepData realRepData: listOfRealReps) {
	    addToMap(getCatagory(realRepData), realRepData);
	}
	
    }
    
    /**
     * Sorts when the map is still empty or the list's hash differs from the one taken at
     * construction. The stored hash is never updated, so once changed every call re-sorts;
     * addToMap skips duplicate IDs, so that is repeated work, not duplicates.
     */
    public void checkedSort() {
	if(map.isEmpty() || hash != listOfRealReps.hashCode()) {
	    sort(listOfRealReps);
	}
    }
    
    public abstract T getCatagory(RealRepData realRepData);

    public void addToMap(T catagory, RealRepData realRepData) {
	List<Integer> realRepIds = map.get(catagory);
	if(Utils.nonNull(realRepIds)) {
	    if(!realRepIds.contains(realRepData.getRepID())) {
		realRepIds.add(realRepData.getRepID());
	    }
	}else{
	    realRepIds = new ArrayList<>();
	    realRepIds.add(realRepData.getRepID());
	    map.put(catagory, realRepIds);
	}	
    }
    
    public List<Integer> getRealReps(T catagory, List<Integer> realRepIds){
	checkedSort();
	List<Integer> repIdList=  map.get(catagory);
	if(Utils.nonNull(repIdList)) {
	    realRepIds.addAll(repIdList);
	}
	
	return realRepIds;
    }
    
    
    
    /**
     * Removes the ID from every category, since the rep's current category is not tracked.
     */
    public void delete(RealRepData realRepData) {
	delete(realRepData.getRepID());
    }
    
    public void delete(Integer repId) {
	for(List<Integer> repIds: map.values()) {
	    repIds.remove(repId);
	}	
    }
}
