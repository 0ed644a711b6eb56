/*
 * Callback interface that receives a tilt offset on two axes and reports the side it belongs to.
 */
package com.raltanix.global;

import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;

public interface MoveListener {
	
	/**
	 * Implementations may throw any of the four checked exceptions declared here, so callers must
	 * handle each of them.
	 */
	public void actionPerformed(float tiltX, float tiltY) throws DoesNotExistException, YardOutOfBoundsException, PlayerOutOfBoundsException, AlignmentDNEException;
	
	public DirID getSide();


}
