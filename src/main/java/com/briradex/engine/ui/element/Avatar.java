package com.briradex.engine.ui.element;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.briradex.engine.EngineController;
import com.briradex.engine.orm.UserCG;

/**
 * User avatar representation
 */
public class Avatar {

	EngineController engine;
	
	private AvatarImage avatarImage;
	public UserCG userCG;

	private String imageName;
	String roomDisplayName;
	GlyphLayout glyphedStageName;
	BitmapFontCache cachedStageName;
	float textAreaWidth; // the width to use to force text to wrap at
	
	public Rectangle avatarDrawBounds; // drawn rectangle of the avatar
	public Rectangle avatarBounds; // image bounds for this avatar
	public Rectangle badgeBounds;
	public Rectangle textBounds; // bounds for the avatar text
	public Rectangle fullBounds;
	float baseAspectRatio; // default / base width divided by height
	public boolean alignLeft;
	float textPadding;
	
	float lastX;
	float lastY;
	boolean walking;
	Vector2 lastTouch;
	boolean screenWasTouched;
	
	public boolean depressed; // if the avatar is depressed as result of user interaction
	boolean wobbleReacter; // whether to react with a wobble when clicked
	
	float wobbleReactIntensityX; // intensity of wobble reaction on X axis
	float wobbleReactIntensityY; // intensity of wobble reaction on Y axis
	float wobbleIntensityX; // intensity of wobble for X axis
	float wobbleIntensityY; // intensity of wobble for y axis
	float wobbleAge; // age of wobble
	float badgeKnownAge;
	ParticleEffect behindNumberEffect;
	
	Vector2 pos; // the position for this avatar
	Vector2 lastPos; // the last position of this avatar
	Vector2 targetPos; // the target position to move to
	Vector2 vec; // velocity vector
	
	float speed;
	float avWidth; // width of avatar
	float halvAtar;
	float maxSpeed;
	float moveAlpha; // move alpha
	float vipRatio; // ratio by which to increase dimensions of the avatar if user has vip
	
	Color aqua;
	
	boolean hasHadRandomPosSet; // if this avatar has had a random pos set, for when it is first in a room
	
	private boolean exiting; // leaving the room
	
	float stageTextRenderAge;
	
	public Avatar(EngineController engine) {
		this.engine = engine;

		avatarDrawBounds = new Rectangle(0,0,0,0);
		avatarBounds = new Rectangle(0,0,0,0);
		badgeBounds = new Rectangle(0,0,0,0);
		textBounds = new Rectangle(0,0,0,0);
		fullBounds = new Rectangle(0,0,0,0);
		alignLeft = false;
		textPadding = this.engine.width * 0.01f;
		baseAspectRatio = 1.0f;
		lastX = 0.5f * this.engine.width;
		lastY = 0.5f * this.engine.height;
		walking = true;
		lastTouch = new Vector2(0,0);
		screenWasTouched = false;
		depressed = false;
		wobbleReacter = true;
		badgeKnownAge = 0;
		pos = new Vector2(0.5f * this.engine.width,0.5f * this.engine.height);
		lastPos = new Vector2(0.5f * this.engine.width,0.5f * this.engine.height);
		targetPos = new Vector2(0,0);
		vec = new Vector2(0,0);
		speed = 0;
		moveAlpha = 0;
		avWidth = 0.095f * this.engine.mindim;
		maxSpeed = 0.25f * this.engine.mindim;
	}
	
	public void init(UserCG userCG) {
		this.userCG = userCG;
		
		moveAlpha = 0;
		
		checkRoomDisplayName();
		wobbleIntensityX = 0.008f;
		wobbleIntensityY = 0.025f;
		wobbleReactIntensityX = 0.29f;
		wobbleReactIntensityY = 0.29f;
		wobbleAge = engine.generator.nextFloat() * 6.283f;
		vipRatio = 1.15f;
		
		behindNumberEffect = new ParticleEffect(engine.game.assetProvider.behindNumberEffect);
		aqua = new Color(Color.valueOf("49de49"));
		behindNumberEffect.update(1);
	}
	
	public void checkRoomDisplayName() {
		if(this.roomDisplayName == null && userCG != null && userCG.username != null && userCG.username.length() > 0) {
			this.roomDisplayName = userCG.username;
			
			if(this.roomDisplayName.length() > 15) {
				this.roomDisplayName = this.roomDisplayName.substring(0,15);
			}
			
			this.initCachedStageName();
		}
	}
	
