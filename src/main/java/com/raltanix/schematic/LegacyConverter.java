/*
 * Converts legacy formations, plays and motions into Scheme objects. Each scheme's PolymorphicMap
 * holds a default instance plus one instance per stored alignment key. The class also sets up a
 * ScenarioArbiter from a legacy list of UUIDs. Play conversion drives a dedicated static arbiter:
 * setupSenario loads a scenario, populateRefToLocMap reads player positions for it, and
 * createAssignmentPlaybookInfoMap turns each {RefPlayer: Assignment} map into a {Loc:
 * PlaybookInfo} map, added under a key from createScenarioKey. The static methods share static
 * scratch collections, and convertPlay, convertMotion and convertRepSetRep hold
 * FormationManager.writeLock while they run.
 */
package com.raltanix.schematic;

import com.raltanix.assignment.Assignment;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.controller.FormationManager;
import com.raltanix.converter.RefPlayer;
import com.raltanix.converter.RefPlayerRetrievalException;
import com.raltanix.global.Global;
import com.raltanix.global.SetUpException;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.motions.MotionScheme;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.play.Play;
import com.raltanix.play.PlayDiagram;
import com.raltanix.player.Alignment;
import com.raltanix.player.Player;
import com.raltanix.practiceplan.RepSetRep;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Motion;
import com.raltanix.preSnap.Motion_DynamicPath;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.Personnelable;
import com.raltanix.preSnap.ShiftSequence;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;

public class LegacyConverter {
	
	/**
	 * Scratch state for convertFormation; the map is cleared on each call and copied before it is
	 * handed to the scheme, because the next conversion refills the same static instance.
	 */
	private static HashMap2<Loc,PlaybookInfo> convertFormation_defaultInstanceMap = new HashMap2<Loc,PlaybookInfo>();
	private static HashMap2<ArrayList2<UUID>,HashMap2<Loc,Alignment>> convertFormation_allMaps = new HashMap2<ArrayList2<UUID>,HashMap2<Loc,Alignment>>();
	
	/**
	 * Offensive and defensive halves built by createScenarioKey; both lists are cleared at the
	 * start of every call and are the same objects every time.
	 */
	private static volatile ArrayList2<UUID> createPlaybookInfo_offensiveUUIDList = new ArrayList2<UUID>();
	private static volatile ArrayList2<UUID> createPlaybookInfo_defensiveUUIDList = new ArrayList2<UUID>();
	
	/**
	 * Buffers for convertPlay: the ref-to-player and ref-to-location maps describe the scenario
	 * the converter arbiter has loaded, and the all-maps field holds every stored alignment key
	 * with its assignments.
	 */
	private static HashMap2<RefPlayer,Player> convertPlay_refToPlayerMap = new HashMap2<RefPlayer,Player>();
	private static HashMap2<RefPlayer,Loc> convertPlay_refToLocMap = new HashMap2<RefPlayer,Loc>();
	private static ArrayList2<UUID> convertPlay_uuidList = new ArrayList2<UUID>();
	private static HashMap2<ArrayList2<UUID>,HashMap2<RefPlayer,Assignment>> convertPlay_allMaps = new HashMap2<ArrayList2<UUID>,HashMap2<RefPlayer,Assignment>>();
	
	/**
	 * Converter arbiter, created lazily on the first convertPlay call and then reused; it is
	 * installed as the runtime arbiter only while a conversion runs.
	 */
	private static ScenarioArbiter convertPlay_ScenarioArbiter;
	
	/**
	 * Motion blocks copied from a play's sequence, and the resulting map from starting location to
	 * motion info.
	 */
	private static ArrayList2<ArrayList2<UUID>> convertShiftSequence_motionSequence = new ArrayList2<ArrayList2<UUID>>();
	private static HashMap2<Loc,MotionInfo> convertPlay_MotionMap = new HashMap2<Loc,MotionInfo>();
	
