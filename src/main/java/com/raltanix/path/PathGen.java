package com.raltanix.path;

import com.badlogic.gdx.ai.pfa.DefaultGraphPath;
import com.badlogic.gdx.ai.pfa.indexed.IndexedAStarPathFinder;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.controller.FormationController;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Point2D;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.motions.MotionUtils;
import com.raltanix.player.ActivePlayer;
import com.raltanix.preSnap.Personnel;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.List;
import java.util.UUID;

/**
 * 
 * PathGen is used to generate and store path.</br>
 * This is the main class used to get a {@link Path}.
 *
 */
public abstract class PathGen
{
	/**
	 * The connection length that represent one card length on the map
	 */
	private int conLen;
	
	/**
	 * The end node where the path will end
	 */
	private Node endNode;
	
	/**
	 * The finder used to find a path
	 */
	private IndexedAStarPathFinder<Node> finder;
	
	/**
	 * Contains a graph of nodes that represent the map
	 */
	private PathGraph graph;
	
	/**
	 * The map height
	 */
	private int mapHeight;
	
	/**
	 * The map bounds is not allowed to go past them
	 */
	private Rectangle2D.Float mapBox;
	
	/**
	 * The super real position that will represent node <0,0> in the game
	 */
	private PlayerPoint origin;
	
	/**
	 * The heuristic used to help path find its way
	 */
	private PathHeuristic heuristic;
	
	/**
	 * The path that will be generated and returned
	 */
	private DefaultGraphPath<Node> path;
	
	/**
	 * The start node where the path will begin at
	 */
	private Node startNode;
	
	/**
	 * The map width
	 */
	private int mapWidth;
	
	private PlayerPoint tempPoint = new PlayerPoint();
	
	/**
	 * Will allow players to step on any other players at any point in time
	 */
	private boolean ignorePlayerObstruction = false;
	
	private List<ActivePlayer> obsticals = new ArrayList2<ActivePlayer>();
	private PlayerPoint obsticalsTempLocation = new PlayerPoint();
	
	/**
	 * Temporary list to prevent memory alocation at run time
	 */
	ArrayList2<Node> tempSurList = new ArrayList2<Node>();
	
	/**
	 * The free flow formation that has knowledge of all the players that can and cannot step on
	 */
	private FormationController fc;
	
	/**
	 * The location (without any fixed gps coordinates) to begin searching for a path
	 */
	private Loc start;
	
	private UUID parentPersonnel;
	
	/**
	 * An array of opposing players (taken as state forward) that will not be treated as
	 * obsticals and can be stepped on.</br>
	 * This is used when attempting to create paths next to opposing players that you do not
	 * intend on colliding with.
	 */
	private Loc[] excludeObsticals;
	
	public PathGen(UUID parentPersonnel, FormationController fc, Loc start)
	{
		this.fc = fc;
		this.start = start;
		this.parentPersonnel = parentPersonnel;
	}
	
	
	/**
	 * @param fc - the free flow formation that has knowledge of all the players that 
	 * can and cannot step on
	 * @param start - the location (without any fixed gps coordinates) to begin searching for a path
	 * @param excludeObsticals - an array of opposing players (taken as state forward) that 
	 * will not be treated as obsticals and can be stepped on.</br>
	 * This is used when attempting to create paths next to opposing players that you do not
	 * intend on colliding with.
	 */
	public PathGen(UUID parentPersonnel, FormationController fc, Loc start, Loc... excludeObsticals)
	{
		this.fc = fc;
		this.start = start;
		this.excludeObsticals = excludeObsticals;
		this.parentPersonnel = parentPersonnel;
	}
	
	
	public void initize() throws DoesNotExistException, YardOutOfBoundsException, TerminalLocationException, NullPointerException, AlignmentDNEException, PlayerOutOfBoundsException
	{
		try
		{
			this.graph = getGraph();
			this.path = new DefaultGraphPath<Node>();
			finder = new IndexedAStarPathFinder<Node>(graph);
			
			// Grid coordinates are the start player's real location snapped to the nearest node,
			// so start and end may be up to half a connection away from their real points.
			int[] start = PathHelper.getMapPos(Global.manager.postSnapMng.getPlayer(this.getRuntimeStartPositon()).getLocation(new PlayerPoint()), this.origin, this.conLen);
			int[] end = PathHelper.getMapPos(this.getEnd(new PlayerPoint()), this.origin, this.conLen);
			
			this.startNode = graph.getNode(start[0], start[1]);
			this.endNode = graph.getNode(end[0], end[1]);
			
			// Checked after the nodes are looked up so that an end point that is blocked, out of
			// bounds or outside the map box fails with TerminalLocationException instead of a null
			// end node.
			if(!this.isAllowed(this.getEnd(new PlayerPoint())))
				throw new TerminalLocationException("The End point is not an acceptable location");
			
			// Straight steps cost 1 and diagonal steps cost sqrt(2), giving octile distance on the
			// eight-way grid.
			heuristic = new PathHeuristic(startNode, 1, (float) (Math.sqrt(2)));
		}
		catch (TerminalLocationException ex)
		{
			throw ex;
		}
		catch(Exception ex)
		{
			// Any other failure is only logged, leaving fields possibly null; run() detects that
			// with its null check and reports NoPathException.
			MentalRep.log(ex);
		}
	}
	
