/*
 * Keeps, for one side's personnel, a default map from position (Loc) to PlaybookInfo. It also
 * keeps scenario-keyed variant maps inside a PolymorphicFeedbackMap, and from these it builds
 * runtime maps for a requested direction and personnel. Constructors either start fresh from a
 * name, personnel and direction, or wrap an existing Motion_DynamicPath, Play or Formation,
 * recording it in SchemeSettings and seeding DEFAULT_SCENARIO with related UUIDs. Most
 * position-taking methods first convert the caller's Loc into the scheme's own personnel with
 * Helper.convertAndValidatePosition, so every map is keyed in the scheme's personnel.
 * getRuntimeItemMap selects a scenario instance, fills gaps from the default map, copies or merges
 * each entry, flips for direction and remaps to the runtime personnel.
 */
package com.raltanix.schematic;

import com.raltanix.assignment.Assignment;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.book.Des;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.Copy;
import com.raltanix.ioUtils.DefaultStructureLevel;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.motions.MotionScheme;
import com.raltanix.play.Play;
import com.raltanix.play.PolymophicUtils;
import com.raltanix.player.ActivePlayer;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Motion_DynamicPath;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.PersonnelMappingException;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.BiConsumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Scheme extends IOObject 
                    implements Schematic<PlaybookInfo>, 
                               RuntimeResetable, 
                               Reinitializable<Scheme>
{/*------------------------------------------------------------------------*/
    /**
     * Fixed stream identifier, so instances written earlier still deserialize as long as the
     * serialized fields stay compatible.
     */
    private static final long serialVersionUID = -1036030358934937703L;

/*UI attributes-------------------------------------------------------------*/
    private transient StringBuilder    descriptionBuilder ;

/*non-AutoSave attributes---------------------------------------------------*/
    private final PersonnelHolder      PERSONNEL_HOLDER   ;     
    /**
     * Wraps the side taken from the construction personnel; other methods compare against it, and
     * runtime personnel of another side are rejected.
     */
    private final Side                 SIDE               ;
    /**
     * Built from the creation direction and the side; its runtime direction is overwritten on each
     * getRuntimeItemMap call and decides whether the result is flipped.
     */
    private final Direction            DIRECTION          ;

/*attributes----------------------------------------------------------------*/
    private final Name                 NAME               ;
    /**
     * Starts at 0 in the constructor; it is copied by setAs and takes part in equals and hashCode.
     */
    private final Priority             PRIORITY           ;
    /**
     * Holds the default instance, keyed by DEFAULT_SCENARIO, and one Loc-to-PlaybookInfo map per
     * ScenarioKey; its comparator and classifying object are attached in the constructor and again
     * after deserialization.
     */
    private final PolymorphicFeedbackMap<PlaybookInfo> 
                                       MAP                ;
    /**
     * Holds the Play, Formation or Motion this scheme stands for; these drive isPlay, isFormation,
     * getLegacyUUID and the renaming in setName.
     */
    private final SchemeSettings       SETTINGS           ;
    /**
     * Identifies the default instance of MAP; getDefaultScenario keeps it valid and re-registers
     * it before returning it.
     */
    private final DefaultScenarioKey   DEFAULT_SCENARIO   ;

/*Construction--------------------------------------------------------------*/
    /**
     *  Constructs a scheme that is saved on creation.
     */
    public Scheme(String hname, Personnel p, DirID dir)
    {this(hname, p, dir, true);}
    
    /**
     *  Converts an existing {@code Motion_DynamicPath} into a {@code Scheme}.
     */
    public Scheme(Motion_DynamicPath motion)
    {
        // Motion-based schemes always start facing DirID.Right and unsaved; the motion's own side
        // and opposing structure are applied to the default key afterwards.
        this(motion.getHumanName(), motion.getPersonnelActual(), DirID.Right, false);
        SETTINGS.setMotion(motion)                                                        ;
        
        // One list is reused: it is first passed empty to set the signature for the motion's side,
        // then cleared and refilled with the opposing structure.
        final ArrayList2<UUID> opp = new ArrayList2<>();
        DEFAULT_SCENARIO.setFullSignatureWithUUID(motion.getSide(), opp)              ;          
        
        opp.clear()                                                           ; 
        motion.getOpposingDefaultStructure(opp)                               ;
        // With no opposing structure, the key stays on the motion's side, is qualified in place,
        // and the motion's UID is added to it; otherwise the signature is rebuilt for the opposite
        // side from the opposing UUIDs.
        if(opp.isEmpty())
        {   
            ScenarioKeyUtils.getQualifiedScenarioKey(DEFAULT_SCENARIO,
                             DEFAULT_SCENARIO);                               ;
            DEFAULT_SCENARIO.addItem(false, motion.getUID())                  ;
        }  else
            {DEFAULT_SCENARIO.setFullSignatureWithUUID(motion.getSide()
                                                             .getOpposite(), 
                                                       opp)                   ;}
    }
    
    /**
     *  Converts an existing {@code Play} into a {@code Scheme}.
     */
    public Scheme(Play play)
    {
        // Keeps the play's own direction rather than forcing Right, and is unsaved like the other
        // converting constructors.
        this(play.getHumanName(), play.getPersonnelActual(), play.getPlayDirection(), false);
        SETTINGS.setPlay(play)                                        ;
        
        final ArrayList2<UUID> opp = new ArrayList2<>();
        
        opp.add(play.getUID());
        // The play's UID is dropped here if clearNonExistingUUID finds no such object, so the
        // default key may end up with an empty signature.
        DefaultScenarioKey.clearNonExistingUUID(opp);
        DEFAULT_SCENARIO.setFullSignatureWithUUID(SIDE.getSide(), opp);
        ScenarioKeyUtils.getQualifiedScenarioKey(DEFAULT_SCENARIO, 
                                                 DEFAULT_SCENARIO)     ;
    }
    
    /**
     *  Converts an existing {@code Formation} into a {@code Scheme}.
     */
    public Scheme(Formation formation)
    {
        // A formation whose style is the generic DirID.Formation has no usable direction, so Right
        // is used; any other style is taken as the direction, e.g. style Left gives a Left scheme.
        this(formation.getHumanName(), formation.getPersonnelActual(), 
             Utils.notEquals(formation.getStyle(), DirID.Formation) ? 
                             formation.getStyle() : DirID.Right, false)       ;
        SETTINGS.setFormation(formation)                                      ;
        
        final ArrayList2<UUID> opp = new ArrayList2<>();
        opp.add(formation.getUID());
        // The formation's own UID goes first, followed by its opposing structure, before unknown
        // UUIDs are filtered out.
        formation.getOpposingDefaultStructure(opp);
        DefaultScenarioKey.clearNonExistingUUID(opp);
        DEFAULT_SCENARIO.setFullSignatureWithUUID(SIDE.getSide(), opp);
    }

    /**
     * Order matters: SIDE must exist before DIRECTION and DEFAULT_SCENARIO, and DIRECTION before
     * NAME, since each is built from the previous. The default map needs MAP, and the owned Play
     * is created only after all fields are set. The direction is checked against the personnel's
     * side before anything is built, and any null argument is rejected first.
     */
    public Scheme(String hname, Personnel actors, DirID dir, boolean savable)
    {
        super(savable)                                                           ;
        
        Utils.requireNonNull(hname)                                              ;
        Utils.requireNonNull(actors)                                             ;
        Utils.requireNonNull(dir)                                                ;
        Helper.validateDirection(dir, actors.getSide())                          ;
        PERSONNEL_HOLDER     = new PersonnelHolder(actors.getUID())              ;
        
        SIDE                 = new Side(actors.getSide())                        ;
        DIRECTION            = new Direction(dir, SIDE.getSide())                ;
        NAME                 = new Name(hname, DIRECTION)                        ;
        PRIORITY             = new Priority(0)                                   ;
        
        MAP                  = new PolymorphicFeedbackMap<>()                    ;
        SETTINGS             = new SchemeSettings()                              ;
        DEFAULT_SCENARIO     = new DefaultScenarioKey(SIDE.getSide())            ;
        
        
        // Seeds one empty PlaybookInfo per location of the given personnel, so a new scheme starts
        // with a full default map.
        initalizeDefaultMap(actors)                                              ;       
        /*An unsaved play owned by this scheme*/
        final Play play = new Play(this)                                         ;
        // The owned play is never saved by itself; it is only the scheme's working play, and
        // getRuntimeItemMap points copied assignments back at it.
        play.setSavable(false);
        SETTINGS.setPlay(play)                                                   ;
        MAP.setKeyComparator(new PlayKeyComparator(this, getSide()));
        MAP.setClassifyingObject(this);
        // Only schemes built with savable true are registered through Global.save; every
        // converting constructor passes false.
        if(savable) Global.save(this);                         ;
    }
    
    /** 
     *  Populates the initial default values for this Scheme 
     */
    private void initalizeDefaultMap(Personnel p)
    {   
        // A new map is built and installed as a whole instead of editing the existing default
        // instance, so keys from other personnel don't survive.
        final HashMap2<Loc, PlaybookInfo> newDefaultMap = new HashMap2<Loc, PlaybookInfo>();
        for(final Loc loc : p.keySet())
            {newDefaultMap.put(loc, new PlaybookInfo(loc));}
            
        getPolymorphicMap().setDefaultInstance(newDefaultMap);
    }
    
    /**
     * Drops every instance, then rebuilds the default map from the scheme's own personnel; without
     * the second step the scheme would have no positions at all.
     */
    @Override
    public void clear()
    {
        getPolymorphicMap().clear();
        initalizeDefaultMap(PERSONNEL_HOLDER.getPersonnelActual());
    }
/*Getters, Setters----------------------------------------------------------*/
    /** 
     *  {@inheritDoc} 
     */
    @Override
    public String generateDescription(boolean verbose)
    {
        final StringBuilder bldr ;
        // The builder is transient and reused, so it is null after deserialization and is created
        // lazily here; setLength(0) discards the previous description.
        if(Utils.isNull(descriptionBuilder)) 
            {   descriptionBuilder = new StringBuilder();   }
        descriptionBuilder.setLength(0);
        bldr = descriptionBuilder      ;
                        
        // Yields text such as "An offensive scheme to the right" when Des.convertToSide returns
        // "Offensive" and the runtime direction prints as Right; the verbose flag is not used.
        bldr.append("An ")                   ;
        bldr.append(StringUtils.lowerCase(Des.convertToSide(this.getSide())));
        bldr.append(" scheme to the ")       ;
        bldr.append(StringUtils.lowerCase(this.getDirectional()
               .getRuntimeDirection()
               .toString()))                 ;
        
        return bldr.toString()               ;        
    }
/*-Nameable-*/
    @Override
    public String getName()                  {return NAME.getRuntimeName();             }
    
    /**
     * Renames NAME first, then the human name, then any formation and play held in the settings,
     * so all of them share the new name; a DuplicateNameException from NAME stops the rename
     * before anything else changes.
     */
    @Override
    public void   setName(String name) throws IllegalArgumentException, 
                                              DuplicateNameException 
    {
        NAME.setDefaultName(name)                                 ;
        setHumanName(name)                                        ;
        if(Utils.nonNull(getSchemeSettings().getFormation()))
            getSchemeSettings().getFormation().setHumanName(name) ;
        if(Utils.nonNull(getSchemeSettings().getPlay()))
            getSchemeSettings().getPlay().setHumanName(name)      ;
    } 
    
/*-Play-*/ 
	@Override
	public SchematicMetadata<PlaybookInfo> createSchematicMetadata(UUID Play_UID, 
	                                                               String assg_NAME) 
		throws InvalidNameException
	{
		// The direction is looked up from the assignment name; a name NAME doesn't know yields
		// null and an InvalidNameException instead of metadata.
		Utils.requireNonNull(Play_UID);
		Utils.requireNonNull(assg_NAME);
		final DirID NAME_MAP = this.getNameable().getNameDirection(assg_NAME); 
		
		if(Utils.isNull(NAME_MAP)){throw new InvalidNameException(this, assg_NAME);}
		
		return new SchematicMetadata<PlaybookInfo>(this.getUID(),
		                                           Play_UID,
												   assg_NAME,
												   NAME_MAP);
	}    
/*-ScenarioKey Maps-*/
	
	@Override
	public PlaybookInfo getRuntimeMappedValue(boolean merge,
	                                      Personnel runtimePlayers,
										  Loc loc,
										  DirID dir, 
										  ScenarioKey<PlaybookInfo> scenario)
	{
	    // Builds the full runtime map through getRuntimeItemMap and returns only the entry at loc;
	    // the entry is validated and reset once more before being returned.
	    Utils.requireNonNull(loc);
	    ScenarioKeyUtils.appendPersonnels(scenario) ;
	    cleanScenarioKeyForFormation(scenario)      ;
    	final HashMap2<Loc, PlaybookInfo> map 
    	                         = getRuntimeItemMap(merge, runtimePlayers,
                            			                  dir, scenario)      ;
        
        /*Reset directional and styles*/
        Helper.validateAndReset(this, map.get(loc));
		
		return map.get(loc);
	}

	// Moves any PlaybookInfo stored under a key other than its own position
	// to its position, leaving a fresh PlaybookInfo under the old key.
	private void cleanMap()
	{
		// Corrections are collected in a separate map and applied after each scan, so the map
		// being walked is never modified during its own forEach.
		final HashMap2<Loc, PlaybookInfo> corrected = new HashMap2<Loc, PlaybookInfo>();

		// Runs over every scenario instance in MAP; the correction map is cleared for each one, so
		// fixes from one instance never leak into the next.
		for( Entry< ScenarioKey< PlaybookInfo >, HashMap2<Loc, PlaybookInfo> > entry :
				MAP .entrySet())
		{
			corrected .clear();

			entry.getValue()
				.forEach( new BiConsumer2<Loc, PlaybookInfo>()
				{
					public void accept( final Loc loc , final PlaybookInfo info )
					{
						// A null value is replaced with a fresh PlaybookInfo for that key, so
						// later code can call methods on every entry.
						if( Utils.isNull( info ))
						{
							corrected .put( loc , new PlaybookInfo( loc ));
						}
						//The PlaybookInfo.getPosition should always be the HashMap key.
						else if( Utils.notEquals( loc, info.getPosition() ))
						{
							// Example: key QB holding info positioned at RB gives corrected
							// RB→info and QB→new PlaybookInfo(QB); putAll then overwrites whatever
							// RB held before.
							corrected .put( info .getPosition() , info );
							//If key-position was wrong, then replace with initialized default PlaybookInfo
							corrected .put(loc, new PlaybookInfo( loc ));
						}
					}
				});
			// Entries that were already correct are not in the correction map and stay as they
			// are.
			entry.getValue() .putAll(corrected);

		}

	}
	/**
	 * Validates the direction and side and rejects mismatched personnel. It then cleans the stored
	 * maps and selects the instance for the scenario, with DEFAULT_SCENARIO as the fallback key.
	 * Each entry is reset, unflipped and either merged into a fresh PlaybookInfo or deep-cloned,
	 * then flipped for dir, given its actor references and remapped to the runtime personnel. The
	 * result is a new map; only the merge path shares no clone step at the end.
	 */
	@Override
	public HashMap2<Loc, PlaybookInfo> getRuntimeItemMap(boolean merge,
	                                                 Personnel runtimeActors, 
	                                                 DirID dir,
	                                                 ScenarioKey<PlaybookInfo> scenario) 
		throws PersonnelMappingException, InvalidDirectionException
	{	
	    Utils.requireNonNull(runtimeActors)                                               ;
	    Utils.requireNonNull(dir)                                                         ;
	    Utils.requireNonNull(scenario)                                                    ;
	    Helper.validateDirection(dir, getSide())                                          ;
	                                           
	    if(!Utils.equals(getSide(), runtimeActors.getSide()))
	        throw new PersonnelMappingException("The personnel's sides do not match. " +
	              "Expected side: " + getSide() + " Actual Side: " + 
	              runtimeActors.getSide());
	    
        ScenarioKeyUtils.appendPersonnels(scenario)                                       ;
        cleanScenarioKeyForFormation(scenario)                                            ;
        // cleanMap must run before the runtime instance is read, so every value sits under its own
        // position when gaps are filled.
        cleanMap() ;
        getPolymorphicMap().setRuntimeInstanceSignature(scenario)                         ;
        getPolymorphicMap().setDefaultInstanceKey(DEFAULT_SCENARIO)                       ;
        
        
        // The runtime instance is written into a fresh map, and fileHoles then receives this
        // staging map as both input and output, together with the default instance.
        HashMap2<Loc, PlaybookInfo> staging = new HashMap2<Loc, PlaybookInfo>();
        staging = getPolymorphicMap().getRuntimeInstance(staging);    
        
         
        HashMap2<Loc, PlaybookInfo> rtrn 
                = PolymophicUtils.fileHoles(false, 
                                            staging,
                        getPolymorphicMap().getDefaultInstance(),
                           staging);
        PlaybookInfo PBI;
        
        for(final Loc loc : rtrn.keySet())
        {
            PBI = rtrn.get(loc);
            // Stored values are validated and unflipped before copying, so each copy starts from
            // the unflipped state and processFlip applies only the direction asked for now.
            Helper.validateAndReset(this, PBI);
            PBI.unflip();
            // With merge, a fresh PlaybookInfo absorbs the entry through add(...,true); without
            // it, the entry is deep-cloned, and the whole map is deep-cloned again after the loop.
            if(merge)
            {
                final PlaybookInfo merged = new PlaybookInfo(loc);
                merged.add(PBI,true);                
                PBI = merged;
            }  else                                                      
                {PBI = Copy.deepClone(PBI);}
            
            //Point the assignment back at this scheme's play after copying
            if(Utils.nonNull(SETTINGS.getPlay()) && Utils.nonNull(PBI.getAssignment())) 
                {PBI.getAssignment().setScheme(SETTINGS.getPlay());}
            {rtrn.put(loc, PBI);}  
        }
        
        if(!merge)   rtrn   = Copy.deepClone(rtrn)                     ;
         
        // The runtime direction is set before isRuntimeFlip is read, so the flip decision reflects
        // dir and not the previous call's direction.
        DIRECTION.setRuntimeDirection(dir)                             ;
            
        processFlip(DIRECTION.isRuntimeFlip(), 
                    rtrn);
        
        // Sets assignment references after flipping, so they use each entry's final position.
        for(PlaybookInfo info: rtrn.values())
            setAssignmentActor(info);
        
        // The runtime personnel is recorded before remap runs, so remap works with the personnel
        // passed to this call.
        getPersonnelHolder()
            .setRuntimePersonnel(runtimeActors.getUID())               ;
        getPersonnelHolder()
            .remap(rtrn)                                               ;
        return rtrn                                                    ;
        
    }
    
	/**
	 * Entries without an assignment are skipped; otherwise the assignment and each of its
	 * sub-assignments are pointed at the entry's position.
	 */
	private void setAssignmentActor(PlaybookInfo info)
	{
	    if(!info.isAssignmentSet()) return;
	    Assignment toMap = info.getAssignment();
	    Loc pos = info.getPosition();
	    toMap.setReference(pos);
	    for(Assignment a: toMap.getAssignments())
	        a.setReference(pos);
	}
	
	/**
	 * Does nothing when no flip is required. Otherwise a complete offensive line is flipped as a
	 * group first, and then every entry is marked and flipped; the map passed in is changed in
	 * place and also returned.
	 */
	private HashMap2<Loc, PlaybookInfo> processFlip(boolean flipRequired, 
	                                            HashMap2<Loc, PlaybookInfo> in)
	{
	    if(flipRequired)
	    {
	    	final boolean oLine = FlipHelpers.containFullOline(in);
	        //A full offensive line is flipped as a unit
	    	if(getSide().isOffense() && oLine) 
	            {FlipHelpers.flipOline(in);}
	        
	        PlaybookInfo create;
	        for(Loc loc : in.keySet())
	        {
	            (create = in.get(loc))
	                    .setFlipRequired(flipRequired);
	            create.flip();
	        }
 	    }
	    
	    return in;
	}
	
	/**
	 * A position that can't be converted between the two personnels counts as absent rather than
	 * an error; only the default map is consulted, never scenario instances.
	 */
	@Override 
	public boolean containPlayer(Personnel actors, 
	                             Loc location)
		throws PersonnelMappingException
	{
	    Utils.requireNonNull(actors);
	    Utils.requireNonNull(location);
	    final Loc defaultPos;
	    try
        	{defaultPos = Helper.convertAndValidatePosition(location, actors, PERSONNEL_HOLDER.getPersonnelActual());}
	    catch(PersonnelMappingException exc)
	    	{return false;}
	    
        final HashMap2<Loc, PlaybookInfo> map 
                                = MAP.getDefaultInstance() ;      
        
        return Utils.nonNull(map.get(defaultPos));
	}
	
	/**
	 * Each default position is translated from the scheme's personnel into the caller's, so the
	 * output is expressed in the caller's positions and is the same collection passed in.
	 */
	@Override
	public <T extends Collection<Loc>> T getPositions(Personnel actors,
													   T output)
		throws PersonnelMappingException
	{
	    Utils.requireNonNull(actors);
	    Utils.requireNonNull(output);
		for(final Loc loc : MAP.getDefaultInstance().keySet())
			{output.add(loc.convertPosition
			        (PERSONNEL_HOLDER.getPersonnelActual(), actors));}
		
		return output;
	}
	
/*--Molecule level *play Methods--*/
	
	/** 
	 * Collects the active players standing at this Scheme's positions.
	 */
	@Override
	public <T extends Collection<ActivePlayer>> T getActivePlayers(T players) 
		throws PersonnelMappingException
	{
	    // A list of positions for each call: the save check (a timer thread) and the editors (the
	    // render thread) ask at the same time, and a shared list lost or doubled their players.
	    ArrayList2<Loc> positions = new ArrayList2<>();
	    // Positions are asked for in the global manager's personnel for this side, so each Loc can
	    // be looked up directly in postSnapMng.
	    getPositions(Global.manager.getPersonnel(getSide()), 
                             positions);

	    for(int i=0; i<positions.size(); i++)
	        players.add(Global
	                .manager.postSnapMng
	                .getPlayer(positions.get(i)));
	    
	    return players;
	}

	/** 
	 * Removes the player from the default map and from every scenario map.
	 */
	@Override
	public void removePlayer(Personnel actors, Loc rmvable) 
		throws PersonnelMappingException
	{
	    // The position is converted once, then removed from the default map and from each instance
	    // returned by getAllInstances, so no scenario keeps an entry for a player the default map
	    // lacks.
	    Utils.requireNonNull(actors);
	    Utils.requireNonNull(rmvable);
		final Loc rmv = Helper.convertAndValidatePosition(rmvable, actors, 
		        PERSONNEL_HOLDER.getPersonnelActual());
		MAP.getDefaultInstance().remove(rmv);
		for(HashMap2<Loc, PlaybookInfo> instance : 
		    MAP.getAllInstances(new ArrayList2<HashMap2<Loc, PlaybookInfo>>()))
		{
			instance.remove(rmv);
		}
	}
	
	
	/** 
	 * Adds a new player into the default map of this Scheme. Despite what the name implies, any aligning, and assignment operations are foregone as this method
	 * actually only allocates a player notation and requires molecule level assignment/alignment/motion invocation from the ActivePlayer.
	 * <br>
	 * <br>This method does nothing to any scenario sensitive structures (Formation, Motion, Play).
	 */
	@Override
	public void addPlayer(Personnel actors, Loc location) 
		throws PersonnelMappingException
	{
	    // Whatever the default map held at the converted position is replaced with an empty
	    // PlaybookInfo; scenario instances are not touched.
	    Utils.requireNonNull(actors);
	    Utils.requireNonNull(location);
		final Loc adjusted = Helper.convertAndValidatePosition(location, actors, 
		        PERSONNEL_HOLDER.getPersonnelActual());
		
		MAP.getDefaultInstance().put(adjusted, new PlaybookInfo(adjusted));
	}
/*-PlayInfo Mapped Objects-*/	

	@Override
    public void setDefaultMappedValue(Personnel actors,
    	                                  Loc pos, 
    	                                  PlaybookInfo info) 
    {
	    // Rejects info whose own position, or whose alignment's position when one is set, differs
	    // from the converted position; e.g. info at WR1 passed for slot WR2 throws
	    // IllegalArgumentException.
	    Utils.requireNonNull(actors);
	    Utils.requireNonNull(pos);
	    Utils.requireNonNull(info);
        final Loc adjusted = 
                Helper.convertAndValidatePosition(pos, actors, 
                                                  PERSONNEL_HOLDER.getPersonnelActual()); 
           
        if(Utils.notEquals(adjusted, info.getPosition()) ||
	        (info.isAlignmentSet()
	           && Utils.notEquals(adjusted, info.getAlignment().getPosition())))
	        throw new IllegalArgumentException("The positions of the " +
	        		"PlaybookInfo's for not match. Expected:" +
	        		info.getPosition() + " Received: " + adjusted);
        
        // The incoming info is merged into the stored entry instead of replacing it; a missing
        // entry is created first, and the put stores it in that case.
        PlaybookInfo orig = MAP.getDefaultInstance().get(adjusted);
        if(Utils.isNull(orig)) 
        {
            orig = new PlaybookInfo(adjusted);
        }
        
        orig.add(info, true);
        MAP.getDefaultInstance().put(adjusted, orig);
        return;
    }
	
	
	/**
	 * With initIfNull, a missing entry is created but not stored in the default map, unlike
	 * getMappedValue, which stores the new entry.
	 */
	@Override
	public PlaybookInfo getDefaultMappedValue(Personnel actors,
											  Loc loc,
	        		                          boolean initIfNull)
	{
	    Utils.requireNonNull(actors);
	    Utils.requireNonNull(loc);
		final Loc adjusted = Helper.convertAndValidatePosition(loc, actors, 
		        PERSONNEL_HOLDER.getPersonnelActual());
		PlaybookInfo rtrn = MAP.getDefaultInstance().get(adjusted);
		if(initIfNull && Utils.isNull(rtrn))
		    {rtrn = new PlaybookInfo(adjusted);}
		Helper.validateAndReset(this, rtrn);
		return rtrn;
	}
	
	
	/**
	 * Applies the same position checks as setDefaultMappedValue, then stores info under the
	 * scenario and converted position, replacing rather than merging.
	 */
	@Override
	public void setMappedValue(Personnel actors,
	                               ScenarioKey<PlaybookInfo> scenario,
								   Loc loc,
								   PlaybookInfo info)
	{
	    Utils.requireNonNull(actors);
	    Utils.requireNonNull(loc);
	    Utils.requireNonNull(scenario);
	    Utils.requireNonNull(info);
	    final Loc adjusted = Helper.convertAndValidatePosition(loc, actors, 
	            PERSONNEL_HOLDER.getPersonnelActual());
	    if(Utils.notEquals(adjusted, info.getPosition()) ||
	        (info.isAlignmentSet()
	           && Utils.notEquals(adjusted, info.getAlignment().getPosition())))
	        throw new IllegalArgumentException("The positions of the " +
	        		"PlaybookInfo's for not match. Expected:" +
	        		info.getPosition() + " Received: " + adjusted);
	    cleanScenarioKeyForFormation(scenario);
	    MAP.addMappedInstance(scenario, adjusted, info);
	}
	
	/**
	 * Looks up through MAP the scenario key mirroring the given one; no position conversion is
	 * needed.
	 */
	@Override
	public ScenarioKey<PlaybookInfo> getMirroredMappedInstance(ScenarioKey<PlaybookInfo> scenario)
	{
	    Utils.requireNonNull(scenario);		
		cleanScenarioKeyForFormation(scenario);
		return MAP.getMirroredMappedInstance(scenario);
	}
	
	/**
	 * Same checks as setMappedValue, but stores through addNonDirectionalMappedInstance and
	 * reports true only when that call returns a non-null result.
	 */
	@Override
	public boolean setMirroredMappedValue(Personnel actors,
	                                      ScenarioKey<PlaybookInfo> scenario, 
								          Loc loc,
								          PlaybookInfo info)
	{
	    Utils.requireNonNull(actors);
	    Utils.requireNonNull(loc);
	    Utils.requireNonNull(scenario);
	    Utils.requireNonNull(info);
	    final Loc adjusted = Helper.convertAndValidatePosition(loc, actors, 
	            PERSONNEL_HOLDER.getPersonnelActual());
        if(Utils.notEquals(adjusted, info.getPosition()) ||
                (info.isAlignmentSet()
                   && Utils.notEquals(adjusted, info.getAlignment().getPosition())))
            throw new IllegalArgumentException("The positions of the " +
                            "PlaybookInfo's for not match. Expected:" +
                            info.getPosition() + " Received: " + adjusted);
        cleanScenarioKeyForFormation(scenario);
	    return Utils.nonNull(MAP.addNonDirectionalMappedInstance(scenario, adjusted, info));
	}

	
	/**
	 * Personnels are appended to the scenario before the lookup so the key matches how instances
	 * are stored.
	 */
	@SuppressWarnings("deprecation")
    @Override
	public PlaybookInfo getMappedValue(Personnel actors, 
	                                       ScenarioKey<PlaybookInfo> scenario, 
										   Loc loc, 
										   boolean initIfNull)
	{
	    Utils.requireNonNull(actors);
	    Utils.requireNonNull(loc);
	    Utils.requireNonNull(scenario);
	    ScenarioKeyUtils.appendPersonnels(scenario);
	    cleanScenarioKeyForFormation(scenario);
	    final Loc adjusted = Helper.convertAndValidatePosition(loc, actors, 
                                            PERSONNEL_HOLDER.getPersonnelActual());
		PlaybookInfo rtrn 
				= MAP.getMappedInstance(scenario,adjusted);
		
		// A newly created entry is stored through setMappedValue using the unconverted loc, which
		// that method converts again, so the next lookup finds it.
		if(initIfNull && Utils.isNull(rtrn))
		{
			rtrn = new PlaybookInfo(adjusted);
			this.setMappedValue(actors, scenario, loc, rtrn);
		    }
		
		Helper.validateAndReset(this, rtrn);
		return rtrn;
	}
	
	
	/**
	 * Converts pos once, then visits every scenario instance in MAP; each value is validated and
	 * reset before the null check, and only instances holding an entry at that position reach the
	 * consumer.
	 */
	@Override
	public void forEach(Personnel actors,
	                    Loc pos,
	                    BiConsumer2<ScenarioKey<PlaybookInfo>,
	                        PlaybookInfo> consumer)
	{
	    Utils.requireNonNull(actors);
	    Utils.requireNonNull(pos);
	    Utils.requireNonNull(consumer);
	    final Loc adjusted 
	    		= Helper.convertAndValidatePosition(pos, actors, 
                                             PERSONNEL_HOLDER.getPersonnelActual());
	    ScenarioKey<PlaybookInfo> scenario;
	    PlaybookInfo info;
	    
	    for(final Entry<ScenarioKey<PlaybookInfo>, 
	            HashMap2<Loc, PlaybookInfo>> instances 
	            	: MAP.entrySet())
	    {
	        scenario = instances.getKey();
	        info = instances.getValue().get(adjusted);
	        Helper.validateAndReset(this, info);
	        if(Utils.nonNull(info))
	        	consumer.accept(scenario,info);
	    }
	}

/*-Inner Access / Support Structures-*/

    @Override
    public String getHumanName() {
    	// The human name is the Name object's default name, not its runtime name, which getName
    	// returns.
    	return getNameable().getDefaultName() ;
	
	}
    
    /**
     * Keeps the Name object and the IOObject's human name in step; the Name is updated first, and
     * super is not called if it reports a duplicate.
     */
    @Override
    public void setHumanName(String name) {
		try
		{
			getNameable().setDefaultName(name);
			super.setHumanName(name);
		}  catch(DuplicateNameException exc)
		   {new RuntimeException(exc)    ;}
	}

	@Override
    public Directional getDirectional() 
        {return DIRECTION;}
    
    @Override
    public PolymorphicFeedbackMap<PlaybookInfo> getPolymorphicMap() 
        {return MAP;}
    
    @Override
    public Name getNameable() 
        {return NAME;}
    
    @Override
    public PersonnelHolder getPersonnelHolder() 
        {return PERSONNEL_HOLDER;}
   
    @Override
    public DirID getSide() 
        {return SIDE.getSide();}
    
    @Override
    public DefaultStructureLevel getDefaultStructureLevel() 
        {return DefaultStructureLevel.BOTH;}
    
    @Override
    public Priority getPriority() 
        {return PRIORITY;}

	/**
	 * Built from the same fields equals compares, plus the runtime class; DIRECTION,
	 * DEFAULT_SCENARIO and the transient builder take no part in either.
	 */
	@Override
	public int hashCode()
	{
		final HashCodeBuilder H_CD 
		    = new HashCodeBuilder();
		
		H_CD.append(this.PRIORITY)
		    .append(this.SIDE)	  .append(this.PERSONNEL_HOLDER) 
		    .append(this.NAME)	  .append(this.MAP) 
		    .append(this.SETTINGS).append(this.getUID())
		    .append(this.getClass());
		
		return H_CD.toHashCode();
	}

	/**
	 * Two schemes are equal only when priority, side, personnel holder, name, map, settings and
	 * UID all match.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean rtrn = obj instanceof Scheme;
		if(rtrn)
		{
			final Scheme scm = (Scheme) obj;
			rtrn = Utils.equals(scm.PRIORITY, this.PRIORITY)
					&& Utils.equals(scm.SIDE, this.SIDE)
					&& Utils.equals(scm.PERSONNEL_HOLDER, this.PERSONNEL_HOLDER)
					&& Utils.equals(scm.NAME, this.NAME)
					&& Utils.equals(scm.MAP, this.MAP)
					&& Utils.equals(scm.SETTINGS, this.SETTINGS)
					&& Utils.equals(scm.getUID(), this.getUID());
		}
		return rtrn;
	}
	
	/**
	 * PlaybookInfo positions are brought in line with their keys before default serialization
	 * writes the fields.
	 */
	private void writeObject(ObjectOutputStream output) throws IOException
	{
		SchemeUtils.setPlayInfoPositions(this);
        output.defaultWriteObject();
    }

    /**
     * Deserialization skips the constructor, so positions are set again and the comparator and
     * classifying object are reattached here as the constructor does.
     */
    private void readObject(ObjectInputStream input) 
    	throws IOException, ClassNotFoundException
    {
		input.defaultReadObject();
		SchemeUtils.setPlayInfoPositions(this);
		MAP.setKeyComparator(new PlayKeyComparator(this, getSide()));
        MAP.setClassifyingObject(this);
        
    }
/*--Utility* Methods---------------------------------------------------------*/
	@Override
	public int getAlignedPlayersCount()
	{
		// Counts only default-map entries whose alignment is set; scenario instances are ignored.
		int count = 0;
		final HashMap2<Loc, PlaybookInfo> proper = MAP
				.getDefaultInstance();
		for(final Entry<Loc, PlaybookInfo> entry : proper
				.entrySet())
		{
			if(entry.getValue().isAlignmentSet())
				++count;
		}

		return count;
	}
	
	/**
	 * Counts only default-map entries whose assignment is set; an empty default map gives 0.
	 */
	@Override
	public int getAssignedPlayersCount()
	{
		int count = 0;
		final HashMap2<Loc, PlaybookInfo> proper = MAP
				.getDefaultInstance();
		for(final Entry<Loc, PlaybookInfo> entry : proper
				.entrySet())
		{
			if(entry.getValue().isAssignmentSet())
				++count;
		}

		return count;
	}
	
	/**
	 * Adds the keys of aligned default entries to output and returns the same collection.
	 */
	@Override
	public <T extends Collection<Loc>> T getAlignedPlayers(final T output) 
	{		
		for(final Entry<Loc, PlaybookInfo> entry : MAP
				.getDefaultInstance()
				.entrySet())
		{
			if(entry.getValue().isAlignmentSet())
				output.add(entry.getKey());
		}		
		
		return output;
	}
	
	/**
	 * Adds the keys of assigned default entries to output and returns the same collection.
	 */
	@Override
	public <T extends Collection<Loc>> T getAssignedPlayers(final T output) 
	{		
		for(final Entry<Loc, PlaybookInfo> entry : MAP
				.getDefaultInstance()
				.entrySet())
		{
			if(entry.getValue().isAssignmentSet())
				output.add(entry.getKey());
		}		
		
		return output;
	}

	/**
	 * Adds the keys of default entries whose motion is set to output and returns the same
	 * collection.
	 */
	@Override
	public <T extends Collection<Loc>> T getMotionablePlayers(T output)
	{		
		for(final Entry<Loc, PlaybookInfo> entry : MAP
				.getDefaultInstance()
				.entrySet())
		{
			if(entry.getValue().isMotionSet())
				output.add(entry.getKey());
		}		
		
		return output;
	}

	/**
	 * Defaults to the non-directional form of every key.
	 */
	@Override
	public <T extends Collection<ScenarioKey<PlaybookInfo>>> T getAllScenarioKeys(T output)
	{
	    return getAllScenarioKeys(false, output);
	}
	
	/**
	 * Unless forceDirectional is true, each key is copied into new ScenarioKey(false, key) before
	 * being added, so output never holds MAP's own key objects in that case.
	 */
	public <T extends Collection<ScenarioKey<PlaybookInfo>>> T getAllScenarioKeys(final boolean forceDirectional, T output)
	{	
	    Utils.requireNonNull(output);
	    ScenarioKey<PlaybookInfo> key;
	    
		for(final Iterator<ScenarioKey<PlaybookInfo>> iter = MAP .keySet().iterator();
		    iter.hasNext();)
		{
		    key = iter.next();
		    if(!forceDirectional) 
		        {key = new ScenarioKey<PlaybookInfo>(false, key);}
			output.add(key);
		}
		
		return output;
	}

    /**
     * Runtime and creation direction are set together, then the default key's entry for the legacy
     * UUID takes the same direction; getLegacyUUID throws IllegalStateException when no play,
     * formation or motion backs the scheme.
     */
    @Override
    public void setCreationDirection(DirID dir)
    {
        Helper.validateDirection(dir, getSide());
        getDirectional().setRuntimeDirection(dir);
        getDirectional().setCreationDirection(dir);
        getDefaultScenario().getKeyBump(getLegacyUUID()).setDirection(dir);
    }

/*--RuntimeResetable Implementation-----------------------------------------*/
	@Override
	public void resetRuntime()
	{
		// Resets only the runtime state of the personnel holder, name and map; side, priority,
		// settings and the default scenario are not touched.
		PERSONNEL_HOLDER.resetRuntime();
		NAME            .resetRuntime();
		MAP             .resetRuntime();
	}	

/*--Copyable Implementation--------------------------------------------------*/
    @Override
    public void setAs(Scheme cast) 
    {
        // Copying is allowed only between schemes of the same side and personnel; otherwise
        // IllegalArgumentException is thrown before any field changes.
        if(!Utils.equals(SIDE.getSide(), cast.SIDE.getSide()) ||
           !Utils.equals(PERSONNEL_HOLDER.getPersonnel(), cast.PERSONNEL_HOLDER.getPersonnel()))
                throw new IllegalArgumentException(); 
        
        // DIRECTION, SETTINGS and DEFAULT_SCENARIO are not copied, so they keep this scheme's
        // values.
        PRIORITY    .setAs(cast.PRIORITY)    ;
        SIDE        .setAs(cast.SIDE)        ;
        NAME        .setAs(cast.NAME)        ;
        MAP         .setAs(cast.MAP)         ;
        PERSONNEL_HOLDER
                .setAs(cast.PERSONNEL_HOLDER);
    }

	@Override
	public String toString()
	{
		return getName();
	}

  /*--Default Scenario ----------------------------------------------------*/
    @Override
    public SchemeSettings getSchemeSettings()
        {return SETTINGS;}
	
	@Override
	public DefaultScenarioKey getDefaultScenario()
	{
	    // An invalid key is rebuilt from this scheme before use. A KeyBump for the legacy UUID at
	    // the creation direction is then added when missing, and the personnel and map default key
	    // are refreshed on every call.
	    if(!DEFAULT_SCENARIO.isValidScenario())
    	        {DEFAULT_SCENARIO.reconstituteKey(this);}
        
	    final DefaultScenarioKey rtrn  = DEFAULT_SCENARIO;
        final KeyBump            check = new KeyBump(getLegacyUUID(), DIRECTION.getCreationDirection());
        
        if(!rtrn.contains(check))
            DEFAULT_SCENARIO.addItem(false, check);
                                                
        DEFAULT_SCENARIO.setPersonnel(PERSONNEL_HOLDER.getPersonnel())    ;
        MAP             .setDefaultInstanceKey(DEFAULT_SCENARIO)        ;
        return DEFAULT_SCENARIO;
	}
	
	/**
	 * The caller's key is overwritten with the default scenario and then given the name's runtime
	 * scenario data; the same object is returned.
	 */
	@Override
    public <T extends ScenarioKey<PlaybookInfo>> T getRuntimeDefaultScenario(T rtrn)
    {   
        Utils.requireNonNull(rtrn);
        NAME.getRuntimeName();
        rtrn.setAs(DEFAULT_SCENARIO);
        NAME.getRuntimeScenarioKey(rtrn);
        
        return rtrn;
    }

	/**
	 * Copies the given key into DEFAULT_SCENARIO rather than replacing the field, which is final.
	 */
	@Override
    public void setDefaultScenario(final ScenarioKey<PlaybookInfo> defaultIdentity)
        {DEFAULT_SCENARIO.setAs(defaultIdentity);}

    /**
     * Scores each instance by its entries whose position the scheme's personnel contains. For a
     * play, each entry adds the size of its assignment's sub-assignment list; for a formation,
     * each aligned entry adds one. Example: sizes 3, 5, 5 pick the first 5, as only a strictly
     * larger score replaces the best. When neither play nor formation applies, every score is 0
     * and the first instance wins; with no instances, null is returned.
     */
    public HashMap2<Loc, PlaybookInfo> getLargetestQulifiedMap()
    {	
        HashMap2<Loc, PlaybookInfo> largeset = null;
        Entry<Loc, PlaybookInfo> entry = null;
        int bestSize = -1;
        int size = 0;
        for(HashMap2<Loc, PlaybookInfo> map : MAP.getAllInstances(
                new ArrayList2<HashMap2<Loc, PlaybookInfo>>()))
        {
            for(Iterator<Entry<Loc, PlaybookInfo>> item = map.entrySet().iterator();
                    item.hasNext();)
                {   
                    entry = item.next();
                    if(!containPlayer(PERSONNEL_HOLDER.getPersonnelActual(), 
                                                  entry.getKey()))
                        continue;
                    if(isPlay())
                        size += (entry.getValue().isAssignmentSet() ? 
                                 entry.getValue().getAssignment().getAssignments().size() : 0);
                    else if(isFormation())
                        size += (entry.getValue().isAlignmentSet() ? 1 : 0);  
                }
            
            if(size > bestSize)
            {
                bestSize = size;
                largeset = map;
            }
            size 		 = 0;
        }
            
        return largeset;
    }

    /**
     * True only when a play is set and that UID still exists in Global.ion.NET.
     */
    public boolean isPlay()
    {
        return Utils.nonNull(SETTINGS.getPlay()) && 
               Global.ion.NET.exists(SETTINGS.getPlay().getUID());
    }
    
    /**
     * True only when a formation is set and that UID still exists in Global.ion.NET.
     */
    public boolean isFormation()
    {
        return Utils.nonNull(SETTINGS.getFormation()) && 
               Global.ion.NET.exists(SETTINGS.getFormation().getUID());
    }
    
    /**
     * Preference order is the existing play, then the existing formation, then, for a MotionScheme
     * whose getMotion is non-null, the motion held in SETTINGS.
     */
    @Override
    public UUID getLegacyUUID()
    {   
        if(Utils.nonNull(SETTINGS.getPlay()) && 
           Global.ion.NET.exists(SETTINGS.getPlay().getUID()))
            {return SETTINGS.getPlay().getUID();}
        else if(Utils.nonNull(SETTINGS.getFormation()) && 
                Global.ion.NET.exists(SETTINGS.getFormation().getUID()))
            {return SETTINGS.getFormation().getUID();}
        else if(this instanceof MotionScheme && 
                Utils.nonNull(((MotionScheme) this).getMotion()))
            {return SETTINGS.getMotion().getUID();}
        else
            throw new IllegalStateException("There is no play or " +
            		"formation set, thus there is no legacy UUID");
    }
    
    /**
     * The old UID is captured before super.resetUID replaces it, so every key referring to it can
     * be rewritten.
     */
    @Override
    public void resetUID()
    {
        final UUID prev = getUID()  ;            ;
        super   .resetUID()         ;
        replaceKeysUUIDs(prev, getUID());
    }
    
    @Override
    public UUID getUID()
        {return super.getUID();}
    
    /**
     * Rewrites the UUID in the default key. Each mapped instance is then moved to a copied key
     * with the UUID replaced; the loop walks the map getAllMappedInstances filled, while removals
     * and additions go to MAP.
     */
    @Override
    public void replaceKeysUUIDs(UUID previous, 
                                 UUID newuid)
    {
        DEFAULT_SCENARIO.replaceUUID(previous, newuid);
        
        final HashMap2<ScenarioKey<PlaybookInfo>, 
                       HashMap2<Loc, PlaybookInfo>> instances 
                        = getPolymorphicMap()
                         .getAllMappedInstances
                           (new HashMap2<ScenarioKey<PlaybookInfo>, 
                                          HashMap2<Loc,PlaybookInfo>>());
                        
        
        for(Entry<ScenarioKey<PlaybookInfo>, 
                  HashMap2<Loc, PlaybookInfo>> instance : instances.entrySet())
        {
            ScenarioKey<PlaybookInfo> key 
              = new ScenarioKey<PlaybookInfo>(instance.getKey().getSide());
            key.setAs(false, instance.getKey())            ;
            key.replaceUUID(previous, newuid);
            
            HashMap2<Loc, PlaybookInfo> value = instance.getValue();
            
            MAP.removeInstance(instance.getKey()); 
            MAP.addInstance(key, value);              
        }
    }
    
    /**
     * Equals the number of positions in the default map; scenario instances don't count.
     */
    @Override
    public int getPlayerCount()
	{
    	return MAP.getDefaultInstance().size();

	}

	// Currently leaves the key unchanged.
	private void cleanScenarioKeyForFormation(ScenarioKey<PlaybookInfo> scenario)
	{
	}

	/**
	 * Returns this scheme as the wrapped object.
	 */
	@Override
    public Object getObject() {
		return this;
	}

	/**
	 * Fixed display label for this object type.
	 */
	@Override
	public String getSimpleObjectName() {
		return "Scheme";
	}
    
	/**
	 * Every Scheme reports itself as converted.
	 */
	@Override
	public boolean isConverted() {
		return true;
	}
   
   
}
