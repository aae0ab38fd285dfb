/*
 * Shows a chat panel: a scrolling list of chat slides, a text input field and a hovering send
 * button, all animated each frame. loadContents places the field and scroller for landscape (left
 * half of the screen) or portrait, fills chatPane with the current room's chats and scrolls to the
 * newest. render and updateInput share the enteringMessage flag, which follows the field's focus;
 * while it is set the field grows, is lifted by an estimated keyboard height, the send button
 * slides up and the screen dims. validateAndSubmit sets addingPost before sending through the net
 * manager, and addChatMessage clears it through addingPostDone when a message arrives; while it is
 * set, updateInput ignores the field, button and scroller.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.BubbleGuide;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.input.InputCallback;
import com.briradex.engine.input.InputField;
import com.briradex.engine.network.ChatMessage;
import com.briradex.engine.ui.base.TabbedFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Glitterer;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.Scroller;
import com.briradex.engine.ui.element.ScrollerListener;
import com.briradex.engine.ui.slides.SlideChat;

public class ChatFragment extends TabbedFragmentBase implements ScrollerListener {
	float age;
	
	InputField textField;
	/**
	 * True while the text field has focus; render recomputes it every frame, and updateInput and
	 * removeKeyboardFocus also set it.
	 */
	boolean enteringMessage;
	InputCallback inputCallback;
	/**
	 * Pixel offset added to the field's y: half the screen height while typing, otherwise 0 in
	 * landscape or the ad height in portrait.
	 */
	int keyboardHeight;
	
	Scroller scroller1;
	
	Pane chatPane;
	Button tab1;
	
	float textFieldHeight;
	
	int logRenderCtr;
	
	/**
	 * chatXAlpha is the 0..1 progress of the send button's slide; chatYTweener turns that progress
	 * into a vertical offset in pixels.
	 */
	float chatXAlpha, chatXTweener, chatYTweener;
	Button chat;
	Glitterer chatGlitter;
	boolean chatHasWobbled;
	float chatOpenWobbleIntensity;
	
	float postingOverlayAlpha, postingAge;
	Sprite pencilSprite;
	/**
	 * Set from submit until addingPostDone; while set, render shows the pencil and "posting..."
	 * and updateInput takes no input.
	 */
	boolean addingPost;
	
	public ChatFragment(EngineController inEngine, EngineController.FragmentStateType inBaseFragmentStateType) {
		super(inEngine, inBaseFragmentStateType);
		textField = new InputField(inEngine);
		chat = new Button(inEngine, 0.0f, 0.0f, 0.08f * inEngine.mindim, 0.08f * inEngine.mindim, true); 
		updateTextFieldHeight();
		
		isInMainStack = false;
	}
	
@Override
public void init() {
	super.init();
	SmartLog.log("ChatFragment init");
	
	textField.setHasMenu(true);
	textField.setTakesEmojis(true);
	// Routes the field's own submit event into the same validation path the send button uses.
	inputCallback = new InputCallback () {
		@Override
		public void onSubmit() {
			validateAndSubmit();
		}
	};
	textField.registerCallback(inputCallback);
	
	scroller1 = new Scroller(engine);
	tab1 = new Button(engine, 0, 0, 1.0f, 1.0f, true);
	tab1.setUnderline(engine.game.assetProvider.underline);
	tab1.setUnderlineColor(underlineColor);
	tab1.setColor(new Color(1, 1, 1, 1));
	tab1.setWobbleReact(true);
	tab1.setLabel("Profile");
	tab1.setSound(engine.game.assetProvider.buttonSound);
	tab1.setTogglable(true);
	
	enteringMessage = false;
	
	pencilSprite = new Sprite(engine.game.assetProvider.pencil);
	pencilSprite.setSize(0.13f * engine.mindim, 0.13f * engine.mindim);
	
	postingAge = 0;
	postingOverlayAlpha = 0.0f;
	addingPost = false;
	
	chatOpenWobbleIntensity = 0.0f;
	age = 0.0f;
	
	chatXTweener = 0;
	chatYTweener = 0;
	
	tabs.add(tab1);
	
	scrollers.add(scroller1);
	
	chatPane = new Pane(engine);
	
	chatHasWobbled = false;
	
	textField.setBackgroundTextureRegion(engine.game.assetProvider.textFieldBg);
	// Initial placement only; loadContents replaces it with bounds for the current orientation.
	textField.set(0.01f * engine.width, 0.02f * engine.height, 0.98f * engine.width, 0.16f * engine.width);
	textField.setPlaceholderContent(engine.languageManager.getLang("CHAT_WRITE_MESSAGE_HERE"));
	// Matches the 165 upper limit that validateAndSubmit enforces.
	textField.setMaxChars(165);
	textField.setTopPadding(0.05f * engine.mindim);
	chat.setTexture(engine.game.assetProvider.chatChat);
	chat.setColor(new Color(1, 1, 1, 1));
	chat.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
	chat.setWobbleReact(true);
	chat.setSound(engine.game.assetProvider.buttonSound);
	
	chatGlitter = new Glitterer(engine, chat, 15, 0.004f * engine.mindim, 0.075f * engine.mindim);
	chat.setGlitterer(chatGlitter);
	
	updateTextFieldHeight();
	
	setBgVisible(true);
	setBgTexture(engine.game.assetProvider.crumple);
	
	setTopBarVisible(false);
	
}

