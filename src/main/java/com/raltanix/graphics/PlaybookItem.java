/*
 * Builds an expandable scene2d row for one playbook entry: an arrow image, a bold title and a
 * sub-description on one line, then an optional description area and an indented table for child
 * rows. Clicking the arrow calls setSubListOpen, which on opening runs update. update asks the
 * overridable getSubDescriptors hook to fill descriptiveConduit, updates each returned child and
 * lists it in subList, so the whole subtree is built as it opens. The settings button opens a menu
 * that swaps the read-only label for a TextArea, whose edits go straight into the Descriptive and
 * set the changed flag of ioObject when it is non-null.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.book.Descriptive;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.StringUtils;

public class PlaybookItem extends Table{
    private IOObject ioObject;
    private Descriptive descriptive; 
    /**
     * Side length of the arrow and settings icons. The constructor triples it to 60 on mobile, and
     * BUTTON_WIDTH + 10 is also the left indent of the description and child tables.
     */
    private int BUTTON_WIDTH=20;

    private Label title; //main name    
    private Label subDescription; //sub description
    private Label mainDescription; //main description

    /**
     * Filled by getSubDescriptors during update and cleared before each call. Its emptiness, not
     * the returned list, decides whether the row keeps its arrow.
     */
    private ArrayList2<PlaybookItem> descriptiveConduit; 
    private Table mainBaseTable, subTable;
    private Table moreOptionsTable, mainDescriptionTextTable;
    /**
     * The row counts as being in edit mode whenever this TextArea has a parent; the settings menu
     * and Auto Generate both test that.
     */
    private TextArea mainDescriptionTextArea;
    /**
     * Attached to subTable only while the row is open, so whether it has a parent serves as the
     * open or closed flag.
     */
    private Table subList;
    private Image moreOptions;
    private ImageButton settings;
    
    
    /**
     * Blank title or description strings leave the labels empty. The description label is always
     * placed in mainDescriptionTextTable, but
     * updateMainDescription shows that table only when a Descriptive with a non-blank description
     * is set.
     */
    public PlaybookItem(String title,String subDescription, String mainDescription, boolean hasSeperator){
        //base
        this.title = ActorCreator.Label("", ActorCreator.Font.Regular_Bold);
        
        this.subDescription = ActorCreator.Label("", ActorCreator.Font.Regular);
        this.subDescription.setWrap(true);
        this.subDescription.setAlignment(Align.topLeft);
        
        this.mainDescription = ActorCreator.Label("", ActorCreator.Font.Regular);
        this.mainDescription.setWrap(true);
        this.mainDescription.setAlignment(Align.topLeft);
        
        descriptiveConduit = new ArrayList2();
        mainBaseTable = new Table();
        subTable = new Table();
        moreOptionsTable = new Table();

        mainDescriptionTextTable = new Table();
        mainDescriptionTextArea = ActorCreator.TextArea("", ActorCreator.Font.Regular);

        //sub display
        if (MentalRep.isMobile()) BUTTON_WIDTH*=3;

        subList = new Table();
        subList.align(Align.topLeft);
        subList.left();
        
        //input
        int size = BUTTON_WIDTH;
        // The arrow is drawn in black and rotated about its centre when the sub list opens or
        // closes.
        moreOptions = new Image(GraphicsUtils.createDrawable("play-button", size, size, Color.BLACK));
        moreOptions.setOrigin(Align.center);
        
        size = BUTTON_WIDTH;
        settings = GraphicsUtils.createImageButton("settings", size, size);
        
        moreOptions.addListener(new ClickListener() {
            // Captured once, so hovering can restore the original RGB while only alpha moves
            // between 0.5 and 1.
            final Color baseColor = moreOptions.getColor();
            
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (Utils.nonNull(subList.getParent())) setSubListOpen(false);
                else setSubListOpen(true);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                moreOptions.setColor(baseColor.r, baseColor.g, baseColor.b, .5f);
                CursorUtils.setCursor(CursorType.SingleFinger);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // When the pointer leaves into the arrow itself (toActor is moreOptions), the
                // hover look and finger cursor are kept; otherwise alpha returns to 1 and the
                // normal cursor comes back.
                moreOptions.setColor(baseColor.r, baseColor.g, baseColor.b, (moreOptions ==toActor)?.5f:1f);
                CursorUtils.setCursor((moreOptions ==toActor)?CursorType.SingleFinger:CursorType.Normal);
            }
        });

        settings.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                final MenuList menu = new MenuList();

                MenuItem editText = new MenuItem("Edit"){
                    @Override
                    public void action() {
                        //EDIT
                        try {
                            // When doShowDialog throws DemoLockException, the following call is
                            // skipped and only a log line is written; Save and Auto Generate are
                            // guarded the same way.
                            DemoAccountLock.doShowDialog();
                            openTextField();
                        } catch (DemoLockException ignoredException) {
                            O.r("Demo Account Locked");
                        }
                    }
                };

                MenuItem saveText = new MenuItem("Save"){
                    @Override
                    public void action() {
                        //SAVE
                        try {
                            DemoAccountLock.doShowDialog();
                            closeTextFeild(true);
                        }catch (DemoLockException ignoredException){
                            O.r("Demo Account Locked");
                        }
                    }
                };

                // Cancel is not behind the demo lock, so it can always leave edit mode.
                MenuItem cancelText = new MenuItem("Cancel"){
                    @Override
                    public void action() {
                        //Cancel
                        closeTextFeild(false);
                    }
                };

                MenuItem autoGenerate = new MenuItem("Auto Generate"){
                    @Override
                    public void action() {
                        //Auto Gen
                        try {
                            DemoAccountLock.doShowDialog();
                            if (Utils.nonNull(descriptive)) {
                                // Outside edit mode the generated text is stored in the
                                // Descriptive and the row redrawn. While editing, it is only put
                                // into the TextArea, so Save or Cancel then decides its fate.
                                if (Utils.isNull(mainDescriptionTextArea.getParent())) {
                                    descriptive.setDescription(descriptive.generateDescription(true));
                                    updateMainDescription();
                                } else mainDescriptionTextArea.setText(descriptive.generateDescription(true));
                            }
                        }catch (DemoLockException ignoredException){
                            O.r("Demo Account Locked");
                        }
                    }
                };

                // The menu shows Edit when the TextArea is detached, Save and Cancel while it is
                // shown, and Auto Generate in both cases.
                if (Utils.isNull(mainDescriptionTextArea.getParent())) menu.addItem(editText);
                else {
                    menu.addItem(saveText);
                    menu.addItem(cancelText);
                }

                menu.addItem(autoGenerate);

                menu.show(settings);
            }
        });

        // Each change copies the TextArea text into the Descriptive at once and clears the
        // IOObject changed flag. The delayed action of this listener, built with 750L, sets the
        // flag again.
        mainDescriptionTextArea.addListener(new DelayedChangeListener(750L){
            @Override
            public void immediateAction(ChangeEvent event, Actor actor) {
                setDescription(mainDescriptionTextArea.getText());
                if (Utils.nonNull(ioObject)) ioObject.setChanged(false);
            }

            @Override
            public void delayedAction() {
                if (Utils.nonNull(ioObject)) ioObject.setChanged(true);
            }
        });
        
        //text
        if (StringUtils.isNotBlank(title)) this.title.setText(title);
        
        if (StringUtils.isNotBlank(subDescription)) this.subDescription.setText(subDescription);
        
        if (StringUtils.isNotBlank(mainDescription)) {
            this.mainDescription.setText(mainDescription);
        }
        mainDescriptionTextTable.add(this.mainDescription).growX();
        // updateMainDescription shows the description row only when descriptive is set. When
        // called through the Descriptive constructor, the field is still null at this point, so
        // the row first appears on update or setDescriptive.
        updateMainDescription();

        Table titlePane = new Table();
        moreOptionsTable.add(moreOptions).padRight(10);
        titlePane.add(moreOptionsTable);
        titlePane.add(this.title).padRight(20);
        titlePane.add(this.subDescription).row();
        super.add(titlePane).expandX().left().row();
        // Description and child tables are indented by BUTTON_WIDTH + 10 (30, or 70 on mobile) so
        // they line up past the arrow column.
        super.add(mainBaseTable).growX().padLeft(BUTTON_WIDTH + 10).left().row();
        super.add(subTable).growX().padLeft(BUTTON_WIDTH + 10).left().row();
        
        if (hasSeperator){
            Table seperator = new Table(MentalRep.skin);
            seperator.background(Helper.getDrawble(Color.DARK_GRAY));
            // A bar 1 high in dark grey, with 7 of padding above and below, divides this row from
            // the next.
            super.add(seperator).height(1).pad(7,0,7,0).growX().center().row();
        }
    }
    
    public PlaybookItem(String title,String subDescription, Descriptive descriptive, boolean hasSeperator){
        this(title, subDescription, descriptive.getDescription(),hasSeperator);
        this.descriptive = descriptive;
    }
    
    public void setSubListOpen(boolean isOpen){
        // Acts only on a real change of state. Closing an open list resets subTable and turns the
        // arrow by +90. Opening a closed one rebuilds via update, attaches subList and turns it by
        // -90. Repeated calls therefore never over-rotate the arrow.
        if (!isOpen && !Utils.isNull(subList.getParent())){ subTable.reset(); moreOptions.rotateBy(90);}
        else if (isOpen && Utils.isNull(subList.getParent())) { update();subTable.add(subList).growX(); moreOptions.rotateBy(-90);}
    }
    
    public void setDescriptive(Descriptive description){
        this.descriptive = description;
        updateMainDescription();
    }

    /**
     * While editing, the change listener has already written each change into the Descriptive, but
     * the label still holds the text from before editing. Save copies the Descriptive into the
     * label; cancel writes the old label text back into the Descriptive. Either way a held
     * IOObject is marked changed.
     */
    private void closeTextFeild(boolean save){
        mainDescriptionTextTable.clearChildren();
        mainDescriptionTextTable.add(mainDescription).left().growX();
        if (Utils.nonNull(descriptive)) {
            if (save) {
                String desc = descriptive.getDescription();
                if (Utils.nonNull(desc)) mainDescription.setText(desc);
                else mainDescription.setText("");
            }else descriptive.setDescription(mainDescription.getText().toString());

            if (Utils.nonNull(ioObject)) ioObject.setChanged(true);
        }
    }

    private void openTextField(){
        mainDescriptionTextTable.clearChildren();
        // With no Descriptive, the description table is left empty. Otherwise the TextArea is 6.5
        // times the width of "T" tall, and a null description shows as empty text.
        if (Utils.nonNull(descriptive)) {
            mainDescriptionTextTable.add(mainDescriptionTextArea).height(ActorCreator.getTextWidth(ActorCreator.Font.Regular, "T")*6.5f).left().growX();
            String desc = descriptive.getDescription();
            if (Utils.nonNull(desc)) mainDescriptionTextArea.setText(desc);
            else mainDescriptionTextArea.setText("");
        }
    }

    /**
     * Refreshes only the label text and never the layout. Blank descriptions are skipped, so the
     * old label remains. With Recursive true it walks the child rows currently listed, depth
     * first.
     */
    public void updateMainDescriptionText(boolean Recursive) {
        if (Utils.nonNull(descriptive)) {
            String desc = descriptive.getDescription();
            if (StringUtils.isNotBlank(desc)) mainDescription.setText(desc);
        }

        if (Recursive) {
            for (Actor child : subList.getChildren()) { if (child instanceof PlaybookItem) ((PlaybookItem) child).updateMainDescriptionText(Recursive); }
        }
    }
    
    /**
     * Rebuilds the description row from scratch. With no Descriptive or a blank description the
     * row stays empty, which also hides the settings button, so editing needs an existing
     * description. The button is further limited to non-player identities and non-mobile devices.
     */
    private void updateMainDescription(){
        mainBaseTable.clearChildren();
        if (Utils.nonNull(descriptive)) {
            String desc = descriptive.getDescription();
            if (StringUtils.isNotBlank(desc)) {
                mainDescription.setText(desc);
                if (isEditButtonShown() && !MentalRep.isMobile()) mainBaseTable.add(settings).padRight(10);
                mainBaseTable.add(mainDescriptionTextTable).growX();
            }
        }
    }

    /**
     * Reads the global identity on every call, so a change of identity takes effect at the next
     * update.
     */
    public boolean isEditButtonShown(){
        return !Global.ion.getIdentity().isPlayer();
    }

    public void update(){
        // The arrow is re-added first and removed again at the end when there are no children, so
        // leaf rows show no arrow.
        moreOptionsTable.reset();
        moreOptionsTable.add(moreOptions).padRight(10);
        updateMainDescription();
        descriptiveConduit.clear();
        ArrayList2<PlaybookItem> playBooks = getSubDescriptors(descriptiveConduit);
        
        // The default getSubDescriptors returns null, making every plain item a leaf. Existing
        // child rows are replaced when the new list is non-empty and cleared otherwise.
        subList.clearChildren();
        if (Utils.nonNull(playBooks) && !descriptiveConduit.isEmpty()){
            for (PlaybookItem playbook: playBooks){
                // Each child is updated before it is listed, which recursively builds that child's
                // own sub list too.
                playbook.update();
                subList.add(playbook).grow().top().left().row();
            }
        }else moreOptionsTable.reset();
    }

    public void setDescription(String newText){
        // With no Descriptive the text is dropped.
        if (Utils.nonNull(descriptive)) descriptive.setDescription(newText);
    }
    
    /**
     * Hook for subclasses: append child rows to the given list, which update has just cleared, and
     * return it.
     */
    public ArrayList2<PlaybookItem> getSubDescriptors(ArrayList2<PlaybookItem> descriptiveConduit){
        return null;
    }
}
