/*
 * Draws an avatar into a given rectangle with a sprite batch. When the Cacheable base reports the
 * texture as loaded, that texture is drawn; otherwise the asset provider's mysteryAvatar stands
 * in. setImageName only logs and stores the name and starts no loading itself.
 */
package com.briradex.engine.orm;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.briradex.engine.EngineController;
import com.briradex.engine.assets.Cacheable;

public class FacebookIcon extends Cacheable {

    String imageName;
    EngineController game;

    public FacebookIcon(EngineController game) {
        super(game);
        this.game = game;

    }

    public void setImageName(String imameName_) {
        Gdx.app.log("GUM", "AvatarImage setImageName: " + imameName_);
        imageName = imameName_;
    }


    public void render(SpriteBatch batch, float deltaTime_, Rectangle rect) {
        // The filter is applied on every render call, before the loaded check.
        this.setFilter();
        if (this.isLoaded) {
            batch.draw(this.texture, rect.x, rect.y, rect.width, rect.height);
        } else {
            batch.draw(game.game.assetProvider.mysteryAvatar, rect.x, rect.y, rect.width, rect.height);
        }

    }


}
