/*
 * Checked exception for a chosen file that has no records; its message is meant for the user.
 */
package com.raltanix.realRep;

public class EmptyFileException extends Exception {

    private static final long serialVersionUID = -444830998282532599L;

    public EmptyFileException(String message) {
        super(message);
    }

}
