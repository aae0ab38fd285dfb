/*
 * Lays out one row of a scrolling list showing one or two room groups side by side, each with a
 * name button that navigates to that group and a face icon that toggles it as a favorite. init
 * builds the buttons and measures the text height once. After that, each updateUi pass animates
 * growAlpha in, or out once collapse() has been called, and recomputes every bound and button
 * position from it. render draws the row and updateInput sends taps to the stars first, then to
 * the name buttons, then to the row itself. When the second group is null, its button and star are
 * still positioned but are never drawn or checked.
 */
package com.briradex.engine.ui.slides;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.orm.RoomGroupCG;
import com.briradex.engine.orm.Wall;
import com.briradex.engine.specialization.Specializer;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;

import java.util.ArrayList;

public class SlideBoardPair extends SlideBase {

    public Wall wall1;
    public Wall wall2;

    public RoomGroupCG roomGroup1;
    public RoomGroupCG roomGroup2;

    public int rank;

    /**
     * Name of the second group, or empty when that group or its name is null.
     */
    String title2;

    float iconWidth;

    Button roomGroup1Button;
    Button roomGroup2Button;

    Button star1;
    Button star2;

    Color bgColor;

    /**
     * Fraction from 0 to 1 of the row's full height that is currently shown. It rises at 4.2 per
     * second while growing and falls at 5.2 per second while collapsing.
     */
    float growAlpha;
    boolean collapsing;
    /**
     * Guards removeSlide so it is requested only once, even if more update passes run after
     * growAlpha reaches zero.
     */
    boolean removalRequested;

    /**
     * Only its height is used for sizing: updateUi scales it by growAlpha to get the row's content
     * height.
     */
    Rectangle textBounds;
    float textScale;

    public SlideBoardPair(EngineController engine) {
        super(engine);
    }

