package com.raltanix.schematic;

import com.raltanix.sudoLambda.ArrayList2;

import java.util.List;

/**
 * <p>
 * A validator that validates items against each of its <tt>ValidatorRequirement</tt>s in turn.
 * This class is not synchronized.
 *
 * @param <T> - The generic type
 */
public class SchematicValidator<T>
	extends Validator<T> {

	/**
	 * Requirements are kept in insertion order and without duplicates, as judged by equals.
	 */
	private final ArrayList2<ValidatorRequirement<T>> REQUIREMENTS = new ArrayList2<>();

	
	
	/**
	 * Add the requirement if it is not already present
	 * @param requirement
	 */
	public void addRequirement(ValidatorRequirement<T> requirement) {
		if (!REQUIREMENTS.contains(requirement)) REQUIREMENTS.add(requirement);
	}

	/**
	 * @param requirement
	 */
	public void removeRequirement(ValidatorRequirement<T> requirement) {
		REQUIREMENTS.remove(requirement);
	}

	/**
	 * Remove all requirements
	 */
	public void clearRequirements() {
		REQUIREMENTS.clear();
	}
	
	@Override
	public void validateItems(List<T> items) throws SchematicValidationException {
		// Requirements run in insertion order, and the first one that throws stops the rest from
		// running.
		for (int i = 0; i < REQUIREMENTS.size(); i++){
			REQUIREMENTS.get(i).validateItems(items);
		}
	}
}
