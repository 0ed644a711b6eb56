package com.raltanix.modeScreens;

import com.raltanix.ioUtils.IOObject;

/**
 * Editing mode for IOObjects
 * @param <T> the IO object to be edited
 */
public interface Editor<T extends IOObject> {

    /**
     * @return the object being edited.
     */
    public T getWorkingItem();
}
