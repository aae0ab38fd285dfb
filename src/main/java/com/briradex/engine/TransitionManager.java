/*
 * Runs screen-to-screen navigation for the engine with a short fade to dark and back, and keeps a
 * history list of visited states for back navigation. transitionTo records the target screen and
 * resets the fade timer. update advances that timer every frame and calls doTransition once at the
 * halfway point. doTransition closes the current screen, swaps engine.state, applies any pending
 * focus user, opens the new screen and records history. Deeplinks and interstitial ads are flags
 * set from outside and handled inside update. init must run before any transition or back press,
 * because it creates the states list.
 */
package com.briradex.engine;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.drarora.ui.fragments.ReportFragment;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.orm.WallPost;
import com.briradex.engine.orm.WallThread;

import java.util.ArrayList;
import java.util.List;

public class TransitionManager {

	/**
	 * While true, update returns early, so fades, deeplinks and timers all stop until
	 * setInterstitialFinished clears it.
	 */
	public boolean showingInterstitialScreen;
	public boolean interstitialJustShown;
	
	/**
	 * A value of -1 means no target; checkDeepLink resets all four to -1 after handling a link.
	 */
	int scheduledPmThreadId, scheduledWallId, scheduledThreadId, scheduledPostId;
	ReportFragment.ReportTarget reportTarget;
	ReportFragment.ReportTarget hideTarget;
	boolean deeplinkTransitionScheduled, threadTransitionScheduled, deeplinkIsToWall;
	boolean madeInterstitialRequest;
	float appAge;
	float interstitialAdAge, interstitialMaxAge;
	private float interstitialScreenAge;
	public TextureRegion screenTex;
	EngineController engine;
	public UserCG focusUserNext;
	
	//State transitions
	public List<EngineState> states;
	boolean isBackTransistion;
	/**
	 * This is the alpha drawn by render. It rises from 0 to 1 over the first half of
	 * transitionTime and falls back to 0 over the second half.
	 */
	float transitionAlphaPeaking;
	float transitionAlpha;
	/**
	 * Guards the halfway swap so update calls doTransition only once per transitionTo.
	 */
	boolean transitionPeaked;
	float transitionAge;
	float transitionTime;
	boolean inStateTransition;
	protected EngineController.EngineStateType engineStateNext;
	/**
	 * init starts normalInterStitialCounter at 12, and checkInterstitialShow shows an ad when it
	 * is a multiple of 15. The first ad therefore comes on the fourth check (value 15), then on
	 * every fifteenth check after that.
	 */
	private int guestInterStitialCounter, normalInterStitialCounter;
	
	/**
	 * The states list is not created here, so init must be called before updateStateStack,
	 * onBackPressed or any history method.
	 */
	public TransitionManager(EngineController eng){
		engine = eng;
		scheduledPmThreadId = -1;
		scheduledPostId = -1;
		scheduledThreadId = -1;
		scheduledWallId = -1;
	}
	
	/**
	 * A PM deeplink sets threadTransitionScheduled, which checkDeepLink tests before
	 * deeplinkIsToWall, so it wins if a wall link is also pending.
	 */
	public void schedulePMView(int scheduledPmThreadId) {
		deeplinkTransitionScheduled = true;
		threadTransitionScheduled = true;
		this.scheduledPmThreadId = scheduledPmThreadId;
	}
	
	public void scheduleThreadDeeplink(int wallId, int threadId) {
		SmartLog.logMethod();
		SmartLog.log("scheduleThreadDeeplink");
		//set deeplink
		deeplinkTransitionScheduled = true;
		deeplinkIsToWall = true;
		this.scheduledWallId = wallId;
		this.scheduledThreadId = threadId;
	}
	
	public void schedulePostDeeplink(int wallId, int threadId, int postId) {
		SmartLog.logMethod();
		deeplinkTransitionScheduled = true;
		deeplinkIsToWall = true;
		this.scheduledWallId = wallId;
		this.scheduledThreadId = threadId;
		this.scheduledPostId = postId;
	}
	
