/*
 * Builds a header panel of inputs for defining a defensive zone-coverage assignment, and keeps the
 * zone boxes drawn on the field and the Targeting assignment in step with those inputs. The
 * constructor lays out the inputs and fills them from a given assignment or from remembered static
 * values. It then wires listeners and calls setZone once. Each later edit re-runs setZone, which
 * rebuilds one ZoneDiagram per division in CoachBucket, restores the selected sections, and calls
 * createAssignment to create or update the Targeting. While alignment-driven mode is off, the
 * update listener toggles the box under the mouse. reset must be called on leaving to undo the
 * global changes: drawer filters, update listener, the editor's field listening and the diagram
 * array.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentGenException;
import com.raltanix.assignment.Targeting;
import com.raltanix.bearing.BadParmsException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FieldLines;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.dialogs.LegaceyExceptionDialog;
import com.raltanix.enums.SubModeType;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.geom.Shape;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.FlashingNotification;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.UpdateListener;
import com.raltanix.graphics.ZoneDiagram;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.play.PlayType;
import com.raltanix.scenarioView.AssignmentDrawer;
import com.raltanix.scenarioView.AssingmentDrawerFilter;
import com.raltanix.schematic.ProgressionManager;
import com.raltanix.scopeArea.Scope;
import com.raltanix.scopeArea.ScopeShapeGenException;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.Utils;

public class ZoneAssignmentEditor extends ToolBoxEditor {
    /**
     * The three static inputs are shared by every instance, so a new editor opened without an
     * assignment starts from the last values typed. "NAN" marks a value never set, and the
     * constructor swaps it for a default on first use.
     */
    private static String depthInput = "NAN";

    private static String divisonsInput = "NAN";

    private static String heightInput = "NAN";

    public static ProgressionManager playInput;

    /**
     * Shown in the toolbox info area when the editor opens; the tutorial steps below repeat these
     * instructions one by one.
     */
    public static String MASTER_DESCRIPTION =
            "The Zone Assignment Editor allows you to create a zone coverage assignment.\n\n" +

            "Instructions:\n" +
            "1) Specify the Zone Scheme. In other words select the number of sections the field will be broken up into.\n" +
            "2) Specify the height of the zone. This is how tall the zone figure is.\n" +
            "3) Specify the depth of the zone. This is how far back from the line of scrimmage the zone will be.\n" +
            "4) Click the boxes on the field to designate the zone coverage area.";

    public ProgressionManager defPlay;

    /**
     * depth, divisions and height hold the last values parsed in setZone. If depth or height text
     * fails to parse, the previous value stays in use.
     */
    float depth;

    int divisions;

    float height;

    /**
     * Last field-space mouse position read by the update listener, used for hit-testing the zone
     * boxes.
     */
    public Vector2 mouse;

    public DirID playDir;

    public DirID selectedDirection;

    public PlayType selectedPlayType;

    /**
     * Index of the zone box the update listener toggled most recently; revertSelection toggles it
     * back when the new selection cannot form an assignment.
     */
    private int                        lastSelection                   = 0;
    /**
     * Guards the zone-size select box listener. setuptZoneSizeSelectBox sets it false while it
     * repopulates and reselects items, so those programmatic changes are not written back to the
     * scope.
     */
    private boolean                    actorDefinedZoneSizeListener    = true;
    private ToolBox                    toolbox;
    public PlayEditor2                 editor;
    public Targeting                   assignment;
    private AssignmentAcceptor         assignmentSetter;
    /**
     * The editor's field-listening flag as it was before this editor turned it off; reset restores
     * it.
     */
    private boolean                    isFeildListenedPior;
    private UpdateListener             updateListener;
    private Table                      headerTable;
    private Label                      divisionsLbl;
    private Label                      depthLbl;
    private Label                      heightLbl;
    /**
     * Never added to a table. Its text width is used only to size the three text fields alike.
     */
    public Label                       sizer;
    private FlashingNotification       flashingNotification;
    private TextField                  divisionsTf;
    private TextField                  heightTf;
    private TextField                  depthTf;
    private CheckBox                   actorDefinedAlignmentCheckBox;
    public Label                       zoneDepthReferenceLB;
    private Label                      actorDefinedZoneSizeLbl;
    private SelectBox<String>          actorDefinedZoneSizeSelectBox;
    private SelectBox<FieldLines>      zoneDepthReferenceSB;
    private TutorialSequencer          tutorial;
    /**
     * The last depth and height text accepted, written after each keystroke. setZone puts these
     * back when the new text is not a valid float.
     */
    private String                     oldheightText;
    private String                     oldDepthText;

    /**
     * The acceptor receives a newly created Targeting when there was none. The header table is
     * cleared and refilled with this editor's controls.
     */
    public ZoneAssignmentEditor(final PlayEditor2 editor, ToolBox toolbox,
                                Targeting assignment, Table headerTable,
                                AssignmentAcceptor setAssignment) {
          super(headerTable, editor, SubModeType.Zone_Coverage_Editor);
          this.toolbox = toolbox;
          this.toolbox.setInfoText(MASTER_DESCRIPTION);
          // Limits the assignment drawer to coverage assignments of the working side; reset
          // reverts these filters.
          AssignmentDrawer.setFilters(true, Utils.nonNull(setAssignment.getParentAssignment()), AssingmentDrawerFilter.getSide(editor.getWorkingSide()), AssingmentDrawerFilter.COVERAGE, AssingmentDrawerFilter.SPECIFIC);
          // First-use defaults: 2 divisions, 10 yards high, 7 yards deep.
          if ( divisonsInput.equals( "NAN")) {
                divisonsInput = "2";
          }
          if ( heightInput.equals( "NAN")) {
                heightInput = "10";
          }
          if ( depthInput.equals( "NAN")) {
                depthInput = "7";
          }
          this.editor = editor;
          this.assignment = assignment;
          this.assignmentSetter = setAssignment;
          // The editor's own field listening is switched off so that field clicks reach only this
          // editor's update listener; the prior value is kept for reset.
          this.isFeildListenedPior = editor.isFeildListened();
          editor.setFeildListened( false);
          this.updateListener = createUpdateListener();
          // The listener is registered under this class as key and removed by reset.
          Global.graphics.addUpdateListener( ZoneAssignmentEditor.class, this.updateListener);
          TextField.TextFieldFilter.DigitsOnlyFilter filter = new TextField.TextFieldFilter.DigitsOnlyFilter();
          this.headerTable = headerTable;
          this.headerTable.clear();
          this.divisionsLbl = ActorCreator.Label( "Zone Scheme:", Font.Regular_Bold);
          this.depthLbl = ActorCreator.Label( "Depth from the LOS (Yards):", Font.Regular_Bold);
          this.heightLbl = ActorCreator.Label( "Zone height (Yards): ", Font.Regular_Bold);
          this.sizer = ActorCreator.Label( "64.00", Font.Regular);
          this.flashingNotification = new FlashingNotification( "You must un-check \"Set Zone Responsibility Base on Alignment\" before you can select the areas on the field");
          this.divisionsTf = ActorCreator.TextField( "", Font.Regular , "Sets the zone scheme. The number of sections the field will be segmented into.");
          this.heightTf = ActorCreator.TextField( "", Font.Regular , "Sets the height of the zone figures.");
          this.depthTf = ActorCreator.TextField( "", Font.Regular , "Sets how far back from the ball the zone is.");
          this.actorDefinedAlignmentCheckBox = ActorCreator.CheckBox( "Set Zone Responsibility Based on Alignment", Font.Regular, "By checking this box the zone's locations will be dynamically change based on the player's alignment.");
          this.zoneDepthReferenceLB = ActorCreator.Label( "Depth Reference: ", Font.Regular_Bold);
          this.actorDefinedZoneSizeLbl = ActorCreator.Label( "Number of Covered Zones: ", Font.Regular_Bold);
          this.actorDefinedZoneSizeSelectBox = ActorCreator.SelectBox( Font.Regular, "Select how many zones in the scheme the player is responsible for.", this.actorDefinedZoneSizeLbl.getText().toString());
          this.zoneDepthReferenceSB = ActorCreator.SelectBox( Font.Regular, "Set the landmark on the field from which the zone's depth is calculated.", "zoneDepthReference");
          this.zoneDepthReferenceSB.setItems( FieldLines.values());
          // With no assignment, the fields take the remembered static inputs, and alignment-driven
          // zones with the line of scrimmage as reference are the defaults.
          if ( assignment == null) {
                this.divisionsTf.setText( divisonsInput);
                this.heightTf.setText( heightInput);
                this.depthTf.setText( depthInput);
                this.actorDefinedAlignmentCheckBox.setChecked( true);
                this.zoneDepthReferenceSB.setSelected( FieldLines.LOS);
          } else {
                // With an assignment, its scope supplies the values, and the assignments also
                // overwrite the static inputs so the next new editor starts from them.
                this.divisionsTf.setText( divisonsInput = String.valueOf( assignment.getScope().getDevX()));
                this.heightTf.setText( heightInput = String.valueOf( assignment.getScope().getHeight()));
                this.depthTf.setText( depthInput = String.valueOf( assignment.getScope().getDepth()));
                this.actorDefinedAlignmentCheckBox.setChecked( assignment.isActorDefinedZone());
                this.zoneDepthReferenceSB.setSelected( assignment.getZoneYReferenceLocation());
          }
          // Each label and input pair sits in its own small table, so the tutorial can highlight
          // that row alone.
          final Table table = new Table(), table2 = new Table(), table3 = new Table(), table4 = new Table(), table5 = new Table();
          this.headerTable.align(Align.topLeft);
          this.headerTable.setWidth( Graphics.getViewportWidth());
          this.headerTable.setHeight( 100.0F);
          table.add( this.divisionsLbl).left();
          table.add( this.divisionsTf).width( this.sizer.getWidth()).padLeft( 10.0F).row();
          this.headerTable.add( table).left().padTop( 10.0F).row();
          table2.add( this.heightLbl).left();
          table2.add( this.heightTf).width( this.sizer.getWidth()).padLeft( 10.0F).row();
          this.headerTable.add( table2).left().row();
          table5.add( this.zoneDepthReferenceLB).left();
          table5.add( this.zoneDepthReferenceSB).padLeft( 10.0F).row();
          this.headerTable.add( table5).left().row();
          table3.add( this.depthLbl).left();
          table3.add( this.depthTf).width( this.sizer.getWidth()).padLeft( 10.0F).row();
          this.headerTable.add( table3).left().row();
          Table actorLbl = new Table();
          actorLbl.add( this.actorDefinedZoneSizeLbl).left();
          actorLbl.add( this.actorDefinedZoneSizeSelectBox).growX().left();
          table4.add( actorLbl).left().growX().row();
          table4.add( this.actorDefinedAlignmentCheckBox).left().row();
          this.headerTable.add( table4).left().row();
          this.headerTable.add( this.flashingNotification).growX().row();
          // Divisions accept digits only, and depth and height use the float filter. The two float
          // filters are given different flags.
          this.divisionsTf.setTextFieldFilter( filter);
          this.depthTf.setTextFieldFilter( GraphicsUtils.getFloatFilter( true));
          this.heightTf.setTextFieldFilter( GraphicsUtils.getFloatFilter( false));
          // Four tutorial steps, one per instruction in MASTER_DESCRIPTION; the first three
          // highlight the matching input row and the last one the field.
          this.tutorial = new TutorialSequencer(this.toolbox);
          //  @formatter:off
          // 1) Specify the zone scheme
          this.tutorial.add(
                "Specify the Zone Scheme. In other words select the number of sections the field will be broken up into.",
                Alert.TableAlert(table, -1.0f, Settings.DEFAULT_BACKGROUND_COLOR),
                Align.left);

          // 2) Specify the height of the zone
          this.tutorial.add(
            "Specify the height of the zone. This is how tall the zone figure is.",
            Alert.TableAlert(table2, -1.0f, Settings.DEFAULT_BACKGROUND_COLOR),
            Align.left);
          // 3) Specify the depth of the zone (depth)
          // This is how far back from the line of scrimmage the zone will be.
          this.tutorial.add(
            "Specify the depth of the zone. This is how far back from the line of scrimmage the zone will be.",
            Alert.TableAlert(table3, -1.0f, Settings.DEFAULT_BACKGROUND_COLOR),
            Align.left);
          // 4) Click the boxes on the field to designate the zone coverage area.
          this.tutorial.add(
                "Click the boxes on the field to designate the zone coverage area.",
                Alert.FieldAlert(-1.0f),
                Align.left);
          //  @formatter:on
          this.depthLbl.setText( "Depth from the " + this.zoneDepthReferenceSB.getSelected() + " (Yards):");
          // Changing the reference rebuilds the boxes first, since createZone and createAssignment
          // both read the selected reference; the label then names the new landmark, e.g. "Depth
          // from the LOS (Yards):".
          this.zoneDepthReferenceSB.addListener( new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                      ZoneAssignmentEditor.this.setZone( true);
                      ZoneAssignmentEditor.this.depthLbl.setText( "Depth from the " + ZoneAssignmentEditor.this.zoneDepthReferenceSB.getSelected() + " (Yards):");
                      // This runs only once setZone has created an assignment.
                      if ( Utils.nonNull( ZoneAssignmentEditor.this.assignment)) {
                            ZoneAssignmentEditor.this.assignment.setZoneYReferenceLocation( ZoneAssignmentEditor.this.zoneDepthReferenceSB.getSelected());
                      }
                      Global.ion.setLockedResourceChanged();
                }
          });
          // Every keystroke rebuilds the zones and the assignment; the typed text is then kept as
          // the static default for later editors.
          this.divisionsTf.setTextFieldListener( new TextFieldListener() {
                @Override
                public void keyTyped(TextField textField, char character) {
                      ZoneAssignmentEditor.this.setZone( true);
                      ZoneAssignmentEditor.divisonsInput = textField.getText();
                      Global.ion.setLockedResourceChanged();
                }
          });
          // The depth text is read back after setZone, so the static input and oldDepthText
          // receive the restored text if setZone rejected the keystroke.
          this.depthTf.setTextFieldListener( new TextFieldListener() {
                @Override
                public void keyTyped(TextField textField, char character) {
                      ZoneAssignmentEditor.this.setZone( true);
                      ZoneAssignmentEditor.depthInput = textField.getText();
                      Global.ion.setLockedResourceChanged();
                      ZoneAssignmentEditor.this.oldDepthText = ZoneAssignmentEditor.this.depthTf.getText();
                }
          });
          // Same order as the depth listener: rebuild, remember the text, then record it as the
          // fallback for the next invalid entry.
          this.heightTf.setTextFieldListener( new TextFieldListener() {
                @Override
                public void keyTyped(TextField textField, char character) {
                      ZoneAssignmentEditor.this.setZone( true);
                      ZoneAssignmentEditor.heightInput = textField.getText();
                      Global.ion.setLockedResourceChanged();
                      ZoneAssignmentEditor.this.oldheightText = ZoneAssignmentEditor.this.heightTf.getText();
                }
          });
          // An empty depth or height field would block zone creation, so fill it with 0 when the other is clicked
          this.heightTf.addListener( new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                      if ( ZoneAssignmentEditor.this.depthTf.getText().isEmpty()) {
                            ZoneAssignmentEditor.this.depthTf.setText( "0");
                      }
                }
          });
          this.depthTf.addListener( new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                      if ( ZoneAssignmentEditor.this.heightTf.getText().isEmpty()) {
                            ZoneAssignmentEditor.this.heightTf.setText( "0");
                      }
                }
          });
          // Toggling alignment mode rebuilds the zones, so the diagrams get or lose their
          // dark-grey override and the assignment's actor-defined flag follows the box.
          this.actorDefinedAlignmentCheckBox.addListener( new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                      ZoneAssignmentEditor.this.setZone( true);
                      if ( ZoneAssignmentEditor.this.actorDefinedAlignmentCheckBox.isChecked() && Utils.nonNull( ZoneAssignmentEditor.this.assignment)) {
                            // The options are refilled to one entry per division. The selection is
                            // then set to the number of selected sections; e.g. sections {1,2}
                            // give index 1, meaning two covered zones. That setSelectedIndex fires
                            // the size listener, which writes the value to the scope.
                            ZoneAssignmentEditor.this.setuptZoneSizeSelectBox( ZoneAssignmentEditor.this.assignment);
                            // Runs only once setZone has produced an assignment.
                            ZoneAssignmentEditor.this.actorDefinedZoneSizeSelectBox.setSelectedIndex( ZoneAssignmentEditor.this.assignment.getScope().getX().length - 1);
                      }
                      // The zone-count controls only matter in alignment mode, so they are shown
                      // only while the box is checked.
                      ZoneAssignmentEditor.this.actorDefinedZoneSizeLbl.setVisible( ZoneAssignmentEditor.this.actorDefinedAlignmentCheckBox.isChecked());
                      ZoneAssignmentEditor.this.actorDefinedZoneSizeSelectBox.setVisible( ZoneAssignmentEditor.this.actorDefinedAlignmentCheckBox.isChecked());
                      Manager.updateChangeTime();
                      ZoneAssignmentEditor.this.flashingNotification.showSelectionNotification( ZoneAssignmentEditor.this.actorDefinedAlignmentCheckBox.isChecked());
                }
          });
          // An index i means i+1 covered zones. Registered assignments held by the group arbiter
          // are cleared after each change.
          this.actorDefinedZoneSizeSelectBox.addListener( new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                      if ( ZoneAssignmentEditor.this.actorDefinedZoneSizeListener && Utils.nonNull( ZoneAssignmentEditor.this.assignment)) {
                            ZoneAssignmentEditor.this.assignment.getScope().setZonesSize( ZoneAssignmentEditor.this.actorDefinedZoneSizeSelectBox.getSelectedIndex() + 1);
                            Manager.updateChangeTime();
                            Global.ion.setLockedResourceChanged();
                            Global.manager.preSnapMng.getGroupArbiter().clearRegisteredAssignments();
                      }
                }
          });
          // Filling the options before setZone lets createAssignment read a valid selected index
          // when it updates the existing scope.
          if ( Utils.nonNull( assignment)) {
                setuptZoneSizeSelectBox( assignment);
          }
          // false leaves an existing assignment as it is. With no assignment, section 0 is
          // preselected and createAssignment builds a new Targeting and hands it to the acceptor.
          setZone( false);
          if ( Utils.nonNull( this.assignment)) {
                // Run again because setZone may have just created this.assignment, whose division
                // count sets the options.
                setuptZoneSizeSelectBox( this.assignment);
          }
          Manager.updateChangeTime();
          // The assignment being edited is excluded from the drawer, so only the editor's own zone
          // boxes show it.
          AssingmentDrawerFilter.setNoDrawAssignment( this.assignment);
          // Seeds the rollback texts with the values loaded into the fields before any typing
          // happens.
          this.oldheightText = this.heightTf.getText();
          this.oldDepthText = this.depthTf.getText();
          this.actorDefinedZoneSizeLbl.setVisible( this.actorDefinedAlignmentCheckBox.isChecked());
          this.actorDefinedZoneSizeSelectBox.setVisible( this.actorDefinedAlignmentCheckBox.isChecked());
          this.flashingNotification.showSelectionNotification( this.actorDefinedAlignmentCheckBox.isChecked());

    }

    public Table getTable() {
          return this.headerTable;
    }

    /**
     * Undoes what the constructor changed globally; without it the update listener would keep
     * toggling zones and the editor would stay deaf to field clicks.
     */
    @Override
    public void reset() {
          if ( Utils.nonNull( this.tutorial)) {
                this.tutorial.terminate();
          }

          Global.manager.getScenarioArbiter().resetScenario();
          AssignmentDrawer.revertFilters();
          Global.graphics.removeUpdateListener( this.updateListener);
          editor.setFeildListened( this.isFeildListenedPior);
          // Clearing the array also stops any other use of the diagrams, since the update listener
          // checks for an empty array.
          CoachBucket.setZoneDiagramArray( null);
    }

    /**
     * Fills the zone-count select box with "1" up to the scope's division count and selects the
     * count stored in this.assignment's scope. The field is used here, not the parameter.
     */
    private void setuptZoneSizeSelectBox(Assignment assignment) {
          if ( Utils.nonNull( this.actorDefinedZoneSizeSelectBox)) {
                // At least one option is made, so a division count of 0 or less still yields a
                // single "1" entry; e.g. 3 divisions give "1","2","3".
                String[] arryOfZones = new String[Math.max( 1, assignment.getScope().getDevX())];
                for ( int i = 0; i < arryOfZones.length; i++) {
                      arryOfZones[i] = "" + ( i + 1);
                }
                // The flag stays false across setItems and setSelectedIndex so neither change is
                // pushed back into the scope as a user edit.
                this.actorDefinedZoneSizeListener = false;
                this.actorDefinedZoneSizeSelectBox.setItems( arryOfZones);
                if ( Utils.nonNull( this.assignment)) {
                      this.actorDefinedZoneSizeSelectBox.setSelectedIndex( this.assignment.getScope().getZonesSize() - 1);
                }

                this.actorDefinedZoneSizeListener = true;
          }
    }

    /**
     * Does nothing unless all three text fields hold text. This is why the click listeners fill an
     * empty depth or height with "0".
     */
    private void setZone(boolean updateAssignment) {
          try {
                if ( !this.divisionsTf.getText().isEmpty() && !this.depthTf.getText().isEmpty() && !this.heightTf.getText().isEmpty()) {
                      // A division count of 0 is raised to 1, so the following check always passes
                      // and at least one box exists.
                      this.divisions = Math.max( 1, Integer.parseInt( this.divisionsTf.getText()));
                      if ( this.divisions >= 1) {
                            // A new array replaces the old diagrams, so every selection is lost
                            // here and rebuilt below from the assignment's scope.
                            CoachBucket.setZoneDiagramArray( new ZoneDiagram[this.divisions]);
                            try {
                                  // A failed parse restores the last good text and moves the
                                  // cursor to its end; this.depth keeps its earlier value, so the
                                  // rebuild goes on with it.
                                  this.depth = Float.parseFloat( this.depthTf.getText());
                            } catch ( NumberFormatException e) {
                                  this.depthTf.setText( this.oldDepthText);
                                  this.depthTf.setCursorPosition( this.oldDepthText.length());
                            }
                            try {
                                  this.height = Float.parseFloat( this.heightTf.getText());
                            } catch ( NumberFormatException e) {
                                  this.heightTf.setText( this.oldheightText);
                                  this.heightTf.setCursorPosition( this.oldheightText.length());
                            }
                            // One box per division, each built from a single-section scope with
                            // the current height, depth and reference.
                            for ( int i = 0; i < this.divisions; i++) {
                                  createZone( i);

                            }
                            // The selection is restored from the old scope before createAssignment
                            // rebuilds it. E.g. old sections {2,3} with divisions cut to 3 leave
                            // only section 2 selected.
                            if ( this.assignment != null) {
                                  // Marks each section in the scope's X list. Sections beyond the
                                  // new division count are skipped.
                                  for ( int i = 0; i < this.assignment.getScope().getX().length; i++) {
                                        int section = this.assignment.getScope().getX()[Math.min( i, this.assignment.getScope().getX().length - 1)];
                                        if ( section < this.divisions) {
                                              CoachBucket.getZoneDiagram( section).setSelected( true);
                                        }
                                  }
                            } else {
                                  // With no assignment yet, the first section is selected so that
                                  // createAssignment has something to build from.
                                  CoachBucket.getZoneDiagram( 0).setSelected( true);
                            }
                            // Has to follow the selection step, since createAssignment collects
                            // its sections from the diagrams' selected state.
                            createAssignment( updateAssignment);
                            if ( Utils.nonNull( this.assignment)) {
                                  // In alignment mode every box is drawn dark grey to show that
                                  // clicking the field will not change the selection.
                                  this.assignment.setActorDefinedZone( this.actorDefinedAlignmentCheckBox.isChecked());
                                  for ( int i = 0; i < CoachBucket.getZoneDiagramArray().length; i++) {
                                        if ( this.actorDefinedAlignmentCheckBox.isChecked()) {
                                              CoachBucket.getZoneDiagramArray()[i].setOverRideColor( Color.DARK_GRAY);
                                        } else {
                                              CoachBucket.getZoneDiagramArray()[i].setOverRideColor( null);
                                        }
                                  }
                            }
                            Manager.updateChangeTime();
                      }
                }
          } catch ( BadParmsException | ScopeShapeGenException e) {
                // Zone-shape errors are logged and the rest of the rebuild is skipped; boxes made
                // before the failure stay in the array.
                MentalRep.log( e);
          }
    }

    /**
     * Turns the selected diagrams into a Targeting. It creates one when none exists, or rebuilds
     * the existing one when updateAssignment is true, and leaves it untouched otherwise.
     */
    private void createAssignment(boolean updateAssignment) {
          // Indices are gathered in ascending order; e.g. boxes 1 and 2 of 4 give sections {1,2}.
          ArrayList2<Integer> tempArry = new ArrayList2<Integer>();
          for ( int i = 0; i < CoachBucket.getZoneDiagramArray().length; i++) {
                if ( CoachBucket.getZoneDiagram( i).isSelected()) {
                      tempArry.add( i);
                }
          }
          int[] selectedSections = new int[tempArry.size()];
          for ( int i = 0; i < tempArry.size(); i++) {
                selectedSections[i] = tempArry.get( i);
          }

          // With no box selected nothing changes: the assignment and the editor's description keep
          // their previous state.
          if ( !tempArry.isEmpty()) {
                try {
                      if ( this.assignment == null) {
                            // The Targeting is defensive and tied to the UID of the play currently
                            // being worked on.
                            this.assignment = new Targeting( DirID.Defense, this.divisions, selectedSections, this.height, this.depth, Global.manager.getScenarioManager().getWorkPlay().getUID());
                            // The new Targeting goes to the acceptor before its zone size is set.
                            this.assignmentSetter.accept( this.assignment);
                            this.assignment.getScope().setZonesSize( this.actorDefinedZoneSizeSelectBox.getSelectedIndex() + 1);
                      } else if ( updateAssignment){// there is an assignment that requires updating
                            // A fresh Targeting with the current inputs and depth reference is
                            // built, and setAs is given the existing object and this new one, so
                            // the reference held by this.assignment stays the same object.
                            Targeting updatedTargeting = new Targeting( DirID.Defense, this.divisions, selectedSections, this.height, this.depth, Global.manager.getScenarioManager().getWorkPlay().getUID());
                            updatedTargeting.setZoneYReferenceLocation( this.zoneDepthReferenceSB.getSelected());
                            this.assignment.setAs( this.assignment, updatedTargeting);
                            this.assignment.getScope().setZonesSize( this.actorDefinedZoneSizeSelectBox.getSelectedIndex() + 1);
                      }
                } catch ( AssignmentGenException e) {
                      // A BadParmsException cause is reported to the user as non-adjacent
                      // segments; any generation failure then undoes the last toggle.
                      if ( e.getCause() instanceof BadParmsException) {
                            new LegaceyExceptionDialog( "Zone Selection Error", "The zone segments you have selected must be next to each other.");
                      }
                      // Toggles back the box the user clicked last, so the diagrams again match
                      // the assignment that was kept.
                      this.revertSelection();
                }
                // Runs after both success and failure, with whatever assignment now exists.
                this.editor.setDescriptive( this.assignment);
          }
    }

    /**
     * Builds the box for section x by generating a single-section Scope with the current settings
     * and taking that shape's bounding rectangle. The result is stored in CoachBucket at index x.
     */
    private void createZone(int x) throws BadParmsException, ScopeShapeGenException {
          Scope temp = new Scope( Global.manager.getScenarioManager().getWorkPlay().getUID());
          temp.setZoneYReferenceLocation( this.zoneDepthReferenceSB.getSelected());
          // Same settings as the full assignment, except that only section x is included.
          Shape tempShape = temp.setResp( DirID.Defense, this.divisions, new int[] { x }, this.height, this.depth, new Rectangle2D.Float());
          Color rgb = new Color( Settings.DEFAULT_DEFENSIVE_PLAYER_COLOR);
          // 40% alpha keeps the players and field under the box visible.
          rgb.a = 0.40f;
          // The box is placed at the bounds' x and y, with the bounds' height and width as its
          // size, and it keeps the generated shape.
          CoachBucket.setZoneDiagram( x, new ZoneDiagram(
                                                             new PlayerPoint( tempShape.getBounds2D( new Rectangle2D.Float()).getX(),
                                                                              tempShape.getBounds2D( new Rectangle2D.Float()).getY()),
                                                             ( tempShape.getBounds2D( new Rectangle2D.Float()).getHeight()),
                                                             ( tempShape.getBounds2D( new Rectangle2D.Float()).getWidth()),
                                                             tempShape, rgb, ZoneDiagram.ZoneShapeType.BOX));
    }

    /**
     * Builds the listener that handles zone picking on the field. elapsedTime is not used.
     */
    public UpdateListener createUpdateListener() {
          return new UpdateListener() {
                @Override
                public void update(int elapsedTime) {
                      // Picking happens only when boxes exist and alignment mode is off. In
                      // alignment mode the notification is flashed instead, telling the user to
                      // uncheck the box first.
                      if ( !CoachBucket.isZoneDiagramArrayEmpty() && !ZoneAssignmentEditor.this.actorDefinedAlignmentCheckBox.isChecked()) {
                            ZoneAssignmentEditor.this.mouse = Global.graphics.getMouseFieldLocation();
                            int i = 0;
                            for ( ZoneDiagram zone : CoachBucket.getZoneDiagramArray()) {
                                  // Taking the min and max of both edges gives correct ranges
                                  // whatever order getMinX and getMaxX return.
                                  float zoneXmin = Math.min( zone.shape.getBounds2D( new Rectangle2D.Float()).getMaxX(), zone.shape.getBounds2D( new Rectangle2D.Float()).getMinX());
                                  float zoneXmax = Math.max( zone.shape.getBounds2D( new Rectangle2D.Float()).getMaxX(), zone.shape.getBounds2D( new Rectangle2D.Float()).getMinX());
                                  float zoneYmin = Math.min( zone.shape.getBounds2D( new Rectangle2D.Float()).getMaxY(), zone.shape.getBounds2D( new Rectangle2D.Float()).getMinY());
                                  float zoneYmax = Math.max( zone.shape.getBounds2D( new Rectangle2D.Float()).getMaxY(), zone.shape.getBounds2D( new Rectangle2D.Float()).getMinY());
                                  // The edges are inclusive, so a mouse exactly on the border of
                                  // two adjacent boxes toggles both.
                                  if ( ZoneAssignmentEditor.this.mouse.x >= zoneXmin && ZoneAssignmentEditor.this.mouse.x <= zoneXmax && ZoneAssignmentEditor.this.mouse.y >= zoneYmin && ZoneAssignmentEditor.this.mouse.y <= zoneYmax) {
                                        zone.toggleSelected();
                                        ZoneAssignmentEditor.this.lastSelection = i;
                                  }
                                  i++;
                            }
                            // Runs after the scan, whether or not a box was hit, so the existing
                            // assignment is rebuilt from the current selection; a non-adjacent
                            // result is rolled back through revertSelection.
                            ZoneAssignmentEditor.this.createAssignment( true);
                      } else if ( ZoneAssignmentEditor.this.actorDefinedAlignmentCheckBox.isChecked()) {
                            ZoneAssignmentEditor.this.flashingNotification.showSelectionNotification( true);
                      }
                }
          };
    }

    /**
     * Toggles only the box at lastSelection; any other box toggled in the same pass is left as it
     * is.
     */
    private void revertSelection() {
          CoachBucket.getZoneDiagram( this.lastSelection).toggleSelected();

    }

}