@Override
public void open(boolean forceOpen) {
	// A second open while one is already in progress is ignored unless it is forced.
	if(opening == false || forceOpen) {
		super.open(forceOpen);	
		
		SmartLog.log("ChatFragment open");
	
		if(firstOpen)
		{
			firstOpen = false;
		}
		
		loadContents();
		
		chat.setWobbleReact(true);

		if(engine!=null && engine.bubbleGuide!=null) engine.bubbleGuide.view(BubbleGuide.BubbleGoalType.CHAT_GENERAL, -1);
	}
	
}

public void updateTextFieldHeight() {
	textFieldHeight = 0.11f * engine.mindim;
}


@Override
public void loadContents() {
	super.loadContents();
	
	SmartLog.log("ChatFragment loadContents");
	
		// chatPane is created in init, so a call before init returns here without touching the
		// layout.
		if(chatPane == null)
	{
		SmartLog.log("ChatFragment ERROR/EXCEPTION chatPane null, returning...");
		return;
	}
		
	updateTextFieldHeight();
	
	// Landscape: the field sits at the bottom of the left half, and the scroller starts above it
	// so the two don't overlap. With width 1920, height 1080 and mindim 1080, textFieldHeight is
	// 118.8 and the scroller spans y 118.8 with a height of 961.2.
	if(engine.landscape)
		{
		
			currentBounds.set(engine.width * 0.0f , engine.height * 0.0f, engine.width * 0.5f, engine.height * 1.0f);
			textField.set(0.01f * currentBounds.width, currentBounds.y + 0.01f * currentBounds.height, 0.98f * currentBounds.width, textFieldHeight);
			
			
			scroller.clear();
			scroller.init(currentBounds.x, currentBounds.y + textFieldHeight, currentBounds.width, currentBounds.height - textFieldHeight);
		}
		else
		{
			float topHeight = 0.078f * engine.mindim;
			// Portrait: the bounds start at half the screen height, and the field sits at the ad
			// height near y = 0, outside them, so the scroller gets the whole bounds.
			currentBounds.set(engine.width * 0.0f , engine.height * 0.5f, engine.width * 1.0f, engine.height * 0.5f);
			textField.set(0.01f * currentBounds.width, engine.getAdHeight() + 0.0f, 0.98f * currentBounds.width, textFieldHeight);
			
			
			scroller.clear();
			scroller.init(currentBounds.x, currentBounds.y, currentBounds.width, currentBounds.height);
		}
	
	scroller.setMaxScrollPortrait(1.05f);
	scroller.setMaxScrollLandscape(0.999f);
	
	// Fills the pane from the room's current chats before it is added and laid out; scrollToMax
	// below then shows the newest slide.
	scroller.initChatPane(chatPane, "", engine.roomManager.getCurrentChats(), engine.specializer.getRandomColor());
	scroller.addPane(chatPane);
	scroller.setHasManualScrollToken(true);
	
	chatPane.setBackgroundVisibility(false);
	chatPane.setPaddingYTop(engine.height * 0.14f);
	
	
	scroller.updateUi();
	
	// The send button is a square 80% of the field's height, anchored at 89% of the field's width.
	chat.set(textField.getBounds().x + textField.getBounds().width * 0.89f, textField.getBounds().y + textField.getBounds().height * 0.01f, textFieldHeight * 0.8f, textFieldHeight * 0.8f, true);
	chat.setGlitterer(chatGlitter);
	chatGlitter.resize();
	chatGlitter.init();
	
	scroller.scrollToMax();
	
	this.setUiUpdateScheduled(true);
	
	engine.bubbleGuide.view(BubbleGuide.BubbleGoalType.CHAT_GENERAL, -1);
	
	SmartLog.log("ChatFragment loadContents finished");
}

