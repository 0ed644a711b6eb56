/*
 * Pairs the UUID of a stored item with an optional direction, and resolves the item's type,
 * default direction, side and display text through the shared store Global.ion each time they are
 * asked for. The UUID-only constructor loads the item to choose a starting direction. Equality and
 * hashing first ask the store whether the UUID names a Schematic, so their result depends on the
 * store's state when they are called. For a Schematic the direction counts; for anything else only
 * the UUID does.
 */
package com.raltanix.schematic;

import static com.raltanix.utils.Utils.isNull;
import static com.raltanix.utils.Utils.nonNull;

import com.raltanix.autoComplete.AutoCompletionTextFieldUtils;
import com.raltanix.bearing.DirID;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.netUtils.CachedData;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Holds the ID of the item (formation, play, or player) and its direction
 * */
public class KeyBump implements Serializable{

  private static final long serialVersionUID = -6291935581766600867L;
  
  /**
   * Holds no state between calls: toString clears it before each use. It is transient, so
   * readObject must rebuild it.
   */
  private transient StringBuilder keybumpStringBuilder = new StringBuilder();

  private KeyBump(){}

  public KeyBump(final UUID uuid, final DirID direction){
    this();
    Utils.requireNonNull(uuid);
    this.uuid = uuid;
    this.direction = direction;
  }

  /**
   * Loads the item to pick a direction: Personnel always starts facing Right and a Schematic
   * starts at its creation direction. Any other type, or a UUID the store cannot find, raises
   * IllegalArgumentException.
   */
  public KeyBump(final UUID uuid){
    this();
    Utils.requireNonNull(uuid);

    final IOObject load;
    try {
      load = Global.ion.load(uuid);
    } catch(DoesNotExistException e) {
      throw new IllegalArgumentException("The UUID specified does not exist", e);
    }
    if(load instanceof Personnel){
      direction = DirID.Right;
    }else if(load instanceof Schematic){
      direction = Schematic.class.cast(load).getDirectional().getCreationDirection();
    }else{
      throw new IllegalArgumentException("The UUID specified is not associated with a schematic");
    }
    this.uuid = uuid;
  }

  public KeyBump(KeyBump other) {
    this(other.uuid, other.direction);
  }

  public UUID getUuid() {
    return uuid;
  }

  public void setUuid(final UUID uuid) {
    Utils.requireNonNull(uuid);
    this.uuid = uuid;
  }

  /**
   * Checks the source's UUID before assigning anything, so a rejected source leaves this instance
   * unchanged.
   */
  public void setAs(final KeyBump keyBump){
    Utils.requireNonNull(keyBump.uuid);
    this.uuid = keyBump.uuid;
    this.direction = keyBump.direction;
  }

  /**
   * A stored direction wins. Without one, it falls back to the cached nameable's default, and to
   * Right when the part, its cache or the nameable is missing.
   */
  public DirID getDirection() {
    if(nonNull(direction)) return direction;

    final IOObjectMap ioObjectMap = Global.ion.getPart(getUuid());
    if(nonNull(ioObjectMap)){
      final CachedData cachedData = ioObjectMap.getCacheActual();
      if(nonNull(cachedData)){
        final Nameable nameable = cachedData.getNameable();
        if(nonNull(nameable)){
          return nameable.getDefaultDirection();
        }
      }
    }
    return DirID.Right;
  }

  /**
   * Returns null when the UUID is unset or the store has no part for it.
   */
  public DirID getSide(){
    if(nonNull(getUuid())){
      final IOObjectMap ioObjectMap = Global.ion.getPart(getUuid());
      if(nonNull(ioObjectMap)){
        return ioObjectMap.getSideActual();
      }
    }
    return null;
  }

  public void setDirection(final DirID direction) {
    this.direction = direction;
  }

  public boolean uuidEquals(final UUID uuid){
    return Utils.equals(this.uuid, uuid);
  }
  
  /**
   * Needs no null check on the part: isType(Schematic.class) is only true when the part exists.
   * The direction changes only if the cached nameable supports the opposite; otherwise it stays as
   * it is.
   */
  public void flip(){
    if(isNull(direction) || !isType(Schematic.class)) return;
    final IOObjectMap ioObjectMap = Global.ion.getPart(getUuid());
    final CachedData cachedData = ioObjectMap.getCacheActual();
    if(isNull(cachedData)) return;
    final Nameable nameable = cachedData.getNameable();
    if(nonNull(nameable) && nameable.containsDirection(direction.getOpposite())){
      direction = direction.getOpposite();
    }
  }

