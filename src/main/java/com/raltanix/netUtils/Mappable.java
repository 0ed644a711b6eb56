package com.raltanix.netUtils;

import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.util.Map;

/**
 * Objects extending this class can create a map object. For easier decoupling between Java objects and lambda functions.
 */
public abstract class Mappable {

	/**
	 * Constructor. (For lambda deserialization)
	 * @param map A map of parameters to set the valued of this mappable to.
	 */
	public Mappable(Map<String, Object> map){
		// A null map leaves every field at its default, so subclasses may also be built empty.
		if(Utils.nonNull(map)){
			this.setFromMap(map);
		}
	}

	
	/**
	 * Retrieve all the fields of this Mappable for lambda functions.
	 * @return An HashMap with all the fields of this Mappable object.
	 */
	public abstract HashMap2<String, Object> getItemMap();
	
	
	/**
	 * Set all the values of this object given a map containing their values.
	 * @param list The map containing the parameters of this Mappable object.
	 */
	public abstract void setFromMap(Map<String, Object> list);
}
