package com.raltanix.converter;

import com.raltanix.assignment.Assignment;
import com.raltanix.bearing.DirID;
import com.raltanix.exception.InfoException;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.DefaultStructureLevel;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.scopeArea.Scope;
import com.raltanix.scopeArea.ScopeShapeGenException;
import com.raltanix.sudoLambda.ArrayList2;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * A class to hold and define the relationship structure between refrenced assignments within a play.
 */
public class AssignmentStructure extends IOObject{
	private static final long serialVersionUID = 1L;
	public static long serialVersionUID_Public = serialVersionUID;
	
	private transient boolean cachedSimTest = false;
	private transient Object[] cachedList = null;
	
	/**
	 *  The containers (scope and optional refrenced player) making up this structure.
	 */
	private ArrayList2<Container> targets;  
	
	
	private String description;


	
//-------------------------------------------------------------------------------------------------------------------------------------------//
//-------------------------------------------- AssignmentStructure Constructors, instance init and save info ------------------------------//
//-------------------------------------------------------------------------------------------------------------------------------------------//
	
	
	/**
	 * Default constructor
	 * @param id
	 * @throws IOException
	 */
	public AssignmentStructure(String id) throws IOException {
		super();
		targets = new ArrayList2<Container>();
	
		save(IOTag.RECOV);
	}
	
	/**
	 * Copy constructor
	 * @param stru : The object to be copied (CACNNOT BE NULL)
	 */
	public AssignmentStructure(AssignmentStructure stru) throws IOException{
		super();
		targets = new ArrayList2<Container>(stru.targets);
		description = stru.description;
		this.copyIOObjectParams(stru);
	}
	
	
	
//-------------------------------------------------------------------------------------------------------------------------------------------//
//------------------------------------------------------------------ Public Methods ---------------------------------------------------------//
//-------------------------------------------------------------------------------------------------------------------------------------------//




	
	/**
	 * 	The Map passed into this method should map RefPlayers to one of the following:
	 * <p>
	 * Class Assignment, Class Scope, or Class Container.
	 * <p>
	 * Scopes and Assignments are added with their RefPlayer key; Containers are added as they are.
	 * The map is only processed if its first key is a RefPlayer.
	 * 
	 * @param obj_Map: A Map from RefPlayer to one of the following : Scope, Assignment or Container
	 * @throws InfoException 
	 */
	@SuppressWarnings("unchecked")
	public void setStructure(Map<?, ?> obj_Map) throws InfoException{
		
		//Process Map into AssignmentStructure:
		if(!obj_Map.isEmpty() && obj_Map.keySet().toArray()[0] instanceof RefPlayer){//First element was a RefPlayer:
			Map<RefPlayer,?> specifiedMatches = (Map<RefPlayer, ?>)obj_Map;

			for(Object o : specifiedMatches.keySet()){
				if(o instanceof RefPlayer){
					// A Container value keeps its own RefPlayer, so the map key is dropped here.
					if(specifiedMatches.get(o) instanceof Container)
						setObject(null, specifiedMatches.get(o));
					else
						setObject((RefPlayer)o, specifiedMatches.get(o));
				}else
					setObject(null, specifiedMatches.get(o));
			}
		}
		
		setChanged(true);
	}
	
	/**
	 * Populates the entire structure based on a collection of Scopes, Assignments, or Containers.
	 * @param objCollection - A collection of Scopes, Assignments, or Containers.
	 * @throws InfoException 
	 */
	public void setStructure(Collection<?> objCollection)  throws InfoException{
		if(!objCollection.isEmpty())
			for(Object o : objCollection)
				setObject(null, o);
		
		setChanged(true);
	}
	
	/**
	 * Helper method for setStructure
	 */
	private void setObject(RefPlayer rp, Object obj)  throws InfoException{
		setChanged(true);
		if(obj instanceof Scope)
			addElement(rp, (Scope)obj);
		else if (obj instanceof Assignment)
			addElement(rp, (Assignment)obj);
		else if (obj instanceof Container)
			if(rp != null)
				addElement(new Container(((Container) obj).scope, rp));
			else
				addElement((Container)obj);
		else
			throw new InfoException("This method is only capible of taking in Collections of type Scope, Assignment or AssignmentStructure.Container." +
					" Type of speficided object: "+ obj.getClass().getSimpleName());
	}
	
	/**
	 * Add an element (an assignment) to the currently stored assignments 
	 */
	public void addElement(RefPlayer refPlayer, Scope scope){
		setChanged(true);
		if(scope != null){
			Container temp = new Container(scope, refPlayer);
			targets.add(temp);
		}
	}
	
	/**
	 * Add an element (an assignment) to the currently stored assignments 
	 */
	public void addElement(RefPlayer refPlayer, Assignment assignment){
		setChanged(true);
		// The assignment must be non-null; an assignment with no scope is silently skipped.
		Scope scope = assignment.getScope();
		if(scope != null){
			Container temp = new Container(scope, refPlayer);
			targets.add(temp);
		}
	}
	
