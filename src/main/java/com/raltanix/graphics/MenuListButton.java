/*
 * Builds a list row whose visible parts are three tables added to a parent table rather than to
 * the button: a left column with an ellipsized primary title, a 30-wide spacer, and a right column
 * with the secondary title. Any listener added to or removed from the button is also added to or
 * removed from all three tables, so clicks on the columns reach the same listeners. A hover
 * listener on the created tables and the checked state share setTableBkgs to recolour every column
 * together.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.autoComplete.SecondaryTitleHolder;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.StringUtils;

public class MenuListButton extends Button implements SecondaryTitleHolder{

    private Label primaryTitle;
    private Label secondaryTitle;
    /**
     * Receives the three column tables; the button itself gets no children here, so the row's
     * visible content lives in this table.
     */
    private Table parent;
    private Table leftTable;
    private Table middleTable;
    private Table rightTable;

    private String primaryText;
    private String secondaryText;

    public MenuListButton(Button.ButtonStyle style, Table parent, SecondaryTitleHolder colText) {
        // Only the checked drawable comes from the given style: up is null and down is the default
        // background drawable. The Button constructor registers its own click listener through
        // addListener, which creates leftTable and rightTable before refresh uses them.
        super(new Button.ButtonStyle(null, Helper.getDrawble(Settings.DEFAULT_BACKGROUND_COLOR), style.checked));
        this.parent = parent;


        primaryText = colText.getPrimaryTitle();
        secondaryText = colText.getSecondaryTitle();
        // Null or blank titles become "", so the labels and the tooltip always receive a string.
        primaryText = StringUtils.isBlank(primaryText) ? "" : primaryText;
        secondaryText = StringUtils.isBlank(secondaryText) ? "" : secondaryText;
        refresh();


        // Goes through the overridden addListener, so hovering any of the three columns also shows
        // the tooltip.
        this.addListener(ActorCreator.TextTooltip(primaryText, ActorCreator.Font.Regular));
    }

    /**
     * Each call creates new labels and appends three more cells to parent, after whatever that row
     * already holds.
     */
    public void refresh(){
        Label pTitle = ActorCreator.Label(primaryText, ActorCreator.Font.Regular);
        primaryTitle = pTitle;
        pTitle.setEllipsis(true);
        int pad = MentalRep.isMobile() ? 7 : 3;
        int labelWidthLeft = 500;
        int labelWidthRight = 250;
        leftTable.add(pTitle).left().align(Align.left).pad(pad).maxWidth(labelWidthLeft);
        // A 620-wide title gets a fixed 500-wide cell and is cut with an ellipsis; a 300-wide
        // title gets a cell that fills the spare width.
        if (pTitle.getWidth() > labelWidthLeft) {
            parent.add(leftTable).left().width(labelWidthLeft);
        } else {
            parent.add(leftTable).left().fillX();
        }
        leftTable.align(Align.left);
        pTitle.setAlignment(Align.left);

        Label sTitle= ActorCreator.Label(secondaryText, ActorCreator.Font.Regular);
        secondaryTitle = sTitle;
        sTitle.setEllipsis(true);
        rightTable.add(sTitle).right().pad(pad).maxWidth(labelWidthRight);
        sTitle.setAlignment(Align.right);

        // This fresh Table takes the place of any middle table created earlier; only listeners
        // added later through addListener are attached to it.
        middleTable = new Table();
        parent.add(middleTable).fillY().width(30);

        // Same rule as the left column with a 250 limit: a 400-wide secondary title is held to
        // 250, and a 100-wide one fills.
        if(sTitle.getWidth() > labelWidthRight) {
            parent.add(rightTable).right().width(labelWidthRight);
        } else {
            parent.add(rightTable).right().fillX();
        }


        rightTable.align(Align.right);
    }




    @Override
    public boolean addListener(EventListener l) {
        if(Utils.isNull(rightTable)) {
            rightTable = createTable();
        }
        if(Utils.isNull(leftTable)) {
            leftTable = createTable();
        }
        if(Utils.isNull(middleTable)) {
            middleTable = createTable();
        }
        rightTable.addListener(l);
        leftTable.addListener(l);
        middleTable.addListener(l);
        return super.addListener(l);
    }

    /**
     * Tables take touches and highlight on hover: entering paints every column with the checked
     * drawable, and leaving paints them with up.
     */
    private Table createTable(){
        Table t = new Table();
        t.setTouchable(Touchable.enabled);
        t.addListener(new ClickListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                // isOver re-checks the pointer, so moving between child actors of the same table
                // does not flicker the highlight.
                if(isOver()){
                    setTableBkgs(getStyle().checked);
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.exit(event, x, y, pointer, fromActor);
                if(!isOver()){
                    setTableBkgs(getStyle().up);
                }
            }
        });
        return t;
    }



    @Override
    public void setChecked(boolean isChecked) {
        super.setChecked(isChecked);
        // Keeps the columns' background in step with the checked state, which a plain Button would
        // show only on itself.
        setTableBkgs(isChecked ? this.getStyle().checked : this.getStyle().up);
    }

    private void setTableBkgs(Drawable d){
        rightTable.setBackground(d);
        leftTable.setBackground(d);
        middleTable.setBackground(d);
        // With the constructor's style, up is null, so the button's own background is cleared and
        // the columns carry the colour.
        this.setBackground(getStyle().up);
    }



    @Override
    public boolean removeListener(EventListener l) {
        // Lazy creation mirrors addListener, so removal also works on a button whose tables do not
        // exist yet.
        if(Utils.isNull(rightTable)) {
            rightTable = createTable();
        }
        if(Utils.isNull(leftTable)) {
            leftTable = createTable();
        }
        if(Utils.isNull(middleTable)) {
            middleTable = createTable();
        }
        rightTable.removeListener(l);
        leftTable.removeListener(l);
        middleTable.removeListener(l);
        return super.removeListener(l);
    }

    // only the inner 90% of the button accepts hits
    @Override
    public Actor hit (float x, float y, boolean touchable) {
        if (touchable && getTouchable() != Touchable.enabled) return null;
        // Hits count only for x below 90% of the width and y below 90% of the height, measured
        // from the origin: for a 200-by-40 button, x must be under 180 and y under 36.
        return x >= 0 && x < getWidth() * .90f && y >= 0 && y < getHeight() * .90f ? this : null;
    }



    /**
     * primaryTitle is assigned in refresh(), which the constructor calls.
     */
    @Override public String getPrimaryTitle() { return primaryTitle.getText().toString(); }

    /**
     * Returns "" while no secondary label has been created.
     */
    @Override public String getSecondaryTitle() { return Utils.nonNull(secondaryTitle) ? secondaryTitle.getText().toString() : ""; }



}
