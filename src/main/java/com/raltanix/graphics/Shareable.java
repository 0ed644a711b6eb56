/*
 * Lets an object fill a caller-supplied collection with its positional groups and replace them.
 */
package com.raltanix.graphics;

import com.raltanix.netUtils.PositionalGroup;

import java.util.Collection;

public interface Shareable {

  <T extends Collection<PositionalGroup>> T getGroups(T groupSet);

  <T extends Collection<PositionalGroup>> void setGroups(T groups);
}
