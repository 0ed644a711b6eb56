package com.raltanix.controller;

import com.badlogic.gdx.graphics.Color;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Type;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.BallPoint;
import com.raltanix.field.Field;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.ConcurrentRectFloat;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.geom.Shape;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.global.MoveListener;
import com.raltanix.graphics.AssignmentShapeRenderer;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.ShapeDrawer;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.play.TemplatePlayerUtils;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.player.Player;
import com.raltanix.scenarioView.FieldRegion;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

/**
 * The Class FormationController_D.
 */
public class FormationController_D implements FormationController, MoveListener
{

	/** The Constant lock. */
	public static final ReentrantLock lock=new ReentrantLock();
	
	/** The temp list_get passing strength. */
	private static ArrayList2<ActivePlayer> tempList_getPassingStrength=new ArrayList2<ActivePlayer>();

	/** The lb box hight. */
	public float lbBoxHight;

	/** The low tech. */
	private ActivePlayer lowTech;

	/** The off str. */
	private Integer OffStr = 0;

	/** The tag. */
	private String tag = "Formation Controller Defense: ";

	/** The ball. */
	private BallPoint ball = Global.ball;

	/** The field. */
	private Field field = Global.field;

	/** The pass_ str. */
	private volatile int pass_Str = 0, form_Str = 0, bound_Dir = 0,
			lowTech_Dir = 0;

	/** The side. */
	private DirID side = DirID.Defense;

	/** The offensive play direction. */
	private DirID offensivePlayDirection = DirID.Right;

	/** The empty player point. */
	private PlayerPoint emptyPlayerPoint = new PlayerPoint();

	/** The min and max box x. */
	private Float minBoxX = 0f, maxBoxX = 0f;

	/** The last update time. */
	private transient long lastUpdateTime = 0;

	/** The temp obstical list. */
	private final ArrayList2<Rectangle2D.Float> tempObsticalList = FormationController_O.createRecList(11);

	/** The back field players. */
	private ArrayList2<ActivePlayer> backFieldPlayers = new ArrayList2<ActivePlayer>();

	/** The templ list_update off str. */
	private final ArrayList2<Player> templList_updateOffStr = new ArrayList2<Player>();

	/** The temp list_set types. */
	private ArrayList2<ActivePlayer> tempList_setTypes = new ArrayList2<ActivePlayer>();

	/** The get passing strength_ temp1. */
	private volatile PlayerPoint getPassingStrength_Temp1 = new PlayerPoint(),
			getPassingStrength_Temp2 = new PlayerPoint(),
			getPassingStrength_Temp3 = new PlayerPoint();

	/** The temp list_feild strength. */
	private ArrayList2<ActivePlayer> tempList_feildStrength = new ArrayList2<ActivePlayer>();

	/** The feild strength_ temp pp1. */
	private volatile PlayerPoint feildStrength_TempPP1 = new PlayerPoint(),
			feildStrength_TempPP2 = new PlayerPoint();

	/** The update d line box_temp. */
	private Rectangle2D.Float updateDLineBox_temp = new Rectangle2D.Float();

	/** The temp list_get obsticals. */
	private final ArrayList2<Alignment> tempList_getObsticals = new ArrayList2<Alignment>();

	/** The temp list_position at point. */
	private final ArrayList2<Alignment> tempList_positionAtPoint = new ArrayList2<Alignment>();

	/** The temp list_update player types. */
	private ArrayList2<ActivePlayer> tempList_updatePlayerTypes = new ArrayList2<ActivePlayer>();

	/** The update player types_ tmp. */
	private PlayerPoint updatePlayerTypes_Tmp = new PlayerPoint();

	/** The dl box. */
	private ConcurrentRectFloat dlBox;

	/** The rt box. */
	private ConcurrentRectFloat rtBox;

	/** The lt box. */
	private ConcurrentRectFloat ltBox;

	/** The lb box. */
	private ConcurrentRectFloat lbBox;

	/** The bf box. */
	private ConcurrentRectFloat bfBox;

	// ** variables used by pre-snap.

	/** The pre snap_dl box. */
	private ConcurrentRectFloat preSnap_dlBox;

	/** The pre snap_rt box. */
	private ConcurrentRectFloat preSnap_rtBox;

	/** The pre snap_lt box. */
	private ConcurrentRectFloat preSnap_ltBox;

	/** The pre snap_lb box. */
	private ConcurrentRectFloat preSnap_lbBox;

	/** The pre snap_bf box. */
	private ConcurrentRectFloat preSnap_bfBox;

	/** The full box. */
	private ConcurrentRectFloat fullBox;

	/**
	 * creates a new instance of FormationController_D.
	 */
	public FormationController_D()
	{
		// The constructor registers this controller as a ball listener, so creating an instance
		// has a side effect on the shared global ball.
		Global.ball.addListener(this);

		this.dlBox = new ConcurrentRectFloat();
		this.rtBox = new ConcurrentRectFloat();
		this.ltBox = new ConcurrentRectFloat();
		this.lbBox = new ConcurrentRectFloat();
		this.bfBox = new ConcurrentRectFloat();

		this.preSnap_dlBox = new ConcurrentRectFloat();
		this.preSnap_rtBox = new ConcurrentRectFloat();
		this.preSnap_ltBox = new ConcurrentRectFloat();
		this.preSnap_lbBox = new ConcurrentRectFloat();
		this.preSnap_bfBox = new ConcurrentRectFloat();

		this.fullBox = new ConcurrentRectFloat();
	}

