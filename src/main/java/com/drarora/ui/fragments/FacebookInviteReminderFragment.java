/*
 * Shows a reminder popup with a stored invite message and a button that opens the invite-friends
 * screen. `open` does nothing at all when the stored invite string is null or empty. Otherwise it
 * lays out a single portrait-style panel and puts the current string into a wrapped label. Both
 * the X and the Okay button record an analytics event, and both end in `close`, which also clears
 * three wall-manager submit flags. As with other popups, `init` must create the widgets before
 * `open` positions them.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Glitterer;
import com.briradex.engine.ui.element.Label;

public class FacebookInviteReminderFragment extends PopupFragmentBase {
	
	/**
	 * Multi-line centred label for the invite text; its font shrinks from XXLarge*0.99 toward a
	 * floor of XXSmall*0.7. It holds " " until `open` fills it.
	 */
	Label theseAreTheRules;	
	
	Button close;
	Button yep;
	Button banner;
	
	public FacebookInviteReminderFragment(EngineController engine, EngineController.FragmentStateType stateType) {
		super(engine, stateType);
	}
	
	@Override
	public void init() {
		super.init();
		
		theseAreTheRules = new Label(engine, engine.game.assetProvider.fontMain,engine.game.assetProvider.fontScaleXXLarge * 0.99f);
        theseAreTheRules.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall * 0.7f);
        theseAreTheRules.setColor(Color.WHITE);
        theseAreTheRules.setSingleLine(false);
        theseAreTheRules.setAlign(1);
        theseAreTheRules.setContent(" ");
        
        banner = new Button(engine, 0,0,1,1,false);
        banner.setTexture(engine.game.assetProvider.reviewBanner);
        banner.setIcon(engine.game.assetProvider.roomHome);
        banner.setIconShrinker(0.2f);
        banner.setIgnoreIconForText(false);
        banner.setColor(new Color(1f,1f,1f,1));
        banner.setColorDepressed(new Color(0.35f,0.35f,0.35f,1));
        banner.setWobbleReact(true);
        banner.setTextAlignment(1);
        banner.setSound(engine.game.assetProvider.buttonSound);
        
        
        // Built at 0.6 x 0.12 mindim, but `open` resizes it through `set`; its label text is a
        // literal, not a language key.
        yep = new Button(engine, 0,0,engine.mindim * 0.6f,engine.mindim * 0.12f,false);
        yep.setTexture(engine.game.assetProvider.buttonShaded);
        yep.setIcon(engine.game.assetProvider.friends);
        yep.setExtraIconSpacer(engine.mindim * 0.02f);
        yep.setIconShrinker(0.12f);
        yep.setIgnoreIconForText(true);
        yep.setColor(Colors.get("buttonBlue"));
        yep.setColorDepressed(new Color(0.35f,0.35f,0.35f,1));
        yep.setWobbleReact(true);
        yep.setTextAlignment(Align.center);
        yep.setLabel("Okay!");
        yep.setSound(engine.game.assetProvider.buttonSound);
        yep.setGlitterer(new Glitterer(engine, yep));
        
        close = new Button(engine, 0,0,1,1,true);
        close.setTexture(engine.game.assetProvider.xmark);
        close.setColor(new Color(1f,1f,1f,1));
        close.setColorDepressed(new Color(0.35f,0.35f,0.35f,1));
        close.setWobbleReact(true);
        close.setSound(engine.game.assetProvider.buttonSound);
	}
	
	@Override
	public void open(boolean setVisible) {
		// Returns before `super.open`, so with no invite text the popup is never opened and its
		// layout and label stay untouched.
		if (engine.userPrefs.getFacebookInviteString() == null || engine.userPrefs.getFacebookInviteString().length() < 1) return;
		
		super.open(setVisible);
		
		float buttonsize = 0.078f * engine.mindim;
		float doubleButtonSize = engine.mindim * 0.05f;
		
		// On 1080x1920 this gives x 54, y 422.4, w 972, h 1113.6.
		currentBounds.set(engine.width * 0.05f, engine.height * 0.22f, engine.width * 0.9f, engine.height * 0.58f);
		
		banner.set(currentBounds.x + currentBounds.width * 0.23f, currentBounds.y + currentBounds.height * 1 - buttonsize * 1.1f, currentBounds.width * 0.57f, buttonsize, true);
					
	
		// Runs from 20% to 80% of the width, so it is centred, and sits near the bottom at 9%
		// height.
		yep.set(currentBounds.x + currentBounds.width * 0.2f, currentBounds.y + currentBounds.height * 0.09f, currentBounds.width * 0.6f, engine.mindim * 0.12f, false);
		
		close.set(currentBounds.x + currentBounds.width * 1 - buttonsize , currentBounds.y + currentBounds.height * 1 - buttonsize * 0.95f, buttonsize * 0.9f, buttonsize * 0.9f, true);
		
		float contentXstart = currentBounds.x + currentBounds.width * 0.7f;		
		
		// The label text is refreshed on each open, so a changed stored string shows up the next
		// time the popup appears.
		theseAreTheRules.setContent(engine.userPrefs.getFacebookInviteString());
		theseAreTheRules.setSize(currentBounds.width * 0.8f, currentBounds.height * 0.33f);
		// Text box covers 10%-90% of the width and 41%-74% of the height, between the button and
		// the banner.
		theseAreTheRules.setPosition(currentBounds.x + currentBounds.width * 0.1f, currentBounds.y + currentBounds.height * 0.41f);
		
		close.setWobbleReact(true);
		banner.setWobbleReact(true);
		yep.setWobbleReact(true);
	}
	
	@Override
	public void close() {
		super.close();
		// Runs on every close path, including the X and Okay buttons, so no pending wall
		// submission survives the popup.
		engine.wallManager.replySubmitRequested = false;
		engine.wallManager.postSubmitRequested = false;
		engine.wallManager.threadSubmitRequested = false;
	}

	@Override
	public void preload() {
		super.preload();
	}
	
	@Override
	public void render(SpriteBatch batch, float delta) {
		super.render(batch, delta);

		batch.begin();
		batch.setColor(1,1,1,0.7f);		
		batch.setColor(1,1,1,0.7f);				
		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
		
		yep.render(batch, delta);
		yep.renderText(batch, engine.game.assetProvider.fontMain, 0.69f, engine.game.assetProvider.fontScaleLarge);
		
		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
		// The label is drawn after the Okay button with its text colour reset to white.
		theseAreTheRules.render(batch, delta, 1);
		
		close.render(batch, delta);
				
		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);	
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXLarge);			
		
		batch.end();	
	}
	
	@Override
	public void updateInput(float delta) {
		super.updateInput(delta);
		
		boolean consumeTouch = true;
		{
			
			
			if (close.checkInputWide()) {
				close();
				consumeTouch = false;
				// Dismissal is tracked with the raw invite string as the event label, after
				// `close` has already run.
				engine.actionResolver.trackEvent("Facebook", "Invite Popup Dismissed", "Lang: " + engine.userPrefs.getFacebookInviteStringRaw());
			}
			
			if (consumeTouch) {
				if (banner.checkInput()) {
					
				}
				
				
				if (consumeTouch) {				
					if (yep.checkInput()) {
						// The click is tracked before navigation; `close` follows so that the
						// submit flags are reset once the invite screen is requested.
						engine.actionResolver.trackEvent("Facebook", "Invite Popup Clicked", "Lang: " + engine.userPrefs.getFacebookInviteStringRaw());
						engine.game.goToFacebookInviteFriends();
						close();
						consumeTouch = false;
					}
					
					
				}
			}
		}
	}


}
