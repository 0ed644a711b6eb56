/*
 * Extends PDFGenerator with a generatePDF override whose body is empty.
 */
package com.raltanix.pdfGenerator;

public class PlaybookPDFGenerator extends PDFGenerator {

    @Override
    public void generatePDF(PDFInfo pdfInfo) {
    }
}