    /**
     * boardGroup1 must be non-null, because its name and favorite state are read without a check;
     * boardGroup2 may be null.
     */
    public void init(RoomGroupCG boardGroup1,
                     RoomGroupCG boardGroup2,
                     float x, float y, float slideWidth, Pane parentPane) {

        roomGroup1 = boardGroup1;
        roomGroup2 = boardGroup2;

        setParentPane(parentPane);

        title = "";

        if (boardGroup1.getName() != null) {

            title = boardGroup1.getName();

        }

        title2 = "";

        if (boardGroup2 != null) {

            if (boardGroup2.getName() != null) {

                title2 = boardGroup2.getName();

            }

        }



        bgColor = engine.specializer.getRandomColor();


        isOpen = false;
        opening = false;
        closing = false;
        openAge = 0;
        wobbleIntensity = 0;
        collapsing = false;

        int slideHeight = 16;

        // The initial height is 16% of the width, so a 500-wide slide starts 80 tall; y is the top
        // edge, so it is moved down by that height.
        float targetHeight = ((float)slideHeight / 100f) * slideWidth;

        y -= targetHeight;
        // Starting at zero makes the row grow in from nothing on the first updateUi passes.
        growAlpha = 0;

        marginBounds.set(x,
                         y,
                slideWidth,
                targetHeight);

        marginX = 0.02f * slideWidth;
        marginY = engine.mindim * 0.025f;

        depressed = false;
        buttons = new ArrayList<>();

        // Setup slide base;

        drawBounds.set(marginX + x,
                y + marginY,
                (slideWidth - marginX*2),
                (targetHeight - marginY*2));

        float textWidth = slideWidth * 0.8f;
        float textHeight = slideWidth * 0.8f;

        textBounds = new Rectangle(drawBounds.x + drawBounds.width*0.37f,
                0,
                textWidth,
                0);

        // Sets the scale on the shared main font as a side effect, then lays out one sample line
        // wrapped at textWidth. Its height becomes the row's content height.
        textScale = engine.game.assetProvider.fontScaleSmall * 0.8f;

        engine.game.assetProvider.fontMain.getData().setScale(textScale);

        GlyphLayout layout = new GlyphLayout();
        layout.setText(engine.game.assetProvider.fontMain, "asdf", Color.WHITE, textWidth, Align.left, true);

        textBounds.height = layout.height;

        sound = engine.game.assetProvider.buttonSound;

        // These positions are only initial; updateUi moves both name buttons with set() on every
        // pass.
        roomGroup1Button = new Button(engine,
                drawBounds.x + drawBounds.width*0.84f,
                drawBounds.y + drawBounds.height*0.05f,
                0.45f * slideWidth,
                engine.mindim * 0.06f,
                false);

        roomGroup1Button.setColor(Color.WHITE);

        roomGroup1Button.setWobbleReactIntensityX(0.2f);
        roomGroup1Button.setWobbleReactIntensityY(0.2f);

        roomGroup1Button.setWobbleReact(true);
        roomGroup1Button.setLabel(title);
        roomGroup1Button.setSound(engine.game.assetProvider.buttonSound);
        roomGroup1Button.setTextAlignment(Align.topLeft);


        roomGroup2Button = new Button(engine,
                drawBounds.x + drawBounds.width*0.84f,
                drawBounds.y + drawBounds.height*0.05f,
                0.45f * slideWidth,
                engine.mindim * 0.06f,
                false);

        roomGroup2Button.setColor(Color.WHITE);

        roomGroup2Button.setWobbleReactIntensityX(0.2f);
        roomGroup2Button.setWobbleReactIntensityY(0.2f);

        roomGroup2Button.setWobbleReact(true);
        roomGroup2Button.setLabel(title2);
        roomGroup2Button.setSound(engine.game.assetProvider.buttonSound);
        roomGroup2Button.setTextAlignment(Align.topLeft);

        // Favorite buttons

        TextureRegion reg = engine.game.assetProvider.happyFaceEmpty;

        // The icon is 70% of the draw height, and its width follows the texture's aspect ratio so
        // it is not stretched. For example, a 64x48 region with a draw height of 50 gives an icon
        // about 46.7 wide and 35 tall.
        float iconHeight = 0.70f * drawBounds.height;

        float aspectRatio = (float)reg.getRegionWidth() / (float)reg.getRegionHeight();

        iconWidth = aspectRatio * iconHeight;

        star1 = new Button(engine,
                drawBounds.x + 0.87f * drawBounds.width,
                drawBounds.y + 0.1f * drawBounds.height,
                iconWidth,
                iconHeight,
                true);

        star1.setTexture(reg);
        star1.setColor(new Color(0.9f,0.9f,0.9f, 1));
        star1.setIconShrinker(-0.3f);
        star1.setWobbleReact(true);
        star1.setSound(engine.game.assetProvider.buttonSound);

        star2 = new Button(engine,
                drawBounds.x + 0.87f * drawBounds.width,
                drawBounds.y + 0.1f * drawBounds.height,
                iconWidth,
                iconHeight,
                true);


        star2.setTexture(reg);
        star2.setColor(new Color(0.9f,0.9f,0.9f, 1));
        star2.setIconShrinker(-0.3f);
        star2.setWobbleReact(true);
        star2.setSound(engine.game.assetProvider.buttonSound);

        // Matches the icons to each group's current favorite flag.
        updateStarButtonDisplay();
    }

    /**
     * A non-favorite group shows the empty face in the faded favorite color; a favorite shows the
     * filled face in white. star2 is left as it is when there is no second group.
     */
    public void updateStarButtonDisplay() {

        if (!roomGroup1.isFavorite()) {

            star1.setTexture(engine.game.assetProvider.happyFaceEmpty);
            star1.setColor(Specializer.fadedFavColor);

        }
        else {

            star1.setTexture(engine.game.assetProvider.happyFace);
            star1.setColor(Color.WHITE);

        }

        if (roomGroup2 != null) {

            if (!roomGroup2.isFavorite()) {

                star2.setTexture(engine.game.assetProvider.happyFaceEmpty);
                star2.setColor(Specializer.fadedFavColor);

            }
            else {

                star2.setTexture(engine.game.assetProvider.happyFace);
                star2.setColor(Color.WHITE);

            }

        }

    }

    @Override
    public void lockOpen() {}