	/**
	 * Used for debugging only, this adds our boxes so that they can be drawn
	 * directly on the field view.
	 */
	public void debugBoxes()
	{
		// The drawer reads the live boxes each time it draws, so the overlay follows later box
		// updates. The back field box is not drawn.
		MentalRep.addShapeDrawer(new ShapeDrawer(){
			
			@Override
			public void draw(AssignmentShapeRenderer renderer)
			{
				Helper.drawZoneSquare(
						renderer,
						new PlayerPoint(dlBox.x, dlBox.y),
						dlBox.getHeight(), dlBox.getWidth(),
						Color.BLUE.r, Color.BLUE.g, Color.BLUE.b, 0.5f);
				Helper.drawZoneSquare(
						renderer,
						new PlayerPoint(rtBox.x, rtBox.y),
						rtBox.getHeight(), rtBox.getWidth(),
						Color.BLUE.r, Color.BLUE.g, Color.BLUE.b, 0.5f);
				Helper.drawZoneSquare(
						renderer,
						new PlayerPoint(ltBox.x, ltBox.y),
						ltBox.getHeight(), ltBox.getWidth(),
						Color.BLUE.r, Color.BLUE.g, Color.BLUE.b, 0.5f);
				Helper.drawZoneSquare(
						renderer,
						new PlayerPoint(lbBox.x, lbBox.y),
						lbBox.getHeight(), lbBox.getWidth(),
						Color.BLUE.r, Color.BLUE.g, Color.BLUE.b, 0.5f);
			}
		});	
	}

	/**
	 * calls all the functions in general to updated in this class.
	 */
	@Override
	public void update()
	{

		this.ball = Global.ball;
		this.field = Global.field;

		// lbBoxHight is 7.5 yard lengths minus the height of dlBox as it was after the previous
		// update. For example, with a 10 unit yard length and a 25 unit dlBox height, it is 75 -
		// 25 = 50.
		lbBoxHight = ((field.getYardLength() * 7.5f) - dlBox
				.getHeight());

		if (Global.manager != null)
		{

			if (!Manager.isSnap())// snap has not occurred.
			{
				updateBoxes();

				FormationManager.writeLock.lock();
				try
				{
					// Copies of the line box's x range are cached under the write lock for
					// getMinBoxX and getMaxBoxX.
					minBoxX = dlBox.getMinX();
					maxBoxX = dlBox.getMaxX();
				} finally
				{
					FormationManager.writeLock.unlock();
				}
				try
				{

					setTypes();
					updateStrengths();

				} catch (NullPointerException | DoesNotExistException
						| YardOutOfBoundsException
						| PlayerOutOfBoundsException | AlignmentDNEException
						| IOException e)
				{
					MentalRep.log(Level.SEVERE, "An exception was thrown", e);
				}

			}

			updateOffensivePlayDirection();
		}

		lastUpdateTime = System.currentTimeMillis();
	}

	/**
	 * updates all the strengths of offense in one go.
	 *
	 * @throws NullPointerException
	 *             the null pointer exception
	 * @throws DoesNotExistException
	 *             the does not exist exception
	 * @throws YardOutOfBoundsException
	 *             the yard out of bounds exception
	 * @throws AlignmentDNEException
	 *             the alignment dne exception
	 * @throws PlayerOutOfBoundsException
	 *             the player out of bounds exception
	 * @throws IOException 
	 */
	private void updateStrengths() throws NullPointerException,
			DoesNotExistException, YardOutOfBoundsException,
			AlignmentDNEException, PlayerOutOfBoundsException, IOException
	{
		updateOffStr();//1
		getBounderyDir();//2
		getPassingStrength();//3
		updateLowTech();
	}

	/**
	 * set the value of Formation Strength.
	 *
	 * @param form_Str
	 *            the new formation strength
	 */
	private void setFormationStrength(int form_Str)
	{
		FormationManager.writeLock.lock();
		try
		{
			this.form_Str = form_Str;
		} finally
		{
			FormationManager.writeLock.unlock();
		}
	}

	/**
	 * Gets the formation strength.
	 *
	 * @return returns a positive number is we are strong else a negative.
	 */
	private int getFormationStrength()
	{
		FormationManager.writeLock.lock();
		try
		{
			return form_Str;
		} finally
		{
			FormationManager.writeLock.unlock();
		}
	}
	
	/** 
	 * get the direction of the offense's left or right side - not the ball side.
	 * @return a direction object telling the sides.
	 */
	public DirID getOffensivePlayDirection()
	{
		FormationManager.readLock.lock();
		try
		{
			return offensivePlayDirection;
		} finally
		{
			FormationManager.readLock.unlock();
		}
	}
	
