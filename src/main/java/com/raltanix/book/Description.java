package com.raltanix.book;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds a description set by the user; while none is set (null or blank), the generated one is
 * returned. Subclasses supply generateDescription.
 */
public abstract class Description implements Descriptive, Serializable {

	private static final long serialVersionUID = 1L;

	private String description;

	@Override
	public String getDescription() {
		// A blank string counts as unset, so setting "" or "  " brings back the generated text.
		if (StringUtils.isNotBlank(description)) {
			return description;
		}
		// Generated again on every call, so it follows the current state.
		return generateDescription(false);
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}
}
