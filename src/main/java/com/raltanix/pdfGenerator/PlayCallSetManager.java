/*
 * Maps string keys to PlayCallSet values; the private constructor blocks outside instantiation.
 */
package com.raltanix.pdfGenerator;

import java.util.HashMap;

public class PlayCallSetManager extends HashMap<String, PlayCallSet> {

    private static final long serialVersionUID = 1L;
    private static PlayCallSetManager CACHE;

    private PlayCallSetManager(){}
}
