/*
 * A modal scene2d window with a content table above a button table. Buttons and keys are mapped to
 * objects; activating one passes its object to result and then hides the dialog, unless cancel was
 * called. show saves the outside keyboard and scroll focus, adds the dialog to the stage and
 * increments the shared SHOWN_DIALOGS counter. hide gives the saved focus back and fades the
 * dialog out, and remove decrements the counter and detaches the escape listener and tint. The
 * static currentEscapeWindow marks which open dialog reacts to Escape, and draw recentres the
 * window whenever the viewport size changes.
 */
package com.raltanix.utils;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.keyboard.KeyboardEvent;
import com.raltanix.keyboard.KeyboardListener;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.sharedCore.Utils.CountingLatch;

public class Dialog2 extends Window{
    /**
     * Only the dialog stored here closes on Escape; show and clicks on a shown dialog replace it.
     */
    private static volatile Dialog2 currentEscapeWindow;
    /**
     * Counts open dialogs: show(Stage, Action) increments it and remove decrements it, so each
     * show must be matched by one remove.
     */
    private static final CountingLatch SHOWN_DIALOGS = new CountingLatch();
	/**
	 * Added as a capture listener during a hide action so that touches on a closing dialog are
	 * cancelled; the hide sequence removes it again.
	 */
	protected InputListener ignoreTouchDown = new InputListener() {
		public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
			event.cancel();
			return false;
		}
	};
    /**
     * Viewport size at the last recentring; both start at 0, so the first draw with a non-zero
     * viewport recentres.
     */
    private float oldStageWidth;
    private float oldStageHeight;
    private boolean recenterOnStageResize = true;
	Table contentTable, buttonTable;
	private Skin skin;
	FocusListener focusListener;
	Actor previousKeyboardFocus, previousScrollFocus;
	/**
	 * Maps each button in buttonTable to the object that result receives when it is pressed.
	 */
	ObjectMap<Actor, Object> values = new ObjectMap();
	/**
	 * Set by cancel during result to skip exactly one hide, then reset after that hide decision.
	 */
	boolean cancelHide;

    private KeyboardListener escapeListener;

    /**
     * The skin is stored before initialize because initialize passes it to the content and button
     * tables.
     */
    public Dialog2 (String title, Skin skin) {
		super(title, skin.get(WindowStyle.class));
		setSkin(skin);
		this.skin = skin;
		initialize();
	}

    public Dialog2 (String title, Skin skin, String windowStyleName) {
        super(title, skin.get(windowStyleName, WindowStyle.class));
        setSkin(skin);
        this.skin = skin;
        initialize();
    }

    public static Dialog2 showStandardError(String title){
        final String params = "It's not you, it's us. MentalRep is having some technical difficulties." +
                " We appreciate your patience, keep an eye out for a software update coming shortly." +
                "\n\n If this error continues please let us know, you may text or call us at (555) 010-0100";
        // Delegates with the button "Ok" and shows the dialog at once.
        return showError(title, params, "Ok", true);
    }
    public static Dialog2 showError(String title, String message){
        return showError(title, message, "Ok", true);
    }

    public static Dialog2 showError(String title, String message, String buttonText){
        return showError(title, message, buttonText, true);
    }

	public Dialog2 (String title, WindowStyle windowStyle) {
		super(title, windowStyle);
		initialize();
	}

    @Override
    public void draw (Batch batch, float parentAlpha) {
        // When recentring is on and the viewport size changed, records the new size, centres the
        // window on whole pixels and keeps it inside the ui stage. For example, a 1280x720
        // viewport with a 400x200 window gives position (440, 260).
        if(isRecenterOnStageResize() && (oldStageWidth != Graphics.getViewportWidth() ||
                                         oldStageHeight != Graphics.getViewportHeight())){
            oldStageWidth = Graphics.getViewportWidth();
            oldStageHeight = Graphics.getViewportHeight();
            this.setPosition(Math.round((Graphics.getViewportWidth() - getWidth()) * 0.5f),
                             Math.round((Graphics.getViewportHeight() - getHeight()) * 0.5f));
            GraphicsUtils.keepWithinStage(Global.ui, this);
        }
        super.draw(batch, parentAlpha);
    }

    public boolean isRecenterOnStageResize() {
        return recenterOnStageResize;
    }

    public void setRecenterOnStageResize(boolean recenterOnStageResize) {
        this.recenterOnStageResize = recenterOnStageResize;
    }

    /**
     * Hides the on-screen keyboard, then builds a dialog with a close button, a centred message
     * and one button. Escape, Enter or a touch outside the window closes it. With showDialog false
     * the caller must show the returned dialog.
     */
    public static Dialog2 showError(String title, String message,
                                    String buttonText, boolean showDialog){
	    Gdx.input.setOnscreenKeyboardVisible(false);
        Dialog2 dialog = new Dialog2(title);
        Helper.addCloseButton(dialog);
        dialog.text(message, Align.center);
        dialog.button(buttonText);
        dialog.setCloseOnEscape();
        dialog.key(Keys.ENTER, true);
        dialog.setCloseOnScreenClick();
        if (showDialog) {
            CoachBucket.showDialog(dialog);
        }
        return dialog;
    }

    public Dialog2(String title) {
		// On mobile the title is left blank.
		this(MentalRep.isMobile() ? "" : title, ActorCreator.windowStyle);
	}


	public void setCloseOnEscape () {
		// The listener closes the dialog only when it is currentEscapeWindow, so with stacked
		// dialogs Escape closes the most recently shown or clicked one.
		MentalRep.addKeyboardListener(escapeListener = new KeyboardListener(Keys.ESCAPE, this) {
			public void KeyReleasedAction(KeyboardEvent event) {
			    if(Utils.equals(currentEscapeWindow, Dialog2.this)) {
                    new Task() {
                        @Override
                        public void action() {
                            Dialog2.this.remove();
                        }
                    };
                }
			}
		});
	}

	/**
	 * Focus is saved only when it belongs to an actor outside this dialog, so hide can hand it
	 * back. pack runs before addActor, so the window already has its size when it joins the stage
	 * and takes keyboard and scroll focus.
	 */
	public Dialog2 show (Stage stage, Action action) {
        SHOWN_DIALOGS.increment();
		currentEscapeWindow = this;
		CoachBucket.setTinted(true);
		clearActions();
		removeCaptureListener(ignoreTouchDown);

		previousKeyboardFocus = null;
		Actor actor = stage.getKeyboardFocus();
		if (actor != null && !actor.isDescendantOf(this)) previousKeyboardFocus = actor;

		previousScrollFocus = null;
		actor = stage.getScrollFocus();
		if (actor != null && !actor.isDescendantOf(this)) previousScrollFocus = actor;

		pack();
		stage.addActor(this);
		stage.setKeyboardFocus(this);
		stage.setScrollFocus(this);
		if (action != null) addAction(action);
		return this;
	}

	public Dialog2 show (Stage stage) {

		CoachBucket.setTinted(true);
		// Fades in from alpha 0 over half a second; centring happens afterwards so it uses the
		// size that pack just computed.
		show(stage, sequence(alpha(0), fadeIn(0.5f, Interpolation.fade)));
		setPosition(Math.round((stage.getWidth() - getWidth()) / 2), Math.round((stage.getHeight() - getHeight()) / 2));
		// Each call adds another click listener that makes this dialog the Escape target.
		setFocusClickListener();
		currentEscapeWindow = this;
		return this;
	}

    public Dialog2 text (String text, final Label.LabelStyle labelStyle) {
        final Label label = new Label(text, labelStyle);
        label.setWrap(true);
        label.setAlignment(Align.center);
        // The label wraps at 30% of the viewport width on desktop and 60% on mobile.
        float width = !MentalRep.isMobile() ? 0.3f : .6f;
        getContentTable().add(label).width(Graphics.getViewportWidth() * width).row();
        return this;
    }

    public void setCloseOnScreenClick(){
        // A modal window takes touches that land outside its bounds, which lets this listener see
        // them.
        setModal(true);
        this.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer,
                                     int button) {
                // Touch coordinates are local to the dialog, so anything outside 0..width by
                // 0..height counts as a touch outside and hides it.
                if(x < 0 || x > getWidth() || y < 0 || y > getHeight()){
                    hide();
                    return true;
                }
                return false;
            }
        });
    }

	public Dialog2 text (String text) {
		return text(text, Align.center);
	}

    public Dialog2 text (String text, int align) {
        final Label label = ActorCreator.Label(text, ActorCreator.Font.Regular);
        label.setWrap(true);
        label.setAlignment(align);
        // The label wraps at 30% of the viewport width on desktop and 80% on mobile, so a
        // 1280-wide viewport gives 384.
        float width = !MentalRep.isMobile() ? 0.3f : .8f;
        getContentTable().add(label).width(Graphics.getViewportWidth() * width).pad(10).row();
        return this;
    }

    public Dialog2 button(String text){
        // The button is mapped to null, so result receives null when it is pressed.
        return button(ActorCreator.TextButton(text, ActorCreator.Font.Regular_Bold),
                      null);
    }

    public Dialog2 button(String text, Object object) {
        return this.button(text, object, (Color)null);
    }

    public Dialog2 button (String text, Object object, Color color) {
        TextButton textButton = ActorCreator.TextButton(text,
                                                        ActorCreator.Font.Regular_Bold);
        // With a null colour the button keeps its style's colour.
        if(Utils.nonNull(color)){
            textButton.setColor(color);
        }
        return this.button(textButton, object);
    }

    @Override
    protected void setStage(Stage stage) {
        if (stage == null) addListener(focusListener);
        else removeListener(focusListener);
        super.setStage(stage);
    }

    public Table getContentTable () {
        return contentTable;
    }

    public Table getButtonTable () {
        return buttonTable;
    }

    public Dialog2 text (Label label) {
        contentTable.add(label);
        return this;
    }

    public Dialog2 text (Label label, float width) {
        contentTable.add(label).width(width);
        return this;
    }

    public Dialog2 button (String text, Object object, TextButton.TextButtonStyle buttonStyle) {
        return button(new TextButton(text, buttonStyle), object);
    }

    /** Adds a button to the dialog. */
    public Dialog2 button (Button button) {
        return button(button, null);
    }

    /** Adds a button to the dialog.
     * @param object May be null. */
    public Dialog2 button (Button button, Object object) {
        // Registering the button in values is what lets the buttonTable ChangeListener pass its
        // object to result.
        buttonTable.add(button).padBottom(10);
        setObject(button, object);
        return this;
    }

    /**
     * Saved focus actors that have left the stage are dropped, and focus is restored only if the
     * stage's current focus is empty or inside this dialog. With an action, touches are blocked
     * until the sequence removes the blocking listener and the dialog; without one, the dialog is
     * removed at once.
     */
    public void hide (Action action) {
        Stage stage = getStage();
        if (stage != null) {
            removeListener(focusListener);
            if (previousKeyboardFocus != null && previousKeyboardFocus.getStage() == null) previousKeyboardFocus = null;

            Actor actor = stage.getKeyboardFocus();
            if (actor == null || actor.isDescendantOf(this)) stage.setKeyboardFocus(previousKeyboardFocus);

            if (previousScrollFocus != null && previousScrollFocus.getStage() == null) previousScrollFocus = null;
            actor = stage.getScrollFocus();
            if (actor == null || actor.isDescendantOf(this)) stage.setScrollFocus(previousScrollFocus);
        }
        if (action != null) {
            addCaptureListener(ignoreTouchDown);
            addAction(sequence(action, Actions.removeListener(ignoreTouchDown, true), Actions.removeActor()));
        } else
            remove();
    }

    /** Hides the dialog. Called when a button is clicked. Fades out the dialog over
     * 400 milliseconds. */
    public void hide () {
        hide(sequence(fadeOut(0.4f, Interpolation.fade), Actions.removeListener(ignoreTouchDown, true), Actions.removeActor()));
    }

    public void setObject (Actor actor, Object object) {
        values.put(actor, object);
    }

    @Override public boolean remove() {
	    // The removeActor step that ends a hide sequence also calls this method, so faded-out
	    // dialogs decrement the counter as well.
	    SHOWN_DIALOGS.decrement();
        if(Utils.nonNull(escapeListener)) {
            MentalRep.removeKeyboardListener(escapeListener);
        }
        CoachBucket.removeActiveDialog(this);
        // On mobile the quick loading display is turned off instead of clearing the tint.
        if(MentalRep.isMobile()) {
            MentalRep.getLoadingScreen().displayQuick(false);
        }else{
            CoachBucket.setTinted(false);
        }

        CoachBucket.removeActiveDialog(this);
        return super.remove();
    }

    /**
     * Redoes layout and packing after content changes, then recentres on the stage if the dialog
     * is attached, so a dialog that grew stays centred.
     */
    public void refresh(){
	    getContentTable().pack();
        getContentTable().layout();
	    validate();
	    layout();
	    pack();
	    if(Utils.nonNull(super.getStage())) {
            this.setPosition(Math.round((super.getStage().getWidth() - getWidth()) / 2),
                    Math.round((super.getStage().getHeight() - getHeight()) / 2));
        }
    }

	protected void result (Object object) {
	}

	/**
	 * keyDown reaches this listener while the dialog holds keyboard focus, which show gives it.
	 * The matching key passes object to result and then hides the dialog unless cancel was called.
	 */
	public Dialog2 key (final int keycode, final Object object) {
		addListener(new InputListener() {
			public boolean keyDown (InputEvent event, int keycode2) {
				if (keycode == keycode2) {
					result(object);
					if (!cancelHide) hide();
					cancelHide = false;
				}
				return false;
			}
		});
		return this;
	}

	/** If this is called from {@link #result(Object)}, the dialog is not hidden afterwards. */
	public void cancel () {
		cancelHide = true;
	}

    /**
     * Returns the shared counter itself, so callers see every later increment and decrement.
     */
    public static CountingLatch getShownDialogs() {
        return SHOWN_DIALOGS;
    }

    private void initialize () {
		// The content table expands to fill the window and the button table spans its width below,
		// with 6-pixel spacing at every level.
		setModal(true);

		defaults().space(6);

		add(contentTable = new Table(skin)).expand().fill();
		row();
		add(buttonTable = new Table(skin)).fillX();

		contentTable.defaults().space(6);
		buttonTable.defaults().space(6);

		buttonTable.addListener(new ChangeListener() {
			public void changed (ChangeEvent event, Actor actor) {
				// The changed actor must itself be in values; the loop then climbs to
				// buttonTable's direct child, whose mapped object is passed to result.
				if (!values.containsKey(actor)) return;
				while (actor.getParent() != buttonTable)
					actor = actor.getParent();
				result(values.get(actor));
				if (!cancelHide) hide();
				cancelHide = false;
			}
		});

		focusListener = new FocusListener() {
			public void keyboardFocusChanged (FocusEvent event, Actor actor, boolean focused) {
				if (!focused) focusChanged(event);
			}

			public void scrollFocusChanged (FocusEvent event, Actor actor, boolean focused) {
				if (!focused) focusChanged(event);
			}

			private void focusChanged (FocusEvent event) {
				Stage stage = getStage();
				// While this modal dialog is the topmost child of the stage root, focus leaving it
				// is cancelled unless the new actor is inside the dialog or is the focus saved by
				// show.
				if (isModal() && stage != null && stage.getRoot().getChildren().size > 0
					&& stage.getRoot().getChildren().peek() == Dialog2.this) { // Dialog is top most actor.
					Actor newFocusedActor = event.getRelatedActor();
					if (newFocusedActor != null && !newFocusedActor.isDescendantOf(Dialog2.this)
						&& !newFocusedActor.equals(previousKeyboardFocus) && !newFocusedActor.equals(previousScrollFocus))
						event.cancel();
				}
			}
		};
	}

    /**
     * Clicking anywhere on the dialog makes it the Escape target again.
     */
    private void setFocusClickListener(){
        this.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                currentEscapeWindow = Dialog2.this;
            }
        });
    }
}
