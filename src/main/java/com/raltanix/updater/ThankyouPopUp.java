/*
 * Thank-you dialog shown after updating: one confirm button, a title and a message, packed and
 * centered on the given stage.
 */
package com.raltanix.updater;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.utils.Dialog2;

public class ThankyouPopUp extends Dialog2 {

    public static boolean loggedIn = false;
    public static Table jumper = new Table();

    private Stage stage;
    public boolean isCoach;

    public ThankyouPopUp(String title, Skin skin, Stage stage) {
        // The title and window style are passed to the superclass; the skin parameter is never
        // used.
        super(title, ActorCreator.windowStyle);
        this.stage = stage;
        setup();
    }
    
    private void setup() {
        super.button("You're Welcome", true, ActorCreator.textButton_RegularBold);
        // Enter and Escape deliver 0 and 1 as result values, while the button delivers true.
        super.key(Keys.ENTER, 0);
        super.key(Keys.ESCAPE, 1);

        super.text("Thank You For Updating", ActorCreator.label_LargeBold);
        super.getContentTable().add().center().row();

        super.text("The MentalRep team hopes you enjoy MentalRep's new features!", ActorCreator.label_Regular);

        super.pack();
        super.setX(stage.getWidth() / 2 - super.getWidth() / 2);
        // Centering follows pack, so x and y use the final size; half the stage size minus half
        // the dialog size.
        super.setY(stage.getHeight() / 2 - super.getHeight() / 2);
    }
}
