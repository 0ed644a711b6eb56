/*
 * Builds a screen that shows how many of each saved structure the team has and the state of its
 * license, and lets the user fetch those numbers again. The constructor lays out a black index
 * table with a header row, two columns of category names and counts, and two columns of license
 * fields, then installs it and the header into CoachBucket as the current window. refreshMetrics
 * fills the count labels through toString, which filters Global.ion's parts by type, and then
 * fills the license labels from a string map of monetization metrics. Count failures clear
 * refreshSuccess, which the Refresh button reads after each run to pick its notification.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Progression;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.ModeType;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.Helper;
import com.raltanix.id.IDSystem;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.NetManager;
import com.raltanix.netUtils.NetworkConnectionException;
import com.raltanix.play.Play;
import com.raltanix.practiceplan.GamePlan;
import com.raltanix.practiceplan.PracticePlan;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Motion;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.ShiftSequence;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Dialog2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.logging.Level;

/****************************************************************************************************************
* This is the Metrics Monitor screen to display the number of elements created for a team
****************************************************************************************************************/ 
public class MetricsMonitor extends ModeScreen
	{
	/**
	 * Running sum of the counts found by toString, reset to zero at the start of each
	 * refreshMetrics run; after a run with 3 personnels, 12 plays and nothing else it holds 15.
	 */
	private int				    total;
	/**
	 * Set to true by the Refresh listener before each run and cleared by toString when a count
	 * throws; refreshMetrics never resets it itself, so only the button press restores it.
	 */
	private boolean             refreshSuccess = true;
    private Table				rootTable = new Table();
    /**
     * Two-column grid: the header row spans both columns, then structure names sit on the left
     * with counts on the right, followed by the license names and values in the same arrangement.
     */
    private Table				index	  = new Table();
	private Table				top		  = new Table();
	private Table				midLT	  = new Table();
	private Table				midRT	  = new Table();
	private Table				btmLT	  = new Table();
	private Table				btmRT	  = new Table();
    private Header				header    = new Header();
    
	private TextButton			refreshBtn		= ActorCreator.TextButton("Refresh", ActorCreator.Font.Regular_Bold); 
	private TextButton			upgradeBtn		= ActorCreator.TextButton("Upgrade License", ActorCreator.Font.Regular_Bold); 

	private Label				stuctursLbl;
	private Label				amountLbl;

	private Label				personnelsLbl;
	private Label				formationsLbl;
	private Label				playsLbl;
	private Label				progressionsLbl;
	private Label				idSystemsLbl;
	private Label				motionsLbl;
	private Label				shiftsLbl;
	private Label				gamePlansLbl;
	private Label				practicesLbl;

	private Label				personnelsNumLbl;
	private Label				formationsNumLbl;
	private Label				playsNumLbl;
	private Label				progressionsNumLbl;
	private Label				idSystemsNumLbl;
	private Label				motionsNumLbl;
	private Label				shiftsNumLbl;
	private Label				gamePlansNumLbl;
	private Label				practicesNumLbl;

	private Label				licenseSizeLbl;
	private Label				retainedSizeLbl;
	private Label				leftLbl;
	private Label				contractEndDateLbl;

	/**
	 * Kept as fields so refreshMetrics can recolour both halves of the remaining-allowance row
	 * after each fetch.
	 */
	private Table				pfLeftLT;
	private Label				pricingNumLbl;
	private Label				retainedSizeNumLbl;
	private Label				leftNumLbl;
	private Label				contractEndLbl;
	private Table				pfLeftRT;
	
    /**
     * Builds the layout, fills it once when connected, and installs it in CoachBucket; reOpen
     * redisplays the screen by constructing a new instance.
     */
    public MetricsMonitor()
        {
        super( ModeType.METRICS_MONITOR );
		
		
		header.addItem(refreshBtn);
		header.addItem(upgradeBtn);
		refreshBtn.addListener(new ChangeListener() 
			{
			@Override
			public void changed(ChangeEvent event, Actor actor) 
				{
				// Reset before refreshing because toString can only clear the flag; without this,
				// one earlier failure would make every later refresh report an error.
				refreshSuccess = true;
				refreshMetrics();
				if(refreshSuccess) header.showNotification(Color.GREEN, "Metrics have been updated.");
				else header.showNotification(Settings.DEFAULT_ERROR_COLOR, "A problem occurred while updating the metrics.");
				}
			});
		upgradeBtn.addListener(new ChangeListener()
			{
			@Override
			public void changed(ChangeEvent event, Actor actor) 
				{
				Dialog2.showError("", "To update your account, please call us at (555) 010-0100 or email info@vendor.example");
				}
			});
		

		//Metrics section
		top.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR)); 

		midLT.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR)); 
		midRT.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR)); 
		btmLT.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR)); 
		btmRT.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR)); 
			
		stuctursLbl = ActorCreator.Label("Structures", ActorCreator.Font.Large_Bold); 
		amountLbl = ActorCreator.Label("Amount", ActorCreator.Font.Large_Bold); 
		
		top.add(stuctursLbl).expand().center();
		top.add(amountLbl).expand().center();
		
		// The header spans both columns and then ends the row, so the next two adds land side by
		// side as the left and right columns.
		index.add(top).expand().fillX().padBottom(4).colspan(2).row();
		
		
		personnelsLbl = ActorCreator.Label("Personnels", ActorCreator.Font.Regular); 
		formationsLbl = ActorCreator.Label("Formations", ActorCreator.Font.Regular); 
		playsLbl = ActorCreator.Label("Plays", ActorCreator.Font.Regular); 
		progressionsLbl = ActorCreator.Label("Progressions", ActorCreator.Font.Regular); 
		idSystemsLbl = ActorCreator.Label("ID Systems", ActorCreator.Font.Regular); 
		motionsLbl = ActorCreator.Label("Motions", ActorCreator.Font.Regular); 
		shiftsLbl = ActorCreator.Label("Shifts", ActorCreator.Font.Regular); 
		gamePlansLbl = ActorCreator.Label("Scouting Reports", ActorCreator.Font.Regular); 
		practicesLbl = ActorCreator.Label("Practice Plan", ActorCreator.Font.Regular); 


		// The boolean alternates the shading so each name row matches the colour of its count row;
		// the align value 8 is libGDX Align.left, while the count column uses 1, Align.center.
		midLT.add(setRow(false, 8, personnelsLbl)).expand().fillX().left().row();
		midLT.add(setRow(true, 8, formationsLbl)).expand().fillX().left().row();
		midLT.add(setRow(false, 8, playsLbl)).expand().fillX().left().row();
		midLT.add(setRow(true, 8, progressionsLbl)).expand().fillX().left().row();
		midLT.add(setRow(false, 8, idSystemsLbl)).expand().fillX().left().row();
		midLT.add(setRow(true, 8, motionsLbl)).expand().fillX().left().row();
		midLT.add(setRow(false, 8, shiftsLbl)).expand().fillX().left().row();
		midLT.add(setRow(true, 8, gamePlansLbl)).expand().fillX().left().row();
		midLT.add(setRow(false, 8, practicesLbl)).expand().fillX().left().row();
		
		// No row() here, so midRT, added next, sits in the second column beside the names.
		index.add(midLT).expand().fill().padRight(4).padBottom(5);
		
		// Counts start as a dash and keep it if refreshMetrics never runs, as when the screen
		// opens without a connection.
		personnelsNumLbl = ActorCreator.Label("-", ActorCreator.Font.Regular);
		formationsNumLbl = ActorCreator.Label("-", ActorCreator.Font.Regular);
		playsNumLbl = ActorCreator.Label("-", ActorCreator.Font.Regular);
		progressionsNumLbl = ActorCreator.Label("-", ActorCreator.Font.Regular);
		idSystemsNumLbl = ActorCreator.Label("-", ActorCreator.Font.Regular);
		motionsNumLbl = ActorCreator.Label("-", ActorCreator.Font.Regular);
		shiftsNumLbl = ActorCreator.Label("-", ActorCreator.Font.Regular);
		gamePlansNumLbl = ActorCreator.Label("-", ActorCreator.Font.Regular);
		practicesNumLbl = ActorCreator.Label("-", ActorCreator.Font.Regular);
		
		midRT.add(setRow(false, 1, personnelsNumLbl)).expand().fillX().center().row();
		midRT.add(setRow(true, 1, formationsNumLbl)).expand().fillX().center().row();
		midRT.add(setRow(false, 1, playsNumLbl)).expand().fillX().center().row();
		midRT.add(setRow(true, 1, progressionsNumLbl)).expand().fillX().center().row();
		midRT.add(setRow(false, 1, idSystemsNumLbl)).expand().fillX().center().row();
		midRT.add(setRow(true, 1, motionsNumLbl)).expand().fillX().center().row();
		midRT.add(setRow(false, 1, shiftsNumLbl)).expand().fillX().center().row();
		midRT.add(setRow(true, 1, gamePlansNumLbl)).expand().fillX().center().row();
		midRT.add(setRow(false, 1, practicesNumLbl)).expand().fillX().center().row();
		
		index.add(midRT).expand().fill().padBottom(5).row();
		
		//License section
		licenseSizeLbl = ActorCreator.Label("Software License Size", ActorCreator.Font.Regular);
		retainedSizeLbl = ActorCreator.Label("Provisioned Size", ActorCreator.Font.Regular);
		leftLbl = ActorCreator.Label("Plays and Formations Left", ActorCreator.Font.Regular);
		contractEndDateLbl = ActorCreator.Label("License End Date", ActorCreator.Font.Regular);
		
		btmLT.add(setRow(true, 8, licenseSizeLbl)).expand().fillX().left().row();
		btmLT.add(setRow(false, 8, retainedSizeLbl)).expand().fillX().left().row();
		// The row is held in a field instead of being added inline so refreshMetrics can swap its
		// background for the warning colour.
		pfLeftLT = setRow(true, 8, leftLbl);
		btmLT.add(pfLeftLT).expand().fillX().left().row();
		btmLT.add(setRow(false, 8, contractEndDateLbl)).expand().fillX().left().row();
		
		index.add(btmLT).expand().fillX().padRight(4);
		
		// Shows the license package size, or UNLIMITED, not a price.
		pricingNumLbl = ActorCreator.Label("-", ActorCreator.Font.Regular);
		retainedSizeNumLbl = ActorCreator.Label("-", ActorCreator.Font.Regular);
		leftNumLbl = ActorCreator.Label("-", ActorCreator.Font.Regular);
		contractEndLbl = ActorCreator.Label("-", ActorCreator.Font.Regular);
		
		btmRT.add(setRow(true, 1, pricingNumLbl)).expand().fillX().center().row();
		btmRT.add(setRow(false, 1, retainedSizeNumLbl)).expand().fillX().center().row();
		pfLeftRT = setRow(true, 1, leftNumLbl);
		btmRT.add(pfLeftRT).expand().fillX().left().row();
		btmRT.add(setRow(false, 1, contractEndLbl)).expand().fillX().left().row();
		
		index.add(btmRT).expand().fillX().row();
		
		// Metrics are fetched only when connected; otherwise the dash placeholders remain and the
		// screen is still built and shown.
		if(NetManager.isConnected())
			refreshMetrics();
		else
            {
        	try
    			{throw new NetworkConnectionException();
    			}
  		    catch (NetworkConnectionException ex) 
  			    {
      	        }
    		}
		
		CoachBucket.getExplorer().setExplorerClosed(true);
		
		index.setBackground(Helper.getBackGround(Color.BLACK));  
		rootTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR)); 
		CoachBucket.setTinted(false);
        // Packing first gives the header a real height for the padTop on the next line, which
        // keeps the grid from sitting under it.
        header.pack();
		// The grid is indented 44 and limited to 65% of the viewport width, e.g. 832 on a
		// 1280-wide viewport.
		rootTable.add(index).top().padTop(header.getHeight()).padLeft(44).width(Graphics.getViewportWidth()*.65f).expand().fillX();
		rootTable.setFillParent(true);					  
    	CoachBucket.setHeader( header );     
    	CoachBucket.setWindow(rootTable.top());
        CoachBucket.getStage().act();
        }


	/**
	 * Wraps a label in a table that expands the cell and aligns the label by the libGDX Align
	 * value given, adding the alternate row background when alternate is true; the returned parent
	 * table is what callers add and later recolour.
	 */
	private Table setRow(boolean alternate, int align, Actor label)
		{
		Table row = new Table();
		Table parent = new Table();
		row.add(label).expand().center().row();
		if(alternate) parent.setBackground(Helper.getBackGround(Settings.ALTERNATE_TABLE_BACKGROUND_COLOR)); 
		parent.add(label).expand().align(align).row();

		return parent;
		}	
	
	
	/**********************************************************************************************
	* This method refreshes the metrics monitor
	**********************************************************************************************/
	private void refreshMetrics()
		{		
		// Cleared first so total sums only this run's counts.
		total = 0;
		Global.ion.updateParts();
		// One list serves every category and is cleared between calls, so each filtered lookup is
		// handed an empty list.
		ArrayList2<IOObjectMap> ary = new ArrayList2<IOObjectMap>();
		personnelsNumLbl.setText( toString(ary, new Predicate2<IOObjectMap>()
			{
			@Override
			public boolean test(IOObjectMap iom)
			{
			// isAssignableFrom also accepts subclasses, so each filter counts the named type
			// together with everything derived from it.
			return Personnel.class.isAssignableFrom(iom.getObjectTypeActual());
			}
		}) );
		ary.clear();
		formationsNumLbl.setText( toString(ary, new Predicate2<IOObjectMap>()
			{
			@Override
			public boolean test(IOObjectMap iom)
			{
			return Formation.class.isAssignableFrom(iom.getObjectTypeActual());
			}
		}) );
		ary.clear();
		playsNumLbl.setText( toString(ary, new Predicate2<IOObjectMap>()
			{
			@Override
			public boolean test(IOObjectMap iom)
			{
			return Play.class.isAssignableFrom(iom.getObjectTypeActual());
			}
		}) );
		ary.clear();
		progressionsNumLbl.setText( toString(ary, new Predicate2<IOObjectMap>()
			{
			@Override
			public boolean test(IOObjectMap iom)
			{
			return Progression.class.isAssignableFrom(iom.getObjectTypeActual());
			}
		}) );
		ary.clear();
		idSystemsNumLbl.setText( toString(ary, new Predicate2<IOObjectMap>()
			{
			@Override
			public boolean test(IOObjectMap iom)
			{
			return IDSystem.class.isAssignableFrom(iom.getObjectTypeActual());
			}
		}) );
		ary.clear();
		motionsNumLbl.setText( toString(ary, new Predicate2<IOObjectMap>()
			{
			@Override
			public boolean test(IOObjectMap iom)
			{
			return Motion.class.isAssignableFrom(iom.getObjectTypeActual());
			}
		}) );
		ary.clear();
		shiftsNumLbl.setText( toString(ary, new Predicate2<IOObjectMap>()
			{
			@Override
			public boolean test(IOObjectMap iom)
			{
			return ShiftSequence.class.isAssignableFrom(iom.getObjectTypeActual());
			}
		}) );		
		ary.clear();
		gamePlansNumLbl.setText( toString(ary, new Predicate2<IOObjectMap>()
			{
			@Override
			public boolean test(IOObjectMap iom)
			{
			return GamePlan.class.isAssignableFrom(iom.getObjectTypeActual());
			}
		}) );		
		ary.clear();
		practicesNumLbl.setText( toString(ary, new Predicate2<IOObjectMap>()
			{
			@Override
			public boolean test(IOObjectMap iom)
			{
			return PracticePlan.class.isAssignableFrom(iom.getObjectTypeActual());
			}
		}) );		
		
		//Update the team's monetization metrics
		Map<String, String> metrics = MentalRep.context.updateMonetizationMetrics(Global.ion.getIdentity().getTeamId());
		
		// packageSize arrives as text, and Integer.MAX_VALUE marks an unlimited license shown as
		// UNLIMITED; a missing or non-numeric value throws NumberFormatException out of
		// refreshMetrics, since toString's catch covers only the counts.
		int packageSize = Integer.parseInt(metrics.get("packageSize"));
		String price = packageSize == Integer.MAX_VALUE ? "UNLIMITED" : Integer.toString(packageSize);
		pricingNumLbl.setText(price);
		
		retainedSizeNumLbl.setText(metrics.get("totalPlays"));
		// Remaining allowance is package size minus totalPlays, read back from the label just set:
		// 250 and 240 give 10, while 250 and 260 give -10.
		int left = Integer.parseInt(metrics.get("packageSize")) - Integer.parseInt(retainedSizeNumLbl.getText().toString());
		// Zero or negative allowance turns both halves of the row the warning colour; otherwise
		// they get back the alternate shade that setRow gave this row.
		if(left < 1) 
			{
			pfLeftRT.setBackground(Helper.getBackGround(Settings.DEFAULT_WARNING_COLOR)); 
			pfLeftLT.setBackground(Helper.getBackGround(Settings.DEFAULT_WARNING_COLOR)); 
			}
		else
			{
			pfLeftRT.setBackground(Helper.getBackGround(Settings.ALTERNATE_TABLE_BACKGROUND_COLOR)); 
			pfLeftLT.setBackground(Helper.getBackGround(Settings.ALTERNATE_TABLE_BACKGROUND_COLOR)); 
			}

		// For an unlimited license the provisioned and remaining cells show UNLIMITED instead of
		// numbers; left was still computed above and only drives the colour choice.
		if(price.equals("UNLIMITED")) 
			{
			retainedSizeNumLbl.setText(price);
			leftNumLbl.setText(price); 
			}
		else leftNumLbl.setText(Integer.toString(left)); 
		
		// expirationDate is epoch milliseconds as text, shown as a three-letter month, two-digit
		// day and four-digit year in the default locale and time zone.
		DateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy");  
		contractEndLbl.setText(dateFormat.format(new Date(Long.parseLong(metrics.get("expirationDate")))));
				
		}
	
	/**
	 * Counts the parts that match the filter, adds the count to total and returns it as text; an
	 * exception instead gives "Error", is logged as SEVERE and clears refreshSuccess, and the
	 * remaining categories are still counted.
	 */
	private String toString(ArrayList2<IOObjectMap> pParts, Predicate2<IOObjectMap> pFilter)
		{
		String result;
		try{
			int i = Global.ion.getFilteredParts(pParts, pFilter).size();
			result = Integer.toString(i);
			total += i;
		   }
		catch(Exception e)
		   {
		   result = "Error";
		   MentalRep.log(Level.SEVERE, "An exception was thrown", e);
		   refreshSuccess = false;
		   }
		
		return result;
		}
	
	
	/**********************************************************************************************
	* This method calculates the price tier for the team
	**********************************************************************************************/
	public String getPriceTier()
		{
		try
			{
			// Reads the plays count back from its label, so it needs a finished refreshMetrics; a
			// dash or "Error" fails parseInt and falls to the catch. The bounds are
			// upper-exclusive, so 99 gives Tier 1 and 100 gives Tier 2.
			int numOfPlays = Integer.parseInt(playsNumLbl.getText().toString());
			if(numOfPlays < 20) return "Free";
			else if(numOfPlays < 100) return "Tier 1";
			else if(numOfPlays < 250) return "Tier 2";
			else if(numOfPlays < 500) return "Tier 3";
			else if(numOfPlays < 1000) return "Tier 5";
			else return "Ulimited";
			}
		catch(Exception e)
			{
			MentalRep.log(Level.SEVERE, "An exception was thrown", e);
			return  "There was a problem calculating you pricing. Please call your Fieldware service provider for further assistance.";
			}
		}
	
	
    @Override  
    public Header getHeader()
    	{
    	return header;
    	}
    
    @Override
    public void reOpen()
    	{
    	// Builds a fresh screen, whose constructor replaces the header and window in CoachBucket,
    	// instead of reusing this instance.
    	new MetricsMonitor();
    	}

	@Override
	public void clearAll() 
		{
		}

	@Override
	public void clearPlayers() 
		{
		}
	
    @Override
    public TutorialSequencer getTutorial()
    	{ 
    	// This screen supplies no tutorial, so callers get null.
    	return null; 
    	}

	@Override
	public TutorialSequencer runTutorial()
		{
		return null;
		}

	}
