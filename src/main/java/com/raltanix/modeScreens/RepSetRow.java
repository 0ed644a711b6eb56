/*
 * Builds one editable row of a rep-set editor: offense and defense play fields with
 * autocompletion, down-and-distance and field-division pickers, a two-digit yard field, a delete
 * button and a play-call text area that is shown only for the current row. Until both play fields
 * hold a Play, the row has no RepSetRep. createRepSet then builds one from the widgets' values and
 * adds it to the editor's RepSet. Play-call text typed before that is parked in tempText.
 * Listeners push edits to the rep and to the RepSetEditor, and editing the trailing empty row asks
 * the editor for a new one. setRow adds the row to the editor's list before makeRowTable, which
 * reads the row's index there to pick its background color.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.AutoCompletionTextFieldUtils;
import com.raltanix.autoComplete.IOObjectTextField;
import com.raltanix.bearing.DirID;
import com.raltanix.field.FieldDivision;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.play.Play;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.practiceplan.RepSetRep;
import com.raltanix.practiceplan.SetScenarioException;
import com.raltanix.practiceplan.Situation;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.KeyBump;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

/**
* This row is the visual counterpart to a RepSetRep (which is stored in the RepSet).
*/
public class RepSetRow extends Table implements Disableable
{
	/**
	 * Striped color chosen in makeRowTable, kept so isValidRepSet can restore it after showing the
	 * error color.
	 */
	private Color bgkColor;
	/**
	 * isEmpty marks the editor's trailing blank row; isDisabled records the last state passed to
	 * setDisabled so repeated calls do nothing.
	 */
	private boolean isEmpty=false, isDisabled;
	/**
	 * Play-call text entered while rep is still null; setRep copies it into the rep once one
	 * exists.
	 */
	private String tempText;
	/**
	 * Down-and-distance, field division and yard are kept here as well as in the widgets, because
	 * createRepSet reads these fields and not the widgets.
	 */
	private Situation downAndDist;
	private FieldDivision fieldLoc;
	private Float yard;
	private RepSetEditor home;
	/**
	 * Null until createRepSet or the second constructor supplies a rep; many listeners branch on
	 * this.
	 */
	private RepSetRep rep;
	private IOObjectTextField offPlayTitle,defPlayTitle;
	private SelectBox <Situation> downAndDistTitle;	
	private SelectBox <FieldDivision> fieldLocTitle;
	private TextField yardTitle;
	private Table
		yardTbl,
		devisionTable, 
		offensiveTable, 
		defensiveTable, 
		downAndDistanceTable,
		playcallTable;
	private ImageButton delete;
	private Table deleteTbl;
	private Table playcallTextTable;
	private TextButton offPlayCall,defPlayCall;
	private TextField playCallTextTitle;
	private Label playcallLable; 
	

