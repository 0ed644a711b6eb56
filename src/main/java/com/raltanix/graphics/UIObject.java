/*
 * Draws one player figure as a scene2d Image on the field, with a main label inside it and three
 * short tag labels above it, each held in its own rotatable table added next to it in
 * Global.playerUI. Construction loads the figure, picks the offense or defense colour, attaches
 * drag, select and right-click menu listeners, then builds the tables and subscribes to camera
 * flips and coach text resets. setPosition takes field coordinates, converts them to graphic ones
 * and lays out the figure, tables and optional click region around that point, using text widths
 * that setTextTable caches, so setTextTable reruns after every text change. remove() undoes the
 * registrations made during construction and createClickRegion.
 */
package com.raltanix.graphics;

import static com.raltanix.utils.Utils.isNull;
import static com.raltanix.utils.Utils.nonNull;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.Loc;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.listenerPool.Listener;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.sudoLambda.Array2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.utils.Utils;

public class UIObject extends Image implements Disableable, UIObjectHolder {

	/**
	 * Shape codes for UIObject(int): SQUARE loads Loc.C's figure, and any other value loads
	 * Loc.QB1's.
	 */
	public static final int SQUARE = 0;
	public static final int CIRCLE = 1;

	/**
	 * Vertical placement factors: the Main pair scales the main table height in setPosition, and
	 * the Top pair scales the figure height to offset the tag tables; e.g. with h = 20, the tags
	 * sit 4 below the figure's base unflipped and 20 above it flipped.
	 */
	private static final float yMainNoFlip = 0.25f;
	private static final float yTopNoFlip = -0.2f;
	private static final float yMainFlip = 2f;
	private static final float yTopFlip = 1f;

	ClickListener passListener;
	/**
	 * Scratch vector reused by every setPosition call, so each conversion happens without a new
	 * allocation.
	 */
	private Vector2 vectorLocation = new Vector2();

	private boolean isDraggable;
	private boolean isMenu;
	/**
	 * Set once from the NumberSystem in intializer (stays 0 when none is given) and shown as main
	 * text when numbers are drawn.
	 */
	private int number;
	/**
	 * Called on each right click, so every click builds its menu anew; null turns the menu off.
	 */
	private Supplier2<MenuList<MenuItem>> menuSupplier;

	private Array2<EventListener> retainedListeners = new Array2<>();
	private boolean isDisabled;

	private Alignment alignment;
	private Color selectedColor;
	private Color baseColor;
	/**
	 * Built lazily from baseColor and cached, so later baseColor changes do not reach it until
	 * resetDisabledColor is called.
	 */
	private Color disabledColor;
	private boolean isSelected;
	private boolean autoSetColor;

	private ActivePlayer activePlayer;
	private AssignmentDrawer drawer;
	private boolean drawAssignment;

	private volatile Label.LabelStyle styleMain;
	private volatile Label.LabelStyle styleTop;

	private volatile Table textTable;
	private volatile Table rightTable;
	private volatile Table leftTable;
	private volatile Table centerTable;

	private volatile Label mainTextLabel;
	private volatile Label rightTextLabel;
	private volatile Label leftTextLabel;
	private volatile Label centerTextLabel;

	/**
	 * Glyph layouts measured by setTextTable and read by setPosition to centre text; they are null
	 * until setTextTable first runs.
	 */
	private volatile GlyphLayout mainLayout;

	private volatile GlyphLayout centerLayout;
	private Listener<UIObject> textListener;
	private Listener<UIObject> flipListener;

	private Loc position;

	/**
	 * Keeps intializer to one run, since construction adds actors and registers listeners that a
	 * second run would duplicate.
	 */
	private boolean isIntialized = false;
	private boolean drawText;
	/**
	 * Current placement factors, picked from the constants at construction and again by the flip
	 * listener.
	 */
	float yMainCoef;
	float yTopCoef;

