/*
 * Draws a user's avatar texture into a given rectangle of a SpriteBatch. While the image is not
 * loaded, only a placeholder is drawn; once loaded, the avatar fades in by its own accumulated age
 * over that placeholder. For VIP users with an aura colour, initAuraSprites builds a small list of
 * wrapped sprites for aura id 1 to 4, and the update method for that id repositions them from the
 * shared auraAge phase. They are drawn beneath the avatar for id 3 and above it for ids 1, 2 and
 * 4. auraAge advances only when the controller's renderAge has changed since the last update, so
 * several draw passes in one frame animate it once, and each render method restores the batch
 * alpha it found on entry.
 */
package com.briradex.engine.ui.element;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.briradex.engine.EngineController;
import com.briradex.engine.assets.Cacheable;
import com.briradex.engine.orm.UserCG;

import java.util.ArrayList;
import java.util.List;

/**
 * A cacheable avatar image.
 *
 */
public class AvatarImage extends Cacheable {
    private String imageName;

    /**
     * Batch alpha captured at the start of renderOnRoomStage and renderWithAura; every alpha they
     * set is a fraction of it, and it is put back at the end.
     */
    float batchAlpha;

    EngineController game;

    /**
     * Fraction of the avatar's size added on each side for the self border and the id-1 glow; with
     * a 100-wide rectangle the effect starts 7.13 left of x and is 114.26 wide.
     */
    float effectExtra;

    /**
     * Accumulated render delta since this instance was first drawn while loaded; nothing here
     * resets it, so the fade-in plays once.
     */
    float age;
    /**
     * Fade-in factor, age times 3 or 2 depending on the render method, clamped to 1.
     */
    float ageAlpha;
    public Color auraColor;

    boolean vipAura;
    int auraId;
    /**
     * Random phase in [0, 6.28) added to auraAge when sprites are built, so avatars built together
     * do not pulse in step.
     */
    float auraPulseRandomizer;
    /**
     * Null until initAuraSprites runs with initial assets loaded; its size and textures depend on
     * the aura id at that moment.
     */
    List<SpriteWrappa> auraSprites;

    /**
     * Animation phase shared by all aura sprites; the update methods decrease it at a rate that
     * differs per aura id.
     */
    float auraAge;
    /**
     * renderAge value seen at the last aura update; auraAge only moves when the controller's
     * renderAge differs from this.
     */
    float auraUpdatedAtGlobalAge;
    float baseAuraSpriteSize;

    /**
     * Per-sprite scratch values overwritten inside each update loop; they carry nothing between
     * sprites or frames.
     */
    float auraScratchW;
    float auraScratchX;
    float auraScratchY;

    /**
     * Aura id defaults to 1 and the fade starts from zero age.
     */
    public AvatarImage(EngineController game) {
        super(game);
        this.game = game;
        effectExtra = 0.0713f;
        age = 0f;
        ageAlpha = 0f;
        auraId=1;
    }

