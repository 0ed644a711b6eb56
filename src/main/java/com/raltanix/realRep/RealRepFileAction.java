/*
 * Names three tree operations: delete, create and move.
 */
package com.raltanix.realRep;

public enum RealRepFileAction {
    Delete,Create,Move;
}
