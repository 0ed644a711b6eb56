package com.raltanix.path;

import com.badlogic.gdx.ai.steer.utils.paths.LinePath;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.Loc;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Manager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.Array2;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.logging.Level;

/**
 * Represents the path an object will take.<br/>
 * Invoke {@link #smoothPath(int)} to smooth out the path.<br/><br/>
 * 
 */
public class Path implements com.badlogic.gdx.ai.steer.utils.Path<Vector2, LinePath.LinePathParam>, Serializable
{
	/**
	 * A second, public, mutable version value sits next to this one and plays no part in
	 * serialization.
	 */
	private static final long serialVersionUID = 1L;
	public static long serialVersionUID_Public = 1L;
	
	private boolean reCalcLinePath = false;
	private Loc referencePos;
	private ArrayList2<PlayerPoint> pntPath = new ArrayList2<>();
	private ArrayList2<PlayerPoint> ref;
	private transient ArrayList2<PlayerPoint> temp_PointPath = new ArrayList2<>();
	private ArrayList2<PlayerPoint> tempPointPath = new ArrayList2<>(); //a temp path reused when constructing the pntPath
	private ArrayList2<Line> linePath;
	private transient PlayerPoint tempLocation = new PlayerPoint();
	private int smoothed;




	private transient com.badlogic.gdx.ai.steer.utils.paths.LinePath<Vector2> linePath_GDX; //use existing implementation of linePath from gdx

	private transient long pointPathUpdateTime;

	public Path()
	{
	}

	/**
	 * Creates a path object, initializes a temp object, and creates the line list to be used by invoking {@link #toLines()}.
	 * @param pntPath
	 * @throws NullPointerException
	 * @throws DoesNotExistException
	 * @throws YardOutOfBoundsException
	 * @throws AlignmentDNEException
	 * @throws PlayerOutOfBoundsException
	 */
	public Path(ArrayList2<PlayerPoint> pntPath) throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, PlayerOutOfBoundsException
	{
		// Order matters: lines come from pntPath, are smoothed once, then stored relative to the
		// reference position, and the gdx path is built last from those relative points.
		this();
		// Defaults the reference to the ball, so the stored path moves with it.
		this.referencePos = Loc.Ball;
		this.pntPath = pntPath;
		temp_PointPath = new ArrayList2<PlayerPoint>();
		toLines(); //creates line list
		smoothPath(1); //makes PlayerPoints from the "Stair Case" path smooth
		createRefList(linePath); //Converts line list into PlayerPoint List
		createLinePath();
	}
	
	/**

	 * @param pntPath
	 * @param referencePos refers the path through the use {@link com.raltanix.bearing.Loc#getLocation(PlayerPoint)} to a constantly moving player
	 * @throws NullPointerException
	 * @throws DoesNotExistException
	 * @throws YardOutOfBoundsException
	 * @throws AlignmentDNEException
	 * @throws PlayerOutOfBoundsException
	 */
	public Path(ArrayList2<PlayerPoint> pntPath, Loc referencePos) throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, PlayerOutOfBoundsException
	{
		this();
		this.referencePos = referencePos;
		this.pntPath = pntPath;
		temp_PointPath = new ArrayList2<PlayerPoint>();
		toLines();
		smoothPath(1);
		createRefList(linePath);
		createLinePath();
	}

	/**
	 * Smooth out the path.<br/>
	 * @param units number of smoothing passes
	 * @return
	 */
	public  ArrayList2<Line> smoothPath(int units)
	{
		smoothed = units;
		for(int i = 0; i < units; ++i)
		{
			linePath = LineSmoother.smoothLine(linePath);
		}

		return linePath;
	}

	public ArrayList2<Line> getLinePath()
	{
		return linePath;
	}

	public <T extends Collection<PlayerPoint>> T getPntPath(T path)
	{
		return genPntPath(path);
	}