	public void init()
	{
		states = new ArrayList<EngineState>();
		// With an empty list none of the repeat checks match, so the current state is recorded as
		// the first history entry unless it is LOGIN_WAIT.
		updateStateStack(false);
		
		inStateTransition = false;
		transitionPeaked = false;
		isBackTransistion = false;
		
		showingInterstitialScreen = false;
		madeInterstitialRequest = false;
		interstitialJustShown = false;
		
		// With 0.35 s in total, the screen darkens for 0.175 s, swaps, and then fades back in for
		// 0.175 s.
		transitionTime = 0.35f;
		transitionAge = 0;
		transitionAlpha = 0;
		transitionAlphaPeaking = 0;
		
		appAge = 0;
		interstitialMaxAge = 400;
		interstitialAdAge = interstitialMaxAge - 16;
		guestInterStitialCounter = 0;
		normalInterStitialCounter = 12;
		
		interstitialScreenAge = 0;
	}
	
	public void initAssets()
	{
		// render draws this region, so initAssets must run before the first transition is drawn.
		screenTex = engine.game.assetProvider.atlas.findRegion("backgrounds/crumple");
	}
	
	public void setState(EngineController.EngineStateType state){
		engine.state.setType(state);
	}
	
	public void setNoneState() {
		// Calls doTransition directly, so the swap happens at once with no fade and no preload.
		engineStateNext = EngineController.EngineStateType.NONE;
		doTransition();
	}
	
	public void setWaitState() {
		SmartLog.logMethod();
		engineStateNext = EngineController.EngineStateType.LOGIN_WAIT;
		doTransition();
		closeFragments();
	}
	
	public void closeFragments() {
		SmartLog.logMethod();
		engine.fragmentManager.forceRemoveFragsDisconnect();
	}

	public void transitionTo(EngineController.EngineStateType nextScreenType, boolean isBackTransition)
	{
		//prevent duplicate transitions
		SmartLog.logMethod();
		// A request for the current screen is dropped without touching the timers, so a fade
		// already in progress carries on unchanged.
		if(nextScreenType == engine.state.stateType)
		{
			SmartLog.log("TransitionManager transitionTo() returning, already on that screen");
			return;
		}
		
		SmartLog.log("transitionTo:" +nextScreenType.name());
		
		//set state
		engineStateNext = nextScreenType;
		isBackTransistion = isBackTransition;
		
		//reset
		inStateTransition = true;
		transitionPeaked = false;
		transitionAge = 0;
		transitionAlpha = 0;
		transitionAlphaPeaking = 0;
        
		engine.game.onScreenTransition(engineStateNext);
        
        // The target screen is preloaded now, while the old one stays visible until the fade
        // peaks.
        onPreload(nextScreenType);
	}
	
	public void render(SpriteBatch batcher, float delta){
		if(inStateTransition)
		{
			batcher.begin();
			// The crumple texture is tinted black with the current fade alpha and stretched over
			// the whole engine area.
			batcher.setColor(0f,0f,0f,transitionAlphaPeaking);
			batcher.draw(screenTex, 0,0, engine.width, engine.height);
			batcher.end();
		}
	}
	
	public void update(float delta)
	{
		//check if showing an interstitial
		if(showingInterstitialScreen)
		{
			interstitialScreenAge+=delta;
			
			// The interstitial screen ends on its own after 2.5 s, whether or not an ad appeared.
			if(interstitialScreenAge > 2.5f)
			{
				setInterstitialFinished();
			}
			
			// The ad request fires only while madeInterstitialRequest is false and 0.11 s have
			// passed. Setting the flag stops it from repeating on later frames.
			if(interstitialScreenAge > 0.11f && madeInterstitialRequest == false)
			{
				engine.actionResolver.showInterstitialAd();
				madeInterstitialRequest = true;
			}
			
			SmartLog.log("TransitionManager update() showingInterstitialScreen = true, returning");
			return;
		}
		
		//deep linking
		checkDeepLink();
		
		//handle timer
		engine.state.age += delta;
		appAge += delta;
		
		//update transition
		transitionAge += delta;
		// Worked example: at transitionAge 0.1, alpha is 0.286 and the overlay is 0.1/0.175 =
		// 0.571. At 0.25, alpha is 0.714, so the overlay is 1 - 0.075/0.175 = 0.571 on the way
		// down.
		transitionAlpha = transitionAge/transitionTime;
		if(transitionAlpha > 1)
		{
			// Past the full duration the overlay stops drawing. The falling formula then goes
			// negative and is clamped to 0 below.
			inStateTransition = false;
			transitionAlphaPeaking = 0;
		}
		
		// Swapping at the midpoint means the screen change happens while the overlay is fully
		// dark.
		if(transitionAlpha>0.5f){
			//do transition
			if(transitionPeaked==false)
				doTransition();
			//transition from 1 to 0
			transitionAlphaPeaking = 1.0f - (((transitionAge - transitionTime*0.5f)/(transitionTime*0.5f)));
		}
		else
		{
			//transition from 0 to 1
			transitionAlphaPeaking = ((transitionAge)/(transitionTime*0.5f));
		}
		
		if(transitionAlphaPeaking > 1){
			transitionAlphaPeaking = 1;
		}
		else if(transitionAlphaPeaking < 0){
			transitionAlphaPeaking = 0;
		}
	}
	
