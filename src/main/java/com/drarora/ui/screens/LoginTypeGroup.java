/*
 * Runs an email sign-up screen with username, email and password fields, a Facebook sign-in button
 * and a submit button. Each frame, render first calls updateNameCheck, which validates email and
 * password locally when their text changes and, once the username has been left alone for a short
 * wait, asks the network manager whether it is available. The answer arrives through
 * setUsernameAvailability. Submit is drawn and accepted only while five flags agree. init builds
 * every widget and then calls open, which lays them out for the current orientation, so open
 * cannot run before init.
 */
package com.drarora.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.input.InputField;
import com.briradex.engine.network.ConnectionManager;
import com.briradex.engine.ui.base.ScreenBase;
import com.briradex.engine.ui.element.Button;

public class LoginTypeGroup extends ScreenBase {
	EngineController engine;
	Sprite spinner;
	float textY;
	Button signUpEmail, signUpFacebook, submit;
	boolean initialized;
	/**
	 * Indicator icons beside the three fields, switched between a red xmark and a green
	 * challengeCompleted texture.
	 */
	Button usernameCheck, emailCheck, pwCheck;
	String  orString;
	String availabilityMessage;
	InputField inputUsernameField, inputPasswordField, inputEmailField;
	/**
	 * Submit requires usernameIsAvailable, emailValid and pwValid true and usernameTaken and
	 * usernameCheckInProgress false; render and updateInput test the same five.
	 */
	boolean pwValid, emailValid, usernameIsAvailable, usernameTaken, usernameCheckInProgress;
	/**
	 * The lastFrame strings hold the previous frame's field text, so checks run only on change;
	 * lastCheckedUsername is the last name sent to the server, and null forces a resend.
	 */
	String welcomeString, lastCheckedUsername, lastFrameEmail, lastFramePw, lastFrameUsername;
	/**
	 * nameCheckT counts seconds since the last check or edit; nameCheckTMax is the wait before a
	 * check fires.
	 */
	float t, nameCheckT, nameCheckTMax;
	
