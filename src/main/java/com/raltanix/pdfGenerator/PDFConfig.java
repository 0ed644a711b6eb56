/*
 * Holds the settings for one PDF export. These cover the selected players, the core offensive and
 * defensive play signatures, a list of template play calls per side, and the save folder, style,
 * title, side, name and detail style. The class is Serializable, and the copy constructor and
 * clone both go through Copy.deepClone. Equality and hashing compare every non-static,
 * non-transient field by reflection. emptyConfiguration fills defaults from the current scenario,
 * and isValid with getValidationMessage checks that the multi-image styles have opponent play
 * calls.
 */
package com.raltanix.pdfGenerator;

import com.raltanix.autoComplete.PlayerPosHybrid;
import com.raltanix.bearing.DirID;
import com.raltanix.cameramen.DetailStyle;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.Copy;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.schematic.DescriptiveScenarioKey;
import com.raltanix.schematic.KeyBump;
import com.raltanix.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class PDFConfig implements Serializable
{



	private static final long serialVersionUID = 1L;

	/**
	 * Shared key passed to getCurrentScenarioKey by emptyConfiguration; being static, it is not
	 * serialized and not part of equals or hashCode.
	 */
	static DescriptiveScenarioKey keyConduit = new DescriptiveScenarioKey();

	

	/**
	 * Player selections; getProcessedNames flattens them into usernames.
	 */
	private Set<PlayerPosHybrid> playerNames = new HashSet<>();
	
	private Collection<KeyBump> coreOffensivePlay = new HashSet<>();
	private Collection<KeyBump> coreDefensivePlay = new HashSet<>();

	/**
	 * Each entry is one play call, given as a collection of key bumps; getPlayCalls picks the list
	 * for a side.
	 */
	private List<Collection<KeyBump>> offensiveTemplatePlays = new ArrayList<>();
	private List<Collection<KeyBump>> defensiveTemplatePlays = new ArrayList<>();

	private String saveLocation;

	private PDFStyle pdfStyle;
	private String pdfTitle;
	private DirID side;
	private String name;
	private DetailStyle detailStyle;


	public PDFConfig()
	{
		
	}
	


	/**
	 * Reassigning the parameter means the fields below reference the clone's objects rather than
	 * those of the passed config.
	 */
	public PDFConfig(PDFConfig toCopy)
	{
	
		// Takes every setting from a deep clone of toCopy.
		toCopy = Copy.deepClone(toCopy);
		this.playerNames = toCopy.playerNames;
		this.coreOffensivePlay = toCopy.coreOffensivePlay;
		this.coreDefensivePlay = toCopy.coreDefensivePlay;
		this.offensiveTemplatePlays = toCopy.offensiveTemplatePlays;
		this.defensiveTemplatePlays = toCopy.defensiveTemplatePlays;
		this.saveLocation = toCopy.saveLocation;
		this.pdfStyle = toCopy.pdfStyle;
		this.pdfTitle = toCopy.pdfTitle;
		this.side = toCopy.side;
		this.name = toCopy.name;
		this.detailStyle = toCopy.detailStyle;
		
	}
	
	
	public PDFConfig(Set<PlayerPosHybrid> playerNames, Collection<KeyBump> coreOffensivePlay, Collection<KeyBump> coreDefensivePlay, List<Collection<KeyBump>> offensiveTemplatePlays, List<Collection<KeyBump>> defensiveTemplatePlays, String saveLocation, PDFStyle pdfStyle, String title, DirID side, String name, DetailStyle detailStyle)
	{
		// Only the player set is copied into a new HashSet; the play collections and lists are
		// stored as given, so later changes by the caller show through.
		this.playerNames = new HashSet<>(playerNames);
		this.coreOffensivePlay = coreOffensivePlay;
		this.coreDefensivePlay = coreDefensivePlay;
		this.offensiveTemplatePlays = offensiveTemplatePlays;
		this.defensiveTemplatePlays = defensiveTemplatePlays;
		this.saveLocation = saveLocation;
		this.pdfStyle = pdfStyle;
		this.pdfTitle = title;
		this.side = side;
		this.name = name;
		this.detailStyle = detailStyle;
		
		
	}

	/**
	 * Defaults are the given style, an empty title, the offense side, the user's home folder, no
	 * players, no template play calls and playbook detail. Core plays come from the current
	 * scenario key's partial signature for each side, so Global.manager must be set up first; name
	 * stays null.
	 */
	public static PDFConfig emptyConfiguration(PDFStyle pdfStyle)
	{
		PDFConfig config = new PDFConfig();
		
		config.setPdfStyle(pdfStyle);
		config.setPDFTitle("");
		config.setSide(DirID.Offense);
		config.setSaveLocation(System.getProperty("user.home"));
		
		config.setPlayerNames(new HashSet<PlayerPosHybrid>());
		config.setCoreDefensivePlay(Global.manager.getScenarioManager().getCurrentScenarioKey(keyConduit).getPartialSignature(DirID.Defense, new HashSet<KeyBump>()));
		config.setCoreOffensivePlay(Global.manager.getScenarioManager().getCurrentScenarioKey(keyConduit).getPartialSignature(DirID.Offense, new HashSet<KeyBump>()));


		config.setOffensivePlayCalls(new ArrayList<Collection<KeyBump>>());
		config.setDefensivePlayCalls(new ArrayList<Collection<KeyBump>>());

		config.setDetailStyle(DetailStyle.PLAYBOOK);
		
		return config;
		
		
	}
	
	
	/**
	 * Only MultiImage and Both are checked, and both need a non-empty play-call list for the
	 * opponent side; other styles pass. Any exception, such as a null style, side or list, is
	 * logged and reported as invalid.
	 */
	public boolean isValid()
	{
		boolean ret = true;

		try
		{
			if (pdfStyle.equals(PDFStyle.MultiImage))
			{
				// Checks the list for side.getOpposite(), not for side itself.
				ret &= !getPlayCalls(side.getOpposite()).isEmpty();
			}	
			else if (pdfStyle.equals(PDFStyle.Both))
			{
				ret &= (getPlayCalls(side.getOpposite()).size() > 0);
				
			}
			
			
			return ret;
		}
		catch (Exception e)
		{
			MentalRep.log(e);
			
			return false;
		}
		

	}
	
	/**
	 * Returns an empty string when isValid passes. Otherwise it tries to name the missing opponent
	 * play calls, falls back to an empty string, and gives a generic error text if the check
	 * throws.
	 */
	public String getValidationMessage()
	{
		if (isValid())
		{
			return "";
		}
		
		try
		{
			if (Utils.equals(pdfStyle, PDFStyle.Both, PDFStyle.MultiImage))
			{
				if (getPlayCalls(side.getOpposite()).isEmpty())
				{
					return "Please specify an opponent play call(s).";
		
				}
			}
	
	
			return "";
		}
		catch (Exception e)
		{
			MentalRep.log(e);
			return "And Error occurred please close this window and try again.";
			
		}
		
		

	}
	

	/**
	 * Returns Copy.deepClone's copy instead of calling super.clone, so no Cloneable check is made.
	 */
	@Override
	public Object clone()
	{
		return  Copy.deepClone(this);
	}




	public Set<PlayerPosHybrid> getPlayerNames()
	{
		return playerNames;
	}

	
	/**
	 * Union of usernames across all selected players; a name shared by two selections appears
	 * once.
	 */
	public Set<String> getProcessedNames()
	{
		Set<String> ret = new HashSet<String>();
		
		for (PlayerPosHybrid key : playerNames)
		{
			ret.addAll(key.getAssociatedUsernames());
		}
		
		return ret;
		
	}
	



	/**
	 * Stores the given set itself, unlike the full constructor, which copies it.
	 */
	public void setPlayerNames(Set<PlayerPosHybrid> playerNames)
	{
		this.playerNames = playerNames;
	}




	public List<Collection<KeyBump>> getOffensivePlayCalls()
	{
		return offensiveTemplatePlays;
	}





	public void setOffensivePlayCalls(List<Collection<KeyBump>> offensivePlayCalls)
	{
		this.offensiveTemplatePlays = offensivePlayCalls;
	}





	public List<Collection<KeyBump>> getDefensivePlayCalls()
	{
		return defensiveTemplatePlays;
	}





	public void setDefensivePlayCalls(List<Collection<KeyBump>> defensivePlayCalls)
	{
		this.defensiveTemplatePlays = defensivePlayCalls;
	}





	public String getSaveLocation()
	{
		return saveLocation;
	}





	public void setSaveLocation(String saveLocation)
	{
		this.saveLocation = saveLocation;
	}





	public PDFStyle getPdfStyle()
	{
		return pdfStyle;
	}





	public void setPdfStyle(PDFStyle pdfStyle)
	{
		this.pdfStyle = pdfStyle;
	}



	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}



	/**
	 * Any side other than DirID.Offense, including Defense, goes to the defensive list; a null
	 * side throws.
	 */
	public void setPlayCalls(DirID teamSelection, List<Collection<KeyBump>> opponentPlayCalls)
	{
		if (teamSelection.equals(DirID.Offense))
		{
			setOffensivePlayCalls(opponentPlayCalls);
		}
		else
		{
			setDefensivePlayCalls(opponentPlayCalls);
		}
		
	}




	/**
	 * Same split as setPlayCalls: Offense reads the offensive list and any other side the
	 * defensive one.
	 */
	public List<Collection<KeyBump>> getPlayCalls(DirID teamSelection)
	{

		if (teamSelection.equals(DirID.Offense))
		{
			return getOffensivePlayCalls();
		}
		else
		{
			return getDefensivePlayCalls();
		}
		
	}




	public DirID getSide()
	{
		return side;
	}




	public void setSide(DirID side)
	{
		this.side = side;
	}




	public String getPDFTitle()
	{
		return pdfTitle;
	}




	public void setPDFTitle(String pdfTitle)
	{
		this.pdfTitle = pdfTitle;
	}




	public Collection<KeyBump> getCoreOffensivePlay()
	{
		return coreOffensivePlay;
	}




	public void setCoreOffensivePlay(Collection<KeyBump> coreOffensivePlay)
	{
		this.coreOffensivePlay = coreOffensivePlay;
	}




	public Collection<KeyBump> getCoreDefensivePlay()
	{
		return coreDefensivePlay;
	}




	public void setCoreDefensivePlay(Collection<KeyBump> coreDefensivePlay)
	{
		this.coreDefensivePlay = coreDefensivePlay;
	}



	public DetailStyle getDetailStyle()
	{
		return detailStyle;
	}



	public void setDetailStyle(DetailStyle detailStyle)
	{
		this.detailStyle = detailStyle;
	}


	/**
	 * Shows the name, which stays null for configs from emptyConfiguration until setName is
	 * called.
	 */
	@Override
	public String toString()
	{
		return getName();
	}

	/**
	 * Reflects over all non-static, non-transient fields, matching equals. Changing any setting
	 * changes the hash, so a config should not be changed while it is in a hash set or used as a
	 * map key.
	 */
	@Override
	public int hashCode()
	{
		return HashCodeBuilder.reflectionHashCode(this, false);
	}
	

	/**
	 * Compares every non-static, non-transient field with equals, so two configs with equal
	 * contents in distinct collection objects are equal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		
		return EqualsBuilder.reflectionEquals(this, obj, false);
	}





}
