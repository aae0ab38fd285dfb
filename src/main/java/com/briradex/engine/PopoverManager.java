/*
 * Holds at most one active popover and draws it inside a target rectangle sized from the engine's
 * screen dimensions. The new* methods and newPopover replace the current popover, create the
 * shared folding sprite from the mail asset on first use, and initialise the popover at the top
 * edge of the target rectangle with a colour chosen by popover type. render and updateInput
 * forward to the current popover each frame, and sendSlideToFeed hands a popover to the feed
 * manager and clears it. init, which calls resize, must run before any popover is created, because
 * those methods read defaultTargetBounds.
 */
package com.briradex.engine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.briradex.engine.network.PrivateMessage;
import com.briradex.engine.orm.WallPost;
import com.briradex.engine.orm.WallResponse;
import com.briradex.engine.orm.WallThread;
import com.briradex.engine.ui.base.PopoverBase;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.popovers.PopoverNewPost;
import com.briradex.engine.ui.popovers.PopoverNewResponse;
import com.briradex.engine.ui.popovers.PopoverNewThread;
import com.briradex.engine.ui.popovers.PopoverPM;
import com.briradex.engine.ui.popovers.PopoverPostLiked;
import com.briradex.engine.ui.popovers.PopoverThreadLiked;
import com.briradex.engine.ui.popovers.PopoverUserFriended;
import com.briradex.engine.ui.popovers.PopoverUserLiked;

public class PopoverManager {

	/**
	 * Supplies screen dimensions, assets, colour settings and the feed manager and bubble guide
	 * used below.
	 */
	EngineController engine;
	
	//UI and important info
	Rectangle defaultTargetBounds;
	
	//current popover stuff
	PopoverBase currentPopover;
	/**
	 * Created once on the first popover and then shared by all popovers; renderFoldingSprite needs
	 * it to exist, so it must not be called before a popover has been created.
	 */
	Sprite foldingSprite;
	
	public PopoverManager(EngineController engine){
		this.engine = engine;
	}

	public void init(){
		resize();
	}

	public void resize(){
		// The rectangle is allocated once and then changed in place, so later resizes update the
		// same object that popovers are positioned from.
		if(defaultTargetBounds == null){
			defaultTargetBounds = new Rectangle(0,0,1,1);
		}

		if(engine.landscape){
			// In landscape the box is centred at 60% of the width, sized from the smaller screen
			// dimension; for example, width 1600 and mindim 900 give x 320, y 756, width 960,
			// height 180.
			defaultTargetBounds.set(engine.width * .2f, engine.mindim * .84f, engine.width * .6f, engine.mindim * .2f);
		}else{
			// In portrait the box is 70% of the width and is placed at 94% of the screen height.
			defaultTargetBounds.set(engine.width * .15f, engine.height * .94f, engine.width * .7f, engine.mindim * .2f);
		}
	}

	public void render(SpriteBatch batch, float delta){
		// The batch is begun and ended here, so the caller must not have it open already.
		batch.begin();
		if(currentPopover != null){

			// Layout is refreshed every frame, so a resize takes effect without rebuilding the
			// popover.
			currentPopover.updateUi(defaultTargetBounds.x, defaultTargetBounds.y, defaultTargetBounds.width, 1);
			currentPopover.render(batch, delta);

			//render cacheables and text in a second pass; rendering may have cleared the popover
			if(currentPopover != null){
				currentPopover.renderCachebles(batch, delta);
				currentPopover.renderText(batch, delta);
			}
		}
		batch.end();
	}

	public void newMessage(PrivateMessage message){
		currentPopover = new PopoverPM(engine);
		if(foldingSprite == null){
			foldingSprite = new Sprite(engine.game.assetProvider.mail);
			foldingSprite.setColor(Color.WHITE);
		}
		// The private-message colour is taken from the specializer by index rather than from a
		// named field like the other popover types.
		currentPopover.init(message, false, defaultTargetBounds.x, defaultTargetBounds.y + defaultTargetBounds.height, defaultTargetBounds.width, null, engine.specializer.getSpecializedColor(2), message.getMessage());
	}

	public void newThread(WallThread thread){
		currentPopover = new PopoverNewThread(engine);
		if(foldingSprite == null){
			foldingSprite = new Sprite(engine.game.assetProvider.mail);
			foldingSprite.setColor(Color.WHITE);
		}
		currentPopover.init(thread, false, defaultTargetBounds.x, defaultTargetBounds.y + defaultTargetBounds.height, defaultTargetBounds.width, null, engine.specializer.popoverTileColor, thread.getContent());
	}

	public void newPost(WallPost post){
		currentPopover = new PopoverNewPost(engine);
		if(foldingSprite == null){
			foldingSprite = new Sprite(engine.game.assetProvider.mail);
			foldingSprite.setColor(Color.WHITE);
		}
		currentPopover.init(post, false, defaultTargetBounds.x, defaultTargetBounds.y + defaultTargetBounds.height, defaultTargetBounds.width, null, engine.specializer.popoverPostColor, post.getContent());
	}

	public void newResponse(WallResponse response){
		currentPopover = new PopoverNewResponse(engine);
		if(foldingSprite == null){
			foldingSprite = new Sprite(engine.game.assetProvider.mail);
			foldingSprite.setColor(Color.WHITE);
		}
		currentPopover.init(response, false, defaultTargetBounds.x, defaultTargetBounds.y + defaultTargetBounds.height, defaultTargetBounds.width, null, engine.specializer.popoverResponseColor, response.getContent());
	}



	/**
	 * Input is forwarded only while a popover is active.
	 */
	public void updateInput(){
		if(currentPopover != null){
			currentPopover.updateInput();
		}
	}

