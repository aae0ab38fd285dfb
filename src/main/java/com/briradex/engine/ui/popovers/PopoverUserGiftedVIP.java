/*
 * Shows a popover about another user with VIP status: a square avatar on the left, a username
 * title band, a message split into main and sub text, a time label, a VIP badge and two expandable
 * buttons, Report and Settings. init must run first, because it casts the payload to the user and
 * builds the buttons and icon sprites that updateUi and render use. updateUi derives every bounds
 * from drawBounds. render advances age to drive the fade, slide and wobble offsets xTweener and
 * yTweener. renderCachebles and renderText then draw the avatar, badge and labels shifted by those
 * same offsets. Outside a scroller, once age passes maxAge the popover hides itself and hands
 * itself to popoverManager for the feed.
 */
package com.briradex.engine.ui.popovers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.drarora.ui.fragments.ReportFragment;
import com.briradex.engine.EngineController;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.base.PopoverBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.VipBadgeImage;

public class PopoverUserGiftedVIP extends PopoverBase
{
	/**
	 * Taken from the init payload; supplies the avatar and username, and becomes the focus user
	 * for the report and profile screens.
	 */
	public UserCG otherUser;

	/**
	 * Optional; while null, renderCachebles skips the badge.
	 */
	VipBadgeImage vipPopupBadge;

	/**
	 * Icons drawn at the right of the Report and Settings buttons; their size and place are set in
	 * updateUi.
	 */
	Sprite reportSprite;
	Sprite settingsSprite;

	public PopoverUserGiftedVIP(EngineController engine)
	{
		super(engine);

		// Starts as an empty string so that renderText always has a non-null value to draw in the
		// time label.
		timeAgoMessage = "";
	}

	public void setVipPopupBadge(VipBadgeImage vipPopupBadge)
	{
		this.vipPopupBadge = vipPopupBadge;
	}

	@Override
	public void init(Object object, boolean isInScroller, float x, float y, float width, Pane bgFill, Color bgColor, String message)
	{
		super.init(object, isInScroller, x, y, width, bgFill, bgColor, message);

		// A payload that is not a UserCG throws ClassCastException here.
		otherUser = (UserCG) object;

		this.message = message;

		// Runs after super.init so the buttons are added to the buttons list; the label colours
		// are then forced to white.
		initExtra();

		subMessageLabel.setColor(Color.WHITE);
		messageLabel.setColor(Color.WHITE);
		titleLabel.setColor(Color.WHITE);

	}

