/*
 * Builds the playbook PDF export dialog. Four style tables each keep their own PDFConfig, and the
 * top row of toggle buttons picks which one sits in contentTable. That choice is held in currStyle
 * and pdfTable. Export checks the current config and hands it to a PDFConfigProcessor on a
 * background executor. The settings menu saves, loads and deletes configs through a
 * PDFConfigRepository by opening child dialogs that hide this one and re-show it afterwards. A
 * CheckedTutorialSequencer is rebuilt on show and on every style change, and the whole editor is
 * replaced by a lock image when the team's product config is not PDF-printable.
 */
package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Tooltip;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.raltanix.ActivityMonitor.MonitoredDialog;
import com.raltanix.Settings.Settings;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.cameramen.CameraMan;
import com.raltanix.enums.SubModeType;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.IconButton;
import com.raltanix.graphics.MenuItem;
import com.raltanix.graphics.MenuList;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.pdfGenerator.PDFConfig;
import com.raltanix.pdfGenerator.PDFConfigProcessor;
import com.raltanix.pdfGenerator.PDFStyle;
import com.raltanix.pdfGenerator.PDFTable;
import com.raltanix.pdfGenerator.TableExecutor;
import com.raltanix.repositories.PDFConfigRepository;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.CheckedTutorialSequencer;
import com.raltanix.tutorial.Step;
import com.raltanix.tutorial.TutoralRunChecker;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.tutorial.Tutorialable;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

/**
 * Implements TableExecutor so the style tables, which receive this dialog in their constructors,
 * can enable or disable the Export button through disableExecuter.
 */
public class PDFSelectionDialog extends MonitoredDialog implements TableExecutor, Tutorialable {
    /**
     * The four header steps share this id, and leaving the last of them marks it complete.
     */
    public static final String BUTTON_HEADER_TUTORIAL_ID = "BASIC_HEADER_TUTORIAL_V0";
    public static final String MULTI_STEP_MESSAGE = "The Multi-Image option will produce a playbook page(s) with a single play verse multiple other plays or fronts.";
    public static final String DETAIL_STEP_MESSAGE = "The Detailed option will provide a playbook page with a single image of the scenario. The page will also contain assignment or alignment description text for the players in the scenario.";
    public static final String COMBO_STEP_MESSAGE = "The Combo option is the combination of the Detailed style and the Multi-Image style.";
    public static final String SETTINGS_STEP_MESSAGE = "This is where you can save your playbook PDF parameters so you can quickly access them later as you build the paper form of your playbook.";
    /**
     * Page tutorial ids are the enum constant name plus a suffix, for example
     * "Detailed_TUTORIAL_V0".
     */
    public static final String DETAILED_TUTORIAL_ID = PDFStyle.Detailed.name()+"_TUTORIAL_V0";
    public static final String MULTI_IMAGE_TUTORIAL_ID = PDFStyle.MultiImage.name()+"_TUTORIAL_V0";
    public static final String BOTH_TUTORIAL_ID = PDFStyle.Both.name()+"_TUTORIAL_V0";

    Drawable bufferColor = Helper.getDrawble(Color.BLACK);
    /**
     * createTopTable and createExportTable run as field initialisers, before the constructor body,
     * so detailBtn, exportLabel and the other controls they assign already exist when the
     * constructor and transitionContentTable use them.
     */
    Table topTable = createTopTable();

    Table contentTable = new Table();
    Table exportTable = createExportTable();

    /**
     * Integer arithmetic runs before the float conversion: a back buffer 1921 pixels wide gives
     * 1921 * 1 / 2 = 960, so odd sizes round down.
     */
    float width = Gdx.graphics.getBackBufferWidth() * 1 / 2;
    float height = Gdx.graphics.getBackBufferHeight() * 1 / 2;

    private TextButton exportLabel;
    private TextButton cancelLabel;

    IconButton detailBtn;
    IconButton multiBtn;
    IconButton bothBtn;
    IconButton playbookBtn;

    Button settingsBtn;

    /**
     * Lets uncheckTopTableButtons give the toggle buttons radio-style behaviour.
     */
    Button[] topTableButtons;

