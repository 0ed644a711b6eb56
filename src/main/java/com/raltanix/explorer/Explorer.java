/*
 * Builds the collapsible side panel for browsing the playbook. It is a split pane whose first side
 * holds a header (search field and plus, minus and refresh buttons), a file-system mini window and
 * a 44-pixel slide bar, and whose second side is a tint overlay. Opening and closing move the
 * split amount between minSplit, where only the bar shows, and maxSplit, 20% of the width. The
 * bar's click and its open button toggle through setExplorerClosed, while dragging sets the split
 * directly. Context menus from the create...Item factories act on mini-window rows, load items
 * through Global.ion and usually close the panel afterwards. Search results select an
 * ExplorerButton from buttonList, and populateButtonList snapshots open states into stateMap so
 * clearing the search can restore them.
 */
package com.raltanix.explorer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SplitPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Progression;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.dropDownMenu.MenuCreators;
import com.raltanix.enums.ModeType;
import com.raltanix.fileSystem.File;
import com.raltanix.fileSystem.FileOperator;
import com.raltanix.fileSystem.FileSystemDeleteException;
import com.raltanix.fileSystem.FileSystemMiniWindow;
import com.raltanix.fileSystem.FileSystemUINotifications;
import com.raltanix.fileSystem.FileSystemUpdateException;
import com.raltanix.fileSystem.Node;
import com.raltanix.global.Global;
import com.raltanix.graphics.AutoTextField;
import com.raltanix.graphics.AutoTextFieldListener;
import com.raltanix.graphics.ClickableBar;
import com.raltanix.graphics.CustomTouchSplitPane;
import com.raltanix.graphics.DemoAccountLock;
import com.raltanix.graphics.DemoLockException;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.LoadingAnimation;
import com.raltanix.graphics.MenuItem;
import com.raltanix.graphics.MenuList;
import com.raltanix.id.IDSystem;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.mentalrep.Task;
import com.raltanix.modeScreens.FileExplorer;
import com.raltanix.modeScreens.FormationEditor;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.modeScreens.PlaySimulator2;
import com.raltanix.modeScreens.RepSetEditor;
import com.raltanix.modeScreens.ScoutingReportEditor;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.play.Audible;
import com.raltanix.play.Play;
import com.raltanix.play.PlayGenerationType;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Motion;
import com.raltanix.preSnap.Motion_DynamicPath;
import com.raltanix.preSnap.Motion_StaticPath;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.ShiftSequence;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.BiConsumer2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.toolBox.ToolBox;
import com.raltanix.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class Explorer extends CustomTouchSplitPane
{
	/**
	 * Fully transparent handle drawable that setVisible swaps in so a hidden pane shows no
	 * divider; it is static, so all explorers share it.
	 */
	private static Drawable HIDDEN_BAR = Helper.getBackGround(Helper.getTransparentColor(Color.BLACK, 0f));
	private static Drawable VISABLE_BAR = Helper.getBackGround(Pixmap.Format.RGBA8888, Settings.DEFAULT_BAR_COLOR);
	private Table base, bkg;
	private Table header, divider, menuBase, searchTable, addRemove, refreshTable, fsTable;
	private ScrollPane scrollPane;
	private ClickableBar bar;
	private Table menu;
	private Color tintColor;
	private Table windowTint;
	private ExplorerWindow currentWindow;
	private boolean tint, lockRefreshNeeded;
	private ArrayList2<ExplorerButton> buttonList;
	/**
	 * Lookup that getStructureHolder reads, keyed by side string plus category name (or "Rep Sets"
	 * alone).
	 */
	private HashMap2<String, ExplorerButton> structureMap;
	/**
	 * Open/closed state of each button, captured by populateButtonList and reapplied by the search
	 * listener when the search is cleared.
	 */
	private HashMap2<ExplorerButton, Boolean> stateMap;
	final private ArrayList2<ExplorerButton> tempList_Explorer = new ArrayList2<ExplorerButton>();
	private ExplorerButton selected;
	private IOObjectMap object;
	private Object[] intialArgs;
	private ImageButton minus, plus, refresh;
	private AutoTextField search;
	private FileSystemMiniWindow fsWidow;
	/**
	 * Split fractions of the viewport width: maxSplit is the fully open width, and minSplit leaves
	 * just the 44-pixel bar visible.
	 */
	private float maxSplit, minSplit;

	public Explorer(Actor actor, Object... intialArgs)
	{
		super(false, actor, new Table(), false, new SplitPane.SplitPaneStyle(VISABLE_BAR));

		// Called before fsWidow exists, which is why the setVisible override checks fsWidow for
		// null.
		this.setVisible(!MentalRep.isMobile());

		base = new Table();// holds the fsTable and the slide bar
		bkg = new Table();// background that holds the menuBase
		bar = new ClickableBar();// this is the bar that is used to slide the pane open and close
		header = new Table();// header of explorer
		fsTable = new Table();// holds the currentWindow
		windowTint = new Table();// is used to tint the window darker
		divider = new Table();
		menuBase = new Table();
		addRemove = new Table();// contains the plus, minus and refresh buttons
		refreshTable = new Table();// contains the refresh button
		tintColor = new Color(Color.BLACK);

		// The overlay only darkens the second side, so it must let touches pass through to what
		// lies beneath it.
		windowTint.setTouchable(Touchable.disabled);
		// The placeholder Table given to super is replaced here by the tint overlay.
		super.setSecondWidget(windowTint);

		buttonList = new ArrayList2<ExplorerButton>();
		structureMap = new HashMap2<String, ExplorerButton>();
		stateMap = new HashMap2<ExplorerButton, Boolean>();

		this.intialArgs = intialArgs;

		minus = GraphicsUtils.createImageButton("minus");
		plus = GraphicsUtils.createImageButton("add");
		refresh = GraphicsUtils.createImageButton("refresh");
		minus.setColor(Color.BLACK);
		plus.setColor(Color.BLACK);

		divider.setBackground(Helper.getBackGround(Color.BLACK));

		search = new AutoTextField("Search", Personnel.class, Play.class, Formation.class, Motion_DynamicPath.class, Motion_StaticPath.class, Audible.class, IDSystem.class, ShiftSequence.class);

		search.setPersonnelFilter(false);

		// Each searchable type is limited to one match, which is what lets the update listener
		// take just the first map.
		search.setTypeMax(Personnel.class, 1);
		search.setTypeMax(Play.class, 1);
		search.setTypeMax(Formation.class, 1);
		search.setTypeMax(Motion_DynamicPath.class, 1);
		search.setTypeMax(Motion_StaticPath.class, 1);
		search.setTypeMax(Audible.class, 1);
		search.setTypeMax(IDSystem.class, 1);
		search.setTypeMax(ShiftSequence.class, 1);

		searchTable = search.getWithSeachIcon("Search for an item in your play book.");

		header.add(searchTable).padLeft(plus.getWidth() * 0.6F).fill().expand();

		// add refresh, plus and minus buttons
		if (!Global.ion.getIdentity().isPlayer())
		{
			addRemove.add(plus).padLeft(plus.getWidth() * 0.6F);
			addRemove.add(minus).padLeft(plus.getWidth() * 0.6F);
		} else
		{
			// empty padded cell in place of the plus and minus buttons
			header.add().padLeft(plus.getWidth() * 0.6F);
		}

		refreshTable.add(refresh).height(plus.getHeight()).width(plus.getWidth()).padLeft(plus.getWidth() * 0.6F).padRight(plus.getWidth() * 0.5F);

		addRemove.add(refreshTable).height(plus.getHeight()).width(plus.getWidth()).padLeft(plus.getWidth() * 0.6F);
		header.add(addRemove).expand().fill();

		header.pack();

		base.setBackground(Helper.getBackGround(Settings.DEFAULT_BACKGROUND_COLOR));
		bar.setBackground(Helper.getBackGround(Settings.DEFAULT_BAR_COLOR));

		maxSplit = 0.2F;

		// With a 1920-pixel viewport this is 44 / 1920 ≈ 0.0229, the exact width of the bar added
		// at the end of the constructor.
		minSplit = 44.0F / Graphics.getViewportWidth();

		// Starts wide enough for the packed header plus the bar; setExplorerClosedImedate at the
		// end of the constructor then overrides this to minSplit.
		super.setSplitAmount((header.getWidth() + 44.0F) / Graphics.getViewportWidth());

		super.setMinSplitAmount(minSplit);
		super.setMaxSplitAmount(maxSplit);

		header.getWidth();

		scrollPane = new ScrollPane(menu, CoachBucket.baseSkin);

		bar.addSplitPane(this);

		scrollPane.setScrollbarsOnTop(false);
		scrollPane.setForceScroll(false, false);
		scrollPane.setSmoothScrolling(true);
		scrollPane.setVariableSizeKnobs(true);
		scrollPane.setFadeScrollBars(false);

		bkg.setBackground(Helper.getDrawble(Settings.DEFAULT_BACKGROUND_COLOR));

		bkg.add(menuBase).expand().fill();

		menuBase.addListener(new ClickListener()
		{
			@Override public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
			{
				// Giving the scroll pane scroll focus on hover lets the mouse wheel scroll it
				// without a click first.
				if (!Utils.equals(menuBase.getStage().getScrollFocus(), scrollPane))
				{
					menuBase.getStage().setScrollFocus(scrollPane);
				}
			}
		});

		if (!MentalRep.isMobile())
		{
			super.setFirstWidget(base);
		}

		bar.setTouchable(Touchable.enabled);

		bar.addOpenButton(1, new Processor()
		{
			@Override public void process()
			{
				toggleButtonBar();
			}
		});

		bar.addListener(new ClickListener()
		{
			long nextClick = 0;

			@Override public void clicked(InputEvent event, float x, float y)
			{
				// a click on the open button has toggled the bar already
				if (bar.isOverChild())
					return;
				toggleButtonBar();
				nextClick = Global.clock.futureTimeMilli(Settings.Double_Click_Delta);
			}
		});

		bar.addListener(new DragListener()
		{
			@Override public void touchDragged(InputEvent event, float touchX, float touchY, int pointer)
			{
				float x = bar.getX();
				// Moves the bar to the mouse and then derives the split from the bar's right edge.
				// For example, with the bar at x=300, width 44 and viewport 1920, the split is 344
				// / 1920 ≈ 0.179.
				bar.setPosition(MentalRep.getMouseX(), bar.getY());
				float splitAmount = (bar.getX() + bar.getWidth()) / CoachBucket.getStage().getCamera().viewportWidth;
				setSplitAmount(splitAmount);
				bar.right();

				if (Explorer.this.minSplit < splitAmount || splitAmount < maxSplit)
				{
					bar.setX(x);
				}
				// close the explorer when it is dragged almost fully to the left
				if (splitAmount < 0.04f)
				{
					setExplorerClosed(true);
				} else
				{
					bar.setClosed(false);
					if (!Utils.equals(fsTable, currentWindow.getParent()))
					{
						fsTable.add(currentWindow).align(Align.topLeft).expand().fill();
					}
				}
			}
		});

		search.addUpdateListener(new AutoTextFieldListener()
		{
			@Override public void updateListener()
			{
				ArrayList2<IOObjectMap> mapList = search.getMapList();
				if (!mapList.isEmpty())
				{
					// With one result per type allowed, the first map is taken as the match;
					// nothing is selected when findButton finds no button for it.
					IOObjectMap map = mapList.get(0);

					ArrayList2<ExplorerButton> found = ExplorerUtils.findButton(true, map, buttonList);
					if (found.isEmpty())
					{
						return;
					}
					ExplorerButton button = found.get(0);

					ExplorerUtils.openParents(button);

					setAllChecked(false);
					button.setChecked(true);
					setButtonDisabled(minus, false);

				} else
				{
					// An empty result restores the open states captured by the last
					// populateButtonList and clears the selected object, which also disables
					// minus.
					setOpenState(stateMap);

					setObject(null);
				}
			}
		});

		plus.addListener(new ClickListener()
		{
			@Override public void clicked(InputEvent event, float x, float y)
			{
				MenuList<?> menu = new MenuList(MenuCreators.createNewItemMenu());
				menu.show(plus);
			}
		});

		minus.addListener(new ClickListener()
		{
			@Override public void clicked(InputEvent event, float x, float y)
			{
				deleteItem(getObject());
			}
		});

		refresh.addListener(new ClickListener()
		{
			@Override public void clicked(InputEvent event, float x, float y)
			{
				// Parts are updated first so refreshWhole rebuilds from fresh data, with both
				// steps run behind the loading screen.
				MentalRep.getLoadingScreen().wrapWithLoading(new Processor()
				{
					@Override public void process()
					{
						Global.ion.updateParts();
						Explorer.this.refreshWhole();
					}
				});

			}
		});

		// Minus starts disabled because nothing is selected yet; setObject toggles it later.
		setButtonDisabled(minus, true);

		Global.ion.getMemoryManager().addUpdateListener(new Consumer2<IOObjectMap>()
		{
			@Override public void accept(IOObjectMap element)
			{
				// update the locks on the explorer buttons based on what is stored in memory
				ExplorerUtils.updateButtonLockStatus(element, buttonList);
			}
		});

		fsWidow = new FileSystemMiniWindow()
		{
			@Override public void rightClickAction(MiniWindowRow row)
			{
				// File rows get the full menu, with players limited to Open, Info and Refresh. Any
				// other node gets Delete, Refresh and Show in Explorer, or only Refresh for
				// players.
				if (row.getNode() instanceof File)
				{
					MenuItem repSetInfoItem = Explorer.this.createOpenItem(row);
					MenuItem dupilcateItem = Explorer.this.createDuplicateItem(row);
					MenuItem refreshItem = Explorer.this.createRefreshItem();
					MenuItem organizeItem = Explorer.this.createOrginizeItem(row.getNode());
					MenuItem createInfoItem = Explorer.this.createInfoItem(row.getNode());
					MenuItem deleteItem = Explorer.this.createDeletItem(row.getNode());

					MenuList<?> menu;

					boolean isPlayer = Global.ion.getIdentity().isPlayer();

					if (isPlayer)
					{
						menu = new MenuList<>(repSetInfoItem, createInfoItem, refreshItem);
					} else
					{
						menu = new MenuList<>(repSetInfoItem, dupilcateItem, deleteItem, createInfoItem, refreshItem, organizeItem);
					}
					menu.show(row);
				} else
				{
					MenuItem refreshItem = Explorer.this.createRefreshItem();
					MenuItem deleteItem = Explorer.this.createDeletItem(row.getNode());
					MenuItem organizeItem = Explorer.this.createOrginizeItem(row.getNode());

					MenuList<?> menu;

					boolean isPlayer = Global.ion.getIdentity().isPlayer();

					if (isPlayer)
					{
						menu = new MenuList<>(refreshItem);
					} else
					{
						menu = new MenuList<>(deleteItem, refreshItem, organizeItem);
					}

					menu.show(row);
				}
			}

			@Override public void fileDoubleClickAction(MiniWindowRow row)
			{
				// Loads the item by the file's item id, opens it and closes the panel, without the
				// loading wrapper that the Open menu item uses.
				IOObject ioObject = Global.ion.load(((File) row.getNode()).getItemID());
				DropDownMenuItems.openItem(ioObject);
				Explorer.this.setExplorerClosed(true);
			}
		};

		// Row width matches maxSplit (20% of the viewport), so rows fit the fully open panel.
		fsWidow.setDefiniteRowWidth(Graphics.getViewportWidth() * .20f);
		setWindow(fsWidow);

		base.add(fsTable).align(Align.topLeft).expand().fill();
		// The bar's fixed 44-pixel width is the same constant used to compute minSplit.
		base.add(bar).width(44.0F).fillY().expandY().growY().right();

		// The panel starts closed with no animation.
		setExplorerClosedImedate(true);
	}

	public void resetWindow()
	{
		setWindow(fsWidow);
	}

	/**
	 * Replaces whatever fsTable held with the given window; the open paths re-add currentWindow,
	 * so this choice persists across open and close.
	 */
	public void setWindow(ExplorerWindow winodw)
	{
		this.currentWindow = winodw;
		fsTable.reset();
		fsTable.add(currentWindow).align(Align.topLeft).expand().fill();
	}

	public MenuItem createInfoItem(final Node node)
	{
		// Casts to File, which holds where it is called in this class, since only the File branch
		// of rightClickAction builds this item.
		return FileExplorer.createItemInfo(((File) node).getItemID());
	}

	public MenuItem createDeletItem(final Node node)
	{
		return new MenuItem("Delete")
		{

			@Override public void action()
			{
				// Deletion runs behind a loading animation; a FileSystemDeleteException is only
				// logged, with no message shown to the user.
				new LoadingAnimation().wrapWithLoading(new Processor()
				{
					@Override public void process()
					{
						try
						{
							node.delete();
						} catch (FileSystemDeleteException e)
						{
							MentalRep.log(e);
						}
					}
				});
			}
		};
	}

	public MenuItem createOpenItem(final FileSystemMiniWindow.MiniWindowRow row)
	{
		return new MenuItem("Open")
		{
			@Override public void action()
			{
				Explorer.this.fsWidow.getLoadWrapper().Wrap("Loading", new Processor()
				{
					@Override public void process()
					{
						// The row is checked inside the wrapped processor; when it is null,
						// nothing loads and the panel stays open.
						if (Utils.nonNull(row))
						{
							IOObject ioObject = Global.ion.load(((File) row.getNode()).getItemID());

							DropDownMenuItems.openItem(ioObject);
							Explorer.this.setExplorerClosed(true);
						}
					}
				});

			}
		};
	}

	public MenuItem createRemoveItem(final FileSystemMiniWindow.MiniWindowRow itemToRemove)
	{
		return new MenuItem("Remove")
		{
			@Override public void action()
			{
				Explorer.this.fsWidow.getLoadWrapper().Wrap("Loading", new Processor()
				{
					@Override public void process()
					{
						if (Utils.nonNull(itemToRemove))
						{
							itemToRemove.delete();
							// After removing the row, a fresh play editor is created with null.
							PlayEditor2.createPlayEditor(null);
						}
					}
				});

			}
		};
	}

	public MenuItem createFlipItem(final FileSystemMiniWindow.MiniWindowRow itemToFlip)
	{
		return new MenuItem("Flip")
		{
			@Override public void action()
			{
				Explorer.this.fsWidow.getLoadWrapper().Wrap("Updating", new Processor()
				{
					@Override public void process()
					{
						if (Utils.nonNull(itemToFlip))
						{
							File file = (File) itemToFlip.getNode();
							Global.ion.getPart(file.getItemID());

							// Duplicates and flips the loaded item, then postFlip files the copy
							// next to the original.
							IOObject flipedPart = DropDownMenuItems.duplicateAndFlipProceedure(Global.ion.load(file.getItemID()));

							postFlip(file, flipedPart);
						}
					}
				});

			}
		};
	}

	private void postFlip(File file, IOObject flipedPart)
	{
		try
		{
			// The flipped part's map is fetched by its UID and wrapped in a new File under the
			// original file's parent, so the copy lands in the same folder. The mini window is
			// then refreshed to show it.
			IOObjectMap map = Global.ion.getPart(flipedPart.getUID());

			File fileFlip = File.createFile(file.getParent(), map);

			FileOperator.addNode(fileFlip);

			fsWidow.refresh();
		} catch (FileSystemUpdateException e)
		{
			// Update failures are turned into a user-facing notification shown on Global.ui, not
			// rethrown.
			FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui);
		}
	}

	public MenuItem createDuplicateItem(final FileSystemMiniWindow.MiniWindowRow itemToDup)

	{
		return new MenuItem("Duplicate")
		{
			@Override public void action()
			{
				try
				{
					// When this throws DemoLockException, the loading wrapper never runs, so
					// nothing is duplicated and only the demo-lock message is passed on.
					DemoAccountLock.doShowDialog();

					Explorer.this.fsWidow.getLoadWrapper().Wrap("Loading", new Processor()
					{
						@Override public void process()
						{
							if (Utils.nonNull(itemToDup))
							{
								File file = (File) itemToDup.getNode();
								IOObject ioObject = Global.ion.load(file.getItemID());
								DropDownMenuItems.duplicateProceedure(ioObject);
							}
						};
					});
				} catch (DemoLockException e1)
				{
					O.r("Demo Account Locked");
				}
			}
		};
	}

	public MenuItem createRefreshItem()
	{
		return new MenuItem("Refresh")
		{
			@Override public void action()
			{
				Explorer.this.fsWidow.getLoadWrapper().Wrap("Loading", new Processor()
				{
					@Override public void process()
					{
						Explorer.this.fsWidow.refresh();
					}
				});
			}
		};
	}

	public MenuItem createOrginizeItem(final Node node)
	{
		return new MenuItem("Show in Explorer")
		{
			@Override public void action()
			{
				Explorer.this.fsWidow.getLoadWrapper().Wrap("Loading", new Processor()
				{
					@Override public void process()
					{
						FileExplorer fileExplorer = FileExplorer.open();
						if (Utils.nonNull(fileExplorer))
						{
							// Opens the full file explorer at the mini window's current directory
							// with the chosen node.
							fileExplorer.openTo(Explorer.this.fsWidow.getFileNavigator().getCurrentDirectory(), node);
						}
						// The side panel closes whether or not FileExplorer.open returned an
						// explorer.
						Explorer.this.setExplorerClosed(true);
					}
				});

			}
		};
	}

	public void intailizeFileSystem()
	{
		// The load wrapper is hidden while navigating to the home directory and shown again
		// afterwards.
		fsWidow.getLoadWrapper().setVisable(false);

		fsWidow.openTo(FileOperator.getHome());

		Global.getFileSystem().addUpdateListener(new Consumer2<Node>()
		{
			@Override public void accept(Node node)
			{
				// Only a change to the directory currently on screen triggers a refresh; changes
				// elsewhere appear when that directory is next opened.
				if (Utils.equals(fsWidow.getFileNavigator().getCurrentDirectory(), node))
				{
					fsWidow.refresh();
				}
			}
		});

		fsWidow.getLoadWrapper().setVisable(true);
	}

	/**
	 * Builds the key from the side's string form followed directly by the category name, with no
	 * separator. For example, a side whose string is "Offense" with Play.class gives
	 * "OffensePlays"; RepSet ignores the side, and unlisted classes return null.
	 */
	public ExplorerButton getStructureHolder(Class<?> clazz, DirID side)
	{
		String key = "";
		if (clazz.equals(Personnel.class))
		{
			key = side.toString() + "Personnel Groups";
		} else if (clazz.equals(Play.class))
		{
			key = side.toString() + "Plays";
		} else if (clazz.equals(Formation.class))
		{
			key = side.toString() + "Formations";
		} else if (clazz.equals(Motion.class))
		{
			key = side.toString() + "Motions";
		} else if (clazz.equals(Progression.class))
		{
			key = side.toString() + "Pass Progressions";
		} else if (clazz.equals(Audible.class))
		{
			key = side.toString() + "Audibles";
		} else if (clazz.equals(IDSystem.class))
		{
			key = side.toString() + "ID Systems";
		} else if (clazz.equals(ShiftSequence.class))
		{
			key = side.toString() + "Shift Sequences";
		} else if (clazz.equals(RepSet.class))
		{
			key = "Rep Sets";
		} else
		{
			return null;
		}

		return structureMap.get(key);
	}

	public void deleteItem(IOObjectMap map)
	{
		// The callback runs after the delete and reads getSelected(), so a selected button with an
		// explorer parent and an IOObjectMap item must exist at that point.
		DropDownMenuItems.delete(map, new Processor()
		{
			@Override public void process()
			{
				ExplorerButton parent = getSelected().getExplorerParent();

				DirID dir = ((IOObjectMap) getSelected().getItem()).getSideActual();
				Class<?> clazz = ((IOObjectMap) getSelected().getItem()).getObjectTypeActual();

				// The parent's submenu is rebuilt first, then the holder for the deleted item's
				// type and side, and finally the active screen so it stops showing the deleted
				// item.
				parent.refreshSubMenu();
				refresh(parent);
				refreshHolder(clazz, dir);

				reloadScreen();
			}
		}, null);
	}

	
	private void reloadScreen()
	{
		// Rebuilds the screen for the current mode. Modes without a case here are left untouched.
		ModeType curMode = CoachBucket.getMode().getType();
		
		ToolBox.ToolBoxType curToolBox;
		
		switch (curMode)
		{
			case PLAY_SIMULATOR :
				openSimulator();
				break;
			case GAME_PLAN_EDITOR :
				new ScoutingReportEditor(null);
				break;
			case PLAY_EDITOR :
					
					// The tool box is read before createPlayEditor replaces the current mode,
					// since it would be lost after.
					curToolBox = ((PlayEditor2) CoachBucket.getMode()).getCurrentToolBox();
					PlayEditor2.createPlayEditor(null);
					
					if(Utils.nonNull(curToolBox))
					{
						switch (curToolBox) {
						// Home, assignment and ID-system tool boxes go through setupToolBox, which
						// asks for offensive and defensive formations. Any other tool box gets a
						// fresh play editor.
						case HOME:
						case ASSIGNMENT:
						case ID_SYSTEM:
									DropDownMenuItems.setupToolBox(DirID.Offense, 1, "Please specify an offensive and defensive formation to work from");
							break;
						default:
							PlayEditor2.createPlayEditor(null);
							break;
						}
					}
				break;
			case REPSET :
				RepSetEditor.createEditor(null);
				break;
			case PLAYBOOK :
				openSimulator();
				break;
			case LIVE :
				openSimulator();
				break;
			case FORMATION_EDITOR :
				FormationEditor.createEditor();
				break;
		}
	}
	
	private void openSimulator()
	{
		// Casts the current mode to PlaySimulator2, so the simulator, playbook and live modes that
		// call this must be running a PlaySimulator2.
		PlaySimulator2 current = (PlaySimulator2) CoachBucket.getMode();
		// The generation mode is set before the new simulator is built, which reuses the old
		// simulator's style.
		Global.manager.setPlayGenerationMode(PlayGenerationType.FluidImprovement);
		PlaySimulator2.SimulatorStyle style = current.getSimStyle();
		PlaySimulator2 sim = new PlaySimulator2(style, null, null);
	}

	/**
	 * Besides graying and setDisabled, touchability is switched because setDisabled alone does not
	 * stop listeners added with addListener from firing.
	 */
	private void setButtonDisabled(Button btn, boolean disabled)
	{
		Helper.grayOutActor(btn, disabled);
		btn.setDisabled(disabled);
		if (disabled)
		{
			btn.setTouchable(Touchable.disabled);
		} else
		{
			btn.setTouchable(Touchable.enabled);
		}
	}

	/**
	 * Captures each button's open flag at the moment of the call, so later expanding or collapsing
	 * does not change the returned map.
	 */
	private Map<ExplorerButton, Boolean> getOpenState(ArrayList2<ExplorerButton> list)
	{
		final Map<ExplorerButton, Boolean> out = new HashMap<ExplorerButton, Boolean>();
		list.forEach(new Consumer2<ExplorerButton>()
		{
			@Override public void accept(ExplorerButton element)
			{
				out.put(element, element.isOpenSubMenu());
			}
		});
		return out;
	}

	private void setOpenState(HashMap2<ExplorerButton, Boolean> map)
	{
		map.forEach(new BiConsumer2<ExplorerButton, Boolean>()
		{
			@Override public void accept(ExplorerButton k, Boolean v)
			{
				k.setOpenSubMenu(v);
			}
		});
	}

	public void refresh(Object o)
	{

	}

	public void refreshHolder(Class<?> clazz, DirID side)
	{

	}

	public void refreshWhole()
	{

	}

	public void singleRefresh(Object o)
	{

	}

	// setter and getters
	@Override public void setVisible(boolean bool)
	{

		// Swaps the divider handle on the style this pane uses. fsWidow is null-checked because
		// the constructor calls this before the mini window is created.
		if (bool)
		{
			super.getStyle().handle = VISABLE_BAR;
		} else
		{
			super.getStyle().handle = HIDDEN_BAR;
		}
		if (Utils.nonNull(fsWidow))
		{
			fsWidow.getLoadWrapper().setVisable(bool);
		}

		super.setVisible(bool);
	}

	public void toggleButtonBar()
	{
		// bar.isClosed() already holds the target of the last open or close, so quick repeat
		// clicks alternate correctly even mid-animation.
		setExplorerClosed(!bar.isClosed());
	}

	/**
	 * Jumps straight to the final split with no animation. Closing empties fsTable so only the bar
	 * remains; opening re-adds currentWindow.
	 */
	public void setExplorerClosedImedate(boolean close)
	{
		if (!close)
		{
			fsTable.reset();
			fsWidow.getLoadWrapper().setVisable(true);
			setSplitAmount(maxSplit);
			fsTable.add(currentWindow).align(Align.topLeft).expand().fill();
		} else
		{

			fsWidow.getLoadWrapper().setVisable(false);

			fsTable.reset();
			setSplitAmount(minSplit);
		}
		// Re-enables the bar in case an animated open or close had disabled it.
		bar.setDisabled(false);
		bar.setClosed(close);

	}

	public void setExplorerClosed(boolean close)
	{
		if (!close)
		{
			fsTable.reset();
			fsWidow.getLoadWrapper().setVisable(true);

			// The bar and mini window are disabled for the whole animation so another toggle
			// cannot start mid-slide.
			addAction(Actions.sequence(Actions.run(new Runnable()
			{
				@Override public void run()
				{
					fsWidow.setDisabled(true);
					bar.setDisabled(true);
				}
			}), new Action()
			{
				float totalTime = 0f;

				@Override public boolean act(float delta)
				{
					totalTime += delta;

					// The split grows linearly from 0, not from its current value, to maxSplit
					// over 0.5 s. For example, at 0.25 s the split is 0.2 × 0.5 = 0.1, and the
					// action ends once the split reaches maxSplit.
					float doubAlph = MathUtils.clamp(totalTime / 0.500f, 0f, 1f);
					setSplitAmount(maxSplit * doubAlph);
					return maxSplit <= getSplitAmount();
				}
			}, Actions.run(new Runnable()
			{
				@Override public void run()
				{
					Task task = new Task()
					{
						@Override public void action()
						{
							currentWindow.updateContent();
						}
					};
				}
			}), Actions.run(new Runnable()
			{
				@Override public void run()
				{
					fsWidow.setDisabled(false);
					bar.setDisabled(false);

				}
			})));

			// The window is added at once, so it fills in while the split grows.
			fsTable.add(currentWindow).align(Align.topLeft).expand().fill();
		} else
		{
			fsWidow.getLoadWrapper().setVisable(false);
			fsTable.reset();

			addAction(Actions.sequence(Actions.run(new Runnable()
			{
				@Override public void run()
				{
					fsWidow.setDisabled(true);
					bar.setDisabled(true);
				}
			}), new Action()
			{
				float totalTime = 0f;
				// Captured when the action is built, that is when the close starts. From a 0.2
				// split with minSplit 0.0229 this is 0.1771, and after 0.5 s of the 1-second close
				// the split is 0.0229 + 0.1771 × 0.5 ≈ 0.1115.
				final float holdSplitDif = getSplitAmount() - minSplit;

				@Override public boolean act(float delta)
				{
					totalTime += delta;

					float doubAlph = MathUtils.clamp(totalTime / 1f, 0f, 1f);

					setSplitAmount(minSplit + (holdSplitDif * (1f - doubAlph)));
					return minSplit >= getSplitAmount();
				}
			}, Actions.run(new Runnable()
			{
				@Override public void run()
				{
					fsWidow.setDisabled(false);
					bar.setDisabled(false);
				}
			})));
		}
		// The closed flag is set immediately, before the animation finishes.
		bar.setClosed(close);

	}

	public float getMenuY(int indexToCheck)
	{
		// The int is passed to Actor.getY(int), which reads it as an Align value, not as a list
		// index.
		return fsTable.getY(indexToCheck);
	}

	public void refreshLocks()
	{
		// Lock refresh only runs when the flag was raised, and the flag is cleared afterwards so
		// each request refreshes only once.
		if (isLockRefreshNeeded())
		{
			for (ExplorerButton btn : buttonList)
			{
				btn.refreshLock();
			}
			setLockRefreshNeeded(false);
		}
	}

	private void setAllChecked(final boolean wasClicked)
	{
		buttonList.forEach(new Consumer2<ExplorerButton>()
		{
			@Override public void accept(ExplorerButton element)
			{
				element.setChecked(wasClicked);
			}
		});
	}

	private void populateButtonList()
	{
		// Flattens each top-level menu button and its submenu buttons into buttonList, then
		// snapshots their open states for the search to restore.
		buttonList.clear();
		for (Actor c : menu.getChildren())
		{
			if (c instanceof ExplorerButton)
			{
				ExplorerButton button = (ExplorerButton) c;
				buttonList.add(button);
				buttonList.addAll(button.getSubMenuButtons(false, new ArrayList2<ExplorerButton>()));
			}
		}
		stateMap.clear();
		stateMap.putAll(getOpenState(buttonList));
	}

	public void reset()
	{
		// Without a menu there is nothing to strip, and buttonList is left as it was.
		if (Utils.isNull(menu))
		{
			return;
		}
		final ArrayList2<ExplorerButton> toRemove = new ArrayList2<ExplorerButton>();

		for (Actor c : menu.getChildren())
		{
			if (c instanceof ExplorerButton)
			{
				ExplorerButton button = (ExplorerButton) c;
				button.removeSubItemIf(true, new Predicate2<ExplorerButton>()
				{
					@Override public boolean test(ExplorerButton child)
					{
						if (child.getItem() instanceof IOObjectMap)
						{
							toRemove.add(child);
							return true;
						} else
							return false;
					}
				});
			}
		}
		// Matching sub-buttons are collected first and detached after the loop, so menu's children
		// are not changed while they are being iterated.
		for (ExplorerButton eB : toRemove)
		{
			eB.remove();
		}
		populateButtonList();
	}

	public boolean isTinted()
	{
		return tint;
	}

	public void setTinted(boolean tint)
	{
		this.tint = tint;

		if (this.tint)
		{
			// A 30% black overlay darkens the second side, and the field ignores touches until the
			// tint is cleared with alpha 0.
			tintColor.a = 0.30f;
			windowTint.setBackground(Helper.getBackGround(Pixmap.Format.Alpha, tintColor));
			Global.graphics.setFieldTouchable(false);
		} else
		{
			tintColor.a = 0.0f;
			windowTint.setBackground(Helper.getBackGround(Pixmap.Format.Alpha, tintColor));
			Global.graphics.setFieldTouchable(true);
		}
	}

	public ExplorerButton getSelected()
	{
		return selected;
	}

	public void setSelected(ExplorerButton selected)
	{
		this.selected = selected;
	}

	public IOObjectMap getObject()
	{
		// Returns the stored map, or null when none is set.
		if (Utils.isNull(object))
		{
			return null;
		} else
		{
			return object;
		}
	}

	public void setObject(IOObjectMap object)
	{
		this.object = object;

		// Minus is usable only while an object is set, and passing null disables it again.
		if (object == null)
		{
			setButtonDisabled(minus, true);
		} else
		{
			setButtonDisabled(minus, false);

		}
	}

	public boolean isLockRefreshNeeded()
	{
		return lockRefreshNeeded;
	}

	public void setLockRefreshNeeded(boolean lockRefreshNeeded)
	{
		this.lockRefreshNeeded = lockRefreshNeeded;
	}

	// getters
	public ClickableBar getBar()
	{
		return bar;
	}

	public Table getMenuBase()
	{
		return menuBase;
	}

	public Table getSearchTable()
	{
		return searchTable;
	}

	public Table getPlusMinusTable()
	{
		return addRemove;
	}

	public Table getRefreshTable()
	{
		return refreshTable;
	}

	public FileSystemMiniWindow getFileSystemWidow()
	{
		return fsWidow;
	}

}
