/*
 * Builds a one-row scene2d table with an autocompleting play-call text field and an Add button for
 * one side of the ball. Each change of the field's selection re-runs a check that disables Add and
 * shows a message while no Play token is present, and show runs the same check. Pressing Add
 * copies the selected key bumps into a new PlayCallSource for that side and passes it to the
 * subclass through sourceCreationAction. It then clears the field, and any exception is logged.
 */
package com.raltanix.practiceplan;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.IOObjectTextField;
import com.raltanix.bearing.DirID;
import com.raltanix.book.Des;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.play.Play;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.StringUtils;

/**
 * A GUI element that allows users to create a play call source from a specific play call
 *
 */
public abstract class PlayCallSelectionTable extends Table implements GUISourceCreator
{
	private DirID side;
	private IOObjectTextField playcallTextField;
	private TextButton addButton;

	public PlayCallSelectionTable(DirID s)
	{
		Utils.requireNonNull(s);
		side = s;
		// The field's label is built from the side's converted name, and the same side is passed
		// to the field.
		playcallTextField = new IOObjectTextField(Des.convertToSide(s) + " Play Call", s, IOObjectTextField.PLAY_CALL_ARRAY);
		addButton = ActorCreator.TextButton("Add", ActorCreator.Font.Regular_Bold);
		// Listeners are attached before layout, and both steps need the fields created above.
		setListeners();
		setupGUI();
	}

	private void setupGUI()
	{
		this.add(playcallTextField).growX().padRight(10);
		this.add(addButton).row();
	}

	private void setListeners()
	{
		addButton.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				try
				{
					PlayCallSource src = new PlayCallSource(side);
					src.setPlayCall(playcallTextField.getSelectedKeyBumps(new ArrayList2<>()));
					sourceCreationAction(src);
					// Clearing runs only after setPlayCall and sourceCreationAction both return,
					// so a failure in either leaves the entered tokens in the field.
					playcallTextField.clearSelectedTokens();
				}
				catch(Exception ex)
				{
					MentalRep.log(ex);
				}
			}
		});
		playcallTextField.addDelayedListener(new AutoCompletionTextFieldListener(AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.SELECTION)
		{
			@Override
			public void action(boolean selectionChanged)
			{
				if(selectionChanged)
					refreshNotificationMessage();
			}
		});
	}

	private void refreshNotificationMessage()
	{
		String message = "";
		if(!playcallTextField.contains(Play.class))
		{
			message = "Please specify a play in the play call";
		}
		// A non-blank message is what deactivates Add, so the button state and the message text
		// change together.
		Helper.deactivate(addButton, StringUtils.isNotBlank(message));
		setMessage(message);
	}

	@Override
	public void show()
	{
		refreshNotificationMessage();
	}

	@Override
	public abstract void sourceCreationAction(RepSetSource source);

	@Override
	public String toString()
	{
		return "Specific Play Call";
	}
}
