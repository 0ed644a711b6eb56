/*
 * IOException subtype thrown when the chosen path is a folder or lacks a .txt or .csv extension.
 */
package com.raltanix.realRep;

import java.io.IOException;

public class FileFormateException extends IOException {

    private static final long serialVersionUID = 2811459686563200393L;

    public FileFormateException(String message) {
        super(message);
    }

}
