package com.briradex.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.briradex.engine.network.PrefType;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.orm.WallPost;
import com.briradex.engine.orm.WallResponse;
import com.briradex.engine.orm.WallThread;
import com.briradex.engine.ui.base.PopoverBase;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.PostFeatureImage;
import com.briradex.engine.ui.element.ResponseFeatureImage;
import com.briradex.engine.ui.element.ThreadFeatureImage;
import com.briradex.engine.ui.element.VipBadgeImage;
import com.briradex.engine.ui.popovers.PopoverNewPost;
import com.briradex.engine.ui.popovers.PopoverNewResponse;
import com.briradex.engine.ui.popovers.PopoverNewThread;
import com.briradex.engine.ui.popovers.PopoverPostLiked;
import com.briradex.engine.ui.popovers.PopoverThreadLiked;
import com.briradex.engine.ui.popovers.PopoverUserFriended;
import com.briradex.engine.ui.popovers.PopoverUserGiftVIPSent;
import com.briradex.engine.ui.popovers.PopoverUserGiftedVIP;
import com.briradex.engine.ui.popovers.PopoverUserLiked;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages user's feed data (feed slides of notifications and popovers)
 */
public class FeedManager {

    EngineController engine;

    // these are the feed slides that users see within the feed
    boolean updateScheduled;
    List<SlideBase> feedSlides;
    List<SlideBase> feedSlidesToAdd;
    List<SlideBase> feedSlidesToRemove;
    boolean deleteFeedScheduled;

    // popover slides by tag, created once and reused
    ConcurrentHashMap<String, PopoverBase> allFeedSlides;

    // feed notifications user controlled settings
    long lastFeedSettingsChange;
    Preferences prefs;
    List<PrefType> settingsNotif;
    List<PrefType> settingsPopover;

    public FeedManager(EngineController engine) {
        this.engine = engine;
        feedSlides = new ArrayList<SlideBase>();
        feedSlidesToAdd = new ArrayList<>();
        feedSlidesToRemove = new ArrayList<>();
        allFeedSlides = new ConcurrentHashMap<>();
        prefs = Gdx.app.getPreferences(engine.specializer.packageName + ".feedPrefs");
        setLastFeedSettingsChange(prefs.getLong("lastChange",0),false);

        settingsNotif = new ArrayList<>();
        settingsPopover = new ArrayList<>();

        settingsNotif.add(PrefType.feed_id_new_thread_liked_room_notif);
        settingsNotif.add(PrefType.feed_id_new_thread_from_friend_notif);
        settingsNotif.add(PrefType.feed_id_post_on_liked_thread_notif);
        settingsNotif.add(PrefType.feed_id_post_on_owned_thread_notif);
        settingsNotif.add(PrefType.feed_id_post_on_thread_with_owned_post_notif);
        settingsNotif.add(PrefType.feed_id_response_on_owned_post_notif);
        settingsNotif.add(PrefType.feed_id_response_after_owned_response_notif);
        settingsNotif.add(PrefType.feed_id_like_on_owned_thread_notif);
        settingsNotif.add(PrefType.feed_id_like_on_owned_post_notif);
        settingsNotif.add(PrefType.feed_id_like_on_self_notif);
        settingsNotif.add(PrefType.feed_id_friended_by_user_notif);

        settingsPopover.add(PrefType.feed_id_new_thread_liked_room_pop);
        settingsPopover.add(PrefType.feed_id_new_thread_from_friend_pop);
        settingsPopover.add(PrefType.feed_id_post_on_liked_thread_pop);
        settingsPopover.add(PrefType.feed_id_post_on_owned_thread_pop);
        settingsPopover.add(PrefType.feed_id_post_on_thread_with_owned_post_pop);
        settingsPopover.add(PrefType.feed_id_response_on_owned_post_pop);
        settingsPopover.add(PrefType.feed_id_response_after_owned_response_pop);
        settingsPopover.add(PrefType.feed_id_like_on_owned_thread_pop);
        settingsPopover.add(PrefType.feed_id_like_on_owned_post_pop);
        settingsPopover.add(PrefType.feed_id_like_on_self_pop);
        settingsPopover.add(PrefType.feed_id_friended_by_user_pop);
    }

