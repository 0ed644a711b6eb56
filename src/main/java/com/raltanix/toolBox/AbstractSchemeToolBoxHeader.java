/*
 * Builds the header row for a scheme toolbox, with buttons for home, preferences, player
 * management, swapping, color and flipping. Each of the home, preferences, flip and color buttons
 * forwards its click to an abstract hook, and subclasses implement those hooks and create the swap
 * button themselves. `initGUI` must run before the button getters, `setDisabled` or the tutorial
 * helper are used, because every button field stays null until then. `getGeneralImageMessagePairs`
 * builds tutorial text only for the buttons currently on screen.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.raltanix.bearing.Loc;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.SchemePlayerManager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.preSnap.PersonnelMappingException;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.subEditorModeScreens.AbstractSchemeToolbox;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.tutorial.ImageMessagePair;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractSchemeToolBoxHeader<T extends Schematic<PlaybookInfo>> extends AbstractToolBoxHeader implements Disableable {
    private Button colorButton;
    private Button flipButton;
    private Button homeButton;
    private boolean isDisabled;
    private SchemePlayerManager schemePlayerManagerButton;
    private Button settingsButton;
    private Button swapButton;
    private PlayEditor2 playEditor;
    private AbstractSchemeToolbox<T> toolbox;
    private String itemTypeName;
    private String schemeTypeName;

    public AbstractSchemeToolBoxHeader(String schemeType, String itemType, PlayEditor2 playEditor){
        // Leaves the toolbox null, so `getToolbox` returns null for headers built this way.
        this(schemeType, itemType, null, playEditor);
    }

    public AbstractSchemeToolBoxHeader(String schemeType , String itemType,
                                       AbstractSchemeToolbox<T> toolbox, PlayEditor2 playEditor) {
        Utils.requireNonNull(playEditor);
        this.playEditor = playEditor;
        this.toolbox = toolbox;
        // Lower-casing before capitalizing normalizes any input case, so "ROUTE" or "route" both
        // become "Route"; a null type throws before any field beyond toolbox is set.
        itemTypeName = StringUtils.capitalize(itemType.toLowerCase());
        schemeTypeName = StringUtils.capitalize(schemeType.toLowerCase());
    }

    /**
     * The anonymous processors read the button fields when a click arrives, not when they are
     * created. That is why each handler can refer to the button being assigned on the same line.
     * Swap and player-manager creation go first, but the on-screen order comes from `initGUI`.
     */
    private void createButtons() {
        swapButton = createSwapButton();
        createSchemePlayerManagerButton();
        homeButton = createButton("hamburger", "Player Selection", new Processor() {
            @Override
            public void process() {
                homeEvent(homeButton);
            }
        });
        settingsButton = createButton("preferences", schemeTypeName + " Preferences", new Processor() {
            @Override
            public void process() {
                prefrencesEvent(settingsButton);
            }
        });
        flipButton = createButton("flip", "Flip " + itemTypeName, new Processor() {
            @Override
            public void process() {
                flipEvent(flipButton);
            }
        });
        colorButton = createButton("color_palette", "Change " + itemTypeName + " Color", new Processor() {
            @Override
            public void process() {
                colorEvent(colorButton);
            }
        });
    }

    /**
     * Returns a separate button that is not stored in `colorButton`. `setDisabled` and the
     * tutorial helper ignore it, while its clicks still reach `colorEvent` with the returned
     * button.
     */
    public Button createColorButton(){
        Button toRet = GraphicsUtils.createImageButton("color_palette", 45f, 45f);
        toRet.addListener(ActorCreator.TextTooltip("Change " + itemTypeName + " Color", ActorCreator.Font.Regular));
        toRet.addListener(new ClickListener() {    // Add a listener to it
            @Override
            public void clicked(InputEvent event, float x, float y) {
                colorEvent(toRet);
            }
        });
        return toRet;
    }

    public PlayEditor2 getPlayEditor() {
        return playEditor;
    }

    public void initGUI() {
        createButtons();
        // The table order here sets the left-to-right order on screen, and every button gets 8
        // units of padding.
        add(homeButton).pad(8);
        add(settingsButton).pad(8);
        add(schemePlayerManagerButton).pad(8);
        add(swapButton).pad(8);
        add(colorButton).pad(8);
        add(flipButton).pad(8);
    }

    public abstract void colorEvent(Button button);
    public abstract Button createSwapButton();
    public abstract void flipEvent(Button button);
    public abstract void homeEvent(Button button);
    public abstract void prefrencesEvent(Button button);

    /**
     * Deactivation only runs when the flag actually changes, so a repeated call does nothing.
     * Because the flag starts false, calling `setDisabled(false)` before any `setDisabled(true)`
     * leaves the buttons untouched.
     */
    public void setDisabled(boolean isDisabled){
        if(this.isDisabled != isDisabled) {
            Helper.deactivate(isDisabled, homeButton, settingsButton, schemePlayerManagerButton, flipButton, colorButton);
        }
        this.isDisabled = isDisabled;
    }

    public SchemePlayerManager getSchemePlayerManagerButton() {
        return schemePlayerManagerButton;
    }

    private void createSchemePlayerManagerButton() {
        // The manager receives lower-cased names, so "Route" is passed as "route", and a size of
        // 45 that matches the other icons.
        schemePlayerManagerButton = new SchemePlayerManager(45f, schemeTypeName.toLowerCase(), itemTypeName.toLowerCase()) {
            @Override
            public void completionCallback(Map<Loc, Boolean> map) {
                // The selection map goes straight to the play editor; a mapping failure is logged
                // and reported with a generic error dialog instead of propagating.
                try {
                    AbstractSchemeToolBoxHeader.this.getPlayEditor().addAndRemovePlayers(map);
                } catch (PersonnelMappingException e) {
                    MentalRep.log(e);
                    Dialog2.showError("Error", "An error occurred when performing the task please try again.");
                }
            }

            @Override
            public void resetPlayerColors() {
                AbstractSchemeToolBoxHeader.this.getPlayEditor().getHelper().resetColors();
            }
        };
    }

    public boolean isDisabled(){
        return isDisabled;
    }

    public Button getHomeButton() {
        return homeButton;
    }

    public Button getSettingsButton() {
        return settingsButton;
    }

    public Button getSwapButton() {
        return swapButton;
    }

    public Button getFlipButton() {
        return flipButton;
    }

    public Button getColorButton() {
        return colorButton;
    }

    public AbstractSchemeToolbox<T> getToolbox() {
        return toolbox;
    }

    /**
     * Each hint is added only if its button is on screen and visible, in the order home, flip,
     * color, swap, settings. A hidden button therefore just drops its entry, and none visible
     * yields an empty list.
     */
    public List<ImageMessagePair>getGeneralImageMessagePairs(String schemeType, String itemType){
        List<ImageMessagePair> list = new ArrayList2<ImageMessagePair>();

        if(GraphicsUtils.isOnScreenAndVisable(getHomeButton())){
            list.add(new ImageMessagePair("hamburger",
                    MessageFormat.format("Returns you to the initial tool box player selection screen.", schemeType)));
        }

        if(GraphicsUtils.isOnScreenAndVisable(getFlipButton())){
            // The doubled apostrophe is `MessageFormat` escaping, so "route" renders as "Flips the
            // player's route."
            list.add(new ImageMessagePair("flip", MessageFormat.format("Flips the player''s {0}.", itemType)));
        }

        if(GraphicsUtils.isOnScreenAndVisable(getColorButton())){
            list.add(new ImageMessagePair("color_palette",
                    MessageFormat.format("Enables you to change the color of a player''s {0}s.", itemType)));
        }

        if(GraphicsUtils.isOnScreenAndVisable(getSwapButton())){
            list.add(new ImageMessagePair("exchange",
                    MessageFormat.format("Allows you to swap {0}s between players.", itemType)));
        }

        if(GraphicsUtils.isOnScreenAndVisable(getSettingsButton())) {
            list.add(new ImageMessagePair("preferences",
                    MessageFormat.format("Opens a menu that contains the {0} settings.", schemeType)));
        }

        return list;
    }
}
