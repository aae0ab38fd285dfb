/*
 * Builds every screen group and UI fragment the engine shows, maps EngineStateType and
 * FragmentStateType values to those instances, and passes network and manager callbacks on to the
 * fragment that should react. Setup runs in order. initLoading creates the wait group. init
 * creates the other screens and fragments and makes the wait group the base. initAssetSystems
 * initializes a subset of them. initHomeScreen opens the home fragments once the user arrives.
 * Many callbacks first check that their fragment is opening or fully open, so results for a closed
 * view are dropped. The allScreens and allFragments lists let a language change rebuild every
 * registered view at once.
 */
package com.drarora;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.drarora.ui.fragments.AuraSelectorFragment;
import com.drarora.ui.fragments.AvatarPopupFragment;
import com.drarora.ui.fragments.ChatFragment;
import com.drarora.ui.fragments.ColorPickerFragment;
import com.drarora.ui.fragments.ColorSelectorFragment;
import com.drarora.ui.fragments.ExitFragment;
import com.drarora.ui.fragments.FacebookInviteReminderFragment;
import com.drarora.ui.fragments.FeedFragment;
import com.drarora.ui.fragments.FriendsFragment;
import com.drarora.ui.fragments.GeneralFragment;
import com.drarora.ui.fragments.HideFragment;
import com.drarora.ui.fragments.ImageEditorFragment;
import com.drarora.ui.fragments.ImageFocusFragment;
import com.drarora.ui.fragments.LanguagePickerFragment;
import com.drarora.ui.fragments.LanguagePickerListFragment;
import com.drarora.ui.fragments.LeftFragmentVip;
import com.drarora.ui.fragments.LeftFragmentWall;
import com.drarora.ui.fragments.LineMenuFragment;
import com.drarora.ui.fragments.MessageMenuFragment;
import com.drarora.ui.fragments.ModOverviewFragment;
import com.drarora.ui.fragments.MuteModFragment;
import com.drarora.ui.fragments.NewPostFragment;
import com.drarora.ui.fragments.NewResponseFragment;
import com.drarora.ui.fragments.NewThreadFragment;
import com.drarora.ui.fragments.NoUsersInRoomFragment;
import com.drarora.ui.fragments.PrivateMessagesFragment;
import com.drarora.ui.fragments.ProfileContentAgreementFragment;
import com.drarora.ui.fragments.ProfileFragment;
import com.drarora.ui.fragments.ReportFragment;
import com.drarora.ui.fragments.ReportFragment.ReportTarget;
import com.drarora.ui.fragments.ReportModBoardFragment;
import com.drarora.ui.fragments.ReportModFragment;
import com.drarora.ui.fragments.ReviewFragment;
import com.drarora.ui.fragments.RoomHeaderFragment;
import com.drarora.ui.fragments.RoomListFragment;
import com.drarora.ui.fragments.SettingsFragment;
import com.drarora.ui.fragments.SharePickerFragment;
import com.drarora.ui.fragments.StoreFragment;
import com.drarora.ui.fragments.UpdateVersionFragment;
import com.drarora.ui.fragments.UploadImageFragment;
import com.drarora.ui.fragments.VipGiftFragment;
import com.drarora.ui.fragments.VipGiftFriendsFragment;
import com.drarora.ui.fragments.VipMenuFragment;
import com.drarora.ui.fragments.VipPopupFragment;
import com.drarora.ui.fragments.WallContentAgreementFragment;
import com.drarora.ui.fragments.WallOverviewFragment;
import com.drarora.ui.fragments.WallSettingsFragment;
import com.drarora.ui.screens.AvatarBirthdayGroup;
import com.drarora.ui.screens.FeedGroup;
import com.drarora.ui.screens.HomeGroup;
import com.drarora.ui.screens.LoginExistingGroup;
import com.drarora.ui.screens.LoginMainGroup;
import com.drarora.ui.screens.LoginTypeGroup;
import com.drarora.ui.screens.LoginWaitGroup;
import com.drarora.ui.screens.UsernameSelectionGroup;
import com.drarora.ui.screens.WallGroup;
import com.briradex.engine.BubbleGuide.BubbleGoalType;
import com.briradex.engine.EngineController;
import com.briradex.engine.EngineController.EngineStateType;
import com.briradex.engine.EngineController.FragmentStateType;
import com.briradex.engine.EngineController.GeneralFragmentStateType;
import com.briradex.engine.SmartLog;
import com.briradex.engine.SmartLog.LogFocus;
import com.briradex.engine.StoreManager.StorePurchasable;
import com.briradex.engine.assets.AssetCacher.PhotoType;
import com.briradex.engine.interfacing.AssetProviderBase.ColorTarget;
import com.briradex.engine.interfacing.GameProviderBase;
import com.briradex.engine.network.ChatMessage;
import com.briradex.engine.network.ConnectionManager.Status;
import com.briradex.engine.network.PrivateMessage;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.orm.WallPost;
import com.briradex.engine.orm.WallResponse;
import com.briradex.engine.orm.WallThread;
import com.briradex.engine.ui.base.FragmentBase;
import com.briradex.engine.ui.base.ScreenBase;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.GameStage;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.ThreadCard;
import com.briradex.engine.ui.element.VipBadgeImage;
import com.briradex.engine.ui.slides.SlideProfile;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends GameProviderBase. The public fields are set once in initLoading and init and then read
 * by the engine and its managers. The switches in getScreen and getFragment tie each state type to
 * one of these instances.
 */