	public LoginTypeGroup(EngineController engine) {
		
		super(engine);
		this.engine = engine;
	
	}
	
	
	@Override
	public void init() {
	
		// Set first so hasBeenInitialized reports true for the rest of the screen's life.
		initialized = true;
		
		orString = engine.languageManager.getLang("POPUP_OR");
		
		Color vitColor = engine.specializer.specializedColors.get(0);
		// Index 1 of the specialized colors tints submit.
		Color buttonColor = engine.specializer.specializedColors.get(1);
		
		
		
		// The check buttons below share this placeholder rectangle; open moves every button to its
		// real place.
		submit = new Button(engine, engine.width * 0.2f, engine.height * 0.17f, engine.width * 0.6f, engine.height * 0.12f, false);
		submit.setTexture(engine.game.assetProvider.buttonShaded);
		submit.setColor(buttonColor);
		submit.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
		submit.setWobbleReact(true);
		submit.setLabel(engine.languageManager.getLang("GENERAL_SIGNUP_NEXT"));
		submit.setSound(engine.game.assetProvider.buttonSound);
		
		usernameCheck = new Button(engine, engine.width * 0.2f, engine.height * 0.17f, engine.width * 0.6f, engine.height * 0.12f, true);
		usernameCheck.setTexture(engine.game.assetProvider.xmark);
		usernameCheck.setWobbleReact(true);
		usernameCheck.setSound(engine.game.assetProvider.buttonSound);
		// Each indicator starts red because nothing has been validated yet.
		usernameCheck.setColor(Color.RED);
		
		emailCheck = new Button(engine, engine.width * 0.2f, engine.height * 0.17f, engine.width * 0.6f, engine.height * 0.12f, true);
		emailCheck.setTexture(engine.game.assetProvider.xmark);
		emailCheck.setWobbleReact(true);
		emailCheck.setSound(engine.game.assetProvider.buttonSound);
		emailCheck.setColor(Color.RED);
		
		pwCheck = new Button(engine, engine.width * 0.2f, engine.height * 0.17f, engine.width * 0.6f, engine.height * 0.12f, true);
		pwCheck.setTexture(engine.game.assetProvider.xmark);
		pwCheck.setWobbleReact(true);
		pwCheck.setSound(engine.game.assetProvider.buttonSound);
		pwCheck.setColor(Color.RED);
		
		signUpFacebook = new Button(engine, engine.width * 0.1f, engine.height * 0.74f, engine.width * 0.8f, engine.height * 0.12f, false);
		signUpFacebook.setTexture(engine.game.assetProvider.buttonShaded);
		signUpFacebook.setIcon(engine.game.assetProvider.friendsFacebook);
		signUpFacebook.setIconShrinker(0.2f);
		signUpFacebook.setExtraIconSpacer(engine.mindim * 0.1f);
		signUpFacebook.setColor(new Color(0.3f, 0.63f, 1f, 1f));
		signUpFacebook.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
		signUpFacebook.setWobbleReact(true);
		signUpFacebook.setLabel(engine.languageManager.getLang("GENERAL_SIGNUP_FACEBOOK_SIGNIN"));
		signUpFacebook.setSound(engine.game.assetProvider.buttonSound);
		signUpFacebook.setTextAlignment(Align.center);

		inputUsernameField = new InputField(engine);
		inputUsernameField.setBackgroundTextureRegion(engine.game.assetProvider.buttonShaded);
		inputUsernameField.set(engine.width * 0.1f, engine.height * 0.56f, engine.width * 0.5f, engine.mindim * 0.14f);
		inputUsernameField.setPlaceholderContent(engine.languageManager.getLang("GENERAL_SIGNUP_USERNAME"));
		// The 28-character cap matches the upper bound used by the length checks.
		inputUsernameField.setMaxChars(28);
		inputUsernameField.setNormalFontColor(new Color(0, 0, 0, 1));
		inputUsernameField.setPlaceholderFontColor(new Color(0, 0, 0, 0.4f));
		
		inputEmailField = new InputField(engine);
		inputEmailField.setBackgroundTextureRegion(engine.game.assetProvider.buttonShaded);
		inputEmailField.set(engine.width * 0.1f, engine.height * 0.44f, engine.width * 0.5f, engine.mindim * 0.14f);
		inputEmailField.setPlaceholderContent(engine.languageManager.getLang("GENERAL_SIGNUP_EMAIL"));
		inputEmailField.setNormalFontColor(new Color(0, 0, 0, 1));
		inputEmailField.setPlaceholderFontColor(new Color(0, 0, 0, 0.4f));
		inputEmailField.setFont(engine.game.assetProvider.fontMain);
		// The field is prefilled with the device email; since lastFrameEmail starts empty, the
		// first update validates any non-empty prefilled address.
		inputEmailField.setContent(engine.connectionManager.getDeviceEmail());
		
		inputPasswordField = new InputField(engine);
		inputPasswordField.setBackgroundTextureRegion(engine.game.assetProvider.buttonShaded);
		inputPasswordField.set(engine.width * 0.1f, engine.height * 0.32f, engine.width * 0.5f, engine.mindim * 0.14f);
		inputPasswordField.setPasswordField(true);
		inputPasswordField.setPlaceholderContent(engine.languageManager.getLang("GENERAL_SIGNUP_PASSWORD"));
		// The 18-character cap matches the password upper bound.
		inputPasswordField.setMaxChars(18);
		inputPasswordField.setNormalFontColor(new Color(0, 0, 0, 1));
		inputPasswordField.setPlaceholderFontColor(new Color(0, 0, 0, 0.4f));

		
		// Reset so a repeated init starts with submit hidden.
		pwValid = false;
		emailValid = false;
		usernameIsAvailable = false;
		usernameTaken = false;
		usernameCheckInProgress = false;
		
		welcomeString = "";
		availabilityMessage = "";
		
		spinner = new Sprite(engine.game.assetProvider.glitter);
		spinner.setColor(Color.GREEN);
		// Size is replaced in open with the username icon's bounds.
		spinner.setSize(engine.mindim * 0.05f, engine.mindim * 0.05f);
		
		// Empty baselines mean an empty username field causes no reset on the first frame.
		lastCheckedUsername = "";
		lastFrameUsername = "";
		lastFrameEmail = "";
		lastFramePw = "";
		// A username is sent to the server only after 1.1 seconds without edits.
		nameCheckTMax = 1.1f;

		open();
		
		
	}
	
