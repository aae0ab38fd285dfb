/*
 * Draws the home screen and turns taps on a stage rectangle into avatar moves. open() sets the
 * stage bounds (the right half in landscape, a band above the ad and chat heights in portrait),
 * centres the background icon on it and resizes the animation. init() must run before render(),
 * because it creates animSystem and bgIcon. Each input frame first checks the room's avatars, and
 * only when none took the touch does the press-and-release tracking run; it sends a normalized
 * position to the network manager and the stage's touch effect. AnimSystem lays a grid of sprites
 * over the stage bounds and moves each one every frame along sine and cosine paths.
 */
package com.drarora.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.briradex.engine.BubbleGuide;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.base.ScreenBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.GameStage;

import java.util.ArrayList;
import java.util.List;

public class HomeGroup extends ScreenBase {

	/**
	 * Incremented on each press and reset to 0 after a tap or a reset; the release branch only
	 * runs while it is above 0.
	 */
	int touchFrames;
	/**
	 * True only when the current press began inside the stage bounds; a release counts as a tap
	 * only if this is set.
	 */
	boolean touchedDownInBounds;
	EngineController engine;
	GameStage homeStage;
	Button signUpFacebook, signUpEmail, bgIcon;
	/**
	 * Starts true; open() runs the one-time home setup only while this is true, then clears it.
	 */
	boolean firstOpen;
	Vector2 lastTouch; 
	Vector2 touch;
	/**
	 * Set on a new press so the press branch is not re-entered; cleared after every tap, cancel or
	 * reset.
	 */
	boolean wasTouched;
	AnimSystem animSystem;

	public boolean isFirstOpen() {
		return firstOpen;
	}

	public void setFirstOpen(boolean firstOpen) {
		this.firstOpen = firstOpen;
	}

	public HomeGroup(EngineController engine) {
		super(engine);
		this.engine = engine;
		lastTouch = new Vector2(0,0);
		touch = new Vector2(0,0);
		wasTouched = false;
		homeStage = new GameStage(engine);
		firstOpen = true;
	}

	public void init() {
		// Tints the sprites with the background colour moved 75% toward white; lerp changes its
		// receiver, so it works on a new Color rather than on the game's own colour.
		animSystem = new AnimSystem(new Color(engine.game.backgroundColor).lerp(Color.WHITE, 0.75f));
		homeStage.init();
		touchFrames = 0;
		// The 1x1 bounds are placeholders; open() resizes the icon and centres it on the stage.
		bgIcon = new Button(engine, 0, 0, 1, 1, true);
		bgIcon.setTexture(engine.game.assetProvider.loadingLogoSpecializedRegion);
		bgIcon.setWobbleable(true);
		bgIcon.setColor(new Color(0.5f, 0.5f, 0.5f, 1));
	}

	@Override
	public void preload() {
		super.preload();
		SmartLog.logMethod();
		// Opens the chat fragment and closes the wall and feed overviews, but only once the
		// initial assets are loaded.
		if (engine.game.assetProvider.INITIAL_ASSETS_LOADED) {
			engine.game.openFragment(EngineController.FragmentStateType.CHAT, false);
			engine.game.getFragment(EngineController.FragmentStateType.WALL_OVERVIEW).close();
			engine.game.getFragment(EngineController.FragmentStateType.FEED_OVERVIEW).close();
		}
	}
	
	public void preclose() {
		engine.game.getFragment(EngineController.FragmentStateType.CHAT).close();
	} 
	
	@Override
	public void render(SpriteBatch batch, float delta) {

		// While the fragment manager uses the stage area, nothing is drawn here.
		if (engine.fragmentManager.isUsesStageArea()) {
			// don't render the gui ...
		} else {
			
			// Draw order sets the layering: background, icon, animated sprites, stage effects,
			// then the room on top.
			batch.begin();
			engine.game.drawSpecializedBackground(batch, delta);
			bgIcon.render(batch, delta);

			// Resets the batch tint to opaque white so the following draws start from no tint.
			batch.setColor(1, 1, 1, 1);
			
			animSystem.render(batch, delta);
			
			homeStage.renderEffects(batch, delta);
			batch.setColor(1, 1, 1, 1);
			engine.roomManager.renderCurrentRoom(batch, delta);
			batch.end();
			
			engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
		} 
	}


	@Override
	public void updateInput(float delta) {

		// All home input is skipped while engine.inputBound is true.
		if (!engine.inputBound) {
			// Movement input runs only when avatar selection did not take the touch.
			if (updateAvatarSelectionInput(delta)) {
				updateMovementInput(delta);
			}		
		}
	} 

