package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The scroll pane of the app under its older name: a {@link DefaultScrollPane}, which takes the
 * scroll focus while hovered and keeps its bars beside the content.
 */
public class SimpleScrollPane extends DefaultScrollPane {

	public SimpleScrollPane(Actor toScroll) {
		// Adds nothing; all behaviour comes from DefaultScrollPane.
		super(toScroll);
	}
}
