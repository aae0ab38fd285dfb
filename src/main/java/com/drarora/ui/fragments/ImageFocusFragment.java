/*
 * Shows an enlarged photo of the focused wall post or response in a popup, which the user can drag
 * with one finger and zoom with a two-finger pinch or, on desktop, the scroll wheel. It closes on
 * the X button, a back press, or a first touch outside the photo. open() uses focusPhotoType to
 * choose which image object to show and starts its load unless reopening, so setFocusPhotoType
 * must be called before open. render() shows an animated "Loading" text until the image reports
 * loaded, then fits it to the screen once. updateInput drives a drag/pinch state machine that
 * moves and resizes imageBounds, and it copies imageBounds into currentBounds so the close button
 * follows the photo's top-right corner.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.EngineTools;
import com.briradex.engine.SmartLog;
import com.briradex.engine.assets.AssetCacher;
import com.briradex.engine.assets.Cacheable;
import com.briradex.engine.input.MyInputProcessor;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.PostFeatureImageLarge;
import com.briradex.engine.ui.element.ResponseFeatureImageLarge;

public class ImageFocusFragment extends PopupFragmentBase {

	/**
	 * Image object used when the focus type is POST_FEATURE.
	 */
	PostFeatureImageLarge image;
	/**
	 * Image object used when the focus type is RESPONSE_FEATURE.
	 */
	ResponseFeatureImageLarge imageResponse;

	/**
	 * Whichever of the two image objects open() selected; render, sizing and setFullyClosed all
	 * act on it.
	 */
	Cacheable cacheImage;
	Button banner, close, yep, naw;
	/**
	 * Base size of the buttons, 7.8% of the smaller screen dimension, set in open.
	 */
	float bHeight;
	AssetCacher.PhotoType focusPhotoType;
	boolean buttonsInitialized;

	/**
	 * On-screen rectangle the photo is drawn into, with y pointing up; dragging moves it and
	 * zooming resizes it.
	 */
	Rectangle imageBounds;
	/**
	 * Fitted size of the photo at zoom 1; zoom multiplies this size, so zoom is an absolute scale
	 * and does not compound from frame to frame.
	 */
	Rectangle prettySourceDrawRect;
	/**
	 * Whether the fit-to-screen sizing has run; open() resets it so every opening refits the
	 * photo.
	 */
	boolean assetSized;

	/**
	 * Scale relative to the fitted size, clamped to 0.25..3 in onPinchZoom.
	 */
	float zoom;
	/**
	 * Touch positions in y-up screen pixels; the last* vectors hold the previous frame's values so
	 * each frame's movement can be computed.
	 */
	Vector2 lastTouch, thisTouch, lastTouch2, thisTouch2, thisDrag;
	boolean draggingImage;
	/**
	 * Finger spacing on the previous pinch frame; 0 means there is no baseline yet, so the first
	 * pinch frame does not zoom.
	 */
	float lastPinchDist;
	boolean pinchingImage;

	String loadingString;
	/**
	 * Seconds spent waiting for the load; its fractional part chooses how many dots to show.
	 */
	float loadingAlpha;
	/**
	 * On desktop this is installed as the input processor so scroll wheel amounts can be read.
	 */
	MyInputProcessor inputProcessor;

	public AssetCacher.PhotoType getFocusPhotoType() {
		return focusPhotoType;
	}

	public void setFocusPhotoType(AssetCacher.PhotoType focusPhotoType) {
		this.focusPhotoType = focusPhotoType;
	}

	public ImageFocusFragment(EngineController engine, EngineController.FragmentStateType fType) {
		super(engine,fType);
	}

	@Override
	public void init() {
		super.init();

		// Buttons start with placeholder 1x1 bounds; open() sets their real positions and sizes.
		banner = new Button(engine,0f,0f,1f,1f,false);
		banner.setTexture(engine.game.assetProvider.reviewBanner);
		banner.setIcon(engine.game.assetProvider.roomHome);
		banner.setIconShrinker(0.2f);
		banner.setIgnoreIconForText(false);
		banner.setColor(new Color(1f,1f,1f,1f));
		banner.setColorDepressed(new Color(0.35f,0.35f,0.35f,1f));
		banner.setWobbleReact(true);
		banner.setTextAlignment(Align.center);
		banner.setSound(engine.game.assetProvider.buttonSound);

		yep = new Button(engine, 0f,0f,1f, 1f, false);
		yep.setTexture(engine.game.assetProvider.buttonShaded);
		yep.setColor(new Color(0f,0f,1f,1f));
		yep.setColorDepressed(new Color(0.35f,0.35f,0.35f,1f));
		yep.setWobbleReact(true);
		yep.setTextAlignment(Align.center);
		yep.setLabel("exit");
		yep.setSound(engine.game.assetProvider.buttonSound);

		naw = new Button(engine, 0f,0f,1f, 1f, false);
		naw.setTexture(engine.game.assetProvider.buttonShaded);
		naw.setColor(new Color(0f,0f,1f,1f));
		naw.setColorDepressed(new Color(0.35f,0.35f,0.35f,1f));
		naw.setWobbleReact(true);
		naw.setTextAlignment(Align.center);
		naw.setLabel("stay");
		naw.setSound(engine.game.assetProvider.buttonSound);

		close = new Button(engine,0f,0f,1f,1f,true);
		close.setTexture(engine.game.assetProvider.xmark);
		close.setColor(new Color(0f,0.1f,0.1f,0.13f));
		close.setColorDepressed(new Color(0.35f,0.35f,0.35f,1f));
		close.setWobbleReact(true);
		close.setSound(engine.game.assetProvider.buttonSound);

		imageBounds = new Rectangle(0f,0f,1f,1f);
		prettySourceDrawRect = new Rectangle(0f,0f,1f,1f);

		lastTouch = new Vector2(0f,0f);
		thisTouch = new Vector2(0f,0f);
		lastTouch2 = new Vector2(0f,0f);
		thisTouch2 = new Vector2(0f,0f);
		thisDrag = new Vector2(0f,0f);
		inputProcessor = new MyInputProcessor(engine);

		image = new PostFeatureImageLarge(engine);
		imageResponse = new ResponseFeatureImageLarge(engine);

		setBgVisible(false);

	}

	@Override
	public void open(boolean reopening) {
		super.open(reopening);

		bHeight = engine.mindim*0.078f;

		// In landscape the popup covers 60% x 78% of the screen; in portrait it covers 90% x 58%.
		if(engine.landscape) {

			this.currentBounds.set(engine.width*0.2f, engine.height*0.12f, engine.width*0.6f, engine.height*0.78f);
			banner.set(currentBounds.x+currentBounds.width*0.55f, currentBounds.y+currentBounds.height*1f-bHeight*1.1f, engine.mindim*0.59f, bHeight,true);
			yep.set(currentBounds.x+currentBounds.width*0.05f,currentBounds.y+currentBounds.height*0.2f,currentBounds.width*0.4f,engine.mindim*0.14f,false);
			naw.set(currentBounds.x+currentBounds.width*0.55f,currentBounds.y+currentBounds.height*0.2f,currentBounds.width*0.4f,engine.mindim*0.14f,false);

		} else {
			currentBounds.set(engine.width*0.05f, engine.height*0.22f, engine.width*0.9f, engine.height*0.58f);
			banner.set(currentBounds.x + currentBounds.width * 0.23f, currentBounds.y + currentBounds.height * 1f - bHeight * 1.1f, currentBounds.width * 0.57f, bHeight, true);
			yep.set(currentBounds.x + currentBounds.width * 0.05f, currentBounds.y + currentBounds.height * 0.2f, currentBounds.width * 0.4f, engine.mindim * 0.14f, false);
			naw.set(currentBounds.x + currentBounds.width * 0.55f, currentBounds.y + currentBounds.height * 0.2f, currentBounds.width * 0.4f, engine.mindim * 0.14f, false);
		}

		// Places the close button at the popup's top-right corner, then pulls it back inside the
		// screen if it overflows the top or right edge.
		close.set(currentBounds.x+currentBounds.width*1f-bHeight, currentBounds.y+currentBounds.height*1f-bHeight*0.98f, bHeight*0.96f,bHeight*0.96f,true);
		if(close.bounds.y+close.bounds.height > engine.height) {
			close.setY(engine.height-close.bounds.height);
		}
		if(close.bounds.x+close.bounds.width > engine.width) {
			close.set(engine.width-close.bounds.width, close.bounds.y);
		}

		close.setWobbleReact(true);
		banner.setWobbleReact(true);
		yep.setWobbleReact(true);
		naw.setWobbleReact(true);

		// Resets sizing and zoom so the photo is refitted when the popup opens.
		assetSized = false;
		zoom = 1f;
		if(focusPhotoType== AssetCacher.PhotoType.POST_FEATURE) {
			cacheImage = image;
			// A reopen keeps the existing image; a load starts only on a fresh open when the image
			// is not loaded yet.
			if(!reopening) {
				if(!image.isLoaded) {
					String url = EngineTools.getLargePath(engine.wallManager.getFocusWallPost().getImagePath());
					SmartLog.log("ImageFocusFrag getting enlarged photo at path: "+url);
					engine.assetCacher.loadPostFeatureImageLarge(url, image);
				}
			}

		} else if (focusPhotoType == AssetCacher.PhotoType.RESPONSE_FEATURE) {
			this.cacheImage = imageResponse;
			if(!reopening) {
				if(!imageResponse.isLoaded) {
					String url = EngineTools.getLargePath(engine.wallManager.getFocusWallResponse().getImagePath());
					engine.assetCacher.loadResponseFeatureImageLarge(url, imageResponse);
				}
			}
		}
	}

	@Override
	public void close() {
		super.close();
	}

	@Override
	public void setFullyClosed() {
		super.setFullyClosed();
		// Releases the photo once the popup has fully closed; cacheImage must have been set by
		// open().
		cacheImage.unload();
	}

	@Override
	public void preload() {
		super.preload();
	}

	@Override
	public void render(SpriteBatch sb, float dt) {
		super.render(sb, dt);

		sb.begin();

		sb.setColor(1f,1f,1f,0.7f);
		sb.setColor(1f,1f,1f,0.7f);

		engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
		engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f);

		engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXLarge);

		// Sizing waits for the first loaded frame, because the photo's aspect ratio is only known
		// once it has loaded.
		if(cacheImage.isLoaded) {
			if(!assetSized) {
				setOriginalImageBounds();
			}
			cacheImage.render(sb, dt, imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height);
		} else {
			engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f);
			engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXLarge);
			// Each dot is shown for a quarter second in a one-second cycle; for example,
			// loadingAlpha 2.6 has a fractional part of 0.6, which gives "Loading..".
			loadingAlpha += dt;
			if(loadingAlpha%1f < 0.25f) {
				loadingString = "Loading";
			} else if (loadingAlpha%1f < 0.5f) {
				loadingString = "Loading.";
			} else if (loadingAlpha%1f < 0.75f) {
				loadingString = "Loading..";
			} else {
				loadingString = "Loading...";
			}
			engine.game.assetProvider.fontMain.draw(sb, loadingString, currentBounds.x+currentBounds.width*0.4f, currentBounds.y+currentBounds.height*0.87f, currentBounds.width*0.7f, Align.left, true);
		}

		// The close button is drawn after the photo so it sits on top of it.
		close.render(sb,dt);

		sb.end();

	}

	public void setOriginalImageBounds() {
		if(cacheImage != null) {
			this.assetSized = true;
			float w, h;
			//Fit the image to the screen, keeping its aspect ratio
			float xScreenOverY = engine.width / engine.height;
			if(xScreenOverY > cacheImage.getWidthOverHeight()) {
				h = engine.height;
				w = h * cacheImage.getWidthOverHeight();
			} else {
				w = engine.width;
				h = w / cacheImage.getWidthOverHeight();
			}

			imageBounds.set((engine.width - w) * 0.5f, (engine.height - h) * 0.5f, w, h);

			// Keeps the fitted size as the zoom baseline, and copies the bounds into currentBounds
			// so the close button moves to the photo's corner.
			prettySourceDrawRect.set(imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height);
			currentBounds.set(imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height);
			updateClosePosition();
		}
	}

	@Override
	public boolean onBackPressed() {
		close();
		return true;
	}

	@Override
	public void updateInput(float dt) {
		super.updateInput(dt);
		// Becomes false once close was pressed, so the banner is not polled in the same frame.
		boolean handled = true;

		// Gestures run first, so a touch outside the photo closes the popup before any button is
		// checked.
		updateEditorInput();

		if(close.checkInputWide()) {
			close();
			handled = false;
		}

		if(handled) {
			if(banner.checkInput()) {
			}
		}

	}

	public void updateEditorInput() {
		boolean jTouch = false;
		boolean handledTouch = false;

		//Handle 1st Touch
		if(Gdx.input.justTouched()) {
			thisTouch.x = Gdx.input.getX();
			// Input y counts down from the top, so it is flipped to match the y-up coordinates
			// used for drawing.
			thisTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();
			//Touching outside the image closes the fragment
			if(!imageBounds.contains(thisTouch)) {
				close();
				return;
			}
			jTouch = true;
			handledTouch = true;
		} else if(Gdx.input.isTouched()) {
			thisTouch.x = Gdx.input.getX();
			thisTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();
			handledTouch = true;
		}

		boolean handledTouch2 = false;

		// Pointer index 1 is the second finger, which is needed for a pinch.
		if(Gdx.input.isTouched(1)) {
			thisTouch2.x = Gdx.input.getX(1);
			thisTouch2.y = Gdx.graphics.getHeight() - Gdx.input.getY(1);
			handledTouch2 = true;
		}

		if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
			if(Gdx.app.getType() == Application.ApplicationType.Desktop)
				Gdx.input.setInputProcessor(inputProcessor);

			// Each scroll unit changes zoom by 0.01 in the opposite direction; for example, a
			// scroll of 5 gives -0.05, which zooms out.
			float amt = -0.01f*inputProcessor.getLastScrolled();
			if(amt != 0f) {
				SmartLog.log("AssetUploader getLastScrolled: " + amt, SmartLog.LogFocus.INPUT);
				onPinchZoom(amt);
			}

		}

		// With no touch, both gestures end and the pinch baseline is cleared.
		if(!handledTouch) {
			//If we are not touching, just end the dragging
			draggingImage = false;
			pinchingImage = false;
			lastPinchDist = 0f;
		} else {
			//We are touching.  If we are dragging the image, move it.
			if(draggingImage) {
				//If we start to pinch, we were always pinching,
				//but we just had only our first finger interact with the screen
				//so we will catch up here.
				if(handledTouch2) {
					pinchingImage = true;
					draggingImage = false;
					lastPinchDist = 0f;
				} else {
					dragSourceRect();
				}
			} else if(pinchingImage) {
				if(!handledTouch2) {
					pinchingImage = false;
				} else {
					pinchSourceRect();
				}
			}
			else {
				//On a fresh touch, start pinching or dragging the image.
				if(jTouch) {
					// A new gesture only starts below 82% of the screen height, so touches in the
					// top band do not begin a drag or a pinch.
					if(thisTouch.y < engine.height*0.82f) {
						if(handledTouch2) {
							pinchingImage = true;
							lastPinchDist = 0f;
						} else {
							draggingImage = true;
						}
					}
				}
			}
		}

		// The positions are stored after processing, so next frame's movement is measured from
		// this frame.
		lastTouch.x = thisTouch.x;
		lastTouch.y = thisTouch.y;
		lastTouch2.x = thisTouch2.x;
		lastTouch2.y = thisTouch2.y;

	}

	private void pinchSourceRect() {
		SmartLog.log("AssetUploader pinchSourceRect x: " + thisDrag.x);
		thisDrag.x = thisTouch.x-lastTouch.x;
		thisDrag.y = thisTouch.y-lastTouch.y;
		// Euclidean distance between the two fingers.
		float dist = (float)Math.sqrt(Math.pow((thisTouch.x-thisTouch2.x),2) + Math.pow((thisTouch.y-thisTouch2.y),2));
		// The zoom change is the change in finger distance, scaled by the screen size; for
		// example, with mindim 1000, a spread from 300 to 350 gives 50/1000*2 = +0.1 zoom.
		if(lastPinchDist != 0f) {
			this.onPinchZoom((dist - lastPinchDist) / engine.mindim * 2f);
		}
		lastPinchDist = dist;

	}

	public void onPinchZoom(float amt) {
		SmartLog.log("ImageFocusFragment onPinchZoom amt: "+amt);
		// Clamps the zoom, then resizes the photo and repositions the close button to match.
		zoom += amt;
		if(zoom < 0.25f) zoom = 0.25f;
		if(zoom > 3f) zoom = 3f;
		this.updateZoomDisplay();
		this.updateClosePosition();
	}

	private void dragSourceRect() {
		SmartLog.log("AssetUploader dragSourceRect x: " + thisDrag.x);
		// Movement since the previous frame; the photo moves by this amount and keeps its size.
		thisDrag.x = thisTouch.x-lastTouch.x;
		thisDrag.y = thisTouch.y-lastTouch.y;

		SmartLog.log("AssetUploader dragSourceRect x: " + thisDrag.x);
		SmartLog.log("AssetUploader dragSourceRect y: " + thisDrag.y);

		imageBounds.setPosition(imageBounds.x+thisDrag.x, imageBounds.y+thisDrag.y);
		currentBounds.set(imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height);
		updateClosePosition();
	}

	private void updateClosePosition() {

		// Anchors the button to the top-right corner of the current bounds; only overflow past the
		// top and right screen edges is corrected.
		close.set(currentBounds.x+currentBounds.width*1f-bHeight, currentBounds.y+currentBounds.height*1f-bHeight*0.98f, bHeight*0.96f,bHeight*0.96f,true);
		if(close.bounds.y+close.bounds.height > engine.height) {
			close.setY(engine.height-close.bounds.height);
		}
		if(close.bounds.x+close.bounds.width > engine.width) {
			close.set(engine.width-close.bounds.width, close.bounds.y);
		}
	}

	private void updateZoomDisplay() {
		// Rescales the photo around its current center. For example, with x=500, width 1000, a
		// fitted width of 1000 and zoom 1.5, the new width is 1500 and the new x is 500 +
		// (1000-1500)*0.5 = 250, so the center stays at 1000.
		float rw = prettySourceDrawRect.width*zoom;
		float rh = prettySourceDrawRect.height*zoom;
		float rx = imageBounds.x + (imageBounds.width-rw)*0.5f;
		float ry = imageBounds.y + (imageBounds.height-rh)*0.5f;

		imageBounds.set(rx,ry,rw,rh);
		currentBounds.set(imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height);
	}


}
