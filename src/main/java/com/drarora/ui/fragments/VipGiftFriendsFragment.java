/*
 * A popup for picking the user who receives a VIP gift. It has a fixed header (banner, title and
 * search box) above two stacked user lists of two columns each: search results, then friends.
 * open() lays out the header from the popup bounds, updateAreaSizing() stacks the two list areas
 * below it, and loadContents() fills the friends list. Each frame render() calls
 * updateNameCheck(), which waits for typing to pause, starts a user search through the network
 * manager and animates the height of the search area. onSearchedUsersFound() refills the result
 * list and sets the new target height that this animation moves toward.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.EngineState;
import com.briradex.engine.input.InputField;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.Scroller;

import java.util.ArrayList;
import java.util.List;

public class VipGiftFriendsFragment extends PopupFragmentBase {

	/**
	 * Layout rectangles set in open() and updateAreaSizing(); render() paints each one as a filled
	 * block over the yellow rounded backdrop.
	 */
	Rectangle friendsAreaBounds;
	Rectangle bannerAreaBounds;
	Rectangle titleAreaBounds;
	Rectangle searchBoxAreaBounds;
	Rectangle searchedUsersAreaBounds;
	/**
	 * Inset of 0.7% of the popup width on each side, so the yellow backdrop shows as a thin frame
	 * around the inner areas.
	 */
	float yellowPadW;
	float bannerHeight;
	
	Button banner;
	Button searchBanner;
	Button friendsBanner;
	Button close;
	Button mostPopularButton;	
	Button chooseButton;
	
	InputField inputUsernameField;

	Scroller friendsScroller;
	Scroller searchedScroller;
	Pane friendsPane;
	Pane searchedPane;
		
	/**
	 * lastFrameUsername detects edits between frames, and lastCheckedUsername is the last text
	 * that was searched or cleared, so the same text is never searched twice in a row.
	 */
	String lastFrameUsername;	
	String lastCheckedUsername;	
	/**
	 * nameCheckT counts seconds since the last edit; nameCheckTMax is the quiet interval, starting
	 * at 1 second and growing by 0.2 seconds per search up to 3.
	 */
	float nameCheckT;	
	float nameCheckTMax;
	/**
	 * True from the first edit until results arrive or the text proves too short to search; it
	 * drives the spinner.
	 */
	boolean usernameCheckInProgress;
	Sprite usernameCheckSpinner;
		

	Color iconAreaColor;
	Color chooseAreaColor;
	Color iconColor;
	Color mostPopularColor;
	Color topSeaGreen;
	Color searchBannerColor;
	Color friendsBannerColor;
	
	float titleFontSize;
	float chooseFontSize;
	float buttonPriceFontSize;
	/**
	 * The target is the height of the result rows alone (0 when there are no results); the anim
	 * height is the full height of the search area for the current frame.
	 */
	float searchAreaTargetHeight;
	float searchAreaAnimHeight;

	float insidePadW;
	/**
	 * searchAnimAlpha runs from 0 to 1 during the resize animation, lastSearchAnimHeight is the
	 * height the animation starts from, and searchAnimStable records whether alpha was already 1
	 * when the frame began.
	 */
	float searchAnimAlpha;
	float lastSearchAnimHeight;
	boolean searchAnimStable;	

	public VipGiftFriendsFragment(final EngineController engine, final EngineController.FragmentStateType type) {		
		super(engine, type);
	}

	@Override
	public void init() {
		super.init();
		lastFrameUsername = "";
		lastCheckedUsername = "";
		nameCheckT = 0;
		nameCheckTMax = 1f;
		// The minus texture with a centered origin, so rotating it spins it in place as a busy
		// indicator.
		usernameCheckSpinner = new Sprite(engine.game.assetProvider.minus);
		usernameCheckSpinner.setSize(engine.mindim * 0.03f, engine.mindim * 0.0095f);
		usernameCheckSpinner.setOriginCenter();
		
		friendsScroller = new Scroller(engine);
		friendsPane = new Pane(engine);
		searchedScroller = new Scroller(engine);
		searchedPane = new Pane(engine);
		
		iconAreaColor = Color.valueOf("f5e3c8");
		chooseAreaColor = Color.valueOf("e3e3e3");
		iconColor = Color.valueOf("fc1b6c");
		mostPopularColor = Color.valueOf("e10f81");
		topSeaGreen = Color.valueOf("adffd7");
		searchBannerColor = Color.valueOf("077ac1");
		friendsBannerColor = Color.valueOf("06b15a");

		friendsAreaBounds = new Rectangle(0, 0, 1, 1);
		bannerAreaBounds = new Rectangle(0, 0, 1, 1);
		titleAreaBounds = new Rectangle(0, 0, 1, 1);
		searchBoxAreaBounds = new Rectangle(0, 0, 1, 1);		
		searchedUsersAreaBounds = new Rectangle(0, 0, 1, 1);
		
		banner = new Button(engine, 0, 0, 1, 1, false);
		banner.setTexture(engine.game.assetProvider.vipBanner);
		banner.setIconShrinker(0.2f);
		banner.setIgnoreIconForText(false);
		banner.setColor(new Color(1, 1, 1, 1));
		banner.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
		banner.setWobbleReact(true);
		banner.setTextAlignment(Align.center);
		banner.setSound(engine.game.assetProvider.buttonSound);
		
		searchBanner = new Button(engine, 0, 0, 1, 1, false);
		searchBanner.setTexture(engine.game.assetProvider.buttonRibbon);
		searchBanner.setColor(searchBannerColor);
		searchBanner.setWobbleReact(true);
				
		friendsBanner = new Button(engine, 0, 0, 1, 1, false);
		friendsBanner.setTexture(engine.game.assetProvider.buttonRibbon);
		friendsBanner.setColor(friendsBannerColor);
		friendsBanner.setWobbleReact(true);
		
		mostPopularButton = new Button(engine, 0, 0, 1, 1, false);
		mostPopularButton.setTexture(engine.game.assetProvider.popupSpecialBanner);
		mostPopularButton.setIgnoreIconForText(false);
		mostPopularButton.setColor(mostPopularColor);
		mostPopularButton.setWobbleReact(true);
		mostPopularButton.setSound(engine.game.assetProvider.buttonSound);
		
		chooseButton = new Button(engine, 0, 0, 1, 1, false);
		chooseButton.setIcon(engine.game.assetProvider.vipCrown);
		chooseButton.setColor(new Color(1, 1, 1, 1));
		chooseButton.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
		chooseButton.setWobbleReact(true);
		chooseButton.setSound(engine.game.assetProvider.buttonSound);
		
		close = new Button(engine, 0, 0, 1, 1, true);
		close.setTexture(engine.game.assetProvider.xmark);
		close.setColor(engine.specializer.softXColor);
		close.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
		close.setWobbleReact(true);
		close.setSound(engine.game.assetProvider.buttonSound);
		
		inputUsernameField = new InputField(engine);
		inputUsernameField.setBackgroundTextureRegion(engine.game.assetProvider.textFieldBg);
		// Placeholder position only; open() moves the field into the search box.
		inputUsernameField.set(engine.width * 0.1f, engine.height * 0.56f, engine.width * 0.5f, engine.mindim * 0.14f);
		inputUsernameField.setPlaceholderContent(engine.languageManager.getLang("MENU_VIP_SEARCH"));
		inputUsernameField.setMaxChars(44);
		inputUsernameField.setNormalFontColor(new Color(0.9f, 0.9f, 0.9f, 1));
		inputUsernameField.setPlaceholderFontColor(new Color(0.9f, 0.9f, 0.9f, 0.9f));
		
		background = engine.game.assetProvider.pane;
		setShapeBackground(true);

		// The ribbon height for the section banners, also used to reserve space above each
		// scroller.
		bannerHeight = engine.mindim * 0.06f;
		
	}

	@Override
	public void open(final boolean animated) {
		super.open(animated);
		// Base unit for header sizes: 7.8% of the smaller screen dimension.
		final float s = engine.mindim * 0.078f;
		// Landscape uses a narrow centered column 38% wide; portrait uses 84% of the width.
		if (engine.landscape)
			currentBounds.set(engine.width * 0.31f, engine.height * 0.01f, engine.width * 0.38f, engine.height * 0.97f);
		else
			currentBounds.set(engine.width * 0.08f, engine.height * 0.07f, engine.width * 0.84f, engine.height * 0.91f);
		
		// Alpha 1 makes updateAreaSizing() snap straight to the target height instead of animating
		// on open.
		searchAnimAlpha = 1;
		yellowPadW = currentBounds.width * 0.007f;
		insidePadW = currentBounds.width - (yellowPadW * 2);
		// The banner is placed first because bannerAreaBounds takes 0.9 of its height. The setY
		// below then puts the banner's bottom 0.8 heights under the popup top, so its top fifth
		// overhangs the edge.
		banner.set(currentBounds.x  + currentBounds.width  * 0.14f, currentBounds.y + currentBounds.height * 1f				- s * 3.1f, currentBounds.width * 0.72f, s, true);
		bannerAreaBounds.set(currentBounds.x + yellowPadW, currentBounds.y + currentBounds.height - banner.bounds.height * 0.9f, insidePadW, banner.bounds.height * 0.9f);
		
		// Close button in the top-right corner, 0.9 of the base unit square.
		close.set(currentBounds.x + currentBounds.width * 1f - s, currentBounds.y + currentBounds.height * 1f - s * 0.95f, s * 0.9f, s * 0.9f, true);
		banner.setY(currentBounds.y + currentBounds.height - banner.bounds.height * 0.8f);
		
		// The title strip and search strip are each 8% of the popup height, stacked downward from
		// the banner area.
		float areaHeight = currentBounds.height * 0.08f;
		titleAreaBounds.set(currentBounds.x + yellowPadW, bannerAreaBounds.y - areaHeight, insidePadW, areaHeight);
		areaHeight = currentBounds.height * 0.08f;
		searchBoxAreaBounds.set(currentBounds.x + yellowPadW, titleAreaBounds.y - areaHeight, insidePadW, areaHeight);
		
		// Must run after the header bounds are set, since the search area hangs from
		// searchBoxAreaBounds.y.
		updateAreaSizing();
				
	    // Inset by 10% on every side of the search strip, with a top padding of a fifth of the
	    // strip height.
	    inputUsernameField.set(searchBoxAreaBounds.x + (searchBoxAreaBounds.width * 0.1f), searchBoxAreaBounds.y + (searchBoxAreaBounds.height * 0.1f), searchBoxAreaBounds.width * 0.8f, searchBoxAreaBounds.height * 0.8f);    
	    inputUsernameField.setTopPadding(searchBoxAreaBounds.height * 0.2f);
		inputUsernameField.setFontScale(engine.game.assetProvider.fontScaleMedium * 0.9f);

		close.setWobbleReact(true);
		banner.setWobbleReact(true);
		chooseButton.setWobbleReact(true);
		searchBanner.setWobbleReact(true);
		friendsBanner.setWobbleReact(true);	
		engine.state.setInputIntentType(EngineState.InputIntentType.PICKING_USER_FOR_VIP_INVITE);
		
		// Friends are loaded after sizing, because loadContents() reads friendsAreaBounds.
		loadContents();
	}

	public void updateAreaSizing() {
		// Full height is 2.1 ribbon heights plus the row height; with no results the area
		// collapses to half a ribbon. Example: with bannerHeight = 0.06·mindim and one row of
		// 0.15·mindim, the target is 0.276·mindim.
		float searchAreaT = bannerHeight * 2.1f + searchAreaTargetHeight;
		if (searchAreaTargetHeight <= 0)
			searchAreaT = bannerHeight * 0.5f;
		// At alpha 1 the height snaps to the target and is recorded. Otherwise it is a linear
		// blend: with last = 0.03·mindim, target = 0.276·mindim and alpha 0.5, the height is 0.138
		// + 0.015 = 0.153·mindim.
		if (searchAnimAlpha == 1) {
			searchAreaAnimHeight = searchAreaT;
			lastSearchAnimHeight = searchAreaAnimHeight;
		} else {
			float du = lastSearchAnimHeight * (1 - searchAnimAlpha);
			searchAreaAnimHeight = searchAreaT * searchAnimAlpha + du;
		}
		searchedUsersAreaBounds.set(currentBounds.x + yellowPadW, searchBoxAreaBounds.y - searchAreaAnimHeight, insidePadW, searchAreaAnimHeight);
		
		// Friends take whatever height is left and stay anchored at the popup bottom, so a growing
		// search area shrinks the friends list.
		float friendsHeight = currentBounds.height - bannerAreaBounds.height - titleAreaBounds.height - searchBoxAreaBounds.height - searchedUsersAreaBounds.height;
		friendsAreaBounds.set(currentBounds.x + yellowPadW, currentBounds.y, insidePadW, friendsHeight);
		
		
		// The choose button covers the right 30% of the search strip and is 130% of its height,
		// reaching 10% below it.
		chooseButton.set(searchBoxAreaBounds.x + searchBoxAreaBounds.width * 0.7f, searchBoxAreaBounds.y - searchBoxAreaBounds.height * 0.10f, searchBoxAreaBounds.width * 0.3f, searchBoxAreaBounds.height * 1.3f);
		// Ribbons sit left-aligned at 41% of their area's width, with their bottom 1.2 ribbon
		// heights under the area's top.
		searchBanner.set(searchedUsersAreaBounds.x + searchedUsersAreaBounds.width * 0f, searchedUsersAreaBounds.y + searchedUsersAreaBounds.height - bannerHeight * 1.2f, searchedUsersAreaBounds.width * 0.41f, bannerHeight);
		friendsBanner.set(friendsAreaBounds.x + friendsAreaBounds.width * 0f, friendsAreaBounds.y + friendsAreaBounds.height - bannerHeight * 1.2f, friendsAreaBounds.width * 0.41f, bannerHeight);
		// Scrollers leave 1.3 ribbon heights free at the top of each area so the ribbon isn't
		// covered.
		friendsScroller.set(friendsAreaBounds.x, friendsAreaBounds.y , friendsAreaBounds.width * 1.0f, friendsAreaBounds.height - bannerHeight * 1.3f);		
		searchedScroller.set(searchedUsersAreaBounds.x, searchedUsersAreaBounds.y , searchedUsersAreaBounds.width * 1.0f, searchedUsersAreaBounds.height - bannerHeight * 1.3f);
		friendsScroller.scheduleUiUpdate();
		searchedScroller.scheduleUiUpdate();
	}
		
	@Override
	public void loadContents() {
		// Cleared and rebuilt from the current friendsAreaBounds, so the layout must be computed
		// before this call.
		friendsScroller.clear();
		friendsScroller.init(friendsAreaBounds.x, friendsAreaBounds.y , friendsAreaBounds.width * 1.0f, friendsAreaBounds.height - bannerHeight * 1.3f);		
		// The special friends list from the initializer, shown in two columns.
		friendsScroller.initColumnFriendsPane(friendsPane, "", engine.initializer.getSpecialFriendsList(), 2);
		friendsScroller.addPane(friendsPane);
		friendsPane.setBackgroundVisibility(false);
		friendsPane.setPaddingYTop(engine.mindim * 0.15f);
		friendsScroller.scheduleUiUpdate(2);
		friendsScroller.setScrollable(true);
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
	public void render(final SpriteBatch batch, final float delta) {
		super.render(batch, delta);
		// Runs first so the animated layout is updated before anything is drawn this frame.
		updateNameCheck(delta);
		engine.shapeHelper.startShapeBatch(batch.getProjectionMatrix());
		// The backdrop extends yellowPadW above and below the popup bounds, and shows at the sides
		// through the inset areas.
		engine.shapeHelper.drawRoundedRect(batch, engine.specializer.vipYellow.r, engine.specializer.vipYellow.g, engine.specializer.vipYellow.b, 1, currentBounds.x, currentBounds.y - yellowPadW, currentBounds.width, currentBounds.height + yellowPadW * 2, engine.mindim * 0.02f, 1f);
		engine.shapeHelper.drawRect(iconAreaColor.r, iconAreaColor.g, iconAreaColor.b, 1, bannerAreaBounds.x, bannerAreaBounds.y, bannerAreaBounds.width, bannerAreaBounds.height);
		engine.shapeHelper.drawRect(chooseAreaColor.r, chooseAreaColor.g, chooseAreaColor.b, 1, titleAreaBounds.x, titleAreaBounds.y, titleAreaBounds.width, titleAreaBounds.height);
		engine.shapeHelper.drawRect(iconAreaColor.r, iconAreaColor.g, iconAreaColor.b, 1, searchBoxAreaBounds.x, searchBoxAreaBounds.y, searchBoxAreaBounds.width, searchBoxAreaBounds.height);
		engine.shapeHelper.drawRect(iconAreaColor.r, iconAreaColor.g, iconAreaColor.b, 1, searchedUsersAreaBounds.x, searchedUsersAreaBounds.y, searchedUsersAreaBounds.width, searchedUsersAreaBounds.height);
		engine.shapeHelper.drawRect(iconAreaColor.r, iconAreaColor.g, iconAreaColor.b, 1, friendsAreaBounds.x, friendsAreaBounds.y, friendsAreaBounds.width, friendsAreaBounds.height);
		// Shapes are drawn in their own batch, which must be stopped before the sprite batch
		// begins.
		engine.shapeHelper.stopShapeBatch();
		batch.begin();

		bgVisible = false;
		batch.setColor(1, 1, 1, 0.7f);
		
		mostPopularButton.render(batch, delta);
		engine.game.assetProvider.fontMain.setColor(Color.MAROON);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);

		banner.render(batch, delta);
		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);

		close.renderWithAlpha(batch, delta, 0.5f);
		
		// Headings use 0.76 of the medium font scale in landscape, against 0.96 in portrait.
		titleFontSize = engine.game.assetProvider.fontScaleMedium * 0.96f;
		if (engine.landscape)
			titleFontSize = engine.game.assetProvider.fontScaleMedium * 0.76f;
		chooseFontSize = engine.game.assetProvider.fontScaleMedium * 0.96f;
		if (engine.landscape)
			chooseFontSize = engine.game.assetProvider.fontScaleMedium * 0.76f;		
	    engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
	    engine.game.assetProvider.fontMain.getData().setScale(titleFontSize);
	    engine.game.assetProvider.fontMain.draw(batch, "VIP Gift", currentBounds.x + (currentBounds.width * 0.15f), banner.bounds.y + banner.bounds.height * 0.79f, currentBounds.width * 0.7f, Align.center, true);

	    engine.game.assetProvider.fontMain.setColor(0.6f, 0.6f, 0.6f, 1);
	    engine.game.assetProvider.fontMain.getData().setScale(chooseFontSize);
	    engine.game.assetProvider.fontMain.draw(batch, "Select user to gift", titleAreaBounds.x + (titleAreaBounds.width * 0.1f), titleAreaBounds.y + titleAreaBounds.height * 0.64f, titleAreaBounds.width * 0.8f, Align.center, true);
		
		inputUsernameField.render(batch, engine.game.assetProvider.fontMain, delta);
			
		// The search ribbon and its label appear only while there are results.
		if (searchAreaTargetHeight > 0)
			searchBanner.render(batch, delta);	
		friendsBanner.render(batch, delta);
		
		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall);
		if (searchAreaTargetHeight > 0)
			engine.game.assetProvider.fontMain.draw(batch, "Search Results", searchBanner.bounds.x + (searchBanner.bounds.width * 0.1f), searchBanner.bounds.y + searchBanner.bounds.height * 0.82f, searchBanner.bounds.width * 0.95f, Align.left, true);
		engine.game.assetProvider.fontMain.draw(batch, "Friends", friendsBanner.bounds.x + (friendsBanner.bounds.width * 0.1f), friendsBanner.bounds.y + friendsBanner.bounds.height * 0.82f, friendsBanner.bounds.width * 0.95f, Align.left, true);
		friendsScroller.render(batch, delta, 0, 1);
		searchedScroller.render(batch, delta, 0, 1);
		
		
		// The spinner sits just right of the input field and turns at 170 degrees per second while
		// a check is pending.
		usernameCheckSpinner.setPosition(inputUsernameField.getBounds().x + inputUsernameField.getBounds().width + engine.mindim * 0.02f, searchBoxAreaBounds.y + engine.mindim * 0.05f);
		if (usernameCheckInProgress)
			usernameCheckSpinner.rotate(-170f * delta);
		if (usernameCheckInProgress)
			usernameCheckSpinner.draw(batch);
		
		batch.end();
	}
	
	private void updateNameCheck(final float delta) {
		// The stable flag is read before alpha advances. The frame where alpha reaches 1 therefore
		// still calls updateAreaSizing(), which snaps to the exact target, and the following
		// frames skip it.
		searchAnimStable = false;
		if (searchAnimAlpha == 1)
			searchAnimStable = true;
		// At 5.5 per second the resize takes about 0.18 seconds from alpha 0.
		searchAnimAlpha += 5.5f * delta;
		if (searchAnimAlpha > 1)
			searchAnimAlpha = 1;
 		if (!searchAnimStable)
			updateAreaSizing();
		
		// Search only after the input has stayed unchanged for nameCheckTMax seconds
		nameCheckT += delta;
		if (nameCheckT >= nameCheckTMax) {
			// Subtracting keeps the overshoot instead of discarding it.
			nameCheckT -= nameCheckTMax;
			if (!inputUsernameField.getContent().equals(lastCheckedUsername)) {
				// Only text longer than 3 characters is searched. Shorter text empties the results
				// through an empty list, which collapses the search area.
				if (inputUsernameField.getContent().length() > 3) {
					engine.netManager.searchUsers(inputUsernameField.getContent());
					lastCheckedUsername = inputUsernameField.getContent();
					usernameCheckInProgress = true;
					// Each search lengthens the next wait by 0.2 seconds, capped at 3; init()
					// resets it to 1.
					nameCheckTMax += 0.2f;
					if (nameCheckTMax > 3)
						nameCheckTMax = 3;
				}
				else {
					lastCheckedUsername = inputUsernameField.getContent();
					usernameCheckInProgress = false;
					onSearchedUsersFound(new ArrayList<UserCG>());
				}
			}
		}
		// This runs after the timer check, so an edit in this frame restarts the wait before the
		// next check.
		if (!lastFrameUsername.equals(inputUsernameField.getContent())) {
			usernameCheckInProgress = true;
			nameCheckT = 0;
		}
		lastFrameUsername = inputUsernameField.getContent();
	}

	@Override
	public void updateInput(final float delta) {
		super.updateInput(delta);
		boolean proceed = true;
		// Once close is pressed, the rest of the input is skipped for this frame.
		if (close.checkInputWide()) {
			close();
			proceed = false;
		}

		if (proceed)
			if (banner.checkInput()) {
			}
		if (proceed) {
			if (proceed) {

				if (inputUsernameField.updateInput(delta, false)) {
				}
				// Both scrollers get input every frame, even while the search area is collapsed.
				friendsScroller.updateInput(delta);
				searchedScroller.updateInput(delta);
			}
		}
	}

	public void onSearchedUsersFound(final List<UserCG> users) {
		// Stops the spinner whether or not any users came back.
		usernameCheckInProgress = false;
		searchedScroller.clear();
		// Rebuilt at the current, possibly mid-animation, bounds using 90% of their height, and
		// left unscrollable.
		searchedScroller.init(searchedUsersAreaBounds.x, searchedUsersAreaBounds.y, searchedUsersAreaBounds.width * 1.0f, searchedUsersAreaBounds.height * 0.9f);		
		searchedScroller.initColumnFriendsPane(searchedPane, "", users, 2);
		searchedScroller.addPane(searchedPane);
		searchedPane.setBackgroundVisibility(false);
		searchedPane.setPaddingYTop(engine.mindim * 0.15f);
		searchedScroller.scheduleUiUpdate(2);
		searchedScroller.setScrollable(false);

		// Each row holds two users and is 0.15·mindim high: 1–2 users give one row, 3–4 give two,
		// 5–6 give three. With 7 or more no branch matches, so the previous target stays.
		float h = engine.mindim * 0.15f;
		if (users.size() < 1)
			searchAreaTargetHeight = 0;
		else if (users.size() < 3)
			searchAreaTargetHeight = h;
		else if (users.size() < 5)
			searchAreaTargetHeight = h * 2;
		else if (users.size() < 7)
			searchAreaTargetHeight = h * 3;
		// The animation starts from the current height; alpha 0 makes the following frames blend
		// toward the new target.
		lastSearchAnimHeight = searchAreaAnimHeight;
		searchAnimAlpha = 0f;
		updateAreaSizing();
	}

}
