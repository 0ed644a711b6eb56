package com.raltanix.schematic;

import com.raltanix.bearing.DirID;
import com.raltanix.preSnap.Formation;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

/**
 * This comparator evaluates direction-sensitive scenario keys, and determines the priority of bumps that 
 *   belong to Formation type between the reference 
 *   and each other key based on the matching capabilities between them. 
 */
public class FormationKeyComparator extends 
	PolymorphicFeedbackMapKeyComparator<PlaybookInfo>
{

	/**
	 * Describes the type of relationship that exists between 
	 *  the formations of the given keys
	 */
	enum MatchType
	{
		/**
		 * Indicates that there is no match between the elements
		 */
		NO_MATCH(-1),
		
		/**
		 * Only the formations of the opposite side to the comparator match
		 */
		OPPOSITE_SIDE_MATCH(-1),
		
		/**
		 * Only the formations of the same side as the comparator match
		 */
		SAME_SIDE_MATCH(-1),
		
		/**
		 * The formations of both sides of the comparator match
		 */
		BOTH_SIDE(1);		

		private int rank;
		
		/**
		 * Every partial match ranks the same as no match; only a match on both sides ranks higher.
		 */
		MatchType(int medium){ this.rank=medium;} 
		
		public int getRank(){ return this.rank; }
		
		/**
		 * Negated so that a higher rank sorts first: BOTH_SIDE against NO_MATCH gives -1.
		 */
		public int compareRank(FormationKeyComparator.MatchType target)
		{
			return -Integer.compare(this.rank, target.rank);
		}
	};
	
	/**
	 * Holds the formations of the first key being evaluated for matching
	 */
	private ArrayList2<KeyBump> keyBumpList1 = new ArrayList2<KeyBump>();
	/**
	 * Holds the formations of the second key being evaluated for matching
	 */
	private ArrayList2<KeyBump> keyBumpList2 = new ArrayList2<KeyBump>();
	

	/**
	 * Generates a comparator for formation keys based on the formations on both
	 *  sides of the schematic.
	 *  
	 * @param p [not null]
	 * @param s [Offense|Defense]
	 */
	public FormationKeyComparator(Schematic<PlaybookInfo> p, DirID s)
	{
		super(p, s);
	}
	
	/**
	 * Converts the given key into a key bump list and retrieves the formations
	 *  for the indicated side
	 */
	private ArrayList2<KeyBump> getFormations(DirID side, ScenarioKey<PlaybookInfo> key, ArrayList2<KeyBump> l)
	{
		key.getPartialSignature(side, l);
		l.removeIf(
			new Predicate2<KeyBump>()
			{
				@Override public boolean test(KeyBump o)
					{ return !o.isType(Formation.class); }
			});
		return l;
	}

	/**
	 * Reuses shared lists, so concurrent calls on one comparator interfere. Equality is checked
	 * both ways as set containment, so duplicates and order do not matter.
	 */
	public MatchType getMatchType(ScenarioKey<PlaybookInfo> i, ScenarioKey<PlaybookInfo> j)
	{
		MatchType rval;
		boolean equalSide, equalOp; 
		
		// Evaluate Formational Matches on the comparator's side
		keyBumpList1.clear(); keyBumpList2.clear();
		getFormations(this.getSide(), i, keyBumpList1);
		getFormations(this.getSide(), j, keyBumpList2);
		equalSide = keyBumpList1.containsAll(keyBumpList2);
		equalSide &= keyBumpList2.containsAll(keyBumpList1);
		
		// Evaluate Formational Matches on the opposite side
		keyBumpList1.clear(); keyBumpList2.clear();
		getFormations(this.getSide().getOpposite(), i, keyBumpList1);
		getFormations(this.getSide().getOpposite(), j, keyBumpList2);
		equalOp = keyBumpList1.containsAll(keyBumpList2);
		equalOp &= keyBumpList2.containsAll(keyBumpList1);
		
		if(equalOp && equalSide){ rval=MatchType.BOTH_SIDE; }else
			if(equalOp && !equalSide){ rval=MatchType.OPPOSITE_SIDE_MATCH; }else
			if(!equalOp && equalSide){ rval=MatchType.SAME_SIDE_MATCH; }else
			{ rval=MatchType.NO_MATCH; }
		
		return rval;
	}
	
	/**
	 * Compares how well each key matches the reference key
	 * @return Returns a negative value when i ranks higher than j
	 */
	@Override
	public int compare(ScenarioKey<PlaybookInfo> i, ScenarioKey<PlaybookInfo> j)
	{
		return this.getMatchType(this.getReference(), i)
				.compareRank(this.getMatchType(this.getReference(), j));
	}

	/**
	 * Relies on the key list being sorted so its first entry is the best candidate.
	 */
	@Override
	public boolean containsMatch(){ 
		if(this.getKeysList().isEmpty()){ return false; }
		ScenarioKey<PlaybookInfo> m = this.getKeysList().get(0);
		return Utils.equals(this.getMatchType(this.getReference(), m), 
			MatchType.BOTH_SIDE); 
	}

	@Override
	public ScenarioKey<PlaybookInfo> getNonDirectionalMatch()
	{
		throw new UnsupportedOperationException();
	}
}
