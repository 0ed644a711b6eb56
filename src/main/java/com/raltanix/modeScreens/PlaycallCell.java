package com.raltanix.modeScreens;

import com.raltanix.autoComplete.AutoCompletionTextFieldElement;
import com.raltanix.autoComplete.PlaycallTextField;
import com.raltanix.autoComplete.SuggestionEngine;
import com.raltanix.bearing.DirID;
import com.raltanix.schematic.KeyBump;
import com.raltanix.spreadSheet.IOObjectCell;
import com.raltanix.utils.Utils;

import java.util.Set;

/**
 * The playcall cell is a {@link com.raltanix.spreadSheet.IOObjectCell} that uses
 * a {@link PlaycallTextField}. The suggestion engines among
 * different cells with the same kind (offense or defensive) are static.
 */
public class PlaycallCell extends IOObjectCell<PlaycallTextField> {
    /**
     * Shared by all cells of the same side: the first cell of a side supplies the engine, and
     * later cells reuse it.
     */
    private static SuggestionEngine<AutoCompletionTextFieldElement<KeyBump>>
            defensiveSuggestionEngine,offensiveSuggestionEngine;
    public PlaycallCell(Set<KeyBump> options,DirID dir) {
        super(options, new PlaycallTextField(dir,""));
        getActor().setAutomaticScenarioChange(false);
        SuggestionEngine<AutoCompletionTextFieldElement<KeyBump>> engine=dir.isOffense()?
                offensiveSuggestionEngine:defensiveSuggestionEngine;
        // The first cell of each side keeps its own text field's engine as the shared one.
        if(Utils.isNull(engine)&&dir.isOffense()){
            offensiveSuggestionEngine= engine = (
                    getActor()).getSuggestionManager().getSuggestionEngine();
        }else if(Utils.isNull(engine)&&!dir.isOffense()){
            defensiveSuggestionEngine= engine = (
                    getActor()).getSuggestionManager().getSuggestionEngine();
        }
        getActor().setSuggestionEngine(engine);
    }

    /**
     * This method delegates through the actor to set the instruction text.
     * @param emptyText to place in text field.
     */
    public void setEmptyMessage(String emptyText) {
        getActor().setMessageText(emptyText);
    }
}
