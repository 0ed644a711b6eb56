/*
 * Shows the converted CSV rows in a spreadsheet for the user to choose from. initGUI creates the
 * spreadsheet, then starts a CsvConversionThread through a Loading wrapper. That thread calls back
 * into this dialog's abstract row and converter factories. The completion handler sets the Next
 * button and the status message from the Boolean result, then calls postCreationAction. Subclasses
 * supply the spreadsheet, the converters, the row type and the title.
 */
package com.raltanix.csvImportSequence;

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

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public abstract class CsvDataSelectionDialog<F extends CsvFileAttribute, S extends CsvSpreadSheetAttribute, R extends CsvDataRow> 
		extends CsvImportDialog<F> {

	public static final String TITLE = "Data Selection";
	private CvsDataSpreadSheet<F> spreadSheet;
	private Table messageTable;
	
	public CsvDataSelectionDialog(SubModeType subMode, CsvImportConfig<F> config, ModeScreen screen) {
		super(config, screen, subMode, TITLE);
	}

	public void initGUI() {
		
		Label mainTitle = ActorCreator.Label(getMainTitle(), ActorCreator.Font.Large_Bold);
		Label footNote = ActorCreator.Label("Invalid rows will not be imported", ActorCreator.Font.Regular);
		
		// The spreadsheet must exist before launchConversionThread, which hands it to the
		// conversion thread.
		spreadSheet = createSpreadSheet(getConfig());
		messageTable = new Table();
		
		launchConversionThread();
		
		Table content = getContentTable();
		// reset clears the content table's earlier cells and settings before the layout below is
		// added.
		content.reset();
		
		content.add(mainTitle).pad(10, 10, 5, 10).colspan(2).row();
		content.add(messageTable).pad(10, 10, 20, 10).colspan(2).row();
		GraphicsUtils.addHorizontalDivide(4, content);
		
		// Fixed at 2800 wide and exactly 1000 tall, since minHeight and maxHeight match.
		content.add(spreadSheet).top().pad(40, 10, 10, 10)
				.width(2800).maxHeight(1000).minHeight(1000).top().row();
		
		content.add(footNote).pad(10);
		
		setButtonTable();
		
	}
	
	
	public Table getMessageTable() {
		return messageTable;
	}

	private void launchConversionThread() {
		
		Loading<Boolean> convProcess = new Loading<Boolean>() {
			
			public Future<Boolean> gatewayAction() {
				// The anonymous subclass forwards its three factory hooks to this dialog's
				// abstract methods, so subclasses implement them only here.
				Callable<Boolean> convProcess  = new CsvConversionThread<F, S, R>(getConfig(), spreadSheet) {

					@Override
					public CvsAttribueConverter<F, S> createAtrributeConverter(F attribute) {
						return CsvDataSelectionDialog.this.createAtrributeConverter(attribute);
					}

					@Override
					public void addSpreadSheetRow(R row, CvsDataSpreadSheet<F> spreadSheet) {
						CsvDataSelectionDialog.this.addSpreadSheetRow(row, spreadSheet);	
					}

					@Override
					public R createDataRow(Integer rowCount, CsvImportConfig<F> config,
							Map<S, Object> conversionMap) {	
						return CsvDataSelectionDialog.this.createDataRow(rowCount, config, conversionMap);
					}							
				};
				
				// Returns the executor's Future for the conversion.
				return MentalRep.getExecutor().submit(convProcess);
			}
			
			public void completedProcess(Boolean success) {
				// The Next button's state follows the outcome, with !success passed for it.
				Helper.deactivate(getNextButton(), !success); 
				if (!success) {
					setMessageText("An error occurred while reading the file. Please check that file is properly formated and try again.");
				} else {
					// On success the spreadsheet refresh is wrapped in a Task, as the conversion's
					// row additions were, and the message area is cleared.
					Task refreshSpreadSheet = new Task() {
						public void action() {
							spreadSheet.refreshGUI();
						}
					};
						
					setMessageText("");
				}
				// Called on success and on failure alike.
				postCreationAction();
			};
		};
		
		convProcess.start();
	}
	
	@Override
	public void cancelAction() {
	}
	
	@Override
	public void nextAction() {
		goToNext();
	}
	
	@Override
	public void backAction() {
		goToPrior();
	}
	
	public CvsDataSpreadSheet<F> getSpreadSheet() {
		return spreadSheet;
	}
	
	// Rep Creation Abstract
	public abstract CvsDataSpreadSheet<F> createSpreadSheet(CsvImportConfig<F> config);
	public abstract void addSpreadSheetRow(R row, CvsDataSpreadSheet<F> spreadSheet);
	public abstract R createDataRow(Integer rowCount, CsvImportConfig<F> config, Map<S, Object> conversionMap);
	
	// Converter Abstract
	public abstract CvsAttribueConverter<F, S> createAtrributeConverter(F attribute);
	
	// Main Interface
	public abstract String getMainTitle();
	/**
	 * Empty hook that subclasses can override to act after conversion completes.
	 */
	public void postCreationAction() {}
	
}
