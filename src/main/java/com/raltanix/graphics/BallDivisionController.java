/*
 * Keeps a select box of field divisions and the ball's position in step. On construction the saved
 * division is selected in the box and the ball is moved there, and afterwards each change of the
 * selection moves the ball and saves the new division as the preference.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.field.FieldDivision;
import com.raltanix.utils.Utils;

public class BallDivisionController
{
    private SelectBox<FieldDivision>    selectBox;
    private BallDivisionManager         ballDivisionManager;


    public BallDivisionController(SelectBox<FieldDivision> box)
    {
        Utils.requireNonNull(box);
        // Created before setSelectBox, which reads the saved division through this manager.
        ballDivisionManager = new BallDivisionManager();
        setSelectBox(box);
        ballDivisionManager.moveBall(ballDivisionManager.getSavedBallDevision());
    }

    private ChangeListener createChangeListener()
    {
        return new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                if(actor instanceof SelectBox)
                {
                    FieldDivision newDivision = ((SelectBox<FieldDivision>)actor).getSelected();
                    ballDivisionManager.moveBall(newDivision);
                    ballDivisionManager.setSavedBallDevision(newDivision);
                }
            }
        }
        ;
    }

    public SelectBox<FieldDivision> getSelectBox()
    {    return selectBox;
    }

    public void setSelectBox(SelectBox<FieldDivision> selectBox)
    {
        this.selectBox = selectBox;
        // The saved value is selected before the listener is added, so restoring it does not
        // trigger the listener's move-and-save path.
        this.selectBox.setSelected( ballDivisionManager.getSavedBallDevision());
        this.selectBox.addListener(createChangeListener());
    }
}
