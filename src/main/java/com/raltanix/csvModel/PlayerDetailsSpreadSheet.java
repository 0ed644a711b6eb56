/*
 * Builds an editable table of user accounts, with one row per listed user and cells for email,
 * name, positions, role, live account status and an enabled check box. The constructor turns each
 * User into an array of raw values, and the sheet passes that array back to createRow, so the
 * order of values, cells and headers must stay aligned. Each row also registers a status updater
 * in the shared statusUpdaters list, and refreshUserStatuses runs those updaters in the
 * background. Edits come back through delayedChangeEvent, which writes them to the User and pushes
 * them to the account gateway and the DAO, but only for coaches.
 */
package com.raltanix.csvModel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.apigateway.UserStatus;
import com.raltanix.global.Global;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.spreadSheet.AbstractSpreadSheet;
import com.raltanix.spreadSheet.Cell;
import com.raltanix.spreadSheet.CheckBoxCell;
import com.raltanix.spreadSheet.HeaderCell;
import com.raltanix.spreadSheet.LabelCell;
import com.raltanix.spreadSheet.SelectBoxCell;
import com.raltanix.spreadSheet.SpreadSheetEdit;
import com.raltanix.spreadSheet.TextCell;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.tables.AttributeType;
import com.raltanix.tutor.User;
import com.raltanix.utils.Utils;

import java.util.List;

/** A spread sheet for viewing and updating all 
 *  data associated with a list of player objects. */
public abstract class PlayerDetailsSpreadSheet extends AbstractSpreadSheet{

	/**
	 * Read once when the sheet is built; it decides whether check boxes are deactivated and
	 * whether edits are saved.
	 */
	private final boolean isCoach = Global.ion.getIdentity().isCoach();
	
	protected User selected = null;
	
	private List<User> data;
	
	/**
	 * One updater per created row; the list is also the lock shared by createRow and
	 * refreshUserStatuses.
	 */
	private List<Runnable> statusUpdaters;
	
	// includes special headers for cells that this class configures for the user.
	public PlayerDetailsSpreadSheet(List<User> data) {
		
		// The header order is the column order; generateRowValues and createRow must keep the same
		// sequence.
		super(AttributeType.EMAIL.getSimpleName(),
				  AttributeType.FIRST_NAME.getSimpleName(),
				   AttributeType.LAST_NAME.getSimpleName(),
				    AttributeType.PRIMARY_POS.getSimpleName(),
					 AttributeType.SECONDARY_POS.getSimpleName(),
					  AttributeType.ROLE.getSimpleName(),
					   AttributeType.ACCOUNT_STATUS.getSimpleName(),
					   AttributeType.ACTIVE.getSimpleName());
		this.data = data;
		setDrawFirstColumn(false);
		setDrawSelectionColumn(true);
		refreshGUI();
		//initialize all players
		statusUpdaters = new ArrayList2<Runnable>();
		// True unless the team id matches one of the listed ids; when true, only users whose role
		// value is 2 or lower get a row.
		boolean isRestricted = !Utils.equals(
				Global.ion.getIdentity().getTeamId(),
					"lghf-kxsu-exum",
					"9nhc-pdhx-budr", 
					"demo_team_a");					
		for(User user: data) {
			
			Object[] rowValues = generateRowValues(user);
			
			//hide administrator accounts unless the team is exempt
			if(!isRestricted || user.getRole().intValue() <= 2)	
				addRow(user, rowValues);
			
		}
		refreshUserStatuses();
		
	}
	
	/**
	 * Packs a user into the value order that createRow unpacks, with active placed before status
	 * to match the last two headers.
	 */
	private Object[] generateRowValues(User user) {
		
		String email = user.getEmail();
		String firstName = user.getFirstName();
		String lastName = user.getLastName();
		// Any role value of 1 or more shows as Coach, so both 1 and 2 read Coach here.
		String role = user.getRole() >= 1 ? "Coach" : "Player";
		PositionalGroup primaryPos = user.getPrimaryPos();
		PositionalGroup secondaryPos = user.getSecondaryPos();
		boolean active = user.isEnabled();
		// Every row starts as UNKNOWN; the real status arrives later through the status updater
		// that createRow registers.
		UserStatus status = UserStatus.UNKNOWN;			
		return new Object[]{
				email,
				firstName,
				lastName,
				primaryPos,
				secondaryPos,
				role,
				active,
				status
		};
		
	}	

