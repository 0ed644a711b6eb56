package com.raltanix.schematic;

import com.raltanix.bearing.DirID;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * Scenario key that also keeps per-side SchematicMetadata lists. Those lists are transient and
 * come back empty after deserialization.
 */
public class DescriptiveScenarioKey extends ScenarioKey<PlaybookInfo> {

	private static final long serialVersionUID = -4188865089708933940L;

	private transient List<SchematicMetadata<PlaybookInfo>> offensivePlayCall;
	private transient List<SchematicMetadata<PlaybookInfo>> defensivePlayCall;

	public DescriptiveScenarioKey() {
		this(DirID.Offense);
	}

	public DescriptiveScenarioKey(final List<SchematicMetadata<PlaybookInfo>> metadata) {
		this();

		this.setFullSignatureWithMetadata(metadata);
	}

	/**
	 * Constructor with a starting side.
	 * 
	 * @param startingSide - this should default to {@link DirID#Offense} but can be {@link DirID#Defense}, etc...
	 */
	public DescriptiveScenarioKey(final DirID startingSide) {
		super(startingSide);

		this.initTransients();
	}

	@Override
	public void setFullSignatureWithMetadata(final Collection<SchematicMetadata<PlaybookInfo>> metadata) {

		// The base signature is set first, then each side's list is rebuilt from the metadata,
		// split by each entry's own side.
		super.setFullSignatureWithMetadata(metadata);

		this.offensivePlayCall.clear();
		this.defensivePlayCall.clear();

		for (final SchematicMetadata<PlaybookInfo> singleMetada : metadata) {
			if (singleMetada.getSide().isOffense()) {
				this.offensivePlayCall.add(singleMetada);
			} else {
				this.defensivePlayCall.add(singleMetada);
			}
		}
	}

	@Override
	public void setFullSignatureWithKeyBump(final List<KeyBump> bumps) {
		super.setFullSignatureWithKeyBump(bumps);
	}

	@Override
	public void setFullSignatureWithSignature(final ScenarioKey<PlaybookInfo> incomingKey) {
		super.setFullSignatureWithSignature(incomingKey);
	}

	@Override
	public void setPartialSignature(final DirID onSide, final Collection<KeyBump> bumps) {
		super.setPartialSignature(onSide, bumps);
	}

	@Override
	public void setAs(final ScenarioKey<PlaybookInfo> genericTypedIncomingKey) {
		// Another descriptive key's lists are copied directly. Any other key has its metadata
		// derived through convertToPlayCall.
		if (genericTypedIncomingKey instanceof DescriptiveScenarioKey) {
			final DescriptiveScenarioKey incomingKey = (DescriptiveScenarioKey) genericTypedIncomingKey;

			this.defensivePlayCall.clear();
			this.offensivePlayCall.clear();

			this.offensivePlayCall.addAll(incomingKey.offensivePlayCall);
			this.defensivePlayCall.addAll(incomingKey.defensivePlayCall);

			super.setAs(genericTypedIncomingKey);
		} else {
			this.setFullSignatureWithMetadata(
					ScenarioKeyUtils.convertToPlayCall(genericTypedIncomingKey, new ArrayList2<SchematicMetadata<PlaybookInfo>>()));
		}
	}

	/**
	 * 
	 * @see ScenarioKeyUtils#convertToPlayCall(ScenarioKey, Collection)
	 */
	public void refreshMetaDataWithInternaldata() {
		this.setFullSignatureWithMetadata(
				ScenarioKeyUtils.convertToPlayCall(this, new ArrayList2<SchematicMetadata<PlaybookInfo>>()));
	}

