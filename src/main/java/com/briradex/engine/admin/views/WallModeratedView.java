/*
 * Runs an admin screen for moderating flagged wall content. It draws a button bar, a grid of
 * flagged threads or a scroller of post and response slides, and a right-click menu, and turns
 * clicks into flag lookups and focus changes on AdminController and the engine's action resolver.
 * init must run first, because it builds the scroller, pane, buttons and grid buttons that the
 * other methods use. Lookup results come back through the schedule methods, which either replace
 * the thread grid list or add slides to the scroller. render positions the grid buttons that
 * updateInput later hit-tests, and each thread's own selected flag is mirrored by selectedThreads.
 */
package com.briradex.engine.admin.views;

import com.badlogic.gdx.Gdx;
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

/**
 * Registered as the scroller's render listener in init, so the three Scroller callbacks at the
 * bottom are invoked by that scroller.
 */
public class WallModeratedView implements ScrollerListener {
  EngineController engine;
  AdminController admin;

  public Scroller scroller;
  /**
   * Not read or written by any method here.
   */
  boolean fieldClearScheduled;

  /**
   * Threads shown in the grid, in display order; an index into this list is also an index into
   * threadGridButtons.
   */
  List<WallThreadAdmin> gridThreads;
  /**
   * Mirror of the grid threads whose isSelected() is true; rebuilt by updateSelectedList rather
   * than edited piece by piece.
   */
  List<WallThreadAdmin> selectedThreads;

  List<WallPostAdmin> gridPosts;
  /**
   * Emptied by clearScroller; the menu's Focus action reads admin.selectedPosts instead of this
   * list.
   */
  List<WallPostAdmin> selectedPosts;

  /**
   * Right-click menu open; while true, updateInput sends every click to updateInputMenu and skips
   * the main buttons.
   */
  boolean menuVisible;
  /**
   * Set by openMenuBan and openMenuBanCheck; hideMenu clears them together with menuVisible.
   */
  boolean menuBanVisible;
  boolean menuBanCheckVisible;

  /**
   * Toggled by selectAll and applied to every grid thread, so the next press flips all of them
   * back.
   */
  boolean allSelected;

  Pane pane;
  List<InputField> inputFields;

  /**
   * Side length of one grid tile, 9% of the shorter screen side; set in init.
   */
  float gridAvatarWidth;
  /**
   * 6 rows by 8 columns gives 48 grid buttons; render wraps to a new row every threadColumns
   * threads.
   */
  int threadRows = 6;
  int threadColumns = 8;

  Button removedContent;
  Button removedPic;

  Button viewThreads;
  Button viewPosts;
  Button viewResponses;

  Button selectAll;
  Button last;
  Button next;
  Button deleteReportsButton, hideButton;
  Button ownerButton;

  Button search;

  //menu
  Button menuFocus;
  Button menuDeletePic;
  Button menuDeleteReport;
  Button menudeleteAllReports;
  Rectangle menuBounds;

  /**
   * Zero-based page index sent with each flag lookup; the status line shows it plus one.
   */
  int currentPage;

  /**
   * Which flag count is fetched and displayed. GENERAL is the start state, and next and last
   * refuse to page while it is set.
   */
  AdminController.FlagType focusFlagType;
  /**
   * Whether the view shows threads, posts or responses; it picks both the lookup call and the grid
   * branch in render.
   */
  ReportFragment.ReportTarget focusReportType;

  /**
   * One clickable tile per grid slot, created in init and moved to its tile each frame by render.
   */
  List<Button> threadGridButtons;

  public WallModeratedView(EngineController engine, AdminController admin) {
    this.engine = engine;
    this.admin = admin;

    gridThreads = new ArrayList<WallThreadAdmin>();
    selectedThreads = new ArrayList<WallThreadAdmin>();

    gridPosts = new ArrayList<WallPostAdmin>();
    selectedPosts = new ArrayList<WallPostAdmin>();


    threadGridButtons = new ArrayList<Button>();
  }

  /**
   * Appends one admin slide per post to the shared pane, tagged with the current flag type; it
   * needs scroller and pane from init and does not clear earlier slides.
   */
  public void schedulePostGridUpdate(List<WallPostAdmin> wallPosts) {
    for(WallPostAdmin wallPost: wallPosts) {
      scroller.addWallPostSlideAdmin(pane, wallPost, focusFlagType);
    }
  }

  /**
   * Same as the post version, but adds response slides; clearing the old ones is left to
   * clearScroller.
   */
  public void scheduleResponseGridUpdate(List<WallResponseAdmin> wallResponses) {
    for(WallResponseAdmin wallResponse: wallResponses) {
      scroller.addWallResponseSlideAdmin(pane, wallResponse, focusFlagType);
    }
  }

