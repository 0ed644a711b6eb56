/*
 * A pre-snap player motion whose route across the field is generated on demand and cached until
 * something it depends on changes. The motion persists the player's position (relative to a
 * personnel grouping), an end connection, the player's UUID and a sequence number. The path
 * generator is transient and is rebuilt lazily by the setters, by prepPath and on deserialization.
 * Its anonymous subclass always asks this motion for the live end point. getPointPath and
 * validateMotion both go through prepPath, which reruns the generator only when the scenario
 * changed since the last build or the hash of the persisted state differs from the hash recorded
 * then.
 */
package com.raltanix.preSnap;

import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.bearing.Conx;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.controller.FormationController;
import com.raltanix.exception.DuplicateException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.ioUtils.Copy;
import com.raltanix.ioUtils.DefaultStructureLevel;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.motions.MotionException;
import com.raltanix.motions.MotionPath;
import com.raltanix.motions.MotionSchematic;
import com.raltanix.motions.MotionScheme;
import com.raltanix.path.NoPathException;
import com.raltanix.path.Path;
import com.raltanix.path.PathGen;
import com.raltanix.path.TerminalLocationException;
import com.raltanix.player.ActivePlayer;
import com.raltanix.schematic.DefaultScenarioKey;
import com.raltanix.schematic.Directional;
import com.raltanix.schematic.DuplicateNameException;
import com.raltanix.schematic.FlipHelpers;
import com.raltanix.schematic.Name;
import com.raltanix.schematic.PersonnelHolder;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.PolymorphicFeedbackMap;
import com.raltanix.schematic.Priority;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.Schematic;
import com.raltanix.schematic.SchematicMetadata;
import com.raltanix.schematic.SchemeHolder;
import com.raltanix.schematic.SchemeReferencer;
import com.raltanix.schematic.SchemeSettings;
import com.raltanix.sudoLambda.BiConsumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Flipable;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.UUID;
import java.util.logging.Level;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Motion_DynamicPath extends IOObject implements Motion, Cloneable, Serializable,Personnelable, Flipable, SchemeReferencer, MotionSchematic {
	@SuppressWarnings("hiding")
	private static final long serialVersionUID=1l;
	
	
	/**
	 * Created by the public constructor and by readObject when absent; the scheme delegates below
	 * dereference it directly.
	 */
	private SchemeHolder schemeHolder;
	private UUID persUID;
	private Conx end;
	/**
	 * Part of hashCode, so changing the sequence number invalidates the cached path.
	 */
	private int motionIndex=0;
	/**
	 * Result of the last successful generator run; null until prepPath succeeds, and getStartPoint
	 * falls back to the runtime player location while it is null.
	 */
	private transient Path path;
	private transient PathGen pathGen;
	/**
	 * Scratch points reused on every call to avoid allocation, so concurrent calls on one motion
	 * would share them.
	 */
	private transient PlayerPoint prepPath_Temp1=new PlayerPoint(), prepPath_Temp2=new PlayerPoint(); // used in prepPath(...)
	/**
	 * hashCode() at the last path build, compared in prepPath to detect changes to the persisted
	 * state.
	 */
	private transient int oldHashCode=0;
	private transient PlayerPoint load_Temp1=new PlayerPoint(); // used in readObject(...) and intializePathGenerator()
	/**
	 * Transient, so a deserialized motion reads as unflipped, which matches writeObject always
	 * unflipping before it writes.
	 */
	private transient boolean isFlipped;

	/**
	 * Millisecond time of the last path build, passed to Manager.isScenarioChange to tell whether
	 * the scenario changed since then.
	 */
	private transient long updateTime=0;
	private Loc position;// position is relative
	public static long serialVersionUID_Public=1;

	/**
	 * Converts startR from per's grouping into p's, builds the generator, then sets name, start
	 * and end, creates the scheme holder, registers p's UID, marks the motion changed and saves it
	 * under RECOV. p.addMotion runs last, so p receives a fully built motion.
	 */
	public Motion_DynamicPath(Conx end, Loc startR, Personnel per,Personnel p, String name) throws DuplicateException {
		super();
		
		position = startR.convertPosition(per, Global.ion.load(Personnel.class, p.getUID()));
		persUID=p.getUID();
		
		
		// startR is given as both start arguments, and the end is the formation position found at
		// the end connection's current point; the getEnd override keeps later runs reading the
		// live end.
		pathGen=new PathGen(this.getPersonnelUUID(), Global.manager.getFormationManager(p.getSide()), startR, startR, Global.manager.getFormationManager(p.getSide()).positionAtPoint(end.getLocation(new PlayerPoint()))) {
			@Override
			public PlayerPoint getEnd(PlayerPoint in) {
				return Motion_DynamicPath.this.getEndPoint(in);
			}
		};

		super.setHumanName(name);
		
		// pathGen already exists here, so setStart skips creating one and only reconverts the
		// position and pushes the start into the generator.
		this.setStart(per, startR);
		this.setEnd(end);
		schemeHolder = new SchemeHolder(this);
		this.addObject(p.getUID());
		super.setChanged(true);
		Global.ion.save(IOTag.RECOV, this);
		p.addMotion(this);
	}
	
	/**
	 * Sets only position, persUID and the name, then saves; end, pathGen and schemeHolder stay
	 * unset for the subclass to handle.
	 */
	protected Motion_DynamicPath(Loc startR, Personnel per, Personnel p, String name) {
		super();
		position = startR.convertPosition(per, Global.ion.load(Personnel.class, p.getUID()));
		persUID=p.getUID();
		super.setHumanName(name);
		
		Global.ion.save(IOTag.RECOV, this);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Returns a deep copy from Copy.deepClone rather than the shallow copy of Object.clone.
		return Copy.deepClone(this);
	}

	@Override
	public boolean containsPlayer(Loc check) {
		// Identity comparison, so only the very same Loc instance counts, not an equal one.
		if(check==position)
			return true;
		return false;
	}

	@Override
	public Loc getPosition() {
		return position;
	}	
	

	@Override
	public void setPosition(Personnel per,Loc pos) {
		if(!pos.isPlayer())
			throw new IllegalArgumentException("The position must be a position");

		// Stored relative to this motion's own personnel, converted from per's grouping.
		position=pos.convertPosition(per,getPersonnelActual());
		setChanged(true);
	}

	/**
	 * Use to get a point list of this line shape so we can make lines on the field
	 */
	@Override
	public <T extends Collection<PlayerPoint>> T getPointPath(T tblankColl) {
		// Any failure while building or reading the path is logged, and the collection comes back
		// as it was passed in.
		try {
			prepPath();
			
			return path.getPntPath(tblankColl);
		} catch (Exception e) {
			MentalRep.log(e);
			return tblankColl;
		}
	}
	private void prepPath() throws NoPathException, TerminalLocationException {
		// For example, if neither the scenario nor any hashed field changed since the last build,
		// the cached path is reused and nothing runs.
		if (Manager.isScenarioChange(updateTime) || this.hashCode() != oldHashCode) {
			// The hash is recorded before the run, so if generation throws, a repeat call with the
			// same state and no scenario change skips the rebuild.
			this.oldHashCode=this.hashCode();
			if (Utils.isNull(pathGen))
				intializePathGenerator();
			FormationController fc=Global.manager.getFormationManager(Global.ion.load(Personnel.class, persUID).getSide());
			// Excludes as obstacles the player's own position and the formation positions at the
			// end point and the start point; the start point comes from the previous path if one
			// exists.
			pathGen.setExcludeObsticals(position, fc.positionAtPoint(this.getEndPoint(prepPath_Temp1)), fc.positionAtPoint(this.getStartPoint(prepPath_Temp2)));
			pathGen.initize();
			pathGen.run();
			// path is replaced only after a complete run, so a failed run leaves the previous path
			// in place.
			path = pathGen.getPath();
			updateTime = TimeUtils.millis();
			MentalRep.context.gc();
		}
	}

	public void setAs(Motion_DynamicPath target, Motion_DynamicPath source) {
		// Only the fields declared on source's runtime class are copied, not inherited ones; a
		// field that fails to copy is logged and the loop moves on.
		Field[] fields = source.getClass().getDeclaredFields();
		for (Field field : fields) {
			try {
				if (!Modifier.isFinal(field.getModifiers())) {
					field.set(target, field.get(source));
				}
			} catch (IllegalArgumentException | IllegalAccessException e) {
				MentalRep.log(Level.SEVERE, "An exception was thrown", e);
			}
		}
		// The UID read here is the one of the object setAs is called on, and target ends up with
		// it after copyIOObjectParams.
		UUID uid = getUID();
		target.copyIOObjectParams(source);
		target.setUID(uid);// copyIOObjectParams also copies the UID, so restore this object's UID
		target.setHumanName(source.getHumanName());
		this.setChanged(true);
	}
	
	public void setEnd(Conx er){
		// Builds the generator before end is replaced, so it starts from the previous end; its
		// getEnd override reads the new end on later runs.
		if(Utils.isNull(pathGen))intializePathGenerator();
		this.end=er;
		setChanged(true);
	}
	
	public void setStart(Personnel per,Loc start){	
		// A non-player location is rejected before any state changes.
		if(!start.isPlayer())
			throw new IllegalArgumentException("The start location must be a position");
		
		
		if(Utils.isNull(pathGen))intializePathGenerator();
			
		position=start.convertPosition(per,getPersonnelActual());
		
			// getStart() returns the position just converted, so the generator starts from the
			// player's relative position.
			pathGen.setStart(this.getStart());	
		
		setChanged(true);
	}
	@Override
	public PlayerPoint getEndPoint(PlayerPoint result){
		// If the end is referenced to this player's own position, the connection is permanently
		// re-referenced to the ball so the end is not measured from the moving player.
		if(Utils.equals(end.getReferenceLocation(), getPosition()))
			end.setReference(Loc.Ball,false);
		return end.getLocation(result);
	}
	private void intializePathGenerator() {
		// Built from persisted fields only, using the formation manager for the player's side and
		// position as both start arguments; the end is the formation position at the current end
		// point.
		pathGen=new PathGen(this.getPersonnelUUID(), Global.manager.getFormationManager(Global.ion.load(Personnel.class, persUID).getSide()), position, position, Global.manager.getFormationManager(Global.ion.load(Personnel.class, persUID).getSide()).positionAtPoint(this.getEndPoint(load_Temp1))) {
		@Override
		public PlayerPoint getEnd(PlayerPoint in) {
			return Motion_DynamicPath.this.getEndPoint(in);
		}
		};
	}
	
	public Conx getEnd(){
		return this.end;
	}

	@Override
	public PlayerPoint getStartPoint(PlayerPoint result){
		try {
		// With a cached path, its start is copied into result; without one, or if reading it
		// throws, the live player's location at the runtime position is used.
		if(Utils.nonNull(path))
			return result.set(path.getStart(result));
		} catch (Exception e) {
			MentalRep.log(e);
		}
		return Global.manager.postSnapMng.getPlayer(this.getRuntimePosition()).getLocation(result);
	}
	
	public Loc getStart(){
		return position;
	}

	private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException {
		// The scratch points, generator and missing scheme holder are restored only outside
		// MIGRATION_TEST; path stays null and oldHashCode and updateTime stay 0.
		in.defaultReadObject();
		if (!MentalRep.MIGRATION_TEST) {
			load_Temp1 = new PlayerPoint();
			prepPath_Temp1 = new PlayerPoint();
			prepPath_Temp2 = new PlayerPoint();

			// The side comes from position, which defaultReadObject has already restored.
			FormationController fc = Global.manager.getFormationManager(this.getSide());
			Loc endPnt = (fc.positionAtPoint(getEndPoint(load_Temp1)));
			pathGen = new PathGen(this.getPersonnelUUID(), fc, position, position, endPnt) {
				@Override
				public PlayerPoint getEnd(PlayerPoint in) {
					return Motion_DynamicPath.this.getEndPoint(in);
				}
			};
			if (Utils.isNull(schemeHolder)) schemeHolder = new SchemeHolder(this);
		}
	}
	
	@Override
	public DirID getSide() {
		return position.getSide();
	}
	
	@Override
	public String toString(){
		return this.getHumanName();
	}
	

	@Override
	public Personnel getPersonnelActual() {
		return Global.ion.load(Personnel.class,persUID);
	}
	
	@Override
	public UUID getPersonnelUUID(){
		return persUID;
	}
	
	@Override
	public DefaultStructureLevel getDefaultStructureLevel() {
		return DefaultStructureLevel.BOTH;
	}
	
	@Override
	public int hashCode() {
		// Covers every persisted field that shapes the path, plus the scheme when a holder exists;
		// prepPath relies on this hash to decide when to rebuild.
		HashCodeBuilder hcb = new HashCodeBuilder().append(position).append(end).append(persUID).append(motionIndex)
				.append(getUID());
		if (Utils.nonNull(schemeHolder)) {
			hcb.append(schemeHolder.getScheme());
		}
		return hcb.toHashCode();
	}

	@Override
	public int getSequenceNumber() {
		return motionIndex;
	}

	@Override
	public void setSequenceNumber(int sequenceNumber) {
		this.motionIndex = sequenceNumber;
	}

	@Override
	public String generateDescription(boolean update) {
		return null;
	}

	@Override
	public Object getObject() {
		return this;
	}

	@Override
	public String getSimpleObjectName() { 
		return "Motion";
	}

	@Override
	public void setDescription(String description) {
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public void delete() {
	}

	@Override
	public Motion_DynamicPath getMotion() {
		return this;
	}
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Writing unflips the live object and leaves it unflipped, so stored data is always in the
		// unflipped orientation.
		unflip();
		out.defaultWriteObject();
	}

	@Override
	public void flip() {

		// Dropping the generator makes the next setter or prepPath rebuild it from the flipped
		// fields; flipping twice restores the original orientation.
		pathGen = null;
		FlipHelpers.flipHelper(this);
		isFlipped ^= true;
		
	}
	
	@Override
	public boolean isflipped() {
		return isFlipped;
	}
	
	@Override
	public boolean unflip() {
		if (this.isflipped()) {
			this.flip();
			return true;
		}
		return false;
	}

	@Override
	public void setFlippedFlag(boolean isFlip) {
		// Does nothing when the flag already matches; otherwise FlipHelpers receives the new value
		// before the field is updated.
		if (this.isFlipped != isFlip) {
			FlipHelpers.setFlippedFlag(this, isFlip);
			this.isFlipped = isFlip;
		}
			
	}

	@Override
	public Schematic<PlaybookInfo> getScheme() {
		// This needs schemeHolder, which the public constructor and readObject fill in, so all the
		// scheme delegates below throw on a motion built with the protected constructor.
		return schemeHolder.getScheme();
	}

	@Override
	public void setScheme(Schematic<PlaybookInfo> run) {
		schemeHolder.setScheme(run);
	}

	@Override
	public String getName() {
		return getScheme().getName();
	}

	@Override
	public SchematicMetadata<PlaybookInfo> createSchematicMetadata(UUID side, String string) {
		return getScheme().createSchematicMetadata(side, string);
	}

	@Override
	public HashMap2<Loc, PlaybookInfo> getRuntimeItemMap(boolean convertLocs, Personnel inst, DirID side,
			ScenarioKey<PlaybookInfo> targeting) throws PersonnelMappingException {
		return getScheme().getRuntimeItemMap(convertLocs, inst, side, targeting);
	}

	@Override
	public Directional getDirectional() {
		return getScheme().getDirectional();
	}

	@Override
	public PolymorphicFeedbackMap<PlaybookInfo> getPolymorphicMap() {
		return getScheme().getPolymorphicMap();
	}

	@Override
	public Name getNameable() {
		return getScheme().getNameable();
	}

	@Override
	public PersonnelHolder getPersonnelHolder() {
		return getScheme().getPersonnelHolder();
	}

	@Override
	public Priority getPriority() {
		return getScheme().getPriority();
	}

	@Override
	public void resetRuntime() {
		getScheme().resetRuntime();	
	}

	@Override
	public SchemeSettings getSchemeSettings() {
		return getScheme().getSchemeSettings();
	}

	@Override
	public boolean containPlayer(Personnel inst, Loc pos) throws PersonnelMappingException {
		return getScheme().containPlayer(inst, pos);
	}

	@Override
	public void removePlayer(Personnel inst, Loc pos) throws PersonnelMappingException {
		getScheme().removePlayer(inst, pos);
	}

	@Override
	public void addPlayer(Personnel inst, Loc pos) throws PersonnelMappingException {
		getScheme().addPlayer(inst, pos);	
	}

	@Override
	public <T extends Collection<Loc>> T getPositions(Personnel inst, T coll) throws PersonnelMappingException {
		return getScheme().getPositions(inst, coll);
	}

	@Override
	public <T extends Collection<ActivePlayer>> T getActivePlayers(T coll) throws PersonnelMappingException {
		return getScheme().getActivePlayers(coll);
	}

	@Override
	public void setDefaultMappedValue(Personnel inst, Loc runtimePos, PlaybookInfo val) {
		getScheme().setDefaultMappedValue(inst, runtimePos, val);
	}

	@Override
	public PlaybookInfo getDefaultMappedValue(Personnel inst, Loc runtimePos, boolean copyValues) {
		return getScheme().getDefaultMappedValue(inst, runtimePos, copyValues);
	}

	@Override
	public void setMappedValue(Personnel inst, ScenarioKey<PlaybookInfo> targeting, Loc runtimePos, PlaybookInfo val) {
		getScheme().setMappedValue(inst, targeting, runtimePos, val);
	}

	@Override
	public boolean setMirroredMappedValue(Personnel inst, ScenarioKey<PlaybookInfo> targeting, Loc runtimePos,
			PlaybookInfo val) {
		return getScheme().setMirroredMappedValue(inst, targeting, runtimePos, val);
	}

	@Override
	public ScenarioKey<PlaybookInfo> getMirroredMappedInstance(ScenarioKey<PlaybookInfo> sourceInstance) {
		return getScheme().getMirroredMappedInstance(sourceInstance);
	}

	@Override
	public PlaybookInfo getMappedValue(Personnel inst, ScenarioKey<PlaybookInfo> targeting, Loc runtimePos,
			boolean copyValues) {
		return getScheme().getMappedValue(inst, targeting, runtimePos, copyValues);
	}

	@Override
	public PlaybookInfo getRuntimeMappedValue(boolean setStaticValue, Personnel inst, Loc pos, DirID side,
			ScenarioKey<PlaybookInfo> targeting) {
		return getScheme().getRuntimeMappedValue(setStaticValue, inst, pos, side, targeting);
	}

	@Override
	public void forEach(Personnel i, Loc p, BiConsumer2<ScenarioKey<PlaybookInfo>, PlaybookInfo> action) {
		getScheme().forEach(i, p, action);	
	}

	@Override
	public DefaultScenarioKey getDefaultScenario() {
		return getScheme().getDefaultScenario();
	}

	@Override
	public <T extends Collection<Loc>> T getAlignedPlayers(T coll) {
		return getScheme().getAlignedPlayers(coll);
	}

	@Override
	public <T extends Collection<Loc>> T getAssignedPlayers(T coll) {
		return getScheme().getAssignedPlayers(coll);
	}

	@Override
	public <T extends Collection<Loc>> T getMotionablePlayers(T coll) {
		return getScheme().getMotionablePlayers(coll);
	}

	@Override
	public <T extends Collection<ScenarioKey<PlaybookInfo>>> T getAllScenarioKeys(T coll)  {
		return getScheme().getAllScenarioKeys(coll);
	}

	@Override
	public int getAlignedPlayersCount()  {
		return getScheme().getAlignedPlayersCount();
	}

	@Override
	public boolean isConverted() { //should be is runtime ready

		// Under MIGRATION_TEST the motion always reports itself as converted without consulting
		// schemeHolder.
		if (MentalRep.MIGRATION_TEST)
			return true;
		return !schemeHolder.isConversionNeeded();
	}

	@Override
	public UUID getSchemeUUID() {
		return schemeHolder.getSchemeUUID();
	}

	@Override
	public int getAssignedPlayersCount() {
		return schemeHolder.getScheme().getAssignedPlayersCount();
	}

	@Override
	public UUID getLegacyUUID() {
		return schemeHolder.getScheme().getLegacyUUID();
	}
	

	@Override
	public void setName(String name) throws IllegalArgumentException, DuplicateNameException {
		// The human name is set first, so if the scheme rejects the name the human name has
		// already changed.
		setHumanName(name);
		schemeHolder.getScheme().setName(name);
	}

	@Override
	public void replaceKeysUUIDs(UUID sourceBasis, UUID targetBasis)  {
		schemeHolder.getScheme().replaceKeysUUIDs(sourceBasis, targetBasis);
	}

	@Override
	public void setCreationDirection(DirID side) {
		schemeHolder.getScheme().setCreationDirection(side);
	}

	@Override
	public void clear() {
		schemeHolder.getScheme().clear();
	}

	@Override
	public Loc getRuntimePosition() {
		// Converts the stored relative position into the runtime position for the personnel the
		// scenario manager holds for this side.
		return position.convertPosition(getPersonnelActual(), Global.manager.getScenarioManager().getPersonnel(this.getSide()));
	}

	@Override
	public void validateMotion() throws MotionException { 
		// Unlike getPointPath, generation failures propagate to the caller instead of being
		// logged.
		prepPath();
	}

	@Override
	public void setDefaultMappedValue(Personnel i, Loc l, MotionPath val) {
		((MotionScheme)schemeHolder.getScheme()).setDefaultMappedValue(i, l, val);
	}

	@Override
	public void setMappedValue(Personnel i, Loc l, ScenarioKey<PlaybookInfo> targeting, MotionPath val) {
		((MotionScheme)schemeHolder.getScheme()).setMappedValue(i, l, targeting, val);
	}

	@Override
	public int getPlayerCount() {
		return schemeHolder.getScheme().getPlayerCount();
	}

	@Override
	public void setDefaultScenario(ScenarioKey<PlaybookInfo> key) {
		schemeHolder.getScheme().setDefaultScenario(key);	
	}

	@Override
	public <T extends ScenarioKey<PlaybookInfo>> T getRuntimeDefaultScenario(T alignment) {
		return schemeHolder.getScheme().getRuntimeDefaultScenario(alignment);
	}
}
