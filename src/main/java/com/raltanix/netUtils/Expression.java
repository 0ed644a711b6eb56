/*
 * Comparison operators, each paired with its textual symbol; every constant here carries type 1.
 */
package com.raltanix.netUtils;

public enum Expression {
		EQUAL(1,"="),
		NOT_EQUAL(1,"<>"),
		LESS_THAN(1,"<"),
		LESS_THAN_EQUAL(1,"<="),
		GREATER_THAN(1,">"),
		GREATER_THAN_EQUAL(1,">=");
		
		public int type;
		public String string;
		
		Expression(int type, String string){
			this.type = type;
			this.string = string;
		}		
}
