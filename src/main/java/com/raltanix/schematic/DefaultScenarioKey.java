/*
 * Builds and repairs a scenario key made of offensive and defensive signatures of KeyBumps, each
 * an item UUID plus a direction. Keys are filled from UUIDs through LegacyConverter, or one item
 * at a time with addItem, which looks the item up in Global.ion, picks the signature of the item's
 * actual side and skips bumps already contained. testValidScenario walks DirID.SIDES and reports
 * the first problem found. reconstituteKey acts on that result by clearing missing items,
 * prepending a random qualified offensive formation or inserting a scheme, and then rebuilds the
 * failing side through ScenarioKeyUtils.
 */
package com.raltanix.schematic;

import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.global.ManagerUtils;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.UUID;

import org.apache.commons.collections.bag.HashBag;

public class DefaultScenarioKey extends ScenarioKey<PlaybookInfo> {

	private static final long serialVersionUID = 258993685869703671L;

	/**
	 * The scratch lists are transient and created on first use, so they are null again after
	 * deserialization; they are shared by every call on the same instance.
	 */
	private transient ArrayList2<ScenarioKey<PlaybookInfo>> fixScenarioIssue_tempList;
	private transient ArrayList2<UUID> fixScenarioIssueUUID_tempList;

	private transient ArrayList2<KeyBump> isValidScenario_tempList;

	public DefaultScenarioKey(final DirID side) {
		super(side);
	}

	public DefaultScenarioKey(final DirID side, final ArrayList2<UUID> uuids) {
		super(side);
		// setAs replaces this key's contents with the key LegacyConverter builds from the UUIDs.
		super.setAs(LegacyConverter.createScenarioKey(side, uuids));
	}

	public void setFullSignatureWithUUID(final DirID side, final ArrayList2<UUID> uuids) {
		// A null UUID list is rejected before conversion; the side is passed through unchecked.
		Utils.requireNonNull(uuids);
		super.setAs(LegacyConverter.createScenarioKey(side, uuids));
	}

	public void removeItem(final UUID item) {
		// The bump is removed from both signatures, so the caller does not need to know the item's
		// side.
		this.DEFENSIVE_SIGNATURE.remove(this.getKeyBump(item));
		this.OFFENSIVE_SIGNATURE.remove(this.getKeyBump(item));
	}

	/**
	 * 
	 * @see ScenarioKeyUtils#getQualifiedScenarioKey(ScenarioKey, ScenarioKey)
	 * @see ScenarioKeyUtils#validateScenarioKeySide(ScenarioKey, DirID, ScenarioKey)
	 * @see DefaultScenarioKey#isValidScenario()
	 */
	public void addItem(final boolean atTheBegining, final UUID item) {

		final IOObjectMap itemData = Global.ion.getPart(item);

		// UUIDs unknown to Global.ion are ignored without error.
		if (Utils.nonNull(itemData)) {

			final ArrayList2<KeyBump> array;

			if (itemData.getSideActual().isOffense()) {
				array = this.OFFENSIVE_SIGNATURE;
			} else {
				array = this.DEFENSIVE_SIGNATURE;
			}

			// The direction is the cached nameable's default when the cache is set up and has a
			// nameable; otherwise it is DirID.Right.
			final DirID defaultDirection = itemData.isCacheSetup()
					&& Utils.nonNull(itemData.getCacheActual().getNameable())
							? itemData.getCacheActual().getNameable().getDefaultDirection()
							: DirID.Right;

			// The KeyBump overload re-resolves the side and does the duplicate check.
			this.addItem(atTheBegining, new KeyBump(itemData.getObjectIDActual(), defaultDirection));
		}
	}

	/**
	 * Adds a copy of the given {@link KeyBump} to the signature of its item's side, unless this
	 * {@link ScenarioKey} already contains it
	 *
	 * @param atTheBegining
	 * @param keyBump KeyBump
	 * @see #isValidScenario()
	 * @see #addItem(boolean, UUID)
	 */
	public void addItem(final boolean atTheBegining, final KeyBump keyBump) {

		final IOObjectMap itemData = Global.ion.getPart(keyBump.getUuid());

		// Items missing from Global.ion, and bumps the key already contains, are both skipped.
		if (Utils.nonNull(itemData) && !this.contains(keyBump)) {

			final ArrayList2<KeyBump> signature;

			if (itemData.getSideActual().isOffense()) {
				signature = this.OFFENSIVE_SIGNATURE;
			} else {
				signature = this.DEFENSIVE_SIGNATURE;
			}

			// A fresh KeyBump with the same UUID and direction is stored, not the caller's
			// instance.
			final KeyBump pushedContent = new KeyBump(keyBump.getUuid(), keyBump.getDirection());
			if (atTheBegining) {
				// With atTheBegining the bump goes to index 0, ahead of existing items; otherwise
				// it is appended.
				signature.add(0, pushedContent);
			} else {
				signature.add(pushedContent);
			}
		}
	}