    /**
     * Init the aura particles
     * @param auraId The id of the aura to make use of
     */
    public void initAuraSprites(int auraId) {
        // Clearing the cached colour makes the next update method rebuild it from the user's aura
        // colour, with that id's white blend.
        auraColor = null;
        this.auraId = auraId;

        // Without the initial assets the list is left as it was; ids other than 1 to 4 get an
        // empty list and draw nothing.
        if (game.game.assetProvider.INITIAL_ASSETS_LOADED) {
            auraSprites = new ArrayList<>();

            // Id 1: four circles that updateAuraEffects spaces a quarter turn apart.
            if (auraId == 1) {
                for (int i = 0; i < 4; i++) {
                    Sprite sprite = new Sprite(game.game.assetProvider.circle);
                    // Placeholder size; every update method resizes each sprite before it is
                    // drawn.
                    sprite.setSize(game.mindim * 0.01f, game.mindim * 0.01f);

                    SpriteWrappa spriteWrappa = new SpriteWrappa(sprite);
                    auraSprites.add(spriteWrappa);
                }


                // The offset is added, not assigned, so each rebuild shifts the existing auraAge
                // further.
                this.auraPulseRandomizer = game.generator.nextFloat() * 6.28f;
                auraAge += auraPulseRandomizer;
            }
            else if (auraId == 2) {
                // Id 2: nine panes that updateAuraEffects2 keeps bunched into a swinging cluster.
                for (int i = 0; i < 9; i++) {
                    Sprite sprite = new Sprite(game.game.assetProvider.pane);
                    sprite.setSize(game.mindim * 0.01f, game.mindim * 0.01f);

                    SpriteWrappa spriteWrappa = new SpriteWrappa(sprite);
                    auraSprites.add(spriteWrappa);
                }


                this.auraPulseRandomizer = game.generator.nextFloat() * 6.28f;
                auraAge += auraPulseRandomizer;
            }
            else if (auraId == 3) {
                // Id 3: seven circles spread 0.77 radians apart and drawn beneath the avatar.
                for (int i = 0; i < 7; i++) {
                    Sprite sprite = new Sprite(game.game.assetProvider.circle);
                    sprite.setSize(game.mindim * 0.01f, game.mindim * 0.01f);

                    SpriteWrappa spriteWrappa = new SpriteWrappa(sprite);
                    auraSprites.add(spriteWrappa);
                }


                this.auraPulseRandomizer = game.generator.nextFloat() * 6.28f;
                auraAge += auraPulseRandomizer;
            }
            else if (auraId==4){

                // Id 4: four panes stretched into frame bars; the base sizes are fractions of the
                // rectangle that updateAuraEffects4 adds to a small fixed thickness.
                for (int i = 0; i < 4; i++) {
                    Sprite sprite = new Sprite(game.game.assetProvider.pane);
                    sprite.setSize(game.mindim * 0.01f, game.mindim * 0.01f);

                    SpriteWrappa spriteWrappa = new SpriteWrappa(sprite);
                    auraSprites.add(spriteWrappa);

                    // Sprites 0 and 3 become horizontal bars and sprites 1 and 2 vertical bars,
                    // matching the bottom, left, right, top order of positions in
                    // updateAuraEffects4.
                    if (i==0){
                        spriteWrappa.baseWidth = 1f;
                        spriteWrappa.baseHeight = 0f;
                    }
                    else if (i==1){
                        spriteWrappa.baseWidth = 0f;
                        spriteWrappa.baseHeight = 1f;
                    }
                    else if (i==2){
                        spriteWrappa.baseWidth = 0f;
                        spriteWrappa.baseHeight = 1f;
                    }
                    else if (i==3){
                        spriteWrappa.baseWidth = 1f;
                        spriteWrappa.baseHeight = 0f;
                    }
                }


                this.auraPulseRandomizer = game.generator.nextFloat() * 6.28f;
                auraAge += auraPulseRandomizer;
            }
        }
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * Renders it on the room stage
     * @param batch
     * @param delta
     * @param position
     * @param drawSelfBorder
     * @param user
     * @param game
     */
    public void renderOnRoomStage(SpriteBatch batch, float delta, Rectangle position,boolean drawSelfBorder,UserCG user,EngineController game ) {
        // Captured before any change, so the fades multiply the caller's alpha and it can be
        // restored afterwards.
        batchAlpha = batch.getColor().a;

        if (this.isLoaded) {
            age += delta;

            // Full opacity once age reaches 1/3; for example, age 0.1 gives alpha 0.3.
            ageAlpha = 3*age;
            if (ageAlpha>1f){ageAlpha = 1f;}

            // Beneath-avatar pass; only aura id 3 draws anything here.
            if (user.isHasVip() && user.getAuraColor()!=null) {
                renderAuraUnderEffects(batch,delta,position,user,game);
                vipAura=true;
            }

            if (ageAlpha>=1f) {
                batch.setColor(batch.getColor().r,batch.getColor().g,batch.getColor().b,ageAlpha * batchAlpha);
                batch.draw(this.texture, position.x, position.y, position.width, position.height);
            }
            else{
                // While fading, the placeholder and the texture are both drawn at the same partial
                // alpha, the texture on top.
                batch.setColor(batch.getColor().r,batch.getColor().g,batch.getColor().b,ageAlpha * batchAlpha);
                batch.draw(this.game.game.assetProvider.mysteryAvatar, position.x, position.y, position.width, position.height);

                batch.setColor(batch.getColor().r,batch.getColor().g,batch.getColor().b,ageAlpha * batchAlpha);
                batch.draw(this.texture, position.x, position.y, position.width, position.height);
            }

            // Reset so that only the check after the avatar decides whether the self border is
            // suppressed.
            vipAura=false;

            if (user.isHasVip() && user.getAuraColor()!=null) {
                renderAuraEffects(batch,delta,position,user,game);
                vipAura=true;
            }

            // The border uses the engine's self-border colour and is skipped whenever an aura was
            // drawn above the avatar.
            if (drawSelfBorder && !vipAura) {
                batch.setColor(this.game.game.getSelfBorderColor().r,this.game.game.getSelfBorderColor().g,this.game.game.getSelfBorderColor().b,ageAlpha * batchAlpha);
                batch.draw(this.game.game.assetProvider.avatarEffect,position.x-effectExtra*position.width,position.y-effectExtra*position.height,position.width + effectExtra*2*position.width, position.height + effectExtra*2*position.height);            }
        }
        else{
            batch.setColor(batch.getColor().r,batch.getColor().g,batch.getColor().b,batchAlpha);
            batch.draw(this.game.game.assetProvider.mysteryAvatar, position.x, position.y, position.width, position.height);
        }

        // Only alpha is restored; the RGB last set, such as the border colour, stays on the batch.
        batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, batchAlpha);
    }

