/*
 * Snapshots lookup data from an IOObject when constructed and keeps it in one serializable map
 * keyed by Keys, so the data can be read later without the object. Names, personnel and the three
 * player lists are captured only for converted Schematics outside migration tests, while tags are
 * captured for every object. Setters write through put and getters read through get, and the two
 * must agree on the key form. List getters copy into a collection the caller supplies.
 */
package com.raltanix.netUtils;

import com.raltanix.bearing.Loc;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.schematic.Nameable;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class CachedData implements Serializable
{

	private static final long serialVersionUID = -2773111559309632270L;
	public static long serialVersionUID_Public = 
			CachedData.serialVersionUID;

	/**
	 * Each constant's name() is the stored key for every entry except NAMES, so renaming a
	 * constant loses access to values already stored under the old name.
	 */
	enum Keys
	{
		NAMES
		,PERSONNEL
		,ALIGNED_PLAYERS
		,ASSIGNED_PLAYERS
		,MOTIONABLE_PLAYERS
		,TAGS
		;
	}
	
	/**
	 * Holds the NAMES entry under the enum constant and every other entry under the constant's
	 * name string; it is serialized with the object.
	 */
	private HashMap2<Object, Object> CACHE_MAP;
	private UUID uuid;
	
	public CachedData(IOObject forIoObject)
	{
		this.CACHE_MAP = new HashMap2<Object, Object>();
		this.uuid = forIoObject.getUID();

		// Cache all needed data;
		if ((forIoObject instanceof Schematic) && (!MentalRep.MIGRATION_TEST))
		{
			Schematic<?> schematic = (Schematic<?>) forIoObject;

			// Only converted schematics have their data cached
			if (schematic.isConverted())
			{
				setNames(schematic.getNameable());
				setPersonnel(schematic.getPersonnelHolder().getPersonnel());
				setAlignedPlayers(schematic.getAlignedPlayers(
						new ArrayList2<Loc>()));

				setAssignedPlayers(schematic.getAssignedPlayers(new
						ArrayList2<Loc>()));

				setMotionablePlayer(schematic.getMotionablePlayers(new 
						ArrayList2<Loc>()));
			}
		}
		// Tags are captured for every object, including non-Schematics and objects built during
		// migration tests.
		setTags(forIoObject.getTags(new ArrayList2<String>()));
	}

	/**
	 * After deserialization the map is never null, because readObject restores it, so the result
	 * then depends only on uuid.
	 */
	public boolean isSetup()
	{
		return Utils.nonNull(CACHE_MAP) && Utils.nonNull(uuid);
	}

	/**
	 * Tries the enum key first and then the name string, so an entry stored in either form is
	 * found. For example, get(TAGS) misses the enum key and finds "TAGS". The cast is unchecked,
	 * so a type mismatch surfaces where the caller uses the result.
	 */
	protected<T> T get(Keys key)
	{
		Object getFirst = CACHE_MAP.get(key);
		if (Utils.isNull(getFirst))
		{
			return (T) CACHE_MAP.get(key.name());
		}
		return (T) getFirst;
	}

	/**
	 * NAMES is the only key stored under the enum constant itself; all others are stored under
	 * their name string.
	 */
	protected void put(Keys key, Object value)
	{
		if (!Utils.equals(key, Keys.NAMES))
		{
			CACHE_MAP.put(key.name(), value);
		} else {
			CACHE_MAP.put(key, value);
		}
	}

	public UUID getUUID()
	{
		return uuid;
	}

	public void setUUID(UUID id)
	{
		this.uuid = id;
	}

	public UUID getPersonnel()
	{
		return get(Keys.PERSONNEL);
	}

	protected void setPersonnel(UUID personnelID)
	{
		put(Keys.PERSONNEL, personnelID);
	}

	public <T extends Collection<String>> T getTags(T putInto)
	{
		Utils.requireNonNull(putInto);
		Set<String> tags = get(Keys.TAGS);

		if (Utils.nonNull(tags))
		{
			putInto.addAll(tags);
		}

		return putInto;
	}

	protected void setTags(Collection<String> tags)
	{
		Utils.requireNonNull(tags);
		Set<String> ourTags = get(Keys.TAGS);
		// The first call creates and stores a HashSet, and later calls refill that same set in
		// place.
		if (Utils.isNull(ourTags))
		{
			ourTags = new HashSet<String>();
			put(Keys.TAGS, ourTags);
		}

		// The set is cleared and then rebuilt so it matches the latest tags. Blank entries are
		// skipped: ["a", " ", null, "b"] becomes {a, b}, and duplicates collapse.
		ourTags.clear();
		for (String tag : tags)
		{
			if (StringUtils.isNotBlank(tag))
			{
				ourTags.add(tag);
			}
		}
	}

	/**
	 * Returns -1 when the list was never cached, which separates that case from an empty list's 0;
	 * the other two count methods follow the same rule.
	 */
	public int getAlignedPlayersCount()
	{
		List<Loc> aligned = get(Keys.ALIGNED_PLAYERS);
		return ((Utils.nonNull(aligned)) ? aligned.size() : -1);
	}

	public <T extends Collection<Loc>> T getAlignedPlayers(T putInto)
	{
		List<Loc> aligned = get(Keys.ALIGNED_PLAYERS);

		if (Utils.nonNull(aligned))
		{
			putInto.addAll(aligned);
		}

		return putInto;
	}
	
	protected void setAlignedPlayers(List<Loc> alignedLoc)
	{
		put(Keys.ALIGNED_PLAYERS, alignedLoc);
	}

	public int getAssignedPlayersCount()
	{
		List<Loc> assigned = get(Keys.ASSIGNED_PLAYERS);
		return ((Utils.nonNull(assigned)) ? assigned.size() : -1);
	}

	public <T extends Collection<Loc>> T getAssignedPlayers(
			T putInto)
	{
		List<Loc> assigned = get(Keys.ASSIGNED_PLAYERS);

		if (Utils.nonNull(assigned))
		{
			putInto.addAll(assigned);
		}

		return putInto;
	}

	protected void setAssignedPlayers(List<Loc> assignedLoc_Locs)
	{
		// Stores a new ArrayList2 built from the given list rather than the list itself; aligned
		// players are stored as passed.
		put(Keys.ASSIGNED_PLAYERS, 
				new ArrayList2<Loc>(assignedLoc_Locs));
	}

	public int getMotionablePlayersCount()
	{
		List<Loc> motionable = get(Keys.MOTIONABLE_PLAYERS);
		return ((Utils.nonNull(motionable)) ? motionable.size() : -1);
	}

	public <T extends Collection<Loc>> T getMotionablePlayers(
			T putInto)
	{
		List<Loc> motionable = get(Keys.MOTIONABLE_PLAYERS);

		if (Utils.nonNull(motionable))
		{
			putInto.addAll(motionable);
		}

		return putInto;
	}

	protected void setMotionablePlayer(List<Loc> motionableLoc_Locs)
	{
		put(Keys.MOTIONABLE_PLAYERS,
				new ArrayList2<Loc>(motionableLoc_Locs));
	}

	public<T extends Collection<String>> T getNames(T putInto)
	{
		Nameable name = getNameable();
		
		if (Utils.nonNull(name))
		{
			name.getAllNames(putInto);
		}
		
		return putInto;
	}
	
	/**
	 * Each read stamps the cached Nameable with the current uuid, so a setUUID made earlier takes
	 * effect on the next read. This changes the cached object itself.
	 */
	public Nameable getNameable()
	{
		Nameable ret = get(Keys.NAMES);
		if (Utils.nonNull(ret))
		{
			ret.setRuntimeSchematic(getUUID());
		}
		
		return ret;
	}

	protected void setNames(Nameable nameable)
	{
		put(Keys.NAMES, nameable);
	}
	
	// DeSerialization
	private void readObject(ObjectInputStream stream)
			throws IOException, ClassNotFoundException
	{
        stream.defaultReadObject();
        
        // Restores an empty map when the stream carried none, so get and put never work on a null
        // map.
        if (Utils.isNull(CACHE_MAP))
        {
        		CACHE_MAP = new HashMap2<Object, Object>();
        }
	}
}
