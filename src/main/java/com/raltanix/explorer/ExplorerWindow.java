/*
 * A scene2d Table base whose subclasses rebuild what they show in updateContent.
 */
package com.raltanix.explorer;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public abstract class ExplorerWindow extends Table{
	public abstract void updateContent();

}
