/*
 * Declares an empty public class with no fields or methods.
 */
package com.raltanix.pdfGenerator;

public class PDFUtils {

}
