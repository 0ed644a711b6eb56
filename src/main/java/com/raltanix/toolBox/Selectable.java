/*
 * Contract for components refreshed with the newly selected active player.
 */
package com.raltanix.toolBox;

import com.raltanix.player.ActivePlayer;

public interface Selectable {
	public void refreshSelected(ActivePlayer selected);
}
