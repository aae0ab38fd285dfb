/*
 * Runs the private-messaging panel, which has five tab buttons, each with its own Scroller: a
 * thread overview, messaging settings, one open conversation with a text input and send button, a
 * friend picker and a new-thread maker. open() sizes the panel from orientation and expanded
 * state, places the buttons and calls loadContents, which rebuilds only the Scroller held in the
 * base class's current `scroller` field. render draws the first two tabs and, in the conversation
 * view, animates the input field, send button and posting overlay. updateInput passes a touch
 * through a priority chain that ends at the Scroller. Scrollers 1, 3 and 4 call back into
 * onScrollerRenderCall to draw their floating controls.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.BubbleGuide;
import com.briradex.engine.EngineController;
import com.briradex.engine.EngineState;
import com.briradex.engine.SmartLog;
import com.briradex.engine.input.InputCallback;
import com.briradex.engine.input.InputField;
import com.briradex.engine.network.PrefType;
import com.briradex.engine.network.PrivateMessage;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.base.TabbedFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Glitterer;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.Scroller;
import com.briradex.engine.ui.element.ScrollerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ScrollerListener so that the scrollers registered in init can hand drawing back to
 * this class during their own render pass.
 */
public class PrivateMessagesFragment extends TabbedFragmentBase implements ScrollerListener {

	Button newMessageThread, inviteFriendsButton, tab2;
	public Button tab1, tab3, tab4, tab5;
	InputField textField;
	Button chat;
	/**
	 * Conversation-view animation state: chatXAlpha ramps between 0 and 1 while a message is being
	 * typed, and chatOpenWobbleIntensity decays from 1 after that ramp finishes.
	 */
	float chatXTweener, chatYTweener, textFieldHeight, chatXAlpha, chatOpenWobbleIntensity, age;
	/**
	 * yTweenerArrived is true only on a frame where yTweener has just dropped from a positive
	 * value to zero.
	 */
	boolean yTweenerArrived, enteringMessage, chatHasWobbled, tabHasBeenScheduled;
	float yTweener;
	/**
	 * Vertical offset added to the text field in the conversation view: half the screen height
	 * while typing, otherwise the ad height (portrait) or zero (landscape).
	 */
	int keyboardHeight;
	/**
	 * Id of the other user in the focused thread, captured when scroller3 is loaded.
	 */
	int currentOtherUserThreadId;
	Sprite pencilSprite;
	/**
	 * postingAge drives the dimming overlay and the pencil motion while typing; bottomButtonHeight
	 * sizes the new-message and invite buttons.
	 */
	float postingAge, postingOverlayAlpha, bottomButtonHeight;
	/**
	 * True from a valid submit until addingPostDone; while set, updateInput ignores all touches.
	 */
	boolean addingPost;
	InputCallback inputCallback;
	String postingString;
	/**
	 * Count of leading entries in tabs that are drawn and hit-tested; with 2, only tab1 and tab2
	 * respond, and tab3 to tab5 are reached only through scheduleTabChange calls in code.
	 */
	int tabsHiddenAfter;
	List<PrefType> settingsTitlesMessaging;
	Pane messageOverviewPane, messagePane, friendsPane, newThreadPane, inviteFriends, settingsPane;
	public Scroller scroller1, scroller3;
	Scroller scroller2, scroller4, scroller5;

	/**
	 * The text field and send button are built here, before init, and the expanded state is
	 * restored from the MESSAGE_FRAG_EXPANDED user preference.
	 */
	public PrivateMessagesFragment(EngineController engine, EngineController.FragmentStateType type) {
		super(engine, type);
		isInMainStack = true;
		textField = new InputField(engine);
		this.chat = new Button(engine, 0, 0, 1f, 1f, true);
		tabHasBeenScheduled = false;
		setExpandable(true);
		setCurrentlyExpanded(engine.userPrefs.getTogglableSetting(PrefType.MESSAGE_FRAG_EXPANDED));
	}

