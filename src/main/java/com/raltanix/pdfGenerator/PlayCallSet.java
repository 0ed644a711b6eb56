/*
 * Names a hash set of KeyBump collections, adding no members.
 */
package com.raltanix.pdfGenerator;

import com.raltanix.schematic.KeyBump;

import java.util.Collection;
import java.util.HashSet;

public class PlayCallSet extends HashSet<Collection<KeyBump>> {


}
