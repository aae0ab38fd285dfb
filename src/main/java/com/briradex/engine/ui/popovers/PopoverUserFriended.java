/*
 * Shows a popover announcing that another user added the current user as a friend, with that
 * user's avatar, username, a fixed subtitle and a time-ago line, and it can expand to show Report
 * and Settings buttons. init stores the user and builds the extra buttons, and updateUi lays out
 * every bounds from drawBounds. render advances age and computes alpha and the xTweener/yTweener
 * offsets in fields that renderCachebles and renderText reuse. updateInput toggles expansion and
 * opens the report, wall settings or profile fragment, and it moves age to restart or end the
 * display.
 */
package com.briradex.engine.ui.popovers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.drarora.ui.fragments.ReportFragment;
import com.briradex.engine.EngineController;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.base.PopoverBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;

public class PopoverUserFriended extends PopoverBase {

	public UserCG otherUser;
	Sprite settingsSprite;
	Sprite reportSprite;
	
	public PopoverUserFriended(EngineController pEngine) {
		super(pEngine);
		
		// Starts empty, so renderText draws a blank time line unless something assigns it.
		timeAgoMessage = "";
	}


	@Override
	public void init(Object element, boolean isUserElement, float pMessageFontSize, float pMaxW, float pPaddingW, Pane pSpinner, Color pBgColor, String pContentKey) {
		super.init(element, isUserElement, pMessageFontSize, pMaxW, pPaddingW, pSpinner, pBgColor, pContentKey);
		
		// The element must be a UserCG or this cast throws; renderText only checks message for
		// null before drawing its fixed subtitle.
		otherUser = (UserCG) element;
		message = pContentKey;
		
		// init buttons
		initExtra();
	}
	
	@Override
	public void initExtra() {
		float buttonTextIconPadding = engine.mindim * 0.028f;
		// Both buttons start with identical placeholder bounds; updateUi repositions them every
		// layout pass.
		extraButtonBR = new Button(engine,extraDrawBounds.x + extraDrawBounds.width * 0.02f, extraDrawBounds.y + extraDrawBounds.height * 0.52f, extraDrawBounds.width * 0.47f, extraDrawBounds.height * 0.3f, false);
		extraButtonBR.setTexture(engine.game.assetProvider.buttonRightBubble);
		extraButtonBR.setColor(new Color(1f,1f,1f, 1f));
		extraButtonBR.setColorDepressed(new Color(0.8f,0.8f,0.8f, 0.8f));
		extraButtonBR.setWobbleReact(true);
		extraButtonBR.setLabel("Report");
		extraButtonBR.setTextIconPadding(buttonTextIconPadding);
		extraButtonBR.setTextAlignment(10);
		extraButtonBR.setSound(engine.game.assetProvider.buttonSound);

		extraButtonTR = new Button(engine,extraDrawBounds.x + extraDrawBounds.width * 0.02f, extraDrawBounds.y + extraDrawBounds.height * 0.52f, extraDrawBounds.width * 0.47f, extraDrawBounds.height * 0.3f, false);
		extraButtonTR.setTexture(engine.game.assetProvider.buttonRightBubble);
		extraButtonTR.setColor(new Color(1f,1f,1f, 1f));
		extraButtonTR.setColorDepressed(new Color(0.8f,0.8f,0.8f, 0.8f));
		extraButtonTR.setWobbleReact(true);
		extraButtonTR.setLabel("Settings");
		extraButtonTR.setTextIconPadding(buttonTextIconPadding);
		extraButtonTR.setTextAlignment(10);
		extraButtonTR.setSound(engine.game.assetProvider.buttonSound);
		
		
		
		settingsSprite = new Sprite(engine.game.assetProvider.settings);
		reportSprite = new Sprite(engine.game.assetProvider.report);
		
		// Buttons in this list are drawn by render only while the popover is open, opening or
		// closing.
		buttons.add(extraButtonBR);
		buttons.add(extraButtonTR);
	}
	
