/*
 * Builds a panel for editing a set of filter strings on one or more items, with a title,
 * description, text field and Add button, a scroll box of removable filter chips, a warning label
 * and a save button. Every edit goes straight into the FilterController: adding text calls
 * selectionAction, which stores the filter and adds a chip, and deleting a chip removes the filter
 * again. setWorkingItems hands the items to the controller and rebuilds the whole layout,
 * reloading the chips from the controller. The save button asks the controller to flush and then
 * calls onSave. Subclasses supply all texts and the save hook.
 */
package com.raltanix.catagoriesAndSharing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.apigateway.Loading2;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.SimpleScrollPane;
import com.raltanix.utils.Dialog2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractFilterTable extends Table
{
	private LinkedHashSet<Filterable> items;
	private boolean showTitle = true;
	private boolean showDescription = true;

	private HorizontalGroup horizontalGroup = new HorizontalGroup();
	/**
	 * Scratch list that is emptied and refilled from the controller on every refresh, so it
	 * mirrors the controller rather than holding its own state.
	 */
	private List<String> selectedTags;
	private Label tagLabel;
	private FilterController controller;
	private Label infoMessageLabel;
	private SimpleScrollPane scrollPane;

	private TextButton createNewTag;
	private TextButton saveButton;
	private Label warningLabel;
	private FilterTextField tagTextField;

	/**
	 * Only creates and wires the widgets; each public constructor then calls setWorkingItems,
	 * which lays them out, so no constructor leaves the table empty.
	 */
	private AbstractFilterTable(FilterController controller) {
		horizontalGroup.space(5);
		horizontalGroup.wrapSpace(5);
		horizontalGroup.align(Align.left);
		horizontalGroup.rowAlign(Align.center);

		selectedTags  = new ArrayList<>();

		tagLabel = ActorCreator.Label(getMainTitle(), Font.Regular_Bold);

		this.controller = controller;
		infoMessageLabel = ActorCreator.Label(getDescription(), Font.Regular);
		infoMessageLabel.setWrap(true);
		infoMessageLabel.setAlignment(Align.left);

		scrollPane = new SimpleScrollPane(horizontalGroup);

		createNewTag = ActorCreator.TextButton("Add " + getFilterName(), Font.Regular_Bold);
		saveButton = ActorCreator.TextButton("Save", Font.Regular_Bold);
		warningLabel = ActorCreator.Label("TEST", Font.Regular, Color.RED);
		warningLabel.setWrap(true);
		warningLabel.setAlignment(Align.center);

		saveButton.setColor(Settings.BUTTON_BLUE);
		// On save, the controller writes its filters; a false result shows an error dialog and
		// keeps the table open, and only a true result reaches onSave.
		saveButton.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				new Loading2<Boolean>()
				{
					@Override
					public Boolean action()
					{
						return AbstractFilterTable.this.controller.flush();
					}
					@Override
					public void afterAction(Boolean success)
					{
						if (!success)
							Dialog2.showError("", "An error occurred while attempting to set the filters for the "
									+ "item(s). Please try again later.");
						else
							AbstractFilterTable.this.onSave();
					}
				};
			}
			
		});

		// Picks made in the text field go through this table's selectionAction, so they update the
		// controller and the chips in the same way as the Add button.
		tagTextField = new FilterTextField(controller) {
			@Override
			public void selectionAction(String selection)
			{
				AbstractFilterTable.this.selectionAction(selection);
			}
		};
		tagTextField.setMessageText(getFilterName());

		createNewTag.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Blank or whitespace-only input is ignored, so no empty filter or chip is
				// created; after a real add the field's tokens are cleared for the next entry.
				if(StringUtils.isBlank(tagTextField.getText())) return;
				selectionAction(tagTextField.getText());
				
				tagTextField.clearSelectedTokens();
			}
		});
		
	}

	/**
	 * refreshes text in reference to gui that may be modified outside this class
	 */
	public void refreshText()
	{
		tagLabel.setText(getMainTitle());
		infoMessageLabel.setText(getDescription());
		createNewTag.setText("Add " + getFilterName());
		tagTextField.setMessageText(getFilterName());
		warningLabel.setText(getWarningMessage());

	}

	public AbstractFilterTable(Filterable item, FilterController controller)
	{
		this(controller);
		List<Filterable> list = new ArrayList<>();
		list.add(item);
		setWorkingItems(list);	
	}

	public AbstractFilterTable(Collection<Filterable> items, FilterController controller)
	{
		this(controller);
		setWorkingItems(items);
	}

	/**
	 * The controller must take the items before refreshGUI runs, because the refresh reads the
	 * current filters back from it.
	 */
	public void setWorkingItems(Collection<Filterable> items)
	{
		this.controller.setWorkingItems(items);
		refreshGUI();
	}
	public FilterController getController()
	{
		return controller;
	}

	private void refreshGUI()
	{
		// reset removes every cell, so each rebuild starts from nothing and repeated calls from
		// the setters never stack duplicate rows.
		reset();
		refreshSelectedFilters();

		if (showTitle)
			add(tagLabel).colspan(2).row();

		if (showDescription)
			add(infoMessageLabel).pad(10, 20, 20, 20).fillX().colspan(2).row();

		// The divider is drawn only when a title or description sits above it.
		if (showTitle || showDescription)
			GraphicsUtils.addHorizontalDivide(5, this);

		// The layout uses two columns: the field and the Add button share a row, and every other
		// row spans both columns.
		add(tagTextField).padLeft(20).padTop(15).growX().left().maxWidth(600);
		add(createNewTag).padRight(20).padTop(15).row();
		add(GraphicsUtils.getDividedBox(scrollPane, Settings.DEFAULT_BACKGROUND_COLOR)).height(90).growX().pad(20).colspan(2).row();
		add(warningLabel).pad(0, 20, 20, 20).fillX().colspan(2);
		// Runs last so the labels, including the warning, match the items just loaded.
		refreshText();
	}

	private void refreshSelectedFilters()
	{
		// Both the chips and the list are cleared first, so reloading never shows a filter twice.
		horizontalGroup.clear();
		selectedTags.clear();

		controller.getAssociatedFilters(selectedTags);

		for (String tag : selectedTags)
		{
			addLabel(tag);
		}
	}

	public void refreshWarningLabel()
	{
		warningLabel.setText(getWarningMessage());
	}

	private void addLabel(String selection)
	{
		FilterLabel label = new FilterLabel(selection)
		{
			@Override
			public void deletionListener()
			{
				// A chip removes itself from the box and its filter from the controller, then the
				// warning is recomputed for the smaller set.
				horizontalGroup.removeActor(this, true);
				controller.removeFilter(this.getItem());
				warningLabel.setText(getWarningMessage());
			}
		};
		horizontalGroup.addActor(label);
	}
	
	/**
	 * Adds the filter to the controller and shows a chip for it, then updates the warning so it
	 * reflects the new filter.
	 */
	public void selectionAction(String selection)
	{
		controller.addFilter(selection);
		addLabel(selection);
		warningLabel.setText(getWarningMessage());
	}

	public void postAddEvent(FilterLabel label){	}

	public TextButton getSaveButton() {
		return saveButton;
	}

	public boolean isShowTitle() {
		return showTitle;
	}

	/**
	 * Toggling either flag rebuilds the full layout right away.
	 */
	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
		refreshGUI();
	}

	public boolean isShowDescription() {
		return showDescription;
	}

	public void setShowDescription(boolean showDescription) {
		this.showDescription = showDescription;
		refreshGUI();
	}

	protected abstract void onSave();

	public abstract String getDescription();

	public abstract String getFilterName();
	public abstract String getMainTitle();
	public abstract String getWarningMessage();
}
