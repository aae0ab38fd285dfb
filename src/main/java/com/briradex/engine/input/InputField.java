/*
 * Implements a libGDX text box that keeps its text split at the cursor into a before part and an
 * after part, and redraws it every frame. The redraw shows a blinking cursor, password stars or a
 * placeholder, clipped to the box by a scissor rectangle. Each frame the caller runs updateInput,
 * which handles the paste button, the optional InputMenu, touch focus and touch cursor placement,
 * and then applies keystrokes from MyInputProcessor. It then runs render, which lays the text out,
 * shrinks or regrows the font so it fits, and draws any emojis and menus. The content strings, the
 * dirty flag stuffChangedFindEmojis and textRenderTopY (set during render, read by touch
 * placement) are the state shared between the two paths.
 */
package com.briradex.engine.input;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.ui.EmojiPainter;
import com.briradex.engine.ui.element.Button;

import java.util.ArrayList;
import java.util.List;

public class InputField {

    /**
     * Set by every path that edits text, moves the cursor or changes bounds; renderNoMultiline
     * recomputes emoji positions only while it is true and then clears it, so a new edit path that
     * forgets to set it leaves emojis at stale positions.
     */
    boolean stuffChangedFindEmojis;
    boolean hasAutoEmojiMenu;
    /**
     * Created lazily by setHasMenu or setHasAutoEmojiMenu; setAutoEmojiMenuY, openAutoEmojiMenu
     * and isAutoEmojiMenuOpen use it without a null check, so one of those setters must run first.
     */
    InputMenu inputMenu;
    boolean hasMenu;

    public boolean isTakesEmojis() {
        return takesEmojis;
    }

    public void setTakesEmojis(boolean takesEmojis) {
        this.takesEmojis = takesEmojis;
    }

    boolean takesEmojis;
    /**
     * Built on the first long press by openPasteMenu and null before that; it is only touched
     * while pasteMenuOpen is true.
     */
    Button paste;
    /**
     * Top y for drawing text, computed by updateOverdraw on each render; when the text is taller
     * than the box it is raised by the overflow, so the last line ends at bounds.y and earlier
     * lines slide up out of the scissor area.
     */
    float textRenderTopY;
    InputCallback callback;
    EngineController engine;
    float sidePadding;
    float topPadding;
    TextureRegion background;
    Rectangle bounds;
    Rectangle drawBounds;
    /**
     * Inner text area: inset by sidePadding left and right, shortened by topPadding at the top
     * only, bottom still at bounds.y; its width is the wrap width.
     */
    Rectangle paddedBounds;
    GlyphLayout touchTextLayout;
    /**
     * Layout of what was last measured for drawing; the emoji painter reads it, getTextBounds
     * exposes it, and updateTouchCursorMultiline overwrites it with a layout of content.
     */
    GlyphLayout renderTextBounds;
    List<EmojiPainter.EmojiDraw> emojiDrawList;
    boolean longPressHappened;
    boolean hasFocus;
    /**
     * Stored in y-up screen pixels (flipped from Gdx.input.getY) to match bounds and glScissor;
     * reset to -99,-99 after a release so an old point doesn't count as inside the box.
     */
    Vector2 lastTouch;
    boolean movedControlKey;
    boolean screenWasTouched;
    /**
     * Seconds the current touch has been held; after 0.8 s inside the box the paste menu opens,
     * once per press thanks to longPressHappened.
     */
    float touchAge;
    boolean pasteMenuOpen;

    boolean depressed;
    BitmapFont font;
    float inputRenderAlpha;
    boolean returnMultiCursor;
    /**
     * content is rebuilt as contentBeforeCursor + contentAfterCursor; the edit paths move
     * cursorIndexGlobal by the same amount they grow or shrink contentBeforeCursor.
     */
    String content;
    String contentBeforeCursor;
    String contentAfterCursor;
    String contentWithCursor;
    /**
     * Masked copies made with replaceAll("."), which turns each character except line terminators
     * into '*'.
     */
    String passwordContent;
    String passwordContentBeforeCursor;
    String passwordContentAfterCursor;
    String passwordContentWithCursor;
    String renderString;
    boolean takesPaste;
    int cursorIndexGlobal;
    String placeholderContent;
    boolean cursorOn;
    float cursorAge;