	@Override
	public void updateUi(float pX, float pY, float pWidth, float pHeight) {
		super.updateUi(pX, pY, pWidth, pHeight);
		
		// The title strip takes the top quarter. With height 100: paddingTop 25, picture 100x100,
		// subMessageH 50, messageH 25.
		paddingTop = drawBounds.height * 0.25f;
		float picW = drawBounds.height * 1f;
		float margin = drawBounds.width * 0.02f;
		
		// The picture is a square at the left edge; the background fills the remaining width.
		picBounds.set(drawBounds.x, drawBounds.y, picW, picW);
		
		// background
		bgBounds.set(drawBounds.x + picBounds.width, drawBounds.y, drawBounds.width - picBounds.width, drawBounds.height);
		
		// message bounds
		float subMessageH = drawBounds.height * 0.5f;
		float messageH = drawBounds.height - paddingTop - subMessageH;
		float messageW = drawBounds.width - picW - margin * 2f;
		messageBounds.set(bgBounds.x + margin + margin, drawBounds.y + drawBounds.height * 0.01f + subMessageH, messageW - drawBounds.width * 0.08f, messageH);
		subMessageBounds.set(bgBounds.x + margin + margin, drawBounds.y + drawBounds.height * 0.01f, messageW, subMessageH);
		titleBounds.set(bgBounds.x + margin + margin, drawBounds.y + drawBounds.height - paddingTop, messageW, paddingTop);
		
		// time bounds
		timeBounds.set(margin+bgBounds.x, drawBounds.y + drawBounds.height * 0.01f, messageW * 0.9f, subMessageH * 0.22f);
		
		// Button height scales with openAlpha, so the buttons grow from zero height as the popover
		// opens.
		float buttonDrawH = extraButtonTargetHeight * openAlpha;
		
		extraButtonBR.set(extraDrawBounds.x, extraDrawBounds.y, extraButtonTargetWidth, buttonDrawH);
		// The Settings button sits half the extra area's height above the Report button.
		extraButtonTR.set(extraDrawBounds.x, extraDrawBounds.y + extraDrawBounds.height * 0.5f, extraButtonTargetWidth, buttonDrawH);
		
		// The icon is half the button height and placed 76% across; the 0.25 offset plus 0.5 size
		// centres it vertically.
		settingsSprite.setSize(extraButtonTR.drawBounds.height * 0.5f, extraButtonTR.drawBounds.height * 0.5f);
		settingsSprite.setPosition(extraButtonTR.drawBounds.x + extraButtonTR.drawBounds.width * 0.76f, extraButtonTR.drawBounds.y + extraButtonTR.drawBounds.height * 0.25f);
		
		reportSprite.setSize(extraButtonBR.drawBounds.height * 0.5f, extraButtonBR.drawBounds.height * 0.5f);
		reportSprite.setPosition(extraButtonBR.drawBounds.x + extraButtonBR.drawBounds.width * 0.76f, extraButtonBR.drawBounds.y + extraButtonBR.drawBounds.height * 0.25f);
		
		
	}


