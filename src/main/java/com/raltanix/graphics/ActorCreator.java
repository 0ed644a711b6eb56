package com.raltanix.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeBitmapFontData;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox.CheckBoxStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.List.ListStyle;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox.SelectBoxStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Tooltip;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad.TouchpadStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.mentalrep.MentalRep;

import java.util.EnumMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Makes the app's scene2d widgets and styles. It is created once at start up: the constructor
 * generates the fonts from Settings.regFontFile and Settings.boldFontFile, at the sizes in Settings
 * scaled by the font coefficient, and builds the shared styles from the drawables of MentalRep.skin.
 * The static factories give every widget its own copy of the style of the font asked for, so a
 * caller may change a widget's style without touching the others.
 */
public class ActorCreator {

	/**
	 * The fonts of the app: a size from Settings in the regular or the bold face.
	 */
	public enum Font {
		/**
		 * A new constant gets its own font and one style of each kind in the constructor; getSize
		 * gives it the regular size unless a case is added.
		 */
		Small(false), Small_Bold(true), Regular(false), Regular_Bold(true), Large(false), Large_Bold(true), Extra_Large_Bold(true);

		private final boolean bold;

		Font(boolean bold) {
			this.bold = bold;
		}

		/** The unscaled size, read from Settings when the fonts are generated. */
		private int getSize() {
			switch (this) {
			case Small:
			case Small_Bold:
				return Settings.smallFontSize;
			case Large:
			case Large_Bold:
				return Settings.largeFontSize;
			case Extra_Large_Bold:
				return Settings.extraLargeFontSize;
			default:
				return Settings.regularFontSize;
			}
		}
	}

	// The fields are static but not final: MentalRep clears every static of this class on exit.
	public static BitmapFont font_Regular, font_RegularBold;
	/** The fonts of the player figures; the figures scale their labels down to the field. */
	public static BitmapFont font_Player_Main, font_Player_Top;
	public static LabelStyle label_Regular, label_RegularBold, label_LargeBold, label_Small;
	public static TextButtonStyle textButton_Regular, textButton_RegularBold, textButton_LargeBold;
	public static CheckBoxStyle checkBox_Regular, checkBox_RegularBold;
	public static TextFieldStyle textField_Regular;
	/** A regular text field without background, for the cells of a spreadsheet. */
	public static TextFieldStyle spreadSheetTextField;
	public static SelectBoxStyle selectBox_Regular;
	public static WindowStyle windowStyle;
	public static TouchpadStyle touchpadStyle;
	public static MenuList.MenuListStyle menuList_Regular;
	/** The width a tooltip's text wraps at. */
	public static float toolTipWidth;

	/**
	 * Must outlive every font generated from them, as incremental fonts keep rendering glyphs from
	 * them; dispose frees them last.
	 */
	private static FreeTypeFontGenerator regularGenerator, boldGenerator;
	private static EnumMap<Font, BitmapFont> fonts;
	private static EnumMap<Font, LabelStyle> labelStyles;
	private static EnumMap<Font, TextButtonStyle> textButtonStyles;
	private static EnumMap<Font, CheckBoxStyle> checkBoxStyles, toggleBoxStyles;
	private static EnumMap<Font, TextFieldStyle> textFieldStyles;
	private static EnumMap<Font, SelectBoxStyle> selectBoxStyles;

