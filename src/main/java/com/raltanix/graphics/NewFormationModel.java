/*
 * Starts a new formation editor whose personnel and side are copied from the formation open in the
 * current editor. When the working side is not offense, the selected template also carries over.
 * The working item is always the current editor's formation.
 */
package com.raltanix.graphics;

import com.raltanix.bearing.DirID;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.modeScreens.FormationEditor;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.utils.Utils;

public class NewFormationModel
        extends NewItemModel
{

    private FormationEditor editor;

    public NewFormationModel(FormationEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void newItem()
    {
        Formation formation = editor.getFormation();

        Personnel per = formation.getPersonnelActual();
        DirID side = formation.getSide();

        // Nothing is copied when createEditor returns null.
        FormationEditor form = FormationEditor.createEditor();

        if (Utils.isNull(form))
        {
            return;
        }

        form.setCreatorSide(side);
        form.setCreatorPersonnel(per);

        if (!editor.getWorkingSide().isOffense())
        {
            form.setTemplateFormation(editor.getSelectedTemplate());
        }
    }

    public FormationEditor getEditor()
    {
        return editor;
    }

    public void setEditor(FormationEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public IOObject getWorkingItem()
    {
        return getEditor().getFormation();
    }
}