	/**
	 * Returns false when an avatar handled the input, and true otherwise, including when the room
	 * is not valid.
	 */
	private boolean updateAvatarSelectionInput (float delta) {
		 
		boolean result = false;
		// AVATAR SELECTION INPUT UPDATES /////////////////////
		// - this is input which always counts no matter what fragment we are on

		if (engine.roomManager.inValidRoom()) {
	
			int i = 0;
			// Only users with an avatar are counted; once the count passes getMaxUsersRender() the
			// loop returns true without checking the rest. With a maximum of 10, the return comes
			// after the 11th avatar is checked.
			for (UserCG user : engine.roomManager.getCurrentRoom().getUsers()) {
			
				if (user.avatar != null) {
				if (user.avatar.checkInput()) {
					// handle the input being over an avatar
					engine.state.setFocusUser(user);
					// Focuses the user and opens the popup, then clears the tap state so this
					// press cannot also move the avatar.
					engine.game.openFragment(EngineController.FragmentStateType.AVATAR_POPUP, true);
					
					wasTouched = false;
					
					touchedDownInBounds = false;
					touchFrames = 0;

					return result;
				}
				
				i++;
				if (i > engine.roomManager.getMaxUsersRender()) {
					return true;
				} 
				}
			}
			
			result = true;
			return result;  
		} else {
			result = true;
			return result;
		} 
		
	}
	
	

	/**
	 * Tracks a tap: a new press records whether it began in bounds, and a later frame with no
	 * touch is its release. A release inside the bounds after an in-bounds press is a tap; any
	 * other case resets the state.
	 */
	private void updateMovementInput(float delta) {


		// PANEL INPUT UPDATES ///////////////////////
		if (Gdx.input.justTouched() && !wasTouched) {
			wasTouched = true;

			touchFrames++;

			float pX = Gdx.input.getX();
			// Gdx input y grows downward, so it is flipped against engine.height to match the
			// bottom-up bounds.
			float pY = engine.height - Gdx.input.getY();

			touchedDownInBounds = false;
			if (homeStage.getBounds().contains(pX, pY)) {
				touchedDownInBounds = true;
			}
		} else  if (wasTouched && touchFrames > 0 && touchedDownInBounds) {

			// While the finger stays down nothing happens; only the release is handled.
			if (!Gdx.input.isTouched()) {

				float pX = Gdx.input.getX();
				float pY = engine.height - Gdx.input.getY();

				// A release outside the bounds cancels the tap.
				if (!homeStage.getBounds().contains(pX, pY)) {
					wasTouched = false;
				} else {

					// Maps the release point to 0..1 within the stage; with bounds x=100 and
					// width=400, pX=300 gives 0.5. The clamps below keep both values in that
					// range.
					float normalizedX = (pX - homeStage.getBounds().x) / (homeStage.getBounds().width);
					float normalizedY = (pY - homeStage.getBounds().y) / (homeStage.getBounds().height);

					if (normalizedX < 0) {
						normalizedX = 0;
					} else if (normalizedX > 1) {
						normalizedX = 1;
					}

					if (normalizedY < 0) {
						normalizedY = 0;
					} else if (normalizedY > 1) {
						normalizedY = 1;
					}

					onStageTouched(normalizedX, normalizedY);

					touchFrames = 0;
					wasTouched = false;
				}
			}
		} else {

			touchFrames = 0;
			wasTouched = false;
			touchedDownInBounds = false;
		}
	}

	/**
	 * Receives coordinates normalized to the stage bounds, not screen pixels.
	 */
	private void onStageTouched(float px, float py) {
		SmartLog.logMethod();

		engine.netManager.moveAvatar(px, py);
		homeStage.touchEffect(px, py);
	}

