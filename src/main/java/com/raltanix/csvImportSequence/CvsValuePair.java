/*
 * Pairs a parsed value with the text it came from, so a parsed value can be displayed and compared
 * by both parts.
 */
package com.raltanix.csvImportSequence;

import com.raltanix.utils.Utils;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class CvsValuePair
{
	private Object value;
	private String textValue;
	public CvsValuePair(Object value, String textValue)
	{
		this.value = value;
		this.textValue = textValue;
	}
	public Object getValue() {
		return value;
	}
	public void setValue(Object value) {
		this.value = value;
	}
	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}
	
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(value).append(textValue).build();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		// Also false for null, since instanceof on null is false.
		if (false==obj instanceof CvsValuePair)
		{
			return false;
		}
		CvsValuePair other = CvsValuePair.class.cast(obj);
		// Equal only when both the text and the parsed value match, which keeps this consistent
		// with hashCode, which is built from the same two fields.
		return Utils.equals(other.textValue, this.textValue) && Utils.equals(other.value, this.value);
	}
	
	
	@Override
	public String toString()
	{
		// Shows the original text, not the parsed value.
		return this.textValue;
		
	}
	
	
	
}