	public void run() throws NoPathException
	{
		// Lazily initializes on the first run; if any of the four is still null afterwards the
		// path cannot be searched.
		if(Utils.equals(null, startNode, endNode, heuristic, path))
		{
			try
			{
				initize();
				if(Utils.equals(null, startNode, endNode, heuristic, path))
				{
					throw new NoPathException("There was a problem generating the path.");
				}
			}
			catch (DoesNotExistException | YardOutOfBoundsException | NullPointerException | AlignmentDNEException | PlayerOutOfBoundsException | TerminalLocationException ex)
			{
				throw new NoPathException("There was a problem generating the path.");
			}
		}
		
		try
		{
			// The same path object is reused, so a repeated run with an unchanged graph searches
			// from the same start and end again.
			if(!finder.searchNodePath(startNode, endNode, heuristic, path))
				throw new NoPathException("No path found.");
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			throw new NoPathException("No path found.");
		}
	}
	
	/**
	 * The start position of the path</br>
	 * This will not use your current location, for that you will
	 * need to use {@link}ActivePlayer#getLocation PlayerPoint()
	 * @return the start position of the path
	 */
	private Loc getRuntimeStartPositon()
	{
		return this.start.toRuntimePosition((Personnel) Global.load(this.parentPersonnel));
	}
	
	/**
	 * @return the path as a type {@link}Path
	 * @throws DoesNotExistException 
	 * @throws YardOutOfBoundsException 
	 * @throws NullPointerException 
	 * @throws AlignmentDNEException 
	 * @throws PlayerOutOfBoundsException 
	 */
	public Path getPath() throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, PlayerOutOfBoundsException
	{
		if(this.path == null)
			return null;
		
		ArrayList2<PlayerPoint> points = new ArrayList2<PlayerPoint>();
		// Nodes are converted back to real positions in search order, so the first point is the
		// snapped start.
		for(Node node : this.path)
		{
			points.add(PathHelper.getRealPos(node, origin, conLen));
		}
		
		return new Path(points);
	}
	
	/**
	 * Create and return the graph that contains the map
	 * @return the graph that contains the map
	 * @throws DoesNotExistException 
	 * @throws YardOutOfBoundsException 
	 * @throws NullPointerException 
	 * @throws AlignmentDNEException 
	 * @throws PlayerOutOfBoundsException 
	 */
	private PathGraph getGraph() throws DoesNotExistException, YardOutOfBoundsException, NullPointerException, AlignmentDNEException, PlayerOutOfBoundsException
	{
		// Mobile uses yard length times 1.5, otherwise foot length times 2.0; this is the minimum
		// grid spacing.
		float playerSize = 0;
		float indicator = 0;
		
		if(MentalRep.isMobile())
		{
			playerSize = Global.field.getYardLength();
			indicator = 1.5f;
		}
		else
		{
			playerSize = Global.field.getFootLength();
			indicator = 2.0f;
		}
		
		playerSize *= indicator;
		float con = playerSize;
		
		PlayerPoint start = Global.manager.postSnapMng.getPlayer(getRuntimeStartPositon()).getLocation(new PlayerPoint());
		
		//Rectangle
		Rectangle2D.Float bounds = BoundingBox.terminalBox(start, getEnd(new PlayerPoint()), con, fc, 5);
		this.mapBox = bounds;
		
		// playerSize and con are equal here, so longest is simply that spacing.
		float longest = Math.max(playerSize, con);
		
		bounds.getHeight();
		bounds.getWidth();
		
		float longestSide = 0;
		
		Point2D.Double mid = new Point2D.Double(start.getX(), getEnd(new PlayerPoint()).getY());
		
		// Same column: the longest side is the vertical distance; same row: the horizontal
		// distance; otherwise the longer leg of the right angle through mid.
		if(Math.floor(this.getRuntimeStartPositon().getLocation(new PlayerPoint()).getX()) == Math.floor(this.getEnd(new PlayerPoint()).getX()))
		{
			longestSide = Math.abs(this.getRuntimeStartPositon().getLocation(new PlayerPoint()).getY() - this.getEnd(new PlayerPoint()).getY());
		}
		else if(Math.floor(this.getRuntimeStartPositon().getLocation(new PlayerPoint()).getY()) == Math.floor(this.getEnd(new PlayerPoint()).getY()))
		{
			longestSide = Math.abs(this.getRuntimeStartPositon().getLocation(new PlayerPoint()).getX() - this.getEnd(new PlayerPoint()).getX());
		}
		else
		{
			PlayerPoint end = getEnd(new PlayerPoint());
			longestSide = (float) Math.max(mid.distance(start.x, start.y), mid.distance(end.x, end.y));
		}
		
		// Spacing is stretched so a whole number of steps fits the longest side, e.g. side 10 and
		// spacing 3 gives floor(10/3)=3 steps and conLen=(int)(10/3)=3. A side shorter than the
		// spacing keeps the base spacing.
		conLen = (int) (longestSide < longest ? longest : longestSide / (Math.floor(longestSide / longest)));
		float temp = Math.abs((start.getY() - bounds.getMaxY()) / conLen);
		int offsetY = (int) temp;
		
		mapHeight = Math.round(bounds.height / conLen);
		
		temp = Math.abs((start.getX() - bounds.getMinX()) / conLen);
		int offsetX = (int) temp;
		
		mapWidth = Math.round(bounds.width / conLen);
		
		// Origin is the top-left node; y decreases as grid y increases, matching PathHelper.
		origin = new PlayerPoint(start.getX() - offsetX * conLen, this.getRuntimeStartPositon().getLocation(new PlayerPoint()).getY() + offsetY * conLen);
		
		return createMap(mapWidth, mapHeight);
	}
	
