package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.Event;

/**
 * Fired by a {@link MenuList} when one of its items is picked; it bubbles up from the menu.
 */
public class MenuListEvent extends Event {
}