	@Override
	public void render(SpriteBatch batch, float delta) {
		super.render(batch, delta);
		
		// Outside a scroller, age drives fade-in, hold and fade-out; once past maxAge the popover
		// hides, goes to the feed and returns before drawing.
		if (visible) { 
			if (!isInScroller) {
				age += delta;
				
				if (age > maxAge) {
					visible = false;
					engine.popoverManager.sendSlideToFeed(this);
					return;
				} else if (age > maxAge - tweenTime) alpha = tweenTimeRatio * (maxAge - age); 
				else if (age < tweenTime) alpha = tweenTimeRatio * age; 
				else alpha = 1f;
				// At alpha 0 the popover sits 0.17 of mindim lower, rising to its place as alpha
				// reaches 1.
				yTweener = (1f - alpha) * engine.mindim * 0.17f;
			} else {
				// Inside a scroller there is no fade-out or expiry, only the initial fade-in.
				age += delta;
	
				if (age < tweenTime) alpha = tweenTimeRatio * age; else alpha = 1f;
				yTweener = (1f - alpha) * engine.mindim * 0.17f;
			}
			
			// The wobble runs only at full alpha and overrides yTweener; intensity drops 2.7 per
			// second, so from 1 it stops after about 0.37 s.
			if (alpha == 1f) { 
				wobbleTweenAge += delta;
				wobbleTweenIntensity -= 2.7f * delta;
				if (wobbleTweenIntensity < 0f) wobbleTweenIntensity = 0f;
				
				yTweener = (float) Math.sin(wobbleTweenAge * 9f) * engine.mindim * -0.05f * wobbleTweenIntensity;
			}
			
			// Horizontal drift mirrors the vertical offset, but only within the fade-out window.
			xTweener = yTweener * -1f;
			if (age < maxAge - tweenTime) xTweener = 0f;

			// determine if we're accordioning or not
			boolean spanShadow = age < maxAge - tweenTime || alpha > foldThreshold;
			
			
			// === BACKGROUND ===
			if (!spanShadow) {
				// dropPercent runs from 0 at foldThreshold to 1 at alpha 0; if foldThreshold were
				// 0.5 and alpha 0.25, it is 0.5 and the sprite slides left by 0.4 of the width in
				// landscape or 0.2 in portrait.
				float dropPercent = 1f - alpha / foldThreshold;
				
				if (engine.landscape) xTweener -= drawBounds.width * dropPercent * 0.8f;
				else xTweener -= drawBounds.width * dropPercent * 0.4f;
				
				engine.popoverManager.renderFoldingSprite(batch, delta, alpha, xTweener, drawBounds.x + xTweener, drawBounds.y + yTweener, drawBounds.width * (1f - dropPercent), drawBounds.height * (1f - dropPercent), dropPercent);
			}
			
			if (spanShadow) {
				// A thin shadow strip, 0.02 of mindim tall, is drawn just below the bounds.
				batch.setColor(0f,0f,0f, alpha * 0.5f);
				batch.draw(engine.game.assetProvider.tabbedFragShadow, drawBounds.x + xTweener, drawBounds.y + yTweener - engine.mindim * 0.02f, drawBounds.width, engine.mindim * 0.02f);
				
				batch.setColor(bgColor.r,bgColor.g,bgColor.b,alpha);
				batch.draw(engine.game.assetProvider.pane, bgBounds.x + xTweener, bgBounds.y + yTweener, bgBounds.width, bgBounds.height - paddingTop);
				// The title strip uses the background colour darkened to 70%.
				batch.setColor(bgColor.r * 0.7f,bgColor.g * 0.7f,bgColor.b * 0.7f,alpha);
				batch.draw(engine.game.assetProvider.pane, bgBounds.x + xTweener, bgBounds.y + bgBounds.height - paddingTop + yTweener, bgBounds.width, paddingTop);

				batch.setColor(1f,1f,1f,0.15f*alpha);
				batch.draw(engine.game.assetProvider.crescent, bgBounds.x + xTweener, bgBounds.y + bgBounds.height - paddingTop * 0.5f + yTweener, bgBounds.width, paddingTop * 0.5f);
				
				// Buttons and icons fade with openAlpha, separately from the popover's own alpha.
				if (isOpen || opening || closing) {
					engine.game.assetProvider.fontMain.setColor(0.1f,0.1f,0.1f,openAlpha);
					
					for (Button b : buttons) {
						b.render(batch, delta);
						b.renderText(batch, engine.game.assetProvider.fontMain, 0.65f, engine.game.assetProvider.fontScaleXSmall);
					}
					
					reportSprite.draw(batch, openAlpha);
					settingsSprite.draw(batch, openAlpha);
				}
				
				// draw buttons
				batch.setColor(1f,1f,1f,alpha);
				
				if (close != null) {
					close.set(drawBounds.x + drawBounds.width - close.bounds.width * 1.1f + xTweener, drawBounds.y + drawBounds.height - close.bounds.height * 1.1f + yTweener);
					close.render(batch, delta);
				}
				
				if (settings !=null) {
					// The settings control is placed from the right edge, 2.8 of its own widths
					// in.
					settings.set(drawBounds.x + drawBounds.width - settings.drawBounds.getWidth() * 2.8f + xTweener, drawBounds.y + drawBounds.height * 0.08f + yTweener);
					settings.renderWithAlpha(batch, delta, alpha);
				}
				
				batch.setColor(1f,1f,1f,alpha);
			}
		}
	}


