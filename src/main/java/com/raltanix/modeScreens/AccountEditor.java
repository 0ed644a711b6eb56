/*
 * Builds the account-editing screen entirely in its constructor. It loads the signed-in user's
 * record by email and wraps it in an AccountFormHelper with the header. It then installs the form,
 * the header and a viewport-sized root table into CoachBucket. Reopening creates a fresh instance,
 * and the tutorial hooks supply nothing.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.ModeType;
import com.raltanix.global.Global;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.Authenticate;
import com.raltanix.netUtils.AuthenticationMessage;
import com.raltanix.tutor.User;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Dialog2;

/**
 * Screen for editing the signed-in user's account.
 */
public class AccountEditor extends ModeScreen
{

	private ChangeListener cancelListener;

	private Dialog2 dialog;

	private AuthenticationMessage msg;
	
	private char [] password;
	
	private TextButton saveBtn;
	
	private Table base2 ;
	private Table rootTable;
	
	private Table headerParms;
	private Header header;
	
	private AccountFormHelper form;
	
	private DirID sideDir;

	
	
	/**
	 * Constructor which creates the GUI
	 */
	public AccountEditor()
	{
		super(ModeType.ACCOUNT_EDITOR);
		
		base2 = new Table();
		
		rootTable = new Table();
		
		headerParms = new Table();
		
		header = new Header();
		
    	 // Closes the explorer panel before the editor is shown as the window.
    	 CoachBucket.getExplorer().setExplorerClosed(true);
	
    	 // The lookup key is the current identity's email, so the form shows that account's stored
    	 // values.
    	 User user = MentalRep.getUserDAO().selectSpecificUser(Global.ion.getIdentity().getEmail());
    	 
	     form = new AccountFormHelper(user,header, false);
	    
	    	
	     sideDir = Global.ion.getIdentity().getSideActual();
	     
		// create root spot
		
		rootTable.setWidth(Graphics.getViewportWidth());
		
		rootTable.setHeight(Graphics.getViewportHeight());

		// Gives base2 the default background color as an RGBA8888 image behind the form table.
		base2.setBackground(Helper.getBackGround(Pixmap.Format.RGBA8888, Settings.DEFAULT_BACKGROUND_COLOR));

		CoachBucket.setTinted (false);
		
		base2.add(form.getTable()).top();
		
		// Packs the header to its preferred size before CoachBucket receives it.
		header.pack();

		rootTable.add(base2).grow().top();

		CoachBucket.setHeader (header);
		
		// top() aligns the contents to the top and returns the table itself, so rootTable is what
		// gets registered.
		CoachBucket.setWindow (rootTable.top());
		
		// Runs one act pass on the stage so the newly installed actors update at once.
		CoachBucket.getStage().act();
	
	}

	/**
	 * @return the save button.
	 */
	public TextButton getSaveBtn()
	{
		return saveBtn;
	}

	
	/**
	 * Sets the save button.
	 * @param saveBtn
	 */
	public void setSaveBtn(TextButton saveBtn)
	{
		this.saveBtn = saveBtn;
	}

	/**
	 * Scrubs the stored password.
	 */
	@Override
	public void clearPlayers()
	{
		// Both clear hooks only wipe the password characters and leave all other state untouched.
		Authenticate.scrubPassword(password);
	}

	/**
	 * Scrubs the stored password.
	 */
	@Override
	public void clearAll()
	{		
		Authenticate.scrubPassword(password);
	}

	/**
	 * @see com.raltanix.modeScreens.ModeScreen#getHeader()
	 */
	@Override
	public Header getHeader()
	{
		return header;
	}
	
	/**
	 * Reopens the account editor.
	 */
	@Override
	public void reOpen()
	{
		// The constructor rebuilds the GUI and registers it with CoachBucket, so the new instance
		// itself need not be kept.
		new AccountEditor();
	}
	
	@Override
	public TutorialSequencer getTutorial()
	{
		// Callers get null from both tutorial hooks because this screen has no tutorial.
		return null;
	}
	
	@Override
	public TutorialSequencer runTutorial()
	{
		return null;
	}
}
