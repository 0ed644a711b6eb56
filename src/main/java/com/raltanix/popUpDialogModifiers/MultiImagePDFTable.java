/*
 * Builds the multi-image PDF option box, which stacks a play-call selector for the chosen side
 * above a template selector for the opposite side. Each selector writes its selection into the
 * shared configuration, then disables the executor while that configuration is invalid and
 * refreshes the validation message. A side change moves both selectors, stores the first selected
 * play as the core play and empties the opposite side's plays. generateTableGuts must run before
 * sideListener or getTutorialSteps, because both use the selectors it creates.
 */
package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.bearing.DirID;
import com.raltanix.cameramen.DetailStyle;
import com.raltanix.pdfGenerator.PDFConfig;
import com.raltanix.pdfGenerator.PDFStyle;
import com.raltanix.pdfGenerator.PDFTable;
import com.raltanix.pdfGenerator.PlayCallSelector;
import com.raltanix.pdfGenerator.PlayTemplateSelector;
import com.raltanix.pdfGenerator.TableExecutor;
import com.raltanix.schematic.DescriptiveScenarioKey;
import com.raltanix.tutorial.Step;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MultiImagePDFTable extends PDFTable {

    Table configNamer;
    PlayCallSelector playCallSelector;
    PlayTemplateSelector playTemplateSelector;
    /**
     * The same conduit instance is reused on every side change and is cleared before each
     * transition.
     */
    DescriptiveScenarioKey conduit = new DescriptiveScenarioKey();


    public MultiImagePDFTable(float boxWidth, TableExecutor executor) {
        super(PDFStyle.MultiImage, boxWidth, executor);
    }

    public MultiImagePDFTable(float boxWidth, TableExecutor executor, PDFConfig config) {
        super(PDFStyle.MultiImage, boxWidth, executor, config);
    }



    /**
     * Add content to the table box between the naming field and file browser
     */
    @Override
    protected Table generateTableGuts(Float boxWidth) {

        Table addedTable = new Table();


        // The call selector is built first because its factory sets the configuration's side, and
        // the template selector then seeds the opposite side.
        playCallSelector = createPlayCallSelector(boxWidth, configuration.getSide());
        playTemplateSelector = createPlayTemplateSelector(boxWidth, configuration.getSide().getOpposite());

        // Both rows get 30 units of top padding, but only the call selector is also aligned to the
        // top of its cell.
        addedTable.add(playCallSelector).top().left().growX().padTop(30.0F).row();
        addedTable.add(playTemplateSelector).left().growX().padTop(30.0F).row();

        return addedTable;
    }



    /**
     * Constructs the PlayCallSelector
     */
    private PlayCallSelector createPlayCallSelector(float boxWidth, DirID side) {

        PlayCallSelector playCallSelector = new PlayCallSelector(boxWidth, configuration, side) {
            @Override
            public void playCallListener() {

                MultiImagePDFTable.this.configuration.setPlayCalls(this.getSide(), this.getKeyBump());
                // The argument is true when the configuration is invalid, so the executor stays
                // disabled until the selection is valid.
                MultiImagePDFTable.this.executor.disableExecuter(!MultiImagePDFTable.this.configuration.isValid());
                MultiImagePDFTable.this.setValidationMessage();
            }
        };

        // Seeding the side and the initial selection here makes isValid reflect the starting state
        // before any listener has fired.
        configuration.setSide(side);
        configuration.setPlayCalls(side, playCallSelector.getKeyBump());

        playCallSelector.left();
        playCallSelector.top();

        return playCallSelector;
    }



    /**
     * Constructs the PlayTemplateSelector
     */
    private PlayTemplateSelector createPlayTemplateSelector(float boxWidth, DirID side) {

        PlayTemplateSelector playTemplateSelector = new PlayTemplateSelector(boxWidth, configuration, side) {

            @Override
            public void addPlayCallListener() {
                MultiImagePDFTable.this.configuration.setPlayCalls(getSide(), getSelectedScenarios());
                MultiImagePDFTable.this.executor.disableExecuter(!MultiImagePDFTable.this.configuration.isValid());
                MultiImagePDFTable.this.setValidationMessage();
            }

            @Override
            public void deletePlayCallListener() {

                // Unlike the add listener, deletion writes nothing back to the configuration and
                // only revalidates.
                MultiImagePDFTable.this.executor.disableExecuter(!MultiImagePDFTable.this.configuration.isValid());
                MultiImagePDFTable.this.setValidationMessage();
            }
        };


        // The opposite side's plays start as whatever scenarios the template selector shows when
        // it is built.
        configuration.setPlayCalls(side, playTemplateSelector.getSelectedScenarios());

        playTemplateSelector.left();
        playTemplateSelector.top();

        return playTemplateSelector;
    }



    /**
     * Responds to a change of the selected side
     */
    @Override
    protected void sideListener(DirID selectedSide) {

        // Clearing first means the transition starts from an empty conduit rather than whatever
        // the previous side change left in it.
        conduit.clearAllSignatures();
        playCallSelector.getPlayCallSelector().transitionSelectedSide(selectedSide, conduit);
        configuration.setSide(selectedSide);

        // Store the first selected play as the core play of the chosen side
        if (selectedSide.isOffense())
            configuration.setCoreOffensivePlay((Collection) playCallSelector.getKeyBump().get(0));
        else
            configuration.setCoreDefensivePlay((Collection) playCallSelector.getKeyBump().get(0));

        // Reset the plays of the unchosen side when the dominating side changes
        playTemplateSelector.transitionSelectedSide(selectedSide.getOpposite());
        // The opposite side's play list is emptied in place after the template selector has moved
        // to that side.
        configuration.getPlayCalls(selectedSide.getOpposite()).clear();

        // Validity is checked only after the side, core play and opposite plays are all updated.
        executor.disableExecuter(!configuration.isValid());
        setValidationMessage();
    }



    /**
     * Detail style changes need no handling in this table.
     */
    @Override
    protected void infoSetterListener(DetailStyle callingStyle) {
    }



    /**
     * Tutorial steps generator
     */
    @Override
    public List<Step> getTutorialSteps() {

        // Steps are added in a fixed sequence: naming, play-call selector, template selector,
        // player selector, then file location.
        List<Step> steps = new ArrayList<>();

        steps.addAll(getConfigurationNamerSteps());
        steps.addAll(playCallSelector.getTutorialSteps());
        steps.addAll(playTemplateSelector.getTutorialSteps());
        steps.addAll(getPlayerSelectorSteps());
        steps.addAll(getFileLocationSteps());

        return steps;
    }


}