	/**
	 * Scales coordinates in place per axis and truncates them to ints.
	 */
	public ArrayList2<Line> resize(float xScale, float yScale)
	{
		
		for(final Line l : this.linePath)
		{
			l.p1.x = (int)(l.p1.getX() * xScale);
			l.p1.y = (int)(l.p1.getY() * yScale);
			l.p2.x = (int)(l.p2.getX() * xScale);
			l.p2.y = (int)(l.p2.getY() * yScale);
		}
		
		return this.linePath;
	}

	/**
	 * Creates the line list from the point path
	 */
	private void toLines()
	{
		linePath = new ArrayList2<Line>();

		for (int i = 0; i < pntPath.size() - 1; ++i)
		{
			linePath.add(new Line((int) pntPath.get(i).getX(), (int) pntPath.get(i).getY(), (int) pntPath.get(i + 1).getX(),
					(int) pntPath.get(i + 1).getY()));
		}

		// A single point, as when the start is the goal, gives one zero-length line at it.
		if (pntPath.size() == 1)
		{
			linePath.add(new Line((int) pntPath.get(0).getX(), (int) pntPath.get(0).getY(), (int) pntPath.get(0).getX(),
					(int) pntPath.get(0).getY()));
		}
	}

	/**
	 * Replaces the start of the path, re-smooths it and rebuilds the reference list
	 * 
	 * @param p
	 * @throws NullPointerException
	 * @throws DoesNotExistException
	 * @throws YardOutOfBoundsException
	 * @throws AlignmentDNEException
	 * @throws PlayerOutOfBoundsException
	 */
	public void setStart(PlayerPoint p) throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, PlayerOutOfBoundsException
	{
		// Swaps the first line for one starting at a copy of p and ending where the old first line
		// ended.
		Line newLine1 = new Line(new PlayerPoint(p), linePath.remove(0).p2);
		linePath.add(0,  newLine1);
		smoothPath(1);
		createRefList(linePath);
	}

	/**
	 * Appends an end point to the path, re-smooths it and rebuilds the reference list
	 * 
	 * @param p
	 * @throws NullPointerException
	 * @throws DoesNotExistException
	 * @throws YardOutOfBoundsException
	 * @throws AlignmentDNEException
	 * @throws PlayerOutOfBoundsException
	 */
	public void setEnd(PlayerPoint p) throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, PlayerOutOfBoundsException
	{
		// Adds a zero-length line at p, so p becomes the last vertex of the path.
		Line newLine2 = new Line(new PlayerPoint(p), new PlayerPoint(p));
		linePath.add(newLine2);
		smoothPath(1);
		createRefList(linePath);
	}

	/**
	 * Throws if called on an object built by the no-argument constructor, because ref is then
	 * unset.
	 */
	public boolean isEmpty()
	{
		return ref.isEmpty();
	}

	public PlayerPoint getStart(PlayerPoint p) throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, PlayerOutOfBoundsException
	{
		tempPointPath.clear();
		p.set(genPntPath(tempPointPath).get(0));
		return p;
	}

	public PlayerPoint getEnd(PlayerPoint p) throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, PlayerOutOfBoundsException
	{
		tempPointPath.clear();
		ArrayList2<PlayerPoint> tempPntPath = genPntPath(tempPointPath);
		p.set(tempPntPath.get(tempPntPath.size() - 1));
		return p;
	}

	public void setRefLoc(Loc refLoc)
	{
		this.referencePos = refLoc;
	}

	public Loc getRefLoc()
	{
		return referencePos;
	}
	
	public float getRefX()
	{
		return getRefLoc().getLocation(tempLocation).x;
	}
	
	public float getRefY()
	{
		return getRefLoc().getLocation(tempLocation).y;
	}
	
