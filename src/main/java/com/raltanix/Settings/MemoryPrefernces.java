/*
 * Forwards every Preferences call to the wrapped instance while holding one per-instance monitor,
 * so reads, writes, clear, remove and flush from different threads never interleave through this
 * wrapper. Nothing is cached here. Calls made directly on the wrapped object elsewhere bypass the
 * lock.
 */
package com.raltanix.Settings;

import com.badlogic.gdx.Preferences;

import java.util.HashMap;
import java.util.Map;

/***************************************************************
 * Wraps a {@link Preferences} object and synchronizes every access
 * to it. Bulk puts are not supported.
 */
public class MemoryPrefernces implements Preferences
{ 
	/**
	 * The delegate that stores and persists every value; it is set in the constructor and never
	 * reassigned in this class.
	 */
	private Preferences preferencesActual;
	/**
	 * Serves only as the monitor shared by every method; no entry is ever put into it.
	 */
	private HashMap<String,Object> map = new HashMap<>();
	
	public MemoryPrefernces(Preferences pv) 
	{
		// Assigning under the same lock publishes the delegate to any thread that later enters a
		// synchronized method.
		synchronized(map)
		{ preferencesActual = pv; }
	}

	@Override
	public Preferences putBoolean(String key, boolean val)
	{
		synchronized(map)
		{ 
			preferencesActual.putBoolean(key,val);
			// Returns this wrapper rather than the delegate, so chained puts keep going through
			// the lock.
			return this;
		}
	}

	@Override
	public Preferences putInteger(String key, int val)
	{
		synchronized(map)
		{ 
			preferencesActual.putInteger(key,val);
			return this;
		}
	}

	@Override
	public Preferences putLong(String key, long val)
	{
		synchronized(map)
		{ 
			preferencesActual.putLong(key,val);
			return this;
		}
	}

	@Override
	public Preferences putFloat(String key, float val)
	{
		synchronized(map)
		{
			preferencesActual.putFloat(key,val);
			return this;
		}
	}

	@Override
	public Preferences putString(String key, String val)
	{
		synchronized(map)
		{ 
			preferencesActual.putString(key,val);
			return this;
		}
	}

	@Override
	public Preferences put(Map<String, ?> vals)
	{
		// Bulk writes are refused outright; callers must put each key on its own.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean getBoolean(String key)
	{
		synchronized(map)
		{
			return preferencesActual.getBoolean(key);
		}
	}

	@Override
	public int getInteger(String key)
	{
		synchronized(map)
		{
			return preferencesActual.getInteger(key);
		}
	}

	@Override
	public long getLong(String key)
	{
		synchronized(map)
		{
			return preferencesActual.getLong(key);
		}
	}

	@Override
	public float getFloat(String key)
	{
		synchronized(map)
		{
			return preferencesActual.getFloat(key);
		}
	}

	@Override
	public String getString(String key)
	{
		synchronized(map)
		{
			return preferencesActual.getString(key);
		}
	}

	@Override
	public boolean getBoolean(String key, boolean defValue)
	{
		synchronized(map)
		{
			return preferencesActual.getBoolean(key,defValue);
		}
	}

	@Override
	public int getInteger(String key, int defValue)
	{
		synchronized(map)
		{
			return preferencesActual.getInteger(key,defValue);
		}
	}

	@Override
	public long getLong(String key, long defValue)
	{
		synchronized(map)
		{
			return preferencesActual.getLong(key,defValue);
		}
	}

	@Override
	public float getFloat(String key, float defValue)
	{
		synchronized(map)
		{
			return preferencesActual.getFloat(key,defValue);
		}
	}
	

	@Override
	public String getString(String key, String defValue)
	{
		synchronized(map)
		{
			return preferencesActual.getString(key,defValue);
		}
	}

	@Override
	public Map<String, ?> get()
	{
		synchronized(map)
		{
			// Only the retrieval is guarded; whatever the caller does with the returned map
			// afterwards happens outside the lock.
			return preferencesActual.get();
		}
	}

	@Override
	public boolean contains(String key)
	{
		synchronized(map)
		{
			return preferencesActual.contains(key);
		}
	}

	@Override
	public void clear()
	{
		synchronized(map)
		{
			preferencesActual.clear();
		}
	}

	@Override
	public void remove(String key)
	{
		synchronized(map)
		{
			preferencesActual.remove(key);
		}
	}

	@Override
	public void flush()
	{
		synchronized(map)
		{
			// Flushing under the lock makes other threads wait until the delegate finishes, so no
			// put lands mid-flush.
			preferencesActual.flush();
		}
	}

}
