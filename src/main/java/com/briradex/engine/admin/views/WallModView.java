/*
 * Draws and drives an admin moderation screen for wall content. The screen has a row of flag-type
 * toggles, a thread/post/response view toggle, paging and select-all buttons, a grid of flagged
 * threads backed by 48 pre-built tile buttons, a scroller for post and response slides, and a
 * right-click context menu. init must run first, because it builds the scroller, the pane, the
 * menu and every button the other methods touch. Each frame, render moves every grid button onto
 * its tile, and updateInput then hit-tests those same buttons, changes focusFlagType,
 * focusReportType and currentPage, and asks engine.actionResolver for the matching page of flagged
 * items. drawThreadStats, drawPostStats, drawResponseStats and updateInputWallFocus show and act
 * on whichever object the AdminController holds in focus.
 */
package com.briradex.engine.admin.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.drarora.ui.fragments.ReportFragment;
import com.briradex.engine.EngineController;
import com.briradex.engine.admin.AdminController;
import com.briradex.engine.admin.WallPostAdmin;
import com.briradex.engine.admin.WallResponseAdmin;
import com.briradex.engine.admin.WallThreadAdmin;
import com.briradex.engine.assets.AssetCacher;
import com.briradex.engine.input.InputField;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.Scroller;
import com.briradex.engine.ui.element.ScrollerListener;

import java.util.ArrayList;
import java.util.List;

public class WallModView implements ScrollerListener {
	/**
	 * Shared engine handle that supplies screen size (width, height, mindim), the asset provider,
	 * managers and actionResolver for every layout and request in this view.
	 */
	EngineController engine;
	/**
	 * Admin state holder read for the focused thread, post, response and user, and told which
	 * object to focus when the moderator picks one.
	 */
	AdminController admin;

	/**
	 * Holds the post and response slides; it is created and reset only in init and clearScroller,
	 * so the schedule methods must not be called before init.
	 */
	public Scroller scroller;

	/**
	 * Screen rectangle of the right-click menu; openRightClickMenu repositions it, and updateInput
	 * closes the menu when a left click lands outside it.
	 */
	Rectangle menuBounds;
	boolean menuVisible;
	boolean menuBanVisible;
	boolean menuBanCheckVisible;
	/**
	 * The four menu buttons share one size and are stacked by openRightClickMenu; their
	 * placeholder 1x1 bounds from initMenu are replaced each time the menu opens.
	 */
	Button menuFocus;
	Button menuDeletePic;
	Button menuDeleteReport;
	Button menudeleteAllReports;
	/**
	 * The hide, delete-reports and owner buttons are shared by all three stats drawers, which
	 * reposition them every frame for the object in focus, so their hit areas follow the last
	 * drawn stats panel.
	 */
	Button hideButton;
	Button deleteReportsButton;
	Button ownerButton;

	Pane pane;

	/**
	 * Side length of one square thread tile, 9% of the screen's smaller dimension; it also sets
	 * tile spacing and the size of the selection marker.
	 */
	float gridAvatarWidth;
	/**
	 * When set, render calls clearInputFields at the start of the next frame.
	 */
	boolean fieldClearScheduled;

	List<InputField> inputFields;

	/**
	 * Select-all toggle state flipped by the selectAll button and pushed onto every thread in the
	 * grid.
	 */
	boolean allSelected;
	/**
	 * Zero-based page index sent with every flag lookup; the screen shows it plus one, so page 0
	 * reads as "page: 1".
	 */
	int currentPage;
	/**
	 * Rows times columns fixes the grid at 6 x 8 = 48 tiles, and init builds exactly that many
	 * tile buttons.
	 */
	int threadRows = 6;
	int threadColumns = 8;

	//lists for the grids
	List<WallThreadAdmin> gridThreads;
	/**
	 * Derived list rebuilt by updateSelectedList from the isSelected flags in gridThreads, in grid
	 * order; its size is the "selected" count drawn by renderMod.
	 */
	List<WallThreadAdmin> selectedThreads;
	List<WallPostAdmin> gridPosts;
	List<WallPostAdmin> selectedPosts;
	/**
	 * Tile buttons paired with gridThreads by index, so gridThreads must hold no more than 48
	 * entries or render and updateInput would index past this list.
	 */
	List<Button> threadGridButtons;

	Button search;
	Button viewThreads;
	Button viewPosts;
	Button viewResponses;

	Button topFlagsPicture;
	Button topFlagsExplicit;
	Button topFlagsRude;
	Button topFlagsCopyright;
	Button topFlagsSpam;
	Button topFlagsUnderage;
	Button topFlagsAll;

	Button selectAll;
	Button next;
	Button last;

	/**
	 * Flag category of the current listing; GENERAL means none chosen yet, which blocks paging and
	 * leaves the per-tile flag count blank.
	 */
	AdminController.FlagType focusFlagType;
	/**
	 * Which kind of reported content is listed: THREAD draws the tile grid, while POST and
	 * RESPONSE go through the scroller.
	 */
	ReportFragment.ReportTarget focusReportType;


	/**
	 * Only stores the controllers and creates the empty lists; the buttons, scroller and pane are
	 * built later in init.
	 */
	public WallModView(EngineController engine, AdminController admin){
		this.engine = engine;
		this.admin = admin;

		gridThreads = new ArrayList<WallThreadAdmin>();
		selectedThreads = new ArrayList<WallThreadAdmin>();
		gridPosts = new ArrayList<WallPostAdmin>();
		selectedPosts = new ArrayList<WallPostAdmin>();
		threadGridButtons  = new ArrayList<Button>();
	}

	/**
	 * Appends one admin slide per post to the shared pane, tagged with the current flag type;
	 * nothing is cleared here, so repeated calls accumulate until clearScroller runs.
	 */
	public void schedulePostGridUpdate(List<WallPostAdmin> postList){
		for(WallPostAdmin post : postList){
			scroller.addWallPostSlideAdmin(pane, post, focusFlagType);
		}
	}

	/**
	 * Same as schedulePostGridUpdate but for responses, again adding to whatever the pane already
	 * holds.
	 */
	public void scheduleResponseGridUpdate(List<WallResponseAdmin> responseList){
		for(WallResponseAdmin response : responseList){
			scroller.addWallResponseSlideAdmin(pane, response, focusFlagType);
		}
	}

	/**
	 * Stores the caller's list itself rather than a copy, so the viewThreads button's
	 * gridThreads.clear() empties that same list object.
	 */
	public void scheduleThreadGridUpdate(List<WallThreadAdmin> threadList){
		this.gridThreads = threadList;
	}

