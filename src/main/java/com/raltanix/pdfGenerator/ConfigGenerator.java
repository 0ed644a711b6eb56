/*
 * Declares a single source of a PDFConfig for callers that build PDFs.
 */
package com.raltanix.pdfGenerator;

public interface ConfigGenerator
{

	public PDFConfig getConfig();
	
	
}
