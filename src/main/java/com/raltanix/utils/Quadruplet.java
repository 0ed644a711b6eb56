/*
 * Mutable holder for four values of independent types; each has a getter and setter, and the
 * package-visible fields can also be written directly.
 */
package com.raltanix.utils;

public class Quadruplet<S1, S2, S3, S4> 
{
	public Quadruplet(S1 v1, S2 v2, S3 v3, S4 v4) {
		val1 = v1; val2 = v2; val3 = v3; val4 = v4;
	}

	S1 val1;
	S2 val2;
	S3 val3;
	S4 val4;
	
	public S1 getVal1() {
		return val1;
	}

	public void setVal1(S1 val1) {
		this.val1 = val1;
	}

	public S2 getVal2() {
		return val2;
	}

	public void setVal2(S2 val2) {
		this.val2 = val2;
	}

	public S3 getVal3() {
		return val3;
	}

	public void setVal3(S3 val3) {
		this.val3 = val3;
	}

	public S4 getVal4() {
		return val4;
	}

	public void setVal4(S4 val4) {
		this.val4 = val4;
	}
}
