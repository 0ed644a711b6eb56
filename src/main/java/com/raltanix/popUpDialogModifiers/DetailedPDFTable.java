/*
 * A PDF settings panel for the "Detailed" style with only a scenario selector for one core
 * offensive and one core defensive playcall. Building the panel stores both starting plays in the
 * shared configuration. Each later change stores the new play and disables the executor. Side and
 * detail-style changes need no action, and the tutorial adds the selector's own steps between the
 * shared naming, player and file-location steps.
 */
package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.bearing.DirID;
import com.raltanix.cameramen.DetailStyle;
import com.raltanix.pdfGenerator.PDFConfig;
import com.raltanix.pdfGenerator.PDFStyle;
import com.raltanix.pdfGenerator.PDFTable;
import com.raltanix.pdfGenerator.TableExecutor;
import com.raltanix.tutorial.Step;

import java.util.ArrayList;
import java.util.List;

public class DetailedPDFTable extends PDFTable{

    /**
     * Set by generateTableGuts; getTutorialSteps reads it, so the table must be built first.
     */
    ScenarioSelectorTable scenarioSelector;

    public DetailedPDFTable(float tableWidth, TableExecutor executor, PDFConfig configuration){
        super(PDFStyle.Detailed, tableWidth, executor, configuration);
    }

    public DetailedPDFTable(float tableWidth, TableExecutor executor){
        super(PDFStyle.Detailed, tableWidth, executor);
    }

    @Override
    protected void sideListener(DirID side){
    }

    @Override
    protected Table generateTableGuts(Float width){
        Table table = new Table();
        scenarioSelector = createScenarioSelector(width);
        table.add(scenarioSelector).top().left().growX().padTop(30).row();
        return table;
    }

    private ScenarioSelectorTable createScenarioSelector(float width){
        ScenarioSelectorTable scenarioSelect = new ScenarioSelectorTable(width, configuration) {
            @Override
            public void offPlayCallListener() {
                DetailedPDFTable.this.configuration.setCoreOffensivePlay(getKeyBump(true));
                // Every playcall change disables the executor, with no validity check as the Both
                // style has.
                DetailedPDFTable.this.executor.disableExecuter(true);
            }
            @Override
            public void defPlayCallListener() {
                DetailedPDFTable.this.configuration.setCoreDefensivePlay(getKeyBump(false));
                DetailedPDFTable.this.executor.disableExecuter(true);
            }
        };
        // getKeyBump(true) gives the offensive choice and false the defensive; both are stored
        // before the user interacts.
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
        steps.addAll(scenarioSelector.getTutorialSteps());
        steps.addAll(getPlayerSelectorSteps());
        steps.addAll(getFileLocationSteps());
        return steps;
    }

    @Override
    protected void infoSetterListener(DetailStyle newDetailStyle){
    }
}