    /**
     * Seconds per on or off phase, so the default of 0.45 gives a full blink every 0.9 s.
     */
    float cursorBlinkTime;
    int maxChars;
    boolean isPasswordField;
    boolean submitFired;
    boolean firstBoundsSet;
    float fontScale;
    /**
     * Scale actually applied to the font; updateOverdraw moves it between 0.58 × fontScale and
     * fontScale, so fontScale is only a target.
     */
    float overdrawFontScale;
    boolean scrollingModeActive;
    /**
     * Align.topLeft already combines top and left, so the default equals Align.topLeft; the emoji
     * painter gets its center or right flags only when alignment equals exactly Align.center or
     * Align.right.
     */
    int alignment;

    Color normalFontColor;
    Color placeholderFontColor;
    MyInputProcessor inputProcessor;

    Color color;
    boolean useShapeBackground;
    boolean usingButtonBackground;
    boolean expandable;
    float expandTargetHeight;

    /**
     * Requires engine.game.assetProvider at construction for the font scale; bounds stay zero and
     * padding stays zero until set is called.
     */
    public InputField(EngineController game){
        this.engine = game;
        bounds = new Rectangle(0,0,0,0);
        drawBounds = new Rectangle(0,0,0,0);
        paddedBounds = new Rectangle(0,0,0,0);
        touchTextLayout = new GlyphLayout();
        renderTextBounds = new GlyphLayout();
        emojiDrawList = new ArrayList<>();
        lastTouch = new Vector2(0,0);
        touchAge = 0f;
        inputRenderAlpha = 1f;
        returnMultiCursor = false;

        content = "";
        contentBeforeCursor = "";
        contentAfterCursor = "";
        contentWithCursor = "";

        passwordContent = "";
        passwordContentBeforeCursor = "";
        passwordContentAfterCursor = "";
        passwordContentWithCursor = "";

        renderString = "";
        placeholderContent = "text here";
        cursorBlinkTime = 0.45f;
        maxChars = 9999;
        isPasswordField = false;
        submitFired = false;

        fontScale = engine.game.assetProvider.fontScaleMedium * 0.8f;
        overdrawFontScale = fontScale;
        alignment = Align.left | Align.topLeft;

        normalFontColor = new Color(1f,1f,1f,1f);
        placeholderFontColor = new Color(1f,1f,1f,0.4f);

        inputProcessor = new MyInputProcessor(engine);

        color = Color.WHITE;
    }

    public boolean isHasMenu() {
        return hasMenu;
    }

    /**
     * Creates the menu even when hasMenu is false, so later auto-emoji calls find an instance.
     */
    public void setHasMenu(boolean hasMenu) {
        this.hasMenu = hasMenu;
        if(inputMenu == null){
            inputMenu = new InputMenu(engine, this);
        }
    }



    public void setY(float y){
        bounds.y = y;
        drawBounds.y = y;
        setPaddedBounds();
    }
    /**
     * Padding is fixed from the first width only: a first width of 500 gives sidePadding 15 and
     * topPadding 22.5, and later set calls with other widths keep these values unless
     * setTopPadding is used.
     */
    public void set(float x, float y, float width, float height){
        bounds.set(x,y,width,height);
        drawBounds.set(x,y,width,height);
        if(!firstBoundsSet){
            firstBoundsSet = true;
            sidePadding = 0.03f * bounds.width;
            topPadding = sidePadding * 1.5f;
        }
        setPaddedBounds();
        if(hasMenu) inputMenu.updateBounds(bounds.x,bounds.y,bounds.width,bounds.height);
    }
    /**
     * Example: bounds (100,200,500,80) with padding 15 and 22.5 give paddedBounds
     * (115,200,470,57.5).
     */
    private synchronized void setPaddedBounds(){
        paddedBounds.set(bounds.x+sidePadding,bounds.y,
                bounds.width-(sidePadding*2f),bounds.height-(topPadding));
        stuffChangedFindEmojis = true;
    }
    public synchronized void setBackgroundTextureRegion(TextureRegion tr){
        background = tr;
        // Reference comparison with the shared asset; only that exact region switches to the
        // enlarged button-style draw.
        if(background == engine.game.assetProvider.buttonShaded){
            usingButtonBackground = true;
        }
    }
    /**
     * The font argument is not used and fontInput is drawn instead; the new target scale is
     * reached gradually by updateOverdraw rather than applied at once.
     */
    public synchronized void render(SpriteBatch batch, BitmapFont font, float dt, float fontScale){
        this.fontScale = fontScale;
        render(batch,engine.game.assetProvider.fontInput,dt);
    }

    public void setUseShapeBackground(boolean useShapeBackground) {
        this.useShapeBackground = useShapeBackground;
    }

