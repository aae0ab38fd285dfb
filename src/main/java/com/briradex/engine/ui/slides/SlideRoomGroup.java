/*
 * Builds one expandable list entry for a room group. The entry has a header with the title and
 * user count, a plus/minus toggle icon, a favorite star, and a panel below it with one button per
 * room that shows while the entry is open. init sizes the header and creates its buttons, updateUi
 * lays everything out again on each pass, render moves the open/close animation forward and draws,
 * and updateInput routes touches. The buttons list matches roomGroup.getRooms() by index, so
 * render and updateInput both stop at the shorter of the two. Opening subscribes through
 * netManager and asks for user counts, and closing unsubscribes.
 */
package com.briradex.engine.ui.slides;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.orm.RoomCG;
import com.briradex.engine.orm.RoomGroupCG;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;

import java.util.ArrayList;

public class SlideRoomGroup extends SlideBase {
    public RoomGroupCG roomGroup;
    public int exp;
    public int rank;
    public Rectangle avatarBounds;
    Button itemIcon;
    Button star;
    boolean isGrayedOut;
    Rectangle textBounds;
    Color arrowColor;

    public SlideRoomGroup(EngineController ref) {
        super(ref);
    }

    /**
     * Sets the starting geometry from the given width. For width 1000, height is 160, marginX is
     * 20 and marginY is 12.8, which gives drawBounds of 960 by 134.4 and an avatar square of about
     * 121. The extra panel starts at zero height at drawBounds.y, so the entry begins collapsed.
     */
    public void init(RoomGroupCG roomGroup, float screenMarginX, float y, float width, Pane parent){
        this.roomGroup = roomGroup;
        this.title = roomGroup.getName();
        setParentPane(parent);

        this.isOpen = false;
        this.opening = false;
        this.closing = false;
        this.openAge = 0f;
        wobbleIntensity = 0;
        float height = width*0.16f;
        // The incoming y is the top edge and Rectangle grows upward, so the entry is placed below
        // it.
        y -= height;
        marginBounds.set(screenMarginX,y,width,height);
        marginX = width*0.02f;
        marginY = height*0.08f;
        depressed = false;
        buttons = new ArrayList<Button>();

        drawBounds.set(marginBounds.x + marginX,marginBounds.y + marginY,
                marginBounds.width - 2*marginX,marginBounds.height - 2*marginY);
        avatarBounds = new Rectangle(
                drawBounds.x + 0.02f*drawBounds.width, drawBounds.y + 0.05f*drawBounds.height,
                0.9f*drawBounds.height, 0.9f*drawBounds.height
        );
        textBounds = new Rectangle(this.drawBounds.x + drawBounds.width*0.1f,0,
                width*0.73f,0);

        GlyphLayout layout = new GlyphLayout();
        BitmapFont font = this.engine.game.assetProvider.fontMain;
        // The small font scale is set before measuring, so the wrapped text height matches the
        // scale that render draws the title with.
        font.getData().setScale(this.engine.game.assetProvider.fontScaleSmall);
        layout.setText(font,title,Color.WHITE,this.textBounds.width,Align.left,true);
        this.textBounds.height = layout.height;

        sound = this.engine.game.assetProvider.buttonSound;
        extraTargetHeight = 1.0f*drawBounds.height;
        this.extraTargetBounds.set(
                this.drawBounds.x + this.marginX + this.drawBounds.width*0.14f, this.drawBounds.y - this.extraTargetHeight,
                this.drawBounds.width*0.86f - 2f*this.marginX, extraTargetHeight
        );
        this.extraDrawBounds.set(this.extraTargetBounds.x,drawBounds.y,this.extraTargetBounds.width,0);

        TextureRegion plusButton = this.engine.game.assetProvider.plus;
        float ratio = ((float) plusButton.getRegionWidth())/((float) plusButton.getRegionHeight());
        float plusHeight = 0.40f*this.drawBounds.height;
        float plusWidth = plusHeight*ratio;

        this.itemIcon = new Button(this.engine,
                drawBounds.x + 0.87f*drawBounds.width, drawBounds.y + 0.1f*drawBounds.height,
                plusWidth, plusHeight,true);
        this.itemIcon.setTexture(plusButton);
        this.itemIcon.setColor(new Color(0.9f,0.9f,0.9f,1f));
        this.itemIcon.setIconShrinker(-0.3f);
        this.itemIcon.setWobbleReact(true);
        this.itemIcon.setLabel(" ");
        this.itemIcon.setSound(this.engine.game.assetProvider.buttonSound);

        TextureRegion starButton = this.engine.game.assetProvider.starEmpty;
        ratio = ((float) starButton.getRegionWidth())/((float) starButton.getRegionHeight());
        float starHeight = 0.40f*this.drawBounds.height;
        float starWidth = starHeight*ratio;

        // The star starts at the same spot as itemIcon; updateUi moves both to their real
        // positions.
        this.star = new Button(this.engine,
                drawBounds.x + 0.87f*drawBounds.width, drawBounds.y + 0.1f*drawBounds.height,
                starWidth, starHeight,true);
        this.star.setTexture(starButton);
        this.star.setColor(new Color(0.9f,0.9f,0.9f,1f));
        this.star.setIconShrinker(-0.3f);
        this.star.setWobbleReact(true);
        this.star.setLabel(" ");
        this.star.setSound(this.engine.game.assetProvider.buttonSound);

        updateStarButtonDisplay();

        arrowColor = Color.valueOf("db466d");

        initExtra();
    }