	private void updateNameCheck(float dt) {
		//Ask the server whether the username is available once it has stayed unchanged for nameCheckTMax seconds
		
		nameCheckT += dt;
		t += dt;
		
		
		
		// Subtracting keeps the overshoot, for example 1.12 becomes 0.02, instead of dropping it.
		if (nameCheckT >= nameCheckTMax) {
			nameCheckT -= nameCheckTMax;
			
			// After an edit lastCheckedUsername is null, so this comparison fails and a check is
			// sent.
			if (!inputUsernameField.getContent().equals(lastCheckedUsername)) {
				
				// Removes every character outside the allowed set of letters, including accented
				// ones, digits, space and some punctuation; the cleaned name is both sent and
				// written back into the field.
				String newName = inputUsernameField.getContent().replaceAll("[^A-Za-z0-9ÒÓÔÕÖØòóôõöüÙÚÛÜùúûÈÉÊËèéêëÀÁÂÃÄÅàáâãäåÌÍÎÏìíîïÝýÿ_*.&$@# '\"\\[\\]()-]", "");
				engine.netManager.checkUsernameAvailability(newName, false);
				lastCheckedUsername = newName;
				
				// If stripping changed the text, the comparison below sees a change and restarts
				// the wait, so the cleaned name is sent again after another full interval.
				inputUsernameField.setContent(newName);
				// Keeps the spinner showing until setUsernameAvailability is called with set true.
				usernameCheckInProgress = true;
			}
		}
		
		if (!lastFrameUsername.equals(inputUsernameField.getContent())) {		//Reset the check if they modify the string rapidly
			// Any edit clears availability without touching usernameTaken, restarts the timer and
			// nulls lastCheckedUsername. Typing at intervals under 1.1 seconds therefore never
			// fires a check.
			setUsernameAvailability(inputUsernameField.getContent(), false, false);
			usernameCheckInProgress = true;
			lastCheckedUsername = null;
			nameCheckT = 0f;
		}
	
		// The 4 to 28 length rule overrides any server answer every frame, so "abc" is never
		// available.
		if (inputUsernameField.getContent().length() < 4) usernameIsAvailable = false;
		else if (inputUsernameField.getContent().length() > 28) usernameIsAvailable = false;
	
		// Stored after the change test so the next frame compares against this frame.
		lastFrameUsername = inputUsernameField.getContent();
		
		//Check email structure whenever it changes
		
		if (!lastFrameEmail.equals(inputEmailField.getContent())) {
			// Only the presence of '@' and '.' anywhere is checked, so "a.b@c" passes.
			if (inputEmailField.getContent().contains("@") && inputEmailField.getContent().contains(".")) {
				emailCheck.setTexture(engine.game.assetProvider.challengeCompleted);
				emailCheck.setColor(Color.GREEN);
				emailValid = true;
			} else {
				emailCheck.setTexture(engine.game.assetProvider.xmark);
				emailCheck.setColor(Color.RED);
				emailValid = false;
			}
		}
		lastFrameEmail = inputEmailField.getContent();
			
		if (!lastFramePw.equals(inputPasswordField.getContent())) {
			// Accepts lengths 6 through 18 inclusive.
			if (inputPasswordField.getContent().length() >= 6 && inputPasswordField.getContent().length() <= 18) {
				pwCheck.setTexture(engine.game.assetProvider.challengeCompleted);
				pwCheck.setColor(Color.GREEN);
				pwValid = true;
			} else {
				pwCheck.setTexture(engine.game.assetProvider.xmark);
				pwCheck.setColor(Color.RED);
				pwValid = false;
			}
		}
		lastFramePw = inputPasswordField.getContent();

		
	}

