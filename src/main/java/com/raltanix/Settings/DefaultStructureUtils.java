package com.raltanix.Settings;

import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.global.ManagerUtils;
import com.raltanix.global.UnsafePersonnelException;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.NotSignedInException;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.Personnelable;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/****************************************
 * An object that contain various methods 
 * to manage default preferences
 */
public class DefaultStructureUtils
{
	/****************************************
	 * Returns a UUID that is associated with the specified UserPrefKey. The algorithm does the following.<br><br>
	 * 
	 * If the specified UserPrefKey is DEF_FORM or OFF_FORM - then once it identifies if it represents offense or 
	 * defense it will load a random formation UUID from a random safe {@link IOObjectMap} object of offense 
	 * or defense.<br><br> 
	 * 
	 * If the specified UserPrefKey is DEF_PLAY or OFF_PLAY - then once it is identifies if it represents offense or 
	 * defense it will load a random play UUID from a random safe {@link IOObjectMap} object of offense 
	 * or defense. <br><br>
	 * 
	 * @param the {@link PrefUtils.UserPrefKey} that is associated or represent a {@link Formation}, 
	 *        {@link Play}, offensive or defensive  {@link Side}.
	 * @return an UUID object associated with the specified UserPrefKey. 
	 * @throws NullPointerException if the specified argument is null.
	 * @throws IllegalArgumentException if the specified UserPrefKey is not DEF_FORM, OFF_FORM, DEF_PLAY or OFF_PLAY.
	 * 
	 */
	public static UUID getRandom(PrefUtils.UserPrefKey key)
	{
		// Validate before deriving the side so a bad key fails fast instead of yielding a null
		// side.
		Utils.requireNonNull(key);
		defStructParamTest(key);
		
		DirID side = convertKeyToSide(key);
		
		IOObjectMap retVal;
		if(Utils.equals(key,PrefUtils.UserPrefKey.OFF_FORM,PrefUtils.UserPrefKey.DEF_FORM))
			retVal = ManagerUtils.getRandomIOObjectMap(side,Formation.class);
		else if(Utils.equals(key,PrefUtils.UserPrefKey.OFF_PLAY,PrefUtils.UserPrefKey.DEF_PLAY))
			retVal = ManagerUtils.getRandomIOObjectMap(side,Play.class);
		else
			retVal = null;
		
		// defStructParamTest leaves only the four structure keys, so the null branch is never
		// taken here.
		return retVal.getObjectIDActual();
	}
	
	/****************************************
	 * Returns the appropriate {@link DirID} based on the specified
	 * {@link PrefUtils.UserPrefKey}. That is if it is DEF_FORM or DEF_PLAY
	 * then {@link DirID#Defense} will be returned and if it is OFF_FORM or OFF_PLAY
	 * then {@link DirID#Offense} will be returned.
	 * 
	 * @param the {@link PrefUtils.UserPrefKey} that represent offense of defense.
	 * @return {@link DirID#Defense} if key is DEF_FORM or DEF_PLAY, {@link DirID#Offense} if key 
	 *         is OFF_FORM or OFF_PLAY or null is neither are the case.
	 */
	public static DirID convertKeyToSide(PrefUtils.UserPrefKey key)
	{
		Utils.requireNonNull(key);
		defStructParamTest(key);
		
		DirID result;
		// Only OFF_ and DEF_ keys reach this point, so one of the two branches always applies.
		if(Utils.equals(key,PrefUtils.UserPrefKey.OFF_FORM,PrefUtils.UserPrefKey.OFF_PLAY))
			result = DirID.Offense;
		else if(Utils.equals(key,PrefUtils.UserPrefKey.DEF_FORM,PrefUtils.UserPrefKey.DEF_PLAY))
			result = DirID.Defense;
		else
			result = null;
			
		return result;
	}
	