	/**
	 * update the offensive play direction to be in line with the offensive play
	 * side.
	 */
	private void updateOffensivePlayDirection()
	{
		FormationManager.writeLock.lock();
		try
		{
			final float psx, x;
			
			// Once the snap has happened and the ball has crossed the defensive line of scrimmage
			// (checked by comparing y values), the direction is kept and not recalculated.
			if(Manager.isSnap() && Utils.nonNull(this.offensivePlayDirection) && (Global.ball.getLOSDefenseY() < Global.ball.getY()))//prevent multiple updates.
				return;
			
			psx = Global.ball.getPSX();
			x = Global.ball.getX();
			
				//can only be called once the ball has snapped
				if(Manager.isSnap() && (Math.abs(psx - x) > Global.field.getRadius()))
				{
					//the ball has moved
					this.offensivePlayDirection = Location.isToDir(psx, x, -1) ? DirID.Right : DirID.Left;//opposite since the ball has moved.
				}
				else
				{
					//updating before the point of the snap
					this.offensivePlayDirection = DirID.Right;
				}
			
		}
		finally
		{
			FormationManager.writeLock.unlock();
		}
	}

	/**
	 * returns a negitive number if there are more players on the right side
	 * then, returns a positive number if there are more players on the left
	 * side.
	 * 
	 * Note: uses the back field strength if the sides are even.
	 *
	 * @return the int
	 * @throws NullPointerException
	 * @throws DoesNotExistException
	 * @throws YardOutOfBoundsException
	 * @throws AlignmentDNEException
	 * @throws PlayerOutOfBoundsException
	 */
	protected int updateOffStr() throws NullPointerException,
			DoesNotExistException, YardOutOfBoundsException,
			AlignmentDNEException, PlayerOutOfBoundsException
	{
		try {
			FormationManager.writeLock.lock();

			try {
				//does the work.

				this.templList_updateOffStr.clear();

				// right is stored as a negative count and left as a positive one, which matches
				// the sign convention negative = right, positive = left. The comparisons use
				// absolute values.
				int right = -(Global.manager.preSnapMng
						.getAlignmentController().countOlineSide(DirID.Right));
				int left = Global.manager.preSnapMng.getAlignmentController()
						.countOlineSide(DirID.Left);

				// When the two sides of the line are tied, the back field decides the formation
				// strength.
				if (Math.abs(right) == Math.abs(left))
				{
					this.setFormationStrength(getBackFieldStrength());

				} else if (Math.abs(right) < Math.abs(left))
				{
					// more players are on the left than the right
					this.setFormationStrength(1);
				} else if (Math.abs(right) > Math.abs(left))
				{
					this.setFormationStrength(-1);
				}
			} finally
			{
				FormationManager.writeLock.unlock();
			}

		} catch (Exception e)
		{
			MentalRep.log(Level.SEVERE, "An exception was thrown", e);
			// Any failure leaves the formation strength at 0, which the public getters turn into
			// the Settings defaults.
			this.setFormationStrength(0);
		}

		return this.getFormationStrength();
	}

	/**
	 * Gets the back field strength.
	 *
	 * @return the back field strength
	 */
	public int getBackFieldStrength()
	{	
		int left = 0,
				right = 0,
				index = 0;
		
		ActivePlayer template;
		
		backFieldPlayers.clear();
		
		Global.manager.postSnapMng.getPlayers(DirID.Offense,
				this.backFieldPlayers);

		for (index = 0; index < this.backFieldPlayers.size(); index++)
		{
			template = this.backFieldPlayers.get(index);

			if(!Utils.isNull(template) && !Utils.notEquals(template.getType(), Type.B))
			{
				// Backs within half a field radius of the ball's pre-snap x (after rounding) are
				// treated as centered and are not counted on either side.
				if (Math.round(Math.abs(template.getX()
						- Global.ball.getPSX())) <= (Global.field.getRadius() * .5f))// players are standing close to the ball, so they are not counted.
				{
				}
				else
				{
					if (Location.isToDir(Global.ball.getPSX(),
							template.getX(), -1))
						left++;
					else
						right++;
				}
			}
		}

		// When the backs are balanced, passing strength breaks the tie, and field direction is
		// used after that. Because getPassStrength replaces 0 with a Settings default, getFldDir
		// is reached only when that default is itself 0.
		if (left == right)
		{

			int pass_str = getPassStrength();

			if (pass_str != 0)
			{
				return pass_str;
			} else
			{
				return getFldDir();
			}

		} else if (left > right)
		{
			// The result carries a count as well as a sign: positive means more backs on the left,
			// negative means more on the right. The return value is the larger side's count.
			return left;
		} else
		{
			return -right;
		}

	}

	/**
	 * Gets the form weak.
	 *
	 * @return the form weak
	 */
	public int getFormWeak()
	{

		// A stored value of 0 means no side is stronger, so the Settings default is returned. Weak
		// is always the opposite sign of strong.
		if (form_Str == 0)
			return Settings.Default_Formation_Weak_Direction;

		return -form_Str;
	}

	/**
	 * Gets the form strength.
	 *
	 * @return the form strength
	 */
	public int getFormStrength()
	{
		if (form_Str == 0)
			return Settings.Default_Formation_Stength_Direction;

		return form_Str;
	}

