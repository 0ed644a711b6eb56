package com.raltanix.schematic;

/**
 * Exception that arises while attempting to translate the network-facing format to a {@link
 * Schematic} format for local use.
 * 
 *
 */
public class SchematicFlumeMarshallingException extends RuntimeSetupException {
	/**
	 * Thrown when network-facing schematic data cannot be turned into local metadata. The
	 * constructors are package-private.
	 */
	private static final long serialVersionUID = 1L;

	SchematicFlumeMarshallingException(String message, Throwable cause) {
		super(message, cause);
	}

	SchematicFlumeMarshallingException(String message) {
		super(message);
	}

	SchematicFlumeMarshallingException(Throwable cause) {
		super(cause);
	}

}