	@Override
	public void init() {
		// Builds every widget that open, render and updateInput use, so it has to run before those
		// methods; the tab buttons would otherwise still be null.
		super.init();

		this.postingString = engine.languageManager.getLang("PM_POSTING");
		textField.setHasMenu(true);
		textField.setTakesEmojis(true);
		// Routes the keyboard's submit action through the same length check and send path as the
		// send button.
		inputCallback = new InputCallback() {
			@Override
			public void onSubmit() {
				validateAndSubmit();
			}
		};
		textField.registerCallback(inputCallback);
		enteringMessage = false;
		pencilSprite = new Sprite(engine.game.assetProvider.pencil);
		pencilSprite.setSize(engine.mindim * 0.13f, engine.mindim * 0.13f);
		postingAge = 0;
		postingOverlayAlpha = 0;
		this.currentOtherUserThreadId = 0;
		addingPost = false;
		textField.setBackgroundTextureRegion(engine.game.assetProvider.textFieldBg);
		this.textField.set(engine.width * 0.01f, engine.height * 0.02f, engine.width * 0.98f, engine.width * 0.16f);
		textField.setPlaceholderContent(engine.languageManager.getLang("PM_INPUT_MESSAGE"));
		textField.setMaxChars(165);
		textField.setTopPadding(engine.mindim * 0.05f);

		this.chat.setTexture(engine.game.assetProvider.chatChat);
		this.chat.setColor(new Color(1, 1, 1, 1f));
		this.chat.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
		this.chat.setWobbleReact(true);
		this.chat.setSound(engine.game.assetProvider.buttonSound);
		this.chat.setGlitterer(new Glitterer(engine, this.chat));
		this.textFieldHeight = this.engine.mindim * 0.11f;

		this.settingsTitlesMessaging = new ArrayList<PrefType>();
		this.settingsTitlesMessaging.add(PrefType.PM_NOTIFICATION);
		this.settingsTitlesMessaging.add(PrefType.PM_DISABLED);
		this.settingsTitlesMessaging.add(PrefType.PM_FROM_FRIENDS_ONLY);

		this.scroller1 = new Scroller(engine);
		this.scroller2 = new Scroller(engine);
		this.scroller3 = new Scroller(engine);
		this.scroller4 = new Scroller(engine);
		this.scroller5 = new Scroller(engine);

		// Only these three scrollers get a render listener, and they are the only three cases that
		// onScrollerRenderCall handles.
		scroller1.setRenderListener(this);
		scroller3.setRenderListener(this);
		scroller4.setRenderListener(this);

		this.newMessageThread = new Button(engine, 0, 0, 1f, 1f, true);
		this.newMessageThread.setTexture(engine.game.assetProvider.newMessage);
		this.newMessageThread.setColor(Color.WHITE);
		this.newMessageThread.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
		this.newMessageThread.setWobbleReactIntensityX(0.23f);
		this.newMessageThread.setWobbleReactIntensityY(0.23f);
		this.newMessageThread.setWobbleReact(true);
		this.newMessageThread.setSound(engine.game.assetProvider.buttonSound);

		this.inviteFriendsButton = new Button(engine, 0, 0, 1f, 1f, false);
		this.inviteFriendsButton.setTexture(engine.game.assetProvider.slideShadow);
		this.inviteFriendsButton.setIcon(engine.game.assetProvider.friends);
		this.inviteFriendsButton.setExtraIconSpacer(engine.mindim * 0.17f);
		this.inviteFriendsButton.setIconShrinker(0.21f);
		this.inviteFriendsButton.setColor(Colors.get("buttonBlue"));
		this.inviteFriendsButton.setIconColor(new Color(1, 1, 1, 1f));
		this.inviteFriendsButton.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
		this.inviteFriendsButton.setWobbleReact(true);
		this.inviteFriendsButton.setLabel(engine.languageManager.getLang("PM_INVITE_FRIENDS"));
		this.inviteFriendsButton.setSound(engine.game.assetProvider.buttonSound);
        this.inviteFriendsButton.setTextAlignment(10);



		this.tab1 = new Button(engine, 0, 0, 1f, 1f, true);
		this.tab1.setUnderline(engine.game.assetProvider.underline);
		this.tab1.setUnderlineColor(this.underlineColor);
		this.tab1.setColor(new Color(1, 1, 1, 1f));
		this.tab1.setWobbleReact(true);
		this.tab1.setLabel(engine.languageManager.getLang("PM_MESSAGES"));
		this.tab1.setSound(engine.game.assetProvider.buttonSound);
		this.tab1.setTogglable(true);
		// Ties tab1 to the overview guide bubble, and the next line nudges the bubble a little
		// left and down relative to the button.
		this.tab1.registerWithBubble(BubbleGuide.BubbleType.MESSAGE_TAB_OVERVIEW, -1);
		engine.bubbleGuide.adjustButton(BubbleGuide.BubbleType.MESSAGE_TAB_OVERVIEW, -1, engine.mindim * -0.02f, engine.mindim * -0.01f, 0, 0);

		this.tab2 = new Button(engine, 0, 0, 1f, 1f, true);
		this.tab2.setUnderline(engine.game.assetProvider.underline);
		this.tab2.setUnderlineColor(this.underlineColor);
		this.tab2.setColor(new Color(1, 1, 1, 1f));
		this.tab2.setWobbleReact(true);
		this.tab2.setLabel(engine.languageManager.getLang("MENU_SETTINGS"));
		this.tab2.setSound(engine.game.assetProvider.buttonSound);
		this.tab2.setTogglable(true);

		this.tab3 = new Button(engine, 0, 0, 1f, 1f, true);
		this.tab3.setUnderline(engine.game.assetProvider.underline);
		this.tab3.setUnderlineColor(this.underlineColor);
		this.tab3.setColor(new Color(1, 1, 1, 1f));
		this.tab3.setWobbleReact(true);
		this.tab3.setLabel("Hidden messages");
		this.tab3.setSound(engine.game.assetProvider.buttonSound);
		this.tab3.setTogglable(true);

		this.tab4 = new Button(engine, 0, 0, 1f, 1f, true);
		this.tab4.setUnderline(engine.game.assetProvider.underline);
		this.tab4.setUnderlineColor(this.underlineColor);
		this.tab4.setColor(new Color(1, 1, 1, 1f));
		this.tab4.setWobbleReact(true);
		this.tab4.setLabel("Hidden new thread user picker");
		this.tab4.setSound(engine.game.assetProvider.buttonSound);
		this.tab4.setTogglable(true);

		this.tab5 = new Button(engine, 0, 0, 1f, 1f, true);
		this.tab5.setUnderline(engine.game.assetProvider.underline);
		this.tab5.setUnderlineColor(this.underlineColor);
		this.tab5.setColor(new Color(1, 1, 1, 1f));
		this.tab5.setWobbleReact(true);
		this.tab5.setLabel("Hidden new thread maker");
		this.tab5.setSound(engine.game.assetProvider.buttonSound);
		this.tab5.setTogglable(true);

		// Tabs and scrollers are added in the same order, so the nth tab lines up with the nth
		// scroller.
		tabs.add(tab1);
		tabs.add(tab2);
		tabs.add(tab3);
		tabs.add(tab4);
		tabs.add(tab5);
		this.tabsHiddenAfter = 2;
		scrollers.add(scroller1);
		scrollers.add(scroller2);
		scrollers.add(scroller3);
		scrollers.add(scroller4);
		scrollers.add(scroller5);
		this.messageOverviewPane = new Pane(engine);

		this.settingsPane = new Pane(engine);
		this.messagePane = new Pane(engine);
		this.friendsPane = new Pane(engine);
		this.newThreadPane = new Pane(engine);
		this.inviteFriends = new Pane(engine);

		// Only the conversation and overview panes are set to render shapes.
		messagePane.setRenderShapes(true);
		messageOverviewPane.setRenderShapes(true);

		updateExpandGraphic();

	}