	/**
	 * Searches inside the current {@link DescriptiveScenarioKey} mapping for the appropriate given
	 * side (based on the given {@link SchematicMetadata#getSide() SchematicMetadata.getSide()}) and
	 * replaces the first occurrence of {@link SchematicMetadata#getSystematicUUID()
	 * SchematicMetadata.getSystematicUUID()}
	 * 
	 * @param systematicIDToReplace
	 * @param metadata
	 * @return boolean - True if successful, False if the systematic ID was not found in the given offensive or defensive play
	 *         call
	 * @throws IllegalArgumentException - if the {@link SchematicMetadata}'s sides do not match
	 * @throws NullPointerException - if metadata is null
	 */
	public boolean replaceMetadata(
			final UUID systematicIDToReplace,
			final SchematicMetadata<PlaybookInfo> metadata) {
		// Only the first match is replaced. The side decides which list is searched, and a
		// metadata argument of null throws here.
		final List<SchematicMetadata<PlaybookInfo>> playCall = metadata.getSide().isOffense()
				? this.offensivePlayCall
				: this.defensivePlayCall;

		for (int i = 0; i < playCall.size(); i++) {
			final SchematicMetadata<PlaybookInfo> singleMetadata = playCall.get(i);

			if (Utils.equals(singleMetadata.getSystematicUUID(), systematicIDToReplace)) {
				return this.replaceMetadata(singleMetadata, metadata);
			}

		}

		return false;
	}

	/**
	 * Replaces the specified metadata with the new metadata. If the metadata to replace is not in
	 * the {@link DescriptiveScenarioKey} then nothing is changed and False is returned.
	 * 
	 * @param toReplace
	 * @param replacement
	 * @return boolean - True if successful, otherwise False if nothing was found to replace
	 * @throws IllegalArgumentException - if the {@link SchematicMetadata}'s sides do not match
	 * @throws NullPointerException - if toReplace or replacement is null
	 */
	public boolean replaceMetadata(
			final SchematicMetadata<PlaybookInfo> toReplace,
			final SchematicMetadata<PlaybookInfo> replacement) {
		Utils.requireNonNull(toReplace);
		Utils.requireNonNull(replacement);

		if (!Utils.equals(toReplace.getSide(), replacement.getSide())) {
			throw new IllegalArgumentException(
					"The Metadata side do not match, current's side is " + toReplace.getSide() + " while the " + "replacement "
							+ "side is " + replacement.getSide());
		}

		// An empty key always returns false. A side with an empty list is rebuilt from the
		// signature before the lookup.
		if (!this.isEmpty()) {
			final List<SchematicMetadata<PlaybookInfo>> playCall = toReplace.getSide().isOffense()
					? this.offensivePlayCall
					: this.defensivePlayCall;

			if (playCall.isEmpty()) {
				this.refreshMetaDataWithInternaldata(); // sanity check!
			}

			// The lookup uses indexOf, so it matches by SchematicMetadata.equals rather than by
			// identity.
			final int index = playCall.indexOf(toReplace);
			if (index >= 0) {
				playCall.set(
						index,
						replacement);
				return true;
			}
		}
		return false;
	}

	/**
	 * Grabs the play call for the specified side, or merges both sides if side is null, and
	 * adds the result to the given Collection, which is then returned. The generic type will be
	 * returned so please specify the Collection as a Collection like {@link ArrayList2}, {@link LinkedList2}, or even
	 * {@link HashSet} depending on what the caller wants.
	 * 
	 * @param side
	 * @param collectionToFill
	 * @return {@link Collection}
	 * @see SchematicMetadata
	 */
	public <T extends Collection<SchematicMetadata<PlaybookInfo>>> T getPlayCall(
			final DirID side,
			final T collectionToFill) {
		Utils.requireNonNull(collectionToFill);

		// A null side means both lists are wanted, with offense first.
		if (Utils.nonNull(side)) {
			collectionToFill.addAll(side.isOffense()
					? this.offensivePlayCall
					: this.defensivePlayCall);
		} else {
			collectionToFill.addAll(this.offensivePlayCall);
			collectionToFill.addAll(this.defensivePlayCall);
		}

		return collectionToFill;
	}

	private List<SchematicMetadata<PlaybookInfo>> getDefensivePlayCall() {
		return this.defensivePlayCall;
	}
	
	private void initTransients() {
		this.offensivePlayCall = new ArrayList2<SchematicMetadata<PlaybookInfo>>();
		this.defensivePlayCall = new ArrayList2<SchematicMetadata<PlaybookInfo>>();
	}
	
	/**
	 * The default stream fields are not read here, and the method only recreates the empty
	 * transient lists.
	 */
	private void readObject(final ObjectInputStream instream) throws IOException, ClassNotFoundException {
		this.initTransients();
	}
	
}