@Override
public void close() {
	super.close();
	
	SmartLog.log("ChatFragment close");
	SmartLog.logMethod();
	
}

@Override
public void preload() {
	super.preload();
	
	SmartLog.log("ChatFragment preload");
	
}


@Override
public synchronized void render(SpriteBatch inBatch, float elapsed) {
	// The handle or separator is drawn in its own batch pass before super.render, so the base
	// fragment draws over it.
	inBatch.begin();
	
		// draw the pull handle
		if(engine.landscape)
		{
			// LANDSCAPE
			inBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
			inBatch.draw(engine.game.assetProvider.pullHandle, currentBounds.x + 0.997f * currentBounds.width, currentBounds.y, currentBounds.width * 0.01f, currentBounds.height);
		}
		else
		{
			// PORTRAIT
			inBatch.setColor(0.4f, 0.4f, 0.4f, 0.7f);
			inBatch.draw(engine.game.assetProvider.underline, currentBounds.x + currentBounds.width * 0.0f, currentBounds.y - currentBounds.height * 0.005f, currentBounds.width * 1.00f, currentBounds.height * 0.007f);
		}
		
	
	inBatch.end();
	super.render(inBatch, elapsed);
	
	age += elapsed;
	
	if(uiUpdateScheduled)
	{
		scroller.updateUi();
	}
	
	if(textField.isHasFocus()) enteringMessage = true; else enteringMessage = false;
	
	if(engine.landscape) {
		if(enteringMessage) {
			// Integer-divides by 20, then multiplies by 10, giving about half the height: 1080
			// gives 540, and 1085 also gives 540.
			keyboardHeight = (int) (engine.height / 20)*10;
			textField.setHeight(textFieldHeight * 3);
		} else {
			keyboardHeight = 0;
			textField.setHeight(textFieldHeight * 1);
		}
	} else {
		if(enteringMessage) {
			keyboardHeight = (int) (engine.height / 20)*10;
			textField.setHeight(textFieldHeight * 3);
		} else {
			// In portrait the field keeps clear of the ad area when not typing.
			keyboardHeight = 0 + engine.getAdHeight();
			textField.setHeight(textFieldHeight * 1);
		}
	}
	
	if(engine.landscape) {
		textField.setY(currentBounds.y + keyboardHeight);
	} else {
		textField.setY(0 + keyboardHeight);
	}
	if(enteringMessage) {
		chatXAlpha += elapsed * 5;
		
		if(chatXAlpha > 1.0f) {
			chatXAlpha = 1.0f;
			// The wobble is triggered once per typing session; chatHasWobbled resets as soon as
			// typing ends.
			if(!chatHasWobbled) {
				chatOpenWobbleIntensity = 1.0f;
				chatHasWobbled = true;
			}
		}
		
		// Decays at 4 per second, so a full wobble falls from 1 to 0 in 0.25 s.
		chatOpenWobbleIntensity -= elapsed * 4.0f;
		if(chatOpenWobbleIntensity < 0) chatOpenWobbleIntensity = 0.0f;
	
	} else {
		chatXAlpha -= elapsed * 6;
		chatHasWobbled = false;
		
		chatOpenWobbleIntensity = 0.0f;
		
		if(chatXAlpha < 0.0f) {
			chatXAlpha = 0.0f;
		}
	}
	
	// At chatXAlpha 0.5 with an 80 px wide button, the button is raised 40 px.
	chatYTweener = chatXAlpha * chat.bounds.getWidth();
	chatXTweener = (float)Math.sin(0) * 0.0f;
	
	// The base y puts the button 1.1 button heights below the field's top edge, so it rests inside
	// the field and rises with chatYTweener.
	chat.setHovering(textField.getBounds().x + textField.getBounds().width * 0.89f + chatXTweener, textField.getY() + textField.getHeight() - chat.bounds.getHeight() * 1.1f + chatYTweener, elapsed);
	chatGlitter.resize();
	
	inBatch.begin();
	
		//  Posting dim overlay
		if(enteringMessage)
		{
			postingAge += elapsed;
			// The alpha ramps at 3 per second and reaches the 0.8 cap after about 0.27 s.
			postingOverlayAlpha = (postingAge * 3.0f);
			if(postingOverlayAlpha > 0.80f) {
				postingOverlayAlpha = 0.80f;
			}
			
			// dim
			inBatch.setColor(0.3f, 0.3f, 0.3f, postingOverlayAlpha);
			inBatch.draw(engine.game.assetProvider.pane, 0, 0, engine.width, engine.height);
			
			// busy
			if(addingPost) {
				// The pencil swings up to 40% of the screen width either side of centre, with a
				// period of about 2.1 s, while rocking up to 15 degrees.
				pencilSprite.setPosition((engine.width * 0.5f) - (pencilSprite.getWidth() * 0.5f) + (float)Math.sin(postingAge * 3.0f) * engine.width * 0.4f, engine.height * 0.7f);
				pencilSprite.setRotation((float)Math.cos(postingAge * 15.0f) * 15.0f);
				// Drawn slightly stronger than the dim, reaching an alpha of 0.96 at the cap.
				pencilSprite.draw(inBatch, postingOverlayAlpha * 1.2f);
				
				engine.game.assetProvider.fontMain.setColor(0.6f, 0.6f, 0.6f, postingOverlayAlpha * 1.3f);
				engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium);
				engine.game.assetProvider.fontMain.draw(inBatch, "posting...", engine.width * 0.10f, engine.height * 0.87f, engine.width * 0.80f, Align.center, true);
			}
		}
		else
		{
			// hide dim overlay
			postingAge = 0;
			postingOverlayAlpha = 0.0f;
		}
		
		// The field and button are drawn only inside a valid room, and the button is hidden while
		// the field has focus.
		if(engine.roomManager.inValidRoom()) {
			
			
			inBatch.setColor(1, 1, 1, 1);
			textField.render(inBatch, engine.game.assetProvider.fontMain, elapsed);
			
			if(enteringMessage) 
			{
			}
			
			if(!textField.isHasFocus()) chat.render(inBatch, elapsed);
		}
	
	inBatch.end();
	
}	
	

