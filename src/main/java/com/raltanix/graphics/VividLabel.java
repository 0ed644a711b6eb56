/*
 * A left-aligned, wrapping row of text pieces, each either a plain label or a boxed colored label.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.utils.Align;

public class VividLabel extends HorizontalGroup {
	
	public VividLabel() {
		super.align(Align.left);
		super.wrap(true);
	}
	
	public VividLabel addText(String text, ActorCreator.Font font, Color color, boolean colored) {
		addText(colored ? new BoxedLabel(getColor(), color, text, font) : ActorCreator.Label(text, font, color));
		return this;
	}

	public VividLabel addText(Actor text) {
		// Each new piece is inserted before the current last child: [A,B] plus C gives [A,C,B],
		// and an empty group gets index 0.
		addActorAt(Math.max(0, getChildren().size-1), text);
		return this;
	}
}