	/**
	 * Builds the whole view and must run before render or updateInput. Every position and size is
	 * a fraction of the screen size, so calling init again after a resize rebuilds the layout at
	 * the new size.
	 */
	public void init(){
		this.gridAvatarWidth = engine.mindim * 0.09f;

		// The scroller and pane must exist before clearScroller, which sizes the scroller and
		// installs the pane in it.
		scroller = new Scroller(engine);
		scroller.setRenderListener(this);
		pane = new Pane(engine);
		clearScroller();

		// Menu flags and paging start closed and at the first page, so a re-init also discards any
		// open menu state.
		inputFields = new ArrayList<InputField>();
		allSelected = false;
		menuVisible = false;
		menuBanVisible = false;
		menuBanCheckVisible = false;
		currentPage = 0;

		initMenu();

///// BUTTONS //////////////////////////////////

		search = new Button(engine, engine.width * 0.7f, engine.height * 0.41f, engine.width * 0.2f, engine.height * 0.08f, false);
		search.setTexture(engine.game.assetProvider.buttonShaded);
		search.setIconShrinker(0.2f);
		search.setColor(new Color(0.1f, 1f, 0.1f, 1f));
		search.setColorDepressed(new Color(.35f, .35f, .35f, 1.0f));
		search.setWobbleReact(true);
		search.setLabel("search");
		search.setSound(engine.game.assetProvider.buttonSound);
		search.setTextAlignment(1);

		// Height shared by the view, flag and paging buttons, 4% of screen height.
		float smallHeight = engine.height * 0.04f;

		// View toggles sit side by side at 90% height, starting 5% in from the left and 11% of
		// screen width apart, each 10% wide, leaving a 1% gap.
		viewThreads = new Button(engine, engine.width * 0.05f, engine.height * 0.9f, engine.width * 0.1f, smallHeight, false);
		viewThreads.setTexture(engine.game.assetProvider.buttonShaded);
		viewThreads.setIconShrinker(0.2f);
		viewThreads.setColor(Color.WHITE);
		viewThreads.setColorDepressed(new Color(.35f, .35f, .35f, 1.0f));
		viewThreads.setWobbleReact(true);
		viewThreads.setLabel("Threads");
		viewThreads.setSound(engine.game.assetProvider.buttonSound);
		viewThreads.setTextAlignment(1);
		viewThreads.setTogglable(true);
		viewPosts = new Button(engine, engine.width * 0.16f, engine.height * 0.9f, engine.width * 0.1f, smallHeight, false);
		viewPosts.setTexture(engine.game.assetProvider.buttonShaded);
		viewPosts.setIconShrinker(0.2f);
		viewPosts.setColor(Color.WHITE);
		viewPosts.setColorDepressed(new Color(.35f, .35f, .35f, 1.0f));
		viewPosts.setWobbleReact(true);
		viewPosts.setLabel("Posts");
		viewPosts.setSound(engine.game.assetProvider.buttonSound);
		viewPosts.setTextAlignment(1);
		viewPosts.setTogglable(true);
		viewResponses = new Button(engine, engine.width * 0.27f, engine.height * 0.9f, engine.width * 0.1f, smallHeight, false);
		viewResponses.setTexture(engine.game.assetProvider.buttonShaded);
		viewResponses.setIconShrinker(0.2f);
		viewResponses.setColor(Color.WHITE);
		viewResponses.setColorDepressed(new Color(.35f, .35f, .35f, 1.0f));
		viewResponses.setWobbleReact(true);
		viewResponses.setLabel("Responses");
		viewResponses.setSound(engine.game.assetProvider.buttonSound);
		viewResponses.setTextAlignment(1);
		viewResponses.setTogglable(true);

		// Flag buttons are spaced every 6% of screen width and are 90% of that wide; with a 1920
		// px screen the step is 115.2 px, each button is 103.68 px, and the seventh starts at 96 +
		// 6 x 115.2 = 787.2 px.
		float flagButtonOffset = engine.width * 0.06f;

		topFlagsPicture = new Button(engine, engine.width * 0.05f + flagButtonOffset * 0f, engine.height * 0.86f, flagButtonOffset * 0.9f, smallHeight, false);
		topFlagsPicture.setTexture(engine.game.assetProvider.buttonShaded);
		topFlagsPicture.setIconShrinker(0.2f);
		topFlagsPicture.setColor(Color.WHITE);
		topFlagsPicture.setColorDepressed(new Color(.35f, .35f, .35f, 1.0f));
		topFlagsPicture.setWobbleReact(true);
		topFlagsPicture.setLabel("pic");
		topFlagsPicture.setSound(engine.game.assetProvider.buttonSound);
		topFlagsPicture.setTextAlignment(1);
		topFlagsPicture.setTogglable(true);
		topFlagsExplicit = new Button(engine, engine.width * 0.05f + flagButtonOffset * 1f, engine.height * 0.86f, flagButtonOffset * 0.9f, smallHeight, false);
		topFlagsExplicit.setTexture(engine.game.assetProvider.buttonShaded);
		topFlagsExplicit.setIconShrinker(0.2f);
		topFlagsExplicit.setColor(Color.WHITE);
		topFlagsExplicit.setColorDepressed(new Color(.35f, .35f, .35f, 1.0f));
		topFlagsExplicit.setWobbleReact(true);
		topFlagsExplicit.setLabel("expl");
		topFlagsExplicit.setSound(engine.game.assetProvider.buttonSound);
		topFlagsExplicit.setTextAlignment(1);
		topFlagsExplicit.setTogglable(true);
		topFlagsRude = new Button(engine, engine.width * 0.05f + flagButtonOffset * 2f, engine.height * 0.86f, flagButtonOffset * 0.9f, smallHeight, false);
		topFlagsRude.setTexture(engine.game.assetProvider.buttonShaded);
		topFlagsRude.setIconShrinker(0.2f);
		topFlagsRude.setColor(Color.WHITE);
		topFlagsRude.setColorDepressed(new Color(.35f, .35f, .35f, 1.0f));
		topFlagsRude.setWobbleReact(true);
		topFlagsRude.setLabel("rude");
		topFlagsRude.setSound(engine.game.assetProvider.buttonSound);
		topFlagsRude.setTextAlignment(1);
		topFlagsRude.setTogglable(true);
		topFlagsCopyright = new Button(engine, engine.width * 0.05f + flagButtonOffset * 3f, engine.height * 0.86f, flagButtonOffset * 0.9f, smallHeight, false);
		topFlagsCopyright.setTexture(engine.game.assetProvider.buttonShaded);
		topFlagsCopyright.setIconShrinker(0.2f);
		topFlagsCopyright.setColor(Color.WHITE);
		topFlagsCopyright.setColorDepressed(new Color(.35f, .35f, .35f, 1.0f));
		topFlagsCopyright.setWobbleReact(true);
		topFlagsCopyright.setLabel("copy");
		topFlagsCopyright.setSound(engine.game.assetProvider.buttonSound);
		topFlagsCopyright.setTextAlignment(1);
		topFlagsCopyright.setTogglable(true);
		topFlagsSpam = new Button(engine, engine.width * 0.05f + flagButtonOffset * 4f, engine.height * 0.86f, flagButtonOffset * 0.9f, smallHeight, false);
		topFlagsSpam.setTexture(engine.game.assetProvider.buttonShaded);
		topFlagsSpam.setIconShrinker(0.2f);
		topFlagsSpam.setColor(Color.WHITE);
		topFlagsSpam.setColorDepressed(new Color(.35f, .35f, .35f, 1.0f));
		topFlagsSpam.setWobbleReact(true);
		topFlagsSpam.setLabel("spam");
		topFlagsSpam.setSound(engine.game.assetProvider.buttonSound);
		topFlagsSpam.setTextAlignment(1);
		topFlagsSpam.setTogglable(true);
		topFlagsUnderage = new Button(engine, engine.width * 0.05f + flagButtonOffset * 5f, engine.height * 0.86f, flagButtonOffset * 0.9f, smallHeight, false);
		topFlagsUnderage.setTexture(engine.game.assetProvider.buttonShaded);
		topFlagsUnderage.setIconShrinker(0.2f);
		topFlagsUnderage.setColor(Color.WHITE);
		topFlagsUnderage.setColorDepressed(new Color(.35f, .35f, .35f, 1.0f));
		topFlagsUnderage.setWobbleReact(true);
		topFlagsUnderage.setLabel("< age");
		topFlagsUnderage.setSound(engine.game.assetProvider.buttonSound);
		topFlagsUnderage.setTextAlignment(1);
		topFlagsUnderage.setTogglable(true);
		topFlagsAll = new Button(engine, engine.width * 0.05f + flagButtonOffset * 6f, engine.height * 0.86f, flagButtonOffset * 0.9f, smallHeight, false);
		topFlagsAll.setTexture(engine.game.assetProvider.buttonShaded);
		topFlagsAll.setIconShrinker(0.2f);
		topFlagsAll.setColor(Color.WHITE);
		topFlagsAll.setColorDepressed(new Color(.35f, .35f, .35f, 1.0f));
		topFlagsAll.setWobbleReact(true);
		topFlagsAll.setLabel("all");
		topFlagsAll.setSound(engine.game.assetProvider.buttonSound);
		topFlagsAll.setTextAlignment(1);
		topFlagsAll.setTogglable(true);

		// The select-all, last and next buttons form a third row at 82% height, using the same x
		// positions as the three view toggles.
		selectAll = new Button(engine, engine.width * 0.05f , engine.height * 0.82f, engine.width * 0.1f, smallHeight, false);
		selectAll.setTexture(engine.game.assetProvider.buttonShaded);
		selectAll.setIconShrinker(0.2f);
		selectAll.setColor(Color.WHITE);
		selectAll.setColorDepressed(new Color(.35f, .35f, .35f, 1.0f));
		selectAll.setWobbleReact(true);
		selectAll.setLabel("select all");
		selectAll.setSound(engine.game.assetProvider.buttonSound);
		selectAll.setTextAlignment(1);

		last = new Button(engine, engine.width * 0.16f , engine.height * 0.82f, engine.width * 0.1f, smallHeight, false);
		last.setTexture(engine.game.assetProvider.buttonShaded);
		last.setIconShrinker(0.2f);
		last.setColor(Color.WHITE);
		last.setColorDepressed(new Color(.35f, .35f, .35f, 1.0f));
		last.setWobbleReact(true);
		last.setLabel("last");
		last.setSound(engine.game.assetProvider.buttonSound);
		last.setTextAlignment(1);
		next = new Button(engine, engine.width * 0.27f , engine.height * 0.82f, engine.width * 0.1f, smallHeight, false);
		next.setTexture(engine.game.assetProvider.buttonShaded);
		next.setIconShrinker(0.2f);
		next.setColor(Color.WHITE);
		next.setColorDepressed(new Color(.35f, .35f, .35f, 1.0f));
		next.setWobbleReact(true);
		next.setLabel("next");
		next.setSound(engine.game.assetProvider.buttonSound);
		next.setTextAlignment(1);

		// The owner button is larger than the two action buttons because it holds the poster's
		// name, stats and avatar; its label is filled in by the stats drawers.
		ownerButton = new Button(engine, engine.width * 0.59f, engine.height * 0.03f, engine.width * 0.18f, engine.height * 0.15f, false);
		ownerButton.setTexture(engine.game.assetProvider.buttonShaded);
		ownerButton.setIconShrinker(0.2f);
		ownerButton.setColor(new Color(0.1f, 0.1f, 1f, 1f));
		ownerButton.setColorDepressed(new Color(.35f, .35f, .35f, 1.0f));
		ownerButton.setWobbleReact(true);
		ownerButton.setLabel("");
		ownerButton.setSound(engine.game.assetProvider.buttonSound);
		ownerButton.setTextAlignment(1);
		// The delete-reports and hide buttons start at the same spot; the stats drawers move them
		// apart, placing hide above delete.
		deleteReportsButton = new Button(engine, engine.width * 0.59f, engine.height * 0.03f, engine.width * 0.18f, engine.height * 0.07f, false);
		deleteReportsButton.setTexture(engine.game.assetProvider.buttonShaded);
		deleteReportsButton.setIconShrinker(0.2f);
		deleteReportsButton.setColor(new Color(1f, 0.1f, 0.1f, 1f));
		deleteReportsButton.setColorDepressed(new Color(.35f, .35f, .35f, 1.0f));
		deleteReportsButton.setWobbleReact(true);
		deleteReportsButton.setLabel("Delete Reports");
		deleteReportsButton.setSound(engine.game.assetProvider.buttonSound);
		deleteReportsButton.setTextAlignment(1);

		hideButton = new Button(engine, engine.width * 0.59f, engine.height * 0.03f, engine.width * 0.18f, engine.height * 0.07f, false);
		hideButton.setTexture(engine.game.assetProvider.buttonShaded);
		hideButton.setIconShrinker(0.2f);
		hideButton.setColor(new Color(1f, 0.1f, 0.1f, 1f));
		hideButton.setColorDepressed(new Color(.35f, .35f, .35f, 1.0f));
		hideButton.setWobbleReact(true);
		hideButton.setLabel("Hide");
		hideButton.setSound(engine.game.assetProvider.buttonSound);
		hideButton.setTextAlignment(1);

/////// TEXT FIELDS ///////////////////////////

		float fieldsWidth = engine.width * 0.63f;

		float setScale = engine.game.assetProvider.fontScaleXSmall;

		for(InputField field : inputFields){
			field.setFontScale(setScale);
			field.setBackgroundTextureRegion(engine.game.assetProvider.textFieldBg);
		}

		// Creates one square tile button per grid slot, 48 in all; the starting position is a
		// placeholder, because render moves each button onto its tile every frame.
		for(int i = 0; i < threadColumns * threadRows; i ++){
			Button threadGridButton = new Button(engine);
			threadGridButton = new Button(engine, engine.width * 0.72f, engine.height * 0.04f, gridAvatarWidth, gridAvatarWidth, false);
			threadGridButton.setTexture(engine.game.assetProvider.pane);
			threadGridButton.setColor(Color.WHITE);
			threadGridButton.setWobbleReact(true);
			threadGridButtons.add(threadGridButton);
		}


		//defaults
		focusFlagType = AdminController.FlagType.GENERAL;
		topFlagsPicture.depressed = false;
		topFlagsExplicit.depressed = false;
		topFlagsRude.depressed = false;
		topFlagsCopyright.depressed = false;
		topFlagsSpam.depressed = false;
		topFlagsUnderage.depressed = false;
		topFlagsAll.depressed = false;
		focusReportType = ReportFragment.ReportTarget.THREAD;
		viewThreads.depressed = false;
		viewPosts.depressed = true;
		viewResponses.depressed = true;
	}