    public void init() {

    }

    public PopoverBase getSlide(String tag) {
        if (allFeedSlides.containsKey(tag) == false) {
            PopoverBase popover = new PopoverBase(engine);
            allFeedSlides.put(tag, popover);
        }
        return allFeedSlides.get(tag);
    }

    /**
     * This function requests the addition of a slide to the feed activity.
     */
    public synchronized void addSlide(SlideBase slide) {

        SmartLog.log("FeedManager addSlide " + slide.getClass().getName());
        feedSlidesToAdd.add(slide);
        updateScheduled = true;
    }

    /**
     * This function requests the removal of a slide from the feed activity.
     */
    public void removeSlide(SlideBase slide) {

        feedSlidesToRemove.add(slide);
        updateScheduled = true;
    }

    /**
     * Applies the scheduled deletion, additions and removals to the feed slide list.
     */
    public synchronized void update(float t) {

        if (!updateScheduled) {
            return;
        }
        SmartLog.log("FeedManager updating list contents");

        if (deleteFeedScheduled) {
            feedSlides.clear();
            deleteFeedScheduled = false;
        }

        for (SlideBase slide: feedSlidesToAdd) {
            feedSlides.add(slide);
            SmartLog.log("FeedManager merging new slide " + slide.getClass().getName());
        }
        feedSlidesToAdd.clear();

        for (SlideBase slide: feedSlidesToRemove) {
            if (feedSlides.contains(slide)) {
                feedSlides.remove(slide);
            }
        }
        feedSlidesToRemove.clear();

        updateScheduled = false;
    }

    public synchronized List<SlideBase> getFeedSlides() {

        return feedSlides;
    }

    /**
     * This function is called when a feed request for notification data is received.
     */
    public void onFeedRequestReceived(ISFSObject dispatch) {

        // create feed slides to fill the activity
        List<SlideBase> slides = onDispatchedFeed(dispatch, true);

        // reverse the slides before adding them to the feed
        Collections.reverse(slides);

        // add slides to Feed Activity for display
        for (SlideBase slide : slides) {
            addSlide(slide);
            engine.game.onNewFeedSlide(slide);
        }

        // communicate to view that the slides are ready to be shown
        engine.game.feedSlidesCallback(slides.size());
    }

