/*
 * Loads and holds every image, font, sound, music track and particle effect the game draws or
 * plays, and registers each emoji image with the engine's emoji painter. Loading runs in two
 * phases. initLoading creates the loading logos and particle effects at once and queues everything
 * else on assetManager. finishLoading then reads the queued assets back by the same paths, looks
 * up atlas regions into public fields, sets up the font and emojis, and crops the background.
 * finishLoading depends on fields that initLoading sets, and the emoji setup in turn needs the
 * atlas and font that finishLoading obtains first.
 */
package com.drarora;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.interfacing.AssetProviderBase;
import com.briradex.engine.interfacing.GameProviderBase;
import com.briradex.engine.ui.EmojiPainter;
import com.briradex.engine.ui.emojanimation.EmojiBeatingHeartAnim;
import com.briradex.engine.ui.emojanimation.EmojiBombAnim;
import com.briradex.engine.ui.emojanimation.EmojiCycloneAnim;
import com.briradex.engine.ui.emojanimation.EmojiRotatingHeartsAnim;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes its assets as public fields so screens can read them directly. Almost every
 * TextureRegion field is set only in finishLoading, so any field read before that call is still
 * null.
 */
public class AssetProvider extends AssetProviderBase {
    /**
     * Font file name, set in initLoading. initEmojis reuses it to build the same path for reading
     * the loaded font back, so both paths must stay in step.
     */
    String fontFileName;

    /**
     * Created straight from files in initLoading rather than queued, so they already exist while
     * the queued assets are still loading.
     */
    public Texture loadingLogo, loadingLogo2, loadingLogoSpecialized;
    public TextureRegion loadingLogoRegion, loadingLogo2Region, loadingLogoSpecializedRegion;

    public TextureRegion button;
    /**
     * slideShadow is not looked up on its own; finishLoading points it at the same region object
     * as buttonShaded.
     */
    public TextureRegion buttonShaded, slideShadow;
    public TextureRegion buttonStore;
    public TextureRegion buttonRibbon;
    public TextureRegion buttonRibbonTop;
    public TextureRegion buttonRightBubble;
    public TextureRegion headerTabButton;
    public TextureRegion cursor;
    public TextureRegion textFieldBg;
    public TextureRegion backArrowLeft;
    public TextureRegion arrowRight;
    public TextureRegion arrowUp, arrowDown;
    public TextureRegion menuIcon, menuIconPurp;
    /**
     * The texture is read back in finishLoading. The Pixmap below is filled lazily from it the
     * first time prepareColorPickerPixmap runs, then cached until dispose releases it.
     */
    public Texture colorPicker;
    Pixmap colorPickerPixmap;

    public TextureRegion friendsIcon;
    public TextureRegion rankingGeo;
    public TextureRegion rankingFriends;
    public TextureRegion rankingWeek;
    public TextureRegion friendsFacebook;
    public TextureRegion facebookIcon;
    public TextureRegion cameraIcon;
    public TextureRegion friendsFriends;
    public TextureRegion friendsContacts;
    public TextureRegion glitter;
    public TextureRegion crescent;
    public TextureRegion roomTitleBack;
    public TextureRegion phoneIcon;

    public TextureRegion boardIcon;

    public TextureRegion arrowOutlined;
    public TextureRegion starEmpty;
    public TextureRegion starFull;

    public TextureRegion logoEntry;
    public TextureRegion registrationBG;
    public TextureRegion tabbedFragmentBG;
    public TextureRegion bgGeneral;
    public TextureRegion bgGeneralCut;
    public TextureRegion bgMain;

    public TextureRegion achievementsIcon;
    public TextureRegion buttonSquare;
    public TextureRegion postShare;
    public TextureRegion postLikes;
    public TextureRegion postReply;
    public TextureRegion postReport;

    public TextureRegion toast;
    public TextureRegion vipPeople;
    public TextureRegion vipCrown, vipCrownSimple;
    public TextureRegion slideArrowRight, slideArrowDown;

    public TextureRegion mysteryAvatar;

    public TextureRegion pane, boardEmpty;
    public TextureRegion feedBell, ray, ring, xmark, paneShadow, tabbedFragShadow, empty;
    public TextureRegion popup, popupClose;
    public TextureRegion modGavel, modMute, modPic, modUpload;

    public TextureRegion challengeIcon;
    public TextureRegion avatarEffect;
    public TextureRegion levelUpIcon;
    public TextureRegion circle;
    public TextureRegion sign;

    public TextureRegion blockFriend;
    public TextureRegion filtered;
    public TextureRegion trashcan;

    public TextureRegion emojiMenuIcon;
    public TextureRegion eSmile;
    public TextureRegion eThumbsUp;
    public TextureRegion eHeart;
    public TextureRegion eWinkTongue;
    public TextureRegion eKissyFace;
    public TextureRegion eSunglasses;
    public TextureRegion eHappyCry;
    public TextureRegion eCigar, eUnsure, eWink, eWow, eCat, eCalm;
    public TextureRegion emoji1f648, emoji1f649;
    public TextureRegion emoji1f44c;
    public TextureRegion emoji1f680, emoji1f62c, emoji1f621, emoji1f637, emoji1f60c, emoji1f63a;
    public TextureRegion emoji1f4a9, emoji1f44a, emoji1f44b;
    public TextureRegion emoji1f62d, emoji1f62a, emoji1f354, emoji1f624, emoji1f60b, emoji1f611, emoji1f64a, emoji1f494, emoji1f339;
    public TextureRegion emoji1f600, emoji1f601;
    public TextureRegion emoji1f607, emoji1f608;
    public TextureRegion emoji1f60f, emoji1f610;
    public TextureRegion emoji1f615, emoji1f616, emoji1f633;
    public TextureRegion emoji1f61f, emoji1f61a, emoji1f61d, emoji1f62f, emoji1f63c, emoji1f63e;
    public TextureRegion emoji1f634, emoji1f635;
    public TextureRegion emoji270c, emoji1f4aa, emoji1f4b0, emoji1f47b, emoji1f417, emoji1f479, emoji1f419, emoji1f423, emoji1f425, emoji1f427;
    public TextureRegion emoji1f429, emoji1f432, emoji1f483;
    public TextureRegion emoji1f4a4;
    public TextureRegion emoji1f4a3, emoji1f498, emoji26a1, emoji2b50;
    public TextureRegion emoji2702;
    public TextureRegion emoji1f60a, emoji1f631, emoji1f636;
    public TextureRegion emoji1f480;
    public TextureRegion emoji1f414, emoji1f36c;
    public TextureRegion emoji1f525, emoji1f44e;
    public TextureRegion emoji1f46b, emoji1f46c, emoji1f46d, emoji1f46f, emoji1f48b;
    public TextureRegion emoji1f64c, emoji1f381, emoji1f382, emoji1f491, emoji1f497, emoji1f496, emoji1f495, emoji1f4ab;
    public TextureRegion emoji1f647;
    public TextureRegion emoji1f355, emoji1f356, emoji1f357, emoji1f358, emoji1f359, emoji1f360, emoji1f361, emoji1f362, emoji1f363, emoji1f364, emoji1f365;
    public TextureRegion emoji1f366, emoji1f367, emoji1f368, emoji1f369, emoji1f370, emoji1f371, emoji1f372, emoji1f373;
    public TextureRegion emoji1f347;
    public TextureRegion emoji1f389;
    public TextureRegion emoji1f430, emoji1f431, emoji1f434, emoji1f435, emoji1f436, emoji1f437, emoji1f438, emoji1f439, emoji1f43c, emoji1f445, emoji1f451, emoji2614, emoji1f629;
    public TextureRegion emoji1f49e, emoji1f4a1, emoji1f300;
    public TextureRegion emoji1f42d, emoji1f42e, emoji1f42f, emoji1f43b, emoji1f48d, emoji1f493;
    public TextureRegion emoji1f40a, emoji1f40d, emoji1f41a;
    public TextureRegion emoji1f433, emoji1f415, emoji1f418, emoji1f422, emoji1f625;

