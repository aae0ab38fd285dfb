/*
 * Declares a single callback with no arguments and no return value, for implementers to be
 * notified.
 */
package com.briradex.engine.ui.element;

public interface WallPostListener {
    public void onResponsesLoaded();
}
