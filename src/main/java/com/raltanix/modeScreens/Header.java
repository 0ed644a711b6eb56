/*
 * A header table for mode screens. Its top row holds a button area (the home menu or the supplied
 * buttons), an info table, a nav table and a wrapping group of parameter actors. A full-width
 * notification bar sits below that row. Notifications swap a label in and out of that bar while
 * its color is tweened. The animated form fades in, holds for four seconds and fades back to the
 * default background. The header consumes touch-down events, and it publishes its home button and
 * back button through static or global fields shared with other screens.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.tables.HeaderHomeButton;
import com.raltanix.tutorial.VideoTutorialButtonUtils;
import com.raltanix.utils.Utils;

public class Header extends Table {
	
	/**
	 * The single label reused for every notification; it is moved into or out of bar instead of
	 * being recreated.
	 */
	private Label notification = ActorCreator.Label("",ActorCreator.Font.Regular_Bold);
	private HorizontalGroup parms;
	HeaderHomeButton hamburger;
	private Table bar;
	private Table infoTable;
	private Table navTable;
	private Table buttonTable;
	
	public Table getNavTable() {
		return navTable;
	}

	/**
	 * Static, so every header shares one back button; on mobile, each new header replaces it with
	 * a fresh one.
	 */
	public static ImageButton backButton;
	
	public Header() {
		this((Button[])null);
	}
	
	public Header(Button... buttons) {
		super();
		
		// The style is copied before changing its font color, so other labels using the original
		// style are not turned white.
		notification.setStyle(new Label.LabelStyle(notification.getStyle()));
		notification.getStyle().fontColor = Color.WHITE;
		
		parms = new HorizontalGroup();
		parms.space(10);
		
		hamburger = new HeaderHomeButton(CoachBucket.getStage(),CoachBucket.baseSkin, CoachBucket.iconsSkin);
		
		// Each constructed header publishes its home button globally, so the most recently built
		// header's menu is the one referenced there.
		CoachBucket.dropMenu = hamburger;
		
		bar = GraphicsUtils.createBar();
		
		infoTable = new Table();
		
		navTable = new Table();
		
		buttonTable = new Table(MentalRep.skin);

		// With no buttons, or an empty array, only the home button is shown, padded on mobile.
		// With buttons, each is added with padding, then a video tutorial button on desktop, then
		// the home button's nav table instead of the button itself.
		if(Utils.isNull(buttons) || buttons.length < 1) {
			
			buttonTable.add(hamburger).padTop(MentalRep.isMobile() ? 30 : 0).padLeft(MentalRep.isMobile() ? 20 : 0);
			
		}else {
			
			buttonTable.background("button-c");
			
			for(Button button : buttons)
				buttonTable.add(button).pad(10);
			
			if(!MentalRep.isMobile()) {

				Table t2 = new Table();

				buttonTable.add(t2).padTop(MentalRep.isMobile() ? 30 : 0).padLeft(MentalRep.isMobile() ? 20 : 0);
				
				VideoTutorialButtonUtils.addHeaderVideoTutorilalButton(CoachBucket.getMode(), t2);

				
			}
			
			buttonTable.add(hamburger.getNavTable());
		}
		
		// On mobile the back button is created hidden; screens are expected to show it through the
		// static field.
		if(MentalRep.isMobile()) {
			backButton = GraphicsUtils.createImageButton("go-back");
			buttonTable.add(backButton).top().left();
			backButton.setVisible(false);
		}
		
		add(buttonTable).pad(10).top().left();
		
		add(infoTable).align(Align.center);
		
		add(navTable).align(Align.center);
		
		add(parms).left().expandX().fillX().row();
		
		
		
		this.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
		
		// The bar spans every column created by the row above, so it stretches across the full
		// header width.
		add(bar).colspan(this.getColumns()).expand().growX().prefHeight(44);
		
		setTouchable(Touchable.enabled);
		
		// Returning true from touchDown claims the touch, so presses on the header do not reach
		// actors underneath it.
		addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				
				return true;
			}
		});
		
		parms.wrap(true);
	
	}

	
	public void clearParms() {
		parms.clear();
	}
	
	public void removeNotification() {
		setNotification(null,"");
		bar.addAction(getRemoveAction());
	}
	
	public void showNotification(Color textColor, Color backGroundColor, String text, boolean animation) {
		
		setNotification(textColor,text);
		
		if(!animation) {
			bar.addAction(getAddAction(backGroundColor));
		}else {
			showNotification(backGroundColor,text);
		}
		
	}

	public void showNotification(String textColor) {
		setNotification(null, textColor);
		showNotification(Color.GREEN);
	} 
	
	public void showNotification(Color col, String textColor) {
		setNotification(null, textColor);
		showNotification(col);
	} 
	
	public void setNotification(Color col, String textColor) {
		
		notification.setColor(Utils.isNull(col) ? Color.WHITE: col);
		
		notification.setText(textColor);
	} 
	
	/**
	 * Shows the text at once with no color tween or timed removal; it stays until another
	 * notification call clears the bar.
	 */
	public void setNotificationMotionless(String textColor, Color col) {
		
		
		
		notification.remove();
		
		bar.reset();
		
		notification.setColor(col);
		
		bar.add(notification).center();
		notification.setText(textColor);
	} 
	
	
	/**
	 * Clears the bar, then runs in sequence: tween to col over 0.3 s and add the label, wait 4 s,
	 * tween back to the default background and remove the label.
	 */
	public void showNotification(Color col) {
		
		notification.remove();
		
		bar.reset();
		
		Action act1 = getAddAction(col);
		
		Action remove = getRemoveAction();
		
		bar.addAction(Actions.sequence(act1,Actions.delay(4),remove));
		
	}
	
	private Action getRemoveAction() {
		return Actions.sequence(Actions.color(Settings.DEFAULT_BACKGROUND_COLOR,0.3f),fadeActorAction(false));
	}
	
	private Action getAddAction(Color color) {
		return Actions.sequence(Actions.color(color,0.3f),fadeActorAction(true));
	}

	/**
	 * The action adds or removes the label once and returns true, so it completes on its first
	 * frame and the enclosing sequence moves on.
	 */
	private Action fadeActorAction(boolean add) {
		return new Action() {

			@Override
			public boolean act(float delta) {
				if(add)
				bar.add(notification).center();
				else notification.remove();
				return true;
			}
			
		};
	}

	/**
	 * True when x plus the home button's width exceeds the viewport width; y does not take part.
	 */
	public boolean isMaxed(float x, float y) {
		return x + hamburger.getWidth() > Graphics.getViewportWidth();
	}

	public void addItem(Actor actor) {
		if(Utils.isNull(actor))return;
		parms.addActor(actor);
	}
	
	public void setHamburgerVisible(boolean isVisible) {
		hamburger.setVisible(isVisible);
	}


	public HorizontalGroup getParms() {
		return parms;
	}

	public HeaderHomeButton getDropDownMenu() {
		return hamburger;
	}

	public void setInfoButton(ImageButton infoButton) {
		removeInfoButton();
	}

	public Table getBar() {
		return bar;
	}
	
	public void removeInfoButton() {
		infoTable.clearChildren();
	}

	public ImageButton getBackButton() {
		return backButton;
	}

	public void setBackButton(ImageButton backButton) {
		Header.backButton = backButton;
	}
	
	public void removeBackButton() {
		backButton.remove();
	}


}
