package com.raltanix.pdfGenerator;

import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.commons.math3.util.Pair;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * Draws images into the document it was built with; images are embedded losslessly into that
 * document.
 */
public class Painter {

    private PDDocument doc;
    PDFBoxer boxer = new PDFBoxer();

    public Painter(PDDocument doc) {
        this.doc = doc;
    }


    /**
     * Draws a buffered image on the specified stream, at the given anchor with a specified max width and height.
     * This method will ensure that the aspect ratio is the same as the buffered image, and optionally draws
     * a box around the image area.
     *
     * @return (anchorX, bottom y of the drawn image)
     * @throws IOException
     */
    public Pair<Float, Float> drawImage(PDPageContentStream stream, BufferedImage image, float anchorX, float anchorY, float maxWidth, float maxHeight, boolean drawBox) throws IOException {

        PDImageXObject playCallImage = LosslessFactory.createFromImage(doc, image);

        Pair<Float, Float> ratio = generateWidthHeightRatio(playCallImage.getWidth(), maxWidth, playCallImage.getHeight(), maxHeight);
        float finalWidth = ratio.getFirst();
        float finalHeight = ratio.getSecond();

        // PDF y grows upward, so the image hangs down from anchorY and its bottom edge is anchorY
        // minus the height.
        float y = anchorY-finalHeight;


        stream.drawImage(playCallImage, anchorX, y, finalWidth, finalHeight);

        if (drawBox) {
            // The box is as wide as maxWidth rather than the drawn width, so narrow images sit
            // inside a full-width frame.
            boxer.drawRectangle(stream, anchorX, anchorY, anchorX + maxWidth, y);
        }

        return Pair.create(anchorX, y);

    }

    /***
     * Returns a pair of (newWidth, newHeight). This takes into account the obj's aspect ratio, as well as the max width
     * and height the obj must fit into.
     *
     * @return Pair(newWidth, newHeight)
     */
    public Pair<Float, Float> generateWidthHeightRatio(float width, float maxXBOUND, float height, float maxYBound) {

        float finalXBOUND;
        float finalYBOUND;
        float scaledHeight;
        float scaledWidth;

        if (width > maxXBOUND) {
            finalXBOUND = maxXBOUND;
            scaledHeight = (finalXBOUND * height) / width;
        } else {
            finalXBOUND = width;
            scaledHeight = height;
        }

        if (scaledHeight > maxYBound) {
            finalYBOUND = maxYBound;
            // Recomputing from the original width and height gives the same ratio as using the
            // already-scaled values.
            scaledWidth = (width * finalYBOUND) / height;
            finalXBOUND = scaledWidth;
        } else {
            finalYBOUND = scaledHeight;
        }


        return Pair.create(finalXBOUND, finalYBOUND);


    }


}