	/**
	 * Must run on the graphics thread after MentalRep.skin is loaded, since it makes textures.
	 * @param fontCoef the factor between the sizes in Settings and the font sizes in pixels
	 */
	public ActorCreator(float fontCoef) {
		Skin skin = MentalRep.skin;
		regularGenerator = new FreeTypeFontGenerator(Settings.regFontFile);
		boldGenerator = new FreeTypeFontGenerator(Settings.boldFontFile);

		fonts = new EnumMap<>(Font.class);
		labelStyles = new EnumMap<>(Font.class);
		textButtonStyles = new EnumMap<>(Font.class);
		checkBoxStyles = new EnumMap<>(Font.class);
		toggleBoxStyles = new EnumMap<>(Font.class);
		textFieldStyles = new EnumMap<>(Font.class);
		selectBoxStyles = new EnumMap<>(Font.class);

		Color fontColor = Settings.DEFAULT_FONT_COLOR;
		for (Font font : Font.values()) {
			// Sizes are rounded to whole pixels; for example, 16 with a fontCoef of 1.25 gives 20.
			BitmapFont bitmapFont = generateFont(font.bold ? boldGenerator : regularGenerator, Math.round(font.getSize() * fontCoef), fontColor);
			fonts.put(font, bitmapFont);

			labelStyles.put(font, new LabelStyle(bitmapFont, fontColor));

			// Each style starts as a copy of the skin's, so setting fonts here leaves the skin's
			// own styles unchanged.
			TextButtonStyle textButton = new TextButtonStyle(skin.get(TextButtonStyle.class));
			setFont(textButton, bitmapFont);
			textButtonStyles.put(font, textButton);

			CheckBoxStyle checkBox = new CheckBoxStyle(skin.get(CheckBoxStyle.class));
			setFont(checkBox, bitmapFont);
			checkBoxStyles.put(font, checkBox);

			// The toggle look is the skin's CheckBoxStyle named "toggle"; Skin.get throws if the
			// skin lacks it.
			CheckBoxStyle toggleBox = new CheckBoxStyle(skin.get("toggle", CheckBoxStyle.class));
			setFont(toggleBox, bitmapFont);
			toggleBoxStyles.put(font, toggleBox);

			TextFieldStyle textField = new TextFieldStyle(skin.get(TextFieldStyle.class));
			textField.font = bitmapFont;
			textField.messageFont = bitmapFont;
			// Color is mutable, so every style gets its own instance; sharing
			// Settings.DEFAULT_FONT_COLOR would let one widget's tint change the constant.
			textField.fontColor = new Color(fontColor);
			textField.messageFontColor = new Color(Color.GRAY);
			textField.disabledFontColor = new Color(Color.GRAY);
			textFieldStyles.put(font, textField);

			SelectBoxStyle selectBox = new SelectBoxStyle(skin.get(SelectBoxStyle.class));
			selectBox.font = bitmapFont;
			selectBox.fontColor = new Color(fontColor);
			selectBox.disabledFontColor = new Color(Color.GRAY);
			// The list style is copied too, otherwise every select box would write its font into
			// the skin's shared list style.
			selectBox.listStyle = new ListStyle(selectBox.listStyle);
			selectBox.listStyle.font = bitmapFont;
			selectBox.listStyle.fontColorSelected = new Color(fontColor);
			selectBox.listStyle.fontColorUnselected = new Color(fontColor);
			selectBoxStyles.put(font, selectBox);
		}

		font_Regular = fonts.get(Font.Regular);
		font_RegularBold = fonts.get(Font.Regular_Bold);
		// Large glyphs keep the player labels sharp; they are not scaled by fontCoef because the
		// labels take a fixed scale on the field.
		font_Player_Main = generateFont(boldGenerator, 128, Color.WHITE);
		font_Player_Top = generateFont(boldGenerator, 128, Color.BLACK);

		label_Regular = labelStyles.get(Font.Regular);
		label_RegularBold = labelStyles.get(Font.Regular_Bold);
		label_LargeBold = labelStyles.get(Font.Large_Bold);
		label_Small = labelStyles.get(Font.Small);
		textButton_Regular = textButtonStyles.get(Font.Regular);
		textButton_RegularBold = textButtonStyles.get(Font.Regular_Bold);
		textButton_LargeBold = textButtonStyles.get(Font.Large_Bold);
		checkBox_Regular = checkBoxStyles.get(Font.Regular);
		checkBox_RegularBold = checkBoxStyles.get(Font.Regular_Bold);
		textField_Regular = textFieldStyles.get(Font.Regular);
		selectBox_Regular = selectBoxStyles.get(Font.Regular);

		// A copy, so removing the backgrounds leaves textField_Regular untouched.
		spreadSheetTextField = new TextFieldStyle(textField_Regular);
		spreadSheetTextField.background = null;
		spreadSheetTextField.focusedBackground = null;
		spreadSheetTextField.disabledBackground = null;

		windowStyle = new WindowStyle(skin.get(WindowStyle.class));
		windowStyle.titleFont = font_RegularBold;
		windowStyle.titleFontColor = new Color(fontColor);

		touchpadStyle = new TouchpadStyle(skin.get(TouchpadStyle.class));

		// Menu rows are flat: no frame when idle, the hover colour when pointed at or checked.
		menuList_Regular = new MenuList.MenuListStyle();
		menuList_Regular.background = Helper.getDrawble(Settings.DEFAULT_TABLE_BACKGROUND_COLOR);
		menuList_Regular.labelStyle = label_Regular;
		// The arguments are up, down and checked: up is null, while pressed and checked rows show
		// the hover colour.
		TextButtonStyle menuButton = new TextButtonStyle(null, Helper.getDrawble(Settings.HOVER_BAR_COLOR), Helper.getDrawble(Settings.HOVER_BAR_COLOR), font_Regular);
		menuButton.over = menuButton.down;
		// setFont sets the font colours the other buttons use.
		setFont(menuButton, font_Regular);
		menuList_Regular.textButtonStyle = menuButton;

		// Scaled like the fonts, so tooltips wrap at about the same amount of text at any font
		// coefficient.
		toolTipWidth = 450 * fontCoef;
	}

