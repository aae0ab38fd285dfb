/*
 * Holds one line of editable text with an integer cursor position and keeps two cached pieces, the
 * text before the cursor and the text after it. setContent and setCursorIndex clamp the cursor and
 * refresh those pieces. updateCursoredContent then joins them into renderString, with a cursor
 * glyph between them. Most methods are synchronized on the instance so that the content, cursor
 * and pieces change together.
 */
package com.briradex.engine.input;

public class LineOfText {
    private String content;

    private String contentBeforeCursor;

    /**
     * Character index into content; 0 is before the first character and content.length() is the
     * end.
     */
    int cursorIndex;

    public String contentAfterCursor;


    /**
     * Result of updateCursoredContent, the text to draw for this frame.
     */
    public String renderString;

    public LineOfText() {
        init();
    }

    public LineOfText(String s) {
        init();
        setContent(s);
        // A line built from a string starts with its cursor at the end.
        cursorIndex = content.length();
        setContentBeforeCursor(content);
        contentAfterCursor = "";
    }

    public void init() {
        setContent("");
        setContentBeforeCursor("");
        contentAfterCursor = "";
        cursorIndex = 0;
    }

    /**
     * With the cursor shown, inserts '|' or a space at the cursor, e.g. "hello" with cursor 2
     * gives "he|llo"; otherwise it is the plain content. delta is not used.
     */
    public synchronized void updateCursoredContent(float delta, boolean showCursor, boolean pipeVertMode) {
        if (showCursor) {
            if (pipeVertMode) {
                // vert
                renderString = getContentBeforeCursor() + "|" + contentAfterCursor;
            } else {
                renderString = getContentBeforeCursor() + " " + contentAfterCursor;
            }
        } else {
            if (getContent().length() > 0)
                renderString = getContent();
            else
                renderString = "";
        }

    }

    /**
     * Recomputes the before/after pieces from content and cursorIndex. Empty content gives two
     * empty pieces, and a cursor below 1, including negative values, puts the whole text after the
     * cursor.
     */
    public synchronized void updateContentDivisions() {

        if (getContent().length() < 1) {

            setContentBeforeCursor("");
            contentAfterCursor = "";

        } else {
            if (cursorIndex > content.length() + 1) {
                cursorIndex = content.length();
            }

            if (cursorIndex < 1) {
                setContentBeforeCursor("");
                contentAfterCursor = getContent();
            } else {

                setContentBeforeCursor(getContent().substring(0, cursorIndex));
                if (cursorIndex > getContent().length()) {
                    contentAfterCursor = "";

                } else {
                    contentAfterCursor = getContent().substring(cursorIndex,
                            getContent().length());
                }

            }
        }


    }

    public synchronized void setCursorIndex(int index) {
        setCursorIndex(index, false);
    }

    /**
     * Clamps the index to the content length; pass true to defer the split refresh, which must
     * then be done with updateContentDivisions before rendering.
     */
    public synchronized void setCursorIndex(int index, boolean dontUpdateContents) {
        cursorIndex = index;
        if (cursorIndex > content.length())
            cursorIndex = content.length();

        if (!dontUpdateContents)
            updateContentDivisions();
    }

    public String getContent() {
        return content;
    }

    public synchronized void setContent(String s) {
        this.content = s;
        // Shrinking the text pulls the cursor back to the new end before the split is recomputed.
        if (cursorIndex > s.length()) {
            cursorIndex = s.length();
        }
        updateContentDivisions();
    }

    public synchronized String getContentBeforeCursor() {
        return contentBeforeCursor;
    }

    private synchronized void setContentBeforeCursor(String contentBeforeCursor) {
        this.contentBeforeCursor = contentBeforeCursor;
    }

    public synchronized String getContentAfterCursor() {
        return contentAfterCursor;
    }

    private synchronized void setContentAfterCursor(String contentAfterCursor) {
        this.contentAfterCursor = contentAfterCursor;
    }
}
