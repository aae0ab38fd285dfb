/*
 * Shows a popup grid of the current user's own avatar, each copy drawn with a different aura, and
 * lets the user pick one. init builds the widgets once. Each open sizes the popup for the screen
 * orientation, derives the grid area from it, and only then calls initAuras, which reads that
 * area. initAuras fills two parallel lists, one avatar and one hit button per aura, and render and
 * updateInput walk both lists by the same index. Tapping a button sends that aura number to the
 * server and closes the popup; the close button closes it without a choice.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.EngineController.FragmentStateType;
import com.briradex.engine.SmartLog;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.AvatarImage;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;

import java.util.ArrayList;
import java.util.List;

public class AuraSelectorFragment extends PopupFragmentBase
{
	Label title;
	Button close;

	/**
	 * Parallel to userAvatarsBounds: entry i is drawn inside the bounds of button i and carries
	 * aura id i + 1.
	 */
	List<AvatarImage> userAvatars;
	List<Button> userAvatarsBounds;

	Button cancel, set;

	Color sampleColor;
	/**
	 * Inner region the aura grid is laid out in. It is a 1x1 placeholder from init and gets its
	 * real size in open, before initAuras reads it.
	 */
	Rectangle colorButtonArea;

	Sprite dashSprite;

	public AuraSelectorFragment( EngineController engine, FragmentStateType type )
	{
		super( engine, type );
	}

	@Override
	public void init()
	{
		super.init();

		userAvatars = new ArrayList<AvatarImage>();
		userAvatarsBounds = new ArrayList<Button>();
		float textScale = engine.game.assetProvider.fontScaleMedium * 1.3f;

		colorButtonArea = new Rectangle( 0, 0, 1, 1 );
		sampleColor = new Color( 1f, 1f, 1f, 1f );

		set = new Button( engine, 0, 0, 1, 1, false );
		set.setTexture( engine.game.assetProvider.buttonShaded );
		set.setIcon( engine.game.assetProvider.checkYes );
		set.setIconShrinker( -0.1f );
		set.setColor( engine.specializer.getSpecializedColor(0) );
		set.setWobbleReact( true );
		set.setTextAlignment( 1 );
		set.setSound( engine.game.assetProvider.buttonSound );
		set.setIgnoreIconForText( true );
		set.setLabel( "set", engine.game.assetProvider.fontMain, textScale );
		set.setTogglable( true );
		set.setAutoPlacement( true );

		cancel = new Button( engine, 0, 0, 1, 1, false );
		cancel.setTexture( engine.game.assetProvider.buttonShaded );
		cancel.setIconShrinker( -0.1f );
		cancel.setColor( engine.specializer.getSpecializedColor(0) );
		cancel.setWobbleReact( true );
		cancel.setTextAlignment( 1 );
		cancel.setSound( engine.game.assetProvider.buttonSound );
		cancel.setIgnoreIconForText( true );
		cancel.setLabel( "cancel", engine.game.assetProvider.fontMain, textScale );
		cancel.setTogglable( true );
		cancel.setAutoPlacement( true );

		close = new Button( engine, 0, 0, 1, 1, true );
		close.setTexture( engine.game.assetProvider.xmark );
		close.setColor( new Color(1f,1f,1f,1f) );
		close.setColorDepressed( new Color( 0.35f, 0.35f, 0.35f, 1f ) );
		close.setWobbleReact( true );
		close.setSound( engine.game.assetProvider.buttonSound );

		title = new Label( engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium * 0.9f );
		title.setMinFontScale( engine.game.assetProvider.fontScaleXXSmall * 0.7f );
		title.setColor(Color.WHITE);
		title.setSingleLine( false );

		title.setAlign(Align.center);
		title.setContent(engine.languageManager.getLang("POPUP_PICK_AURA_TYPE"));
		title.setSize(engine.mindim*0.5f, engine.mindim*0.06f);

		dashSprite = new Sprite(engine.game.assetProvider.pane);
		dashSprite.setColor(Color.RED);
	}
	
	@Override
	public void open( boolean willClose )
	{
		super.open( willClose );

		userAvatars.clear();
		userAvatarsBounds.clear();

		float closeSize = engine.mindim * 0.078f;

		// Landscape uses 60% by 65% of the screen, starting at (20%, 25%). Portrait is wider and
		// shorter: 90% by 52%, starting at (5%, 32%).
		if( engine.landscape )
		{
			currentBounds.set(engine.width * 0.2f, engine.height * 0.25f, engine.width * 0.6f, engine.height * 0.65f);
		}
		else
		{
			currentBounds.set(engine.width * 0.05f, engine.height * 0.32f, engine.width * 0.9f, engine.height * 0.52f);
		}

		// The grid area is inset 5% on each side and spans 10% to 80% of the popup height, leaving
		// the band above it for the title and close button.
		colorButtonArea.set( currentBounds.x + currentBounds.width * 0.05f, currentBounds.y + currentBounds.height * 0.1f, currentBounds.width * 0.9f, currentBounds.height * 0.7f );

		// Puts the close button at the top-right corner, moved inward by one closeSize and drawn
		// at 90% of that size.
		close.set( currentBounds.x + currentBounds.width * 1f - closeSize, currentBounds.y + currentBounds.height * 1f - closeSize * 0.95f, closeSize * 0.9f, closeSize*0.9f, true );

		title.setSize(engine.mindim*0.5f, engine.mindim*0.06f);
		// Centres the title horizontally by subtracting half its width (mindim * 0.5 * 0.5) and
		// puts its top edge at 96% of the popup height.
		title.setPosition( currentBounds.x + currentBounds.width * 0.5f - engine.mindim * 0.5f * 0.5f, currentBounds.y + currentBounds.height * 0.96f - engine.mindim * 0.06f );

		close.setWobbleReact( true );
		set.setWobbleReact(true);
		cancel.setWobbleReact(true);
		
		// Rebuilds a four-aura grid on every open, after colorButtonArea has been updated for the
		// current bounds.
		initAuras( 4 );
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
	public void render(SpriteBatch spriteBatch, float delta)
	{
		super.render(spriteBatch, delta);

		spriteBatch.begin();
		spriteBatch.setColor(1f, 1f, 1f, 1f);

		spriteBatch.setColor( 1f, 1f, 1f, 0.7f );
		engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f);
		engine.game.assetProvider.fontMain.getData().setScale( engine.game.assetProvider.fontScaleSmall );

		engine.game.assetProvider.fontMain.setColor( 1f, 1f, 1f, 1f );

		close.render( spriteBatch, delta );

		engine.game.assetProvider.fontMain.setColor( 1f, 1f, 1f, 1f );
		engine.game.assetProvider.fontMain.getData().setScale( engine.game.assetProvider.fontScaleMedium );

		int counter = 0;

		// counter pairs each avatar with the button at the same index, and that button's bounds
		// decide where the avatar and its aura are drawn for the getSelf() user.
		for( AvatarImage ai : userAvatars )
		{
			spriteBatch.setColor(1f, 1f, 1f, 1f);
			ai.renderWithAura( spriteBatch, delta, userAvatarsBounds.get(counter).bounds, engine.initializer.getSelf(), engine );

			counter++;
		}

		title.render( spriteBatch, delta, 1.0f );

		spriteBatch.end();
	}

	@Override
	public void updateInput(float delta)
	{
		super.updateInput(delta);

		boolean didItem = true;

		// Close is tested first with the wider hit test. When it fires, didItem stays false and no
		// aura button is examined this frame.
		if( close.checkInputWide() )
		{
			close();
			didItem = false;
		}

		if( didItem )
		{
			if( didItem )
			{
				int counter = 0;

				for( Button avBnd : userAvatarsBounds )
				{
					// counter follows the list index, so button i sends aura type i + 1, which
					// matches the id given to avatar i in initAuras.
					if( avBnd.checkInput() )
					{
						// set the selected aura type on the server
						engine.netManager.setUserAuraType( counter + 1 );
						
						// close the popup
						close();
					}

					counter++;
				}
			}	
		}
	}

	/**
	 * Fills both lists with count copies of the self user's avatar texture, using aura ids
	 * 1..count, then lays out their buttons in a grid inside colorButtonArea. Rows hold 2 items
	 * for up to 4, 3 for up to 12, and 4 beyond that. For example, count 5 gives 3 per row,
	 * heightQty (5-1)/3 = 1, meaning two rows, and 2 items on the last row.
	 */
	public void initAuras(int count )
	{
		SmartLog.logMethod();
		userAvatars.clear();
		userAvatarsBounds.clear();

		for( int i = 0; i < count; i++ )
		{
			AvatarImage ai = new AvatarImage( engine );
			ai.texture = engine.initializer.getSelf().avatar.getAvatarImage().texture;
			ai.isLoaded = true;
			ai.isFiltered = true;
			ai.setAuraId( i + 1 );

			Button b = new Button( engine, 0, 0, 1, 1, false );
			b.setSound( engine.game.assetProvider.buttonSound );

			userAvatars.add( ai );
			userAvatarsBounds.add( b );
		}

		// get dimensions of the grid
		int lineQty = 2;

		if( count > 4 )
		{
			lineQty = 3;
		}
		if( count > 12 )
		{
			lineQty = 4;
		}

		// heightQty is the index of the last row, not the row count. With count 0, integer
		// division gives (-1)/2 = 0, and no buttons are placed.
		int heightQty = (count-1) / lineQty;

		int lowLineQty = 1;
		int remainder;

		if( count >= lineQty )
		{
			lowLineQty = lineQty;
		}

		// remainder is the number of items on the last row. An exact multiple means that row is
		// full, so 0 becomes lineQty.
		remainder = count % lineQty;

		if( remainder == 0 )
		{
			remainder = lineQty;
		}

		// Calculate the position of each avatar entry; the last row is centered
		float slotSize = colorButtonArea.width / lineQty;
		// Centres the grid vertically assuming heightQty+1 rows of one slot each, while rows are
		// placed 0.8 slot apart below.
		float yStart = colorButtonArea.y + colorButtonArea.height * 0.5f - (heightQty+1) * slotSize * 0.5f;
		// xStart centres only the last row. With count 5 (3 per row, remainder 2) it starts one
		// slot left of the area's centre line, so the two items sit in the middle.
		float xStart = colorButtonArea.x + colorButtonArea.width * 0.5f - remainder * 0.5f * slotSize;
		float xStartLow = xStart;

		// When at least one full row exists, every row but the last starts at the area's left
		// edge. With fewer items than one row (e.g. count 1), only the last row exists and
		// xStartLow goes unused.
		if( lowLineQty == lineQty )
		{
			xStartLow = colorButtonArea.x;
		}

		int counter = 0;
		float btnMargin = slotSize * 0.25f;
		// Each button is half a slot wide, with a quarter-slot margin on both sides. For example,
		// a 200 slot gives a 100 button inset by 50.
		float btnSize = slotSize - 2 * btnMargin;

		for( AvatarImage ai : userAvatars )
		{
			int row = counter / lineQty;
			int column = counter % lineQty;
			float x;
			float y;

			// The last row uses the centred xStart. y grows with row index, so the last, possibly
			// partial, row sits at the largest y.
			if( row == heightQty )
			{
				x = xStart + column * slotSize;
				y = yStart + (float)row * slotSize * 0.8f;
			}
			else
			{
				x = xStartLow + column * slotSize;
				y = yStart + row * slotSize * 0.8f;
			}

			userAvatarsBounds.get(counter).set( x + btnMargin, y + btnMargin, btnSize, btnSize );

			counter++;
		}
	}
}