  /**
   * Replaces the grid list by reference, so the caller's list is what render draws and what
   * selectAll and the grid clicks change from here on.
   */
  public void scheduleThreadGridUpdate(List<WallThreadAdmin> wallThreadAdmins) {
    gridThreads = wallThreadAdmins;
  }

  /**
   * Builds every widget. Layout is in fractions of screen size: with a 1000-unit-tall screen, the
   * view row sits at y=900, the removed row at y=860 and the paging row at y=820.
   */
  public void init() {

    gridAvatarWidth = engine.mindim * 0.09f;

    scroller = new Scroller(engine);
    scroller.setRenderListener(this);

    pane = new Pane(engine);

    // Must come after scroller and pane are created, because clearScroller reinitialises both.
    clearScroller();

    inputFields = new ArrayList<InputField>();

    allSelected = false;
    menuVisible = false;
    menuBanVisible = false;
    menuBanCheckVisible = false;
    currentPage = 0;

    // Menu buttons are created with placeholder bounds here and only get real positions when
    // openRightClickMenu runs.
    initMenu();

    //selected "search window" buttons
    search = new Button(engine, engine.width * 0.7f, engine.height * 0.41f, engine.width*0.2f, engine.height*0.08f, false);
    search.setTexture(engine.game.assetProvider.buttonShaded);
    search.setIconShrinker(0.2f);
    search.setColor(new Color(0.1f, 1f, 0.1f, 1f));
    search.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
    search.setWobbleReact(true);
    search.setLabel("search");
    search.setSound(engine.game.assetProvider.buttonSound);
    search.setTextAlignment(1);

    float bh = engine.height * 0.04f;
    float bypr1 = 0.9f;
    float bypr2 = 0.82f;

    viewThreads = new Button(engine, engine.width * 0.05f, engine.height * bypr1, engine.width * 0.1f, bh, false);
    viewThreads.setTexture(engine.game.assetProvider.buttonShaded);
    viewThreads.setIconShrinker(0.2f);
    viewThreads.setColor(Color.WHITE);
    viewThreads.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
    viewThreads.setWobbleReact(true);
    viewThreads.setLabel("Threads");
    viewThreads.setSound(engine.game.assetProvider.buttonSound);
    viewThreads.setTextAlignment(1);
    viewThreads.setTogglable(true);

    viewPosts = new Button(engine, engine.width * 0.16f, engine.height * bypr1, engine.width * 0.1f, bh, false);
    viewPosts.setTexture(engine.game.assetProvider.buttonShaded);
    viewPosts.setIconShrinker(0.2f);
    viewPosts.setColor(Color.WHITE);
    viewPosts.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
    viewPosts.setWobbleReact(true);
    viewPosts.setLabel("Posts");
    viewPosts.setSound(engine.game.assetProvider.buttonSound);
    viewPosts.setTextAlignment(1);
    viewPosts.setTogglable(true);

    viewResponses = new Button(engine, engine.width * 0.27f, engine.height * bypr1, engine.width * 0.1f, bh, false);
    viewResponses.setTexture(engine.game.assetProvider.buttonShaded);
    viewResponses.setIconShrinker(0.2f);
    viewResponses.setColor(Color.WHITE);
    viewResponses.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
    viewResponses.setWobbleReact(true);
    viewResponses.setLabel("Responses");
    viewResponses.setSound(engine.game.assetProvider.buttonSound);
    viewResponses.setTextAlignment(1);
    viewResponses.setTogglable(true);

    // Column step for the removed buttons; each button is 90% of a column wide, which leaves a 10%
    // gap.
    float col = engine.width * 0.12f;

    removedPic = new Button(engine, engine.width * 0.05f + col * 0, engine.height * (bypr1 - 0.04f), col * 0.9f, bh, false);
    removedPic.setTexture(engine.game.assetProvider.buttonShaded);
    removedPic.setIconShrinker(0.2f);
    removedPic.setColor(Color.WHITE);
    removedPic.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
    removedPic.setWobbleReact(true);
    removedPic.setLabel("removed pic");
    removedPic.setSound(engine.game.assetProvider.buttonSound);
    removedPic.setTextAlignment(1);
    removedPic.setTogglable(true);

    removedContent = new Button(engine, engine.width * 0.05f + col * 1, engine.height * (bypr1 - 0.04f), col * 0.9f, bh,
            false);
    removedContent.setTexture(engine.game.assetProvider.buttonShaded);
    removedContent.setIconShrinker(0.2f);
    removedContent.setColor(Color.WHITE);
    removedContent.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
    removedContent.setWobbleReact(true);
    removedContent.setLabel("removed content");
    removedContent.setSound(engine.game.assetProvider.buttonSound);
    removedContent.setTextAlignment(1);
    removedContent.setTogglable(true);

    selectAll = new Button(engine, engine.width * 0.05f, engine.height * bypr2, engine.width * 0.1f, bh, false);
    selectAll.setTexture(engine.game.assetProvider.buttonShaded);
    selectAll.setIconShrinker(0.2f);
    selectAll.setColor(Color.WHITE);
    selectAll.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
    selectAll.setWobbleReact(true);
    selectAll.setLabel("select all");
    selectAll.setSound(engine.game.assetProvider.buttonSound);
    selectAll.setTextAlignment(1);

    last = new Button(engine, engine.width * 0.16f, engine.height * bypr2, engine.width * 0.1f, bh, false);
    last.setTexture(engine.game.assetProvider.buttonShaded);
    last.setIconShrinker(0.2f);
    last.setColor(Color.WHITE);
    last.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
    last.setWobbleReact(true);
    last.setLabel("last");
    last.setSound(engine.game.assetProvider.buttonSound);
    last.setTextAlignment(1);

    next = new Button(engine, engine.width * 0.27f, engine.height * bypr2, engine.width * 0.1f, bh, false);
    next.setTexture(engine.game.assetProvider.buttonShaded);
    next.setIconShrinker(0.2f);
    next.setColor(Color.WHITE);
    next.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
    next.setWobbleReact(true);
    next.setLabel("next");
    next.setSound(engine.game.assetProvider.buttonSound);
    next.setTextAlignment(1);

    //selected item buttons
    ownerButton = new Button(engine, engine.width * 0.59f, engine.height * 0.03f, engine.width * 0.18f, engine.height * 0.15f, false);
    ownerButton.setTexture(engine.game.assetProvider.buttonShaded);
    ownerButton.setIconShrinker(0.2f);
    ownerButton.setColor(new Color(0.1f, 0.1f, 1f, 1f));
    ownerButton.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
    ownerButton.setWobbleReact(true);
    ownerButton.setLabel("");
    ownerButton.setSound(engine.game.assetProvider.buttonSound);
    ownerButton.setTextAlignment(1);

    deleteReportsButton = new Button(engine, engine.width * 0.78f, engine.height * 0.03f, engine.width * 0.18f, engine.height * 0.07f, false);
    deleteReportsButton.setTexture(engine.game.assetProvider.buttonShaded);
    deleteReportsButton.setIconShrinker(0.2f);
    deleteReportsButton.setColor(new Color(1f, 0.1f, 0.1f, 1f));
    deleteReportsButton.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
    deleteReportsButton.setWobbleReact(true);
    deleteReportsButton.setLabel("Delete Reports");
    deleteReportsButton.setSound(engine.game.assetProvider.buttonSound);
    deleteReportsButton.setTextAlignment(1);

    hideButton = new Button(engine, engine.width * 0.78f, engine.height * 0.11f, engine.width * 0.18f, engine.height * 0.07f, false);
    hideButton.setTexture(engine.game.assetProvider.buttonShaded);
    hideButton.setIconShrinker(0.2f);
    hideButton.setColor(new Color(1f, 0.1f, 0.1f, 1f));
    hideButton.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
    hideButton.setWobbleReact(true);
    hideButton.setLabel("Hide");
    hideButton.setSound(engine.game.assetProvider.buttonSound);
    hideButton.setTextAlignment(1);

    float dw = engine.width * (0.63f);

    float fontScale = engine.game.assetProvider.fontScaleXSmall;

    // inputFields was just created empty above, so this styling loop runs zero times during init.
    for(InputField inputField : inputFields) {
      inputField.setFontScale(fontScale);
      inputField.setBackgroundTextureRegion(engine.game.assetProvider.textFieldBg);
    }


    // Prepares threadColumns*threadRows tiles, 48 with the defaults, all starting at one spot
    // until render lays them out.
    for(int i=0; i<threadColumns*threadRows; i++) {
      new Button(engine);
      Button bavi = new Button(engine, engine.width*0.72f, engine.height*0.04f, gridAvatarWidth, gridAvatarWidth, false);
      bavi.setTexture(engine.game.assetProvider.pane);
      bavi.setColor(Color.WHITE);
      bavi.setWobbleReact(true);

      threadGridButtons.add(bavi);
    }

    // Start state: no flag filter, with both flag buttons not depressed.
    focusFlagType = AdminController.FlagType.GENERAL;
    removedContent.depressed = false;
    removedPic.depressed = false;

    // A not-depressed view button marks the active target, so Threads is shown as active and the
    // other two are depressed.
    focusReportType = ReportFragment.ReportTarget.THREAD;
    viewThreads.depressed = false;
    viewPosts.depressed = true;
    viewResponses.depressed = true;
  }

