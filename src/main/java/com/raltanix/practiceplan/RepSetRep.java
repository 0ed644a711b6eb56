package com.raltanix.practiceplan;

import com.badlogic.gdx.math.MathUtils;
import com.raltanix.bearing.DirID;
import com.raltanix.field.FieldDivision;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.LegacyConverter;
import com.raltanix.schematic.PlayCall;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.ScenarioKeyUtils;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class RepSetRep implements Serializable {

	private static final long serialVersionUID = 1L;
	public static long serialVersionUID_Public = serialVersionUID;


	private ScenarioKey<PlaybookInfo> scenarioKey;

	private ArrayList2<UUID> offPlay;

	private ArrayList2<UUID> defPlay;

	private FieldDivision fldDev;

	private float yard;

	private Situation situation;

	private PlayCall playCall;


	/**
	 * Throws when both bump lists are empty. The scenario key is built from both lists before the
	 * per-side setters run.
	 */
	public RepSetRep(List<KeyBump> offensiveBumps, List<KeyBump> defensiveBumps, FieldDivision fldDiv, float yard, Situation situation) throws SetScenarioException {
		
		if(offensiveBumps.isEmpty() && defensiveBumps.isEmpty()) {
			throw new SetScenarioException();
		}
		this.scenarioKey = ScenarioKey.createWithKeyBumps(DirID.Offense, offensiveBumps, defensiveBumps);
		playCall = new PlayCall();
		// Each side is set on its own, so a failure on one side is logged and the other side is
		// still applied.
		try {
			this.setOffensiveScenario(offensiveBumps);
		}
		catch (SetScenarioException ex) {
			O.e("Caught SetScenarioException at RepSetRep initialization");
		}
		try {
			this.setDeffensiveScenario(defensiveBumps);
		}
		catch (SetScenarioException ex) {
			O.e("Caught SetScenarioException at RepSetRep initialization");
		}
		this.setFldDev(fldDiv);
		this.setYard(yard);
		this.setSituation(situation);
	}

	/**
	 * Removes key bumps that no longer exist from this rep
	 * @return {@code true} if the rep had to be cleaned, {@code false} otherwise
	 */
	public boolean cleanRep() {	

		//filter for removing items that no longer exist
		Predicate2<KeyBump> removeItems = new Predicate2<KeyBump>() {
			@Override
			public boolean test(KeyBump bump) {
				return !bump.exists();
			}
		};
		ArrayList2<KeyBump> fullScenario = new ArrayList2<KeyBump>();
		// Both sides are gathered into one list, the missing bumps are filtered out, and the
		// result is written back as the full signature.
		scenarioKey.getPartialSignature(DirID.Offense, fullScenario);
		scenarioKey.getPartialSignature(DirID.Defense, fullScenario);
		int beforeSize = fullScenario.size();
		fullScenario.removeIf(removeItems);
		int afterSize = fullScenario.size();
		scenarioKey.setFullSignatureWithKeyBump(fullScenario);
		//return whether anything was changed
		return (afterSize != beforeSize)? true : false;
	}

	/**
	 * Offensive bumps are added before defensive bumps into the same collection.
	 */
	public <T extends Collection<KeyBump>> T getFullScenario(T collection) {
		getScenario(DirID.Offense, collection);
		getScenario(DirID.Defense, collection);
		return collection;
	}

	/**
	 * Reads the old UUID play lists, either of which may be null, and appends offense then
	 * defense.
	 */
	public <T extends Collection<UUID>> T getFullScenario_Legacy(T collection) {
		Utils.requireNonNull(collection);
		if(Utils.nonNull(offPlay)) {
			collection.addAll(offPlay);
		}
		if(Utils.nonNull(defPlay)) {
			collection.addAll(defPlay);
		}
		return collection;
	}

	public <T extends Collection<KeyBump>> T getOffensiveScenario(T arrayList) {
		return getScenario(DirID.Offense, arrayList);
	}

	public <T extends Collection<KeyBump>> T getScenario(DirID side, T arrayList) {
		Utils.requireNonNull(arrayList);
		scenarioKey.getPartialSignature(side, arrayList);
		return arrayList;
	}

	/**
	 * Throws only when the new offensive list and the defensive side (the legacy defPlay list, or
	 * the scenario key when that list is absent) are both empty, so a rep always keeps one side.
	 */
	public void setOffensiveScenario(Collection<KeyBump> scen) throws SetScenarioException {
		Utils.requireNonNull(scen);
		// This reads the legacy defPlay list, or the scenario key when that list is absent.
		if(scen.isEmpty() && (Utils.isNull(this.defPlay) ? getDeffensiveScenario(new ArrayList2<KeyBump>()).isEmpty() : this.defPlay.isEmpty())) {
			throw new SetScenarioException();
		}
		else {
			scenarioKey.setPartialSignature(DirID.Offense, scen);
		}
	}

	public <T extends Collection<KeyBump>> T getDeffensiveScenario(T arrayList) {	
		return getScenario(DirID.Defense, arrayList);
	}

	/**
	 * Mirrors setOffensiveScenario: it throws only when both this list and the offensive side
	 * (the legacy offPlay list, or the scenario key when that list is absent) are empty.
	 */
	public void setDeffensiveScenario(Collection<KeyBump> scen) throws SetScenarioException {
		Utils.requireNonNull(scen);
		if(scen.isEmpty() && (Utils.isNull(this.offPlay) ? getOffensiveScenario(new ArrayList2<KeyBump>()).isEmpty() : this.offPlay.isEmpty())) {
			throw new SetScenarioException();
		}
		else {
			scenarioKey.setPartialSignature(DirID.Defense, scen);
		}

	}

	public FieldDivision getFldDev() {
		return fldDev;
	}

	public void setFldDev(FieldDivision fld) {
		Utils.requireNonNull(fld);
		this.fldDev = fld;
	}

	public float getYard() {
		return yard;
	}

	/**
	 * Clamps the yard into 0.01 to 99, so 120 is stored as 99 and -5 as 0.01.
	 */
	public void setYard(float in) {
		in = MathUtils.clamp(in, 0.01f, 99f);
		yard = in;
	}

	public Situation getSituation() {
		return situation;
	}

	public void setSituation(Situation situation) {
		Utils.requireNonNull(situation);
		this.situation = situation;
	}

	/**
	 * Lists the legacy offensive and defensive plays together with the situation, field division and yard. */
	@Override
	public String toString() {
		return "OFF: " + this.offPlay + "   DEF: " + this.defPlay + " [" + this.getSituation() + ", " + this.getFldDev() + ", " + this.getYard() + "]";
	}

	public ScenarioKey<PlaybookInfo> getScenarioKey() {
		return scenarioKey;
	}

	public ScenarioKey<PlaybookInfo> getQualifiedScenarioKey(ScenarioKey<PlaybookInfo> setMe) {
		ScenarioKeyUtils.getQualifiedScenarioKey(scenarioKey, setMe);
		return setMe;
	}


	@SuppressWarnings("unchecked")
	private void readObject(java.io.ObjectInputStream stream)
			throws IOException, ClassNotFoundException {
		stream.defaultReadObject();

		// Repair is skipped in unit tests unless a context is present.
		if(!MentalRep.IS_UNIT_TEST || Utils.nonNull(MentalRep.context)) {
			//rebuild the scenario key from the legacy plays when it is missing, invalid or empty
			boolean valid = true;
			// A key that is null or invalid is marked for rebuilding; a null key is first replaced
			// by an empty offense key.
			if(Utils.isNull(scenarioKey) || !ScenarioKeyUtils.isKeyValid(scenarioKey)) {
				valid = false;
				if(Utils.isNull(scenarioKey)) {
					scenarioKey = new ScenarioKey<PlaybookInfo>(DirID.Offense);
				}
			}
			// An empty key is also rebuilt from the legacy UUID plays.
			if(!valid || scenarioKey.isEmpty()) {
				scenarioKey.setAs(LegacyConverter.convertRepSetRep(this));
			}
			// Older serialized reps may lack a play call, so a new one is created here.
			if(Utils.isNull(playCall)) {
				playCall = new PlayCall();
			}
		}
	}

	public PlayCall getPlayCall() {
		return playCall;
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof RepSetRep))
			return false;
		RepSetRep other = RepSetRep.class.cast(obj);


		EqualsBuilder eqBuilder = new EqualsBuilder();
		
		eqBuilder.append(this.fldDev, other.fldDev);
		eqBuilder.append(this.yard, other.yard);
		eqBuilder.append(this.situation, other.situation);
		eqBuilder.append(this.scenarioKey, other.scenarioKey);
		eqBuilder.append(this.playCall, other.playCall);

		// The result comes from Object.equals, which is identity; the builder fields above do not
		// affect it.
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		// The hash covers the legacy play lists and every other field.
		HashCodeBuilder hashBuilder = new HashCodeBuilder();
		hashBuilder.append(this.offPlay);
		hashBuilder.append(this.defPlay);
		hashBuilder.append(this.fldDev);
		hashBuilder.append(this.yard);
		hashBuilder.append(this.situation);
		hashBuilder.append(this.scenarioKey);
		hashBuilder.append(this.playCall);

		return hashBuilder.build();
	}
}
