/*
 * Asks the user for a .txt or .csv file and checks the choice before the import moves on. The
 * constructor builds the layout and then validates the file already held in the config. Each pick
 * in the file chooser stores the file in the config, drops the old attribute-to-column mapping and
 * validates again. Validation text is shown as the dialog message, and the Next button is
 * deactivated whenever that text is not blank.
 */
package com.raltanix.realRep;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.raltanix.enums.SubModeType;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.localFileChooser.FileChooserStyle;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.ModeScreen;
import com.raltanix.popUpDialogModifiers.FileSelectorTable;
import com.raltanix.utils.Utils;

import java.io.FileNotFoundException;

import org.apache.commons.lang3.StringUtils;

public class RealRepImportFileSelectionDialog extends RealRepImportDialog {
	
	public static final String TITLE = "Select a File to Import";
//==BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====	
//	MEMBER VARIABLES	
//	LAYOUT
	private FileSelectorTable fileSelectorTable;
////==BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====	
//	CONSTRUCTORS 
	public RealRepImportFileSelectionDialog(RealRepImportConfig fileProcessor,ModeScreen parentModeScreen){
		super(fileProcessor, parentModeScreen, SubModeType.RealRep_Import_File_Selection,TITLE);
		initGUI();
		validationProcess(fileProcessor.getFileHandle());
	}
	
	public void initGUI() {
		Label headingLbl = ActorCreator.Label("Retrieve The File From Your Film Software",ActorCreator.Font.Large_Bold);
		Label instructionsLbl = ActorCreator.Label(
				 "1) Open your film software \n"
				+"2) Download or export your film breakdown information. (.csv or .txt file format only)\n"
				+"3) Select the file on your computer", ActorCreator.Font.Regular); 
		fileSelectorTable = createFileSelectorTable();
		
		Table layout = getContentTable();
		layout.reset();
		
		layout.add(headingLbl).pad(10,10,30,10).row();
		GraphicsUtils.addHorizontalDivide(3,layout);
		layout.add(instructionsLbl).pad(10,10,30,10).row();
		GraphicsUtils.addHorizontalDivide(3,layout);
		layout.add(fileSelectorTable).growX().pad(10,10,10,10).row();

		setButtonTable();
	}

	private FileSelectorTable createFileSelectorTable() {
		FileSelectorTable toRet = new FileSelectorTable(FileChooserStyle.LOAD_STYLE,
				"Select The File to Import",Align.top,getConfig().getFileChooseTree()){
					@Override
					public void directoryListener(FileHandle handle) {
						try {
							// The file is stored before validation, and the attribute map is
							// cleared because its column indexes refer to the previous file.
							getConfig().setFileHandle(new FileHandle(handle.file()));
							getConfig().getAttributeMap().clear();
							validationProcess(getConfig().getFileHandle());
						} catch (FileNotFoundException | FileFormateException | EmptyFileException e) {
							// The three listed exceptions carry a message meant for the user. Any
							// other exception gets a generic message and is logged. In every
							// failure case Next is deactivated.
							setMessageText(e.getMessage());
							Helper.deactivate(getNextButton(), true);
						}catch(Exception e) {
							setMessageText("A problem occurred uploading the selected file please try again.");
							MentalRep.log(e);
							Helper.deactivate(getNextButton(), true);
						}
					};
				};
				
		getConfig().setFileChooseTree(toRet.getFileChooserTree());
		// These extensions are passed without a dot, the same form that getFileValidationText
		// compares against.
		toRet.setFileAcceptedFileExtentions("txt","csv");
		
		// A file left in the config from an earlier visit is preselected only when it still passes
		// validation.
		if(isValid(getConfig().getFileHandle())) {
			toRet.setSelectedFile(getConfig().getFileHandle());
			validationProcess(getConfig().getFileHandle());
		}
		return toRet;
	}
	
//==BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====	
//	BUTTONS/CLICK ACTIONS
	
	@Override
	public void nextAction() {
		goToNext();

	}
	
	@Override
	public void backAction() {
		goToPrior();
	}
	
	public void cancelAction() {
//	Needed for the overridden method no code goes here right now.
	}
	
//==BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====BREAK====	
//	GETTERS SETTERS 
	private void validationProcess(FileHandle file) {
		String errorText = getFileValidationText(file);
		setMessageText(errorText);
		// The deactivate flag is true exactly when there is error text, so Next is only usable for
		// a file that passes validation.
		Helper.deactivate(getNextButton(), StringUtils.isNotBlank(errorText));
	}

	public boolean isValid(FileHandle file) {
		return StringUtils.isBlank(getFileValidationText(file));
	}
	
	public String getFileValidationText(FileHandle file){
		String erroMessage = "";

		// The null check comes first so exists is never called on a null handle, and existence is
		// checked before the directory test.
		if(Utils.isNull(file)) {
			erroMessage = "Please select a file to import";
		}else if(! file.exists()) {
			erroMessage = "The specified file does not exist";
		}else if(file.isDirectory()) {
			erroMessage = "Please select a file to import";
		}else if(!file.extension().equals("txt") && !file.extension().equals("csv")) {
			
			erroMessage = "The specified file does must be a .txt file or .csv format.";
		}
		
		return erroMessage;
	}
}