    /**
     * This function observes the types of feed notices that the server has sent.
     * After parsing the dispatch data, it uses that data to build a list of SlideBase
     * supported slides (notification type).
     */
    public List<SlideBase> onDispatchedFeed(ISFSObject dispatch, boolean fromRequest) {

        // dump contents for logging
        SmartLog.log("feed: " + dispatch.getDump());

        // server's current time
        long now = dispatch.getLong("now");

        // list of slides to return
        List<SlideBase> feed = new ArrayList<SlideBase>();

        // build a list of slides from the dispatch
        for (int i = 0; i < 1500; i++) {

            // determine if the next serial index exists in the dispatch
            boolean keepgoing = false;
            if (dispatch.containsKey("f_oid_" + i)) {
                keepgoing = true;
            }

            // stop loop if we're over the result set
            if (keepgoing == false) {
                break;
            }

            // these are the safe default values if data not set later
            int feedId = -1;
            int eventTypeId = -1; // feed notification type
            int userOtherId = -1; // external or unowned user involved in the event
            long createMillis = 0; // creation time of the feed event
            String message = "";
            String feedImageName = "";
            int roomID = -1;
            int threadID = -1;
            int postID = -1;
            int responseID = -1;

            // these are the values that might be set depending on notification type
            UserCG userOther;
            String userOtherAvoInfo;
            String userOtherUsername;
            String otherThreadName;
            String otherPostContent;
            String otherThreadContent;
            WallThread otherThread;

            // all feed notification request results must have these data values
            feedId = dispatch.getInt("f_oid_" + i);
            eventTypeId = dispatch.getInt("f_eid_" + i);
            userOtherId = dispatch.getInt("f_uido_" + i);
            createMillis = dispatch.getLong("f_cm_" + i);
            message = dispatch.getUtfString("f_m_" + i);

            // not all feed notification request results have this value
            if (dispatch.containsKey("f_ip_" + i)) {
                feedImageName = "" + dispatch.getUtfString("f_ip_" + i);
            }

            // the results may contain the following values for room/thread/post and response
            // id's with default error values of -1
            if (dispatch.containsKey("rid0_" + i)) { // does data exist?
                roomID = dispatch.getInt("rid0_" + i);

            }
            if (dispatch.containsKey("rid1_" + i)) { // does data exist?
                threadID = dispatch.getInt("rid1_" + i);

            }
            if (dispatch.containsKey("rid2_" + i)) { // does data exist?
                postID = dispatch.getInt("rid2_" + i);

            }
            if (dispatch.containsKey("rid3_" + i)) { // does data exist?
                responseID = dispatch.getInt("rid3_" + i);
            }

            // create a slide by distinguishing the type and parsing request result data...
            SlideBase slide = null;
            switch(eventTypeId) {
                case 1: // new thread notifications
                case 2:
                case 14:
                    // userOtherAvoInfo exists for notifications 1,2,14
                    // threadContent exists for notifications 1,2,14
                    // threadName exists for notifications 1,2,14

                    // other user customer graph data
                    userOther = engine.initializer.getUser(userOtherId);
                    userOtherAvoInfo = dispatch.getUtfString("f_uavo_" + i);
                    userOther.setUsername(dispatch.getUtfString("f_uno_" + i));
                    userOther.updateAvatarInfo(userOtherAvoInfo, System.currentTimeMillis());

                    // thread data for this new thread notification
                    otherThread = engine.wallManager.getWall(roomID).getWallThread(threadID);
                    otherThreadContent = dispatch.getUtfString("f_tc_" + i);
                    otherThread.setName(message);
                    otherThread.setContent(otherThreadContent);
                    engine.wallManager.lookupThreadIfEmpty(otherThread);

                    // thread feature image may not exist
                    if (feedImageName.length() > 0 && otherThread.getThreadFeatureImage() == null) {
                        ThreadFeatureImage threadFeatureImage = new ThreadFeatureImage(engine);
                        threadFeatureImage.setImageName(feedImageName);
                        engine.assetCacher.loadThreadFeatureImage(feedImageName, threadFeatureImage);
                        otherThread.setThreadFeatureImage(threadFeatureImage);
                    }

                    // set thread's creator user data
                    otherThread.setCreator(userOther);

                    // create feed slide
                    PopoverNewThread popoverNewThread = new PopoverNewThread(engine);
                    popoverNewThread.init(otherThread,
                            true,
                            0,
                            0,
                            engine.mindim,
                            null,
                            engine.specializer.popoverTileColor,
                            message);

                    // post into feed slide
                    popoverNewThread.setTimeAgoMessage(engine.popoverManager.getTimeAgoString(now, createMillis));
                    popoverNewThread.setCreateMillis(createMillis);
                    popoverNewThread.setFeedEventTypeID(eventTypeId);
                    popoverNewThread.setFeedUserIDOther(userOtherId);

                    // update the feed
                    slide = popoverNewThread;

                    // only add slide to feed if room is not hidden
                    if (!engine.roomManager.getRoomGroup(roomID).isHidden()) {
                        feed.add(slide); // add to feed list
                    }

                    break;
                case 3: // new post notifications
                case 4:
                case 5:
                    // userOtherAvoInfo exists for notification 3,4,5
                    // userOtherUsername exists for notification 3,4,5
                    // otherThreadName exists for notification 3,4,5

                    // other user customer graph data
                    userOther = engine.initializer.getUser(userOtherId);
                    userOtherAvoInfo = dispatch.getUtfString("f_uavo_" + i);
                    userOtherUsername = dispatch.getUtfString("f_uno_" + i);
                    otherThreadName = dispatch.getUtfString("f_tn_" + i);
                    userOther.setUsername(userOtherUsername);
                    userOther.updateAvatarInfo(userOtherAvoInfo, System.currentTimeMillis());

                    // thread name data
                    WallThread wallThread = engine.wallManager.getWall(roomID).getWallThread(threadID);
                    wallThread.setName(otherThreadName);

                    // post content data
                    WallPost wallPost = wallThread.getWallPost(postID);
                    wallPost.setContent(message);
                    engine.wallManager.lookupPostIfEmpty(wallPost);

                    // check for if we need to try to download the post feature image
                    if (feedImageName.length() > 0 && wallPost.getImage() == null) {
                        final PostFeatureImage postFeatureImage = new PostFeatureImage(engine);
                        postFeatureImage.setImageName(feedImageName);
                        engine.assetCacher.loadPostFeatureImage(feedImageName, postFeatureImage);
                        wallPost.setImage(postFeatureImage);
                    }

                    // set creator user data
                    wallPost.setCreator(userOther);

                    // create feed slide
                    PopoverNewPost popoverNewPost = new PopoverNewPost(engine);
                    popoverNewPost.init(wallPost,
                            true,
                            0,
                            0,
                            engine.mindim,
                            null,
                            engine.specializer.popoverPostColor,
                            message);

                    // post into feed slide
                    popoverNewPost.setTimeAgoMessage(engine.popoverManager.getTimeAgoString(now, createMillis));
                    popoverNewPost.setCreateMillis(createMillis);
                    popoverNewPost.setFeedEventTypeID(eventTypeId);
                    popoverNewPost.setFeedUserIDOther(userOtherId);

                    // update the feed
                    slide = popoverNewPost;

                    // only add slide to feed if room is not hidden
                    if (!engine.roomManager.getRoomGroup(roomID).isHidden()) {
                        feed.add(slide); // add to feed list
                    }

                    break;
                case 6: // new response notifications
                case 7:

                    // userOtherAvoInfo exists for notification 6,7
                    // userOtherUsername exists for notification 6,7
                    // otherThreadName exists for notification 6,7

                    // other user customer graph data
                    userOther = engine.initializer.getUser(userOtherId);
                    userOtherAvoInfo = dispatch.getUtfString("f_uavo_" + i);
                    userOtherUsername = dispatch.getUtfString("f_uno_" + i);
                    otherThreadName = dispatch.getUtfString("f_tn_" + i);
                    userOther.setUsername(userOtherUsername);
                    userOther.updateAvatarInfo(userOtherAvoInfo, System.currentTimeMillis());

                    // thread name data
                    wallThread = engine.wallManager.getWall(roomID).getWallThread(threadID);
                    wallThread.setName(otherThreadName);

                    // response content data
                    wallPost = wallThread.getWallPost(postID);
                    WallResponse response = wallPost.getResponse(responseID);
                    response.setContent(message);
                    engine.wallManager.lookupResponseIfEmpty(response);

                    // check for if we need to try to download the response feature image
                    if (feedImageName.length() > 0 && response.getImage() == null) {
                        final ResponseFeatureImage responseFeatureImage = new ResponseFeatureImage(engine);
                        responseFeatureImage.setImageName(feedImageName);
                        engine.assetCacher.loadResponseFeatureImage(feedImageName, responseFeatureImage);
                        response.setImage(responseFeatureImage);
                    }

                    // set creator user data
                    response.setCreator(userOther);

                    // create feed slide
                    PopoverNewResponse popoverNewResponse = new PopoverNewResponse(engine);
                    popoverNewResponse.init(response,
                            true,
                            0,
                            0,
                            engine.mindim,
                            null,
                            engine.specializer.popoverResponseColor,
                            message);

                    // post into feed slide
                    popoverNewResponse.setTimeAgoMessage(engine.popoverManager.getTimeAgoString(now, createMillis));
                    popoverNewResponse.setCreateMillis(createMillis);
                    popoverNewResponse.setFeedEventTypeID(eventTypeId);
                    popoverNewResponse.setFeedUserIDOther(userOtherId);

                    // update the feed
                    slide = popoverNewResponse;

                    // only add slide to feed if room is not hidden
                    if (!engine.roomManager.getRoomGroup(roomID).isHidden()) {
                        feed.add(slide); // add to feed list
                    }

                    break;
                case 8: // thread like other users have given

                    // userOtherAvoInfo exists for notification 8
                    // otherThreadName exists for notification 8

                    // other user customer graph data
                    userOther = engine.initializer.getUser(userOtherId);
                    userOtherAvoInfo = dispatch.getUtfString("f_uavo_" + i);
                    userOtherUsername = dispatch.getUtfString("f_uno_" + i);
                    otherThreadName = dispatch.getUtfString("f_tn_" + i);
                    if (userOther != engine.initializer.getSelf()) { // never update your own user data
                        userOther.setUsername(userOtherUsername);
                        userOther.updateAvatarInfo(userOtherAvoInfo, System.currentTimeMillis());
                    }

                    // thread name data
                    wallThread = engine.wallManager.getWall(roomID).getWallThread(threadID);
                    wallThread.setName(otherThreadName);

                    // thread feature image may not exist
                    if (feedImageName.length() > 0 && wallThread.getThreadFeatureImage() == null) {
                        ThreadFeatureImage threadFeatureImage = new ThreadFeatureImage(engine);
                        threadFeatureImage.setImageName(feedImageName);
                        engine.assetCacher.loadThreadFeatureImage(feedImageName, threadFeatureImage);
                        wallThread.setThreadFeatureImage(threadFeatureImage);
                    }

                    // create feed slide
                    PopoverThreadLiked popoverThreadLiked = new PopoverThreadLiked(engine);
                    popoverThreadLiked.init(userOther,
                            true,
                            0,
                            0,
                            engine.mindim,
                            null,
                            engine.specializer.popoverLikedColor,
                            message);

                    // post into feed slide
                    popoverThreadLiked.setThread(wallThread);
                    popoverThreadLiked.setTimeAgoMessage(engine.popoverManager.getTimeAgoString(now, createMillis));
                    popoverThreadLiked.setCreateMillis(createMillis);
                    popoverThreadLiked.setFeedEventTypeID(eventTypeId);
                    popoverThreadLiked.setFeedUserIDOther(userOtherId);

                    // update the feed
                    slide = popoverThreadLiked;

                    // only add slide to feed if room is not hidden
                    if (!engine.roomManager.getRoomGroup(roomID).isHidden()) {
                        feed.add(slide); // add to feed list
                    }

                    break;
                case 9: // post like other users have given

                    // userOtherAvoInfo exists for notification 9
                    // userOtherUsername exists for notification 9
                    // otherPostContent exists for notification 9

                    // other user customer graph data
                    userOther = engine.initializer.getUser(userOtherId);
                    userOtherAvoInfo = dispatch.getUtfString("f_uavo_" + i);
                    userOtherUsername = dispatch.getUtfString("f_uno_" + i);
                    otherPostContent = dispatch.getUtfString("f_pc_" + i);
                    if (userOther != engine.initializer.getSelf()) { // never update your own user data
                        userOther.setUsername(userOtherUsername);
                        userOther.updateAvatarInfo(userOtherAvoInfo, System.currentTimeMillis());
                    }

                    WallPost otherPost = engine.wallManager.getWall(roomID).getWallThread(threadID).getWallPost(postID);
                    otherPost.setContent(otherPostContent);

                    // create feed slide
                    PopoverPostLiked popoverPostLiked = new PopoverPostLiked(engine);
                    popoverPostLiked.init(userOther,
                            true,
                            0,
                            0,
                            engine.mindim,
                            null,
                            engine.specializer.popoverLikedColor,
                            message);

                    // post into feed slide
                    popoverPostLiked.setPost(otherPost);
                    popoverPostLiked.setTimeAgoMessage(engine.popoverManager.getTimeAgoString(now, createMillis));
                    popoverPostLiked.setCreateMillis(createMillis);
                    popoverPostLiked.setFeedEventTypeID(eventTypeId);
                    popoverPostLiked.setFeedUserIDOther(userOtherId);

                    // update the feed
                    slide = popoverPostLiked;

                    // only add slide to feed if room is not hidden
                    if (!engine.roomManager.getRoomGroup(roomID).isHidden()) {
                        feed.add(slide); // add to feed list
                    }

                    break;
                case 11: // someone liked you

                    // userOtherAvoInfo exists for notification 11
                    // userOtherUsername exists for notification 11

                    // other user customer graph data
                    userOther = engine.initializer.getUser(userOtherId);
                    userOtherAvoInfo = dispatch.getUtfString("f_uavo_" + i);
                    userOtherUsername = dispatch.getUtfString("f_uno_" + i);
                    if (userOther != engine.initializer.getSelf()) { // never update your own user data
                        userOther.setUsername(userOtherUsername);
                        userOther.updateAvatarInfo(userOtherAvoInfo, System.currentTimeMillis());
                    }

                    // create feed slide
                    PopoverUserLiked popoverUserLiked = new PopoverUserLiked(engine);
                    popoverUserLiked.init(userOther,
                            true,
                            0,
                            0,
                            engine.mindim,
                            null,
                            engine.specializer.popoverLikedColor,
                            message);

                    // post into feed slide
                    popoverUserLiked.setTimeAgoMessage(engine.popoverManager.getTimeAgoString(now, createMillis));
                    popoverUserLiked.setCreateMillis(createMillis);
                    popoverUserLiked.setFeedEventTypeID(eventTypeId);
                    popoverUserLiked.setFeedUserIDOther(userOtherId);

                    // update the feed
                    slide = popoverUserLiked;
                    feed.add(slide); // add to feed list

                    break;
                case 12: // someone gifted you vip time
                case 13: // a vip gift was sent
                    // userOtherAvoInfo exists for 12,13
                    // userOtherUsername exists for 12,13

                    // other user customer graph data
                    userOther = engine.initializer.getUser(userOtherId);
                    userOtherAvoInfo = dispatch.getUtfString("f_uavo_" + i);
                    userOtherUsername = dispatch.getUtfString("f_uno_" + i);

                    // reference to popover badge
                    VipBadgeImage popoverBadgeImage = null;

                    // get popover badge if one exists in the dispatch
                    if (dispatch.containsKey("badge_" + i)) {
                        String vipPopoverBadge = dispatch.getUtfString("badge_" + i);
                        popoverBadgeImage = new VipBadgeImage(engine);
                        popoverBadgeImage.setImageName(vipPopoverBadge);
                        engine.assetCacher.loadVipBadgeImage(vipPopoverBadge, popoverBadgeImage);
                    }

                    if (userOther != engine.initializer.getSelf()) { // never update your own user data
                        userOther.setUsername(userOtherUsername);
                        userOther.updateAvatarInfo(userOtherAvoInfo, System.currentTimeMillis());
                    }

                    if (eventTypeId == 12) {
                        // create feed slide
                        PopoverUserGiftedVIP popoverUserGiftedVIP = new PopoverUserGiftedVIP(engine);
                        popoverUserGiftedVIP.init(userOther,
                                fromRequest,
                                0,
                                0,
                                engine.mindim,
                                null,
                                engine.specializer.popoverGiftVipColor,
                                message);

                        // add popover badge to popover
                        if (popoverBadgeImage != null) {
                            popoverUserGiftedVIP.setVipPopupBadge(popoverBadgeImage);
                        }

                        // post into feed slide
                        popoverUserGiftedVIP.setTimeAgoMessage(engine.popoverManager.getTimeAgoString(now, createMillis));
                        popoverUserGiftedVIP.setCreateMillis(createMillis);
                        popoverUserGiftedVIP.setFeedEventTypeID(eventTypeId);
                        popoverUserGiftedVIP.setFeedUserIDOther(userOtherId);

                        // update the feed
                        slide = popoverUserGiftedVIP;
                        feed.add(slide); // add to feed list

                        // live dispatch: check for update bubbles
                        if (!fromRequest) {
                            engine.netManager.checkForUpdateBubbles();
                        }

                    } else if (eventTypeId == 13) {

                        // create feed slide
                        PopoverUserGiftVIPSent popoverUserSentGift = new PopoverUserGiftVIPSent(engine);
                        popoverUserSentGift.init(userOther,
                                fromRequest,
                                0,
                                0,
                                engine.mindim,
                                null,
                                engine.specializer.popoverGiftVipColor,
                                message);

                        // add popover badge to popover
                        if (popoverBadgeImage != null) {
                            popoverUserSentGift.setVipPopupBadge(popoverBadgeImage);
                        }

                        // post into feed slide
                        popoverUserSentGift.setTimeAgoMessage(engine.popoverManager.getTimeAgoString(now, createMillis));
                        popoverUserSentGift.setCreateMillis(createMillis);
                        popoverUserSentGift.setFeedEventTypeID(eventTypeId);
                        popoverUserSentGift.setFeedUserIDOther(userOtherId);

                        // update the feed
                        slide = popoverUserSentGift;
                        feed.add(slide); // add to feed list

                        if (!fromRequest) {
                            engine.game.closeFragment(EngineController.FragmentStateType.VIP_GIFT);
                            engine.alertManager.alert(engine.languageManager.getLang("ALERT_GIFT_SENT"));
                        }
                    }
                    break;
                case 15: // someone added you as a friend
                    // userOtherAvoInfo exists for 15
                    // userOtherUsername exists for 15

                    // other user customer graph data
                    userOther = engine.initializer.getUser(userOtherId);
                    userOtherAvoInfo = dispatch.getUtfString("f_uavo_" + i);
                    userOtherUsername = dispatch.getUtfString("f_uno_" + i);
                    if (userOther != engine.initializer.getSelf()) { // never update your own user data
                        userOther.setUsername(userOtherUsername);
                        userOther.updateAvatarInfo(userOtherAvoInfo, System.currentTimeMillis());
                    }

                    // create feed slide
                    PopoverUserFriended popoverUserFriended = new PopoverUserFriended(engine);
                    popoverUserFriended.init(userOther,
                            true,
                            0,
                            0,
                            engine.mindim,
                            null,
                            engine.specializer.popoverFriendedColor,
                            message);

                    // post into feed slide
                    popoverUserFriended.setTimeAgoMessage(engine.popoverManager.getTimeAgoString(now, createMillis));
                    popoverUserFriended.setCreateMillis(createMillis);
                    popoverUserFriended.setFeedEventTypeID(eventTypeId);
                    popoverUserFriended.setFeedUserIDOther(userOtherId);

                    // update the feed
                    slide = popoverUserFriended;
                    feed.add(slide); // add to feed list

                    break;
                default:
                    break;
            }
        }

        return feed;
    }

