/*
 * Builds the phone home screen: a header showing the player's weekly team rank, four image buttons
 * that open the live simulator, the playbook, personal stats and settings, and a scrollable report
 * of the visible rep sets. The constructor calls initGUI, which builds every part and hands the
 * header and root table to CoachBucket. The report header is built and packed before its rows,
 * because each row copies the header cells' preferred widths. The rank is computed on an executor
 * task and cached in static fields shared by all instances. Tapping a rep set row reloads that set
 * by its ID and opens a live simulator bound to it.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.book.Des;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.ModeType;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.netUtils.AuthenticationMessage;
import com.raltanix.play.PlayGenerationType;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.tutor.UserGradeTuple;
import com.raltanix.tutorial.Alert;
import com.raltanix.tutorial.BasicsTutorials;
import com.raltanix.tutorial.TutorialSequencer;
import com.raltanix.utils.DateTimeHelper;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class MobileWelcomeScreen extends ModeScreen {

	public static final String MASTER_DESCRIPTION = "The Mobile Welcome Screen is the first screen you see when you log onto MentalRep on your phone.";

	/**
	 * Earliest clock time at which the rank may be queried again; static, so a reopened screen
	 * within the window reuses the previous rank.
	 */
	private static long lastRankUpdateTime;
	/**
	 * Last computed 1-based team rank; it outlives the instance and is shown again when the query
	 * is skipped.
	 */
	public static int rank;

	/**
	 * These tables are static, so they always refer to the most recently built screen;
	 * getRootTable exposes the root one.
	 */
	private static Table rootTable;
	private static Table simulator;
	private static Table playbook;
	private static Table stats;
	private static Table settings;
	private Table rankTbl;
	private Label rankLbl1;
	private Label rankLbl2;
	private Header header;

	private TutorialSequencer tutorial;
	private Table repSetReportTableHeader;
	private ScrollPane repSetReportScrollPane;
	private ArrayList2<RepSetCellRow> repSetRows;
	private ArrayList<RepSet> repSets;
	/**
	 * Starts at 3 in the constructor but is overwritten with the number of visible rep sets when
	 * the report body is built.
	 */
	private static int rowsToShow;
	/**
	 * Header cells of the report; rows read their preferred widths in addToTable, so they must
	 * exist before any row is added.
	 */
	private RepSetCell name;
	protected AuthenticationMessage msg;
	private RepSetCell reps;
	private RepSetCell dueDate;
	private RepSetCell avgGrade;
	public static TextButton set;

	public MobileWelcomeScreen() {
		super(ModeType.MOBILE_WELCOME_SCREEN);
		rowsToShow = 3;
		initGUI();

		// With back-key catching off, the back key is not held by the app; the on-screen keyboard
		// is hidden in case a previous screen left it open.
		Gdx.input.setCatchBackKey(false);
		Gdx.input.setOnscreenKeyboardVisible(false);
	}

	/**
	 * Builds the screen in a fixed order: header, buttons, report, hand-off to CoachBucket, rank
	 * refresh, then the tutorial, which needs the buttons and report tables to already exist as
	 * its anchors.
	 */
	public void initGUI() {
		rankTbl = new Table();
		rootTable = new Table();

		header = new Header();
		header.setHamburgerVisible(false);

		repSets = new ArrayList<RepSet>();
		rankLbl1 = ActorCreator.Label("Rank:", ActorCreator.Font.Large_Bold);
		rankLbl2 = ActorCreator.Label("", ActorCreator.Font.Large);
		rankTbl.add(rankLbl1);
		rankTbl.add(rankLbl2).padRight(60f);
		// The rank table sits in the header's parameter area, aligned right.
		header.getParms().addActor(rankTbl);
		header.getParms().align(Align.right);

		rootTable.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));

		simulator = createImageTextButton("simulator", "Live", new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Both simulator buttons run inside the loading wrapper and set FluidImprovement
				// generation before constructing the simulator, with this screen as the mode to
				// return to.
				MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {

					@Override
					public void process() {
						Global.manager.setPlayGenerationMode(PlayGenerationType.FluidImprovement);
						new PlaySimulator2(PlaySimulator2.SimulatorStyle.LIVE, ModeType.MOBILE_WELCOME_SCREEN, null);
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
						Global.manager.setPlayGenerationMode(PlayGenerationType.FluidImprovement);
						new PlaySimulator2(PlaySimulator2.SimulatorStyle.PLAYBOOK, ModeType.MOBILE_WELCOME_SCREEN, null);
					}
				});
			}

		});

		stats = createImageTextButton("stats", "My Stats", new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Stats are opened for the signed-in user's email.
				new IndividualStatisticsView(Global.ion.getIdentity().getEmail());
			}
		});

		settings = createImageTextButton("settings", "Settings", new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				new MobileSettingsScreen();
			}
		});

		// Buttons alternate with 10-wide dark gray tables that grow vertically to act as
		// separators; only three separators are placed between the four buttons.
		Table buttonTable = new Table(MentalRep.skin);
		buttonTable.background("button-c");

		Table widthTbl1 = new Table(MentalRep.skin);
		widthTbl1.background("button-c");
		widthTbl1.setWidth(10f);
		widthTbl1.setColor(Color.DARK_GRAY);

		Table widthTbl2 = new Table(MentalRep.skin);
		widthTbl2.background("button-c");
		widthTbl2.setWidth(10f);
		widthTbl2.setColor(Color.DARK_GRAY);

		Table widthTbl3 = new Table(MentalRep.skin);
		widthTbl3.background("button-c");
		widthTbl3.setWidth(10f);
		widthTbl3.setColor(Color.DARK_GRAY);

		Table widthTbl4 = new Table(MentalRep.skin);
		widthTbl4.background("button-c");
		widthTbl4.setWidth(10f);
		widthTbl4.setColor(Color.DARK_GRAY);

		Table widthTbl5 = new Table(MentalRep.skin);
		widthTbl5.background("button-c");
		widthTbl5.setWidth(10f);
		widthTbl5.setColor(Color.DARK_GRAY);

		buttonTable.add(simulator).pad(100f);
		buttonTable.add(widthTbl1).width(10f).growY();
		buttonTable.add(playbook).pad(100f);
		buttonTable.add(widthTbl2).width(10f).growY();
		buttonTable.add(stats).pad(100f);
		buttonTable.add(widthTbl3).width(10f).growY();
		buttonTable.add(settings).pad(100f);

		rootTable.add(buttonTable).padTop(50f).row();

		createRepSetReport();
		// The report header takes one ninth of the stage height plus 10 and the scroll pane two
		// ninths; on a 900-high stage that is 110 and 200.
		rootTable.add(repSetReportTableHeader).size(CoachBucket.getStage().getWidth(),
				(CoachBucket.getStage().getHeight() / 9f) + 10f).colspan(rootTable.getColumns()).padBottom(40f).growX()
				.row();

		rootTable.add(repSetReportScrollPane).size(CoachBucket.getStage().getWidth(),
				CoachBucket.getStage().getHeight() * (2) / 9f).colspan(rootTable.getColumns()).padBottom(0f).growX()
				.row();
		rootTable.setFillParent(true);

		CoachBucket.setTinted(false);

		CoachBucket.setHeader(header);
		CoachBucket.setWindow(rootTable.bottom());

		// Acting on the stage once lets the newly set window lay out before the rank and tutorial
		// steps run.
		CoachBucket.getStage().act();

		updateRank();

		// The tutorial runs only until its finish processor stores the completion flag under the
		// same key.
		if (!MentalRep.getPrefs().isTutorialComplete("Mobile_WelcomeScreen")) {
			this.createTutorial().runTutorial();
			tutorial.setShowXBtn(false);
		}

	}

	/**
	 * Chains the tutorial steps; each step after the welcome highlights one widget built in
	 * initGUI, so this must run after those fields are set.
	 */
	private TutorialSequencer createTutorial() {
		tutorial = new TutorialSequencer();
		Table instructions = new Table();

		Label l = ActorCreator.Label(
				"Hey " + Global.ion.getIdentity().getFirstName() + ", let's walk through a quick tutorial on how to use MentalRep!",
				ActorCreator.Font.Regular);
		// Using the larger viewport side keeps the welcome text width the same in portrait and
		// landscape: on a 1080x1920 viewport the label is 1536 wide and the step 1632.
		float width = Math.max(Graphics.getViewportWidth(), Graphics.getViewportHeight());
		l.setWrap(true);
		l.setAlignment(Align.center);
		instructions.add(l).width(width * 0.80f);
		tutorial.addTableStep("Welcome to MentalRep", instructions, width * 0.85f)

				.add("Here is where you take Live reps and the grades are sent to your coaches.",
						Alert.TableAlert(simulator, -1, Settings.CLEAR_COLOR), Align.right)

				.add("Over here you can take ungraded reps and watch plays simulations.",
						Alert.TableAlert(playbook, -1, Settings.CLEAR_COLOR), Align.right)

				.add("Right here  you can see your stats and track your improvement.",
						Alert.TableAlert(stats, -1, Settings.CLEAR_COLOR), Align.left)

				.add("Here you can customize MentalRep.", Alert.TableAlert(settings, -1, Settings.CLEAR_COLOR),
						Align.left)

				.add("Here you will find the most recent RepSets your coaches have shared with you. A RepSet is a set of plays your coach would like you to practice. Double tap on a RepSet to begin to practice.",
						Alert.TableAlert(repSetReportTableHeader, -1, Settings.CLEAR_COLOR), Align.top)

				.add("This is your Rank on the team! Increase your rank now by practicing in Live mode or with a RepSet.",
						Alert.TableAlert(rankTbl, -1, Settings.CLEAR_COLOR), Align.bottom)

				.add("Now tap here to take some MentalReps in Live mode.",
						Alert.TableAlert(simulator, -1, Settings.CLEAR_COLOR), Align.right);

		// Marks the tutorial complete and saves the prefs so initGUI skips it next time.
		tutorial.setFinishProcessor(new Processor() {

			@Override
			public void process() {
				MentalRep.getPrefs()
						.putInTutorialCompetionMap("Mobile_WelcomeScreen", true);
				MentalRep.getPrefs().saveUserPrefs();
			}

		});
		return tutorial;
	}

	/**
	 * The header is created first because the body's padding row and empty-state label span the
	 * header's column count; the array is filled before the body reads it.
	 */
	private void createRepSetReport() {
		repSetReportTableHeader = new Table();

		createReportHeader();

		Table reportBody = new Table();

		Table padding = new Table();

		reportBody.add(padding).growX().height(5f).colspan(repSetReportTableHeader.getColumns()).row();

		populateRepSetArray();

		populateRepSetReportBody(reportBody);

		repSetReportScrollPane = new ScrollPane(reportBody);
	}

	/**
	 * Also resets repSetRows, which each RepSetCellRow constructor appends itself to, so it must
	 * be assigned before any row is built.
	 */
	private void populateRepSetReportBody(Table reportBody) {

		repSetRows = new ArrayList2<RepSetCellRow>();

		rowsToShow = repSets.size();

		// With no visible rep sets, a single centered label replaces the rows.
		if (rowsToShow == 0) {
			Label noRepSets = ActorCreator.Label("No Rep Sets to Practice", ActorCreator.Font.Regular_Bold);
			reportBody.add(noRepSets).colspan(repSetReportTableHeader.getColumns()).center();
		} else {
			// This natural-order sort supersedes the due-date order from populateRepSetArray;
			// since Collections.sort is stable, the due-date order survives only among sets that
			// RepSet's own ordering treats as equal.
			Collections.sort(repSets);

			for (int i = 0; i < rowsToShow; i++) {
				RepSet rs = repSets.get(i);

				// Each row is built from the set's completed reps and average grade fraction and
				// placed directly in the body table.
				new RepSetCellRow(rs.getRepsetComparable().getUserReps(), rs.getRepsetComparable().getAverageGrade(),
					rs).addToTable(reportBody);
			}
		}
	}

	private void populateRepSetArray() {

		repSets = RepSet.getVisibleRepSets();

		// Negating the reversed comparison gives ascending due dates: for dates 100 and 200, 200
		// compared to 100 is 1, negated to -1, so the set due at 100 comes first.
		Collections.sort(repSets, new Comparator<RepSet>() {

			@Override
			public int compare(RepSet rs1, RepSet rs2) {
				return Long.valueOf(rs2.getDueDate()).compareTo(rs1.getDueDate()) * -1;
			}
		});
	}

	/**
	 * Outer task runs the query through the app executor; the two inner tasks, created without an
	 * executor, carry the label updates before and after the query.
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

				String[] thisWeek = BasicsTutorials.getMondays();
				String start = thisWeek[0];
				String end = thisWeek[1];
				// Throttle: the team query runs at most once per 30 seconds; otherwise the cached
				// static rank is shown.
				if (Global.clock.hasPast(lastRankUpdateTime)) {
					lastRankUpdateTime = Global.clock.futureTime(TimeUnit.SECONDS, 30);
					// The query asks for up to 500 players on the user's team between this week's
					// start and end dates from getMondays.
					ArrayList<UserGradeTuple> t = MentalRep.getUserDAO().getTopXPlayersBetweenDates(500, start, end,
							Global.ion.getIdentity().getTeamId(), 3);
					int size = t.size();
					rank = 0;
					// rank becomes the 1-based position of the current user, or size if not listed
					while (rank < size) {
						if (t.get(rank).getUser().equals(Global.ion.getIdentity())) {
							rank++;
							break;
						}
						rank++;
					}
				}
				// An empty result leaves rank at 0, which is shown as first rather than zeroth.
				if (rank == 0) {
					rank = 1;
				}
				String rankStr = Des.ordinal2(rank);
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
	 * Builds a title row spanning five columns, a row of four bold header cells in the order name,
	 * reps, grade, due date, and a 10-high black rule across all columns.
	 */
	private void createReportHeader() {

		name = new RepSetCell(null, "Name", false);
		reps = new RepSetCell(null, "Reps", false);
		dueDate = new RepSetCell(null, "Due In", false);
		avgGrade = new RepSetCell(null, "Grade", false);
		Label title = ActorCreator.Label("Recent Rep Sets", ActorCreator.Font.Regular_Bold);

		repSetReportTableHeader.add(title).center().colspan(5).padTop(35f).padBottom(25f).row();
		repSetReportTableHeader.add(name.getCell()).top().expandX().fill().padLeft(44f);
		repSetReportTableHeader.add(reps.getCell()).top().expandX().fill();
		repSetReportTableHeader.add(avgGrade.getCell()).top().expandX().fill();
		repSetReportTableHeader.add(dueDate.getCell()).top().expandX().fill().row();

		Table pad = new Table();
		pad.setBackground(Helper.getDrawble(Color.BLACK));

		repSetReportTableHeader.add(pad).growX().height(10f).colspan(repSetReportTableHeader.getColumns()).row();

		// Validating and packing fixes the header cells' preferred widths, which addToTable copies
		// into every row.
		repSetReportTableHeader.validate();
		repSetReportTableHeader.pack();

	}

	/**
	 * Stacks a 512 by 512 image button above a bold label; the same listener is added to both, so
	 * tapping either one triggers it.
	 */
	public static Table createImageTextButton(String img, String text, ClickListener cl) {
		Table base = new Table();

		Label title = ActorCreator.Label(text, ActorCreator.Font.Regular_Bold);

		ImageButton imgB = GraphicsUtils.createImageButton(img, 512f, 512f);

		base.add(imgB).center().row();
		base.add(title).center().row();

		imgB.addListener(cl);
		title.addListener(cl);

		return base;
	}

	public static Table getRootTable() {
		return rootTable;
	}

	/**
	 * Each constant's order is 1 for ascending; flipOrder negates it, and because enum constants
	 * are single shared instances the change affects every comparison using that attribute.
	 */
	public enum Attribute {
		MENTAL_REPS(1), AVG_GRADE(1), NAME(1), DUE_DATE(1);

		private int order;

		private Attribute(int o) {
			order = o;
		}

		public int getOrder() {
			return order;
		}

		public void flipOrder() {
			order *= -1;
		}
	}

	@Override
	public Header getHeader() {
		return header;
	}

	@Override
	public void clearAll() {

	}

	@Override
	public void clearPlayers() {

	}

	@Override
	public void reOpen() {
		new MobileWelcomeScreen();
	}

	@Override
	public TutorialSequencer getTutorial() {
		return null;
	}

	@Override
	public TutorialSequencer runTutorial() {
		return null;
	}

	/**
	 * One cell of the report: a label in an inner table (which carries any background color)
	 * wrapped in an outer table that the layout places.
	 */
	public class RepSetCell {
		private Label title;
		private Table base;
		private Table tbase;
		private RepSetCellRow row;

		public RepSetCell(RepSetCellRow repSetRow, String text, boolean cs) {

			row = repSetRow;
			// A cell with a row is a data cell in the regular font and registers itself with that
			// row; a cell without one is a bold header cell.
			if (Utils.nonNull(row)) {
				title = ActorCreator.Label(text, ActorCreator.Font.Regular);
				title.setAlignment(Align.center);
				row.addCell(this);
			} else {
				title = ActorCreator.Label(text, ActorCreator.Font.Regular_Bold);
				title.setAlignment(Align.center);
			}

			base = new Table();
			tbase = new Table();
			tbase.add(title).fill().expand();

			// The cs flag only adds 2 pixels of right padding around the inner table.
			if (cs) {
				base.add(tbase).fill().expand().padRight(2f);
			} else {
				base.add(tbase).fill().expand();
			}
		}

		public Label getLabel() {
			return title;
		}

		public void setBaseColor(Color c) {
			tbase.setBackground(Helper.getBackGround(c));
		}

		public Table getCell() {
			return base;
		}
	}

	/**
	 * One report row holding its rep set, its display values and its four cells; natural ordering
	 * is delegated to the rep set.
	 */
	public class RepSetCellRow implements Comparable<RepSetCellRow> {

		private ArrayList2<RepSetCell> repSetCells;
		private boolean isActive;
		private Integer repsTaken;
		private String name;
		private float avgGrade;

		private RepSetCell nameTitle;
		private RepSetCell mentalRepsTitle;
		private RepSetCell dueDateTitle;
		private RepSetCell avgGradeTitle;
		private long dueDate;
		private RepSet repSet;
		private UUID repSetID;

		/**
		 * Registers itself in the enclosing screen's repSetRows before building its cells, and the
		 * cells join repSetCells in the order name, reps, due date, grade.
		 */
		public RepSetCellRow(Integer m, Float i, RepSet rs) {
			repSet = rs;
			repSetRows.add(this);
			repSetID = rs.getUID();

			repSetCells = new ArrayList2<RepSetCell>();
			name = rs.getHumanName();
			// Names over 20 characters are cut to the first 19: a 25-character name keeps 19.
			if (name.length() > 20) {
				name = name.substring(0, 19);
			}
			nameTitle = new RepSetCell(this, name, false);
			// Shows taken over required reps, such as 4/10, until the set reports completion, then
			// COMPLETED.
			String mentalReps = (!rs.getRepsetComparable().isComplete()) ? m.toString() + "/" + Integer.toString(rs.getNumberReps())
					: "COMPLETED";
			mentalRepsTitle = new RepSetCell(this, mentalReps, false);
			repsTaken = m;
			dueDate = rs.getDueDate();
			// Only a positive due date is formatted; zero or negative shows No due date.
			String dueDateStr = (dueDate > 0) ? DateTimeHelper.updateMessage(dueDate) : "No due date";
			dueDateTitle = new RepSetCell(this, dueDateStr, false);
			// The grade fraction is scaled to a percentage: 0.853 becomes 85.3 and is shown as its
			// short decimal form followed by a percent sign.
			avgGrade = i * 100f;
			avgGradeTitle = new RepSetCell(this, Des.toShortDecimal(avgGrade) + "%", false);
		}

		public void addCell(RepSetCell c) {
			repSetCells.add(c);
		}

		public ArrayList2<RepSetCell> getCells() {
			return repSetCells;
		}

		public boolean isActive() {
			return isActive;
		}

		public Integer getMentalReps() {
			return repsTaken;
		}

		public void setMentalReps(Integer m, RepSetCell title) {
			repsTaken = m;
			mentalRepsTitle = title;
		}

		public String getName() {
			return name;
		}

		public void setName(String n, RepSetCell title) {
			name = n;
			nameTitle = title;
		}

		public Long getDueDate() {
			return dueDate;
		}

		public void setDueDate(long d, RepSetCell title) {
			dueDate = d;
			dueDateTitle = title;
		}

		public Float getAvgGrade() {
			return avgGrade;
		}

		/**
		 * This float overload stores the average grade and its cell, not the due date.
		 */
		public void setDueDate(float g, RepSetCell title) {
			avgGrade = g;
			avgGradeTitle = title;
		}

		public RepSet getRepSet() {
			return repSet;
		}

		/**
		 * Compares one attribute scaled by that attribute's order; a non-zero difference is
		 * returned, while equal values, a null own value or a non-row argument all fall through to
		 * 1.
		 */
		public int compare(Object o, Attribute a) {
			if (o instanceof RepSetCellRow) {
				RepSetCellRow rsc = (RepSetCellRow) o;
				int v = 1;

				switch (a) {
				case DUE_DATE:
					if (Utils.nonNull(this.getDueDate())) {
						v = this.getDueDate().compareTo(rsc.getDueDate()) * Attribute.DUE_DATE.getOrder();
						if (v != 0) {
							return v;
						}
					}
					break;
				case MENTAL_REPS:
					if (Utils.nonNull(this.getMentalReps())) {
						v = this.getMentalReps().compareTo(rsc.getMentalReps()) * Attribute.MENTAL_REPS.getOrder();
						if (v != 0) {
							return v;
						}
					}
					break;
				case AVG_GRADE:
					if (Utils.nonNull(this.getAvgGrade())) {
						v = this.getAvgGrade().compareTo(rsc.getAvgGrade()) * Attribute.AVG_GRADE.getOrder();
						if (v != 0) {
							return v;
						}
					}
					break;
				case NAME:
					if (Utils.nonNull(this.getName())) {
						v = this.getName().compareToIgnoreCase(rsc.getName()) * Attribute.NAME.getOrder();
						if (v != 0) {
							return v;
						}
					}
					break;
				}
			}
			return 1;
		}

		@Override
		public int compareTo(RepSetCellRow r) {
			return repSet.compareTo(r.getRepSet());
		}

		/**
		 * Adds this row as one clickable button spanning all columns of the given table, each cell
		 * sized from a header cell's preferred width.
		 */
		public void addToTable(Table t) {

			Button base = new Button(MentalRep.skin);
			base.background("button-c");

			base.add(nameTitle.getCell()).width(MobileWelcomeScreen.this.name.getCell().getPrefWidth()).top().expandX().fill().padLeft(44f);
			base.add(mentalRepsTitle.getCell()).width(reps.getCell().getPrefWidth()).top().expandX().fill();
			base.add(avgGradeTitle.getCell()).width(MobileWelcomeScreen.this.dueDate.getCell().getPrefWidth()).top().expandX().fill();
			base.add(dueDateTitle.getCell()).width(MobileWelcomeScreen.this.avgGrade.getCell().getPrefWidth()).top().expandX().fill().row();

			t.add(base)
					.colspan(t.getColumns())
					.growX()
					.padRight(10f)
					.padLeft(10f)
					.padTop(5f)
					.row();

			base.addListener(new ClickListener() {
				Long nextClick = 0l;

				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The rep set is reloaded by ID so the simulator gets the stored state rather
					// than the row's copy; a null load does nothing, and any exception is logged
					// so the loading wrapper still completes.
					MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {

						@Override
						public void process() {
							try {
								RepSet rs = Global.ion.load(RepSet.class, repSetID);
								if (Utils.nonNull(rs)) {
									// The simulator is given no return mode and the user's email,
									// receives the rep set, and only then is the generation mode
									// switched to RepSet.
									PlaySimulator2 sim = new PlaySimulator2(
											PlaySimulator2.SimulatorStyle.LIVE, null, Global.ion.getIdentity().getEmail());

									sim.setRepSet(rs);

									Global.manager.setPlayGenerationMode(PlayGenerationType.RepSet);
								}
							} catch (Exception e) {
								MentalRep.log(e);
							}
						}
					});
				}
			});
		}
	}
}
