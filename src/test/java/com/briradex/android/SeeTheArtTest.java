/*
 * Starts the app as a new user and checks the art held by the asset provider by reading each
 * picture's pixels back from its texture data. Every public TextureRegion field of AssetProvider
 * that is set must have some visible pixel, except the field named empty, which must have none. No
 * two fields may hold identical pixels unless they point at the same spot in the same texture.
 * Four icons must carry more than one fully opaque colour, the two checkbox pictures must differ,
 * and the main font's glyph for A must have visible pixels.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.drarora.AssetProvider;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/** The pictures and the font that the app loads show on screen. */
public class SeeTheArtTest extends AppTest {

    /**
     * Caches one pixmap per texture, filled by pixels() the first time any region of that texture
     * is read, so each texture's data is prepared and consumed only once and later regions reuse
     * the cached copy.
     */
    private final Map<Texture, Pixmap> pixmaps = new HashMap<Texture, Pixmap>();

    @Test
    public void everyPictureShowsAShapeNoTwoAlikeButtonsOfImageAloneCarryAWordAndTheFontHasGlyphs() throws Exception {
        startAsNewUser();
        AssetProvider assets = app.engine().game.assetProvider;

        Map<String, TextureRegion> looks = new HashMap<String, TextureRegion>();
        for (Field f : AssetProvider.class.getFields()) {
            // getFields reads only public fields; fields of other types and pictures left null are
            // skipped, so only loaded regions are checked.
            if (!TextureRegion.class.isAssignableFrom(f.getType()) || f.get(assets) == null) {
                continue;
            }
            TextureRegion region = (TextureRegion) f.get(assets);
            int[] pixels = pixels(region);
            if (f.getName().equals("empty")) {
                // A threshold of 1 counts any pixel that is not fully transparent, so the spacer
                // must have an alpha of 0 everywhere.
                assertEquals("the spacer stays clear", 0, colours(pixels, 1).size());
                continue;
            }
            assertTrue(f.getName() + " shows", colours(pixels, 0x20).size() > 0);
            // The key joins size and pixel contents, e.g. a 2x1 region with pixels a and b keys as
            // "2x1[a, b]"; put returns the region stored earlier under the same key, if any.
            TextureRegion alike = looks.put(region.getRegionWidth() + "x" + region.getRegionHeight() + Arrays.toString(pixels), region);
            // Two fields may share a key only when they are the same region, compared by texture
            // and origin, so aliases of one picture pass while duplicated artwork fails.
            assertTrue(f.getName() + " looks like another picture", alike == null || samePlace(alike, region));
        }

        for (TextureRegion alone : new TextureRegion[] {assets.xmark, assets.chatChat, assets.menuIcon, assets.mailProf}) {
            // 0xff keeps only fully opaque pixels, and more than one such colour means something
            // is drawn over the shape's fill.
            assertTrue("a word on the shape", colours(pixels(alone), 0xff).size() > 1);
        }
        assertTrue("checked and unchecked differ", !Arrays.equals(pixels(assets.checkYes), pixels(assets.checkNo)));

        BitmapFont.Glyph a = assets.fontMain.getData().getGlyph('A');
        // Cuts the glyph's rectangle out of the font's page texture so pixels() can read it like
        // any other region.
        TextureRegion glyph = new TextureRegion(assets.fontMain.getRegion().getTexture(), a.srcX, a.srcY, a.width, a.height);
        assertTrue("the font draws an A", colours(pixels(glyph), 0x80).size() > 0);
    }

    /** The region's pixels as the app's texture holds them, read back from the same texture data. */
    private int[] pixels(TextureRegion region) {
        Texture texture = region.getTexture();
        Pixmap pixmap = pixmaps.get(texture);
        if (pixmap == null) {
            TextureData data = texture.getTextureData();
            if (!data.isPrepared()) {
                data.prepare();
            }
            pixmap = data.consumePixmap();
            pixmaps.put(texture, pixmap);
        }
        int[] pixels = new int[region.getRegionWidth() * region.getRegionHeight()];
        for (int y = 0; y < region.getRegionHeight(); y++) {
            for (int x = 0; x < region.getRegionWidth(); x++) {
                // Row-major: pixel (x, y) of the region goes to index y * width + x and is read at
                // the region's offset in the texture; with width 4, (1, 2) lands at index 9.
                pixels[y * region.getRegionWidth() + x] = pixmap.getPixel(region.getRegionX() + x, region.getRegionY() + y);
            }
        }
        return pixels;
    }

    /** The colours of the pixels at least that opaque. */
    private static Set<Integer> colours(int[] pixels, int alpha) {
        Set<Integer> colours = new HashSet<Integer>();
        for (int p : pixels) {
            // Pixmap.getPixel returns RGBA8888, so the low byte is alpha; pixels below the
            // threshold are dropped, and equal colours count once.
            if ((p & 0xff) >= alpha) {
                colours.add(p);
            }
        }
        return colours;
    }

    private static boolean samePlace(TextureRegion a, TextureRegion b) {
        // The texture is compared by identity; equal sizes were already implied by the matching
        // key.
        return a.getTexture() == b.getTexture() && a.getRegionX() == b.getRegionX() && a.getRegionY() == b.getRegionY();
    }
}