	/****************************************
	 * Tests if the specified UserPrefKey is a valid argument
	 * according to the following rules. <br><br>
	 * 
	 * The specified UserPrefKey must be equal to either DEF_FORM, OFF_FORM, DEF_PLAY, OFF_PLAY 
	 * 
	 * @param key - the {@link PrefUtils.UserPrefKey} to be tested.
	 * @throws IllegalArgumentException if the UserPrefKey is illegal.
	 */
	public static void defStructParamTest(PrefUtils.UserPrefKey key) throws IllegalArgumentException
	{
		// The whole validation rule: any other key, and null, fails this check.
		if(!(Utils.equals(key,PrefUtils.UserPrefKey.DEF_FORM,PrefUtils.UserPrefKey.OFF_FORM,PrefUtils.UserPrefKey.DEF_PLAY,PrefUtils.UserPrefKey.OFF_PLAY)))
			throw new IllegalArgumentException("The specified PrefKey must equal to DEF_FORM, OFF_FORM, DEF_PLAY or OFF_PLAY");
	}
	
	/**************************************
	 * Returns the default structure based on the specified 
	 * PrefUtils.UserPrefKey. The algorithm does the following.<br><br>
	 * 
	 * If the PrefUtils.UserPrefKey has not been previously set, then 
	 * one of the tests below will be conducted base on the type of the
	 * specified PrefUtils.UserPrefKey.<br><br>
	 * 
	 * If the specified key is DEF_FORM or OFF_FORM then a random 
	 * Formation UUID will be returned from the personnel of the counterpart default structure. 
	 * See {@link #getRandomStructure(PrefUtils.UserPrefKey)} for more information.<br><br>
	 * 
	 * If the specified key is DEF_PLAY or OFF_PLAY then a random 
	 * Play UUID will be returned from the personnel of the counterpart default structure. 
	 * See {@link #getRandomStructure(PrefUtils.UserPrefKey)} for more information.
	 * 
	 * @param the {@link PrefUtils.UserPrefKey} that is to be used to find the associated IOObject.
	 * @return a UUID object that was derived from the specified IOObject.
	 * @throws NullPointerException if the specified argument is null.
	 * @throws IODoesNotExistException If the specified UUID key does not associate to a stored IOObject.
	 * @throws UnsafePersonnelException if it is determined that a the stored default structure is unsafe due
	 *                                  it's personnel.
	 * @throws IllegalArgumentException if the specified UserPrefKey is not DEF_FORM, OFF_FORM, DEF_PLAY or OFF_PLAY.
	 */
	public static UUID getDefaultStructure(PrefUtils.UserPrefKey key) throws MissingDefaultStructuresException, IODoesNotExistException, UnsafePersonnelException
	{
		// Unlike its siblings there is no explicit null check; a null key is rejected by
		// defStructParamTest instead.
		defStructParamTest(key);
		
		String uuidString = MentalRep.getPrefs().getUserPrefItem(key,"");
		
		UUID retVal;
		// getUserPrefItem is given "" as the default, so an unset key reaches the try block and
		// UUID.fromString rejects it; recovery then happens in the IllegalArgumentException
		// handler.
		if(Utils.nonNull(uuidString))
		{
			try
			{ 
				retVal = UUID.fromString(uuidString);
				// A stored id whose object is gone is cleared so the next call picks a fresh
				// structure, then reported to the caller.
				if(!Global.ion.NET.exists(retVal))
				{ 
					clearStructure(key);
					throw new IODoesNotExistException("");
				}
				else
				{
					Personnelable personnelable = (Personnelable)Global.ion.load(retVal);
					Personnel personnel = personnelable.getPersonnelActual();
					// Structures whose personnel are no longer safe are cleared the same way
					// before the exception is thrown.
					if(!Manager.isSafePersonnel(personnel))
					{
						clearStructure(key);
						throw new UnsafePersonnelException(personnelable.getPersonnelActual()); 
					}
				}
			}
			catch(IllegalArgumentException ex)
			{
				// An unparsable stored value, including the empty default, falls back to a random
				// structure taken from the counterpart's personnel.
				retVal = getRandomStructure(key);
			}
			catch(NotSignedInException ex)
			{ 
				// The dialog is shown only while login is still pending (latch count above zero)
				// or when there is no latch at all.
				NotSignedInException.setShowDialog(true);
				if(Utils.nonNull(MentalRep.getLoginLatch()))
				{ 
					if(MentalRep.getLoginLatch().getCount() > 0)
					{ 
						ex.showDialog();
					}
				}
				else
				{ 
					ex.showDialog();
				}
				
				// Not signed in is reported as a missing object so callers handle a single
				// exception type.
				throw new IODoesNotExistException("");
			}
		}
		else
		{
			retVal = getRandomStructure(key);
		}
		
		return retVal;
	}
	