public synchronized void addChatMessage(ChatMessage inChatMessage) {
	boolean add = true;
	try
	{
		// Skips a duplicate: same user, same text, and createTime within 800 of the last slide. An
		// empty pane makes get(-1) throw; the exception is logged and add stays true, so the first
		// message is still added.
		int lastPostIndex = chatPane.getSlides().size() - 1;
		SlideChat lastSlide = (SlideChat) chatPane.getSlides().get(lastPostIndex);
		if(lastSlide.post.userID == inChatMessage.userID && lastSlide.post.getMessage().equals(inChatMessage.getMessage()) && Math.abs(lastSlide.post.createTime - inChatMessage.createTime) < 800)
		{
			add = false;
		}
		
	}
	catch(Exception e)
	{
		SmartLog.logError("error", e);
	}
	
	if(add)
		{
		
		scroller.addChatSlide(chatPane, inChatMessage);
		chatPane.checkSlideOverflow();
	}
	
	// Any incoming message ends a pending post, whoever sent it.
	if(addingPost)
	{
	addingPostDone();
		scroller.scrollToMaxUnlessManualScrollMode();
		
	}
	else
	{
		scroller.scrollToMaxUnlessManualScrollMode();
		
	}
	
	this.setUiUpdateScheduled(true);
	
}

/**
 * Clears the flag that blocks updateInput, hides the keyboard and shows the newest message unless
 * the user is scrolling manually.
 */
public void addingPostDone() {
	addingPost = false;
	removeKeyboardFocus();
	scroller.scrollToMaxUnlessManualScrollMode();
}

// Input