	public void checkDeepLink() 
	{
		// Pending links keep their flags until the home screen exists, so they are retried each
		// frame until then.
		if(engine.game.isHomeScreenInitialized() == false){
			return;
		}
		
		try {
			//activate threads and posts via push notifications or external links
			if(deeplinkTransitionScheduled && engine.connectionManager.isOFFICIAL_USER())
			{
				//reset
				deeplinkTransitionScheduled = false;
				
				//conv
				if(threadTransitionScheduled){
					threadTransitionScheduled = false;
					
					engine.privateMessageManager.setFocusPrivateMessageThread(scheduledPmThreadId);
					
					engine.game.openPMOverview();
					
					if(engine.state.stateType == EngineController.EngineStateType.LOGIN_WAIT && inStateTransition){
						
					}
				}
				//wall stuff
				else if(deeplinkIsToWall)
				{
					//reset
					deeplinkIsToWall = false;
					
					//go to thread or post if available
					if(scheduledPostId > -1)
					{
						//get wall post
						WallPost post = engine.wallManager.getWall(scheduledWallId).getWallThread(scheduledThreadId).getWallPost(scheduledPostId);
						engine.game.clearAnimThread();
						engine.game.onWallPostClicked(post);
					}
					else if(scheduledThreadId > -1)
					{
						WallThread thread = engine.wallManager.getWall(scheduledWallId).getWallThread(scheduledThreadId);
						engine.game.onThreadClicked(thread, 0,0,1,1);
						engine.wallManager.setFocusRoomGroup(engine.roomManager.getRoomGroup(thread.getWall().getId()));
						engine.wallManager.setFocusWallThread(thread);
						engine.transitionManager.transitionTo(EngineController.EngineStateType.WALL, false);
						engine.game.viewThread();
					}
				}
				
				//reset
				scheduledPmThreadId = -1;
				scheduledWallId = -1;
				scheduledThreadId = -1;
				scheduledPostId = -1;
				
			}
		}catch(Exception e){
			SmartLog.logError("TransitionManager checkDeepLink ERROR", e);
		}
	}
	
	public void doTransition()
	{
		SmartLog.log("transitionManager doTransition:" + engineStateNext.name());
		logStateStack();
		//close the current screen
		doGroupCloseEvents();
		
		// This returns before transitionPeaked is set, so once the interstitial ends, update calls
		// doTransition again and retries the swap.
		if(showingInterstitialScreen)
		{
			return;
		}
		
		transitionPeaked = true;
		
		// checkRedirect is a subclass hook. When it returns true, engineStateNext is not applied
		// here.
		if(checkRedirect()){
			
		}
		else{
			//set state
			setEngineState(engineStateNext);
		}
		
		SmartLog.log("transitionManager doTransition for real:" + engine.state.stateType);
		
		//user forced next
		if(focusUserNext != null) {
			setFocusUser(focusUserNext);
			focusUserNext = null;
		}
		
		//specializer updates
		engine.specializer.setColorsBasedOnStateSeed();
		
		//transition call functions
		doGroupOpenEvents();
		
		// History is updated only after the new state is in place. Back transitions add nothing to
		// it.
		updateStateStack(isBackTransistion);
	}
	
	public void setEngineState(EngineController.EngineStateType type){
				engine.state.stateType = type;
				engine.state.setBaseGroup(engine.game.getScreen(type));
	}
	
	public boolean checkInterstitialShow()
	{
		//desktop never show
		Application.ApplicationType appType = Gdx.app.getType();
		// Desktop builds and VIP users return false without advancing the counter.
		if(appType == Application.ApplicationType.Desktop || engine.userPrefs.hasVipAdFree)
		{
			return false;
		}
				
		//official users
		if(engine.connectionManager.isOFFICIAL_USER())
		{
			if(normalInterStitialCounter%15 == 0)
			{
				showInterstitialAd();
			}
			
			normalInterStitialCounter++;
		}
		
		// The return value reflects the flag just set by showInterstitialAd. Users who are not
		// official get the current flag unchanged.
		return showingInterstitialScreen;
	}
	
