/*
 * Drives an admin screen for moderating users. It shows a paged grid of user avatars fetched per
 * flag category through adminTopUserFlagsLookup, a right-click context menu that acts on the
 * selected users, and a panel of ban, mute, password and picture actions for the AdminController's
 * focused user. init must run before render or any input method, because it creates every button
 * and field those methods use. Each frame, render draws the top controls, the grid and the menu,
 * while updateInput reads the mouse, changes selection, category or page, and sends requests
 * through engine.actionResolver. checkInputUserFocus and drawUserDeleteButtons run the
 * focused-user panel, placed relative to a parent offset. Grid contents come in through
 * scheduleGridUpdate, and selectedUsers is rebuilt from each grid entry's selection flag.
 */
package com.briradex.engine.admin.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.admin.AdminController;
import com.briradex.engine.admin.UserCGAdmin;
import com.briradex.engine.input.InputField;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;

import java.util.ArrayList;
import java.util.List;

public class UserModView {

    /**
     * Shared engine that supplies the screen size (width, height, mindim), the asset provider, the
     * alert manager and the actionResolver that every moderation request goes through.
     */
    EngineController engine;
    Button search;
    Button deleteUser, scramblePassword;
    /**
     * Focused-user panel buttons. init gives them placeholder positions, and drawUserDeleteButtons
     * moves each one every frame relative to the parent offset before drawing it.
     */
    Button banUUID, banIMEI, banEmail, banDeviceModel, banFingerprint, banSerial, muteButton;
    Button reloadBanCache, muteButtonSoft, unmuteButton;
    /**
     * The first five are flag-category buttons that act as a radio group through their depressed
     * flags in updateInput; selectAll, last and next handle selection and paging of the grid.
     */
    Button topFlagsPicture, topFlagsExplicit, topFlagsRude, topFlagsAll, topBlockedBy, selectAll, last, next;
    /**
     * Confirmation pair laid out inside deleteUser's drawBounds, so init must create deleteUser
     * before these two.
     */
    Button deleteUserYes, deleteUserNo;
    List<InputField> inputFields;
    /**
     * banReason's content is sent as the reason with every ban request. muteTimeInput holds the
     * mute length in hours and starts at "168", which is 7 × 24, one week.
     */
    InputField banReason, muteTimeInput;
    Label banReasonLabel;
    /**
     * Controller that holds focusUser, focusUserAdmin and keyboardFocusGrabbed, which this view
     * reads and sets. Loops in render and updateInput reuse the name admin for their loop variable
     * and hide this field inside those loops.
     */
    AdminController admin;
    Button deletePic; // deletes the user's avatar pic
    /**
     * Side length of one grid avatar, set in init to 7% of mindim; for example mindim 1000 gives
     * 70 px.
     */
    float gridAvatarWidth;
    /**
     * gridUsers is replaced wholesale by scheduleGridUpdate. selectedUsers is rebuilt from it by
     * updateSelectedList, in grid order, holding the entries whose isSelected is true.
     */
    List<UserCGAdmin> gridUsers, selectedUsers;
    /**
     * Flipped on each select-all press. Single-avatar selection changes and grid replacement leave
     * it as it is, so the next press can deselect instead of select.
     */
    boolean allSelected;
    /**
     * Context-menu buttons. initMenu creates them as 1×1 at the origin, and openRightClickMenu
     * lays them out each time the menu opens.
     */
    Button menuBan, menuFocus, menuDeletePic, menuDeleteReport, menudeleteAllReports;
    Button menuBanIMEI, menuBanUUID, menuBanEmail;

    /**
     * menuVisible decides whether updateInput sends clicks to the menu or to the main controls.
     * The two ban flags are set by openMenuBan and openMenuBanCheck, and hideMenu clears all
     * three.
     */
    boolean menuVisible, menuBanVisible, menuBanCheckVisible;
    /**
     * Latch so that a held right button acts once; it is cleared only when updateInput sees the
     * right button released.
     */
    boolean rightClickDown;
    /**
     * Area of the open context menu in y-up screen coordinates; a left click outside it closes the
     * menu.
     */
    Rectangle menuBounds;
    /**
     * Category whose counts are drawn beside each avatar and which paging requests use. It is
     * GENERAL after init, and next/last refuse to page in that state.
     */
    AdminController.FlagType focusFlagType;
    /**
     * Zero-based page index sent with lookups; it is shown as currentPage + 1.
     */
    int currentPage;
    public boolean deleteUserOpen;

    /**
     * Stores the engine and controller and creates empty lists, so render and updateSelectedList
     * can iterate before any grid arrives. It builds no widgets; init does that.
     */
    public UserModView(EngineController engine, final AdminController controller) {
        this.engine = engine;
        this.admin = controller;
        this.gridUsers = new ArrayList<>();
        this.selectedUsers = new ArrayList<>();
    }

