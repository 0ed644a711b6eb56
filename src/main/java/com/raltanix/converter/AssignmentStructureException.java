/*
 * Checked exception that AssignmentStructure.isHomologous throws to wrap a ScopeShapeGenException;
 * the constructors only forward to Exception.
 */
package com.raltanix.converter;

public class AssignmentStructureException extends Exception{

	public AssignmentStructureException() {
		super();
	}

	public AssignmentStructureException(String message) {
		super(message);
	}

	public AssignmentStructureException(Throwable cause) {
		super(cause);
	}

	public AssignmentStructureException(String message, Throwable cause) {
		super(message, cause);
	}
}
