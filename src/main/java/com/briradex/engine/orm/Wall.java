/*
 * Client model of a wall that lazily creates and caches WallThread objects by id and routes
 * incoming response messages to the matching thread.
 */
package com.briradex.engine.orm;

import com.briradex.engine.EngineController;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Wall {
	
	int id;
	UserCG creator;
	String name;
	
	EngineController engine;
	Map<Integer, WallThread> allThreads;
	List<WallThread> threads;
	private RoomGroupCG roomGroup;
	
	public Wall(EngineController game) {
		this.engine = game;
		allThreads = new HashMap<Integer, WallThread>();
		threads = new ArrayList<WallThread>();
		
	}
	
	public void setId(int id) {
		this.id = id;	
	}
	
	public int getId() {
		return id;	
	}
	
	/**
	 * Returns the cached thread for the id, or creates one bound to this wall and caches it, so
	 * every caller gets the same instance per id.
	 */
	public WallThread getWallThread(int threadId) {
		
		WallThread wThread;
		
		if (allThreads.containsKey(threadId)) {
			wThread = allThreads.get(threadId);	
		}
		else {
			wThread = new WallThread(engine);
			wThread.setId(threadId);
			wThread.setWall(this);
			
			allThreads.put(threadId, wThread);
		}
		
		return wThread;
		
	}

	/**
	 * Routes by the message's thread_id, creating the thread if it is unseen, and returns that
	 * thread's result unchanged.
	 */
	public List<WallResponse> onDispatchedResponses(ISFSObject messageObj) {
		
		WallThread wThread = this.getWallThread(messageObj.getInt("thread_id"));
		
		return wThread.onDispatchedResponses(messageObj);
		
	}

	public void setRoomGroup(RoomGroupCG roomGroupCG) {
		this.roomGroup = roomGroupCG;
	}
	
	public RoomGroupCG getRoomGroup() {
		return this.roomGroup;
	}
	
}