  @Override
  public int hashCode() {
    // Adds the direction only for Schematics, matching equals, so instances that are equal also
    // hash alike.
    final HashCodeBuilder builder = new HashCodeBuilder();
    builder.append(uuid);
    if(isType(Schematic.class)){
      builder.append(direction);
    }
    return builder.toHashCode();
  }

  @Override
  public boolean equals(final Object other) {
    if(other instanceof KeyBump){
      return isType(Schematic.class) ? exactEquals(other) : this.uuidEquals(KeyBump.class.cast(other).getUuid());
    }
    return false;
  }

  public boolean exactEquals(Object other){
    return (other instanceof KeyBump) 
        && this.uuidEquals(KeyBump.class.cast(other).getUuid())
        && Utils.equals(KeyBump.class.cast(other).direction, direction);
  }

  /**
   * With the same UUID and the same direction, the score is 0.5 * 2 = 1.0. With the same UUID but
   * a different direction it is 0.5, and a different UUID scores 0. Personnel with a matching UUID
   * always score 0.5.
   */
  public float simularity(final KeyBump other) {
    if(isNull(other)) return 0;
    boolean uuidsequals = Utils.equals(other.uuid, uuid);
    if(uuidsequals && isType(Personnel.class)) return 0.5f;
    return (uuidsequals?0.5f:0) * (Utils.equals(other.direction, direction)?2:1);
  }


  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    // Default deserialization leaves the transient builder null, so it is recreated here.
    ois.defaultReadObject();
    keybumpStringBuilder = new StringBuilder();
  }
  
  public boolean isPersonnel(){
    return isType(Personnel.class);
  }
  public boolean isType(Class<?> clazz){
    // Answers false instead of failing when there is no store or the UUID is unknown.
    if(isNull(Global.ion)) return false;
    final IOObjectMap part = Global.ion.getPart(uuid);
    return nonNull(part)?part.isType(clazz): false;
  }

  /**
   * Personnel loads itself. A part with a cache loads the cached personnel. Otherwise the item is
   * loaded as a Play and its personnel are returned.
   */
  public Personnel getPersonnel(){
    final IOObjectMap part = Global.ion.getPart(uuid);
    if(isNull(part)) return null;
    if(isPersonnel()){
      return Global.load(part.getObjectIDActual());
    }
    if(part.isCacheSetup()){
      return Global.load(part.getCacheActual().getPersonnel());
    }
    final Play playActual = Play.class.cast(Global.load(part.getObjectIDActual()));
    return playActual.getPersonnelActual();
  }

  public boolean exists() {
    // With no store loaded, nothing is reported as existing.
    return  nonNull(Global.ion)?Global.ion.NET.exists(uuid):false;
  }

  @Override
  public String toString() {
    // Builds "name - type", where type is P, F or G for plays, formations and personnel, else the
    // class's simple name. Without a part, both name and type stay "UNKNOWN".
    keybumpStringBuilder.setLength(0);

    final IOObjectMap ioObjectMap = nonNull(Global.ion) ? Global.ion.getPart(uuid) : null;
    final boolean isPersonnel = nonNull(ioObjectMap) ? ioObjectMap.isType(Personnel.class) : false;

    String name = "UNKNOWN";
    String type = "UNKNOWN";

    if (nonNull(ioObjectMap)) {

      name = ioObjectMap.getObjectName();
      type = (ioObjectMap).isType(Play.class) ? "P" : (ioObjectMap).isType(Formation.class) ? "F" : (ioObjectMap).isType(Personnel.class) ? "G" : ioObjectMap.getObjectTypeActual().getSimpleName();
    }

    final String dir = nonNull(direction) ? direction.getAbbreviation() : "";

    // Personnel and items missing from the store show their stored name; other items show a name
    // that depends on the direction.
    if(isPersonnel || !exists()){
      keybumpStringBuilder.append(name);
    }else{
      keybumpStringBuilder.append(AutoCompletionTextFieldUtils.getDirectionalName(direction, getUuid()));
    }
    keybumpStringBuilder.append(" - ");
    keybumpStringBuilder.append(type);
    return keybumpStringBuilder.toString();
  }

  // Fields
  private DirID direction;
  /**
   * Stays non-null through the public constructors and setters; direction may be null.
   */
  private UUID uuid;

}
