/*
 * Rep source whose items are the schematics of the parts that the filter manager lists under one
 * named category. update refreshes the filter manager, checks that the category still exists, and
 * then rebuilds the item set from scratch. toString shows the category name, or a notice once the
 * category is gone.
 */
package com.raltanix.practiceplan;

import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class CatagoryRepSorce extends AbstractRepSource{
	private static final long serialVersionUID = -6824598194346857119L;
	private String catagory;
	
	// CONST
	public CatagoryRepSorce(DirID side, String catagory,
					Class<? extends Schematic<?>>... acceptedClasses){
		super(side, acceptedClasses);
		setCatagory(catagory);}

	// SETTERS & GETTERS
	public void setCatagory(String catagory) {
		// Null, empty and whitespace-only names are rejected, since the name is the key used for
		// every filter-manager lookup.
		if(StringUtils.isBlank(catagory)){
			throw new IllegalArgumentException();}
		this.catagory = catagory;}

	public String getCatagory() {
		return catagory;}
	
	// MASTER SOURCE METHODS
	@Override public void update()throws RepSourceDNEException, RepSourceUpdateException{
		// The refresh comes before the existence check, so a category that was just added or
		// removed is seen.
		Global.ion.getFilterManager().update(Long.MAX_VALUE);
		checkSourceExists();
		// Clears the items before refilling, so plays taken out of the category drop out.
		getAllItemsInternal().clear();
		for(UUID i: Global.ion.getFilterManager().
				getSchemesInCategories(new ArrayList2<>(catagory), new ArrayList2<>())){
			IOObjectMap map = Global.ion.getPart(i);
			// Only parts of type Schematic are added; other parts in the category are skipped.
			if(map.isType(Schematic.class)){
				RepSourceUtils.addSchematic(map, this);}}}

	@Override public void checkSourceExists()throws RepSourceDNEException{
		if(!Global.ion.getFilterManager().containsCategory(catagory)){
			throw new RepSourceDNEException();}}
	
	// UTILITY METHODS
	@SuppressWarnings("unused")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		in.defaultReadObject();}
	
	// OVERIDES
	@Override public int hashCode(){
		return HashCodeBuilder.reflectionHashCode(this, false);}
	
	@Override public boolean equals(Object o){
		if(Utils.nonNull(o) && o instanceof AbstractRepSource){
			return EqualsBuilder.reflectionEquals(this, o, false) 
					&& super.equals(o);}
		else{return false;}}
	
	@Override public String toString(){
		// The existence check runs first, so a deleted category shows a notice instead of its
		// stale name.
		try{
			this.checkSourceExists();}
		catch(RepSourceDNEException dne){return "CATAGORY DOES NOT EXIST";}
		return catagory;}
}
