/*
 * Abstract, string-keyed selection label that is always made toggleable; the one-argument
 * constructor passes a null right margin.
 */
package com.raltanix.personalSet;

import com.raltanix.graphics.SelectionLabel;

public abstract class PersonalSetLabel extends SelectionLabel<String>
{

	public PersonalSetLabel(String key)
	{

		this(key, null);
	}

	public PersonalSetLabel(String key, Float marginRight)
	{
		super(key, marginRight);
		setToggleable(true);
	}
}
