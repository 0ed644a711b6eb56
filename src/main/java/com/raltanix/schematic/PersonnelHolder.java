/*
 * Keeps two personnel ids for a schematic: a permanent one that is serialized and decides
 * equality, and a transient runtime one that follows it unless set to something else. The getters
 * turn either id into a Personnel by loading it through Global. The one-argument remap converts a
 * location map only when the runtime personnel loads and differs from the permanent one.
 * Deserialization, resetRuntime and a null argument to setRuntimePersonnel all put the runtime id
 * back to the permanent id. The static changePersonnel moves a whole schematic to an alternate
 * personnel, rewriting its keys and the positions stored in its values through one location map.
 */
package com.raltanix.schematic;

import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.Transfer;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.LocationPosition;
import com.raltanix.global.Global;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.PersonnelMappingException;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.builder.HashCodeBuilder;

////////////////////////////////////////////////////////////////////////////////
/////// A holder of personnel info, (as well as optional runtime reinitialize)
////////////////////////////////////////////////////////////////////////////////
public class PersonnelHolder implements
    Personnelable, 
    RuntimeResetable,
    Serializable,
    Reinitializable< PersonnelHolder >
{
  private static final long serialVersionUID = -4098593350184800051L;

  ///////////////////////////////////////////////////////////////////////////
  // INSTANCE DATA
  ///////////////////////////////////////////////////////////////////////////

  //can be reinitialized, uuid for personnel data
  private transient UUID runtimePersonnel;

  //uuid for personnel data associated with parent schematic
  private UUID PARENT_PERSONNEL;

  ///////////////////////////////////////////////////////////////////////////
  // INSTANCE CONSTRUCTION
  ///////////////////////////////////////////////////////////////////////////

  public PersonnelHolder( final UUID personnel )
  {
    // Both ids start equal, so a new holder leaves maps unchanged until a different runtime
    // personnel is set.
    Utils.requireNonNull( personnel );
    runtimePersonnel = personnel;
    PARENT_PERSONNEL = personnel;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Personnelable INTERNAL
  ///////////////////////////////////////////////////////////////////////////


  @Override
  public UUID getPersonnel(){ return PARENT_PERSONNEL; }


  @Override
  public Personnel getPersonnelActual()
  { return getPersAct( getPersonnel() ); }


  @Override
  public void setRuntimePersonnel( final UUID personnel )
  {
    // A null argument is not stored; the runtime id falls back to the permanent one instead.
    if( Utils.nonNull( personnel) )
      runtimePersonnel = personnel;
    else
      runtimePersonnel = getPersonnel();
  }


  @Override
  public UUID getRuntimePersonnel()
  {
    if( Utils.nonNull( runtimePersonnel) )
      return runtimePersonnel;
    else
    {
      // When the runtime id is null, the permanent id is copied into it, so later calls take the
      // first branch.
      runtimePersonnel = PARENT_PERSONNEL;
      return runtimePersonnel;
    }
  }


  @Override
  public Personnel getRuntimePersonnelActual()
  { return getPersAct( getRuntimePersonnel() ); }


  private Personnel getPersAct( final UUID uuid )
  {
    // Loads the object stored under the id through Global and casts it to Personnel; a null id
    // gives null without any load.
    if( Utils.nonNull( uuid ) )
      return (Personnel)
        Global.load( uuid );
    else
      return null;
  }


  @Override
  public < T > HashMap2< Loc, T > remap(
    final Personnel fromPersonnel,
    final HashMap2< Loc, T > to )
      throws PersonnelMappingException
  {
    Utils.requireNonNull( fromPersonnel );
    Utils.requireNonNull( to );

    // Delegates to the converter of the given personnel, passing this holder's permanent id and
    // the map; the runtime id plays no part here.
    return
      fromPersonnel.getConverter().remapMap(
      this.getPersonnel(), to );
  }

  ///////////////////////////////////////////////////////////////////////////
  // RuntimeResetable INTERNAL
  ///////////////////////////////////////////////////////////////////////////

  @Override
  public void resetRuntime()
  {
    runtimePersonnel = getPersonnel();
  }


  @Override
  public < T > HashMap2< Loc, T > remap(
    final HashMap2< Loc, T > to )
      throws PersonnelMappingException
  {
    // The runtime personnel is loaded rather than only compared by id, because the converter of
    // the loaded object does the mapping.
    final Personnel curRunPers = getRuntimePersonnelActual();

    // If the runtime personnel cannot be loaded, or its id equals the permanent id, the same map
    // instance is returned unchanged; otherwise it goes through the two-argument remap.
    if( Utils.isNull( curRunPers ) ||
        Utils.equals( this.getPersonnel(), curRunPers.getUID() ) )
      return to;
    else
      return remap( curRunPers, to );
  }


  ///////////////////////////////////////////////////////////////////////////
  // SERIALIZABLE INTERNAL
  ///////////////////////////////////////////////////////////////////////////

  private void readObject(
    ObjectInputStream in )
      throws IOException,
      ClassNotFoundException
  {
    in.defaultReadObject();
    // The runtime id is transient and comes back null, so it is restored from the deserialized
    // permanent id.
    runtimePersonnel = getPersonnel();
  }


  @Override
  public int hashCode()
  {
    final HashCodeBuilder hb = new HashCodeBuilder();

    hb.append( PARENT_PERSONNEL );
    // The serial version constant adds the same term to every holder, so only the permanent id
    // changes the hash, matching equals, which also ignores the runtime id.
    hb.append( serialVersionUID );

    return hb.toHashCode();
  }


  @Override
  public boolean equals( final Object obj )
  {
    if( obj instanceof PersonnelHolder )
      return Utils.equals( ( (PersonnelHolder)obj ).PARENT_PERSONNEL, PARENT_PERSONNEL );
    return false;
  }


  ///////////////////////////////////////////////////////////////////////////
  // Reinitializable INTERNAL
  ///////////////////////////////////////////////////////////////////////////

  @Override
  public void setAs(
    final PersonnelHolder reinitObj )
  {
    // Copies only the runtime id; the permanent id of this holder stays as it was.
    runtimePersonnel = reinitObj.runtimePersonnel;
  }


  ///////////////////////////////////////////////////////////////////////////
  // STATIC HELPERS
  ///////////////////////////////////////////////////////////////////////////

  public static void changePersonnel(
    final Map< Loc, Loc > currentToAlternateMap,
    final UUID alternate,
    final Schematic< PlaybookInfo > ch )
  {
    //remembers old personnel
    final UUID oldPersonnel = ch.getPersonnelHolder().PARENT_PERSONNEL;

    //map current positions to alternate ones
    final PersonnelHolder ph = ch.getPersonnelHolder();
    // The old id was read just above, before this overwrite, because replaceKeysUUIDs needs it to
    // find the keys to rewrite; the runtime id is not changed here.
    ph.PARENT_PERSONNEL = alternate;
    // Play and Formation keep their own personnel as well, so they are given the alternate id too.
    if( ch instanceof Play )
      ( (Play)ch ).setPersonnel( alternate );
    if( ch instanceof Formation )
      ( (Formation)ch ).setPersonnel( alternate );
    // Position keys are swapped first; each stored value is then rewritten below with the same
    // location map.
    ch.getPolymorphicMap().swapPositions( currentToAlternateMap );

    //swap uuid's in scenario keys in map
    ch.replaceKeysUUIDs( oldPersonnel, alternate );

    //map all locations in values
    ch.getPolymorphicMap().processAllValues(
      new Consumer2< PlaybookInfo >()
      {
        @Override
        public void accept( final PlaybookInfo it )
        {
          //map static pos map
          final Loc change = currentToAlternateMap.get( it.getPosition() );
          // Each lookup in this visitor leaves a location unchanged when the map has no entry for
          // it.
          if( Utils.nonNull( change ) )
            it.setPosition( change );

          //map alignment positions in static pos map
          if( it.isAlignmentSet() )
          {
            // The alignment reference is examined only when the alignment position itself had a
            // mapping.
            final Loc align =
              currentToAlternateMap.get(
              it.getAlignment().getPosition() );
            if( Utils.nonNull( align ) )
            {
              it.getAlignment().setPosition( align );

              //if alignment has reference loc reference
              final LocationPosition refLoc = it.getAlignment().getReference();
              if( Utils.nonNull( refLoc ) )
              {
                final Loc maybePlayer = refLoc.getPosition();

                // Only a player location reference is remapped; a reference missing from the map
                // is kept as it is.
                if( refLoc instanceof Loc &&
                    maybePlayer.isPlayer() )
                {
                  final Loc refChange = currentToAlternateMap.get( maybePlayer );
                  if( Utils.nonNull( refChange ) )
                    it.getAlignment().setReference( refChange );
                }
              }
            }
          }

          //map assignment when necessary
          if( it.isAssignmentSet() )
            it.getAssignment().findAndDo(
              new Predicate2< Assignment >()
              {
                // Only Transfer steps carry a handoff recipient, so only they are rewritten.
                @Override
                public boolean test( final Assignment it )
                { return ( it instanceof Transfer ); }
              },
              new Consumer2< Assignment >()
              {
                @Override
                public void accept( final Assignment it )
                {
                  final Transfer tr = (Transfer)it;
                  final Loc change = currentToAlternateMap.get(
                    tr.getHandoffRecipientPosition() );
                  if( Utils.nonNull( change ) )
                    tr.setHandoffRecipient( change );
                }
              } );

          //map motion reference when necessary
          if( it.isMotionSet() )
          {
            final MotionInfo mot = it.getMotion();

            final Loc motionChange = currentToAlternateMap.get(
              mot.getMotion().getPosition() );
            // The motion position is set with the personnel loaded from the holder, which by this
            // point holds the alternate id.
            if( Utils.nonNull( motionChange ) )
              mot.getMotion().setPosition(
                (Personnel)Global.load(
                ch.getPersonnelHolder().getPersonnel() ),
                motionChange );
          }
        }
      } );
  }
}
