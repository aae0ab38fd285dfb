/*
 * Builds and runs an admin screen for sending push notifications, with fields for user ids, title
 * and message, a "not logged in today" checkbox and a Send button. Each frame, updateInput polls
 * the fields, and any change to their text runs evaluateFields, which recomputes the target type,
 * the '#' error, the username-token hint and whether sending is allowed. A Send click starts a
 * worker thread running lookupAndPush. That thread either hands the ALL case to
 * engine.actionResolver or parses the ids, looks up their PushMessage records and routes each one
 * to the Kindle or Android push. The counters shown by render are raised by sendPush and by the
 * public accept/deny callbacks, and render calls init itself on the first frame.
 */
package com.briradex.engine.admin.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.briradex.engine.EngineController;
import com.briradex.engine.admin.AdminController;
import com.briradex.engine.input.InputField;
import com.briradex.engine.network.PushMessage;
import com.briradex.engine.ui.element.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * View for pushing messages to users.
 */
public class MassPushView {

	/**
	 * ALL is chosen when the id field reads "all" in any letter case, and SELECTED when at least
	 * one id parses. INVALID covers everything else and keeps the Send button hidden.
	 */
	public enum TargetType {
		ALL, SELECTED, INVALID
	}
	
	AdminController admin;
	EngineController engine;

	Button submit;
	Button signUpEmail;
	Button signUpFacebook;
	Button newLoginsButton;
	
	/**
	 * Passed only to the ALL path in lookupAndPush. It is flipped together with the checkbox
	 * texture by toggleNewLogins.
	 */
	public boolean onlyNoLogins;

	InputField titleField;
	InputField messageField;
	InputField userIdField;

	/**
	 * render checks this flag and calls init on the first frame, so the widgets exist before
	 * anything is drawn or polled.
	 */
	boolean initiated = false;

	public TargetType targetType;
	/**
	 * Decides whether the submit button is drawn in render and whether it is polled in
	 * updateInput.
	 */
	boolean sendable;

	/**
	 * These cached copies are compared with the live field text every frame. A mismatch triggers
	 * evaluateFields, which refreshes all three copies.
	 */
	String userIdFieldContent;
	int chunkSize = 3000;
	String titleFieldContent;
	String messageFieldContent;
	boolean usernameTokenDetected;
	boolean errorBadCharater;
	
	/**
	 * Written by the worker thread in lookupAndPush and read on the render thread by render and
	 * updateInput, so it is volatile.
	 */
	volatile boolean processing;
	/**
	 * Stays true after the worker finishes, so render can tell "FINISHED" apart from "Waiting for
	 * input".
	 */
	boolean processStarted;
	/**
	 * Set by evaluateFields to the number of ids parsed from a SELECTED input, or 0 when the input
	 * has no comma or digit.
	 */
	int totalMessages;
	int totalChunks;
	int normalUserMessageCount;
	int guestUserMessageCount;
	int androidUserMessageCount;
	int kindleUserMessageCount;
	int denialCount;
	int notEnoughInfoCount;
	int messagesSent;

	int currentChunk;

	/**
	 * Only stores the controllers. The widgets are built later by init.
	 */
	public MassPushView(EngineController engine, AdminController admin) {
		this.engine = engine;
		this.admin = admin;
	}

