/*
 * Builds a form with a caption label, a path text field and a folder button, and keeps the field
 * in step with an embedded FileChooserDialog. A path arrives either by typing or by picking in the
 * dialog. Typing passes on any path that exists, and picking writes the path into the field first.
 * Both routes end in the subclass's directoryListener. The selected file is read back from the
 * dialog's tree, and accepted extensions are stored here and handed to the dialog each time it is
 * shown.
 */
package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Selection;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.localFileChooser.FileChooserDialog;
import com.raltanix.localFileChooser.FileChooserStyle;
import com.raltanix.localFileChooser.FileChooserTree;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.ArrayUtils;

public abstract class FileSelectorTable extends Table {

	private Label locationLabel;
	private TextField directoryLocInput;
	private String[] acceptedFileExtentions;

	private int fileChooserStyle;
	private FileChooserDialog fileChooserDialog;
	private Button filePopUp;

	public FileSelectorTable(int fileChooserStyle) {
		// Uses the "Location:" caption on the same row as the field, and passes a null tree to the
		// dialog.
		this(fileChooserStyle, "Location:", Align.left, null);
	}

	public FileSelectorTable(int fileChooserStyle, String label, int loc, FileChooserTree fileChooserTree) {
		Utils.requireNonNull(label);
		// Any loc other than Align.left or Align.top is rejected with IllegalArgumentException
		// before any actor is built.
		if(!Utils.equals(loc, new Object[] { Align.left, Align.top })) {
			throw new IllegalArgumentException("Only Align.Top and Align.Left are accepted");
		}

		locationLabel = ActorCreator.Label(label, ActorCreator.Font.Regular_Bold);
		this.fileChooserStyle = fileChooserStyle;

		// style 0 is the save chooser
		directoryLocInput = ActorCreator.TextField(fileChooserStyle == FileChooserStyle.SAVE_STYLE ? 
				"Select a location to save your file" : "Select a file to open", ActorCreator.Font.Regular, "location selector");

		// The dialog must exist before the next line, because getDirectoryLocation reads the
		// selection from its tree. fileChooserStyle is assigned above because createFileChooser
		// reads it.
		this.fileChooserDialog = createFileChooser(fileChooserTree);

		directoryLocInput.setText(getDirectoryLocation());
		directoryLocInput.setTextFieldListener(new TextField.TextFieldListener() {

			@Override
			public void keyTyped(TextField textField, char c) {
				// Runs on every keystroke, so directoryListener can fire several times while one
				// path is typed, once for each prefix that names an existing file or folder. Paths
				// that do not exist are ignored without feedback.
				FileHandle hand = new FileHandle(textField.getText());
				if(hand.exists()) {
					directoryListener(hand);
				}
			}

		});

		filePopUp = GraphicsUtils.createImageButton("folder_Closed", 42, 42);
		filePopUp.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				displayFileChooser();
			}

		});
		int addLeftPad = 0;
		// With Align.left the label shares the row and the field gets 30 px of left padding. With
		// Align.top the label takes its own row and the field starts at the left edge.
		if(Utils.equals(Align.left, loc)) {
			this.add(locationLabel).left();
			addLeftPad = 30;
		} else {
			this.add(locationLabel).left().row();
		}

		this.add(directoryLocInput).growX().left().padLeft(addLeftPad);
		this.add(filePopUp).left().padLeft(30).padRight(30);
		this.addListener(ActorCreator.TextTooltip("Select the location you would like the playbook PDF file to be saved.", 
				ActorCreator.Font.Regular));
		this.setTouchable(Touchable.enabled);
	}

	public abstract void directoryListener(FileHandle hand);

	private FileChooserDialog createFileChooser(FileChooserTree fileChooserTree) {
		return new FileChooserDialog(fileChooserStyle, fileChooserTree) {

			// Only the single-file choice is handled. The field text is set before the listener
			// runs, so the listener sees the field already updated. Cancel and multi-file choices
			// change nothing.
			@Override
			public void chooseAction(FileHandle hand) {
				directoryLocInput.setText(hand.path());
				directoryListener(hand);
			}

			@Override
			public void cancelAction() {
			}

			@Override
			public void chooseAction(Array<FileHandle> hands) {
			}

		};
	}

	/**
	 * Updates the field and the tree selection without calling directoryListener. A null hand
	 * throws at hand.path().
	 */
	public void setSelectedFile(FileHandle hand) {
		directoryLocInput.setText(hand.path());
		fileChooserDialog.getFileChooser().setSelected(hand);
	}

	public void displayFileChooser() {
		// Extensions are pushed each time the dialog opens, so a later
		// setFileAcceptedFileExtentions call takes effect on the next opening.
		fileChooserDialog.setFileAcceptedFileExtentions(acceptedFileExtentions);
		fileChooserDialog.show(Global.ui);
	}

	public void setFileAcceptedFileExtentions(String... parts) {
		// Stores a copy, so later changes to the caller's array are not seen. A null argument
		// stays null.
		acceptedFileExtentions = ArrayUtils.clone(parts);
	}

	@SuppressWarnings("unchecked")
	public FileHandle getSelectedFile() {
		Selection<Tree.Node> nods = getFileChooserTree().getTree().getSelection();
		// Returns null when nothing is selected, or when the last selected node's value is not a
		// FileHandle.
		if(nods.size() < 1) {
			return null;
		}
		Object lastSelect = nods.getLastSelected().getValue();
		if(lastSelect instanceof FileHandle) {
			return ((FileHandle)lastSelect);
		}
		return null;
	}

	/**
	 * 
	 * @return The path of the selected file, or an empty string if no file is selected
	 */
	public String getDirectoryLocation() {
		return Utils.isNull(this.getSelectedFile()) ? "" : this.getSelectedFile().path();
	}

	public Label getLocationLabel() {
		return this.locationLabel;
	}

	public FileChooserTree getFileChooserTree() {
		return this.fileChooserDialog.getFileChooser();
	}

}
