/*
 * Base for icon buttons with a title label under a square icon built with Color.BLACK, routing
 * clicks by mouse button to two abstract hooks that subclasses fill in. The constructor builds the
 * label and image through ActorCreator and GraphicsUtils and hands them to IconButton with bottom
 * text alignment. It then attaches a click listener and, off mobile, a cursor-change listener.
 */
package com.raltanix.itemSelectionGUI;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.IconButton;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

public abstract class AbstractItemButton extends IconButton{
    public AbstractItemButton(String iconPath, float buttonSize, String buttonTitle, ActorCreator.Font buttonFont){
        super(
                ActorCreator.Label(buttonTitle, buttonFont), //Set button name
                Align.bottom, //Set text location
                GraphicsUtils.createImageButton(iconPath, buttonSize, buttonSize,Color.BLACK)
        );
        
        
        // A button of -1 (every button) is needed because a default ClickListener only reacts to the left button, so
        // rightClickAction would never fire.
        this.addListener(new ClickListener(-1) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only left and right clicks reach a hook; a middle or other button press passes
                // through with no action.
                if(Utils.equals(event.getButton(),Input.Buttons.LEFT)){
                    leftClickAction();
                }else if(Utils.equals(event.getButton(),Input.Buttons.RIGHT)){
                    rightClickAction();
                }
                
                super.clicked(event, x, y);
            }
        });

        // On mobile no cursor listener is attached; elsewhere the cursor switches between the
        // SingleFinger and Normal shapes passed here.
        if(!MentalRep.isMobile()) {
            this.addListener(CursorUtils.createCursorChangeListener(this, CursorType.SingleFinger, CursorType.Normal));
        }
    }

    public abstract void leftClickAction();

    public abstract void rightClickAction();

}
