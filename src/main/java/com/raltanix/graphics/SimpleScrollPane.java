package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

public class SimpleScrollPane extends ScrollPane {
	public SimpleScrollPane(com.badlogic.gdx.scenes.scene2d.Actor a){ super(a); }
}
