/*
 * Lays out an arrow image beside an AnimatedCounterLabel in one table row. The arrow is tinted
 * with the end color, starts hidden, and points down when the end value is below the start value.
 * start launches the count and, if the value changes, fades the arrow in and loops a pulse. A step
 * inside the pulse checks the label after each cycle and ends the loop once the count has
 * finished.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/** Use this if you want an AnimatedStatusCounterActor Label with an Up or Down Arrow next to it
 * The Up or Down Arrow will highlight when the AnimatedStatusCounterActor is increasing or decreasing and will pulse
 * til the animated counter stops.
 */
public class AnimatedStatusCounterActor extends Table
{
    private RepeatAction repeatAction;
    private AnimatedCounterLabel animatedCounterLabel;
    private Image status;
    private float delta;

    public AnimatedStatusCounterActor(float startValue, float endValue, Color startColor, Color endColor, ActorCreator.Font font,
                                      boolean showDecimal, boolean appendPercentage)
    {

        animatedCounterLabel = new AnimatedCounterLabel(startValue,endValue, startColor, endColor,
                font, showDecimal, appendPercentage);

        // The arrow is sized to 60% of the label height; for example, a 30 px label gives an 18 by
        // 18 arrow.
        float size = animatedCounterLabel.getHeight()*.6f;
        status = GraphicsUtils.createImage("uparrow2",size,size,endColor);

        add(status).padRight(10);
        add(animatedCounterLabel);

        status.setVisible(false);

        // The sign of delta picks the arrow direction, and delta of zero means there is no arrow
        // animation at all.
        delta =  endValue- startValue;
        if(delta < 0)
        {
            // Rotating about the center flips the up arrow in place instead of swinging it around
            // its corner.
            status.setOrigin(Align.center);
            status.rotateBy(180);
        }

    }

    public void start()
    {
        animatedCounterLabel.start();
        // With equal start and end values, the label finishes at once and the arrow stays hidden.
        if(delta !=0)
        {
            // The sequence moves past the forever step only after repeatAction.finish is called.
            // The closing show and fadeIn then leave the arrow visible once counting stops.
            status.addAction(Actions.sequence(
                    Actions.show(),
                    Actions.fadeIn(0.5f, Interpolation.circleIn),
                    createRepeatAction(),
                    Actions.show(),
                    Actions.fadeIn(0.5f, Interpolation.circleIn)
            ));
        }
    }

    public Action createRepeatAction() {
        repeatAction = Actions.forever(Actions.sequence(
                Actions.show(),
                Actions.fadeIn(0.4f, Interpolation.circleIn),
                Actions.delay(.3f),
                Actions.fadeOut(0.4f, Interpolation.circleOut),
                Actions.hide(),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // This check runs once per pulse cycle, just after the hide, so the loop
                        // always stops at a cycle boundary.
                        if(animatedCounterLabel.isFinished()) {
                            repeatAction.finish();
                        }
                    }
                })
        ));
        return repeatAction;
    }
}