	/******************************************************
	 * Returns the counterpart of the specified UserPrefKey. That is if
	 * it is DEF_FORM, the counterpart will be DEF_PLAY, and if the
	 * UserPrefKey is OFF_PLAY, the counterpart will be OFF_FORM.<br><br> 
	 * 
	 * The possible values of returned PrefUtils.UserPrefKey objects are DEF_FORM, 
	 * OFF_FORM, DEF_PLAY and OFF_PLAY.
	 * 
	 * @param key - a PrefUtils.UserPrefKey object.
	 * @return a PrefUtils.UserPrefKey representing the counterpart.
	 */
	public static PrefUtils.UserPrefKey getStructureCounterPartKey(PrefUtils.UserPrefKey key)
	{
		// The switch covers all four valid keys, so the default branch is unreachable after
		// validation.
		defStructParamTest(key);
		
		switch(key)
		{
			case DEF_FORM: return PrefUtils.UserPrefKey.DEF_PLAY;
			case DEF_PLAY: return PrefUtils.UserPrefKey.DEF_FORM;
			case OFF_FORM: return PrefUtils.UserPrefKey.OFF_PLAY;
			case OFF_PLAY: return PrefUtils.UserPrefKey.OFF_FORM;
			default: return null;
		}
	}
	
	/****************************************
	 * Returns a random UUID based on the specified 
	 * PrefUtils.UserPrefKey. The algorithm does the following.<br><br>
	 * 
	 * Identifies the counterpart of the specified parameter. See
	 * {@link #getStructureCounterPartKey(com.raltanix.Settings.PrefUtils.UserPrefKey)} for more information 
	 * on how a counterpart key is resolved.<br><br>
	 * 
	 * If the counterpart specified key was not previously set
	 * a MissingDefaultStructuresException is thrown.<br><br>
	 * 
	 * Otherwise obtain the default structure specified by the counterpart 
	 * key and obtain its associated personnel. Once the personnel you are able to 
	 * obtain a random UUID associated with the specified key. For example if the key 
	 * is DEF_FORM then a random Formation UUID from the personnel associated with the counterpart
	 * key.<br><br>
	 * 
	 * @param the PrefUtils.UserPrefKey that is to be used to find the associated IOObject.
	 * @return a random UUID object.
	 * @throws MissingDefaultStructuresException if the counterpart default structure has not yet been set.
	 * @throws NullPointerException if the specified argument is null.
	 * @throws IllegalArgumentException if the specified UserPrefKey is not DEF_FORM, OFF_FORM, DEF_PLAY or OFF_PLAY.
	 */
	private static UUID getRandomStructure(PrefUtils.UserPrefKey key) throws MissingDefaultStructuresException
	{
		defStructParamTest(key);
		
		// A form default is derived from the play default and vice versa, so both share one
		// personnel.
		PrefUtils.UserPrefKey counterKey = getStructureCounterPartKey(key);
		AtomicReference<DirID> side = new AtomicReference<>();
		AtomicReference<Class<?>> type = new AtomicReference<>();
		
		String counterUUID = MentalRep.getPrefs().getUserPrefItem(counterKey,"");
		// Without a counterpart there is no personnel to choose from. This check also stops the
		// mutual recursion with getDefaultStructure.
		if(counterUUID.isEmpty())
			throw new MissingDefaultStructuresException();
		
		// getDefaultStructure may itself clear the counterpart and throw if it is missing or
		// unsafe.
		UUID personnel = getDefaultStructure(counterKey);
		Personnel personnelActual = ((Personnelable)Global.ion.load(personnel)).getPersonnelActual();
		
		switch(key)
		{
			// The side and type references are filled in but never read; the return value depends
			// only on the key's form or play kind.
			case DEF_FORM: 
					side.set(DirID.Defense); 
					type.set(Formation.class);
					return Utils.getRandomItem(personnelActual.getFormationsUUID());
			case OFF_FORM: 
					side.set(DirID.Offense); 
					type.set(Formation.class);
					return Utils.getRandomItem(personnelActual.getFormationsUUID());
			case DEF_PLAY: 
					side.set(DirID.Defense); 
					type.set(Play.class);
					return Utils.getRandomItem(personnelActual.getPlaysUUID());
			case OFF_PLAY: 
					side.set(DirID.Offense); 
					type.set(Play.class);
					return Utils.getRandomItem(personnelActual.getPlaysUUID());
			default:
				return null;
		}
	}
	