	public void renderFoldingSprite(SpriteBatch batch, float parentAlpha, float alpha, float rotation, float x, float y, float width, float height, float iconSize){
		// The sprite shrinks as iconSize grows: with width 200 and iconSize 0.25 it is drawn 150
		// wide, and with iconSize 1 it shrinks to nothing.
		foldingSprite.setBounds(x,y,(1 - iconSize) * width, (1 - iconSize) * height);
		foldingSprite.setOrigin(foldingSprite.getWidth() * .5f, foldingSprite.getHeight() * .5f);
		// Alpha is mapped into the range 0.1 to 0.7, so the sprite never becomes fully transparent
		// or fully opaque.
		foldingSprite.draw(batch, .1f + .6f * alpha);
		// Rotation is set after drawing, so the new angle (280 degrees at iconSize 1) shows on the
		// next call.
		foldingSprite.setRotation(280 * iconSize);
	}

	//sends a slide to the feed; the slide is expected to be a PopoverBase
	public void sendSlideToFeed(SlideBase feedSlide){
		engine.feedManager.addSlide(feedSlide);

		// Clearing the popover here is why render checks for null again before its second pass.
		currentPopover = null;

		// The bubble guide is told about a new feed thread only when the user has not already
		// acted on the popover.
		if(!(((PopoverBase)feedSlide).isUserHasActedUpon())){
			engine.bubbleGuide.feedThreadAdded(-1);
		}

		engine.game.onNewFeedSlide(feedSlide);
	}
	
	/**
	 * Formats the elapsed time in whole units, truncated by integer division: a 5,400,000 ms gap
	 * gives 90 minutes and 1 hour, so the result is "1 hour ago". A gap under a minute, or a
	 * future time, gives "just now". A negative otherTime is treated as its absolute value.
	 */
	public static String getTimeAgoString(long currentTime, long otherTime){
		if(otherTime < 0){
			otherTime *= -1;
		}
		long differenceMs = (currentTime - otherTime);
		long diffM = differenceMs / (1000 * 60);
		long diffH = differenceMs / (1000 * 60 * 60);
		long diffD = differenceMs / (1000 * 60 * 60 * 24);

		if(diffD > 1){
			return "" + (diffD) + " days ago";
		}else if(diffD > 0){
			return "" + (diffD) + " day ago";
		}else if(diffH > 1){
			return "" + (diffH) + " hours ago";
		}else if(diffH > 0){
			return "" + (diffH) + " hour ago";
		}else if(diffM > 1){
			return "" + (diffM) + " minutes ago";
		}else if(diffM > 0){
			return "" + (diffM) + " minute ago";
		}else{
			return "just now";
		}
	}

	/**
	 * Takes a popover that was built elsewhere and initialises it from its own stored data at the
	 * current target bounds with a colour for its type. The three liked popovers share one colour.
	 * A subtype not listed below becomes current without this init call.
	 */
	public void newPopover(PopoverBase popover){
		currentPopover = popover;
		if(foldingSprite == null){
			foldingSprite = new Sprite(engine.game.assetProvider.mail);
			foldingSprite.setColor(Color.WHITE);
		}

		if (currentPopover instanceof PopoverNewThread){
			((PopoverNewThread)currentPopover).init(((PopoverNewThread)currentPopover).thread, false, defaultTargetBounds.x, defaultTargetBounds.y + defaultTargetBounds.height, defaultTargetBounds.width, null, engine.specializer.popoverTileColor, ((PopoverNewThread)currentPopover).message);
		}else if(currentPopover instanceof PopoverNewPost){
			((PopoverNewPost)currentPopover).init(((PopoverNewPost)currentPopover).post, false, defaultTargetBounds.x, defaultTargetBounds.y + defaultTargetBounds.height, defaultTargetBounds.width, null, engine.specializer.popoverPostColor, ((PopoverNewPost)currentPopover).message);
		}else if(currentPopover instanceof PopoverNewResponse){
			((PopoverNewResponse)currentPopover).init(((PopoverNewResponse)currentPopover).response, false, defaultTargetBounds.x, defaultTargetBounds.y + defaultTargetBounds.height, defaultTargetBounds.width, null, engine.specializer.popoverResponseColor, ((PopoverNewResponse)currentPopover).message);
		}else if(currentPopover instanceof PopoverUserLiked){
			((PopoverUserLiked)currentPopover).init(((PopoverUserLiked)currentPopover).otherUser, false, defaultTargetBounds.x, defaultTargetBounds.y + defaultTargetBounds.height, defaultTargetBounds.width, null, engine.specializer.popoverLikedColor, ((PopoverUserLiked)currentPopover).message);
		}else if(currentPopover instanceof PopoverThreadLiked){
			((PopoverThreadLiked)currentPopover).init(((PopoverThreadLiked)currentPopover).otherUser, false, defaultTargetBounds.x, defaultTargetBounds.y + defaultTargetBounds.height, defaultTargetBounds.width, null, engine.specializer.popoverLikedColor, ((PopoverThreadLiked)currentPopover).message);
		}else if(currentPopover instanceof PopoverPostLiked){
			((PopoverPostLiked)currentPopover).init(((PopoverPostLiked)currentPopover).otherUser, false, defaultTargetBounds.x, defaultTargetBounds.y + defaultTargetBounds.height, defaultTargetBounds.width, null, engine.specializer.popoverLikedColor, ((PopoverPostLiked)currentPopover).message);
		}else if(currentPopover instanceof PopoverUserFriended){
			((PopoverUserFriended)currentPopover).init(((PopoverUserFriended)currentPopover).otherUser, false, defaultTargetBounds.x, defaultTargetBounds.y + defaultTargetBounds.height, defaultTargetBounds.width, null, engine.specializer.popoverFriendedColor, ((PopoverUserFriended)currentPopover).message);
		}

	}



}
