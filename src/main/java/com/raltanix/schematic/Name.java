/*
 * Holds one default name with its creation direction plus any number of alternate names, each
 * mapped to a direction and a possibly null scenario key. Names are trimmed and compared without
 * case, through the case-insensitive directionKeyMap and through equalsIgnoreCase against the
 * default name; addName, replaceName and setDefaultName reject a name already present, and setName
 * rejects only the default name. A runtime name, chosen with setRuntimeName among the known names
 * and cleared with resetRuntime, decides what toString, getRuntimeDirection and
 * getRuntimeScenarioKey report, with the default name used when none is set. On deserialization
 * the transient caches are rebuilt, and a legacy name-to-direction map is migrated into
 * directionKeyMap when that map is missing or empty.
 */
package com.raltanix.schematic;

import com.raltanix.bearing.DirID;
import com.raltanix.ioUtils.Copy;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Name implements Nameable, RuntimeResetable, Serializable, Sided, Reinitializable<Name>
{
	private static final long								serialVersionUID	= 2858208876539570572L;
	
	/*
	 * the legacy map containing names and directions, migrated into
	 * directionKeyMap on deserialization
	 */
	private Map<String, DirID>								nameMap;
	
	/*
	 * the current name that will be returned on toString()
	 */
	private transient String								runtimeName;
	
	/*
	 * the run time schematic applied to the name
	 */
	private transient UUID									runtimeSchematic;
	
	/*
	 * temp object, never to be persisted
	 */
	private transient volatile ArrayList2<String>			temp_getNameDirectionList	= new ArrayList2<String>();
	
	/*
	 * temp object, never to be persisted
	 */
	private transient volatile HashMap2<String, DirID>		temp_getNameDirectionMap	= new HashMap2<String, DirID>();
	
	/*
	 * temp object cleared by getNamesToDirMap(), never to be persisted
	 */
	private transient volatile HashMap2<DirID, String>		temp_getNamesToDirMap		= new HashMap2<DirID, String>();
	
	/**
	 * Alternate names, kept apart from baseName, each keyed to its direction and scenario key.
	 */
	private Map<String, DirectionScenarioKeyPair>			directionKeyMap;
	
	/**
	 * Default name, trimmed and non-blank when set through the constructor or setDefaultName.
	 */
	private String											baseName;
	
	/**
	 * Source of both the side and the default name's direction.
	 */
	private Direction									direction;
	
	/**
	 * creates a new name with the given base name and direction
	 * 
	 * @param name
	 * @param direction
	 */
	public Name(String name, Direction direction)
	{
		Utils.requireNonNull(direction);
		Utils.requireNonNull(name);
		
		// CASE_INSENSITIVE_ORDER makes get, put, remove and containsKey ignore case, so "Left" and
		// "left" are one key.
		this.directionKeyMap = new TreeMap<String, DirectionScenarioKeyPair>(String.CASE_INSENSITIVE_ORDER);
		
		this.temp_getNameDirectionList = new ArrayList2<String>();
		
		this.temp_getNamesToDirMap = new HashMap2<DirID, String>();
		
		this.temp_getNameDirectionMap = new HashMap2<String, DirID>();
		
		// Runs after the null checks, so a null name fails there and a blank one fails here.
		if (StringUtils.isBlank(name))
		{
			throw new IllegalArgumentException();
		}
		this.baseName = cleanString(name);
		this.direction = direction;
	}
	
	@Override
	public void setAs(Name name)
	{
		// Refills this map rather than sharing the other one, though the pair objects themselves
		// are shared.
		this.directionKeyMap.clear();
		this.directionKeyMap.putAll(name.directionKeyMap);
		
		this.direction = Copy.deepClone(name.direction);
		
		this.runtimeName = Copy.deepClone(name.runtimeName);
		this.temp_getNameDirectionList = Copy.deepClone(name.temp_getNameDirectionList);
		this.temp_getNameDirectionMap = Copy.deepClone(name.temp_getNameDirectionMap);
		this.temp_getNamesToDirMap = Copy.deepClone(name.temp_getNamesToDirMap);
	}
	
	public String getRuntimeName()
	{
		if (Utils.nonNull(this.runtimeName))
		{
			return this.runtimeName;
		}
		else
		{
			return this.baseName;
		}
	}
	
	/*
	 * @see com.raltanix.schematic.Nameable#getAllNames(java.util.Collection)
	 */
	public <T extends Collection<String>> T getAllNames(T nameSet)
	{
		// The default name goes in first, then every alternate in the map's case-insensitive
		// sorted order.
		nameSet.add(getDefaultName().toString());
		nameSet.addAll(this.directionKeyMap.keySet());
		
		return nameSet;
	}
	
	/**
	 * Returns the first element, in collection order, that matches a name after trimming and
	 * ignoring case, exactly as passed; for example [" x", " LEFT "] with alternate "left" returns
	 * " LEFT ". Returns the empty string when nothing matches.
	 */
	public <T extends Collection<String>> String containsAnyName(T collection)
	{
		for (String name : collection)
		{
			if (containsName(name))
			{
				return name;
			}
		}
		
		return "";
	}
	
	/**
	 * The default name is put last, paired with the default direction and a null key, after all
	 * alternates.
	 */
	public <T extends Map<String, DirectionScenarioKeyPair>> T getNamesToDirMap(T map)
	{
		Utils.requireNonNull(map);
		
		this.temp_getNamesToDirMap.clear();
		map.putAll(this.directionKeyMap);
		map.put(getDefaultName(), new DirectionScenarioKeyPair(getDefaultDirection(), null));
		
		return map;
	}
	
	/*
	 * @see
	 * com.raltanix.schematic.Nameable#getDirectionalName(com.raltanix
	 * .bearing.DirID, java.util.Collection)
	 */
	public <T extends Collection<String>> T getDirectionalName(DirID dir, T collection)
	{
		// Checks dir against this name's side with Helper.validateDirection before anything is
		// collected.
		Helper.validateDirection(dir, getSide());
		
		for (Map.Entry<String, DirectionScenarioKeyPair> entry : this.directionKeyMap.entrySet())
		{
			if (Utils.equals(dir, entry.getValue().getDirection()))
			{
				collection.add(entry.getKey());
			}
		}
		
		// The default name is added after any alternates that share its direction.
		if (Utils.equals(getDefaultDirection(), dir))
		{
			collection.add(getDefaultName());
		}
		
		return collection;
	}
	
	/**
	 * Only trims; case is left alone because every lookup already ignores it.
	 */
	private String cleanString(String data)
	{
		return data.trim();
	}
	
	/*
	 * @see com.raltanix.schematic.Nameable#getNameDirection(java.lang.String)
	 */
	public DirID getNameDirection(String name)
	{
		if (StringUtils.isBlank(name))
		{
			throw new IllegalArgumentException();
		}
		
		String n = cleanString(name);
		
		// The name must be the default or a stored alternate; for example, with default "left", "
		// LEFT " trims to "LEFT", matches ignoring case and returns the default direction.
		return (getDefaultName().equalsIgnoreCase(n) ? (getDefaultDirection()) : this.directionKeyMap.get(n)
			.getDirection());
	}
	
	/*
	 * @see com.raltanix.schematic.Nameable#getNameScenarioKey(java.lang.String, com.raltanix.schematic.ScenarioKey)
	 */
	public <T extends ScenarioKey<PlaybookInfo>> T getNameScenarioKey(String name, T dirIDHolder)
	{
		if (StringUtils.isBlank(name))
		{
			throw new IllegalArgumentException();
		}
		
		String n = cleanString(name);
		
		// For the default name the holder comes back untouched, since the default carries no
		// scenario key; otherwise the stored pair fills the holder.
		if (!getDefaultName().equalsIgnoreCase(n))
		{
			this.directionKeyMap.get(n).getKey(dirIDHolder);
		}
		
		return dirIDHolder;
	}
	
	/*
	 * @see com.raltanix.schematic.Nameable#setDefaultName(java.lang.String)
	 */
	public void setDefaultName(String name) throws IllegalArgumentException, DuplicateNameException
	{
		if (StringUtils.isBlank(name))
		{
			throw new IllegalArgumentException();
		}
		
		String n = cleanString(name);
		
		// Rejects a match with any alternate or with the current default; with default "a",
		// setDefaultName("A") throws.
		if (containsName(n))
		{
			throw new DuplicateNameException(n, this);
		}
		this.baseName = n;
	}
	
	/*
	 * @see com.raltanix.schematic.Nameable#addName(java.lang.String,
	 * com.raltanix.bearing.DirID, com.raltanix.schematic.DefaultScenarioKey)
	 */
	public void addName(String name, DirID dir, DefaultScenarioKey key) throws DuplicateNameException
	{
		Helper.validateDirection(dir, getSide());
		
		if (StringUtils.isBlank(name))
		{
			throw new IllegalArgumentException();
		}
		
		String n = cleanString(name);
		
		if (containsName(n))
		{
			throw new DuplicateNameException(n, this);
		}
		this.directionKeyMap.put(n, new DirectionScenarioKeyPair(dir, key));
	}
	
	/*
	 * @see com.raltanix.schematic.Nameable#setName(java.lang.String, com.raltanix.bearing.DirID,
	 * com.raltanix.schematic.DefaultScenarioKey)
	 */
	public void setName(String name, DirID dir, DefaultScenarioKey key) throws DuplicateNameException
	{
		Helper.validateDirection(dir, getSide());
		
		if (StringUtils.isBlank(name))
		{
			throw new IllegalArgumentException();
		}
		String n = cleanString(name);
		
		// Unlike addName, an existing alternate may be overwritten here, but the default name may
		// not become an alternate.
		if (getDefaultName().equalsIgnoreCase(n))
		{
			throw new DuplicateNameException(n, this);
		}
		
		if (containsName(n))
		{
			// Removing first lets a new spelling replace the old key, since TreeMap.put on an
			// equal key keeps the old key string and swaps only the value.
			this.directionKeyMap.remove(n);
		}
		this.directionKeyMap.put(n, new DirectionScenarioKeyPair(dir, key));
	}
	
	/*
	 * @see
	 * com.raltanix.schematic.Nameable#replaceName(java.lang.String,
	 * java.lang.String)
	 */
	public void replaceName(String oldName, String newName) throws DuplicateNameException
	{
		if (StringUtils.isBlank(oldName) || StringUtils.isBlank(newName))
		{
			throw new IllegalArgumentException();
		}
		
		String nn = cleanString(newName);
		String on = cleanString(oldName);
		
		// nn is checked against every name, so renaming to the default or to another alternate
		// throws.
		if (containsName(nn))
		{
			throw new DuplicateNameException(nn, this);
		}
		
		// Only alternates can be renamed; an oldName that is the default or unknown leaves the
		// object unchanged.
		DirectionScenarioKeyPair pair = this.directionKeyMap.get(on);
		if (Utils.nonNull(pair))
		{
			removeName(on);
			this.directionKeyMap.put(nn, pair);
		}
		
	}
	
	private boolean containsName(String name)
	{
		String n = cleanString(name);
		return this.directionKeyMap.containsKey(n) || (getDefaultName().equalsIgnoreCase((n)));
	}
	
	/*
	 * @see com.raltanix.schematic.Nameable#removeName(java.lang.String)
	 */
	public void removeName(String name)
	{
		if (StringUtils.isBlank(name))
		{
			throw new IllegalArgumentException();
		}
		String n = cleanString(name);
		
		// Matches ignoring case; the default name cannot be removed here, and an unknown name is
		// ignored.
		this.directionKeyMap.remove(n);
	}
	
	/*
	 * @see com.raltanix.schematic.Nameable#getDefaultName()
	 */
	public String getDefaultName()
	{
		return this.baseName.toString();
	}
	
	/*
	 * @see
	 * com.raltanix.schematic.Nameable#setRuntimeName(java.lang.String)
	 */
	public String setRuntimeName(String name)
	{
		if (StringUtils.isBlank(name))
		{
			throw new IllegalArgumentException();
		}
		
		String key = cleanString(name);
		
		// An unknown name clears the runtime name and returns null, so toString falls back to the
		// default; a known one is stored trimmed in the caller's spelling, not the stored one.
		if (!containsName(key))
		{
			key = null;
		}
		
		this.runtimeName = key;
		
		return key;
	}
	
	/*
	 * @see com.raltanix.schematic.Nameable#resetRuntime()
	 */
	public void resetRuntime()
	{
		this.runtimeName = null;
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// defaultRead must be called first.
		in.defaultReadObject();
		
		// reset the caches
		this.temp_getNameDirectionList = new ArrayList2<String>();
		
		this.temp_getNamesToDirMap = new HashMap2<DirID, String>();
		
		this.temp_getNameDirectionMap = new HashMap2<String, DirID>();
		
		// Migration runs only when directionKeyMap is absent or empty, so a populated map is kept,
		// and each migrated entry gets a null scenario key.
		if (Utils.isNull(this.directionKeyMap) || (this.directionKeyMap.isEmpty()))
		{
			if (Utils.nonNull(this.nameMap))
			{
				this.directionKeyMap = new TreeMap<String, DirectionScenarioKeyPair>(String.CASE_INSENSITIVE_ORDER);
				for (String name : this.nameMap.keySet())
				{
					this.directionKeyMap.put(name, new DirectionScenarioKeyPair(this.nameMap.get(name), null));
				}
			}
			
		}
		
	}
	
	@Override
	public DirID getSide()
	{
		return this.direction.getSide();
		
	}
	
	@Override
	public DirID getDefaultDirection()
	{
		return this.direction.getCreationDirection();
	}
	
	public void setSide(DirID dir)
	{
		// The side comes from direction and cannot be changed through this object.
		throw new UnsupportedOperationException();
	}
	
	@Override
	public int hashCode()
	{
		// Hashing and equals use the same three fields; runtime state and the legacy nameMap are
		// ignored, so names differing only in runtime name are equal.
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(this.baseName);
		builder.append(this.directionKeyMap);
		builder.append(this.direction);
		
		return builder.build();
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof Name)
		{
			Name that = Name.class.cast(o);
			
			EqualsBuilder builder = new EqualsBuilder();
			builder.append(this.baseName, that.baseName);
			builder.append(this.directionKeyMap, that.directionKeyMap);
			builder.append(this.direction, that.direction);
			
			return builder.isEquals();
		}
		return false;
	}
	
	public String toString()
	{
		return getRuntimeName();
	}
	
	@Override
	public DirID getRuntimeDirection()
	{
		// Resolves the direction of whichever name toString currently reports.
		return getNameDirection(getRuntimeName());
	}
	
	@Override
	public UUID getRuntimeSchematic()
	{
		return this.runtimeSchematic;
	}
	
	@Override
	public void setRuntimeSchematic(UUID schematic)
	{
		this.runtimeSchematic = schematic;
	}
	
	/*
	 * @see com.raltanix.schematic.Nameable#getRuntimeScenarioKey(com.raltanix.schematic.ScenarioKey)
	 */
	@Override
	public<T extends ScenarioKey<PlaybookInfo>>  T getRuntimeScenarioKey(T holder)
	{
		Utils.requireNonNull(holder);
		T result =  (Utils.nonNull(getRuntimeName()))?
			    (this.getNameScenarioKey(getRuntimeName(), holder))
				:(null);
		
		return ObjectUtils.defaultIfNull(result, holder);
	}
	
	
	public void setScenarioKey(String name, DefaultScenarioKey key) throws DuplicateNameException
	{
		Utils.requireNonNull(name);
		// For the default name this finds the default direction, and setName then throws
		// DuplicateNameException, so only alternates can take a new key.
		DirID dir=getNameDirection(name);
		if(Utils.nonNull(dir))
		{
			setName(name, dir, key);
		}
	}
	
	@Override
	public boolean containsDirection(DirID dir)
	{
		// Null never matches; the default direction is checked before the alternates are scanned.
		if(Utils.isNull(dir))
		{
			return false;
		}
		if(Utils.equals(getDefaultDirection(),dir))
		{
			return true;
		}
		if(this.directionKeyMap.isEmpty())
		{
			return false;
		}
		else
		{
			for(DirectionScenarioKeyPair pair:this.directionKeyMap.values())
			{
				if(Utils.equals(pair.getDirection(), dir))
				{
					return true;
				}
			}
		}
		
		return false;
	}

	@Override
	public <T extends Collection<ScenarioKey<PlaybookInfo>>> T getAllScenarioKeys(T out)
	{
		// Only pairs with a key set contribute, each written into a new ScenarioKey for this
		// name's side; the default name contributes nothing.
		for(DirectionScenarioKeyPair pair:this.directionKeyMap.values())
		{
			if(pair.isKeySet())
			{
				out.add(pair.getKey(new ScenarioKey<>(getSide())));
			}
		}
		
		return out;
	}

	@Override
	public <T extends ScenarioKey<PlaybookInfo>> T getKeyFromDirection(DirID dir, T outputHolder)
	{
		Utils.requireNonNull(outputHolder);
		
		// Every alternate with direction dir writes into the same holder, so the last in sorted
		// name order wins; with no match the holder comes back unchanged.
		for(DirectionScenarioKeyPair pair:this.directionKeyMap.values())
		{
			if(Utils.equals(dir, pair.getDirection()))
			{
				pair.getKey(outputHolder);
			}
		}
		
		return outputHolder;
	}

}