	public void setInterstitialFinished()
	{
		showingInterstitialScreen = false;
		interstitialJustShown = true;
		madeInterstitialRequest = false;
	}
	
	public void showInterstitialAd(){
		//check if local user has vip adfree 
		if(engine.userPrefs.getShouldBeAdFree())
			return;
		
		Gdx.app.log("GUM", "transitionManager showing interstitial");
		showingInterstitialScreen = true;
		madeInterstitialRequest = true;
		interstitialScreenAge = 0;
		// The overlay text is shown while the ad is awaited, then cleared by the interstitial
		// screen timing out.
		engine.setOverlayTitle(engine.languageManager.getLang("WAITING_INTERSTITIAL_AD_TITLE"));
		engine.setOverlayMessage(engine.languageManager.getLang("WAITING_INTERSTITIAL_AD_MESSAGE_SPECIALIZED"));
	}
	
	public void setAdVisibility(boolean visible)
	{
		//check if local user has vip adfree 
		if(engine.userPrefs.getShouldBeAdFree() == false)
		{
			engine.actionResolver.setAdVisibility(visible);
		}
		else{
			engine.actionResolver.setAdVisibility(false);
		}
	}
	
	/**
	 * Override this for things like animation redirect, skin check, login redirect 
	 * @return
	 */
	public boolean checkRedirect(){
		return false;
	}
	
	public void doGroupCloseEvents()
	{
		//track screen close events
		trackScreenClose();

		//do ui overlaymgr close transition
		engine.state.getScreen().close();

	}
	
	public void onPreClose(EngineController.EngineStateType next) {
		engine.game.getScreen(next).preclose();
	}
	
	public void onPreload(EngineController.EngineStateType next) {
		engine.game.getScreen(next).preload();
	}

	public void doGroupOpenEvents()
	{
		Gdx.app.log("GUM", "TransitionManager doGroupOpenEvents()");
		//track screen open events
		engine.actionResolver.trackScreen(engine.state.stateType.name());
		
		//start
		if(engine.state.stateType != EngineController.EngineStateType.HOME 
				&& engine.state.stateType != EngineController.EngineStateType.WALL
				&& engine.state.stateType != EngineController.EngineStateType.FEED){
			setAdVisibility(false);
		}
		else{
			setAdVisibility(true);
		}

		//do the ui overlaymgr open transition
		engine.state.getScreen().open();
	}
	
	private void trackScreenClose()
	{
	}

	public String getTopTitle(EngineController.EngineStateType type){
		return " ";
	}
	
	public void updateStateStack(boolean isBackTransition)
	{
		// Only forward transitions can add to the history. Back transitions give incr 0, which
		// leaves shouldReplicate false.
		int incr = isBackTransition==true?0:1;
		
		boolean shouldReplicate = incr == 1;
		
		//no duplicate wait states
		if(engine.state.stateType == EngineController.EngineStateType.LOGIN_WAIT){
			shouldReplicate = false;
		}
		
		//prevent repeat states
		if(states.size() > 0 && engine.state.stateType == states.get(states.size()-1).stateType && states.size() > 1){
			shouldReplicate = false;
		}
		
		//prevent repeat states
		if(states.size() > 0){
			// This loop already rejects any state type present anywhere in the list, so each type
			// appears at most once in the history. That also covers the two neighbour checks
			// around it.
			for(EngineState state : states){
				if(state.stateType == engine.state.stateType){
					shouldReplicate = false;
				}
			}
		}
		
		//prevent repeat states
		if(states.size() > 1){
			if(engine.state.stateType == states.get(states.size()-2).stateType && states.size() > 1){
				shouldReplicate = false;
			}
		}
		
		//save new state
		if(shouldReplicate){
			states.add(new EngineState(engine.state.stateType, engine.state.focusUser));
		}
		
		//limit back states
		if(states.size() > 100){
			states.remove(0);
		}
	}
	
