/*
 * Lays out a tag editor with a heading, a prompt, a text field beside an Add Category button, and
 * a wrapping row of removable tag labels. All edits go through a TagSetterController, which owns
 * the tag set, and the labels only mirror it. Each public constructor calls the private one to
 * build the widgets, then sets the controller and calls refreshGUI. refreshGUI must come last
 * because it reads the controller's tags.
 */
package com.raltanix.tagging;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.SimpleScrollPane;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.netUtils.IOObjectMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TagSetterTable extends Table {

	private IOObject ioObject;
	
	private TagSetterController controller;
	
	private HorizontalGroup horizontalGroup;
	
	private List<String> selectedTags;
	
	private Label tagLabel;
	
	private Label infoMessageLabel;

	private SimpleScrollPane scrollPane;
	
	private TextButton createNewTag;
	
	private TagTextField tagTextField;
	
	/**
	 * type fills the prompt. With three maps the text reads "Categorize these items to maintain an
	 * organized playbook...".
	 */
	private TagSetterTable(String type) {
		super();
		horizontalGroup = new HorizontalGroup();
		horizontalGroup.space(5);
		horizontalGroup.wrapSpace(5);
		horizontalGroup.align(Align.left);
		horizontalGroup.rowAlign(Align.center);
		selectedTags = new ArrayList<>();
		tagLabel = ActorCreator.Label("Category", ActorCreator.Font.Regular_Bold);
		
		String infoMessage = "Categorize " + type + " to maintain an organized playbook and"
				+ " enable easy access for your players.";
		infoMessageLabel = ActorCreator.Label(infoMessage, ActorCreator.Font.Regular);
		infoMessageLabel.setWrap(true);
		infoMessageLabel.setAlignment(Align.left);
		
		scrollPane = new SimpleScrollPane(horizontalGroup);
		
		createNewTag = ActorCreator.TextButton("Add Category", ActorCreator.Font.Regular_Bold);
		
		// Tags picked from the suggestion list take the same path as the Add Category button.
		tagTextField = new TagTextField(Global.manager.getTagManager()) {
			@Override
			public void selectionAction(String tag) {
				TagSetterTable.this.selectionAction(tag);
			}
		};
		
		createNewTag.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				String enteredTag = tagTextField.getText();
				if (StringUtils.isBlank(enteredTag)) {
					return;
				}
				// The typed text is added as a tag even if no known tag matches it.
				selectionAction(tagTextField.getText());
				tagTextField.clearSelectedTokens();
			}
		});
	}
	
	public TagSetterTable(IOObject ioObject) {
		this("this " + ioObject.getSimpleObjectName());
		// Assigned before the controller is built, because the controller's constructor already
		// calls the overridden getIOObject to read the initial tags.
		this.ioObject = ioObject;
		this.controller = new TagSetterController(ioObject) {
			@Override
			public IOObject getIOObject() {
				return TagSetterTable.this.getIOObject();
			}
		};
		refreshGUI();
	}
	
	public TagSetterTable(IOObjectMap map) {
		// Loads the part's object only to get its name for the prompt.
		this("this " + Global.ion.load(map.getObjectIDActual()).getSimpleObjectName());
		this.controller = new TagSetterController(map);
		refreshGUI();
	}
	
	public TagSetterTable(Collection<IOObjectMap> ioObjects) {
		// One map gives "this item" and two or more give "these items". An empty collection also
		// gives "this item".
		this((ioObjects.size() > 1) ? "these items" : "this item");
		this.controller = new TagSetterController(ioObjects);
		refreshGUI();
	}
	
	public TagSetterTable(TagSetterController controller) {
		this((controller.getMapCount() > 1) ? "these items" : "this item");
		this.controller = controller;
		refreshGUI();
	}

	private void refreshGUI() {
		refreshSelectedTags();
		add(tagLabel).colspan(2).row();
		add(infoMessageLabel).pad(10, 0, 10, 0).fillX().colspan(2).row();
		add(tagTextField).padLeft(10).fillX().left().maxWidth(600);
		add(createNewTag).pad(10).row();
		// The tag labels sit in a scroll pane 90 pixels high that spans both columns.
		add(GraphicsUtils.getDividedBox(scrollPane,Settings.DEFAULT_BACKGROUND_COLOR)).height(90).growX().colspan(2);
	}
	
	public TagSetterController getController() {
		return controller;
	}
	
	private void refreshSelectedTags() {
		// Both are cleared first, so the labels match the controller's set with nothing left over.
		horizontalGroup.clear();
		selectedTags.clear();
		controller.getTags(selectedTags);
		for (String tag : selectedTags) {
			addLabel(tag);
		}
	}
	
	private void addLabel(String tag) {
		TagLabel tagLabel = new TagLabel(horizontalGroup, tag) {
			@Override
			public void deletionListener() {
				// The label leaves the view first, then the tag is dropped from the controller.
				horizontalGroup.removeActor(this, true);
				TagSetterTable.this.removeAction(getItem());
			}
		};
		horizontalGroup.addActor(tagLabel);
	}
	
	private void selectionAction(String tag) {
		boolean changed = controller.addTag(tag);
		// A duplicate name leaves the controller unchanged, so no second label appears.
		if (changed) {
			addLabel(tag);
		}
	}

	private void removeAction(String tag) {
		controller.removeTag(tag);
	}
	
	public IOObject getIOObject() {
		return ioObject;
	}
}
