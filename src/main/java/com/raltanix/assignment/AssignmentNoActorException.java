/*
 * Checked exception with four constructors, each forwarding directly to the matching Exception
 * constructor; it adds no fields or behaviour of its own.
 */
package com.raltanix.assignment;

public class AssignmentNoActorException extends Exception 
{
    private static final long serialVersionUID = -4313919001677485875L;

    public AssignmentNoActorException()
    {
        super();
    }

    public AssignmentNoActorException( String message )
    {
        super( message );
    }

    public AssignmentNoActorException( Throwable cause )
    {
        super( cause );
    }

    public AssignmentNoActorException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