	@Override
	public void renderCachebles(SpriteBatch batch, float delta) {
		// While folding, the avatar is skipped because only the folding sprite is shown.
		if (!folding) {
			if (otherUser.avatar != null) otherUser.avatar.render(batch, delta, picBounds.x + xTweener, picBounds.y + yTweener, picBounds.width);
		}
	}


	@Override
	public void renderText(SpriteBatch batch, float delta) {
		
		if (!folding) {
			subMessageFontSize = messageFontSize * 0.85f;
			
			engine.game.assetProvider.fontMain.setColor(0.1f,0.1f,0.1f,alpha);
			if (otherUser.username != null) {
				// Content is set once, and only after the label has been sized; until then the
				// label renders without it.
				if (!titleLabelSet && titleLabelSized) {
					titleLabel.setContent(""+otherUser.username);
					titleLabelSet = true;
				}
				
				titleLabel.setPosition(titleBounds.x + xTweener, titleBounds.y + yTweener);
				titleLabel.render(batch, delta, alpha);
			}
			
			if (message != null) {
				if (!subMessageLabelSet && subMessageLabelSized) {
					// The subtitle text is fixed whatever the content key held.
					subMessageLabel.setContent("added you as a friend!");
					subMessageLabelSet = true;
				}
				
				subMessageLabel.setPosition(subMessageBounds.x + xTweener, subMessageBounds.y + yTweener);
				subMessageLabel.render(batch, delta, alpha);
			}
			
			// The time line uses a smaller scale and grey colour than the title and subtitle.
			engine.game.assetProvider.fontMain.getData().setScale(subMessageFontSize * 0.65f);
			engine.game.assetProvider.fontMain.setColor(0.5f,0.5f,0.5f,alpha);
			// 16: right-aligned
			engine.game.assetProvider.fontMain.draw(batch, timeAgoMessage, timeBounds.x + xTweener, yTweener + (timeBounds.y + timeBounds.height * 0.98f), timeBounds.width, 16, true);
		}
	}
	
	
	
	@Override
	public void updateInput() {
		// Same condition render uses for the full background, so buttons react only when the
		// popover is not folding.
		if (age < maxAge - tweenTime || alpha > foldThreshold) {
			if (settings.checkInputWide(4.6f,1.7f)) {
				if (isOpen) close();
				else open();
			
				// Setting age to tweenTime makes the next render give full alpha and restarts the
				// display time.
				age = tweenTime;
			}
			
			if (isOpen) {
				if (extraButtonBR.checkInput()) {
					// The focus user is set before opening the report fragment so the report is
					// about this user.
					engine.state.setFocusUser(otherUser);
					engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.USER);
					engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);
	
					// Jumping age to the start of fade-out makes the popover begin disappearing on
					// the next frame.
					age = maxAge - tweenTime;
					close();
				}

				if (extraButtonTR.checkInput()) {
					engine.game.openFragment(EngineController.FragmentStateType.WALL_SETTINGS, true);
	
					age = maxAge - tweenTime;
					close();
				}
			}
		}
		
		// The base class input runs on every call, even when the fold condition blocks the buttons
		// above.
		super.updateInput();
	}
	
	@Override
	public void onOpenClicked() {
		super.onOpenClicked();
		
		engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound, engine.game.assetProvider.getDefaultSlideVolume());
		
		// Clicking the popover body opens the other user's profile by making them the focus user.
		engine.state.setFocusUser(otherUser);
		engine.game.openFragment(EngineController.FragmentStateType.PROFILE, true);
	}
}