	/**
	 * Full UUID list read from a RepSetRep and the per-side bumps convertRepSetRep builds from it.
	 */
	private static ArrayList2<UUID> convertRepSetRep_fullCall = new ArrayList2<UUID>();
	private static ArrayList2<KeyBump> convertRepSetRep_partialCall = new ArrayList2<KeyBump>();
	
	//-----------------------------------------------------------------------------------
	
	
	private final ScenarioArbiter ARBITER;
	
	/**
	 * Instance buffers for setupAndIintializeScenarioWithLegacyStructures; they are cleared on
	 * each call, so the metadata list handed to the arbiter is the same object every time.
	 */
	private ArrayList2<SchematicMetadata<PlaybookInfo>> setupWithLegacyStructures_metadataList;
	private ArrayList2<UUID> setupWithLegacyStructures_uuidList;
	
	//-----------------------------------------------------------------------------------
	
	public LegacyConverter(ScenarioArbiter arbiter) {
		this.ARBITER = arbiter;
		
		setupWithLegacyStructures_metadataList = new ArrayList2<SchematicMetadata<PlaybookInfo>>();
		setupWithLegacyStructures_uuidList = new ArrayList2<UUID>();
	}
	
	/**
	 * Builds play-call metadata for offense and then defense, so offensive entries come first, and
	 * hands the list to the arbiter with the chosen policies. When isPlay is true, validation
	 * failures are rethrown as RuntimeSetupException. Otherwise empty and repeated calls are only
	 * reported, and any other failure is logged and resets the arbiter runtime.
	 */
	public void setupAndIintializeScenarioWithLegacyStructures(
			ArrayList2<UUID> uUuidList, boolean isFIFO_Primary, boolean isFIFO_Alignment, boolean isPlay) throws RuntimeSetupException {
		
		setupWithLegacyStructures_uuidList.clear();
		setupWithLegacyStructures_metadataList.clear();
		
		setupWithLegacyStructures_uuidList.addAll(uUuidList);
		processSide(DirID.Offense,setupWithLegacyStructures_uuidList,setupWithLegacyStructures_metadataList);
		processSide(DirID.Defense,setupWithLegacyStructures_uuidList,setupWithLegacyStructures_metadataList);
		
		// true selects FIFO and false selects LIFO; e.g. isFIFO_Primary false with
		// isFIFO_Alignment true gives LIFO primary and FIFO alignment arbitration.
		ScenarioAbitrationType primaryPolicy = (isFIFO_Primary) ? ScenarioAbitrationType.FIFO : ScenarioAbitrationType.LIFO;
		ScenarioAbitrationType alignmentPolicy = (isFIFO_Alignment) ? ScenarioAbitrationType.FIFO : ScenarioAbitrationType.LIFO;
		
		try {
			ARBITER.setRuntimeParameters(setupWithLegacyStructures_metadataList,primaryPolicy,alignmentPolicy);
			ARBITER.intializeScenario();
			
		} catch (SchematicValidationException e) {
			if (!isPlay) {
				if(e instanceof EmptyPlayCallException) {
					O.r(this.getClass().getSimpleName(),e.getMessage());
					
				}else if (e instanceof RepeatPlayCallException) {
					O.r(this.getClass().getSimpleName(),"Play call repeated");
					
				}else {
					MentalRep.log(e);
					ARBITER.resetRuntime();				// Reset after a bad Play Call...
				}
				
			}else {
				throw new RuntimeSetupException(e);
			}
			
		}
		
	}
	
	//-----------------------------------------------------------------------------------
	
