/*
 * Raised when the alternate formation has no alignment for the given position.
 */
package com.raltanix.motions;

import com.raltanix.bearing.Loc;

public class FormationMissingAlignmentException
	extends MotionException
{
	private static final long serialVersionUID = 8252493041959800706L;

	public FormationMissingAlignmentException( final String alternateFormationName, final Loc position )
	{
		super( alternateFormationName + " does not contain an alignment for " + position );
	}

}
