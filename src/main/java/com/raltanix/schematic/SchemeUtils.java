/*
 * Static helpers over Schematic maps of PlaybookInfo and over parts stored in Global.ion.
 * setPlayInfoPositions walks every polymorphic map value and then the default instance, copying
 * each entry's position into its alignment. removeMotion clears motion on each scenario entry for
 * a personnel and location, then on the default value, which it writes back. The count helpers
 * fetch an IOObjectMap by UUID and read a count from its cache, throwing IODoesNotExistException
 * when the part is absent. globalSchemeReferenceSwitcher re-points a referencer to the pending
 * shared scheme UUID.
 */
package com.raltanix.schematic;

import com.raltanix.bearing.Loc;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.preSnap.Personnel;
import com.raltanix.sudoLambda.BiConsumer2;
import com.raltanix.sudoLambda.BiFunction;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.util.Map;
import java.util.UUID;

public class SchemeUtils { 
	public static void setPlayInfoPositions(Schematic<PlaybookInfo> cFmap) {
		cFmap.getPolymorphicMap().forEachValue(new Consumer2<HashMap2<Loc, PlaybookInfo>>() {
			@Override
			public void accept(HashMap2<Loc, PlaybookInfo> map) {
				setMapPlayInfo(map);
			}
		});
		// The default instance is handled by a separate call after the forEachValue pass.
		setMapPlayInfo(cFmap.getPolymorphicMap().getDefaultInstance());
	}
	private static void setMapPlayInfo(HashMap2<Loc, PlaybookInfo> cMap) {
		for(Map.Entry<Loc, PlaybookInfo> entry : cMap.entrySet()) {
			// Null values and entries whose alignment is not set are left unchanged.
			if(Utils.nonNull(entry.getValue())&&entry.getValue().isAlignmentSet()) 
				entry.getValue().getAlignment().setPosition(entry.getValue().getPosition());
		}
	}
	public static void removeMotion(Personnel personnel, Loc loc, Schematic<PlaybookInfo> schematic){
		schematic.forEach(personnel, loc, new BiConsumer2<ScenarioKey<PlaybookInfo>, PlaybookInfo>() {
			@Override
			public void accept(ScenarioKey<PlaybookInfo> key, PlaybookInfo scenarioInfo) {
				scenarioInfo.setMotion(null);
			}});
		PlaybookInfo info = schematic.getDefaultMappedValue(personnel, loc, false);
		// Only a non-null default value is cleared and then written back through
		// setDefaultMappedValue.
		if(Utils.nonNull(info)) {
			info.setMotion(null);
			schematic.setDefaultMappedValue(personnel, loc, info);
		}
	}

	public static int countItems(Map<Loc, PlaybookInfo> map, BiFunction<Map.Entry<Loc,PlaybookInfo>,Integer,Integer> countCurator) {
		Integer count = 0;
		// The count is folded through the curator: starting at 0, a curator that returns count+1
		// only for entries with motion gives 2 on a map of 3 entries where 2 have motion.
		for(Map.Entry<Loc, PlaybookInfo> m : map.entrySet()) {
			count = countCurator.apply(m, count);
		}
		return count;
	}
	
	public static int getAlignedPlayerCount(UUID uuid) {
		IOObjectMap iom = Global.ion.getPart(uuid);
		// A missing part throws instead of returning 0.
		if(!Utils.nonNull(iom)) throw new IODoesNotExistException();
		return iom.getCacheActual().getAlignedPlayersCount();
	}
	
	public static int getAssignedPlayerCount(UUID uuid) {
		IOObjectMap iom = Global.ion.getPart(uuid);
		if(!Utils.nonNull(iom)) throw new IODoesNotExistException();
		return iom.getCacheActual().getAssignedPlayersCount();
	}
	
	public static int getMotionablePlayerCount(UUID uuid) {
		IOObjectMap iom = Global.ion.getPart(uuid);
		if(!Utils.nonNull(iom)) throw new IODoesNotExistException();
		return iom.getCacheActual().getMotionablePlayersCount();
	}
	
	public static void globalSchemeReferenceSwitcher(SubSchemeReferencer ssr) {
		// Null means no switch is pending; force is false, so the new UUID's existence is not
		// checked.
		if(Utils.nonNull(SubSchemeReferencer.newSchemeReference.get())) {
			ssr.setScheme(SubSchemeReferencer.newSchemeReference.get(), false);
		}
	}
}