	/**
	 * offensePlay and defensePlay may be null, which leaves the matching play field blank; y is
	 * boxed into yard, which is read back for the yard field's text.
	 */
	public RepSetRow(RepSetEditor home, Collection<KeyBump> offensePlay, Collection<KeyBump> defensePlay, Situation s, FieldDivision f, float y, RepSetRep rep)
	{
		this.downAndDist=s;
		this.fieldLoc = f;
		this.yard = y;
		this.home = home;
		this.rep = rep;

		this.offPlayTitle = new IOObjectTextField("Offensive Play Call", DirID.Offense, Personnel.class,Formation.class,Play.class);
		if(Utils.nonNull(offensePlay)) {
			AutoCompletionTextFieldUtils.setWithKeyBumps(offensePlay, this.offPlayTitle);
		}
		this.defPlayTitle = new IOObjectTextField("Defensive Play Call", DirID.Defense, Personnel.class,Formation.class,Play.class);
		if(Utils.nonNull(defensePlay)) {
			AutoCompletionTextFieldUtils.setWithKeyBumps(defensePlay, this.defPlayTitle);
		}
		this.downAndDistTitle = ActorCreator.SelectBox(ActorCreator.Font.Regular, "downAndDistSB");
		// The down-and-distance choices are this fixed list of eleven situations, and the row's
		// current situation is preselected.
		this.downAndDistTitle.setItems(Situation.firstLong,Situation.firstMedium,Situation.firstShort,Situation.secondLong,Situation.secondMedium,Situation.secondShort,Situation.thirdLong,Situation.thirdMedium,Situation.thirdShort,Situation.fourthMedium,Situation.fourthShort);
		this.downAndDistTitle.setSelected(this.downAndDist);
		this.fieldLocTitle = ActorCreator.SelectBox(ActorCreator.Font.Regular, "fieldLocSB");
		this.fieldLocTitle.setItems(FieldDivision.values());
		// The field division is preselected only when one was given; otherwise the select box
		// keeps its own default.
		if(Utils.nonNull(f)) 
		{
			this.fieldLocTitle.setSelected(this.fieldLoc);
		}
		if(!Utils.nonNull(y))
		{
			this.yardTitle = ActorCreator.TextField("" , ActorCreator.Font.Regular, "", "Input yard on the field the ball will be placed");
		}else {
			this.yardTitle = ActorCreator.TextField("" , ActorCreator.Font.Regular, "", "Input yard on the field the ball will be placed");	
		}
		this.yardTitle.setTextFieldFilter(GraphicsUtils.getIntFilter());
		this.yardTitle.setText(""+this.yard.intValue());
		yardTbl = new Table();
		yardTbl.add(this.yardTitle).center();
		
		this.devisionTable = new Table();
		this.offensiveTable = new Table();
		this.defensiveTable = new Table();
		this.downAndDistanceTable = new Table();
		this.playcallTable=new Table();		
		this.delete = GraphicsUtils.createImageButton("trash_Closed", 40, 40);
		this.deleteTbl= new Table();
		this.deleteTbl.add(this.delete).center();
		this.playcallTextTable = new Table();
		
		this.offPlayCall = ActorCreator.TextButton("Offensive Play Call", ActorCreator.Font.Regular_Bold);
		this.defPlayCall = ActorCreator.TextButton("Defensive Play Call",ActorCreator.Font.Regular_Bold);
		// Copies the defensive play field into the play-call text and stores it on the rep, or in
		// tempText while no rep exists, then has the editor recheck all rows.
		this.defPlayCall.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) 
			{
				playCallTextTitle.setText(defPlayTitle.getText());
				if (Utils.nonNull(RepSetRow.this.rep)) {
					RepSetRow.this.rep.getPlayCall().setText(defPlayTitle.getText());
				} else {
					tempText = defPlayTitle.getText();
				}
				home.areRowsValid();
			}
		});
		// Same copy as the defensive button, taken from the offensive field; this listener does
		// not ask the editor to recheck rows.
		this.offPlayCall.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) 
			{
				playCallTextTitle.setText(offPlayTitle.getText());
				if (Utils.nonNull(RepSetRow.this.rep)) {
					RepSetRow.this.rep.getPlayCall().setText(offPlayTitle.getText());
				}else {
					tempText = offPlayTitle.getText();
				}
			}
		});
		this.playCallTextTitle = ActorCreator.TextField("Play Call Text", ActorCreator.Font.Regular,"");
		this.playcallLable = ActorCreator.Label("Play Call:", ActorCreator.Font.Regular_Bold);
		// A row rebuilt from an existing rep shows its saved play-call text.
		if(Utils.nonNull(rep) && StringUtils.isNotBlank(rep.getPlayCall().getText())) {
			playCallTextTitle.setText(rep.getPlayCall().getText());
		}
		// Each keystroke writes the whole field text, not the typed char, to the rep or to
		// tempText.
		this.playCallTextTitle.setTextFieldListener(new TextField.TextFieldListener() {
			
			@Override
			public void keyTyped(TextField textField, char c) {
				if (Utils.nonNull(RepSetRow.this.rep)) {
					String text = textField.getText();
					RepSetRow.this.rep.getPlayCall().setText(text);
				} else {
					tempText = textField.getText();
				}
			}
		});
		// One shared listener: clicking any of these five inputs makes this the editor's current
		// row and shows its play-call area.
		ClickListener selectRow = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				selectedRowAndShowPlaycallTextField();
			}
		};
		this.offPlayTitle.addListener(selectRow);
		this.defPlayTitle.addListener(selectRow);
		this.downAndDistTitle.addListener(selectRow);
		this.fieldLocTitle.addListener(selectRow);
		this.yardTitle.addListener(selectRow);
		
		// On an accepted offense value, createRepSet builds the rep if both fields hold a Play; if
		// it returns null the choice stays only in the widget. Otherwise the offense key bumps go
		// into the rep's scenario key, which createRepSet has just set through setRep.
		this.offPlayTitle.addImmediateListener(new AutoCompletionTextFieldListener()
		{
			ArrayList2<KeyBump> selectedItems = new ArrayList2<KeyBump>();
			
			@Override
			public void action(boolean valueAccepted)
			{
				if(!valueAccepted) return;
				try 
				{
					RepSetRep newRep = createRepSet();
					if(Utils.isNull(newRep)) return;
					// selectedItems is reused across calls, so it is cleared before
					// getSelectedKeyBumps fills it again.
					selectedItems.clear();
					RepSetRow.this.rep.getScenarioKey().setPartialSignature(DirID.Offense, offPlayTitle.getSelectedKeyBumps(selectedItems));
					addEmptyRepSetRow();
					home.areRowsValid();
					
				} catch (SetScenarioException e) {
					MentalRep.log(e);
				}
			}
		});
		// Mirror of the offense listener, writing the defense side of the scenario key.
		this.defPlayTitle.addImmediateListener(new AutoCompletionTextFieldListener()
		{
			ArrayList2<KeyBump> selectedItems = new ArrayList2<KeyBump>();
			@Override
			public void action(boolean valueAccepted)
			{
				if(!valueAccepted) return;
				try 
				{
					RepSetRep newRep = createRepSet();
					if(Utils.isNull(newRep)) return;
					selectedItems.clear();
					RepSetRow.this.rep.getScenarioKey().setPartialSignature(DirID.Defense, defPlayTitle.getSelectedKeyBumps(selectedItems));
					addEmptyRepSetRow();
					home.areRowsValid();
					
				} catch (SetScenarioException e) {
					MentalRep.log(e);
				}
			}
		});
		this.downAndDistTitle.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) 
			{
				// Edits are pushed to home and the rep only while no empty row exists. Otherwise
				// the change stays in the widget alone. The row keeps the choice too, for the rep
				// createRepSet builds once both plays are chosen.
				if (!home.hasEmptyRow()) {
					// The assignment updates the row's own downAndDist, and the value the editor
					// returns is what the rep receives.
					Situation newDownDist = home.setSituation_Setup(downAndDist = downAndDistTitle.getSelected());
					if (Utils.nonNull(RepSetRow.this.rep)) {
						RepSetRow.this.rep.setSituation(newDownDist);
					}
					addEmptyRepSetRow();
					Global.ion.setLockedResourceChanged();
				}
			}
		});
		this.fieldLocTitle.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) 
			{
				if (!home.hasEmptyRow()) {
					// Same pattern as the down-and-distance listener: local field, then editor,
					// then rep, then the empty-row check and a change notice.
					FieldDivision division = home.setFldDev_Setup(fieldLoc = fieldLocTitle.getSelected());
					if (Utils.nonNull(RepSetRow.this.rep)) {
						RepSetRow.this.rep.setFldDev(division);
					}
					addEmptyRepSetRow();
					Global.ion.setLockedResourceChanged();
				}
			}
		});
		
		// With the integer filter and two characters at most, the yard field accepts 0 to 99.
		this.yardTitle.setMaxLength(2);
		this.yardTitle.setTextFieldListener(new TextField.TextFieldListener() {
			
			@Override
			public void keyTyped(TextField textField, char c) {
				if (!home.hasEmptyRow()) {
					// An empty field, for example after deleting both digits, leaves yard at its
					// last value, but that value is still written to the rep below.
					if(!StringUtils.isEmpty(yardTitle.getText())) {
						// Typing "35" parses to 35.0 and is stored in yard and sent to the editor.
						home.setYard_Setup(yard = Float.parseFloat(yardTitle.getText()));
					}
					if (Utils.nonNull(RepSetRow.this.rep)) {
						RepSetRow.this.rep.setYard(yard);
					}
					addEmptyRepSetRow();
					Global.ion.setLockedResourceChanged();
				}
			}
		});
		
		// The index is looked up before removal, then the core table is cleared and the remaining
		// rows are output again, so striping follows the new order; finally this row's rep leaves
		// the RepSet.
		this.delete.addListener(new ClickListener()
		{			
			@Override
			public void clicked(InputEvent event, float x, float y) 
			{
				RepSetRow row = RepSetRow.this;
				int deletedRow = home.getIndexOfRepSetRow(home.getRows(), row);				
				home.getRows().remove(deletedRow);
				
				RepSetRow.this.home.resetCoreTable(); 
				RepSetRow.this.home.outputRows();
				
				home.getRepSet().removeRep(RepSetRow.this.rep);
				Global.ion.setLockedResourceChanged();
			}
		});		
	}
	
	/**
	 * Rebuilds a row from a stored rep, reading each side's key bumps from its scenario key, plus
	 * its situation, field division and yard.
	 */
	public RepSetRow(RepSetEditor home, RepSetRep rep)
	{
		this(home,
				rep.getScenarioKey().getPartialSignature(DirID.Offense, new ArrayList2<KeyBump>()),
				rep.getScenarioKey().getPartialSignature(DirID.Defense, new ArrayList2<KeyBump>()),
				rep.getSituation(),rep.getFldDev(),rep.getYard(), rep);
	}
	
	/**
	 * If another row is current, its play-call area is hidden and this row's shown; with no
	 * current row this one is shown; clicking the current row again changes nothing but is
	 * recorded again.
	 */
	public void selectedRowAndShowPlaycallTextField() {
		RepSetRow selectedRow = home.getCurrentRow();
		if(Utils.nonNull(selectedRow) && Utils.notEquals(this, selectedRow)) {
			selectedRow.displayPlaycallText(false);
			displayPlaycallText(true);
		} else if(Utils.isNull(selectedRow)) {
			displayPlaycallText(true);
		}
		home.setCurrentRow(this);
	}
	
	/**
	 * Only the trailing empty row acts: it clears its flag first, so later edits to it do not add
	 * more rows, and then asks the editor for a new empty row.
	 */
	protected void addEmptyRepSetRow() {
		if(this.isEmpty) {
			this.setIsEmpty(false);
			home.addEmptyRepSetRow();
		}
	}
	
	/**
	 * Valid only when both play fields contain a Play; besides returning the result it recolors
	 * the row and, on failure, tells the editor to warn the user.
	 */
	public boolean isValidRepSet()
	{
		boolean isValid;
		isValid = this.offPlayTitle.contains(Play.class) && this.defPlayTitle.contains(Play.class);
		if(isValid) {
			this.setBackground(Helper.getBackGround(this.bgkColor));
		}else 
		{
			this.setBackground(Helper.getBackGround(Settings.DEFAULT_ERROR_COLOR));
			home.informUserOfInvalidRow();
		}		
		return isValid;
	}
	
	/**
	 * Returns the existing rep unchanged; otherwise, when valid, builds one from the selected key
	 * bumps and the stored division, yard and situation, sets it through setRep so tempText is
	 * applied, and adds it to the editor's RepSet. Returns null when invalid.
	 */
	public RepSetRep createRepSet() throws SetScenarioException 
	{
		if(Utils.nonNull(rep)) {
			return rep;
		}if(Utils.isNull(rep) && isValidRepSet()) {
			RepSet repSet = home.getRepSet();
			this.setRep(new RepSetRep(this.offPlayTitle.getSelectedKeyBumps(new ArrayList2<KeyBump>()),
													this.defPlayTitle.getSelectedKeyBumps(new ArrayList2<KeyBump>()),
													this.fieldLoc, this.yard, this.downAndDist));
			repSet.addRep(this.getRep());
			return rep;
		}
		return null;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		// Rows are equal when their reps are equal according to Utils.equals, whatever their
		// widgets show.
		if(obj instanceof RepSetRow) 
		{
			RepSetRow row = RepSetRow.class.cast(obj);
			return Utils.equals(rep, row.rep);
		}
		return false;	
	}

	/**
	 * The row joins the editor's list first because makeRowTable needs its index there.
	 */
	public void setRow()
	{
		home.getRows().add(this);		
		this.makeRowTable();		
	}
	
	public void makeRowTable()
	{
		// The editor's indexWidth is preferred; when it is null the index actor's current width is
		// used.
		Float tableWidth = home.indexWidth;
		// Removes earlier cells so a rebuild does not append a second set of columns.
		this.clear();
		if(tableWidth == null) {
			tableWidth = this.home.getIndex().getWidth();
		}
		// With a width of 1600 the offense column is 1600/4-132-20 = 248 plus 132 left padding,
		// defense is 380, and the four narrow columns are 1600/8-20 = 180 each.
		this.offensiveTable.add(offPlayTitle).width(tableWidth/4-132-20);
		this.defensiveTable.add(defPlayTitle).width(tableWidth/4-20);
		this.downAndDistanceTable.add(this.downAndDistTitle).width(tableWidth/8-20);
		this.devisionTable.add(this.fieldLocTitle).width(tableWidth/8-20);
		
		this.add(this.offensiveTable).width(tableWidth/4-132-20).top().padTop(10).padLeft(132).padRight(20); 
		this.add(this.defensiveTable).width(tableWidth/4-20).top().padTop(10).padRight(20);
		this.add(this.downAndDistanceTable).width(tableWidth/8-20).top().padTop(10).padRight(20);
		this.add(this.devisionTable).width(tableWidth/8-20).top().padTop(10).padRight(20);
		this.add(this.yardTbl).width(tableWidth/8-20).top().padTop(10).padRight(20);
		this.add(this.deleteTbl).width(tableWidth/8-20).top().padTop(10).padRight(20).row();
		// The play-call area sits on its own line, spanning all columns of the row above.
		this.add(this.playcallTextTable).colspan(this.getColumns()).align(Align.topLeft).padLeft(110).padTop(10).padBottom(10).padRight(20).row();
		
		home.getIndexCore().add(this);
		home.getIndexCore().row();
		int rowNumber = this.home.getIndexOfRepSetRow(home.getRows(),this);
			
		this.bgkColor = getRowColor(rowNumber);
		this.setBackground(Helper.getBackGround(bgkColor));
	}
	
	/**
	 * Even indexes such as 0 or 2 get the alternate color, odd ones the default, giving striped
	 * rows.
	 */
	private Color getRowColor(int r) //picks the row background color by the parity of the row number 
	{
		if((r & 1) == 0)
		{
			return Settings.ALTERNATE_TABLE_BACKGROUND_COLOR;
		}
		return Settings.DEFAULT_TABLE_BACKGROUND_COLOR;
	}
	
	
	/**
	 * Changes all five inputs and the delete button together, and only when the state actually
	 * changes.
	 */
	@Override
	public void setDisabled(boolean disabled) 
	{
		if(this.isDisabled != disabled) 
		{
			this.isDisabled = disabled;
			Helper.deactivate(this.isDisabled,  offPlayTitle, defPlayTitle, downAndDistTitle, fieldLocTitle, yardTitle, delete);
		}
	}

	@Override
	public boolean isDisabled() 
	{
		return this.isDisabled;
	}

	public RepSetRep getRep() {
		return rep;
	}

	/**
	 * Text typed before the rep existed is copied in, but only when it is not blank, so it cannot
	 * erase text the rep already has.
	 */
	public void setRep(RepSetRep rep) {
		this.rep = rep;
		if(StringUtils.isNotBlank(tempText)) {
			this.rep.getPlayCall().setText(tempText);
		}
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public void setIsEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}
	
	/**
	 * Both tables are reset each time, so hiding leaves them empty and showing rebuilds the label,
	 * a 1250-wide text field and the two copy buttons.
	 */
	public void displayPlaycallText(boolean display) {
		this.playcallTextTable.reset();
		this.playcallTable.reset();
		if(display) {
			this.playcallTable.add(this.playcallLable).padRight(20);
			this.playcallTable.add(playCallTextTitle).width(1250).padRight(10);
			this.playcallTextTable.add(this.playcallTable).fill().pad(10);
			this.playcallTextTable.add(this.offPlayCall).padRight(10);
			this.playcallTextTable.add(this.defPlayCall);
		}
	}

	public Table getYardTable() {
		return yardTbl;
	}
	
	public Table getDeleteTable() {
		return deleteTbl;
	}

	public Table getOffensiveTable() {
		return offensiveTable;
	}

	public Table getDefensiveTable() {
		return defensiveTable;
	}

	public Table getDownAndDistanceTable() {
		return downAndDistanceTable;
	}

	public Table getDevisionTable() {
		return devisionTable;
	}

	/**
	 * makeRowTable adds whichever table this field holds at that moment, and displayPlaycallText
	 * fills the same one.
	 */
	public void setPlaycallTextTable(Table playcallTextTable) {
		this.playcallTextTable = playcallTextTable;
	}
	
	public Table getPlaycallTable() {
		return playcallTable;
	}
}