	private void processSide(DirID side, ArrayList2<UUID> uUuidList
					, ArrayList2<SchematicMetadata<PlaybookInfo>> metadataList ) {
		
		// First pass: the personnel UUID for this side comes from the first listed part on the
		// side that is a Personnel itself or a Personnelable pointing at one. Once set it is never
		// replaced; if no such part exists it stays null for every metadata entry.
		AtomicReference<UUID> personnelUUID = new AtomicReference<UUID>();
		
		uUuidList.forEach(new Consumer2<UUID>() {
			
			IOObjectMap ioMap;
			
			@Override
			public void accept(UUID uuid) {

				// UUIDs the index cannot resolve are skipped without error.
				ioMap = Global.ion.getPart(uuid);
				
				if (Utils.nonNull(ioMap)) {
					
					if (     Utils.isNull(personnelUUID.get())
							&& Utils.equals(ioMap.getSideActual(),side) ) {
						
						if ( ioMap.isType(Personnel.class) ) {
							personnelUUID.set(uuid);
							
						} else if (ioMap.isType(Personnelable.class)){
							personnelUUID.set(((Personnelable) Global.ion.load(uuid)).getPersonnelUUID());
							
						}
						
					}
					
				}
				
			}
		});
		
		
		// Second pass loads each object and builds one metadata entry per formation, play or
		// scheme on this side; objects that fail to load are printed and skipped, and other types
		// add nothing.
		uUuidList.forEach(new Consumer2<UUID>() {
			
			IOObject ioObj;
			
			@Override
			public void accept(UUID uuid) {
				
				try {
					ioObj = Global.load(uuid);
					SchematicMetadata<PlaybookInfo> metaDataLoop = null;
					
					if (Utils.nonNull(ioObj)) {
						
						if (Utils.equals(ioObj.getSide(),side)) {
							
							if ( ioObj instanceof Formation ) {
								Formation formation = (Formation) ioObj;
								
								// A defensive formation whose style is the generic Formation value
								// and is not valid for its side is changed to Formational_Strong
								// on the loaded object itself, before the metadata captures the
								// style.
								if (   (!Helper.isValidDirection(formation.getStyle(),formation.getSide()))
										&& (Utils.equals(formation.getStyle(),DirID.Formation))
										&& (Utils.equals(formation.getSide(),DirID.Defense))) {
									
									formation.setStyle(DirID.Formational_Strong);
									
								}
								
								metaDataLoop = new SchematicMetadata<PlaybookInfo>(
										formation.getUID(),personnelUUID.get(), formation.getHumanName() , formation.getStyle());
								
							}
							
							// Checked separately from the formation test, so an object that is
							// both ends up with play metadata.
							if (ioObj instanceof Play) {
								Play play = (Play) ioObj;
								metaDataLoop = new SchematicMetadata<PlaybookInfo>(play.getUID(),personnelUUID.get(), play.getHumanName() ,play.getPlayDirection());
								
							} else if (ioObj instanceof Scheme) {
								Scheme scheme = (Scheme) ioObj;
								// Schemes report the direction from their directional's runtime
								// value rather than a stored style.
								metaDataLoop = new SchematicMetadata<PlaybookInfo>(scheme.getUID(),personnelUUID.get(), scheme.getName(),scheme.getDirectional().getRuntimeDirection());
							}
							
						}
						
					}
					
					if (Utils.nonNull(metaDataLoop)) {
						metadataList.add(metaDataLoop);
					}
					
				} catch (IODoesNotExistException e) {
					e.printStackTrace();
				}
				
			}
			
		});
		
	}
	
	//-----------------------------------------------------------------------------------
	
