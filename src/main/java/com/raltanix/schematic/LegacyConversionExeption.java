/*
 * Runtime exception for failures while converting legacy data. It can carry the object being
 * converted and the class involved, and the string-only constructor leaves both null.
 */
package com.raltanix.schematic;

import com.raltanix.ioUtils.IOObject;

public class LegacyConversionExeption extends RuntimeException {

  private static final long serialVersionUID = -3988506312490332514L;

  /**
   * clazz must be non-null, because its simple name builds the default message, as in "A problem
   * occurred when converting a Play".
   */
  public LegacyConversionExeption(final IOObject itemBeingConverted, final Class<?> clazz){
    super("A problem occurred when converting a " + clazz.getSimpleName());
    this.itemBeingConverted = itemBeingConverted;
    this.clazz = clazz;
  }

  public LegacyConversionExeption(final String string){
    super(string);
    itemBeingConverted = null;
    clazz = null;
  }

  public LegacyConversionExeption(final IOObject itemBeingConverted, final Class<?> clazz, final Throwable throwable){
    super("A problem occurred when converting a " + clazz.getSimpleName(), throwable);
    this.itemBeingConverted = itemBeingConverted;
    this.clazz = clazz;
  }

  /**
   * Uses the caller's message as given, without the default text about the class.
   */
  public LegacyConversionExeption(final IOObject itemBeingConverted, final Class<?> clazz, final String message){
    super(message);
    this.itemBeingConverted = itemBeingConverted;
    this.clazz = clazz;
  }

  public IOObject getItemBeingConverted() {
    return itemBeingConverted;
  }

  public Class<?> getClazz() {
    return clazz;
  }

  // Fields
  private final IOObject itemBeingConverted;
  /**
   * Null only when the exception was built from a message alone.
   */
  private final Class<?> clazz;

}
