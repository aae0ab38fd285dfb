/*
 * Builds and runs a three-tab friends screen: a friends list with a live user search above it, a
 * blocked-users list, and an invite page that switches between Facebook friends and phone
 * contacts. init creates every widget once. open sizes the panel for the screen orientation,
 * stacks the screen areas with updateAreaSizing and fills the active tab with loadContents. Each
 * render frame calls updateNameCheck, which waits for typing to pause before asking netManager for
 * matching users and eases the results area toward the height set by onSearchedUsersFound.
 * updateInput sends each tap to tabs, close, sub tabs, invite buttons and finally the active
 * scroller, and stops as soon as one of them has taken it.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.EngineState;
import com.briradex.engine.SmartLog;
import com.briradex.engine.input.InputField;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.base.TabbedFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.Scroller;
import com.briradex.engine.ui.slides.SlideGraphUser;
import com.briradex.engine.ui.slides.SlidePhoneContact;

import java.util.ArrayList;
import java.util.List;

public class FriendsFragment extends TabbedFragmentBase {

    // tabbed ui
    Button tab1, tab2;
    public Button tab3;
    // ui scrollers
    Scroller scroller1, scroller2, scroller3;

    // specific content
    float bannerHeight;
    /**
     * True shows the Facebook invite sub tab and false shows the phone contact (SMS) one.
     * loadContents, render and updateInput all read it to pick the list and buttons to build, draw
     * and accept taps for.
     */
    public boolean inviteSubTabFacebook;
    String friendString;
    /**
     * Only sets flags; no widgets exist until init runs, so init must be called before open,
     * render or updateInput.
     */
    public FriendsFragment(EngineController engine, EngineController.FragmentStateType type) {
        super(engine, type);
        this.isInMainStack = true;
        this.inviteSubTabFacebook = true;
    }

    // areas
    Rectangle friendsAreaBounds; // the actual friends list
    Button friendsBanner;

    /**
     * Its height is one percent of mindim, pinned to the top edge of currentBounds.
     */
    Rectangle bannerAreaBounds; // thin strip at the very top

    Rectangle titleAreaBounds; // the title of the popup fragment itself


    Rectangle searchBoxAreaBounds; // the search box prompting

    /**
     * Its height is animated by updateAreaSizing, so it grows and shrinks smoothly as the number
     * of search results changes.
     */
    Rectangle searchedUsersAreaBounds; // search results
    Button searchBanner;

    /**
     * Remembers the state of the checkAll toggle, so the next toggleSelectAllFacebook call knows
     * whether to select or clear.
     */
    boolean allFacebookSelected;

    /**
     * Creates all widgets and colours once. The area rectangles start at unit size and get their
     * real sizes only when open calls updateAreaSizing.
     */
    @Override
    public void init() {
        super.init();
        this.lastFrameUsername = "";
        this.lastCheckedUsername = "";
        // nameCheckT counts up in seconds toward nameCheckTMax, the wait between search polls in
        // updateNameCheck, which starts at one second.
        this.nameCheckT = 0;
        this.nameCheckTMax = 1.0f;
        this.friendString = engine.languageManager.getLang("POPUP_FRIENDS");
        this.searchResultString = engine.languageManager.getLang("POPUP_SEARCH_RESULTS");
        // Small spinning sprite drawn beside the search field while a username search is pending.
        // Its origin is centred so it rotates in place.
        this.usernameCheckSpinner = new Sprite(engine.game.assetProvider.minus);
        this.usernameCheckSpinner.setSize(engine.mindim * 0.03f, engine.mindim * 0.0095f);
        this.usernameCheckSpinner.setOriginCenter();

        this.friendsScroller = new Scroller(engine);
        this.friendsPane = new Pane(engine);
        this.searchedScroller = new Scroller(engine);
        this.searchedPane = new Pane(engine);
        this.searchBannerColor = Color.valueOf("077ac1");
        this.friendsBannerColor = Color.valueOf("06b15a");
        this.friendsAreaBounds = new Rectangle(0, 0, 1, 1);
        this.bannerAreaBounds = new Rectangle(0, 0, 1, 1);
        this.titleAreaBounds = new Rectangle(0, 0, 1, 1);
        this.searchBoxAreaBounds = new Rectangle(0, 0, 1, 1);
        this.searchedUsersAreaBounds = new Rectangle(0, 0, 1, 1);
        this.searchBanner = new Button(engine, 0, 0, 1, 1, false);
        this.searchBanner.setTexture(engine.game.assetProvider.buttonRibbon);
        this.searchBanner.setColor(searchBannerColor);
        this.searchBanner.setWobbleReact(true);
        this.friendsBanner = new Button(engine, 0, 0, 1, 1, false);
        this.friendsBanner.setTexture(engine.game.assetProvider.buttonRibbon);
        this.friendsBanner.setColor(this.friendsBannerColor);
        this.friendsBanner.setWobbleReact(true);

        this.inputUsernameField = new InputField(engine);
        this.inputUsernameField.setBackgroundTextureRegion(engine.game.assetProvider.textFieldBg);
        this.inputUsernameField.set(engine.width * 0.1f, engine.height * 0.56f, engine.width*0.5f, engine.mindim * 0.14f);
        this.inputUsernameField.setPlaceholderContent( engine.languageManager.getLang("MENU_SEARCH_FOR_FRIEND"));
        // Search input is cut off at 44 characters.
        this.inputUsernameField.setMaxChars(44);
        this.inputUsernameField.setNormalFontColor(new Color(0.9f, 0.9f, 0.9f,1.0f));
        this.inputUsernameField.setPlaceholderFontColor(new Color(0.9f, 0.9f, 0.9f,0.9f));

        this.scroller1 = new Scroller(engine);
        this.scroller2 = new Scroller(engine);
        this.friendsScroller = new Scroller(engine);
        this.searchedScroller = new Scroller(engine);
        this.scroller3 = new Scroller(engine);

        // faded background for the unselected invite sub tab
        fadedTabRect = new Rectangle(0,0,1,1);

        // Width is 8% of the screen and height keeps the glitter region's aspect ratio. For
        // example, width 1000 and a 64x32 region give 80x40, centred on (800, 0.72 * height).
        spinner = new Sprite(engine.game.assetProvider.glitter);
        spinner.setSize(engine.width * 0.08f, engine.width * .08f * ((float)engine.game.assetProvider.glitter.getRegionHeight() / (float)engine.game.assetProvider.glitter.getRegionWidth()));
        spinner.setPosition((engine.width * 0.8f) - (spinner.getWidth() * 0.5f), engine.height * 0.72f - (spinner.getHeight() * 0.5f)); // on checkall button
        spinner.setOrigin(spinner.getWidth() * 0.5f, spinner.getHeight() * 0.5f);

        checkAll = new Button(engine, engine.width * 0.8f, engine.height * 0.72f, engine.width * 0.11f, engine.height * 0.07f, true);
        checkAll.setTexture(engine.game.assetProvider.buttonShaded);
        checkAll.setColor(new Color(0.0f, 0.0f, 1.0f, 1.0f));
        checkAll.setColorDepressed(new Color(0.5f, 0.5f, 0.5f, 1.0f));
        checkAll.setWobbleReact(true);
        checkAll.setLabel(engine.languageManager.getLang("MENU_CHECK_ALL"));
        checkAll.setTextAlignment(1);
        checkAll.setSound(engine.game.assetProvider.buttonSound);

        signUpFacebook = new Button(engine, engine.width * 0.1f, engine.height * 0.6f, engine.width * 0.8f, engine.mindim * 0.14f, false);
        signUpFacebook.setTexture(engine.game.assetProvider.buttonShaded);
        signUpFacebook.setIcon(engine.game.assetProvider.facebookIcon);
        signUpFacebook.setIconShrinker(0.2f);
        signUpFacebook.setColor(Colors.get("buttonBlue"));
        signUpFacebook.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        signUpFacebook.setWobbleReact(true);
        signUpFacebook.setLabel(engine.languageManager.getLang("MENU_INVITE_FRIENDS"));
        signUpFacebook.setSound(engine.game.assetProvider.buttonSound);
        signUpFacebook.setTextAlignment(1);

        inviteFriendsFacebook = new Button(engine, engine.width *0.1f, engine.height * 0.7f, engine.width * 0.8f, engine.mindim * 0.14f, false);
        inviteFriendsFacebook.setTexture(engine.game.assetProvider.buttonShaded);
        inviteFriendsFacebook.setIconShrinker(0.2f);
        inviteFriendsFacebook.setColor(Colors.get("buttonBlue"));
        inviteFriendsFacebook.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        inviteFriendsFacebook.setWobbleReact(true);
        inviteFriendsFacebook.setLabel(engine.languageManager.getLang("MENU_INVITE_FRIENDS"));
        inviteFriendsFacebook.setSound(engine.game.assetProvider.buttonSound);
        inviteFriendsFacebook.setTextAlignment(1);

        inviteFriendsFacebookTab = new Button(engine, engine.width *0.1f, engine.height * 0.7f, engine.width * 0.8f, engine.mindim * 0.12f, false);
        inviteFriendsFacebookTab.setIcon(engine.game.assetProvider.facebookIcon);
        inviteFriendsFacebookTab.setIconColor(new Color(0.0f, 0.0f, 1.0f, 1.0f));
        inviteFriendsFacebookTab.setIconShrinker(0.2f);
        inviteFriendsFacebookTab.setColor(new Color(0.0f, 0.0f, 1.0f, 1.0f));
        inviteFriendsFacebookTab.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        inviteFriendsFacebookTab.setWobbleReact(true);
        inviteFriendsFacebookTab.setLabel("Facebook");
        inviteFriendsFacebookTab.setSound(engine.game.assetProvider.buttonSound);
        inviteFriendsFacebookTab.setTextAlignment(10);
        inviteFriendsFacebookTab.setFontColor(Color.BLACK);

        inviteFriendsSms = new Button(engine, engine.width *0.1f, engine.height * 0.7f, engine.width * 0.8f, engine.mindim * 0.14f, false);
        inviteFriendsSms.setTexture(engine.game.assetProvider.buttonShaded);
        inviteFriendsSms.setIconShrinker(0.2f);
        inviteFriendsSms.setColor(new Color(0, 0.7f, 0.0f, 1.0f));
        inviteFriendsSms.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        inviteFriendsSms.setWobbleReact(true);
        inviteFriendsSms.setLabel(engine.languageManager.getLang("MENU_INVITE_FRIENDS"));
        inviteFriendsSms.setSound(engine.game.assetProvider.buttonSound);
        inviteFriendsSms.setTextAlignment(1);

        inviteFriendsSmsTab = new Button(engine, engine.width *0.1f, engine.height * 0.7f, engine.width * 0.8f, engine.mindim * 0.12f, false);
        inviteFriendsSmsTab.setIcon(engine.game.assetProvider.phoneIcon);
        inviteFriendsSmsTab.setIconColor(new Color(1.0f, 0.5f, 0.0f, 1.0f));
        inviteFriendsSmsTab.setIconShrinker(0.2f);
        inviteFriendsSmsTab.setColor(new Color(0.0f, 0.0f, 1.0f, 1.0f));
        inviteFriendsSmsTab.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        inviteFriendsSmsTab.setWobbleReact(true);
        inviteFriendsSmsTab.setLabel(engine.languageManager.getLang("MENU_PHONE"));
        inviteFriendsSmsTab.setSound(engine.game.assetProvider.buttonSound);
        inviteFriendsSmsTab.setTextAlignment(10);
        inviteFriendsSmsTab.setFontColor(Color.BLACK);


        tab1 = new Button(engine, 0, 0, 1, 1, true);
        tab1.setUnderline(engine.game.assetProvider.underline);
        tab1.setUnderlineColor(underlineColor);
        tab1.setColor(new Color(1, 1, 1, 1));
        tab1.setWobbleReact(true);
        tab1.setLabel(engine.languageManager.getLang("MENU_FRIENDS"));
        tab1.setSound(engine.game.assetProvider.buttonSound);
        tab1.setTogglable(true);

        tab2 = new Button(engine, 0, 0, 1, 1, true);
        tab2.setUnderline(engine.game.assetProvider.underline);
        tab2.setUnderlineColor(underlineColor);
        tab2.setColor(new Color(1, 1, 1, 1));
        tab2.setWobbleReact(true);
        tab2.setLabel(engine.languageManager.getLang("MENU_BLOCKED") );
        tab2.setSound(engine.game.assetProvider.buttonSound);
        tab2.setTogglable(true);

        tab3 = new Button(engine, 0, 0, 1, 1, true);
        tab3.setUnderline(engine.game.assetProvider.underline);
        tab3.setUnderlineColor(underlineColor);
        tab3.setColor(new Color(1, 1, 1, 1));
        tab3.setWobbleReact(true);
        tab3.setLabel(engine.languageManager.getLang("MENU_INVITE"));
        tab3.setSound(engine.game.assetProvider.buttonSound);
        tab3.setTogglable(true);

        // Tabs and scrollers are added in the same order. loadContents, render and updateInput
        // compare the current scroller with friendsScroller, scroller2 and scroller3 to know which
        // tab is showing.
        tabs.add(tab1);
        tabs.add(tab2);
        tabs.add(tab3);

        scrollers.add(friendsScroller);
        scrollers.add(scroller2);
        scrollers.add(scroller3);


        friendsPane = new Pane(engine);
        friendsPaneNew = new Pane(engine);
        blockedPane = new Pane(engine);
        invitePane = new Pane(engine);

        // Banner height is 6% of mindim. updateAreaSizing uses multiples of it to place banners
        // and to shorten the scrollers below them.
        this.bannerHeight = engine.mindim * 0.06f;
    }

    @Override
    public void updateOpen(float dt) {
        super.updateOpen(dt);
    }
    @Override
    public void updateClose(float dt) {
        super.updateClose(dt);
    }
    /**
     * On the first open the friends tab is scheduled. The panel takes the right half of the screen
     * in landscape and the whole screen in portrait. The close button sits one tabHeight in from
     * the right edge and is centred vertically in the tab strip. For example, top 1920, tabHeight
     * 100 and closeHeight 60 give y = 1920 - 60 - 20 = 1840, so the button spans 1840 to 1900
     * inside the 1820 to 1920 strip.
     */
    @Override
    public void open(boolean animate) {
        super.open(animate);
        if(firstOpen) {
            scheduleTabChange(tab1);
            firstOpen = false;
        }

        if(engine.landscape) {
            currentBounds.set(engine.width * 0.5f, engine.height * 0.0f, engine.width * 0.5f, engine.height * 1.0f);
            close.set(currentBounds.x + (currentBounds.width * 1.0f) - tabHeight,
                    currentBounds.y + (currentBounds.height * 1.0f) - closeHeight - (tabHeight - closeHeight) * 0.5f, closeHeight, closeHeight, true);
        } else {
            currentBounds.set(engine.width * 0.0f, engine.height * 0.0f, engine.width * 1.0f, engine.height * 1.0f);
            close.set(currentBounds.x + (currentBounds.width * 1.0f) - tabHeight,
                    currentBounds.y + (currentBounds.height * 1.0f) - closeHeight - (tabHeight - closeHeight) * 0.5f, closeHeight, closeHeight, true);
        }

        engine.state.setInputIntentType(EngineState.InputIntentType.WHATEVS);

        // Area sizing must come first, because loadContents sizes the friends scroller from
        // friendsAreaBounds.
        this.updateAreaSizing();
        this.loadContents();
        this.scroller.scheduleUiUpdate(2);
    }

    /**
     * Flips between the Facebook and SMS invite lists and rebuilds the invite page. updateInput
     * only calls it when the tapped sub tab is not already showing.
     */
    public void switchSubTab() {
        if(inviteSubTabFacebook) {
            // sms open then
            inviteSubTabFacebook = false;
        } else {
            // facebook open then
            inviteSubTabFacebook = true;
        }
        loadContents();
    }

    /**
     * Stacks the areas down from the top of currentBounds: the banner strip, an 8% title area, an
     * 8% search box, the animated search results area, and the friends list in whatever is left.
     * For example, with height 1000 and mindim 600 and no results: banner 6, title 80, search 80,
     * results 18 (half of the 36 banner height), friends 816. It also repositions the banners, the
     * scrollers and the input field to match.
     */
    public void updateAreaSizing() {
        bannerAreaBounds.set(currentBounds.x, currentBounds.y + currentBounds.height - (engine.mindim * 0.01f), currentBounds.width, engine.mindim * 0.01f);

        float titleAreaHeightTot = (currentBounds.height * 0.08f);
        titleAreaBounds.set(currentBounds.x, bannerAreaBounds.y - titleAreaHeightTot, currentBounds.width, titleAreaHeightTot);

        float searchAreaHeightTot = (currentBounds.height * 0.08f);
        searchBoxAreaBounds.set(currentBounds.x, titleAreaBounds.y - searchAreaHeightTot, currentBounds.width, searchAreaHeightTot);

        // ok now the results
        float searchedUsersAreaHeightTotTarget = (float) this.bannerHeight * 2.1f + searchAreaTargetHeight;
        // With no results only half a banner height remains, so the friends list takes almost all
        // the space.
        if(searchAreaTargetHeight <= 0) {
            // banner only
            searchedUsersAreaHeightTotTarget = (float) this.bannerHeight * 0.5f;
        }

        // update anim height
        if (searchAnimAlpha == 1) {
            // Once the animation has finished, the height snaps to the target and is stored, so
            // the next animation blends from here.
            searchAreaAnimHeight = searchedUsersAreaHeightTotTarget;
            lastSearchAnimHeight = searchAreaAnimHeight;
        } else {
            // use t to mix last and new
            float animA = lastSearchAnimHeight * (1.0f - searchAnimAlpha);
            // Linear blend from the previous height to the target, weighted by searchAnimAlpha.
            // For example, last 18, target 255.6 and alpha 0.5 give 9 + 127.8 = 136.8.
            float animB = searchedUsersAreaHeightTotTarget * searchAnimAlpha;
            searchAreaAnimHeight = (animA + animB);
        }

        searchedUsersAreaBounds.set(currentBounds.x, searchBoxAreaBounds.y - searchAreaAnimHeight, currentBounds.width, searchAreaAnimHeight);

        // last but not least, actual friends list
        float myFriendsHeightTot = currentBounds.height - bannerAreaBounds.height - titleAreaBounds.height - searchBoxAreaBounds.height - searchedUsersAreaBounds.height;
        friendsAreaBounds.set(currentBounds.x,currentBounds.y, currentBounds.width, myFriendsHeightTot);

        // Both banners span 41% of the width. Their bottom edge sits 1.2 banner heights below the
        // top of their area.
        this.searchBanner.set(searchedUsersAreaBounds.x + (searchedUsersAreaBounds.width * 0.0f), searchedUsersAreaBounds.y + searchedUsersAreaBounds.height - bannerHeight * 1.2f, searchedUsersAreaBounds.width * 0.41f, this.bannerHeight);
        this.friendsBanner.set(friendsAreaBounds.x + (friendsAreaBounds.width * 0.0f), friendsAreaBounds.y + friendsAreaBounds.height - bannerHeight * 1.2f, friendsAreaBounds.width * 0.41f, this.bannerHeight);

        // The scrollers are 1.3 banner heights shorter than their areas, so the listed rows start
        // below the banner.
        this.friendsScroller.set(friendsAreaBounds.x, friendsAreaBounds.y, friendsAreaBounds.width * 1.0f, friendsAreaBounds.height - bannerHeight * 1.3f);
        this.searchedScroller.set(searchedUsersAreaBounds.x, searchedUsersAreaBounds.y, searchedUsersAreaBounds.width * 1.0f, searchedUsersAreaBounds.height - bannerHeight * 1.3f);

        // The field is inset 10% on every side of the search box area, and its text padding scales
        // with the box height.
        this.inputUsernameField.set(searchBoxAreaBounds.x + (searchBoxAreaBounds.width * 0.1f),
                searchBoxAreaBounds.y + (searchBoxAreaBounds.height * 0.1f),
                searchBoxAreaBounds.width * 0.8f, searchBoxAreaBounds.height * 0.8f);


        this.inputUsernameField.setTopPadding(searchBoxAreaBounds.height * 0.2f);
        inputUsernameField.setFontScale(engine.game.assetProvider.fontScaleMedium * 0.90f);

        // refresh the scroller layouts
        this.friendsScroller.scheduleUiUpdate(2);
        this.searchedScroller.scheduleUiUpdate(2);
    }

    Pane friendsPaneNew;

    float nameCheckT;
    float nameCheckTMax;
    String lastCheckedUsername;
    String lastFrameUsername;
    boolean usernameCheckInProgress;
    float searchAreaAnimHeight;
    float lastSearchAnimHeight;
    boolean searchAnimStable;
    float searchAnimAlpha;
    float searchAreaTargetHeight;
    Color searchBannerColor;
    Color friendsBannerColor;
    String searchResultString;
    // the username entry field
    InputField inputUsernameField;

    Scroller friendsScroller;
    Pane friendsPane; // the actual friends list
    Pane blockedPane;
    Pane invitePane;
    Pane searchedPane;
    Scroller searchedScroller;
    Button inviteFriendsSms;
    Button inviteFriendsSmsTab;
    Button inviteFriendsFacebook;
    Button inviteFriendsFacebookTab;
    Button checkAll;
    Button signUpFacebook;
    Sprite usernameCheckSpinner;
    Sprite spinner;
    Rectangle fadedTabRect;


    /**
     * Places the three tab buttons at 2%, 32% and 62% of the width, each 25% wide along the top
     * strip. It then clears and rebuilds only the scroller of the active tab, so switching tabs or
     * sub tabs always reloads that list from engine.initializer.
     */
    @Override
    public void loadContents() {

        tab1.set(currentBounds.x + currentBounds.width * 0.02f, currentBounds.y + (currentBounds.height * 1.0f) - tabHeight, currentBounds.width * 0.25f, tabHeight, false);
        tab2.set(currentBounds.x + currentBounds.width * 0.32f, currentBounds.y + (currentBounds.height * 1.0f) - tabHeight, currentBounds.width * 0.25f, tabHeight, false);
        tab3.set(currentBounds.x + currentBounds.width * 0.62f, currentBounds.y + (currentBounds.height * 1.0f) - tabHeight, currentBounds.width * 0.25f, tabHeight, false);

        close.setWobbleReact(true);

        // friends
        if(scroller == friendsScroller) {
            // Cleared before init and addPane, so repeated loads do not stack duplicate panes.
            friendsScroller.clear();
            friendsScroller.init(friendsAreaBounds.x, friendsAreaBounds.y, friendsAreaBounds.width * 1.0f, friendsAreaBounds.height - bannerHeight * 1.3f);
            friendsScroller.initColumnFriendsPane(friendsPane, "", engine.initializer.getSpecialFriendsList(), 2);
            friendsScroller.addPane(friendsPane);

            friendsPane.setBackgroundVisibility(false);
            friendsPane.setPaddingYTop(engine.mindim * 0.15f);
            friendsScroller.scheduleUiUpdate(2);
            friendsScroller.setScrollable(true);
        }
        // blocked
        else if(scroller == scroller2) {
            scroller2.clear();
            // Unlike the friends list, the blocked list uses the full panel bounds, because this
            // tab has no search or banner areas.
            scroller2.init(currentBounds.x, currentBounds.y, currentBounds.width * 1.0f, currentBounds.height);

            scroller2.initBlockedPane(blockedPane, "", engine.initializer.getSelf().getBlocked(), engine.specializer.getRandomColor());
            scroller2.addPane(blockedPane);

            blockedPane.setBackgroundVisibility(false);
            blockedPane.setPaddingYTop(engine.mindim * 0.14f);
        }
        // invite friends
        if(scroller == scroller3) {
            scroller3.clear();
            SmartLog.log("FriendsFragment loadContents invite");

            engine.userPrefs.checkFacebookIndiInviteString();

            float inviteFbButtonHeight = engine.mindim * 0.11f;
            float fbSideTabHeight = engine.mindim * 0.1f;

            // The invite list loses the tab strip, the invite button and the sub tab heights, so
            // the list sits below those controls.
            scroller3.init(currentBounds.x, currentBounds.y, currentBounds.width * 1.0f, currentBounds.height - tabHeight - inviteFbButtonHeight - fbSideTabHeight);

            if(!inviteSubTabFacebook) {
                // side tab SMS
                SmartLog.log("FriendsFragment loadContents phoneContacts: " + engine.initializer.phoneContacts.size());
                // The SMS list is filled from the phone contacts. Its search box gets 77% of the
                // width.
                scroller3.initPane(invitePane, "", engine.initializer.phoneContacts, engine.specializer.getRandomColor(), 0, 0L);
                scroller3.addPane(invitePane);
                this.invitePane.initSearchbox();
                invitePane.setSearchWidth(currentBounds.width * 0.77f);
                inviteFriendsSms.set(currentBounds.x + currentBounds.width * 0.15f, currentBounds.y + currentBounds.height * 0.98f - tabHeight -  inviteFbButtonHeight - fbSideTabHeight, currentBounds.width * 0.7f, inviteFbButtonHeight, false);
                inviteFriendsSms.setWobbleReact(true);
            } else {
                // The Facebook list is filled from the Facebook friends. Its search box is
                // narrower than on the SMS sub tab.
                scroller3.initPane(invitePane, "", engine.initializer.facebookFriends, engine.specializer.getRandomColor(), 0, 0.0f);
                scroller3.addPane(invitePane);
                this.invitePane.initSearchbox();
                invitePane.setSearchWidth(currentBounds.width * 0.52f);
                // Without a Facebook login or link, a sign-up button is placed mid-panel.
                // Otherwise the invite button goes at the top. render and updateInput use the same
                // test to pick which of the two to draw and accept.
                if(!engine.connectionManager.hasFbAuthOrLink()) {
                    signUpFacebook.set(currentBounds.x + currentBounds.width * 0.15f, currentBounds.y + currentBounds.height * 0.5f - tabHeight, currentBounds.width * 0.7f, engine.mindim * 0.12f, false);
                    signUpFacebook.setWobbleReact(true);
                } else {
                    inviteFriendsFacebook.set(currentBounds.x + currentBounds.width * 0.15f, currentBounds.y + currentBounds.height * 0.98f - tabHeight - inviteFbButtonHeight - fbSideTabHeight, currentBounds.width * 0.7f, inviteFbButtonHeight, false);
                    inviteFriendsFacebook.setWobbleReact(true);
                }
            }

            // place the search field below the sub tabs and invite button
            this.invitePane.searchField.setTopPadding( engine.mindim * 0.015f);
            // Stacks the search field under the sub tabs and invite button. For example, with y 0,
            // height 1000, tabHeight 100, mindim 600 and searchHeight 50: 970 - 100 - 66 - 60 - 50
            // = 694.
            invitePane.searchField.setY( currentBounds.y +  currentBounds.height * 0.97f - tabHeight -  inviteFbButtonHeight - fbSideTabHeight - invitePane.searchHeight);
            checkAll.set(currentBounds.x + currentBounds.width * 0.7f, currentBounds.y + currentBounds.height * 0.5f - tabHeight, currentBounds.width * 0.24f, engine.mindim * 0.07f, false);

            invitePane.setBackgroundVisibility(false);
            invitePane.setPaddingYTop(currentBounds.height *0.04f);
            // facebook / sms switch
            inviteFriendsFacebookTab.set(currentBounds.x + currentBounds.width * 0.1f, currentBounds.y + currentBounds.height - (1.1f * fbSideTabHeight) - tabHeight, currentBounds.width * 0.33f, fbSideTabHeight, false);
            inviteFriendsSmsTab.set(currentBounds.x + currentBounds.width * 0.57f, currentBounds.y + currentBounds.height - (1.1f * fbSideTabHeight) - tabHeight, currentBounds.width * 0.33f, fbSideTabHeight, false);

            inviteFriendsFacebookTab.setWobbleReact(true);
            inviteFriendsSmsTab.setWobbleReact(true);


            // reset, then select all facebook friends by default
            allFacebookSelected = false;
            if((!allFacebookSelected) && (inviteSubTabFacebook)) {
                this.toggleSelectAllFacebook();
            }
        }
    }

    @Override
    public void close() {
        super.close();
    }
    @Override
    public void preload() {
        super.preload();
    }

    /**
     * updateNameCheck runs here, so the search timer and the results animation only advance while
     * the fragment is rendered. Tab content is drawn first and the tab buttons last, all in a
     * single begin/end pair.
     */
    @Override
    public void render(SpriteBatch batch, float delta) {
        super.render(batch, delta);
        this.updateNameCheck(delta);

        if(fullyOpen) {
            // Reported only once the open animation has finished.
            engine.fragmentManager.setUsesStageArea(true);
        }

        batch.begin();

        if(scroller == friendsScroller) {
            inputUsernameField.render(batch, engine.game.assetProvider.fontMain, delta);
            // The search results banner and its caption appear only when the last search returned
            // users. A zero target height means the results area is down to half a banner.
            if (searchAreaTargetHeight > 0) {
                searchBanner.render(batch, delta);
            }
            friendsBanner.render(batch, delta);
            engine.game.assetProvider.fontMain.setColor(1.0f, 1.0f, 1.0f, 1.0f);

            engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall);

            if (searchAreaTargetHeight > 0) {
                engine.game.assetProvider.fontMain.draw(batch, this.searchResultString, this.searchBanner.bounds.x + (this.searchBanner.bounds.width * 0.1f), this.searchBanner.bounds.y + this.searchBanner.bounds.height * 0.82f, this.searchBanner.bounds.width * 0.95f, Align.left, true);
            }

            engine.game.assetProvider.fontMain.draw(batch, this.friendString, this.friendsBanner.bounds.x + (this.friendsBanner.bounds.width * 0.1f), this.friendsBanner.bounds.y + this.friendsBanner.bounds.height * 0.82f, this.friendsBanner.bounds.width * 0.95f, Align.left, true);


            // The spinner sits just right of the input field. It spins at 170 degrees per second
            // clockwise and is drawn only while a search is pending.
            usernameCheckSpinner.setPosition(inputUsernameField.getBounds().x + inputUsernameField.getBounds().width + engine.mindim * 0.02f, this.searchBoxAreaBounds.y + engine.mindim * 0.05f);
            if(this.usernameCheckInProgress) {
                usernameCheckSpinner.rotate(-170 * delta);
            }

            if(this.usernameCheckInProgress) {
                usernameCheckSpinner.draw(batch);
            }


            // Uses the friends scroller's fade values so the search results fade in and out with
            // the friends tab.
            searchedScroller.render(batch, delta, friendsScroller.modAlphaDirectional, friendsScroller.getModAlpha());
        }

        if(scroller == scroller3) {
            engine.game.assetProvider.fontMain.setColor(0.0f, 0.0f, 0.0f, 1.0f);
            inviteFriendsFacebookTab.render(batch, delta);
            // Sub tab labels fade opposite to the scroller's alpha, matching the other invite
            // buttons below.
            inviteFriendsFacebookTab.renderTextLabel(batch, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleSmall, 1.0f - scroller.getModAlpha(), 1.0f);

            inviteFriendsSmsTab.render(batch, delta);
            inviteFriendsSmsTab.renderTextLabel(batch, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleSmall, 1.0f - scroller.getModAlpha(), 1.0f);

            // The shaded rectangle covers the half of the panel belonging to the sub tab that is
            // not selected. It spans from that sub tab button's y up to the bottom of the tab
            // strip.
            if(inviteSubTabFacebook) {
                fadedTabRect.set(currentBounds.x + currentBounds.width * 0.5f, inviteFriendsSmsTab.bounds.y, currentBounds.width * 0.5f, (currentBounds.height - tabHeight) - inviteFriendsSmsTab.bounds.y);
            } else {
                fadedTabRect.set(currentBounds.x + currentBounds.width * 0.0f, inviteFriendsFacebookTab.bounds.y, currentBounds.width * 0.5f, (currentBounds.height - tabHeight) - inviteFriendsFacebookTab.bounds.y);
            }

            // Draws dark grey bars along the bottom of the shaded half and down the centre line
            // (offset by half the 0.004-mindim bar width), then a translucent black layer over the
            // unselected half.
            batch.setColor(0.3f, 0.3f, 0.3f, 1.0f);

            // bars around
            batch.draw(engine.game.assetProvider.pane, fadedTabRect.x, fadedTabRect.y, fadedTabRect.width, 0.004f * engine.mindim);
            batch.draw(engine.game.assetProvider.pane, currentBounds.x + currentBounds.width * 0.5f - (engine.mindim * 0.002f), fadedTabRect.y, 0.004f * engine.mindim, fadedTabRect.height);


            batch.setColor(0.0f, 0.0f, 0.0f, 0.19f);
            batch.draw(engine.game.assetProvider.underline, fadedTabRect.x, fadedTabRect.y, fadedTabRect.width,  fadedTabRect.height);


            // Exactly one of the sign-up, Facebook invite or SMS invite buttons is drawn,
            // depending on the sub tab and on whether Facebook is linked.
            if(!engine.connectionManager.hasFbAuthOrLink() && inviteSubTabFacebook) {
                engine.game.assetProvider.fontMain.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                signUpFacebook.render(batch, delta);
                signUpFacebook.renderTextLabel(batch, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium, 1.0f - scroller.getModAlpha(), 1.0f);
            }

            if(engine.connectionManager.hasFbAuthOrLink() && inviteSubTabFacebook) {
                engine.game.assetProvider.fontMain.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                inviteFriendsFacebook.render(batch, delta);
                inviteFriendsFacebook.renderTextLabel(batch, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium, 1.0f - scroller.getModAlpha(), 1.0f);
            }

            if(!inviteSubTabFacebook) {
                engine.game.assetProvider.fontMain.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                inviteFriendsSms.render(batch, delta);
                inviteFriendsSms.renderTextLabel(batch, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium, 1.0f - scroller.getModAlpha(), 1.0f);
            }

            // Only shown when Facebook friends can be listed. It is re-placed each frame 1.2
            // search-field heights above the search field's y, so it follows the field.
            if(inviteSubTabFacebook && engine.connectionManager.hasFbAuthOrLink()) {
                // keep just above the search box
                checkAll.setY(invitePane.searchField.getBounds().getY() + (invitePane.searchField.getBounds().getHeight() * 1.2f));
                engine.game.assetProvider.fontMain.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                checkAll.render(batch, delta);
                checkAll.renderText(batch, engine.game.assetProvider.fontMain, 0.64f, engine.game.assetProvider.fontScaleXSmall);
            }

        }

        engine.game.assetProvider.fontMain.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        engine.game.assetProvider.fontMain.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        // Tab buttons are drawn last so they stay above the scrolled content.
        for (Button b : tabs){
            b.render(batch, delta);
            b.renderText(batch, engine.game.assetProvider.fontMain, 0.55f, engine.game.assetProvider.fontScaleMedium * 0.8f);
        }

        batch.end();
    }

    /**
     * Does two jobs each frame. It advances the results-height animation, and it holds back user
     * searches until the input has stopped changing for nameCheckTMax seconds.
     */
    private void updateNameCheck(float dt) {

        // Stability is judged before the increment, so the frame on which alpha reaches 1 still
        // calls updateAreaSizing, which then snaps to the target. At 5.5 per second the animation
        // takes about 0.18 s, or 11 frames at 60 fps.
        searchAnimStable = false;
        if(searchAnimAlpha == 1){
            searchAnimStable = true;
        }
        searchAnimAlpha += 5.5f * dt;
        if(searchAnimAlpha > 1) {
            searchAnimAlpha = 1;
        }
        if(!searchAnimStable) {
            this.updateAreaSizing();
        }

        // Subtracting the interval instead of zeroing it keeps any extra time toward the next
        // poll.
        nameCheckT += dt;
        if(nameCheckT >= nameCheckTMax) {
            nameCheckT -= nameCheckTMax;
            // Only new content triggers work. Four or more characters start a network search, and
            // each search lengthens the poll interval by 0.2 s up to 3 s, so after 10 searches it
            // stays at 3 s.
            if(!inputUsernameField.getContent().equals(lastCheckedUsername)) {
                if(inputUsernameField.getContent().length() > 3) {
                    engine.netManager.searchUsers(inputUsernameField.getContent());
                    lastCheckedUsername = inputUsernameField.getContent();
                    usernameCheckInProgress = true;
                    nameCheckTMax += 0.2f;
                    if(nameCheckTMax > 3.0f ) {
                        nameCheckTMax = 3.0f;
                    }
                } else {
                    // show empty state -- just banner
                    lastCheckedUsername = inputUsernameField.getContent();
                    usernameCheckInProgress = false;
                    this.onSearchedUsersFound(new ArrayList<UserCG>());
                }
            }
        }

        // Any keystroke restarts the timer and shows the spinner. A search therefore fires only
        // after typing pauses for a full interval, for example one second after the last key of
        // "alice".
        if(!this.lastFrameUsername.equals(inputUsernameField.getContent())) {
            usernameCheckInProgress = true;
            nameCheckT = 0.0f;
        }

        lastFrameUsername = inputUsernameField.getContent();
    }

    /**
     * allowInput records whether a tap has already been taken this frame. A tab press blocks
     * close, the sub tab buttons and the scroller for the rest of the frame.
     */
    @Override
    public void updateInput(float delta) {
        super.updateInput(delta);

        boolean allowInput = true;

        // tabs..
        for (Button b : tabs) {
            if (b.checkInput()) {
                scheduleTabChange(b);
                // The tapped tab's label is sent as the analytics action.
                engine.actionResolver.trackEvent("Main-Friends", "" + b.label, "");
                allowInput = false;
            }
        }

        // dont process inputs from scroller if a tab swap has occurred
        if(allowInput) {
            if (close.checkInputWide()) {
                this.close();
                allowInput = false;
            }

            // On the friends tab, the search field and the results list take input in addition to
            // the main scroller.
            if(scroller == friendsScroller) {
                inputUsernameField.updateInput(delta, false);
                searchedScroller.updateInput(delta);
            }

            // dont allow anything to happen if something has already been clicked
            if (allowInput) {
                // Kept apart from allowInput so that a button that is only held down can block the
                // scroller without counting as a click. This keeps a press on a button from also
                // scrolling or selecting rows beneath it.
                boolean allowScrollerInput = true;
                if (scroller == scroller3) {
                    // facebook / sms selector at top
                    if (inviteFriendsFacebookTab.checkInput()) {
                        engine.actionResolver.trackEvent("Main-Friends", "Invite Subtab Facebook", "");
                        if(!this.inviteSubTabFacebook) {
                            switchSubTab();
                        }
                        allowInput = false;
                    }
                    if (inviteFriendsSmsTab.checkInput()) {
                        engine.actionResolver.trackEvent("Main-Friends", "Invite Subtab SMS", "");
                        if(this.inviteSubTabFacebook) {
                            switchSubTab();
                        }
                        allowInput = false;
                    }

                    // Acts only in the same state in which render shows the button: Facebook
                    // linked and the Facebook sub tab open.
                    if (checkAll.checkInput()) {
                        if(engine.connectionManager.hasFbAuthOrLink() && inviteSubTabFacebook) {
                            this.toggleSelectAllFacebook();
                            engine.actionResolver.trackEvent("Main-Friends", "Check/uncheck all FB", "all:" + allFacebookSelected);
                        }
                    }

                    // facebook
                    if(this.inviteSubTabFacebook) {
                        if(engine.connectionManager.hasFbAuthOrLink()) {
                            if (inviteFriendsFacebook.checkInput()) {
                                this.inviteFriendsFacebookClicked();
                                engine.actionResolver.trackEvent("Main-Friends", "Send Invites FB", "");
                                engine.userPrefs.onFriendsInvited();
                                allowInput = false;
                            }
                        }
                        // Holding the invite button down also clears allowInput, which below turns
                        // into blocking the scroller.
                        if(inviteFriendsFacebook.depressed) {
                            allowInput = false;
                        }
                        if(!engine.connectionManager.hasFbAuthOrLink()) {
                            if(signUpFacebook.checkInput()) {
                                // Starts the Facebook link request and covers the screen with a
                                // waiting overlay until it finishes.
                                engine.netManager.userRequestsFacebookLink();
                                engine.startWaitingOverlay("connecting to facebook...");
                                allowInput = false;
                            }
                        }
                        if(signUpFacebook.depressed) {
                            allowScrollerInput = false;
                        }

                    } else {
                        if(inviteFriendsSms.checkInput()) {
                            engine.actionResolver.trackEvent("Main-Friends", "Send Invites SMS", "");
                            engine.userPrefs.onFriendsInvited();
                            this.inviteFriendsSmsClicked();
                            allowInput = false;
                        }
                        if(inviteFriendsSms.depressed) {
                            allowScrollerInput = false;
                        }
                    }

                    // Any button that took the tap this frame also keeps the invite list from
                    // handling it.
                    if(!allowInput) {
                        allowScrollerInput = false;
                    }
                }

                if(allowScrollerInput) {
                    scroller.updateInput(delta);
                }
            }
        }
    }

    /**
     * Clears the search results before the base tab handling, so each tab opens with the results
     * area collapsed.
     */
    @Override
    public void onTabOpened() {

        onSearchedUsersFound(new ArrayList<UserCG>());

        super.onTabOpened();
    }

    /**
     * Called when a user search finishes, and with an empty list to clear the results. It rebuilds
     * the non-scrollable results pane and sets the target height by rows of two: no users gives 0,
     * 1 or 2 one row, 3 or 4 two rows, 5 or more three rows. For example, 3 users at mindim 600
     * give 180.
     */
    public void onSearchedUsersFound(List<UserCG> users) {
        this.usernameCheckInProgress = false;
        this.searchedScroller.clear();
        this.searchedScroller.init( searchedUsersAreaBounds.x, searchedUsersAreaBounds.y, searchedUsersAreaBounds.width * 1.0f, searchedUsersAreaBounds.height * 0.90f );
        this.searchedScroller.initColumnFriendsPane(searchedPane, "", users, 2);
        this.searchedScroller.addPane(searchedPane);
        this.searchedPane.setBackgroundVisibility(false);
        this.searchedPane.setPaddingYTop(engine.mindim * 0.15f);
        this.searchedScroller.scheduleUiUpdate(2);
        this.searchedScroller.setScrollable(false);

        float friendHeight = engine.mindim * 0.15f;

        // two results per row
        if(users.size() < 1) {
            searchAreaTargetHeight = 0;
        } else if(users.size() < 3) {
            searchAreaTargetHeight = friendHeight;
        }else if(users.size() < 5) {
            searchAreaTargetHeight = friendHeight * 2.0f;
        }else {
            searchAreaTargetHeight = friendHeight * 3.0f;
        }

        // restart the height animation from the current height
        lastSearchAnimHeight = searchAreaAnimHeight;
        searchAnimAlpha = 0;

        this.updateAreaSizing();
    }

    /**
     * Reads the selected contacts from initializer as one string. An empty string shows an alert.
     * Otherwise it hands the string to the SMS sender and clears the selection on every slide.
     * Each slide is cast to SlidePhoneContact, as built by the SMS branch of loadContents.
     */
    private void inviteFriendsSmsClicked() {
        SmartLog.log("FriendsFragment inviteFriendsSmsClicked()");
        String recipients = engine.initializer.getSelectedPhoneContacts();
        if(recipients.length() < 1) {
            engine.alertManager.alert(engine.languageManager.getLang("ALERT_SELECT_MORE_CONTACTS"));
        } else {
            engine.actionResolver.sendSms(recipients);
            SlidePhoneContact sd;
            for(SlideBase s : invitePane.getSlides()) {
                sd = (SlidePhoneContact)s;
                sd.user.isSelected = false;
                sd.deSelect();
            }
        }
    }

    /**
     * Same flow for Facebook: alert on no selection, otherwise send the invite and clear every
     * selection. Each slide is cast to SlideGraphUser, as built by the Facebook branch of
     * loadContents.
     */
    private void inviteFriendsFacebookClicked() {
        SmartLog.log("FriendsFragment inviteFriendsFacebookClicked()");
        String recipients = engine.initializer.getSelectedFacebookFriends();
        if(recipients.length() < 1) {
            engine.alertManager.alert(engine.languageManager.getLang("ALERT_SELECT_MORE_FACEBOOK_FRIENDS"));
        } else {
            engine.actionResolver.doInviteFriend(recipients);
            SlideGraphUser gu;
            for(SlideBase s : invitePane.getSlides()) {
                gu = (SlideGraphUser)s;
                gu.user.isSelected = false;
                gu.deSelect();
            }
        }
    }

    /**
     * Works on the first pane of the current scroller, which is invitePane when called from
     * loadContents or from the checkAll button. Turning on selects slides in list order and stops
     * after the 45th. Turning off clears every slide with no cap. The button label flips to match.
     */
    public void toggleSelectAllFacebook() {
        SlideGraphUser gu;
        /// toggle on
        if (!allFacebookSelected) {
            int maxToSelect = 45;
            int selectionCount = 0;
            allFacebookSelected = true;
            for (SlideBase s : ((Pane) scroller.getPanes().get(0)).getSlides()) {
                gu = (SlideGraphUser) s;
                gu.user.isSelected = true;
                gu.select();
                selectionCount++;
                if(selectionCount >= maxToSelect) {
                    break;
                }
            }
            checkAll.setLabel("Uncheck all");
        }
        /// toggle off
        else {
            allFacebookSelected = false;
            for (SlideBase s : ((Pane) scroller.getPanes().get(0)).getSlides()) {
                gu = (SlideGraphUser) s;
                gu.user.isSelected = false;
                gu.deSelect();
            }
            checkAll.setLabel("Check all");
        }
    }
}