	private static HashMap2<Loc,MotionInfo> extractShiftSequence(Play play, HashMap2<Loc,MotionInfo> mapToPopulate) throws LegacyConversionExeption {
		// Maps each motion's starting location to the index of its sequence block. For a sequence
		// [[m1, m2], [m3]], m1 and m2 get block 0 and m3 gets block 1. If m3 starts where m1 does,
		// the later put replaces m1's entry, so the last motion at a location wins. Motions that
		// cannot be loaded are logged and left out.
		FormationManager.writeLock.lock();
		
		try{
			HashMap2<Loc,MotionInfo> resultsMap = mapToPopulate;
			
			convertShiftSequence_motionSequence.clear();
			convertShiftSequence_motionSequence.addAll(play.getSequence());
			
			for (int i = 0; i < convertShiftSequence_motionSequence.size(); i++) {
				ArrayList2<UUID> motionStackBlock = convertShiftSequence_motionSequence.get(i);
				
				for(UUID uuidMotion : motionStackBlock) {
					try {
						Motion mot = Global.load(uuidMotion);
						Integer qSet = i;
						MotionInfo minfo = new MotionInfo(qSet,uuidMotion);
						
						resultsMap.put(mot.getPosition(),minfo);
						
					} catch (IODoesNotExistException e) {
						O.e("ShiftSequence extraction skipping motion: " + uuidMotion);
					}
				}
				
			}
			
			return resultsMap;
			
		} catch (Exception e) {
			if (e instanceof LegacyConversionExeption) {
				throw ((LegacyConversionExeption) e);
				
			} else {
				throw new LegacyConversionExeption(play, Play.class,e);
				
			}
			
		} finally {
			FormationManager.writeLock.unlock();
		}
		
	}
	//-----------------------------------------------------------------------------------
	
	public static Scheme convertMotion(Motion_DynamicPath motion) throws LegacyConversionExeption {
			
		// Wraps the motion in a MotionScheme under the write lock. The finally block re-enables
		// MentalRep and clears the runtime arbiter, although this method neither disables
		// MentalRep nor installs an arbiter.
		FormationManager.writeLock.lock();
		
		try{
			return new MotionScheme(motion);
			
		} finally {
			
			MentalRep.IS_ACTIVE.set(true);
			O.r(LegacyConverter.class.getSimpleName(),motion.getHumanName() + " - Conversion Complete");
			
			// Kill any conversion based arbiters...
			Global.manager.getScenarioManager().setRuntimeArbiter(null);
			
			FormationManager.writeLock.unlock();
		}
		
	}
	