	/**
	 * Resets every counter and flag and rebuilds all widgets, with positions given as fractions of
	 * the engine's width and height. Calling it again therefore clears the statistics from an
	 * earlier run.
	 */
	public void init() {
		initiated = true;
		
		this.usernameTokenDetected = false;
		this.onlyNoLogins = false;
		
		this.sendable = false;
		
		this.messagesSent = 0;
		this.totalMessages = 0;
		this.normalUserMessageCount = 0;
		this.guestUserMessageCount = 0;
		this.kindleUserMessageCount = 0;
		this.androidUserMessageCount = 0;
		this.denialCount = 0;
		this.notEnoughInfoCount = 0;
		this.currentChunk = 0;
		this.totalChunks = 1;

		this.userIdFieldContent = "";
		this.titleFieldContent = "";
		this.messageFieldContent = "";

		this.processing = false;
		this.processStarted = false;

		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
		
		submit = new Button(engine, engine.width * 0.51f, engine.height * 0.02f, engine.width * 0.2f, engine.height * 0.08f, false);
		submit.setTexture(engine.game.assetProvider.buttonShaded);
		submit.setColor(new Color(0.7f, 0, 0, 1f));
		submit.setColorDepressed(new Color(0.35f,0.35f,0.35f,1f));
		submit.setWobbleReact(true);
		submit.setLabel("Send");
		submit.setSound(engine.game.assetProvider.buttonSound);

		// Width and height both use engine.width, so the checkbox stays square whatever the
		// screen's aspect ratio. It starts on checkNo to match onlyNoLogins being false.
		newLoginsButton = new Button(engine, engine.width * 0.2f, engine.height * 0.4f, engine.width * 0.04f, engine.width * 0.04f, true);
		newLoginsButton.setTexture(engine.game.assetProvider.checkNo);
		newLoginsButton.setColor(new Color(1f, 1f,1f,1f));
		newLoginsButton.setColorDepressed(new Color(0.35f,0.35f,0.35f,1f));
		newLoginsButton.setWobbleReact(true);
		newLoginsButton.setSound(engine.game.assetProvider.buttonSound);

		// user id input
		userIdField = new InputField(engine);
		userIdField.set(engine.width * 0.1f, engine.height * 0.79f, engine.width * 0.8f, engine.mindim * 0.12f);
		userIdField.setPlaceholderContent("user id's with commas, or type 'all'");
		userIdField.setBackgroundTextureRegion(engine.game.assetProvider.textFieldBg);
		// The id and message fields are capped at 300 characters. The title field gets no cap
		// here.
		userIdField.setMaxChars(300);
		userIdField.setTopPadding(engine.mindim * 0.05f);

		// message field
		messageField = new InputField(engine);
		messageField.set(engine.width * 0.1f, engine.height * 0.49f, engine.width * 0.8f, engine.mindim * 0.12f);
		messageField.setPlaceholderContent("message -- tokens: [username]");
		messageField.setBackgroundTextureRegion(engine.game.assetProvider.textFieldBg);
		messageField.setMaxChars(300);
		messageField.setTopPadding(engine.mindim * 0.05f);

		// title field
		titleField = new InputField(engine);
		titleField.set(engine.width * 0.1f, engine.height * 0.64f, engine.width * 0.8f, engine.mindim * 0.12f);
		titleField.setPlaceholderContent("title -- tokens: [username]");
		titleField.setBackgroundTextureRegion(engine.game.assetProvider.textFieldBg);
		titleField.setTopPadding(engine.mindim * 0.05f);

		// init target type
		targetType = TargetType.INVALID;
		
		open();
	}

	/**
	 * fontMain's scale and colour are shared, mutable state. Each block therefore sets them before
	 * drawing, and whatever the last block leaves behind is what the text fields below are drawn
	 * with.
	 */
	public void render(SpriteBatch batch, float delta) {
		
		// Lazy first-frame setup, so a caller never needs to call init before render.
		if (!initiated) { init(); }
		
		batch.setColor(1.0f, 1.0f, 1.0f, 0.7f);
		
		if (sendable) { 
			submit.render(batch, delta); 
			engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
			submit.renderText(batch, engine.game.assetProvider.fontMain, 0.79f, engine.game.assetProvider.fontScaleMedium);
		}

		// user info and login
		float lx = engine.width * 0.05f, ux = engine.width * 0.2f, ux2 = engine.width * 0.75f;
		
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium);
		engine.game.assetProvider.fontMain.setColor(0.9f, 0.9f, 0.9f, 1f);
		
