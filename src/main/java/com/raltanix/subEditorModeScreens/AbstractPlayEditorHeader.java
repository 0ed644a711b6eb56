/*
 * Base header bar for play editor screens. It keeps the owning editor and an optional tool box,
 * and adds a save notification actor to the bar at construction. Subclasses build their controls
 * in initGUI, which setupHeader calls after clearing the previous parameters and info button.
 */
package com.raltanix.subEditorModeScreens;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.graphics.SaveNotificationActor;
import com.raltanix.modeScreens.Header;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.toolBox.ToolBox;
import com.raltanix.utils.Utils;

public abstract class AbstractPlayEditorHeader<T extends ToolBox> extends Header {

	private PlayEditor2 playEditor;
	private SaveNotificationActor saveNotificationActor;

	private T toolBox;

	public AbstractPlayEditorHeader(PlayEditor2 editor) {
		this(editor, null);
	}

	public AbstractPlayEditorHeader(PlayEditor2 editor, T tb) {
		super();
		// editor is required; tb may be null, as the one-argument constructor passes.
		Utils.requireNonNull(editor);
		this.playEditor = editor;
		this.toolBox = tb;
		
		Table hbar = getBar();
		saveNotificationActor = new SaveNotificationActor();
		hbar.add(saveNotificationActor);
		// Visible only if the editor already has a working object at construction; this class
		// never updates it afterwards.
		saveNotificationActor.setVisible(Utils.nonNull(editor.getWorkingObject()));

	}

	public abstract void initGUI();

	public PlayEditor2 getPlayEditor() {
		return playEditor;
	}

	public T getToolBox() {
		return toolBox;
	}

	public void setToolBox(T toolBox) {
		this.toolBox = toolBox;
	}

	public void setupHeader() {
		getParms().clear();
		removeInfoButton();

		initGUI();
	}

	public SaveNotificationActor getSaveNotificationActor() {
		return saveNotificationActor;
	}
}
