/*
 * A Validator subtype that adds no members; subclasses still implement validateItems.
 */
package com.raltanix.schematic;

public abstract class ValidatorRequirement<T> extends Validator<T>{
}
