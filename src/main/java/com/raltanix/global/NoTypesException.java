/*
 * Checked exception signalling that the playbook has none of a given kind of part for the listed
 * sides, which also builds a dialog offering to create one. The constructor picks a display name
 * and an editor-opening action from the type. It then builds a two-button dialog whose text comes
 * from createString and stores it through setDialog. Choosing the create button returns to the
 * welcome screen and then runs the chosen action inside a Task.
 */
package com.raltanix.global;

import com.raltanix.bearing.DirID;
import com.raltanix.book.Des;
import com.raltanix.mentalrep.Task;
import com.raltanix.modeScreens.DesktopWelcomeScreen;
import com.raltanix.modeScreens.FormationEditor;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.play.Play;
import com.raltanix.popUpDialogModifiers.PersonnelEditor;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.utils.Dialog2;

import java.util.Arrays;

public class NoTypesException extends Exception {

	private Dialog2 dialog;

	private Class<?> type;
	private DirID[] side;
	private Processor openAction;

	/**
	 * Constructs a playbook exception that contains the provided
	 * type and sides, and creates the
	 * Dialog ready for launch.
	 * 
	 * @param type Class of the Play, Formation or Personnel to be created.
	 * @param side The sides missing the type.
	 */
	public NoTypesException(Class<?> type, DirID...side){
		super("Not enough " + type.getSimpleName() + "  " + Arrays.toString(side));
		this.type = type;
		this.side = side;

		String name =  "";
		// Default action used when the type is none of the three known kinds; the display name
		// then stays empty.
		openAction = new Processor() {

			@Override
			public void process() {
				new DesktopWelcomeScreen();
			}
		};

		// isAssignableFrom also matches subclasses, and the checks run in the order Personnel,
		// Play, Formation, so the first match wins.
		if(Personnel.class.isAssignableFrom(type)){
			name = "Personnel Group";
			openAction = new Processor() {

				@Override
				public void process() {
					PersonnelEditor.openEditor(null, null);
				}
			};
		}
		else if(Play.class.isAssignableFrom(type)){
			name = "Play";
			openAction = new Processor() {

				@Override
				public void process() {
					PlayEditor2.createPlayEditor(null);
				}
			};
		}
		else if(Formation.class.isAssignableFrom(type)){
			name = "Formation";
			openAction = new Processor() {

				@Override
				public void process() {
					FormationEditor.createEditor();
				}
			};
		}

		Dialog2 noTypes = new Dialog2("No " + Des.listItems("or", Arrays.asList(side)) + " " + name){

			@Override
			protected void result(Object object) {
				// The object is the value given to the pressed button: true for the create button,
				// false for Close.
				if((boolean) object){

					// Return to the welcome screen
					new DesktopWelcomeScreen();

					// Then open the matching editor
					new Task(){

						@Override
						public void action() {

							openAction.process();
						}
					};
				}
			}
		};
		noTypes.text(createString(name, side));
		noTypes.button("Create a " + name, true);
		noTypes.button("Close", false);
		setDialog(noTypes);
	}

	private static String createString(String name, DirID...side){

		// With no sides the side list is left out, so name Play gives "does not contain any
		// Plays".
		if(side.length<1){
			return "Your playbook does not contain any " + name + "s. You must create a " + name + " before you can continue.";
		}

		return "Your playbook does not contain any " + Des.listItems("or", Arrays.asList(side)) + " "  + name + "s. You must create a " + name + " before you can continue.";
	}

	public void setDialog(Dialog2 dialog) {
		this.dialog = dialog;
	}

}