    public TextureRegion rotate;
    public TextureRegion handIcon;
    public TextureRegion cardTop;
    public TextureRegion cardBottom;
    public TextureRegion uploadPicture;
    public TextureRegion crumple;
    public TextureRegion happyFaceEmpty;
    public TextureRegion replyArrow;
    public TextureRegion report;
    public TextureRegion share;

    public TextureRegion popupPmBox;
    public TextureRegion popupAtoZ;
    public TextureRegion popupAura;
    public TextureRegion popupAvatar;
    public TextureRegion popupBadge;
    public TextureRegion popupUn;
    public TextureRegion popupSpecialBanner;
    public TextureRegion popupAds;

    public TextureRegion vipBubble;
    public TextureRegion vipBanner, vipBanner12, vipBanner6, vipBanner3, vipBanner1;
    public TextureRegion vipGift;
    public TextureRegion vipGiftGraphic;

    public TextureRegion happyFace;

    public TextureRegion moreDots;
    public TextureRegion camera;
    public TextureRegion contract;
    public TextureRegion expand;
    public TextureRegion editIcon;

    public TextureRegion vipBubbleFlagged;
    public TextureRegion dividerLine;
    public TextureRegion backArrowLeftSimple;
    public TextureRegion personOnline;
    public TextureRegion numberBubble;
    public TextureRegion challengeCompleted;
    public TextureRegion addSounds;

    public TextureRegion underline;
    public TextureRegion popularIcon;
    public TextureRegion recentIcon;
    public TextureRegion removeAds;
    public TextureRegion removeFriend;
    public TextureRegion addFriend;
    public TextureRegion questionMark;
    public TextureRegion viewProfile;
    public TextureRegion mail;
    public TextureRegion mailProf;
    public TextureRegion reportProf;
    public TextureRegion pullHandle;
    public TextureRegion reviewBanner;
    public TextureRegion boardMenuIcon;
    public TextureRegion roomHome;
    public TextureRegion chatChat;
    public TextureRegion nineDot;
    public TextureRegion inviteFriendsIcon;
    public TextureRegion upArrow;
    public TextureRegion betSlider;
    public TextureRegion sideBarBg;
    public TextureRegion welcomeBanner;

    public TextureRegion pencil;
    public TextureRegion pencilColored;
    public TextureRegion checkYes;
    public TextureRegion checkNo;
    public TextureRegion searchButton;
    public TextureRegion searchIcon;
    public TextureRegion shareIcon;
    public TextureRegion serverStatus;
    public TextureRegion minus;
    public TextureRegion plus;
    public TextureRegion crop;
    public TextureRegion people,friends, newMessage;
    public TextureRegion home,settings;

    /**
     * A fixed value of 0.33, independent of any loaded asset.
     */
    public float getDefaultSlideVolume(){
        return 0.33f;
    }

    public List<TextureRegion> baseEmojiTextureRegions;

    public Sound joinedRoom;
    public Sound someoneEntersRoom;
    public Sound someoneExitsRoom;

    public Sound popupSound;
    public Sound scrollSound;
    public Sound rightMenuOpen;

    public Sound backSound;
    public Sound buttonSound;
    public Sound levelUp;
    public Sound findOpponentTick;
    public Sound opponentMatch;
    public Sound startQuiz;
    public Sound correctChoice;
    public Sound startQuestion;
    public Sound getMatch;

    public Sound messageReceived;
    public Sound messageSent;

    /**
     * Both tracks are read back in finishLoading and added to the inherited musics list. Only
     * currentMusic is exposed, and it starts as the login track.
     */
    private Music homeMusic;
    private Music loginMusic;
    public Music currentMusic;

    /**
     * Parsed from hex strings in initLoading, so they stay null until that method runs.
     */
    public Color orangeForUnderline;
    public Color purpleForUnderline;
    public Color greyForUnderline;

    /**
     * Width and advance, in font units, given to each placeholder glyph whose char value is 56000
     * or lower.
     */
    static int defaultGlyphW = 98;

    /**
     * Does no loading itself; assets appear only after initLoading and finishLoading are called.
     */
    public AssetProvider(EngineController engine, GameProviderBase GAME){
        super(engine,GAME);
    }

    public void special(){

    }

    @Override
    public void initLoading(){
        // The base class's loading setup runs first, and the queue calls below use the inherited
        // assetManager.
        super.initLoading();
        SmartLog.logMethod();
        // Linear filtering on both axes smooths the logo when it is drawn at a size other than its
        // pixel size.
        loadingLogo = new Texture(Gdx.files.internal("data/loadingLogo.png"));
        loadingLogo.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        loadingLogoRegion = new TextureRegion(loadingLogo);

        loadingLogo2 = new Texture(Gdx.files.internal("data/loadingLogo2.png"));
        loadingLogo2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        loadingLogo2Region = new TextureRegion(loadingLogo2);

        // This logo is optional. If creating the texture throws GdxRuntimeException, for example
        // when the file cannot be read, the failure is logged and both the texture and its region
        // stay null, so readers must check for null.
        try {
            loadingLogoSpecialized = new Texture(Gdx.files. internal("data/loadingLogoSpecialized.png"));
            loadingLogoSpecialized.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            loadingLogoSpecializedRegion = new TextureRegion(loadingLogoSpecialized);
        }catch (GdxRuntimeException e){
            SmartLog.log("AssetProvider no loadingLogoSpecialized");
        }

        // finishLoading later reads the font back under the same "data/font/" plus fontFileName
        // path.
        fontFileName = "ArialRoundedMtFullEffects.fnt";
        // These load calls only queue work. Nothing here is usable until finishLoading reads it
        // back with a matching path.
        assetManager.load("data/packedImages/game.atlas", TextureAtlas.class);
        assetManager.load("data/font/"+ fontFileName, BitmapFont.class);


        // Each path queued here is read back by exact string in finishLoading, including the
        // spaces and hyphens in the file names, so renaming a file means changing both places.
        assetManager.load("data/sounds/getMatch_2.mp3", Sound.class);
        assetManager.load("data/sounds/CorrectAnswer.mp3", Sound.class);
        assetManager.load("data/sounds/06 - BubblePress.mp3", Sound.class);
        assetManager.load("data/sounds/getMatch_2.mp3", Sound.class);
        assetManager.load("data/sounds/level up_2.mp3", Sound.class);
        assetManager.load("data/sounds/popupSound.mp3", Sound.class);
        assetManager.load("data/sounds/06 - Message Received - new.mp3", Sound.class);
        assetManager.load("data/sounds/05 - Message sent - new.mp3", Sound.class);
        assetManager.load("data/sounds/02 - Entering a Room.mp3", Sound.class);
        assetManager.load("data/sounds/04 - Someone enters a room.mp3", Sound.class);
        assetManager.load("data/sounds/07 - Someone Leaves a room.mp3", Sound.class);
        assetManager.load("data/sounds/08 - Right Menu.mp3", Sound.class);
        assetManager.load("data/sounds/05 - scrollHeavy.mp3", Sound.class);

        // Tracks are queued as Music rather than Sound, which matches the Music fields they are
        // read into.
        assetManager.load("data/music/menu-Music-1.ogg", Music.class);
        assetManager.load("data/music/loginMusic.ogg", Music.class);


        // Queued as a plain Texture. prepareColorPickerPixmap later extracts its pixels from this
        // texture's data.
        assetManager.load("data/colorPicker.png", Texture.class);


        // Particle effects are loaded at once from their .p descriptors, with their images taken
        // from the shared effect-images folder.
        blastEffect = new ParticleEffect();
        blastEffect.load(Gdx.files.internal("data/effects/blastEffect.p"), Gdx.files.internal("data/effect-images"));

        behindWordEffect = new ParticleEffect();
        behindWordEffect.load(Gdx.files.internal("data/effects/behindWordEffect.p"), Gdx.files.internal("data/effect-images"));
        behindNumberEffect = new ParticleEffect();
        behindNumberEffect.load(Gdx.files.internal("data/effects/behindNumberEffect.p"), Gdx.files.internal("data/effect-images"));

        // Each effect is scaled in proportion to screen width. On a 1080-pixel-wide screen this
        // gives 1080 × 0.0006 = 0.648 for the blast effect, and below 1080 × 0.0022 = 2.376 and
        // 1080 × 0.0028 = 3.024.
        float scale = Gdx.graphics.getWidth() * 0.0006f;
        scaleEffect(blastEffect, scale);

        scale = Gdx.graphics.getWidth() * 0.0022f;
        scaleEffect(behindWordEffect, scale);

        scale = Gdx.graphics.getWidth() * 0.0028f;
        scaleEffect(behindNumberEffect, scale);

        orangeForUnderline = Color.valueOf("ffac1d");
        purpleForUnderline = Color.valueOf("d05aff");
        greyForUnderline = Color.valueOf("ada7a2");
    }

