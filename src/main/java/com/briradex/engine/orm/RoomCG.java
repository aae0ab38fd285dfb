/*
 * Client-side model of one chat room: its member list and chat messages, mirrored from a server
 * Room object. Event handlers and other callers only queue work, putting messages into
 * messagesToAdd and departures into usersToRemove, or set the full sync and chat reload flags.
 * update(), called with a frame delta, drains those queues under the object's lock, then runs
 * doSyncFull if flagged and finally syncFields to copy the user count and avatar positions. A user
 * leaves in three steps: scheduleUserExit queues them, update marks the avatar exiting, and
 * finishUserExit queues the final removal that the next doSyncFull applies.
 */
package com.briradex.engine.orm;

import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.network.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;

public class RoomCG {


    EngineController engine;
    private String name;
    private Room roomSfs;
    private int id;
    /**
     * Set from the server room's count when this is the client's last joined room, otherwise from
     * the local users list size in addUser and finishUserExit.
     */
    private int userCount;
    private int maxUsers;
    private List<UserCG> users;
    /**
     * Users waiting for update to start their exit; doSyncFull also fills this with users no
     * longer present on the server.
     */
    private List<UserCG> usersToRemove;
    /**
     * Users whose exit has finished; they stay in users until the next doSyncFull removes them.
     */
    private List<UserCG> usersToActuallyFinallyRemove;
    private List<ChatMessage> messages;
    private List<ChatMessage> messagesToAdd;
    /**
     * Every message made by getMessage, keyed by its special ID, so a repeated key returns the
     * same object; only wipeMessages clears it.
     */
    private Map<Long, ChatMessage> messagesMaster;
    private RoomGroupCG roomGroup;
    private int groupIndex;
    /**
     * Both flags are read and cleared in update, so scheduled work waits for the next frame.
     */
    private boolean fullSyncScheduled;
    private boolean fullChatReloadScheduled;

    public RoomCG(EngineController engine_) {
        engine = engine_;
        userCount = 0;
        // Kept until doSyncFull reads the server room's maximum.
        maxUsers = 35; // default value
        fullSyncScheduled = false;
        users = new ArrayList<UserCG>();
        usersToRemove = new ArrayList<UserCG>();
        usersToActuallyFinallyRemove = new ArrayList<UserCG>();
        messages = new ArrayList<ChatMessage>();
        messagesToAdd = new ArrayList<ChatMessage>();
        messagesMaster = new HashMap<Long, ChatMessage>();
    }

    public String getName() {
        return name;
    }



    /**
     * Handles a server chat event: the sender's "uid" variable picks the UserCG, and a negative
     * uid drops the message. getMessage already queues a newly created message and addMessage
     * queues it again, so doAddMessage's hasBeenAddedToView check is what keeps it from reaching
     * the view twice.
     */
    public void messageEvent(BaseEvent event) {
        scheduleSyncFull();

        User sender = (User) event.getArguments().get("sender");

        int senderId = sender.getVariable("uid").getIntValue();
        if (senderId >= 0) {
            UserCG userN = engine.initializer.getUser(senderId);

            long messageTime = System.currentTimeMillis();
            ChatMessage cm = getMessage(getSpecialID(messageTime, userN.id));
            cm.setUsername(userN.username + "");
            cm.setMessage(event.getArguments().get("message").toString());
            cm.setCreateTime(messageTime);
            cm.setUser(userN);
            userN.avatar.doWobble();
            this.addMessage(cm);
        }
    }

    /**
     * Posts text from the local user instead of a server sender, skipping it when the local id is
     * negative.
     */
    public void mutedMessageEvent(String message_) {
        scheduleSyncFull();


        UserCG userN = engine.initializer.getSelf();

        if (userN.id >= 0) {
            long messageTime = System.currentTimeMillis();
            ChatMessage cm = getMessage(getSpecialID(messageTime, userN.id));
            cm.setUsername(userN.username + "");
            cm.setMessage(message_);
            cm.setCreateTime(messageTime);
            cm.setUser(userN);
            userN.avatar.doWobble();
            this.addMessage(cm);
        }
    }

