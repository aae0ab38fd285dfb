/*
 * Pairs a Pane with one of its SlideBase entries so both travel as one value; the empty
 * constructor leaves both null until the setters run.
 */
package com.briradex.engine.ui.element;

import com.briradex.engine.ui.base.SlideBase;

public class PaneSlideWrapper {
    Pane pane;
    SlideBase slide;

    public PaneSlideWrapper(Pane pane, SlideBase slide) {
        this.pane = pane;
        this.slide = slide;
    }

    public PaneSlideWrapper() {

    }

    public Pane getPane() {
        return pane;
    }

    public void setPane(Pane pane) {
        this.pane = pane;
    }

    public SlideBase getSlide() {
        return slide;
    }

    public void setSlide(SlideBase slide) {
        this.slide = slide;
    }
}
