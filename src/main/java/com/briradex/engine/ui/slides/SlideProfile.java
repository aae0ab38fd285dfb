/*
 * Lays out, draws and handles taps for one user's profile inside a scrolling pane: avatar,
 * username, VIP badge, like and friend counters, and an about text. init builds every button,
 * label and particle effect once, with placeholder positions. updateUi then places them from the
 * parent scroller's bounds, render draws them each frame and refreshes the about text and counters
 * when the user's data changes, and updateInput routes touches. The slide runs in one of two
 * modes, chosen by comparing the user with the logged-in self user. On the own profile an
 * expanding input field edits the about text and submits it through netManager. On another user's
 * profile, friend, like, message and report buttons act on that user. The enteringMessage flag is
 * shared by render and updateInput and switches layout, the dimming overlay and input absorption.
 */
package com.briradex.engine.ui.slides;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.drarora.ui.fragments.ReportFragment;
import com.briradex.engine.EngineController;
import com.briradex.engine.input.InputCallback;
import com.briradex.engine.input.InputField;
import com.briradex.engine.network.PrefType;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;
import com.briradex.engine.ui.element.Pane;

import java.util.ArrayList;

public class SlideProfile extends SlideBase {

    /**
     * Square area for the avatar, recomputed in updateUi. The buttons, counters, report button and
     * camera button are all positioned relative to it.
     */
    public Rectangle avatarBounds;

    /**
     * Multiplied into the username's font alpha in render; updateUi resets it to 1.
     */
    float usernameAlpha;
    float fontScaleAbout;
    /**
     * Vertical room for the about editor: the space from the bottom of the friend button to the
     * bottom of the pane, capped on the own profile. render also uses it for the editor's rest
     * position in landscape.
     */
    float textFieldHeight;
    /**
     * Y offset that render places the text field at, recomputed every frame from orientation and
     * whether the user is typing.
     */
    float keyboardHeight;

    InputField textField;
    InputCallback inputCallback;

    /**
     * True while the text field has focus. It shows the dimming overlay and the floating editor,
     * hides the edit button, and makes updateInput swallow all other touches.
     */
    boolean enteringMessage;

    /**
     * Last about text handed to aboutLabel. render compares it with user.about to detect a change
     * and re-measure the label.
     */
    String aboutString;
    Rectangle aboutBounds;
    Label aboutLabel;
    Button editAbout;

    Color unameColor;
    Color bioColor;

    Sprite pencilSprite;
    /**
     * Set by validateAndSubmit and cleared by addingPostDone. While it and enteringMessage are
     * both true, render shows the swaying pencil and the posting text.
     */
    boolean addingPost;
    /**
     * Seconds spent editing. It drives the overlay fade-in and the pencil motion, and render
     * resets it to 0 when editing stops.
     */
    float postingAge;

    public Button uploadImage;
    public Button avtarPlaceholder;

    float postingOverlayAlpha;
    float badgeWidth;

    public Button friendButton;
    public Button likeButton;
    public Button karmaButton;
    public Button messageButton;
    public Button reportButton;

    public Rectangle friendButtonBounds;
    Color friendAddColor;
    Color friendRemoveColor;

    /**
     * Both effects are drawn only on the own profile, centred behind the like and friend counters.
     */
    ParticleEffect behindLikeCountEffect;
    ParticleEffect behindFriendCountEffect;

    public UserCG user;

    /**
     * Decides which widgets exist and which input branch runs. It is set by reference equality
     * with the self user in init and never cleared.
     */
    boolean userIsSelf;
    boolean isGrayedOut;
    boolean messageSet;

    Label likesLabel;
    Label friendsLabel;

    String likesString;
    String friendsString;

    /**
     * Cached counts shown in the labels. They start at -1, so the first render differs from any
     * non-negative count and fills the label.
     */
    int likesCount;
    int friendsCount;

    public SlideProfile(EngineController gameIn) {
        super(gameIn);
    }

