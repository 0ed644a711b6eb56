/*
 * An unchecked IllegalArgumentException subtype whose constructors pass a message, a cause, both
 * or neither to the parent.
 */
package com.raltanix.schematic;

public class InvalidKeyBumpExecption extends IllegalArgumentException
{
	private static final long serialVersionUID = 1436785075543650563L;

	public InvalidKeyBumpExecption() {
		super();
	}

	public InvalidKeyBumpExecption(String s, Throwable e) {
		super(s, e);
	}

	public InvalidKeyBumpExecption(String s) {
		super(s);
	}

	public InvalidKeyBumpExecption(Throwable e) {
		super(e);
	}

}
