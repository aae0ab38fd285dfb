/*
 * Keeps the client-side model of message boards ("walls") with their threads, posts and responses,
 * and turns server payloads into those objects for the game UI. Request methods ask the net
 * manager for a page of items; the matching received handlers parse the reply through the
 * onDispatched parsers and hand the resulting lists to the game. Parsed items are found or created
 * through getWall, so repeated payloads update the same cached objects. The class also tracks the
 * focused room group, thread, post and response, keeps a recently visited wall list in
 * preferences, and builds share links and moderation-action slides.
 */
package com.briradex.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.briradex.engine.orm.RoomGroupCG;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.orm.Wall;
import com.briradex.engine.orm.WallPost;
import com.briradex.engine.orm.WallResponse;
import com.briradex.engine.orm.WallThread;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.CardTable;
import com.briradex.engine.ui.element.PostFeatureImage;
import com.briradex.engine.ui.element.ResponseFeatureImage;
import com.briradex.engine.ui.element.ThreadFeatureImage;
import com.briradex.engine.ui.popovers.PopoverBoardModerated;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Central store and dispatcher for wall data, reached by other parts of the engine through the
 * controller's wallManager field.
 */
public class WallManager {

    EngineController engine;

    /**
     * Cache of walls keyed by wall id, filled lazily by getWall so every payload naming the same
     * id updates the same Wall object.
     */
    Map<Integer,Wall> allWalls;
    List<Wall> walls;
    /**
     * Recently visited room groups, most recent first; it is saved to and loaded from preferences
     * by index.
     */
    List<RoomGroupCG> lastWalls;

    int currentTopThreadsIndex;
    int currentFavThreadsIndex;
    float wallThreadPageDirection;
    float favThreadPageDirection;

    /**
     * The focused thread, post and response are set by the UI and by submit handlers, and read
     * back by screens that show the selected item.
     */
    WallThread focusWallThread;
    WallPost focusWallPost;
    WallResponse focusWallResponse;
    RoomGroupCG focusRoomGroup;
    private int userCreatedThreadIndex;

    /**
     * When true, opening the wall from the wall button refocuses on the group of the room the
     * player is currently in.
     */
    boolean navigationLinkedToRoom;

    /**
     * Colour and image path picked for a thread being composed, held here between the composing
     * steps through the getters and setters below.
     */
    Color pendingNewThreadColor;
    String pendingNewThreadImagePath;

    Preferences prefs;

    /**
     * Starts with empty caches, zero indexes and forward paging direction; the preferences store
     * is named from the specializer's package name, so each build variant keeps its own
     * recent-wall list.
     */
    public WallManager(EngineController engine) {
        this.engine = engine;
        allWalls = new HashMap<Integer,Wall>();
        walls = new ArrayList<Wall>();
        lastWalls = new ArrayList<RoomGroupCG>();
        currentTopThreadsIndex = 0;
        currentFavThreadsIndex = 0;
        userCreatedThreadIndex = 0;
        wallThreadPageDirection = 1;
        favThreadPageDirection = 1;
        navigationLinkedToRoom = true;


        // Gdx.app must already be set up when this constructor runs, because the preferences are
        // opened here and not in init.
        prefs = Gdx.app.getPreferences(engine.specializer.packageName + ".wallPrefs");
    }

    /**
     * Must run after the room manager can resolve room groups by name, since loading the saved
     * list looks each name up.
     */
    public void init(){

        loadPersistedLastWalls();
    }

    /**
     * Number of indexed preference keys read back at load time.
     */
    int roomsToRemember = 20;

    /**
     * Reads keys lstrm_0 to lstrm_19 and appends the room group for each stored name, keeping the
     * saved most-recent-first order.
     */
    public void loadPersistedLastWalls(){
        for(int i = 0; i < roomsToRemember; i++){
            String targetRm = prefs.getString("lstrm_" + i);

            // libGDX returns an empty string for a missing key, so gaps in the saved indexes are
            // skipped rather than ending the scan.
            if(targetRm != null && targetRm.length() > 0){
                RoomGroupCG target = engine.roomManager.getRoomGroup(targetRm);
                lastWalls.add(target);
            }
        }
    }


    /**
     * Writes each remembered group name under lstrm_ plus its position, so the order read back by
     * loadPersistedLastWalls matches the in-memory order.
     */
    public void persistLastWalls(){
        int count = 0;
        for(RoomGroupCG rm : lastWalls){
            prefs.putString("lstrm_" + count,rm.getName());
            count++;
            if(count > roomsToRemember)break;
        }

        // flush is what commits the puts to storage; without it the values would only live in the
        // preferences object.
        prefs.flush();
    }

    /**
     * Moves or inserts the group at the front so the list stays most-recent-first with no
     * duplicates; for example, visiting B with [A, B, C] gives [B, A, C]. Hidden groups are never
     * recorded.
     */
    public void addToLastWalls(RoomGroupCG rm){
        if(!rm.isHidden()){
            // contains and remove depend on RoomGroupCG equality, so a different instance for the
            // same group only counts as a duplicate if its equals says so.
            if(!lastWalls.contains(rm)){
                lastWalls.add(0,rm);
            } else {
                lastWalls.remove(rm);
                lastWalls.add(0,rm);
            }
        }

    }

    /**
     * Returns the live list, so changes made by the caller also change what is persisted.
     */
    public List<RoomGroupCG> getLastWalls(){

        return lastWalls;
    }

