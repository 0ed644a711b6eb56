/*
 * Provides the shared base for sub-editor screens inside the play editor. The constructor
 * registers a listener on the editor, and each editor change event is routed to the subclass's
 * update. A disabled flag notifies the subclass only on real transitions. terminate must be called
 * to unregister the listener from the editor.
 */
package com.raltanix.subEditorModeScreens;

import com.raltanix.ioUtils.IOObject;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.modeScreens.PlayEditorChangeEventType;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.toolBox.AbstractToolBoxHeader;
import com.raltanix.toolBox.ToolBox;

import java.util.List;

public abstract class AbstractSubScreen<I, T extends ToolBox, H extends AbstractPlayEditorHeader<T>, S extends AbstractToolBoxHeader> implements SubEditorScreen<I, T, H, S> {
    private boolean isDisabled;
    private PlayEditor2 playEditor;
    private Consumer2<PlayEditorChangeEventType> listener;

    /**
     * The listener is kept in a field so terminate can remove the same instance; a fresh one would
     * not match the one registered.
     */
    public AbstractSubScreen(PlayEditor2 playEditor){
        this.playEditor = playEditor;
        listener =new Consumer2<PlayEditorChangeEventType>(){
            @Override
            public void accept(PlayEditorChangeEventType t) {
                update(t);
            }
        };
        // Registration happens inside the constructor, before subclass field initialisers and
        // constructor bodies run, so an event fired during construction would reach update on a
        // partly built object.
        playEditor.addListener(listener);
    }

    protected abstract void updateIsDisabled(boolean disabled);

    public PlayEditor2 getEditor(){
        return playEditor;
    }

    @Override
    public boolean isDisabled() {
        return this.isDisabled;
    }

    @Override
    public void setDisabled(boolean disabled) {
        // Calls the hook only when the value actually changes. The hook runs before the field is
        // updated, so isDisabled() inside the hook still returns the old value.
        if (this.isDisabled != disabled) updateIsDisabled(disabled);
        this.isDisabled = disabled;
    }

    @Override
    public void terminate() {
        playEditor.removeListener(listener);
    }

    @Override
    public abstract void playerChange(List<ActivePlayer> activePlayerList);

    @Override
    public abstract void update(PlayEditorChangeEventType playEditorChangeEventType);

    @Override
    public abstract void resourceChange(IOObject object);

    @Override
    public abstract void resourceSaved(IOObject object);

    @Override
    public abstract void setDefualtScenario();

}
