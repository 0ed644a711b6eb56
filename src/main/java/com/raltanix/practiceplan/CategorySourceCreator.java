/*
 * Table holding a category text field above a notification line. Choosing a category in the field
 * builds a category source for Play schematics on the given side and hands it to the subclass's
 * sourceCreationAction.
 */
package com.raltanix.practiceplan;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.bearing.DirID;
import com.raltanix.catagoriesAndSharing.FilterTextField;
import com.raltanix.global.Global;
import com.raltanix.graphics.FlashingNotification;
import com.raltanix.play.Play;

public abstract class CategorySourceCreator extends Table implements GUISourceCreator{
	private FlashingNotification flashingNotification;
	
	public CategorySourceCreator(final DirID side){
		FilterTextField field = new FilterTextField(false){
			@Override public void selectionAction(String input){
				CatagoryRepSorce source = new CatagoryRepSorce(side, input, Play.class);
				CategorySourceCreator.this.sourceCreationAction(source);}};
		this.flashingNotification = new FlashingNotification("");
		this.add(field).growX().row();
		this.add(this.flashingNotification).growX();}
	
	@Override public void show(){
		Global.ion.getFilterManager().update();
		// After refreshing the filter manager, warns the user when there are no categories to
		// import.
		if(Global.ion.getFilterManager().totalCatagroiesCount() < 1){
			this.flashingNotification.updateNotification("Your playbook contains no categorized plays");}}
	
	@Override public abstract void sourceCreationAction(RepSetSource source);
	
	@Override public String toString(){
		return "Import a Category of Plays";}
}
