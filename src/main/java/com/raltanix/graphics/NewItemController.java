/*
 * Attaches a two-entry popup menu to a button so that pressing it offers creating a new item or
 * duplicating the current one, both handed to a NewItemModel. The constructor stores the model and
 * type before linkToModel registers the change listener. Each press builds a fresh menu, so a
 * later setObjectType changes the label of the next menu's first entry. Both actions run inside
 * the loading screen wrapper.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IOObjectUtils;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.Processor;

public class NewItemController {
	private Button newItemButton;
	private NewItemModel itemModel;
	private Class<? extends IOObject> objectType;

	public NewItemController(Class<? extends IOObject> objectType, Button newItemButton, NewItemModel itemModel) {
		super();
		this.itemModel = itemModel;
		this.objectType = objectType;
		linkToModel(newItemButton);
	}

	private ChangeListener createChangeListener() {
		return new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// A new MenuList is built on every change event and shown anchored to whichever
				// button is stored at that moment.
				createMenu().show(newItemButton);
			}
		};
	}

	private MenuList<MenuItem> createMenu() {
		MenuList<MenuItem> menu = new MenuList<MenuItem>();
		menu.addItem(createNewMenuItem());
		menu.addItem(createDuplicateMenuItem());
		return menu;
	}

	private MenuItem createNewMenuItem() {
		String humanName = IOObjectUtils.getObjectHumanName(objectType);
		return new MenuItem("New " + humanName) {
			@Override
			public void action() {
				MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
					@Override
					public void process() {
						itemModel.newItem();
					}
				});
			}
		};
	}

	private MenuItem createDuplicateMenuItem() {
		return new MenuItem("Duplicate") {
			@Override
			public void action() {
				MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
					@Override
					public void process() {
						// The working item is read when the action runs, not when the menu was
						// built.
						itemModel.dupliacte(itemModel.getWorkingItem());
					}
				});
			}
		};
	}

	/**
	 * Calling this again adds another listener to the new button without removing the one on a
	 * previous button, and that older listener then opens its menu anchored to the newly stored
	 * button.
	 */
	public void linkToModel(Button newItemButton) {
		this.newItemButton = newItemButton;
		this.newItemButton.addListener(createChangeListener());
	}

	public Class<? extends IOObject> getObjectType() {
		return objectType;
	}

	public void setObjectType(Class<? extends IOObject> objectType) {
		this.objectType = objectType;
	}

}