    @Override
    public void finishLoading(){
        // Runs the base class's step first, then reads the assets that initLoading queued. Each
        // get path must match a queued path exactly.
        super.finishLoading();
        SmartLog.logMethod();
        // Only the texture is read here; its pixels are pulled out lazily in
        // prepareColorPickerPixmap.
        colorPicker = assetManager.get("data/colorPicker.png");

        // Several fields read the same path: buttonSound, findOpponentTick, startQuestion and
        // backSound share one file, and opponentMatch, startQuiz and getMatch share another.
        buttonSound = assetManager.get("data/sounds/06 - BubblePress.mp3");
        findOpponentTick  = assetManager.get("data/sounds/06 - BubblePress.mp3");
        opponentMatch = assetManager.get("data/sounds/getMatch_2.mp3");
        startQuiz = assetManager.get("data/sounds/getMatch_2.mp3");
        correctChoice = assetManager.get("data/sounds/CorrectAnswer.mp3");
        startQuestion = assetManager.get("data/sounds/06 - BubblePress.mp3");
        backSound = assetManager.get("data/sounds/06 - BubblePress.mp3");
        getMatch = assetManager.get("data/sounds/getMatch_2.mp3");
        levelUp = assetManager.get("data/sounds/level up_2.mp3");
        scrollSound = assetManager.get("data/sounds/05 - scrollHeavy.mp3");
        popupSound = assetManager.get("data/sounds/popupSound.mp3");
        rightMenuOpen = assetManager.get("data/sounds/08 - Right Menu.mp3");

        messageReceived = assetManager.get("data/sounds/06 - Message Received - new.mp3");
        messageSent = assetManager.get("data/sounds/05 - Message sent - new.mp3");
        joinedRoom = assetManager.get("data/sounds/02 - Entering a Room.mp3");
        someoneEntersRoom = assetManager.get("data/sounds/04 - Someone enters a room.mp3");
        someoneExitsRoom = assetManager.get("data/sounds/07 - Someone Leaves a room.mp3");

        // Both tracks go into the inherited musics list, and currentMusic starts on the login
        // track.
        homeMusic = assetManager.get("data/music/menu-Music-1.ogg");
        loginMusic= assetManager.get("data/music/loginMusic.ogg");
        currentMusic = loginMusic;
        musics.add(homeMusic);
        musics.add(loginMusic);

        // Must be assigned before any findRegion call below and before initEmojis, which also
        // reads from this atlas.
        atlas = assetManager.get("data/packedImages/game.atlas");

        // TextureAtlas.findRegion returns null when the atlas has no region with that name, so a
        // misspelled or missing name leaves the field null without any error here.
        button = atlas.findRegion("ui/button");
        buttonShaded = atlas.findRegion("ui/buttonCleanEdges");
        // Aliases the same region object, so anything that changes buttonShaded's region also
        // changes slideShadow.
        slideShadow = buttonShaded;
        buttonStore = atlas.findRegion("ui/buttonStore");
        buttonRibbon = atlas.findRegion("ui/buttonRibbon");
        buttonRibbonTop = atlas.findRegion("ui/buttonRibbonTop");
        buttonRightBubble = atlas.findRegion("ui/buttonRightBubble");
        headerTabButton = atlas.findRegion("ui/headerTabButton");
        cursor = atlas.findRegion("ui/cursor");

        textFieldBg = atlas.findRegion("ui/textInputBg");
        backArrowLeft = atlas.findRegion("ui/backArrowLeft");
        arrowRight = atlas.findRegion("ui/arrowRight");
        arrowUp = atlas.findRegion("ui/arrowUp");
        arrowDown = atlas.findRegion("ui/arrowDown");

        menuIcon = atlas.findRegion("ui/menuIcon");
        arrowOutlined = atlas.findRegion("ui/arrowOutlined");
        starEmpty = atlas.findRegion("ui/starEmpty");
        starFull = atlas.findRegion("ui/starFull");

        welcomeBanner =  atlas.findRegion("uiNoRepeat/welcomeBanner");

        buttonSquare = atlas.findRegion("ui/buttonSquare");
        postShare = atlas.findRegion("ui/postShare");
        postLikes = atlas.findRegion("ui/postLikes");
        postReply = atlas.findRegion("ui/postReply");
        postReport = atlas.findRegion("ui/postReport");

        // Regions under "uiVipPopup/" come from a different folder prefix in the same atlas. The
        // lookup name must include that prefix.
        vipCrown = atlas.findRegion("uiVipPopup/vipCrown");
        vipCrownSimple = atlas.findRegion("uiVipPopup/vipCrownSimple");

        slideArrowRight = atlas.findRegion("ui/slideArrowRight");
        slideArrowDown = atlas.findRegion("ui/slideArrowDown");


        mysteryAvatar = atlas.findRegion("ui/mysteryAvatar");
        pane = atlas.findRegion("ui/pane");
        boardIcon = atlas.findRegion("ui/boardIcon");
        feedBell = atlas.findRegion("ui/feedBell");
        ray = atlas.findRegion("ui/ray");
        ring = atlas.findRegion("ui/ring");
        xmark = atlas.findRegion("ui/xmark");
        paneShadow = atlas.findRegion("ui/paneShadow");
        tabbedFragShadow = atlas.findRegion("ui/tabbedFragShadow");
        empty = atlas.findRegion("ui/empty");
        popupClose = atlas.findRegion("ui/popupClose");
        popup = atlas.findRegion("uiNoRepeat/popup");

        modGavel =  atlas.findRegion("uiNoRepeat/modGavel");
        modMute = atlas.findRegion("uiNoRepeat/modMute");
        modPic =  atlas.findRegion("uiNoRepeat/modPic");
        modUpload =  atlas.findRegion("uiNoRepeat/modUpload");
        challengeIcon = atlas.findRegion("menuIcons/challenge");
        facebookIcon = atlas.findRegion("ui/facebookIcon");
        cameraIcon = atlas.findRegion("ui/camera");
        avatarEffect = atlas.findRegion("ui/avatarEffect");
        phoneIcon = atlas.findRegion("ui/phoneIcon");
        friendsIcon = atlas.findRegion("menuIcons/friends");
        levelUpIcon = atlas.findRegion("ui/levelUpIcon");
        crumple = atlas.findRegion("backgrounds/crumple");
        plus = atlas.findRegion("ui/plus");
        minus= atlas.findRegion("ui/minus");
        serverStatus = atlas.findRegion("ui/serverStatus");
        shareIcon = atlas.findRegion("ui/shareIcon");
        searchIcon = atlas.findRegion("ui/searchIcon");
        questionMark = atlas.findRegion("ui/questionMark");
        checkYes = atlas.findRegion("ui/checkYes");
        checkNo = atlas.findRegion("ui/checkNo");
        pencil = atlas.findRegion("ui/pencil");
        pencilColored = atlas.findRegion("ui/pencilColored");

        searchButton = atlas.findRegion("ui/searchButton");
        achievementsIcon = atlas.findRegion("ui/achievementsIcon");
        recentIcon = atlas.findRegion("ui/recentIcon");
        popularIcon = atlas.findRegion("ui/popularIcon");
        reviewBanner = atlas.findRegion("uiNoRepeat/reviewBanner");

        blockFriend = atlas.findRegion("ui/blockFriend");
        filtered  = atlas.findRegion("ui/filtered");
        boardEmpty  = atlas.findRegion("uiNoRepeat/boardEmpty");
        trashcan = atlas.findRegion("ui/trashcan");

        home = atlas.findRegion("ui/home");
        mail =  atlas.findRegion("ui/mail");
        people =  atlas.findRegion("ui/people");

        circle = atlas.findRegion("ui/circle");

        vipBubbleFlagged = atlas.findRegion("ui/vipBubbleFlagged");
        dividerLine = atlas.findRegion("ui/dividerLine");
        backArrowLeftSimple = atlas.findRegion("ui/backArrowLeftSimple");
        numberBubble = atlas.findRegion("ui/numberBubble");
        challengeCompleted = atlas.findRegion("ui/challengeCompleted");
        addSounds = atlas.findRegion("ui/addSounds");

        rankingGeo = atlas.findRegion("ui/rankingGeo");
        rankingFriends = atlas.findRegion("ui/rankingFriends");
        rankingWeek = atlas.findRegion("ui/rankingWeek");
        friendsFriends = atlas.findRegion("ui/friendsFriends");
        friendsFacebook = atlas.findRegion("ui/friendsFacebook");
        friendsContacts = atlas.findRegion("ui/friendsContacts");
        glitter = atlas.findRegion("ui/glitter");
        crescent = atlas.findRegion("ui/crescent");
        roomTitleBack = atlas.findRegion("ui/roomTitleBack");
        inviteFriendsIcon = atlas.findRegion("ui/inviteFriendsIcon");
        upArrow = atlas.findRegion("ui/upArrow");
        betSlider = atlas.findRegion("ui/betSlider");

        sideBarBg = atlas.findRegion("ui/sideBarBg");
        nineDot = atlas.findRegion("ui/nineDot");
        chatChat = atlas.findRegion("ui/chatChat");

        // Reads the same "ui/menuIcon" region name as menuIcon above, so both fields hold that
        // region.
        menuIconPurp = atlas.findRegion("ui/menuIcon");
        roomHome = atlas.findRegion("ui/roomHome");

        mailProf = atlas.findRegion("ui/mailProf");
        reportProf = atlas.findRegion("ui/reportProf");
        addFriend = atlas.findRegion("ui/addFriend");
        removeFriend = atlas.findRegion("ui/removeFriend");

        removeAds = atlas.findRegion("ui/removeAds");
        underline = atlas.findRegion("ui/underline");
        personOnline = atlas.findRegion("ui/personOnline");
        // Shares the personOnline region rather than looking up a name of its own.
        viewProfile = personOnline;
        pullHandle = atlas.findRegion("ui/pullHandle");


        happyFace = atlas.findRegion("ui/happyFace");

        moreDots = atlas.findRegion("ui/moreDots");
        camera = atlas.findRegion("ui/camera");
        contract = atlas.findRegion("ui/contract");
        expand = atlas.findRegion("ui/expand");
        editIcon = atlas.findRegion("ui/editIcon");

        vipBubble = atlas.findRegion("uiVipPopup/vipBubble");
        vipBanner = atlas.findRegion("uiVipPopup/vipBannerBig");
        vipPeople= atlas.findRegion("uiVipPopup/vipPeople");
        vipGiftGraphic = atlas.findRegion("uiVipPopup/giftGraphic");
        vipGift = atlas.findRegion("uiVipPopup/vipGift");

        vipBanner1 = atlas.findRegion("uiVipPopup/vipBanner1");
        vipBanner3 = atlas.findRegion("uiVipPopup/vipBanner3");
        vipBanner6 = atlas.findRegion("uiVipPopup/vipBanner6");
        vipBanner12= atlas.findRegion("uiVipPopup/vipBanner12");

        popupAds = atlas.findRegion("uiVipPopup/popupAds");
        popupPmBox= atlas.findRegion("uiVipPopup/popupPmBox");
        popupAtoZ= atlas.findRegion("uiVipPopup/popupAtoZ");
        popupAura= atlas.findRegion("uiVipPopup/popupAura");
        popupAvatar= atlas.findRegion("uiVipPopup/popupAvatar");
        popupBadge= atlas.findRegion("uiVipPopup/popupBadge");
        popupUn = atlas.findRegion("uiVipPopup/popupUn");
        popupSpecialBanner = atlas.findRegion("uiVipPopup/popupSpecialBanner");

        share = atlas.findRegion("ui/share");
        report = atlas.findRegion("ui/report");
        replyArrow = atlas.findRegion("ui/replyArrow");
        happyFaceEmpty = atlas.findRegion("ui/happyFaceEmpty");
        uploadPicture = atlas.findRegion("ui/uploadPicture");
        cardTop = atlas.findRegion("ui/cardTop");
        cardBottom = atlas.findRegion("ui/cardBottom");
        handIcon= atlas.findRegion("ui/handIcon");
        rotate = atlas.findRegion("ui/rotate");
        crop = atlas.findRegion("ui/crop");

        settings = atlas.findRegion("ui/settings");
        friends = atlas.findRegion("ui/friends");

        newMessage = atlas.findRegion("ui/newMessage");

        boardMenuIcon = atlas.findRegion("ui/boardMenuIcon");

        // Called only after atlas is set, because initEmojis looks up every emoji region from it
        // and reads fontMain from assetManager.
        initEmojis();

        // toast reuses the buttonShaded region.
        toast = buttonShaded;

        // Depends on loadingLogo2Region from initLoading, so finishLoading must not run before
        // initLoading.
        logoEntry = loadingLogo2Region;

        // bgGeneral is the source that sizeCutBG crops into bgGeneralCut. If the atlas lacks this
        // region, the field is null.
        bgGeneral = atlas.findRegion("specialized/background1");
        registrationBG = atlas.findRegion("specialized/registrationBG");
        if(registrationBG != null){
        }
        // Whatever the lookup above returned, registrationBG ends up pointing at bgGeneral, and
        // tabbedFragmentBG does the same on the next line.
        registrationBG = bgGeneral;
        tabbedFragmentBG = bgGeneral;

        // Runs last because the crop needs bgGeneral. sizeCutBG itself returns early unless
        // INITIAL_ASSETS_LOADED is set.
        sizeCutBG();
    }

