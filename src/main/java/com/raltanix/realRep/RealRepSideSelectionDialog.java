/*
 * Import wizard step where the user picks the side of the ball, Offense or Defense, that the
 * imported plays will belong to. The constructor builds the GUI itself. The page shows a header,
 * then a two-column grid with the file's name under one heading and a side selector under the
 * other. The selector writes its choice into the shared import config both at creation and on
 * every change, so later steps can read the side from the config.
 */
package com.raltanix.realRep;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.bearing.DirID;
import com.raltanix.enums.SubModeType;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.modeScreens.ModeScreen;

public class RealRepSideSelectionDialog extends RealRepImportDialog {

	public static final String TITLE = "Side Selection";

	public RealRepSideSelectionDialog(RealRepImportConfig config,
			ModeScreen modeScreen) {
		super(config, modeScreen, SubModeType.RealRep_Import_Side_Selection,
				TITLE);

		// The GUI is built during construction, so the config's file handle must already be set at
		// that point.
		initGUI();
	}

	@Override
	public void initGUI() {

		Label infolabel = ActorCreator.Label(
				"Select the Side of the ball the imported plays will be associated with",
				ActorCreator.Font.Large_Bold);

		

		Label fileLabel = ActorCreator.Label("Film breakdown file",
				ActorCreator.Font.Regular_Bold);
		Label sideLabel = ActorCreator.Label("Side",
				ActorCreator.Font.Regular_Bold);
		Label pathLabel = ActorCreator.Label(getConfig().getFileHandle()
				.name(), ActorCreator.Font.Regular);

		fileLabel.setAlignment(Align.center);
		sideLabel.setAlignment(Align.center);

		Table contentTable = getContentTable();
		contentTable.reset();
		SelectBox<DirID> selectBox = createSideSelectBox();

		// The header spans both columns; the rows after it pair the column headings, then the file
		// name with the selector.
		contentTable.add(infolabel).pad(10, 10, 30, 10).colspan(2).row();
		GraphicsUtils.addHorizontalDivide(3, contentTable);
		contentTable.add(fileLabel).pad(10, 10, 10, 10).growX();
		contentTable.add(sideLabel).pad(10, 10, 10, 10).growX().row();
		contentTable.add(pathLabel).pad(10, 10, 10, 10);
		contentTable.add(selectBox).pad(10, 10, 10, 10).row();

		setButtonTable();
	}

	private SelectBox<DirID> createSideSelectBox() {

		final SelectBox<DirID> toRet = ActorCreator.SelectBox(ActorCreator.Font.Regular, "Select the side of the ball the imported plays will correspond to.",
				"");
		// Offense and Defense are the only choices offered, and the config's current side is
		// preselected.
		toRet.setItems(DirID.Offense, DirID.Defense);
		toRet.setSelected(getConfig().getSide());
		toRet.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				getConfig().setSide(toRet.getSelected());

			}
		});
		// Writes the initial selection to the config at once, so the config holds a side even if
		// the user never changes it.
		getConfig().setSide(toRet.getSelected());

		return toRet;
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
