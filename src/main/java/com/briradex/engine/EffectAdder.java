/*
 * Adds animated glare and expanding-circle highlights to UI objects. Each object gets a lazily
 * created wrapper, keyed by its hashCode, that holds its active effects and animation state.
 * registerObject adds an effect and flags a Button as having effects. Callers then pass the object
 * and a batch to renderEffect each frame, and the wrapper draws its effects clipped by scissor to
 * the object's drawBounds. A non-repeating glare queues its wrapper when a sweep finishes, and
 * checkDeregistrationList later removes the GLARE effect and clears the Button flag.
 */
package com.briradex.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EffectAdder {
    EngineController engine;

    /**
     * Lookups go by the object's hashCode rather than by identity.
     */
    Map<Integer,ObjectEffectWrapper> objects;
    List<ObjectEffectWrapper> renderList;
    List<ObjectEffectWrapper> deregisterList;

    public EffectAdder(EngineController engine) {
        this.engine = engine;
        this.objects = new HashMap<>();
        this.renderList = new ArrayList<>();
        this.deregisterList = new ArrayList<>();
    }

    public void init() {
        SmartLog.logMethod();
        resize();
    }

    public void registerObject(Object object, EffectType effectType, boolean isRepeat) {
        // addEffect skips duplicates, so registering the same effect twice keeps one entry, while
        // the repeat flag takes the value from the latest call.
        ObjectEffectWrapper wrapper = getObjectEffectWrapper(object.hashCode(),object);
        wrapper.addEffect(effectType);
        wrapper.setRepeat(isRepeat);
        wrapper.registerWithinObject();
    }

    /**
     * Only queues the wrapper, because this is called from renderGlare while render is iterating
     * effectTypes; removing GLARE there would modify the list mid-iteration and throw
     * ConcurrentModificationException.
     */
    public void deregisterObject(ObjectEffectWrapper object) {
        deregisterList.add(object);
    }

    /**
     * The wrapper stays in objects, so animation state such as glareX carries over if the effect
     * is registered again; the Button flag is cleared even when other effects remain.
     */
    public void doDeregisterObject(Object object, EffectType effectType) {
        ObjectEffectWrapper wrapper = getObjectEffectWrapper(object.hashCode(),object);
        wrapper.deregisterWithinObject();
        wrapper.removeEffect(effectType);
    }

    /**
     * Creates and stores the wrapper on first lookup, so every later call for the same hashCode
     * returns that same instance.
     */
    private ObjectEffectWrapper getObjectEffectWrapper(int hashCode, Object object) {
        if(!objects.containsKey(hashCode)) {
            ObjectEffectWrapper wrapper = new ObjectEffectWrapper(hashCode,object);
            objects.put(hashCode,wrapper);

            if(!renderList.contains(wrapper)) {
                renderList.add(wrapper);
            }
        }
        return objects.get(hashCode);
    }

    public void resize() {

    }

    public void size() {

    }

    public void updateInput() {

    }

    public void onDestroy() {

    }

    /**
     * Removes only GLARE, since renderGlare is the only code that queues wrappers.
     */
    public void checkDeregistrationList() {
        if(deregisterList.size() >= 1) {
            for(ObjectEffectWrapper wrapper : deregisterList) {
                doDeregisterObject(wrapper.object,EffectType.GLARE);
            }
            deregisterList.clear();
        }
    }

    public void renderEffect(Object object,SpriteBatch batch, float delta) {
        // Checks before looking up so rendering an unregistered object does not create a wrapper
        // for it.
        if(objects.containsKey(object.hashCode())) {
            getObjectEffectWrapper(object.hashCode(),object).render(batch,delta);
        }
    }

    public class ObjectEffectWrapper {
        int hashKey;
        Object object;
        ObjectType objectType;
        Rectangle targetBounds;
        List<EffectType> effectTypes;
        List<Sprite> glareSprites;
        Sprite circleSprite;
        float generalAlpha;
        float glareAlpha;
        float glareX;
        boolean initialGlareXSet;
        float effectsAge;
        private boolean repeat;

        float circleAlpha;

        public ObjectEffectWrapper(int hashCode, Object object) {
            this.object = object;
            this.hashKey = hashCode;
            this.effectTypes = new ArrayList<>();

            this.glareSprites = new ArrayList<>();

            // Builds six glare sprites, each 8% by 25% of engine.mindim, which requires the
            // engine's asset provider to be loaded before the first registration.
            for(int i=0; i<6; i++) {
                Sprite sprite = new Sprite(engine.game.assetProvider.cardBottom);
                sprite.setSize(engine.mindim * 0.08f, engine.mindim * 0.25f);
                glareSprites.add(sprite);
            }

            this.circleSprite = new Sprite(engine.game.assetProvider.circle);
            this.circleSprite.setSize(engine.mindim * 0.1f, engine.mindim * 0.1f);

            // objectType stays null for any other type, and switching on a null enum throws
            // NullPointerException, so only Button or SlideBase objects may be registered.
            if(object instanceof Button) {
                objectType = ObjectType.BUTTON;
            } else if(object instanceof SlideBase) {
                objectType = ObjectType.SLIDE;
            }
        }



        public void addEffect(EffectType effectType) {
            if(!this.effectTypes.contains(effectType)) {
                this.effectTypes.add(effectType);
            }
        }

        public void removeEffect(EffectType effectType) {
            if(this.effectTypes.contains(effectType)) {
                this.effectTypes.remove(effectType);
            }
        }

        public void render(SpriteBatch batch, float delta) {

            // Refreshing targetBounds each frame lets the effects follow an object that moves or
            // resizes.
            this.effectsAge += delta;

            switch (objectType) {
                case BUTTON: targetBounds = ((Button)object).drawBounds; break;
                case SLIDE: targetBounds = ((SlideBase)object).drawBounds; break;
            }

            for(EffectType effectType : effectTypes) {
                switch (effectType) {
                    case GLARE: renderGlare(batch,delta); break;
                    case CIRCLE: renderCircle(batch,delta); break;
                }
            }
        }

        private void renderCircle(SpriteBatch batch, float delta) {
            // The flush before enabling scissor keeps earlier batched sprites unclipped, and the
            // flush after drawing submits these sprites while the scissor is still active;
            // glScissor expects window pixel coordinates.
            batch.flush();
            Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
            Gdx.gl.glScissor((int) targetBounds.x, (int) targetBounds.y, (int) targetBounds.width, (int) targetBounds.height);

            // The circle grows from zero to the full bounds width over one second and then
            // restarts, so at delta 0.016 it takes about 63 frames.
            this.circleAlpha += delta;

            if(circleAlpha > 1f) {
                circleAlpha = 0f;
            }

            this.circleSprite.setSize(targetBounds.width * circleAlpha, targetBounds.width * circleAlpha);
            this.circleSprite.setPosition(targetBounds.x + targetBounds.width * 0.5f - circleSprite.getWidth() * 0.5f, targetBounds.y + targetBounds.height * 0.5f - circleSprite.getHeight() * 0.5f);
            this.circleSprite.draw(batch,0.6f);
            batch.flush();
            Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
        }

        private void renderGlare(SpriteBatch batch, float delta) {
            if(!initialGlareXSet) {
                // With x=100 and width=50, glareX starts at 0 and moves 80 units per second, so
                // the first sweep passes 200 after 2.5 s; later sweeps restart at 25 and take
                // about 2.19 s.
                glareX = targetBounds.x - targetBounds.width * 2f;
                initialGlareXSet = true;
            }

            glareAlpha += delta*0.3f;
            if(glareAlpha > 1f) {
                glareAlpha = 0f;
            }

            batch.flush();
            Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
            Gdx.gl.glScissor((int) targetBounds.x, (int) targetBounds.y, (int) targetBounds.width, (int) targetBounds.height);

            glareX +=  targetBounds.width * delta * 1.6f;
            if(glareX > targetBounds.x + targetBounds.width * 2f) {
                glareX = targetBounds.x - targetBounds.width * 1.5f;
                if (!repeat) {
                    engine.effectAdder.deregisterObject(this);
                }
            }

            float add = 0f;
            for(Sprite sprite : glareSprites) {
                float faded = glareAlpha + add*0.03f;
                if(faded > 1f) {
                    faded -= 1f;
                }
                sprite.setPosition(glareX,targetBounds.y - sprite.getHeight()*0.3f);
                // Every sprite shares glareX, and the offset `add` shifts each sprite's phase so
                // their rotations sway within ±44 degrees out of step with each other.
                sprite.setRotation((float)Math.cos(effectsAge*1.9f + add) * 44f);
                // Alpha is 0.5 plus 0.4 times a cosine, so it ranges from 0.1 to 0.9.
                sprite.draw(batch,0.5f+(float)Math.cos(effectsAge + add)*0.4f);
                add += 1f;
            }
            batch.flush();
            Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
        }

        public void registerWithinObject() {
            // Only Button carries a has-effects flag, so a SLIDE falls through without a change.
            switch (objectType) {
                case BUTTON: ((Button)object).setHasEffects(true); break;
            }
        }

        public void deregisterWithinObject() {
            switch (objectType) {
                case BUTTON: ((Button)object).setHasEffects(false); break;
            }
        }

        public void setRepeat(boolean isRepeat) {
            this.repeat = isRepeat;
        }
    }

    public enum EffectType {
        GLARE,
        SPARKLE,
        CIRCLE
    }

    public enum ObjectType {
        BUTTON,
        SLIDE,
        SCROLLER
    }
}