    /**
     * Sets up the main font first, then looks up every emoji region and registers each one with
     * the emoji painter. Registration goes through reserveGlyph, which writes into fontMain, so
     * the font must be assigned before the first register call.
     */
    private void initEmojis(){
        // Reads the font queued in initLoading, using the fontFileName set there.
        fontMain = assetManager.get("data/font/"+ fontFileName);

        // Linear filtering on the font's page texture smooths glyphs that are drawn scaled.
        fontMain.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Integer positions snap glyphs to whole pixels when text is drawn.
        fontMain.setUseIntegerPositions(true);
        // The input font is the same BitmapFont object, so the glyph changes made during emoji
        // registration apply to both.
        fontInput = fontMain;


        emojiMenuIcon = atlas.findRegion("ui/emojiMenuIcon");

        // Each emoji image is a region named "emojiBase2/" plus a code in the atlas. A name the
        // atlas lacks yields a null region, which is still passed on to registration below.
        eSmile = atlas.findRegion("emojiBase2/1f604");
        eThumbsUp = atlas.findRegion("emojiBase2/1f44d");
        eHeart = atlas.findRegion("emojiBase2/2665");
        eWinkTongue = atlas.findRegion("emojiBase2/1f61c");
        eKissyFace = atlas.findRegion("emojiBase2/1f618");
        eSunglasses = atlas.findRegion("emojiBase2/1f60e");
        eHappyCry= atlas.findRegion("emojiBase2/1f602");
        eUnsure = atlas.findRegion("emojiBase2/1f612");
        eWink = atlas.findRegion("emojiBase2/1f609");
        eWow = atlas.findRegion("emojiBase2/1f60d");


        emoji1f60b= atlas.findRegion("emojiBase2/1f60b");
        emoji1f61f= atlas.findRegion("emojiBase2/1f61f");
        emoji1f63c= atlas.findRegion("emojiBase2/1f63c");
        emoji1f633= atlas.findRegion("emojiBase2/1f633");
        emoji1f63a= atlas.findRegion("emojiBase2/1f63a");

        emoji1f615= atlas.findRegion("emojiBase2/1f615");
        emoji1f60f= atlas.findRegion("emojiBase2/1f60f");
        emoji1f44c= atlas.findRegion("emojiBase2/1f44c");
        emoji1f62c= atlas.findRegion("emojiBase2/1f62c");
        emoji1f60c= atlas.findRegion("emojiBase2/1f60c");

        emoji1f4a9= atlas.findRegion("emojiBase2/1f4a9");
        emoji1f44a= atlas.findRegion("emojiBase2/1f44a");
        emoji1f44b= atlas.findRegion("emojiBase2/1f44b");
        emoji1f62a= atlas.findRegion("emojiBase2/1f62a");
        emoji1f62d= atlas.findRegion("emojiBase2/1f62d");

        emoji1f64a= atlas.findRegion("emojiBase2/1f64a");

        emoji1f339= atlas.findRegion("emojiBase2/1f339");
        emoji1f494= atlas.findRegion("emojiBase2/1f494");

        emoji1f600= atlas.findRegion("emojiBase2/1f600");
        emoji1f601= atlas.findRegion("emojiBase2/1f601");
        emoji1f607= atlas.findRegion("emojiBase2/1f607");
        emoji1f608= atlas.findRegion("emojiBase2/1f608");

        emoji1f610= atlas.findRegion("emojiBase2/1f610");
        emoji1f611= atlas.findRegion("emojiBase2/1f611");
        emoji1f621= atlas.findRegion("emojiBase2/1f621");
        emoji1f624= atlas.findRegion("emojiBase2/1f624");

        emoji1f634= atlas.findRegion("emojiBase2/1f634");
        emoji1f635= atlas.findRegion("emojiBase2/1f635");
        emoji1f649= atlas.findRegion("emojiBase2/1f649");
        emoji270c= atlas.findRegion("emojiBase2/270c");


        emoji1f4aa= atlas.findRegion("emojiBase2/1f4aa");
        emoji1f4b0= atlas.findRegion("emojiBase2/1f4b0");
        emoji1f47b= atlas.findRegion("emojiBase2/1f47b");
        emoji1f60a= atlas.findRegion("emojiBase2/1f60a");

        emoji1f61a= atlas.findRegion("emojiBase2/1f61a");
        emoji1f61d= atlas.findRegion("emojiBase2/1f61d");
        emoji1f62f= atlas.findRegion("emojiBase2/1f62f");
        emoji1f63e= atlas.findRegion("emojiBase2/1f63e");

        emoji1f429= atlas.findRegion("emojiBase2/1f429");
        emoji1f432= atlas.findRegion("emojiBase2/1f432");
        emoji1f483= atlas.findRegion("emojiBase2/1f483");
        emoji1f498= atlas.findRegion("emojiBase2/1f498");

        emoji1f616= atlas.findRegion("emojiBase2/1f616");
        emoji1f625= atlas.findRegion("emojiBase2/1f625");
        emoji1f629= atlas.findRegion("emojiBase2/1f629");
        emoji1f631= atlas.findRegion("emojiBase2/1f631");
        emoji1f636= atlas.findRegion("emojiBase2/1f636");

        emoji1f680= atlas.findRegion("emojiBase2/1f680");
        emoji1f480= atlas.findRegion("emojiBase2/1f480");
        emoji1f525= atlas.findRegion("emojiBase2/1f525");
        emoji1f44e= atlas.findRegion("emojiBase2/1f44e");

        emoji1f46b= atlas.findRegion("emojiBase2/1f46b");
        emoji1f46c= atlas.findRegion("emojiBase2/1f46c");
        emoji1f46d= atlas.findRegion("emojiBase2/1f46d");
        emoji1f46f= atlas.findRegion("emojiBase2/1f46f");
        emoji1f48b= atlas.findRegion("emojiBase2/1f48b");

        emoji1f64c= atlas.findRegion("emojiBase2/1f64c");
        emoji1f381= atlas.findRegion("emojiBase2/1f381");
        emoji1f382= atlas.findRegion("emojiBase2/1f382");
        emoji1f433= atlas.findRegion("emojiBase2/1f433");

        emoji1f479= atlas.findRegion("emojiBase2/1f479");

        emoji1f491= atlas.findRegion("emojiBase2/1f491");
        emoji1f495= atlas.findRegion("emojiBase2/1f495");
        emoji1f496= atlas.findRegion("emojiBase2/1f496");
        emoji1f497= atlas.findRegion("emojiBase2/1f497");


        emoji1f637= atlas.findRegion("emojiBase2/1f637");
        emoji1f647= atlas.findRegion("emojiBase2/1f647");
        emoji1f648= atlas.findRegion("emojiBase2/1f648");

        emoji2b50= atlas.findRegion("emojiBase2/2b50");
        emoji26a1= atlas.findRegion("emojiBase2/26a1");

        emoji1f354= atlas.findRegion("emojiBase2/1f354");
        emoji1f355= atlas.findRegion("emojiBase2/1f355");
        emoji1f356= atlas.findRegion("emojiBase2/1f356");
        emoji1f357= atlas.findRegion("emojiBase2/1f357");
        emoji1f358= atlas.findRegion("emojiBase2/1f358");
        emoji1f359= atlas.findRegion("emojiBase2/1f359");
        emoji1f360= atlas.findRegion("emojiBase2/1f360");
        emoji1f361= atlas.findRegion("emojiBase2/1f361");
        emoji1f362= atlas.findRegion("emojiBase2/1f362");
        emoji1f363= atlas.findRegion("emojiBase2/1f363");
        emoji1f364= atlas.findRegion("emojiBase2/1f364");
        emoji1f365= atlas.findRegion("emojiBase2/1f365");
        emoji1f366= atlas.findRegion("emojiBase2/1f366");
        emoji1f367= atlas.findRegion("emojiBase2/1f367");
        emoji1f368= atlas.findRegion("emojiBase2/1f368");
        emoji1f369= atlas.findRegion("emojiBase2/1f369");
        emoji1f370= atlas.findRegion("emojiBase2/1f370");
        emoji1f371= atlas.findRegion("emojiBase2/1f371");
        emoji1f372= atlas.findRegion("emojiBase2/1f372");
        emoji1f373= atlas.findRegion("emojiBase2/1f373");

        emoji1f347= atlas.findRegion("emojiBase2/1f347");


        emoji1f36c= atlas.findRegion("emojiBase2/1f36c");
        emoji1f389= atlas.findRegion("emojiBase2/1f389");

        emoji1f414= atlas.findRegion("emojiBase2/1f414");
        emoji1f417= atlas.findRegion("emojiBase2/1f417");
        emoji1f419= atlas.findRegion("emojiBase2/1f419");
        emoji1f423= atlas.findRegion("emojiBase2/1f423");
        emoji1f425= atlas.findRegion("emojiBase2/1f425");
        emoji1f427= atlas.findRegion("emojiBase2/1f427");


        emoji1f430= atlas.findRegion("emojiBase2/1f430");
        emoji1f431= atlas.findRegion("emojiBase2/1f431");
        emoji1f434= atlas.findRegion("emojiBase2/1f434");
        emoji1f435= atlas.findRegion("emojiBase2/1f435");
        emoji1f436= atlas.findRegion("emojiBase2/1f436");
        emoji1f437= atlas.findRegion("emojiBase2/1f437");
        emoji1f438= atlas.findRegion("emojiBase2/1f438");
        emoji1f439= atlas.findRegion("emojiBase2/1f439");

        emoji1f445= atlas.findRegion("emojiBase2/1f445");
        emoji1f451= atlas.findRegion("emojiBase2/1f451");
        emoji2614= atlas.findRegion("emojiBase2/2614");

        emoji1f4a1= atlas.findRegion("emojiBase2/1f4a1");
        emoji1f4a3= atlas.findRegion("emojiBase2/1f4a3");
        emoji1f4a4= atlas.findRegion("emojiBase2/1f4a4");
        emoji1f4ab= atlas.findRegion("emojiBase2/1f4ab");

        emoji1f49e= atlas.findRegion("emojiBase2/2665");
        emoji1f300= atlas.findRegion("emojiBase2/1f300");
        emoji2702= atlas.findRegion("emojiBase2/2702");


        emoji1f40a= atlas.findRegion("emojiBase2/1f40a");
        emoji1f40d= atlas.findRegion("emojiBase2/1f40d");

        emoji1f41a= atlas.findRegion("emojiBase2/1f41a");
        emoji1f42d= atlas.findRegion("emojiBase2/1f42d");
        emoji1f42e= atlas.findRegion("emojiBase2/1f42e");
        emoji1f42f= atlas.findRegion("emojiBase2/1f42f");
        emoji1f43b= atlas.findRegion("emojiBase2/1f43b");


        emoji1f43c= atlas.findRegion("emojiBase2/1f43c");

        emoji1f48d= atlas.findRegion("emojiBase2/1f48d");
        emoji1f415= atlas.findRegion("emojiBase2/1f415");
        emoji1f418= atlas.findRegion("emojiBase2/1f418");
        emoji1f422= atlas.findRegion("emojiBase2/1f422");
        emoji1f493= atlas.findRegion("emojiBase2/1f493");




        // Each call pairs a region with the string the painter should match for it. The order of
        // calls fixes the order of emojiList.
        registerEmoji(emoji1f4a1, "\uD83D\uDCA1");

        // This variant passes an animation class to the painter's submitAsset instead of null.
        registerEmojiWithAnim(emoji1f4a3, "\uD83D\uDCA3", EmojiBombAnim.class);
        registerEmoji(emoji1f4a4, "\uD83D\uDCA4");
        registerEmoji(emoji1f4ab, "\uD83D\uDCAB");

        registerEmojiWithAnim(emoji1f49e, "\uD83D\uDC9E", EmojiRotatingHeartsAnim.class);
        registerEmojiWithAnim(emoji1f300, "\uD83C\uDF00", EmojiCycloneAnim.class);
        registerEmoji(emoji2702, "\u2702");


        registerEmoji(emoji1f40a, "\uD83D\uDC0A");
        registerEmoji(emoji1f40d, "\uD83D\uDC0D");
        registerEmoji(emoji1f41a, "\uD83D\uDC1A");
        registerEmoji(emoji1f42d, "\uD83D\uDC2D");
        registerEmoji(emoji1f42e, "\uD83D\uDC2E");
        registerEmoji(emoji1f42f, "\uD83D\uDC2F");
        registerEmoji(emoji1f43b, "\uD83D\uDC3B");
        registerEmoji(emoji1f43c, "\uD83D\uDC3C");
        registerEmoji(emoji1f48d, "\uD83D\uDC8D");
        registerEmoji(emoji1f415, "\uD83D\uDC15");
        registerEmoji(emoji1f418, "\uD83D\uDC18");
        registerEmoji(emoji1f422, "\uD83D\uDC22");
        registerEmojiWithAnim(emoji1f493, "\uD83D\uDC93", EmojiBeatingHeartAnim.class);



        registerEmoji(emoji1f354,"\uD83C\uDF54");
        registerEmoji(emoji1f355, "\uD83C\uDF55");
        registerEmoji(emoji1f356, "\uD83C\uDF56");
        registerEmoji(emoji1f357, "\uD83C\uDF57");
        registerEmoji(emoji1f358, "\uD83C\uDF58");
        registerEmoji(emoji1f359, "\uD83C\uDF59");
        registerEmoji(emoji1f360, "\uD83C\uDF60");
        registerEmoji(emoji1f361, "\uD83C\uDF61");
        registerEmoji(emoji1f362, "\uD83C\uDF62");
        registerEmoji(emoji1f363, "\uD83C\uDF63");
        registerEmoji(emoji1f364, "\uD83C\uDF64");
        registerEmoji(emoji1f365, "\uD83C\uDF65");
        registerEmoji(emoji1f366, "\uD83C\uDF66");
        registerEmoji(emoji1f367, "\uD83C\uDF67");
        registerEmoji(emoji1f368, "\uD83C\uDF68");
        registerEmoji(emoji1f369, "\uD83C\uDF69");
        registerEmoji(emoji1f370,"\uD83C\uDF70");
        registerEmoji(emoji1f371, "\uD83C\uDF71");
        registerEmoji(emoji1f372,"\uD83C\uDF72");
        registerEmoji(emoji1f373,"\uD83C\uDF73");

        registerEmoji(emoji1f4a9, "\uD83D\uDCA9");
        registerEmoji(emoji1f44a, "\uD83D\uDC4A");
        registerEmoji(emoji1f44b,"\uD83D\uDC4B");
        registerEmoji(emoji1f62a,"\uD83D\uDE2A");
        registerEmoji(emoji1f62d,"\uD83D\uDE2D");
        registerEmoji(emoji1f64a, "\uD83D\uDE4A");
        registerEmoji(emoji1f339,"\uD83C\uDF39");
        registerEmoji(emoji1f494,"\uD83D\uDC94");
        registerEmoji(emoji1f600, "\uD83D\uDE00");
        registerEmoji(emoji1f601, "\uD83D\uDE01");
        registerEmoji(emoji1f607, "\uD83D\uDE07");
        registerEmoji(emoji1f608, "\uD83D\uDE08");
        registerEmoji(emoji1f610, "\uD83D\uDE10");
        registerEmoji(emoji1f611, "\uD83D\uDE11");
        registerEmoji(emoji1f621, "\uD83D\uDE21");
        registerEmoji(emoji1f624, "\uD83D\uDE24");
        registerEmoji(emoji1f634, "\uD83D\uDE34");
        registerEmoji(emoji1f635, "\uD83D\uDE35");
        registerEmoji(emoji1f649, "\uD83D\uDE49");
        registerEmoji(emoji270c, "\u270C");


        // The one registration that also stores the result as the painter's defaultEmoji.
        registerDefaultEmoji(eSmile, "\uD83D\uDE04");
        registerEmoji(eThumbsUp, "\uD83D\uDC4D");
        registerEmoji(eHeart, "\u2665");
        registerEmoji(eSunglasses,"\uD83D\uDE0E");
        registerEmoji(eWinkTongue, "\uD83D\uDE1C");
        registerEmoji(eKissyFace, "\uD83D\uDE18");
        registerEmoji(emoji1f60b, "\uD83D\uDE0B");
        registerEmoji(emoji1f61f, "\uD83D\uDE1F");
        registerEmoji(emoji1f63c, "\uD83D\uDE3C");
        registerEmoji(emoji1f633, "\uD83D\uDE33");
        registerEmoji(emoji1f63a, "\uD83D\uDE3A");
        registerEmoji(emoji1f615, "\uD83D\uDE15");
        registerEmoji(emoji1f60f, "\uD83D\uDE0F");
        registerEmoji(emoji1f44c, "\uD83D\uDC4C");
        registerEmoji(emoji1f62c, "\uD83D\uDE2C");
        registerEmoji(emoji1f60c, "\uD83D\uDE0C");
        registerEmoji(eHappyCry, "\uD83D\uDE02");
        registerEmoji(eUnsure, "\uD83D\uDE12");
        registerEmoji(eWink, "\uD83D\uDE09");
        registerEmoji(eWow, "\uD83D\uDE0D");
        registerEmoji(emoji1f4aa, "\uD83D\uDCAA");
        registerEmoji(emoji1f4b0, "\uD83D\uDCB0");
        registerEmoji(emoji1f47b, "\uD83D\uDC7B");
        registerEmoji(emoji1f60a, "\uD83D\uDE0A");
        registerEmoji(emoji1f61a, "\uD83D\uDE1A");
        registerEmoji(emoji1f61d, "\uD83D\uDE1D");
        registerEmoji(emoji1f62f, "\uD83D\uDE2F");
        registerEmoji(emoji1f63e, "\uD83D\uDE3E");
        registerEmoji(emoji1f429, "\uD83D\uDC29");
        registerEmoji(emoji1f432, "\uD83D\uDC32");
        registerEmoji(emoji1f483, "\uD83D\uDC83");
        registerEmoji(emoji1f498, "\uD83D\uDC98");
        registerEmoji(emoji1f616, "\uD83D\uDE16");
        registerEmoji(emoji1f625, "\uD83D\uDE25");
        registerEmoji(emoji1f629, "\uD83D\uDE29");
        registerEmoji(emoji1f631, "\uD83D\uDE31");
        registerEmoji(emoji1f636, "\uD83D\uDE36");
        registerEmoji(emoji1f680, "\uD83D\uDE80");
        registerEmoji(emoji1f480, "\uD83D\uDC80");
        registerEmoji(emoji1f525, "\uD83D\uDD25");
        registerEmoji(emoji1f44e, "\uD83D\uDC4E");
        registerEmoji(emoji1f46b, "\uD83D\uDC6B");
        registerEmoji(emoji1f46c, "\uD83D\uDC6C");
        registerEmoji(emoji1f46d, "\uD83D\uDC6D");
        registerEmoji(emoji1f46f, "\uD83D\uDC8F");
        registerEmoji(emoji1f48b, "\uD83D\uDC8B");
        registerEmoji(emoji1f64c, "\uD83D\uDE4C");
        registerEmoji(emoji1f381, "\uD83C\uDF81");
        registerEmoji(emoji1f382, "\uD83C\uDF82");
        registerEmoji(emoji1f433, "\uD83D\uDC33");
        registerEmoji(emoji1f479, "\uD83D\uDC79");
        registerEmoji(emoji1f491, "\uD83D\uDC91");
        registerEmoji(emoji1f495, "\uD83D\uDC95");
        registerEmoji(emoji1f496, "\uD83D\uDC96");
        registerEmoji(emoji1f497, "\uD83D\uDC97");
        registerEmoji(emoji1f637, "\uD83D\uDE37");
        registerEmoji(emoji1f647, "\uD83D\uDE47");
        registerEmoji(emoji1f648, "\uD83D\uDE48");
        registerEmoji(emoji2b50, "\u2B50");
        registerEmoji(emoji26a1, "\u26A1");




        registerEmoji(emoji1f347, "\uD83C\uDF47");
        registerEmoji(emoji1f36c, "\uD83C\uDF6C");
        registerEmoji(emoji1f389, "\uD83C\uDF89");
        registerEmoji(emoji1f414, "\uD83D\uDC14");
        registerEmoji(emoji1f417, "\uD83D\uDC17");
        registerEmoji(emoji1f419, "\uD83D\uDC19");
        registerEmoji(emoji1f423, "\uD83D\uDC23");
        registerEmoji(emoji1f425, "\uD83D\uDC25");
        registerEmoji(emoji1f427, "\uD83D\uDC27");
        registerEmoji(emoji1f430, "\uD83D\uDC30");
        registerEmoji(emoji1f431, "\uD83D\uDC31");
        registerEmoji(emoji1f434, "\uD83D\uDC34");
        registerEmoji(emoji1f435, "\uD83D\uDC35");
        registerEmoji(emoji1f436, "\uD83D\uDC36");
        registerEmoji(emoji1f437, "\uD83D\uDC37");
        registerEmoji(emoji1f438, "\uD83D\uDC38");
        registerEmoji(emoji1f439, "\uD83D\uDC39");
        registerEmoji(emoji1f445, "\uD83D\uDC45");
        registerEmoji(emoji1f451, "\uD83D\uDC51");
        registerEmoji(emoji2614, "\u2614");
    }


