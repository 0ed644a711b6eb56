package com.raltanix.pdfGenerator;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base of the generators that write a PDF file with PDFBox from a {@link PDFInfo}. The pages are
 * written once for every username the PDF is made for.
 */
public abstract class PDFGenerator
{

	private final Set<String> usernames = new LinkedHashSet<String>();

	/**
	 * Writes the PDF that the info describes to its path and file name.
	 */
	public abstract void generatePDF(PDFInfo info);

	/**
	 * Replaces the usernames the pages are made for.
	 */
	public void setUsernames(Collection<String> usernames)
	{
		this.usernames.clear();
		// Duplicates keep their first place; a null collection throws after the old names have
		// already been cleared.
		this.usernames.addAll(usernames);
	}

	/**
	 * @return the usernames in the order they were given; with none, a single "" so that one
	 *         unlabelled copy of the pages is still written
	 */
	public Set<String> getUsernames()
	{
		// The unmodifiable view follows later setUsernames calls; the "" default is made fresh on
		// each call.
		return usernames.isEmpty() ? Collections.singleton("") : Collections.unmodifiableSet(usernames);
	}
}
