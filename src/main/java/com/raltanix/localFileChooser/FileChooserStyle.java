/*
 * Builds the visual styles for the tree and list file choosers from the application's shared
 * button, label and text field styles, Settings colours and the skin's default entries. It also
 * maps a style constant to a dialog title.
 */
package com.raltanix.localFileChooser;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.raltanix.Settings.Settings;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;

import net.dermetfan.gdx.scenes.scene2d.ui.ListFileChooser;
import net.dermetfan.gdx.scenes.scene2d.ui.TreeFileChooser;

public class FileChooserStyle {

    /**
     * Any value other than SAVE_STYLE counts as load for the title: getDialogTitleText(0) gives
     * Save, while 1 or any other number gives Load.
     */
    public static final int SAVE_STYLE = 0;
    public static final int LOAD_STYLE = 1;


    ///////////////////////////////////////////////////////////
    // Style

    public static TreeFileChooser.Style createTreeStyle(Skin skin){
        TreeFileChooser.Style style = new TreeFileChooser.Style();

        style.background = Helper.getDrawble(Settings.DEFAULT_BACKGROUND_COLOR);

        style.cancelButtonStyle = ActorCreator.textButton_RegularBold;
        style.selectButtonStyle = ActorCreator.textButton_RegularBold;
        style.labelStyle = ActorCreator.label_Regular;

        // Skin.get returns the skin's registered default tree style itself, so the over and
        // selection drawables set below apply to every tree that uses that style.
        style.treeStyle = skin.get("default", Tree.TreeStyle.class);
        style.treeStyle.over =  Helper.getDrawble(Settings.HOVER_BAR_COLOR);
        style.treeStyle.selection =  Helper.getDrawble(Color.WHITE);

        // The scroll pane style is likewise the skin's shared default, not a new one.
        style.scrollPaneStyle = skin.get("default", ScrollPane.ScrollPaneStyle.class);
        return style;
    }

    public static ListFileChooser.Style createListStyle(Skin skin){
        ListFileChooser.Style style = new ListFileChooser.Style();

        style.background = Helper.getDrawble(Settings.DEFAULT_BACKGROUND_COLOR);

        style.backButtonStyle = ActorCreator.textButton_RegularBold;
        style.cancelButtonStyle = ActorCreator.textButton_RegularBold;
        style.chooseButtonStyle = ActorCreator.textButton_RegularBold;
        style.openButtonStyle = ActorCreator.textButton_RegularBold;
        style.parentButtonStyle = ActorCreator.textButton_RegularBold;

        style.contentsPaneStyle = skin.get("default", ScrollPane.ScrollPaneStyle.class);

        // The file list reuses the list style of the regular select box.
        style.contentsStyle = ActorCreator.selectBox_Regular.listStyle;

        style.pathFieldStyle = ActorCreator.textField_Regular;

        return style;
    }

    public static String getDialogTitleText(int style){
        return style == SAVE_STYLE ? "Save" : "Load";
    }

}