    /**
     * Must run before updateUi or render, since both use the objects created here. The y argument
     * is the top edge of the slot, and the slide's height is taken from the parent pane's draw
     * bounds.
     */
    public void init(UserCG user, float x, float y, float width, Pane parentIn) {

        likesCount = -1;
        friendsCount = -1;
        this.user = user;
        this.title = user.username;
        this.setParentPane(parentIn);
        likesString = engine.languageManager.getLang("PROFILE_LIKES_COUNTER");
        friendsString = engine.languageManager.getLang("MENU_FRIENDS");


        // Reference comparison, so the own-profile mode applies only when the same UserCG instance
        // as the self user is passed in.
        if (this.user == engine.initializer.getSelf()) {
            userIsSelf = true;
        }

        // Each effect is advanced by a small step right after creation, so it is already running
        // on its first draw.
        behindFriendCountEffect = new ParticleEffect(engine.game.assetProvider.behindNumberEffect);
        behindFriendCountEffect.update(0.01f);
        behindLikeCountEffect = new ParticleEffect(engine.game.assetProvider.behindNumberEffect);
        behindLikeCountEffect.update(0.01f);
        this.isOpen = false;
        this.opening = false;
        this.closing = false;

        this.openAge = 0f;
        this.wobbleIntensity = 0f;

        fontScaleAbout = engine.game.assetProvider.fontScaleSmall * 0.95f;

        enteringMessage = false;

        pencilSprite = new Sprite(engine.game.assetProvider.pencil);
        pencilSprite.setSize(engine.mindim * 0.13f, engine.mindim * 0.13f);
        pencilSprite.setColor(0.6f, 0.6f, 0.6f, 1f);
        postingAge = 0f;
        postingOverlayAlpha = 0f;
        addingPost = false;


        float totalWidth = width;
        float totalHeight = parentIn.drawBounds.getHeight();
        // Converts the top edge passed in to the bottom-left corner that libGDX rectangles use.
        y = y - totalHeight;

        this.marginBounds.set(x, y, totalWidth, totalHeight);

        // Both margins are zero, so drawBounds matches marginBounds. Raising them insets
        // drawBounds on every side.
        this.marginX = 0.00f * width;
        this.marginY = 0.0f * totalHeight;

        this.depressed = false;
        this.buttons = new ArrayList<Button>();


        drawBounds.set(x + marginX, y + marginY, width - this.marginX * 2, totalHeight - this.marginY*2);

        // Initial avatar placement only; updateUi replaces it with a square based on mindim
        // anchored near the top.
        avatarBounds = new Rectangle(
                drawBounds.x + drawBounds.width * 0.02f,
                drawBounds.y + drawBounds.height * 0.05f,
                drawBounds.height * 0.9f,
                drawBounds.height * 0.9f
        );

        friendAddColor = new Color(0f, 0.7f, 0f, 1f);
        friendRemoveColor = Color.valueOf("ffa800");

        friendButtonBounds = new Rectangle(
                0f,
                0f,
                engine.width * 0.07f,
                engine.height
        );

        // The action buttons all start at the same spot with a height of 0.1 mindim. updateUi
        // moves and resizes them, but reads each button's current height before resizing it.
        friendButton = new Button(
                engine,
                drawBounds.x + drawBounds.width * 0.84f,
                drawBounds.y + drawBounds.height * 0.05f,
                engine.mindim * 0.25f,
                engine.mindim * 0.1f,
                false
        );

        friendButton.setTexture(engine.game.assetProvider.buttonShaded);
        // Only the icon is chosen here; updateFriendButtonDisplay later sets the icon, label and
        // colour together from user.isFriend.
        if (!user.isFriend) {
            friendButton.setIcon(engine.game.assetProvider.addFriend);
        } else {
            friendButton.setIcon(engine.game.assetProvider.removeFriend);
        }
        friendButton.setIconShrinker(0.12f);
        friendButton.setColor(new Color(0f, 0.7f, 0f, 1f));
        friendButton.setColorDepressed(new Color(0f, 0.5f, 0f, 1f));
        friendButton.setWobbleReact(true);
        friendButton.setLabel(engine.languageManager.getLang("PROFILE_ADD_FRIEND"));
        friendButton.setSound(engine.game.assetProvider.buttonSound);

        likeButton = new Button(
                engine,
                drawBounds.x + drawBounds.width * 0.84f,
                drawBounds.y + drawBounds.height * 0.05f,
                engine.mindim * 0.25f,
                engine.mindim * 0.1f,
                false
        );

        likeButton.setTexture(engine.game.assetProvider.buttonShaded);
        likeButton.setIcon(engine.game.assetProvider.happyFace);
        likeButton.setIconShrinker(0.12f);
        likeButton.setColor(new Color(0.7f, 0.7f, 0f, 1f));
        likeButton.setColorDepressed(new Color(0.5f, 0.5f, 0f, 1f));
        likeButton.setWobbleReact(true);
        likeButton.setLabel(engine.languageManager.getLang("PROFILE_LIKE_ACTION"));
        likeButton.setSound(engine.game.assetProvider.buttonSound);

        messageButton = new Button(
                engine,
                drawBounds.x + drawBounds.width * 0.84f,
                drawBounds.y + drawBounds.height * 0.05f,
                engine.mindim * 0.25f,
                engine.mindim * 0.1f,
                false
        );

        messageButton.setTexture(engine.game.assetProvider.buttonShaded);
        messageButton.setIcon(engine.game.assetProvider.mailProf);
        messageButton.setIconShrinker(0.12f);
        messageButton.setColor(new Color(0f, 0.7f, 0.7f, 1f));
        messageButton.setColorDepressed(new Color(0f, 0.5f, 0.5f, 1f));
        messageButton.setWobbleReact(true);
        messageButton.setLabel(engine.languageManager.getLang("PROFILE_MESSAGE_ME"));
        messageButton.setSound(engine.game.assetProvider.buttonSound);

        karmaButton = new Button(
                engine,
                drawBounds.x + drawBounds.width * 0.84f,
                drawBounds.y + drawBounds.height * 0.05f,
                engine.mindim * 0.25f,
                engine.mindim * 0.1f,
                false
        );

        karmaButton.setTexture(engine.game.assetProvider.buttonShaded);
        karmaButton.setIconShrinker(0.12f);
        karmaButton.setColor(new Color(0.9f, 0.1f, 0.5f, 1f));
        karmaButton.setColorDepressed(new Color(0f, 0.5f, 0.5f, 1f));
        karmaButton.setWobbleReact(true);
        // The karma button has no label; updateUi centres its icon by setting an extra icon
        // spacer.
        karmaButton.setLabel("");
        karmaButton.setSound(engine.game.assetProvider.buttonSound);


        reportButton = new Button(
                engine,
                drawBounds.x + drawBounds.width * 0.84f,
                drawBounds.y + drawBounds.height * 0.05f,
                engine.mindim * 0.095f,
                engine.mindim * 0.08f,
                true
        );

        reportButton.setTexture(engine.game.assetProvider.reportProf);
        reportButton.setColor(new Color(1f, 1f, 1f, 1f));
        reportButton.setColorDepressed(new Color(1f, 1f, 1f, 1f));
        reportButton.setWobbleReact(true);
        reportButton.setSound(engine.game.assetProvider.buttonSound);



        uploadImage = new Button(
                engine,
                drawBounds.x + drawBounds.width * 0.84f,
                drawBounds.y + drawBounds.height * 0.05f,
                engine.mindim * 0.085f,
                engine.mindim * 0.085f,
                true
        );

        uploadImage.setTexture(engine.game.assetProvider.circle);
        uploadImage.setColor(Color.valueOf("f340aa"));
        uploadImage.setWobbleReact(true);
        uploadImage.setSound(engine.game.assetProvider.buttonSound);
        uploadImage.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        uploadImage.setIcon(engine.game.assetProvider.cameraIcon);
        uploadImage.setIconShrinker(0.18f);
        uploadImage.setExtraIconSpacer(engine.mindim*0.007f);
        uploadImage.setWobbleReactIntensityX(0.25f);
        uploadImage.setWobbleReactIntensityY(0.25f);

        // textField, editAbout and avtarPlaceholder exist only on the own profile. Every use of
        // them elsewhere sits behind a userIsSelf check, or in methods that only the own-profile
        // flow reaches.
        if (userIsSelf) {
            textField = new InputField(engine);
            textField.setBackgroundTextureRegion(engine.game.assetProvider.buttonShaded);
            textField.set(engine.width * 0.1f, engine.height * 0.56f, engine.width * 0.5f, engine.mindim * 0.14f);
            textField.setPlaceholderContent(engine.languageManager.getLang("PROFILE_EDIT"));
            // This limit matches the upper bound checked in validateAndSubmit.
            textField.setMaxChars(2000);
            textField.setNormalFontColor(new Color(1f,1f,1f,1f));
            textField.setPlaceholderFontColor(new Color(1f,1f,1f,0.4f));
            textField.setContent(user.about);
            textField.setExpandable(engine.height * 0.45f);
            textField.setUseShapeBackground(true);
            textField.setHasMenu(true);
            textField.setTakesEmojis(true);
            textField.setTakesPaste(true);

            // Routes the field's submit event to the same validation and upload path that
            // updateInput uses when wasSubmitFired reports a submit.
            inputCallback = new InputCallback() {
                @Override
                public void onSubmit() {
                    validateAndSubmit();
                }
            };

            textField.registerCallback(inputCallback);


            // Created at unit size; updateUi gives it its real position and size of 0.165 mindim.
            editAbout = new Button(
                    engine,
                    0f,
                    0f,
                    1f,
                    1f,
                    true
            );

            editAbout.setTexture(engine.game.assetProvider.circle);
            editAbout.setColor(Color.valueOf("c4f5ff"));
            editAbout.setWobbleReact(true);
            editAbout.setSound(engine.game.assetProvider.buttonSound);
            editAbout.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
            editAbout.setIcon(engine.game.assetProvider.editIcon);
            editAbout.setIconShrinker(0.17f);
            editAbout.setExtraIconSpacer(engine.mindim*0.027f);
            editAbout.setWobbleReactIntensityX(0.25f);
            editAbout.setWobbleReactIntensityY(0.25f);


            // Invisible hit area over the avatar. updateUi copies avatarBounds into it, and
            // updateInput reacts to taps on it.
            avtarPlaceholder = new Button(
                    engine,
                    drawBounds.x + drawBounds.width * 0.84f,
                    drawBounds.y + drawBounds.height * 0.05f,
                    engine.mindim * 0.25f,
                    engine.mindim * 0.1f,
                    false
            );
            avtarPlaceholder.setSound(engine.game.assetProvider.buttonSound);
        }

        likesLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleLarge);
        likesLabel.setSingleLine(true);
        likesLabel.setAlign(Align.center);
        likesLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall * 0.5f);
        likesLabel.setColor(Color.YELLOW);

        friendsLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleLarge);
        friendsLabel.setSingleLine(true);
        friendsLabel.setAlign(Align.center);
        friendsLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall * 0.5f);
        friendsLabel.setColor(Color.GREEN);

        // Labels are sized before the first updateUi, which uses their widths to centre them over
        // the buttons.
        likesLabel.setSize(engine.mindim * 0.12f, engine.mindim * 0.05f);
        friendsLabel.setSize(engine.mindim * 0.12f, engine.mindim * 0.05f);



        aboutString = "";

        // Starts one slot height tall. updateAbout replaces the height with the measured label
        // height, which updateUi then adds to the slide's total height.
        aboutBounds = new Rectangle(x, y + totalHeight, width, totalHeight);

        aboutLabel = new Label(engine, engine.game.assetProvider.fontMain, fontScaleAbout);
        aboutLabel.setSingleLine(false);
        aboutLabel.setAlign(Align.center);
        aboutLabel.setMinFontScale(fontScaleAbout);
        aboutLabel.setShowEmoticons(true);
        aboutLabel.setTopPadding(0f);
        aboutLabel.setBottomPadding(0f);
        aboutLabel.setColor(Color.WHITE);
        aboutLabel.setSidePadding(width * 0.05f);
        unameColor = Color.BLACK;
        bioColor = Color.WHITE;

        // Applies VIP colours after the defaults above, so the defaults stay only when no VIP
        // colour is set.
        updateColors();

    }

    /**
     * Reads the colours from engine.state.focusUser, not from this.user. A VIP user's chat colour
     * becomes the about text colour and the profile username colour becomes the title colour; each
     * is applied only when non-null.
     */
    public void updateColors() {
        if (engine.state.focusUser.isHasVip()) {
            if (engine.state.focusUser.getChatColor() != null) {
                bioColor = engine.state.focusUser.getChatColor();
            }
            if (engine.state.focusUser.getUsernameProfileColor() != null) {
                unameColor = engine.state.focusUser.getUsernameProfileColor();
            }
        }
        aboutLabel.setColor(bioColor);
    }

    /**
     * Copies the current about text, wraps it at the about width, and stores the resulting label
     * height. The scroller is then scheduled to re-run updateUi so the slide grows or shrinks to
     * fit. String concatenation turns a null about into the text "null".
     */
    public void updateAbout() {
        aboutString = "" + user.about;
        aboutLabel.setContent(aboutString, aboutBounds.width);

        aboutBounds.height = aboutLabel.getHeight();

        this.parentPane.parentScroller.scheduleUiUpdate();
        messageSet = true;
        this.parentPane.parentScroller.scheduleUiUpdate();
    }

    /**
     * Recomputes every position from the parent scroller. The slide is 70% of the scroller height
     * plus the about text height, but never shorter than the scroller. For example, with a
     * scroller height of 1000 and an about height of 200, 700 + 200 = 900 is raised to 1000; with
     * an about height of 500 it becomes 1200.
     */
    @Override
    public void updateUi(float x, float y, float width, float modAlpha) {

        this.modAlpha = modAlpha;

        float totalWidth = parentPane.parentScroller.drawBounds.width;
        float totalHeight = parentPane.parentScroller.drawBounds.height * 0.7f + aboutBounds.height;

        if (totalHeight < parentPane.parentScroller.drawBounds.height) {
            totalHeight = parentPane.parentScroller.drawBounds.height;
        }

        // y arrives as the top edge; subtracting the height gives the bottom-left corner.
        y = y - totalHeight;

        marginBounds.set(x, y, totalWidth, totalHeight);

        drawBounds.set(marginX + x, marginY + y, totalWidth - this.marginX * 2, totalHeight - this.marginY*2);

        // The avatar is 0.28 mindim square, with its top 0.02 mindim below the slide's top edge.
        avatarBounds.set(
                drawBounds.x + engine.mindim * 0.02f,
                marginBounds.y + marginBounds.height - engine.mindim * 0.30f,
                engine.mindim * 0.28f,
                engine.mindim * 0.28f
        );

        if (userIsSelf) {
            avtarPlaceholder.set(
                    avatarBounds.x,
                    avatarBounds.y,
                    avatarBounds.width,
                    avatarBounds.height
            );
        }

        fullBounds.set(marginBounds.x, marginBounds.y, marginBounds.width, marginBounds.height);

        // The four buttons form one row just under the avatar. Horizontally, message spans 1–31%,
        // like 34–54%, friend 56–76% and karma 78–98% of the width. The 1.12 factor uses the
        // button's height before this set, which is 0.1 mindim on the first call and 0.09 mindim
        // afterwards.
        friendButton.set(
                drawBounds.x + drawBounds.width * 0.56f,
                avatarBounds.y - friendButton.bounds.height*1.12f,
                drawBounds.width * 0.2f,
                engine.mindim * 0.09f
        );
        friendButton.updateLabelPosition();

        likeButton.set(
                drawBounds.x + drawBounds.width * 0.34f,
                avatarBounds.y - likeButton.bounds.height*1.12f,
                drawBounds.width * 0.2f,
                engine.mindim * 0.09f
        );
        likeButton.updateLabelPosition();

        karmaButton.set(
                drawBounds.x + drawBounds.width * 0.78f,
                avatarBounds.y - karmaButton.bounds.height*1.12f,
                drawBounds.width * 0.2f,
                engine.mindim * 0.09f
        );
        messageButton.set(
                drawBounds.x + drawBounds.width * 0.01f,
                avatarBounds.y - messageButton.bounds.height*1.12f,
                drawBounds.width * 0.3f,
                engine.mindim * 0.09f
        );
        messageButton.updateLabelPosition();

        // Centres the karma icon: half the button width minus half the icon width.
        karmaButton.setExtraIconSpacer(karmaButton.drawBounds.width * 0.5f - karmaButton.getIconBounds().width * 0.5f);

        // Sets the position only. The report button sits right of the avatar and is vertically
        // centred on it.
        reportButton.set(
                drawBounds.x + avatarBounds.getWidth() + drawBounds.width*0.06f,
                avatarBounds.y + avatarBounds.height*0.5f - reportButton.bounds.height * 0.5f
        );
        // The camera button is centred horizontally on the avatar and straddles its bottom edge.
        uploadImage.set(
                avatarBounds.x + avatarBounds.getWidth()*0.5f - uploadImage.bounds.width*0.5f,
                avatarBounds.y - uploadImage.bounds.height * 0.5f
        );

        // On the own profile the action buttons are not drawn, so the counters are lowered by this
        // amount into the freed space.
        float countersDramticOffset = 0f;

        if (userIsSelf) {
            countersDramticOffset = engine.mindim * 0.045f;
        }

        likesLabel.setPosition(likeButton.bounds.x + likeButton.bounds.width * 0.5f - likesLabel.getWidth() * 0.5f,
                                        likeButton.bounds.y + likeButton.bounds.height*1.55f - countersDramticOffset);

        friendsLabel.setPosition(friendButton.bounds.x + friendButton.bounds.width * 0.5f - friendsLabel.getWidth() * 0.5f,
                friendButton.bounds.y + friendButton.bounds.height*1.55f - countersDramticOffset);


        // Space from the friend button's bottom to the slide's bottom, minus 1% of the slide
        // height.
        textFieldHeight = friendButton.bounds.y - marginBounds.y - marginBounds.height * 0.01f;


        if (userIsSelf) {
            if (textFieldHeight > engine.mindim * 0.28f) {
                textFieldHeight = engine.mindim * 0.28f;
            }
        }


        if (userIsSelf) {
            textField.set(
                    marginBounds.x + marginBounds.width * 0.005f,
                    friendButton.bounds.y - textFieldHeight + marginBounds.height*0.02f,
                    marginBounds.width * 0.99f,
                    textFieldHeight
            );

            textField.setTopPadding(engine.mindim * 0.04f);

            float scaleOfFont = engine.game.assetProvider.fontScaleSmall * 1.2f;

            textField.setFontScale(scaleOfFont);

            // The edit button's resting spot near the lower right. render moves it each frame with
            // setHovering.
            editAbout.set(drawBounds.x + drawBounds.width*0.80f, drawBounds.y + engine.mindim * 0.185f, engine.mindim*0.165f, engine.mindim*0.165f, true);
        }

        usernameAlpha = 1f;

        // The about text hangs 0.42 mindim below the slide's top, and its box is exactly the
        // label's measured height.
        aboutBounds.set(x, drawBounds.height + y - engine.mindim*0.42f - aboutLabel.getHeight(), width, aboutLabel.getHeight());

        aboutLabel.setPosition(aboutBounds.x, aboutBounds.y);

        // Keeps the friend button in sync with user.isFriend after every layout pass.
        updateFriendButtonDisplay();
    }

    public void updateFriendButtonDisplay() {
        if (!user.isFriend) {
            friendButton.setIcon(engine.game.assetProvider.addFriend);
            friendButton.setLabel(engine.languageManager.getLang("PROFILE_ADD_FRIEND"));
            friendButton.setColor(friendAddColor);
        } else {
            friendButton.setIcon(engine.game.assetProvider.removeFriend);
            friendButton.setLabel(engine.languageManager.getLang("PROFILE_REMOVE_FRIEND"));
            friendButton.setColor(friendRemoveColor);
        }
    }

    /**
     * Clips drawing to the scroller's bounds, so parts of the slide scrolled out of view are not
     * shown. Each branch at the end flushes the batch before disabling the scissor, so queued
     * sprites are still clipped.
     */
    @Override
    public void render(SpriteBatch batch, float delta) {

        Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
        Gdx.gl.glScissor(
                (int)parentPane.parentScroller.drawBounds.x,
                (int)parentPane.parentScroller.drawBounds.y,
                (int)parentPane.parentScroller.drawBounds.width,
                (int)parentPane.parentScroller.drawBounds.height
        );

        // Lazy refresh: the about label is re-measured only when user.about no longer matches the
        // last text shown.
        if (!aboutString.equals(user.about)) {
            updateAbout();
        }

        if (userIsSelf) {
            if (textField.isHasFocus()) {
                this.enteringMessage = true;
            } else {
                this.enteringMessage = false;
            }
        }


        // Shadow strip just below the slide, then the dark background, which runs from the bottom
        // up to the avatar's vertical middle, where the underline is drawn.
        batch.setColor(0f, 0f, 0f, modAlpha * 0.5f);
        batch.draw(engine.game.assetProvider.tabbedFragShadow, marginBounds.x, marginBounds.y - engine.mindim * 0.04f, marginBounds.width, engine.mindim * 0.04f);

        batch.setColor(0.2f, 0.2f, 0.2f, 1f * modAlpha);
        batch.draw(engine.game.assetProvider.pane, marginBounds.x, marginBounds.y, marginBounds.width, avatarBounds.y + avatarBounds.height*0.5f - marginBounds.y);


        batch.setColor(0.5f, 0.5f, 0.5f, 1f * modAlpha);
        batch.draw(engine.game.assetProvider.underline, marginBounds.x, avatarBounds.y + avatarBounds.height * 0.5f, marginBounds.width, engine.mindim * 0.007f);


        batch.setColor(1f, 1f, 1f, 1f * modAlpha);
        // fontMain is shared, so every later text draw in this method sets its own colour and
        // scale first.
        engine.game.assetProvider.fontMain.setColor(unameColor.r, unameColor.g, unameColor.b, 1f * modAlpha * usernameAlpha);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium * 0.95f);

        if (this.title != null ) {
            engine.game.assetProvider.fontMain.draw(batch, this.title, avatarBounds.x + avatarBounds.width * 1.08f, avatarBounds.y + avatarBounds.height*0.94f, drawBounds.width * 0.9f, 10, true);
        }

        user.avatar.renderWithAura(batch, delta, avatarBounds.x, avatarBounds.y, avatarBounds.width);

        // The badge is 0.18 mindim tall and its width follows the image's aspect ratio. For
        // example, a ratio of 2 gives 0.36 mindim. It is right-aligned with an 8% gap.
        if (user.isHasVip() && user.getBadgeImage() != null) {
            badgeWidth = engine.mindim * 0.18f * user.getBadgeImage().getWidthOverHeight();

            batch.setColor(1f, 1f, 1f, 1f * modAlpha);
            user.getBadgeImage().render(batch, delta, marginBounds.x + marginBounds.width - badgeWidth * 1.08f, avatarBounds.y + avatarBounds.height*0.2f, badgeWidth, engine.mindim * 0.18f, modAlpha);
        }

        float offsetStatButton;

        // Action buttons and their labels appear only on another user's profile.
        if (!userIsSelf) {
            friendButton.renderWithAlpha(batch, delta, modAlpha);
            likeButton.renderWithAlpha(batch, delta, modAlpha);
            messageButton.renderWithAlpha(batch, delta, modAlpha);
        }

        if (!userIsSelf) {
            engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f * modAlpha);
            friendButton.renderTextLabel(batch, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleXSmall, modAlpha, delta);
            likeButton.renderTextLabel(batch, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleXSmall, modAlpha, delta);
            messageButton.renderTextLabel(batch, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleXSmall, modAlpha, delta);
        }

        offsetStatButton = 0f;

        // On the own profile the counter captions move down by 0.072 mindim, matching the lowered
        // counters, and the particle effects are drawn beneath the labels.
        if (userIsSelf) {
            offsetStatButton = engine.mindim * 0.072f;

            behindFriendCountEffect.setPosition(friendsLabel.getX() + friendsLabel.getWidth()*0.5f, friendsLabel.getY() - friendsLabel.getHeight()*0.5f);
            behindFriendCountEffect.draw(batch, delta);

            behindLikeCountEffect.setPosition(likesLabel.getX() + likesLabel.getWidth()*0.5f, likesLabel.getY() - likesLabel.getHeight()*0.5f);
            behindLikeCountEffect.draw(batch, delta);
        }

        // The label content is reset only when the count changes, not on every frame.
        if (likesCount != user.getLikeCount()) {
            likesCount = user.getLikeCount();
            likesLabel.setContent("" + likesCount);
        }

        likesLabel.render(batch, delta, modAlpha);
        if (userIsSelf) {
            likesLabel.renderBgRing(batch, delta, likesLabel.getColor(), modAlpha);
        }


        engine.game.assetProvider.fontMain.setColor(1f, 1f, 0f, 1f * modAlpha);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall * 0.9f);

        // The caption box is 1.3 times the button width and starts 0.15 widths to its left, so it
        // overhangs evenly on both sides and the text is centred over the button.
        engine.game.assetProvider.fontMain.draw(
                batch,
                likesString,
                likeButton.bounds.x + likeButton.bounds.width * -0.15f,
                likeButton.bounds.y + likeButton.bounds.height*1.37f - offsetStatButton ,
                likeButton.bounds.width * 1.3f,
                Align.center,
                true);


        if (friendsCount != user.getFriendCount()) {
            friendsCount = user.getFriendCount();
            friendsLabel.setContent("" + friendsCount);
        }

        friendsLabel.render(batch, delta, modAlpha);
        if (userIsSelf) {
            friendsLabel.renderBgRing(batch, delta, friendsLabel.getColor(), modAlpha);
        }

        engine.game.assetProvider.fontMain.setColor(0f, 1f, 0f, 1f * modAlpha);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall * 0.9f);

        engine.game.assetProvider.fontMain.draw(
                batch,
                friendsString,
                friendButton.bounds.x + friendButton.bounds.width * -0.15f,
                friendButton.bounds.y + friendButton.bounds.height*1.37f - offsetStatButton ,
                friendButton.bounds.width * 1.3f,
                Align.center,
                true);

        engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f * modAlpha);


        // A user sees the report button on other profiles and the camera button on their own.
        if (!userIsSelf) {
            reportButton.renderWithAlpha(batch, delta, modAlpha);
        } else {
            uploadImage.renderWithAlpha(batch, delta, modAlpha);
        }


        if (userIsSelf) {
            // While typing, the text field is lifted above the on-screen keyboard.
            if (engine.landscape) {
                if (enteringMessage) {
                    keyboardHeight = ((int) (engine.height) / 20) * 10;
                } else {
                    keyboardHeight = friendButton.bounds.y - textFieldHeight;
                }
            } else {
                if (enteringMessage) {
                    keyboardHeight = ((int) (engine.height) / 20) * 12;
                } else {
                    keyboardHeight = engine.getAdHeight() + 0;
                }
            }

            if (engine.landscape) {
                // In landscape the offset is relative to the slide's bottom; in portrait it is
                // relative to the screen bottom.
                textField.setY(marginBounds.y + keyboardHeight);
            } else {
                textField.setY(0f + keyboardHeight);
            }

            if (enteringMessage) {

                // While editing, the edit button floats just above the text field, clamped so it
                // never leaves the top of the screen.
                float desiredEditDotY = this.textField.getY() + this.textField.getHeight() + editAbout.bounds.getHeight() * 0.2f;

                if (desiredEditDotY > engine.height - editAbout.bounds.getHeight()) {
                    desiredEditDotY = engine.height - editAbout.bounds.getHeight();
                }

                float desiredEditDotX = drawBounds.x + drawBounds.width*0.80f;

                editAbout.setHovering(desiredEditDotX, desiredEditDotY, delta);
            } else {

                float desiredEditDotX = drawBounds.x + drawBounds.width*0.80f;
                // At rest the edit button hovers near the bottom, just above the ad area.
                float desiredEditDotY = engine.mindim * 0.03f + engine.getAdHeight();

                editAbout.setHovering(desiredEditDotX, desiredEditDotY, delta);
            }

            if (this.enteringMessage) {
                // The overlay alpha grows 3 per second. Values up to 0.84 pass through, and any
                // larger value is set to 0.8. For example, after 0.3 s it is 0.9, which becomes
                // 0.8.
                postingAge += delta;
                postingOverlayAlpha = postingAge * 3f;

                if (postingOverlayAlpha > 0.84f) {
                    postingOverlayAlpha = 0.8f;
                }

                if (this.addingPost) {
                    // The pencil sways across ±40% of the screen width on a sine of the elapsed
                    // time and rocks ±15 degrees at five times that rate.
                    pencilSprite.setPosition(engine.width * 0.5f - pencilSprite.getWidth() * 0.5f + (float)Math.sin(postingAge * 3f) * engine.width * 0.4f, engine.height * 0.7f);
                    pencilSprite.setRotation((float)Math.cos(postingAge * 15f) * 15f);
                    pencilSprite.draw(batch, postingOverlayAlpha * 1.2f);

                    engine.game.assetProvider.fontMain.setColor(0.6f, 0.6f, 0.6f, postingOverlayAlpha * 1.3f);
                    engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium);
                    engine.game.assetProvider.fontMain.draw(batch, "posting...", engine.width * 0.1f, engine.height * 0.87f, engine.width * 0.8f,  Align.center, true);
                }
            } else {
                postingAge = 0f;
                postingOverlayAlpha = 0f;
            }

            batch.setColor(1f, 1f, 1f, 1f);
            aboutLabel.render(batch, delta, modAlpha);
            if (!this.enteringMessage) {
                editAbout.renderWithAlpha(batch, delta, modAlpha);
            }
            // Ends clipping before the full-screen overlay and the text field, so those two cover
            // the whole screen and are not clipped to the scroller.
            batch.flush();
            Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);


            if (this.enteringMessage) {
                // The grey overlay dims everything drawn so far, and the text field is drawn on
                // top of it.
                batch.setColor(0.3f, 0.3f, 0.3f, postingOverlayAlpha);
                batch.draw(engine.game.assetProvider.pane, 0f, 0f, engine.width, engine.height);
                textField.render(batch, engine.game.assetProvider.fontMain, delta);
            }
        } else {
            engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f * modAlpha);
            engine.game.assetProvider.fontMain.getData().setScale(fontScaleAbout);
            aboutLabel.render(batch, delta, modAlpha);
            batch.flush();
            Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);

        }
    }


    /**
     * Clears the posting animation and drops keyboard focus. Like removeKeyboardFocus, it needs
     * the text field, so it applies only to the own profile.
     */
    public void addingPostDone() {
        this.addingPost = false;
        removeKeyboardFocus();
    }

    /**
     * Hides the on-screen keyboard and clears enteringMessage, so the next render drops the
     * overlay and returns the editor to its rest position.
     */
    public void removeKeyboardFocus() {
        textField.removeFocus(false);
        this.enteringMessage = false;
        Gdx.input.setOnscreenKeyboardVisible(false);
    }

    /**
     * Accepts content of at most 2000 characters, the same limit as setMaxChars. Accepted text
     * goes to netManager.setAboutUser, then focus is dropped. The label only changes once
     * user.about changes, which render detects. Longer text shows an alert and keeps the editor
     * open.
     */
    public void validateAndSubmit() {
        String content = this.textField.getContent();
        if (content.length() >= 0 && content.length() <= 2000) {
            this.addingPost = true;
            engine.netManager.setAboutUser(content);
            Gdx.input.setOnscreenKeyboardVisible(false);
            removeKeyboardFocus();
        } else {
            engine.alertManager.alert("About must be between 0 and 2000 characters.");
        }
    }

    @Override
    public void onOpenClicked() {

    }

    /**
     * Order matters. Editing state is refreshed from the focus first, then the edit button, the
     * text field and submit are handled. While editing or when the field absorbs the touch, the
     * method returns before any profile button can react.
     */
    @Override
    public void updateInput() {
        boolean absorbed = false;

        if (this.userIsSelf) {

            if (this.textField.isHasFocus()) {
                this.enteringMessage = true;
            }


            // The edit button opens the editor only after the profile-content terms are accepted.
            // Otherwise it opens the agreement fragment, and onTermsAgreed later performs the same
            // three steps.
            if (this.editAbout.checkInput()) {
                if (!enteringMessage) {
                    if (engine.userPrefs.getTogglableSetting(PrefType.AGREED_TO_PROFILE_CONTENT_TERMS)) {
                        textField.giveFocus();
                        this.enteringMessage = true;
                        textField.setContent(user.about);
                    } else {
                        engine.game.openFragment(EngineController.FragmentStateType.PROFILE_CONTENT_AGREEMENT, true);
                    }
                }
            }


            if (this.enteringMessage && Gdx.input.justTouched() && !editAbout.depressed) {

                if (engine.height - Gdx.input.getY() > this.textField.getHeight() + this.textField.getY()) {
                }
            }


            // The text field receives input only while editing, and a touch it consumes marks the
            // frame as absorbed.
            if (this.enteringMessage) {
                if (this.textField.updateInput(Gdx.graphics.getDeltaTime(), false)) {
                    absorbed = true;
                }
            }

            // A submit detected here takes the same path as the registered callback: drop focus,
            // then validate and upload.
            if (textField.wasSubmitFired()) {
                this.removeKeyboardFocus();
                validateAndSubmit();
            }

            if (this.textField.isHasFocus()) {
                this.enteringMessage = true;
            }

            if (this.enteringMessage || absorbed) {
                engine.bindInput();
            }

            if (absorbed || this.enteringMessage) {
                return;
            }


            // A tap on the avatar shows the upgrade popup when preferences ask for it, and
            // otherwise an alert.
            if (avtarPlaceholder.checkInput()){
                if (engine.userPrefs.shouldShowUpgradeRequest()) {
                    engine.fragmentManager.setGeneralFramentMessage(engine.languageManager.getLang("POPUP_DOWNLOAD_MAIN_APP_FOR_PIC_UPLOAD"));
                    engine.fragmentManager.setGeneralFragmentType(EngineController.GeneralFragmentStateType.DOWNLOAD_MAIN_APP_FOR_PIC_UPLOAD);
                    engine.game.openFragment(EngineController.FragmentStateType.GENERAL, true);
                } else {
                    engine.alertManager.alert(engine.languageManager.getLang("ALERT_NO_UPLOAD_RIGHTS"));
                }

            }

        } else {
            // Only one of these four buttons is handled per call, checked in this order. A friend
            // toggle updates the self user's friend list, avoiding duplicates, then sends the
            // change, refetches the friends and flips the flag. The button and the scroller layout
            // are then refreshed to match.
            if (friendButton.checkInput()) {
                if (!this.user.isFriend) {
                    if (!engine.initializer.getSelf().friends.contains(this.user)) {
                        engine.initializer.getSelf().friends.add(this.user);
                    }
                    engine.netManager.addFriend(this.user, false);
                    engine.netManager.getFriends(engine.initializer.getSelf(), false);
                    this.user.setIsFriend(true);
                    engine.alertManager.alert(user.username + engine.languageManager.getLang("ALERT_ADDED_FRIEND"));
                } else {
                    if (engine.initializer.getSelf().friends.contains(this.user)) {
                        engine.initializer.getSelf().friends.remove(this.user);
                    }
                    engine.netManager.removeFriend(this.user, false);
                    engine.netManager.getFriends(engine.initializer.getSelf(), false);
                    this.user.setIsFriend(false);
                    engine.alertManager.alert(user.username + engine.languageManager.getLang("ALERT_REMOVED_FRIEND"));
                }

                updateFriendButtonDisplay();
                parentPane.parentScroller.updateUi();
            } else if (likeButton.checkInput()) {
                engine.netManager.updateLikingUser(this.user, true);
            } else if (karmaButton.checkInput()) {
                // The karma button consumes the touch without an action.
            } else if (messageButton.checkInput()) {
                // Sets the focus user, starts a private message to this user, and closes the
                // profile fragment.
                engine.state.setFocusUser(user);
                engine.game.onSendUserPrivateMessageClicked(this.user);
                engine.game.closeFragment(EngineController.FragmentStateType.PROFILE);
            }
        }

        if (!userIsSelf) {
            if (reportButton.checkInput()) {

                // The report flow reads its target from the focus user, so that is set before the
                // report fragment opens.
                engine.state.setFocusUser(this.user);
                engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.USER);
                engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);

            }
        } else {
            if (uploadImage.checkInput()) {
                engine.fragmentManager.setGeneralFramentMessage(engine.languageManager.getLang("POPUP_DOWNLOAD_MAIN_APP_FOR_PIC_UPLOAD"));
                engine.fragmentManager.setGeneralFragmentType(EngineController.GeneralFragmentStateType.DOWNLOAD_MAIN_APP_FOR_PIC_UPLOAD);
                engine.game.openFragment(EngineController.FragmentStateType.GENERAL, true);

            }
        }

    }

    @Override
    public void open() {
    }

    @Override
    public void close() {

    }


    /**
     * Runs the same steps as an edit tap after the terms are accepted: focus the field, enter
     * editing, and preload the current about text. It needs the text field, so it applies only to
     * the own profile.
     */
    public void onTermsAgreed() {
        textField.giveFocus();
        this.enteringMessage = true;
        textField.setContent(user.about);
    }

}
