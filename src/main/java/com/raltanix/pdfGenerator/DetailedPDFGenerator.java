/*
 * Renders a PDF from a PDFInfo using PDFBox and saves it under the info's path and file name. For
 * each username from the parent class, it adds as many pages as the assignment layout needs. Each
 * page gets a splash-image header, the username at the top right and the centered title. A
 * PDFToolBox, made per call with the new document and the shared font, computes the page split and
 * does the drawing. Fields keep the current info, toolbox and page metrics between these steps.
 */
package com.raltanix.pdfGenerator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.raltanix.mentalrep.MentalRep;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.math3.util.Pair;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

public class DetailedPDFGenerator extends PDFGenerator
{


	BufferedImage image;
	PDFInfo info;
	PDFToolBox toolbox;
	int assignmentFontSize = 8;
	int headerFontSize = 12;
	int titleFontSize = 16;
    boolean isTest = false;

	PDFont font = PDType1Font.HELVETICA;
	/**
	 * Share of the page height reserved for an image; at zero, imageHeight in generatePDF is 0 and
	 * the whole space below the title goes to assignments.
	 */
	float imageProportion = .0f; 

	PDRectangle pageSize = PDRectangle.A4;
	float pageHeight = pageSize.getHeight();
	float pageWidth = pageSize.getWidth();
	/**
	 * Margins and heights are in PDF points, 72 to the inch, so the 144 subtracted from widths
	 * elsewhere removes a one-inch margin on each side.
	 */
	float headerHeight = 72f;
	float bottomSpacing = 72f;

	
	
	/**
	 * Added to the header text's distance from the page top to give the title start that
	 * drawHeader returns.
	 */
	private float offset = 30f;
	private Float drawOffsetY = 2 * 1f;
	

	public DetailedPDFGenerator()
	{
		super();
		


	}
		

	@Override
	public void generatePDF(PDFInfo info)
	{
		this.info = info;
		image = this.info.getImage();

		PDDocument document = new PDDocument();
		
		toolbox = new PDFToolBox(document, font);


		float imageHeight = pageHeight * imageProportion;


		try
		{
			
			float titleOccupiedHeight =	toolbox.getWriter().getRoomNeeded(info.getTitle(), titleFontSize, pageWidth - 144f);
			// Space left for assignments on one page: on A4 (841.89 points high) with no image and
			// a title needing 20 points, 841.89 - 0 - 20 - 72 - 72 = 677.89.
			float remainingHeight = pageHeight - imageHeight - titleOccupiedHeight - headerHeight - bottomSpacing;

			// The toolbox splits the assignments into pages that fit the remaining height; the
			// first value is the page count and the second holds the containers for each page,
			// indexed by page.
			Pair<Integer,List<List<TextContainer>>> assignmentInfo = toolbox.determineNumPagesForAssignments(info.getAssignments(), 72f, remainingHeight, assignmentFontSize, pageWidth - 144f, 30f);
			
			int totalAssPages = assignmentInfo.getFirst();
			
			List<List<TextContainer>> enteries = assignmentInfo.getSecond();
			
			// Every username gets its own full run of pages, so the document ends up with
			// usernames times totalAssPages pages.
			for (String userName : getUsernames())
			{
				for (int currentPage = 0; currentPage < totalAssPages; ++currentPage)
				{
					final PDPage page = new PDPage();
					
					document.addPage(page);

					List<TextContainer> preppedAssignments = enteries.get(currentPage);

					PDPageContentStream contents;
					
						// APPEND mode with compression adds drawing to the new page's content;
						// each page's stream is closed before the next page is made.
						contents = new PDPageContentStream(document,page,PDPageContentStream.AppendMode.APPEND,true);
						
					   // The returned pair is the left margin and the header text's distance below
					   // the page top plus offset, which become the title's position.
					   Pair<Float,Float> tpair =  drawHeader(userName, document, contents, page);
					   
						toolbox.getWriter().writeCenteredText(contents, info.getTitle(), tpair.getFirst(), tpair.getSecond(), pageWidth - 144f, titleFontSize, 30f, true);
						
						contents.close();
				}
			}
			
		}
		catch (IOException e1)
		{
			// A failure while laying out or drawing is only logged, and the document is still
			// saved with whatever pages were added before it.
			MentalRep.log(e1);
		}

		// The target is path, separator, file name and .pdf; path out and name team on Unix give
		// out/team.pdf.
		FileHandle handle = new FileHandle(this.info.getPath() + File.separator +  this.info.getFileName() + ".pdf");
		
		try
		{
			document.save(handle.path());
			document.close();
		}
		catch (IOException e)
		{
			MentalRep.log(e);
		}
		

	}
	
	/**
	 * Draws each container in turn, starting each one where the previous one ended, since
	 * drawTextContainer returns the next x and y.
	 */
	private void drawAssignments(List<TextContainer> assignments, Float startX, Float startY, PDPageContentStream contents,PDDocument document) throws IOException
	{
		
		float lineHeight = font.getFontDescriptor().getFontBoundingBox().getHeight();
		
		int fontSize = assignmentFontSize;
		
		// Text runs from startX to a 72-point right margin.
		float lineWidth = (pageWidth - 72f) - startX;

		Float initX = startX;
		Float initY = startY;
		
		for (TextContainer entry : assignments)
		{
			Pair<Float,Float> pair = toolbox.drawTextContainer(contents, entry, assignmentFontSize, font, initX, initY, lineWidth);
			initX = pair.getFirst();
			initY = pair.getSecond();

		}
		

	} 

	
	/**
	 * Draws the splash image at the top-left margin and the given text right-aligned near the top.
	 * It then returns the title's start: x 72, and the text's distance below the page top plus
	 * offset.
	 */
	private Pair<Float,Float> drawHeader(String text, PDDocument document, PDPageContentStream contents, PDPage page) throws IOException
	{

		BufferedImage splash;
		// In test mode the splash is read from a relative file path instead of libGDX internal
		// assets, since Gdx.files needs a running libGDX application.
		if(isTest)
		{
			splash =ImageIO.read(new File("../android/assets/UI/LoadingScreenSplash.png"));

		}
		else
		{
			splash = ImageIO.read(Gdx.files.internal("UI/loadingScreenSplash.png").read());

		}
		// The image takes one sixth of the page width and the full 72-point header height.
		float imageWidth = pageSize.getWidth() * 1f/6f;
		toolbox.getPainter().drawImage(contents,splash, 72f, pageSize.getHeight(), imageWidth, headerHeight, false);


			float requiredSpace = pageSize.getWidth() - imageWidth - 144f;
			
			// PDFBox string widths are in thousandths of the font size, so dividing by 1000 and
			// multiplying by 12 gives points; subtracting that from the right margin right-aligns
			// the text.
			float alignmentWidth = (font.getStringWidth(text) / 1000f) * headerFontSize;
			float alignmentX = (pageWidth - 72f - alignmentWidth);
			// Puts the baseline 10 points plus one cap height below the page top, so capitals
			// start 10 points down.
			float alignmentY = (pageHeight - 10f - (font.getFontDescriptor().getCapHeight() / 1000f) * headerFontSize);
			
			toolbox.getWriter().writeText(contents, text, alignmentX, alignmentY, requiredSpace, headerFontSize, 0, false);

			
			// Converts the baseline y, measured from the bottom, into a distance from the top of
			// the page.
			float temp = pageHeight - alignmentY;
			
			return Pair.create(72f,temp + offset);
			

	}


	public void setTest(boolean test)
	{
		this.isTest = test;
	}

	
	
	
	
}
