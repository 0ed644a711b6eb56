/*
 * Shows the children of one folder as selectable rows inside a scrolling list, and lets the user
 * move between folders with home, back, forward, search and folder clicks. Every move goes through
 * the window's own FileNavigator and then refresh(), which rebuilds the rows on the main thread
 * inside the LoadWrapper. Only one row is selected at a time: setSelected on a row clears the
 * others, and getSelected scans the rows. The public hooks for the bottom button, its text and
 * enabled state, file clicks, right clicks and closing do nothing here and can be overridden. The
 * bottom button also makes the navigator's folder the global current directory.
 */
package com.raltanix.fileSystem;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Tooltip;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.Settings.Settings;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.IOObjectTextField;
import com.raltanix.book.Des;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.dialogs.LegaceyExceptionDialog;
import com.raltanix.explorer.ExplorerWindow;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.LoadWrapper;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.mentalrep.Task;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.schematic.DirectionScenarioKeyPair;
import com.raltanix.schematic.KeyBump;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.utils.Utils;
import com.google.common.util.concurrent.AtomicDouble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class FileSystemMiniWindow extends ExplorerWindow implements Disableable {

	/**
	 * Plain black fill, used for the divider strip and for the outer border of the second layout.
	 */
	public static final Drawable BLACK_BKG = Helper
			.getDrawble(Color.BLACK);
	public static final Drawable BASE_BKG = Helper
			.getDrawble(Settings.ALTERNATE_TABLE_BACKGROUND_COLOR);
	/**
	 * Row background while a row is hovered or selected; NORMAL_BKG is the row background
	 * otherwise.
	 */
	public static final Drawable HOVER_BKG = Helper
			.getBackGround(Pixmap.Format.RGB888, Settings.HOVER_BAR_COLOR);
	public static final Drawable NORMAL_BKG = Helper
			.getBackGround(Pixmap.Format.RGB888, Settings.ALTERNATE_TABLE_BACKGROUND_COLOR);
	private ImageButton backBtn;
	/**
	 * Set by a row's left click to the current time plus Settings.Double_Click_Delta.
	 */
	private long doubleClickTime;

	private ImageButton forwardBtn;
	/**
	 * Vertical scroll fraction that refresh computes to bring a selected row into view.
	 */
	private float scrollPercentage;
	/**
	 * When true, the bottom button removes the window once its action has run.
	 */
	private boolean removeAfterBottomButtonClick = true;
	private boolean isDisabled = false;
	private Table main;
	private Table buttonTable;
	private Table topTable;
	private float pad;
	private Label currentDirectory;
	private ImageButton home;
	private ImageButton xBtn;

	/**
	 * Navigator from FileOperator.duplicateNavigator; home, back, forward, search and folder
	 * clicks all change this one, and the global current directory is set from it only by the
	 * bottom button.
	 */
	private final FileNavigator NAV;

	private TextButton bottomBtn;

	/**
	 * Nodes whose rows are built deactivated; a row checks this list only when it is constructed.
	 */
	private ArrayList2<Node> disableNodes;
	/**
	 * Child ids of the current folder, cleared and refilled on each refresh.
	 */
	private ArrayList2<UUID> openTo_Children;
	/**
	 * Rows currently shown, kept in the reverse of their on-screen order; used for selection
	 * lookup and for passing on the disabled state.
	 */
	private ArrayList2<MiniWindowRow> widgets;
	/**
	 * Rows that passed the visibility filter, held here to be sorted before they are shown.
	 */
	private ArrayList2<MiniWindowRow> openTo_ChildrenWidgets;

	private final LoadWrapper WRAP;

	private IOObjectTextField search;
	private VerticalGroup files;
	private ScrollPane scrollPane;
	private Table base;
	private Label title;
	private FileVisablity showFiles;
	/**
	 * A negative value lets each row take the list's width in validate; a positive value fixes a
	 * row's label at 90% of it minus the icon width.
	 */
	private float definiteRowWidth = -1f;

	/**
	 * Applies only to file rows: HIDE leaves them out, DEACTIVATE shows them deactivated, ACTIVE
	 * shows them normally; folder rows are shown in every mode.
	 */
	public static enum FileVisablity {
		HIDE, DEACTIVATE, ACTIVE
	}

	protected boolean isRemoveAfterBottomButtonClick() {
		return removeAfterBottomButtonClick;
	}

	protected void setRemoveAfterBottomButtonClick(boolean removeAfterBottomButtonClick) {
		this.removeAfterBottomButtonClick = removeAfterBottomButtonClick;
	}

	/**
	 * Builds the embedded layout: home, back/forward and folder name on top, a search row, a
	 * divider and the scrolling list; the bottom button and close button are not placed in this
	 * layout. No folder is loaded here, so openTo, refresh or updateContent must be called before
	 * rows appear.
	 */
	public FileSystemMiniWindow() {
		super();

		showFiles = FileVisablity.ACTIVE;
		currentDirectory = ActorCreator.Label("", Font.Regular_Bold);
		currentDirectory.setEllipsis(true);
		main = new Table();
		buttonTable = new Table();
		topTable = new Table();
		main.setBackground(BASE_BKG);
		home = GraphicsUtils.createImageButton("home");
		xBtn = GraphicsUtils.createImageButton("closeButton");
		NAV = FileOperator.duplicateNavigator();
		bottomBtn = ActorCreator.TextButton("Move", Font.Regular_Bold);
		disableNodes = new ArrayList2<Node>();
		openTo_Children = new ArrayList2<UUID>();
		widgets = new ArrayList2<MiniWindowRow>();
		openTo_ChildrenWidgets = new ArrayList2<MiniWindowRow>();
		WRAP = new LoadWrapper(this);

		createForwardBackButtons();

		// The hook runs first, and the removal Task is created in finally so the window is removed
		// even when xButtonAction throws.
		xBtn.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				try {
					xButtonAction();
				} finally {
					new Task() {

						@Override
						public void action() {
							remove();
						}

					};
				}

			}

		});
		search = new IOObjectTextField("Search", null);
		// One suggestion at most, so the selection below is read from the first KeyBump only.
		search.setMaxItems(1);
		search.getSuggestionManager().getSuggestionEngine().setPermutationSize(1);
		// Reacts only to forced updates. It maps the chosen object to its node and opens that
		// node's parent, or home when there is no parent, passing the node id so refresh selects
		// it and scrolls to it.
		search.addDelayedListener(new AutoCompletionTextFieldListener(AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.SELECTION) {
			@Override
			public void action(boolean forceUpdate) {
				if(!forceUpdate) {
					return;
				}
				ArrayList<KeyBump> k = search.getSelectedKeyBumps(new ArrayList<KeyBump>());
				if(k.isEmpty())
					return;
				Node n = FileOperator.getNode(FileOperator.getNodeIDofIOObject(k.get(0).getUuid()));
				if(Utils.isNull(n)) {
					return;
				}else
					try {
						Folder parent = n.getParent();
						if(Utils.nonNull(parent)) {
							openTo(parent, n.getID());
						}else {
							openTo(FileOperator.getHome(),n.getID());
						}
					} catch (FileSystemUpdateException e) {
						MentalRep.log(e);
					}
			}
		});
		home.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if(!isDisabled()) {
					// Skips the reload when the navigator is already at home.
					WRAP.Wrap("Loading", new Processor() {
						@Override
						public void process() {
							if (!Utils.equals(NAV.getCurrentDirectory(), FileOperator.getHome())) {
								openTo(FileOperator.getHome());
							}
						}
					});
				}
			}

		});
		// Runs the bottom hook with the current folder and the selected row. It then makes that
		// folder the global current directory and, on non-mobile platforms with a file explorer
		// set, opens the main explorer there too.
		bottomBtn.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if(!isDisabled()) {
					WRAP.Wrap("Updating", new Processor() {
						@Override
						public void process() {
							bottomButtonAction(NAV.getCurrentDirectory(), getSelected());
							FileOperator.setCurrentDirectory(NAV.getCurrentDirectory());
							if(FileOperator.isFileExplorerSet()) {
								if(!MentalRep.isMobile()) {
									CoachBucket.getExplorer().getFileSystemWidow().openTo(NAV.getCurrentDirectory());
								}
							}
							if(removeAfterBottomButtonClick)
								new Task() {

									@Override
									public void action() {
										remove();
									}
								};
						}
					});
				}
			}
		});
		new Table().setBackground(NORMAL_BKG);
		// Padding grows with the font coefficient, so spacing tracks text size.
		pad = MentalRep.fontCoef * 3f;
		Table navButtons = new Table();
		navButtons.add(backBtn);
		navButtons.add(forwardBtn);
		topTable.add(home).left().top().pad(pad);
		topTable.add(navButtons).left().top().pad(pad);
		topTable.add(currentDirectory).width(300).expand().fill().row();
		currentDirectory.setAlignment(Align.center);
		currentDirectory.setEllipsis(true);
		Table searchRow = new Table();
		searchRow.add(GraphicsUtils.createImage("search",35,35,Color.BLACK)).padLeft(pad).padRight(pad);
		searchRow.add(search).growX();
		topTable.add(searchRow).growX().colspan(3).padRight(pad).padBottom(pad);
		Table dividerTable = new Table();
		dividerTable.setBackground(BLACK_BKG);

		files = new VerticalGroup();
		files.align(Align.topLeft);
		files.columnLeft();
		files.space(7f);
		// Takes scroll focus on enter so the mouse wheel scrolls this list. On exit it clears
		// focus only if this pane still owns it, which leaves another actor's focus alone.
		files.addListener(new ClickListener() {
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor actor) {
				if(!Utils.equals(Global.ui.getScrollFocus(), scrollPane))
					Global.ui.setScrollFocus(scrollPane);
			}
			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor actor) {
				if(Utils.equals(Global.ui.getScrollFocus(), scrollPane))
					Global.ui.setScrollFocus(null);
			}
		});
		scrollPane = new ScrollPane(files,  CoachBucket.baseSkin);
		scrollPane.setScrollbarsOnTop(false);
		scrollPane.setForceScroll(false, false);
		// Only vertical scrolling is allowed; rows never scroll sideways.
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setSmoothScrolling(true);
		scrollPane.setVariableSizeKnobs(true);
		scrollPane.setFadeScrollBars(false);
		// With cancel-touch-focus off, a drag in the pane does not cancel the touch focus of rows,
		// so their click listeners still get their events.
		scrollPane.setCancelTouchFocus(false);
		buttonTable.add(bottomBtn).padBottom(7f).center();
		main.add(topTable).colspan(2).expandX().fill().row();
		main.add(dividerTable).colspan(2).minHeight(5f).expandX().fill().row();
		main.add(scrollPane).colspan(main.getColumns()).top().expand().fill().grow().pad(8f).row();
		add(main).expand().fill().grow();
	}

	/**
	 * Builds the dialog layout: a black-bordered box with title, close button, bottom "Move"
	 * button, and a height of a quarter of the viewport width. It loads the navigator's current
	 * folder at once, falling back to the file system's home if that throws. Both closing paths
	 * clear the tint that is switched on at the end.
	 */
	public FileSystemMiniWindow(FileVisablity showFiles) {
		super();
		base = new Table();
		main = new Table();
		buttonTable = new Table();
		topTable = new Table();
		this.showFiles = showFiles;
		currentDirectory = ActorCreator.Label("", Font.Regular_Bold);
		currentDirectory.setEllipsis(true);
		title = ActorCreator.Label("Move file to:", Font.Regular_Bold);
		base.setBackground(BLACK_BKG);
		main.setBackground(BASE_BKG);
		home = GraphicsUtils.createImageButton("home");
		xBtn = GraphicsUtils.createImageButton("closeButton");
		NAV = FileOperator.duplicateNavigator();
		bottomBtn = ActorCreator.TextButton("Move", Font.Regular_Bold);
		bottomBtn.setColor(Settings.BUTTON_BLUE);
		disableNodes = new ArrayList2<Node>();
		openTo_Children = new ArrayList2<UUID>();
		widgets = new ArrayList2<MiniWindowRow>();
		openTo_ChildrenWidgets = new ArrayList2<MiniWindowRow>();
		WRAP = new LoadWrapper(this);

		createForwardBackButtons();

		xBtn.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				try {
					xButtonAction();
				} finally {
					new Task() {

						@Override
						public void action() {
							CoachBucket.setTinted(false);
							remove();
						}

					};
				}

			}

		});
		home.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if(!isDisabled()) {
					WRAP.Wrap("Loading", new Processor() {
						@Override
						public void process() {
							DevLog.printError("HOME");
							if (!Utils.equals(NAV.getCurrentDirectory(), FileOperator.getHome())) {
								openTo(FileOperator.getHome());
							}
						}
					});
				}
			}
		});
		bottomBtn.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if(!isDisabled()) {
					WRAP.Wrap("Updating", new Processor() {
						@Override
						public void process() {
							bottomButtonAction(NAV.getCurrentDirectory(), getSelected());
							FileOperator.setCurrentDirectory(NAV.getCurrentDirectory());
							if(FileOperator.isFileExplorerSet()) {
								if(!MentalRep.isMobile()) {
									CoachBucket.getExplorer().getFileSystemWidow().openTo(NAV.getCurrentDirectory());
								}
							}
							if(removeAfterBottomButtonClick)
								new Task() {
									@Override
									public void action() {
										CoachBucket.setTinted(false);
										remove();
									}
								};
						}
					});
				}
			}
		});
		new Table().setBackground(NORMAL_BKG);
		pad = MentalRep.fontCoef * 3;
		Table navButtons = new Table();
		navButtons.add(backBtn);
		navButtons.add(forwardBtn);
		topTable.add(home).left().top().pad(pad);
		topTable.add(navButtons).left().top().pad(pad);
		topTable.add(title).right().top().padLeft(40f);
		topTable.add(currentDirectory).width(280).right().top();
		topTable.add(xBtn).right().expand().top().pad(pad).row();
		Table dividerTable = new Table();
		dividerTable.setBackground(BLACK_BKG);

		files = new VerticalGroup();
		files.align(Align.topLeft);
		files.columnLeft();
		files.space(7f);
		files.setTouchable(Touchable.enabled);
		scrollPane = new ScrollPane(files,  CoachBucket.baseSkin);
		scrollPane.setScrollbarsOnTop(false);
		scrollPane.setForceScroll(false, false);
		scrollPane.setSmoothScrolling(true);
		scrollPane.setVariableSizeKnobs(true);
		scrollPane.setFadeScrollBars(false);
		scrollPane.setCancelTouchFocus(false);
		// If opening the current directory throws for any reason, the home folder is opened
		// instead, so the dialog never starts empty.
		WRAP.Wrap("Loading", new Processor() {
			@Override
			public void process() {
				try {
					openTo(NAV.getCurrentDirectory());
				} catch (Exception e) {
					openTo((Folder) Global.getFileSystem().getNode(Global.getFileSystem().getHomeID()));
				}
			}
		});
		buttonTable.add(bottomBtn).center();
		main.add(topTable).colspan(2).expandX().fill().row();
		main.add(dividerTable).colspan(2).minHeight(5f).expandX().fill().row();
		main.add(scrollPane).colspan(main.getColumns()).top().expand().fill().pad(8f).row();
		main.add(buttonTable).colspan(main.getColumns()).expandX().fill().padBottom(7f).row();
		base.add(main).grow().pad(pad);
		// Height is tied to the viewport width, not its height; for a 1600-unit-wide viewport the
		// box is 400 high.
		add(base).growX().height(Graphics.getViewportWidth() * .25f);
		CoachBucket.setTinted(true);
	}

	/**
	 * Centres the window horizontally, for example viewport 1920 and width 600 give x = 960 - 300
	 * = 660; y is the viewport's vertical middle with no adjustment for the window's height.
	 */
	public Vector2 centerCoordinates() {
		Vector2 v = new Vector2();
		v.x = Graphics.getViewportWidth() / 2f - this.getWidth() / 2;
		v.y = Graphics.getViewportHeight() / 2f;
		return v;
	}

	/**
	 * The back button reuses the right-arrow image turned 180 degrees about its centre; transform
	 * must be on for the rotation to be drawn. Both buttons start deactivated according to the
	 * navigator's history, and refresh updates that state after each move.
	 */
	public void createForwardBackButtons(){
		forwardBtn = GraphicsUtils.createImageButton("rightarrow");
		backBtn = GraphicsUtils.createImageButton("rightarrow");
		backBtn.setTransform(true);
		backBtn.setOrigin(backBtn.getWidth()*.5f, backBtn.getHeight()*.5f);
		backBtn.rotateBy(180f);
		Helper.deactivate(forwardBtn,!NAV.isForwardPossible());
		Helper.deactivate(backBtn,!NAV.isBackPossible());
		forwardBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if(!isDisabled()) {
					WRAP.Wrap("Loading", new Processor() {
						@Override
						public void process() {
							try {
								NAV.goForward();
								refresh();
							} catch (FileSystemUpdateException e) {
								FileSystemUINotifications.ExceptionArbitor(e);
							}
						}
					});
				}
			}
		});
		backBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if(!isDisabled()) {
					WRAP.Wrap("Loading", new Processor() {
						@Override
						public void process() {
							try {
								NAV.goBack();
								refresh();
							} catch (FileSystemUpdateException e) {
								FileSystemUINotifications.ExceptionArbitor(e);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Matches through the list's contains, so it depends on Node equality.
	 */
	public boolean disableNodeSelection(Node n) {
		return getDisableNodes().contains(n);
	}

	/**
	 * Null or blank text restores the default "Move file to:" caption.
	 */
	public void setTitleText(String text) {
		if (StringUtils.isBlank(text))
			title.setText("Move file to:");
		else
			title.setText(text);
	}

	public void openTo(Folder f) {
		openTo(f, null);
	}

	/**
	 * Rejects a null folder before the navigator changes. selectedNode, when not null, is the id
	 * of the row to select and scroll to.
	 */
	public void openTo(Folder f, UUID selectedNode) {
		Utils.requireNonNull(f);
		NAV.setCurrentDirectory(f);
		refresh(selectedNode);
	}

	public void refresh() {
		refresh(null);
	}
	/**
	 * Callable from any thread: away from the thread named "MentalRep Main" it reposts itself as a
	 * Task and returns. On the main thread it clears all rows, filters the children by
	 * FileOperator.show and the visibility mode, sorts them, adds them, and then updates the
	 * title, bottom button and home button. The title and button updates run even when building
	 * the rows throws.
	 */
	public void refresh(UUID selectedNode) {
		// Rows are rebuilt only on the main thread
		if( Utils.notEquals( Thread.currentThread().getName(),"MentalRep Main") ) {
			new Task() {
				@Override
				public void action() {
					refresh(selectedNode);
				}
			};
			return;
		}

		WRAP.Wrap("Updating", new Processor() {
			@Override
			public void process() {

				files.clearChildren();
				openTo_Children.clear();
				widgets.clear();
				openTo_ChildrenWidgets.clear();
				Helper.deactivate(forwardBtn,!NAV.isForwardPossible());
				Helper.deactivate(backBtn,!NAV.isBackPossible());
				try {
					scrollPane.setScrollPercentY(0);
					// Null ids are removed, because each id becomes a row that looks up its node.
					openTo_Children = NAV.getCurrentDirectory().getChildren(openTo_Children);
					openTo_Children.removeNulls();
					// Position of the selected row in the reversed list; it stays 1 when the
					// selected id is not among the shown rows.
					AtomicDouble loc = new AtomicDouble(1);

					for (int i = 0; i < openTo_Children.size(); i++) {
						UUID id = openTo_Children.get(i);
						if(FileOperator.show(id)) {
							// The flag alternates with the child index, including children that
							// FileOperator.show filtered out.
							boolean alter = i % 2 == 0;
							MiniWindowRow window = new MiniWindowRow(id, alter,FileSystemMiniWindow.this);
							if(window.node instanceof File && !Utils.equals(FileVisablity.HIDE, showFiles)){
								Helper.deactivate(window, Utils.equals(showFiles, FileVisablity.DEACTIVATE));
								openTo_ChildrenWidgets.add(window);
							}else if(window.node instanceof Folder){
								openTo_ChildrenWidgets.add(window);
							}
							// Selection is applied before sorting. At this point widgets is still
							// empty, so deselectOtherRows clears nothing.
							window.setSelected(Utils.equals(id, selectedNode));
						}
					}

					// The rows are sorted by node order and then reversed. Because addRow inserts
					// each one at the top, the screen ends up in ascending order: sorted [a,b,c],
					// reversed [c,b,a], inserted c, b, a, shown as a, b, c.
					Collections.sort(openTo_ChildrenWidgets);
					Collections.reverse(openTo_ChildrenWidgets);
					for(int i = 0; i < openTo_ChildrenWidgets.size();i++) {
						MiniWindowRow window = openTo_ChildrenWidgets.get(i);
						widgets.add(window);
						addRow(window);
						if(Utils.equals(window.getNode().getID(), selectedNode)) {
							loc.set(i);
						}
					}
					if(Utils.nonNull(selectedNode)) {
						new Task() {

							@Override
							public void action() {
								// The index counts from the bottom of the screen, so 1 minus
								// index/count gives a fraction measured from the top. With 10
								// children, the top row has i = 9 and gives 0.1, nudged to 0.09;
								// the bottom row has i = 0 and gives 1.0, nudged to 1.01. The
								// divisor counts every child id, including hidden ones.
								scrollPercentage =(float) (1-(loc.get()/openTo_Children.size()));
								if(scrollPercentage<.5f) {
									scrollPercentage -= .01f;
								}else {
									scrollPercentage += .01f;
								}
								scrollPane.setScrollPercentY(scrollPercentage);

							}
						};
					}else {
						scrollPane.setScrollPercentY(0);
					}
				} catch (Exception e) {
					FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui);
				}
				updateCurrentDirectoryTitle();
				changeBottomText(bottomBtn, NAV.getCurrentDirectory(), getSelected());
				Helper.deactivate(bottomBtn, isBottomButtonDisabled(NAV.getCurrentDirectory(), getSelected()));
				Helper.deactivate(home, Utils.equals(NAV.getCurrentDirectory(), FileOperator.getHome()));
			}

		});

	}

	public void setBottomButtonText(final String text) {
		bottomBtn.setText(text);
	}

	/**
	 * Failures are shown through the exception dialog instead of being thrown.
	 */
	private void updateCurrentDirectoryTitle() {
		try {
			currentDirectory.setText(NAV.getCurrentDirectory().getName());
		} catch (Exception e) {
			FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui);
		}
	}

	/**
	 * Called on every left click of a file row, with no double-click timing check; does nothing
	 * here.
	 */
	public void fileDoubleClickAction(MiniWindowRow window) {

	}

	/**
	 * Called by the bottom button with the navigator's folder and the selected row, which may be
	 * null.
	 */
	public void bottomButtonAction(Node node, MiniWindowRow selected) {

	}

	/**
	 * Called at the end of every refresh so a subclass can relabel the button for the current
	 * folder and selection.
	 */
	public void changeBottomText(TextButton b, Node node, MiniWindowRow selected) {

	}

	public void rightClickAction(MiniWindowRow window) {

	}

	/**
	 * refresh deactivates the bottom button when this returns true; the default keeps it active.
	 */
	public boolean isBottomButtonDisabled(Node currentDirectory, MiniWindowRow selected) {
		return false;
	}

	public void xButtonAction() {

	}

	/**
	 * Inserting at index 0 reverses the order rows are added in; refresh relies on this.
	 */
	private void addRow(MiniWindowRow row) {
		files.addActorAt(0, row);
	}

	/**
	 * Clears the selection on every shown row except the given one, comparing with Utils.equals.
	 */
	private void deselectOtherRows(MiniWindowRow window) {
		for (MiniWindowRow o : widgets) {
			if (!Utils.equals(o, window))
				o.setSelected(false);
		}
	}

	/**
	 * Returns the first selected row in widgets, or null when none is selected.
	 */
	private MiniWindowRow getSelected() {
		for (MiniWindowRow o : widgets) {
			if (o.isSelected) {
				return o;
			}
		}
		return null;
	}

	protected ArrayList2<Node> getDisableNodes() {
		return disableNodes;
	}

	/**
	 * Replaces the whole list; rows already shown keep their state until the next refresh rebuilds
	 * them.
	 */
	protected void setSingleDisableNodes(Node disableNode) {
		this.disableNodes.clear();
		this.disableNodes.add(disableNode);
	}

	protected void setDisableNodes(ArrayList2<Node> DisableNodes) {
		this.disableNodes.clear();
		this.disableNodes.addAll(DisableNodes);
	}

	public Table getBase() {
		return base;
	}

	/**
	 * One list entry for a child node: an icon, a marker for items not shared with the user, and
	 * the name. It keeps its own selected and disabled flags and sorts in the order of its node.
	 */
	public class MiniWindowRow extends Table implements Comparable<MiniWindowRow>, Disableable {
		private final Node node;
		private boolean isSelected;
		private boolean isDisabled;
		private FileSystemMiniWindow window;
		private Label text;
		private ImageButton image;
		private Table publishTable;

		/**
		 * Icons: a playbook folder gets "book" and other folders "folder_Closed". A file gets its
		 * object type's icon, or "hide" when it has no associated object. File rows also get an
		 * instant tooltip.
		 */
		public MiniWindowRow(UUID n, boolean alter, FileSystemMiniWindow window) throws FileSystemUpdateException {
			this.node = Global.getFileSystem().getNode(n);
			Helper.deactivate(this, disableNodeSelection(node));
			this.window = window;
			publishTable = new Table();
			String tempIcon = null;
			if (node instanceof Folder) {
				if (((Folder) node).isPlaybook()) {
					tempIcon = "book";
				} else {
					tempIcon = "folder_Closed";
				}
			} else {
				File f = File.class.cast(node);
				IOObjectMap tempAssociation = Global.ion.getPart(f.OBJ_ID);
				if (Utils.nonNull(tempAssociation)) {
					FileIcon iconType = FileIcon.getValue(tempAssociation.getObjectTypeActual());
					tempIcon = iconType.FILE_NAME;
				} else {
					tempIcon = "hide";
				}
				Tooltip tt = createTooltip(tempAssociation);
				tt.setInstant(true);
				this.addListener(tt);

			}
			this.text = ActorCreator.Label(node.getName(), Font.Regular);
			image = GraphicsUtils.createImageButton(tempIcon, 60, 60);
			image.setTouchable(Touchable.disabled);
			setPublishIcon(node, publishTable);
			text.setTouchable(Touchable.disabled);
			this.setTouchable(Touchable.enabled);
			text.setEllipsis(true);
			this.setBackground(NORMAL_BKG);
			this.add(image).padRight(5f);
			this.add(publishTable).padRight(5f);
			setVisablityGrayOut(node);
			// A fixed row width sizes the label at 90% of it minus the icon width; otherwise the
			// label expands to fill the row.
			if(definiteRowWidth>0) {
				this.add(text).width(definiteRowWidth * .9f - image.getWidth());
			}else {
				this.add(text).expand().fill();
			}
			// Right click toggles the selection and then calls the hook, all inside the loading
			// wrapper.
			this.addListener(new ClickListener(Buttons.RIGHT) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if(!isDisabled()) {
						WRAP.Wrap("Loading", new Processor() {
							@Override
							public void process() {
								setSelected(!isSelected);
								rightClickAction(MiniWindowRow.this);
							}
						});
					}
				}
			});
			this.addListener(CursorUtils.createCursorChangeListener(this, CursorType.SingleFinger, CursorType.Normal));
			// Left click opens a folder in the owning window, or passes a file to the click hook.
			// If the hook throws, a dialog shows the most specific message available: a generic
			// one, then one with the node name, then one with the object's type and name.
			this.addListener(new ClickListener(Buttons.LEFT) {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (!isDisabled()) {
						WRAP.Wrap("Loading", new Processor() {
							@Override
							public void process() {
								if (node instanceof File) {
									File f = (File) node;
									try {
										fileDoubleClickAction(MiniWindowRow.this);
									} catch (Exception e) {
										MentalRep.log(e);
										IOObjectMap tempAssociation = Global.ion.getPart(f.OBJ_ID);
										String s = "MentalRep is having trouble opening the selected item please try again";
										try {
											try {
												s = "MentalRep is having trouble opening \"" + node.getName()
												+ "\" please try again";
											} catch (FileSystemUpdateException e2) {
												MentalRep.log(e2);
											}

											if (Utils.nonNull(tempAssociation)) {
												s = "MentalRep is having trouble opening the "
														+ tempAssociation.getObjectTypeActual().getSimpleName() + " \""
														+ tempAssociation.getObjectName() + "\" please try again";
											}
										} catch (Exception e2) {
											MentalRep.log(e2);
										}
										LegaceyExceptionDialog.simpleDialog("", s);
									}
								} else {
									window.openTo((Folder) node);
								}
							}
						});
						FileSystemMiniWindow.this.doubleClickTime = TimeUtils.millis()
								+ Settings.Double_Click_Delta;
					}
				}

				// Hover shows the highlight. On exit, a selected row keeps the highlight and an
				// unselected one goes back to normal. Disabled rows ignore both.
				@Override
				public void enter(InputEvent event, float x, float y, int pointer, Actor actor) {
					if (!isDisabled()) {
						MiniWindowRow.this.setBackground(HOVER_BKG);
					}
				}

				@Override
				public void exit(InputEvent event, float x, float y, int pointer, Actor actor) {
					if (!isDisabled()) {
						if (isSelected) {
							MiniWindowRow.this.setBackground(HOVER_BKG);
						} else {
							MiniWindowRow.this.setBackground(NORMAL_BKG);
						}
					}
				}
			});
		}

		/**
		 * When the object's cache and nameable data are available, the tooltip lists each name
		 * with its direction, a divider, and the categories joined with "," and "and", or "No
		 * Categories". Otherwise it shows the object name, or "Error" when there is no object or
		 * anything throws.
		 */
		public Tooltip<Table> createTooltip(IOObjectMap tempAssociation) {
			Label namesLabel = ActorCreator.Label("Names", Font.Regular_Bold);
			Label categoriesLabel = ActorCreator.Label("Categories", Font.Regular_Bold);
			Table tooltipBk = new Table();
			Table constraintTable = new Table();
			try {
				ArrayList<String> names = new ArrayList<String>();
				constraintTable.add(namesLabel).left().colspan(2).pad(10f, 10f, 10f, 10f).row();
				if (Utils.nonNull(tempAssociation) && tempAssociation.isCacheSetup()&& Utils.nonNull(tempAssociation.getCacheActual()) && Utils.nonNull(tempAssociation.getCacheActual().getNameable())) {
					for (Map.Entry<String, DirectionScenarioKeyPair> p : tempAssociation.getCacheActual().getNameable()
							.getNamesToDirMap(new HashMap<>()).entrySet()) {
						Label direction = ActorCreator.Label(p.getValue().getDirection()+"  -  ", Font.Regular);
						Label name = ActorCreator.Label(p.getKey(), Font.Regular);
						constraintTable.add(direction).left().pad(5f, 30f, 0, 0);
						constraintTable.add(name).left().pad(5f, 0, 0, 20).row();
					}
					constraintTable.add().height(10f).row();
					GraphicsUtils.addHorizontalDivide(10, 3, constraintTable);
					constraintTable.add(categoriesLabel).left().colspan(2).pad(10f, 10f, 10f, 0).row();
					ArrayList<String> categories = new ArrayList<>();
					constraintTable.add(
							ActorCreator.Label(
									Global.ion.getFilterManager().getCachedCatagories(tempAssociation.getObjectIDActual(), categories).isEmpty()?"No Categories":
										Des.listItems(",", "and", categories)
									, Font.Regular))
					.left().colspan(2).pad(5f, 30f, 10f,20f).row();
				} else if (Utils.nonNull(tempAssociation)) {
					constraintTable.add(ActorCreator.Label(tempAssociation.getObjectName(), Font.Regular)).left()
					.pad(10f);
				} else {
					constraintTable.add(ActorCreator.Label("Error", Font.Regular)).left().pad(10f);
				}
			} catch (Exception e) {
				MentalRep.log(e);
				constraintTable.add(ActorCreator.Label("Error", Font.Regular)).left().pad(10f);
			}
			tooltipBk.setBackground(Helper.getDrawble(Color.BLACK));
			constraintTable.setBackground(Helper.getDrawble(Settings.ALTERNATE_TABLE_BACKGROUND_COLOR));
			constraintTable.validate();
			constraintTable.layout();
			constraintTable.pack();
			// The spacer is added after packing, with the width of the "Names" header.
			constraintTable.add(new Table()).width(namesLabel.getPrefWidth()).pad(5f);
			tooltipBk.add(constraintTable).pad(3f);
			Tooltip tt = new Tooltip(tooltipBk);
			tt.getContainer().pack();
			return tt;
		}

		/**
		 * Folders are skipped. A file's icon, name and marker are greyed out when its object is
		 * not accessible to the user; errors are only logged.
		 */
		public void setVisablityGrayOut(Node node) {
			try {
			if(!node.isFile()) {
				return;
			}
			IOObjectMap tempAssociation = Global.ion.getPart(((File)node).OBJ_ID);

				Helper.grayOutActor(image, !PositionalGroup.isAccessibleActual(tempAssociation));
				Helper.grayOutActor(text, !PositionalGroup.isAccessibleActual(tempAssociation));
				Helper.grayOutActor(publishTable, !PositionalGroup.isAccessibleActual(tempAssociation));
			} catch (Exception e) {
				MentalRep.log(e);
			}
		}

		/**
		 * Without a fixed row width, each validation stretches the row to the list's current
		 * width.
		 */
		@Override
		public void validate() {
			if(definiteRowWidth<0) {
				setWidth(files.getWidth());
			}
			super.validate();
		}

		/**
		 * The row fades away only after the node is deleted; on failure the row stays and the
		 * error dialog is shown.
		 */
		public void delete() {
			try {
				this.node.delete();
				removeIcon();
			} catch (Exception e) {
				FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui);
			}
		}
		/**
		 * The fade lasts 1.5 seconds, then the custom action waits a further 0.5 seconds before
		 * creating the removal Task. Returning true ends the action, so removal is requested once.
		 */
		public void removeIcon() {
			addAction(Actions.sequence(Actions.fadeOut(1.5f), new Action() {
				float time = 0;

				@Override
				public boolean act(float delta) {
					time += delta;
					if (time > .5) {
						new Task() {

							@Override
							public void action() {
								MiniWindowRow.this.remove();
							}

						};
						return true;
					}
					return false;
				}
			}));
		}

		@Override
		public int compareTo(MiniWindowRow o) {
			return this.node.compareTo(o.node);
		}

		protected boolean isSelected() {
			return isSelected;
		}

		/**
		 * Selecting a row clears every other row in the owning window; deselecting only resets
		 * this row's background.
		 */
		protected void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
			if (this.isSelected) {
				this.setBackground(HOVER_BKG);
				window.deselectOtherRows(this);
			} else {
				this.setBackground(NORMAL_BKG);
			}
		}


		/**
		 * Only stores the flag; the row's click and hover listeners read it.
		 */
		@Override
		public void setDisabled(boolean isDisabled) {
			this.isDisabled = isDisabled;
		}

		@Override
		public boolean isDisabled() {
			return isDisabled;
		}
		public Node getNode() {
			return node;
		}

	}

	/**
	 * Acts only when the state really changes, and then passes it to every row currently in
	 * widgets.
	 */
	@Override
	public void setDisabled(boolean isDisabled) {
		if(isDisabled!=this.isDisabled) {
			this.isDisabled = isDisabled;
			for(MiniWindowRow r: this.widgets) {
				r.setDisabled(this.isDisabled);
			}
		}
	}

	@Override
	public boolean isDisabled() {
		return this.isDisabled;
	}
	/**
	 * Ignores null nodes and folders. The table is reset first, so calling this again never adds a
	 * second icon. The hidden-eye icon appears only when an associated object exists and is not
	 * accessible.
	 */
	public static void setPublishIcon(Node node, Table publishTable) {
		if(!Utils.nonNull(node)||!node.isFile()) {
			return;
		}
		IOObjectMap tempAssociation;
		try {
			tempAssociation = Global.ion.getPart(((File) node).OBJ_ID);
			publishTable.reset();
			if(Utils.nonNull(tempAssociation) &&
					!PositionalGroup.isAccessibleActual(tempAssociation))
			{
				Image l = new Image(GraphicsUtils.createDrawable("hide", 30, 30, Color.BLACK));
				l.addListener(ActorCreator.TextTooltip("This file is not shared with you.", Font.Regular));
				publishTable.add(l);
			}
		}catch (Exception e) {
			MentalRep.log(e);
		}
	}

	public Table getBackgroundTable() {
		return main;
	}

	public LoadWrapper getLoadWrapper() {
		return WRAP;
	}

	public FileNavigator getFileNavigator() {
		return NAV;
	}

	public float getDefiniteRowWidth() {
		return definiteRowWidth;
	}

	public void setDefiniteRowWidth(float definiteRowWidth) {
		this.definiteRowWidth = definiteRowWidth;
	}

	public TextButton getBottomButton() {
		return bottomBtn;
	}

	/**
	 * Rebuilds the rows and then the search suggestion index.
	 */
	@Override
	public void updateContent() {
		this.refresh();
		search.getSuggestionManager().updateIndex();
	}
}