    /**
     * Each style keeps its own table instance and config, so switching styles and back keeps the
     * user's edits in each one.
     */
    DetailedPDFTable detailedTable = new DetailedPDFTable(width, this);

    BothStylesPDFTable bothStylesTable = new BothStylesPDFTable(width, this);

    MultiImagePDFTable multiImageTable = new MultiImagePDFTable(width, this);

    PlaybookPDFTable playbookTable = new PlaybookPDFTable(width, this);

    Table buffer1 = new Table();
    Table buffer2 = new Table();

    //Repositories
    private PDFConfigRepository repo = new PDFConfigRepository();
    PDFConfigProcessor processor;

    /**
     * currStyle and pdfTable are changed together in transitionContentTable. getConfig dispatches
     * on currStyle, while the tutorial reads its page steps from pdfTable.
     */
    PDFStyle currStyle;
    PDFTable pdfTable;

    /**
     * Replaced on every runTutorial call and null until the first one, so remove and
     * transitionContentTable depend on show having run the tutorial first.
     */
    private CheckedTutorialSequencer tutorialSequencer;

    /**
     * The super call registers the dialog under the Playbook_PDF_Export sub-mode of the current
     * coach mode. The processor needs the CameraMan to produce the PDF.
     */
    public PDFSelectionDialog(String title, CameraMan man) {
        super(CoachBucket.getMode(), SubModeType.Playbook_PDF_Export, title);
        processor = new PDFConfigProcessor(man);
        Helper.addCloseButton(this);

        //init the tables
        contentTable.add(detailedTable).grow().left().top();
        // The initial selection is set directly instead of through transitionContentTable, because
        // that method calls closeAll on tutorialSequencer, which is still null here.
        currStyle = PDFStyle.Detailed;
        pdfTable = detailedTable;

        detailBtn.setChecked(true);

        //Set bg Color for line separators
        buffer1.setBackground(bufferColor);
        buffer2.setBackground(bufferColor);

        //Add the basic tables
        getContentTable().add(topTable).left().row();
        // The separator spans every column and its 5-pixel minimum height shows the black
        // background as a horizontal line.
        getContentTable().add(buffer1).colspan(getContentTable().getColumns()).minHeight(5).expandX().fill().row();

        // Only printable teams get the style editor, separators and export row. Other teams get a
        // locked placeholder with a Close button.
        if (Global.ion.getIdentity().getTeam().getProductConfig().isPDFPrintable()) {
            getContentTable().add(contentTable).top().growX().left().row();
            getContentTable().add(buffer2).colspan(getContentTable().getColumns()).minHeight(5).expandX().fill().row();
            getContentTable().add(exportTable).width(width).colspan(getContentTable().getColumns()).center();

            // The dialog is sized to half the back buffer in each direction and can still be
            // resized by the user.
            this.setHeight(height);
            this.setWidth(width);
        } else {
            Image image = GraphicsUtils.createImage("lock", 200, 200, Color.BLACK);

            // The instant tooltip is attached to the whole content table, so hovering anywhere in
            // the locked view explains the upgrade requirement.
            Tooltip<Table> tooltip = ActorCreator.TextTooltip("Upgrade to a premium team account, to access this feature.", ActorCreator.Font.Regular);
            tooltip.setInstant(true);
            getContentTable().addListener(tooltip);
            getContentTable().add(image).padTop(70).padBottom(70).row();

            // This empty cell forces the locked layout to a width of 1200, so the dialog does not
            // shrink around the lock image.
            getContentTable().add(new Table()).width(1200).row();

            TextButton closeButton = ActorCreator.TextButton("Close", ActorCreator.Font.Regular_Bold);

            closeButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    hide();
                }
            });
            getContentTable().add(closeButton);
        }

        this.setResizable(true);
    }

    /**
     * Compares by reference and unchecks every top button except the one just clicked. The clicked
     * toggle keeps its own state.
     */
    private void uncheckTopTableButtons(Button button) {
        for (Button b : topTableButtons)
            if (b != button)
                b.setChecked(false);
    }

    private Table createTopTable() {
        Table toRet = new Table();

        detailBtn = new IconButton("Detailed", Align.bottom, "playbook_detailed", 80, 80, Color.BLACK);
        multiBtn = new IconButton("Multi", Align.bottom, "playbook_multi", 80, 80, Color.BLACK);
        bothBtn = new IconButton("Combo", Align.bottom, "playbook_both", 80, 80, Color.BLACK);
        playbookBtn = new IconButton("Playbook", Align.bottom, "book", 80, 80, Color.BLACK);
        topTableButtons = new Button[]{detailBtn,multiBtn, bothBtn, playbookBtn};

        // Each of the button cells below is given this one width, so the columns line up evenly.
        float maxWidth = GraphicsUtils.getMaxWidth(0, detailBtn, multiBtn, bothBtn, playbookBtn);

        detailBtn.setToggle();
        multiBtn.setToggle();
        bothBtn.setToggle();
        playbookBtn.setToggle();

        // Each listener swaps the content table first, so Export enablement and the tutorial
        // follow the new style. It then refreshes and unchecks the other buttons.
        detailBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                transitionContentTable(PDFStyle.Detailed);
                refresh();
                uncheckTopTableButtons(detailBtn);
            }
        });
        multiBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                transitionContentTable(PDFStyle.MultiImage);
                refresh();
                uncheckTopTableButtons(multiBtn);
            }
        });
        bothBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                transitionContentTable(PDFStyle.Both);
                refresh();
                uncheckTopTableButtons(bothBtn);
            }
        });
        playbookBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                transitionContentTable(PDFStyle.Playbook);
                refresh();
                uncheckTopTableButtons(playbookBtn);
            }
        });


        settingsBtn = createSettingsWheel();

        // Only the first cell gets a 30-pixel left pad. The others pad just 20 on their right,
        // spacing the row from the dialog edge.
        toRet.add(detailBtn).pad(10, 30, 10, 20).width(maxWidth);
        toRet.add(multiBtn).pad(10, 0, 10, 20).width(maxWidth);
        toRet.add(bothBtn).pad(10, 0, 10, 20).width(maxWidth);
        toRet.add(settingsBtn).pad(10, 0, 10, 20).width(maxWidth);

        return toRet;
    }

    /**
     * The tutorial is started before the dialog is shown. A failure is logged instead of thrown,
     * so the dialog still appears even when getTutorialPageID rejects the current style.
     */
    @Override
    public Dialog2 show(Stage stage, Action action) {
        try {
            runTutorial();
        } catch (Exception x) {
            MentalRep.log(x);
        }
        return super.show(stage, action);
    }

    /**
     * Rebuilds contentTable around the table for the given style and points pdfTable at it. Export
     * is disabled when that table's config is not valid, and the validation message is refreshed.
     * Any open tutorial is then closed and the tutorial for the new page is started, so callers
     * must have run the tutorial at least once before.
     */
    protected void transitionContentTable(PDFStyle style) {
        contentTable.clear();
        currStyle = style;

        if (style.equals(PDFStyle.Playbook)) {
            contentTable.add(pdfTable = playbookTable).growX().left().top();
            disableExecuter(!playbookTable.getConfig().isValid());
            playbookTable.setValidationMessage();
        } else if (style.equals(PDFStyle.Detailed)) {
            contentTable.add(pdfTable = detailedTable).growX().left().top();
            disableExecuter(!detailedTable.getConfig().isValid());
            detailedTable.setValidationMessage();
        } else if (style.equals(PDFStyle.Both)) {
            contentTable.add(pdfTable = bothStylesTable).growX().left().top();
            disableExecuter(!bothStylesTable.getConfig().isValid());
            bothStylesTable.setValidationMessage();
        } else if (style.equals(PDFStyle.MultiImage)) {
            contentTable.add(pdfTable = multiImageTable).growX().left().top();
            disableExecuter(!multiImageTable.getConfig().isValid());
            multiImageTable.setValidationMessage();
        }

        tutorialSequencer.closeAll();
        runTutorial();
    }

    /**
     * Clicks do nothing for non-printable teams, even though the wheel is always built. Otherwise
     * a fresh menu is built on each click so the Save state reflects the current config name.
     */
    private Button createSettingsWheel() {
        Button toRet = new IconButton("Settings", Align.bottom, "settings", 80, 80, Color.BLACK);
        toRet.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!Global.ion.getIdentity().getTeam().getProductConfig().isPDFPrintable())
                    return;

                MenuList<MenuItem> menuList = createMenuList();
                menuList.show(toRet);
            }
        });
        return toRet;
    }

    /**
     * Save is disabled when the repository holds no config under the current config's name. That
     * case includes a config that has never been saved, so the user must use Save As to choose a
     * name first.
     */
    private MenuList<MenuItem> createMenuList() {
        MenuItem item1 = createSaveItem();
        MenuItem item2 = createSaveAsItem();
        MenuItem item3 = createLoadItem();
        MenuItem item4 = createDeleteItem();
        MenuList<MenuItem> toRet = new MenuList<MenuItem>(new MenuItem[]{item1, item2, item3, item4});
        String name = getConfig().getName();
        PDFConfig configRef = repo.loadReference(name);
        item1.setDisabled(Utils.isNull(configRef));
        return toRet;
    }

    /**
     * Overwrites the stored entry under the config's existing name, then re-applies the same
     * config to the table matching its style.
     */
    private MenuItem createSaveItem() {
        return new MenuItem("Save") {

            @Override
            public void action() {
                PDFConfig toSave = getConfig();
                repo.saveClone(toSave.getName(), toSave);
                setConfig(toSave);
            }
        };
    }

    /**
     * Leaves the monitored dialog and closes any tutorial overlays before the actor is removed
     * from the stage.
     */
    @Override
    public boolean remove() {
        leave();
        tutorialSequencer.closeAll();
        return super.remove();
    }

    /**
     * Works on a clone of the current config, so the SaveAsTable holds its own copy while the name
     * chosen is also written back to the live config.
     */
    private MenuItem createSaveAsItem() {
        return new MenuItem("Save As") {

            @Override
            public void action() {
                final Dialog2 toShow = new Dialog2("Save Playbook Configuration");
                final PDFConfig currConfig = getConfig();
                final PDFConfig toSave = (PDFConfig) currConfig.clone();
                SaveAsTable saveTable = new SaveAsTable<String, PDFConfig>(width, repo, toSave) {

                    @Override
                    public void cancelListener() {
                        toShow.hide();
                        PDFSelectionDialog.this.show(Global.ui);
                    }

                    // The new name goes onto both the clone and the live config. setConfig then
                    // routes the live config to the table of its own style.
                    @Override
                    protected void saveListener(String s) {
                        toSave.setName(s);
                        currConfig.setName(s);
                        setConfig(currConfig);
                        toShow.hide();
                        PDFSelectionDialog.this.show(Global.ui);
                    }

                    @Override
                    protected String getObjectName() {
                        String toRet = currConfig.getName();
                        return Utils.isNull(toRet) ? "" : toRet;
                    }

                };

                toShow.getContentTable().add(saveTable).left();
                // This dialog is hidden while the child dialog is open. Each child path that ends
                // calls show on Global.ui to bring it back.
                PDFSelectionDialog.this.hide();
                toShow.show(Global.ui);
            }
        };
    }

    private MenuItem createLoadItem() {
        return new MenuItem("Load") {

            @Override
            public void action() {
                final Dialog2 toShow = new Dialog2("Load Playbook Configuration");
                LoadRepositoryObjTable loadTable = new LoadRepositoryObjTable<String, PDFConfig>(width, repo) {

                    @Override
                    protected void loadListener(PDFConfig config) {
                        // A clone of the stored config is loaded so later edits in the table do
                        // not work on the object the repository handed back. cancelListener is
                        // reused to close the child and restore this dialog.
                        generateContentFromConfig((PDFConfig) config.clone());
                        cancelListener();
                    }

                    @Override
                    public void cancelListener() {
                        toShow.hide();
                        PDFSelectionDialog.this.show(Global.ui);
                    }

                };
                toShow.getContentTable().add(loadTable).left();
                PDFSelectionDialog.this.hide();
                toShow.show(Global.ui);
            }
        };
    }

    private MenuItem createDeleteItem() {
        return new MenuItem("Delete") {

            @Override
            public void action() {
                final Dialog2 toShow = new Dialog2("Delete Playbook Configuration");

                DeleteRepositoryObjTable deleteTable = new DeleteRepositoryObjTable<String, PDFConfig>(width, repo) {

                    @Override
                    protected void deleteListener(String toDel) {
                        // Removing the entry only changes the repository in memory. save persists
                        // the deletion.
                        repo.remove(toDel);
                        repo.save();
                    }

                    @Override
                    public void cancelListener() {
                        toShow.hide();
                        PDFSelectionDialog.this.show(Global.ui);
                    }

                };
                toShow.getContentTable().add(deleteTable).left();
                PDFSelectionDialog.this.hide();
                toShow.show(Global.ui);
            }
        };
    }

    /**
     * Export reads the config for the current style at click time. An invalid config is ignored
     * silently, because transitionContentTable and the tables already disable the button through
     * disableExecuter.
     */
    private Table createExportTable() {
        Table toRet = new Table();
        exportLabel = ActorCreator.TextButton("Export", ActorCreator.Font.Regular_Bold);
        cancelLabel = ActorCreator.TextButton("Cancel", ActorCreator.Font.Regular_Bold);
        exportLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PDFConfig config = getConfig();
                if(!config.isValid())
                    return;
                processPDF(config);
            }

            // PDF generation is submitted to the shared executor so it does not block the input
            // thread. Any exception is logged and reported to the user in an error dialog instead
            // of reaching the executor.
            private void processPDF(final PDFConfig config) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            processor.processPDF(config);
                        } catch (Exception e) {
                            MentalRep.log(e);
                            Dialog2.showError("PDF Generation Error","An error occurred when generating the PDF please try again.");
                        }
                    }
                };
                MentalRep.getExecutor().submit(task);
            }
        });

        cancelLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });


        toRet.add(exportLabel).pad(10);
        toRet.add(cancelLabel).pad(10).padLeft(width / 4);
        return toRet;
    }

    /**
     * Any style other than Both, Detailed or Playbook falls through to the multi-image table's
     * config.
     */
    private PDFConfig getConfig() {
        return currStyle.equals(PDFStyle.Both) ? bothStylesTable.getConfig() :
                currStyle.equals(PDFStyle.Detailed) ? detailedTable.getConfig() :
                currStyle.equals(PDFStyle.Playbook) ? playbookTable.getConfig() :
                multiImageTable.getConfig();
    }

    /**
     * Dispatches on the config's own style, not on currStyle, so a config can be stored into a
     * table that is not currently shown. Unmatched styles go to the multi-image table.
     */
    private void setConfig(PDFConfig config) {
        PDFStyle style = config.getPdfStyle();
        if (style.equals(PDFStyle.Both))
            bothStylesTable.setConfiguration(config);
        else if (style.equals(PDFStyle.Detailed))
            detailedTable.setConfiguration(config);
        else if (style.equals(PDFStyle.Playbook))
            playbookTable.setConfiguration(config);
        else
            multiImageTable.setConfiguration(config);
    }

    /**
     * Only the table for the loaded config's style is rebuilt from that config; the other style
     * tables keep their state. transitionContentTable then shows the new table, updates Export
     * enablement and restarts the tutorial.
     */
    private void generateContentFromConfig(PDFConfig config) {
        contentTable.clear();
        PDFStyle style = config.getPdfStyle();
        if (style.equals(PDFStyle.Both))
            bothStylesTable = new BothStylesPDFTable(width, this, config);
        else if (style.equals(PDFStyle.Detailed))
            detailedTable = new DetailedPDFTable(width, this, config);
        else if (style.equals(PDFStyle.MultiImage))
            multiImageTable = new MultiImagePDFTable(width, this, config);
        else if (style.equals(PDFStyle.Playbook)) {
            playbookTable = new PlaybookPDFTable(width, this, config);
        }
        transitionContentTable(config.getPdfStyle());
    }

    @Override
    public void disableExecuter(boolean disable) {
        Helper.deactivate(exportLabel, disable);
    }

    /**
     * Only Both, Detailed and MultiImage have page tutorials. Any other current style, such as
     * Playbook, throws UnsupportedOperationException.
     */
    public String getTutorialPageID() {
        switch (currStyle){
            case Both:
                return BOTH_TUTORIAL_ID;
            case Detailed:
                return DETAILED_TUTORIAL_ID;
            case MultiImage:
                return MULTI_IMAGE_TUTORIAL_ID;
            default:
                throw new UnsupportedOperationException(currStyle + " tutorial is not implemented");

        }

    }

    /**
     * Builds a fresh sequencer on each call. It adds the header steps and the current page's steps
     * only when the checker reports their ids as to be run, then starts whatever was added.
     */
    @Override
    public TutorialSequencer runTutorial() {
        TutoralRunChecker tutoralRunChecker = new TutoralRunChecker();
        boolean runHeader = tutoralRunChecker.isRun(BUTTON_HEADER_TUTORIAL_ID);
        // The page id is resolved before the printable check below, so an unsupported style throws
        // even for locked accounts.
        boolean runPage  = tutoralRunChecker.isRun(getTutorialPageID());

        // The sequencer receives a supplier instead of a fixed id, so it reads the page id for
        // whatever style is current when it asks.
        tutorialSequencer = new CheckedTutorialSequencer(this, new Supplier2<String>() {
            @Override
            public String get() {
                return getTutorialPageID();
            }
        });

        // Locked accounts still get a non-null, empty sequencer, so later closeAll calls in
        // transitionContentTable and remove still have an object to act on.
        if (!Global.ion.getIdentity().getTeam().getProductConfig().isPDFPrintable())
            return tutorialSequencer;

        if(runHeader){
            Table tableStep = new Table();
            Label textStep = ActorCreator.Label("Welcome to the MentalRep Playbook Exporter. From here you will be able to export your playbook to a PDF file and then print it out. \n\nThe advantage of using MentalRep's playbook exporter is that it will automatically draw all the scenario's you specify, add auto-generated assignment description text, and format it in an easy to read PDF file.\n\nLet's walk through a quick tutorial to learn how to use this feature.",
                    ActorCreator.Font.Regular);
            textStep.setWrap(true);
            textStep.setAlignment(Align.left);
            // The label wraps at 30% of the viewport width and the step is given 31%, leaving a
            // small margin around the text.
            tableStep.add(textStep).width(Graphics.getViewportWidth() * 0.3f);
            tutorialSequencer.addTableStep("MentalRep Playbook Exporter", tableStep, Graphics.getViewportWidth() * 0.31f);
            Step step0 = new Step("Export Options", "These are the various options for exporting your playbook.", Alert.TableAlert(topTable, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.right);
            Step step1 = new Step("Detailed", DETAIL_STEP_MESSAGE, Alert.ButtonAlert(detailBtn, 3), Align.right);
            Step step2 = new Step("Multi-Image", MULTI_STEP_MESSAGE, Alert.ButtonAlert(multiBtn, 3), Align.right);
            Step step3 = new Step("Combo", COMBO_STEP_MESSAGE, Alert.ButtonAlert(bothBtn, 3), Align.right);
            Step step4 = new Step("Settings", SETTINGS_STEP_MESSAGE, Alert.ButtonAlert(settingsBtn, 3), Align.right);
            // Completion of the header tutorial is recorded only when the user leaves the last
            // header step, so leaving earlier lets the header run again next time.
            step4.addOnLeave(new Processor() {
                @Override
                public void process() {
                    tutoralRunChecker.completeTutorial(BUTTON_HEADER_TUTORIAL_ID);
                }
            });

            tutorialSequencer.add(step0);
            tutorialSequencer.add(step1);
            tutorialSequencer.add(step2);
            tutorialSequencer.add(step3);
            tutorialSequencer.add(step4);
        }

        if(runPage){
            // Page steps come from the table currently in pdfTable, so they match the style just
            // selected.
            tutorialSequencer.addAll(pdfTable.getTutorialSteps());
        }
        tutorialSequencer.runTutorial();
        return tutorialSequencer;
    }

    @Override
    public TutorialSequencer getTutorial() {
        return tutorialSequencer;
    }
}