    /**
     * Stores the alpha used by the rounded background and the emoji draws, then renders as usual.
     */
    public void render(SpriteBatch batch, BitmapFont font, float dt, float alpha, boolean isMinimized){
        inputRenderAlpha = alpha;
        render(batch,engine.game.assetProvider.fontInput,dt);
    }
    public synchronized void render(SpriteBatch batch, BitmapFont font, float dt){
        this.font = engine.game.assetProvider.fontInput;
        this.font.getData().setScale(overdrawFontScale);

        // The blink time is subtracted rather than resetting to zero, so leftover time carries
        // over: dt 0.5 with 0.45 toggles once and keeps 0.05; at most one toggle happens per
        // frame.
        cursorAge += dt;
        if(cursorAge > cursorBlinkTime){
            cursorAge -= cursorBlinkTime;
            if(cursorOn){
                cursorOn = false;
            }
            else{
                cursorOn = true;
            }
        }

        batch.setColor(color);

        // The sprite batch has to be ended while the shape batch draws, and restarted before text
        // is drawn.
        if(useShapeBackground){
            batch.end();
            engine.shapeHelper.startShapeBatch(batch.getProjectionMatrix());
            engine.shapeHelper.drawRoundedRect(batch,0.2f,0.2f,0.2f,1f,bounds.x,bounds.y,bounds.width,bounds.height,0.02f*engine.mindim,inputRenderAlpha);
            engine.shapeHelper.stopShapeBatch();
            batch.begin();
        }
        else if(!usingButtonBackground){
            batch.draw(background,bounds.x,bounds.y,bounds.width,bounds.height);
        }
        else{
            // Draws the button texture 8% lower and 13% taller: height 100 gives y − 8 and height
            // 113, overhanging 8 below and 5 above.
            batch.draw(background,bounds.x,bounds.y-(bounds.height*0.08f),bounds.width,bounds.height*1.13f);
        }

        renderMultiline(batch,this.font,dt);
    }

    public synchronized void renderMultiline(SpriteBatch batch, BitmapFont font, float dt){
        renderNoMultiline(batch,font,dt);
    }
    public synchronized void renderNoMultiline(SpriteBatch batch, BitmapFont font, float dt){

        font = engine.game.assetProvider.fontInput;

        // Focused boxes show the cursor as '|' or a space, so the text keeps a similar width
        // during blinks; unfocused empty boxes show the placeholder in placeholderFontColor.
        if(!isPasswordField){
            content = contentBeforeCursor + contentAfterCursor;
            if(cursorOn) contentWithCursor = contentBeforeCursor + "|" + contentAfterCursor;
            else contentWithCursor = contentBeforeCursor + " " + contentAfterCursor;
            if(hasFocus){
                font.setColor(normalFontColor);
                renderString = contentWithCursor;
            }
            else{
                if(content.length() > 0){
                    font.setColor(normalFontColor);
                    renderString = content;
                }
                else{
                    font.setColor(placeholderFontColor);
                    renderString = placeholderContent;
                }
            }
        }
        else{
            content = contentBeforeCursor + contentAfterCursor;
            passwordContent = content.replaceAll(".", "*");
            passwordContentBeforeCursor = contentBeforeCursor.replaceAll(".","*");
            passwordContentAfterCursor = contentAfterCursor.replaceAll(".","*");
            if(cursorOn) passwordContentWithCursor = passwordContentBeforeCursor + "|" + passwordContentAfterCursor;
            else passwordContentWithCursor = passwordContentBeforeCursor + " " + passwordContentAfterCursor;
            if(hasFocus){
                font.setColor(normalFontColor);
                renderString = passwordContentWithCursor;
            }
            else{
                if(content.length() > 0){
                    font.setColor(normalFontColor);
                    renderString = passwordContent;
                }
                else{
                    font.setColor(placeholderFontColor);
                    renderString = placeholderContent;
                }
            }
        }

        // Flushes sprites queued before the scissor is enabled so they are not clipped; the flush
        // after the text pushes clipped draws out before the scissor is disabled.
        batch.flush();

        Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
        // glScissor takes integer window pixels with a bottom-left origin, so bounds must be in
        // that space.
        Gdx.gl.glScissor((int) bounds.x,(int) bounds.y,(int) bounds.width,(int) bounds.height);

        // Must run before the draw, because it sets textRenderTopY and the final font scale.
        updateOverdraw();

        this.font.getData().setScale(overdrawFontScale);
        font.draw(batch, renderString, paddedBounds.x,
                (textRenderTopY),
                paddedBounds.width,alignment, true);

        if(takesEmojis){
            if(stuffChangedFindEmojis){
                engine.emojiPainter.findEmojis(renderTextBounds,paddedBounds,font,content,emojiDrawList,true,alignment == Align.center,alignment==Align.right);
                stuffChangedFindEmojis = false;
            }
            for(EmojiPainter.EmojiDraw emojiDraw : emojiDrawList){
                emojiDraw.render(batch,dt,inputRenderAlpha);
            }
        }

        batch.flush();

        Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);