    /**
     * Drops groups that have become hidden since they were recorded, then returns the same live
     * list.
     */
    public List<RoomGroupCG> getLastWallsAndFilter(){

        List<RoomGroupCG> tempList = new ArrayList<RoomGroupCG>();

        // Hidden entries are gathered first and removed in a second loop, because removing from an
        // ArrayList while iterating it with for-each throws ConcurrentModificationException.
        for(RoomGroupCG rm : lastWalls){
            if(rm.isHidden()){
                tempList.add(rm);
            }
        }

        for(RoomGroupCG rm : tempList){
            lastWalls.remove(rm);
        }

        return lastWalls;
    }

    /**
     * Sets forward direction and requests the page that follows the cards the table already shows,
     * the same request pageForwardThreads makes.
     */
    public void loadInitialThreads(CardTable table){
        wallThreadPageDirection = 1;
        // The table's list mode decides whether the user's own threads or the focused group's top
        // threads are fetched.
        if(table.isUserTileCreatedList()){
            // When first and last active order ids are equal, the request starts at that id
            // instead of one past it; otherwise cards with ids 10 to 14 lead to a request starting
            // at 15.
            if(table.getFirstActiveOrderId() == table.getLastActiveOrderId()) {
                engine.netManager.getUserCreatedThreads(table.getLastActiveOrderId());
            } else {
                engine.netManager.getUserCreatedThreads(table.getLastActiveOrderId() + 1);
            }
        } else {
            if(table.getFirstActiveOrderId() == table.getLastActiveOrderId()) {
                engine.netManager.getTopThreads(getFocusRoomGroup(), table.getLastActiveOrderId(), table.getCurrentPageCards());
            } else {
                engine.netManager.getTopThreads(getFocusRoomGroup(), table.getLastActiveOrderId() + 1, table.getCurrentPageCards());
            }
        }
    }

    /**
     * Requests the next page after the table's last active card; the direction set here is read by
     * the game through getLastWallThreadPageDirection when the reply arrives.
     */
    public void pageForwardThreads(CardTable table){
        wallThreadPageDirection = 1;
        if(table.isUserTileCreatedList()){
            if(table.getFirstActiveOrderId() == table.getLastActiveOrderId()) {
                engine.netManager.getUserCreatedThreads(table.getLastActiveOrderId());
            } else {
                engine.netManager.getUserCreatedThreads(table.getLastActiveOrderId() + 1);
            }
        } else {
            if(table.getFirstActiveOrderId() == table.getLastActiveOrderId()) {
                engine.netManager.getTopThreads(getFocusRoomGroup(), table.getLastActiveOrderId(), table.getCurrentPageCards());
            } else {
                engine.netManager.getTopThreads(getFocusRoomGroup(), table.getLastActiveOrderId() + 1, table.getCurrentPageCards());
            }
        }
    }

    /**
     * Requests the page before the table's first active card, clamping at zero. For example, a
     * first id of 12 with 5 cards per page gives target 7 and end 5; a first id of 3 gives target
     * 0 and end 3.
     */
    public void pagePreviousThreads(CardTable table){

        int target = 0;
        int end;
        if(table.isUserTileCreatedList()){
            wallThreadPageDirection = -1;
            target = table.getFirstActiveOrderId() - table.getCurrentPageCards();
            if(target < 0)target = 0;

            // end is the gap between the new start and the first card already shown, so the
            // top-thread request below asks for just enough cards to fill that gap without
            // overlapping.
            end = table.getFirstActiveOrderId() - target;
            engine.netManager.getUserCreatedThreads(target);
        } else {
            wallThreadPageDirection = -1;
            target = table.getFirstActiveOrderId() - table.getCurrentPageCards();
            if(target < 0)target = 0;

            end = table.getFirstActiveOrderId() - target;
            // For top threads the third argument is end, where forward paging passes the page card
            // count instead.
            engine.netManager.getTopThreads(getFocusRoomGroup(), target, end);
        }
    }

    /**
     * Favorite threads page by a stored index rather than by order ids on the table; each call
     * moves it by one page of cards.
     */
    public void pageForwardFavThreads(CardTable table){
        favThreadPageDirection = 1;
        currentFavThreadsIndex += table.getCurrentPageCards();
        engine.netManager.getFavThreads(currentFavThreadsIndex);
    }

    /**
     * Steps the favorite index back one page and clamps at zero; for example, 10 with 5 cards per
     * page becomes 5, and 3 becomes 0.
     */
    public void pagePreviousFavThreads(CardTable table){
        favThreadPageDirection = -1;
        currentFavThreadsIndex -= table.getCurrentPageCards();
        if(currentFavThreadsIndex < 0)currentFavThreadsIndex = 0;
        engine.netManager.getFavThreads(currentFavThreadsIndex);
    }

    /**
     * Resets both paging indexes and resizes the card table before clearing it, so a freshly
     * opened wall starts from its first page.
     */
    public void onWallOpened(){
        currentTopThreadsIndex = 0;
        currentFavThreadsIndex = 0;
        engine.game.resizeCardTable();
        // Switching walls only clears the table; opening also resets the indexes and resizes.
        onWallSwitched();
    }

    public void onWallSwitched(){
        engine.game.clearWallCardTable();
    }

    public RoomGroupCG getFocusRoomGroup() {
        return focusRoomGroup;
    }

    public void setFocusRoomGroup(RoomGroupCG focusRoomGroup) {
        this.focusRoomGroup = focusRoomGroup;
    }


    public Color getPendingNewThreadColor() {
        return pendingNewThreadColor;
    }

    public void setPendingNewThreadColor(Color pendingNewThreadColor) {
        this.pendingNewThreadColor = pendingNewThreadColor;
    }

    public String getPendingNewThreadImagePath() {
        return pendingNewThreadImagePath;
    }

