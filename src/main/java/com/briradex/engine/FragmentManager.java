/*
 * Keeps the ordered stack of UI fragments that is drawn each frame. Opens and removals are queued
 * in the add and delete lists and applied at the start of render, not at the moment they are asked
 * for. render draws from index 0 upward, so later entries appear on top. Popup-type fragments
 * other than the avatar popup draw one dimming shade per frame. updateInput and onBackPressed walk
 * the same list from the top down. render also records whether a fully open fragment covers the
 * screen, and usesFullScreen and isMainStackOpen report that afterwards.
 */
package com.briradex.engine;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.drarora.ui.fragments.AvatarPopupFragment;
import com.drarora.ui.fragments.LeftFragmentVip;
import com.drarora.ui.fragments.LeftFragmentWall;
import com.briradex.engine.ui.base.FragmentBase;
import com.briradex.engine.ui.base.PopupFragmentBase;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class FragmentManager {

	/**
	 * render clears this each frame and sets it again while a tinting fragment that is not closing
	 * is drawn; it decides whether tintAlpha rises or falls.
	 */
	boolean shouldBeTinted;
	float tintAlpha;	
	/**
	 * Limits the shade to one draw per frame, however many popups are open.
	 */
	boolean popupShadeRendered;
	
	public boolean isUsesStageArea() {
		return usesStageArea;
	}

	public void setUsesStageArea(boolean usesStageArea) {
		this.usesStageArea = usesStageArea;
	}
	boolean usesStageArea;
	EngineController engine;
	List<FragmentBase> openFragments;
	List<FragmentBase> deleteScheduledFragments;
	List<FragmentBase> addScheduledFragments;
	String generalFragmentMessage;
	boolean isMainStackOpen;
	

	EngineController.GeneralFragmentStateType currentGeneralFragmentStateType;

	int stopRenderingStackAfter;
	boolean usesFullScreen;

	public FragmentManager(EngineController engine) {
		this.engine = engine;
	}
	
	/**
	 * Must run before any other call, since the lists and fullScreenRect are created here.
	 */
	public void init() {
		stopRenderingStackAfter = 999;
		usesFullScreen = false;
		
		openFragments = new ArrayList<FragmentBase>();
		deleteScheduledFragments = new ArrayList<FragmentBase>();
		addScheduledFragments = new ArrayList<FragmentBase>();
		

		// The rectangle is inset by 0.1% on each side: at width 1000, x is 1 and the width is 998,
		// so a fragment whose bounds exactly match the screen still contains it.
		fullScreenRect = new Rectangle((engine.width * 0.001f) + 0, (engine.height * 0.001f) + 0, engine.width * 0.998f, engine.height * 0.998f);
	}
	
	/**
	 * open(false) is called either way, but the fragment is queued only when it is neither open
	 * nor already queued, so the list holds no duplicates.
	 */
	public void openFragment(FragmentBase frag) {
		if (openFragments.contains(frag) || addScheduledFragments.contains(frag)) {
			
			frag.open(false);
		} else {
			// immediate open
			frag.open(false);
			addScheduledFragments.add(frag);
			
		}
	}
	
	public void removeFragment(FragmentBase frag) {
		SmartLog.log("FragmentManager removeFragment " + frag.getType().name()); SmartLog.logMethod();
		// The fragment stays in openFragments until the next render applies this queue.
		if (!deleteScheduledFragments.contains(frag)) deleteScheduledFragments.add(frag);
		
		
		
	}
	
	Rectangle fullScreenRect;
	
	/**
	 * With delta 0.1 the alpha rises by 0.24 a frame and reaches 1 after about 0.42 s, then falls
	 * back at 4 per second; the shade's opacity tops out at 0.7.
	 */
	public void renderPopupShade(SpriteBatch batch, float delta) {
		if (!popupShadeRendered) {
			// fade in/out the popup shade
			if(shouldBeTinted)
				tintAlpha += (2.4f * delta);	
			else 
				tintAlpha -= (4.0f * delta);	
			
			if (tintAlpha < 0) tintAlpha = 0;
			else if (tintAlpha > 1) tintAlpha = 1;
			
			// The shade opens and closes the batch itself, so the batch must not already be
			// drawing when this runs.
			batch.begin();
				batch.setColor(0, 0, 0, 0.7f * tintAlpha);
				
				batch.draw(engine.game.assetProvider.pane, 0, 0, engine.width, engine.height);
			batch.end();
			popupShadeRendered = true;
		}
	}
	
	public void render(SpriteBatch batch, float delta) {
		usesFullScreen = false;
		usesStageArea=false;
		popupShadeRendered = false;
		shouldBeTinted =false;

		
		// check to see if we need to remove old fragments
		for (FragmentBase frag : deleteScheduledFragments) {
			openFragments.remove(frag);
		}
		deleteScheduledFragments.clear();
		
		// check to see if we need to add any new fragments
		for (FragmentBase frag : addScheduledFragments) {
			// A plain fragment outside the main stack goes to the bottom. When chat is open it
			// goes to index 1; the list then has at least one entry, so that index is valid.
			if (!frag.isInMainStack && !(frag instanceof PopupFragmentBase) && !(frag instanceof LeftFragmentWall) && !(frag instanceof LeftFragmentVip)) {
				//if chat is open set behind it
				if (openFragments.contains(engine.game.getFragment(EngineController.FragmentStateType.CHAT))){
					openFragments.add(1,frag);	
				}else {
					openFragments.add(0,frag);	
				}
				
				SmartLog.log("FragManager adding frag at bottom: " + frag.getType().name());
			} else {
				openFragments.add(frag);
				SmartLog.log("FragManager adding frag at top: " + frag.getType().name());
			}
		}
		addScheduledFragments.clear();
		
		// render all fragments
		isMainStackOpen = false;
		for (FragmentBase frag : openFragments) {
		
			if (frag instanceof PopupFragmentBase || frag instanceof LeftFragmentWall || frag instanceof LeftFragmentVip) {
			if (!(frag instanceof AvatarPopupFragment)) {
				shouldBeTinted = true;
				 if (frag.closing) shouldBeTinted = false;
		
				// Drawn just before the first tinting fragment, so the shade covers everything
				// below it but not the fragment itself.
				renderPopupShade(batch, delta);
			}}
			frag.render(batch, delta);
			if (frag.fullyOpen) {	// check if using full screen
				// Only fully open fragments count, so one still animating in does not report full
				// screen.
				if (frag.getCurrentBounds().contains(fullScreenRect)) {
					usesFullScreen = true;
					usesStageArea = true;
					if (frag.isInMainStack) 
						isMainStackOpen = true;
				}
			}
			
		}	
	}

	/**
	 * Fragments already queued for deletion or closing are skipped. A failure in one is logged,
	 * and the remaining fragments are still reopened.
	 */
	public void resize() {
		fullScreenRect.set((engine.width * 0.001f) + 0, (engine.height * 0.001f) + 0, engine.width * 0.998f, engine.height * 0.998f);

		for (FragmentBase frag : openFragments) {
			try {
				if (!deleteScheduledFragments.contains(frag)) {
					if (!frag.closing) frag.open(true);
				}				
			} catch (Exception e) {
				SmartLog.logError("error", e);
			}
		}		
	}
	public void checkSort() {
	}
	
	ListIterator<FragmentBase> reverseIterator;

	public void updateInput(float delta) {
		// update top fragments only, ensures fluid input for nested fragments
			
		reverseIterator = openFragments.listIterator(openFragments.size());
		// Updates run from the top entry down and stop after the first tinting fragment, even when
		// input is bound.
		while (reverseIterator.hasPrevious()) {
			final FragmentBase previous = reverseIterator.previous();
			
			// update input for this frag unless input is bound
			if (!engine.inputBound)previous.updateInput(delta);
			
			if (previous instanceof PopupFragmentBase || previous instanceof LeftFragmentWall || previous instanceof LeftFragmentVip) {
			if (!(previous instanceof AvatarPopupFragment)) break; } // this ensures no more fragments can effect input				
		}	
	}

	/**
	 * This only queues the removals, so the fragments disappear on the next render.
	 */
	public void signOutHideFrags() {
		for (FragmentBase frag : openFragments) {
			removeFragment(frag);
		}	
	}

	public boolean onBackPressed() {
		// The first fragment from the top that returns true consumes the press; when the check
		// fails, false is returned without asking any fragment.
		if (engine.connectionManager.isOFFICIAL_USER()) {
			reverseIterator = openFragments.listIterator(openFragments.size());
			while (reverseIterator.hasPrevious()) {
				FragmentBase frag = reverseIterator.previous();
				if (frag.onBackPressed()) return true;
			}			
		}
		return false;
	}
	

	public boolean usesFullScreen() {
		return usesFullScreen;
	}

	public void setGeneralFramentMessage(String message) {
		this.generalFragmentMessage = message;

	}

	public boolean isMainStackOpen() {
		return isMainStackOpen;
	}

	public void setMainStackOpen(boolean ms) {
		isMainStackOpen =ms;
		
	}
	
	public void setGeneralFragmentType (EngineController.GeneralFragmentStateType engineState) {

		currentGeneralFragmentStateType = engineState;
	}
	
	public EngineController.GeneralFragmentStateType getGeneralFragmentStateType () {
		
		return 	currentGeneralFragmentStateType;
	}

	public String getGeneralFragmentMessage() {
		
		
		return 	generalFragmentMessage;
	}

	/**
	 * This returns the live list, not a copy.
	 */
	public List<FragmentBase> getOpenFragments() {
		return openFragments;
	}

	public void setOpenFragments(List<FragmentBase> openFragments) {
		this.openFragments = openFragments;
	}
	
	public void forceRemoveFragsDisconnect(){
		SmartLog.logMethod();
	}

	public void forceCorrectFrags() {
		for (FragmentBase frag : openFragments) {
			if(engine.state.stateType == EngineController.EngineStateType.HOME) {
			}
			
		}
		
	}






}