@Override
public synchronized void updateInput(float elapsed) {
	super.updateInput(elapsed);
	
	boolean textFieldUpdated = false;
	
	// While a post is pending, none of the input below runs; super.updateInput has already run.
	if(!addingPost) {
	
			if(engine.roomManager.inValidRoom()) {
				
				
			// A press on the send button counts only when the field has no focus but
			// enteringMessage is still set from render.
			if(!textField.isHasFocus() && chat.checkInput() && enteringMessage) 
			{
				// actual press of submit button
				validateAndSubmit(); 
				
				
				textField.removeFocus(false);
				engine.bindInput();
			}
			
			if(enteringMessage && Gdx.input.justTouched() && !chat.depressed && engine.height - Gdx.input.getY() > textField.getHeight() + textField.getY()) {
			}
			
			// The field is advanced with the frame delta from Gdx rather than the elapsed
			// argument.
			textFieldUpdated = textField.updateInput(Gdx.graphics.getDeltaTime(), false);
			if(textFieldUpdated) {
				engine.bindInput();
			}
			if(textField.wasSubmitFired()) {
				// submit emulates send button
				
				removeKeyboardFocus();
				validateAndSubmit();
			}
			
		}
		
		if(textField.isHasFocus()) {
			enteringMessage = true;
			engine.bindInput();
		}
		
		if(chat.depressed) {
			engine.bindInput();
		}
		
		// The scroller gets input only when the field consumed none and the user is not typing.
		if(textFieldUpdated) {
			
		} else {
			if(!enteringMessage)
			{
				scroller.updateInput(elapsed);
			}
			
		}
		
	}
}

@Override
public boolean onBackPressed() {
	boolean result = false;
	
	// Back is consumed only while typing; it discards the draft and closes the keyboard.
	if(enteringMessage)
	{
		// remove keyboard
		result = true;
		textField.setContent("");
		removeKeyboardFocus();
	}
	
	return result;
}

// Functions ----------------------------------------------------------------------------------------------------------------------------

	public void removeKeyboardFocus() 
	{
		textField.removeFocus(false);
		enteringMessage = false;
		Gdx.input.setOnscreenKeyboardVisible(false);
	}
	
	public void validateAndSubmit() {
		
		String resultString = textField.getContent();
		
		// The 2..165 limit is checked before newlines are removed, so "a\n" passes and is sent as
		// "a".
		if(resultString.length() >= 2 && resultString.length() <= 165) {
			
					if(engine.roomManager.inValidRoom()) {
						
						if(resultString.contains("\n")) resultString = resultString.replace("\n", "");
						
						addingPost = true;
							
						// On true, the field is cleared and addingPost stays set until
						// addChatMessage receives a message; on false, the pending state is
						// cleared at once.
						boolean sendingServerRequest = engine.netManager.addChat(resultString, false);
						
						SmartLog.log("ChatFragment validateAndSubmit() sendingServerRequest: " + sendingServerRequest);
						
						if(sendingServerRequest)
						{
							textField.setContent("");
							Gdx.input.setOnscreenKeyboardVisible(false);
								
							removeKeyboardFocus();
							
						}
						else
						{
							
							addingPostDone();
						}
		}
				
	} else {
		// Builds the alert from localized fragments around the literal limits 2 and 165.
		engine.alertManager.alert(engine.languageManager.getLang("ALERT_CHAT_RECS") + " 2 " + engine.languageManager.getLang("ALERT_CHAT_RECS_AND") + " 165 " + engine.languageManager.getLang("ALERT_CHAT_RECS_REQUIREMENTS"));
	}
}
		
		
		/**
		 * Reloads only after init, because loadContents needs the pane, scroller and field that
		 * init creates.
		 */
		public void joinRoom() {
			SmartLog.log("ChatFragment joinRoom");
			if(initialized) {
				loadContents();
			}
		}
		
		public float getTextFieldHeight() {
			return textFieldHeight;
		}

		/**
		 * The scroller listener callbacks take no action here.
		 */
		@Override
		public void onScrollerRenderCall(Scroller scroller, SpriteBatch batch, float elapsed, float ppu, float ppuForBg) {
				
		}
		
		
	@Override
	public void onScrollerUpdateInput(Scroller scroller, float elapsed) {
		
	}

	@Override
	public void onScrollerPreRenderCall(Scroller scroller, SpriteBatch batch, float elapsed, float ppu, float ppuForBg) {
		
	}

}
