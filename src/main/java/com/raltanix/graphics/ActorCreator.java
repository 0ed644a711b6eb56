package com.raltanix.graphics;

public class ActorCreator {
	public enum Font { Regular, Regular_Bold, Large_Bold, Small, Small_Bold, Large, Extra_Large_Bold }
}
