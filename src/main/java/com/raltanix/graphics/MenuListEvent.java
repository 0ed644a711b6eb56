package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.Event;

public class MenuListEvent extends Event {
}
