/*
 * Gives a game a set of engine and UI callbacks for screens, fragments, chat, private messages,
 * wall threads and posts, store and VIP items, moderation and sign-in. Every method here either
 * does nothing or returns a neutral value such as null, 0 or false. A subclass supplies the
 * behavior by overriding the hooks it needs. The constructor keeps the engine reference. The only
 * method with real logic is the integer screen lookup, which reads the screens map; this class
 * declares that map but never fills it, so a subclass must populate it first.
 */
package com.briradex.engine.interfacing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.drarora.AssetProvider;
import com.briradex.engine.EngineController;
import com.briradex.engine.StoreManager;
import com.briradex.engine.assets.AssetCacher;
import com.briradex.engine.network.ChatMessage;
import com.briradex.engine.network.ConnectionManager;
import com.briradex.engine.network.PrivateMessage;
import com.briradex.engine.orm.StoreItem;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.orm.WallPost;
import com.briradex.engine.orm.WallResponse;
import com.briradex.engine.orm.WallThread;
import com.briradex.engine.ui.base.FragmentBase;
import com.briradex.engine.ui.base.ScreenBase;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.GameStage;
import com.briradex.engine.ui.element.ThreadCard;
import com.briradex.engine.ui.element.VipBadgeImage;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.HashMap;
import java.util.List;

/**
 * base game provider; every hook is a no-op until a subclass overrides it
 */
public class GameProviderBase {

	/**
	 * Public and never assigned in this class, so it stays null unless a subclass or other caller
	 * sets it; setBackgroundColor below does not write it.
	 */
	public Color backgroundColor;
	public Color defaultBackgroundColor;
	public EngineController engine;
	/**
	 * Never assigned here, so it remains null until set from outside this class.
	 */
	public AssetProvider assetProvider;
	
	/** a store of all screens that can be loaded by the game */
	HashMap<Integer, ScreenBase> screens;
	
	/** all store items that can be purchased in game across all stores */
	HashMap<Integer, StoreItem> storeItems;
	
	/**
	 * Stores the engine and nothing else; screens, storeItems and the color fields are left null.
	 */
	public GameProviderBase(EngineController e) {
		engine = e;
	}
	
	public void init() {
		
	}
	
	public void initLoading() {
		
	}

	public void initUI() {
		
	}

	public void openProfile() {
		
	}
	
	public void onBackPressed() {
		
	}

	/**
	 * return an initialized screen of a given state
	 */
	public ScreenBase getScreen(int stateType) {
		// Looks up the screen by its integer state, and a missing key yields null. Because screens
		// is never created in this class, calling this before a subclass assigns the map throws a
		// NullPointerException.
		return screens.containsKey(stateType) ? screens.get(stateType) : null;
	}

	/**
	 * This enum overload is separate from the integer one and never consults the screens map; here
	 * it always returns null.
	 */
	public ScreenBase getScreen(EngineController.EngineStateType engineStateType) {
		return null;
	}

	public void initAssetSystems() {
		
	}

	public void openFragment(EngineController.FragmentStateType fType, boolean b) {
		
	}

	/**
	 * Returns null, so a caller expecting a wait screen gets none unless a subclass overrides
	 * this.
	 */
	public ScreenBase getWaitScreen() {
		return null;
	}
	
	public void resize() {
		
	}

	public void reloadFragmentContents(EngineController.FragmentStateType stateType) {
		
	}

	public void goToMainWallTab() {
		
	}

	public void closeFragment(EngineController.FragmentStateType fType) {
		
	}

	public void drawSpecializedBackground(SpriteBatch batch, float delta) {
		
	}

	public void drawTexturedBackground(SpriteBatch batch, float delta) {
		
	}

	public void initHomeScreen() {
		
	}
	
	public void addChatMessage(ChatMessage m) {
		
	}

	public void addPrivateMessage(PrivateMessage m) {
		
	}

	public void roomJoined() {
		
	}

