/*
 * Defense side of the pre-snap model: it answers formation and geometry questions by handing them
 * to its FormationController_D. It answers player questions from the stored Personnel once that is
 * final, and from the scenario manager's alignments before then. The constructor registers the
 * object as a ball listener, so each ball move reruns the controller updates and refinalizes the
 * personnel against the last map given to finalizedMap. setPersonnel must be called before
 * getPlayerLocation or getLine, since both read the stored value directly.
 */
package com.raltanix.preSnap;

import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Type;
import com.raltanix.controller.FormationController_D;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.InfoException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.MoveListener;
import com.raltanix.player.Alignment;
import com.raltanix.player.Player;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class Defense implements Side, MoveListener{

	
	private final DirID SIDE = DirID.Defense;
	/**
	 * Copy of the last finalized formation map; it stays null until finalizedMap runs, and ball
	 * moves do nothing while it is null.
	 */
	public HashMap<Loc, Alignment> alignmentBP;
	private FormationController_D DFC;
	/**
	 * The holder exists from construction but contains nothing until setPersonnel is called.
	 */
	private volatile AtomicReference<Personnel> personnel;
	
	/**
	 * Scratch list reused by every getLine call and cleared before use, so its contents last only
	 * until the next call.
	 */
	private volatile ArrayList2<Alignment> getLine_tempList = new ArrayList2<Alignment>();
	
	public Defense(FormationController_D DFC) {		
		this.DFC = DFC;	
		Global.ball.addListener(this);
		personnel = new AtomicReference<Personnel>();
	}
	
	public int getOffensiveStrength(){
		return DFC.getFormStrength();
	}
	
	public int getOffensiveWeak(){
		return DFC.getFormWeak();
	}
	
	public int getBoundaryDir() {
		return DFC.getBndryFldDir();
	}
	
	public int getFieldDir() {
		return DFC.getFldDir();
	}
	
	public FormationController_D getFC() {
		return DFC;
	}
	
	
	public boolean isAllowed(PlayerPoint point) {
		return DFC.isAllowed(point);
	}
	
	
	
	public Type getType(PlayerPoint point) throws PlayerOutOfBoundsException {
		return DFC.getType(point);
	}
	
	
	/** Returns the player location for the given position
	 * 
	 * @param playerPos 
	 * @param PP 
	 * @return
	 * @throws PlayerOutOfBoundsException 
	 * @throws AlignmentDNEException 
	 * @throws YardOutOfBoundsException 
	 * @throws DoesNotExistException 
	 */
	public PlayerPoint getPlayerLocation(Loc playerPos, PlayerPoint PP) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, PlayerOutOfBoundsException {
		
		
		if(personnel.get().isFinal()) {
			return personnel.get().getPlayerLocation(playerPos, PP);
		}else {
			
			// Before personnel is final, the location comes from the scenario alignment; when no
			// alignment is found, PP is returned as given.
			Alignment alignment = Global.manager.getScenarioManager().getAlignment(playerPos);
			
			if(Utils.nonNull(alignment)) {
				alignment.getLocation(PP);
			}
			return PP;
		}

	}
	
	
	@Override
	public ArrayList2<Player> getLine(ArrayList2<Player> givenList) throws InfoException {
		
		ArrayList2<Player> temp = new ArrayList2<Player>();
		
				
		if(personnel.get().isFinal()) {
			
			return personnel.get().getLine(givenList);
				
		}else {
			// Defensive line alignments gathered by Formation are appended to givenList.
			getLine_tempList.clear();
			Formation.getLineHelper(DirID.Defense, getLine_tempList);
			givenList.addAll(getLine_tempList);
			
			return temp;
		}
	}
	
	@SuppressWarnings("unchecked")
	public <T> T getFormationController() {
		// Unchecked cast: the caller picks T, and a type other than the controller's class fails
		// with ClassCastException at the call site.
		return (T) DFC;
	}
	
	public ArrayList2<Alignment> getPlayersList(ArrayList2<Alignment> list) {
		
		return Global.manager.getScenarioManager().getAlignments(DirID.Defense, list);
	}
	
	public Alignment getPlayer(Loc positionName) throws DoesNotExistException {
		
		return Global.manager.getScenarioManager().getAlignment(positionName);

	}
	
	public Personnel getPersonnel(DirID side) {

		// The side argument is not consulted; the single stored personnel is returned.
		return personnel.get();

	}
	
	
	/**
	 * Stores a copy of the given alignment map and refreshes
	 * the controller's boxes and player types
	 */
	@Override
	public void finalizedMap(Map<Loc, Alignment> baseFormation) {
	
		// The map is created lazily, then cleared and refilled, so each call replaces the earlier
		// entries rather than merging with them.
		if (Utils.isNull(alignmentBP)) alignmentBP = new HashMap<Loc, Alignment>();
		
		alignmentBP.clear();
		alignmentBP.putAll(baseFormation);
		DFC.updateBoxes();
		DFC.updatePlayerTypes();

	}

	@Override
	public void actionPerformed(float pixelsMoved_dx, float pixelsMoved_dy) throws DoesNotExistException, YardOutOfBoundsException, PlayerOutOfBoundsException, AlignmentDNEException {

		if (personnel != null && alignmentBP != null) {
			DFC.updateBoxes();
			DFC.updatePlayerTypes();
			personnel.get().finalize(alignmentBP);
		}
		
	}
	
	public void setPersonnel(Personnel personnel) {
		this.personnel.set(personnel);
	}
	
	public DirID getSide() {
		return SIDE;
	}

}
