/*
 * Builds and lays out the room header: a tappable title button showing the current room's name and
 * user count, or "Choose Room", with three toggle tabs below it for chat, board and feed. init
 * must run first, because resize returns early until the fragment is initialized and every later
 * step uses the widgets that init creates. resize works out the title text, places the title so it
 * clears the top-right menu fragment, lines the tabs up under the title's center, and updates
 * currentBounds. render highlights the tab that matches the engine state, draws everything at the
 * global scrolling alpha, and drives a timer that calls resize again. updateInput turns taps into
 * opening the room list or moving to another engine state.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.BubbleGuide.BubbleType;
import com.briradex.engine.EngineController;
import com.briradex.engine.EngineController.EngineStateType;
import com.briradex.engine.EngineController.FragmentStateType;
import com.briradex.engine.SmartLog;
import com.briradex.engine.ui.base.FragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;
import com.briradex.engine.ui.element.Scroller;

public class RoomHeaderFragment extends FragmentBase {

	/**
	 * The chat tab sits centered under the title, with the feed tab directly to its left and the
	 * board tab directly to its right.
	 */
	Button roomTab,wallTab,activityTab;
	/**
	 * These are created only for non-English languages, where they draw each tab's text in place
	 * of the button's own auto-placed text.
	 */
	Label roomTabLabel,wallTabLabel,activityTabLabel;
	/**
	 * Holds the title text and acts as the tap target that opens the room list.
	 */
	Button roomLabel;
	
	/**
	 * Text drawn on the title. It is "Loading..." until the first resize replaces it.
	 */
	String currentLabel;
	/**
	 * Scale that resize measures with. render reapplies it because fontMain is a shared font
	 * object.
	 */
	float fontScale;
	/**
	 * showRoomLabel is true only while resize finds a valid current room. hideTabs is set to false
	 * in each resize; when true, the bounds would shrink to the title and the tabs would skip
	 * drawing and input.
	 */
	boolean showRoomLabel,hideTabs;
	Color highlightedTabColor;
	Scroller dummyScroller;
	
	/**
	 * A single GlyphLayout reused by each resize to measure the title text.
	 */
	GlyphLayout labelBounds;
	/**
	 * Seconds counted up from frame deltas by updateLabelChecker; labelCheckerMax is the refresh
	 * period used while no room is shown.
	 */
	float labelCheckerAge,labelCheckerMax;
	/**
	 * Limits the post-join delayed resize to once per room join.
	 */
	boolean roomHasHadInitialDelayedResize;
	
	public RoomHeaderFragment(EngineController engine,FragmentStateType fragmentStateType) {
		super(engine,fragmentStateType);
	}
	
	@Override
	public void init()
	{
		super.init();
		
		// Non-English tab texts get their own single-line, left-aligned, vertically centered
		// labels, each with a minimum font scale.
		if (!engine.languageManager.isEnglish())
		{
			wallTabLabel = new Label(engine,engine.game.assetProvider.fontMain,engine.game.assetProvider.fontScaleMedium*0.9f);
			wallTabLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall*0.7f);
			wallTabLabel.setColor(Color.WHITE);
			wallTabLabel.setSingleLine(true);
			wallTabLabel.setAlign(Align.left);
			wallTabLabel.setCenterVertically(true);
			
			roomTabLabel = new Label(engine,engine.game.assetProvider.fontMain,engine.game.assetProvider.fontScaleMedium*0.9f);
			roomTabLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall*0.7f);
			roomTabLabel.setColor(Color.WHITE);
			roomTabLabel.setSingleLine(true);
			roomTabLabel.setAlign(Align.left);
			roomTabLabel.setCenterVertically(true);
			
			activityTabLabel = new Label(engine,engine.game.assetProvider.fontMain,engine.game.assetProvider.fontScaleMedium*0.9f);
			activityTabLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall*0.7f);
			activityTabLabel.setColor(Color.WHITE);
			activityTabLabel.setSingleLine(true);
			activityTabLabel.setAlign(Align.left);
			activityTabLabel.setCenterVertically(true);
		}
		
		// Created with placeholder 1x1 bounds; resize gives it its real position and size.
		roomLabel = new Button(engine,0,0,1,1,false);
		roomLabel.setTexture(engine.game.assetProvider.roomTitleBack);
		roomLabel.setIcon(engine.game.assetProvider.roomHome);
		roomLabel.setIconShrinker(0.2f);
		roomLabel.setIgnoreIconForText(false);
		roomLabel.setColor(new Color(1,1,1,1));
		roomLabel.setColorDepressed(new Color(0.35f,0.35f,0.35f,1));
		roomLabel.setWobbleReact(true);
		roomLabel.setTextAlignment(Align.topLeft);
		roomLabel.setSound(engine.game.assetProvider.buttonSound);
		
		float newTabFontScale = engine.game.assetProvider.fontScaleMedium*0.9f;
		
		wallTab = new Button(engine,0,0,1,1,false);
		wallTab.setTexture(engine.game.assetProvider.buttonShaded);
		wallTab.setIcon(engine.game.assetProvider.boardIcon);
		wallTab.setColor(Color.DARK_GRAY);
		wallTab.setColorDepressed(new Color(0.41f,0.41f,0.41f,1.0f));
		wallTab.setWobbleReact(true);
		wallTab.setSound(engine.game.assetProvider.buttonSound);
		wallTab.setIgnoreIconForText(true);
		wallTab.setLabel(engine.languageManager.getLang("MENU_TOP_BOARD"),engine.game.assetProvider.fontMain, newTabFontScale);
		wallTab.setTogglable(true);
		// English tabs center their own text with auto placement and are drawn with renderAuto.
		// Other languages left-align the text and rely on the separate Labels.
		if (engine.languageManager.isEnglish())
		{
			wallTab.setTextAlignment(Align.center);
			wallTab.setAutoPlacement(true);
			wallTab.setIconShrinker(-0.13f);
		}
		else
		{
			wallTab.setTextAlignment(Align.left);
			wallTab.setIconShrinker(0.13f);
		}
		
		
		roomTab = new Button(engine,0,0,1,1,false);
		roomTab.setTexture(engine.game.assetProvider.buttonShaded);
		roomTab.setIcon(engine.game.assetProvider.chatChat);
		roomTab.setColor(Color.DARK_GRAY);
		roomTab.setColorDepressed(new Color(0.41f,0.41f,0.41f,1.0f));
		roomTab.setWobbleReact(true);
		roomTab.setSound(engine.game.assetProvider.buttonSound);
		roomTab.setIgnoreIconForText(true);
		roomTab.setLabel(engine.languageManager.getLang("MENU_TOP_CHAT"),engine.game.assetProvider.fontMain, newTabFontScale);
		roomTab.setTogglable(true);
		if (engine.languageManager.isEnglish())
		{
			roomTab.setTextAlignment(Align.center);
			roomTab.setAutoPlacement(true);
			roomTab.setIconShrinker(-0.2f);
		}
		else
		{
			roomTab.setTextAlignment(Align.left);
			roomTab.setIconShrinker(0.13f);
		}
		
		// Registers the chat tab with the bubble guide and nudges its bubble by small fractions of
		// mindim.
		roomTab.registerWithBubble(BubbleType.CHAT_TAB,-1);
		engine.bubbleGuide.adjustButton(BubbleType.CHAT_TAB, -1, engine.mindim*0.02f, engine.mindim*0.01f, 0, 0);
		
		activityTab = new Button(engine,0,0,1,1,false);
		activityTab.setTexture(engine.game.assetProvider.buttonShaded);
		activityTab.setIcon(engine.game.assetProvider.feedBell);
		activityTab.setColor(Color.DARK_GRAY);
		activityTab.setColorDepressed(new Color(0.41f,0.41f,0.41f,1.0f));
		activityTab.setWobbleReact(true);
		activityTab.setSound(engine.game.assetProvider.buttonSound);
		activityTab.setLabel(engine.languageManager.getLang("MENU_TOP_FEED"),engine.game.assetProvider.fontMain, newTabFontScale);
		activityTab.setTogglable(true);
		if (engine.languageManager.isEnglish())
		{
			activityTab.setTextAlignment(Align.center);
			activityTab.setAutoPlacement(true);
			activityTab.setIconShrinker(-0.13f);
		}
		else
		{
			activityTab.setTextAlignment(Align.left);
			activityTab.setIconShrinker(0.13f);
		}
		
		// Tint for the active tab; render swaps it in according to the engine state.
		highlightedTabColor = new Color(0.4f,0.4f,0.4f,1.0f);
		
		activityTab.registerWithBubble(BubbleType.FEED_TAB,-1);
		engine.bubbleGuide.adjustButton(BubbleType.FEED_TAB, -1, engine.mindim*0.02f, engine.mindim*0.01f, 0, 0);
		
		labelBounds = new GlyphLayout();
		currentLabel = "Loading...";
		
		labelCheckerAge = 0;
		labelCheckerMax = 0.1f;
		
		roomHasHadInitialDelayedResize = false;
		
		// Starts depressed, but render clears depressed on every frame.
		roomTab.depressed = true;
		
		dummyScroller = new Scroller(engine);
	}
	
	@Override
	public void open(boolean fromLeft)
	{
		super.open(fromLeft);
		
		resize();
	}
	
	/**
	 * Called once per frame from render. With a room shown, it calls resize once after more than
	 * 0.12 s has accumulated. With no room, it calls resize every labelCheckerMax seconds and
	 * keeps the remainder: an age of 0.13 triggers a resize and leaves 0.03. Because resize can
	 * flip showRoomLabel, the branch taken can change from one frame to the next.
	 */
	private void updateLabelChecker(float delta)
	{
		if (showRoomLabel)
		{
			// one delayed resize shortly after joining a room
			labelCheckerAge+=delta;
			if (labelCheckerAge>0.12f)
			{
				if (!roomHasHadInitialDelayedResize)
				{
					resize();
					roomHasHadInitialDelayedResize = true;
				}
			}
		}
		else
		{
			// keep refreshing the label periodically while no room is shown
			labelCheckerAge+=delta;
			if (labelCheckerAge>labelCheckerMax)
			{
				resize();
				labelCheckerAge-=labelCheckerMax;
			}
		}
	}
	
	/**
	 * Lets outside callers refresh the header. Any exception from resize is logged rather than
	 * thrown.
	 */
	public void updateLabel()
	{
		try
		{
			resize();
		}
		catch (Exception e)
		{
			SmartLog.logError("RoomHeaderFragment updateLabel() error",e);
		}
	}
	
	public void resize()
	{
		
		// Before init the widgets are null, so resizing is skipped.
		if (!initialized) return;
		
		showRoomLabel = false;
		
		// The null checks come before inValidRoom and before the dereferences below, so a partly
		// set-up room falls back to "Choose Room".
		if (engine.roomManager.getCurrentRoom()!=null && engine.roomManager.getCurrentRoom().getRoomSfs()!=null && engine.roomManager.inValidRoom())
		{
			showRoomLabel = true;
		}
		
		if (showRoomLabel)
		{
			// For example, a room named Lobby with 5 users and a capacity of 20 gives "Lobby
			// 5/20".
			currentLabel = engine.roomManager.getCurrentRoom().getName()+" "+engine.roomManager.getCurrentRoom().getUserCount(true)+"/"+engine.roomManager.getCurrentRoom().getRoomSfs().getCapacity();
		}
		else
		{
			currentLabel = "Choose Room";
		}
		
		// The title row and the tab row each take this height, which is why currentBounds is twice
		// as tall.
		float headerHeight = engine.mindim*0.078f;
		
		fontScale = engine.game.assetProvider.fontScaleSmall*1.0f;
		
		roomLabel.sizeIcon();

		// Sets the shared font's scale before measuring, so the measured width matches the scale
		// render draws at. Text wraps at the screen width.
		engine.game.assetProvider.fontMain.getData().setScale(fontScale);
		labelBounds.setText(engine.game.assetProvider.fontMain, currentLabel, Color.WHITE, engine.width, Align.left, true);
		// Title width is the text width plus the icon width plus a 0.048·mindim margin.
		float newLabelWidth = labelBounds.width+roomLabel.getIconBounds().width+engine.mindim*0.048f;
		
		// The top-right menu fragment must exist, because its current width is the space the title
		// has to avoid.
		float topRightMenuWidth = engine.game.getFragment(FragmentStateType.TOP_RIGHT_LINE_MENU).getCurrentBounds().width;
		
		if (engine.landscape)
		{
			// In landscape the title is centered at three quarters of the width. For example, with
			// width 1000, a menu 200 wide and a label 400 wide, 400 > 300, so x = 750 − 200 − 100
			// = 450 and the label spans 450 to 850.
			if (newLabelWidth>engine.width*0.5f-topRightMenuWidth)
			{
				// label would overlap the top right menu, so shift it left
				roomLabel.set((engine.width*0.75f)-newLabelWidth*0.5f-topRightMenuWidth*0.5f, engine.height*1.0f-headerHeight, newLabelWidth, headerHeight,false);
			}
			else
			{
				// label is centered in the right half of the screen
				roomLabel.set((engine.width*0.75f)-newLabelWidth*0.5f, engine.height*1.0f-headerHeight, newLabelWidth, headerHeight,false);
			}

			// The three tabs butt against each other around the title's center. With a center of
			// 650 and a tab width of 166, feed spans 401–567, chat 567–733 and board 733–899.
			float labelCenter = (roomLabel.bounds.getX()+roomLabel.bounds.getWidth()*0.5f);
			float tabWidth = engine.width*0.166f;

			roomTab.set(labelCenter-tabWidth*0.5f, roomLabel.bounds.getY()-headerHeight, tabWidth, headerHeight,false);
			activityTab.set(labelCenter-1.5f*tabWidth, roomLabel.bounds.getY()-headerHeight, tabWidth, headerHeight,false);
			wallTab.set(0.5f*tabWidth+labelCenter, roomLabel.bounds.getY()-headerHeight, tabWidth, headerHeight,false);
			
			// In landscape the icon takes part in text layout and gets no extra spacer.
			roomTab.setIgnoreIconForText(false);
			wallTab.setIgnoreIconForText(false);
			activityTab.setIgnoreIconForText(false);
			
			roomTab.setExtraIconSpacer(engine.mindim*0.0f);
			wallTab.setExtraIconSpacer(engine.mindim*0.0f);
			activityTab.setExtraIconSpacer(engine.mindim*0.0f);
		}
		else
		{
			// In portrait the title is centered on the whole screen, and the overlap test uses the
			// full width minus the menu.
			if (newLabelWidth>engine.width-topRightMenuWidth)
			{
				// label would overlap the top right menu, so shift it left
				roomLabel.set((engine.width*0.5f)-newLabelWidth*0.5f-topRightMenuWidth*0.5f, engine.height*1.0f-headerHeight, newLabelWidth, headerHeight,false);
			}
			else
			{
				// label will now be in the center of the whole screen
				roomLabel.set((engine.width*0.5f)-newLabelWidth*0.5f, engine.height*1.0f-headerHeight, newLabelWidth, headerHeight,false);
			}
			
			float labelCenter = (roomLabel.bounds.getX()+roomLabel.bounds.getWidth()*0.5f);
			// Tabs are a third of mindim wide each, so the row is about mindim wide.
			float tabWidth = engine.mindim*0.33f;
			roomTab.set(labelCenter-tabWidth*0.5f, roomLabel.bounds.getY()-headerHeight, tabWidth, headerHeight,false);
			activityTab.set(labelCenter-1.5f*tabWidth, roomLabel.bounds.getY()-headerHeight, tabWidth, headerHeight,false);			
			wallTab.set(0.5f*tabWidth+labelCenter, roomLabel.bounds.getY()-headerHeight, tabWidth, headerHeight,false);
			
			roomTab.setIgnoreIconForText(true);
			wallTab.setIgnoreIconForText(true);
			activityTab.setIgnoreIconForText(true);
			
			roomTab.setExtraIconSpacer(engine.mindim*0.015f);
			wallTab.setExtraIconSpacer(engine.mindim*0.015f);
			activityTab.setExtraIconSpacer(engine.mindim*0.015f);

			
		}
		
		// This must run after the tabs are placed, because it reads their icon bounds. Each label
		// starts at the icon's offset inside the tab plus 1.1 times the icon width, and fills the
		// rest of the tab.
		if (!engine.languageManager.isEnglish())
		{
			// tab labels start just after each tab's icon
			
			float iconAndMarginWidth = (wallTab.iconBounds.x-wallTab.bounds.x)+wallTab.iconBounds.width*1.1f;
			float iconAndMarginWidth2 = (roomTab.iconBounds.x-roomTab.bounds.x)+roomTab.iconBounds.width*1.1f;
			float iconAndMarginWidth3 = (activityTab.iconBounds.x-activityTab.bounds.x)+activityTab.iconBounds.width*1.1f;
			
			roomTabLabel.setContent(roomTab.label);
			roomTabLabel.setPosition(roomTab.bounds.x+iconAndMarginWidth2, roomTab.bounds.y);
			roomTabLabel.setSize(roomTab.bounds.width-iconAndMarginWidth2, roomTab.bounds.height);
			
			activityTabLabel.setContent(activityTab.label);
			activityTabLabel.setPosition(activityTab.bounds.x+iconAndMarginWidth3, activityTab.bounds.y);
			activityTabLabel.setSize(activityTab.bounds.width-iconAndMarginWidth3, activityTab.bounds.height);
			
			wallTabLabel.setContent(wallTab.label);
			wallTabLabel.setPosition(wallTab.bounds.x+iconAndMarginWidth, wallTab.bounds.y);
			wallTabLabel.setSize(wallTab.bounds.width-iconAndMarginWidth, wallTab.bounds.height);			
		}
		
		hideTabs = false;
		
		if (hideTabs)
		{
			currentBounds.set(roomLabel.bounds);
		}
		else
		{
			// Bounds run from the feed tab's left edge to the board tab's right edge and cover
			// both rows. setInputBounds is called after they are set.
			currentBounds.set(activityTab.bounds.x,activityTab.bounds.y,(wallTab.bounds.width+wallTab.bounds.x)-activityTab.bounds.x,headerHeight*2);
		}
		
		roomLabel.setWobbleReact(true);
		

		setInputBounds();
	}
	
	@Override
	public void close()
	{
		super.close();
	}
	
	@Override
	public void preload()
	{
		super.preload();
	}
	
	/**
	 * Resizes at once, then resets the checker so updateLabelChecker runs one more resize about
	 * 0.12 s later.
	 */
	public void onRoomJoined()
	{
		resize();
		
		// restart the label checker
		roomHasHadInitialDelayedResize = false;
		labelCheckerAge = 0;
		
	}
	
	@Override
	public void render(SpriteBatch batch,float delta)
	{
		super.render(batch,delta);
		
		// super.render runs before the batch is opened; everything below is drawn inside this one
		// begin/end pair.
		batch.begin();

		// HOME highlights chat and WALL highlights board. FEED, and any other state, highlights
		// feed.
		switch (engine.state.stateType)
		{
			case HOME:
				roomTab.setTexture(engine.game.assetProvider.headerTabButton);
				activityTab.setTexture(engine.game.assetProvider.buttonShaded);
				wallTab.setTexture(engine.game.assetProvider.buttonShaded);
				roomTab.setColor(highlightedTabColor);
				activityTab.setColor(Color.DARK_GRAY);
				wallTab.setColor(Color.DARK_GRAY);
			break;
			
			case WALL:
				roomTab.setTexture(engine.game.assetProvider.buttonShaded);
				activityTab.setTexture(engine.game.assetProvider.buttonShaded);
				wallTab.setTexture(engine.game.assetProvider.headerTabButton);
				roomTab.setColor(Color.DARK_GRAY);
				activityTab.setColor(Color.DARK_GRAY);
				wallTab.setColor(highlightedTabColor);
			break;
			
			case FEED:
			default:
				roomTab.setTexture(engine.game.assetProvider.buttonShaded);
				activityTab.setTexture(engine.game.assetProvider.headerTabButton);
				wallTab.setTexture(engine.game.assetProvider.buttonShaded);
				roomTab.setColor(Color.DARK_GRAY);
				activityTab.setColor(highlightedTabColor);
				wallTab.setColor(Color.DARK_GRAY);
			break;
		}
		
		// Cleared every frame, so the tab that looks active comes from the state switch above, not
		// from taps.
		roomTab.depressed = false;
		activityTab.depressed = false;
		wallTab.depressed = false;
		
		// The title background is drawn at 80% of the global alpha, and the text at the full
		// global alpha.
		batch.setColor(1,1,1,0.8f*engine.getGlobalScrollingAlpha());
		engine.game.assetProvider.fontMain.setColor(1,1,1,engine.getGlobalScrollingAlpha());
		engine.game.assetProvider.fontMain.getData().setScale(fontScale);	
		
		roomLabel.renderWithAlpha(batch,delta,engine.getGlobalScrollingAlpha());
	
		engine.game.assetProvider.fontMain.setColor(1,1,1,engine.getGlobalScrollingAlpha());
		
		// Runs before the text is drawn, so a resize in this frame updates currentLabel before it
		// is shown.
		updateLabelChecker(delta);
		
		roomLabel.renderText(batch, engine.game.assetProvider.fontMain, currentLabel, 0.61f);
		
		batch.setColor(0.1f,0.1f,0.1f,1);

		// Tabs are skipped entirely once the header has faded out.
		if (!hideTabs && engine.getGlobalScrollingAlpha()>0)
		{
			// Buttons are drawn first, then the labels on top of them.
			if (!engine.languageManager.isEnglish())
			{
				wallTab.render(batch,delta);
				roomTab.render(batch,delta);
				activityTab.render(batch,delta);
				
				wallTabLabel.render(batch,delta,engine.getGlobalScrollingAlpha());
				roomTabLabel.render(batch,delta,engine.getGlobalScrollingAlpha());
				activityTabLabel.render(batch,delta,engine.getGlobalScrollingAlpha());
				
			}
			else
			{
				wallTab.renderAuto(batch,delta,engine.getGlobalScrollingAlpha());
				roomTab.renderAuto(batch,delta,engine.getGlobalScrollingAlpha());
				activityTab.renderAuto(batch,delta,engine.getGlobalScrollingAlpha());
				
			}
		}
		
		batch.end();
		
	}
	
	@Override
	public void updateInput(float delta)
	{
		// Taps are ignored while the header is below 70% alpha.
		if (engine.getGlobalScrollingAlpha()<0.7f)
		{
			return;
		}
		
		super.updateInput(delta);
		
		// Header taps only count while the main fragment stack is closed.
		if (!engine.fragmentManager.isMainStackOpen())
		{
			if (roomLabel.checkInput())
			{
				engine.game.openFragment(FragmentStateType.ROOM_LIST, true);
				engine.actionResolver.trackEvent("Header", "Room List Label", "");
			}
			
			if (!hideTabs)
			{
				if (wallTab.checkInput())
				{
					// The wall manager is told about the board tap before the state transition
					// starts.
					engine.wallManager.onWallButtonClicked();
					engine.transitionManager.transitionTo(EngineStateType.WALL,false);
					engine.actionResolver.trackEvent("Header", "Board Tab", "");
				}
				
				if (roomTab.checkInput())
				{
					// Each tab tap moves to its engine state and logs a "Header" tracking event;
					// render then highlights the matching tab.
					engine.transitionManager.transitionTo(EngineStateType.HOME,false);
					engine.actionResolver.trackEvent("Header", "Chat Tab", "");
				}
				
				if (activityTab.checkInput())
				{
					engine.transitionManager.transitionTo(EngineStateType.FEED,false);
					engine.actionResolver.trackEvent("Header", "Feed Tab", "");
				}
			}
		}
	}

}