	/**
	 * Gets the pass strength.
	 *
	 * @return the pass strength
	 */
	public int getPassStrength()
	{
		if (pass_Str == 0)
			return Settings.Default_Pass_Strength_Direction;

		return pass_Str;
	}

	/**
	 * Gets the bndry fld dir.
	 *
	 * @return the bndry fld dir
	 */
	public int getBndryFldDir()
	{
		if (bound_Dir == 0)
			return Settings.Default_Boundary_Direction;

		return bound_Dir;
	}

	/**
	 * Gets the fld dir.
	 *
	 * @return the fld dir
	 */
	public int getFldDir()
	{
		if (bound_Dir == 0)
			return Settings.Default_Field_Direction;

		// The field direction is the opposite of the boundary direction: the wide side of the
		// field lies away from the nearer sideline.
		return -bound_Dir;
	}

	/**
	 * Gets the pass weak.
	 *
	 * @return the pass weak
	 */
	public int getPassWeak()
	{
		if (pass_Str == 0)
			return Settings.Default_Pass_Weak_Direction;

		return -pass_Str;
	}

	/**
	 * Gets the low tech.
	 *
	 * @param P
	 *            the player returned when there is no low tech
	 * @return the low tech
	 */
	public ActivePlayer getLowTech(ActivePlayer P)
	{
		if (!Utils.isNull(lowTech))
		{
			return lowTech;
		}

		return P;

	}

	/**
	 * Gets the low tech direction.
	 *
	 * @return the low tech direction
	 */
	public int getLowTechDirection()
	{
		if (lowTech_Dir == 0)
			return Settings.Default_Low_Tech_Direction;// if low tech is 0,
														// then it defaults to
														// Settings
		else
			return lowTech_Dir;

	}

	/**
	 * Gets the high tech direction.
	 *
	 * @return the high tech direction
	 */
	public int getHighTechDirection()
	{
		return -getLowTechDirection();
	}

	/**
	 * Uses the directions supplied by the field to setField up what the possible
	 * techniques will be.
	 */
	private void updateLowTech()
	{

		try
		{

			if (Manager.isSnap())
			{
				// only let the play direction be set up until we snap the
				// ball.
				return;
			}

			{

				ActivePlayer center = Global.manager.postSnapMng
						.getPlayer(Loc.C);

				if (Utils.isNull(center))
				{
					lowTech = null;
					lowTech_Dir = 0;

					return;
				}

				// The low tech is the defender closest to the center. Its side is given by its x
				// relative to the center's x.
				lowTech = center.getClosestMan(DirID.Defense);

				// we have the center.
				float txC = lowTech.getX();
				float cntX = center.getX();

				// A defender within half a foot length of the center's x counts as head up, which
				// gives direction 0.
				if (Math.abs(txC - cntX) < (Global.field.getFootLength() * .5f))
				{
					lowTech_Dir = 0;
				} else
				{
					// The value is 1 when the defender is not on the -1 side of the center, and -1
					// when it is. This follows the same isToDir convention used elsewhere in this
					// class.
					lowTech_Dir = !Location.isToDir(cntX, txC,
							-1) ? 1 : -1;

				}
			}

		} catch (Exception e)
		{
			MentalRep.log(e);

			lowTech = null;
			lowTech_Dir = 0;
		}

	}

	// ********************
	// * Private Methods.*
	// ********************

	/**
	 * Gets the bounder y direction, (what direction is the ball to the side
	 * axis).
	 *
	 * @return the bounder y dir
	 */
	private int getBounderyDir()
	{

		// add in our buffer, to how far we are till we know where we are
		// comming from.
		float right = field.getFeildWidth() / 2 + 0;
		float left = field.getFeildWidth() / 2 - 0;

		float X = ball.x();

		// A ball to the right of mid-width gives -1, to the left gives 1, and exactly centered
		// gives 0. The result is also stored in bound_Dir.
		if (X > right)
		{
			bound_Dir = -1;
			return -1;// right
		}

		if (X < left)
		{
			bound_Dir = 1;
			return 1;// left
		}

		bound_Dir = 0;
		return 0;// neither
	}

	/**
	 * Resets the player's types to the ones that the Formation controller has.
	 *
	 * throws NullPointerException throws DoesNotExistException throws
	 * YardOutOfBoundsException throws PlayerOutOfBoundsException throws
	 * AlignmentDNEException
	 */
	private void setTypes() throws NullPointerException,
			DoesNotExistException, YardOutOfBoundsException,
			PlayerOutOfBoundsException, AlignmentDNEException
	{

		if (Global.manager.getDefence().getPersonnel(side) != null)
		{
			FormationManager.writeLock.lock();
			try
			{
				tempList_setTypes.clear();
				ArrayList2<ActivePlayer> players = Global.manager.postSnapMng
						.getPlayers(side, tempList_setTypes);

				for (int i = 0; i < players.size(); i++)
				{
					ActivePlayer curPlayer = players.get(i);

					try
					{
						// Each defender's type is taken from the box that contains it. A player
						// whose alignment does not exist keeps its previous type.
						curPlayer.setType(getType(curPlayer
								.getLocation(emptyPlayerPoint)));
					} 
					catch (AlignmentDNEException e)
					{

					}

				}// end for

			} finally
			{
				FormationManager.writeLock.unlock();
			}

		}// end if

	}// end void method.

