/*
 * Subclasses the libGDX GLSurfaceView20 without adding behavior, passing the context and
 * resolution strategy straight to its constructor.
 */
package com.briradex.android;

import android.content.Context;

import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;

public class MyGLInputView extends GLSurfaceView20 {
    public MyGLInputView (Context context, ResolutionStrategy resStrategy) {
        super(context, resStrategy);
    }
}
