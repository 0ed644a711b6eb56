package com.raltanix.schematic;

import com.raltanix.bearing.Loc;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.PersonnelMappingException;
import com.raltanix.sudoLambda.HashMap2;

import java.util.UUID;

////////////////////////////////////////////////////////////////////////////////
/////// Marks an object as containing holding info about personnel
/////// along with re-initializable runtime personnel connected to it.
////////////////////////////////////////////////////////////////////////////////
public interface Personnelable
{
  ///////////////////////////////////////////////////////////////////////////
  // PUBLIC API 
  ///////////////////////////////////////////////////////////////////////////

  /**
    * Gets the permanent personnel. This personnel type associated with
    * this object.
    *
    * @return the permanent personnel of this object
    */
  UUID getPersonnel();


  /**
    * Gets the permanent personnel, actualised.
    *
    * @return actualised permanent personnel, or null
    */
  Personnel getPersonnelActual();


  /**
    * Sets a runtime personnel. This is the personnel this object is currently
    * mapped to in the current runtime scope. May be out of sync with
    * personnel marked as permanent.
    *
    * @param personnel the personnel to associate with this object.
    */
  void setRuntimePersonnel( final UUID personnel );


  /**
    * Gets the runtime personnel.
    *
    * @return the runtime personnel.
    */
  UUID getRuntimePersonnel();


  /**
    * Gets the runtime personnel, actualised
    *
    * @return actualised runtime personnel, or null
    */
  Personnel getRuntimePersonnelActual();


  /**
    * Remaps a generic location/other type from this object's personnel to the specified
    * target personnel.
    *
    * @param <T> object type associated with locations in source map
    *
    * @param targetPersonnel the target personnel.
    * @param sourceMap parametrized map to be remapped 
    *
    * @return remapped HashMap2 of parametrized object type
    *
    * @throws PersonnelMappingException if error occured while mapping source map to target map.
    */
  < T > HashMap2< Loc, T >
    remap( final Personnel targetPersonnel, final HashMap2< Loc, T > sourceMap )
      throws PersonnelMappingException;


  < T > HashMap2< Loc, T >
    remap( final HashMap2< Loc, T > it )
      throws PersonnelMappingException;
}