  private void initMenu() {
    // These sizes are only starting values; openRightClickMenu overwrites menuBounds entirely.
    float menu_mw = engine.mindim * 0.2f;
    float menu_mh = engine.mindim * 0.35f;

    menuBounds = new Rectangle(0f, 0f, menu_mw, menu_mh);

    Color menuColor = new Color(0.92f, 0.92f, 0.92f, 1f);
    Color menuHoverColor = new Color(1f, 0.9f, 0.9f, 1f);

    // A 1x1 size is used because the real size is set by openRightClickMenu.
    menuFocus = new Button(engine, 0, 0, 1, 1, false);
    menuFocus.setTexture(engine.game.assetProvider.button);
    menuFocus.setIconShrinker(0.2f);
    menuFocus.setColor(menuColor);
    menuFocus.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
    menuFocus.setWobbleReact(true);
    menuFocus.setLabel("Focus");
    menuFocus.setSound(engine.game.assetProvider.buttonSound);
    menuFocus.setTextAlignment(10);

    menuDeletePic = new Button(engine, 0, 0, 1, 1, false);
    menuDeletePic.setTexture(engine.game.assetProvider.button);
    menuDeletePic.setIconShrinker(0.2f);
    menuDeletePic.setColor(menuColor);
    menuDeletePic.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
    menuDeletePic.setWobbleReact(true);
    menuDeletePic.setLabel("Delete Picture");
    menuDeletePic.setSound(engine.game.assetProvider.buttonSound);
    menuDeletePic.setTextAlignment(10);

    menuDeleteReport = new Button(engine, 0, 0, 1, 1, false);
    menuDeleteReport.setTexture(engine.game.assetProvider.button);
    menuDeleteReport.setIconShrinker(0.2f);
    menuDeleteReport.setColor(menuColor);
    menuDeleteReport.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
    menuDeleteReport.setWobbleReact(true);
    menuDeleteReport.setLabel("Delete Report");
    menuDeleteReport.setSound(engine.game.assetProvider.buttonSound);
    menuDeleteReport.setTextAlignment(10);

    menudeleteAllReports = new Button(engine, 0, 0, 1, 1, false);
    menudeleteAllReports.setTexture(engine.game.assetProvider.button);
    menudeleteAllReports.setIconShrinker(0.2f);
    menudeleteAllReports.setColor(menuColor);
    menudeleteAllReports.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
    menudeleteAllReports.setWobbleReact(true);
    menudeleteAllReports.setLabel("Delete All Reports");
    menudeleteAllReports.setSound(engine.game.assetProvider.buttonSound);
    menudeleteAllReports.setTextAlignment(10);
  }