public class GameProvider extends GameProviderBase
	{
	
	/**
	 * Set by initHomeScreen and not cleared anywhere in this class. onResume checks it so that
	 * update bubbles are not requested before the home screen exists.
	 */
	boolean homescreenInitialized;
	
	/**
	 * Built in initLoading ahead of the other groups, because init makes it the base group and
	 * renderOverlay draws through it. It is not added to allScreens, so onUserResetsLang does not
	 * re-init it.
	 */
	public LoginWaitGroup							loginWaitGroup;
	public LoginMainGroup							loginMainGroup;
	public LoginTypeGroup							loginTypeGroup;
	public LoginExistingGroup						loginExistingGroup;
	public HomeGroup								homeGroup;
	public AvatarBirthdayGroup						avatarBirthdayGroup;
	public UsernameSelectionGroup					usernameSelectionGroup;
	public WallGroup								wallGroup;
	public FeedGroup								feedGroup;
	
	/**
	 * The fragment fields below are created in init, each with its own FragmentStateType, and
	 * added to allFragments. getFragment maps those types back to the fields, except REPORT_MOD
	 * and REPORT_MOD_BOARD, which are reached through REPORT.
	 */
	public RoomListFragment 						roomListFragment;
	public ChatFragment 							chatFragment;
	public LineMenuFragment 						lineMenuFragment;
	public MessageMenuFragment 						messageMenuFragment;
	public ProfileFragment 							profileFragment;
	public FriendsFragment 							friendsFragment;
	public SettingsFragment 						settingsFragment;
	public WallSettingsFragment 					wallSettingsFragment;
	public PrivateMessagesFragment 				    privateMessagesFragment;
	public RoomHeaderFragment						roomHeaderFragment;
	public UpdateVersionFragment					updateVersionFragment;
	public AvatarPopupFragment						avatarPopupFragment;
	public ExitFragment								exitFragment;
	public GeneralFragment							generalFragment;
	public ReportFragment							reportFragment;
	public ReportModFragment						reportModFragment;
	public MuteModFragment							muteModFragment;
	public ReportModBoardFragment					reportModBoardFragment;
	public HideFragment								hideFragment;	
	public ReviewFragment							reviewFragment;	
	public StoreFragment							storeFragment;
	public UploadImageFragment						uploadImageFragment;
	public ImageEditorFragment						imageEditorFragment;
	public WallOverviewFragment						wallOverviewFragment;
	public NewThreadFragment						newThreadFragment;	
	public NewResponseFragment						newResposneFragment;
	public NewPostFragment							newPostFragment;
	public NoUsersInRoomFragment					noUsersInRoomFragment;
	public ImageFocusFragment						imageFocusFragment;
	/**
	 * Holds a LeftFragmentWall, reached through LEFT_MENU_BOARDS. expandFavBoardsOnLeftMenu and
	 * expandLastBoardsOnLeftMenu act on it.
	 */
	public LeftFragmentWall							leftMenuBoardFragment;
	public FeedFragment								feedFragment;
	public SharePickerFragment						sharePickerFragment;
	public WallContentAgreementFragment				wallContentAgreementFragment;
	public ProfileContentAgreementFragment			profileContentAgreementFragment;
	public FacebookInviteReminderFragment			facebookInviteReminderFragment;
	public ColorPickerFragment						colorPickerFragment;
	public ColorSelectorFragment					colorSelectorFragment;
	public ModOverviewFragment						modOverviewFragment;
	public AuraSelectorFragment						auraSelectorFragment;
	public LanguagePickerFragment					languagePickerFragment;
	public LanguagePickerListFragment				languagePickerListFragment;
	public VipMenuFragment							vipMenuFragment;
	public LeftFragmentVip							leftFragmentVip;
	public VipPopupFragment							vipPopupFragment;
	public VipGiftFragment							vipGiftFragment;
	public VipGiftFriendsFragment					vipGiftFriendsFragment;

	//Engine stuff
	Color											selfBorderColor;
	

	/**
	 * Filled in init in creation order. onUserResetsLang walks both lists to rebuild text after a
	 * language change, so a new screen or fragment must be added here to pick up the new language.
	 */
	public List<FragmentBase> allFragments = new ArrayList<FragmentBase>();
	public List<ScreenBase> allScreens = new ArrayList<ScreenBase>();
	
	/**
	 * Written by setPendingSignInUsernameField and read back by
	 * retrievePendingSignInUsernameField. It is null until first set.
	 */
	String pendingSignInUsername;
	
	/**
	 * homeBgColor becomes defaultBackgroundColor in the constructor, and wallBgColor is created
	 * next to it.
	 */
	Color homeBgColor; 
	Color wallBgColor;
	
	/**
	 * Creates the AssetProvider with a reference back to this provider. defaultBackgroundColor is
	 * then set to the homeBgColor instance itself, not a copy, so changing homeBgColor's
	 * components also changes the default until setBackgroundColor replaces it.
	 */
	public GameProvider(EngineController engine){
		super(engine);
		assetProvider = new AssetProvider(engine, this);
		
		homeBgColor = new Color (0, 0, 0, 1); 
		wallBgColor = new Color(Color.valueOf("4e4e4e")); 
		defaultBackgroundColor = homeBgColor;
		
		// Registers named colors in the global libGDX Colors table so that color markup in text
		// can refer to them by name. Registering a name again replaces its earlier entry.
		Colors.put("buttonBlue", Color.valueOf("0069bd"));
		Colors.put("banner", Color.valueOf("09f1cd"));
	}
	
	/**
	 * Turns on the ALL, GENERAL, NET_INTENTS and INPUT focuses in SmartLog for development runs.
	 */
	public void setDevLogging(){
		SmartLog.addFocus(LogFocus.ALL);
		SmartLog.addFocus(LogFocus.GENERAL);
		SmartLog.addFocus(LogFocus.NET_INTENTS);
		SmartLog.addFocus(LogFocus.INPUT);
		
	}
	
	/**
	 * Runs the base loading setup and then builds only the wait group. renderOverlay and init both
	 * use that group, so this must run before either of them.
	 */
	public void initLoading(){
		super.initLoading();
		
		loginWaitGroup = new LoginWaitGroup(engine, this);
		loginWaitGroup.init();
	}
	
	/**
	 * Constructs the screens and fragments but does not call init on any of them; initAssetSystems
	 * does that for some of them afterwards. It ends by making loginWaitGroup the base group,
	 * which relies on initLoading having run first.
	 */
	public void init(){
		super.init();
		
		// backgroundColor gets a fresh random color from the specializer on each init.
		// selfBorderColor is fixed to green and is returned by getSelfBorderColor.
		backgroundColor = engine.specializer.getRandomColor();
		selfBorderColor = Color.GREEN;
		
		//Screens 
		homeGroup = new HomeGroup(engine);
		allScreens.add(homeGroup);
		
		wallGroup = new WallGroup(engine);
		allScreens.add(wallGroup);
		
		feedGroup = new FeedGroup(engine);
		allScreens.add(feedGroup);
		
		loginMainGroup = new LoginMainGroup(engine);
		allScreens.add(loginMainGroup);
		
		loginTypeGroup = new LoginTypeGroup(engine);
		allScreens.add(loginTypeGroup);
		
		loginExistingGroup = new LoginExistingGroup(engine);
		allScreens.add(loginExistingGroup);
				
		avatarBirthdayGroup = new AvatarBirthdayGroup(engine);
		allScreens.add(avatarBirthdayGroup);
		
		usernameSelectionGroup = new UsernameSelectionGroup(engine);
		allScreens.add(usernameSelectionGroup);
	
		
		//Fragments
		roomListFragment = new RoomListFragment(engine, FragmentStateType.ROOM_LIST);
		// Each constructor call pairs a fragment with its state type. The order of the adds sets
		// the order in which onUserResetsLang later re-initializes them.
		allFragments.add(roomListFragment);
		
		chatFragment = new ChatFragment(engine, FragmentStateType.CHAT);
		allFragments.add(chatFragment);
		
		lineMenuFragment = new LineMenuFragment(engine, FragmentStateType.TOP_RIGHT_LINE_MENU);
		allFragments.add(lineMenuFragment);
		
		messageMenuFragment = new MessageMenuFragment(engine, FragmentStateType.MESSAGE_MENU);
		allFragments.add(messageMenuFragment);
		
		profileFragment = new ProfileFragment(engine, FragmentStateType.PROFILE);
		allFragments.add(profileFragment);
		
		friendsFragment = new FriendsFragment(engine, FragmentStateType.FRIENDS);
		allFragments.add(friendsFragment);
		
		settingsFragment = new SettingsFragment(engine, FragmentStateType.SETTINGS);
		allFragments.add(settingsFragment);
		
		wallSettingsFragment = new WallSettingsFragment(engine, FragmentStateType.WALL_SETTINGS);
		allFragments.add(wallSettingsFragment);
		
		privateMessagesFragment = new PrivateMessagesFragment(engine, FragmentStateType.MESSAGES);
		allFragments.add(privateMessagesFragment);
		
		roomHeaderFragment = new RoomHeaderFragment(engine, FragmentStateType.ROOM_HEADER);
		allFragments.add(roomHeaderFragment);
		
		updateVersionFragment = new UpdateVersionFragment(engine, FragmentStateType.UPDATE_VERSION);
		allFragments.add(updateVersionFragment);
		
		avatarPopupFragment = new AvatarPopupFragment(engine, FragmentStateType.AVATAR_POPUP);
		allFragments.add(avatarPopupFragment);
		
		exitFragment = new ExitFragment(engine, FragmentStateType.EXIT);
		allFragments.add(exitFragment);
		
		generalFragment = new GeneralFragment(engine, FragmentStateType.GENERAL);
		allFragments.add(generalFragment);
		
		reportFragment = new ReportFragment(engine, FragmentStateType.REPORT);
		allFragments.add(reportFragment);
		
		reportModFragment = new ReportModFragment(engine, FragmentStateType.REPORT_MOD);
		allFragments.add(reportModFragment);
		
		reportModBoardFragment = new ReportModBoardFragment(engine, FragmentStateType.REPORT_MOD_BOARD);
		allFragments.add(reportModBoardFragment);
		
		muteModFragment = new MuteModFragment(engine, FragmentStateType.MUTE_MOD_FRAGMENT);
		allFragments.add(muteModFragment);
		
		hideFragment = new HideFragment(engine, FragmentStateType.HIDE);
		allFragments.add(hideFragment);
		
		reviewFragment = new ReviewFragment(engine, FragmentStateType.REVIEW_REMINDER);
		allFragments.add(reviewFragment);
		
		storeFragment = new StoreFragment(engine, FragmentStateType.STORE);
		allFragments.add(storeFragment);
		
		uploadImageFragment = new UploadImageFragment(engine, FragmentStateType.UPLOAD_IMAGE);
		allFragments.add(uploadImageFragment);
		
		imageEditorFragment = new ImageEditorFragment(engine, FragmentStateType.IMAGE_EDITOR);
		allFragments.add(imageEditorFragment);
		
		wallOverviewFragment = new WallOverviewFragment(engine, FragmentStateType.WALL_OVERVIEW);
		allFragments.add(wallOverviewFragment);
		
		newThreadFragment = new NewThreadFragment(engine, FragmentStateType.NEW_THREAD);
		allFragments.add(newThreadFragment);
		
		newPostFragment = new NewPostFragment(engine, FragmentStateType.NEW_POST);
		allFragments.add(newPostFragment);
		
		newResposneFragment = new NewResponseFragment(engine, FragmentStateType.NEW_RESPONSE);
		allFragments.add(newResposneFragment);
		
		noUsersInRoomFragment = new NoUsersInRoomFragment(engine, FragmentStateType.NO_USERS_IN_ROOM);
		allFragments.add(noUsersInRoomFragment);
		
		imageFocusFragment = new ImageFocusFragment(engine, FragmentStateType.IMAGE_FOCUS);
		allFragments.add(imageFocusFragment);
		
		leftMenuBoardFragment = new LeftFragmentWall(engine, FragmentStateType.LEFT_MENU_BOARDS);
		allFragments.add(leftMenuBoardFragment);
		
		feedFragment = new FeedFragment(engine, FragmentStateType.FEED_OVERVIEW);
		allFragments.add(feedFragment);
		
		sharePickerFragment = new SharePickerFragment(engine, FragmentStateType.SHARE_PICKER);
		allFragments.add(sharePickerFragment);
		
		wallContentAgreementFragment = new WallContentAgreementFragment(engine, FragmentStateType.WALL_CONTENT_AGREEMENT);
		allFragments.add(wallContentAgreementFragment);
		
		profileContentAgreementFragment = new ProfileContentAgreementFragment(engine, FragmentStateType.PROFILE_CONTENT_AGREEMENT);
		allFragments.add(profileContentAgreementFragment);
		
		facebookInviteReminderFragment = new FacebookInviteReminderFragment(engine, FragmentStateType.FACEBOOK_INVITE);
		allFragments.add(facebookInviteReminderFragment);
		
		colorPickerFragment = new ColorPickerFragment(engine, FragmentStateType.COLOR_PICKER);
		allFragments.add(colorPickerFragment);
		
		colorSelectorFragment = new ColorSelectorFragment(engine, FragmentStateType.COLOR_SELECTOR);
		allFragments.add(colorSelectorFragment);
		
		modOverviewFragment = new ModOverviewFragment(engine, FragmentStateType.MOD_OVERVIEW);
		allFragments.add(modOverviewFragment);
		
		auraSelectorFragment = new AuraSelectorFragment(engine, FragmentStateType.AURA_SELECTOR);
		allFragments.add(auraSelectorFragment);
		
		languagePickerFragment = new LanguagePickerFragment(engine, FragmentStateType.LANGUAGE_PICK);
		allFragments.add(languagePickerFragment);
		
		languagePickerListFragment = new LanguagePickerListFragment(engine, FragmentStateType.LANGUAGE_PICK_ALL);
		allFragments.add(languagePickerListFragment);
		
		vipMenuFragment = new VipMenuFragment(engine, FragmentStateType.VIP_MENU);
		allFragments.add(vipMenuFragment);
		
		leftFragmentVip = new LeftFragmentVip(engine, FragmentStateType.LEFT_FRAGMENT_VIP);
		allFragments.add(leftFragmentVip);
		
		vipPopupFragment = new VipPopupFragment(engine, FragmentStateType.VIP_POPUP);
		allFragments.add(vipPopupFragment);
		
		vipGiftFragment = new VipGiftFragment(engine, FragmentStateType.VIP_GIFT);
		allFragments.add(vipGiftFragment);
		
		vipGiftFriendsFragment = new VipGiftFriendsFragment(engine, FragmentStateType.VIP_GIFT_FRIENDS);
		allFragments.add(vipGiftFriendsFragment);
		
	
		// loginWaitGroup comes from initLoading; if that has not run, the base group is set to
		// null.
		engine.state.setBaseGroup(loginWaitGroup);

	}
	
	/**
	 * Rebuilds UI text after a language change. Every screen in allScreens is re-initialized.
	 * Among fragments, only those already initialized are touched, and any LanguagePickerFragment
	 * is skipped so it keeps its current state. WallOverviewFragment gets resetLang instead of a
	 * full init. Every other fragment is re-initialized and, if it was opening or fully open,
	 * opened again with open(false) so it stays shown. The right-hand menu list is then rebuilt
	 * and refreshed.
	 */
	public void onUserResetsLang(){
		for(ScreenBase screen: allScreens){
			screen.init();
		}
		
		for(FragmentBase fragment: allFragments){
			// Fragments that were never initialized are skipped, so a language change does not
			// force their first init.
			if(fragment.initialized && !(fragment instanceof LanguagePickerFragment)){
				if(fragment instanceof WallOverviewFragment){
					((WallOverviewFragment)fragment).resetLang();
				}else{
					fragment.init();
					if(fragment.opening || fragment.fullyOpen){
						fragment.open(false);
					}
				}
			}
		}
		
		engine.rightFragment.buildMenuList();
		engine.rightFragment.updateMenuList();
	}
	
	/**
	 * Initializes the screen groups and a few fragments, in this order. The fields are created in
	 * init, so this must run after init or it reaches null fields.
	 */
	public void initAssetSystems(){
		super.initAssetSystems();
		
		homeGroup.init();
		chatFragment.init();
		
		wallGroup.init();
		feedGroup.init();
		loginMainGroup.init();
		loginTypeGroup.init();
		loginExistingGroup.init();		
		avatarBirthdayGroup.init();		
		usernameSelectionGroup.init(); 
		wallOverviewFragment.init();
		imageEditorFragment.init();
	}
	
	

	
	/**
	 * Re-lays out after a size change by calling open on the current screen again. An exception
	 * there is logged and does not stop the remaining steps. loginMainGroup is reopened whenever
	 * it exists, even when it is not the current screen, and the cut background is resized last.
	 */
	public void resize(){
		try{
			if(engine.state.getScreen() != null)
				{
				engine.state.getScreen().open();
				}
			}catch(Exception e){
				SmartLog.logError("resize error", e);
			}
		if(loginMainGroup != null){
			loginMainGroup.open();
		}
		if(assetProvider != null){
			assetProvider.sizeCutBG();
		}

	}
	
	/**
	 * Runs once the user reaches home. It sets homescreenInitialized, opens the home screen, and
	 * then opens the line menu, the optional VIP menu, the message menu, the room header and chat,
	 * in that order. After that it requests update bubbles, loads the banner ad, clears the wall
	 * overview's pending thread-posts flag, tells the action resolver that inventory can load, and
	 * logs info with false.
	 */
	public void initHomeScreen(){
		SmartLog.log("GameProvider initHomeScreen()");
		
		homescreenInitialized = true;
		engine.roomManager.openHomeScreen();
		
		engine.fragmentManager.openFragment(lineMenuFragment);
		// The VIP menu opens only when engine.game reports that VIP should be sold.
		if(engine.game.getShouldSellVip())
			engine.fragmentManager.openFragment(vipMenuFragment);
		engine.fragmentManager.openFragment(messageMenuFragment);
		engine.fragmentManager.openFragment(roomHeaderFragment);
		engine.fragmentManager.openFragment(chatFragment);
		
		engine.netManager.checkForUpdateBubbles();

		engine.actionResolver.loadBannerAd();
		
		if(wallOverviewFragment != null){
			wallOverviewFragment.setThreadPostsPending(false);
		}
		
		engine.actionResolver.onEngineReadyForInventory();  
		
		if(engine.netManager != null){
			engine.netManager.logInfo(false);
		}
	}
	
	public boolean isHomeScreenInitialized(){
		return homescreenInitialized;
	}
	
	/**
	 * Before initHomeScreen has run, resume does nothing here.
	 */
	public void onResume(){
		if(homescreenInitialized){
			engine.netManager.checkForUpdateBubbles();
		}
	}
	
	/**
	 * Logs the name of the screen type being transitioned to.
	 */
	public void onScreenTransition(EngineStateType nextScreenType){
		SmartLog.log("GameProvider onScreenTransitionStarted(): " + nextScreenType.name());
		if(nextScreenType == EngineStateType.HOME ||
				nextScreenType == EngineStateType.WALL ||
				nextScreenType == EngineStateType.FEED){
			
		}
		
	}
	
	/**
	 * Replaces defaultBackgroundColor with the given instance. From then on it no longer shares
	 * the homeBgColor object set in the constructor.
	 */
	public void setBackgroundColor(Color color){
		defaultBackgroundColor = color;
	}
	
	/**
	 * Resets UI state on sign-out. homeGroup is marked for a first open again. loginTypeGroup is
	 * re-initialized only if it was initialized before, so sign-out never triggers its first init.
	 */
	public void doSignoutUi(){
		if(homeGroup != null){
			homeGroup.setFirstOpen(true);
		}
		if(loginTypeGroup != null && loginTypeGroup.hasBeenInitialized()){
			loginTypeGroup.init();
		}
	}
	
	/**
	 * Maps an engine state to its screen group. Types without a case fall back to homeGroup, so an
	 * unlisted state returns the home screen rather than null. LOGIN_WAIT returns loginWaitGroup,
	 * which is null if initLoading has not run.
	 */
	public ScreenBase getScreen(EngineStateType scr){
		
		ScreenBase nextGroup;
		switch (scr){
			case LOGIN_WAIT:
				nextGroup = loginWaitGroup;
				break;
			case LOGIN_MAIN:
				nextGroup = loginMainGroup;
				break;	
			case LOGIN_TYPE:
				nextGroup = loginTypeGroup;
				break;	
			case LOGIN_EXISTING:
				nextGroup = loginExistingGroup;
				break;	
			case HOME:
				nextGroup = homeGroup;
				break;
			case WALL:
				nextGroup = wallGroup;
				break;
			case FEED:
				nextGroup = feedGroup;
				break;
			case AVATAR_BIRTHDAY:
				nextGroup = avatarBirthdayGroup;
				break;
			case USERNAME_SELECTION:
				nextGroup = usernameSelectionGroup;
				break;
			default:
				nextGroup = homeGroup;
				break;
		}
		
		return nextGroup;
	}
	
	public ScreenBase getWaitScreen(){
		return loginWaitGroup;
	}
	
	/**
	 * Each background draw runs the base layer first and then the loginMainGroup layer, so within
	 * the same SpriteBatch the login group draws on top. loginMainGroup must already exist,
	 * because no null check is made.
	 */
	public void drawSpecializedBackground(SpriteBatch spriteBatch, float delta){
		super.drawSpecializedBackground(spriteBatch, delta);
		loginMainGroup.drawSpecializedBackground(spriteBatch, delta);
	}
	
	public void drawTexturedBackground(SpriteBatch spriteBatch, float delta){
		super.drawTexturedBackground(spriteBatch, delta);
		loginMainGroup.drawTexturedBackground(spriteBatch, delta);
	}
	
	public void drawRegistrationBackground(SpriteBatch spriteBatch, float delta){
		super.drawRegistrationBackground(spriteBatch, delta);
		loginMainGroup.drawRegistrationBackground(spriteBatch, delta);
	}
	
	public void openProfile(){
		engine.fragmentManager.openFragment(profileFragment);
	}
	
	/**
	 * Opens the fragment for fragType through the fragment manager and reports its name to the
	 * action resolver for screen tracking. Unless popups are suppressed, it then picks one
	 * follow-up prompt in priority order: review reminder, then FACEBOOK_INVITE, then the upgrade
	 * reminder. Popups are suppressed when the caller passes false, for three listed types, and on
	 * the desktop backend. For example, opening PROFILE with true on a phone while both the review
	 * and invite prompts are due shows only the review reminder.
	 */
	public void openFragment(FragmentStateType fragType, boolean checkForPopups){
		SmartLog.log("GameProvider openFragment: " + fragType.name());
		
		engine.fragmentManager.openFragment(getFragment(fragType));

		engine.actionResolver.trackScreen(fragType.name());
		
		boolean shouldCheckForPopups = checkForPopups;
		// These three types never start follow-up prompts, whatever the caller passes.
		if(fragType == FragmentStateType.AVATAR_POPUP) shouldCheckForPopups = false;
		if(fragType == FragmentStateType.LEFT_MENU_BOARDS) shouldCheckForPopups = false;
		if(fragType == FragmentStateType.IMAGE_FOCUS) shouldCheckForPopups = false;
		
		// On the desktop backend no follow-up prompt is opened.
		if(Gdx.app.getType() == ApplicationType.Desktop){
			shouldCheckForPopups = false;
		}
			
		if(shouldCheckForPopups){
			if(engine.userPrefs.checkShouldShowReviewReminder()){
				// The nested calls pass false, so opening a prompt does not run the popup checks
				// again.
				openFragment(FragmentStateType.REVIEW_REMINDER, false);
			}
			else if(engine.userPrefs.shouldShowFacebookInvite()){
				openFragment(FragmentStateType.FACEBOOK_INVITE, false);
			}
			else if(engine.userPrefs.checkShouldShowUpgradeReminder()){
				// A getWhichUpgradeToShow result of 0 picks the POPUP_UPGRADE_1 text, and any
				// other value picks POPUP_UPGRADE_2. The message and the general type are set on
				// the fragment manager before GENERAL is opened.
				if(engine.userPrefs.getWhichUpgradeToShow() == 0)
					engine.fragmentManager.setGeneralFramentMessage(engine.languageManager.getLang("POPUP_UPGRADE_1"));
				else 
					engine.fragmentManager.setGeneralFramentMessage(engine.languageManager.getLang("POPUP_UPGRADE_2"));
					
				engine.fragmentManager.setGeneralFragmentType(GeneralFragmentStateType.UPGRADE_APP);
				engine.game.openFragment(FragmentStateType.GENERAL, true);
			}else{
				if( engine.transitionManager.checkInterstitialShow()){
					
				}else{
					
				}
			}
		
		}
	
	}
	
	/**
	 * Passes the message straight to chatFragment, with no open check.
	 */
	public void addChatMessage(ChatMessage msg){
		chatFragment.addChatMessage(msg);
	}
	
	
	public void reloadChatFrag(){
		chatFragment.loadContents();
	}
	
	/**
	 * Reloads the overview only when tab1 has focus; on any other tab the overview is left as it
	 * is.
	 */
	public void updatePrivateMessageOverview(){
		Gdx.app.log("GUM", "cg GameProvider updatePrivateMessageOverview(messages)");
		
		if(privateMessagesFragment.getFocusTab() == privateMessagesFragment.tab1){
			privateMessagesFragment.loadOverviewContents();
		}
		
		
	}
	
	/**
	 * Appends a message to the open conversation. It acts only while the messages fragment is
	 * opening or fully open and focused on tab3. The other party is the recipient when self sent
	 * the message, and the sender otherwise. The message is added only if that user is the same
	 * object as the focused thread's other user, because == compares references. A message for a
	 * different thread is left out.
	 */
	public void addPrivateMessage(PrivateMessage pm){
		SmartLog.log("GameProvider addPrivateMessage() " + pm.getFromUser().username, LogFocus.PM);
		
		if(privateMessagesFragment.fullyOpen || privateMessagesFragment.opening){
			SmartLog.log("GameProvider addPrivateMessage() messagesFragment is open(ing)");
			
			if(privateMessagesFragment.getFocusTab() == privateMessagesFragment.tab3){
				SmartLog.log("GameProvider addPrivateMessage() messagesFragment is on tab 3, message tab");
				
				UserCG relativeUser;
				if(pm.getFromUser() == engine.initializer.getSelf()){
					//Self is the sender 
					relativeUser = pm.getToUser();
				}
				else{
					relativeUser = pm.getFromUser();
				}
				
				//message is by focus user	
				if(engine.privateMessageManager.getFocusPrivateMessageThread().getOtherUser() == relativeUser){
					privateMessagesFragment.addPrivateMessage(pm, relativeUser);
				}
			}
			
		}
			
		
	
		
	}
	
	/**
	 * Starts a conversation with cg. The focus thread is set by cg.id, the thread is requested
	 * from the server, and the messages fragment is opened if it is not already showing. The
	 * fragment is opened before the user is picked because userPickedForPrivateMessage ignores the
	 * pick unless the fragment is opening or fully open.
	 */
	public void onSendUserPrivateMessageClicked(UserCG cg){
		engine.privateMessageManager.setFocusPrivateMessageThread(cg.id);
		engine.netManager.getPrivateMessageThread(cg);
		if(privateMessagesFragment.fullyOpen || privateMessagesFragment.opening){
			
		}else{		
			engine.fragmentManager.openFragment(privateMessagesFragment);
			privateMessagesFragment.open(false);
		}
		
		// An existing thread with messages goes to tab3. Otherwise the user is picked and tab5 is
		// scheduled. getMessageThread(cg.id) must return a thread here, because its result is used
		// directly.
		if(engine.privateMessageManager.getMessageThread(cg.id).hasMessages()){
			privateMessagesFragment.scheduleTabChange(privateMessagesFragment.tab3);
		}else{
			
			userPickedForPrivateMessage(cg);
			privateMessagesFragment.scheduleTabChange(privateMessagesFragment.tab5);
		}
		
	}
	
	
	/**
	 * The type must be one that getFragment maps; for any other type frag is null.
	 */
	public void reloadFragmentContents(FragmentStateType type){
		FragmentBase frag = getFragment(type);
		frag.loadContents();
	}

	
	/**
	 * Sends the availability result to both groups that can ask for a username, each with true as
	 * the third argument.
	 */
	public void setUsernameAvailability(String username, boolean available){
		usernameSelectionGroup.setUsernameAvailability(username, available, true);
		loginTypeGroup.setUsernameAvailability(username, available, true);
	}
	
	/**
	 * As with reloadFragmentContents, fragType must be one that getFragment maps to a fragment.
	 */
	public void closeFragment(FragmentStateType fragType){
		SmartLog.log("GameProvider closeFragment: " + fragType.name());
		FragmentBase frag = getFragment(fragType);
		frag.close();
	}
	
	/**
	 * Resolves a fragment type to its field with one switch; types without a case, such as
	 * REPORT_MOD, yield null. REPORT depends on the user. With moderatorLevel 0 or below it
	 * returns reportFragment. A moderator gets reportModFragment when the report target is USER
	 * and reportModBoardFragment for any other target. For example, moderatorLevel 1 with target
	 * USER returns reportModFragment.
	 */
	public FragmentBase getFragment(FragmentStateType type){
		SmartLog.log("GameProvider getFragment " + type.name());

		FragmentBase frag;
		
		switch(type){
		
			case PROFILE:
				frag = profileFragment;
				break;
			case ROOM_LIST:
				frag = roomListFragment;
				break;
			case FRIENDS:
				frag = friendsFragment;
				break;
			case NO_USERS_IN_ROOM:
				frag = noUsersInRoomFragment;
				break;
			case CHAT:
				frag = chatFragment;
				break;
			case SETTINGS:
				frag = settingsFragment;
				break;
			case WALL_SETTINGS:
				frag = wallSettingsFragment;
				break;
			case STORE:
				frag = storeFragment;
				break;
			case UPLOAD_IMAGE:
				frag = uploadImageFragment;
				break;
			case IMAGE_EDITOR:
				frag = imageEditorFragment;
				break;
			case WALL_OVERVIEW:
				frag = wallOverviewFragment;
				break;
			case REPORT:
				frag = reportFragment;
				if(engine.userPrefs.moderatorLevel > 0){
					if(engine.transitionManager.getReportTarget() == ReportTarget.USER){
						frag = reportModFragment;
					}else{
						frag = reportModBoardFragment;
					}
				}
				break;
			case MUTE_MOD_FRAGMENT:
				frag = muteModFragment;
				break;
			case HIDE:
				frag = hideFragment;
				break;
			case REVIEW_REMINDER:
				frag = reviewFragment;
				break;
			case MESSAGES:
				frag = privateMessagesFragment;
				break;
			case AVATAR_POPUP:
				frag = avatarPopupFragment;
				break;
			case EXIT:
				frag = exitFragment;
				break;
			case GENERAL:
				frag = generalFragment;
				break;
			case UPDATE_VERSION:
				frag = updateVersionFragment;
				break;
			case TOP_RIGHT_LINE_MENU:
				frag = lineMenuFragment;
				break;
			case MESSAGE_MENU:
				frag = messageMenuFragment;
				break;
			case NEW_THREAD:
				frag = newThreadFragment;
				break;
			case NEW_POST:
				frag = newPostFragment;
				break;
			case NEW_RESPONSE:
				frag = newResposneFragment;
				break;
			case IMAGE_FOCUS:
				frag = imageFocusFragment;
				break;
			case LEFT_MENU_BOARDS:
				frag = leftMenuBoardFragment;
				break;
			case FEED_OVERVIEW:
				frag = feedFragment;
				break;
			case SHARE_PICKER:
				frag = sharePickerFragment;
				break;
			case WALL_CONTENT_AGREEMENT:
				frag = wallContentAgreementFragment;
				break;
			case PROFILE_CONTENT_AGREEMENT:
				frag = profileContentAgreementFragment;
				break;
			case FACEBOOK_INVITE:
				frag = facebookInviteReminderFragment;
				break;
			case COLOR_PICKER:
				frag = colorPickerFragment;
				break;
			case COLOR_SELECTOR:
				frag = colorSelectorFragment;
				break;
			case VIP_MENU:
				frag = vipMenuFragment;
				break;
			case LEFT_FRAGMENT_VIP:
				frag = leftFragmentVip;
				break;
			case VIP_POPUP:
				frag = vipPopupFragment;
				break;
			case VIP_GIFT_FRIENDS:
				frag = vipGiftFriendsFragment;
				break;
			case VIP_GIFT:
				frag = vipGiftFragment;
				break;
				
			case MOD_OVERVIEW:
				frag = modOverviewFragment;
				break;	
			case AURA_SELECTOR:
				frag = auraSelectorFragment;
				break;
			case LANGUAGE_PICK:
				frag = languagePickerFragment;
				break;
			case LANGUAGE_PICK_ALL:
				frag = languagePickerListFragment;
				break;
			default:
				frag = null;
				break;
		}
		
		return frag;
	}
	
	

	/**
	 * Tells both chat and the room header about the join, chat first.
	 */
	public void roomJoined() {
		chatFragment.joinRoom();
		roomHeaderFragment.onRoomJoined();
	}
	
	
	/**
	 * Back presses reach chat only after chatFragment has been initialized.
	 */
	public void onBackPressed(){
		if(chatFragment.initialized){
			chatFragment.onBackPressed();
		}
	}
	
	/**
	 * The loading overlay is drawn by the wait group and the loading icon by loginMainGroup, so
	 * those groups must exist before either method is called.
	 */
	public void renderOverlay(SpriteBatch spriteBatch, float delta, float loadingProgress){
		loginWaitGroup.renderWaitingOverlay(spriteBatch, delta, loadingProgress);
	}
	
	public void renderLoadingIcon(SpriteBatch spriteBatch, float delta, float rotation){
		loginMainGroup.renderLoadingIcon(spriteBatch, delta, rotation);
	}

	//Messaging related Group shortcuts
	public void userPickedForPrivateMessage(UserCG user){
		// The focus user is set and the fragment notified only while the messages fragment is
		// opening or fully open; otherwise the pick is dropped.
		if(privateMessagesFragment.fullyOpen || privateMessagesFragment.opening){
			engine.state.setFocusUser(user);
			privateMessagesFragment.userPickedForPrivateMessage(user);	
		}	
	}

	/**
	 * The target is set before the fragment opens, and the open skips popup checks. Nothing
	 * happens if the fragment has not been created yet.
	 */
	public void openColorPicker(String color, ColorTarget target){
		if(colorPickerFragment != null){
			colorPickerFragment.setTarget(color, target);
			openFragment(FragmentStateType.COLOR_PICKER, false);
		}
		
	}
	
	/**
	 * Follows the same steps as openColorPicker, for the color selector fragment.
	 */
	public void openColorSelector(String color, ColorTarget target){
		if(colorSelectorFragment != null){
			colorSelectorFragment.setTarget(color, target);
			openFragment(FragmentStateType.COLOR_SELECTOR, false);
		}
	}
	
	public void emailAccountCreatedCalleback() {
		avatarBirthdayGroup.emailAccountCreatedCalleback();
	}

	/**
	 * Tells the messages fragment its post is done only while that fragment is opening or fully
	 * open.
	 */
	public void onSendingPrivateMessageFinished() {
		if(privateMessagesFragment.fullyOpen || privateMessagesFragment.opening){
			privateMessagesFragment.addingPostDone();
		}
	}
	
	/**
	 * Opens a conversation by id. The id serves both as the focus thread key and as the user id
	 * passed to getUser, matching how onSendUserPrivateMessageClicked keys threads by the other
	 * user's id. It marks the bubble guide goal as viewed, sets the focus thread, and requests the
	 * overview and the thread. It then opens the messages fragment without popup checks if it is
	 * not already showing, and schedules tab3.
	 */
	public void openPMThread(int threadId){
		
		engine.bubbleGuide.view(BubbleGoalType.SPECIFIC_MESSAGE_THREAD, threadId);
		
		Gdx.app.log("GUM", "GameProvider openPMThread 0... ");
		engine.privateMessageManager.setFocusPrivateMessageThread(threadId);
		
		SmartLog.log("GameProvider openPMThread 1... ");
		engine.netManager.getPrivateMessagesOverview();
	
		SmartLog.log("GameProvider openPMThread 2... ");
		engine.netManager.getPrivateMessageThread(engine.initializer.getUser(threadId));
		
		SmartLog.log("GameProvider openPMThread 3... ");
		
		SmartLog.log("GameProvider openPMThread opening... ");
		if(privateMessagesFragment.fullyOpen || privateMessagesFragment.opening){
			
		}else{
			openFragment(FragmentStateType.MESSAGES, false);
		}
		SmartLog.log("GameProvider openPMThread messageFrament null? " + (privateMessagesFragment == null));
		
		privateMessagesFragment.scheduleTabChange(privateMessagesFragment.tab3);
		
		
	}

	/**
	 * Opens the messages fragment if needed and schedules tab1, the tab that
	 * updatePrivateMessageOverview reloads.
	 */
	public void openPMOverview(){

		if(privateMessagesFragment.fullyOpen || privateMessagesFragment.opening){
			
		}else{
			openFragment(FragmentStateType.MESSAGES, false);
		}

		privateMessagesFragment.scheduleTabChange(privateMessagesFragment.tab1);
		
	}

	/**
	 * Decides whether a new message gets a floating popover. The popover is suppressed only when
	 * the messages fragment is opening or fully open on tab3 and the message's other party is the
	 * focused thread's other user, so the message already shows in the open conversation. Any
	 * exception during the check falls back to showing the popover. The hasBeenFloated flag makes
	 * a message float at most once through this path, even if the same object arrives twice.
	 */
	public void onNewMessage(PrivateMessage pm) {
		boolean addPopover = true;
		
		try {
			if(privateMessagesFragment.fullyOpen || privateMessagesFragment.opening){
				if(privateMessagesFragment.getFocusTab() == privateMessagesFragment.tab3){
					
					UserCG relativeUser;
					if(pm.getFromUser() == engine.initializer.getSelf()){
						//Self is the sender 
						relativeUser = pm.getToUser();
					}
					else{
						relativeUser = pm.getFromUser();
					}

					if(engine.privateMessageManager.getFocusPrivateMessageThread().getOtherUser() == relativeUser){
						//message is by focus user			
						addPopover = false;	
					

					}
					//else message is not by focus user
				}
			}
		} catch (Exception e) {
			SmartLog.logError("GameProvider onNewMessage", e);
			addPopover = true;
		}
		
		if(addPopover){
			if(engine.popoverManager != null){
				if(!pm.hasBeenFloated()){
					engine.popoverManager.newMessage(pm);
					pm.setHasBeenFloated(true);
				}
			}
			
		}
		
	}

	/**
	 * Adds an unread bubble for userId, unless the messages fragment is opening or fully open on
	 * tab3 with that user's thread in focus; in that case the correspondence is marked viewed
	 * instead. Ids are compared as ints. An exception during the check is swallowed and leaves
	 * manageBub true unless it was already set false.
	 */
	public void addPrivateMessageBubble(int userId) {
		
		
		boolean manageBub = true;
		try{
		if(privateMessagesFragment.fullyOpen || privateMessagesFragment.opening){			
			if(privateMessagesFragment.getFocusTab() == privateMessagesFragment.tab3){
				if(engine.privateMessageManager.getFocusPrivateMessageThread().getOtherUserId() == userId){
					manageBub = false;	
				}
			}		
		}
		}catch(Exception e){
		
		}
		
		if(manageBub){
			
			engine.bubbleGuide.privateMessageAdded(userId);
			
		}else{
			//update this since it's the open thread 
			engine.netManager.setUserCorrespondenceViewed(engine.initializer.getUser(userId));
		}
		
		
	}

	/**
	 * Posts the update as a Runnable, so updateLabel runs on the libGDX render thread before a
	 * later frame, whatever thread calls this. The fragment is captured in a final local, so the
	 * Runnable uses the instance held when it was posted. Errors inside the Runnable are logged
	 * and do not reach the render loop.
	 */
	public void updateRoomHeaderLabel(){
		final RoomHeaderFragment fragement = roomHeaderFragment;
		Gdx.app.postRunnable(new Runnable(){

			@Override
			public void run() {
				try{
					fragement.updateLabel();	
				}catch(Exception e){
					SmartLog.logError("GameProvider updateRoomHeaderLabel catch-all", e);
				}
				
			}
		});
		
		
	}
	
	public void onAdResized(){
		//nothing right now				
	}
	
	/**
	 * Converts a fraction of the home stage into stage coordinates as width times percent plus
	 * bounds.x. For example, width 800, x 40 and percent 0.5 give 440. getYStageTransformed does
	 * the same with height and y.
	 */
	public float getXStageTransformed(float percent){
		return (homeGroup.getHomeStage().getBounds().width * percent) + homeGroup.getHomeStage().getBounds().x;
	}
	
	public float getYStageTransformed(float percent){
		return (homeGroup.getHomeStage().getBounds().height * percent) + homeGroup.getHomeStage().getBounds().y;
	}
	
	public GameStage getHomeStage(){
		return homeGroup.getHomeStage();
	}
	
	/**
	 * Returns 0 when homeGroup has not been created, and otherwise the home stage's avatar size.
	 */
	public float getDefaultAvatarWidth(){
		return (homeGroup == null) ? 0 : homeGroup.getHomeStage().getAvSize();
	}

	/**
	 * Every connection status change only refreshes the room header label, through the
	 * render-thread post in updateRoomHeaderLabel; the status value itself is not read.
	 */
	@Override
	public void onConnectionStatusChanged(Status status) {
		if(roomHeaderFragment != null){
			updateRoomHeaderLabel();
		}
		
	}


	/**
	 * Falls back to 11 percent of engine.mindim when chat does not exist; with a mindim of 720
	 * that gives 79.2.
	 */
	public float getChatHeight() {
		return (chatFragment != null) ? chatFragment.getTextFieldHeight() : engine.mindim * .11f;
	}

	/**
	 * Opens friends with popup checks on, then schedules the invite tab, tab3.
	 */
	public void onInviteFriendsClicked() {
		openFragment(FragmentStateType.FRIENDS, true);
		friendsFragment.scheduleTabChange(friendsFragment.tab3);
	}

	/**
	 * Calls open(true) on whichever of settings and messages is opening or fully open; a fragment
	 * that is closed stays closed.
	 */
	public void onPrivateMessagesDisabled() {
		if(settingsFragment.opening || settingsFragment.fullyOpen){
			settingsFragment.open(true);
		}
		if(privateMessagesFragment.opening || privateMessagesFragment.fullyOpen){
			privateMessagesFragment.open(true);
		}
		
	}

	/**
	 * A new slide reaches the feed, and the feed view goal is marked with id -1, only while the
	 * feed fragment is opening or fully open.
	 */
	public void onNewFeedSlide(SlideBase slide) {
		if(feedFragment.opening || feedFragment.fullyOpen){
			feedFragment.onNewFeedSlide(slide);
			engine.bubbleGuide.view(BubbleGoalType.GENERAL_FEED_VIEW, -1);
		}
	}
	
	/**
	 * Records that the feed reply arrived and whether it was empty. noTiles becomes false for any
	 * positive count and true for 0 or a negative count. For example, 3 slides set it false and 0
	 * slides set it true.
	 */
	public void feedSlidesCallback(int slideCount){
		feedFragment.feedGotten = true;
		
		if(slideCount > 0){
			feedFragment.noTiles = false;
		}else{
			feedFragment.noTiles = true;
		}
	}

	/**
	 * The wall callbacks from here on forward to wallOverviewFragment or to the new-content editor
	 * fragments without checking whether they are open.
	 */
	public void onNewWallThreads(List<WallThread> threads, boolean shouldOpen) {
		wallOverviewFragment.onNewWallThreads(threads, shouldOpen);
	}

	public void onFavWallThreads(List<WallThread> threads, boolean shouldOpen) {
		wallOverviewFragment.onFavWallThreads(threads, shouldOpen);
	}

	public void onNewThreadPosts(List<WallPost> posts, boolean shouldOpen) {
		wallOverviewFragment.onNewThreadPosts(posts, shouldOpen);
	}

	/**
	 * A successful post updates the wall overview first and then tells the post editor it is done.
	 */
	public void onSubmitPostSuccess() {
		wallOverviewFragment.onSubmitPostSuccess();
		
		newPostFragment.addingPostDone();
	}

	public void onSubmitResponseSuccess() {
		wallOverviewFragment.onSubmitResponseSuccess();
		
		newResposneFragment.addingResponseDone();
		
	}

	public void onSubmitThreadSuccess() {
		
		newThreadFragment.addingThreadDone();		
	}
	
	public void notifyOfLastWallPostRender(WallPost post){
		wallOverviewFragment.notifyOfLastPostRender(post);
		
	}
	
	public void notifyOfFirstWallPostRender(WallPost post){
		wallOverviewFragment.notifyOfFirstPostRender(post);
	}

	public void onFavThreadPosts(List<WallPost> posts) {
		wallOverviewFragment.onFavThreadPosts(posts);
		
	}

	public void onNewPostResponses(List<WallResponse> responses) {
		wallOverviewFragment.onNewPostResponses(responses);
		
	}

	public void resizeCardTable(){
		wallOverviewFragment.resizeCardTable();
	}
	
	public void clearWallCardTable() {
		wallOverviewFragment.clearWallCardTable();	
	}

	/**
	 * Each of these tells the matching editor fragment that a picture was selected.
	 */
	public void notifyNewThreadFragmentOfPic() {
		newThreadFragment.onPicSelected();	
	}
	
	public void notifyNewPostFragmentOfPic() {
		newPostFragment.onPicSelected();	
	}
	
	public void notifyNewResponseFragmentOfPic() {
		newResposneFragment.onPicSelected();	
	}

	public void setFocusPhotoType(PhotoType type) {
		imageFocusFragment.setFocusPhotoType(type);	
	}

	public Color getSelfBorderColor() {
		return selfBorderColor;
	}

	/**
	 * Shows a warning in the general fragment. The message and type are set on the fragment
	 * manager first, and then GENERAL is opened with popup checks off.
	 */
	public void deliverPopupWarning(String warning) {
		engine.fragmentManager.setGeneralFramentMessage(warning);
		engine.fragmentManager.setGeneralFragmentType(GeneralFragmentStateType.GENERAL_WARNING);
		engine.game.openFragment(FragmentStateType.GENERAL, false);
		
	}

	/**
	 * Schedules tab1 and the tab glare on the wall overview. While the overview is showing, it
	 * schedules tab1 again if another tab has focus, or reloads the contents if tab1 already has
	 * focus. Any exception is logged.
	 */
	public void goToMainWallTab() {
		try{
			wallOverviewFragment.scheduleTabChange(wallOverviewFragment.tab1);
			wallOverviewFragment.scheduleTabGlare();
						
			if(wallOverviewFragment.fullyOpen || wallOverviewFragment.opening){
				if(wallOverviewFragment.getFocusTab() != wallOverviewFragment.tab1){
					wallOverviewFragment.scheduleTabChange(wallOverviewFragment.tab1);
				}else{
					wallOverviewFragment.loadContents();
				}
			}

		}catch(Exception e){
			SmartLog.logError("GameProvider goToMainWallTab()", e);
		}
	
	}

	/**
	 * Opens friends only if it is not already showing, then selects the invite tab, tab3, with
	 * inviteSubTabFacebook set to true. goToSMSInviteFriends follows the same steps but sets it to
	 * false.
	 */
	public void goToFacebookInviteFriends() {
		try{
			if(!friendsFragment.opening && !friendsFragment.fullyOpen){
				openFragment(FragmentStateType.FRIENDS, false);
			}
		
			friendsFragment.scheduleTabChange(friendsFragment.tab3);
			friendsFragment.inviteSubTabFacebook = true;
			
		}catch(Exception e){
			SmartLog.logError("GameProvider goToFacebookInviteFriends()", e);
		}
		
	}
	
	public void goToSMSInviteFriends() {
		
		try{
			if(!friendsFragment.opening && !friendsFragment.fullyOpen){
				openFragment(FragmentStateType.FRIENDS, false);
			}
		
			friendsFragment.scheduleTabChange(friendsFragment.tab3);
			friendsFragment.inviteSubTabFacebook = false;
			
		}catch(Exception e){
			SmartLog.logError("GameProvider goToSMSInviteFriends()", e);
		}
	}

	/**
	 * Search results go to the VIP gift friends fragment if it is showing, and otherwise to
	 * friends if that is showing. When both are showing the VIP gift picker gets them; when
	 * neither is, they are dropped.
	 */
	public void onSearchedUsersFound(List<UserCG> found) {
		try{
			if(vipGiftFriendsFragment.opening || vipGiftFriendsFragment.fullyOpen){
				vipGiftFriendsFragment.onSearchedUsersFound(found);
			}else if(friendsFragment.opening || friendsFragment.fullyOpen){
				friendsFragment.onSearchedUsersFound(found);
			}
		}catch(Exception e){
			SmartLog.logError("GameProvider onSearchedUsersFound()", e);
		}
	}

	public void setPendingSignInUsernameField(String text) {
		try{
			pendingSignInUsername = text;			
		}catch(Exception e){
			
		}
		
		
	}

	/**
	 * Returns the stored username, or an empty string when none has been set, so callers never
	 * receive null.
	 */
	public String retrievePendingSignInUsernameField() {
		try{
			if(pendingSignInUsername != null){
				return pendingSignInUsername;
			}			
		}catch(Exception e){
			
		}
		
		return "";
		
	}

	/**
	 * Sets the card's thread as the focus thread before the overview handles the click, passing
	 * the card's bounds as position and size. onThreadClicked does the same with explicit values.
	 */
	public void onCardClickedFromBoard(ThreadCard card) {
		try{
			engine.wallManager.setFocusWallThread(card.thread);
			wallOverviewFragment.onThreadClicked(card.thread, card.bounds.x, card.bounds.y, card.bounds.width, card.bounds.height);
			
		}catch(Exception e){
			SmartLog.logError("GameProvider onCardClickedFromBoard()", e);
		}
		
	}

	public void onThreadClicked(WallThread thread, float x, float y, float w, float h) {
		try{
			engine.wallManager.setFocusWallThread(thread);
			wallOverviewFragment.onThreadClicked(thread, x, y, w, h);
			
		}catch(Exception e){
			SmartLog.logError("GameProvider onThreadClicked()", e);
		}
		
	}
	
	/**
	 * Opens a post from outside the wall. The overview's animation thread is cleared and the
	 * post's thread is viewed by post id. The wall's room group, the post and its thread are then
	 * set as the focus before the transition to WALL, so the focus is already in place when the
	 * wall screen opens.
	 */
	public void onWallPostClicked(WallPost post){
		clearAnimThread();
		wallOverviewFragment.viewThread(post.getId());
		engine.wallManager.setFocusRoomGroup(engine.roomManager.getRoomGroup(post.getThread().getWall().getId()));
		engine.wallManager.setFocusWallPost(post);
		engine.wallManager.setFocusWallThread(post.getThread());
		engine.transitionManager.transitionTo(EngineStateType.WALL, false);
		
	}
	
	/**
	 * Follows the same steps as onWallPostClicked using the response's post, and also schedules
	 * the first post to open on the next fetch.
	 */
	public void onWallResponseClicked(SlideBase feedSlide, WallResponse response){
		clearAnimThread();
		wallOverviewFragment.viewThread(response.getPost().getId());
		wallOverviewFragment.scheduleOpeningOfFirstPostInNextGet();
		engine.wallManager.setFocusRoomGroup(engine.roomManager.getRoomGroup(response.getPost().getThread().getWall().getId()));
		engine.wallManager.setFocusWallPost(response.getPost());
		engine.wallManager.setFocusWallThread(response.getPost().getThread());
		engine.transitionManager.transitionTo(EngineStateType.WALL, false);
	}

	/**
	 * Does nothing when the overview has not been created.
	 */
	public void setPostsGetPending(boolean b) {
		if(wallOverviewFragment != null){
			wallOverviewFragment.setThreadPostsPending(b);
		}
	}
	
	/**
	 * Views the thread with id 0 in the overview.
	 */
	public void viewThread(){
		wallOverviewFragment.viewThread(0);
	}

	/**
	 * Errors from the settings fragment, including a null fragment, are logged rather than thrown;
	 * scheduleHideFbButtonLoginExisting uses the same guard.
	 */
	public void onFeedSettingsSynced() {
		try{
			wallSettingsFragment.onFeedSettingsSynced();
		}catch(Exception e){
			SmartLog.logError("GameProvider onFeedSettingsSynced()",  e);
		}
	}

	public void scheduleHideFbButtonLoginExisting() {
		try{
			loginExistingGroup.hideFbButton();
		}catch(Exception e){
			SmartLog.logError("GameProvider scheduleHideFbButtonLoginExisting()", e);
		}
		
	}

	/**
	 * Thread lists reach the profile fragment only while it exists and is opening or fully open.
	 * The VIP popup, VIP gift, profile terms and rules title callbacks below use the same guard.
	 */
	public void onNewUserCreatedWallThreads(List<WallThread> threads, boolean clearExisting) {
		if(profileFragment != null){
			if(profileFragment.opening || profileFragment.fullyOpen){
				profileFragment.onUserCreatedWallThreadsReceived(threads, clearExisting);
			}
		}
		
	}

	public void onVipPopupItemsReceived(List<StorePurchasable> items, VipBadgeImage cloneFrom) {
		if(vipPopupFragment != null){
			if(vipPopupFragment.opening || vipPopupFragment.fullyOpen){
				vipPopupFragment.onVipPopupItemsReceived(items,  cloneFrom);
			}
		}
		
	}

	public void onVipGiftPopupItemsReceived(List<StorePurchasable> items, VipBadgeImage cloneFrom) {
		if(vipGiftFragment != null){
			if(vipGiftFragment.opening || vipGiftFragment.fullyOpen){
				vipGiftFragment.onVipPopupItemsReceived(items,  cloneFrom);
			}
		}
		
	}

	public void onProfileTermsAgreed() {
		if(profileFragment != null){
			if(profileFragment.opening || profileFragment.fullyOpen){
				profileFragment.onProfileTermsAgreed();
			}
		}
		
	}
	
	public void setRulesTitle(String title){
		if(wallContentAgreementFragment != null){
			if(wallContentAgreementFragment.opening || wallContentAgreementFragment.fullyOpen){
				wallContentAgreementFragment.setNewTitle(title);
			}
		}
	}

	/**
	 * Reads the target name from params and forwards the whole object to the color selector. This
	 * happens only for the five VIP targets and only while the selector is showing; other targets
	 * are ignored here.
	 */
	public void onColorsReceived(ISFSObject params) {
		SmartLog.logMethod();
		String target = params.getUtfString("target");
		if(target.equals(ColorTarget.VIP_USERNAME.name()) || 
				target.equals(ColorTarget.VIP_USERNAME_PROFILE.name()) || 
				target.equals(ColorTarget.VIP_CHAT.name()) || 
				target.equals(ColorTarget.VIP_PM_BOX.name()) || 
				target.equals(ColorTarget.VIP_AURA.name())){
			
			if(colorSelectorFragment != null){
				if(colorSelectorFragment.opening || colorSelectorFragment.fullyOpen){
					colorSelectorFragment.onColorsReceived(params);
				}
			}
		}
		
	}

	/**
	 * Closes the friends picker if it is showing, sets the chosen user on the gift fragment, and
	 * then opens VIP_GIFT without popup checks.
	 */
	public void userPickedForVipGift(UserCG user){
		if(vipGiftFriendsFragment != null){
			
			if(vipGiftFriendsFragment.opening || vipGiftFriendsFragment.fullyOpen){
				vipGiftFriendsFragment.close();
			}
			
			vipGiftFragment.setGiftUser(user);
			openFragment(FragmentStateType.VIP_GIFT, false);
			
					
		}
	}
	/**
	 * Refreshes colors on the profile slide, taken as the first slide of the first pane in the
	 * profile scroller and cast to SlideProfile. An empty list or a slide of another type throws,
	 * and the error is logged.
	 */
	public void updateProfileColors() {
		if(profileFragment != null){
			if(profileFragment.opening || profileFragment.fullyOpen){
				
				try{
					SlideProfile profileSlide = (SlideProfile)((Pane)profileFragment.getScroller().getPanes().get(0)).getSlides().get(0);
					profileSlide.updateColors();
				}catch(Exception e){
					SmartLog.logError("error",  e);
				}
			}
		} 
				
	}

	public void clearAnimThread() {
		wallOverviewFragment.clearAnimThread();
	}

	public boolean getShouldShowStickyPic() {
		return (wallOverviewFragment.getShouldSlideShowStickyPic());
	}

	public void expandFavBoardsOnLeftMenu() {
		leftMenuBoardFragment.expandFavs();
	}


	public void expandLastBoardsOnLeftMenu() {
		leftMenuBoardFragment.expandLast();
		
	}

	public Color getIconColor(int index) {
		return loginWaitGroup.getColor(index);
	}

	/**
	 * Returns false unconditionally in this provider.
	 */
	@Override
	public boolean getShouldSellVip() {
		return false;
	}

	/**
	 * The mod report, mod action and mute callbacks below each forward only when their fragment
	 * exists and is fully open or opening.
	 */
	@Override
	public void updateUserModReportView() {
		if(reportModFragment != null){
			if(reportModFragment.fullyOpen || reportModFragment.opening){
				reportModFragment.updateUserModReportView();
			}
		}
	}

	@Override
	public void updateBoardModReportView(boolean clickedDontShare, boolean clickedThanks) {
		if(reportModBoardFragment != null){
			if(reportModBoardFragment.fullyOpen || reportModBoardFragment.opening){
				reportModBoardFragment.updateBoardModReportView(clickedDontShare, clickedThanks);
			}
		}
		
	}

	@Override
	public void onUserModActionsReceived(List<SlideBase> slides, boolean shouldOpen) {
		if(modOverviewFragment != null){
			if(modOverviewFragment.fullyOpen || modOverviewFragment.opening){
				modOverviewFragment.onUserModActions(slides, shouldOpen);
			}
		}
		
	}

	@Override
	public void onBoardModActionsReceived(List<SlideBase> slides, boolean shouldOpen) {
		if(modOverviewFragment != null){
			if(modOverviewFragment.fullyOpen || modOverviewFragment.opening){
				modOverviewFragment.onBoardModActions(slides, shouldOpen);
			}
		}
		
	}

	@Override
	public void setMuteReason(String reason) {
		if(muteModFragment != null){
			if(muteModFragment.fullyOpen || muteModFragment.opening){
				muteModFragment.setMuteReason(reason);
			}
		}
		
	}
	

	

}
