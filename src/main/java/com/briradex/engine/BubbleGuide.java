/*
 * Keeps notification-bubble counts for navigation targets. Each event registers a BubblePath, an
 * ordered list of UI steps leading to one goal, plus a goal ID. updateBubbles rebuilds every count
 * from scratch from the registered paths, and view deletes the paths for a goal once it has been
 * seen. Bubbles live in a map keyed by type name plus goal ID and are created on demand, so
 * buttons and adjustments can be attached before any path exists. The generic FEED_TAB count is
 * pushed to the home-screen badge whenever it changes.
 */
package com.briradex.engine;

import com.briradex.engine.ui.element.Bubble;
import com.briradex.engine.ui.element.Button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BubbleGuide {

    EngineController engine;

    /**
     * Keys are the type name followed by the goal ID, so the generic ID -1 gives keys such as
     * MENU-1.
     */
    Map<String,Bubble> bubbles;

    List<BubblePath> paths;

    /**
     * Last count sent to the home-screen badge, so the platform call is made only when the count
     * changes.
     */
    int bubbleBadgeCount;

    public BubbleGuide(EngineController engine) {
        this.engine = engine;
    }

    public void init() {
        bubbles = new HashMap<>();
        for(int i=0; i<BubbleType.values().length; i++) {
            Bubble bubble = new Bubble(engine, BubbleType.values()[i]);
            // The key matches getBubble(type, -1), since "MENU" + -1 is "MENU-1"; these are the
            // generic bubbles.
            bubbles.put(BubbleType.values()[i].name() + "-1", bubble);
        }
        paths = new ArrayList<>();
    }


    public void update(float delta) {

    }

    public void registerPath(List<BubbleType> types, BubbleGoalType goal) {
        BubblePath path = new BubblePath(types, goal);
        paths.add(path);
        updateBubbles();
    }

    public void registerPath(List<BubbleType> types, BubbleGoalType goal, int bubbleGoalID) {
        BubblePath path = new BubblePath(types, goal, bubbleGoalID);
        paths.add(path);
        updateBubbles();
    }

    public void registerButton(BubbleType bubbleType, Button button, int bubbleGoalID) {
        // getBubble creates the bubble if needed, and updateBubbles only resets counts, so the
        // button stays attached across later updates.
        getBubble(bubbleType, bubbleGoalID).setReferentButton(button);
    }

    public void adjustButton(BubbleType bubbleType, int bubbleGoalID, float extraX, float extraY, float extraWidth, float extraHeight) {
        getBubble(bubbleType, bubbleGoalID).setAdjustments(extraX, extraY, extraWidth, extraHeight);
    }


    public void view(BubbleGoalType goal, int bubbleGoalID) {

        // Counts are rebuilt only if at least one path matches both the goal type and the ID.
        boolean hadOne = false;

        // Check if we have one
        for(BubblePath path : paths) {
            hadOne = path.bubbleGoalID == bubbleGoalID && path.goal == goal ? true : hadOne;
        }

        // DeRegister it
        if(hadOne) {
            // Matches are collected first and removed afterwards, because removing from paths
            // inside a for-each over it throws ConcurrentModificationException. Duplicate paths
            // for the same goal and ID are all removed together.
            List<BubblePath> toRemove = new ArrayList<>();
            for (BubblePath path : paths) {
                if(path.bubbleGoalID == bubbleGoalID && path.goal == goal) {
                    toRemove.add(path);
                }
            }
            for(BubblePath path : toRemove) {
                paths.remove(path);
            }

            // Update the bubbles
            updateBubbles();
        }
    }

    public void updateBubbles() {
        // Every bubble is reset before counting, including those created on demand, so the counts
        // reflect only the paths currently registered.
        for (Map.Entry<String,Bubble> bubbleSet : bubbles.entrySet()) {
            bubbleSet.getValue().setCount(0);
        }
        for(BubblePath path : paths) {
            for(BubbleType bubbleType : path.types) {

                // If this is the final state of the BubblePath, add to the more specific bubble
                if(bubbleType == path.types.get(path.types.size()-1)) {
                    getBubble(bubbleType, path.bubbleGoalID).addCount();
                } else {
                    getBubble(bubbleType, -1).addCount();
                }
            }
        }

        // Only the generic FEED_TAB bubble drives the home-screen badge.
        int count = getBubble(BubbleType.FEED_TAB,-1).getCount();
        if(count != bubbleBadgeCount) {
            bubbleBadgeCount = count;
            engine.actionResolver.setHomescreenBadgeCount(bubbleBadgeCount);
        }
    }

    public void badgeAdded(int badgeID) {
        List<BubbleType> types = new ArrayList<>();
        types.add(BubbleType.MENU);
        types.add(BubbleType.ACHIEVEMENTS);
        types.add(BubbleType.ACH_EARNED);
        types.add(BubbleType.ACH_BADGES);
        types.add(BubbleType.SPECIFIC_BADGE);
        registerPath(types,BubbleGoalType.SPECIFIC_BADGE,badgeID);
    }

    public void titleAdded(int badgeID) {
        List<BubbleType> types = new ArrayList<>();
        types.add(BubbleType.MENU);
        types.add(BubbleType.ACHIEVEMENTS);
        types.add(BubbleType.ACH_EARNED);
        types.add(BubbleType.ACH_TITLES);
        types.add(BubbleType.SPECIFIC_TITLE);
        registerPath(types,BubbleGoalType.SPECIFIC_TITLE,badgeID);
    }

    public void levelAdded() {

    }


    public void challengeAdded(int challengeID) {
        List<BubbleType> types = new ArrayList<>();
        types.add(BubbleType.MENU);
        types.add(BubbleType.CHALLENGES);
        types.add(BubbleType.CH_PENDING);
        types.add(BubbleType.SPECIFIC_CHALLENGE);
        registerPath(types,BubbleGoalType.SPECIFIC_CHALLENGE,challengeID);
    }

    public void privateMessageAdded(int userID) {
        List<BubbleType> types = new ArrayList<>();
        types.add(BubbleType.MESSAGE_MENU);
        types.add(BubbleType.MESSAGE_TAB_OVERVIEW);
        types.add(BubbleType.SPECIFIC_MESSAGE_THREAD);
        registerPath(types,BubbleGoalType.SPECIFIC_MESSAGE_THREAD,userID);
    }

    /**
     * A single-step path: FEED_TAB is both first and last, so it counts on the bubble keyed by
     * threadID.
     */
    public void feedThreadAdded(int threadID) {
        List<BubbleType> types = new ArrayList<>();
        types.add(BubbleType.FEED_TAB);
        registerPath(types,BubbleGoalType.GENERAL_FEED_VIEW,threadID);
    }

    public void newPublicChat() {
        List<BubbleType> types = new ArrayList<>();
        types.add(BubbleType.CHAT_TAB);
        // Goal ID -1 makes the single step count on the generic CHAT_TAB-1 bubble.
        registerPath(types,BubbleGoalType.CHAT_GENERAL,-1);
    }



    /**
     * Never returns null: a type and ID pair not yet seen gets a new Bubble stored under the same
     * key.
     */
    public Bubble getBubble(BubbleType bubbleType, int bubbleGoalID) {
        if(!bubbles.containsKey(bubbleType.name() + bubbleGoalID)) {
            Bubble bubble = new Bubble(engine, bubbleType);
            bubbles.put(bubbleType.name() + bubbleGoalID, bubble);
        }
        return bubbles.get(bubbleType.name() + bubbleGoalID);
    }

    public enum BubbleType {
        MENU,
        MENU_AVATAR,
        CHALLENGES,
        CH_PENDING,
        CH_COMPLETE,
        ACHIEVEMENTS,
        ACH_EARNED,
        ACH_TITLES,
        ACH_BADGES,
        SPECIFIC_BADGE, // BubbleGoal IDs!
        SPECIFIC_TITLE, // BubbleGoal IDs!
        SPECIFIC_CHALLENGE, // BubbleGoal IDs
        PRIVATE_MESSAGES,
        SPECIFIC_MESSAGE_THREAD, // BubbleGoal IDs
        MESSAGE_MENU,
        FEED_TAB,
        MESSAGE_TAB_OVERVIEW,

        CHAT_TAB

    }

    public enum BubbleGoalType {
        TITLES,
        BADGES,
        USER,
        SPECIFIC_TITLE,
        SPECIFIC_BADGE,
        SPECIFIC_CHALLENGE,
        GENERAL_FEED_VIEW,
        SPECIFIC_MESSAGE_THREAD,

        CHAT_GENERAL
    }

    class BubblePath {

        /**
         * Stored as passed; updateBubbles treats its last element as the goal step.
         */
        List<BubbleType> types;
        BubbleGoalType goal;
        int bubbleGoalID;

        public BubblePath(List<BubbleType> types, BubbleGoalType goal) {
            this.types = types;
            this.goal = goal;
            // -1 is the generic ID, so the final step counts on the shared bubble.
            this.bubbleGoalID = -1;
        }

        public BubblePath(List<BubbleType> types, BubbleGoalType goal, int bubbleGoalID) {
            this.types = types;
            this.goal = goal;
            this.bubbleGoalID = bubbleGoalID;
        }
    }


}