	private static BitmapFont generateFont(FreeTypeFontGenerator generator, int size, Color color) {
		FreeTypeFontParameter parameter = new FreeTypeFontParameter();
		parameter.size = size;
		parameter.minFilter = TextureFilter.Linear;
		parameter.magFilter = TextureFilter.Linear;
		// Glyphs missing from the default characters, such as the password bullet, are made when
		// first drawn; this keeps the generators alive until dispose.
		parameter.incremental = true;
		BitmapFont font = generator.generateFont(parameter);
		// Glyphs stay white so that styles can tint them; the font colour is the default tint.
		font.setColor(color);
		return font;
	}

	private static void setFont(TextButtonStyle style, BitmapFont font) {
		style.font = font;
		// A fresh Color for each style, so changing one button's colour leaves the other buttons
		// and the default alone.
		style.fontColor = new Color(Settings.DEFAULT_FONT_COLOR);
		style.disabledFontColor = new Color(Color.GRAY);
	}

	/** Shows the tooltip on the actor unless the text is blank. */
	private static <T extends Actor> T addTooltip(T actor, String tooltip) {
		if (StringUtils.isNotBlank(tooltip))
			actor.addListener(TextTooltip(tooltip, Font.Regular));
		return actor;
	}

	//////////////////////////////////////////////////
	// Labels

	public static Label Label(String text, Font font) {
		return new Label(text, getStyle(font));
	}

	public static Label Label(String text, Font font, Color color) {
		// A null tooltip is blank, so addTooltip adds none.
		return Label(text, font, null, color);
	}

	public static Label Label(String text, Font font, String tooltip) {
		return addTooltip(Label(text, font), tooltip);
	}

	public static Label Label(String text, Font font, String tooltip, Color color) {
		LabelStyle style = getStyle(font);
		// Sets the colour in place on the copy from getStyle, which holds its own Color, so other
		// labels keep theirs.
		style.fontColor.set(color);
		return addTooltip(new Label(text, style), tooltip);
	}

	/**
	 * @return a copy of the label style of the font, free to be changed
	 */
	public static LabelStyle getStyle(Font font) {
		return new LabelStyle(labelStyles.get(font));
	}

	public static float getTextWidth(Font font, String text) {
		return new GlyphLayout(fonts.get(font), text).width;
	}

	//////////////////////////////////////////////////
	// Buttons

