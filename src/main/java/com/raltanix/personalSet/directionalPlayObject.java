/*
 * A KeyBump built from the element of a permutation's first token, whose identity is its uuid plus
 * direction. equals and hashCode both use exactly those two values, so the class works as a member
 * of the HashSet in PersonalSet and in the contains checks of the sub-window. toString builds the
 * directional name from the same pair.
 */
package com.raltanix.personalSet;

import com.raltanix.autoComplete.AutoCompletionTextFieldElement;
import com.raltanix.autoComplete.AutoCompletionTextFieldUtils;
import com.raltanix.autoComplete.Permutation;
import com.raltanix.autoComplete.Token;
import com.raltanix.schematic.KeyBump;

import java.util.ArrayList;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class directionalPlayObject extends KeyBump
{

	private static final long serialVersionUID = -6291935581766600867L;

	/**
	 * get(0) requires the permutation to produce at least one token; the token's element is passed
	 * to the KeyBump constructor.
	 */
	public directionalPlayObject(Permutation<AutoCompletionTextFieldElement<KeyBump>> item)
	{
		super(item.getTokens(new ArrayList<Token<AutoCompletionTextFieldElement<KeyBump>>>())
				.get(0).getValue().getElement());

	}

	@Override
	public String toString()
	{
		return AutoCompletionTextFieldUtils.getDirectionalName(this.getDirection(), this.getUuid());
	}

	@Override
	public int hashCode()
	{
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(this.getUuid());
		builder.append(this.getDirection());

		return builder.build();
	}

	@Override
	public boolean equals(Object o)
	{
		// A KeyBump that is not a directionalPlayObject is never equal to this one, even when its
		// uuid and direction match.
		if (o instanceof directionalPlayObject)
		{
			EqualsBuilder builder = new EqualsBuilder();
			builder.append(this.getUuid(), ((KeyBump) o).getUuid());
			builder.append(this.getDirection(), ((KeyBump) o).getDirection());
			return builder.isEquals();
		}

		return false;
	}

}
