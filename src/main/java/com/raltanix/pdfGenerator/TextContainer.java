/*
 * Holds text lines and a position label and turns them into PDF lines wrapped to a width using
 * PDFBox font metrics. getInfoToPDFDisplay splits each detail on line breaks, word-wraps each
 * piece, and with list styling pads a blank first and last line; getLines counts that result plus
 * one for the position. condenseString turns sentences into bulleted lines, and wrapped
 * continuation lines get emptyBullet so they align under the text after a bullet.
 */
package com.raltanix.pdfGenerator;

import com.raltanix.mentalrep.MentalRep;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.pdmodel.font.PDFont;

public abstract class TextContainer {

    protected ArrayList<String> details = new ArrayList<>();
    protected String position;
    protected String bullet = "-  ";
    protected String emptyBullet = "   ";

    public int getLines(float scaleRatio, int fontSize, float width, PDFont font, boolean listStyling) throws IOException {

        int valsLength;

        if (listStyling) {
            valsLength = getInfoToPDFDisplay(true, fontSize, width, font).size();
        } else {
            valsLength = getInfoToPDFDisplay(false, fontSize, width, font).size();
        }

        // For the position (1) and the rest
        return valsLength + 1;
    }

    // Wraps once text is too long. List may be accessed the same as individual strings
    public ArrayList<String> getInfoToPDFDisplay(boolean isListStyled, int fontSize, float wrapWidth, PDFont font) throws IOException {

        // Break into subsections
        ArrayList<String> divisionFormattedInfo = new ArrayList<>();
        ArrayList<String> oldInfo = new ArrayList<>();
        oldInfo.addAll(details);
        // details is replaced in place by its split lines, so repeat calls see already split
        // entries and give the same result.
        details.clear();

        for (String cD : oldInfo) {

            // Handles both LF and CRLF; a blank line becomes "", which wraps to no lines at all,
            // so blank lines disappear from the output.
            List<String> items = Arrays.asList(cD.split("\\r?\\n"));

            details.addAll(items);
        }

        ArrayList<String> wrappedDivisionInfo = new ArrayList<>();

        for (String cD : details) {
            try {
                wrappedDivisionInfo.addAll(getPDFWrappedSentence(cD, fontSize, wrapWidth, font));
            } catch (IllegalArgumentException e) {
                MentalRep.log(e);
            }
        }

        divisionFormattedInfo.addAll(wrappedDivisionInfo);

        if (isListStyled) {
            // Push info down for the position handler
            divisionFormattedInfo.add(0, "");
            // Add ending bottom marker
            divisionFormattedInfo.add("");
        }

        return divisionFormattedInfo;
    }

    /**
     * Greedy word wrap using width = fontSize * glyph width / 1000. Example, wrapWidth 100: "aa"
     * measures 40 and "aa bb" 90, so lastSpace advances; "aa bb cc" measures 140, so "aa bb" is
     * emitted and "cc" restarts the scan, then ends alone, giving ["aa bb", "   cc"].
     */
    protected ArrayList<String> getPDFWrappedSentence (String info, int fontSize, float wrapWidth, PDFont font) throws IOException {

        info = info.replace("\n", "").replace("\r", "");

        ArrayList<String> possibles = new ArrayList<>();
        int lastSpace = -1;

        while (info.length() > 0) {
            int spaceIndex = info.indexOf(" ", lastSpace + 1);
            if (spaceIndex < 0) {
                spaceIndex = info.length();
            }

            String substring = info.substring(0, spaceIndex);

            float size = fontSize * font.getStringWidth(substring)/ 1000;

            if(size > wrapWidth) {
                // A first word wider than wrapWidth is emitted whole on its own line rather than
                // split.
                if (lastSpace < 0) {
                    lastSpace = spaceIndex;
                }
                possibles.add(info.substring(0, lastSpace));
                info = info.substring(lastSpace).trim();
                lastSpace = -1;
            } else if (spaceIndex == info.length()){
                possibles.add(info);
                info = "";
            } else {
                lastSpace = spaceIndex;
            }
        }

        // Index 0 stays unindented; only continuation lines get the three-space emptyBullet.
        for (int i = 1; i < possibles.size(); i++) {
            String s = possibles.get(i);
            possibles.set(i, emptyBullet + s);
        }

        return possibles;
    }

    protected ArrayList<String> condenseString(String data) {
        // Splitting on ". " drops every period except the last, e.g. "Run left. Block right."
        // gives "-  Run left" and "-  Block right."; no parts come back only for input made of
        // separators, such as ". ", which is kept unbulleted.
        String[] split = data.split("\\. ");

        ArrayList<String> condensedData = new ArrayList<>();

        if (split.length == 0) {
            condensedData.add(data);
        } else {
            for (int i = 0; i < split.length; i++) {
                String line = split[i];
                condensedData.add(bullet + line);
            }
        }

        return condensedData;
    }

    public String getPosition() {
        return position;
    }
}