	public static TextButton TextButton(String text, Font font) {
		return new TextButton(text, new TextButtonStyle(textButtonStyles.get(font)));
	}

	public static TextButton TextButton(String text, Font font, String tooltip) {
		return addTooltip(TextButton(text, font), tooltip);
	}

	public static CheckBox CheckBox(String text, Font font) {
		return new CheckBox(text, new CheckBoxStyle(checkBoxStyles.get(font)));
	}

	public static CheckBox CheckBox(String text, Font font, String tooltip) {
		return addTooltip(CheckBox(text, font), tooltip);
	}

	/** A check box drawn as an on/off switch. */
	public static CheckBox ToggleBox(String text, Font font) {
		return new CheckBox(text, new CheckBoxStyle(toggleBoxStyles.get(font)));
	}

	public static CheckBox ToggleBox(String text, Font font, String tooltip) {
		return addTooltip(ToggleBox(text, font), tooltip);
	}

	//////////////////////////////////////////////////
	// Select boxes

	public static <T> SelectBox<T> SelectBox(Font font, String name) {
		SelectBox<T> box = new SelectBox<T>(new SelectBoxStyle(selectBoxStyles.get(font)));
		box.setName(name);
		return box;
	}

	public static <T> SelectBox<T> SelectBox(Font font, String tooltip, String name) {
		return addTooltip(ActorCreator.<T>SelectBox(font, name), tooltip);
	}

	//////////////////////////////////////////////////
	// Text fields

	/**
	 * @param messageText shown in grey while the field is empty
	 * @param name the actor's name
	 */
	public static TextField TextField(String messageText, Font font, String name) {
		return TextFieldWithMessage("", font, name, messageText);
	}

	public static TextField TextField(String messageText, Font font, String tooltip, String name) {
		return addTooltip(TextField(messageText, font, name), tooltip);
	}

	public static TextField TextFieldWithMessage(String text, Font font, String name, String messageText) {
		TextField field = new TextField(text, new TextFieldStyle(textFieldStyles.get(font)));
		field.setMessageText(messageText);
		field.setName(name);
		return field;
	}

	/**
	 * @param messageText shown in grey while the area is empty
	 */
	public static TextArea TextArea(String messageText, Font font) {
		TextArea area = new TextArea("", new TextFieldStyle(textFieldStyles.get(font)));
		area.setMessageText(messageText);
		return area;
	}

	public static TextField spreadSheetTextField(String text) {
		// Unlike the other factories, this one shares the single spreadSheetTextField style, so
		// changing one cell's style changes every cell.
		return new TextField(text, spreadSheetTextField);
	}

