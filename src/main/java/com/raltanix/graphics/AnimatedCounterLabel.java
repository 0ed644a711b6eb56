package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.raltanix.book.Des;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sharedCore.Utils.CountingLatch;
import com.raltanix.utils.Utils;

/** This is a Label with the extended functionality of animating its self from a starting number to a defined end number
 * with the label's text color animating from one color to another a long the way
 */
public class AnimatedCounterLabel extends Label
{

    private AnimatedCounterAction counterTicker;
    private LabelStyle style = new LabelStyle(getStyle());
    private float startValue, endValue;
    private Color startColor, endColor;
    private boolean showDecimal,appendPercentage, isDecriment;
    /**
     * Current displayed value; moves from startValue toward endValue one step per act().
     */
    private float incrimentalValue;
    /**
     * Count is 1 while an animation is pending; finish() forces it to zero so
     * waitForAnimationCompletion() returns.
     */
    private CountingLatch countingLatch;

    {
        // use a private copy of the style so color changes don't affect the shared one
        setStyle(style);
    }

    /*  Initialize the counter label with the value to start at and end at. The value advances on each call
     * to incrimentValue made by the counting action added in start().
     */
    public AnimatedCounterLabel(float startValue, float endValue, Color startColor, Color endColor , ActorCreator.Font font, boolean showDecimal, boolean appendPercentage) {
        // The label text starts at startValue, but the percent sign is only appended once
        // refreshText() runs.
        super(getTextString(showDecimal,startValue), ActorCreator.getStyle(font));
        style.fontColor.set(startColor);

        this.startValue = startValue;
        this.endValue = endValue;
        this.startColor = startColor;
        this.endColor = endColor;
        this.showDecimal = showDecimal;
        this.appendPercentage = appendPercentage;

        isDecriment = startValue > endValue;
        incrimentalValue = startValue;
        countingLatch = new CountingLatch(1);
    }

    public float getPercentageComplete()
    {
        // Fraction of the distance covered, from 0 to 1. With start 0, end 200 and current 50 this
        // gives 0.25. Equal start and end count as complete, which also avoids a division by zero.
        return (startValue == endValue) ? 1f : Math.abs((incrimentalValue - startValue)/(startValue - endValue)) ;
    }

    protected float incrimentValue()
    {
        // Each step moves about 4% of the remaining distance, so the counter slows as it nears the
        // end and never lands exactly on it on its own. isFinished() stops it at 99.9%.
        if(isDecriment)
        {
            float remaining = incrimentalValue - endValue;
            // When decrementing, the step is clamped to lie between zero and the remaining
            // distance.
            incrimentalValue -= MathUtils.clamp(remaining*.04f, 0f, remaining);
        }
        else
        {
            float remaining = endValue - incrimentalValue;
            // When incrementing, the step is clamped to lie between zero and the remaining
            // distance.
            incrimentalValue += MathUtils.clamp(remaining*.04f, 0f, remaining);
        }
        return incrimentalValue;
    }

    public boolean isFinished()
    {
        // The 0.999 threshold is needed because the proportional steps only approach endValue
        // asymptotically.
        return getPercentageComplete() >= .999f;
    }

    public void finish()
    {
        // Forcing the latch to zero releases any thread blocked in waitForAnimationCompletion().
        countingLatch.forceZero();
        incrimentalValue = endValue; // snap to the exact end value
        refreshLabel();
    }

    public void refreshLabel()
    {
        refreshText();
        refreshTextColor();
    }

    public void refreshText()
    {
        setText(createText());
    }

    public void refreshTextColor()
    {
        float percentageComplete = getPercentageComplete();
        // Lerps the current color toward endColor by the overall progress on every refresh, so it
        // gets closer than a single lerp from startColor would.
        style.fontColor.lerp(endColor, percentageComplete);
    }

    /** reset the animation properties */
    public void resetCount()
    {
        // Cancels any running ticker so two actions never advance the same label at once.
        if(Utils.nonNull(counterTicker))
        {
            counterTicker.cancel();
            counterTicker = null;
        }
        style.fontColor.set(startColor);
        incrimentalValue = startValue;
        // Re-arms the latch for the new run.
        countingLatch.increment();
    }

    /** start applying counting actions to the animation counter */
    public void start()
    {
        if(startValue==endValue)
        {
            // With nothing to count, it snaps straight to the end value and releases waiters.
            finish();
        }
        else
        {
            resetCount();
            addAction(counterTicker = new AnimatedCounterAction(this));
        }
    }

    private String createText()
    {
        String text = getTextString(showDecimal,incrimentalValue);
        if(appendPercentage) {
            text = text + "%";
        }
        return text;
    }

    /**
     * Blocks the caller until finish() runs. If interrupted, it logs the interruption and returns
     * early.
     */
    public void waitForAnimationCompletion()
    {
        try {
            countingLatch.await();
        } catch (InterruptedException e) {
            MentalRep.log(e);
        }
    }

    public static String getTextString(boolean decimal,float value)
    {
        // In whole-number mode the value is rounded, so 12.5 shows as "13".
        return (decimal) ? Des.toShortDecimal(value) : Integer.toString(Math.round(value));
    }

    public float getStartValue() {
        return startValue;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public float getEndValue() {
        return endValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public Color getStartColor() {
        return startColor;
    }

    public void setStartColor(Color startColor) {
        this.startColor = startColor;
    }

    public Color getEndColor() {
        return endColor;
    }

    public void setEndColor(Color endColor) {
        this.endColor = endColor;
    }

    public boolean isShowDecimal() {
        return showDecimal;
    }

    public void setShowDecimal(boolean showDecimal) {
        this.showDecimal = showDecimal;
    }

    public boolean isPercentage() {
        return appendPercentage;
    }

    public void setPercentage(boolean percentage) {
        this.appendPercentage = percentage;
    }
}