	@Override
	public void open() {
		SmartLog.logMethod();

		engine.game.setBackgroundColor(Color.BLACK); 

		if (firstOpen) {
			// One-time setup for the first open only: home init and removal of the login states.
			engine.game.initHomeScreen();
			engine.transitionManager.removeLoginStates(); 
			firstOpen = false; 
		} 

		preload();

		// Portrait example: height 1000, ad 100, chat 200 gives y=300 and height 500-100-200=200,
		// so the stage ends at mid-screen.
		if (engine.landscape) {
			homeStage.getBounds().set(engine.width * 0.5f
					,0,
					engine.width * 0.5f, engine.height);
		} else {
			homeStage.getBounds().set(engine.width*0, 
					engine.getAdHeight() + 0
					+ engine.game.getChatHeight(), 
					engine.width * 1, 
					((engine.height * 0.5f) - engine.getAdHeight())
					- engine.game.getChatHeight()); 
		}
		
		// The icon is a square 60% of the stage width, centred on it; width 400 gives 240, placed
		// at x + 200 - 120.
		float bgSize = homeStage.getBounds().width * 0.6f;
		bgIcon.set(homeStage.getBounds().x + homeStage.getBounds().width * 0.5f - (bgSize * 0.5f),
				homeStage.getBounds().y + homeStage.getBounds().height*0.5f - (bgSize*0.5f), bgSize, bgSize, true);
		
		engine.bubbleGuide.view(BubbleGuide.BubbleGoalType.CHAT_GENERAL, -1);
		
		// animSystem stays null until init() has run.
		if (animSystem != null) {
			animSystem.onResize();
		}
	}

	public void close() {
		// Clears the input processor.
		Gdx.input.setInputProcessor(null);
		
		engine.game.getFragment(EngineController.FragmentStateType.CHAT).close();
	}

	public void dispose () {
	}

	public GameStage getHomeStage() {
		return homeStage;
	}

	public void setHomeStage(GameStage homeStage) {
		this.homeStage = homeStage;
	}

	/**
	 * Background particle field; its parameters come from one preset chosen by animType, and every
	 * sprite reads them from this instance.
	 */
	public class AnimSystem {
		
		/**
		 * Selects the preset in generateField(); fixed at 7 here.
		 */
		int animType = 7;
		float baseRotation = 45;
		float direction; // positive is 1, negative is -1
		float width;
		float widthRange; 
		float yGrower, yRandomness, xRandomness;
		float ySpacing, xSpacing;
		int animGridRows;
		int animGridColumns;
		int animGridItemsN;
		Color spriteColor;
		TextureRegion region, secondRegion;
		float roationRange;
		float modAlpha;
		float generalSpeed;
		/**
		 * Added to the cosine that sets sprite height: at 1 the height runs from 0 to 2*yGrower,
		 * at 0 it swings between negative and positive yGrower.
		 */
		private float yGrowerAlphaCompensator;
		
		List<AnimSprite> animSprites;
		
		public AnimSystem(Color spriteColor) {
			this.spriteColor = spriteColor;
			animSprites = new ArrayList<AnimSprite>();
			// generateField() must run before the loop, since it sets region, the grid size and
			// animGridItemsN used below.
			generateField();
			
			for (int i = 0; i < animGridItemsN; i++) {
				AnimSprite sprite = new AnimSprite(spriteColor);
				// Index to grid cell: with 4 columns, i=7 gives column 3, row 1. Spacing is still
				// 0 here, so base positions sit at the stage origin until onResize() runs.
				sprite.init(i % animGridColumns, i / animGridColumns);
				animSprites.add(sprite);
			}
		}
		
