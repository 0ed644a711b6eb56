/*
 * Shows the team's real rep records grouped into time groups in the explorer's file window, with
 * the selected group listed in a spreadsheet. The constructor, inside a loading wrapper, builds
 * the file window before the GUI because createRootTable queries it. The window caches records
 * fetched by team and refetches them when lastUpdate is null or stale. Imports, date edits and
 * deletes clear lastUpdate to force that refetch. Clicking a time group replaces the spreadsheet
 * and header label and records the group as current, so later reloads can return to it.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.apigateway.Loading;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.csvModel.RealRepSpreadsheet;
import com.raltanix.enums.ModeType;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.IconButton;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.realRep.RealRepData;
import com.raltanix.realRep.RealRepDateSelectionDialog;
import com.raltanix.realRep.RealRepFileWindow;
import com.raltanix.realRep.RealRepImportConfig;
import com.raltanix.realRep.RealRepImportFieldSelectionDialog;
import com.raltanix.realRep.RealRepImportFileSelectionDialog;
import com.raltanix.realRep.RealRepPlaySelectionDialog;
import com.raltanix.realRep.RealRepSideSelectionDialog;
import com.raltanix.realRep.RealRepTimeGroup;
import com.raltanix.spreadSheet.Row;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.tutorial.TutorialButton;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.joda.time.DateTime;

public class RealRepScreen extends ModeScreen {
    private Header header;
    private Table rootTable;
    private Table actionButtonTable;
    private Label timeLable;
    private RealRepFileWindow fileWindow;
    private RealRepSpreadsheet spreadsheet;    
    private TutorialButton info;
    private TutorialSequencer tutorial;
    public RealRepImportConfig config;
    
    /**
     * Shown as the info button's message.
     */
    public static final String MASTER_DESCRIPTION = "The Team Statistics Screen allows you to see your teams average grade, improvement and number of MentalReps for various time frames.  The MentalReps number indicates how many times the players on your team have practiced a play in MentalRep's simulator mode. The delta number shows how this average has changed over time. The average indicates your team's average MentalRep score over thsi timeframe.";
    
    public RealRepScreen(){
        super(ModeType.REAL_REP_SCREEN);
        CoachBucket.getExplorer().setExplorerClosed(true);
        MentalRep.getLoadingScreen().wrapWithLoading(new Processor(){            
            @Override
            public void process(){
                setupFileWindow();
                initGUI(); 
                CoachBucket.getExplorer().setExplorerClosed(false);    
            }
        });
    }
    
    private void setupFileWindow(){
        this.fileWindow = new RealRepFileWindow() {
            // Lazily filled cache of the team's records, kept inside the window instance.
            Collection<RealRepData> currentRepData;

            @Override
            public Collection<RealRepData> indexSource() {
                if (Utils.isNull(currentRepData)) currentRepData = new ArrayList();

                if (currentRepData.isEmpty() || isUdateNeeded()) {
                    currentRepData.clear();
                    currentRepData.addAll(MentalRep.getGateways().getMySQLMessenger().getRealRepMessenger().selectByTeam());
                    lastUpdate = new DateTime();
                }

                return currentRepData;
            }

            // True when lastUpdate is null or more than one minute has passed since it. With
            // lastUpdate at 10:00:00, it is false at 10:00:30 and true at 10:01:01.
            public boolean isUdateNeeded() {
                if(Utils.isNull(lastUpdate)) return true;

                DateTime now = new DateTime();
                DateTime fiveMinutesAgo = lastUpdate.plusMinutes(1);

                return fiveMinutesAgo.isBefore(now);
            }

            // Builds a record with only a date set, drawn uniformly between the two timestamps
            // inclusive. Adding 1 to diff lets the end millisecond be reached, because
            // Math.random() is below 1. Timestamp.valueOf parses in the local time zone.
            public RealRepData createRandomRep() {
                RealRepData data = new RealRepData();
                String startDate = "2015-01-01 00:00:00";
                String endDate = "2018-01-01 00:00:00";

                long start = Timestamp.valueOf(startDate).getTime();
                long end = Timestamp.valueOf(endDate).getTime();
                long diff = end - start + 1;
                Timestamp date = new Timestamp(start + (long)(Math.random() * ((diff))));

                data.setDate(date);
                return data;
            }

            @Override
            public void click(RealRepTimeGroup group) {
                updateSpreadSheet(group.getRealRepDataList());
                setHeaderTimeLableText(group.getLableName());
                currentRealRepTimeGroup = group;
            }
        };
        CoachBucket.getExplorer().setWindow(fileWindow);
    }
    
    /**
     * Shared with the file window's staleness check; null forces the next indexSource call to
     * query again.
     */
    private DateTime lastUpdate;
        
    private void initGUI(){        
        // createHeaderTable must run before createRootTable, since updateSpreadSheet fills
        // actionButtonTable and the root table may set timeLable's text.
        createHeaderTable(); 
        createInfoButton();
        createRootTable();
        
        CoachBucket.setTinted(false);
        CoachBucket.setHeader(header);
        CoachBucket.setWindow(rootTable.top());
    }    
        
    private void createRootTable(){      
        this.rootTable = new Table();
        // If a group exists for the current period, the most recent group is opened; otherwise an
        // empty sheet is labelled with the current period.
        if(this.fileWindow.hasTimeGroupFromTimePeriod(new DateTime())){
            openMostRecentReps();
        }else{
            setupEmptySpreadSheet();
        }   
    }
    
    public void setupEmptySpreadSheet(){
        updateSpreadSheet(new ArrayList());
        setHeaderTimeLableText(RealRepFileWindow.getTimeGroupLabel(new DateTime()));
    }
    
    /**
     * Replaces the root table's content with a new sheet over repList. Date edits are routed to
     * updateDateProcess, and deletes clear the update time first so the cache refetches. The
     * action button is then taken from the new sheet.
     */
    private void updateSpreadSheet(List<RealRepData> repList){
        O.e((Object) repList);
        this.rootTable.clear();        
        this.rootTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
        this.rootTable.setFillParent(true);               
        spreadsheet = new RealRepSpreadsheet(repList) {
            @Override
            public void updateDateEvent(List<Row> rows){
                updateDateProcess(rows);
            }

            @Override
            protected void deleteRealRep(Row row){
                clearUpdateTime();
                super.deleteRealRep(row);
            }
        };
        spreadsheet.align(Align.topLeft);
        this.rootTable.add(spreadsheet).top().growX().padLeft(44).padTop(CoachBucket.getHeader().getHeight());   
        updateActionsButton(); 
    }
    
    private void createInfoButton(){
        info = new TutorialButton();
        info.setMessage(MASTER_DESCRIPTION);
        tutorial = new TutorialSequencer();
    }
        
    private void createHeaderTable(){
        this.header = new Header();
        Table tbl = new Table();
        this.actionButtonTable = new Table();
                
        this.timeLable = ActorCreator.Label("", Font.Large_Bold);
        Button uploadButton = new ImageTextButton("save", "Import");
        uploadButton.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y){
                // The config is loaded fresh on each click and shared by all five dialogs, so
                // choices made in earlier dialogs are visible to later ones.
                RealRepImportConfig config = RealRepImportConfig.load("DEFAULT");
            
                RealRepImportFileSelectionDialog fileSD = new RealRepImportFileSelectionDialog(config, RealRepScreen.this);
                RealRepSideSelectionDialog sideSD = new RealRepSideSelectionDialog(config, RealRepScreen.this);
                RealRepDateSelectionDialog dateSD = new RealRepDateSelectionDialog(config, RealRepScreen.this);
                RealRepImportFieldSelectionDialog repFieldSD = new RealRepImportFieldSelectionDialog(config, RealRepScreen.this);
                // The final dialog finishes its own step first, then imports using the timestamp
                // and data collected in the shared config.
                RealRepPlaySelectionDialog attrSelcSrn = new RealRepPlaySelectionDialog(config, RealRepScreen.this){
                    @Override
                    public void nextAction(){
                        super.nextAction();
                        importProcess(this.getConfig().getTimeStamp(), this.getConfig().getImportData());
                    }
                };   
                
                fileSD.getBackButton().setText("Close");
                attrSelcSrn.getNextButton().setText("Finish");
                // Starts the sequence at fileSD. Its back button is relabelled to close the
                // sequence, and the play dialog's next button finishes it.
                fileSD.setNext(sideSD).setNext(dateSD).setNext(repFieldSD).setNext(attrSelcSrn);
                fileSD.show();
            }
        }); 
        
        Button exportButton = new IconButton("Export", Align.right, "minus", 30, 30, Color.BLACK);
        tbl.add(actionButtonTable).padRight(20);
        tbl.add(uploadButton);      
        tbl.add(timeLable).pad(0, 80, 0, 20);
        header.addItem(tbl);
        header.setInfoButton(info);
    }
    
    @Override
    public void clearPlayers(){
        if(Utils.nonNull(tutorial)){
            tutorial.terminate();
        }
    }
    
    /**
     * Unlike clearPlayers, this also resets the explorer window that setupFileWindow installed.
     */
    @Override
    public void clearAll(){
        if(Utils.nonNull(tutorial)){
            tutorial.terminate();
        }
        CoachBucket.getExplorer().resetWindow();
    }
    
    @Override
    public Header getHeader(){
        return header;
    }
    
    @Override
    public TutorialSequencer runTutorial(){  
        if(Utils.nonNull(tutorial)){
            tutorial.terminate();
            tutorial.runTutorial();
        }
        return tutorial;
    }
    
    @Override
    public TutorialSequencer getTutorial() {
        return tutorial; 
    }
    
    public void setHeaderTimeLableText(String text){
        this.timeLable.setText(text);
    }
    
    /**
     * Runs on the executor: each row's RealRepData is updated, lastUpdate is cleared so the cache
     * refetches, and the file window is refreshed. Once done, the previously current group is
     * reopened.
     */
    public void updateDateProcess(final List<Row> rows){
        new Loading(){
            @Override
            public Future gatewayAction(){
                return MentalRep.getExecutor().submit(new Callable(){
                    @Override
                    public Object call() throws Exception{
                        for(Row row: rows){
                            ((RealRepData)row.getKey()).update();
                        }
                    
                        lastUpdate = null;
                        fileWindow.refresh();
                        return null;
                    } 
                });
            }
            
            @Override
            public void completedProcess(Object object){
                openReopenCurrentRep();
            }
        }.start();
    }
    
    /**
     * Saves every imported record off the UI thread and forces a cache refetch. Once done, it
     * opens the group containing the import time, falling back to the most recent group.
     */
    private void importProcess(final DateTime time, final List<RealRepData> importedRealReps){
        new Loading(){
            @Override
            public Future gatewayAction(){
                return MentalRep.getExecutor().submit(new Callable(){
                    @Override
                    public Object call() throws Exception{
                        for(RealRepData data:importedRealReps){
                            data.update();
                        }
                    
                        lastUpdate = null;
                        clearUpdateTime();
                        fileWindow.immedeateRefresh();
                        return null;
                    } 
                });
            }
            
            @Override
            public void completedProcess(Object object){
               openRepsOfDate(time);
            }
        }.start();
    }  
    
    /**
     * Set only by the file window's click; null until a group has been opened.
     */
    private RealRepTimeGroup currentRealRepTimeGroup;
    /**
     * Only the current sheet's action button is shown; the previous one is removed.
     */
    private void updateActionsButton(){
        this.actionButtonTable.clear();
        actionButtonTable.add(spreadsheet.getActionButton());
    }
    
    /**
     * Looks up the group by the key for time. A null time or a missing group falls back to the
     * most recent group, which does nothing if there are no groups. Both the window and the group
     * are clicked, updating the sheet and the group itself.
     */
    public void openRepsOfDate(DateTime time){
        if(Utils.nonNull(time)){
            String key = RealRepFileWindow.getKey(time);
            RealRepTimeGroup group = this.fileWindow.getRealRepTimeGroup(key);
            if(Utils.nonNull(group)){
                this.fileWindow.click(group);
                group.click();
                return;
            }
        }
        this.openMostRecentReps();
    }
    
    /**
     * Looks the group up again by key from its max date, rather than reusing the stored object.
     * Requires a group to have been clicked, since currentRealRepTimeGroup is otherwise null.
     */
    public void openReopenCurrentRep(){
       openRepsOfDate(currentRealRepTimeGroup.getMaxDate());
    }
    
    public void openMostRecentReps(){
        RealRepTimeGroup group = this.fileWindow.getMostRecentReps();
        if(Utils.nonNull(group)){
            this.fileWindow.click(group);
            group.click();
        }
    }
    
    /**
     * Forces the next indexSource call to query the database.
     */
    public void clearUpdateTime(){
        lastUpdate = null;
    }
    
    @Override
    public void reOpen() {
        // The constructor performs all setup, so the new instance is not stored here.
        new RealRepScreen();
    }
}