	/**
	 * Optional image from createClickRegion that catches input around the figure; it is touchable
	 * only while the snap listener reports true or setDisabled copies the figure's state to it.
	 */
	private Image clickRegion;
	private Consumer2<Boolean> snapListener;

	/**
	 * Builds a bare Image with no tables, layouts or listeners; setPosition, setZIndex and
	 * setVisible need them, so intializer must run before those calls.
	 */
	public UIObject() {
		super();
	}

	public UIObject(int shape) {
		this();
		// The chosen Loc also becomes the position, so its side decides the base colour.
		construction((shape == SQUARE) ? Loc.C : Loc.QB1);
	}

	public UIObject(Loc position, NumberSystem numberSystem) {
		this();
		intializer(position, numberSystem);
	}

	/**
	 * Only the first call has any effect; later calls with another position are ignored. The
	 * number comes from numberSystem by the position's type.
	 */
	public void intializer(Loc position, NumberSystem numberSystem) {
		if (!isIntialized) {
			construction(position);
			if (numberSystem != null) {
				setNumber(numberSystem.addNumber(position.getType()));
			}
			isIntialized = true;
		}
	}

	/**
	 * Needs construction first, since it reads position. The region is a full player radius
	 * square, twice the figure's half-radius size, and setPosition offsets it by a quarter of its
	 * size so both share a centre.
	 */
	public void createClickRegion() {
		clickRegion = new Image();
		Drawable drawable = new TextureRegionDrawable(Helper.getFigure(position));
		clickRegion.setDrawable(drawable);
		// Alpha 0 keeps the region invisible while it still takes input once touchable.
		setClickRegionDebugMode(false);
		clickRegion.setScaling(Scaling.stretch);
		clickRegion.setAlign(Align.center);
		clickRegion.setName(position.getShortName());
		clickRegion.setSize(Global.graphics.getPlayerRadius(false), Global.graphics.getPlayerRadius(false));
		Global.playerUI.addActor(clickRegion);
		clickRegion.setZIndex(super.getZIndex() + 1);
		// Starts untouchable; only the snap listener below or setDisabled changes this.
		clickRegion.setTouchable(Touchable.disabled);
		Manager.addSnapListener(snapListener = new Consumer2<Boolean>() {
			@Override
			public void accept(Boolean isSnap) {
				if (isSnap) {
					clickRegion.setTouchable(Touchable.enabled);
				} else {
					clickRegion.setTouchable(Touchable.disabled);
				}
			}
		});
	}

	/**
	 * Order matters: position is stored before createTextTable because its setText call reads it,
	 * and the figure is added to playerUI before its tables so they come after it in the stage
	 * order.
	 */
	private void construction(Loc position) {
		setShape(position);

		isDraggable = true;
		isMenu = true;
		autoSetColor = true;
		setDragListener();
		setRightClick();
		setLeftClick();

		this.position = position;

		if (this.position.getSide().isOffense()) {
			this.baseColor = Settings.offensive_Player_Color;
		} else {
			this.baseColor = Settings.defensive_Player_Color;
		}

		this.selectedColor = Settings.selected_Player_Color;

		super.setColor(baseColor);

		Global.playerUI.addActor(this);

		// After this, mainLayout and centerLayout exist, which setPosition requires.
		createTextTable();
		Global.playerUI.addActor(textTable);

		Global.playerUI.addActor(centerTable);
		Global.playerUI.addActor(rightTable);
		Global.playerUI.addActor(leftTable);
		if (!Global.camera.isFlipped()) {
			yMainCoef = yMainNoFlip;
			yTopCoef = yTopNoFlip;
		} else {
			yMainCoef = yMainFlip;
			yTopCoef = yTopFlip;
		}
	}

