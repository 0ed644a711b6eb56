/*
 * Builds a header bar whose home button opens the welcome screen for the current platform behind
 * the loading screen. On desktop it also adds a video tutorial slot and back and forward arrows
 * that call ModeScreen.MANAGER.goBack and goForward. On mobile it holds only the home button and
 * the bar is made touchable. Getters expose the buttons, the nav table and the padding so callers
 * can restyle or extend the header.
 */
package com.raltanix.tables;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.DesktopWelcomeScreen;
import com.raltanix.modeScreens.MobileWelcomeScreen;
import com.raltanix.modeScreens.ModeScreen;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.tutorial.VideoTutorialButtonUtils;
import com.raltanix.utils.Procedure;

public class HeaderHomeButton extends Table {

	/**
	 * Width and height of the desktop home icon.
	 */
	public static final float ICON_SIZE = 35;

	private Procedure action;

	private Stage ui;

	private Table navBtnTbl;
	private ImageButton homeBtn;

	/**
	 * Padding around each button, set to 40% of the home button's width; the 12 assigned first on
	 * desktop is overwritten.
	 */
	private float pad;
	private ImageButton bckBtn;
	private ImageButton fwdBtn;

	public HeaderHomeButton(Stage ui, Skin skin, Skin altSkin) {
		super(MentalRep.skin);
		this.ui = ui;
		navBtnTbl = new Table();
		background("button-c");
		if (!MentalRep.isMobile()) {
			homeBtn = GraphicsUtils.createImageButton("home", ICON_SIZE, ICON_SIZE);
			pad = 12;

			// One up-arrow image rotated about its center serves as back at 90 degrees and as
			// forward at 270; setTransform(true) lets the rotation render.
			bckBtn = GraphicsUtils.createImageButton("uparrow");
			bckBtn.setTransform(true);
			bckBtn.rotateBy(90);
			bckBtn.setOrigin(Align.center);

			fwdBtn = GraphicsUtils.createImageButton("uparrow");
			fwdBtn.setTransform(true);
			fwdBtn.rotateBy(270);
			fwdBtn.setOrigin(Align.center);

			// For a home button 35 wide, pad is 35 × 0.4 = 14.
			pad = homeBtn.getWidth() * .4f;
			add(homeBtn).pad(pad);

			navBtnTbl.add(bckBtn).pad(pad);
			navBtnTbl.add(fwdBtn).pad(pad);

			Table tutorialTable = new Table();
			// Inside this desktop branch isMobile() is false, so both paddings resolve to 0.
			add(tutorialTable).padTop(MentalRep.isMobile() ? 30 : 0).padLeft(MentalRep.isMobile() ? 20 : 0);
			VideoTutorialButtonUtils.addHeaderVideoTutorilalButton(CoachBucket.getMode(), tutorialTable);

			add(navBtnTbl);

			bckBtn.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					ModeScreen.MANAGER.goBack();
				}
			});

			fwdBtn.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					ModeScreen.MANAGER.goForward();
				}
			});
		} else {
			// On mobile, row() makes any later cell start a new row, and bckBtn and fwdBtn stay
			// null, so their getters return null.
			homeBtn = GraphicsUtils.createImageButton("home");
			pad = homeBtn.getWidth() * .4f;
			add(homeBtn).pad(pad).row();
		}

		if (MentalRep.isMobile()) {
			setTouchable(Touchable.enabled);
		}

		homeBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The screen is built inside the Processor handed to wrapWithLoading.
				MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
					@Override
					public void process() {
						if (!MentalRep.isMobile())
							new DesktopWelcomeScreen();

						if (MentalRep.isMobile())
							new MobileWelcomeScreen();
					}
				});
			}
		});
	}

	public ImageButton getForwardButton() {
		return fwdBtn;
	}

	public ImageButton getBackButton() {
		return bckBtn;
	}

	public Table getNavTable() {
		return navBtnTbl;
	}

	public float getPadAmount() {
		return pad;
	}

	public ImageButton getImageButton() {
		return homeBtn;
	}

	/**
	 * Returns the header itself.
	 */
	public Table getDropDownTable() {
		return this;
	}
}