	//-----------------------------------------------------------------------------------
	
	
	public static Scheme convertPlay(Play play) throws LegacyConversionExeption {
	
		// Held for the whole conversion, including the nested extractShiftSequence call.
		FormationManager.writeLock.lock();
		
		Scheme partialScheme;
		
		try{
			// MentalRep stays inactive until the finally block sets it back, whether the
			// conversion succeeds or throws.
			MentalRep.IS_ACTIVE.set(false);
			O.r(LegacyConverter.class.getSimpleName(), play.getHumanName() + " - Conversion Started");
			
			// Start clean...
			convertPlay_refToLocMap.clear();
			convertPlay_refToPlayerMap.clear();
			convertPlay_MotionMap.clear();
			convertPlay_allMaps.clear();
			
			
			// Hook in arbiter if needed for conversion...
			if (Utils.isNull(convertPlay_ScenarioArbiter))  {
				// Created with false passed to the scenario manager, and named so it can be told
				// apart from other arbiters.
				convertPlay_ScenarioArbiter =
						Global.manager.getScenarioManager().createScenarioArbitor(false);
				
				convertPlay_ScenarioArbiter.setName("Converter");
			}
			
			// Set the arbiter we are using.
			Global.manager.getScenarioManager().setRuntimeArbiter(convertPlay_ScenarioArbiter);
			
			// Convert play into UUId's for scenario setup and population...
			UUID personnel = play.getUID();
			// The play's own id serves as both the personnel argument and the primary scenario for
			// setupSenario.
			UUID primary = play.getUID();

			setupSenario(play.getSide(), personnel, primary);
			
			String name = play.getHumanName();
			UUID personnelUUID = play.getPersonnelUUID();
			DirID side = play.getSide();
			DirID style = play.getPlayDirection();
			
			// Preprocessing leaves us with a map of {Loc : PlaybookInfo}...
			partialScheme = new Scheme(play);
			play.setScheme(partialScheme);
			
			// Capture the directory for easy manipulation...
			PolymorphicMap polyMap = partialScheme.getPolymorphicMap();
			
			// The Global goal of this is to build a Scenario key, from the current aligment of
			// the structure arbitor.
			HashMap2<RefPlayer,Assignment> legacyPlay = play.getRules();
			// Locations come from the scenario loaded by the setupSenario call above, so that call
			// must come first.
			populateRefToLocMap(play, convertPlay_refToLocMap);
			
			// Extract the shift sequence map {Loc : Motion}
			extractShiftSequence(play, convertPlay_MotionMap);
			
			// The default instance pairs the play's own rules with the primary scenario's
			// positions and the shift map.
			HashMap2<Loc,PlaybookInfo> defaultInstance = createAssignmentPlaybookInfoMap(legacyPlay,convertPlay_refToLocMap,play,convertPlay_MotionMap);
			polyMap.setDefaultInstance(defaultInstance);
			
			// Retrieve collaborate keys that are currently in memory.
			play.getStructureArbitor().getMap(convertPlay_allMaps);
			
			// Convert all alignments...
			boolean firstRun = false;
			
			// Each stored entry pairs an alignment key, a list of UUIDs, with the assignments for
			// that alignment.
			Iterator<Entry<ArrayList2<UUID>, HashMap2<RefPlayer, Assignment>>> iterator = convertPlay_allMaps.entrySet().iterator();
			
			while(iterator.hasNext()) {
				ScenarioKey<PlaybookInfo> scenarioKey = null;
				Entry<ArrayList2<UUID>, HashMap2<RefPlayer, Assignment>> entry = iterator.next();
				
				try {
					scenarioKey = createScenarioKey(side,entry.getKey());	
					
					// Repopulate if needed.
					// Note: since the arbiter initializes w/ full play, we need to synch personnel and ref map first.
					boolean needsRepopulation = !convertPlay_refToLocMap.keySet().containsAll(entry.getValue().keySet());
					if (needsRepopulation) {
						setupSenario(play.getSide(), personnel, Utils.listToArray(UUID.class,entry.getKey()));
						convertPlay_refToPlayerMap.clear();
					
						populateRefToLocMap(play, convertPlay_refToLocMap);
						firstRun = true;
					
					} else {
						
						if(firstRun) {
							setupSenario(play.getSide(), personnel, primary);
							convertPlay_refToPlayerMap.clear();
							populateRefToLocMap(play, convertPlay_refToLocMap);
							firstRun = false;
						}
					}
					
					HashMap2<Loc,PlaybookInfo> payloadMap= createAssignmentPlaybookInfoMap(entry.getValue(),convertPlay_refToLocMap,play,convertPlay_MotionMap);
					
					polyMap.addInstance(scenarioKey, payloadMap);
					
				} catch (InvalidKeyBumpExecption | RefPlayerRetrievalException e) {
					O.e("LegacyConverter", "Play Converter Skipping Polymorphic entry");
					
				} catch (Exception e) {
					
					// The report names the cause's class when there is one, else the exception's
					// own class, plus its message when that is not blank.
					Class<?> clazz = (Utils.nonNull(e.getCause())) ? e.getCause().getClass() : e.getClass();
					
					String cause = clazz.toString();
					
					if (!StringUtils.isBlank(e.getMessage())) {
						cause += " - " + e.getMessage();
					}
					
					O.r(
							LegacyConverter.class.getSimpleName()
							,("Skipping instance in conversion because " + cause));
				}
			}
			
			
		} catch (Exception e) {
			// Wipe the arbiter if an error occurs so it cannot be used further manually...
			Global.manager.getScenarioManager().setRuntimeArbiter(null);
			
			// Conversion exceptions pass through unchanged; anything else is wrapped with the
			// play.
			if (e instanceof LegacyConversionExeption) {
				throw ((LegacyConversionExeption) e);
				
			} else {
				throw new LegacyConversionExeption(play, Play.class,e);
				
			}
			
		} finally {
			// Runs on success and failure alike, so after every call MentalRep is active, the
			// runtime arbiter is cleared and the lock is released.
			MentalRep.IS_ACTIVE.set(true);
			
			O.r(LegacyConverter.class.getSimpleName(),play.getHumanName() + " - Conversion Complete");
			
			// Kill any conversion based arbiters...
			Global.manager.getScenarioManager().setRuntimeArbiter(null);
			
			FormationManager.writeLock.unlock();
		}
		
		return partialScheme;
	}
	
