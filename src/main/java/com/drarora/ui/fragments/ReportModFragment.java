/*
 * A moderation popup for the user held in engine.state.focusUser, with buttons for blocking or
 * unblocking, removing the picture, removing or restoring upload ability and a global mute or
 * unmute. A free-text reason field supplies the text passed along with each moderation request.
 * init builds the widgets once with placeholder bounds, and open asks the net manager for the
 * user's moderation data, clears the reason and lays everything out inside currentBounds for the
 * current orientation. render draws each frame and, on the first frame after each open, syncs the
 * block button with the user's blocked flag. updateInput checks close first, then the other
 * buttons behind a gate, and some actions close this popup to open a confirmation or mute fragment
 * that gets the reason text.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.input.InputField;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;

public class ReportModFragment extends PopupFragmentBase {

    //display
    Button block;
    /**
     * The four action buttons carry only an icon; their captions come from the matching Label
     * fields drawn on top of them.
     */
    Button removePic;
    Button removeUpload;
    Button mute;
    Button close;

    Label blockLabel;
    Label removePicLabel;
    Label removeUploadLabel;
    Label muteLabel;

    InputField inputField;
    /**
     * Set to false in open and to true by render after its first frame, so
     * updateBlockButtonDisplay runs once per opening instead of every frame.
     */
    boolean blockChecked;
    /**
     * Text drawn right-aligned on the mute button; updateUserModReportView empties it and fills it
     * from the focus user only while that user is globally muted.
     */
    String muteTimeLeft;

    /**
     * Red for an action that can still be applied; updateUserModReportView swaps in
     * buttonColorUndo (green) when the user is already muted or upload-suspended.
     */
    Color buttonColor;
    Color buttonColorUndo;

    public ReportModFragment(EngineController engineController, EngineController.FragmentStateType fragmentStateType) {
        super(engineController, fragmentStateType);
    }

    @Override
    public void init() {
        super.init();

        inputField = new InputField(engine);
        inputField.setBackgroundTextureRegion(engine.game.assetProvider.buttonShaded);
        // Provisional bounds only; open replaces them with bounds relative to the popup panel.
        inputField.set(engine.width*0.1f,engine.height*0.56f,engine.width*0.5f,engine.mindim*0.14f);
        inputField.setPlaceholderContent("Additional information");
        // The reason typed here is capped at 94 characters before being sent with a moderation
        // request.
        inputField.setMaxChars(94);
        inputField.setNormalFontColor(new Color(0.9f,0.9f,0.9f,1));
        inputField.setPlaceholderFontColor(new Color(0.9f,0.9f,0.9f,0.4f));
        inputField.setBackgroundColor(new Color(0.45f,0.45f,0.45f,1f));
        inputField.setUseShapeBackground(true);

        // Labels are multi-line with a minimum font scale, so longer captions such as the upload
        // one can wrap within the box open gives them.
        blockLabel = new Label(engine,engine.game.assetProvider.fontMain,engine.game.assetProvider.fontScaleMedium*0.9f);
        blockLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall*0.7f);
        blockLabel.setColor(Color.WHITE);
        blockLabel.setSingleLine(false);
        blockLabel.setAlign(Align.topLeft);
        blockLabel.setCenterVertically(true);
        blockLabel.setContent("Block");

        removePicLabel = new Label(engine,engine.game.assetProvider.fontMain,engine.game.assetProvider.fontScaleMedium*0.9f);
        removePicLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall*0.7f);
        removePicLabel.setColor(Color.WHITE);
        removePicLabel.setSingleLine(false);
        removePicLabel.setAlign(Align.topLeft);
        removePicLabel.setContent("Remove Picture");
        removePicLabel.setCenterVertically(true);

        removeUploadLabel = new Label(engine,engine.game.assetProvider.fontMain,engine.game.assetProvider.fontScaleMedium*0.9f);
        removeUploadLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall*0.7f);
        removeUploadLabel.setColor(Color.WHITE);
        removeUploadLabel.setSingleLine(false);
        removeUploadLabel.setAlign(Align.topLeft);
        removeUploadLabel.setContent("Remove Upload Ability");
        removeUploadLabel.setCenterVertically(true);

        muteLabel = new Label(engine,engine.game.assetProvider.fontMain,engine.game.assetProvider.fontScaleMedium*0.9f);
        muteLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall*0.7f);
        muteLabel.setColor(Color.WHITE);
        muteLabel.setSingleLine(false);
        muteLabel.setAlign(Align.topLeft);
        muteLabel.setContent("Global Mute");
        muteLabel.setCenterVertically(true);

        buttonColor = new Color(1.0f,0.10f,0.10f,1);
        buttonColorUndo = new Color(0.0f,0.7f,0,1);

        // Buttons start as 1x1 at the origin because open sets their real bounds every time the
        // popup is shown; the empty label leaves the caption to blockLabel.
        block = new Button(engine,0,0,1,1,false);
        block.setTexture(engine.game.assetProvider.buttonShaded);
        block.setColor(buttonColor);
        block.setColorDepressed(new Color(0.35f,0.35f,0.35f,1));
        block.setWobbleReact(true);
        block.setTextAlignment(Align.center);
        block.setLabel("");
        block.setIcon(engine.game.assetProvider.blockFriend);
        block.setIconShrinker(0.12f);
        block.setSound(engine.game.assetProvider.buttonSound);

        removePic = new Button(engine,0,0,1,1,false);
        removePic.setTexture(engine.game.assetProvider.buttonShaded);
        removePic.setColor(buttonColor);
        removePic.setColorDepressed(new Color(0.35f,0.35f,0.35f,1));
        removePic.setWobbleReact(true);
        removePic.setTextAlignment(Align.center);
        removePic.setLabel("");
        removePic.setIcon(engine.game.assetProvider.modPic);
        removePic.setIconShrinker(0.12f);
        removePic.setSound(engine.game.assetProvider.buttonSound);

        removeUpload = new Button(engine,0,0,1,1,false);
        removeUpload.setTexture(engine.game.assetProvider.buttonShaded);
        removeUpload.setColor(buttonColor);
        removeUpload.setColorDepressed(new Color(0.35f,0.35f,0.35f,1));
        removeUpload.setWobbleReact(true);
        removeUpload.setTextAlignment(Align.center);
        removeUpload.setLabel("");
        removeUpload.setIcon(engine.game.assetProvider.modUpload);
        removeUpload.setIconShrinker(0.12f);
        removeUpload.setSound(engine.game.assetProvider.buttonSound);

        mute = new Button(engine,0,0,1,1,false);
        mute.setTexture(engine.game.assetProvider.buttonShaded);
        mute.setColor(buttonColor);
        mute.setColorDepressed(new Color(0.35f,0.35f,0.35f,1));
        mute.setWobbleReact(true);
        mute.setTextAlignment(Align.center);
        mute.setLabel("");
        mute.setIcon(engine.game.assetProvider.modMute);
        mute.setIconShrinker(0.12f);
        mute.setSound(engine.game.assetProvider.buttonSound);

        // Unlike the action buttons this one is built with true as its last argument and uses the
        // xmark texture with no icon.
        close = new Button(engine, 0, 0, 1,1,true);
        close.setTexture(engine.game.assetProvider.xmark);
        close.setColor(new Color(1.0f,1.0f,1.0f,1));
        close.setColorDepressed(new Color(0.35f,0.35f,0.35f,1));
        close.setWobbleReact(true);
        close.setSound(engine.game.assetProvider.buttonSound);
    }

    @Override
    public void open(boolean animated) {
        super.open(animated);

        // Requested on every open; nothing here waits for the reply before laying out the popup.
        engine.netManager.getUserModInfo(engine.state.focusUser);

        // Tied to the smaller screen dimension so the close button keeps the same size in both
        // orientations, e.g. mindim 1000 gives 78, and the button side is 0.9 times that, 70.2.
        float closeDimension = engine.mindim*0.078f;

        // Clears any reason left from the previous opening so it is not sent with a new action.
        inputField.setContent("");

        // Landscape uses a panel 60% of screen width by 78% of height; portrait widens it to 90%
        // by 64%.
        if (engine.landscape) {

            currentBounds.set(engine.width *0.2f,engine.height *0.12f,engine.width *0.6f,engine.height *0.78f);

        } else {

            currentBounds.set(engine.width *0.05f,engine.height *0.22f,engine.width *0.90f,engine.height *0.64f);

        }

        // The four buttons form one column 60% of the panel wide and 12% tall, with bottoms at
        // 48%, 34%, 20% and 6% of panel height, leaving 2% gaps; with a 500-high panel block spans
        // 240..300 and removePic 170..230.
        block.set(currentBounds.x + (currentBounds.width * 0.2f), currentBounds.y + (currentBounds.height * 0.48f), currentBounds.width*0.6f,    currentBounds.height*0.12f, false);
        removePic.set(currentBounds.x + (currentBounds.width * 0.2f), currentBounds.y + (currentBounds.height * 0.34f), currentBounds.width*0.6f,    currentBounds.height*0.12f, false);
        removeUpload.set(currentBounds.x + (currentBounds.width * 0.2f), currentBounds.y + (currentBounds.height * 0.20f), currentBounds.width*0.6f,    currentBounds.height*0.12f, false);
        mute.set(currentBounds.x + (currentBounds.width * 0.2f), currentBounds.y + (currentBounds.height * 0.06f), currentBounds.width*0.6f,    currentBounds.height*0.12f, false);

        // Each label starts 25% into its button, leaving the left quarter for the icon, and is 70%
        // wide and 80% tall with a 10% margin above and below.
        blockLabel.setSize(block.bounds.width*0.7f,block.bounds.height*0.8f);
        blockLabel.setPosition(block.bounds.x + (block.bounds.width*0.25f),block.bounds.y + (block.bounds.height*0.1f));

        removePicLabel.setSize(removePic.bounds.width*0.7f,removePic.bounds.height*0.8f);
        removePicLabel.setPosition(removePic.bounds.x + (removePic.bounds.width*0.25f),removePic.bounds.y + (removePic.bounds.height*0.1f));

        removeUploadLabel.setSize(removeUpload.bounds.width*0.7f,removeUpload.bounds.height*0.8f);
        removeUploadLabel.setPosition(removeUpload.bounds.x + (removeUpload.bounds.width*0.25f),removeUpload.bounds.y + (removeUpload.bounds.height*0.1f));

        muteLabel.setSize(mute.bounds.width*0.7f,mute.bounds.height*0.8f);
        muteLabel.setPosition(mute.bounds.x + (mute.bounds.width*0.25f),mute.bounds.y + (mute.bounds.height*0.1f));

        // Pins the close button to the top-right corner: its side is 0.9 of closeDimension,
        // leaving 0.1 of it free on the right and 0.05 on top.
        close.set(currentBounds.x + currentBounds.width * 1.0f - closeDimension, currentBounds.y + currentBounds.height * 1.0f - closeDimension * 0.95f, closeDimension * 0.9f, closeDimension * 0.9f, true);

        close.setWobbleReact(true);

        removePic.setWobbleReact(true);
        removeUpload.setWobbleReact(true);
        mute.setWobbleReact(true);

        // The reason field spans 90% of the width with 5% side margins, from 64% to 86% of panel
        // height, just above the top of block at 60%.
        inputField.set(currentBounds.x + currentBounds.width * 0.05f, currentBounds.y + currentBounds.height * 0.64f, currentBounds.width*0.9f, currentBounds.height*0.22f);

        // Makes the next render refresh the block icon and label for the current focus user.
        blockChecked = false;
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void preload() {
        super.preload();
    }

    @Override
    public void render(SpriteBatch batch, float delta) {
        super.render(batch, delta);

        batch.begin();

        batch.setColor(1.0f,1.0f,1.0f,0.7f);

        batch.setColor(1,1,1,0.7f);

        engine.game.assetProvider.fontMain.setColor(1,1,1,1);
        // Scale is set before the buttons render even though their labels are empty.
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);

        block.render(batch,delta);
        removePic.render(batch,delta);
        removeUpload.render(batch,delta);

        engine.game.assetProvider.fontMain.setColor(1,1,1,1);

        close.render(batch, delta);

        engine.game.assetProvider.fontMain.setColor(1,1,1,1);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium*0.9f);
        // The title is centred and wrapped in the middle 70% of the panel width, with its top near
        // 94% of the panel height.
        engine.game.assetProvider.fontMain.draw(batch,"Report this user",currentBounds.x + (currentBounds.width*0.15f),currentBounds.y + (currentBounds.height*0.94f),currentBounds.width*0.7f,Align.center,true);

        blockLabel.render(batch,delta,1.0f);
        removePicLabel.render(batch,delta,1.0f);
        removeUploadLabel.render(batch,delta,1.0f);
        // Mute and its label show only above moderator level 1, the same test updateInput uses
        // before reacting to mute.
        if (engine.userPrefs.moderatorLevel > 1) {
            mute.render(batch,delta);
            muteLabel.render(batch,delta,1.0f);
        }

        engine.game.assetProvider.fontMain.setColor(1,1,1,1);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall*1.03f);
        // Right-aligned in 96% of the mute button's width, so the time text sits near the button's
        // right edge at 30% of its height.
        engine.game.assetProvider.fontMain.draw(batch,"" + muteTimeLeft,mute.bounds.x,mute.bounds.y + (mute.bounds.getHeight()*0.3f),mute.bounds.width*0.96f, Align.right,true);



        inputField.render(batch,engine.game.assetProvider.fontInput,delta);

        batch.end();

        // Runs after batch.end, so the block icon and label change from the second frame after
        // opening onward.
        if (!blockChecked) {
            blockChecked = true;
            updateBlockButtonDisplay();
        }

    }

    @Override
    public void updateInput(float delta) {
        super.updateInput(delta);

        // Lets the text field process typing every frame; its return value triggers nothing here.
        if (inputField.updateInput(delta,false)) {
        }

        // Cleared once close or the upload button acts, so the later buttons are skipped in the
        // same frame after the popup has closed.
        boolean checkInputAllowed = true;

        if (close.checkInputWide()) {
            checkInputAllowed = false;
            close();
        }

        if (checkInputAllowed) {
            // Sends the request at once with the reason and leaves the popup open; the gate stays
            // set, so other buttons are still checked in this frame.
            if (removePic.checkInput()) {
                engine.netManager.modRemoveAvatarPic(engine.state.focusUser,inputField.getContent());
            }

            if (checkInputAllowed) {
                // Closes this popup before acting: a suspended user gets a restore confirmation in
                // the general fragment with the reason stored for it, otherwise suspension is
                // requested directly.
                if (removeUpload.checkInput()) {
                    close();
                    if (engine.state.focusUser.getUploadSuspended()) {

                        engine.fragmentManager.setGeneralFramentMessage(engine.languageManager.getLang("POPUP_RESTORE_UPLOAD_USER"));
                        engine.fragmentManager.setGeneralFragmentType(EngineController.GeneralFragmentStateType.RESTORE_UPLOAD_ARE_YOU_SURE);
                        engine.game.openFragment(EngineController.FragmentStateType.GENERAL, true);
                        engine.initializer.setModReason(inputField.getContent());

                    } else {
                        engine.netManager.modSuspendUpload(engine.state.focusUser,true,inputField.getContent());
                    }
                    checkInputAllowed = false;
                }

                if (checkInputAllowed) {
                    if (engine.userPrefs.moderatorLevel > 1) {
                        if (mute.checkInput()) {
                            // Unmute goes through an are-you-sure general fragment; muting opens
                            // the mute fragment and passes it the reason text.
                            if (engine.state.focusUser.getGlobalMuted()) {
                                close();
                                engine.fragmentManager.setGeneralFramentMessage(engine.languageManager.getLang("POPUP_UNMUTE_USER"));
                                engine.fragmentManager.setGeneralFragmentType(EngineController.GeneralFragmentStateType.UNMUTE_ARE_YOU_SURE);
                                engine.game.openFragment(EngineController.FragmentStateType.GENERAL, true);
                                engine.initializer.setModReason(inputField.getContent());

                            } else {
                                close();
                                engine.game.openFragment(EngineController.FragmentStateType.MUTE_MOD_FRAGMENT,true);
                                engine.game.setMuteReason(inputField.getContent());

                            }
                            // Recolours and relabels the mute and upload buttons from the focus
                            // user's current flags.
                            updateUserModReportView();
                        }
                    }

                    // Reached even after a mute tap, since the mute branch leaves the gate set.
                    if (block.checkInput()) {
                        UserCG focusUser = engine.state.focusUser;
                        if (!focusUser.isBlocked) {
                            // Blocking deletes the correspondence history first, then adds the
                            // user to the own blocked list only if absent, so the list holds no
                            // duplicate.
                            engine.netManager.deleteCorrespondenceHistory(focusUser);
                            if (!engine.initializer.getSelf().blocked.contains(focusUser)) {
                                engine.initializer.getSelf().blocked.add(focusUser);
                            }
                            engine.netManager.blockUser(focusUser);
                            focusUser.setIsBlocked(true);
                        } else {
                            // Unblocking removes the user from the own blocked list only if
                            // present, then requests the unblock and clears the local flag.
                            if (engine.initializer.getSelf().blocked.contains(focusUser)) {
                                engine.initializer.getSelf().blocked.remove(focusUser);
                            }
                            engine.netManager.unblockUser(focusUser);
                            focusUser.setIsBlocked(false);

                        }
                        // Updates icon and caption right away from the local flag set above.
                        updateBlockButtonDisplay();
                    }
                }
            }
        }
    }

    /**
     * A blocked user shows the addFriend icon with Unblock; otherwise the blockFriend icon with
     * Block.
     */
    public void updateBlockButtonDisplay() {
        if (!engine.state.focusUser.isBlocked) {
            block.setIcon(engine.game.assetProvider.blockFriend);
            blockLabel.setContent("Block");
        } else {
            block.setIcon(engine.game.assetProvider.addFriend);
            blockLabel.setContent("Unblock");
        }
    }

    /**
     * Starts from an empty time text so it shows only while the user is muted; each pair of flags
     * picks the undo colour and caption when set.
     */
    public void updateUserModReportView() {

        muteTimeLeft = "";

        if (engine.state.focusUser.getGlobalMuted()) {
            mute.setColor(buttonColorUndo);
            muteLabel.setContent("Unmute");
            muteTimeLeft = engine.state.focusUser.getMuteTimeLeft();
        } else {
            mute.setColor(buttonColor);
            muteLabel.setContent("Global Mute");
        }

        if (engine.state.focusUser.getUploadSuspended()) {
            removeUpload.setColor(buttonColorUndo);
            removeUploadLabel.setContent("Restore Upload Ability");
        } else {
            removeUpload.setColor(buttonColor);
            removeUploadLabel.setContent("Remove Upload Ability");
        }
    }
}
