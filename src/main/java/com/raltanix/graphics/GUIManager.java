/*
 * Empty subclass of libGDX AssetManager, adding no behaviour of its own.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.assets.AssetManager;

public class GUIManager extends AssetManager {
}
