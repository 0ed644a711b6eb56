/*
 * Static helpers for formation editing. One checks whether a formation, together with the
 * schematics referenced by its default scenario, covers enough distinct player positions. The
 * other collects the players whose alignment reference resolves to a given player's position.
 */
package com.raltanix.modeScreens;

import com.raltanix.bearing.Loc;
import com.raltanix.bearing.LocationPosition;
import com.raltanix.global.Global;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.ManReferenceDNEException;
import com.raltanix.preSnap.Formation;
import com.raltanix.schematic.Schematic;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class FormationEditorUtils {

	

	public static boolean isValidateFormationInput(Formation f) {
		Set<Loc> set = new HashSet<Loc>();
		f.getAlignedPlayers(set);
		return isValidateFormationInput(f,set);
	}

	/**
	 * Adds the aligned positions of every schematic part in the default scenario's partial
	 * signature for the formation's side to set. The formation's own UID is skipped, and parts
	 * that are missing or not schematics are ignored.
	 */
	public static boolean isValidateFormationInput(Formation f, Set<Loc> set) {
		
		Set<UUID> partialSignature = new HashSet<UUID>();
		
		f.getDefaultScenario().getPartialUUIDSignature(f.getSide(), partialSignature);
		
		for(UUID part : partialSignature) {
			
			IOObjectMap objPartial = Global.ion.getPart(part);
			
			if(Utils.equals(part, f.getUID()))
				continue;
			
			if(Utils.nonNull(objPartial) && objPartial.isType(Schematic.class)) {
				
				// A cached copy is used only when its cache is set up and its assigned-player
				// count is not negative; otherwise the schematic is loaded by its UUID.
				if(objPartial.isCacheSetup() && objPartial.getCacheActual().getAssignedPlayersCount() > -1) {
					objPartial.getCacheActual().getAlignedPlayers(set);
				}else {
					Schematic schematic = Global.load(part);
					schematic.getAlignedPlayers(set);
				}
			}
			
			
			
		}
		
		// Because set removes duplicate positions, this is true only for at least 11 distinct
		// Locs. For example, 10 from the formation plus 1 new position from a schematic passes,
		// while 11 that include a repeat do not.
		return set.size() > 10;
		
	}



	/**
	 * Adds to referenceContainer each player in references whose alignment reference resolves to
	 * currentImg's position, and returns the same container so the caller picks the collection
	 * type. Players with no reference are skipped.
	 */
	public static <T extends Collection<ActivePlayer>> T getReferences(ActivePlayer currentImg, Collection<ActivePlayer> references, T referenceContainer) {
		for(ActivePlayer img : references) {
			LocationPosition reference = img.getAlignment().getReference();
			if(Utils.nonNull(reference)) {
				
				Loc loc = currentImg.getPosition();
				
				Loc position = null;
				
				try {
					
					// If resolving the man reference throws ManReferenceDNEException, position
					// stays null and the comparison below decides whether the player is added.
					position = reference.getPosition();
					
				}catch(ManReferenceDNEException exception) {
				
				}
				
				if(Utils.equals(position, loc)) {
					referenceContainer.add(img);
				}
				
			}
		}
		
		return referenceContainer;
	}

	
}