	//-----------------------------------------------------------------------------------
	
	private static  HashMap2<RefPlayer,Loc> populateRefToLocMap(PlayDiagram pd, HashMap2<RefPlayer,Loc> resMap) {
		// Rebuilds the diagram's ref-player map for the loaded scenario and copies each player's
		// position into resMap. Existing resMap entries are kept unless the same ref player
		// appears again. The static player map is not cleared here, so callers clear it when the
		// scenario changes.
		pd.setupRefToPlayerMap();
		pd.getRefToPlayerMap(convertPlay_refToPlayerMap);
		for (Entry<RefPlayer, Player> te : convertPlay_refToPlayerMap.entrySet()) {
			resMap.put(te.getKey(), te.getValue().getPosition());
			
		}
		
		return resMap;
	}
	//-----------------------------------------------------------------------------------
	
	private static ScenarioArbiter setupSenario(final DirID side, final UUID personnelUUID, final UUID... uUuidList) throws SetUpException {
		
		// Builds the setup list from the given UUIDs, then the default scenario UUIDs and
		// everything considered part of the whole. It then removes the personnel UUID and any play
		// or shift sequence. The static converter arbiter is used, so convertPlay must create it
		// before this runs.
		convertPlay_uuidList.clear();
		convertPlay_uuidList.addAll(false,uUuidList);
		
		// Populate the set up list with the supporting state if needed (personnel)
		Global.manager.populateWithCleanDefaultScenarioUUIDList(convertPlay_uuidList);
		
		
		// Now populate all the other bits of state with what is visible to the player...
		Global.manager.considerWhole(convertPlay_uuidList);
		
		// Drop the excluded UUID, plays and shift sequences
		convertPlay_uuidList.removeIf(new Predicate2<UUID>() {

			@Override
			public boolean test(UUID uuid) {
									 
				boolean isNotValid = (	Utils.equals(uuid,personnelUUID)
									 	|| Global.ion.getPart(uuid).isType(Play.class)
									 	|| Global.ion.getPart(uuid).isType(ShiftSequence.class)
									 	);
				
				return isNotValid;
			}
			
		});
		
		// Now setup the arbiter...
		convertPlay_ScenarioArbiter.setSuppressRepeatCheck(true);
		
		try {
			convertPlay_ScenarioArbiter.legacySetup(convertPlay_uuidList,true,true);
			
		} catch (Exception e) {
			
			// On failure the arbiter is detached and the exception rethrown, so convertPlay's
			// outer handler wraps it.
			convertPlay_ScenarioArbiter.setSuppressRepeatCheck(false);
			
			// Wipe the arbiter if an error occurs...
			Global.manager.getScenarioManager().setRuntimeArbiter(null);
			throw e;
		}
		
		
		
		// Refresh both formation managers.
		Global.manager.getFormationManager(DirID.Offense).update();
		Global.manager.getFormationManager(DirID.Offense).updateBoxes();
		Global.manager.getFormationManager(DirID.Offense).updatePlayerTypes();
		
		Global.manager.getFormationManager(DirID.Defense).update();
		Global.manager.getFormationManager(DirID.Defense).updateBoxes();
		Global.manager.getFormationManager(DirID.Defense).updatePlayerTypes();
		
		return convertPlay_ScenarioArbiter;
	}
	
