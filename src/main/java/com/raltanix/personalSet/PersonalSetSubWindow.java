/*
 * Builds a two-pane panel with a Search list of candidate entries on the left and a Selected list
 * on the right that mirrors the PersonalSet taken from the config for one side. The constructor
 * fills the Selected pane from the set's current contents. updateSearchScrollTable then adds one
 * search label per new entry, and ticking or unticking that label adds or removes the entry in the
 * set and a matching Selected label. Labels in the two panes find each other by item text. The
 * Clear button empties the set and the Selected pane and unticks every search label.
 */
package com.raltanix.personalSet;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.Settings.Settings;
import com.raltanix.autoComplete.AutoCompletionTextFieldElement;
import com.raltanix.autoComplete.Permutation;
import com.raltanix.bearing.DirID;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.schematic.KeyBump;

import java.util.ArrayList;

public class PersonalSetSubWindow extends Table
{

	private Table windowTable = new Table();// Parent table for searchList and selectedList.

	private Table searchTable = new Table();
	private Table selectedTable = new Table();

	private Table searchScrollTable = new Table();
	private Table selectedScrollTable = new Table();

	private Table searchOutlineTable = new Table();
	private Table selectedOutlineTable = new Table();

	private Table searchScrollOutlineTable = new Table();
	private Table selectedScrollOutlineTable = new Table();

	private Table selectedTopLabelTable = new Table();

	private Label searchLabel = ActorCreator.Label("Search", ActorCreator.Font.Regular_Bold);
	private Label selectedLabel = ActorCreator.Label("Selected", ActorCreator.Font.Regular_Bold);

	private ScrollPane searchScrollPane = new ScrollPane(searchScrollTable);
	private ScrollPane selectedScrollPane = new ScrollPane(selectedScrollTable);

	private PersonalSetLabel searchListLabel;
	private PersonalSetLabel selectedListLabel;

	/**
	 * Labels created for each pane, scanned by item text whenever one pane has to update the
	 * other.
	 */
	private ArrayList<PersonalSetLabel> searchArrayList = new ArrayList<PersonalSetLabel>();
	private ArrayList<PersonalSetLabel> selectedArrayList = new ArrayList<PersonalSetLabel>();

	private VerticalGroup selectedList;
	private VerticalGroup searchList;

	private PersonalSet set;

	private boolean isOffense;

	/**
	 * Entries already listed in the search pane, used to skip duplicates; equality is by uuid and
	 * direction, as directionalPlayObject defines it.
	 */
	private ArrayList<directionalPlayObject> searchObjList = new ArrayList<directionalPlayObject>();

	private TextButton clearButton = ActorCreator.TextButton("Clear", ActorCreator.Font.Regular_Bold);

	private PersonalSetConfig config;

