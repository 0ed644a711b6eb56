/*
 * Gives access to the set of users treated as players.
 */
package com.raltanix.autoComplete;

import com.raltanix.tutor.User;

import java.util.Set;

public interface PlayerIdentityManager
{
	public Set<User> getAllPlayers();
}