	//-----------------------------------------------------------------------------------
	private static HashMap2<Loc,PlaybookInfo> createAssignmentPlaybookInfoMap(
			HashMap2<RefPlayer,Assignment> assignmentMap
			,HashMap2<RefPlayer,Loc> refToLocMap
			,PlayDiagram playDiagram
			,HashMap2<Loc,MotionInfo> shiftLoctoInfoMap) {
		
		// Each ref player's starting location is looked up directly and then through the diagram's
		// getRP mapping; if both miss, the player is logged and left out. Results are keyed by
		// location, so of two ref players at one location only the last one seen remains. Each
		// entry gets the motion info starting at its location, or null.
		HashMap2<Loc,PlaybookInfo> resultMap = new HashMap2<Loc,PlaybookInfo>();
		
		for(Entry<RefPlayer,Assignment>entry : assignmentMap.entrySet()) {
			RefPlayer rp = entry.getKey();
			
			// Retrieve the location for the corresponding ref player...
			Loc startingPosition = refToLocMap.get(rp);
			if (Utils.isNull(startingPosition)) {
				startingPosition = refToLocMap.get(playDiagram.getRP(rp));
			} 
			
			if (Utils.isNull(startingPosition)) {
				
				O.e(
					"MISSING POS  " +
					"REFPLAYER - [" + rp.getGuts() + "]    " +
					"REF-ASG MAP: " + assignmentMap + "   " +
					"REF-LOC MAP: " + refToLocMap);
				
			} else {
				MotionInfo mi = null;
				if(Utils.nonNull(shiftLoctoInfoMap)) {
					mi = shiftLoctoInfoMap.get(startingPosition);
				}
				
				// Record the final payload....
				resultMap.put(
						startingPosition
						,new PlaybookInfo(entry.getValue(), null, mi, startingPosition)
						);
				
			}
			
		}
		
		return resultMap;
	}
	
	//-----------------------------------------------------------------------------------
	/**Convert a non directional formation into a playbook Map.*/
	public static Scheme convertFormation(final Formation formation) {
		
		// Unlike convertPlay, this runs without the write lock or any arbiter setup; it reads only
		// the alignments the formation already holds.
		Utils.requireNonNull(formation);
		
		// Start clean...
		convertFormation_defaultInstanceMap.clear();
		convertFormation_allMaps.clear();
		
		
		// Pull out data...
		String name = formation.getHumanName();
		UUID personnelUUID = formation.getPersonnelUUID();
		DirID side = formation.getSide();
		
		
		// Backward compatibility...
		if (Utils.equals(formation.getStyle(), DirID.Formation)) {
			formation.setStyle(DirID.Right);
		}
		
		// Preprocessing....
		Scheme partialScheme = new Scheme(formation);
		
		// Capture the directory for easy manipulation...
		PolymorphicMap polyMap = partialScheme.getPolymorphicMap();
		
		// The default instance has one PlaybookInfo per aligned location, with an alignment but no
		// assignment or motion.
		for (Entry<Loc,Alignment> te :  formation.getPlayersAlignments().entrySet()) {
			Loc loc = te.getKey();
			
			PlaybookInfo pa =
					new PlaybookInfo(null,te.getValue(), null, loc);
			
			convertFormation_defaultInstanceMap.put(loc, pa);
		}
		
		
		// Here we make a shallow copy of this as it is going
		// to be used elsewhere...
		HashMap2<Loc,PlaybookInfo> defaultInstance = new HashMap2<Loc,PlaybookInfo>(convertFormation_defaultInstanceMap);
		polyMap.setDefaultInstance(defaultInstance);
		
		
		// Retrieve collaborate keys that are currently in memory.
		formation.getStructureArbitor().getMap(convertFormation_allMaps);
		
		// Convert all alignments...
		for (Entry<ArrayList2<UUID>, HashMap2<Loc,Alignment>> entry : convertFormation_allMaps.entrySet()) {
			HashMap2<Loc,PlaybookInfo> payloadMap; 
			ScenarioKey<PlaybookInfo> scenarioKey;
			
			try {
				scenarioKey = createScenarioKey(side,entry.getKey());
				payloadMap = createAssignmentPlaybookInfoMap(entry.getValue());
				
				polyMap.addInstance(scenarioKey, payloadMap);
				
			} catch (InvalidKeyBumpExecption e) {
				O.e("LegacyConverter", "Formation Converter Skipping Polymorphic entry");
			}
		}
		
		
		return partialScheme;		
	}
	