	@Override
	public void updateOpen(float delta) {
		super.updateOpen(delta);
	}

	@Override
	public void updateClose(float delta) {
		super.updateClose(delta);
	}

	@Override
	public void scheduleTabChange(Button tab) {
		// While tab3 (the conversation) is the scheduled focus, later requests are dropped, so a
		// tab1 change made by open() cannot replace a pending jump into a thread.
		if (scheduledFocusButton != tab3) { //no tab change while the message thread tab is scheduled
			SmartLog.log("MessagesFragment scheduleTabChange tab: " + tab.label);
			super.scheduleTabChange(tab);
			// Records that a tab was chosen, so the first-open default to tab1 in open() is
			// skipped.
			tabHasBeenScheduled = true;
		}
	}

	@Override
	public void open(boolean smooth) {
		super.open(smooth);

		engine.privateMessageManager.onOverviewMessageViewOpened();
		engine.netManager.getPrivateMessagesOverview();
		// Landscape always uses the right half at full height. Portrait uses the full screen when
		// expanded, otherwise the lower half; for example, 1080x1920 collapsed gives bounds (0, 0,
		// 1080, 960).
		if(isCurrentlyExpanded()) {
			if(engine.landscape) {
				this.currentBounds.set(engine.width * 0.5f, engine.height * 0, engine.width * 0.5f, engine.height * 1.0f);
			} else {
				this.currentBounds.set(engine.width * 0.0f, engine.height * 0, engine.width * 1.0f, engine.height * 1.0f);
			}
		} else {
			if(engine.landscape) {
				this.currentBounds.set(engine.width * 0.5f, engine.height * 0, engine.width * 0.5f, engine.height * 1.0f);
			} else {
				this.currentBounds.set(engine.width * 0.0f, engine.height * 0, engine.width * 1.0f, engine.height * 0.5f);
			}
		}
		if(engine.landscape) {
			this.bottomButtonHeight = engine.mindim * 0.15f;
		} else {
			this.bottomButtonHeight = engine.mindim * 0.17f;
		}
		this.textFieldHeight = engine.mindim * 0.11f;

		if (engine.landscape) {
			this.textField.set(currentBounds.x + currentBounds.width * 0.01f, currentBounds.y + currentBounds.height * 0.01f, currentBounds.width * 0.98f, textFieldHeight);
			// Close sits one tabHeight in from the right edge and is centred vertically in the tab
			// strip: top minus closeHeight minus half the leftover (tabHeight - closeHeight).
			// Expand sits 2.3 tabHeights in from the right.
			this.close.set(
					this.currentBounds.x + this.currentBounds.width * 1.0f - tabHeight,
					this.currentBounds.y + this.currentBounds.height * 1.0f - closeHeight - (tabHeight - closeHeight) * 0.5f, closeHeight,
					closeHeight, true);
			this.expand.set(this.currentBounds.x + this.currentBounds.width * 1.0f - tabHeight * 2.3f,
					this.currentBounds.y + this.currentBounds.height * 1.0f - tabHeight * 0.95f, tabHeight * 0.9f, tabHeight * 0.9f, true);
		} else {
			this.close.set(
					this.currentBounds.x + this.currentBounds.width * 1.0f - tabHeight,
					this.currentBounds.y + this.currentBounds.height * 1.0f - closeHeight - (tabHeight - closeHeight) * 0.5f, closeHeight,
					closeHeight, true);
			this.expand.set(this.currentBounds.x + this.currentBounds.width * 1.0f - tabHeight * 2.3f,
					this.currentBounds.y + this.currentBounds.height * 1.0f - tabHeight * 0.95f, tabHeight * 0.9f, tabHeight * 0.9f, true);
			// In portrait the text field's x ignores currentBounds.x, which is 0 in both portrait
			// layouts.
			this.textField.set(currentBounds.width * 0.01f, 0, currentBounds.width * 0.98f, textFieldHeight);
		}

		// Each tab is a quarter of the panel width along the top strip, starting at 2%, 32% and
		// 62% of the width.
		this.tab1.set(currentBounds.x + currentBounds.width * 0.02f,
				currentBounds.y + currentBounds.height * 1.0f - tabHeight, currentBounds.width * 0.25f, tabHeight, false);
		this.tab2.set(currentBounds.x + currentBounds.width * 0.32f,
				currentBounds.y + currentBounds.height * 1.0f - tabHeight, currentBounds.width * 0.25f, tabHeight, false);
		this.tab3.set(currentBounds.x + currentBounds.width * 0.62f,
				currentBounds.y + currentBounds.height * 1.0f - tabHeight, currentBounds.width * 0.25f, tabHeight, false);
		this.tab4.set(currentBounds.x + currentBounds.width * 0.66f,
				currentBounds.y + currentBounds.height * 1.0f - tabHeight, currentBounds.width * 0.25f, tabHeight, false);
		this.tab5.set(currentBounds.x + currentBounds.width * 0.72f,
				currentBounds.y + currentBounds.height * 1.0f - tabHeight, currentBounds.width * 0.25f, tabHeight, false);
		this.close.setWobbleReact(true);

		// Must follow the bounds update, because every scroller is initialised from currentBounds.
		loadContents();

		scroller.updateUi();
		this.chat.setWobbleReact(true);
		inviteFriendsButton.setWobbleReact(true);
		// Parked off-screen at -500; onScrollerRenderCall moves it into place with setHovering on
		// each overview frame.
		newMessageThread.set(-500, -500, bottomButtonHeight, bottomButtonHeight, true);
		newMessageThread.setWobbleReact(true);
		// On the first open the overview tab is shown by default, unless a tab change was already
		// scheduled before the panel opened.
		if (firstOpen && !tabHasBeenScheduled) {
			scheduleTabChange(tab1);
		}
		firstOpen = false;
	}