    /**
     * Flips the favorite state in four places: the player's local favorites list (with no
     * duplicate entries), the server through netManager, the model flag, and the star texture.
     */
    public void starPressed(){

        if(!roomGroup.isFavorite()){
            if(!engine.initializer.getSelf().favorites.contains(roomGroup)) {
                engine.initializer.getSelf().favorites.add(roomGroup);
            }
            engine.netManager.setFavoriteRoomGroup(roomGroup,true);
            roomGroup.setFavorite(true);
        } else {
            if(engine.initializer.getSelf().favorites.contains(roomGroup)) {
                engine.initializer.getSelf().favorites.remove(roomGroup);
            }
            engine.netManager.setFavoriteRoomGroup(roomGroup,false);
            roomGroup.setFavorite(false);
        }
        updateStarButtonDisplay();

        // Any exception from analytics tracking is swallowed, so a tracking failure cannot undo or
        // block the toggle.
        try {
            engine.actionResolver.trackEvent("Main-Room Group View", "fav: " + roomGroup.getName(),
                    "like: " + roomGroup.isFavorite());
        } catch(Exception e){
        }
    }

    public void updateStarButtonDisplay(){
        if(!roomGroup.isFavorite()){
            star.setTexture(engine.game.assetProvider.starEmpty);
        } else {
            star.setTexture(engine.game.assetProvider.starFull);
        }
    }

    /**
     * Creates one button per room, in list order, so buttons.get(i) stands for getRooms().get(i).
     * The positions here use the zero-height extra panel, and updateUi replaces them.
     */
    public void initExtra(){
        buttons = new ArrayList<Button>();
        for(RoomCG room : roomGroup.getRooms()){
            Button listenButton = new Button(engine,
                    extraDrawBounds.x + 0.02f*extraDrawBounds.width,
                    extraDrawBounds.y + 0.52f*extraDrawBounds.height,
                    0.47f*extraDrawBounds.width, 0.30f*extraDrawBounds.height,true);
            listenButton.setIcon(engine.game.assetProvider.backArrowLeftSimple);
            listenButton.setIconShrinker(0.29f);
            listenButton.setColor(new Color(1f,1f,1f,1f));
            listenButton.setColorDepressed(new Color(0.8f,0.8f,0.8f,0.8f));
            listenButton.setIconColor(arrowColor);
            listenButton.setTextIconPadding(this.engine.mindim*0.03f);
            listenButton.setWobbleReact(true);
            // This label is rewritten every frame in render, so the count shown here is only the
            // first value.
            listenButton.setLabel(room.getName() + " (" + room.getUserCount(true) + ")");
            listenButton.setTextAlignment(Align.left | Align.top);
            listenButton.setSound(this.engine.game.assetProvider.buttonSound);
            buttons.add(listenButton);
        }
    }

    public void lockOpen(){
        // do nothing
    }

