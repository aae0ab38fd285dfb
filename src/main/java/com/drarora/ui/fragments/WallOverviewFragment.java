/*
 * Runs a tabbed board screen with five views: a wall of thread cards, a combined liked view with
 * thread tiles beside posts, favourite threads, liked posts, and one thread's post list. The
 * shared `scroller` field names the active view, and loadContents, render, updateInput and every
 * network callback branch on it, so replies for another view are dropped. Posts in the thread view
 * are paged by order id in both directions, triggered when the first or last loaded slide renders.
 * Overlay buttons slide in and out with each view's scrolling menu alpha, and a tapped thread tile
 * can fly up into the thread header before its posts arrive.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EffectAdder;
import com.briradex.engine.EngineController;
import com.briradex.engine.EngineController.FragmentStateType;
import com.briradex.engine.SmartLog;
import com.briradex.engine.Utils;
import com.briradex.engine.constants.Constants;
import com.briradex.engine.network.PrefType;
import com.briradex.engine.orm.WallPost;
import com.briradex.engine.orm.WallResponse;
import com.briradex.engine.orm.WallThread;
import com.briradex.engine.ui.base.TabbedFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.CardTable;
import com.briradex.engine.ui.element.Label;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.Scroller;
import com.briradex.engine.ui.element.ScrollerListener;
import com.briradex.engine.ui.element.ThreadFeatureImage;
import com.briradex.engine.ui.slides.SlideWallPost;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the render listener of every scroller it builds, so they call back into
 * onScrollerPreRenderCall and onScrollerRenderCall. Rendering, input and the network callbacks are
 * synchronized on this instance, so a page of results is never applied mid-frame.
 */
public class WallOverviewFragment extends TabbedFragmentBase implements ScrollerListener {
	/**
	 * Leftmost tab. loadContents labels it with the focused room group's name, and in the liked
	 * and favourite views it shows a back arrow and returns to the wall.
	 */
	public Button tab1;
	/**
	 * Has an empty label and sits past tabsHiddenAfter in the tab list, so it is never drawn or
	 * polled; viewThread uses it only as the target of scheduleTabChange.
	 */
	Button threadTabInvisible;
	public Button favAllTab;
	Button favThreadsTab;
	Button likedPostsTab;
	public Button tab4;
	/**
	 * Card table for the wall view; the two tables below serve the favourite threads view and the
	 * left column of the combined liked view.
	 */
	CardTable wallThreadTable;
	CardTable favAllThreadTable;
	CardTable favThreadTable;
	Button newThread;
	Button boardEmpty;
	Button nextThreads;
	Button lastThreads;
	Button nextFavThreads;
	Button lastFavThreads;
	/**
	 * Paging-button visibility flags, written when a page of threads arrives: the "last" flag when
	 * the manager's page index is above zero, the "next" flag when the page came back full.
	 */
	boolean lastVisible;
	boolean nextVisible;
	boolean lastFavVisible;
	boolean nextFavVisible;
	Button newPost;
	Button threadTopBack;
	Button threadTopFavorite;
	Label settingsTabLabel;

	Label likedTabLabel;

	Button navBottom;
	Button navTop;
	Button navButton;
	Rectangle navBounds;
	Sprite navSprite;

	/**
	 * Side of the round create buttons; nextWidth sizes the smaller paging buttons, and both are
	 * set in open from mindim.
	 */
	float editWidth;
	float nextWidth;

	/**
	 * Rectangles reused on every frame by onScrollerPreRenderCall for the rounded panels behind
	 * the combined view's two columns.
	 */
	Rectangle favAllPostWrapper;
	Rectangle favAllTileWrapper;

	Scroller wallScroller;
	Scroller favAllScrollerPosts;
	Scroller favThreadsScroller;
	Scroller likedPostsScroller;
	Scroller threadScroller;

	Pane postsPane;
	Pane emptyWallPane;
	Pane favThreadsPane;
	Pane likedPostsPane;
	Pane favAllPostsPane;

    Label likesLabel;
    boolean likesLabelSet;
	Label threadLabel;
	boolean threadLabelSet;

	/**
	 * Alpha applied to the tab row this frame; lastTabAlpha holds the previous frame's value so
	 * render can tell whether it is falling.
	 */
	float tabAlpha;

	float lastTabAlpha;

	Button favAllTopTiles;
	Button favAllTopPosts;
	Button favTilesTopBanner;
	Button favPostsTopBanner;

	/**
	 * Lowest and highest post order ids in the thread pane. A lastPostOrderId of -1 means nothing
	 * is loaded, so the next forward request starts at order 0.
	 */
	int firstPostOrderId;
	int lastPostOrderId;

	/**
	 * True from loadContents' initial post request until onNewThreadPosts, so reloading the thread
	 * view does not send a second request.
	 */
	boolean threadPostsGetPending;

	/**
	 * Set from each post page reply; while true, notifyOfLastPostRender stops asking for later
	 * posts.
	 */
	boolean postsMaxReached;

	/**
	 * Tabs visited since the last open, oldest first; onBackPressed pops it and onTabOpened pushes
	 * without duplicates.
	 */
	List<Button> tabBackStack;

	/**
	 * Only this many entries at the start of `tabs` are drawn and polled for input.
	 */
	int tabsHiddenAfter;

	/**
	 * firstWallGetOccurred is cleared by open and set by the first wall load, so initial threads
	 * are requested once per open; initialWallTilesGetPending stays true until onNewWallThreads
	 * answers.
	 */
	boolean firstWallGetOccurred;
	boolean initialWallTilesGetPending;
	boolean postWobbled;

	/**
	 * State of the card animation started by onThreadClicked and advanced in onScrollerRenderCall:
	 * current and target rectangles, speed, two fade values and whether the card has reached its
	 * target.
	 */
	Rectangle animateCardBounds;
	Rectangle animateCardTargetBounds;
	float animCardSpeed;
	float animCardCutAlpha;
	float animateCardAlpha;
	public boolean animatingCard = false;
	boolean cardOnTarget;
	ThreadFeatureImage animImage;

	boolean threadWobbled;
	/**
	 * Post id passed to the next initial thread request; -1 means none, and loadContents resets it
	 * after one use.
	 */
	private int scheduledPostId;

	/**
	 * Horizontal span of the thread and liked-post columns, narrowed in landscape by open.
	 */
	float threadWidth;
	float threadX;

	float tabFontScale;

	/**
	 * scheduledToOpenSlide is picked by onNewThreadPosts while openFirstPostScheduled is set and
	 * opened by the next thread render; animatingSlide is the sticky post whose image bounds
	 * become the animation's target.
	 */
	SlideWallPost scheduledToOpenSlide;
	SlideWallPost animatingSlide;
	boolean openFirstPostScheduled;

    /**
     * Fade of the empty-board prompt on the wall, reset to 0 by loadContents.
     */
    float noTilesAlpha;

	public WallOverviewFragment(EngineController engine, FragmentStateType type) {
		super(engine, type);
        // Keeps this fragment out of the engine's main stack.
        isInMainStack = false;
	}