	/**
	 * When created, the line list is converted into a list of PlayerPoints relative to referencePos
	 * @param linePath
	 * @throws NullPointerException
	 * @throws DoesNotExistException
	 * @throws YardOutOfBoundsException
	 * @throws AlignmentDNEException
	 * @throws PlayerOutOfBoundsException
	 */
	private void createRefList(ArrayList2<Line> linePath) throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, PlayerOutOfBoundsException {
		// Stores each vertex as an offset from the reference position at the moment of the call;
		// lines give their start points, then the last end point is added.
		ref = new ArrayList2<PlayerPoint>();
		temp_PointPath.clear();
		reCalcLinePath = true;
		for(Line l: linePath)
		{	
			PlayerPoint p = new PlayerPoint();
			p.setLocation((l.p1.getX() - (this.referencePos.getLocation(new PlayerPoint())).x), (l.p1.getY() - (this.referencePos.getLocation(new PlayerPoint())).y));
			ref.add(p);
		}
		PlayerPoint p = new PlayerPoint();
		p.setLocation(
				(linePath.get(linePath.size() - 1).p2.getX() - (this.referencePos.getLocation(new PlayerPoint())).x),
				(linePath.get(linePath.size() - 1).p2.getY() - (this.referencePos.getLocation(new PlayerPoint())).y));
		ref.add(p);
	}

	/**
	 * 
	 * @param <T> Whatever collection is passed in with ArrayList2<PlayerPoint> as base
	 * @param pathIn
	 * @return
	 * @throws NullPointerException
	 * @throws DoesNotExistException
	 * @throws YardOutOfBoundsException
	 * @throws AlignmentDNEException
	 * @throws PlayerOutOfBoundsException
	 */
	private <T extends Collection<PlayerPoint>> T genPntPath(T pathIn)
			throws NullPointerException, DoesNotExistException,
			YardOutOfBoundsException, AlignmentDNEException,
			PlayerOutOfBoundsException
	{
		// Rebuilds absolute points from the offsets when the update interval has passed or no
		// cache exists; otherwise hands out the cached point objects, which are shared.
		if(Manager.isTimeUpdate(pointPathUpdateTime) || this.temp_PointPath.isEmpty())
		{
			pointPathUpdateTime = System.currentTimeMillis();

			temp_PointPath.clear();
			reCalcLinePath = true;

			for (PlayerPoint iREF : ref)
			{
				PlayerPoint p = new PlayerPoint();
				p.setLocation(iREF.getX() + (this.referencePos.getLocation(new PlayerPoint())).x, iREF.getY() + (this.referencePos.getLocation(new PlayerPoint())).y);
				pathIn.add(p);
				temp_PointPath.add(p);
			}
		}

		else
		{
			pathIn.addAll(temp_PointPath);
		}
		
		return pathIn;
	}
	
	

	/**
	 * Creates the GDX path from the current point path
	 * @throws NullPointerException
	 * @throws DoesNotExistException
	 * @throws YardOutOfBoundsException
	 * @throws AlignmentDNEException
	 * @throws PlayerOutOfBoundsException
	 */
	private void createLinePath() throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, PlayerOutOfBoundsException
	{
		//create our GDX based linePath
		Array2<Vector2> vector2Path = new Array2<Vector2>(); //2D List for gdx functions
		tempPointPath.clear();
		getPntPath(tempPointPath).forEach(new Consumer2<PlayerPoint>()
		{
			@Override
			public void accept(PlayerPoint pp)
			{
				vector2Path.add(new Vector2(pp.x, pp.y));
			}
		});

		//now translate our vector2Path to a GDX LinePath
		linePath_GDX = new LinePath<Vector2>(vector2Path);
		reCalcLinePath = false;
	}
	/**
	 * Returns gdx linePath, creates LinePath if it has not already been created
	 *
	 * @return
	 */
	public LinePath<Vector2> getGDXLinePath()
	{

		// A non-short-circuit or; reCalcLinePath is set when the reference list or the point cache
		// is rebuilt, so the gdx path follows the path's changes and its reference's moves.
		if(linePath_GDX == null | reCalcLinePath)
		{
			try
			{
				createLinePath();
			} catch (NullPointerException | DoesNotExistException
					| YardOutOfBoundsException | AlignmentDNEException
					| PlayerOutOfBoundsException e)
			{
				// A failed build is only logged, so a null linePath_GDX can follow and throw in
				// the delegating calls.
				MentalRep.log(Level.SEVERE, "An exception was thrown", e);
			}
		}

		return this.linePath_GDX;
	}