	/**
	 * Rebuilds scroller1 from the manager's overview list; it does nothing before init has run, so
	 * it can also be called on its own to refresh the list.
	 */
	public void loadOverviewContents() {
		if (initialized) {
			SmartLog.log("PM Fragment loadOverviewContents size: " + engine.privateMessageManager.getOverviewMessages().size());
			scroller1.clear();
			scroller1.init(currentBounds.x, currentBounds.y, currentBounds.width * 1f, currentBounds.height);
			scroller1.initPrivateMessageOverviewPane(messageOverviewPane, "", engine.privateMessageManager.getOverviewMessages(), engine.specializer.getRandomColor());
			scroller1.addPane(messageOverviewPane);
			messageOverviewPane.setBackgroundVisibility(false);
			messageOverviewPane.setPaddingYTop(engine.mindim * 0.14f);
			scroller1.scheduleUiUpdate();
		}
	}

	@Override
	public void loadContents() {
		// Default scroll limits; the conversation branch below raises both to 1.0.
		scroller.setMaxScrollPortrait(0.98f);
		scroller.setMaxScrollLandscape(0.97f);
		if (scroller == scroller1) {
			loadOverviewContents();
		}
		if (scroller == scroller2) {
			scroller.clear();
			scroller.init(currentBounds.x, currentBounds.y + engine.getAdHeight(), currentBounds.width * 1f, currentBounds.height - engine.getAdHeight());
			scroller.initPane(settingsPane, "", settingsTitlesMessaging, engine.specializer.getRandomColor(), 1, 1, 0);
			scroller.addPane(settingsPane);
			settingsPane.setBackgroundVisibility(false);
			settingsPane.setPaddingYTop(engine.mindim * 0.14f);

		}
		if (scroller == scroller3) {
			scroller.clear();
			// Records a guide view for the other user's id when a focused thread exists.
			if(engine.privateMessageManager.getFocusPrivateMessageThread() != null) {
				engine.bubbleGuide.view(BubbleGuide.BubbleGoalType.SPECIFIC_MESSAGE_THREAD, engine.privateMessageManager.getFocusPrivateMessageThread().getOtherUser().id);
			}
			float posting = engine.mindim * 0.05f;
			// The conversation area starts at 60% of the text field height plus the ad height and
			// leaves room for the field and a 5%-of-mindim margin; with mindim 1080, height 1920
			// and no ad, y = 71.28 and height = 1920 - 118.8 - 54 = 1747.2.
			scroller.init(currentBounds.x, currentBounds.y + textFieldHeight * 0.6f + engine.getAdHeight(), currentBounds.width * 1f, currentBounds.height - textFieldHeight - posting-engine.getAdHeight());
			scroller.initPrivateMessagePane(messagePane, engine.languageManager.getLang("PM_MESSAGES_WITH") + engine.privateMessageManager.getFocusPrivateMessageThread().getOtherUser().username, engine.privateMessageManager.getFocusPrivateMessageThread().getMessages(), engine.specializer.getRandomColor());
			scroller.addPane(messagePane);
			messagePane.setBackgroundVisibility(false);
			currentOtherUserThreadId = engine.privateMessageManager.getFocusPrivateMessageThread().getOtherUser().id;
			this.chat.set(textField.getBounds().x + textField.getBounds().width * 0.89f, textField.getBounds().y + textField.getBounds().height * 0.01f, textFieldHeight * 0.8f, textFieldHeight * 0.8f, true);
			// Opens the thread scrolled to its newest message.
			scroller.scrollToMax();
			scroller.setHasManualScrollToken(true);
			// Marks each loaded message as shown, the same flag addPrivateMessage sets on a
			// message appended live.
			for(PrivateMessage message : engine.privateMessageManager.getFocusPrivateMessageThread().getMessages()) {
				message.setHasBeenAddedToView(true);
			}
			scroller.setMaxScrollPortrait(1.0f);
			scroller.setMaxScrollLandscape(1.0f);
		}
		if (scroller == scroller4) {
			scroller.clear();
			scroller.init(currentBounds.x, currentBounds.y, currentBounds.width * 1f, currentBounds.height);
			// The picker lists the current user's friends and gets a search box.
			scroller.initFriendsPane(friendsPane, engine.languageManager.getLang("PM_PICK_FRIEND"), engine.initializer.getSelf().friends, engine.specializer.getRandomColor());
			scroller.addPane(friendsPane);
			friendsPane.setBackgroundVisibility(false);
			friendsPane.setPaddingYTop(engine.mindim * 0.14f);
			friendsPane.initSearchbox();
			friendsPane.searchField.setTopPadding(engine.mindim * 0.02f);
		}
		if (scroller == scroller5) {
			scroller.clear();
			scroller.init(currentBounds.x, currentBounds.y, currentBounds.width * 1f, currentBounds.height);
			// The new-thread pane is built for engine.state.focusUser.
			scroller.initNewPrivateMessageThreadPane(newThreadPane, engine.state.focusUser, "", engine.specializer.getRandomColor());
			scroller.addPane(newThreadPane);
			newThreadPane.setBackgroundVisibility(false);
			newThreadPane.setPaddingYTop(engine.mindim * 0.14f);
		}
		// render sees this flag and calls scroller.updateUi.
		setUiUpdateScheduled(true);
		inviteFriendsButton.setWobbleReact(true);
		newMessageThread.setWobbleReact(true);
	}

