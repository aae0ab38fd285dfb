/*
 * Shows a small card for engine.state.focusUser with the user's name, avatar with aura, a VIP
 * badge and a column of action buttons. open asks netManager for that user's popup info, lays out
 * the card for the screen orientation, matches the friend button to isFriend and picks the name
 * colour. render fills in the name once a non-empty username is present. It hides all actions but
 * the profile button and close when the focused user is the same object as getSelf(). updateInput
 * fires at most one action per frame, in the order close, profile, friend toggle, message, the
 * block button, then the report button. Every action except the friend toggle closes the popup.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.EngineController.FragmentStateType;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;

/**
 * A popup fragment for displaying a user's avatar and name together with quick actions
 * such as viewing the profile, befriending, messaging, gifting and reporting.
 */
public class AvatarPopupFragment extends PopupFragmentBase
{
	Button close;
	/**
	 * Shows the focused user's name, centred on a yellow background box.
	 */
	Label unLabel;
	/**
	 * Recomputed each frame from the badge's aspect ratio at a fixed height of 0.09 mindim.
	 */
	float badgeWidth;
	/**
	 * block carries the report/block label and opens the report screen. report carries the gift
	 * label and icon and starts a VIP gift.
	 */
	Button viewProfile, addAsFriend, message, block, report;
	/**
	 * Cleared in open and set once unLabel has received a non-empty username, so a reopened popup
	 * picks up the new user's name.
	 */
	boolean unLabelSet;
	/**
	 * Name colour: white unless the user has VIP and a non-null username colour.
	 */
	Color unColor;

	public AvatarPopupFragment( EngineController engine, FragmentStateType type )
	{
		super( engine, type );
	}

	// ================================================================================================================
	// Engine Control
	// ================================================================================================================

	@Override
	public void init()
	{
		super.init();

		viewProfile = new Button( engine, 0, 0, 1, 1, false );
		viewProfile.setColor( new Color(1f,1f,1f,1f) );
		viewProfile.setColorDepressed( new Color( 0.35f, 0.35f, 0.35f, 1f ) );
		viewProfile.setIcon( engine.game.assetProvider.personOnline );
		viewProfile.setIconShrinker( 0.16f );
		viewProfile.setWobbleReact( true );
		viewProfile.setTextAlignment( Align.left );
		viewProfile.setLabel( engine.languageManager.getLang( "POPUP_AVATAR_VIEW_PROFILE" ) );
		viewProfile.setSound( engine.game.assetProvider.buttonSound );

		addAsFriend = new Button( engine, 0, 0, 1, 1, false );
		addAsFriend.setColor( new Color(1f,1f,1f,1f) );
		addAsFriend.setColorDepressed( new Color( 0.35f, 0.35f, 0.35f, 1f ) );
		addAsFriend.setIcon( engine.game.assetProvider.addFriend );
		addAsFriend.setIconShrinker( 0.15f );
		addAsFriend.setWobbleReact( true );
		addAsFriend.setTextAlignment( Align.left );
		addAsFriend.setLabel( engine.languageManager.getLang( "POPUP_AVATAR_ADD_FRIEND" ) );
		addAsFriend.setSound( engine.game.assetProvider.buttonSound );

		message = new Button( engine, 0, 0, 1, 1, false );
		message.setColor( new Color(1f,1f,1f,1f) );
		message.setColorDepressed( new Color( 0.35f, 0.35f, 0.35f, 1f ) );
		message.setIcon( engine.game.assetProvider.mailProf );
		message.setIconShrinker( 0.21f );
		message.setWobbleReact( true );
		message.setTextAlignment( Align.left );
		message.setLabel( engine.languageManager.getLang( "POPUP_AVATAR_SEND_MESSAGE" ) );
		message.setSound( engine.game.assetProvider.buttonSound );

		block = new Button( engine, 0, 0, 1, 1, false );
		block.setColor( new Color(1f,1f,1f,1f) );
		block.setColorDepressed( new Color( 0.35f, 0.35f, 0.35f, 1f ) );
		block.setIcon( engine.game.assetProvider.reportProf );
		block.setIconShrinker( 0.13f );
		block.setWobbleReact( true );
		block.setTextAlignment( Align.left );
		block.setLabel( engine.languageManager.getLang( "POPUP_AVATAR_REPORT_BLOCK" ) );
		block.setSound( engine.game.assetProvider.buttonSound );

		report = new Button( engine, 0, 0, 1, 1, false );
		report.setColor( new Color(1f,1f,1f,1f) );
		report.setColorDepressed( new Color( 0.35f, 0.35f, 0.35f, 1f ) );
		report.setIcon( engine.game.assetProvider.vipGift );
		report.setIconShrinker( 0.13f );
		report.setExtraIconSpacer( engine.mindim * 0.003f );
		report.setWobbleReact( true );
		report.setTextAlignment( Align.left );
		report.setLabel( engine.languageManager.getLang( "POPUP_AVATAR_GIFT" ) );
		report.setSound( engine.game.assetProvider.buttonSound );

		viewProfile.setTextIconPadding(engine.mindim * 0.04f);
		addAsFriend.setTextIconPadding(engine.mindim * 0.037f);
		message.setTextIconPadding(engine.mindim * 0.039f);
		block.setTextIconPadding(engine.mindim * 0.048f);
		report.setTextIconPadding(engine.mindim * 0.048f);
		
		close = new Button( engine, 0, 0, 1, 1, true );
		close.setTexture( engine.game.assetProvider.xmark );
		close.setColor( new Color(1f,0.0f,0.0f,1f) );
		close.setColorDepressed( new Color( 0.35f, 0.35f, 0.35f, 1f ) );
		close.setWobbleReact( true );
		close.setSound( engine.game.assetProvider.buttonSound );

		unLabel = new Label( engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleSmall );
		unLabel.setColor(Color.WHITE);
		unLabel.setBackgroundColor(Color.YELLOW);
		unLabel.setAlign( Align.center );
		unLabel.setMinFontScale( engine.game.assetProvider.fontScaleXXSmall * 0.7f );

		setBgColor( new Color( 0.1f, 0.1f, 0.1f, 1.0f ) );
	}