    /**
     * Reserves a placeholder glyph for every char in the string, one at a time. A string written
     * as two escaped chars therefore reserves two separate glyph entries, each sized on its own by
     * the int overload.
     */
    private void reserveGlyph(String s){
        char[]chars =  s.toCharArray();
        for(char c: chars){
            // The char widens to an int here, which selects the static int overload rather than
            // calling this method again.
            reserveGlyph(c, fontMain);
        }
    }

    /**
     * Forwards an extra matching string for an existing emoji to the painter, then reserves font
     * glyphs for that string just as registration does.
     */
    private void registerEmojiExtraAcceptor(EmojiPainter.Emoji emoji, String s){
        engine.emojiPainter.registerEmojiExtraAcceptor(emoji, s);
        reserveGlyph(s);
    }
    /**
     * Adds the region to emojiList, reserves the string's glyphs in fontMain, and submits the pair
     * to the painter with no animation class. It returns the painter's Emoji handle.
     */
    private EmojiPainter.Emoji registerEmoji(TextureRegion textureRegion, String s){
        emojiList.add(textureRegion);
        reserveGlyph(s);
        return  engine.emojiPainter.submitAsset(textureRegion, s, null);
    }
    /**
     * Works the same way as registerEmoji but forwards the given animation class to submitAsset.
     */
    private EmojiPainter.Emoji registerEmojiWithAnim(TextureRegion textureRegion, String s, Class c){
        emojiList.add(textureRegion);
        reserveGlyph(s);
        return  engine.emojiPainter.submitAsset(textureRegion, s, c);
    }
    /**
     * Registers the same way as registerEmoji, then stores the submitted Emoji as the painter's
     * defaultEmoji and returns that stored value. A later call would replace it.
     */
    private EmojiPainter.Emoji registerDefaultEmoji(TextureRegion textureRegion, String s){
        emojiList.add(textureRegion);
        reserveGlyph(s);
        engine.emojiPainter.defaultEmoji = engine.emojiPainter.submitAsset(textureRegion, s, null);
        return engine.emojiPainter.defaultEmoji;
    }


