/*
 * Runs an import of config's data rows on the shared executor while a dialog shows progress and a
 * time estimate. Each valid, selected, non-empty row waits the step buffer and goes to processRow.
 * Its duration then feeds a moving average that updateEta uses. Every row, processed or skipped,
 * has a progress update. When the loop ends, the dialog hides and completionAction learns whether
 * no row failed. An error dialog listing the failed rows follows, or, if the user chose to run in
 * background, a completion notice.
 */
package com.raltanix.csvImportSequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.utils.Align;
import com.raltanix.book.Des;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.MovingAverage;
import com.raltanix.utils.Utils;
import com.google.common.primitives.Ints;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class CsvDataImportLoadingDialog<K extends CsvFileAttribute, R extends CsvDataRow> extends Dialog2{

	private CsvImportConfig<K> config;
	private MovingAverage average;
	private Label rowInformation;
	private ProgressBar progressBar;
	private Label etaMessage;
	/**
	 * Pause before each processed row, in seconds. It also sets the progress bar's animation
	 * length and whether the constructor wraps showing the dialog in a Task.
	 */
	private float stepBufferSeconds;
	/**
	 * Set by the Run in Background button or by the close button; the import thread reads it at
	 * the end to decide whether to show the completion notice.
	 */
	private boolean isRunInBkg = false;
	
	public CsvDataImportLoadingDialog(CsvImportConfig<K> config, float stepBufferSeconds) {
		super("");
		this.stepBufferSeconds = stepBufferSeconds;
		this.config = config;
		// The window is 20% of the row count, rounded, so 50 rows give 10 samples.
		this.average = new MovingAverage(Math.round(config.getImportData().size()*0.2f));
		initGUI();
		strartProcessThread();
		if (stepBufferSeconds > 0) {
			Task task = new Task() {
				public void action() {
					CoachBucket.showDialog(CsvDataImportLoadingDialog.this);
				}
			};
		}
	}
	
	private void initGUI() {
		
		etaMessage = ActorCreator.Label("Calculating time remaining...", ActorCreator.Font.Regular);
		rowInformation = ActorCreator.Label("Beginning data import", ActorCreator.Font.Regular);
		rowInformation.setWrap(true);		
		rowInformation.setAlignment(Align.center);
		getContentTable().add(rowInformation).pad(10, 10, 25, 10).row();
		// One step per row index, so reaching index size-1 fills the bar.
		progressBar = new ProgressBar(0f, config.getImportData().size()-1, 1, false, MentalRep.skin);
		progressBar.setColor(Color.SKY);
		// At 90% of the step pause, for example 0.45 s for a 0.5 s buffer, the bar animation ends
		// before the next row's update.
		progressBar.setAnimateDuration(stepBufferSeconds*0.9f);
		getContentTable().add(progressBar).width(Graphics.getViewportWidth()*0.2f).padRight(10).padLeft(10).row();
		getContentTable().add(etaMessage).pad(10, 10, 25, 10);
		
		button("Run in Background");
		Processor cancelAction = new Processor() {
			public void process() {
				isRunInBkg = true;
				runInBackgroundAction();
			}
		};
		Helper.addCloseButton(this, cancelAction);
		
	}

	/**
	 * Button callback for "Run in Background"; it has the same effect as the close button's
	 * action.
	 */
	@Override public void result(Object arg0) {
		isRunInBkg = true;
		runInBackgroundAction();
	}
	
	private void strartProcessThread() {
		
		Runnable importProcess = new Runnable() {
			public void run() {
				
				rowInformation.setText("Importing data");
				List<CsvDataRow> rows =  config.getImportData();
				List errorUsers = new ArrayList2<>();
				AtomicInteger indexTracker = new AtomicInteger(0);
				int maxSize = rows.size(); 
				
				for (CsvDataRow datarow : rows) {
					
					try {
						
						if (datarow.isValid() && datarow.isSelected() && !datarow.isEmpty()) {
							long startTimer = System.currentTimeMillis();
							
							// The sleep falls inside the timed span, so each sample includes the
							// step buffer.
							Thread.sleep(getThreadStepTimeMilli());
							if (!processRow((R)datarow)) {
								errorUsers.add(datarow);
							}
							
							
							try {
								long endTimer = System.currentTimeMillis();
								long timerElapsed = endTimer-startTimer;
								// Truncated to whole seconds: 1.8 s becomes 1, and a row under one
								// second adds 0 to the average.
								long elaspedInSeconds = TimeUnit.MILLISECONDS.toSeconds(timerElapsed);
								// checkedCast throws if the value exceeds int range; the inner
								// catch only logs this, so the row is not marked as failed.
								average.add(Ints.checkedCast(elaspedInSeconds));						
							} catch (Exception e) {
								MentalRep.log(e);
							}
						}
	
					} catch (Exception e) {
						MentalRep.log(e);
						errorUsers.add(datarow);
					} finally {
						// Created in finally for every row, including skipped and failed ones, so
						// each index gets a progress update.
						new Task() {public void action() {
							progressBar.setValue(indexTracker.getAndIncrement());
							updateEta(maxSize, indexTracker.get());
						}};
					}
				}
				
				new Task() {public void action() {
					CsvDataImportLoadingDialog.this.hide();
					// Success means no row was added to errorUsers, either by a false processRow
					// result or by an exception.
					completionAction(Utils.isNull(errorUsers) || errorUsers.isEmpty());
				}};
				
				if (!Utils.isNull(errorUsers) && !errorUsers.isEmpty()) {
					Dialog2 error = new Dialog2("Data Import Failed");
					Label message = ActorCreator.Label(getErrorMessage() + "\n\n" + Des.listItems("and", errorUsers), ActorCreator.Font.Regular);
					message.setWrap(true);
					error.getContentTable().add(message).width(Graphics.getViewportWidth()*0.3f).pad(15);
					error.button("close");
					Helper.addCloseButton(error);
					new Task() {public void action() {
						error.show(Global.ui);
					}};
				} else if (isRunInBkg) {
					new Task() {public void action() {
						Dialog2.showError("Import Complete", getCompletionMessage());
					}};
				}
				
			}
		};
		
		MentalRep.getExecutor().submit(importProcess);
		
	}
	
	public void updateEta(int maxSize, int index) {
		// For the first two indices no estimate is computed, and the current text stays.
		if (index < 2) {
			return;
		}
		
		float avg = average.getAverage();
		float stepsRemaining = maxSize-index;
		// Example: average 2 s, 100 rows, index 40 gives 2 × 60 = 120 s, shown as 2 minutes; at
		// index 95 it gives 10 s, shown in seconds.
		float secondsRemaining = Math.max(0, avg*stepsRemaining);
		
		if (secondsRemaining > 60) {
			float minutesRemaining = secondsRemaining/60f;
			etaMessage.setText("About " + Des.toShortDecimal(minutesRemaining) + " minutes remaining");
		} else {
			int secondRemain =  Math.round(secondsRemaining);
			etaMessage.setText("About " + secondRemain + " seconds remaining");
		}
		
	}
	
	public long getThreadStepTimeMilli() {
		// For example, 0.25 s becomes 250 ms.
		return Math.round(stepBufferSeconds*1000f);
	}
		
	public String getRowPrintout(R row) {
		return "Importing " + row;
	}
	
	public abstract void runInBackgroundAction();
	public abstract boolean processRow(R row);
	public abstract void completionAction(boolean success);
	public abstract String getCompletionMessage();
	public abstract String getErrorMessage();
	
}
