/*
 * Wraps one Box2D World and its bodies so that every call into the physics engine happens while
 * holding one of two locks taken from FormationManager. Methods that change the world or a body
 * take writeLock, and methods that only read take readLock. Each lock is released in a finally
 * block. Bodies are created and handled through the inner BodyOperator, which shares the same two
 * locks and the same world reference as its enclosing WorldOperator. Before numeric arguments
 * reach a body, the isSafe helpers check that each one is finite. Setters quietly skip non-finite
 * input, while coordinate conversions throw.
 */
package com.raltanix.player;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactFilter;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.DestructionListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.Transform;
import com.badlogic.gdx.physics.box2d.World;
import com.raltanix.controller.FormationManager;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.sudoLambda.Array2;
import com.raltanix.utils.Utils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Holds exactly one World for its whole life. A BodyOperator can only be made through an instance
 * of this class, because BodyOperator is a non-static inner class that reads the enclosing
 * instance's world field.
 */
public class WorldOperator {

	/**
	 * These are static switches that turn on per-call tracing through DevLog. debugPlayer controls
	 * tracing in BodyOperator methods and debugWorld controls it in the world methods. Because
	 * they are static, flipping one affects every instance at once.
	 */
	private static boolean debugPlayer = false;
	private static boolean debugWorld = false;

	private static final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	/**
	 * Both locks are the static fields of FormationManager, not new locks. Any code elsewhere that
	 * locks those same objects therefore coordinates with every call made here, across all
	 * WorldOperator instances.
	 */
	public static final Lock readLock = FormationManager.readLock;
	public static final Lock writeLock = FormationManager.writeLock;


	/**
	 * The wrapped physics world. In this class it is only touched while readLock or writeLock is
	 * held, except in the constructor and setLockHolder.
	 */
	private final World world;

	/**
	 * Only stores the reference and takes no lock. The World must be fully built before it is
	 * handed in, and every later call goes through the locked methods.
	 */
	public WorldOperator(World world) {
		this.world = world;
	}

	/**
	 * Records a thread for lockHolder() to report. Only setLockHolder assigns it.
	 */
	private Thread lockHolder;

	/**
	 * Returns the name of the thread last stored by setLockHolder. Until a thread has been stored
	 * the field is null, so getName() throws NullPointerException.
	 */
	public String lockHolder() {
		return lockHolder.getName();
	}

	/**
	 * Stores the given thread as the holder and hands back the wrapped world typed as Object. No
	 * lock is taken around the assignment.
	 */
	private Object setLockHolder(Thread t) {
		lockHolder = t;
		return world;
	}

	/**
	 * Shows the pattern every method below repeats. lock() is called before the try, so the
	 * finally only unlocks a lock that was actually acquired. The guarded work runs inside, so an
	 * exception from Box2D still releases the lock.
	 */
	public void setDestructionListener(DestructionListener listener) {
		writeLock.lock();
		try {
			// The anonymous Object subclass exists only to ask reflection for its enclosing
			// method, which yields the caller's own method name, such as "setDestructionListener",
			// for the log line. It is only built when the debug flag is on.
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			world.setDestructionListener(listener);
		} finally {
			writeLock.unlock();
		}
	}