	/**
	 * A null position falls back to B1's figure and an empty name. The size is half the player
	 * radius and alignment is bottom-left, which is why setPosition shifts back by half the width.
	 */
	private void setShape(Loc position) {

		Drawable drawable = new TextureRegionDrawable(Helper.getFigure((isNull(position)) ? Loc.B1 : position));
		super.setDrawable(drawable);
		super.setScaling(Scaling.stretch);
		super.setAlign(Align.bottomLeft);
		super.setName((isNull(position)) ? "" : position.getShortName());
		super.setSize(Global.graphics.getPlayerRadius(false) / 2, Global.graphics.getPlayerRadius(false) / 2);

	}

	/**
	 * Creates the four label/table pairs, then subscribes to coach text resets and camera flips;
	 * the listeners stay registered until remove().
	 */
	private void createTextTable() {
		textTable = new Table();
		rightTable = new Table();
		leftTable = new Table();
		centerTable = new Table();

		textTable.setTransform(true);
		rightTable.setTransform(true);
		leftTable.setTransform(true);
		centerTable.setTransform(true);

		// The main label uses its own style; the three tag labels are all built on the one
		// styleTop object.
		styleMain = new Label.LabelStyle(ActorCreator.font_Player_Main, ActorCreator.font_Player_Main.getColor());
		styleTop = new Label.LabelStyle(ActorCreator.font_Player_Top, ActorCreator.font_Player_Top.getColor());

		mainTextLabel = new Label("", styleMain);
		mainTextLabel.setFontScale(0.0019f);

		rightTextLabel = new Label("", styleTop);
		rightTextLabel.setFontScale(0.002f);

		leftTextLabel = new Label("", styleTop);
		leftTextLabel.setFontScale(0.002f);

		centerTextLabel = new Label("", styleTop);
		centerTextLabel.setFontScale(0.002f);

		// May leave the main text untouched when neither draw setting is on, so the final
		// setTextTable below is what ensures the layouts are built.
		setText();

		// Reset requests pass "" so setMainText swaps in the default name or number.
		CoachBucket.addTextListener(textListener = new Listener<UIObject>(this) {
			@Override
			public void process() {
				setMainText("");
			}
		});

		// Re-rotates each table to the camera and picks the placement factors again; positions are
		// not recomputed here, so new factors take effect on the next setPosition call.
		Global.camera.addFlipListener(flipListener = new Listener<UIObject>(this) {
			@Override
			public void process() {
				textTable.setRotation(Global.camera.getCameraRotation());
				rightTable.setRotation(Global.camera.getCameraRotation());
				leftTable.setRotation(Global.camera.getCameraRotation());
				centerTable.setRotation(Global.camera.getCameraRotation());
				if (!Global.camera.isFlipped()) {
					yMainCoef = yMainNoFlip;
					yTopCoef = yTopNoFlip;
				} else {
					yMainCoef = yMainFlip;
					yTopCoef = yTopFlip;
				}
				setText();
			}
		});
		setTextTable();
	}

	/**
	 * A player name wins over a number when both settings are on; the Ball never gets main text
	 * here. A missing player yields "", which setMainText turns into the positional name.
	 */
	public void setText() {
		if (position != null) {
			if (Settings.draw_Player_Position_Name && !position.equals(Loc.Ball)) {
				ActivePlayer p = Global.manager.postSnapMng.getPlayer(position);
				setMainText(nonNull(p) ? p.getHumanName() : "");
			} else if (Settings.draw_Player_Numbers && !position.equals(Loc.Ball)) {
				setMainText(getNumberString());
			}
		}
	}

