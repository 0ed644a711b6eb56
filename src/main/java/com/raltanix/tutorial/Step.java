/*
 * Builds and places a tutorial popup: a framed table with home and close buttons, a bold title, a
 * body and a row of navigation buttons. One initGUI fills the body with a wrapped message and
 * anchors the popup to an alert, an actor or the screen centre. The other initGUI takes a
 * ready-made content table and can be embedded without a frame or touch capture. show runs the
 * onOpen callbacks, then positions base, adds it to Global.ui and fades it in; base's own draw
 * calls setPosition again on every frame. The close button runs onXOut, then close, then notifies
 * the sequencer.
 */
package com.raltanix.tutorial;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.MenuList;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.utils.Utils;

public class Step {
    /**
     * A typed null passed to the overloaded constructor. A bare null there would match both the
     * Alert and the Actor overloads and fail to compile, so this picks the Alert one.
     */
    private static final Alert nullAlert = null;
    private float pad;
    protected enum Order {
        First, Middle, Last, Single
    }
    private Alert alert;
    private TextButton back;
    private Table base;
    private TextButton finish;
    private Label label;
    private TextButton next;
    private String message;
    private Vector2 tmp;
    private Window.WindowStyle style;
    private Label title;
    private TutorialSequencer seqeunce;
    private Float width;
    private boolean showHome = false;
    private Table topTable;
    private ImageButton home;
    private Table buttonTable;
    private ImageButton xBtn;
    private Button alternate;
    private boolean xOverride;
    private boolean yOverride;
    private boolean alwaysFront = false;
    private boolean showXBtn = true;
    /**
     * Callback lists filled by addOnOpen, addOnLeave and addOnXOut. show runs the first, close
     * runs the second and the close button runs the third.
     */
    private ArrayList2<Processor> onOpen = new ArrayList2<>();
    private ArrayList2<Processor> onLeave = new ArrayList2<>();
    private ArrayList2<Processor> onXOut = new ArrayList2<>();
    private Table main;
    /**
     * Holds Align.top, bottom, left or right once setAlignment has run. The content-table path
     * never sets it, so it stays 0 there, and an alignment switch reached with an actor or an
     * active supplier then throws.
     */
    private int alignment;
    /**
     * Supplies replacement stage coordinates for the axes flagged by xOverride and yOverride.
     */
    private Supplier2<Vector2> coordanateSupplier;
    private Actor actor;
    private Table messageTable;

    public Step(String title, String message, Actor actor, int alignment) {
        this(null, title, message, nullAlert, alignment);
        // Stored after the delegated constructor, which is fine because initGUI never reads actor;
        // only alignToActor does, when the step is positioned.
        this.actor = actor;
    }

    protected Step() {
    }

    public Step(TutorialSequencer seqeunce, String title, String message, Actor actor, int alignment) {
        this(seqeunce, title, message, nullAlert, alignment);
        this.actor = actor;
    }

    public Step(String title, String message, Alert alert, int alignment) {
        this(null, title, message, alert, alignment);
    }

    public Step(String titleMessage, Table content, Float width) {
        this(false, titleMessage, content, width);
    }

    public Step(Boolean embedded, String titleMessage, Table content, Float width) {
        this();
        initGUI(embedded, titleMessage, content, width);
    }

    public Step(TutorialSequencer seqeunce, String title, String message, Alert alert, int alignment) {
        this();
        initGUI(seqeunce, title, message, alert, alignment);
    }

