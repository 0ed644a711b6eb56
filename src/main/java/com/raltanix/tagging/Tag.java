package com.raltanix.tagging;

import org.apache.commons.lang3.StringUtils;

/**
 * A Tag for a {@link IOObject} object. Equals is based on name not case sensitive.
 */
public class Tag {
	/**
	 * <p>Tag name.</p>
	 */
	private String tagName;
	
	/**
	 * <p>The Constructor. Creates a tag with the given name.</p>
	 * @param tagName The name of the new tag
	 * @throws IllegalArgumentException if the tagName is blank
	 */
	public Tag(String tagName) {
		if (StringUtils.isBlank(tagName)) {
			throw new IllegalArgumentException("The specified tag name cannot be blank");
		}
		else {
			this.tagName = tagName;
		}
	}
	
	/**
	 * <p>The Constructor. Creates a copy of the specified tag.</p>
	 * @param tag The tag to copy
	 */
	public Tag(Tag tag) {
		// Shares the name string; a null tag argument throws NullPointerException.
		this.tagName = tag.tagName;
	}
	
	/**
	 * <p>Gets the tag name.</p>
	 * @return tag name
	 */
	public String getTagName() {
		return tagName;
	}

	/**
	 * <p>Sets the tag name.</p>
	 * @param tagName new tag name.
	 */
	public void setTagName(String tagName) {
		// Unlike the constructor, this accepts blank or null names, which later break hashCode and
		// equals.
		this.tagName = tagName;
	}
	
	/**
	 * <p>Returns tag name.</p>
	 * @return tag name
	 */
	public String toString() {
		return tagName;
	}
	
	/**
	 * <p>Tag hash code. Calculated based on the tag name. Is not case
	 * sensitive. hashcode will be calculated based on tagName.toLowerCase()</p>
	 * @return hash code
	 */
	public int hashCode() {
		// Lower-casing keeps the hash consistent with the case-insensitive equals, so "Red" and
		// "red" land in the same bucket of a hash set.
		return tagName.toLowerCase().hashCode();
	}
	
	/**
	 * <p>Compares two tags using their name. The comparison is not case
	 * sensitive</p>
	 * @return true if the tag names are same. ignoring case.
	 */
	public boolean equals(Object object) {
		// Any non-Tag, including null, is unequal. A null tagName (possible only via setTagName)
		// throws here and in hashCode.
		return (object instanceof Tag) ? tagName.equalsIgnoreCase(((Tag) object).tagName) : false;
	}
}