    /**
     * Filled in registration order by the three register methods; each registration adds one
     * entry, even when the region is null.
     */
    List<TextureRegion> emojiList = new ArrayList<TextureRegion>();

    // Adds a blank placeholder glyph so the font reserves room for an emoji character
    private static void reserveGlyph (int codePoint, BitmapFont bitmapFont) {

        // A fresh Glyph is built for each call, so repeated chars replace the earlier entry rather
        // than sharing one object.
        BitmapFont.Glyph glyph = new BitmapFont.Glyph();
        glyph.id = codePoint;
        // Zero height and a source rectangle at page 0, origin 0,0, mean the glyph draws no
        // visible pixels. Its width and advance still move the text cursor.
        glyph.height = 0;


        // Picks the size from the char value. A value above 56000 gets width and advance 1, while
        // a value of, say, 100 gets defaultGlyphW, which is 98.
        if(codePoint>56000){
            glyph.xadvance = 1;
            glyph.width = 1;
        }else {
            glyph.xadvance = defaultGlyphW;
            glyph.width = defaultGlyphW;
        }
        glyph.srcX = 0;
        glyph.srcY = 0;
        glyph.page = 0;

        // setGlyph stores the entry under this code point in the font's data, overwriting any
        // glyph the font already had there.
        BitmapFont.BitmapFontData fontData = bitmapFont.getData();
        fontData.setGlyph(codePoint, glyph);
    }