  /**
   * tx and ty are in bottom-origin screen coordinates. The menu's top-left corner is placed at the
   * cursor, so it hangs downward. With mindim 1000: the menu is 418 wide and 250 tall, the first
   * row starts 12.5 below the top edge, and each of the four 40-high buttons steps down by one
   * button height.
   */
  private void openRightClickMenu(float tx, float ty) {
    menuVisible = true;
    float menu_mw = engine.mindim * 0.19f;
    float menu_mh = engine.mindim * 0.25f;
    float menu_ol = 0.05f;

    // The menu is 2.2 menu-widths wide and sits below the click point, because y is the bottom
    // edge.
    menuBounds.set(tx, ty - menu_mh, menu_mw * 2.2f, menu_mh);

    float bx = menuBounds.x + menuBounds.width * menu_ol;
    float by = menuBounds.y + menuBounds.height * (1-menu_ol);
    float bh = engine.mindim * 0.04f;
    float pad = engine.mindim * 0.007f;

    menuFocus.set(bx, by-bh, menu_mw, bh, false);
    // The three lower entries are shifted right by pad, which sets them apart from the Focus
    // entry.
    menuDeletePic.set(bx+pad, by-bh*2, menu_mw, bh, false);
    menuDeleteReport.set(bx+pad, by-bh*3, menu_mw, bh, false);
    menudeleteAllReports.set(bx+pad, by-bh*4, menu_mw, bh, false);
  }

  private void openMenuBan() {
    menuBanVisible = true;
  }

  private void openMenuBanCheck() {
    menuBanCheckVisible = true;
  }

  /**
   * Closes the right-click menu and both ban flags at once; it is called on outside clicks and
   * after menu actions.
   */
  public void hideMenu() {
    menuVisible = false;
    menuBanVisible = false;
    menuBanCheckVisible = false;
  }

