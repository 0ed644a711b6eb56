/*
 * Builds the coach screen that lists team players with their statistics, filtered by time range,
 * positional group and rep set. The constructor defers setup to a loading wrapper. That wrapper
 * reads the team's product config and then calls initGUI, which builds the header controls and the
 * first table. updateRows reads the current selection of all three select boxes, queries the
 * matching users and builds a PlayerStatsSpreadSheet. It locks columns according to the product
 * config and the demo lock, then swaps the sheet into rootTable. The header's "Refresh Stats"
 * button reruns updateRows, and double-clicking a row opens that player's individual statistics
 * view.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.csvModel.PlayerStatsSpreadSheet;
import com.raltanix.enums.ModeType;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.DemoAccountLock;
import com.raltanix.graphics.Helper;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.AuthenticationMessage;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.sharedCore.TeamUtils.ProductConfig;
import com.raltanix.spreadSheet.Cell;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.tables.AttributeType;
import com.raltanix.tutor.User;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.TutorialButton;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlayerStatisticsScreen extends ModeScreen{
    /**
     * Shown as the info button's message once initGUI has run.
     */
    public static final String MASTER_DESCRIPTION = "The Player Statistics Screen allows you to see every player and their average assignment grade for all plays.  The MentalReps column indicates how many times each player has practiced a play in MentalRep's simulator mode. The delta column shows how this average has changed over time.";
    protected int accountNum;
    private Header header;
    private TutorialButton info;
    private TutorialSequencer tutorial;
    private StatsDateSelectBox dateSelectBox;
    private SelectBox<PositionalGroup> filterSB;
    private SelectBox<String> repSetSB;
    /**
     * Maps rep set display names to their UIDs; the "all" entry maps to null, which
     * generateRepSetUUID turns back into the "all" string.
     */
    private Map<String, UUID> repSets;
    
    private Table sideTbl, timeTbl, rootTable, index, practicePlanTbl;
    private Dialog dialog;
    private TextButton set;
    protected AuthenticationMessage msg;
    private ProductConfig productConfig;
        
    int threadsDone = 0;
    public PlayerStatisticsScreen(){
        super(ModeType.PLAYER_STATISTICS_SCREEN);
        CoachBucket.getExplorer().setExplorerClosed(true);
        MentalRep.getLoadingScreen().wrapWithLoading(new Processor(){            
            @Override
            public void process(){
                // productConfig must be set before initGUI, because createHeaderTable passes it to
                // StatsDateSelectBox and updateRows reads it for column locking.
                productConfig = Global.ion.getIdentity().getTeam().getProductConfig();
                initGUI();
            }            
        });
    }    
       
    /**
     * Order matters: createHeaderTable creates the select boxes and the timeTbl and sideTbl tables
     * that updateRows and the tutorial alerts read. The header is also installed in CoachBucket
     * before updateRows reads its height for padding.
     */
    public void initGUI(){        
        rootTable = new Table();
        index = new Table();
        header = new Header();
        info = new TutorialButton();
        Table t = new Table();
        createHeaderTable(t);
        header.addItem(t);  
        header.setInfoButton(info);           
        index.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
        rootTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
        
        // Packing sizes the header to its preferred size, so its height is known when updateRows
        // pads the table below it.
        header.pack();
        rootTable.setFillParent(true);        
        CoachBucket.setTinted(false);
        CoachBucket.setHeader(header);
        CoachBucket.setWindow(rootTable.top());                
        CoachBucket.getStage().act();

        // The first table uses the defaults chosen in createHeaderTable: PositionalGroup.All and
        // the all-rep-sets entry.
        updateRows();
        info.setMessage(MASTER_DESCRIPTION);
        tutorial = new TutorialSequencer();        
        tutorial.add("You can change the amount of time the change in the delta column represents by selecting a time period from the select box to the right.", Alert.TableAlert(timeTbl, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom);
        tutorial.add("You can change the side of ball that the players shown below play on "
                + "by selecting a value from the select box to the right", Alert.TableAlert(sideTbl, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom);   
    }    
    public Dialog getDialog(){
        return dialog;
    }
    
    /**
     * Lays out the header as label table, control, label table, control and so on. Each label
     * table and the refresh button are padded on both sides by a quarter of the "Time Range:"
     * label width; a 120 px label gives 30 px on each side.
     */
    private void createHeaderTable(Table tbl){        
        this.timeTbl = new Table();
        Label timeTitle = ActorCreator.Label("Time Range:", Font.Regular_Bold);
        this.timeTbl.add(timeTitle);
        this.dateSelectBox = new StatsDateSelectBox(productConfig);
                
        String[] timeRangeNames = {"Last 24 Hours", "Last Week", "Last Month", "Last Year"};
        this.sideTbl = new Table();
        Label sidePgLabel = ActorCreator.Label("Positional Group:", Font.Regular_Bold);
        this.sideTbl.add(sidePgLabel);
        PositionalGroup[] posGroups = PositionalGroup.values();
        this.filterSB = ActorCreator.SelectBox(Font.Regular, "");
        filterSB.setItems(posGroups);
        filterSB.setSelected(PositionalGroup.All);        
        
        this.practicePlanTbl = new Table();
        Label playsTitle = ActorCreator.Label("Rep Set:", Font.Regular_Bold);
        this.practicePlanTbl.add(playsTitle);
        
        // Rebuilt on each call. Rep sets sharing a human name overwrite one another, so only the
        // last UID read for a name survives. HashMap iteration order decides the select box order,
        // so the "all" entry need not be listed first.
        this.repSets = new HashMap();                
        repSets.put(IndividualStatisticsView.ALL_PRACPLANS_STRING, null);
        ArrayList2<IOObject> allRepSets  = new ArrayList2();
        Global.ion.getObjectsOfType(RepSet.class, allRepSets);
        for(IOObject x : allRepSets){
            RepSet rs = (RepSet)x;
            repSets.put(rs.getHumanName(), rs.getUID());
        }
        
        // The array is sized from the map, so duplicate names appear once.
        String[] repSetNames = new String[repSets.size()];
        repSets.keySet().toArray(repSetNames);
                
        // A fresh box starts on the "all" entry; an existing box keeps its previous selection
        // after its items are replaced.
        if(Utils.isNull(this.repSetSB)){
        this.repSetSB = ActorCreator.SelectBox(Font.Regular, "");
        this.repSetSB.setItems(repSetNames);
        this.repSetSB.setSelected(IndividualStatisticsView.ALL_PRACPLANS_STRING);
        }else{
            String lastSelection = this.repSetSB.getSelected();
            this.repSetSB.setItems(repSetNames);
            this.repSetSB.setSelected(lastSelection);
        }
        
        // Changing a select box alone does not rebuild the table; only this button or initGUI
        // calls updateRows.
        this.set = ActorCreator.TextButton("Refresh Stats", Font.Regular_Bold);
        set.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                updateRows();
            }
        });
        
        tbl.add(timeTbl).padLeft(timeTitle.getWidth() / 4).padRight(timeTitle.getWidth() / 4);
        tbl.add(dateSelectBox);
        tbl.add(sideTbl).padLeft(timeTitle.getWidth() / 4).padRight(timeTitle.getWidth() / 4);
        tbl.add(filterSB);
        tbl.add(practicePlanTbl).padLeft(timeTitle.getWidth() / 4).padRight(timeTitle.getWidth() / 4);
        tbl.add(repSetSB);
        tbl.add(set).padLeft(timeTitle.getWidth() / 4).padRight(timeTitle.getWidth() / 4);        
    }
   
    
    /**
     * Returns the selected rep set's UID as a string, or the "all" string when the selection maps
     * to null or is not a key in repSets.
     */
    private String generateRepSetUUID(){
        String retStr = IndividualStatisticsView.ALL_PRACPLANS_STRING;
        UUID uud = repSets.get(this.repSetSB.getSelected());
        if(Utils.nonNull(uud)){
            retStr = uud.toString();
        }
        return retStr;
    }
    
    /**
     * Runs inside the loading wrapper. "All" selects every user of the identity's team id, and any
     * other group queries by positional group only. The sheet is then built from those users, the
     * date box's SQL date and the rep set string.
     */
    private void updateRows(){              
                
        MentalRep.getLoadingScreen().wrapWithLoading(new Processor(){                       
            @Override
            public void process(){
                PositionalGroup pg = filterSB.getSelected();
                ArrayList2<User> users;
                if(pg.equals(PositionalGroup.All)){
                    users= MentalRep.getUserDAO().selectAllUsersInTeam(Global.ion.getIdentity().getTeamId());
                }else{
                    users = MentalRep.getUserDAO().selectUsersInTeamWithPosGroup(pg);
                }
                final PlayerStatsSpreadSheet table = new PlayerStatsSpreadSheet(users, dateSelectBox.getSqlDate(), generateRepSetUUID()){
                       @Override
                       public void doubleClick(Cell<?, ?> cell){
                       final User user = (User)cell.getRow().getKey();
                       MentalRep.getLoadingScreen().wrapWithLoading(new Processor(){                           
                           @Override
                           public void process(){
                                new IndividualStatisticsView(user.getEmail());
                           }
                       });
                }
                    };
                // The two locks are independent and both can apply: a non-premium team loses the
                // grade and delta columns, and a demo account also hides first and last names.
                if(!productConfig.isPlayerStatsViewable()){
                    table.lockColumn(AttributeType.AVG_GRADE.getSimpleName(), "Upgrade to a premium team account, to access this feature.");
                    table.lockColumn(AttributeType.DELTA.getSimpleName(), "Upgrade to a premium team account, to access this feature.");
                }
                if(DemoAccountLock.isLocked()){
                    table.lockColumn(AttributeType.FIRST_NAME.getSimpleName(), "To maintain your privacy we do not display your name on the public demo account.");
                    table.lockColumn(AttributeType.LAST_NAME.getSimpleName(), "To maintain your privacy we do not display your name on the public demo account.");
                }               
                // Clearing first keeps only one sheet in rootTable. The top pad equals the header
                // height so the sheet starts below the header, with a fixed 44 px left pad.
                rootTable.clear();
                rootTable.add(table).top().growX().padLeft(44).padTop(CoachBucket.getHeader().getHeight());
            }
        });          
    }
    
    /**
     * Both clear hooks only stop the tutorial, and do nothing if initGUI has not yet created it.
     */
    @Override
    public void clearPlayers(){
        if(Utils.nonNull(tutorial)){
            tutorial.terminate();
        }
    }
    
    @Override
    public void clearAll(){
        if(Utils.nonNull(tutorial)){
            tutorial.terminate();
        }
    }
    
    @Override
    public Header getHeader(){
        return header;
    }
    
    /**
     * Stops any running sequence before running it again. Returns null if called before the
     * loading wrapper has run initGUI.
     */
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
    
    /**
     * The constructor performs all setup and registration with CoachBucket, so the new instance is
     * not stored here.
     */
    @Override
    public void reOpen(){
        new PlayerStatisticsScreen();
    }       
}
