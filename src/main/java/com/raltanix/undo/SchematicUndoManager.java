/*
 * Undo manager whose snapshots are of two kinds: playbook-info lists and IO objects, each with its
 * own start snapshot taken at construction. The first accepted change of a kind inserts that start
 * snapshot before the new copy, so undo can return to it. The snapshot is then set to null, which
 * makes later accepts skip it. Undo and redo steps come back through stepAction, which dispatches
 * on the runtime type to the matching abstract changeAction.
 */
package com.raltanix.undo;

import com.raltanix.global.Global;
import com.raltanix.ioUtils.Copy;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.O;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.utils.Utils;

import java.util.List;

public abstract class SchematicUndoManager extends UndoManager<Object> {
    // Snapshots taken at construction; pushed as the previous state when the first change is accepted.
    private List<PlaybookInfo> startList;
    private IOObject startObject;

    public SchematicUndoManager(List<PlaybookInfo> startList, IOObject startObject) {
        this.startList = Copy.deepClone(startList, false);
        this.startObject = Copy.deepClone(startObject, false);
    }
        
    public void acceptChangedPlayInfo(List<PlaybookInfo> o) { 
        // When Global.ion turns off save notification, the change is ignored and the start
        // snapshot stays for a later accepted call.
        if (!Global.ion.isNotifySaveListeners()) {
            return;
        }
        O.e("ACCEPTED LIST");
        generalChangAcceptor(startList, o);
        // This runs even when o is null and nothing was inserted, so the start list can only ever
        // be offered once.
        startList = null;
    }

    public void acceptChangedPlayInfo(IOObject o) { 
        if (!Global.ion.isNotifySaveListeners()) {
            return;
        }
        O.e("ACCEPTED OBJECT");
        generalChangAcceptor(startObject, o);
        startObject = null;
    }

    private void generalChangAcceptor(Object start, Object o) {
        if (Utils.isNull(o)) {
            return;
        }
        // insert moves any current item onto the backward stack and clears forward. Example: with
        // an empty manager, start S and change C leave backward [S] and current a copy of C, so
        // one undo returns S.
        if (Utils.nonNull(start)) {
            insert(start);
        }
        // The copy, not the caller's object, is what gets stored and passed to listeners.
        o = Copy.deepClone(o, false);
        insert(o);
        getListenerPool().notifyListeners(UndoActions.ACCEPT, o);
    }

    @Override
    public final void stepAction(UndoActions actionType, Object o) {
        if (Utils.isNull(o)) {
            return;
        }
        if (o instanceof List) {
            changeAction(actionType, (List)o);
        } else if (o instanceof IOObject) {
            changeAction(actionType, (IOObject)o);
        }
    }

    public void acceptAction(IOObject ioObject) {;}

    public abstract void changeAction(UndoActions actionType, List<PlaybookInfo> schName);

    public abstract void changeAction(UndoActions actionType, IOObject ioObject);
}
