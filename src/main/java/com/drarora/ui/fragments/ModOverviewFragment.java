/*
 * Shows two tabbed, paged lists of moderation actions, with user actions in the first scroller and
 * board actions in the second. open sizes the fragment for the screen orientation and calls
 * loadContents, which clears only the active tab's scroller and requests its first page at offset
 * 0. Each frame, render checks whether the last slide has come into view and, if no request is
 * pending and the end was not reached, asks for the next page using the current slide count as the
 * offset. The onUserModActions and onBoardModActions callbacks append the returned slides and
 * clear the pending flag, which re-enables paging. updateInput gives tabs first claim on input,
 * then the close button, then the active scroller.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.briradex.engine.EngineController;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.base.TabbedFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.Scroller;

import java.util.List;

public class ModOverviewFragment extends TabbedFragmentBase {
		
	public ModOverviewFragment(EngineController c, EngineController.FragmentStateType t) {
		super(c, t);
		isInMainStack = true;
	}
	
	/**
	 * Reused each frame to hold the active pane's final slide for the scroll-end check.
	 */
	SlideBase lastSlide;
	Scroller scroller1;
	Scroller scroller2;      
	
	Button tab1;
	Button tab2;
	
	/**
	 * friendsPane holds the slides shown in scroller1 and blockedPane those shown in scroller2.
	 */
	Pane friendsPane;
	Pane blockedPane;     
	   
	/**
	 * Whichever callback ran last sets reachedEnd; while a pending flag is true, render sends no
	 * further request for that list.
	 */
	boolean reachedEnd;
	boolean userGetsPending;  
	boolean boardGetsPending;
	
	/**
	 * Seconds since loadContents reset it to 0; render advances it by delta.
	 */
	float tabAge;
	
	@Override
	public void init() {
		super.init();
		scroller1 = new Scroller(engine);
		scroller2 = new Scroller(engine);
		tab1 = new Button(engine, 0, 0, 1, 1, true);
		tab1.setUnderline(engine.game.assetProvider.underline);
		tab1.setUnderlineColor(underlineColor);
		tab1.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
		tab1.setWobbleReact(true);
		tab1.setLabel("Users");
		tab1.setSound(engine.game.assetProvider.buttonSound);
		tab1.setTogglable(true);
		tab2 = new Button(engine, 0, 0, 1, 1, true);
		tab2.setUnderline(engine.game.assetProvider.underline);
		tab2.setUnderlineColor(underlineColor);
		tab2.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
		tab2.setWobbleReact(true);
		tab2.setLabel("Board");
		tab2.setSound(engine.game.assetProvider.buttonSound);
		tab2.setTogglable(true);
		tabs.add(tab1);
		tabs.add(tab2);     
		
		scrollers.add(scroller1);
		scrollers.add(scroller2);
		
		friendsPane = new Pane(engine);
		blockedPane = new Pane(engine);
	}
	
	@Override
	public void open(boolean playSound) {
		super.open(playSound);
		
		// On the first open only, the Users tab is selected through scheduleTabChange.
		if (firstOpen) {
			scheduleTabChange(tab1);
		    firstOpen = false;
		}

        // In landscape the fragment fills the right half of the screen; in portrait it fills the
        // whole screen. The close button sits tabHeight in from the right edge and is centred in
        // the tab strip: with tabHeight 100 and closeHeight 60, its y is top minus 60 minus 20.
        if (engine.landscape == true) {
			currentBounds.set(engine.width*0.5f, engine.height*0.0f, engine.width*0.5f, engine.height*1.0f);
			close.set(currentBounds.x + currentBounds.width*1.0f - tabHeight, (currentBounds.y + currentBounds.height*1.0f) - closeHeight - ((tabHeight-closeHeight)*0.5f), closeHeight, closeHeight, true);
        }
        else {
    		currentBounds.set(engine.width*0.0f, engine.height*0.0f, engine.width*1.0f, engine.height*1.0f);
			close.set(currentBounds.x + currentBounds.width*1.0f - tabHeight, (currentBounds.y + currentBounds.height*1.0f) - closeHeight - ((tabHeight-closeHeight)*0.5f), closeHeight, closeHeight, true);
        }

        loadContents();
	}
	
	@Override
	public void loadContents() {

		reachedEnd = false;
		tabAge = 0;

		// Both tabs are 25% of the width, placed at 2% and 32% of the width along the top strip.
		tab1.set(currentBounds.x + currentBounds.width*0.02f, currentBounds.y + currentBounds.height*1.0f - tabHeight, currentBounds.width*0.25f, tabHeight, false);
		tab2.set(currentBounds.x + currentBounds.width*0.32f, currentBounds.y + currentBounds.height*1.0f - tabHeight, currentBounds.width*0.25f, tabHeight, false);

		close.setWobbleReact(true);
		
		// Only the active scroller is rebuilt. Its pending flag is set together with the offset-0
		// request so that render cannot issue a duplicate. The scroller fills the lower 93% of the
		// bounds, which leaves the tab strip clear.
		if (scroller == scroller1) {
			engine.netManager.getUserModerationActions(0);
			userGetsPending = true;
			scroller1.clear();
			scroller1.init(currentBounds.x, currentBounds.y, currentBounds.width*1.0f, currentBounds.height*0.93f);
			scroller1.initBlankPane(friendsPane, "", null);
			scroller1.addPane(friendsPane);
			friendsPane.setBackgroundVisibility(false);
			friendsPane.setPaddingYTop(engine.mindim*0.05f);
			scroller1.scheduleUiUpdate();
			scroller1.setScrollable(true);
		}
		else if (scroller == scroller2) {
			engine.netManager.getBoardModerationActions(0);
			boardGetsPending = true;
			scroller2.clear();
			scroller2.init(currentBounds.x, currentBounds.y, currentBounds.width*1.0f, currentBounds.height*0.93f);
			scroller2.initBlankPane(blockedPane, "", null);
			scroller2.addPane(blockedPane);
			blockedPane.setBackgroundVisibility(false);
			blockedPane.setPaddingYTop(engine.mindim*0.05f);
			scroller2.scheduleUiUpdate();
			scroller2.setScrollable(true);
		}
	}
	 
	@Override
	public void preload() {
		super.preload();
	}
	
	@Override
	public void render(SpriteBatch batch, float delta) {
		super.render(batch, delta); 
		 
		tabAge = tabAge + delta;
		
		if (fullyOpen == true) {
			engine.fragmentManager.setUsesStageArea(true);
		}
		
		batch.begin();
		
		engine.game.assetProvider.fontMain.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		
		for (Button b : tabs) {
			b.render(batch, delta);
			b.renderText(batch, engine.game.assetProvider.fontMain, 0.55f, engine.game.assetProvider.fontScaleMedium*0.80f);
		}
		
		batch.end();
		
		try {
			// The end check runs only after 0.3 s have passed since loadContents reset tabAge.
			if (tabAge > 0.3f) {
				
				if (scroller == scroller1) {
					
					// The check fires when the last slide is on screen and its top is above the
					// scroller's bottom edge. With 20 slides loaded, the request is
					// getUserModerationActions(20). An empty pane makes get(-1) throw, and the
					// catch below absorbs that.
					lastSlide = (SlideBase) friendsPane.getSlides().get(friendsPane.getSlides().size()-1);
					
					if (lastSlide.isOnScreen() == true && lastSlide.drawBounds.y + lastSlide.drawBounds.height > scroller1.drawBounds.y) {
						if (reachedEnd == false && userGetsPending == false) {
							engine.netManager.getUserModerationActions(friendsPane.getSlides().size());
							userGetsPending = true;
						}
					}
					
				}
				
				if (scroller == scroller2) {
					
					lastSlide = (SlideBase) blockedPane.getSlides().get(blockedPane.getSlides().size()-1);
					
					if (lastSlide.isOnScreen() == true && lastSlide.drawBounds.y + lastSlide.drawBounds.height > scroller1.drawBounds.y) {
						if (reachedEnd == false && boardGetsPending == false) {
							engine.netManager.getBoardModerationActions(blockedPane.getSlides().size());
							boardGetsPending = true;
						}
					}
					
				}
			
			}
		}
		catch (Exception e) {
			// pane may have no slides yet
		}	
	}
	 
	@Override
	public void updateInput(float delta) {
		super.updateInput(delta);
		
		// A tab press consumes input for the frame. A close button that fires or is held keeps
		// input away from the scroller.
		boolean interestedTabs = true;
		boolean interestedClose = true;
		boolean interestedScroller = true;
		
		for (Button b : tabs) {
			if (b.checkInput() == true) {
				scheduleTabChange(b);
				interestedTabs = false;
			}
		}
		
		if (interestedTabs == true) {
			if (close.checkInputWide() == true) {
				interestedClose = false;
				close();
				engine.bindInput();
			}
			if (close.depressed == true) {
				interestedScroller = false;
				engine.bindInput();
			}
			
			if (scroller == scroller1) {

			}
			
			if (scroller == scroller2) {

			}
			
			if (interestedClose == true && interestedScroller == true) {
				scroller.updateInput(delta);
			}
		}
	}

	/**
	 * Called with a page of user actions. Each slide is parented to friendsPane before it is
	 * added. The pending flag is cleared so render may page again unless reachedEnd is true.
	 */
	public void onUserModActions(List<SlideBase> slides, boolean reachedEnd) {
		for (SlideBase s : slides) {
			s.setParentPane(friendsPane);
			friendsPane.addSlide(s);
		}
		
		scroller1.scheduleUiUpdate();
		userGetsPending = false;
		this.reachedEnd = reachedEnd;
	}
	
	/**
	 * Board counterpart of onUserModActions, filling blockedPane and scroller2 and clearing
	 * boardGetsPending.
	 */
	public void onBoardModActions(List<SlideBase> slides, boolean reachedEnd) {
		for (SlideBase s : slides) {
			s.setParentPane(blockedPane);
			blockedPane.addSlide(s);
		}
		
		scroller2.scheduleUiUpdate();
		boardGetsPending = false;
		this.reachedEnd = reachedEnd;
	}
}
