/*
 * Builds the desktop home screen. It has a header with lock, settings and, for some staff
 * accounts, admin buttons, plus a rank readout. Below that sit a row of large icon buttons, whose
 * set and order depend on whether the identity is a player, and a "Recent Rep Sets" table. initGUI
 * assembles these parts and hands the header and root table to CoachBucket. It then starts the
 * rep-set load in createRepSetReport, the rank lookup in updateRank and a first-run tutorial that
 * waits for the desktop splash screen. Slow queries go to MentalRep's executor, and label and
 * table changes are made inside Task objects. The spreadsheet cache, its list hash, the rank and
 * the rank refresh time are static, so they carry over when reOpen builds a new instance.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.book.Des;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.csvModel.RepSetDisplaySpreadSheet;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.dropDownMenu.MenuCreators;
import com.raltanix.enums.ModeType;
import com.raltanix.fileSystem.File;
import com.raltanix.fileSystem.FileSystemMiniWindow;
import com.raltanix.fileSystem.FileSystemUpdateException;
import com.raltanix.fileSystem.Node;
import com.raltanix.global.Global;
import com.raltanix.global.NoPlayException;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.MenuItem;
import com.raltanix.graphics.MenuList;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.netUtils.AuthenticationMessage;
import com.raltanix.play.PlayGenerationType;
import com.raltanix.popUpDialogModifiers.AdminConsole;
import com.raltanix.popUpDialogModifiers.PersonnelEditor;
import com.raltanix.popUpDialogModifiers.SettingsEditor;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.practiceplan.RepSetDisplayData;
import com.raltanix.spreadSheet.Cell;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.tutor.User;
import com.raltanix.tutor.UserGradeTuple;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.BasicsTutorials;
import com.raltanix.tutorial.CheckedTutorialSequencer;
import com.raltanix.tutorial.Step;
import com.raltanix.tutorial.TutorialHelper;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.tutorial.VideoTutorialButtonUtils;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The section tables and rootTable are static, so each new instance overwrites them, and
 * getRootTable hands out whichever root table was built last.
 */
public class DesktopWelcomeScreen extends ModeScreen {

    public static final String MASTER_DESCRIPTION = "The Mobile Welcome Screen is the first screen you see when you log onto MentalRep on your phone.";
    private static Table rootTable;
    private static Table account;
    private static Table files;
    private static Table edit;
    private static Table simulator;
    private static Table playbook;
    private static Table stats;
    private static Table settings;
    protected AuthenticationMessage msg;
    protected int userNum;
    HashMap<String, ArrayList2<UUID>> scenarioUUIDMap;
    private Header header;
    private Label rankLbl1;
    private Label rankLbl2;
    private Table rankTbl;
    private Table buttonTable;
    private Table repSetTable;
    private ClickListener editListener;
    public static TextButton set;
    /**
     * Holds either a newly built sheet or the shared cached one; it is assigned inside the Task at
     * the end of the rep-set load, so it stays null until that load has finished.
     */
    private RepSetDisplaySpreadSheet repSpreadSheet;

    /**
     * The mode type is passed up before initGUI runs, and initGUI installs this screen's header
     * and window into CoachBucket. Only after that does the side explorer receive
     * setExplorerClosedImedate(true).
     */
    public DesktopWelcomeScreen() {
        super(ModeType.DESKTOP_WELCOME_SCREEN);
        initGUI();
        CoachBucket.getExplorer().setExplorerClosedImedate(true);
    }

