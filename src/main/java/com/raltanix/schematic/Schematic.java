package com.raltanix.schematic;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.player.ActivePlayer;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.PersonnelMappingException;
import com.raltanix.sudoLambda.BiConsumer2;
import com.raltanix.sudoLambda.HashMap2;

import java.util.Collection;
import java.util.UUID;

/**
 * Abstracted interface for classes that describe a scheme, we use the term
 * scheme as either a Formation or a Play
 * 
 * @param <V> - The mapped value type
 */
public interface Schematic<V extends Fillable> {

	/**
	 * Describes a formation or a play whose values are mapped per personnel, per scenario key and
	 * per location.
	 */
	public void clear();

	public void removePlayer(Personnel personnel, Loc loc) throws PersonnelMappingException;

	/**
	 * Return the holder of the personnel this scheme is associated with.
	 * 
	 * @return
	 */
	public PersonnelHolder getPersonnelHolder();

	/**
	 * Set the runtime default scenario to be the passed in default scenario
	 * 
	 * @param scenario
	 */
	public void setDefaultScenario(ScenarioKey<PlaybookInfo> scenario);

	/**
	 * Gets the runtime default scenario
	 * 
	 * @param defaultHolder
	 * 
	 * @return
	 */
	public <T extends ScenarioKey<PlaybookInfo>> T getRuntimeDefaultScenario(T defaultHolder);

	public DefaultScenarioKey getDefaultScenario();

	/**
	 * Return the runtime mapped value
	 * 
	 * @param personnel
	 * @param loc
	 * @param defaultHolder
	 */
	public V getRuntimeMappedValue(boolean forFilm, Personnel personnel, Loc loc, DirID direction, ScenarioKey<PlaybookInfo> defaultHolder);

	/**
	 * Return the default mapped value
	 * 
	 * @param personnel
	 * @param loc
	 * @return
	 */
	public V getDefaultMappedValue(Personnel personnel, Loc loc, boolean initialize);

	public void setDefaultMappedValue(Personnel personnel, Loc loc, V value);

	public UUID getLegacyUUID();

	public void setMappedValue(Personnel personnel, ScenarioKey<V> scenario, Loc loc, V value);

	public V getMappedValue(Personnel personnel, ScenarioKey<V> scenario, Loc loc, boolean forRuntimeCopy);

	/**
	 * The map is keyed by location and built for the given personnel and direction. It throws if
	 * the personnel cannot be mapped to this scheme.
	 */
	public HashMap2<Loc, V> getRuntimeItemMap(boolean forFilm, Personnel personnel, DirID direction, ScenarioKey<V> resultHolder)
		throws PersonnelMappingException;

	public void addPlayer(Personnel personnel, Loc position) throws PersonnelMappingException;

	/**
	 * The collection methods below fill the caller's destination and return that same instance, so
	 * a buffer can be reused between calls.
	 */
	public <T extends Collection<ScenarioKey<PlaybookInfo>>> T getAllScenarioKeys(T list);

	public ScenarioKey<V> getMirroredMappedInstance(ScenarioKey<V> miirorReference);

	public String getSimpleObjectName();

	public <T extends Collection<ActivePlayer>> T getActivePlayers(T list) throws PersonnelMappingException;

	/**
	 * Returns whether the mirrored value was set.
	 */
	public boolean setMirroredMappedValue(Personnel personnel, ScenarioKey<V> state, Loc position, PlaybookInfo info);

	public <T extends Collection<Loc>> T getPositions(Personnel personnel, T destination) throws PersonnelMappingException;

	public Priority getPriority();

	public void forEach(Personnel personnel, Loc loc, BiConsumer2<ScenarioKey<V>, V> action);

	public boolean containPlayer(Personnel personnel, Loc loc) throws PersonnelMappingException;

	public <T extends Collection<Loc>> T getAlignedPlayers(T destination);

	public <T extends Collection<Loc>> T getAssignedPlayers(T destination);

	public int getAssignedPlayersCount();

	public int getAlignedPlayersCount();

	public int getPlayerCount();

	public <T extends Collection<Loc>> T getMotionablePlayers(T destination);

	public UUID getUID();

	/**
	 * <p>
	 * Create the scheme meta data object and load it with the passed in name.
	 * 
	 * @param UID
	 *            - The UUID to associate the metadata with
	 * 
	 * @param name
	 *            - The name to use
	 * 
	 * @return
	 */
	SchematicMetadata<V> createSchematicMetadata(UUID UID, String name);

	/**
	 * <p>
	 * Set the created schematic name.
	 * 
	 * @param name
	 *            - The name to set on the <tt>Schematic</tt>
	 * 
	 * @throws IllegalArgumentException
	 * 
	 * @throws DuplicateNameException
	 */
	void setName(String name) throws DuplicateNameException, IllegalArgumentException;

	public String getName();

	public Name getNameable();

	/**
	 * <p>
	 * Return the directional this schematic is currently displaying
	 * 
	 * @return
	 */
	public Directional getDirectional();

	public DirID getSide();

	public SchemeSettings getSchemeSettings();

	public PolymorphicFeedbackMap<V> getPolymorphicMap();

	/**
	 * Any scenario key holding oldUUID is expected to be rewritten to newUUID.
	 */
	void replaceKeysUUIDs(UUID oldUUID, UUID newUUID);

	public void resetRuntime();

	public void setChanged(boolean isChanged);

	public void setCreationDirection(DirID direction);

	public boolean isConverted();

}