    protected void initGUI(TutorialSequencer seqeunce, String title, String message, Alert alert, int alignment) {
        this.seqeunce = seqeunce;
        this.alert = alert;
        tmp = new Vector2();

        style = MentalRep.skin.get(Window.WindowStyle.class);
        style.titleFont = ActorCreator.font_Regular;

        // An alignment other than the four sides makes setAlignment throw, and the step then falls
        // back to top. Align.center, for instance, ends up as Align.top.
        try {
            setAlignment(alignment);
        }
        catch (Exception e){
            setAlignment(Align.top);
        }
        this.message = message;

        // Each draw recomputes the position without re-adding base, so the popup can follow
        // viewport size changes. With alwaysFront set, base is then moved above its siblings.
        base = new Table() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                Step.this.setPosition(false);
                super.draw(batch, parentAlpha);
                if(alwaysFront)
                toFront();
            }
        };
        main = new Table();
        buttonTable = new Table();
        topTable = new Table();

        base.setBackground(ActorCreator.textButton_Regular.up);
        main.setBackground(Helper.getDrawble(Settings.DEFAULT_BACKGROUND_COLOR));

        home = (GraphicsUtils.createImageButton("home"));
        xBtn = MentalRep.isMobile() ? (GraphicsUtils.createImageButton("closeButton")) : (GraphicsUtils.createImageButton("closeButton", 20.0f, 20.0f));
        home.setVisible(showHome);
        xBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                xbuttonAction();
            }
        });

        Table blank = new Table();
        blank.setBackground(Helper.getDrawble(Settings.DEFAULT_BACKGROUND_COLOR));
        this.title = ActorCreator.Label(title, ActorCreator.Font.Regular_Bold);
        label = ActorCreator.Label(message, ActorCreator.Font.Regular);
        label.setWrap(true);

        // Padding scales with the font coefficient. A coefficient of 2 gives 14, and the message
        // label gets twice that, 28.
        pad = MentalRep.fontCoef * 7;

        // Home sits on the left of the top row and the close button on the right. Home starts
        // hidden because showHome is false.
        topTable.add(home).left().expand().top().pad(pad, pad, 0, pad);
        topTable.add(xBtn).right().expand().top().pad(pad, pad, 0, pad).row();

        main.add(topTable).colspan(2).expand().fill().row();

        xBtn.setVisible(isShowXBtn());
        main.add(this.title).left().padLeft(pad).padTop(pad).row();
        // The message wraps at the tooltip width, which is half the viewport width on mobile.
        main.add(label).width(getTipWidth()).pad(pad * 2).colspan(2).row();
        main.add(buttonTable).colspan(2).padBottom(20).expand().fill().row();

        base.add(GraphicsUtils.getDividedBox(main, Settings.DEFAULT_BACKGROUND_COLOR)).expand()
                .fill().pad(pad);

        // Returning true from touchDown marks every touch-down on the popup as handled, so the
        // popup takes touches that land on it.
        base.setTouchable(Touchable.enabled);
        base.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });
    }

    protected void initGUI(Boolean embedded, String title, Table content, Float width) {
        // Set first because getWidth, used below to size the content cell, reads this field and
        // falls back to the tooltip width only when the field is null.
        this.width = width;
        tmp = new Vector2();

        style = MentalRep.skin.get(Window.WindowStyle.class);
        style.titleFont = ActorCreator.font_Regular;

       base = new Table() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                Step.this.setPosition(false);
                super.draw(batch, parentAlpha);
                if(alwaysFront)
                    toFront();
            }
        };
        main = new Table();
        buttonTable = new Table();
        topTable = new Table();

        base.setBackground(ActorCreator.textButton_Regular.up);
        // An embedded step gets no background here and, further down, no divided frame or touch
        // capture; base then just wraps main.
        if(!embedded) {
            main.setBackground(Helper.getDrawble(Settings.DEFAULT_BACKGROUND_COLOR));
        }
        home = (GraphicsUtils.createImageButton("home"));
        xBtn = (GraphicsUtils.createImageButton("closeButton", 20.0f, 20.0f));
        home.setVisible(showHome);
        xBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                xbuttonAction();
            }
        });

        Table blank = new Table();
        blank.setBackground(Helper.getDrawble(Settings.DEFAULT_BACKGROUND_COLOR));

        pad = MentalRep.fontCoef * 7;

        topTable.add(home).left().expand().top().pad(pad, pad, 0, pad);
        topTable.add(xBtn).right().expand().top().pad(pad, pad, 0, pad).row();

        main.add(topTable).colspan(2).expand().fill().row();

        xBtn.setVisible(isShowXBtn());
        if (Utils.nonNull(title) && !title.isEmpty()) {
            this.title =  ActorCreator.Label(title, ActorCreator.Font.Regular_Bold);
            this.title.setWrap(true);
            // A wrapped label has no width of its own: it takes the width of the step.
            main.add(this.title).colspan(2).growX().padLeft(pad * 2).padTop(pad).row();
        }
        // The content is packed before its width is read. With content 300 wide and a width of
        // 400, the cell gets max(300, 400) = 400.
        content.pack();
        content.layout();
        main.add(content).width(Math.max(content.getWidth(), this.getWidth())).expandY().fillY().pad(
                pad * 2).colspan(2).row();
        main.add(buttonTable).colspan(2).padBottom(20).expand().fill().row();

        if(!embedded) {
            base.add(GraphicsUtils.getDividedBox(main, Settings.DEFAULT_BACKGROUND_COLOR)).expand()
                    .fill().pad(pad);
            base.setTouchable(Touchable.enabled);
            base.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });
        } else {
            base.add(main);
        }
        // Only the content path keeps a message table; on the text path it stays null.
        messageTable = content;
    }

    public static float getTipWidth() {
        // Half the viewport width on mobile, and a fixed tooltip width from ActorCreator
        // elsewhere.
        return MentalRep.isMobile() ? Graphics.getViewportWidth() * .5f : ActorCreator.toolTipWidth;
    }

    private void xbuttonAction() {
        // The onXOut callbacks run before close, while base is still attached and before onLeave
        // runs. The sequencer is told last, and only when the step belongs to one.
        if(Utils.nonNull(onXOut))
        processOnXOut();

        close();
        if(Utils.nonNull(seqeunce))
        seqeunce.xOut();
    }

    public void close(){
        // Detaching base makes isOpen return false. The alert, if there is one, is terminated
        // before the onLeave callbacks run.
        base.remove();
        if(Utils.nonNull(this.getAlert()))
        this.getAlert().terminate();
        processOnLeave();
    }

    protected void setLast(boolean showBack) {
        clearTraversalButtons();

        // With showBack, Back and Finish sit side by side and an alternate button takes a third
        // cell. Without it, Finish is centred across both columns unless an alternate shares the
        // row.
        if (showBack) {
            back = ActorCreator.TextButton("Back", ActorCreator.Font.Regular_Bold);
            finish = ActorCreator.TextButton("Finish", ActorCreator.Font.Regular_Bold);
            buttonTable.add(back).right().padRight(100);
            buttonTable.add(finish).left();

            if (isAlternateSet()) {
                buttonTable.add(alternate).center().padRight(100);
            }
        } else {
            finish = ActorCreator.TextButton("Finish", ActorCreator.Font.Regular_Bold);
            if (!isAlternateSet()) {
                buttonTable.add(finish).center().colspan(2).row();
            } else {
                buttonTable.add(finish).left().padRight(100);
                buttonTable.add(alternate).right();
            }
        }
    }

    protected void setFirst(boolean showNext) {
        clearTraversalButtons();

        // With showNext false, the button row stays empty after clearing.
        if (showNext) {
            next = ActorCreator.TextButton("Next", ActorCreator.Font.Regular_Bold);
            buttonTable.add(next).center().colspan(2);
            if (isAlternateSet()) {
                buttonTable.add(alternate).left();
            }
        }
    }

    protected void setMiddle() {
        clearTraversalButtons();

        back = ActorCreator.TextButton("Back", ActorCreator.Font.Regular_Bold);
        next = ActorCreator.TextButton("Next", ActorCreator.Font.Regular_Bold);

        buttonTable.add(back).right().padRight(100);
        buttonTable.add(next).left();
        if (isAlternateSet()) {
            buttonTable.add(alternate).left();
        }
    }

    protected void clearTraversalButtons() {
        // reset drops every cell of the button row, so each of setFirst, setMiddle and setLast
        // rebuilds the row with freshly created buttons.
        buttonTable.reset();
        if (Utils.nonNull(back))
            back.remove();
        if (Utils.nonNull(next))
            next.remove();
        if (Utils.nonNull(finish))
            finish.remove();
    }

    protected void show() {
        // The onOpen callbacks run before positioning, so anything they show, such as a synced
        // menu, already exists when the position is computed.
        processOnOpen();
        setPosition(true);
    }

    private void setPosition(final boolean addToStage) {
        // The Task's action computes the popup position. With addToStage it also packs base first
        // and then attaches it with a fade-in.
        new Task() {
            float oldWidth;
            float oldHeight;

            @Override
            public void action() {
                // Both fields start at 0, so a new Task proceeds unless the viewport is 0 by 0.
                // Later runs of the same Task skip the work while the viewport size is unchanged.
                if (oldWidth == Graphics.getViewportWidth() && oldHeight == Graphics.getViewportHeight())
                    return;

                oldWidth = Graphics.getViewportWidth();
                oldHeight = Graphics.getViewportHeight();

                if(addToStage) {
                    base.pack();
                    base.layout();
                }

                Vector2 pos;
                // Field and Player alerts are placed from the stage position of the current mode's
                // header; any other alert, or no alert, anchors through alignToActor. The alert's
                // own action runs only when the popup is being added.
                if (Utils.nonNull(alert)) {
                    if(addToStage)
                    alert.action();
                    if (Utils.equals(alert.getType(), Alert.AlertType.Field, Alert.AlertType.Player)) {
                        pos = CoachBucket.getMode().getHeader().localToStageCoordinates(tmp.setZero());
                        if (Utils.equals(alert.getType(), Alert.AlertType.Player)) {
                            // Player alerts put base's left edge at 100. pos.y is half the
                            // viewport height minus the base height, so a 600 viewport and a
                            // 100-high base give 200.
                            pos.x = 100;
                            pos.y = Graphics.getViewportHeight() * .5f - base.getHeight();
                        } else {
                            // Field alerts are centred horizontally and lowered by half the base
                            // height, which puts base's top edge at the header's y. A viewport of
                            // 800 and a base of 300 give x = 250.
                            pos.x = Graphics.getViewportWidth() * .5f - base.getWidth() * .5f;
                            pos.y -= base.getHeight() * .5f;
                        }
                    } else {
                        pos = alignToActor(null);
                    }
                } else {
                    pos = alignToActor(null);
                }

                // With Align.left, pos.x becomes the left edge of base and pos.y its vertical
                // centre.
                base.setPosition(pos.x, pos.y, Align.left);
                GraphicsUtils.keepWithinStage(Global.ui, base);
                if(addToStage) {
                    // Removing base and adding it again makes it the last child of Global.ui. The
                    // fade then runs from alpha 0 over 0.3 seconds.
                    base.remove();
                    Global.ui.addActor(base);
                    base.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(.3f)));
                }
            }
        };
    }

    public boolean isOpen() {
       return Utils.nonNull(base.getParent());
    }

    private Vector2 alignToActor(Vector2 pos) {

        Actor actor;

        // The alert's table takes priority over the actor set through the constructor or setActor.
        if(Utils.nonNull(alert))
            actor = alert.getTable();
        else if(Utils.nonNull(this.actor))
            actor = this.actor;
        else
            actor = null;

        // With nothing to anchor to, the popup is packed and centred horizontally at half the
        // viewport height. A viewport of 1000 and a base of 400 give x = 300.
        if (Utils.isNull(actor)) {
            base.pack();
            base.layout();
            pos = tmp.setZero();
            pos.x = Graphics.getViewportWidth() * .5f - base.getWidth() * .5f;
            pos.y = Graphics.getViewportHeight() * .5f;
            return getOverrideLocation(pos);
        }
        // The result reuses tmp, so the returned vector stays valid only until the next position
        // computation.
        pos = actor.localToStageCoordinates(tmp.setZero());
        switch (alignment) {
            // Right adds the base width, the actor width and 1% of the viewport height; the left
            // case then subtracts the base width and the same 1%. An actor at x 100 that is 50
            // wide, a base of 200 and a viewport height of 600 give 100 + 256 - 206 = 150, the
            // actor's right edge.
            case Align.right:
                // moves past the actor, then shares the left offset
                pos.x += base.getWidth() + actor.getWidth() + Graphics.getViewportHeight() * .01f;

            case Align.left:
                // Left on its own puts base's right edge 1% of the viewport height left of the
                // actor. The same numbers give 100 - 206 = -106.
                pos.x -= base.getWidth() + Graphics.getViewportHeight() * .01f;
                break;
            case Align.top:
                // Top and bottom centre base over the actor horizontally. Top raises y by the base
                // height less 1% of the viewport height; bottom lowers it by half the base height
                // plus 1%.
                pos.x -= base.getWidth() * .5f - actor.getWidth() * .5f;
                pos.y = (float) (pos.y + (base.getHeight() - Graphics.getViewportHeight() * .01));
                break;
            case Align.bottom:
                pos.x -= base.getWidth() * .5f - actor.getWidth() * .5f;
                pos.y -= base.getHeight() * .5f + Graphics.getViewportHeight() * .01f;
                break;
            default:
                throw new IllegalArgumentException("Invalid alignment specified");
        }
        return getOverrideLocation(pos);
    }

    private Vector2 getOverrideLocation(Vector2 pos) {
        if(Utils.nonNull(getCoordanateSupplier())) {
            // Nothing changes unless a supplier is set and at least one axis is flagged. Only
            // flagged axes are replaced, and only those are then offset.
            if (!(isXOverride() | isYOverride()))
                return pos;

            Vector2 vector2 = coordanateSupplier.get();
            if (isXOverride())
                pos.x = vector2.x;
            if (isYOverride())
                pos.y = vector2.y;

            switch (alignment) {
                // As in alignToActor, right falls into left, so an overridden x with right
                // alignment ends where it started. A supplied x of 300, a base of 200 and 1% = 6
                // give 300 + 206 - 206 = 300, while left alone gives 94.
                case Align.right:
                    if (isXOverride())
                    pos.x += base.getWidth() + Graphics.getViewportHeight() * .01f;

                case Align.left:
                    if (isXOverride())
                    pos.x -= base.getWidth() + Graphics.getViewportHeight() * .01f;
                    break;
                case Align.top:
                    // Top and bottom centre base on the supplied x by subtracting half its width.
                    if (isXOverride())
                    pos.x -= base.getWidth() * .5f;
                    if (isYOverride())
                    pos.y = (float) (pos.y + (base.getHeight() - Graphics.getViewportHeight() * .01));
                    break;
                case Align.bottom:
                    if (isXOverride())
                    pos.x -= base.getWidth() * .5f;
                    if (isYOverride())
                    pos.y -= base.getHeight() * .5f + Graphics.getViewportHeight() * .01f;
                    break;
                default:
                    throw new IllegalArgumentException("Invalid alignment specified");
            }
        }
        return pos;
    }

    public Alert getAlert() {
        return alert;
    }

    public void setAlert(Alert alert) {
        this.alert = alert;
    }

    public String getTitle() {
        // The title label is absent when the content path got a null or empty title, and this then
        // returns null.
        if(Utils.isNull(title))
            return null;
        return title.getText().toString();
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public TextButton getBack() {
        return back;
    }

    public TextButton getNext() {
        return next;
    }

    public TextButton getFinish() {
        return finish;
    }

    public ImageButton getxBtn() {
        return xBtn;
    }

    public Actor getActor() {
        return actor;
    }

    public void setActor(Actor actor) {
        this.actor = actor;
    }

    public void addOnOpen(Processor processor) {
        onOpen.add(processor);
    }

    public void processOnOpen(){
        // Callbacks run in insertion order. An exception is logged and the remaining callbacks
        // still run.
        onOpen.forEach(new Consumer2<Processor>() {
            @Override
            public void accept(Processor t) {
                try{
                    t.process();
                }
                catch (Exception ignored){
                    MentalRep.log(ignored);
                }
            }
        });
    }

    public Supplier2<Vector2> getCoordanateSupplier() {
        return coordanateSupplier;
    }

    /**
     * Both flags are replaced on each call, so passing false for an axis turns off an earlier
     * override.
     */
    public void setCoordanateSupplier(boolean overrideX, boolean overrideY, Supplier2<Vector2> coordanateSupplier) {
        this.coordanateSupplier = coordanateSupplier;
        setXOverride(overrideX);
        setYOverride(overrideY);
    }

    public boolean isXOverride() {
        return xOverride;
    }

    public void setXOverride(boolean xOverride) {
        this.xOverride = xOverride;
    }

    public boolean isYOverride() {
        return yOverride;
    }

    public void setYOverride(boolean yOverride) {
        this.yOverride = yOverride;
    }

    public void addOnLeave(Processor processor) {
        onLeave.add(processor);
    }

    public void processOnLeave(){
        onLeave.forEach(new Consumer2<Processor>() {
            @Override
            public void accept(Processor t) {
                try{
                    t.process();
                }catch (Exception ignored){
                    MentalRep.log(ignored);
                }
            }
        });
    }

    public void setHomeButtonListener(EventListener listener) {
        // Adding a listener also reveals the home button, which both init paths create hidden.
        home.addListener(listener);
        home.setVisible(true);
    }
    
    public void removeHomeButtonListener(EventListener listener){
        home.removeListener(listener);
    }
    
    
    public boolean isHomeVisable() {
        return home.isVisible();
    }

    public void setHomeVisable(boolean visable) {
        this.home.setVisible(visable);
    }
    public void refreshBaseTable() {
        // Packing and laying out again lets base resize after its content changes. This runs
        // inside a Task rather than directly.
        new Task(){
            @Override
            public void action() {
                base.pack();
                base.layout();
            }
        };
    }

    public boolean isShowXBtn() {
        return showXBtn;
    }

    public void setShowXBtn(boolean showXBtn) {
        // Updates both the flag read when the popup is built and the button that already exists.
        this.showXBtn = showXBtn;
        xBtn.setVisible(showXBtn);
    }

    private boolean isAlternateSet(){
        return Utils.nonNull(alternate);
    }
    public Button getAlternateButton() {
        return alternate;
    }
    public void setAlternateButton(Button alternate) {
        this.alternate = alternate;
    }

    public Table getMessageTable() {
        return messageTable;
    }

    public Table getMainTable() {
        return main;
    }

    public Table getBaseTable() {
        return base;
    }

    public Float getWidth() {
       // Text-path steps leave width null and use the tooltip width.
       return Utils.nonNull(width) ? width : getTipWidth();
    }

    public void addOnXOut(Processor processor) {
        onXOut.add(processor);
    }

    public void processOnXOut(){
        onXOut.forEach(new Consumer2<Processor>() {
            @Override
            public void accept(Processor processor) {
                try {
                    processor.process();
                } catch (Exception ignored) {
                    MentalRep.log(ignored);
                }
            }
        });
    }

    /**
     * Ties a menu to the step's lifetime. On open it makes sure the menu is shown and turns its
     * close-on-screen-click setting off; on leave it turns that setting back on, doing nothing if
     * the supplier returns null.
     */
    public void syncWithMenu(final Supplier2<MenuList<?>> menuSupplier, final Processor show) {
        addOnOpen(new Processor() {
            @Override
            public void process() {
                MenuList<?> menu = menuSupplier.get();
                // If the menu is missing or not attached, it is shown and then fetched again,
                // because show may create a new instance.
                if(Utils.isNull(menu) || Utils.isNull(menu.getParent())){
                    show.process();
                    menu = menuSupplier.get();
                }
                if(Utils.nonNull(menu))
                    menu.setCloseOnScreenClick(false);
            }
        });

        addOnLeave(new Processor() {
            @Override
            public void process() {
                MenuList<?> menu = menuSupplier.get();
                if(Utils.nonNull(menu))
                    menu.setCloseOnScreenClick(true);
            }
        });
    }

    public int getAlignment() {
        return alignment;
    }

    public boolean isValidAlignment(int align) {
        // Only the four single-side constants pass; combined values such as Align.topLeft are
        // rejected.
        return Utils.equals(align, Align.top, Align.bottom, Align.right, Align.left);
    }

    public void setAlignment(int alignment) {
        if (!isValidAlignment(alignment))
            throw new IllegalArgumentException("The alignment specified does not equal: Align.top, Align.bottom, Align.right nor Align.left");
        this.alignment = alignment;
    }

    public boolean isAlwaysFront() {
        return alwaysFront;
    }

    public void setAlwaysFront(boolean alwaysFront) {
        // Read on every draw of base, which calls toFront after drawing when this is true.
        this.alwaysFront = alwaysFront;
    }


}
