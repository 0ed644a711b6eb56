package com.raltanix.pdfGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.Pair;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;

/**
 * Writes word-wrapped text with PDFBox, optionally inside a box. Line height comes from the font's
 * bounding box.
 */
public class TypeWriter {

    private final float positionBoxWidth = 30f;
    PDFont font;
    PDFBoxer boxer = new PDFBoxer();

    public TypeWriter(PDFont font) {
        this.font = font;
    }

    /**
     * Matches the height that writeText takes up, not counting boxWidth.
     */
    public float getRoomNeeded(String s, int fontSize, float colWidth) throws IOException {

        List<String> strings = segmentString(s, fontSize, colWidth);

        // Ascent does not include heights of parts of letters that go below the bottom line (y, g, q)
        float letterHeight = Float.valueOf(font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize);

        // Height is lines times line height. At size 10 with a box height of 1200, three lines
        // need 36.
        return strings.size() * letterHeight;
    }

    public void writeText(PDPageContentStream stream, String s, float position1, float position2, float width,
                          int fontSize, float boxWidth, boolean drawBox) throws IOException {

        List<String> strings = segmentString(s, fontSize, width);

        // Ascent does not include heights of parts of letters that go below the bottom line (y, g, q)
        float letterHeight = Float.valueOf(font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize);

        // Right edge of the box
        float xPosition = width + position1;

        // Compensate for the number of lines there will be
        float yPosition =  position2 - letterHeight * strings.size() - boxWidth;

        // Fill out the text lines
        stream.beginText();
        stream.setFont(font, fontSize);
        // Initial offset
        stream.newLineAtOffset(position1, position2 - letterHeight);

        for (int i = 0; i < strings.size(); i++) {
            String line = strings.get(i);
            stream.showText(line);

            // Offsets are relative to the start of the current line
            stream.newLineAtOffset(0, - letterHeight);
        }

        stream.endText();

        if (drawBox) {
            boxer.drawRectangle(stream, position1, position2, xPosition, yPosition);
        }
    }

    public Pair<Float,Float> writeCenteredText(PDPageContentStream stream, String s, float position1, float position2,
                                float width, int fontSize, float boxWidth, boolean drawBox) throws IOException {

        List<String> strings = segmentString(s, fontSize, width);

        // Ascent does not include heights of parts of letters that go below the bottom line (y, g, q)
        float letterHeight = Float.valueOf(font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize);

        // Right edge of the box
        float xPosition = width + position1;

        // Compensate for the number of lines there will be
        float yPosition =  position2 - (letterHeight * strings.size()) - boxWidth;

        // Fill out the text lines
        stream.beginText();
        stream.setFont(font, fontSize);
        // Initial offset
        stream.newLineAtOffset(position1, position2 - letterHeight);

        float pastLineWidth = width;

        for (int i = 0; i < strings.size(); i++) {
            String line = strings.get(i);

            float lineWidth = Float.valueOf(font.getStringWidth(line) / 1000 * fontSize);

            // Each newLineAtOffset is relative to the start of the previous line. Shifting by half
            // the width difference keeps every line centred. Starting from the full width centres
            // the first line as well.
            float xOffset = ((pastLineWidth - lineWidth)/2);

            // Shift relative to the previous line's width
            stream.newLineAtOffset(xOffset, 0);
            stream.showText(line);
            stream.newLineAtOffset(0, - letterHeight);

            pastLineWidth = lineWidth;
        }

        stream.endText();

        if (drawBox) {
            boxer.drawRectangle(stream, position1, position2, xPosition, yPosition);
        }

        // Left x then bottom y
        return Pair.create(position1, yPosition);
    }

    /**
     * Greedy word wrap, the same algorithm as in TextContainer but without the continuation
     * indent. An over-wide single word still gets its own line.
     */
    private List<String> segmentString(String data, int fontSize, float colWidth) throws IOException {

        List<String> lines = new ArrayList<>();
        int lastSpace = -1;

        while (data.length() > 0) {
            int spaceIndex = data.indexOf(" ", lastSpace + 1);
            if (spaceIndex < 0) {
                spaceIndex = data.length();
            }

            String substring = data.substring(0, spaceIndex);
            float size = fontSize * font.getStringWidth(substring)/ 1000;

            if(size > colWidth) {
                if (lastSpace < 0) {
                    lastSpace = spaceIndex;
                }

                lines.add(data.substring(0, lastSpace));
                data = data.substring(lastSpace).trim();
                lastSpace = -1;
            } else if (spaceIndex == data.length()){
                lines.add(data);
                data = "";
            } else {
                lastSpace = spaceIndex;
            }
        }

        return lines;
    }

    public void setFont(PDFont playCallLineFont) { this.font = playCallLineFont; }

    public PDFont getFont() { return font; }

    public float getPositionBoxWidth() { return positionBoxWidth; }
}
