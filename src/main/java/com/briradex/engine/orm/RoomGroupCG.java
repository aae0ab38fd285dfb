/*
 * Groups RoomCG instances under a name and id and totals their user counts. addRoom and removeRoom
 * only queue the change and notify the room manager; updateChangesThreadsafe applies the additions
 * first and then the removals, so a room both added and removed in one batch ends up absent. The
 * size field follows rooms.size(), while getSize and setSize read and write userCount.
 */
package com.briradex.engine.orm;

import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;

import java.util.ArrayList;
import java.util.List;

public class RoomGroupCG {

    private String name;
    private int id;
    private int size;
    EngineController engine;
    List<RoomCG> rooms;
    List<RoomCG> roomsToAdd;
    List<RoomCG> roomsToRemove;
    /**
     * Cached total, recomputed only by getUserCount(true) or overwritten through setSize.
     */
    int userCount;
    boolean isFavorite;
    private boolean hidden;

    public RoomGroupCG(EngineController engine_) {
        engine = engine_;
        rooms = new ArrayList<RoomCG>();
        roomsToAdd = new ArrayList<RoomCG>();
        roomsToRemove = new ArrayList<RoomCG>();
        this.name = "";
        this.size = 0;
        this.userCount = 0;
        this.isFavorite = false;
        this.hidden = false;
    }

    public void init() {

    }

    public void addRoom(RoomCG room_) {
        roomsToAdd.add(room_);
        engine.roomManager.scheduleRoomGroupChange(this);
    }

    public void removeRoom(RoomCG room_) {
        roomsToRemove.add(room_);
        engine.roomManager.scheduleRoomGroupChange(this);
    }

    /**
     * The add and remove helpers ignore rooms already present or already absent.
     */
    public void updateChangesThreadsafe() {
        for (RoomCG room : roomsToAdd) {
            doAddRoom(room);
        }
        roomsToAdd.clear();
        for (RoomCG room : roomsToRemove) {
            doRemoveRoom(room);
        }
        roomsToRemove.clear();
    }

    private void doAddRoom(RoomCG room_) {
        if (!rooms.contains(room_)) {
            rooms.add(room_);
        }
        this.size = rooms.size();
    }

    private void doRemoveRoom(RoomCG room_) {
        if (rooms.contains(room_)) {
            rooms.remove(room_);
        }
        this.size = rooms.size();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return userCount;
    }

    public void setSize(int size) {
        this.userCount = size;
    }

    public List<RoomCG> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomCG> rooms) {
        this.rooms = rooms;
    }

    public int getId() {
        return id;
    }

    public void setId(int id_) {
        this.id = id_;
    }

    /**
     * A refresh asks each room for getUserCount(true), which re-syncs that room's fields, and adds
     * the results; rooms reporting 3 and 5 give 8.
     */
    public int getUserCount(boolean refresh_) {
        if (refresh_) {
            userCount = 0;
            for (RoomCG room : rooms) {
                userCount = userCount + room.getUserCount(refresh_);
            }
        }
        return userCount;
    }

    /**
     * Clears only the live list; queued additions and removals and the size field are kept.
     */
    public void wipeRooms() {
        rooms.clear();
    }

    /**
     * Only sets each room's flag; the sync itself happens in each room's next update.
     */
    public void syncAllRooms() {
        SmartLog.log("RoomGroupCG syncAllRooms() count: " + rooms.size(), SmartLog.LogFocus.ROOM_MANAGEMENT);
        for (RoomCG room : rooms) {
            room.scheduleSyncFull();
        }
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite_) {
        this.isFavorite = favorite_;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