  /**
   * Draw order sets stacking: the control bar first, then the thread grid, then the scroller, and
   * the menu last so it covers everything else.
   */
  public void render(SpriteBatch batch, float delta) {
    engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f);
    engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);

    renderMod(batch, delta);

    // Only the thread target draws a grid here; posts and responses appear only as scroller
    // slides.
    if(focusReportType == ReportFragment.ReportTarget.THREAD) {
      int i = 0;

      for(WallThreadAdmin gridThread : gridThreads) {
        engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall*0.65f);

        // Column is i modulo threadColumns and row is i divided by threadColumns. With mindim
        // 1000, tile 90 and pad 24, thread 10 lands in column 2 and row 1: x = startX + 228, and y
        // is 119.7 below the first row.
        int conX = i%threadColumns;
        float pad = engine.mindim * 0.024f;

        batch.setColor(Color.WHITE);
        float startX = engine.width * 0.02f;
        float x = startX + conX * (pad + gridAvatarWidth);
        // Rows grow downward from 69% of the height, each 1.33 tiles tall, which leaves room for
        // the name and count text.
        float y = (engine.height * 0.69f) - ((1.33f*gridAvatarWidth)*(i/threadColumns));

        // Moving the button here keeps its hit area on the tile, because updateInput tests these
        // buttons at their last rendered position.
        threadGridButtons.get(i).set(x, y);

        // The feature image is used only once it has loaded; until then a tile tinted with the
        // thread's color is drawn.
        boolean fallback = true;

        if (gridThread.wallThread.getThreadFeatureImage() != null) {
          if (gridThread.wallThread.getThreadFeatureImage().isLoaded) {
            gridThread.wallThread.getThreadFeatureImage().render(batch, delta, x, y, gridAvatarWidth, gridAvatarWidth);
            fallback = false;
          }
        }

        if (fallback) {
          batch.setColor(gridThread.getColor());
          batch.draw(engine.game.assetProvider.buttonStore, x, y, gridAvatarWidth, gridAvatarWidth);
          batch.setColor(Color.WHITE);
        }

        engine.game.assetProvider.fontMain.draw(batch, gridThread.wallThread.getName()+"", x, y+gridAvatarWidth-engine.mindim*0.005f, engine.mindim * 0.08f, 1, true);

        String content = "";

        // GENERAL has no case, so content stays empty and no count is drawn until a flag type is
        // chosen.
        switch (focusFlagType) {
          case PICTURE:
            content = gridThread.flags_pic+"";
            break;
          case EXPLICIT:
            content = gridThread.flags_expl+"";
            break;
          case RUDE:
            content = gridThread.flags_rude+"";
            break;
          case COPYRIGHT:
            content = gridThread.flags_copyright+"";
            break;
          case SPAM:
            content = gridThread.flags_spam+"";
            break;
          case UNDERAGE:
            content = gridThread.flags_underage+"";
            break;
          case ALL:
            content = gridThread.flags_all+"";
            break;
        }

        engine.game.assetProvider.fontMain.setColor(Color.GREEN);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);
        engine.game.assetProvider.fontMain.draw(batch, content,
                x+gridAvatarWidth*1.05f, y+gridAvatarWidth*0.5f, engine.mindim * 0.08f, 10, true);

        if(gridThread.isHidden()) {
      	  engine.game.assetProvider.fontMain.setColor(1f, 0f, 0f, 1f);
          engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall * 0.95f);
          engine.game.assetProvider.fontMain.draw(batch, "HIDDEN", x, y+gridAvatarWidth*0.9f-engine.mindim*0.005f, engine.mindim * 0.08f, 1, true);
        }

        if(gridThread.isSelected()) {
          batch.setColor(Color.GREEN);
          // The check mark is 1.4 tiles wide and offset by 0.2 tiles on each side, which centres
          // it over the tile.
          batch.draw(engine.game.assetProvider.checkNo, x-gridAvatarWidth*0.2f, y-gridAvatarWidth*0.2f, 1.4f*gridAvatarWidth, 1.4f*gridAvatarWidth);
        }

        i++;
      }

    } else if(focusReportType == ReportFragment.ReportTarget.POST) {

    }

    engine.game.assetProvider.fontMain.setColor(Color.YELLOW);
    // Slides from the schedule methods are drawn here after the grid.
    scroller.render(batch, delta, 0f, 1f);

    renderMenu(batch, delta);
  }

  /**
   * Draws the backing pane and then the four entries at the bounds set by openRightClickMenu;
   * nothing is drawn while menuVisible is false.
   */
  private void renderMenu(SpriteBatch batch, float delta) {
    if(menuVisible) {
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
   * Draws the control bar and a status line with the selection count and the one-based page
   * number.
   */
  public void renderMod(SpriteBatch batch, float delta) {
    engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f);
    engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);

    engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f);
    float szs = engine.game.assetProvider.fontScaleXXSmall;

    // Button labels are drawn in black; the white calls above are overridden before any text is
    // drawn.
    engine.game.assetProvider.fontMain.setColor(0f, 0f, 0f, 1f);
    removedPic.render(batch, delta);
    removedPic.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, szs*0.8f);

    removedContent.render(batch, delta);
    removedContent.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, szs*0.8f);


    viewThreads.render(batch, delta);
    viewThreads.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, szs);

    viewPosts.render(batch, delta);
    viewPosts.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, szs);

    viewResponses.render(batch, delta);
    viewResponses.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, szs);


    selectAll.render(batch, delta);
    selectAll.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, szs);

    last.render(batch, delta);
    last.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, szs);

    next.render(batch, delta);
    next.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, szs);

    engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);
    engine.game.assetProvider.fontMain.setColor(1f, 1f, 0f, 1f);
    // Counts selectedThreads only, so in post or response view it reflects threads alone.
    engine.game.assetProvider.fontMain.draw(batch, "selected: "+ selectedThreads.size(), engine.width*0.05f, engine.height *0.04f, engine.width*0.25f, 10, true);
    engine.game.assetProvider.fontMain.draw(batch, "page: "+ (currentPage+1), engine.width*0.25f, engine.height *0.04f, engine.width*0.25f, 10, true);
  }

  /**
   * Handles one frame of input. A right click opens the menu, and while the menu is open only menu
   * entries react. Otherwise the main buttons are processed unless the admin keyboard focus is
   * taken.
   */
  public void updateInput(float delta) {
    // Button index 1 is the right mouse button in libGDX. The menu is re-anchored every frame the
    // button is held, so it follows the cursor.
    if(Gdx.input.isTouched()&&Gdx.input.isButtonPressed(1)) {
      // libGDX reports y from the top, so subtracting from the screen height converts it to the
      // bottom-origin space used for drawing.
      openRightClickMenu(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY());
    } else {

      if(Gdx.input.isButtonPressed(0)) {
        if(menuVisible) {
          // A left press outside the menu closes it. A press inside leaves it open so the entries
          // below can react in the same frame.
          if (!menuBounds.contains(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY())) {
            hideMenu();
          }
        }
      }

      if(menuVisible) {
        updateInputMenu(delta);
      } else {

        if(admin.focusUser != null) {

        }

        if (!admin.keyboardFocusGrabbed) {

          // Switching flag type restarts at page 0 and fetches that flag. Depressing the other
          // flag button marks this one as active.
          if(removedPic.checkInput()) {
            clearSelectedList();
            currentPage = 0;
            focusFlagType = AdminController.FlagType.PICTURE;
            // lookupFlags runs after focusFlagType is set, so the request uses the new type rather
            // than the old one.
            lookupFlags();
            clearScroller();
            removedPic.depressed = false;
            removedContent.depressed = true;
          }

          if(removedContent.checkInput()) {
            clearSelectedList();
            currentPage = 0;
            focusFlagType = AdminController.FlagType.EXPLICIT;
            lookupFlags();
            clearScroller();
            removedPic.depressed = true;
            removedContent.depressed = false;
          }

          // Changing the view target empties the grid and scroller but fetches nothing; new data
          // comes only on the next flag or paging press. Both flag buttons are shown as not
          // depressed again.
          if(viewThreads.checkInput()) {
            gridThreads.clear();
            clearScroller();
            focusReportType = ReportFragment.ReportTarget.THREAD;
            viewThreads.depressed = false;
            viewPosts.depressed = true;
            viewResponses.depressed = true;
            removedPic.depressed = false;
            removedContent.depressed = false;
          }

          if(viewPosts.checkInput()) {
            gridPosts.clear();
            clearScroller();
            focusReportType = ReportFragment.ReportTarget.POST;
            viewThreads.depressed = true;
            viewPosts.depressed = false;
            viewResponses.depressed = true;
            removedPic.depressed = false;
            removedContent.depressed = false;
          }

          if(viewResponses.checkInput()) {
            clearScroller();
            focusReportType = ReportFragment.ReportTarget.RESPONSE;
            viewThreads.depressed = true;
            viewPosts.depressed = true;
            viewResponses.depressed = false;
            removedPic.depressed = false;
            removedContent.depressed = false;
          }

          // Applies the toggled state to every grid thread and then rebuilds selectedThreads, so
          // the status count updates in the same frame.
          if(selectAll.checkInput()) {
            allSelected = !allSelected;
            for(WallThreadAdmin gridThread: gridThreads) {
              gridThread.setSelected(allSelected);
            }
            updateSelectedList();
          }

          // Paging forward needs a chosen flag type. Each page change drops the selection, fetches
          // the new page and resets the scroller.
          if(next.checkInput()) {
            if(focusFlagType == AdminController.FlagType.GENERAL) {
              engine.alertManager.alert("select a flag type first");
            } else {
              currentPage++;
              clearSelectedList();
              lookupFlags();
              clearScroller();
            }
          }

          if(last.checkInput()) {
            if(focusFlagType == AdminController.FlagType.GENERAL) {
              engine.alertManager.alert("select a flag type first");
            } else {
              // Stops at page 0, so currentPage never goes negative.
              if(currentPage <= 0) {
                engine.alertManager.alert("no previous pages, you are on the first");
              } else {
                currentPage--;
                clearSelectedList();
                lookupFlags();
                clearScroller();
              }
            }
          }

          if(admin.uuidSelected && admin.focusUser != null) {

          }

          if(admin.focusUser != null) {

          }

          // Index i walks gridThreads and threadGridButtons together, so thread i is matched with
          // the tile render placed for it.
          if(focusReportType == ReportFragment.ReportTarget.THREAD) {
            int i = 0;
            for(WallThreadAdmin gridThreadAdmin: gridThreads) {
              if(threadGridButtons.get(i).checkInput()) {
                // Clears the selection first so that a click always leaves exactly the clicked
                // thread selected, then sends its wall and thread ids to the admin as strings.
                clearSelectedList();
                gridThreadAdmin.setSelected(true);
                admin.idUpdateThread(""+gridThreadAdmin.wallThread.getWall().getId(), ""+ gridThreadAdmin.wallThread.getId());
                admin.setFocusObject(AdminController.ObjectType.THREAD, false);
                updateSelectedList();
              }
              i++;
            }
          }

          // The scroller gets input only when no menu is open and keyboard focus is free, because
          // it sits inside both guards.
          scroller.updateInput(delta);
        }
      }
    }
  }

  /**
   * Sends the current flag type and page to the lookup that matches the view target. All shown
   * callers set a non-GENERAL type before calling.
   */
  private void lookupFlags() {
    if(focusReportType == ReportFragment.ReportTarget.THREAD) {
      engine.actionResolver.adminTopThreadFlagsLookup(focusFlagType, currentPage);
    } else if(focusReportType == ReportFragment.ReportTarget.POST) {
      engine.actionResolver.adminTopPostFlagsLookup(focusFlagType, currentPage);
    } else if(focusReportType == ReportFragment.ReportTarget.RESPONSE) {
      engine.actionResolver.adminTopResponseFlagsLookup(focusFlagType, currentPage);
    }
  }

  /**
   * Unmarks each thread in selectedThreads, then rebuilds the list from the grid, so the list ends
   * up matching the flags actually set.
   */
  private void clearSelectedList() {
    for(WallThreadAdmin selectedThread: selectedThreads) {
      selectedThread.setSelected(false);
    }
    updateSelectedList();
  }

  private void updateSelectedList() {
    selectedThreads.clear();
    for(WallThreadAdmin gridThread: gridThreads) {
      if(gridThread.isSelected()) {
        selectedThreads.add(gridThread);
      }
    }
  }

  /**
   * Empties both selection lists without changing the threads' selected flags. The scroller is
   * then reset to a 0.4-width, 0.8-height viewport with one blank transparent pane, which the
   * schedule methods fill later.
   */
  private void clearScroller() {
    selectedPosts.clear();
    selectedThreads.clear();
    scroller.clear();
    scroller.init(engine.width * 0.05f, 0f, engine.width*0.4f, engine.height*0.8f);
    scroller.initBlankPane(pane, "", null);
    scroller.addPane(pane);
    pane.setBackgroundVisibility(false);
    pane.setPaddingYTop(engine.mindim * 0.04f);
  }

  /**
   * Each entry is checked independently, so only the entries that call hideMenu close the menu
   * after they are handled.
   */
  private void updateInputMenu(float delta) {
    if(menuFocus.checkInput()) {
      if(focusReportType == ReportFragment.ReportTarget.THREAD) {
        if(selectedThreads.size() > 0) {
          // The Focus entry acts on the first selected thread only, using the same focus steps as
          // a grid click.
          WallThreadAdmin gridThreadAdmin = selectedThreads.get(0);
          if(gridThreadAdmin != null) {
            admin.idUpdateThread(""+gridThreadAdmin.wallThread.getWall().getId(), ""+ gridThreadAdmin.wallThread.getId());
            admin.setFocusObject(AdminController.ObjectType.THREAD, false);
          }
        }
      }

      if(focusReportType == ReportFragment.ReportTarget.POST) {
        // Post focus uses the admin's own selectedPosts list and looks the post up by wall, thread
        // and post id.
        if(admin.selectedPosts.size() > 0) {
          WallPostAdmin gridPostAdmin = admin.selectedPosts.get(0);
          if(gridPostAdmin != null) {
            engine.actionResolver.adminIdPostLookup(""+gridPostAdmin.wallPost.getThread().getWall().getId(), ""+gridPostAdmin.wallPost.getThread().getId(), ""+ gridPostAdmin.wallPost.getId());
            admin.setFocusObject(AdminController.ObjectType.POST, false);
          }
        }
      }

      hideMenu();
    }

    if(menuDeletePic.checkInput()) {
      if(selectedThreads.size() > 0) {
        // Only alerts when the first selected entry is null; nothing else is done before the menu
        // closes.
        WallThreadAdmin gridThreadAdmin = selectedThreads.get(0);
        if(gridThreadAdmin == null) {
          engine.alertManager.alert("No user selected!");
        }
      }
      hideMenu();
    }

    if(menuDeleteReport.checkInput()) {
      if(selectedThreads.size() > 0) {
        if(selectedThreads != null) {
          new Thread(new Runnable() {
            public void run() {

            }
          }).start();

        }
      }

    }

    if(menudeleteAllReports.checkInput()) {
      // The flag type is copied into a final local so the anonymous Runnable can read it; later
      // changes to focusFlagType do not affect the copy.
      final AdminController.FlagType ft = focusFlagType;
      new Thread(new Runnable() {
        public void run() {

        }
      }).start();
    }
  }

  /**
   * Called by the scroller during its render pass.
   */
  @Override
  public void onScrollerRenderCall(Scroller scroller, SpriteBatch batch, float delta, float cameraX, float cameraY) {

  }

  /**
   * Called by the scroller while it handles input.
   */
  @Override
  public void onScrollerUpdateInput(Scroller scroller, float delta) {

  }

  /**
   * Called by the scroller before it renders its content.
   */
  @Override
  public void onScrollerPreRenderCall(Scroller scroller, SpriteBatch batch, float delta, float cameraX, float cameraY) {

  }

  /**
   * Input for the detail panel of the admin's current focus object, kept separate from
   * updateInput. Each branch acts only when the matching admin focus field is non-null.
   */
  public void updateInputWallFocus() {
    if(admin.getFocusObject() == AdminController.ObjectType.THREAD) {
      if(admin.focusThread != null) {

        if(ownerButton.checkInput()) {
          // The true argument is passed unchanged to setFocusObject when focus moves to the
          // object's owner; its meaning is defined by AdminController.
          admin.setFocusObject(AdminController.ObjectType.USER, true);
        }

        if(hideButton.checkInput()) {
          engine.actionResolver.adminHideThreadManual(admin.focusThread);
        }

        if(deleteReportsButton.checkInput()) {

        }
      }
    } else if(admin.getFocusObject() == AdminController.ObjectType.POST) {
      if(admin.focusPost != null) {

        if(ownerButton.checkInput()) {
          admin.setFocusObject(AdminController.ObjectType.USER, true);
        }

        if(hideButton.checkInput()) {
          engine.actionResolver.adminHidePostManual(admin.focusPost);
        }

        if(deleteReportsButton.checkInput()) {

        }

        // Clicking a post's image sets the focus post and the post-feature photo type first, then
        // opens the image focus fragment.
        if(admin.focusPost.wallPost.getImage() != null) {
          if(admin.focusPost.wallPost.getImage().checkInput()) {
            engine.wallManager.setFocusWallPost(admin.focusPost.wallPost);
            engine.game.setFocusPhotoType(AssetCacher.PhotoType.POST_FEATURE);
            engine.game.openFragment(EngineController.FragmentStateType.IMAGE_FOCUS, true);
          }
        }
      }
    } else if(admin.getFocusObject() == AdminController.ObjectType.RESPONSE) {
      if(admin.focusResponse != null) {

        if(ownerButton.checkInput()) {
          admin.setFocusObject(AdminController.ObjectType.USER, true);
        }

        if(hideButton.checkInput()) {
          engine.actionResolver.adminHideResponseManual(admin.focusResponse);
        }

        if(deleteReportsButton.checkInput()) {

        }
      }
    }
  }
}
