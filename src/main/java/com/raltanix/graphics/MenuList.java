package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class MenuList<T> extends Table {
}
