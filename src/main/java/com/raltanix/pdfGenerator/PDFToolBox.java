/*
 * Pairs a Painter bound to the output document with a TypeWriter bound to the font, and splits
 * text containers into page-sized groups for layout.
 */
package com.raltanix.pdfGenerator;

import com.raltanix.sudoLambda.ArrayList2;

import java.io.IOException;
import java.util.List;

import org.apache.commons.math3.util.Pair;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;

public class PDFToolBox {

    private Painter painter;
    private TypeWriter writer;

    public PDFToolBox(PDDocument template, PDFont font) {
        this.painter = new Painter(template);
        this.writer = new TypeWriter(font);
    }



    /**
     * Walks the containers in order, adding each one's line count times linespace to a running y
     * that starts at Y_TOP_START. When that y reaches X_BOTTOM, the group so far is closed, and
     * the current container opens the next page with y reset to the start plus its own height. For
     * example, with start 100, linespace 12, bound 200 and containers of 3, 4 and 2 lines, y goes
     * 136, 184, then 208, so the result is (2, [[a, b], [c]]).
     */
    public Pair<Integer, List<List<TextContainer>>> determineNumPagesForAssignments(List<TextContainer> assigns, float padding, float X_BOTTOM, int linespace, float pageX, float Y_TOP_START) throws IOException {

        int numPages = 1;
        List<List<TextContainer>> orderedAssigns = new ArrayList2<>();
        List<TextContainer> temp = new ArrayList2<>();
        // The usable text width excludes the writer's position box.
        float textXLimit = pageX - writer.getPositionBoxWidth();
        float currentY = Y_TOP_START;

        for (TextContainer tc : assigns) {

            int linesNeeded = tc.getLines(textXLimit - 2 * padding, linespace, textXLimit, writer.getFont(), true);

            currentY += linesNeeded * linespace;

            if (currentY >= X_BOTTOM) {
                orderedAssigns.add(temp);
                numPages++;
                temp = new ArrayList2<>();
                currentY = Y_TOP_START + linesNeeded * linespace;

            }
            temp.add(tc);

        }

        orderedAssigns.add(temp);

        return Pair.create(numPages, orderedAssigns);

    }


    public Painter getPainter() {
        return painter;
    }

    public TypeWriter getWriter() {
        return writer;
    }


    public Pair<Float,Float> drawTextContainer(PDPageContentStream plStream, TextContainer assignment, int orderNum, PDFont font, Float yPos, Float boxY, float textXLimit) throws IOException {

        assignment.getInfoToPDFDisplay(true, orderNum, textXLimit, font);

        assignment.getPosition();

        return null;

    }
}
