package com.raltanix.preSnap;

import com.raltanix.bearing.Loc;
import com.raltanix.global.Global;
import com.raltanix.player.Alignment;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;

import java.util.UUID;

/**
 * Snapshot of the pre-snap result: alignments by position, the shift sequence and the formations
 * used.
 */
public class PreSnapFinal {

	/**
	 * <blockquote>All final, initial alignments for every active player during pre-snap</blockquote>;
	 */
	public final HashMap2<Loc, Alignment> PLAYERS;
	
	/**
	 * <blockquote>All final Motion Pathways set from pre-snap</blockquote>;
	 */
	public final ShiftSequence SHIFTSEQ;
	
	/**
	 * <blockquote>The UUID of the Formations used in pre-snap</blockquote>;
	 */
	public final UUID[] FORMATIONS;
	
	
	public PreSnapFinal(HashMap2<Loc, Alignment> players, ShiftSequence shiftSeq, UUID... formations) {
		// The map is copied, so later changes to the caller's map do not reach PLAYERS; the
		// Alignment values themselves are shared.
		this.PLAYERS = new HashMap2<Loc, Alignment>(players);
		this.SHIFTSEQ = shiftSeq;
		// The array is cloned so the caller cannot swap entries in FORMATIONS afterward.
		this.FORMATIONS = formations.clone();
		
		ArrayList2<Alignment> clonedAlignments = new ArrayList2<Alignment>();
		
		// With fewer than 11 alignments, missing positions are filled from the formations in the
		// order given; the first formation to supply a position wins and explicit alignments are
		// never replaced.
		if(this.PLAYERS.size() < 11) {

			for(UUID form : formations) {
				// The scratch list is reused for each formation, so it is cleared before each
				// getPlayers fill.
				clonedAlignments.clear();
				Formation localForm = Global.ion.load(Formation.class, form);
				for(Alignment a : localForm.getPlayers(clonedAlignments)) {
					if(!this.PLAYERS.containsKey(a.getPosition())) {
						this.PLAYERS.put(a.getPosition(), a);
					}
				}
			}
		}
		
	}
	
}
