/*
 * Lists the PDF layouts, each with a display label that toString returns, so widgets listing the
 * enum show the label.
 */
package com.raltanix.pdfGenerator;

public enum PDFStyle {
    Detailed("Detailed Playbook PDF"),
    MultiImage("Multi-Image Playbook PDF"),
    Both("Combo Playbook PDF"),
    Playbook ("Playbook PDF");

    private String simpleName;

    PDFStyle(String simpleName) {
        this.simpleName = simpleName;
    }

    @Override
    public String toString() {
        return simpleName;
    }
}
