/*
 * Contract for views that can clear everything or only their players.
 */
package com.raltanix.graphics;

public interface Clearable
{
    public void clearAll();
    public void clearPlayers();
}
