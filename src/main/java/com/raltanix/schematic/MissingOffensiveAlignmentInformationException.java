/*
 * Raised when no offensive scheme in a play call carries an alignment; it keeps copies of the
 * offensive and defensive play-call metadata and can rebuild a scenario key from them.
 * Construction may show a dialog at once. A static suppression flag governs this; every instance
 * shares it, and the dialog's checkbox sets it whenever a result is chosen.
 */
package com.raltanix.schematic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.raltanix.bearing.DirID;
import com.raltanix.dialogs.ExceptionDialog;
import com.raltanix.dialogs.ExceptionDialogDisplay;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.ArrayList2;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**Denotes that a set of play data passed to a play sequencer does not contain any alignment
 * for the offensive side to work with.*/
public class MissingOffensiveAlignmentInformationException extends SchematicValidationException implements ExceptionDialogDisplay {
	
	/**
	 * Shared by every instance, so ticking the checkbox in one dialog silences all later ones
	 * until displayDialogWhenCreated(true) or an unticked checkbox clears it.
	 */
	private static boolean isDialogSuppressed;
	
	/**Default Serialization.*/
    private static final long serialVersionUID = 4167393162661234983L;
    
    private List<SchematicMetadata<PlaybookInfo>> offensivePlayCallList;
    private List<SchematicMetadata<PlaybookInfo>> defensivePlayCallList;
    
    private ExceptionDialog dialog;
    
    /**
     * showDialog both enables the dialog and makes it modal, and preferences are applied.
     */
    public MissingOffensiveAlignmentInformationException(boolean showDialog, Collection<SchematicMetadata<PlaybookInfo>> offensiveCollection, Collection<SchematicMetadata<PlaybookInfo>> defensiveCollection) {
		
		offensivePlayCallList
			= new ArrayList2<SchematicMetadata<PlaybookInfo>>(offensiveCollection);
		
		defensivePlayCallList
			= new ArrayList2<SchematicMetadata<PlaybookInfo>>(defensiveCollection);
		
		if(!isDialogDisplaySuppressed() && showDialog) {
			dialog = createDialog(null,showDialog,true);
			dialog.show(Global.ui);

		}
		
	}

	/**
	 * A blank customMsg selects the default text. The width is the smaller of the label's natural
	 * width and a share of the screen, 70% on mobile and 30% elsewhere: on a 1000-pixel desktop
	 * screen a 450-pixel label is capped at 300. With appyPrefs false the dialog is passed to
	 * ExceptionDialog.removeDialog before it is returned.
	 */
	public ExceptionDialog createDialog(String customMsg, boolean modal, boolean appyPrefs) {
		
		String msg =
				StringUtils.isBlank(customMsg) ?
				"None of the offensive schemes in the play call contained an alignment. Please specify a scheme with alignments to change the play call."
				: customMsg
				;
		
		Label message = ActorCreator.Label(msg, ActorCreator.Font.Regular);
		CheckBox checks = ActorCreator.CheckBox("Stop showing me this", ActorCreator.Font.Small);
		
		message.setWrap(true);
		message.setAlignment(Align.left);
		
		ExceptionDialog dialog = new ExceptionDialog((MentalRep.isMobile()) ? "" : "No Offensive Alignments", modal) {
			@Override
			public void result(Object obj) {
				// Runs for any result, so the checkbox state is stored whichever button closed the
				// dialog.
				MissingOffensiveAlignmentInformationException.this.suppressDialogDisplay(checks.isChecked());
			}
		};
		
		// Don't let the message eat the entire screen...
		float desiredWidth = (MentalRep.isMobile()) ? Gdx.graphics.getWidth() * .70f :  Gdx.graphics.getWidth() * .30f;
		float msgWidth = Math.min(desiredWidth,message.getWidth());

		dialog.getContentTable().add(message).width(msgWidth).pad(15f,15f,0f,15f).row();
		dialog.getContentTable().add(checks).width(msgWidth).pad(7f).row();
		
		dialog.setCloseOnEscape();
		
		com.raltanix.graphics.Helper.addCloseButton(dialog);
		
		dialog.button("Close");
		
		if(!appyPrefs) {
			ExceptionDialog.removeDialog(dialog);
		}
		
		return dialog;
	}

	@Override
	public ExceptionDialog getDialog() {
		return dialog;
	}

	@Override
	public void suppressDialogDisplay(boolean displaySupressed) {
		isDialogSuppressed = displaySupressed;
	}

	@Override
	public boolean isDialogDisplaySuppressed() {
		return isDialogSuppressed;
	}
	
	public static void displayDialogWhenCreated(boolean do_display) {
		isDialogSuppressed = !do_display;
	}
	
	public <T extends Collection<SchematicMetadata<PlaybookInfo>>> T getPlayCall(DirID side, T buildCollection) {
		// Rejects invalid sides before copying; the caller's collection is filled and returned.
		Helper.testSide(side);
		buildCollection.addAll((side.isOffense()) ? offensivePlayCallList : defensivePlayCallList);
		return buildCollection;
	}
	
	public <T extends ScenarioKey<PlaybookInfo>> T getQualifedScenario(T buildKey) {
		ArrayList2<KeyBump> list = new ArrayList2<KeyBump>();
		
		// Alignments are reconstituted before the defensive bumps are appended, so only offensive
		// entries are in the list at that point.
		ScenarioKeyUtils.convertToKeyBumps(offensivePlayCallList, list);
		ScenarioKeyUtils.reconstituteWithAlignments(DirID.Offense, list);
		ScenarioKeyUtils.convertToKeyBumps(defensivePlayCallList, list);
		
		buildKey.setFullSignatureWithKeyBump(list);
		
		return buildKey;
	}

}
