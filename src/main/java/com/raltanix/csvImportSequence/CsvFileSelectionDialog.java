/*
 * First step of the import sequence: the user picks a .txt or .csv file in a file selector, the
 * file is loaded into the shared config, and Next stays disabled until the file is accepted.
 * getFileValidationText checks the path, validationProcess shows the result and enables or
 * disables Next, and the selector's directoryListener handles a new choice by loading the file and
 * clearing any earlier column mapping. The selector's tree is kept in the config, so the next
 * rebuild starts from the same place.
 */
package com.raltanix.csvImportSequence;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.raltanix.enums.SubModeType;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.localFileChooser.FileChooserStyle;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.ModeScreen;
import com.raltanix.popUpDialogModifiers.FileSelectorTable;
import com.raltanix.utils.Utils;

import java.io.FileNotFoundException;

import org.apache.commons.lang3.StringUtils;

public abstract class CsvFileSelectionDialog <K extends CsvFileAttribute> extends CsvImportDialog<K>
	{
	/*
	 * ********************************************************************
	 *
	 *                      Constants
	 *
	 * ********************************************************************
	 */
    public static final String TITLE = "Select a File to Import";


    /*
    * ********************************************************************
    *
    *                     Members
    *
	 * ********************************************************************
	 */
	private FileSelectorTable fileSelectorTable;


	/*
	 * ********************************************************************
	 *
	 *                      Constructor
	 *
	 * ********************************************************************
	 */
	public CsvFileSelectionDialog(SubModeType type, CsvImportConfig<K> config, ModeScreen screen)
		{
		super(config, screen, type, TITLE);

		// Validation runs after initGUI because it writes to the message row and Next button that
		// initGUI lays out.
		initGUI();
        //Validate after render to display errors in error label
		validationProcess(config.getFileHandle());
		}

	@Override
	public void initGUI()
		{
        //Setup components
		Label mainTitle = ActorCreator.Label(getMainTitle(), Font.Large_Bold);
		Label directions = ActorCreator.Label(getDirections(),Font.Regular);

        fileSelectorTable = createFileSelectorTable();

        //Create Layout
        Table content = getContentTable();
        // Reset so that a rebuild on each show does not stack rows.
        content.reset();

        content.add(mainTitle).pad(10,10,30,10).row();
        GraphicsUtils.addHorizontalDivide(3, content);
        content.add(directions).pad(10,10,30,10).row();
        GraphicsUtils.addHorizontalDivide(3, content);
        content.add(fileSelectorTable).growX().pad(10,10,10,10).row();

        setButtonTable();
		}

    private FileSelectorTable createFileSelectorTable()
        {
        FileSelectorTable toRet =
            new FileSelectorTable(FileChooserStyle.LOAD_STYLE, "Select The File to Import", Align.top, getConfig().getFileChooseTree())
            {
            @Override
            public void directoryListener(FileHandle directory)
                {
                try
                    {
                    // The config stores the new handle and parses the file; a format error or an
                    // empty file surfaces as one of the exceptions caught below.
                    getConfig().setFileHandle(new FileHandle(directory.file()));
                    // Column indices belong to the previously loaded file, so the old
                    // attribute-to-column mapping is dropped.
                    getConfig().getAttributeMap().clear(); // Clear mapping for new file
                    validationProcess(getConfig().getFileHandle());
                    }
                catch (FileNotFoundException | FileFormateException | EmptyFileException e)
                    {
                    setMessageText(e.getMessage());
                    // Next is disabled after any load failure, so the sequence cannot move on with
                    // a file that failed to load.
                    Helper.deactivate(getNextButton(), true);
                    }
                catch (Exception e)
                    {
                    setMessageText("A problem occurred uploading the selected file please try again.");
                    MentalRep.log(e);
                    Helper.deactivate(getNextButton(), true);
                    }
                }
            };

        //Set File Chooser Tree in config
        getConfig().setFileChooseTree(toRet.getFileChooserTree());

        toRet.setFileAcceptedFileExtentions("txt", "csv");

        //Set selected File
        if(isValid(getConfig().getFileHandle()))
            {
            toRet.setSelectedFile(getConfig().getFileHandle());
            validationProcess(getConfig().getFileHandle());
            }

        return toRet;
        }

	@Override
	public void nextAction()
		{
		goToNext();
		}

	@Override
	public void backAction()
		{
        goToPrior();
		}

	@Override
	public void cancelAction()
		{
		// Do Nothing
		}

    private void validationProcess(FileHandle directory)
        {
        String text= getFileValidationText(directory);
        setMessageText(text);
        // Next is disabled exactly when there is a message to show, so an empty string means the
        // file is accepted.
        Helper.deactivate(getNextButton(), StringUtils.isNotBlank(text));
        }

    public boolean isValid(FileHandle directory)
        {
        return StringUtils.isBlank(getFileValidationText(directory));
        }

    /**
     * Checks run in order and the first failure wins; null and a folder give the same prompt, and
     * the extension must match "txt" or "csv" exactly as written.
     */
    public String getFileValidationText(FileHandle directory)
        {
        // Test for null
        if(Utils.isNull(directory))
            {
            return "Please select a file to import";
            }

        // exists test
        if(!directory.exists())
            {
            return "The specified file does not exist";
            }

        // is a folder test
        if(directory.isDirectory() )
            {
            return "Please select a file to import";
            }

        // is text file test
        if(!directory.extension().equals("txt") && !directory.extension().equals("csv"))
            {
            return "The specified file must be a .txt or .csv format.";
            }

        // passed all tests
        return "";
        }


    public abstract String getMainTitle();

    public abstract String getDirections();
	}