	//-----------------------------------------------------------------------------------
	
	
	/**Creates a map keyed to the location, containing the corresponding playbook info with its alignment.*/
	private static HashMap2<Loc,PlaybookInfo> createAssignmentPlaybookInfoMap(HashMap2<Loc,Alignment> locAlignmentMap) {
		
		// Wraps each alignment with its location and leaves assignment and motion null; an empty
		// input gives an empty map.
		HashMap2<Loc,PlaybookInfo> resultMap = new HashMap2<Loc,PlaybookInfo>();
		
		for(Entry<Loc,Alignment>entry : locAlignmentMap.entrySet()) {
			Loc loc = entry.getKey();
			
			// Record the final payload....
			resultMap.put(loc,new PlaybookInfo(null,entry.getValue(), null, loc));
		}
		
		return resultMap;
	}
	//-----------------------------------------------------------------------------------
	
	/**Creates a signature of UUID, filtering by directional concerns...*/
	public static ScenarioKey<PlaybookInfo> createScenarioKey(DirID currrentSide, List<UUID> uuidList) {
		// Sorts each UUID into the offensive or defensive half by the side its part reports. A
		// UUID the index cannot resolve goes to the side opposite currrentSide: with currrentSide
		// on offense it lands in the defensive list. Order in each half follows uuidList, and
		// duplicates are kept.
		createPlaybookInfo_offensiveUUIDList.clear();
		createPlaybookInfo_defensiveUUIDList.clear();
		
		for (UUID uuid : uuidList) {
			
			IOObjectMap map = Global.ion.getPart(uuid);
			
			if (Utils.isNull(map)) {
				// assume the opposing side if the map is null.
				
				if (currrentSide.isOffense()) {
					createPlaybookInfo_defensiveUUIDList.add(uuid);
					
				} else {
					createPlaybookInfo_offensiveUUIDList.add(uuid);
				}
				
				
			} else {
				
				if (map.getSideActual().isOffense()) {
					createPlaybookInfo_offensiveUUIDList.add(uuid);
					
				} else {
					createPlaybookInfo_defensiveUUIDList.add(uuid);
					
				}
				
			}
			
		}
		
		return new ScenarioKey<PlaybookInfo>(
				currrentSide
				,createPlaybookInfo_offensiveUUIDList
				,createPlaybookInfo_defensiveUUIDList);
	}
	
	
	public static ScenarioKey<PlaybookInfo> convertRepSetRep(RepSetRep rep) {
		
		// Keyed to offense; below, each side's partial signature is set from the same full call.
		ScenarioKey<PlaybookInfo> scenarioKey = new ScenarioKey<PlaybookInfo>(DirID.Offense);
		
		FormationManager.writeLock.lock();
		
		// For each side, adds a KeyBump with a null second argument for every UUID in the full
		// call whose part reports that side. Unresolved UUIDs are dropped, unlike in
		// createScenarioKey, which assigns them to the opposing side. The partial list is cleared
		// per side but is the same object for both.
		try {
			convertRepSetRep_fullCall.clear();
			rep.getFullScenario_Legacy(convertRepSetRep_fullCall);
			
			IOObjectMap ioPart;	
			DirID currentSide;
			
			for (DirID side : DirID.SIDES) {
				convertRepSetRep_partialCall.clear();
				currentSide = side;
				
				for(UUID uuid : convertRepSetRep_fullCall) {
					ioPart = Global.ion.getPart(uuid);
					
					if(Utils.nonNull(ioPart)) {
						
						if (Utils.equals(currentSide,ioPart.getSideActual())){
							
							KeyBump keyBump = new KeyBump(uuid,null);
							convertRepSetRep_partialCall.add(keyBump);
							
						}
						
					}
					
				}
				
				scenarioKey.setPartialSignature(currentSide,convertRepSetRep_partialCall);
			}
			
			
		} finally {
			FormationManager.writeLock.unlock();
		}
		
		return scenarioKey;
	}
	
}
