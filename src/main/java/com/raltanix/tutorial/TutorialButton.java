/*
 * Builds an image button that opens a fixed video-channel web address when clicked and shows a
 * tooltip about it. The button gives feedback by tinting itself red at different alphas: 0.7 while
 * pressed, 0.5 while hovered, and full when released or left. Every listener checks isDisabled on
 * each event, so a disabled button ignores input. The icon drawable goes into the static
 * playStyle, which every instance shares and each constructor refills.
 */
package com.raltanix.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Tooltip;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.raltanix.Settings.Settings;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

public class TutorialButton extends ImageButton implements Disableable {
    private static ImageButtonStyle playStyle = new ImageButtonStyle();

    private ImageButton xBtn;
    private TextButton startTutorialButton;
    private boolean isDisabled;
    private Table base;
    private Table buttonTable;
    private Label message;
    private Vector2 tmp = new Vector2();

    /**
     * Defaults the icon to 65 by 65 units.
     */
    public TutorialButton() {
        this(65f);
    }

    public TutorialButton(float size) {
        super(playStyle);

        Color color = new Color(1f, 0f, 0f, 1f);

        float mobileFontSize = 128;
        float desktopFontSize = 32;
        float fontSize = MentalRep.isMobile() ? mobileFontSize : desktopFontSize;
        // A finite size gives a square icon of that size. Otherwise the icon falls back to 128 on
        // mobile or 32 on desktop. This local button only lends its up drawable and shadows the
        // field of the same name.
        ImageButton xBtn = Utils.isFinite(size) ? GraphicsUtils.createImageButton("youtube", size, size, Settings.DEFAULT_DEFENSIVE_PLAYER_COLOR)
                : GraphicsUtils.createImageButton("youtube", fontSize, fontSize, Settings.DEFAULT_DEFENSIVE_PLAYER_COLOR);
        playStyle.up = xBtn.getStyle().up;
        // Down reuses the up image, so pressing never swaps the picture and the red tint is the
        // only press feedback.
        playStyle.down = playStyle.up;


        // Each behaviour uses its own ClickListener, so each keeps its own press and hover state.
        // Returning false while disabled means this listener does not claim the touch.
        super.addListener(new ClickListener() {
            public boolean touchDown(InputEvent event, float xc, float yc, int pointer, int button) {
                if (isDisabled()) return false;
                setColor(color.r, color.g, color.b, 0.7f);
                return true;
            }
        });

        super.addListener(new ClickListener() {
            // clicked fires only after a press and release over the button; it restores full alpha
            // before opening the link.
            public void clicked(InputEvent event, float xc, float yc) {
                if (!isDisabled()) {
                    setColor(color.r, color.g, color.b, 1f);
                    Gdx.net.openURI("https://www.youtube.com/channel/UCexamplechannel000000000");
                }
            }
        });

        super.addListener(new ClickListener() {
            @Override
            public void enter(InputEvent event, float xc, float yc, int pointer, Actor fromActor) {
                // Hover dims to alpha 0.5, and the exit listener below restores 1. A button
                // disabled mid-hover keeps whatever tint it had, because setDisabled does not
                // touch the colour.
                if (!isDisabled()) {
                    setColor(color.r, color.g, color.b, 0.5f);
                }
            }
        });

        super.addListener(new ClickListener() {
            @Override
            public void exit(InputEvent event, float xc, float yc, int pointer, Actor toActor) {
                if (!isDisabled()) {
                    setColor(color.r, color.g, color.b, 1f);
                }
            }
        });

        Tooltip<Table> tooltip = ActorCreator.TextTooltip("Visit our YouTube Channel to view the latest tutorials on all" +
                " the new MentalRep features.", ActorCreator.Font.Regular);
        // Instant makes the tooltip appear at once rather than after the usual hover delay.
        tooltip.setInstant(true);
        super.addListener(tooltip);

        // The pointer-cursor swap is added only on desktop, where a mouse cursor exists.
        if(!MentalRep.isMobile()){
            super.addListener(CursorUtils.createCursorChangeListener(this, CursorType.SingleFinger, CursorType.Normal));

        }

    }

    private void createMessageBox() {
        base = new Table();
        Table t = new Table();
        buttonTable = new Table();

        base.setTouchable(Touchable.enabled);
        base.setBackground(Helper.getDrawble(Color.BLACK));
        t.setBackground(Helper.getDrawble(Settings.ALTERNATE_TABLE_BACKGROUND_COLOR));

        message = ActorCreator.Label("", ActorCreator.Font.Regular);
        message.setWrap(true);

        ScrollPane scrollPane = new ScrollPane(message, MentalRep.skin);
        scrollPane.setScrollbarsOnTop(false);
        scrollPane.setForceScroll(false, false);
        scrollPane.setSmoothScrolling(true);
        scrollPane.setVariableSizeKnobs(true);
        scrollPane.setFadeScrollBars(false);
        scrollPane.addListener(new ClickListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer,
                              Actor fromActor) {
                Global.ui.setScrollFocus(scrollPane);
            }

            @Override
            public void exit(InputEvent event, float x, float y,
                             int pointer, Actor toActor) {
                Global.ui.setScrollFocus(null);
            }

        });

        Table r = new Table();
        r.setBackground(Helper.getDrawble(Settings.ALTERNATE_TABLE_BACKGROUND_COLOR));

        startTutorialButton = ActorCreator.TextButton("Open Tutorial", ActorCreator.Font.Regular_Bold);
        xBtn = GraphicsUtils.createImageButton("closeButton");
        xBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                close();
            }
        });
        this.startTutorialButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                close();
            }
        });
        base.addListener(new ClickListener() {
            @Override
            public boolean isOver(Actor actor, float x, float y) {
                return true;
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
            }
        });

        t.add(xBtn).expand().right().top().pad(5f).row();
        t.add(buttonTable).width(ActorCreator.toolTipWidth).pad(5f).row();
        t.add(scrollPane).maxHeight(Graphics.getViewportHeight()*0.45f).width(ActorCreator.toolTipWidth).pad(5f).row();

        base.add(t).expand().fill().pad(3f);
    }

    public void setMessage(String msg) {

    }

    @Override
    public void setDisabled(boolean isDisabled) {
        // Only flips the flag; the listeners read it on their next event.
        this.isDisabled = isDisabled;

    }

    @Override
    public boolean isDisabled() {
        return this.isDisabled;
    }

    protected void show() {

    }

    protected void addTutorialButton() {


    }

    public void addTutorialButtonListener(EventListener l) {
    }


    public void removeTutorialButton() {

    }

    public void removeTutorialButtonListener(EventListener l) {
    }

    public void close() {

    }


}
