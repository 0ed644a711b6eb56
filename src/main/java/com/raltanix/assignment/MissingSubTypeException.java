package com.raltanix.assignment;

/**
 * Thrown when no sub-type can be found for an assignment type and
 * classification.
 */
public class MissingSubTypeException extends RuntimeException {

    private static final long serialVersionUID = 1442848499935674557L;
    /**
     * Public, non-final copy of the serial id that other code can reassign.
     */
    public static long serialVersionUID_Public = serialVersionUID;

    // un-mapped assignment type
    private AssignmentType type;
    private Object actual;

    /**
     * Package-private, so only this package builds it; type and actual are kept for the caller to
     * inspect.
     */
    MissingSubTypeException(AssignmentType type, Object actual) {
        super("The sub-type associated with Assignment Type: " + type + " and the Classification: " + actual
                + " cannot be found.");
        this.type = type;
        this.actual = actual;
    }

    public AssignmentType getType() {
        return type;
    }

    public Object getActual() {
        return actual;
    }

}