    /**
     * Builds every widget from the current engine.width, height and mindim, and resets menu,
     * selection-toggle and paging state. Calling it again rebuilds all buttons at the new screen
     * size but leaves gridUsers and selectedUsers untouched.
     */
    public void init() {
        gridAvatarWidth = engine.mindim * 0.07f;
        this.inputFields = new ArrayList<>();
        this.allSelected = false;
        this.menuVisible = false;
        this.menuBanVisible = false;
        this.menuBanCheckVisible = false;
        this.currentPage = 0;
        initMenu();
        // Position and size are fractions of the screen. At 1920×1080 the search button sits at x
        // 1344, y 442.8 and is 384 wide and 86.4 high.
        search = new Button(engine, engine.width * 0.7f, engine.height * 0.41f, engine.width * 0.2f, engine.height * 0.08f, false);
        search.setTexture(engine.game.assetProvider.buttonShaded);
        search.setIconShrinker(0.2f);
        search.setColor(new Color(0.1f, 1f, 0.1f, 1f));
        search.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        search.setWobbleReact(true);
        search.setLabel("search");
        search.setSound(engine.game.assetProvider.buttonSound);
        search.setTextAlignment(Align.center);

        deleteUser = new Button(engine, engine.width * 0.59f, engine.height * 0.09f, engine.width * 0.2f, engine.height * 0.05f, false);
        deleteUser.setTexture(engine.game.assetProvider.buttonShaded);
        deleteUser.setIconShrinker(0.2f);
        deleteUser.setColor(new Color(1f, 0.1f, 0.1f, 1f));
        deleteUser.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        deleteUser.setWobbleReact(true);
        deleteUser.setLabel("DELETE USER");
        deleteUser.setSound(engine.game.assetProvider.buttonSound);
        deleteUser.setTextAlignment(Align.center);


        scramblePassword = new Button(engine, engine.width * 0.72f, engine.height * 0.01f, engine.width * 0.08f, engine.height * 0.03f, false);
        scramblePassword.setTexture(engine.game.assetProvider.buttonShaded);
        scramblePassword.setIconShrinker(0.2f);
        scramblePassword.setColor(new Color(1f, 0.3f, 0.3f, 1f));
        scramblePassword.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        scramblePassword.setWobbleReact(true);
        scramblePassword.setLabel("SCRAMBLE PW");
        scramblePassword.setSound(engine.game.assetProvider.buttonSound);
        scramblePassword.setTextAlignment(Align.center);


        // Takes the right 45% of deleteUser's width at 80% of its height. With deleteUser 384 px
        // wide, it starts 211.2 px in and is 172.8 px wide.
        deleteUserYes = new Button(engine, deleteUser.drawBounds.x + deleteUser.drawBounds.width * 0.55f, deleteUser.drawBounds.y, deleteUser.drawBounds.width * 0.45f, deleteUser.drawBounds.height * 0.8f, false);
        deleteUserYes.setTexture(engine.game.assetProvider.buttonShaded);
        deleteUserYes.setIconShrinker(0.2f);
        deleteUserYes.setColor(new Color(1f, 0.1f, 0.1f, 1f));
        deleteUserYes.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        deleteUserYes.setWobbleReact(true);
        deleteUserYes.setLabel("DELETE");
        deleteUserYes.setSound(engine.game.assetProvider.buttonSound);
        deleteUserYes.setTextAlignment(Align.center);

        // Sits at deleteUser's left edge with the same 45% width, which leaves a 10% gap before
        // deleteUserYes.
        deleteUserNo = new Button(engine, deleteUser.drawBounds.x + deleteUser.drawBounds.width * 0.0f, deleteUser.drawBounds.y, deleteUser.drawBounds.width * 0.45f, deleteUser.drawBounds.height * 0.8f, false);
        deleteUserNo.setTexture(engine.game.assetProvider.buttonShaded);
        deleteUserNo.setIconShrinker(0.2f);
        deleteUserNo.setColor(new Color(0.1f, 0.1f, 0.9f, 1f));
        deleteUserNo.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        deleteUserNo.setWobbleReact(true);
        deleteUserNo.setLabel("Nah");
        deleteUserNo.setSound(engine.game.assetProvider.buttonSound);
        deleteUserNo.setTextAlignment(Align.center);

        // The category buttons are 0.08 of the width wide and start 0.09 apart (0.05, 0.14, 0.23,
        // 0.32, 0.41), leaving a 1% gap. setTogglable lets each keep a pressed look.
        topFlagsPicture = new Button(engine, engine.width * 0.05f, engine.height * 0.88f, engine.width * 0.08f, engine.height * 0.05f, false);
        topFlagsPicture.setTexture(engine.game.assetProvider.buttonShaded);
        topFlagsPicture.setIconShrinker(0.2f);
        topFlagsPicture.setColor(Color.WHITE);
        topFlagsPicture.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        topFlagsPicture.setWobbleReact(true);
        topFlagsPicture.setLabel("picture");
        topFlagsPicture.setSound(engine.game.assetProvider.buttonSound);
        topFlagsPicture.setTextAlignment(Align.center);
        topFlagsPicture.setTogglable(true);

        topFlagsExplicit = new Button(engine, engine.width * 0.14f, engine.height * 0.88f, engine.width * 0.08f, engine.height * 0.05f, false);
        topFlagsExplicit.setTexture(engine.game.assetProvider.buttonShaded);
        topFlagsExplicit.setIconShrinker(0.2f);
        topFlagsExplicit.setColor(Color.WHITE);
        topFlagsExplicit.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        topFlagsExplicit.setWobbleReact(true);
        topFlagsExplicit.setLabel("explicit");
        topFlagsExplicit.setSound(engine.game.assetProvider.buttonSound);
        topFlagsExplicit.setTextAlignment(Align.center);
        topFlagsExplicit.setTogglable(true);

        topFlagsRude = new Button(engine, engine.width * 0.23f, engine.height * 0.88f, engine.width * 0.08f, engine.height * 0.05f, false);
        topFlagsRude.setTexture(engine.game.assetProvider.buttonShaded);
        topFlagsRude.setIconShrinker(0.2f);
        topFlagsRude.setColor(Color.WHITE);
        topFlagsRude.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        topFlagsRude.setWobbleReact(true);
        topFlagsRude.setLabel("rude");
        topFlagsRude.setSound(engine.game.assetProvider.buttonSound);
        topFlagsRude.setTextAlignment(Align.center);
        topFlagsRude.setTogglable(true);

        topFlagsAll = new Button(engine, engine.width * 0.32f, engine.height * 0.88f, engine.width * 0.08f, engine.height * 0.05f, false);
        topFlagsAll.setTexture(engine.game.assetProvider.buttonShaded);
        topFlagsAll.setIconShrinker(0.2f);
        topFlagsAll.setColor(Color.WHITE);
        topFlagsAll.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        topFlagsAll.setWobbleReact(true);
        topFlagsAll.setLabel("all");
        topFlagsAll.setSound(engine.game.assetProvider.buttonSound);
        topFlagsAll.setTextAlignment(Align.center);
        topFlagsAll.setTogglable(true);

        topBlockedBy = new Button(engine, engine.width * 0.41f, engine.height * 0.88f, engine.width * 0.08f, engine.height * 0.05f, false);
        topBlockedBy.setTexture(engine.game.assetProvider.buttonShaded);
        topBlockedBy.setIconShrinker(0.2f);
        topBlockedBy.setColor(Color.WHITE);
        topBlockedBy.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        topBlockedBy.setWobbleReact(true);
        topBlockedBy.setLabel("blocked");
        topBlockedBy.setSound(engine.game.assetProvider.buttonSound);
        topBlockedBy.setTextAlignment(Align.center);
        topBlockedBy.setTogglable(true);

        // Second row at 82% height with 0.1-wide buttons starting 0.11 apart: select all, last,
        // next.
        selectAll = new Button(engine, engine.width * 0.05f, engine.height * 0.82f, engine.width * 0.1f, engine.height * 0.05f, false);
        selectAll.setTexture(engine.game.assetProvider.buttonShaded);
        selectAll.setIconShrinker(0.2f);
        selectAll.setColor(Color.WHITE);
        selectAll.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        selectAll.setWobbleReact(true);
        selectAll.setLabel("select all");
        selectAll.setSound(engine.game.assetProvider.buttonSound);
        selectAll.setTextAlignment(Align.center);

        last = new Button(engine, engine.width * 0.16f, engine.height * 0.82f, engine.width * 0.1f, engine.height * 0.05f, false);
        last.setTexture(engine.game.assetProvider.buttonShaded);
        last.setIconShrinker(0.2f);
        last.setColor(Color.WHITE);
        last.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        last.setWobbleReact(true);
        last.setLabel("last");
        last.setSound(engine.game.assetProvider.buttonSound);
        last.setTextAlignment(Align.center);

        next = new Button(engine, engine.width * 0.27f, engine.height * 0.82f, engine.width * 0.1f, engine.height * 0.05f, false);
        next.setTexture(engine.game.assetProvider.buttonShaded);
        next.setIconShrinker(0.2f);
        next.setColor(Color.WHITE);
        next.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        next.setWobbleReact(true);
        next.setLabel("next");
        next.setSound(engine.game.assetProvider.buttonSound);
        next.setTextAlignment(Align.center);

        // The ban, mute and delete-picture positions set here are overwritten every frame by
        // drawUserDeleteButtons; only the sizes given here last.
        banUUID = new Button(engine, engine.width * 0.85f, engine.height * 0.05f, engine.width * 0.12f, engine.height * 0.03f, false);
        banUUID.setTexture(engine.game.assetProvider.buttonShaded);
        banUUID.setIconShrinker(0.2f);
        banUUID.setColor(new Color(1f, 0.1f, 0.1f, 1f));
        banUUID.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        banUUID.setWobbleReact(true);
        banUUID.setLabel("BAN UUID");
        banUUID.setSound(engine.game.assetProvider.buttonSound);
        banUUID.setTextAlignment(Align.center);

        banIMEI = new Button(engine, engine.width * 0.72f, engine.height * 0.05f, engine.width * 0.12f, engine.height * 0.03f, false);
        banIMEI.setTexture(engine.game.assetProvider.buttonShaded);
        banIMEI.setIconShrinker(0.2f);
        banIMEI.setColor(new Color(1f, 0.1f, 0.1f, 1f));
        banIMEI.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        banIMEI.setWobbleReact(true);
        banIMEI.setLabel("BAN IMEI");
        banIMEI.setSound(engine.game.assetProvider.buttonSound);
        banIMEI.setTextAlignment(Align.center);

        banEmail = new Button(engine, engine.width * 0.59f, engine.height * 0.05f, engine.width * 0.12f, engine.height * 0.03f, false);
        banEmail.setTexture(engine.game.assetProvider.buttonShaded);
        banEmail.setIconShrinker(0.2f);
        banEmail.setColor(new Color(1f, 0.1f, 0.1f, 1f));
        banEmail.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        banEmail.setWobbleReact(true);
        banEmail.setLabel("BAN EMAIL");
        banEmail.setSound(engine.game.assetProvider.buttonSound);
        banEmail.setTextAlignment(Align.center);

        banDeviceModel = new Button(engine, engine.width * 0.59f, engine.height * 0.01f, engine.width * 0.12f, engine.height * 0.03f, false);
        banDeviceModel.setTexture(engine.game.assetProvider.buttonShaded);
        banDeviceModel.setIconShrinker(0.2f);
        banDeviceModel.setColor(new Color(1f, 0.1f, 0.1f, 1f));
        banDeviceModel.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        banDeviceModel.setWobbleReact(true);
        banDeviceModel.setLabel("BAN DEVICE MODEL");
        banDeviceModel.setSound(engine.game.assetProvider.buttonSound);
        banDeviceModel.setTextAlignment(Align.center);

        banFingerprint = new Button(engine, engine.width * 0.72f, engine.height * 0.01f, engine.width * 0.12f, engine.height * 0.03f, false);
        banFingerprint.setTexture(engine.game.assetProvider.buttonShaded);
        banFingerprint.setIconShrinker(0.2f);
        banFingerprint.setColor(new Color(1f, 0.1f, 0.1f, 1f));
        banFingerprint.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        banFingerprint.setWobbleReact(true);
        banFingerprint.setLabel("BAN FINGERPRINT");
        banFingerprint.setSound(engine.game.assetProvider.buttonSound);
        banFingerprint.setTextAlignment(Align.center);

        banSerial = new Button(engine, engine.width * 0.72f, engine.height * 0.01f, engine.width * 0.12f, engine.height * 0.03f, false);
        banSerial.setTexture(engine.game.assetProvider.buttonShaded);
        banSerial.setIconShrinker(0.2f);
        banSerial.setColor(new Color(1f, 0.1f, 0.1f, 1f));
        banSerial.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        banSerial.setWobbleReact(true);
        banSerial.setLabel("BAN SERIAL");
        banSerial.setSound(engine.game.assetProvider.buttonSound);
        banSerial.setTextAlignment(Align.center);

        // The mute buttons are half the width of the ban buttons (0.06 vs 0.12), so the three fit
        // in one row in drawUserDeleteButtons.
        muteButton = new Button(engine, engine.width * 0.72f, engine.height * 0.01f, engine.width * 0.06f, engine.height * 0.03f, false);
        muteButton.setTexture(engine.game.assetProvider.buttonShaded);
        muteButton.setIconShrinker(0.2f);
        muteButton.setColor(new Color(1f, 0.3f, 0.3f, 1f));
        muteButton.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        muteButton.setWobbleReact(true);
        muteButton.setLabel("Mute FULL");
        muteButton.setSound(engine.game.assetProvider.buttonSound);
        muteButton.setTextAlignment(Align.center);

        unmuteButton = new Button(engine, engine.width * 0.72f, engine.height * 0.01f, engine.width * 0.06f, engine.height * 0.03f, false);
        unmuteButton.setTexture(engine.game.assetProvider.buttonShaded);
        unmuteButton.setIconShrinker(0.2f);
        unmuteButton.setColor(new Color(0.3f, 0.9f, 0.3f, 1f));
        unmuteButton.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        unmuteButton.setWobbleReact(true);
        unmuteButton.setLabel("Un-Mute");
        unmuteButton.setSound(engine.game.assetProvider.buttonSound);
        unmuteButton.setTextAlignment(Align.center);

        muteButtonSoft = new Button(engine, engine.width * 0.72f, engine.height * 0.01f, engine.width * 0.06f, engine.height * 0.03f, false);
        muteButtonSoft.setTexture(engine.game.assetProvider.buttonShaded);
        muteButtonSoft.setIconShrinker(0.2f);
        muteButtonSoft.setColor(new Color(1f, 0.3f, 0.3f, 1f));
        muteButtonSoft.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        muteButtonSoft.setWobbleReact(true);
        muteButtonSoft.setLabel("Mute SOFT");
        muteButtonSoft.setSound(engine.game.assetProvider.buttonSound);
        muteButtonSoft.setTextAlignment(Align.center);

        reloadBanCache = new Button(engine, engine.width * 0.72f, engine.height * 0.01f, engine.width * 0.16f, engine.height * 0.03f, false);
        reloadBanCache.setTexture(engine.game.assetProvider.buttonShaded);
        reloadBanCache.setIconShrinker(0.2f);
        reloadBanCache.setColor(new Color(0.8f, 0.1f, 0.8f, 1f));
        reloadBanCache.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        reloadBanCache.setWobbleReact(true);
        reloadBanCache.setLabel("FORCE RELOAD BAN CACHE");
        reloadBanCache.setSound(engine.game.assetProvider.buttonSound);
        reloadBanCache.setTextAlignment(Align.center);

        deletePic = new Button(engine, engine.width * 0.72f, engine.height * 0.01f, engine.width * 0.12f, engine.height * 0.03f, false);
        deletePic.setTexture(engine.game.assetProvider.buttonShaded);
        deletePic.setIconShrinker(0.2f);
        deletePic.setColor(new Color(1f, 0.1f, 0.1f, 1f));
        deletePic.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        deletePic.setWobbleReact(true);
        deletePic.setLabel("Delete Avatar Pic");
        deletePic.setSound(engine.game.assetProvider.buttonSound);
        deletePic.setTextAlignment(Align.center);

        // input fields
        banReason = new InputField(engine);
        // The reason field takes at most 35 characters and shows "ban_reason" as a placeholder
        // while empty; its position is later replaced by drawUserDeleteButtons.
        banReason.setBackgroundTextureRegion(engine.game.assetProvider.textFieldBg);
        banReason.set(engine.width * 0.69f, engine.height * 0.0f, engine.width * 0.1f, engine.height * 0.04f);
        banReason.setPlaceholderContent("ban_reason");
        banReason.setMaxChars(35);

        muteTimeInput = new InputField(engine);
        muteTimeInput.setBackgroundTextureRegion(engine.game.assetProvider.textFieldBg);
        muteTimeInput.set(engine.width * 0.69f, engine.height * 0.0f, engine.width * 0.1f, engine.height * 0.04f);
        muteTimeInput.setPlaceholderContent("mute_hours");
        muteTimeInput.setMaxChars(35);
        // The default content means a mute press without typing uses 168 hours; onMutePressed
        // parses this text.
        muteTimeInput.setContent("168");

        // Right-aligned and 0.07 of the width wide, so when drawUserDeleteButtons places it at
        // 0.21 its text ends at 0.28, where banReason starts.
        banReasonLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleSmall);
        banReasonLabel.setSingleLine(true);
        banReasonLabel.setColor(new Color(1f, 1f, 1f, 1f));
        banReasonLabel.setAlign(Align.right);
        banReasonLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall * 0.4f);
        banReasonLabel.setSidePadding(engine.mindim * 0.003f);
        banReasonLabel.setSize(engine.width * 0.07f, engine.height * 0.04f);
        banReasonLabel.setContent("ban reason: ");

        float xBase = engine.width * 0.63f;
        // The loop below gives each field in inputFields this font scale and the text-field
        // background.
        float fontScale = engine.game.assetProvider.fontScaleXSmall;

        // setup text-fields
        for (InputField field : inputFields) {
            field.setFontScale(fontScale);
            field.setBackgroundTextureRegion(engine.game.assetProvider.textFieldBg);
        }

        // After init, paging refuses to run until a category is chosen. All five category buttons
        // start with depressed false, the same look updateInput gives the chosen category.
        this.focusFlagType = AdminController.FlagType.GENERAL;
        topFlagsPicture.depressed = false;
        topFlagsExplicit.depressed = false;
        topFlagsRude.depressed = false;
        topFlagsAll.depressed = false;
        topBlockedBy.depressed = false;
    }

    /**
     * Creates the context-menu buttons with 1×1 placeholder bounds. First-column items use light
     * grey and the ban column uses pink. The menuBounds size set here is replaced on every open.
     */
    private void initMenu()
    {
        menuBounds = new Rectangle(0, 0, engine.mindim * 0.2f, engine.mindim * 0.35f);
        Color color = new Color(0.92f, 0.92f, 0.92f, 1f);
        Color pinkColor = new Color(1f, 0.9f, 0.9f, 1f);

        menuFocus = new Button(engine, 0, 0, 1, 1, false);
        menuFocus.setTexture(engine.game.assetProvider.button);
        menuFocus.setIconShrinker(0.2f);
        menuFocus.setColor(color);
        menuFocus.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        menuFocus.setWobbleReact(true);
        menuFocus.setLabel("Focus");
        menuFocus.setSound(engine.game.assetProvider.buttonSound);
        menuFocus.setTextAlignment(Align.topLeft);

        menuBan = new Button(engine, 0, 0, 1, 1, false);
        menuBan.setTexture(engine.game.assetProvider.button);
        menuBan.setIconShrinker(0.2f);
        menuBan.setColor(color);
        menuBan.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        menuBan.setWobbleReact(true);
        menuBan.setLabel("Ban");
        menuBan.setSound(engine.game.assetProvider.buttonSound);
        menuBan.setTextAlignment(Align.topLeft);

        menuDeletePic = new Button(engine, 0, 0, 1, 1, false);
        menuDeletePic.setTexture(engine.game.assetProvider.button);
        menuDeletePic.setIconShrinker(0.2f);
        menuDeletePic.setColor(color);
        menuDeletePic.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        menuDeletePic.setWobbleReact(true);
        menuDeletePic.setLabel("Delete Picture");
        menuDeletePic.setSound(engine.game.assetProvider.buttonSound);
        menuDeletePic.setTextAlignment(Align.topLeft);

        menuDeleteReport = new Button(engine, 0, 0, 1, 1, false);
        menuDeleteReport.setTexture(engine.game.assetProvider.button);
        menuDeleteReport.setIconShrinker(0.2f);
        menuDeleteReport.setColor(color);
        menuDeleteReport.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        menuDeleteReport.setWobbleReact(true);
        menuDeleteReport.setLabel("Delete Report");
        menuDeleteReport.setSound(engine.game.assetProvider.buttonSound);
        menuDeleteReport.setTextAlignment(Align.topLeft);

        menudeleteAllReports = new Button(engine, 0, 0, 1, 1, false);
        menudeleteAllReports.setTexture(engine.game.assetProvider.button);
        menudeleteAllReports.setIconShrinker(0.2f);
        menudeleteAllReports.setColor(color);
        menudeleteAllReports.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        menudeleteAllReports.setWobbleReact(true);
        menudeleteAllReports.setLabel("Delete All Reports");
        menudeleteAllReports.setSound(engine.game.assetProvider.buttonSound);
        menudeleteAllReports.setTextAlignment(Align.topLeft);


        menuBanIMEI = new Button(engine, 0, 0, 1, 1, false);
        menuBanIMEI.setTexture(engine.game.assetProvider.button);
        menuBanIMEI.setIconShrinker(0.2f);
        menuBanIMEI.setColor(pinkColor);
        menuBanIMEI.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        menuBanIMEI.setWobbleReact(true);
        menuBanIMEI.setLabel("Ban IMEI");
        menuBanIMEI.setSound(engine.game.assetProvider.buttonSound);
        menuBanIMEI.setTextAlignment(Align.topLeft);

        menuBanUUID = new Button(engine, 0, 0, 1, 1, false);
        menuBanUUID.setTexture(engine.game.assetProvider.button);
        menuBanUUID.setIconShrinker(0.2f);
        menuBanUUID.setColor(pinkColor);
        menuBanUUID.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        menuBanUUID.setWobbleReact(true);
        menuBanUUID.setLabel("Ban UUID");
        menuBanUUID.setSound(engine.game.assetProvider.buttonSound);
        menuBanUUID.setTextAlignment(Align.topLeft);

        menuBanEmail = new Button(engine, 0, 0, 1, 1, false);
        menuBanEmail.setTexture(engine.game.assetProvider.button);
        menuBanEmail.setIconShrinker(0.2f);
        menuBanEmail.setColor(pinkColor);
        menuBanEmail.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        menuBanEmail.setWobbleReact(true);
        menuBanEmail.setLabel("Ban Email");
        menuBanEmail.setSound(engine.game.assetProvider.buttonSound);
        menuBanEmail.setTextAlignment(Align.topLeft);
    }

    /**
     * Opens the menu hanging down and right from the given point, which is in y-up coordinates.
     * With mindim 1000, buttons are 190×40, the menu is 418×250, and a click at (500, 600) gives
     * bounds (500, 350, 418, 250).
     */
    private void openRightClickMenu(float x, float y)
    {
        menuVisible = true;
        float buttonWidth = engine.mindim * 0.19f;
        float buttonHeight = engine.mindim * 0.04f;
        float menuHeight = engine.mindim * 0.25f;
        menuBounds.set(x, y - menuHeight, buttonWidth * 2.2f, menuHeight);

        // top pos
        float y1 = menuBounds.y + menuBounds.height * 0.95f;
        // Both columns start 5% below the menu top; in the example, 350 + 237.5 = 587.5.
        float y2 = menuBounds.y + menuBounds.height * 0.95f;
        float x1 = menuBounds.x + menuBounds.width * 0.05f;
        // The second column starts 1.2 button widths right of the first. In the example, x1 =
        // 520.9 and x2 = 748.9.
        float x2 = x1 + buttonWidth * 1.2f;

        // Each item sits one button height below the last, and the first goes one height below the
        // start, so in the example Focus is at y 547.5 and Ban at 507.5.
        y1 -= buttonHeight;
        menuFocus.set(x1, y1, buttonWidth, buttonHeight, false);
        // Items after Focus are shifted 0.007 × mindim right (7 px in the example).
        x1 += engine.mindim * 0.007f;

        y1 -= buttonHeight;
        menuBan.set(x1, y1, buttonWidth, buttonHeight, false);

        y1 -= buttonHeight;
        menuDeletePic.set(x1, y1, buttonWidth, buttonHeight, false);

        y1 -= buttonHeight;
        menuDeleteReport.set(x1, y1, buttonWidth, buttonHeight, false);

        y1 -= buttonHeight;
        menudeleteAllReports.set(x1, y1, buttonWidth, buttonHeight, false);

        // add column 2 stuff
        y2 -= buttonHeight;
        // The ban column starts at the same top as the first column and stacks three items.
        menuBanIMEI.set(x2, y2, buttonWidth, buttonHeight, false);

        y2 -= buttonHeight;
        menuBanUUID.set(x2, y2, buttonWidth, buttonHeight, false);

        y2 -= buttonHeight;
        menuBanEmail.set(x2, y2, buttonWidth, buttonHeight, false);
    }

    /**
     * Only raises the flag; hideMenu clears it.
     */
    private void openMenuBan()
    {
        menuBanVisible = true;
    }

    private void openMenuBanCheck()
    {
        menuBanCheckVisible = true;
    }

    /**
     * Closes the context menu and both ban sub-states together. It is called on a click outside
     * the menu and after the Focus and Delete Picture items.
     */
    public void hideMenu()
    {
        menuVisible = false;
        menuBanVisible = false;
        menuBanCheckVisible = false;
    }

    /**
     * Draws the mod buttons first, then the avatar grid, then the context menu, so the menu
     * appears above the avatars.
     */
    public void render(SpriteBatch batch, float delta)
    {
        // A clear requested through schedulefieldClears runs at the start of the next frame.
        if (fieldClearScheduled) {
            clearInputFields();
        }

        engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);
        //render mod buttons
        renderMod(batch, delta);
        // render grid of users avatars

        int i = 0;
        // The loop variable hides the admin field here, so admin inside this loop is the grid
        // entry.
        for (UserCGAdmin admin : gridUsers)
        {
            engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f);
            engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall * 0.65f);

            float gapSize = engine.mindim * 0.054f;
            batch.setColor(Color.WHITE);
            // Eight avatars per row. x steps by the gap plus the avatar width, and y drops 1.33
            // avatar widths per row. At 1920×1080 with mindim 1000, i = 10 is column 2, row 1: x =
            // 57.6 + 124 × 2 = 305.6, y = 745.2 − 93.1 = 652.1.
            float x = engine.width * 0.03f + (gapSize + gridAvatarWidth) * (i % 8);
            float y = engine.height * 0.69f - gridAvatarWidth * 1.33f * (i / 8);
            // Input bounds are set where the avatar is drawn, so updateInput's hit tests match the
            // last frame's layout.
            admin.user.avatar.setInputBounds(x, y, gridAvatarWidth);
            admin.user.avatar.render(batch, delta, x, y, gridAvatarWidth);
            engine.game.assetProvider.fontMain.draw(batch, admin.user.username, x, y - engine.mindim * 0.005f, engine.mindim * 0.08f, Align.center, true);
            i++;

            String flagsAmountDisplay = "";
            // Chooses which counter to show next to the avatar. GENERAL has no case, so the text
            // stays empty until a category is chosen.
            switch(focusFlagType)
            {
                case PICTURE:
                    flagsAmountDisplay = "" + admin.flags_pic;
                    break;
                case EXPLICIT:
                    flagsAmountDisplay = "" + admin.flags_expl;
                    break;
                case RUDE:
                    flagsAmountDisplay = "" + admin.flags_rude;
                    break;
                case BLOCKED:
                    flagsAmountDisplay = "" + admin.userTracker.blockedByCountTemp;
                    break;
                case ALL:
                    flagsAmountDisplay = "" + admin.flags_all;
                    break;
            }

            engine.game.assetProvider.fontMain.setColor(Color.GREEN);
            engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall);
            engine.game.assetProvider.fontMain.draw(batch, flagsAmountDisplay, x + gridAvatarWidth * 1.05f, y + gridAvatarWidth * 0.5f, engine.mindim * 0.08f, Align.topLeft, true);

            // Selected avatars get a green overlay 1.4× their size, shifted 0.2 × width left and
            // down so it is centred. A 70 px avatar gets a 98 px overlay starting 14 px outside.
            if (admin.isSelected()) {

                batch.setColor(Color.GREEN);
                batch.draw(engine.game.assetProvider.checkNo, x - gridAvatarWidth * 0.2f, y - gridAvatarWidth * 0.2f, gridAvatarWidth * 1.4f, gridAvatarWidth * 1.4f);
            }
        }

        renderMenu(batch, delta);
    }

    /**
     * When the menu is open, draws the pane over menuBounds, then the Focus, Delete Picture,
     * Delete Report and Delete All Reports buttons with black text.
     */
    private void renderMenu(SpriteBatch batch, float delta)
    {
        if (menuVisible) {
            // render menu
            batch.setColor(Color.WHITE);
            batch.draw(engine.game.assetProvider.pane, menuBounds.x, menuBounds.y, menuBounds.width, menuBounds.height);
            engine.game.assetProvider.fontMain.setColor(Color.BLACK);
            engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);
            menuFocus.render(batch, delta);
            menuFocus.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);
            menuDeletePic.render(batch, delta);
            menuDeletePic.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);
            menuDeleteReport.render(batch, delta);
            menuDeleteReport.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);
            menudeleteAllReports.render(batch, delta);
            menudeleteAllReports.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);
        }
    }

    private void clearInputFields(){
    }

    /**
     * Draws the category and paging buttons with black labels, then a yellow status line at 4%
     * height with the number of selected users and the page counted from 1.
     */
    public void renderMod(SpriteBatch batch, float delta)
    {

        engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);

        engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f);
        engine.game.assetProvider.fontMain.setColor(0f, 0f, 0f, 1f);

        topFlagsRude.render(batch, delta);
        topFlagsRude.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXSmall);

        topFlagsPicture.render(batch, delta);
        topFlagsPicture.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXSmall);

        topFlagsExplicit.render(batch, delta);
        topFlagsExplicit.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXSmall);

        topFlagsAll.render(batch, delta);
        topFlagsAll.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXSmall);

        topBlockedBy.render(batch, delta);
        topBlockedBy.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXSmall);

        selectAll.render(batch, delta);
        selectAll.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXSmall);

        last.render(batch, delta);
        last.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXSmall);

        next.render(batch, delta);
        next.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXSmall);
        // render selected count and current page
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);
        // Yellow is set after the button labels so only the status line uses it.
        engine.game.assetProvider.fontMain.setColor(1f, 1f, 0f, 1f);
        engine.game.assetProvider.fontMain.draw(batch, "users selected: " + selectedUsers.size(), engine.width * 0.05f, engine.height * 0.04f, engine.width * 0.25f, Align.topLeft, true);
        engine.game.assetProvider.fontMain.draw(batch, "page: " + (currentPage + 1), engine.width * 0.25f, engine.height * 0.04f, engine.width * 0.25f, Align.topLeft, true);


    }

    /**
     * Reads raw mouse state once per frame. Gdx's y grows downward, so every hit test uses height
     * − y to match the y-up coordinates used for drawing and for menuBounds.
     */
    public void updateInput(float delta)
    {
        // right click
        if (Gdx.input.isTouched() && Gdx.input.isButtonPressed(1)) {

            // While the right button stays held, later frames return here and skip all remaining
            // input, including left-click handling.
            if (rightClickDown) return;
            boolean found = false;
            // A right click toggles the selection of every avatar under the pointer and rebuilds
            // selectedUsers after each toggle. The loop variable again hides the admin field.
            for (UserCGAdmin admin : gridUsers)
                if (admin.user.avatar.avatarBounds.contains(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY())) {
                    admin.setSelected(!admin.isSelected());
                    updateSelectedList();
                    found = true;
                }

            // The menu opens only when the right click hit no avatar, at the pointer position
            // converted to y-up.
            if (!found) openRightClickMenu(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY());
            rightClickDown = true;
        }

        // Releasing the right button re-arms the latch for the next right click.
        if (!Gdx.input.isButtonPressed(1)) rightClickDown = false;

        // check if clicking outside menu
        if (Gdx.input.isButtonPressed(0) && menuVisible) {

            // A left click outside the open menu closes it. Clicks inside are left to
            // updateInputMenu below in the same frame.
            if (!menuBounds.contains(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY()))
            {
                hideMenu();
            }
        }

        // While the menu is open, grid, category and paging controls get no input.
        if (menuVisible)
        {
            updateInputMenu(delta);
        }
        else
        {
            // The main controls are skipped while the controller reports keyboard focus as
            // grabbed, which checkInputUserFocus sets when a text field takes input.
            if (!admin.keyboardFocusGrabbed) {

                // Each category button does the same steps: clear the selection, go back to page
                // 0, store the category, request page 0 for it, and set depressed on the other
                // four so only the chosen one looks different.
                if (topFlagsPicture.checkInput()) {
                    clearSelectedList();
                    currentPage = 0;
                    focusFlagType = AdminController.FlagType.PICTURE;
                    engine.actionResolver.adminTopUserFlagsLookup(focusFlagType, currentPage);
                    topFlagsPicture.depressed = false;
                    topFlagsExplicit.depressed = true;
                    topFlagsAll.depressed = true;
                    topFlagsRude.depressed = true;
                    topBlockedBy.depressed = true;
                }

                if (topFlagsExplicit.checkInput()){
                    clearSelectedList();
                    currentPage = 0;
                    focusFlagType = AdminController.FlagType.EXPLICIT;
                    engine.actionResolver.adminTopUserFlagsLookup(focusFlagType, currentPage);
                    topFlagsPicture.depressed = true;
                    topFlagsExplicit.depressed = false;
                    topFlagsAll.depressed = true;
                    topFlagsRude.depressed = true;
                    topBlockedBy.depressed = true;
                }

                if (topFlagsRude.checkInput()) {
                    clearSelectedList();
                    currentPage = 0;
                    focusFlagType = AdminController.FlagType.RUDE;
                    engine.actionResolver.adminTopUserFlagsLookup(focusFlagType, currentPage);
                    topFlagsPicture.depressed = true;
                    topFlagsExplicit.depressed = true;
                    topFlagsAll.depressed = true;
                    topFlagsRude.depressed = false;
                    topBlockedBy.depressed = true;
                }

                if (topFlagsAll.checkInput()) {
                    clearSelectedList();
                    currentPage = 0;
                    focusFlagType = AdminController.FlagType.ALL;
                    engine.actionResolver.adminTopUserFlagsLookup(focusFlagType, currentPage);
                    topFlagsPicture.depressed = true;
                    topFlagsExplicit.depressed = true;
                    topFlagsAll.depressed = false;
                    topFlagsRude.depressed = true;
                    topBlockedBy.depressed = true;
                }

                if (topBlockedBy.checkInput()) {
                    clearSelectedList();
                    currentPage = 0;
                    focusFlagType = AdminController.FlagType.BLOCKED;
                    engine.actionResolver.adminTopUserFlagsLookup(focusFlagType, currentPage);
                    topFlagsPicture.depressed = true;
                    topFlagsExplicit.depressed = true;
                    topFlagsAll.depressed = true;
                    topFlagsRude.depressed = true;
                    topBlockedBy.depressed = false;
                }

                // Applies one state to the whole current grid. If the last press selected all and
                // some were then deselected one by one, the next press still deselects all, since
                // allSelected is true.
                if (selectAll.checkInput()) {
                    allSelected = !allSelected;
                    for (UserCGAdmin user : gridUsers) user.setSelected(allSelected);
                    updateSelectedList();
                }

                // Pages forward from any chosen category; currentPage has no upper bound here. The
                // selection is cleared because the lookup is for a different page.
                if (next.checkInput()) {
                    if (focusFlagType == AdminController.FlagType.GENERAL) {
                        engine.alertManager.alert("select a flag type first");
                    } else {
                        currentPage++;
                        clearSelectedList();
                        engine.actionResolver.adminTopUserFlagsLookup(focusFlagType, currentPage);
                    }
                }

                // Refuses below page 0, so currentPage stays at 0 or above through these buttons.
                if (last.checkInput()) {
                    if (focusFlagType == AdminController.FlagType.GENERAL) {
                        engine.alertManager.alert("select a flag type first");
                    } else if (currentPage <= 0) {
                        engine.alertManager.alert("no previous pages, you are on the first");
                    } else {
                        currentPage--;
                        clearSelectedList();
                        engine.actionResolver.adminTopUserFlagsLookup(focusFlagType, currentPage);
                    }
                }

                // A left click on an avatar, with no right button held, makes it the only
                // selection and moves the controller's focus to that user, passing the id as a
                // string.
                if (!rightClickDown) {
                    for (UserCGAdmin user : gridUsers) {
                        if (user.user.avatar.checkInput()) {

                            clearSelectedList();
                            user.setSelected(true);
                            updateSelectedList();
                            admin.idUpdate("" + user.user.id);
                            admin.setFocusObject(AdminController.ObjectType.USER, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the focused-user panel only while the controller has a focusUser. The two text fields
     * update first, and each action button then sends one request built from focusUser and, for
     * bans, the current reason text.
     */
    public void checkInputUserFocus()
    {
        if (admin.focusUser != null)
        {
            // When either field reports input, keyboardFocusGrabbed is set, which blocks
            // updateInput's grid controls. This method does not clear it.
            if (banReason.updateInput(Gdx.graphics.getDeltaTime(), admin.keyboardFocusGrabbed)) admin.keyboardFocusGrabbed = true;
            if (muteTimeInput.updateInput(Gdx.graphics.getDeltaTime(), admin.keyboardFocusGrabbed)) admin.keyboardFocusGrabbed = true;


            // region delete user
            if (admin.focusUser != null && deleteUser.checkInput()) {
            }
            // endregion

            if (admin.focusUser != null)
            {
                // region scramble password
                if (scramblePassword.checkInput())
                {
                    // Sends the request for the focused user with no confirmation step.
                    engine.actionResolver.adminScramblePassword(admin.focusUser);
                }
                // endregion

                // region ban user UUID
                if (banUUID.checkInput())
                {
                    // The reason goes as typed, including an empty string; no check is made on its
                    // content.
                    engine.actionResolver.adminBanUserUuid(admin.focusUser, banReason.getContent());
                }
                // endregion

                // region ban user IMEI
                if (banIMEI.checkInput())
                {
                    engine.actionResolver.adminBanUserImei(admin.focusUser, banReason.getContent());
                }
                // endregion

                // region ban user email
                if (banEmail.checkInput())
                {
                    engine.actionResolver.adminBanUserEmail(admin.focusUser, banReason.getContent());
                }
                // endregion

                // region ban user devicemodel
                if (banDeviceModel.checkInput())
                {
                    engine.actionResolver.adminBanUserDeviceModel(admin.focusUser, banReason.getContent());
                }
                // endregion

                // region ban user fingerprint
                if (banFingerprint.checkInput())
                {
                    engine.actionResolver.adminBanUserFingerprint(admin.focusUser, banReason.getContent());
                }
                // endregion

                // region ban user serial
                if (banSerial.checkInput())
                {
                    engine.actionResolver.adminBanUserSerial(admin.focusUser, banReason.getContent());
                }
                // endregion

                // region full-mute user
                if (muteButton.checkInput())
                {
                    // true asks onMutePressed for a full mute; the soft mute below passes false.
                    onMutePressed(true);
                }
                // endregion

                // region unMute user
                if (unmuteButton.checkInput())
                {
                    // Unmute is sent only when the focused user's tracker shows mutedForHours
                    // above zero. The request uses −1 hours with full set to false.
                    if (admin.focusUserAdmin.userTracker.mutedForHours > 0)
                    {
                        engine.actionResolver.adminMuteUser(admin.focusUser, -1, false);
                        engine.alertManager.alert("User submitted to un-mute queue");
                    }
                    else
                    {
                        engine.alertManager.alert("User isn't muted, can't unmute!");
                    }
                }
                // endregion

                // region soft-mute user
                if (muteButtonSoft.checkInput())
                {
                    onMutePressed(false);
                }
                // endregion

                // region reload ban cache
                if (reloadBanCache.checkInput())
                {
                    // Not tied to the focused user, but it is reachable only while one is focused
                    // because of the enclosing check.
                    engine.actionResolver.adminReloadBanCache();
                    engine.alertManager.alert("Ban cache reload submitted to queue");
                }
                // endregion

                if (deletePic.checkInput())
                {
                    if (admin.focusUser != null)
                    {
                        // Converts the focused user's id to an Integer for the delete-picture
                        // request. The else branch alerts when no user is focused.
                        engine.actionResolver.adminDeletePic(Integer.valueOf(admin.focusUser.id));
                    }
                    else
                    {
                        engine.alertManager.alert("No user selected!");
                    }
                }
            }
        }
    }

    /**
     * Parses the hours text and sends a full or soft mute for the focused user. For example, "24"
     * sends 24 hours. An empty field alerts and sends nothing. Text such as "abc" or "1.5" makes
     * Integer.valueOf throw, which alerts and returns. Zero and negative numbers parse and are
     * sent as typed.
     */
    public void onMutePressed(boolean full) {

        String muteHoursString = muteTimeInput.getContent();
        if (muteHoursString.length() < 1) {
            engine.alertManager.alert("you must enter hours to mute for!");
        } else {
            // The −1 start value is always replaced by the parse or skipped by the return, so it
            // is never sent from here.
            int hours = -1;

            try {
                hours = Integer.valueOf(muteHoursString);
            } catch (Exception e) {
                engine.alertManager.alert("error processing mute hours, please enter valid number");
                return;
            }

            if (full) {
                engine.alertManager.alert("full-muting for hours: " + hours);
            } else {
                engine.alertManager.alert("soft-muting for hours: " + hours);
            }

            engine.actionResolver.adminMuteUser(admin.focusUser, hours, full);
        }
    }

    /**
     * Unsets the flag on each currently selected entry, then rebuilds the list, which ends up
     * empty for entries of the current grid.
     */
    private void clearSelectedList()
    {
        for (UserCGAdmin user : selectedUsers) user.setSelected(false);
        updateSelectedList();
    }

    /**
     * Rebuilds selectedUsers from scratch in grid order, so get(0) in the menu handlers is the
     * earliest selected entry in the grid, not the one clicked last.
     */
    private void updateSelectedList()
    {
        selectedUsers.clear();
        for (UserCGAdmin user : gridUsers)
        {
            if (user.isSelected()) {
                selectedUsers.add(user);
            } else {
                if (selectedUsers.contains(user)) {
                    selectedUsers.remove(user);
                }
            }
        }
    }

    /**
     * Handles clicks on the open menu. Focus and Delete Picture act on the first selected user and
     * close the menu. Delete Report sends one request per selected user, and Delete All Reports
     * sends one request for the current category. Both report actions run on new threads and leave
     * the menu open.
     */
    private void updateInputMenu(float delta)
    {
        if (menuFocus.checkInput())
        {
            if (selectedUsers.size() > 0) {
                // First selected entry in grid order; nothing happens besides closing the menu
                // when the selection is empty.
                UserCGAdmin selectedUser = selectedUsers.get(0);
                if (selectedUser != null)
                {
                    admin.idUpdate("" + selectedUser.user.id);
                    admin.setFocusObject(AdminController.ObjectType.USER, false);
                }
            }

            hideMenu();
        }

        if (menuDeletePic.checkInput())
        {
            if (selectedUsers.size() > 0) {
                UserCGAdmin selectedUser = selectedUsers.get(0);
                if (selectedUser!= null)
                {
                    engine.actionResolver.adminDeletePic(selectedUser.user.id);
                }
                else
                {
                    engine.alertManager.alert("No user selected!");
                }
            }


            hideMenu();
        }

        if (menuDeleteReport.checkInput() && selectedUsers.size() > 0) {
            // The copy gives the background thread a list that later selection changes on this
            // thread can't alter while it iterates.
            final List<UserCGAdmin> fSelectedUsers = new ArrayList<>(selectedUsers);
            if (fSelectedUsers != null) {
                // A new thread per click, so the calling thread does not wait for the per-user
                // requests.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        deleteReport(fSelectedUsers);
                    }
                }).start();
            }
        }

        if (menudeleteAllReports.checkInput()) {

            // The category is captured when clicked, so a later category change does not affect
            // this request.
            final AdminController.FlagType fFlagType = focusFlagType;
            new Thread(new Runnable() {
                @Override
                public void run() {
                        engine.actionResolver.adminDeleteReport(fFlagType, -99);
                }
            }).start();
        }
    }

    /**
     * Sends one delete-report request per user in the list. It reads the focusFlagType field at
     * each call on the background thread, unlike the delete-all path, which captures the category
     * first.
     */
    protected void deleteReport(List<UserCGAdmin> fSelectedUsers) {
        for (UserCGAdmin user : fSelectedUsers) {
            engine.actionResolver.adminDeleteReport(focusFlagType, user.user.id);
        }
    }


    /**
     * Set by schedulefieldClears and checked at the start of each render.
     */
    boolean fieldClearScheduled;
    public void schedulefieldClears() {
        fieldClearScheduled = true;
    }

    /**
     * Replaces the grid list by reference right away. selectedUsers is not rebuilt here, so it can
     * hold entries of the old grid until the next selection change.
     */
    public void scheduleGridUpdate(List<UserCGAdmin> gridUsers) {
        this.gridUsers = gridUsers;
    }

    /**
     * Moves every panel widget relative to the parent offset, then draws them when a user is
     * focused. Positions are updated even when nothing is drawn, so checkInputUserFocus tests
     * against current bounds.
     */
    public void drawUserDeleteButtons(SpriteBatch batch, float delta, float xParent, float yParent){
        {

            // The ban row at 14% height uses 0.12-wide buttons started 0.13 apart, at −0.39,
            // −0.26, −0.13, 0, 0.13 and 0.26 of the width, leaving 0.01 gaps. With width 1920 and
            // xParent 100, banUUID lands at x 599.2.
            banUUID.set(engine.width * 0.26f + xParent, engine.height * 0.14f + yParent);
            // The mute row at 9% height: the hours field at 0.1, then full mute, soft mute and
            // unmute at 0.21, 0.28 and 0.35, each 0.06 wide with 0.01 gaps.
            muteButton.set(engine.width * 0.21f + xParent, engine.height * 0.09f + yParent);
            muteButtonSoft.set(engine.width * 0.28f + xParent, engine.height * 0.09f + yParent);
            unmuteButton.set(engine.width * 0.35f + xParent, engine.height * 0.09f + yParent);
            scramblePassword.set(engine.width * -0.01f + xParent, engine.height * 0.09f + yParent);
            banIMEI.set(engine.width * 0.0f + xParent, engine.height * 0.14f + yParent);
            banEmail.set(engine.width * 0.13f + xParent, engine.height * 0.14f + yParent);
            banDeviceModel.set(engine.width * -0.13f + xParent, engine.height * 0.14f + yParent);
            banFingerprint.set(engine.width * -0.26f + xParent, engine.height * 0.14f + yParent);
            banSerial.set(engine.width * -0.39f + xParent, engine.height * 0.14f + yParent);
            reloadBanCache.set(engine.width * 0.22f + xParent, engine.height * 0.23f + yParent);
            deletePic.set(engine.width * 0.16f + xParent, engine.height * 0.86f + yParent);
            // Label at 0.21 and field at 0.28 of the width; the label's 0.07 width makes its
            // right-aligned text meet the field.
            banReason.setPosition(engine.width * 0.28f + xParent, engine.height * 0.18f + yParent);
            muteTimeInput.setPosition(engine.width * 0.1f + xParent, engine.height * 0.09f + yParent);
            banReasonLabel.setPosition(engine.width * 0.21f + xParent, engine.height * 0.18f + yParent);

            // Button labels here are drawn in yellow, except unmute, which is switched to black
            // below.
            engine.game.assetProvider.fontMain.setColor(Color.YELLOW);
            if (admin.focusUser != null)
            {
                banUUID.render(batch, delta);
                banUUID.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall*0.7f);
                scramblePassword.render(batch, delta);
                scramblePassword.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall*0.7f);
                banIMEI.render(batch, delta);
                banIMEI.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall*0.7f);
                banEmail.render(batch, delta);
                banEmail.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall*0.7f);
                banDeviceModel.render(batch, delta);
                banDeviceModel.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall*0.7f);
                banFingerprint.render(batch, delta);
                banFingerprint.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall*0.7f);
                banSerial.render(batch, delta);
                banSerial.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall*0.7f);
                reloadBanCache.render(batch, delta);
                reloadBanCache.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall*0.7f);
                muteButton.render(batch, delta);
                muteButton.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall*0.6f);
                muteButtonSoft.render(batch, delta);
                muteButtonSoft.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall*0.6f);
                deletePic.render(batch, delta);
                deletePic.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall*0.7f);

                // The text fields and label use white at 0.8 × the extra-small scale; this is set
                // before they draw.
                engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f);
                engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall*0.8f);
                banReason.render(batch, engine.game.assetProvider.fontMain, delta);
                banReasonLabel.render(batch, delta, 1f);
                muteTimeInput.render(batch, engine.game.assetProvider.fontMain, delta);
                engine.game.assetProvider.fontMain.setColor(Color.BLACK);
                unmuteButton.render(batch, delta);
                unmuteButton.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall*0.6f);
            }
        }
    }

    /**
     * Fills the reason field with the current category's enum name, for example "PICTURE", or
     * "GENERAL" straight after init. A null category leaves the field empty.
     */
    public void updateBanReason()
    {
        if (focusFlagType != null)
        {
            banReason.setContent(focusFlagType.name());
        }
        else
        {
            banReason.setContent("");
        }
    }

    /**
     * Empties the reason, so the next ban request sends an empty reason unless the field is typed
     * in again.
     */
    public void clearBanReason()
    {
        banReason.setContent("");
    }

    /**
     * Returns the reason text exactly as held by the field; it is not trimmed or checked.
     */
    public String getBanReason()
    {
        return banReason.getContent();
    }
}
