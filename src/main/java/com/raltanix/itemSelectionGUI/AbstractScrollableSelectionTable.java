package com.raltanix.itemSelectionGUI;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.global.Global;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.SimpleScrollPane;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Horizontal scroller of item buttons with optional arrow buttons; subclasses supply the buttons
 * through a conduit list and handle clicks per button.
 */
public abstract class AbstractScrollableSelectionTable<T extends AbstractItemButton> extends Table {

    private Table boarder;
    private HorizontalGroup horizontalGroup;
    private List<T> buttons;
    private final float MAX_HEIGHT;
    private final float MAX_WIDTH;
    private ImageButton rightArrow;
    private ImageButton leftArrow;
    private SimpleScrollPane scrollPane;
    private float elapsedTime;
    private Comparator<T> buttonComparator;
    private boolean isScrollable;
    private List<ClickListener> listenerPool;

    /**
     * A base class for scrollable buttons
     * @param maxHeight the maximum height of the scroller
     * @param maxWidth the maximum width the scroller can get
     */
    public AbstractScrollableSelectionTable(float maxHeight, float maxWidth){

        // Width below 10 is rejected first, so a call with both values too small reports the width
        // error.
        if(maxWidth < 10 ){
            throw new IllegalArgumentException("The max width must be larger than 10");

        }else if(maxHeight < 1){
            throw new IllegalArgumentException("The max height must be larger than 1");
        }

        this.MAX_HEIGHT = maxHeight;
        this.MAX_WIDTH = maxWidth;
        buttons = new ArrayList2<>();
        listenerPool = new ArrayList2<>();
        // Runs during construction, so getButtonList is called before subclass fields are
        // initialised; subclass overrides must cope with that.
        update();
    }

    public void update(){

        // Clears every child and cell of this table, so each update rebuilds the whole layout from
        // scratch.
        reset();

        //Create look for the buttons
        horizontalGroup = new HorizontalGroup();
        horizontalGroup.space(5);
        horizontalGroup.wrapSpace(5);
        horizontalGroup.align(Align.left);
        horizontalGroup.rowAlign(Align.center);

        //Horizontal scroller
        scrollPane = new SimpleScrollPane(horizontalGroup);

        //Set the skin for the scroll pane
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle(scrollPane.getStyle());
        // Nulling the scrollbar drawables hides the bars; scrolling is driven by the arrows and
        // drag instead.
        scrollPaneStyle.hScroll = null;
        scrollPaneStyle.hScrollKnob = null;
        scrollPaneStyle.vScroll = null;
        scrollPaneStyle.vScrollKnob = null;
        scrollPane.setStyle(scrollPaneStyle);
        scrollPane.setForceScroll(false, false);

        //Create Border
        float arrowButtonSize = MathUtils.clamp(MAX_HEIGHT * 0.2f, 10, 50);

        //Add and order buttons
        refreshButtons();
        // The group is laid out and packed before its width is read, otherwise getWidth would
        // still report the previous size.
        horizontalGroup.validate();
        horizontalGroup.layout();
        horizontalGroup.pack();


        //Add arrows if the number of buttons is greater than the visible area
        float actualScrollerWidth = MAX_WIDTH - arrowButtonSize * 2;
        // Example: MAX_HEIGHT 400 gives arrows of clamp(80,10,50) = 50, so with MAX_WIDTH 500 the
        // visible strip is 400 wide and arrows appear only when the buttons exceed 400.
        isScrollable = actualScrollerWidth < horizontalGroup.getWidth();
        if(isScrollable){
            setupArrows(arrowButtonSize);
        }else{
            // When not scrollable the arrow fields are cleared, so the border table below gets
            // empty cells instead of arrows.
            leftArrow = null;
            rightArrow = null;
        }

        //Deploy
        boarder = new Table();
        boarder.add(leftArrow);
        boarder.add(scrollPane).width(actualScrollerWidth).growY();
        boarder.add(rightArrow);
        add(boarder).grow().maxSize(MAX_WIDTH,MAX_HEIGHT).pad(3);

        //Set the state of the arrows
        updateArrowAbility();
    }

    /**
     * Builds both arrows and one shared repeating action that scrolls while either arrow is held.
     */
    private void setupArrows(float arrowButtonSize) {

        //Create buttons
        rightArrow = GraphicsUtils.createImageButton("rightarrow", arrowButtonSize, arrowButtonSize);
        // Both arrows use the same right-pointing image; the left one is rotated 180 degrees about
        // its centre.
        leftArrow = GraphicsUtils.createImageButton("rightarrow", arrowButtonSize, arrowButtonSize);
        //Make the arrow point left
        leftArrow.setTransform(true);
        leftArrow.setOrigin(Align.center);
        leftArrow.setRotation(180);

        //Create Listeners
        ClickListener rightArrowClickListener = createArrowListener();
        ClickListener leftArrowClickListener = createArrowListener();

        //Assign listeners
        rightArrow.addListener(rightArrowClickListener);
        leftArrow.addListener(leftArrowClickListener);
        // The action returns true every frame but Actions.forever keeps it running regardless; the
        // same instance is attached to both arrows, so while one is held it runs twice per frame
        // and elapsedTime grows twice as fast.
        RepeatAction repeatArrowPressAction = Actions.forever(new Action(){
            @Override
            public boolean act(float delta) {

                // Right takes priority if both arrows are somehow pressed at once.
                if(rightArrowClickListener.isPressed()){

                    //Increment the held time
                    elapsedTime += delta;
                    AbstractScrollableSelectionTable.this.pressScroll(1, delta, elapsedTime);

                }else if(leftArrowClickListener.isPressed()){

                    elapsedTime += delta;
                    AbstractScrollableSelectionTable.this.pressScroll(-1, delta, elapsedTime);
                }

                return true;
            }
        });

        //Assign repeat action
        leftArrow.addAction(repeatArrowPressAction);
        rightArrow.addAction(repeatArrowPressAction);
    }