	/**
	 * A right click on the field opens a menu to copy its selection, or all of its text when
	 * nothing is selected, and to paste the clipboard over the selection.
	 */
	public static void addCopyAndPasteMenu(final TextField field) {
		field.addListener(new ClickListener(Buttons.RIGHT) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				MenuItem copy = new MenuItem("Copy") {
					@Override
					public void action() {
						// An empty selection means nothing is selected, so the whole text is
						// copied instead.
						String selection = field.getSelection();
						Gdx.app.getClipboard().setContents(selection.isEmpty() ? field.getText() : selection);
					}
				};
				// Copying is off in password mode so the hidden text never reaches the clipboard,
				// and it is also off when there is no text.
				copy.setDisabled(field.isPasswordMode() || field.getText().isEmpty());

				MenuItem paste = new MenuItem("Paste") {
					@Override
					public void action() {
						paste(field, Gdx.app.getClipboard().getContents());
					}
				};
				// Pasting needs an enabled field and something on the clipboard.
				paste.setDisabled(field.isDisabled() || !Gdx.app.getClipboard().hasContents());

				new MenuList<MenuItem>(copy, paste).show(event.getStageX(), event.getStageY(), field.getStage());
			}
		});
	}

	/** Types the content into the field as the keyboard would, through its filter and length limit. */
	private static void paste(TextField field, String content) {
		StringBuilder accepted = new StringBuilder();
		// Each character passes the field's filter as if typed; refused characters are dropped one
		// by one rather than rejecting the whole paste.
		for (char c : content.toCharArray()) {
			if (field.getTextFieldFilter() == null || field.getTextFieldFilter().acceptChar(field, c))
				accepted.append(c);
		}
		String text = field.getText();
		// With no selection, start and end are both the cursor, so the paste is inserted there.
		int start = field.getCursorPosition(), end = start;
		if (!field.getSelection().isEmpty()) {
			// The selection start is after the cursor when the selection was made leftward, so the
			// two are put in order.
			start = Math.min(field.getSelectionStart(), field.getCursorPosition());
			end = Math.max(field.getSelectionStart(), field.getCursorPosition());
		}
		// room is the max length minus the text that stays. For example, max 10 with 8 characters,
		// 3 of them selected, leaves 5. A max length of 0 means no limit.
		int room = field.getMaxLength() > 0 ? field.getMaxLength() - (text.length() - (end - start)) : accepted.length();
		// room is negative when the kept text already exceeds the limit; then nothing is inserted,
		// but the selection is still replaced.
		String inserted = accepted.substring(0, Math.max(0, Math.min(room, accepted.length())));
		field.setText(text.substring(0, start) + inserted + text.substring(end));
		// Set after setText, so the cursor ends just past the inserted text.
		field.setCursorPosition(start + inserted.length());
	}

	//////////////////////////////////////////////////
	// Tooltips

	public static Tooltip<Table> TextTooltip(String text, Font font) {
		Label label = Label(text, font);
		// Long texts wrap at the tooltip width, short ones keep their own width.
		float width = getTextWidth(font, StringUtils.defaultString(text));
		Table content = new Table();
		if (width > toolTipWidth) {
			label.setWrap(true);
			content.add(label).width(toolTipWidth);
		} else {
			content.add(label);
		}
		label.setAlignment(Align.left);
		return createTooltip(content);
	}

	/** A tooltip around the label, which may change its text later. */
	public static Tooltip<Table> TextTooltip(Label label) {
		Table content = new Table();
		content.add(label);
		return createTooltip(content);
	}

	/** The tooltip look of the app: the content on the alternate background inside a black frame. */
	private static Tooltip<Table> createTooltip(Table content) {
		// Padding of 10 inside the coloured content and 2 of black around it gives the tooltip a
		// 2-wide frame.
		content.pad(10f);
		content.setBackground(Helper.getDrawble(Settings.ALTERNATE_TABLE_BACKGROUND_COLOR));
		Table frame = new Table();
		frame.setBackground(Helper.getDrawble(Color.BLACK));
		frame.add(content).pad(2f);
		Tooltip<Table> tooltip = new Tooltip<Table>(frame);
		// Sized now from its content, so the tooltip has its size before it is first shown.
		tooltip.getContainer().pack();
		return tooltip;
	}

	//////////////////////////////////////////////////

	/**
	 * Disposes the fonts and their generators. Safe to call after the statics were cleared.
	 */
	public static void dispose() {
		// fonts is null before the constructor has run or after the statics were cleared.
		if (fonts != null) {
			for (BitmapFont font : fonts.values())
				disposeFont(font);
			// Cleared so a second dispose does not dispose the same fonts again; the player fonts
			// are nulled for the same reason.
			fonts.clear();
		}
		disposeFont(font_Player_Main);
		disposeFont(font_Player_Top);
		font_Player_Main = null;
		font_Player_Top = null;
		// The generators go last, after every incremental font made from them has been disposed.
		if (regularGenerator != null)
			regularGenerator.dispose();
		if (boldGenerator != null)
			boldGenerator.dispose();
		regularGenerator = null;
		boldGenerator = null;
	}

	private static void disposeFont(BitmapFont font) {
		if (font == null)
			return;
		font.dispose();
		// An incremental font keeps its own packer, which the font does not dispose.
		if (font.getData() instanceof FreeTypeBitmapFontData)
			((FreeTypeBitmapFontData) font.getData()).dispose();
	}
}