	/*************************************************************
	 * Checks the specified IOObject's type. This method returns successfully if
	 * and only if the specified IOObject is an instance a Play or Formation or 
	 * a subclass of it, otherwise IllegalArgumentException is thrown.
	 * 
	 * @param io - an IOObject to check if it is a Play or Formation.
	 * @throws IllegalArgumentException if the specified IOObject is neither a Play or Formation.
	 * 
	 */
	public static void checkStructure(IOObject item) throws IllegalArgumentException
	{ if(!((item instanceof Play) || (item instanceof Formation))) 
		throw new IllegalArgumentException("The IOObject associated with the argument is malformed"); }
	
	/**************************************************************
	 * Assigns the specified default structures accordingly, if any respectively.
	 * 
	 * @param the new default UUID for {@link Formation} or {@link Play} for a specific {@link DirID}.
	 * @param the new default UUID for {@link Formation} or {@link Play} for a specific {@link DirID}.
	 * @throws PersonnelMismatchException if the specified {@link Personnel} of each {@link IOObject} don't match.
	 * @throws SideMismatchException if the specified {@link Side} of each {@link Formation} or {@link Play} don't match.
	 * @throws NullPointerException if both parameter objects are null.
	 * @throws IllegalArgumentException if the specified {@link UUID} can't be resolved to a {@link Formation} or {@link Play}.
	 * @throws MissingDefaultTypeException if a {@link Formation}, {@link Play}, or both are not provided for an 
	 *                                     associated parameter pair.
	 * 
	 */
	public static void setDefaultStructures(UUID playUUID, UUID formationUUID) 
			throws PersonnelMismatchException, SideMismatchException, NullPointerException, IllegalArgumentException, MissingDefaultTypeException
	{
		// At least one id is required; a single id sets nothing and only clears the pref opposite
		// its own key.
		if(Utils.isNull(playUUID) && Utils.isNull(formationUUID))
			throw new NullPointerException("Both default structures cannot be null");
		
		IOObject play = null;
		IOObject form = null;
		
		if(Utils.nonNull(playUUID))
			play = Global.ion.load(playUUID);
		
		if(Utils.nonNull(formationUUID))
			form = Global.ion.load(formationUUID);
		
		if(Utils.isNull(playUUID) && !Utils.isNull(formationUUID))
		{
			checkStructure(form);
			// The pref for the counterpart of this structure's key is cleared, and only if this
			// id's own key is already set.
			clearStructure(getStructureCounterPartKey(getStructKey(formationUUID)));
		}
		else if(!Utils.isNull(playUUID) && Utils.isNull(formationUUID))
		{
			checkStructure(play);
			clearStructure(getStructureCounterPartKey(getStructKey(playUUID)));
		}
		else
		{
			checkStructure(play);
			checkStructure(form);
			
			// Both ids must be checked, because the two arguments may arrive swapped: a formation
			// passed as playUUID still counts.
			boolean isFormation = false;
			isFormation |= form instanceof Formation;
			isFormation |= play instanceof Formation;
			
			boolean isPlay = false;
			isPlay |= form instanceof Play;
			isPlay |= play instanceof Play;
			
			if(!(isFormation && isPlay))
				throw new MissingDefaultTypeException();
			
			Personnelable formPersonelable = (Personnelable)form;
			Personnelable playPersonelable = (Personnelable)play;
			
			// Sides must match before personnel, so a cross-side pair reports
			// SideMismatchException.
			if(!Utils.equals(play.getSide(),form.getSide()))
				throw new SideMismatchException();
			
			if(!Utils.equals(formPersonelable.getPersonnelUUID(), playPersonelable.getPersonnelUUID()))
				throw new PersonnelMismatchException();
			
			// Each id is stored under the key derived from its own object, so swapped arguments
			// still land on the right prefs.
			setDefaultStructure(getStructKey(playUUID),playUUID);
			setDefaultStructure(getStructKey(formationUUID),formationUUID);
		}
	}
	