    public void setPendingNewThreadImagePath(String pendingNewThreadImagePath) {
        this.pendingNewThreadImagePath = pendingNewThreadImagePath;
    }

    /**
     * Parses the alert payload with the normal thread parser and shows only the first parsed
     * thread in a popover; an empty payload shows nothing.
     */
    public void onNewThreadAlert(ISFSObject sfsObj){

            List<WallThread> tempThreads = onDispatchedThreads(sfsObj);
            if(tempThreads.size() > 0){
                engine.popoverManager.newThread(tempThreads.get(0));
            }

    }

    /**
     * Same pattern as the thread alert: only the first parsed post becomes a popover.
     */
    public void onNewPostAlert(ISFSObject sfsObj){

        List<WallPost> tempPosts = onDispatchedPosts(sfsObj);
        if(tempPosts.size() > 0){
            engine.popoverManager.newPost(tempPosts.get(0));
        }

    }

    /**
     * Only the first parsed response becomes a popover; any others in the payload are still parsed
     * into the cache.
     */
    public void onNewResponseAlert(ISFSObject sfsObj){

        List<WallResponse> responses = onDispatchedResponses(sfsObj);
        if(responses.size() > 0){
            engine.popoverManager.newResponse(responses.get(0));
        }

    }

//auto share!
    String autoShareTileName;
    /**
     * Set by scheduleAutoShareTile and consumed by onBasicThreadReceived, so a tile can be shared
     * as soon as its basic thread data comes back from the server.
     */
    boolean autoShareTileScheduled;

    /**
     * Receives the reply to a basic thread request, such as the one onSubmitThreadSuccess sends
     * after a thread is created; the parse itself also refreshes the cached thread.
     */
    public void onBasicThreadReceived(ISFSObject sfsObj){
        SmartLog.logMethod();
        SmartLog.log("WallManager onBasicThreadReceived() ");

        List<WallThread> tempThreads = onDispatchedThreads(sfsObj);
        if(tempThreads.size() > 0){

            // Only the first thread in the payload is compared with the scheduled name.
            if(autoShareTileScheduled){

                WallThread thread = tempThreads.get(0);

                if(thread.getName().equals(autoShareTileName)) {
                    shareTile(thread, true);
                }

                // The schedule is cleared and the alert shown whether or not the names matched, so
                // a mismatch cancels the pending auto share instead of waiting for a later reply.
                autoShareTileScheduled = false;//reset
                autoShareTileName = "";

                engine.alertManager.alert("auto share!");
            }
        }
    }

    /**
     * Forwards the parsed top threads and the max_reached flag to the game, which uses the stored
     * paging direction to place them.
     */
    public void onTopThreadsRequestReceived(ISFSObject sfsObj){
        SmartLog.log("WallManager onTopThreadsRequestReceived(): ");

        List<WallThread> tempThreads = onDispatchedThreads(sfsObj);
        boolean max_reached = sfsObj.getBool("max_reached");
        engine.game.onNewWallThreads(tempThreads, max_reached);

    }

    public void onUserCreatedThreadsRequestReceived(ISFSObject sfsObj){
        SmartLog.log("WallManager onUserCreatedThreadsRequestReceived(): ");

        List<WallThread> tempThreads = onDispatchedThreads(sfsObj);
        boolean max_reached = sfsObj.getBool("max_reached");
        engine.game.onNewUserCreatedWallThreads(tempThreads, max_reached);

    }

    public void onFavThreadsRequestReceived(ISFSObject sfsObj){
        SmartLog.log("WallManager onFavThreadsRequestReceived(): ", SmartLog.LogFocus.PM);

        List<WallThread> tempThreads = onDispatchedThreads(sfsObj);
        boolean max_reached = sfsObj.getBool("max_reached");
        engine.game.onFavWallThreads(tempThreads,max_reached);

    }

