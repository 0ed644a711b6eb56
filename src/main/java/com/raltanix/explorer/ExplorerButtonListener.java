package com.raltanix.explorer;

/**
 * update is empty, so each signal is ignored unless a subclass overrides it.
 */
public class ExplorerButtonListener {

    public enum Signal{
        Arrow_Click,
        Button_Click,
        Button_Double_Click,
        Right_Click,
        ENTER,
        EXIT
    }

    public void update(ExplorerButton button, Signal signal){}

}