	/**************************************************
	 * If the counterpart of the specified PrefUtils.UserPrefKey is set,
	 * the value associated with the specified key will be cleared.
	 * 
	 * @param key - the associated structure to clear.
	 */
	public static void clearStructure(PrefUtils.UserPrefKey key) throws IllegalStateException
	{
		// The key is cleared only when its counterpart is set. A missing counterpart pref must
		// read as empty; a null here would throw.
		if(!MentalRep.getPrefs().getPreferences().getString(getStructureCounterPartKey(key).name()).isEmpty())
			MentalRep.getPrefs().setUserPrefItem(key,"");
	}
	
	/**********************************************************
	 * Gets the associated default structural key for the id. This
	 * will also validate that the object associated with the specified id
	 * is a Play or Formation object.
	 * 
	 * @param id - the id of of the Play of Formation object. 
	 * @return UserPrefKey associate with id.
	 * @throws IllegalArgumentException if the specified IOObject is neither a Play or Formation.
	 */
	public static PrefUtils.UserPrefKey getStructKey(UUID id)
	{
		// Loads the object to classify it; the side decides OFF_ versus DEF_, and anything not
		// offense counts as defense.
		IOObject io = Global.ion.load(id);
		PrefUtils.UserPrefKey offDef;
		if(io instanceof Formation)
		{
			if(io.getSide().isOffense())
				offDef = PrefUtils.UserPrefKey.OFF_FORM;
			else
				offDef = PrefUtils.UserPrefKey.DEF_FORM;
		}
		else if(io instanceof Play)
		{
			if(io.getSide().isOffense())
				offDef = PrefUtils.UserPrefKey.OFF_PLAY;
			else
				offDef = PrefUtils.UserPrefKey.DEF_PLAY;
		}
		else
			throw new IllegalArgumentException("The IOObject associated with the specified UUID is neither a Formation nor Play");
		
		return offDef;
	}
	