    /**
     * Reads indexed entries thread_id_0, thread_id_1 and so on until the first missing index, to
     * at most 1500 entries, and updates or fills the cached WallThread for each one.
     */
    public List<WallThread> onDispatchedThreads(ISFSObject sfsObj){

        int wallId = -1;
        // A payload-wide wall id is the default; a per-entry wall_id_i replaces it, and the
        // replacement carries over to later entries that have no key of their own.
        if(sfsObj.containsKey("wall_id")){
            wallId = sfsObj.getInt("wall_id");
        }

        int start = 0;
        int end = 1500;
        boolean containsElement = true;

        List<WallThread> tempThreads = new ArrayList<WallThread>();

        // Entries must be numbered from 0 without gaps; anything after the first missing index is
        // ignored.
        for(int i = start; i < end; i++){

            containsElement = false;
            if(sfsObj.containsKey("thread_id_" + i)){
                containsElement = true;
            }

            if(!containsElement)break;


            if(sfsObj.containsKey("wall_id_" + i)){
                wallId = sfsObj.getInt("wall_id_" + i);
            }

            Wall tempWall = this.getWall(wallId);

            String threadName = sfsObj.getUtfString("name_" + i);
            int threadId = sfsObj.getInt("thread_id_" + i);
            // A thread with no t_o_id_i gets order id 99999.
            int orderId = 99999;
            if(sfsObj.containsKey("t_o_id_" + i))orderId = sfsObj.getInt("t_o_id_" + i);
            int likeCount = sfsObj.getInt("l_c_" + i);
            int postCount = sfsObj.getInt("p_c_" + i);
            long createdTime = sfsObj.getLong("cr_t_" + i);
            // Favorite state and content are applied only when their keys are present, so a
            // payload that omits them leaves the values already on the cached thread unchanged.
            boolean favSet = false;
            boolean isFav = false;
            if(sfsObj.containsKey("fav_" + i)) {
                favSet = true;
                isFav = sfsObj.getBool("fav_" + i);
            }

            boolean contentSet = false;
            String tempContent = "";
            if(sfsObj.containsKey("cntnt_" + i)) {
                contentSet = true;
                tempContent = sfsObj.getUtfString("cntnt_" + i);
            }

            String imagePath = sfsObj.getUtfString("im_pa_" + i);

            String colorHex = sfsObj.getUtfString("col_" + i);

            String avatarUrl = sfsObj.getUtfString("av_cr_" + i);
            String userName = sfsObj.getUtfString("un_cr_" + i);
            int creatorId = sfsObj.getInt("uid_c_" + i);
            // The creator is looked up by user id and given the name and avatar from this entry,
            // with the thread's creation time passed as the avatar timestamp.
            UserCG creator = engine.initializer.getUser(creatorId);
            creator.setUsername(userName);
            creator.updateAvatarInfo(avatarUrl,createdTime);

            // The thread comes from its wall, so the same thread id parsed again updates the same
            // object the UI already holds.
            WallThread tempThread = tempWall.getWallThread(threadId);

            SmartLog.log("Wall dispatched thread order id: " + orderId);

            tempThread.setOrderId(orderId);
            tempThread.setName(threadName);
            tempThread.setColorHex(colorHex);
            tempThread.setCreator(creator);
            tempThread.setLikeCount(likeCount);
            tempThread.setPostCount(postCount);
            if(favSet)tempThread.setFavorite(isFav);

            if(contentSet)tempThread.setContent(tempContent);

            // The feature image is created and its load started only once per thread; an empty
            // path or an existing image skips this, so repeated pages don't reload it.
            if(imagePath.length() > 0 && tempThread.getThreadFeatureImage() == null){
                //load full tile
                ThreadFeatureImage featureImage = new ThreadFeatureImage(engine);
                featureImage.setImageName(imagePath);
                engine.assetCacher.loadThreadFeatureImage(imagePath,featureImage);
                tempThread.setThreadFeatureImage(featureImage);
            }

            tempThreads.add(tempThread);
        }
        return tempThreads;
    }

    /**
     * Passes parsed posts and the max_reached flag to the game, then warns only when an empty
     * result answers a request that started at index 0.
     */
    public void onTopPostsRequestReceived(ISFSObject sfsObj){
        SmartLog.log("WallManager onTopPostsRequestReceived(): ");

        List<WallPost> tempPosts = onDispatchedPosts(sfsObj);
        boolean moreResults = sfsObj.getBool("max_reached");
        engine.game.onNewThreadPosts(tempPosts, moreResults);

        // lastPostsRequestStartingIndex must be set through its setter before the request; for
        // example, a start of 0 with no posts shows the alert, while a start of 20 with no posts
        // does not.
        if(tempPosts.size() < 1 && lastPostsRequestStartingIndex < 1) {
            engine.alertManager.alert("No active posts!");
        }

    }

    public void onLikedPostsRequestReceived(ISFSObject sfsObj){

        SmartLog.log("WallManager onLikedPostsRequestReceived(): ", SmartLog.LogFocus.PM);

        List<WallPost> tempPosts = onDispatchedPosts(sfsObj);
        engine.game.onFavThreadPosts(tempPosts);

    }

    /**
     * Same indexed scheme as the thread parser, keyed by post_id_i, with the wall and thread ids
     * both taken from payload-wide defaults that per-entry keys can replace and carry forward.
     */
    public List<WallPost> onDispatchedPosts(ISFSObject sfsObj){

        int wallId = -1;
        if(sfsObj.containsKey("wall_id")){
            wallId = sfsObj.getInt("wall_id");
        }

        // -1 is passed on when neither a payload-wide nor a per-entry thread id is given.
        int threadId = -1;
        if(sfsObj.containsKey("thread_id")){
            threadId = sfsObj.getInt("thread_id");
        }

        int start = 0;
        int end = 1500;
        boolean containsElement = true;

        List<WallPost> tempPosts = new ArrayList<WallPost>();

        for(int i = start; i < end; i++){

            containsElement = false;
            if(sfsObj.containsKey("post_id_" + i)){
                containsElement = true;
            }

            if(!containsElement)break;

            if(sfsObj.containsKey("wall_id_" + i)){
                wallId = sfsObj.getInt("wall_id_" + i);
            }

            Wall tempWall = this.getWall(wallId);

            if(sfsObj.containsKey("thread_id_" + i)){
                threadId = sfsObj.getInt("thread_id_" + i);
            }

            WallThread tempThread = tempWall.getWallThread(threadId);


            String content = sfsObj.getUtfString("content_" + i);
            int postId = sfsObj.getInt("post_id_" + i);

            int orderId = 99999;
            if(sfsObj.containsKey("p_o_id_" + i))orderId = sfsObj.getInt("p_o_id_" + i);

            int likeCount = sfsObj.getInt("l_c_" + i);
            int responseCount = sfsObj.getInt("rc_" + i);
            long createdTime = sfsObj.getLong("cr_t_" + i);
            // Unlike the thread parser, favorite and sticky are always written and default to
            // false when their keys are absent, so a post's earlier flags are replaced on every
            // parse.
            boolean isFav = false;

            if(sfsObj.containsKey("fav_" + i)) {
                isFav = sfsObj.getBool("fav_" + i);
            }

            boolean isSticky = false;
            if(sfsObj.containsKey("sticky_" + i))isSticky = sfsObj.getBool("sticky_" + i);

            String imagePath = sfsObj.getUtfString("im_pa_" + i);

            String avatarUrl = sfsObj.getUtfString("av_cr_" + i);
            String userName = sfsObj.getUtfString("un_cr_" + i);
            int creatorId = sfsObj.getInt("uid_c_" + i);
            UserCG creator = engine.initializer.getUser(creatorId);
            creator.setUsername(userName);
            creator.updateAvatarInfo(avatarUrl,createdTime);

            // The post is found through its thread, so the post cache is per thread.
            WallPost tempPost = tempThread.getWallPost(postId);

            tempPost.setOrderId(orderId);
            tempPost.setContent(content);
            tempPost.setCreator(creator);
            tempPost.setResponseCount(responseCount);
            tempPost.setLikeCount(likeCount);
            tempPost.setSticky(isSticky);
            tempPost.setFavorite(isFav);
            tempPost.setImagePath(imagePath);

            if(imagePath.length() > 0 && tempPost.getImage() == null) {
                //load full tile
                PostFeatureImage featureImage = new PostFeatureImage(engine);
                featureImage.setImageName(imagePath);
                engine.assetCacher.loadPostFeatureImage(imagePath, featureImage);
                tempPost.setImage(featureImage);
            }

            tempPosts.add(tempPost);
        }

        return tempPosts;
    }

