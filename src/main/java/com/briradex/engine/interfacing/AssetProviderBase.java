/*
 * Loads and holds the shared fonts, atlas, particle effects and music, and plays sounds and music
 * according to the user's preferences. After construction, initLoading has to run before any music
 * call because it creates the musics list. updateLoading is then polled each frame until the
 * AssetManager finishes, which computes the font scales and sets INITIAL_ASSETS_LOADED. The
 * font-reload methods do nothing until that flag is set, and resize recomputes the scales from the
 * engine's avdim. Every sound call checks the engine's pause state and sound preference, while the
 * music methods keep currentMusic and the musics list stopped or looping together.
 */
package com.briradex.engine.interfacing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.briradex.engine.EngineController;
import com.briradex.engine.network.PrefType;

import java.util.ArrayList;
import java.util.List;

public class AssetProviderBase
{

    public BitmapFont fontMain;
    public BitmapFont fontInput;
    public AssetManager assetManager;
    GameProviderBase game;
    public TextureAtlas atlas;
    public EngineController engine;
    public float fontScaleXSmall;
    public float fontScaleSmall;
    public float fontScaleMedium;
    public float fontScaleLarge;

    public float fontScaleXXLarge;
    public float fontScaleXLarge;
    public float fontScaleXXSmall;
    public float textFieldFontScale;

    private float fontScaleGlobal;

    public ParticleEffect blastEffect;
    public ParticleEffect behindNumberEffect;
    public ParticleEffect behindWordEffect;

    /**
     * Cleared by initLoading and set by finishLoading only after the scales exist; updateFontCheck
     * and reInitFond do nothing while it is false.
     */
    public boolean INITIAL_ASSETS_LOADED;
    public Music currentMusic;

    public float globalSoundVolume;
    public float globalMusicVolume;

    /**
     * Created by initLoading; stopAllMusic iterates it without a null check, so any path reaching
     * stopAllMusic must come after initLoading.
     */
    public List<Music> musics;

    //------------------------------------------------------------------------------------------------
    //CONSTRUCTOR
    //------------------------------------------------------------------------------------------------
    public AssetProviderBase(EngineController engine, GameProviderBase game)
    {
        this.engine = engine;
        this.game = game;

        assetManager = new AssetManager();

        // Both volumes start at half; only the one-argument playSound reads globalSoundVolume.
        globalSoundVolume = 0.5f;
        globalMusicVolume = 0.5f;
    }
    public void initLoading()
    {
        INITIAL_ASSETS_LOADED = false;
        musics = new ArrayList<Music>();
    }
    public void updateLoading()
    {
        //progress bar for debug purposes
        float progress = assetManager.getProgress();

        // Progress is a fraction from 0 to 1, so logging starts only once loading passes 10
        // percent.
        if (progress > 0.1f)
        {
            Gdx.app.log("GUM","Loading: "+(progress*100)+"%");
        }

        // update(16) loads for roughly 16 milliseconds per frame and returns true once the queue
        // is empty, so finishLoading then has nothing left to block on.
        if(assetManager.update(16))
        {
            finishLoading();
        }
    }
    public void updateFontCheck()
    {
        if (INITIAL_ASSETS_LOADED && fontMain != null)
        {
            // A scale of zero or less is treated as a broken font, so it is fetched again from the
            // asset manager and its texture given linear filtering.
            if (fontMain.getScaleX() <= 0)
            {
                fontMain = assetManager.get("data/font/ArialRoundedMt.fnt");
                fontMain.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }
        }
    }