    @Override
    public synchronized void updateUi(float x, float y, float slideWidth, float overscroll) {
        super.updateUi(x,y,slideWidth,overscroll);

        updateOverscrollSafe(overscroll);
        setSpacer(0);

        // While the alpha is between 0 and 1, each pass schedules another UI update so the
        // animation keeps running without outside calls. At 60 frames per second, growing adds
        // about 0.07 per frame and reaches 1 after 15 frames.
        if (collapsing) {

            growAlpha -= engine.getDt()*5.2f;

            if (growAlpha > 0) {

                parentPane.parentScroller.scheduleUiUpdate();

            }
            else {

                growAlpha = 0;

                // Once fully collapsed, the row asks its scroller to remove it from the parent
                // pane.
                if (!removalRequested) {
                    removalRequested = true;
                    parentPane.parentScroller.removeSlide(parentPane, this);
                }

            }

        }
        else {

            growAlpha += engine.getDt()*4.2f;

            if (growAlpha < 1) {

                parentPane.parentScroller.scheduleUiUpdate();

            }
            else {

                growAlpha = 1;

            }

        }

        // Shifts the row left by up to half of mindim while it is not fully grown, so it slides in
        // from the left. With growAlpha 0.5 and mindim 1000, the shift is 250.
        x -= ((1.0f-growAlpha)*engine.mindim*0.5f);

        float newContentHeight = growAlpha * textBounds.height;

        // The vertical margins are scaled by growAlpha too, so at zero the row takes up no height
        // at all. y is the top edge, so the whole height is subtracted.
        float fullHeight = newContentHeight +(2*growAlpha*marginY);

        y -= fullHeight;

        drawBounds.set(marginX + x,
                y + marginY,
                (slideWidth - marginX*2),
                (newContentHeight));

        marginBounds.set(x,
                y,
                slideWidth,
                fullHeight);

        float targetWidth = drawBounds.width * 1.013f;
        float targetHeight = drawBounds.height * 1.117f;

        float extraDrawHeight = engine.mindim * 0.1f;

        extraTargetHeight = extraDrawHeight;

        // The extra area hangs below drawBounds, is 0.1 of mindim tall, and is inset to start 14%
        // across the row.
        extraTargetBounds.set(drawBounds.x + marginX + (0.14f * drawBounds.width),
                drawBounds.y - extraDrawHeight, (0.86f * drawBounds.width) - (marginX*2),
                extraDrawHeight);

        // While opening or closing, the base class animates the extra area. Otherwise it snaps to
        // its open position, or tucks behind drawBounds when closed.
        if (opening) {

            updateOpen(0, false);

        }
        else if (closing) {

            updateClose(0, false);

        }
        else {

            if (isOpen) {

                extraDrawBounds.y = extraTargetBounds.y;

            }
            else {

                extraDrawBounds.y = drawBounds.y;

            }

        }

        float extraDrawHeight2 = extraDrawBounds.height * 0.81f;

        textBounds.setX(drawBounds.x + engine.mindim * 0.01f);
        textBounds.setY(drawBounds.y + drawBounds.height - (engine.mindim*0.022f));

        // fullBounds spans from the bottom of the extra area up through the margin area, and all
        // buttons are placed as fractions of it.
        fullBounds.set(marginBounds.x, extraDrawBounds.y, marginBounds.width, marginBounds.height + extraDrawBounds.height);

        // Name buttons sit at 12% and 58% of the width and stars at 2% and 48%, so each group
        // fills one half of the row.
        roomGroup1Button.set(fullBounds.x + fullBounds.width*0.12f, fullBounds.y + fullBounds.height*0.01f);

        if (roomGroup2Button != null) {
            roomGroup2Button.set(fullBounds.x + fullBounds.width*0.58f, fullBounds.y + fullBounds.height*0.01f);
        }

        star1.set(fullBounds.x + fullBounds.width*0.02f, fullBounds.y + fullBounds.height*0.11f);

        if (star2 != null) {
            star2.set(fullBounds.x + fullBounds.width*0.48f, fullBounds.y + fullBounds.height*0.11f);
        }

        float offsety = engine.mindim*0.075f;

        offsety *= 1.1f;


    }

    public void setImageBounds(float driftX) {

    }

    /**
     * The text color uses modAlpha so labels fade with the slide. The second group's controls are
     * skipped when it is null.
     */
    @Override
    public synchronized void render(SpriteBatch batch, float dt) {

        batch.setColor(1,1,1,1*1);

        batch.setColor(1,1,1,1*1);

        engine.game.assetProvider.fontMain.setColor(0.1f,0.1f,0.1f,1*1*modAlpha);

        batch.setColor(1,1,1,1*1);

        roomGroup1Button.render(batch,dt);

        roomGroup1Button.renderText(batch, engine.game.assetProvider.fontMain, 0.65f, engine.game.assetProvider.fontScaleXSmall);

        star1.render(batch, dt);

        if (roomGroup2Button != null) {

            if (roomGroup2 != null) {

                roomGroup2Button.render(batch,dt);

                roomGroup2Button.renderText(batch, engine.game.assetProvider.fontMain, 0.65f, engine.game.assetProvider.fontScaleXSmall);

                star2.render(batch, dt);

            }

        }

    }