    /**
     * Same as mutedMessageEvent but without the id check, so the message is posted even for a
     * negative local id.
     */
    public void messageEventGhosted(String message_) {
        SmartLog.log("Room messageEventGhosted: " + getName());
        scheduleSyncFull();

        UserCG userN = engine.initializer.getSelf();

        long messageTime = System.currentTimeMillis();
        ChatMessage cm = getMessage(getSpecialID(messageTime, userN.id));
        cm.setUsername(userN.username + "");
        cm.setMessage(message_);
        cm.setCreateTime(messageTime);
        cm.setUser(userN);
        userN.avatar.doWobble();
        this.addMessage(cm);

    }

    /**
     * Messages from blocked users are dropped here; the others reach the messages list only when
     * update drains the queue.
     */
    public synchronized void addMessage(ChatMessage m) {
        if (!m.getUser().isBlocked) {
            messagesToAdd.add(m);
        }
    }

    /**
     * atIndex must lie within 0 to the pending queue size, or the list throws
     * IndexOutOfBoundsException.
     */
    public synchronized void addMessage(ChatMessage m, int atIndex) {
        if (!m.getUser().isBlocked) {
            messagesToAdd.add(atIndex,m);
        }
    }

    /**
     * Runs only from update, while the room's lock is held.
     */
    private synchronized void doAddMessage(ChatMessage message) {
        if (!message.getUser().isBlocked) {
            if (!message.isHasBeenAddedToView()) {
                messages.add(message);
                // While a full reload is pending the view is not fed per message, because the
                // reloadChatFrag call later in the same update rebuilds it from the messages list.
                if (!fullChatReloadScheduled) {
                    engine.game.addChatMessage(message);
                }
                message.setHasBeenAddedToView(true);
                // Refreshing the sender's time lets the sortByActionTime that follows the drain
                // loop move recent speakers to the end.
                message.getUser().setLastActionTime(System.currentTimeMillis());
            }

            // Runs for every non-blocked entry drained outside the HOME state, including entries
            // already shown.
            if (engine.state.stateType != EngineController.EngineStateType.HOME) {
                engine.bubbleGuide.newPublicChat();
            }
        }
    }

    /**
     * Has the same effect as scheduleSyncFull.
     */
    public void syncFull() {
        fullSyncScheduled = true;
    }

    /**
     * Rebuilds membership from the server room, which is looked up again by name each time;
     * nothing happens if no room is found or the room is named "CGEntry". It works as mark and
     * sweep: every current user is marked for removal, each user still on the server is unmarked,
     * and the users left marked get their exit started in the next update.
     */
    public synchronized void doSyncFull() {
        attachSFSRoomForcefully();

        if (roomSfs != null && !getName().equals("CGEntry")) {
            this.setMaxUsers(this.roomSfs.getMaxUsers());
            // add all users to pending removal;
            for (UserCG user : getUsers()) {
                usersToRemove.add(user);
            }
            UserCG tmpUser;

            SmartLog.log("RoomGroupCG doFullSync() usersN in sfs room: " + roomSfs.getUserList().size(), SmartLog.LogFocus.ROOM_MANAGEMENT);
            for (User user : roomSfs.getUserList()) {

                // The id stays -1 when the "uid" variable is absent or has another type code, and
                // getUser(-1) is still asked for a user.
                int id = -1;

                if (user.getVariable("uid") != null) {
                    if (user.getVariable("uid").getType() == 2) {
                        id = user.getVariable("uid").getIntValue();
                    }
                }

                tmpUser = engine.initializer.getUser(id);
                tmpUser.setUserSFS(user);
                tmpUser.checkHasAvatarInfo();

                if (usersToRemove.contains(tmpUser)) {
                    usersToRemove.remove(tmpUser);
                }

                // Each newly seen user gets the current time and the list is re-sorted, so
                // newcomers land near the end.
                if (!users.contains(tmpUser)) {
                    addUser(tmpUser);
                    tmpUser.setLastActionTime(System.currentTimeMillis());
                    sortByActionTime();
                }
            }

            // The local user is forced in only when this room is the room manager's current room.
            if (!users.contains(engine.initializer.getSelf()) && this.equals(engine.roomManager.getCurrentRoom())) {
                addUser(engine.initializer.getSelf());
            }

            if (engine.connectionManager.getSfsClient() != null) {
                if (engine.connectionManager.getSfsClient().getLastJoinedRoom() == roomSfs) {
                    userCount = roomSfs.getUserCount();
                }
            }

            // Final removals run after the add pass, so a user queued here is dropped even if the
            // server still lists them.
            if (usersToActuallyFinallyRemove.size() > 0) {
                for (UserCG userCG : usersToActuallyFinallyRemove) {
                    if (users.contains(userCG)) {
                        users.remove(userCG);
                    }
                }
                usersToActuallyFinallyRemove.clear();
            }

            syncFields(0f);
        }
    }

