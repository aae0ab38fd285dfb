/*
 * A popup that offers two ways to share, plus a close button. init builds the three buttons once,
 * all with placeholder 0,0,1,1 geometry. open then sizes the panel for the current orientation and
 * places the buttons inside it. render draws the buttons and the localized heading each frame.
 * updateInput tests close, then Facebook, then the other-network button; the first one pressed
 * closes the popup and blocks the later checks. Facebook asks the net manager for a link and shows
 * a waiting overlay, while the other button hands pending content to the wall manager.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.EngineController.FragmentStateType;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;

public class SharePickerFragment extends PopupFragmentBase
{
	Button facebook;
	Button close;
	Button other;
	
	/**
	 * Localized heading, looked up once in init and drawn above the buttons in render.
	 */
	String shareWithString;
		
	public SharePickerFragment(EngineController controller, FragmentStateType type)
	{
		super(controller, type);
	}

	@Override
	public void init()
	{
		super.init();
		
		shareWithString = engine.languageManager.getLang("POPUP_SHARE_WITH");
				
		// Label scale shared by both share buttons: the medium font scale enlarged by 30%.
		float textScale = engine.game.assetProvider.fontScaleMedium*1.3f;
		
		// Position and size here are placeholders; open assigns the real geometry from the panel
		// bounds each time the popup is shown.
		facebook = new Button(engine, 0, 0, 1, 1, false);
		facebook.setTexture(engine.game.assetProvider.buttonShaded);
		facebook.setIcon(engine.game.assetProvider.friendsFacebook);
		facebook.setIconShrinker(0.2f);
		facebook.setColor(engine.specializer.getSpecializedColor(0));
		facebook.setWobbleReact(true);
		facebook.setTextAlignment(Align.left);
		facebook.setSound(engine.game.assetProvider.buttonSound);
		facebook.setIgnoreIconForText(true);
		facebook.setLabel("Facebook", engine.game.assetProvider.fontMain, textScale);
		facebook.setTogglable(true);
		
		
		other = new Button(engine, 0, 0, 1, 1, false);
		other.setTexture(engine.game.assetProvider.buttonShaded);
		other.setIcon(engine.game.assetProvider.plus);
		other.setIconShrinker(0.2f);
		other.setColor(Color.PURPLE);
		other.setWobbleReact(true);
		other.setTextAlignment(Align.left);
		other.setSound(engine.game.assetProvider.buttonSound);
		other.setIgnoreIconForText(true);
		other.setLabel(engine.languageManager.getLang("GENERAL_MORE"), engine.game.assetProvider.fontMain, textScale);
		other.setTogglable(true);

		
		close = new Button(engine, 0, 0, 1, 1, true);
		close.setTexture(engine.game.assetProvider.xmark);
		close.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
		close.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
		close.setWobbleReact(true);
		close.setSound(engine.game.assetProvider.buttonSound);
	}
	
	@Override
	public void open(boolean evented)
	{
		super.open(evented);
		
		// Close button unit: 7.8% of the smaller screen side. For example, mindim 1080 gives
		// 84.24, so the close button is 75.8 square. It sits 8.4 in from the panel's right edge (x
		// = right - closeSize, width 0.9 closeSize) and 4.2 below the top (y = top - 0.95
		// closeSize).
		float closeSize = engine.mindim*0.078f;
		if(engine.landscape)
		{
			// Landscape panel spans 20%..80% of width and 32%..90% of height. On 1920x1080 that is
			// x 384, y 345.6, w 1152, h 626.4.
			currentBounds.set(engine.width*0.2f, engine.height*0.32f, engine.width*0.6f, engine.height*0.58f);
			// Facebook spans the middle 60% of the panel with its bottom at 40% of panel height.
			// Other is a centred 40% strip at 10%. Both heights come from mindim, not from the
			// panel, so they do not scale with panel height.
			facebook.set(currentBounds.x + currentBounds.width * 0.2f, currentBounds.y + currentBounds.height * 0.4f, currentBounds.width * 0.6f,  engine.mindim*0.14f, false);
			other.set(currentBounds.x + currentBounds.width * 0.3f, currentBounds.y + currentBounds.height * 0.1f, currentBounds.width * 0.4f,  engine.mindim*0.14f, false);
			close.set(currentBounds.x + currentBounds.width * 1.00f - closeSize, currentBounds.y + currentBounds.height * 1.00f - closeSize*0.95f, closeSize*0.9f, closeSize*0.9f, true);
		}
		else
		{
			// Portrait panel is 90% wide with 5% side margins, from 52% to 90% of screen height.
			// Button placement is the same as in landscape.
			currentBounds.set(engine.width*0.05f, engine.height*0.52f, engine.width*0.9f, engine.height*0.38f);
			facebook.set(currentBounds.x + currentBounds.width * 0.2f, currentBounds.y + currentBounds.height * 0.4f, currentBounds.width * 0.6f,  engine.mindim*0.14f, false);
			other.set(currentBounds.x + currentBounds.width * 0.3f, currentBounds.y + currentBounds.height * 0.1f, currentBounds.width * 0.4f,  engine.mindim*0.14f, false);
			close.set(currentBounds.x + currentBounds.width * 1.00f - closeSize, currentBounds.y + currentBounds.height * 1.00f - closeSize*0.95f, closeSize*0.9f, closeSize*0.9f, true);
		}	
		
		close.setWobbleReact(true);	
		
		facebook.setWobbleReact(true);	
		other.setWobbleReact(true);	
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
		// The base popup renders first, and this pass draws the buttons and heading after it, so
		// they appear over the base drawing.
		batch.begin();
		
		batch.setColor(1, 1, 1, 0.7f);
		
		batch.setColor(1, 1, 1, 0.7f);
		engine.game.assetProvider.fontMain.setColor(Color.WHITE);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
		
		// The share buttons fade with the engine's global scrolling alpha, and their labels are
		// drawn with the large font scale. The close button below uses plain render and takes no
		// alpha.
		other.renderWithAlpha(batch, delta, engine.getGlobalScrollingAlpha());
		other.renderTextLabelCustomIconSpace(batch, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleLarge,engine.getGlobalScrollingAlpha(), delta, 0.25f);
		
		facebook.renderWithAlpha(batch, delta, engine.getGlobalScrollingAlpha());
		facebook.renderTextLabelCustomIconSpace(batch, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleLarge, engine.getGlobalScrollingAlpha(), delta, 0.25f);
		
			
		engine.game.assetProvider.fontMain.setColor(Color.WHITE);
		close.render(batch, delta);
			
		
		engine.game.assetProvider.fontMain.setColor(Color.WHITE);
		// Scale is switched to extra large only for the heading. The small scale set above stays
		// in effect until this point.
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXLarge);
		// The heading wraps within the central 70% of the panel width, centred, with y at 87% of
		// the panel height.
		engine.game.assetProvider.fontMain.draw(batch, shareWithString, currentBounds.x+currentBounds.width*0.15f, currentBounds.y+currentBounds.height*0.87f, currentBounds.width*0.7f, Align.center, true);
		batch.end();
	}

	@Override
	public void updateInput(float delta)
	{
		super.updateInput(delta);
		
		// Cleared once a button acts, so at most one of close, Facebook or other reacts per frame,
		// in that order.
		boolean checkInput = true;
		
		
		// Close uses checkInputWide, while the share buttons below use checkInput.
		if(close.checkInputWide())
		{
			checkInput = false;
			close();
		}	
		
	
		
		if(checkInput)
		{
			if(checkInput)
			{
				if(facebook.checkInput())
				{
					checkInput = false;
					
					
					// The popup is closed before the link request is issued and the waiting
					// overlay starts.
					close();
					engine.netManager.userRequestsFacebookLink();
					engine.startWaitingOverlay("connecting to facebook...");
				}
			}
			
			
			if(checkInput)
			{
				if(other.checkInput())
				{
					checkInput = false;
					
					close();
					// Closes first, then asks the wall manager to share whatever content is
					// pending.
					engine.wallManager.sharePendingContentToOtherNetwork();
				}
			}
		}
	}

}
