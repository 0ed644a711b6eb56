/*
 * A PDF settings panel for the "Both" style, which pairs one core offensive and one core defensive
 * playcall with several playcalls from the opposite side. generateTableGuts builds two selectors,
 * and each writes its starting choices into the shared configuration. Each later selection or side
 * change rewrites the configuration, enables or disables the executor depending on whether the
 * configuration is valid, and refreshes the validation message. The side and tutorial callbacks
 * use the selector fields, so generateTableGuts must run before them.
 */
package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.cameramen.DetailStyle;
import com.raltanix.global.Global;
import com.raltanix.pdfGenerator.PDFConfig;
import com.raltanix.pdfGenerator.PDFStyle;
import com.raltanix.pdfGenerator.PDFTable;
import com.raltanix.pdfGenerator.PlayTemplateSelector;
import com.raltanix.pdfGenerator.TableExecutor;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.Step;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BothStylesPDFTable extends PDFTable{

    /**
     * Set only by generateTableGuts and read later by getTutorialSteps.
     */
    ScenarioSelectorTable scenarioSelector;
    /**
     * Lists the opposite-side playcalls; sideListener and getTutorialSteps depend on it being
     * built.
     */
    PlayTemplateSelector playTemplateSelector;
    /**
     * The side the core playcall is taken from. When it is null it is filled from the signed-in
     * identity's actual side the first time the table is built.
     */
    DirID defaultSide;


    public BothStylesPDFTable(float tableWidth, TableExecutor executor){
        super(PDFStyle.Both, tableWidth, executor);
    }
    public BothStylesPDFTable(float tableWidth, TableExecutor executor, PDFConfig configuration){
        super(PDFStyle.Both, tableWidth, executor, configuration);
    }

    @Override
    protected Table generateTableGuts(Float width){
        if(Utils.isNull(defaultSide)){
            defaultSide = Global.ion.getIdentity().getSideActual();
        }
        Table table = new Table();
        // The scenario selector is built first, so the core offensive and defensive plays are in
        // the configuration before the template selector adds its play calls.
        scenarioSelector = createScenarioSelector(width);
        playTemplateSelector = createPlayTemplateSelector(width, defaultSide);
        table.add(scenarioSelector).top().left().growX().padTop(30).row();
        table.add(playTemplateSelector).left().growX().padTop(30).row();
        return table;
    }

    /**
     * Requires playTemplateSelector to exist. Picking a side moves the multi-playcall list to the
     * opposite side; for example, choosing one side makes the list hold playcalls for the other.
     * The play calls are then stored under the selector's new side before the configuration is
     * checked again.
     */
    @Override
    protected void sideListener(DirID side){
        playTemplateSelector.transitionSelectedSide(side.getOpposite());
        configuration.setSide(side);
        configuration.setPlayCalls(playTemplateSelector.getSide(), playTemplateSelector.getSelectedScenarios());
        executor.disableExecuter(!configuration.isValid());
        setValidationMessage();
    }

    private PlayTemplateSelector createPlayTemplateSelector(float width, DirID currentSide){
        // The selector starts on the side opposite currentSide. Its add and delete hooks re-check
        // the configuration so the executor stays disabled while the configuration is invalid.
        PlayTemplateSelector templateSelect = new PlayTemplateSelector(width , configuration, currentSide.getOpposite()) {
            @Override
            public void addPlayCallListener() {
                // After an add, the full current selection is stored under the selector's side
                // before validation.
                BothStylesPDFTable.this.configuration.setPlayCalls(getSide(), getSelectedScenarios());
                BothStylesPDFTable.this.executor.disableExecuter(!BothStylesPDFTable.this.configuration.isValid());
                BothStylesPDFTable.this.setValidationMessage();
            }
            @Override
            public void deletePlayCallListener() {
                // A delete only re-checks validity and refreshes the message; it does not call
                // setPlayCalls.
                BothStylesPDFTable.this.executor.disableExecuter(!BothStylesPDFTable.this.configuration.isValid());
                BothStylesPDFTable.this.setValidationMessage();
            }
        };
        // Stores the selector's initial selection so the configuration already reflects it before
        // any user action.
        configuration.setPlayCalls(currentSide.getOpposite(), templateSelect.getSelectedScenarios());
        templateSelect.left();
        templateSelect.top();
        return templateSelect;
    }
    private ScenarioSelectorTable createScenarioSelector(float width){
        // getKeyBump(true) gives the offensive choice and getKeyBump(false) the defensive one.
        // Each change writes its play and re-checks validity.
        ScenarioSelectorTable scenarioSelect = new ScenarioSelectorTable(width, configuration) {
            @Override
            public void offPlayCallListener() {
                BothStylesPDFTable.this.configuration.setCoreOffensivePlay(getKeyBump(true));
                BothStylesPDFTable.this.executor.disableExecuter(!BothStylesPDFTable.this.configuration.isValid());
                BothStylesPDFTable.this.setValidationMessage();
            }
            @Override
            public void defPlayCallListener() {
                BothStylesPDFTable.this.configuration.setCoreDefensivePlay(getKeyBump(false));
                BothStylesPDFTable.this.executor.disableExecuter(!BothStylesPDFTable.this.configuration.isValid());
                BothStylesPDFTable.this.setValidationMessage();
            }
        };
        // Both core plays are stored right away, so validation has values before the user changes
        // anything.
        configuration.setCoreOffensivePlay(scenarioSelect.getKeyBump(true));
        configuration.setCoreDefensivePlay(scenarioSelect.getKeyBump(false));
        scenarioSelect.left();
        scenarioSelect.top();
        return scenarioSelect;
    }

    @Override
    public List<Step> getTutorialSteps(){
        List<Step> steps = new ArrayList<>();
        steps.addAll(getConfigurationNamerSteps());

        Step scenarioSelectStep = new Step("Playcalls", "Select the offensive and defensive playcall of the scenario to be displayed on the detailed page. At least one formation for each side must be specified. The playcall of the corresponding side selected above will be displayed verse the multiple playcalls selected below.", Alert.TableAlert(scenarioSelector, 5, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom);

        steps.add(scenarioSelectStep);

        Step defensiveCallSelectorStep = new Step("Multiple Playcall Selection","Select multiple playcalls that will be displayed against one of the playcalls selected above. The sides of these playcalls must be the opposite of the selected side above.\n\nType the playcall into the text field than click the Add button. Repeat this process to add subsequent playcalls.", Alert.TableAlert(playTemplateSelector, 5, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom);
        steps.add(defensiveCallSelectorStep);

        steps.addAll(getPlayerSelectorSteps());
        steps.addAll(getFileLocationSteps());

        return steps;
    }

    /**
     * A change of detail style needs no action in this style.
     */
    @Override
    protected void infoSetterListener(DetailStyle newDetailStyle){
    }

}
