/*
 * Declares a scene2d Table subtype that adds no members of its own.
 */
package com.raltanix.tables;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class CellTable extends Table {

}
