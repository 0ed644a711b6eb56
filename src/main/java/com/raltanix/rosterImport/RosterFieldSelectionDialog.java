/*
 * Builds the column-mapping screen, where each roster attribute except Is_Player is matched to a
 * column of the chosen CSV file. A check box marks names that share one column. While it is set,
 * the Last Name selector is deactivated and follows the First Name selector, and the config's flag
 * and Last Name mapping are updated. On Next and Back, the flag is recomputed from whether both
 * selectors point at the same column.
 */
package com.raltanix.rosterImport;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.csvImportSequence.CsvFieldSelectionDialog;
import com.raltanix.enums.SubModeType;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.modeScreens.ModeScreen;
import com.raltanix.sudoLambda.ArrayList2;

import java.util.List;

public class RosterFieldSelectionDialog extends CsvFieldSelectionDialog<RosterAttributes>
{

	public RosterFieldSelectionDialog(RosterImportConfig config,ModeScreen owner)
	{
		super(SubModeType.Roster_Import_File_Selection,config,owner);
	}
	
	
	@Override
	public void initGUI()
	{
		Label title = ActorCreator.Label("Match MentalRep fields to your roster fields",Font.Large_Bold);
		CheckBox checkBox = createCheckBox();
		CheckBox nameCheck = createNameSameColumnCheckBox();
		Label attributLabel = ActorCreator.Label("MentalRep Field",Font.Regular_Bold);
		attributLabel.setAlignment(Align.center);
		Label fileNameLabel = ActorCreator.Label(getConfig().getFileHandle().name()+" Field",Font.Regular_Bold);
		fileNameLabel.setAlignment(Align.center);
		Image bigArrow = GraphicsUtils.createImage("uparrow",70,70,Color.BLACK);
		bigArrow.setOrigin(Align.center);
		// Rotating the up arrow by -90 degrees around its center turns it clockwise, so it points
		// from the attribute column to the file column.
		bigArrow.setRotation(-90);
		
		Table contentTable = getContentTable();
		// Table.reset removes all existing cells, and the field map is cleared before
		// setupFieldMap refills it, so the rows are rebuilt from scratch.
		contentTable.reset();
		clearFieldMap();
		Table checkBoxTable = new Table();
		
		// Three-column layout. The title and the check box row span all three columns, then come
		// the attribute label, the arrow and the file label.
		contentTable.add(title).pad(10,10,10,10).colspan(3).row();
		checkBoxTable.add(checkBox).pad(10,10,10,5);
		checkBoxTable.add(nameCheck).pad(10,5,10,10);
		
		contentTable.add(checkBoxTable).pad(0,0,0,0).colspan(3).row();
		contentTable.add(attributLabel).pad(10,10,10,10).width(500);
		contentTable.add(bigArrow).width(70).pad(10,50,10,50);
		contentTable.add(fileNameLabel).pad(10,10,10,10).width(500).row();
		GraphicsUtils.addHorizontalDivide(3f, contentTable);
		
		setupFieldMap();
		
		setButtonTable();
		
		// Runs after setupFieldMap, so both selectors and labels exist. If the saved flag is true,
		// the state change fires the listener and deactivates the Last Name selector.
		nameCheck.setChecked(RosterImportConfig.class.cast(getConfig()).isNamesInSameColumn());
		
		// While names share a column, choosing a First Name column selects the same index for Last
		// Name. For example, picking index 2 for First Name sets Last Name to 2.
		getSelectBox(RosterAttributes.First_Name).addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) 
			{
				if(RosterImportConfig.class.cast(getConfig()).isNamesInSameColumn())
				{
					SelectBox<String> first = getSelectBox(RosterAttributes.First_Name);
					SelectBox<String> last = getSelectBox(RosterAttributes.Last_Name);
					last.setSelectedIndex(first.getSelectedIndex());
				}
				
			}
		});
		
		
	}
	
	public CheckBox createNameSameColumnCheckBox()
	{
		CheckBox checkBox = ActorCreator.CheckBox("First and last name are in the same column",Font.Regular);
		checkBox.addListener(new ChangeListener() 
		{
			
			@Override
			public void changed(ChangeEvent event, Actor actor) 
			{
				boolean checked = CheckBox.class.cast(actor).isChecked();
				
				// Deactivates the Last Name selector and its label while checked, and reactivates
				// them when unchecked.
				Helper.deactivate(checked, getSelectBox(RosterAttributes.Last_Name),getLabel(RosterAttributes.Last_Name));
			
				getLabel(RosterAttributes.First_Name).setText(checked?"Name":"First Name");
				RosterImportConfig.class.cast(getConfig()).setNamesInSameColumn(checked);
				
				if(checked)
				{
					// Copies the First Name mapping onto Last Name so both read the same column.
					// Unchecking leaves the Last Name mapping as it was.
					Integer checkedIndex = getConfig().getMappedAttribute(RosterAttributes.First_Name);
					getConfig().mapAttribute(RosterAttributes.Last_Name, checkedIndex);
				}
				
				
				
			}
		});
		
		return checkBox;
	}



	@Override
	public List<RosterAttributes> getAttributes() 
	{
		// Is_Player gets no selector here, because the selection step derives the role from the
		// names.
		List<RosterAttributes> filter = new ArrayList2<>(RosterAttributes.values());
		
		filter.remove(RosterAttributes.Is_Player);
		
		
		return filter;
	}

	
	@Override
	public void nextAction() 
	{
		SelectBox<String> first = getSelectBox(RosterAttributes.First_Name);
		SelectBox<String> last = getSelectBox(RosterAttributes.Last_Name);
		
		// Recomputed from the selectors, so mapping both fields to one column sets the flag even
		// if the box was never checked, and mapping them to different columns clears it.
		RosterImportConfig.class.cast(getConfig()).setNamesInSameColumn(first.getSelectedIndex() == last.getSelectedIndex());
		
		super.nextAction();
	}
	
	@Override
	public void backAction() 
	{
		SelectBox<String> first = getSelectBox(RosterAttributes.First_Name);
		SelectBox<String> last = getSelectBox(RosterAttributes.Last_Name);
		
		// Same recomputation on Back, so the flag matches the selectors when the screen is shown
		// again.
		RosterImportConfig.class.cast(getConfig()).setNamesInSameColumn(first.getSelectedIndex() == last.getSelectedIndex());
		
		super.backAction();
	}
	
	
	@Override
	public String getMainTitel() {return "Match The MentalRep Fields to The Spread Sheet Columns";}



}
