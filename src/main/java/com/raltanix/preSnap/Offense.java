package com.raltanix.preSnap;

import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Type;
import com.raltanix.controller.FormationController_O;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.DuplicateException;
import com.raltanix.exception.ElevenMenException;
import com.raltanix.exception.InfoException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.MoveListener;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.player.Player;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class Offense implements Side, MoveListener {
	
	private final DirID SIDE = DirID.Offense;


	/** A temporary list for iterating events */
	private ArrayList2<Alignment> actionPrefromedTempList = new ArrayList2<>();

	private FormationController_O offenseController;
	/**
	 * Formation, personnel and the final map sit in AtomicReferences so a swap made on one thread
	 * is seen whole by readers on another.
	 */
	private volatile AtomicReference<Formation> formation;

	private volatile AtomicReference<Personnel> personnel;
	private volatile AtomicReference<PreSnapFinal> finalMap;
	public HashMap2<Loc, Alignment> alignmentBP;

	public Offense(FormationController_O fc) {
		offenseController = fc;
		// Registering with the ball makes actionPerformed run on every ball move, so the alignment
		// map follows the players.
		Global.ball.addListener(this);
		formation = new AtomicReference<>();
		personnel = new AtomicReference<>();
		finalMap = new AtomicReference<>();
		alignmentBP = new HashMap2<>();
	}

	private boolean isSet() {
		return formation.get() == null;
	}

	@Override
	public boolean isAllowed(PlayerPoint loc) throws NullPointerException {
		return offenseController.isAllowed(loc);
	};
	@Override
	public Type getType(PlayerPoint loc) throws PlayerOutOfBoundsException, NullPointerException,
			DoesNotExistException, YardOutOfBoundsException {
		return offenseController.getType(loc);
	};
	@Override
	public PlayerPoint getPlayerLocation(Loc loc, PlayerPoint recycledPoint)
			throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException,
			PlayerOutOfBoundsException {
		/* Check if the personnel has been set yet; the formation is not read here */
		if (Utils.isNull(personnel.get())) {
			return recycledPoint;
		}
		/* Check if Personal is "final" */
		Personnel p = this.getPersonnel(loc.getSide());
		// A final personnel answers from its own player list; otherwise the location comes from
		// the scenario's looser alignment.
		if (p.isFinal()) {
			PlayerPoint pp = p.getPlayerLocation(loc, recycledPoint);
			if (Utils.isNull(pp)){
				pp = recycledPoint;
			}
			/* See if we need to pass a new Plaery Point or modify the one passed */
			
			if (Utils.isNull(recycledPoint)){
				ActivePlayer ap = Global.manager.postSnapMng.getPlayer(loc);
				if(Utils.nonNull(ap)) return ap.getLocation(new PlayerPoint());
				else throw new DoesNotExistException("The player "+loc+" is not contained in the current formation");
			} else {
				/* Modification */
				recycledPoint.set(pp);
				return recycledPoint;
			}
		} else {
			/* The personnel is not finished yet, return the player's location in the loosely defined alignment */
			Alignment alignment = Global.manager.getScenarioManager().getAlignment(loc);
			// With no alignment for the Loc, the recycled point is returned unchanged.
			if (Utils.nonNull(alignment)) {
				alignment.getLocation(recycledPoint);
			}
			return recycledPoint;
		}
	};
	@Override
	public ArrayList2<Player> getLine(ArrayList2<Player> list) throws NullPointerException, InfoException {
		getFC().getOLine(list);
		return list;
	};
	@Override
	public ArrayList2<Alignment> getPlayersList(ArrayList2<Alignment> list) {
		Global.manager.getScenarioManager().getAlignments(DirID.Offense,list);
		return list;
	};
	@Override
	@SuppressWarnings("unchecked")
	public <T> T getFormationController() {
		return (T) offenseController;
	}

	/**
	 * Returns the current personnel of this side.
	 * 
	 * @param side-
	 *            the type of formation
	 * @return Personel
	 */
	
	public Personnel getPersonnel(DirID side) {
		// The side argument is not used; this side holds a single personnel.
		return personnel.get();
	}

	/**
	 * Sets the formation and takes the personnel from it.
	 */
	public void setFormation(Formation formation) {
		this.formation.set(formation);
		// The personnel is read back from the formation just stored, so the formation passed in
		// must not be null.
		this.personnel.set(this.formation.get().getPersonnelActual());
	}

	/**
	 * Creates a new formation for this side with the given personnel
	 * and makes both active.
	 * 
	 * @param form-
	 *            the name of the new formation
	 * @param personnel-
	 *            the personnel of the new formation
	 */
	
	public void newFormation(String form, Personnel personnel) 
			throws DuplicateException, PlayerOutOfBoundsException, ElevenMenException,
			DoesNotExistException, YardOutOfBoundsException, CloneNotSupportedException,
			IOException, AlignmentDNEException {
		// The formation records only the personnel's UUID; the personnel object itself is stored
		// next so both change together.
		this.formation.set(new Formation(form, this.SIDE, personnel.getUID(), null));
		this.personnel.set(personnel);
	}

	public Formation getCurrentFromation() {
		return formation.get();
	}
	
	public void setPersonnel(Personnel personnel) {
		this.personnel.set(personnel);
	}

	public ArrayList2<Alignment> getEligible() {
		return this.personnel.get().getEligible();
	}

	@Override
	public Alignment getPlayer(Loc key) {
		/* If Personel is final, get the player from the player list in personal and pass the current Set enum*/
		if (this.personnel.get().isFinal()) {
			return this.personnel.get().get(key);
		}
		/* If still in creation process, get the alignment from the Formation */
		return this.formation.get().getPlayer(key, Global.manager.getCurrentSet_UIDList());
	}

	/*---- Listeners that will receive events from the scenario before Snap PlayerMovement ----*/
	
	@Override
	public void finalizedMap(Map<Loc, Alignment> positionAlignmentMap) {
		// The map is replaced rather than merged, so Locs absent from the new map are dropped
		// before the controllers refresh.
		alignmentBP.clear();
		alignmentBP.putAll(positionAlignmentMap);
		offenseController.updateBoxes();
		offenseController.updatePlayerTypes();
	}
	
	@Override
	public void actionPerformed(float gainX, float gainY) throws DoesNotExistException, YardOutOfBoundsException, PlayerOutOfBoundsException, AlignmentDNEException {
		/* If either personal or position allingments does no exist then base point and final personal are not determined */
		if (Utils.nonNull(personnel.get()) && Utils.nonNull(alignmentBP)) {
			// The temp list is cleared and reused on each event instead of allocating a new list
			// per move.
			actionPrefromedTempList.clear();
			Global.manager.getScenarioManager().getAlignments(DirID.Offense,actionPrefromedTempList);
			alignmentBP.clear();
			for (Alignment alignment : actionPrefromedTempList) {
				// Entries are keyed by runtime position; if two alignments share one, the later
				// one wins.
				alignmentBP.put(alignment.getRuntimePositon(), alignment);
			}
			/* Construct the final Map of alignments */
			personnel.get().finalize(alignmentBP);
			/* Update dependant controls */
			offenseController.updateBoxes();
			// Boxes and player types are refreshed only after the personnel has been finalized
			// against the rebuilt map.
			offenseController.updatePlayerTypes();
		}
	};
	
	@Override
	public DirID getSide() {return this.SIDE;}

	@Override
	public FormationController_O getFC() throws NullPointerException {
		return offenseController;
	};

}
