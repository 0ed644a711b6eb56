/*
 * Shows a "Move Ball" label beside a select box listing every FieldDivision except RANDOM, and
 * builds a BallDivisionController around that select box. It also supplies one tutorial step whose
 * alert points at the whole row.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.raltanix.field.FieldDivision;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.Step;
import com.raltanix.tutorial.TutorialStepSupplier;

import java.util.ArrayList;
import java.util.List;

public class BallDivisionActor extends Table implements TutorialStepSupplier
{
    private Label label = ActorCreator.Label("Move Ball: ", ActorCreator.Font.Regular_Bold);
    private SelectBox<FieldDivision> selectBox = ActorCreator.SelectBox(ActorCreator.Font.Regular, "fieldDevisionSB");
    private BallDivisionController ballDivisionController;

    public BallDivisionActor()
    {
        selectBox.setItems(FieldDivision.getAllExcept(FieldDivision.RANDOM));
        ballDivisionController = new BallDivisionController(selectBox);
        setGUI();
    }

    public void setGUI()
    {
        // reset clears the existing cells first, so calling setGUI again rebuilds the row instead
        // of appending a second label and select box.
        super.reset();

        super.add(label).padRight(10);
        super.add(selectBox);
    }

    public BallDivisionController getBallDevisionController() {
        return ballDivisionController;
    }

    @Override
    public List<Step> getTutorialSteps()
    {
        List<Step> steps = new ArrayList<>();

        // The alert is attached to this whole table rather than only to the select box, and the
        // step is aligned to the bottom.
        steps.add(new Step("Move the Ball", "Use this select box to move the ball horizontally about the field.",
                Alert.TableAlert(this, 3f, Color.WHITE),Align.bottom));

        return steps;
    }
}