	/**
	 * Rebuilds each table from scratch: clear, re-add its label, pack to the label size, and put
	 * origins at centres so rotation pivots on the middle. Any exception is logged and the
	 * remaining steps are skipped.
	 */
	private void setTextTable() {

		try {
			textTable.clear();
			rightTable.clear();
			leftTable.clear();
			centerTable.clear();
			// Layouts are reused rather than reallocated on each text change; setPosition reads
			// their widths to centre the text.
			if (isNull(mainLayout))
				mainLayout = new GlyphLayout(ActorCreator.font_Player_Main, mainTextLabel.getText());
			else
				mainLayout.setText(ActorCreator.font_Player_Main, mainTextLabel.getText());

			if (isNull(centerLayout))
				centerLayout = new GlyphLayout(ActorCreator.font_Player_Top, centerTextLabel.getText());
			else
				centerLayout.setText(ActorCreator.font_Player_Top, centerTextLabel.getText());

			leftTable.add(leftTextLabel);
			centerTable.add(centerTextLabel);
			rightTable.add(rightTextLabel);
			textTable.add(mainTextLabel);
			leftTextLabel.setOrigin((leftTextLabel.getWidth() / 2), leftTextLabel.getHeight() / 2);
			centerTextLabel.setOrigin((centerTextLabel.getWidth() / 2), centerTextLabel.getHeight() / 2);
			rightTextLabel.setOrigin((rightTextLabel.getWidth() / 2), rightTextLabel.getHeight() / 2);
			mainTextLabel.setOrigin((mainTextLabel.getWidth() / 2), mainTextLabel.getHeight() / 2);

			leftTable.pack();
			leftTable.setOrigin((leftTable.getWidth() / 2), leftTable.getHeight() / 2);

			centerTable.pack();
			centerTable.setOrigin((centerTable.getWidth() / 2), centerTable.getHeight() / 2);

			rightTable.pack();
			rightTable.setOrigin((rightTable.getWidth() / 2), rightTable.getHeight() / 2);

			textTable.pack();
			textTable.setOrigin((textTable.getWidth() / 2), textTable.getHeight() / 2);

			// Tables rotate with the camera so text stays upright when the view turns.
			rightTable.setRotation(Global.camera.getCameraRotation());
			leftTable.setRotation(Global.camera.getCameraRotation());
			centerTable.setRotation(Global.camera.getCameraRotation());
			textTable.setRotation(Global.camera.getCameraRotation());
		} catch (Exception ex) {
			MentalRep.log(ex);
		}
	}

	/**
	 * Tables go one above the given index and labels two above; the shape's own move runs before
	 * the tables so it cannot end up above them.
	 */
	public boolean setZIndex(int zIndex) {
		boolean changed = false;
		mainTextLabel.setZIndex(zIndex + 2);
		rightTextLabel.setZIndex(zIndex + 2);
		leftTextLabel.setZIndex(zIndex + 2);
		centerTextLabel.setZIndex(zIndex + 2);

		// The shape is placed before its tables: placed after them, its own move could shift
		// them below it. Only the shape's own reorder may fail with an index error, which is
		// ignored; the text indices set below are kept regardless.
		try {
			changed = super.setZIndex(zIndex);
		} catch (IndexOutOfBoundsException ioobe) {
		}

		textTable.setZIndex(zIndex + 1);
		rightTable.setZIndex(zIndex + 1);
		leftTable.setZIndex(zIndex + 1);
		centerTable.setZIndex(zIndex + 1);

		if (!Utils.equals(position, Loc.Ball)) {
			// Sets the main text to its current value, which keeps non-empty text, turns empty
			// text into the default and rebuilds the tables.
			setMainText(getMainText());
		}
		return changed;
	}