	public void setUsernameAvailability(String username, boolean b) {
		
	}

	public void renderOverlay(SpriteBatch batch, float delta, float width) {
		
	}

	public void reloadChatFrag() {
		
	}

	public void userPickedForPrivateMessage(UserCG user) {
			
	}

	public void updatePrivateMessageOverview() {
		
	}

	public void onSendUserPrivateMessageClicked(UserCG userCG) {
		
	}

	public void onSendingPrivateMessageFinished() {
		
	}

	/**
	 * Always null here, so callers must handle a missing fragment when this hook is not
	 * overridden.
	 */
	public FragmentBase getFragment(EngineController.FragmentStateType fragType) {
		return null;
	}

	public void emailAccountCreatedCalleback() {
		
	}

	public void drawRegistrationBackground(SpriteBatch batch, float delta) {
		
	}

	public void addPrivateMessageBubble(int id) {
		
	}

	public void openPMThread(int user) {
		
	}

	public void updateRoomHeaderLabel() {
		
	}

	public void onAdResized() {
		
	}

	/**
	 * Both stage transforms return 0 for any input, so with no override every point maps to the
	 * origin; for example, x = 120 gives 0.
	 */
	public float getXStageTransformed(float x) {
		return 0;
	}

	public float getYStageTransformed(float y) {
		return 0;
	}

	/**
	 * Returns 0, so any size derived from it, such as a scaled avatar width, also comes out as 0
	 * until overridden.
	 */
	public float getDefaultAvatarWidth() {
		return 0;
	}

	public void onConnectionStatusChanged(ConnectionManager.Status connectionStatus) {
		
	}

	public void renderLoadingIcon(SpriteBatch batch, float delta, float height) {
		
	}

	public void onInviteFriendsClicked() {
		
	}

	public void openPMOverview() {
		
	}

	public GameStage getHomeStage() {
		return null;
	}

	public float getChatHeight() {
		return 0;
	}

	public void setDevLogging() {
		
	}

	public void doSignoutUi() {
		
	}

	public void onPrivateMessagesDisabled()  {
	
	}

	public void onScreenTransition(EngineController.EngineStateType newScreenState) {
		
	}

	public void onNewWallThreads(List<WallThread> wallThreads, boolean rebuild) {
		
	}

	public void resizeCardTable() {
		
		
	}

	public void notifyNewThreadFragmentOfPic() {
		
		
	}

	public void onNewThreadPosts(List<WallPost> wallPosts,boolean isFirstLoad) {
		
		
	}

	public void viewThread() {
		
		
	}

	public void onNewPostResponses(List<WallResponse> wallresponses) {
		
		
	}
	
	public void notifyNewPostFragmentOfPic() {
		
		
	}

	public void onNewMessage(PrivateMessage privateMessage) {
		
		
	}

	public void onResume() {
		
		
	}

	public void onFavWallThreads(List<WallThread> wallThreads, boolean isFirstLoad) {
		
		
	}

	public void onFavThreadPosts(List<WallPost> wallPosts) {
		
		
	}

	public void clearWallCardTable() {
		
		
	}

	public void notifyOfLastWallPostRender(WallPost post) {

		
		
	}

	public void notifyNewResponseFragmentOfPic() {
	
		
	}

	public void setFocusPhotoType(AssetCacher.PhotoType photoType) {
		
		
	}

	/**
	 * The color getters here return null rather than a default Color, even though a
	 * defaultBackgroundColor field exists.
	 */
	public Color getSelfBorderColor() {
		return null;
	}

	public void deliverPopupWarning(String err) {
		
		
	}

	public void onSubmitPostSuccess() {
		
		
	}

	/**
	 * The index i is ignored, so every value, such as 0 or 5, gives null.
	 */
	public Color getIconColor(int i) {
		return null;
	}

	public void expandFavBoardsOnLeftMenu() {
		
	}

	public void expandLastBoardsOnLeftMenu() {
		
		
	}