    /**
     * Lays out the header from the current text height and the extra panel from the room count.
     * For mindim 1000, listenHeight is 80, so three rooms give an extraTargetHeight of 240.
     */
    public void updateUi(float x, float y, float width, float modAlpha){

        updateOverscrollSafe(modAlpha);

        setSpacer(0f);

        float height = engine.mindim*0.04f + textBounds.height + marginY*2f;
        y -= height;
        marginBounds.set(x,y,width,height);
        drawBounds.set(marginBounds.x + marginX,marginBounds.y + marginY,
                marginBounds.width - 2*marginX,marginBounds.height - 2*marginY);
        // drawBounds has already been taken from the lowered y. marginBounds now starts at the
        // incoming y, and fullBounds below is built from that.
        marginBounds.set(x,y + height,width,height);

        float listenHeight = engine.mindim*0.08f;

        extraTargetHeight = listenHeight*buttons.size();
        extraTargetBounds.set(
                drawBounds.x + marginX + drawBounds.width*0.14f, drawBounds.y - extraTargetHeight,
                drawBounds.width*0.86f - 2f*marginX, extraTargetHeight
        );
        extraDrawBounds.x = extraTargetBounds.x;

        // While an animation runs, updateOpen/updateClose are left to set extraDrawBounds.y. At
        // rest it snaps straight to the target.
        if(opening){
            updateOpen(0,false);
        } else if(closing){
            updateClose(0,false);
        } else {
            extraDrawBounds.y = extraTargetBounds.y;
        }

        // The visible panel height is rebuilt from openAlpha. With three rooms, openAlpha 0.5 and
        // listenHeight 80, it comes to 120. At openAlpha 0, every button has zero height and sits
        // at the same y.
        extraDrawBounds.height = 0;
        int i = 0;
        for(Button button : buttons){
            button.set(
                    extraDrawBounds.x + 0.04f*extraDrawBounds.width,
                    extraDrawBounds.y - engine.mindim*0.005f + i*openAlpha*listenHeight,
                    0.38f*extraDrawBounds.width, openAlpha*listenHeight
            );
            extraDrawBounds.height += openAlpha*listenHeight;
            i += 1;
        }

        float avatarDim = engine.mindim*0.09f;
        this.avatarBounds.set(
                drawBounds.x + 0.002f*drawBounds.width, drawBounds.y + drawBounds.height - avatarDim,
                avatarDim, avatarDim
        );

        textBounds.setY(drawBounds.y + engine.mindim*0.03f);
        textBounds.setX(this.drawBounds.x + drawBounds.width*0.1f);

        // While fully open, the toggle icon sits higher in the header (0.34 of its height instead
        // of 0.06).
        if(this.isOpen && !this.closing){
            this.itemIcon.set(
                    drawBounds.x + -0.01f*drawBounds.width, drawBounds.y + 0.34f*drawBounds.height
            );
        } else {
            this.itemIcon.set(
                    drawBounds.x + -0.01f*drawBounds.width, drawBounds.y + 0.06f*drawBounds.height
            );
        }

        star.set(
                drawBounds.x + 0.67f*drawBounds.width, drawBounds.y + 0.1f*drawBounds.height
        );

        // fullBounds spans the header and the visible part of the panel under it.
        fullBounds.set(marginBounds.x, marginBounds.y - extraDrawBounds.height,
                marginBounds.width, marginBounds.height + extraDrawBounds.height);

    }

