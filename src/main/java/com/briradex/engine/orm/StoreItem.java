/*
 * Holds a store item's SKU, display name, image and type. The type is given through init after
 * construction and has no getter here; the other three fields are set and read through plain
 * accessors.
 */
package com.briradex.engine.orm;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.briradex.engine.EngineController;

/**
 * Keeps track of an item on sale in the store
 *
 */
public class StoreItem {

    public enum StoreItemType {
        AD_FREE,
        ADD_SOUNDS
    }

    EngineController game;
    private String SKU;
    private String name;
    private TextureRegion image;
    /**
     * Stays null until init is called.
     */
    StoreItemType type;

    public StoreItem(EngineController game_) {
        this.game = game_;
    }

    public void init(StoreItemType type) {
        this.type = type;
    }

    public String getSKU() {
        return SKU;
    }

    public void setSKU(String SKU) {
        this.SKU = SKU;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TextureRegion getImage() {
        return image;
    }

    public void setImage(TextureRegion image) {
        this.image = image;
    }
}