	public void onNewFeedSlide(SlideBase feedSlide) {
		
		
	}

	/**
	 * The argument is discarded and the public backgroundColor field keeps its previous value.
	 * Reading that field after this call shows no change unless the method is overridden.
	 */
	public void setBackgroundColor(Color backgroundColor2) {
		
		
	}

	public void onCardClickedFromBoard(ThreadCard threadCard) {
		
		
	}

	public void onThreadClicked(WallThread thread, float x, float y, float w,
			float h) {
		
		
	}

	/**
	 * Returns false, so sticky pictures are not shown by default.
	 */
	public boolean getShouldShowStickyPic() {
		
		return false;
	}

	public void clearAnimThread() {
		
		
	}

	public void onFeedSettingsSynced() {
		
		
	}

	public void onWallPostClicked(WallPost post) {
		
	
	}

	public void notifyOfFirstWallPostRender(WallPost post) {
	
		
	}

	public void onWallResponseClicked(SlideBase slide, WallResponse wallResponse) {
		
	
	}

	public void onSubmitResponseSuccess() {
		
	
	}

	/**
	 * subroutine after a thread successfully posts
	 */
	public void onSubmitThreadSuccess() {
	
		
	}

	/**
	 * The entered text is dropped, so a later retrievePendingSignInUsernameField call still
	 * returns null. Overriding only one of this pair leaves the store-and-read round trip
	 * incomplete.
	 */
	public void setPendingSignInUsernameField(String enteredText) {
		
	
	}

	public String retrievePendingSignInUsernameField() {
		return null;
	}

	/**
	 * Reports false, so any check that waits for the home screen sees it as not yet built.
	 */
	public boolean isHomeScreenInitialized() {
		return false;
	}

	public void setPostsGetPending(boolean localPending) {
		
	}

	public void scheduleHideFbButtonLoginExisting() {
		
		
	}

	public void onNewUserCreatedWallThreads(List<WallThread> wallThreads,boolean isFirstLoad) {
		
	
	}

	public void goToFacebookInviteFriends() {
		
	
	}
	
	public void goToSMSInviteFriends() {
		
		
	}

	public void openColorPicker(String commonName, AssetProviderBase.ColorTarget target) {
		
		
	}

	public void openColorSelector(String commonName, AssetProviderBase.ColorTarget target) {
		
		
	}
	
	/**
	 * this method is called when the feed slides have been downloaded.
	 * Responsible for continuing the engine flow.
	 */
	public void feedSlidesCallback(int type) {
		
		
	}

	public void onVipPopupItemsReceived(List<StoreManager.StorePurchasable> items,
			VipBadgeImage image) {
		
	}

	public void onVipGiftPopupItemsReceived(List<StoreManager.StorePurchasable> items,
			VipBadgeImage image) {
		
	}

	/**
	 * notifies the app of the colors currently in the catalog
	 */
	public void onColorsReceived(ISFSObject colorList) {
		
	}

	public void onSearchedUsersFound(List<UserCG> slides) {
		
		
	}

	public void userPickedForVipGift(UserCG user) {
	
		
	}

	/**
	 * Returns false, so VIP selling stays off unless a subclass enables it.
	 */
	public boolean getShouldSellVip() {
		return false;
	}

	public void onProfileTermsAgreed() {
		
		
	}

	public void updateUserModReportView() {
		
	}

	public void onUserModActionsReceived(List<SlideBase> slides,
			boolean isFirstPage) {
		
	}

	public void setMuteReason(String reason) {
		
	}

	public void onBoardModActionsReceived(List<SlideBase> slides,
			boolean isFirstPage) {
		
	}

	public void updateBoardModReportView(boolean showMessageField, boolean showActions) {
		
	}

	public void updateProfileColors() {
		
	}

	public void onUserResetsLang() {
		
	}

	/**
	 * Like the other void hooks, the text is ignored and nothing is kept for later reading.
	 */
	public void setRulesTitle(String text) {
		
	}
}