	/****************************************************************
	 * Associates the specified PrefUtils.UserPrefKey with the specified Play or Formation.
	 * UUID associate with the key will be updated in the UserPrefs.
	 * 
	 * @param key - the key to associate with the specified UUID, may not be null.
	 * @param uuid - the UUID of the Play of Formation to be associated 
	 *               with the specified key, may not be null.
	 * @throws NullPointerException if either arguments are null.
	 * @throws IllegalArgumentException if any of the following cases exist.<br><br>
	 *         The specified PrefUtils.UserPrefKey do not match the {@link Formation} or {@link Play}.<br>
	 *         This method attempts to associate a {@link DirID} that is different from the {@link Formation} or {@link Play}.<br>
	 *         The specified UUID cannot be resolved to a saved {@link IOObject}. 
	 */
	private static void setDefaultStructure(PrefUtils.UserPrefKey key, UUID uuid)
	{
		defStructParamTest(key);

		AtomicReference<DirID> side = new AtomicReference<>();
		AtomicReference<Class<?>> type = new AtomicReference<>();
		
		// Builds the expected type and side for the key; the stored map entry must match both or
		// nothing is written.
		switch(key)
		{
			case DEF_FORM: side.set(DirID.Defense); type.set(Formation.class); break;
			case DEF_PLAY: side.set(DirID.Defense); type.set(Play.class); break;
			case OFF_FORM: side.set(DirID.Offense); type.set(Formation.class); break;
			case OFF_PLAY: side.set(DirID.Offense); type.set(Play.class); break;
		}
		
		IOObjectMap iom = Global.ion.getPart(uuid);
		if(type.get().isAssignableFrom(iom.getObjectTypeActual()) && Utils.equals(iom.getSideActual(), side.get()))
		{
			// The pref is saved right away, so the change persists without a separate save call.
			MentalRep.getPrefs().setUserPrefItem(key,uuid.toString());
			MentalRep.getPrefs().saveUserPrefs();
		}
		else
			throw new IllegalArgumentException("The specified IOObject associated with the specified UUID does not match the associated type of the PrefKey.");
	}
	
	/****************************************************************
	 * This resets the the different default types of {@link Formation} and {@link Play}
	 * to various default values. The certain specified 
	 * {@link DirID} effect default changes. For instance if the specified {@link DirID} is {@link DirID#Offense}, 
	 * values such as {@link PrefUtils.UserPrefKey#OFF_FORM} or {@link PrefUtils.UserPrefKey#OFF_PLAY}
	 * may get new a new default {@link Formation} or {@link Play} respectively.
	 * 
	 * @param the side to be reset.
	 * @throws NullPointerException - If the specified arguments is null.
	 * @throws IllegalArgumentException - if the specified {@link DirID} is not a valid argument. 
	 *            That is if it is not {@link DirID#Offense} or {@link DirID#Defense}.
	 */
	public static void resetDefaultStructures(DirID side) throws NullPointerException, IllegalArgumentException
	{
		Utils.requireNonNull(side,"The specified side may not be null");
		
		if(!Utils.equals(side,DirID.Offense,DirID.Defense))
			throw new IllegalArgumentException("The specified side can only be Offense or Defense");
		
		
		// The search first looks for safe personnel of this side that are already in memory.
		Predicate2<IOObject> pred = new Predicate2<IOObject>()
		{
			@Override
			public boolean test(IOObject t)
			{
				boolean retVal;
				
				if(t instanceof Personnel)
					retVal = Manager.isSafePersonnel(t) && Utils.equals(t.getSide(),side);
				else
					retVal = false;
				
				return retVal;
			}
		};
		
		ArrayList2<IOObject> objects = Global.ion.getMemoryManager().getAllObjectsThatMeet(pred,new ArrayList2<>());
		Personnel personnel;
		
		// Only when none are loaded is a random stored personnel of this side loaded. An empty
		// result there makes getRandomItem fail.
		if(objects.isEmpty())
			personnel = Global.ion.load(Personnel.class, Utils.getRandomItem(getPersonnels(side)).getObjectIDActual());
		else
			personnel = (Personnel)Utils.getRandomItem(objects);
		
		// A formation id goes in the formation slot and a play id in the play slot. Both come from
		// one personnel, so the personnel check passes.
		UUID formationUUID = Utils.getRandomItem(personnel.getFormationsUUID());
		UUID playUUID = Utils.getRandomItem(personnel.getPlaysUUID());
		
		// The arguments are passed as play then formation. Validation failures are logged rather
		// than thrown, so a reset may leave the defaults unchanged.
		try
		{ setDefaultStructures(playUUID, formationUUID); }
		catch(NullPointerException | IllegalArgumentException | PersonnelMismatchException | SideMismatchException | MissingDefaultTypeException ex)
		{ MentalRep.log(ex); }
	}
	