	public void setImage(AvatarImage image) {
		avatarImage = image;
	}

	/** general render method that doesn't use aura and just draws the avatar with given dimensions */
	public void render(SpriteBatch batch,float alpha,float x, float y, float size) {
		avatarDrawBounds.set(x,y,size,baseAspectRatio * size);
		
		if(avatarImage != null)
		avatarImage.render(batch, alpha, avatarDrawBounds, userCG.getShouldAddBorder());
	}
	
	/** render the avatar with it's aura and everything */
	public void renderWithAura(SpriteBatch batch,float alpha,float x, float y, float size) {
		avatarDrawBounds.set(x,y,size,baseAspectRatio * size);
		
		if(avatarImage != null) // render with aura
		avatarImage.renderWithAura(batch, alpha, avatarDrawBounds, userCG,engine);
	}
	
	public void setInputBounds(float x, float y, float size) {
		avatarBounds.set(x,y,size,baseAspectRatio * size);
	}
	
	public void renderSideRight(SpriteBatch batch,float alpha,float x,float y,float size,float textX,float textWidth) {
		avatarBounds.set(x,y,size,baseAspectRatio * size);
		avatarDrawBounds.set(x,y,size,baseAspectRatio * size);
		
		if(avatarImage != null)
		avatarImage.render(batch, alpha, avatarDrawBounds, userCG.getShouldAddBorder());
		
		// handle text
		textBounds.set(textX,avatarDrawBounds.y - avatarDrawBounds.height * 0.02f,textWidth,avatarDrawBounds.height * 0.16f);
		// draw the username centered in the text bounds
		
		batch.setColor(1,1,1,1);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall * 1.1f);
		engine.game.assetProvider.fontMain.setColor(1,1,1,1);
		