    /**
     * Aura id 1: four sprites orbit an ellipse 0.7 of the rectangle's size, clamped to the
     * rectangle's half-extents, so they trace a rounded square around the avatar.
     */
    private void updateAuraEffects(SpriteBatch batch,float delta, Rectangle position,UserCG user,EngineController game){
        if (this.auraSprites==null){
            initAuraSprites(auraId);
        }

        float hw = position.width *0.5f;
        float hh = position.height *0.5f;

        // Full pulse size is 8.4% of the avatar width.
        baseAuraSpriteSize = position.width*0.084f;

        // Guard so a second call in the same frame, such as another draw pass, does not advance
        // the phase twice.
        if (auraUpdatedAtGlobalAge!= game.renderAge) {
            auraAge -= delta * 4;
        }

        auraUpdatedAtGlobalAge = game.renderAge;

        if (auraColor==null) {

            auraColor = new Color(user.getAuraColor());

            // Blended 90% toward white, giving a pale tint of the aura colour.
            auraColor.lerp(Color.WHITE, 0.9f);
        }


        int stepper = 0;
        for (SpriteWrappa wrappa : auraSprites){
            // Each sprite trails the previous one by 1.57 radians; Java's float % keeps the sign,
            // so the phase turns negative once auraAge drops below zero, which cos and sin accept.
            float cursor = auraAge % 6.285f + ((stepper) * 1.57f);

            // Example: cursor 0 gives X = 0.7w, clamped to 0.5w, and Y = 0, which puts the sprite
            // at the middle of the right edge.
            auraScratchX = (float) Math.cos(cursor) * position.width*0.7f;
            auraScratchY = (float) Math.sin(cursor) * position.height * 0.7f;

            // Scale factor between 0 and 1 that pulses with the phase; the 28.9 step per sprite
            // staggers the pulses.
            auraScratchW = (1f + (float)Math.sin( auraAge + stepper * 28.9f))*0.5f;

            if (auraScratchX>hw) auraScratchX = hw;
            else if (auraScratchX < -1f * hw) auraScratchX = -1f * hw;

            if (auraScratchY>hh) auraScratchY = hh;
            else if (auraScratchY < -1f * hh) auraScratchY = -1f * hh;

            wrappa.sprite.setCenter(position.getX() + hw + auraScratchX , position.getY() + hh + auraScratchY);
            wrappa.sprite.setSize(auraScratchW * baseAuraSpriteSize,auraScratchW * baseAuraSpriteSize);

            wrappa.sprite.setColor(auraColor);

            stepper++;
        }
    }