	@Override
	public void open( boolean playSound )
	{
		super.open( playSound );

		float closeSize = engine.mindim * 0.078f;
		unLabelSet = false;

		// Requests popup info for the focus user. render only fills the name once username is
		// non-null and non-empty, so it does not depend on that data being there yet.
		engine.netManager.getAvatarPopupInfo(engine.state.focusUser, false);

		if( engine.landscape )
		{
			// Card size is fixed at 0.73 by 0.51 mindim in both orientations. Only its origin
			// changes: (53%, 26%) of the screen in landscape, (12%, 12%) in portrait.
			currentBounds.set(engine.width * 0.53f, engine.height * 0.26f, engine.mindim * 0.73f, engine.mindim * 0.51f);
		}
		else
		{
			currentBounds.set(engine.width * 0.12f, engine.height * 0.12f, engine.mindim * 0.73f, engine.mindim * 0.51f);
		}

		close.set( currentBounds.x + currentBounds.width * 1f - closeSize, currentBounds.y + currentBounds.height * 1f - closeSize * 0.95f, closeSize * 0.9f, closeSize*0.9f, true );

		// Action buttons form a right-hand column starting at 45% of the width, each 50% wide.
		// Rows start at 65, 50, 35, 20 and 1% of the height, so each of the 17%-tall top three
		// overlaps the row below by 2%.
		viewProfile.set( currentBounds.x + currentBounds.width * 0.45f, currentBounds.y + currentBounds.height * 0.65f, currentBounds.width * 0.5f, currentBounds.height * 0.17f, false );
		addAsFriend.set( currentBounds.x + currentBounds.width * 0.45f, currentBounds.y + currentBounds.height * 0.5f, currentBounds.width * 0.5f, currentBounds.height * 0.17f, false );
		message.set( currentBounds.x + currentBounds.width * 0.45f, currentBounds.y + currentBounds.height * 0.35f, currentBounds.width * 0.5f, currentBounds.height * 0.17f, false );
		report.set( currentBounds.x + currentBounds.width * 0.45f, currentBounds.y + currentBounds.height * 0.2f, currentBounds.width * 0.5f, currentBounds.height * 0.15f, false );
		block.set( currentBounds.x + currentBounds.width * 0.45f, currentBounds.y + currentBounds.height * 0.01f, currentBounds.width * 0.5f, currentBounds.height * 0.15f, false );

		unLabel.setSize(currentBounds.width*0.35f, currentBounds.height*0.12f);
		// The name label sits top-left: 35% wide, starting at x 5% and y 82%, above the avatar
		// that render draws from y 32%.
		unLabel.setPosition(currentBounds.x + currentBounds.width*0.05f, currentBounds.y + currentBounds.height*0.82f);

		close.setWobbleReact( true );
		viewProfile.setWobbleReact( true );
		message.setWobbleReact( true );
		block.setWobbleReact( true );
		report.setWobbleReact( true );
		addAsFriend.setWobbleReact( true );
		// Reads focusUser.isFriend to choose between the add and remove icon and label.
		updateFriendButtonDisplay();

		unColor = Color.WHITE;
		// A VIP without a custom colour, or a non-VIP with one, keeps white.
		if (engine.state.focusUser.isHasVip() && engine.state.focusUser.getUsernameColor() != null)
		{
			unColor = engine.state.focusUser.getUsernameColor();
		}
		unLabel.setColor( unColor );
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
	public void render( SpriteBatch spriteBatch, float delta )
	{
		super.render(spriteBatch, delta);

		spriteBatch.begin();

		spriteBatch.setColor(1f, 1f, 1f, 0.7f);

		spriteBatch.setColor( 1f, 1f, 1f, 0.7f );

		engine.game.assetProvider.fontMain.setColor( 1f, 1f, 1f, 1f );
		engine.game.assetProvider.fontMain.getData().setScale( engine.game.assetProvider.fontScaleSmall );
		viewProfile.render( spriteBatch, delta );
		viewProfile.renderTextLabelCustomIconSpace( spriteBatch, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleXSmall, 1f, delta, 0.22f );

		// Reference comparison: the social actions are drawn only when focusUser is a different
		// object from getSelf(). updateInput uses the same test, so these buttons never act on
		// one's own card.
		if( engine.state.focusUser != engine.initializer.getSelf() )
		{
			addAsFriend.render( spriteBatch, delta );
			addAsFriend.renderTextLabelCustomIconSpace( spriteBatch, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleXSmall, 1f, delta, 0.22f );
			message.render( spriteBatch, delta );
			message.renderTextLabelCustomIconSpace( spriteBatch, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleXSmall, 1f, delta, 0.22f );

			// Separator line along the top edge of the block button
			spriteBatch.setColor( 0.5f, 0.5f, 0.5f, 0.6f );
			// Drawn before the colour reset below, which keeps this grey, 60%-alpha tint off the
			// block button itself; the line is 0.004 mindim thick.
			spriteBatch.draw( engine.game.assetProvider.underline, block.bounds.x, block.bounds.y + block.bounds.height * 1.0f, block.bounds.width, 0.004f * engine.mindim );

			spriteBatch.setColor(1f,1f,1f,1f);

			block.render( spriteBatch, delta );
			block.renderTextLabelCustomIconSpace( spriteBatch, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleXSmall, 1f, delta, 0.22f );

			// The report button (gift) is drawn only while the game sells VIP, matching the guard
			// in updateInput.
			if( engine.game.getShouldSellVip() )
			{
				report.render( spriteBatch, delta );
				report.renderTextLabelCustomIconSpace( spriteBatch, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleXSmall, 1f, delta, 0.22f );
			}
		}

		engine.game.assetProvider.fontMain.setColor( 1f, 1f, 1f, 1f );
		close.render( spriteBatch, delta );

		engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall);

		spriteBatch.setColor(1f,1f,1f,1f);

		if(engine.state.focusUser != null)
		{
			// Fills the label at most once per open. Until a non-empty username is present, this
			// check is retried every frame.
			if(!unLabelSet && engine.state.focusUser.username != null && engine.state.focusUser.username.length() > 0)
			{
				unLabel.setContent(engine.state.focusUser.username);
				unLabelSet = true;
			}

			unLabel.render(spriteBatch, delta, 1.0f);

			if (engine.state.focusUser.avatar != null)
			{
				// Draws the avatar as a square 35% of the card width wide, starting at (5%, 32%),
				// in the same column as the name label.
				engine.state.focusUser.avatar.renderWithAura(spriteBatch, delta, currentBounds.x + currentBounds.width * 0.05f, currentBounds.y + currentBounds.height * 0.32f, currentBounds.width * 0.35f);
			}
		}

		if (engine.state.focusUser.isHasVip() && engine.state.focusUser.getBadgeImage() != null)
		{
			// Width follows the badge's width/height ratio at a fixed height of 0.09 mindim. For
			// example, a ratio of 2 gives 0.18 mindim, centred on x = 23% of the card, below the
			// avatar.
			badgeWidth = engine.mindim * 0.09f * engine.state.focusUser.getBadgeImage().getWidthOverHeight();
			spriteBatch.setColor(1f, 1f, 1f, 1f);
			engine.state.focusUser.getBadgeImage().render(spriteBatch, delta, currentBounds.x + currentBounds.width * 0.23f - badgeWidth * 0.5f, currentBounds.y + currentBounds.height * 0.06f, badgeWidth, engine.mindim * 0.09f, 1f);
		}
		spriteBatch.end();
	}

