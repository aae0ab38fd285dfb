/*
 * Contract for items that can be selected, deselected and dragged to a point.
 */
package com.briradex.engine.ui.base;

public interface Draggable {
    public void select();
    public void deselect();
    public void dragTo(float x,float y);
}
