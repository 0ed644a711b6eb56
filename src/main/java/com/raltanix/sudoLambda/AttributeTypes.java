/*
 * Wraps libGDX scene2d widgets (a select box, an auto-completing text field and a label) as
 * attribute cells that push user input to a Changable. Each public constructor delegates to a
 * private one, which rejects null arguments and stores the target and its AttributeType. It then
 * builds the widget and calls initializeListener, whose one listener calls clickReaction, which
 * reports object.change(attrType, current widget value). The cells are non-static inner classes,
 * so creating one needs an enclosing AttributeTypes instance.
 */
package com.raltanix.sudoLambda;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.AutoCompletionTextFieldUtils;
import com.raltanix.autoComplete.IOObjectTextField;
import com.raltanix.bearing.DirID;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.schematic.KeyBump;
import com.raltanix.tables.AttributeCell;
import com.raltanix.tables.AttributeType;
import com.raltanix.tables.Changable;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;

public final class AttributeTypes{
	/**
	 * Reports the select box's chosen item whenever the selection changes.
	 */
	public class SelectBoxCell<T> implements AttributeCell<SelectBox<T>>{
		SelectBox<T> value;
		Changable object;
		AttributeType attrType;
		
		/**
		 * Items are set before the default is selected so setSelected can match defaultSelect
		 * against the loaded options. The listener is attached last, so selections made while
		 * building the box are not reported to object.
		 */
		public SelectBoxCell(AttributeType _attrType, Changable _object, String loading, ActorCreator.Font f, T defaultSelect, T[] options ) {
			this(_attrType, _object);
			SelectBox<T> w = ActorCreator.SelectBox(f, loading);
			w.setItems(options);
			w.setSelected(defaultSelect);
			value = w;
			initializeListener();
		}
		
		/**
		 * Same as the other constructor, but passes bkgnd to ActorCreator.SelectBox for the box's
		 * background.
		 */
		public SelectBoxCell(AttributeType _attrType, Changable _object, String loading, String bkgnd, ActorCreator.Font f, T defaultSelect, T[] options ) {
			this(_attrType, _object);
			SelectBox<T> w = ActorCreator.SelectBox(f, loading, bkgnd);
			w.setItems(options);
			w.setSelected(defaultSelect);
			value = w;
			initializeListener();
		}
		
		/**
		 * Shared by both public constructors; it rejects a null attribute type or target before
		 * any widget is built.
		 */
		private SelectBoxCell(AttributeType _attrType, Changable _object) {
			Utils.requireNonNull(_attrType);
			Utils.requireNonNull(_object);
			attrType = _attrType;
			object = _object;
		}

		@Override
		public SelectBox<T> getValue() {
			return value;
		}
		
		/**
		 * value must already be set, so each public constructor calls this only after assigning
		 * the widget.
		 */
		@Override
		public void initializeListener() {
			value.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeListener.ChangeEvent event, Actor actor) {
					clickReaction();
				}
			});
		}

		/**
		 * Reports the entry that is selected once the selection has changed.
		 */
		public void clickReaction() {
			object.change(attrType, value.getSelected());
		}
	}

	
	/**
	 * Reports the key bumps selected in an auto-completing text field when the field signals a
	 * selection.
	 */
	public class IOObjectTextFieldCell implements AttributeCell<IOObjectTextField>{
		IOObjectTextField value;
		Changable object;
		AttributeType attrType;
		/**
		 * Reused collection handed to getSelectedKeyBumps on every report; the private constructor
		 * creates it, so it exists before any listener can fire.
		 */
		private Collection<KeyBump> conduit;
		
		private IOObjectTextFieldCell(AttributeType _attrType, Changable _object) {
			conduit = new ArrayList<KeyBump>();
			Utils.requireNonNull(_attrType);
			Utils.requireNonNull(_object);
			attrType = _attrType;
			object = _object;
		}
		
		public IOObjectTextFieldCell(AttributeType _attrType, Changable _object, String _text, DirID _direction, Collection<KeyBump> _keyBumps, Class<?>... _filterIcons) {
			this(_attrType, _object);
			
			value = new IOObjectTextField(_text, _direction, _filterIcons);
			// Loads the given key bumps into the field before the selection listener is attached.
			AutoCompletionTextFieldUtils.setWithKeyBumps(_keyBumps, value);
			initializeListener();
		}

		@Override
		public IOObjectTextField getValue() {
			return value;
		}
		
		@Override
		public void initializeListener() {
			// Registered as an immediate listener for SELECTION notifications only; the flag
			// passed to action is ignored.
			value.addImmediateListener(new AutoCompletionTextFieldListener(AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.SELECTION){
				@Override
				public void action(boolean hadNonNullAutoComplete2) {
					clickReaction();
				}
			});
		}
		
		/**
		 * Forwards whatever getSelectedKeyBumps returns when given the shared conduit collection.
		 */
		public void clickReaction() {
			object.change(attrType, value.getSelectedKeyBumps(conduit));
		}
	}

	
	/**
	 * Reports a label's text when the label is clicked.
	 */
	public class LabelCell implements AttributeCell<Label>{
		
		Label value;
		Changable object;
		AttributeType attrType;
		
		private LabelCell(AttributeType _attrType, Changable _object) {
			Utils.requireNonNull(_attrType);
			Utils.requireNonNull(_object);
			attrType = _attrType;
			object = _object;
		}
		
		/**
		 * The three public constructors differ only in which ActorCreator.Label overload builds
		 * the widget: font only, font with background, or font, background and color.
		 */
		public LabelCell(AttributeType _attrType, Changable _object, String loading, ActorCreator.Font f, Color c, String bkgnd ){
			this(_attrType, _object);
			value = ActorCreator.Label(loading, f, bkgnd, c);
			initializeListener();
		}
		public LabelCell(AttributeType _attrType, Changable _object, String loading, ActorCreator.Font f ){
			this(_attrType, _object);
			value = ActorCreator.Label(loading, f);
			initializeListener();
		}
		public LabelCell(AttributeType _attrType, Changable _object, String loading, ActorCreator.Font f, String bkgnd ){
			this(_attrType, _object);
			value = ActorCreator.Label(loading, f, bkgnd);
			initializeListener();
		}
		@Override
		public Label getValue() {
			return value;
		}
		
		@Override
		public void initializeListener() {
			// A click, not a text change, triggers the report, so setting the text in code does
			// not notify object.
			value.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					clickReaction();
				}
			});
		}
		
		public void clickReaction() {
			object.change(attrType, value.getText());
		}
	}

}