	/**
	 * Create the whole graph by checking all locations. The graph when created does not know
	 * what neighbooring locations are possible. For that it will go through the whole graph
	 * and find all possible paths. This will all be stored into the graph. 
	 * 
	 * @param width - the graphs Max X
	 * @param height - the graphs Max Y
	 * @return the graph created
	 */
	public PathGraph createMap(int width, int height)
	{
		// Two passes: all nodes must exist before neighbours are linked, since getSurroundingNodes
		// looks them up.
		PathGraph graph = new PathGraph(width, height);
		
		for(int x = 0; x < width; x++)
		{
			for(int y = 0; y < height; y++)
			{
				// tempPoint is overwritten on each call, so its value is only valid until the next
				// getRealPos.
				if(isAllowed(PathHelper.getRealPos(x, y, this.origin, this.conLen, this.tempPoint)))
				{
					graph.addNode(x, y);
				}
			}
		}
		
		for(int x = 0; x < width; x++)
		{
			for(int y = 0; y < height; y++)
			{
				tempSurList.clear();
				// Blocked cells have no node, so their neighbour lookups return null and are
				// skipped below; cells without a node also return an empty list.
				tempSurList = graph.getSurroundingNodes(x, y, tempSurList);
				
				Node node = graph.getNode(x, y);
				for(Node surNode : tempSurList)
				{
					if(Utils.nonNull(surNode))
					{
						node.addConnectedNode(surNode);
					}
				}
			}
		}
		
		return graph;
	}
	
	/**
	 * Stores the location where the path ends in the given point
	 * 
	 * @param point
	 * @return the end location of the path
	 */
	public abstract PlayerPoint getEnd(PlayerPoint point);


	public boolean isIgnorePlayerObstruction()
	{
		return ignorePlayerObstruction;
	}


	public void setIgnorePlayerObstruction(boolean ignorePlayerObstruction)
	{
		this.ignorePlayerObstruction = ignorePlayerObstruction;
	}

	private boolean isAllowedMap(PlayerPoint point)
	{
		return this.mapBox.contains(point.x, point.y);
	}
	
	
	private boolean isAllowed(PlayerPoint point) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException
	{
		// A point is allowed only when inside formation bounds, not near another player (unless
		// ignored), and inside the map box.
		return MotionUtils.isAllowedBounds(this.fc, point) && (!this.isPlayerObstructed(point) || this.isIgnorePlayerObstruction()) &&
				isAllowedMap(point);
	}
	
	private boolean isPlayerObstructed(PlayerPoint p)
	{
		// The moving player is looked up so it does not count as its own obstacle.
		ActivePlayer player = Global.manager.postSnapMng.getPlayer(this.getStart().toRuntimePosition(Global.ion.load(Personnel.class, this.parentPersonnel)));
		obsticals.clear();
		Global.manager.postSnapMng.getPlayers(start.getSide(), obsticals);
		for(int i = 0; i < obsticals.size(); i++)
		{
			ActivePlayer pTemp = obsticals.get(i);
			if(Utils.notEquals(player, pTemp) && !isExcludedObstical(pTemp))
			if(!Location.isFurther(pTemp.getLocation(obsticalsTempLocation), p, 2.0f))
			{
				return true;
			}
		}
		return false;
	}
	
	private boolean isExcludedObstical(ActivePlayer p)
	{
		if(this.excludeObsticals == null)
			return false;
		for(Loc loc : this.excludeObsticals)
		{
			if(loc != null && Utils.notEquals(loc, this.start) && p.equals(Global.manager.postSnapMng.getPlayer(loc)))
				return true;
		}
		return false;
	}


	public Loc getStart()
	{
		return start;
	}


	public FormationController getFc()
	{
		return fc;
	}


	public Loc[] getExcludeObsticals()
	{
		return excludeObsticals;
	}


	public void setStart(Loc start)
	{
		this.start = start;
	}


	public void setFc(FormationController fc)
	{
		this.fc = fc;
	}


	public void setExcludeObsticals(Loc... excludeObsticals)
	{
		this.excludeObsticals = excludeObsticals;
	}

}