	/**
	 * specifies weather the offence has more eligible players on one side or
	 * the other. <br>
	 * negative Numbers Means there are more ineligable players on the right
	 * side then the left. <br>
	 * positive Numbers Means there are more ineligable players on the left side
	 * then the right.
	 *
	 * @return the passing strength
	 * @throws NullPointerException
	 *             the null pointer exception
	 * @throws DoesNotExistException
	 *             the does not exist exception
	 * @throws YardOutOfBoundsException
	 *             the yard out of bounds exception
	 * @throws PlayerOutOfBoundsException
	 *             the player out of bounds exception
	 * @throws AlignmentDNEException
	 *             the alignment dne exception
	 * @throws IOException 
	 */
	private int getPassingStrength() throws NullPointerException,
			DoesNotExistException, YardOutOfBoundsException,
			PlayerOutOfBoundsException, AlignmentDNEException, IOException
	{
		FormationManager.writeLock.lock();
		try
		{

		// After the snap the last pre-snap passing strength is returned without being recomputed.
		if (Manager.isSnap())
			// only let the setField up until we snap the ball.
			return pass_Str;

		tempList_getPassingStrength.clear();
		
		ArrayList2<ActivePlayer> offense = Global.manager.postSnapMng.getPlayers(DirID.Offense,
				tempList_getPassingStrength);
		ActivePlayer player;

		int PASS_RIGHT = 0, PASS_LEFT = 0;
		for (int i = 0; i < offense.size(); i++)
		{
			player = offense.get(i);

			// The eligibility test is run toward the right first. A player who fails it counts for
			// the right, and only players who pass it are tested toward the left.
			if (!TemplatePlayerUtils.eligiblityTest(player.isEligible(),
					Global.ball.getLocation(getPassingStrength_Temp1),
					player.getLocation(getPassingStrength_Temp2),
					DirID.Right, getPassingStrength_Temp3))
			{
				PASS_RIGHT++;
			} else
			{
				if (!TemplatePlayerUtils.eligiblityTest(player.isEligible(),
						Global.ball.getLocation(getPassingStrength_Temp1),
						player.getLocation(getPassingStrength_Temp2),
						DirID.Left, getPassingStrength_Temp3))
				{
					PASS_LEFT++;
				}
			}

		}// end for

		// The side with the higher count wins: right is -1 and left is 1. A tie stores 0, which
		// getPassStrength turns into the Settings default.
		if (PASS_RIGHT > PASS_LEFT)
		{
			pass_Str = -1;
			return -1;// Right
		} else if (PASS_RIGHT < PASS_LEFT)
		{
			pass_Str = 1;
			return 1;// left
		}

			pass_Str = 0;
			return 0;

		} finally
		{
			FormationManager.writeLock.unlock();
		}
	}

	/**
	 * Gets the feild strength. left or right.
	 *
	 * @param center
	 *            the center
	 * @return the feild strength
	 * @throws NullPointerException
	 *             the null pointer exception
	 * @throws DoesNotExistException
	 *             the does not exist exception
	 * @throws YardOutOfBoundsException
	 *             the yard out of bounds exception
	 * @throws AlignmentDNEException
	 *             the alignment dne exception
	 * @throws PlayerOutOfBoundsException
	 *             the player out of bounds exception
	 */
	private int feildStrength(Player center) throws NullPointerException,
			DoesNotExistException, YardOutOfBoundsException,
			AlignmentDNEException, PlayerOutOfBoundsException
	{
		// After the snap the cached formation strength is returned. Before the snap it is
		// recomputed from where the players stand.
		if (Manager.isSnap())// if the snap has not occurred, then allow the
								// setting of the type.
		{
			FormationManager.readLock.lock();
			try
			{
				return form_Str;
			} finally
			{
				FormationManager.readLock.unlock();
			}
		}

		tempList_feildStrength.clear();

		ArrayList2<ActivePlayer> players = Global.manager.postSnapMng.getPlayers(DirID.Offense,
				tempList_feildStrength);
		
		ActivePlayer c = Global.manager.postSnapMng.getPlayer(center
				.getPosition());

		if (Utils.isNull(c))
		{
			FormationManager.writeLock.lock();
			try
			{
				form_Str = 0;
			} finally
			{
				FormationManager.writeLock.unlock();
			}
			return 0;
		}

		PlayerPoint midField = c.getLocation(feildStrength_TempPP2);
		ActivePlayer curPlayer;

		int right = 0, left = 0;
		for (int index = 0; index < players.size(); index++)
		{
			curPlayer = players.get(index);
			PlayerPoint cur_Player_PP = curPlayer
					.getLocation(feildStrength_TempPP1);

			// Players within 1.5 field radii of the center's x are left out, and so is the
			// reference player itself. The result is the right count minus the left count, so
			// positive means the right side is stronger.
			if (Utils.equals(center.getPosition(), curPlayer.getPosition()))
			{
				// do not use yourself as a referance.
			} else if (Utils.isBetweenExclusive(cur_Player_PP.x, midField.x,
					Global.field.getRadius() * 1.5f))
			{

				// no counting center.
			} else if (Location.isToDir(midField, cur_Player_PP, 1))
			{
				right++;
			} else
			{
				left++;
			}

		}// end for

		FormationManager.writeLock.lock();
		try
		{
			form_Str = right - left;

		} finally
		{
			FormationManager.writeLock.unlock();
		}

		FormationManager.readLock.lock();
		try
		{
			return form_Str;

		} finally
		{
			FormationManager.readLock.unlock();
		}

	}