	/**
	 * With set true the call is a final answer: it stops the spinner and records usernameTaken as
	 * the opposite of ava. With set false only usernameIsAvailable changes. The icon turns green
	 * when the name is not marked taken and is 4 to 28 characters long, whatever ava is. For
	 * example, after an edit following a taken answer it stays red.
	 */
	public void setUsernameAvailability(String un, boolean ava, boolean set) {
		usernameIsAvailable = ava;
		if (set) {
			usernameCheckInProgress = false;
			if (!ava) usernameTaken = true; else usernameTaken = false;
		}
		
		if (!usernameTaken && inputUsernameField.getContent().length() >= 4 && inputUsernameField.getContent().length() <= 28) {
			usernameCheck.setTexture(engine.game.assetProvider.challengeCompleted);
			usernameCheck.setColor(Color.GREEN);
		} else {
			usernameCheck.setTexture(engine.game.assetProvider.xmark);
			usernameCheck.setColor(Color.RED);
		}
	
	}
	
	@Override
	public void open() {
		
		super.open();
		// Resets the shared font to its small scale before layout.
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
		float fontAdjustment = 1f;
		float fontScaleSmall = engine.game.assetProvider.fontScaleSmall * fontAdjustment;
		// yOffset is the field height and h is the row pitch. With mindim 1000, h is 144, so
		// username, email and password sit 216, 360 and 504 below textY and submit sits 691.2
		// below.
		float yOffset = engine.mindim * 0.12f;
		float h = yOffset * 1.2f;
		float width = engine.mindim * 0.88f;

		// Landscape centers fields 0.88 of mindim wide; portrait starts them at 5% of the width
		// and makes them 80% wide.
		if (engine.landscape) {

			textY = engine.height * 0.8f;
			submit.set(engine.width * 0.35f, textY - h * 4.8f, engine.width * 0.3f, yOffset * 1.2f, false);
			signUpFacebook.set(engine.width * 0.5f - width * 0.5f, textY + engine.mindim * 0.02f, width, yOffset * 1.2f, false);
			inputUsernameField.set(engine.width * 0.5f - width * 0.5f,  textY - h * 1.5f, width, yOffset);
			inputEmailField.set(engine.width * 0.5f - width * 0.5f,  textY - h * 2.5f, width, yOffset);
			inputPasswordField.set(engine.width * 0.5f - width * 0.5f, textY - h * 3.5f, width, yOffset);
			
			signUpFacebook.setIconShrinker(0.12f);
			signUpFacebook.setExtraIconSpacer(engine.mindim * 0.04f);
			
			signUpFacebook.setIgnoreIconForText(true);
			
			inputUsernameField.setTopPadding(engine.mindim * 0.04f);
			inputPasswordField.setTopPadding(engine.mindim * 0.04f);
			inputEmailField.setTopPadding(engine.mindim * 0.04f);
			
			inputUsernameField.setFontScale(engine.game.assetProvider.fontScaleSmall * 1.2f * fontAdjustment);
			inputPasswordField.setFontScale(engine.game.assetProvider.fontScaleSmall * 1.2f * fontAdjustment);
			inputEmailField.setFontScale(engine.game.assetProvider.fontScaleSmall * 1.2f * fontAdjustment);
			
		} else {

			textY = engine.height * 0.72f;
			submit.set(engine.width * 0.2f, textY - h * 4.8f, engine.width * 0.6f, yOffset * 1.2f, false);
			signUpFacebook.set(engine.width * 0.5f - width * 0.5f, textY + engine.mindim * 0.02f, width, yOffset * 1.2f, false);
			inputUsernameField.set(engine.width * 0.05f,  textY - h * 1.5f, engine.width * 0.8f, yOffset);
			inputEmailField.set(engine.width * 0.05f,  textY - h * 2.5f, engine.width * 0.8f, yOffset);
			inputPasswordField.set(engine.width * 0.05f, textY - h * 3.5f, engine.width * 0.8f, yOffset);
			
			signUpFacebook.setIconShrinker(0.2f);
			signUpFacebook.setExtraIconSpacer(engine.mindim * 0.02f);
			
			signUpFacebook.setIgnoreIconForText(false);
			
			inputUsernameField.setTopPadding(engine.mindim * 0.05f);
			inputPasswordField.setTopPadding(engine.mindim * 0.05f);
			inputEmailField.setTopPadding(engine.mindim * 0.05f);
			
			
			inputUsernameField.setFontScale(engine.game.assetProvider.fontScaleSmall  * 0.98f * fontAdjustment);
			inputPasswordField.setFontScale(engine.game.assetProvider.fontScaleSmall * 0.98f * fontAdjustment);
			inputEmailField.setFontScale(engine.game.assetProvider.fontScaleSmall * 0.98f * fontAdjustment);

		}
		
		
		// Each icon is a square as tall as its field, placed just past the field's right edge with
		// a gap of 1% of the field width. It reads the field bounds, so it must follow the field
		// layout above.
		usernameCheck.set(inputUsernameField.getBounds().x + inputUsernameField.getBounds().width * 1.01f, inputUsernameField.getBounds().y, inputUsernameField.getBounds().height, inputUsernameField.getBounds().height, true);
		emailCheck.set(inputEmailField.getBounds().x + inputEmailField.getBounds().width * 1.01f, inputEmailField.getBounds().y, inputEmailField.getBounds().height, inputEmailField.getBounds().height, true);
		pwCheck.set(inputPasswordField.getBounds().x + inputPasswordField.getBounds().width * 1.01f, inputPasswordField.getBounds().y, inputPasswordField.getBounds().height, inputPasswordField.getBounds().height, true);
		
		// The spinner takes the username icon's draw bounds so it replaces that icon in place; a
		// centered origin makes rotate spin it about its middle.
		spinner.setSize(usernameCheck.drawBounds.width, usernameCheck.drawBounds.height);
		spinner.setPosition(usernameCheck.drawBounds.x, usernameCheck.drawBounds.y);
		spinner.setOrigin(spinner.getWidth() * 0.5f, spinner.getHeight() * 0.5f);
		
		signUpFacebook.setWobbleReact(true);
		submit.setWobbleReact(true);
	}
	
