/*
 * Shows a popup that asks the user whether to leave the app and either exits the engine or
 * dismisses itself. `init` builds four buttons once, with placeholder 0,0,1,1 bounds and localized
 * text, so it must run before `open`, which gives them their real positions. `open` sizes the
 * popup from the screen orientation and lays every button out relative to those bounds. `render`
 * draws the buttons and the prompt inside its own batch begin/end pair. `updateInput` tests the
 * close button first and uses `consumeTouch` so that at most one of close, exit or stay acts per
 * call.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;

public class ExitFragment extends PopupFragmentBase {
	
	/**
	 * Prompt text, read once in `init` from the POPUP_EXIT language key and drawn as the heading
	 * in `render`.
	 */
	String exitString;
	
	Button close;
	Button yep;
	Button naw;
	Button banner;
	
	public ExitFragment(EngineController engine, EngineController.FragmentStateType stateType) {
		super(engine, stateType);
	}
	
	@Override
	public void init() {
		super.init();
		// Language lookups happen only here, so text already fetched is kept until `init` runs
		// again.
		exitString = engine.languageManager.getLang("POPUP_EXIT");
		
        // Every button starts at a 1x1 placeholder; `open` overwrites position and size through
        // `set`, so these bounds never show.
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
        
        
        // Confirm button: its press in `updateInput` closes the popup and then calls
        // `engine.exit()`.
        yep = new Button(engine, 0,0,1,1,false);
        yep.setTexture(engine.game.assetProvider.buttonShaded);
        yep.setColor(Colors.get("buttonBlue"));
        yep.setColorDepressed(new Color(0.35f,0.35f,0.35f,1));
        yep.setWobbleReact(true);
        yep.setTextAlignment(Align.center);
        yep.setLabel(engine.languageManager.getLang("POPUP_EXIT_EXIT"));
        yep.setSound(engine.game.assetProvider.buttonSound);
        
        // Stay button: same look as confirm, but its press only closes the popup.
        naw = new Button(engine, 0,0,1,1,false);
        naw.setTexture(engine.game.assetProvider.buttonShaded);
        naw.setColor(Colors.get("buttonBlue"));
        naw.setColorDepressed(new Color(0.35f,0.35f,0.35f,1));
        naw.setWobbleReact(true);
        naw.setTextAlignment(1);
        naw.setLabel(engine.languageManager.getLang("POPUP_EXIT_STAY"));
        naw.setSound(engine.game.assetProvider.buttonSound);
        
        // Corner X button, tested with the wider hit check before the other buttons.
        close = new Button(engine, 0,0,1,1,true);
        close.setTexture(engine.game.assetProvider.xmark);
        close.setColor(new Color(1f,1f,1f,1));
        close.setColorDepressed(new Color(0.35f,0.35f,0.35f,1));
        close.setWobbleReact(true);
        close.setSound(engine.game.assetProvider.buttonSound);
	}
	
	@Override
	public void open(boolean setVisible) {
		super.open(setVisible);
		
		// Base unit for banner and close sizes, scaled by the smaller screen side: with mindim
		// 1000 it is 78, so the close button is 70.2 square.
		float buttonsize = 0.078f * engine.mindim;
		
		// Landscape panel: on 1920x1080 the bounds are x 384, y 129.6, w 1152, h 842.4, a centred
		// block 60% wide.
		if (engine.landscape) {
			currentBounds.set(engine.width * 0.2f, engine.height * 0.12f, engine.width * 0.6f, engine.height * 0.78f);
			
			banner.set(currentBounds.x + currentBounds.width * 0.55f, currentBounds.y + currentBounds.height * 1 - buttonsize * 1.1f, engine.mindim * 0.59f, buttonsize, true);
		    
		    // Both answer buttons sit at 20% of the panel height, each 40% wide, with a 10% gap
		    // between 5%-45% and 55%-95%.
		    yep.set(currentBounds.x + currentBounds.width * 0.05f, currentBounds.y + currentBounds.height * 0.2f, currentBounds.width * 0.4f, engine.mindim * 0.14f, false);
	    	naw.set(currentBounds.x + currentBounds.width * 0.55f, currentBounds.y + currentBounds.height * 0.2f, currentBounds.width * 0.4f, engine.mindim * 0.14f, false);
	    	
			// Puts the close button in the top-right corner, inset by one `buttonsize` from the
			// right edge and 0.95 of it from the top.
			close.set(currentBounds.x + currentBounds.width * 1 - buttonsize , currentBounds.y + currentBounds.height * 1 - buttonsize * 0.95f, buttonsize * 0.9f, buttonsize * 0.9f, true);
		}
		else {
			// Portrait panel: on 1080x1920 the bounds are x 54, y 422.4, w 972, h 1113.6, nearly
			// the full width.
			currentBounds.set(engine.width * 0.05f, engine.height * 0.22f, engine.width * 0.9f, engine.height * 0.58f);
			
			banner.set(currentBounds.x + currentBounds.width * 0.23f, currentBounds.y + currentBounds.height * 1 - buttonsize * 1.1f, currentBounds.width * 0.57f, buttonsize, true);
			
			yep.set(currentBounds.x + currentBounds.width * 0.05f, currentBounds.y + currentBounds.height * 0.2f, currentBounds.width * 0.4f, engine.mindim * 0.14f, false);
	    	naw.set(currentBounds.x + currentBounds.width * 0.55f, currentBounds.y + currentBounds.height * 0.2f, currentBounds.width * 0.4f, engine.mindim * 0.14f, false);
			
			close.set(currentBounds.x + currentBounds.width * 1 - buttonsize , currentBounds.y + currentBounds.height * 1 - buttonsize * 0.95f, buttonsize * 0.9f, buttonsize * 0.9f, true);
		}
		
		// Wobble is switched on again on every open, after the buttons are repositioned.
		close.setWobbleReact(true);
		banner.setWobbleReact(true);
		yep.setWobbleReact(true);
		naw.setWobbleReact(true);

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
		// The base class renders first, so the buttons and text drawn below end up on top of it.
		super.render(batch, delta);

		batch.begin();
		batch.setColor(1,1,1,0.7f);		
		batch.setColor(1,1,1,0.7f);				
		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
		// Small scale is set before the buttons draw; `renderText` is given its own large scale
		// argument.
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
		
		yep.render(batch, delta);
		yep.renderText(batch, engine.game.assetProvider.fontMain, 0.64f, engine.game.assetProvider.fontScaleLarge);

		naw.render(batch, delta);
		naw.renderText(batch, engine.game.assetProvider.fontMain, 0.64f, engine.game.assetProvider.fontScaleLarge); 
		
		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
		close.render(batch, delta);
				
		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);	
		// Prompt uses XLarge, centred and wrapped in a box 70% of the panel wide that starts 15%
		// in, with its top line at 87% height.
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXLarge);
		
		engine.game.assetProvider.fontMain.draw(batch, exitString, currentBounds.x + currentBounds.width * 0.15f, currentBounds.y + currentBounds.height * 0.87f, currentBounds.width * 0.7f, Align.center, true);		
		
		batch.end();	
	}
	
	@Override
	public void updateInput(float delta) {
		super.updateInput(delta);
		
		// Cleared once a button acts, so later checks in the same call are skipped.
		boolean consumeTouch = true;
		{
			
			
			if (close.checkInputWide()) {
				close();
				consumeTouch = false;
			}
			
			if (consumeTouch) {
				if (banner.checkInput()) {
					
				}
				
				
				if (consumeTouch) {				
					if (yep.checkInput()) {
						// The popup is closed before `engine.exit()` so it does not stay open if
						// the exit returns.
						close();
						engine.exit();
						consumeTouch = false;
					}
					
					
					if (consumeTouch) {				
						if (naw.checkInput()) {
							close();
							consumeTouch = false;
						};
						
					}
					
				}
			}
			
		}
	}


}