	/**
	 * returns the index that has the center Marked
	 * 
	 * @param players the players to search
	 * @return the index of the center
	 */
	private int getCenterIndex(ArrayList2<Player> players)
	{
		// If no player is marked C, the loop returns the list size, which is one past the last
		// valid index. An empty list returns 0.
		if (players.size() == 1)
			return 0;

		int index = 0;

		for (int i = 0; i < players.size(); i++)
		{
			if (players.get(i).getPosition() == Loc.C)
				return index;

			index++;
		}

		return index;
	}

	/**
	 * sets up the line box. This is only called before the snap has taken
	 * place.
	 */
	private void updateDLineBox()
	{
		
		Rectangle2D.Float bounds = Global.manager.getOFC().getFrontBox(this.updateDLineBox_temp);
		float minX = bounds.getMinX();
		float maxX = bounds.getMaxX();

		// The width is taken from the offense's front box, so the defensive line box follows the
		// offensive line's spread. Its depth is 2.5 field radii below the defensive line of
		// scrimmage.
		dlBox.setRect(minX, ball.getLOSDefenseY(), maxX - minX,
				this.field.getRadius() * 2.5f);
	}

	/**
	 * sets up the left field box.
	 */
	private void updateLeftBox()
	{

		// The left box runs from x = 0 up to the left edge of dlBox, and from the defensive line
		// of scrimmage to the bottom of the field.
		ltBox.setRect(0, ball.getLOSDefenseY(), dlBox.getMinX(),
				field.getBounds().getHeight() - ball.getLOSDefenseY());
	}

	/**
	 * sets up the right field box.
	 */
	private void updateRightBox()
	{
		// The right box runs from the right edge of dlBox to the right edge of the field, over the
		// same vertical span as the left box.
		rtBox.setRect(
				dlBox.getMaxX(),
				ball.getLOSDefenseY(),
				field.getBounds().getMaxX() - dlBox.getMaxX(),
				field.getBounds().getHeight()
						- ball.getLOSDefenseY());

	}

	/**
	 * set up the linebacker box.
	 */
	private void updateLBBox()
	{
		// lbBox sits directly below the defensive line box and has the same x range. Its height is
		// lbBoxHight, which update computes before the boxes are rebuilt.
		lbBox.setRect(dlBox.getMinX(), dlBox.getMaxY(),
				(dlBox.getMaxX() - dlBox.getMinX()), lbBoxHight);

	}

	/**
	 * sets up the Back Field Box.
	 */
	private void updateBackFieldBox()
	{

		// The back field box starts at the bottom edge of lbBox, so updateLBBox has to run first.
		// Its height is whatever remains down to the bottom of the field bounds.
		bfBox.setRect(0, lbBox.getMaxY(), field.getBounds().getWidth(),
				(field.getBounds().getMaxY() - lbBox.getMaxY()));
	}

	private void updateFullBox()
	{
		fullBox.setRect(0,ball.getLOSDefenseY(),field.getBounds().getWidth(),
				field.getBounds().getHeight() - ball.getLOSDefenseY());
	}
	
	
	/**
	 * use this method to recreate some of the rect where we are allowed to go.
	 */
	private void updatePreSnapBoxes()
	{
		// After the snap the pre-snap boxes stay frozen, so getRegion keeps answering from the
		// last pre-snap layout.
		if (Manager.isSnap())//do not attempt to update on a moving ball.
			return;

		preSnap_bfBox.setRect(bfBox);
		preSnap_dlBox.setRect(dlBox);
		preSnap_rtBox.setRect(rtBox);
		preSnap_ltBox.setRect(ltBox);
		preSnap_lbBox.setRect(lbBox);
	}

	@Override
	public Rectangle2D.Float getFullBox()
	{
		// A fresh copy is returned on every call, so changes made by the caller never reach
		// fullBox.
		Rectangle2D.Float box = new Rectangle2D.Float();
		box.setRect(fullBox);
		return box;
	}

	
	@Override
	public <T extends Rectangle2D.Float> ArrayList2<T> getObsticals(
			ArrayList2<T> rtnList,
			Loc... ignore) throws DoesNotExistException,
			YardOutOfBoundsException, AlignmentDNEException,
			NullPointerException, PlayerOutOfBoundsException
	{
		FormationManager.readLock.lock();
		try
		{
			this.tempList_getObsticals.clear();
			int index = 0;
			ArrayList2<Alignment> tempList = Global.manager.getOffense().getPlayersList(this.tempList_getObsticals);//offense deals with actual locations like we want.
			Alignment player;
			final int size = tempList.size();
			
			for (index = 0; index < size; index++)
			{
				player = tempList.get(index);
				
				// Results are written into rtnList by the same index, so rtnList must hold at
				// least as many rectangles as there are offensive players. Ignored positions have
				// their slot emptied.
				if(!isPlayer(player.getPosition(),ignore))
					player.getBounds(rtnList.get(index));
				else
					rtnList.get(index).setRect(0f, 0f, 0f, 0f);
			}
		}
		finally
		{
			FormationManager.readLock.unlock();
		}

		return rtnList;
	}