    /**
     * Parses indexed responses keyed by resp_id_i, resolving each one through its wall, thread and
     * post in turn before filling it in.
     */
    public List<WallResponse> onDispatchedResponses(ISFSObject sfsObj){

        int wallId = -1;
        if(sfsObj.containsKey("wall_id")){
            wallId = sfsObj.getInt("wall_id");
        }

        int threadId = -1;
        if(sfsObj.containsKey("thread_id")){
            threadId = sfsObj.getInt("thread_id");
        }

        int start = 0;
        int end = 1500;

        boolean containsElement = true;

        List<WallResponse> tempResponses = new ArrayList<WallResponse>();

        for(int i = start; i < end; i++){

            containsElement = false;
            if(sfsObj.containsKey("resp_id_" + i)){
                containsElement = true;
            }

            if(!containsElement)break;

            if(sfsObj.containsKey("wall_id_" + i)){
                wallId = sfsObj.getInt("wall_id_" + i);
            }

            Wall tempWall = this.getWall(wallId);

            if(sfsObj.containsKey("thread_id_" + i)){
                threadId = sfsObj.getInt("thread_id_" + i);
            }

            WallThread tempThread = tempWall.getWallThread(threadId);

            // Unlike the wall and thread ids, the post id does not carry over between entries: an
            // entry without post_id_i uses -1.
            int postId = -1;
            if(sfsObj.containsKey("post_id_" + i)){
                postId = sfsObj.getInt("post_id_" + i);
            }

            WallPost tempPost = tempThread.getWallPost(postId);

            // resp_id_i is always present here because the loop stops at the first index that
            // lacks it.
            int responseId = -1;
            if(sfsObj.containsKey("resp_id_" + i)){
                responseId = sfsObj.getInt("resp_id_" + i);
            }

            WallResponse tempResponse = tempPost.getResponse(responseId);
            String content = sfsObj.getUtfString("content_" + i);

            // Links the response back to its thread.
            tempResponse.setThread(tempThread);

            SmartLog.log("onDispatchedResponses response id: " + responseId);

            // Responses read their order id from the same p_o_id_ key posts use, with 99999 when
            // it is absent.
            int orderId = 99999;
            if(sfsObj.containsKey("p_o_id_" + i)){
                orderId = sfsObj.getInt("p_o_id_" + i);
            }
            int likeCount = sfsObj.getInt("l_c_" + i);
            long createdTime = sfsObj.getLong("cr_t_" + i);
            boolean isFav = false;

            if(sfsObj.containsKey("fav_" + i)) {
                isFav = sfsObj.getBool("fav_" + i);
            }
            boolean isSticky = false;
            if(sfsObj.containsKey("sticky_" + i))isSticky = sfsObj.getBool("sticky_" + i);

            String imagePath = sfsObj.getUtfString("im_pa_" + i);

            String avatarUrl = sfsObj.getUtfString("av_cr_" + i);
            String userName = sfsObj.getUtfString("un_cr_" + i);
            int creatorId = sfsObj.getInt("uid_c_" + i);
            UserCG creator = engine.initializer.getUser(creatorId);
            creator.setUsername(userName);
            creator.updateAvatarInfo(avatarUrl,createdTime);

            tempResponse.setOrderId(orderId);
            tempResponse.setContent(content);
            tempResponse.setCreator(creator);
            tempResponse.setImagePath(imagePath);

            if(imagePath.length() > 0 && tempResponse.getImage() == null){
                //load full tile
                ResponseFeatureImage featureImage = new ResponseFeatureImage(engine);
                featureImage.setImageName(imagePath);
                engine.assetCacher.loadResponseFeatureImage(imagePath,featureImage);
                tempResponse.setImage(featureImage);
            }

            tempResponses.add(tempResponse);
        }

        return tempResponses;
    }

    /**
     * Unlike the other handlers, this reads a required top-level wall_id and lets that Wall parse
     * the responses, then passes them to the game.
     */
    public void onResponsesRequestReceived(ISFSObject sfsObj){
        SmartLog.log("WallManager onResponsesRequestReceived(): ", SmartLog.LogFocus.PM);

        int wallId = sfsObj.getInt("wall_id");
        Wall tempWall = this.getWall(wallId);
        List<WallResponse> tempResponses = tempWall.onDispatchedResponses(sfsObj);
        engine.game.onNewPostResponses(tempResponses);

    }

