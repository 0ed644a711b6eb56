package com.raltanix.id;

import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.controller.FormationController_D;
import com.raltanix.controller.FormationController_O;
import com.raltanix.controller.FormationManager;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.global.Global;
import com.raltanix.player.Player;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.UUID;

/**
 * Splits the players of a formation into a point player plus left and right lists ordered by
 * distance from the point. Shared state is accessed under the FormationManager locks.
 */
public class CountSystem implements Serializable {

	/**
	 * This class contains information about which elements (specifically which half) of the formation manager represent the 
	 * id system requested.
	 * This class refers to the IDSystem it does count for.  The left and right lists are ordered by distance from the point
	 * and restricted by the boxes of the formation controllers.
	 */
	
	private static final long serialVersionUID = 1L;
	/**
	 * Public counterpart of serialVersionUID, set to the same value.
	 */
	public static long serialVersionUID_Public = 1L;
	/**
	 * Players to shift the left/right split by; set by pushID and applied in update.
	 */
	private transient int pushInd;
	private transient ArrayList2<Player> right = new ArrayList2<Player>();		//represents the right side of the players
	private transient ArrayList2<Player> left = new ArrayList2<Player>();		//represents the left side of the players
	private transient ArrayList2<Player> massList = new ArrayList2<Player>();	//this contains the left side, the point and the right side in one list
	/**
	 * Box flags that choose which formation boxes count players; see isContained. Unlike the
	 * lists, these are serialized.
	 */
	private boolean lineBox = true;
	private boolean bfBox = true;
	private boolean rtBox = true;
	private boolean ltBox = true;
	private boolean lbBox = true;
	private boolean sndryBox = false;
	/**
	 * THis is a distance sorter used to later sort lists of players
	 */
	private transient DistanceSorter distSorter = new DistanceSorter(Loc.Ball,true ,true ,false);
	/**
	 * the point of the count.  This is the center player of the formation.
	 */
	private transient Player point;
	/**
	 * Only the id system's UUID is kept; the system is loaded through Global.ion whenever it is
	 * needed.
	 */
	private UUID idSystem;
	
	/*-----------------------------------------------------------------
	 * Constructor
	 */
	/**
	 * Copy constructor; the player lists are copied, the players themselves are shared.
	 */
	public CountSystem(CountSystem c) {
		// The massList of the copy is not copied; it holds a fresh empty list until update runs.
		if(c==null)
			throw new NullPointerException();
		right=new ArrayList2<Player>(c.right);
		left=new ArrayList2<Player>(c.left);
		point = c.point;
		lineBox = c.lineBox;
		bfBox = c.bfBox;
		rtBox = c.rtBox;
		ltBox = c.ltBox;
		lbBox = c.lbBox;
		sndryBox = c.sndryBox;
		idSystem=c.idSystem;
	}
	
	public CountSystem(IDSystem iden) throws CountSystemGenException {
		if(iden == null)
			throw new NullPointerException();
		idSystem = iden.getUID();
	}
	
	/**
	 * Tells the countsystem which ID System to use and updates the count.
	 * @param id
	 * @throws CountSystemGenException
	 */
	public void setIDSystem(final UUID id) throws CountSystemGenException {
		FormationManager.writeLock.lock();
		try {
			if(id == null)
				throw new NullPointerException();
			idSystem = id;
			update();
		}
		finally {
			FormationManager.writeLock.unlock();
		}
	}
	
	public String getIDSystemName() throws CountSystemGenException {
		FormationManager.readLock.lock();
		try {
			return Global.ion.load(IDSystem.class, idSystem).getHumanName();
		}
		finally {
			FormationManager.readLock.unlock();
		}
	}
	public UUID getIDSystemUUD() {
		FormationManager.readLock.lock();
		try {
			return idSystem;
		}
		finally {
			FormationManager.readLock.unlock();
		}
	}
	/**
	 * Tells the countsystem which ID System to use and updates the count.
	 * @param idSystem
	 * @throws CountSystemGenException
	 */
	public void setIDSystem(final IDSystem idSystem) throws CountSystemGenException {
		FormationManager.writeLock.lock();
		try {
			if(idSystem == null)
				throw new NullPointerException();
			this.idSystem = idSystem.getUID();
			update();
		}
		finally {
			FormationManager.writeLock.unlock();
		}
	}
	
	/*----------------------------------------------------------------
	 * Mutators/Accessors
	 */
	public ArrayList2<Player> getMassList() {
		FormationManager.readLock.lock();
		try {
			return massList;
		}
		finally {
			FormationManager.readLock.unlock();
		}
	}
	