    public void deleteFeed() {
        deleteFeedScheduled = true;
        updateScheduled = true;
    }

    public void onGeneralPopoverAlert(ISFSObject dispatch) {

        // create feed slides based on the dispatch information
        List<SlideBase> slides = onDispatchedFeed(dispatch, false);

        // display the first slide as a popover
        if (slides.size() > 0) {

            SlideBase slide = slides.get(0);
            engine.popoverManager.newPopover((PopoverBase) slide);
        }
    }

    public long getLastFeedSettingsChange() {
        return lastFeedSettingsChange;
    }

    public void setLastFeedSettingsChange(long changeTime, boolean writeChange) {
        lastFeedSettingsChange = changeTime;
        if (writeChange) {
            prefs.putLong("lastChange", changeTime);
            prefs.flush();
        }
    }

    /**
     * Applies the user's feed settings received from the server to the local preferences.
     */
    public void syncFeedSettings(ISFSObject dispatch) {

        // dump contents for logging
        SmartLog.logMethod();
        SmartLog.log(dispatch.getHexDump());

        // write out the server's application data to local batched settings
        for (PrefType prefType : settingsNotif) {
            if (dispatch.containsKey("notif" + prefType.getFeed_event_type_id())) {
                boolean value = dispatch.getBool("notif" + prefType.getFeed_event_type_id());
                engine.userPrefs.setPrefLocallyBatched(prefType, value);
            }
        }
        for (PrefType prefType : settingsPopover) {
            if (dispatch.containsKey("pop" + prefType.getFeed_event_type_id())) {
                boolean value = dispatch.getBool("pop" + prefType.getFeed_event_type_id());
                engine.userPrefs.setPrefLocallyBatched(prefType, value);
            }
        }

        // store the server's last change time in the local preferences
        long lastChange = dispatch.getLong("lastChange");
        engine.feedManager.setLastFeedSettingsChange(lastChange, true);

        // now flush all changes we made to the local settings
        engine.userPrefs.flushSettings();

        // call to the view to update the user and be done
        engine.game.onFeedSettingsSynced();
    }
}