    /**
     * Only id 3 has sprites drawn in this pass.
     */
    private void renderAuraUnderEffects(SpriteBatch batch, float delta, Rectangle position,UserCG user,EngineController game){
        if (this.auraId==3) {
            updateAuraEffects3(batch, delta, position, user, game);

            for (SpriteWrappa wrappa:auraSprites){
                // The 1f reaches Sprite.draw as alpha modulation, so each sprite keeps its own
                // colour's alpha rather than the avatar's faded batch alpha.
                wrappa.draw(batch,1f);
            }
        }
    }

    private void renderAuraEffects(SpriteBatch batch, float delta, Rectangle position,UserCG user,EngineController game){
            // Above-avatar pass for ids 1, 2 and 4; id 3 and any other id draw nothing here.
            switch (auraId) {

            case 1:
                updateAuraEffects(batch,delta,position,user,game);

                for (SpriteWrappa wrappa:auraSprites){
                    wrappa.draw(batch,1f);
                }

                break;

            case 2:
                updateAuraEffects2(batch,delta,position,user,game);

                for (SpriteWrappa wrappa:auraSprites){
                    wrappa.draw(batch,1f);
                }

                break;

            case 4:
                updateAuraEffects4(batch, delta, position, user, game);

                for (SpriteWrappa wrappa:auraSprites){
                    wrappa.draw(batch,1f);
                }

                break;
        }

        // Id 1 also draws the glow in the user's unblended aura colour at the avatar's faded
        // alpha, with the same margin as the self border.
        if (this.auraId==1){

            //Draw our aura
            batch.setColor(user.getAuraColor().r,user.getAuraColor().g,user.getAuraColor().b,ageAlpha * batchAlpha);
            batch.draw(this.game.game.assetProvider.avatarEffect,position.x-effectExtra*position.width,position.y-effectExtra*position.height,position.width + effectExtra*2*position.width, position.height + effectExtra*2*position.height);
        }
    }

    /**
     * Aura id 2: the phase runs half as fast as id 1, and the nine sprites differ by only 0.05 in
     * the cosine term, so they stay close together while the 5-radian swing moves the group back
     * and forth along the clamped ellipse.
     */
    private void updateAuraEffects2(SpriteBatch batch,float delta, Rectangle position,UserCG user,EngineController game){
        if (this.auraSprites==null){
            initAuraSprites(auraId);
        }

        float hw = position.width *0.5f;
        float hh = position.height *0.5f;

        baseAuraSpriteSize = position.width*0.084f;

        if (auraUpdatedAtGlobalAge!= game.renderAge) {
            auraAge -= delta * 2;
        }

        auraUpdatedAtGlobalAge = game.renderAge;

        if (auraColor==null) {

            // The colour is used unblended for this id.
            auraColor = new Color(user.getAuraColor());
        }


        int stepper = 0;
        for (SpriteWrappa wrappa : auraSprites){
            float angleZ = auraAge + (5f* (float) Math.cos(stepper*0.05f + auraAge));

            auraScratchX = (float) Math.cos(angleZ) * position.width*0.7f;
            auraScratchY = (float) Math.sin(angleZ) * position.height * 0.7f;

            if (auraScratchX>hw) auraScratchX = hw;
            else if (auraScratchX < -1f * hw) auraScratchX = -1f * hw;

            if (auraScratchY>hh) auraScratchY = hh;
            else if (auraScratchY < -1f * hh) auraScratchY = -1f * hh;

            // Size is set before setCenter because setCenter offsets the position by the sprite's
            // current width and height.
            wrappa.sprite.setSize(position.width*0.07f,position.height*0.04f);
            wrappa.sprite.setCenter(position.getX() + hw + auraScratchX , position.getY() + hh + auraScratchY);

            wrappa.sprite.setColor(auraColor);

            stepper++;
        }
    }