	/**
	 * Creates the four context-menu buttons with zero-origin 1x1 bounds; openRightClickMenu sets
	 * their real geometry each time the menu opens.
	 */
	private void initMenu(){
		// Initial menu rectangle; openRightClickMenu overwrites it before the menu is ever drawn.
		menuBounds = new Rectangle(0f, 0f, engine.mindim * 0.2f, engine.mindim * 0.35f);
		Color ccolor = new Color(.92f, .92f, .92f, 1f);
		Color tColor = new Color(1.0F, 0.9F, 0.9F, 1.0F);

		menuFocus = new Button(engine, 0f, 0f, 1f, 1f, false);
		menuFocus.setTexture(engine.game.assetProvider.button);
		menuFocus.setIconShrinker(0.2f);
		menuFocus.setColor(ccolor);
		menuFocus.setColorDepressed(new Color(.35f, .35f, .35f, 1.0f));
		menuFocus.setWobbleReact(true);
		menuFocus.setLabel("Focus");
		menuFocus.setSound(engine.game.assetProvider.buttonSound);
		menuFocus.setTextAlignment(10);

		menuDeletePic = new Button(engine, 0f, 0f, 1f, 1f, false);
		menuDeletePic.setTexture(engine.game.assetProvider.button);
		menuDeletePic.setIconShrinker(0.2f);
		menuDeletePic.setColor(ccolor);
		menuDeletePic.setColorDepressed(new Color(.35f, .35f, .35f, 1.0f));
		menuDeletePic.setWobbleReact(true);
		menuDeletePic.setLabel("Delete Picture");
		menuDeletePic.setSound(engine.game.assetProvider.buttonSound);
		menuDeletePic.setTextAlignment(10);

		menuDeleteReport = new Button(engine, 0f, 0f, 1f, 1f, false);
		menuDeleteReport.setTexture(engine.game.assetProvider.button);
		menuDeleteReport.setIconShrinker(0.2f);
		menuDeleteReport.setColor(ccolor);
		menuDeleteReport.setColorDepressed(new Color(.35f, .35f, .35f, 1.0f));
		menuDeleteReport.setWobbleReact(true);
		menuDeleteReport.setLabel("Delete Report");
		menuDeleteReport.setSound(engine.game.assetProvider.buttonSound);
		menuDeleteReport.setTextAlignment(10);

		menudeleteAllReports = new Button(engine, 0f, 0f, 1f, 1f, false);
		menudeleteAllReports.setTexture(engine.game.assetProvider.button);
		menudeleteAllReports.setIconShrinker(0.2f);
		menudeleteAllReports.setColor(ccolor);
		menudeleteAllReports.setColorDepressed(new Color(.35f, .35f, .35f, 1.0f));
		menudeleteAllReports.setWobbleReact(true);
		menudeleteAllReports.setLabel("Delete All Reports");
		menudeleteAllReports.setSound(engine.game.assetProvider.buttonSound);
		menudeleteAllReports.setTextAlignment(10);

	}

	/**
	 * Opens the context menu with its top-left corner at the click point (x, y in bottom-up screen
	 * coordinates) and stacks the four buttons downward inside it.
	 */
	private void openRightClickMenu(float x, float y){
		menuVisible = true;
		// Sizes follow mindim. With mindim 1000 the button column is 190 wide, the menu is 418
		// wide and 250 tall, and each button is 40 tall.
		float width = 0.19f * engine.mindim;
		float height = 0.25f * engine.mindim;

		// The rectangle's origin is its bottom-left, so subtracting the height makes the menu hang
		// below the cursor instead of rising above it.
		menuBounds.set(x, y - height, width * 2.2f, height);

		float topBuffer = 0.04f * engine.mindim;
		float padding = 0.007f * engine.mindim;
		// Buttons start 5% of the menu width in from its left edge, and the stack starts at 95% of
		// the menu height. With a click at y = 800 and height 250, topYstart is 550 + 237.5 =
		// 787.5.
		float indent = menuBounds.x + 0.05f * menuBounds.width;
		float smallIndentXStart = indent + width * 1.2f;
		float topYstart = menuBounds.y + menuBounds.height * 0.95f;
		float topylOffsetCollectionStart = menuBounds.y + menuBounds.height * 0.95f;

		// Each button sits one topBuffer below the previous one. With topYstart 787.5 and
		// topBuffer 40 the rows start at 747.5, 707.5, 667.5 and 627.5, and the lower three are
		// nudged right by padding.
		menuFocus.set(indent, topYstart - topBuffer, width, topBuffer, false);
		menuDeletePic.set(indent + padding, topYstart - topBuffer - topBuffer, width, topBuffer, false);
		menuDeleteReport.set(indent + padding, topYstart - topBuffer - topBuffer - topBuffer, width, topBuffer, false);
		menudeleteAllReports.set(indent + padding, topYstart - topBuffer - topBuffer - topBuffer - topBuffer, width, topBuffer, false);
	}