	public PersonalSetSubWindow(PersonalSetConfig config, DirID setSide)
	{

		// Clears the backing set itself, which is the config's set, then unticks the search labels
		// so they agree with the now empty set.
		clearButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				set.clear();
				selectedArrayList.clear();
				selectedList.clear();

				for (PersonalSetLabel i : searchArrayList)
				{
					i.setSelected(false);
				}
			}

		});

		this.config = config;

		// The set is the config's own object, not a copy, so every add and remove in this window
		// changes the config.
		set = config.getSet(setSide);

		selectedList = new VerticalGroup();
		searchList = new VerticalGroup();

		if (setSide.equals(DirID.Offense))
			isOffense = true;
		else
			isOffense = false;

		// Black outline tables wrap each padded content table, so a thin black border shows around
		// the default-coloured panes.
		searchOutlineTable.setBackground(Helper.getBackGround(Color.BLACK));
		selectedOutlineTable.setBackground(Helper.getBackGround(Color.BLACK));
		searchScrollOutlineTable.setBackground(Helper.getBackGround(Color.BLACK));
		selectedScrollOutlineTable.setBackground(Helper.getBackGround(Color.BLACK));
		searchTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
		selectedTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
		searchScrollTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
		selectedScrollTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));

		searchScrollOutlineTable.add(searchScrollPane).grow().pad(2f);

		searchScrollTable.add(searchList);

		searchTable.add(searchLabel).top().row();
		searchTable.add(searchScrollOutlineTable).grow().pad(0, 15f, 15f, 15f).row();

		searchOutlineTable.add(searchTable).grow().pad(0, 0, 2f, 1f);

		// Anchors search entries to the top of the scroll table instead of centring them when the
		// list is short.
		searchScrollTable.top();

		selectedList.clear();
		// One Selected label per entry already in the set; each label captures its entry, so
		// clicking it removes exactly that entry from the set and from the pane.
		for (directionalPlayObject i : set)
		{

			selectedListLabel = new PersonalSetLabel(i.toString())
			{
				@Override
				protected String getInfoString()
				{
					return getItem();
				}

				@Override
				public void selectionListener(boolean selected, String item)
				{
					set.remove(i);
					remove();

					for (PersonalSetLabel l : searchArrayList)
					{
						// Matching is by item text, the entry's toString, so every search label
						// with the same text is unticked.
						if (l.getItem().equals(getItem()))
							l.setSelected(false);
					}

				}

				@Override
				public void deletionListener()
				{
				}

			};

			selectedListLabel.setXVisible(false);
			selectedArrayList.add(selectedListLabel);
			selectedList.addActor(selectedListLabel);
		}

		selectedScrollTable.add(selectedList).grow().top();

		selectedScrollOutlineTable.add(selectedScrollPane).grow().pad(2f);

		selectedTopLabelTable.add(selectedLabel);

		selectedTable.add(selectedTopLabelTable).top().row();
		selectedTable.add(selectedScrollOutlineTable).grow().pad(0, 15f, 15f, 15f).row();

		selectedTable.add(clearButton).padBottom(15f).width(500).row();

		selectedOutlineTable.add(selectedTable).grow().pad(0, 1f, 2f, 0f);

		// uniform gives both panes the same size, while grow lets them fill the window.
		windowTable.add(searchOutlineTable).uniform().grow();
		windowTable.add(selectedOutlineTable).uniform().grow();

		add(windowTable).grow();

	}

	/**
	 * Adds a search label for the entry built from the permutation's first token unless an equal
	 * entry is already listed. The label starts ticked when the set already holds the entry. For
	 * example, two calls for permutations with the same uuid and direction add only one label.
	 */
	public void updateSearchScrollTable(Permutation<AutoCompletionTextFieldElement<KeyBump>> item)
	{
		directionalPlayObject dirPlayObj = new directionalPlayObject(item);
		boolean intialSelected = set.contains(dirPlayObj);

		if (searchObjList.contains(dirPlayObj))
			return;

		else
			searchObjList.add(dirPlayObj);

		searchListLabel = new PersonalSetLabel(dirPlayObj.toString())
		{

			PersonalSetLabel testLabel = null;

			@Override
			protected String getInfoString()
			{
				return getItem();
			}

			@Override
			public void selectionListener(boolean selected, String value)
			{
				// Unticking removes the entry and every Selected label whose text matches. Ticking
				// adds the entry and builds a new Selected label that behaves like those made in
				// the constructor.
				if (!selected)
				{
					set.remove(dirPlayObj);
					for (PersonalSetLabel l : selectedArrayList)
					{
						if (l.getItem().equals(getItem()))
							l.remove();
					}
				}

				else
				{
					set.add(dirPlayObj);
					DevLog.printError(dirPlayObj.getUuid().toString());
					testLabel = new PersonalSetLabel(dirPlayObj.toString())
					{

						@Override
						protected String getInfoString()
						{
							return getItem();
						}

						@Override
						public void selectionListener(boolean selected, String value)
						{
							set.remove(dirPlayObj);
							remove();

							for (PersonalSetLabel l : searchArrayList)
							{
								if (l.getItem().equals(getItem()))
									l.setSelected(false);
							}
						}

						@Override
						public void deletionListener()
						{
						}
					};

					testLabel.setXVisible(false);
					selectedArrayList.add(testLabel);
					selectedList.addActor(testLabel);
				}
			}

			@Override
			public void deletionListener()
			{
			}

		};

		if (intialSelected)
			searchListLabel.setSelected(true);

		searchArrayList.add(searchListLabel);
		searchListLabel.setXVisible(false);
		searchList.addActor(searchListLabel);

	}

	/**
	 * Resets only the search pane and its bookkeeping; the set and the Selected pane are
	 * untouched. Clearing searchObjList lets the same entries be added again later.
	 */
	public void clearSearchScrollTable()
	{
		searchList.clearChildren();
		searchArrayList.clear();
		searchObjList.clear();
	}
}