	/**
	 * Returns the player at the index of the right side without copying the list.
	 * @param index
	 * @return
	 */
	public Player getRightIndex(final int index) {
		FormationManager.readLock.lock();
		try {
			return right.get(index);
		}
		finally {
			FormationManager.readLock.unlock();
		}
	}
	public Player getLeftIndex(final int index) {
		FormationManager.readLock.lock();
		try {
			return left.get(index);
		}
		finally {
			FormationManager.readLock.unlock();
		}
	}
	/**
	 * Negative index indicates that it is left dictating
	 * @param index
	 * @return
	 */
	public Player getIndex(final int index) {
		FormationManager.readLock.lock();
		try {
			// A negative index is passed straight to get, which throws unless the list supports
			// negative indices.
			DirID playDirection = Global.manager.postSnapMng.getPlayDirection(Global.ion.load(IDSystem.class, idSystem).getSide());
			if(playDirection.equals(DirID.Right)) {
				if(index >=0 && index < right.size())
					return right.get(index);
				if(Math.abs(index) < left.size())
					return left.get(index);
			}
			if(index >= massList.size()) {
				
			} else if(playDirection.equals(DirID.Left)) {
				if(index >=0 && index < left.size())
					return left.get(index);
				if(Math.abs(index) < right.size())
					return right.get(index);	
			}
			return null;
		}
		finally {
			FormationManager.readLock.unlock();
		}
	}
	/**
	 * Moves the split between the left and right count lists by ind players;
	 * the direction of id decides which way.
	 * @param id
	 * @param ind
	 * @throws CountSystemGenException
	 */
	public void pushID(DirID id, int ind) throws CountSystemGenException {
		FormationManager.writeLock.lock();
		try {
			try {
				// If Location.getDirection returns 1, the shift is negated. An NPE from that call
				// is wrapped as a CountSystemGenException.
				pushInd = (Location.getDirection(id)==1) ? -1*ind : ind;
			}
			catch(NullPointerException npe) {
				throw new CountSystemGenException(npe);
			}
			update();
		}
		finally {
			FormationManager.writeLock.unlock();
		}
	}
	