	private void openMenuBan(){
		menuBanVisible = true;
	}

	private void openMenuBanCheck(){
		menuBanCheckVisible = true;
	}

	/**
	 * Closes the context menu and both ban overlays together, so one outside click resets all menu
	 * state.
	 */
	public void hideMenu(){
		menuVisible = false;
		menuBanVisible = false;
		menuBanCheckVisible = false;
	}

	/**
	 * Frame entry point. It draws the control bar, then the thread grid when in thread view, then
	 * the scroller, and last the context menu so the menu covers everything beneath it. It also
	 * places each grid button on its tile, so updateInput hit-tests the positions from the most
	 * recent frame.
	 */
	public void render(SpriteBatch batch, float delta) {
		if(fieldClearScheduled){
			clearInputFields();
		}

		// fontMain is one shared font that every draw call here recolours and rescales, so each
		// block sets colour and scale before drawing rather than relying on earlier state.
		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);

		renderMod(batch, delta);
		// The grid walks gridThreads in order with currentThread as both the tile index and the
		// index into threadGridButtons.
		if(focusReportType == ReportFragment.ReportTarget.THREAD) {
			int currentThread = 0;
			for (WallThreadAdmin wallThreadAdmin : this.gridThreads) {
				engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
				engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall * 0.65f);


				// Padding and origin are recomputed per tile; tiles start at 2% of width and 69%
				// of height and grow rightward and downward.
				float gridPadding = engine.mindim * 0.024f;
				float y = engine.height * 0.69f;
				float x = engine.width * 0.02f;

				batch.setColor(Color.WHITE);

				// Column is index mod 8 and row is index div 8. With mindim 1080 the tile is 97.2
				// and the padding 25.92, so index 10 is column 2, row 1: x = 0.02w + 2 x 123.12
				// and y = 0.69h - 1 x 129.28.
				x += (gridAvatarWidth + gridPadding) * (currentThread % threadColumns);
				y -= gridAvatarWidth * 1.33f * (currentThread / threadColumns);
				// Moves the tile's button to the drawn position so a click on the tile hits its
				// button in updateInput.
				threadGridButtons.get(currentThread).set(x, y);

				// The thread's feature image is drawn only once it exists and reports isLoaded;
				// otherwise a plain tile tinted with the thread's own colour stands in.
				boolean drawDefault = true;
				if(wallThreadAdmin.wallThread.getThreadFeatureImage() != null){
					if(wallThreadAdmin.wallThread.getThreadFeatureImage().isLoaded) {
						wallThreadAdmin.wallThread.getThreadFeatureImage().render(batch, delta, x, y, gridAvatarWidth, gridAvatarWidth);
						drawDefault = false;
					}
				}
				if (drawDefault) {
					batch.setColor(wallThreadAdmin.getColor());
					batch.draw(engine.game.assetProvider.buttonStore, x, y, gridAvatarWidth, gridAvatarWidth);
					batch.setColor(Color.WHITE);
				}

				// Thread name is drawn at the top edge of the tile, wrapped to 8% of mindim, using
				// the 0.65 smaller scale set at the top of the loop.
				engine.game.assetProvider.fontMain.draw(batch, "" + wallThreadAdmin.wallThread.getName(), x, y + gridAvatarWidth - engine.mindim * 0.005f, engine.mindim * 0.08f, 1, true);
				//draw text of how many flags
				String flagsText = "";
				// Picks the per-thread count for the active flag type. GENERAL has no case, so
				// before a flag type is chosen the string stays empty and no count appears.
				switch (focusFlagType) {
					case PICTURE: flagsText = "" + wallThreadAdmin.flags_pic;
					break;
					case EXPLICIT: flagsText = "" + wallThreadAdmin.flags_expl;
					break;
					case RUDE: flagsText = "" + wallThreadAdmin.flags_rude;
					break;
					case COPYRIGHT: flagsText = "" + wallThreadAdmin.flags_copyright;
					break;
					case SPAM: flagsText = "" + wallThreadAdmin.flags_spam;
					break;
					case UNDERAGE: flagsText = "" + wallThreadAdmin.flags_underage;
					break;
					case ALL: flagsText = "" + wallThreadAdmin.flags_all;
					break;
				}
				// The count is drawn in green just right of the tile, at half its height, at the
				// normal XXSmall scale.
				engine.game.assetProvider.fontMain.setColor(Color.GREEN);
				engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);
				engine.game.assetProvider.fontMain.draw(batch, flagsText, x + gridAvatarWidth * 1.05f, y + gridAvatarWidth * 0.5f, engine.mindim * 0.08f, 10, true);

