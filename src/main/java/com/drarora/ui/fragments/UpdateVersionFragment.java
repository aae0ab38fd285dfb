/*
 * A popup shows one banner button with a home icon that displays the current room's name, user
 * count and capacity, and tapping it opens the room list. init builds and styles the button. open
 * sizes the popup bounds and places the button for the current orientation. render draws it each
 * frame, and updateInput polls it. open must run before rendering so the button has its real
 * position.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.EngineController.FragmentStateType;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;

public class UpdateVersionFragment extends PopupFragmentBase
{
	Button roomLabel;
	
	public UpdateVersionFragment(EngineController controller, FragmentStateType type)
	{
		super(controller, type);
	}

	@Override
	public void init()
	{
		super.init();

		
		// The 1x1 rectangle at the origin is replaced in open, which lays the button out from the
		// popup bounds.
		roomLabel = new Button(engine, 0, 0, 1, 1, false);
		roomLabel.setTexture(engine.game.assetProvider.reviewBanner);
		roomLabel.setIcon(engine.game.assetProvider.roomHome);
		roomLabel.setIconShrinker(0.2f);
		roomLabel.setIgnoreIconForText(false);
		roomLabel.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
		roomLabel.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
		roomLabel.setWobbleReact(true);
		roomLabel.setTextAlignment(Align.center);
		roomLabel.setSound(engine.game.assetProvider.buttonSound);
	}
	
	@Override
	public void open(boolean evented)
	{
		super.open(evented);
		
		// Button height comes from the smaller screen dimension, so it is the same in either
		// orientation; mindim 1000 gives 78.
		float closeSize = engine.mindim*0.078f;
		if(engine.landscape)
		{
			currentBounds.set(engine.width*0.2f, engine.height*0.12f, engine.width*0.6f, engine.height*0.78f);
			// y is the bounds top minus the button height, so the button sits flush inside the top
			// edge of the popup.
			roomLabel.set(currentBounds.x + currentBounds.width*0.55f, currentBounds.y + currentBounds.height*1.00f - closeSize,  engine.mindim*0.59f, closeSize, false);
		}
		else
		{
			currentBounds.set(engine.width*0.05f, engine.height*0.22f, engine.width*0.9f, engine.height*0.58f);
			// In portrait the button spans 57% of the popup width, starting 23% in from its left
			// edge.
			roomLabel.set(currentBounds.x + currentBounds.width*0.23F, currentBounds.y + currentBounds.height*1.00f - closeSize, currentBounds.width*0.57f,  closeSize, false);
		}	
		
		roomLabel.setWobbleReact(true);	
		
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
		batch.begin();
		
		batch.setColor(1, 1, 1, 0.7f);
		batch.setColor(1, 1, 1, 0.7f);
		
		engine.game.assetProvider.fontMain.setColor(Color.WHITE);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
				
		roomLabel.render(batch, delta);
		engine.game.assetProvider.fontMain.setColor(Color.WHITE);
		
		// Both null checks guard the chained calls below; with no room, only the banner and icon
		// are drawn.
		if(engine.roomManager.getCurrentRoom() != null && engine.roomManager.getCurrentRoom().getRoomSfs() != null)
		{
			roomLabel.renderText(batch, engine.game.assetProvider.fontMain, engine.roomManager.getCurrentRoom().getName()+" "+engine.roomManager.getCurrentRoom().getUserCount(false)+"/"+engine.roomManager.getCurrentRoom().getRoomSfs().getCapacity(), 0.71f);
		}
		
		batch.end();
	}

	@Override
	public void updateInput(float delta)
	{
		super.updateInput(delta);
		
		// A reported press replaces this popup with the room list fragment.
		if(roomLabel.checkInput())
		{
			engine.game.openFragment(FragmentStateType.ROOM_LIST, true);
		}
	}

}
