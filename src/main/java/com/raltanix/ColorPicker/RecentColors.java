/*
 * Keeps a persisted, deduplicated list of recently chosen colors, newest last, stored under one
 * key in a BasicConfigRepository. getRecentColors loads a fresh instance from the repository on
 * each call, and creates and saves an empty one when nothing is stored or loading fails. addColor
 * saves the whole list after each change.
 */
package com.raltanix.ColorPicker;

import com.badlogic.gdx.graphics.Color;
import com.raltanix.Settings.PrefUtils;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.repositories.BasicConfigRepository;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;

public class RecentColors implements Serializable
{
   private static final long serialVersionUID = -833208078309947401L;
   private static final String DEFAULT_NAME = "DEFAULT_RECENT_COLORS";

   private static BasicConfigRepository<RecentColors> repository;

   private ArrayList2<Color> recentColorList = new ArrayList2<Color>();

   private RecentColors()
   {
      super();
   }

   public void addColor(final Color color)
   {
      // The oldest entry is dropped before deduplication, so a list of 26 entries goes to 25 and
      // back to 26 after the add; once full, it stays at 26.
      if (this.recentColorList.size() > 25)
         this.recentColorList.remove(0);

      // Any stored entry equal to the new color is removed, so choosing a color again moves it to
      // the end instead of duplicating it.
      this.recentColorList.removeIf(new Predicate2<Color>()
      {
         @Override
         public boolean test(Color input)
         {
            return Utils.equals(input, color);
         }
      });

      // A SaveableColor copy is stored, so the entry can be serialized and is not changed by later
      // edits to the caller's Color.
      this.recentColorList.add(new SaveableColor(color));
      repository.saveReference(DEFAULT_NAME, this);
   }

   public List<Color> getRecentColors(List<Color> list)
   {
      list.addAll(this.recentColorList);
      return list;
   }

   public static RecentColors getRecentColors()
   {
      RecentColors colors = null;

      if (Utils.isNull(repository))
         repository = new BasicConfigRepository<RecentColors>(PrefUtils.UserPrefKey.RECENT_EDITOR_COLORS);
      try
      {
         colors = RecentColors.class.cast(repository.loadReference(DEFAULT_NAME));
         if (Utils.isNull(colors))
         {
            colors = new RecentColors();
            repository.saveReference(DEFAULT_NAME, colors);
         }
      } catch (Exception e)
      {
         // Stored data that cannot be read is logged and replaced with an empty list, which is
         // saved over it.
         MentalRep.log(e);
         colors = new RecentColors();
         repository.saveReference(DEFAULT_NAME, colors);
      }

      return colors;
   }

   private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException
   {
      aInputStream.defaultReadObject(); //deserialize the non-static info
   }
}
