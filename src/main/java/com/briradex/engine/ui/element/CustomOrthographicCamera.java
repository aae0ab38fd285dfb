package com.briradex.engine.ui.element;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.briradex.engine.EngineController;

/**
 * A fragment's camera that zooms the fragment in while it opens and out while it closes.
 * A zoom above 1 shows the fragment smaller, about the camera's position.
 */
public class CustomOrthographicCamera extends OrthographicCamera {

    /** seconds a fragment takes to open (FragmentBase.openTime) */
    private static final float OPEN_TIME = 0.50f;
    /** seconds a fragment takes to close (FragmentBase.closeTime) */
    private static final float CLOSE_TIME = 0.35f;
    /** zoom at the start of opening: the fragment appears at 1/1.6 of its size */
    private static final float OPEN_START_ZOOM = 1.6f;
    /** zoom at the end of closing: the fragment leaves at half its size */
    private static final float CLOSE_END_ZOOM = 2.0f;

    private final EngineController engine;

    public CustomOrthographicCamera(EngineController engine) {
        super();
        this.engine = engine;
    }

    /**
     * Zooms in from OPEN_START_ZOOM to exactly 1, easing out, centred on the screen.
     * @param openAge - seconds since the fragment started opening
     */
    public void updateCameraZoomIn(float openAge) {
        if (openAge >= OPEN_TIME) {
            zoom = 1f;
        } else {
            float progress = openAge <= 0f ? 0f : openAge / OPEN_TIME;
            float remaining = 1f - progress;
            zoom = 1f + (OPEN_START_ZOOM - 1f) * remaining * remaining * remaining;
        }
        position.set(engine.width * 0.5f, engine.height * 0.5f, 0f);
    }

    /**
     * Zooms out from 1 to CLOSE_END_ZOOM, speeding up, about the camera's current position.
     * @param closeAge - seconds since the fragment started closing
     */
    public void updateCameraZoomOut(float closeAge) {
        float progress = closeAge <= 0f ? 0f : closeAge / CLOSE_TIME;
        if (progress > 1f) {
            progress = 1f;
        }
        zoom = 1f + (CLOSE_END_ZOOM - 1f) * progress * progress;
    }
}
