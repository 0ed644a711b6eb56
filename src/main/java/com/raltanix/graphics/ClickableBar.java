/*
 * Builds a table bar that highlights on hover, picks a cursor for hover and drag, and can hold an
 * open button that runs a callback and rotates to show an open or closed state. Entering and
 * leaving the bar swaps between a primary and an alternate background unless an override color is
 * set, which then wins. A disabled flag makes the hover and open-button listeners return early and
 * switches touchability. When a split pane is attached, dragging shows a resize cursor that
 * matches the pane's orientation.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.SplitPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.raltanix.Settings.Settings;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.utils.Utils;

public class ClickableBar extends Table implements Disableable
{
    /**
     * Shared by every instance as the default primary and hover backgrounds, built once when the
     * class loads.
     */
    private static Drawable     PRIMARY_BKG         = Helper.getBackGround(Settings.DEFAULT_BAR_COLOR)
                        ,       ALTERNAITVE_BKG     = Helper.getBackGround(Settings.HOVER_BAR_COLOR);
    // Settings
    private CursorType          cursorType;
    private Drawable            primaryBarStyle;
    /**
     * isOverChild is set while the pointer is over the open button so the bar's own enter handler
     * leaves the cursor alone.
     */
    private boolean             fadeOnClose = true
                            ,   isDisabled
                            ,   isClosed    = false
                            ,   isOverChild;
    /**
     * Package-visible and replaceable per instance through the setters; the static drawables are
     * only the starting values.
     */
    Drawable                    primaryBackground   = PRIMARY_BKG
                            ,   alternateBackground = ALTERNAITVE_BKG;
    // Closable Pane Manager
    private Image               openButton;
    private SplitPane           pane;
    private int                 fadeOutTime = 3;
    // Inheritable
    Color                       overrideColor;

    public ClickableBar()
    {
        // With childrenOnly, touches can reach the bar's children while the table itself is not a
        // hit target.
        setTouchable(Touchable.childrenOnly);
        new Action()
        {
            @Override
            public boolean act(float delta)
            {
                if(Utils.nonNull(pane))
                {   pane.getStyle().handle
                  = Helper.getBackGround(Pixmap.Format.Alpha,new Color(1f,1f,1f,0f));
                }
                return true;
            }
        };
        new Action()
        {
            @Override
            public boolean act(float delta)
            {
                if(Utils.nonNull(pane))
                {   pane.getStyle().handle = primaryBarStyle;
                }
                return true;
            }
        };
        addListener(new ClickListener()
        {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
            {
                if(isDisabled)
                {   return;
                }
                // A non-null override color replaces the hover background, with a drawable built
                // from it by Helper on each enter.
                setBackground(Utils.isNull(overrideColor)
                             ? alternateBackground:Helper.getDrawble(overrideColor));
                // Skipped while isOverChild is set, leaving the cursor the open button chose.
                if(!isOverChild)
                {   CursorUtils.setCursor(CursorType.SingleFinger);
                }
            }
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor)
            {
                if(isDisabled)
                {   return;
                }
                setBackground(Utils.isNull(overrideColor)
                             ? primaryBackground:Helper.getDrawble(overrideColor));
                // Keeps the finger cursor when the pointer moves onto the bar itself, otherwise
                // restores the normal cursor.
                CursorUtils.setCursor(ClickableBar.this==toActor
                                     ? CursorType.SingleFinger:CursorType.Normal);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer)
            {
                super.touchDragged(event, x, y, pointer);
                // During a drag the cursor follows getAutoMaticCursorType, so an attached split
                // pane shows a resize arrow.
                CursorUtils.setCursor(getAutoMaticCursorType());
            }


        });

    }
    public void addOpenButton(int size,final Processor onClick)
    {
       this.openButton =new Image(GraphicsUtils.createDrawable("play-button",32,32
                                                              ,Color.BLACK));
       // The origin is centred so the rotations applied in setClosed turn the button in place.
       this.openButton.setOrigin(openButton.getWidth()/2
                               , openButton.getHeight()/2);
        super.add(openButton);
        openButton.addListener(new ClickListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // Returning true claims the touch for this listener until release; the button dims
                // to 0.7 alpha while pressed.
                if(isDisabled())
                {  return false;
                }
                Color c = openButton.getColor();
                openButton.setColor(c.r,c.g,c.b,.7f);
                return true;
            }
        });
        openButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if(isDisabled())
                {   return;
                }
                 // Runs only on a completed click on the button; full alpha is restored after the
                 // callback returns.
                 onClick.process();
                 Color c = openButton.getColor();
                 openButton.setColor(c.r,c.g,c.b,1f);

            }
        });
        openButton.addListener(new ClickListener()
        {
            @Override
            public void enter(InputEvent event
                             ,float x,float y,int pointer,Actor fromActor)
            {
                if(isDisabled())
                {   return;
                }
                // Marks the pointer as over the child so the bar's enter handler does not replace
                // this cursor; hovering dims the button to 0.5 alpha.
                setOverChild(true);
                Color c = openButton.getColor();
                openButton.setColor(c.r,c.g,c.b,.5f);
                CursorUtils.setCursor(CursorType.SingleFinger);
            }
        });
        openButton.addListener(new ClickListener()
        {
            @Override
            public void exit(InputEvent event
                            ,float x,float y,int pointer,Actor toActor)
            {
                if(isDisabled())
                {   return;
                }
                setOverChild(false);
                Color c = openButton.getColor();
                openButton.setColor(c.r,c.g,c.b,1f);
                // Keeps the finger cursor when GraphicsUtils.isChildOf reports the destination
                // actor as within the bar, otherwise restores the normal cursor.
                CursorUtils.setCursor(GraphicsUtils.isChildOf(ClickableBar.this,toActor,true)
                                    ? CursorType.SingleFinger:CursorType.Normal);

            }
        });
    }

    public void setPrimaryBackground(Drawable primaryBackground)
    {   this.primaryBackground = primaryBackground;
    }
    public void setAlternateBackground(Drawable alternateBackground)
    {   this.alternateBackground = alternateBackground;
    }
    @Override
    public boolean isDisabled()
    {  return isDisabled;
    }
    @Override
    public void setDisabled(boolean disabled)
    {
        isDisabled = disabled;
        // Disabling makes the bar untouchable and enabling makes it fully touchable. Either way
        // the background returns to the primary or override drawable, clearing any hover
        // highlight.
        setTouchable(isDisabled?Touchable.disabled:Touchable.enabled);
        setBackground(Utils.isNull(overrideColor)
                     ? primaryBackground:Helper.getDrawble(overrideColor));
    }
    public boolean isFadeOnClose()
    {
        return fadeOnClose;
    }

    public void setFadeOnClose(boolean fadeOnClose)
    {
        this.fadeOnClose = fadeOnClose;
    }
    public boolean isClosed()
    {
        return isClosed;
    }
    public void setClosed(boolean isClosed)
    {
        this.isClosed = isClosed;
        // Without an open button only the flag changes; with one, closing rotates it to 0 degrees
        // and opening to 180, over half a second.
        if(Utils.nonNull(openButton))
            {   if(isClosed)
                {   openButton.addAction(Actions.rotateTo(0,0.5f));
                }
                else
                {    openButton.addAction(Actions.rotateTo(180,0.5f));
                }
            }
    }
    public int getFadeOutTime()
    {
        return fadeOutTime;
    }
    public void setFadeOutTime(int fadeOutTime)
    {
        this.fadeOutTime = fadeOutTime;
    }
    public void addSplitPane(SplitPane pane)
    {
        this.pane = pane;
        // Keeps the pane's current handle drawable as primaryBarStyle; a null pane throws a
        // NullPointerException here because its style is read at once.
        primaryBarStyle = this.pane.getStyle().handle;
    }

    public Color getOverrideColor()
    {    return overrideColor;
    }

    public void setOverrideColor(Color overrideColor)
    {
        this.overrideColor = overrideColor;
        // A null color only clears the field; the current background stays until the next hover,
        // exit or setDisabled.
        if(Utils.nonNull(overrideColor))
        {    super.setBackground(Helper.getDrawble(overrideColor));
        }
    }

    public void setCursorType(CursorType cursorType)
    {    this.cursorType = cursorType;
    }
    public CursorType getAutoMaticCursorType()
    {
        // Precedence: an explicit cursor type, then the finger when no pane is attached, then the
        // pane's orientation.
        if(Utils.nonNull(cursorType))
        {   return cursorType;
        }
        if(Utils.isNull(pane))
        {   return CursorType.SingleFinger;
        }
        // Reads the pane's vertical field by reflection, mapping a vertical pane to the vertical
        // resize cursor. A lookup or access failure is logged and falls back to the finger.
        try
        {   return Utils.getField_Boolean("vertical",pane)
                        ? CursorType.ResizeDualArrowDivide_Vertical
                        : CursorType.ResizeDualArrowDivide_Horizontal ;
        }
        catch(NoSuchFieldException |IllegalAccessException exc)
        {   MentalRep.log(exc);
            return CursorType.SingleFinger;
        }
    }

    public boolean isOverChild()
    {    return isOverChild;
    }

    public void setOverChild(boolean blocked)
    {    this.isOverChild = blocked;
    }
}