    /**
     * Creates a base arrow listener
     * @return a new listener
     */
    private ClickListener createArrowListener(){

        return new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                //Reset the hold time
                elapsedTime = 0;

                // elapsedTime is shared by both arrows, so pressing either arrow restarts the
                // acceleration curve.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // Arrow visibility is refreshed only on release and in update, not while
                // scrolling.
                updateArrowAbility();
                super.touchUp(event, x, y, pointer, button);
            }
        };

    }

    /**
     * Updates the state of the arrows
     */
    private void updateArrowAbility(){

        if(isScrollable){

            // The scroll percent is NaN when there is no scrollable range; it is treated as fully
            // left.
            float visualScrollPercentX = Float.isNaN(scrollPane.getScrollPercentX())? 0 : scrollPane.getScrollPercentX();

            // Each arrow hides at its end of travel, exactly 0 or exactly 1.
            leftArrow.setVisible(!(visualScrollPercentX == 0));
            rightArrow.setVisible(!(visualScrollPercentX == 1));
        }
    }

    /**
     * Scrolls the scroller in response to the time and direction the button is pressed
     * @param direction 1 for right scrolling. -1 for left
     * @param delta the frame time
     * @param elapsed the time that the button has been pressed
     */
    private void pressScroll(int direction, float delta, float elapsed){

        //Range the elapsed time between 0 and 1
        float interMaxTime = 1.5f;
        // Example: after 0.75 s the normalized time is 0.5; from 1.5 s on it stays at 1.
        float normalizedElapsedTime = Math.min(1, elapsed/interMaxTime);

        //Use a sine interpolation to change the percent of the scroll
        float interpolationAmt = Interpolation.sineIn.apply(normalizedElapsedTime);

        //Move in the direction of the button pressed
        float scrollAmount = interpolationAmt * .4f * direction;
        // Taking scroll focus lets the pane also respond to the mouse wheel after an arrow press.
        Global.ui.setScrollFocus(scrollPane);
        // Adds to the visual percent rather than the target, and clamps so the pane never
        // overshoots either end.
        scrollPane.setScrollPercentX(MathUtils.clamp(scrollPane.getVisualScrollPercentX() + scrollAmount, 0, 1));
    }

    /**
     * Refreshes the button list and orders them with the comparator
     */
    public void refreshButtons(){

        // Old listeners must be removed while buttons still holds the previous buttons, before the
        // list is cleared.
        clearButtonListeners();
        updateButtonList();
        addButtonListeners();
        reOrderButtons();
    }

    /**
     * Without a comparator the buttons keep the order getButtonList produced.
     */
    private void reOrderButtons(){

        horizontalGroup.clearChildren();

        if(Utils.nonNull(buttonComparator)){
            Collections.sort(buttons, buttonComparator);
        }

        for(T b : buttons){
            horizontalGroup.addActor(b);
        }
    }

    /**
     * Clears the listeners
     */
    private void clearButtonListeners(){

        // listenerPool is never cleared, so it keeps every listener ever created and this loop
        // grows with each refresh.
        for(ClickListener cl : listenerPool){
            for(T b : buttons){
                b.removeListener(cl);
            }
        }
    }

    /**
     * Adds listeners to the buttons
     */
    private void addButtonListeners(){


        for(T b : buttons) {
            // Each listener captures its own button b, so the click handler receives the button
            // that was clicked.
            ClickListener cl = new ClickListener(-1) {
                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if(Utils.equals(event.getButton(), Input.Buttons.LEFT)){
                        AbstractScrollableSelectionTable.this.leftClickAction(b);
                    }else if(Utils.equals(event.getButton(), Input.Buttons.RIGHT)){
                        AbstractScrollableSelectionTable.this.rightClickAction(b);
                    }

                    super.clicked(event, x, y);
                }
            };

            b.addListener(cl);
            listenerPool.add(cl);
        }
    }

    /**
     * Updates the buttons of this scrollable list
     */
    private List<T> updateButtonList(){

        buttons.clear();
        List<T> butt = getButtonList(buttons);
        // Compares object identity, so the subclass must fill and return the conduit itself; a
        // copy with equal contents still fails.
        if(Utils.notEquals(System.identityHashCode(butt), System.identityHashCode(buttons))){
            throw new IllegalArgumentException("The list returned from the method " +
                    "getButtonList(List<T>) is not the same as the conduit specified. Make sure you return the conduit.");
        }
        return butt;
    }

    /**
     * @return the comparator for ordering the buttons
     */
    public Comparator<T> getButtonComparator() {
        return buttonComparator;
    }

    /**
     * Sets the button comparator. Note that the comparator determines the order in which buttons are displayed
     * @param buttonComparator the comparator
     */
    public void setButtonComparator(Comparator<T> buttonComparator) {
        this.buttonComparator = buttonComparator;
        // Reorders the buttons currently in the group only; it does not rebuild the list or
        // relayout the scroller.
        reOrderButtons();
    }

    /**
     * Gets the button list. DO NOT RETURN NEW LIST! Instead, utilize the conduit list given. Use this method to
     * generate buttons.
     * @param conduit an empty conduit list for the buttons.
     * @return the button list (same as the one specified as a parameter).
     */
    public abstract List<T> getButtonList(List<T> conduit);

    /**
     * An action executed when the button is clicked
     * @param button the source button.
     */
    public abstract void leftClickAction(T button);

    /**
     * A right click action used for buttons
     * @param button the source button
     */
    public abstract void rightClickAction(T button);
}