    @Override
    public void onOpenClicked() {

    }

    @Override
    public void open() {
        super.open();

        // The sound plays at quarter volume after the base class starts opening.
        engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound, 0.25f);

    }

    @Override
    public void close() {
        super.close();

    }

    /**
     * Only sets the flag. The shrinking and the eventual removal happen in later updateUi passes,
     * which keep scheduling themselves.
     */
    public void collapse() {

        collapsing = true;

    }

    /**
     * The focus group is set with navigation unlinked from the room before the wall manager is
     * told the wall opened. The app then switches to the main wall tab and closes the left boards
     * menu.
     */
    public void onRoomGroupNavigationClicked(RoomGroupCG roomGroup) {

        engine.wallManager.setNavigationLinkedToRoom(false);
        engine.wallManager.setFocusRoomGroup(roomGroup);
        engine.wallManager.onWallOpened();

        engine.game.goToMainWallTab();
        engine.game.closeFragment(EngineController.FragmentStateType.LEFT_MENU_BOARDS);

    }

    @Override
    public void updateInput() {

        // While the list is probably being scrolled, only the pressed state is cleared, so a drag
        // over the row triggers nothing.
        if (probablyScrolling) {

            depressed = false;

        }
        else {


            if (star1.checkInput()) {

                starPressed(true);

                // The event is logged after the toggle, so it records the new favorite state.
                engine.actionResolver.trackEvent("Left Board Menu", "star: " + roomGroup1.getName(), "fav: " + roomGroup1.isFavorite());

            }
            else {

                // While star1 is held down, no other control is checked, so one press cannot also
                // count as a navigation tap.
                if (!star1.depressed) {

                    if (roomGroup2 != null) {

                        if (star2.checkInput()) {

                            starPressed(false);

                            engine.actionResolver.trackEvent("Left Board Menu", "star: " + roomGroup2.getName(), "fav: " + roomGroup2.isFavorite());


                            // Returning here, and on the next hold check, keeps a press on star2
                            // from reaching the name buttons or the row.
                            return;

                        }
                        else {

                            if (star2.depressed) {

                                return;

                            }

                        }

                    }

                    // The two name buttons are checked independently of each other. The row's own
                    // check calls onOpenClicked, which does nothing.
                    if (roomGroup1Button.checkInput()) {

                        onRoomGroupNavigationClicked(roomGroup1);

                        engine.actionResolver.trackEvent("Left Board Menu", "" + roomGroup1.getName(), "");


                    }

                    if (roomGroup2 != null) {

                        if (roomGroup2Button.checkInput()) {

                            onRoomGroupNavigationClicked(roomGroup2);

                            engine.actionResolver.trackEvent("Left Board Menu", "" + roomGroup2.getName(), "");

                        }

                    }

                    if (checkInput()) {

                        onOpenClicked();

                    }

                }

            }

        }

    }

    /**
     * Passing true toggles the first group and false toggles the second. False must only be passed
     * when roomGroup2 is non-null, as updateInput ensures.
     */
    public void starPressed(boolean board1) {

        RoomGroupCG roomGroup = roomGroup1;

        if (!board1) {

            roomGroup = roomGroup2;

        }

        if (!roomGroup.isFavorite()) {

            // The contains checks keep the local favorites list free of duplicates, and removal
            // happens only when the group is actually present.
            if (!engine.initializer.getSelf().favorites.contains(roomGroup)) {

                engine.initializer.getSelf().favorites.add(roomGroup);
            }

            // The network manager is told about the new state before the group's own flag changes.
            // The icons are refreshed last so they show that flag.
            engine.netManager.setFavoriteRoomGroup(roomGroup, true);

            roomGroup.setFavorite(true);

        }
        else {

            if (engine.initializer.getSelf().favorites.contains(roomGroup)) {

                engine.initializer.getSelf().favorites.remove(roomGroup);
            }

            engine.netManager.setFavoriteRoomGroup(roomGroup, false);

            roomGroup.setFavorite(false);

        }

        updateStarButtonDisplay();


    }

}
