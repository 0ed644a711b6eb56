/*
 * Colors each on-field player of the scheme's side according to its checkbox: full alpha when
 * checked and 0.4 when unchecked, with the side's default color. The scratch list is cleared on
 * every call and handed to the player lookup. Because getPlayerColor reads
 * SchemePlayerManager.isChecked, setColors relies on every returned player having a box in the
 * current dialog.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.Loc;
import com.raltanix.global.Global;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.List;

public class SchemePlayerManagerColorManager {
  private SchemePlayerManager schemePlayerManager;
  private List<ActivePlayer> tempSetColorsList;

  public SchemePlayerManagerColorManager(final SchemePlayerManager schemePlayerManager) {
    this.schemePlayerManager = schemePlayerManager;
    this.tempSetColorsList = new ArrayList2<>();
  }

  public Color getPlayerColor(Loc position) {
    // The color is copied into a new Color, so setting the alpha does not change the shared
    // settings constant.
    Color color = new Color(position.getSide().isOffense() ? Settings.DEFAULT_OFFENSIVE_PLAYER_COLOR : Settings.DEFAULT_DEFENSIVE_PLAYER_COLOR);
    color.a = schemePlayerManager.isChecked(position) ? 1f : 0.4f;
    return color;
  }

  public void setColors() {
    tempSetColorsList.clear();
    for (ActivePlayer player : Global.manager.postSnapMng.getPlayers(schemePlayerManager.getSide(), tempSetColorsList)) {
      Color color = getPlayerColor(player.getPosition());
      // Players without a UI object are skipped.
      if (Utils.isNull(player.getUiObject())) {
        continue;
      }
      player.getUiObject().setColor(color);
    }
  }

  public Color getHoverColor() {
    return Settings.DEFAULT_HOVER_COLOR;
  }
}
