/*
 * Subtype of SchematicValidationException that adds no state; both constructors only pass an
 * optional message to the parent.
 */
package com.raltanix.schematic;

public class RepeatPlayCallException extends SchematicValidationException {

    private static final long serialVersionUID = -7199133807223698099L;

    public RepeatPlayCallException() {
        super();
    }

    public RepeatPlayCallException(final String message) {
        super(message);
    }
}
