/*
 * Strokes straight lines and axis-aligned rectangle outlines on a PDFBox page content stream.
 */
package com.raltanix.pdfGenerator;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPageContentStream;

public class PDFBoxer 
{

	public PDFBoxer() 
	{
		super();
	}
	
	
	/**
	 * Draws the four edges between opposite corners (x1,y1) and (x2,y2) as separate paths; either
	 * corner order gives the same box.
	 */
	public void drawRectangle(PDPageContentStream CS, float x1, float y1, float x2, float y2) throws IOException, IllegalStateException
	{
		drawLine(CS, x1, y1, x2, y1);
		drawLine(CS, x1, y1, x1, y2);
		drawLine(CS, x1, y2, x2, y2);
		drawLine(CS, x2, y1, x2, y2);
	}
	
	/**
	 * Each line is stroked at once, so it forms its own path and uses the stream's current stroke
	 * settings.
	 */
	public void drawLine(PDPageContentStream CS, float x1, float y1, float x2, float y2) throws IOException, IllegalStateException
	{
		CS.moveTo(x1, y1);
		CS.lineTo(x2, y2);
		CS.stroke();
	}
	

}