	/**
	 * Before the history is used, back presses are consumed in this order: the external
	 * transaction overlay, then the right fragment, then local fragments.
	 */
	public void onBackPressed(){
		
		logStateStack();
		
		engine.game.assetProvider.playSound(engine.game.assetProvider.backSound, 0.25f);
		
		if(engine.connectionManager.isOFFICIAL_USER())
		{
			// Official users should never navigate back into login or signup screens, so those
			// entries are purged first.
			removeLoginStates();
		}
		
		//cancel transaction
		if(engine.connectionManager.attemptingExternalUITransaction){
			engine.connectionManager.removeTransactionOverlay();
			return;
		}
		//close fragments
		else if(engine.rightFragment.visible){
			engine.rightFragment.close();
			return;
		}
		//close local frags
		else if(engine.fragmentManager.onBackPressed()){
			return;
		}

		
		//to start
		if(states.size() > 0)
		{
			//tell current screen/state
			engine.game.onBackPressed();
			
			//setup transition
			EngineState backState = states.get(states.size()-1);
			
			//prevent repeat states - current
			if(engine.state.stateType == backState.stateType && states.size() > 1){
				backState = states.get(states.size()-2);
			}
			
			//do translation
			transitionTo(backState.stateType, true);
			
			// The stored focus user is applied by doTransition at the swap. If transitionTo
			// dropped the request, it stays pending until the next swap.
			setFocusUserNext(backState.focusUser);
			
			//state
			if(states.size() > 1){
				states.remove(states.size()-1);
			}
			else{
				//quit game dialog
				engine.game.openFragment(EngineController.FragmentStateType.EXIT, false);
			}
		}
		else{
			//quit game dialog
			engine.game.openFragment(EngineController.FragmentStateType.EXIT, false);
		}
	}

	public void clearStates() {
		states.clear();
	}

	public void removeLoginStates() {
		// Matches are collected first and removed afterwards, because removing inside the for-each
		// would throw ConcurrentModificationException.
		List<EngineState> removeStates = new ArrayList<EngineState>();

		for(EngineState s : states)
		{
			if(s.stateType == EngineController.EngineStateType.LOGIN_MAIN
					|| s.stateType == EngineController.EngineStateType.LOGIN_TYPE
					|| s.stateType == EngineController.EngineStateType.LOGIN_EXISTING
					|| s.stateType == EngineController.EngineStateType.AVATAR_BIRTHDAY
					|| s.stateType == EngineController.EngineStateType.USERNAME_SELECTION)
				removeStates.add(s);
		}
		
		for(EngineState s: removeStates)
		{
			if(states.contains(s))
				states.remove(s);
		}
	}

	public void pause(){
		engine.game.assetProvider.stopAllMusic();
		appAge = 0;
	}
	
	public void logStateStack()
	{
		Gdx.app.log("GUM", "****STATES*******");
		
		int count = 0;
		for(EngineState state : states)
		{
			Gdx.app.log("GUM", "-----_________" + count);
			Gdx.app.log("GUM", "State " + count + ": " + state.stateType.name());
			Gdx.app.log("GUM", "User " + count + ": " + state.focusUser.username );
			count++;
		}
		
		Gdx.app.log("GUM", "****END*******");
	}

	public void setFocusUserNext(UserCG user) {
		focusUserNext = user;
	}
	
	private void setFocusUser(UserCG user) {
		engine.state.focusUser = user;
	}
	
	public void setReportTarget(ReportFragment.ReportTarget rt){
		this.reportTarget = rt;
	}
	
	public ReportFragment.ReportTarget getReportTarget(){
		return reportTarget;
	}
	
	public void setHideTarget(ReportFragment.ReportTarget target){
		this.hideTarget = target;
	}

	public ReportFragment.ReportTarget getHideTarget() {
		return hideTarget;
	}

	/**
	 * This returns the live list, so changes made by callers alter the back history directly.
	 */
	public List<EngineState> getStateStack() {
		return states;
	}

	public void onStartTransition()
	{
		SmartLog.logMethod();
		// Go Back In History
		// But skip over loginwaits and set all new first screens as home
		int count = 0;
		for(EngineState state : states){
			SmartLog.log("TransitionManager onStartTransition() state " + count + ": " + state.stateType.name());
			count++;
		}
		
		if(states.size() > 0){
			
			EngineState lastState = states.get(states.size()-1);
			
			//skip over wait state
			if(lastState.stateType == EngineController.EngineStateType.LOGIN_WAIT && states.size() > 1){
				lastState = states.get(states.size()-2);
			}
			
			if(lastState.stateType == EngineController.EngineStateType.LOGIN_WAIT){
				transitionTo(EngineController.EngineStateType.HOME, false);
			}
			else {
				transitionTo(lastState.stateType, false);
			}
		}
		else{
			// With no history at all, start-up always goes to HOME.
			transitionTo(EngineController.EngineStateType.HOME, false);
		}
	}
}
