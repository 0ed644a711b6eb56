/*
 * Shows one row per attribute from getAttributes, pairing its label with a drop-down of the loaded
 * file's column names, and writes the chosen column indices back into the shared config. initGUI
 * rebuilds the whole layout and clears fieldMap, then setupFieldMap adds the rows and
 * createFieldSelection registers each box in fieldMap. Selections are stored only by
 * mapSelections, which runs before Next, Back and a header-flag toggle. Each time a selection is
 * checked, the red message reports the first mapped column whose data is empty.
 */
package com.raltanix.csvImportSequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.bearing.DirID;
import com.raltanix.enums.SubModeType;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.modeScreens.ModeScreen;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang3.StringUtils;

public abstract class CsvFieldSelectionDialog <K extends CsvFileAttribute> extends CsvImportDialog<K>
	{
	/*
	 * ********************************************************************
	 *
	 *                    		Members
	 *
	 * ********************************************************************
	 */
    public static final String TITLE = "Match Fields";  

	/**
	 * Rebuilt on every setupFieldMap call and used only by getSelectBox and getLabel for lookups
	 * by attribute.
	 */
	private Map<K, SelectBox<String>> selectBoxMap = new HashMap2<K, SelectBox<String>>();

	private Map<K, Label> lableMap= new HashMap2<K, Label>();

	/**
	 * Filled by createFieldSelection and cleared only in initGUI; the change listeners and
	 * mapSelections walk it to reach every box currently shown.
	 */
	private BiMap<K, SelectBox<String>> fieldMap = HashBiMap.create();
	
	
	/*
	 * ********************************************************************
	 *
	 *                    		Constructor
	 *
	 * ********************************************************************
	 */
	public CsvFieldSelectionDialog(SubModeType type, CsvImportConfig<K> config, ModeScreen screen) 
		{
		super(config, screen, type, TITLE);
		
		// show calls initGUI again, so the layout is built here and rebuilt each time the step is
		// shown.
		initGUI();
		}


	@Override
	public void initGUI()
		{
		Label mainTitle = ActorCreator.Label("Match MentalRep fields to film fields", Font.Large_Bold);
		CheckBox firstRow =  createCheckBox();
		
		Label mentalRep = ActorCreator.Label("MentalRep Field", Font.Regular_Bold);
		mentalRep.setAlignment(Align.center);
		
		Label file = ActorCreator.Label(getConfig().getFileHandle().name() + " Field", Font.Regular_Bold);
		file.setAlignment(Align.center);
		
		Image arrow = GraphicsUtils.createImage("uparrow", 70, 70, Color.BLACK);
		arrow.setOrigin(Align.center);
		arrow.setRotation(-90);
		
		Table content = getContentTable();
		// Resetting the table and clearing fieldMap keeps a rebuild from stacking duplicate rows
		// or mapping boxes that are no longer shown.
		content.reset();
		fieldMap.clear();
		
		// The table has three columns (field label, arrow, file column), so the title and checkbox
		// span all three.
		content.add(mainTitle).pad(10,10,10,10).colspan(3).row();
		content.add(firstRow).pad(10,10,10,10).colspan(3).row();

		content.add(mentalRep).pad(10,10,10,10).width(500);
		content.add(arrow).width(70).pad(10,50,10,50);
		content.add(file).pad(10,10,10,10).width(500).row();
		
		GraphicsUtils.addHorizontalDivide(3, content);

		// Field rows must come after the header rows, and setButtonTable must come last because it
		// spans the message row across the table's final column count.
		setupFieldMap();

        setButtonTable();
		}


    public void clearFieldMap()
        {
        fieldMap.clear();
        }


    public void setupFieldMap()
        {
        Table content = getContentTable();

        lableMap.clear();
        selectBoxMap.clear();

        DirID prevType = null;

        for(K attribute : getAttributes())
            {
            float pad = 0;
            // When an attribute's side differs from the previous row's, the row gets 20 units of
            // top padding, so attributes listed together by side appear as visual groups.
            if(Utils.notEquals(prevType, attribute.getSide(getConfig())))
                {
                pad = 20;
                }

            Label label = ActorCreator.Label(getAttributeTitle(attribute), Font.Regular_Bold);
            label.setAlignment(Align.left);

            SelectBox<String> select = createFieldSelection(attribute);

            lableMap.put(attribute, label);
            selectBoxMap.put(attribute, select);

            content.add(label).pad(pad,150,5,5).growX();
            // An empty table fills the middle arrow column so the select box lands in the third
            // column.
            content.add(new Table());
            content.add(select).pad(pad,5,5,5).row();

            //set selected
            if(getConfig().getAttributeMap().containsKey(attribute))
                {
                // The config stores a column index, which is turned back into the current column
                // name so the box shows the saved choice.
                int i = getConfig().getAttributeMap().get(attribute);
                select.setSelected(getConfig().getCSVAttributeName(i));
                }

            prevType = attribute.getSide(getConfig());

            //check empty
            for(SelectBox<String> box : fieldMap.values())
                {
                // testEmptyColumn sets or clears the message on each call, so the loop stops at
                // the first empty column to leave its warning visible; if none is empty, the last
                // call clears the message.
                if(testEmptyColumn(box.getSelected()) )
                    break;
                }
            }
        }


    public CheckBox createCheckBox()
		{
		final CheckBox toRet = ActorCreator.CheckBox("First Row in file is header", Font.Regular);

		// The checkbox starts from the processor's current header flag, so a restored config shows
		// its saved setting.
		toRet.setChecked(getConfig().getCsvProcessor().isFirstRowHeader());
		
		toRet.addListener(new ChangeListener()
			{	
			@Override
			public void changed(ChangeEvent event, Actor actor)
				{
				// Changing the header flag changes the column names, so the choices are stored by
				// column index first and every box is refilled with the new list and reselected.
				mapSelections();
				getConfig().getCsvProcessor().setFirstRowHeader(toRet.isChecked());

				for(Entry<K, SelectBox<String>> e : fieldMap.entrySet())
                    {
                    setItems(e.getKey().isOptional(getConfig()), e.getValue());
                    if(getConfig().getAttributeMap().containsKey(e.getKey()))
                        {
                        e.getValue().setSelected(getConfig().getCSVAttributeName(getConfig().getAttributeMap().get(e.getKey())));
                        }
                    }
				}		
			});
		
		return toRet;
		}


    private String getAttributeTitle(K attribute)
        {
        String title = attribute.toString();

        // For example, an optional attribute whose toString is "Date" is labelled "Date
        // (Optional)".
        return attribute.isOptional(getConfig()) ?
            title + " (Optional)" : title;
        }
	
	
	private SelectBox<String> createFieldSelection(K attribute)
		{
		final SelectBox<String> toRet = ActorCreator.SelectBox(Font.Regular, attribute.name());

		// The box is registered before its items are set, so the header-toggle listener and
		// mapSelections can reach it.
		fieldMap.put(attribute, toRet);

        setItems(attribute.isOptional(getConfig()), toRet);

		toRet.addListener(new ChangeListener()
			{
			
			@Override
			public void changed(ChangeEvent event, Actor actor)
				{
				String column = toRet.getSelected();
				
				// If the new choice is itself empty, its warning stays and the other boxes are not
				// checked; otherwise the message is cleared and the first empty column among the
				// other boxes is reported.
				if(testEmptyColumn(column))
					return;

				for(SelectBox<String> box : fieldMap.values())
                    {
                    if(box == toRet)
                        continue;

					if(testEmptyColumn(box.getSelected()))
						break;
                    }
				}		
			});
		
		return toRet;
		}

	public SelectBox<String> getSelectBox(K attribute)
		{
		return selectBoxMap.get(attribute);
		}

	public Label getLabel(K attribute)
		{
		return lableMap.get(attribute);
		}


	private boolean testEmptyColumn(String columnName)
		{
		// A blank name skips the lookup and uses -1, so the blank entry of an optional box never
		// counts as empty and only clears the message.
		int index = StringUtils.isNotBlank(columnName) ?
            getConfig().getCSVAttributeIndex(columnName) : -1;

        if(index >=0 && getConfig().getCsvProcessor().isColumnEmpty(index))
			{
			setMessageText("The column \"" + columnName + "\" is empty.");
			
			return true;
			}
		else
			{
			setMessageText("");
			
			return false;
			}
		}


	private void mapSelections()
		{
		for(Entry<K, SelectBox<String>> e : fieldMap.entrySet())
            {
            mapSelection(e.getKey(), e.getValue().getSelected());
            }
		}


	private void mapSelection(K attribute, String columnName)
		{
        // A blank or unresolved column removes the attribute from the config, so leaving an
        // optional box on its blank entry unmaps that attribute.
        int index = StringUtils.isNotBlank(columnName) ?
            getConfig().getCSVAttributeIndex(columnName) : -1;

		if(index>=0)
            {
            getConfig().mapAttribute(attribute, index);
            }
        else
            {
            getConfig().removeAttribute(attribute);
            }
		}

    private void setItems(boolean optional, SelectBox<String> box)
        {
        //Get column names and remove empty ones
        List<String> columns = getConfig().getCsvProcessor().getColumnNames();
        Iterator<String> it = columns.iterator();
        while(it.hasNext())
            {
            if(StringUtils.isBlank(it.next()))
                {
                it.remove();
                }
            }

        //Add blank row
        if(optional)
            {
            columns.add(0, "");
            }

        //Display option
        box.setItems(Utils.listToArray(String.class, columns));
        }
	
	@Override
	public void nextAction()
		{
		// Selections are written into the config before navigating, because goToNext saves the
		// repository.
		mapSelections();
		
		goToNext();
		}

	@Override
	public void backAction()
		{
		mapSelections();
		
		goToPrior();
		}

	@Override
	public void cancelAction()
		{
		// Do nothing
		}
	
	
	/**
	 * The order of this list sets the row order, and consecutive attributes on the same side are
	 * grouped by the padding in setupFieldMap.
	 */
	public abstract List<K> getAttributes();
	
	public abstract String getMainTitel();
	}