	//methods delegated to the gdx LinePath, creating it first if needed

	@Override
	public LinePath.LinePathParam createParam() {

		if(linePath_GDX == null | reCalcLinePath)
		{
			try
			{
				createLinePath();
			} catch (NullPointerException | DoesNotExistException
					| YardOutOfBoundsException | AlignmentDNEException
					| PlayerOutOfBoundsException e)
			{
				MentalRep.log(Level.SEVERE, "An exception was thrown", e);
			}
		}
		return linePath_GDX.createParam();
	}

	@Override
	public boolean isOpen() {

		if(linePath_GDX == null | reCalcLinePath)
		{
			try
			{
				createLinePath();
			} catch (NullPointerException | DoesNotExistException
					| YardOutOfBoundsException | AlignmentDNEException
					| PlayerOutOfBoundsException e)
			{
				MentalRep.log(Level.SEVERE, "An exception was thrown", e);
			}
		}
		return linePath_GDX.isOpen();
	}

	@Override
	public float getLength() {
		if(linePath_GDX == null | reCalcLinePath)
		{
			try
			{
				createLinePath();
			} catch (NullPointerException | DoesNotExistException
					| YardOutOfBoundsException | AlignmentDNEException
					| PlayerOutOfBoundsException e)
			{
				MentalRep.log(Level.SEVERE, "An exception was thrown", e);
			}
		}
		return linePath_GDX.getLength();
	}

	@Override
	public Vector2 getStartPoint() {
		if(linePath_GDX == null | reCalcLinePath)
		{
			try
			{
				createLinePath();
			} catch (NullPointerException | DoesNotExistException
					| YardOutOfBoundsException | AlignmentDNEException
					| PlayerOutOfBoundsException e)
			{
				MentalRep.log(Level.SEVERE, "An exception was thrown", e);
			}
		}
		return linePath_GDX.getStartPoint();
	}

	@Override
	public Vector2 getEndPoint() {
		if(linePath_GDX == null | reCalcLinePath)
		{
			try
			{
				createLinePath();
			} catch (NullPointerException | DoesNotExistException
					| YardOutOfBoundsException | AlignmentDNEException
					| PlayerOutOfBoundsException e)
			{
				MentalRep.log(Level.SEVERE, "An exception was thrown", e);
			}
		}
		return linePath_GDX.getEndPoint();
	}

	@Override
	public float calculateDistance(Vector2 position, LinePath.LinePathParam parm) {

		if(linePath_GDX == null | reCalcLinePath)
		{
			try
			{
				createLinePath();
			} catch (NullPointerException | DoesNotExistException
					| YardOutOfBoundsException | AlignmentDNEException
					| PlayerOutOfBoundsException e)
			{
				MentalRep.log(Level.SEVERE, "An exception was thrown", e);
			}
		}
		return linePath_GDX.calculateDistance(position, parm);
	}

	@Override
	public void calculateTargetPosition(Vector2 out, LinePath.LinePathParam parm, float distance) {
		if(linePath_GDX == null | reCalcLinePath)
		{
			try
			{
				createLinePath();
			} catch (NullPointerException | DoesNotExistException
					| YardOutOfBoundsException | AlignmentDNEException
					| PlayerOutOfBoundsException e)
			{
				MentalRep.log(Level.SEVERE, "An exception was thrown", e);
			}
		}
		linePath_GDX.calculateTargetPosition(out, parm, distance);
	}

	/**
	 * Transient lists come back null after deserialization and are recreated; pntPath is also
	 * reset to empty.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException{
		stream.defaultReadObject();
		this.pntPath = new ArrayList2<>();
		this.temp_PointPath = new ArrayList2<>();
		this.tempPointPath = new ArrayList2<>();
		this.tempLocation = new PlayerPoint();
	}


}
