package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/**
 * Pop-up menu shown on a stage. It shows one button per item; picking a button fires a
 * {@link MenuListEvent}, and a {@link MenuItem} then runs its action, or opens its sub menu when
 * pointed at. A menu without items can hold any actors added to it. A click anywhere outside the
 * open menus closes the menu unless that is switched off.
 * <p>Subclasses may lay out the buttons themselves in {@link #updateContents()}; they keep one
 * button per item in {@link #buttons}, in the order of {@link #items}.
 */
public class MenuList<T> extends Table {

	/** The look of a menu list. */
	public static class MenuListStyle {
		public Drawable background;
		public TextButton.TextButtonStyle textButtonStyle;
		/** The style of the shortcut labels. */
		public Label.LabelStyle labelStyle;
	}

	protected MenuListStyle style;
	protected final Array<T> items = new Array<T>();
	protected final Array<Button> buttons = new Array<Button>();
	/** Shortcut texts shown beside the items with the same index. */
	protected final Array<String> shortcuts = new Array<String>();
	protected final Vector2 tmp = new Vector2();
	/**
	 * -1 while nothing has been picked; select() sets it together with selectedItem.
	 */
	protected int selectedIndex = -1;
	protected Object selectedItem;
	/** The item whose sub menu was opened last. */
	protected MenuItem openedMenuItem;
	protected MenuList<MenuItem> openedSubMenu;

	private MenuList<?> parentMenu;
	/**
	 * contentsChanged is set by addItem and clearItems so the rebuild waits until the next show.
	 */
	private boolean closeOnScreenClick = true, isOverChild, contentsChanged;

