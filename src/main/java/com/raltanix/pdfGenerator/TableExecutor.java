/*
 * Interface with one method that turns an implementer's disabled state on or off.
 */
package com.raltanix.pdfGenerator;

public interface TableExecutor {
    public void disableExecuter(boolean disable);
}