	/******************************************************************
	 * This will return a list of {@link Personnel}'s {@link IOObjectMap} objects
	 * that are both safe and meets the specified {@link DirID}.
	 * 
	 * @param side - the side of the {@link Personnel}.
	 */
	private static ArrayList2<IOObjectMap> getPersonnels(DirID side)
	{
		// Same filter as the in-memory search, applied to stored map entries without loading the
		// objects.
		Predicate2<IOObjectMap> pred = new Predicate2<IOObjectMap>()
		{
			@Override
			public boolean test(IOObjectMap t)
			{
				boolean retVal;
				
				if(t.isType(Personnel.class))
					retVal = Manager.isSafePersonnel(t) && Utils.equals(t.getSideActual(),side);
				else
					retVal = false;
				
				return retVal;
			}
		};
		
		return Global.ion.getFilteredParts(new ArrayList2<>(),pred);
	}
	
	/*********************************************************
	 * Either default structures are set or has yet to be set.
	 * If any of the {@link Formation} and {@link Play} values of
	 * {@link PrefUtils.UserPrefKey} are set for the specified 
	 * {@link DirID}, then the return value is true. If all the 
	 * values are empty, then the return value is false.
	 * 
	 * @param side - the side of the default structure.
	 * @return true if any of the values are set, false otherwise.
	 * @throws NullPointerException - if the specified arguments is null.
	 * @throws IllegalArgumentException - if the specified {@link DirID} is not a valid argument. 
	 *            That is if it is not {@link DirID#Offense} or {@link DirID#Defense}.
	 */
	public static boolean isDefaultStructuresSet(DirID side)
	{
		// Any value other than Offense or Defense is rejected below.
		Utils.requireNonNull(side,"The specified side may not be null");
		
		String f,p;
		if(Utils.equals(side, DirID.Offense))
		{
			f = MentalRep.getPrefs().getUserPrefItem(PrefUtils.UserPrefKey.OFF_FORM, "");
			p = MentalRep.getPrefs().getUserPrefItem(PrefUtils.UserPrefKey.OFF_PLAY, "");
		}
		else if(Utils.equals(side, DirID.Defense))
		{
			f = MentalRep.getPrefs().getUserPrefItem(PrefUtils.UserPrefKey.DEF_FORM, "");
			p = MentalRep.getPrefs().getUserPrefItem(PrefUtils.UserPrefKey.DEF_PLAY, "");
		}
		else
			throw new IllegalArgumentException("The specified side can only be Offense or Defense");
		
		// Non-short-circuit OR; both values are already read, so the result is the same as with
		// ||.
		return !f.isEmpty() | !p.isEmpty();
	}
	
	/*****************************************************************
	 * If the default structure is set for the specified
	 * {@link PrefUtils.UserPrefKey}, true is return if not false is returned.
	 * 
	 * @param key - the {@link PrefUtils.UserPrefKey} to get a specified default {@link Formation} or {@link Play}.
	 * @return true if the default structure for the specified key is set, false otherwise.
	 * @throws NullPointerException if the specified {@link PrefUtils.UserPrefKey} is null.
	 * @throws IllegalArgumentException if the specified UserPrefKey is not DEF_FORM, OFF_FORM, DEF_PLAY or OFF_PLAY.
	 */
	public static boolean isDefaultStructuresSet(PrefUtils.UserPrefKey key)
	{
		// Returns true for any non-empty stored string, even one that no longer resolves to an
		// object.
		Utils.requireNonNull(key,"The specified structure key may not be null");
		
		defStructParamTest(key);
		
		String p = MentalRep.getPrefs().getUserPrefItem(key, "");
		return !p.isEmpty();
	}
} // END of class DefaultStructureUtils
