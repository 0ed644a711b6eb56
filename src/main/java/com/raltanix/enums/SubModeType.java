/*
 * Names the sub-modes an editor can be in: the plain default, topic editors for blocking,
 * coverage, decisions and routes, scheme wizards, step-by-step import selections for RealRep and
 * roster files, the motion editor and its welcome dialog, an overwrite warning, and playbook PDF
 * export.
 */
package com.raltanix.enums;

public enum SubModeType
{
    /**
     * Default is declared first, so its ordinal is 0.
     */
    Default,
    Personnel_Editor,
    Blocking_Editor,
    Terminal_Editor,
    Man_Blocking_Editor,
    Zone_Blocking_Editor,
    ID_Blocking_Editor,
    Box_Read_Editor,
    Exact_Decision_Editor,
    Hand_Off_Editor,
    Location_Decision_Editor,
    Man_Coverage_Editor,
    MDM_Editor,
    Man_On_Editor,
    Pass_Editor,
    Pass_Blocking_Editor,
    Player_Decision_Editor,
    Play_Type_Decison_Editor,
    Play_Settings,
    Pull_Blocking_Editor,
    Run_Route_Editor,
    Scan_Blocking_Editor,
    Targeting_Editor,
    Time_Decision_Editor,
    Zone_Coverage_Editor,
    Power_Scheme_Wizard,
    Zone_Blocking_Scheme_Wizard,
    Coverage_Scheme_Wizard,
    Pass_Protection_Wizard,
    Targeting_Scheme_Wizard,
    Unblocked_Player_Editor,
    Overwrite_Warning,
    RealRep_Import_File_Selection,
    RealRep_Import_Side_Selection,
    RealRep_Import_Date_Selection,
    RealRep_Import_Data_Selection,
    RealRep_Import_Field_Selection,
    Roster_Import_File_Selection,
    Roster_Import_Field_Selection,
    Roster_Import_Play_Selection,
    Motion_Editor_Welcome_Dialog,
    Motion_Editor,
    Playbook_PDF_Export
}