    /**
     * Aura id 3: a slow phase of 0.15 per unit of delta with sprites 0.77 radians apart, plus a
     * fast wobble of 0.17 width at 35 and 25 times the phase.
     */
    private void updateAuraEffects3(SpriteBatch batch,float delta, Rectangle position,UserCG user,EngineController game){
        if (this.auraSprites==null){
            initAuraSprites(auraId);
        }

        float hw = position.width *0.5f;
        float hh = position.height *0.5f;

        baseAuraSpriteSize = position.width*0.084f;

        if (auraUpdatedAtGlobalAge!= game.renderAge) {
            auraAge -= delta * 0.15f;
        }

        auraUpdatedAtGlobalAge = game.renderAge;

        if (auraColor==null) {

            auraColor = new Color(user.getAuraColor());
        }

        int stepper = 0;
        for (SpriteWrappa wrappa : auraSprites){
            float angleZ = stepper*0.77f + (5f*auraAge);

            // Both wobble terms scale by width, so on a non-square rectangle the vertical wobble
            // follows the width as well.
            auraScratchX = (float) Math.cos(angleZ) * position.width*0.7f + (float) Math.cos((35f* auraAge) + stepper * 0.07f) * position.width*0.17f;
            auraScratchY = (float) Math.sin(angleZ) * position.height * 0.7f + (float) Math.sin((25f* auraAge) + stepper * 0.07f) * position.width*0.17f;

            if (auraScratchX>hw) auraScratchX = hw;
            else if (auraScratchX < -1f * hw) auraScratchX = -1f * hw;

            if (auraScratchY>hh) auraScratchY = hh;
            else if (auraScratchY < -1f * hh) auraScratchY = -1f * hh;

            wrappa.sprite.setSize(position.width*0.07f,position.height*0.07f);
            wrappa.sprite.setCenter(position.getX() + hw + auraScratchX , position.getY() + hh + auraScratchY);

            wrappa.sprite.setColor(auraColor);

            stepper++;
        }
    }

    /**
     * Aura id 4: four bars form a frame around the rectangle and sway; the phase drives only their
     * rotation.
     */
    private void updateAuraEffects4(SpriteBatch batch,float delta, Rectangle position,UserCG user,EngineController game){
        if (this.auraSprites==null){
            initAuraSprites(auraId);
        }

        float hw = position.width *0.5f;
        float hh = position.height *0.5f;

        if (auraUpdatedAtGlobalAge!= game.renderAge) {
            auraAge -= delta * 0.1f;
        }

        auraUpdatedAtGlobalAge = game.renderAge;

        if (auraColor==null) {

            auraColor = new Color(user.getAuraColor());

            auraColor.lerp(Color.WHITE,0.3f);
        }


        // Counting from 1 yields the four edge centres through integer % and /: stepper 1 gives
        // (hw, 0), 2 gives (0, hw), 3 gives (2hw, hw) and 4 gives (hw, 2hw).
        int stepper = 1;
        for (SpriteWrappa wrappa : auraSprites){
            float angleZ = 0.27f * stepper + 5f * auraAge;

            auraScratchX =  ((5- stepper)%3) * hw;
            // Vertical offsets scale by hw, so the top bar sits position.width above y.
            auraScratchY = stepper/2 * hw;

            // Horizontal bars span the full width plus 6% and vertical bars the full height plus
            // 6%, each 6% thick.
            wrappa.sprite.setSize(position.width*0.06f + wrappa.baseWidth*position.width,position.height*0.06f + wrappa.baseHeight * position.height);
            wrappa.sprite.setCenter( position.getX() + auraScratchX , position.getY() + auraScratchY);
            // Origin at the centre so the rotation pivots on the middle of the bar.
            wrappa.sprite.setOrigin(wrappa.sprite.getWidth()*.5f,wrappa.sprite.getHeight()*.5f);
            // Sway of at most 4 degrees either way, oscillating at 14 times the phase.
            wrappa.sprite.setRotation(4f *(float)Math.cos(auraAge * 14f) );

            Color scratchColor = auraColor;

            wrappa.sprite.setColor(scratchColor);

            stepper++;
        }
    }

