/*
 * Holds one package-visible title label for a descriptive row.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class DesriptiveRow
{
	Label title;
}