	private final InputListener screenClickListener = new InputListener() {
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// This is a capture listener on the stage, so it sees every touch before its target;
			// returning false lets the touch go on to the target.
			if (closeOnScreenClick && !isOverChild && !isInMenu(event.getTarget()))
				hide();
			return false;
		}
	};

	public MenuList() {
		style = ActorCreator.menuList_Regular;
		setBackground(style.background);
	}

	@SafeVarargs
	public MenuList(T... items) {
		this();
		setItems(items);
	}

	/** A sub menu of the parent, with its style; hiding all hides the parent too. */
	public MenuList(MenuList<?> parent) {
		this();
		parentMenu = parent;
		style = parent.style;
		// this() set the background of the default style, so it is set again from the parent's
		// style.
		setBackground(style.background);
	}

	//////////////////////////////////////////////////
	// Items

	public Array<T> getItems() {
		return items;
	}

	/** Replaces the items and lays the menu out at once, so its size is known before it is shown. */
	@SafeVarargs
	public final void setItems(T... newItems) {
		items.clear();
		items.addAll(newItems);
		// Cleared before the rebuild, so show() does not lay the same items out a second time.
		contentsChanged = false;
		updateContents();
	}

	/** The buttons are laid out again when the menu is next shown. */
	public void addItem(T item) {
		items.add(item);
		contentsChanged = true;
	}

	public void clearItems() {
		items.clear();
		contentsChanged = true;
	}

	/**
	 * Rebuilds one button per item, one item per row, and sizes the menu to them.
	 */
	public void updateContents() {
		// The open sub menu belongs to a button that is about to be replaced, so it is closed
		// first.
		hideSubMenu();
		clearChildren();
		buttons.clear();
		for (int i = 0; i < items.size; i++) {
			// Index and item are bound into the listeners of this build; a later rebuild makes new
			// listeners.
			final int index = i;
			final T item = items.get(i);
			final TextButton button = new TextButton(String.valueOf(item), style.textButtonStyle);
			button.getLabel().setAlignment(Align.left);
			button.getLabelCell().growX().pad(5, 10, 5, 10);
			// shortcuts may be shorter than items or hold nulls; without a labelStyle no shortcut
			// is shown.
			if (i < shortcuts.size && shortcuts.get(i) != null && style.labelStyle != null)
				button.add(new Label(shortcuts.get(i), style.labelStyle)).padLeft(5);
			if (item instanceof MenuItem) {
				MenuItem menuItem = (MenuItem) item;
				menuItem.setMenuList(this);
				menuItem.setButtonReference(button);
				if (menuItem.isSubMenuContainer())
					button.add(new Image(GraphicsUtils.createDrawable("play-button", 10, 10, Color.BLACK))).pad(5, 10, 5, 3);
			}
			// A click toggles the TextButton, and that change event is what calls select.
			button.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					select(index, item, button);
				}
			});
			// Entering any MenuItem row calls openSubMenu, which also closes a sub menu left open
			// by another row.
			button.addListener(new ClickListener() {
				@Override
				public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
					if (item instanceof MenuItem)
						openSubMenu((MenuItem) item, button);
				}
			});
			add(button).growX().row();
			buttons.add(button);
		}
		// Packing gives the menu its size, which show() needs to keep it inside the stage.
		pack();
	}

	/**
	 * Fires the selection; a MenuItem without sub menu then runs its action and closes the menus
	 * if it asks to. The button is unchecked again without firing, so it acts as a push button.
	 */
	private void select(int index, T item, Button button) {
		selectedIndex = index;
		selectedItem = item;
		fire(new MenuListEvent());
		if (item instanceof MenuItem && !((MenuItem) item).isSubMenuContainer()) {
			MenuItem menuItem = (MenuItem) item;
			menuItem.action();
			if (menuItem.isCloseMenuOnClick())
				hideAll();
		}
		// Unchecking with programmatic change events off keeps the ChangeListener from calling
		// select a second time.
		button.setProgrammaticChangeEvents(false);
		button.setChecked(false);
		button.setProgrammaticChangeEvents(true);
	}

	/**
	 * Opens the sub menu of the item beside the row, on the right, or on the left where the right
	 * has no room; any other open sub menu closes.
	 */
	private void openSubMenu(MenuItem menuItem, Actor row) {
		// Moving the pointer within the row of the open sub menu keeps it instead of rebuilding
		// it.
		if (menuItem == openedMenuItem && isSubMenuOpen())
			return;
		openedMenuItem = menuItem;
		hideSubMenu();
		if (!menuItem.isSubMenuContainer() || getStage() == null)
			return;
		// The sub menu's parent is this menu, so hideAll from a sub menu item closes the whole
		// chain.
		setOpenedSubMenu(new MenuList<MenuItem>(this));
		openedSubMenu.setItems(menuItem.getSubMenuItems());
		// The row's top edge in stage coordinates is the y of its local point (0, height).
		float top = row.localToStageCoordinates(tmp.set(0, row.getHeight())).y;
		// With the menu at x 600, width 200, a sub menu of width 150 and a stage 900 wide, 950
		// exceeds 900, so the sub menu opens at 450; otherwise at 800.
		float x = getX() + getWidth() + openedSubMenu.getWidth() > getStage().getWidth() ? getX() - openedSubMenu.getWidth() : getX() + getWidth();
		openedSubMenu.show(x, top, getStage());
	}

	//////////////////////////////////////////////////
	// Checked items, as moved by the keyboard

	/** Checks or unchecks the item's button without firing it; checking unchecks the others. */
	public void setChecked(int index, boolean checked) {
		if (index < 0 || index >= buttons.size)
			return;
		if (checked)
			uncheckAll();
		setButtonChecked(buttons.get(index), checked);
	}

	public void uncheckAll() {
		for (Button button : buttons)
			setButtonChecked(button, false);
	}

	private static void setButtonChecked(Button button, boolean checked) {
		button.setProgrammaticChangeEvents(false);
		button.setChecked(checked);
		button.setProgrammaticChangeEvents(true);
	}

	/**
	 * @return the item whose button is checked, or null
	 */
	public T getChecked() {
		// Both sizes bound the loop, since items can change before the buttons are rebuilt.
		for (int i = 0; i < buttons.size && i < items.size; i++) {
			if (buttons.get(i).isChecked())
				return items.get(i);
		}
		return null;
	}

	//////////////////////////////////////////////////
	// Showing and hiding

	/** Shows the menu below the actor, or above it where there is no room below. */
	public void show(Actor source) {
		refreshContents();
		Vector2 position = source.localToStageCoordinates(tmp.set(0, 0));
		// Source at y 40 and 30 high, menu 100 high: 40 - 100 < 0, so the top is 170 and the menu
		// sits right above the source; otherwise the top is the source's bottom edge.
		float top = position.y - getHeight() < 0 ? position.y + source.getHeight() + getHeight() : position.y;
		show(position.x, top, source.getStage());
	}

	public void show(Vector2 topLeft, Stage stage) {
		show(topLeft.x, topLeft.y, stage);
	}

	/**
	 * Shows the menu with its top left corner at the stage coordinates, kept inside the stage, on
	 * top of the other actors.
	 */
	public void show(float x, float y, Stage stage) {
		refreshContents();
		// With x 850, menu width 200 and stage width 900, left becomes 700; a menu wider than the
		// stage starts at 0.
		float left = Math.max(0, Math.min(x, stage.getWidth() - getWidth()));
		// y is the top edge, so the bottom is y - height, clamped the same way.
		float bottom = Math.max(0, Math.min(y - getHeight(), stage.getHeight() - getHeight()));
		setPosition(left, bottom);
		// Adding to the stage calls setStage, which registers the screen click listener.
		stage.addActor(this);
		toFront();
	}

	private void refreshContents() {
		if (contentsChanged) {
			contentsChanged = false;
			updateContents();
		}
	}

	/** Closes the menu and its open sub menu. */
	public void hide() {
		hideSubMenu();
		// remove() calls setStage(null), which drops the screen click listener.
		remove();
	}

	/** Closes the menu and every menu it is a sub menu of. */
	public void hideAll() {
		hide();
		if (parentMenu != null)
			parentMenu.hideAll();
	}

	public boolean isOpen() {
		return getStage() != null;
	}

	public boolean isSubMenuOpen() {
		return openedSubMenu != null && openedSubMenu.isOpen();
	}

	public void hideSubMenu() {
		if (openedSubMenu != null) {
			openedSubMenu.hide();
			openedSubMenu = null;
		}
	}

	public void setOpenedSubMenu(MenuList<MenuItem> subMenu) {
		openedSubMenu = subMenu;
	}

	/** If false, a click outside the menu leaves it open. */
	public void setCloseOnScreenClick(boolean closeOnScreenClick) {
		this.closeOnScreenClick = closeOnScreenClick;
	}

	/**
	 * Tells the menu the pointer is over a pop-up of one of its children, such as the list of a
	 * select box, so a click there does not close it.
	 */
	public void setOverChild(boolean isOverChild) {
		this.isOverChild = isOverChild;
	}

	/** Clicks in any open menu, or in the list of a select box, keep the menu open. */
	private static boolean isInMenu(Actor target) {
		for (Actor actor = target; actor != null; actor = actor.getParent()) {
			// The list of a select box is put on the stage outside the menu, so it is checked for
			// on its own.
			if (actor instanceof MenuList || actor instanceof SelectBox.SelectBoxScrollPane)
				return true;
		}
		return false;
	}

	/** Listens for screen clicks only while the menu is on a stage. */
	@Override
	protected void setStage(Stage stage) {
		Stage old = getStage();
		// Setting the same stage again must not add the capture listener twice.
		if (old == stage) {
			super.setStage(stage);
			return;
		}
		if (old != null)
			old.removeCaptureListener(screenClickListener);
		super.setStage(stage);
		if (stage != null)
			stage.addCaptureListener(screenClickListener);
		else
			hideSubMenu();
	}
}
