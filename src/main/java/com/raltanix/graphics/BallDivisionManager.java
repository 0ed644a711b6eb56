/*
 * Stores the editor's chosen field division as a user preference and moves the ball to a division,
 * running the move inside the loading screen's wrapper. The move records the current scenario key,
 * moves the ball while keeping its current yard, and then sets the scenario again from that key.
 */
package com.raltanix.graphics;

import com.raltanix.Settings.PrefUtils;
import com.raltanix.field.FieldDivision;
import com.raltanix.global.Global;
import com.raltanix.global.NoPlayException;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.schematic.DescriptiveScenarioKey;
import com.raltanix.schematic.RuntimeSetupException;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

public class BallDivisionManager
{
    /* ==========================================================
     *                        Save Settings                    *
     * ==========================================================  */
    public FieldDivision getSavedBallDevision()
    {
        // Falls back to CENTER's name when nothing is stored; FieldDivision.valueOf throws
        // IllegalArgumentException if the stored text is not a constant's name.
        return FieldDivision.valueOf
        (MentalRep.getPrefs().getUserPrefItem
            (PrefUtils.UserPrefKey.EDITOR_FIELD_DIVISION,FieldDivision.CENTER.name()));
    }
    public void setSavedBallDevision(FieldDivision division)
    {
        Utils.requireNonNull(division);
        MentalRep.getPrefs().setUserPrefItem(PrefUtils.UserPrefKey.EDITOR_FIELD_DIVISION
                                , division.name());
    }

    /* ==========================================================
     *                    Ball Panel Controls                      *
     * ==========================================================  */
    public void moveBall(final FieldDivision  fieldDivision)
    {
        MentalRep.getLoadingScreen().wrapWithLoading(new Processor()
        {
            @Override
            public void process()
            {
                // Either listed exception from any step is logged and shown to the user as an
                // error dialog instead of propagating out of process; when the move itself throws,
                // the scenario reset after it is skipped.
                try
                {
                    // Returning here skips the scenario capture, the move and the reset when the
                    // ball is already on the requested division.
                    if(Global.ball.isBallOn(fieldDivision))
                    {  return;
                    }
                    // Initialize
                    DescriptiveScenarioKey currentScenarioKey
                        = Global.manager.getScenarioManager()
                                        .getCurrentScenarioKey(new DescriptiveScenarioKey());
                    // Process
                    Global.ball.safeBallMove(fieldDivision,Global.ball.getYard(),false,false);
                    // Reset
                    Global.manager.getScenarioArbiter().setScenarioWithKey(currentScenarioKey);
                }
                catch(NoPlayException | RuntimeSetupException exc)
                {   MentalRep.log(exc);
                    Dialog2.showError("Ball Move Error"
                                   , "MentalRep is having trouble moving the ball."
                                   + " Please try reopening this formation.");
                }
            }
        });
    }
}
