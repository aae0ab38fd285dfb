/*
 * A store screen with a single tab, built on the tabbed fragment base. init creates one scroller,
 * one tab and two panes, and registers the tab and scroller in the base's tabs and scrollers
 * lists. open requests profile info for the focused user, then sizes the fragment: the right half
 * in landscape, or the lower half above the ad in portrait. It also places the tab and close
 * button, loads content and schedules the tab change. loadContents fills the profile pane into
 * scroller1, and setRequestFinished reruns it when a request completes. In updateInput a tab press
 * wins over close, and close wins over scroller input.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.briradex.engine.EngineController;
import com.briradex.engine.EngineController.FragmentStateType;
import com.briradex.engine.ui.base.TabbedFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.Scroller;

public class StoreFragment extends TabbedFragmentBase
{
	/**
	 * The only pane loadContents places in the scroller; it has no background and a top padding.
	 */
	Pane profilePane;

	Pane aboutPane;

	Scroller scroller1;

	Button tab1;
	
	public StoreFragment(EngineController controller, FragmentStateType type)
	{
		super(controller, type);
		
		isInMainStack = true;
	}

	@Override
	public void init()
	{
		super.init();
		
		scroller1 = new Scroller(engine);
	
		tab1 = new Button(engine, 0, 0, 1, 1, true);
		tab1.setUnderline(engine.game.assetProvider.underline);
		tab1.setUnderlineColor(engine.game.assetProvider.purpleForUnderline);
		tab1.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
		tab1.setWobbleReact(true);
		tab1.setLabel("Store");
		tab1.setSound(engine.game.assetProvider.buttonSound);
		tab1.setTogglable(true);
		// Registering in tabs and scrollers makes the base class and the loops in render, open and
		// updateInput handle this tab and scroller.
		tabs.add(tab1);
		
		scrollers.add(scroller1);
		
		profilePane = new Pane(engine);
		
		aboutPane = new Pane(engine);
	
	}
	
	@Override
	public void updateOpen(float delta)
	{
		super.updateOpen(delta);
	}

	@Override
	public void updateClose(float delta)
	{
		super.updateClose(delta);
	}

	@Override
	public void open(boolean evented)
	{
		super.open(evented);
	
		// Issued on every open. Its result reaches this fragment through setRequestFinished, which
		// reloads the contents.
		engine.netManager.getProfileInfo(engine.state.focusUser, false);

		if(firstOpen)
		{
			scheduleTabChange(tab1);
			firstOpen = false;
		}
		
	
			
		if(engine.landscape)
		{
			// Landscape takes the right half at full height. On 1920x1080 that is x 960, width
			// 960, height 1080.
			currentBounds.set(engine.width*0.5f, engine.height*0.0f, engine.width*0.5f, engine.height);
			// Close sits in the tab strip at the top-right, centred vertically within it. With
			// tabHeight 100 and closeHeight 60, y = top - 60 - 20, leaving 20 above and below.
			close.set(currentBounds.x + currentBounds.width*1.00f - tabHeight, currentBounds.y + currentBounds.height*1.00f - closeHeight - (tabHeight-closeHeight)*0.5f, closeHeight, closeHeight, true);
		}
		else
		{
			// Portrait spans the full width from the ad height up to mid-screen. With height 1920
			// and ad 150, y is 150 and the height is 810, so the top is at 960.
			currentBounds.set(engine.width*0.0f, engine.height*0.0f+engine.getAdHeight(), engine.width, engine.height*0.5f-engine.getAdHeight());
			close.set(currentBounds.x + currentBounds.width*1.00f - tabHeight, currentBounds.y + currentBounds.height*1.00f - closeHeight - (tabHeight-closeHeight)*0.5f, closeHeight, closeHeight, true);
		}	
		
		
		// The tab starts 2% in from the left at 20% of the panel width, with its bottom tabHeight
		// below the panel top. Its height is 10% of mindim rather than tabHeight.
		tab1.set(currentBounds.x + currentBounds.width*0.02f, currentBounds.y + currentBounds.height*1.00f - tabHeight, currentBounds.width*0.2f, engine.mindim*0.1f, false);
		

		
		close.setWobbleReact(true);
		
		loadContents();
		
		for(Scroller scroller : scrollers)
		{
			// Every scroller gets the area below the tab strip.
			scroller.init(currentBounds.x, currentBounds.y, currentBounds.width, currentBounds.height*1.00f - tabHeight);
		}

		scheduleTabChange(tab1);	
		
		scroller.updateUi();
	}
	
	@Override
	public void loadContents()
	{
		// Content loads only while the base's current scroller is scroller1; otherwise nothing is
		// added.
		if(scroller == scroller1)
		{
			// Clearing first keeps repeated calls from open and setRequestFinished from adding the
			// pane twice.
			scroller1.clear();
			scroller.init(currentBounds.x, currentBounds.y, currentBounds.width, currentBounds.height*1.00f - tabHeight);
			scroller1.addPane(profilePane);
			profilePane.setBackgroundVisibility(false);

			profilePane.setPaddingYTop(engine.mindim*0.05f);
			
		}
		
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
	
	@Override
	public void render(SpriteBatch batch, float delta)
	{
		super.render(batch, delta);
		batch.begin();
		engine.game.assetProvider.fontMain.setColor(Color.WHITE);
		
		for(Button button : tabs)
		{
			button.render(batch, delta);
			// Each tab label uses the medium font scale reduced to 80%.
			button.renderText(batch, engine.game.assetProvider.fontMain, 0.55f, engine.game.assetProvider.fontScaleMedium*0.8f);
		}
		
		
		batch.end();
	}

	@Override
	public void updateInput(float delta)
	{
		super.updateInput(delta);
		
		boolean checkInput = true;
	
		// Every tab is checked; any press schedules that tab and blocks close and scroller input
		// for this frame.
		for(Button button : tabs)
		{
			if(button.checkInput())
			{
				scheduleTabChange(button);
				checkInput = false;
			}
		}
		
		if(checkInput)
		{	
			if(close.checkInputWide())
			{
				checkInput = false;
				close();
			}
			
			if(checkInput)
			{
				// scroller1 is set non-scrollable on each input frame before the current scroller
				// handles input.
				scroller1.setScrollable(false);
				
				scroller.updateInput(delta);	
			}
		}
		
	}
	
	@Override
	public void setRequestFinished()
	{
		super.setRequestFinished();
		
		// Rebuilds the scroller contents once a request finishes, such as the profile request sent
		// from open.
		loadContents();
		
	}

}
