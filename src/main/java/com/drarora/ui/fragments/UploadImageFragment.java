/*
 * A popup that asks the user to verify by uploading an image. init loads two localized strings and
 * builds banner, upload and close buttons at placeholder geometry, and open places them inside an
 * orientation-dependent panel. render draws the upload and close buttons and the two strings.
 * updateInput tests close first, then the banner, which has no action, then upload. Pressing
 * upload uploads nothing here: it sets a download-main-app message and type on the fragment
 * manager, opens the GENERAL fragment and closes this popup.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.EngineController.FragmentStateType;
import com.briradex.engine.EngineController.GeneralFragmentStateType;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;

public class UploadImageFragment extends PopupFragmentBase
{
	/**
	 * Drawn at 79% of panel height, with orString at 57%. The upload button occupies 28%..42%
	 * below them.
	 */
	String verifyString;
	String orString;
	
	Button banner;
	Button close;
	
	Button upload;
	
	public UploadImageFragment(EngineController controller, FragmentStateType type)
	{
		super(controller, type);
	}

	@Override
	public void init()
	{
		super.init();
		
		verifyString = engine.languageManager.getLang("POPUP_UPLOAD_VERIFY");
		
		orString = engine.languageManager.getLang("POPUP_OR");

		banner = new Button(engine, 0, 0, 1, 1, false);
		banner.setTexture(engine.game.assetProvider.reviewBanner);
		banner.setIcon(engine.game.assetProvider.roomHome);
		banner.setIconShrinker(0.2f);
		banner.setIgnoreIconForText(false);
		banner.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
		banner.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
		banner.setWobbleReact(true);
		banner.setTextAlignment(Align.center);
		banner.setSound(engine.game.assetProvider.buttonSound);
		
		
			

		upload = new Button(engine, 0, 0, 1, 1, false);
		upload.setColor(new Color(0.3f, 0.3f, 1.0f, 1.0f));
		upload.setColorDepressed(new Color(0.65f, 0.35f, 0.35f, 1.0f));
		upload.setTexture(engine.game.assetProvider.buttonShaded);
		upload.setIcon(engine.game.assetProvider.mysteryAvatar);
		upload.setIconShrinker(0.13f);
		upload.setWobbleReact(true);
		upload.setTextAlignment(Align.center);
		upload.setIgnoreIconForText(true);
		upload.setLabel(engine.languageManager.getLang("POPUP_UPLOAD_IMAGE"));
		upload.setSound(engine.game.assetProvider.buttonSound);

	
		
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
		
		// closeSize is 7.8% of the smaller screen side. The close button is 0.8 closeSize square,
		// placed 0.2 closeSize in from the right edge and 0.1 closeSize below the top (y = top -
		// 0.9 closeSize).
		float closeSize = engine.mindim*0.078f;
		if(engine.landscape)
		{
			// Landscape panel is half the screen width, centred, from 12% to 90% of height. On
			// 1920x1080 that is x 480, y 129.6, w 960, h 842.4.
			currentBounds.set(engine.width*0.25f, engine.height*0.12f, engine.width*0.5f, engine.height*0.78f);
			// The banner is closeSize tall and sits 1.1 closeSize below the panel top. In
			// landscape its width comes from mindim; the portrait branch uses 57% of the panel
			// width instead.
			banner.set(currentBounds.x + currentBounds.width*0.55f, currentBounds.y + currentBounds.height*1.00f - closeSize*1.1f,  engine.mindim*0.59f, closeSize, true);
			// Upload spans 10%..90% of the panel width and 28%..42% of its height, the same in
			// both orientations.
			upload.set(currentBounds.x + currentBounds.width*0.10f, currentBounds.y + currentBounds.height*0.28f, currentBounds.width*0.80f, currentBounds.height*0.14f, false);
			close.set(currentBounds.x + currentBounds.width*1.00f - closeSize, currentBounds.y + currentBounds.height*1.00f - closeSize*0.9f, closeSize*0.8f, closeSize*0.8f, true);
		}
		else
		{
			// Portrait panel is 90% wide with 5% side margins, from 22% to 80% of screen height.
			currentBounds.set(engine.width*0.05f, engine.height*0.22f, engine.width*0.9f, engine.height*0.58f);
			banner.set(currentBounds.x + currentBounds.width*0.23f, currentBounds.y + currentBounds.height*1.00f - closeSize*1.1f, currentBounds.width*0.57f,  closeSize, true);
			upload.set(currentBounds.x + currentBounds.width*0.10f, currentBounds.y + currentBounds.height*0.28f, currentBounds.width*0.80f, currentBounds.height*0.14f, false);
			close.set(currentBounds.x + currentBounds.width*1.00f - closeSize, currentBounds.y + currentBounds.height*1.00f - closeSize*0.9f, closeSize*0.8f, closeSize*0.8f, true);
		}	
		
		close.setWobbleReact(true);	
		banner.setWobbleReact(true);	
		upload.setWobbleReact(true);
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
		
		batch.setColor(1, 1, 1, 0.7f);
		
		batch.setColor(1, 1, 1, 0.7f);
		
		engine.game.assetProvider.fontMain.setColor(Color.WHITE);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
				
		upload.render(batch, delta);
		upload.renderText(batch, engine.game.assetProvider.fontMain, 0.64f, engine.game.assetProvider.fontScaleMedium);
		
		engine.game.assetProvider.fontMain.setColor(Color.WHITE);
		close.render(batch, delta);
		
		engine.game.assetProvider.fontMain.setColor(Color.WHITE);
		// Both strings use the medium scale reduced by 10%, wrapping within 90% of the panel width
		// and centred.
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium*0.9f);
		engine.game.assetProvider.fontMain.draw(batch, verifyString, currentBounds.x+currentBounds.width*0.05f, currentBounds.y+currentBounds.height*0.79f, currentBounds.width*0.9f, Align.center, true);

		engine.game.assetProvider.fontMain.draw(batch, orString, currentBounds.x+currentBounds.width*0.05f, currentBounds.y+currentBounds.height*0.57f, currentBounds.width*0.9f, Align.center, true);
	
		batch.end();
	}

	@Override
	public void updateInput(float delta)
	{
		super.updateInput(delta);
		
		boolean checkInput = true;
		
		
		// Close is checked first and stops every later check in this frame.
		if(close.checkInputWide())
		{
			checkInput = false;
			close();
		}	
	
		
		if(checkInput)
		{
			// the banner consumes its input but has no action
			if(banner.checkInput())
			{
			}
			
			if(checkInput)
			{
				if(upload.checkInput())
				{
					// The message and type are stored on the fragment manager before the GENERAL
					// fragment is opened, and this popup is closed last.
					engine.fragmentManager.setGeneralFramentMessage(engine.languageManager.getLang("POPUP_DOWNLOAD_MAIN_APP_FOR_PIC_UPLOAD"));
					engine.fragmentManager.setGeneralFragmentType(GeneralFragmentStateType.DOWNLOAD_MAIN_APP_FOR_PIC_UPLOAD);
					engine.game.openFragment(FragmentStateType.GENERAL, true);
					close();
				}
			}
		}	
	}

}