	@Override
	public void close() {
		super.close();
	}

	@Override
	public void preload() {
		super.preload();
	}

	@Override
	public void render(SpriteBatch batch, float delta) {
		// Clipping applies to every view except the new-thread maker, and it is switched off after
		// super.render so the tabs and overlay drawn below are not clipped.
		if(scroller != scroller5) {
			setScissorStencil(true);
		} else {
			setScissorStencil(false);
		}
		super.render(batch, delta);
		setScissorStencil(false);

		scroller.getModAlpha();
		float alphaDirectional = scroller.modAlphaDirectional;
		if (fullyOpen) {
			engine.fragmentManager.setUsesStageArea(true);
		}
		if (uiUpdateScheduled) {
			scroller.updateUi();
		}
		// enteringMessage follows the text field's focus on every frame, and the conversation
		// layout below keys off it.
		if (textField.isHasFocus()) {
			enteringMessage = true;
		} else {
			enteringMessage = false;


		}
		batch.begin();
		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);

		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);

		int ktr = 0;
		// Draws only the first tabsHiddenAfter tabs; the counter breaks out once that many have
		// been drawn.
		for (Button button : tabs) {
			button.render(batch, delta);
			button.renderText(batch, engine.game.assetProvider.fontMain, 0.55f, engine.game.assetProvider.fontScaleMedium * 0.8f);
			ktr++;
			if (ktr > tabsHiddenAfter - 1) {
				break;
			}
		}

		this.yTweenerArrived = false;
		float prevTweener = yTweener;
		// The offset grows with the scroller's directional alpha; with mindim 1080 and
		// alphaDirectional 0.5, yTweener is 118.8, and it reaches 0 when alphaDirectional does,
		// which sets yTweenerArrived.
		yTweener = engine.mindim * alphaDirectional * 0.22f;
		if(yTweener == 0 & prevTweener> 0) {
			this.yTweenerArrived = true;
		}
		if (scroller == scroller3) {
			if (engine.landscape) {
				if (enteringMessage) {
					// Half the screen height in whole twentieths, for example 1920 / 20 * 10 =
					// 960, lifts the field above the keyboard; the field also grows to three times
					// its height for multi-line input.
					keyboardHeight = (int) engine.height / 20 * 10;
					textField.setHeight(textFieldHeight * 3f);
				} else {
					keyboardHeight = 0;
					textField.setHeight(textFieldHeight * 1f);
				}
			} else {
				if (enteringMessage) {
					keyboardHeight = (int) engine.height / 20 * 10;
					textField.setHeight(textFieldHeight * 3f);
				} else {
					keyboardHeight = 0 + engine.getAdHeight();
					textField.setHeight(textFieldHeight * 1f);
				}

			}

	

			if (engine.landscape) {
				// Subtracting yTweener slides the field down together with the scroller's
				// animation.
				textField.setY(currentBounds.y + keyboardHeight - yTweener);
			} else {
				textField.setY(0 + keyboardHeight - yTweener);
			}


			if (enteringMessage) {
				// Fades in at 5 per second (about 0.2 s) and out at 6 per second; the wobble is
				// set to 1 once, when the fade-in completes, then decays at 4 per second to 0 in
				// 0.25 s.
				chatXAlpha += 5 * delta;
				if (chatXAlpha > 1) {
					chatXAlpha = 1;
					if (!chatHasWobbled) {
						chatOpenWobbleIntensity = 1;
						chatHasWobbled = true;
					}
				}
				chatOpenWobbleIntensity -= 4 * delta;
				if (chatOpenWobbleIntensity < 0) {
					chatOpenWobbleIntensity = 0;
				}
			} else {
				chatXAlpha -= 6 * delta;
				this.chatHasWobbled = false;
				this.chatOpenWobbleIntensity = 0;
				if (chatXAlpha < 0) {
					chatXAlpha = 0;

				}
			}
		}

		if (scroller == scroller3) {
			// Lifts the send button by its own width times chatXAlpha while typing; chatXTweener
			// stays 0, so the x position is only 89% along the field.
			this.chatYTweener = chatXAlpha * this.chat.bounds.getWidth();
			this.chatXTweener = 0;

			if (engine.landscape) {
				this.chat.set(textField.getBounds().x + textField.getBounds().width * 0.89f + chatXTweener, textField.getY() + textField.getHeight() - chat.bounds.getHeight() * 1.1f + chatYTweener);
			} else {
				this.chat.set(textField.getBounds().x + textField.getBounds().width * 0.89f + chatXTweener, textField.getY() + textField.getHeight() - chat.bounds.getHeight() * 1.1f + chatYTweener);
			}

			if (enteringMessage) {
				//animate posting
				postingAge += delta;
				postingOverlayAlpha = postingAge * 3;

				if (postingOverlayAlpha > 0.84f) {
					postingOverlayAlpha = 0.80f;
				}
				batch.setColor(0.3f, 0.3f, 0.3f, postingOverlayAlpha);

				batch.draw(engine.game.assetProvider.pane, 0, 0, engine.width, engine.height);
				// While a send is in flight, the pencil sweeps ±40% of the width around the centre
				// (period about 2.1 s) and rocks ±15 degrees, above the localized posting label.
				if (addingPost) {
					pencilSprite.setPosition(engine.width * 0.5f - pencilSprite.getWidth() * 0.5f + (float) Math.sin(postingAge * 3f) * engine.width * 0.40f, engine.height * 0.7f);
					pencilSprite.setRotation((float) Math.cos(postingAge * 15) * 15);
					pencilSprite.draw(batch, postingOverlayAlpha * 1.2f);
					engine.game.assetProvider.fontMain.setColor(0.6f, 0.6f, 0.6f, postingOverlayAlpha * 1.3f);
					engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium);
					engine.game.assetProvider.fontMain.draw(batch, postingString, engine.width * 0.1f, engine.height * 0.87f, engine.width * 0.8f, Align.center, true);

				}
			} else {
				postingAge = 0;
				postingOverlayAlpha = 0;
			}

			batch.setColor(1, 1, 1, 1 * alphaDirectional);
			// While typing, the field is drawn here, on top of the overlay; otherwise
			// onScrollerRenderCall draws it inside scroller3's own pass.
			if(enteringMessage) {
				this.textField.render(batch, engine.game.assetProvider.fontMain, delta);
			}
			if (engine.landscape) {
				this.chat.setHovering(textField.getBounds().x + textField.getBounds().width * 0.89f + chatXTweener, textField.getY() + textField.getHeight() - chat.bounds.getHeight() * 1.1f + chatYTweener, delta);
			} else {
				this.chat.setHovering(textField.getBounds().x + textField.getBounds().width * 0.89f + chatXTweener, textField.getY() + textField.getHeight() - chat.bounds.getHeight() * 1.1f + chatYTweener, delta);
			}
			// The send button is drawn only while the text field lacks focus.
			if (!textField.isHasFocus()) {
				this.chat.render(batch, delta);
			}
		}

		batch.end();
	}

	/**
	 * In the conversation, jumps to the newest message; in the new-thread maker, returns to the
	 * overview. Clearing addingPost then re-enables updateInput.
	 */
	public void addingPostDone() {
		//resets elements when posting complete
		if (scroller == scroller3) {
			scroller3.scrollToMax();
		} else if (scroller == scroller5) { //new private message created
			this.scheduleTabChange(tab1);
		}

		addingPost = false;
		removeKeyboardFocus();
	}

	/**
	 * Consumes every back press, in priority order: discard the typed text and drop the keyboard,
	 * otherwise return to the overview from any other tab, otherwise close the panel.
	 */
	@Override
	public boolean onBackPressed() {
		if (enteringMessage) {
			this.textField.setContent("");
			removeKeyboardFocus();
		} else {
			if(scroller != scroller1) {
				this.scheduleTabChange(tab1);
			} else {
				this.close();
			}
		}

		return true;
	}

	/**
	 * Clears focus, the typing flag and the on-screen keyboard together, so the next render and
	 * updateInput see the field as idle.
	 */
	public void removeKeyboardFocus() {
		this.textField.removeFocus(false);
		enteringMessage = false;
		Gdx.input.setOnscreenKeyboardVisible(false);
	}

	/**
	 * Accepts 2 to 345 characters inclusive, so "a" raises the alert built from localized parts
	 * around the literal bounds. If sendPrivateMessage returns true, the field is cleared and
	 * addingPost stays set; if it returns false, addingPostDone resets at once.
	 */
	public void validateAndSubmit() {
		String enteredText = textField.getContent();
		if (enteredText.length() >= 2 && enteredText.length() <= 345) {
			addingPost = true;
			if(engine.netManager.sendPrivateMessage(enteredText, engine.privateMessageManager.getFocusPrivateMessageThread().getOtherUser())) {
				textField.setContent("");
				Gdx.input.setOnscreenKeyboardVisible(false);
				removeKeyboardFocus();
			} else {
				addingPostDone();
			}
		} else {
			engine.alertManager.alert
					(engine.languageManager.getLang("PM_CHARACTER_RECS") + " 2 " + engine.languageManager.getLang("ALERT_CHAT_RECS_AND") + " 345 " + engine.languageManager.getLang("ALERT_CHAT_RECS_REQUIREMENTS"));
		}
	}

	@Override
	public void updateInput(float delta) {
		boolean touchProcessed;
		touchProcessed = false;
		super.updateInput(delta);
		// Every touch is ignored while a post is in flight.
		if (!addingPost) {
			// In the conversation, a send-button tap submits only while typing; the text field
			// then gets the touch, and the method returns early if the touch was used or typing is
			// under way, so tabs, close and scrolling stay inactive while the keyboard is up.
			if (scroller == scroller3) {
				if (this.chat.checkInput()) {

					if (enteringMessage) {
						validateAndSubmit();
						this.textField.removeFocus(false);
						engine.bindInput();
						touchProcessed = true;
						engine.actionResolver.trackEvent("Main-Message", "Submit Message", "");
					}
				}
				if (enteringMessage) {

					if (Gdx.input.justTouched()) {
						if(!chat.depressed) {
							if (engine.height - Gdx.input.getY() > this.textField.getHeight() + this.textField.getY()) {
							}
						}
					}

				}
				touchProcessed = textField.updateInput(Gdx.graphics.getDeltaTime(), false);
				// A submit fired by the field drops the keyboard before validating, so the field's
				// content is still read by validateAndSubmit.
				if (this.textField.wasSubmitFired()) {
					removeKeyboardFocus();
					validateAndSubmit();
					engine.bindInput();
				}
				if (textField.isHasFocus()) {
					enteringMessage = true;
					engine.bindInput();
				}
				if(chat.depressed) {
					engine.bindInput();
				}
				if (touchProcessed || enteringMessage) {
					return;
				}
			}
			//tabs
			int ktr;
			touchProcessed = false;

			ktr = 0;
			// Hit-tests the same first tabsHiddenAfter tabs that render draws; the loop does not
			// stop at the first hit.
			for (Button button : tabs) {
				if (button.checkInput()) {
					engine.state.setInputIntentType(EngineState.InputIntentType.WHATEVS);
					scheduleTabChange(button);
					touchProcessed = true;
					engine.actionResolver.trackEvent("Main-Message", button.label, "");
				}
				ktr++;
				if (ktr > tabsHiddenAfter - 1) {
					break;
				}
			}
			// Each later control is checked only if nothing earlier used the touch: close, expand,
			// new message, invite, and finally the scroller.
			if(!touchProcessed) {
				if (this.close.checkInput()) {
					close();
					engine.actionResolver.trackEvent("Main-Message", "Close", "");
					touchProcessed = true;
				}
				if(!touchProcessed) {
					// Expand is offered only in portrait, since the landscape bounds are the same
					// in both states; toggling stores the preference and calls open again to
					// recompute the layout.
					if(!engine.landscape) {
						if (this.expand.checkInput()) {
							engine.userPrefs.toggleSetting(PrefType.MESSAGE_FRAG_EXPANDED);
							setCurrentlyExpanded(engine.userPrefs.getTogglableSetting(PrefType.MESSAGE_FRAG_EXPANDED));
							updateExpandGraphic();
							open(true);
							engine.actionResolver.trackEvent("Main-Message", "Expand/Contract", "expanded: " + engine.userPrefs.getTogglableSetting(PrefType.MESSAGE_FRAG_EXPANDED));
							touchProcessed = true;
						}
					}
				}
					if(!touchProcessed) {
					if (scroller == scroller1) {
						// Starts a new thread: sets the picking intent and shows the friend picker
						// (tab4); userPickedForPrivateMessage later resets the intent and moves on
						// to tab5.
						if (newMessageThread.checkInput()) {
							engine.state.setInputIntentType(EngineState.InputIntentType.PICKING_USER_FOR_PRIVATE_MESSAGE);
							scheduleTabChange(tab4);
							touchProcessed = true;
							engine.actionResolver.trackEvent("Main-Message", "New Message", "");
							newMessageThread.setWobbleReact(true);
						}
					}

					if(!touchProcessed) {
						if (scroller == scroller4) {
							if (this.inviteFriendsButton.checkInput()) {
								engine.game.onInviteFriendsClicked();
								touchProcessed = true;
								engine.actionResolver.trackEvent("Main-Message", "Invite Friends", "");
								inviteFriendsButton.setWobbleReact(true);
							}
						}
						// The scroller gets the touch only when no button claimed it.
						scroller.updateInput(delta);
					}
				}
			}
		}
	}

	@Override
	public void onTabOpened() {

	}

	/**
	 * Ends the picking step by resetting the input intent and scheduling the new-thread maker,
	 * whose pane loadContents builds from engine.state.focusUser.
	 */
	public void userPickedForPrivateMessage(UserCG user) {
		engine.state.setInputIntentType(EngineState.InputIntentType.WHATEVS);
		scheduleTabChange(tab5);
	}

	public Button getTab1() {
		return tab1;
	}

	public void setTab1(Button tab1) {
		this.tab1 = tab1;
	}

	/**
	 * Appends one thread slide per message to the overview pane, in list order.
	 */
	public void scheduleNewMessageOverviewInsertion(List<PrivateMessage> messages) {
		for(PrivateMessage message : messages) {
			scroller1.addPrivateMessageThreadSlide(messageOverviewPane, message);
		}
	}

	/**
	 * Appends a live message to the open conversation and marks it shown, then scrolls to the
	 * newest message through the scroller's manual-scroll-aware variant.
	 */
	public void addPrivateMessage(PrivateMessage message, UserCG user) {
			SmartLog.log("MessagesFragment.addPrivateMessageSlide" + " message: " + message.getMessage(), SmartLog.LogFocus.PM);
			message.setHasBeenAddedToView(true);
			scroller3.addPrivateMessageSlide(messagePane, message);
			scroller3.scrollToMaxUnlessManualScrollMode();
	}




	@Override
	public void onScrollerRenderCall(Scroller scroller, SpriteBatch batch, float delta, float alphaDirectional, float alpha) {
		// Places the new-message button at the bottom right above the ad area, rising by up to 0.2
		// mindim as alphaDirectional goes from 0 to 1, and wobbles it on the frame yTweenerArrived
		// is set.
		if(scroller == scroller1) {
			batch.setColor(1, 1, 1, 1);
			if(engine.landscape) {
				this.newMessageThread.setHovering(this.currentBounds.x + this.currentBounds.width * 1f - bottomButtonHeight * 1.3f,
						this.currentBounds.y + engine.getAdHeight() + engine.mindim * 0.04f + engine.mindim * 0.2f * alphaDirectional, delta);
			} else {
				this.newMessageThread.setHovering(this.currentBounds.x + this.currentBounds.width * 1f - bottomButtonHeight * 1.3f,
						this.currentBounds.y + engine.getAdHeight() + engine.mindim * 0.04f + engine.mindim * 0.2f * alphaDirectional, delta);
			}
			if(yTweenerArrived) {
				newMessageThread.setWobbleReact(true);
			}
			newMessageThread.renderWithAlpha(batch, delta, 1f);
			engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);

		} else if (scroller == scroller3) {
			if(!enteringMessage) {
				this.textField.render(batch, engine.game.assetProvider.fontMain, delta);
			}
		} else {
			// The invite button spans 96% of scroller4's draw width at its bottom, lifted by the
			// scroller's modulated alpha times 0.22 mindim plus the ad height.
			if (scroller == scroller4) {
				batch.setColor(1, 1, 1, 1);
				this.inviteFriendsButton.set(this.scroller4.drawBounds.x + this.scroller4.drawBounds.width * 0.03f, this.scroller4.drawBounds.y + scroller4.getModAlpha() * engine.mindim * 0.22f + engine.getAdHeight(), scroller4.drawBounds.width * 0.96f, bottomButtonHeight);

				engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
				this.inviteFriendsButton.renderWithAlpha(batch, delta, alpha);

				this.inviteFriendsButton.renderText(batch, engine.game.assetProvider.fontMain, 0.68f, engine.game.assetProvider.fontScaleMedium * 1f);
			}
		}
	}

	/**
	 * Required by ScrollerListener; scroller input is handled in updateInput.
	 */
	@Override
	public void onScrollerUpdateInput(Scroller scroller, float delta) {
	}

	@Override
	public void onScrollerPreRenderCall(Scroller scroller, SpriteBatch batch, float delta, float alphaDirectional, float alpha) {

	}
}