	public void setContactFilter(ContactFilter filter) {
		writeLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			world.setContactFilter(filter);
		} finally {
			writeLock.unlock();
		}
	}

	public void setContactListener(ContactListener listener) {
		writeLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			world.setContactListener(listener);
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Takes writeLock and then constructs a BodyOperator, whose constructor takes writeLock again
	 * on the same thread. The lock must therefore allow the holding thread to re-acquire it, or
	 * this call would block on itself.
	 */
	public BodyOperator createBody(BodyDef def) {
		writeLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			// The new body is created inside the BodyOperator constructor through
			// world.createBody. The caller receives the wrapper, never the raw Body.
			return new BodyOperator(def);
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Reaches into the inner class's private body field, which Java permits from the enclosing
	 * class. The BodyOperator passed in keeps its reference to that Body after this returns.
	 */
	public void destroyBody(BodyOperator bodyOperator) {
		writeLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			world.destroyBody(bodyOperator.body);
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Unlike its neighbours, this method has no debug trace. It returns the raw Joint, so later
	 * calls on that joint do not go through these locks.
	 */
	public Joint createJoint(JointDef def) {
		writeLock.lock();
		try {
			return world.createJoint(def);
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Takes the raw Joint returned by createJoint and removes it from the world under writeLock.
	 */
	public void destroyJoint(Joint joint) {
		writeLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			world.destroyJoint(joint);
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Holds writeLock for the whole physics step. Any other thread that wants readLock or
	 * writeLock through this class waits until the step returns, so it never sees bodies halfway
	 * through an update.
	 */
	public void step(float timeStep, int velocityIterations, int positionIterations) {
		writeLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			world.step(timeStep, velocityIterations, positionIterations);
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Clears accumulated forces under writeLock. This matters when setAutoClearForces(false) has
	 * been used and forces applied through BodyOperator would otherwise carry over into the next
	 * step.
	 */
	public void clearForces() {
		writeLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			world.clearForces();
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * The solver settings in this and the next setter are changed under writeLock, so they cannot
	 * switch while step() is running.
	 */
	public void setWarmStarting(boolean flag) {
		writeLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			world.setWarmStarting(flag);
		} finally {
			writeLock.unlock();
		}
	}

	public void setContinuousPhysics(boolean flag) {
		writeLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			world.setContinuousPhysics(flag);
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * This and the count getters below only read the world, so they take readLock. Several readers
	 * can hold it together if the shared lock allows shared reads.
	 */
	public int getProxyCount() {
		readLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			return world.getProxyCount();
		} finally {
			readLock.unlock();
		}
	}

	public int getBodyCount() {
		readLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			return world.getBodyCount();
		} finally {
			readLock.unlock();
		}
	}

	public int getFixtureCount() {
		readLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			return world.getFixtureCount();
		} finally {
			readLock.unlock();
		}
	}

	public int getJointCount() {
		readLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			return world.getJointCount();
		} finally {
			readLock.unlock();
		}
	}

	public int getContactCount() {
		readLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			return world.getContactCount();
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * Gravity is replaced under writeLock, so a step that is already running finishes with the old
	 * value.
	 */
	public void setGravity(Vector2 gravity) {
		writeLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			world.setGravity(gravity);
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Returns whatever Vector2 the World hands back. The lock covers only this call, not later use
	 * of the returned vector.
	 */
	public Vector2 getGravity() {
		readLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			return world.getGravity();
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * Reports the physics world's own locked flag, which is separate from the state of readLock or
	 * writeLock held here.
	 */
	public boolean isLocked() {
		readLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			return world.isLocked();
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * The flag set here decides whether clearForces() must be called by hand after each step.
	 */
	public void setAutoClearForces(boolean flag) {
		writeLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			world.setAutoClearForces(flag);
		} finally {
			writeLock.unlock();
		}
	}

	public boolean getAutoClearForces() {
		readLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			return world.getAutoClearForces();
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * The World invokes the callback on this thread while readLock is still held. If the callback
	 * calls one of this class's writeLock methods, it asks for writeLock while this thread still
	 * holds readLock.
	 */
	public void QueryAABB(QueryCallback callback, float lowerX, float lowerY, float upperX, float upperY) {
		readLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			world.QueryAABB(callback, lowerX, lowerY, upperX, upperY);
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * The Array2 is built from the world's contact list while readLock is held. Reading the
	 * Contact objects after this returns is outside the lock.
	 */
	public Array2<Contact> getContactList() {
		readLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			return new Array2<Contact>(world.getContactList());
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * Fills the caller-supplied array rather than returning a new one. The same array can be
	 * reused across frames, and it is only written while readLock is held.
	 */
	public void getBodies(Array2<Body> bodies) {
		readLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			world.getBodies(bodies);
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * Disposes the native world under writeLock. The World and every BodyOperator created from it
	 * still hold references afterwards.
	 */
	public void dispose() {
		writeLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			world.dispose();
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Delegates to World.equals with the argument exactly as given and does not unwrap a
	 * WorldOperator. This differs from BodyOperator.equals, which does unwrap. This method takes
	 * writeLock rather than readLock.
	 */
	public boolean equals(Object other) {
		writeLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			return world.equals(other);
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Like getBodies, this and getJoints fill the caller's array under readLock.
	 */
	public void getFixtures(Array2<Fixture> fixtures) {
		readLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			world.getFixtures(fixtures);
		} finally {
			readLock.unlock();
		}
	}

	public void getJoints(Array2<Joint> joints) {
		readLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			world.getJoints(joints);
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * Uses the wrapped World's hash, which pairs it with equals delegating to the same object.
	 */
	public int hashCode() {
		readLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			return world.hashCode();
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * As with QueryAABB, the callback runs synchronously under readLock. This overload and the
	 * float one below only differ in how the two end points are passed.
	 */
	public void rayCast(RayCastCallback callback, Vector2 point1, Vector2 point2) {
		readLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			world.rayCast(callback, point1, point2);
		} finally {
			readLock.unlock();
		}
	}

	public void rayCast(RayCastCallback callback, float point1X, float point1Y, float point2X, float point2Y) {
		readLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			world.rayCast(callback, point1X, point1Y, point2X, point2Y);
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * Even the string form is read under readLock, so it cannot interleave with a step.
	 */
	public String toString() {
		readLock.lock();
		try {
			if (debugWorld)
				DevLog.logValue(
						Thread.currentThread().getName() + " Exicuting -> " + new Object() {
						}.getClass().getEnclosingMethod().getName());
			return world.toString();
		} finally {
			readLock.unlock();
		}
	}

	// ############## begin bodyOperator ########################
	public class BodyOperator {

		/**
		 * The single Box2D body this wrapper owns. It is final and set once in the constructor,
		 * and it is also read directly by WorldOperator.destroyBody.
		 */
		private final Body body;

		/**
		 * Creates the body in the enclosing instance's world under writeLock. The tracing uses
		 * getEnclosingConstructor because an anonymous class inside a constructor has no enclosing
		 * method.
		 */
		public BodyOperator(BodyDef bd) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingConstructor().getName());
				body = world.createBody(bd);
			} finally {
				writeLock.unlock();
			}
		}

		/**
		 * Fixture creation changes the body's mass and contacts, so it needs writeLock. The
		 * returned Fixture is the raw object.
		 */
		public Fixture createFixture(FixtureDef def) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.createFixture(def);
			} finally {
				writeLock.unlock();
			}
		}

		/**
		 * Same as the FixtureDef overload, but takes a shape and density instead. The density is
		 * passed through without the finiteness check the setters use.
		 */
		public Fixture createFixture(Shape shape, float density) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.createFixture(shape, density);
			} finally {
				writeLock.unlock();
			}
		}

		public void destroyFixture(Fixture fixture) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				body.destroyFixture(fixture);
			} finally {
				writeLock.unlock();
			}
		}

		/**
		 * When either check fails the body is left untouched and no exception is raised. For
		 * example, a position of (NaN, 0) makes this a silent no-op.
		 */
		public void setTransform(Vector2 position, float angle) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				// isSafe(angle) resolves to the single-float overload rather than the varargs one,
				// because a fixed-arity match is preferred.
				if (isSafe(position) && isSafe(angle))
					body.setTransform(position, angle);
			} finally {
				writeLock.unlock();
			}
		}

		/**
		 * The read getters from here on take readLock and pass back whatever object the Body
		 * returns. The lock does not protect later use of the returned Transform or Vector2.
		 */
		public Transform getTransform() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.getTransform();
			} finally {
				readLock.unlock();
			}
		}

		public Vector2 getPosition() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.getPosition();
			} finally {
				readLock.unlock();
			}
		}

		public float getAngle() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.getAngle();
			} finally {
				readLock.unlock();
			}
		}

		public Vector2 getLocalCenter() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.getLocalCenter();
			} finally {
				readLock.unlock();
			}
		}

		public Vector2 getLinearVelocity() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.getLinearVelocity();
			} finally {
				readLock.unlock();
			}
		}

		public float getAngularVelocity() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.getAngularVelocity();
			} finally {
				readLock.unlock();
			}
		}

		/**
		 * Forces reach Box2D only when both vectors pass isSafe, so a non-finite value never
		 * enters the solver through this wrapper. A rejected call just returns.
		 */
		public void applyForce(Vector2 force, Vector2 point, boolean wake) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				if (isSafe(force) && isSafe(point))
					body.applyForce(force, point, wake);
			} finally {
				writeLock.unlock();
			}
		}

		public void applyForce(float forceX, float forceY, float pointX, float pointY, boolean wake) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				// All four components must be finite. For example, forceX=5, forceY=Infinity,
				// pointX=0, pointY=0 fails on forceY, and nothing is applied.
				if (isSafe(forceX) && isSafe(forceY) && isSafe(pointX) && isSafe(pointY))
					body.applyForce(forceX, forceY, pointX, pointY, wake);
			} finally {
				writeLock.unlock();
			}
		}

		/**
		 * Same rule as applyForce, applied to the single force vector at the centre of mass.
		 */
		public void applyForceToCenter(Vector2 force, boolean wake) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				if (isSafe(force))
					body.applyForceToCenter(force, wake);
			} finally {
				writeLock.unlock();
			}
		}

		public void applyForceToCenter(float forceX, float forceY, boolean wake) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				if (isSafe(forceX) && isSafe(forceY))
					body.applyForceToCenter(forceX, forceY, wake);
			} finally {
				writeLock.unlock();
			}
		}

		/**
		 * A non-finite torque is dropped silently rather than reported.
		 */
		public void applyTorque(float torque, boolean wake) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				if (isSafe(torque))
					body.applyTorque(torque, wake);
			} finally {
				writeLock.unlock();
			}
		}

		/**
		 * Impulses follow the same silent-skip rule as forces. Only a finite impulse and point
		 * reach the body.
		 */
		public void applyLinearImpulse(Vector2 impulse, Vector2 point, boolean wake) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				if (isSafe(impulse) && isSafe(point))
					body.applyLinearImpulse(impulse, point, wake);
			} finally {
				writeLock.unlock();
			}
		}

		public void applyLinearImpulse(float impulseX, float impulseY, float pointX, float pointY, boolean wake) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				if (isSafe(impulseX) && isSafe(impulseY) && isSafe(pointX) && isSafe(pointY))
					body.applyLinearImpulse(impulseX, impulseY, pointX, pointY, wake);
			} finally {
				writeLock.unlock();
			}
		}

		/**
		 * A rejected angular impulse leaves the angular velocity unchanged.
		 */
		public void applyAngularImpulse(float impulse, boolean wake) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				if (isSafe(impulse))
					body.applyAngularImpulse(impulse, wake);
			} finally {
				writeLock.unlock();
			}
		}

		/**
		 * Compares the underlying bodies, so two wrappers around the same Body are equal. A
		 * wrapper also equals the raw Body itself, because any non-BodyOperator argument is passed
		 * to body.equals unchanged.
		 */
		public boolean equals(Object other) {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				// If other is a BodyOperator, its body is compared. Otherwise other is passed as
				// is, so null or unrelated objects go straight to Body.equals.
				return body.equals(other instanceof BodyOperator ? ((BodyOperator) other).body : other);
			} finally {
				readLock.unlock();
			}
		}

		/**
		 * Uses the varargs isSafe. For example, isSafe(1f, NaN, 0f) returns false at the second
		 * element, and the transform is not set.
		 */
		public void setTransform(float x, float y, float angle) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				if (isSafe(x, y, angle))
					body.setTransform(x, y, angle);
			} finally {
				writeLock.unlock();
			}
		}

		public Vector2 getWorldCenter() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.getWorldCenter();
			} finally {
				readLock.unlock();
			}
		}

		/**
		 * Velocity setters share the silent-skip rule. A non-finite velocity leaves the previous
		 * one in place.
		 */
		public void setLinearVelocity(Vector2 velocity) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				if (isSafe(velocity))
					body.setLinearVelocity(velocity);
			} finally {
				writeLock.unlock();
			}
		}

		public void setLinearVelocity(float velocityX, float velocityY) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				if (isSafe(velocityX, velocityY))
					body.setLinearVelocity(velocityX, velocityY);
			} finally {
				writeLock.unlock();
			}
		}

		/**
		 * Angular velocity follows the same finiteness check as the linear setters.
		 */
		public void setAngularVelocity(float omega) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				if (isSafe(omega))
					body.setAngularVelocity(omega);
			} finally {
				writeLock.unlock();
			}
		}

		public float getMass() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.getMass();
			} finally {
				readLock.unlock();
			}
		}

		public float getInertia() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.getInertia();
			} finally {
				readLock.unlock();
			}
		}

		public MassData getMassData() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.getMassData();
			} finally {
				readLock.unlock();
			}
		}

		/**
		 * MassData is passed through without a finiteness check, unlike the numeric setters.
		 */
		public void setMassData(MassData data) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				body.setMassData(data);
			} finally {
				writeLock.unlock();
			}
		}

		/**
		 * Lets Box2D recompute mass from the fixtures under writeLock. This undoes values set
		 * through setMassData.
		 */
		public void resetMassData() {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				body.resetMassData();
			} finally {
				writeLock.unlock();
			}
		}

		/**
		 * The conversion methods throw instead of skipping, because they must return a vector. The
		 * finally block still releases readLock when the exception leaves the method.
		 */
		public Vector2 getWorldPoint(Vector2 localPoint) {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				if (isSafe(localPoint))
					return body.getWorldPoint(localPoint);
				else
					throw new RuntimeException("Unsafe value");
			} finally {
				readLock.unlock();
			}
		}

		/**
		 * Same rule as getWorldPoint, applied to a direction vector instead of a point.
		 */
		public Vector2 getWorldVector(Vector2 localVector) {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				if (isSafe(localVector))
					return body.getWorldVector(localVector);
				else
					throw new RuntimeException("Unsafe value");
			} finally {
				readLock.unlock();
			}
		}

		/**
		 * This and getLocalVector run the opposite conversion, from world space to body space,
		 * with the same check-then-throw rule.
		 */
		public Vector2 getLocalPoint(Vector2 worldPoint) {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				if (isSafe(worldPoint))
					return body.getLocalPoint(worldPoint);
				else
					throw new RuntimeException("Unsafe value");
			} finally {
				readLock.unlock();
			}
		}

		public Vector2 getLocalVector(Vector2 worldVector) {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				if (isSafe(worldVector))
					return body.getLocalVector(worldVector);
				else
					throw new RuntimeException("Unsafe value");
			} finally {
				readLock.unlock();
			}
		}

		/**
		 * The point must be finite or a RuntimeException with the message "Unsafe value" is
		 * thrown. Otherwise Box2D's velocity at that world point is returned.
		 */
		public Vector2 getLinearVelocityFromWorldPoint(Vector2 worldPoint) {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				if (isSafe(worldPoint))
					return body.getLinearVelocityFromWorldPoint(worldPoint);
				else
					throw new RuntimeException("Unsafe value");
			} finally {
				readLock.unlock();
			}
		}

		/**
		 * Same as the world-point variant, but the point is given in body-local coordinates.
		 */
		public Vector2 getLinearVelocityFromLocalPoint(Vector2 localPoint) {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				if (isSafe(localPoint))
					return body.getLinearVelocityFromLocalPoint(localPoint);
				else
					throw new RuntimeException("Unsafe value");
			} finally {
				readLock.unlock();
			}
		}

		public float getLinearDamping() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.getLinearDamping();
			} finally {
				readLock.unlock();
			}
		}

		/**
		 * Damping setters only forward finite values. A NaN damping is ignored without notice.
		 */
		public void setLinearDamping(float damping) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				if (isSafe(damping))
					body.setLinearDamping(damping);
			} finally {
				writeLock.unlock();
			}
		}

		public float getAngularDamping() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.getAngularDamping();
			} finally {
				readLock.unlock();
			}
		}

		public void setAngularDamping(float damping) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				if (isSafe(damping))
					body.setAngularDamping(damping);
			} finally {
				writeLock.unlock();
			}
		}

		/**
		 * Changing the body type alters how step() treats the body, so it needs writeLock. The
		 * type is not checked.
		 */
		public void setType(BodyDef.BodyType type) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				body.setType(type);
			} finally {
				writeLock.unlock();
			}
		}

		public BodyDef.BodyType getType() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.getType();
			} finally {
				readLock.unlock();
			}
		}

		/**
		 * This and the flag setters below pass their boolean through unchecked, since a boolean
		 * cannot be non-finite.
		 */
		public void setBullet(boolean flag) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				body.setBullet(flag);
			} finally {
				writeLock.unlock();
			}
		}

		public boolean isBullet() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.isBullet();
			} finally {
				readLock.unlock();
			}
		}

		public void setSleepingAllowed(boolean flag) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				body.setSleepingAllowed(flag);
			} finally {
				writeLock.unlock();
			}
		}

		public boolean isSleepingAllowed() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.isSleepingAllowed();
			} finally {
				readLock.unlock();
			}
		}

		public void setAwake(boolean flag) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				body.setAwake(flag);
			} finally {
				writeLock.unlock();
			}
		}

		public boolean isAwake() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.isAwake();
			} finally {
				readLock.unlock();
			}
		}

		/**
		 * Activating or deactivating a body changes its presence in the world's contacts, so it
		 * takes writeLock like the other mutators.
		 */
		public void setActive(boolean flag) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				body.setActive(flag);
			} finally {
				writeLock.unlock();
			}
		}

		public boolean isActive() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.isActive();
			} finally {
				readLock.unlock();
			}
		}

		public void setFixedRotation(boolean flag) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				body.setFixedRotation(flag);
			} finally {
				writeLock.unlock();
			}
		}

		public boolean isFixedRotation() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.isFixedRotation();
			} finally {
				readLock.unlock();
			}
		}

		/**
		 * Appends the body's fixtures to the caller's array rather than clearing it first. Passing
		 * an array that already holds two fixtures leaves those two in place, followed by this
		 * body's fixtures.
		 */
		public Array2<Fixture> getFixtureList(Array2<Fixture> in) {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				in.addAll(body.getFixtureList());
			} finally {
				readLock.unlock();
			}

			// The array is returned after readLock has been released. Only the addAll step was
			// guarded.
			return in;
		}

		/**
		 * Builds the Array2 from the body's joint edges under readLock. Reading the edges later
		 * happens outside the lock.
		 */
		public Array2<JointEdge> getJointList() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return new Array2<JointEdge>(body.getJointList());
			} finally {
				readLock.unlock();
			}
		}

		public float getGravityScale() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.getGravityScale();
			} finally {
				readLock.unlock();
			}
		}

		/**
		 * A scale is forwarded only if it is finite, the same rule as the other float setters.
		 */
		public void setGravityScale(float scale) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				if (isSafe(scale))
					body.setGravityScale(scale);
			} finally {
				writeLock.unlock();
			}
		}

		/**
		 * Returns the raw World. Calls made on it directly do not go through readLock or
		 * writeLock.
		 */
		public World getWorld() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.getWorld();
			} finally {
				readLock.unlock();
			}
		}

		public Object getUserData() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.getUserData();
			} finally {
				readLock.unlock();
			}
		}

		/**
		 * Delegates to the Body's hash, which agrees with equals comparing the wrapped bodies.
		 */
		public int hashCode() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.hashCode();
			} finally {
				readLock.unlock();
			}
		}

		/**
		 * User data is replaced under writeLock. Any object, including null, is passed through.
		 */
		public void setUserData(Object userData) {
			writeLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				body.setUserData(userData);
			} finally {
				writeLock.unlock();
			}
		}

		public String toString() {
			readLock.lock();
			try {
				if (debugPlayer)
					DevLog.logValue(Thread.currentThread().getName() + " Exicuting -> " + new Object() {
					}.getClass().getEnclosingMethod().getName());
				return body.toString();
			} finally {
				readLock.unlock();
			}
		}
	}

	/**
	 * Returns true only if every argument passes the single-float check. It stops at the first
	 * failure, and with no arguments it returns true.
	 */
	private boolean isSafe(float... ins) {
		for (float in : ins)
			if (!isSafe(in))
				return false;
		return true;
	}

	/**
	 * Whether a value counts as finite is decided entirely by Utils.isFinite. The if/else just
	 * forwards that result.
	 */
	private boolean isSafe(float in) {

		if (Utils.isFinite(in)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks both components through the float overload. A null vector fails with
	 * NullPointerException on the field read rather than returning false.
	 */
	private boolean isSafe(Vector2 in) {

		return isSafe(in.x) && isSafe(in.y);
	}

}