    @Override
    public Pixmap prepareColorPickerPixmap(){
        if(colorPickerPixmap == null){
            // Prepares the texture data only when it is not already prepared, because
            // consumePixmap needs prepared data.
            if (!colorPicker.getTextureData().isPrepared()) {
                colorPicker.getTextureData().prepare();
            }
            // The cached Pixmap is owned by this class and released in dispose.
            colorPickerPixmap = colorPicker.getTextureData().consumePixmap();
        }
        return colorPickerPixmap;
    }

    @Override
    public void sizeCutBG(){
        super.sizeCutBG();
        // Before the initial assets are loaded, bgGeneral may not exist yet, so the method stops
        // after the base class's work.
        if(!INITIAL_ASSETS_LOADED){
            return;
        }
        try {
            Rectangle rectangle = new Rectangle(0, 0, 0, 0);
            float targetAspectRatio;
            // Portrait example: a 1080×1920 screen gives 1080 / (1920 × 0.5) = 1.125. Landscape
            // example: a 1920×1080 screen gives (1920 × 0.5) / 1080 ≈ 0.889.
            if (engine.landscape) {
                targetAspectRatio = (engine.width * 0.5f) / (float) engine.height;
            } else {
                targetAspectRatio = engine.width / (float) (engine.height * 0.5f);
            }
            // If the source is wider than the target, the full height is kept and the sides are
            // trimmed evenly. A 1280×720 region with target 0.889 becomes 640 wide at x = 320.
            // Otherwise the full width is kept and the top and bottom are trimmed: a 720×1280
            // region with target 1.125 becomes 640 high at y = 320.
            if ((float) bgGeneral.getRegionWidth() / (float) bgGeneral.getRegionHeight() > targetAspectRatio) {
                rectangle.height = bgGeneral.getRegionHeight();
                rectangle.width = rectangle.height * targetAspectRatio;
                rectangle.x = (bgGeneral.getRegionWidth() - rectangle.width) / 2;
                rectangle.y = 0;
            } else {
                rectangle.width = bgGeneral.getRegionWidth();
                rectangle.height = rectangle.width / targetAspectRatio;
                rectangle.y = (bgGeneral.getRegionHeight() - rectangle.height) / 2;
                rectangle.x = 0;
            }

            // The float rectangle is truncated to ints for the region, so fractional crop sizes
            // lose up to one pixel on each value.
            bgGeneralCut = new TextureRegion(bgGeneral, (int) rectangle.getX(), (int) rectangle.getY(), (int) rectangle.getWidth(), (int) rectangle.getHeight());
        } catch (Exception e) {
            SmartLog.logError("error", e);
        }
    }

    @Override
    public void dispose(){
        super.dispose();
        if(colorPickerPixmap!=null){
            colorPickerPixmap.dispose();
        }
    }

}