    /**
     * Returns the cached wall for the id, or creates, caches and returns a new one; no id is
     * rejected, so -1 from a payload without wall ids also becomes a cached wall.
     */
    public Wall getWall(int wallId){
        Wall tempWall;
        if(allWalls.containsKey(wallId)){
            tempWall = allWalls.get(wallId);
        } else {
            tempWall = new Wall(engine);
            tempWall.setId(wallId);
            allWalls.put(wallId,tempWall);
            // The room group is bound only when a wall is first created, so a group that the room
            // manager learns of later is not attached by this method.
            if(engine.roomManager.getRoomGroup(wallId) != null){
                tempWall.setRoomGroup(engine.roomManager.getRoomGroup(wallId));
            }
        }
        return  tempWall;
    }

    /**
     * Handles the server's reply to a new thread: when no feature image upload follows, the
     * waiting overlay is stopped here.
     */
    public void onSubmitThreadSuccess(ISFSObject sfsObj){
        SmartLog.log("AssetUploader onSubmitThreadSuccess()");

        int threadID = sfsObj.getInt("th_id_nu");
        int wallID = sfsObj.getInt("w_id");

        Wall tempWall = this.getWall(wallID);
        WallThread tempThread = tempWall.getWallThread(threadID);

        // The check is made before the id is examined, so it also runs for a failed creation with
        // a negative id.
        boolean uploadImage = engine.assetUploader.checkThreadFeaturePickUpload(threadID,wallID);

        if(!uploadImage){
            engine.stopWaitingOverlay();
        }

        if(threadID < 0){
            //threadID may be negative if unable to make
            engine.stopWaitingOverlay();
        } else {
            // On success the new thread is marked favorite, its basic data is requested (the reply
            // lands in onBasicThreadReceived), and it becomes the focused thread shown by
            // viewThread.
            engine.netManager.setFavoriteThread(tempThread, true, true);
            engine.netManager.getBasicThread(wallID, threadID);
            engine.wallManager.setFocusWallThread(tempThread);
            engine.wallManager.onThreadClicked();
            engine.game.clearAnimThread();

            engine.game.onSubmitThreadSuccess();

            SmartLog.log("AssetUploader onSubmitThreadSuccess() name: " + tempThread.getName());
        }
    }

    /**
     * Same flow for posts: stop the overlay unless an image upload follows, and mark a
     * successfully created post as favorite.
     */
    public void onSubmitPostSuccess(ISFSObject sfsObj){

        int threadID = sfsObj.getInt("th_id_nu");
        int wallID = sfsObj.getInt("w_id");
        int postID = sfsObj.getInt("po_id");

        // The upload check is given the post, thread and wall ids so it can match a pending image
        // to this post.
        boolean uploadImage = engine.assetUploader.checkPostFeaturePickUpload(postID, threadID, wallID);
        if(!uploadImage){
            engine.stopWaitingOverlay();
        }

        if(postID < 0){
            //postID may be negative if unable to make
            engine.stopWaitingOverlay();
        } else {
            Wall tempWall = this.getWall(wallID);
            WallThread tempThread = tempWall.getWallThread(threadID);
            WallPost tempPost = tempThread.getWallPost(postID);

            engine.netManager.setFavoritePost(tempPost, true,true,false);

            engine.game.onSubmitPostSuccess();
        }
    }

    /**
     * Same flow for responses; the reply payload names the thread id th_id, whereas thread and
     * post replies use th_id_nu.
     */
    public void onSubmitResponseSuccess(ISFSObject sfsObj){


        int replyId = sfsObj.getInt("re_id");
        int threadID = sfsObj.getInt("th_id");
        int wallID = sfsObj.getInt("w_id");
        int postID = sfsObj.getInt("po_id");

        boolean uploadImage = engine.assetUploader.checkResponseFeaturePickUpload(replyId,postID, threadID, wallID);
        if(!uploadImage){
            engine.stopWaitingOverlay();
        }

        if(replyId < 0){
            //replyId may be negative if unable to make
            engine.stopWaitingOverlay();
        } else {
            Wall tempWall = this.getWall(wallID);
            WallThread tempThread = tempWall.getWallThread(threadID);
            WallPost tempPost = tempThread.getWallPost(postID);
            // The response is resolved through wall, thread and post so the favorite call gets the
            // cached object.
            WallResponse tempResponse = tempPost.getResponse(replyId);

            engine.game.onSubmitResponseSuccess();

            engine.netManager.setFavoriteResponse(tempResponse,true);
        }
    }


    /**
     * Opening a thread only switches the game view; the thread to show must already be set with
     * setFocusWallThread.
     */
    public void onThreadClicked(){

        engine.game.viewThread();

    }

    public WallThread getFocusWallThread() {
        return focusWallThread;
    }

    public void setFocusWallThread(WallThread focusWallThread) {
        this.focusWallThread = focusWallThread;
    }


    public void setFocusWallPost(WallPost focusWallPost) {
        this.focusWallPost = focusWallPost;
    }

    public WallPost getFocusWallPost() {
        return focusWallPost;
    }


    public int getThreadIndex(){
        return currentTopThreadsIndex;
    }

    public int getFavThreadIndex(){
        return currentFavThreadsIndex;
    }

    public float getLastWallThreadPageDirection(){
        return wallThreadPageDirection;
    }

    public float getLastFavThreadPageDirection(){
        return favThreadPageDirection;
    }

    public void setFocusWallResponse(WallResponse focusWallResponse) {
        this.focusWallResponse = focusWallResponse;
    }

    public WallResponse getFocusWallResponse() {
        return focusWallResponse;
    }

