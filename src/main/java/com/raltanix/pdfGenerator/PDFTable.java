/*
 * Builds the shared configuration form for a PDF export as a scene2d Table. From top to bottom it
 * stacks the file name, side and info type controls, a middle section supplied by the subclass, a
 * player selector, a save-location picker and a red validation label. Every widget listener writes
 * its value straight into the one PDFConfig held in configuration. The name, player and location
 * listeners then call disableExecuter with the negation of isValid. Subclasses supply the middle
 * section, react to side changes and provide their own tutorial steps. The helper step lists here
 * point at sub-tables that exist once the constructor has run renderTables.
 */
package com.raltanix.pdfGenerator;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.autoComplete.PlayerIdentityTextField;
import com.raltanix.autoComplete.PlayerPosHybrid;
import com.raltanix.bearing.DirID;
import com.raltanix.cameramen.DetailStyle;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.localFileChooser.FileChooserStyle;
import com.raltanix.popUpDialogModifiers.FileSelectorTable;
import com.raltanix.popUpDialogModifiers.PlayerSelector;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.Step;
import com.raltanix.tutorial.TutorialStepSupplier;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class PDFTable extends Table implements ConfigGenerator,TutorialStepSupplier {

    /**
     * Both constructors replace this before any widget reads it: one with an empty configuration
     * for the style, the other with the caller's object.
     */
    protected PDFConfig configuration = new PDFConfig();
    /**
     * Receives disableExecuter with the negation of isValid after construction and after each
     * name, player or location change.
     */
    protected TableExecutor executor;
    protected Table configNamer;
    protected Label validationMessage;

    protected Table locationSelector;
    protected PlayerSelector<PlayerPosHybrid> playerSelector;

    /**
     * Kept only so the tutorial steps can highlight them. They are assigned while the
     * configuration namer is built.
     */
    private Table pdfNameTable;
    private Table sideTable;
    private Table infoTypeTable;



    /**
     * Starts from PDFConfig.emptyConfiguration for the given style, so the widgets' starting
     * values come from that empty configuration.
     */
    public PDFTable(PDFStyle type, float width, TableExecutor executor) {
        this.executor = executor;
        configuration = PDFConfig.emptyConfiguration(type);
        configuration.setPdfStyle(type);
        this.executor.disableExecuter(!configuration.isValid());
        renderTables(width);


    }


    /**
     * Reuses the caller's configuration and overwrites its style with type. The widgets then edit
     * the caller's object in place.
     */
    public PDFTable(PDFStyle type, float width, TableExecutor executor, PDFConfig configuration) {
        this.executor = executor;
        this.configuration = configuration;
        this.configuration.setPdfStyle(type);

        this.configNamer = createConfigurationNamer(width);
        this.executor.disableExecuter(!this.configuration.isValid());
        renderTables(width);
    }

    /**
     * Order matters. The validation label and top controls are built first, then the subclass
     * guts, so generateTableGuts runs while playerSelector and locationSelector are still null.
     */
    private void renderTables(float width) {
        validationMessage = ActorCreator.Label(configuration.getValidationMessage(), ActorCreator.Font.Regular, Color.RED);
        configNamer = createConfigurationNamer(width);
        Table tableGuts = generateTableGuts(width);

        // Both selector factories copy their starting selection into the configuration, so
        // validity is rechecked right after them.
        playerSelector = createPlayerSelector(width);
        locationSelector = createLocationSelector(width);
        executor.disableExecuter(!configuration.isValid());

        add(configNamer).top().left().padTop(30f).row();
        add(tableGuts).top().left().growX().row();
        add(this.playerSelector).left().growX().padTop(30f).row();
        add(locationSelector).left().growX().padTop(30f).padBottom(30f).row();
        add(validationMessage).grow().row();
    }


    /**
     * The anonymous subclass stores each picked directory path in the configuration. The directory
     * the selector starts with is copied in straight away, so a default location counts toward
     * validity.
     */
    private Table createLocationSelector(float width) {
        FileSelectorTable saveLocationSelector = new FileSelectorTable(FileChooserStyle.SAVE_STYLE) {
            @Override
            public void directoryListener(FileHandle selectedDir) {
                configuration.setSaveLocation(selectedDir.path());
                executor.disableExecuter(!configuration.isValid());
            }
        };
        configuration.setSaveLocation(saveLocationSelector.getDirectoryLocation());
        saveLocationSelector.left();
        saveLocationSelector.top();
        return saveLocationSelector;
    }


    private Table createConfigurationNamer(float width){

        Label nameLabel = ActorCreator.Label("PDF File Name:", ActorCreator.Font.Regular_Bold);
        TextField playBookName = ActorCreator.TextField( "name configuration", ActorCreator.Font.Regular, "The name of the PDF file you are saving.", "Title saver" );
        playBookName.setText(configuration.getPDFTitle());
        // Copies the whole field text into the title after each typed key, then rechecks validity.
        playBookName.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                configuration.setPDFTitle(textField.getText());
                executor.disableExecuter(!configuration.isValid());

            }
        });


        Label sideLabel = ActorCreator.Label("Side:", ActorCreator.Font.Regular_Bold);
        SelectBox<DirID> sideSetter = ActorCreator.SelectBox(ActorCreator.Font.Regular, "Select the side of the ball that this playbook is meant for", "SideSelctor");
        sideSetter.setItems(DirID.Offense, DirID.Defense);
        sideSetter.setSelected(configuration.getSide());
        // The side is stored before sideListener runs, so the subclass hook reads the updated
        // configuration. Validity is not rechecked here.
        sideSetter.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                DirID temp = sideSetter.getSelected();
                configuration.setSide(temp);
                sideListener(temp);
            }
        });

        Label infoTypeLabel = ActorCreator.Label("Info Type:", ActorCreator.Font.Regular_Bold);
        SelectBox<DetailStyle> infoSetter = ActorCreator.SelectBox(ActorCreator.Font.Regular, "Select the type of textual information to be displayed in the playbook.", "SideSelctor");
        infoSetter.setItems(DetailStyle.values());
        infoSetter.setSelected(configuration.getDetailStyle());
        // Only stores the chosen detail style; no hook or validity check follows.
        infoSetter.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                configuration.setDetailStyle(infoSetter.getSelected());
            }
        });

        Table topTable = new Table();
        pdfNameTable = new Table();
        sideTable = new Table();
        infoTypeTable = new Table();


        pdfNameTable.add(nameLabel).padRight(7);
        // The name field takes a quarter of the form width, and each label and control group pads
        // 30 to its right to separate it from the next.
        pdfNameTable.add(playBookName).width(width/4).padRight(30);
        sideTable.add(sideLabel).padRight(7);
        sideTable.add(sideSetter).padRight(30);
        infoTypeTable.add(infoTypeLabel).padRight(7);
        infoTypeTable.add(infoSetter).padRight(30);





        topTable.add(pdfNameTable);
        topTable.add(sideTable);
        topTable.add(infoTypeTable);


        return topTable;
    }


    /**
     * Starts from the configuration's player names. A selection copies getSelected back into the
     * configuration, while a deletion only rechecks validity.
     */
    private PlayerSelector<PlayerPosHybrid> createPlayerSelector(float width) {
        PlayerSelector<PlayerPosHybrid> ps = new PlayerSelector<PlayerPosHybrid>(width, false, new PlayerIdentityTextField("Players/Position Groups "), configuration.getPlayerNames()) {
            @Override
            public void addSelectionListener() {
                configuration.setPlayerNames(getSelected());
                executor.disableExecuter(!configuration.isValid());
            }

            @Override
            public void deletePlayCallListener() {
                executor.disableExecuter(!configuration.isValid());
            }
        };
        // Writes the selector's starting selection back, so the configuration holds what the
        // widget shows.
        configuration.setPlayerNames(ps.getSelected());
        ps.left();
        ps.top();
        return ps;
    }

    /**
     * Returns the live configuration object rather than a copy, so callers see later widget edits.
     */
    @Override
    public PDFConfig getConfig() {
        return configuration;
    }

    /**
     * Changes which object the listeners write to, because they read this field through the
     * enclosing instance. The widgets are not refreshed from the new object, and validity is not
     * rechecked.
     */
    public void setConfiguration(PDFConfig configuration) {
        this.configuration = configuration;
    }


    /**
     * The label text is set once when the form is built. This refreshes it from the current
     * configuration's message, guarded by Utils.nonNull.
     */
    public void setValidationMessage() {
        if (Utils.nonNull(getConfig())) {
            validationMessage.setText((getConfig().getValidationMessage()));
        }
    }


    /**
     * Each step highlights one of the namer's sub-tables, so this must run after construction has
     * built them.
     */
    public List<Step> getConfigurationNamerSteps(){
        List<Step> steps = new ArrayList<>();

        steps.add(new Step(
                "PDF File Name",
                "This is where you can select the name of the PDF file. If you leave this blank the play calls will be used." ,
                Alert.TableAlert(pdfNameTable, 5f, Settings.DEFAULT_BACKGROUND_COLOR), Align.right));


        steps.add(new Step(
                "Description Side",
                "Select which side of the ball this playbook page is meant for. The textual description information for the corresponding side will be added to the document.",
                Alert.TableAlert(sideTable, 5f, Settings.DEFAULT_BACKGROUND_COLOR), Align.right));

        steps.add(new Step(
                "Information Type",
                "This allows you to select which type of textual information you would like to print out. You may choose to add alignment information or the assignment information." ,
                Alert.TableAlert(infoTypeTable, 5f, Settings.DEFAULT_BACKGROUND_COLOR), Align.right));

        return steps;
    }

    /**
     * Delegates to the player selector built during construction.
     */
    public List<Step> getPlayerSelectorSteps(){
        return playerSelector.getTutorialSteps();
    }

    public List<Step> getFileLocationSteps(){
        List<Step> steps = new ArrayList<>();

        steps.add(new Step(
                "PDF File Destination",
                "Select where you would like to save the generated PDF file. You may simply type the directory path in text field or click the folder icon to the right of the field, then select a file location in the dialog that appears.",
                Alert.TableAlert(locationSelector, 5f, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom));

        return steps;
    }


    /**
     * Hooks for subclasses: the middle section of the form, a callback after the side changes, an
     * info-type callback and the full tutorial sequence.
     */
    protected abstract Table generateTableGuts(Float width);
    protected abstract void sideListener(DirID side);
    protected abstract void infoSetterListener(DetailStyle detailStyle);
    public abstract List<Step> getTutorialSteps();
}
