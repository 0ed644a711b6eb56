/*
 * A scene2d slider with two knobs, each holding its own value in its own range and rounded to a
 * shared step size, plus a derived three-part split (val1, val2, val3) of the first range. A touch
 * picks the knob under the pointer and maps the pointer coordinate to a value through
 * calculatePositionAndValue or calculatePositionAndValue2. When the knobs crowd each other,
 * pushKnob2Right or pushKnobLeft shifts them apart, and value changes fire ChangeEvents through
 * setValue and setValue2. draw recomputes both pixel positions from the visual values whenever a
 * knob's range is non-empty, and the next touch tests against those positions. The given style is
 * copied into the nested MRSSliderStyle, which holds separate drawables for the second knob.
 */
package com.raltanix.updater;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Pools;

/**
 * A horizontal or vertical slider with two knobs that are controlled by sliding.
 */
public class MultiRangeSlider extends Widget implements Disableable {
    /**
     * Copy made by setStyle. Every drawing and size calculation reads its drawables from here,
     * taking the disabled variant when disabled is set and that variant is non-null.
     */
    private MRSSliderStyle style;
    /**
     * Range of the first knob's value. clamp uses these bounds, and setVals also clamps the second
     * knob's value to them.
     */
    private float min, max;
    private float min2, max2;
    float min3, max3;
    /**
     * Shared by setValue and setValue2: both round to a multiple of it before clamping.
     */
    private float stepSize;
    private float value;
    private float value2;
    float value3;
    /**
     * val1, val2 and val3 are recomputed by setVals after each drag step, and val1 + val2 + val3
     * always equals max.
     */
    float val1;
    float val2;
    float val3;

    /**
     * animateTime counts down in act. While it is positive, getVisualValue blends from
     * animateFromValue toward value.
     */
    private float animateDuration, animateTime;
    private float animateDuration2, animateTime2;
    private float animateFromValue,animateFromValue2;
    private Interpolation animateInterpolation = Interpolation.linear;
    private Interpolation animateInterpolation2 = Interpolation.linear;
    private final boolean vertical;

    /**
     * Pixel offset of knob 1 along the track. draw rewrites it from the visual value and touchDown
     * tests the pointer against it, so hit tests use the position from the last draw.
     */
    private float sliderPos;
    private float sliderPos2;
    /**
     * Which knob the last accepted press landed on; only touchDown sets it.
     */
    private boolean isKnob1LastTouch =true;

    float x,y;
    private float threshold;
    private float[] snapValues;

    boolean disabled;

    /**
     * Pointer that owns the current press, or -1 when none does. touchDown ignores other pointers
     * until touchUp releases this one.
     */
    int draggingPointer = -1;

