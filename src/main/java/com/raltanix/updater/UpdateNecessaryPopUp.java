/*
 * Prompt telling the user an update is needed before they can continue, with one Update button
 * that calls openUpdateScreen. Subclasses implement that call per platform, and
 * generateUpdatePopUp chooses the mobile or desktop subclass. The constructor picks font sizes by
 * platform, builds the layout and centers the dialog on Global.ui.
 */
package com.raltanix.updater;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Dialog2;

/**
 * Simple PopUp that informs user that they must update MentalRep to continue.
 */
public abstract class UpdateNecessaryPopUp extends Dialog2 {
    
    private ActorCreator.Font boldFont;
    private ActorCreator.Font regFont;
    private ActorCreator.Font textBtnFont;
    /**
     * The mobile subclass opens one of these store addresses; they are protected so subclasses can
     * read them.
     */
    protected final String iOSURI = "itms://itunes.apple.com/us/app/mentalrep/idIOS_APP_ID_PLACEHOLDER?mt=8";
    protected final String androidURI = "https://play.google.com/store/apps/details?id=ANDROID_APP_ID_PLACEHOLDER";
    
    public UpdateNecessaryPopUp() {
        // The title is left empty; the bold label added below serves as the heading.
        super("");
        
        // Mobile screens get one size smaller: regular bold instead of large bold, and small text
        // instead of regular.
        boldFont = MentalRep.isMobile() ? ActorCreator.Font.Regular_Bold : ActorCreator.Font.Large_Bold;
        regFont = MentalRep.isMobile() ? ActorCreator.Font.Small : ActorCreator.Font.Regular;
        textBtnFont = MentalRep.isMobile() ? ActorCreator.Font.Regular_Bold : ActorCreator.Font.Regular_Bold;

        Label lbl = ActorCreator.Label("An Update is Necessary to Continue", boldFont);
        TextButton updateButton = ActorCreator.TextButton("Update", textBtnFont);
        Table table = new Table();
        updateButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // openUpdateScreen is called only from this listener, on a button change, never
                // during construction.
                openUpdateScreen();
            }
        });

        super.getContentTable().add(lbl).padTop(20).row();
        super.text("Software updates are necessary to use MentalRep.\nPlease click the update button below to begin the MentalRep update.");

        table.add(updateButton).center();
        super.getContentTable().add(table).fill().padTop(20).expand().row();
        super.pack();
        // Centering uses Global.ui rather than a passed stage, and it must follow pack so the size
        // is known.
        super.setX(Global.ui.getWidth() / 2 - super.getWidth() / 2);
        super.setY(Global.ui.getHeight() / 2 - super.getHeight() / 2);
        refresh();
    }
    
    public abstract void openUpdateScreen();
    
    public static UpdateNecessaryPopUp generateUpdatePopUp() {
        // The factory is the intended way to create this prompt, since the class itself is
        // abstract.
        if (MentalRep.isMobile()) {
            return new MobileUpdateNecessaryPopUp();
        }
        return new DesktopUpdateNecessaryPopUp();
    }
}
