/*
 * Import wizard step that shows a spreadsheet of plays read from the import config. initGUI builds
 * the spreadsheet and starts a background conversion on MentalRep's executor, which fills it. When
 * the conversion finishes, the Next button is deactivated if it failed and an error message is
 * shown; otherwise the spreadsheet is refreshed from its model and the message is cleared.
 */
package com.raltanix.realRep;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.apigateway.Loading;
import com.raltanix.enums.SubModeType;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.modeScreens.ModeScreen;

import java.util.concurrent.Future;

public class RealRepPlaySelectionDialog extends RealRepImportDialog{

	public static final String TITLE = "Play Selection";
	
	private RealRepImportSpreadSheet spreadSheet;
	
	
	public RealRepPlaySelectionDialog(RealRepImportConfig realRepImportConfig,
			ModeScreen modeScreen) {
		super(realRepImportConfig, modeScreen,
				SubModeType.RealRep_Import_Data_Selection, TITLE);
	}

	@Override
	public void initGUI() {
		Label headerlabel = ActorCreator.Label(
				"Select the plays you would like to import",
				ActorCreator.Font.Large_Bold);

		// Must be created before launchConversionThread, because the conversion thread is given
		// this spreadsheet to fill.
		spreadSheet = new RealRepImportSpreadSheet(getConfig());

		launchConversionThread();

		Table contentTable = getContentTable();
		contentTable.reset();
		contentTable
				.add(headerlabel)
				.pad(10, 10, 30, 10)
				.colspan(2).row();

		GraphicsUtils.addHorizontalDivide(3, contentTable);
		contentTable
				.add(spreadSheet)
				.top().pad(10, 10, 10, 10).width(2800)
				.maxHeight(1000).minHeight(1000).top()
				.row();

		setButtonTable();
	}

	private void launchConversionThread() {

		new Loading<Boolean>() {

			@Override
			public Future<Boolean> gatewayAction() {
				RealRepConversionThread realRepConversionThread = new RealRepConversionThread(
						getConfig(), spreadSheet);
				return MentalRep.getExecutor().submit(realRepConversionThread);

			}

			@Override
			public void completedProcess(Boolean wasSuccessful) {

				// Deactivates Next when the conversion reports false, so the user cannot continue
				// past a file that failed to read.
				Helper.deactivate(getNextButton(), !wasSuccessful);
				if (!wasSuccessful) {
					setMessageText("An error occurred while reading the file. Please check that file is properly formated and try again.");
				} else {
					// The refresh goes through a Task and rebuilds the GUI from the model the
					// conversion filled.
					new Task() {
						public void action() {
							spreadSheet.refreshGUI(spreadSheet
									.getSpreadSheetModel());
						}
					};

					setMessageText("");
				}

			}
		}.start();
	}

	@Override
	public void nextAction() {
		goToNext();
	}

	@Override
	public void backAction() {
		goToPrior();
	}

	@Override
	public void cancelAction() {

	}

}
