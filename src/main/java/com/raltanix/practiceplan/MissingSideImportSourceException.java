package com.raltanix.practiceplan;

import com.raltanix.bearing.DirID;

/**Signals that an import source lacks the side given by {@link #SIDE}.
 * 
 */
public class MissingSideImportSourceException extends ImportSourceException
{
	private static final long serialVersionUID = -6767891078143344744L;


	/**
	 * No message is set, so the missing side is reported only through SIDE.
	 */
	public MissingSideImportSourceException(DirID side)
	{
		SIDE = side;
	}
	
	public final DirID SIDE;
	
}