	/**
	 * Unpacks the values in generateRowValues order, builds one cell per header and wires the two
	 * position boxes so each excludes the other's choice.
	 */
	@Override
	public Cell<?,?>[] createRow(Object key, Object... values) {
				
		int column = 0;
		String email = (String)values[column++];
		String firstName = (String)values[column++];
		String lastName = (String)values[column++];
		PositionalGroup primaryPos = (PositionalGroup)values[column++];
		PositionalGroup secondaryPos = (PositionalGroup)values[column++];
		String role = (String)values[column++];	
		final Cell<Boolean,CheckBox> checkBoxCell = new CheckBoxCell(
				((Boolean)values[column++]).booleanValue());
		final UserStatus status = (UserStatus)values[column++];
		
		LabelCell emailCell = new LabelCell(email);
		TextCell firstNameCell = new TextCell(firstName);
		TextCell lastNameCell = new TextCell(lastName);
		SelectBoxCell roleCell = new SelectBoxCell(role, new String[]{"Player","Coach"});	
		
		// Primary choices are built from the secondary position so that the two boxes cannot offer
		// the same position.
		final SelectBoxCell primaryPositionCell = new SelectBoxCell<PositionalGroup>(
			primaryPos, false, PositionalGroup.getPositionItems(secondaryPos));		
		final SelectBoxCell secondaryPositionCell = new SelectBoxCell<PositionalGroup>(
			secondaryPos, true, PositionalGroup.getPositionItems(primaryPos, PositionalGroup.All));
		
		final LabelCell statusCell = new LabelCell("Loading...", false, true);
		// Holding the lock stops the list from changing while refreshUserStatuses is iterating
		// over it.
		synchronized(statusUpdaters) {
			statusUpdaters.add(new Runnable(){
				@Override
				public void run() {
					// Runs on the executor thread; the blocking gateway call is made there, and
					// only the label update is wrapped in a Task.
					CognitoResponse response = MentalRep.getGateways().getPublicCognitoMessenger().getUserStatus(email);
					new Task(){
						@Override public void action() {
							statusCell.setValue(((UserStatus)response.getOutput()).getDescription());
						}
					};						
				}
			});
		}
		// The colour comes from the initial row value: black only when it is CONFIRMED and red
		// otherwise, and it is not changed when the text later updates.
		statusCell.getActor().getStyle().fontColor = 
				Utils.equals(status, UserStatus.CONFIRMED) ? Color.BLACK : Color.RED;
		
		primaryPositionCell.addListener(new ChangeListener(){
			@Override
		    public void changed(ChangeEvent event, Actor actor) {
				PositionalGroup selection = (PositionalGroup)primaryPositionCell.getValue();
				// Listening is switched off while the items are reset so that the other box's
				// listener does not fire back and loop; finally turns it back on even if setItems
				// throws.
				secondaryPositionCell.setChangeEventsListened(false);
				try{
					secondaryPositionCell.setItems(true,
							PositionalGroup.getPositionItems(selection, PositionalGroup.All));
				}finally{
					secondaryPositionCell.setChangeEventsListened(true);
				}
			}
		});
	
		secondaryPositionCell.addListener(new ChangeListener(){
			@Override
		    public void changed(ChangeEvent event, Actor actor) {
				PositionalGroup selection = (PositionalGroup)secondaryPositionCell.getValue();
				// This mirrors the primary listener: the primary list is rebuilt without the new
				// secondary choice, with events muted so the two boxes do not keep updating each
				// other.
				primaryPositionCell.setChangeEventsListened(false);
				try{
					primaryPositionCell.setItems(false,
							PositionalGroup.getPositionItems(selection));
				}finally{
					primaryPositionCell.setChangeEventsListened(true);
				}
			}
		});

		//Disables powerful check box for current user
		if(email.equals(Global.ion.getIdentity().getEmail()))
			checkBoxCell.setDisabled(true);
		
		// Cell order must match the headers, so status comes before the check box here even though
		// the value array puts active first.
		Cell<?,?> [] cells = new Cell[]{
				emailCell,
				firstNameCell,
				lastNameCell,
				primaryPositionCell,
				secondaryPositionCell,
				roleCell,								
				statusCell,
				checkBoxCell
		};		
		for (int i=0;i < cells.length;i++){
		    
			Cell<?,?> cellItem = cells[i];
			
			if(cellItem instanceof LabelCell)				
				((LabelCell)cells[i]).getActor().setAlignment(Align.center);
			
			//disables all uncheckable boxes if not a coach.
			if(!isCoach){							
				if(cellItem instanceof CheckBoxCell)
					Helper.deactivate(((CheckBoxCell)cellItem).getActor(), true);
			}
		}
		
		return cells;
		
	}
	