		/**
		 * Sets default values, then overwrites them from the animType preset; sizes and offsets
		 * scale with engine.mindim.
		 */
		public void generateField() {
			
			// default and fallback parameters
			baseRotation = 45;
			direction = 1;
			width = engine.mindim * 0.007f;
			widthRange = engine.mindim * 0.000f; 
			yGrower = engine.mindim*0.05f;
			region = engine.game.assetProvider.glitter;
			roationRange = 15;
			modAlpha = 1;
			generalSpeed = 1;
			yGrowerAlphaCompensator = 1;
			xRandomness = engine.mindim * 0.1f;
			yRandomness = engine.mindim * 0.1f;
			// Grid dimensions; the orientation check after the switch decides which one becomes
			// rows and which columns.
			int sideCount = 4;
			int otherSideCount = 3;
			
			// OTHER POSSIBLE ANIMTYPES ///////////////////////////////////////////////////////
			switch (animType) {
			
			case 1:
				baseRotation = 15;
				direction = 1;
				width = engine.mindim * 0.0f;
				widthRange = engine.mindim * 0.057f; 
				yGrower = engine.mindim*0.014f;
				region = engine.game.assetProvider.ring;
				// Only this preset sets secondRegion, which makes each sprite choose one of two
				// textures at random.
				secondRegion = engine.game.assetProvider.glitter;
				roationRange = 269;
				modAlpha = 1;
				generalSpeed = 0.19f;
				xRandomness = engine.mindim * 0.15f;
				yRandomness = engine.mindim * 0.15f;
				yGrowerAlphaCompensator = 0f;
				sideCount = 5;
				otherSideCount = 7;
				break;
			case 2:
				baseRotation = 5;
				direction = -1;
				width = engine.mindim * 0.003f;
				yGrower = engine.mindim * 0.09f; 
				region = engine.game.assetProvider.ray;
				roationRange = 75;
				modAlpha = 0.8f;
				generalSpeed = 1.2f;
				xRandomness = engine.mindim * 0.25f;
				yRandomness = engine.mindim * 0.25f;
				otherSideCount = 3;
				break;
				
			case 3:
				baseRotation = 95;
				direction = -1;
				width = engine.mindim * 0.019f;
				yGrower = engine.mindim * 0.02f;
				region = engine.game.assetProvider.underline;
				roationRange = 15;
				modAlpha = 0.4f;
				generalSpeed = 0.6f;
				xRandomness = engine.mindim * 0.1f;
				yRandomness = engine.mindim * 0.1f;
				otherSideCount = 3;
				break;
			case 4:
				baseRotation = 185;
				direction = -1;
				width = engine.mindim * 0.005f;
				yGrower = engine.mindim * 0.01f;
				region = engine.game.assetProvider.crescent;
				roationRange = 15;
				modAlpha = 0.5f;
				generalSpeed = 2.4f;
				xRandomness = engine.mindim * 0.1f;
				yRandomness = engine.mindim * 0.1f;
				sideCount = 5;
				otherSideCount = 4;
				break;
			case 5:
				baseRotation = -105;
				direction = -1;
				width = engine.mindim * 0.015f;
				yGrower = engine.mindim * 0.01f;
				region = engine.game.assetProvider.circle;
				roationRange = 8;
				modAlpha = 0.55f;
				generalSpeed = 0.4f;
				xRandomness = engine.mindim * 0.06f;
				yRandomness = engine.mindim * 0.06f;
				sideCount = 6;
				otherSideCount = 5;
				break;
				
			case 6:
				baseRotation = -105;
				direction = 1;
				width = engine.mindim * 0.022f;
				yGrower = engine.mindim * 0.022f;
				region = engine.game.assetProvider.checkNo;
				roationRange = 128;
				modAlpha = 1;
				generalSpeed = 0.25f;
				xRandomness = engine.mindim * 0.17f;
				yRandomness = engine.mindim * 0.17f;
				otherSideCount = 4;
				break;
			// The active preset: with the default sideCount of 4, portrait gives 5 rows by 4
			// columns and landscape 4 by 5, so 20 sprites either way.
			case 7:
				baseRotation = -105;
				direction = 1;
				width = engine.mindim * 0.012f;
				yGrower = engine.mindim * 0.022f;
				region = engine.game.assetProvider.circle;
				roationRange = 128;
				modAlpha = 1;
				generalSpeed = 0.25f;
				xRandomness = engine.mindim * 0.11f;
				yRandomness = engine.mindim * 0.11f;
				otherSideCount = 5;
				break;
			case 8:
				baseRotation = -105;
				direction = 1;
				width = engine.mindim * 0.006f;
				yGrower = engine.mindim * 0.006f;
				region = engine.game.assetProvider.crescent;
				roationRange = 128;
				modAlpha = 1;
				generalSpeed = 0.25f;
				xRandomness = engine.mindim * 0.08f;
				yRandomness = engine.mindim * 0.03f;
				sideCount = 7;
				otherSideCount = 7;
				break;
			case 9:
				baseRotation = -105;
				direction = 1;
				width = engine.mindim * 0.004f;
				yGrower = engine.mindim * 0.004f;
				region = engine.game.assetProvider.circle;
				roationRange = 128;
				modAlpha = 1;
				generalSpeed = 0.15f;
				xRandomness = engine.mindim * 0.18f;
				yRandomness = engine.mindim * 0.19f;
				sideCount = 8;
				otherSideCount = 8;
				break;
			case 10:
				baseRotation = -105;
				direction = 1;
				width = engine.mindim * 0.006f;
				yGrower = engine.mindim * 0.003f;
				region = engine.game.assetProvider.ring;
				roationRange = 128;
				modAlpha = 1;
				generalSpeed = 0.13f;
				xRandomness = engine.mindim * 0.18f;
				yRandomness = engine.mindim * 0.19f;
				sideCount = 8;
				otherSideCount = 8;
				break;
			}
			// END OTHER ANIMTYPES ////////////////////////////////////////////////////////////////
			
			
			if (!engine.landscape) {
				animGridRows = otherSideCount;
				animGridColumns = sideCount;
			} else {
				animGridRows = sideCount;
				animGridColumns = otherSideCount;
			}
			
			animGridItemsN = animGridRows * animGridColumns;
		}
		
