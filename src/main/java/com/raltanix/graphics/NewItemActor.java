/*
 * A "New" button whose behaviour lives in a NewItemController, which is given the object type,
 * this actor and a model. The static factory is the only way to build one and wires it to
 * Formation with a NewFormationModel. The tutorial adds a single step that points at this button.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.utils.Align;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.modeScreens.FormationEditor;
import com.raltanix.modeScreens.ImageTextButton;
import com.raltanix.preSnap.Formation;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.Step;
import com.raltanix.tutorial.TutorialStepSupplier;

import java.util.ArrayList;
import java.util.List;

public class NewItemActor
        extends ImageTextButton
        implements TutorialStepSupplier
{

    private NewItemController controller;

    private NewItemActor(Class<? extends IOObject> type, NewItemModel model)
    {
        super("edit", "New");
        controller = new NewItemController(type, this, model);
    }

    public static NewItemActor createForFormationEditor(FormationEditor editor)
    {
        Class<Formation> type = Formation.class;

        NewFormationModel model = new NewFormationModel(editor);


        return new NewItemActor(type, model);
    }

    /**
     * Changes only the controller's type; the model stays the one given at construction.
     */
    public void setType(Class<? extends IOObject> type)
    {
        controller.setObjectType(type);
    }


    @Override
    public List<Step> getTutorialSteps()
    {
        List<Step> steps = new ArrayList<>();

        Step editFormationOnDrop = new Step("Create", "From here you have the option to "
                + "create a new formation or duplicated the existing formation.",

                Alert.ButtonAlert(this, 3f), Align.bottom);

        steps.add(editFormationOnDrop);

        return steps;
    }
}
