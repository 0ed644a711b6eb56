/*
 * Wraps a non-null element for listing in the auto-completion field. equals and hashCode depend
 * only on the wrapped element, so wrappers of equal elements match in lists and sets.
 */
package com.raltanix.autoComplete;

import com.raltanix.utils.Utils;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public abstract class AutoCompletionTextFieldElement<E> implements SecondaryTitleHolder {

	private E element;

	public AutoCompletionTextFieldElement(E element) {
		setElement(element);
		// Runs after the element is set but before subclass field initializers, so overrides can
		// read the element but not their own fields.
		constuctionProcess();
	}

	public E getElement() {
		return element;
	}

	public void setElement(E element) {
		Utils.requireNonNull(element);
		this.element = element;
	}

	public abstract String toString();

	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(getElement());
		return builder.hashCode();
	}

	public boolean equals(Object other) {
		if (!Utils.nonNull(other))
			return false;
		if (!(other instanceof AutoCompletionTextFieldElement))
			return false;
		return Utils.equals(getElement(), ((AutoCompletionTextFieldElement<?>) other).getElement());
	}

	public void constuctionProcess(){
		
	}
}