	public String getNumberString() {
		return Integer.toString(number);
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	/**
	 * Square sizing; setPosition assumes equal width and height.
	 */
	public void setSize(float size) {
		super.setSize(size, size);
	}

	public boolean isAutoSetColor() {
		return autoSetColor;
	}

	public void setAutoSetColor(boolean autoSetColor) {
		this.autoSetColor = autoSetColor;
	}

	public void setPosition(Vector2 vect) {
		setPosition(vect.x, vect.y);
	}

	/**
	 * Acts only on a real change; with autoSetColor off the colour is left to the caller.
	 */
	public void setSelected(boolean isSelected) {
		if (this.isSelected != isSelected) {
			this.isSelected = isSelected;
			if (autoSetColor) {
				if (this.isSelected)
					super.setColor(selectedColor);
				else
					super.setColor(baseColor);
			}
		}
	}

	@Override
	public void setVisible(boolean visible) {
		setDrawText(visible);
		super.setVisible(visible);
	}

	public boolean isSelected() {
		return isSelected;
	}

	@Override
	public void setPosition(float inX, float inY) {

		float h = super.getHeight() * super.getScaleY();
		float w = super.getWidth() * super.getScaleX(); // assume height and width are the same
		this.vectorLocation.set(inX, inY);

		// Converts in place, writing the graphic coordinates back into vectorLocation.
		Global.graphics.fieldToGraphic(vectorLocation, vectorLocation);

		inX = this.vectorLocation.x;
		inY = this.vectorLocation.y;

		inX = inX - (w * 0.5f); // graphics allign at lower left -- correcting for that. should be center
		inY = inY - (w * 0.5f);

		float textX = (1.1F * w - centerLayout.width) / 2;

		rightTable.setPosition(inX + (2.2f * textX), inY + (yTopCoef * h));
		leftTable.setPosition(inX + (-0.2f * textX), inY + (yTopCoef * h));
		centerTable.setPosition(inX + (textX), inY + (yTopCoef * h));

		// Main text is centred horizontally on the figure, e.g. w 20 and layout width 8 give textX
		// 6.
		textX = (w - mainLayout.width) / 2;
		float textY = (h - (textTable.getHeight() * yMainCoef)) / 2;
		textTable.setPosition(inX + textX, inY + textY);
		super.setPosition(inX, inY);
		if (nonNull(clickRegion)) {
			// With radius 40, the figure (20 wide) sits at inX and the region (40 wide) at inX -
			// 10, so both centre on inX + 10.
			clickRegion.setPosition(inX - (clickRegion.getWidth() / 4), inY - (clickRegion.getHeight() / 4));
		}

	}
	/*
	 * MENU AREA
	 */

	public void setRightClickMenu(Supplier2<MenuList<MenuItem>> menuSupplier) {
		// Read on each right click; null leaves right click without a menu.
		this.menuSupplier = menuSupplier;
	}

	/**
	 * The second listener overrides touchDown without the button filter, so every button reaches
	 * it: left toggles selection and others only select. Returning true claims the touch, so the
	 * stage routes that pointer's later events to it.
	 */
	private void setLeftClick() {
		super.addListener(new ClickListener(Input.Buttons.LEFT) {
			@Override
			public void clicked(InputEvent event, float x, float y) {

			}
		});
		super.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (!isDisabled()) {
					if (button == Input.Buttons.LEFT) {
						setSelected(!isSelected());
					} else {
						setSelected(true);
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * clicked fires on a right press and release over the figure; the menu appears only when
	 * enabled, the menu flag is on and a supplier exists.
	 */
	private void setRightClick() {
		super.addListener(new ClickListener(Input.Buttons.RIGHT) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!isDisabled() && isMenu() && nonNull(menuSupplier)) {
					showMenu(menuSupplier.get());
				}
			}
		});
	}

	@Override
	public void setColor(Color color) {
		super.setColor(color);
	}

	public void setTouchable(Touchable touchable) {
		super.setTouchable(touchable);
	}

	/**
	 * Shows the menu below the figure, then adds an Action that repositions it each frame and ends
	 * once the menu has no parent. E.g. figure at UI (300,200), menu 100 by 50: shown at
	 * (300,150), then moved to (260,180).
	 */
	public void showMenu(MenuList<?> menu) {
		getUICoordinatePosition(tempMenuVector2);
		menu.show(tempMenuVector2.x, tempMenuVector2.y-menu.getHeight(), Global.ui);
		addAction(new Action() {
			@Override
			public boolean act(float delta) {
				getUICoordinatePosition(tempMenuVector2);
				menu.setPosition((tempMenuVector2.x - (menu.getWidth()*0.4F)), tempMenuVector2.y - menu.getHeight()+30);
				return isNull(menu.getParent());
			}
		});

	}
	/**
	 * Shared scratch vectors; showMenu always passes tempMenuVector2, so each call overwrites the
	 * last result.
	 */
	Vector3 tempMenuVector3 = new Vector3();
	Vector2 tempMenuVector2 = new Vector2();
	/**
	 * Chains field-stage graphic position, then screen coordinates, then the UI camera's
	 * unproject, giving a point in the UI stage that the menu can use.
	 */
	private Vector2 getUICoordinatePosition(Vector2 myvector) {

		Vector3 new_Vector3 = tempMenuVector3.set(getScreenPosition(myvector), 0);
		new_Vector3 = Global.ui.getCamera().unproject(new_Vector3);
		myvector.set(new_Vector3.x, new_Vector3.y);

		return myvector;
	}

	public Vector2 getScreenPosition(Vector2 vect) {
		return Global.fieldUI.stageToScreenCoordinates(getGraphicPosition(vect));
	}

	/**
	 * Subtracts half the size from the stored corner, e.g. actor at (100,100), size 20, gives
	 * (90,90).
	 */
	public Vector2 getGraphicPosition(Vector2 vect) {
		return vect.set(getX() - getWidth() / 2, getY() - getHeight() / 2);
	}

	/**
	 * Adding the full size back gives stored corner plus half the size, the figure's centre, e.g.
	 * 100 + 10 = 110, which graphToFeild turns back into field coordinates.
	 */
	public Vector2 getFeildPosition(Vector2 vect) {

		vect = getGraphicPosition(vect);
		vect.x += getWidth();
		vect.y += getHeight();

		return Global.graphics.graphToFeild(vect, false);
	}

	public Supplier2<MenuList<MenuItem>> getRightClickMenu() {
		return menuSupplier;
	}

	/**
	 * Moves by the drag point's offset from the figure centre, so the centre follows the pointer;
	 * only pointer 0 drags.
	 */
	private void setDragListener() {
		final UIObject actor = this;
		DragListener dragListener = new DragListener() {
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (isDraggable && actor.isTouchable() && actor.isVisible() & pointer == 0) {
					actor.moveBy(x - actor.getWidth() / 2, y - actor.getHeight() / 2);
				}
			}
		};
		super.addListener(dragListener);
	}