	/**
	 * tests if loc exists inside of the vararg specified by Loc...
	 * 
	 * @return true if loc exists in ignore else, false.
	 */
	private boolean isPlayer(Loc loc, Loc... ignore)
	{
		for(Loc valid:ignore)
		{
			if(loc.equals(valid))
				return true;
		}
		
		return false;
	}
	
	/**
	 * gets the side this controller is controlling.
	 * 
	 * @return a DirID which is with respect to the offense.
	 */
	@Override
	public DirID getSide()
	{
		return this.side;
	}

	/**
	 * determines if the point is located inside of valid bounds in which the
	 * defence is allowed to be in.
	 *
	 * @param point
	 *            the location to be tested.
	 * @return true if the point is allowed otherwise false
	 */
	@Override
	public boolean isAllowed(PlayerPoint point)
	{
		// Before the snap a point is allowed only inside one of the five move boxes. After the
		// snap any point inside the field bounds is allowed.
		if (!Manager.isSnap())
		{
			// we are before the actual snap, so check the move boxes..

			if (bfBox.contains(point.x, point.y))
				return true;
			if (dlBox.contains(point.x, point.y))
				return true;

			if (ltBox.contains(point.x, point.y))
				return true;
			if (lbBox.contains(point.x, point.y))
				return true;
			if (rtBox.contains(point.x, point.y))
				return true;

		}

		// else.

		return Manager.isSnap()
				&& Global.field.getBounds().contains(point.x, point.y);

	}

	@Override
	public FieldRegion getRegion(float x, float y)
	{
		// The tests are made in a fixed order, so a point inside more than one box gets the first
		// region that matches. The result is null when the point is in none of them.
		if (preSnap_bfBox.contains(x, y))
			return FieldRegion.SECONDARY;

		// This checks the live dlBox, while the other regions are tested against their frozen
		// pre-snap copies.
		if (dlBox.contains(x, y))
			return FieldRegion.DL_BOX;

		if (preSnap_ltBox.contains(x, y))
			return FieldRegion.D_LEFT_FIELD;

		if (preSnap_lbBox.contains(x, y))
			return FieldRegion.D_BACKER_BOX;

		if (preSnap_rtBox.contains(x, y))
			return FieldRegion.D_RIGHT_FIELD;

		return null;
	}

	/**
	 * gets the position of the offensive player whose bounds contain the
	 * point.
	 *
	 * @param point
	 * @return the position of the player at point, or null if the point does
	 *         not reside on any of the players.
	 * @throws DoesNotExistException
	 * @throws YardOutOfBoundsException
	 * @throws AlignmentDNEException
	 * @throws NullPointerException
	 * @throws PlayerOutOfBoundsException
	 */
	@Override
	public Loc positionAtPoint(PlayerPoint point)
			throws DoesNotExistException, YardOutOfBoundsException,
			AlignmentDNEException, NullPointerException,
			PlayerOutOfBoundsException
	{
		FormationManager.readLock.lock();
		try
		{
			this.tempList_positionAtPoint.clear();
			ArrayList2<Alignment> tempList = Global.manager.getOffense().getPlayersList(this.tempList_positionAtPoint);
			Shape bounds;
			for (Alignment alignment : tempList )
			{
				// A new rectangle is allocated for each alignment. The first player whose bounds
				// contain the point is returned.
				bounds = alignment.getBounds(new Rectangle2D.Float());
				if (bounds.contains(point.x, point.y))
				{
					return alignment.getPosition();
				}
			}

		} finally
		{
			FormationManager.readLock.unlock();
		}

		return null;
	}

	/**
	 * Checks for change.
	 *
	 * @return always false
	 */
	@Override
	public boolean hasChange()
	{
		return false;
	}

	/**
	 * does nothing for the defense.
	 *
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @throws DoesNotExistException
	 *             the does not exist exception
	 * @throws YardOutOfBoundsException
	 *             the yard out of bounds exception
	 */
	@Override
	public void actionPerformed(float x, float y)
			throws DoesNotExistException, YardOutOfBoundsException
	{

	}

	/**
	 * Update boxes.
	 */
	@Override
	public void updateBoxes()
	{

		// The order matters. dlBox must be set first because every other box is built from its
		// edges, and lbBox must come before the back field box. updatePreSnapBoxes must run last
		// so it copies the finished boxes.
		updateDLineBox();
		updateLBBox();
		updateLeftBox();
		updateRightBox();
		updateBackFieldBox();
		updateFullBox();
		updatePreSnapBoxes();

	}// end method

