/*
 * Shows the parsed roster rows in an editable spreadsheet. Each CSV field is turned into a typed
 * value by a per-attribute converter, and one PlayerRosterRow is built per line. After creation,
 * every row is validated by a task on the shared executor, and later edits to the email, phone or
 * name cells revalidate only the edited rows. During each validation pass the Next button is
 * deactivated, and it is re-enabled once a CountDownLatch sized to the rows or edits reaches zero.
 */
package com.raltanix.rosterImport;

import com.badlogic.gdx.utils.Align;
import com.raltanix.csvImportSequence.CsvDataSelectionDialog;
import com.raltanix.csvImportSequence.CsvImportConfig;
import com.raltanix.csvImportSequence.CvsAttribueConverter;
import com.raltanix.csvImportSequence.CvsDataSpreadSheet;
import com.raltanix.enums.SubModeType;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.SaveNotificationActor;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.ModeScreen;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.spreadSheet.Row;
import com.raltanix.spreadSheet.SpreadSheetEdit;
import com.raltanix.utils.Utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class PlayerSelectionDialog extends CsvDataSelectionDialog<RosterAttributes,RosterAttributes,PlayerRosterRow>
{
/**
 * Set in initGUI from the spreadsheet's own factory and shown in the message table, padded by 10.
 */
private SaveNotificationActor saveNotificationActor;
	

	public PlayerSelectionDialog(RosterImportConfig config,ModeScreen owner) 
	{
		super(SubModeType.Roster_Import_Play_Selection, config,owner);
		
	}
	
	@Override
	public void initGUI() 
	{
		super.initGUI();
		
		getMessageTable().add(saveNotificationActor = getSpreadSheet().createSaveNotificationActor()).pad(10);
	}
	
	@Override
	public CvsDataSpreadSheet<RosterAttributes> createSpreadSheet(CsvImportConfig<RosterAttributes> config) 
	{
		
		// Anonymous subclass that ties the Next button to validation: an immediate edit locks it,
		// and the delayed batch unlocks it after revalidation.
		RosterImportSpreadSheet sheet = new RosterImportSpreadSheet(config)
		{

			@Override
			public void immediateChangeEvent(SpreadSheetEdit edit) 
			{
				// Locks Next before the base handling runs, so the user cannot advance while the
				// edit's revalidation is still pending.
				Helper.deactivate(PlayerSelectionDialog.this.getNextButton(), true);
				super.immediateChangeEvent(edit);
			}
			
			@Override
			public void delayedChangeEvent(List<SpreadSheetEdit> edits) 
			{
				// The latch gets one count per edit. Non-matching edits count down here, and
				// matching ones are handed to updateValidation along with the latch. For example,
				// three edits with one Email change make one updateValidation call and two
				// immediate countdowns.
				CountDownLatch done = new CountDownLatch(edits.size());
				
				for(SpreadSheetEdit activeEdit:edits)
				{
					// The cell key is compared with each attribute's display text from toString,
					// for example "Mobile Number" for Phone_Number, so only these four columns
					// trigger revalidation.
					if(Utils.equals(activeEdit.getCell().getKey(), RosterAttributes.Email.toString(),RosterAttributes.Phone_Number.toString(),RosterAttributes.First_Name.toString(),RosterAttributes.Last_Name.toString()))
					{
						updateValidation(done, activeEdit.getRow());
					}	
					else {done.countDown();}
						
				}

				// Blocks until the count reaches zero. An interrupt is only logged, and the button
				// is still re-enabled below.
				try	{done.await();}
				catch (InterruptedException error) {MentalRep.log(error);}
				
				Helper.deactivate(PlayerSelectionDialog.this.getNextButton(), false);
				
			}
			
		};
		
		sheet.align(Align.top);
		
		return sheet;
	}
	

	@Override
	public CvsAttribueConverter<RosterAttributes, RosterAttributes> createAtrributeConverter(RosterAttributes fileAttribute)
	{
		// Email and both name fields share text conversion, the two positions use the alias
		// matcher, and Is_Player gets a null converter, as does any attribute not listed.
		switch(fileAttribute)
		{
			case Email:  return createTextConverter(fileAttribute);
			case First_Name: return createTextConverter(fileAttribute);
			case Is_Player: return null;
			case Jersey_Number: return new JerseyConverter(getConfig(),fileAttribute);
			case Last_Name: return createTextConverter(fileAttribute);
			case Phone_Number: return new PhoneNumberConverter(getConfig(),fileAttribute);
			case Primary_Position: return new PositionalGroupConverter(getConfig(),fileAttribute);
			case Secondary_Position: return new PositionalGroupConverter(getConfig(),fileAttribute);
			default: return null;
		}
	}
	
	/**
	 * Every text converter capitalizes. When names share one column, First_Name takes index 0 and
	 * Last_Name index 1, and Email keeps the converter's default index.
	 */
	private CvsAttribueConverter<RosterAttributes, RosterAttributes> createTextConverter(RosterAttributes fileAttribute) 
	{
		TextConverter converter = new TextConverter(getConfig(), fileAttribute);
		
		if(RosterImportConfig.class.cast(getConfig()).isNamesInSameColumn())
		{
			if(Utils.equals(fileAttribute, RosterAttributes.First_Name)){converter.setIndex(0);}
			else if(Utils.equals(fileAttribute, RosterAttributes.Last_Name)){converter.setIndex(1);}
		}

		converter.setCapitalize(true);
		return converter;
	}
	

	@Override
	public PlayerRosterRow createDataRow(Integer rowNumber, CsvImportConfig<RosterAttributes> config, Map<RosterAttributes, Object> rowData) 
	{
		// Missing text fields become an empty string and a missing Is_Player becomes true. The two
		// positions are cast directly and may be null.
		PlayerRosterRow row = new PlayerRosterRow(rowNumber,
											Utils.getValueOrDefault(rowData.get(RosterAttributes.Email), "").toString(),
											Utils.getValueOrDefault(rowData.get(RosterAttributes.First_Name), "").toString(),
											Utils.getValueOrDefault(rowData.get(RosterAttributes.Last_Name), "").toString(),
											Utils.getValueOrDefault(rowData.get(RosterAttributes.Phone_Number), "").toString(),
											(Boolean) Utils.getValueOrDefault(rowData.get(RosterAttributes.Is_Player), true),
											Utils.getValueOrDefault(rowData.get(RosterAttributes.Jersey_Number), "").toString(),
											(PositionalGroup) rowData.get(RosterAttributes.Primary_Position),
											(PositionalGroup) rowData.get(RosterAttributes.Secondary_Position));
		
		// Replaces the role read from the file. A row is marked non-player when either name
		// contains "coach" in any case, so a last name of "Head Coach" gives false.
		row.setPlayer(!row.getFirstName().toLowerCase().contains("coach") && !row.getLastName().toLowerCase().contains("coach"));
		
		
		return row;
		
		
	}

	@Override
	public void addSpreadSheetRow(PlayerRosterRow row,CvsDataSpreadSheet<RosterAttributes> spreadSheet)
	{
		// The cells are passed in this order after the row: status, email, first name, last name,
		// primary position, secondary position, role, phone, jersey.
		spreadSheet.addRow(row,
							row.getValidationStatus(),
							row.getEmail(),
							row.getFirstName(),
							row.getLastName(),
							row.getPrimaryPositionalGroup(),
							row.getSecondaryPositionalGroup(),
							row.isPlayer(),
							row.getPhoneNumber(), 
							row.getJersey());
	}

	@Override
	public void postCreationAction() 
	{
		// Next is locked before the background task is submitted, so the user cannot advance until
		// every existing row has been validated.
		Helper.deactivate(getNextButton(), true);
		Runnable validateRows = new Runnable() 
		{
			
			@Override
			public void run() 
			{
				List<Row> rows = getSpreadSheet().getSpreadSheetRows();
				// Sized to the row count. Each row is passed with the latch to the sheet's
				// updateValidation, and the button comes back only after await returns.
				CountDownLatch done = new CountDownLatch(rows.size());
				for(Row activeRow:rows)
					RosterImportSpreadSheet.class.cast(getSpreadSheet()).updateValidation(done, activeRow);
				try	{done.await();}
				catch (InterruptedException error) {MentalRep.log(error);}
				Helper.deactivate(getNextButton(), false);
				
				
			
			}
		};
		
		// Runs on the shared executor, so the await and the per-row checks stay off the calling
		// thread.
		MentalRep.getExecutor().submit(validateRows);
		
	}
	
	@Override
	public String getMainTitle() {return "Edit your roster before import";}
	


}