    public void render(SpriteBatch batch, float modAlpha) {

        if(opening){
            updateOpen(modAlpha,true);
        } else if(closing){
            updateClose(modAlpha,true);
        }

        // close() keeps isOpen true while closing is set, so the room buttons are still drawn as
        // they shrink.
        if(isOpen){
            batch.setColor(0,0,0,0.45f*this.modAlpha);
            // fade grows with how far the panel has opened, capped at 1, and fades in the room
            // labels.
            float fade = extraDrawBounds.height/extraTargetBounds.height;
            if(fade > 1){
                fade = 1;
            }

            engine.game.assetProvider.fontMain.setColor(0.10f,0.10f,0.10f,fade*this.modAlpha);
            int i = 0;
            for(Button button : buttons){
                // The button count was fixed in initExtra, so this guard covers a room list that
                // has since become shorter.
                if(i >= roomGroup.getRooms().size()){
                    break;
                }
                // The label is rebuilt every frame so the per-room user counts stay current.
                button.setLabel(roomGroup.getRooms().get(i).getName() + " (" + roomGroup.getRooms().get(i).getUserCount(true) + ")");
                button.renderWithAlpha(batch,modAlpha,this.modAlpha);
                button.renderText(batch,this.engine.game.assetProvider.fontMain,
                        0.65f,this.engine.game.assetProvider.fontScaleSmall);
                i += 1;
            }
        }

        // The header tint switches to depressedColor while the slide is held down.
        batch.setColor(this.color);
        if(depressed){
            batch.setColor(this.depressedColor);
        }

        itemIcon.renderWithAlpha(batch, modAlpha, this.modAlpha);

        star.renderWithAlpha(batch, modAlpha, this.modAlpha);

        engine.game.assetProvider.fontMain.setColor(0,0,0,1f*this.modAlpha);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
        engine.game.assetProvider.fontMain.draw(batch,title + " (" + roomGroup.getUserCount(isOpen) + ")",
                textBounds.x, textBounds.y + textBounds.height - 0.007f*engine.height,
                textBounds.width*1f, Align.left | Align.top,true);

        // fontMain is shared through assetProvider, so it is left with this color for whatever
        // draws next.
        engine.game.assetProvider.fontMain.setColor(0.3f,0.38f,1f,1f);

    }

    /**
     * The star gets first claim on a touch. If it does not take the touch and is not held down,
     * the touch goes to the header toggle and then, while open, to the room buttons.
     */
    public void updateInput(){

        if(star.checkInput()){
            starPressed();
        } else {
            if (!star.depressed) {

                if (checkInput()) {
                    onOpenClicked();

                }

                int i = 0;
                if (isOpen) {
                    for (Button button : buttons) {
                        // The index pairs each button with its room. Joining closes the room list
                        // fragment and moves to the home state.
                        if (i < roomGroup.getRooms().size() && button.checkInput()) {
                            engine.netManager.joinRoom(roomGroup.getRooms().get(i), roomGroup);
                            engine.game.closeFragment(EngineController.FragmentStateType.ROOM_LIST);
                            engine.transitionManager.transitionTo(EngineController.EngineStateType.HOME, false);
                            try {
                                engine.actionResolver.trackEvent("Main-Room Group View",
                                        "" + roomGroup.getName(), "");
                            } catch(Exception e){
                            }
                        }
                        i += 1;
                    }
                }
            }
        }


    }

    /**
     * Starts closing and clears the pressed state of the slide and of every room button, so no
     * touch stays active.
     */
    public void cancelTouch(){
        close();
        depressed = false;
        for(Button button : buttons){
            button.depressed = false;
        }
    }

    /**
     * Syncs the group's rooms and subscribes only when the current room belongs to a different
     * group object; the check compares references, not names. It then requests user counts before
     * the base open runs.
     */
    public void open(){
        SmartLog.log("SlideRoomGroup open(), group: " + this.roomGroup.getName(), SmartLog.LogFocus.UI);
        this.roomGroup.syncAllRooms();
        if(this.engine.roomManager.getCurrentRoom().getRoomGroup() != this.roomGroup){
            this.engine.netManager.subscribeToGroup(this.roomGroup.getName());
        }
        this.engine.netManager.getRoomGroupUCounts(this.roomGroup.getName());
        engine.game.assetProvider.playSound(this.engine.game.assetProvider.popupSound,0.23f);
        super.open();
        for(Button button : buttons) {
            button.setWobbleReact(true);
        }
        this.itemIcon.setTexture(this.engine.game.assetProvider.minus);
    }

    /**
     * Does nothing while locked. Otherwise it starts the closing animation, swaps the toggle back
     * to plus and unsubscribes from the group.
     */
    public void close(){
        if(!this.locked) {
            this.isOpen = true;
            this.opening = false;
            this.closing = true;
            this.openAge = 0;
            this.wobbleIntensity = 1;
            this.itemIcon.setTexture(this.engine.game.assetProvider.plus);
            this.engine.netManager.unsubscribeToGroup(this.roomGroup.getName());
        }
    }
}