				//draw hidden indicator
				if (wallThreadAdmin.isHidden()) {
					// Hidden threads get a red HIDDEN label near the top of the tile, drawn after
					// the name so it lies over it.
					engine.game.assetProvider.fontMain.setColor(1, 0f, 0f, 1);
					engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall * 0.95f);
					engine.game.assetProvider.fontMain.draw(batch, "HIDDEN", x, (y + gridAvatarWidth*0.9f) - engine.mindim * 0.005f, engine.mindim * 0.08f, 1, true);
				}

				//draw selected indicator
				if (wallThreadAdmin.isSelected()) {
					// Selection is marked by a green-tinted image 1.4 times the tile size, centred
					// on the tile by offsetting 0.2 of the tile width on each side.
					batch.setColor(Color.GREEN);
					batch.draw(engine.game.assetProvider.checkNo, x - gridAvatarWidth * 0.2f, y - gridAvatarWidth * 0.2f, gridAvatarWidth * 1.4f, gridAvatarWidth * 1.4f);
				}

				currentThread++;
			}
		}else if(focusReportType == ReportFragment.ReportTarget.POST){

		}

		// Yellow becomes the font colour for text the scroller draws, because the grid loop leaves
		// it green or red.
		engine.game.assetProvider.fontMain.setColor(Color.YELLOW);
		scroller.render(batch, delta, 0F, 1F);

		//render menu if open
		renderMenu(batch, delta);
	}

	/**
	 * Draws the context menu only while it is open: the pane background filling menuBounds, then
	 * each button with black text. Called last in render so the menu sits on top.
	 */
	private void renderMenu(SpriteBatch batch, float delta){
		if(menuVisible){
			batch.setColor(Color.WHITE);
			batch.draw(engine.game.assetProvider.pane, menuBounds.x, menuBounds.y, menuBounds.width, menuBounds.height);
			engine.game.assetProvider.fontMain.setColor(Color.BLACK);
			engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);

			menuFocus.render(batch, delta);
			menuFocus.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);
			menuDeletePic.render(batch, delta);
			menuDeletePic.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);
			menuDeleteReport.render(batch, delta);
			menuDeleteReport.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);
			menudeleteAllReports.render(batch, delta);
			menudeleteAllReports.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);
		}
	}

	/**
	 * Stats panel for the focused response, drawn only when admin has a focusResponse and its
	 * focus object is RESPONSE. It also places ownerButton, hideButton and deleteReportsButton,
	 * which updateInputWallFocus hit-tests. startx and starty shift the whole panel.
	 */
	public void drawResponseStats(SpriteBatch batch, float delta, float startx, float starty){
		if(admin.focusResponse != null){
			if(admin.getFocusObject() == AdminController.ObjectType.RESPONSE){
				engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall * 0.85f);
				engine.game.assetProvider.fontMain.setColor(1f, 1f, 0f, 1f);
				// The owner box sits 0.01 mindim right and 0.1 mindim up from the panel origin;
				// hide sits at 0.34/0.17 and delete at 0.34/0.1, so the two action buttons are
				// stacked with hide on top.
				float initialx = startx + engine.mindim * 0.01f;
				float initialy = starty + engine.mindim * 0.1f;
				ownerButton.set(initialx, initialy);
				hideButton.set(startx + engine.mindim * 0.34f, starty + engine.mindim * 0.17f);
				deleteReportsButton.set(startx + engine.mindim * 0.34f, starty + engine.mindim * 0.1f);

				// The creator block reads admin.focusUser and admin.focusUserAdmin, so both must
				// be set whenever the response has a creator. The three stat lines sit at 41% of
				// the owner box width and step down 0.03 mindim.
				if(admin.focusResponse.wallResponse.getCreator() != null){
					ownerButton.setLabel("responder: " + admin.focusUser.username);
					ownerButton.render(batch, delta);
					ownerButton.renderText(batch, engine.game.assetProvider.fontMain, 0.95f, engine.game.assetProvider.fontScaleXXSmall);
					engine.game.assetProvider.fontMain.draw(batch, "Trust: " + admin.focusUser.trust, ownerButton.bounds.x + ownerButton.bounds.width * 0.41f, ownerButton.bounds.y + engine.mindim * 0.1f, engine.width * 0.55f, 10, true);
					engine.game.assetProvider.fontMain.draw(batch, "Login Days: " + admin.focusUser.loginDays, ownerButton.bounds.x + ownerButton.bounds.width * 0.41f, ownerButton.bounds.y + engine.mindim * 0.07f, engine.width * 0.55f, 10, true);
					engine.game.assetProvider.fontMain.draw(batch, "Flags: " + admin.focusUser.flagCount, ownerButton.bounds.x + ownerButton.bounds.width * 0.41f, ownerButton.bounds.y + engine.mindim * 0.04f, engine.width * 0.55f, 10, true);

					// Avatar
					batch.setColor(Color.WHITE);
					admin.focusUserAdmin.user.avatar.render(batch, delta, ownerButton.bounds.x + engine.mindim * 0.01f, ownerButton.bounds.y + engine.mindim * 0.01f, ownerButton.bounds.height * 0.68f);
				}
				hideButton.render(batch, delta);
				hideButton.renderText(batch, engine.game.assetProvider.fontMain, 0.65f, engine.game.assetProvider.fontScaleXXSmall);
				deleteReportsButton.render(batch, delta);
				deleteReportsButton.renderText(batch, engine.game.assetProvider.fontMain, 0.65f, engine.game.assetProvider.fontScaleXXSmall);

				engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall * 0.85f);
				engine.game.assetProvider.fontMain.setColor(1f, 1f, 0f, 1f);

				// The stats text column starts at 5% of width and 73% of height past the origin,
				// and each line moves down by 2.3% of the screen height.
				float x = engine.width * 0.05f + startx;
				float y = engine.height * 0.73f + starty;
				float lineSpacing = engine.height * 0.023f;

				batch.setColor(Color.WHITE);
				// The response image is drawn just above the first text line at a fixed height of
				// 0.27 mindim, with width scaled by its aspect ratio. With mindim 1000 and a ratio
				// of 1.5 it is 405 x 270.
				if(admin.focusResponse.wallResponse.getImage() != null){
					admin.focusResponse.wallResponse.getImage().render(batch, delta, x + engine.mindim * 0.04f, y + engine.mindim * 0.012f, engine.mindim * 0.27f * admin.focusResponse.wallResponse.getImage().getWidthOverHeight(), engine.mindim * 0.27f);
				}

				engine.game.assetProvider.fontMain.draw(batch, "Title: " + admin.focusResponse.wallResponse.getContent(), x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				// The ID chains wall, thread, post and response ids with dashes, outermost first.
				engine.game.assetProvider.fontMain.draw(batch, "ID: " + admin.focusResponse.wallResponse.getThread().getWall().getId() + "-" + admin.focusResponse.wallResponse.getThread().getId() + "-" + admin.focusResponse.wallResponse.getPost().getId() + "-" + admin.focusResponse.wallResponse.getId(), x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				// The wall name comes from engine.roomManager's room group with the wall's id, and
				// the thread name comes from engine.wallManager using the wall id and thread id.
				engine.game.assetProvider.fontMain.draw(batch, "Wall: " + engine.roomManager.getRoomGroup(admin.focusResponse.wallResponse.getThread().getWall().getId()).getName(), x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Thread: " + engine.wallManager.getWall(admin.focusResponse.wallResponse.getThread().getWall().getId()).getWallThread(admin.focusResponse.wallResponse.getThread().getId()).getName(), x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Created at: " + admin.focusResponse.create_time, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				// The second decrement leaves one blank line between the identity block and the
				// counters.
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Trust: " + admin.focusResponse.trust, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Likes: " + admin.focusResponse.wallResponse.getLikeCount(), x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Flags: " + admin.focusResponse.flagCount, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Reporting Users: " + admin.focusResponse.uniqueFlagCount, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Picture: " + admin.focusResponse.flags_pic, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Explicit: " + admin.focusResponse.flags_expl, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Rude: " + admin.focusResponse.flags_rude, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Underage: " + admin.focusResponse.flags_underage, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Copyright: " + admin.focusResponse.flags_copyright, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Spam: " + admin.focusResponse.flags_spam, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
			}
		}
	}

	/**
	 * Stats panel for the focused post, with the same layout and button placement as
	 * drawResponseStats; it draws only when admin.focusPost is set and the focus object is POST.
	 */
	public void drawPostStats(SpriteBatch batch, float delta, float startx, float starty){
		if(admin.focusPost != null){
			if(admin.getFocusObject() == AdminController.ObjectType.POST){
				engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall * 0.85f);
				engine.game.assetProvider.fontMain.setColor(1f, 1f, 0f, 1f);
				float initialx = startx + engine.mindim * 0.01f;
				float initialy = starty + engine.mindim * 0.1f;
				ownerButton.set(initialx, initialy);
				hideButton.set(startx + engine.mindim * 0.34f, starty + engine.mindim * 0.17f);
				deleteReportsButton.set(startx + engine.mindim * 0.34f, starty + engine.mindim * 0.1f);

				// As with responses, a post with a creator needs admin.focusUser and
				// admin.focusUserAdmin to be set.
				if(admin.focusPost.wallPost.getCreator() != null){
					ownerButton.setLabel("poster: " + admin.focusUser.username);
					ownerButton.render(batch, delta);
					ownerButton.renderText(batch, engine.game.assetProvider.fontMain, 0.95f, engine.game.assetProvider.fontScaleXXSmall);
					engine.game.assetProvider.fontMain.draw(batch, "Trust: " + admin.focusUser.trust, ownerButton.bounds.x + ownerButton.bounds.width * 0.41f, ownerButton.bounds.y + engine.mindim * 0.1f, engine.width * 0.55f, 10, true);
					engine.game.assetProvider.fontMain.draw(batch, "Login Days: " + admin.focusUser.loginDays, ownerButton.bounds.x + ownerButton.bounds.width * 0.41f, ownerButton.bounds.y + engine.mindim * 0.07f, engine.width * 0.55f, 10, true);
					engine.game.assetProvider.fontMain.draw(batch, "Flags: " + admin.focusUser.flagCount, ownerButton.bounds.x + ownerButton.bounds.width * 0.41f, ownerButton.bounds.y + engine.mindim * 0.04f, engine.width * 0.55f, 10, true);

					// Avatar
					batch.setColor(Color.WHITE);
					admin.focusUserAdmin.user.avatar.render(batch, delta, ownerButton.bounds.x + engine.mindim * 0.01f, ownerButton.bounds.y + engine.mindim * 0.01f, ownerButton.bounds.height * 0.68f);
				}
				hideButton.render(batch, delta);
				hideButton.renderText(batch, engine.game.assetProvider.fontMain, 0.65f, engine.game.assetProvider.fontScaleXXSmall);
				deleteReportsButton.render(batch, delta);
				deleteReportsButton.renderText(batch, engine.game.assetProvider.fontMain, 0.65f, engine.game.assetProvider.fontScaleXXSmall);

				engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall * 0.85f);
				engine.game.assetProvider.fontMain.setColor(1f, 1f, 0f, 1f);

				float x = engine.width * 0.05f + startx;
				float y = engine.height * 0.73f + starty;
				float lineSpacing = engine.height * 0.023f;

				batch.setColor(Color.WHITE);
				// The post image is drawn above the text at 0.27 mindim tall, with width taken
				// from its aspect ratio.
				if(admin.focusPost.wallPost.getImage() != null){
					admin.focusPost.wallPost.getImage().render(batch, delta, x + engine.mindim * 0.04f, y + engine.mindim * 0.012f, engine.mindim * 0.27f * admin.focusPost.wallPost.getImage().getWidthOverHeight(), engine.mindim * 0.27f);
				}

				engine.game.assetProvider.fontMain.draw(batch, "Title: " + admin.focusPost.wallPost.getContent(), x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				// The post ID chains wall, thread and post ids.
				engine.game.assetProvider.fontMain.draw(batch, "ID: " + admin.focusPost.wallPost.getThread().getWall().getId() + "-" + admin.focusPost.wallPost.getThread().getId() + "-" + admin.focusPost.wallPost.getId(), x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Wall: " + engine.roomManager.getRoomGroup(admin.focusPost.wallPost.getThread().getWall().getId()).getName(), x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				// The thread name here comes straight from the post's own thread object rather
				// than through wallManager.
				engine.game.assetProvider.fontMain.draw(batch, "Thread: " + admin.focusPost.wallPost.getThread().getName(), x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Created at: " + admin.focusPost.create_time, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Trust: " + admin.focusPost.trust, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Likes: " + admin.focusPost.wallPost.getLikeCount(), x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Flags: " + admin.focusPost.flagCount, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Reporting Users: " + admin.focusPost.uniqueFlagCount, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Picture: " + admin.focusPost.flags_pic, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Explicit: " + admin.focusPost.flags_expl, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Rude: " + admin.focusPost.flags_rude, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Underage: " + admin.focusPost.flags_underage, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Copyright: " + admin.focusPost.flags_copyright, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Spam: " + admin.focusPost.flags_spam, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
			}
		}
	}

	/**
	 * Stats panel for the focused thread, with the same layout as the post and response panels,
	 * plus the trust_creator figure; it draws only when admin.focusThread is set and the focus
	 * object is THREAD.
	 */
	public void drawThreadStats(SpriteBatch batch, float delta, float startx, float starty){
		if(admin.focusThread != null){
			if(admin.getFocusObject() == AdminController.ObjectType.THREAD) {
				engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall * 0.85f);
				engine.game.assetProvider.fontMain.setColor(1f, 1f, 0f, 1f);
				float initialx = startx + engine.mindim * 0.01f;
				float initialy = starty + engine.mindim * 0.1f;
				ownerButton.set(initialx, initialy);
				hideButton.set(startx + engine.mindim * 0.34f, starty + engine.mindim * 0.17f);
				deleteReportsButton.set(startx + engine.mindim * 0.34f, starty + engine.mindim * 0.1f);

				// A thread with a creator needs admin.focusUser and admin.focusUserAdmin to be
				// set.
				if (admin.focusThread.wallThread.getCreator() != null) {
					ownerButton.setLabel("poster: " + admin.focusUser.username);
					ownerButton.render(batch, delta);
					ownerButton.renderText(batch, engine.game.assetProvider.fontMain, 0.95f, engine.game.assetProvider.fontScaleXXSmall);
					engine.game.assetProvider.fontMain.draw(batch, "Trust: " + admin.focusUser.trust, ownerButton.bounds.x + ownerButton.bounds.width * 0.41f, ownerButton.bounds.y + engine.mindim * 0.1f, engine.width * 0.55f, 10, true);
					engine.game.assetProvider.fontMain.draw(batch, "Login Days: " + admin.focusUser.loginDays, ownerButton.bounds.x + ownerButton.bounds.width * 0.41f, ownerButton.bounds.y + engine.mindim * 0.07f, engine.width * 0.55f, 10, true);
					engine.game.assetProvider.fontMain.draw(batch, "Flags: " + admin.focusUser.flagCount, ownerButton.bounds.x + ownerButton.bounds.width * 0.41f, ownerButton.bounds.y + engine.mindim * 0.04f, engine.width * 0.55f, 10, true);

					// Avatar
					batch.setColor(Color.WHITE);
					admin.focusUserAdmin.user.avatar.render(batch, delta, ownerButton.bounds.x + engine.mindim * 0.01f, ownerButton.bounds.y + engine.mindim * 0.01f, ownerButton.bounds.height * 0.68f);
				}
				hideButton.render(batch, delta);
				hideButton.renderText(batch, engine.game.assetProvider.fontMain, 0.65f, engine.game.assetProvider.fontScaleXXSmall);
				deleteReportsButton.render(batch, delta);
				deleteReportsButton.renderText(batch, engine.game.assetProvider.fontMain, 0.65f, engine.game.assetProvider.fontScaleXXSmall);

				engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall * 0.85f);
				engine.game.assetProvider.fontMain.setColor(1f, 1f, 0f, 1f);

				float x = engine.width * 0.05f + startx;
				float y = engine.height * 0.73f + starty;
				float lineSpacing = engine.height * 0.023f;

				batch.setColor(Color.WHITE);
				// The thread feature image is drawn as a 0.27 mindim square, with no aspect-ratio
				// scaling.
				if (admin.focusThread.wallThread.getThreadFeatureImage() != null) {
					admin.focusThread.wallThread.getThreadFeatureImage().render(batch, delta, x + engine.mindim * 0.04f, y + engine.mindim * 0.012f, engine.mindim * 0.27f, engine.mindim * 0.27f);
				}

				engine.game.assetProvider.fontMain.draw(batch, "Title: " + admin.focusThread.wallThread.getName(), x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				// The thread ID is the wall id and thread id joined by a dash.
				engine.game.assetProvider.fontMain.draw(batch, "ID: " + admin.focusThread.wallThread.getWall().getId() + "-" + admin.focusThread.wallThread.getId(), x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Wall: " + engine.roomManager.getRoomGroup(admin.focusThread.wallThread.getWall().getId()).getName(), x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Created at: " + admin.focusThread.create_time, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Trust: " + admin.focusThread.trust, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "trust_creator: " + admin.focusThread.trust_creator, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Likes: " + admin.focusThread.wallThread.getLikeCount(), x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Flags: " + admin.focusThread.flagCount, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Reporting Users: " + admin.focusThread.uniqueFlagCount, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Picture: " + admin.focusThread.flags_pic, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Explicit: " + admin.focusThread.flags_expl, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Rude: " + admin.focusThread.flags_rude, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Underage: " + admin.focusThread.flags_underage, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Copyright: " + admin.focusThread.flags_copyright, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
				engine.game.assetProvider.fontMain.draw(batch, "Spam: " + admin.focusThread.flags_spam, x, y, engine.width * 0.55f, 10, true);
				y -= lineSpacing;
			}
		}
	}

	private void clearInputFields(){

	}



	/**
	 * Draws the fixed control bar: seven flag buttons, three view toggles, select-all and the two
	 * paging buttons, then the selection count and page number along the bottom.
	 */
	public void renderMod(SpriteBatch batch, float delta){
		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);


		engine.game.assetProvider.fontMain.setColor(1F, 1F, 1F, 1F);
		// Button labels use 90% of the XSmall scale in black; the trailing yellow text switches
		// back to XXSmall.
		float scale = engine.game.assetProvider.fontScaleXSmall * 0.9f;

		engine.game.assetProvider.fontMain.setColor(0F, 0F, 0F, 1F);
		topFlagsCopyright.render(batch, delta);
		topFlagsCopyright.renderText(batch, engine.game.assetProvider.fontMain, 0.75F, scale);
		topFlagsSpam.render(batch, delta);
		topFlagsSpam.renderText(batch, engine.game.assetProvider.fontMain, 0.75F, scale);
		topFlagsUnderage.render(batch, delta);
		topFlagsUnderage.renderText(batch, engine.game.assetProvider.fontMain, 0.75F, scale);
		topFlagsRude.render(batch, delta);
		topFlagsRude.renderText(batch, engine.game.assetProvider.fontMain, 0.75F, scale);
		topFlagsPicture.render(batch, delta);
		topFlagsPicture.renderText(batch, engine.game.assetProvider.fontMain, 0.75F, scale);
		topFlagsExplicit.render(batch, delta);
		topFlagsExplicit.renderText(batch, engine.game.assetProvider.fontMain, 0.75F, scale);
		topFlagsAll.render(batch, delta);
		topFlagsAll.renderText(batch, engine.game.assetProvider.fontMain, 0.75F, scale);

		viewThreads.render(batch, delta);
		viewThreads.renderText(batch, engine.game.assetProvider.fontMain, 0.75F, scale);
		viewPosts.render(batch, delta);
		viewPosts.renderText(batch, engine.game.assetProvider.fontMain, 0.75F, scale);
		viewResponses.render(batch, delta);
		viewResponses.renderText(batch, engine.game.assetProvider.fontMain, 0.75F, scale);

		selectAll.render(batch, delta);
		selectAll.renderText(batch, engine.game.assetProvider.fontMain, 0.75F, scale);
		last.render(batch, delta);
		last.renderText(batch, engine.game.assetProvider.fontMain, 0.75F, scale);
		next.render(batch, delta);
		next.renderText(batch, engine.game.assetProvider.fontMain, 0.75F, scale);

		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);
		engine.game.assetProvider.fontMain.setColor(1, 1, 0, 1);
		// The selection count reflects selectedThreads only, so it counts grid threads, not posts
		// or responses; the page number is shown one-based.
		engine.game.assetProvider.fontMain.draw(batch, "selected: " + selectedThreads.size(), engine.width * 0.05f, engine.height * 0.04f, engine.width * 0.25f , 10, true);
		engine.game.assetProvider.fontMain.draw(batch, "page: " + (currentPage + 1), engine.width * 0.25f, engine.height * 0.04f, engine.width * 0.25f , 10, true);
	}



	/**
	 * Per-frame input. A right click opens the context menu, a left click outside an open menu
	 * closes it, and an open menu takes all input. Otherwise the bar, paging and grid buttons are
	 * checked, unless admin.keyboardFocusGrabbed is set, in which case nothing in this view
	 * reacts.
	 */
	public void updateInput(float delta){
		// Input y counts from the top of the window while drawing counts from the bottom, so it is
		// flipped. On a 1080 px window a click at y 100 becomes 980. Returning keeps the same
		// frame from also closing or using the menu.
		if(Gdx.input.isTouched() && Gdx.input.isButtonPressed(Input.Buttons.RIGHT)){
			openRightClickMenu(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY());
			return;
		}else if(Gdx.input.isButtonPressed(Input.Buttons.LEFT) && menuVisible) {
			if(!menuBounds.contains(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY())){
				hideMenu();
			}
		}

		//if the menu is visible, only update menu input and return
		if(menuVisible){
			// While the menu is open, the bar, grid and scroller get no input.
			updateInputMenu(delta);
			return;
		}

		if(admin.focusUser != null){

		}
		if(!admin.keyboardFocusGrabbed){
			// Each flag button does the same steps: drop the selection, go back to page 0, set the
			// flag type, request that page from the server lookups, reset the scroller, and leave
			// only the chosen flag undepressed.
			if(topFlagsPicture.checkInput()){
				clearSelectedList();
				currentPage = 0;
				focusFlagType = AdminController.FlagType.PICTURE;
				lookupFlags();
				clearScroller();
				topFlagsPicture.depressed = false;
				topFlagsExplicit.depressed = true;
				topFlagsAll.depressed = true;
				topFlagsRude.depressed = true;
				topFlagsCopyright.depressed = true;
				topFlagsSpam.depressed = true;
				topFlagsUnderage.depressed = true;
			}
			if(topFlagsExplicit.checkInput()){
				clearSelectedList();
				currentPage = 0;
				focusFlagType = AdminController.FlagType.EXPLICIT;
				lookupFlags();
				clearScroller();
				topFlagsPicture.depressed = true;
				topFlagsExplicit.depressed = false;
				topFlagsAll.depressed = true;
				topFlagsRude.depressed = true;
				topFlagsCopyright.depressed = true;
				topFlagsSpam.depressed = true;
				topFlagsUnderage.depressed = true;
			}
			if(topFlagsRude.checkInput()){
				clearSelectedList();
				currentPage = 0;
				focusFlagType = AdminController.FlagType.RUDE;
				lookupFlags();
				clearScroller();
				topFlagsPicture.depressed = true;
				topFlagsExplicit.depressed = true;
				topFlagsAll.depressed = true;
				topFlagsRude.depressed = false;
				topFlagsCopyright.depressed = true;
				topFlagsSpam.depressed = true;
				topFlagsUnderage.depressed = true;
			}
			if(topFlagsCopyright.checkInput()){
				clearSelectedList();
				currentPage = 0;
				focusFlagType = AdminController.FlagType.COPYRIGHT;
				lookupFlags();
				clearScroller();
				topFlagsPicture.depressed = true;
				topFlagsExplicit.depressed = true;
				topFlagsAll.depressed = true;
				topFlagsRude.depressed = true;
				topFlagsCopyright.depressed = false;
				topFlagsSpam.depressed = true;
				topFlagsUnderage.depressed = true;
			}
			if(topFlagsSpam.checkInput()){
				clearSelectedList();
				currentPage = 0;
				focusFlagType = AdminController.FlagType.SPAM;
				lookupFlags();
				clearScroller();
				topFlagsPicture.depressed = true;
				topFlagsExplicit.depressed = true;
				topFlagsAll.depressed = true;
				topFlagsRude.depressed = true;
				topFlagsCopyright.depressed = true;
				topFlagsSpam.depressed = false;
				topFlagsUnderage.depressed = true;
			}
			if(topFlagsUnderage.checkInput()){
				clearSelectedList();
				currentPage = 0;
				focusFlagType = AdminController.FlagType.UNDERAGE;
				lookupFlags();
				clearScroller();
				topFlagsPicture.depressed = true;
				topFlagsExplicit.depressed = true;
				topFlagsAll.depressed = true;
				topFlagsRude.depressed = true;
				topFlagsCopyright.depressed = true;
				topFlagsSpam.depressed = true;
				topFlagsUnderage.depressed = false;
			}
			if(topFlagsAll.checkInput()){
				clearSelectedList();
				currentPage = 0;
				focusFlagType = AdminController.FlagType.ALL;
				lookupFlags();
				clearScroller();
				topFlagsPicture.depressed = true;
				topFlagsExplicit.depressed = true;
				topFlagsAll.depressed = false;
				topFlagsRude.depressed = true;
				topFlagsCopyright.depressed = true;
				topFlagsSpam.depressed = true;
				topFlagsUnderage.depressed = true;
			}
			// Switching view empties the current thread grid (the list object passed to
			// scheduleThreadGridUpdate), resets the scroller and marks the chosen view. It
			// undepresses every flag button while focusFlagType keeps its previous value.
			if(viewThreads.checkInput()){
				gridThreads.clear();
				clearScroller();
				focusReportType = ReportFragment.ReportTarget.THREAD;
				viewThreads.depressed = false;
				viewPosts.depressed = true;
				viewResponses.depressed = true;
				topFlagsPicture.depressed = false;
				topFlagsExplicit.depressed = false;
				topFlagsAll.depressed = false;
				topFlagsRude.depressed = false;
				topFlagsCopyright.depressed = false;
				topFlagsSpam.depressed = false;
				topFlagsUnderage.depressed = false;
			}
			if(viewPosts.checkInput()){
				gridPosts.clear();
				clearScroller();
				focusReportType = ReportFragment.ReportTarget.POST;
				viewThreads.depressed = true;
				viewPosts.depressed = false;
				viewResponses.depressed = true;
				topFlagsPicture.depressed = false;
				topFlagsExplicit.depressed = false;
				topFlagsAll.depressed = false;
				topFlagsRude.depressed = false;
				topFlagsCopyright.depressed = false;
				topFlagsSpam.depressed = false;
				topFlagsUnderage.depressed = false;
			}
			if(viewResponses.checkInput()){
				clearScroller();
				focusReportType = ReportFragment.ReportTarget.RESPONSE;
				viewThreads.depressed = true;
				viewPosts.depressed = true;
				viewResponses.depressed = false;
				topFlagsPicture.depressed = false;
				topFlagsExplicit.depressed = false;
				topFlagsAll.depressed = false;
				topFlagsRude.depressed = false;
				topFlagsCopyright.depressed = false;
				topFlagsSpam.depressed = false;
				topFlagsUnderage.depressed = false;
			}
			// Toggles selection on every thread in the grid together, then rebuilds
			// selectedThreads from the flags.
			if(selectAll.checkInput()){
				allSelected = !allSelected;
				for(WallThreadAdmin threadAdmin : gridThreads){
					threadAdmin.setSelected(allSelected);
				}
				updateSelectedList();
			}

			// Paging needs a chosen flag type. Next has no upper bound here: it always advances,
			// clears the selection, requests the new page and resets the scroller.
			if(next.checkInput()){
				if(focusFlagType == AdminController.FlagType.GENERAL){
					engine.alertManager.alert("select a flag type first");
				}else{
					currentPage++;
					clearSelectedList();
					lookupFlags();
					clearScroller();
				}
			}
			if(last.checkInput()){
				if(focusFlagType == AdminController.FlagType.GENERAL){
					engine.alertManager.alert("select a flag type first");
				}else{
					// Last stops at page 0 and alerts instead of going negative.
					if(currentPage > 0){
						currentPage--;
						clearSelectedList();
						lookupFlags();
						clearScroller();
					}else{
						engine.alertManager.alert("no previous pages, you are on the first");
					}
				}
			}


			if(admin.uuidSelected){
				if(admin.focusUser != null){
				}
			}

			if(admin.focusUser != null){
			}

			// A tile click selects only that thread. The old selection is cleared, the thread's
			// wall and thread ids go to admin.idUpdateThread as strings, the focus object becomes
			// THREAD, and the rebuilt selectedThreads then holds that thread.
			if(focusReportType == ReportFragment.ReportTarget.THREAD){
				int currentThread = 0;
				for(WallThreadAdmin wallThreadAdmin : this.gridThreads){
					if(threadGridButtons.get(currentThread).checkInput()){
						//selection mode
						clearSelectedList();
						wallThreadAdmin.setSelected(true);
						admin.idUpdateThread(wallThreadAdmin.wallThread.getWall().getId() + "", wallThreadAdmin.wallThread.getId() + "");
						admin.setFocusObject(AdminController.ObjectType.THREAD, false);
						updateSelectedList();
					}
					currentThread++;
				}
			}

			// The scroller gets input last, after the bar and the grid.
			scroller.updateInput(delta);
		}
	}

	/**
	 * Requests the current page for the active flag type, choosing the thread, post or response
	 * lookup by focusReportType. It does nothing for any other report target.
	 */
	private void lookupFlags() {
		if (focusReportType == ReportFragment.ReportTarget.THREAD) {
			engine.actionResolver.adminTopThreadFlagsLookup(focusFlagType, currentPage);
		} else if (focusReportType == ReportFragment.ReportTarget.POST) {
			engine.actionResolver.adminTopPostFlagsLookup(focusFlagType, currentPage);
		} else if (focusReportType == ReportFragment.ReportTarget.RESPONSE) {
			engine.actionResolver.adminTopResponseFlagsLookup(focusFlagType, currentPage);
		}
	}

	/**
	 * Deselects each thread currently in selectedThreads, then rebuilds the list from the grid. A
	 * grid thread that is selected but missing from selectedThreads keeps its flag and is added
	 * back.
	 */
	private void clearSelectedList(){

		for(WallThreadAdmin selectedThread : selectedThreads){
			selectedThread.setSelected(false);
		}

		updateSelectedList();

	}

	//add any threads that are selected to the selected list
	private void updateSelectedList(){
		// Rebuilds from scratch each time, so the list always matches the isSelected flags in
		// gridThreads, in grid order, with no duplicates.
		selectedThreads.clear();
		for(WallThreadAdmin wallThreadAdmin : gridThreads){
			if(wallThreadAdmin.isSelected()){
				selectedThreads.add(wallThreadAdmin);
			}
		}
	}

	/**
	 * Resets the scroller to its panel area (5% from the left, bottom edge, 40% wide, 80% tall)
	 * and reinstalls the shared pane, so later schedule calls add slides to this pane. Both
	 * selected lists are emptied, but the threads' isSelected flags are left alone.
	 */
	private void clearScroller(){
		selectedPosts.clear();
		selectedThreads.clear();
		scroller.clear();
		scroller.init(engine.width * 0.05f, 0f, engine.width * 0.4f, engine.height * 0.8f);
		scroller.initBlankPane(pane, "", null);
		scroller.addPane(pane);
		pane.setBackgroundVisibility(false);
		pane.setPaddingYTop(engine.mindim * 0.04f);
	}

	/**
	 * Handles clicks inside the open context menu. Focus and Delete Picture close the menu after
	 * acting.
	 */
	private void updateInputMenu(float delta){
		// Focus uses the first selected item. For threads it reads this view's selectedThreads and
		// focuses it through admin.idUpdateThread. For posts it reads admin.selectedPosts,
		// requests that post by wall, thread and post id, and sets the focus object to POST.
		if(menuFocus.checkInput()){
			if(focusReportType == ReportFragment.ReportTarget.THREAD){
				if(selectedThreads.size() > 0){
					WallThreadAdmin selectedMember = selectedThreads.get(0);
					if(selectedMember != null){
						admin.idUpdateThread(selectedMember.wallThread.getWall().getId() + "", selectedMember.wallThread.getId() + "");
						admin.setFocusObject(AdminController.ObjectType.THREAD, false);
					}
				}
			}
			if(focusReportType == ReportFragment.ReportTarget.POST){
				if(admin.selectedPosts.size() > 0){
					WallPostAdmin post = admin.selectedPosts.get(0);
					if(post != null){
						engine.actionResolver.adminIdPostLookup(post.wallPost.getThread().getWall().getId() + "", post.wallPost.getThread().getId() + "", post.wallPost.getId() + "");
						admin.setFocusObject(AdminController.ObjectType.POST, false);
					}
				}
			}
			hideMenu();
		}
		// Delete Picture alerts when the first selected entry is null; it closes the menu in every
		// case.
		if(menuDeletePic.checkInput()){
			if(selectedThreads.size() > 0){
				WallThreadAdmin selectedMember = selectedThreads.get(0);
				if(selectedMember == null){
					engine.alertManager.alert("No user selected!");
				}
			}
			hideMenu();
		}
		if(menuDeleteReport.checkInput()){
			if(selectedThreads.size() > 0){
				if(selectedThreads != null){
					new Thread(new Runnable() {
						@Override
						public void run() {
						}
					}).start();
				}
			}
		}
		if(menudeleteAllReports.checkInput()){
			final AdminController.FlagType focusFlagType2 = focusFlagType;
			new Thread(new Runnable() {
				@Override
				public void run() {
				}
			}).start();
		}
	}


	/**
	 * The three callbacks below are the ScrollerListener hooks; init registers this view on the
	 * scroller with setRenderListener, and their bodies add nothing.
	 */
	@Override
	public void onScrollerRenderCall(Scroller scroller, SpriteBatch batch, float delta, float x, float y) {

	}

	@Override
	public void onScrollerUpdateInput(Scroller scroller, float delta) {

	}

	@Override
	public void onScrollerPreRenderCall(Scroller scroller, SpriteBatch batch, float delta, float x, float y) {

	}

	/**
	 * Handles the buttons placed by the stats drawers for whichever object is in focus, so those
	 * drawers must have run for button positions to be current. The owner button switches admin
	 * focus to the USER, and hide sends a manual hide request for the focused item.
	 */
	public void updateInputWallFocus() {
		if (admin.getFocusObject() == AdminController.ObjectType.THREAD) {
			if (admin.focusThread != null) {
				if(ownerButton.checkInput()){
					admin.setFocusObject(AdminController.ObjectType.USER, true);
				}
				if(hideButton.checkInput()){
					engine.actionResolver.adminHideThreadManual(admin.focusThread);
				}
				if(deleteReportsButton.checkInput()){

				}
			}
		}else if (admin.getFocusObject() == AdminController.ObjectType.POST) {
			if (admin.focusPost != null) {
				if(ownerButton.checkInput()){
					admin.setFocusObject(AdminController.ObjectType.USER, true);
				}
				if(hideButton.checkInput()){
					engine.actionResolver.adminHidePostManual(admin.focusPost);
				}
				if(deleteReportsButton.checkInput()){

				}
				// Clicking a focused post's image sets the focus wall post and the POST_FEATURE
				// photo type before opening the image-focus fragment, so both are already in place
				// when it opens.
				if(admin.focusPost.wallPost.getImage() != null){
					if (admin.focusPost.wallPost.getImage().checkInput()) {
						engine.wallManager.setFocusWallPost(admin.focusPost.wallPost);
						engine.game.setFocusPhotoType(AssetCacher.PhotoType.POST_FEATURE);
						engine.game.openFragment(EngineController.FragmentStateType.IMAGE_FOCUS, true);
					}
				}
			}
		}else if (admin.getFocusObject() == AdminController.ObjectType.RESPONSE) {
			if (admin.focusResponse != null) {
				if(ownerButton.checkInput()){
					admin.setFocusObject(AdminController.ObjectType.USER, true);
				}
				if(hideButton.checkInput()){
					engine.actionResolver.adminHideResponseManual(admin.focusResponse);
				}
				if(deleteReportsButton.checkInput()){

				}
			}
		}
	}
}