        // Menus and the paste button draw after the scissor is off, so they can extend past the
        // box; hasMenu takes precedence over the auto emoji menu.
        if(hasMenu) {
            inputMenu.render(batch, dt);
        }
        else if(hasAutoEmojiMenu){
            inputMenu.renderAutoEmojiMenu(batch,dt);
        }

        if (pasteMenuOpen) {
            paste.render(batch, dt);
            engine.game.assetProvider.fontMain.setColor(Color.WHITE);
            paste.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleSmall);
        }
    }
    // Shrinks the font while the text overflows the field and grows it back once it fits again
    private void updateOverdraw(){
        font.getData().setScale(overdrawFontScale);
        renderTextBounds.setText(font, renderString, Color.WHITE, paddedBounds.width, alignment, true);
        // The text fits when its laid-out height is below bounds.height − topPadding, the
        // paddedBounds height.
        if(renderTextBounds.height - (bounds.height-topPadding) < 0f){
            scrollingModeActive = false;
            if(overdrawFontScale < fontScale){
                // Grows by 20% per frame, capped at fontScale, and keeps the larger scale only if
                // the text still fits; otherwise the layout is remeasured at the old scale.
                // Example: target 1.0 from 0.7 goes 0.84, then 1.0 (1.008 capped).
                float grownScale = overdrawFontScale * 1.2f;
                if(grownScale > fontScale){
                    grownScale = fontScale;
                }
                font.getData().setScale(grownScale);
                renderTextBounds.setText(font, renderString, Color.WHITE, paddedBounds.width, alignment, true);
                if(renderTextBounds.height - (bounds.height-topPadding) < 0f){
                    overdrawFontScale = grownScale;
                }
                else{
                    font.getData().setScale(overdrawFontScale);
                    renderTextBounds.setText(font, renderString, Color.WHITE, paddedBounds.width, alignment, true);
                }
            }
        }
        else{
            scrollingModeActive = true;
            // Shrinks by 10% per frame with a floor of 0.58 × fontScale: 1.0, 0.9, 0.81, 0.729,
            // 0.656, 0.59, then 0.531 is clamped to 0.58.
            float potentialMinScale = fontScale * 0.58f;
            if(overdrawFontScale > potentialMinScale){
                overdrawFontScale *= 0.9f;
                if(overdrawFontScale < potentialMinScale){
                    overdrawFontScale = potentialMinScale;
                }
                font.getData().setScale(overdrawFontScale);
                renderTextBounds.setText(font, renderString, Color.WHITE, paddedBounds.width, alignment, true);
            }
            else{
                // Only when the font is already at its floor and the text still overflows does an
                // expandable box grow, at 4.9 × mindim per second up to expandTargetHeight;
                // bounds.y is unchanged, so it grows upward.
                if(expandable){
                    float heightUpdateSpeed = 4.9f;
                    float smoothHeight = getHeight() + (engine.getDt()*heightUpdateSpeed*engine.mindim);
                    if(smoothHeight < expandTargetHeight){
                        setHeight(smoothHeight);
                    }
                    else{
                        setHeight(expandTargetHeight);
                    }
                }
            }
        }
        font.getData().setScale(overdrawFontScale);

        // Overflow above the padded area; example: text height 100 in a box of 80 with topPadding
        // 20 raises the top by 40.
        float topY = (renderTextBounds.height - (bounds.height - topPadding));
        if(topY < 0f) topY = 0f;
        textRenderTopY = (paddedBounds.y + (paddedBounds.height)) + topY;
    }

    /**
     * Expansion stays on once enabled; only the target height can be changed later.
     */
    public void setExpandable(float expandTarget) {
        expandable = true;
        expandTargetHeight = expandTarget;
    }

    /**
     * Order matters. The paste button is checked first: a click pastes and returns, and a button
     * held down returns early so the touch is not taken as a click outside. Menu touches are then
     * noted, so updateFocus doesn't drop focus for them, and a menu touch regains focus. Keys are
     * processed only while focused. Returns true for menu input, otherwise updateFocus's result.
     */
    public synchronized boolean updateInput(float dt, boolean keepKeyboardOpenIfClickedOut){
        boolean returnVal = true;
        boolean interceptedByMenu = false;
        if (hasFocus) {
            if (pasteMenuOpen) {
                if(paste.checkInput()){
                    inputProcessor.paste();
                    closePasteMenu();
                    return returnVal;
                }
                else if(paste.depressed){
                    return returnVal;
                }
            }
            if(hasMenu){
                if(inputMenu.updateInput(dt)){
                    interceptedByMenu = true;
                }
            }
            else if(hasAutoEmojiMenu){
                if(inputMenu.updateInputAuoEmojis(dt)){
                    interceptedByMenu = true;
                }
            }
        }
        boolean updatedFocusWithBounds = updateFocus(dt,keepKeyboardOpenIfClickedOut,interceptedByMenu);

        if(interceptedByMenu && !hasFocus){
            giveFocus();
        }

        if(hasFocus){
            updateInputKeys(dt);
        }

        if(interceptedByMenu) return interceptedByMenu;
        return updatedFocusWithBounds;
    }

    public synchronized void updateInputKeys(float dt){
        updateNewContentBuffer(dt);
    }

    /**
     * Handles at most one of forward delete, backspace or buffered text per call, in that
     * priority. Example: "ab|cd" with buffer "x" becomes "abx|cd", and the cursor goes from 2 to
     * 3; text is refused once content has reached maxChars.
     */
    public synchronized void updateNewContentBuffer(float dt){
        boolean contentHasSpace = false;

        if(inputProcessor.getDeletion()){
            SmartLog.log("inputProcessor.getDeletion() true");
            if(contentAfterCursor.length() > 0){
                // Forward delete removes the first character after the cursor, so
                // cursorIndexGlobal stays put.
                contentAfterCursor = contentAfterCursor.substring(1,contentAfterCursor.length());
            }
            content = contentBeforeCursor + contentAfterCursor;
            stuffChangedFindEmojis = true;
        }
        else if(inputProcessor.getBackspace()){
            SmartLog.log("inputProcessor.getBackspace() true");
            if(contentBeforeCursor.length() > 0){
                contentBeforeCursor = contentBeforeCursor.substring(0,contentBeforeCursor.length()-1);
                cursorIndexGlobal--;
            }
            content = contentBeforeCursor + contentAfterCursor;
            stuffChangedFindEmojis = true;
        }
        else{
            String inBuffer = inputProcessor.getBuffer();
            if(inBuffer.contains(" ")) contentHasSpace = true;
            if(inBuffer.length() > 0){
                if(!isPasswordField) SmartLog.log("InputField processing inBuffer: " + inBuffer);
                if(content.length() < maxChars){
                    stuffChangedFindEmojis = true;
                    contentBeforeCursor = contentBeforeCursor + inBuffer;
                    cursorIndexGlobal += inBuffer.length();
                    content = contentBeforeCursor + contentAfterCursor;
                    if(!isPasswordField) SmartLog.log("InputField new content: " + content);
                }
            }
        }

        updateControlKeys();
    }

    /**
     * Arrow keys move the cursor only for admin-privileged engines; movedControlKey makes each
     * press move one step until all arrows are released, and left wins when both are held.
     */
    private void updateControlKeys(){
        if(engine.isAdminPriv()){
            if(Gdx.input.isKeyPressed(Input.Keys.DPAD_LEFT)){
                if(!movedControlKey){
                    SmartLog.log("InputField updateControlKeys LEFT");
                    if(cursorIndexGlobal > 0){
                        setGlobalCursor(cursorIndexGlobal-1);
                        contentBeforeCursor = content.substring(0,cursorIndexGlobal);
                        contentAfterCursor = content.substring(cursorIndexGlobal,content.length());
                    }
                    movedControlKey = true;
                }
            }
            else if(Gdx.input.isKeyPressed(Input.Keys.DPAD_RIGHT)){
                if(!movedControlKey){
                    SmartLog.log("InputField updateControlKeys RIGHT");
                    if(cursorIndexGlobal < content.length()){
                        setGlobalCursor(cursorIndexGlobal+1);
                        contentBeforeCursor = content.substring(0,cursorIndexGlobal);
                        contentAfterCursor = content.substring(cursorIndexGlobal,content.length());
                    }
                    movedControlKey = true;
                }
            }
            else{
                movedControlKey = false;
            }
        }
    }

    /**
     * Places the cursor at the end of the changed span: start 3 with count 2 gives 5.
     */
    public synchronized void onFocusTextChanged(String newText, int start, int before, int count){
        setContent(newText,start+count);
    }

    /**
     * Moves the cursor to the end and, if focused, pushes the text to actionResolver; the
     * two-argument overload used by onFocusTextChanged does not push.
     */
    public synchronized void setContent(String newContent){
        stuffChangedFindEmojis = true;
        setContent(newContent, newContent.length());
        if(hasFocus){
            engine.actionResolver.setInputContentsFromApp(content,getMaxChars());
        }
    }

    /**
     * Overlong text is cut: maxChars 5 with "abcdefg" and cursor 7 gives "abcde" and cursor 5. A
     * cursor outside the text makes substring throw; the error is logged after content and
     * cursorIndexGlobal were already set, and the two halves keep their old values.
     */
    public synchronized void setContent(String newContent, int cursorPosition){
        stuffChangedFindEmojis = true;
        closePasteMenu();
        if(!isPasswordField) SmartLog.log("InputField setContent content: " + newContent);
        if(newContent.length() < 1){
            if(emojiDrawList != null){
                emojiDrawList.clear();
            }
        }
        if(newContent.length() > maxChars){
            newContent = newContent.substring(0,maxChars);
            if(cursorPosition > maxChars) cursorPosition = maxChars;
        }
        setGlobalCursor(cursorPosition);
        try{
            content = newContent;
            contentBeforeCursor = newContent.substring(0,cursorPosition);
            contentAfterCursor = newContent.substring(cursorPosition,newContent.length());
        } catch (Exception e){
            SmartLog.logError("error",e);
        }
    }

    private synchronized void setGlobalCursor(int i){
        stuffChangedFindEmojis = true;
        cursorIndexGlobal = i;
    }

    public void submit(){
        submitFired = true;
    }

    /**
     * Consumes the flag, so each submit() is reported once.
     */
    public boolean wasSubmitFired(){
        boolean returnVar = false;
        if(submitFired){
            submitFired = false;
            returnVar = true;
        }
        return returnVar;
    }

    /**
     * Only on desktop is the global libGDX input processor switched to this field's processor; the
     * field is registered as focused with inputManager on every platform.
     */
    public synchronized void giveFocus(){
        SmartLog.log("InputField giveFocus");
        hasFocus = true;
        if(Gdx.app.getType() == Application.ApplicationType.Desktop){
            Gdx.input.setInputProcessor(inputProcessor);
        }
        engine.inputManager.setInputFocus(this);
    }
    /**
     * Unless keepKeyboardOpen is set, hides the on-screen keyboard and clears the global input
     * processor, which also detaches any other processor; deregistration always happens.
     */
    public synchronized void removeFocus(boolean keepKeyboardOpen){
        if (hasFocus) {
            closePasteMenu();
        }
        hasFocus = false;
        if(!keepKeyboardOpen) {
            Gdx.input.setOnscreenKeyboardVisible(false);
            Gdx.input.setInputProcessor(null);
        }
        engine.inputManager.removeInputFocus(this);
    }

    /**
     * Password fields never move the cursor by touch; otherwise the press must have started inside
     * the box and still be inside it, and the new index is reported to actionResolver.
     */
    public synchronized void updateTouchCursor(){
        if(!isPasswordField) {
            if (depressed && bounds.contains(lastTouch.x, lastTouch.y)) {
                updateTouchCursorMultiline();
                engine.actionResolver.setCursorPositionFromTouch(cursorIndexGlobal);
            }
        }
    }
    /**
     * Lays out content at the current scale and finds the touched line: line i spans from
     * textRenderTopY − i × lineHeight down one lineHeight. The loop counts one run per line.
     * Characters are trimmed from the end of the run's string until its width fits left of the
     * touch; the empty string or the 500-step cap leaves the offset at 0.
     */
    private synchronized void updateTouchCursorMultiline(){
        font.getData().setScale(overdrawFontScale);
            float archetypeHeight = font.getLineHeight();
            renderTextBounds.setText(font, content,Color.WHITE, paddedBounds.width,alignment,true);
            int line = 0;
            for (GlyphLayout.GlyphRun run : renderTextBounds.runs) {
                float runThreshY = (textRenderTopY - (line * archetypeHeight));
                if (runThreshY > lastTouch.y && (runThreshY -archetypeHeight) < lastTouch.y ) {
                    float lastTouchMod = lastTouch.x - (paddedBounds.x);

                    String str = run.toString();

                    int cursorIncrement = 0;
                    if (run.width > lastTouchMod) {
                        // Trim characters until the remaining text ends left of the touch
                        int safeCounter = 0;
                        while (true) {
                            safeCounter++;
                            if (safeCounter > 500 || str.isEmpty()) {
                                break;
                            }
                            str = str.substring(0, str.length() - 1);
                            touchTextLayout.reset();
                            touchTextLayout.setText(font, str, Color.WHITE, paddedBounds.width, alignment, false);
                            if (touchTextLayout.width > lastTouchMod) {
                            } else {
                                cursorIncrement = str.length();
                                break;
                            }
                        }
                    }else{
                        cursorIncrement = str.length();
                    }
                    // The global index adds each earlier run's glyph count plus one for the
                    // character consumed at the wrap. Example: "hello world" wrapped as "hello"
                    // and "world", touched after "wo", gives 5 + 1 + 2 = 8; the result is clamped
                    // to the content length.
                    int globalSetCursor = 0;
                    int gCounter = 0;
                    for (GlyphLayout.GlyphRun gr : renderTextBounds.runs) {
                        if(gCounter == line){
                            globalSetCursor += cursorIncrement;
                            break;
                        }
                        else{
                            globalSetCursor += gr.glyphs.size + 1;
                            gCounter++;
                        }
                    }
                    if(globalSetCursor > content.length()){
                        globalSetCursor = content.length();
                    }
                    setGlobalCursor(globalSetCursor);
                    contentBeforeCursor = content.substring(0, cursorIndexGlobal);
                    contentAfterCursor = content.substring(cursorIndexGlobal, content.length());
                    break;
                }
                line++;
            }
    }

    /**
     * Works in three phases: first touch, held touch and release. A release that both started and
     * ended inside the box gives focus and is the only case that returns true. A release outside
     * the box drops focus unless a menu took the input, and a release inside after a press that
     * began outside changes nothing.
     */
    public synchronized boolean updateFocus(float dt, boolean keepKeyboardOpenIfClickedOut, boolean inputInterceptedByMenu){
        boolean returnVal = true;
        if(Gdx.input.justTouched()){
            lastTouch.x = Gdx.input.getX();
            lastTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();
            if(bounds.contains(lastTouch.x,lastTouch.y)){
                depressed = true;
            }
            touchAge = 0f;
            screenWasTouched = true;
            longPressHappened = false;
        }
        else if(Gdx.input.isTouched()){
            lastTouch.x = Gdx.input.getX();
            lastTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();
            screenWasTouched = true;
            touchAge += dt;
            // After adding a positive dt this is always true, so the cursor follows the finger on
            // every held frame.
            if(touchAge > 0f){
                updateTouchCursor();
            }
            if(touchAge > 0.8f){
                if(bounds.contains(lastTouch.x,lastTouch.y)){
                    if(!longPressHappened){
                        longPressHappened = true;
                        openPasteMenu(lastTouch.x,lastTouch.y);
                    }
                }
            }
        }
        else{
            if(screenWasTouched){
                touchAge = 0f;
                if(depressed){
                    if(bounds.contains(lastTouch.x,lastTouch.y)){
                        lastTouch.x = -99f;
                        lastTouch.y = -99f;
                        giveFocus();
                        screenWasTouched = false;
                        depressed = false;
                        return returnVal;
                    }
                }
                if(!bounds.contains(lastTouch.x,lastTouch.y)){
                    lastTouch.x = -99f;
                    lastTouch.y = -99f;
                    if(!inputInterceptedByMenu) removeFocus(keepKeyboardOpenIfClickedOut);
                }
                depressed = false;
                screenWasTouched = false;
            }
        }
        return false;
    }

    public void closePasteMenu() {
        if(pasteMenuOpen){
            pasteMenuOpen = false;
        }
    }
    public void setTakesPaste(boolean takesPaste) {
        this.takesPaste = takesPaste;
    }
    /**
     * Needs takesPaste and focus; the button is created once, sized from mindim, then centred
     * horizontally on the touch and placed 0.8 cm above it on each open.
     */
    private void openPasteMenu(float x, float y) {
        if(takesPaste) {
            if (hasFocus) {
                if (paste == null) {
                    paste = new Button(engine, engine.width * 0.27f, engine.height * 0.88f, 0.21f * engine.mindim, 0.08f * engine.mindim, false);
                    paste.setTexture(engine.game.assetProvider.buttonShaded);
                    paste.setColor(engine.specializer.getSpecializedColor(0));
                    paste.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
                    paste.setWobbleReact(true);
                    paste.setLabel("paste");
                    paste.setSound(engine.game.assetProvider.buttonSound);
                    paste.setTextAlignment(Align.center);
                }
                pasteMenuOpen = true;
                paste.set(x - (paste.bounds.width * 0.5f), (engine.centimeterInPixels * 0.8f) + y);
            }
        }
    }

    /**
     * Does nothing until registerCallback has been called.
     */
    public void onMenuSubmitPressed(){
        if(callback != null) callback.onSubmit();
    }

    public void registerCallback(InputCallback callback) {
        this.callback = callback;
    }

    public float getCursorBlinkTime() {
        return cursorBlinkTime;
    }
    public void setCursorBlinkTime(float input) {
        this.cursorBlinkTime = input;
    }
    public String getPlaceholderContent() {
        return placeholderContent;
    }
    public void setPlaceholderContent(String placeholderContent) {
        this.placeholderContent = placeholderContent;
    }
    public synchronized String getContent() {
        return content;
    }
    public int getMaxChars() {
        return maxChars;
    }
    public void setMaxChars(int maxChars) {
        this.maxChars = maxChars;
    }
    public boolean isPasswordField() {
        return isPasswordField;
    }
    public void setPasswordField(boolean passwordField) {
        isPasswordField = passwordField;
    }
    public float getFontScale() {
        return fontScale;
    }
    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }
    public float getTopPadding() {
        return topPadding;
    }
    public void setTopPadding(float topPadding) {
        this.topPadding = topPadding;
        setPaddedBounds();
    }
    /**
     * bounds.y is kept, so the box grows or shrinks from its top edge.
     */
    public void setHeight(float height){
        bounds.height = height;
        drawBounds.height = height;
        setPaddedBounds();
    }
    public boolean isHasFocus() {
        return hasFocus;
    }
    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }
    public float getHeight(){
        return bounds.height;
    }
    public float getY(){
        return bounds.y;
    }
    public float getX(){
        return bounds.x;
    }
    public Rectangle getBounds(){
        return bounds;
    }
    public GlyphLayout getTextBounds() {
        return renderTextBounds;
    }
    public Color getNormalFontColor() {
        return normalFontColor;
    }
    public void setNormalFontColor(Color normalFontColor) {
        this.normalFontColor = normalFontColor;
    }
    public Color getPlaceholderFontColor() {
        return placeholderFontColor;
    }
    public void setPlaceholderFontColor(Color placeholderFontColor) {
        this.placeholderFontColor = placeholderFontColor;
    }
    public void setTextAlignment(int alignment){
        this.alignment = alignment;
    }

    public synchronized void setWidth(float width){
        bounds.width = width;
        drawBounds.width = width;
        setPaddedBounds();
    }

    public void setBackgroundColor(Color color) {
        this.color = color;
    }

    /**
     * The argument is not used; the field always uses the fontInput asset.
     */
    public void setFont(BitmapFont font) {
        this.font = engine.game.assetProvider.fontInput;
    }

    public void setPosition(float x, float y) {

        bounds.y = y;
        drawBounds.y = y;

        bounds.x =x;
        drawBounds.x =x;
        setPaddedBounds();
    }

    public void setSubmitButtonSettings(Button submitButtonSettings) {
        if(inputMenu != null) {
            inputMenu.setSubmitButtonSettings(submitButtonSettings);
        }
    }

    /**
     * Needs inputMenu, so setHasMenu or setHasAutoEmojiMenu must have run first.
     */
    public void setAutoEmojiMenuY(float y){
        inputMenu.setAutoEmojiMenuY(y);
    }
    /**
     * Creates the menu on first use and switches its auto emoji mode on.
     */
    public void setHasAutoEmojiMenu(boolean active) {
        this.hasAutoEmojiMenu = active;
        SmartLog.logMethod();
        if(inputMenu == null){
            inputMenu = new InputMenu(engine, this);
        }
        inputMenu.setAutoEmojiMenu(true);
    }
    public void openAutoEmojiMenu(){
        inputMenu.openEmojiMenu(true);
    }
    public boolean isAutoEmojiMenuOpen(){
        return inputMenu.emojiMenuOpen;
    }
}
