package com.raltanix.pilot;

import com.badlogic.gdx.ai.utils.random.TriangularFloatDistribution;

/**
 * The movement metrics used for a given kind of player.
 */
public enum PlayerAttributes {
	
	//        zerothresh, linSpeed, linAccel, angSPeed, AngAccel, Mass
	Skill	(.250f,	26.260f, 	2.312f, 	1.0247f, 	1.3449f, 	93.034836f),
	/**
	 * Heavier kinds are slower and accelerate less. Mass also sets how strongly one player blocks
	 * another in Pilot.
	 */
	MidSkill(.250f,	25.050f, 	2.121f, 	0.9989f, 	1.3112f, 	107.753296f),
	FastLine(.250f,	23.976f, 	2.0f, 		0.9489f, 	1.2455f,	130.41501f),
	SlowLine(.250f,	22.5270f, 	2.0f, 		0.8992f, 	1.1803f,	140.81363f);
	
	private float zeroThresh;
	private float maxLinSpd; 
	private float maxLinAcc;
	private float maxAngSpd;
	private float maxAngAcc;
	private float mass;
	
	private PlayerAttributes(float zeroThresh, float maxLinSpd, float maxLinAcc, float maxAngSpd, float maxAngAcc, float mass){
		this.zeroThresh 	= zeroThresh;
		this.maxLinSpd 		= maxLinSpd;
		this.maxLinAcc 		= maxLinAcc;
		this.maxAngSpd 		= maxAngSpd;
		this.maxAngAcc 		= maxAngAcc;
		this.mass			= mass;
	}
	
	public float getZeroThresh(){
		return this.zeroThresh;
	}
	
	/**
	 * 
	 * @param r coef value to adjust the top speed by (between -1 and 1)
	 * @return a triangular dist value
	 */
	public float getMaxLinearSpeed(float r){
		// The value is triangular around the base. Skill with r = 0.1 draws from 23.63 to 28.89,
		// most often near 26.26. Each call draws again, so callers should keep the result.
		TriangularFloatDistribution r1 = new TriangularFloatDistribution(this.maxLinSpd * (1 - r), this.maxLinSpd * (1 + r), this.maxLinSpd);
		return r1.nextFloat();
	}
	
	/**
	 * 
	 * @param r coef value to adjust the top lin accel by (between -1 and 1)
	 * @return a triangular dist value
	 */
	public float getMaxLinearAcceleration(float r){
		TriangularFloatDistribution r1 = new TriangularFloatDistribution(this.maxLinAcc * (1 - r), this.maxLinAcc * (1 + r), this.maxLinAcc);
		return r1.nextFloat();
	}
	
	public float getMaxAngularSpeed(float r){
		TriangularFloatDistribution r1 = new TriangularFloatDistribution(this.maxAngSpd * (1 - r), this.maxAngSpd * (1 + r), this.maxAngSpd);
		return r1.nextFloat();
	}
	
	public float getMaxAngularAcceleration(float r){
		TriangularFloatDistribution r1 = new TriangularFloatDistribution(this.maxAngAcc * (1 - r), this.maxAngAcc * (1 + r), this.maxAngAcc);
		return r1.nextFloat();
	}
	

	public float getMass(float r) {
		// Mass varies the same way, so two players of one kind can differ and block each other
		// unevenly.
		TriangularFloatDistribution r1 = new TriangularFloatDistribution(this.mass * (1 - r), this.mass * (1 + r), this.mass);
		return r1.nextFloat();
	}

}
