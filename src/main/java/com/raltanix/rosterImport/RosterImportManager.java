/*
 * Builds and opens a three-step roster import wizard: a CSV file picker, a field-mapping dialog
 * and a player selection dialog. The steps are chained with setNext and all share one
 * RosterImportConfig. Pressing Import in the last step creates a loading dialog. That dialog hands
 * rows to processRow, which creates an account for each row it receives. Its completionAction then
 * runs the subclass's postImportAction, clears the config's email validation cache, and hides or
 * re-shows the selection dialog.
 */
package com.raltanix.rosterImport;

import com.raltanix.Settings.PrefUtils;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.csvImportSequence.CsvDataImportLoadingDialog;
import com.raltanix.csvImportSequence.CsvFileSelectionDialog;
import com.raltanix.csvImportSequence.CsvImportConfig;
import com.raltanix.enums.SubModeType;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.ModeScreen;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RosterImportManager{

    private static final String DEFAULT_CONFIG_NAME = "DEFAULT_PLAYER_IMPORT_CONFIG";

    /**
     * The field initializer runs before the constructor body, so this single config is ready when
     * the file, field, selection and loading dialogs below are given it; all of them work on the
     * same instance.
     */
    private       RosterImportConfig         config          = CsvImportConfig.load(PrefUtils.UserPrefKey.ROASTER_IMPORT_CONFIG, DEFAULT_CONFIG_NAME,
                                                                RosterImportConfig.class,new Supplier2<RosterImportConfig>(){
                                                                    @Override public RosterImportConfig get()
                                                                    {return new RosterImportConfig();}
                                                                });
    private       RosterFieldSelectionDialog fieldSelectionDialog;
    private       PlayerSelectionDialog      playSelectionDialog;

    public RosterImportManager(ModeScreen modeScreen)
    {
        CsvFileSelectionDialog<RosterAttributes> playerFileSelectionDialog =
                new CsvFileSelectionDialog<RosterAttributes>(SubModeType.Roster_Import_File_Selection, config, modeScreen) {
                    @Override public String getDirections()
                    {return "Click on the file icon on the right to locate spread sheet of your roster on your computer. Only .csv or .txt files are accepted.";}
                    @Override public String getMainTitle()
                    {return "Locate The Spread Sheet of Your Roster to Import";}
                };
        fieldSelectionDialog = new RosterFieldSelectionDialog(config, modeScreen);
        // The selection dialog is subclassed only to replace nextAction, which creates the loading
        // dialog that performs the import.
        playSelectionDialog = new PlayerSelectionDialog(config, modeScreen){
            @Override public void nextAction() {
                new CsvDataImportLoadingDialog<RosterAttributes,PlayerRosterRow>(config,0.25f){
                    @Override public void completionAction(boolean importSuccessful)
                    {
                        // postImportAction and the cache clear run whether or not the import
                        // succeeded.
                        postImportAction();
                        /** Clear the email validation cache now that the import is done. */
                        RosterImportConfig.class.cast(config).clearEmailValidationCache();
                        // On failure the selection dialog is shown again only when it has no
                        // parent, for example after runInBackgroundAction hid it, so the user can
                        // retry or correct the failed rows.
                        if( importSuccessful )
                            playSelectionDialog.hide();
                        else if( Utils.isNull(playSelectionDialog.getParent()) )
                            playSelectionDialog.show();
                    }
                    @Override public boolean processRow(PlayerRosterRow playerRosterRow) {
                        try{
                            // The post-add step runs before the status is checked. Any exception
                            // from the import, the cast, the "User" lookup or the insert is caught
                            // below, and the row is reported as failed.
                            CognitoResponse<LinkedHashMap<String,Object>> response = PlayerRosterRow.class.cast(playerRosterRow).importUser();
                            /** Run the post user-add step for the returned user. */
                            response.generateUserPostUserAdd((Map<String, Object>) response.getOutput().get("User")).insert();
                            // A failed status is logged as a RuntimeException carrying the
                            // response message, and the row counts as failed.
                            if( !response.getStatus() ){
                                MentalRep.log(new RuntimeException(response.getMessage()));
                                return false;
                            }
                        }catch(Exception x){
                            MentalRep.log(x);
                            return false;
                        }
                        return true;
                    }
                    // Hiding the selection dialog here lets the import continue without it on
                    // screen.
                    @Override public void runInBackgroundAction() {
                        playSelectionDialog.hide();
                    }
                    @Override public String getCompletionMessage() {
                        return "All accounts in your roster have been successfully created!";
                    }
                    @Override public String getErrorMessage() {
                        return "An error occurred in the account creation process and the following people's accounts were not created.";
                    }
                };
            }
        };
        // The first step has no earlier step, so its back button is relabelled to close the
        // wizard.
        playerFileSelectionDialog.getBackButton().setText("Close");
        playSelectionDialog.getNextButton().setText("Import");
        // Fixes the step order as file, then field mapping, then player selection; only the first
        // step is shown directly.
        playerFileSelectionDialog.setNext(fieldSelectionDialog).setNext(playSelectionDialog);
        playerFileSelectionDialog.show();
    }

    /** Called after the import completes, e.g. to refresh the player roster screen. */
    abstract public void postImportAction();

}
