/*
 * A button that shows whether an object is shared with any groups ("Shared", with an eye icon and
 * the normal tint) or with none ("Hidden", with a hide icon and a pink tint). It also gives a
 * tooltip that names the groups. The object is read from a supplier every time it is needed, so
 * the button follows whatever object the supplier returns at that moment. refresh() runs at
 * construction and on every layout pass. It rebuilds the icon and label only when the button is
 * first built or when the group set changes between empty and non-empty, but it replaces the
 * tooltip on every run. Clicking opens a view dialog for the object, and closing that dialog
 * starts a Task that runs refresh().
 */
package com.raltanix.wizards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Tooltip;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.utils.Align;
import com.raltanix.book.Des;
import com.raltanix.catagoriesAndSharing.FilterUtils;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.HashSet;
import java.util.Set;

public class ShareButton extends Button implements Disableable {

    //MEMBER DATA
    private boolean isDisabled;
    /**
     * Whether the last refresh found no groups; refresh compares it with the new result to decide
     * whether the children must be rebuilt.
     */
    private boolean isEmpty;
    // Whether the image and title have been added at least once
    private boolean isBuilt;
    /**
     * The tooltip listener attached at present; each refresh hides and removes it before a new one
     * is built, so only one is attached at a time.
     */
    private Tooltip<?> tooltip;
    /**
     * Read again on each refresh and each click; it may return null, which refresh treats as "no
     * groups" and which the click handler reports as an error.
     */
    private Supplier2<IOObject> objectSupplier;
    private Label title;
    /**
     * The button's colour from before the first refresh, restored whenever the groups become
     * non-empty again after the hidden tint was applied.
     */
    private final Color normalColor;

    //CONSTRUCTOR
    public ShareButton(IOObject obj) {
        // Wraps a fixed object in a supplier that returns the same object every time.
        this(new Supplier2<IOObject>() {
            @Override
            public IOObject get() {
                return obj;
            }
        });
    }

    public ShareButton(Supplier2<IOObject> objectSupplier) {
        super();
        // The supplier must be non-null, but the object it supplies may be null.
        Utils.requireNonNull(objectSupplier);
        this.setStyle(ActorCreator.textButton_RegularBold);
        this.objectSupplier = objectSupplier;
        this.title = ActorCreator.Label("Shared", ActorCreator.Font.Regular_Bold, Color.BLACK);
        addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The object is fetched when the click happens rather than when the button is
                // built, so the dialog opens for the object that is current at that time.
                IOObject object = objectSupplier.get();
                if (Utils.isNull(object)) {
                    Dialog2.showError("", "An error occurred while attempting to open the Publish Dialog. "
                            + "Please close the editor and reopen it and try again.");
                } else {
                    FilterUtils.showViewDialog(FilterUtils.toFilterable(object), new Runnable() {
                        @Override
                        public void run() {
                            new Task() {
                                @Override
                                public void action() {
                                    refresh();
                                }
                            };
                        }
                    });
                }
            }
        });
        // Copied before refresh(), because refresh may call setColor with the pink tint; a new
        // Color is made so that later colour changes on the actor do not alter the saved value.
        this.normalColor = new Color(getColor());
        refresh();
        // childrenOnly lets the icon and label receive hits, and their events bubble up to the
        // listeners on this button.
        super.setTouchable(Touchable.childrenOnly);
        if (!MentalRep.isMobile()) {
            super.addListener(CursorUtils.createCursorChangeListener(this, CursorType.SingleFinger, CursorType.Normal));
        }
    }

    /**
     * Refreshing on every layout keeps the label, icon and tooltip in step with group changes
     * without an explicit call.
     */
    @Override
    public void layout() {
        refresh();
        super.layout();
    }

    //PRIVATE METHOD
    private void refresh() {
        // Raw Set filled by getGroups; when the supplier returns null it stays empty, so the
        // button shows "Hidden".
        Set groups = new HashSet<>();
        if (Utils.nonNull(objectSupplier.get())) {
            objectSupplier.get().getGroups(groups);
        }
        // The children are rebuilt only on the first pass or when emptiness flips. For example,
        // going from 2 groups to 3 skips this block, but the tooltip below still picks up the new
        // list.
        if (!isBuilt || isEmpty != groups.isEmpty()) {
            isBuilt = true;
            isEmpty = groups.isEmpty();
            this.clearChildren();
            Image shareImage;
            if (isEmpty) {
                title.setText("Hidden");
                shareImage = new Image(GraphicsUtils.createDrawable("hide", 30f, 30f, Color.BLACK));
                // Pink tint of (1, 127/255, 127/255, 1), roughly (1, 0.498, 0.498), marks the
                // hidden state.
                this.setColor(new Color(1f, 127f / 255f, 127f / 255f, 1f));
            } else {
                title.setText("Shared");
                shareImage = new Image(GraphicsUtils.createDrawable("view", 30f, 30f, Color.BLACK));
                this.setColor(normalColor);
            }
            this.setStyle(ActorCreator.textButton_Regular);
            title.setAlignment(Align.center);
            this.add(shareImage).padRight(10f).padLeft(7).align(Align.center);
            this.add(title).expand().fill().height(35);
            // The size is reset to the preferred size because the children have just been
            // replaced.
            setSize(getPrefWidth(), getPrefHeight());
        }

        // With a null object this block is skipped, so any old tooltip stays attached.
        if (Utils.nonNull(objectSupplier.get())) {
            if (Utils.nonNull(tooltip)) {
                tooltip.hide();
                removeListener(tooltip);
                tooltip = null;
            }
            if (!groups.isEmpty()) {
                // For example, with two groups the text reads "This <name> is shared with the
                // <listed groups>.", where the list is built by Des.listItems.
                tooltip = ActorCreator.TextTooltip("This " + objectSupplier.get().getSimpleObjectName() + " is shared "
                        + "with the " + Des.listItems(groups) + ".", ActorCreator.Font.Regular);
            } else {
                tooltip = ActorCreator.TextTooltip("This " + objectSupplier.get().getSimpleObjectName() + " is hidden.",
                        ActorCreator.Font.Regular);
            }
            if (Utils.nonNull(tooltip)) {
                tooltip.setInstant(true);
                addListener(tooltip);
            }
        }
    }

    @Override
    public void setDisabled(boolean isDisabled) {
        this.isDisabled = isDisabled;
    }

    @Override
    public boolean isDisabled() {
        return isDisabled;
    }
}