    /**
     * Sorts users in place by ascending last action time, so the most recent are at the end; for
     * example times 100, 300 and 200 give the order 100, 200, 300.
     */
    public void sortByActionTime() {
        // so that self is always at the end
        engine.initializer.getSelf().setLastActionTime(System.currentTimeMillis());

        Collections.sort(users, new Comparator<UserCG>() {
            @Override
            public int compare(UserCG usr1_, UserCG usr2_) {

                return (usr1_.getLastActionTime() > usr2_.getLastActionTime() ? 1 : (usr1_.getLastActionTime() == usr2_.getLastActionTime() ? 0 : -1));
            }
        });
    }

    /**
     * Copies the user count and, for the current room only, each avatar's x and y server variables
     * into avatar positions, using deltaTime for motion.
     */
    public void syncFields(float deltaTime) {
        if (engine.connectionManager.getSfsClient() != null && roomSfs != null && !getName().equals("CGEntry")) {
            try {
                if (engine.connectionManager.getSfsClient().getLastJoinedRoom() == roomSfs) {
                    userCount = roomSfs.getUserCount();
                }
            } catch (Exception ex) {
                SmartLog.logError("RoomCG error", ex);
            }

            try {
                for (UserCG userN : users) {

                    // The per-user try lets one user with missing variables fail without stopping
                    // the rest.
                    try {
                        if (this == engine.roomManager.getCurrentRoom()) {
                            if (userN.getUserSFS().getVariable("x").getType() == 3) {
                                userN.avatar.setPos(userN.getUserSFS().getVariable("x").getDoubleValue(), userN.getUserSFS().getVariable("y").getDoubleValue(), deltaTime);
                            }
                        }
                    }
                    catch (Exception ex) {
                        SmartLog.logError("RoomCG syncFields error", ex);
                    }
                }
            } catch (Exception ex) {
                SmartLog.logError("RoomCG syncFields error", ex);
            }
        }
    }

    /**
     * Order matters: exits start first, then queued messages are drained, then a pending chat
     * reload rebuilds the view with them, then the full sync runs and positions are synced last.
     * Users that doSyncFull marks for removal start exiting only on the following update.
     */
    public synchronized void update(float deltaTime) {
        // remove users
        if (usersToRemove.size() > 0) {
            for (UserCG remove : usersToRemove) {
                exitUser(remove);
            }
            usersToRemove.clear();
        }

        // messages
        if (messagesToAdd.size() > 0) {
            for (ChatMessage message : messagesToAdd) {
                doAddMessage(message);
            }
            messagesToAdd.clear();
            sortByActionTime();
        }


        // check for full reload
        if (this.fullChatReloadScheduled) {
            this.fullChatReloadScheduled = false;
            engine.game.reloadChatFrag();
        }

        // full sync
        if (fullSyncScheduled) {
            doSyncFull();
            fullSyncScheduled = false;
        }

        syncFields(deltaTime);
    }

    /**
     * Looks the room up only when none is attached; attachSFSRoomForcefully replaces it
     * unconditionally.
     */
    public void attachSFSRoom() {
        if (roomSfs == null) {
            roomSfs = engine.connectionManager.getSFSRoom(name);
        }
    }
    public void attachSFSRoomForcefully() {
        roomSfs = engine.connectionManager.getSFSRoom(name);
    }

    public void setName(String name_) {
        name = name_;
    }

