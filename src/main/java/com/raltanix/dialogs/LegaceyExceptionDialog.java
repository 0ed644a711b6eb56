/*
 * Builds libGDX scene2d dialogs for several cases: an exception's message, a titled message, an
 * offense-name prompt above a caller-supplied answers table, a labelled selection list, or a row
 * of named buttons. Each constructor sets the dialog width as a fraction of the viewport, lays out
 * labels and tables, stores its buttons in a name-keyed map, and then shows itself on the
 * CoachBucket stage. Callers attach behaviour afterwards by button name through addButtonListener
 * or getButton; only the title-and-message constructor wires its own OK handler. The static
 * simpleDialog methods instead build a plain Dialog2 on Global.ui, and do nothing while
 * MentalRep.skin is null.
 */
package com.raltanix.dialogs;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.autoComplete.IOObjectTextField;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.sudoLambda.Array2;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LegaceyExceptionDialog extends Dialog2 {

    /**
     * Keys are the button names. Putting a second button under the same name replaces the first in
     * the map, but the first button stays in the layout.
     */
    Map<String, TextButton> buttons = new HashMap<String, TextButton>();
    /**
     * Only the five-argument constructor assigns this field and offenseLbl, so on other instances
     * they stay null unless set through the setters.
     */
    private IOObjectTextField offenseTF;
    private Label offenseLbl;
    /**
     * Only the options constructor assigns this, so getSelected works only on a dialog built that
     * way.
     */
    private SelectBox<Object> selection;

    public LegaceyExceptionDialog(Exception e) {
        super(e.getClass().getSimpleName(), CoachBucket.baseSkin);
        // Desktop uses 20% of the viewport width and mobile uses 60%. For example, a 1000-wide
        // viewport gives 200 or 600.
        if(!MentalRep.isMobile()){
            super.setWidth(Graphics.getViewportWidth() * .20f);
        }else{
            super.setWidth(Graphics.getViewportWidth() * .60f);
        }

        //set dialog message
        Label message = ActorCreator.Label(e.getMessage(), ActorCreator.Font.Regular);
        message.setWrap(true);
        add(message).row();

        //build buttons
        //exit
        buttons.put("ok", ActorCreator.TextButton("OK", ActorCreator.Font.Regular_Bold));
        // The OK button gets 20% of the dialog width (200 gives 40). No listener is attached here,
        // so the caller must call addButtonListener("ok", ...) for a click to do anything.
        add(buttons.get("ok")).width(super.getWidth() * .20f).bottom().right().colspan(2);




        //add to stage
        show(CoachBucket.getStage());
        // Tinting comes after show, so the dialog is already on the stage when the tint is
        // switched on.
        CoachBucket.setTinted(true);
    }

    /**
     * Builds the same message-and-OK layout as the single-exception constructor.
     */
    public LegaceyExceptionDialog(Exception e, String extra) {
        super(e.getClass().getSimpleName(), CoachBucket.baseSkin);

        if(!MentalRep.isMobile()){
            super.setWidth(Graphics.getViewportWidth() * .20f);
        }else{
            super.setWidth(Graphics.getViewportWidth() * .60f);
        }

        //set dialog message
        Label message = ActorCreator.Label(e.getMessage(), ActorCreator.Font.Regular);
        message.setWrap(true);
        add(message).row();

        //build buttons
        //exit
        buttons.put("ok", ActorCreator.TextButton("OK", ActorCreator.Font.Regular_Bold));
        add(buttons.get("ok")).width(super.getWidth() * .20f).bottom().right().colspan(2);

        //add to stage
        show(CoachBucket.getStage());
        CoachBucket.setTinted(true);

    }

    /**
     * General Exception message dialog
     * @param title window title
     * @param message message to dislay
     */
    public LegaceyExceptionDialog(String title, String message) {
        super(title, CoachBucket.baseSkin);
        //set size
        if(!MentalRep.isMobile()){
            super.setWidth(Graphics.getViewportWidth() * .20f);
        }else{
            // This constructor uses 50% of the viewport on mobile, where the others use 60%.
            super.setWidth(Graphics.getViewportWidth() * .50f);
        }
        //set style
        super.getTitleLabel().setStyle(ActorCreator.label_RegularBold);
        //set dialog message
        Label text = ActorCreator.Label(message, ActorCreator.Font.Regular);
        text.setWrap(true);
        // The label is given 1.5 times the dialog width, so a 200-wide dialog lays the text out
        // 300 wide.
        add(text).width(getWidth() * 1.5f).row();

        //add button to close
        //build buttons

        buttons.put("ok", ActorCreator.TextButton("OK", ActorCreator.Font.Regular_Bold));
        // getColumns spans however many columns the table has at this point, which keeps the
        // button centred under the message.
        add(buttons.get("ok")).width(super.getWidth() * .20f).bottom().center().colspan(getColumns());

        // The dialog is captured in a local because inside the anonymous ClickListener `this`
        // refers to the listener, not the dialog.
        LegaceyExceptionDialog ed = this;

        addButtonListener("ok", new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                // Table.reset clears the children and layout before remove detaches the dialog
                // from its stage.
                ed.reset();
                ed.remove();
            }
        });

        //add to stage
        show(CoachBucket.getStage());
        CoachBucket.setTinted(true);
    }

    public LegaceyExceptionDialog(String title,
                                  String message,
                                  String buttonName,
                                  String offenseText,
                                  Table answers) {
        super(title, CoachBucket.baseSkin);
        if(!MentalRep.isMobile()){
            super.setWidth(Graphics.getViewportWidth() * .20f);
        }else{
            super.setWidth(Graphics.getViewportWidth() * .60f);
        }
        // The title uses the small label style here, where the other titled constructors use
        // regular bold.
        super.getTitleLabel().setStyle(ActorCreator.label_Small);
        //build main layout
        Table layOut = new Table();
        Table offenseRow = new Table();
        Table lowRow = new Table();

        // A close button is placed in the title bar, so this dialog can be dismissed without the
        // named button.
        Helper.addCloseButton(this.getTitleTable(), this);

        offenseTF = new IOObjectTextField(offenseText, DirID.Offense, Personnel.class, Formation.class, Play.class);
        //offense enter box
        offenseLbl = ActorCreator.Label("Offense:", ActorCreator.Font.Regular_Bold);

        //set dialog message
        Label text = ActorCreator.Label(message, ActorCreator.Font.Regular);
        text.setWrap(true);
        layOut.add(text).width(getWidth() * 1.5f).left().row();

        //offence row - offense name
        offenseRow.add(offenseLbl).left();
        // Each side of the text field is padded by 10% of the dialog's preferred width. A
        // preferred width of 300 gives 30 on the left and 30 on the right.
        offenseRow.add(offenseTF).expand().fill().padLeft(getPrefWidth() * .10f).padRight(getPrefWidth() * .10f);
        layOut.add(offenseRow).expand().fill().row();

        //add flexible spacer

        layOut.add(lowRow).expand().fill().row();

        //add answers table

        layOut.add(answers).expand().fill().row();

        //add button
        buttons.put(buttonName, ActorCreator.TextButton(buttonName, ActorCreator.Font.Regular_Bold));
        // The button is stored under its own caption, so the caller passes the same buttonName to
        // addButtonListener.
        layOut.add(buttons.get(buttonName)).width(super.getWidth() * .20f).bottom().right().colspan(2);

        add(layOut);

        //add to stage
        show(CoachBucket.getStage());
        CoachBucket.setTinted(true);
    }

    /**
     * make selection dialog with list
     * @param title title
     * @param message message
     * @param buttonName label text shown beside the selection
     * @param options selectable items
     */
    public LegaceyExceptionDialog(String title, String message, String buttonName, Collection<Object> options) {
        // Unlike the other instance constructors, this one does not turn on the CoachBucket tint.
        super(title, CoachBucket.baseSkin);
        //set size
        if(!MentalRep.isMobile()){
            super.setWidth(Graphics.getViewportWidth() * .20f);
        }else{
            super.setWidth(Graphics.getViewportWidth() * .60f);
        }
        //set Layout
        Table layout = new Table(CoachBucket.baseSkin);
        Label name = ActorCreator.Label(buttonName, ActorCreator.Font.Regular);
        Label text = ActorCreator.Label(message, ActorCreator.Font.Regular);
        text.setWrap(true);
        // The message spans both columns, so the name label and the select box share the row below
        // it.
        layout.add(text).colspan(2).left().row();
        layout.add(name).left();
        //selection
        selection = createSelectBox(options);
        layout.add(selection).left().row();

        buttons.put("ok", ActorCreator.TextButton("OK", ActorCreator.Font.Regular_Bold));
        layout.add(buttons.get("ok")).bottom().right().width(super.getWidth() * .20f).colspan(2);

        //set the table
        add(layout);
        //add to stage
        show(CoachBucket.getStage());
    }

    /**
     * make dialog and fill it with buttons with names
     * Note: call addButtonListener to assign an event listener to any button by name.
     * @param title title
     * @param msg message
     * @param butNames button names
     */
    public LegaceyExceptionDialog(String title, String msg, String[] butNames) {
        super(title, CoachBucket.baseSkin);

        if(!MentalRep.isMobile()){
            super.setWidth(Graphics.getViewportWidth() * .20f);
        }else{
            super.setWidth(Graphics.getViewportWidth() * .60f);
        }
        Table buttonRow = new Table(CoachBucket.baseSkin);
        Table message = new Table(CoachBucket.baseSkin);

        //set dialog message
        Label messageText = ActorCreator.Label(msg, ActorCreator.Font.Regular);
        messageText.setWrap(true);
        message.add(messageText).width(getWidth() * 1.5f).row();

        // Every name becomes a button keyed by its own text. With duplicate names, both buttons
        // appear in the row, but only the last one can be reached by name.
        for (String butName : butNames) {
            TextButton butt =ActorCreator.TextButton(butName, ActorCreator.Font.Regular_Bold);
            buttons.put(butName, butt);
            buttonRow.add(butt).left();
        }

        message.add(buttonRow);
        add(message);
        // This runs before show, so every button already has the shared largest width when the
        // dialog first appears.
        sizeButtons();
        show(CoachBucket.getStage());

    }

    /**
     * Creates a dialog which receives an exception.  The exception stack is printed into a label and is shown to the user.
     */
    public static void simpleDialog(Exception e){


        if(Utils.nonNull(MentalRep.skin)){
            // result is overridden with an empty body, so the OK button and the keys carry no
            // action of their own beyond closing.
            Dialog2 dialog = new Dialog2(e.toString(), ActorCreator.windowStyle){
                protected void result(Object object){}
            };
            String stackTraceToString = "";
            // Each stack frame is put on its own line. An exception with an empty trace gives
            // empty text.
            for(StackTraceElement elm : e.getStackTrace()){
                stackTraceToString+= elm.toString() + "\n";
            }
            dialog.getTitleLabel().setStyle(ActorCreator.label_RegularBold);

            dialog.text(stackTraceToString);
            dialog.button("Ok", true, ActorCreator.textButton_RegularBold);
            // Enter produces the same result value, true, as the OK button.
            dialog.key(Input.Keys.ENTER, true);
            // Besides Enter, Escape also closes the dialog, with the same result value.
            dialog.key(Input.Keys.ESCAPE,true);
            // Unlike the constructors, which use the CoachBucket stage, this dialog is shown on
            // Global.ui.
            dialog.show(com.raltanix.global.Global.ui);

            CoachBucket.setTinted(true);
        }


    }

    /**
     * Creates a dialog which displays a title and a message from input
     */
    public static void simpleDialog(String title, String message){


        if(Utils.nonNull(MentalRep.skin)){
            Dialog2 dialog = new Dialog2(title, ActorCreator.windowStyle){
                protected void result(Object object){}
            };

            dialog.getTitleLabel().setStyle(ActorCreator.label_RegularBold);

            dialog.text(message);
            dialog.button("Ok", true, ActorCreator.textButton_RegularBold);
            dialog.key(Input.Keys.ENTER, true);
            dialog.key(Input.Keys.ESCAPE,true);
            dialog.show(com.raltanix.global.Global.ui);

            CoachBucket.setTinted(true);
        }


    }



    public IOObjectTextField getOffenseTF() {
        return offenseTF;
    }

    public void setOffenseTF(IOObjectTextField offenseTF) {
        this.offenseTF = offenseTF;
    }

    public Label getOffenseLbl() {
        return offenseLbl;
    }

    public void setOffenseLbl(Label offenseLbl) {
        this.offenseLbl = offenseLbl;
    }

    /**
     * Create a select box from the given options
     */
    private SelectBox<Object> createSelectBox(Collection<Object> options ){
        // The options are copied into an ArrayList2 and then, item by item, into an Array2, which
        // setItems receives. The order follows the collection's iteration order.
        ArrayList2<Object> opt = new ArrayList2<Object>(options);
        SelectBox<Object> selectBox = ActorCreator.SelectBox(ActorCreator.Font.Regular, "itemSelBox_SB");
        Array2<Object> items = new Array2<Object>();
        opt.forEach(new Consumer2<Object>() {
            @Override
            public void accept(Object o) {
                items.add(o);
            }
        });
        selectBox.setItems(items);

        return selectBox;
    }

    /**
     * Assigns a listener to one of the predefined buttons
     */
    public TextButton addButtonListener(String name, EventListener listener){
        // For an unknown name, no listener is attached and null is returned, so callers must check
        // the result.
        TextButton butt = buttons.get(name);
        if(butt != null) {
            butt.addListener(listener);
            return butt;
        }else {
            return null;
        }
    }

    /**
     * Returns null when no button was registered under the name.
     */
    public TextButton getButton(String name){
        return buttons.get(name);
    }

    private void sizeButtons(){
        float width;
        // The search starts at Float.MIN_VALUE, the smallest positive float, so any positive width
        // replaces it. For widths 80, 120 and 95, every button is set to 120. With no buttons,
        // nothing changes.
        float largest = Float.MIN_VALUE;
        for(Button b : buttons.values()){
            width = b.getWidth();
            if(largest < width) largest = width;
        }
        for(Button b : buttons.values()){
            b.setWidth(largest);
        }
    }

    public <T> T getSelected(Class<T> type){
        // Class.cast throws ClassCastException when the selected item is not of the given type,
        // and passes a null selection through as null.
        return type.cast(selection.getSelected());
    }

}
