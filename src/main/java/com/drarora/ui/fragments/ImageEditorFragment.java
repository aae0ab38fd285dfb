/*
 * Shows a full-screen photo editor as a one-tab fragment whose single scroller holds an image
 * pane. open() lays out the bounds, the tab and the close button, fills the scroller through
 * loadContents() and schedules the tab change; setRequestFinished() calls loadContents() again.
 * Input goes to the tabs first, then to the close button, then to the active scroller. Once fully
 * closed, the uploader's editing cache is cleared.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.ui.base.TabbedFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.Scroller;

public class ImageEditorFragment extends TabbedFragmentBase {

	Pane imageUploadedPane;
	Scroller scroller1;

	Button tab1;


	public ImageEditorFragment(EngineController engine, EngineController.FragmentStateType fType) {
		super(engine, fType);
		isInMainStack = true;

	}

	@Override
	public void init() {
		super.init();
		scroller1 = new Scroller(engine);
		// Created with placeholder bounds; open() gives the tab its real position and size.
		tab1 = new Button(engine,0f,0f,1f,1f,true);
		tab1.setUnderline(engine.game.assetProvider.underline);
		tab1.setUnderlineColor(underlineColor);
		tab1.setColor(new Color(1f,1f,1f,1f));
		tab1.setWobbleReact(true);
		tab1.setLabel("Photo Editor");
		tab1.setSound(engine.game.assetProvider.buttonSound);
		tab1.setTogglable(true);
		tab1.setTextAlignment(Align.topLeft);
		tabs.add(tab1);

		scrollers.add(scroller1);

		imageUploadedPane = new Pane(engine);

	}

	@Override
	public void updateOpen(float dt) {
		super.updateOpen(dt);
	}

	@Override
	public void updateClose(float dt) {
		super.updateClose(dt);
	}

	@Override
	public void open(boolean reopening) {
		super.open(reopening);

		// Requests profile info for the focus user on every open, not only the first.
		engine.netManager.getProfileInfo(engine.state.focusUser, false);

		if(firstOpen) {
			this.scheduleTabChange(tab1);
			firstOpen = false;
		}

		if(engine.landscape) {
			currentBounds.set(engine.width*0f, engine.height*0f, engine.width*1f, engine.height*1f);
			// The close button is inset tabHeight from the right edge and 0.9·tabHeight from the
			// top, with a side of 0.8·tabHeight.
			close.set(currentBounds.x+currentBounds.width*1f-tabHeight, currentBounds.y+currentBounds.height*1f-tabHeight*0.9f, tabHeight*0.8f, tabHeight*0.8f, true);
		} else {
			// In portrait, the bottom is raised by the ad height and the height shrinks by the
			// same amount, so the top edge stays put: with a height of 1000 and an ad of 100, y is
			// 100 and the height is 900.
			currentBounds.set(engine.width*0f, engine.height*0f+engine.getAdHeight(), engine.width*1f, engine.height*1f-engine.getAdHeight());
			close.set(currentBounds.x+currentBounds.width*1f-tabHeight, currentBounds.y+currentBounds.height*1f-tabHeight*0.9f, tabHeight*0.8f, tabHeight*0.8f, true);
		}

		tab1.set(currentBounds.x+currentBounds.width*0.02f, currentBounds.y+currentBounds.height*1f-tabHeight, currentBounds.width*0.31f, engine.mindim*0.1f,false);

		close.setWobbleReact(true);
		loadContents();
		for(Scroller s : scrollers) {
			// Each scroller's height leaves out the tab strip along the top.
			s.init(currentBounds.x, currentBounds.y,currentBounds.width, currentBounds.height*1f-tabHeight);
		}

		this.scheduleTabChange(tab1);
		this.scroller.updateUi();

	}

	@Override
	public void loadContents() {
		// The pane is filled only while scroller1 is the active scroller.
		if(scroller == scroller1 ) {
			// Clearing first keeps repeated calls, from open() and from setRequestFinished(), from
			// adding the pane twice.
			scroller.clear();
			scroller.init(currentBounds.x, currentBounds.y, currentBounds.width, currentBounds.height*1f-tabHeight);
			scroller.initImageUploadedPane(imageUploadedPane);
			scroller.addPane(imageUploadedPane);
			imageUploadedPane.setBackgroundVisibility(false);
			imageUploadedPane.setPaddingYTop(engine.mindim*0.14f);
		}
	}

	@Override
	public void close() {
		super.close();
	}

	public void onFullyClosed() {
		engine.assetUploader.clearEdittingCache(false);
	}

	@Override
	public void preload() {
		super.preload();
	}

	@Override
	public void render(SpriteBatch sb, float dt) {
		super.render(sb, dt);

		setBgColor(Color.valueOf("262626"));

		sb.begin();

		engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f);

		for(Button b : tabs) {
			b.render(sb, dt);
			b.renderText(sb, engine.game.assetProvider.fontMain, 0.55f, engine.game.assetProvider.fontScaleMedium*0.8f);
		}

		sb.end();

	}

	@Override
	public void updateInput(float dt) {
		super.updateInput(dt);

		// Stays true while no input has been consumed; a tab press or a close press sets it to
		// false.
		boolean handled = true;
		for(Button t : tabs) {
			if(t.checkInput()) {
				handled = false;
				this.scheduleTabChange(t);
			}
		}

		if(handled) {
			if(close.checkInputWide()) {
			close();
			handled = false;
			}

			if(handled) {
				// scroller1 is set non-scrollable before the active scroller gets the input.
				scroller1.setScrollable(false);
				scroller.updateInput(dt);

			}

		}

	}

	@Override
	public void setRequestFinished() {
		super.setRequestFinished();

		loadContents();
	}
}