		/**
		 * Recomputes the stage bounds as open() does, regenerates the preset, then re-places the
		 * existing sprites; the list size set in the constructor is kept.
		 */
		public void onResize() {
			SmartLog.log("HomeGroup.onResize()");
			// adjust the bounds
			if (engine.landscape) {
				homeStage.getBounds().set(engine.width * 0.5f
						,0,
						engine.width * 0.5f, engine.height);
			} else {
				homeStage.getBounds().set(engine.width*0, 
						engine.getAdHeight() + 0
						+ engine.game.getChatHeight(), 
						engine.width * 1, 
						((engine.height * 0.5f) - engine.getAdHeight())
						- engine.game.getChatHeight()); 
			}
			
			// regenerate grid parameters
			generateField();
			
			// recalculate grid spacing
			xSpacing = homeStage.getBounds().width / (float)animGridColumns;
			// Cell size; a width of 400 over 4 columns gives xSpacing 100.
			ySpacing = homeStage.getBounds().height / (float)animGridRows;
			
			// reinit each sprite
			int row = 0;
			int col = 0;
			int i = 0;
			// Uses the same index-to-cell mapping as the constructor.
			for (AnimSprite sprite : animSprites) {
				
				col = i % animGridColumns;
				row = i / animGridColumns;
				sprite.init(col, row);
				i++;
			}
		}
		
		public void render(SpriteBatch batch, float delta) {
			
			for (AnimSprite sprite : animSprites) {
				sprite.render(batch, delta);
			}
		}
		
		public class AnimSprite {
			
			int column, row;
			Sprite sprite;
			float timeRandomizer, age;
			float baseX, baseY;
			float posX, posY, rotation;

			public AnimSprite(Color color) {
				// The texture is fixed at construction; with a second region set, a coin flip
				// picks between the two.
				if (secondRegion == null) {
					sprite = new Sprite(region);
				} else {
					if (engine.generator.nextBoolean()) {
						sprite = new Sprite(region);
					} else {
						sprite = new Sprite(secondRegion);
					}
				}
				sprite.setColor(color);
			}
			
			public void init(int column, int row) {
				this.column = column;
				this.row = row;
				// Speed factor in [0.98, 1.02) so the sprites drift slowly out of step.
				timeRandomizer = 0.98f + (engine.generator.nextFloat() * 0.04f);
				// Base is the cell centre: xSpacing 100 and column 2 give bounds.x + 250.
				baseX = (homeStage.getBounds().x + (xSpacing * 0.5f)) + (xSpacing * column);
				baseY = (homeStage.getBounds().y + (ySpacing * 0.5f)) + (ySpacing * row);
				sprite.setSize(width, engine.mindim * 0.2f);
				sprite.setPosition(baseX - (sprite.getWidth() * 0.5f), baseY - (sprite.getHeight() * 0.5f));
				sprite.setOrigin(sprite.getWidth() * 0.5f, sprite.getHeight() * 0.5f);
				// Random starting phase in [0, 6.282), close to one full cycle.
				age = engine.generator.nextFloat() * 6.282f;
			}
			
			public void render(SpriteBatch batch, float delta) {
				// Phase advances with frame time, scaled by the preset speed and this sprite's
				// factor.
				age += (timeRandomizer * delta) * generalSpeed;
				
				// Moves along a looping orbit around the base; direction mirrors the x swing.
				posX = baseX + (float)Math.cos(age * 1.2f) * (xRandomness * direction);
				posY = baseY + (float)Math.sin(age * -1.1f) *  (yRandomness);
				rotation = baseRotation + (float)Math.cos(age * 1.4f) * roationRange;
				sprite.setRotation(rotation);
				
				// Width wobbles by widthRange; in preset 7 the height runs from 0 to 0.044*mindim,
				// because the compensator there is 1.
				sprite.setSize(width + (widthRange * (float)Math.sin((age) * 2.44543f)) 
						, yGrower * (float)(Math.cos(age * 1.2f) + yGrowerAlphaCompensator));
				
				// Recentred every frame because the size has just changed.
				sprite.setPosition(posX - (sprite.getWidth() * 0.5f), posY - (sprite.getHeight() * 0.5f));
				// modAlpha scales the sprite's alpha for this draw.
				sprite.draw(batch, modAlpha);
			}
		}
		
	}
}