	/**
	 * figures out which region, the point is located within, and returns its
	 * region type.
	 *
	 * @param point
	 *            - the point to test
	 * @return a Type enum. containing either DB, DL, LB, or STY.
	 * @throws PlayerOutOfBoundsException
	 *             the player out of bounds exception
	 */
	@Override
	public Type getType(PlayerPoint point) throws PlayerOutOfBoundsException
	{
		return getType(point.x, point.y);
	}// end method getTyp

	/**
	 * Gets the type.
	 *
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @return the type
	 * @throws PlayerOutOfBoundsException
	 *             the player out of bounds exception
	 */
	@Override
	public Type getType(float x, float y) throws PlayerOutOfBoundsException
	{
		// The first containing box wins: line first, then linebacker, then back field. A point in
		// none of the three counts as DB.
		if (dlBox.contains(x, y))
			return Type.DL;
		if (lbBox.contains(x,y) )
			return Type.LB;
		if (bfBox.contains(x,y))
			return Type.STY;

		return Type.DB;// if player is not on the line, lb, or sty,then set as
						// db.

	}// end method get Player Type.

	/**
	 * Gets the front box.
	 *
	 * @return the front box
	 */
	@Override
	public Rectangle2D.Float getFrontBox(Rectangle2D.Float updateThis)
	{
		// Copies dlBox into the caller's rectangle so the caller never holds a reference to the
		// live box, which changes on every pre-snap update.
		return (Rectangle2D.Float)updateThis.setRect(dlBox);
	}

	/**
	 * Gets the side r box.
	 *
	 * @return the side r box
	 */
	@Override
	public Rectangle2D.Float getSideRBox(Rectangle2D.Float updateThis)
	{
		return (Rectangle2D.Float)updateThis.setRect(rtBox);
	}

	/**
	 * Gets the side l box.
	 *
	 * @return the side l box
	 */
	@Override
	public Rectangle2D.Float getSideLBox(Rectangle2D.Float updateThis)
	{
		return (Rectangle2D.Float)updateThis.setRect(ltBox);
	}

	/**
	 * Gets the bF box.
	 *
	 * @return the bF box
	 */
	@Override
	public Rectangle2D.Float getBFBox(Rectangle2D.Float updateThis)
	{
		// Copies lbBox, not bfBox. The secondary box, bfBox, comes from getSecondaryBox.
		return (Rectangle2D.Float)updateThis.setRect(lbBox);
	}

	/**
	 * Gets the secondary box.
	 *
	 * @return the secondary box
	 */
	public Rectangle2D.Float getSecondaryBox(Rectangle2D.Float updateThis)
	{
		return (Rectangle2D.Float)updateThis.setRect(bfBox);
	}

	/**
	 * Gets the status.
	 *
	 * @return the status
	 */
	@Override
	public int getStatus()
	{
		synchronized (OffStr)
		{
			return OffStr;
		}
	}// end method getStatus.

	/**
	 * Sets the status. The value is not stored.
	 *
	 * @param _status
	 *            the new status
	 */
	@Override
	public void setStatus(int _status)
	{
		FormationManager.writeLock.lock();
		FormationManager.writeLock.unlock();
	}// end method setStatus.

	/**
	 * Update player types.
	 *
	 * @return true, if successful
	 * @throws DoesNotExistException
	 *             the does not exist exception
	 * @throws YardOutOfBoundsException
	 *             the yard out of bounds exception
	 * @throws PlayerOutOfBoundsException
	 *             the player out of bounds exception
	 * @throws AlignmentDNEException
	 *             the alignment dne exception
	 */
	@Override
	public boolean updatePlayerTypes()
			throws DoesNotExistException, YardOutOfBoundsException,
			PlayerOutOfBoundsException, AlignmentDNEException
	{
		FormationManager.writeLock.lock();
		try
		{

			this.tempList_updatePlayerTypes.clear();
			ArrayList2<ActivePlayer> players = Global.manager.postSnapMng.getPlayers(
					side, tempList_updatePlayerTypes);

			for (Player curPlayer : players)
			{
				try
				{
					curPlayer.setType(getType(curPlayer
							.getLocation(updatePlayerTypes_Tmp)));
				} 
				catch (AlignmentDNEException e)
				{
				}

			}// end for

		} finally
		{
			FormationManager.writeLock.unlock();
		}

		return true;
	}

	/**
	 * tells us if the point is obstructed by a vararg array of player positions
	 */
	@Override
	public boolean isObstructed(PlayerPoint point, Loc... ignore)
	{
		FormationManager.readLock.lock();
		try
		{
			// tempObsticalList is a shared buffer of 11 rectangles that is reused on every call.
			// Slots for ignored players are emptied by getObsticals, so they cannot match here.
			for (Shape r : getObsticals(tempObsticalList, ignore))
			{

				if (r.contains(point.x,point.y))
					{
					return true;
					}
			}// end for
		} finally
		{
			FormationManager.readLock.unlock();
		}

		return false;
	}

	@Override
	public float getMinBoxX()
	{
		synchronized (minBoxX)
		{
			return (float)minBoxX;
		}
	}

	@Override
	public float getMaxBoxX()
	{
		synchronized (maxBoxX)
		{
			return (float)maxBoxX;
		}
	}

}// end class
