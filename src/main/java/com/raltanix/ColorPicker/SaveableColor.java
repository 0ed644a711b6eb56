/*
 * Makes a libGDX Color serializable by copying its components into shadow fields before writing
 * and back out after reading. Because Color itself is not Serializable, Java serialization skips
 * its fields and rebuilds that part through Color's no-arg constructor.
 */
package com.raltanix.ColorPicker;

import com.badlogic.gdx.graphics.Color;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SaveableColor extends Color implements Serializable
{

   private static final long serialVersionUID = -7815681646825633997L;

   // Shadow copies of the Color components, since Color itself is not serializable
   public float a;
   public float b;
   public float g;
   public float r;

   /**
    * Copies the components into Color's own fields; the shadow fields stay zero until writeObject
    * runs, so read values through a Color reference.
    */
   public SaveableColor(Color color)
   {
      super(color);
   }

   private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException
   {
      aInputStream.defaultReadObject();

      super.r = this.r;
      super.g = this.g;
      super.b = this.b;
      super.a = this.a;
   }

   private void writeObject(ObjectOutputStream aOutputStream) throws IOException
   {
      this.r = super.r;
      this.g = super.g;
      this.b = super.b;
      this.a = super.a;
      aOutputStream.defaultWriteObject();
   }

   @Override
   public boolean equals(Object obj)
   {
      if (obj instanceof Color)
      {
         Color color = (Color)obj;
         // Compares Color's own fields, not the shadow ones, so it matches any Color with the same
         // components.
         return Utils.equals(super.r, color.r) && Utils.equals(super.g, color.g) && Utils.equals(super.b, color.b) && Utils.equals(super.a, color.a);
      }
      return false;
   }

}