	@Override
	public void render(SpriteBatch batch, float dt)	{
		
		// Runs before drawing so the flags and icons reflect this frame's text.
		updateNameCheck(dt);
	
		batch.begin();
		
		engine.game.drawRegistrationBackground(batch, dt);
		
		// A 0.7 alpha tint applies to submit and the spinner.
		batch.setColor(1, 1, 1, 0.7f);
		
		if (usernameIsAvailable && !usernameTaken && !usernameCheckInProgress && emailValid && pwValid) {
			submit.render(batch, dt);
			
			engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f);
			
			submit.renderTextLabel(batch, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleLarge, 1f, dt);

		}
		
		//Render a spinner while the username check runs, otherwise the check or X for availability
		if (usernameCheckInProgress) {
			spinner.draw(batch, 1f);
			// Turns 300 degrees per second, scaled by frame time.
			spinner.rotate(-300f * dt);
		} else {
			batch.setColor(1, 1, 1, 1f);
			usernameCheck.render(batch, dt);
		}
		
		engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f);
		
		signUpFacebook.render(batch, dt);
		signUpFacebook.renderTextLabel(batch, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium, 1f, dt);
		
		
		
		
		engine.game.assetProvider.fontMain.setColor(0.3f,0.3f,0.3f,1f);
		
		
		
		// Large scale for the "or" text and availabilityMessage.
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleLarge);
		
		if (engine.landscape) {
			engine.game.assetProvider.fontMain.draw(batch, orString, engine.width * 0.1f, textY, engine.width * 0.8f, Align.center, true);
		} else {
			engine.game.assetProvider.fontMain.draw(batch, orString, engine.width * 0.1f, textY, engine.width * 0.8f, Align.center, true);
		}
		
		batch.setColor(1, 1, 1, 1f);
		
		//Render the check or X for email structure
		emailCheck.render(batch, dt);
		//Render the check or X for password length
		pwCheck.render(batch, dt);
		
		if (engine.landscape) {
			engine.game.assetProvider.fontMain.draw(batch, availabilityMessage, engine.width * 0.1f, engine.height * 0.53f, engine.width * 0.8f, Align.center, true);
		} else {
			engine.game.assetProvider.fontMain.draw(batch, availabilityMessage, engine.width * 0.1f, engine.height * 0.5f, engine.width * 0.8f, Align.center, true);
		}
		
		// Medium scale for the input fields' text.
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium);
		
		batch.setColor(1, 1, 1, 1f);
		
		inputEmailField.render(batch, engine.game.assetProvider.fontMain, dt);
		inputPasswordField.render(batch, engine.game.assetProvider.fontMain, dt);
		inputUsernameField.render(batch, engine.game.assetProvider.fontMain, dt);
	
		
		batch.end();
		
		// Restores the small scale after drawing, matching what open sets.
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
	}
	
	@Override
	public void updateInput(float dt) {
		
		boolean unFocusAt = false;
		boolean ibFocusAt = false;
		
		// Each field receives a flag saying whether a field earlier in the order (username, then
		// password, then email) reported true this frame. The fields use Gdx's frame delta rather
		// than dt.
		if (inputUsernameField.updateInput(Gdx.graphics.getDeltaTime(), ibFocusAt)) unFocusAt = true;
		ibFocusAt = inputPasswordField.updateInput(Gdx.graphics.getDeltaTime(), unFocusAt) || unFocusAt;
		if (inputEmailField.updateInput(Gdx.graphics.getDeltaTime(), ibFocusAt)) ibFocusAt = true;
		
		
		// Facebook is tested first, and the else-if means a frame acts on at most one button.
		// submit.checkInput runs before the flags are tested.
		if (signUpFacebook.checkInput()) {
			engine.actionResolver.signUpFacebook();
			engine.startWaitingOverlay("connecting to facebook...");
			engine.actionResolver.trackEvent("Registration", "Type Screen (spec app) Facebook Acct Login", "");
		} else if (submit.checkInput() && usernameIsAvailable && !usernameTaken && !usernameCheckInProgress && emailValid && pwValid ) {
			
			// Hides the on-screen keyboard before submitting.
			Gdx.input.setOnscreenKeyboardVisible(false);
			
			validateAndSubmit();
			
			engine.actionResolver.trackEvent("Registration", "Type Screen (spec app) Email Acct Login", "");
			
			
		}

	}
	
	public void validateAndSubmit() {
		// The trimmed username is both validated and registered, while email and password are used
		// as typed.
		String username = inputUsernameField.getContent().trim();
		
		// Repeats the length rules because this public method can be reached without passing the
		// render-time gate. Each alert is built from language strings with the numeric limits
		// spliced in.
		if (username.length() < 4 || username.length() > 28) {	//Double checks user edit
			engine.alertManager.alert(engine.languageManager.getLang("SIGNUP_UN_RECS") + " 4 " + engine.languageManager.getLang("ALERT_CHAT_RECS_AND") + " 28 " + engine.languageManager.getLang("ALERT_CHAT_RECS_REQUIREMENTS"));
			return;
		}
		if (inputPasswordField.getContent().length() < 6 || inputPasswordField.getContent().length() > 18) {
			engine.alertManager.alert(engine.languageManager.getLang("SIGNUP_PW_RECS") + " 6 " + engine.languageManager.getLang("ALERT_CHAT_RECS_AND") + " 18 " + engine.languageManager.getLang("ALERT_CHAT_RECS_REQUIREMENTS"));
			return;
		} else if (!inputEmailField.getContent().contains("@") || !inputEmailField.getContent().contains(".")) {
			engine.alertManager.alert(engine.languageManager.getLang("SIGNUP_EMAIL_INVALID"));
			return;
		}
		// Registration happens only when isOFFICIAL_USER is false; otherwise the call does nothing
		// further.
		if (!engine.connectionManager.isOFFICIAL_USER()) {
			if (usernameTaken) {
				engine.alertManager.alert(engine.languageManager.getLang("SIGNUP_UN_TAKEN"));
			} else {
				
				// Stores the email registration and then moves to the birthday step.
				engine.netManager.storeAccountReg(username, inputEmailField.getContent(), inputPasswordField.getContent(), ConnectionManager.AuthType.EMAIL, false, "none");
				engine.transitionManager.transitionTo(EngineController.EngineStateType.AVATAR_BIRTHDAY, false);
			}
		}
		
		
	}
	
	@Override
	public void close() {
		super.close();
		// Clearing the input processor stops Gdx input from reaching this screen after it closes.
		Gdx.input.setInputProcessor(null);
	}
	
	@Override
	public void dispose() {
		
		
	}
	
	/**
	 * Becomes true after the first init and stays true.
	 */
	public boolean hasBeenInitialized() {
		return initialized;
	}

}