    /**
     * Renders the avatar together with the user's aura
     * @param batch
     * @param delta
     * @param position
     * @param user
     * @param game
     */
    public void renderWithAura(SpriteBatch batch, float delta, Rectangle position,UserCG user,EngineController game) {
        this.setFilter();
        batchAlpha = batch.getColor().a;

        // A loaded image whose texture is null still falls back to the placeholder.
        if (this.isLoaded && texture!=null) {
            age += delta;

            // Fades twice as fast as the placeholder-backed start, reaching full opacity at age
            // 0.5; this method draws no self border.
            ageAlpha = 2*age;
            if (ageAlpha>1f){ageAlpha = 1f;}

            if (user.isHasVip() && user.getAuraColor()!=null) {
                renderAuraUnderEffects(batch,delta,position,user,game);
            }

            if (ageAlpha>=1f) {
                batch.setColor(batch.getColor().r,batch.getColor().g,batch.getColor().b,ageAlpha * batchAlpha);
                batch.draw(this.texture, position.x, position.y, position.width, position.height);
            }
            else{
                batch.setColor(batch.getColor().r,batch.getColor().g,batch.getColor().b,ageAlpha * batchAlpha);
                batch.draw(this.game.game.assetProvider.mysteryAvatar, position.x, position.y, position.width, position.height);

                batch.setColor(batch.getColor().r,batch.getColor().g,batch.getColor().b,ageAlpha * batchAlpha);
                batch.draw(this.texture, position.x, position.y, position.width, position.height);
            }

            if (user.isHasVip() && user.getAuraColor()!=null) {
                renderAuraEffects(batch,delta,position,user,game);
            }

        }
        else{
            batch.setColor(batch.getColor().r,batch.getColor().g,batch.getColor().b,batchAlpha);
            batch.draw(this.game.game.assetProvider.mysteryAvatar, position.x, position.y, position.width, position.height);
        }

        batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, batchAlpha);
    }

    /**
     * Plain avatar draw with the same fade as renderWithAura but no aura; the entry alpha is kept
     * in a local instead of batchAlpha.
     */
    public void render(SpriteBatch batch, float delta, Rectangle position,boolean drawSelfBorder) {
        this.setFilter();
        float currentAlpha = batch.getColor().a;

        if (this.isLoaded && this.texture!=null) {
            age += delta;

            ageAlpha = 2*age;
            if (ageAlpha>1f){ageAlpha = 1f;}

            if (ageAlpha>=1f){
                batch.setColor(batch.getColor().r,batch.getColor().g,batch.getColor().b,ageAlpha * currentAlpha);
                batch.draw(this.texture, position.x, position.y, position.width, position.height);
            }
            else {
                //Draw backdrop
                batch.setColor(batch.getColor().r,batch.getColor().g,batch.getColor().b,ageAlpha * currentAlpha);
                batch.draw(this.game.game.assetProvider.mysteryAvatar, position.x, position.y, position.width, position.height);

                batch.setColor(batch.getColor().r,batch.getColor().g,batch.getColor().b,ageAlpha * currentAlpha);
                batch.draw(this.texture, position.x, position.y, position.width, position.height);
            }
        }
        else{
            batch.setColor(batch.getColor().r,batch.getColor().g,batch.getColor().b,currentAlpha);
            batch.draw(this.game.game.assetProvider.mysteryAvatar, position.x, position.y, position.width, position.height);
        }

        batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, currentAlpha);
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * Sets the inherited loaded flag that each render method checks before drawing the texture.
     */
    public void setLoaded(boolean loaded) {
        this.isLoaded = loaded;
    }

    /**
     * Changes only the id; the built sprite list and cached colour stay until initAuraSprites is
     * called with the new id.
     */
    public void setAuraId(int auraId) {
        this.auraId = auraId;
    }

    /**
     * Pairs a sprite with base size fractions that only aura id 4 reads.
     */
    public class SpriteWrappa{
        Sprite sprite;
        Vector2 vec;
        float  baseWidth,baseHeight;

        public SpriteWrappa(Sprite sprite){
            this.sprite = sprite;
        }

        /**
         * The second argument reaches Sprite.draw as alpha modulation, not as a time step.
         */
        public void draw(SpriteBatch batch,float delta){
            sprite.draw(batch,delta);
        }
    }
}