	/**
	 * If the current {@link DefaultScenarioKey} is invalid, non-existing items are cleared or a
	 * random qualified formation is added when too few offensive players are aligned. The given
	 * {@link Scheme}, if not null, is then added into the signature before the invalid side is
	 * reconstituted.
	 * 
	 * @param toAdd
	 * @see {@link DefaultScenarioKey#isValidScenario()}
	 */
	public void reconstituteKey(final Scheme toAdd) {
		// Only the first issue reported is handled in one call.
		final DefaultScenarioKeyValidationKey issue = this.testValidScenario();

		if (Utils.notEquals(issue, DefaultScenarioKeyValidationKey.VALID)) {

			DevLog.logTagged(this.getClass().getSimpleName(), "Invalid " + "Key: " + issue + " " + "Reconstituting "
					+ "Side");

			if (Utils.equals(
					issue,
					DefaultScenarioKeyValidationKey.NON_EXISTING_DEFENSIVE_ITEM,
					DefaultScenarioKeyValidationKey.NON_EXISTING_OFFENSIVE_ITEM)) {

				// For missing-item issues, bumps of items that no longer exist are cleared from
				// both signatures, not only from the failing side.
				for (final DirID side : DirID.SIDES) {
					final ArrayList2<KeyBump> signature;

					if (side.isOffense()) {
						signature = this.OFFENSIVE_SIGNATURE;
					} else {
						signature = this.DEFENSIVE_SIGNATURE;
					}

					// Clear the bad bumps!
					DefaultScenarioKey.clearNonExistingKeyBumps(signature);
				}

				// In this branch the scheme is added only when its side matches the side of the
				// issue.
				if (Utils.nonNull(toAdd) && Utils.equals(toAdd.getSide(), issue.getSide())) {
					this.addItem(false, toAdd.getUID());
				}

				ScenarioKeyUtils.getQualifiedScenarioKey(this, this);

			} else if (Utils.equals(
					issue,
					DefaultScenarioKeyValidationKey.NOT_ENOUGH_OFFENSIVE_ALIGNED_PLAYERS)) {

				// The random qualified formation is put first in the offensive signature.
				this.addItem(true, ManagerUtils.createRandomQualifiedFormation(DirID.Offense));
			}

			// Any scheme is appended here, whatever the issue; addItem skips it when contains
			// reports it already present.
			if (Utils.nonNull(toAdd)) {
				this.addItem(false, toAdd.getUID());

				if (toAdd.isPlay()) {
					// Both filtering blocks read and write the signature of this.getSide(),
					// whatever their local names say. All other items of the same type except the
					// scheme's legacy UUID are removed, and the filtered list is written back.
					final ArrayList2<KeyBump> defensivePart = this.getPartialSignature(
							this.getSide(),
							new ArrayList2<KeyBump>());

					DefaultScenarioKey.removeAllNoneSameTypes(
							toAdd.getLegacyUUID(),
							Play.class,
							defensivePart);

					this.setPartialSignature(this.getSide(), defensivePart);
				}

				if (toAdd.isFormation()
						&& ManagerUtils.isQualifiedFormation(toAdd.getLegacyUUID())) {

					final ArrayList2<KeyBump> offensivePart = this.getPartialSignature(
							this.getSide(),
							new ArrayList2<KeyBump>());

					DefaultScenarioKey.removeAllNoneSameTypes(
							toAdd.getLegacyUUID(),
							Formation.class,
							offensivePart);

					this.setPartialSignature(this.getSide(), offensivePart);
				}
			}

			// The side rebuilt is the side that the issue names.
			ScenarioKeyUtils.reconstituteSide(issue.getSide(), this);
		}
	}

	public static void removeAllNoneSameTypes(final UUID uuidToMatch,
			final Class<?> typeToRemove,
			final ArrayList2<KeyBump> itemsToUpdate) {

		itemsToUpdate.removeIf(new Predicate2<KeyBump>() {

			@Override
			public boolean test(final KeyBump toTest) {
				// A bump is removed only if its item exists, is of the given type and is not
				// uuidToMatch. Bumps of missing items are kept, and exists() runs first so getPart
				// is never reached for them.
				return toTest.exists()
						&& Global.ion.getPart(toTest.getUuid()).isType(typeToRemove)
						&& Utils.notEquals(toTest.getUuid(), uuidToMatch);
			}
		});
	}

	public static void clearNonExistingKeyBumps(final Collection<KeyBump> signature) {

		Utils.removeIf(signature, new Predicate2<KeyBump>() {
			@Override
			public boolean test(final KeyBump toTest) {
				// Keeps only the bumps whose exists() is true.
				return !toTest.exists();
			}
		});

	}