    /**
     * Builds every widget in one pass and registers them with CoachBucket. The order matters:
     * buttonTable must be in rootTable before createRepSetReport appends the loading label,
     * divider strip and rep-set table under it, and the header and window are set before the stage
     * acts and the rank and tutorial jobs start.
     */
    public void initGUI() {
        rankTbl = new Table();
        rootTable = new Table();
        repSetTable = new Table();

        // Creating image buttons
        ImageButton lockButton = GraphicsUtils.createImageButton("lock", 35, 35);
        lockButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The lock button signs the current identity out instead of only hiding this
                // screen.
                MentalRep.signOut();
            }
        });
        ImageButton settingsButton = GraphicsUtils.createImageButton("settings", 35, 35);
        settingsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SettingsEditor settingsEditor = new SettingsEditor();
            }
        });
        ImageButton adminButton = GraphicsUtils.createImageButton("screwdriver-and-wrench-crossed", 35, 35);
        adminButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                AdminConsole console = new AdminConsole();
            }
        });

        lockButton.addListener(ActorCreator.TextTooltip("Lock", ActorCreator.Font.Regular));
        settingsButton.addListener(ActorCreator.TextTooltip("Settings", ActorCreator.Font.Regular));
        adminButton.addListener(ActorCreator.TextTooltip("CC Admin Tools", ActorCreator.Font.Regular));

        // Adminstrator header options
        if (Global.ion.getIdentity().getRole() > 2 &&
                (Global.ion.getIdentity().getEmail().toLowerCase().endsWith("@staff-one.example") || Global.ion.getIdentity().getEmail().toLowerCase().endsWith("@staff-two.example"))) {
            header = new Header(lockButton, settingsButton, adminButton);
        } else {
            header = new Header(lockButton, settingsButton);
        }
        // rankLbl2 starts empty and is later filled by updateRank, first with "Loading" and then
        // with the ordinal rank. Right padding keeps the rank clear of the header's right edge,
        // since the header's parameter group is right aligned.
        rankLbl1 = ActorCreator.Label("Rank:", ActorCreator.Font.Large_Bold);
        rankLbl2 = ActorCreator.Label("", ActorCreator.Font.Large);
        rankTbl.add(rankLbl1);
        rankTbl.add(rankLbl2).padRight(60);
        header.getParms().addActor(rankTbl);
        header.getParms().align(Align.right);

        Color gray = Settings.DEFAULT_BACKGROUND_COLOR;
        rootTable.setBackground(Helper.getBackGround(gray));

        //Creating coach options
        files = createImageTextButton("folder_Closed", "Files", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
                    @Override
                    public void process() {
                        FileExplorer.open();
                    }
                });
            }
        });

        //Creating image buttons for Edit Tab
        editListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                DropDownMenuItems.createNewPersonnelItem();
                final MenuList menu = new MenuList();
                menu.addItem(new MenuItem("Edit") {
                    @Override
                    public void action() {
                        MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
                            @Override
                            public void process() {
                                // A file picker limited to ACTIVE visibility. Double-clicking a
                                // row and pressing the bottom button both go through openAction,
                                // so the two paths behave the same way.
                                FileSystemMiniWindow window = new FileSystemMiniWindow(FileSystemMiniWindow.FileVisablity.ACTIVE) {
                                    private void openAction(FileSystemMiniWindow.MiniWindowRow row) {
                                        // Folders and empty selections are ignored; only File
                                        // nodes are loaded by their item ID and opened in their
                                        // editor.
                                        if (Utils.nonNull(row) && row.getNode() instanceof File) {
                                            try {
                                                File file = (File) row.getNode();
                                                DropDownMenuItems.openItem(Global.ion.load(file.getItemID()));
                                                // After the item opens, the side explorer is moved
                                                // to the file's parent folder. A failure in loading
                                                // or navigating is logged and does not reach the UI.
                                                CoachBucket.getExplorer().getFileSystemWidow().openTo(file.getParent());
                                            } catch (Exception e) {
                                                MentalRep.log(e);
                                            }
                                        }
                                    }

                                    @Override
                                    public void fileDoubleClickAction(FileSystemMiniWindow.MiniWindowRow row) {
                                        openAction(row);
                                    }

                                    @Override
                                    public void rightClickAction(FileSystemMiniWindow.MiniWindowRow row) {
                                        // right click does nothing here
                                    }

                                    @Override
                                    public void bottomButtonAction(Node node, FileSystemMiniWindow.MiniWindowRow row) {
                                        openAction(row);
                                    }

                                    @Override
                                    public void changeBottomText(TextButton bottomButton, Node node, FileSystemMiniWindow.MiniWindowRow row) {
                                        if (Utils.nonNull(row) && row.getNode() instanceof File) {
                                            try {
                                                bottomButton.setText("Edit " + row.getNode().getName());
                                            } catch (FileSystemUpdateException e) {
                                                bottomButton.setText("Edit Item");
                                            }
                                        }
                                    }

                                    @Override
                                    public boolean isBottomButtonDisabled(Node node, FileSystemMiniWindow.MiniWindowRow row) {
                                        return !Utils.nonNull(row) || (!(row.getNode() instanceof File));
                                    }
                                };

                                window.setTitleText("Select an item to edit -");
                                window.setBottomButtonText("Select an item to edit");

                                // centerCoordinates supplies the position at which the window is
                                // placed centered before it is added to the global UI stage.
                                final Vector2 center = window.centerCoordinates();
                                window.setPosition(center.x, center.y);

                                Global.ui.addActor(window);
                                // The drop-down is removed only after the picker window has been
                                // added, which closes the menu that launched it.
                                menu.remove();
                            }
                        });
                    }
                });
                menu.addItem(DropDownMenuItems.createNewPersonnelItem());
                menu.addItem(DropDownMenuItems.createNewFormationItem());
                menu.addItem(DropDownMenuItems.createNewPlayItem());
                menu.addItem(DropDownMenuItems.createNewIDSystemItem());
                menu.addItem(DropDownMenuItems.createNewRepSetItem());
                // Mouse coordinates are in screen space. screenToStageCoordinates converts them to
                // stage space, flipping Y, so the menu opens under the pointer at any stage scale.
                Vector2 mousePosition = new Vector2(MentalRep.getMouseX(), MentalRep.getMouseY());
                Vector2 mouse = CoachBucket.getStage().screenToStageCoordinates(mousePosition);
                menu.show(mouse.x, mouse.y, CoachBucket.getStage());
            }
        };

        String image = "edit";
        String description = "Edit";
        edit = createImageTextButton(image, description, editListener);

        //Creating image buttons for Account tab
        final ClickListener accountListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Coaches and staff get the account-management menu at the pointer. Players skip
                // the menu and go straight to their own AccountEditor behind the loading screen.
                if (!Global.ion.getIdentity().isPlayer()) {
                    MenuList menuList = new MenuList(MenuCreators.createAccountItemMenu());
                    Vector2 mousePosition = new Vector2(MentalRep.getMouseX(), MentalRep.getMouseY());
                    Vector2 mouse = CoachBucket.getStage().screenToStageCoordinates(mousePosition);
                    menuList.show(mouse.x, mouse.y, CoachBucket.getStage());
                } else {
                    MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
                        @Override
                        public void process() {
                            AccountEditor acc = new AccountEditor();
                        }
                    });
                }
            }
        };

        String accountImage = "";
        String accountDescription = "";
        // The icon and caption follow the same player test as the click handler, so the label
        // matches the action: "Management" for non-players and "My Account" for players.
        if (!Global.ion.getIdentity().isPlayer()) {
            accountImage = "add-contact";
            accountDescription = "Management";
        } else {
            accountImage = "profile";
            accountDescription = "My Account";
        }
        account = createImageTextButton(accountImage, accountDescription, accountListener);


        //Creating image buttons for Simulator, Playbook, Stats and Settings (all tabs)
        simulator = createImageTextButton("simulator", "Live", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
                    @Override
                    public void process() {
                        Global.manager.setPlayGenerationMode(PlayGenerationType.FluidImprovement);
                        final PlaySimulator2 sim = new PlaySimulator2(PlaySimulator2.SimulatorStyle.LIVE, ModeType.DESKTOP_WELCOME_SCREEN, null);
                    }
                });
            }
        });

        playbook = createImageTextButton("chalkBoard", "Playbook", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
                    @Override
                    public void process() {
                        try {

                            // Playbook mode asks the manager for the next play before it
                            // constructs the simulator. If generateNextPlay throws
                            // NoPlayException, the exception is logged and no simulator is
                            // created.
                            Global.manager.setPlayGenerationMode(PlayGenerationType.FluidImprovement);
                            Global.manager.generateNextPlay();
                            PlaySimulator2 sim = new PlaySimulator2(PlaySimulator2.SimulatorStyle.PLAYBOOK, ModeType.DESKTOP_WELCOME_SCREEN, null);
                        } catch (NoPlayException exception) {
                            MentalRep.log(exception);
                        }
                    }
                });
            }
        });

        final ClickListener statsListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MenuList menuList;
                // Non-players get the full statistics menu. Players get a two-item menu with their
                // individual statistics and the leaderboard, opened at the pointer like the other
                // menus.
                if (!Global.ion.getIdentity().isPlayer()) {
                    menuList = new MenuList(MenuCreators.createStatisticsItemMenu());
                } else {
                    menuList = new MenuList(new MenuItem[]{DropDownMenuItems.createIndividualStatisticsItem(), DropDownMenuItems.createLeaderboardItem()});
                }
                Vector2 mousePosition = new Vector2(MentalRep.getMouseX(), MentalRep.getMouseY());
                Vector2 mouse = CoachBucket.getStage().screenToStageCoordinates(mousePosition);
                menuList.show(mouse.x, mouse.y, CoachBucket.getStage());
            }
        };

        // The caption reads "My Stats" for players and "Stats" for everyone else.
        stats = createImageTextButton("stats", Global.ion.getIdentity().isPlayer() ? "My Stats" : "Stats", statsListener);

        settings = createImageTextButton("settings", "Settings", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MobileSettingsScreen settings = new MobileSettingsScreen();
            }
        });

        // Create button table
        final HorizontalGroup group = new HorizontalGroup();
        // The button row uses the skin's "button-c" drawable as its background.
        buttonTable = new Table(MentalRep.skin);
        buttonTable.background("button-c");

        // Each divider is a separate dark-gray Table 10 units wide. A scene2d actor can sit in
        // only one parent cell, so every gap between buttons needs its own instance.
        Table vertLineOne = new Table(MentalRep.skin);
        vertLineOne.background("button-c");
        vertLineOne.setWidth(10);
        vertLineOne.setColor(Color.DARK_GRAY);

        Table vertLineTwo = new Table(MentalRep.skin);
        vertLineTwo.background("button-c");
        vertLineTwo.setWidth(10);
        vertLineTwo.setColor(Color.DARK_GRAY);

        Table vertLineThree = new Table(MentalRep.skin);
        vertLineThree.background("button-c");
        vertLineThree.setWidth(10);
        vertLineThree.setColor(Color.DARK_GRAY);

        Table vertLineFour = new Table(MentalRep.skin);
        vertLineFour.background("button-c");
        vertLineFour.setWidth(10);
        vertLineFour.setColor(Color.DARK_GRAY);

        Table vertLineFive = new Table(MentalRep.skin);
        vertLineFive.background("button-c");
        vertLineFive.setWidth(10);
        vertLineFive.setColor(Color.DARK_GRAY);

        // Coach view or Player View
        if (!Global.ion.getIdentity().isPlayer()) {
            buttonTable.add(edit).pad(100);
            buttonTable.add(vertLineOne).width(10).growY();
            buttonTable.add(stats).pad(100);
            buttonTable.add(vertLineTwo).width(10).growY();
            buttonTable.add(files).pad(100);
            buttonTable.add(vertLineThree).width(10).growY();
            buttonTable.add(simulator).pad(100);
            buttonTable.add(vertLineFour).width(10).growY();
            buttonTable.add(playbook).pad(100);
            buttonTable.add(vertLineFive).width(10).growY();
            buttonTable.add(account).pad(100).row();
        } else {
            buttonTable.add(simulator).pad(100);
            buttonTable.add(vertLineFour).width(10).growY();
            buttonTable.add(playbook).pad(100);
            buttonTable.add(vertLineTwo).width(10).growY();
            buttonTable.add(stats).pad(100);
            buttonTable.add(vertLineFive).width(10).growY();
            buttonTable.add(account).pad(100);
        }
        /*
            Finally after adding everything set mode to not be tinted, set top header and root table
         */
        rootTable.add(buttonTable).row();
        group.reverse();
        // The rep-set section is appended to rootTable after buttonTable, so it lays out beneath
        // the buttons.
        createRepSetReport();
        rootTable.setFillParent(true);
        // The welcome screen is shown without the tint, and the header and rootTable become the
        // active header and window. Acting the stage once lets the new actors settle before
        // updateRank starts.
        CoachBucket.setTinted(false);
        CoachBucket.setHeader(header);
        CoachBucket.setWindow(rootTable);
        CoachBucket.getStage().act();
        updateRank();

        // The tutorial decision runs off the UI thread because awaitDesktopSplashScreen blocks. An
        // exception from the wait is only logged, and the tutorial is still launched afterwards
        // inside a Task.
        MentalRep.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    MentalRep.awaitDesktopSplashScreen();
                } catch (Exception e) {
                    MentalRep.log(e);
                }
                new Task() {
                    @Override
                    public void action() {
                        // Identities reported as coaches get the coach walkthrough; all others get
                        // the player walkthrough, which repeats its own identity checks.
                        if (Global.ion.getIdentity().isCoach()) {
                            runCoachTutorial();
                        } else {
                            runPlayerTutorial();
                        }
                    }
                };
            }
        });

    }

    /**
     * Builds a walkthrough that points at each coach button, the rep-set table, the side explorer
     * and the rank display, in that order. It ends with an offer to open the Personnel Editor.
     */
    private void runCoachTutorial() {
        // The sequencer's tutorial ID comes from a supplier that always returns "0". Whether the
        // tutorial runs is decided by the run checker's isRun result for that ID.
        final CheckedTutorialSequencer seq = new CheckedTutorialSequencer(this, new Supplier2<String>() {
            @Override
            public String get() {
                return "0";
            }
        });
        if (!seq.getTutoralRunChecker().isRun(seq.getTutorialID())) {
            return;
        }

        // Also skipped on mobile and for players, even when called directly.
        if (MentalRep.isMobile() || Global.ion.getIdentity().isPlayer()) {
            return;
        }
        Table cTable = new Table();
        final Label l1 = ActorCreator.Label("Hey Coach " + Global.ion.getIdentity().getLastName() + ", \n\n" +
                "Welcome to the MentalRep desktop application. MentalRep will help you manage your playbook and test your player's knowledge. It is a virtual playbook and practice simulator. " +
                "It enables you to simulate the motion of the 2-D figures in your playbook and allows your players to virtually practice on the their phone or computer. \n\n" +
                "With the desktop application you have the ability to create and edit plays as well as invite your staff and players to join your team account.\n\n" +
                "Let's walk through a quick tutorial to learn how to use MentalRep!", ActorCreator.Font.Regular);

        final Label l = ActorCreator.Label("When you see this button you may use it view tutorial videos.", ActorCreator.Font.Regular);
        final Image i = GraphicsUtils.createImage("videoTutorial", 50, 50, Color.BLACK);

        final Table t = new Table();
        t.add(i).padRight(20);
        t.add(l);

        l1.setWrap(true);
        l1.setAlignment(Align.left);
        // The wrapped welcome text is limited to 30% of the viewport width, inside a step that is
        // 31% wide, so the text keeps a small margin.
        cTable.add(l1).width(Graphics.getViewportWidth() * 0.3f).row();
        cTable.add(t).padTop(20);

        Step welcome = new Step("Welcome to MentalRep", cTable, Graphics.getViewportWidth() * 0.31f);
        // Adds the video tutorial button to the welcome step before that step is queued.
        VideoTutorialButtonUtils.addVideoTutorilalButtonToTutorial(this, welcome, seq);
        seq.add(welcome);
        // Each of these steps highlights a button table captured in the static fields above. The
        // highlight uses the default background color and places the tip text below the button.
        seq.add(new Step("Editors", "This is where you can create and edit any type of scheme in your playbook from personnel groups to plays!",
                Alert.TableAlert(edit, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom));
        seq.add(new Step("Stats", "This is where you can view your team's stats. It is a source of accountability so you know who's studying their plays and where they are having trouble.",
                Alert.TableAlert(stats, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom));
        seq.add(new Step("Files", "This is your file system, from here you can organize the items in your playbook. From this page you may delete a scheme, organize your folders and create new playbooks.",
                Alert.TableAlert(files, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom));
        seq.add(new Step("Live", "Here is where your players practice live reps by controlling their figure. After each rep they take, the grades are sent to you. " +
                "You can view their stats in the Stats section",
                Alert.TableAlert(simulator, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom));
        seq.add(new Step("Playbook", "Here is where you can view your schemes as well as create PDF printouts of your plays. Your players will use this mode to take ungraded reps " +
                "and study plays simulations.\n\nOnly coaches can printout the plays.", Alert.TableAlert(playbook, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom));
        seq.add(new Step("Management", "From here you will have the option to manage your personal account as well as the ability to manage your players' accounts.\n\nThis is where you" +
                " to go to add new coach an player accounts to your team.", Alert.TableAlert(account, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom));

        seq.add(new Step("Rep Sets", "Down here is a display for current Rep Sets. A  Rep Set is like a homework assignment with specific plays for your players to " +
                "practice. You have the option to assign it to specific position groups and set a due date. By clicking on a Rep Set it will open the Rep Set editor.",
                Alert.TableAlert(repSetTable, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.right));

        // The highlighted table is resolved through a supplier when the step is displayed, so it
        // uses whichever explorer background table exists at that moment.
        final Step sideBarStep = new Step("Side Bar", "You may quickly access and navigate your playbook by opening this side menu." +
                "\n\nDouble click on the grey bar to open it quickly or drag it to a desired position.",
                Alert.TableAlert(new Supplier2<Table>() {
                    @Override
                    public Table get() {
                        return CoachBucket.getExplorer().getFileSystemWidow().getBackgroundTable();
                    }
                }, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.right);
        // The step is anchored at x = 0 and half the viewport height, next to the screen's left
        // edge where the side bar sits.
        sideBarStep.setCoordanateSupplier(false, true, new Supplier2<Vector2>() {
            @Override
            public Vector2 get() {
                return new Vector2(0, Graphics.getViewportHeight() * 0.5f);
            }
        });
        // The explorer is opened when this step appears and closed again when it is left, so the
        // highlighted bar is visible only during this step.
        sideBarStep.addOnOpen(new Processor() {
            @Override
            public void process() {
                CoachBucket.getExplorer().setExplorerClosed(false);
            }
        });
        sideBarStep.addOnLeave(new Processor() {
            @Override
            public void process() {
                CoachBucket.getExplorer().setExplorerClosed(true);
            }
        });
        seq.add(sideBarStep);

        seq.add(new Step("Rank", "Finally this is your Rank on the team! All of your players will be able to see their rank on the team in real time. " +
                "Their rank is based on their practice rep grades.", Alert.TableAlert(rankTbl, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom));

        // After the last step, the user is offered the Personnel Editor. Accepting calls
        // openEditor with two nulls.
        seq.setNextTutorialStep("Learn about Personnels", "Thank you for completing the Welcome tutorial, " +
                "lets learn about how to build your playbook. Would you be interested in learning how to create a personnel group?", "Show me the Personnel Editor", "Show me Later",
                new Runnable() {
                    @Override
                    public void run() {
                        PersonnelEditor.openEditor(null, null);
                    }
                });

        seq.runTutorial();
    }

    /**
     * Player counterpart of runCoachTutorial, using the same ID supplier and run-checker gate. It
     * is skipped on mobile and for coaches, and ends with an offer to start Live practice.
     */
    private void runPlayerTutorial() {
        final CheckedTutorialSequencer seq = new CheckedTutorialSequencer(this, new Supplier2<String>() {
            @Override
            public String get() {
                return "0";
            }
        });
        if (!seq.getTutoralRunChecker().isRun(seq.getTutorialID())) {
            return;
        }
        if (MentalRep.isMobile() || Global.ion.getIdentity().isCoach()) {
            return;
        }

        // The add calls are chained on the sequencer. Steps that highlight widgets use their own
        // side for the tip text: right for Live and Playbook, left for stats and account, top for
        // rep sets, and bottom for rank.
        seq.add(TutorialHelper.createWelcomeStep("Welcome to MentalRep", "Hey " + Global.ion.getIdentity().getFirstName() + ", \n\n" +
                "Thank you for downloading the desktop version of MentalRep. MentalRep is virtual playbook and practice simulator. It simulates the motion of the 2-D figures " +
                "in a virtual playbook and enables you to take control of your player's movement with your mouse to virtually practice.\n\n" +
                "Let's walk through a quick tutorial to learn how to use MentalRep!"))
                .add("Here is where you take Live reps and the grades are sent to your coaches.",
                        Alert.TableAlert(simulator, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.right)
                .add("Over here you can take ungraded reps and watch plays simulations.",
                        Alert.TableAlert(playbook, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.right)
                .add("Right here  you can see your stats and track your improvement.",
                        Alert.TableAlert(stats, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
                .add("Here you can customize your MentalRep account. You can switch the side of the ball you are practicing on here as well!",
                        Alert.TableAlert(account, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.left)
                .add("Here you will find the most recent RepSets your coaches have shared with you." +
                        " A RepSet is a set of plays your coach would like you to practice.",
                        Alert.TableAlert(repSetTable, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.top)
                .add("Finally this is your Rank on the team! Increase your rank now by practicing in Live mode or with a RepSet.",
                        Alert.TableAlert(rankTbl, -1, Settings.DEFAULT_BACKGROUND_COLOR), Align.bottom);

        seq.setNextTutorialStep("Start Practicing", "Would you like to start virtually practicing now?", "Practice Now!", "Maybe Later",
                new Runnable() {
                    @Override
                    public void run() {
                        // Accepting the offer starts Live mode the same way the Live button does:
                        // FluidImprovement mode, then a LIVE simulator that returns to this
                        // screen.
                        Global.manager.setPlayGenerationMode(PlayGenerationType.FluidImprovement);
                        final PlaySimulator2 sim = new PlaySimulator2(PlaySimulator2.SimulatorStyle.LIVE, ModeType.DESKTOP_WELCOME_SCREEN, null);
                    }
                });
        seq.runTutorial();
    }

        /*
            Create RepSet Report in desktop mode
         */

    private void createRepSetReport() {
        // A placeholder label cycles through one, two and three trailing dots, with a 1.5-second
        // delay after each change, and repeats until the load Task clears its actions.
        final Label focusLabel = ActorCreator.Label("Loading Repsets", ActorCreator.Font.Large_Bold);
        focusLabel.addAction(Actions.forever(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                focusLabel.setText("Loading Repsets.");
            }
        }), Actions.delay(1.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                focusLabel.setText("Loading Repsets..");
            }
        }), Actions.delay(1.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                focusLabel.setText("Loading Repsets...");
            }
        }), Actions.delay(1.5f))));
        // The label spans five columns of rootTable and is padded above and below to separate it
        // from the button row.
        rootTable.add(focusLabel).center().colspan(5).padTop(35).padBottom(25).row();
        focusLabel.setAlignment(Align.left);

        // A 5-unit black strip that spans the width between the heading and the rep-set table. It
        // stays hidden until the load finishes and is then faded in.
        final Table buffer = new Table();
        buffer.setBackground(Helper.getDrawble(Color.BLACK));
        rootTable.add(buffer).growX().height(5).row();
        buffer.setVisible(false);

        // getMondays supplies the date window: index 0 is passed on as lastMonday and index 1 as
        // nextMonday. Both are captured as finals for the background job.
        final String[] dates = BasicsTutorials.getMondays();
        final String lastMonday = dates[0];
        final String nextMonday = dates[1];

        // The whole load runs on the executor, and the returned Future is registered with it. Any
        // exception thrown inside is logged, and the label is then left cycling.
        final Future repSetLoad = MentalRep.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {

                    // The load waits for the desktop splash screen. If that wait is interrupted,
                    // the stack trace is printed and loading continues.
                    try {
                        MentalRep.awaitDesktopSplashScreen();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                        /*
                            Create the RepSet Display Spread Sheet
                         */

                    // Create the rep set display spread
                    final List<RepSet> repSetList = RepSet.getSortedRepSets(10);
                    // Filled only when the hash differs from the last load, with one display row
                    // per rep set in sorted order.
                    final List<RepSetDisplayData> data = new ArrayList<>();
                    // An AtomicBoolean so the Task can read a flag that is set in this background
                    // job.
                    final AtomicBoolean skipRepSetSpreadSheetCreation = new AtomicBoolean(false);

                    // The hash of the sorted list and the current user's email is compared with
                    // the one from the last load.
                    // This decides whether the per-set grade queries and a new spreadsheet are
                    // needed. The stored hash starts at 0, so a combined hash of 0 is treated as
                    // unchanged on the first load.
                    final int repSetListHash = 31 * repSetList.hashCode() + Global.ion.getIdentity().getEmail().hashCode();
                    if (repSetListHash != CACHED_REPSET_LIST_HASH.get()) {
                        CACHED_REPSET_LIST_HASH.set(repSetListHash);

                        // Two DAO queries per rep set, both by the user's email and bounded by
                        // nextMonday: an entry count and a grade. The grade query also passes 3,
                        // and each result is wrapped with its set.
                        User user = Global.ion.getIdentity();
                        for (RepSet set : repSetList) {
                            Integer userEntries = MentalRep.getPlayRepDAO().getUserEntryCountBeforeDate(user.getEmail(), nextMonday, set.getUID().toString());
                            Float grade = MentalRep.getPlayRepDAO().getGradeForUserBeforeDate(user.getEmail(), nextMonday, 3, set.getUID().toString());
                            data.add(new RepSetDisplayData(set, userEntries, grade));
                        }
                    } else {
                        skipRepSetSpreadSheetCreation.set(true);
                    }

                    // Widget work happens inside this Task, away from the background thread.
                    new Task() {
                        @Override
                        public void action() {

                            // The cached sheet is reused only when the hash matched and a cached
                            // sheet exists. If the hash matched with no cached sheet, a sheet is
                            // built from the data list, which the skipped branch left empty.
                            if (skipRepSetSpreadSheetCreation.get() && !Utils.isNull(CACHED_REPSET_SPREAD_SHEET.get())) {
                                repSpreadSheet = CACHED_REPSET_SPREAD_SHEET.get();
                            } else {
                                repSpreadSheet = new RepSetDisplaySpreadSheet(data, Global.ion.getIdentity(), lastMonday, nextMonday) {
                                    @Override
                                    public void doubleClick(Cell<?, ?> cell) {
                                        // Double-clicking any cell opens the RepSet behind that
                                        // cell's row key in its editor.
                                        DropDownMenuItems.openItem(((RepSetDisplayData) cell.getRow().getKey()).REPSET);
                                    }
                                };
                                // Stored in the static cache, so a later instance with an
                                // unchanged list and email reuses this sheet and skips the per-set
                                // queries.
                                CACHED_REPSET_SPREAD_SHEET.set(repSpreadSheet);
                            }

                            /*
                                Add to repSetTable
                             */
                            if (!CoachBucket.getMode().getModeType().equals(ModeType.DESKTOP_WELCOME_SCREEN.name())) {
                                // Reached when the active mode is no longer the welcome screen by
                                // the time loading ends. The sheet stays cached, but these widgets
                                // are not touched.
                                return;
                            }
                            // Stops the dot animation, lays out rootTable and swaps in the final
                            // heading before the sheet is added.
                            repSetTable.clear();
                            focusLabel.clearActions();
                            rootTable.pack();
                            rootTable.validate();
                            focusLabel.setText("Recent Rep Sets");

                            // buttonTable's position is recorded before the sheet is added and
                            // again after re-layout. The sheet's height pushes the buttons to a
                            // new spot, and recording both points lets them slide there instead of
                            // jumping.
                            float startX = buttonTable.getX();
                            float startY = buttonTable.getY();

                            repSetTable.add(repSpreadSheet).growX().row();

                            rootTable.pack();
                            rootTable.validate();

                            float endX = buttonTable.getX();
                            float endY = buttonTable.getY();

                            // The buttons are first placed back at the old position and then moved
                            // to the new one over 0.7 seconds.
                            buttonTable.addAction(Actions.sequence(Actions.moveTo(startX, startY), Actions.moveTo(endX, endY, 0.7f)));
                            // The divider, heading and sheet start fully transparent. After 0.4
                            // seconds they fade in together over 1.5 seconds, and the divider is
                            // made visible in the same frame.
                            buffer.addAction(Actions.sequence(Actions.alpha(0), Actions.delay(0.4f), Actions.alpha(1, 1.5f)));
                            focusLabel.addAction(Actions.sequence(Actions.alpha(0), Actions.delay(0.4f), Actions.alpha(1, 1.5f)));
                            repSpreadSheet.addAction(Actions.sequence(Actions.alpha(0), Actions.delay(0.4f), Actions.alpha(1, 1.5f)));
                            buffer.setVisible(true);
                        }
                    };

                } catch (Exception e) {
                    MentalRep.log(e);
                }
            }
        });
        MentalRep.getExecutor().registerFuture(repSetLoad);
        // The rep-set table is added right away, empty, so its row already sits below the divider
        // before the load fills it.
        rootTable.add(repSetTable).growX().row();
    }

    /**
     * Static caches shared by all instances. The hash starts at 0 and the sheet at null, and both
     * are replaced only by the rep-set load.
     */
    private static final AtomicReference<RepSetDisplaySpreadSheet> CACHED_REPSET_SPREAD_SHEET = new AtomicReference<>(null);
    private static final AtomicInteger CACHED_REPSET_LIST_HASH = new AtomicInteger(0);
    /**
     * Static time before which the rank is not fetched again. It applies across every instance,
     * including those made by reOpen.
     */
    private static long lastRankUpdateTime;
    /**
     * A 1-based team position. It is static and public, and it keeps its last value whenever the
     * 30-second window has not passed.
     */
    public static int rank = 0;

    /**
     * The outer Task is built with MentalRep's executor and runs the DAO query. The label is set
     * to "Loading" before the query and to the ordinal rank afterwards, both through argument-less
     * Tasks.
     */
    private void updateRank() {
        new Task(MentalRep.getExecutor()) {
            @Override
            public void action() {
                new Task() {
                    @Override
                    public void action() {
                        rankLbl2.setText("Loading");
                    }
                };
                String[] dates = BasicsTutorials.getMondays();
                String lastMonday = dates[0];
                String nextMonday = dates[1];

                // Refresh the rank at most every 30 seconds; if the user is not listed, rank is the list size
                if (Global.clock.hasPast(lastRankUpdateTime)) {
                    // The next refresh time is set before the query, so a slow or failing query
                    // still blocks repeats for 30 seconds.
                    lastRankUpdateTime = Global.clock.futureTime(TimeUnit.SECONDS, 30l);
                    // Fetches up to 500 team players for the lastMonday to nextMonday window by
                    // team ID, passing 3 as the final argument.
                    final ArrayList<UserGradeTuple> tuple = MentalRep.getUserDAO().getTopXPlayersBetweenDates(500, lastMonday, nextMonday, Global.ion.getIdentity().getTeamId(), 3);
                    // rank is set to i on each pass, and a match adds one. Example, three players
                    // with the user at index 1: i=0 sets rank to 0 with no match; i=1 sets rank to
                    // 1, matches, and rank becomes 2. If the user is absent, the loop ends at i=3,
                    // giving rank 3, the list size.
                    for (int i = 0, l = tuple.size(); ; i++) {
                        rank = i;
                        if (i >= l) {
                            break;
                        }
                        if (tuple.get(i).getUser().equals(Global.ion.getIdentity())) {
                            rank++;
                            break;
                        }
                    }
                }
                // rank is 0 only when the list came back empty (or nothing has been computed yet),
                // and it is then shown as 1.
                if (rank == 0) {
                    rank = 1;
                }
                // Des.ordinal2 converts the number into the label text.
                final String rankStr = Des.ordinal2(rank);
                new Task() {
                    @Override
                    public void action() {
                        rankLbl2.setText(rankStr);
                    }
                };
            }
        };
    }

    /**
     * Creates an image button and text button to be used in
     * organizing table sections.
     */
    public static Table createImageTextButton(String imageName, String text, ClickListener listener) {
        // Stacks a 250 by 250 image button above a bold caption in one small Table.
        Table t = new Table();
        Label l = ActorCreator.Label(text, ActorCreator.Font.Large_Bold);

        ImageButton i = GraphicsUtils.createImageButton(imageName, 250, 250);
        t.add(i).center().row();
        t.add(l).center().row();

        // The same listener goes on the image and the caption, so a click on either one runs the
        // action.
        i.addListener(listener);
        l.addListener(listener);
        return t;
    }

    public static Table getRootTable() {
        return rootTable;
    }

    @Override
    public Header getHeader() {
        return header;
    }

    @Override
    public void reOpen() {
        // Reopening builds a whole new instance, whose constructor installs the new header and
        // window and reassigns the static tables.
        final DesktopWelcomeScreen wcs = new DesktopWelcomeScreen();
    }

    @Override
    public TutorialSequencer getTutorial() {
        // No sequencer is exposed through the ModeScreen hooks; the welcome tutorials are started
        // from initGUI instead.
        return null;
    }

    @Override
    public TutorialSequencer runTutorial() {
        return null;
    }

    @Override
    public void clearAll() {

    }

    @Override
    public void clearPlayers() {

    }
}