    /**
     * Chooses the focused group before switching to the main wall tab, so the tab loads threads
     * for that group.
     */
    public void onWallButtonClicked(){
        if(navigationLinkedToRoom)setFocusRoomGroup(engine.roomManager.getCurrentRoom().getRoomGroup());
        engine.game.goToMainWallTab();
    }

    public boolean isNavigationLinkedToRoom() {
        return navigationLinkedToRoom;
    }

    public void setNavigationLinkedToRoom(boolean navigationLinkedToRoom) {
        this.navigationLinkedToRoom = navigationLinkedToRoom;
    }

    /**
     * Saves the recent-wall list, so the order survives a restart only when this runs.
     */
    public void onDestroy(){
        persistLastWalls();
    }


    public void lookupThreadIfEmpty(WallThread thread){

    }

    public void lookupPostIfEmpty(WallPost post){

    }

    public void lookupResponseIfEmpty(WallResponse response){

    }

    /**
     * Start index of the latest posts request, used only by onTopPostsRequestReceived to decide
     * whether an empty reply is the first page.
     */
    private int lastPostsRequestStartingIndex;

    public void setLastPostsRequestStartingIndex(int lastPostsRequestStartingIndex) {
        this.lastPostsRequestStartingIndex = lastPostsRequestStartingIndex;
    }

    /**
     * Builds share data for a post: the post image's large path when that image has loaded,
     * otherwise a fixed fallback image, plus a link whose cgdl query encodes wall, thread and post
     * ids.
     */
    public void sharePost(WallPost post, boolean isWall){

        String path = "";
        boolean onlyAna = true;
        // The image counts only once it has loaded; an image still downloading falls back to the
        // fixed picture.
        if(post.getImage() != null && post.getImage().isLoaded){
            path = "http://static.assets-host.example/game-open/" + EngineTools.getLargePath(post.getImage().getImageName());
            onlyAna = false;
        }


        if(onlyAna) {
            path = "http://static.beta.assets-host.example/assets/fbStory.png";
        }

        // For example, wall 3, thread 41 and post 7 give cgdl=fb-wid.3-tid.41-pid.7-chat appended
        // to the specializer's sharing link.
        String shareLink = engine.specializer.linkForSharing + "?cgdl=fb-wid." + post.getThread().getWall().getId() + "-tid." + post.getThread().getId() + "-pid." + post.getId() + "-chat";

        // With an auth or link on the connection the share happens at once; otherwise the data is
        // stored and the share picker opens, and sharePendingContentToOtherNetwork sends it later.
        if(engine.connectionManager.hasFbAuthOrLink()){
            engine.actionResolver.shareLink(shareLink,path,"posted on " + post.getThread().getName(),post.getContent(), isWall);
        } else {
            setPendingShare(shareLink,path,"posted on " + post.getThread().getName(),post.getContent());
            engine.game.openFragment(EngineController.FragmentStateType.SHARE_PICKER,true);
        }
    }

    /**
     * Same as sharePost for a thread, but the image name is used as it is, without the large-path
     * conversion, and the link carries no post id.
     */
    public void shareTile(WallThread thread, boolean isWall){

        String path = "";
        boolean onlyAna = true;
        if(thread.getThreadFeatureImage() != null && thread.getThreadFeatureImage().isLoaded){
            // The path is built from the loaded feature image's name.
            path = "http://static.assets-host.example/game-open/" + thread.getThreadFeatureImage().getImageName();
            onlyAna = false;
        }

        if(onlyAna) {
            path = "http://static.beta.assets-host.example/assets/fbStory.png";
        }

        // For example, wall 3 and thread 41 give cgdl=fb-wid.3-tid.41-chat.
        String shareLink = engine.specializer.linkForSharing + "?cgdl=fb-wid." + thread.getWall().getId() + "-tid." + thread.getId() + "-chat";

        if(engine.connectionManager.hasFbAuthOrLink()){
            engine.actionResolver.shareLink(shareLink,path,thread.getName(),thread.getContent(),isWall);
        } else {
            setPendingShare(shareLink, path, thread.getName(), thread.getContent());
            engine.game.openFragment(EngineController.FragmentStateType.SHARE_PICKER,true);
        }
    }

    /**
     * Share data kept for the share picker; each share that goes through the picker overwrites it,
     * and nothing else clears it.
     */
    String pendingShareLink;
    String pendingImageLink;
    String pendingShareTitle;
    String pendingShareContent;

    /**
     * Stores all four values together so the later non-FB share sends a matching link, image,
     * title and content.
     */
    private void setPendingShare(String link, String imageLink, String title, String content){
        pendingShareLink = link;
        pendingImageLink = imageLink;
        pendingShareTitle = title;
        pendingShareContent = content;
    }

    /**
     * Arms a one-shot auto share, checked when the next basic thread reply arrives in
     * onBasicThreadReceived.
     */
    public void scheduleAutoShareTile(String tileName){
        autoShareTileScheduled = true;
        autoShareTileName = tileName;
    }

    /**
     * Sends whatever the last pending share stored, so it is meaningful only after sharePost or
     * shareTile took the picker path.
     */
    public void sharePendingContentToOtherNetwork(){
        engine.actionResolver.shareLinkNonFB(pendingShareLink,pendingImageLink,pendingShareTitle,pendingShareContent);
    }

    public int getUserCreatedThreadIndex() {
        return userCreatedThreadIndex;
    }

    /**
     * Flags set by the UI before showing the submission terms; they pick which composer opens once
     * the terms are accepted.
     */
    public boolean threadSubmitRequested;
    public boolean postSubmitRequested;
    public boolean replySubmitRequested;

