package com.raltanix.schematic;

/**
 * <p>
 * Any exception that arises as a result of validating an item in the construction of an item.
 * This represents a generic validation exception that may arise from a schematic. 
 *
 */
public class SchematicValidationException extends RuntimeSetupException {
	/**
	 * A general validation failure raised while building an item from a schematic. Every
	 * constructor passes its arguments straight to RuntimeSetupException.
	 */
	private static final long serialVersionUID = -7754792742268450556L;

	public SchematicValidationException() {
		super();
	}

	/**
	 * @param message
	 * @param cause
	 * @param enableSuppression
	 * @param writableStackTrace
	 */
	public SchematicValidationException(String message, Throwable cause, boolean enableSuppression,
		boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public SchematicValidationException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public SchematicValidationException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public SchematicValidationException(Throwable cause) {
		super(cause);
	}

}