	@Override
	public void init() {
		super.init();

		tabTime = 0.3f;
		favAllTileWrapper = new Rectangle(0,0,1,1);
		favAllPostWrapper = new Rectangle(0,0,1,1);
		animateCardBounds = new Rectangle(0,0,1,1);
		animateCardTargetBounds = new Rectangle(0,0,1,1);

		tabBackStack = new ArrayList<Button>();

		wallScroller = new Scroller(engine);
		favThreadsScroller = new Scroller(engine);
		favThreadsScroller.setRenderListener(this);
		wallScroller.setRenderListener(this);
		likedPostsScroller = new Scroller(engine);
		likedPostsScroller.setRenderListener(this);
		threadScroller = new Scroller(engine);
		threadScroller.setRenderListener(this);
		favAllScrollerPosts = new Scroller(engine);
		favAllScrollerPosts.setRenderListener(this);

		wallThreadTable = new CardTable(engine);
		favThreadTable = new CardTable(engine);
		favAllThreadTable = new CardTable(engine);

		wallThreadTable.init(CardTable.PageMode.SCROLL);
		wallThreadTable.disableAutoHeightFit(true);

		favThreadTable.init(CardTable.PageMode.SCROLL);
		favThreadTable.disableAutoHeightFit(true);

		// Unlike the other two tables this one gets lockScrolling, not disableAutoHeightFit,
		// because it sits in a fixed column beside the combined view's posts scroller.
		favAllThreadTable.init(CardTable.PageMode.SCROLL);
		favAllThreadTable.lockScrolling();

		navButton = new Button(engine, 0,0,1,1,true);
		navButton.setTexture(engine.game.assetProvider.buttonShaded);
		navButton.setColor(Color.valueOf("27abc7"));
		navButton.setWobbleReact(true);
		navButton.setSound(engine.game.assetProvider.buttonSound);
		navButton.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
		navButton.setLabel("foo");
		navButton.setTextAlignment(Align.center);

		navTop = new Button(engine, 0,0,1,1,true);
		navTop.setTexture(engine.game.assetProvider.buttonShaded);
		navTop.setColor(Color.valueOf("27abc7"));
		navTop.setWobbleReact(true);
		navTop.setSound(engine.game.assetProvider.buttonSound);
		navTop.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
		navTop.setLabel("Top", engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleXSmall);
		navTop.setTextAlignment(Align.center);
		navTop.setIcon(engine.game.assetProvider.arrowUp);
		navTop.setIconShrinker(-0.26f);
		navTop.setAutoPlacement(true);

		navBottom = new Button(engine, 0,0,1,1,true);
		navBottom.setTexture(engine.game.assetProvider.buttonShaded);
		navBottom.setColor(Color.valueOf("27abc7"));
		navBottom.setWobbleReact(true);
		navBottom.setSound(engine.game.assetProvider.buttonSound);
		navBottom.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
		navBottom.setLabel("Bot", engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleXSmall);
		navBottom.setTextAlignment(Align.center);
		navBottom.setIcon(engine.game.assetProvider.arrowDown);
		navBottom.setIconShrinker(-0.26f);
		navBottom.setAutoPlacement(true);

		navBounds = new Rectangle(0,0,1,1);
		navSprite = new Sprite(engine.game.assetProvider.buttonStore);

		// With mindim 1000 the nav box is 140 by 90 and starts at y -1000, below the screen, until
		// the thread render moves it; navTop and navBottom become 112 by 67.5.
		float w = engine.mindim * 0.14f;
		float h = engine.mindim * 0.09f;
		navBounds.set(0, -engine.mindim * 1, w, h);
		navButton.set(navBounds.x, navBounds.y, navBounds.width, navBounds.height);

		navTop.set(navBounds.x, navBounds.y,
				navBounds.width*0.8f,
				navBounds.height*0.75f);

		navBottom.set(navBounds.x, navBounds.y,
				navBounds.width*0.8f,
				navBounds.height*0.75f);

		// Shared label scale for all tabs and ribbons, also reused by resetLang.
		tabFontScale = engine.game.assetProvider.fontScaleMedium * 0.74f;

		tab1 = new Button(engine, 0, 0, 1, 1, true);
		tab1.setUnderline(engine.game.assetProvider.underline);
		tab1.setUnderlineColor(underlineColor);
		tab1.setColor(new Color(1, 1, 1, 1));
		tab1.setWobbleReact(true);
		tab1.setSound(engine.game.assetProvider.buttonSound);
		tab1.setTextAlignment(Align.center);
		tab1.setTogglable(true);
		tab1.setLabel("Name of Wall", engine.game.assetProvider.fontMain, tabFontScale);
		tab1.setFontColor(Color.BLACK);
		tab1.setIconShrinker(-0.15f);
		tab1.setAutoPlacement(true);

		threadTabInvisible = new Button(engine, 0, 0, 1, 1, true);
		threadTabInvisible.setUnderline(engine.game.assetProvider.underline);
		threadTabInvisible.setUnderlineColor(underlineColor);
		threadTabInvisible.setColor(new Color(1, 1, 1, 1));
		threadTabInvisible.setWobbleReact(true);
		threadTabInvisible.setSound(engine.game.assetProvider.buttonSound);
		threadTabInvisible.setTextAlignment(Align.center);
		threadTabInvisible.setTogglable(true);
		threadTabInvisible.setLabel("", engine.game.assetProvider.fontMain, tabFontScale);
		threadTabInvisible.setFontColor(Color.BLACK);
		threadTabInvisible.setAutoPlacement(true);


		favAllTab = new Button(engine, 0, 0, 1, 1, true);
		favAllTab.setUnderline(engine.game.assetProvider.underline);
		favAllTab.setUnderlineColor(underlineColor);
		favAllTab.setColor(new Color(1, 1, 1, 1));
		favAllTab.setWobbleReact(true);
		favAllTab.setIcon(engine.game.assetProvider.happyFace);
		favAllTab.setIconShrinker(0.14f);
		favAllTab.setSound(engine.game.assetProvider.buttonSound);
		favAllTab.setTextAlignment(Align.left);
		favAllTab.setTogglable(true);
		favAllTab.setIgnoreIconForText(false);
		favAllTab.setLabel(engine.languageManager.getLang("MENU_BOARD_LIKED"), engine.game.assetProvider.fontMain, tabFontScale);
		favAllTab.setFontColor(Color.BLACK);

		favThreadsTab = new Button(engine, 0,0,1,1,true);
		favThreadsTab.setUnderline(engine.game.assetProvider.underline);
		favThreadsTab.setUnderlineColor(underlineColor);
		favThreadsTab.setColor(new Color(1, 1, 1, 1));
		favThreadsTab.setWobbleReact(true);
		favThreadsTab.setIcon(engine.game.assetProvider.starFull);
		favThreadsTab.setIconShrinker(-0.24f);
		favThreadsTab.setSound(engine.game.assetProvider.buttonSound);
		favThreadsTab.setTextAlignment(Align.center);
		favThreadsTab.setTogglable(true);
		favThreadsTab.setIgnoreIconForText(false);
		favThreadsTab.setLabel(engine.languageManager.getLang("GENERAL_THREADS"), engine.game.assetProvider.fontMain, tabFontScale);
		favThreadsTab.setFontColor(Color.BLACK);
		favThreadsTab.setAutoPlacement(true);

		likedPostsTab = new Button(engine, 0,0,1,1,true);
		likedPostsTab.setUnderline(engine.game.assetProvider.underline);
		likedPostsTab.setUnderlineColor(underlineColor);
		likedPostsTab.setColor(new Color(1, 1, 1, 1));
		likedPostsTab.setWobbleReact(true);
		likedPostsTab.setIcon(engine.game.assetProvider.happyFace);
		likedPostsTab.setIconShrinker(-0.20f);
		likedPostsTab.setSound(engine.game.assetProvider.buttonSound);
		likedPostsTab.setTextAlignment(Align.center);
		likedPostsTab.setTogglable(true);
		likedPostsTab.setIgnoreIconForText(false);
		likedPostsTab.setLabel(engine.languageManager.getLang("GENERAL_POSTS"), engine.game.assetProvider.fontMain, tabFontScale);
		likedPostsTab.setFontColor(Color.BLACK);
		likedPostsTab.setAutoPlacement(true);

		tab4 = new Button(engine, 0, 0, 1, 1, true);
		tab4.setColor(new Color(1, 1, 1, 1));
		tab4.setWobbleReact(true);
		tab4.setIcon(engine.game.assetProvider.settings);
		tab4.setIconShrinker(0.14f);
		tab4.setSound(engine.game.assetProvider.buttonSound);
		tab4.setTextAlignment(Align.left);
		tab4.setIgnoreIconForText(false);

		tab4.setLabel(engine.languageManager.getLang("MENU_SETTINGS"), engine.game.assetProvider.fontMain, tabFontScale);
		tab4.setFontColor(Color.BLACK);

		tabsHiddenAfter = 3;

		newThread = new Button(engine, 0,0,1,1,true);
		newThread.setTexture(engine.game.assetProvider.circle);
		newThread.setColor(Color.valueOf("f340aa"));
		newThread.setWobbleReact(true);
		newThread.setSound(engine.game.assetProvider.buttonSound);
		newThread.setColorDepressed(new Color(0.35f,0.35f,0.35f,1f));
		newThread.setIcon(engine.game.assetProvider.pencilColored);
		newThread.setIconShrinker(0.16f);
		newThread.setExtraIconSpacer(engine.mindim * 0.02f);
		newThread.setWobbleReactIntensityX(0.25f);
		newThread.setWobbleReactIntensityY(0.25f);

		boardEmpty = new Button(engine, 0,0,1,1,true);
		boardEmpty.setTexture(engine.game.assetProvider.loadingLogoSpecializedRegion);
		boardEmpty.setColor(new Color(0.5f, 0.5f, 0.5f, 1f));
		boardEmpty.setWobbleReact(true);
		boardEmpty.setSound(engine.game.assetProvider.buttonSound);
		boardEmpty.setColorDepressed(new Color(0.35f,0.35f,0.35f,1f));
		boardEmpty.setWobbleReactIntensityX(0.21f);
		boardEmpty.setWobbleReactIntensityY(0.21f);

		nextThreads = new Button(engine, 0,0,1,1,true);
		nextThreads.setTexture(engine.game.assetProvider.circle);
		nextThreads.setColor(Color.valueOf("f340aa"));
		nextThreads.setWobbleReact(true);
		nextThreads.setSound(engine.game.assetProvider.buttonSound);
		nextThreads.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
		nextThreads.setIcon(engine.game.assetProvider.plus);
		nextThreads.setIconShrinker(0.16f);
		nextThreads.setExtraIconSpacer(engine.mindim * 0.02f);
		nextThreads.setWobbleReactIntensityX(0.25f);
		nextThreads.setWobbleReactIntensityY(0.25f);

		lastThreads = new Button(engine, 0,0,1,1,true);
		lastThreads.setTexture(engine.game.assetProvider.circle);
		lastThreads.setColor(Color.valueOf("f340aa"));
		lastThreads.setWobbleReact(true);
		lastThreads.setSound(engine.game.assetProvider.buttonSound);
		lastThreads.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
		lastThreads.setIcon(engine.game.assetProvider.minus);
		lastThreads.setIconShrinker(0.39f);
		lastThreads.setExtraIconSpacer(engine.mindim * 0.03f);
		lastThreads.setWobbleReactIntensityX(0.25f);
		lastThreads.setWobbleReactIntensityY(0.25f);

		nextFavThreads = new Button(engine, 0,0,1,1,true);
		nextFavThreads.setTexture(engine.game.assetProvider.circle);
		nextFavThreads.setColor(Color.valueOf("f340aa"));
		nextFavThreads.setWobbleReact(true);
		nextFavThreads.setSound(engine.game.assetProvider.buttonSound);
		nextFavThreads.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
		nextFavThreads.setIcon(engine.game.assetProvider.plus);
		nextFavThreads.setIconShrinker(0.16f);
		nextFavThreads.setExtraIconSpacer(engine.mindim * 0.02f);
		nextFavThreads.setWobbleReactIntensityX(0.25f);
		nextFavThreads.setWobbleReactIntensityY(0.25f);

		lastFavThreads = new Button(engine, 0,0,1,1,true);
		lastFavThreads.setTexture(engine.game.assetProvider.circle);
		lastFavThreads.setColor(Color.valueOf("f340aa"));
		lastFavThreads.setWobbleReact(true);
		lastFavThreads.setSound(engine.game.assetProvider.buttonSound);
		lastFavThreads.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
		lastFavThreads.setIcon(engine.game.assetProvider.minus);
		lastFavThreads.setIconShrinker(0.39f);
		lastFavThreads.setExtraIconSpacer(engine.mindim * 0.03f);
		lastFavThreads.setWobbleReactIntensityX(0.25f);
		lastFavThreads.setWobbleReactIntensityY(0.25f);

		newPost = new Button(engine, 0,0,1,1,true);
		newPost.setTexture(engine.game.assetProvider.circle);
		newPost.setColor(Color.valueOf("f340aa"));
		newPost.setWobbleReact(true);
		newPost.setSound(engine.game.assetProvider.buttonSound);
		newPost.setColorDepressed(new Color(0.35f,0.35f,0.35f,1f));
		newPost.setIcon(engine.game.assetProvider.pencilColored);
		newPost.setIconShrinker(0.16f);
		newPost.setExtraIconSpacer(engine.mindim * 0.02f);
		newPost.setWobbleReactIntensityX(0.25f);
		newPost.setWobbleReactIntensityY(0.25f);

		threadTopBack = new Button(engine, 0,0,1,1,true);
		threadTopBack.setTexture(engine.game.assetProvider.buttonShaded);
		threadTopBack.setColor(Color.valueOf("27abc7"));
		threadTopBack.setWobbleReact(true);
		threadTopBack.setSound(engine.game.assetProvider.buttonSound);
		threadTopBack.setColorDepressed(new Color(0.35f,0.35f,0.35f,1f));
		threadTopBack.setIcon(engine.game.assetProvider.backArrowLeft);
		threadTopBack.setIconShrinker(0.19f);
		threadTopBack.setExtraIconSpacer(engine.mindim * 0.01f);
		threadTopBack.setLabel(engine.languageManager.getLang("GENERAL_BOARD"));
		threadTopBack.setTextAlignment(Align.left);
		threadTopBack.setTextIconPadding(engine.mindim * 0.018f);

		favAllTopTiles = new Button(engine, 0,0,1,1,false);
		favAllTopTiles.setTexture(engine.game.assetProvider.buttonRibbonTop);
		favAllTopTiles.setIcon(engine.game.assetProvider.happyFace);
		favAllTopTiles.setIconShrinker(0.13f);
		favAllTopTiles.setExtraIconSpacer(engine.mindim * 0.01f);
		favAllTopTiles.setColor(Color.valueOf("2daaf9"));
		favAllTopTiles.setColorDepressed(new Color(0.35f,0.35f,0.35f,1f));
		favAllTopTiles.setWobbleReact(true);
		favAllTopTiles.setTextAlignment(Align.left);
		favAllTopTiles.setSound(engine.game.assetProvider.buttonSound);
		favAllTopTiles.setIgnoreIconForText(true);
		favAllTopTiles.setLabel(engine.languageManager.getLang("GENERAL_THREADS"), engine.game.assetProvider.fontMain, tabFontScale);
		favAllTopTiles.setTogglable(true);

		favAllTopPosts = new Button(engine, 0,0,1,1,false);
		favAllTopPosts.setTexture(engine.game.assetProvider.buttonRibbonTop);
		favAllTopPosts.setIcon(engine.game.assetProvider.happyFace);
		favAllTopPosts.setIconShrinker(0.13f);
		favAllTopPosts.setExtraIconSpacer(engine.mindim * 0.01f);
		favAllTopPosts.setColor(Color.valueOf("f80f88"));
		favAllTopPosts.setColorDepressed(new Color(0.35f,0.35f,0.35f,1f));
		favAllTopPosts.setWobbleReact(true);
		favAllTopPosts.setTextAlignment(Align.left);
		favAllTopPosts.setSound(engine.game.assetProvider.buttonSound);
		favAllTopPosts.setIgnoreIconForText(true);
		favAllTopPosts.setLabel(engine.languageManager.getLang("GENERAL_POSTS"), engine.game.assetProvider.fontMain, tabFontScale);
		favAllTopPosts.setTogglable(true);

		favTilesTopBanner = new Button(engine, 0,0,1,1,false);
		favTilesTopBanner.setTexture(engine.game.assetProvider.buttonRibbon);
		favTilesTopBanner.setIcon(engine.game.assetProvider.happyFace);
		favTilesTopBanner.setIconShrinker(0.13f);
		favTilesTopBanner.setExtraIconSpacer(engine.mindim * 0.01f);
		favTilesTopBanner.setColor(Color.valueOf("2daaf9"));
		favTilesTopBanner.setColorDepressed(new Color(0.35f,0.35f,0.35f,1f));
		favTilesTopBanner.setWobbleReact(true);
		favTilesTopBanner.setTextAlignment(Align.left);
		favTilesTopBanner.setSound(engine.game.assetProvider.buttonSound);
		favTilesTopBanner.setIgnoreIconForText(true);
		favTilesTopBanner.setLabel(engine.languageManager.getLang("GENERAL_THREADS"), engine.game.assetProvider.fontMain, tabFontScale);
		favTilesTopBanner.setTogglable(true);

		favPostsTopBanner = new Button(engine, 0,0,1,1,false);
		favPostsTopBanner.setTexture(engine.game.assetProvider.buttonRibbon);
		favPostsTopBanner.setIcon(engine.game.assetProvider.happyFace);
		favPostsTopBanner.setIconShrinker(0.13f);
		favPostsTopBanner.setExtraIconSpacer(engine.mindim * 0.01f);
		favPostsTopBanner.setColor(Color.valueOf("f80f88"));
		favPostsTopBanner.setColorDepressed(new Color(0.35f,0.35f,0.35f,1f));
		favPostsTopBanner.setWobbleReact(true);
		favPostsTopBanner.setTextAlignment(Align.left);
		favPostsTopBanner.setSound(engine.game.assetProvider.buttonSound);
		favPostsTopBanner.setIgnoreIconForText(true);
		favPostsTopBanner.setLabel(engine.languageManager.getLang("GENERAL_POSTS"), engine.game.assetProvider.fontMain, tabFontScale);
		favPostsTopBanner.setTogglable(true);

		threadTopFavorite = new Button(engine, 0,0,1,1,true);
		threadTopFavorite.setWobbleReact(true);
		threadTopFavorite.setSound(engine.game.assetProvider.buttonSound);
		threadTopFavorite.setColorDepressed(new Color(0.35f,0.35f,0.35f,1f));
		threadTopFavorite.setColor(Color.WHITE);
		threadTopFavorite.setIcon(engine.game.assetProvider.starEmpty);
		threadTopFavorite.setIconShrinker(0.1f);
		threadTopFavorite.setExtraIconSpacer(engine.mindim * 0.02f);

		// Order matters: render and updateInput stop after the first tabsHiddenAfter (3) entries,
		// and render draws likedTabLabel over index 1 and settingsTabLabel over index 2, so
		// favAllTab and tab4 must keep those places.
		tabs.add(tab1);
		tabs.add(favAllTab);
		tabs.add(tab4);
		tabs.add(favThreadsTab);
		tabs.add(likedPostsTab);
		tabs.add(threadTabInvisible);

		// Added in the same order as the tabs, six each; the third is a new scroller held in no
		// field, which lines up with tab4, whose press opens the settings fragment instead.
		scrollers.add(wallScroller);
		scrollers.add(favAllScrollerPosts);
		scrollers.add(new Scroller(engine));
		scrollers.add(favThreadsScroller);
		scrollers.add(likedPostsScroller);
		scrollers.add(threadScroller);

		emptyWallPane = new Pane(engine);

		postsPane = new Pane(engine);
		postsPane.setRenderShapes(true);

		favThreadsPane = new Pane(engine);
		likedPostsPane = new Pane(engine);
		likedPostsPane.setRenderShapes(true);
		favAllPostsPane = new Pane(engine);
		favAllPostsPane.setRenderShapes(true);
		favAllPostsPane.setColor(Color.CYAN);

		// Tab-row colour; render overwrites its alpha each frame from the active view.
		navColor = new Color(Color.valueOf("ccd0d1"));
		setBgVisible(false);
		closeVisible = false;

		likesLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleSmall*0.9f);
        likesLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall*0.9f);
        likesLabel.setColor(Color.YELLOW);
		likesLabel.setSingleLine(true);
		likesLabel.setAlign(Align.right);

		threadLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium*0.9f);
        threadLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall*0.9f);
		threadLabel.setSingleLine(false);
		threadLabel.setAlign(Align.left);
		threadLabel.setShowEmoticons(true);

		likedTabLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleSmall*0.9f);
		likedTabLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall*0.7f);
		likedTabLabel.setColor(Color.BLACK);
		likedTabLabel.setSingleLine(true);
		likedTabLabel.setAlign(Align.left);
		likedTabLabel.setCenterVertically(true);

		settingsTabLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleSmall*0.9f);
		settingsTabLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall*0.7f);
		settingsTabLabel.setColor(Color.BLACK);
		settingsTabLabel.setSingleLine(true);
		settingsTabLabel.setAlign(Align.left);
		settingsTabLabel.setCenterVertically(true);

		// No target post for the first thread request; tab1 becomes the starting tab.
		scheduledPostId = -1;
		scheduleTabChange(tab1);

	}

	public void scheduleTabGlare() {
		// Attaches a one-off glare effect to tab1 through the engine's effect adder.
		engine.effectAdder.registerObject(tab1, EffectAdder.EffectType.GLARE, false);
	}

	@Override
	public void updateOpen(float delta) {
		super.updateOpen(delta);
	}

	@Override
	public void updateClose(float delta) {
		super.updateClose(delta);
	}

	public void setThreadPostsPending(boolean submitReturned) {
		// When true, the next thread loadContents skips its post request.
		threadPostsGetPending = submitReturned;
	}

	@Override
	public synchronized void open(boolean stillOpen) {
		if ((!opening && !fullyOpen) || stillOpen) {
			super.open(stillOpen);
			SmartLog.log("WallFrag still opening ");
			threadPostsGetPending = false;
			firstWallGetOccurred = false;
			if (!stillOpen) {
				initialWallTilesGetPending = false;
			}
			if (firstOpen) {
				scheduleTabChange(tab1);
				firstOpen = false;
			}

			// Both orientations leave two bottom offsets free: with height 1920 and mindim 1080
			// the offset is 84.24 and the usable height 1751.52. Only the thread column differs:
			// landscape uses 70% of the width starting at 13%, so width 1920 gives 1344 wide at x
			// 249.6.
			float bottomOffset = (engine.mindim * 0.078f);
			if (engine.landscape) {
				currentBounds.set(engine.width * 0.0f, engine.height * 0.0f, engine.width * 1.0f,
						(engine.height * 1.0f)-bottomOffset*2);
                threadWidth = currentBounds.width * 0.7f;
				threadX = currentBounds.x + currentBounds.width * 0.13f;

			} else {
				currentBounds.set(engine.width * 0.0f, engine.height * 0.0f, engine.width * 1.0f,
						(engine.height * 1.0f)-bottomOffset*2);
                threadWidth = currentBounds.width;
                threadX = currentBounds.x;
			}

			// Tab row along the top edge: tab1 covers 0–46%, favAllTab 46–70% and tab4 71–99%.
			// favThreadsTab and likedPostsTab also get bounds but are never drawn or polled, since
			// they lie past tabsHiddenAfter.
			tab1.set(currentBounds.x + currentBounds.width * 0.0f,
					currentBounds.y + currentBounds.height * 1.0f - tabHeight,
					currentBounds.width * 0.46f, tabHeight, false);

			favAllTab.set(currentBounds.x + currentBounds.width * 0.0f+currentBounds.width * 0.46f,
					currentBounds.y + currentBounds.height * 1.0f - tabHeight,
					currentBounds.width * 0.24f, tabHeight, false);

			favThreadsTab.set(currentBounds.x + currentBounds.width * 0.0f+currentBounds.width * 0.68f,
					currentBounds.y + currentBounds.height * 1.0f - tabHeight,
					currentBounds.width * 0.21f, tabHeight, false);

			likedPostsTab.set(currentBounds.x + currentBounds.width * 0.0f+currentBounds.width * 0.70f,
					currentBounds.y + currentBounds.height * 1.0f - tabHeight,
					currentBounds.width * 0.22f, tabHeight, false);

			tab4.set(currentBounds.x + currentBounds.width * 0.0f+currentBounds.width * 0.71f,
					currentBounds.y + currentBounds.height * 1.0f - tabHeight,
					currentBounds.width * 0.28f, tabHeight, false);

			// Padding is the icon's offset from the tab's left plus 1.1 icon widths, so the label
			// starts just right of the icon; an icon at bounds.x+10 that is 40 wide gives 54. It
			// reads iconBounds, so it must follow the set calls above.
			float horizontalLabelPadding = favAllTab.iconBounds.x - favAllTab.bounds.x + favAllTab.iconBounds.width * 1.1f;
			likedTabLabel.setPosition(favAllTab.bounds.x + horizontalLabelPadding, favAllTab.bounds.y);
			likedTabLabel.setSize(favAllTab.bounds.width - horizontalLabelPadding, favAllTab.bounds.height);
			likedTabLabel.setContent(favAllTab.label);

			float horizontalLabelPadding2 = tab4.iconBounds.x - tab4.bounds.x + tab4.iconBounds.width * 1.1f;
			settingsTabLabel.setContent(tab4.label);
			settingsTabLabel.setPosition(tab4.bounds.x + horizontalLabelPadding2, tab4.bounds.y);
			settingsTabLabel.setSize(tab4.bounds.width - horizontalLabelPadding2, tab4.bounds.height);

			editWidth = engine.mindim * 0.165f;
			nextWidth = engine.mindim * 0.135f;

			// The back stack restarts from the tab that is focused on this open.
			tabBackStack.clear();
			tabBackStack.add(focusTab);

			// Every scroller gets the area below the tab row; loadContents then re-inits only the
			// active one with its own view's bounds.
			for (Scroller scroller : scrollers) {
				scroller.init(currentBounds.x, currentBounds.y, currentBounds.width, (currentBounds.height * 1.0f)-tabHeight);
			}
			loadContents();

			scroller.updateUi();
		}
	}

	@Override
	public void close() {
		// Clears the pending flag so the next open can request posts again.
		super.close();
		threadPostsGetPending = false;
	}

	/**
	 * Hands the page to the wall table with the direction the manager last paged in. With a page
	 * size of 20, a reply of 12 threads hides the "next" button, and page index 0 hides "last".
	 */
	public synchronized void onNewWallThreads(List<WallThread> threads, boolean isFull) {
		SmartLog.log("WallOverviewFragment onNewWallThreads");
		initialWallTilesGetPending = false;
		wallThreadTable.onNewWallThreads(threads, engine.wallManager.getLastWallThreadPageDirection(), isFull);
		wallThreadTable.keepUpdatingUI();
		if (engine.wallManager.getThreadIndex() > 0) {
			lastVisible = true;
		} else {
			lastVisible = false;
		}

		if (threads.size() < engine.netManager.getWallPageSize()) {
			nextVisible = false;
		} else {
			nextVisible = true;
		}

	}

	/**
	 * Applied only if the favourite threads view or the combined view is active, each to its own
	 * table; both share one pair of paging flags, set the same way as in onNewWallThreads.
	 */
	public synchronized void onFavWallThreads(List<WallThread> threads, boolean isFull) {
		if (scroller == favThreadsScroller) {
			favThreadTable.onNewWallThreads(threads, engine.wallManager.getLastFavThreadPageDirection(), isFull);
			favThreadTable.keepUpdatingUI();
			if (engine.wallManager.getFavThreadIndex() > 0) {
				lastFavVisible = true;
			} else {
				lastFavVisible = false;
			}
			if (threads.size() < engine.netManager.getWallPageSize()) {
				nextFavVisible = false;
			} else {
				nextFavVisible = true;
			}
		} else if (scroller == favAllScrollerPosts) {
			favAllThreadTable.onNewWallThreads(threads, engine.wallManager.getLastFavThreadPageDirection(), isFull);
			favAllThreadTable.keepUpdatingUI();
			if (engine.wallManager.getFavThreadIndex() > 0) {
				lastFavVisible = true;
			} else {
				lastFavVisible = false;
			}
			if (threads.size() < engine.netManager.getWallPageSize()) {
				nextFavVisible = false;
			} else {
				nextFavVisible = true;
			}
		}
	}

	@Override
	public void onTabOpened() {
		if (focusTab == tab1) {
			wallThreadTable.keepUpdatingUI();
		}
		if (!tabBackStack.contains(focusTab)) {
			tabBackStack.add(focusTab);
		}
		super.onTabOpened();
	}

	@Override
	public synchronized void loadContents() {
		SmartLog.log("WallOverviewFragment loadContents()");
		tab1.setLabel(""+engine.wallManager.getFocusRoomGroup().getName(), engine.game.assetProvider.fontMain, tabFontScale);
		tab1.setIcon(engine.game.assetProvider.boardMenuIcon);
		tab1.setIconColor(Color.WHITE);


        noTilesAlpha = 0;

		if (scroller == wallScroller) {
			engine.alertManager.alert(engine.languageManager.getLang("ALERT_BOARD_VIEWING")+
					" "+engine.wallManager.getFocusRoomGroup().getName()+" "+
					engine.languageManager.getLang("ALERT_BOARD_BOARD"));
			// Records the viewed room group in the manager's recent-walls list.
			engine.wallManager.addToLastWalls(engine.wallManager.getFocusRoomGroup());
			scroller.clear();
			scroller.init(currentBounds.x, currentBounds.y, currentBounds.width, (currentBounds.height * 1.0f)-tabHeight);
			scroller.initBlankPane(emptyWallPane, "", null);
			scroller.addPane(emptyWallPane);
			emptyWallPane.setBackgroundVisibility(false);
			emptyWallPane.setPaddingYTop(engine.mindim * 0.00f);
			wallThreadTable.onFocused();

			// Buttons sit above the ad height at the bottom right. With width and mindim 1080,
			// editWidth is 178.2, so newThread is at x 848.34, nextThreads at 670.14 and
			// lastThreads at 491.94.
			newThread.set(currentBounds.x + currentBounds.width * 1.0f - editWidth*1.30f,
					currentBounds.y + engine.getAdHeight()+engine.mindim*0.04f, editWidth, editWidth, true);

            // Square of 30% mindim, centred horizontally with its centre at 65% of the height.
            float emptyW = engine.mindim * 0.30f;
            boardEmpty.set(currentBounds.x+currentBounds.width * 0.50f-0.5f*emptyW,
							currentBounds.y+currentBounds.height * 0.65f-0.5f*emptyW,
							emptyW, emptyW,
							true);
            boardEmpty.setWobbleReact(true);

			// Cleared so the render callback wobbles the wall buttons once more when the view
			// fades in.
			threadWobbled = false;

			nextThreads.set(currentBounds.x + currentBounds.width * 1.0f - editWidth*2.3f,
					currentBounds.y + engine.getAdHeight()+engine.mindim*0.04f, nextWidth, nextWidth, true);
			lastThreads.set(currentBounds.x + currentBounds.width * 1.0f - editWidth*3.3f,
					currentBounds.y + engine.getAdHeight()+engine.mindim*0.04f, nextWidth, nextWidth, true);

			SmartLog.log("WallOverviewFragment loadContents() wall, firstWallGetOccurred: "+firstWallGetOccurred);
			// The first wall load of an open empties the table and requests the initial threads;
			// later loads in the same open only reopen the cards already held.
			if (!firstWallGetOccurred) {
				wallThreadTable.clear();
				wallThreadTable.open(currentBounds.x, currentBounds.y, currentBounds.width, (currentBounds.height * 1.0f)-tabHeight*1.0f);
				initialWallTilesGetPending = true;
				engine.wallManager.loadInitialThreads(wallThreadTable);
			} else {
				wallThreadTable.openCards();
			}

			firstWallGetOccurred = true;
		}
		// Combined view: tiles in a left column 36% wide, and posts in a scroller starting at 41%
		// that is 58% wide. Liked posts and favourite threads are both requested here, and their
		// replies come back through onFavThreadPosts and onFavWallThreads.
		if (scroller == favAllScrollerPosts) {
			engine.alertManager.alert(engine.languageManager.getLang("ALERT_BOARD_VIEWING_LIKED_TILES_POSTS"));


			tab1.setIcon(engine.game.assetProvider.backArrowLeftSimple);
			tab1.setIconColor(Color.DARK_GRAY);

			// Starting positions only; the render callback re-centres both ribbons over their
			// columns every frame.
			favAllTopTiles.set(currentBounds.x-engine.mindim*0.40f,
						currentBounds.y + currentBounds.height-tabHeight*2.7f,
						engine.mindim * 0.24f, tabHeight * 1.1f);
			favAllTopTiles.setWobbleReact(true);

			favAllTopPosts.set(currentBounds.x + currentBounds.width - engine.mindim * 0.10f,
					currentBounds.y + currentBounds.height-tabHeight*2.7f,
					engine.mindim * 0.29f, tabHeight * 1.1f);
			favAllTopPosts.setWobbleReact(true);

			engine.netManager.getLikedPosts(0, 6);

			scroller.clear();
			scroller.init(currentBounds.x + currentBounds.width*0.41f, currentBounds.y, currentBounds.width*0.58f, (currentBounds.height * 1.0f)-tabHeight*1.5f);
			scroller.initBlankPane(favAllPostsPane, "", null);
			scroller.addPane(favAllPostsPane);
			favAllPostsPane.setColor(Color.CYAN);
			favAllPostsPane.setBackgroundVisibility(false);
			favAllPostsPane.setPaddingYTop(engine.mindim * 0.14f);

			favAllThreadTable.clear();
			favAllThreadTable.open(currentBounds.x+engine.mindim*0.01f, currentBounds.y+tabHeight, currentBounds.width*0.36f, (currentBounds.height * 1.0f)-tabHeight*4.0f);

			engine.netManager.getFavThreads(engine.wallManager.getFavThreadIndex());
		}
		// Liked posts use the thread column and the full engine height, with top padding that
		// leaves room for the tab row and the ribbon.
		if (scroller == likedPostsScroller) {
			engine.alertManager.alert(engine.languageManager.getLang("ALERT_BOARD_VIEWING_LIKED_POSTS"));

			favPostsTopBanner.set(currentBounds.x,
					currentBounds.y + currentBounds.height-tabHeight*2.7f,
					engine.mindim * 0.29f, tabHeight * 1.1f);
			favPostsTopBanner.setWobbleReact(true);

			tab1.setIcon(engine.game.assetProvider.backArrowLeftSimple);
			tab1.setIconColor(Color.DARK_GRAY);

			engine.netManager.getLikedPosts(0, 70);
			scroller.clear();
			scroller.init(threadX, currentBounds.y, threadWidth, engine.height);
			scroller.initBlankPane(likedPostsPane, "", null);
			scroller.addPane(likedPostsPane);
			likedPostsPane.setBackgroundVisibility(false);
			likedPostsPane.setPaddingYTop(engine.mindim * 0.14f+tabHeight*3.2f);
		}
		// The favourite threads table is reopened without clear, and its paging buttons take the
		// same spots as the wall's.
		if (scroller == favThreadsScroller) {

			engine.alertManager.alert(engine.languageManager.getLang("ALERT_BOARD_VIEWING_LIKED_TILES"));

			favTilesTopBanner.set(currentBounds.x,
					currentBounds.y + currentBounds.height-tabHeight*2.7f,
					engine.mindim * 0.24f, tabHeight * 1.1f);
			favTilesTopBanner.setWobbleReact(true);

			tab1.setIcon(engine.game.assetProvider.backArrowLeftSimple);
			tab1.setIconColor(Color.DARK_GRAY);

			scroller.clear();
			scroller.init(currentBounds.x, currentBounds.y, currentBounds.width, (currentBounds.height * 1.0f)-tabHeight);
			scroller.initBlankPane(favThreadsPane, "", null);
			scroller.addPane(favThreadsPane);
			favThreadsPane.setBackgroundVisibility(false);
			favThreadsPane.setPaddingYTop(engine.mindim * 0.14f);

			favThreadTable.open(currentBounds.x, currentBounds.y, currentBounds.width, (currentBounds.height * 1.0f)-tabHeight*2.7f);

			nextFavThreads.set(currentBounds.x + currentBounds.width * 1.0f - editWidth*2.3f,
					currentBounds.y + engine.getAdHeight()+engine.mindim*0.04f, nextWidth, nextWidth, true);
			lastFavThreads.set(currentBounds.x + currentBounds.width * 1.0f - editWidth*3.3f,
					currentBounds.y + engine.getAdHeight()+engine.mindim*0.04f, nextWidth, nextWidth, true);

			engine.netManager.getFavThreads(engine.wallManager.getFavThreadIndex());

		}
		SmartLog.log("WallOverviewFragment loadContents() scroller==null: "+(scroller == null));
		// Thread view: the paging state is reset, so the initial request starts at order
		// lastPostOrderId+1 = 0 and carries scheduledPostId. viewThread(57) sends 57 once, after
		// which the id goes back to -1.
		if (scroller == threadScroller) {
			SmartLog.log("WallFrag loadContents() threadScroller");

			clearThreadScrollerForJump();

			lastPostOrderId = -1;
			firstPostOrderId = 0;
			postsMaxReached = false;
			waitingForPosts = true;

			scroller.clear();
			scroller.init(threadX, currentBounds.y, threadWidth, engine.height);
			scroller.initBlankPane(postsPane, "", null);
			scroller.addPane(postsPane);
			postsPane.setBackgroundVisibility(false);
			postsPane.setPaddingYTop(engine.mindim * 0.14f+tabHeight*3.5f);

			// Labels longer than six characters get a back button 0.26 mindim wide, others 0.22.
			float backW = engine.mindim*0.22f;
			if (threadTopBack.label.length() > 6) {
				backW = engine.mindim*0.26f;
			} else if (threadTopBack.label.length() > 6){
				backW = engine.mindim*0.30f;
			}
			// Placed off the left edge; the render callback slides it in with the menu alpha.
			threadTopBack.set(currentBounds.x - engine.mindim*0.40f,
					currentBounds.y + currentBounds.height -tabHeight*3.9f,
					backW, tabHeight * 1.2f);
			threadTopBack.setWobbleReact(true);

			threadTopFavorite.set(currentBounds.x + currentBounds.width - engine.mindim * 0.10f,
					currentBounds.y + currentBounds.height -tabHeight*2.0f,
					engine.mindim * 0.14f, tabHeight * 1.4f);
			threadTopFavorite.setWobbleReact(true);

			newPost.set(currentBounds.x + currentBounds.width * 1.0f - editWidth*1.30f,
					currentBounds.y + engine.getAdHeight()+engine.mindim*0.04f, editWidth, editWidth, true);

			postWobbled = false;

			navButton.setWobbleReact(true);
			navTop.setWobbleReact(true);
			navBottom.setWobbleReact(true);

			// Reads the focused thread, so one must be set before the thread view loads.
			updateFavThreadIcon();

			// Both labels are emptied here and filled by the render callback once the focused
			// thread has a name or likes.
			threadLabelSet = false;
            likesLabelSet = false;
			likesLabel.reset();
			threadLabel.reset();
			if (engine.landscape) {
				threadLabel.setSize(engine.width * 0.57f, tabHeight * 1.2f);
                likesLabel.setSize(engine.width * 0.07f, engine.mindim * 0.06f);
			} else {
				threadLabel.setSize(engine.width * 0.57f, tabHeight * 1.2f);
                likesLabel.setSize(engine.width * 0.07f, engine.mindim * 0.06f);
			}

			// Skipped while an earlier initial request is unanswered, for example when
			// reloadThreadIfOnThread runs before the reply.
			if (!threadPostsGetPending) {
				SmartLog.log("WallOverviewFragment loadContents() getting posts");
				engine.netManager.getTopPosts(engine.wallManager.getFocusWallThread(), scheduledPostId,
						lastPostOrderId +1, Constants.DEFAULT_POSTS_PAGE_SIZE);
				scheduledPostId = -1;
				threadPostsGetPending = true;
			}
		}
	}

	private void updateFavThreadIcon() {
		// The icon follows the thread's local favourite flag, which starPressed flips before the
		// server replies.
		if (engine.wallManager.getFocusWallThread().isFavorite()) {
			threadTopFavorite.setIcon(engine.game.assetProvider.happyFace);
		} else {
			threadTopFavorite.setIcon(engine.game.assetProvider.happyFaceEmpty);
		}
	}

	@Override
	public void preload() {
		super.preload();
	}

	@Override
	public synchronized void render(SpriteBatch batch, float delta) {
		super.render(batch, delta);
		batch.begin();

        engine.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, 1);

		lastTabAlpha = tabAlpha;

		tabAlpha = 1;
		if (scroller == wallScroller) {
			tabAlpha = wallThreadTable.getScrollingMenuAlpha();
			if (lastTabAlpha >= tabAlpha) {
                if (tabAlpha < 1f) {
                    engine.scheduleScrollerAlphaDecrease();
                }

			}
			navColor.a = tabAlpha;
		} else if (scroller == favThreadsScroller) {
			tabAlpha = favThreadTable.getScrollingMenuAlpha();
			if (lastTabAlpha >= tabAlpha) {
				if (tabAlpha < 1f) {
					engine.scheduleScrollerAlphaDecrease();
				}
			}
			navColor.a = tabAlpha;
		} else if (scroller == favAllScrollerPosts) {
			tabAlpha = 1;
		} else if (scroller == threadScroller) {
			tabAlpha = threadScroller.getScrollingMenuAlpha();
			if (lastTabAlpha >= tabAlpha) {
				if (tabAlpha < 1f) {
					engine.scheduleScrollerAlphaDecrease();
				}
			}
			navColor.a = tabAlpha;
		} else if (scroller == likedPostsScroller) {
			tabAlpha = likedPostsScroller.getScrollingMenuAlpha();
			if (lastTabAlpha >= tabAlpha) {
				if (tabAlpha < 1f) {
					engine.scheduleScrollerAlphaDecrease();
				}

			}
			navColor.a = tabAlpha;
		} else {
			navColor.a = 1;
		}

		// Draws tabs 0 to tabsHiddenAfter-1: index 0 with renderAuto, and the rest with
		// renderWithAlpha plus the overlay label kept for index 1 or 2. With 3, the loop breaks as
		// soon as the counter reaches 3.
		int c = 0;
		for (Button tab : tabs) {
			if (c == 0) {
				tab.renderAuto(batch, delta, tabAlpha);
			} else {
				tab.renderWithAlpha(batch, delta, tabAlpha);
				if (c == 1) {
					likedTabLabel.render(batch, delta,  tabAlpha);
				} else if (c == 2) {
					settingsTabLabel.render(batch, delta,  tabAlpha);
				}
			}
			c++;
			if (c > tabsHiddenAfter-1) {
				break;
			}
		}

		// Two thin separators on either side of favAllTab. With mindim 1080 and tabHeight 70.2
		// each is 3.24 wide and 48.6 tall, starting 10.8 above the tab's drawn bottom.
		float lineWidth = engine.mindim*0.003f;
		float lineHeight = tabHeight-engine.mindim*0.02f;
		float lineY = favAllTab.drawBounds.y+engine.mindim*0.01f;

		batch.setColor(0.6f, 0.6f, 0.6f, tabAlpha);
		batch.draw(engine.game.assetProvider.pane, favAllTab.drawBounds.x-lineWidth, lineY, lineWidth, lineHeight);
		batch.draw(engine.game.assetProvider.pane, favAllTab.drawBounds.x+favAllTab.drawBounds.width, lineY, lineWidth, lineHeight);

		batch.end();
	}

	@Override
	public synchronized void updateInput(float delta) {
		super.updateInput(delta);
		boolean allowTabInput = true;
		if (scroller == wallScroller) {
			if (wallThreadTable.getScrollingMenuAlpha() < 0.5f) {
				allowTabInput = false;
			}
		} else if (scroller == favThreadsScroller) {
			if (favThreadTable.getScrollingMenuAlpha() < 0.5f) {
				allowTabInput = false;
			}
		}

		int c = 0;
		// true while no tab or overlay button has taken the input
		boolean tabTouched = true;

		if (allowTabInput) {
			for (Button tab : tabs) {
				if (tab.checkInput()) {
					if (tab == tab1) {
						// From the liked or favourite views tab1 acts as back to the wall; on the
						// wall or thread it opens the board switcher.
						if (getFocusTab() == favAllTab ||
								getFocusTab() == favThreadsTab ||
								getFocusTab() == likedPostsTab
								) {
							scheduleTabChange(tab1);
						} else {
							openBoardLeftMenu();
						}
						engine.actionResolver.trackEvent("Board Screen", "Tab: Wall Menu", tab.label);
					} else if (tab == tab4) {
						engine.game.openFragment(FragmentStateType.WALL_SETTINGS, true);
						engine.actionResolver.trackEvent("Board Screen", "Tab: " + tab.label, "");
					} else {
						scheduleTabChange(tab);
						engine.actionResolver.trackEvent("Board Screen", "Tab: " + tab.label, "");
					}
					tabTouched = false;
				}
				c++;
				if (c > tabsHiddenAfter-1) {

					break;
				}
			}
		}


		// Overlay buttons of the active view come first. Each branch returns once a button fired
		// or is held down, so the scroller under it never sees the same touch.
		if (tabTouched) {
			if (scroller == favAllScrollerPosts) {
				if (favAllTopTiles.checkInput()) {
					scheduleTabChange(favThreadsTab);
					// Cleared right after a press so neither the following depressed test nor
					// later frames treat the ribbon as still held.
					favAllTopTiles.depressed = false;
					tabTouched = false;
				}
				if (favAllTopTiles.depressed) {
					tabTouched = false;
				}
				if (!tabTouched) {
					return;
				}
				if (favAllTopPosts.checkInput()) {
					scheduleTabChange(likedPostsTab);
					favAllTopPosts.depressed = false;
					tabTouched = false;
				}
				if (favAllTopPosts.depressed) {
					tabTouched = false;
				}
				if (!tabTouched) {
					return;
				}
				favAllThreadTable.updateInput(delta);
			}
			if (scroller == wallScroller) {
				if (newThread.checkInput()) {
					// Creating a thread needs the content terms accepted; otherwise the request is
					// flagged on the wall manager and the agreement fragment opens instead.
					if (engine.userPrefs.getTogglableSetting(PrefType.AGREED_TO_WALL_CONTENT_TERMS)) {
						engine.game.openFragment(FragmentStateType.NEW_THREAD, true);
					} else {
						engine.wallManager.threadSubmitRequested = true;
						engine.game.openFragment(FragmentStateType.WALL_CONTENT_AGREEMENT, true);
					}
					tabTouched = false;
					engine.bindInput();
				}
				if (newThread.depressed) {
					tabTouched = false;
				}
				// The empty-board art is tappable only while the wall has no cards, and it follows
				// the same terms gate as newThread.
				if (!wallThreadTable.hasCards) {
					if (boardEmpty.checkInput()) {
						if (engine.userPrefs.getTogglableSetting(PrefType.AGREED_TO_WALL_CONTENT_TERMS)) {
							engine.game.openFragment(FragmentStateType.NEW_THREAD, true);
						} else {
							engine.wallManager.threadSubmitRequested = true;
							engine.game.openFragment(FragmentStateType.WALL_CONTENT_AGREEMENT, true);
						}
						tabTouched = false;
						engine.bindInput();
					}
					if (boardEmpty.depressed) {
						tabTouched = false;
					}
				}
				if (!tabTouched) {
					return;
				}
				wallThreadTable.updateInput(delta);
			}
			if (scroller == favThreadsScroller) {
				if (favTilesTopBanner.checkInput()) {
					onBackPressed();
					favTilesTopBanner.depressed = false;
					tabTouched = false;
				}
				if (favTilesTopBanner.depressed) {
					tabTouched = false;
				}
				if (!tabTouched) {
					return;
				}
				favThreadTable.updateInput(delta);
			}
			if (scroller == likedPostsScroller) {
				if (favPostsTopBanner.checkInput()) {
					onBackPressed();
					favPostsTopBanner.depressed = false;
					tabTouched = false;
				}
				if (favPostsTopBanner.depressed) {
					tabTouched = false;
				}
			}
			// Thread view priority: back to the wall, then new post, then the star, then the jump
			// buttons. The star does not end input processing, but the jumps and a held jump
			// button do.
			if (scroller == threadScroller) {
				if (threadTopBack.checkInput()) {
					scheduleTabChange(tab1);
					tabTouched = false;
				}
				if (!tabTouched) {
					return;
				}
				if (newPost.checkInput()) {
					if (engine.userPrefs.getTogglableSetting(PrefType.AGREED_TO_WALL_CONTENT_TERMS)) {
						engine.game.openFragment(FragmentStateType.NEW_POST, true);
					} else {
						engine.wallManager.postSubmitRequested = true;
						engine.game.openFragment(FragmentStateType.WALL_CONTENT_AGREEMENT, true);
					}
					tabTouched = false;
				}
				if (newPost.depressed) {
					tabTouched = false;
				}
				if (!tabTouched) {
					return;
				}
				if (threadTopFavorite.checkInput()) {
					starPressed();
				}
				if (navTop.checkInput()) {
					scrollToFirstPost();
					threadScroller.grabOverlayInput();
					SmartLog.log("WallOverviewFrag navTop HIT "+System.currentTimeMillis());
					tabTouched = false;
				}
				if (!tabTouched) {
					return;
				}
				if (navBottom.checkInput()) {
					scrollToLastPost();
					threadScroller.grabOverlayInput();
					SmartLog.log("WallOverviewFrag navBottom HIT "+System.currentTimeMillis());
					tabTouched = false;
				}
				if (!tabTouched) {
					return;
				}
				if (navTop.depressed || navBottom.depressed) {
					SmartLog.log("WallOverviewFrag navBottom/navTop DEPRESSED, return"+System.currentTimeMillis());
					tabTouched = false;
				}
				if (!tabTouched) {
					return;
				}
			}
			// Runs on every input frame that reaches this point, whichever view is active.
			wallScroller.setScrollable(false);

			// tabTouched can only be false here after the liked posts ribbon, whose branch has no
			// early return; the scroller is then told the overlay took the touch before it
			// updates.
			if (!tabTouched) {
				scroller.grabOverlayInput();
			}
			scroller.updateInput(delta);
		}
	}

	private void openBoardLeftMenu() {
		// Shows a hint alert, then opens the board list as a separate fragment.
		engine.alertManager.alert(engine.languageManager.getLang("ALERT_BOARD_CHOOSE_SWITCH"));
		engine.game.openFragment(FragmentStateType.LEFT_MENU_BOARDS, true);
	}

	@Override
	public void setRequestFinished() {
		// Reloads the active view once the base class marks a request finished.
		super.setRequestFinished();
		loadContents();
	}

	@Override
	public void sizeTabs() {
		// With mindim 1080 tabs are 70.2 tall and the close button 49.14.
		tabHeight = engine.mindim*0.065f;
		closeHeight = tabHeight * 0.7f;
	}

	@Override
	public synchronized void onScrollerPreRenderCall(Scroller scroller, SpriteBatch batch, float delta, float interpolant, float alphaMult) {
		boolean drawing = false;
		if (batch.isDrawing()) {
			drawing = true;
			batch.end();
		}
		if (scroller == favAllScrollerPosts) {
			favAllPostWrapper.set(favAllPostsPane.drawBounds.x - engine.mindim*0.01f, favAllPostsPane.drawBounds.y,
					favAllPostsPane.drawBounds.width + engine.mindim*0.01f, favAllPostsPane.drawBounds.height-engine.mindim*0.018f);

			// The tile panel runs from 2% mindim below the last card up to tabHeight*4.18 under
			// the top. With height 1920, tabHeight 70.2 and the last card at y 400, that is y
			// 378.4 and height 1248.16. It reads getLastCard().bounds, so the table needs a last
			// card.
			float topY = engine.height-tabHeight*4.18f;
            float bottomY = favAllThreadTable.getLastCard().bounds.y - engine.mindim * 0.02f;
            favAllTileWrapper.set(favAllThreadTable.getBounds().x,
                    bottomY,
                    favAllThreadTable.getBounds().width + engine.mindim*0.01f,
                    topY - bottomY);

            engine.shapeHelper.startShapeBatch(camera.combined);

            engine.shapeHelper.drawRoundedRect(batch, engine.specializer.favPostSectionColor.r,engine.specializer.favPostSectionColor.g,engine.specializer.favPostSectionColor.b, 1,
                    favAllPostWrapper.x, favAllPostWrapper.y, favAllPostWrapper.width, favAllPostWrapper.height,
                    0.04f * engine.mindim, alphaMult );

            engine.shapeHelper.drawRoundedRect(batch, engine.specializer.favTileSectionColor.r,engine.specializer.favTileSectionColor.g,engine.specializer.favTileSectionColor.b, 1,
                    favAllTileWrapper.x, favAllTileWrapper.y, favAllTileWrapper.width, favAllTileWrapper.height,
                    0.04f * engine.mindim, alphaMult );

            engine.shapeHelper.stopShapeBatch();
		}

		if (drawing) {
			batch.begin();
		}
	}

	@Override
	public synchronized void onScrollerRenderCall(Scroller scroller, SpriteBatch batch, float delta, float interpolant, float alphaMult) {
		// Render appropriate content
		if (scroller == wallScroller) {
			wallThreadTable.render(batch, delta, interpolant, alphaMult);

            // One wobble of the wall buttons as soon as the view is almost fully faded in;
            // loadContents re-arms it.
            if (alphaMult > 0.98f && !threadWobbled) {
                newThread.setWobbleReact(true);
                nextThreads.setWobbleReact(true);
                lastThreads.setWobbleReact(true);
                threadWobbled = true;
            }

			// newThread sits at its loadContents spot when the menu alpha is 1 and interpolant 0.
			// Each unit of lost alpha lowers it 0.6 mindim, so with mindim 1000 an alpha of 0.5
			// puts it 300 lower.
			newThread.setHovering(currentBounds.x + currentBounds.width * 1.0f - editWidth*1.30f,
					currentBounds.y + engine.getAdHeight()+engine.mindim*0.04f + engine.mindim*0.2f*interpolant + engine.mindim*-0.6f +
                            engine.mindim*0.6f*wallThreadTable.getScrollingMenuAlpha(),
					delta);
			newThread.render(batch, delta);

            // The empty-board prompt fades in at 3 per second and out at 5, so at 60 fps it is
            // fully shown after 20 frames and gone after 12.
            if (!wallThreadTable.hasCards) {
                noTilesAlpha += 3 * delta;
                if (noTilesAlpha > 1f) {
                    noTilesAlpha = 1f;
                }
            } else {
                noTilesAlpha -= 5 * delta;
                if (noTilesAlpha < 0f) {
                    noTilesAlpha = 0f;
                }
            }
			if (noTilesAlpha > 0f) {
				boardEmpty.renderWithAlpha(batch, delta, noTilesAlpha);
				engine.game.assetProvider.fontMain.setColor(0.7f, 0.7f, 0.7f, noTilesAlpha);
				engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleLarge);
				// The text is wrapped across the full screen width and centred, since halign 1 is
				// Align.center, just below the empty-board art.
				engine.game.assetProvider.fontMain.draw(batch, "Post Something!", 0 * engine.width,
						boardEmpty.drawBounds.y - engine.mindim * 0.05f,
						1 * engine.width, 1, true);
			}
		}
		if (scroller == favThreadsScroller) {

			// Shared slide-in formula: x = base − 0.28·mindim − 0.20·mindim·interpolant +
			// 0.30·mindim·alpha. At alpha 1 with interpolant 0 the ribbon ends 0.02 mindim right
			// of the base; at alpha 0 it is 0.28 mindim to the left.
			favTilesTopBanner.set(currentBounds.x - engine.mindim*0.28f-engine.mindim*0.20f*interpolant+engine.mindim*0.30f*favThreadTable.getScrollingMenuAlpha(),
					currentBounds.y + currentBounds.height-tabHeight*2.62f);
			favTilesTopBanner.renderWithAlpha(batch, 1, favThreadTable.getScrollingMenuAlpha());
			favTilesTopBanner.renderTextLabelWithSidePadding(batch, engine.game.assetProvider.fontMain,
					engine.game.assetProvider.fontScaleSmall, favThreadTable.getScrollingMenuAlpha(), delta, favTilesTopBanner.bounds.width*0.05f);

			favThreadTable.render(batch, delta, interpolant, alphaMult);
		}
		if (scroller == favAllScrollerPosts) {

            favAllThreadTable.render(batch, delta, interpolant, alphaMult);
			engine.game.assetProvider.fontMain.setColor(1,1,1,1);
			// Each ribbon is centred over its column, the left 40% or the right 60%, and the posts
			// ribbon is also shifted by the posts scroller's scrollY.
			favAllTopTiles.set(currentBounds.x+0.5f*((currentBounds.width*0.40f)-favAllTopTiles.drawBounds.width),
					currentBounds.y + currentBounds.height-tabHeight*2.75f);
			favAllTopTiles.renderWithAlpha(batch, delta, alphaMult);
			favAllTopTiles.renderTextLabelWithSidePadding(batch, engine.game.assetProvider.fontMain,
						1.0f*engine.game.assetProvider.fontScaleSmall, alphaMult, delta, favAllTopTiles.bounds.width*0.05f);

			favAllTopPosts.set(currentBounds.x   + currentBounds.width * 0.40f+0.5f*((currentBounds.width*0.60f)-favAllTopPosts.drawBounds.width),
					currentBounds.y + currentBounds.height-tabHeight*2.75f-favAllScrollerPosts.scrollY);
			favAllTopPosts.renderWithAlpha(batch, delta, alphaMult);
			favAllTopPosts.renderTextLabelWithSidePadding(batch, engine.game.assetProvider.fontMain,
					1.0f*engine.game.assetProvider.fontScaleSmall, alphaMult, delta, favAllTopPosts.bounds.width*0.05f);
		}
		if (scroller == likedPostsScroller) {
			favPostsTopBanner.set(currentBounds.x - engine.mindim*0.28f-engine.mindim*0.20f*interpolant+engine.mindim*0.30f*likedPostsScroller.getScrollingMenuAlpha(),
					currentBounds.y + currentBounds.height-tabHeight*2.62f);
			favPostsTopBanner.renderWithAlpha(batch, 1, likedPostsScroller.getScrollingMenuAlpha());
			favPostsTopBanner.renderTextLabelWithSidePadding(batch, engine.game.assetProvider.fontMain,
					engine.game.assetProvider.fontScaleSmall, likedPostsScroller.getScrollingMenuAlpha(), delta, favPostsTopBanner.bounds.width*0.05f);

		}
		if (scroller == threadScroller) {
			// Flies the tapped tile toward the header. Its speed grows by 14.75 per second up to
			// 49.5 (about 3.4 s to the cap) and sets the tween step; the cut fade reaches 1 after
			// 0.25 s. Once the sticky post's slide has sized its image, the target becomes that
			// image's bounds.
			if (animatingCard) {
				batch.setColor(1, 1, 1, 1);

				if (animatingSlide != null && animatingSlide.imageHasBeenSized && alphaMult > 0.5f) {
					animateCardTargetBounds.set(animatingSlide.imageBounds);
				}

				if (!cardOnTarget) {
					animCardCutAlpha += 4*delta;
					if (animCardCutAlpha > 1f) {
						animCardCutAlpha = 1f;
					}

					animCardSpeed += delta * 14.75f;
					if (animCardSpeed > 49.5f) {
						animCardSpeed = 49.5f;
					}
					animateCardAlpha += animCardSpeed*delta;
					if (animateCardAlpha >= 1f) {
						animateCardAlpha = 1f;
					}
					boolean onTarget = Utils.tweenRectangleToTarget(
							animateCardBounds,
							animateCardTargetBounds,
							animCardSpeed * delta,
							engine.mindim);
					if (onTarget) {
						cardOnTarget = true;
					}
				} else {
					animateCardBounds.set(animateCardTargetBounds);
				}

				batch.setColor(1, 1, 1, 1);
				try {
					if (animCardCutAlpha < 1f) {
						if (animImage != null) {
							// Below full cut alpha, the region is drawn from 0.29054 of the card's
							// height upward: a card 200 tall gives a 58.1 offset and 141.9 drawn,
							// then the cut region and the faded image on top.
							batch.draw(animImage.getRegion(), animateCardBounds.x, animateCardBounds.y
											+ animateCardBounds.height * 0.29054f,
									animateCardBounds.width, animateCardBounds.height * (1f - 0.29054f));

							animImage.renderCutRegion(batch, delta,
									animateCardBounds.x,
									animateCardBounds.y,
									animateCardBounds.width,
									animateCardBounds.height
							);
							animImage.render(batch, delta,
									animateCardBounds.x,
									animateCardBounds.y,
									animateCardBounds.width,
									animateCardBounds.height,
									animCardCutAlpha);
						}
					} else {
						// After the fade, the card is drawn only while some of it overlaps the
						// screen vertically.
						if (animateCardBounds.y < engine.height && animateCardBounds.y+animateCardBounds.height > 0) {
							if (animImage != null) {
								animImage.render(batch, delta,
										animateCardBounds.x,
										animateCardBounds.y,
										animateCardBounds.width,
										animateCardBounds.height,
										alphaMult);
							}
						}

					}
					// At the target the card stays drawn until the first post's sticky image has
					// loaded; clearAnimThread then hands display over to the slide.
					if (cardOnTarget) {
						// Wait for sticky pic
						if (doesFirstPostHaveImageLoaded()) {
							clearAnimThread();
						}
					}
				} catch (Exception e) {
					SmartLog.logError("wallOverviewFrag error ", e);
				}
			}

			// The header and nav widgets slide in from outside currentBounds, and the scissor
			// clips them to it.
			Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
			Gdx.gl.glScissor((int) currentBounds.x, (int) currentBounds.y, (int) currentBounds.width, (int) currentBounds.height);

			engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
			threadTopBack.set(currentBounds.x - engine.mindim*0.28f-engine.mindim*0.20f*interpolant+engine.mindim*0.30f*threadScroller.getScrollingMenuAlpha(),
					currentBounds.y + currentBounds.height-tabHeight*2.62f);
			threadTopBack.render(batch, delta);
			threadTopBack.renderTextLabel(batch, engine.game.assetProvider.fontMain,
					1.0f*engine.game.assetProvider.fontScaleSmall, alphaMult*threadScroller.getScrollingMenuAlpha(), delta);

			// Mirror of the left slide: at alpha 1 with interpolant 0 the star sits 0.115 mindim
			// left of the right edge, and each unit of lost alpha pushes it 0.30 mindim further
			// right.
			threadTopFavorite.set(currentBounds.x + currentBounds.width + engine.mindim*0.185f+
							engine.mindim*0.20f*interpolant+engine.mindim*-0.30f*threadScroller.getScrollingMenuAlpha(),
					currentBounds.y + currentBounds.height-tabHeight*2.75f);
			threadTopFavorite.render(batch, delta);
            if (likesLabelSet) {
                likesLabel.setPosition(threadTopFavorite.drawBounds.x - likesLabel.getWidth()*0.9f,
                        threadTopFavorite.drawBounds.y + likesLabel.getHeight()*0.1f);
                likesLabel.render(batch, delta, threadScroller.getScrollingMenuAlpha()*alphaMult);
            }

			// The nav column slides with the same formula as the back button and sits 0.02 mindim
			// above the ad height; navBottom is stacked on it and navTop on navBottom.
			navBounds.setX(currentBounds.x - engine.mindim*0.28f-engine.mindim*0.20f*interpolant+engine.mindim*0.30f*threadScroller.getScrollingMenuAlpha());
			navBounds.setY(currentBounds.y + engine.mindim * 0.02f + engine.getAdHeight());
			navSprite.setBounds(navBounds.x, navBounds.y,
					navBounds.width,
					navBounds.height);

			navBottom.set(navBounds.x + navBounds.width*0.10f,
					navBounds.y + navBounds.height * 0.93f);
			navTop.set(navBounds.x + navBounds.width*0.10f,
					navBounds.y+navBounds.height*0.93f+navBottom.bounds.height*0.93f);

			navBottom.renderAuto(batch, delta, engine.getGlobalScrollingAlpha());
			navTop.renderAuto(batch, delta, engine.getGlobalScrollingAlpha());



			navButton.set(navBounds.x, navBounds.y);

			navButton.render(batch, delta);

			if (engine.wallManager.getFocusWallThread() != null) {
				engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1*alphaMult);
				engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleLarge*0.75f);
				// The label reads "0/" plus the post count plus one, so a thread with 14 posts
				// shows "0/15".
				navButton.setLabel("0"+"/"
						+(engine.wallManager.getFocusWallThread().getPostCount()+1));
				navButton.renderText(batch, engine.game.assetProvider.fontMain, 0.65f, engine.game.assetProvider.fontScaleSmall*1.05f);
			}

			engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1*alphaMult);
			engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleLarge*0.75f);

			// Filled on the first frame with a non-empty thread name. The likes label only appears
			// once the like count is above zero, so a thread without likes shows none.
			if (!threadLabelSet && engine.wallManager.getFocusWallThread() != null) {
				if (engine.wallManager.getFocusWallThread().getName() != null &&
						engine.wallManager.getFocusWallThread().getName().length() > 0) {
					threadLabel.setContent(engine.wallManager.getFocusWallThread().getName());
					threadLabelSet = true;
				}
			}
            if (!likesLabelSet && engine.wallManager.getFocusWallThread() != null) {
                if (engine.wallManager.getFocusWallThread().getLikeCount() > 0) {
                    likesLabel.setContent(""+engine.wallManager.getFocusWallThread().getLikeCount());
                    likesLabelSet = true;
                }
            }
            if (threadLabelSet) {
				// Placed just right of the back button, with its top edge 1.59 tab heights below
				// the top.
				threadLabel.setPosition(threadTopBack.drawBounds.x + threadTopBack.drawBounds.width+engine.mindim*0.01f,
						currentBounds.y + currentBounds.height - tabHeight * 1.59f - threadLabel.getHeight());
				threadLabel.render(batch, delta, threadScroller.getScrollingMenuAlpha()*alphaMult);

			}

            if (alphaMult > 0.98f && !postWobbled) {
                newPost.setWobbleReact(true);
                postWobbled = true;
            }

            // At full alpha this works out to width − 1.3·editWidth, the same spot loadContents
            // uses. Lower menu alpha pushes it right by up to 30% of the width, and lower
            // alphaMult drops it by up to 0.6 mindim.
            newPost.setHovering(currentBounds.x + currentBounds.width * 1.30f - editWidth * 1.30f -
                            currentBounds.width*0.30f*threadScroller.getScrollingMenuAlpha(),
					currentBounds.y + engine.getAdHeight() + engine.mindim * 0.04f -
							engine.mindim*0.6f*(1f-alphaMult),
					delta);
			newPost.render(batch, delta);
			// Flushed before the scissor test is turned off so the queued sprites are still
			// clipped.
			batch.flush();
			Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
			// Stays pending until onNewThreadPosts has picked a slide; the open then happens once
			// and both fields are cleared.
			if (openFirstPostScheduled) {
				SmartLog.log("WallOverviewFragment openFirstPostScheduled");
				if (scheduledToOpenSlide != null) {
					scheduledToOpenSlide.onOpenClicked();
					openFirstPostScheduled = false;
					scheduledToOpenSlide = null;
				}
			}
		}
	}

	/**
	 * True only when the first slide's post is sticky and its image is loaded. A non-sticky first
	 * post, a missing image, or any exception thrown while reading the slides gives false.
	 */
	private boolean doesFirstPostHaveImageLoaded() {
		try {
			if (threadScroller != null && postsPane != null && postsPane.getSlides() != null && postsPane.getSlides().get(0) != null) {
				if (((SlideWallPost)postsPane.getSlides().get(0)).post.isSticky()) {
					if (((SlideWallPost)postsPane.getSlides().get(0)).post.getImage() != null &&
							((SlideWallPost)postsPane.getSlides().get(0)).post.getImage().isLoaded) {
						return true;
					} else {
						return false;
					}
				}
			}
		} catch (Exception e) {

		}
		return false;
	}

	@Override
	public synchronized void onScrollerUpdateInput(Scroller scroller, float delta) {
	}

	private void scrollToFirstPost() {
		// Empties the pane, then asks for a page from order 0 with no target post;
		// onNewThreadPosts fills it.
		clearThreadScrollerForJump();
		engine.netManager.getTopPosts(engine.wallManager.getFocusWallThread(),
				-1, 0, Constants.DEFAULT_POSTS_PAGE_SIZE);

	}

	private void scrollToLastPost() {
		// Uses the same reset as scrollToFirstPost, so the pane stays empty until onNewThreadPosts
		// appends the returned page and its last post sets lastPostOrderId.
		clearThreadScrollerForJump();
		engine.netManager.getTopPosts(engine.wallManager.getFocusWallThread(),
				-1, 9999999, Constants.DEFAULT_POSTS_PAGE_SIZE);
	}

	public void starPressed() {
		// Sends the new favourite state, sets the local flag straight away and refreshes the icon
		// without waiting for a reply.
		if (!engine.wallManager.getFocusWallThread().isFavorite()) {
			engine.netManager.setFavoriteThread(engine.wallManager.getFocusWallThread(), true, false);
			engine.wallManager.getFocusWallThread().setFavorite(true);
		} else {
			engine.netManager.setFavoriteThread(engine.wallManager.getFocusWallThread(), false, false);
			engine.wallManager.getFocusWallThread().setFavorite(false);
		}
		updateFavThreadIcon();
	}

	public void resizeCardTable() {
		// Forces open to lay everything out again, even when already open.
		open(true);
	}

	/**
	 * The flags are updated before the empty check, so even an empty page clears waitingForPosts
	 * and unblocks paging. Pages that arrive while another view is active are dropped.
	 */
	public synchronized void onNewThreadPosts(List<WallPost> tilePosts, boolean postsMaxReached) {
		this.postsMaxReached = postsMaxReached;
		waitingForPosts = false;
		threadPostsGetPending = false;
		if (tilePosts.size() == 0) {
			return;
		}
		if (scroller == threadScroller) {
			int lastPostIndex = tilePosts.size()-1;
			int b = 0;

			// true when the pane holds no slides yet
			boolean first = false;

			// If the pane is empty, the page is appended and marks the first slide. If it holds
			// slides and the page starts below firstPostOrderId, it is prepended. With 20–39
			// loaded, a page 0–19 is prepended and firstPostOrderId becomes 0; a page 40–59 is
			// appended and lastPostOrderId becomes 59.
			int firstOrderInNewPosts = tilePosts.get(0).getOrderId();
			int lastOrderInNewPosts = tilePosts.get(tilePosts.size()-1).getOrderId();

			SmartLog.log("WallFrag onNewThreadPosts firstOrderInNewPosts: "+firstOrderInNewPosts);
			SmartLog.log("WallFrag onNewThreadPosts lastOrderInNewPosts: "+lastOrderInNewPosts);

            boolean prepend = false;
            if (postsPane != null && postsPane.getSlides().size() > 0) {
                if (firstOrderInNewPosts < firstPostOrderId) {
                    prepend = true;
                }
            } else {
                first = true;
            }

			if (prepend) {
				SmartLog.log("WallFrag onNewThreadPosts ADD BEFORE EXISTING SLIDES: ");
				// Prepend the new posts before the existing ones
				for (WallPost post : tilePosts) {
					SlideWallPost slide = scroller.addWallPostSlideBefore(postsPane, post, true, true);
					slide.setIsOnThreadScroller(true);

					// The page's first post becomes the pane's first, and it is the slide a
					// scheduled open will use.
					if (b == 0) {
						slide.setIsFirst(true);
						firstPostOrderId = post.getOrderId();
						if (openFirstPostScheduled) {
							scheduledToOpenSlide = slide;
						}
					}

					b++;
				}
			} else {
				SmartLog.log("WallFrag onNewThreadPosts ADD END: ");
				// Append the new posts at the end of the existing ones
				for (WallPost post : tilePosts) {
					SlideWallPost slide = scroller.addWallPostSlide(postsPane, post, true, true);
					// The page's first slide is the animation target if a card is flying and the
					// post is sticky. It is flagged first only when the pane was empty before this
					// page.
					if (b == 0) {
						if (animatingCard) {
							if (slide.post.isSticky()) {
								animatingSlide = slide;
							}
						}

						if (first) {
							slide.setIsFirst(true);
						}
						if (openFirstPostScheduled) {
							scheduledToOpenSlide = slide;

						}
						if (first) {
							firstPostOrderId = post.getOrderId();
						}
					}


					slide.setIsOnThreadScroller(true);
					// True only for the page's final element, which becomes the pane's last slide
					// and sets the next forward start.
					if (b >= lastPostIndex) {
						slide.setIsLast(true);
						lastPostOrderId = post.getOrderId();
					}

					b++;
				}

			}
		}
	}


	public void notifyOfLastPostRender(WallPost wallPost) {
		// Forward paging: when the last loaded post renders and nothing is in flight, the page
		// after it is requested, so a last order of 39 asks from 40; this stops once the server
		// reports the end.
		if (postsMaxReached) {
			return;
		}
		if (wallPost.getOrderId() == lastPostOrderId) {
			if (!waitingForPosts) {
				engine.netManager.getTopPosts(engine.wallManager.getFocusWallThread(),
						-1, lastPostOrderId + 1, Constants.DEFAULT_POSTS_PAGE_SIZE);
				waitingForPosts = true;
			}
		}
	}

	/**
	 * True from any post request until onNewThreadPosts answers, which blocks both edge triggers.
	 */
	boolean waitingForPosts;

	public void notifyOfFirstPostRender(WallPost wallPost) {
		// Backward paging from the first loaded post, never from order 0. With a page size of 20
		// and firstPostOrderId 12, the start clamps from −8 to 0 and the count to 12, which asks
		// for orders 0–11.
		if (wallPost.getOrderId() == firstPostOrderId && firstPostOrderId > 0
				&& !waitingForPosts) {

			int newStartIndex = firstPostOrderId-Constants.DEFAULT_POSTS_PAGE_SIZE;
			int count = Constants.DEFAULT_POSTS_PAGE_SIZE;
			if (newStartIndex < 0) {
				count = Constants.DEFAULT_POSTS_PAGE_SIZE+newStartIndex;
				newStartIndex = 0;
			}
			engine.netManager.getTopPosts(engine.wallManager.getFocusWallThread(),
					-1, newStartIndex, count);
			waitingForPosts = true;
		}
	}

	public void onSubmitPostSuccess() {
		// After the user posts, the end flag is lifted and the posts after the last loaded one are
		// fetched.
		if (scroller == threadScroller) {
			postsMaxReached = false;
			engine.netManager.getTopPosts(engine.wallManager.getFocusWallThread(),
					-1, lastPostOrderId+1, Constants.DEFAULT_POSTS_PAGE_SIZE);
		}
	}

	public void onSubmitResponseSuccess() {
		// After a reply is submitted, the pane jumps to the focused post's order id, and its slide
		// is scheduled to open when the page arrives.
		if (scroller == threadScroller) {
			clearThreadScrollerForJump();
			engine.netManager.getTopPosts(engine.wallManager.getFocusWallThread(),
					-1, engine.wallManager.getFocusWallPost().getOrderId(), Constants.DEFAULT_POSTS_PAGE_SIZE);
			scheduleOpeningOfFirstPostInNextGet();
		}
	}

	private void clearThreadScrollerForJump() {
		// Resets paging and rebuilds the thread pane on the current scroller; each caller shown
		// reaches it only while threadScroller is active.
		postsMaxReached = false;
		lastPostOrderId = -1;
		firstPostOrderId = 0;
		postsMaxReached = false;
		waitingForPosts = true;

		scroller.clear();
		scroller.init(threadX, currentBounds.y, threadWidth, engine.height);
		scroller.initBlankPane(postsPane, "", null);
		scroller.addPane(postsPane);
		postsPane.setBackgroundVisibility(false);
		postsPane.setPaddingYTop(engine.mindim * 0.14f+tabHeight*3.5f);
	}

	/**
	 * Liked posts go to whichever of the two liked panes is showing; only the combined view
	 * schedules a UI refresh afterwards.
	 */
	public void onFavThreadPosts(List<WallPost> tilePosts) {
		SmartLog.log("WallFrag onFavThreadPosts: "+tilePosts.size());
		if (scroller == likedPostsScroller) {
			SmartLog.log("WallFrag onFavThreadPosts inputting...");
			for (WallPost post : tilePosts) {
				scroller.addWallPostSlide(likedPostsPane, post, true, false);
			}
		} else if (scroller == favAllScrollerPosts) {
			SmartLog.log("WallFrag onFavThreadPosts inputting...");
			for (WallPost post : tilePosts) {
				scroller.addWallPostSlide(favAllPostsPane, post, false, false);
			}

			scroller.scheduleUiUpdate();
		}
	}

	@Override
	public boolean onBackPressed() {
		boolean handled = false;
		if (tabBackStack.size() > 0) {
			Button tab = tabBackStack.get(tabBackStack.size()-1);
			if (tab == focusTab) {
				tabBackStack.remove(tab);
				if (tabBackStack.size() > 0) {
					tab = tabBackStack.get(tabBackStack.size() - 1);
					if (tab == focusTab) {
						return false;
					}
				} else {
					return false;
				}
			}
			tabBackStack.remove(tab);

			scheduleTabChange(tab);
			handled = true;
		}
		return handled;
	}

	public void viewThread(int firstPostId) {
		// Only positive ids are kept as the target post. Switching to threadTabInvisible picks the
		// thread view, since it shares its list position with threadScroller.
		firstOpen = false;
		if (firstPostId > 0) {
			scheduledPostId = firstPostId;
		}
		scheduleTabChange(threadTabInvisible);
	}

	public synchronized void onNewPostResponses(List<WallResponse> responses) {
		// Only logs the size; replies are not shown by this fragment.
		SmartLog.log("WallFrag onNewPostResponses size: "+responses.size());
	}

	public void clearWallCardTable() {
		wallThreadTable.clear();
	}

	/**
	 * Reloads only in the thread view; an unanswered post request makes loadContents skip sending
	 * another.
	 */
	public void reloadThreadIfOnThread() {
		if (scroller == threadScroller) {
			// Currently on thread scroller
			loadContents();
		}
	}

	/**
	 * The card starts at the tapped tile's screen rectangle and aims for a box 0.40 mindim tall
	 * with the image's aspect ratio, centred horizontally and 0.19 mindim below the thread
	 * scroller's top. With mindim 1000 and aspect 1.5 that is 600 by 400. Without a feature image
	 * no animation runs.
	 */
	public void onThreadClicked(WallThread thread, float x, float y, float width, float height) {
		firstOpen = false;
		if (thread.getThreadFeatureImage() != null) {
			animatingCard = true;
			animateCardBounds.set(x, y, width, height);
			float h = engine.mindim*0.40f;
			float w = thread.getThreadFeatureImage().getWidthOverHeight()*h;
			animateCardTargetBounds.setSize(w, h);
			animateCardTargetBounds.setPosition(engine.width*0.5f-animateCardTargetBounds.width*0.5f,
					threadScroller.drawBounds.y+threadScroller.drawBounds.height-engine.mindim*0.19f-
							animateCardTargetBounds.height);
			animImage = thread.getThreadFeatureImage();
			animateCardAlpha = 0;
			animCardSpeed = 0;
			animCardCutAlpha = 0;
			cardOnTarget = false;
		} else {
			animatingCard = false;
			animateCardAlpha = 0;
			animCardSpeed = 0;
			animCardCutAlpha = 0;
		}
	}

	public void clearAnimThread() {
		// Stops the card animation and resets its fade and speed, so the next onThreadClicked
		// starts from zero.
		animatingCard = false;
		animateCardAlpha = 0;
		animCardSpeed = 0;
		animCardCutAlpha = 0;
	}

	public boolean getShouldSlideShowStickyPic() {
		// Returns the opposite of animatingCard.
		return !animatingCard;
	}

	public void scheduleOpeningOfFirstPostInNextGet() {
		SmartLog.log("WallOverviewFragment scheduleOpeningOfFirstPostInNextGet");
		// Consumed in two steps: onNewThreadPosts picks the slide, then the next thread render
		// opens it.
		openFirstPostScheduled = true;
	}

	/**
	 * Reapplies every translated label after a language change; the two overlay labels are copied
	 * last because they read the tab labels just set.
	 */
	public void resetLang() {
		tab4.setLabel(engine.languageManager.getLang("MENU_SETTINGS"), engine.game.assetProvider.fontMain, tabFontScale);
		favThreadsTab.setLabel(engine.languageManager.getLang("GENERAL_THREADS"), engine.game.assetProvider.fontMain, tabFontScale);
		favThreadsTab.setLabel(engine.languageManager.getLang("GENERAL_THREADS"), engine.game.assetProvider.fontMain, tabFontScale);
		favAllTab.setLabel(engine.languageManager.getLang("MENU_BOARD_LIKED"), engine.game.assetProvider.fontMain, tabFontScale);
		favPostsTopBanner.setLabel(engine.languageManager.getLang("GENERAL_POSTS"), engine.game.assetProvider.fontMain, tabFontScale);
		favTilesTopBanner.setLabel(engine.languageManager.getLang("GENERAL_THREADS"), engine.game.assetProvider.fontMain, tabFontScale);
		favAllTopPosts.setLabel(engine.languageManager.getLang("GENERAL_POSTS"), engine.game.assetProvider.fontMain, tabFontScale);
		favAllTopTiles.setLabel(engine.languageManager.getLang("GENERAL_THREADS"), engine.game.assetProvider.fontMain, tabFontScale);
		threadTopBack.setLabel(engine.languageManager.getLang("GENERAL_BOARD"));
		likedTabLabel.setContent(favAllTab.label);
		settingsTabLabel.setContent(tab4.label);
	}
}