		// labels on the body fields
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall);
		
		// labels for fields
		engine.game.assetProvider.fontMain.draw(batch, "Title: ", lx, 0.35f * engine.height, 0.8f * engine.width, 10, true);
		engine.game.assetProvider.fontMain.draw(batch, "Message: ", lx, 0.28f * engine.height, 0.8f * engine.width, 10, true);
		
		// content in fields
		engine.game.assetProvider.fontMain.setColor(0.0f, 1.0f, 0.0f, 1f);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium);
		engine.game.assetProvider.fontMain.draw(batch, titleFieldContent, ux, engine.height * 0.37f, engine.width * 0.45f, 10, true);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall);
		engine.game.assetProvider.fontMain.draw(batch, messageFieldContent, ux, engine.height * 0.28f, engine.width * 0.45f, 10, true);
		
		// username token detected
		if (usernameTokenDetected) {
			engine.game.assetProvider.fontMain.setColor(0.3f, 0.3f, 1.0f, 1f);
			engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall);
			engine.game.assetProvider.fontMain.draw(batch, "*username token detected", ux, engine.height * 0.12f, engine.width * 0.45f, 10, true);
		}

		// error, cannot use # in text fields
		if (errorBadCharater) {
			engine.game.assetProvider.fontMain.setColor(1f, 0.3f, 0.3f, 1f);
			engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall);
			engine.game.assetProvider.fontMain.draw(batch, "*error, cannot user '#' character", ux, engine.height * 0.08f, engine.width * 0.45f, 10, true);
		}

		
		// TARGET GROUP
		engine.game.assetProvider.fontMain.setColor(0.5f, 0f, 0f, 1.0f);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall * 0.8f);
		engine.game.assetProvider.fontMain.draw(batch, "Target: " + targetType, ux2, engine.height * 0.37f, engine.width * 0.8f, 10, true);
		
		// STATUS / PROGRESS
		if (!processing && !processStarted) {
			// waiting for input status
			engine.game.assetProvider.fontMain.draw(batch, "Waiting for input", ux2, engine.height * 0.33f, engine.width * 0.8f, 10, true);
		} else {
			if (processing) {
				// processing
				engine.game.assetProvider.fontMain.draw(batch, "Processing...", ux2, engine.height * 0.33f, engine.width * 0.8f, 10, true);
			} else {
				if (processStarted) {
					// finished
					engine.game.assetProvider.fontMain.draw(batch, "FINISHED", ux2, engine.height * 0.33f, engine.width * 0.8f, 10, true);
				}
			}			
		}
	
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall);
		
		// STATS
		engine.game.assetProvider.fontMain.draw(batch, "Total Sent : ", ux2, engine.height * 0.23f, engine.width * 0.8f, 10, true);
		// Each count is drawn on the same line as its label but in a narrower box 0.22 of the
		// screen width wide, with a different alignment argument, so the number sits beside its
		// label.
		engine.game.assetProvider.fontMain.draw(batch, "" + messagesSent, ux2, engine.height * 0.23f, engine.width * 0.22f, 18, true);
		
		engine.game.assetProvider.fontMain.draw(batch, "Kindle       : ", ux2, engine.height * 0.2f, engine.width * 0.8f, 10, true);
		engine.game.assetProvider.fontMain.draw(batch, "" + kindleUserMessageCount, ux2, engine.height * 0.2f, engine.width * 0.22f, 18, true);
		
		engine.game.assetProvider.fontMain.draw(batch, "Android      : ", ux2, engine.height * 0.17f, engine.width * 0.8f, 10, true);
		engine.game.assetProvider.fontMain.draw(batch, "" + androidUserMessageCount, ux2, engine.height * 0.17f, engine.width * 0.22f, 18, true);

		engine.game.assetProvider.fontMain.draw(batch, "Denials      : ", ux2, engine.height * 0.14f, engine.width * 0.8f, 10, true);
		engine.game.assetProvider.fontMain.draw(batch, "" + denialCount, ux2, engine.height * 0.14f, engine.width * 0.22f, 18, true);

		engine.game.assetProvider.fontMain.draw(batch, "Invalid Info : ", ux2, engine.height * 0.11f, engine.width * 0.8f, 10, true);
		engine.game.assetProvider.fontMain.draw(batch, "" + notEnoughInfoCount, ux2, engine.height * 0.11f, engine.width * 0.22f, 18, true);
		
		// new logins only
		newLoginsButton.render(batch, delta);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall * 0.9f);
		
		if (onlyNoLogins) { engine.game.assetProvider.fontMain.setColor(0.5f, 1.0f, 0.5f, 1f); } 
		else { engine.game.assetProvider.fontMain.setColor(0.9f, 0.9f, 0.9f, 1f); }
		
		// The label turns green while the filter is on, mirroring the checkbox state.
		engine.game.assetProvider.fontMain.draw(batch, "Only send to users who have not logged in today", 0.25f * engine.width, 0.45f * engine.height, 0.8f * engine.width, 10, true);
		
		// draw text fields last
		userIdField.render(batch, engine.game.assetProvider.fontMain, delta);
		titleField.render(batch, engine.game.assetProvider.fontMain, delta);
		messageField.render(batch, engine.game.assetProvider.fontMain, delta);		
	}
	
	/**
	 * Swaps the texture together with the flag so the checkbox image always matches onlyNoLogins.
	 */
	public void toggleNewLogins() {
		if (!this.onlyNoLogins) {
			newLoginsButton.setTexture(engine.game.assetProvider.checkYes);
			this.onlyNoLogins = true;
		} else {
			newLoginsButton.setTexture(engine.game.assetProvider.checkNo);
			this.onlyNoLogins = false;		
		}
	}
	
	/**
	 * Fields are polled first, so sendable reflects this frame's text before the Send button is
	 * checked.
	 */
	public void updateInput() {
		
		this.checkFieldsForChange();
		
		if (newLoginsButton.checkInput()) {
			this.toggleNewLogins();
		}
		
		if (sendable) {
			// The !processing test stops a second worker from starting while one is still running.
			if (submit.checkInput() && !processing) {
                
                // Both flags are set before the thread starts. A click on the very next frame is
                // then already rejected, and render shows "Processing..." at once.
                processing = true;
                processStarted = true;
                // The lookup and the sends run on this new thread instead of the render thread.
                new Thread(new Runnable(){
                    public void run(){
                    	lookupAndPush();
                    }
                }).start();

				
			}			
		}

	}
	
	/**
	 * Every field receives the current keyboardFocusGrabbed. Once one field reports true, the
	 * fields polled after it in this call see the flag set.
	 */
	public synchronized void checkFieldsForChange() {
		
		if (userIdField.updateInput(Gdx.graphics.getDeltaTime(), admin.keyboardFocusGrabbed)) { admin.keyboardFocusGrabbed = true; }
		if (titleField.updateInput(Gdx.graphics.getDeltaTime(), admin.keyboardFocusGrabbed)) { admin.keyboardFocusGrabbed = true;	}
		if (messageField.updateInput(Gdx.graphics.getDeltaTime(), admin.keyboardFocusGrabbed)) { admin.keyboardFocusGrabbed = true; }
		
		// Only one evaluateFields call is made even when several fields changed, because it
		// re-reads all three.
		if (!userIdField.getContent().equals(userIdFieldContent)) {
			this.evaluateFields();
		} else {
			if (!titleField.getContent().equals(titleFieldContent)) {
				this.evaluateFields();
			} else {
				if (!messageField.getContent().equals(messageFieldContent)) {
					this.evaluateFields();
				}
			}
		}

	}
	
	/**
	 * Worked examples: "All" gives ALL. "12, 34" has a comma, so it is parsed to [12, 34], giving
	 * SELECTED with totalMessages 2. "abc," has a comma, but "abc" fails to parse, so the list is
	 * empty and the result falls back to INVALID. "abc" has neither a comma nor a digit, so it is
	 * INVALID.
	 */
	public synchronized void evaluateFields() {

		Gdx.app.log("GUM", "MassPushView.evaluateFields");
		
		// copy the field content
		userIdFieldContent = userIdField.getContent();
		titleFieldContent = titleField.getContent();
		messageFieldContent = messageField.getContent();
		
		// A '#' in either the title or the message sets the error, and that alone makes sendable
		// false below.
		if (titleFieldContent.contains("#")) {
			errorBadCharater = true;
		} else {
			if (messageFieldContent.contains("#")) { errorBadCharater = true; }
			else { errorBadCharater = false; }
		}

		// examine to determine target and info validity
		if (userIdFieldContent.equalsIgnoreCase("all")) {
			targetType = TargetType.ALL;
		} else {
			if (userIdFieldContent.contains(",") || userIdFieldContent.matches(".*\\d.*")) {
				targetType = TargetType.SELECTED;	
				List<Integer> selectedUserIds = new ArrayList<Integer>();
				selectedUserIds = parseOutIds(userIdFieldContent);
				totalMessages = selectedUserIds.size(); // set the total number of messages 2 B sent
				if (totalMessages < 1) { targetType = TargetType.INVALID; }
			} else {
				targetType = TargetType.INVALID;
				totalMessages = 0;
			}
		}
		
		// The previous value is kept so the button wobbles only on the change from not sendable to
		// sendable.
		boolean wasSendable = this.sendable;
		
		if (targetType == TargetType.INVALID
				|| titleFieldContent.length() == 0
				|| messageFieldContent.length() == 0
				|| errorBadCharater) {
			this.sendable = false;
		} else { 
				this.sendable = true;
		}
		
		// wobble the button once for activation
		if (!wasSendable && this.sendable) {
			submit.setWobbleReact(true);
		}
		
		// Detection covers exactly the three spellings that substituteTokens replaces,
		// case-sensitively. A mixed form such as "[UserName]" is neither flagged nor replaced.
		usernameTokenDetected = false;
		
		// show username detection label
		if (messageFieldContent.contains("[Username]")) {
			usernameTokenDetected = true;
		} else {
			if (messageFieldContent.contains("[username]")) {
				usernameTokenDetected = true;
			} else {
				if (messageFieldContent.contains("[USERNAME]")) {
					usernameTokenDetected = true;
				} else {
					// title fields
					if (titleFieldContent.contains("[Username]")) {
						usernameTokenDetected = true;
					} else {
						if (titleFieldContent.contains("[username]")) {
							usernameTokenDetected = true;
						} else {
							if (titleFieldContent.contains("[USERNAME]")) {
								usernameTokenDetected = true;
							} else {
								// no username token..
							}
						}
					}
				}
			}
		}
		
	}
	
	
	/**
	 * Runs on the worker thread started by updateInput. It sets the flags itself so a direct call
	 * also reports progress. Any exception is printed, and the finally block always clears
	 * processing, which lets render show FINISHED and lets Send start a new run.
	 */
	public void lookupAndPush() {
		
		Gdx.app.log("GUM", "MassPushView.lookupAndPush");
		
      // we are now processing a message push request 
      
      try {
	      
	      processStarted = true;
	      processing = true;
	      
	      List<Integer> kindleUserIds = new ArrayList<Integer>();	
	      List<Integer> androidUserIds = new ArrayList<Integer>();	
	      List<Integer> androidRegIds = new ArrayList<Integer>();
	      List<Integer> kindleRegIds = new ArrayList<Integer>();
	  		
	      if (targetType == TargetType.ALL) {
	    	  
	    	  // The ALL case is handed over entirely to the action resolver, and onlyNoLogins is
	    	  // used only on this path.
	    	  engine.actionResolver.populateUserMessagesAndPush(this.onlyNoLogins);
	    	  
	      } else {
	    	  if (targetType == TargetType.SELECTED) {   	  
	    		  List<Integer> selectedUserIds = new ArrayList<Integer>();
	    		  // The ids are parsed again from the cached field text instead of reusing the
	    		  // list built in evaluateFields.
	    		  selectedUserIds = parseOutIds(userIdFieldContent);
	
	    		  List<PushMessage> selectedMessages = new ArrayList<PushMessage>();
	    		  selectedMessages = lookupUserGroup(selectedUserIds);
	    		  sendPushes(selectedMessages);
	    		  	    		  
	    	  } else { /* invalid type */ }
	      }
	      
      } catch(Exception e) {
    	  e.printStackTrace();
      } finally {
    	  processing = false;
      }
      
	}
	
	/**
	 * Splits the text on commas, removes spaces from each piece and parses it as an integer. The
	 * first failure ends the loop silently, and the ids read so far are kept. For example, "12,
	 * 34,x,56" gives [12, 34], "12," gives [12] because the empty last piece fails, and "" gives
	 * [].
	 */
	public List<Integer> parseOutIds(String field) {
		
		Gdx.app.log("GUM", "MassPushView.parseOutIds");
		
		// stops at the first entry that is not a number
		List<Integer> userIds = new ArrayList<Integer>();
		
	    int lastCommaIndex;
	    int nextCommaIndex = -1;
	    String nextId;
	    boolean lastIteration;
	    
	    try {
		    while(true) {
	
		    	lastIteration = false;
		    	// The segment starts just after the previous comma. Because nextCommaIndex starts
		    	// at -1, the first segment starts at index 0.
		    	lastCommaIndex = nextCommaIndex + 1;
		    	nextCommaIndex = field.indexOf(",", lastCommaIndex);
		    	// With no comma left, the segment runs to the end of the text and this pass is the
		    	// last one.
		    	if (nextCommaIndex < 0) { 
		    		nextCommaIndex = field.length();
		    		lastIteration = true;
		    	}
		    	nextId = field.substring(lastCommaIndex, nextCommaIndex);
		    	nextId = nextId.replace(" ", ""); // remove spaces if they exist
		    	userIds.add(Integer.valueOf(nextId));        
		    	if (lastIteration) { break; }
		    }
	    } catch(Exception e) {}
	    
	    return userIds;
		
	}
	
	/**
	 * The action resolver fills the list passed in, and that same list is returned.
	 */
	public List<PushMessage> lookupUserGroup(List<Integer> userIds) {
		
		ArrayList<PushMessage> bundledMessages = new ArrayList<PushMessage>();
		engine.actionResolver.populateRegInfoUserGroup(bundledMessages, userIds);
		
		return bundledMessages;
		
	}
	
	
	/**
	 * Sends one message at a time on the calling thread, which is the worker thread when reached
	 * through lookupAndPush.
	 */
	public void sendPushes(List<PushMessage> messages) {
		
		Gdx.app.log("GUM", "MassPushView.sendPushes");
	
		for (PushMessage message : messages) {
			sendPush(message);
		}
	}
	
	/**
	 * Puts the recipient's username in place of each of the three token spellings, in both the
	 * body and the title.
	 */
	public void substituteTokens(PushMessage message) {
		message.message = message.message.replace("[Username]", message.username);
		message.message = message.message.replace("[username]", message.username);
		message.message = message.message.replace("[USERNAME]", message.username);

		message.title = message.title.replace("[Username]", message.username);
		message.title = message.title.replace("[username]", message.username);
		message.title = message.title.replace("[USERNAME]", message.username);
	}
	
	/**
	 * The title and body are overwritten with the cached field text before tokens are substituted,
	 * so each recipient gets the same text personalised with their own username. Null registration
	 * ids become "" so the length checks below can run.
	 */
	public void sendPush(PushMessage message) {

		Gdx.app.log("GUM", "MassPushView. ***************************************** ");
		Gdx.app.log("GUM", "MassPushView.sendPush");
		
		message.title = titleFieldContent;
		message.message = messageFieldContent;
		
		substituteTokens(message);
		
		if (message.toUserAdmRegId == null) { message.toUserAdmRegId = ""; }
		if (message.toUserGcmRegId == null) { message.toUserGcmRegId = ""; }
		
		Gdx.app.log("GUM", "MassPushView. message.toUserMessagingPlatform " + message.toUserMessagingPlatform);
		Gdx.app.log("GUM", "MassPushView. message.toUserGcmRegId " + message.toUserGcmRegId);
		Gdx.app.log("GUM", "MassPushView. message.toUserAdmRegId " + message.toUserAdmRegId);
		Gdx.app.log("GUM", "MassPushView. message.message " + message.message);
		Gdx.app.log("GUM", "MassPushView. message.title " + message.title);
		Gdx.app.log("GUM", "MassPushView. message.username " + message.username);
		Gdx.app.log("GUM", "MassPushView. message.other_user_id " + message.other_user_id);
		Gdx.app.log("GUM", "MassPushView. ***************************************** ");
		
		// Ids below 10 are dropped without raising any counter.
		if (message.toUserID < 10) {
			// user ids below 10 are skipped
		} else {
		
			if (message.toUserMessagingPlatform == null) {
				// report to admin
				onNotEnoughInfo();
			} else {
			
				// A KINDLE user with an empty ADM id falls through to the Android branch, and it
				// is sent there if a GCM id exists. Any platform other than KINDLE is routed only
				// by whether a GCM id is present.
				if (message.toUserMessagingPlatform.equals("KINDLE") && message.toUserAdmRegId.length() > 0) {
					Gdx.app.log("GUM", "MassPushView.sendPush kindle");
					engine.actionResolver.pushMessageKindle(message);
				} else {
					if (message.toUserGcmRegId.length() > 0) {	
						Gdx.app.log("GUM", "MassPushView.sendPush android");
						engine.actionResolver.pushMessageAndroid(message);
					} else {
						// report to admin not enough info
						onNotEnoughInfo();
					}
				}
			}
		}
		
	}
	
	/**
	 * Counts messages that could not be routed. render shows this count as "Invalid Info".
	 */
	private void onNotEnoughInfo() {
		notEnoughInfoCount++;
	}
	
	
	public void open() {	
	}

	public void close() {
		// Clears the global input processor when leaving this view.
		Gdx.input.setInputProcessor(null);
	}

	public void dispose() {

	}

	/**
	 * Nothing in this class calls these accept/deny callbacks. They only raise the counters that
	 * render displays.
	 */
	public void onDenial() {
		denialCount++;
		Gdx.app.log("GUM", "DENIED");
	}
	
	/**
	 * messagesSent is raised by both accept callbacks, so "Total Sent" equals Kindle plus Android
	 * since the last init, and denials are not included.
	 */
	public void onKindleAccepted() {
		kindleUserMessageCount++;
		messagesSent++;
	}
	
	
	public void onAndroidAccepted() {
		androidUserMessageCount++;
		messagesSent++;
	}

	
}
