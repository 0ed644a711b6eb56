package com.raltanix.practiceplan;

import com.raltanix.global.Global;
import com.raltanix.ioUtils.Copy;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RepSourceUtils {

	/**
	 * Skips objects whose type the set does not accept. When the set has a side, objects from
	 * another side are skipped too.
	 */
	public static void addSchematic(IOObjectMap obj, AbstractRepSource set) {
		//check if it is any of the types of schematics we are looking for
		if(!set.isClassAccepted(obj.getObjectTypeActual())) {
			return;
		}
		if(Utils.nonNull(set.getSide()) && Utils.notEquals(obj.getSide(),set.getSide())) {
			return;
		}
		Schematic<?> sch = (Schematic<?>) Global.ion.load(obj.getObjectIDActual());

		if(!set.useAlternateDirection()) {
			//add only the default scenario of the schematic
			RepSourceUtils.addKeyBumps(sch.getDefaultScenario(), set);
		}
		else {
			//add every scenario key of the schematic
			addAllDirectionalKeys(sch,set);
		}
	}

	public static void addAllDirectionalKeys(Schematic<?> sch, AbstractRepSource set) {
		// A LinkedHashSet keeps the order of the keys. The default scenario is added as a copy, so
		// it is not added again if an equal key is already present.
		Set<ScenarioKey<PlaybookInfo>> keys = (Set<ScenarioKey<PlaybookInfo>>) sch.getNameable().getAllScenarioKeys(new LinkedHashSet<ScenarioKey<PlaybookInfo>>());
		ScenarioKey<PlaybookInfo> customScenario = new ScenarioKey<PlaybookInfo>(sch.getSide());
		customScenario.setAs(sch.getDefaultScenario());
		keys.add(customScenario);
		for(ScenarioKey<PlaybookInfo> s: keys) {
			addKeyBumps(s, set);	
		}
	}

	/**
	 * Only the bumps for the set's side are taken. They are deep-cloned so that later edits don't
	 * reach the schematic's key.
	 */
	public static void addKeyBumps(ScenarioKey<?> s, AbstractRepSource set) {
		List<KeyBump> offTmp = new ArrayList2<KeyBump>();
		s.getPartialSignature(set.getSide(), offTmp);
		offTmp = Copy.deepClone(offTmp); // create copy so we don't modify original
		set.getAllItemsInternal().add(offTmp);
	}

}