	public static void clearNonExistingUUID(final Collection<UUID> signature) {
		Utils.removeIf(signature, new Predicate2<UUID>() {
			@Override
			public boolean test(final UUID toTest) {
				// The UUID variant checks existence directly through Global.ion.NET.
				return !Global.ion.NET.exists(toTest);
			}
		});
	}

	/**
	 * A recovery method for when this key is an invalid scenario
	 * 
	 * @param issue
	 */
	private void fixScenarioIssue(final DefaultScenarioKeyValidationKey issue, final Scheme toAdd) {
		if (Utils.isNull(this.fixScenarioIssue_tempList)) {
			this.fixScenarioIssue_tempList = new ArrayList2<ScenarioKey<PlaybookInfo>>();
		}
		this.fixScenarioIssue_tempList.clear();

		if (Utils.isNull(this.fixScenarioIssueUUID_tempList)) {
			this.fixScenarioIssueUUID_tempList = new ArrayList2<UUID>();
		}
		this.fixScenarioIssueUUID_tempList.clear();

		toAdd.getAllScenarioKeys(this.fixScenarioIssue_tempList);

		final HashBag bag = new HashBag();
		ScenarioKeyUtils.convertKeysToUUIDs(this.fixScenarioIssue_tempList, bag);

		Utils.sortOnOccurances(bag, false, this.fixScenarioIssueUUID_tempList);

		this.fixScenarioIssueUUID_tempList.removeIf(new Predicate2<UUID>() {
			@Override
			public boolean test(final UUID toTest) {
				return !Global.ion.NET.exists(toTest)
						|| !Global.ion.getPart(toTest).isType(Schematic.class);
			}
		});

		switch (issue) {
		case NOT_ENOUGH_OFFENSIVE_ALIGNED_PLAYERS:

		case MISSING_OFFESIVE_PLAYCALL:

			break;

		case MISSING_DEFENSIVE_PLAYCALL:

			break;
		default:

			break;
		}

		this.reconstituteKey(toAdd);
	}

	public boolean isValidScenario() {

		return Utils.equals(this.testValidScenario(), DefaultScenarioKeyValidationKey.VALID);

	}

	/**
	 * returns the first scenario issue found, or {@link DefaultScenarioKeyValidationKey#VALID} if
	 * the scenario is valid
	 */
	public DefaultScenarioKeyValidationKey testValidScenario() {

		// The list is recreated here if deserialization left it null.
		if (Utils.isNull(this.isValidScenario_tempList)) {
			this.isValidScenario_tempList = new ArrayList2<KeyBump>();
		}

		for (final DirID side : DirID.SIDES) {

			// The list is cleared for each side so the previous side's bumps do not carry over.
			this.isValidScenario_tempList.clear();
			this.getPartialSignature(side, this.isValidScenario_tempList);

			if (this.isValidScenario_tempList.isEmpty()) {
				// An empty signature is reported before any other check on that side.
				return side.isOffense()
						? DefaultScenarioKeyValidationKey.MISSING_OFFESIVE_PLAYCALL
						: DefaultScenarioKeyValidationKey.MISSING_DEFENSIVE_PLAYCALL;
			} else {

				if (Utils.equals(side, DirID.Offense)) {
					int playerCount = 0;

					for (final KeyBump bump : this.isValidScenario_tempList) {
						final UUID part = bump.getUuid();
						final IOObjectMap info = Global.ion.getPart(part);
						if (Utils.nonNull(info)) {

							// A negative cached count is treated as unknown; for a Schematic, the
							// loaded schematic is asked instead.
							int tempCount = info.getCacheActual().getAlignedPlayersCount();

							if (tempCount < 0 && info.isType(Schematic.class)) {
								tempCount = ((Schematic) Global.load(part)).getAlignedPlayersCount();
							}

							// Any count that is still negative adds 0. For example, a formation
							// with 7 and a non-schematic play with -1 total 7, which is less than
							// 11 and fails.
							playerCount += Math.max(tempCount, 0);
						} else {
							// A missing offensive item ends the check at once, before the player
							// count is compared.
							return DefaultScenarioKeyValidationKey.NON_EXISTING_OFFENSIVE_ITEM;
						}
					}

					// The offense needs at least 11 aligned players summed across all its items.
					if (playerCount < 11) {
						return DefaultScenarioKeyValidationKey.NOT_ENOUGH_OFFENSIVE_ALIGNED_PLAYERS;
					}
				} else if (Utils.equals(side, DirID.Defense)) {

					// The defense is only checked for item existence; its players are not counted.
					for (final KeyBump bump : this.isValidScenario_tempList) {
						final UUID part = bump.getUuid();
						if (!Global.ion.NET.exists(part)) {
							return DefaultScenarioKeyValidationKey.NON_EXISTING_DEFENSIVE_ITEM;
						}
					}
				}
			}
		}

		return DefaultScenarioKeyValidationKey.VALID;

	}

}