		engine.game.assetProvider.fontMain.draw(batch, userCG.username , textBounds.x, textBounds.y,textBounds.width, 1, true );
	}
	
	/** check if this avatar is clicked, true if clicked...*/
	public boolean checkInput() {
		if(Gdx.input.justTouched()) {
			lastTouch.x = Gdx.input.getX();
			lastTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();
			if(avatarBounds.contains(lastTouch.x,lastTouch.y)) {
				// we have a touch
				this.depressed = true;
			}
			screenWasTouched = true;
		} else if(Gdx.input.isTouched()) { 
			lastTouch.x = Gdx.input.getX();
			lastTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();
			screenWasTouched = true;
		} else {
			if(screenWasTouched) {
				if(this.depressed && avatarBounds.contains(lastTouch.x, lastTouch.y)) {
					// trigger click
					this.depressed = true;
					lastTouch.x = -99;
					lastTouch.y = -99;
					if(wobbleReacter) {
						wobbleIntensityX = wobbleReactIntensityX;
						wobbleIntensityY = wobbleReactIntensityY;
					}
					engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound, 0.4f);
					return true;
				}
				// cancel depression of this avatar...
				this.depressed = false;
				screenWasTouched = false;
			}
		}
		
		return false;
	}
	
	/** trigger a wobble reaction */
	public void doWobble() {
		wobbleIntensityX = 0;
		wobbleIntensityY = 0;
		wobbleAge = 0; // reset wobble age
	}
	
	/** wobble reaction to user interaction*/
	public void wobbleReact(float delta) {
		wobbleAge = wobbleAge + delta * 8.7f;
		if(wobbleAge < 1) {
			wobbleIntensityX = wobbleIntensityX + delta * 2.75f; // get bigger
			wobbleIntensityY = wobbleIntensityY + delta * 2.75f;
		} else if(wobbleAge < 3) {
			// bring wobble to 0 quicker
			if(wobbleIntensityX > 0) {
				wobbleIntensityX = wobbleIntensityX - delta * 0.4f;
				if(wobbleIntensityX < 0) {
					wobbleIntensityX = 0;
				}
			}
			if(wobbleIntensityY > 0) {
				wobbleIntensityY = wobbleIntensityY - delta * 0.4f;
				if(wobbleIntensityY < 0) {
					wobbleIntensityY = 0;
				}
			}
		} else {
			if(wobbleIntensityX > 0) {
				wobbleIntensityX = wobbleIntensityX - delta * 0.12f;
				if(wobbleIntensityX < 0) {
					wobbleIntensityX = 0;
				}
			}
			if(wobbleIntensityY > 0) {
				wobbleIntensityY = wobbleIntensityY - delta * 0.12f;
				if(wobbleIntensityY < 0) {
					wobbleIntensityY = 0;
				}
			}
		}
		
		if(wobbleIntensityX > 0) {
			avatarDrawBounds.width = avatarBounds.width + (float)(Math.cos(-wobbleAge) * avatarBounds.width * wobbleIntensityX);
			avatarDrawBounds.height = avatarBounds.height + (float)(Math.sin(-wobbleAge) * avatarBounds.height * wobbleIntensityY);
			avatarDrawBounds.x = avatarBounds.x + (avatarBounds.width - avatarDrawBounds.width) * 0.5f;
			avatarDrawBounds.y = avatarBounds.y;
		} else {
			avatarDrawBounds.set(avatarBounds.x, avatarBounds.y, avatarBounds.width, avatarBounds.height);
		}
	}
	
	public void onNewMoveCommand(float x,float y) {
		// new move command sent
		userCG.setLastActionTime(System.currentTimeMillis()); // set last action ... just to resort them if needs be
		
		engine.roomManager.getCurrentRoom().sortByActionTime();
		
		moveAlpha = 0;
		targetPos.x = engine.game.getXStageTransformed(x);
		targetPos.y = engine.game.getYStageTransformed(y);
		
		// keep target pos from getting too close to the edge
		halvAtar = vipRatio * engine.roomManager.getAvatarWidth() * 0.5f;
		
		if(targetPos.x < engine.game.getHomeStage().getBounds().x + this.halvAtar) {
			targetPos.x = engine.game.getHomeStage().getBounds().x + this.halvAtar;
		} else if(targetPos.x > engine.game.getHomeStage().getBounds().x + engine.game.getHomeStage().getBounds().width - this.halvAtar) {
			targetPos.x = engine.game.getHomeStage().getBounds().x + engine.game.getHomeStage().getBounds().width - this.halvAtar;
		}
		if(targetPos.y < engine.game.getHomeStage().getBounds().y + this.halvAtar) {
			targetPos.y = engine.game.getHomeStage().getBounds().y + this.halvAtar;
		} else if(targetPos.y > engine.game.getHomeStage().getBounds().y + engine.game.getHomeStage().getBounds().height - this.halvAtar) {
			targetPos.y = engine.game.getHomeStage().getBounds().y + engine.game.getHomeStage().getBounds().height - this.halvAtar;
		}
	}
	
	public void setPos(double x, double y,float delta) {
		if(lastX != (float)x || lastY != (float)y) {
			// new pos!
			onNewMoveCommand((float)x,(float)y);
		} else {
			if(!walking) {
				return;
			}
		}
		
		lastX = (float)x;
		lastY = (float)y;
		
		if(pos.dst(this.targetPos) < engine.mindim * 0.002f) {
			pos.x = this.targetPos.x;
			pos.y = this.targetPos.y;
			walking = false; // we arrived at the destination so stop animating
		} else {
			// move towards a target position
			moveAlpha = moveAlpha + delta * 2f;
			if(moveAlpha > 1.0f) {
				moveAlpha = 1.0f;
			}
			float dx = targetPos.x - pos.x;
			float dy = targetPos.y - pos.y;
			walking = true;
			vec.set(dx * 1.0f,dy * 1.0f);
			if(Math.abs(vec.x) > this.maxSpeed) {
				if(vec.x < 0) {
					vec.x = this.maxSpeed * -1.0f;
				} else {
					vec.x = this.maxSpeed;
				}
			}
			if(Math.abs(vec.y) > this.maxSpeed) {
				if(vec.y < 0) {
					vec.y = this.maxSpeed * -1.0f;
				} else {
					vec.y = this.maxSpeed;
				}
			}
			
			wobbleWalk(vec,delta);
			pos.x = pos.x + vec.x * delta;
			pos.y = pos.y + vec.y * delta;
		}
		lastPos.set(pos);
	}
	
	private void wobbleWalk(Vector2 vec,float delta) {
		float angle = (float)Math.cos(this.moveAlpha) * 20.0f;
		vec.rotate(angle);
	}
	
	/** on resize of the game */
	public void onResize() {
		// update pos for the resize
		onNewMoveCommand(lastX,lastY);
	}
	
	float sizeAlpha;
	
	public void renderInRoom(SpriteBatch batch, float delta,UserCG user) {
		if(user.isBlocked) {
			return; // blocked user shouldn't be rendered!
		}
		if(exiting) {
			this.sizeAlpha = this.sizeAlpha - 2.8f * delta;
			if(this.sizeAlpha < 0) {
				this.sizeAlpha = 0;
				this.exiting = false;
				engine.roomManager.getCurrentRoom().finishUserExit(userCG); // finish remove from list
			}
		} else {
			this.sizeAlpha = this.sizeAlpha + 2.5f * delta;
			if(this.sizeAlpha > 1.0f) {
				this.sizeAlpha = 1.0f;
			}
		}
		avWidth = engine.roomManager.getAvatarWidth() * sizeAlpha; // update to ensure we use the right dimensions
		if(user.isHasVip()) {
			avWidth = avWidth * 1.15f;
		}
		
		if(!hasHadRandomPosSet) {
			this.setPos(engine.game.getHomeStage().getBounds().x + engine.game.getHomeStage().getBounds().width * engine.generator.nextFloat(), engine.game.getHomeStage().getBounds().y + engine.game.getHomeStage().getBounds().height * engine.generator.nextFloat(), delta);
			hasHadRandomPosSet = true;
		}

		avatarBounds.set(pos.x - avWidth * 0.5f,pos.y - (avWidth * 0.5f) * baseAspectRatio,avWidth,avWidth * baseAspectRatio);
		wobbleReact(delta);
		batch.setColor(1,1,1,batch.getColor().a); // keep the current alpha
		
		if(avatarImage != null)
		avatarImage.renderOnRoomStage(batch, delta, avatarDrawBounds, userCG.getShouldAddBorder(),user,engine);
	}
	
	
	/** update the avatar bounds for the text pass, skipping avatars that are off screen */
	public void renderTextInRoom(SpriteBatch batch, float delta,UserCG user) {
		avWidth = engine.roomManager.getAvatarWidth(); // update to ensure we use the right dimensions
		if(user.isHasVip()) {
			avWidth = avWidth * 1.15f;
		}
		
		if(!hasHadRandomPosSet) {
			this.setPos(engine.game.getHomeStage().getBounds().x + engine.game.getHomeStage().getBounds().width * engine.generator.nextFloat(), engine.game.getHomeStage().getBounds().y + engine.game.getHomeStage().getBounds().height * engine.generator.nextFloat(), delta);
			hasHadRandomPosSet = true;
		}
		
		if(pos.x < 0 - avWidth) {
			return; // out of bounds
		}
		if(pos.x > engine.width) {
			return; // out of bounds
		}

		avatarBounds.set(pos.x - avWidth * 0.5f,pos.y - (avWidth * 0.5f) * baseAspectRatio,avWidth,avWidth * baseAspectRatio);
		avatarDrawBounds.set(pos.x,pos.y,avWidth,avWidth * baseAspectRatio);
		wobbleReact(delta);
	}
	
	/** init the cached stage name that we render */
	private void initCachedStageName() {
		textAreaWidth = 0.18f * engine.mindim;
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall * 1.05f);
		engine.game.assetProvider.fontMain.setColor(Color.WHITE);
		glyphedStageName = new GlyphLayout(engine.game.assetProvider.fontMain ,roomDisplayName, Color.WHITE ,textAreaWidth, 1 , true );	
		
		// cache the name text
		cachedStageName = new BitmapFontCache(engine.game.assetProvider.fontMain, true);
		cachedStageName.setColor(Color.WHITE);
		cachedStageName.setText(glyphedStageName, 0, 0);
	}

	public boolean isWalking() {
		return walking;
	}

	public void setWalking(boolean walking) {
		this.walking = walking;
	}

	public AvatarImage getAvatarImage() {
		return avatarImage;
	}

	public void onEnteredRoom() {
		doWobble();
		this.exiting = false;
		this.sizeAlpha = 0;
	}

	public void setExiting(boolean exiting) {
		this.exiting = exiting;
	}
	
	
}