	/**
	 * Add an element (an assignment) to the currently stored assignments 
	 */
	public void addElement(Container c){
		setChanged(true);
		if(c.scope != null)
			targets.add(c);
	}
	
	/**
	 * Removes the first occurrence of the specified element contained within the current assignment structure.
	 * @return True upon successful removal, false otherwise.
	 * <p> (Derived from List.remove(Object))
	 */
	public boolean remove(Container c){
		return targets.remove(c);
	}
	
	/**
	 * Tests whether the given containers match the structure of the assignment targets. <p>
	 * Used for comparing Refrenced Assignment to Generated Assignments.
	 * The result for the last tested array is cached.
	 * 
	 * @param assignmentContainters : The list of generated assignments.
	 * @param scalar : The degree to which the shapes are considered equal.
	 */
	public boolean isHomologous(Container[] assignmentContainters, float scalar) throws AssignmentStructureException{
		// The cache is keyed by element-wise array equality, so the same array mutated in place
		// after a call still hits the cache. The structure's own targets are not part of the key,
		// so call clearCache after editing them.
		if(cachedList != null && Arrays.equals(assignmentContainters, cachedList))
			return cachedSimTest;
		else{
			ArrayList2<Container> genericAssignments = new ArrayList2<Container>();
			Collections.addAll(genericAssignments, assignmentContainters);
			try {
				// The array is stored, not copied, and it is cached before testStructure runs; a
				// ScopeShapeGenException leaves it cached with the previous result.
				cachedList = assignmentContainters;
				return cachedSimTest = testStructure(targets, genericAssignments, scalar);
			} catch (ScopeShapeGenException e) {
				throw new AssignmentStructureException(e);
			}
		}
	}
	
	/**
	 * Overload of isHomologous(Container[] genericAssignments, float scalar) that takes Scope parameter. <p>
	 * If a target's scope is found within the genericScopes parameter it is counted as a valid match.
	 */
	public boolean isHomologous(Scope[] genericScopes, float scalar) throws AssignmentStructureException{
		// All three overloads share one cache, so an array of another element type never equals
		// the cached one here.
		if(cachedList != null && Arrays.equals(genericScopes, cachedList))
			return cachedSimTest;
		else{
			ArrayList2<Container> genericAssignments = new ArrayList2<Container>();
			for(Scope s : genericScopes){
				if(s != null)
					genericAssignments.add(new Container(s, null));
			}
			try {
				cachedList = genericScopes;
				return cachedSimTest = testStructure(targets, genericAssignments, scalar);
			} catch (ScopeShapeGenException e) {
				throw new AssignmentStructureException(e);
			}
		}
	}
	
	/**
	 * Overload of isHomologous(Container[] genericAssignments, float scalar) that takes Assignment parameter
	 */
	public boolean isHomologous(Assignment[] genericAssignments, float scalar) throws AssignmentStructureException{
		if(cachedList != null && Arrays.equals(genericAssignments, cachedList))
			return cachedSimTest;
		else{
			ArrayList2<Container> genericAssignmentsPrime = new ArrayList2<Container>();
			for(Assignment ass : genericAssignments){
				// Null array elements throw NullPointerException here, unlike the Scope overload,
				// which skips nulls.
				if(ass.getScope() != null)
					genericAssignmentsPrime.add(new Container(ass.getScope(), null));
			}
			try {
				cachedList = genericAssignments;
				return cachedSimTest = testStructure(targets, genericAssignmentsPrime, scalar);
			} catch (ScopeShapeGenException e) {
				throw new AssignmentStructureException(e);
			}
		}
	}

	
//------------------------------------------------------------------------------------------------------------------------------------------------------//
//---------------------------------------------------------- Private & Protected Methods --------------------------------------------------------------//
//------------------------------------------------------------------------------------------------------------------------------------------------------//
	
	
	/**
	 *	Recursively tests the structure of an assignments Container<> targets
	 *  for each possible permutation of (target, generic) pair.
	 */ 
	private boolean testStructure(ArrayList2<Container> tar, ArrayList2<Container> gen, float scalar) throws ScopeShapeGenException{
		// Works on clones so the callers' lists are never mutated by the removals below.
		ArrayList2<Container> targets = (ArrayList2<Container>)tar.clone();
		ArrayList2<Container> generic = (ArrayList2<Container>)gen.clone();
		
		// Sorting puts containers with a RefPlayer first, so the first loop can break as soon as
		// it meets one without.
		Collections.sort(targets);
		Collections.sort(generic);
		
		//Equivalance class:
		if(targets.isEmpty() && generic.isEmpty()){ //End Case 1: Both are empty:
			return true;
		}else if(!targets.isEmpty() && generic.isEmpty()){ //End Case 2: Target Structure is not exhausted yet but all of generic has been sorted:
			return false;
		}else if(targets.isEmpty() && !generic.isEmpty()){ //End Case 3: Generic Shapes is not exhausted yet but all of the target has been sorted:
			return false;
		}
		
		
		//Try Case 1: If the first remaining container is based on a refrencedPlayer:
		Iterator<Container> iteratorPrime = targets.iterator();
		while(iteratorPrime.hasNext()){
			Container c = iteratorPrime.next();
			Iterator<Container> innerIteratorPrime = generic.iterator();
			while(innerIteratorPrime.hasNext()){
				Container cPrime = innerIteratorPrime.next();
				// Because of the sort, once either side lacks a RefPlayer, the rest of this
				// generic list lacks one too for this target.
				if(c.refPlayer == null || cPrime.refPlayer == null)
					break;
				if(c.refPlayer.comparison(cPrime.refPlayer)){
					if(c.scope.comparison(cPrime.scope, scalar)){
						//The container or scope part of both match 
						//Sort them from the lists they are contained in and recall this method to test the sub structures
						iteratorPrime.remove();
						innerIteratorPrime.remove();
						// A recursive failure ends the whole test as false. A success only
						// continues the loops; the final result comes from the emptiness check at
						// the end.
						if(!testStructure((ArrayList2<Container>) targets.clone(), (ArrayList2<Container>) generic.clone(), scalar))
							return false;
						break;
					}
				}
			}
		}
		
		
		//Try Case 2: Test all possible scope combinations and deem equal or not
		Iterator<Container> iterator = targets.iterator();
		
		while(iterator.hasNext()){
			Container c = iterator.next();
			Iterator<Container> innerIterator = generic.iterator();
			while(innerIterator.hasNext()){
				Container cPrime = innerIterator.next();
				// This pass ignores RefPlayers and pairs any containers whose scopes compare equal
				// under the scalar. Each such pairing is tried in turn until the rest matches too.
				if(c.scope.comparison(cPrime.scope, scalar)){
					//The container or scope part of both match
					//Recall this method to test the sub structures without them
					ArrayList2<Container> restTargets = (ArrayList2<Container>) targets.clone();
					ArrayList2<Container> restGeneric = (ArrayList2<Container>) generic.clone();
					restTargets.remove(c);
					restGeneric.remove(cPrime);
					if(testStructure(restTargets, restGeneric, scalar))
						return true;
				}
			}
			// No pairing of this target leaves a rest that matches, so the structure does not.
			break;
		}
		// True only if every target was paired with a generic container and none of either side is
		// left over.
		return (targets.isEmpty() && generic.isEmpty()); //Base Case: Both Empty
	}
	