	@Override
	public void updateInput( float delta )
	{
		super.updateInput( delta );
		boolean didItem = true;

		// Close has priority and uses the wider hit test. Every later check is gated by didItem,
		// so one tap triggers at most one action.
		if( close.checkInputWide() )
		{
			close();
			didItem = false;
		}

		if( didItem )
		{
			if( viewProfile.checkInput() )
			{
				// Opens the profile screen, then closes this popup and logs the event.
				engine.game.openFragment( FragmentStateType.PROFILE, true );
				close();
				didItem = false;
				engine.actionResolver.trackEvent("Main-Avatar", "View Profile", "");
			}

			// Same self test as render, so the friend, message, block and gift actions never fire
			// on one's own card.
			if( didItem && engine.state.focusUser != engine.initializer.getSelf())
			{
				if( addAsFriend.checkInput() )
				{
					UserCG u = engine.state.focusUser;

					// Toggles on isFriend. Adding puts u into the local friends list only if
					// absent, so no duplicates; it then tells the server, reloads the friends list
					// and sets the flag. Removing mirrors this.
					if( !u.isFriend )
					{
						if( !engine.initializer.getSelf().friends.contains( u ) )
						{
							engine.initializer.getSelf().friends.add( u );
						}

						engine.netManager.addFriend( u, false );
						engine.netManager.getFriends(engine.initializer.getSelf(), false);
						u.setIsFriend(true);
						// The alert text is the username followed directly by the localised
						// suffix.
						engine.alertManager.alert( u.username + engine.languageManager.getLang( "ALERT_ADDED_FRIEND" ) );
						engine.actionResolver.trackEvent("Main-Avatar", "Add Friend", "");
					}
					else
					{
						if( engine.initializer.getSelf().friends.contains( u ) )
						{
							engine.initializer.getSelf().friends.remove( u );
						}

						engine.netManager.removeFriend( u, false );
						engine.netManager.getFriends(engine.initializer.getSelf(), false);
						u.setIsFriend(false);
						engine.alertManager.alert( u.username + engine.languageManager.getLang( "ALERT_REMOVED_FRIEND" ) );
						engine.actionResolver.trackEvent("Main-Avatar", "Remove Friend", "");
					}

					// Refreshes the icon and label from the new isFriend value. The popup stays
					// open after a friend toggle.
					updateFriendButtonDisplay();
					didItem = false;
				}

				if(didItem)
				{
					if( message.checkInput() )
					{
						UserCG u = engine.state.focusUser;
						engine.state.setFocusUser(u);
						engine.game.onSendUserPrivateMessageClicked(u);
						close();
						didItem = false;
						engine.actionResolver.trackEvent("Main-Avatar", "Message", "");
					}
				}

				if( didItem )
				{
					if( block.checkInput() )
					{
						// The target is set first so it is in place when the report screen opens.
						engine.transitionManager.setReportTarget( ReportFragment.ReportTarget.USER );
						engine.game.openFragment( FragmentStateType.REPORT, true );
						close();
						didItem = false;
					}

					if( didItem && engine.game.getShouldSellVip())
					{
						if (report.checkInput())
						{
							UserCG u = engine.state.focusUser;
							// Hands the focused user to the game as the VIP gift recipient, then
							// closes.
							engine.game.userPickedForVipGift(u);
							close();
							didItem = false;
						}
					}
				}
			}
		}
	}

	/**
	 * Picks the add or remove icon and label from focusUser.isFriend. Called on open and after
	 * each friend toggle.
	 */
	public void updateFriendButtonDisplay()
	{
		if( !engine.state.focusUser.isFriend )
		{
			addAsFriend.setIcon( engine.game.assetProvider.addFriend );
			addAsFriend.setLabel( engine.languageManager.getLang( "POPUP_AVATAR_ADD_FRIEND" ) );
		}
		else
		{
			addAsFriend.setIcon( engine.game.assetProvider.removeFriend );
			addAsFriend.setLabel( engine.languageManager.getLang( "POPUP_AVATAR_REMOVE_FRIEND" ) );
		}
	}
}
