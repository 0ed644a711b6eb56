package com.raltanix.motions;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.preSnap.Motion;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;

/**
 * The pre-snap motions of a scenario, run in waves: every motion of the lowest sequence number
 * first, then the next number, and so on.
 */
public class MotionSequence {

	private final ArrayList2<Motion> motions = new ArrayList2<Motion>();

	public void add(Motion motion) {
		motions.add(motion);
	}

	public void clear() {
		motions.clear();
	}

	public int numMotions() {
		return motions.size();
	}

	public void forEachMotion(Consumer2<Motion> action) {
		motions.forEach(action);
	}

	/**
	 * The side of the motions, taken from the first one; null when there are none.
	 */
	public DirID getSide() {
		return motions.isEmpty() ? null : motions.get(0).getSide();
	}

	/**
	 * The waves in order of sequence number; numbers no motion uses give no empty wave, and within
	 * a wave the motions keep the order they were added in.
	 */
	public ArrayList2<ArrayList2<Motion>> getSequence() {
		// Motions added with numbers 3, 1, 3 give two waves: [second] then [first, third].
		ArrayList2<ArrayList2<Motion>> waves = new ArrayList2<ArrayList2<Motion>>();
		ArrayList2<Integer> numbers = new ArrayList2<Integer>();
		for (Motion motion : motions) {
			// Insertion keeps numbers sorted, and waves parallel to it.
			int number = motion.getSequenceNumber();
			int i = 0;
			// i ends at the first stored number not below this one, which is the insertion point.
			while (i < numbers.size() && numbers.get(i) < number) {
				i++;
			}
			// A new number gets its wave at the same index, so waves stays parallel to numbers.
			if (i == numbers.size() || numbers.get(i) != number) {
				numbers.add(i, number);
				waves.add(i, new ArrayList2<Motion>());
			}
			waves.get(i).add(motion);
		}
		return waves;
	}

	/**
	 * getSequence with each motion replaced by the position its player has at run time.
	 */
	public ArrayList2<ArrayList2<Loc>> getLocArray() {
		ArrayList2<ArrayList2<Loc>> out = new ArrayList2<ArrayList2<Loc>>();
		for (ArrayList2<Motion> wave : getSequence()) {
			ArrayList2<Loc> locs = new ArrayList2<Loc>();
			for (Motion motion : wave) {
				// Positions are read at call time, not when the motion was added.
				locs.add(motion.getRuntimePosition());
			}
			out.add(locs);
		}
		return out;
	}
}
