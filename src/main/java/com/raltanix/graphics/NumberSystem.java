/*
 * Hands out numbers from a Type's generator, kept unique among the numbers currently held; a
 * removed or cleared number may be issued again.
 */
package com.raltanix.graphics;

import com.raltanix.bearing.Type;
import com.raltanix.sudoLambda.ArrayList2;

public class NumberSystem {
	ArrayList2<Integer> numbers;

	public NumberSystem() {
		numbers =  new ArrayList2<Integer>();
	}
	
	public int addNumber(Type type) {
		int number;
		// Retries until the generator yields an unused number, so it loops forever once every
		// value the generator can produce is taken.
		do {
			number = type.generateNumber();
		}while (numbers.contains(number));
		numbers.add(number);
		return number;
	}
	
	public void removeNumber(int number) {
		numbers.remove(Integer.valueOf(number));
	}
	public void clearNumbers() {
		numbers.clear();
	}
}