	public Container createContainer(Scope s, RefPlayer r){
		return new Container(s, r);
	}


	public void clearCache() {
		cachedSimTest = false;
		cachedList = null;	
	}


	public void clearStructure() {
		targets.clear();		
	}


	@Override
	public String toString() {
		return getHumanName();
	}


//--------------------------------------------------------------------------------------------------------------------------------------------------//
//------------------------------------------------------------------ IOObject Implementations ------------------------------------------------------//
//--------------------------------------------------------------------------------------------------------------------------------------------------//
	

	@Override
	public void delete() {
		// Each object referencing this one is loaded and given this UID through refrencesObject;
		// non-IOObject results are ignored.
		for(UUID uid : getRefrences()){
			Object obj = Global.ion.load(uid);
			if(obj instanceof IOObject)
				((IOObject)obj).refrencesObject(getUID());
		}
	}



	@Override
	public String getDescription() {
		return description;
	}

	
	@Override
	public void setDescription(String des) {
		description = des;		
	}
	

	@Override
	public DefaultStructureLevel getDefaultStructureLevel() {
		return DefaultStructureLevel.BOTH;
	}


	@Override
	public String generateDescription(boolean loadIoElements) {
		return "";
	}


	@Override
	public Object getObject() {
		return this;
	}


	@Override
	public DirID getSide() {
		return null;
	}


	@Override
	public String getSimpleObjectName() {
		return "Assignment Structure";
	}
	
	
	
//-------------------------------------------------------------------------------------------------------------------------------------------------//
//----------------------------------------------- Inner Class --------------------------------------------------------------------------//
//-------------------------------------------------------------------------------------------------------------------------------------------------//
		

	/**
	 * The class that holds a single assignment's refrence parts.
	 */
	public class Container implements Comparable<Container>, Serializable{
		public final Scope scope;
		public final RefPlayer refPlayer;
		
		/**
		 * Scope may be null here; addElement(Container) drops such containers.
		 */
		public Container(Scope scope, RefPlayer refPlayer){
			this.scope = scope;
			this.refPlayer = refPlayer;
		}

		/**
		 * Orders containers with a refrenced player before those without one.
		 */
		@Override
		public int compareTo(Container o) {
			// Returns 0 whenever both have or both lack a RefPlayer, so sorting only splits the
			// two groups. For example, containers [none, A, none, B] sort to [A, B, none, none].
			if(o.refPlayer == null && this.refPlayer == null)
				return 0;
			if(o.refPlayer != null && this.refPlayer != null)
				return 0;
			if(o.refPlayer != null && this.refPlayer == null)
				return 1;
			if(o.refPlayer == null && this.refPlayer != null)
				return -1;
			return 0; 
		}		
	}
}