	//Include account status checking.
	@Override
	public void refreshGUI(){		
		super.refreshGUI();
		refreshUserStatuses();
	}
	
	/**
	 * Queues one background job that runs every updater in turn, pausing 300 ms after each call,
	 * so 10 rows take at least 3 seconds. The lock is held for the whole pass, which means a row
	 * being added has to wait.
	 */
	public void refreshUserStatuses(){
		
		MentalRep.getExecutor().execute(new Runnable(){
			@Override
			public void run() {
				try{
					synchronized(statusUpdaters) {
						for(Runnable updater: statusUpdaters) {
							updater.run();
							Utils.quiteSleep(300);
						}
					}
				}catch(Exception e)	{ MentalRep.log(e); }
			}
		});
		
	}

	//this actually removes the panel not the actors of the panel
	@Override
	public boolean remove() {
		return super.remove();	
	}
	
	/**
	 * Changes are saved only for coaches; for anyone else the edit stays in the cell and is not
	 * written to the User, the gateway or the DAO.
	 */
	@Override
	public void delayedChangeEvent(List<SpreadSheetEdit> edits) {
		
		for(SpreadSheetEdit edit: edits) {
			
			User user = (User)edit.getCell().getRow().getKey();
			// The column key is a header simple name, so it maps straight back to the attribute
			// being edited.
			AttributeType type = AttributeType.getAttributeTypefromSimpleName(
					(String)edit.getColumnKey().getKey());
			
			if(isCoach) {

				user.changeAttribute(type, edit.getCell().getValue());
				
				// ACTIVE enables or disables the account according to the check box state; every
				// other attribute sends the whole user through updateUser.
				if(type.equals(AttributeType.ACTIVE)) {
					if(((CheckBox)edit.getCell().getActor()).isChecked())
						MentalRep.getGateways().getPrivateCognitoMessenger().enableUser(user.getEmail());
					else
						MentalRep.getGateways().getPrivateCognitoMessenger().disableUser(user.getEmail());					
				}else
					MentalRep.getGateways().getPrivateCognitoMessenger().updateUser(user);		
								
				MentalRep.getUserDAO().update(user);
				
			}
		
		}
			
	}

	@Override
	public void immediateChangeEvent(SpreadSheetEdit edit) {}

	/** A handle to this class's table header corresponding to some attribute of the represented players. 
	  *	May use the header to manipulate contents of players table cells. */
	public HeaderCell getHeaderCell(AttributeType type) {
		for(HeaderCell<String,Label> header: getHeaders())			
			if(header.getKey().equals(type.getSimpleName()))			
				return header;			
		return null;
	}
	
	/**Gets the selected User if one ought to be selected.	  
	  * @return The current user selected. */
	public User getSelectedUser() { return selected; }
	
}