    /** Creates a new slidebar. */
    public MultiRangeSlider (float min, float max, float min2, float max2, float min3, float max3, float stepSize, boolean vertical,
                             Slider.SliderStyle style) {
        if (min > max) throw new IllegalArgumentException("min must be > max: " + min + " > " + max);
        if (stepSize <= 0) throw new IllegalArgumentException("stepSize must be > 0: " + stepSize);
        if (min2 > max2) throw new IllegalArgumentException("min must be > max: " + min2 + " > " + max2);
        if (stepSize <= 0) throw new IllegalArgumentException("stepSize must be > 0: " + stepSize);

        // setStyle has to run before the size calls below, because getPrefWidth and getPrefHeight
        // read the style's drawables.
        setStyle(style);
        this.min = min;
        this.max = max;
        this.min2 = min2;
        this.max2 = max2;
        this.min3 = min3;
        this.max3 = max3;
        this.stepSize = stepSize;
        this.vertical = vertical;
        value = min;
        value2 = min2;
        value3 = min3;
        val1 = value;
        val2 =  value2;
        val3 = value3;

        // Width and height must be set before trackLength and initKnob run, because both measure
        // the track from getWidth or getHeight. With the horizontal preferred width of 140, zero
        // background insets and a 20 px knob, the track is 120 px.
        setWidth(getPrefWidth());
        setHeight(getPrefHeight());

        // These are pixel offsets along the track, taken as fractions of the usable track length.
        // initKnob turns them back into values.
        sliderPos =  trackLength(this.style.knob) * 0.35f;
        sliderPos2 = trackLength(this.style.knob2) * 0.75f;

        // initKnob uses its argument, but initKnob2 reads the field sliderPos2, so both fields
        // have to be assigned first. On a 120 px track with range 0..100, knob 1 starts at 42 px,
        // which gives value 35, and knob 2 starts at 90 px, which gives 75.
        initKnob(sliderPos);
        initKnob2(sliderPos2);

        // One listener handles both knobs. touchDown decides which knob the press belongs to, and
        // touchDragged and touchUp then move only that knob.
        addListener(new InputListener() {
            float x;
            boolean isKnobTouched;
            boolean isKnobTouched2;
            {
               // Runs once when the listener is built, while the field x is still 0. touchDown
               // recomputes both flags on every accepted press.
               isKnobTouched = isTouchingKnob(sliderPos, x);
               isKnobTouched2 = isTouchingKnob2(sliderPos2, x);
            }
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                // A disabled slider refuses the press, so no drag or release reaches it.
                if (disabled) return false;
                // Only one pointer drives the slider at a time.
                if(draggingPointer != -1) return false;
                draggingPointer = pointer;
                // The pointer x is compared against the positions left by the last draw. Knob 1 is
                // tested first, so knob 1 wins where the two 15 px hit zones overlap. A press that
                // hits neither knob is still claimed, and later drags then move nothing.
                isKnobTouched = isTouchingKnob(sliderPos, x);
                isKnobTouched2 = isTouchingKnob2(sliderPos2, x);
                if(isKnobTouched) {
                    calculatePositionAndValue(x,y);
                    isKnob1LastTouch = true;
                }
                else if(isKnobTouched2) {
                    calculatePositionAndValue2(x,y);
                    isKnob1LastTouch = false;
                }
                return true;
            }

            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                // Releases from any pointer other than the owner are ignored.
                if (pointer != draggingPointer) return;
                draggingPointer = -1;
                this.x = x;
                if(isKnobTouched) {
                    // calculatePositionAndValue returns false when the value did not change or a
                    // listener cancelled it. In that case one more ChangeEvent is fired, so
                    // listeners get an event on every such release.
                    boolean cancel = !calculatePositionAndValue(x, y);
                    if (cancel) {
                        ChangeListener.ChangeEvent changeEvent = Pools.obtain(ChangeListener.ChangeEvent.class);
                        MultiRangeSlider.this.fire(changeEvent);
                        Pools.free(changeEvent);
                    }
                }
                else if(isKnobTouched2) {
                    boolean cancel = !calculatePositionAndValue2(x, y);
                    if (cancel) {
                        ChangeListener.ChangeEvent changeEvent = Pools.obtain(ChangeListener.ChangeEvent.class);
                        MultiRangeSlider.this.fire(changeEvent);
                        Pools.free(changeEvent);
                    }
                }
            }

            @Override
            public void touchDragged (InputEvent event, float x, float y, int pointer) {
                // Moves whichever knob touchDown selected; the flags keep the state they had at
                // the press.
                this.x = x;
                if(isKnobTouched) calculatePositionAndValue(x,y);
                else if(isKnobTouched2) calculatePositionAndValue2(x,y);
            }
        });
    }

    /** Creates a new slidebar. */
    public MultiRangeSlider (float min, float max,  float min2, float max2, float min3, float max3, float stepSize, boolean vertical, Skin skin) {
        // Looks up the skin style named default-horizontal or default-vertical, matching the
        // orientation.
        this(min, max, min2, max2, min3, max3, stepSize,vertical,
                skin.get("default-" + (vertical ? "vertical" : "horizontal"), Slider.SliderStyle.class));
    }

    /** Creates a new slidebar. */
    public MultiRangeSlider (float min, float max, float min2, float max2, float min3, float max3, float stepSize, boolean vertical, Skin skin,
                             String styleName) {
        this(min, max, min2, max2, min3, max3, stepSize,vertical, skin.get(styleName, Slider.SliderStyle.class));
    }

    public void setStyle (Slider.SliderStyle style) {
        if (style == null) throw new IllegalArgumentException("style cannot be null.");
        // The given style's drawable references are copied into an MRSSliderStyle, so reassigning
        // fields of the passed Slider.SliderStyle later does not reach this widget.
        // invalidateHierarchy makes the parents ask for the preferred size again.
        this.style = new MRSSliderStyle(style);
        invalidateHierarchy();
    }

    /** Returns the slidebar's style. */
    public MRSSliderStyle getStyle () {
        return style;
    }

    @Override
    public void act (float delta) {
        super.act(delta);
        // The countdown may go below zero; getVisualValue treats any non-positive time as
        // finished.
        animateTime -= delta;
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        MRSSliderStyle style = this.style;
        boolean disabled = this.disabled;
        // Each drawable falls back to its normal variant when disabled is off or no disabled
        // variant is set.
        Drawable knob = disabled && style.disabledKnob != null ? style.disabledKnob : style.knob;
        Drawable knob2 = disabled && style.disabledKnob2 != null ? style.disabledKnob2: style.knob2;
        Drawable bg = disabled && style.disabledBackground != null ? style.disabledBackground : style.background;
        Drawable knobBefore = disabled && style.disabledKnobBefore != null ? style.disabledKnobBefore : style.knobBefore;
        Drawable knobAfter = disabled && style.disabledKnobAfter != null ? style.disabledKnobAfter : style.knobAfter;
        Drawable knob2Before = disabled && style.disabledKnob2Before != null ? style.disabledKnob2Before : style.knob2Before;
        Drawable knob2After = disabled && style.disabledKnob2After != null ? style.disabledKnob2After : style.knob2After;
        Color color = getColor();
        float x = getX()  , y = getY() ,width = getWidth() , height = getHeight() ;
        float knobHeight = knob == null ? 0 : knob.getMinHeight();
        float knobWidth = knob == null ? 0 : knob.getMinWidth();
        float knob2Height = knob2 == null ? 0 : knob2.getMinHeight();
        float knob2Width = knob2 == null ? 0 : knob2.getMinWidth();
        // The knobs are placed by their visual values, not the stored ones, so an animated
        // setValue glides across the track.
        float value = getVisualValue();
        float value2 = getVisualValue2();

        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        if (vertical) {
            bg.draw(batch, x + (int)((width - bg.getMinWidth()) * 0.5f), y, bg.getMinWidth(), height);
            float value1Height = height - (bg.getTopHeight() + bg.getBottomHeight());
            float value2Height = height - (bg.getTopHeight() + bg.getBottomHeight());
            // With min equal to max the division would be by zero, so in that case the position
            // from the last drag or draw is kept.
            if (min != max) {
                value1Height -= knobHeight;
                // The value maps linearly onto the track shortened by the knob height, then is
                // clamped and offset by the bottom inset. For range 0..100, value 35 and a 120 px
                // usable length, the knob sits 42 px above the inset.
                sliderPos = (value - min) / (max - min) * value1Height;
                sliderPos = Math.max(0, sliderPos);
                sliderPos = Math.min(value1Height, sliderPos) + bg.getBottomHeight();
            }
            if (min2 != max2) {
                value2Height -= knob2Height;
                this.sliderPos2 = (value2 - min2) / (max2 - min2) * value2Height;
                this.sliderPos2 = Math.max(0, this.sliderPos2);
                this.sliderPos2 = Math.min(value2Height, this.sliderPos2) + bg.getBottomHeight();
            }
            float halfKnobHeight = knobHeight * 0.5f;
            float halfKnob2Height = knob2Height * 0.5f;
            // The fill drawables run from the track start to the middle of each knob, and the
            // after drawables cover the rest up to the full height.
            if (knobBefore != null)
                knobBefore.draw(batch, x + (int)((width - knobBefore.getMinWidth()) * 0.5f), y, knobBefore.getMinWidth(),
                        (int)(sliderPos + halfKnobHeight));
            if (knobAfter != null)
                knobAfter.draw(batch, x + (int)((width - knobAfter.getMinWidth()) * 0.5f), y + (int)(sliderPos + halfKnobHeight
                        ), knobAfter.getMinWidth(), height - (int)(sliderPos + halfKnobHeight));

            if (knob2Before != null)
                knob2Before.draw(batch, x + (int)((width - knob2Before.getMinWidth()) * 0.5f), y, knob2Before.getMinWidth(),
                        (int)(sliderPos2 + halfKnob2Height));
            if (knob2After != null)
                knob2After.draw(batch, x + (int)((width - knob2After.getMinWidth()) * 0.5f), y + (int)(sliderPos2 + halfKnob2Height
                ), knob2After.getMinWidth(), height - (int)(sliderPos2 + halfKnob2Height));

            // Knobs are drawn last, knob 2 over knob 1, each centred across the track.
            if (knob != null) knob.draw(batch, x + (int)((width - knobWidth) * 0.5f), (int)(y + sliderPos), knobWidth,
                    knobHeight);
            if (knob2 != null) knob2.draw(batch, x + (int)((width - knob2Width) * 0.5f), (int)(y + sliderPos2), knob2Width,
                    knob2Height);

        } else {
            // In this orientation only the background, the fill between the knobs and the two
            // knobs are drawn. knobBefore, knobAfter and knob2After are used only in the vertical
            // branch.
            bg.draw(batch, x, y + (int)((height - bg.getMinHeight()) * 0.5f), width, bg.getMinHeight());
            float value1Width = width - (bg.getLeftWidth() + bg.getRightWidth()) ;
            float value2Width = width - (bg.getLeftWidth() + bg.getRightWidth())  ;
            if (min != max) {
                value1Width -= knobWidth;
                // Same mapping as the vertical branch, but along the width: value 35 of 0..100 on
                // a 120 px usable width gives 42 plus the left inset.
                sliderPos = (value - min) / (max - min) * value1Width;
                sliderPos = Math.max(0, sliderPos );
                sliderPos = Math.min(value1Width, sliderPos ) + bg.getLeftWidth() ;
            }
            if (min2 != max2) {
                value2Width -= knob2Width;
                this.sliderPos2 = (value2 - min2) / (max2 - min2) * value2Width;
                sliderPos2 = Math.max(0, sliderPos2) ;
                sliderPos2 = Math.min(value2Width, sliderPos2 ) + bg.getLeftWidth();
            }
            // The range between the two knobs is filled with knob2Before.
            if (knob2Before != null)
                knob2Before.draw(batch, (int)(x+sliderPos),y + (int)((height - knob2Before.getMinHeight()) * 0.5f),
                        (int)(x+sliderPos2) - (int)(x+sliderPos) + knob2Width * 0.5f, knob2Before.getMinHeight());
            // The fill runs from knob 1's left edge to the centre of knob 2. Knob 2 is drawn
            // before knob 1, so knob 1 lies on top where they overlap.
            if (knob2 != null)
                knob2.draw(batch, (int)(x+sliderPos2), (int)(y + (height - knob2Height) * 0.5f), knob2Width, knob2Height);
            if (knob != null) knob.draw(batch, (int)(x+sliderPos), (int)(y + (height - knobHeight) * 0.5f), knobWidth, knobHeight);
        }
    }

    /**
     * Turns a pointer coordinate into knob 1's value. So that the knob's centre follows the
     * pointer, half the knob size and the leading inset are subtracted. The value is computed
     * before the position is clamped, and setValue clamps it to min..max. Example: x 72, zero
     * insets, a 20 px knob and width 140 give sliderPos 62 on a 120 px track, which is 51.67 of
     * 0..100, and setValue rounds that to 52 with step 1.
     */
    boolean calculatePositionAndValue (float x, float y) {
        Drawable knob = disabled && style.disabledKnob != null ? style.disabledKnob : style.knob;
        Drawable bg = disabled && style.disabledBackground != null ? style.disabledBackground : style.background;
        float oldPosition = sliderPos;
        float newValue;
        if (vertical) {
            float height = getHeight() - bg.getTopHeight() - bg.getBottomHeight();
            float knobHeight = knob == null ? 0 : knob.getMinHeight();
            sliderPos = y - bg.getBottomHeight() - knobHeight * 0.5f;
            newValue = min + (max - min) * (sliderPos / (height - knobHeight));
            sliderPos = Math.max(0, sliderPos);
            sliderPos = Math.min(height - knobHeight, sliderPos);
        } else {
            float width = getWidth() - bg.getLeftWidth() - bg.getRightWidth();
            float knobWidth = knob == null ? 0 : knob.getMinWidth();
            sliderPos = x - bg.getLeftWidth() - knobWidth * 0.5f;
            float newValue1 = min + (max - min) * (sliderPos / (width - knobWidth));
            sliderPos = Math.max(0, sliderPos) ;
            sliderPos = Math.min(width - knobWidth, sliderPos);
            newValue = newValue1;
         }
        // setValue returns false when the rounded value equals the current one or a listener
        // cancels the event.
        boolean valChanged = setValue(newValue);

        // Receives knob 1's clamped position and may move value, value2 and both positions when
        // the knobs are within 25 px.
        pushKnob2Right(sliderPos,sliderPos2);
        if (newValue == newValue) {
            // Revert to old position.
            sliderPos = oldPosition;
        }
        // setVals receives the unrounded newValue, not the stepped value, and rounds to whole
        // numbers itself.
        setVals(newValue, value2 );
        return valChanged ;
    }

    /**
     * Counterpart of calculatePositionAndValue for knob 2, using min2..max2 and knob 2's size.
     */
    boolean calculatePositionAndValue2 (float x, float y ) {
        Drawable knob2 = disabled && style.disabledKnob2 != null ? style.disabledKnob2 : style.knob2;
        Drawable bg = disabled && style.disabledBackground != null ? style.disabledBackground : style.background;
        float oldPosition = sliderPos2;
        float newValue2;
        if (vertical) {
            float height = getHeight() - bg.getTopHeight() - bg.getBottomHeight();
            float knobHeight = knob2 == null ? 0 : knob2.getMinHeight();
            sliderPos2 = y - bg.getBottomHeight() - knobHeight * 0.5f;
            newValue2 = min2 + (max2 - min2) * (sliderPos2 / (height - knobHeight));
            sliderPos2 = Math.max(0, sliderPos2);
            sliderPos2 = Math.min(height - knobHeight, sliderPos2);
        } else {
            float width = getWidth() - bg.getLeftWidth() - bg.getRightWidth();
            float knoblWidth = knob2 == null ? 0 : knob2.getMinWidth();
            sliderPos2 = x - bg.getLeftWidth() - knoblWidth * 0.5f;
            newValue2 = min2 + (max2 - min2) * (sliderPos2 / (width - knoblWidth));
            sliderPos2 = Math.max(0, sliderPos2);
            sliderPos2 = Math.min(width - knoblWidth, sliderPos2);
        }
        boolean valChanged2 = setValue2(newValue2);
        // Runs after the new value2 is stored, so the 15 px test uses knob 2's clamped position
        // and its new value.
        pushKnobLeft(sliderPos, sliderPos2);
        if ((newValue2 == newValue2)) {
            // Revert to old position.
            sliderPos2 = oldPosition;
        }
        // Here knob 1's stepped value is paired with knob 2's unrounded new value.
        setVals(value, newValue2);
        return valChanged2;
    }

    /** Pushes the second knob to the right when the first knob comes too close to it. */
    public void pushKnob2Right (float sliderPos, float sliderPos2 ) {

        // Pixel gap of 25 and value gap of 3 both have to hold before knob 2 moves. For example,
        // with sliderPos 100, sliderPos2 120 and value 50, value2 52: the knobs swap to 108 and
        // 112, value2 becomes 53 and value becomes 50. value is clamped to min..max, value2 to
        // min2..max2.
        if ((sliderPos + 25) >= sliderPos2 && value > (value2-3)){
                // The new positions come from the arguments, not the fields, so each knob lands 12
                // px from where the other one was.
                this.sliderPos = (sliderPos2 - 12);
                this.sliderPos2 = (sliderPos + 12);
                value2 = MathUtils.clamp(value+3, min2, max2);
                value = clamp(value2-3);
            }

    }

    /** Pushes the first knob to the left when the second knob comes too close to it. */
    public void pushKnobLeft (float sliderPos, float sliderPos2 ) {
        // Mirror of pushKnob2Right with a 15 px gap. value is derived from value2 first, then
        // value2 from value, so the two stay 3 apart unless clamping to their ranges cuts one of
        // them.
        if (sliderPos2 <= (sliderPos +15) && value2 < (value+3)) {
            // sliderPos2 is written before sliderPos, but both results come from the arguments, so
            // the order does not change them.
            this.sliderPos2 = (sliderPos + 12);
                this.sliderPos = (sliderPos2 - 12  );
                value = clamp(value2-3);
                value2 = MathUtils.clamp(value+3, min2, max2);
            }

    }

    /**
     * Sets value from a pixel offset measured from the track start, with no inset or knob-centre
     * adjustment. Only setValue's result changes state, because the clamped position stays in the
     * local parameter.
     */
    boolean initKnob(float sliderPos) {
        Drawable knob = disabled && style.disabledKnob != null ? style.disabledKnob : style.knob;
        Drawable bg = disabled && style.disabledBackground != null ? style.disabledBackground : style.background;
        float oldPosition = sliderPos;
        float newValue;
        if (vertical) {
            float height = getHeight() - bg.getTopHeight() - bg.getBottomHeight();
            float knobHeight = knob == null ? 0 : knob.getMinHeight();

            newValue = min + (max - min) * (oldPosition / (height - knobHeight));
            sliderPos = Math.max(0, sliderPos);
            sliderPos = Math.min(height - knobHeight, sliderPos);
        } else {
            float width = getWidth() - bg.getLeftWidth() - bg.getRightWidth();
            float knobWidth = knob == null ? 0 : knob.getMinWidth();
            newValue = min + (max - min) * (oldPosition / (width - knobWidth));
            sliderPos = Math.max(0, sliderPos);
            sliderPos = Math.min(width - knobWidth, sliderPos);
        }
        boolean valChanged = setValue(newValue);
        return valChanged;
    }

    /**
     * Unlike initKnob, this method reads and clamps the field sliderPos2 rather than its
     * parameter.
     */
    boolean initKnob2(float sliderPos2) {
        Drawable knob2 = disabled && style.disabledKnob2 != null ? style.disabledKnob2 : style.knob2;
        Drawable bg = disabled && style.disabledBackground != null ? style.disabledBackground : style.background;
        float oldPosition2 = this.sliderPos2;
        float newValue2;
        if (vertical) {
            float height = getHeight() - bg.getTopHeight() - bg.getBottomHeight();


            float knob2Height = knob2 == null ? 0 : knob2.getMinHeight();
            newValue2 = min2 + (max2 - min2) * (this.sliderPos2 / (height - knob2Height));
            this.sliderPos2 = Math.max(0, this.sliderPos2);
            this.sliderPos2 = Math.min(height - knob2Height, this.sliderPos2);
        } else {
            float width = getWidth() - bg.getLeftWidth() - bg.getRightWidth();

            float knob2Width = knob2 == null ? 0 : knob2.getMinWidth();
            newValue2 = min2 + (max2 - min2) * (this.sliderPos2 / (width - knob2Width));
            this.sliderPos2 = Math.max(0, this.sliderPos2 );
            this.sliderPos2 = Math.min(width - knob2Width, this.sliderPos2 );
        }
        boolean valChanged2 = setValue2(newValue2);
        if (newValue2 == newValue2) {

            // Revert to old position.
            this.sliderPos2 = oldPosition2;
        }
        return valChanged2;
    }

    /** Returns true if the slidebar is being dragged. */
    public boolean isDragging () {
        return draggingPointer != -1;
    }

    public float getValue () {
        return value;
    }

    public float getValue2 () {
        return value2;
    }

    public float getVisualValue () {
        // Progress runs from 0 to 1 as animateTime falls. With duration 0.5 and 0.2 s left, the
        // interpolation is applied at 0.6 between the old visual value and value.
        if (animateTime > 0) return animateInterpolation.apply(animateFromValue, value, 1 - animateTime / animateDuration);
        return value;
    }

    public float getVisualValue2 () {
        if (animateTime2 > 0) return animateInterpolation2.apply(animateFromValue2, value2, 1 - animateTime2 / animateDuration2);
        return value2;
    }

    /** Sets the slidebar position, rounded to the nearest step size increment. */
    public boolean setValue (float value) {
        // The value is rounded first, then clamped to min..max, then snapped, so a snap value
        // outside the range or off the step grid can still be chosen. With step 5, an input of 52
        // becomes round(10.4) * 5 = 50.
        value = snap(clamp(Math.round(value / stepSize) * stepSize));
        float oldValue = this.value;
        // An unchanged value fires no event and returns false.
        if (value == oldValue) return false;
        // Read before the assignment, so a new animation starts from where the knob is currently
        // drawn, not from the old stored value.
        float oldVisualValue = getVisualValue();
        this.value = value;
        ChangeListener.ChangeEvent changeEvent = Pools.obtain(ChangeListener.ChangeEvent.class);
        // fire returns true when a listener cancels the event. The value is then put back and no
        // animation starts.
        boolean cancelled = fire(changeEvent);

        if (cancelled)
            this.value = oldValue;
        else if (animateDuration > 0) {
            animateFromValue = oldVisualValue;
            animateTime = animateDuration;
        }
        // The pooled event goes back to the pool only after every listener has run.
        Pools.free(changeEvent);
        return !cancelled;
    }

    public boolean setValue2 (float value2) {
        // Rounding and clamping use min2 and max2, the second knob's range.
        value2 = snap(MathUtils.clamp(Math.round(value2 / stepSize) * stepSize, min2, max2));
        float oldValue2 = this.value2;
        if (value2 == oldValue2) return false;
        float oldVisualValue2 = getVisualValue2();
        this.value2 = value2;
        ChangeListener.ChangeEvent changeEvent = Pools.obtain(ChangeListener.ChangeEvent.class);
        boolean cancelled = fire(changeEvent);
        if (cancelled)
            this.value2 = oldValue2 ;
        else if (animateDuration2 > 0) {
            animateFromValue2 = oldVisualValue2;
            animateTime2 = animateDuration2;
        }
        Pools.free(changeEvent);
        return !cancelled;
    }

    protected float clamp (float value) {
        return MathUtils.clamp(value, min, max );
    }

    /**
     * Usable track length for a knob: the widget size minus the background insets and the knob's
     * own size along the track. The constructor uses it to place the starting positions.
     */
    private float trackLength (Drawable knob) {
        Drawable bg = disabled && style.disabledBackground != null ? style.disabledBackground : style.background;
        if (vertical) return getHeight() - bg.getTopHeight() - bg.getBottomHeight() - (knob == null ? 0 : knob.getMinHeight());
        return getWidth() - bg.getLeftWidth() - bg.getRightWidth() - (knob == null ? 0 : knob.getMinWidth());
    }

    /**
     * value moves only when it falls outside the new bounds. The move goes through setValue, so it
     * is rounded to the step, fires a ChangeEvent and can be cancelled by a listener.
     */
    public void setRange (float min, float max) {
        if (min > max) throw new IllegalArgumentException("min must be <= max");
        this.min = min;
        this.max = max;
        if (value < min) {
            setValue(min);
        } else if (value > max) setValue(max);
    }

    /**
     * An out-of-range value2 is moved through setValue2, which clamps to the new min2..max2
     * bounds.
     */
    public void setRange2 (float min2, float max2) {
        if (min2 > max2) throw new IllegalArgumentException("min must be <= max");
        this.min2 = min2;
        this.max2 = max2;
        if (value2 < min2) {
            setValue2(min2);
        } else if (value2 > max2) setValue2(max2);
    }

    /**
     * Splits the first range into three parts: val1 runs up to knob 1, val2 lies between the
     * knobs, and val3 is the rest up to max. Both inputs are rounded to whole numbers and clamped
     * to min..max, the second one included. Example: 30.4 and 69.6 with max 100 give val1 30, val2
     * 40 and val3 30.
     */
    public void setVals(float newValue, float newValue2) {
        newValue = clamp(Math.round(newValue));
        newValue2 = clamp(Math.round(newValue2));
        val1 = newValue;
        val2 = newValue2 - newValue;
        val3 = max - (val2 + val1);
    }

    public float getVal1(){
        return val1;
    }

    public float getVal2() {  return val2; }

    public float getVal3() {return  val3;}

    /**
     * Affects only later setValue and setValue2 calls; the current values are not re-rounded.
     */
    public void setStepSize (float stepSize) {
        if (stepSize <= 0) throw new IllegalArgumentException("steps must be > 0: " + stepSize);
        this.stepSize = stepSize;
    }

    /**
     * Horizontal sliders ask for a fixed 140 px. Vertical ones ask for the wider of knob 1 and the
     * background, and knob 2 is not considered.
     */
    @Override
    public float getPrefWidth () {
        if (vertical) {
            Drawable knob = disabled && style.disabledKnob != null ? style.disabledKnob : style.knob;
            Drawable bg = disabled && style.disabledBackground != null ? style.disabledBackground : style.background;
            return Math.max(knob == null ? 0 : knob.getMinWidth(), bg.getMinWidth());
        } else {
            return 140;
        }
    }
    /**
     * Counterpart of getPrefWidth for knob 2. scene2d layout calls only getPrefWidth and
     * getPrefHeight.
     */
    public float getPrefWidth2 () {
        if (vertical) {
            Drawable knob2 = disabled && style.disabledKnob2 != null ? style.disabledKnob2 : style.knob2;
            Drawable bg = disabled && style.disabledBackground != null ? style.disabledBackground : style.background;
            return Math.max(knob2 == null ? 0 : knob2.getMinWidth(), bg.getMinWidth());
        } else {
            return 140;
        }
    }

    /**
     * Mirrors getPrefWidth with the axes swapped: vertical sliders ask for 140 px of height.
     */
    @Override
    public float getPrefHeight () {
        if (vertical) {
            return 140;
        } else {
            Drawable knob = disabled && style.disabledKnob != null ? style.disabledKnob : style.knob;
            Drawable bg = disabled && style.disabledBackground != null ? style.disabledBackground : style.background;
            return Math.max(knob == null ? 0 : knob.getMinHeight(), bg.getMinHeight());
        }
    }
    public float getPrefHeight2 () {
        if (vertical) {
            return 140;
        } else {
            Drawable knob2 = disabled && style.disabledKnob2 != null ? style.disabledKnob2 : style.knob2;
            Drawable bg = disabled && style.disabledBackground != null ? style.disabledBackground : style.background;
            return Math.max(knob2 == null ? 0 : knob2.getMinHeight(), bg.getMinHeight());
        }
    }

    public float getMinValue () {
        return min;
    }

    public float getMinValue2 () {
        return min2;
    }

    public float getMaxValue () {
        return max;
    }

    public float getMaxValue2 () {
        return max2;
    }


    public float getStepSize () {
        return stepSize;
    }

    /**
     * Used only for knob 1. Zero or a negative duration turns animation off, because setValue
     * starts one only when the duration is positive.
     */
    public void setAnimateDuration (float duration) {
        animateDuration = duration;
    }

    /**
     * Applies to knob 1's animation; knob 2 keeps its own interpolation.
     */
    public void setAnimateInterpolation (Interpolation animateInterpolation) {
        if (animateInterpolation == null) throw new IllegalArgumentException("animateInterpolation cannot be null.");
        this.animateInterpolation = animateInterpolation;
    }

    /** @param values If null, clears the snap to values */
    public void setSnapToValues (float[] values, float threshold) {
        // The array reference is stored, so later changes to its entries affect snapping.
        snapValues = values;
        this.threshold = threshold;
    }

    /**
     * Returns the first entry in array order that lies within threshold of value, even when a
     * later entry is closer; otherwise it returns value unchanged. Example: entries 10 and 12,
     * threshold 3 and value 11.5 give 10.
     */
    private float snap (float value) {
        if (snapValues == null) return value;
        for (int i = 0; i < snapValues.length; i++) {
            if (Math.abs(value - snapValues[i]) <= threshold) return snapValues[i];
        }
        return value;
    }

    @Override
    public void setDisabled (boolean disabled) {
        // Takes effect on the next draw, touch or size query, each of which reads the disabled
        // drawables when this is set.
        this.disabled = disabled;
    }

    @Override
    public boolean isDisabled () {
        return disabled;
    }

    public boolean isKnob1LastTouch() {
        return isKnob1LastTouch;
    }

    /**
     * Hit test along one axis with a fixed 15 px zone starting at the knob's position, compared
     * after truncating to int. With xTime 42 the zone is 42..57, so x 50.9 hits and x 58 misses.
     */
    public boolean isTouchingKnob(float xTime, float x) {
        if ((int)x >= (int)xTime && (int)x <= (int)(xTime + 15) ) return true;
        else return false;
    }

    /**
     * Same test as isTouchingKnob, but x is the knob position and x2 the pointer.
     */
    public boolean isTouchingKnob2(float x, float x2) {
        if ((int)x2 >= (int)x && (int)x2 <= (int)(x + 15) ) return true;
        else return false;
    }


    /**
     * Holds separate drawables for the second knob and its fills alongside the first knob's
     * drawables.
     */
    static public class MRSSliderStyle {
        public Drawable background, knob,knob2, disabledKnob,disabledKnob2, knobBefore, disabledKnobBefore, knobAfter, disabledKnobAfter, knob2After,
                knob2Before, disabledKnob2Before, disabledKnob2After;
        public Drawable disabledBackground;

        public MRSSliderStyle (Slider.SliderStyle style) {
            // ProgressBarStyle's copy constructor copies the Slider style's drawables, so knob2
            // and its fill drawables start as the same drawables as knob 1's. disabledKnob and
            // disabledKnob2 are not set here, so a disabled slider draws its normal knobs.
            ProgressBar.ProgressBarStyle pstyle = new ProgressBar.ProgressBarStyle(style);
            background = style.background;
            knob = style.knob;
            knob2 = pstyle.knob;
            disabledBackground = style.disabledBackground;
            knobAfter = style.knobAfter;
            knobBefore = style.knobBefore;
            disabledKnobBefore = style.disabledKnobBefore;
            disabledKnobAfter = style.disabledKnobAfter;

            knob2After = pstyle.knobAfter;
            knob2Before = pstyle.knobBefore;
            disabledKnob2Before = pstyle.disabledKnobBefore;
            disabledKnob2After = pstyle.disabledKnobAfter;
        }

        /**
         * Builds a style from only the background and the two knobs. Every fill and disabled
         * drawable stays null, so draw skips the fills.
         */
        public MRSSliderStyle (Drawable background, Drawable knob, Drawable knob2 ) {
            this.background = background;
            this.knob = knob;
            this.knob2 = knob2;

        }

        /**
         * Copies only background, knob and knob2 from the other style.
         */
        public MRSSliderStyle (MRSSliderStyle style) {
            this.background = style.background;
            this.knob = style.knob;
            this.knob2 = style.knob2;

        }
    }
}