    /**
     * Opens one composer per call in the priority thread, then post, then reply, and clears only
     * that flag, so any other set flag stays set for a later call.
     */
    public void onSubmissionTermsAgreed() {
        if(threadSubmitRequested) {
            engine.game.openFragment(EngineController.FragmentStateType.NEW_THREAD, true);
            threadSubmitRequested = false;
        } else if(postSubmitRequested) {
            engine.game.openFragment(EngineController.FragmentStateType.NEW_POST, true);
            postSubmitRequested = false;
        } else if(replySubmitRequested) {
            engine.game.openFragment(EngineController.FragmentStateType.NEW_RESPONSE, true);
            replySubmitRequested = false;
        }
    }

    /**
     * Converts moderation actions into slides; the mere presence of an end key marks the list as
     * complete, whatever its value.
     */
    public void onBoardModActionsReceived(ISFSObject data) {

        List<SlideBase> tempSlides = extractBoardModActionSlides(data);
        SmartLog.log("onUserModActionsReceived size: " + tempSlides.size());

        boolean allLoaded = false;
        if(data.containsKey("end"))allLoaded = true;

        engine.game.onBoardModActionsReceived(tempSlides,allLoaded);

    }

    /**
     * Builds one moderation popover per indexed entry oid_0, oid_1 and so on, stopping at the
     * first missing index or after 1500 entries.
     */
    private List<SlideBase> extractBoardModActionSlides(ISFSObject obj){

        List<SlideBase> tempSlides = new ArrayList<SlideBase>();

        int i = 0;

        // Each action's time-ago text is computed against this payload time rather than the device
        // clock.
        long now = obj.getLong("now");

        // i grows only at the end of the body, so every entry is read in index order with no gaps
        // allowed.
        while (i < 1500) {

            boolean keepAppending = true;

            keepAppending = false;
            if (obj.containsKey("oid_" + i)) {
                keepAppending = true;
            }

            if (!keepAppending) break;

            int orderId = obj.getInt("oid_" + i);
            int modUserId = obj.getInt("mod_uid_" + i);
            long time = obj.getLong("ac_tm_" + i);
            String actionType = obj.getUtfString("mod_type_" + i);
            String actionComment = obj.getUtfString("mod_cmnt_" + i);
            String actionContent = obj.getUtfString("cont_" + i);
            String actionCreatorName = obj.getUtfString("cr_un_" + i);

            UserCG modUser = engine.initializer.getUser(modUserId);


            // The moderator's name and avatar are refreshed from the entry unless the moderator is
            // the local user, with the current device time as the avatar timestamp.
            String targPath = obj.getUtfString("mod_av_path_" + i);
            String targUserName = obj.getUtfString("mod_un_" + i);
            //load avatar data
            if(modUser != engine.initializer.getSelf()){
                modUser.setUsername(targUserName);
                modUser.updateAvatarInfo(targPath,System.currentTimeMillis());
            }

            // The popover colour passed to init is the liked colour, except for the two restoring
            // actions, which get the tile colour.
            Color busiColor = engine.specializer.popoverLikedColor;

            if (actionType.equals("un-muted") || actionType.equals("upload ability restored")) {
                busiColor = engine.specializer.popoverTileColor;
            }

            // init gets the moderator, the screen's smaller dimension and the action type, before
            // the message fields below are filled in.
            PopoverBoardModerated modPopover = new PopoverBoardModerated(engine);
            modPopover.init(modUser,true,0,0,engine.mindim,null,busiColor,actionType);

            modPopover.setSubMessage(actionComment);
            modPopover.setMessage(actionContent);
            modPopover.setCreatorUn(actionCreatorName);

            modPopover.wallId = obj.getInt("wid_" + i);
            modPopover.threadId = obj.getInt("tid_" + i);
            modPopover.postId = obj.getInt("pid_" + i);
            modPopover.responseId = obj.getInt("rid_" + i);

            // getTimeAgoString gets the payload's now and the action time, so for example an
            // action ten minutes older than now reads as ten minutes ago even when the device
            // clock differs.
            modPopover.setTimeAgoMessage(PopoverManager.getTimeAgoString(now, time));

            modPopover.setCreateMillis(time);

            modPopover.setFeedUserIDOther(modUserId);



            // Background colour is chosen by exact action text; the three picture removals share
            // one colour, and any unmatched action keeps whatever background init set.
            if (actionType.equals("removed a tile")){
                modPopover.setBgColor(Color.valueOf("9ddfaf"));
            } else if ( actionType.equals("reinstated a tile") ){
                modPopover.setBgColor(Color.valueOf("e5fdc3"));
            } else if ( actionType.equals("removed a post") ){
                modPopover.setBgColor(Color.valueOf("8fbe00"));
            } else if ( actionType.equals("reinstated a post") ){
                modPopover.setBgColor(Color.valueOf("aee238"));
            } else if ( actionType.equals("removed a response") ){
                modPopover.setBgColor(Color.valueOf("d1f1a5"));
            } else if ( actionType.equals("reinstated a response") ){
                modPopover.setBgColor(Color.valueOf("effab5"));
            } else if (actionType.equals("removed a tile picture")){
                modPopover.setBgColor(Color.valueOf("EACDED"));
            } else if (actionType.equals("removed a post picture")){
                modPopover.setBgColor(Color.valueOf("EACDED"));
            } else if (actionType.equals("removed a response picture")){
                modPopover.setBgColor(Color.valueOf("EACDED"));
            }

            // The popover itself is the slide, so the game shows it with the order, ids and timing
            // set above.
            tempSlides.add(modPopover);

            i++;
        }

        return tempSlides;
    }



}