    public int getId() {
        return id;
    }

    public void setId(int id_) {
        id = id_;
    }

    /**
     * A refresh runs syncFields with zero delta, which also repositions the avatars in the current
     * room.
     */
    public int getUserCount(boolean refresh_) {
        if (refresh_) {
            syncFields(0f);
        }
        return userCount;
    }

    /**
     * Duplicates are not checked here; doSyncFull checks users.contains before calling.
     */
    public synchronized void addUser(UserCG usr_) {
        if (usr_ != null) {

            engine.netManager.getAvatarInfo(usr_,false);

            if (usr_.avatar != null) {
                usr_.avatar.onEnteredRoom();
            }

            users.add(usr_);
            userCount = users.size();
        }
    }

    /**
     * Only flags the avatar, and the user stays in users until finishUserExit and a later
     * doSyncFull. A user with no avatar is left in place.
     */
    public synchronized void exitUser(UserCG usr_) {
        if (usr_.avatar != null) {
            usr_.avatar.setExiting(true);
        }
    }

    /**
     * The count taken here still includes the leaving user, since removal waits for the full sync
     * scheduled on the line above.
     */
    public synchronized void finishUserExit(UserCG usr_) {
        usersToActuallyFinallyRemove.add(usr_);
        fullSyncScheduled = true;
        userCount = users.size();
    }

    public RoomGroupCG getRoomGroup() {
        return roomGroup;
    }

    public void setRoomGroup(RoomGroupCG roomGroup_, int index_) {
        groupIndex = index_;
        roomGroup = roomGroup_;
    }

    public int getMaxUsers() {
        return maxUsers;
    }

    public void setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }

    public Room getRoomSfs() {
        return roomSfs;
    }

    public void setRoomSfs(Room roomSfs) {
        this.roomSfs = roomSfs;
    }

    /**
     * Returns the live list, so callers see and affect the room's members directly.
     */
    public List<UserCG> getUsers() {
        return users;
    }

    public void setUsers(List<UserCG> users) {
        this.users = users;
    }

    /**
     * Sorts the live list in place by ascending create time; if the sort throws
     * IllegalArgumentException it is logged and the list is returned in whatever order it has.
     */
    public List<ChatMessage> getMessages() {
        try {
            if (this.messages.size() > 0) {
                Collections.sort(this.messages, new Comparator<ChatMessage>() {
                    @Override
                    public int compare(ChatMessage m1, ChatMessage m2) {
                        return (m1.getCreateTime() > m2.getCreateTime() ? 1 : (m1.getCreateTime() == m2.getCreateTime() ? 0 : -1));
                    }
                });
            }
        } catch (IllegalArgumentException ex) {
            SmartLog.logError("RoomCG update() error sorting messages", ex);
        }
        return messages;
    }

    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
    }

    public void scheduleUserExit(UserCG userN) {
        usersToRemove.add(userN);
    }

    public void scheduleSyncFull() {
        fullSyncScheduled = true;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    // message key built from the sender id and the send time
    public long getSpecialID(long messageTime_, int userId_) {
        // For example uid 42 at time 1000000 gives the key 1000042.
        return (userId_ + messageTime_);
    }

    /**
     * Returns the stored message for the key, or creates one, records it in messagesMaster and
     * queues it for display.
     */
    public synchronized ChatMessage getMessage(long specialId_) {
        ChatMessage message_;
        if (this.messagesMaster.containsKey(specialId_)) {
            message_ = this.messagesMaster.get(specialId_);
        } else {
            message_ = new ChatMessage();
            message_.setSpecialID(specialId_);
            messagesMaster.put(specialId_, message_);
            messagesToAdd.add(message_);
        }
        return message_;
    }

    public void scheduleFullChatReload() {
        fullChatReloadScheduled = true;
    }

    public int getIndexInGroup() {
        return groupIndex;
    }

    /**
     * Clearing messagesMaster as well means keys used before the wipe produce fresh messages; the
     * chat view is not told here.
     */
    public synchronized void wipeMessages() {
        messages.clear();
        messagesMaster.clear();
        messagesToAdd.clear();
    }
}
