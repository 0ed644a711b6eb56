/*
 * An ArrayList type that holds RealRepData entries.
 */
package com.raltanix.realRep;

import java.util.ArrayList;

public class RealRepList extends ArrayList<RealRepData> {
	private static final long serialVersionUID = -5991726460818087443L;
}
