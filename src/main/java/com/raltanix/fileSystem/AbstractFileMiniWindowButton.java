/*
 * Shows a folder icon and a directory name as a button; a click opens a FileSystemMiniWindow at
 * that directory. Subclasses supply the directory, which files are visible, the window title, the
 * text of each row's bottom button and the action it runs. After that action, refresh re-reads the
 * directory name into the label. The constructor calls the abstract getOpeningDirectory, so a
 * subclass's version runs before that subclass's own field initializers and must not depend on
 * them.
 */
package com.raltanix.fileSystem;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.utils.Align;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

public abstract class AbstractFileMiniWindowButton extends Button implements Disableable {

	// -----------------------------------
	// Variables
	// -----------------------------------

	private Image directoryIcon;
	private Label directory;
	private boolean isDisabled;
	
	// -----------------------------------
	// Constructors
	// -----------------------------------
	
	public AbstractFileMiniWindowButton() throws FileSystemUpdateException {
		super();		
		this.setStyle(ActorCreator.textButton_RegularBold);
		
		this.directory = ActorCreator.Label(getOpeningDirectory().folderName, ActorCreator.Font.Regular_Bold);

		// refresh is what creates directoryIcon, which the table row below adds, and it only does
		// so when getOpeningDirectory is non-null.
		this.refresh();

		this.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				// Each click builds a new mini window and then sets its title from the subclass,
				// so no window is reused between clicks.
				AbstractFileMiniWindowButton.this.show().setTitleText(AbstractFileMiniWindowButton.this.getTitleText());
			}
		});

		this.setStyle(ActorCreator.textButton_Regular);
		directory.setAlignment(Align.center);

		this.add(directoryIcon).padRight(10).padLeft(7).align(Align.center);
		this.add(directory).expand().fill().height(35);
		
		// Sizing to the preferred size only after both cells are added, so the icon, its padding
		// and the label all count.
		setSize(getPrefWidth(), getPrefHeight());
		

		// The hover cursor change is only wired on non-mobile platforms.
		if (!MentalRep.isMobile()) {
			super.addListener(CursorUtils.createCursorChangeListener(this, CursorType.SingleFinger, CursorType.Normal));
		}
	}
	
	// -----------------------------------
	// Methods
	// -----------------------------------

	public FileSystemMiniWindow show() {
		// The anonymous window forwards each bottom-button press to this button's abstract action
		// and then refreshes the label; a refresh failure is logged rather than thrown out of the
		// window callback.
		FileSystemMiniWindow miniWindow = new FileSystemMiniWindow(getFileVisablity()) {
			@Override
			public void bottomButtonAction(Node node, MiniWindowRow rowType) {
				AbstractFileMiniWindowButton.this.bottomButtonAction(node);
				try {
					AbstractFileMiniWindowButton.this.refresh();
				} catch (FileSystemUpdateException e) {
					MentalRep.log(e);
				}
			}

			@Override
			public void changeBottomText(TextButton button, Node node, MiniWindowRow row) {
				button.setText(AbstractFileMiniWindowButton.this.getButtonText(node));
			}};
		miniWindow.openTo(getOpeningDirectory());
		
		// The window is centred and added to Global.ui before it is returned, so the caller only
		// has to set its title.
		Vector2 centerCoord = miniWindow.centerCoordinates();
		miniWindow.setPosition(centerCoord.x, centerCoord.y);
		Global.ui.addActor(miniWindow);
		
		return miniWindow;
	}

	public void setText(String text) {
		directory.setText(text);
	}
	
	@Override
	public void setDisabled(boolean disabled) {
		// Only records the flag; in this class nothing but isDisabled reads it.
		this.isDisabled = disabled;
	}

	@Override
	public boolean isDisabled() {
		return isDisabled;
	}
	
	public void refresh() throws FileSystemUpdateException {
		// A null opening directory leaves the icon and label as they were. The label takes getName
		// here, while the constructor starts it from folderName.
		if (Utils.nonNull(getOpeningDirectory())) {
			this.directoryIcon = new Image(GraphicsUtils.createDrawable("folder_Closed", 26, 26, Color.BLACK));
			this.directory.setText(getOpeningDirectory().getName());
		}
	}
	
	public abstract void bottomButtonAction(Node node);
	
	public abstract String getButtonText(Node node);
	
	public abstract String getTitleText();
	
	public abstract Folder getOpeningDirectory();
	
	public abstract FileSystemMiniWindow.FileVisablity getFileVisablity();

}
