/*
 * Registry that maps a group id to a GroupCard holding that group's shared object and its
 * registered assignments. registerAssignment creates the card, and the shared object through
 * createGroupShared, when the first member of a group arrives. update walks every card and
 * recomputes a card's shared data only when the card's change flag, the update timer or a recent
 * scenario change calls for it. Reads take the FormationManager read lock and changes take its
 * write lock. A scenario listener empties the registry whenever the scenario changes.
 */
package com.raltanix.assignment;

import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.controller.FormationManager;
import com.raltanix.global.Manager;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.util.UUID;

public class GroupAssignmentArbiter {
	
	public HashMap2<UUID, GroupCard> regesteredAssignments;
	private long lastUpdateTime;
	private long updateTime;
	/**
	 * A card is updated when it changed, when Manager.isTimeUpdate reports enough time since the
	 * previous pass, or within 1000 ms of a scenario change. Its change flag is then cleared.
	 */
	private Consumer2<GroupCard> updateAction = new Consumer2<GroupCard>() {

		@SuppressWarnings("unchecked")
		@Override
		public void accept(GroupCard a) {
			if( a.isChange() ||  Manager.isTimeUpdate(lastUpdateTime) || TimeUtils.millis() - Manager.getScenarioChangeTime() < 1000L) {
				a.getShared().update();
				a.setChange(false);
			}
			
		}};
	public GroupAssignmentArbiter()  {
		this.regesteredAssignments = new HashMap2<>();
		// Any scenario change drops every card, so groups must register again and get new shared
		// objects.
		Manager.addScenarioListener(new Consumer2<ArrayList2<UUID>>() {

			@Override
			public void accept(ArrayList2<UUID> params) {
				clearRegisteredAssignments();
			} });
		
		
	}
	
	public void update() {
		FormationManager.writeLock.lock();
		try {
			regesteredAssignments.forEachValue(updateAction);
			// The time is stamped after the pass, so every card in one pass is tested against the
			// previous pass's time.
			lastUpdateTime = TimeUtils.millis();
		} finally {
			FormationManager.writeLock.unlock();
		}
		
	}
	
	public boolean isGroupRegistered(UUID groupID) {
		FormationManager.readLock.lock();
		try {
			return regesteredAssignments.containsKey(groupID);
		} finally {
			FormationManager.readLock.unlock();
		}
	}
	
	public void clearRegisteredAssignments() {
		FormationManager.writeLock.lock();
		try {
			regesteredAssignments.clear();
		} finally {
			FormationManager.writeLock.unlock();
		}
		
		 
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public GroupShared registerAssignment(GroupAssignment assignment) { 
		FormationManager.writeLock.lock();
		try {
			final UUID groupID = assignment.getID();
			GroupCard card = regesteredAssignments.get(groupID);
			if(Utils.isNull(card)) {
				card = new GroupCard(assignment.createGroupShared());
				regesteredAssignments.put(groupID, card);
			}
			GroupShared shared = card.getShared();
			card.add(assignment);
			return shared;
		} finally {
			FormationManager.writeLock.unlock();
		}
	}
	
	@SuppressWarnings({ "rawtypes" })
	public boolean isAssignmentRegistered(GroupAssignment assignment) { 
		FormationManager.readLock.lock();
		try {
			final UUID groupID = assignment.getID();
			GroupCard card = regesteredAssignments.get(groupID);
			if(Utils.isNull(card)) {
				return false;
			}
			return card.containsAssignment(assignment);
		} finally {
			FormationManager.readLock.unlock();
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends GroupAssignment>ArrayList2<T> getGroupAssignments(UUID groupID, ArrayList2<T> asgmts) {
		FormationManager.readLock.lock();
		try {
			GroupCard card = regesteredAssignments.get(groupID);
			if(Utils.isNull(card)) {
				return asgmts;
			}
			return card.getAssignments(asgmts);
		} finally {
			FormationManager.readLock.unlock();
		}
	}
	
	public GroupShared getGroupShared(UUID groupID) {
		FormationManager.readLock.lock();
		try {
			GroupCard card = regesteredAssignments.get(groupID);
			if(Utils.isNull(card)) {
				return null;
			}
			return card.getShared();
		} finally {
			FormationManager.readLock.unlock();
		}
	}
}
