package com.raltanix.pdfGenerator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Quadruplet;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.apache.commons.math3.util.Pair;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class PDFGeneratorClass {
	
	List<Pair<String, BufferedImage>> awtImage;
	boolean isTest = false;

	float ratio = 0.05f;
	float headerHeight = 72; 	//starting value in points from the top will be updated 
													//based on the page
	float heightOffset = 36; 	//in points
	float widthOffset = 60;  	//horizontal page margin in points
	int offset = 20;			//space between the bottom of the image and the title
								// text
	PDFont font = PDType1Font.HELVETICA;
	public int assignmentFontSize = 8;
	int headerFontSize = 12;
	int titleFontSize = 16;
	int numTitleLines = 1;
	PDRectangle pageSize = PDRectangle.A4;

	int drawOffsetX = 3;
	int drawOffsetY = 2;

	int positionBoxWidth = 30;
	
	public void generateDetailedPDF(
		String rootDirectory,
        String className,
		String fileTitle,
        Set<String> activeUsers,
		List<TextContainer> awtImagesList,
        BufferedImage textToRenderFilterBlur
		) throws IOException {
		
        PDDocument blurDoc = new PDDocument();
        PDPage blurPage = new PDPage();
		blurDoc.addPage(blurPage);
		Pair<Float, Float> blurMap = Pair.create(0.0f, 0.0f);
		// The first copy of the image is drawn only into the throwaway document used to measure
		// the layout. That document is closed, and the real pages use fresh copies.
		awtImage = new LinkedList<Pair<String, BufferedImage>>(Arrays.asList(Pair.create(fileTitle, deepCopy(textToRenderFilterBlur))));

        // Create a content stream
        PDPageContentStream blurContent = new PDPageContentStream(blurDoc, blurPage);

        //Draw header
		drawHeader(
			"Test Username",
			blurDoc,
			blurContent,
			blurPage);
		drawTitle(
            fileTitle,
            blurContent,
            blurPage);

		// The throwaway document is laid out only to measure where the image ends. That y position
		// decides how much vertical space the assignment pagination may use.
		Pair<Float, Float> topPositionBlur = drawImageAtTopOfPage(
			blurDoc,
			blurPage,
			blurContent,
			awtImage.get(0).getSecond());


		//destroy and prevent leaking
		blurDoc.close();
        // Create a new PDF
        PDDocument document = new PDDocument();


		//add filler if there isn't a username generated
		fillEmptyUserName(activeUsers);
		for(String user: activeUsers){

			Pair<Float, Float> currentPos = Pair.create(topPositionBlur.getFirst(), topPositionBlur.getSecond() - heightOffset);
			Pair<Integer, ArrayList2<ArrayList2<TextContainer>>> pageDispData = determineNumPagesForAssignments(
				awtImagesList,
				currentPos.getFirst(),
				currentPos.getSecond(),
				assignmentFontSize,
				blurPage);

			int numAssignmentPages = pageDispData.getFirst();
			ArrayList2<ArrayList2<TextContainer>> subsetOfAssignments = pageDispData.getSecond();

			for(int subsetIndex = 0; subsetIndex < numAssignmentPages; subsetIndex++){

				// A fresh copy is made for every page, so each page embeds its own image from
				// unshared pixel data.
				awtImage = new LinkedList<Pair<String, BufferedImage>>(Arrays.asList(Pair.create(fileTitle, deepCopy(textToRenderFilterBlur))));

				// Add a page
				PDPage page = new PDPage();
				document.addPage(page);

				//subset of the data
				ArrayList<TextContainer> currAssignmentList = subsetOfAssignments.get(subsetIndex);

				// Create a content stream
				PDPageContentStream content = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);

				//Draw header
				Pair<Float, Float> margins = drawHeader(
					user,
					document,
					content,
					page);
				drawTitle(
					awtImage.get(0).getFirst(),
					content,
					page);
				// This assignment also overwrites topPositionBlur, so from the second user on, the
				// start position passed to determineNumPagesForAssignments comes from the last
				// drawn page, not from the throwaway document.
				Pair<Float, Float> topPosition = topPositionBlur = drawImageAtTopOfPage(
					document,
					page,
					content,
					awtImage.get(0).getSecond());


				drawAssignments(
					currAssignmentList,
					topPosition,
					content,
					page,
					document);

				content.close();
			}
		}
        // Finalize the document
        document.save(new FileHandle(rootDirectory
											+ File.separator
											+ className
											+ ".pdf").path());
        document.close();

    }

	public void generateMultiImagePDF(String rootDirectory,
				        String className,
				        Set<String> activeUsers,
				       	List<Pair<String, BufferedImage>> imageList,
						int numCols
						) throws IOException {

        PDDocument blurDoc = new PDDocument();
        PDPage blurPage = new PDPage();
		blurDoc.addPage(blurPage);
		Pair<Float, Float> blurMap = Pair.create(0.0f, 0.0f);

		awtImage = new ArrayList<Pair<String, BufferedImage>>();
		for(Pair<String, BufferedImage> pairImage: imageList){
			awtImage.add(Pair.create(pairImage.getFirst(), deepCopy(pairImage.getSecond())));
		}

        // Create a content stream
        PDPageContentStream blurContent = new PDPageContentStream(blurDoc, blurPage);

        //Draw header
		Pair<Float, Float> blurPageContentTopLeft = drawHeader(
			"Test Username",
			blurDoc,
			blurContent,
			blurPage);
		Pair<Float, Float> firstImageTopLeft = drawImagesAtTopOfPage(
			blurDoc,
			blurPage,
			blurContent,
			awtImage,
			numCols,
			blurPageContentTopLeft,
			blurPage.getMediaBox().getWidth() - 130.0f, //x distance between the left most edge and the right most edge
			blurPage.getMediaBox().getHeight() * 3.0f / 4.0f
		);

        blurDoc.close();

        // Create a new PDF
        PDDocument document = new PDDocument();

		// The value 3 is the number of image rows per page. It must match the 3.0f divisor in
		// drawImagesAtTopOfPage and the 3 * numCols used in the loop below.
		int numBlurPages = determineNumPagesForImages(imageList, 3, numCols);

		//add filler if there isn't a username generated
		fillEmptyUserName(activeUsers);
		
		for(String user: activeUsers){
			for(int iter = 0; iter < numBlurPages; iter++){

				awtImage = new ArrayList<>();
				int imagesPerPage = 3 * numCols;

				// The slice for page iter covers indexes from iter*imagesPerPage up to the smaller
				// of the next page's start and the list size. For example, with 7 images and 6 per
				// page, page 1 gets index 6 only.
				for(int imageIterator = iter * imagesPerPage; imageIterator < Math.min(imagesPerPage + iter * imagesPerPage, imageList.size()); imageIterator++){
					Pair<String, BufferedImage> currentImage = imageList.get(imageIterator);
					awtImage.add(Pair.create(currentImage.getFirst(), currentImage.getSecond()));
				}

				// Add a page
				PDPage page = new PDPage();
				document.addPage(page);

				// Create a content stream
				PDPageContentStream content = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);

				//Draw header
				Pair<Float, Float> margins = drawHeader(
					user,
					document,
					content,
					page);

				Pair<Float, Float> grabTopOfPage =	drawImagesAtTopOfPage(
					document,
					page,
					content,
					awtImage,
					numCols,
					margins,
					blurPage.getMediaBox().getWidth() - 130.0f, //x distance between the left most edge and the right most edge
					blurPage.getMediaBox().getHeight() * 3.0f / 4.0f
					);
				
				content.close();
			}
		}
        // Finalize the document
        document.save(new FileHandle(rootDirectory
											+ File.separator
											+ className
											+ ".pdf").path());
        document.close();

    }

	private int determineNumPagesForImages(List<Pair<String,BufferedImage>> imageList, int numImagesPerColumn, int numColumns){
		// This is a ceiling division. For example, 7 images with 3 rows and 2 columns gives
		// ceil(7/6) = 2 pages. If numImagesPerColumn times numColumns is zero, the float division
		// gives Infinity or NaN.
		return Double.valueOf(Math.ceil((float)imageList.size() / (float)(numImagesPerColumn * numColumns))).intValue();
	}

	/**
	 * The set is mutated in place. Adding "" makes an empty user set still produce one unlabelled
	 * copy of every page.
	 */
	private<T extends Collection<String>> T fillEmptyUserName(T finalSet){
		if(finalSet.isEmpty()){
			finalSet.add("");
		}
		return finalSet;
	}

    public void generateBothStylesPDF(
		String rootDirectory,
        String className,
		String fileTitle,
        Set<String> activeUsers,
		List<TextContainer> awtImagesList,
        BufferedImage textToRenderFilterBlur,
		List<Pair<String, BufferedImage>> imageList,
		int numCols) throws IOException {

		//Render the blurred images
        PDDocument blurDoc = new PDDocument();
        PDPage blurPage = new PDPage();
		blurDoc.addPage(blurPage);
		Pair<Float, Float> blurMap = Pair.create(0.0f, 0.0f);

		awtImage = new LinkedList<Pair<String, BufferedImage>>(Arrays.asList(Pair.create(fileTitle, deepCopy(textToRenderFilterBlur))));

        // Create a content stream
        PDPageContentStream blurContent = new PDPageContentStream(blurDoc, blurPage);

		//Draw header
		drawHeader(
			"Test Username",
			blurDoc,
			blurContent,
			blurPage);
		drawTitle(
            fileTitle,
            blurContent,
            blurPage);

		Pair<Float, Float> topPositionBlur = drawImageAtTopOfPage(
			blurDoc,
			blurPage,
			blurContent,
			awtImage.get(0).getSecond());

        //Finalize the document
		blurDoc.close();

        // Create a new PDF
        PDDocument document = new PDDocument();


		//add filler if there isn't a username generated
		fillEmptyUserName(activeUsers);
		for(String user: activeUsers){

			// This uses a fixed 72-point gap instead of heightOffset, so the two generators
			// paginate differently.
			Pair<Float, Float> currentPos = Pair.create(topPositionBlur.getFirst(), topPositionBlur.getSecond() - 72);
			Pair<Integer, ArrayList2<ArrayList2<TextContainer>>> pageDispData = determineNumPagesForAssignments(
				awtImagesList,
				currentPos.getFirst(),
				currentPos.getSecond(),
				assignmentFontSize,
				blurPage);

			int numAssignmentPages = pageDispData.getFirst();
			ArrayList2<ArrayList2<TextContainer>> subsetOfAssignments = pageDispData.getSecond();

			for(int subsetIndex = 0; subsetIndex < numAssignmentPages; subsetIndex++){

				awtImage = new LinkedList<Pair<String, BufferedImage>>(Arrays.asList(Pair.create(fileTitle, deepCopy(textToRenderFilterBlur))));

				// Add a page
				PDPage page = new PDPage();
				document.addPage(page);

				//subset of the data
				ArrayList<TextContainer> currAssignmentList = subsetOfAssignments.get(subsetIndex);

				// Create a content stream
				PDPageContentStream content = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);

				//Draw header
				Pair<Float, Float> margins = drawHeader(
					user,
					document,
					content,
					page);

				drawTitle(
					awtImage.get(0).getFirst(),
					content,
					page);
				// This assignment also overwrites topPositionBlur, with the same position the
				// throwaway document produced.
				Pair<Float, Float> topPosition = topPositionBlur = drawImageAtTopOfPage(
					document,
					page,
					content,
					awtImage.get(0).getSecond());

				drawAssignments(
					currAssignmentList,
					topPosition,
					content,
					page,
					document);

				content.close();
				
			}

			int numBlurPages = determineNumPagesForImages(imageList, 3, numCols);
			for(int iter = 0; iter < numBlurPages; iter++){

				awtImage = new ArrayList<>();
				int imagesPerPage = 3 * numCols;

				for(int imageIterator = iter * imagesPerPage; imageIterator < Math.min(imagesPerPage + iter * imagesPerPage, imageList.size()); imageIterator++){
					Pair<String, BufferedImage> currentImage = imageList.get(imageIterator);
					awtImage.add(Pair.create(currentImage.getFirst(), currentImage.getSecond()));
				}

				// Add a page
				PDPage page = new PDPage();
				document.addPage(page);

				// Create a content stream
				PDPageContentStream content = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);

				//Draw header
				Pair<Float, Float> blurPageContentTopLeft = drawHeader(
					user,
					document,
					content,
					page);

				Pair<Float, Float> grabTopOfPage = drawImagesAtTopOfPage(
					document,
					page,
					content,
					awtImage,
					numCols,
					blurPageContentTopLeft, //start at the top of the header of the page
					blurPage.getMediaBox().getWidth() - 130.0f, //x distance between the left most edge and the right most edge
					blurPage.getMediaBox().getHeight() * 3.0f / 4.0f
					);

				content.close();
			}
		}

        // Finalize the document
        document.save(new FileHandle(rootDirectory
											+ File.separator
											+ className
											+ ".pdf").path());
        document.close();
    }

	private Pair<Float, Float> drawHeader(
		String user,
		PDDocument document,
		PDPageContentStream content,
		PDPage page
	) throws IOException{

		PDRectangle mediaBox = page.getMediaBox();
		// When isTest is set, the image is read from a relative file path. Otherwise it comes from
		// the libGDX internal assets, which needs Gdx initialised.
		PDImageXObject pdImage = LosslessFactory.createFromImage(document, isTest
														 ? ImageIO.read(new File("../android/assets/UI/LoadingScreenSplash.png"))
														 : ImageIO.read(Gdx.files.internal("UI/loadingScreenSplash.png").read())
														 );


		// The logo is limited to one sixth of the A4 width and to the current headerHeight.
		int maxWidth = (Float.valueOf(pageSize.getWidth() * 1.0f/6.0f)).intValue();

		Pair<Float, Float> dim = generateWidthHeightRatio(
			pdImage.getWidth(),
			maxWidth,
			pdImage.getHeight(),
			headerHeight);

		float width = dim.getFirst();
		float height = dim.getSecond();

		content.drawImage(
			pdImage,
			widthOffset,
			mediaBox.getHeight() - (heightOffset + height),
			width,
			height);

		float stringWidth = pageSize.getWidth();
		float titleWidth = font.getStringWidth(user)/1000f * headerFontSize;
		float mediaHeight = mediaBox.getHeight();
		float textPosX = stringWidth - widthOffset - titleWidth;
		// The username is right-aligned against widthOffset. Its baseline sits a cap height plus
		// 10 points below the top margin.
		float textPosY = Float.valueOf(mediaHeight - heightOffset - 10 - (font.getFontDescriptor().getCapHeight()/1000f) * headerFontSize);

		//username
		content.beginText();
		content.setFont(font, headerFontSize);
		content.newLineAtOffset(textPosX, textPosY);
		content.showText(user);
		content.endText();
		// headerHeight is a field that drawTitle, drawImageAtTopOfPage and drawImagesAtTopOfPage
		// read afterwards. For that reason drawHeader must run first on every page. The result is
		// the distance from the top of the page down to the username baseline, plus offset.
		headerHeight = mediaHeight - textPosY + offset;
		// The x value is always 72. Only the y value depends on the header layout.
		return Pair.create(72.0f, headerHeight);
	}

	private void drawTitle(
        String fileTitle,
        PDPageContentStream content,
        PDPage page
		) throws IOException{

		// numTitleLines is a field that drawImageAtTopOfPage and drawImagesAtTopOfPage read to
		// reserve space for the title. On pages with no drawTitle call, it keeps the value left by
		// the last title drawn.
		numTitleLines = 0;
        float titleWidth = (font.getStringWidth(fileTitle)/1000) * titleFontSize;
        // The title is clamped to the printable width so that the first line's centring offset is
        // never negative.
        if(titleWidth > page.getMediaBox().getWidth() - widthOffset*2f){
            titleWidth = page.getMediaBox().getWidth() - widthOffset*2f;
        }

        float fileWidth = page.getMediaBox().getWidth();
        float fileHeight = page.getMediaBox().getHeight();
        Float blurHeight = (font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000f) * titleFontSize;
		// Titles are wrapped at the page width minus both horizontal margins.
		List<String> segmentedTitles = segmentTitle(fileTitle, titleFontSize, page.getMediaBox().getWidth() - widthOffset*2);

		//draw rectangle around the title
		drawRectangle(
			content,
			widthOffset/2f,
			page.getMediaBox().getHeight() - headerHeight,
			fileWidth - widthOffset/2f,
			page.getMediaBox().getHeight() - headerHeight - blurHeight*segmentedTitles.size() - offset + drawOffsetX);

		content.beginText();
		content.setFont(font, titleFontSize);
		content.newLineAtOffset((fileWidth - titleWidth)/2f, page.getMediaBox().getHeight() - headerHeight - blurHeight);

		for(int i = 0; i < segmentedTitles.size(); i++){
			String pdfLine = segmentedTitles.get(i);
			numTitleLines += 1;
			content.showText(pdfLine);

			// Each following line is shifted by half the width difference between the current line
			// and the next one, which keeps every line centred on the first line's centre.
			if(i < segmentedTitles.size() - 1){//if there's another title
				String nextPDFLine = segmentedTitles.get(i + 1);
				Float nextTitleWidth = (font.getStringWidth(nextPDFLine)/1000) * titleFontSize;

				//there is a title after this one
				content.newLineAtOffset((titleWidth - nextTitleWidth)/2f, -blurHeight);
				titleWidth = nextTitleWidth;
			}

		}
		content.endText();

	}

	private void drawString(String text, PDPageContentStream content, int fontSize, float xPos, float yPos, float maxWidth, float padding, boolean addBorder) throws IOException{

		List<String> segmentedTitles = segmentTitle(text, fontSize, maxWidth);

		Float blurHeight = (font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000f) * fontSize; 
		float topX = xPos + maxWidth;
		// The text starts one line plus the whole block height above yPos, so the caption sits
		// over the given point.
		float topY = yPos + (blurHeight + blurHeight*segmentedTitles.size());
		float bottomX = xPos;
		float bottomY = topY - blurHeight*segmentedTitles.size() - padding + drawOffsetX;

		content.beginText();
		content.setFont(font, fontSize);
		content.newLineAtOffset(bottomX, topY);

		for(int i = 0; i < segmentedTitles.size(); i++){
			String pdfLine = segmentedTitles.get(i);
			content.showText(pdfLine);

			if(i < segmentedTitles.size() - 1){//if there's another title
				String nextPDFLine = segmentedTitles.get(i + 1);
				Float nextTitleWidth = (font.getStringWidth(nextPDFLine)/1000) * fontSize;

				//there is a title after this one
				content.newLineAtOffset((maxWidth - nextTitleWidth)/2f, -blurHeight);
				maxWidth = nextTitleWidth;
			}

		}
		content.endText();

		if(addBorder){
			drawRectangle(
				content,
				bottomX,
				topY + blurHeight,
				topX,
				bottomY + padding
				);
		}
	}

	private Pair<Float, Float> drawImagesAtTopOfPage(
		PDDocument document,
		PDPage page,
		PDPageContentStream content,
		List<Pair<String, BufferedImage>> awtImage,
		int numColumns,
		Pair<Float, Float> topPosition,
		float xMaxSpan,
		float yMaxSpan
	) throws IOException{

		float pageWidth = page.getMediaBox().getWidth();
		float filePageHeight = page.getMediaBox().getHeight();
        Float blurHeight = (font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000f) * titleFontSize * numTitleLines;

		// Each row holds numColumns images. xMaxSpan divided
		// by it gives the width of one cell, and yMaxSpan divided by 3 gives one of the three
		// rows.
		float xSpan = xMaxSpan / numColumns;
		float ySpan = yMaxSpan / 3.0f;
		float xMaxWidth = xSpan - 2*drawOffsetX;

		//cell corners: (xPos, yPos) top left, (xRightPos, yRightPos) bottom right
		float xPos = 65;
		float xRightPos = xSpan + 65;
		// Each row starts below the header and the title lines, using the current numTitleLines
		// value.
		float yPos = filePageHeight - headerHeight - blurHeight - offset + drawOffsetY;
		float yRightPos = yPos - ySpan;

		float yMaxHeight = ySpan - 50;

		for(int iter = 0; iter < awtImage.size(); iter++){

			float yBottomPos;
			// On every numColumns-th image, the cell wraps back to the left edge and moves
			// down by one row height.
			if(iter % numColumns == 0 && iter != 0){
				//start a new row below the previous one
				yBottomPos = yRightPos - ySpan;
				yPos = yRightPos;

				xPos -= xSpan * numColumns;
				xRightPos -= xSpan * numColumns;
			}
			else{
				yBottomPos = yRightPos;
			}
			
			Pair<String, BufferedImage> currImage = awtImage.get(iter);

			drawRectangle(content, xPos, yPos, xRightPos, yBottomPos);
        	PDImageXObject img = LosslessFactory.createFromImage(document, currImage.getSecond());
			Pair<Float, Float> widthHeightRatio = generateWidthHeightRatio(img.getWidth(), xMaxWidth, img.getHeight(), yMaxHeight);
			float width = widthHeightRatio.getFirst();
			float height = widthHeightRatio.getSecond();
			float imageYPos = yBottomPos + drawOffsetY;
			float startPos = xPos + drawOffsetX + (xSpan - width - drawOffsetX)/2f;

			content.drawImage(img, startPos, imageYPos, width, height);
			// The caption is drawn above the image, limited to the image width, with a border.
			drawString(currImage.getFirst(), content, 8, startPos, imageYPos + height, width, 10, true);

			xPos += xSpan;
			xRightPos += xSpan;
			yRightPos = yBottomPos;
		}

		float finalYPos = yRightPos + drawOffsetY;
		// The returned x is the left edge of the row after shifting back by one full row width,
		// plus drawOffsetX. The returned y is the bottom of the last row plus drawOffsetY.
		float finalXPos = xPos - xSpan * numColumns + drawOffsetX;
		return Pair.create(finalXPos, finalYPos);
	}

	private Pair<Float, Float> drawImageAtTopOfPage(
		PDDocument document,
		PDPage page,
		PDPageContentStream content,
		BufferedImage awtImage) throws IOException{

        Float blurHeight = (font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000f) * titleFontSize * numTitleLines;

		PDImageXObject pdImage = LosslessFactory.createFromImage(document, awtImage);

		// The image may be as wide as the page minus one widthOffset, and at most half as tall as
		// the page.
		float maxWidth = Float.valueOf(pageSize.getWidth() - widthOffset);
		float maxHeight = Float.valueOf(pageSize.getHeight() * 1.0f/2.0f);

		Pair<Float, Float> dim = generateWidthHeightRatio(
			pdImage.getWidth(),
			maxWidth,
			pdImage.getHeight(),
			maxHeight);

		float width = dim.getFirst();
		float height = dim.getSecond();


        float xPos = (page.getMediaBox().getWidth() - width)/2f;
        // The image is placed below the header and the title block, with an offset gap. The
        // returned y value is the image's bottom edge.
        float yPos = page.getMediaBox().getHeight() - (height) - headerHeight - (blurHeight) - offset;

		float tpyPos = yPos;

		float textPos = widthOffset / 2 + 3;

        content.drawImage(pdImage, xPos, yPos, width, height);

		drawRectangle(
			content,
			widthOffset/2f,
			height + yPos + drawOffsetY,
			page.getMediaBox().getWidth() - widthOffset/2f,
			yPos  - drawOffsetY);

		return Pair.create(textPos, tpyPos);
	}

	private void drawAssignments(
		ArrayList<TextContainer> assignmentsToDisplay,
		Pair<Float, Float> startingPos,
		PDPageContentStream content,
		PDPage page,
		PDDocument document
		) throws IOException{

		float startingXPos = startingPos.getFirst();
		float initialStartingYPos = startingPos.getSecond();

        Float fontHeight = (font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000f) * assignmentFontSize;

		//START TEXT WRITING SEGMENT**********************
		content.beginText();
		content.newLineAtOffset(startingXPos, initialStartingYPos - drawOffsetY - fontHeight);
		content.setFont(font, assignmentFontSize);
		content.setLeading(assignmentFontSize);

		ArrayList2<Quadruplet<Float, Float, Float, Float>> rectangleList = new ArrayList2<>();
		ArrayList2<Quadruplet<Float, Float, Float, Float>> lineList = new ArrayList2<>();

		float xPos = startingXPos - drawOffsetX;
		float xWidth = page.getMediaBox().getWidth() - widthOffset/2f;
		float yPos = initialStartingYPos - drawOffsetY;
        for(TextContainer textRep: assignmentsToDisplay){
			//get a string that's appropriately wrapped
			ArrayList<String> pdfLines = textRep.getInfoToPDFDisplay(
				true,
				assignmentFontSize,
				xWidth - xPos - positionBoxWidth,
				font);


			String position = textRep.getPosition();
			// The text cursor moves right by the position-box width before the wrapped lines. The
			// position label is then placed back in the box, and the cursor is reset at the bottom
			// of the loop.
			content.newLineAtOffset(positionBoxWidth, 0);

			float accumulatedHeight = yPos;
			for(int iter = 0; iter < pdfLines.size(); iter++){
				String line = pdfLines.get(iter);
				content.showText(line);
				content.newLineAtOffset(0, -fontHeight);
				accumulatedHeight -= fontHeight;
			}
			content.newLineAtOffset(0, -drawOffsetY);
			accumulatedHeight -= drawOffsetY;

			float offsetX = -positionBoxWidth/2 - fontHeight;
			// The label is raised by half the block height, which centres it vertically in that
			// assignment's row.
			float offsetY = (yPos - accumulatedHeight)/2f + fontHeight;

			content.newLineAtOffset(offsetX, offsetY);
			content.showText(position);

			Quadruplet<Float, Float, Float, Float> quad = new Quadruplet<>(
				xPos,
				yPos,
				xWidth,
				accumulatedHeight
				);
			lineList.add(new Quadruplet<>(xPos + positionBoxWidth, yPos, xPos + positionBoxWidth,  accumulatedHeight));
			rectangleList.add(quad);

			// This undoes the label offsets. The combined horizontal moves for each assignment
			// then add up to zero, so the next row starts at the same x.
			content.newLineAtOffset(-positionBoxWidth/2 + fontHeight, -offsetY);
			yPos = accumulatedHeight;
		}

		content.endText();

		// Borders are stroked only after endText, because path operators are not allowed inside a
		// text object. rectangleList and lineList are filled in pairs, so they stay the same size.
		for(int i = 0; i < rectangleList.size(); i++){
			Quadruplet<Float, Float, Float, Float> quadPair = rectangleList.get(i);
			drawRectangle(
				content,
				quadPair.getVal1(),
				quadPair.getVal2(),
				quadPair.getVal3(),
				quadPair.getVal4());

			Quadruplet<Float, Float, Float, Float> line = lineList.get(i);
			drawLine(
				content,
				line.getVal1(),
				line.getVal2(),
				line.getVal3(),
				line.getVal4());
		}

		//END TEXT WRITING SEGMENT***************************
    }

	/**
	 *
	 * Get the width and height that maintains the same aspect ratio
	 */
	private Pair<Float, Float> generateWidthHeightRatio(float imgWidth, float imgMaxWidth, float imgHeight, float maxHeight){
		// The image is first scaled to fit the width, keeping its aspect ratio. If the result is
		// still too tall, it is scaled again from the original size to fit the height. For
		// example, 400x300 with a maximum of 200x50 gives 200x150, then 66.7x50.
		float newImgWidth, newImgHeight;//Need to size down the width of the image?
		if(imgWidth > imgMaxWidth){
			newImgWidth = imgMaxWidth;
			newImgHeight = imgMaxWidth * imgHeight / imgWidth;
		}
		else{
			newImgWidth = imgWidth;
			newImgHeight = imgHeight;
		}

		//check ratio
		if(newImgHeight > maxHeight){
			newImgWidth = imgWidth * maxHeight / imgHeight;
			newImgHeight = maxHeight;
		}

		return Pair.create(newImgWidth, newImgHeight);

	}

	/**
	*
	*
	* Calculates the new width and height given the maximum height and width of the 
	* container (i.e. how to fit an image inside a maximum height and width)
	*/ 
	public static Dimension getScaledDimension(Dimension imgSize, Dimension boundary) {

		int original_width = imgSize.width;
		int original_height = imgSize.height;
		int bound_width = boundary.width;
		int bound_height = boundary.height;
		int new_width = original_width;
		int new_height = original_height;
		
		// first check if we need to scale width
		
		if (original_width > bound_width) {
			//scale width to fit
			new_width = bound_width;
			//scale height to maintain aspect ratio
			new_height = (new_width * original_height) / original_width;
		}

		// then check if we need to scale even with the new height
		if (new_height > bound_height) {
			//scale height to fit instead
			new_height = bound_height;
			//scale width to maintain aspect ratio
			new_width = (new_height * original_width) / original_height;
		}
		
		return new Dimension(new_width, new_height);
	}

	public void setTest(boolean isTest){
		this.isTest = isTest;
	}

	/**
	 * The copy gets its own raster built from the source colour model and its alpha-premultiplied
	 * flag, so later drawing on the copy does not touch the source pixels.
	 */
	public static BufferedImage deepCopy(BufferedImage bi) {
		 ColorModel cm = bi.getColorModel();
		 boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
		 WritableRaster raster = bi.copyData(bi.getRaster().createCompatibleWritableRaster());
		 return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
	}

	/**
	 *
	 * startY: starting bottom y position
	 */
	private Pair<Integer, ArrayList2<ArrayList2<TextContainer>>> determineNumPagesForAssignments(
		List<TextContainer> assignments,
		float xStartPos,
		float startY,
		int assignmentFontSize,
		PDPage page
		) throws IOException{

		float accumulatedHeight = offset;//need potentially the roof of the image
		ArrayList2<ArrayList2<TextContainer>> collectionOfAssignments = new ArrayList2<>();
		ArrayList2<TextContainer> currPage = new ArrayList2<>();

		//ratio for the width offset of the position
		float segmentWidth = page.getMediaBox().getWidth() - xStartPos - positionBoxWidth;
		float fontHeight = (font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000f) * assignmentFontSize;
		int numPages = 1;
		for(TextContainer assignment: assignments){

			int numLines = assignment.getLines(
				pageSize.getWidth() - xStartPos * 2f,
				assignmentFontSize,
				segmentWidth,
				font,
				true);

			// Each line is counted as the font bounding-box height, plus the gap after each
			// assignment, which matches the spacing used in drawAssignments.
			float assignmentHeight = numLines * fontHeight + drawOffsetY;
			accumulatedHeight += assignmentHeight;

			// A page is closed only once the running height reaches startY, so the assignment that
			// crosses the limit is placed on the new page. Each new page's sum starts again at
			// offset plus the height of the assignment moved onto it. numPages begins at 1 and the
			// trailing currPage is always added, so an empty list still gives one page, holding an
			// empty subset.
			if(accumulatedHeight >= startY){
				collectionOfAssignments.add(currPage);
				numPages += 1;
				currPage = new ArrayList2<>();
				accumulatedHeight = offset + assignmentHeight;
			}

			currPage.add(assignment);
		}

		collectionOfAssignments.add(currPage);
		System.out.println(accumulatedHeight);
		return Pair.create(numPages, collectionOfAssignments);
	}

	/**
	 * Splits the text at spaces into lines that fit within the given width.
	 */
	private List<String> segmentTitle
		(String title,
		 int titleFontSize,
		 float pageSegmentWidth) throws IOException{

		ArrayList<String> segTitleText = new ArrayList<>();

		// -1 means no space has been accepted yet on the current line. The first indexOf search
		// then starts at 0.
		int titleFormatIter = -1; //last space that still fits on the line
		// An empty title gives an empty list. Callers then draw no title lines, and their
		// rectangle collapses to offset height.
		while (title.length() > 0) {
				int nextSpace = title.indexOf(" ", titleFormatIter + 1);

				if (nextSpace < 0)
					nextSpace = title.length();
				String substrTitle = title.substring(0, nextSpace);
				float substrWidth = titleFontSize * font.getStringWidth(substrTitle) / 1000;
				//If you're out of bounds
				if (substrWidth > pageSegmentWidth) {
					//no earlier space, so the word goes on its own line
					if (titleFormatIter < 0)
						titleFormatIter = nextSpace;
					segTitleText.add(title.substring(0, titleFormatIter));
					// Trimming removes the separating space, so the next line does not begin with
					// whitespace.
					title = title.substring(titleFormatIter).trim(); //segmented out, don't need whitespace
					titleFormatIter = -1;
				}
				//space not found
				else if (nextSpace == title.length()) {
					segTitleText.add(title);
					title = "";
				}
				//space found, keep iterating until you reach the max length of the rectangle drawable
				else {
					titleFormatIter = nextSpace;
				}

			}

		return segTitleText;
	}

	private void drawRectangle(
		PDPageContentStream content,
		float xStartPos,
		float yStartPos,
		float xEndPos,
		float yEndPos) throws IOException, IllegalStateException{

		//start from the top left corner
		drawLine(content, xStartPos, yStartPos, xEndPos, yStartPos);
		drawLine(content, xStartPos, yStartPos, xStartPos, yEndPos);
		drawLine(content, xStartPos, yEndPos, xEndPos, yEndPos);
		drawLine(content, xEndPos, yStartPos, xEndPos, yEndPos);
	}

	private void drawLine(
		PDPageContentStream content,
		float xStartPos,
		float yStartPos,
		float xEndPos,
		float yEndPos) throws IOException, IllegalStateException{

		content.moveTo(xStartPos, yStartPos);
		content.lineTo(xEndPos, yEndPos);
		content.stroke();

	}

}