	@Override
	public void initExtra()
	{
		float iconPadding = engine.mindim * 0.028f;

		// Both buttons start with the same geometry; updateUi overwrites their position and size
		// on each layout.
		extraButtonBR = new Button(engine, extraDrawBounds.x + extraDrawBounds.width * .02f, extraDrawBounds.y + extraDrawBounds.height * 0.52f, extraDrawBounds.width * 0.47f, extraDrawBounds.height * 0.3f, false);
		extraButtonBR.setTexture(engine.game.assetProvider.buttonRightBubble);
		extraButtonBR.setColor(new Color(1f, 1f, 1f, 1f));
		extraButtonBR.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));
		extraButtonBR.setWobbleReact(true);
		extraButtonBR.setLabel("Report");
		extraButtonBR.setTextIconPadding(iconPadding);
		extraButtonBR.setTextAlignment(Align.topLeft);
		extraButtonBR.setSound(engine.game.assetProvider.buttonSound);

		extraButtonTR = new Button(engine, extraDrawBounds.x + extraDrawBounds.width * .02f, extraDrawBounds.y + extraDrawBounds.height * 0.52f, extraDrawBounds.width * 0.47f, extraDrawBounds.height * 0.3f, false);
		extraButtonTR.setTexture(engine.game.assetProvider.buttonRightBubble);
		extraButtonTR.setColor(new Color(1f, 1f, 1f, 1f));
		extraButtonTR.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));
		extraButtonTR.setWobbleReact(true);
		extraButtonTR.setLabel("Settings");
		extraButtonTR.setTextIconPadding(iconPadding);
		extraButtonTR.setTextAlignment(Align.topLeft);
		extraButtonTR.setSound(engine.game.assetProvider.buttonSound);

		settingsSprite = new Sprite(engine.game.assetProvider.settings);
		reportSprite = new Sprite(engine.game.assetProvider.report);

		// Adding the buttons here is what lets the loop in render draw them while the panel is
		// open.
		buttons.add(extraButtonBR);
		buttons.add(extraButtonTR);

	}

	@Override
	public void updateUi(float x, float y, float width, float height)
	{
		super.updateUi(x, y, width, height);

		// The title band takes the top quarter of the height.
		paddingTop = drawBounds.height * 0.25F;
		// The picture is a square as tall as the popover, and the background fills the remaining
		// width. For a 400x80 drawBounds the picture is 80x80 and the background starts 80 further
		// right and is 320 wide.
		float picWidth = drawBounds.height * 1F;
		float paddingHoriz = drawBounds.width * 0.02F;

		picBounds.set(drawBounds.x, drawBounds.y, picWidth, picWidth);

		bgBounds.set(drawBounds.x + picBounds.width, drawBounds.y, drawBounds.width - picBounds.width, drawBounds.height);

		float topSectionHeight = paddingTop;
		float messageVertSpan = 0.5F;
		float bottomStartY = drawBounds.height * messageVertSpan;
		// Leaves 0.25 of the height for the message, placed above the lower half. With height 80:
		// paddingTop 20, bottomStartY 40, message height 20.
		float bottomSectionHeight = (drawBounds.height  - topSectionHeight) - bottomStartY;
		float messageWidthAffect = 0.08f;
		// With width 400 and paddingHoriz 8: 400 - (80 + 16) - 32 = 272.
		float messageWidth = (drawBounds.width - (picWidth + paddingHoriz * 2)) - (drawBounds.width * messageWidthAffect);
		messageBounds.set(bgBounds.x + paddingHoriz + paddingHoriz,
				(drawBounds.y + (drawBounds.height * 0.01f)) + bottomStartY,
				messageWidth, bottomSectionHeight);

		subMessageBounds.set(bgBounds.x + paddingHoriz + paddingHoriz ,
				(drawBounds.y + (drawBounds.height * 0.01f)),
				(drawBounds.width - (picWidth + paddingHoriz * 2)), bottomStartY);

		titleBounds.set(bgBounds.x + paddingHoriz + paddingHoriz,
				drawBounds.y + drawBounds.height - topSectionHeight,
				(drawBounds.width - (picWidth + paddingHoriz * 2)), topSectionHeight);

		float timeAgoVert = 0.22f;
		float timeAgoHoriz = (drawBounds.width - (picWidth + paddingHoriz * 2)) * 0.90f;

		// The time label sits one padding into the background, with a height of 22% of the lower
		// half (8.8 for height 80) and a width of 90% of the text column.
		timeBounds.set(paddingHoriz + bgBounds.x,
				drawBounds.y + (drawBounds.height * 0.01f),
				timeAgoHoriz, (bottomStartY * timeAgoVert));

		// Heights scale with openAlpha so the buttons grow as the panel opens; the Settings button
		// takes the upper half of the extra area.
		extraButtonBR.set(extraDrawBounds.x, extraDrawBounds.y, extraButtonTargetWidth, extraButtonTargetHeight * openAlpha);
		extraButtonTR.set(extraDrawBounds.x, extraDrawBounds.y + (extraDrawBounds.height * 0.5f), extraButtonTargetWidth, extraButtonTargetHeight * openAlpha);

		// Each icon is half the button height, placed 76% across and offset by a quarter of the
		// height, which centres it vertically.
		settingsSprite.setSize(extraButtonTR.drawBounds.height * 0.5f, extraButtonTR.drawBounds.height * 0.5f);
		settingsSprite.setPosition((extraButtonTR.drawBounds.x + (extraButtonTR.drawBounds.width * 0.76f)), (extraButtonTR.drawBounds.y + extraButtonTR.drawBounds.height * 0.25f));

		reportSprite.setSize(extraButtonBR.drawBounds.height * 0.5f, extraButtonBR.drawBounds.height * 0.5f);
		reportSprite.setPosition((extraButtonBR.drawBounds.x + (extraButtonBR.drawBounds.width * 0.76f)), (extraButtonBR.drawBounds.y + extraButtonBR.drawBounds.height * 0.25f));

	}

	@Override
	public void render(final SpriteBatch batch, final float delta)
	{
		super.render(batch, delta);

		if (!visible)
		{
			return;
		}

		// Outside a scroller the popover lives for maxAge and then retires; inside one it only
		// fades in and stays.
		if (!isInScroller)
		{
			age += delta;

			if (age > maxAge)
			{
				visible = false;

				engine.popoverManager.sendSlideToFeed(this);
				return;
			}


			// Alpha ramps linearly down during the last tweenTime and up during the first
			// tweenTime.
			if (age > maxAge - tweenTime)
			{
				alpha = tweenTimeRatio * (maxAge - age);
			}
			else if (age < tweenTime)
			{
				alpha = tweenTimeRatio * age;
			}
			else
			{
				alpha = 1f;
			}

			// At alpha 0 the popover sits 0.17 mindim away and slides into place as alpha rises.
			yTweener = (1 - alpha) * engine.mindim * .17f;
		}
		else
		{
			age += delta;

			if (age < tweenTime)
			{
				alpha = tweenTimeRatio * age;
			}
			else
			{
				alpha = 1F;
			}

			yTweener = (1 - alpha) * engine.mindim * .17f;
		}

		// The wobble runs only at full opacity. Intensity drops by 2.7 per second and is clamped
		// at 0, so a starting intensity of 1 stops after about 0.37 s. The amplitude is 0.05
		// mindim times intensity.
		if (alpha == 1f)
		{
			wobbleTweenAge += delta;
			wobbleTweenIntensity -= delta * 2.7f;

			if (wobbleTweenIntensity < 0)
			{
				wobbleTweenIntensity = 0;
			}

			yTweener = (float) Math.sin(wobbleTweenAge * 9f) * engine.mindim * -.05f * wobbleTweenIntensity;
		}

		xTweener = -1 * yTweener;

		// The horizontal drift mirrors yTweener only during the fade-out window.
		if (age < maxAge - tweenTime)
		{
			xTweener = 0;
		}

		// The full popover is drawn until the fade-out passes below foldThreshold; after that the
		// folding sprite replaces it.
		if (age < maxAge - tweenTime || alpha > foldThreshold)
		{
			/** Shadow **/
			batch.setColor(0, 0, 0, alpha * .5f);

			batch.draw(engine.game.assetProvider.tabbedFragShadow, drawBounds.x + xTweener, drawBounds.y + yTweener - engine.mindim * .02f, drawBounds.width, .02f * engine.mindim);

			/** Background **/
			batch.setColor(bgColor.r, bgColor.g, bgColor.b, alpha);

			// The height excludes paddingTop because the darker title band is drawn separately
			// above it.
			batch.draw(engine.game.assetProvider.pane, bgBounds.x + xTweener, bgBounds.y + yTweener, bgBounds.width
			, bgBounds.height - paddingTop);

			/** Title band **/
			batch.setColor(bgColor.r * 0.7f, bgColor.g * 0.7f, bgColor.b * 0.7f, alpha);

			batch.draw(engine.game.assetProvider.pane, bgBounds.x + xTweener, bgBounds.y + bgBounds.height - paddingTop + yTweener, bgBounds.width, paddingTop);

			float whiteTone = 0.15f;

			batch.setColor(1, 1, 1, whiteTone * alpha);

			// A 15% white crescent covers the upper half of the title band.
			batch.draw(engine.game.assetProvider.crescent, bgBounds.x + xTweener, bgBounds.y + bgBounds.height - paddingTop * 0.5f + yTweener, bgBounds.width, paddingTop * 0.5f);

			if (isOpen || opening || closing)
			{
				engine.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, openAlpha);

				for (Button b : buttons)
				{
					b.render(batch, delta);
					b.renderText(batch, engine.game.assetProvider.fontMain, 0.65f, engine.game.assetProvider.fontScaleXSmall);
				}

				reportSprite.draw(batch, openAlpha);
				settingsSprite.draw(batch, openAlpha);
			}

			batch.setColor(1, 1, 1, alpha);

			if (this.close != null)
			{
				close.set(drawBounds.x + drawBounds.width - close.bounds.width * 1.1F + xTweener, drawBounds.y + drawBounds.height - close.bounds.height * 1.1F + yTweener);
				close.render(batch, delta);
			}

			if (settings != null)
			{
				settings.set(drawBounds.x + drawBounds.width - settings.drawBounds.getWidth() * 2.8F + xTweener, drawBounds.y + drawBounds.height * .08F + yTweener);
				settings.renderWithAlpha(batch, delta, alpha);
			}

			batch.setColor(1, 1, 1, alpha);
		}
		else
		{
			// ratio goes from 0 at alpha = foldThreshold to 1 at alpha 0. For example,
			// foldThreshold 0.5 and alpha 0.25 give ratio 0.5: the size is halved and it shifts
			// left by 0.4 of the width in landscape.
			float ratio = 1 - alpha / foldThreshold;

			if (engine.landscape)
			{
				xTweener -= drawBounds.width * ratio * .8F;
			}
			else
			{
				xTweener -= drawBounds.width * ratio * .4F;
			}

			engine.popoverManager.renderFoldingSprite(batch, delta, alpha, xTweener, drawBounds.x + xTweener, drawBounds.y + yTweener, drawBounds.width * (1 - ratio), drawBounds.height * (1 - ratio), ratio);
		}
	}

	@Override
	public void renderCachebles(final SpriteBatch batch, final float delta)
	{
		// Skipped while folding, because the folding sprite stands in for the whole popover.
		if (!folding)
		{
			if (otherUser.avatar != null)
			{
				otherUser.avatar.render(batch, delta, picBounds.x + xTweener, picBounds.y + yTweener, picBounds.width);
			}

			/** VIP badge **/
			if (vipPopupBadge != null)
			{
				// The badge is placed at 82% across and 37% up, half the popover height wide, and
				// its height is divided by getWidthOverHeight to keep its aspect.
				vipPopupBadge.render(batch, delta, drawBounds.x + (drawBounds.width * 0.82f) + xTweener, drawBounds.y + (drawBounds.height * 0.37f) + yTweener, (drawBounds.height * 0.5f), (drawBounds.height * 0.5f) / vipPopupBadge.getWidthOverHeight(), modAlpha);
			}
		}
	}

	@Override
	public void renderText(final SpriteBatch batch, final float delta)
	{
		if (!folding)
		{
			subMessageFontSize = messageFontSize * 0.85f;

			engine.game.assetProvider.fontMain.setColor(1, 1, 1, alpha);


			if (otherUser.username != null)
			{
				// Content is set once, only after the label has been sized; later frames just
				// reposition it.
				if (!titleLabelSet && titleLabelSized)
				{
					titleLabel.setContent("" + otherUser.username);

					titleLabelSet = true;
				}

				titleLabel.setPosition(titleBounds.x + xTweener, titleBounds.y + yTweener);

				titleLabel.render(batch, delta, alpha);
			}

			if (message != null)
			{
				String subMessage = "";
				String mainMessage;

				if (!subMessageLabelSet && subMessageLabelSized)
				{
					// The marker splits the message; the +6 skips the marker text. The index must
					// be above 0, so a marker at the very start leaves the whole message as main
					// text with an empty sub text.
					int subTextInd = message.indexOf("<subl>");

					if (subTextInd > 0)
					{
						mainMessage = message.substring(0, subTextInd);
						subMessage = message.substring(subTextInd + 6, message.length());
					}
					else
					{
						mainMessage = message;
					}

					subMessageLabel.setContent(subMessage);
					subMessageLabelSet = true;

					messageLabel.setContent(mainMessage);
				}

				subMessageLabel.setPosition(subMessageBounds.x + xTweener, subMessageBounds.y + yTweener);
				subMessageLabel.render(batch, delta, alpha);

				messageLabel.setPosition(messageBounds.x + xTweener, messageBounds.y + yTweener);
				messageLabel.render(batch, delta, alpha);
			}

			// The scale and colour set here stay on the shared font for any later draw with it.
			engine.game.assetProvider.fontMain.getData().setScale(subMessageFontSize * 0.65F);
			engine.game.assetProvider.fontMain.setColor(.8f, .8f, .8f, alpha);
			engine.game.assetProvider.fontMain.draw(batch, timeAgoMessage, timeBounds.x + xTweener, timeBounds.y + (timeBounds.height * 0.98f) + yTweener, timeBounds.width, Align.right, true);

		}
	}

	@Override
	public void updateInput()
	{
		// Input is ignored once the popover has begun to fold.
		if (age < maxAge - tweenTime || alpha > foldThreshold)
		{
			if (settings.checkInputWide(4.6F, 1.7F))
			{
				if (isOpen)
				{
					close();
				}
				else
				{
					open();

				}

				// Setting age to tweenTime restarts the lifetime at full opacity, so toggling the
				// panel keeps the popover on screen.
				age = tweenTime;
			}

			if (isOpen)
			{
				if (extraButtonBR.checkInput())
				{
					// The focus user and report target are set before the report fragment opens.
					engine.state.setFocusUser(otherUser);
					engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.USER);

					engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);

					/** Start fading the popover out **/
					age = maxAge - tweenTime;

					close();

				}

				if (extraButtonTR.checkInput())
				{
					engine.game.openFragment(EngineController.FragmentStateType.WALL_SETTINGS, true);

					/** Start fading the popover out **/
					age = maxAge - tweenTime;

					close();

				}
			}
		}

		// The base input handling runs after the button checks on every call, folded or not.
		super.updateInput();
	}

	@Override
	public void onOpenClicked()
	{
		super.onOpenClicked();

		// Opening plays the button sound, makes this user the focus user, then opens the profile
		// fragment.
		engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound, engine.game.assetProvider.getDefaultSlideVolume());

		engine.state.setFocusUser(otherUser);
		engine.game.openFragment(EngineController.FragmentStateType.PROFILE, true);
	}
}
