/*
 * Subclasses PDFGenerator and supplies its own generatePDF for a given PDFInfo.
 */
package com.raltanix.pdfGenerator;

public class MultiImagePDFGenerator extends PDFGenerator
{



	@Override
	public void generatePDF(PDFInfo info)
	{
		
	}


}