	public boolean isDraggable() {
		return isDraggable;
	}

	public void setDraggable(boolean isDraggable) {
		this.isDraggable = isDraggable;
	}

	public boolean isMenu() {
		return isMenu;
	}

	public void setIsMenu(boolean isMenu) {
		this.isMenu = isMenu;
	}

	public ActivePlayer getActivePlayer() {
		return activePlayer;
	}

	/**
	 * Removes the old drawer's shape before replacing it; the new drawer is not shown until
	 * setDrawAssignment(true) is called.
	 */
	public void setActivePlayer(ActivePlayer activePlayer) {
		this.activePlayer = activePlayer;
		if (this.drawer != null)
			this.drawer.removeShapeDrawer();
		drawer = new AssignmentDrawer(activePlayer);
		drawer.setColor(this.baseColor);
	}

	/**
	 * Uses the alignment field first, then an Alignment user object, else "".
	 */
	public String getPositionalName() {
		return nonNull(alignment) ? alignment.getHumanName()
				: (this.getUserObject() instanceof Alignment) ? ((Alignment) this.getUserObject()).getHumanName() : "";
	}

	public Alignment getAlignment() {
		return alignment;
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	public Color getBaseColor() {
		return baseColor;
	}

	/**
	 * Neither recolours the figure nor resets the cached disabled colour; it applies on the next
	 * selection or enable change.
	 */
	public void setBaseColor(Color baseColor) {
		this.baseColor = baseColor;
	}

	public Color getSelectedColor() {
		return selectedColor;
	}

	public void setSelectedColor(Color selectedColor) {
		this.selectedColor = selectedColor;
	}

	/**
	 * Copy of baseColor at alpha 0.4.
	 */
	public Color getDisabledColor() {
		if (Utils.isNull(disabledColor)) {
			disabledColor = new Color(this.baseColor);
			disabledColor.a = .4f;
		}
		return disabledColor;
	}

	public void resetDisabledColor() {
		disabledColor = null;
	}

	public boolean addListener(EventListener listener) {
		return super.addListener(listener);
	}

	/**
	 * Re-enabling restores the selected or base colour whatever autoSetColor says. The click
	 * region takes the figure's touchability, which holds until the next snap notification.
	 */
	@Override
	public void setDisabled(boolean disabled) {
		isDisabled = disabled;
		if (disabled == true) {
			setColor(getDisabledColor());
			super.setTouchable(Touchable.disabled);
		} else {
			super.setTouchable(Touchable.enabled);
			if (isSelected()) {
				setColor(getSelectedColor());
			} else {
				setColor(this.baseColor);
			}
		}
		if (nonNull(clickRegion)) {
			clickRegion.setTouchable(super.getTouchable());
		}
	}

	@Override
	public boolean isDisabled() {
		return isDisabled;
	}

	/**
	 * Detaches the labels, listeners, drawer, click region and the player's back-link before
	 * leaving the stage.
	 */
	@Override
	public boolean remove() {
		mainTextLabel.remove();
		rightTextLabel.remove();
		leftTextLabel.remove();
		centerTextLabel.remove();
		Global.camera.removeFlipListener(flipListener);
		CoachBucket.removeTextListener(textListener);

		setAlignment(null);
		if (drawer != null)
			this.drawer.removeShapeDrawer();
		if (activePlayer != null)
			activePlayer.setUiObject(null);
		if (nonNull(clickRegion)) {
			clickRegion.remove();
		}
		Manager.removeSnapListener(snapListener);
		return super.remove();
	}

	public AssignmentDrawer getAssignmentDrawer() {
		return drawer;
	}

	public boolean isDrawAssignment() {
		return drawAssignment;
	}

	/**
	 * Without a drawer only the flag changes.
	 */
	public void setDrawAssignment(boolean drawAssignment) {
		this.drawAssignment = drawAssignment;
		if (this.isDrawAssignment()) {
			if (this.drawer != null)
				this.drawer.addShapeDrawer();
		} else {
			if (this.drawer != null)
				this.drawer.removeShapeDrawer();
		}
	}

	/**
	 * Each setter rebuilds the tables, so this runs setTextTable four times.
	 */
	public void setText(String left, String center, String right, String main) {
		setLeftText(left);
		setCenterText(center);
		setRightText(right);
		setMainText(main);
	}

	public void setTextColor(Color left, Color center, Color right, Color main) {
		setLeftTextColor(left);
		setCenterTextColor(center);
		setRightTextColor(right);
		setMainTextColor(main);
	}

	public Color getMainTextColor() {
		return mainTextLabel.getStyle().fontColor;
	}

	public Color getRightTextColor() {
		return rightTextLabel.getStyle().fontColor;
	}

	public Color getLeftTextColor() {
		return leftTextLabel.getStyle().fontColor;
	}

	public Color getCenterTextColor() {
		return centerTextLabel.getStyle().fontColor;
	}

	/**
	 * Changes the style object in place. The three tag labels share styleTop as built, so setting
	 * one tag colour changes all three, and in setTextColor the right colour is applied last.
	 */
	public void setMainTextColor(Color fontColor) {
		mainTextLabel.getStyle().fontColor = fontColor;
	}

	public void setRightTextColor(Color fontColor) {
		rightTextLabel.getStyle().fontColor = fontColor;
	}

	public void setLeftTextColor(Color fontColor) {
		leftTextLabel.getStyle().fontColor = fontColor;
	}

	public void setCenterTextColor(Color fontColor) {
		centerTextLabel.getStyle().fontColor = fontColor;
	}

	public String getMainText() {
		return mainTextLabel.getText().toString();
	}

	public String getRightText() {
		return rightTextLabel.getText().toString();
	}

	public String getLeftText() {
		return leftTextLabel.getText().toString();
	}

	public String getCenterText() {
		return centerTextLabel.getText().toString();
	}

	public Label getMainTextLabel() {
		return mainTextLabel;
	}

	public Label getLRightTextLabel() {
		return rightTextLabel;
	}

	public Label getLeftTextLabel() {
		return leftTextLabel;
	}

	public Label getCenterTextLabel() {
		return centerTextLabel;
	}

	/**
	 * Text must be non-null. Empty text becomes the positional name or, for non-Ball players, the
	 * number; with both settings off it stays empty. Other text is cut to three characters, e.g.
	 * "Jackson" to "Jac".
	 */
	public void setMainText(String text) {
		if (text.isEmpty()) {
			if (Settings.draw_Player_Position_Name) {
				text = getPositionalName();
			} else if (Settings.draw_Player_Numbers && !Utils.equals(position, Loc.Ball)) {
				text = Integer.toString(getNumber());
			}
		} else {
			text = text.substring(0, Math.min(3, text.length()));
		}
		mainTextLabel.setText(text);
		setTextTable();
	}

	/**
	 * Tags keep at most two characters, e.g. "QB3" becomes "QB".
	 */
	public void setRightText(String text) {
		if (!text.isEmpty()) {
			text = text.substring(0, Math.min(2, text.length()));
		}
		rightTextLabel.setText(text);
		setTextTable();
	}

	public void setLeftText(String text) {
		if (!text.isEmpty()) {
			text = text.substring(0, Math.min(2, text.length()));
		}
		leftTextLabel.setText(text);
		setTextTable();
	}

	public void setCenterText(String text) {
		if (!text.isEmpty()) {
			text = text.substring(0, Math.min(2, text.length()));
		}
		centerTextLabel.setText(text);
		setTextTable();
	}

	/**
	 * setTextTable clears the old label out of its table and adds the new one.
	 */
	public void setMainTextLabel(Label mainTextLabel) {
		this.mainTextLabel = mainTextLabel;
		setTextTable();
	}

	public void setRightTextLabel(Label rightTextLabel) {
		this.rightTextLabel = rightTextLabel;
		setTextTable();
	}

	public void setLeftTextLabel(Label leftTextLabel) {
		this.leftTextLabel = leftTextLabel;
		setTextTable();
	}

	public void setCenterTextLabel(Label centerTextLabel) {
		this.centerTextLabel = centerTextLabel;
		setTextTable();
	}

	public void addClickRegionListener(EventListener listener) {
		if (nonNull(clickRegion))
			clickRegion.addListener(listener);
	}

	/**
	 * Green, opaque in debug mode and fully transparent otherwise.
	 */
	public void setClickRegionDebugMode(boolean debugMode) {
		if (nonNull(clickRegion))
			clickRegion.setColor(0, 1, 0, ((debugMode) ? 1 : 0));
	}

	public boolean isDrawText() {
		return drawText;
	}

	/**
	 * Needs the tables from construction; calling it, or setVisible, before then fails.
	 */
	public void setDrawText(boolean drawText) {
		this.drawText = drawText;
		textTable.setVisible(drawText);
		rightTable.setVisible(drawText);
		leftTable.setVisible(drawText);
		centerTable.setVisible(drawText);
	}

	@Override
	public UIObject getUiObject() {
		return this;
	}

	/**
	 * Refreshes text and reloads the figure, which also resets size and name; base colour and
	 * number stay as they were.
	 */
	public void setPosition(Loc position) {
		this.position = position;
		setText();

		setShape(position);
	}

	/**
	 * Sends a synthetic touchDown with the given button to this actor's listeners; the
	 * setLeftClick listener toggles selection for LEFT and selects for other buttons.
	 */
	public void fireClickEvent(int type) {
		InputEvent evt = new InputEvent();
		evt.setButton(type);
		evt.setType(InputEvent.Type.touchDown);
		this.fire(evt);
	}
}
