/*
 * Shows one short-lived text toast at a time that fades in, fades out and then hides itself. alert
 * and alertTop set the placement through onTop and post doAlert to the application thread with
 * Gdx.app.postRunnable, where it replaces the message, restarts age and sizes the box. render then
 * advances age each frame, derives alpha, and draws the shaded background and the wrapped text.
 * size computes the bounds once per alert, guarded by sized.
 */
package com.briradex.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

public class AlertManager {

    EngineController game;

    String message;

    Rectangle drawBounds;

    float age;
    float maxAge;

    float alpha;

    float paddingTop;

    boolean visible;
    boolean sized;
    boolean onTop;

    public AlertManager(EngineController game) {
        this.game = game;
    }

    public void init() {
        visible = false;
        age = 0f;
        sized = false;
        alpha = 0f;
        // Lifetime in seconds, shortened to 2 when adminPriv is set; render hides the alert once
        // age passes it.
        maxAge = 3.5f;
        if(game.adminPriv) {
            maxAge = 2f;
        }
        message = "";
        drawBounds = new Rectangle(0,0,1,1);
        resize();
    }

    public void resize() {
        if(visible) {
            size();
        }
    }

    public void render(SpriteBatch batch, float delta) {
        if(visible) {

            age += delta;

            if(age > maxAge) {
                visible = false;
            } else {

                // Fades over the first and last quarter second: with maxAge 3.5, age 0.1 gives
                // alpha 0.4, age 3.4 gives (3.5-3.4)*4 = 0.4, and anything in between is fully
                // opaque.
                if(age > maxAge - 0.25f) {
                    alpha = (maxAge-age)*4f;
                } else if(age < 0.25f) {
                    alpha = age*4f;
                } else {
                    alpha = 1f;
                }

                size();

                // Begins and ends the batch itself, so the caller must pass a batch that is not
                // already between begin and end, which libGDX rejects.
                batch.begin();
                batch.setColor(0.3f,0.3f,0.3f,alpha);
                batch.draw(game.game.assetProvider.toast, drawBounds.x, drawBounds.y, drawBounds.width, drawBounds.height);
                batch.setColor(1f,1f,1f,alpha);
                game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleSmall * 1.1f);
                if (game.adminPriv) {
                    game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleXXSmall * 1.1f);
                }
                game.game.assetProvider.fontMain.setColor(1f,1f,1f,alpha);
                // Text starts 5% in from the left edge, wraps at 90% of the width and is centred
                // (alignment 1), with its top paddingTop below the box's top edge.
                game.game.assetProvider.fontMain.draw(batch, message, drawBounds.x + drawBounds.width * 0.05f, drawBounds.y + drawBounds.height - paddingTop, drawBounds.width * 0.9f, 1, true);
                batch.end();
            }
        }
    }

    public void alert(final String message) {
        onTop = false;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the application thread, so doAlert changes message and bounds
                    // between frames; any exception is logged and swallowed.
                    doAlert(message);
                } catch (Exception e) {
                    SmartLog.logError("AlertManager alert catch-all", e);
                }
            }
        });
    }

    public void alertTop(final String message) {
        onTop = true;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    doAlert(message);
                } catch (Exception e) {
                    SmartLog.logError("AlertManager alert catch-all", e);
                }
            }
        });
    }

    private void doAlert(String message) {
        this.message = message;
        visible = true;
        sized = false;
        age = 0f;
        // The next render recomputes alpha from age, so a fresh alert still fades in from zero.
        alpha = 1f;
        size();
    }

    public void size() {
        // Bounds are recomputed only while sized is false, which doAlert resets. x, y and width
        // come from the screen size and placement, and the height set here is replaced below once
        // the text is measured.
        if(!sized) {
            if(onTop) {
                if(game.landscape) {
                    drawBounds.set(game.width*0.25f, game.height*0.76f, game.width*0.5f, game.mindim*0.2f);
                } else {
                    drawBounds.set(game.width*0.05f, game.height*0.76f, game.width*0.9f, game.mindim*0.2f);
                }
            } else {
                if(game.landscape) {
                    if (game.adminPriv) {
                        drawBounds.set(game.width * 0.1f, game.mindim * 0.03f, game.width * 0.35f, game.mindim * 0.2f);
                    } else {
                        drawBounds.set(game.width * 0.25f, game.mindim * 0.2f, game.width * 0.5f, game.mindim * 0.2f);
                    }
                } else {
                    drawBounds.set(game.width*0.05f, game.mindim*0.2f, game.width*0.9f, game.mindim*0.2f);
                }
            }
            // Without a loaded font sized stays false, so render retries on the next frame.
            if(game.game.assetProvider.fontMain != null) {
                game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleSmall * 1.1f);
                if (game.adminPriv) {
                    game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleXXSmall * 1.1f);
                }
                GlyphLayout layout = new GlyphLayout();
                // Measures the message wrapped at the same 90% width that render draws with; only
                // the resulting height is used.
                layout.setText(game.game.assetProvider.fontMain, message, Color.WHITE, drawBounds.width * 0.9f, 8, true);
                paddingTop = game.mindim * 0.05f;
                if (game.adminPriv) {
                    paddingTop = game.mindim * 0.015f;
                }
                // Height fits the wrapped text plus equal padding above and below: a text height
                // of 40 with paddingTop 10 gives 60.
                drawBounds.height = layout.height + paddingTop*2f;
                sized = true;
            }
        }
    }
}
