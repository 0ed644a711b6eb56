/*
 * Pairs a user with a grade; equality and hashing use only the user, while sorting puts higher
 * grades first, e.g. 9.0 before 7.5.
 */
package com.raltanix.tutor;

public class UserGradeTuple implements Comparable<UserGradeTuple>{
	
	private final User user;
	private final Float grade;
	
	public UserGradeTuple(User user, Float grade ) {
		this.user = user;
		this.grade = grade;
	}
	
	public User getUser() {
		return user;
	}
	
	public Float getGrade() {
		return grade;
	}
	
	@Override
	public boolean equals(Object comparer) {
		if(comparer instanceof UserGradeTuple) {
			return this.user.equals(((UserGradeTuple)comparer).getUser());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return user.hashCode();
	}

	@Override
	public int compareTo(UserGradeTuple other) {
		// Multiplying by -1 reverses Float's ascending order.
		return getGrade().compareTo(other.getGrade())*-1;
	}
}