	/**
	 * Gets the center player of the count, updating the count if it has none yet.
	 * @return
	 */
	public Player getPoint() throws CountSystemGenException {
		FormationManager.readLock.lock();
		try {
			// The read lock is held here while update takes the write lock. This only works if the
			// lock lets a reader upgrade.
			if(point == null)
				update();
			return point;
		}
		finally {
			FormationManager.readLock.unlock();
		}
	}
	/**
	 * Returns a copy of the right array created by the id system
	 * @return
	 */
	public ArrayList2<Player> getRightArray() throws CountSystemGenException {
		FormationManager.readLock.lock();
		try {
			if(right == null)
				update();
			return new ArrayList2<Player>(right);
		}
		finally {
			FormationManager.readLock.unlock();
		}
	}
	/**
	 * Returns a copy of the left array created by the id system
	 * @return
	 * @throws CountSystemGenException
	 */
	public ArrayList2<Player> getLeftArray() throws CountSystemGenException {
		FormationManager.readLock.lock();
		try {
			if(left == null)
				update();
			return new ArrayList2<Player>(left);
		}
		finally {
			FormationManager.readLock.unlock();
		}
	}
	/**
	 * Rebuilds the point and the left and right lists from the id system.
	 * @throws CountSystemGenException 
	 * 
	 */
	public void update() throws CountSystemGenException {
		try {
			//get the point, then the arrays
			point = Global.ion.load(IDSystem.class, idSystem).getPoint(false);
			FormationManager.writeLock.lock();
			try {
				
				if(point == null) {
					Global.ion.load(IDSystem.class, idSystem).updateSystem();
					point = Global.ion.load(IDSystem.class, idSystem).point;
				}
				// With no point, the lists keep their earlier contents.
				if(Utils.isNull(point))
					return;
				if(right==null)
					right= new ArrayList2<Player>();
				if(left==null) 
					left = new ArrayList2<Player>();
				if(massList==null)
					massList = new ArrayList2<Player>();
				right.clear();
				left.clear();
				massList.clear();
				Global.ion.load(IDSystem.class, idSystem).getRightArray(right);
				Global.ion.load(IDSystem.class, idSystem).getLeftArray(left);
				

				cleanList(right);
				cleanList(left);
				
				//get rid of the point from the lists
				right.remove(point);
				left.remove(point);
			
				FormationManager.writeLock.lock();
				try {
					final Loc targ = point.getPosition();
					distSorter.setTarget(targ);
					Collections.sort(right, distSorter);
					Collections.sort(left, distSorter);
				}
				finally {
					FormationManager.writeLock.unlock();
				}
				//generate mass list according to pushInds
				//reverse left so the mass list runs from the farthest left player to the farthest right one
				Collections.reverse(left);
				massList.addAll(left);
				massList.addAll(right);
				massList.add(left.size(), point);
				// The control point starts on the point player and then moves by pushInd, clamped
				// to the range of massList.
				int controlpoint = left.size();
				controlpoint += pushInd;
				
				if(controlpoint <=0) controlpoint=0;
				if(controlpoint >= massList.size()) controlpoint=massList.size()-1;

				
				left.clear();
				right.clear();
				if(controlpoint + 1 > 1) {
					left.addAll(massList.subList(0, controlpoint+1));	//the sublist end is exclusive, so +1 includes the control point
				} else {
					left.add(massList.get(0));	//the control point is the first element
				}
					
				Collections.reverse(left);
				// The end index size includes the last element of massList. The control-point
				// player belongs to both sides. Example: with [L2,L1,P,R1] and a control point of
				// 2, left is [P,L1,L2] and right is [P,R1].
				right.addAll(massList.subList(controlpoint, massList.size()));
			}
			finally {
				FormationManager.writeLock.unlock();
			}
			
		} 
		catch (DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException | PlayerOutOfBoundsException | IDDNEException | IDRetrievalException e) {
			// If the load fails again here, that exception replaces this one.
			throw new CountSystemGenException("There was a problem generating a count for the ID system: " + Global.ion.load(IDSystem.class, idSystem).getHumanName(), e);
		}
	}
	/*---------------------------
	 * Methods to remove players based on which idbox player is in
	 */
	public void setRestrictions(boolean lineBox, boolean lbBox,boolean bfBox,boolean sndryBox, boolean ltBox,boolean rtBox) {
		FormationManager.writeLock.lock();
		try {
			this.lineBox = lineBox;
			this.lbBox = lbBox;
			this.bfBox = bfBox;
			this.sndryBox = sndryBox;
			this.ltBox = ltBox;
			this.rtBox = rtBox;
		}
		finally {
			FormationManager.writeLock.unlock();
		}
		
		
	}
	/**
	 * Removes every player that no enabled box contains.
	 */
	private ArrayList2<Player> cleanList(ArrayList2<Player> list) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException,NullPointerException , PlayerOutOfBoundsException {
		list.removeIf(new Predicate2<Player>(){

			@Override
			public boolean test(Player player) {
				return !isContained(player);
			}
		});
		return list;
	}
	private boolean isContained(Player target){
		try {
			PlayerPoint temp = target.getLocation(new PlayerPoint());
			FormationController_O o = Global.manager.getOffense().getFC();
			FormationController_D d = Global.manager.getDefence().getFC();
			//setup here who is defense and who is offense
			if(Global.ion.load(IDSystem.class, idSystem).getSide().equals(DirID.Defense)) {
				//defense
				if(lineBox && o.getOLBox(new Rectangle2D.Float()).contains(temp.x, temp.y)) return true;
				if(bfBox && o.getBFBox(new Rectangle2D.Float()).contains(temp.x, temp.y)) return true;
				if(rtBox && o.getWRRBox(new Rectangle2D.Float()).contains(temp.x, temp.y)) return true;
				if(ltBox && o.getWRLBox(new Rectangle2D.Float()).contains(temp.x, temp.y)) return true;
			} else {
				//offense
				if(lineBox && d.getFrontBox(new Rectangle2D.Float()).contains(temp.x, temp.y)) return true;
				if(sndryBox && d.getSecondaryBox(new Rectangle2D.Float()).contains(temp.x, temp.y)) return true;
				if(lbBox && d.getBFBox(new Rectangle2D.Float()).contains(temp.x, temp.y)) return true;
				// Side boxes count only players outside the secondary box, so those players are
				// not counted twice.
				if(rtBox && d.getSideRBox(new Rectangle2D.Float()).contains(temp.x, temp.y) && !d.getSecondaryBox(new Rectangle2D.Float()).contains(temp.x, temp.y)) return true;
				if(ltBox && d.getSideLBox(new Rectangle2D.Float()).contains(temp.x, temp.y) && !d.getSecondaryBox(new Rectangle2D.Float()).contains(temp.x, temp.y)) return true;
			}
			return false;
		}catch(NullPointerException | PlayerOutOfBoundsException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException e) {
			// Wrapped as unchecked so the check can run inside the removeIf predicate.
			throw new RuntimeException(e);
		}
	}
	
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException{
		s.defaultReadObject();
		// The sorter is transient, so it is rebuilt after deserialization. The lists and the point
		// stay null until update runs.
		distSorter = new DistanceSorter(Loc.Ball,true ,true ,false);
	}
}