    public void reInitFond()
    {
        if (INITIAL_ASSETS_LOADED)
        {
            fontMain = assetManager.get("data/font/ArialRoundedMt.fnt");
            fontMain.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }

    /**
     * Blocks until every queued asset is loaded, then computes the scales before raising the flag,
     * so anything that checks the flag finds the scales set.
     */
    public void finishLoading()
    {
        assetManager.finishLoading();
        initStyles();
        INITIAL_ASSETS_LOADED = true;
    }

    public void resize()
    {
        initStyles();
    }
    /**
     * Every scale is proportional to avdim: fontDim is 0.74 of it, times a global 1.89 and a
     * per-size factor rising from 0.00022 for XXSmall to 0.00081 for XXLarge, with the text field
     * at 0.00036, between Small and Medium. With avdim 1000, fontDim is 740, the product is
     * 1398.6, and Medium is 1398.6 × 0.0005 ≈ 0.70.
     */
    public void initStyles()
    {
        fontScaleGlobal = 1.89f;


        float fontDim = engine.avdim*0.74f;

        fontScaleXXSmall = fontScaleGlobal * fontDim * .00022f;

        fontScaleXSmall =  fontScaleGlobal * fontDim * .00029f ;

        fontScaleSmall = fontScaleGlobal * fontDim *0.00035f;

        fontScaleMedium = fontScaleGlobal * fontDim * 0.0005f;

        fontScaleLarge = fontScaleGlobal * fontDim *0.00054f;

        fontScaleXLarge = fontScaleGlobal * fontDim * 0.00061f;

        fontScaleXXLarge = fontScaleGlobal * fontDim * 0.00081f;

        textFieldFontScale = fontDim * fontScaleGlobal * .00036f;
    }

    public void dispose()
    {
        // The atlas and fontMain are released directly here, before the asset manager is cleared,
        // which unloads what it loaded, and then disposed.
        if (atlas != null) atlas.dispose();

        safeDispose(fontMain);
        safeDispose();
        safeDispose();
        safeDispose();
        safeDispose();
        disposeTemporary();


        assetManager.clear();

        if(assetManager != null) assetManager.dispose();
    }

    public void disposeTemporary()
    {
        safeDispose();
        safeDispose();
        safeDispose();
        safeDispose();
        safeDispose();
    }

    /**
     * Each typed overload disposes its argument only when it is non-null, so fields that were
     * never loaded can be passed without a check.
     */
    public void safeDispose(Texture texture)
    {
        if (texture != null)
        {
            texture.dispose();
        }
    }
    public void safeDispose(BitmapFont dispObject)
    {
        if (dispObject != null)
        {
            dispObject.dispose();
        }
    }
    public void safeDispose(Pixmap dispObject)
    {
        if (dispObject != null)
        {
            dispObject.dispose();
        }
    }
    public void safeDispose(Sound dispObject)
    {
        if (dispObject != null)
        {
            dispObject.dispose();
        }
    }
    public void safeDispose()
    {
    }

    /**
     * Returns silently while the engine is paused or the SOUND_EFFECTS preference is off;
     * otherwise plays at globalSoundVolume.
     */
    public void playSound(Sound snd)
    {
        if (engine.isPaused())
        {
            return;
        }
        if (engine.userPrefs.getTogglableSetting(PrefType.SOUND_EFFECTS))
        {
            snd.play(globalSoundVolume);
        }
    }
    /**
     * Same checks as above, but the caller's volume replaces globalSoundVolume.
     */
    public void playSound(Sound snd, float vol)
    {
        if (engine.isPaused())
        {
            return;
        }
        if (engine.userPrefs.getTogglableSetting(PrefType.SOUND_EFFECTS))
        {
            snd.play(vol);
        }
    }
    /**
     * Pan is fixed at 0, the center, so only volume and pitch vary.
     */
    public void playSound(Sound snd, float vol, float pitch)
    {
        if (engine.isPaused())
        {
            return;
        }
        if (engine.userPrefs.getTogglableSetting(PrefType.SOUND_EFFECTS))
        {
            snd.play(vol, pitch, 0);
        }
    }
    /**
     * Does nothing if music is off, or if music is null or already playing; otherwise it stops
     * every track first so only this one loops, at volume 1.
     */
    public void startMusic(Music music)
    {
        Gdx.app.log("GUM", "Assets startMusic");
        if (engine.userPrefs.isMusicOn())
        {
            if (music != null && !music.isPlaying())
            {
                stopAllMusic();
                currentMusic = music;
                currentMusic.setLooping(true);
                currentMusic.setVolume(1);
                currentMusic.play();
            }
        }
    }
    public enum ColorTarget {VIP_USERNAME, VIP_AURA, VIP_CHAT, VIP_PM_BOX, VIP_USERNAME_PROFILE}
    /**
     * Stops currentMusic only if it is playing, but stops and unloops every non-null entry of
     * musics unconditionally.
     */
    public void stopAllMusic()
    {
        if (currentMusic != null)
        {
            if (currentMusic.isPlaying())
            {
                currentMusic.stop();
                currentMusic.setLooping(false);
            }
        }
        for(Music m: musics) //STATE MUSIC
        {
            if (m != null) m.setLooping(false);
            if (m != null) m.stop();          //stop it!
        }
    }
    /**
     * Stopping after pausing discards the playback position, so a later resume plays the track
     * from its beginning.
     */
    public void pause()
    {
        if (currentMusic != null)
        {
            currentMusic.pause();
            currentMusic.stop();
            currentMusic.setLooping(false);
        }
        stopAllMusic();
    }
    /**
     * Keeps currentMusic as the chosen track, halts everything, then restarts it looping only if
     * the music preference is still on; with no currentMusic nothing happens.
     */
    public void resume()
    {
        if (currentMusic != null)
        {
            currentMusic.pause();
            stopAllMusic();

            if(!currentMusic.isPlaying() && engine.userPrefs.isMusicOn())
            {
                currentMusic.play();
                currentMusic.setLooping(true);
            }
        }
    }
    /**
     * Multiplies both ends of every high and low range for scale, velocity, gravity, wind and
     * spawn size, but only the low range of the offsets, by numParticles. With 2, an X-scale high
     * range of 10 to 20 becomes 20 to 40. The changes build on the effect's current values, so two
     * calls with 2 give a factor of 4.
     */
    public void scaleEffect(ParticleEffect effect, float numParticles)
    {
        for(ParticleEmitter emitter: effect.getEmitters())
        {
            emitter.getXScale().setHigh(emitter.getXScale().getHighMin() * numParticles , emitter.getXScale().getHighMax() * numParticles);
            emitter.getYScale().setHigh(emitter.getYScale().getHighMin() * numParticles , emitter.getYScale().getHighMax() * numParticles);
            emitter.getXScale().setLow(emitter.getXScale().getLowMin() * numParticles , emitter.getXScale().getLowMax() * numParticles);
            emitter.getYScale().setLow(emitter.getYScale().getLowMin() * numParticles , emitter.getYScale().getLowMax() * numParticles);

            emitter.getVelocity().setHigh(emitter.getVelocity().getHighMin() * numParticles , emitter.getVelocity().getHighMax() * numParticles);
            emitter.getVelocity().setLow(emitter.getVelocity().getLowMin() * numParticles , emitter.getVelocity().getLowMax() * numParticles);

            emitter.getGravity().setHigh(emitter.getGravity().getHighMin() * numParticles , emitter.getGravity().getHighMax() * numParticles);
            emitter.getGravity().setLow(emitter.getGravity().getLowMin() * numParticles , emitter.getGravity().getLowMax() * numParticles);

            emitter.getWind().setHigh(emitter.getWind().getHighMin() * numParticles , emitter.getWind().getHighMax() * numParticles);
            emitter.getWind().setLow(emitter.getWind().getLowMin() * numParticles , emitter.getWind().getLowMax() * numParticles);

            emitter.getSpawnWidth().setHigh(emitter.getSpawnWidth().getHighMin() * numParticles , emitter.getSpawnWidth().getHighMax() * numParticles);
            emitter.getSpawnWidth().setLow(emitter.getSpawnWidth().getLowMin() * numParticles , emitter.getSpawnWidth().getLowMax() * numParticles);

            emitter.getSpawnHeight().setHigh(emitter.getSpawnHeight().getHighMin() * numParticles , emitter.getSpawnHeight().getHighMax() * numParticles);
            emitter.getSpawnHeight().setLow(emitter.getSpawnHeight().getLowMin() * numParticles , emitter.getSpawnHeight().getLowMax() * numParticles);

            emitter.getXOffsetValue().setLow(emitter.getXOffsetValue().getLowMin() * numParticles , emitter.getXOffsetValue().getLowMax() * numParticles);
            emitter.getYOffsetValue().setLow(emitter.getYOffsetValue().getLowMin() * numParticles , emitter.getYOffsetValue().getLowMax() * numParticles);

        }
    }
    /**
     * The product is truncated toward zero: a maximum of 50 scaled by 0.33 gives 16, and a small
     * enough scale gives 0.
     */
    public void scaleParticleCount(ParticleEffect effect, float scale)
    {
        for(ParticleEmitter emitter: effect.getEmitters())
        {
            emitter.setMaxParticleCount((int) (emitter.getMaxParticleCount()*scale));
        }
    }

    public void sizeCutBG()
    {

    }

    public Pixmap prepareColorPickerPixmap()
    {
        return null;
    }
}
