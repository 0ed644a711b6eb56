package com.raltanix.schematic;

import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.controller.FormationManager;
import com.raltanix.enums.ModeType;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.global.NoPlayException;
import com.raltanix.global.SetUpException;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.mentalrep.Task;
import com.raltanix.modeScreens.DesktopWelcomeScreen;
import com.raltanix.modeScreens.MobileWelcomeScreen;
import com.raltanix.modeScreens.ModeScreen;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.PersonnelMappingException;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScenarioArbiter implements RuntimeResetable {


	/**
	 * The count of arbiters created so far is used as the default name of each new one.
	 */
	private static int abritorsCreated;


	            private ScenarioArbitorVaribles newVarbiles;
	            private boolean suppressRepeatCheck;
	            private AtomicBoolean isRuntimeSetup = new AtomicBoolean(false);
	            private ScenarioProcessor scenarioProcessor = new ScenarioProcessor();
                    private LegacyConverter legacyConverter = new LegacyConverter(this);
protected ArrayList2<SchematicMetadata<PlaybookInfo>> parsePersonnelAndSignature_RawPlayCall = new ArrayList2<>();
protected ArrayList2<SchematicMetadata<PlaybookInfo>> setupAndIintializeScenarioWithIOObjectMaps_tempPlaycallList = new ArrayList2<>();

private String name = ""+abritorsCreated;
private final ScenarioManager SCENARIO_MANAGER;
private final boolean IS_DEFAULT_ARBITER;
private ScenarioArbitorVaribles currentVaribles;


protected ScenarioArbiter(ScenarioManager manager, boolean setAsDefaultArbiter)
                                                                {
                    abritorsCreated++;
                    
                    SCENARIO_MANAGER = manager;
                    IS_DEFAULT_ARBITER = setAsDefaultArbiter;
                    // Varibles start from a null play call list until the first setup replaces
                    // them.
                    currentVaribles = new ScenarioArbitorVaribles(null);

                    }




    
    /**
    * This method sets all of the state parameters required by the Arbiter for runtime processing.
    * <p>
    * It's important to note that this method resets the arbiter runtime by calling
    * {@link #resetRuntime()} before it stores the new state information. The new state is validated,
    * sorted and arbitrated before it replaces the current state.
    */
public void setRuntimeParameters(List<SchematicMetadata<PlaybookInfo>> totalPlayCallList,
                                ScenarioAbitrationType offensiveArbitationType, ScenarioAbitrationType defensiveArbitationType)
                                throws RuntimeSetupException
{
        Utils.requireNonNull(totalPlayCallList);
        Utils.requireNonNull(offensiveArbitationType);
        Utils.requireNonNull(defensiveArbitationType);

// The whole rebuild runs under the write lock, so readers never see a half-built state. The same
// lock is released in the finally block even when setup fails.
FormationManager.writeLock.lock(); try {

newVarbiles = new ScenarioArbitorVaribles(totalPlayCallList);
convertLegacyStructures(totalPlayCallList); //convert any legacy data before processing
printPlayCall(totalPlayCallList);
// The repeat check runs before resetRuntime(), so a rejected repeat throws while the previous
// scenario is still marked as set up. The check compares membership both ways, so the same entries
// in a different order or with different duplicates still count as a repeat.
validateRepeat(totalPlayCallList, currentVaribles.totalPlayCallList); //validate
resetRuntime(); //reset runtime
populateRuntimeLists(newVarbiles);
validateRuntimeParameters(newVarbiles);
sortPlayCall(DirID.Offense, newVarbiles);
sortPlayCall(DirID.Defense, newVarbiles);
parsePersonnelAndSignature(newVarbiles);
parameterArbitration(DirID.Offense, newVarbiles);
parameterArbitration(DirID.Defense, newVarbiles);

//carry the user's play call over to the new varibles

                PlayCall startingPlay = currentVaribles.userPlayCall;
                // currentVaribles is replaced only after every step above has passed. A failure in
                // any step leaves the old varibles in place, but by then resetRuntime() has
                // already cleared isRuntimeSetup.
                currentVaribles = newVarbiles;
                // The user's play call is kept across scenario changes instead of starting out
                // empty with the new varibles.
                newVarbiles.userPlayCall = startingPlay;


isRuntimeSetup.set(true);

        } catch(Exception e) {
                // A RuntimeSetupException, including its validation subtypes, passes through
                // unchanged. Any other exception is wrapped together with the parameters that
                // caused it.
                if(e instanceof RuntimeSetupException)
                        throw (RuntimeSetupException)e;
                else
                        throw new RuntimeSetupException(totalPlayCallList,
                                      offensiveArbitationType, defensiveArbitationType, e);
        } finally {
                FormationManager.writeLock.unlock();
        }
        
}









        private void convertLegacyStructures(List<SchematicMetadata<PlaybookInfo>> totalPlayCallList) {

                // MentalRep is switched off during conversion and switched back on afterwards,
                // also when an entry fails to convert.
                MentalRep.IS_ACTIVE.set(false);

                try {
                for(SchematicMetadata<PlaybookInfo> playcall: totalPlayCallList) { //prep step
                        if(Utils.nonNull(Global.ion.getPart(playcall.getSystematicUUID())))
                                getScheme(playcall.getSystematicUUID());//this should convert the item

                        // Forces are cleared after every entry, whether or not that entry had a
                        // part to convert.
                        Global.world.clearForces();
                }
                } finally {
                        MentalRep.IS_ACTIVE.set(true);
                }
        }
        
        private void printPlayCall(List<SchematicMetadata<PlaybookInfo>> totalPlayCallList) {

                // The name list is only built outside production. In "A, B, " the final two
                // characters are the trailing separator that gets cut off.
                if(MentalRep.PRODUCTION)
                        return;


                String s = "";
                for(SchematicMetadata<PlaybookInfo> playcall: totalPlayCallList) //prep step
                        s=s+(playcall.getName()+", ");

                if(s.length() > 1)
                        s=s.substring(0, s.length()-2);

        }
        


        private void populateRuntimeLists(ScenarioArbitorVaribles newVarbiles) {
               
                // Raw scenario pieces join the total list before the split, so they are sorted
                // into a side like any other entry.
                newVarbiles.totalPlayCallList.addAll(newVarbiles.rawScenarioPieces);

                for(SchematicMetadata<PlaybookInfo> meta: newVarbiles.totalPlayCallList) {
                        (meta.getSide().isOffense() ? 
                                newVarbiles.offensivePlayCallList : newVarbiles.defensivePlayCallList).add(meta);
                }
        }


public void legacySetup(boolean randomizeOff, boolean randomizeDef, UUID...uids)
                             throws SetUpException {

        legacySetup(new ArrayList2<UUID>(uids), randomizeOff, randomizeDef);
 
}

public void legacySetup(ArrayList2<UUID> uids, boolean randomizeOff, boolean randomizeDef)
                             throws SetUpException {

        legacySetup(uids, randomizeOff, randomizeDef, false);

}

public void legacySetup(ArrayList2<UUID> uids, boolean randomizeOff, boolean randomizeDef, boolean throwIfNeedValidOrValid)
                             throws SetUpException{

        try {
                // Any failure, including a runtime exception, is wrapped in SetUpException.
                legacyConverter.setupAndIintializeScenarioWithLegacyStructures(uids, randomizeOff, randomizeDef, throwIfNeedValidOrValid);
                O.r("_________________________________");
        } catch(Exception e) {
                throw new SetUpException(e);
        }
        
}





public void setScenarioWithKey(ScenarioKey<PlaybookInfo> key)
                throws RuntimeSetupException {

        setScenarioWithKey(key, false);

}

public void setScenarioWithKey(ScenarioKey<PlaybookInfo> key, boolean throwIfNeedValidOrValid)
                throws RuntimeSetupException {

	  
   try {

           // The FIFO order for both sides comes from Settings, not from the key.
           setupAndIntializeScenario(ScenarioKeyUtils.convertToPlayCall( key, new ArrayList2<SchematicMetadata<PlaybookInfo>>() ),
                Settings.Offensive_Play_Call_Seqeunce_FIFO, Settings.Defensive_Play_Call_Seqeunce_FIFO, throwIfNeedValidOrValid);

   } catch(SchematicValidationException e) {
                if(throwIfNeedValidOrValid)
                        throw new RuntimeSetupException(e);

                if(e instanceof EmptyPlayCallException)
                        O.r(getClass().getSimpleName(),e.getMessage());
                else if(e instanceof RepeatPlayCallException)
                        O.r(getClass().getSimpleName(),"Play call repeated");
                else if(e instanceof MissingOffensiveAlignmentInformationException) {
                        // A missing alignment is rethrown to the caller instead of being logged.
                        throw (MissingOffensiveAlignmentInformationException)e;
                } else {
                        MentalRep.log(e);
                        resetRuntime();
                }
         }

}


    /**
     * Used as the default scenario setup method. It has the global manager generate the next play.
     *
     *  @throws RuntimeSetupException if there is a problem setting up the new play call.
     */
    public void setRandomDefaultScenario() throws RuntimeSetupException {

        try {
                
                Global.manager.generateNextPlay();

        }catch(NoPlayException e) {
                throw new RuntimeSetupException(e);
        }
            
    }



  /**
   * Resets the scenario by loading the current scenario key as the full scenario signature to start the
   * current scenario again. If there is no current scenario key the next play is generated instead.
   */
    public void resetScenario() {

            try {

                            if(Utils.nonNull(currentVaribles.currentScenarioKey)) {
                                 
                                   // The repeat check is suppressed so that reloading the same key
                                   // is not rejected as a repeat.
                                   setSuppressRepeatCheck(true);
                                   try {
                                                setScenarioWithKey(currentVaribles.currentScenarioKey);
                                   } finally {
                                           setSuppressRepeatCheck(false);
                                   }

                            }else
                                 try {
                                         Global.manager.generateNextPlay();
                                 }catch(NoPlayException e) {
                                         throw new RuntimeSetupException(e);
                                 }
                        
            } catch(RuntimeSetupException e) {
           
                    if(MentalRep.isMobile())
                            new MobileWelcomeScreen();
                    else
                            new DesktopWelcomeScreen();


                   try {
     Global.manager.generateNextPlay();
                  }catch(NoPlayException noPlay) {
     MentalRep.log(noPlay);
                  }

                    
                    new Task() { public void action() {
                            Dialog2.showError("Scenario Setup Error", "The action could not be complete because a problem occurred"+
                                            " when attempting to setup the play scenario. Please try again.");
                    } };

                    MentalRep.log( new RuntimeSetupException("Scenario Arbiter Reset Exception", e) );

            }

   }
    
   


    /** Converts the given structures into a play call and sets up the scenario with it. Validation problems
     * are handled within this call.
     */
     public void setupAndIintializeScenarioWithIOObjectMaps(ArrayList2<IOObjectMap> offensiveStructures,
                                                            ArrayList2<IOObjectMap> defensiveStructures,
                                                            boolean offensiveFifo,
                                                            boolean defensiveFifo) throws RuntimeSetupException {

        setupAndIintializeScenarioWithIOObjectMaps(offensiveStructures, defensiveStructures, offensiveFifo, defensiveFifo, false);

     }

     public void setupAndIintializeScenarioWithIOObjectMaps(ArrayList2<IOObjectMap> offensiveStructures,
                                                            ArrayList2<IOObjectMap> defensiveStructures,
                                                            boolean offensiveFifo,
                                                            boolean defensiveFifo, boolean throwIfNeedValidOrValid) throws RuntimeSetupException {

        try {

                        //CREATE THE PLAY CALL LIST.
        setupAndIintializeScenarioWithIOObjectMaps_tempPlaycallList.clear();
        // The shared temp list is cleared first, and offense entries are added before defense
        // entries.
        SchematicFlume.toPlayCall(offensiveStructures, setupAndIintializeScenarioWithIOObjectMaps_tempPlaycallList);
        SchematicFlume.toPlayCall(defensiveStructures, setupAndIintializeScenarioWithIOObjectMaps_tempPlaycallList);


        //SETUP AND INTILIZE SCENARIO
        setupAndIntializeScenario(
            setupAndIintializeScenarioWithIOObjectMaps_tempPlaycallList,
                                                                          offensiveFifo,
                                                                          defensiveFifo, throwIfNeedValidOrValid);

        } catch(SchematicValidationException e) {
                if(throwIfNeedValidOrValid)
                        throw new RuntimeSetupException(e);

                if(e instanceof EmptyPlayCallException)
                        O.r(getClass().getSimpleName(),e.getMessage());
                else if(e instanceof RepeatPlayCallException)
                        O.r(getClass().getSimpleName(),"Play call repeated");
                else if(e instanceof MissingOffensiveAlignmentInformationException) {
                        throw (MissingOffensiveAlignmentInformationException)e;
                } else {
                        MentalRep.log(e);
                        resetRuntime();
                }
         }

     }


    /** Same as {@link #setupAndIntializeScenario(List, boolean, boolean, boolean)} with validation problems
     * handled within this call instead of being thrown.
     *
     * @throws IllegalRuntimeStateException if somehow the play call parameters didn't actually get set. This
     * would point to some larger and more problematic issue.
     */
    public void setupAndIntializeScenario(List<SchematicMetadata<PlaybookInfo>> orderedRandomizedPlayCall,
                                          boolean isOffensiveFIFO, boolean isDefensiveFIFO) throws RuntimeSetupException {

        setupAndIntializeScenario(orderedRandomizedPlayCall,isOffensiveFIFO, isDefensiveFIFO, false);

    }
    




    /**
     *
     * @param orderedRandomizedPlayCall
     * @param isOffensiveFIFO
     * @param isDefensiveFIFO
     * @throws IllegalRuntimeStateException if somehow the play call parameters didn't actually get set. This
     * would point to some larger and more problematic issue.
     */
    public void setupAndIntializeScenario(List<SchematicMetadata<PlaybookInfo>> orderedRandomizedPlayCall,
                                          boolean isOffensiveFIFO, boolean isDefensiveFIFO, boolean throwIfNeedValidOrValid)
                                throws RuntimeSetupException {

        // Determine the substructure arbitration type.
        ScenarioAbitrationType offensiveArbitationType = (isOffensiveFIFO) ? ScenarioAbitrationType.FIFO :
        ScenarioAbitrationType.LIFO;

        ScenarioAbitrationType defensiveArbitationType = (isDefensiveFIFO) ? ScenarioAbitrationType.FIFO :
        ScenarioAbitrationType.LIFO;

        // Set up the scenario.
        try {

                setRuntimeParameters(orderedRandomizedPlayCall, offensiveArbitationType, defensiveArbitationType);
                intializeScenario();

        } catch(RepeatPlayCallException e) {

                O.e(getClass().getSimpleName(),"Play call repeated");

        } catch(SchematicValidationException e) {
                if(throwIfNeedValidOrValid)
                        throw new RuntimeSetupException(e);

                if(e instanceof EmptyPlayCallException) {
                        O.r(getClass().getSimpleName(),e.getMessage());
                        // An empty play call falls back to a scenario reset at the manager level.
                        // Errors from that reset are only logged.
                        try {Global.manager.resetScenario(); } catch(SetUpException | NoPlayException err) {MentalRep.log(err);}
                } else if(e instanceof RepeatPlayCallException)
                        O.r(getClass().getSimpleName(),"Play call repeated");
                else if(e instanceof MissingOffensiveAlignmentInformationException) {
                        MissingOffensiveAlignmentInformationException exception = (MissingOffensiveAlignmentInformationException)e;
                        // On a missing offensive alignment, setup is retried once through a
                        // qualified offense key, and the caller's throw flag is kept.
                        setScenarioWithKey(exception.getQualifedScenario(new ScenarioKey<> (DirID.Offense) ), throwIfNeedValidOrValid);
                } else {
                        MentalRep.log(e);
                        resetRuntime();
                }

                // Update the change time at the manager level.
                Manager.updateChangeTime();

        }

    }























    /*************************************************************************************
                                  Eqeuence Helpers
     *************************************************************************************/
    /**
     * Takes the list of {@link SchematicMetadata} for the given side from the supplied varibles and sorts it
     * by that side's arbitration type. It also appends the scenario UUID list accordingly.
     *
     * @throws RuntimeSetupException if the SchematicMetadata list resulting from the sort contains no elements.
     */
    protected static void sortPlayCall(DirID side, ScenarioArbitorVaribles varibles) throws RuntimeSetupException {

            ArrayList2<UUID> currentUIDList = varibles.scenarioUUIDList;
            ScenarioAbitrationType arbitType = (side.isOffense()) ? varibles.offensiveArbitationType : varibles.defensiveArbitationType;
            ArrayList2<SchematicMetadata<PlaybookInfo>> smdList = (side.isOffense()) ? varibles.offensivePlayCallList : varibles.defensivePlayCallList;

            sortPlayCall(arbitType, smdList);

              // The empty check comes after sorting, so it sees the side's final list. It throws
              // EmptyPlayCallException, which callers handle as a validation problem.
              if(smdList.isEmpty())
                      throw new EmptyPlayCallException("A side of the ball is missing Schematic Metadata");


              for(SchematicMetadata smd : smdList) {

                      if(Utils.isNull(Global.ion.load(smd.getSystematicUUID())))
                              O.e("MISSING IOOBJECT  "+smd.getName());

                      // UUIDs are appended in sorted order even when the IOObject is missing. A
                      // missing object is only logged here.
                      currentUIDList.add(smd.getSystematicUUID());

              }

    }


                public static void sortPlayCall(ScenarioAbitrationType arbitType,
                                                ArrayList2<SchematicMetadata<PlaybookInfo>> smdList) throws RuntimeSetupException {

		// FIFO reverses the incoming order. LIFO leaves it untouched. PRIORITY sorts ascending by
		// each scheme's priority, which loads every scheme during the comparison.
		if(Utils.equals(arbitType, ScenarioAbitrationType.FIFO))
		        Collections.reverse(smdList);
		else if(Utils.equals(arbitType, ScenarioAbitrationType.PRIORITY)) {
		        smdList.sort( new Comparator<SchematicMetadata<PlaybookInfo>>() {
		   @Override
		   public int compare( SchematicMetadata<PlaybookInfo> a, SchematicMetadata<PlaybookInfo> b )
		   {
		           return getScheme(a.getSystematicUUID()).getPriority().compareTo(getScheme(b.getSystematicUUID()).getPriority());
		   }
		        });
			
			
                 }
			   

		// Priority sorting and reversal can move the personnel entry. This step moves the first
		// personnel entry to the end. For example, [A, P, B] becomes [A, B, P].
		setSortedPersonnel(smdList);
		
	}


private static void setSortedPersonnel(ArrayList2<SchematicMetadata<PlaybookInfo>> smdList) {

	SchematicMetadata<PlaybookInfo> sMeta = null;

        int smdListSize = smdList.size();

        for(int i =0; i < smdListSize; i++) {

                sMeta = smdList.get(i);

	        if(sMeta.isPersonnel())
                        break;
                else
		        sMeta=null;

	}

	//move the first personnel entry to the end
	if(Utils.nonNull(sMeta)) {
		smdList.remove(sMeta);
		smdList.add(sMeta);
	}
	
}






private static Schematic<PlaybookInfo> getScheme(UUID playUID) {

                IOObject obj = Global.load(playUID);

                if(obj instanceof SchemeReferencer)
		        return ((SchemeReferencer)obj).getScheme();
                else if(obj instanceof Scheme)
		        return (Scheme) obj;
                else
                        throw new IllegalArgumentException("Unable to derive a scheme from type "+obj.getClass());

}


















    /*************************************************************************************
                                    Arbitration Helpers
     *************************************************************************************/

    /**
     * Loads the offensive and defensive personnel named by the last play call entry of each side,
     * puts their UUIDs at the front of the scenario UUID list and sets the full signature of the
     * current scenario key.
     *
     * @throws MissingPersonnelException if the personnel of either side could not be loaded.
     */
    private void parsePersonnelAndSignature(ScenarioArbitorVaribles varibles) throws MissingPersonnelException {

            // The last entry of each side's sorted list is taken as the source of that side's
            // personnel UUID. This is why the sort order and the personnel reinsertion above
            // matter.
            SchematicMetadata<PlaybookInfo> offensePersonnelMeta = varibles.offensivePlayCallList.get(varibles.offensivePlayCallList.size()-1);
            SchematicMetadata<PlaybookInfo> defensePersonnelMeta = varibles.defensivePlayCallList.get(varibles.defensivePlayCallList.size()-1);

            varibles.offensivePersonnel = (Personnel) Global.load(offensePersonnelMeta.getPersonnelUUID());
            varibles.defensivePersonnel = (Personnel) Global.load(defensePersonnelMeta.getPersonnelUUID());

            if(Utils.isNull(varibles.offensivePersonnel) || Utils.isNull(varibles.defensivePersonnel))
                    throw new MissingPersonnelException();

                    // Both personnel UUIDs are inserted at index 0 in turn, so the list ends up
                    // ordered [defense personnel, offense personnel, sorted play UUIDs...].
                    varibles.scenarioUUIDList.add(0, varibles.offensivePersonnel.getUID());
                    varibles.scenarioUUIDList.add(0, varibles.defensivePersonnel.getUID());

            //define the full signature
            parsePersonnelAndSignature_RawPlayCall.clear();
            parsePersonnelAndSignature_RawPlayCall.addAll(varibles.rawScenarioPieces);
            // The signature list is ordered [offense personnel, defense personnel, raw scenario
            // pieces...]. This is the reverse of the personnel order in scenarioUUIDList.
            parsePersonnelAndSignature_RawPlayCall.add(0, new SchematicMetadata<PlaybookInfo>(varibles.offensivePersonnel) );
            parsePersonnelAndSignature_RawPlayCall.add(1, new SchematicMetadata<PlaybookInfo>(varibles.defensivePersonnel) );
            varibles.currentScenarioKey.setFullSignatureWithMetadata(parsePersonnelAndSignature_RawPlayCall);

    }



    /**
     * Arbitrates the schematics of the given side. The runtime items of every schematic of that side
     * are merged into the side's scenario map using the side's personnel. For the offense every merged
     * item must have its alignment set.
     */









private void parameterArbitration( DirID side, ScenarioArbitorVaribles varibles)
                                throws PersonnelMappingException, MissingOffensiveAlignmentInformationException {

                                    ArrayList2<SchematicMetadata<PlaybookInfo>> smdList = side.isOffense() ?
                                    varibles.offensivePlayCallList : varibles.defensivePlayCallList;

                                    HashMap2<Loc, PlaybookInfo> scenarioMap = side.isOffense() ? 
                                    varibles.offensiveScenarioMap : varibles.defensiveScenarioMap;

                                    Personnel relatedPersonnel = (side.isOffense()) ?
                                    varibles.offensivePersonnel : varibles.defensivePersonnel;


	for(SchematicMetadata<PlaybookInfo> currentSMD : smdList) {

		// The first flag is true outside the editors. Editors count only for the default arbiter,
		// as decided by isEditorMode().
		Map<Loc, PlaybookInfo> runtimeMap = getScheme(currentSMD.getSystematicUUID()).getRuntimeItemMap(!isEditorMode(),
                                                relatedPersonnel, currentSMD.getDirection(), varibles.currentScenarioKey);

		Iterator<Map.Entry<Loc, PlaybookInfo>> iter = runtimeMap.entrySet().iterator();

		while(iter.hasNext()) {
			
			Map.Entry<Loc, PlaybookInfo> entry = iter.next();

			PlaybookInfo info = entry.getValue();
			Loc infoLoc = entry.getKey();
			// The map key is copied onto the info before merging, so each info knows its runtime
			// position.
			info.setRuntimePosition(infoLoc);
			addToMasterMap( scenarioMap, infoLoc, info);

		}

	}

	// Only the offense is checked, and only after every schematic has been merged. An entry left
	// without an alignment by the merge aborts setup with both sides' lists attached.
	if( side.isOffense() )
		for(PlaybookInfo offensiveRuntimeInfo: scenarioMap.values())
			if( ! offensiveRuntimeInfo.isAlignmentSet())
                                throw new MissingOffensiveAlignmentInformationException(false, varibles.offensivePlayCallList, varibles.defensivePlayCallList);

	
}


private boolean isEditorMode() {


 ModeScreen mode = CoachBucket.getMode();

 // The editor mode applies only to the default arbiter, and only when a mode screen is present.
 return  IS_DEFAULT_ARBITER && Utils.nonNull(mode) &&
	 Utils.equals(mode.getType(), ModeType.PLAY_EDITOR, ModeType.FORMATION_EDITOR, ModeType.MOTION_EDITOR);
                   
}


  /**
   * Adds the given info to the info stored in the map at the given position. If the map holds no info
   * for that position, a new one is created and put into the map first.
   *
   * @param map - the map the info is merged into.
   * @param position - the position of the info.
   * @param info - the info to merge.
   * @returns the info from the map that the given info was added to.
   */
  private Alignable addToMasterMap(HashMap2<Loc, PlaybookInfo> map, Loc position, PlaybookInfo info) {
		
          //create the entry for this position if none exists yet
                PlaybookInfo possiblePreexistingInfo = map.get(position);
                // The first info seen at a position gets a fresh PlaybookInfo holder. Later infos
                // at the same position are merged into that holder rather than replacing it.
                if(Utils.isNull(possiblePreexistingInfo)) {
                        possiblePreexistingInfo = new PlaybookInfo( position );
                        map.put(position, possiblePreexistingInfo);
                }

          //ADD THE INCOMING TO THE EXISTING AS IT WILL BE BEING JOINED INTO THE WHOLE.
                possiblePreexistingInfo.add(info, true);

		return possiblePreexistingInfo;

  }


    /**
     * Checks that the new play call isn't empty.
     *
     * @throws SchematicValidationException if the play call list is empty.
     */
    private void validateRuntimeParameters(ScenarioArbitorVaribles varibles)
                            throws SchematicValidationException {


               if( varibles.totalPlayCallList.isEmpty() )
                        throw new EmptyPlayCallException();

    }
	    
	
	/**
	 * Both lists are compared with containsAll in both directions. The suppress flag skips the
	 * check entirely.
	 */
	private void validateRepeat(List<SchematicMetadata<PlaybookInfo>> possibleRepeat, List<SchematicMetadata<PlaybookInfo>> currentPlayCall)
	throws RepeatPlayCallException {

		if(possibleRepeat.containsAll(currentPlayCall) && currentPlayCall.containsAll(possibleRepeat) && ! isSuppressRepeatCheck())
			throw new RepeatPlayCallException();

	}
	    





    /*************************************************************************************
                                     Runtime Completion
     *************************************************************************************/

    /**
     * Hands the current runtime parameters to the scenario processor, resets the scenario manager and
     * notifies the running scenario listeners.
     *
     * @throws IllegalRuntimeStateException if somehow the play call parameters didn't actually get set. This
     * would point to some larger and more problematic issue.
     */
    public void intializeScenario() throws RuntimeSetupException {
        
            // setRuntimeParameters() must succeed first. Any resetRuntime() call in between makes
            // this throw.
            if(! isRuntimeSetup.get())
                    throw new IllegalRuntimeStateException();

            FormationManager.writeLock.lock(); try {

            scenarioProcessor.setScenario(currentVaribles.scenarioUUIDList, currentVaribles.offensiveScenarioMap,
                    currentVaribles.defensiveScenarioMap, getPlayCall(), currentVaribles.offensivePersonnel,
                    currentVaribles.defensivePersonnel);

            //done on the calling thread
            SCENARIO_MANAGER.reset(IS_DEFAULT_ARBITER);

            // Notify all listeners that a new scenario has been generated.
            new Task() { public void action() {
                    Manager.notifyRunningScenarioListeners(Global.manager.getCurrentSet_UIDList());
                    Global.world.clearForces();
            }};

                Global.world.clearForces();


            O.r("Current "+currentVaribles.currentScenarioKey);

            } catch(Exception e) {
                                throw new RuntimeSetupException(currentVaribles.totalPlayCallList,currentVaribles.offensiveArbitationType,
                                      currentVaribles.defensiveArbitationType, e);
            } finally {
                FormationManager.writeLock.unlock();
            }
    }



protected ArrayList2<SchematicMetadata<PlaybookInfo>> getPlayCallList(DirID side, ArrayList2<SchematicMetadata<PlaybookInfo>> list) {

        Helper.testSide(side);

        // Entries are appended to the caller's list, and the same list is returned.
        list.addAll( (side.isOffense()) ? currentVaribles.offensivePlayCallList : currentVaribles.defensivePlayCallList );

        return list;
}

public Personnel getPersonnel(DirID side) {

FormationManager.readLock.lock(); try {

        Helper.testSide(side);

        return (side.isOffense()) ? currentVaribles.offensivePersonnel : currentVaribles.defensivePersonnel;

} finally {
	FormationManager.readLock.unlock();
}
}


/**
 * Entries are added to the caller's map, and whatever the caller's map already held is kept.
 */
protected HashMap2<Loc, PlaybookInfo> getScenarioMap(DirID side, HashMap2<Loc, PlaybookInfo> output) {

FormationManager.readLock.lock(); try {

        Helper.testSide(side);

        output.putAll((side.isOffense()) ? currentVaribles.offensiveScenarioMap : currentVaribles.defensiveScenarioMap);

} finally {
	FormationManager.readLock.unlock();
}

        return output;

}



/**
 * This returns the live map, not a copy. The read lock covers only the lookup, not later use of
 * the map.
 */
protected HashMap2<Loc, PlaybookInfo> getScenarioMapActual(DirID side) {

        FormationManager.readLock.lock(); try {

                Helper.testSide(side);

                return (side.isOffense()) ? currentVaribles.offensiveScenarioMap : currentVaribles.defensiveScenarioMap;

        } finally {
                FormationManager.readLock.unlock();
        }

}






public ScenarioAbitrationType getArbitationType(DirID side) {

FormationManager.readLock.lock(); try {

        Helper.testSide(side);

        return (side.isOffense()) ? currentVaribles.offensiveArbitationType : currentVaribles.defensiveArbitationType;

} finally {
	FormationManager.readLock.unlock();
}

}


public PlayCall getPlayCall() {
	FormationManager.readLock.lock(); try {
               return currentVaribles.userPlayCall;
	} finally {
		FormationManager.readLock.unlock();
	}
 }

 public void setPlayCall(PlayCall play) {
	 FormationManager.writeLock.lock(); try {  
                        currentVaribles.userPlayCall = play;
	 } finally {
		 FormationManager.writeLock.unlock();
	 }
 }




    /**
     * Marks the runtime of the arbiter as no longer set up.
     */
@Override
public void resetRuntime() {

FormationManager.writeLock.lock(); try {

        // Only the flag is cleared here. The current varibles and maps remain readable.
        isRuntimeSetup.set(false);

} finally {
	FormationManager.writeLock.unlock();
}

}




/**
 * The key is filled with the full total play call list. This throws if the runtime is not set up.
 */
public <T extends ScenarioKey<PlaybookInfo>> T getCurrentScenarioKey(T key) {

FormationManager.writeLock.lock(); try {   

        Utils.requireNonNull(key);

	if(! isRuntimeSetup.get())
		throw new IllegalRuntimeStateException();

        key.setFullSignatureWithMetadata(currentVaribles.totalPlayCallList);

} finally {
	FormationManager.writeLock.unlock();
}

return key;

}


protected void setCurrentScenarioKey(ArrayList2<UUID> bumpList) {

FormationManager.writeLock.lock(); try {   

        // The bump list is converted into a new list before it is stored as the key's signature.
        currentVaribles.currentScenarioKey.setFullSignatureWithKeyBump( ScenarioKeyUtils.convertToBumpList(bumpList, new ArrayList2<>()) );

} finally {
	FormationManager.writeLock.unlock();
}

}

   


 /**
  * This reads the atomic flag without taking the lock.
  */
 public boolean isRuntimeSet() {
            return isRuntimeSetup.get();
 }

 

     public boolean isSuppressRepeatCheck() {
FormationManager.writeLock.lock(); try {   

       return suppressRepeatCheck;

} finally {
	FormationManager.writeLock.unlock();
}
     }

 
     public void setSuppressRepeatCheck(boolean suppressRepeatCheck) {
FormationManager.writeLock.lock(); try {   

      this.suppressRepeatCheck = suppressRepeatCheck;

} finally {
	FormationManager.writeLock.unlock();
}
     }



               
                    public boolean isProcessingScenario() {
                                return scenarioProcessor.isProcessing();
                    }

                    public void waitForProcessor() {
                                scenarioProcessor.waitForProcessToFinish();
                    }
                   

                public void setName(String name) {
                FormationManager.writeLock.lock(); try {
                        this.name = name;
                } finally {
                        FormationManager.writeLock.unlock();
                }
                }


                @Override
                public String toString() {
                    return getClass().getSimpleName() + " [" + name + "]";
                }

}
