/*
 * Declares the operations on a group of names sharing one side: a default name with its own
 * direction, alternate names each tied to a direction and scenario key, and a runtime name picked
 * from among them. Query methods take a caller-supplied collection, map or ScenarioKey holder,
 * fill it and return that same object, so callers choose the container type and can reuse holders
 * between calls.
 */
package com.raltanix.schematic;

import com.raltanix.bearing.DirID;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;

public interface Nameable
{
	/**
	 * adds all names to the given collection, including the default name
	 * 
	 * @return the given collection
	 */
	public<T extends Collection<String>> T getAllNames(T data);
	
	public boolean containsDirection(DirID dir);
	
	public<T extends Collection<ScenarioKey<PlaybookInfo>>> T getAllScenarioKeys(T out);
	
	public<T extends Collection<String>> String containsAnyName(T data);
	
	/**
	 * Fills holder from whichever name is currently the runtime name.
	 */
	public<T extends ScenarioKey<PlaybookInfo>>  T getRuntimeScenarioKey(T holder);
	
	public<T extends Map<String, DirectionScenarioKeyPair>>  T getNamesToDirMap(T map);
	
	public<T extends Collection<String>> T getDirectionalName(DirID dir, T data);
	
	public DirID getNameDirection(String name);
	
	public<T extends ScenarioKey<PlaybookInfo>> T getNameScenarioKey(String name, T holder);
	
	public void setDefaultName(String name) throws DuplicateNameException;
	
	public void addName(String name, DirID dir, DefaultScenarioKey key) throws DuplicateNameException;
	
	public void setName(String name, DirID dir, DefaultScenarioKey key) throws DuplicateNameException;
	
	public void setScenarioKey(String name, DefaultScenarioKey key) throws DuplicateNameException;
	
	public void replaceName(String oldName, String newName) throws DuplicateNameException;
	
	public void removeName(String name);
	
	public String getDefaultName();
	
	public DirID getDefaultDirection();
	
	/**
	 * Selects which known name the runtime methods and toString report.
	 */
	public String setRuntimeName(String name);
	
	public void setRuntimeSchematic(UUID schematic);
	
	public UUID getRuntimeSchematic();
	
	public String getRuntimeName();
	
	public DirID getRuntimeDirection();
	
	public DirID getSide();
	
	public void resetRuntime();
	
	public<T extends ScenarioKey<PlaybookInfo>> T getKeyFromDirection(DirID dir, T outputHolder);
}
